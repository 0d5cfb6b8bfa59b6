/*
 * Stand-in for the outside logging library's PropertyDataStore (com.ibm.log.mgr): not the real
 * library. A data store kept in a properties file; it starts with the file's content when the file
 * exists.
 */
package com.ibm.log.mgr;

import com.ibm.log.util.LogException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PropertyDataStore extends DataStore {
  private final String fileName;

  /**
   * @param fileName the properties file, or null for a store held in memory only
   */
  public PropertyDataStore(String fileName) {
    this.fileName = fileName;
    if (fileName != null && new File(fileName).isFile()) {
      try {
        load();
      } catch (IOException e) {
        // an unreadable file leaves the store empty; the configs added later still apply
      }
    }
  }

  String getFileName() {
    return fileName;
  }

  void load() throws IOException {
    try (InputStream in = new FileInputStream(fileName)) {
      properties.clear();
      properties.load(in);
    }
  }

  /**
   * Adds the config's properties, replacing those of the same key.
   */
  public void addConfig(DataStoreConfig config) throws LogException {
    updateConfig(config);
  }

  /**
   * Writes the store to its file. With ignoreErrors an unwritable file (or none) is not an error.
   */
  public void saveConfig(boolean ignoreErrors) throws LogException {
    if (fileName == null) {
      if (ignoreErrors)
        return;
      throw new LogException("No logging properties file to save to");
    }
    try (OutputStream out = new FileOutputStream(fileName)) {
      properties.store(out, "logging configuration");
    } catch (IOException e) {
      if (!ignoreErrors)
        throw new LogException("Cannot write logging properties file " + fileName, e);
    }
  }
}
