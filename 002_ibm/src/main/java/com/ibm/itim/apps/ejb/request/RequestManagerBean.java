package com.ibm.itim.apps.ejb.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.formViewer.FormConstants;
import com.ibm.itim.apps.ejb.formViewer.FormHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.apps.util.ExceptionHandler;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualApproval;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualRFI;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualWorkOrder;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.ActivityEntity;
import com.ibm.itim.workflow.model.ActivityParticipant;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.AssignmentEntity;
import com.ibm.itim.workflow.model.DataEventAudit;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.I18NInformationEventAudit;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.RelevantDataItem;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.WorkflowProcessEntity;
import com.ibm.itim.workflow.model.type.DataEventAuditInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.query.InvalidQueryException;
import com.ibm.itim.workflow.query.ProcessHistoryQueryStatement;
import com.ibm.itim.workflow.query.RequesterQueryStatement;
import com.ibm.itim.workflow.query.WorkflowProcessHistoryQuery;
import com.ibm.itim.workflow.query.WorkflowProcessQuery;
import com.ibm.itim.workflow.util.ModelObjectHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

/**
 * Session bean for workflow requests, processes, activities and work items.
 * 
 */
public class RequestManagerBean extends StatelessSessionBeanBase {

    /**
     * string keys for the RFI map
     */
    public static final String RFI_FORM = "rfi_form";

    /**
     * Key in the map returned by the RFI methods. Its value is the merged permission map, in which
     * each attribute name maps to either "r" or "rfiField", as built by
     * mergeRFIFieldsWithAttributeRights.
     */
    public static final String RFI_PERMISSIONS = "rfiPermissions";

    /**
     * Key for the collection of RFI field names taken from the activity definition. The collection
     * is an empty Vector when the activity is not a manual RFI definition.
     */
    public static final String RFI_FIELD_NAMES = "rfiFieldNames";

    public static final String INVALID_OBJECT_PROFILE = "invalidObjectProfile";

    /**
     * Key for the target object's attribute map. In getRFIForm this map also holds empty
     * placeholder values for RFI fields that the object does not yet carry.
     */
    public static final String ATTR_VALUES_MAP = "attributeValuesMap";

    /** 
     * key for the cue text for the action prompt
     */
    public static final String CUE_TEXT = "cueText";

    /**
     * Key in the action text map for the information request text. Only manual RFI activity
     * definitions fill it.
     */
    public static final String PROVIDE_INFORMATION = "provideInformation";
    
    /**
     * Key for the approval code text. Only manual approval activity definitions set it, together
     * with the rejection code.
     */
    public static final String APPROVAL_CODE = "approvalCode";
    
    /**
     * Key for the rejection code text. It is filled in the same branch as APPROVAL_CODE, so the
     * two keys are present or absent together.
     */
    public static final String REJECTION_CODE = "rejectionCode";
    
    /**
     * Key for the target object's DN string. The result holds it only when the target object has a
     * DN of its own.
     */
    public static final String TARGET_DN = "target_dn";
    
    /**
     * Used twice by the RFI methods: it is written into the caller's pathParams before the form is
     * built, and it is written into the returned map.
     */
    public static final String CONTAINER_DN = "container_dn";

    /**
     * Key for the target profile's category. It is added only when that category is non-blank.
     */
    public static final String TARGET_TYPE = "target_type";
    
    //key to message properties file 
    private static final String RFI_NOT_SUPPORTED_FOR_ROLE = "rfiNotSupportedForRole";
    /**
     * index of RFI relevant data in the list "input parameters".
     */
    private static final int TARGET_RELEVANT_DATA = 0;

    /**
     * Index 1 of the input parameters is read as a Service only when the target is an Account
     * without a DN.
     */
    private static final int SERVICE_RELEVANT_DATA = 1;

    /**
     * Index 2 of the input parameters holds the Person read for an Account target without a DN.
     * That person supplies both the permission entity and the container DN.
     */
    private static final int PERSON_RELEVANT_DATA = 2;

    /**
     * Index 1 of the input parameters is shared with SERVICE_RELEVANT_DATA. Which meaning applies
     * depends on the target type: it is a Service for an Account and the parent DirectoryObject
     * for any other target.
     */
    private static final int PARENT_RELEVANT_DATA = 1;

    /**
     * Message key raised when no assignment exists for an id. The id, converted to a string, is
     * the only token.
     */
    private static final String WORK_ITEM_NOT_FOUND = "com.ibm.itim.apps.ejb.request.WORK_ITEM_NOT_FOUND";

    private static final String ACTIVITY_NOT_FOUND = "com.ibm.itim.apps.ejb.request.RequestManagerBean.ACTIVITY_NOT_FOUND";

    private static final String PROCESS_NOT_FOUND = "com.ibm.itim.apps.ejb.request.RequestManagerBean.PROCESS_NOT_FOUND";

    /**
     * Message key that is logged, not thrown, when getActiveProcesses leaves out a process the
     * caller may not see. Its tokens are the caller DN and the process id.
     */
    private static final String NOT_AUTHORIZED_PROCESS = "com.ibm.itim.apps.ejb.request.RequestManagerBean.NOT_AUTHORIZED_PROCESS";

    /**
     * Raised when the person owning the caller's account is not in the work item's potential owner
     * list.
     */
    private static final String NOT_AN_OWNER = "com.ibm.itim.apps.ejb.request.RequestManagerBean.NOT_AN_OWNER";

