package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Collection;
import java.util.Iterator;

/**
 * This class serves as a controller for the Design Workflow > Mail activity
 */
public class MailActivityView extends ActivityView {

	/**
	 * Constructor. 
	 * 
	 * @param wrapper session wrapper
	 * @param wfName workflow name
	 * @param wfMode workflow mode: create or modify
	 */
	public MailActivityView(SessionWrapper wrapper, String wfName, int wfMode) {
		super(wrapper, wfName, wfMode);
		type = ActivityDefinition.MAIL_ACTIVITY_DEFINITION;
		title = JspUtils.getArrowed( locale, halfTitle, JspUtils.getTitle( locale, "WFT_MAIL_ACTIVITY" ) );
	}
					
	public String getDescriptionKey() {
                // The details view must already be stored in the session under this key; if it is
                // missing, the cast passes null and the next call throws.
                Object obj = wrapper.getAttribute( "view_workflow_details_session_id" );
                WorkflowDetailsView detailsView = (WorkflowDetailsView)obj;
                
                
              boolean isGlobalWorkflow = detailsView.getWorkflowDefinition().isGlobal();
              
              // A global workflow takes precedence over create and modify, so the name check below
              // is never reached for it.
              if (isGlobalWorkflow){
            	  //global
            	  return "WFI_WO_ACTIVITY_GLOBAL";
              } 
                
		// A null or blank workflow name means the workflow is being created; any other name means
		// an existing one is being changed.
		if (wfName == null || wfName.trim().length() == 0) {
			//create mode
			return "WFI_WO_ACTIVITY";
		} else {
			//modify mode
			return "WFI_WO_ACTIVITY_CHANGE";
		}	
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.workflow.ActivityView#getParticipantComboLabelKey()
	 */
	public String getParticipantComboLabelKey() {
		return "WFL_WO_RECIPIENT";
	}
	
	/**
	 * Checks if the specified command is enabled for the results table.
	 * 
	 * @param	commandInfo		Command info for command to check
	 * @return	<b>String</b>	"true" if the command has not been disabled, "false" otherwise
	 */
	public String iisResultsTableCommandInfoEnabled(CommandInfo commandInfo) {		
		boolean buttonsEnabled = false;
		
		// Any selected row enables the command, whatever its enable mode.
		int[] selRows = mailTemplateTableModel.getSelectedRows();	
		if (selRows != null && selRows.length > 0) {
			buttonsEnabled = true;
		}

		// Enable mode 0 is always enabled, even with nothing selected.
		switch (commandInfo.getEnableMode()) {			
			// Primary command
			case CommandInfo.MODE_ENABLE_ALWAYS:
				buttonsEnabled = true;
				break;
		}
		
		return String.valueOf(buttonsEnabled);
	}
	
	/**
	 * Checks if the specified command is enabled for the results table.
	 * 
	 * @param	commandInfo		Command info for command to check
	 * @return	<b>String</b>	"true" if the command has not been disabled, "false" otherwise
	 */
	public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo) {		
		boolean buttonsEnabled = false;
		
		//determine if the selected tempalte is default
		boolean isDefault = false;
		// Only the first selected template decides the default check; with no row selected, no
		// template counts as default.
		if (mailTemplateTableModel.isEmpty() == false) {
			Collection selObjs	= mailTemplateTableModel.getSelectedObjects();
			Iterator iterator = selObjs.iterator();
			if (iterator.hasNext()) {
				MailTemplate mailTemplate = (MailTemplate)iterator.next();
				isDefault = mailTemplate.isDefault();
			}
		}
		
		boolean invisibleCommand = false;	 //component is not visible
		// Only the change and delete commands are held back for a default template; every other
		// command is enabled once the table has rows.
		invisibleCommand = "id_workflow_activity_mail_template_change".equals(commandInfo.getCommandName()) ||
		"id_workflow_activity_mail_template_delete".equals(commandInfo.getCommandName());
		
		switch (commandInfo.getEnableMode()) {			
			// Primary command
			case CommandInfo.MODE_ENABLE_ALWAYS:
				buttonsEnabled = true;
				break;
		}
		
		//do not allow CHANGE/DELETE buttons on the table if the default template is selected (disabled)		
		if ((!invisibleCommand || isDefault == false) && !mailTemplateTableModel.isEmpty()) {
			buttonsEnabled = true;		
		}
				
		return String.valueOf(buttonsEnabled);
	}

}
