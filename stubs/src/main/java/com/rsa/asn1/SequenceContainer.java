/*
 * Stand-in for the outside crypto library's SequenceContainer (com.rsa.asn1): not the real library.
 * Opens a SEQUENCE; the containers up to the matching EndContainer are its contents.
 */
package com.rsa.asn1;

public class SequenceContainer extends ASN1Container {
  public SequenceContainer(int special, boolean explicit, int tag) throws ASN_Exception {
    super(special, explicit, tag);
  }

  int identifier() {
    return 0x30;
  }

  byte[] content() {
    return new byte[0];
  }
}
