/*
 * Reads and writes the tenant's directory-system properties through a tenant properties manager,
 * acting as the user whose authentication object is stored in the HTTP session. Both methods get
 * the manager from a factory built once from that session, fetch the authentication object, and
 * scope the call to the tenant DN it carries. Any exception along the way is logged at SEVERE and
 * rethrown as an ITIMUIException with the communication error key.
 */
package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.SystemPropertiesImpl;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Helper class to perform system properties access operations.
 */
public class SystemHelper {

	private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
	private static Logger log = Logger
			.getLogger(SystemHelper.class.getPackage().getName());
    
	private HttpSession session;
	private EJBReferenceFactory ejbReferenceFactory; 
	
	/**
	 * One EJB reference factory is built from this session and reused for every call on this
	 * helper.
	 */
	public SystemHelper(HttpSession session) {
		this.session = session;
		this.ejbReferenceFactory = new EJBReferenceFactory(session);
	}
	
    public SystemProperties getSystemProperties()
            throws ITIMUIException {                
        try {
			TenantPropertiesManager tenantPropsManager =
				ejbReferenceFactory.getTenantPropertiesManager();
			
			AuthenticationObject authObject = ServerCallUtils
					.getAuthenticationObject(session);
			
			// The tenant DN is passed here as a string, while setSystemProperties passes the
			// DistinguishedName object itself.
			DirectorySystem dirSystem =
					tenantPropsManager.getDirectorySystem(
                           authObject, 
                           authObject.getTenantDN().getAsString());
			
            // The returned properties keep the session as well as the fetched directory system.
            return new SystemPropertiesImpl(session, dirSystem);
        }
        catch (Exception e) {
            log.log(Level.SEVERE, "Error fetching SystemProperties from ITIM Server", e);

            // The original exception is handed on with the message key, so callers see one error
            // code whatever the cause.
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }       
    }
    
    public void setSystemProperties(DirectorySystem dirSystem)
    		throws ITIMUIException {                
        try {
			TenantPropertiesManager tenantPropsManager =
				ejbReferenceFactory.getTenantPropertiesManager();

			AuthenticationObject authObject = ServerCallUtils
						.getAuthenticationObject(session);

			// The given directory system is stored under the tenant of the session's user.
			tenantPropsManager.setProperties(
									authObject, 
									authObject.getTenantDN(), dirSystem);
        }
        catch (Exception e) {
            log.log(Level.SEVERE, "Error setting SystemProperties from ITIM Server", e);

            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }       
    }
}