    /**
     * Passed as the source class name to every trace call.
     */
    private static final String CLASS_NAME = RequestManagerBean.class.getName();

    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestManagerBean.class);

    /**
     * Used only by the two getActiveProcesses methods, to log processes that were filtered out at
     * information level.
     */
    private static final SystemLog messageLogger = SystemLog.getInstance();

    /**
     * EJB Container calls this default no-arg method to create the Stateless
     * Session Bean instance.
     */
    public RequestManagerBean() {
    }

    /**
     * Loads the work query saved in the entry for the signed-in user. If the
     * user has no saved query, a new one is created. A query filtering by
     * submitting user without a search string gets the user's
     * DistinguishedName as search string.
     * 
     * @param signedToken The token of the signed-in user.
     * @return A WorkflowQuery object populated with the information from the
     *         database.
     */
    public WorkflowQuery getWorkflowQuery(AuthenticationObject signedToken) throws java.rmi.RemoteException,
            AppProcessingException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        // verify returns the DN carried in the signed token. That DN selects the system user entry
        // whose saved query is read, so a caller only ever gets their own query.
        DistinguishedName userDN = signer.verify(signedToken);

        return getWorkflowQuery(userDN);
    }

    /**
     * Saves filter as the caller's default workflow query. The target entry comes from the
     * verified token and not from a parameter, so a caller can only change their own saved query.
     */
    public void setWorkflowQuery(AuthenticationObject signedToken, WorkflowQuery filter)
            throws java.rmi.RemoteException, AppProcessingException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        setWorkflowQuery(userDN, filter);
    }

    /**
     * @return Collection of subprocesses started by the given activity
     */
    public Collection getActivitySubProcesses(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, AppProcessingException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        // Only the token's validity is checked here. The verified DN is not used to restrict which
        // activity's subprocesses may be read.
        signer.verify(signedToken);

        return getActivitySubProcesses(activityId);
    }

    /**
     * @return Collection of data audit events holding the initial user data of
     *         the root process of the given process
     */
    public Collection getProcessDetails(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, AppProcessingException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        // As with getActivitySubProcesses, the DN returned by verify is discarded before the
        // details lookup.
        signer.verify(signedToken);

        return getProcessDetails(processId);
    }

    /**
     * Tells whether the request data of a work item can be shown, that is,
     * whether its target object is set and is not a role.
     */
    public boolean isViewRequestDataAllowed(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, AppProcessingException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        return isViewRequestDataAllowed(assignmentId);
    }

    /**
     * Builds the data for answering an RFI work item. It checks the caller against the work owner,
     * reads the RFI field names from the activity definition, computes read rights on the target
     * or its parent, and has the Form bean render the form. The result holds RFI_FORM,
     * RFI_PERMISSIONS, RFI_FIELD_NAMES, ATTR_VALUES_MAP and "operation", plus optional keys. It is
     * an empty map when the activity no longer exists, and null when a Role target caused the item
     * to be completed. pathParams gains CONTAINER_DN as a side effect.
     */
    public Map getRFIForm(AuthenticationObject signedToken, String workOwnerDN, long assignmentId, Map pathParams,
            Locale locale) throws java.rmi.RemoteException, AppProcessingException,
            EnroleAuthorizationException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        Map result = new HashMap();
        Form form = null;
        boolean isAddOperation = false;
        ProcessManager pManager = null;
        try {
            // The caller passes when their DN equals workOwnerDN or when they hold the system
            // administrator role. Otherwise EnroleAuthorizationException is thrown before the
            // assignment is even read.
            checkUserAuthorizationByDN(userDN, new DistinguishedName(workOwnerDN));

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                // generateAppException builds the exception, with the assignment id as its token,
                // and the throw here raises it.
                throw ExceptionHandler.generateAppException(WORK_ITEM_NOT_FOUND, String
                        .valueOf(assignmentId));
            }

            Assignment workItem = assigEntity.getValueObject();
            long processId = workItem.getProcessId();

            long activityId = workItem.getActivityId();
            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            // A missing activity ends the call with an empty map and no error. Callers must
            // therefore cope with a result that lacks every key, including "operation".
            if (aEntity == null) {
                return new HashMap();
            }

            Activity activity = aEntity.getValueObject();
            String desId = activity.getDesignId();

            // EJBFactory resolves the home by JNDI name. The Class argument is loaded once and
            // cached in the static field by the assignment inside the conditional expression.
            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                    .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                            processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                    : processManagerHomeClass);
            // A fresh ProcessManager bean is created for each call. The finally block below
            // removes it on every exit path, including the early returns.
            pManager = processManagerHome.create();
            // The process definition is looked up by the work item's process id. It is used below
            // to find the activity definition by its design id.
            ProcessDefinition pDef = pManager.getProcessDefinition(processId);

            WorkflowProcess wfProcess = null;
            long parentProcessId = processId;
            String processType = null;
            // Walks from the work item's process up through its parents until a process of a
            // person or account operation type is found, or the parent id is 0. For example, an
            // RFI running in a subprocess whose parent has type "UA": the first pass reads the
            // subprocess type, which is not listed, moves to the parent, and stops with
            // processType "UA". When no ancestor matches, processType keeps the type of the
            // topmost process reached.
            while (parentProcessId != 0) {
                wfProcess = pManager.getProcessInfo(parentProcessId);
                processType = wfProcess.getProcessType();
                if (isPersonOrAccountOperation(processType)) {
                    break;
                }
                parentProcessId = wfProcess.getParentProcessId();
            }

            // Only the types "UA" and "AA" select an add form. Every other type, including null
            // when processId is 0, gives "modify" in the result.
            if (("UA".equalsIgnoreCase(processType))
                    || ("AA".equalsIgnoreCase(processType))) {
                isAddOperation = true;
            }

            ActivityDefinitionManualRFI rfiDef = null;
            ActivityDefinition activityDef = pDef.getActivity(desId);
            // Any other activity type is only traced. rfiFieldNames then stays empty, so every
            // attribute of the target gets plain read rights.
            if (activityDef instanceof ActivityDefinitionManualRFI) {
                rfiDef = (ActivityDefinitionManualRFI) activityDef;
            } else {
                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm",
                        " Invalid activity definition:" + activityDef.toString());
            }

            Collection rfiFieldNames = new Vector();
            if (rfiDef != null) {
                rfiFieldNames = rfiDef.getRFIFieldNames();
            }

            //check if DirectoryObject is Role
            List inputParameters = assigEntity.getInputParameters();
            // The first input parameter is taken as the target object. The cast requires it to be
            // a DirectoryObject or null.
            RelevantDataInfo relData = (RelevantDataInfo) inputParameters.get(TARGET_RELEVANT_DATA);
            DirectoryObject dirObject = (DirectoryObject) relData.getValue();
            // RFI is not offered for roles. The work item is completed at once with summary "SF"
            // and a localized description from the "Messages" bundle, and null is returned.
            // Callers must read null as "already completed", not as an error.
            if (dirObject != null && dirObject instanceof Role) {
                I18NMessage i18NMessage = new I18NMessage(locale, "Messages");
                String description = i18NMessage.getMessage(RFI_NOT_SUPPORTED_FOR_ROLE);
                ActivityResult activityResult = new ActivityResult("SF",
                        description, new ArrayList());
                assigEntity.complete(userDN, activityResult);
                return null;
            }
            Map attributeValuesMap = new HashMap();
            String objectProfileName = null;
            // Without a target object, attributeValuesMap stays an empty HashMap and
            // objectProfileName stays null.
            if (dirObject != null) {
                objectProfileName = dirObject.getProfileName();
                result.put("object_profile", objectProfileName);
                // The placeholder values added further down go into this same map object. The map
                // is returned under ATTR_VALUES_MAP.
                attributeValuesMap = dirObject.getAttributes().getMap();
            }
            Map attributeRights = new HashMap();
            Set keys = attributeValuesMap.keySet();
            Iterator ite = keys.iterator();
            String attrName;
            String rfiFieldName;
            // Each attribute the target already has is marked "rfiField" when the activity asks
            // for it, and "r" otherwise. A null name is replaced by "", and a blank name always
            // gets "r". For example, attributes {cn, mail} with RFI fields {mail, title} give cn
            // to "r" and mail to "rfiField".
            while (ite.hasNext()) {
                attrName = (String) ite.next();
                if (attrName == null) {
                    attrName = "";
                }
                if (attrName.trim().length() > 0 && rfiFieldNames.contains(attrName)) {
                    attributeRights.put(attrName, "rfiField");
                } else {
                    attributeRights.put(attrName, "r");
                }
            }
            // RFI fields the object lacks get an empty-string AttributeValue, so the form has a
            // value to edit, and they are marked "rfiField". Continuing the example, title is
            // added with value "" and right "rfiField". Blank names are skipped.
            ite = rfiFieldNames.iterator();
            while (ite.hasNext()) {
                rfiFieldName = (String) ite.next();
                if (rfiFieldName == null) {
                    rfiFieldName = "";
                }
                if (rfiFieldName.trim().length() > 0 && !attributeValuesMap.containsKey(rfiFieldName)) {
                    attributeValuesMap.put(rfiFieldName, new AttributeValue(rfiFieldName, new String()));
                    attributeRights.put(rfiFieldName, "rfiField");
                }
            }

            NamingAuthority nAuthority = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
            // The caller's tenant is derived from their DN. The object profile is looked up inside
            // that tenant.
            DistinguishedName tenantDN = nAuthority.getTenantDN(userDN);

            DistinguishedName targetDN = null;
            if (dirObject != null) {
                targetDN = dirObject.getDistinguishedName();
            }

            Map attributePermissions = new HashMap();
            ObjectProfile targetProfile = null;

            DistinguishedName serviceDN = null;
            DistinguishedName concreteServiceDN = null;
            DistinguishedName containerDN = null;
            DistinguishedName orgDN = null;
            AttributeValue attrValue;
            try {
                // The profile supplies the custom class, the category and the attribute map. These
                // drive the permission lookup, the entity search and the later merge of rights.
                targetProfile = ProfileLocator.getProfileByName(tenantDN, objectProfileName);

                SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
                DirectoryObjectEntity parentEntity = null;
                // A target without a DN has no entry of its own to check rights on. Rights are
                // therefore computed against its parent entity together with the profile's custom
                // class.
                if (targetDN == null) {
                    if (dirObject != null && dirObject instanceof Account) {
                        // For an Account, the Service is read from index 1, and its DN is written
                        // onto the account as "erservice". The attribute is written even when the
                        // service or its DN is null.
                        relData = (RelevantDataInfo) inputParameters.get(SERVICE_RELEVANT_DATA);
                        Service service = (Service) relData.getValue();
                        if (service != null) {
                            serviceDN = service.getDistinguishedName();
                        }
                        attrValue = new AttributeValue("erservice",
                                serviceDN);
                        dirObject.addAttribute(attrValue);
                        if (service != null) {
                            ServiceEntity serEntity = ServiceEntity.create(service);
                            // The organization that owns the service is looked up through the
                            // service entity. Its DN is added to the account as "org_dn".
                            orgDN = serEntity.getOrganization().getDistinguishedName();
                            attrValue = new AttributeValue("org_dn", orgDN);
                        }

                        dirObject.addAttribute(attrValue);

                        //set the DN of the service hosting this one
                        if (serviceDN != null) {
                            // getConcreteServiceDN returns a DN only for a hosted service whose
                            // host can be resolved. When it does, that host DN is added as
                            // "erhost" and is later reported in the result.
                            DistinguishedName concreteDN = getConcreteServiceDN(serviceDN);
                            if (concreteDN != null) {
                                concreteServiceDN = concreteDN;
                                attrValue = new AttributeValue("erhost",
                                        concreteServiceDN);
                                dirObject.addAttribute(attrValue);
                            }
                        }

                        // The Person at index 2 becomes both the entity whose rights are checked
                        // and the container DN reported to the form and the caller.
                        relData = (RelevantDataInfo) inputParameters.get(PERSON_RELEVANT_DATA);
                        Person person = (Person) relData.getValue();

                        if (person != null) {
                            parentEntity = new PersonEntity(person);
                            containerDN = person.getDistinguishedName();
                        }
                    } else {
                        // For non-account targets, index 1 is read as the parent object. getEntity
                        // receives it even when it is null, and the container DN is set only when
                        // a parent exists.
                        relData = (RelevantDataInfo) inputParameters.get(PARENT_RELEVANT_DATA);
                        DirectoryObject parent = (DirectoryObject) relData.getValue();
                        parentEntity = DirectoryObjectEntity.getEntity(parent);
                        if (parent != null) {
                            containerDN = parent.getDistinguishedName();
                        }
                    }
                    // With no parent entity, attributePermissions stays empty. The merge then
                    // keeps only the "rfiField" entries.
                    if (parentEntity != null) {
                        attributePermissions = new AccessAuthority().getOperationsAllowedForAttributes(
                                sysUser, parentEntity, targetProfile.getCustomClass());
                    }
                } else {
                    // For an Account that has a DN, the service and host DNs come from its own
                    // attributes. "erservice" is read unconditionally, while "erhost" is optional.
                    if (dirObject != null && dirObject instanceof Account) {
                        AttributeValue av = (AttributeValue) attributeValuesMap
                                .get("erservice");
                        serviceDN = new DistinguishedName(av.getString());

                        av = (AttributeValue) attributeValuesMap.get("erhost");
                        if (av != null) {
                            concreteServiceDN = new DistinguishedName(av.getString());
                        }
                    }

                    if (targetDN != null) {
                        // The existing entry is found by its DN and the profile's category. Its
                        // parent DN becomes the container, and the rights are computed on the
                        // entry itself.
                        DirectoryObjectEntity targetEntity = DirectoryObjectEntityFactory.findObject(
                                targetDN, targetProfile.getCategory());
                        containerDN = targetEntity.getParentDN();

                        attributePermissions = new AccessAuthority()
                                .getOperationsAllowedForAttributes(sysUser, targetEntity);

                    }
                }
            } catch (ModelCommunicationException e) {
                // Directory model failures are rewrapped as AppProcessingException. The rewrapping
                // keeps the original message id and tokens and sets the original exception as the
                // cause.
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            } catch (ObjectNotFoundException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            } catch (ModelIntegrityException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            }

            if (containerDN != null) {
                // The caller's pathParams map is changed here. The form bean reads CONTAINER_DN
                // from it when building the form.
                pathParams.put(CONTAINER_DN, containerDN.toString());
            }
            
            // The profile's attribute map lets the merge find a permission that is stored under
            // the mapped name of an attribute.
            Map attributeMapping = targetProfile.getAttributeMap();
            Map attributePermissionsMap = mergeRFIFieldsWithAttributeRights(attributeRights,
                    attributePermissions, attributeMapping);
            // The Form home class is cached in its own static field, in the same way as the
            // ProcessManager home class.
            FormHome formHome = (FormHome) EJBFactory.getHome("enroleejb.FormHome",
                    formHomeClass == null ? (formHomeClass = loadClass("com.ibm.itim.apps.ejb.formViewer.FormHome"))
                            : formHomeClass);
            form = formHome.create();

            // The form bean receives the signed token, the target object, the merged rights, the
            // path parameters, the locale and the add flag. It answers with a map holding the form
            // XML under RFI_FORM and, optionally, "invalidAttributeLabels".
            Map response = form.assembleRFIFormMap(signedToken, dirObject, attributePermissionsMap,
                    pathParams, locale, isAddOperation);
            try {
                // The form bean is removed as soon as the response is in hand. Any Throwable from
                // remove is swallowed, so a failed removal cannot discard the built form.
                form.remove();
            } catch (Throwable t) {
                //ignore
            }
            
            if (targetDN != null) {
                result.put(TARGET_DN, targetDN.getAsString());
            }
            
            if (containerDN != null) {
                result.put(CONTAINER_DN, containerDN.getAsString());
            }

            // The profile category is reported only when non-blank.
            String targetType = (targetProfile != null)?targetProfile.getCategory():null;
            if(targetType!=null && targetType.trim().length()>0) {
                result.put(TARGET_TYPE, targetType);
            }
            
            result.put(RFI_PERMISSIONS, attributePermissionsMap);
            
            String xmlForm = (String) response.get(RFI_FORM);
            result.put(RFI_FORM, xmlForm);
            result.put(RFI_FIELD_NAMES, rfiFieldNames);
            result.put(ATTR_VALUES_MAP, attributeValuesMap);
            
            // Invalid labels are copied only when there is at least one. An absent key therefore
            // means that none were reported.
            Collection invalidAttributeLabels = (Collection) response.get("invalidAttributeLabels");
            if (invalidAttributeLabels!=null && invalidAttributeLabels.size()>0) {
                result.put("invalidAttributeLabels", invalidAttributeLabels);
            }
            
            // The service and host DNs are set only for Account targets, so the "erservice" and
            // "erhost" keys are missing for other objects.
            if (serviceDN != null) {
                result.put("erservice", serviceDN);
            }
            if (concreteServiceDN != null) {
                result.put("erhost", concreteServiceDN);
            }
            // "operation" is always present in a completed result, and its value follows the
            // isAddOperation decision made from the process type.
            if (isAddOperation) {
                result.put("operation", "add");
            }
            else {
                result.put("operation", "modify");
            }
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            // StandardExceptionParameters derives a message id and tokens from an exception that
            // lacks its own, here a JNDI lookup failure.
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            // Runtime exceptions are traced and rethrown unchanged, so container rollback
            // behaviour for them is not altered.
            throw e;
        } finally {
            // The ProcessManager is removed on every exit. Removal errors are only traced, so they
            // never replace the method's own result or exception.
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                }
            }
        }
        return result;
    }
    
    
    /**
     * Builds the RFI form data of a work item for the end user UI.
     */
    public Map getRFIFormForEndUserUI(AuthenticationObject signedToken, String workOwnerDN, long assignmentId, Map pathParams,
            Locale locale) throws java.rmi.RemoteException, AppProcessingException,
            EnroleAuthorizationException, ApplicationException {
        // Follows the same steps as getRFIForm. It differs in that missing RFI fields get rights
        // but no placeholder value, the Form bean's end-user assembly method is used, and the
        // result also carries the attribute mapping and the LDAP syntax mapping.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        Map result = new HashMap();
        Form form = null;
        boolean isAddOperation = false;
        ProcessManager pManager = null;
        try {
            // The same owner-or-administrator rule as getRFIForm applies, and it runs before any
            // workflow lookup.
            checkUserAuthorizationByDN(userDN, new DistinguishedName(workOwnerDN));

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw ExceptionHandler.generateAppException(WORK_ITEM_NOT_FOUND, String
                        .valueOf(assignmentId));
            }

            Assignment workItem = assigEntity.getValueObject();
            long processId = workItem.getProcessId();

            long activityId = workItem.getActivityId();
            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            // As in getRFIForm, a vanished activity ends the call with an empty map, not an error.
            if (aEntity == null) {
                return new HashMap();
            }

            Activity activity = aEntity.getValueObject();
            String desId = activity.getDesignId();

            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                    .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                            processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                    : processManagerHomeClass);
            pManager = processManagerHome.create();
            ProcessDefinition pDef = pManager.getProcessDefinition(processId);

            WorkflowProcess wfProcess = null;
            long parentProcessId = processId;
            String processType = null;
            // The walk up the process chain is identical to getRFIForm's. It stops at the first
            // person or account operation type, or when the parent id is 0.
            while (parentProcessId != 0) {
                wfProcess = pManager.getProcessInfo(parentProcessId);
                processType = wfProcess.getProcessType();
                if (isPersonOrAccountOperation(processType)) {
                    break;
                }
                parentProcessId = wfProcess.getParentProcessId();
            }

            // "UA" and "AA" again select "add". Any other type, or none at all, selects "modify".
            if (("UA".equalsIgnoreCase(processType))
                    || ("AA".equalsIgnoreCase(processType))) {
                isAddOperation = true;
            }

            ActivityDefinitionManualRFI rfiDef = null;
            ActivityDefinition activityDef = pDef.getActivity(desId);
            if (activityDef instanceof ActivityDefinitionManualRFI) {
                rfiDef = (ActivityDefinitionManualRFI) activityDef;
            } else {
                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm",
                        " Invalid activity definition:" + activityDef.toString());
            }

            Collection rfiFieldNames = new Vector();
            if (rfiDef != null) {
                rfiFieldNames = rfiDef.getRFIFieldNames();
            }

            //check if DirectoryObject is Role
            List inputParameters = assigEntity.getInputParameters();
            RelevantDataInfo relData = (RelevantDataInfo) inputParameters.get(TARGET_RELEVANT_DATA);
            DirectoryObject dirObject = (DirectoryObject) relData.getValue();
            // A Role target completes the item with summary "SF" and returns null, exactly as in
            // getRFIForm.
            if (dirObject != null && dirObject instanceof Role) {
                I18NMessage i18NMessage = new I18NMessage(locale, "Messages");
                String description = i18NMessage.getMessage(RFI_NOT_SUPPORTED_FOR_ROLE);
                ActivityResult activityResult = new ActivityResult("SF",
                        description, new ArrayList());
                assigEntity.complete(userDN, activityResult);
                return null;
            }
            Map attributeValuesMap = new HashMap();
            String objectProfileName = null;
            if (dirObject != null) {
                objectProfileName = dirObject.getProfileName();
                result.put("object_profile", objectProfileName);
                attributeValuesMap = dirObject.getAttributes().getMap();
            }
            Map attributeRights = new HashMap();
            Set keys = attributeValuesMap.keySet();
            Iterator ite = keys.iterator();
            String attrName;
            String rfiFieldName;
            while (ite.hasNext()) {
                attrName = (String) ite.next();
                if (attrName == null) {
                    attrName = "";
                }
                if (attrName.trim().length() > 0 && rfiFieldNames.contains(attrName)) {
                    attributeRights.put(attrName, "rfiField");
                } else {
                    attributeRights.put(attrName, "r");
                }
            }
            // Unlike getRFIForm, a missing RFI field only gets the "rfiField" right. No empty
            // value is added to attributeValuesMap, so ATTR_VALUES_MAP holds only the object's
            // real attributes.
            ite = rfiFieldNames.iterator();
            while (ite.hasNext()) {
                rfiFieldName = (String) ite.next();
                if (rfiFieldName == null) {
                    rfiFieldName = "";
                }
                if (rfiFieldName.trim().length() > 0 && !attributeValuesMap.containsKey(rfiFieldName)) {
                    attributeRights.put(rfiFieldName, "rfiField");
                }
            }

            NamingAuthority nAuthority = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
            DistinguishedName tenantDN = nAuthority.getTenantDN(userDN);

            DistinguishedName targetDN = null;
            if (dirObject != null) {
                targetDN = dirObject.getDistinguishedName();
            }

            Map attributePermissions = new HashMap();
            ObjectProfile targetProfile = null;

            DistinguishedName serviceDN = null;
            DistinguishedName concreteServiceDN = null;
            DistinguishedName containerDN = null;
            DistinguishedName orgDN = null;
            AttributeValue attrValue;
            try {
                targetProfile = ProfileLocator.getProfileByName(tenantDN, objectProfileName);

                SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
                DirectoryObjectEntity parentEntity = null;
                // The rights come either from the parent entity or from the target's own entry, as
                // in getRFIForm. The account service, organization and host attributes are set the
                // same way.
                if (targetDN == null) {
                    if (dirObject != null && dirObject instanceof Account) {
                        relData = (RelevantDataInfo) inputParameters.get(SERVICE_RELEVANT_DATA);
                        Service service = (Service) relData.getValue();
                        if (service != null) {
                            serviceDN = service.getDistinguishedName();
                        }
                        attrValue = new AttributeValue("erservice",
                                serviceDN);
                        dirObject.addAttribute(attrValue);
                        if (service != null) {
                            ServiceEntity serEntity = ServiceEntity.create(service);
                            orgDN = serEntity.getOrganization().getDistinguishedName();
                            attrValue = new AttributeValue("org_dn", orgDN);
                        }

                        dirObject.addAttribute(attrValue);

                        //set the DN of the service hosting this one
                        if (serviceDN != null) {
                            DistinguishedName concreteDN = getConcreteServiceDN(serviceDN);
                            if (concreteDN != null) {
                                concreteServiceDN = concreteDN;
                                attrValue = new AttributeValue("erhost",
                                        concreteServiceDN);
                                dirObject.addAttribute(attrValue);
                            }
                        }

                        relData = (RelevantDataInfo) inputParameters.get(PERSON_RELEVANT_DATA);
                        Person person = (Person) relData.getValue();

                        if (person != null) {
                            parentEntity = new PersonEntity(person);
                            containerDN = person.getDistinguishedName();
                        }
                    } else {
                        relData = (RelevantDataInfo) inputParameters.get(PARENT_RELEVANT_DATA);
                        DirectoryObject parent = (DirectoryObject) relData.getValue();
                        parentEntity = DirectoryObjectEntity.getEntity(parent);
                        if (parent != null) {
                            containerDN = parent.getDistinguishedName();
                        }
                    }
                    // As before, no parent entity leaves the permission map empty, and the merge
                    // then keeps only the RFI fields.
                    if (parentEntity != null) {
                        attributePermissions = new AccessAuthority().getOperationsAllowedForAttributes(
                                sysUser, parentEntity, targetProfile.getCustomClass());
                    }
                } else {
                    if (dirObject != null && dirObject instanceof Account) {
                        AttributeValue av = (AttributeValue) attributeValuesMap
                                .get("erservice");
                        serviceDN = new DistinguishedName(av.getString());

                        av = (AttributeValue) attributeValuesMap.get("erhost");
                        if (av != null) {
                            concreteServiceDN = new DistinguishedName(av.getString());
                        }
                    }

                    if (targetDN != null) {
                        DirectoryObjectEntity targetEntity = DirectoryObjectEntityFactory.findObject(
                                targetDN, targetProfile.getCategory());
                        containerDN = targetEntity.getParentDN();

                        attributePermissions = new AccessAuthority()
                                .getOperationsAllowedForAttributes(sysUser, targetEntity);

                    }
                }
            } catch (ModelCommunicationException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            } catch (ObjectNotFoundException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            } catch (ModelIntegrityException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
            }

            if (containerDN != null) {
                // pathParams is changed for the caller even though this method does not pass it to
                // the form bean.
                pathParams.put(CONTAINER_DN, containerDN.toString());
            }

            Map attributeMapping = targetProfile.getAttributeMap();
            Map attributePermissionsMap = mergeRFIFieldsWithAttributeRights(attributeRights,
                    attributePermissions, attributeMapping);
            FormHome formHome = (FormHome) EJBFactory.getHome("enroleejb.FormHome",
                    formHomeClass == null ? (formHomeClass = loadClass("com.ibm.itim.apps.ejb.formViewer.FormHome"))
                            : formHomeClass);
            form = formHome.create();

            // The form request carries only the object profile name. The target object is passed
            // separately, and locale, rights and the add flag are not sent to this form method.
            HashMap formRequest = new HashMap();
            formRequest.put("object_profile", dirObject.getProfileName());
            Map response = form.assembleRFIFormForEndUserUI(signedToken, formRequest, dirObject);
            try {
                form.remove();
            } catch (Throwable t) {
                //ignore
            }
            
            if (targetDN != null) {
                result.put(TARGET_DN, targetDN.getAsString());
            }
            
            if (containerDN != null) {
                result.put(CONTAINER_DN, containerDN.getAsString());
            }

            String targetType = (targetProfile != null)?targetProfile.getCategory():null;
            if(targetType!=null && targetType.trim().length()>0) {
                result.put(TARGET_TYPE, targetType);
            }
            
            result.put(RFI_PERMISSIONS, attributePermissionsMap);
            
            String xmlForm = (String) response.get(RFI_FORM);
            result.put(RFI_FORM, xmlForm);
            result.put(RFI_FIELD_NAMES, rfiFieldNames);
            result.put(ATTR_VALUES_MAP, attributeValuesMap);
            // The profile's attribute map is returned so that the end-user interface can translate
            // attribute names on its own.
            result.put("attributeMapping", attributeMapping);
            // The LDAP syntax mapping is copied from the form response as is, and may be null if
            // the form bean did not supply one.
            result.put(FormConstants.LDAP_SYNTAX_MAPPING, response.get(FormConstants.LDAP_SYNTAX_MAPPING));
            Collection invalidAttributeLabels = (Collection) response.get("invalidAttributeLabels");
            if (invalidAttributeLabels!=null && invalidAttributeLabels.size()>0) {
                result.put("invalidAttributeLabels", invalidAttributeLabels);
            }
            
            if (serviceDN != null) {
                result.put("erservice", serviceDN);
            }
            if (concreteServiceDN != null) {
                result.put("erhost", concreteServiceDN);
            }
            if (isAddOperation) {
                result.put("operation", "add");
            }
            else {
                result.put("operation", "modify");
            }
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
            throw e;
        } finally {
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRFIForm", e);
                }
            }
        }
        return result;
    }

    /**
     * Returns the DN of the service that hosts serviceDN, or null. Null results when the service
     * is not a hosted service or has no host DN. Lookup failures are logged and also give null, so
     * a caller only loses the "erhost" value and never the whole request.
     */
    private DistinguishedName getConcreteServiceDN(DistinguishedName serviceDN) {
        HostedServiceEntity hostedEntity = null;
        HostedService hostedService = null;
        DistinguishedName concreteDN = null;
        try {
            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serEntity = serviceSearch.lookup(serviceDN);
            if (serEntity != null && serEntity instanceof HostedServiceEntity) {
                hostedEntity = (HostedServiceEntity) serEntity;
                hostedService = (HostedService) hostedEntity.getDirectoryObject();

                DistinguishedName tempDN = hostedService.getHostDN();
                if (tempDN != null) {
                    // The host DN is looked up before it is returned. A lookup that throws leaves
                    // concreteDN null, so a host is returned only after that lookup has succeeded.
                    serviceSearch.lookup(tempDN);
                    concreteDN = tempDN;
                }
            }
        } catch (ObjectNotFoundException onfe) {
            SystemLog.getInstance().logError(this,
                    "getConcreteServiceDN() --> " + onfe.getMessage(), onfe);
        } catch (ModelCommunicationException mce) {
            SystemLog.getInstance().logError(this,
                    "getConcreteServiceDN() --> " + mce.getMessage(), mce);
        }
        return concreteDN;

    }

    /**
     * Verifies the token and passes the caller's DN to the private cancel. That method enforces
     * the requester-or-administrator rule and the process's own abort permission.
     */
    public void cancel(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, AppProcessingException, EnroleAuthorizationException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        cancel(userDN, processId);
    }

    /**
     * Verifies the token and passes the caller's DN on, so the private overload can check it
     * against workOwnerDN.
     */
    public void submitRFIForm(AuthenticationObject signedToken, String workOwnerDN, long assignmentId,
            Map rfiAttributeValueMap) throws java.rmi.RemoteException, ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        submitRFIForm(userDN, workOwnerDN, assignmentId, rfiAttributeValueMap);
    }

    /**
     * Moves a work item to newOwner, who must be one of the item's existing potential owners.
     * Administrators may delegate any item whatever its lock. Other callers must themselves be a
     * potential owner, and the item must be unlocked or locked by them. An information audit event
     * then records the delegator's name, the item id and the new owner's name.
     */
    public void delegate(AuthenticationObject signedToken, long assignmentId, DistinguishedName newOwner)
            throws java.rmi.RemoteException, AuthorizationException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }
            // Owner lists and lock owners hold person DNs. The caller's account DN is therefore
            // mapped to its owning person before any comparison.
            DistinguishedName personDN = getSystemUserOwner(userDN);
            // true asks for only the existing potential owners. A null list is reported as an
            // error, not treated as empty.
            Collection potentialOwners = assigEntity.getPotentialOwners(true);
            if (potentialOwners == null) {
                throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                        new Object[] { Long.toString(assignmentId) });
            }

            SystemUser user = getSystemUserByDN(userDN);
            if (isSystemAdmin(user)) {
                // Even an administrator cannot hand the item to someone outside the potential
                // owner list.
                if (!potentialOwners.contains(newOwner)) {
                    throw new ApplicationException(
                            "com.ibm.itim.workflow.WORKITEM_DELEGATE_FAIL_NEWUSER_NOT_OWNER_E", String.valueOf(assignmentId));
                } else {
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "delegate", "Delegating the work item to: "
                                + newOwner.toString());
                    }
                    // The administrator path passes null where the other path passes the
                    // delegating person's DN.
                    assigEntity.delegate(newOwner, null);
                }
            } else {
                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER, String.valueOf(assignmentId));
                } else {
                    if (!potentialOwners.contains(newOwner)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_DELEGATE_FAIL_NEWUSER_NOT_OWNER_E", String
                                        .valueOf(assignmentId));
                    }
                    // An item locked by another person cannot be delegated by a non-administrator.
                    // An unlocked item, whose lock owner is null, can be.
                    DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                    if (lockOwner != null && !lockOwner.equals(personDN)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_DELEGATE_FAIL_LOCKED_E", String
                                        .valueOf(assignmentId));
                    }
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "delegate", "Delegating the work item to: "
                                + newOwner.toString());
                    }
                    assigEntity.delegate(newOwner, personDN);
                }
            }

            //audit the delegation
            String[] params = { getPersonUserName(personDN), String.valueOf(assignmentId),
                    getPersonUserName(newOwner) };
            I18NInformationEventAudit infoEventAudit = new I18NInformationEventAudit(
                    "com.ibm.itim.workflow.WORKITEM_DELEGATE_AUDIT_I", params);
            infoEventAudit.setProcessId(assigEntity.getValueObject().getProcessId());
            infoEventAudit.setActivityId(assignmentId);
            // The audit event is attached to the activity of the assignment, with the assignment's
            // process id set on it.
            assigEntity.getActivity().auditEvent(infoEventAudit);
        } catch (AppProcessingException e) {
            // Lookup failures from the helper methods surface as AppProcessingException. They are
            // converted to the ApplicationException that this remote method declares.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "delegate", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "delegate", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "delegate", e);
            throw e;
        }
    }

    /**
     * Locks a work item for the caller, who must be a potential owner. An unlocked item is locked
     * and audited. An item already locked by the same person is left as is, with no audit. An item
     * locked by someone else raises WORKITEM_LOCK_FAIL_NOT_OWNER_E. No administrator bypass exists
     * here.
     */
    public void lock(AuthenticationObject signedToken, long assignmentId) throws java.rmi.RemoteException,
            AuthorizationException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }
            Collection potentialOwners = assigEntity.getPotentialOwners(true);
            if (potentialOwners == null) {
                throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                        new Object[] { Long.toString(assignmentId) });
            }

            DistinguishedName personDN = getSystemUserOwner(userDN);
            if (!potentialOwners.contains(personDN)) {
                throw new AuthorizationException(NOT_AN_OWNER, String.valueOf(assignmentId));
            } else {
                DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                if (lockOwner == null) {
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "lock", "Locking the work item : "
                                + userDN.toString());
                    }
                    // The lock is taken with the caller's account DN from the token.
                    assigEntity.lock(userDN);
                    ActivityEntity actEntity = assigEntity.getActivity();
                    String[] params = { getPersonUserName(personDN), String.valueOf(assignmentId) };
                    I18NInformationEventAudit infoEventAudit = new I18NInformationEventAudit(
                            "com.ibm.itim.workflow.WORKITEM_LOCK_AUDIT_I", params);
                    infoEventAudit.setProcessId(assigEntity.getValueObject().getProcessId());
                    // Unlike delegate, the audit's activity id here is the id of the activity
                    // entity.
                    infoEventAudit.setActivityId(actEntity.getId());
                    actEntity.auditEvent(infoEventAudit);
                } else {
                    if (!lockOwner.equals(personDN)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_LOCK_FAIL_NOT_OWNER_E", String
                                        .valueOf(assignmentId));
                    }
                }
            }
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "lock", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "lock", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "lock", e);
            throw e;
        }
    }

    /**
     * Releases a work item's lock. Administrators may unlock any item. Other callers must be a
     * potential owner and the current lock holder. An unlocked item returns at once without an
     * audit event. Every actual unlock is audited.
     */
    public void unlock(AuthenticationObject signedToken, long assignmentId) throws java.rmi.RemoteException,
            AuthorizationException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }

            DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
            // Returning here skips the person lookup and the audit, so repeated unlock calls on a
            // free item are silent.
            if (lockOwner == null) {
                return;
            }
            // The person DN is needed in both branches, because the audit message below names that
            // person even when an administrator unlocks.
            DistinguishedName personDN = getSystemUserOwner(userDN);
            SystemUser user = getSystemUserByDN(userDN);

            if (isSystemAdmin(user)) {
                if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "unlock", "Unlocking the work item : "
                            + userDN.toString());
                }
                // The administrator path passes null instead of a person DN to unlock.
                assigEntity.unlock(null);
            } else {
                Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                            new Object[] { Long.toString(assignmentId) });
                }

                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER, String.valueOf(assignmentId));
                } else {
                    if (!personDN.equals(lockOwner)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_UNLOCK_FAIL_NOT_OWNER_E", String
                                        .valueOf(assignmentId));
                    }
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "unlock",
                                "Unlocking the work item : " + userDN.toString());
                    }
                    assigEntity.unlock(personDN);
                }
            }
            ActivityEntity actEntity = assigEntity.getActivity();
            String[] params = { getPersonUserName(personDN), String.valueOf(assignmentId) };
            I18NInformationEventAudit infoEventAudit = new I18NInformationEventAudit(
                    "com.ibm.itim.workflow.WORKITEM_UNLOCK_AUDIT_I", params);
            infoEventAudit.setProcessId(assigEntity.getValueObject().getProcessId());
            infoEventAudit.setActivityId(actEntity.getId());
            actEntity.auditEvent(infoEventAudit);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "unlock", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "unlock", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "unlock", e);
            throw e;
        }
    }

    /**
     * Postpones a work item by deferralDays, which is passed to the entity as given.
     * Administrators may defer any item. Other callers must be a potential owner, and the item
     * must be unlocked or locked by them. The audit records the person's name, the item id, the
     * day count and the free-text reason.
     */
    public void defer(AuthenticationObject signedToken, long assignmentId, int deferralDays,
            String deferralReason) throws java.rmi.RemoteException, AuthorizationException,
            ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);
            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }
            DistinguishedName personDN = getSystemUserOwner(userDN);
            SystemUser user = getSystemUserByDN(userDN);
            if (isSystemAdmin(user)) {
                if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "defer", "Defering the work item : "
                            + userDN.toString());
                }
                assigEntity.defer(deferralDays);
            } else {
                Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                            new Object[] { Long.toString(assignmentId) });
                }
                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER, String.valueOf(assignmentId));
                } else {
                    DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                    if (lockOwner != null && !personDN.equals(lockOwner)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_DEFER_FAIL_LOCKED_E", String
                                        .valueOf(assignmentId));
                    }
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "defer",
                                "Defering the work item : " + userDN.toString());
                    }
                    assigEntity.defer(deferralDays);
                }
            }

            // audit the deferral
            ActivityEntity actEntity = assigEntity.getActivity();
            // The trace line includes the reason and the day count. It is built only when maximum
            // debug tracing is on.
            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                traceLogger.text(Level.DEBUG_MAX, this, "defer", "audit deferral-- " + "workitemid: "
                        + assignmentId + "  user: " + userDN + "  number of days: " + deferralDays
                        + "  reason: " + deferralReason);
            }
            String[] params = { getPersonUserName(personDN), String.valueOf(assignmentId),
                    String.valueOf(deferralDays), deferralReason };
            I18NInformationEventAudit infoEventAudit = new I18NInformationEventAudit(
                    "com.ibm.itim.workflow.WORKITEM_DEFER_AUDIT_I", params);
            infoEventAudit.setProcessId(assigEntity.getValueObject().getProcessId());
            infoEventAudit.setActivityId(actEntity.getId());
            actEntity.auditEvent(infoEventAudit);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "defer", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "defer", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "defer", e);
            throw e;
        }
    }

    /**
     * Converts the assignment's input parameters into RelevantDataItem objects in the same order.
     * Index 0 of the result is therefore still the target, and indexes 1 and 2 follow the
     * RELEVANT_DATA constants.
     */
    public List getAssignmentInputParameters(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);
            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }

            List relevantDataInfos = assigEntity.getInputParameters();
            // Presized to the input count, because exactly one item is produced per parameter.
            List relevantDataItems = new ArrayList(relevantDataInfos.size());

            Iterator i = relevantDataInfos.iterator();
            while (i.hasNext()) {
                RelevantDataInfo relevantDataInfo = (RelevantDataInfo) i.next();
                RelevantDataItem relevantDataItem = new RelevantDataItem(
                        relevantDataInfo.getId(), relevantDataInfo.getName(),
                        relevantDataInfo.getValue());
                relevantDataItems.add(relevantDataItem);
            }

            return relevantDataItems;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignmentInputParameters", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignmentInputParameters", e);
            throw e;
        }
    }

    /**
     * Looks up the activity definition by process and activity design ids within the token's
     * tenant. It collects the prompt texts for the UI: cue and information request for RFI, cue
     * plus approval and rejection codes for approval, and only the cue for work orders. Any other
     * definition type yields an empty map after a trace entry.
     */
    public Map getActionTextFromActivityDefinition(AuthenticationObject signedToken, String processDefId,
            String activityDefId) throws java.rmi.RemoteException, ApplicationException {
        ProcessManager pManager = null;
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                    .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                            processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                    : processManagerHomeClass);
            pManager = processManagerHome.create();
            // The tenant is taken from the token itself and not derived from the caller's DN as in
            // the RFI methods.
            DistinguishedName tenantDN = signedToken.getTenantDN();
            ProcessDefinition pDef = pManager.getProcessDefinition(tenantDN, processDefId);
            String cueText;
            String provideInfo;
            String approvalCode;
            String rejectionCode;

            ActivityDefinitionManualRFI rfiDef = null;
            ActivityDefinitionManualApproval appDef = null;
            ActivityDefinitionManualWorkOrder workOrderDef = null;

            Map actionTextMap = new HashMap();
            ActivityDefinition activityDef = pDef.getActivity(activityDefId);
            // The first matching definition type decides which keys are filled. Keys for other
            // types are never present.
            if (activityDef instanceof ActivityDefinitionManualRFI) {
                rfiDef = (ActivityDefinitionManualRFI) activityDef;
                cueText = rfiDef.getCue();
                provideInfo = rfiDef.getInfoRequest();
                actionTextMap.put(CUE_TEXT, cueText);
                actionTextMap.put(PROVIDE_INFORMATION, provideInfo);
            } else if (activityDef instanceof ActivityDefinitionManualApproval) {
                appDef = (ActivityDefinitionManualApproval) activityDef;
                cueText = appDef.getCue();
                approvalCode = appDef.getApprovalCode();
                rejectionCode = appDef.getRejectionCode();
                actionTextMap.put(CUE_TEXT, cueText);
                actionTextMap.put(APPROVAL_CODE, approvalCode);
                actionTextMap.put(REJECTION_CODE, rejectionCode);
            } else if (activityDef instanceof ActivityDefinitionManualWorkOrder) {
                workOrderDef = (ActivityDefinitionManualWorkOrder) activityDef;
                cueText = workOrderDef.getCue();
                actionTextMap.put(CUE_TEXT, cueText);
            } else {
                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,
                        "getActionTextFromActivityDefinition", "Unknown activity definition: "
                                + activityDef.toString());
            }
            return actionTextMap;
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            throw e;
        } finally {
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                            "getActionTextFromActivityDefinition", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                            "getActionTextFromActivityDefinition", e);
                }
            }
        }
    }

    /**
     * Reads the process and activity design ids from the work item and delegates to the id-based
     * overload. The token is thus verified twice. Remote errors from the inner call are wrapped
     * with StandardExceptionParameters.
     */
    public Map getActionTextFromActivityDefinition(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, new Object[] { String
                        .valueOf(assignmentId) });
            }

            Assignment assignment = assigEntity.getValueObject();
            String processDefId = assignment.getProcessDesignId();
            String activityDefId = assignment.getActivityDesignId();
            return getActionTextFromActivityDefinition(signedToken, processDefId, activityDefId);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getActionTextFromActivityDefinition", e);
            throw e;
        }
    }

    /**
     * Returns the DN of the person who owns the caller's account. Owner lists and lock owners are
     * compared against this value.
     */
    public DistinguishedName getOwner(AuthenticationObject signedToken) throws java.rmi.RemoteException,
            ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        return getSystemUserOwner(userDN);
    }

    public Collection getPotentialOwners(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException {
        // Defaults to false, so the list is not limited to existing potential owners.
        return getPotentialOwners(signedToken, assignmentId, false);
    }

    public Collection getPotentialOwners(AuthenticationObject signedToken, long assignmentId,
            boolean onlyExistingPotentialOwners) throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, new Object[] { String
                        .valueOf(assignmentId) });
            }
            // The collection is returned as given by the entity, without copying.
            return assigEntity.getPotentialOwners(onlyExistingPotentialOwners);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPotentialOwners", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPotentialOwners", e);
            throw e;
        }
    }

    /**
     * Returns a copy of the process that contains the activity. A missing activity raises
     * ACTIVITY_NOT_FOUND and a missing container raises PROCESS_NOT_FOUND.
     */
    public WorkflowProcess getActivityContainer(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                throw new ApplicationException(ACTIVITY_NOT_FOUND, String.valueOf(activityId));
            }

            WorkflowProcessEntity wfpEntity = aEntity.getContainer();
            if (wfpEntity == null) {
                throw new ApplicationException(PROCESS_NOT_FOUND);
            }

            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
            // getNewWorkflowProcess builds a new instance from selected fields, so the entity's
            // own value object is not handed out.
            return getNewWorkflowProcess(wfProcess);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityContainer", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityContainer", e);
            throw e;
        }
    }

    /**
     * Lists copies of the work items of an activity. Only system administrators may call it. A
     * missing activity yields an empty Vector.
     */
    public Collection getAssignments(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, ApplicationException, EnroleAuthorizationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);
            // A null target leaves no self-match to pass on, so checkUserAuthorizationByDN
            // succeeds only for system administrators.
            checkUserAuthorizationByDN(userDN, null);

            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                return new Vector();
            }
            Collection assignments = new Vector();
            Collection assEntities = aEntity.getAssignments();
            Iterator ite = assEntities.iterator();
            while (ite.hasNext()) {
                AssignmentEntity assigEntity = (AssignmentEntity) ite.next();
                Assignment assignment = assigEntity.getValueObject();
                assignments.add(getNewAssignment(assignment));
            }
            return assignments;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignments", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignments", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignments", e);
            throw e;
        }
    }

    /**
     * Stores only the summary and description of result on the activity. Other parts of the
     * ActivityResult, such as its detail list, are not passed on.
     */
    public void setActivityResult(AuthenticationObject signedToken, long activityId,
            ActivityResult result) throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            String summary = result.getSummary();
            String description = result.getDescription();
            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                throw new ApplicationException(ACTIVITY_NOT_FOUND, String.valueOf(activityId));
            }
            aEntity.setResult(summary, description);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setActivityResult", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setActivityResult", e);
            throw e;
        }
    }

    /**
     * Gets the WorkflowQuery object for the user
     * 
     * @param userDN
     * @return WorkflowQuery
     */
    private WorkflowQuery getWorkflowQuery(DistinguishedName userDN) throws AppProcessingException {
        try {
            SystemUser user = getSystemUserByDN(userDN);

            // A user with no saved query gets a new default WorkflowQuery. The new query is only
            // returned and is not stored on the user.
            WorkflowQuery filter = user.getDefaultWorkflowQuery();
            if (filter == null) {
                filter = new WorkflowQuery();
            }

            // submit type 1 filters by submitting user
            if (filter.getSubmitType() == 1
                    && (filter.getSubmitByUserSearchString() == null || filter
                            .getSubmitByUserSearchString().length() == 0)) {
                // For example, a saved query of submit type 1 with an empty search string comes
                // back searching for the caller's own DN string. A non-empty saved string is kept
                // unchanged.
                filter.setSubmitByUserSearchString(userDN.toString());
            }

            return filter;
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
            throw e;
        }
    }

    /**
     * Sets the WorkflowQuery to the user
     * 
     * @param userDN
     * @param filter
     */
    private void setWorkflowQuery(DistinguishedName userDN, WorkflowQuery filter)
            throws AppProcessingException {
        try {
            // The user entity is looked up and its directory object changed. update then writes
            // the whole object back, replacing any previously saved query.
            SystemUserEntity userEntity = getSystemUserEntityByDN(userDN);

            SystemUser user = (SystemUser) userEntity.getDirectoryObject();
            user.setDefaultWorkflowQuery(filter);

            userEntity.update(user);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
            throw e;
        }

    }

    /**
     * Used in the expired password flow. The token is checked with verifyResetPassword instead of
     * verify. A missing process raises PROCESS_NOT_FOUND, whereas getWorkflowProcess returns null.
     */
    public WorkflowProcess getExpiredChangePasswordWorkflowProcess(AuthenticationObject signedToken,
            long processId) throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verifyResetPassword(signedToken);

            // This ProcessManager is the workflow model class, not the session bean, so there is
            // nothing to remove afterwards.
            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                throw new ApplicationException(PROCESS_NOT_FOUND, String.valueOf(processId));
            }
            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
            return getNewWorkflowProcess(wfProcess);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getExpiredChangePasswordWorkflowProcess", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME,
                    "getExpiredChangePasswordWorkflowProcess", e);
            throw e;
        }
    }

    /**
     * Returns a copy of the process, or null when no process has that id.
     */
    public WorkflowProcess getWorkflowProcess(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return null;
            }
            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
            return getNewWorkflowProcess(wfProcess);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowProcess", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowProcess", e);
            throw e;
        }
    }

    /**
     * Finds the active processes that the caller requested. The caller is described as participant
     * type "U", and the search is limited to the caller's tenant. Each hit is returned as a copy.
     */
    public Collection getRequesterPendingRequests(AuthenticationObject signedToken)
            throws java.rmi.RemoteException, ApplicationException {
        WorkflowProcessQuery wfpQuery = new WorkflowProcessQuery();
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            ProcessParticipant participant = new ProcessParticipant(userDN, "U");
            RequesterQueryStatement rqStatement = new RequesterQueryStatement(participant);
            NamingAuthority nAuthority = DITLayoutManager.getInstance().getLayout()
                    .getNamingAuthority();
            rqStatement.setTenantDN(nAuthority.getTenantDN(userDN));

            // Limits the query to active processes. The query statement is otherwise built only
            // from the requester and the tenant.
            rqStatement.setActiveOnly(true);
            Collection result = wfpQuery.execute(rqStatement);
            Iterator resultIterator = result.iterator();
            Collection wfProcesses = new Vector();

            while (resultIterator.hasNext()) {
                WorkflowProcess wfProcess = (WorkflowProcess) resultIterator.next();
                wfProcesses.add(getNewWorkflowProcess(wfProcess));
            }

            return wfProcesses;
        } catch (InvalidQueryException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRequesterPendingRequests", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRequesterPendingRequests", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRequesterPendingRequests", e);
            throw e;
        }
    }

    /**
     * Returns copies of the active processes in the caller's tenant that the caller may see,
     * meaning those they requested, or all of them for a system administrator.
     */
    public Collection getActiveProcesses(AuthenticationObject signedToken) throws java.rmi.RemoteException,
            ApplicationException {
        Collection wfProcesses = new Vector();
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            NamingAuthority nAuthority = DITLayoutManager.getInstance().getLayout()
                    .getNamingAuthority();
            Collection wfpEntities = pManager.getActiveProcesses(nAuthority.getTenantDN(userDN));
            Iterator ite = wfpEntities.iterator();
            WorkflowProcessEntity wfpEntity;
            while (ite.hasNext()) {
                wfpEntity = (WorkflowProcessEntity) ite.next();
                WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
                DistinguishedName requester = wfProcess.getRequester().getDistinguishedName();
                try {
                    // A failed check skips only that process and logs it. For each process
                    // requested by someone else, the check repeats the user and role lookups.
                    checkUserAuthorizationByDN(userDN, requester);
                    wfProcesses.add(getNewWorkflowProcess(wfProcess));
                } catch (EnroleAuthorizationException e) {
                    messageLogger.logInformation(CLASS_NAME, "getActivityProcesses",
                            NOT_AUTHORIZED_PROCESS, new Object[] { userDN.toString(),
                                    String.valueOf(wfProcess.getId()) });
                }
            }
            return wfProcesses;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw e;
        }
    }

    /**
     * Applies the same requester-or-administrator filter as the other overload. Its processes come
     * from a type-based lookup that is given no tenant.
     */
    public Collection getActiveProcesses(AuthenticationObject signedToken, String type)
            throws java.rmi.RemoteException, ApplicationException {
        Collection wfProcesses = new Vector();
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            Collection wfpEntities = pManager.getActiveProcesses(type);
            Iterator ite = wfpEntities.iterator();
            WorkflowProcessEntity wfpEntity;
            while (ite.hasNext()) {
                wfpEntity = (WorkflowProcessEntity) ite.next();
                WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
                DistinguishedName requester = wfProcess.getRequester().getDistinguishedName();
                try {
                    checkUserAuthorizationByDN(userDN, requester);
                    wfProcesses.add(getNewWorkflowProcess(wfProcess));
                } catch (EnroleAuthorizationException e) {
                    messageLogger.logInformation(CLASS_NAME, "getActivityProcesses",
                            NOT_AUTHORIZED_PROCESS, new Object[] { userDN.toString(),
                                    String.valueOf(wfProcess.getId()) });
                }
            }
            return wfProcesses;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActiveProcesses", e);
            throw e;
        }
    }

    /**
     * Returns copies of the processes started by the activity, and an empty Vector when the
     * activity does not exist.
     */
    private Collection getActivitySubProcesses(long activityId) throws AppProcessingException {
        try {
            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                return new Vector();
            }
            Collection wfProcesses = new Vector();
            Collection wfpEntities = aEntity.getChildren();
            Iterator ite = wfpEntities.iterator();

            WorkflowProcessEntity wfpEntity;
            while (ite.hasNext()) {
                wfpEntity = (WorkflowProcessEntity) ite.next();
                WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
                wfProcesses.add(getNewWorkflowProcess(wfProcess));
            }
            return wfProcesses;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivitySubProcesses", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivitySubProcesses", e);
            throw e;
        }
    }

    /**
     * When no activity has the given id, the id is tried as a process id. A synthetic activity of
     * type "S" is then built from that process, and its id and subprocess id are both the process
     * id. This lets the caller treat a subprocess like an activity.
     */
    public Activity getActivity(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            Activity activity = null;
            if (aEntity == null) {
                com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
                WorkflowProcessEntity wfpEntity = pManager.getProcess(activityId);
                WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
                activity = new Activity();
                activity.setId(wfProcess.getId());
                activity.setSubProcessId(wfProcess.getId());
                activity.setActivityType("S");
                activity.setDesignId(wfProcess.getName());
                activity.setName(wfProcess.getName());
                activity.setDescription(wfProcess.getDescription());
                activity.setTimeStarted(wfProcess.getTimeStarted());
                activity.setTimeCompleted(wfProcess.getTimeCompleted());
                activity.setState(wfProcess.getState());
                activity.setResult(wfProcess.getResult());
                activity.setResultDetail(wfProcess.getResultDetail());
            } else {
                // A real activity is returned as a copy, never as the entity's own value object.
                activity = getNewActivity(aEntity.getValueObject());
            }
            return activity;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw e;
        }
    }

    /**
     * Finds the activity with design id desId in the process. It returns null when either the
     * process or the activity is missing.
     */
    public Activity getActivity(AuthenticationObject signedToken, long processId, String desId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return null;
            }

            ActivityEntity aEntity = wfpEntity.getActivity(desId);
            if (aEntity == null) {
                return null;
            }
            return getNewActivity(aEntity.getValueObject());
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw e;
        }
    }

    public Activity getActivity(AuthenticationObject signedToken, long processId, String desId,
            int index) throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return null;
            }
            // The design id and the index together select the activity. Null comes back when
            // nothing matches.
            ActivityEntity aEntity = wfpEntity.getActivity(desId, index);
            if (aEntity == null) {
                return null;
            }
            return getNewActivity(aEntity.getValueObject());
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw e;
        }
    }

    /**
     * Lists the process's activities as copies. Each activity of type "A" that started
     * subprocesses is followed by one synthetic "S" entry per child process. For example, an "A"
     * activity with two child processes produces three entries: the activity, then two "S" entries
     * whose id and subprocess id are the child ids and whose process id is the activity's process
     * id.
     */
    public Collection getActivities(AuthenticationObject signedToken, long processId)
            throws ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return new Vector();
            }

            Collection activities = new Vector();
            Collection aEntities = wfpEntity.getActivities();
            Iterator ite = aEntities.iterator();
            ActivityEntity aEntity;
            while (ite.hasNext()) {
                aEntity = (ActivityEntity) ite.next();
                Activity activity = getNewActivity(aEntity.getValueObject());
                if (activity.getActivityType().equalsIgnoreCase("A")) {
                    Collection spEntities = aEntity.getChildren();
                    Iterator entities = spEntities.iterator();
                    // With no child processes, an "A" activity is listed alone, like any other
                    // type.
                    if (spEntities.size() >= 1) {
                        activities.add(activity);
                        while (entities.hasNext()) {
                            // wfpEntity is reused for the children. The parent entity is not read
                            // again once its activity list has been fetched.
                            wfpEntity = (WorkflowProcessEntity) entities.next();
                            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity
                                    .getValueObject();
                            Activity subProcess = new Activity();
                            subProcess.setId(wfProcess.getId());
                            subProcess.setProcessId(activity.getProcessId());
                            subProcess.setActivityType("S");
                            subProcess.setDesignId(wfProcess.getName());
                            subProcess.setName(wfProcess.getName());
                            subProcess.setDescription(wfProcess.getDescription());
                            subProcess.setTimeStarted(wfProcess.getTimeStarted());
                            subProcess.setTimeCompleted(wfProcess.getTimeCompleted());
                            subProcess.setState(wfProcess.getState());
                            subProcess.setResult(wfProcess.getResult());
                            subProcess.setResultDetail(wfProcess.getResultDetail());
                            subProcess.setSubProcessId(wfProcess.getId());
                            activities.add(subProcess);
                        }
                    } else {
                        activities.add(activity);
                    }
                } else {
                    activities.add(activity);
                }
            }
            return activities;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivities", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivities", e);
            throw e;
        }
    }

    /**
     * Gets the pending manual activities of a process, up to maxResults.
     * 
     * @param signedToken
     * @param processId
     * @param maxResults
     */
    public Collection getPendingManualActivities(AuthenticationObject signedToken, long processId,
            int maxResults) throws ApplicationException {
        // Copies up to maxResults pending manual activities of the process. A missing process
        // yields an empty Vector. Trace entries are labelled "getActivities".
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return new Vector();
            }

            Collection activities = new Vector();
            Collection aEntities = wfpEntity.getPendingManualActivities(maxResults);
            Iterator ite = aEntities.iterator();
            ActivityEntity aEntity;
            while (ite.hasNext()) {
                aEntity = (ActivityEntity) ite.next();
                Activity activity = getNewActivity(aEntity.getValueObject());
                activities.add(activity);
            }
            return activities;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivities", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivities", e);
            throw e;
        }
    }

    /**
     * This method is a wrapper for
     * {@link #completeActivity(AuthenticationObject, long, ActivityResult)}, and therefore calls
     * that method with a new, empty ActivityResult parameter.
     */
    public void completeActivity(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, ApplicationException {
        completeActivity(signedToken, activityId, new ActivityResult());
    }

    /**
     * Completes an activity with result through its entity. A missing activity raises
     * ACTIVITY_NOT_FOUND.
     */
    public void completeActivity(AuthenticationObject signedToken, long activityId,
            ActivityResult result) throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                throw new ApplicationException(ACTIVITY_NOT_FOUND, String.valueOf(activityId));
            }
            aEntity.complete(result);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeActivity", e);
            throw e;
        }
    }

    /**
     * Returns a copy of the work item, or null when it is missing.
     */
    public Assignment getAssignment(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                return null;
            }
            return getNewAssignment(assigEntity.getValueObject());
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignment", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignment", e);
            throw e;
        }
    }

    /**
     * Returns a copy of the work item's activity. Null is returned when either the work item or
     * its activity is missing.
     */
    public Activity getAssignmentsActivity(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                return null;
            }
            ActivityEntity aEntity = assigEntity.getActivity();
            if (aEntity == null) {
                return null;
            }
            return getNewActivity(aEntity.getValueObject());
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignmentsActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignmentsActivity", e);
            throw e;
        }
    }

    public void completeAssignment(AuthenticationObject signedToken, long assignmentId)
            throws java.rmi.RemoteException, ApplicationException, AuthorizationException {
        // Completes the item with a new, empty ActivityResult.
        completeAssignment(signedToken, assignmentId, new ActivityResult());
    }

    /**
     * Completes a work item with result. Administrators may complete any item. Other callers must
     * be a potential owner, and the item must be unlocked or locked by them. The completion is
     * recorded with the caller's account DN.
     */
    public void completeAssignment(AuthenticationObject signedToken, long assignmentId,
            ActivityResult result) throws java.rmi.RemoteException, ApplicationException,
            AuthorizationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            DistinguishedName userDN = signer.verify(signedToken);

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }

            // Check authorization
            SystemUser user = getSystemUserByDN(userDN);
            if (isSystemAdmin(user)) {
                if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "completeAssignment",
                            "Completing the work item : " + userDN.toString());
                }
                assigEntity.complete(userDN, result);
            } else {
                Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                            new Object[] { Long.toString(assignmentId) });
                }
                DistinguishedName personDN = getSystemUserOwner(userDN);
                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER, String.valueOf(assignmentId));
                } else {
                    DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                    // An unlocked item may be completed by any potential owner. Only a lock held
                    // by another person blocks completion.
                    if (lockOwner != null && !lockOwner.equals(personDN)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_COMPLETE_FAIL_NOT_OWNER_E", String
                                        .valueOf(assignmentId));
                    }
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "completeAssignment",
                                "Completing the work item : " + userDN.toString());
                    }
                    assigEntity.complete(userDN, result);
                }
            }
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeAssignment", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeAssignment", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "completeAssignment", e);
            throw e;
        }
    }

    /**
     * Aborts the given process; the token is verified as a password reset
     * token.
     */
    public void abortExpiredChangePasswordProcess(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verifyResetPassword(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                // A missing process raises PROCESS_NOT_FOUND. Otherwise the process entity aborts
                // itself.
                throw new ApplicationException(PROCESS_NOT_FOUND, String.valueOf(processId));
            }
            wfpEntity.abort();
        } catch (WorkflowException e) {
            traceLogger
                    .exception(Level.DEBUG_MIN, CLASS_NAME, "abortExpiredChangePasswordProcess", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger
                    .exception(Level.DEBUG_MIN, CLASS_NAME, "abortExpiredChangePasswordProcess", e);
            throw e;
        }
    }

    /**
     * Aborts the process directly. The requester and isAbortAllowed checks done by cancel are not
     * applied here.
     */
    public void abortProcess(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                throw new ApplicationException(PROCESS_NOT_FOUND, String.valueOf(processId));
            }
            wfpEntity.abort();
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "abortProcess", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "abortProcess", e);
            throw e;
        }
    }

    /**
     * Returns the process history from the entity, and an empty ArrayList when the process does
     * not exist.
     */
    public java.util.List getProcessHistory(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return new ArrayList();
            }
            return wfpEntity.getHistory();
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistory", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistory", e);
            throw e;
        }
    }

    public java.util.List getProcessHistoryEW(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            // The history is read by a query keyed only by the process id. No existence check is
            // made first, so the query alone decides what an unknown id returns.
            ProcessHistoryQueryStatement processHistoryQueryStatement = new ProcessHistoryQueryStatement(
                    processId);
            WorkflowProcessHistoryQuery workflowProcessHistoryQuery = new WorkflowProcessHistoryQuery();
            return workflowProcessHistoryQuery.execute(processHistoryQueryStatement);
        } catch (InvalidQueryException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistoryEW", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistoryEW", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessHistoryEW", e);
            throw e;
        }
    }

    /**
     * Returns the activity's history, or an empty ArrayList when no activity has that id.
     */
    public java.util.List getActivityHistory(AuthenticationObject signedToken, long activityId)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            if (aEntity == null) {
                return new ArrayList();
            }

            return aEntity.getHistory();
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityHistory", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivityHistory", e);
            throw e;
        }
    }

    /**
     * Collects the initial user data of the root process above processId. A subprocess id
     * therefore gives the same details as its top-level process. Each DataEventAuditInfo is
     * converted into a DataEventAudit whose participant is rebuilt from the source requester's DN,
     * id and type.
     */
    private Collection getProcessDetails(long processId) throws AppProcessingException {
        ProcessManager pManager = null;
        try {
            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                    .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                            processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                    : processManagerHomeClass);
            pManager = processManagerHome.create();

            Collection deAudits = new Vector();
            WorkflowProcess wfProcess = pManager.getRootProcess(processId);

            // The root process's id, not processId, selects the initial user data.
            Collection deAuditInfos = pManager.getInitialUserData(wfProcess.getId());
            Iterator ite = deAuditInfos.iterator();
            DataEventAuditInfo deAuditInfo;

            while (ite.hasNext()) {
                deAuditInfo = (DataEventAuditInfo) ite.next();
                String newDataValue = deAuditInfo.getNewData();
                String dataName = deAuditInfo.getName();
                WorkflowRequester requester = deAuditInfo.getSource();
                ActivityParticipant participant = new ActivityParticipant(requester
                        .getDistinguishedName(), requester.getId(), requester.getType());
                DataEventAudit deAudit = new DataEventAudit(newDataValue, dataName, participant);
                deAudit.setId(deAuditInfo.getId());
                deAudit.setTimeStamp(deAuditInfo.getTimeStamp());
                deAudit.setEventType(deAuditInfo.getEventType());
                deAudit.setActivityId(deAuditInfo.getActivityID());
                deAudit.setProcessId(deAuditInfo.getProcessID());
                deAudits.add(deAudit);
            }
            return deAudits;
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
            throw e;
        } finally {
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessDetails", e);
                }
            }
        }
    }

    /**
     * Returns false when the work item has no target object or the target is a Role, and true
     * otherwise. A missing work item raises WORK_ITEM_NOT_FOUND.
     */
    private boolean isViewRequestDataAllowed(long assignmentId) throws AppProcessingException {
        try {
            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw ExceptionHandler.generateAppException(WORK_ITEM_NOT_FOUND, String
                        .valueOf(assignmentId));
            }

            //check if DirectoryObject is missing or a Role
            List inputParameters = assigEntity.getInputParameters();
            RelevantDataInfo relData = (RelevantDataInfo) inputParameters.get(TARGET_RELEVANT_DATA);
            DirectoryObject dirObject = (DirectoryObject) relData.getValue();
            if (dirObject == null || dirObject instanceof Role) {
                return false;
            }
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isViewRequestDataAllowed", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isViewRequestDataAllowed", e);
            throw e;
        }

        return true;
    }

    /**
     * Aborts a process on the caller's behalf. The caller must be the process's requester or a
     * system administrator, and the process must allow aborting. Otherwise OPERATION_NOT_ALLOWED
     * is raised before anything changes.
     */
    private void cancel(DistinguishedName userDN, long processId) throws AppProcessingException,
            EnroleAuthorizationException {
        try {
            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);

            if (wfpEntity == null) {
                throw new AppProcessingException(PROCESS_NOT_FOUND, new Object[] { String
                        .valueOf(processId) });
            }

            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
            DistinguishedName requesterDN = wfProcess.getRequester().getDistinguishedName();
            // The requester DN is compared with the caller's DN. A mismatch passes only for system
            // administrators.
            checkUserAuthorizationByDN(userDN, requesterDN);

            if (!wfProcess.isAbortAllowed()) {
                throw ExceptionHandler.generateAppException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            wfpEntity.abort();
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "cancel", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "cancel", e);
            throw e;
        }
    }

    /**
     * Completes an RFI work item with summary "RS". The detail list holds one element, the
     * submitted attribute map. The caller must first match workOwnerDN or be an administrator.
     * After that, the usual rule applies: an administrator completes directly, while others must
     * be a potential owner and the item must be free or locked by them.
     */
    private void submitRFIForm(DistinguishedName userDN, String workOwnerDN, long assignmentId,
            Map rfiAttributeValueMap) throws ApplicationException {
        try {
            checkUserAuthorizationByDN(userDN, new DistinguishedName(workOwnerDN));
            // set the result summary to RS and put the attribute map
            // into the result detail
            ActivityResult result = new ActivityResult();
            result.setSummary("RS");

            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }

            List details = new ArrayList();
            // The map is wrapped unchanged as the only detail entry. Any reader of the result must
            // take element 0.
            details.add(rfiAttributeValueMap);
            result.setDetail(details);

            SystemUser user = getSystemUserByDN(userDN);

            if (isSystemAdmin(user)) {
                if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "submitRFIForm",
                            "Completing the work item : " + userDN.toString());
                }
                assigEntity.complete(userDN, result);
            } else {
                Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                            new Object[] { Long.toString(assignmentId) });
                }
                DistinguishedName personDN = getSystemUserOwner(userDN);
                if (!potentialOwners.contains(personDN)) {
                    // Here a non-owner gets NOT_AN_OWNER as an ApplicationException, while the
                    // other work item actions raise AuthorizationException.
                    throw new ApplicationException(NOT_AN_OWNER, String.valueOf(assignmentId));
                } else {
                    DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                    if (lockOwner != null && !lockOwner.equals(personDN)) {
                        throw new ApplicationException(
                                "com.ibm.itim.workflow.WORKITEM_COMPLETE_FAIL_NOT_OWNER_E", String
                                        .valueOf(assignmentId));
                    }
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "submitRFIForm",
                                "Completing the work item : " + userDN.toString());
                    }
                    assigEntity.complete(userDN, result);
                }
            }

        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitRFIForm", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (EnroleAuthorizationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitRFIForm", e);
            // The authorization failure keeps its message id, but no tokens are passed on.
            throw new ApplicationException(e.getMessageId(), e);
        } catch (AppProcessingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitRFIForm", e);
            // For AppProcessingException, the error code is used as the message id of the new
            // exception.
            throw new ApplicationException(e.getErrorCode(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitRFIForm", e);
            throw e;
        }
    }

    /**
     * Returns a copy of the parent process. Null is returned when the process is missing or has no
     * parent.
     */
    public WorkflowProcess getParentProcess(AuthenticationObject signedToken, long processId)
            throws RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return null;
            }
            wfpEntity = wfpEntity.getParent();
            if (wfpEntity == null) {
                return null;
            }
            WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
            return getNewWorkflowProcess(wfProcess);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getParentProcess", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getParentProcess", e);
            throw e;
        }
    }

    /**
     * Returns copies of the direct child processes, and an empty Vector when the process is
     * missing.
     */
    public Collection getChildrenProcesses(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        Collection wfProcesses = new Vector();
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(processId);
            if (wfpEntity == null) {
                return new Vector();
            }

            Collection wfpEntities = wfpEntity.getChildren();
            Iterator ite = wfpEntities.iterator();

            while (ite.hasNext()) {
                wfpEntity = (WorkflowProcessEntity) ite.next();
                WorkflowProcess wfProcess = (WorkflowProcess) wfpEntity.getValueObject();
                wfProcesses.add(getNewWorkflowProcess(wfProcess));
            }
            return wfProcesses;
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getChildrenProcesses", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getChildrenProcesses", e);
            throw e;
        }
    }

    /**
     * Attaches eAudit to the process with the given id. A missing process raises
     * PROCESS_NOT_FOUND.
     */
    public void auditProcessEvent(AuthenticationObject signedToken, long id, EventAudit eAudit)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            com.ibm.itim.workflow.model.ProcessManager pManager = new com.ibm.itim.workflow.model.ProcessManager();
            WorkflowProcessEntity wfpEntity = pManager.getProcess(id);
            if (wfpEntity == null) {
                throw new ApplicationException(PROCESS_NOT_FOUND, String.valueOf(id));
            }
            wfpEntity.auditEvent(eAudit);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditProcessEvent", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditProcessEvent", e);
            throw e;
        }
    }

    /**
     * Attaches eAudit to the activity with the given id. A missing activity raises
     * ACTIVITY_NOT_FOUND.
     */
    public void auditActivityEvent(AuthenticationObject signedToken, long id, EventAudit eAudit)
            throws java.rmi.RemoteException, ApplicationException {
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ActivityEntity aEntity = ActivityEntity.getActivity(id);
            if (aEntity == null) {
                throw new ApplicationException(ACTIVITY_NOT_FOUND, String.valueOf(id));
            }
            aEntity.auditEvent(eAudit);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditActivityEvent", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditActivityEvent", e);
            throw e;
        }
    }

    /**
     * Translates attributeName through attributeMapping and falls back to the name itself when it
     * has no mapping. For example, with mapping {a to b}, a gives b and c gives c. A null mapping
     * returns null, so the permission lookup that follows finds nothing.
     */
    private String getMappedAttributeName(Map attributeMapping, String attributeName) {
        String mappedAttributeName = null;
        try {
            if (attributeMapping != null) {
                mappedAttributeName = (String) attributeMapping.get(attributeName);
                if (mappedAttributeName == null) {
                    mappedAttributeName = attributeName;
                }
            }
            return mappedAttributeName;
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getMappedAttributeName", e);
            throw e;
        }
    }

    /**
     * Each id in assignmentIds must be a String holding a decimal long. The deferral limit is read
     * once, from the activity definition of the first item. For every item, the whole days between
     * its activity's start and its due date are computed, and the largest of these is subtracted
     * from the limit, taking the absolute value. For example, a limit of 10 and spans of 3 and 5
     * days return 5. An empty array returns |(-1) - (-1)|, which is 0.
     */
    public int getDeferralDays(AuthenticationObject signedToken, Object[] assignmentIds)
            throws java.rmi.RemoteException, ApplicationException {
        ProcessManager pManager = null;
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            boolean firstTime = true;
            int deferralLimit = -1;
            int deferredDays = -1;
            int days;
            int deferralDays;
            String longString;
            for (int i = 0; i < assignmentIds.length; i++) {
                long assignmentId = Long.valueOf((String) assignmentIds[i]).longValue();
                // These are the private, assignment-based overloads. They throw
                // WORK_ITEM_NOT_FOUND for an unknown id instead of returning null.
                Activity activity = getActivity(assignmentId);
                Assignment assignment = getAssignment(assignmentId);
                if (firstTime) {
                    long processId = activity.getProcessId();
                    String activityDefId = activity.getDesignId();
                    ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                            .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                                    processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                            : processManagerHomeClass);
                    pManager = processManagerHome.create();
                    ProcessDefinition pDef = pManager.getProcessDefinition(processId);
                    // The cast requires the first item's activity definition to be a manual
                    // activity, because only that type carries a deferral limit.
                    ActivityDefinitionManual activityManualDef = (ActivityDefinitionManual) pDef
                            .getActivity(activityDefId);
                    deferralLimit = activityManualDef.getDeferralLimit();
                    firstTime = false;
                }

                long startTime = activity.getTimeStarted().getTime();
                long dueTime = assignment.getDueDate().getTime();

                // The span is taken as an absolute value, so the day count is positive whichever
                // of the two times is earlier.
                long timeDifference = Math.abs(startTime - dueTime);
                // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, and integer division drops
                // partial days. For example, 1.5 days, which is 129,600,000 ms, counts as 1. The
                // count passes through its decimal string to become an int.
                longString = Long.toString(timeDifference / (1000 * 60 * 60 * 24));
                days = Integer.valueOf(longString).intValue();
                // Keeps the largest day count seen so far. The value -1 marks that no item has
                // been counted yet.
                if (deferredDays != -1) {
                    if (days > deferredDays) {
                        deferredDays = days;
                    }
                } else {
                    deferredDays = days;
                }
            }
            // Because of the absolute value, a limit of 3 with a largest span of 5 returns 2, the
            // same as a limit of 7 with a span of 5.
            deferralDays = Math.abs(deferralLimit - deferredDays);
            return deferralDays;
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RemoteException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
            throw e;
        } finally {
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDeferralDays", e);
                }
            }
        }
    }

    public WorkflowProcess getRootProcess(AuthenticationObject signedToken, long processId)
            throws java.rmi.RemoteException, ApplicationException {
        ProcessManager pManager = null;
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);

            ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory
                    .getHome("wf_ejb.enroleejb.ProcessManagerHome",
                            processManagerHomeClass == null ? (processManagerHomeClass = loadClass("com.ibm.itim.workflow.admin.ejb.ProcessManagerHome"))
                                    : processManagerHomeClass);
            pManager = processManagerHome.create();
            // The process is returned as the ProcessManager bean supplies it, without the
            // getNewWorkflowProcess copy used elsewhere.
            return pManager.getRootProcess(processId);
        } catch (NamingException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRootProcess", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (CreateException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRootProcess", e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRootProcess", e);
            throw e;
        } finally {
            if (pManager != null) {
                try {
                    pManager.remove();
                } catch (RemoteException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRootProcess", e);
                } catch (RemoveException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRootProcess", e);
                }
            }
        }
    }

    /**
     * Resolves a work item's activity and returns a copy of it. The parameter is an assignment id,
     * not an activity id.
     */
    private Activity getActivity(long assignmentId) throws ApplicationException {
        try {
            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }
            Assignment workItem = assigEntity.getValueObject();

            long activityId = workItem.getActivityId();
            ActivityEntity aEntity = ActivityEntity.getActivity(activityId);
            Activity activity = aEntity.getValueObject();
            return getNewActivity(activity);
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getActivity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Unlike the public getAssignment, this returns the entity's own value object and not a copy.
     * An unknown id throws instead of returning null.
     */
    private Assignment getAssignment(long assignmentId) throws ApplicationException {
        try {
            AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
            if (assigEntity == null) {
                throw new ApplicationException(WORK_ITEM_NOT_FOUND, String.valueOf(assignmentId));
            }
            return assigEntity.getValueObject();
        } catch (WorkflowException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAssignment", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Reads the system user object for an account DN. A directory error or a missing entry becomes
     * AppProcessingException, keeping the message id and tokens.
     */
    private SystemUser getSystemUserByDN(DistinguishedName userDN) throws AppProcessingException {
        SystemUser systemUser = null;
        try {
            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUserEntity = systemUserSearch.lookup(userDN);
            systemUser = (SystemUser) systemUserEntity.getDirectoryObject();
            return systemUser;
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Resolves a person DN to the person's name for audit messages. Its trace entries are labelled
     * "getSystemUserByDN".
     */
    private String getPersonUserName(DistinguishedName personDN) throws AppProcessingException {
        Person person = null;
        String name = null;
        try {
            PersonSearch personSearch = new PersonSearch();
            PersonEntity personEntity = personSearch.lookup(personDN);
            person = (Person) personEntity.getDirectoryObject();
            name = person.getName();
            return name;
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Returns the entity itself rather than its directory object, so the caller can update it
     * afterwards, as setWorkflowQuery does.
     */
    private SystemUserEntity getSystemUserEntityByDN(DistinguishedName userDN)
            throws AppProcessingException {
        SystemUserEntity systemUserEntity = null;
        try {
            SystemUserSearch systemUserSearch = new SystemUserSearch();
            systemUserEntity = systemUserSearch.lookup(userDN);
            return systemUserEntity;
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserEntityByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserEntityByDN", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Looks up each role DN of the user in turn and stops at the first role in the administrator
     * category. A user with no roles is not an administrator. A role DN that cannot be found
     * raises AppProcessingException instead of being skipped.
     */
    private boolean isSystemAdmin(SystemUser user) throws AppProcessingException {
        try {
            Collection systemRoles = user.getRoles();
            Iterator ite = systemRoles.iterator();
            SystemRoleEntity systemRoleEntity;
            SystemRole systemRole;
            while (ite.hasNext()) {
                DistinguishedName dn = (DistinguishedName) ite.next();
                SystemRoleSearch systemRoleSearch = new SystemRoleSearch();
                systemRoleEntity = systemRoleSearch.lookup(dn);
                systemRole = systemRoleEntity.getDirectoryObject();
                // category 3 marks the system administrator role
                if (systemRole.getCategory() == 3) {
                    return true;
                }
            }
            return false;
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isSystemAdmin", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isSystemAdmin", e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Passes silently when the caller is the target user, which needs no directory lookups, or
     * when the caller is a system administrator. A null target admits only administrators. Any
     * other case throws EnroleAuthorizationException.
     */
    private void checkUserAuthorizationByDN(DistinguishedName userDN, DistinguishedName targetUserDN)
            throws AppProcessingException, EnroleAuthorizationException {
        if (targetUserDN != null) {
            if (!userDN.equals(targetUserDN)) {
                SystemUser user = getSystemUserByDN(userDN);
                if (!isSystemAdmin(user)) {
                    throw new EnroleAuthorizationException();
                }
            }
        } else {
            SystemUser user = getSystemUserByDN(userDN);
            if (!isSystemAdmin(user)) {
                throw new EnroleAuthorizationException();
            }
        }
    }

    /**
     * Decides which attributes the form shows and how. "rfiField" entries are always kept. Other
     * attributes are kept as "r" only when the caller's permission on the name, or on its mapped
     * name if the name has none, is "r" or "rw". Any further attribute the caller can read is then
     * added as "r". For example, rights {cn: r, mail: rfiField} with permissions {cn: rw, sn: r,
     * uid: w} give {cn: r, mail: rfiField, sn: r}. The result values are only "r" or "rfiField".
     */
    private Map mergeRFIFieldsWithAttributeRights(Map attributeRights, Map attributePermissions,
            Map attributeMapping) {
        Map mergedRights = new HashMap();
        if (attributeRights != null && attributePermissions != null) {
            Set keySet = attributeRights.keySet();
            Iterator it = keySet.iterator();
            String attrName;
            String attributeRight;
            String mappedAttrName;
            while (it.hasNext()) {
                attrName = (String) it.next();
                attributeRight = (String) attributeRights.get(attrName);
                if (!attributeRight.equalsIgnoreCase("rfiField")) {
                    /**
                     * Check if attribute is present in 'attributePermissions' and
                     * has 'R' permission
                     * 
                     */
                    attributeRight = (String) attributePermissions.get(attrName);
                    if (attributeRight != null) {
                        // Rights other than "r" and "rw", such as write-only ones, drop the
                        // attribute from the form.
                        if (attributeRight.equals("r") || attributeRight.equals("rw")) {
                            mergedRights.put(attrName, "r");
                        }
                    } else {
                        /**
                         * If attribute is not found in attribute
                         * permissions, check for attribute after getting mapped
                         * attribute name
                         * 
                         */
                        mappedAttrName = getMappedAttributeName(attributeMapping, attrName);
                        attributeRight = (String) attributePermissions.get(mappedAttrName);
                        if (attributeRight != null
                                && (attributeRight.equals("r") || attributeRight.equals("rw"))) {
                            mergedRights.put(attrName, "r");
                        }
                    }
                } else {
                    mergedRights.put(attrName, attributeRight);
                }
            }
        }

        // This second pass relies on attributePermissions being non-null. Both RFI methods pass at
        // least an empty HashMap.
        Set keys = attributePermissions.keySet();
        Iterator iterator = keys.iterator();
        String key;
        String val;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            val = (String) attributePermissions.get(key);
            if (val != null && (val.equals("r") || val.equals("rw"))) {
                /**
                 * If attribute has 'R' permission it will be shown always
                 * 
                 */
                if (!mergedRights.containsKey(key)) {
                    mergedRights.put(key, "r");
                }

            }
        }
        return mergedRights;
    }

    /**
     * Maps a system user DN to the DN of the person who owns that account. Owner lists and lock
     * owners are compared against this DN. Directory failures become ApplicationException.
     */
    private DistinguishedName getSystemUserOwner(DistinguishedName systemUserDN)
            throws ApplicationException {
        DistinguishedName personDN = null;
        try {
            SystemUserEntity systemUserEntity = ModelObjectHelper.getSystemUser(systemUserDN);
            personDN = systemUserEntity.getOwner().getDistinguishedName();
            return personDN;
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Builds a new WorkflowProcess and carries over only the fields set here. The requester is
     * rebuilt as a new ProcessParticipant from its DN, id and type. The other values are copied as
     * references.
     */
    private WorkflowProcess getNewWorkflowProcess(WorkflowProcess process) {
        WorkflowProcess wfProc = new WorkflowProcess();
        ProcessParticipant procParticipant = process.getRequester();
        wfProc.setComment(process.getComment());
        wfProc.setDescription(process.getDescription());
        wfProc.setId(process.getId());
        wfProc.setLastModified(process.getLastModified());
        wfProc.setName(process.getName());
        wfProc.setNotificationInstructions(process.getNotificationInstructions());
        wfProc.setParentProcessId(process.getParentProcessId());
        wfProc.setPriority(process.getPriority());
        wfProc.setProcessType(process.getProcessType());
        wfProc.setRequesteeDN(process.getRequesteeDN());
        wfProc.setRequesteeName(process.getRequesteeName());

        // Without a requester, the copy's requester is simply left unset.
        if (procParticipant != null) {
            wfProc.setRequester(new ProcessParticipant(procParticipant.getDistinguishedName(),
                    procParticipant.getId(), procParticipant.getType()));
        }
        wfProc.setRequesterName(process.getRequesterName());
        wfProc.setResult(process.getResult());
        wfProc.setResultDetail(process.getResultDetail());
        wfProc.setState(process.getState());
        wfProc.setSubject(process.getSubject());
        wfProc.setSubjectProfile(process.getSubjectProfile());
        wfProc.setSubjectService(process.getSubjectService());
        wfProc.setTenantDN(process.getTenantDN());
        wfProc.setTimeCompleted(process.getTimeCompleted());
        wfProc.setTimeScheduled(process.getTimeScheduled());
        wfProc.setTimeStarted(process.getTimeStarted());
        wfProc.setTimeSubmitted(process.getTimeSubmitted());
        return wfProc;
    }

    /**
     * Builds a new Activity from the listed fields of tmpActivity. These are the values that every
     * public getter returns to clients.
     */
    private Activity getNewActivity(Activity tmpActivity) {
        Activity activity = new Activity();
        activity.setActivitySubType(tmpActivity.getActivitySubType());
        activity.setActivityType(tmpActivity.getActivityType());
        activity.setDesignId(tmpActivity.getDesignId());
        activity.setDescription(tmpActivity.getDescription());
        activity.setId(tmpActivity.getId());
        activity.setIndex(tmpActivity.getIndex());
        activity.setLastModified(tmpActivity.getLastModified());
        activity.setName(tmpActivity.getName());
        activity.setPriority(tmpActivity.getPriority());
        activity.setProcessId(tmpActivity.getProcessId());
        activity.setResult(tmpActivity.getResult());
        activity.setResultDetail(tmpActivity.getResultDetail());
        activity.setState(tmpActivity.getState());
        activity.setSubProcessId(tmpActivity.getSubProcessId());
        activity.setTimeCompleted(tmpActivity.getTimeCompleted());
        activity.setTimeStarted(tmpActivity.getTimeStarted());
        return activity;
    }

    /**
     * Builds a new Assignment from the listed fields. The participant is rebuilt, and the
     * requester, requestee and lock owner values are copied as references.
     */
    private Assignment getNewAssignment(Assignment tmpAssignment) {
        Assignment assignment = new Assignment();
        ActivityParticipant actParticipant = tmpAssignment.getActivityParticipant();
        assignment.setId(tmpAssignment.getId());
        assignment.setActivityDesignId(tmpAssignment.getActivityDesignId());
        assignment.setDescription(tmpAssignment.getDescription());
        if (actParticipant != null) {
            assignment.setParticipant(new ActivityParticipant(actParticipant.getDistinguishedName(),
                    actParticipant.getId(), actParticipant.getType()));
        }
        assignment.setTimeCreated(tmpAssignment.getTimeCreated());
        assignment.setDueDate(tmpAssignment.getDueDate());
        assignment.setProcessId(tmpAssignment.getProcessId());
        assignment.setActivityId(tmpAssignment.getActivityId());
        assignment.setActivityType(tmpAssignment.getActivityType());
        assignment.setActivitySubType(tmpAssignment.getActivitySubType());
        assignment.setSubject(tmpAssignment.getSubject());
        assignment.setRequestee(tmpAssignment.getRequestee());
        assignment.setRequester(tmpAssignment.getRequester());
        assignment.setIsLocked(tmpAssignment.isLocked());
        assignment.setLockOwner(tmpAssignment.getLockOwner());
        assignment.setProcessDesignId(tmpAssignment.getProcessDesignId());
        return assignment;
    }

    /**
     * Returns true only for the eleven codes listed, compared without regard to case. Null matches
     * none of them and gives false. The walk up the process chain in the RFI methods stops at the
     * first process for which this returns true.
     */
    private boolean isPersonOrAccountOperation(String processType) {
        if (!"UA".equalsIgnoreCase(processType)
                && !"UC".equalsIgnoreCase(processType)
                && !"US".equalsIgnoreCase(processType)
                && !"UR".equalsIgnoreCase(processType)
                && !"UD".equalsIgnoreCase(processType)
                && !"AA".equalsIgnoreCase(processType)
                && !"AC".equalsIgnoreCase(processType)
                && !"AP".equalsIgnoreCase(processType)
                && !"AS".equalsIgnoreCase(processType)
                && !"AR".equalsIgnoreCase(processType)
                && !"AD".equalsIgnoreCase(processType)) {
            return false;
        }
        return true;
    }

    /*
     * Loads a class by name, for the cached home interface classes
     */
    static Class loadClass(String className) {
        try {
            // A missing class becomes a NoClassDefFoundError. Being an Error, it passes through
            // the RuntimeException handlers of every caller without being traced.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static and shared by all instances of the bean. It stays null until the first method that
     * needs the ProcessManager home loads it.
     */
    static Class processManagerHomeClass;

    /**
     * Cached the same way as processManagerHomeClass, but for the Form home. It is first filled by
     * either RFI method.
     */
    static Class formHomeClass;
}
