package com.ibm.itim.apps.ejb.recon;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.formViewer.FormHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.recon.ReconUnitData;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ReconciliationEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.remoteservices.ejb.mediation.Connector;
import com.ibm.itim.remoteservices.ejb.mediation.ConnectorFactory;
import com.ibm.itim.remoteservices.ejb.mediation.IReconCompleteCallback;
import com.ibm.itim.remoteservices.ejb.mediation.ReconciliationDAO;
import com.ibm.itim.remoteservices.ejb.mediation.ReconciliationDAOFactory;
import com.ibm.itim.remoteservices.ejb.mediation.ReconciliationInitiator;
import com.ibm.itim.remoteservices.ejb.reconciliation.AvailableReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Session Bean implementation class for enrole ui to access recon related operations.
 */
public class ReconManagerBean extends SessionBeanBase {
    private static final String CLASS_NAME = ReconManagerBean.class.getName();

    private static final PDLogger traceLogger;
    static {
        traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    }

    private SystemLog messageLogger = SystemLog.getInstance();

    /**
     * Creates the bean.
     */
    public void ejbCreate() {}

    /**
     * Common method to retrieve the ReconciliationUnit's from the ITIM Server.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @return a collection of <code>ReconciliationUnit</code> objects. This collection could be empty.
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public Collection /* ReconciliationUnit */ getReconUnits(AuthenticationObject signedToken,
            String resourceDN) throws RemoteException, ApplicationException,
            RemoteServicesException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permission = new ArrayList(1);
        permission.add("search");
        checkUserAuthorizationByDN(userDN.toString(), resourceDN, permission);

