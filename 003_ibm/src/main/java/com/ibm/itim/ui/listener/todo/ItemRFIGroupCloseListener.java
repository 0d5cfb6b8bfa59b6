package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.CommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener used for closing the message box associated with the previous item
 * in the RFI group in the view item page.
 * 
 */
public class ItemRFIGroupCloseListener extends ItemGroupCloseListener {

	/**
	 * Close listener for an RFI group; it has no buttons or message box to change.
	 */
	public ItemRFIGroupCloseListener() {}

	/**
	 * Refreshes the todo list and forwards to it.
	 *       
	 */
	public void commandPerformed(CommandEvent ce) {
		// The parent already refreshes and forwards, so the list is refreshed twice.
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
	 * Left empty because an RFI group has no table buttons to disable.
	 */
	protected void disableTableButtons() {
		
	}

	protected void hideMessageBox() {
		
	}

}
