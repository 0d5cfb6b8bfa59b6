package com.ibm.itim.webclient.organization.person;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.PersonManager;
import com.ibm.itim.apps.ejb.organization.PersonManagerHome;
import com.ibm.itim.apps.ejb.user.DelegationManager;
import com.ibm.itim.apps.ejb.user.DelegationManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NameUtilityException;
import com.ibm.itim.webclient.util.UserAuthHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helper used to find out if the logged-in user has permission to 
 * perform an action (Restore, Suspend, etc) on the persons
 * selected as the target of the action.
 * */
public class PersonAccessHelper 
{
	private static final String UNABLE_TO_CHECK_ACCESS = "com.ibm.itim.webclient.organization.SuspendRestorePeopleServlet.UNABLE_TO_CHECK_ACCESS"; //$NON-NLS-1$
	private static final String NOT_AUTHORIZED_FOR_OPERATION = "com.ibm.itim.webclient.organization.SuspendRestorePeopleServlet.NOT_AUTHORIZED_FOR_OPERATION"; //$NON-NLS-1$
	private static final String DELEGATE_WARNING_MESSAGE = "com.ibm.itim.webclient.organization.SuspendRestorePeopleServlet.DELEGATE_WARNING_MESSAGE"; //$NON-NLS-1$
	private static final String SYSTEM_USER_DELEGATE_WARNING_MESSAGE = "com.ibm.itim.webclient.organization.SuspendRestorePeopleServlet.SYSTEM_USER_DELEGATE_WARNING_MESSAGE"; //$NON-NLS-1$
	private static final String CLASS_NAME = "com.ibm.itim.webclient.organization.person.PersonAccessHelper"; //$NON-NLS-1$
	
	private PersonAccessHelper() {}
	
