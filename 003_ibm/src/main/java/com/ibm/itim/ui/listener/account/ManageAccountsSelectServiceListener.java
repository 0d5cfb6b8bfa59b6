package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.ManageServicesAccountsView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * This is the listener for the command of selecting a service to be managed,
 * that is to have their accounts listed.
 * 
 */
public class ManageAccountsSelectServiceListener extends ITIMListener implements
		IResourceListener {

	/**
	 * Gets the selected services and passes them to
	 * {@link #handleEvent(CommandEvent, List)}.
	 * 
	 * @param ce
	 *            the command event
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		FilterCommandListener fcl = FilterCommandListener.getInstance();

		// The selection is read from the filter results stored in the session.
		List selectedServiceList = fcl.getSelectedResultsList(sessionWrapper);

		handleEvent(ce, selectedServiceList);
	}

	public void handleEvent(CommandEvent event, List resourceList) {
		// Only the first selected service is used; an empty list fails here, outside the catch.
		Service service = (Service) resourceList.get(0);

		try {
			ManageServicesAccountsView view = new ManageServicesAccountsView(
					sessionWrapper, event.getTriggerContext().getLocale(),
					service);

			// Final setup must finish before set() stores the view for display.
			view.doFinalSetup();
			view.set();

			setForward(event, view.getUrl());
		} catch (ITIMUIException e) {

			forwardToErrorPage(event, e);
		}
	}
}
