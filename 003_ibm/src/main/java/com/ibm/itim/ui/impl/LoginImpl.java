/*
 * Authenticates users over JAAS, either with a user ID and password or with answers to challenge
 * questions, and serves the related challenge, password-change and password-policy lookups. Every
 * method works through the HttpSession given to the constructor. A successful login stores the
 * subject, user ID, DN and a role bit mask there. getLoginChallenges stores a callback handler and
 * the user ID, which loginWithChallenges later reads back, so the two must be called in that order
 * within one session. Server and login failures are logged and rethrown as ITIMUIException with a
 * message key. Authentication outcomes go to the security log according to its logChoice setting.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.Request;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.SelfPasswordManager;
import com.ibm.itim.apps.identity.SelfRequest;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ITIMUICredentialExpiredException;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.logon.LogonException;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpSession;

/**
 * See the com.ibm.itim.ui.api.Login interface for a description of the 
 * functionality. This implementation provides authentication lookup 
 * functionality.
 */
public class LoginImpl implements Login {
	public static final String COPYRIGHT = 
		"Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2006 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";
	
	/**
	 * Name of the properties set that isChallengeResponseEnabled reads the default tenant id from.
	 */
	private final static String ENROLE_PROPERTIES = "enrole";

	/**
	 * Built by concatenation, so the key is the properties set name followed by .defaulttenant.id.
	 */
	private final static String DEFAULT_TENANT_PROPERTY = ENROLE_PROPERTIES + ".defaulttenant.id";
	
	// ResourceKeys for ITIMFailedLoginException messages
	private final static String USER_NOT_FOUND      = "com.ibm.itim.authentication." + "USER_NOT_FOUND";
	/**
	 * login compares the failure's message id against this key to detect a wrong password, which
	 * triggers the remaining-attempts lookup.
	 */
	private final static String INVALID_PASSWORD    = "com.ibm.itim.authentication." + "INVALID_PASSWORD";	
	private final static String INVALID_ANSWERS     = "com.ibm.itim.authentication." + "INVALID_ANSWERS";	

	private final static String LOGIN_TIMES_EXCEEDED    = "com.ibm.itim.apps.ejb.home.HomeBean." + "LOGON_TIMES_EXCEEDED";
	
    // Values of the security logger's logChoice property
    private static final String SUCCESS = "success";
    private static final String FAILURE = "failure";
    /**
     * The logging helpers match these case-insensitively; BOTH enables both success and failure
     * entries.
     */
    private static final String BOTH    = "both";

	/**
	 * Resource keys for security log entries; each entry is written with the user ID, source
	 * address and destination port as its parameters.
	 */
	private static final String USER_PASSWORD_AUTHENTICATION_SUCCESSFUL =
		"com.ibm.itim.security." + "USER_PASSWORD_AUTHENTICATION_SUCCESSFUL";
	private static final String USER_AUTHENTICATION_FAILED =
        "com.ibm.itim.security." + "USER_AUTHENTICATION_FAILED";   
	private static final String PASSWORD_AUTHENTICATION_FAILED =
	    "com.ibm.itim.security." + "PASSWORD_AUTHENTICATION_FAILED";
    private static final String CHALLENGES_AUTHENTICATION_SUCCESSFUL =
        "com.ibm.itim.security." + "CHALLENGES_AUTHENTICATION_SUCCESSFUL";
    private static final String CHALLENGES_AUTHENTICATION_FAILED =
        "com.ibm.itim.security." + "CHALLENGES_AUTHENTICATION_FAILED";
    private static final String INVALID_ANSWERS_ATTEMPTS =
        "com.ibm.itim.apps.ejb.home.HomeBean." + "INVALID_ANSWERS_ATTEMPTS";

    /**
     * Per-user session that every method reads or writes; it carries login state between calls,
     * including from getLoginChallenges to loginWithChallenges.
     */
    private HttpSession session = null;
    /**
     * Built from the session in the constructor and used only by getPasswordPolicy.
     */
    private EJBReferenceFactory ejbReferenceFactory = null;
    /**
     * Supplies platform contexts, callback handlers and the JAAS login call used by both login
     * paths.
     */
    private ServerConnectionHelper connectionHelper = null;
    private AbstractITIMManagerFactory factory = null;
    
	/**
	 * Logger named after the package rather than the class, so its level is shared with the
	 * package's other classes.
	 */
	private final static Logger LOGGER = Logger.getLogger(LoginImpl.class.getPackage().getName());
    private final static SystemLog SECLOGGER = SystemLog.getInstance();

