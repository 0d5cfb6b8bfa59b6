package com.ibm.itimagent.logging;

import com.ibm.log.ConsoleHandler;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.log.mgr.DataStore;
import com.ibm.log.mgr.DataStoreConfig;
import com.ibm.log.mgr.LogManager;
import com.ibm.log.mgr.PropertyDataStore;
import com.ibm.log.mgr.ReloadableFileDataStore;
import com.ibm.log.util.LogException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implements a property data based logging facility.
 */
public class Logger {
  /***************************************************************************************************
   * Members and Constants
   **************************************************************************************************/
  /** Internal product name identifier */
  static final String PRODUCT_NAME = "CTGIM";
  /** Property for internal product identification */
  private final static String PROPERTIES_PRODUCT_NAME = "enrole.agentframework.product.name";
  /** Property defining the location for the JLOG properties file. */
  private final static String PROPERTIES_LOGGING_FILE_NAME = "enrole.logging";
  /** Default name for the JLOG properties file. */
  private final static String DEFAULT_LOGGING_PROPERTIES_FILE_NAME = "enRoleLogging.properties";
  /** Root for JLOG loggers names */
  static final String LOGGER_ROOT = "logger";
  /** Root for JLOG trace loggers names */
  static final String TRACE_LOGGER_ROOT = LOGGER_ROOT + ".trace";
  /** Root for JLOG message loggers names */
  static final String MSG_LOGGER_ROOT = LOGGER_ROOT + ".msg";

  /** File name pointing to the location of the data store properties */
  private static String dataStoreFilePath = null;
  /** Log manager */
  private static LogManager logMgr = null;
  /** JLOG data store reflecting the properties file. */
  private static ReloadableFileDataStore dataStore = null;
  /** Default JLOG console logger. */
  private static PDLogger defaultLogger = null;
  /** Lock when creating default logger. */
  private static Object DEFAULT_LOCK = new Object();

  /** Interval in msec to check for stale properties file. */
  private static int stalePropertiesInterval = 30000;

  /** Used for reloading properties file when stale. */
  private static long lastLoadTime = System.currentTimeMillis();
  /** Last time the check for stale properties file occured. */
  private static long lastCheckTime = System.currentTimeMillis();

  /** Singleton instance. */
  private static Logger instance = null;

  /** Where to write log to. */
  private PrintStream printer = System.out;

  /** Store current log level. */
  private int logLevel = ERROR;

  /**
   * Loggers cache.
   */
  private Hashtable loggers = new Hashtable(101);

  /** Debug, for log level setting. */
  public final static int DEBUG = 5;
  /** Information, for log level setting. */
  public final static int INFO = 4;
  /** Errors only, for log level setting. */
  public final static int ERROR = 2;

  /***************************************************************************************************
   * Logger Constructor
   **************************************************************************************************/
  /**
   * Constructor.
   */
  private Logger() {
  }

  /**
   * Constructor.
   * 
   * @param env
   *          Environment data
   */
  private Logger(Hashtable env) {
    // Static state is shared: a Logger built later does not reread env once a manager exists.
    if (logMgr == null)
      getLogManager(env);
  }

  /***************************************************************************************************
   * Singleton access
   **************************************************************************************************/
  /**
   * Returns the singleton logger by environment data
   * 
   * @param env
   *          Initialization environment data
   * 
   * @return <b>Logger</b> - logger instance
   */
  public static Logger getInstance(Hashtable env) {
    // Create instance if none exists
    if (instance == null)
      instance = new Logger(env);

    // The instance check is not synchronized, so concurrent first calls can build more than one
    // Logger. getLogManager() still initializes the shared manager only once.
    return instance;
  }

  /**
   * Returns the singleton logger.
   * 
   * @return <b>Logger</b> - logger instance
   */

  public static Logger getInstance() {
    // Create instance if none exists
    if (instance == null)
      instance = getInstance(new Hashtable());

    return instance;
  }

  /***************************************************************************************************
   * Initialize logging in old style.
   **************************************************************************************************/
  /**
   * Initialize logging in old style.
   * 
   * @param environment
   *          Provider environment
   */
  private void initOldLogging(Hashtable environment) {
    // Default level is ERROR
    int logLevel = ERROR;
    // Any value other than DEBUG or INFO, including none, leaves the level at ERROR.
    String sLogLev = (String) environment.get("LOG_LEVEL");
    if ("DEBUG".equals(sLogLev))
      logLevel = DEBUG;
    else if ("INFO".equals(sLogLev))
      logLevel = INFO;

    String logFile = (String) environment.get("LOG_FILE");
    if (logFile != null) {
      // A missing LOG_APPEND parses as false, so the file is truncated.
      boolean bAppend = Boolean.valueOf((String) environment.get("LOG_APPEND")).booleanValue();
      try {
        setStream(new PrintStream(new FileOutputStream(logFile, bAppend)));
      } catch (IOException e) {
        logError(this, "initOldLogging", "failed to open log file " + logFile);
      }
    }

    // Assigned last, so logError() above still runs against the previous level.
    this.logLevel = logLevel;
  }

