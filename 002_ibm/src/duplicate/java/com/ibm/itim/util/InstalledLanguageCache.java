package com.ibm.itim.util;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.File;
import java.util.Vector;

/**
 * Singleton for determining the languages available in an ITIM application 
 */
public class InstalledLanguageCache {

    private static final PDLogger trace = JLogUtil.getTraceLogger(InstalledLanguageCache.class);
    
    private static final String IMAGES_DIR = "images";
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long INSTALLED_LANG_CHECK_INTERVAL = 10 * 60 * 1000; // 10 minutes
    
    private static InstalledLanguageCache instance = null;
    	
	private Vector installedLangs = new Vector();
	/**
	 * Starting at Long.MIN_VALUE forces the first call to scan; MIN_VALUE plus 600000 stays far
	 * below any real clock value without overflowing.
	 */
	private long installedLangCheckTime = Long.MIN_VALUE;

	private InstalledLanguageCache() { }

    /**
     * Synchronized at class level so only one instance is ever created, even under concurrent
     * first calls.
     */
    public synchronized static InstalledLanguageCache getInstance() {
    	
        boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "getInstance");
        }
        
        if (instance == null) {
        	instance = new InstalledLanguageCache();
        }
        
        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "getInstance", instance);
        }

        return instance;
    }

	/**
	 * Returns a list of all installed languages for the application
	 * This function will cache the result and reuse it during later search
     * 
     * @param webAppPath Web application path 
     *                   If specified, use it for search. May be null, in 
     *                   which case attempt to calculate the path.
	 * @return Vector all installed languages, each item is the name of a
     *  language directory
	 */
	public synchronized Vector getInstalledLanguages(String webAppPath) {

        boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, this, "getInstalledLanguages", webAppPath);
        }
        
        long currentTime = System.currentTimeMillis();

		// Refresh the list of installed langs if it has been 10 minutes since the list was updated
		if ((installedLangCheckTime + INSTALLED_LANG_CHECK_INTERVAL) < currentTime) {
			if (webAppPath == null) {
				installedLangs = lookupInstalledLanguages();
			} else {
				installedLangs = lookupInstalledLanguages(webAppPath);
			}
			installedLangCheckTime = currentTime;
		}

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, this, "getInstalledLanguages", installedLangs);
        }

		// The cached Vector itself is returned, so callers share it and a change by one caller is
		// seen by all until the next refresh.
		return installedLangs;
	}

	/**
	 * Discovers all installed languages for the application 
	 * Used to refresh the installed languages cache
	 * Identifies installed languages by scanning web app directory structure 
	 */
	private static Vector lookupInstalledLanguages() {

        boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages");
        }
        
        Vector languages = new Vector();

		try {
                String webAppHome = null;
				
				// Without that property the path falls back to the working directory plus
				// applications/enrole; otherwise installedApps is searched for the first cell
				// holding enRole.ear.
				String path = System.getProperty("user.install.root");
				if( path == null || path.trim().length() == 0){
					path = System.getProperty("user.dir");
					webAppHome = path + File.separator + "applications"  + File.separator + "enrole";				
				}
				else {
						if( path != null && path.trim().length() > 0){
							File f = new File(path + File.separator + "installedApps");
							String[] dirs = f.list();
							// If installedApps is missing, list() returns null and the loop
							// throws; the outer catch then yields an empty list.
							for (int i=0; i<dirs.length; i++) {
								File newPath = new File(f.getAbsolutePath() + File.separator + dirs[i] + File.separator + "enRole.ear");
								if(newPath.exists()){
										webAppHome = newPath.getAbsolutePath() + File.separator +  "app_web.war";
										break;
								}
							}
						}
				}
		
				// Inspect each subdirectory of the app container dir
				// If it contains "images" subdirectory then the dir is an available lang
				File webAppDir = new File(webAppHome);
    	        String[] dirs = webAppDir.list();
    	        for (int i=0 ; i<dirs.length ; i++) {
					String dirName = webAppHome + File.separator + dirs[i];
					File d = new File(dirName);
					// Dbl-check to make sure item is a dir
					if (d.isDirectory()) {
    	        		try {
				          File imagesDir = new File(dirName + File.separator + IMAGES_DIR);
						  if(imagesDir.isDirectory())	{
				        	  languages.add(dirs[i]);
						  }
    	        		} catch (Exception e) {
    	                	 trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "lookupInstalledLanguages", e);
    	        		}
					}
				}
        } catch (Exception ex) {
       	 trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "lookupInstalledLanguages", ex);
        }
        
        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages", languages);
        }

        return languages;
	}

	/**
	 * Discovers all installed languages for the application based on specified web app path 
	 * Used to refresh the installed languages cache
	 * Identifies installed languages by scanning web app directory structure 
     * 
     * @param webAppPath Web application path
	 */
	private static Vector lookupInstalledLanguages(String webAppPath) {

        boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages", webAppPath);
        }
        
        Vector languages = new Vector();

		// Inspect each subdirectory of the app container dir
		// If it contains "images" subdirectory then the dir is an available lang
		File webAppDir = new File(webAppPath);
        String[] dirs = webAppDir.list();
        // There is no outer catch here, so a path that is not a readable directory makes list()
        // return null and the NullPointerException reaches the caller.
        for (int i=0 ; i<dirs.length ; i++) {
			String dirName = webAppPath + File.separator + dirs[i];
			File d = new File(dirName);
			// Dbl-check to make sure item is a dir
			if (d.isDirectory()) {
        		try {
                  File imagesDir = new File(dirName + File.separator + IMAGES_DIR);
				  if(imagesDir.isDirectory())	{
		        	  languages.add(dirs[i]);
				  }
        		} catch (Exception e) {
                	 trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "lookupInstalledLanguages", e);
        		}
			}
		}
        
        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages", languages);
        }

        return languages;
	}

}
