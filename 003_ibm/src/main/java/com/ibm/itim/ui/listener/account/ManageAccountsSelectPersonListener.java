package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.person.ManagePeopleAccountsView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * This is the listener for the command of selecting a person to be managed,
 * that is to have their accounts listed.
 * 
 */
public class ManageAccountsSelectPersonListener extends ITIMListener implements
		IResourceListener {

	/** Shows the accounts of the first selected person. */
	public void handleEvent(CommandEvent event, List resourceList) {

		// Only the first selected person is shown; an empty list throws an index error before the
		// try block runs, so no error page is shown for it.
		Person person = (Person) resourceList.get(0);

		try {
			ManagePeopleAccountsView view = new ManagePeopleAccountsView(
					sessionWrapper, event.getTriggerContext().getLocale(),
					person);

			view.set();

			setForward(event, view.getUrl());
		} catch (ITIMUIException e) {

			forwardToErrorPage(event, e);
		}
	}
}