        try {
            ReconciliationDAOFactory factory = new ReconciliationDAOFactory();
            ReconciliationDAO reconciliationDAO = factory
                    .getReconciliationDAO(new DistinguishedName(
                            resourceDN));
            return reconciliationDAO.getReconUnits();
        } catch (ModelCommunicationException e) {
            this.traceException("getReconUnits", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("getReconUnits", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Common method to retrieve a collection of <code>ReconUnitData</code> from the ITIM Server.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @return a collection of <code>ReconUnitData</code> objects. This collection could be empty.
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public Collection /* ReconUnitData */ getReconUnitDataCollection(AuthenticationObject signedToken,
            String resourceDN) throws RemoteException, ApplicationException,
            RemoteServicesException {
        Collection result = new ArrayList(0);

        Collection reconUnits = getReconUnits(signedToken, resourceDN);
        if (reconUnits != null) {
            Iterator it = reconUnits.iterator();
            while (it.hasNext()) {
                ReconciliationUnit reconUnit = (ReconciliationUnit) it.next();

                if (reconUnit != null) {
                    ReconUnitData reconData = reconUnit.getReconUnitData();
                    result.add(reconData);
                }
            }

            return result;
        }
        return result;
    }

    /**
     * Common method to add a new ReconUnitData to the ITIM Database.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of the service
     * @param reconUnitData the recon unit data to add; nothing is added when null
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public void addReconUnitData(AuthenticationObject signedToken, String resourceDN,
            ReconUnitData reconUnitData, IReconCompleteCallback reconCompleteCallback)
            throws RemoteException, ApplicationException, RemoteServicesException {

        try {
            // Verify signature
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            ArrayList permissions = new ArrayList(2);
            permissions.add("search");
            permissions.add("reconcile");
            checkUserAuthorizationByDN(userDN.toString(), resourceDN, permissions);

            ReconciliationDAOFactory factory = new ReconciliationDAOFactory();
            ReconciliationDAO reconciliationDAO = factory
                    .getReconciliationDAO(new DistinguishedName(
                            resourceDN));
            if (reconUnitData != null) {
                reconciliationDAO.addReconciliationUnit(
                        new ReconciliationUnit(reconUnitData), reconCompleteCallback);
            }

            // Audit logging
            auditSetReconUnitsEvent(signedToken, new DistinguishedName(resourceDN));

        } catch (ModelCommunicationException e) {
            this.traceException("addReconUnitData", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("addReconUnitData", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Common method to store ReconciliationUnit's into the ITIM Database.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @param reconUnits a non-null collection of recon units
     * @throws RemoteException
     * @throws RemoteServicesException
     * @throws ApplicationException
     */
    public void setReconUnits(AuthenticationObject signedToken, String resourceDN,
            Collection /* ReconciliationUnit */ reconUnits) throws RemoteException,
            RemoteServicesException, ApplicationException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        setReconUnits(userDN, resourceDN, reconUnits);

        // Audit logging
        auditSetReconUnitsEvent(signedToken, new DistinguishedName(resourceDN));
    }

    /**
     * Common method to store a collection of ReconUnitData's to the ITIM Database. Units without
     * recon query attributes get all available reconciliation attributes of the service.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @param reconUnitData a collection of recon unit data; nothing is stored when null
     * @throws AppProcessingException
     * @throws ApplicationException
     * @throws RemoteServicesException
     * @throws RemoteException
     */
    public void setReconUnitDataCollection(AuthenticationObject signedToken, String resourceDN,
            Collection /* ReconUnitData */ reconUnitData) throws RemoteException,
            RemoteServicesException, ApplicationException, AppProcessingException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        if (reconUnitData != null) {
            ArrayList /* ReconciliationUnit */ reconUnits = new ArrayList(0);

            Collection allReconAttrs = null;

            Iterator it = reconUnitData.iterator();
            while (it.hasNext()) {
                ReconUnitData rud = (ReconUnitData) it.next();

                if (rud != null) {
                    // If the ReconUnitData contains no Recon Query Attributes, then retrieve the
                    // list of all available attributes
                    Collection reconAttributes = rud.getReconQueryAttributes();
                    if (reconAttributes == null || reconAttributes.isEmpty()) {
                        if (allReconAttrs == null) {
                            ReconciliationAttributes ra = getAvailableReconciliationAttributes(new DistinguishedName(
                                    resourceDN));
                            if (ra != null) {
                                allReconAttrs = new ArrayList();
                                allReconAttrs.addAll(ra.values());
                            }
                        }

                        if (allReconAttrs != null) rud.setReconQueryAttributes(allReconAttrs);
                    }

                    reconUnits.add(new ReconciliationUnit(rud));
                }
            }
            setReconUnits(userDN, resourceDN, reconUnits);

            // Audit logging
            this.auditSetReconUnitsEvent(signedToken, new DistinguishedName(resourceDN));
        }
    }

    /**
     * Common method to remove ReconUnitData from the ITIM Server.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @param reconUnitData the ReconUnitData object to remove; nothing is removed when null
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public void removeReconUnitData(AuthenticationObject signedToken, String resourceDN,
            ReconUnitData reconUnitData) throws RemoteException, ApplicationException,
            RemoteServicesException {

        try {
            // Verify signature
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            ArrayList permissions = new ArrayList(2);
            permissions.add("search");
            permissions.add("reconcile");
            checkUserAuthorizationByDN(userDN.toString(), resourceDN, permissions);

            ReconciliationDAOFactory factory = new ReconciliationDAOFactory();
            ReconciliationDAO reconciliationDAO = factory
                    .getReconciliationDAO(new DistinguishedName(
                            resourceDN));
            if (reconUnitData != null) {
                reconciliationDAO.removeReconciliationUnit((new ReconciliationUnit(reconUnitData)));
            }

            // Audit logging
            auditSetReconUnitsEvent(signedToken, new DistinguishedName(resourceDN));

        } catch (ModelCommunicationException e) {
            this.traceException("removeReconUnitData", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("removeReconUnitData", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    private void auditSetReconUnitsEvent(AuthenticationObject signedToken,
            DistinguishedName serviceDN) {

        String[] params;

        String serviceName = null;

        try {
            if (AuditLog.isEventAuditable("Reconciliation", "SetReconUnit")) {

                ServiceSearch serSearch = new ServiceSearch();
                ServiceEntity serviceEntity = serSearch.lookup(serviceDN);

                String serviceType = null;
                Service service = (Service) serviceEntity.getDirectoryObject();
                serviceName = service.getName();
                if (service instanceof HostedService) {
                    serviceType = "HostedService";
                } else {
                    serviceType = service.getProfileName();
                }

                ReconciliationEventInfo reconEventInfo = new ReconciliationEventInfo();
                reconEventInfo.setReconUnits(service.getName(), service.getDistinguishedName()
                        .toString(), serviceType, signedToken.getUserId(), signedToken
                        .getUserDN().toString());

                AuditLog auditLog = AuditLog.getInstance();
                auditLog.auditEvent(reconEventInfo);
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditSetReconUnitsEvent", e);

            params = new String[3];
            params[0] = "SetReconUnit";
            params[1] = "Reconciliation";
            params[2] = serviceName;

            messageLogger.logError(this, "auditSetReconUnitsEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }

    /**
     * Initiate a reconciliation.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @param ru a <code>ReconciliationUnit</code> which contains a ReconUnitData
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public void runRecon(AuthenticationObject signedToken, String resourceDN, ReconciliationUnit ru)
            throws RemoteException, ApplicationException, RemoteServicesException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        runRecon(userDN, resourceDN, ru, null, false);

        // Audit logging
        auditRunReconEvent(signedToken, new DistinguishedName(resourceDN));
    }

    /**
     * Initiate the reconciliation of a manual service with the account data the user uploaded.
     *
     * @param signedToken an authentication object
     * @param serviceDN the distinguished name of the manual service
     * @param reconUnit the reconciliation unit to run
     * @param reconAccountData the uploaded account data
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public void runManualServiceRecon(AuthenticationObject signedToken, DistinguishedName serviceDN,
            ReconciliationUnit reconUnit, String reconAccountData)
            throws RemoteException, ApplicationException, RemoteServicesException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        runRecon(userDN, serviceDN.toString(), reconUnit, null, false);

        // Audit logging
        auditRunReconEvent(signedToken, serviceDN);
    }

    /**
     * Common method to initiates a reconciliation and returns a process id that can be used to wait
     * for its completion;
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of a service
     * @param reconUnitData a non-null <code>ReconUnitData</code>
     * @param reconCompleteCallback
     * @param returnProcessId
     * @return long the ID of the recon request
     * @throws RemoteException
     * @throws ApplicationException
     * @throws RemoteServicesException
     */
    public long runRecon(AuthenticationObject signedToken, String resourceDN,
            ReconUnitData reconUnitData, IReconCompleteCallback reconCompleteCallback,
            boolean returnProcessId) throws RemoteException, ApplicationException,
            RemoteServicesException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        // create a reconciliation unit from reconUnitData
        ReconciliationUnit reconUnit = new ReconciliationUnit(reconUnitData);
        long processId = runRecon(userDN, resourceDN, reconUnit, reconCompleteCallback,
                returnProcessId);

        // Audit logging
        auditRunReconEvent(signedToken, new DistinguishedName(resourceDN));

        return processId;
    }

