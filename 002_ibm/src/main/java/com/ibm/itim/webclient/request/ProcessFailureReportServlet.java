package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.organization.SearchConstraints;
import com.ibm.itim.apps.workflow.WorkflowProcessMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.RecordDetail;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.organization.BlankPageMsg;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class is used to create the Process Failure Report page
 *
 */
public class ProcessFailureReportServlet extends BaseServlet{

	//PDLogger for trace statements	
	private static final String CLASS_NAME = 
		ProcessFailureReportServlet.class.getName();
	private static final PDLogger traceLogger = 
		JLogUtil.getTraceLogger(CLASS_NAME);	
	
    //Session attributes
	private static final String FAILED_RESULTS_SEARCH = "FAILED_RESULTS_SEARCH";
 	private static final String REQUEST_ID = "requestID";
	private static final int MAX_NESTING_DEPTH = 5; // max nesting depth shown

	//Button constants
	private static final String BUTTON_CANCEL = "buttoncancel";
	
	//Key to the properties list
	private static final String COMPLETED_LIST_KEY = "completedRequests";
	

	//JS url for close button
	private static final String JS_CANCEL_BUTTON_URL = "javascript:window.close()";
	
	//boolean attribute indicating whether submit button is to be added to search screen
	private static final String SUBMIT_BUTTON = "submitButton";
	//boolean attribute indicating whether reset button is to be added to the search screen
	private static final String RESET_BUTTON = "no_reset";
	//String attributes to specify what attribute the search results are to be sorted by
	private static final String SORT_BY = "sortBy";
	//String attributes to specify the sort order
	private static final String SORT_ORDER = "sortOrder";
	//Attribute value indicating sort order
	private static final String ASCENDING = "ascending";
	private static final String DESCENDING = "descending";

	//process result detail type
	private static final String RESULT_DETAIL = "RESULT_DETAIL";

	//Prepended to the process type to form its label key
	private static final String PROCESS_TYPE = "processType.";
	
	//Label information
	private static final String REQUESTED_FOR = "provisioningPolicyRequestedFor";
	private static final String ASSIGNMENT_LOG = "assignmentLog";
	
	//Requester name column name
	private static final String REQUESTER_NAME = "REQUESTER_NAME";
	
	//Default error message to be displayed
	private static final String UNKNOWN_ERROR = 
		"com.ibm.itim.webclient.util.ErrorServlet.UNKNOWN_ERROR";
	
    //Name of the search action to be called. 
	protected static final String USE_THIS_LIST = "use_list";	
	
