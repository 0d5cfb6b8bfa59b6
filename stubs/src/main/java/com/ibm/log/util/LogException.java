/*
 * Stand-in for the outside logging library's LogException (com.ibm.log.util): not the real
 * library. Raised when the logging configuration cannot be read or written.
 */
package com.ibm.log.util;

public class LogException extends Exception {
  private static final long serialVersionUID = 1L;

  public LogException(String message) {
    super(message);
  }

  public LogException(String message, Throwable cause) {
    super(message, cause);
  }
}
