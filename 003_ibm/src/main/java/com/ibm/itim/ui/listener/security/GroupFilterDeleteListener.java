package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * First step of group deletion: saves the selection and shows a confirmation page whose DELETE
 * button runs GroupDeleteConfirmYesListener.
 */
public class GroupFilterDeleteListener extends FilterCommandListener {


	private static final String copyright = "Confidential - Restricted Materials (C) COPYRIGHT Sample Vendor 2005 "
			+ "The source code for this program is not published or otherwise divested "
			+ "of its trade secrets, irrespective of what has been deposited with the "
			+ "U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(GroupFilterDeleteListener.class.getName());
	
	/**
	 * Ask for confirmation before deleting the selected groups
	 * @param ce
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		
		//	session data
		TriggerContext tc = ce.getTriggerContext();
		HttpServletRequest request = (HttpServletRequest)tc.getRequest();
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
		
		//	Selected group
		List groupsToDelete = getSelectedResultsList(session);
		// GroupDeleteConfirmYesListener reads this key, so the name must match there.
		session.setAttribute("group.delete.list", groupsToDelete);
		// Cleared so that a confirmation page name left from an earlier flow is not reused.
		session.removeAttribute("pagename.confirm");

		// Setup confirmation page
		String url = setupConfirmPage( groupsToDelete);
		
		//	Go to confirm page
		super.setForward( ce, url);
	}
	
	/**
	 * Setup the confirmation page
	 * @param groupsToDelete
	 */
	private String setupConfirmPage(List groupsToDelete) {
		//	Setup value map (list of group name)
		List groupNameList = new LinkedList();
		for (Iterator iterator = groupsToDelete.iterator(); iterator.hasNext();) {
			groupNameList.add(((Group)iterator.next()).getName());
		}
		//	Map button with interface listener
		LinkedHashMap buttonMap = new LinkedHashMap();
		// A LinkedHashMap keeps insertion order, so the buttons appear DELETE first and then
		// CANCEL.
		buttonMap.put("DELETE", new GroupDeleteConfirmYesListener());
		buttonMap.put("CANCEL", new GroupDeleteConfirmNoListener());
		
		// Create confirmation view
		ConfirmationView view = new ConfirmationView(
				this.sessionWrapper,
				this.locale,
				"SET_SYSTEM_SECURITY",
				"DELETE_GROUP",
				buttonMap
		);
		// Add list with custom message to the confirm view, with singular and plural message key
		view.setListAsMessageArg( groupNameList, "DELETE_GROUP_ITEMS", "DELETE_GROUP_NUMBER");
		
		// Any previous confirmation page content is cleared before the new one is set.
		view.clearPage();
		view.set();
		return view.getUrl();
	}
	
}
