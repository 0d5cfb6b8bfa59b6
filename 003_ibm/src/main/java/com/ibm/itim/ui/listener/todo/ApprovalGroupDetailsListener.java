package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.impl.RequestImpl;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.view.todo.RequestTypeDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
* Listener for "details" links on the approval group page.
*/
public class ApprovalGroupDetailsListener extends ITIMListener {

	private static final String copyright = "Example Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT Example Corp. 2006 "
			+ "The source code for this program is not published or "
			+ "otherwise divested of its trade secrets, irrespective "
			+ "of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The logger is named after this class's package. The Class object is looked up once through
	 * classForName and then cached in the static field below.
	 */
	private static final Logger LOGGER = Logger
			.getLogger((ApprovalGroupDetailsListener.approvalGroupDetailsListenerClass == null ? (ApprovalGroupDetailsListener.approvalGroupDetailsListenerClass = classForName("com.ibm.itim.ui.listener.todo.ApprovalGroupDetailsListener"))
					: ApprovalGroupDetailsListener.approvalGroupDetailsListenerClass)
					.getPackage().getName());
	
	/**
	 * Called when the "details" link in a row is clicked.
	 *
	 * @param ce The CommandEvent.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
		WHyperlink link = (WHyperlink) ce.getSource();
		// The link's description carries the row index as a decimal string; for example, "3"
		// becomes index 3 and is passed to table.get.
		int index = (new Integer(link.getDescription())).intValue();
		ItimExtendedTableModel table = (ItimExtendedTableModel) sessionWrapper
				.getAttribute("table.todo.approve");
		
		// The table model must already be in the session under this key, because it supplies the
		// rows listed on the group page.
		Todo todo = (Todo) table.get(index);
		
		Search search = AbstractITIMManagerFactory.getFactory()
				.getSearchInstance(sessionWrapper.getSession());
		
		// Declared outside the try because the lock checks further down compare the lock owner
		// with it. If getCurrentPerson throws, it stays null.
		Person currentPerson = null;
		try {
			currentPerson = search.getCurrentPerson();
			Person requestedFor = null;
			try {
				// A failed person lookup is only logged, so the page still opens and shows no link
				// for that person.
				requestedFor = TodoListenerUtils
						.getPerson(todo.requestedFor(), search);
			} catch (ITIMUIException e2) {
				LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e2);
			}
			if (requestedFor == null) {
				sessionWrapper.setAttribute("todo.requestedfor.link",
						new Boolean(false));
			} else {
				sessionWrapper.setAttribute("todo.requestedfor.link",
						new Boolean(true));
				sessionWrapper.setAttribute("todo.requestedfor", requestedFor);
				List personList = new ArrayList(1);
				personList.add(requestedFor);
				PersonDetailsLinkListener requestedForLinkListener = new PersonDetailsLinkListener(
						personList,
						JspUtils.getArrowed(request, JspUtils.getPortfolio(
								request, "MANAGE_TODO_LIST"), JspUtils
								.getPortfolio(request, "VIEW_TODO_LIST"),
								JspUtils.getPortfolio(request,
										"TODO_APPROVE_DETAILS"), JspUtils
										.getTitle(request, "PERSON_DETAILS")),
						todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
								: "/jsp/todo/approve_details.jsp");
				sessionWrapper.setAttribute("listener.requestedfor",
						requestedForLinkListener);
			}
			Person requestedBy = null;
			try {
				// Uses the same pattern as requested-for, with its own flag, person and listener
				// attributes.
				requestedBy = TodoListenerUtils.getPerson(todo.requestedBy(),
						search);
			} catch (ITIMUIException e1) {
				LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e1);
			}
			if (requestedBy == null) {
				sessionWrapper.setAttribute("todo.requestedby.link",
						new Boolean(false));
			} else {
				sessionWrapper.setAttribute("todo.requestedby.link",
						new Boolean(true));
				sessionWrapper.setAttribute("todo.requestedby", requestedBy);
				List personList = new ArrayList(1);
				personList.add(requestedBy);
				PersonDetailsLinkListener requestedByLinkListener = new PersonDetailsLinkListener(
						personList,
						JspUtils.getArrowed(request, JspUtils.getPortfolio(
								request, "MANAGE_TODO_LIST"), JspUtils
								.getPortfolio(request, "VIEW_TODO_LIST"),
								JspUtils.getTitle(request, "TODO_APPROVE_DETAILS"), JspUtils
										.getTitle(request, "PERSON_DETAILS")),
						todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
								: "/jsp/todo/approve_details.jsp");
				sessionWrapper.setAttribute("listener.requestedby",
						requestedByLinkListener);
			}
		} catch (ITIMUIException e) {
			// After forwardToErrorPage, the method does not return here; it goes on to the process
			// name and forwarding steps below.
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
			forwardToErrorPage(ce, e);
		}

		Request todoRequest = null;
		try {
			todoRequest = todo.getRootRequest();
			todo.setProcessName(todoRequest.getName());
			if( todoRequest.getName() == null ||
				todoRequest.getName().length() == 0 ){
				
				todoRequest = todo.getRequest();
				String processName = "";
				if( todoRequest.isRecert() ){
					
					processName = JspUtils.getText( request, "WF_PT_RECERTIFICATION_OPERATION" );
					
				}else if( todoRequest.isManualServiceSuspend() ){
					
					processName = JspUtils.getText( request, "WF_PT_SUSPEND_ACCOUNT" );
					
				}else if( todoRequest.isManualServiceDelete() ){
					
					processName = JspUtils.getText( request, "WF_PT_DELETE_ACCOUNT" );
					
				}else{
					
					processName = todoRequest.getName();
					
				}
				todo.setProcessName(processName );
				todoRequest = null;
			}
		} catch (ITIMUIException e3) {
			LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e3);
		}

		try {
			if (todoRequest == null) {
				sessionWrapper.setAttribute("todo.request.type.link",
						new Boolean(false));
			} else {
				String title = JspUtils.getArrowed(request, JspUtils
						.getPortfolio(request, "MANAGE_TODO_LIST"), JspUtils
						.getPortfolio(request, "VIEW_TODO_LIST"),
						JspUtils.getTitle(request, "TODO_APPROVE"),
						JspUtils.getTitle(request, "TODO_APPROVE_DETAILS"),
						JspUtils.getTitle(request, "VIEW_REQUEST_TYPE"));

				try {
					setupRequestTypeDetailsView(todoRequest,
							todo.getSubject(),
							title,
							todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
									: "/jsp/todo/approve_details.jsp");
					sessionWrapper.setAttribute("todo.request.type.link",
							new Boolean(true));
					sessionWrapper.setAttribute("todo.requesttype",
							todoRequest);
				} catch (ITIMUIRecoverableException e) {
					sessionWrapper.setAttribute("todo.request.type.link",
							new Boolean(false));
				}
			}

			sessionWrapper.setAttribute("current.todo", todo);
			sessionWrapper.setAttribute("title.approve.details", JspUtils
					.getArrowed(request, JspUtils.getPortfolio(request,
							"MANAGE_TODO_LIST"), JspUtils.getPortfolio(request,
							"VIEW_TODO_LIST"), JspUtils.getTitle(request,
							"TODO_APPROVE"),
					JspUtils.getTitle(request, "TODO_APPROVE_DETAILS")
					));
			// A todo locked by someone else is shown read-only
			if (todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) {
				sessionWrapper.removeAttribute("page.todo.details.ro");
				sessionWrapper.setAttribute("listener.todo.details.ro.close",
						new BackListener("/jsp/todo/approve_group.jsp"));
				super.setForward(ce, "/jsp/todo/details_ro.jsp");
			} else {
				sessionWrapper.removeAttribute("page.todo.approve.details");
				sessionWrapper.setAttribute(
						"listener.todo.approve.details.close",
						new BackListener("/jsp/todo/approve_group.jsp"));
				super.setForward(ce, "/jsp/todo/approve_details.jsp");
			}
		} catch (ITIMUIException e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
			forwardToErrorPage(ce, e);
		}
	}
	
	/**
	 * Sets up the request type details view.
	 *
	 * @param request The request object.
	 *
	 * @param name The subject shown in the view.
	 *
	 * @param caller The title of the view.
	 *
	 * @param backUrl The URL of the back page.
	 * @throws ITIMUIException If the view cannot be set up or the requested
	 *      changes cannot be loaded.
	 */
	private void setupRequestTypeDetailsView(Request request, String name,
			String caller, String backUrl) throws ITIMUIException {
		// All setters run before view.set(), so set() sees the subject, request, title and back
		// URL.
		RequestTypeDetailsView view = new RequestTypeDetailsView(sessionWrapper,
				request.getType());
		view.setSubject(name);
		view.setRequest(request);
		view.setTitle(caller);
		view.setBackUrl(backUrl);
		view.set();

		// The model is fetched after view.set(), and loadTableModel below fills it with the
		// requested changes.
		ItimExtendedTableModel rcModel = (ItimExtendedTableModel) sessionWrapper
				.getAttribute("id_request_type_details_requested_changes_table");

		try {
			RequestHelper rhelper = new RequestHelper(
					sessionWrapper.getSession());
			// load the request's activities so its requested changes are available
			rhelper.getActivities((RequestImpl) request);
		
			request.getRequestedChanges().loadTableModel(rcModel);
				
		} catch (ITIMUIException e) {
			LOGGER.log(Level.WARNING, "ERROR_GETTING_REQUEST_CHANGES", e);
			// The checked failure is turned into a recoverable exception, so the caller hides the
			// request type link instead of showing the error page.
			throw new ITIMUIRecoverableException("ERROR_GETTING_REQUEST_CHANGES");
		}
	}
	
	/**
	 * Cache for the Class object; it is filled the first time LOGGER is initialized.
	 */
	static Class approvalGroupDetailsListenerClass;
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a failed lookup
	 * makes static initialization of this class fail.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
