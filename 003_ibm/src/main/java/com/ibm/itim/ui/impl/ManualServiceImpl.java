/*
 * Wraps a manual service model for a web session and adds what the UI needs on top of it: primary
 * and escalation participants, the escalation period, a notification template per operation with
 * built-in defaults, a reconciliation run fed with caller data, and create, update and delete on
 * the server. Getters and setters work only on the local model in service_, reached through
 * getManualService, so changes stay local until create or update runs. Each server call takes a
 * manager bean and the session's authentication object and makes its call. Checked failures are
 * logged and rethrown as ITIMUIException with a message key. The bean is removed in a finally
 * block.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.recon.ReconManager;
import com.ibm.itim.apps.ejb.service.InvalidOperationException;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DetailedParticipant;
import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.util.I18NMessage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Implements the ManualService interface.
 */
public class ManualServiceImpl extends ServiceImpl implements ManualService {

    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 The source code for this "
                                            + "program is not published or otherwise divested of its trade secrets, "
                                            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The logger is named after the package, not the class, so Logger.getLogger hands back the one
     * logger that every class asking for that package name shares.
     */
    private static final Logger logger = Logger.getLogger(ManualServiceImpl.class
        .getPackage().getName());

    /**
     * Opens every tag in the default templates. Closing tags are built as BEGIN_TAG plus "/NAME"
     * plus ">", not with END_TAG.
     */
    private static final String BEGIN_TAG = "<";

    /**
     * Ends a self-closing element such as an RE element with only a key attribute, so that element
     * needs no separate closing tag.
     */
    private static final String END_TAG = "/>";

    /**
     * Body text shared by all six default notifications; each per-operation body puts one marker
     * element in front of it. As written, it holds RE elements with key attributes for labels and
     * JS elements whose script reads process fields: description, requesteeName, subject and the
     * start time. The start time goes through a date-format RE and yields '' when process.started
     * is null. The script in the remaining JS elements tests process.parentId against '0'. When it
     * equals '0', only the requestedBy line is produced. Otherwise the parent's name, description,
     * root requester, requestee and subject lines are produced instead.
     */
    private static final String DEFAULT_COMMON_TEMPLATE_BODY = " \n\n" + BEGIN_TAG
                                                               + "RE key=\"description\"" + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "RE"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "KEY"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "process.description;"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "/KEY"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "/RE"
                                                               + ">"
                                                               + " \n"
                                                               + BEGIN_TAG
                                                               + "RE key=\"requestedFor\""
                                                               + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "process.requesteeName;"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + " \n"
                                                               + BEGIN_TAG
                                                               + "RE key=\"subject\""
                                                               + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "process.subject;"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + " \n"
                                                               + BEGIN_TAG
                                                               + "RE key=\"requestInit\""
                                                               + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "RE key=\"readOnlyDateFormat\""
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "PARM"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "if (process.started != null) return process.started.getTime(); else return '';"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "/PARM"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "/RE"
                                                               + ">"
                                                               + " \n "
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "if (process.parentId == '0') { \'"
                                                               + BEGIN_TAG
                                                               + "RE key=\"requestedBy\""
                                                               + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "process.requestorName;"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + "\'; }"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + "\n \t"
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG
                                                               + "RE key=\"parent_process\"" + END_TAG
                                                               + "\'; }"
                                                               + BEGIN_TAG
                                                               + "/JS"
                                                               + ">"
                                                               + "\n \t"
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG
                                                               + "RE key=\"processName\"" + END_TAG
                                                               + ": "
                                                               + BEGIN_TAG
                                                               + "RE"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "KEY"
                                                               + ">"
                                                               + BEGIN_TAG
                                                               + "JS"
                                                               + ">"
                                                               + "if (process.parentId != '0') { process.getParent().name; }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                               + BEGIN_TAG + "/KEY"
                                                               + ">"
                                                               + BEGIN_TAG + "/RE"
                                                               + ">"
                                                               + "\'; }"
                                                               + BEGIN_TAG + "/JS"
                                                               + ">" + "\n \t"
                                                               + BEGIN_TAG + "JS" + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG + "RE key=\"description\""
                                                               + END_TAG + ": "
                                                               + BEGIN_TAG + "RE" + ">"
                                                               + BEGIN_TAG + "KEY" + ">"
                                                               + BEGIN_TAG + "JS" + ">"
                                                               + "if (process.parentId != '0') { process.getParent().description; }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                               + BEGIN_TAG + "/KEY" + ">"
                                                               + BEGIN_TAG + "/RE" + ">"
                                                               + "\'; }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                               + "\n \t"
                                                               + BEGIN_TAG + "JS" + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG + "RE key=\"requester\""
                                                               + END_TAG + ": \' + process.getRootRequesterName(); }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                               + "\n \t"
                                                               + BEGIN_TAG + "JS" + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG + "RE key=\"requestedFor\""
                                                               + END_TAG + ": \' + process.getParent().requesteeName; }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                               + "\n \t"
                                                               + BEGIN_TAG + "JS" + ">"
                                                               + "if (process.parentId != '0') { \'"
                                                               + BEGIN_TAG + "RE key=\"subject\""
                                                               + END_TAG + ": \' + process.getParent().subject; }"
                                                               + BEGIN_TAG + "/JS" + ">"
                                                        + "\n";

