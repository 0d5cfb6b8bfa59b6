package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WActivityListenerHelper;
import com.ibm.itim.ui.view.workflow.MailActivityView;
import com.ibm.itim.ui.view.workflow.MailTemplateView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/** @see ITIMListener */
public class WMActionsListener extends ITIMListener {

	/* Logger */
	private static Logger log = Logger.getLogger(WMActionsListener.class.getPackage().getName());

	private SessionWrapper wrapper;
	private WActivityListenerHelper helper;

	/**
	 * Constructor of WMActionsListener
	 * 
	 * @param wrapper an instance of SessionWrapper
	 */
	public WMActionsListener(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		this.helper = new WActivityListenerHelper(wrapper);
	}

	/**
	 * Main entry point for page-specific AWCommandListeners. It is called with the command event
	 * whenever an event happens on the associated page.
	 * 
	 * @see ITIMListener#commandPerformed(CommandEvent)
	 * @param ce command event
	 */
	public void commandPerformed(CommandEvent ce) {
		/* general pre-processing */
		super.commandPerformed(ce);

		try {
			safeCommandPerformed(ce);
		} catch (ITIMUIException e) {
			log.log(Level.SEVERE, "WMActionsListener internal error", e);
			addMessageInfoForException(e, this.locale);
		}
	}

	public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
		/* get associated views from session */
		MailTemplateView mailTemplateView = (MailTemplateView) this.wrapper
				.getAttribute("view_workflow_mailtemplate_session_id");
		MailActivityView activityView = (MailActivityView) this.wrapper
				.getAttribute("view_workflow_activity_session_id");

		/* get the command name and do the action accordingly */
		String action = ce.getCommandName();

		// Any other command, not only Cancel, falls to the else branch and discards the edit.
		if ("OK_id_workflow_mailtemplate_ok".equals(action)) {
			/* Ok button */

			/* refresh mail template representation */
			MailTemplate mailTemplate = this.helper.getRefreshedMailTemplate(mailTemplateView);

			// Status 0 chooses the template for the activity without saving it; any other status
			// saves the template itself.
			if (mailTemplateView.getStatus() == MailTemplateView.DRAFT) {
				/* select mail template */
				this.helper.selectMailTemplate(mailTemplate, activityView, ce.getTriggerContext());
			} else {
				mailTemplate.save();
			}

			/* unset mail template view */
			mailTemplateView.unset();

			/* forward browser */
			setForward(ce, "/jsp/workflow/activity.jsp");
		} else {
			/* Cancel button */

			/* unset mail template view */
			mailTemplateView.unset();

			/* forward browser */
			setForward(ce, "/jsp/workflow/activity.jsp");
		}
	}

}
