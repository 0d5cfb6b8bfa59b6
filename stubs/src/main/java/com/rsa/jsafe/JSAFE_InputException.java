/*
 * Stand-in for the outside crypto library's JSAFE_InputException (com.rsa.jsafe): not the real library.
 */
package com.rsa.jsafe;

public class JSAFE_InputException extends Exception {
  private static final long serialVersionUID = 1L;

  public JSAFE_InputException(String message) {
    super(message);
  }
}
