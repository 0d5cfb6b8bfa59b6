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

public class WorkOrderGroupDetailsListener extends ITIMListener
{
	private static final Logger LOGGER = Logger.getLogger(WorkOrderGroupDetailsListener.class.getPackage().getName());
	
	/**
	 * Handle the click of the link to view the details view for a particular todo request.
	 */
	@Override
	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
		// Get ITIM interfaces from the implemented factory.
		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
		Search search = factory.getSearchInstance(super.sessionWrapper.getSession());
		
		WHyperlink hlinkSource = (WHyperlink)ce.getSource();
		// The link's description holds the row index as a decimal string, so a description of "3"
		// selects row 3 of the work-order table model stored in the session; a non-numeric
		// description makes parseInt throw NumberFormatException.
		int selectedIndex = Integer.parseInt(hlinkSource.getDescription());
		
		ItimExtendedTableModel table = (ItimExtendedTableModel) sessionWrapper.getAttribute("table.todo.workorder");
		Todo todo = (Todo)table.get(selectedIndex);
		// Get the current person from the search object.
		Person currentPerson = null;
		try
		{
			// If reading the current person throws, the outer catch skips both person links and
			// currentPerson stays null for the lock tests further down.
			currentPerson = search.getCurrentPerson();

			Person person = null;
			// A lookup error here is only logged, so an unresolved requested-for person turns the
			// link off instead of stopping the whole page.
			try
			{
				person = TodoListenerUtils.getPerson(todo.requestedFor(), search);
			}
			catch (ITIMUIException e)
			{
				LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
			}
			// The boolean flag tells the page whether to render the name as a link; the person and
			// its listener are stored only when the flag is true.
			if (person == null)
			{
				super.sessionWrapper.setAttribute("todo.requestedfor.link", Boolean.valueOf(false));
			}
			else
			{
				super.sessionWrapper.setAttribute("todo.requestedfor.link", Boolean.valueOf(true));
				super.sessionWrapper.setAttribute("todo.requestedfor", person);
				
				List persons = new ArrayList(1);
				persons.add(person);
				PersonDetailsLinkListener	personListener = new PersonDetailsLinkListener(
						persons,
						JspUtils.getArrowed(
							request,
							JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getTitle(request, "TODO_WORKORDER_DETAILS"),
							JspUtils.getTitle(request, "PERSON_DETAILS")),
						(todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) ? "/jsp/todo/details_ro.jsp" : "/jsp/todo/workorder_details.jsp");
				super.sessionWrapper.setAttribute("listener.requestedfor", personListener);
			}
			
			// Reset before the requested-by lookup so that a thrown lookup leaves null here and
			// not the requested-for person found above.
			person = null;
			try
			{
				person = TodoListenerUtils.getPerson(todo.requestedBy(), search);
			}
			catch (ITIMUIException e)
			{
				LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
			}
			if (person == null)
			{
				super.sessionWrapper.setAttribute("todo.requestedby.link", Boolean.valueOf(false));
			}
			else
			{
				super.sessionWrapper.setAttribute("todo.requestedby.link", Boolean.valueOf(true));
				super.sessionWrapper.setAttribute("todo.requestedby", person);

				List persons = new ArrayList(1);
				persons.add(person);
				PersonDetailsLinkListener	personListener = new PersonDetailsLinkListener(
						persons,
						JspUtils.getArrowed(
							request,
							JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
							JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
							JspUtils.getTitle(request, "TODO_WORKORDER_DETAILS"),
							JspUtils.getTitle(request, "PERSON_DETAILS")),
						(todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) ? "/jsp/todo/details_ro.jsp" : "/jsp/todo/workorder_details.jsp");
				super.sessionWrapper.setAttribute("listener.requestedby", personListener);
			}
		}
		catch (ITIMUIException e)
		{
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
			forwardToErrorPage(ce, e);
		}

