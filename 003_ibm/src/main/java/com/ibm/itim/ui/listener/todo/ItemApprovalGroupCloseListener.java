package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import javax.servlet.http.HttpServletRequest;

public class ItemApprovalGroupCloseListener extends ItemGroupCloseListener {

	public void commandPerformed(CommandEvent ce) {
		// The parent call disables the approve and reject buttons and hides the success message
		// box through the hooks below.
		super.commandPerformed(ce);
		// We are done, prepare the next page
		HttpServletRequest request = getRequest(ce);
		try {
			ViewListRefreshListener.refreshTodoList(request);
			super.setForward(ce, "/jsp/todo/view_list.jsp");
		} catch (ITIMUIException e) {
			super.forwardToErrorPage(ce, e);
		}

	}

	protected void disableTableButtons() {
		ICustomScope pageScope = (ICustomScope) sessionWrapper
				.getAttribute("page.todo.approve");
		// Only the scope is null-checked; once it exists, both buttons are expected to be in it.
		if (pageScope != null) {
			WButton approve = (WButton) pageScope
					.getAttribute("button.approval.approve");
			approve.setEnabled(false);
			WButton reject = (WButton) pageScope
					.getAttribute("button.approval.reject");
			reject.setEnabled(false);
		}
	}

	protected void hideMessageBox() {
		ICustomScope pageScope = (ICustomScope) sessionWrapper
				.getAttribute("page.todo.approve");
		// The message box is hidden only when the approval page scope exists.
		if (pageScope != null) {
			WMessageBox msgBox = (WMessageBox) pageScope
					.getAttribute("messagebox.todo.success");
			msgBox.setVisible(false);
		}
	}
}
