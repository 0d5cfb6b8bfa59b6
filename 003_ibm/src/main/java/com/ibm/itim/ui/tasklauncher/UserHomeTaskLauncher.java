package com.ibm.itim.ui.tasklauncher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserHomeTaskLauncher extends ITIMTaskLauncher {

    private static final String URL_BASE = "/html/";

    private static final String SERVLET_BASE = "/identity";

    private static final String HTML_NAME = "/userhome.html";

    private static final String UNDERSCORE = "_";

    /**
     * Main Method, which is responsible for returning location of the user home page based on Locale
     * 
     * @throws Exception
     * 
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */

    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        String url = getHomePageUrl(req.getLocale());
        // Locale.US matches en_US only, so plain "en" and other English locales are probed as
        // well.
        if (!Locale.US.equals(req.getLocale())) {
            StringBuffer testUrlBuffer = new StringBuffer(req.getRequestURI());
            // Keeps the request URI up to "/identity" and appends the page path. For example,
            // "/ctx/identity/x" becomes "/ctx/html/fr_FR/userhome.html". A URI without "/identity"
            // makes indexOf return -1, and delete then throws.
            testUrlBuffer.delete(testUrlBuffer.indexOf(SERVLET_BASE), testUrlBuffer.length());
            testUrlBuffer.append(url);
            // Built from the local name and port, so the probe goes back to this server, not to
            // the host the client used.
            URL requestURL = new URL(req.getScheme(), req.getLocalName(), req.getLocalPort(), testUrlBuffer.toString());
            // Determine what type of outgoing connection is made.
            // If HTTPS, certificates are validated by the platform defaults.
            if (requestURL.getProtocol().equalsIgnoreCase("https")) {
                // HTTPS URL connection is made with the default SSLSocketFactory
                // and HostnameVerifier.
                HttpsURLConnection connection = (HttpsURLConnection) requestURL.openConnection();

                // Any status other than 200, including redirects, selects the US page. A failed
                // connection throws instead of falling back.
                if (connection.getResponseCode() != 200) {
                    url = getHomePageUrl(Locale.US);
                }
            } else {
                // HTTP Connection is setup
                HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
                if (connection.getResponseCode() != 200) {
                    url = getHomePageUrl(Locale.US);
                }
            }
        }

        return url;
    }

    /**
     * Private Utility Method, which is responsible for building the user home page path based on the Locale
     * 
     * @param locale
     * 
     * @return Location of the user home page
     */

    private String getHomePageUrl(Locale locale) {
        // Locale("fr", "FR") gives "/html/fr_FR/userhome.html". A locale with an empty country
        // gives "/html/fr/userhome.html".
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(URL_BASE);
        urlBuffer.append(locale.getLanguage());
        String country = locale.getCountry();
        if (country != null && country.length() > 0) {
            urlBuffer.append(UNDERSCORE);
            urlBuffer.append(locale.getCountry());
        }
        urlBuffer.append(HTML_NAME);
        return urlBuffer.toString();
    }

}
