package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class RFIDetailsSubmitListener extends ITIMListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of "
			+ "its trade secrets, irrespective of what has been deposited with the U.S. "
			+ "Copyright Office.";

	/**
	 * This logger is used only for fine-level messages around the submit.
	 */
	private final Logger logger = Logger.getLogger(RFIDetailsSubmitListener.class.getName());

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		WComponent source = (WComponent) ce.getSource();
		TriggerContext tc = ce.getTriggerContext();
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();

		// Retrieve the custom attributes from the (hidden) widgets
		Map customFields = WidgetFactory.retrieveWritableCustomFields(
				source, true);  
		// Get the RFITodo from the session
		RFITodo todo = (RFITodo) sessionWrapper
				.getAttribute("current.todo");
		try {
			logger.fine("Submitting the RFI...");
			todo.submit(customFields);
			logger.fine("RFI submitted successfully!");
			// The submit was successful, so update the main todo list
			TodoListenerUtils.updateTodoTable(request);
			// Also update the number of todos in the session
			Integer numTodos = (Integer) sessionWrapper.getAttribute("num.todos");
			sessionWrapper.setAttribute("num.todos", new Integer(numTodos.intValue() - 1));
			// Now prepare the success page
			this.setupSuccessPage(request, todo);
			// This forward is set only after setupSuccessPage has returned.
			super.setForward(ce, "/jsp/common/success.jsp");
		} catch (ITIMUIException e) {
			// Failed to submit, display the error page
			super.forwardToErrorPage(ce, e);
		}
	}

	protected String getSuccessMessage(HttpServletRequest request, RFITodo rfi) {
		// If there is no requested-for value, the localized NO_OWNER_BRACKETS text is used in the
		// message instead.
		String requestedFor = (rfi.requestedFor() == null) ? NLSUtils
				.getText(request.getLocale(), "NO_OWNER_BRACKETS") : rfi
				.requestedFor();
		// The RFI_SUBMIT success text is filled with the to-do subject and the owner text chosen
		// above.
		return JspUtils.getSuccess(request, "RFI_SUBMIT", rfi.getSubject(),
				requestedFor);

	}

	protected void setupSuccessPage(HttpServletRequest request, RFITodo rfi) {
		String message = this.getSuccessMessage(request, rfi);
		// The success page gets a single related task, VIEW_TODO_LIST, through the
		// RelatedTasksListener.
		Vector taskIds = new Vector();
		taskIds.add("VIEW_TODO_LIST");
		TaskUtils.setupSuccessPage(sessionWrapper, request.getLocale(),
				JspUtils.getArrowed(request, JspUtils.getPortfolio(request,
						"MANAGE_TODO_LIST"), JspUtils.getPortfolio(request,
						"VIEW_TODO_LIST"), JspUtils.getTitle(request,
						"TODO_RFI_GROUP"), JspUtils.getTitle(request, "SUCCESS")), message,
				new RelatedTasksListener(taskIds),
				"listener.group.create.success.related.tasks",
				new String[] { "TODO_VIEW_LIST" });

	}

}
