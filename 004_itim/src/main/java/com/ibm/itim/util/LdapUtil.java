package com.ibm.itim.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * <p>
 * This sample application shows you how to enable/disable the <CODE>LostPwdByMail</CODE> property of a <CODE>DirectorySystem</CODE>
 * </p>
 *<p>
 * First we initialize a <CODE>PlatformContext</CODE> required to perform a login. The properties required for the <CODE>PlatformContext</CODE> object are stored
 * in the property file <CODE>enrole</CODE>; the credentials may be stored as an encrypted value. The convenient class 
 * <CODE>PropertiesManager</CODE> can be used to read the values from the property files.
 *</p>
 *<p>
 * Once we have the <CODE>PlatformContext</CODE> object, a JAAS authentication is used by creating a <CODE>LoginContext</CODE> object to reuse the authentication module for ITIM. 
 * The <CODE>AuthenticationObject</CODE> is obtained from the LoginContext subject and is used to check that the caller is a system administrator. 
 * The DirectorySystem object of the default tenant is then obtained using the DirectorySystemSearch API. 
 * Finally enable/disable the property and commit the transaction through DirectoryObjectEntity and the application terminates.
 *</p>
 */
class LdapUtil {

	// property keys
	private static final String APPSERVER_PASSWORD_ENCRYPTED = "enrole.password.appServer.encrypted";
	/**
	 * Unlike the other constants, this is not a property key but the name of the JAAS login
	 * configuration entry that LoginContext looks up.
	 */
	private static final String LOGIN_CONTEXT = "ITIM";
	private static final String CONTEXT_FACTORY = "enrole.platform.contextFactory";
	private static final String PLATFORM_URL = "enrole.appServer.url";
	private static final String PLATFORM_PRINCIPAL = "enrole.appServer.ejbuser.principal";
	private static final String PLATFORM_CREDENTIALS = "enrole.appServer.ejbuser.credentials";
	private static final String LDAP_SERVER_ROOT = "enrole.ldapserver.root";
	private static final String TENANT_ID = "enrole.defaulttenant.id";
	/**
	 * Every lookup below reads from this one property file name through PropertiesManager.
	 */
	private static final String PROPERTY_FILE = "enrole";


	/**
	 * Initialize a <CODE>PlatformContext</CODE> through an <CODE>InitialPlatformContext</CODE>.
	 * The value will be read from the property file.
	 *
	 * @exception IOException - if an error occurred creating the initial context.
	 * @exception RemoteException - if there's a remote exception.
	 * @exception ApplicationException - if there's an application exception.
	 */
	public PlatformContext getPlatformContext() throws IOException,RemoteException,ApplicationException{
		PlatformContext platformCtx = null;

		/* 
		 * Initialize the PropertiesManager class
		 */
		PropertiesManager propertiesManager= PropertiesManager.gInstance();

		Hashtable env = new Hashtable();
		env.put(CONTEXT_FACTORY,  propertiesManager.getProperty(PROPERTY_FILE,CONTEXT_FACTORY));
		env.put(PLATFORM_URL, propertiesManager.getProperty(PROPERTY_FILE,PLATFORM_URL));

		env.put(PLATFORM_PRINCIPAL, propertiesManager.getProperty(PROPERTY_FILE,PLATFORM_PRINCIPAL));

		// This flag decides whether the credentials value read next is passed on as stored or
		// decrypted first.
		String isPwdEncrypted = propertiesManager.getProperty(PROPERTY_FILE,APPSERVER_PASSWORD_ENCRYPTED);
		String ebjCredentials=propertiesManager.getProperty(PROPERTY_FILE,PLATFORM_CREDENTIALS);

		// Only the text "true", in any letter case, counts as encrypted; any other value sends the
		// stored credentials unchanged.
		if (isPwdEncrypted.equalsIgnoreCase("true")) {
			EncryptionManager eManager = EncryptionManager.getInstance();
			// The decrypted value, not the stored text, becomes the credentials entry that
			// InitialPlatformContext receives.
			env.put(PLATFORM_CREDENTIALS, eManager.decrypt(ebjCredentials));
		} else {
			env.put(PLATFORM_CREDENTIALS, ebjCredentials);
		}

		// The context is built only after all four entries are in env, so every value must be read
		// and, if needed, decrypted before this point.
		platformCtx = new InitialPlatformContext(env);
		return platformCtx;
	}


	/**
	 * Retrieve the <CODE>DirectorySystem</CODE> object of the default tenant using the DirectorySystemSearch API, after checking
	 * that the AuthenticationObject belongs to a system administrator.
	 *
	 * @param signedToken - the AuthenticationObject extracted from the <CODE>LoginContext</CODE> subject.
	 * @throws AppProcessingException - if there is an error processing operation.
	 * @throws EnroleAuthorizationException - if the user does not have administrator rights in ITIM.
	 */
	public DirectorySystem getDirectoryObject (AuthenticationObject signedToken) throws AppProcessingException, EnroleAuthorizationException{
		DirectorySystemEntity dirSystemEntity;
		try {
			// The administrator check runs first, so a non-administrator gets
			// EnroleAuthorizationException before any tenant lookup.
			checkAuthorization(signedToken);
			PropertiesManager propertiesManager = PropertiesManager.gInstance();
			String tenantId = propertiesManager.getProperty(PROPERTY_FILE, TENANT_ID);
			// A tenant id with no matching entry raises ObjectNotFoundException, which is rethrown
			// below as AppProcessingException.
			dirSystemEntity = new DirectorySystemSearch().searchById(tenantId);
			// The cast requires the entry found by tenant id to hold a DirectorySystem; anything
			// else throws ClassCastException, which no catch here handles.
			return ((DirectorySystem) dirSystemEntity.getDirectoryObject());
		} catch (ObjectNotFoundException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelCommunicationException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		} catch (IOException e) {
			throw new AppProcessingException(e.getMessage(), e);
		}
	}


