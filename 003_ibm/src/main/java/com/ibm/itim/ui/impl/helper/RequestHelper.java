/*
 * Helper for a web UI that builds workflow queries from a user's HTTP session and turns the
 * server's processes, activities and history events into UI objects. Most methods take what they
 * need from the session on each call: the browserLocale attribute, plus the JAAS subject and
 * authentication object via ServerCallUtils. ProcessManager calls go through an
 * EJBReferenceFactory built from the same session. Callers build a query with getWorkflowQuery,
 * fetch with getWorkflowProcesses and wrap the results with convertWorkflowProcesses.
 * getActivities, getActivityOwners, getDueDate and getService then fill in details from process
 * definitions and event history. In most methods a RemoteException becomes an ITIMUIFatalException
 * with ERROR_COMMUNICATION, and an ApplicationException becomes an ITIMUIRecoverableException.
 */
package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.system.SystemUserMO;
import com.ibm.itim.apps.workflow.WorkflowActivityMO;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.apps.workflow.WorkflowProcessMO;
import com.ibm.itim.apps.workflow.WorkflowSearchMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DisplayService;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.RequestedChanges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ApprovalActivityImpl;
import com.ibm.itim.ui.impl.ChangePasswordActivityImpl;
import com.ibm.itim.ui.impl.DisplayPersonImpl;
import com.ibm.itim.ui.impl.DisplayServiceImpl;
import com.ibm.itim.ui.impl.MailActivityImpl;
import com.ibm.itim.ui.impl.PersonImpl;
import com.ibm.itim.ui.impl.RFIActivityImpl;
import com.ibm.itim.ui.impl.RequestImpl;
import com.ibm.itim.ui.impl.RequestedChangesImpl;
import com.ibm.itim.ui.impl.SearchImpl;
import com.ibm.itim.ui.impl.WorkOrderActivityImpl;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.xml.Message;
import com.ibm.itim.ui.impl.xml.Service;
import com.ibm.itim.util.LRUHashMap;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.AssignmentEventAudit;
import com.ibm.itim.workflow.model.CompleteManualActivityEventAudit;
import com.ibm.itim.workflow.model.DataEventAudit;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Instances hold only the session and an EJB reference factory built from it; every other value is
 * looked up again inside each call rather than kept between calls.
 */
public class RequestHelper {

    /**
     * Logger named after this class's package. The class is resolved by name through loadClass on
     * first use and stored in requestHelperClass; since that field has no initializer of its own,
     * the value stored here during static initialization stays in place. A failed lookup surfaces
     * as NoClassDefFoundError from loadClass.
     */
    private static Logger logger = Logger.getLogger((RequestHelper.requestHelperClass == null
            ? (RequestHelper.requestHelperClass = loadClass("com.ibm.itim.ui.impl.helper.RequestHelper"))
            : RequestHelper.requestHelperClass).getPackage().getName());
    /**
     * Passed to ServerCallUtils on each call to obtain the JAAS subject and authentication object,
     * and read directly for the browserLocale attribute; nothing derived from it is cached in this
     * class.
     */
    private HttpSession session;
    
    /**
     * Built once in the constructor; getRequestManager and getProcessManager delegate to it, so
     * every ProcessManager call in this class goes through it.
     */
    private EJBReferenceFactory ejbReferenceFactory;
	
	static {
        // These three system properties apply to the whole JVM, not just this class: every later
        // JAXP factory lookup in the process picks the Xalan transformer and Xerces parser
        // classes. They are set once, when this class is initialized, and replace any values set
        // earlier.
        System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
        System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }
	
	/*
     * This function is used to pass the session object. The function initializes
     * the EjbReferenceFactory
     * @param HttpSession object
     */
	public RequestHelper(HttpSession session) {
		this.session = session;
		// The factory receives the same session object that is stored above.
		this.ejbReferenceFactory = new EJBReferenceFactory(session);
	}
	
    /*
     * This method is used to create a query object for the ITIM server call. 
     * It basically specifies various parameters to query the server. It specifies
     * the Time interval to query.  It specifies the Match string to search for etc.
     * The time interval covers all time.
     * @return WorkflowQuery
     */
    public WorkflowQuery getWorkflowQuery() {
    	// Builds an unfiltered query: the tenant from the session's authentication object, the
    	// widest Date range and empty search strings for service, requester and requestee. Each
    	// call returns a new WorkflowQuery, so a caller can change its copy without affecting
    	// others.
    	WorkflowQuery wfQuery = new WorkflowQuery();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
        wfQuery.setTenantDN(authObj.getTenantDN().toString ());
        wfQuery.setTimeIntervalType(4);
        // Date(0) is the epoch and Date(Long.MAX_VALUE) the largest instant a Date can hold, so no
        // timestamp falls outside this range.
        wfQuery.setTimeStart(new Date(0));
        wfQuery.setTimeEnd(new Date(Long.MAX_VALUE));
        wfQuery.setTimeStampType(1);
        wfQuery.setServiceSearchString("");
        wfQuery.setSubmitByUserSearchString("");
        wfQuery.setSubmitForUserSearchString("");
        // Apart from the time bounds, this submit type of 1 is the only difference from the dated
        // overload, which uses 3; the interval and timestamp type codes are the same in both.
        wfQuery.setSubmitType(1);
        return wfQuery;
    }
    
