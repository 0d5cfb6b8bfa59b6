package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.ui.common.ServerCallUtils;

import java.rmi.RemoteException;
import java.util.Date;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Helper class that consolidates all work that needs to be done to make a 
 * connection to ITIM.
 */
public class ServerConnectionHelper {

    /**
     * Helper method to retrieve the PlatformContext.
     */
    public PlatformContext getPlatformContext() 
                    throws RemoteException, ApplicationException {
        
        return ServerCallUtils.getPlatformContext();
    } 

    /**
     * Helper method allows a caller to get a PlatformCallbackHandler.
     */
    public PlatformCallbackHandler createPlatformCallbackHandler(
                    String userid, String password) {
        
        // The credentials go straight into the handler; no check for null or empty userid or
        // password happens here.
        return new PlatformCallbackHandler(userid, password);
    }

    public Subject login(PlatformCallbackHandler handler) 
                throws LoginException {
            
        Subject subject = null;
        LoginContext lc = null;
        
        // "ITIM" must name an entry in the JAAS login configuration; login throws LoginException
        // on failure, so a null subject is never returned from a failed login.
        lc = new LoginContext("ITIM", handler);
        lc.login();
        subject = lc.getSubject();
        
        return subject;
    }
    
    /**
     * Get the current date.
     */
    public Date getCurrentDate() {
    	// Reads the clock of this JVM, not the server's.
    	return new Date(System.currentTimeMillis());
    }
    
}
