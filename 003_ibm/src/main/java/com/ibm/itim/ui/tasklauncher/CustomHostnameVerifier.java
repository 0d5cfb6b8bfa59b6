/*
 * Checks hostnames by passing each call to the platform's default verifier from
 * HttpsURLConnection, so it accepts exactly the hosts that the default accepts.
 */
package com.ibm.itim.ui.tasklauncher;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * @see com.ibm.itim.ui.tasklauncher.UserHomeTaskLauncher
 */
class CustomHostnameVerifier implements HostnameVerifier {

    /*
     * @see
     * javax.net.ssl.HostnameVerifier#verify(java.lang.String,
     * javax.net.ssl.SSLSession)
     */
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
