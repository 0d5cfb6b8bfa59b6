// Stand-in for the help set service of the user assistance library (com.ibm.psw.ua): not the real library.
package com.ibm.psw.ua.web;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.help.HelpSet;
import javax.help.HelpSetException;

/**
 * Loads help sets (JavaHelp) from below a URL.
 */
public class UaHelpService {

    public UaHelpService() {
    }

    /**
     * The help set "name.hs" (localised as "name_xx.hs" when present) below the URL.
     *
     * @throws IllegalArgumentException when the help set cannot be read
     */
    public HelpSet findHelpSet(String name, String urlPath, Locale locale) throws MalformedURLException {
        URL base = new URL(urlPath.endsWith("/") ? urlPath : urlPath + "/");
        URL url = null;
        if (locale != null && locale.getLanguage().length() > 0) {
            URL localized = new URL(base, name + "_" + locale.getLanguage() + ".hs");
            if (exists(localized)) {
                url = localized;
            }
        }
        if (url == null) {
            url = new URL(base, name + ".hs");
        }
        try {
            return new HelpSet(getClass().getClassLoader(), url);
        } catch (HelpSetException e) {
            throw new IllegalArgumentException("cannot read help set " + url, e);
        }
    }

    private static boolean exists(URL url) {
        try {
            url.openStream().close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
