/*
 * Builds the filter form for the pending and completed request lists. The form is built as
 * XML-style markup, and service hands it to the inherited toHtml. service first checks that a
 * session already exists, then getFilterScreen assembles the page: a header with breadcrumb path,
 * a cue, a help icon, radio groups for time and date interval, user, service, request ID and
 * status criteria, date boxes, and submit/reset/cancel buttons. Initial selections come from two
 * places: the saved WorkflowQuery that getWorkflowQuery fetches from a RequestManager bean, and
 * from session attributes such as workflow_operation, submittedby, submittedfor, serviceName and
 * SelectedRequestID. The shortcut context decides whether the page acts as the Pending or the
 * Completed view, and the Pending view hides the timestamp and status choices.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.ProcessResultSummaryCodes;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.home.ShortCutContext;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.ClientDateInput;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import javax.ejb.RemoveException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Declares only static constants, so each request builds its page from that request, its session
 * and the saved query.
 */
public class FilterServlet extends BaseServlet
{
    private static final String CLASS_NAME      = FilterServlet.class.getName();
    /**
     * Used for the DEBUG_MAX trace of the timestamp type and for exceptions raised while loading
     * the saved query.
     */
    private static final PDLogger traceLogger   = JLogUtil.getTraceLogger(CLASS_NAME);

    // label keys
    private static final String FILTER_REQUESTS_BY      = "filterRequestsBy";
    private static final String BETWEEN_SPECIFIC_DATES  = "betweenSpecificDates";

    /**
     * These label keys turn the shortcut context into a translated list name for the header
     * breadcrumb.
     */
    private static final String PENDING_LIST_KEY        = "pendingRequests";
    private static final String COMPLETED_LIST_KEY      = "completedRequests";

    private static final String SUBMITTED_BY_KEY = "submittedBy";
    private static final String SUBMITTED_FOR_KEY      = "submittedFor";
    private static final String SEARCH_BY_FOR = "searchByFor";
    // Javascript: method/function string
    private static final String SEARCH_BY_FOR_URL = "Javascript:submitFilterRequests(document.forms['body'],'filter_preprocess_servlet";

    private static final String SEARCH_IMG  = "buttonsearch";

    private static final String FILTER_BY_SERVICE    = "filterByService";
    /**
     * A plain servlet URL rather than a JavaScript call, so the service search is reached by
     * direct navigation.
     */
    private static final String SEARCH_SERVICE_URL = "filter_preprocess_servlet?command=searchservice";

    // label/tag identifier
    private static final String FILTER_REQUESTS_CUE 	= "filterRequests";
    /**
     * Same key as the cue constant, but the cue is looked up in the Messages bundle and this one
     * in Labels.
     */
    private static final String FILTER_REQUESTS 		= "filterRequests";

    /**
     * Ends with an encoded ampersand so the Tab parameter can be appended directly. The ampersand
     * is written as an XML entity because the URL is embedded in markup.
     */
    private static final String	SUBMIT_URL      = "Javascript:submitFilterRequests(document.forms['body'],'filter_preprocess_servlet?command=applychanges&amp;";
    private static final String START           = "start";
    private static final String END             = "end";
    private static final String ALIGN    		= "align";
    private static final String LEFT         	= "left";
    private static final String AMPERSAND       = "&amp;";

    private static final String SEARCH_FOR_SERVICE = "searchForService";
    /**
     * Message key in the tmsMessages bundle. Its translation is placed in a hidden input for the
     * page's JavaScript.
     */
    private static final String	SEARCH_MESSAGE      = "com.ibm.itim.webclient.request.FilterServlet.SEARCH_MESSAGE";
    private static final String FILTER_BY_STATUS_LABEL  = "status";
    private static final String ALL_OPTION = "processType.ALL";
    /**
     * A status code is appended to this prefix to form its label key, e.g. status code "X" gives
     * the key "processState.X".
     */
    private static final String PROCESSSTATE_PREFIX = "processState.";