    /**
     * Constructor.
     *
     */
    public LoginImpl(AbstractITIMManagerFactory factory, ServerConnectionHelper connectionHelper, HttpSession session){
        this.session = session;
        this.connectionHelper = connectionHelper;
        this.factory = factory;
        // Created once per instance and tied to the same session as the other fields.
        ejbReferenceFactory = new EJBReferenceFactory(session);
    }

    /**
     * See the com.ibm.itim.ui.api.Login.login(String, String) method 
     * documentation for a description of this method. 
     */
    public boolean login(String userId, String password)
        throws ITIMUIException, ITIMUICredentialExpiredException {

    	PlatformContext platform = null;
        boolean success_b = false;
        Subject subject = null;
        
		// Created outside the try so the failed-password branch below can still ask this same
		// handler for the remaining attempts.
		PlatformCallbackHandler handler = connectionHelper.createPlatformCallbackHandler(userId, password);

		try {
            platform = connectionHelper.getPlatformContext();
            handler.setPlatformContext(platform);

            LOGGER.finer(new StringBuffer().append("Attempting to login user: ").append(userId).toString());
            // Failures surface as CredentialExpiredException, ITIMFailedLoginException or another
            // LoginException, each handled by its own catch below; reaching the next line means
            // authentication succeeded.
            subject = connectionHelper.login(handler);
            LOGGER.finer("User is logged in.");

            successfulAuthenticationLogging(USER_PASSWORD_AUTHENTICATION_SUCCESSFUL, userId);
            success_b = true;
            
            // The subject goes under two keys, jaas.subject here and subject below;
            // setCredentialsInSession writes the same set of attributes after a challenge login.
            session.setAttribute("jaas.subject", subject);
            
            // Cache the login name and DN in the session.
            session.setAttribute("userid",ServerCallUtils.getLoggedInUser(session));
            session.setAttribute("userdn",ServerCallUtils.getLoggedInUserDN(session));
			
            // Store the subject in the session.
            session.setAttribute("subject", subject);

            // Adds the user.role bit mask. An ITIMUIException from the persona search is not
            // caught here, so it escapes after the success has already been logged and the session
            // filled.
            setUserRole( userId );

            // Flag a required change of the challenge questions in the session.
            UserChallenges userChallenges = factory.getChallenges( session );
            boolean isChallengeChangeRequired = userChallenges.isChallengeChangeRequired();
            if ( isChallengeChangeRequired ) {
            	// Only the presence of this attribute matters; the value is a bare marker object.
            	session.setAttribute( "flag.cr.config.change", new Object() );
            }
        }
        catch (CredentialExpiredException cee) {
            // Wrapped in the dedicated exception type this method declares, so callers can tell an
            // expired credential apart from other login failures.
            throw new ITIMUICredentialExpiredException(cee);
        }
        catch (ITIMFailedLoginException e) {
            ITIMFailedLoginException ifle = e;
            LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "LOGIN_ERROR", ifle);

            // The message id picks the security log entry and decides whether the exception is
            // replaced; with any other id, the exception is rethrown as it came.
            String errorCode = ifle.getMessageId();
            
            // If this was a failed login due to invalid password, create a new exception 
            // with an updated resource key which can be used for user feedback.
            if (errorCode != null && errorCode.equals(INVALID_PASSWORD)) {
                failedAuthenticationLogging(PASSWORD_AUTHENTICATION_FAILED, userId);
                // Obtain the number of remaining attempts for a user
                int remainingAttempts = -1;
            	try {
            		// Asks the handler that took part in the failed login how many attempts are
            		// left.
            		remainingAttempts = handler.getRemainingAttempts();
                }
                catch (ApplicationException ex)
                {
                    LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "LOGIN_ERROR", ex);
                    throw new ITIMUIException("LOGIN_ERROR", ex);
                }
                catch (RemoteException ex)
                {
                    LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "LOGIN_ERROR", ex);
                    StandardExceptionParameters sep = new StandardExceptionParameters(ex);
            	    throw new ITIMUIException("LOGIN_ERROR", new LogonException(sep.getMessageId()));
            	}
            	// -1 is the starting value, and any negative result is treated the same way; a
            	// count of zero or more replaces the exception so its message carries the count.
            	// For example, 2 remaining gives the INVALID_PASSWORD_ATTEMPTS key with parameter
            	// "2".
            	if ( remainingAttempts > -1 ) {
	                ifle = new ITIMFailedLoginException( "com.ibm.itim.authentication.INVALID_PASSWORD_ATTEMPTS", new Object[] {Integer.toString(remainingAttempts)} );
            	}
	        }
            else if (errorCode != null && errorCode.equals(USER_NOT_FOUND)) {
                failedAuthenticationLogging(USER_AUTHENTICATION_FAILED, userId);
            }
	        // Every failed-login id ends here under LOGIN_FAILED; user-not-found and unrecognised
	        // ids keep the original exception.
	        throw new ITIMUIException("LOGIN_FAILED", ifle);
            
        }
        catch (LoginException le) {
            // Other LoginException subtypes become a generic login error without any security log
            // entry.
            LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "LOGIN_ERROR", le);
            throw new ITIMUIException("LOGIN_ERROR", le);
        }
        catch (RemoteException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "login(String, String)", "ERROR_GETTING_PLATFORM ", e);
            throw new ITIMUIException("ERROR_GETTING_PLATFORM ", e);
        }

        // Only ever returns true, because every failure path throws.
        return success_b;
    }

	/**
	 * Determine the user's personas (roles) and add that information to the 
	 * HttpSession as a bit mask. The end user role is always included.
	 * @param userLogonName Logon name used with Login.
	 */
	private void setUserRole( final String userLogonName ) throws ITIMUIException {
		// Established a baseline end user role which is guaranteed for each user.
		int userRole = UISecurity.ROLE_ENDUSER;
		
		// Search for the personas granted to the logged on user.
		Search search = this.factory.getSearchInstance( session );
		// Each entry is compared with the persona constants below; an empty array leaves only the
		// end user role.
		int[] usersPersonas = search.getUsersPersonas( userLogonName );
				
		LOGGER.finer("Setting user role (default is end user):");
		// Loop through each persona that was found and add it to the user role.
		for( int i=0; i < usersPersonas.length; i++ ) {
			int persona = usersPersonas[i];
			
			// Based on the persona type, enable user role as a bit mask.
			switch( persona ) {
			// Roles are OR-ed in as bits, so repeated personas are harmless. For example, admin
			// plus manager yields ROLE_ENDUSER | ROLE_ADMIN | ROLE_MANAGER.
			case Group.PERSONA_ADMINISTRATOR:
				userRole = userRole | UISecurity.ROLE_ADMIN;
				LOGGER.finer("User role is admin.");
				break;
			case Group.PERSONA_HELP_DESK:
				userRole = userRole | UISecurity.ROLE_HELPDESK;
				LOGGER.finer("User role is help desk.");
				break;
			case Group.PERSONA_MANAGER:
				userRole = userRole | UISecurity.ROLE_MANAGER;
				LOGGER.finer("User role is manager.");
				break;
			case Group.PERSONA_SERVICE_OWNER:
				userRole = userRole | UISecurity.ROLE_SERVICEOWNER;
				LOGGER.finer("User role is service owner.");
				break;
			// Unrecognised persona values add nothing to the mask.
			default:
				break;
			}
		}
		
		// Add the user role to the session.
		session.setAttribute("user.role", new Integer(userRole));
	}

	/**
     * @see com.ibm.itim.ui.api.Login#getLoginChallenges(String)
     */
    public Map getLoginChallenges(String userid)
    	throws ITIMUIException {
        Map challenges = null;
        try {
            PlatformContext context = connectionHelper.getPlatformContext();
            // Created with a null password; loginWithChallenges later supplies the answers to this
            // same handler through setResponses.
            PlatformCallbackHandler callbackHandler = connectionHelper.createPlatformCallbackHandler(userid, null);
            callbackHandler.setPlatformContext(context);
            // Place the PlatformCallbackHandler in the session for use by loginWithChallenges
            session.setAttribute("challenge.callback", callbackHandler);
            challenges = callbackHandler.getUserChallenges();
            // An empty map is treated as an error, so a map returned by this method always has at
            // least one challenge.
            if (challenges.size() == 0) {
            	throw new ITIMUIException("CHALLENGES_NOT_DEFINED");
            }
            // stash userid for the later challenge login.
            session.setAttribute("challenge.user", userid);
        }
        catch (ApplicationException appe)
        {
        	// The wrapped cause picks the key: a processing error means an unknown user, a
        	// failed-login cause means a challenge configuration problem, and anything else is
        	// logged as a fetch error.
        	Throwable cause = appe.getCause();
        	if (cause instanceof AppProcessingException) {
        		throw new ITIMUIException("LOGIN_INVALID_USERID", appe);
        	}
        	else if (cause instanceof ITIMFailedLoginException) {
        		throw new ITIMUIException("ERROR_CHALLENGE_CONFIG_CHANGE", appe);
        	}
        	else {
        		LOGGER.logp(Level.SEVERE, getClass().getName(), "getLoginChallenges()", appe.getLocalizedMessage(), appe);
        		throw new ITIMUIException("ERROR_FETCHING_CHALLENGES", appe);
        	}
        }
        catch (FailedLoginException fle)
        {
    		LOGGER.logp(Level.SEVERE, getClass().getName(), "getLoginChallenges()", fle.getLocalizedMessage(), fle);

            // Checked in order: the CTGIMM026E prefix first, then a user-not-found id; every other
            // failure maps to ERROR_CHALLENGE_CONFIG_CHANGE.
            String message = fle.getMessage();
            if (message != null && message.startsWith("CTGIMM026E")) {
        		throw new ITIMUIException("ERROR_FETCHING_CHALLENGES", fle);
            }
        	else if (fle instanceof ITIMFailedLoginException && USER_NOT_FOUND.equals(((ITIMFailedLoginException)fle).getMessageId())) {
        		throw new ITIMUIException("LOGIN_INVALID_USERID", fle);
        	}
        	else {
        		throw new ITIMUIException("ERROR_CHALLENGE_CONFIG_CHANGE", fle);
        	}
        }
    	catch (RemoteException e)
    	{
    		throw new ITIMUIException("ERROR_COMMUNICATION", e);
    	}
        return challenges;
    }

    /**
     * @see com.ibm.itim.ui.api.Login#loginWithChallenges(Map)
     */
    public boolean loginWithChallenges(Map challenges)
    	throws ITIMUIException {
        boolean resetPassword = false;
        // retrieve references stashed by getLoginChallenges
        PlatformCallbackHandler callbackHandler = (PlatformCallbackHandler)session.getAttribute("challenge.callback");
        try {
            // The answers are set on the stored handler, so the JAAS login below authenticates
            // with them rather than with a password.
            callbackHandler.setResponses(challenges);
            Subject subject = connectionHelper.login(callbackHandler);
    		successfulAuthenticationLogging(CHALLENGES_AUTHENTICATION_SUCCESSFUL, (String)session.getAttribute("challenge.user"));
            // check whether the password is to be reset
            PlatformPrincipal principal = PlatformPrincipal.getPrincipal(subject);
            AuthenticationObject authObj = principal.getAuthenticationObject();
            // The authentication object reports whether the password must be reset. If it must,
            // the subject drives a password reset, the session gets no login credentials and the
            // method returns true.
            resetPassword = ((Boolean) authObj.getProperty("is_reset_password")).booleanValue();
            if (resetPassword)
            {
	            SelfPasswordManager selfPasswordManager = new SelfPasswordManager(connectionHelper.getPlatformContext());
	            selfPasswordManager.resetPassword(subject);
            }
            else
            {
            	// Only a login without a reset stores the subject, user ID, DN and role in the
            	// session.
            	setCredentialsInSession(subject);
            }
        }
        catch (FailedLoginException e)
        {
        	Exception loginFailure = e;
        	
            String message = ((FailedLoginException)loginFailure).getMessage();
            // A CTGIMM036E prefix leads to the remaining-attempts lookup. CTGIMM035E ends in a
            // fatal exception with no security log entry. Every other message falls through to the
            // failure log and a plain ITIMUIException.
            if (message.startsWith("CTGIMM036E")) {
                // Obtain the number of remaining attempts for a user
            	int remainingAttempts = -1;
            	try {
            		remainingAttempts = callbackHandler.getRemainingAttempts();
                }
                catch (ApplicationException ex)
                {
                    LOGGER.logp(Level.SEVERE, getClass().getName(), "loginWithChallenges(Map)", "LOGIN_ERROR", ex);
                    throw new ITIMUIException("LOGIN_ERROR", ex);
                }
                catch (RemoteException ex)
                {
                    LOGGER.logp(Level.SEVERE, getClass().getName(), "loginWithChallenges(Map)", "LOGIN_ERROR", ex);
                    StandardExceptionParameters sep = new StandardExceptionParameters(ex);
            	    throw new ITIMUIException("LOGIN_ERROR", new LogonException(sep.getMessageId()));
            	}
            	// A count of zero or more swaps in an exception whose key carries it. For example,
            	// 1 remaining gives INVALID_ANSWERS_ATTEMPTS with parameter "1".
            	if ( remainingAttempts > -1 ) {
	                loginFailure = new ITIMFailedLoginException( "com.ibm.itim.apps.ejb.home.HomeBean.INVALID_ANSWERS_ATTEMPTS", new Object[] {Integer.toString(remainingAttempts)} );
            	}
            }
            else if (message.startsWith("CTGIMM035E")){
            	throw new ITIMUIFatalException(message);
            }
    		failedAuthenticationLogging(CHALLENGES_AUTHENTICATION_FAILED, (String)session.getAttribute("challenge.user"));
            // The localized text of the possibly replaced exception becomes the ITIMUIException
            // message, so the remaining-attempts wording reaches the caller when a count was
            // found.
            throw new ITIMUIException (((FailedLoginException)loginFailure).getLocalizedMessage());
        }
        catch (LoginException le) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "loginWithChallenges(Map)", "LOGIN_INVALID_ANSWERS", le);
            throw new ITIMUIException("LOGIN_ERROR", le);
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        }
        
        // true tells the caller that the password was reset instead of the session being logged
        // in.
        return resetPassword;
    }

    /**
     * @see com.ibm.itim.ui.api.Login#isChallengeResponseEnabled()
     */
    public boolean isChallengeResponseEnabled()
        throws ITIMUIException {
        
        boolean isEnabled = false;
        
        try {
        	// Reads the default tenant id; surrounding whitespace is trimmed only when something
        	// other than whitespace remains.
        	String tenantName = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, DEFAULT_TENANT_PROPERTY);
            if( tenantName != null && !tenantName.trim().equals("") ) {
            	tenantName = tenantName.trim();
            }
            
    		DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();
	    	// The tenant id is looked up as a directory system identifier, and that system's
	    	// challenge-response flag becomes the result.
	    	DirectorySystemEntity dirSystemEntity = dirSystemSearch.searchById( tenantName );
			DirectorySystem dirSystem = (DirectorySystem)dirSystemEntity.getDirectoryObject();
            isEnabled = dirSystem.isChallengeResponseEnabled();
        }
        catch (RemoteException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeResponseEnabled()", e.getLocalizedMessage(), e);
    		throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (FileNotFoundException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeResponseEnabled()", e.getLocalizedMessage(), e);
    		throw new ITIMUIException("ERROR_CHALLENGE_RESP_ENABLED", e);
        }
        catch (IOException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeResponseEnabled()", e.getLocalizedMessage(), e);
    		throw new ITIMUIException("ERROR_CHALLENGE_RESP_ENABLED", e);
        }
        catch (ObjectNotFoundException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeResponseEnabled()", e.getLocalizedMessage(), e);
    		throw new ITIMUIException("ERROR_CHALLENGE_RESP_ENABLED", e);
        }
        catch (ModelCommunicationException e) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), "isChallengeResponseEnabled()", e.getLocalizedMessage(), e);
    		throw new ITIMUIException("ERROR_CHALLENGE_RESP_ENABLED", e);
        }
        return isEnabled;
    }

    /**
     * @see com.ibm.itim.ui.api.Login#updateITIMAccountPassword(String, String, String)
     */
    public boolean updateITIMAccountPassword(String userId, String oldPassword, String newPassword)
        throws ITIMUIException {
        
        boolean updateSuccessful = false;
        
        try {
            // Takes the platform context from ServerCallUtils, not from the connection helper the
            // login methods use.
            PlatformContext platform = ServerCallUtils.getPlatformContext();

            String tenantId = (String)session.getAttribute("tenant.id");
            SelfPasswordManager spManager = new SelfPasswordManager (platform);
            // Returns a request whose outcome is not known yet; the loop below polls its status.
            SelfRequest request = spManager.changePassword(tenantId, userId, oldPassword, newPassword);

            LOGGER.finest("Attempting to update ITIM account password.");

            int status = -1;
            // Polls every 3 seconds for up to about 60 seconds. Status is read after each sleep,
            // so there is always at least one sleep, and the timeout check runs only after a
            // non-final status. For example, a stuck request is read about 21 times before it is
            // aborted.
            long startTime = System.currentTimeMillis();
            while (true) {
                try {
                    Thread.sleep(3000L);
                } catch(InterruptedException e) {
                    // An interrupt only cuts the current wait short; it is logged and polling goes
                    // on.
                    LOGGER.warning(e.getMessage());
                }
                status = request.getStatus();

                // Stop polling once the request has reached a final status.
                if (status == Request.FAILED || status == Request.WARNING || status == Request.SUCCESS) {
                    break;
                }

                // Have we already timed out?
                if ((System.currentTimeMillis() - startTime) > 60000L) {
                    // On timeout the request is aborted and counted as failed, whatever status it
                    // actually ends with.
                    request.abort(); // tried enough, try to force failure status
                    status = Request.FAILED;
                    LOGGER.finest("ITIM account password update timed out.");
                    break;
                }
            }

            // WARNING counts as success, as does SUCCESS; only FAILED or a timeout returns false.
            if (status != Request.FAILED)
            {
            	updateSuccessful = true;
                LOGGER.finest("ITIM account password updated.");
            }
        }
        catch (ApplicationException e)
        {
            LOGGER.log(Level.SEVERE, "ERROR_SUBMITTING_REQUEST", e);
            throw new ITIMUIException("ERROR_SUBMITTING_REQUEST", e);
        }
        catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (FailedLoginException e) {
            LOGGER.log(Level.SEVERE, "LOGIN_FAILED", e);
            throw new ITIMUIException("LOGIN_FAILED", e);
        }
        
        return updateSuccessful;
    }
    
    /**
     * @see com.ibm.itim.ui.api.Login#getPasswordPolicy(java.lang.String)
     */
    public PasswordPolicy getPasswordPolicy(String userId)
        throws ITIMUIException{
        
        try {
	        // Passes null as the first argument and the user ID as the second; the returned rules
	        // are wrapped with the session in a PasswordPolicyImpl.
	        PasswordRulesInfo rules =
	        	ejbReferenceFactory.getPasswordManager().getPasswordRules(null, userId);
	        return new PasswordPolicyImpl( session, rules );
	    }
        catch (RemoteException e)
        {
			LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_DETERMINING_PASSWORD_RULES", e);
            throw new ITIMUIException("ERROR_DETERMINING_PASSWORD_RULES", e);
        }
    }
    
    //#########################################   private methods   ###########################################

    /**
     * @param key      - the key of the resource that needs to be accessed
     * @param userId   - user id that is being logged
     */
    private void failedAuthenticationLogging(String key, String userId) {
        
        // Check security logging properties and only log if need to
        String securityLogging = getSecurityLoggingProperty();
        // Writes only when logChoice is failure or both, ignoring case. The source address and
        // destination port come from the session attributes login.src.address and login.dst.port.
        if (       securityLogging.equalsIgnoreCase(FAILURE) 
                || securityLogging.equalsIgnoreCase(BOTH)) {
            String remoteAddress = (String)session.getAttribute("login.src.address");
            String serverPort = (String)session.getAttribute("login.dst.port");
            SECLOGGER.logInformation("com.ibm.itim.security", "", "", key, new Object[] {userId, remoteAddress, serverPort});        
        }     
    }

    /**
     * @param key      - the key of the resource that needs to be accessed
     * @param userId   - user id that is being logged
     */
    private void successfulAuthenticationLogging(String key, String userId) {
     
        // Check security logging properties and only log if need to
        String securityLogging = getSecurityLoggingProperty();
        // Mirrors failedAuthenticationLogging, but writes only when logChoice is success or both.
        if (       securityLogging.equalsIgnoreCase(SUCCESS) 
                || securityLogging.equalsIgnoreCase(BOTH)) {
            String remoteAddress = (String)session.getAttribute("login.src.address");
            String serverPort = (String)session.getAttribute("login.dst.port");
            SECLOGGER.logInformation("com.ibm.itim.security", "", "", key, new Object[] {userId, remoteAddress, serverPort});
        }     
    }

    
    /**
     * Retrieve the logChoice property of the security logger.
     */
    private String getSecurityLoggingProperty() {
        
        PDLogger securityLogger = JLogUtil.getSecurityLogger();
        return JLogUtil.getConfigProperty(securityLogger, "logChoice"); 
    }
    
    /**
     * Sets the same session attributes as a password login, but the role lookup uses the logged-in
     * user name read from the session instead of a typed user ID. It does not set the
     * challenge-change flag.
     */
    private void setCredentialsInSession( Subject subject )
    		throws ITIMUIException {
        session.setAttribute("jaas.subject", subject);
        // Cache the login name and DN in the session.
        session.setAttribute("userid", ServerCallUtils.getLoggedInUser( session ) );
        session.setAttribute("userdn", ServerCallUtils.getLoggedInUserDN( session ) );
        session.setAttribute("subject", subject);
        setUserRole(ServerCallUtils.getLoggedInUser(session));
	}
    
}
