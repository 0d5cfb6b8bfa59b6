package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.DisplayService;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.RequestedChanges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.util.XMLExceptionUtil;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * 
 * Represents a request in ITIM.
 * 
 */
public class RequestImpl implements Request
{
  private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Corp. 2006 The source code for this program is not published or otherwise "
      + "divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  /** The class logger. */
  private static final Logger logger = Logger.getLogger(RequestImpl.class.getPackage().getName());

  private HttpSession session;

  private Locale locale;

  private int type;

  private int status = -1;

  private String statusString = "";

  private DisplayPerson requestedFor;

  private DisplayPerson requestedBy;

  private String requestedByType;

  private Date dateSubmitted;

  private Date dateCompleted;

  private String failureReason;

  private String name;

  private DisplayService service;

  private List activities;

  private List attributeChanges = new ArrayList();

  private WorkflowProcess request;

  private RequestHelper helper;

  private RequestedChanges requestedChanges;

  /**
   * Creates a new request object for jsp use.
   * 
   * @param request
   *            The WorkflowProcess representing the request.
   * @param requestedByCache
   *            A cache used to find displayperson objects.
   * @throws ITIMUIException
   *             in case of an underlying error.
   */
  public RequestImpl(HttpSession session, WorkflowProcess request, Map requestedByCache, Map requestedForCache) throws ITIMUIException
  {
    this.session = session;
    this.locale = (Locale) session.getAttribute("browserLocale");
    this.request = request;
    this.helper = new RequestHelper(session);
    // The type must be set before setName, because getNameKey switches on it to pick the message
    // key.
    this.type = helper.convertProcessType(request.getProcessType());

    // generate name
    setName(JspUtils.getText((java.util.Locale) session.getAttribute("browserLocale"), getNameKey()));

    // set dateSubmitted
    setDateSubmitted(request.getTimeSubmitted());

    // set dateCompleted
    setDateCompleted(request.getTimeCompleted());

    // set status
    setStatus(resolveStatus(request.getResult(), request.getState()));

    // set users
    DetailedSearch search = (DetailedSearch) AbstractITIMManagerFactory.getFactory()
        .getSearchInstance(session);
    DistinguishedName requestedByDN = request.getRequester().getDistinguishedName();
    DistinguishedName requestedForDN = request.getRequesteeDN();

    setRequestedByType(request.getRequester().getType());

    DisplayPerson requestedByPerson = null;
    // Only requester type "U" is looked up as a person. Any other type, or a null type, is shown
    // as the localized SYSTEM label.
    if ("U".equals(requestedByType))
    {
      // lookup user
      requestedByPerson = getDisplayUserByDN(requestedByDN, search, request.getRequesterName(),
          requestedByCache);
    }
    else
    {
      requestedByPerson = new DisplayPersonImpl(JspUtils.getText(this.locale, "SYSTEM"));
    }

    setRequestedBy(requestedByPerson);

    // Type "RC" requests have no person as requestee, so the SYSTEM label is shown and no search
    // is made.
    DisplayPerson requestedForPerson = request.getProcessType().equals(
        "RC") ? new DisplayPersonImpl(JspUtils.getText(
        this.locale, "SYSTEM")) : getDisplayPersonByDN(requestedForDN, search, request
        .getRequesteeName(), requestedForCache);
    setRequestedFor(requestedForPerson);

  }

  /**
   * Creates a new request object for jsp use.
   * 
   * @param request
   *            The WorkflowProcess representing the request.
   * @throws ITIMUIException
   *             in case of an underlying error.
   */
  public RequestImpl(HttpSession session, WorkflowProcess request) throws ITIMUIException
  {
    // Null caches make each person lookup go straight to the server on every call.
    this(session, request, null, null);
  }

  /**
   * Returns the type of this request.
   * 
   * @return any one of the request types defined in the Request interface
   * @see com.ibm.itim.ui.api.Request
   */
  public int getType()
  {
    return this.type;
  }

