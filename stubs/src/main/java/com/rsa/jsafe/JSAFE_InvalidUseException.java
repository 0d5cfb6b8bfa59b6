/*
 * Stand-in for the outside crypto library's JSAFE_InvalidUseException (com.rsa.jsafe): not the real library.
 */
package com.rsa.jsafe;

public class JSAFE_InvalidUseException extends Exception {
  private static final long serialVersionUID = 1L;

  public JSAFE_InvalidUseException(String message) {
    super(message);
  }
}
