package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.SearchConstraints;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.workflow.HumanResourceMO;
import com.ibm.itim.apps.workflow.WorkflowProcessMO;
import com.ibm.itim.apps.workflow.WorkflowSearchMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NameUtilityException;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.itim.workflow.model.AssignmentGroup;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ProcessType;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The functionality provided by this servlet is visualization of user requests, i.e. submitted and
 * completed processes and pending ToDo items.
 */
public class RequestManagerServlet extends ListRenderingServlet
{
	/**
	 * All three tabs keep their search results under the single session key
	 * PROCESS_SEARCH_RESULTS, so whichever tab searched last owns its contents.
	 */
	public static final String URL = "PendingList";

	// Initialized labels and labels used for List Entries
	private static final String PENDING_LIST_KEY = "pendingRequests";
	private static final String COMPLETED_LIST_KEY = "completedRequests";
	public static final String TODO_LIST_KEY = "toDoList";

	// Base List headers
	private static final String TIME_SUBMITTED_KEY = "submitTime";
	public static final String LOCKED_KEY = "locked";
	public static final String ACTIVITY_KEY = "activity";
	public static final String TIMEDUE_KEY = "timeDue";

	// Attributes of Process for pending and Submitted list
	private static final String TIME_COMPLETED_KEY = "completedTime";
	private static final String PROCESS_TYPE_KEY = "processType";
	private static final String REQUESTED_BY_SUBMITTED_KEY = "requester";
	public static final String REQUESTED_FOR_SUBMITTED_KEY = "requestedFor";
	public static final String SUBJECT_SUBMITTED_KEY = "subject";
	private static final String SUBJECT_STATUS_SUBMITTED_KEY = "status";

	// Cues
	private static final String CUE = "pendingListCue";
	private static final String COMPLETED_CUE = "completedListCue";
	private static final String TODO_CUE = "toDoListCue";

	// Cancel request Cue
	private static final String CANCEL_REQUESTS_CUE = "abortRequests";

	// Label of Filter
	private static final String REQUEST_FILTER = "requestFilter";

	// Label for Search
	private static final String SEARCH = "searchOtherUsers";

	// Process Id
	public static final String PROCESS_ID = "ProcessID";

	public static final String DESIGN_ID = "designId";

	private static final String REQ_DETAIL = "reqdetail";

	private static final String REQUEST_DETAILS = "requestDetails";

	private static final String REQUEST_ID_LABEL = "requestID";

	// label for groups
	private static final String ITEMS_COUNT = "itemsCount";

	// label for group locking issues
	private static final String OWN_ALL_ITEMS_IN_GROUP = "ownAllItemsInGroup";

	public static final String ALL_ITEM_IN_GROUP_OWNED_BY = "allItemsInGroupOwnedBy";

	public static final String NOT_OWN_ALL_ITEMS_IN_GROUP = "notOwnAllItemsInGroup";

	public static final String OWN_THIS_ITEM = "ownThisItems";

	public static final String THIS_ITEM_OWNED_BY = "thisItemOwnedBy";

	// label for buttons
	public static final String BUTTON_LOCK = "buttonlock";
	public static final String BUTTON_UNLOCK = "buttonunlock";
	public static final String BUTTON_FORWARD = "buttonforward";
	private static final String BUTTON_REFRESH = "buttonrefresh";
	public static final String BUTTON_CANCEL = "buttoncancel";

	// alt for cancel
	public static final String CANCEL_ALT = "cancelAlt";

	// alt for buttons
	private static final String ABORT_REQUESTS_ALT = "abortRequestsAlt";
	private static final String REFRESH_REQUESTS_ALT = "refreshRequestsAlt";

	// Button types
	public static final String REFRESH = "refresh";

	// Command parameter
	private static final String CANCEL = "cancel";

	// action columns for cancel and To-Do requests
	private static final String ACTION_COLS_VAL = "2";

	// value in case of selection
	private static final String TYPE_SELECTION = "Selection";

	// used in parameter to display correct tab
	public static final String TAB = "Tab";
	public static final String PENDING_TAB = "Pending";
	public static final String TODO_TAB = "ToDo";
	public static final String COMPLETED_TAB = "Completed";
	public static final String GENERAL_TAB = "General";

	// number of list columns
	private static final String PENDING_REQUESTS_COLS = "8";

	// tab to show after closing of processdetail servlet
	public static final String OLD_TAB = "OldTab";

	// page number to display after closing of processdetail servlet
	public static final String OLD_PAGE = "oldPage";

	private static final String[] PROCESS_TYPES = ProcessType.PROCESS_TYPES;
	/**
	 * Passed as processState to ProvisioningQueryStatement.
	 */
	private static final int PENDING_PROCESS = 1;
	private static final int COMPLETED_PROCESS = 0;

	// Calls to other servlets and methods
	public static final String UNBINDER = "request_unbinder";

	// Image for action column in case of ToDo list for locked records
	public static final String LOCKED_IMAGE = "lock_16";
	public static final String LOCKED_USER_IMAGE = "lock_user_16";

	// javascript prefix and postfix for alert in case of ToDo list
	public static final String ALERT_JS_PREFIX = "javascript:alert(\'";
	/**
	 * Messages placed between these must be escaped for JavaScript, because they sit inside single
	 * quotes.
	 */
	public static final String ALERT_JS_POSTFIX = "\');";

	/**
	 * Callers append the quoted URL, a comma and the opening quote of the command. JS_POSTFIX then
	 * closes that quote and the call.
	 */
	public static final String JS_PREFIX = "javascript:submitRequestAction(document.forms[\'body\'],";

	public static final String JS_POSTFIX = "\');";

	public static final String JS_GET_REQ_ITEM_PREFIX = "javascript:getRequestItem(document.forms[\'body\'],\'";

	public static final String ABORT_PROCESS_CB = "abortProcessCB";

	private static final String CONFIRM_ABORT_PROCESS_CB = "confirmAbortProcessCB";

	public static final String MULTI_SELECT = "Multi-Select-Table";

	// key to fetch WFSearchResults from session
	static final String PROCESS_SEARCH_RESULTS = "PROCESS_SEARCH_RESULTS";

	public static final String OLD_LIST = "oldlist";

	public static final String WORK_OWNER_DN = "workOwnerDN";

	// category for person, which represents system role
	private static final String SYSTEMROLE_CATEGORY = "systemRoleCategory";

	private static final String DISPLAY = "display";

	private static final String CATEGORY = "category";

	private static final String SYSTEM_USER = "SystemUser";

	public static final String CANCEL_URL = "cancel_url";

	public static final String PAGE = "Page";

	public static final String LOCK = "lock";

	public static final String UNLOCK = "unlock";

	public static final String DELEGATE = "delegate";

	public static final String SELECT_PERSON = "selectperson";

	public static final String LOCK_TODO_ITEMS = "lockToDoItems";

	public static final String UNLOCK_TODO_ITEMS = "unlockToDoItems";

	public static final String FORWARD_TODO_ITEMS = "forwardToDoItems";

	private static final String SELECT_TYPE = "selectType";

	/**
	 * The onChange script reads the selected option and navigates to the given URL with
	 * &Selection= appended. Quotes and ampersands are entity-encoded because the script sits
	 * inside an XML attribute.
	 */
	private static final String SELECT_TYPE_JS_1 = "javascript:var selection = document.forms[\'body\'].elements[\'selectType\'].options[document.forms[\'body\'].elements[\'selectType\'].selectedIndex].value;location=&quot;";

	private static final String SELECT_TYPE_JS_2 = "&amp;Selection=&quot; + selection;";

	private static final String PROCESSTYPE_SELECTION = "processTypeSelection";

	private static final String ALL = "ALL";

	private static final String NULL = "null";

	private static final String PROCESS_TYPE_ALL = "processType.ALL";

	private static final String PROCESS_TYPE = "processType.";

	private static final String PROCESS_STATE = "processState.";

	public static final String CHECK_BOX_MESSAGE = "checkboxMessage";

	public static final String NO_CHECK_BOX_CHECKED = "nochxboxchecked";

	public static final String FROM_REQUEST_LIST = "fromRequestList";

	private static final String VIEW_SUB_LIST = "viewSubList";

	private static final String WORK_ITEM_ID = "workItemID";

	public static final String ASSIGNMENT_ID = "assignmentId";

	private static final String WORKFLOW_QUERY = "workflowQuery";

	public static final String MS = "MS";

	public static final String MESSAGE_ID = "messageId";

	public static final String TOKENS = "tokens";

	public static final String WORK_ITEM = "workItem";

	public static final String SUBMITTED = "SUBMITTED";

	protected static final String ID = "ID";

	protected static final String COMPLETED = "COMPLETED";

	public static final String LOCKED = "LOCKED";

	public static final String ACTIVITY = "ACTIVITY";

	protected static final String REQUESTER_NAME = "REQUESTER_NAME";

	public static final String REQUESTEE_NAME = "REQUESTEE_NAME";

	public static final String SUBJECT = "SUBJECT";

	public static final String TIME_DUE = "TIME_DUE";

	protected static final String RESULT = "RESULT_SUMMARY";

	protected static final String TYPE = "TYPE";

	// ----- Logging Infrastructure Start -----

