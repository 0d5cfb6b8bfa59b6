/* TEMPORARY (issue 4 development only): stand-in for the logging library; issue 2 owns the real stand-in. */
package com.ibm.log.mgr;

public class PropertyDataStore extends DataStore {
  public PropertyDataStore(String file) {
  }

  public void addConfig(DataStoreConfig config) {
    props.putAll(config.props);
  }

  public void saveConfig(boolean b) {
  }
}
