/*
 * Stand-in for the outside crypto library's JSAFE_UnimplementedException (com.rsa.jsafe): not the real library.
 */
package com.rsa.jsafe;

public class JSAFE_UnimplementedException extends Exception {
  private static final long serialVersionUID = 1L;

  public JSAFE_UnimplementedException(String message) {
    super(message);
  }
}
