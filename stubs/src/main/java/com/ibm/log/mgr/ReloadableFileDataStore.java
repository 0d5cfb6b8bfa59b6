/*
 * Stand-in for the outside logging library's ReloadableFileDataStore (com.ibm.log.mgr): not the
 * real library. A properties-file data store that must be readable at creation and can be read
 * again when the file changes.
 */
package com.ibm.log.mgr;

import com.ibm.log.util.LogException;
import java.io.IOException;

public class ReloadableFileDataStore extends PropertyDataStore {

  public ReloadableFileDataStore(String fileName) throws LogException, IOException {
    super(fileName);
    if (fileName == null)
      throw new LogException("No logging properties file given");
    // read again so that an unreadable file fails here
    load();
  }

  public void reloadFromFile() throws IOException {
    load();
    LogManager.getManager().configurationChanged(this);
  }
}