    private void auditRunReconEvent(AuthenticationObject signedToken,
            DistinguishedName serviceDN) {

        String[] params;

        String serviceName = null;

        try {
            if (AuditLog.isEventAuditable("Reconciliation", "Run")) {

                ServiceSearch serSearch = new ServiceSearch();
                ServiceEntity serviceEntity = serSearch.lookup(serviceDN);

                String serviceType = null;
                Service service = (Service) serviceEntity.getDirectoryObject();
                serviceName = service.getName();
                if (service instanceof HostedService) {
                    serviceType = "HostedService";
                } else {
                    serviceType = service.getProfileName();
                }

                ReconciliationEventInfo reconEventInfo = new ReconciliationEventInfo();
                reconEventInfo.runReconciliation(service.getName(), service.getDistinguishedName()
                        .toString(), serviceType, signedToken.getUserId(), signedToken
                        .getUserDN().toString());

                AuditLog auditLog = AuditLog.getInstance();
                auditLog.auditEvent(reconEventInfo);
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditRunReconEvent", e);

            params = new String[3];
            params[0] = "Run";
            params[1] = "Reconciliation";
            params[2] = serviceName;

            messageLogger.logError(this, "auditRunReconEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }

    /**
     * Retrieves an orphaned account detail form.
     *
     * @param signedToken an authentication object
     * @param accountDN The orphaned account DN
     * @return String representing the Form Markup.
     */
    public String getOrphanedAccountDetail(AuthenticationObject signedToken, String accountDN,
            Locale locale) throws AppProcessingException, AuthorizationException,
            ApplicationException, RemoteException {

        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        SystemLog log = SystemLog.getInstance();

        try {
            AccountEntity aEntity = new AccountSearch().lookup(new DistinguishedName(
                    accountDN));
            SystemUserEntity sUEntity = new SystemUserSearch().lookup(userDN);
            if (!new AccessAuthority().isClassOperationAllowed(sUEntity, aEntity, "search")) {
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            Account account = (Account) aEntity.getDirectoryObject();

            DirectoryObjectEntity exto = DirectoryObjectEntityFactory.findObject(
                    new DistinguishedName(accountDN), "OrphanedAccount");
            Collection allAttributes = getLdapClassAttributes(exto);

            Iterator e = allAttributes.iterator();
            Map attrsPermissions = new HashMap();

            while (e.hasNext()) {
                attrsPermissions.put(e.next(), "r");
            }

            // Use Form Home to get a new Form instance.
            FormHome formHome = (FormHome) EJBFactory.getHome("enroleejb.FormHome", FormHome.class);
            Form form = formHome.create();
            String str = form.assembleForm(signedToken, account.getAttributes().getMap(),
                    attrsPermissions, aEntity.getProfile().getName(), locale);

            // get rid of this Form
            try {
                form.remove();
            } catch (Throwable t) {
                // A failure to remove the form is ignored
            }

            return str;
        } catch (CreateException ce) {
            log.logError(this, "Exception: ", ce);
            throw new AppProcessingException(ce.getMessage() + " (" + ce.getClass() + ")");
        } catch (ModelCommunicationException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        } catch (ObjectNotFoundException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        } catch (ModelIntegrityException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        } catch (NamingException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessage());
        }
    }

    /**
     * Common method to update the checking policy, disallowed action, and constraint violation
     * actions of a Service.
     *
     * @param signedToken an authentication object
     * @param serviceDN the distinguished name of a service
     * @param serviceReconParams a ServiceReconParams object
     */
    public void setServiceReconParams(AuthenticationObject signedToken, String serviceDN,
            ServiceReconParams serviceReconParams) throws RemoteException, ApplicationException,
            AppProcessingException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permission = new ArrayList(2);
        permission.add("search");
        permission.add("modify");
        checkUserAuthorizationByDN(userDN.toString(), serviceDN, permission);

        setServiceReconParams(serviceDN, serviceReconParams);

        // Audit logging
        this.auditSetServiceParamsEvent(signedToken, new DistinguishedName(serviceDN));
    }

    private void auditSetServiceParamsEvent(AuthenticationObject signedToken,
            DistinguishedName serviceDN) {

        String[] params;

        String serviceName = null;

        try {
            if (AuditLog.isEventAuditable("Reconciliation", "SetServiceReconParameters")) {

                ServiceSearch serSearch = new ServiceSearch();
                ServiceEntity serviceEntity = serSearch.lookup(serviceDN);

                String serviceType = null;
                Service service = (Service) serviceEntity.getDirectoryObject();
                serviceName = service.getName();
                if (service instanceof HostedService) {
                    serviceType = "HostedService";
                } else {
                    serviceType = service.getProfileName();
                }

                ReconciliationEventInfo reconEventInfo = new ReconciliationEventInfo();
                reconEventInfo.setServiceReconParams(service.getName(), service
                        .getDistinguishedName().toString(), serviceType, signedToken.getUserId(),
                        signedToken.getUserDN().toString());

                AuditLog auditLog = AuditLog.getInstance();
                auditLog.auditEvent(reconEventInfo);
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditSetServiceParamsEvent", e);

            params = new String[3];
            params[0] = "SetServiceReconParameters";
            params[1] = "Reconciliation";
            params[2] = serviceName;

            messageLogger.logError(this, "auditSetServiceParamsEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }

    /**
     * Retrieves the service that holds the reconciliation parameters.
     *
     * @param signedToken an authentication object
     * @param serviceDN the distinguished name of the service
     * @return the service
     */
    public Service getServiceReconParams(AuthenticationObject signedToken, String serviceDN)
            throws RemoteException, ApplicationException, AppProcessingException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permission = new ArrayList(1);
        permission.add("search");
        checkUserAuthorizationByDN(userDN.toString(), serviceDN, permission);

        return getServiceReconParams(serviceDN);
    }

    /**
     * Check if filtering is supported by the specified service.
     *
     * @param signedToken an authentication object
     * @param resourceDN the distinguished name of the service
     * @return true if filtering is supported, false if filtering is not supported
     */
    public boolean isFilterSupported(AuthenticationObject signedToken, String resourceDN)
            throws RemoteException, ApplicationException, AppProcessingException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permissions = new ArrayList(1);
        permissions.add("search");
        checkUserAuthorizationByDN(userDN.toString(), resourceDN, permissions);

        return isFilterSupported(resourceDN);
    }

    /**
     * Retrieves the attributes used for reconciliation.
     *
     * @param signedToken an authentication object
     * @param serviceDN the distinguished name of the service
     * @return a ReconciliationAttributes object
     */
    public ReconciliationAttributes getAvailableReconciliationAttributes(
            AuthenticationObject signedToken, DistinguishedName serviceDN) throws RemoteException,
            ApplicationException, AppProcessingException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permissions = new ArrayList(1);
        permissions.add("search");
        checkUserAuthorizationByDN(userDN.toString(), serviceDN.toString(), permissions);

        return getAvailableReconciliationAttributes(serviceDN);
    }

    /**
     * Common method to retrieve the attributes on the service available for reconciliation.
     *
     * @param signedToken an authentication object
     * @param serviceDN the distinguished name of the service
     * @return the values of the available reconciliation attributes, or null
     * @throws RemoteException
     * @throws ApplicationException
     */
    public Collection getAvailableReconAttributeCollection(AuthenticationObject signedToken,
            DistinguishedName serviceDN) throws RemoteException, ApplicationException,
            AppProcessingException {
        // Verify signature
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        ArrayList permission = new ArrayList(1);
        permission.add("search");
        checkUserAuthorizationByDN(userDN.toString(), serviceDN.toString(), permission);

        ReconciliationAttributes reconAttrs = getAvailableReconciliationAttributes(serviceDN);

        return reconAttrs != null ? reconAttrs.values() : null;
    }

    private void setReconUnits(DistinguishedName userDN, String resourceDN, Collection reconUnits)
            throws RemoteServicesException, ApplicationException {

        ArrayList permissions = new ArrayList(2);
        permissions.add("search");
        permissions.add("reconcile");
        checkUserAuthorizationByDN(userDN.toString(), resourceDN, permissions);

        try {
            ReconciliationDAOFactory factory = new ReconciliationDAOFactory();

            ReconciliationDAO reconciliationDAO = factory
                    .getReconciliationDAO(new DistinguishedName(
                            resourceDN));
            reconciliationDAO.setReconciliationUnits(reconUnits);
        } catch (ModelCommunicationException e) {
            this.traceException("setReconUnits", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("setReconUnits", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    private long runRecon(DistinguishedName userDN, String resourceDN, ReconciliationUnit ru,
            IReconCompleteCallback reconCompleteCallback, boolean returnProcessId)
            throws RemoteServicesException, ApplicationException {
        long id = 0;

        try {
            ArrayList permissions = new ArrayList(2);
            permissions.add("search");
            permissions.add("reconcile");
            checkUserAuthorizationByDN(userDN.toString(), resourceDN, permissions);

            WorkflowRequester requester = new WorkflowRequester("U", userDN);

            ReconciliationInitiator reconInitiator = new ReconciliationInitiator();
            if (reconCompleteCallback != null)
                id = reconInitiator.reconcileNonBlocking(new DistinguishedName(resourceDN), ru,
                        requester, reconCompleteCallback, returnProcessId);
            else id = reconInitiator.reconcileNonBlocking(new DistinguishedName(resourceDN), ru,
                    requester, null, returnProcessId);

            return id;

        } catch (RemoteServicesException e) {
            SystemLog.getInstance().logError(this, "\nException: ", e);
            this.traceException("runRecon", e, null);
            throw e;
        }
    }

    private void setServiceReconParams(String serviceDN, ServiceReconParams serviceReconParams)
            throws AppProcessingException, RemoteException {

        SystemLog log = SystemLog.getInstance();

        try {
            ServiceEntity sEntity = new ServiceSearch().lookup(new DistinguishedName(
                    serviceDN));
            Service service = (Service) sEntity.getDirectoryObject();

            service.setCheckingPolicy(serviceReconParams.getCheckPolicy());
            service.setDisallowedAction(serviceReconParams.getDisallowedAction());
            service.setConstraintViolationAction(serviceReconParams.getConstraintViolationAction());

            sEntity.update();

        } catch (ObjectNotFoundException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        } catch (ModelCommunicationException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        }
    }

    private Service getServiceReconParams(String serviceDN) throws AppProcessingException,
            RemoteException {
        SystemLog log = SystemLog.getInstance();

        try {
            ServiceEntity sEntity = new ServiceSearch().lookup(new DistinguishedName(
                    serviceDN));
            return (Service) sEntity.getDirectoryObject();
        } catch (ObjectNotFoundException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        } catch (ModelCommunicationException e) {
            log.logError(this, "Exception: ", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens());
        }
    }

    private boolean isFilterSupported(String resourceDN) throws RemoteException,
            AppProcessingException {
        boolean supported = false;
        try {
            ServiceSearch lookup = new ServiceSearch();
            ServiceEntity serviceEntity = lookup.lookup(new DistinguishedName(
                    resourceDN));
            ConnectorFactory connectorFactory = new ConnectorFactory();
            Connector connector = connectorFactory.getConnector(serviceEntity);
            supported = connector.getServiceProviderInfo().isFilteringSupported();
        } catch (RemoteServicesException e) {
            this.traceException("isFilterSupported", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelCommunicationException e) {
            this.traceException("isFilterSupported", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            this.traceException("isFilterSupported", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }

        return supported;
    }

    private ReconciliationAttributes getAvailableReconciliationAttributes(
            DistinguishedName serviceDN) throws AppProcessingException {

        try {
            // Get necessary information of the service instance
            ServiceEntity sEntity = new ServiceSearch().lookup(serviceDN);
            DistinguishedName tenantDN = sEntity.getOrganization().getParent().getDistinguishedName();
            Service service = (Service) sEntity.getDirectoryObject();

            // Get service profile name from the service instance
            String spName = service.getServiceProfileName();

            // Look up service profile object by name, and get the account class name from the
            // service profile
            ServiceProfile serviceProfile = (ServiceProfile) ProfileLocator.getProfileByName(
                    tenantDN, spName);
            String acName = serviceProfile.getAccountClass();

            // Create available reconciliation attributes object based on account class name
            return new AvailableReconciliationAttributes(acName);

        } catch (ModelCommunicationException e) {
            this.traceException("getAvailableReconciliationAttributes", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("getAvailableReconciliationAttributes", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            this.traceException("getAvailableReconciliationAttributes", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RemoteServicesException e) {
            this.traceException("getAvailableReconciliationAttributes", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
    }

    private void checkUserAuthorizationByDN(String userDN, String resourceDN,
            Collection requestedPermissions) throws ApplicationException {
        try {
            SystemUserEntity sUEntity = new SystemUserSearch().lookup(new DistinguishedName(
                    userDN));
            ServiceEntity sEntity = new ServiceSearch().lookup(new DistinguishedName(
                    resourceDN));

            AccessAuthority aAuthority = new AccessAuthority();
            Collection allowedPermissions = aAuthority.getOperationsAllowedForClass(sUEntity,
                    sEntity, (Collection) null);

            if (allowedPermissions == null || !allowedPermissions.containsAll(requestedPermissions)) throw new AuthorizationException(
                    "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");

        } catch (ModelCommunicationException e) {
            this.traceException("checkUserAuthorizationByDN", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            this.traceException("checkUserAuthorizationByDN", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            this.traceException("checkUserAuthorizationByDN", e, null);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    private Collection getLdapClassAttributes /* of String */ (DirectoryObjectEntity targetEntity) {

        Collection attrs = new Vector();

        try {
            ObjectProfile objProfile = targetEntity.getProfile();

            DirectoryObject dirObject = targetEntity.getDirectoryObject();
            Collection /* SchemaAttributes */ col = new ModelSchema().getObjectSchemaAttributes(
                    dirObject.getTenantDN(), objProfile.getName());
            Iterator it = col.iterator();
            while (it.hasNext()) {
                SchemaAttribute schemaAttr = (SchemaAttribute) it.next();
                attrs.add(schemaAttr.getName());
            }
        } catch (Exception e) {
            this.traceException("getLdapClassAttributes", e, null);
        }

        return attrs;
    }

    private void traceException(String methodName, Exception e, String additionalInfo) {
        PDLogger traceLogger = JLogUtil.getTraceLogger(this);
        traceLogger.exception(Level.DEBUG_MIN, this, methodName, e, (additionalInfo == null) ? ""
                : additionalInfo);
    }

    @SuppressWarnings("unused")
    private void traceText(String methodName, String debugText) {
        PDLogger traceLogger = JLogUtil.getTraceLogger(this);
        if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
            traceLogger.text(Level.DEBUG_MAX, this, methodName, debugText);
        }
    }
}
