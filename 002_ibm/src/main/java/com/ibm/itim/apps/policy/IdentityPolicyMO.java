package com.ibm.itim.apps.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.impl.ManagedObjectImpl;
import com.ibm.itim.apps.impl.ManagedObjectImplHome;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Managed object for an identity policy.
 * 
 * @see ManagedObject
 */
public class IdentityPolicyMO extends PolicyMO{

	/**
	 * Assigned once in the static block below; traceLogger depends on it, so the block must stay
	 * ahead of the logger fields.
	 */
	private static final String CLASS_NAME;
	
	static {

		// Caches the Class in a static field so the lookup runs only on first use; a missing class
		// surfaces as NoClassDefFoundError.
		CLASS_NAME = (IdentityPolicyMO.identityPolicyMOClass == null ?
				IdentityPolicyMO.identityPolicyMOClass = classForName("com.ibm.itim.apps.policy.IdentityPolicyMO") :
				IdentityPolicyMO.identityPolicyMOClass).getName();
	}

    /**
     * Static initializers run in textual order, so CLASS_NAME is already set here.
     */
    private final static PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    private final static SystemLog messageLogger = SystemLog.getInstance();
	
    private static final String COMMUNICATION_ERROR = "com.ibm.itim.apps.COMMUNICATION_ERROR";
    private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";
		
	/**
	 * Creates a Managed Object for an identity policy object that exists in the
	 * directory server.
	 * 
	 * @param platform the object containing method for platform implementation
	 * specific operations
	 * @param subject the Subject of the user for which a ManagedObject is being
	 * created
	 * @param name the dn of the policy object wrapped by this managed object.
	 */
	public IdentityPolicyMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		super(platform, subject, name);
	}
	
	/**
	 * Retrieves the values from the directory server for this identity policy object.
	 * 
	 * @return the IdentityPolicy object filled with attribute values from
	 * the directory server
	 * @throws ApplicationException 
	 * @throws RemoteException 
	 */
	public IdentityPolicy getData() throws RemoteException, 
										   ApplicationException,
										   AppProcessingException {

    	// Each call creates a new session bean; it is not reused between calls.
    	try {
    		
			ManagedObjectImplHome implHome = (ManagedObjectImplHome) 
				EJBFactory.getHome( "enroleejb.ManagedObjectImplHome", 
									( managedObjectImplHomeClass == null ?
											managedObjectImplHomeClass = classForName("com.ibm.itim.apps.impl.ManagedObjectImplHome") :
												managedObjectImplHomeClass));			
			ManagedObjectImpl impl = implHome.create();

			// Passes the runtime class name, so a subclass asks for data of its own type; the
			// result is cast to IdentityPolicy and fails if another type comes back.
			return (IdentityPolicy) impl.getData(getUser(), getDistinguishedName(), getClass().getName());
		} catch ( RemoteException e) {
			traceLogger.exception( Level.DEBUG_MIN,
	                    CLASS_NAME,
	                    "getData",
	                    e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                                                  "getData",
	                                                  e );
	        // Every failure is logged twice, to trace and to the standard exception log, then
	        // wrapped with a message key so callers see a single exception type.
	        throw new AppProcessingException(COMMUNICATION_ERROR, e);
		} catch ( CreateException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
	                   			   CLASS_NAME,
	                               "getData",
	                               e);
	        StandardExceptionParameters.logException( CLASS_NAME,
	                              					  "getData",
	                              					   e );
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		} catch ( NamingException e ) {
			traceLogger.exception( Level.DEBUG_MIN,
                    			   CLASS_NAME,
                    			   "getData",
                    			   e);
			StandardExceptionParameters.logException( CLASS_NAME,
										 			  "getData",
	                												 e );
            // A failed JNDI lookup of the home is reported the same way as a failed bean creation.
            throw new AppProcessingException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Obtain the organizational container for this identity policy.
	 * 
	 * @return The organizational container managed object for this identity policy.
	 * @throws RemoteException
	 * @throws ApplicationException 
	 * @throws AuthorizationException 
	 */
	public OrganizationalContainerMO getContainer() throws 
														   RemoteException,
														   ApplicationException,
														   AuthorizationException {
		
		return getContainerRelationship("parent");

	}
	
    /**
     * Obtain the organization for this identity policy.
     * 
     * @return The organization managed object for this identity policy.
     * @throws RemoteException
     * @throws ApplicationException 
     * @throws AuthorizationException 
     */
    public OrganizationalContainerMO getOrganization() throws RemoteException,
                                                   			  ApplicationException,
                                                   			  AuthorizationException {

        return getContainerRelationship("organization");

    }
    
    /**
     * Resolve the container relationship with the specified name.
     * 
     * @param relationship The relationship to resolve.
     * @return The organizational container managed object, with a null DN if the
     * relationship resolves to nothing.
     * @throws RemoteException
     * @throws ApplicationException 
     * @throws AuthorizationException 
     */
    private OrganizationalContainerMO getContainerRelationship(String relationship) throws RemoteException,
												   			  ApplicationException,
												   			  AuthorizationException {
        
        // Unlike the superclass, this lookup runs under the platform subject through doAs and
        // obtains the home from the platform EJB cache.
        try {
            AuthenticationObject authObj = getAuthenticationObj();
            DistinguishedName policyDName = getDistinguishedName();
            String className = getClass().getName();
            // The anonymous action can only capture final locals, so the argument is copied here.
            final String relation = relationship;

        	Collection parents = (Collection)
	            getPlatform().doAs(getPlatform().getSubject(), new PrivilegedExceptionAction() {

	                public Object run() throws Exception {

	        			ManagedObjectImplHome implHome = (ManagedObjectImplHome) 
	        				getPlatform().getEJBCache().getHome( "enroleejb.ManagedObjectImplHome",
	        							( managedObjectImplHomeClass == null ?
	        									managedObjectImplHomeClass = classForName("com.ibm.itim.apps.impl.ManagedObjectImplHome") :
	        										managedObjectImplHomeClass));

						ManagedObjectImpl impl = null;
						try
						{
		        			impl = implHome.create();
							// Calls on the bean are serialized on its instance.
							synchronized( impl ) {
								return impl.resolveRelationship(authObj, policyDName, relation, className);
							}
						} finally {
							try
							{
								if ( impl != null ) {
									impl.remove();
								}
							} catch ( RemoteException e )
							{
								;
							}
						}
					}
	            });
        	
        	DistinguishedName parentDN = null;
        	// Only the first DN is used; an empty or null result leaves parentDN null, and a
        	// container MO with a null DN is still returned rather than an exception.
        	if(parents != null && !parents.equals("")){
        		
        		Iterator iter = parents.iterator();
        		     		
        		if( iter.hasNext() ) {
        			parentDN = (DistinguishedName) iter.next();	
        		}
        	}
    		return new OrganizationalContainerMO(getPlatform(), getSubject(), parentDN);
    		
        } catch (PrivilegedActionException pe) {
            // Unwraps the checked exception thrown inside run; only CreateException keeps its
            // cause, and the rest are rethrown with just their message.
            Exception e = pe.getException();

            if (e instanceof CreateException){
                throw new ApplicationException("com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR", e);
            }
            else{
                throw new ApplicationException(e.getMessage());
            }
        }
    }
    
	/**
	 * Extracts the authentication object from the the subject
	 * @return the authentication object
	 */
	private AuthenticationObject getAuthenticationObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(getSubject());
	}
	
    
    // Class references, resolved on first use.
    static Class identityPolicyMOClass;
    static Class managedObjectImplHomeClass;
	
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }    
}
