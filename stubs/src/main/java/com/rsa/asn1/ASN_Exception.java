/*
 * Stand-in for the outside crypto library's ASN_Exception (com.rsa.asn1): not the real library.
 */
package com.rsa.asn1;

public class ASN_Exception extends Exception {
  private static final long serialVersionUID = 1L;

  public ASN_Exception(String message) {
    super(message);
  }
}
