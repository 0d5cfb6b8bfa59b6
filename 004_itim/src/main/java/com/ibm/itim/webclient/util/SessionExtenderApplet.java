package com.ibm.itim.webclient.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;

/**
 * An applet of the console that keeps the user's server session alive while the user works in
 * it, since the work in the applet sends no page requests. Each user action calls
 * checkSessionTimeout; once EXTEND_INTERVAL has passed since the server last heard of the
 * session, a request with the session id goes to the formdesigner servlet at the code base.
 */
public abstract class SessionExtenderApplet extends JApplet {

    /**
     * Well inside the session timeout of the server.
     */
    public static final long EXTEND_INTERVAL = 5 * 60 * 1000L;

    /**
     * Resolved against the code base; the session id goes in the sessionID query parameter.
     */
    public static final String EXTEND_SERVLET = "formdesigner";

    private String sessionId = null;

    /**
     * Zero until init, so a check made before init sends a request straight away.
     */
    private long lastExtended = 0;

    /**
     * Keeps the session id of the page that holds the applet.
     */
    public void init(String sessionId) {
        this.sessionId = sessionId;
        this.lastExtended = System.currentTimeMillis();
    }

    public void checkSessionTimeout() {
        long now = System.currentTimeMillis();
        // EXTEND_INTERVAL is 5 * 60 * 1000 = 300000 ms; a check sooner than that after the last
        // stamp never contacts the server.
        if (now - lastExtended < EXTEND_INTERVAL) {
            return;
        }
        // Stamped before the request, so a failed request is not tried again until another full
        // interval has passed.
        lastExtended = now;
        try {
            URLConnection connection = new URL(getCodeBase(), EXTEND_SERVLET + "?sessionID=" + sessionId)
                    .openConnection();
            // Caching is turned off so every request reaches the server.
            connection.setUseCaches(false);
            InputStream in = connection.getInputStream();
            while (in.read() != -1) {
                // the answer only confirms the session
            }
            in.close();
        } catch (IOException e) {
            // A failure is only printed; the user's action goes on.
            System.out.println("session not extended: " + e.toString());
        }
    }
}
