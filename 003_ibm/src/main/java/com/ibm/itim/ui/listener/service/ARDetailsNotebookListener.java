/*
 * Warns when the adoption rule notebook switches to its services page while the services table is
 * empty. The constructor builds a single warning message with the id "id.adopt.rule.detail.mbox3"
 * and keeps the table model it is given. On every notebook command the apply message box is
 * emptied first. The warning is then added if the current page index is 2 and the table has no
 * rows, and removed when any other page is shown. The same message object is reused, so
 * removeMessageInfo can match the one added earlier.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Locale;

/**
 * This listener does some manual validation on the notebook: it warns when the
 * services page is shown while no service is selected.
 */
public class ARDetailsNotebookListener extends ITIMListener {

	/**
	 * Held by reference, so rows added or removed elsewhere are seen on the next page switch.
	 */
	private ItimExtendedTableModel tableModel;
	private CustomMessageInfo messageInfo;

	public ARDetailsNotebookListener(ItimExtendedTableModel tableModel, Locale locale) {
		super(locale);
		this.tableModel = tableModel;
		this.messageInfo = new CustomMessageInfo(locale,
				"WARN_ADOPT_RULE_NO_SERVICE_SELECTED",
				(uiMessageResourcesClass==null?(uiMessageResourcesClass=loadClass("com.ibm.itim.ui.resources.UIMessageResources")):uiMessageResourcesClass).getName(),
				super.getTmsId("WARN_ADOPT_RULE_NO_SERVICE_SELECTED"),
				2, 0, null,
				false);
		messageInfo.setId("id.adopt.rule.detail.mbox3");
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		WMessageBox messageBox = this.getMessageBox("id.adopt.rule.detail.apply.mbox");
		// Runs on every page switch, so messages in the apply box never carry over to another
		// notebook page.
		messageBox.removeAllMessages();
		WNotebook notebook = (WNotebook) ce.getSource();
		int currentIndex = notebook.getCurrentPageIndex();
		// page index 2 is the services page
		if (currentIndex == 2) {
			// On the services page with a non-empty table nothing is removed, so a warning added
			// earlier stays until another page is shown.
			if (tableModel.isEmpty()) {
				this.addMessageInfo(this.messageInfo);
			}
		} else {
			this.removeMessageInfo(messageInfo);		
		}	
	}
	static Class uiMessageResourcesClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