	//Used to determine the value to display for each of the column headers.
	private static Map displayLabel = null;
	static {
		displayLabel = new HashMap();
		
 		displayLabel.put("ROOT_PROCESS_ID","ROOT_PROCESS_ID");
 		displayLabel.put("ID","id");
 		displayLabel.put("PARENT_ID","PARENT_ID");
 		displayLabel.put("PARENT_ACTIVITY_ID","PARENT_ACTIVITY_ID");
 		displayLabel.put("NAME","name");
 		displayLabel.put("TYPE","type");
 		displayLabel.put("DEFINITION_ID","DEFINITION_ID");
 		displayLabel.put("REQUESTER_TYPE","REQUESTER_TYPE");
 		displayLabel.put("REQUESTER_NAME","requester");
 		displayLabel.put("DESCRIPTION","description");
		displayLabel.put( "PRIORITY","PRIORITY");
		displayLabel.put( "SCHEDULED","timeScheduled");
		displayLabel.put( "STARTED","timeStarted");
		displayLabel.put( "COMPLETED","timeCompleted");
 		displayLabel.put( "LASTMODIFIED", "lastModified");
 		displayLabel.put( "SUBMITTED", "submitTime");
 		displayLabel.put( "STATE","activityState");
 		displayLabel.put( "NOTIFY", "notify");
 		displayLabel.put( "REQUESTEE_NAME", "requestedFor");
 		displayLabel.put( "SUBJECT","subject");
 		displayLabel.put( "SUBJECT_PROFILE","subjectProfile");
 		displayLabel.put( "SUBJECT_SERVICE", "subjectService");
 		displayLabel.put( "COMMENTS", "comment");
 		displayLabel.put( "RESULT_SUMMARY", "status");
 		displayLabel.put( "RESULT_DETAIL", "resultDetail");
 		displayLabel.put( "TENANT", "TENANTDN");
 		displayLabel.put( "PROCESS_ID", "processID");
 		
 		displayLabel.put("ACTIVITY_INDEX","ACTIVITY_INDEX");
 		displayLabel.put("LOOP_COUNT","LOOP_COUNT");
 		displayLabel.put("LOOP_RUNCOUNT","LOOP_RUNCOUNT");
 		displayLabel.put("RETRY_COUNT","RETRY_COUNT");
 		displayLabel.put("LOCK_COUNT","LOCK_COUNT");
 		displayLabel.put("SUBPROCESS_ID", "subprocessID");
 		displayLabel.put("SUBTYPE","SUBTYPE");
 		displayLabel.put("LOG","log");
	}
	
	
	/**
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 **/
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		//If session is null, send user to timeout page
		HttpSession session = req.getSession(false);
		// Without a session there is no request ID, sort state or subject to work with, so the
		// popup is sent to the timeout page before anything is written to the response.
		if (session == null) {
			try {
			  ServletContext sc = getServletContext();
			  RequestDispatcher rd = sc.getRequestDispatcher("/popUpSessionTimedOut.jsp");
			  rd.forward(req, res);			  
			  return;
			} catch (Exception e) {
				traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, "service", e);	
				StandardExceptionParameters.logException(CLASS_NAME, "service", e);
				// Forward failures are logged and turned into a bare ServletException so the
				// container handles them; nothing has been committed by this page yet.
				throw new ServletException();
			}
		}

		// we will be outputting a popup window
		setUTF8ContentType(res);
		// do not cache responses
		res.setHeader("Cache-Control", "no-cache");
		res.setHeader("Pragma", "no-cache");
		res.setDateHeader("Expires", 0);
		
		// this page has no menus
		req.setAttribute("no_menus_page", "true");

		// Replaced by the page of the error message if building the screen fails.
		String content = "";
		Map params = new HashMap();
		try {
			content = createProcessFailureListScreen(req);
			// String.valueOf turns a missing session value into the text "null" rather than a null
			// entry.
			params.put(SORT_BY, String.valueOf(session.getAttribute(SORT_BY)));
			// getSortOrder also rewrites the session sort order, so this call and the one inside
			// getAuditLog agree on the same value.
			if (getSortOrder(req) == 1) {
				params.put(SORT_ORDER, DESCENDING);
			} else {   			
				params.put(SORT_ORDER, ASCENDING);
			}
			// Names this servlet as the target of the list's sort and page actions.
			params.put(USE_THIS_LIST, "process_failure_report_servlet");			
		} catch (ApplicationException ae) {
			traceLogger.exception(Level.DEBUG_MIN,this,"service", ae);				
			I18NMessage i18NMessage = new I18NMessage(req.getLocale(), "tmsMessages");
			String messageId = ae.getMessageId();
			String message = i18NMessage.getMessage(messageId, ae.getTokens());
			// I18NMessage hands back the key itself (followed by the tokens) when no message exists
			// for it, so a text starting with the ID means the message is unknown and the generic
			// text is shown instead.
			if (message.startsWith(messageId)) {
				message = i18NMessage.getMessage(UNKNOWN_ERROR, ae.getTokens());
			}
			displayErrorMessage(req, message);
			// the page of the message alone, under the path of the completed requests
			I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
			content = BlankPageMsg.getBlankMsgPage(req, message, "", labels.getMessage(COMPLETED_LIST_KEY),
					TextUtility.escapeSpecialCharacters(labels.getMessage(ASSIGNMENT_LOG) + " "
							+ String.valueOf(req.getParameter(REQUEST_ID))), false);
		}
		
		// Runs on both the success and the error path.
		toHtml(content, params, req, res);
	}
			
	/**
	 * Method to create process failure list screen
	 * @param req HttpServletRequest 
	 * @return String XML used to format the HTML
	 */
	private String createProcessFailureListScreen(HttpServletRequest req) 
	throws ServletException, ApplicationException {
		final String methodName = "createProcessFailureListScreen";
		String requestedBy = "";
		
		Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale,"Labels");
		I18NMessage reportingLabels = new I18NMessage(locale,"reportingLabels");		
		
		long requestID = getRequestId(req);
		HttpSession session = req.getSession(false);
		// Kept in the session so sort and page requests that omit requestID still resolve to the
		// same process in getRequestId.
		session.setAttribute(REQUEST_ID, requestID + "");
		WorkflowProcess workflowProcess = getProcessInformation(req, requestID);
		if (workflowProcess == null) // no request of that id
			throw new ApplicationException(UNKNOWN_ERROR);
		ProcessParticipant requester = workflowProcess.getRequester();
		// Requesters of type "P" get a localized type label instead of a person's name.
		if ("P".equals(requester.getType())) {
			requestedBy = labels.getMessage("requesterType." + requester.getType());
		} else {
			requestedBy = workflowProcess.getRequesterName();
		}
		
		ArrayList displayColumns = RecordDetail.getDisplayColumns();
		int numColumns = displayColumns.size();
		int newPage = SearchUtility.getRequestedPageNo(req);
		//first time entry into jsp remove all previous sort information
		if (newPage == 0){
			session.removeAttribute(SORT_BY);
			session.removeAttribute(SORT_ORDER);
		}
		Collection subprocesses = getAuditLog(req, requestID, newPage, displayColumns);
		
		//No failed activities on the first page: show the root process as the single record
		if ((subprocesses == null || subprocesses.size() == 0) && (newPage == 0)){
			RecordDetail rootProcessDetail = getRecordDetailForProcess(workflowProcess, labels);
			subprocesses = new ArrayList();
	        subprocesses.add(rootProcessDetail);        	
		}

		// Taken from the records actually shown, so the tree column spans no more cells than
		// needed.
		int maxNestingDepth = getMaxNestingDepth(subprocesses);
		
		StringBuffer xml = new StringBuffer("");
		
		//Create page Tag.
		Tag page = new Tag("page");
		xml.append(page.open());
		
		// create head tags
		Tag head = new Tag("head");
		xml.append(head.open());
		
		// create breadcrumb list
		String firstComponent = labels.getMessage(COMPLETED_LIST_KEY);
		String secondComponent = labels.getMessage(PROCESS_TYPE + workflowProcess.getProcessType());		
		String pathText = Path.getPath(labels, firstComponent, secondComponent);
		pathText = TextUtility.escapeSpecialCharacters(pathText);
		
		// the third component is either requestedFor or requestID
		String pathFinalText = "";
		String requestedFor = workflowProcess.getRequesteeName();
		// The literal text "null" is treated like a missing name, falling back to the assignment
		// log label with the request ID, e.g. "<assignmentLog label> 1234".
		if (requestedFor == null 
				|| requestedFor.trim().length() == 0
				|| requestedFor.equals("null")
				) {
			pathFinalText = labels.getMessage(ASSIGNMENT_LOG); 
			pathFinalText = pathFinalText + " " + requestID;
		}
		else {
			pathFinalText = labels.getMessage(REQUESTED_FOR); 
			pathFinalText = pathFinalText + " " + requestedFor;
		}
		pathFinalText = TextUtility.escapeSpecialCharacters(pathFinalText);
		
		// apply the path information
		Tag pathInfo = new Tag("pathInfo");
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));		
		xml.append(pathInfo.open());
		Tag pathTag = new Tag("path", pathText);
		xml.append(pathTag.toString());
		Tag pathFinalTag = new Tag("finalPath", pathFinalText);
		xml.append(pathFinalTag.toString());
		xml.append(pathInfo.close());
		
		xml.append(head.close());
		
		//Create body tag.
		Tag body = new Tag("body");
		xml.append(body.open());
		
		//Create cue
		String cueText = labels.getMessage("errorMessage");
		cueText = TextUtility.escapeSpecialCharacters(cueText);
		Tag cue = new Tag("cue", cueText);
		xml.append(cue.toString());
		
		//Create form tag to be inside body tag
		//specifying the submitButton and reset button attributes.
		Tag form = new Tag("form");
		// The report is read only, so the form gets neither a submit nor a reset button.
		form.addAttribute(SUBMIT_BUTTON, "false");
		form.addAttribute(RESET_BUTTON, "false");
		xml.append(form.open());

		//Create list tag
		Tag activityList = new Tag("list"); 
		activityList.addAttribute( "dataCols", Integer.toString(numColumns) );
		xml.append( activityList.open() );

		//Create list header tag.
		Tag listHeader = new Tag("listHeader");
		listHeader.addAttribute( "noAbort", "true" );
		xml.append(listHeader.open());

		// create cancel button
		Button cancel = new Button(
			JS_CANCEL_BUTTON_URL,
			labels.getMessage(BUTTON_CANCEL),
			BUTTON_CANCEL
		);
    	
		xml.append( cancel.toString() );
		
		//Create column headers
		String colHeaderContent = createColumnHeaders(displayColumns, maxNestingDepth, labels, reportingLabels);
		xml.append(colHeaderContent);
    	
		//Close list header
		xml.append(listHeader.close());

		//Create list body tag
		Tag listBody = new Tag("listBody");
		xml.append(listBody.open());

		//Create hidden page number with next page
		Tag pageNo = new Tag("input");
		pageNo.addAttribute("type", "hidden");
		pageNo.addAttribute("name", "multiSelectPageNo");
		// Echoes the page that was requested; 0 on first entry.
		pageNo.addAttribute("value", Integer.toString(newPage));
		xml.append(pageNo.toString());
		
		//Generate an activity row for each activity displayed
		Iterator it = subprocesses.iterator();
		while (it.hasNext()){
			RecordDetail recordDetail = (RecordDetail)it.next();
			if (recordDetail != null){
				
				// is this the name of the request for
				if (displayColumns.contains(REQUESTER_NAME)) {

					// if this is an activity then do not show the requester
					if (recordDetail.isActivity()) {
						// Only process rows show the requester; activity rows nested under them
						// are left blank.
						recordDetail.set(REQUESTER_NAME,"");
					}
					else {
						recordDetail.set(REQUESTER_NAME, requestedBy);
					}
				}
			
				xml.append(recordDetail.createRow(req, maxNestingDepth));
			}
		}
		
		//Close list body tag
		xml.append(listBody.close());
		
		//add pages
		int pages = getPageCount(req);
		try {
			// The ampersand is written as an entity because the URL is embedded in the XML page.
			String url = "process_failure_report_servlet?&amp;" + REQUEST_ID + 
				"=" + requestID;
			req.setAttribute( "process_failure_report_servlet", "true" );
			String pageLinks = SearchUtility.getPageLinks( req, pages, url );
			xml.append(pageLinks);
		}
		catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, methodName, e);	
			StandardExceptionParameters.logException(CLASS_NAME, methodName, e);
		}
    	
		//Close list tag
		xml.append(activityList.close());
		
		//Close form tag
		xml.append(form.close());

		//Close body tag.
		xml.append( body.close() );

		//Close page tag.
		xml.append( page.close() );
		
		return xml.toString();
	}

	/**
	 * @param req HttpServletRequest 
	 * @return long requestId
	 * @throws ServletException
	 */
	private long getRequestId(HttpServletRequest req)
			throws ServletException {	
		long requestId;
		try {
			// The request parameter wins; the session copy is used only when the parameter is
			// absent.
			String requestIdString = req.getParameter(REQUEST_ID);
			if (requestIdString == null) {
				HttpSession session = req.getSession(false);
				requestIdString = (String) session.getAttribute(REQUEST_ID);
			}
			// A null or non numeric value ends up here as a failure and becomes a
			// ServletException, since the page cannot be built without an ID.
			requestId = (new Long(requestIdString)).longValue();
		} catch (Throwable t) {
			traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, "getRequestId", t);	
			throw new ServletException(t);
		}
		return requestId;
	}

    /**
     * Determines the maximum nesting depth of the activities, capped at MAX_NESTING_DEPTH
     * @param subProcesses
     * @return int
     */
    private int getMaxNestingDepth(Collection subProcesses)
    {
        // Starts at 1 so an empty or all-null collection still gives one tree column.
        int maxDepth = 1;
        if (subProcesses != null )
        {    	    	
        	Iterator it = subProcesses.iterator();
        	RecordDetail rd;
        	while (it.hasNext()){
        		rd = (RecordDetail)it.next();
        		if ((rd != null) && (maxDepth < rd.getNestingDepth()))
        			maxDepth = rd.getNestingDepth();
        	}
        }
        // Deeper records are capped, e.g. depths 2 and 7 give 5.
        if (maxDepth > MAX_NESTING_DEPTH)
            maxDepth = MAX_NESTING_DEPTH;
        return maxDepth;
    }

    /**
     * returns the number pages in session
     * @param req
     * @return int
     */  
    private int getPageCount(HttpServletRequest req){
    	 // One page is assumed when the session holds no search or reading it fails in any way.
    	 int pages = 1;
    	 try{
    		 HttpSession session = req.getSession(false);
    		 WorkflowSearchResultsMO wfsrMO =
    			 (WorkflowSearchResultsMO)session.getAttribute(FAILED_RESULTS_SEARCH);
    		 pages = wfsrMO.getPageCount();
    	 }catch(Throwable t){
    		 traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, "getPageCount", t);	
    		 StandardExceptionParameters.logException(CLASS_NAME, "getPageCount", t);
    	 }
    	 return pages;
    }
    
	/**
	 * Retrieves the workflow process with the given ID.
	 * @param req HttpServletRequest
	 * @param processId process ID 
	 * @return WorkflowProcess 
	 * @throws ApplicationException
	 */
	private WorkflowProcess getProcessInformation(HttpServletRequest req,
		long processId) throws ApplicationException {
		
		WorkflowProcess wfProcess = null;
		WorkflowProcessMO wfpMO = null;
		try {
			HttpSession session = req.getSession(false);
			PlatformContext platform = ITIMPlatformContext.getInstance();
		    Subject subject =
				(Subject) session.getAttribute("subject");
		    
		    // The session subject is used so the lookup runs with the signed in user's rights.
		    wfpMO = new WorkflowProcessMO(platform, subject, processId);
			wfProcess = wfpMO.getData();
			
		} catch (RemoteException re) {
			traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, "getProcessInformation", re);	
			StandardExceptionParameters sep =
				new StandardExceptionParameters(re);
			// Remote failures are wrapped so service can show a localized message.
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), re);
		}
		return wfProcess;
	}
	
	/**
	 * Create Column headers
	 * @param labels	Labels for User
	 * @param reportingLabels	Labels featuring display labels for reports 
	 * @return XML StringBuffer containing the headers.
	 */
	private String createColumnHeaders(Collection columns, int maxNestingDepth, 
			I18NMessage labels, I18NMessage reportingLabels){
		StringBuffer sb = new StringBuffer("");		
		String columnName = null;
		String columnLabel = null;
		String labelKey = null;
		Tag colHeader = null;		
		Iterator it = columns.iterator();
		boolean firstColumn = true;
		while (it.hasNext()){
			columnName =(String)it.next();
			if (columnName != null){
			    // force the column names to uppercase
				columnName = columnName.toUpperCase();
                // An unmapped column gives the text "null" as the key, which then misses in both
                // bundles.
                labelKey = String.valueOf(displayLabel.get(columnName));
                columnLabel = labels.getMessage(labelKey);
                //Check if it's a valid label, if it is not look up the label in the
                //reporting labels.
                if ((columnLabel == null) || (columnLabel.equals(labelKey)))
                {
                    columnLabel = reportingLabels.getMessage(labelKey);
                }
				columnLabel = TextUtility.escapeSpecialCharacters(columnLabel);
				colHeader = new Tag("colHeader", columnLabel);
				//If column is a sort-able column, set sort attributes
				if (RecordDetail.sortableColumns.contains(columnName)){
					colHeader.addAttribute("name", columnName);
					colHeader.addAttribute("sort", "text");
				}
				//Assume first column is treeitem.
				//set column span
				if ((firstColumn) && !(columnName.equals(RESULT_DETAIL))){
					firstColumn = false;
					colHeader.addAttribute("colspan", maxNestingDepth + "");
				}
				sb.append(colHeader.toString());
			}
		}
		
		return sb.toString();
	}

	/**
	 * Performs workflow process logic to get the failed activities
	 * @param req HttpServletRequest
	 * @param processId Process ID
	 * @param page Page to display
	 * @param displayColumns Columns to display
	 * @return Collection RecordDetails to be displayed
	 * @throws ApplicationException
	 */
	private Collection getAuditLog(HttpServletRequest req, 
		long processId, int page, Collection displayColumns) 
		throws ApplicationException{
		Collection activities = null;
		boolean redoSearch = false;
		try{
			HttpSession session = req.getSession(false);	

			// A sortBy parameter is present only when the user clicked a column header.
			String sortBy = req.getParameter(SORT_BY);
			int sortOrder = getSortOrder(req);
			String defaultSortBy = null;
			Iterator it = displayColumns.iterator();
			if (it.hasNext()){
				defaultSortBy = (String)it.next();
			}
			// The default is the first display column when it is sortable, otherwise the first
			// sortable column; this assumes sortableColumns is a non-empty ArrayList.
			if ((defaultSortBy == null) ||
					!(RecordDetail.sortableColumns.contains(defaultSortBy))){
				//Set to first sort-able column
	        	ArrayList sortCol = (ArrayList)RecordDetail.sortableColumns;
	        	defaultSortBy = (String)sortCol.get(0);        	
			}
			// No sort was requested, so the session value is kept and the cached results can be
			// reused.
			if ((sortBy == null) || (sortBy.trim().length() <= 0)){
				sortBy = (String)session.getAttribute(SORT_BY);
				//First time in search so start with defaults
				if ((sortBy == null) || (sortBy.trim().length() <= 0)){
					sortBy=  defaultSortBy;
					session.setAttribute(SORT_BY, sortBy);
				}
			}else{
				//Redo search because of sorting
				//Add new sort attribute to session
				session.setAttribute(SORT_BY, sortBy);
				//Add new order to session
				session.setAttribute(SORT_ORDER, sortOrder + "");
				// A new sort invalidates the cached results, which are in the old order.
				redoSearch = true;
			}
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getAuditLog", "\nSort attribute - "
					+ sortBy +"\nSort order - " + sortOrder 
					+ "\nRedo search - " + redoSearch);
			Locale loc = getLocale(req);
			
			//Check if can display results stored in the session
			//Can't reuse session results on first entry or when the sort changed
			//If a search has taken place then will need to replace wfSRMO in session.
			WorkflowSearchResultsMO wfsrMO =
				    (WorkflowSearchResultsMO)session.getAttribute(FAILED_RESULTS_SEARCH);
			// A fresh search runs on first entry, on a sort change, or when no results are cached;
			// all other requests page through the cached results.
			if ((page == 0) || (redoSearch) || (wfsrMO == null)){
				PlatformContext platform = ITIMPlatformContext.getInstance();
				Subject subject =
					    (Subject) session.getAttribute("subject");
				WorkflowProcessMO wfpMO = new WorkflowProcessMO(platform, subject, processId);
				
			    wfsrMO = new WorkflowSearchResultsMO(platform, subject);		
			    // Sorting is done by the search itself, so sortBy and sortOrder must be set before
			    // this call.
			    wfpMO.findAllFailedActivities(wfsrMO, loc, sortBy, sortOrder);
				//Got results therefore set page no to 1
					activities = wfsrMO.getPage(1);
					if (activities == null)
						activities = new ArrayList(0);
					//Set new wfSRMO in session
					SessionBinder.setAttribute(session,FAILED_RESULTS_SEARCH,wfsrMO);
			}else{
				//Display the information of the requested page
				//Assume that sort order is already correct
				activities = wfsrMO.getPage(page);
				// The cached results no longer have the requested page, so page 1 is shown and the
				// Page attribute is reset to match.
				if (activities == null){
					req.setAttribute("Page", Integer.toString(1));
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getAuditLog", "Found no activities, for requested page "
							+ page + " retrying with page 1");	
  					activities = wfsrMO.getPage(1);
  					if (activities == null)
						activities = new ArrayList(0);
				}else
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getAuditLog", "Found "
							+ activities.size() + " number of activities, " 
							+ " for requested page " + page + ".");
				
			}
								
		} catch (RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME, "getAuditLog", e);	
			StandardExceptionParameters sep =
			    new StandardExceptionParameters(e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		return activities;
	}
	
	/**
	 * Obtains sort order contraint
	 * @param req HttpServletRequest
	 * @return sort order
	 */
	private int getSortOrder(HttpServletRequest req) {

		// -1 marks "not yet decided" between request, session and default.
		int sortOrder = -1;
		HttpSession session = req.getSession(false);
		
		// check the request	
		String sOrder = req.getParameter(SORT_ORDER);
		if (sOrder != null && sOrder.trim().length() > 0) {
			// Any non-empty value other than "ascending" counts as descending.
			if (sOrder.equals(ASCENDING)) {
				sortOrder = SearchConstraints.ASCENDING_SORT;
			} else {
				sortOrder = SearchConstraints.DESCENDING_SORT;
			}
		}
		
		// check the session
		if (sortOrder == -1) {
			sOrder = (String) session.getAttribute(SORT_ORDER);		
			if (sOrder != null) {
				// A session value that does not parse is ignored and the default applies.
				try { sortOrder = (Integer.parseInt(sOrder)); } 
				catch (Throwable t) { }
			}
		}
		
		// default is to sort in ascending order
		if (sortOrder == -1) {
			sortOrder = SearchConstraints.ASCENDING_SORT;	
		}
		
		// save values
		session.setAttribute(SORT_ORDER, sortOrder + "");
		
		return sortOrder;
	}

	/**
	 * Generates a record for the root process
	 * @param wfProcess Workflow Process
	 * @param labels	Labels for user
	 * @return RecordDetail record to represent the rootProcess
	 */
	private RecordDetail getRecordDetailForProcess(
			WorkflowProcess wfProcess, I18NMessage labels){
		// Built from the root process alone when no failed activities exist, so the page still
		// shows one row.
		RecordDetail processDetail = new RecordDetail(1);		
		Collection displayColumns = RecordDetail.getDisplayColumns();
		String displayColumn = "";
		Object displayValue = "";
		Iterator it = displayColumns.iterator();
		while (it.hasNext()){
			//display of columns are always uppercase
			displayColumn = ((String)it.next()).toUpperCase();
		    if (displayColumn.equals( "ID" )){
		         displayValue = wfProcess.getId() +"";
		    }else
		        if (displayColumn.equals( "TYPE" )){
		            displayValue = wfProcess.getProcessType();
		    }else
		        if (displayColumn.equals( "COMPLETED" )){                  
		            displayValue = wfProcess.getTimeCompleted();
		    }else
		        if (displayColumn.equals( "SCHEDULED" )){
		        displayValue = wfProcess.getTimeScheduled();
		    }else
		        if (displayColumn.equals( "PARENT_ID" )){
		            displayValue = wfProcess.getParentProcessId() + "";
		    }else
		        if (displayColumn.equals( "SUBMITTED" )){
		            displayValue = wfProcess.getTimeSubmitted(); 
		    }else
		        if (displayColumn.equals( "NAME" )){
		            displayValue = wfProcess.getName();
		    }else
		        if (displayColumn.equals( "STARTED" )){
		            displayValue = wfProcess.getTimeStarted(); 
		    }else
		        if (displayColumn.equals( "RESULT_SUMMARY" )){
		            displayValue = wfProcess.getResult(); 
		    }else
		        if (displayColumn.equals( "STATE" )){
		            displayValue = wfProcess.getState(); 
		    }else
		        if (displayColumn.equals( "RESULT_DETAIL" )){
		            displayValue = wfProcess.getResultDetail(); 
		    }else
		        if (displayColumn.equals( "SUBJECT" )){
		            displayValue = wfProcess.getSubject(); 
		    }else
		        if (displayColumn.equals( "SUBJECT_PROFILE" )){
		            displayValue = wfProcess.getSubjectProfile(); 
		    }else
		        if (displayColumn.equals( "SUBJECT_SERVICE" )){
		            displayValue = wfProcess.getSubjectService(); 
		    }else
		        if (displayColumn.equals( "REQUESTEE_NAME" )){
		            displayValue = wfProcess.getRequesteeName();
		    }else	 				
		        if (displayColumn.equals( "REQUESTER_NAME" )){

					ProcessParticipant requester = wfProcess.getRequester();
					String requestedBy = "";
					//Determine how to get the requester name
					if (requester.getType().equals( "P")) {
						requestedBy = labels.getMessage("requesterType." + requester.getType());
					} else {
						requestedBy = wfProcess.getRequesterName();	   
					}

                	displayValue = requestedBy;
		    }else
		        if (displayColumn.equals( "COMMENT" )){
		            displayValue = wfProcess.getComment(); 
		    }else
		        if (displayColumn.equals( "DESCRIPTION" )){
		            displayValue = wfProcess.getDescription(); 
		    }else
		        if (displayColumn.equals( "LASTMODIFIED" )){
		            displayValue = wfProcess.getLastModified(); 
		    }else
		        if (displayColumn.equals( "PRIORITY" )){
		            displayValue = wfProcess.getPriority()+ "";
		    }else
		        if (displayColumn.equals( "NOTIFY" )){
		            displayValue = wfProcess.getNotificationInstructions() + "";
		    }else
		        if (displayColumn.equals( "TENANT" )){
		            displayValue = wfProcess.getTenantDN();
		    }else
		    	displayValue = "";
		    processDetail.set(displayColumn, displayValue);
		}
		return processDetail;
	}
}