  /***************************************************************************************************
   * Log to stream.
   * 
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param message
   *          String to message to log
   **************************************************************************************************/
  private void oldLog(Object source, String srcMethod, Object message) {
    printer.println(new Date() + ": [" + source.getClass() + (srcMethod != null ? (":" + srcMethod) : "") + "] "
        + message);
  }

  /***************************************************************************************************
   * Log a message
   * 
   * @param lev
   *          Level to log at
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logText(Level lev, Object source, String srcMethod, Object message) {
    // Levels at 4000 and above go to the message logger root, the rest to trace. The dangling else
    // makes a non-loggable level a no-op; the stream fallback runs only when no logger is
    // returned.
    PDLogger logger = getLogger(lev, toCategory(source));
    if (logger != null)
      if (logger.isLoggable(lev))
        logger.text(lev, source, srcMethod, (message == null ? null : message.toString()));
      else {
      } else if (isEnabled(lev))
      oldLog(source, srcMethod, message);
  }

  public void logMessage(Level lev, Object src, String srcMethod, String key, Object[] inserts) {
    // Always uses the message root, whatever the level. On the fallback path only the key is
    // printed and the inserts are not.
    PDLogger logger = getLogger(MSG_LOGGER_ROOT, toCategory(src));
    if (logger != null)
      if (logger.isLoggable(lev))
        logger.message(lev, src, srcMethod, key, inserts);
      else {
      } else if (isEnabled(lev))
      oldLog(src, srcMethod, key);
  }

  public void logMessage(Level lev, Object src, String srcMethod, String key) {
    logMessage(lev, src, srcMethod, key, (Object[]) null);
  }

  public void logMessage(Level lev, Object src, String srcMethod, String key, Object insert1) {
    logMessage(lev, src, srcMethod, key, new Object[] { insert1 });
  }

  public void logMessage(Level lev, Object src, String srcMethod, String key, Object insert1, Object insert2) {
    logMessage(lev, src, srcMethod, key, new Object[] { insert1, insert2 });
  }

  /***************************************************************************************************
   * Log exception.
   * 
   * @param lev
   *          Level to log at
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param t
   *          Throwable to log
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logException(Level lev, Object source, String srcMethod, Throwable t, Object message) {
    // When message is null the throwable's own message is used for JLOG. The stream fallback
    // prints the text and then the stack trace to the same stream.
    PDLogger logger = getLogger(lev, toCategory(source));
    if (logger != null)
      if (logger.isLoggable(lev))
        logger.exception(lev, source, srcMethod, t, message == null ? t.getMessage() : message.toString());
      else {
      } else if (isEnabled(lev)) {
      logText(lev, source, srcMethod, message);
      t.printStackTrace(printer);
    }
  }

  /***************************************************************************************************
   * Log an error at DEBUG_MIN (for backward compatibility)
   * 
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param t
   *          Throwable to log
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logError(Object source, String srcMethod, Object message, Throwable t) {
    // Logs the text first and then the exception, so the message can appear twice.
    logError(source, srcMethod, message);
    // Call the other one
    logException(Level.DEBUG_MIN, source, srcMethod, t, message);
  }

  /***************************************************************************************************
   * Log an error at DEBUG_MIN (for backward compatibility)
   * 
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logError(Object source, String srcMethod, Object message) {
    logText(Level.DEBUG_MIN, source, srcMethod, message);
  }

  /***************************************************************************************************
   * Log a debug message at DEBUG_MAX (for backward compatibility)
   * 
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logDebug(Object source, String srcMethod, Object message) {
    logText(Level.DEBUG_MAX, source, srcMethod, message);
  }

  /***************************************************************************************************
   * Log information at DEBUG_MID (for backward compatibility)
   * 
   * @param source
   *          Object logging
   * @param srcMethod
   *          Contructing method
   * @param message
   *          String to message to log
   **************************************************************************************************/
  public void logInformation(Object source, String srcMethod, Object message) {
    logText(Level.DEBUG_MID, source, srcMethod, message);
  }

