/*
 * Finishes a group deletion once the user confirms it. The group list stored in the session by the
 * delete listener is deleted one group at a time. Then setupSuccessPage builds the summary and
 * related-task links, and the command forwards to the success page. If any delete throws, control
 * goes to the error page and no success page is built.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class GroupDeleteConfirmYesListener extends ITIMListener {

	private static final String copyright = "Confidential - Restricted Materials (C) COPYRIGHT Sample Vendor 2005 "
			+ "The source code for this program is not published or otherwise divested "
			+ "of its trade secrets, irrespective of what has been deposited with the "
			+ "U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger(GroupDeleteConfirmYesListener.class.getPackage().getName());

	/**
	 * Cached on the first command and reused by every later call on this listener instance.
	 */
	private SessionWrapper session = null;
	
	/**
	 * Delete the selected groups
	 * @param ce
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed( ce);
	    HttpServletRequest request = this.getRequest(ce);
	    if (session==null) session = SessionWrapperUtils.getSessionWrapper(request);
	    // The filter delete listener stores this list under the same key before the confirmation
	    // page is shown, so this command depends on that step having run.
	    List groupsToDelete = (List)(session.getAttribute("group.delete.list"));
		try {
			// Groups are deleted in list order. If one fails, those before it stay deleted and the
			// rest are not tried.
			for (Iterator iter = groupsToDelete.iterator(); iter.hasNext();) {
				Group group = (Group)(iter.next());
				group.delete();
			}

			setupSuccessPage(request, groupsToDelete);
			super.setForward( ce, "/jsp/common/success.jsp");
			
		} catch(ITIMUIException e) { //	Group delete error
			forwardToErrorPage( ce, e);
			return;
		}
	}
	
	/**
	 * Setup the success page including the groups deleted, related tasks, and components
	 * @param request
	 * @param groupsToDelete
	 */
	private void setupSuccessPage(HttpServletRequest request, List groupsToDelete) {
		StringBuffer buffer = new StringBuffer();
		// Up to ten groups are named one by one, each escaped and bolded on its own line. With,
		// say, 11 groups, only the count "11" is passed to the larger message.
		if (groupsToDelete.size() <= 10) {
			// Summary
			buffer.append(JspUtils.getText( request, "GROUP_DELETE_SUCCESS"));
			
			for (Iterator iter = groupsToDelete.iterator(); iter.hasNext();) {
				buffer.append("<br>");
				String groupName = ((Group)(iter.next())).getName();
				buffer.append("<b>").append(NLSUtils.escapeCharacters(groupName)).append("</b>");
			}
		} else {
			//	Too many group, just list the number of groups deleted
			buffer.append(JspUtils.getText(request, "GROUP_DELETE_SUCCESS_BIG", String.valueOf(groupsToDelete.size())));
		}
		
		// Related tasks
		Vector taskIds = new Vector();
		taskIds.add("SET_SYSTEM_SECURITY-DELETE_GROUP");
		taskIds.add("SET_SYSTEM_SECURITY-DELETE_ACCESS_CONTROL");

		// The two description codes pair by position with the two task ids added above.
		TaskUtils.setupSuccessPage( 
				this.sessionWrapper, 
				request.getLocale(), 
				JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "SET_SYSTEM_SECURITY"), JspUtils.getPortfolio(request, "DELETE_GROUP"), JspUtils.getTitle(request, "SUCCESS")), // title
				buffer.toString(), //summary
				new RelatedTasksListener(taskIds), //related tasks
				"listener.group.create.success.related.tasks", // related tasks name
				new String[]{"GROUP_DELETE_MORE","GROUP_DELETE_AC"} //related tasks description codes
		);
	}

}
