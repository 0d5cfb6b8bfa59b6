package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.workflow.HumanResourceMO;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is the servlet class invoked when the lock, unlock, select person
 * or delegate action is invoked for selected To-Do items.
 *
 */
public class RequestLockUnlockDelegateServlet extends BaseServlet {

    private static final String CLASS_NAME = RequestLockUnlockDelegateServlet.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestLockUnlockDelegateServlet.class);
    private static final SystemLog messageLogger = SystemLog.getInstance();
    private static final String DIFFERENT_OWNER_GROUPS = "com.ibm.itim.webclient.request.RequestLockUnlockDelegateServlet.DIFFERENT_OWNER_GROUPS";
    public final static String WORK_ITEMS_TO_DELEGATE = "workItemsToDelegate";

    /**
     * Handles the lock, unlock, selectperson and delegate commands from the To-Do list. Failures
     * on single assignments are collected into one message so the remaining items are still
     * processed, and every path except a successful selectperson forwards back to the request
     * list.
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);

        // Passing false means no new session is created; a missing session is treated as a timeout
        // and the user is sent back to logon.
        HttpSession session = req.getSession(false);
        Locale locale = getLocale(req);

        // No session error, redirect to home page.
        if (session == null) {
            I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
            String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", message);
            getServletContext().getRequestDispatcher("/logon").forward(req, res);
            return;
        }

        // Retrieve To-Do item request information.
        String action = req.getParameter("command");
        // Set to false only when the selected items have different owners. Leaving out the Page
        // parameter then sends the user back to the list rather than to a paged view.
        boolean pageParameter = true;

        StringBuffer message = new StringBuffer();

        try {

            // A null or unknown command throws NullPointerException here, which the
            // ApplicationException handler below does not catch.
            if (action.equals("delegate")) {

                I18NMessage i18NMessage = new I18NMessage(getLocale(req), "tmsMessages");

                // Retrieve the resources from the appropriate resource bundle file.
                I18NMessage i18nLabels = new I18NMessage(getLocale(req), "Labels");

                // Retrieve PlatformContext and Subject
                PlatformContext platform = getPlatformContext();
                javax.security.auth.Subject subject = getSubject(req);

                // Retrieve the delegate person object from the delegate person name
                String personDN = req.getParameter("delegateto");
                // The delegate DN comes straight from the request parameter. Building the
                // DistinguishedName before the loop means every assignment is delegated to the
                // same person.
                PersonMO personMO = new PersonMO(platform, subject, new DistinguishedName(personDN));

                // Retrieve selected work items
                Collection workItemsToDelegate = (Collection) session.getAttribute(WORK_ITEMS_TO_DELEGATE);

                // Step through each work item to invoke delegte assignment method.
                Iterator ite = workItemsToDelegate.iterator();
                while (ite.hasNext()) {
                    Long assignmentId = (Long) ite.next();
                    WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(platform, subject, assignmentId);

                    // Invoke delegate method and capture message if ApplicationException generated.
                    try {
                        wfaMO.delegate(personMO);
                    } catch (ApplicationException e) {
                        message.append(i18NMessage.getMessage(e.getMessageId(), e.getTokens()));
                        message.append("\n");
                        messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());
                    }
                }

            } else {

                // Delegate reads its items from the session, but lock, unlock and selectperson
                // read the current checkbox selection named abortProcessCB.
                Object[] selectedWorkItems = MultiSelectUtility.getTotalSelection(req, "abortProcessCB");

                if (action.equals("lock")) {

                    I18NMessage i18NMessage = new I18NMessage(getLocale(req), "tmsMessages");

                    // Retrieve the resources from the appropriate resource bundle file.
                    I18NMessage i18nLabels = new I18NMessage(getLocale(req), "Labels");

                    // Retrieve work items for selected process/activity group.
                    Collection workItems = getWorkItems(req, selectedWorkItems);

                    // Retrieve PlatformContext and Subject
                    PlatformContext platform = getPlatformContext();
                    Subject subject = getSubject(req);

                    // Step through each work item to invoke lock assignment method. Here we are
                    // referring to locking an assignment not work item level locking.
                    Iterator ite = workItems.iterator();
                    while (ite.hasNext()) {
                        Long assignmentId = (Long) ite.next();
                        WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(platform, subject, assignmentId);

                        // Invoke lock method and capture message if ApplicationException generated.
                        try {
                            wfaMO.lock();
                        } catch (ApplicationException e) {
                            message.append(i18NMessage.getMessage(e.getMessageId(), e.getTokens()));
                            message.append("\n");
                            messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());
                        }
                    }

                } else if (action.equals("unlock")) {
                    I18NMessage i18NMessage = new I18NMessage(getLocale(req), "tmsMessages");

                    // Retrieve the resources from the appropriate resource bundle file.
                    I18NMessage i18nLabels = new I18NMessage(getLocale(req), "Labels");

                    // Retrieve work items for selected process/activity group.
                    Collection workItems = getWorkItems(req, selectedWorkItems);

                    // Retrieve PlatformContext and Subject
                    PlatformContext platform = getPlatformContext();
                    Subject subject = getSubject(req);

                    // Step through each work item to invoke unlock assignment method. Here we are
                    // referring to unlocking an assignment not work item level unlocking.
                    Iterator ite = workItems.iterator();
                    while (ite.hasNext()) {
                        Long assignmentId = (Long) ite.next();
                        WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(platform, subject, assignmentId);

                        // Invoke unlock method and capture message if ApplicationException generated.
                        try {
                            wfaMO.unlock();
                        } catch (ApplicationException e) {
                            message.append(i18NMessage.getMessage(e.getMessageId(), e.getTokens()));
                            message.append("\n");
                            messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());
                        }
                    }

                } else if (action.equals("selectperson")) {
                    // This is filled by getWorkItems with one representative assignment per
                    // selection, and only those are compared for owners.
                    Collection potentialOwnerItems = new Vector();

                    // Retrieve work items for selected process/activity group.
                    Collection workItems = getWorkItems(potentialOwnerItems, req, selectedWorkItems);

                    // Check that the selected work items have the same set of potential owner persons
                    boolean isSameOwners = isSameOwners(req, potentialOwnerItems);

                    // If same owners exist then store the work items in session and forward to
                    // the delegate list page, else return without dispatching to delegate page
                    if (isSameOwners) {
                        // The full list of expanded assignment ids is kept for the following
                        // delegate request, which reads it back under WORK_ITEMS_TO_DELEGATE.
                        SessionBinder.setAttribute(session, WORK_ITEMS_TO_DELEGATE, workItems);
                        // If same owner groups exist then return request_delegate_list.jsp page.
                        getServletContext().getRequestDispatcher("/request_delegate_list").forward(req, res);
                        // Returning here skips the final forward, because the response has already
                        // been dispatched to the delegate list page.
                        return;
                    } else {
                        // Return to the request list and display error message
                        pageParameter = false;
                        I18NMessage i18NMessage = new I18NMessage(getLocale(req), "tmsMessages");
                        message.append(i18NMessage.getMessage(DIFFERENT_OWNER_GROUPS));
                    }
                }
            }

        } catch (ApplicationException e) {
            I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
            message.append(i18NMessage.getMessage(e.getMessageId(), e.getTokens()));
            message.append("\n");
            messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
        }

        // Forward onward depending on page request.
        StringBuffer urlBuffer = new StringBuffer("request");
        urlBuffer.append("?");
        urlBuffer.append("Tab");
        urlBuffer.append("=");
        urlBuffer.append("ToDo");

        if (pageParameter) {
            urlBuffer.append("&Page=");
        }

        String target = urlBuffer.toString();

        String fromRequestList = req.getParameter("fromRequestList");
        // Without fromRequestList the user came from the sublist page, so the target becomes
        // "reqsublist?designId=<id>" instead. A missing designId is appended as the text "null".
        if (fromRequestList == null) {
            String designId = req.getParameter("designId");
            urlBuffer = new StringBuffer("reqsublist");
            urlBuffer.append("?");
            urlBuffer.append("designId");
            urlBuffer.append("=");
            urlBuffer.append(designId);

            if (pageParameter) {
                urlBuffer.append("&Page=");
            }

            target = urlBuffer.toString();
        }

        // Forward to target page
        req.setAttribute("message", message.toString());
        getServletContext().getRequestDispatcher(new StringBuffer().append("/").append(target).toString()).forward(req, res);
    }

    /**
     * Returns a Collection of work item assignment Ids for the selected work items.
     * The selected work items have encoded IDs of either a single assignment
     * or a collection of assignment Ids associated with a process or activity design
     * Id.
     * encoded Ids delimited by a '~'.
     *
     * @param HttpServletRequest
     * @param Object[] selectedWorkItems
     * @return Collection
     * @throws ApplicationException
     */
    private Collection getWorkItems(HttpServletRequest req, Object[] selectedWorkItems) throws ApplicationException {
        // Expands each selection into assignment ids. "p~a" is treated as a process/activity group
        // and expanded through a search. A value with no '~' is parsed as a single assignment id,
        // and a non-numeric value throws NumberFormatException. A null selection gives an empty
        // collection.
        Collection workItems = new Vector();

        if (selectedWorkItems != null) {
            for (int i = 0; i < selectedWorkItems.length; i++) {
                Collection workItemsInGroup = new Vector();
                String strID = (String) selectedWorkItems[i];
                StringTokenizer sTokenizer = new StringTokenizer(strID, "~");

                if (sTokenizer.hasMoreTokens()) {
                    String processDesignId = sTokenizer.nextToken();

                    if (sTokenizer.hasMoreTokens()) {
                        String activityDesignId = sTokenizer.nextToken();
                        workItemsInGroup = getWorkItemsInGroup(req, processDesignId, activityDesignId);
                    } else {
                        // strID is parsed rather than the token. This equals the token here unless
                        // strID has leading or trailing '~' characters.
                        Long assignmentId = new Long(strID);
                        workItemsInGroup.add(assignmentId);
                    }
                }
                // Duplicates are not removed, so an assignment selected both alone and through its
                // group appears twice.
                workItems.addAll(workItemsInGroup);
            }

            return workItems;
        } else {
            return workItems;
        }
    }

    /**
    *  This method is used to construct a collection of work items. The selected
    *  items are either single assignment Ids or process/activity design Ids
    *  delimited by a '~'. The first assignment Id of each selection is added
    *  to potentialOwnerItems.
    *
    *  @param Collection potentialOwnerItems
    *  @param HttpServletRequest
    *  @param Object[] selectedWorkItems
    *  @return Collection
    *  @throws ApplicationException
    */
    private Collection getWorkItems(Collection potentialOwnerItems, HttpServletRequest req, Object[] selectedWorkItems) throws ApplicationException {
        // Does the same as the two-argument overload, and also adds one id per selection to
        // potentialOwnerItems: the first assignment of a group, or the single id itself. An empty
        // group adds nothing.
        Collection workItems = new Vector();

        if (selectedWorkItems != null) {
            for (int i = 0; i < selectedWorkItems.length; i++) {
                Collection workItemsInGroup = new Vector();
                String strID = (String) selectedWorkItems[i];

                StringTokenizer sTokenizer = new StringTokenizer(strID, "~");
                if (sTokenizer.hasMoreTokens()) {
                    String processDesignId = sTokenizer.nextToken();
                    if (sTokenizer.hasMoreTokens()) {
                        String activityDesignId = sTokenizer.nextToken();
                        workItemsInGroup = getWorkItemsInGroup(req, processDesignId, activityDesignId);

                        // Retrieve the first assignment Id in the collection
                        Iterator ite = workItemsInGroup.iterator();
                        if (ite.hasNext()) {
                            Long assignmentId = (Long) ite.next();
                            potentialOwnerItems.add(assignmentId);
                        }
                    } else {
                        Long assignmentId = new Long(strID);
                        workItemsInGroup.add(assignmentId);
                        potentialOwnerItems.add(assignmentId);
                    }
                }
                workItems.addAll(workItemsInGroup);
            }

            return workItems;
        } else {
            return workItems;
        }
    }

    /**
     * This method is used to determine all of the work items that are associated with the selected
     * process ID/activity ID is the selection was an activity group selection.
     *
     * @param HttpServletRequest
     * @param String processDesignId
     * @param String activityDesignId
     * @return Collection
     * @throws ApplicationException
     */
    private Collection getWorkItemsInGroup(HttpServletRequest req, String processDesignId, String activityDesignId) throws ApplicationException {
        try {

            // Retrieve session, locale, PlatformContext, Subject
            HttpSession session = req.getSession(false);
            Locale loc = getLocale(req);
            PlatformContext platform = getPlatformContext();
            Subject subject = getSubject(req);

            // Get the HumanResource MO
            HumanResourceMO hrMO = getHumanResourceMO(req);

            // Get a handle to the WorkflowSearchResultsMO from session or create a new one.
            WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session.getAttribute("REQUEST_SUBLIST_SEARCH_RESULTS");
            if (wfsrMO == null) {
                wfsrMO = new WorkflowSearchResultsMO(platform, subject);
            }

            // Retrieve all assignments for the selected process/activity design
            hrMO.getAssignments(wfsrMO, processDesignId, activityDesignId, loc);

            // Place WorkflowSearchResultMO in session
            SessionBinder.setAttribute(session, "REQUEST_SUBLIST_SEARCH_RESULTS", wfsrMO);

            // Retrieve the assignment Ids from the current search results
            Collection assignmentIds = new Vector();
            // wfsrMO cannot be null at this point because it was assigned above, so the else
            // branch never runs.
            if (wfsrMO != null) {
                Collection workItemsInGroup = wfsrMO.getResults();
                Iterator ite = workItemsInGroup.iterator();
                while (ite.hasNext()) {
                    long assignmentId = ((Assignment) ite.next()).getId();
                    assignmentIds.add(new Long(assignmentId));
                }

                return assignmentIds;
            } else {
                return assignmentIds;
            }
        } catch (RemoteException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkItemsInGroup", e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     *  This method is used to get the potential owners associated with
     *  a work item and confirm that each work item in the collection has
     *  the same set of potential owners. The owners are persons in this case,
     *  not groups.
     *
     * @param HttpServletRequest
     * @return boolean
     * @throws ApplicationException
     */
    private boolean isSameOwners(HttpServletRequest req, Collection workItems) throws ApplicationException {
        // Compares each item's potential owners only against the previous item. containsAll checks
        // one direction, so a later item whose owners are a subset still passes. Zero or one item
        // always returns true.
        boolean isSameOwners = true;

        try {
            // Retrieve PlatformContext and Subject
            PlatformContext platform = getPlatformContext();
            Subject subject = getSubject(req);

            Collection owners = new Vector();
            Collection prevItemOwners = null;

            // Step through each work item, get the potential owners
            // and confirm that they have the same owners as the previous work item.
            Iterator ite = workItems.iterator();
            while (ite.hasNext()) {
                Long assignmentId = (Long) ite.next();
                WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(platform, subject, assignmentId);
                owners = wfaMO.getPotentialOwners(true);
                if (prevItemOwners != null) {
                    isSameOwners = prevItemOwners.containsAll(owners);
                    if (!isSameOwners) {
                        return isSameOwners;
                    }
                }
                // Each item becomes the baseline for the next one, so the comparison is chained
                // rather than made against the first item.
                prevItemOwners = owners;
            }

            return isSameOwners;

        } catch (RemoteException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isSameOwners", e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * This method is used to get the HumanResourceMO of the work item owner.
     *
     * @param HttpServletRequest
     * @return HumanResourceMO
     * @throws ApplicationException
     */
    private HumanResourceMO getHumanResourceMO(HttpServletRequest req) throws ApplicationException {
        HttpSession session = req.getSession(false);

        // Get system role category. If not ROLE_CATEGORY_ME then
        // retrieve the logged on user DN, else assume we will need to go to session
        // to retrieve the work item owner dn.
        int systemRoleCategory = getSystemRoleCategory(req);
        String userDN = null;
        // Category 3 takes the owner DN from the session attribute workOwnerDN and falls back to
        // the logged-on user. Any other category always uses the logged-on user. userDN is still
        // null at the else-if, so that test is always true.
        if (systemRoleCategory != 3) {
            userDN = getUserDN(req);
        } else if (userDN == null) {
            userDN = (String) session.getAttribute("workOwnerDN");
            if (userDN == null) {
                userDN = getUserDN(req);
            }
        }

        // Retrieve PlatformContext, Subject and HumanResource MO
        PlatformContext platform = getPlatformContext();
        Subject subject = getSubject(req);
        AccountMO acctMO = new AccountMO(platform, subject, new DistinguishedName(userDN));
        return new HumanResourceMO(platform, subject, acctMO);
    }

    /**
     * This method is used to construct a PlatformContext object
     *
     * @return PlatformContext
     * @throws ApplicationException
     */
    private PlatformContext getPlatformContext() throws ApplicationException {
        PlatformContext platform = null;

        try {
            platform = ITIMPlatformContext.getInstance();
            return platform;
        } catch (RemoteException e) {
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPlatformContext", e);
            throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
        }
    }

    /**
     * This method is called to retrieve the Subject from the HttpSession object.
     *
     * @param HttpServletRequest
     * @return Subject
     */
    private Subject getSubject(HttpServletRequest req) {
        // This assumes a session exists. A null session throws NullPointerException, and a missing
        // attribute returns null.
        HttpSession session = req.getSession(false);
        return (Subject) session.getAttribute("subject");
    }

}
