/*
 * A Filter that groups substring filters in one collection, which starts empty and grows through
 * addSubStringFilter.
 */
package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A Filter that holds a collection of substring filters.
 */
public class SubString extends Filter {

  private Collection<SubStringFilter> subStringFilter = null;

  public SubString() {
    subStringFilter = new ArrayList<SubStringFilter>();
  }

  public void addSubStringFilter(SubStringFilter filter) {
    subStringFilter.add(filter);
  }

  public Collection<SubStringFilter> getSubStringFilter() {
    return subStringFilter;
  }

  /**
   * Keeps the caller's collection itself, not a copy, so later changes to it show up here.
   */
  public void setSubStringFilter(Collection<SubStringFilter> subStringFilter) {
    this.subStringFilter = subStringFilter;
  }
}
