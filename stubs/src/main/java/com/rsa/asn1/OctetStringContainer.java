/*
 * Stand-in for the outside crypto library's OctetStringContainer (com.rsa.asn1): not the real
 * library. An OCTET STRING holding length bytes of data from offset.
 */
package com.rsa.asn1;

public class OctetStringContainer extends ASN1Container {
  private final byte[] data;

  public OctetStringContainer(int special, boolean explicit, int tag, byte[] data, int offset, int length)
      throws ASN_Exception {
    super(special, explicit, tag);
    this.data = copy(data, offset, length);
  }

  int identifier() {
    return 0x04;
  }

  byte[] content() {
    return data;
  }
}
