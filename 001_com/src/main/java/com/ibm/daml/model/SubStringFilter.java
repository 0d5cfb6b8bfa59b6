package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A single substring filter on one attribute, as held by SubString.
 */
public class SubStringFilter {

  public static final String INITIAL = "Initial";
  public static final String ANY = "Any";
  public static final String FINAL = "Final";

  private String attributeName;
  /**
   * This list and subStringFilterType are parallel: the value at position i goes with the type at
   * position i.
   */
  private Collection<String> initialAnyFinal = null;
  private Collection<String> subStringFilterType = null;

  public SubStringFilter() {
    this("");
  }

  public SubStringFilter(String attributeName) {
    this.attributeName = attributeName;
    initialAnyFinal = new ArrayList<String>();
    subStringFilterType = new ArrayList<String>();
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public String getAttributeName() {
    return attributeName;
  }

  /**
   * Returns the live list; adding through it alone would break the pairing with the types.
   */
  public Collection<String> getInitialAnyFinal() {
    return initialAnyFinal;
  }

  public Collection<String> getSubStringFilterType() {
    return subStringFilterType;
  }

  /**
   * Add to substring filters. filterType should be one of the following:
   * INITIAL, FINAL, ANY.
   * 
   * @see #INITIAL
   * @see #FINAL
   * @see #ANY
   */
  public void addInitialAnyFinal(String filterType, String value) {
    // Both lists are appended together to keep their positions matched; the type is not checked
    // against INITIAL, ANY or FINAL.
    this.subStringFilterType.add(filterType);
    this.initialAnyFinal.add(value);
  }
}
