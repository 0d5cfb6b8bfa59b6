/* TEMPORARY (issue 4 development only): stand-in for the logging library's LogException; issue 2 owns the real stand-in. */
package com.ibm.log.util;

public class LogException extends Exception {
  public LogException(String message) {
    super(message);
  }
}
