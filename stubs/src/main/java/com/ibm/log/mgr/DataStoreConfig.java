/*
 * Stand-in for the outside logging library's DataStoreConfig (com.ibm.log.mgr): not the real
 * library. A set of configuration properties. A config read from a data store under a name holds
 * that config's properties by their short keys; one made from Properties holds full keys such as
 * "logger.className".
 */
package com.ibm.log.mgr;

import java.util.Properties;

public class DataStoreConfig {
  private final String name;
  private final Properties properties = new Properties();

  public DataStoreConfig(Properties props) {
    this(null, props);
  }

  DataStoreConfig(String name, Properties props) {
    this.name = name;
    properties.putAll(props);
  }

  String getName() {
    return name;
  }

  Properties getProperties() {
    return properties;
  }

  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
}