	/**
	 * Checks authorization of the logged-in user for the Persons and the action
	 * given by the action parameter.
	 * 
	 * If the logged user does not have access to the resource with the specified action, 
	 * the DN is removed from the selectedDNs collection (which is posted to the session when 
	 * this method is completed), and determines the proper message that should be sent to 
	 * the user.
	 * 
	 * @param request the request.
	 * @param selectedDNs the collection of DNs to check <B>Note</B> this collection is manipulated
	 * so that on return from this method this collection <b>may<b> contain fewer DNs than were passed in. 
	 * @param action the action to check
	 * @return the authorization message to be displayed to the user, or null if everything is successfully authorized
	 * @throws IllegalArgumentException if the action is null.
	 **/
	public static String checkAuthorization( HttpServletRequest request, Collection selectedDNs, String action )
	{
		// Used only to label the trace entry when the check fails.
		final String methodName = "checkAuthorization"; //$NON-NLS-1$
		// no point performing the check if the selectedDNs Collection
		// is null...
		if ( selectedDNs == null )
		    return null;
	 
		// Null selectedDNs is accepted and yields null, but a null action is rejected before any
		// remote work is done.
		if ( action == null )
			throw new IllegalArgumentException();
		 
		StringBuffer unauthorized = null;
		
		// Get the locale  
		Locale locale = LocaleUtil.getLocale( request );
		// Get the I18NMessage object to be used for i18n use.
		I18NMessage resourceBundle = new I18NMessage( locale, "tmsMessages" );
		I18NMessage messageBundle = new I18NMessage( locale, "Labels" );
		
		PersonManager manager = null;
		String message = null;
		try
		{
			 // Retrieve the PersonManager home
		 	 PersonManagerHome home = (PersonManagerHome) 
		 		EJBFactory.getHome( "enroleejb.PersonManagerHome", personManagerHomeClass == null ? ( personManagerHomeClass = loadClass("com.ibm.itim.apps.ejb.organization.PersonManagerHome") ) : personManagerHomeClass );
			 manager = home.create( );
			 
			 UserAuthInfo userAuthInfo = 
    				UserAuthHelper.getUserAuthInfo( request );
			DistinguishedName loggedInUser = 
    					new DistinguishedName( userAuthInfo.getUserDN() );
			// get the session and subject and retrieve the AuthenticationObject
			HttpSession session = request.getSession( false );
			// getSession(false) returns null when no session exists; the NullPointerException that
			// follows is caught below and turned into the UNABLE_TO_CHECK_ACCESS message.
			Subject subject = (Subject) session.getAttribute( "subject" );
			AuthenticationObject authObject = AuthenticationObjectExtractor.getAuthenticationObject( subject );
			Collection refusedDelegateDNaccounts = 
				manager.checkAuthorization( authObject, selectedDNs, action );
			// loop through the refused
			for ( Iterator i = refusedDelegateDNaccounts.iterator(); i.hasNext(); )
			{
				// The manager returns the refused DNs as Strings; removal relies on equals() of
				// the elements in selectedDNs, so a selectedDNs holding DistinguishedName objects
				// would not lose entries.
				String dn = (String) i.next();
				// remove the dn from the collection.
				selectedDNs.remove( dn );
				// create the error message
				String name = NameUtility.getName( request, dn, "Person" );	//$NON-NLS-1$
				// Names are joined with ", ", e.g. refused A and B give "A, B"; a NameUtility
				// failure here aborts the whole loop through the catch below, leaving selectedDNs
				// partly trimmed.
				if ( unauthorized == null )
					unauthorized = new StringBuffer( name );
				else
					unauthorized.append( ", " + name );
			}
			// repost the selectedDNs to the session so the action can
			// use it...
			session.setAttribute( "selectedDNs", selectedDNs );
		}
		catch (Exception e)
		{
			// Only the trace log sees the stack trace; the caller gets a message, never the
			// exception.
			traceException( methodName, e, null );
			// The exception message is itself looked up as a message key in tmsMessages, so
			// exceptions whose message is a key get a localized reason in the text shown to the
			// user.
			Object[] params = new Object [] { resourceBundle.getMessage( e.getMessage() )};
			message = resourceBundle.getMessage(UNABLE_TO_CHECK_ACCESS, params);
			// Returning from catch skips the session repost, so "selectedDNs" in the session keeps
			// its earlier value while the caller's collection may already have lost some DNs.
			return message;
		}
		finally
		{
			// always remove the manager; any failure (also a null manager) is ignored
			try
			{
				// Any exception from remove() is swallowed, including the NullPointerException
				// raised when the home lookup or create() failed before manager was assigned, so
				// cleanup never masks the result already chosen.
				manager.remove();
			}
			catch (Throwable t)
			{
				// no-op
			}
		}
		// If any refusedDNs then 
		if ( unauthorized == null )
			return null;
		// build an error with the built-up list of "unauthorized" 
		// accounts.
		Object[] params = new Object [] { unauthorized.toString() };
		// Returned only when at least one DN was refused; null means every selected DN passed.
		message = resourceBundle.getMessage(NOT_AUTHORIZED_FOR_OPERATION , params);
		return message;
	}

	/**
	 * Traces an exception using the {@link PDLogger} facility at the <I>Level.DEBUG_MIN</i>
	 * @param methodName the method that was being executed when the exception was caught.
	 * @param exception the exception that was thrown.
	 * @param message the message to log or null if no message is to be applied
	 */
	private static void traceException( String methodName, Exception exception, String message )
	{
		// The same cached Class serves both as the logger key and as the source class of the
		// entry; a null message is logged as an empty string.
		PDLogger logger = JLogUtil.getTraceLogger( personAccessHelperClass == null ?
				( personAccessHelperClass = loadClass("com.ibm.itim.webclient.organization.person.PersonAccessHelper")) : personAccessHelperClass);
		logger.exception( Level.DEBUG_MIN, personAccessHelperClass == null ?
				( personAccessHelperClass = loadClass("com.ibm.itim.webclient.organization.person.PersonAccessHelper")) : personAccessHelperClass, 
				methodName, exception, message != null ? message : "" );
	}
	
