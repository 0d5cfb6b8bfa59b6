/* TEMPORARY (issue 4 development only): stand-in for the logging library; issue 2 owns the real stand-in. */
package com.ibm.log.mgr;

import java.util.Properties;

public class DataStore {
  final Properties props = new Properties();

  public DataStoreConfig getConfig(String name) throws com.ibm.log.util.LogException {
    return new DataStoreConfig(props);
  }

  public void updateConfig(DataStoreConfig config) throws com.ibm.log.util.LogException {
    props.putAll(config.props);
  }
}
