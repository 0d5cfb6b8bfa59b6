package com.ibm.itim.ui.common;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EncryptionManager;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * The ServerCallUtils is a utility class used to make EJB calls on the server.
 * 
 */
public class ServerCallUtils {

	private static final String copyright = "Example Confidential - OCO Source Materials (C) "
		+ "COPYRIGHT Example Corp. 2006 The source code for this program is not published or "
		+ "otherwise divested of its trade secrets, irrespective of what has been deposited with "
		+ "the U.S. Copyright Office.";

	/**
	 * Property whose value, read as a boolean, decides whether the configured EJB user credentials
	 * must be decrypted before use.
	 */
	private static final String APPSERVER_USER_PASSWORD_ENCRYPT_KEY = "enrole.password.appServer.encrypted";

    /* Empty credentials used for EJB access when none are configured. */
    private static final String DEFAULT_EJBUSER_CREDENTIALS = "";

    private static final String ENROLE_PROPERTIES = "enrole";

    /**
     * Private constructor to prevent instantiation.
     */
    private ServerCallUtils() {
    }

    /**
     * Retrieve the current user's AuthenticationObject from the User Session.
     * 
     * @param session the user's current HttpSession object.
     * @return the AuthenticationObject object associated with the current user.
     * @see com.ibm.itim.apps.ejb.home.AuthenticationObject
     */
    public static AuthenticationObject getAuthenticationObject(HttpSession session) {
        // The subject is read under the same attribute name that getJaasSubject uses, so both
        // methods see the same value.
        Subject subject = (Subject) session.getAttribute("jaas.subject");
        // A session without a subject yields no principal, and this method then returns null
        // instead of throwing.
        PlatformPrincipal principal = PlatformPrincipal.getPrincipal(subject);
        AuthenticationObject authObj = null;

        if (principal != null) {
            authObj = principal.getAuthenticationObject();
        }

        return authObj;
    }

    /**
     * Returns the assigned JAAS subject for the given server session. If one has not been already assigned this
     * returns null.
     * 
     * @param session the user's current HttpSession object.
     * @return Subject object if an assigned subject exist for this session. Null is returned otherwise.
     */
    public static Subject getJaasSubject(HttpSession session) {
        return (Subject) session.getAttribute("jaas.subject");
    }

    /**
     * Returns the name or id of the current user.
     * 
     * @param session The current HttpSession of the user.
     * @return The id of the user as a String object, or null if the user id cannot be obtained.
     */
    public static String getLoggedInUser(HttpSession session) {
        AuthenticationObject authObj = getAuthenticationObject(session);
        return authObj != null ? authObj.getUserId() : null;
    }

    /**
     * Returns the DN of the currently logged in user, or null if it cannot be obtained.
     * 
     * @param session The current HttpSession of the user.
     */
    public static DistinguishedName getLoggedInUserDN(HttpSession session) {
        AuthenticationObject authObj = getAuthenticationObject(session);
        // The person DN is read from the authentication object's "person_dn" property and cast, so
        // another type stored there fails with ClassCastException.
        return authObj != null ? (DistinguishedName) authObj.getProperty("person_dn") : null;
    }

    /*
     * Shared context used to make server calls; created lazily.
     */
    private static PlatformContext platformContext = null;
    
    /**
     * Returns the shared platform context, creating it on first use.
     * 
     * @throws RemoteException
     * @throws ApplicationException
     */
    public static PlatformContext getPlatformContext() throws RemoteException,
            ApplicationException {
        // The check is repeated inside the lock so that only one context is built when several
        // threads find it unset at once.
        if (null == platformContext) {
            synchronized (ServerCallUtils.class) {
                if (null == platformContext) {
                    Hashtable env = getEnv();
                    // The context is built once and then shared; changes to the properties after
                    // this point are not seen until the class is reloaded.
                    platformContext = new InitialPlatformContext(env);
                }
            }
        }
        return platformContext;
    }

    /**
     * Returns the environment used to make EJB calls. This includes the
     * EJB user, its credentials, the app server url and the context factory.
     */
    private static Hashtable getEnv() {
        Hashtable env = new Hashtable();
        String contextFactoryName = null;
        try {
            contextFactoryName = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, "enrole.platform.contextFactory"); //$NON-NLS-1$
            String url = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, "enrole.appServer.url"); //$NON-NLS-1$
            String principal = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, "enrole.appServer.ejbuser.principal"); //$NON-NLS-1$
            String credentials = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, "enrole.appServer.ejbuser.credentials"); //$NON-NLS-1$
            String pwdEncrypted = PropertiesManager.gInstance().getProperty(
                    ENROLE_PROPERTIES, APPSERVER_USER_PASSWORD_ENCRYPT_KEY ); //$NON-NLS-1$
           
            // Any value other than "true", ignoring case, including null, counts as not encrypted.
            boolean isPwdEncrypted = new Boolean(pwdEncrypted).booleanValue();
            String plainCredentials = "";//$NON-NLS-1$
           
            // Blank or whitespace-only credentials fall back to the default credentials, which are
            // empty, so no built-in password is ever used.
            if (credentials != null && credentials.trim().length() != 0) {
                if (isPwdEncrypted){
                    plainCredentials = EncryptionManager.getInstance().decrypt(credentials);
                } else{
                    plainCredentials = credentials;
                }
            } else {
                // may not have been set on the server yet
                plainCredentials = ServerCallUtils.DEFAULT_EJBUSER_CREDENTIALS;
            }
            // If reading the properties throws IOException, none of these puts happen and the
            // environment is returned empty.
            env.put("enrole.appServer.url", url);//$NON-NLS-1$
            env.put("enrole.appServer.ejbuser.principal", principal);//$NON-NLS-1$
            env.put("enrole.appServer.ejbuser.credentials", plainCredentials);//$NON-NLS-1$
            env.put("enrole.platform.contextFactory", contextFactoryName);//$NON-NLS-1$
        } catch (IOException e) {
        }
        return env;
    }
}