  /**
   * Resolve the failure reason specified in the WorkflowProcess.
   * 
   * @param request
   *            The WorkflowProcess object.
   * @return The failure reason
   */
  private String resolveFailureReason(WorkflowProcess request) throws ITIMUIException
  {
    StringBuffer buff = new StringBuffer();
    // This always fetches the activities again through the helper, because getActivities does not
    // reuse the stored list.
    List activities = getActivities();

    for (int i = 0; i < activities.size(); i++)
    {
      Activity activity = (Activity) activities.get(i);
      String resultDetail = activity.getResultDetail();

      if (resultDetail != null && resultDetail.length() > 0)
      {
        String requestMessage = XMLExceptionUtil.localize(resultDetail, (Locale) session
            .getAttribute("browserLocale"));
        buff.append(requestMessage + "\n\n");
      }
    }

    String resultDetail = request.getResultDetail();
    String requestMessage = XMLExceptionUtil.localize(resultDetail, (Locale) session
        .getAttribute("browserLocale"));

    if (requestMessage != null && requestMessage.length() != 0)
    {
      // This is a substring check, so a process message contained inside a longer activity message
      // is also left out.
      if (buff.indexOf(requestMessage) == -1)
      {
        buff.append(requestMessage);
      }
    }
    return buff.toString();
  }

  /**
   * Looks up the display person for a system user DN.
   * 
   * @param dn
   *            The object that represents the DN.
   * @return The display person, or one built from the default name if the
   *         lookup fails.
   */
  private DisplayPerson getDisplayUserByDN(DistinguishedName dn, DetailedSearch search,
      String defaultName, Map cache) throws ITIMUIException
  {

    if (defaultName == null)
    {
      defaultName = "";
    }

    // This fallback is returned when the DN is null or the lookup fails for a reason other than a
    // connection error.
    DisplayPerson person = new DisplayPersonImpl(defaultName);

    // do a lookup of the name if the DN is not null
    if (dn != null)
    {
      try
      {
        // if we're not using a cache, do a direct search
        if (cache == null) { return helper.getPersonBySystemUserDN(dn); }

        // check to see if we have it in the cache
        String dnString = dn.getAsString();
        DisplayPerson cachedEntry = (DisplayPerson) cache.get(dnString);

        // if we don't we need to do a lookup
        if (cachedEntry == null)
        {
          cachedEntry = helper.getPersonBySystemUserDN(dn);
          // cache it so we don't need to search for it again
          cache.put(dnString, cachedEntry);
        }

        return cachedEntry;
      }
      catch (ITIMUIException e)
      {
        // if we got a connection error, forward the exception. Otherwise we
        // couldnt find that particular person and we fall back to the
        // default name
        if (e.getCause() instanceof java.rmi.RemoteException) throw e;
      }
    }

    return person;
  }

  /**
   * Works like getDisplayUserByDN, but resolves the requestee through the detailed search by DN
   * string instead of through the helper.
   */
  private DisplayPerson getDisplayPersonByDN(DistinguishedName dn, DetailedSearch search,
      String defaultName, Map cache) throws ITIMUIException
  {

    if (defaultName == null)
    {
      defaultName = "";
    }

    DisplayPerson person = new DisplayPersonImpl(defaultName);

    // do a lookup of the name if the DN is not null
    if (dn != null)
    {
      try
      {
        String dnString = dn.getAsString();

        // if we're not using a cache, do a direct search
        if (cache == null) { return search.getPersonByDNStr(dnString); }

        // check to see if we have it in the cache
        DisplayPerson cachedEntry = (DisplayPerson) cache.get(dnString);

        // if we don't we need to do a lookup
        if (cachedEntry == null)
        {
          cachedEntry = search.getPersonByDNStr(dnString);
          // cache it so we don't need to search for it again
          cache.put(dnString, cachedEntry);
        }

        return cachedEntry;
      }
      catch (ITIMUIException e)
      {
        // if we got a connection error, forward the exception. Otherwise we
        // couldnt find that particular person and we fall back to the
        // default name
        if (e.getCause() instanceof java.rmi.RemoteException) throw e;
      }

    }

    return person;
  }

