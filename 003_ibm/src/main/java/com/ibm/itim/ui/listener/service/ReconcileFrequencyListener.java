package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;

import java.util.logging.Logger;

/**
 * The ReconcileFrequencyListener class is responsible for handling the
 * selection of a Reconcile Options radio button on the Reconcile Accounts form
 * of the Manage Services tab notebook.
 *
 */
public class ReconcileFrequencyListener extends ITIMListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    // Class name for logging purposes.
    private static final Logger logger = Logger.getLogger(
            ReconcileFrequencyListener.class.getPackage().getName());

	/**
	 * -1 matches no selection, so the first call always clears the error box.
	 */
	private int _previousIndex = -1;

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		WRadioButtonGroup radioGroup = (WRadioButtonGroup) ce.getSource();
		AWPage page = radioGroup.getAWPage();

		// If radio button was changed then clear any error messages
		if (radioGroup.getSelectedIndex() != _previousIndex) {
			WMessageBox messageBox = (WMessageBox) page
					.findComponentById("messagebox.reconcile.error");
			messageBox.removeAllMessages();
		}

		// Set fields visible for this radio button selection.
		WComponent daysOfWeekBox = page
				.findComponentById("combobox.days_of_week");
		WComponent daysOfMonthBox = page
				.findComponentById("combobox.days_of_month");
		WComponent timeChooser = page.findComponentById("timechooser");

		int index = radioGroup.getSelectedIndex();
		// Same index order as the frequency list model: daily needs only a time, weekly adds a
		// weekday, monthly adds a day of month, and index 3 hides everything.
		switch (index) {
		case 0:
			daysOfWeekBox.setVisible(false);
			daysOfMonthBox.setVisible(false);
			timeChooser.setVisible(true);
			break;
		case 1:
			daysOfWeekBox.setVisible(true);
			daysOfMonthBox.setVisible(false);
			timeChooser.setVisible(true);
			break;
		case 2:
			daysOfWeekBox.setVisible(false);
			daysOfMonthBox.setVisible(true);
			timeChooser.setVisible(true);
			break;
		case 3:
			daysOfWeekBox.setVisible(false);
			daysOfMonthBox.setVisible(false);
			timeChooser.setVisible(false);
			break;
		}

		// Set previous index for next call to this listener.
		_previousIndex = radioGroup.getSelectedIndex();
	}

}
