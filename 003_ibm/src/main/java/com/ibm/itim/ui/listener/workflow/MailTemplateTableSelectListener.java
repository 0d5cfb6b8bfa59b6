package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.List;

/**
 * This TableModelSelectListener sub-class is a custom implementation of the Table
 * select listener for ITIM/SCIM. In order to ensure that the default Mail Template
 * cannot be deleted or modified this listener disables those buttons when the Default
 * entry is selected.
 * 
 * 
 */
public class MailTemplateTableSelectListener extends TableModelMultiSelectionListener {

	public MailTemplateTableSelectListener(String pageName, List commandInfos) {
		super(pageName, commandInfos);
	}

	/* (non-Javadoc)
	 * @see com.ibm.psw.wcl.core.ExtendedListSelectionListener#valueChanged(com.ibm.psw.wcl.core.ExtendedListSelectionEvent)
	 */
	public void valueChanged(ExtendedListSelectionEvent e) {
		// Call the default logic for enabling/disabling buttons.
		super.valueChanged(e);
		
		// The event source is assumed to be the table model; any other source makes this cast
		// throw.
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) e.getSource();
		
		// With no selection the flag stays false, so the default buttons set by the base class are
		// left as they are.
		boolean isDefaultSelected = false;
		final Collection selectedObjects = tableModel.getSelectedObjects();
		if (!selectedObjects.isEmpty()) {
			// Only the first selected item is checked.
			MailTemplate mail = (MailTemplate)selectedObjects.iterator().next();
			isDefaultSelected = mail.isDefault();
		}
		
		final AContext context = e.getContext();
		// Without a context the session wrapper cannot be reached, so the buttons are left as the
		// base class set them.
		if (isDefaultSelected && context != null) {
			SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(context);
			// The page scope is stored in the session under the page name, and the buttons are
			// stored in it under their command names.
			ICustomScope pageScope = (ICustomScope) wrapper.getAttribute(_pageName);
			
			for (int i = 0; i < _buttons.length; i++) {
				String commandName = _buttons[i].getCommandName();
				// Only these two commands are disabled; all other buttons keep the state chosen by
				// the base class.
				if ("id_workflow_activity_mail_template_change".equals(commandName) || "id_workflow_activity_mail_template_delete".equals(commandName)) {
					WButton button = (WButton) pageScope.getAttribute(_buttons[i].getCommandName());
					button.setEnabled(false);
				}
			}
		}
	}
}
