/*
 * Stand-in for the outside crypto library's ASN1 (com.rsa.asn1): not the real library. DER-encodes
 * a flat list of containers, where each SequenceContainer opens a SEQUENCE that the matching
 * EndContainer closes.
 */
package com.rsa.asn1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public class ASN1 {

  public static byte[] derEncode(ASN1Container[] containers) throws ASN_Exception {
    Deque<ByteArrayOutputStream> open = new ArrayDeque<ByteArrayOutputStream>();
    ByteArrayOutputStream top = new ByteArrayOutputStream();
    open.push(top);
    for (ASN1Container c : containers) {
      if (c instanceof SequenceContainer) {
        open.push(new ByteArrayOutputStream());
      } else if (c instanceof EndContainer) {
        if (open.size() < 2)
          throw new ASN_Exception("EndContainer without an open sequence");
        byte[] seq = open.pop().toByteArray();
        // The stub always writes the universal SEQUENCE identifier 0x30 here and ignores the
        // SequenceContainer's tagging arguments, which the library applies when encoding.
        writeElement(open.peek(), 0x30, seq);
      } else {
        writeElement(open.peek(), c.identifier(), c.content());
      }
    }
    if (open.size() != 1)
      throw new ASN_Exception("Sequence not closed by an EndContainer");
    return top.toByteArray();
  }

  private static void writeElement(ByteArrayOutputStream out, int identifier, byte[] content) {
    out.write(identifier);
    int length = content.length;
    if (length < 0x80) {
      out.write(length);
    } else {
      int octets = 0;
      for (int l = length; l > 0; l >>>= 8)
        octets++;
      out.write(0x80 | octets);
      for (int i = octets - 1; i >= 0; i--)
        out.write(length >>> (8 * i));
    }
    out.write(content, 0, content.length);
  }
}
