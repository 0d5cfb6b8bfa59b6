/*
 * Stand-in for the outside logging library's console handler (com.ibm.log): not the real library.
 * A java.util.logging console handler that lets every level through.
 */
package com.ibm.log;

public class ConsoleHandler extends java.util.logging.ConsoleHandler {
  public ConsoleHandler() {
    setLevel(java.util.logging.Level.ALL);
  }
}
