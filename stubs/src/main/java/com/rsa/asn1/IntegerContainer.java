/*
 * Stand-in for the outside crypto library's IntegerContainer (com.rsa.asn1): not the real library.
 * An INTEGER.
 */
package com.rsa.asn1;

import java.math.BigInteger;

public class IntegerContainer extends ASN1Container {
  private final int value;

  public IntegerContainer(int special, boolean explicit, int tag, int value) throws ASN_Exception {
    super(special, explicit, tag);
    this.value = value;
  }

  int identifier() {
    return 0x02;
  }

  byte[] content() {
    return BigInteger.valueOf(value).toByteArray();
  }
}
