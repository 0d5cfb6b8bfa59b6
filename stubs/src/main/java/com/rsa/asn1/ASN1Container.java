/*
 * Stand-in for the outside crypto library's ASN1Container (com.rsa.asn1): not the real library.
 * One element of a list handed to ASN1.derEncode. The tagging arguments (special, explicit, tag)
 * are kept; the containers encode with their universal tag, EncodedContainer with the tag given.
 */
package com.rsa.asn1;

public abstract class ASN1Container {
  final int special;
  final boolean explicit;
  final int tag;

  ASN1Container(int special, boolean explicit, int tag) {
    this.special = special;
    this.explicit = explicit;
    this.tag = tag;
  }

  /** The identifier octet written before the length. */
  abstract int identifier();

  /** The content octets; constructed containers get theirs from ASN1.derEncode. */
  abstract byte[] content() throws ASN_Exception;

  static byte[] copy(byte[] data, int offset, int length) throws ASN_Exception {
    if (data == null)
      return new byte[0];
    if (offset < 0 || length < 0 || offset + length > data.length)
      throw new ASN_Exception("Data offset " + offset + " and length " + length + " out of range");
    byte[] result = new byte[length];
    System.arraycopy(data, offset, result, 0, length);
    return result;
  }
}
