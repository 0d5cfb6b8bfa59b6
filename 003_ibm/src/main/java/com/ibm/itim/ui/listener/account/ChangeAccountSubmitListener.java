/*
 * Applies a submitted change-account form to the account held by the ChangeAccountView and then
 * shows that view's success page. Any ITIMUIException from the update or page setup forwards to
 * the error page instead.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.ChangeAccountView;
import com.ibm.itim.ui.view.account.RequestAccountForOtherView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Map;

public class ChangeAccountSubmitListener extends ITIMListener {
	/**
	 * Class constructor.
	 */
	@SuppressWarnings("nls")
	public ChangeAccountSubmitListener(ChangeAccountView view) {
		_view = view;
	}

	@SuppressWarnings("nls")
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		try {
			// The update runs first, so the success view is set up only when the update throws
			// nothing.
			updateAccount((WComponent) ce.getSource());
			SuccessView view = _view.getSuccessView();
			view.set();
			setForward(ce, view.getUrl());
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
		}
	}

	@SuppressWarnings("nls")
	private void updateAccount(WComponent component) throws ITIMUIException {
		Account account = _view.getAccount();
		Map customFieldsMap = WidgetFactory.retrieveCustomFields(component);

		// if the erpassword field is on the form but the password must not
		// be set for this service, ignore the field and keep the old value.
		if (_view.isPasswordFieldOnForm()) {
			RequestAccountForOtherView requestView = new RequestAccountForOtherView(
					sessionWrapper, locale);
			requestView.setPerson(account.getOwner());
			requestView.setService(account.getService());
			requestView.loadPasswordProperties();
			if (!requestView.mustSetPassword()) {
				_view.setPasswordIgnored(true);
				Object oldValue = account.getAttribute("erpassword");
				if (oldValue != null) {
					// If the service does not require a password, the stored value replaces
					// whatever was typed; when none is stored, the entry is removed so no password
					// is sent.
					customFieldsMap.put("erpassword", oldValue);
				} else {
					customFieldsMap.remove("erpassword");
				}
			}
		}

		// Only the map's values are passed, along with the custom form's permission map.
		account.update(customFieldsMap.values(), _view.getCustomFormView()
				.getPermissionMap());
	}

	private ChangeAccountView _view;
}