    /*
     * Similar to the function getWorkflowQuery() but instead initializes a time interval
     * based on the parameter passed to the function.
     *@param startDate -- StartDate of query search
     *@param endDate -- EndDate of query search 
     *return WorkflowQuery with defined parameters
     */
    public WorkflowQuery getWorkflowQuery(Date startDate, Date endDate) {
    	// The caller's dates are stored as given, with no null or order check, so a start after
    	// the end is passed on to the server unchanged.
    	WorkflowQuery wfQuery = new WorkflowQuery();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
        wfQuery.setTenantDN(authObj.getTenantDN().toString ());
        wfQuery.setTimeIntervalType(4);
        wfQuery.setTimeStart(startDate);
        wfQuery.setTimeEnd(endDate);
        wfQuery.setTimeStampType(1);
        wfQuery.setServiceSearchString(""); //SERVICE_NAME
        wfQuery.setSubmitByUserSearchString(""); //REQUESTOR_NAME
        wfQuery.setSubmitForUserSearchString(""); //REQUESTEE_NAME
        wfQuery.setSubmitType(3);
        return wfQuery;
    }

    /**
     * This function actually makes the call to the EJB on the server to get the defined workflow
     * processes that satisfy the query condition, e.g. for the queries constructed by the
     * two functions above
     * @param processState
     * @param workflowQuery
     * @return the matching workflow processes, or null if the server returned none
     */
    public Collection getWorkflowProcesses(long processState, WorkflowQuery workflowQuery) throws ITIMUIException {
        // HttpSession.getAttribute returns null for a missing attribute, so without a
        // browserLocale the search gets a null locale.
        Locale locale = (Locale) session.getAttribute("browserLocale");
        
        Subject subject = ServerCallUtils.getJaasSubject(session);
        WorkflowSearchMO wfsMO = new WorkflowSearchMO(getPlatform(), subject);
        wfsMO.setLocale(locale);
        // Results are sorted on submission time, and the statement below also names SUBMITTED as
        // its sort column, with ALL as its last argument; processState is passed through
        // unchanged.
        wfsMO.setSortAttribute("SUBMITTED");
        wfsMO.setStatement(
            new ProvisioningQueryStatement(workflowQuery, processState,
                "SUBMITTED", "ALL"));
        // The results holder is a separate object that execute fills; getResults is read only
        // after execute returns. Both objects are built with the same subject.
        WorkflowSearchResultsMO wfsrMO = new WorkflowSearchResultsMO(getPlatform(), subject);
        try {
            wfsMO.execute(wfsrMO);
            Collection coll = wfsrMO.getResults();
            logger.finest("IS COLL NULL?" + (coll == null));
            if (coll != null)
                logger.finest("COLL SIZE=" + coll.size());
            // May be null, as the logging above allows for; callers must check before iterating.
            return coll;
        }
        catch (ApplicationException e) {
            // A search-level failure maps to a recoverable UI error, while the RemoteException
            // below maps to a fatal communication error.
            logger.logp(Level.SEVERE, this.getClass().getName(), "getWorkflowProcesses", e.getLocalizedMessage(), e);
            throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e);
        }
        catch (RemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getWorkflowProcesses", e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }
    
    /**
     * Returns the activity's WorkflowAssignmentMO objects, as read by getActivityOwners. An
     * ApplicationException caused by EnroleAuthorizationException gives an empty list instead of
     * an error, so a user without rights sees no assignments and getActivityOwners goes on to its
     * history search.
     */
    public Collection getAssignments(long activityId) throws ITIMUIException {
        Subject subject = ServerCallUtils.getJaasSubject(session);
        WorkflowActivityMO wfActivityMO = new WorkflowActivityMO(getPlatform(), subject, activityId);

        try {
            return wfActivityMO.getAssignments();
        }
        catch (RemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getAssignments", e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            if (e.getCause() != null && e.getCause() instanceof EnroleAuthorizationException) {
                //An authorization exception is regarded as no assignments, not an error
                return new ArrayList();
            }
            else {
                logger.logp(Level.SEVERE, this.getClass().getName(), "getAssignments", e.getLocalizedMessage(), e);
                throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e);
            }
        }
    }
    
    /**
     * Computes when an activity is due: its start time plus the limit from its activity
     * definition, raised to at least five minutes, plus one more limit if it escalated. Example:
     * started at 0 with a limit of 0 gives a limit of 300 000 ms and a first due date of 300 000;
     * checked at 400 000 with an escalation participant and no completion, the due date becomes
     * 600 000.
     */
    public Date getDueDate(ActivityInfo activityInfo) throws ITIMUIException {
        String activityDefId = activityInfo.getActivityDefId();
        long processId = activityInfo.getProcessId();
        // The whole process definition is fetched from ProcessManager on every call; the activity
        // is then found in it by its definition id, not by its runtime id.
        ProcessDefinition pDef = getProcessDefinition(processId);
        ActivityDefinition activityDefinition = pDef.getActivity(activityDefId);

        long escalationLimit = activityDefinition.getLimit();
        // Any limit below 300 000 ms, zero and negative values included, becomes exactly 300 000
        // ms; larger limits are kept as they are.
        if (escalationLimit == 0 || escalationLimit < 300 * 1000)
            escalationLimit = 300 * 1000; //Make the minimum escalation time be 5 mins

        long timeStarted = activityInfo.getTimeStarted().getTime();
        // -1 stands for "not completed". An open activity past its limit is pushed out by the
        // escalation branch.
        long timeCompleted = activityInfo.getTimeCompleted() != null ? activityInfo.getTimeCompleted().getTime() : -1;
        // Read once, so the logged current time and the escalation test below use the same
        // instant.
        long currentTime = System.currentTimeMillis();

        // First due date before any escalation; the escalation test compares against this same
        // sum.
        long dueDate = timeStarted + escalationLimit;
        // These formatters only serve the finest-level log lines below and use the browser locale;
        // they have no effect on the returned Date.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, (Locale) session.getAttribute("browserLocale"));
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, (Locale) session.getAttribute("browserLocale"));
        logger.finest(
            "TIME STARTED:"
                + dateFormat.format(new Date(timeStarted))
                + " "
                + timeFormat.format(new Date(timeStarted)));
        logger.finest(
            "CURRENT TIME:"
                + dateFormat.format(new Date(currentTime))
                + " "
                + timeFormat.format(new Date(currentTime)));
        logger.finest(
            "ESCALATION  :"
                + dateFormat.format(new Date(dueDate))
                + " "
                + timeFormat.format(new Date(dueDate)));
        // All three must hold: the limit has passed, an escalation participant is defined, and the
        // activity is still open or completed after the first due date. In the example, completing at 1 500 000 ms
        // moves the due date to 1 600 000 ms.
        if (currentTime > timeStarted + escalationLimit
            && activityDefinition.getEscalationParticipant() != null
            && (timeCompleted == -1 || dueDate < timeCompleted)) {
            //Escalated: the due date moves out by another escalation limit
            dueDate += escalationLimit;
        }
        // Completed example: started at 0, limit 300 000, completed at 250 000 and checked at 400
        // 000. The first due date of 300 000 is not before 250 000, so nothing is added and 300
        // 000 is returned.
        logger.finest(
            "TIME DUEDATE:"
                + dateFormat.format(new Date(dueDate))
                + " "
                + timeFormat.format(new Date(dueDate)));
        return new Date(dueDate);
    }
    
    /**
     * Returns the subject string of the process that contains the activity, exactly as getSubject
     * reports it; the local is named for an account id but holds whatever that call returns. Any
     * failure in reading the process data is reported as a fatal communication error.
     */
    public String getActivitySubject(long activityId) throws ITIMUIException {
        String accountId = "";
        
        // getActivityParent already turns its own failures into ITIMUIFatalException, so the catch
        // below covers only the getData calls.
        WorkflowProcessMO wpMO = getActivityParent(activityId);
        try {
            accountId = wpMO.getData().getSubject();
            logger.finest("activityId:" + activityId + " accountId:" + accountId);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving Activity Parent from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
        return accountId;
    }
    
    /**
     * Returns a display name for the service of the activity's parent process. Example: when the
     * subject profile is ITIMAccount, the caller gets the localized PERSONAL_PASSWORD text; any
     * other profile returns getSubjectService as it is, which may be null.
     */
    public String getActivitySubjectService(long activityId) throws ITIMUIException {
        String serviceName = "";
        String serviceAccountProfile = "";
        
        WorkflowProcessMO wpMO = getActivityParent(activityId);
        try {
            serviceName = wpMO.getData().getSubjectService();
            serviceAccountProfile = wpMO.getData().getSubjectProfile();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving Activity Parent from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
        // A process with no subject profile keeps its service name.
        if ("ITIMAccount".equals(serviceAccountProfile)) {
        	// This is the same ITIMAccount rule that getService applies, so both places label the
        	// personal password the same way.
        	serviceName = JspUtils.getText((Locale) session.getAttribute("browserLocale"), "PERSONAL_PASSWORD");
        }
        return serviceName;
    }    
    
    /**
     * Finds the process that contains an activity through WorkflowActivityMO.getContainer. Every
     * exception raised inside the try, checked or unchecked, is logged and rethrown as
     * ITIMUIFatalException.
     */
    public WorkflowProcessMO getActivityParent(long activityId) throws ITIMUIException {
        PlatformContext platform = getPlatform();
        Subject subject = ServerCallUtils.getJaasSubject(session);
        WorkflowActivityMO waMO = new WorkflowActivityMO(platform, subject, activityId);

        try {
            return waMO.getContainer();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving Activity Parent from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
    }

    /**
     * Chooses who to show as an activity's owners, trying three sources in order: the potential
     * owners of its first assignment, a backward walk over its history, and mail recipients from
     * that history. The result can mix PersonImpl, search Person and name-only DisplayPersonImpl
     * objects. It may be empty but is not null.
     */
    public List getActivityOwners(long activityId) throws ITIMUIException {
        List owners = new ArrayList();

        //First try the assignments' owners
        Collection assignments = getAssignments(activityId);
        // A non-empty assignment collection always ends the method inside this branch, so the
        // history walk below runs only when there are no assignments.
        if (assignments != null && assignments.size() > 0) {
            // Only the first assignment is read; potential owners of any further assignments are
            // not looked at.
            WorkflowAssignmentMO wfAssignmentMO = (WorkflowAssignmentMO) assignments.iterator().next();
            try {
                Collection personMOs = wfAssignmentMO.getPotentialOwners();
                if (personMOs != null) {
                    Iterator personMOIterator = personMOs.iterator();
                    while (personMOIterator.hasNext()) {
                        PersonMO personMO = (PersonMO) personMOIterator.next();
                        Person enterprisePerson = personMO.getData();
                        // Each server Person is wrapped in a PersonImpl bound to this session.
                        PersonImpl expressPerson = new PersonImpl(session, enterprisePerson);
                        owners.add(expressPerson);
                    }
                }
                //If we didn't find any owners then find mail recipients
                if (owners.size() == 0) {
                    // Replaces the empty list with the activity's mail recipients, which fetches
                    // the activity history again.
                    owners = getMailRecipients(activityId);
                }
                return owners;
            }
            catch (RemoteException e) {
                logger.logp(Level.SEVERE, this.getClass().getName(), "getActivityParticipant", e.getLocalizedMessage(), e);
                throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
            }
            catch (ApplicationException e) {
                logger.logp(Level.SEVERE, this.getClass().getName(), "getActivityParticipant", e.getLocalizedMessage(), e);
                throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e);
            }
        }

        // Use the history backward to try and find the last assigned person,
        // complete manual, or automatic approval.
        List eventAudits = getActivityHistory(activityId);
        // Walks from the last history entry back to the first. CM stops at once with one owner, a
        // matching automatic-approval IF stops with one owner, AA entries accumulate, and the
        // first event of any other type after at least one owner ends the walk. Example: [X, AA a,
        // AA b] yields b then a and stops at X; [AA a, CM c] yields only c.
        for (int i = (eventAudits.size() - 1); i >= 0; i--) {
            EventAudit eventAudit = (EventAudit) eventAudits.get(i);
            // IF events that are not single-token automatic-approval messages are skipped without
            // ending the walk, even when owners were already found.
            if ("IF".equals(eventAudit.getEventType())) {
                String message = ((DataEventAudit) eventAudit).getNewData();
                Message msg = new Message(message, session);
                // Message parses the IF event's new-data XML with this session; only the
                // automatic-approval message id with exactly one token counts, and that token is
                // taken as the approver's name.
                if ("com.ibm.itim.workflow.AUTOMATIC_APPROVAL_AUDIT_I".equals(msg.getMessageId())
                    && msg.getTokens() != null
                    && msg.getTokens().size() == 1) {
                    String tempOwner = (String) msg.getTokens().get(0);

                    // Check if this automatic approval owner is also 
                    // the requestee, and if so then try and get the real
                    // requestee to make the match with (so he is linked
                    // to his details).
                    try {
                        // Two ProcessManager calls: first the activity's info for its process id,
                        // then that process's info for the requestee's name and DN.
                        ActivityInfo activityInfo = getActivityInfo(activityId);
                        ProcessInfo pInfo = getProcessInfo(activityInfo.getProcessId());
                        // The full person is looked up by the requestee's DN only when the
                        // approver's name equals the requestee's name, so that this owner links to
                        // the person's details.
                        if (tempOwner.equals(pInfo.getRequesteeName())) {
                            SearchImpl search =
                                (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
                            com.ibm.itim.ui.api.Person person = search.getPersonByDNStr(pInfo.getRequesteeDN().getAsString());
                            owners.add(person);
                            break;
                        }
                    }
                    catch (Throwable t) {
                        logger.logp(Level.SEVERE, this.getClass().getName(), "getActivityOwners", t.getLocalizedMessage(), t);
                        // On any error (eg. no authority), fall back and 
                        // create a DisplayPersonImpl directly with the name of the owner
                        // (without any linking to objects).
                    }
                    // Reached when the names differ or a lookup above threw; catching Throwable
                    // keeps a failed lookup from ending the method, and the owner is then shown by
                    // name only.
                    owners.add(new DisplayPersonImpl(tempOwner));
                    break;
                }
            }
            else if ("CM".equals(eventAudit.getEventType())) {
                // A completed manual activity names its participant directly; that participant's
                // id becomes a name-only owner and ends the walk.
                String id = ((CompleteManualActivityEventAudit) eventAudit).getParticipant().getId();
                owners.add(new DisplayPersonImpl(id));
                break;
            }
            else if ("AA".equals(eventAudit.getEventType())) {
                // AA events do not break, so a run of AA entries at the end of the history all
                // become owners, newest first.
                String id = ((AssignmentEventAudit) eventAudit).getParticipant().getId();
                owners.add(new DisplayPersonImpl(id));
            }
            else if (!"IF".equals(eventAudit.getEventType()) && owners.size() > 0)
                break;
        }

        // If we didn't find any assignment to display one last check to see if we are
        // a mail activity and thus we search for mail recipients instead
        if (owners.size() == 0)
            owners = getMailRecipients(eventAudits);

        return owners;
    }

    /*
     * This function is used to get the mail recipients for an activity
     */
    public List getMailRecipients(long activityId) throws ITIMUIException {
        // Fetches the activity's history and passes it to the list-based overload.
        List eventAudits = getActivityHistory(activityId);
        return getMailRecipients(eventAudits);
    }

    /**
     * Collects the mail recipients from the most recent run of mail notification
     * events in the given activity history.
     * @param eventAudits
     * @return the mail recipients, empty if none were found
     * @throws ITIMUIException
     */
    private List getMailRecipients(List eventAudits) throws ITIMUIException {
        // Scans from the end of the list. Non-MN events are skipped until the first MN is seen; MN
        // events are then collected, and the next non-MN event ends the scan. Example: [MN a, X,
        // MN b, MN c, Y] returns [c, b]; a list with no MN events returns an empty list.
        List mailRecipients = new ArrayList();

        for (int i = (eventAudits.size() - 1); i >= 0; i--) {
            EventAudit eventAudit = (EventAudit) eventAudits.get(i);
            if ("MN".equals(eventAudit.getEventType())) {
                String xml = ((DataEventAudit) eventAudit).getNewData();
                // Each MN event's new data is parsed as a person XML document with this session,
                // and the person it yields is added.
                com.ibm.itim.ui.impl.xml.Person personXML = new com.ibm.itim.ui.impl.xml.Person(xml, session);
                mailRecipients.add(personXML.getPerson());
            }
            else if (mailRecipients.size() > 0)
                return mailRecipients;
        }

        return mailRecipients;
    }
    
    /**
     * convertWorkflowProcesses -- gets the list of workflow process and converts it into Request objects 
     * @param workflowProcesses
     * @return the list of requests
     * @throws ITIMUIException
     */
    public List convertWorkflowProcesses(List workflowProcesses) throws ITIMUIException {
        // Both caches are new on each call and the same two instances go to every RequestImpl
        // built in the loop; nothing carries over to the next call.
        LRUHashMap requestedByCache = new LRUHashMap();
        LRUHashMap requestedForCache = new LRUHashMap();

        // The output keeps the input order, one Request per WorkflowProcess; a list element of any
        // other type fails the cast with ClassCastException.
        List requests = new ArrayList();
        for (int i = 0; i < workflowProcesses.size(); i++) {
            Request request =
                new RequestImpl(
                    session,
                    (WorkflowProcess) workflowProcesses.get(i),
                    requestedByCache,
                    requestedForCache);
            requests.add(request);
        }

        return requests;
    }

    /**
     * Same conversion as the one-argument overload, but both caches start out holding the given
     * person: under systemUserDN in the requested-by cache and under the person's own DN in the
     * requested-for cache. A null person fails at getDN before any request is built.
     */
    public List convertWorkflowProcesses(List workflowProcesses, String systemUserDN, PersonImpl person)
        throws ITIMUIException {
        LRUHashMap requestedByCache = new LRUHashMap();
        LRUHashMap requestedForCache = new LRUHashMap();
        requestedByCache.put(systemUserDN, person);
        requestedForCache.put(person.getDN(), person);

        List requests = new ArrayList();
        for (int i = 0; i < workflowProcesses.size(); i++) {
            Request request =
                new RequestImpl(
                    session,
                    (WorkflowProcess) workflowProcesses.get(i),
                    requestedByCache,
                    requestedForCache);
            requests.add(request);
        }

        return requests;
    }
    
    /**
     * Gets a platform context from ServerCallUtils each time it is called; this class keeps none,
     * so methods that build several managed objects call it more than once.
     */
    protected PlatformContext getPlatform() throws ITIMUIException {
        try {
            return ServerCallUtils.getPlatformContext();
        }
        catch (ApplicationException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getPlatform", e.getLocalizedMessage(), e);
            throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e);
        }
        catch (RemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getPlatform", e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * This function is used to get the activities for a request. For each activity
     * it creates an instance of the appropriate Activity object as required in the 
     * application. Challenge and response requests have no activities.
     * @param request
     * @return the list of activities
     */
    public List getActivities(RequestImpl request) throws ITIMUIException {
        ((RequestedChangesImpl) request.getRequestedChanges()).clearRFIs();

        // The RFI clear just above runs before the early return, so it applies to reconciliation
        // requests too; while loading, convertActivity adds one RFI entry for each RI activity it
        // finds.
        List activities = new ArrayList();
        // Reconciliation requests get an empty list and make no further server call.
        if (request.getType() == Request.RECONCILIATION_PROCESS) {
            return activities;
        }

        //To get the activities, we recursively walk the WorkflowProcess object from the toplevel till
        //we arrive at the leafs, which are the activities
        long wfID = request.getWorkflowProcess().getId();
        // Fills the list in place, starting from the request's top-level process id.
        loadActivities(request, wfID, activities);

        return activities;
    }

    /**
     * Recursively build up list of activities from top level WFID
     * @param request
     * @param processID
     * @param activities
     */
    private void loadActivities(RequestImpl request, long processID, List activities) throws ITIMUIException {
        logger.finest("LOADING ACTIVITIES FOR PROCESS ID:" + processID);

        // Each level of recursion gets its own platform context, subject and WorkflowProcessMO, so
        // a deep process tree costs several server calls per level.
        PlatformContext platform = getPlatform();
        Subject subject = ServerCallUtils.getJaasSubject(session);
        WorkflowProcessMO wfpMO = new WorkflowProcessMO(platform, subject, processID);
        try {
            Collection children = wfpMO.getChildren();
            // Depth-first: all of a child's activities are added before the next child is visited,
            // in the order getChildren returns them.
            for (Iterator citer = children.iterator(); citer.hasNext();) {
                WorkflowProcessMO subPMO = (WorkflowProcessMO) citer.next();
                loadActivities(request, subPMO.getID(), activities);
            }

            //If there are no sub-processes, all the leafs are WorkflowActivities, so add them to list
            if (children.isEmpty()) {
                //WFP has activities - get these and return them
                Collection enterpriseActivities = wfpMO.getActivities();
                // Reached only for a process with no children; a process that has children
                // contributes activities only through those children.
                Iterator iter = enterpriseActivities.iterator();
                while (iter.hasNext()) {
                    WorkflowActivityMO workflowActivityMO = (WorkflowActivityMO) iter.next();
                    Activity activityData = workflowActivityMO.getData();
                    long activityId = activityData.getId();
                    logger.finest("LOADING ACTIVITY_ID:" + activityId);
                    // The managed object supplies only the id; a separate ProcessManager call
                    // returns the ActivityInfo that convertActivity needs.
                    ActivityInfo activityInfo = getActivityInfo(activityId);

                    logger.finest(
                        "ACTIVITY SUBTYPE:"
                            + activityInfo.getActivitySubType()
                            + " NAME:"
                            + activityInfo.getName()
                            + "  DESIGNID:"
                            + activityInfo.getDesignId());

                    Object act = convertActivity(activityInfo, request);
                    // Activity types that convertActivity does not handle come back as null and
                    // are left out, so the list can be shorter than the server's activity count.
                    if (act != null) {
                        activities.add(act);
                    }
                }
            }
        }
        catch (ApplicationException ae) {
            // Either exception ends the whole load; getActivities returns its list only after
            // loadActivities finishes, so a caller never gets a partial list.
            logger.log(Level.SEVERE, "Error retrieving Activities from ITIM Server", ae);
            throw new ITIMUIRecoverableException("ERROR_LOADING_REQUEST_INFO", ae);

        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error retrieving Activities from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
    }

    /*
     * This function converts an ActivityInfo object to an appropriate Activity as required for the application
     */
    private com.ibm.itim.ui.api.Activity convertActivity(ActivityInfo activityInfo, RequestImpl request) throws ITIMUIException {
        // Chooses the wrapper by activity subtype: RI gives RFIActivityImpl, WO with description
        // MAIL_ACTIVITY gives MailActivityImpl, other WO gives WorkOrderActivityImpl, AP gives
        // ApprovalActivityImpl, and activity type A whose name and design id are both
        // CHANGEPASSWORD gives ChangePasswordActivityImpl. Anything else returns null.
        com.ibm.itim.ui.api.Activity activity = null;
        //Put in the correct Activity Wrapper
        String type = (activityInfo != null) ? activityInfo.getActivitySubType() : "VICTORY IS MINE";
        // The placeholder used when activityInfo is null equals none of the subtype codes tested
        // here.
        if ("RI".equals(type)) {
            String rfiSubmittedDataXml = getRFISubmittedDataXml(activityInfo.getId(), (Locale) session.getAttribute("browserLocale"));
            RequestedChanges rc = request.getRequestedChanges();
            // addRFIData returns an order value that the RFI activity keeps, tying it to the entry
            // just added to the requested changes; the XML is empty when the history has no AD
            // event.
            int order = rc.addRFIData(rfiSubmittedDataXml);
            activity = new RFIActivityImpl(session, activityInfo, rc, order);
        }
        else if ("WO".equals(type)
            && "MAIL_ACTIVITY".equals(activityInfo.getDescription())) {
            // This MAIL_ACTIVITY test must come before the plain WO test, or mail activities would
            // be built as work orders.
            activity = new MailActivityImpl(session, activityInfo);
        }
        else if ("WO".equals(type)) {
            activity = new WorkOrderActivityImpl(session, activityInfo);
        }
        else if ("AP".equals(type)) {
            activity = new ApprovalActivityImpl(session, activityInfo);
        }
        else if ("A".equals(activityInfo.getActivityType())
            && "CHANGEPASSWORD".equals(activityInfo.getDesignId())
            && "CHANGEPASSWORD".equals(activityInfo.getName())) {
            // Only interested in the forced password change activity
            activity = new ChangePasswordActivityImpl(session, activityInfo);
        }

        return activity;
    }

    /*
     * This function is used to get the RFI submitted data XML from the activity history.
     * Returns an empty String if no activity data event is found
     */
    private String getRFISubmittedDataXml(long activityId, Locale locale) throws ITIMUIException {
        // Fetches the activity's full history on every call.
        List eventAudits = getActivityHistory(activityId);
        String newDataXML = "";
        // Scans forward and keeps only the new data of the first AD event; later AD events are not
        // read.
        for (int i = 0; i < eventAudits.size(); i++) {
            EventAudit eventAudit = (EventAudit) eventAudits.get(i);
            if ("AD".equals(eventAudit.getEventType())) {
                newDataXML = ((DataEventAudit) eventAudit).getNewData();
                break; //Found RFI in activity - break out!
            }
        }
        return newDataXML;
    }

    //REQUESTS/TODOS HISTORY STUFF
    public List getProcessHistory(long processId) throws ITIMUIException {
        // Returns the process's event audits straight from WorkflowProcessMO; getService scans
        // them forward for PI events.
        List processHistory = new ArrayList();
        try {
            Subject subject = ServerCallUtils.getJaasSubject(session);
            WorkflowProcessMO wfpMO = new WorkflowProcessMO(getPlatform(), subject, processId);
            processHistory = wfpMO.getHistory();
            return processHistory;
        }
        catch (ApplicationException ae) {
            logger.log(Level.SEVERE, "Error retrieving Process history from ITIM Server", ae);
            throw new ITIMUIRecoverableException("ERROR_LOADING_REQUEST_INFO", ae);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error retrieving Process History from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }

    }

    /**
     * Both manager getters delegate to the factory built in the constructor; since they are
     * protected, a subclass can override them.
     */
    protected RequestManager getRequestManager() throws ITIMUIException {
        return ejbReferenceFactory.getRequestManager();
    }

    protected ProcessManager getProcessManager() throws ITIMUIException {
        return ejbReferenceFactory.getProcessManager();
    }
    
    
    /**
     * Returns the activity's event audits in the order the server gives them. Callers read it in
     * both directions: getActivityOwners and getMailRecipients from the end,
     * getRFISubmittedDataXml from the start.
     */
    public List getActivityHistory(long activityId) throws ITIMUIException {
        List activityHistory = new ArrayList();
        try {
            PlatformContext platform = getPlatform();
            Subject subject = ServerCallUtils.getJaasSubject(session);
            WorkflowActivityMO wfaMO = new WorkflowActivityMO(platform, subject, activityId);
            activityHistory = wfaMO.getHistory();
            return activityHistory;
        }
        catch (ApplicationException ae) {
            logger.log(Level.SEVERE, "Error retrieving Activity history from ITIM Server", ae);
            throw new ITIMUIRecoverableException("ERROR_LOADING_REQUEST_INFO", ae);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error retrieving Activity History from ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Only RemoteException is caught, becoming a fatal communication error; unchecked exceptions
     * pass through unchanged.
     */
    public ProcessInfo getProcessInfo(long processId) throws ITIMUIException {
        ProcessManager processManager = getProcessManager();
        try {
            return processManager.getProcessInfo(processId);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error getting processInfo from ProcessManager bean on ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
    }

    /**
     * getDueDate uses this to read an activity's escalation limit and escalation participant.
     */
    public ProcessDefinition getProcessDefinition(long processId) throws ITIMUIException {
        ProcessManager processManager = getProcessManager();
        try {
            return processManager.getProcessDefinition(processId);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error getting processDefinition from ProcessManager bean on ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
    }

    /**
     * Maps a two-letter process type code to a Request constant; any other code, null included,
     * gives Request.UNKNOWN because each test calls equals on the literal. AP, AA and AD also
     * appear elsewhere in this class as activity or event codes, but here they are read only as
     * process types.
     */
    public int convertProcessType(String processType) {
        if ("AP".equals(processType))
            return Request.ACCOUNT_PASSWORD_CHANGE_PROCESS;
        else if ("LP".equals(processType))
            return Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS;
        else if ("AA".equals(processType))
            return Request.SERVICE_PROVISION_PROCESS;
        else if ("AC".equals(processType))
            return Request.CHANGE_ACCOUNT_PROCESS;
        else if ("AS".equals(processType))
            return Request.ACCOUNT_SUSPEND_PROCESS;
        else if ("AR".equals(processType))
            return Request.ACCOUNT_RESTORE_PROCESS;
        else if ("AD".equals(processType))
            return Request.ACCOUNT_DELETE_PROCESS;
        else if ("UA".equals(processType))
            return Request.NEW_USER_PROCESS;
        else if ("UC".equals(processType))
            return Request.USER_DATA_CHANGE_PROCESS;
        else if ("US".equals(processType))
            return Request.USER_SUSPEND_PROCESS;
        else if ("UR".equals(processType))
            return Request.USER_RESTORE_PROCESS;
        else if ("UD".equals(processType))
            return Request.USER_DELETE_PROCESS;
        else if ("RC".equals(processType))
            return Request.RECONCILIATION_PROCESS;
        else if ("AO".equals(processType))
            return Request.ADOPT_ACCOUNT;
        else if ("CP".equals(processType))
            return Request.CUSTOM_PROCESS;
        else
            return Request.UNKNOWN;
    }

    /**
     * The second argument is always false in this class.
     */
    public ActivityInfo getActivityInfo(long activityId) throws ITIMUIException {
        ProcessManager processManager = getProcessManager();
        try {
            return processManager.getActivityInfo(activityId, false);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "Error getting activityInfo from ProcessManager bean on ITIM Server", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);

        }
    }
    
    /**
     * Finds the person who owns a system user and wraps that person's data in a PersonImpl bound
     * to this session.
     */
    public com.ibm.itim.ui.api.Person getPersonBySystemUserDN(DistinguishedName systemUserDN) throws ITIMUIException {
        Subject subject = ServerCallUtils.getJaasSubject(session);
        SystemUserMO suMO = new SystemUserMO(getPlatform(), subject, systemUserDN);
        try {
            return new PersonImpl(session, suMO.getOwner().getData());
        }
        catch (RemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getPersonBySystemUserDN", e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "getPersonBySystemUserDN", e.getLocalizedMessage(), e);
            throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e);
        }
    }
    
    /**
     * Finds the service that a workflow process works on
     * @param workflowProcess
     * @return the service, or a DisplayService carrying only a name
     */ 
    public DisplayService getService(WorkflowProcess workflowProcess) throws ITIMUIException {
    	
		// Finds a process's service by trying, in order: the ITIMAccount rule, a search by subject
		// service and profile that must return exactly one match, a PI history event named
		// service, and finally a name chosen by process type. Example: a UC process with no unique
		// match and no PI service event returns a DisplayServiceImpl holding the localized
		// PERSONAL_PROFILE text.
		long parentProcessId = workflowProcess.getId();
    	// The search runs only when both the subject service and the subject profile are set;
    	// otherwise the method goes straight to the history and fallback steps.
    	if (workflowProcess.getSubjectService() != null && workflowProcess.getSubjectProfile() != null){
    		if (workflowProcess.getSubjectProfile().equals("ITIMAccount")){
    			// A personal password process returns here and never reaches the search or history
    			// steps.
    			return new DisplayServiceImpl(JspUtils.getText((Locale) session.getAttribute("browserLocale"), "PERSONAL_PASSWORD"));
    		} else {
		        SearchImpl search = (SearchImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		        List services = null;
		        try {
		            String subjectService = workflowProcess.getSubjectService();
		            // A lone asterisk is passed to the search as an asterisk followed by a space;
		            // any other value is passed unchanged.
		            if (subjectService.equals("*"))
		            	subjectService = "* ";
		            String subjectProfile = workflowProcess.getSubjectProfile();
		            if (subjectProfile.equals("*"))
		            	subjectProfile = "* ";
		            // Reconciliation processes search by service profile, and all other types by
		            // account profile.
		            if (workflowProcess.getProcessType().equals("RC"))
		            	services = search.searchServicesByNameAndServiceProfile(subjectService, subjectProfile);
		            else
			            services = search.searchServicesByNameAndAccountProfile(subjectService, subjectProfile);
		        }
		        catch (ITIMUIException e) {
		            // After a failed search the list holds one name-only service built from the
		            // subject service, so the size check below returns it and the history is not
		            // read.
		            services = new ArrayList();
		            services.add(new DisplayServiceImpl(workflowProcess.getSubjectService()));
		        }
		
		        // Zero matches and several matches both fall through to the history and fallback
		        // steps.
		        if (services != null && services.size() == 1) {
		        	return (DisplayService) services.get(0);
		        }
    		} 
    	}
        
        //Could not find a unique Service object - create a DisplayService using whatever details we have
        String serviceName = null;
        //Check History for new data for Service via PI
        if (!workflowProcess.getProcessType().equals("LP")){
	        // LP processes skip the history scan and end with the localized MULTIPLE_SERVICES
	        // text.
	        List eventAudits = getProcessHistory(parentProcessId);
	        for (int i = 0; i < eventAudits.size(); i++) {
	            EventAudit eventAudit = (EventAudit) eventAudits.get(i);
	            // Scans forward; the first PI event named service ends the method with the service
	            // parsed from that event's new-data XML.
	            if ("PI".equals(eventAudit.getEventType())) {
	                String name = ((DataEventAudit) eventAudit).getName();
	                if ("service".equals(name)) {
	                    String xml = ((DataEventAudit) eventAudit).getNewData();
	                    Service newService = new Service(xml, session);
	                    return newService.getService();
	                }
	            }
	        }
        }

        //Ok we can't find the service based on anything we have and we
        //couldn't find an updated Service entry in the history (for an Update
        //process) so, we'll just settle for what the WF gave us
        if (workflowProcess.getProcessType().equals("RC"))	
        	serviceName = workflowProcess.getSubject();
        else if(workflowProcess.getProcessType().equals("UC") || 
        		workflowProcess.getProcessType().equals("UD") || 
        		workflowProcess.getProcessType().equals("UR") || 
        		workflowProcess.getProcessType().equals("US") ||
        		workflowProcess.getProcessType().equals("UA"))
        	serviceName = JspUtils.getText ((Locale) session.getAttribute("browserLocale"), "PERSONAL_PROFILE"); 	
		else if(workflowProcess.getProcessType().equals("LP") )
			serviceName = JspUtils.getText((Locale) session.getAttribute("browserLocale"), "MULTIPLE_SERVICES"); 	
		else 
        	serviceName = workflowProcess.getSubjectService();
		// The RC subject or the subject service can be null; replacing null with an empty string
		// keeps DisplayServiceImpl from receiving null.
		if (serviceName == null){
			serviceName = "";
		}
		logger.finest("THe Service Name is:" + serviceName + " and id is:" + parentProcessId);
		return new DisplayServiceImpl(serviceName);
    }
    
    /**
     * Cancel a process and related activities.
     * @param processId
     * @throws ITIMUIException
     */
    public void cancelProcess(long processId) throws ITIMUIException{
    	// Asks ProcessManager to abort the process; only RemoteException is mapped, to a fatal
    	// communication error.
    	try{
    		getProcessManager().abortProcess(processId);
        }
        catch (RemoteException e) {
            logger.logp(Level.SEVERE, this.getClass().getName(), "cancelProcess", e.getLocalizedMessage(), e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }
    
    /**
     * Resolves a class by name for the static logger setup. A ClassNotFoundException is rethrown
     * as NoClassDefFoundError with the same message, so the failure shows up during class
     * initialization.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    

	/**
	 * Holds the Class object that the logger initializer stores; because the field has no
	 * initializer of its own, that stored value is kept.
	 */
	static Class requestHelperClass;
}