    /**
     * Sets UTF-8 output, then either forwards to the logon page with a translated timeout message
     * or renders the filter screen.
     */
    public void service(HttpServletRequest req,HttpServletResponse res)
            throws ServletException,IOException  {
        //set response content type to UTF-8
        setUTF8ContentType(res);
        final SystemLog sysLog = SystemLog.getInstance();
        // getSession(false) never creates a session, so null here means the user has no live
        // session.
        HttpSession session = req.getSession(false);
        if (session == null) // This means the session has timed out
        {
            Locale locale = getLocale(req);
            I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
            String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
            req.setAttribute("message", message);
            // The return right after the forward keeps anything else from being written to the
            // response.
            getServletContext().getRequestDispatcher("/logon").forward(req, res);
            return;
        }

        String xml = getFilterScreen(req);
        toHtml(xml,req,res);
    }

    /**
     * Builds the whole filter page as one markup string. Several parts depend on pathString and on
     * the role category, and the saved query sets which controls start out checked.
     */
    private String getFilterScreen(HttpServletRequest req) throws IOException {
        final SystemLog sysLog = SystemLog.getInstance();
        // Maps the two shortcut contexts to the tab names "Completed" and "Pending". Any other
        // value passes through unchanged and is later used in the Pending checks and in the submit
        // and cancel URLs.
        String pathString = ShortCutContext.getShortCutContext(req);
        if (pathString != null && pathString.equals("viewCompletedRequest"))
            pathString = "Completed";
        else if (pathString != null && pathString.equals("viewPendingRequest"))
            pathString = "Pending";
        StringBuffer sb = new StringBuffer();

        //get the current user's locale
        Locale locale = getLocale(req);
        int role = getSystemRoleCategory(req);
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);

        HttpSession session = req.getSession(false);

        I18NMessage labels = new I18NMessage(locale, "Labels");

        //construct the html
        Tag page = new Tag("page");
        sb.append(page.open());
        sb.append(getHeader(req, labels));
        Tag body = new Tag("body");
        sb.append(body.open());
        sb.append(getCue(req));

        // set the help topic values for the pending request or completed request
        String helpTopic = "";
        // The help topic follows the Tab request parameter, not the shortcut context. A missing or
        // unmatched tab leaves the topic empty.
        String tabStr = req.getParameter("Tab");

        if("Pending".equalsIgnoreCase(tabStr)){
        	helpTopic = "MYENROLE_PENDINGREQUEST_FILTERREQ";
        }

        if("Completed".equalsIgnoreCase(tabStr)){
        	helpTopic = "MYENROLE_COMPLETEDREQUEST_FILTERREQ";
        }

