package com.ibm.daml.model;

import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.io.Serializable;
import java.util.List;

/**
 * The TestRequest DAML message allows a client to test the presence of an LDAP
 * entry in a registered directory.
 */
public class TestRequest extends Request implements Serializable {

  private static final long serialVersionUID = 1298468131995303175L;

  /**
   * Starts with an empty Entry, so getEntry is non-null for the no-argument constructor.
   */
  private Entry entry = new Entry();

  public TestRequest() {

  }

  /**
   * The attributes are handed to the entry created above.
   */
  public TestRequest(List<Attribute> attributes) {
    entry.setAttributes(attributes);
  }

  public Entry getEntry() {
    return entry;
  }

  public void setEntry(Entry entry) {
    this.entry = entry;
  }
}
