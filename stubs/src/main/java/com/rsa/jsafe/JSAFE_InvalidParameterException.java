/*
 * Stand-in for the outside crypto library's JSAFE_InvalidParameterException (com.rsa.jsafe): not the real library.
 */
package com.rsa.jsafe;

public class JSAFE_InvalidParameterException extends Exception {
  private static final long serialVersionUID = 1L;

  public JSAFE_InvalidParameterException(String message) {
    super(message);
  }
}