  /***************************************************************************************************
   * See whether the level is enabled (overload for backward compatibility)
   * 
   * @param source
   *          Object logging
   * @param lev
   *          Level to test
   * @return true if the level is enabled
   **************************************************************************************************/
  public boolean isEnabled(Object source, Level lev) {
    PDLogger logger = getLogger(lev, toCategory(source));
    if (logger != null)
      return logger.isLoggable(lev);

    // With no JLOG logger, this falls back to the ERROR/INFO/DEBUG stream level.
    return isEnabled(lev);
  }

  /***************************************************************************************************
   * See whether old (backward compat.) log level is enabled
   * 
   * @param source
   *          Object logging
   * @param nLev
   *          Old log level
   * @return true if the level is enabled
   **************************************************************************************************/
  public boolean isEnabled(Object source, int nLev) {
    return isEnabled(source, getLevel(nLev));
  }

  /**
   * Convert old log level to JLOG
   * 
   * @param nLev
   *          Old log level
   * @return JLOG level
   */
  private Level getLevel(int nLev) {
    Level lev = null;
    // Unknown old levels map to DEBUG_MIN, the same as ERROR.
    switch (nLev) {
    case DEBUG:
      lev = Level.DEBUG_MAX;
      break;
    case INFO:
      lev = Level.DEBUG_MID;
      break;
    case ERROR:
      lev = Level.DEBUG_MIN;
      break;
    default:
      lev = Level.DEBUG_MIN;
    }
    return lev;
  }

  /***************************************************************************************************
   * See whether the level is enabled
   * 
   * @param lev
   *          Level to test
   * @return true if the level is enabled
   **************************************************************************************************/
  private boolean isEnabled(Level lev) {
    boolean bEnabled = false;

    // Level values of 3000 and above are enabled at ERROR and higher; 2000–2999 need INFO;
    // 1000–1999 need DEBUG. Values below 1000 are never enabled.
    int levValue = lev.getValue();
    // Look at error level
    if (levValue >= 3000)
      bEnabled = (getLogLevel() >= ERROR);
    else if (levValue >= 2000)
      bEnabled = (getLogLevel() >= INFO);
    else if (levValue >= 1000) bEnabled = (getLogLevel() >= DEBUG);
    return bEnabled;
  }

  /***************************************************************************************************
   * Returns the current old style log level. It should fall in one of the following enum values: DEBUG or INFO
   * or ERROR.
   *
   * @return Log level
   **************************************************************************************************/
  private int getLogLevel() {
    return logLevel;
  }

  /***************************************************************************************************
   * Store current log level.
   * 
   * @param level
   *          log level to store
   **************************************************************************************************/
  private void setLogLevel(int level) {
    logLevel = level;
    logText(Level.DEBUG_MID, "Logger", "setLogLevel", "set log level to " + level);
  }

  /***************************************************************************************************
   * Set the "stream" to write log to.
   * 
   * @param out
   *          PrintStream to write log to or null to write to System.out
   **************************************************************************************************/
  public void setStream(PrintStream out) {
    // System.out is never closed. Any other previous stream is closed before it is replaced.
    if (printer != null && printer != System.out) {
      logText(Level.DEBUG_MIN, "Logger", "setStream", "log stream changed");
      // Close the stream if open before
      printer.close();
    }
    printer = (out == null ? System.out : out);
  }