  /**
   * The numbers match the values returned by RequestHelper.convertProcessType and select the
   * localized title key. Type 14 has two titles, one of which depends on the process name checked
   * in isRecert.
   */
  private String getNameKey()
  {
    switch (this.type)
    {

    case ACCOUNT_PASSWORD_CHANGE_PROCESS:
      return "WF_PT_ACCOUNT_PASSWORD_CHANGE";

    case ACCOUNTS_PASSWORD_CHANGE_PROCESS:
      return "WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS";

    case SERVICE_PROVISION_PROCESS:
      return "WF_PT_ACCOUNT_ADD";

    case CHANGE_ACCOUNT_PROCESS:
      return "WF_PT_ACCOUNT_CHANGE";

    case ACCOUNT_SUSPEND_PROCESS:
      return "WF_PT_SUSPEND_ACCOUNT";

    case ACCOUNT_RESTORE_PROCESS:
      return "WF_PT_RESTORE_ACCOUNT";

    case ACCOUNT_DELETE_PROCESS:
      return "WF_PT_DELETE_ACCOUNT";

    case NEW_USER_PROCESS:
      return "WF_PT_NEW_USER";

    case USER_DATA_CHANGE_PROCESS:
      return "WF_PT_USER_DATA_CHANGE";

    case USER_SUSPEND_PROCESS:
      return "WF_PT_SUSPEND_USER";

    case USER_RESTORE_PROCESS:
      return "WF_PT_RESTORE_USER";

    case USER_DELETE_PROCESS:
      return "WF_PT_DELETE_USER";

    case RECONCILIATION_PROCESS:
      return "WF_PT_RECONCILIATION";

    case ADOPT_ACCOUNT:
      return "WF_PT_ASSIGN_ACCOUNT";

    case CUSTOM_PROCESS:
      return isRecert() ? "WF_PT_RECERTIFICATION_OPERATION" : "WF_PT_CUSTOM_OPERATION";

    default:
      return "";
    }
  }

  /**
   * Maps the workflow result and state codes to a request status.
   * 
   * @param workflowState
   *            the workflow result code
   * @param state
   *            the workflow state code
   * @return the request status
   */
  private int resolveStatus(String workflowState, String state)
  {

    if ("AA".equals(workflowState))
    {
      if ("R".equals(state))
      // still pending results
      return PENDING;

      return APPROVED;
    }

    if ("AR".equals(workflowState)) return REJECTED;

    if ("RS".equals(workflowState)) return SUBMITTED;

    if ("SS".equals(workflowState)) return SUCCESS;

    if ("ST".equals(workflowState)) return TIMEDOUT;

    // This check must stay before the plain "SF" check: "SF" with state "A" is a cancellation
    // (11), while every other "SF" is a failure (0).
    if ("SF".equals(workflowState) && "A".equals(state))
    // this is a request that was cancelled
    return CANCELLED;

    if ("SF".equals(workflowState))
    // this is a failed request
    return FAILED;

    if ("SW".equals(workflowState)) return WARNING;

    if ("PE".equals(workflowState)) return PENDING;

    // resolution failed
    if ("PF".equals(workflowState)) return PARTICIPANT_RESOLUTION_FAILED;

    // escalation status
    if ("ES".equals(workflowState)) return ESCALATED;

    // skip status
    if ("SK".equals(workflowState)) return SKIPPED;

    // default to pending
    return PENDING;
  }

