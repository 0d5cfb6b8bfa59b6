/*
 * Stand-in for the outside SSL library's CipherSuiteLists (com.rsa.ssl): not the real library.
 */
package com.rsa.ssl;

public class CipherSuiteLists {

  /**
   * An empty list, which SSLParams reads as every cipher suite the JDK enables.
   */
  public static short[] All_Ciphers() {
    return new short[0];
  }
}
