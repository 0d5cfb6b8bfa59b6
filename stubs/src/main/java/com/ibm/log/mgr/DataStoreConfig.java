/* TEMPORARY (issue 4 development only): stand-in for the logging library; issue 2 owns the real stand-in. */
package com.ibm.log.mgr;

import java.util.Properties;

public class DataStoreConfig {
  final Properties props;

  public DataStoreConfig(Properties props) {
    this.props = props;
  }

  public void setProperty(String key, String value) throws com.ibm.log.util.LogException {
    props.setProperty(key, value);
  }
}
