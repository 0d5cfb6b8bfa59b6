/*
 * Stand-in for the outside logging library's Level (com.ibm.log): not the real library. Each level
 * carries a value (trace levels 1000 to 3000, message levels from 4000 up) and the
 * java.util.logging level that PDLogger hands records on to.
 */
package com.ibm.log;

public class Level {
  public static final Level DEBUG_MAX = new Level("DEBUG_MAX", 1000, java.util.logging.Level.FINEST);
  public static final Level DEBUG_MID = new Level("DEBUG_MID", 2000, java.util.logging.Level.FINER);
  public static final Level DEBUG_MIN = new Level("DEBUG_MIN", 3000, java.util.logging.Level.FINE);
  public static final Level INFO = new Level("INFO", 4000, java.util.logging.Level.INFO);
  public static final Level WARN = new Level("WARN", 5000, java.util.logging.Level.WARNING);
  public static final Level ERROR = new Level("ERROR", 6000, java.util.logging.Level.SEVERE);

  private final String name;
  private final int value;
  private final java.util.logging.Level julLevel;

  private Level(String name, int value, java.util.logging.Level julLevel) {
    this.name = name;
    this.value = value;
    this.julLevel = julLevel;
  }

  public int getValue() {
    return value;
  }

  java.util.logging.Level toJulLevel() {
    return julLevel;
  }

  public String toString() {
    return name;
  }
}
