/*
 * Handles the submit and cancel commands of a person profile form. On submit it takes the person
 * stored in the session under "current.person", applies the form's custom field values with the
 * permission map, and forwards to a success page whose other-task links depend on the mode. A
 * recoverable error adds a message without forwarding, and any other failure goes to the error
 * page. On cancel it returns to backUrl after popping the session state, or closes the current
 * task when there is no backUrl.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ChangePersonProfileListener extends ITIMListener {

	private final static String copyright = "Examplesoft Confidential - OCO Source Materials "
		+ "(C) COPYRIGHT Examplesoft Ltd. 2005 "
		+ "The source code for this program is not published or otherwise "
		+ "divested of its trade secrets, irrespective of what has "
		+ "been deposited with the U.S. Copyright Office.";
	
	public static final String COMMAND_SUBMIT = "OK_";
	public static final String COMMAND_CANCEL = "cancel";
	
	/**
	 * Each inner array holds two strings that make up one entry passed to addOtherTasks. This
	 * table is used only when mode is 2.
	 */
	public static final String[][] OTHER_TASKS_FOR_SUBORDINATE =
		new String[][] {
		{ "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST",
		  "VIEW_REQUEST_STATUS"},
		{ "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE",
		  "CHANGE_ANOTHER_SUBORDINATE"},
		};
	
	private Map permissionMap;
	private String successTitle;
	private List portfolioResourceKeys;
	private String[] otherTasksResourceKeys;
	private String successResourceKey;
	private String backUrl;
	private int mode;
	
	public ChangePersonProfileListener(Map permissionMap, String successTitle,
			List portfolioResourceKeys, String[] otherTasksResourceKeys, 
			String successResourceKey, String backUrl, int mode) {
		this.permissionMap = permissionMap;
		this.successTitle = successTitle;
		this.portfolioResourceKeys = portfolioResourceKeys;
		this.otherTasksResourceKeys = otherTasksResourceKeys;
		this.successResourceKey = successResourceKey;
		this.backUrl = backUrl;
		this.mode = mode;
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
	    SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
	    String command = ce.getCommandName();
	    // Command names other than the two constants fall through, and nothing happens for them.
	    if (command.equals(COMMAND_SUBMIT)) {
	    	Person currentPerson = (Person) session.getAttribute("current.person");
	    	// Only the values of this map are passed to update, so its keys serve only for lookup
	    	// inside WidgetFactory.
	    	Map customFields = WidgetFactory.retrieveCustomFields(
	    			(WComponent)ce.getSource());
	    	try {
		    	currentPerson.update(customFields.values(), permissionMap);
		    	
		    	SuccessView view =
		    		new SuccessView(sessionWrapper, request.getLocale(),
		    				"MANAGE_PEOPLE", "CHANGE_PERSON");
		    	view.setSuccessMessageKey(successResourceKey);
		    	view.setSuccessMessageArgs(new String[] { currentPerson.getName() });
		    	// mode 2: changing the profile of a subordinate
		    	if (mode == 2) {
		    		view.addOtherTasks(OTHER_TASKS_FOR_SUBORDINATE);
		    	} else {
		    		view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
		    	}
		    	view.set();
		        super.setForward(ce, view.getUrl());
	    	} catch (ITIMUIRecoverableException e) {
	    		this.addMessageInfoForException(e, locale);
	    	} catch (ITIMUIException e) {
	    		this.forwardToErrorPage(ce, e);
	    	}
	    	
	    }
	    else if (command.equals(COMMAND_CANCEL)) {
	    	// State is popped only when returning to backUrl. Closing the task leaves the session
	    	// state alone.
	    	if (backUrl != null) {
	    		sessionWrapper.popState();
	    		super.setForward(ce, backUrl);
	    	} else
	    		PSUtils.closeCurrentTask(ce);
	    }
	}
}
