package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * A lightweight account built only from values already known at construction. Most write and owner
 * operations throw UnsupportedOperationException; only the fields given to the constructor, plus a
 * server lookup in getAccount, are available.
 */
public class LiteAccountImpl implements Account, DetailedAccount {
	
	private static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/** Static LOGGER used for debugging and error logging */
	private static Logger LOGGER = Logger.getLogger( LiteAccountImpl.class.getPackage().getName() );
	
	/** Internal reference to the current user session */
	private HttpSession _session;
	
	/** Helper class to locate server components */
	private EJBReferenceFactory _ejbReferenceFactory;
	
	/** Distinguished name of the account */
	private DistinguishedName _dn = null;
	
	/** Distinguished name of the account owner */
	private DistinguishedName _ownerDN = null;
	
	/** Distinguished name of the account's hosting service */
	private DistinguishedName _serviceDN = null;
	
	/** The user ID of the account */
	private String _userId = null;
	
	/** The name of the account's hosting service */
	private String _serviceName = null;
    
    /** The service profile of the account's hosting service */
    private String _profileName = null;
    
    /** The status of the account; 0 means active */
	private int _status = 0;
	
	/**
	 * Constructor for the account.
	 * 
	 * @param accountDN Distinguished name of the account
	 * @param ownerDN Distinguished name of the account owner
	 * @param serviceDN Distinguished name of the account's hosting service
	 * @param userId The user ID of the account
	 * @param serviceName The name of the account's hosting service
	 * @param profileName The service profile of the account's hosting service
	 * @param status The status of the account
	 */
	public LiteAccountImpl(HttpSession session, DistinguishedName accountDN, DistinguishedName ownerDN, DistinguishedName serviceDN, String userId, String serviceName, String profileName, int status) {
		_session = session;
		_dn = accountDN;
		_ownerDN = ownerDN;
		_serviceDN = serviceDN;
		_userId = userId;
		_serviceName = serviceName;
        _profileName = profileName;
		_status = status;
		// The reference factory is kept for this session, though no method shown uses it.
		_ejbReferenceFactory = new EJBReferenceFactory(session);
	}

	/**
	 * Not supported
	 */
	public Object getAttribute(String name) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void setAttribute(String name, Object value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void removeAttribute(String name) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void setPassword(String password) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public boolean hasPassword() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the service profile name
	 */
	public String getProfileName() {
		return (_profileName);
	}

	/**
	 * Not supported
	 */
	public void create(Service service, Person person) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void update(
			Collection attributeValues,
			Map attributePermissionMap) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Return the account's managed object
	 * 
	 * @return The AccountMO for this account
	 * @throws ITIMUIException
	 */
	protected AccountMO getAccountMO() throws ITIMUIException {
		// A new managed object is built on every call, so the data is read fresh from the server
		// each time.
		AccountMO accountMO = null;
		
		try {
			// The platform context comes from the static helper here, not from a per-instance
			// connection helper.
			PlatformContext platform = ServerCallUtils.getPlatformContext();
			Subject subject = ServerCallUtils.getJaasSubject(_session);
			
			accountMO = new AccountMO( platform, subject, _dn );
		}
		catch(ApplicationException e) {
			LOGGER.log( Level.SEVERE, "ERROR_GETTING_PLATFORM ", e);
    		throw new ITIMUIException("ERROR_GETTING_PLATFORM ",e);			
		}
		catch(RemoteException e) {
			LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION",e);
		}
		
		return accountMO;
	}

	/**
	 * Not supported
	 */
	public void delete() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void suspend() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void restore() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void restore(String password) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public boolean updateAccountPassword(String password) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the user ID of the account
	 */
	public String getUserId() {
		return (_userId);
	}

	/**
	 * Returns the name of the account's hosting Service
	 */
	public String getServiceName() throws ITIMUIException {
		String serviceName = null;
		
		// The built-in account for the identity system's own service is shown under a translated
		// "personal password" label instead of its stored service name.
		if(isITIMAccount()) {
			// The locale is read from the session attribute "browserLocale", so the text follows
			// the browser language that was stored there.
			Locale locale = (Locale)_session.getAttribute("browserLocale");
			serviceName = NLSUtils.getText(locale, "PERSONAL_PASSWORD");
		}
		else {
			serviceName = _serviceName;
		}
		
		return(serviceName);
	}

	/**
	 * Returns the Service to which this account belongs
	 */
	public Service getService() throws ITIMUIException {
        
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        // The cast assumes the factory's search instance also implements DetailedSearch; if it
        // does not, a ClassCastException is thrown.
        DetailedSearch search = (DetailedSearch) factory.getSearchInstance(_session);

		Service service = search.getServiceByDNStr(_serviceDN.toString());
        return(service);
	}
	
	/**
	 * Return whether ITIM is the hosting service of this account
	 */
	public boolean isITIMAccount() {
        // Throws NullPointerException if the account was built without a profile name.
        return (_profileName
            .equals(SystemUser.PROFILE_NAME));
	}
	
	public String getServiceProfileName() {
		return(_profileName);
	}

	/**
	 * Not supported
	 */
	public Person getOwner() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
	   
	/**
	 * Not supported
	 */ 
    public boolean hasOwner() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public boolean hasSameOwner(Account otherAccount) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void setOwner(Person owner) throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 */
	public void orphan() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns whether the account is active
	 */
	public boolean isActive() {
		// Status 0 means active; every other value counts as inactive.
		return(_status == 0);
	}

	/**
	 * Returns the distinguished name of the account
	 */
	public String getDN() {
		// The account DN uses getAsString here, while the service and owner DNs below use
		// toString; equals and hashCode rely on the getAsString form.
		return(_dn.getAsString());
	}
	
    /**
     * Returns the distinguished name of the account's Service
     */
	public String getServiceDN() {
		return(_serviceDN.toString());
	}
	
    /**
     * Returns the distinguished name of the account's Owner
     */
	public String getOwnerDN() {
		return(_ownerDN.toString());
	}

    public boolean isPasswordRequiredOnRestore() throws ITIMUIException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns the underlying data object of this account
     */
	public com.ibm.itim.dataservices.model.domain.Account getAccount() throws ITIMUIException {
		try {
			// getAccountMO turns its own failures into ITIMUIException, so the catches below only
			// cover the getData call.
			AccountMO mo = getAccountMO();
			return( mo.getData() );
		}
		catch(RemoteException e) {
			LOGGER.log( Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION",e);			
		}
		catch(ApplicationException e) {
			LOGGER.log( Level.SEVERE, "ERROR_ACCOUNT_RETRIEVE", e);
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE",e);			
		}		
	}

	/**
	 * Determines whether two accounts are the same account
	 */
	public boolean equals(Object obj) {
		boolean equal = false;
		
		if(obj instanceof LiteAccountImpl) {
			// Two accounts are equal when their DN strings match exactly; the other fields are not
			// compared, and the match is case-sensitive string equality.
			equal = getDN().equals(((LiteAccountImpl)obj).getDN());
		}
		
		return(equal);
	}

	/**
	 * Allows participation in hashing algorithm
	 */
	public int hashCode() {
		// The hash uses the same DN string as equals, so equal accounts always hash alike; a null
		// DN throws NullPointerException.
		return(_dn.getAsString().hashCode());
	}
	
    /**
     * Not supported
     */
	public void refresh() throws ITIMUIException {
		throw new UnsupportedOperationException();
	}
}
