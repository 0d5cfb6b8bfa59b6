package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.impl.RequestImpl;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.todo.RequestTypeDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * View a details page from one of the to do items in the to do list, based on the type of data in the list. Supported to do
 * items are: RFI, Work Order, Approval
 * 
 */
public class ViewListItemListener extends ITIMListener {
	/**
	 * The logger is named after the package, so it is shared by every listener in this package.
	 */
	private static final Logger LOGGER = Logger.getLogger(ViewListItemListener.class.getPackage().getName());

	/**
	 * Opens the details or group page for the selected row of the to do list.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);

		// Get listener data (it came from a dynamic table) where the description
		// is used to keep track of the table row index.
		WHyperlink link = (WHyperlink) ce.getSource();
		// The link description holds the row index of the dynamic to do table. A description that
		// is not numeric makes parseInt throw NumberFormatException, and an index outside the
		// table fails in get.
		int index = Integer.parseInt(link.getDescription());
		// The to do list page must have stored this table model in the session before this runs.
		// If it has not, the get call below fails with a NullPointerException.
		ItimExtendedTableModel table = (ItimExtendedTableModel) sessionWrapper.getAttribute("table.todo.list");
		TodoGroup todoGroup = (TodoGroup) table.get(index);

		try {
			// Group types: 0 = approval, 1 = RFI, 2 = work order
			switch (todoGroup.getType()) {
				// A group type other than 0, 1 or 2 sets no forward, but the group is still stored
				// in the session below.
				case 0:
					super.setForward(ce, setupApproval(todoGroup, request));
					break;
				case 1:
					super.setForward(ce, setupRFI(todoGroup, request));
					break;
				case 2:
					super.setForward(ce, setupWorkOrder(todoGroup, request));
					break;
			}
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
			return;
		}

		// Store the selected todo group in the session.
		sessionWrapper.setAttribute("current.todo.group", todoGroup);
	}

	/**
	 * Setup to do with type "RFI".
	 * 
	 * @param todoGroup todos selected for display
	 * @return URL to forward to after setup is complete
	 * @throws ITIMUIException
	 */
	private String setupRFI(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		if (todoGroup.getCount() > 1) {
			setupRFIGroup(todoGroup, request);
			// Removing the cached group page makes the next render rebuild it from the table that
			// was just filled.
			sessionWrapper.removeAttribute("page.todo.rfi.group");
			return "/jsp/todo/rfi_group.jsp";
		} else {
			setupRFIDetails(todoGroup, request);
			return "/jsp/todo/rfi_details.jsp";
		}
	}