  /**
   * Gets the log manager to use for the logging.
   */
  private void getLogManager(Hashtable env) {
    // lock the loading process so multiple loads won't occur
    synchronized (Logger.class) {
      // Checked again under the class lock because the constructor tests logMgr without holding
      // it.
      if (logMgr == null)
        // log manager hasn't been initialized yet
        try {
          // The path is looked up in the environment first, then in the system property, then the
          // default file name is used.
          dataStoreFilePath = (String) env.get(PROPERTIES_LOGGING_FILE_NAME);
          if (dataStoreFilePath == null) {
            // Then use the system property or the default properties file
            dataStoreFilePath = System.getProperty(PROPERTIES_LOGGING_FILE_NAME);
            if (dataStoreFilePath == null)
              dataStoreFilePath = DEFAULT_LOGGING_PROPERTIES_FILE_NAME;
          }

          // Locate the logging properties file
          if (!new File(dataStoreFilePath).isFile()) {
            String fileName = dataStoreFilePath;
            dataStoreFilePath = findFile(dataStoreFilePath);
            if (dataStoreFilePath == null) {
              String text = "getLogManager: Cannot locate JLOG logging properties file in classpath, using ";
              if (DEFAULT_LOGGING_PROPERTIES_FILE_NAME.equals(fileName))
                text += "default";
              else
                text += "configured";
              text += " filename \"" + fileName + "\"";
              System.err.println(text);
            }
          }

          // Load the logging properties file into the LogManager
          if (dataStoreFilePath != null && (new File(dataStoreFilePath)).isFile()) {
            dataStore = new ReloadableFileDataStore(dataStoreFilePath);
            // Obtain a manager instance for this data store
            logMgr = LogManager.getManager(dataStore);
            // This baseline lets checkStale() tell later edits to the file apart from its state at
            // load time.
            lastLoadTime = System.currentTimeMillis();
            lastCheckTime = lastLoadTime;
          }

          // Check if logger configuration exists
          if (logMgr != null && logMgr.getLogger(LOGGER_ROOT) != null) {
            // Set the product name for logging
            String productName = (String) env.get(PROPERTIES_PRODUCT_NAME);
            if (productName == null)
              productName = System.getProperty(PROPERTIES_PRODUCT_NAME);
            // The product instance is set in the "logger" config so that it applies to every
            // logger below that root.
            if (productName != null) {
              DataStore ds = logMgr.getDataStore();
              DataStoreConfig dsg = ds.getConfig(LOGGER_ROOT);
              dsg.setProperty("productInstance", productName);
              ds.updateConfig(dsg);
            }
            logText(Level.DEBUG_MIN, this, "getLogManager", "LogManager initialized: dataStoreFilePath="
                + dataStoreFilePath);
          } else {
            // Print warning and default to Console logging
            String text = "getLogManager: The JLOG logging properties are not configured properly. "
                + "All the logging will be sent to the console.";
            System.err.println(text);
            // logMgr is cleared so that later getLogger() calls use the console default logger.
            logMgr = null;
            logText(Level.ERROR, this, "getLogManager", text);
          }
        } catch (LogException e) {
          System.err.println("getLogManager: LogException: " + e.getMessage());
          // Tries an in-memory console configuration first. errorHandler() falls back to stream
          // logging if that also fails.
          errorHandler(env);
          logException(Level.ERROR, this, "getLogManager", e, "LogException");
        } catch (IOException e) {
          System.err.println("getLogManager: IOException: " + e.getMessage());
          errorHandler(env);
          logException(Level.ERROR, this, "getLogManager", e, "IOException");
        }
    }
  }

  /**
   * Retrieve a logger by name (with caching).
   * 
   * @param loggerRoot
   *          (MSG_LOGGER_ROOT/TRACE_LOGGER_ROOT)
   * @param category
   *          Display category
   * 
   * @return PDLogger
   */
  public synchronized PDLogger getLogger(String loggerRoot, String category) {
    // Synchronized because the Hashtable lookup and insert must happen together with the reload
    // check.
    PDLogger logger = null;

    if (logMgr != null) {
      checkStale();

      // Form logger name
      String loggerName = loggerRoot + (category != null ? ('.' + category) : "");

      // See whether cached
      logger = (PDLogger) loggers.get(loggerName);

      // Otherwise see if already have in log manager (previously loaded)
      if (logger == null)
        logger = logMgr.getLogger(loggerName);
      if (logger != null) {
        // Fill in component if missing
        if (category != null) {
          // See if component name not set in properties
          String comName = logger.getComponent();
          // A component set in the properties file takes precedence over the category name.
          if (comName == null || comName.length() == 0)
            logger.setComponent(category);
        }
        // Cache for future use
        loggers.put(loggerName, logger);
        return logger;
      }
    }

    // In case get any problems getting the logger OR all denied by properties
    // file, use default logger
    return getDefaultLogger();
  }

  /***************************************************************************************************
   * Choose a logger by level and category.
   * 
   * @param lev
   *          Level logging
   * @param category
   *          Display category
   * 
   * @return JLOG Logger
   **************************************************************************************************/
  public PDLogger getLogger(Level lev, String category) {
    // Form a logger name root based on the level
    // Forms the first part of the logger's name
    String root;
    // Levels at or above this value go to the message logger
    final int loggerLevelValue = 4000;

    // Determine appropriate root based on level (roughly)
    int levValue = lev.getValue();
    if (levValue >= loggerLevelValue)
      root = MSG_LOGGER_ROOT; // message
    else
      root = TRACE_LOGGER_ROOT; // text

    return getLogger(root, category);
  }

