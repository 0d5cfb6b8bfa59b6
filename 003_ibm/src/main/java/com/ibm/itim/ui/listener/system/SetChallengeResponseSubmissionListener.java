/*
 * Handles the submit of the challenge/response settings form: commandPerformed reads the enabled
 * checkbox and the challenge count, then saveSettings applies them to the settings object held in
 * the session and persists it. The mode comes from the selection in the modes list model in the
 * session. For admin-defined mode, saveChallenges copies the questions from the challenges table
 * model in the session. A null result from saveSettings means no success forward, so the form
 * stays up with its message. On success, setupSuccessPage and getSettingsDescription build a
 * success view with an HTML summary, and its URL becomes the forward.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.ChallengeResponseSettings;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Event handler for changes in the challenge/response settings page.
 */
public class SetChallengeResponseSubmissionListener 
extends ITIMListener {
	
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	private static final Logger logger = Logger.getLogger(SetChallengeResponseSubmissionListener.class.getPackage().getName());
	
	public void commandPerformed(CommandEvent ce) {
		
		super.commandPerformed(ce);
		// Widgets are looked up by id in the form that contains the component that fired the
		// event.
		WForm form = AWInputComponent.findParentWForm((WComponent)ce.getSource());
		
		// Get relevant widget information
		WCheckBox enabledBox = (WCheckBox)form.findComponentById("checkbox.enabled");
		boolean enabled = enabledBox.isChecked();
		WTextEntry textEntry = (WTextEntry)form.findComponentById("textentry.num_challenges");
		// Stays 0 when the box is unchecked; saveSettings then never calls setNumberOfChallenges,
		// so the stored count is left as it was.
		int numChallenges = 0;
		if (enabled) {
			try {
				// Trimming lets " 4 " parse as 4, while empty or non-digit text throws and takes
				// the error branch.
				numChallenges = Integer.parseInt(textEntry.getText().trim());
			} catch (NumberFormatException e) {
				// Leave the page in place so the count can be corrected; nothing is saved.
				addMessageInfo(PSUtils.createTMSErrorMessage("FIELD_NOT_NUMERIC", locale));
				return;
			}
		}
		
		// Remains null after an ITIMUIException, when the error page has already been set, or when
		// too few challenges are defined; the null check below then skips the success forward.
		ChallengeResponseSettings settings = null;
		try {
			settings = saveSettings(enabledBox.isChecked(), numChallenges);
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
		}
		
		if (settings != null) {
			String successUrl = setupSuccessPage(settings);
			setForward(ce, successUrl);
		}
			
	}
	
	
	/**
	 * Works on the settings object from the session, changing it in place, and calls update only
	 * when nothing rejected the input; returns null when admin-defined mode lacks enough
	 * questions.
	 */
	private ChallengeResponseSettings saveSettings(boolean enabled, int numChallenges)
	throws ITIMUIException {
		
		ChallengeResponseSettings settings = (ChallengeResponseSettings)sessionWrapper.getAttribute("challenge_response_settings");
		settings.setEnabled(enabled);
		if (enabled) {
			settings.setNumberOfChallenges(numChallenges);
			DefaultExtendedListModel modesListModel = (DefaultExtendedListModel)sessionWrapper.getAttribute("listmodel.modes");
			// The first selected index decides the mode: index 0 stores mode 1, and any other
			// index stores mode 0.
			int mode = modesListModel.getMinSelectionIndex();
			// settings mode: 1 = user defined, 0 = admin defined
			if (mode == 0) {
				settings.setMode(1);
			} else {
				settings.setMode(0);
				if (!saveChallenges(settings, numChallenges)) {
					addMessageInfo(PSUtils.createTMSErrorMessage("TOO_FEW_CHALLENGES_DEFINED", locale));
					settings = null;
				}
			}
		}
		if (settings != null) {
			settings.update();
		}
		
		return settings;
		
	}
	
	
	/**
	 * Returns true only when the table has at least numChallenges rows, and then stores column 0
	 * of every row. With 5 rows and 3 required, all 5 questions are stored; with 2 rows and 3
	 * required it returns false and sets nothing.
	 */
	private boolean saveChallenges(ChallengeResponseSettings settings, int numChallenges) {
		
		boolean challengesSaved = false;
		
		DefaultExtendedTableModel challengesTableModel = (DefaultExtendedTableModel)sessionWrapper.getAttribute("tablemodel.challenges");
		int rowCount = challengesTableModel.getRowCount();
		if (rowCount >= numChallenges) {
			List questionList = new ArrayList();
			for (int i = 0; i < rowCount; i++) {
				questionList.add(challengesTableModel.getValueAt(i, 0));
			}
			settings.setChallengeQuestions(questionList);
			challengesSaved = true;
		} else {
			logger.finest("Not enough challenges defined.");
		}
		
		return challengesSaved;
		
	}
	
	
	/**
	 * The returned URL is the forward target in commandPerformed; the description fills the single
	 * argument of the success message.
	 */
	private String setupSuccessPage(ChallengeResponseSettings settings) { 
		
		SuccessView view = new SuccessView(sessionWrapper, locale, "CONFIGURE_SYSTEM", "SET_CHALLENGE_RESPONSE");
		view.setSuccessMessageKey("SET_CHALLENGE_RESPONSE");
		view.setSuccessMessageArgs(new String[] {getSettingsDescription(settings)});
		view.set();
		
		return view.getUrl();
		
	}
	
	
	/**
	 * Returns an HTML list: one item when disabled; when enabled, it adds items for mode and
	 * count. For example, mode 0 with 3 challenges gives enabled, admin-defined and 3.
	 */
	private String getSettingsDescription(ChallengeResponseSettings settings) {
		
		StringBuffer settingsBuf = new StringBuffer();
		settingsBuf.append("<br><ul>" + "<li>");
		settingsBuf.append(NLSUtils.getText(locale, settings.isEnabled() ? "CHALLENGE_RESPONSE_ENABLED" : "CHALLENGE_RESPONSE_DISABLED"));
		settingsBuf.append("</li>");
		if(settings.isEnabled()) {
			String modeText = null;
			if (settings.getMode() == 0) {
				modeText = NLSUtils.getText(locale, "ADMIN_DEFINED");
			} else {
				modeText = NLSUtils.getText(locale, "USER_DEFINED");
			}
			settingsBuf.append("<li>");
			settingsBuf.append(NLSUtils.getLocalizedString(locale, UITextResources.class.getName(), "MODE_COLON", modeText));
			settingsBuf.append("</li>" + "<li>");
			settingsBuf.append(NLSUtils.getLocalizedString(locale, UITextResources.class.getName(), "NUMBER_OF_CHALLENGES_COLON", String.valueOf(settings.getNumberOfChallenges())));
			settingsBuf.append("</li>");
		}
		settingsBuf.append("</ul>");
		
		return settingsBuf.toString();
		
	}
	
}
