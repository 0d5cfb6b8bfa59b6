package com.ibm.daml.util;

import com.rsa.jsafe.JSAFE_SecureRandom;

/**
 * Singleton wrapper around the JSAFE random. Rather than seeding the random at
 * every use, it is seeded once at instantiation and then reused for its
 * generated random bytes.
 */
public class SecureRandom {

  private JSAFE_SecureRandom random;
  private static SecureRandom instance = null;
  private static final String MD5_RANDOM = "MD5Random";
  private static final String JAVA = "Java";

  /**
   * If obtaining or seeding the generator fails, random stays null and generateRandomBytes will
   * throw.
   */
  private SecureRandom() {
    try {
      random = JSAFE_SecureRandom
          .getInstance(MD5_RANDOM, JAVA);
      random.autoseed();
    } catch (Exception e) {
      random = null;
    }
  }

  /**
   * Double-checked locking; because instance is not volatile, another thread could see it before
   * construction completes.
   */
  public static SecureRandom getInstance() {
    if (instance == null) {
      synchronized (SecureRandom.class) {
        if (instance == null) {
          instance = new SecureRandom();
        }
      }
    }
    return instance;
  }

  /**
   * Seeding happened once in the constructor; each call draws further bytes from the same
   * generator.
   */
  public byte[] generateRandomBytes(int size) {
    return random.generateRandomBytes(size);
  }
}
