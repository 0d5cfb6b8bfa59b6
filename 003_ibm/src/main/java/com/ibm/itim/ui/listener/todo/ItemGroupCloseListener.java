package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener used for closing the message box associated with the previous item
 * in the group in the view item page.
 * 
 */
public abstract class ItemGroupCloseListener extends ITIMListener {

	public ItemGroupCloseListener() {
		super();
	}

	/**
	 * Disables the item buttons, hides the message box and returns to the
	 * refreshed todo list.
	 *       
	 */
	public void commandPerformed(CommandEvent ce) {
		// The buttons are disabled and the box hidden before the refresh, so a refresh failure
		// still leaves them changed.
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
		try {
			disableTableButtons();
			hideMessageBox();
			ViewListRefreshListener.refreshTodoList(request);
			super.setForward(ce, "/jsp/todo/view_list.jsp");
		} catch (ITIMUIException e) {
			super.forwardToErrorPage(ce, e);
		}
	}

	/**
	 * Implementations must allow for the page scope being absent.
	 */
	protected abstract void disableTableButtons();

	protected abstract void hideMessageBox();

}
