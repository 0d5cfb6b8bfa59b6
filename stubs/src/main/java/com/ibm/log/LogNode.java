/*
 * Stand-in for the outside logging library's LogNode (com.ibm.log): not the real library. A named
 * node of the logging configuration (a logger or handler) holding its configuration properties.
 */
package com.ibm.log;

import java.util.Properties;

public class LogNode {
  private final String name;
  private final Properties properties = new Properties();

  public LogNode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
}
