/*
 * Stand-in for the outside crypto library's OIDContainer (com.rsa.asn1): not the real library. An
 * OBJECT IDENTIFIER given in dotted form or by algorithm name ("RSA" for rsaEncryption).
 */
package com.rsa.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class OIDContainer extends ASN1Container {
  private final String oid;

  public OIDContainer(int special, boolean explicit, int tag, String oid, int offset, int length)
      throws ASN_Exception {
    super(special, explicit, tag);
    if ("RSA".equals(oid))
      oid = "1.2.840.113549.1.1.1";
    if (oid == null || !oid.matches("[0-2](\\.\\d+)+"))
      throw new ASN_Exception("Unknown object identifier " + oid);
    this.oid = oid;
  }

  int identifier() {
    return 0x06;
  }

  byte[] content() {
    String[] arcs = oid.split("\\.");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeArc(out, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
    for (int i = 2; i < arcs.length; i++)
      writeArc(out, new BigInteger(arcs[i]));
    return out.toByteArray();
  }

  /** Base 128, high bit set on every octet but the last. */
  private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
    int groups = Math.max(1, (arc.bitLength() + 6) / 7);
    for (int i = groups - 1; i >= 0; i--) {
      int b = arc.shiftRight(7 * i).intValue() & 0x7f;
      out.write(i > 0 ? b | 0x80 : b);
    }
  }
}