	private static final String CLASS_NAME = RequestManagerServlet.class.getName();

	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestManagerServlet.class);

	private static final SystemLog messageLogger = SystemLog.getInstance();

	// Parameter for page number
	public static final String PAGE_PARAMETER = "&Page=";

	private static final String SUBMIT_RESULT_DETAIL_LINK = "javascript:showProcessFailureReportPopup(\'";

	// link target for a To Do page
	public static final String GROUP_TARGET = "request?Tab=ToDo&Page=";

	// key for the page's onUnload script
	private static final String ON_UNLOAD_JS = "onUnloadJS";

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		HttpSession session = req.getSession(false);
		BaseServlet.setUTF8ContentType(res);
		Locale locale = getLocale(req);

		if (session == null)
		{
			// Without a session there is no subject or search state, so the user is sent to logon
			// with the timeout message instead.
			I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
			String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
			req.setAttribute("message", message);
			getServletContext().getRequestDispatcher("/logon").forward(req, res);
			return;
		}

		// see if we need cancel pending processes
		cancelProcesses(req);

		// cancelProcesses has already run for this request, so any aborts are done before the list
		// below is searched and built.
		try
		{
			// create process list screen
			String content = createProcessListScreen(req);

			// Use the search results
			Map params = new HashMap();
			params.put("use_list", RequestManagerServlet.OLD_LIST); // oldlist
			params.put(ON_UNLOAD_JS, "javascript:closePopUpWindow()");
			// what the page forwarding here (a to-do item's control) has to tell
			params.put("message", req.getAttribute("message"));

			// write page back to client
			toHtml(content, params, req, res);
		}
		catch (ApplicationException e)
		{
			// Only ApplicationException becomes an error page. ServletException, IOException and
			// runtime exceptions reach the container.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
			messageLogger.logError(CLASS_NAME, "service", e.getMessageId(), e.getTokens());

			I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
			String message = i18NMessage.getMessage(e.getMessageId(), e.getTokens());
			displayErrorMessage(req, message);
		}
	}

	/**
	 * Create list page, which will contain all process tabs This page contains list with cancel
	 * processes and todo items as action columns
	 * 
	 * @param req
	 *            HttpServletRequset request
	 * @return String, which contains html xml
	 * @throws ApplicationException
	 */
	private String createProcessListScreen(HttpServletRequest req) throws ApplicationException,
			ServletException, IOException
	{
		Hashtable params = new Hashtable();
		Locale locale = getLocale(req);
		I18NMessage labels = new I18NMessage(locale, "Labels");
		I18NMessage messages = new I18NMessage(locale, "Messages");
		HttpSession session = req.getSession(false);
		String user = req.getParameter("system_user_dn");
		String command = req.getParameter("command");
		boolean cancel = false;
		if (command != null && command.equals(CANCEL))
		{
			cancel = true;
		}
		// get the requested page
		String pageNumber = req.getParameter(PAGE);
		// -1 marks that no page was requested. getProcesses and getToDoProcesses then search again
		// and show page 1.
		int currPage = -1;
		// page number used to create hidden parameter multiSelectPageNo
		int multiSelectPageNo = 1;
		// either page number is not set in request or this is forward from second tab
		// to first tab
		if (pageNumber != null && pageNumber.trim().length() > 0)
		{
			// A non-numeric Page raises NumberFormatException out of this method.
			currPage = Integer.parseInt(pageNumber);
			multiSelectPageNo = currPage;
		}
		// this means it is first forward to the servlet, its second forward to first
		// tab
		else if (SearchUtility.getRequestedPageNo(req) < 1)
		{
			// remove old sorted column
			session.removeAttribute("oldSortBy");
		}

		if (user == null)
		{
			// Falls back to the owner remembered by an earlier To Do request.
			user = (String) session.getAttribute(WORK_OWNER_DN);
		}
		if (user != null && user.trim().length() != 0)
		{
			try
			{
				user = NameUtility.getName(req, user, "SystemUser");
			}
			catch (NameUtilityException e)
			{
				traceLogger
						.exception(Level.DEBUG_MIN, CLASS_NAME, "createProcessListScreen", e);
				// If the DN no longer resolves, restart on page 1 with RedoSearch cleared, so a
				// new search runs, and point the owner back at the logged-in user.
				currPage = -1;
				multiSelectPageNo = 1;
				req.setAttribute(PAGE, Integer.toString(1));
				req.setAttribute("RedoSearch", null);
				// set user dn value in case of error
				session.setAttribute(WORK_OWNER_DN, getUserDN(req));
				user = getUserID(req);
			}
		}

		// get the name of tab
		String strTab = req.getParameter(TAB);
		// no tab requested or unknown tab
		if (strTab == null
				|| !(strTab.equals(PENDING_TAB) || strTab.equals(COMPLETED_TAB) || strTab
						.equals(TODO_TAB)))
		{
			// set default tab
			strTab = PENDING_TAB;
		}
		params.put(TAB, strTab);

		RequestManagerHelper requestHelper = new RequestManagerHelper();
		requestHelper.setSortSettings(req, strTab);

		StringBuffer xmlHeader = new StringBuffer("");
		StringBuffer xml = new StringBuffer("");

		Tag page = new Tag("page");
		page.addAttribute("name", URL);
		xml.append(page.open());

		Tag head = new Tag("head");
		xml.append(head.open());

		String pathText = UIContext.getPathBase(req);
		Tag pathInfo = new Tag("pathInfo");
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		xml.append(pathInfo.open());
		Tag path = new Tag("path", pathText);
		xml.append(path.toString());
		String listLabel = labels.getMessage(PENDING_LIST_KEY);
		if (strTab != null && strTab.equals(COMPLETED_TAB))
		{
			listLabel = labels.getMessage(COMPLETED_LIST_KEY);
		}
		else if (strTab != null && strTab.equals(TODO_TAB))
		{
			listLabel = labels.getMessage(TODO_LIST_KEY);
		}

		Tag pathFinal = new Tag("finalPath", listLabel);
		xml.append(pathFinal.toString());
		xml.append(pathInfo.close());
		xml.append(head.close());
		Tag body = new Tag("body");
		xml.append(body.open());
		Tag cue = new Tag("cue");
		xml.append(cue.open());

		String helpIconTopic = "MYENROLE_PENDINGREQUEST";
		// Fetched before any search, because it also stores the query in the session where later
		// steps read it.
		WorkflowQuery workflowQuery = getWorkflowQuery(req);
		String browseRequestFor = "";
		try
		{
			// Submit type 2 shows the all-users label, 3 the name of the submitting user, and 4
			// the name of the person requested for. Any other type shows the logged-in user.
			int type = workflowQuery.getSubmitType();
			if (type == 2)
			{
				browseRequestFor = labels.getMessage("AllUsers");
			}
			else if (type == 3)
			{
				String userDN = workflowQuery.getSubmitByUserSearchString();
				if (userDN != null && userDN.length() > 0)
				{
					browseRequestFor = NameUtility.getName(req, userDN, "SystemUser");
				}
			}
			else if (type == 4)
			{
				String personDN = workflowQuery.getSubmitForUserSearchString();
				if (personDN != null && personDN.length() > 0)
				{
					browseRequestFor = NameUtility.getName(req, personDN, "Person");
				}
			}
			else
			{
				browseRequestFor = getUserID(req);
			}
		}
		catch (NameUtilityException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createProcessListScreen", e);
			// If the stored filter names an entry that no longer resolves, the filter is reset to
			// submit type 1 for the logged-in user and saved back. The list then restarts on page
			// 1 with a new search.
			currPage = -1;
			multiSelectPageNo = 1;
			req.setAttribute(PAGE, Integer.toString(1));
			req.setAttribute("RedoSearch", null);
			workflowQuery.setSubmitType(1);
			workflowQuery.setSubmitForUserSearchString("");
			workflowQuery.setSubmitByUserSearchString(getUserDN(req));
			setWorkflowQuery(req, workflowQuery);

			// set user's id in case of error
			browseRequestFor = getUserID(req);
		}

		String localizedCue = messages.getMessage(CUE);
		String cueMessage = new StringBuffer().append(localizedCue).append(" : ").append(
				TextUtility.escapeSpecialCharacters(browseRequestFor)).toString();
		// cancel requests
		if (cancel)
		{
			// Cancel mode replaces the cue. The Completed and To Do cues set below take precedence
			// because they are assigned later.
			cueMessage = messages.getMessage(CANCEL_REQUESTS_CUE);
		}
		// completed tab
		if (strTab != null && strTab.equals(COMPLETED_TAB))
		{
			localizedCue = messages.getMessage(COMPLETED_CUE);
			cueMessage = new StringBuffer().append(localizedCue).append(" : ").append(
					TextUtility.escapeSpecialCharacters(browseRequestFor)).toString();
			helpIconTopic = "MYENROLE_COMPLETEDREQUEST";
		}
		// or To-Do
		else if (strTab != null && strTab.equals(TODO_TAB))
		{
			localizedCue = messages.getMessage(TODO_CUE);
			if (user != null && user.trim().length() != 0)
			{
				// On To Do the cue names the list's owner resolved above, not the filter's user.
				cueMessage = new StringBuffer().append(localizedCue).append(" : ").append(
						TextUtility.escapeSpecialCharacters(user)).toString();
			}
			else
			{
				cueMessage = new StringBuffer().append(localizedCue).append(" : ").append(
						TextUtility.escapeSpecialCharacters(getUserID(req))).toString();
			}
			helpIconTopic = "TODOLIST_GROUPING";
		}
		Tag text = new Tag("text", cueMessage);
		xml.append(text.toString());

		// system role category
		int systemRoleCategory = getSystemRoleCategory(req);
		// not for To do
		if (!strTab.equals(TODO_TAB))
		{
			// no filter for cancel processes
			if (!cancel)
			{
				// href for filter
				Tag filter = new Tag("a", labels.getMessage(REQUEST_FILTER));
				StringBuffer urlBuffer = new StringBuffer("filter_preprocess_servlet");
				urlBuffer.append("?");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(strTab);
				urlBuffer.append("&amp;");
				urlBuffer.append(SYSTEMROLE_CATEGORY);
				urlBuffer.append("=");
				urlBuffer.append(systemRoleCategory);
				urlBuffer.append("&amp;");
				urlBuffer.append("command");
				urlBuffer.append("=");
				urlBuffer.append(DISPLAY);
				String strURL = urlBuffer.toString();
				filter.addAttribute("href", strURL);
				xml.append(filter.toString());
			}
		}
		// To Do tab: search link only for system role category 3
		else
		{
			// Only role category 3 gets the link for searching other users' To Do lists. This
			// matches getToDoProcesses, which ignores system_user_dn for other categories.
			if (systemRoleCategory == 3)
			{
				// search other people's To Do items
				Tag search = new Tag("a", labels.getMessage(SEARCH));
				StringBuffer urlBuffer = new StringBuffer("search");
				urlBuffer.append("?");
				urlBuffer.append("command");
				urlBuffer.append("=");
				urlBuffer.append("search");
				urlBuffer.append("&amp;");
				urlBuffer.append("destination_servlet");
				urlBuffer.append("=");
				urlBuffer.append("request");
				urlBuffer.append("?");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(TODO_TAB);
				urlBuffer.append("&amp;");
				urlBuffer.append(CATEGORY);
				urlBuffer.append("=");
				urlBuffer.append(SYSTEM_USER);
				urlBuffer.append("&amp;");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(strTab);
				urlBuffer.append("&amp;");
				urlBuffer.append("checkbox_input_type");
				urlBuffer.append("=");
				urlBuffer.append("false");
				urlBuffer.append("&amp;");
				urlBuffer.append(CANCEL_URL);
				urlBuffer.append("=");
				urlBuffer.append("request");
				urlBuffer.append("?");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(TODO_TAB);
				urlBuffer.append("&amp;");
				urlBuffer.append("path");
				urlBuffer.append("=");
				urlBuffer.append(pathText);
				urlBuffer.append("&amp;");
				urlBuffer.append("finalPath");
				urlBuffer.append("=");
				urlBuffer.append(listLabel);
				String strURL = urlBuffer.toString();
				search.addAttribute("href", strURL);
				xml.append(search.toString());
			}
		}
		xml.append(cue.close());

		xml.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req,
				helpIconTopic));

		Tag list = new Tag("list");
		// Eight data columns plus two action columns. The row builders must emit cells that match
		// these headers.
		list.addAttribute("dataCols", RequestManagerServlet.PENDING_REQUESTS_COLS);
		list.addAttribute("actionCols", RequestManagerServlet.ACTION_COLS_VAL);
		xml.append(list.open());

		Tag listHeader = new Tag("listHeader");
		listHeader.addAttribute("noAbort", "true");
		xml.append(listHeader.open());

		String requestsHref = null;
		Collection processes = new ArrayList();

		// in case this is pending tab
		if (strTab.equals(PENDING_TAB))
		{
			// cancel requests
			if (!cancel)
			{
				setProcessTypeInSession(req);
			}
			// In cancel mode the search still runs, but only to decide whether the button is
			// shown. The rows come from getProcessToCancel further down. The type filter in the
			// session is left untouched in that mode.
			getProcesses(req, currPage, PENDING_PROCESS, true, processes);

			if (processes != null && processes.size() > 0)
			{
				// cancel button
				String cancelRequests = labels.getMessage(ABORT_REQUESTS_ALT);
				StringBuffer urlBuffer = new StringBuffer("request");
				urlBuffer.append("?");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(PENDING_TAB);
				String url = urlBuffer.toString();
				Button cancelButton = null;
				// Outside cancel mode the button posts command=cancel to open the confirmation
				// page at the current page. In cancel mode it posts with no command, so
				// cancelProcesses aborts the IDs held in the confirmation rows.
				if (!cancel)
				{
					// -1 and a blank Page both map to page 1.
					String abortPageNo = currPage == -1 ? "1" : req.getParameter(PAGE);

					if (abortPageNo == null || (abortPageNo.length() == 0))
					{
						abortPageNo = "1";
					}

					urlBuffer.append("&amp;");
					urlBuffer.append(PAGE);
					urlBuffer.append("=");
					urlBuffer.append(abortPageNo);
					url = urlBuffer.toString();
					cancelButton = new Button(url, cancelRequests, "buttonabort", "post", CANCEL);
				}
				else
				{
					cancelButton = new Button(url, cancelRequests, "buttonabort", "post");
				}
				xml.append(cancelButton.toString());
			}
			// refresh button
			params.put(TAB, PENDING_TAB);
			// params keeps these entries. The process type select below builds its URL from the
			// same table, so picking a type also sends command=refresh and forces a new search.
			params.put("command", REFRESH);
			requestsHref = constructHref(req, "request", params);
		}
		// or completed
		else if (strTab.equals(COMPLETED_TAB))
		{
			// set process types in session
			setProcessTypeInSession(req);
			// Completed processes are sorted by submit time only when the query's timestamp type
			// is 1, otherwise by completion time.
			int pageRefreshed = getProcesses(req, currPage, COMPLETED_PROCESS,
					(workflowQuery.getTimeStampType() == 1), processes);

			// append auto-refresh settings
			requestHelper.appendAutoRefreshSettings(strTab, pageRefreshed, xmlHeader);
			// After a refresh the page actually loaded can differ from the one requested. The
			// multi-select field and paging use the loaded page.
			currPage = pageRefreshed;

			// set correct multiselect hidden field
			if (currPage == -1)
			{
				multiSelectPageNo = 1;
			}
			else
			{
				multiSelectPageNo = pageRefreshed;
			}

			// refresh button
			params.put(TAB, COMPLETED_TAB);
			params.put("command", REFRESH);
			requestsHref = constructHref(req, "request", params);
		}
		// or to do items
		else if (strTab.equals(TODO_TAB))
		{
			// To Do rows are assignment groups rather than processes. createToDoList renders them.
			processes = getToDoProcesses(req, currPage);
			if (processes != null && processes.size() > 0)
			{
				// lock todo items button
				String pageNo = currPage == -1 ? "1" : req.getParameter(PAGE);

				if (pageNo == null || pageNo.length() == 0)
				{
					pageNo = "1";
				}

				String lockWorkItemsAlt = labels.getMessage(LOCK_TODO_ITEMS);
				// For page 2 this yields
				// javascript:submitRequestAction(document.forms['body'],'request_lock_unlock_delegate?Page=2','lock');
				StringBuffer urlBuffer = new StringBuffer(JS_PREFIX);
				// request_lock_unlock_delegate, the name of servlet
				urlBuffer.append("\'");
				urlBuffer.append("request_lock_unlock_delegate");
				urlBuffer.append("?");
				urlBuffer.append(PAGE);
				urlBuffer.append("=");
				urlBuffer.append(pageNo);
				urlBuffer.append("\'");
				urlBuffer.append(",");
				// lock, command to lock todo items
				urlBuffer.append("\'");
				urlBuffer.append(LOCK);
				urlBuffer.append(JS_POSTFIX);

				String lockURL = urlBuffer.toString();
				Button lockButton = new Button(lockURL, lockWorkItemsAlt, BUTTON_LOCK);
				xml.append(lockButton.toString());

				// unlock todo items button
				String unlockWorkItemsAlt = labels.getMessage(UNLOCK_TODO_ITEMS);
				urlBuffer = new StringBuffer(JS_PREFIX);
				// request_lock_unlock_delegate, the name of servlet
				urlBuffer.append("\'");
				urlBuffer.append("request_lock_unlock_delegate");
				urlBuffer.append("?");
				urlBuffer.append(PAGE);
				urlBuffer.append("=");
				urlBuffer.append(pageNo);
				urlBuffer.append("\'");
				urlBuffer.append(",");
				// unlock, command to unlock todo items
				urlBuffer.append("\'");
				urlBuffer.append(UNLOCK);
				urlBuffer.append(JS_POSTFIX);

				String unlockURL = urlBuffer.toString();
				Button unlockButton = new Button(unlockURL, unlockWorkItemsAlt, BUTTON_UNLOCK);
				xml.append(unlockButton.toString());

				// forward todo items button
				String forwardWorkItemsAlt = labels.getMessage(FORWARD_TODO_ITEMS);
				urlBuffer = new StringBuffer(JS_PREFIX);

				// JS function parameters
				// request_lock_unlock_delegate, the name of servlet
				urlBuffer.append("\'");
				urlBuffer.append("request_lock_unlock_delegate");
				urlBuffer.append("?");
				// cancel_url
				urlBuffer.append(CANCEL_URL);
				urlBuffer.append("=");
				// request?Tab=ToDo&amp;Page=&lt;pageNo&gt;
				urlBuffer.append("request");
				urlBuffer.append("?");
				urlBuffer.append(TAB);
				urlBuffer.append("=");
				urlBuffer.append(TODO_TAB);
				urlBuffer.append("&amp;");
				urlBuffer.append(PAGE);
				urlBuffer.append("=");
				urlBuffer.append(pageNo);
				urlBuffer.append("\'");
				urlBuffer.append(",");
				// selectperson, the command to forward todo items
				urlBuffer.append("\'");
				urlBuffer.append(SELECT_PERSON);
				urlBuffer.append(JS_POSTFIX);

				String forwardURL = urlBuffer.toString();
				Button forwardButton = new Button(forwardURL, forwardWorkItemsAlt, BUTTON_FORWARD);
				xml.append(forwardButton.toString());
			}

			// refresh button
			params.put(TAB, TODO_TAB);
			params.put("command", REFRESH);
			requestsHref = constructHref(req, "request", params);
		}

		// create refresh button
		String refreshRequests = labels.getMessage(REFRESH_REQUESTS_ALT);
		String buttonName = BUTTON_REFRESH;
		// In cancel mode this button becomes Cancel but keeps the refresh URL. cancelProcesses
		// ignores refresh, so the button leaves the confirmation page without aborting anything.
		if (cancel)
		{
			buttonName = BUTTON_CANCEL;
			refreshRequests = labels.getMessage(CANCEL_ALT);
		}
		Button refreshButton = new Button(requestsHref, refreshRequests, buttonName, "post");

		xml.append(refreshButton.toString());

		// destination used when sorting the list columns
		StringBuffer urlBuffer = new StringBuffer("request");
		urlBuffer.append("?");
		urlBuffer.append(TAB);
		urlBuffer.append("=");
		urlBuffer.append(strTab);
		requestsHref = urlBuffer.toString();
		// Sort links post back to the bare tab URL without a page, and the submit column is the
		// initial sort.
		SessionBinder.setAttribute(session, "sortDestination", requestsHref);
		SessionBinder.setAttribute(session, "firstSortBy", SUBMITTED);

		// process type selection list for Pending and Completed tabs
		if (!cancel && !strTab.equals(TODO_TAB))
		{
			Tag select = new Tag("select");
			select.addAttribute("name", SELECT_TYPE);
			String href = constructHref(req, "request", params);
			String attrValue = new StringBuffer().append(SELECT_TYPE_JS_1).append(href).append(
					SELECT_TYPE_JS_2).toString();
			// The script appends &Selection=<value> to the refresh URL, and
			// setProcessTypeInSession reads it on the next request.
			select.addAttribute("onChange", attrValue);
			xml.append(select.open());

			Tag allOption = new Tag("option", labels.getMessage(PROCESS_TYPE_ALL));
			String processType = (String) session.getAttribute(PROCESSTYPE_SELECTION);
			if (processType == null)
			{
				processType = ALL;
			}
			if (processType.equals(ALL))
			{
				allOption.addAttribute("selected", "selected");
			}
			allOption.addAttribute("value", ALL);
			xml.append(allOption.toString());

			// process types sorted by their localized labels
			SortedMap sortedTypes = new TreeMap();
			for (int i = 0; i < PROCESS_TYPES.length; i++)
			{
				// Types are keyed by their localized label so the options appear alphabetically.
				// Two types with the same label keep only the later one.
				sortedTypes.put(labels.getMessage(new StringBuffer().append(PROCESS_TYPE).append(
						PROCESS_TYPES[i]).toString()), PROCESS_TYPES[i]);
			}
			Set set = sortedTypes.keySet();
			Iterator ite = set.iterator();
			while (ite.hasNext())
			{
				String label = (String) ite.next();
				Tag option = new Tag("option", label);
				if (processType.equals((String) sortedTypes.get(label)))
				{
					option.addAttribute("selected", "selected");
				}
				option.addAttribute("value", (String) sortedTypes.get(label));
				xml.append(option.toString());
			}
			xml.append(select.close());
		}

		// action column headers
		Tag colHeader;
		// The action header count must match the row cells: one header for the checkbox or lock
		// column, absent on Completed, and one for the view link, absent in cancel mode.
		if (!strTab.equals(COMPLETED_TAB))
		{
			colHeader = new Tag("colHeader");
			xml.append(colHeader.toString());
		}
		if (!cancel)
		{
			colHeader = new Tag("colHeader");
			xml.append(colHeader.toString());
		}

		// Create list headers
		Map headerColumns = new LinkedHashMap();
		if (!strTab.equals(TODO_TAB))
		{
			// extract information from resources Label(s)
			String requestIdLabel = labels.getMessage(REQUEST_ID_LABEL);
			colHeader = new Tag("colHeader", requestIdLabel);
			if (!cancel)
			{
				colHeader.addAttribute("name", ID);
			}
			colHeader.addAttribute("sort", "text");
			headerColumns.put(ID, colHeader.toString());

			// extract information from resources Label(s)
			int timeStampType = workflowQuery.getTimeStampType();
			if (strTab.equals(PENDING_TAB) || timeStampType == 1)
			{
				String dateSubmittedLabel = labels.getMessage(TIME_SUBMITTED_KEY);
				colHeader = new Tag("colHeader", dateSubmittedLabel);
				if (!cancel)
				{
					colHeader.addAttribute("name", SUBMITTED);
				}
				colHeader.addAttribute("sort", "date");
				headerColumns.put(SUBMITTED, colHeader.toString());
			}
			else
			{
				// completed tab
				String dateCompletedLabel = labels.getMessage(TIME_COMPLETED_KEY);
				colHeader = new Tag("colHeader", dateCompletedLabel);
				if (!cancel)
				{
					colHeader.addAttribute("name", COMPLETED);
				}
				colHeader.addAttribute("sort", "date");
				// Stored under SUBMITTED even when this is the completion column, so that
				// reOrderColumns puts it where the row cell, also keyed SUBMITTED, goes.
				headerColumns.put(SUBMITTED, colHeader.toString());
			}
		}
		else
		{
			// extract information from resources Label(s)
			String lockLabel = labels.getMessage(LOCKED_KEY);
			colHeader = new Tag("colHeader", lockLabel);
			colHeader.addAttribute("name", LOCKED);
			colHeader.addAttribute("sort", "text");
			headerColumns.put(LOCKED, colHeader.toString());
		}

		if (!strTab.equals(TODO_TAB))
		{
			// extract information from resources Label(s)
			String typeLabel = labels.getMessage(PROCESS_TYPE_KEY);
			colHeader = new Tag("colHeader", typeLabel);
			headerColumns.put(TYPE, colHeader.toString());
		}
		else
		{
			// extract information from resources Label(s)
			String activityLabel = labels.getMessage(ACTIVITY_KEY);
			colHeader = new Tag("colHeader", activityLabel);
			colHeader.addAttribute("name", ACTIVITY);
			colHeader.addAttribute("sort", "text");
			headerColumns.put(ACTIVITY, colHeader.toString());
		}
		if (!strTab.equals(TODO_TAB))
		{
			// extract information from resources Label(s)
			String requestedByLabel = labels.getMessage(REQUESTED_BY_SUBMITTED_KEY);
			colHeader = new Tag("colHeader", requestedByLabel);
			if (!cancel)
			{
				colHeader.addAttribute("name", REQUESTER_NAME);
			}
			colHeader.addAttribute("sort", "text");
			headerColumns.put(REQUESTER_NAME, colHeader.toString());
		}
		else
		{
			// extract information from resources Label(s)
			String timeDueLabel = labels.getMessage(TIMEDUE_KEY);
			colHeader = new Tag("colHeader", timeDueLabel);
			colHeader.addAttribute("name", TIME_DUE);
			colHeader.addAttribute("sort", "date");
			headerColumns.put(TIME_DUE, colHeader.toString());
		}

		// extract information from resources Label(s)
		String requestedForLabel = labels.getMessage(REQUESTED_FOR_SUBMITTED_KEY);
		colHeader = new Tag("colHeader", requestedForLabel);
		if (!cancel)
		{
			colHeader.addAttribute("name", REQUESTEE_NAME);
		}
		colHeader.addAttribute("sort", "text");
		headerColumns.put(REQUESTEE_NAME, colHeader.toString());

		// extract information from resources Label(s)
		String subjectLabel = labels.getMessage(SUBJECT_SUBMITTED_KEY);
		colHeader = new Tag("colHeader", subjectLabel);
		if (!cancel)
		{
			colHeader.addAttribute("name", SUBJECT);
		}
		colHeader.addAttribute("sort", "text");
		headerColumns.put(SUBJECT, colHeader.toString());

		if (!strTab.equals(TODO_TAB))
		{
			// extract information from resources Label(s)
			String statusLabel = labels.getMessage(SUBJECT_STATUS_SUBMITTED_KEY);
			colHeader = new Tag("colHeader", statusLabel);
			// The status column is sortable only on Completed outside cancel mode.
			if (strTab.equals(COMPLETED_TAB) && !cancel)
			{
				colHeader.addAttribute("name", RESULT);
				colHeader.addAttribute("sort", "text");
			}
			headerColumns.put(RESULT, colHeader.toString());
		}

		// re order columns according to user changes
		Collection orderedColumns = requestHelper.reOrderColumns(headerColumns, strTab);
		// Headers and row cells go through reOrderColumns with the same keys, so their order
		// matches.
		Iterator it = orderedColumns.iterator();
		while (it.hasNext())
		{
			xml.append(it.next());
		}
		xml.append(listHeader.close());
		Tag listBody = new Tag("listBody");
		xml.append(listBody.open());
		// create hidden field to set checkBoxMessage
		Input hiddenField = new Input("hidden", CHECK_BOX_MESSAGE,
				messages.getMessage(NO_CHECK_BOX_CHECKED));
		xml.append(hiddenField.toString());

		Input fromRequestListField = new Input("hidden", FROM_REQUEST_LIST, "");
		xml.append(fromRequestListField.toString());

		// Records the checks posted from the previous page before the session selection may be
		// cleared below. This keeps selections across paging.
		MultiSelectUtility.addCurrentPageSelection(req, ABORT_PROCESS_CB);

		// this is first forward to first tab
		if (pageNumber == null || pageNumber.trim().length() == 0)
		{
			// this means its direct forward to first tab
			if (SearchUtility.getRequestedPageNo(req) < 1)
			{
				// remove all entries from multiselect hash map
				MultiSelectUtility.removeFromSession(req, ABORT_PROCESS_CB);
			}
			// remove all entries here from multiselect hash map
			session.removeAttribute(MULTI_SELECT + ABORT_PROCESS_CB);
		}

		// hidden variable multiSelectPageNo
		Input multiSelect = new Input("hidden", "multiSelectPageNo", Integer
				.toString(multiSelectPageNo));
		xml.append(multiSelect.toString());
		if (strTab.equals(PENDING_TAB))
		{
			if (cancel)
			{
				// The confirmation rows are the processes ticked on any page, not the current
				// page's results.
				processes = getProcessToCancel(req);
			}
			if (processes != null)
			{
				createProcessList(req, currPage, processes, strTab, xml, labels, requestHelper);
			}
		}
		else if (strTab.equals(COMPLETED_TAB))
		{
			if (processes != null)
			{
				createProcessList(req, currPage, processes, strTab, xml, labels, requestHelper);
			}
		}
		else if (strTab.equals(TODO_TAB))
		{
			if (processes != null)
			{
				createToDoList(req, currPage, processes, xml, labels);
			}
		}

		xml.append(listBody.close());

		if (!cancel)
		{
			// Cancel mode shows no paging links. The confirmation lists every selected process at
			// once.
			int pages = getPageCount(req);

			PageLink pageLink = new PageLink(req, pages, "request");
			pageLink.append(xml);
		}
		xml.append(list.close());
		xml.append(body.close());
		xml.append(page.close());
		// Auto-refresh settings collected in xmlHeader come before the page markup.
		xmlHeader.append(xml);
		return xmlHeader.toString();
	}

	/**
	 * create pending and completed list
	 * 
	 * @param req
	 *            HttpServletRequest request
	 * @param currPage
	 *            int page number
	 * @param processes
	 *            Collection of processes
	 * @param strTab
	 *            String current tab
	 * @param xml
	 *            StringBuffer xml string buffer
	 * @param labels
	 *            I18NMessage labels message resources
	 * @param requestHelper
	 *            RequestManagerHelper the request list helper
	 */
	private void createProcessList(HttpServletRequest req, int currPage, Collection processes,
			String strTab, StringBuffer xml, I18NMessage labels, RequestManagerHelper requestHelper)
	{
		HttpSession session = req.getSession(false);
		// Put in the session by getWorkflowQuery earlier in the same request.
		WorkflowQuery query = (WorkflowQuery) session.getAttribute(WORKFLOW_QUERY);
		Hashtable params = new Hashtable();
		String command = req.getParameter("command");
		boolean cancel = false;
		if (command != null && command.equals(CANCEL))
		{
			cancel = true;
		}

		Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req,
				ABORT_PROCESS_CB);
		// used to store only those selected checkbox value for current page
		Collection checkBoxValues = new Vector(0);

		if (processes != null)
		{
			Iterator it = processes.iterator();

			while (it.hasNext())
			{
				WorkflowProcess wfProcess = (WorkflowProcess) it.next();
				Tag row = new Tag("row");
				xml.append(row.open());

				// if this is pending processes than add action column for
				// cancel command
				if (strTab.equals(PENDING_TAB))
				{
					if (!cancel)
					{
						String wfProcessId = Long.toString(wfProcess.getId());
						Tag input = new Tag("input");
						input.addAttribute("type", "checkbox");
						input.addAttribute("name", RequestManagerServlet.ABORT_PROCESS_CB);
						input.addAttribute("value", wfProcessId);
						// A checkbox is pre-checked when its ID is in the selection kept for this
						// page. checkBoxValues collects those IDs for the call after the loop.
						if (currentPageSelection.contains(wfProcessId))
						{
							input.addAttribute("checked", "true");
							checkBoxValues.add(wfProcessId);
						}
						Tag action = new Tag("action", input);
						xml.append(action.toString());
					}
				}

				// create 'view' action column
				if (!cancel)
				{
					Tag cell0 = new Tag("viewAction");
					xml.append(cell0.open());
					String tab = strTab;

					// no tab requested
					if (tab == null)
					{
						tab = PENDING_TAB;
					}

					// -1 and a blank Page both send the detail page back to page 1.
					String oldPage = currPage == -1 ? "1" : req.getParameter(PAGE);

					if (oldPage != null && oldPage.trim().length() > 0)
					{
						params.put(RequestManagerServlet.OLD_PAGE, oldPage);
					}
					else
					{
						params.put(RequestManagerServlet.OLD_PAGE, "1");
					}
					params.put(RequestManagerServlet.OLD_TAB, tab);
					params.put(RequestManagerServlet.TAB, RequestManagerServlet.GENERAL_TAB);
					// The detail page's cancel returns to this tab.
					params.put(RequestManagerServlet.CANCEL_URL, new StringBuffer().append(
							"request?Tab=").append(tab).toString());
					params.put(RequestManagerServlet.PROCESS_ID, Long.toString(wfProcess.getId()));
					String url = constructHref(req, RequestManagerServlet.REQ_DETAIL, params);
					Tag urlTag = new Tag("url", url);
					xml.append(urlTag.toString());
					Tag alt = new Tag("alt", labels.getMessage(REQUEST_DETAILS));
					xml.append(alt.toString());
					xml.append(cell0.close());
				}
				else
				{
					// for cancel requests
					String wfProcessId = Long.toString(wfProcess.getId());
					Tag input = new Tag("input");
					input.addAttribute("type", "hidden");
					// A hidden confirmation field. The next post without a command hands these IDs
					// to cancelProcesses.
					input.addAttribute("name", RequestManagerServlet.CONFIRM_ABORT_PROCESS_CB);
					input.addAttribute("value", wfProcessId);
					Tag cellhidden = new Tag("data", input.toString());
					xml.append(cellhidden.toString());
				}

				// create process list
				Map processColumns = new LinkedHashMap();
				String requestId = Long.toString(wfProcess.getId());
				if (requestId != null && requestId.trim().length() != 0)
				{
					requestId = BaseServlet.replaceAmpersand(Long.toString(wfProcess.getId()),
							"&", "&amp;");
				}

				Tag idCell = new Tag("data", requestId);

				processColumns.put(ID, idCell.toString());
				int timeStampType = query.getTimeStampType();
				if (strTab.equals(PENDING_TAB)
						|| timeStampType == 1)
				{
					Date date = wfProcess.getTimeSubmitted();

					String msecs = "";
					String dateString = "";

					if (date != null)
					{
						dateString = ClientDateFormatter.getClientDate(MS, date, req);
						msecs = "" + date.getTime();
					}

					Tag cell1 = new Tag("data", dateString);
					// msecs carries the raw epoch milliseconds that the date sort of this column
					// uses. Both values stay empty when the date is missing.
					cell1.addAttribute("msecs", msecs);

					processColumns.put(SUBMITTED, cell1.toString());
				}
				else
				{
					Date date = wfProcess.getTimeCompleted();

					String msecs = "";
					String dateString = "";

					if (date != null)
					{
						dateString = ClientDateFormatter.getClientDate(MS, date, req);
						msecs = "" + date.getTime();
					}

					Tag cell1 = new Tag("data", dateString);
					cell1.addAttribute("msecs", msecs);

					processColumns.put(SUBMITTED, cell1.toString());
				}
				String type = labels.getMessage(new StringBuffer().append(PROCESS_TYPE).append(
						wfProcess.getProcessType()).toString());
				Tag cell2 = new Tag("data", type);
				processColumns.put(TYPE, cell2.toString());

				String requestedBy = wfProcess.getRequesterName();
				// Non-blank names are wrapped in CDATA so that & or < in them keeps the XML well
				// formed. The literal text "null" is shown unwrapped, and blank values pass
				// through unchanged.
				if (requestedBy != null && requestedBy.trim().length() != 0
						&& !requestedBy.equals("null"))
				{
					requestedBy = new StringBuffer().append("<![CDATA[")
							.append(requestedBy).append("]]>").toString();
				}
				else if (requestedBy == null)
				{
					requestedBy = "";
				}
				Tag cell3 = new Tag("data", requestedBy);
				processColumns.put(REQUESTER_NAME, cell3.toString());

				String requestedFor = wfProcess.getRequesteeName();
				if (requestedFor != null && requestedFor.trim().length() != 0
						&& !requestedFor.equals("null"))
				{
					requestedFor = new StringBuffer().append("<![CDATA[").append(
							requestedFor).append("]]>").toString();
				}
				else if (requestedFor == null)
				{
					requestedFor = "";
				}
				Tag cell4 = new Tag("data", requestedFor);
				processColumns.put(REQUESTEE_NAME, cell4.toString());

				String sub = wfProcess.getSubject();
				if (sub != null && sub.trim().length() != 0)
				{
					sub = new StringBuffer().append("<![CDATA[").append(sub).append("]]>")
							.toString();
				}
				else if (sub == null)
				{
					sub = "";
				}
				Tag cell5 = new Tag("data", sub);
				processColumns.put(SUBJECT, cell5.toString());

				String status = "";
				if (strTab.equals(PENDING_TAB))
				{
					status = labels.getMessage(new StringBuffer().append(PROCESS_STATE).append(
							wfProcess.getState()).toString());
					Tag cell6 = new Tag("data", status);
					processColumns.put(RESULT, cell6.toString());
				}
				else
				{
					String processResult = wfProcess.getResult();
					// Results SS and AA show a plain label. Any other result links to the failure
					// report popup for this process.
					if ("SS".equalsIgnoreCase(processResult)
							|| ("AA".equalsIgnoreCase(processResult)))
					{
						status = labels.getMessage(new StringBuffer().append(PROCESS_STATE)
								.append(processResult).toString());
						Tag cell6 = new Tag("data", status);
						processColumns.put(RESULT, cell6.toString());
					}
					else
					{
						// link to the failure report
						Tag data = new Tag("data");
						Tag a = new Tag("a");
						// For process 12345 the link is
						// javascript:showProcessFailureReportPopup('12345')
						a.addAttribute("href", new StringBuffer()
								.append(SUBMIT_RESULT_DETAIL_LINK).append(requestId).append("')")
								.toString());
						String result = new StringBuffer().append("<![CDATA[").append(
								labels.getMessage(new StringBuffer().append(PROCESS_STATE).append(
										processResult).toString())).append("]]>").toString();
						processColumns.put(RESULT, new StringBuffer().append(data.open()).append(
								a.open()).append(result).append(a.close()).append(data.close())
								.toString());
					}
				}
				// re-order columns
				Collection orderedColumns = requestHelper.reOrderColumns(processColumns, strTab);
				Iterator it1 = orderedColumns.iterator();
				while (it1.hasNext())
				{
					xml.append(it1.next());
				}
				xml.append(row.close());
			}
			// update selected checkbox values
			MultiSelectUtility.removeCheckBoxSelection(req, ABORT_PROCESS_CB, checkBoxValues);
		}
	}

	/**
	 * create ToDo list
	 * 
	 * @param req
	 *            HttpServletRequest request
	 * @param currPage
	 *            int page number
	 * @param processes
	 *            Collection of processes
	 * @param xml
	 *            StringBuffer xml string buffer
	 * @param labels
	 *            I18NMessage labels message resources
	 * @throws ApplicationException
	 */
	private void createToDoList(HttpServletRequest req, int currPage, Collection processes,
			StringBuffer xml, I18NMessage labels) throws ApplicationException
	{
		Locale locale = getLocale(req);
		I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
		HttpSession session = req.getSession(false);
		boolean isSystemAdmin = isSystemAdmin(req);
		RequestUtil requestUtil = new RequestUtil();
		DistinguishedName participant = requestUtil.getOwner(req);
		Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req,
				ABORT_PROCESS_CB);
		// used to store only those selected checkbox value for current page
		Collection checkBoxValues = new Vector(0);

		Iterator it = processes.iterator();

		while (it.hasNext())
		{
			Hashtable params = new Hashtable();
			AssignmentGroup assignmentGroup = (AssignmentGroup) it.next();

			Tag row = new Tag("row");
			xml.append(row.open());

			String wfProcessId = Long.toString(assignmentGroup.getProcessId());
			String assignmentId = Long.toString(assignmentGroup.getId());
			String processDesignId = assignmentGroup.getProcessDesignId();
			String activityDesignId = assignmentGroup.getActivityDesignId();
			DistinguishedName lockOwner = assignmentGroup.getLockOwner();
			int lockState = assignmentGroup.getLockState();
			// Joins the two design IDs with "~", e.g. "p7~a3". This identifies the group when
			// count is above 1.
			String designId = new StringBuffer().append(processDesignId).append("~").append(
					activityDesignId).toString();
			int count = assignmentGroup.getCount();

			Tag input = new Tag("input");
			input.addAttribute("type", "checkbox");
			input.addAttribute("name", RequestManagerServlet.ABORT_PROCESS_CB);
			// The checkbox stays enabled for system admins, for lock state 1, and when the lock
			// owner is the participant from getOwner. Otherwise it is disabled.
			if (!isSystemAdmin)
			{
				if (lockState != 1)
				{
					if (lockOwner == null || (!participant.equals(lockOwner)))
					{
						input.addAttribute("disabled", "true");
					}
				}
			}
			// when more than one request then store design id in the check box
			if (count > 1)
			{
				// Groups are selected by design ID and single items by assignment ID, so lock,
				// unlock and forward receive either form.
				input.addAttribute("value", designId);
				if (currentPageSelection.contains(designId))
				{
					input.addAttribute("checked", "true");
					checkBoxValues.add(designId);
				}
			}
			else
			{
				input.addAttribute("value", assignmentId);
				if (currentPageSelection.contains(assignmentId))
				{
					input.addAttribute("checked", "true");
					checkBoxValues.add(assignmentId);
				}
			}
			Tag action = new Tag("action", input);
			xml.append(action.toString());

			// create 'view' action column
			Tag cell0 = new Tag("viewAction");
			xml.append(cell0.open());
			String tab = req.getParameter(TAB);

			// no tab requested
			if (tab == null)
			{
				tab = TODO_TAB;
			}

			String oldPage = currPage == -1 ? "1" : req.getParameter(PAGE);

			if (oldPage == null || (oldPage.length() == 0))
			{
				oldPage = "1";
			}

			params.put(RequestManagerServlet.OLD_PAGE, oldPage);
			params.put(RequestManagerServlet.OLD_TAB, tab);

			// if count of process more than 1 then forward to substeps list and not to
			// detail
			if (count > 1)
			{
				// Groups open the sub-list page instead of a process detail.
				params.put(RequestManagerServlet.DESIGN_ID, designId);
				String url = constructHref(req, "reqsublist", params);
				Tag urlTag = new Tag("url", url);
				xml.append(urlTag.toString());
				Tag alt = new Tag("alt", labels.getMessage(VIEW_SUB_LIST));
				xml.append(alt.toString());
			}
			else
			{
				params.put(RequestManagerServlet.TAB, RequestManagerServlet.GENERAL_TAB);
				params.put(RequestManagerServlet.PROCESS_ID, wfProcessId);
				// A single item opens the process detail, whose cancel returns to request?.
				params.put(RequestManagerServlet.CANCEL_URL, "request?");
				String url = constructHref(req, RequestManagerServlet.REQ_DETAIL, params);
				Tag urlTag = new Tag("url", url);
				xml.append(urlTag.toString());
				Tag alt = new Tag("alt", labels.getMessage(REQUEST_DETAILS));
				xml.append(alt.toString());
			}
			xml.append(cell0.close());

			// create lock/unlock action column
			Tag imageIcon = null;
			Tag img = null;
			Tag url = null;

			// Lock state 0 draws a lock icon: the participant's own lock, someone else's lock with
			// their name, or an unknown owner. Any other state leaves the cell empty.
			if (lockState == 0)
			{
				if (lockOwner != null)
				{
					Subject subject = (Subject) session.getAttribute("subject");
					String personName = "";
					try
					{
						// If the name cannot be fetched it stays empty, and the alert still shows
						// the label alone.
						personName = requestUtil.getPersonName(subject, lockOwner);
						// escape the name for use in the JavaScript alert
						personName = BaseServlet.escapeUnicodeInJS(personName);

					}
					catch (ApplicationException e)
					{
						messageLogger.logError(CLASS_NAME, "createToDoList", e.getMessageId(), e
								.getTokens());
						traceLogger
								.exception(Level.DEBUG_MIN, CLASS_NAME, "createToDoList", e);
					}

					if (participant.equals(lockOwner))
					{
						// if ToDo item belongs to owner of this list, show
						// lock icon with alt saying owner
						imageIcon = new Tag("columnIcon");
						xml.append(imageIcon.open());
						img = new Tag("image", RequestManagerServlet.LOCKED_IMAGE);
						xml.append(img.toString());
						url = new Tag("url");
						String message = "";
						if (count > 1)
						{
							message = labels.getMessage(OWN_ALL_ITEMS_IN_GROUP);
						}
						else
						{
							message = labels.getMessage(OWN_THIS_ITEM);
						}
						xml.append(new StringBuffer().append(url.open())
								.append(ALERT_JS_PREFIX).append(
										BaseServlet.escapeUnicodeInJS(message))
								.append(ALERT_JS_POSTFIX).append(url.close()).toString());
						xml.append(imageIcon.close());
					}
					else
					{
						// if ToDo item is currently locked by somebody else,
						// show user lock icon with alt saying name of person
						imageIcon = new Tag("columnIcon");
						xml.append(imageIcon.open());
						img = new Tag("image", RequestManagerServlet.LOCKED_USER_IMAGE);
						xml.append(img.toString());
						url = new Tag("url");
						String message = "";
						if (count > 1)
						{
							message = new StringBuffer().append(
									labels.getMessage(ALL_ITEM_IN_GROUP_OWNED_BY))
									.append(personName).toString();
						}
						else
						{
							message = new StringBuffer().append(
									labels.getMessage(THIS_ITEM_OWNED_BY)).append(personName)
									.toString();
						}
						xml.append(new StringBuffer().append(url.open())
								.append(ALERT_JS_PREFIX).append(
										BaseServlet.escapeUnicodeInJS(message))
								.append(ALERT_JS_POSTFIX).append(url.close()).toString());
						xml.append(imageIcon.close());
					}
				}
				else
				{
					// locked without a known owner, show user lock icon
					imageIcon = new Tag("columnIcon");
					xml.append(imageIcon.open());
					img = new Tag("image", RequestManagerServlet.LOCKED_USER_IMAGE);
					xml.append(img.toString());
					url = new Tag("url");
					String message = labels.getMessage(NOT_OWN_ALL_ITEMS_IN_GROUP);
					xml.append(new StringBuffer().append(url.open()).append(ALERT_JS_PREFIX)
							.append(BaseServlet.escapeUnicodeInJS(message)).append(
									ALERT_JS_POSTFIX).append(url.close()).toString());
					xml.append(imageIcon.close());
				}
			}
			else
			{
				// show nothing if not locked
				Tag locked = new Tag("data", "");

				xml.append(locked.toString());
			}

			// create Activity action column
			// store workItemId in session, don't display it as part of url
			SessionBinder.setAttribute(session, WORK_ITEM_ID, Long.toString(assignmentGroup
					.getId()));
			// WORK_ITEM_ID above is overwritten on every row, so after the loop it holds the last
			// row's assignment ID. AP, RI and WO open the list page for groups and the single-item
			// page otherwise. CA always opens the list by design ID.
			StringBuffer jsBuf = new StringBuffer(JS_GET_REQ_ITEM_PREFIX);
			// display approval page
			if (assignmentGroup.getActivitySubType().equals("AP"))
			{
				// group
				if (count > 1)
				{
					jsBuf.append("approval_list");
					jsBuf.append("?");
					jsBuf.append(DESIGN_ID);
					jsBuf.append("=");
					jsBuf.append(designId);
				}
				else
				{
					// single approval in group or without group
					jsBuf.append("approval");
					// For assignment 42 on page 1 this yields
					// javascript:getRequestItem(document.forms['body'],'approval?assignmentId=42&amp;oldPage=1');
					jsBuf.append("?");
					jsBuf.append(ASSIGNMENT_ID);
					jsBuf.append("=");
					jsBuf.append(Long.toString(assignmentGroup.getId()));
					jsBuf.append("&amp;");
					jsBuf.append(OLD_PAGE);
					jsBuf.append("=");
					jsBuf.append(oldPage);
				}
				jsBuf.append("\');");
			}
			// display request-for-information page
			else if (assignmentGroup.getActivitySubType().equals("RI"))
			{
				// group
				if (count > 1)
				{
					jsBuf.append("rfi_list");
					jsBuf.append("?");
					jsBuf.append(DESIGN_ID);
					jsBuf.append("=");
					jsBuf.append(designId);
				}
				else
				{
					// single rfi in group or without group
					jsBuf.append("request_for_input");
					jsBuf.append("?");
					jsBuf.append(ASSIGNMENT_ID);
					jsBuf.append("=");
					jsBuf.append(Long.toString(assignmentGroup.getId()));
					jsBuf.append("&amp;");
					jsBuf.append(OLD_PAGE);
					jsBuf.append("=");
					jsBuf.append(oldPage);
				}

				jsBuf.append("\');");
			}
			// display work-order page
			else if (assignmentGroup.getActivitySubType().equals("WO"))
			{
				// group
				if (count > 1)
				{
					jsBuf.append("work_order_list");
					jsBuf.append("?");
					jsBuf.append(DESIGN_ID);
					jsBuf.append("=");
					jsBuf.append(designId);
				}
				else
				{
					// single work order in group or without group
					jsBuf.append("workorder");
					jsBuf.append("?");
					jsBuf.append(ASSIGNMENT_ID);
					jsBuf.append("=");
					jsBuf.append(Long.toString(assignmentGroup.getId()));
					jsBuf.append("&amp;");
					jsBuf.append(OLD_PAGE);
					jsBuf.append("=");
					jsBuf.append(oldPage);
				}
				jsBuf.append("\');");
			}
			// display compliance alert list
			else if (assignmentGroup.getActivitySubType().equals("CA"))
			{
				jsBuf.append("compliance_alert_list");
				jsBuf.append("?");
				jsBuf.append(DESIGN_ID);
				jsBuf.append("=");
				jsBuf.append(designId);
				jsBuf.append("\');");
			}

			Tag d = new Tag("data");
			xml.append(d.open());

			String activityString = null;
			String activityName = assignmentGroup.getActivityName();

			if (activityName == null || activityName.length() < 1)
			{
				// An empty activity name falls back to the activity design ID.
				activityString = assignmentGroup.getActivityDesignId();
			}
			else
			{
				// names starting with '$' are keys into the custom labels
				if (activityName.startsWith("$"))
				{
					// "$myLabel" is looked up as myLabel in CustomLabels. The trim runs before the
					// "$" is cut off.
					activityString = customLabels.getMessage(activityName.trim().substring(1));
				}
				else
				{
					activityString = activityName;
				}
			}

			Tag a = new Tag("a");
			a.addAttribute("href", jsBuf.toString());

			xml.append(new StringBuffer().append(a.open()).append(activityString).append(
					a.close()).toString());

			xml.append(d.close());

			// create Time Due column
			Date date = assignmentGroup.getDueDate();

			// Due dates carry msecs for sorting. A missing due date gives an empty cell.
			if (date != null)
			{
				Tag cell1 = new Tag("data", ClientDateFormatter.getClientDate(MS, date, req));
				cell1.addAttribute("msecs", ("" + date.getTime()));
				xml.append(cell1.toString());
			}
			else
			{
				Tag cell1 = new Tag("data", "");
				cell1.addAttribute("msecs", "");
				xml.append(cell1.toString());
			}

			// create Requested For column
			String todoRequestedFor = assignmentGroup.getRequestee();
			if (todoRequestedFor != null && todoRequestedFor.trim().length() != 0)
			{
				todoRequestedFor = new StringBuffer().append("<![CDATA[").append(todoRequestedFor)
						.append("]]>").toString();
			}
			else if (todoRequestedFor == null)
			{
				todoRequestedFor = "";
			}
			Tag cell4 = new Tag("data", todoRequestedFor);
			xml.append(cell4.toString());

			// create Subject column
			String todoSubject = assignmentGroup.getSubject();

			if (count > 1)
			{
				// Groups show a count instead of a subject, e.g. "3 " followed by the itemsCount
				// label.
				todoSubject = new StringBuffer().append(count).append(" ").append(
						labels.getMessage(ITEMS_COUNT)).toString();
			}
			if (todoSubject != null && todoSubject.trim().length() != 0)
			{
				todoSubject = new StringBuffer().append("<![CDATA[").append(todoSubject).append(
						"]]>").toString();
			}
			else if (todoSubject == null)
			{
				todoSubject = "";
			}
			Tag cell5 = new Tag("data", todoSubject);
			xml.append(cell5.toString());

			xml.append(row.close());
		}
		// update selected checkbox values
		MultiSelectUtility.removeCheckBoxSelection(req, ABORT_PROCESS_CB, checkBoxValues);
	}

	/**
	 * Get processes for cancel get processes to cancel. Now system is able to cancel processes
	 * across pages so process to be aborted are those selected by checkboxes
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return Collection of processes
	 */
	private Collection getProcessToCancel(HttpServletRequest req)
	{
		HttpSession session = req.getSession(false);
		Collection processes = new Vector();
		WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session
				.getAttribute(PROCESS_SEARCH_RESULTS);
		try
		{
			// try to get process from search results

			if (wfsrMO != null)
			{
				// Uses all results, not only the current page, because checkboxes ticked on any
				// page count.
				processes = wfsrMO.getResults();
			}
		}
		catch (ApplicationException e)
		{
			// If the results cannot be read, the error is logged and an empty selection is
			// returned.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessToCancel", e);
			messageLogger.logError(CLASS_NAME, "getProcessToCancel", e.getMessageId(), e
					.getTokens());
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			messageLogger.logError(CLASS_NAME, "getProcessToCancel", sep.getMessageId(), sep
					.getTokens());
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcessToCancel", e);
		}

		// now get selected checkbox values
		Object[] checkBoxValsArray = MultiSelectUtility
				.getTotalSelection(req, ABORT_PROCESS_CB);

		// selected array will hold number of element equals its size
		Collection selected = new Vector(checkBoxValsArray.length);

		// now get processes according to selected check box
		Iterator ite = processes.iterator();
		// iterate of processes to see if any process's process_id is selected
		// if selected add process to selected Collection
		while (ite.hasNext())
		{
			WorkflowProcess wfProcess = (WorkflowProcess) ite.next();
			long processID = wfProcess.getId();
			// iterate over array of selected checkboxes
			for (int i = 0; i < checkBoxValsArray.length; i++)
			{
				String strID = (String) checkBoxValsArray[i];
				// Each selected value must parse as a long, or NumberFormatException is raised.
				// The break adds a process only once even if its ID was selected twice. The output
				// keeps the search-result order.
				long id = Long.parseLong(strID);
				if (processID == id)
				{
					// found process, select this process
					selected.add(wfProcess);
					break;
				}
			}
		}

		return selected;
	}

	/**
	 * Get processes
	 * 
	 * @param req
	 *            HttpServletRequest
	 * 
	 * @param page
	 *            integer
	 * 
	 * @param processState
	 *            Process chunk to display
	 * @param timeSubmitted
	 *            boolean if true then sort processes by submitted date else by complted date
	 * @param retProcesses
	 *            Collection the fetched processes are added to
	 * 
	 * @throws ApplicationException
	 * 
	 * @return int the page that was loaded
	 */
	private int getProcesses(HttpServletRequest req, int page, int processState,
			boolean timeSubmitted, Collection retProcesses) throws ApplicationException
	{
		Collection processes = new Vector();
		Locale loc = getLocale(req);
		HttpSession session = req.getSession(false);
		String processType = (String) session.getAttribute(PROCESSTYPE_SELECTION);
		if (processType == null)
		{
			processType = ALL;
		}
		// get search constraints
		SearchConstraints constraints = (SearchConstraints) session.getAttribute("searchConstraints");
		String redosearch = (String) req.getAttribute("RedoSearch");

		if (constraints == null)
		{
			// With no stored constraints, sort newest first, by submit time or by completion time
			// when timeSubmitted is false.
			constraints = new SearchConstraints();
			if (timeSubmitted)
			{
				constraints.setSortAttribute(SUBMITTED);
			}
			else
			{
				constraints.setSortAttribute(RequestManagerServlet.COMPLETED);
			}
			constraints.setSortOrder(SearchConstraints.DESCENDING_SORT);
		}
		int maxPage = page;
		try
		{
			WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session
					.getAttribute(PROCESS_SEARCH_RESULTS);

			// reverse sort order
			if ("false".equals(redosearch))
			{
				// RedoSearch "false" means the already sorted column was clicked again. The order
				// is flipped, and the request is then handled as one without the flag, so a search
				// with the flipped order runs when no page was given.
				if (constraints.getSortOrder() == SearchConstraints.ASCENDING_SORT)
				{
					constraints.setSortOrder(SearchConstraints.DESCENDING_SORT);
				}
				else
				{
					constraints.setSortOrder(SearchConstraints.ASCENDING_SORT);
				}
				// reset redosearch
				redosearch = null;
			}
			// refresh button is pressed
			if ("refresh".equals(req.getParameter("command")))
			{
				// Refresh drops the cached results, which forces the search below even when a page
				// was given.
				redosearch = null;
				wfsrMO = null;
			}
			// need to redo processes search
			// redo search flag is not set only when we forward from detail screen or this is
			// refresh button
			// page is not set in the parameter
			if (redosearch == null && page == -1 || wfsrMO == null
					|| wfsrMO.beanExists() == false)
			{
				// && binds tighter than ||: search again when neither a redo flag nor a page was
				// given, or when there is no results object, or its bean no longer exists.
				executeProcessSearch(req, loc, processState, constraints, processType);
			}
			// sort is redone just by columns reverse sort order
			if (redosearch == null)
			{
				// first fetch from search results (con't have any parametrs ex-
				// processState etc)
				if (page == -1)
				{
					// fetch from results
					wfsrMO = (WorkflowSearchResultsMO) session
							.getAttribute(PROCESS_SEARCH_RESULTS);
					processes = wfsrMO.getPage(1);

				}
				else
				{
					wfsrMO = (WorkflowSearchResultsMO) session
							.getAttribute(PROCESS_SEARCH_RESULTS);
					// if parameter has refresh button then refresh all pages to be in
					// sync
					if ("refresh".equals(req.getParameter("command")))
					{
						// reset all pipe lines
						traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getProcesses",
								new StringBuffer().append("Auto - refreshing page ").append(
										page).toString());
						int pageSize = SearchUtility.getPageSize();
						int toPage = 1;
						// Walk pages 1 to page in order, stopping at the first short or empty
						// page. With a page size of 10 and page 3 requested: if page 2 holds 4
						// rows, the loop stops at 2 and shows those rows. If page 2 is empty, it
						// steps back to 1 and keeps page 1's rows.
						for (toPage = 1; toPage <= page; toPage++)
						{
							Collection temp = wfsrMO.getPage(toPage);
							// if last page has records == pageSize then get
							// the next page otherwise no need to get next pages
							if (((temp == null) || temp.isEmpty())
									|| (temp.size() < pageSize))
							{
								// some records are filled upto this page
								if (temp != null && !temp.isEmpty())
								{
									processes = temp;
								}
								// no page has records, go to previous page
								else if (toPage > 1)
								{
									--toPage;
								}
								traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
										"getProcesses", new StringBuffer().append(
												"Navigated till page").append(toPage)
												.toString());
								break;
							}
							processes = temp;
						}
						// this means actual pages are less than previous calculated pages
						// if toPage > page, so decrement
						if (toPage > page)
						{
							// A run through only full pages leaves toPage one past page, e.g. 4
							// for page 3, hence the decrement.
							toPage = toPage - 1;
						}
						// page actually reached differs from the requested one
						if (toPage != page)
						{
							// set page as toPage
							req.setAttribute(PAGE, Integer.toString(toPage));
						}
						// Only the refresh path changes the returned page. Otherwise the requested
						// page, possibly -1, is returned unchanged.
						maxPage = toPage;
						traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getProcesses",
								new StringBuffer().append("Auto - refreshed page ").append(
										maxPage).toString());

					}
					else
					{
						processes = wfsrMO.getPage(page);
					}

					// incase page parameter is set from prevoius page having records
					// and now
					// searched page has no result for new settings
					// Just fetch first page
					if (processes == null)
					{
						// A stored page number can outlast a filter change that shrinks the
						// result. Null means that page no longer exists, so page 1 is fetched and
						// recorded instead.
						page = 1;
						req.setAttribute(PAGE, Integer.toString(1));
						processes = wfsrMO.getPage(page);
						// if still all processes has no results then create empty collection
						if (processes == null)
						{
							processes = new Vector();
						}
					}
				}
			}
			else if (redosearch.equals("true"))
			{
				// RedoSearch "true" re-sorts the cached results by the current constraints and
				// shows page 1. Any value other than null, "true" or "false" fetches nothing, and
				// the caller gets an empty list.
				wfsrMO = (WorkflowSearchResultsMO) session
						.getAttribute(PROCESS_SEARCH_RESULTS);
				wfsrMO.sortResults(constraints.getSortAttribute(), constraints.getSortOrder());
				processes = wfsrMO.getPage(1);
			}
			// oldSortBy will be sortAttribute in case of Pending and Completed
			// list
			session.setAttribute("oldSortBy", constraints.getSortAttribute());
			// The sort attribute is kept as oldSortBy so a later click on the same column can be
			// told apart from a click on a new column.
			SessionBinder.setAttribute(session, "searchConstraints", constraints);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcesses", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (Exception e)
		{
			// Every other exception is wrapped the same way, so callers only ever see
			// ApplicationException.
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProcesses", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		// Results go into the caller's collection because the return value carries the page that
		// was loaded.
		retProcesses.addAll(processes);
		return maxPage;
	}

	/**
	 * Get Page Count
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @throws ApplicationException
	 * @return int Page Count
	 */
	private int getPageCount(HttpServletRequest req) throws ApplicationException
	{
		int pages = 1;
		try
		{
			HttpSession session = req.getSession(false);
			WorkflowSearchResultsMO wfsrMO = null;
			wfsrMO = (WorkflowSearchResultsMO) session.getAttribute(PROCESS_SEARCH_RESULTS);

			if (wfsrMO != null)
			{
				// With no stored results the count stays at 1 page.
				pages = wfsrMO.getPageCount();
			}
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPageCount", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		return pages;
	}

	/**
	 * Get to Do items
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param page
	 *            int page
	 * @perform HumanResourceMO.getAssignmentGroups
	 * @return Collection of AssignmentGroups
	 */
	private Collection getToDoProcesses(HttpServletRequest req, int page)
			throws ApplicationException
	{
		Collection todoProcesses = new Vector();
		Locale loc = getLocale(req);
		String userDN = req.getParameter("system_user_dn");
		HttpSession session = req.getSession(false);

		// searched constraints
		SearchConstraints constraints = (SearchConstraints) session.getAttribute("searchConstraints");

		// get Redo search param
		String redosearch = (String) req.getAttribute("RedoSearch");

		if (constraints == null)
		{
			// With no stored constraints, To Do items are sorted by due date, latest first.
			constraints = new SearchConstraints();
			constraints.setSortAttribute(TIME_DUE);
			constraints.setSortOrder(SearchConstraints.DESCENDING_SORT);
		}
		if (userDN != null)
		{
			// A requested DN is remembered before the category check. createProcessListScreen
			// reads it back for the To Do cue when no DN is posted.
			SessionBinder.setAttribute(session, WORK_OWNER_DN, userDN);
		}

		int systemRoleCategory = getSystemRoleCategory(req);
		// other users' lists only for system role category 3, otherwise the user's own DN
		if (systemRoleCategory != 3)
		{
			// Only role category 3 may list another user's items. Everyone else always gets their
			// own DN, whatever system_user_dn says.
			userDN = getUserDN(req);
		}
		else if (userDN == null)
		{
			userDN = (String) session.getAttribute(WORK_OWNER_DN);
			// this means its direct forward to To Do tab
			if (userDN == null)
			{
				userDN = getUserDN(req);
			}
		}
		try
		{
			WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session
					.getAttribute(PROCESS_SEARCH_RESULTS);
			// refresh button is pressed
			if ("refresh".equals(req.getParameter("command")))
			{
				wfsrMO = null;
				redosearch = null;
			}
			// redo search flag is not set only when we forward from detail screen or
			// this is refresh button
			// page is not set in the parameter
			if ((redosearch == null && page == -1) || wfsrMO == null
					|| wfsrMO.beanExists() == false)
			{
				executeToDoSearch(req, loc, userDN);
			}
			// refresh button is pressed
			// if parameter is refresh then just execute search with same criteria again
			if ("refresh".equals(req.getParameter("command")))
			{
				wfsrMO = (WorkflowSearchResultsMO) session
						.getAttribute(PROCESS_SEARCH_RESULTS);
			}
			// if user comes from filter page then instead of executing search again we
			// get
			// same search result stored in the session and then need to check if this
			// search
			// result object is null
			if (wfsrMO != null)
			{
				// All tabs share PROCESS_SEARCH_RESULTS, so this object may still hold another
				// tab's process rows. Only an AssignmentGroup as the first element shows that it
				// holds To Do results. An empty first page also triggers a new search.
				boolean search = false;
				todoProcesses = wfsrMO.getPage(1);
				Iterator ite = todoProcesses.iterator();

				// if no process are there to display then to be on safe side
				// execute search for this page
				if (todoProcesses.size() > 0)
				{
					Object assignment = ite.next();
					// if the returned object is not Assignment Group object,
					// this means its WorkflowResultData and we need to seet
					// flag
					// to execute search again
					if (!(assignment instanceof AssignmentGroup))
					{
						search = true;
					}

					// check if search flag is set then execute search
					// again because wfsrMo has wfResultData not Assignment
					// Group
					if (search)
					{
						// need to execute search to get assignment groups
						executeToDoSearch(req, loc, userDN);

						// After a new search, a missing page means page 1.
						if (page == -1)
						{
							page = 1;
						}
					}
				}
				else
				{
					// execute search was not stored in the session
					// need to execute search to get assignment groups
					executeToDoSearch(req, loc, userDN);
					if (page == -1)
					{
						page = 1;
					}
				}
			}
			if (redosearch == null)
			{
				// first fetch from search results (don't have any parametrs ex-
				// processState etc)
				wfsrMO = (WorkflowSearchResultsMO) session
						.getAttribute(PROCESS_SEARCH_RESULTS);
				// if parameter has refresh button then refresh all pages to be in
				// sync
				if ("refresh".equals(req.getParameter("command")))
				{
					// Refresh applies the stored sort to the new results and always shows page 1.
					wfsrMO.sortResults(constraints.getSortAttribute(), constraints
							.getSortOrder());
					todoProcesses = wfsrMO.getPage(1);
				}
				else if (page == -1)
				{
					todoProcesses = wfsrMO.getPage(1);
				}
				else
				{
					todoProcesses = wfsrMO.getPage(page);
				}
			}
			// sort is redone
			else if (redosearch.equals("true"))
			{
				wfsrMO = (WorkflowSearchResultsMO) session
						.getAttribute(PROCESS_SEARCH_RESULTS);
				wfsrMO.sortResults(constraints.getSortAttribute(), constraints.getSortOrder());
				todoProcesses = wfsrMO.getPage(1);
			}
			// sort is simply reversed
			else
			{
				// Any RedoSearch other than null or "true", including "false", reverses the cached
				// order in place and flips the stored order to match.
				wfsrMO = (WorkflowSearchResultsMO) session
						.getAttribute(PROCESS_SEARCH_RESULTS);
				wfsrMO.reverseSortResults();
				todoProcesses = wfsrMO.getPage(1);
				// reverse sort order
				if (constraints.getSortOrder() == SearchConstraints.ASCENDING_SORT)
				{
					constraints.setSortOrder(SearchConstraints.DESCENDING_SORT);
				}
				else
				{
					constraints.setSortOrder(SearchConstraints.ASCENDING_SORT);
				}
			}
			// remember the sort attribute
			session.setAttribute("oldSortBy", constraints.getSortAttribute());
			SessionBinder.setAttribute(session, "searchConstraints", constraints);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getToDoProcesses", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		return todoProcesses;
	}

	/**
	 * Performs Search for finding WorkflowProcess objects, finds according to Local, processState,
	 * Data, Type as constraints returns Collection
	 * 
	 * @param req
	 *            HttpServletRequest
	 * 
	 * @param loc
	 *            Locale
	 * 
	 * @param processState
	 *            State of the process to be getting processes list for
	 * 
	 * @param constraints
	 *            search constraints
	 * 
	 * @param processType
	 *            type of process
	 * 
	 * @throws ApplicationException
	 * 
	 */
	private void executeProcessSearch(HttpServletRequest req, Locale loc, int processState,
			SearchConstraints constraints, String processType) throws ApplicationException
	{
		try
		{

			HttpSession session = req.getSession(false);
			// create ProvisioningQueryStatement
			WorkflowQuery workflowQuery = (WorkflowQuery) session.getAttribute(WORKFLOW_QUERY);
			// processState is PENDING_PROCESS (1) or COMPLETED_PROCESS (0) as passed by
			// getProcesses.
			ProvisioningQueryStatement pqStatement = new ProvisioningQueryStatement(workflowQuery,
					processState, constraints.getSortAttribute(), processType);
			pqStatement.setSortInfo(constraints.getSortAttribute(), constraints.getSortOrder());

			// WorkflowSearchMO initialization & invocation
			PlatformContext platform = ITIMPlatformContext.getInstance();
			Subject subject = (Subject) session.getAttribute("subject");
			WorkflowSearchMO wfsMO = new WorkflowSearchMO(platform, subject);
			wfsMO.setLocale(loc);
			wfsMO.setSortAttribute(constraints.getSortAttribute());
			wfsMO.setStatement(pqStatement);
			WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session
					.getAttribute(PROCESS_SEARCH_RESULTS);
			// incase first forward or next forward to my requests then
			// need to create new object
			if (wfsrMO == null)
			{
				wfsrMO = new WorkflowSearchResultsMO(platform, subject);
			}

			// An existing results object is reused and bound again after execute, so every tab's
			// search writes into the same session entry.
			wfsMO.execute(wfsrMO);
			SessionBinder.setAttribute(session, PROCESS_SEARCH_RESULTS, wfsrMO);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "executeProcessSearch", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
	}

	/**
	 * Performs search for fetching ToDo items
	 * 
	 * @param req
	 *            HttpServletRequest
	 * 
	 * @param loc
	 *            Locale
	 * 
	 * @param userDN
	 *            DistinguishedName name of the user on behalf of which search is going to be
	 *            performed
	 * @throws ApplicationException
	 */
	private void executeToDoSearch(HttpServletRequest req, Locale loc, String userDN)
			throws ApplicationException
	{
		try
		{
			HttpSession session = req.getSession(false);
			// get HumanResourceMO
			PlatformContext platform = ITIMPlatformContext.getInstance();

			Subject subject = (Subject) session.getAttribute("subject");

			// Items are fetched for the account named by userDN. The caller has already replaced
			// it with the user's own DN unless the role category is 3.
			AccountMO acctMO = new AccountMO(platform, subject, new DistinguishedName(userDN));
			HumanResourceMO hrMO = new HumanResourceMO(platform, subject, acctMO);
			WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) session
					.getAttribute(PROCESS_SEARCH_RESULTS);
			// incase first forward or next forward to my requests then
			// need to create new object
			if (wfsrMO == null)
			{
				wfsrMO = new WorkflowSearchResultsMO(platform, subject);
			}

			hrMO.getAssignmentGroups(wfsrMO, loc);
			SessionBinder.setAttribute(session, PROCESS_SEARCH_RESULTS, wfsrMO);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "executeToDoSearch", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
	}

	/**
	 * Cancel processes
	 * 
	 * @param req
	 *            HttpServletRequest
	 */
	private void cancelProcesses(HttpServletRequest req)
	{

		HttpSession session = req.getSession(false);

		String command = req.getParameter("command");

		// reload page
		if (command != null && (command.equals(REFRESH)))
		{
			// Refresh is what the confirmation page's Cancel button sends, and cancel opens that
			// page. Neither aborts anything.
			return;
		}

		if (command != null && (command.equals(CANCEL)))
		{
			return;
		}

		// Only the confirmation page renders CONFIRM_ABORT_PROCESS_CB hidden fields, one per
		// process chosen for cancelling. The posted IDs are aborted one at a time.
		String[] checkedPIDs = req.getParameterValues(CONFIRM_ABORT_PROCESS_CB);
		if (checkedPIDs != null)
		{
			for (int i = 0; i < checkedPIDs.length; i++)
			{
				String strID = checkedPIDs[i];
				try
				{
					PlatformContext platform = ITIMPlatformContext.getInstance();
					Subject subject = (Subject) session.getAttribute("subject");

					// A non-numeric ID raises NumberFormatException, which neither catch below
					// handles.
					WorkflowProcessMO wfpMO = new WorkflowProcessMO(platform, subject, Long
							.parseLong(strID));
					wfpMO.abort();
				}
				catch (ApplicationException e)
				{
					// A failed abort is logged, and the loop goes on with the next ID.
					StandardExceptionParameters sep = new StandardExceptionParameters(e);
					messageLogger.logError(CLASS_NAME, "cancelProcesses", sep.getMessageId(), sep
							.getTokens());
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "cancelProcesses", e);
				}
				catch (RemoteException e)
				{
					StandardExceptionParameters sep = new StandardExceptionParameters(e);
					messageLogger.logError(CLASS_NAME, "cancelProcesses", sep.getMessageId(), sep
							.getTokens());
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "cancelProcesses", e);
				}
			}
		}
	}

	/**
	 * Builds a link to the target with the given parameters.
	 */
	protected String constructHref(HttpServletRequest req, String target, Hashtable parameters)
	{
		// Every pair is led by &amp;, e.g. request?&amp;Tab=Pending&amp;command=refresh. Hashtable
		// key order is unspecified, and null parameters give just target?.
		String href = new StringBuffer().append(target).append('?').toString();
		if (parameters == null)
		{
			return href;
		}

		Enumeration names = parameters.keys();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			href = new StringBuffer().append(href).append("&amp;").append(name).append('=')
					.append(parameters.get(name)).toString();
		}

		return href;
	}

	/**
	 * Sets search constraints criteria to WorkflowSearchConstraints-Bean
	 * 
	 * @param req
	 *            HttpServertRequest request
	 * 
	 * @param workflowQuery
	 *            WorkflowQuery search criteria object
	 * 
	 * @throws ApplicationException
	 */
	private void setWorkflowQuery(HttpServletRequest req, WorkflowQuery workflowQuery)
			throws ApplicationException
	{
		RequestManager reqManager = null;
		try
		{
			HttpSession session = req.getSession(false);
			RequestManagerHome reqHome = (RequestManagerHome) EJBFactory.getHome(
					"enroleejb.RequestManagerHome", RequestManagerHome.class);
			reqManager = reqHome.create();
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject signedToken = AuthenticationObjectExtractor
					.getAuthenticationObject(subject);

			// The query is saved through the bean, and getWorkflowQuery reads it back on later
			// requests.
			reqManager.setWorkflowQuery(signedToken, workflowQuery);
		}
		catch (NamingException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (CreateException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (AppProcessingException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally
		{
			try
			{
				if (reqManager != null)
				{
					reqManager.remove();
				}
			}
			catch (RemoveException e)
			{
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			}
			catch (RemoteException e)
			{
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setWorkflowQuery", e);
			}
		}
	}

	/**
	 * Gets the search criteria object
	 * 
	 * @param req
	 *            HttpServletRequest request
	 * @return WorkflowQuery filter criteria
	 * @throws ApplicationException
	 */
	private WorkflowQuery getWorkflowQuery(HttpServletRequest req) throws ApplicationException
	{
		WorkflowQuery workflowQuery = new WorkflowQuery();
		RequestManager reqManager = null;
		try
		{
			HttpSession session = req.getSession(false);
			UserAuthInfo userAuthInfo = getUserAuthInfo(req);
			RequestManagerHome reqHome = (RequestManagerHome) EJBFactory.getHome(
					"enroleejb.RequestManagerHome", RequestManagerHome.class);
			// The bean is created for this one call and removed in finally. A failure to remove it
			// is only traced and never replaces the result or the original exception.
			reqManager = reqHome.create();
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject signedToken = AuthenticationObjectExtractor
					.getAuthenticationObject(subject);

			workflowQuery = reqManager.getWorkflowQuery(signedToken);
			// The tenant DN from the user's auth info is set on every fetch, whatever the stored
			// query holds.
			workflowQuery.setTenantDN(userAuthInfo.getTenantDN());
			int timeIntervalType = workflowQuery.getTimeIntervalType();
			Calendar calendar1 = null;
			Calendar calendar2 = null;
			// All three ranges are computed from the client-adjusted current time. Interval types
			// other than 1, 2 and 3 keep the start and end the stored query already carries.
			Date clientDate = ClientDateFormatter.getClientDate(new Date(), req);
			Date startDate;
			Date endDate;
			// current month
			if (timeIntervalType == 3)
			{
				// Interval type 3 spans the client's current month, starting at 00:00:00 on day 1.
				calendar1 = Calendar.getInstance();
				calendar1.setTime(clientDate);
				calendar2 = Calendar.getInstance();
				calendar2.setTime(clientDate);
				calendar1.set(Calendar.DATE, 1);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				startDate = calendar1.getTime();
				// Setting DATE one past the month's last day relies on the lenient Calendar
				// rolling over, so the end becomes midnight on the 1st of the next month. For 14
				// Feb in a 28-day February: start is 1 Feb 00:00:00, DATE 29 rolls to 1 Mar
				// 00:00:00.
				calendar2.set(Calendar.DATE, calendar2.getActualMaximum(Calendar.DATE) + 1);
				calendar2.set(Calendar.HOUR_OF_DAY, 0);
				calendar2.set(Calendar.MINUTE, 0);
				calendar2.set(Calendar.SECOND, 0);
				endDate = calendar2.getTime();
				workflowQuery.setTimeStart(startDate);
				workflowQuery.setTimeEnd(endDate);
			}
			// current day
			else if (timeIntervalType == 1)
			{
				// Interval type 1 spans one whole day, from the client's midnight today to the
				// next midnight.
				calendar1 = Calendar.getInstance();
				calendar1.setTime(clientDate);
				calendar2 = Calendar.getInstance();
				calendar2.setTime(clientDate);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				startDate = calendar1.getTime();
				// Adding one to DAY_OF_MONTH rolls over at month end through the lenient Calendar,
				// so 31 Jan gives an end of 1 Feb 00:00:00.
				calendar2.set(Calendar.DAY_OF_MONTH, calendar2.get(Calendar.DAY_OF_MONTH) + 1);
				calendar2.set(Calendar.HOUR_OF_DAY, 0);
				calendar2.set(Calendar.MINUTE, 0);
				calendar2.set(Calendar.SECOND, 0);
				endDate = calendar2.getTime();
				workflowQuery.setTimeStart(startDate);
				workflowQuery.setTimeEnd(endDate);
			}
			// current week
			else if (timeIntervalType == 2)
			{
				calendar1 = Calendar.getInstance();
				calendar1.setTime(clientDate);
				calendar2 = Calendar.getInstance();
				calendar2.setTime(clientDate);
				// DAY_OF_WEEK counts Sunday as 1 whatever the locale, so subtracting it and adding
				// 1 lands on this week's Sunday. Wednesday the 10th (DAY_OF_WEEK 4) gives 10 - 4 +
				// 1 = 7th.
				int dayOfWeek = calendar1.get(Calendar.DAY_OF_WEEK);
				calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH)
						- dayOfWeek + 1);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.SECOND, 0);
				startDate = calendar1.getTime();
				dayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);
				// Adding 8 instead of 1 gives the following Sunday, 10 - 4 + 8 = 14th, so the
				// range is seven days. A value below 1, such as Tuesday the 2nd giving 0, rolls
				// back into the previous month.
				calendar2.set(Calendar.DAY_OF_MONTH, calendar2.get(Calendar.DAY_OF_MONTH)
						- dayOfWeek + 8);
				calendar2.set(Calendar.HOUR_OF_DAY, 0);
				calendar2.set(Calendar.MINUTE, 0);
				calendar2.set(Calendar.SECOND, 0);
				endDate = calendar2.getTime();
				workflowQuery.setTimeStart(startDate);
				workflowQuery.setTimeEnd(endDate);
			}
			// Stored under WORKFLOW_QUERY, where createProcessList and executeProcessSearch read
			// it, so this method must run earlier in the same request than either of them.
			SessionBinder.setAttribute(session, WORKFLOW_QUERY, workflowQuery);
		}
		catch (NamingException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (CreateException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (AppProcessingException e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		catch (RemoteException e)
		{
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			throw new ApplicationException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally
		{
			try
			{
				if (reqManager != null)
				{
					reqManager.remove();
				}
			}
			catch (RemoveException e)
			{
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			}
			catch (RemoteException e)
			{
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowQuery", e);
			}
		}
		return workflowQuery;
	}

	/**
	 * Set process type pending or completed in session.
	 * 
	 * @param req
	 *            HttpServletRequest the servlet request
	 */
	private void setProcessTypeInSession(HttpServletRequest req)
	{
		HttpSession session = req.getSession(false);
		String typeSelection = req.getParameter(TYPE_SELECTION);
		String strSelection = (String) session.getAttribute(PROCESSTYPE_SELECTION);

		// A blank value or the text "null" keeps the stored selection. With nothing stored, ALL is
		// used, and the result is always bound again.
		if (typeSelection != null && (typeSelection.trim().length() > 0)
				&& !(typeSelection.equals(NULL)))
		{
			strSelection = typeSelection;
		}
		// set ALL as selection type if nothing is set
		if (strSelection == null)
		{
			strSelection = ALL;
		}
		SessionBinder.setAttribute(session, PROCESSTYPE_SELECTION, strSelection);
	}
}