    /**
     * Default body for the add operation: a ManualServiceAddAccount marker element followed by the
     * shared body. The five constants below follow the same pattern for the other operations.
     */
    private static final String ADD_BODY = BEGIN_TAG + "ManualServiceAddAccount" + END_TAG
                                           + DEFAULT_COMMON_TEMPLATE_BODY;

    private static final String CHANGE_BODY = BEGIN_TAG + "ManualServiceModifyAccount" + END_TAG
                                              + DEFAULT_COMMON_TEMPLATE_BODY;

    private static final String CHANGE_PASSWORD_BODY = BEGIN_TAG + "ManualServiceChangePassword"
                                                       + END_TAG
                                                       + DEFAULT_COMMON_TEMPLATE_BODY;

    private static final String DELETE_BODY = BEGIN_TAG + "ManualServiceDeleteAccount" + END_TAG
                                              + DEFAULT_COMMON_TEMPLATE_BODY;

    private static final String RESTORE_BODY = BEGIN_TAG + "ManualServiceRestoreAccount" + END_TAG
                                               + DEFAULT_COMMON_TEMPLATE_BODY;

    private static final String SUSPEND_BODY = BEGIN_TAG + "ManualServiceSuspendAccount" + END_TAG
                                               + DEFAULT_COMMON_TEMPLATE_BODY;

    /**
     * Indexed in parallel with DEFAULT_OPERATION_MESSAGE_KEYS, so entry i here must be the body
     * for row i there. Both hold six entries in the same order: add, modify, change password,
     * delete, restore, suspend.
     */
    private static final String[] DEFAULT_BODIES = {
                    ADD_BODY, CHANGE_BODY, CHANGE_PASSWORD_BODY, DELETE_BODY, RESTORE_BODY,
                    SUSPEND_BODY};

    /**
     * Each row pairs an operation name, used as the notification key on the model, with a subject
     * message key that is looked up in UITextResources. For example, row 0 stores the subject from
     * MANUAL_SERVICE_CREATE_WORK_ORDER under "manual_service_add", with ADD_BODY as its body.
     */
    private static final String[][] DEFAULT_OPERATION_MESSAGE_KEYS = new String[][] {
                    {"manual_service_add", "MANUAL_SERVICE_CREATE_WORK_ORDER"},
                    {"manual_service_modify", "MANUAL_SERVICE_CHANGE_WORK_ORDER"},
                    {"manual_service_change_password",
                                    "MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER"},
                    {"manual_service_delete", "MANUAL_SERVICE_DELETE_WORK_ORDER"},
                    {"manual_service_restore", "MANUAL_SERVICE_RESTORE_WORK_ORDER"},
                    {"manual_service_suspend", "MANUAL_SERVICE_SUSPEND_WORK_ORDER"}};

    /**
     * Constructs a ManualService and a service delegate
     * 
     * @param session
     *            The HttpSession of the client
     * @param serviceTypeName
     *            The service type for this instance
     */
    public ManualServiceImpl(HttpSession session, String serviceTypeName) {
        // The superclass gets no service here because the model is built in the next step from the
        // service type name and then assigned straight to service_.
        super(session, (Service) null);
        try {
            // Builds an unsaved model with only the type name set. The other arguments are null,
            // 0, false, an empty map and empty attribute values. An InvalidOperationException from
            // this constructor is swallowed.
            service_ = new com.ibm.itim.apps.ejb.service.ManualService(serviceTypeName, null, 0l,
                            null, false, new HashMap<>(),
                            new AttributeValues());
        } catch (InvalidOperationException e) {
        }
        // A newly built service starts with an escalation period of zero. create later sends that
        // value to the server unless a caller changes it.
        getManualService().setEscalationPeriod(0);
    }