	/**
	 * Turns a missing class into an Error so the lazy-caching expressions can stay single inline
	 * expressions without checked exceptions.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class personManagerHomeClass;
	static Class personAccessHelperClass;
	static Class delegationManagerHomeClass;

	/**
	 * Returns a localized warning listing the display names of selected persons that have
	 * delegates, or null when none do or the lookup failed; selectedDns is not modified.
	 */
	public static String checkForDelegates(HttpServletRequest request, Collection selectedDns, String action) {

		// Log system messages
		SystemLog systemLog = SystemLog.getInstance();

		// no point performing the check if the selectedDNs Collection is null...
		if (selectedDns == null) {
			return null;
		}

		if (action == null) {
			throw new IllegalArgumentException();
		}

		// Get the User locale from request
		Locale locale = LocaleUtil.getLocale(request);
		// Get the I18NMessage object to be used for i18n use.
		I18NMessage resourceBundle = new I18NMessage(locale, "tmsMessages"); //$NON-NLS-1$

		// initialize the delegation object
		DelegationManager delegConfigMgr = null;

		// delegate dns	
		Collection delegDns = new Vector();

		// get the user dn for the current logged user.
		UserAuthInfo userInfo = UserAuthHelper.getUserAuthInfo(request);
		// Build the user's distinguished name from the authentication info
		DistinguishedName userAuthId = new DistinguishedName(userInfo.getUserDN());

		// Every failure is logged and swallowed, leaving delegDns as the empty Vector, so an error
		// reads the same as "no delegates" and yields null.
		try {
			// Retrieve the delegation manager home
			DelegationManagerHome delegConfigMgrHome =
				(DelegationManagerHome) EJBFactory.getHome(
					"enroleejb.DelegationManagerHome", delegationManagerHomeClass == null ? (delegationManagerHomeClass = loadClass("com.ibm.itim.apps.ejb.user.DelegationManagerHome")) : delegationManagerHomeClass);

			delegConfigMgr = delegConfigMgrHome.create();

			// Retrieve user AuthenticationObject
			HttpSession session = request.getSession(false);
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject authObject = AuthenticationObjectExtractor.getAuthenticationObject(subject);
			
			// Retrieve DNs of selected accounts that have delegates
			delegDns = delegConfigMgr.checkForDelegates(authObject, selectedDns);
		} catch (AppProcessingException e) {
			// AppProcessingException carries its own message id and tokens; the other exceptions
			// are wrapped in StandardExceptionParameters to obtain them.
			systemLog.logError(CLASS_NAME, "checkForDelegates() ", e.getMessageId(), e.getTokens()); //$NON-NLS-1$
			
		} catch (NamingException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$			
		} catch (CreateException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		} catch (RemoteException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		}	
	
		catch (Exception ex) 
		{
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(ex);
			systemLog.logError(CLASS_NAME, "checkForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		}
		finally 
		{
			try 
			{
				if(delegConfigMgr != null) 
				{
					// remove() is only attempted when create() succeeded; its failure is ignored
					// so it cannot replace the result.
					delegConfigMgr.remove();
				}
			
			}catch(Exception ex)
			{
				//Ignore this exception
			}
		}
		
		// If no selected DN has delegates then 
		if ( delegDns == null || delegDns.size() == 0 ) 
		{
			return null;
		} else {
			Collection delegates = new Vector();
			for ( Iterator i = delegDns.iterator(); i.hasNext(); ) 
			{
				String dn = (String) i.next();
		
				// resolve the display name
				try{
					// A name that cannot be resolved is logged and left out, so the warning may
					// list fewer names than delegDns holds, possibly none.
					String name = NameUtility.getName( request, dn, "Person" );	
					delegates.add(name);
				}
				catch (NameUtilityException e)
				{
				    // log the exception and continue
					systemLog.logError(CLASS_NAME, "checkForDelegates() ", e.getMessage());
				}
				
			}
			// build a warning with the built-up list of names 
			// that have delegates.
			Object[] params = new Object [] { delegates };
			return resourceBundle.getMessage ( DELEGATE_WARNING_MESSAGE, params);
		}
	}

	/**
	 * Same flow as checkForDelegates but asks about system users, resolves names as "SystemUser"
	 * and uses the system-user warning text.
	 */
	public static String checkSystemUsersForDelegates(HttpServletRequest request, Collection selectedDns, String action) {

		// Log system messages
		SystemLog systemLog = SystemLog.getInstance();

		// no point performing the check if the selectedDNs Collection is null...
		if (selectedDns == null) {
			return null;
		}

		if (action == null) {
			throw new IllegalArgumentException();
		}

		// Get the User locale from request
		Locale locale = LocaleUtil.getLocale(request);
		// Get the I18NMessage object to be used for i18n use.
		I18NMessage resourceBundle = new I18NMessage(locale, "tmsMessages"); //$NON-NLS-1$

		// initialize the delegation object
		DelegationManager delegConfigMgr = null;

		// delegate dns	
		Collection delegDns = new Vector();

		// get the user dn for the current logged user.
		UserAuthInfo userInfo = UserAuthHelper.getUserAuthInfo(request);
		// Build the user's distinguished name from the authentication info
		DistinguishedName userAuthId = new DistinguishedName(userInfo.getUserDN());

		try {
			// Retrieve the delegation manager home
			DelegationManagerHome delegConfigMgrHome =
				(DelegationManagerHome) EJBFactory.getHome(
					"enroleejb.DelegationManagerHome", delegationManagerHomeClass == null ? (delegationManagerHomeClass = loadClass("com.ibm.itim.apps.ejb.user.DelegationManagerHome")) : delegationManagerHomeClass);

			delegConfigMgr = delegConfigMgrHome.create();

			// Retrieve user AuthenticationObject
			HttpSession session = request.getSession(false);
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject authObject = AuthenticationObjectExtractor.getAuthenticationObject(subject);
			
			// Retrieve DNs of selected system users that have delegates
			delegDns = delegConfigMgr.checkSystemUsersForDelegates(authObject, selectedDns);
		} catch (AppProcessingException e) {
			systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", e.getMessageId(), e.getTokens()); //$NON-NLS-1$
			
		} catch (NamingException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$			
		} catch (CreateException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		} catch (RemoteException e) {
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(e);
			systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		}	
	
		catch (Exception ex) 
		{
			StandardExceptionParameters exceptionParams = new StandardExceptionParameters(ex);
			systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", exceptionParams.getMessageId(), exceptionParams.getTokens()); //$NON-NLS-1$	
		}
		finally 
		{
			try 
			{
				if(delegConfigMgr != null) 
				{
					delegConfigMgr.remove();
				}
			
			}catch(Exception ex)
			{
				//Ignore this exception
			}
		}
		
		// If no selected DN has delegates then 
		if ( delegDns == null || delegDns.size() == 0 ) 
		{
			return null;
		} else {
			Collection delegates = new Vector();
			for ( Iterator i = delegDns.iterator(); i.hasNext(); ) 
			{
				String dn = (String) i.next();
		
				// resolve the display name
				try{
					// A different entity type from checkForDelegates; the DNs here are expected to
					// be system users.
					String name = NameUtility.getName( request, dn, "SystemUser" );	
					delegates.add(name);
				}
				catch (NameUtilityException e)
				{
				    // log the exception and continue
					systemLog.logError(CLASS_NAME, "checkSystemUsersForDelegates() ", e.getMessage());
				}
				
			}
			// build a warning with the built-up list of names 
			// that have delegates.
			Object[] params = new Object [] { delegates };
			return resourceBundle.getMessage ( SYSTEM_USER_DELEGATE_WARNING_MESSAGE, params);
		}
	}

	/**
	 * Returns a new Vector of the String DNs that contain "ou=systemUser"; the input is never
	 * changed and null or empty input yields an empty Vector, never null.
	 */
	public static Collection getSystemUserDNs(Collection dnsCol) {
		String newDN = null;
		Collection<String> returnDNsColl = new Vector<String>();
		
		// nothing to filter for a null or empty collection
		if (dnsCol == null || dnsCol.size() <= 0) {
			return returnDNsColl;
		}

		// keep only the DNs located under ou=systemUser
		Iterator i = dnsCol.iterator();
		while (i.hasNext()) 
		{
			Object dnobj = i.next();
			if(dnobj instanceof DistinguishedName) 
			{
				newDN = ((DistinguishedName) dnobj).getAsString();
			}
			else 
			{
				// Elements that are neither DistinguishedName nor String fail with
				// ClassCastException; a null element fails at the indexOf below.
				newDN = (String) dnobj;
			}
			
			// Plain case-sensitive substring test anywhere in the DN, so "ou=SystemUser" does not
			// match while any DN containing the text in any RDN does.
			if(newDN.indexOf("ou=systemUser") != -1) 
			{
				returnDNsColl.add(newDN);
			}		
		}
		
		return returnDNsColl;
	}
	
}