  /**
   * @param status
   * @return display string for the given status
   */
  private String resolveStatusString(int status)
  {
    switch (status)
    {
    case FAILED:
      return JspUtils.getText(this.locale, "FAILED");
    case WARNING:
      return JspUtils.getText(this.locale, "WARNING");
    case PENDING:
      return JspUtils.getText(this.locale, "PENDING");
    case SUCCESS:
      return JspUtils.getText(this.locale, "SUCCESS");
    case APPROVED:
      return JspUtils.getText(this.locale, "APPROVED");
    case REJECTED:
      return JspUtils.getText(this.locale, "REJECTED");
    case SUBMITTED:
      return JspUtils.getText(this.locale, "SUBMITTED");
    case TIMEDOUT:
      return JspUtils.getText(this.locale, "TIMEDOUT");
    case PARTICIPANT_RESOLUTION_FAILED:
      return JspUtils.getText(this.locale, "PARTICIPANT_RESOLUTION_FAILED");
    case ESCALATED:
      return JspUtils.getText(this.locale, "ESCALATED");
    case SKIPPED:
      return JspUtils.getText(this.locale, "SKIPPED");
    case CANCELLED:
      return JspUtils.getText(this.locale, "CANCELLED");
    default:
      return "";
    }
  }

  /**
   * Cancels by process id through the helper. The fields of this object are not refreshed
   * afterwards.
   */
  public void cancel() throws ITIMUIException
  {
    helper.cancelProcess(request.getId());
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List getAttributeChanges()
  {
    return this.attributeChanges;
  }

  public void setAttributeChanges(List attributeChanges)
  {
    this.attributeChanges = attributeChanges;
  }

  public Date getDateCompleted()
  {
    return this.dateCompleted;
  }

  public void setDateCompleted(Date dateCompleted)
  {
    this.dateCompleted = dateCompleted;
  }

  public Date getDateSubmitted()
  {
    return this.dateSubmitted;
  }

  public void setDateSubmitted(Date dateSubmitted)
  {
    this.dateSubmitted = dateSubmitted;
  }

  /**
   * The first result, even an empty string, is kept and reused. Calling setFailureReason with null
   * makes the next call resolve it again.
   */
  public String getFailureReason() throws ITIMUIException
  {
    // if it not null, return it because we have already called the resolver
    if (this.failureReason != null) return this.failureReason;

    this.failureReason = resolveFailureReason(this.request);
    return this.failureReason;
  }

  public void setFailureReason(String failureReason)
  {
    this.failureReason = failureReason;
  }

  public DisplayPerson getRequestedFor()
  {
    return this.requestedFor;
  }

  public void setRequestedFor(DisplayPerson requestedFor)
  {
    this.requestedFor = requestedFor;
  }

  public DisplayPerson getRequestedBy()
  {
    return this.requestedBy;
  }

  public void setRequestedBy(DisplayPerson requestedBy)
  {
    this.requestedBy = requestedBy;
  }

  public void setRequestedByType(String type)
  {
    this.requestedByType = type;
  }

  public String getRequestedByType()
  {
    return this.requestedByType;
  }

  public int getStatus()
  {
    return this.status;
  }

  public String getStatusAsString()
  {
    return statusString;
  }

  public void setStatus(int status)
  {
    this.status = status;
    // The string is worked out here, so getStatusAsString always matches the last status passed
    // in.
    this.statusString = resolveStatusString(status);
  }

  /**
   * The service is looked up once and then reused. If the lookup returns null, it is tried again
   * on the next call.
   */
  public DisplayService getService() throws ITIMUIException
  {
    // if it not null, return it because we have already called the resolver
    if (this.service != null) return this.service;

    this.service = helper.getService(this.request);
    return this.service;
  }

  /**
   * The activities are fetched on every call and replace any list set through setActivities.
   */
  public List getActivities() throws ITIMUIException
  {
    this.activities = helper.getActivities(this);
    return this.activities;
  }

  public WorkflowProcess getWorkflowProcess()
  {
    return request;
  }

  public void setActivities(List activities)
  {
    this.activities = activities;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.itim.ui.api.Request#getRequestedChanges()
   */
  public RequestedChanges getRequestedChanges() throws ITIMUIException
  {
    // This is created on first use from the process id and then reused for the life of this
    // object.
    if (this.requestedChanges == null)
    {
      // get the id from the process now
      this.requestedChanges = new RequestedChangesImpl(request.getId(), this.session);
    }

    return this.requestedChanges;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.itim.ui.api.Request#lockActivities(java
   * .util.Collection)
   */
  public void lockActivities(Collection activities) throws ITIMUIException
  {

    try
    {
      PlatformContext con = ServerCallUtils.getPlatformContext();
      Subject subject = ServerCallUtils.getJaasSubject(session);

      Iterator ite = activities.iterator();
      while (ite.hasNext())
      {
        Long assignmentId = (Long) ite.next();
        WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(con, subject, assignmentId);

        wfaMO.lock();
      }
    }
    catch (ApplicationException e)
    {
      logger.log(Level.SEVERE, "ERROR_LOCKING_ACTIVITIES", e);

      throw new ITIMUIException("ERROR_LOCKING_ACTIVITIES", e);
    }
    catch (RemoteException e)
    {
      logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);

      throw new ITIMUIException("ERROR_COMMUNICATION", e);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.itim.ui.api.Request#unlockActivities(java
   * .util.Collection)
   */
  public void unlockActivities(Collection activities) throws ITIMUIException
  {
    try
    {
      PlatformContext con = ServerCallUtils.getPlatformContext();
      Subject subject = ServerCallUtils.getJaasSubject(session);

      Iterator ite = activities.iterator();
      while (ite.hasNext())
      {
        Long assignmentId = (Long) ite.next();
        WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(con, subject, assignmentId);

        wfaMO.unlock();
      }
    }
    catch (ApplicationException e)
    {
      logger.log(Level.SEVERE, "ERROR_UNLOCKING_ACTIVITIES", e);

      throw new ITIMUIException("ERROR_UNLOCKING_ACTIVITIES", e);
    }
    catch (RemoteException e)
    {
      logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);

      throw new ITIMUIException("ERROR_COMMUNICATION", e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.itim.ui.api.Request#delegateActivities(java
   * .util.Collection,
   * java.lang.String)
   */
  public void delegateActivities(Collection activities, String newPersonDN) throws ITIMUIException
  {
    try
    {
      // Create the manager object
      PlatformContext con = ServerCallUtils.getPlatformContext();
      Subject subject = ServerCallUtils.getJaasSubject(session);

      PersonMO personMO = new PersonMO(con, subject, new DistinguishedName(newPersonDN));

      // iterate through activites and do the delegation on each
      Iterator ite = activities.iterator();
      while (ite.hasNext())
      {
        Long assignmentId = (Long) ite.next();
        WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(con, subject, assignmentId);

        wfaMO.delegate(personMO);
      }
    }
    catch (ApplicationException e)
    {
      logger.log(Level.SEVERE, "ERROR_DELEGATING_ACTIVITIES", e);

      throw new ITIMUIException("ERROR_DELEGATING_ACTIVITIES", e);
    }
    catch (RemoteException e)
    {
      logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);

      throw new ITIMUIException("ERROR_COMMUNICATION", e);
    }
  }

  /**
   * A recertification is a "CP" process with exactly this process name. getNameKey uses it to
   * choose the title for type 14.
   */
  public boolean isRecert()
  {
    if (request != null &&
        request.getProcessType().equals("CP") &&
        request.getName().equals("recertificationProcessName")) { return true; }
    return false;
  }

  /**
   * True only for an "SM" process whose name is exactly manual_service_delete.
   */
  public boolean isManualServiceDelete()
  {
    if (request != null &&
        request.getProcessType().equals("SM") &&
        request.getName().equals("manual_service_delete")) { return true; }
    return false;
  }

  /**
   * True only for an "SM" process whose name is exactly manual_service_suspend.
   */
  public boolean isManualServiceSuspend()
  {
    if (request != null &&
        request.getProcessType().equals("SM") &&
        request.getName().equals("manual_service_suspend")) { return true; }
    return false;
  }

}