  /***************************************************************************************************
   * Check for stale properties file.
   **************************************************************************************************/
  private void checkStale() {
    long now = System.currentTimeMillis();

    // The file is checked at most once every 30000 ms and reloaded only when its modification time
    // is newer than the last load. lastCheckTime advances only when a reload is attempted.
    if (dataStore != null && now > lastCheckTime + stalePropertiesInterval
        && (new File(dataStoreFilePath)).lastModified() > lastLoadTime) {
      // Looks like properties file changed, so reload it
      try {
        // A failed reload is ignored, and the previous configuration stays in use.
        dataStore.reloadFromFile();
        lastLoadTime = System.currentTimeMillis();
      } catch (Exception e) {
      }
      lastCheckTime = now;
    }
  }

  /***************************************************************************************************
   * Retrieve a default logger
   * 
   * @return PDLogger
   **************************************************************************************************/
  private PDLogger getDefaultLogger() {
    // Double-checked creation under DEFAULT_LOCK, so only one console logger is ever installed.
    if (defaultLogger == null)
      synchronized (DEFAULT_LOCK) {
        if (defaultLogger == null) {
          defaultLogger = new PDLogger();
          ConsoleHandler consoleHandler = new ConsoleHandler();
          defaultLogger.addLogEventListener(consoleHandler);
          // Every level passes the default logger's own filter.
          defaultLogger.setLevel(Level.DEBUG_MAX);
        }
      }
    return defaultLogger;
  }

  private void errorHandler(Hashtable env) {
    try {
      // Builds a minimal console configuration in memory, with the PDLogger class, a console
      // handler and the product name.
      logMgr = LogManager.getManager();
      // Creating system-default Handler and Logger properties in memory for
      // JLOG
      Properties props = new Properties();
      // First, set default types for Logger base class and default console
      // handler
      props.setProperty("logger.className", "com.ibm.log.PDLogger");
      props.setProperty("logger.logging", "true");
      props.setProperty("logger.listenerNames", "handler.console");
      props.setProperty("logger.product", PRODUCT_NAME);
      props.setProperty("handler.console.className", "com.ibm.log.ConsoleHandler");
      // Now create the config and data store that the manager can work with
      DataStoreConfig dsf = new DataStoreConfig(props);
      // Logging props loaded from file
      PropertyDataStore pds = new PropertyDataStore(findFile(DEFAULT_LOGGING_PROPERTIES_FILE_NAME));
      pds.addConfig(dsf);
      // Save changes if possible
      pds.saveConfig(true);
      // Set the ds with defaults and un-changed Logging properties
      logMgr.setDataStore(pds);
    } catch (Exception e) {
      // This is the last fallback: LOG_LEVEL, LOG_FILE and LOG_APPEND from env decide the level
      // and output stream.
      initOldLogging(env);
      oldLog("Logger", "errorHandler", "Exception: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Locates the named file in the classpath by looking each directory of the class path until the first occurance of
   * the named file is detected. If not found, returns null. If found, returns the full path name of the file.
   * 
   * @param fileName
   *          - Name of file to search for
   * @return String fully-qualified path name of found file.
   */
  private String findFile(String fileName) {
    String pathName = null;

    // Try class path first
    pathName = searchClassPath(System.getProperty("java.class.path"), fileName);

    // If not found, try WebLogic system property
    if (pathName == null)
      pathName = searchClassPath(System.getProperty("weblogic.class.path"), fileName);

    return pathName;
  }

  /**
   * Searches the given class path for a file.
   * 
   * @param classPath
   *          classpath separated by the system path separator
   * @param fileName
   *          file to search for without a path
   * @return String pathname to file if found; null if not found
   */
  private String searchClassPath(String classPath, String fileName) {
    if (classPath == null)
      return null;

    String pathName = null;
    // Entries are tried in class path order, and the first directory that contains the file wins.
    StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
    while (st.hasMoreTokens()) {
      String dirName = st.nextToken();
      // A jar entry is joined as a parent path and is therefore never a match.
      File file = new File(dirName, fileName);
      if (file.isFile()) {
        pathName = file.getAbsolutePath();
        break;
      }
    }
    return pathName;
  }

  /***************************************************************************************************
   * Convert object to its logging category.
   * 
   * @param src
   *          Logging Category
   * 
   * @return String
   **************************************************************************************************/
  public String toCategory(Object src) {
    String clsName = null;
    // Strings are taken as class names; Class objects and other objects supply their class name.
    if (src instanceof String)
      clsName = (String) src;
    else if (src instanceof java.lang.Class)
      clsName = ((java.lang.Class) src).getName();
    else if (src != null)
      clsName = src.getClass().getName();
    else return null;

    // Only the package is kept. "com.a.B" gives "com.a", and a name without a dot is returned
    // unchanged.
    int idx = clsName.lastIndexOf(".");
    if (idx >= 0)
      return clsName.substring(0, idx);
    else
      return clsName;
  }
}