	/**
	 * View and respond to to do with type "RFI".
	 * 
	 * @param todoGroup the group holding the to do item to be forwarded to the details page.
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private void setupRFIDetails(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {

		RFITodo todo = null;
		try {
			todo = (RFITodo) todoGroup.getTodos().get(0);
		} catch (IndexOutOfBoundsException aioobe) {
			throw new ITIMUIException("TODO_NOT_FOUND", new String[] { todoGroup.getName() });
		}

		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
				sessionWrapper.getSession());

		// Setup the Requested for PersonDetails link
		Person requestedFor = null;

		try {
			// A failed person lookup is only logged. The null result turns off the link flag so
			// the page can still render.
			requestedFor = TodoListenerUtils.getPerson(todo.requestedFor(), search);
		} catch (ITIMUIException e) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
		}
		if (requestedFor == null) {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					false));
		} else {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedfor", requestedFor);
			// Details listener just calls PersonDetails listener
			// using the Requested For person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedFor);
			PersonDetailsLinkListener requestedForLinkListener = new PersonDetailsLinkListener(
					personList,

					JspUtils.getArrowed(request,
							JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getPortfolio(request, "TODO_RFI_DETAILS"),
							JspUtils.getPortfolio(request, "PERSON_DETAILS")),
					"/jsp/todo/rfi_details.jsp");

			sessionWrapper.setAttribute("listener.requestedfor",
					requestedForLinkListener);
		}

		// Setup the Requested by PersonDetails link
		Person requestedBy = null;
		try {
			requestedBy = TodoListenerUtils.getPerson(todo.requestedBy(), search);
		} catch (ITIMUIException e1) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e1);
		}
		if (requestedBy == null) {
			sessionWrapper.setAttribute("todo.requestedby.link",
					new Boolean(false));
		} else {
			sessionWrapper.setAttribute("todo.requestedby.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedby", requestedBy);
			// Details listener just calls PersonDetails listener
			// using the Requested By person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedBy);
			PersonDetailsLinkListener requestedByLinkListener = new PersonDetailsLinkListener(
					personList, JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
							"MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getPortfolio(request, "TODO_RFI_DETAILS"),
							JspUtils.getPortfolio(request, "PERSON_DETAILS")),
					"/jsp/todo/rfi_details.jsp");
			sessionWrapper.setAttribute("listener.requestedby",
					requestedByLinkListener);
		}

		// Setup the Activity details link
		Request todoRequest = null;

		try {
			todoRequest = todo.getRootRequest();
			todo.setProcessName(todoRequest.getName());
			/*
			 * If the root request name is not set, take the process name from the activity's request
			 */
			if (todoRequest.getName() == null || todoRequest.getName().length() == 0) {
				// With an empty root request name, the process name comes from the activity's
				// request. Recertification, manual suspend and manual delete use localized text,
				// and any other request uses its own name.
				todoRequest = todo.getRequest();

				String processName = "";
				if (todoRequest.isRecert()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_RECERTIFICATION_OPERATION");
				} else if (todoRequest.isManualServiceSuspend()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_SUSPEND_ACCOUNT");
				} else if (todoRequest.isManualServiceDelete()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_DELETE_ACCOUNT");
				} else {
					processName = todoRequest.getName();
				}

				todo.setProcessName(processName);
				todoRequest = null;

			}
		} catch (ITIMUIException e3) {
			LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e3);
		}
		if (todoRequest == null) {
			sessionWrapper.setAttribute("todo.request.type.link",
					new Boolean(false));
		} else {
			String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
					"MANAGE_TODO_LIST"),
					JspUtils.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils
							.getTitle(request, "TODO_RFI_DETAILS"), JspUtils
							.getTitle(request, "VIEW_REQUEST_TYPE"));
			// Setup the View Request Type Details page for the request type.
			try {
				// This can throw ITIMUIRecoverableException, which is caught below so the rest of
				// the details page still renders without the request type link.
				setupRequestTypeDetailsView(todoRequest, todo.getSubject(), title,
						"/jsp/todo/rfi_details.jsp");
				// Store the request type in the session so that the Request
				// Type
				// details button can pull it when needed.
				sessionWrapper.setAttribute("todo.request.type.link",
						new Boolean(true));
				sessionWrapper.setAttribute("todo.requesttype",
						todoRequest);
			} catch (ITIMUIRecoverableException e) {
				// we don't want a problem here to keep users from getting to the
				// other details, so fall through with whatever data is available.
				sessionWrapper
						.setAttribute("todo.request.type.link",
								new Boolean(false));
			}

		}

		/*
		 * Store data needed for rendering in the session, and setup the listener to handle the close action.
		 */
		sessionWrapper.setAttribute("current.todo", todo);
		sessionWrapper.setAttribute("title.rfi.details", JspUtils
				.getArrowed(request, JspUtils.getPortfolio(request,
						"MANAGE_TODO_LIST"), JspUtils.getPortfolio(request,
						"VIEW_TODO_LIST"), JspUtils.getTitle(request,
						"TODO_RFI_DETAILS")));
		// Remove details dispatcher so tab data is valid
		sessionWrapper.removeAttribute("page.todo.rfi.details");
		sessionWrapper.setAttribute("listener.todo.rfi.details.close",
				new BackListener("/jsp/todo/view_list.jsp"));
	}

	/**
	 * Setup a grouping of RFI to do items.
	 * 
	 * @param todoGroup the to do items to be shown on the group page.
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private void setupRFIGroup(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		ItimExtendedTableModel table = TodoListenerUtils.setupRFITable(request);

		// Add the todo items to the dynamic table
		List todos = todoGroup.getTodos();
		Iterator iter = todos.iterator();
		while (iter.hasNext()) {
			Todo todo = (Todo) iter.next();
			TodoListenerUtils.addTodoToTable(sessionWrapper, todo, table);
		}

		// The null person list means the hyperlink cell resolves the person from each table row.
		sessionWrapper.setAttribute("tablecell.rfitodo.requestedfor",
				new HyperlinkTableCell(
						new PersonDetailsLinkListener(null, JspUtils.getArrowed(request,
								JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
								JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
								JspUtils.getPortfolio(request, "TODO_RFI_GROUP")),
								"/jsp/todo/rfi_group.jsp")));
	}

	/**
	 * Setup to do with type "Work Order".
	 * 
	 * @param todoGroup todos selected for display
	 * @return URL to forward to after setup is complete
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private String setupWorkOrder(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		if (todoGroup.getCount() > 1) {
			setupWorkOrderGroup(todoGroup, request);
			sessionWrapper.removeAttribute("page.todo.workorder.group");
			return "/jsp/todo/workorder_group.jsp";
		} else {
			return setupWorkOrderDetails(todoGroup, request);
		}

	}

	/**
	 * View and respond to to do with type "Work Order".
	 * 
	 * @param todoGroup the group holding the to do item to be forwarded to the details page.
	 * @return URL to forward to after setup is complete
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private String setupWorkOrderDetails(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {

		Todo todo = null;
		try {
			todo = (Todo) todoGroup.getTodos().get(0);
		} catch (IndexOutOfBoundsException aioobe) {
			throw new ITIMUIException("TODO_NOT_FOUND", new String[] { todoGroup.getName() });
		}

		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
				sessionWrapper.getSession());
		// The current person is compared with the lock owner to choose between the read-only page
		// and the editable page.
		Person currentPerson = search.getCurrentPerson();
		// Setup the Requested for PersonDetails link
		Person requestedFor = null;

		try {
			requestedFor = TodoListenerUtils.getPerson(todo.requestedFor(), search);
		} catch (ITIMUIException e) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
		}
		if (requestedFor == null) {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					false));
		} else {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedfor", requestedFor);
			// Details listener just calls PersonDetails listener
			// using the Requested For person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedFor);
			PersonDetailsLinkListener requestedForLinkListener = new PersonDetailsLinkListener(
					personList,

					JspUtils.getArrowed(request,
							JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getPortfolio(request, "TODO_WORKORDER_DETAILS"),
							JspUtils.getPortfolio(request, "PERSON_DETAILS")),
					todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
							: "/jsp/todo/workorder_details.jsp");

			sessionWrapper.setAttribute("listener.requestedfor",
					requestedForLinkListener);
		}

		// Setup the Requested by PersonDetails link
		Person requestedBy = null;
		try {
			requestedBy = TodoListenerUtils.getPerson(todo.requestedBy(), search);
		} catch (ITIMUIException e1) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e1);
		}
		if (requestedBy == null) {
			sessionWrapper.setAttribute("todo.requestedby.link",
					new Boolean(false));
		} else {
			sessionWrapper.setAttribute("todo.requestedby.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedby", requestedBy);
			// Details listener just calls PersonDetails listener
			// using the Requested By person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedBy);
			PersonDetailsLinkListener requestedByLinkListener = new PersonDetailsLinkListener(
					personList, JspUtils
							.getArrowed(request, JspUtils.getPortfolio(request,
									"MANAGE_TODO_LIST"), JspUtils
									.getPortfolio(request, "VIEW_TODO_LIST"),
									JspUtils.getTitle(request, "TODO_WORKORDER_DETAILS"),

									JspUtils.getTitle(request, "PERSON_DETAILS")),
					todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
							: "/jsp/todo/workorder_details.jsp");
			sessionWrapper.setAttribute("listener.requestedby",
					requestedByLinkListener);
		}

		// Setup the Activity details link
		Request todoRequest = null;
		try {
			todoRequest = todo.getRootRequest();
			todo.setProcessName(todoRequest.getName());
			/*
			 * If the root request name is not set, take the process name from the activity's request
			 */
			if (todoRequest.getName() == null || todoRequest.getName().length() == 0) {
				todoRequest = todo.getRequest();

				String processName = "";
				if (todoRequest.isRecert()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_RECERTIFICATION_OPERATION");
				} else if (todoRequest.isManualServiceSuspend()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_SUSPEND_ACCOUNT");
				} else if (todoRequest.isManualServiceDelete()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_DELETE_ACCOUNT");
				} else {
					processName = todoRequest.getName();
				}

				todo.setProcessName(processName);
				todoRequest = null;

			}
		} catch (ITIMUIException e3) {
			LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e3);
		}
		if (todoRequest == null) {
			sessionWrapper.setAttribute("todo.request.type.link",
					new Boolean(false));
		} else {
			// Set up the view request type details
			String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
					"MANAGE_TODO_LIST"),
					JspUtils.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils
							.getTitle(request, "TODO_WORKORDER_DETAILS"), JspUtils
							.getTitle(request, "VIEW_REQUEST_TYPE"));

			try {
				setupRequestTypeDetailsView(todoRequest, todo.getSubject(), title, todo
						.isLocked()
						&& !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
						: "/jsp/todo/workorder_details.jsp");
				// Store the request type in the session so that the Request
				// Type
				// details button can pull it when needed.
				sessionWrapper.setAttribute("todo.request.type.link",
						new Boolean(true));
				sessionWrapper.setAttribute("todo.requesttype",
						todoRequest);
			} catch (ITIMUIRecoverableException e) {
				// we don't want a problem here to keep users from getting to the
				// other details, so fall through with whatever data is available.
				sessionWrapper
						.setAttribute("todo.request.type.link",
								new Boolean(false));
			}
		}

		/*
		 * Store data needed for rendering in the session, and setup the listener to handle the close action.
		 */
		sessionWrapper.setAttribute("current.todo", todo);
		sessionWrapper.setAttribute("title.workorder.details", JspUtils
				.getArrowed(request, JspUtils.getPortfolio(request,
						"MANAGE_TODO_LIST"), JspUtils.getPortfolio(request,
						"VIEW_TODO_LIST"), JspUtils.getTitle(request,
						"TODO_WORKORDER_DETAILS")));

		// The page depends on the lock. An item locked by someone other than the current person
		// opens the read-only details page, and all other items open the editable work order page.
		// The person links and the request type back URL above make the same choice, so they
		// return to the same page.
		if (todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) {
			// Remove details dispatcher so tab data is valid
			sessionWrapper.removeAttribute("page.todo.details.ro");
			sessionWrapper.setAttribute("listener.todo.details.ro.close",
					new BackListener("/jsp/todo/view_list.jsp"));
			return "/jsp/todo/details_ro.jsp";
		} else {
			// Remove details dispatcher so tab data is valid
			sessionWrapper.removeAttribute("page.todo.workorder.details");
			sessionWrapper.setAttribute("listener.todo.workorder.details.close",
					new BackListener("/jsp/todo/view_list.jsp"));
		}
		return "/jsp/todo/workorder_details.jsp";
	}

	/**
	 * Setup a grouping of Work order to do items.
	 * 
	 * @param todoGroup the to do items to be shown on the group page.
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private void setupWorkOrderGroup(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		ItimExtendedTableModel table = TodoListenerUtils.setupWorkOrderTable(request);

		// Add the todo items to the dynamic table
		List todos = todoGroup.getTodos();
		Iterator iter = todos.iterator();
		while (iter.hasNext()) {
			Todo todo = (Todo) iter.next();
			TodoListenerUtils.addTodoToTable(sessionWrapper, todo, table);
		}

		sessionWrapper.setAttribute("tablecell.workordertodo.requestedfor",
				new HyperlinkTableCell(new PersonDetailsLinkListener(null, JspUtils.getArrowed(request, JspUtils
						.getPortfolio(request, "MANAGE_TODO_LIST"), JspUtils
						.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils.getTitle(request,
						"TODO_WORKORDER_GROUP")), "/jsp/todo/workorder_group.jsp")));
	}

	/**
	 * Setup to do with type "Approve".
	 * 
	 * @param todoGroup todos selected for display
	 * @return URL to forward to after setup is complete
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private String setupApproval(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		if (todoGroup.getCount() > 1) {
			setupApprovalGroup(todoGroup, request);
			sessionWrapper.removeAttribute("page.todo.approve");
			return "/jsp/todo/approve_group.jsp";
		} else {
			return setupApprovalDetails(todoGroup, request);
		}
	}

	/**
	 * View and respond to to do with type "Approve".
	 * 
	 * @param todoGroup the group holding the to do item to be forwarded to the details page.
	 * @return URL to forward to after setup is complete
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */

	private String setupApprovalDetails(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {

		Todo todo = null;
		try {
			todo = (Todo) todoGroup.getTodos().get(0);
		} catch (IndexOutOfBoundsException aioobe) {
			throw new ITIMUIException("TODO_NOT_FOUND", new String[] { todoGroup.getName() });
		}

		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
				sessionWrapper.getSession());
		Person currentPerson = search.getCurrentPerson();
		// Setup the Requested for PersonDetails link
		Person requestedFor = null;

		try {
			requestedFor = TodoListenerUtils.getPerson(todo.requestedFor(), search);
		} catch (ITIMUIException e) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
		}
		if (requestedFor == null) {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					false));
		} else {
			sessionWrapper.setAttribute("todo.requestedfor.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedfor", requestedFor);
			// Details listener just calls PersonDetails listener
			// using the Requested For person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedFor);
			PersonDetailsLinkListener requestedForLinkListener = new PersonDetailsLinkListener(
					personList,
					JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getTitle(request, "TODO_APPROVE_DETAILS"), JspUtils
									.getTitle(request, "PERSON_DETAILS")),
					todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
							: "/jsp/todo/approve_details.jsp");

			sessionWrapper.setAttribute("listener.requestedfor",
					requestedForLinkListener);
		}

		// Setup the Requested by PersonDetails link
		Person requestedBy = null;
		try {
			requestedBy = TodoListenerUtils.getPerson(todo.requestedBy(), search);
		} catch (ITIMUIException e1) {
			LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e1);
		}
		if (requestedBy == null) {
			sessionWrapper.setAttribute("todo.requestedby.link",
					new Boolean(false));
		} else {
			sessionWrapper.setAttribute("todo.requestedby.link", new Boolean(
					true));
			sessionWrapper.setAttribute("todo.requestedby", requestedBy);
			// Details listener just calls PersonDetails listener
			// using the Requested By person. Create the person list.
			List personList = new ArrayList(1);
			personList.add(requestedBy);
			PersonDetailsLinkListener requestedByLinkListener = new PersonDetailsLinkListener(
					personList, JspUtils.getArrowed(request, JspUtils.getPortfolio(
							request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getTitle(request, "TODO_APPROVE_DETAILS"),
							JspUtils.getTitle(request, "PERSON_DETAILS")),
					todo.isLocked() && !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
							: "/jsp/todo/approve_details.jsp");
			sessionWrapper.setAttribute("listener.requestedby",
					requestedByLinkListener);
		}

		// Setup the Activity details link
		Request todoRequest = null;

		try {
			Request rootRequest = todo.getRootRequest();
			String pName = rootRequest.getName();
			todo.setProcessName(pName);

			todoRequest = todo.getRootRequest();

			// Unlike the RFI and work order paths, this tests the process name just set from the
			// root request rather than the root request's own name. A non-empty name keeps the
			// root request for the request type link, while an empty name switches to the
			// activity's request.
			if (todo.getProcessName() == null || todo.getProcessName().length() == 0) {
				todoRequest = todo.getRequest();

				String processName = "";
				if (todoRequest.isRecert()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_RECERTIFICATION_OPERATION");
					todoRequest = null;
				} else if (todoRequest.isManualServiceSuspend()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_SUSPEND_ACCOUNT");
					todoRequest = null;
				} else if (todoRequest.isManualServiceDelete()) {
					processName = JspUtils.getText(
							request,
							"WF_PT_DELETE_ACCOUNT");
					todoRequest = null;
				} else {
					processName = todoRequest.getName();
					// Only a request that is not a recertification, suspend or delete keeps a
					// request type link on this path, and it uses the activity's request rather
					// than the root request.
					todoRequest = todo.getRequest();
				}

				todo.setProcessName(processName);

			} else {
				// A root request with a name is used for the request type link.
				todoRequest = rootRequest;
			}
		} catch (ITIMUIException e3) {
			LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e3);
		}
		if (todoRequest == null) {
			sessionWrapper.setAttribute("todo.request.type.link",
					new Boolean(false));

		} else {
			String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
					"MANAGE_TODO_LIST"),
					JspUtils.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils
							.getTitle(request, "TODO_APPROVE_DETAILS"), JspUtils
							.getTitle(request, "VIEW_REQUEST_TYPE"));
			// Setup the View Request Type Details page for the request type.
			try {
				setupRequestTypeDetailsView(todoRequest, todo.getSubject(), title, todo.isLocked()
						&& !todo.getLockOwner().equals(currentPerson) ? "/jsp/todo/details_ro.jsp"
						: "/jsp/todo/approve_details.jsp");
				// Store the request type in the session so that the Request
				// Type
				// details button can pull it when needed.
				sessionWrapper.setAttribute("todo.request.type.link",
						new Boolean(true));
				sessionWrapper.setAttribute("todo.requesttype",
						todoRequest);
			} catch (ITIMUIRecoverableException e) {

				// we don't want a problem here to keep users from getting to the
				// other
				// details,
				// so fall through with whatever data is available.
				sessionWrapper
						.setAttribute("todo.request.type.link",
								new Boolean(false));
			}

		}

		/*
		 * Store data needed for rendering in the session, and setup the listener to handle the close action.
		 */
		sessionWrapper.setAttribute("current.todo", todo);

		String title = JspUtils.getArrowed(request,
				JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"), JspUtils
						.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils.getTitle(
						request, "TODO_APPROVE_DETAILS"));

		// Same lock rule as in the work order path. The title, the dispatcher that is removed and
		// the close listener are all keyed to whichever page will be shown.
		if (todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) {
			sessionWrapper.setAttribute("title.details.ro", title);
			// Remove details dispatcher so tab data is valid
			sessionWrapper.removeAttribute("page.todo.details.ro");
			sessionWrapper.setAttribute("listener.todo.details.ro.close",
					new BackListener("/jsp/todo/view_list.jsp"));
			return "/jsp/todo/details_ro.jsp";
		} else {
			sessionWrapper.setAttribute("title.approve.details", title);
			// Remove details dispatcher so tab data is valid
			sessionWrapper.removeAttribute("page.todo.approve.details");
			sessionWrapper.setAttribute("listener.todo.approve.details.close",
					new BackListener("/jsp/todo/view_list.jsp"));
		}
		return "/jsp/todo/approve_details.jsp";
	}

	/**
	 * Setup a grouping of Approval to do items.
	 * 
	 * @param todoGroup the to do items to be shown on the group page.
	 * @throws ITIMUIException if an error occurs while accessing to do details.
	 */
	private void setupApprovalGroup(TodoGroup todoGroup, HttpServletRequest request) throws ITIMUIException {
		ItimExtendedTableModel table = TodoListenerUtils.setupApprovalTable(request);

		// Add the todo items to the dynamic table
		List todos = todoGroup.getTodos();
		Iterator iter = todos.iterator();
		while (iter.hasNext()) {
			Todo todo = (Todo) iter.next();
			TodoListenerUtils.addTodoToTable(sessionWrapper, todo, table);
		}

		sessionWrapper.setAttribute("tablecell.approvaltodo.requestedfor",
				new HyperlinkTableCell(new PersonDetailsLinkListener(null, JspUtils.getArrowed(request, JspUtils
						.getPortfolio(request, "MANAGE_TODO_LIST"), JspUtils
						.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils.getTitle(request,
						"TODO_APPROVE")), "/jsp/todo/approve_group.jsp")));
	}

	/**
	 * Method setupRequestTypeDetailsView.
	 * <p>
	 * Sets up the page used to view the details of a request type in ITIM.
	 * 
	 * @param request The request for which the details should be displayed
	 * @param subject The subject of the to do
	 * @param title The page title to use for the Request Type Details
	 * @param backUrl The page to return to from the Request Type Details
	 * @exception ITIMUIException
	 */
	private void setupRequestTypeDetailsView(Request request, String subject, String title,
			String backUrl) throws ITIMUIException {

		// The view is built from the request's type. set() must run after the subject, request,
		// title and back URL are assigned so that it sees them all.
		RequestTypeDetailsView view = new RequestTypeDetailsView(sessionWrapper, request
				.getType());

		view.setSubject(subject);

		view.setRequest(request);
		view.setTitle(title);
		view.setBackUrl(backUrl);
		view.set();

		// Load the requested changes into the table model stored in the session.
		ItimExtendedTableModel rcModel = (ItimExtendedTableModel) sessionWrapper
				.getAttribute("id_request_type_details_requested_changes_table");

		// Need to setup table row details
		try {
			RequestHelper rhelper = new RequestHelper(sessionWrapper.getSession());
			// The cast works only when the request is a RequestImpl. Any other implementation
			// throws ClassCastException, which is not caught here.
			rhelper.getActivities((RequestImpl) request);

			request.getRequestedChanges().loadTableModel(
					rcModel);

		} catch (ITIMUIException e) {
			LOGGER.log(Level.WARNING, "ERROR_GETTING_REQUEST_CHANGES", e);
			// The checked error is wrapped as recoverable so callers can drop only the request
			// type link and keep the rest of the page.
			throw new ITIMUIRecoverableException("ERROR_GETTING_REQUEST_CHANGES");
		}
	}
}