    /**
     * Constructs an ManualServiceImpl from a ManualService model.
     * 
     * @param session
     *            The HttpSession of the client
     * @param service
     *            The ManualService model
     */
    public ManualServiceImpl(HttpSession session, com.ibm.itim.apps.ejb.service.ManualService service) {
        super(session, service);
    }

    /**
     * Wraps the model's workflow participant in a session-bound ParticipantImpl. Returns null when
     * no participant has been set, not an empty wrapper.
     */
    public Participant getParticipant() {

        Participant p = null;
        com.ibm.itim.workflow.definition.Participant modelAsParticipant = getManualService().getParticipant();
        if (modelAsParticipant != null) {
            p = new ParticipantImpl(this.session_, modelAsParticipant);
        }
        return p;
    }

    /**
     * Same wrapping as getParticipant, applied to the escalation participant. It also returns null
     * when none is set.
     */
    public Participant getEscalationParticipant() {
        Participant p = null;
        com.ibm.itim.workflow.definition.Participant modelAsParticipant = getManualService().getEscalationParticipant();
        if (modelAsParticipant != null) {
            p = new ParticipantImpl(this.session_, modelAsParticipant);
        }
        return p;
    }

    /**
     * Reads the period from the local model. Zero is what the type-name constructor sets.
     */
    public long getEscalationPeriod() {
        return getManualService().getEscalationPeriod();
    }

    /**
     * Looks up the notification template stored under the operation name, for example
     * "manual_service_add", and returns its text body. Returns null if no template exists for that
     * name.
     */
    public String getOperationMessageBody(String operationName) {
        String body = null;
        NotificationTemplate n = getManualService().getNotification(operationName);
        if (n != null) {
            body = n.getTextBody();
        }
        return body;
    }

    /**
     * Same lookup as getOperationMessageBody, but returns the template's subject, or null when no
     * template is stored for the operation.
     */
    public String getOperationMessageSubject(String operationName) {
        String body = null;
        NotificationTemplate n = getManualService().getNotification(operationName);
        if (n != null) {
            body = n.getSubject();
        }
        return body;
    }

    /**
     * A non-null participant must be a DetailedParticipant, or the cast throws ClassCastException.
     * Passing null clears the participant on the model.
     */
    public void setParticipant(Participant participant) {
        com.ibm.itim.workflow.definition.Participant p = null;
        if (participant != null) {
            p = ((DetailedParticipant) participant).getParticipant();
        }
        getManualService().setParticipant(p);
    }

    /**
     * Same unwrapping rules as setParticipant: a non-null argument must be a DetailedParticipant,
     * and null clears the escalation participant.
     */
    public void setEscalationParticipant(Participant participant) {
        com.ibm.itim.workflow.definition.Participant p = null;
        if (participant != null) {
            p = ((DetailedParticipant) participant).getParticipant();
        }
        getManualService().setEscalationParticipant(p);
    }

    public void setEscalationPeriod(long period) {
        getManualService().setEscalationPeriod(period);
    }

    /**
     * Replaces any template stored under the operation name with a new one built from the subject
     * and body; the fourth template argument is null. A rejected operation name surfaces as an
     * unchecked IllegalArgumentException with no message or cause, so callers handle no checked
     * exception.
     */
    public void setOperationMessage(String operationName, String subject, String body) {
        NotificationTemplate newTemplate = new NotificationTemplate(operationName, subject, body,
                        null);
        try {
            getManualService().setNotification(operationName, newTemplate);
        } catch (InvalidOperationException e) {
            throw new IllegalArgumentException();
        }

    }

