/*
 * Stand-in for the outside crypto library's EncodedContainer (com.rsa.asn1): not the real library.
 * A primitive element with the given universal tag number and content octets (none when data is
 * null), for example tag 5 with no data for NULL.
 */
package com.rsa.asn1;

public class EncodedContainer extends ASN1Container {
  private final byte[] data;

  public EncodedContainer(int special, boolean explicit, int tag, Object data, int offset, int length)
      throws ASN_Exception {
    super(special, explicit, tag);
    if (data != null && !(data instanceof byte[]))
      throw new ASN_Exception("Encoded data must be a byte array");
    if (tag < 0 || tag > 30)
      throw new ASN_Exception("Unsupported tag " + tag);
    this.data = copy((byte[]) data, offset, length);
  }

  int identifier() {
    return tag;
  }

  byte[] content() {
    return data;
  }
}
