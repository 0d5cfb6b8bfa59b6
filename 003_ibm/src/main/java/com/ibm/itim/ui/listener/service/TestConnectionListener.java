package com.ibm.itim.ui.listener.service;

import com.ibm.itim.apps.provisioning.ServiceTestResult;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TestConnectionListener extends ITIMListener {
	// copyright
	private static final String copyright = "Exemplar Software Confidential - OCO Source Materials (C) COPYRIGHT Exemplar Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// logger
	private static final Logger logger = Logger.getLogger(TestConnectionListener.class.getPackage().getName());
    
	/** Button was pressed */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		WComponent component = (WComponent) ce.getSource();
		// The service under test is read from the session, not from the event, so it must be
		// stored there before the button fires.
		Service service = (Service) sessionWrapper.getAttribute("service");
		Map customFieldsMap = WidgetFactory.retrieveCustomFields(component);
		List messageInfoList = testConnection(service, customFieldsMap);
		
		Iterator it = messageInfoList.iterator();
		while(it.hasNext()) {
			CustomMessageInfo messageInfo = (CustomMessageInfo) it.next();
			addMessageInfoToCustomForm(messageInfo, component);
		}
	}
	
	/**
	 * Tests connection with the values entered into the customized widgets form
	 * @param service The service to test
	 * @param customFieldsMap A mapping of attribute names to values
	 * @return A list of CustomMessageInfo objects to display to the user
	 */
	private List testConnection(Service service, Map customFieldsMap) {
		ServiceTestResult testResult = null;
		List messageInfoList = new LinkedList();
		
		try {
			// test the connection with the new custom data
			logger.finer("Testing service connection. ");
			Map permissionMap = (Map)sessionWrapper.getAttribute("map.permissions");
			testResult = service.testConnection(customFieldsMap.values(), permissionMap);
			// Any nonzero status counts as failure; the cause is wrapped so the catch below builds
			// the error messages in one place.
			if (testResult.getStatus() != ServiceTestResult.SUCCESS) {
				Throwable cause = testResult.getCauseOfFailure();
				throw new ITIMUIException("TEST_CONNECTION_FAILURE", cause);
			}
			logger.finer("Connection successful.");

			// The success message uses severity 3 (info), while failures use 2 (error).
			messageInfoList.add(new CustomMessageInfo(locale, "TEST_CONNECTION_SUCCESS", UIMessageResources.class.getName(), 
														super.getTmsId("TEST_CONNECTION_SUCCESS"), 3, // info message
														0, null, false));
		} 
		catch (ITIMUIException e) {
			logger.finer("Connection failed: " + e.getMessage());
			messageInfoList.add(new CustomMessageInfo(locale, e.getMessageKey(), UIMessageResources.class.getName(), 
										super.getTmsId(e.getMessageKey()), 2,	// error message
										0, null, false));
			
			// see if a complete MessageInfo is available from the cause
			MessageInfo causeMessageInfo = e.getCauseMessageInfo(locale);

			// The cause message is added only when the wrapped cause supplies a full MessageInfo;
			// otherwise just the generic failure key is shown.
			if(causeMessageInfo != null) {
				// add the cause message
				messageInfoList.add(new CustomMessageInfo(locale, causeMessageInfo.getMsgText(), null, 
											causeMessageInfo.getMsgID(), 2, // error message
											0, null, true));
			}

		}
		
		// Never empty: it holds either one success message, or one or two error messages.
		return messageInfoList;
	}
	
	/**
	 * Helper method for adding a CustomMessageInfo to a custom form
	 * @param messageInfo The message info to add
	 * @param component The component to add it to
	 */
	private void addMessageInfoToCustomForm(CustomMessageInfo messageInfo, WComponent component) {
		int offset = 0;
		
		if(component instanceof WWizard) {
			// Wizards get an offset of 1 when the message is placed on the custom form, so it
			// lands on the right step.
			offset = 1; // wizards are offset by one step
		}
		
		PSUtils.addMessageToCustomForm(messageInfo, component, offset);
	}
}