    /**
     * The service name is looked up in the CustomLabels resources, giving a label for the current
     * locale. Each default subject gets that label through NLSUtils. For row i, the subject comes
     * from key [i][1], the body is DEFAULT_BODIES[i], and both are stored under operation [i][0].
     * For example, row 3 stores the MANUAL_SERVICE_DELETE_WORK_ORDER subject and DELETE_BODY under
     * "manual_service_delete". Existing templates for these six operations are overwritten; only
     * the local model changes.
     */
    public void setOperationMessagesToDefaults(Locale locale) {

        I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
        String serviceTypeLabel = customLabels.getMessage(locale, getName());

        for (int i = 0; i < DEFAULT_OPERATION_MESSAGE_KEYS.length; i++) {
            String subject = NLSUtils.getLocalizedString(locale,
                            UITextResources.class.getName(),
                            DEFAULT_OPERATION_MESSAGE_KEYS[i][1], serviceTypeLabel);
            String body = DEFAULT_BODIES[i];
            setOperationMessage(DEFAULT_OPERATION_MESSAGE_KEYS[i][0], subject, body);
        }

    }

    /**
     * Runs a manual reconciliation for the stored service using the caller's reconData, addressed
     * by the service's distinguished name. RemoteException maps to ERROR_COMMUNICATION.
     * ApplicationException, RemoteServicesException and EnroleAuthorizationException all map to
     * ERROR_PERFORMING_RECON, each logged at SEVERE first.
     */
    public void performReconciliation(String reconData) throws ITIMUIException {
        ReconManager reconManager = null;
        try {
            // Assigned inside the try so that the finally block only removes a bean that was
            // actually obtained; it stays null if getReconManager fails.
            reconManager = getReconManager();
            // A fresh, empty reconciliation unit is passed for each run; this class keeps no
            // schedule of its own.
            ReconciliationUnit reconUnit = new ReconciliationUnit();

            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            reconManager.runManualServiceRecon(authObj, service_.getDistinguishedName(),
                            reconUnit, reconData);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        }
        catch (RemoteServicesException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        }
        catch (EnroleAuthorizationException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        }
        finally {
            // Any Throwable from removing the bean is ignored. A cleanup failure therefore never
            // replaces the exception, or the normal return, of the call above.
            try {
                if (reconManager != null) {
                    reconManager.remove();
                }
            }
            catch (Throwable t) {
            }
        }

    }

