/*
 * Stand-in for the outside crypto library's JSAFE_Recode (com.rsa.jsafe): not the real library.
 * Base64 decoding ("Base64-64", line breaks allowed) on java.util.Base64: decodeUpdate gathers the
 * input and decodeFinal writes all decoded bytes.
 */
package com.rsa.jsafe;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

public class JSAFE_Recode {
  private ByteArrayOutputStream input;

  private JSAFE_Recode() {
  }

  public static JSAFE_Recode getInstance(String transformation, String device)
      throws JSAFE_UnimplementedException {
    if (!"Base64-64".equals(transformation))
      throw new JSAFE_UnimplementedException("Unsupported transformation " + transformation);
    return new JSAFE_Recode();
  }

  public void decodeInit() {
    input = new ByteArrayOutputStream();
  }

  /** Enough room for the decoded form of inputLength encoded bytes. */
  public int getOutputBufferSize(int inputLength) {
    return (inputLength / 4 + 1) * 3;
  }

  /** Gathers the input; the decoded bytes are all written by decodeFinal, so this returns 0. */
  public int decodeUpdate(byte[] in, int inOffset, int inLength, byte[] out, int outOffset)
      throws JSAFE_InvalidUseException, JSAFE_InvalidParameterException {
    if (input == null)
      throw new JSAFE_InvalidUseException("decodeInit not called");
    if (inOffset < 0 || inLength < 0 || inOffset + inLength > in.length)
      throw new JSAFE_InvalidParameterException("Input offset or length out of range");
    input.write(in, inOffset, inLength);
    return 0;
  }

  public int decodeFinal(byte[] out, int outOffset)
      throws JSAFE_InvalidUseException, JSAFE_InputException, JSAFE_InvalidParameterException {
    if (input == null)
      throw new JSAFE_InvalidUseException("decodeInit not called");
    byte[] decoded;
    try {
      decoded = Base64.getMimeDecoder().decode(input.toByteArray());
    } catch (IllegalArgumentException e) {
      throw new JSAFE_InputException("Invalid Base64 input: " + e.getMessage());
    }
    if (outOffset < 0 || outOffset + decoded.length > out.length)
      throw new JSAFE_InvalidParameterException("Output buffer too small");
    System.arraycopy(decoded, 0, out, outOffset, decoded.length);
    Arrays.fill(decoded, (byte) 0);
    input = null;
    return decoded.length;
  }

  public void clearSensitiveData() {
    // In this stub the gathered input is only dropped, not overwritten, whereas the library's
    // clearSensitiveData clears its sensitive buffers.
    input = null;
  }
}
