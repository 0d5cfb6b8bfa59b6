package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.logging.Logger;

public class DelegateStopListener extends ITIMListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials " + "(C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of "
			+ "its trade secrets, irrespective of what has been deposited with the U.S. "
			+ "Copyright Office.";

	private static Logger logger = Logger.getLogger(DelegateStopListener.class.getName());

	public DelegateStopListener() {
		super();
	}

	public DelegateStopListener(AbstractITIMManagerFactory modelFactory) {
		super(modelFactory);
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		TriggerContext tc = ce.getTriggerContext();
		// The person must already be in the session and must be a Person; a missing entry fails at
		// the stopDelegating call.
		Person currentPerson = (Person) sessionWrapper
				.getAttribute("todo.current.person");
		try {
			currentPerson.stopDelegating();
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
			// The early return keeps the old delegate message and leaves the button enabled.
			return;
		}
		// Remove the message from the session.
		sessionWrapper.removeAttribute("delegate.current.message");

		// The DELEGATE_STOP text is looked up in UIMessageResources for the request locale,
		// together with its TMS id.
		CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
				"DELEGATE_STOP", UIMessageResources.class.getName(), super
						.getTmsId("DELEGATE_STOP"),
				3, 0, null, false);
		messageInfo.setId("messagebox.delegate");
		addMessageInfo(messageInfo);
		((WButton) ce.getSource()).setEnabled(false);
		// The page is shown again with the new message and the button disabled.
		super.setForward(ce, "/jsp/todo/delegate.jsp");
	}

}