    /**
     * Create a persistant ManualService
     */
    public void create() throws ITIMUIException {

        // Saves the local model as a new manual service. The organization is taken from the
        // "org_dn" property of the session's authentication object. The service is then registered
        // with the default provisioning policy.
        ServiceManager serviceManager = null;
        try {
            serviceManager = getServiceManager();

            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");

            // addManualService returns the new entry's distinguished name. That name is the only
            // link used to read the stored service back.
            DistinguishedName serviceDN = serviceManager.addManualService(authObj, orgDN,
                            getManualService());

            // Replaces the local unsaved model with the server's copy, read by the DN string. This
            // happens before addEntitlement below, so the object passed to the policy wraps the
            // stored service.
            service_ = serviceManager.getService(authObj, serviceDN.getAsString());

            // Add the manual Service to Default policy
            AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
            // The default provisioning policy comes from the system instance for this session.
            // Adding the service to it is a separate step after the service already exists on the
            // server.
            ProvisioningPolicy provisioningPolicy = factory.getSystemInstance(session_)
                            .getDefaultProvisioningPolicy();
            provisioningPolicy.addEntitlement(this);
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_CREATE_SERVICE", e);
            throw new ITIMUIException("ERROR_CREATE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        finally {
            // As in performReconciliation, failures while removing the service manager bean are
            // ignored so that they do not hide the outcome of the create.
            try {
                if (serviceManager != null) {
                    serviceManager.remove();
                }
            }
            catch (Throwable t) {
            }
        }

    }

    /**
     * Update a persistant ManualService
     */
    public void update(Collection attributeValues, Map attributePermissionMap) throws ITIMUIException {

        // Applies attribute changes to the stored service in four steps. The form bean builds an
        // updated model from the attributes and permissions. That model is checked for circular
        // service dependencies. It is then written through the service manager, and finally
        // service_ is refreshed from the server.
        ServiceManager serviceManager = null;
        try {
            serviceManager = getServiceManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);

            // The distinguished name is read from the current service_, so the object must already
            // be stored, either by create or through the model-based constructor.
            DistinguishedName serviceDN = service_.getDistinguishedName();
            Form form = ejbReferenceFactory_.getForm();

            // The attribute collection is copied into a new ArrayList for the form call. A null
            // collection would throw NullPointerException here.
            com.ibm.itim.apps.ejb.service.ManualService updatedService = (com.ibm.itim.apps.ejb.service.ManualService) form
                            .updateDirectoryObject(authObj, serviceDN, service_,
                                            new ArrayList(attributeValues), attributePermissionMap);

            // check for circular dependencies
            ServiceMO serviceMO = new ServiceMO(ServerCallUtils.getPlatformContext(),
                            ServerCallUtils.getJaasSubject(session_), serviceDN);
            // The dependency test runs on the updated model, built with the platform context, the
            // session's JAAS subject and the service DN. It runs before updateManualService, so a
            // circular result leaves the stored service unchanged.
            boolean circ_dependency = serviceMO.isCircularDependent(updatedService);
            if (circ_dependency) {
                // Thrown as a recoverable UI exception with its own message key, so the caller can
                // report the problem and let the user correct the input.
                throw new ITIMUIRecoverableException("CHANGE_SERVICE_CIRC_DEPENDENCY");
            }

            // Writes the updated model. service_ is then refreshed from the server, so later reads
            // see what was stored, not the object the form built.
            serviceManager.updateManualService(authObj, updatedService);

            // update local copy of this service
            service_ = serviceManager.getService(authObj, serviceDN.getAsString());

        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_CREATE_SERVICE", e);
            throw new ITIMUIException("ERROR_CREATE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        finally {
            // Errors while removing the bean are ignored, as in the other server calls, so the
            // update's own result or exception is what the caller sees.
            try {
                if (serviceManager != null) {
                    serviceManager.remove();
                }
            }
            catch (Throwable t) {
            }
        }

    }

    /**
     * Delete a persistant ManualService
     */
    public void delete() throws ITIMUIException {

        // Check if the service has any policies submitted on it before deleting
        checkNoPolicyExists();

        // Remove service from entitlements
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        // Deletion works in three steps. checkNoPolicyExists runs before anything is changed. The
        // service is then taken out of the default provisioning policy, and only after that is it
        // removed from the server. If the server removal below fails, the entitlement removal is
        // not undone.
        ProvisioningPolicy provisioningPolicy = factory.getSystemInstance(session_)
                        .getDefaultProvisioningPolicy();
        try {
            // A failure whose message key is ENTITLEMENT_NOT_FOUND means the service was not in
            // the default policy. It is logged as a warning and deletion continues. Any other key
            // stops the delete by rethrowing.
            provisioningPolicy.removeEntitlement(this);
        }
        catch (ITIMUIException ex) {
            /*
             * Rethrow unless the entitlement simply wasn't found; in that case
             * only log a warning and go on.
             */
            if ("ENTITLEMENT_NOT_FOUND".equals(ex.getMessageKey())) {
                logger.log(Level.WARNING, "ERROR_DELETE_SERVICE", ex);
            }
            else {
                throw ex;
            }
        }

        // Removes the stored service by the model's distinguished name. ApplicationException maps
        // to ERROR_DELETE_SERVICE and RemoteException to ERROR_COMMUNICATION, each logged at
        // SEVERE first.
        ServiceManager serviceManager = null;
        try {
            serviceManager = getServiceManager();

            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            serviceManager.removeManualService(authObj, getManualService().getDistinguishedName());
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_DELETE_SERVICE", e);
            throw new ITIMUIException("ERROR_DELETE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        finally {
            // Bean removal failures are ignored, as in the other server calls.
            try {
                if (serviceManager != null) {
                    serviceManager.remove();
                }
            }
            catch (Throwable t) {
            }
        }

    }

    /**
     * Every participant, escalation and notification method goes through this cast. service_ must
     * hold the manual service model type, or a ClassCastException results.
     */
    private com.ibm.itim.apps.ejb.service.ManualService getManualService() {
        return (com.ibm.itim.apps.ejb.service.ManualService) service_;
    }

    /**
     * Scheduled reconciliation is not offered for this service type; both the getter and the
     * setter throw UnsupportedOperationException.
     */
    public ReconciliationUnit getReconciliationSchedule() {
        throw new UnsupportedOperationException();
    }

    public void setReconciliationSchedule(ReconciliationUnit reconUnit) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the reconciliation overload that takes caller data works; this no-argument form always
     * throws UnsupportedOperationException.
     */
    public void performReconciliation() throws ITIMUIException {
        throw new UnsupportedOperationException();
    }

}
