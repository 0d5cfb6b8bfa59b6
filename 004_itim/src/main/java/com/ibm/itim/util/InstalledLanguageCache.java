package com.ibm.itim.util;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.File;
import java.util.Vector;

/**
 * This class maintains a cache of installed languages that can be used in ITIM.
 */
public class InstalledLanguageCache {

    private static final PDLogger trace = JLogUtil.getTraceLogger(InstalledLanguageCache.class);

    private static final String IMAGES_DIR = "images"; //$NON-NLS-1$

    /**
     * The installed language list is rebuilt at most once per this interval. Calls in between
     * return the cached Vector.
     */
    private static final long INSTALLED_LANG_CHECK_INTERVAL = 600000; // 10 minutes in milliseconds

    /**
     * This is created lazily under the class lock in getInstance and is never reset.
     */
    private static InstalledLanguageCache instance = null;

    private Vector installedLangs = new Vector();

    /**
     * Long.MIN_VALUE guarantees the first call refreshes. MIN_VALUE + 600000 is still negative and
     * does not overflow past any real time.
     */
    private long installedLangCheckTime = Long.MIN_VALUE;

    private InstalledLanguageCache() {
    }

    /**
     * Gets the instance of the cache.
     * 
     * @return the instance of the installed language cache.
     */
    public static synchronized InstalledLanguageCache getInstance() {
        final boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);

        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "getInstance"); //$NON-NLS-1$
        }

        if (instance == null) {
            instance = new InstalledLanguageCache();
        }

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "getInstance", instance); //$NON-NLS-1$
        }

        return instance;
    }

    /**
     * Returns a list of installed languages that can be used in ITIM.
     * 
     * @param webAppPath the directory containing the ITIM web files (e.g.,
     *            <code>&lt;profile_root&gt;/installedApps/&lt;node&gt;/enRole.ear/app_web.war</code>). If this param is <code>null</code> the system
     *            will use a default algorithm to look up the installed languages.
     * @return A list of all the languages installed in the ITIM deployment. An empty list is
     *         returned in error conditions.
     */
    public synchronized Vector getInstalledLanguages(String webAppPath) {
        final boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, this, "getInstalledLanguages", webAppPath); //$NON-NLS-1$
        }

        long currentTime = System.currentTimeMillis();
        // webAppPath matters only when a refresh is due. Within the interval, a different path
        // still returns the list cached for the earlier one.
        if ((installedLangCheckTime + INSTALLED_LANG_CHECK_INTERVAL) < currentTime) {
            boolean isExpress = GetEnroleReleaseVersion.getProductName().equals("ITIM Express"); //$NON-NLS-1$

            // determine the web app path
            if (webAppPath == null) {
                webAppPath = determineWebAppPath(isExpress);
            }

            if (isExpress && (webAppPath != null)) {
                installedLangs = lookupInstalledLanguagesExpress(webAppPath);
            }
            else if (webAppPath != null) {
                installedLangs = lookupInstalledLanguages(webAppPath);
            }
            else {
                if (traceMax) {
                    trace.text(Level.DEBUG_MAX, this, "getInstalledLanguages", //$NON-NLS-1$
                            "Couldn't determine web app path, using empty language list"); //$NON-NLS-1$
                }
                // An empty list is also cached and stamped with the current time. No retry happens
                // until the interval passes.
                installedLangs = new Vector();
            }
            installedLangCheckTime = currentTime;
        }

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, this, "getInstalledLanguages", installedLangs); //$NON-NLS-1$
        }

        // This returns the shared cached Vector itself. Any change a caller makes is seen by every
        // later caller until the next refresh.
        return installedLangs;
    }

    /*
     * This method is based on the assumption that ITIM is installed under a WebSphere Application
     * Server profile. As such, the ear directory is a sub-folder of "<PROFILE_ROOT>/installedApps/".
     */

    /*
     * Get location of the web app war according to the content of 'user.install.root'. If
     * 'user.install.root' is not set, then use 'user.dir'.
     */
    private static String determineWebAppPath(boolean isExpress) {
        final boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);

        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "determineWebAppPath", new Boolean(isExpress)); //$NON-NLS-1$
        }

        String earName = "enRole.ear"; //$NON-NLS-1$
        String warName = "app_web.war"; //$NON-NLS-1$
        if (isExpress) {
            earName = "ITIMx.ear"; //$NON-NLS-1$
            warName = "app_webx.war"; //$NON-NLS-1$
        }

        String webAppHome = null;

        try {
            String path;
            path = path = System.getProperty("user.install.root"); //$NON-NLS-1$

            // A blank user.install.root is treated like an unset one, and the fixed layout under
            // user.dir is used. That path is not checked for existence.
            if ((path == null) || (path.trim().length() == 0)) {
                path = System.getProperty("user.dir"); //$NON-NLS-1$

                webAppHome = path + File.separator + "applications" + //$NON-NLS-1$
                        File.separator + "enrole"; //$NON-NLS-1$
            }
            else {
                if ((path != null) && (path.trim().length() > 0)) {
                    File f = new File(path + File.separator + "installedApps"); //$NON-NLS-1$
                    // If installedApps cannot be listed, dirs is null. The resulting exception is
                    // caught below and null is returned.
                    String[] dirs = f.list();
                    for (int i = 0; i < dirs.length; i++) {
                        File newPath = new File(f.getAbsolutePath() + File.separator + dirs[i]
                                + File.separator + earName);
                        // The first directory under installedApps that contains the ear wins, and
                        // the rest are not examined.
                        if (newPath.exists()) {
                            // looks like this directory contains the ear file
                            // we need to return the path of the war file
                            webAppHome = newPath.getAbsolutePath() + File.separator + warName;
                            break;
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            // Any failure leaves webAppHome null, so the caller caches an empty language list.
            trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "determineWebAppPath", e); //$NON-NLS-1$
        }

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "determineWebAppPath", webAppHome); //$NON-NLS-1$
        }
        return webAppHome;
    }

    /**
     * This is used for the default I18N deployment of IBM Tivoli Identity Manager. It looks at the
     * web app installation directory & returns a vector of language identifiers for all the
     * languages installed, e.g., de, en, et, fr_CH, es. It determines if the language is installed
     * if the subdirectory in the web app directory has an images subdirectory.
     * 
     * @param webAppPath the fully qualified name of the web app directory.
     * @return a list of language identifiers for installed languages. May be empty.
     */
    private static Vector lookupInstalledLanguages(String webAppPath) {

        final boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages", //$NON-NLS-1$
                    webAppPath);
        }

        Vector languages = new Vector();

        File webAppDir = new File(webAppPath);
        String[] dirs = webAppDir.list();
        // A path that cannot be listed yields null, which ends the loop and returns an empty list.
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            String dirName = webAppPath + File.separator + dirs[i];
            File d = new File(dirName);
            if (d.isDirectory()) {
                try {
                    File imagesDir = new File(dirName + File.separator + IMAGES_DIR);
                    // A subdirectory counts as a language only if it has an "images" subdirectory.
                    // Its name, such as "fr_CH", is returned unchanged.
                    if (imagesDir.isDirectory()) {
                        languages.add(dirs[i]);
                    }
                }
                catch (Exception e) {
                    trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "lookupInstalledLanguages", e); //$NON-NLS-1$
                }
            }
        }

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguages", //$NON-NLS-1$
                    languages);
        }

        return languages;
    }

    /**
     * This is used for the default I18N deployment of IBM Tivoli Identity Manager Express. It looks
     * at the html subdirectory of the web app directory & returns a vector of language identifiers
     * for all the languages installed.
     * 
     * @param webAppPath the fully qualified name of the web app directory.
     * @return a list of language identifiers for installed languages. May be empty.
     */

    private static Vector lookupInstalledLanguagesExpress(String webAppPath) {

        final boolean traceMax = trace.isLoggable(Level.DEBUG_MAX);
        if (traceMax) {
            trace.entry(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguagesExpress", //$NON-NLS-1$
                    webAppPath);
        }

        Vector languages = new Vector();

        File htmlPath = new File(webAppPath + File.separator + "html"); //$NON-NLS-1$
        String[] htmlSubdirs = htmlPath.list();
        for (int i = 0; htmlSubdirs != null && i < htmlSubdirs.length; i++) {
            try {
                String subDirName = htmlPath.getAbsolutePath() + File.separator + htmlSubdirs[i];
                File subDir = new File(subDirName);

                if (subDir.isDirectory()) {
                    // Under html, every subdirectory except "swf" and "images" is taken to be a
                    // language, with no further check of its contents.
                    if (!(htmlSubdirs[i].equals("swf") || htmlSubdirs[i].equals("images"))) //$NON-NLS-1$//$NON-NLS-2$
                        languages.add(htmlSubdirs[i]);
                }

            }
            catch (Exception e) {
                trace.exception(Level.DEBUG_MIN, InstalledLanguageCache.class, "lookupInstalledLanguages", e); //$NON-NLS-1$
            }
        }

        if (traceMax) {
            trace.exit(Level.DEBUG_MAX, InstalledLanguageCache.class, "lookupInstalledLanguagesExpress", //$NON-NLS-1$
                    languages);
        }

        return languages;
    }

}
