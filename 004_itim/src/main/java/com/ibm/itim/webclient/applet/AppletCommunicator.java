package com.ibm.itim.webclient.applet;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The applet's side of the calls it makes to the applet communicator servlet at its code base.
 * A call goes out as a POST of Java-serialized arguments (the name of the call, then its
 * arguments) and comes back as a serialized ResultObj.
 */
public class AppletCommunicator {

    /**
     * The servlet, relative to the code base of the applet.
     */
    public static final String SERVLET = "appletcommunicator";

    public static final String GET_I18N_HASHTABLE = "getI18NHashTable";

    /**
     * Only the result, its tables and the plain values in them are read back.
     */
    private static final ObjectInputFilter RESULT_CLASSES = ObjectInputFilter.Config
            .createFilter("com.ibm.itim.webclient.applet.*;java.lang.*;java.util.*;!*");

    public AppletCommunicator() {
    }

    /**
     * Asks the server for the labels of the given keys in a resource bundle, in the locale of the
     * user's session.
     */
    public ResultObj getI18NHashTable(URL codeBase, String resourceBundleName, ArrayList keys)
            throws IOException, ClassNotFoundException {
        // The name of the call goes first; the servlet reads the arguments in this order.
        return call(codeBase, new Object[] { GET_I18N_HASHTABLE, resourceBundleName, keys });
    }

    private ResultObj call(URL codeBase, Object[] request) throws IOException, ClassNotFoundException {
        // Resolved against the code base: a code base ending in a slash gets the name appended,
        // otherwise the name replaces its last path segment.
        URLConnection connection = new URL(codeBase, SERVLET).openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Each call must reach the servlet; no cached answer.
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");

        ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
        for (int i = 0; i < request.length; i++) {
            out.writeObject(request[i]);
        }
        // Closing sends the whole request body before the response is read.
        out.close();

        ObjectInputStream in = new ObjectInputStream(connection.getInputStream());
        try {
            // Set before the first read, as a stream takes no filter once reading has begun.
            // Patterns ending in ".*" match only that package, not subpackages, and "!*" rejects
            // every other class.
            in.setObjectInputFilter(RESULT_CLASSES);
            // Any other object from the server fails with ClassCastException.
            return (ResultObj) in.readObject();
        } finally {
            in.close();
        }
    }
}
