package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.view.workflow.NoticePickerView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.List;

/**
 * This TableModelSelectListener sub-class is the table select listener for the
 * notice picker. In order to ensure that the system default notice template
 * cannot be deleted or modified this listener disables the change and delete
 * buttons when the system default entry is selected.
 * 
 * 
 */
public class NoticeTableSelectListener extends TableModelMultiSelectionListener {
	/**
	 * The view supplies the command ids of the change and delete buttons.
	 */
	private NoticePickerView _view;

	/**
	 * @param view the notice picker view owning the buttons
	 * @param pageName
	 * @param commandInfos
	 */
	public NoticeTableSelectListener(NoticePickerView view, String pageName, List commandInfos) {
		super(pageName, commandInfos);
		_view = view;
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
		
		boolean isDefaultSelected = false;
		final Collection selectedObjects = tableModel.getSelectedObjects();
		if (!selectedObjects.isEmpty()) {
			// Only the first selected item is checked.
			NoticeTemplate template = (NoticeTemplate)selectedObjects.iterator().next();
			isDefaultSelected = template.isSystemDefault();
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
				// Only change and delete are disabled; create and create-like stay as the base
				// class set them.
				if (_view.ID_NOTICE_CHANGE.equals(commandName) || _view.ID_NOTICE_DELETE.equals(commandName)) {
					WButton button = (WButton) pageScope.getAttribute(_buttons[i].getCommandName());
					button.setEnabled(false);
				}
			}
		}
	}
}
