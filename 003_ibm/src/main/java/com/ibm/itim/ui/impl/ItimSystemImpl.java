/*
 * Answers UI queries about the identity server for one servlet session. System properties come
 * from a SystemHelper, and the password-synch flag comes from a tenant properties EJB obtained
 * through EJBReferenceFactory. The ITIM service is looked up through ServiceManager, and wrapper
 * objects are built for challenge/response settings, the form designer and the default
 * provisioning policy. Every call works from the session given at construction. Server-side
 * failures are logged at SEVERE and rethrown as ITIMUIException carrying a message key such as
 * ERROR_COMMUNICATION.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.apps.provisioning.ServiceManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ChallengeResponseSettings;
import com.ibm.itim.ui.api.FormDesigner;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.ui.impl.helper.SystemHelper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * An implementation of ItimSystem based on local EJB calls to retrieve information from application server.
 */
public class ItimSystemImpl
    implements ItimSystem{
    private static final String copyright = 
        "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final String ENROLE_PROPERTIES = "enrole";
    private static final String DEFAULT_TENANT_PROPERTY =
        "enrole.defaulttenant.id";
    
    /** Logger for logging function calls for debug and error purposes. */
    private static final Logger logger = 
        Logger.getLogger( ItimSystemImpl.class.getPackage().getName() );

    /** The servlet session is needed for the JAAS subject and for accessing the EJB references. */
    private HttpSession session_;
    
    /** A helper to instantiate and return EJB References. */
    private EJBReferenceFactory ejbReferenceFactory_;
    
    /** Provides the platform context for server calls. */
    private ServerConnectionHelper connectionHelper = null;
    private AbstractITIMManagerFactory factory = null;
    private SystemHelper systemHelper = null;


    /** Constructs a new representation of the ITIM Server attached to the specified session. */
    public ItimSystemImpl(HttpSession session) {
        session_ = session;
        ejbReferenceFactory_ = new EJBReferenceFactory(session);
        connectionHelper = new ServerConnectionHelper();
        // The default constructor takes the process-wide manager factory from
        // AbstractITIMManagerFactory.getFactory() and creates its own ServerConnectionHelper.
        factory = AbstractITIMManagerFactory.getFactory();
        systemHelper = new SystemHelper(session_);
    }

    /** Constructs a new representation of the ITIM Server attached to the specified session, using the provided connection helper and factory. */
    public ItimSystemImpl(HttpSession session, ServerConnectionHelper connectionHelper, AbstractITIMManagerFactory factory) {
        session_ = session;
        ejbReferenceFactory_ = new EJBReferenceFactory(session);
        // Both injected collaborators are stored as given. getItimService calls connectionHelper
        // for its platform context, so passing a null helper makes that method throw
        // NullPointerException.
        this.connectionHelper = connectionHelper;
        this.factory = factory;
        systemHelper = new SystemHelper(session_);
    }
    
    public SystemProperties getSystemProperties() throws ITIMUIException {
        return systemHelper.getSystemProperties();
    }

    /** 
     * Fetches information about the ITIM Server. 
     * @param key The name of the property to fetch.
     */
    public String getSystemProperty(String key) throws ITIMUIException {
        String propValue = null;

        // PASSWORD_SYNCH_ENABLED is the only key recognized, and any other key yields null. A null
        // key throws NullPointerException because equals is called on it. The server's Boolean
        // becomes "true" or "false", and a null answer from the server stays null.
        if(key.equals("PASSWORD_SYNCH_ENABLED")) {
            Boolean value = isPasswordSynchEnabled();
            if (value != null)
                propValue = value.toString();
        }
        
        return propValue;
    }

    /**
     * Uses the same key handling as the session-based overload, but the caller supplies the user
     * ID, password and tenant ID. The tenant bean is queried with these values instead of the
     * session's authentication object. Unknown keys and a null server answer both return null.
     */
    public String getSystemProperty(String key, String userId, String password, String tenantId)
    throws ITIMUIException {
        if(key.equals("PASSWORD_SYNCH_ENABLED")) {
            Boolean value = isPasswordSynchEnabled(userId, password, tenantId);
            if (value != null)
                return value.toString();
        }
        else
            return null;        

        return null;
        
    }
    
    /**
     * Retrieves challenge response settings.
     */
    public ChallengeResponseSettings getChallengeResponseSettings() throws ITIMUIException {
        ChallengeResponseSettings settings = new ChallengeResponseSettingsImpl(session_);
        // init is called before returning, so callers always receive settings that have already
        // been loaded.
        settings.init();
        return settings;
    }
    
    public Service getItimService() throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        // The organization DN is read from the session's authentication object under the "org_dn"
        // property. If that property holds another type, the cast throws ClassCastException.
        DistinguishedName orgDN = (DistinguishedName)authObj.getProperty("org_dn");

        Subject subject = ServerCallUtils.getJaasSubject(session_);
        try {
            PlatformContext platform = connectionHelper.getPlatformContext();
            ServiceManager serviceManager = new ServiceManager(platform, subject);
            OrganizationalContainerMO containerMO = 
                new OrganizationalContainerMO(platform, subject, orgDN);
            // Searches the session user's organization for services with the "ITIMService"
            // profile, using "*" as the name filter. Only the first element of the result is used.
            // An empty collection makes next() throw NoSuchElementException, which the catch
            // clauses do not convert to ITIMUIException.
            Collection serviceMOs = serviceManager.getServices(containerMO, "ITIMService", "*");
            ServiceMO serviceMO = (ServiceMO)serviceMOs.iterator().next();
            // The returned Service wraps the service's data object together with this session.
            return new ServiceImpl(session_, serviceMO.getData());
        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }
    
    /**
     * Session-based check. The tenant DN is taken from the authentication object stored in the
     * session, and that object also authorizes the call to the tenant properties bean. The bean's
     * Boolean is returned unchanged and may be null.
     */
    private Boolean isPasswordSynchEnabled() throws ITIMUIException {
        Boolean isEnabled = null;
        TenantPropertiesManager tenantPropsManager = null;
        try {
            tenantPropsManager = ejbReferenceFactory_.getTenantPropertiesManager();            
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            String tenantDN = authObj.getTenantDN().getAsString();
            
            isEnabled = tenantPropsManager.isPasswordSynchEnabled(authObj, tenantDN);
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
        } catch (AppProcessingException e) {
            logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
        } finally {
            // release the EJB reference, ignoring any failure
            if (tenantPropsManager != null)
                try {
                    // Runs in finally, so the bean reference is released after both success and
                    // failure. Any error from remove is swallowed so it cannot replace the result
                    // or the ITIMUIException already being thrown.
                    tenantPropsManager.remove();
                } catch (Throwable t) {}
        }
        
        logger.finest("Password synch enabled: " + isEnabled);
        return isEnabled;
    }
    
    /**
     * Credential-based check for callers without an authenticated session. The user ID, password
     * and tenant ID go straight to the tenant properties bean. Error handling and bean release
     * follow the session-based overload.
     */
    private Boolean isPasswordSynchEnabled(String userId, String password, String tenantId)
    throws ITIMUIException {
        Boolean isEnabled = null;
        TenantPropertiesManager tenantPropsManager = null;
        
        try {
            tenantPropsManager = ejbReferenceFactory_.getTenantPropertiesManager();
            isEnabled = tenantPropsManager.isPasswordSynchEnabled(userId, password, tenantId);
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
        } catch (AppProcessingException e) {
            logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            throw new ITIMUIException("ERROR_ACCESSING_PROPERTY", e);
        } finally {
            // release the EJB reference, ignoring any failure
            if (tenantPropsManager != null)
                try {
                    tenantPropsManager.remove();
                } catch (Throwable t) {}
        }

        logger.finest("Password synch enabled: " + isEnabled);
        return isEnabled;
    }
    
    public FormDesigner getFormDesigner(Locale locale) throws ITIMUIException {
        // The form designer receives only the locale and the session ID, not the session itself. A
        // new instance is created on each call.
        return new FormDesignerImpl(locale, session_.getId());
    }
    
    public ProvisioningPolicy getDefaultProvisioningPolicy() throws ITIMUIException {
        // Each call builds a new default provisioning policy wrapper bound to this session.
        return new ProvisioningPolicyImpl(session_);
    }
}