		// Setup the request object
		Request tr = null;
		try 
		{
			// Use the root request; if it has a name we are all done
			tr = todo.getRootRequest();
			
			todo.setProcessName(tr.getName());
			if (tr.getName() == null || tr.getName().length() == 0) 
			{
				tr = todo.getRequest();
				// Check to see if this request type is one of
				//    - Account Recertification
				//    - Account Suspend
				//    - Account Delete
				// These types of todos will not have names 
				String processName = "";
				if (tr.isRecert()) {
					processName = JspUtils.getText(request, "WF_PT_RECERTIFICATION_OPERATION");
				} else if (tr.isManualServiceSuspend()) {
					processName = JspUtils.getText(request, "WF_PT_SUSPEND_ACCOUNT");
				} else if (tr.isManualServiceDelete()) {
					processName = JspUtils.getText(request, "WF_PT_DELETE_ACCOUNT");
				} else {
					// otherwise fall back to the request name
					processName = tr.getName();
				}
				todo.setProcessName(processName);
				
				// no request type link is offered for unnamed requests
				tr = null;
			}
		} 
		catch (ITIMUIException e)
		{
			// A failure here is only logged; tr keeps whatever value it held when the exception
			// was thrown, and the link step below works from that value.
			LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e);
		}
		
		try
		{	
			if (tr == null)
			{
				super.sessionWrapper.setAttribute("todo.request.type.link", Boolean.valueOf(false));
			}
			else
			{
				String orgURL = JspUtils.getArrowed(
					request,
					JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
					JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
					JspUtils.getTitle(request, "TODO_WORKORDER_GROUP"),
					JspUtils.getTitle(request, "TODO_WORKORDER_DETAILS"),
					JspUtils.getTitle(request, "VIEW_REQUEST_TYPE"));
				try
				{
					// The link flag is set to true only after the view setup returns, so a
					// recoverable failure inside it leaves the link off through the catch below.
					// The title argument receives the breadcrumb built above, and the back URL
					// follows the same lock rule as the person links.
					setupRequestTypeDetailsView(tr,todo.getSubject(),orgURL,(todo.isLocked() && !todo.getLockOwner().equals(currentPerson)) ? "/jsp/todo/details_ro.jsp" : "/jsp/todo/workorder_details.jsp");
									
					super.sessionWrapper.setAttribute("todo.request.type.link", Boolean.valueOf(true));
					super.sessionWrapper.setAttribute("todo.requesttype", tr);
				}
				catch (ITIMUIRecoverableException e)
				{
					super.sessionWrapper.setAttribute("todo.request.type.link", Boolean.valueOf(false));
				}
			}
			super.sessionWrapper.setAttribute("current.todo", todo);
			super.sessionWrapper.setAttribute("title.workorder.details", JspUtils.getArrowed(
				request,
				JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
				JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
				JspUtils.getTitle(request, "TODO_WORKORDER_GROUP"),
				JspUtils.getTitle(request, "TODO_WORKORDER_DETAILS")));
			
			// Both branches register a back listener to the group page and drop the stored page
			// scope for their target page before forwarding there.
			if (todo.isLocked() && !todo.getLockOwner().equals(currentPerson))
			{
				super.sessionWrapper.removeAttribute("page.todo.details.ro");
				super.sessionWrapper.setAttribute("listener.todo.details.ro.close", new BackListener("/jsp/todo/workorder_group.jsp"));
				super.setForward(ce, "/jsp/todo/details_ro.jsp");
			}
			else
			{
				super.sessionWrapper.removeAttribute("page.todo.workorder.details");
				super.sessionWrapper.setAttribute("listener.todo.workorder.details.close", new BackListener("/jsp/todo/workorder_group.jsp"));
				super.setForward(ce, "/jsp/todo/workorder_details.jsp");
			}
		}
		catch (ITIMUIException e)
		{
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
			forwardToErrorPage(ce, e);
		}
	}
	
 	/**
	 * Setup views shared by the Request Type Details task.
     *
     * @param  request the request.
     * @param  subject the subject.
     * @param  title the page title.
     * @param  backUrl URL to forward to when back button is clicked.
	 */
	private void setupRequestTypeDetailsView(Request request, String subject, String title, String backUrl) throws ITIMUIException
	{
		RequestTypeDetailsView view = new RequestTypeDetailsView(
			super.sessionWrapper,
			request.getType());
		    
		view.setSubject(subject);
		view.setRequest(request);
		view.setTitle(title);
		view.setBackUrl(backUrl);
		// An ITIMUIException from building the view is not converted here, so it reaches the
		// caller's outer catch and the error page instead of only disabling the link.
		view.set();
		
		ItimExtendedTableModel rcModel = (ItimExtendedTableModel)
			super.sessionWrapper.getAttribute("id_request_type_details_requested_changes_table");
		
		// Activities are fetched into the request before its requested changes are loaded into the
		// table model kept in the session; any failure in this step is logged and rethrown as
		// ITIMUIRecoverableException, which the caller treats as no request type link.
		try
		{
			// grab the activities before retrieving the request changes
			RequestHelper rhelper = new RequestHelper(super.sessionWrapper.getSession());
			rhelper.getActivities((RequestImpl)request);
			request.getRequestedChanges().loadTableModel(rcModel);
		}
		catch (ITIMUIException e)
		{
			LOGGER.log(Level.WARNING, "ERROR_GETTING_REQUEST_CHANGES",e);
			throw new ITIMUIRecoverableException("ERROR_GETTING_REQUEST_CHANGES");
		}
	}
}
