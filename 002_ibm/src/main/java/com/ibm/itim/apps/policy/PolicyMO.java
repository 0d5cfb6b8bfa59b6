package com.ibm.itim.apps.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.impl.ManagedObjectImpl;
import com.ibm.itim.apps.impl.ManagedObjectImplHome;
import com.ibm.itim.apps.impl.PlatformContextImpl;
import com.ibm.itim.apps.impl.PlatformContextImplManager;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed Object for a policy.
 * 
 * @see ManagedObject
 */
public class PolicyMO implements ManagedObject{

	private static final String CLASS_NAME;
	
	static {

		CLASS_NAME = (PolicyMO.policyMOClass == null ?
				PolicyMO.policyMOClass = classForName("com.ibm.itim.apps.policy.PolicyMO") :
				PolicyMO.policyMOClass).getName();
	}

    private final static PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    private final static SystemLog messageLogger = SystemLog.getInstance();
    
    /**
     * The DN of the policy object represented by this managed object.
     */
    private DistinguishedName name;
	
    /**
     * The users security subject.
     */
    private Subject subject;
    
    /**
     * The platform object 
     */
    private PlatformContextImpl platform;

    private static final String COMMUNICATION_ERROR = "com.ibm.itim.apps.COMMUNICATION_ERROR";
    private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";
		
	/**
	 * Creates a Managed Object for a policy object that exists in the
	 * directory server.
	 * 
	 * @param platform the object containing method for platform implementation
	 * specific operations
	 * @param subject the Subject of the user for which a ManagedObject is being
	 * created
	 * @param name the dn of the policy object wrapped by this managed object.
	 */
	public PolicyMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.subject = subject;
        // Keeps the registered implementation matching the platform's ID instead of the reference
        // that was passed; a platform with an unregistered ID may leave this field null.
        this.platform = PlatformContextImplManager.getInstance().get(platform.getID());
		this.name = name;
	}


    public Subject getSubject() {
        return subject;
    }

    public PlatformContextImpl getPlatform() {
        return platform;
    }

    /**
     * @return Returns the name.
     */
    public DistinguishedName getDistinguishedName() {
        return name;
    }

	/**
	 * Obtain the organizational container for this policy.
	 * 
	 * @return The organizational container managed object for this policy.
	 * @throws RemoteException
	 * @throws ApplicationException 
	 * @throws AppProcessingException 
	 */
	public OrganizationalContainerMO getContainer() throws RemoteException, 
														   ApplicationException,
														   AppProcessingException {

    	// A new bean is created on each call and never removed here.
    	try {
    		
			ManagedObjectImplHome implHome = (ManagedObjectImplHome) 
				EJBFactory.getHome( "enroleejb.ManagedObjectImplHome", 
									( managedObjectImplHomeClass == null ?
											managedObjectImplHomeClass = classForName("com.ibm.itim.apps.impl.ManagedObjectImplHome") :
											managedObjectImplHomeClass ));			
			ManagedObjectImpl impl = implHome.create();

			Collection parents = impl.resolveRelationship(getUser(), name, "parent", getClass().getName());
			
			// Takes the first resolved DN; an empty result throws ArrayIndexOutOfBoundsException,
			// which none of the catch blocks below handle.
			DistinguishedName parentDN = (DistinguishedName) parents.toArray()[0];
						
    		return new OrganizationalContainerMO(platform, subject, parentDN);
			
		} catch ( RemoteException e) {
			traceLogger.exception( Level.DEBUG_MIN,
	                   			   CLASS_NAME,
	                               "getContainer",
	                               e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                              					    "getContainer",
	                              					   e );
            // The message key records the failure type: communication failures are kept separate
            // from home lookup and bean creation failures.
            throw new AppProcessingException(COMMUNICATION_ERROR, e);
		} catch ( CreateException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
	                   			   CLASS_NAME,
	                               "getContainer",
	                               e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                              					    "getContainer",
	                              					   e );
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		} catch ( NamingException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
                    			   CLASS_NAME,
                    			   "getContainer",
                    			   e);
			StandardExceptionParameters.logException( CLASS_NAME,
                    							  "getContainer",
                    							   e );
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}
	
	/**
	 * Obtain the organization for this policy.
	 * 
	 * @return The organization managed object for this policy.
	 * @throws RemoteException
	 * @throws ApplicationException 
	 * @throws AppProcessingException 
	 */
	public OrganizationalContainerMO getOrganization() throws RemoteException, 
															  ApplicationException,
															  AppProcessingException {

    	try {
    		
			ManagedObjectImplHome implHome = (ManagedObjectImplHome) 
				EJBFactory.getHome( "enroleejb.ManagedObjectImplHome", 
									( managedObjectImplHomeClass == null ?
											managedObjectImplHomeClass = classForName("com.ibm.itim.apps.impl.ManagedObjectImplHome") :
											managedObjectImplHomeClass ));			
			ManagedObjectImpl impl = implHome.create();

			Collection organizations = impl.resolveRelationship(getUser(), name, "organization", getClass().getName());
						
			// The same assumption as getContainer applies: at least one organization DN must come
			// back.
			DistinguishedName organizationDN = (DistinguishedName) organizations.toArray()[0];
			
    		return new OrganizationalContainerMO(platform, subject, organizationDN);
			
		} catch ( RemoteException e) {
			traceLogger.exception( Level.DEBUG_MIN,
							   	   CLASS_NAME,
	                               "getOrganization",
	                               e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                              					  "getOrganization",
	                              					  e );
            throw new AppProcessingException(COMMUNICATION_ERROR, e);
		} catch ( CreateException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
					   			   CLASS_NAME,
	                               "getOrganization",
	                               e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                              					  "getOrganization",
	                              					  e );
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		} catch ( NamingException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
                    			   CLASS_NAME,
                    			   "getOrganization",
                    			   e);
			StandardExceptionParameters.logException( CLASS_NAME,
                    							 "getOrganization",
                    							 e );
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}
	
	/**
	 * Extracts the authentication object from the the subject
	 * @return the authentication object
	 */
	private AuthenticationObject getAuthenticationObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
	
    /**
     * Returns the DN of the currently logged in user that has been attached
     * to the users Subject.
     * 
     * @return the DN of the current user
     * @throws ApplicationException if no platform principal is attached to the subject
     */
    protected DistinguishedName getUser() throws ApplicationException {
        // Returns the DN of the principal attached to the subject; when no principal is present it
        // is refused as not allowed, since the user cannot be identified.
        PlatformPrincipal pp = PlatformPrincipal.getPrincipal(subject);
        if (pp == null) {
            throw new ApplicationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
        }
        // A fresh DistinguishedName is built from the principal's name on each call.
        return new DistinguishedName(pp.getName());
    }
    
    // Class references, resolved on first use.
    static Class policyMOClass;
    static Class managedObjectImplHomeClass;
	
    /**
     * Turns the checked ClassNotFoundException into an Error, so callers, including static
     * initializers, need no try block.
     */
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
