/* TEMPORARY (issue 4 development only): stand-in for the logging library; issue 2 owns the real stand-in. */
package com.ibm.log.mgr;

public class ReloadableFileDataStore extends DataStore {
  public ReloadableFileDataStore(String file) throws com.ibm.log.util.LogException, java.io.IOException {
  }

  public void reloadFromFile() {
  }
}
