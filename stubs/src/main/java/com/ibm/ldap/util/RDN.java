/*
 * Stand-in for the outside LDAP utility RDN (com.ibm.ldap.util): not the real library. One
 * relative distinguished name such as "cn=John Smith", parsed with javax.naming.ldap.Rdn; of a
 * multi-valued RDN the first type and value are given.
 */
package com.ibm.ldap.util;

import javax.naming.InvalidNameException;
import javax.naming.ldap.Rdn;

public class RDN {
  private Rdn rdn;

  public RDN() {
  }

  public void setRDN(String rdnString) {
    try {
      rdn = new Rdn(rdnString);
    } catch (InvalidNameException e) {
      throw new IllegalArgumentException("Invalid relative distinguished name: " + rdnString, e);
    }
  }

  public String getAttributeType() {
    return rdn == null ? null : rdn.getType();
  }

  /**
   * The value with its escapes removed.
   */
  public String getAttributeValue() {
    return rdn == null ? null : String.valueOf(rdn.getValue());
  }

  public String toString() {
    return rdn == null ? "" : rdn.toString();
  }
}
