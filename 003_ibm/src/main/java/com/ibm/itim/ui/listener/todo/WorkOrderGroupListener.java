package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public abstract class WorkOrderGroupListener extends WorkOrderListener
{
	protected Collection getWorkOrders()
	{
		ItimExtendedTableModel table = (ItimExtendedTableModel) 
			sessionWrapper.getAttribute("table.todo.workorder");
		
		return table.getSelectedObjects();
	}

	protected String cleanup(HttpServletRequest request, Collection success, Collection warn, Collection failed)
	{
		// remove todos from table
		ItimExtendedTableModel table = (ItimExtendedTableModel) 
			sessionWrapper.getAttribute("table.todo.workorder");
		// Rows are removed before the empty check, so handling every remaining row is what leads
		// to the success page.
		table.removeSelectedModelRows();

		String fwd;
		
		// check is table empty
		if (table.isEmpty())
		{
			TodoListenerUtils.updateTodoTable(request);
			setupSuccessPage(request, success, warn, failed);
			fwd = "/jsp/common/success.jsp";
		}
		else
		{
			String message = getSuccessMessage(request, success);
			StringBuffer warningBuffer = new StringBuffer();
			if (!warn.isEmpty())
			{
				Iterator iter = warn.iterator();
				warningBuffer.append("<br>");
				warningBuffer.append(JspUtils.getText(request, "ERROR_ACTIVITIES_NOT_FOUND"));
				while (iter.hasNext())
				{
					WorkOrderTodo workorder =
						(WorkOrderTodo)iter.next();
					String requestedFor = (workorder.requestedFor() == null) ?
							NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS") : workorder.requestedFor();
					warningBuffer.append("<br>");
					warningBuffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", workorder.getSubject(), requestedFor));
				}
				warningBuffer.append("<br>");
			}
			
			WMessageBox msgBox = getMessageBox("messagebox.todo.success");
			msgBox.setVisible(true);
			msgBox.removeAllMessages();
			// The message format gets the success text and the warning block as its two arguments;
			// the warning block is an empty string when no warnings exist.
			addInformationMessageInfo(locale, "TODO_MSG", new Object[] {message,warningBuffer.toString()});
			if (!failed.isEmpty())
			{
				Iterator it = failed.iterator();
				while (it.hasNext())
				{
					ITIMUIException e = (ITIMUIException)it.next();
					addMessageInfoForException(e, locale);
				}
			}
			
			// Only a missing page scope is guarded; when it exists, all three buttons must be
			// stored under these keys, since each is used without a null check.
			ICustomScope pageScope = (ICustomScope)sessionWrapper.getAttribute("page.todo.workorder.group");
			if (pageScope != null)
			{
				// disable the historical buttons
				WButton success_button = (WButton)pageScope.getAttribute("button.workorder.success");
				success_button.setEnabled(false);
				WButton warn_button = (WButton)pageScope.getAttribute("button.workorder.warning");
				warn_button.setEnabled(false);
				WButton fail_button = (WButton)pageScope.getAttribute("button.workorder.failure");
				fail_button.setEnabled(false);
			}

			fwd = "/jsp/todo/workorder_group.jsp";
		}

		return fwd;
	}
	
	protected void setupSuccessPage(HttpServletRequest request, Collection success, Collection warn, Collection failed)
	{
		String message = getSuccessMessage(request, success);
		
		SuccessView view = new SuccessView(
			sessionWrapper, locale,
			"MANAGE_TODO_LIST",
			"MANAGE_WORKORDERS");
		// With nothing succeeded, a blank success key is used and a not-found warning is shown in
		// its place.
		if (!success.isEmpty())
		{
			view.setSuccessMessageKey(message);
		}
		else
		{
			view.setSuccessMessageKey("TODO_BLANK_WARNING");
			view.setWarningMessageInfo(
				new MessageInfo(
					locale,
					"TODO_NOT_FOUND",
					UIMessageResources.class.getName(),
					PSUtils.getTmsId("TODO_NOT_FOUND", locale),
					2,
					0,
					null,
					false));
		}
		
		StringBuffer buffer = new StringBuffer();
		if (!warn.isEmpty())
		{
			Iterator iter = warn.iterator();
			while (iter.hasNext())
			{
				WorkOrderTodo workorder =
					(WorkOrderTodo)iter.next();
				// Get the name of the person who is assigned to the todo request.
				String requestedFor = (workorder.requestedFor() == null) ?
						NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS") : workorder.requestedFor();

				buffer.append("<br>");
				buffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", workorder.getSubject(), requestedFor));
			}
			
			view.setWarningMessageInfo(
				new MessageInfo(
						locale,
					"ERROR_ACTIVITIES_NOT_FOUND",
					UIMessageResources.class.getName(),
					PSUtils.getTmsId("ERROR_ACTIVITIES_NOT_FOUND", locale),
					2,
					0,
					new Object[] {buffer},
					false));
		}
		
		if (!failed.isEmpty())
		{
			// Registering this listener as message producer lets the view show the exception
			// messages added below.
			view.setMessageProducer(this);
			
			Iterator it = failed.iterator();
			while (it.hasNext())
			{
				ITIMUIException e = (ITIMUIException)it.next();
				addMessageInfoForException(e, locale);
			}
		}
		
		view.addOtherTasks(new String[][] {{"VIEW_TODO_LIST", "TODO_VIEW_LIST"}});
		view.set();
	}
	
}
