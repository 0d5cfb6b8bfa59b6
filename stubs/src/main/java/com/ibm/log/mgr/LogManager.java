/* TEMPORARY (issue 4 development only): stand-in for the logging library; issue 2 owns the real stand-in. */
package com.ibm.log.mgr;

import com.ibm.log.PDLogger;

public class LogManager {
  private DataStore store = new DataStore();

  public static LogManager getManager() {
    return new LogManager();
  }

  public static LogManager getManager(ReloadableFileDataStore ds) throws com.ibm.log.util.LogException {
    LogManager m = new LogManager();
    m.store = ds;
    return m;
  }

  public DataStore getDataStore() throws com.ibm.log.util.LogException {
    return store;
  }

  public void setDataStore(PropertyDataStore ds) {
    store = ds;
  }

  public PDLogger getLogger(String name) {
    return new PDLogger(name);
  }
}
