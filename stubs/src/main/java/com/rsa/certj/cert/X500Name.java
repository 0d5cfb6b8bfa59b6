/*
 * Stand-in for the outside crypto library's X500Name (com.rsa.certj.cert): not the real library.
 * A distinguished name held as a javax.security.auth.x500.X500Principal.
 */
package com.rsa.certj.cert;

import javax.security.auth.x500.X500Principal;

public class X500Name {
  private final X500Principal principal;

  X500Name(X500Principal principal) {
    this.principal = principal;
  }

  public boolean equals(Object o) {
    return o instanceof X500Name && principal.equals(((X500Name) o).principal);
  }

  public int hashCode() {
    return principal.hashCode();
  }

  /** The name in RFC 2253 form, such as "CN=agent,O=Example". */
  public String toString() {
    return principal.getName();
  }
}
