package com.ibm.itim.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helper class to obtain a unique identifier for a TIM server.
 */
public class ServerIdentityUtil {

    /**
     * Guarded by the synchronized getter; computed once and reused for the life of the process.
     */
    private static String serverId = null;

    /**
     * get a unique identifier for this server.
     *
     * to get a unique ID, we try the following:
     * <ol>
     * <li>ask the app server, (currently only weblogic works)
     * <li>ask the OS for the local host address
     * <li>if these do not work, or the address is the loopback address, use a
     * random identity.
     * </ol>
     *
     * The result is cached after the first call.
     *
     * @return the unique id for this process
     */
    public static synchronized String getServerId() {
        if (serverId == null) {

            // try to load from weblogic
            try {
                // Returns null when the property is unset, which leads on to the OS lookup.
                serverId = System.getProperty("weblogic.system.bindAddr");
            } catch (Exception e) {
                // ignore it...this is the expected behavior/default...
            }

            if (serverId == null) {
                // if everything else fails, read it from the OS
                try {
                    serverId = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    // no problem, return a random identity...
                    serverId = GUIDGenerator.gInstance().guidString();
                }
            }

            // A loopback address would be the same on every host, so it is swapped for a generated
            // GUID to keep the id unique per process.
            if (serverId.startsWith("127.") || serverId.equals("0:0:0:0:0:0:0:1") || serverId.equals("::1")) {
                // no problem, return a random identity...
                serverId = GUIDGenerator.gInstance().guidString();
            }
        }
        return serverId;
    }
}