        // get the help icon html element
        sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req, helpTopic));

        // This form holds only the hidden search message; the filter controls are emitted after it
        // closes.
        Tag form = new Tag("form");
        form.addAttribute("submitButton", "false");
        sb.append(form.open());
            // this translated message is used by javascript
            Input searchMessage = new Input("hidden", "search_message", I18NMessage.getMessage(locale, "tmsMessages", SEARCH_MESSAGE, null));
            sb.append(searchMessage.toString());
        sb.append(form.close());

        Tag outerBox = new Tag("outer_box");
        sb.append(outerBox.open());

        Tag box = new Tag("box");
        Tag row = new Tag("boxRow");
        Tag cell = new Tag("boxCell");

        // Loaded before any control is drawn, because every radio group and list below takes its
        // initial state from this query.
        WorkflowQuery workflowQuery = getWorkflowQuery(req);
        if(traceLogger.isLoggable(Level.DEBUG_MAX)) {
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getFilterScreen", "TimeStampType = "+workflowQuery.getTimeStampType());
        }

        if(!pathString.equals("Pending"))
        {
            // filter by submit time or completion time (not shown for pending requests)
            boolean timeInitChecked = workflowQuery.getTimeStampType() == 1;
            sb.append(row.open());
                // The shared cell tag is reused for every cell, so the colspan is removed right
                // after opening. Without this, every later cell would span two columns.
                cell.addAttribute("colspan", "2");
                sb.append(cell.open());
                cell.removeAttribute("colspan");
                    sb.append(labels.getMessage(FILTER_REQUESTS_BY)+":");
                // begin: submit time radio buttons
                    Input timeSubmitted = new Input("radio", "submitTime", "Initiated");
                    timeSubmitted.setChecked(timeInitChecked);
                    sb.append(timeSubmitted.toString());
                    sb.append(labels.getMessage("submitTime"));
                    Input timeCompleted = new Input("radio", "submitTime", "Completed");
                    timeCompleted.setChecked(!timeInitChecked);
                    sb.append(timeCompleted.toString());
                    sb.append(labels.getMessage("timeCompleted"));
                // end: submit time radio buttons
                sb.append(cell.close());
            sb.append(row.close());
        }

        sb.append(row.open());
            sb.append(cell.open());
                sb.append(box.open());
                    // date interval radio buttons
                    int timeInterval = workflowQuery.getTimeIntervalType();

                    // Interval codes map 1 to today, 2 to this week, 3 to this month and 4 to the
                    // date range; e.g. code 3 checks only ThisMonth. Any other code leaves all
                    // four unchecked.
                    boolean todayChecked = timeInterval == 1;
                    String requestDateToday = getDateInputRadioRow(labels, "today", todayChecked, "today");
                    sb.append(requestDateToday);

                    boolean thisWeekChecked = timeInterval == 2;
                    String requestDateThisWeek = getDateInputRadioRow(labels, "ThisWeek", thisWeekChecked, "ThisWeek");
                    sb.append(requestDateThisWeek);

                    boolean thisMonthChecked = timeInterval == 3;
                    String requestDateMonth = getDateInputRadioRow(labels, "ThisMonth", thisMonthChecked, "ThisMonth");
                    sb.append(requestDateMonth);

                    boolean requestDateIsRange = timeInterval == 4;
                    String requestDateRange = getDateInputRadioRow(labels, BETWEEN_SPECIFIC_DATES, requestDateIsRange, "Range");
                    sb.append(requestDateRange);
                sb.append(box.close());
            sb.append(cell.close());

            // Same add/open/remove pattern as the colspan above, so only this cell spans two rows.
            cell.addAttribute("rowspan", "2");
            sb.append(cell.open());
            cell.removeAttribute("rowspan");
                sb.append(box.open());

                int systemRoleCategory = role;
                // Only role category 3 sees the user, service, request ID and status criteria.
                // Other roles get an empty box in this cell.
                if(systemRoleCategory == 3)
                {
                    // A workflow_operation choice stored in the session overrides the saved submit
                    // type. For example, "submittedby" gives type 3 and "AllUsers" gives type 2,
                    // while null or an unknown value keeps the saved type.
                    String typeString = (String)session.getAttribute("workflow_operation");
                    int type = workflowQuery.getSubmitType();


                    if(typeString != null && typeString.equals("AllUsers")){
                        type = 2;
                    }
                    if(typeString != null && typeString.equals("CurrentUser")){
                        type = 1;
                    }
                    if(typeString != null && typeString.equals("submittedby")){
                        type = 3;
                    }
                    if(typeString != null && typeString.equals("submittedfor")){
                        type = 4;
                    }
                    boolean currentUser = (type == 1);
                    sb.append(row.open());
                    sb.append(cell.open());
                    Input filterByUserID = new Input("radio", "workflow_operation", "CurrentUser");
                    filterByUserID.setChecked(currentUser);
                    sb.append(filterByUserID.toString());
                        sb.append(labels.getMessage("submittedBySelf"));
                    sb.append(cell.close());
                    sb.append(row.close());

                    sb.append(row.open());
                    sb.append(cell.open());
                    Input filterByAllUsers = new Input("radio", "workflow_operation", "AllUsers");
                    boolean allUsers = (type == 2);
                    filterByAllUsers.setChecked(allUsers);
                    sb.append(filterByAllUsers.toString());
                        sb.append(labels.getMessage("AllUsers"));
                    sb.append(cell.close());
                    sb.append(row.close());

                    sb.append(row.open());
                        sb.append(cell.open());
                        Input filterBySubmittedBy = new Input("radio", "workflow_operation", "submittedby");
                        boolean submittedBy = (type == 3);
                        filterBySubmittedBy.setChecked(submittedBy);
                        sb.append(filterBySubmittedBy.toString());
                            sb.append(labels.getMessage("submittedBy"));
                        // When filtering by submitter, the display name comes from the session,
                        // escaped, and the DN travels in a hidden field taken from the query's
                        // search string.
                        if(submittedBy){
                            String submittedByDN = workflowQuery.getSubmitByUserSearchString();
                            String submittedByName = (String)session.getAttribute("submittedby");
                                sb.append(TextUtility.escapeSpecialCharacters(submittedByName));
                            Input submittedByWho = new Input("hidden", "submittedByDN", submittedByDN);
                                sb.append(submittedByWho.toString());
                        }
                        sb.append(cell.close());
                        sb.append(cell.open());

                    // Search by for
                    String searchByForUrl = SEARCH_BY_FOR_URL+"?command=searchuser')";
                    String searchUserButton = getButton(labels, searchByForUrl, SEARCH_BY_FOR, SEARCH_IMG);
                    sb.append(searchUserButton);
                    sb.append(cell.close());
                    sb.append(row.close());

                    sb.append(row.open());
                        sb.append(cell.open());
                            Input filterBySubmittedFor = new Input("radio", "workflow_operation", "submittedfor");
                            boolean submittedFor = (type == 4);
                            filterBySubmittedFor.setChecked(submittedFor);
                            sb.append(filterBySubmittedFor.toString());
                            sb.append(labels.getMessage("submittedFor"));
                            if(submittedFor){
                                String submmitedForDN = workflowQuery.getSubmitForUserSearchString();
                                String submmitedForName = (String)session.getAttribute("submittedfor");
                                    sb.append(TextUtility.escapeSpecialCharacters(submmitedForName));
                                Input submittedForWho = new Input("hidden", "submittedForDN", submmitedForDN);
                                sb.append(submittedForWho.toString());
                            }
                        sb.append(cell.close());
                        sb.append(cell.open());
                        sb.append(searchUserButton);
                        sb.append(cell.close());
                    sb.append(row.close());

                    sb.append(row.open());
                    sb.append(cell.open());
                        // The two AllServices radios share one name. "true" is checked unless the
                        // session holds a non-empty serviceName, which then checks the
                        // filter-by-service radio.
                        Input filterByAllServices = new Input("radio", "AllServices", "true");
                        boolean allServices = true;

                        String serviceName = (String)session.getAttribute("serviceName");
                        if (serviceName != null && serviceName.length() > 0) {
                            allServices = false;
                        }
                        filterByAllServices.setChecked(allServices);
                        sb.append(filterByAllServices.toString());
                        sb.append(labels.getMessage("AllServices"));
                    sb.append(cell.close());
                    sb.append(row.close());

                    sb.append(row.open());
                        sb.append(cell.open());
                            Input filterByService = new Input("radio", "AllServices", "false");
                            filterByService.setChecked(!allServices);
                            sb.append(filterByService.toString());
                            sb.append(labels.getMessage("filterByService")+":");
                            if (serviceName != null)
                                sb.append(TextUtility.escapeSpecialCharacters(serviceName));
                            // The hidden serviceDN field carries the session's serviceName value,
                            // and it is written even when that value is null.
                            Input service = new Input("hidden", "serviceDN", serviceName);
                                sb.append(service.toString());
                        sb.append(cell.close());
                    // button
                    sb.append(cell.open());
                        String searchServiceButton = getButton(labels, SEARCH_SERVICE_URL, SEARCH_FOR_SERVICE, SEARCH_IMG);
                        sb.append(searchServiceButton);
                    sb.append(cell.close());
                    sb.append(row.close());

                    // Begin: Enter Request ID:
                    sb.append(row.open());
                        sb.append(cell.open());
                            sb.append(labels.getMessage("requestID"));
                        sb.append(cell.close());

                        sb.append(cell.open());
                            Tag requestID = new Tag("input");

                            requestID.addAttribute("type", "text");
                            requestID.addAttribute("size", "20");
                            requestID.addAttribute("name", "SelectedRequestID");

                            String selectedRequestID = (String)session.getAttribute("SelectedRequestID");

                            // The stored request ID is shown only if it parses as a positive long.
                            // Text that fails to parse leaves the value at 0, so nothing is
                            // prefilled. For example, "0042" parses to 42 and the original string
                            // "0042" is written, while "abc" or "-5" leave the box empty.
                            if(selectedRequestID!= null)
                            {
                                long selectedRequestIDVal = 0;
                                try
                                {
                                    selectedRequestIDVal = Long.parseLong(selectedRequestID);
                                }
                                catch(Exception ex)
                                {

                                }

                                if(selectedRequestIDVal>0)
                                    requestID.addAttribute("value", selectedRequestID);
                            }

                            sb.append(requestID.close());

                        sb.append(cell.close());
                    sb.append(row.close());
                    // End: Enter Request ID:

                    if(! pathString.equals("Pending"))
                    {
                        // status selection list, options sorted by label
                        Collection statusValues = ProcessResultSummaryCodes.getProcessResultSummaryCodes();
                        Collection prevSelectedValues = workflowQuery.getResultCodes();

                        sb.append(row.open());
                        sb.append(cell.open());
                            sb.append(TextUtility.escapeSpecialCharacters(labels.getMessage(FILTER_BY_STATUS_LABEL)));
                        sb.append(cell.close());
                        sb.append(cell.open());
                            Tag select = new Tag("select");
                            select.addAttribute("id", "selectStatusType");
                            select.addAttribute("name", "selectStatusType");
                            select.addAttribute("size", Integer.toString(10));
                            select.addAttribute("width","150px");
                            select.addAttribute("multiple", "true");
                            sb.append(select.open());

                            // add ALL option
                            Tag allOption = new Tag("option", labels.getMessage(ALL_OPTION));
                            allOption.addAttribute("value", "ALL");
                            // ALL is preselected when there are no saved result codes or when the
                            // saved codes include "ALL".
                            if(prevSelectedValues == null || prevSelectedValues.isEmpty() || prevSelectedValues.contains("ALL"))
                                allOption.addAttribute("selected", "true");
                            sb.append(allOption.toString());

                            // Sorts options by translated label, ignoring case. Two statuses whose
                            // labels compare equal share one key, so the later one replaces the
                            // earlier.
                            TreeMap labelMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

                            // build an option for each status value
                            for (Iterator it = statusValues.iterator(); it.hasNext();)
                            {
                                final String status = (String) it.next();
                                String label = labels.getMessage(PROCESSSTATE_PREFIX + status);

                                final Tag option = new Tag("option", TextUtility.escapeSpecialCharacters(label));
                                option.addAttribute("value", status);

                                // Reselect previous selected values, when filter criteria set
                                if (prevSelectedValues != null && prevSelectedValues.contains(status))
                                {
                                    option.addAttribute("selected", "true");
                                }
                                // Store in sorted treemap (key - label)
                                labelMap.put(label, option.toString());
                            }

                            // Append sorted options
                            for(Iterator it = labelMap.keySet().iterator(); it.hasNext();)
                            {
                                final String label = (String) it.next();
                                sb.append((String)labelMap.get(label));
                            }

                            sb.append(select.close());

                        sb.append(cell.close());
                        sb.append(row.close());
                    }
                }

                sb.append(box.close());
            sb.append(cell.close());
        sb.append(row.close());

        // Begin: start-date, end-date row
        sb.append(row.open());
        sb.append(cell.open());
            sb.append(box.open());

                // Start date
                Date startDateValue = null;
                // Only the "between specific dates" interval (type 4) carries dates from the saved
                // query; for today, this week and this month both boxes default to the current
                // date in the browser's time zone.
                if(requestDateIsRange)
                {
                    //  retrieve time constraint (if any)
                    startDateValue = ClientDateFormatter.getClientDate(workflowQuery.getTimeStart(), req);
                }
                else
                {
                    // For the three fixed intervals the start box shows the current date,
                    // converted with the request.
                    startDateValue = ClientDateFormatter.getClientDate(new Date(), req);
                }
                String startInputBox = getDateInputBox(labels, START, "sDate", startDateValue, locale, req);
                sb.append(startInputBox);

                // End date
                Date endDateValue = null;
                // Follows the same rule as the start date: saved end time only for the range
                // interval, otherwise the current date.
                if(requestDateIsRange)
                {
                    //  retrieve time constraint (if any)
                    endDateValue = ClientDateFormatter.getClientDate(workflowQuery.getTimeEnd(), req);
                }
                else
                {
                    endDateValue = ClientDateFormatter.getClientDate(new Date(), req);
                }
                String endInputBox = getDateInputBox(labels, END, "eDate", endDateValue, locale, req);
                sb.append(endInputBox);

            sb.append(box.close());
        sb.append(cell.close());
        sb.append(row.close());
        // End: start-date, end-date row

        // Begin: Buttons row: Submit, Reset and Cancel
        sb.append(row.open());

        // The button cell spans both columns and is left-aligned. Both attributes are removed
        // after opening so the shared cell tag stays plain.
        cell.addAttribute("colspan", "2");
        cell.addAttribute(ALIGN, LEFT);
            sb.append(cell.open());
            cell.removeAttribute("colspan");
            cell.removeAttribute(ALIGN);

            // Completes the JavaScript call in SUBMIT_URL. For example, pathString "Completed"
            // gives "...command=applychanges&amp;Tab=Completed')".
            String submitUrl = SUBMIT_URL+"Tab="+pathString+"')";
            String submitButton = getButton(labels, submitUrl, "submitRequestFilter", "buttonsubmit");
            sb.append(submitButton);

            String resetButton = getButton(labels, "javascript:resetForm()", "resetAlt", "buttonreset");
            sb.append(resetButton);

            // Cancel goes back to the request servlet on the same tab, without submitting the
            // filter.
            String cancelUrl = "request?Tab="+pathString;
            String cancelButton = getButton(labels, cancelUrl, "cancelAlt", "buttoncancel");
            sb.append(cancelButton);

            sb.append(cell.close());

        sb.append(row.close());
        // End: Buttons row

        sb.append(outerBox.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    /**
     * Produces a button element with url, translated alt text (looked up from altKey) and
     * image-name children. The url is placed as the url element's text as given.
     */
    private String getButton(I18NMessage labels, String url, String altKey, String image)
    {
        StringBuffer sb = new StringBuffer();

        Tag button = new Tag("button");
        sb.append(button.open());

        Tag urlTag = new Tag("url", url);
        sb.append(urlTag.toString());

        Tag alt = new Tag("alt", labels.getMessage(altKey));
        sb.append(alt.toString());

        Tag imageTag = new Tag("image", image);
        sb.append(imageTag.toString());

        sb.append(button.close());

        return sb.toString();
    }

    /**
     * Produces one row with a translated label and a ClientDateInput named paramName ("sDate" or
     * "eDate" here). A null date leaves the input without a value.
     */
    private String getDateInputBox(I18NMessage labels, String nameKey, String paramName, Date dateValue, Locale locale, HttpServletRequest req)
    {
        StringBuffer sb = new StringBuffer();

        Tag row = new Tag("boxRow");        Tag cell = new Tag("boxCell");

        sb.append(row.open());
        // Begin: date label
        sb.append(cell.open());
        sb.append(labels.getMessage(nameKey)+" :");
        sb.append(cell.close());

        // Begin: date input
        sb.append(cell.open());
        ClientDateInput dateInput = new ClientDateInput(locale, req);
        dateInput.setName(paramName);

        if(dateValue != null)
        {
            dateInput.setValue(dateValue);
        }
        sb.append(dateInput.toString());
        sb.append(cell.close());
        // End: date input
        sb.append(row.close());

        return sb.toString();
    }

    /**
     * All interval rows use the input name "RequestDate", so the four radios form one exclusive
     * group. inputValueName is the submitted value and nameKey is the label key.
     */
    private String getDateInputRadioRow(I18NMessage labels, String nameKey, boolean checked, String inputValueName)
    {
        StringBuffer sb = new StringBuffer();

        Tag row = new Tag("boxRow");        Tag cell = new Tag("boxCell");
        sb.append(row.open());

            sb.append(cell.open());
                Input requestDateInput = new Input("radio", "RequestDate", inputValueName);
                requestDateInput.setChecked(checked);
                sb.append(requestDateInput.toString());
                sb.append(labels.getMessage(nameKey));
            sb.append(cell.close());

        sb.append(row.close());
        return sb.toString();
    }

    /**
     * Builds the head section and also stores the breadcrumb in the session. The shortcut context
     * is turned into a translated list name, which Path.getPath combines with the path base.
     */
    private String getHeader(HttpServletRequest req, I18NMessage labels) {
        StringBuffer sb = new StringBuffer();
        Tag head = new Tag("head");
        sb.append(head.open());
        String pathString = ShortCutContext.getShortCutContext(req);
        if (pathString != null && pathString.equals("viewCompletedRequest"))
            pathString = labels.getMessage(COMPLETED_LIST_KEY);
        else if (pathString != null && pathString.equals("viewPendingRequest"))
            pathString = labels.getMessage(PENDING_LIST_KEY);

        // get the current user's locale
        Locale locale = getLocale(req);
        I18NMessage messages = new I18NMessage(locale, "Messages");
        //get the path for this page
        String path = Path.getPath(labels, UIContext.getPathBase(req), pathString);
        Tag pathInfoTag = new Tag("pathInfo");
        pathInfoTag.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        // The direction attribute comes from the label bundle's language, so right-to-left locales
        // render the breadcrumb accordingly.
        sb.append(pathInfoTag.open());

        Tag pathTag = new Tag("path", path);
        sb.append(pathTag.toString());

        //get the final path node for this page
        String pathFinal = labels.getMessage(FILTER_REQUESTS);
        Tag pathFinalTag = new Tag("finalPath", pathFinal);
        sb.append(pathFinalTag.toString());
        sb.append(pathInfoTag.close());
        // The path string is appended again after the pathInfo element, in addition to its copy
        // inside the path tag.
        sb.append(path);
        sb.append(head.close());

        // getSession(false) relies on the session that service already confirmed exists.
        req.getSession(false).setAttribute("path", path);
        req.getSession(false).setAttribute("finalPath", pathFinal);
        return sb.toString();
    }
    /**
     * Returns the cue element, whose text is looked up in the Messages bundle rather than Labels.
     */
    private String getCue(HttpServletRequest req) {
        Locale locale = getLocale(req);
        I18NMessage messages = new I18NMessage(locale, "Messages");
        String cueMessage = messages.getMessage(FILTER_REQUESTS_CUE);
        Tag cue = new Tag("cue", cueMessage);
        return cue.toString();
    }

    /**
     * Fetches the user's saved filter query through a RequestManager bean, authenticated with the
     * Subject stored in the session, and stamps it with the user's tenant DN. Any exception is
     * logged and leaves the result null.
     */
    private WorkflowQuery getWorkflowQuery(HttpServletRequest req) throws IOException {
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        DistinguishedName authUserDN = new DistinguishedName(userAuthInfo.getUserDN());

        WorkflowQuery workflowQuery = null;
        RequestManager reqManager = null;
        HttpSession session = null;

        try {
            RequestManagerHome reqHome =
                (RequestManagerHome)EJBFactory.getHome("enroleejb.RequestManagerHome", RequestManagerHome.class);
            // A new bean is created on each call and removed in the finally block, whether or not
            // the query was loaded.
            reqManager = reqHome.create();

            session = req.getSession(false);
            Subject subject = (Subject) session.getAttribute("subject");
            // The signed token is taken from the session's "subject" attribute and passed to the
            // bean to identify the caller.
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            workflowQuery = reqManager.getWorkflowQuery(signedToken);
            // The tenant DN is set from the current user's auth info after the query is loaded.
            workflowQuery.setTenantDN(userAuthInfo.getTenantDN());

        }catch(Exception e){
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getWorkflowQuery", e);
        }finally {
            try {
                // The remove call runs only if create succeeded. A RemoveException here is traced
                // and does not affect the returned query.
                if (reqManager != null)
                    reqManager.remove();
            } catch (RemoveException re) {
            	 traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", re);
            }
        }

        return workflowQuery;
     }
}
