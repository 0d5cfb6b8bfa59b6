package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener used for closing the message box associated with the previous item
 * in the workOrder group in the view item page.
 * 
 */
public class ItemWorkOrderGroupCloseListener extends ItemGroupCloseListener {

	/**
	 * The empty constructor calls the superclass no-argument constructor implicitly.
	 */
	public ItemWorkOrderGroupCloseListener() {}

	/**
	 * Refreshes the todo list and forwards to it.
	 *       
	 */
	public void commandPerformed(CommandEvent ce) {
		// The hooks below are run inside this call, before the refresh on the next lines.
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
		try {
			ViewListRefreshListener.refreshTodoList(request);
			super.setForward(ce, "/jsp/todo/view_list.jsp");
		} catch (ITIMUIException e) {
			super.forwardToErrorPage(ce, e);
		}
	}

	/**
	 * The success, warning and failure buttons are all disabled together. A missing scope leaves
	 * them all unchanged.
	 */
	protected void disableTableButtons() {
		ICustomScope pageScope = (ICustomScope) sessionWrapper
				.getAttribute("page.todo.workorder.group");
		// Only the scope is checked for null; each named button is expected to be present once it
		// exists.
		if (pageScope != null) {
			WButton success = (WButton) pageScope
					.getAttribute("button.workorder.success");
			success.setEnabled(false);
			WButton warning = (WButton) pageScope
					.getAttribute("button.workorder.warning");
			warning.setEnabled(false);
			WButton failure = (WButton) pageScope
					.getAttribute("button.workorder.failure");
			failure.setEnabled(false);
		}
	}

	/**
	 * Hides the work order success message box, but only when the page scope exists.
	 */
	protected void hideMessageBox() {
		ICustomScope pageScope = (ICustomScope) sessionWrapper
				.getAttribute("page.todo.workorder.group");
		if (pageScope != null) {
			WMessageBox msgBox = (WMessageBox) pageScope
					.getAttribute("messagebox.todo.success");
			msgBox.setVisible(false);
		}
	}

}
