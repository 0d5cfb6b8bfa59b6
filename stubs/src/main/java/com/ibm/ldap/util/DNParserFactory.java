/*
 * Stand-in for the outside LDAP utility DN parser factory (com.ibm.ldap.util): not the real
 * library. The parser hands on to javax.naming.ldap.LdapName.
 */
package com.ibm.ldap.util;

import java.util.ArrayList;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

public class DNParserFactory {

  public static DNParserInterface getDNParser() {
    return new LdapNameParser();
  }

  private static class LdapNameParser implements DNParserInterface {
    public Object createDN(String dn) {
      try {
        return new LdapName(dn);
      } catch (InvalidNameException e) {
        throw new IllegalArgumentException("Invalid distinguished name: " + dn, e);
      }
    }

    public ArrayList separateDN(Object dn) {
      // LdapName keeps the rightmost RDN at index 0
      java.util.List<javax.naming.ldap.Rdn> rdns = ((LdapName) dn).getRdns();
      ArrayList<RDN> result = new ArrayList<RDN>(rdns.size());
      for (int i = rdns.size() - 1; i >= 0; i--) {
        RDN rdn = new RDN();
        rdn.setRDN(rdns.get(i).toString());
        result.add(rdn);
      }
      return result;
    }
  }
}
