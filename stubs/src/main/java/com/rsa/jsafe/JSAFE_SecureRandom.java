/*
 * Stand-in for the outside crypto library's JSAFE_SecureRandom (com.rsa.jsafe): not the real
 * library. Hands on to java.security.SecureRandom; every algorithm name gets the JDK's strong
 * default generator.
 */
package com.rsa.jsafe;

import java.security.SecureRandom;

public class JSAFE_SecureRandom {
  private final SecureRandom random = new SecureRandom();

  private JSAFE_SecureRandom() {
  }

  public static JSAFE_SecureRandom getInstance(String algorithm, String device) {
    return new JSAFE_SecureRandom();
  }

  /** Adds seed material from the system's entropy source. */
  public void autoseed() {
    random.setSeed(SecureRandom.getSeed(20));
  }

  public byte[] generateRandomBytes(int size) {
    byte[] bytes = new byte[size];
    random.nextBytes(bytes);
    return bytes;
  }
}
