package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.ApprovalTodo;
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

/**
 * A listener for approving or rejecting a set of TodoGroups on the group 
 * approve/reject page.
 *
 */
public abstract class ApprovalGroupListener extends ApprovalListener {

//	given a list of successfully processed todo approvals,
//	a list of approvals that could not be found any more, and
//	a list of exceptions that could not be recovered,
//	remove the selected items from the table; if the table is then empty,
//	go to a success page; if not, stay on the page and show the
//	results in its message box
	protected final String cleanup(HttpServletRequest request, Collection successList, Collection warningList, Collection failureList) {
		
		// The table is read from the session under the same key that getApprovals uses, so the
		// selected rows removed here are the same ones just processed.
		final ItimExtendedTableModel table = (ItimExtendedTableModel)sessionWrapper.getAttribute("table.todo.approve");
		//remove the selected items
		table.removeSelectedModelRows();
		// Holds the forward target; the caller passes it to setForward after this method returns.
		String fwd;
		//if there isn't anything left in the table, go to a success page
		if( table.isEmpty() ) {
			TodoListenerUtils.updateTodoTable(request);
			// On this path setupSuccessPage runs a second time, since commandPerformed already
			// called it before cleanup; the success view is therefore set twice.
			setupSuccessPage(request, successList, warningList, failureList);
			fwd = "/jsp/common/success.jsp";
		}
		else {
			// Unlike the success page, this path shows the warning items inline, under a heading
			// line, inside the page's message box.
			String message = this.getSuccessMessage(request, successList);
			//add a WMessageBox with the successes and failures...
			StringBuffer warningBuffer = new StringBuffer();
			if (!warningList.isEmpty()) {
				Iterator iter = warningList.iterator();
				warningBuffer.append("<br>");
				warningBuffer.append(JspUtils.getText(request, "ERROR_ACTIVITIES_NOT_FOUND"));
				while (iter.hasNext()) {
					ApprovalTodo approval = (ApprovalTodo)iter.next();
					String requestedFor = (approval.requestedFor() == null)?NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS"):approval.requestedFor();
					warningBuffer.append("<br>");
					warningBuffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", approval.getSubject(), requestedFor));
				}
				warningBuffer.append("<br>");
			}
			final WMessageBox msgBox = getMessageBox("messagebox.todo.success");
			msgBox.setVisible(true);
			// Clears earlier messages so that results from a previous submit do not pile up in the
			// box.
			msgBox.removeAllMessages();
			
			addInformationMessageInfo(locale, "TODO_MSG", new Object[]{message, warningBuffer.toString()});

			if( !failureList.isEmpty() ) {
				Iterator it = failureList.iterator();
				while( it.hasNext() ) {
					ITIMUIException e = (ITIMUIException)it.next();
					addMessageInfoForException(e, locale);
				}
			}

			//disable the Approve & Reject buttons after the items are processed
			final ICustomScope pageScope = (ICustomScope)sessionWrapper.getAttribute("page.todo.approve");
			// Both buttons are assumed to exist whenever the page scope exists; a missing button
			// throws a NullPointerException.
			if( pageScope != null ) {
				WButton approve = (WButton)pageScope.getAttribute("button.approval.approve");
				approve.setEnabled(false);
				WButton reject = (WButton)pageScope.getAttribute("button.approval.reject");
				reject.setEnabled(false);
			}

			//but stay on the page this time
			fwd = "/jsp/todo/approve_group.jsp";
		}
		return fwd;
	}
	
	/**
	 * Returns the rows currently selected in the approval table, which are the items
	 * commandPerformed acts on.
	 */
	protected final Collection getApprovals(){
		final ItimExtendedTableModel table = (ItimExtendedTableModel)sessionWrapper.getAttribute("table.todo.approve");
		return table.getSelectedObjects();
	}

	protected void setupSuccessPage(HttpServletRequest request, Collection successList, Collection warningList, Collection failureList) {
		final String message = getSuccessMessage(request, successList);
		final SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_TODO_LIST", "MANAGE_APPROVALS");

		if (!successList.isEmpty()) {
			view.setSuccessMessageKey(message);
		} else {
			view.setSuccessMessageKey("TODO_BLANK_WARNING");
			MessageInfo mi = new MessageInfo(locale, "TODO_NOT_FOUND",  UIMessageResources.class.getName(), PSUtils.getTmsId("TODO_NOT_FOUND", locale), 2, 0, null, false);
			view.setWarningMessageInfo(mi);
		}

		StringBuffer buffer = new StringBuffer();
		if (!warningList.isEmpty()) {
			Iterator iter = warningList.iterator();
			while (iter.hasNext()) {
				ApprovalTodo approval = (ApprovalTodo)iter.next();
				String requestedFor = (approval.requestedFor() == null)?NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS"):approval.requestedFor();
				buffer.append("<br>");
				buffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", approval.getSubject(), requestedFor));
			}
			view.setWarningMessageInfo(new MessageInfo(locale, "ERROR_ACTIVITIES_NOT_FOUND", UIMessageResources.class.getName(), PSUtils.getTmsId("ERROR_ACTIVITIES_NOT_FOUND", locale), 2, 0, new Object[]{buffer}, false));
		}
		if (!failureList.isEmpty()) {
			// Failures are reported through this listener's message producer, not through the
			// view's message fields.
			view.setMessageProducer(this);
			Iterator it = failureList.iterator();
			while( it.hasNext() ) {
				ITIMUIException e = (ITIMUIException)it.next();
				addMessageInfoForException(e, locale);
			}
		}

		view.addOtherTasks(new String[][] {
				{"VIEW_TODO_LIST", "TODO_VIEW_LIST"}});
		view.set();
	}

}
