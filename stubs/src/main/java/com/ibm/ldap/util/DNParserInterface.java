/*
 * Stand-in for the outside LDAP utility DN parser interface (com.ibm.ldap.util): not the real
 * library.
 */
package com.ibm.ldap.util;

import java.util.ArrayList;

public interface DNParserInterface {
  /**
   * Parses a distinguished name; the result is handed to separateDN.
   */
  Object createDN(String dn);

  /**
   * The RDNs of a parsed name, leftmost (most specific) first.
   */
  ArrayList separateDN(Object dn);
}