	/* 
	 * This method checks that the user is a system administrator
	 *
	 * @param ao - the AuthenticationObject extracted from the <CODE>LoginContext</CODE> subject.
	 * @throws AppProcessingException - if there is an error processing operation.
	 * @throws EnroleAuthorizationException - if the user does not have administrator rights in ITIM.
	 */
	private void checkAuthorization(AuthenticationObject ao) throws AppProcessingException, EnroleAuthorizationException {
		try {
			// The DN is rebuilt from the string form of the user DN before it is passed to
			// SystemUserSearch.
			DistinguishedName sysUserDN = new DistinguishedName(ao.getUserDN().toString());
			SystemUserEntity sysUserEntity = new SystemUserSearch().lookup(sysUserDN);
			// This exception is not caught in this method, so it reaches the caller unchanged,
			// while lookup failures are wrapped as AppProcessingException.
			if (!sysUserEntity.isSystemAdmin()) {
				throw (new EnroleAuthorizationException("Not an ITIM Administrator"));
			}
		} catch (ModelCommunicationException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelIntegrityException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		}
	}	



	/**
	 * This method performs the login to the ITIM using the platform context, userName and password and returns
	 * the LoginContext containing an authentication object.  LoginException may rise if the authentication 
	 * results in a reject.
	 *
	 * @param platformCtx - PlatformContext 
	 * @param user - the userid
	 * @param password - the password or credentials for the userid
	 * @throws LoginException - rise if the login fails. 
	 */
	public LoginContext login(PlatformContext platformCtx,String user, String password) throws LoginException{

		PlatformCallbackHandler handler = new PlatformCallbackHandler(user, password);
		handler.setPlatformContext(platformCtx);
		// The handler supplies the user, password and platform context to the login modules
		// configured under LOGIN_CONTEXT.
		LoginContext loginCtx = new  LoginContext(LOGIN_CONTEXT, handler); 
		// A rejected login throws LoginException, so this method returns only a context whose
		// login succeeded.
		loginCtx.login();
		return loginCtx;
	}


	/**
	 * In the main method, an instance of the <CODE>LdapUtil</CODE> is created and the <CODE>PlatformContext</CODE> object 
	 * is obtained by calling the getPlatformContext method. Once we have the <CODE>PlatformContext</CODE> object, we perform the authentication
	 * to obtain an <CODE>AuthenticationObject</CODE>. We pass the AuthenticationObject as parameter to get the DirectorySystem object, 
	 * which requires the caller to be a system administrator. Finally a DirectoryObjectEntity object is used to perform the update and the application terminates.
	 *
	 * @param args - the login username and password, and optionally true/false for the password reset by mail.
	 */
	public static void main(String args[])
	{
		try
		{
			// With fewer than two arguments, usage is printed and the program ends without
			// contacting the server.
			if(args.length<2)
			{
				System.out.println("****************************************************************");
				System.out.println("Invalid numbers of arguments");
				System.out.println("You need to pass in the login id and credentials of an ITIM Administrator");  
				System.out.println("true/false- True if you want the changed password to be reset and sent by mail ");
				System.out.println("else false for direct entry. A value of false will be assumed by default.");
				System.out.println("For e.g LdapUtil.cmd \"itim manager\" secret true"); 				
				System.out.println("****************************************************************");
				return;
			}
			String userName=args[0];
			String userPassword=args[1];
			// Without a third argument, LostPwdByMail is set to false.
			boolean isPasswordReset = false; 			
			if (args.length>2) {
				// Boolean parsing treats only "true", in any letter case, as true; any other text,
				// such as "yes", gives false.
				isPasswordReset = (new Boolean(args[2])).booleanValue();
			}
			LdapUtil ldapUtil = new LdapUtil();
			/* 
			 * Obtain the PlatformContext
			 */
			PlatformContext platformCtx = ldapUtil.getPlatformContext();
			/* 
			 * Perform the login 
			 */
			LoginContext loginCtx = ldapUtil.login(platformCtx, userName, userPassword);

			if (loginCtx != null) {
				/*
				 * Get the AuthenticationObject from LoginContext subject
				 */
				AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(loginCtx.getSubject());
				DirectorySystem dirSystem = ldapUtil.getDirectoryObject(signedToken);
				// This changes only the local object; nothing is stored until update() below.
				dirSystem.setLostPwdByMail(isPasswordReset);
				DirectoryObjectEntity tenantObjectEntity = new DirectoryObjectEntity(dirSystem);
				// This write happens only after the administrator check inside getDirectoryObject
				// has passed.
				tenantObjectEntity.update();
			} else {
				System.out.println("Failed to create Login Context."+"\n"+" Couldn't update the property.");
			}
		}
		catch (Exception e)
		{
			// Every failure, including a rejected login or a failed authorization, is reported
			// here by its message only, and main returns normally.
			System.err.println("An error occured: " + e.getMessage());
		}
	}
}
