/*
 * Stand-in for the outside crypto library's EndContainer (com.rsa.asn1): not the real library.
 * Closes the innermost open SequenceContainer.
 */
package com.rsa.asn1;

public class EndContainer extends ASN1Container {
  public EndContainer() throws ASN_Exception {
    super(0, true, 0);
  }

  int identifier() {
    return -1;
  }

  byte[] content() {
    return new byte[0];
  }
}
