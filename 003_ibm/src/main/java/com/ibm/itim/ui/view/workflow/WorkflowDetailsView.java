/*
 * Holds the state behind a tabbed workflow-definition details page with General, Services and
 * Activities tabs. The constructor localizes the tab titles, sets up the column headers of a
 * services table and an activities table, and fills a three-entry activity-type combo. It also
 * builds the command buttons and hyperlink cells for each table. setWorkflowDefinition keeps the
 * given definition as the original and hands the page a clone to edit; the edits reach the
 * original only through synchOriginalWorkflowDefinition. set() publishes the models, listeners,
 * validator, cells and the view itself into the session wrapper under the ID constants, and
 * unset() clears those same keys. The getters give the page the IDs and resource keys, so it finds
 * each object under the name set() stored it.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.NotebookMBoxCleanerListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.listener.workflow.WDActionsListener;
import com.ibm.itim.ui.listener.workflow.WDActivitiesListener;
import com.ibm.itim.ui.listener.workflow.WDServicesListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;

public class WorkflowDetailsView {

    // Constants

    public static final int DRAFT = 0;

    /**
     * Type value that switches the description getters to the WFI_ keys and makes set() and
     * unset() handle the description-argument attributes.
     */
    public static final int LIVE = 1;
    
    /**
     * Handed to ServiceDetailsLinkListener together with the service-details title when the
     * services link cell is built.
     */
    public static final String URL = "/jsp/workflow/workflow_details.jsp";

    /**
     * Key under which set() stores this whole view and unset() removes it.
     */
    public static final String SESSION_ID = "view_workflow_details_session_id";

    // Page IDs

    public static final String ID_WORKFLOW_DETAILS_PAGENAME = "id_workflow_details_pagename";

    public static final String ID_WORKFLOW_DETAILS_MBOX = "id_workflow_details_mbox";

    public static final String ID_WORKFLOW_DETAILS_OK = "OK_id_workflow_details_ok";

    /**
     * set() stores the same actionsListener under the OK, Apply and Cancel listener IDs, so one
     * listener instance serves all three buttons.
     */
    public static final String ID_WORKFLOW_DETAILS_OK_LISTENER = "id_workflow_details_ok_listener";

    public static final String ID_WORKFLOW_DETAILS_APPLY = "OK_id_workflow_details_apply";

    public static final String ID_WORKFLOW_DETAILS_APPLY_LISTENER = "id_workflow_details_apply_listener";

    public static final String ID_WORKFLOW_DETAILS_CANCEL = "id_workflow_details_cancel";

    public static final String ID_WORKFLOW_DETAILS_CANCEL_LISTENER = "id_workflow_details_cancel_listener";

    /**
     * Key for mboxCleanerListener in the session wrapper.
     */
    public static final String ID_WORKFLOW_DETAILS_MBOX_CLEANER = "id_workflow_details_mbox_cleaner";

    /**
     * Key for requiredValidator in the session wrapper.
     */
    public static final String ID_WORKFLOW_DETAILS_REQUIRED_VALIDATOR = "id_workflow_details_required_validator";

    public static final String ID_WORKFLOW_DETAILS_GENERAL_MBOX = "id_workflow_details_general_mbox";

    public static final String ID_WORKFLOW_DETAILS_GENERAL_NAME = "id_workflow_details_general_name";

    public static final String ID_WORKFLOW_DETAILS_GENERAL_DESCRIPTION = "id_workflow_details_general_description";

    /**
     * Only LIVE views store anything here: a one-element array holding the edited definition's
     * name.
     */
    public static final String ID_WORKFLOW_DETAILS_GENERAL_DESCRIPTION_ARGS = "id_workflow_details_general_description_args";

    public static final String ID_WORKFLOW_DETAILS_SERVICES_MBOX = "id_workflow_details_services_mbox";

    /**
     * Used as both the name and the listener ID of the Add command, so set() stores the services
     * listener under this key.
     */
    public static final String ID_WORKFLOW_DETAILS_SERVICES_ADD = "id_workflow_details_services_add";

    public static final String ID_WORKFLOW_DETAILS_SERVICES_REMOVE = "id_workflow_details_services_remove";

    /**
     * Listener key of the Remove command, which maps to the same services listener as Add.
     */
    public static final String ID_WORKFLOW_DETAILS_SERVICES_REMOVE_LISTENER = "id_workflow_details_services_remove_listener";

    public static final String ID_WORKFLOW_DETAILS_SERVICES_DESCRIPTION_ARGS = "id_workflow_details_services_description_args";

    public static final String ID_WORKFLOW_DETAILS_SERVICES_TABLE_MODEL = "id_workflow_details_service_table_model";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_CHANGE = "id_workflow_details_activities_change";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_DELETE = "id_workflow_details_activities_delete";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEUP = "id_workflow_details_activities_moveup";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEDOWN = "id_workflow_details_activities_movedown";

    /**
     * This key and the three listener keys below it all map to activitiesActionsListener when
     * set() runs.
     */
    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_CHANGE_LISTENER = "id_workflow_details_activities_change_listener";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_DELETE_LISTENER = "id_workflow_details_activities_delete_listener";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEUP_LISTENER = "id_workflow_details_activities_moveup_listener";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEDOWN_LISTENER = "id_workflow_details_activities_movedown_listener";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_DESCRIPTION_ARGS = "id_workflow_details_activities_description_args";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_MBOX = "id_workflow_details_activities_mbox";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_TABLE_MODEL = "id_workflow_details_activities_table_model";

    /**
     * Key for activitiesComboModel, which lists the activity types the Create control offers.
     */
    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_COMBO_MODEL = "id_workflow_details_activities_combo";

    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE = "id_workflow_details_activities_create";

    /**
     * set() stores activitiesActionsListener here, so the Create control shares a listener with
     * the activities table commands.
     */
    public static final String ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE_LISTENER = "id_workflow_details_activities_create_listener";

    /**
     * Scope key under which set() stores the hyperlink cell for the services table.
     */
    public static final String ID_WORKFLOW_DETAILS_CELL_SERVICE = "id_workflow_details_cell_service";

    /**
     * Scope key under which set() stores the hyperlink cell for the activities table.
     */
    public static final String ID_WORKFLOW_DETAILS_CELL_ACTIVITY = "id_workflow_details_cell_activity";

    // my properties

    protected int type;

    protected SessionWrapper wrapper;

    protected Locale locale;

    /**
     * Working clone that the page edits; null until setWorkflowDefinition runs.
     */
    protected WorkflowDefinition workflowDefinition;

    /**
     * The definition as passed in, changed only by synchOriginalWorkflowDefinition.
     */
    protected WorkflowDefinition originalWorkflowDefinition;
    
    /**
     * Each of these three titles is the shared two-part prefix built in the constructor, followed
     * by the tab's own title.
     */
    protected String generalTitle;
    
    protected String servicesTitle;
    
    protected String activitiesTitle;
    
    // List<CommandInfo> for services table
    protected List servicesCommandInfos = new java.util.ArrayList();

    // List<CommandInfo> for activities table
    protected List activitiesCommandInfos = new java.util.ArrayList();
    
    /**
     * Holds one customizer, which turns services column "1" into a link.
     */
    protected List servicesColumnCustomizerInfos = new java.util.ArrayList();
    
    /**
     * Holds one customizer, which turns activities column "2" into a link.
     */
    protected List activitiesColumnCustomizerInfos = new java.util.ArrayList();
    
    // Table model for services
    protected ItimExtendedTableModel servicesTableModel = new ItimExtendedTableModel();

    // Table model for activities
    protected ItimExtendedTableModel activitiesTableModel = new ItimExtendedTableModel();
    
    // Combo model for activities creation
    protected DefaultExtendedListModel activitiesComboModel = new DefaultExtendedListModel();
    
    /**
     * Shared by the services Add and Remove commands.
     */
    protected ITIMListener servicesActionsListener;

    /**
     * Shared by the four activities commands, the Create control and the activity link cell.
     */
    protected ITIMListener activitiesActionsListener;

    // Listener for OK, Apply and Cancel
    protected ITIMListener actionsListener;

    /**
     * Bound to the notebook's top message box ID, the same ID that getMessageBoxId returns.
     */
    protected ITIMListener mboxCleanerListener = new NotebookMBoxCleanerListener(
            ID_WORKFLOW_DETAILS_MBOX);

    /**
     * Published by set() under the required-validator key so the page can attach it.
     */
    protected ITIMRequiredValidator requiredValidator = new ITIMRequiredValidator();
    
    // Constructor

    public WorkflowDetailsView(SessionWrapper wrapper, int type) {
        
        this.type = type;
        
        this.wrapper = wrapper;
        
        // The locale comes from the session attribute "browserLocale"; a value of any other type
        // makes this cast throw ClassCastException.
        this.locale = (Locale) wrapper.getSession().getAttribute(
                "browserLocale");

        String title1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");

        String title2 = JspUtils.getPortfolio(locale,
                "MANAGE_ACCOUNT_REQUEST_WORKFLOWS");

        // Shared title prefix that joins two portfolio titles; the tab and service-details titles
        // below all extend it.
        String title = JspUtils.getArrowed(locale, title1, title2);

        this.generalTitle = JspUtils.getArrowed(locale, title, JspUtils
                .getTitle(locale, "GENERAL"));

        this.servicesTitle = JspUtils.getArrowed(locale, title, JspUtils
                .getTitle(locale,  "SERVICES"));

        this.activitiesTitle = JspUtils.getArrowed(locale, title, JspUtils
                .getTitle(locale, "ACTIVITIES"));
        
        // Create action listeners
        
        this.actionsListener = new WDActionsListener(wrapper);
        
        // The services and activities listeners each get their own instance, built from the same
        // session wrapper.
        this.servicesActionsListener = new WDServicesListener(wrapper);
        
        this.activitiesActionsListener = new WDActivitiesListener(wrapper);
        
        // Create table model for services.
        
        this.servicesTableModel.addColumn(JspUtils.getText(locale,
                "SERVICE_NAME"));

        this.servicesTableModel.addColumn(JspUtils.getText(locale,
                "DESCRIPTION"));

        this.servicesTableModel.addColumn(JspUtils.getText(locale,
                "SERVICE_TYPE"));
        
        // Create table model for activities.
        
        this.activitiesComboModel.add(0, JspUtils.getText(locale,
                "WF_APPROVAL_ACT"));
        
        this.activitiesComboModel.add(1, JspUtils.getText(locale,
                "WF_MAIL_ACT"));
        
        this.activitiesComboModel.add(2, JspUtils.getText(locale,
                "WF_RFI_ACT"));
        
        // Four headers in order: order, activity name, participant, escalation time.
        this.activitiesTableModel.addColumn(JspUtils.getText(locale,
                "WF_ORDER_COLUMN"));
        
        this.activitiesTableModel.addColumn(JspUtils.getText(locale,
                "ACTIVITY_NAME"));


        this.activitiesTableModel.addColumn(JspUtils.getText(locale,
                "WF_PARTICIPANT_COLUMN"));

        this.activitiesTableModel.addColumn(JspUtils.getText(locale,
                "ESCALATE_TIME"));
        
        // Create command info for services table.
        
        CommandInfo addButton = new CommandInfo(ID_WORKFLOW_DETAILS_SERVICES_ADD, "ADD",
                ID_WORKFLOW_DETAILS_SERVICES_ADD, servicesActionsListener,
                CommandInfo.MODE_ENABLE_ALWAYS);

        // Create command info for services table.
        
        CommandInfo removeButton = new CommandInfo(
                ID_WORKFLOW_DETAILS_SERVICES_REMOVE, "REMOVE",
                ID_WORKFLOW_DETAILS_SERVICES_REMOVE_LISTENER, servicesActionsListener,
                CommandInfo.MODE_ENABLE_SELECTION);
      
        this.servicesCommandInfos.add(addButton);

        this.servicesCommandInfos.add(removeButton);
        
        // Create cell customizer info for the service links.
        
         // Title for the service details page.
        String serviceDetailsTitle = JspUtils.getArrowed(locale, title, JspUtils
            .getTitle(locale,  "SERVICE_DETAILS"));
       
        // Wraps services column "1" in a hyperlink cell whose listener receives the
        // service-details title and URL.
        ColumnCustomizerInfo serviceColumn = new ColumnCustomizerInfo(ID_WORKFLOW_DETAILS_CELL_SERVICE, 
                "1",
                new HyperlinkTableCell(new ServiceDetailsLinkListener(serviceDetailsTitle, URL)));
        
        this.servicesColumnCustomizerInfos.add(serviceColumn);

        // Create command info for activities table.
        
        CommandInfo changeButton = new CommandInfo(
                ID_WORKFLOW_DETAILS_ACTIVITIES_CHANGE, "CHANGE",
                ID_WORKFLOW_DETAILS_ACTIVITIES_CHANGE_LISTENER, activitiesActionsListener,
                CommandInfo.MODE_ENABLE_SINGLE_SELECT);
        
        CommandInfo deleteButton = new CommandInfo(
                ID_WORKFLOW_DETAILS_ACTIVITIES_DELETE, "DELETE",
                ID_WORKFLOW_DETAILS_ACTIVITIES_DELETE_LISTENER, activitiesActionsListener,
                CommandInfo.MODE_ENABLE_SELECTION);
        
        // Move up uses a single-select mode flagged NOFIRST, and Move down uses one flagged
        // NOLAST, which match the two ends of the list.
        CommandInfo moveupButton = new CommandInfo(
                ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEUP, "WFB_MV_UP",
                ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEUP_LISTENER, activitiesActionsListener,
                CommandInfo.MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOFIRST);
       
        CommandInfo movedownButton = new CommandInfo(
                ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEDOWN, "WFB_MV_DOWN",
                ID_WORKFLOW_DETAILS_ACTIVITIES_MOVEDOWN_LISTENER, activitiesActionsListener,
                CommandInfo.MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOLAST);
        
        this.activitiesCommandInfos.add(changeButton);
        
        this.activitiesCommandInfos.add(deleteButton);
        
        this.activitiesCommandInfos.add(moveupButton);
        
        this.activitiesCommandInfos.add(movedownButton);
        
        // Create cell customizer for activities table
        
        ColumnCustomizerInfo activityColumn = new ColumnCustomizerInfo(ID_WORKFLOW_DETAILS_CELL_ACTIVITY, 
                "2",
                new HyperlinkTableCell(activitiesActionsListener));
        
        this.activitiesColumnCustomizerInfos.add(activityColumn);

        // Create a table multi-selection listener instance for the services
        // table

        TableModelMultiSelectionListener servicesTableListener = new TableModelMultiSelectionListener(
                getPageName(), servicesCommandInfos);

        this.servicesTableModel.addListSelectionListener(servicesTableListener);
        
        // Create a table multi-selection listener instance for the activities
        // table

        TableModelMultiSelectionListener activitiesTableListener = new TableModelMultiSelectionListener(
                getPageName(), activitiesCommandInfos);

        this.activitiesTableModel.addListSelectionListener(activitiesTableListener);
        
    }
    
    // Keeps the given definition as the original and edits a clone of it.
    
    public void setWorkflowDefinition(WorkflowDefinition workflowDefinition) {
        
        this.originalWorkflowDefinition = workflowDefinition;
        
        this.workflowDefinition = (WorkflowDefinition) workflowDefinition.clone();

        // Global definitions lose combo entry 2, the third activity type. The removal depends on
        // the order the constructor filled the combo in.
        if(workflowDefinition.isGlobal()) {
            
            this.activitiesComboModel.remove(2);
        }
    }
    
    /**
     * Returns the edited clone, not the original.
     */
    public WorkflowDefinition getWorkflowDefinition() {
        
        return this.workflowDefinition;
    }
    
    // Copies the edited values back into the original definition.
    
    public void synchOriginalWorkflowDefinition() {
        
        this.originalWorkflowDefinition.setName(this.workflowDefinition.getName());
        
        this.originalWorkflowDefinition.setDescription(this.workflowDefinition.getDescription());
        
        this.originalWorkflowDefinition.setServices(this.workflowDefinition.getServices());
        
        this.originalWorkflowDefinition.setActivities(this.workflowDefinition.getActivities());
    }
    
    public String getPageName() {
        
        return ID_WORKFLOW_DETAILS_PAGENAME;
    }

    public String getMessageBoxId() {
        
        return ID_WORKFLOW_DETAILS_MBOX;
    }

    public String getOkName() {
        
        return ID_WORKFLOW_DETAILS_OK;
    }

    public String getOkLabelKey() {
        
        return "OK";
    }

    public String getOkListenerId() {
        
        return ID_WORKFLOW_DETAILS_OK_LISTENER;
    }

    public String getApplyName() {
        
        return ID_WORKFLOW_DETAILS_APPLY;
    }

    public String getApplyLabelKey() {
        
        return "APPLY";
    }

    public String getApplyListenerId() {
        
        return ID_WORKFLOW_DETAILS_APPLY_LISTENER;
    }

    public String getCancelName() {
        
        return ID_WORKFLOW_DETAILS_CANCEL;
    }

    public String getCancelLabelKey() {
        
        return "CANCEL";
    }

    public String getCancelListenerId() {
        
        return ID_WORKFLOW_DETAILS_CANCEL_LISTENER;
    }
    
    public String getNotebookMBoxCleanerListenerId() {
        
        return ID_WORKFLOW_DETAILS_MBOX_CLEANER;
    }

    public String getNotebookRequiredValidatorId() {
        
        return ID_WORKFLOW_DETAILS_REQUIRED_VALIDATOR;
    }

    public String getNotebookGeneralMBoxId() {
        
        return ID_WORKFLOW_DETAILS_GENERAL_MBOX;
    }

    public String getNotebookGeneralNameId() {
        
        return ID_WORKFLOW_DETAILS_GENERAL_NAME;
    }

    public String getNotebookGeneralLabelKey() {
        
        return "GENERAL";
    }
    
    public String getNotebookGeneralDescriptionId() {
        
        return ID_WORKFLOW_DETAILS_GENERAL_DESCRIPTION;
    }

    /**
     * DRAFT and any other non-LIVE value fall to the default and keep "WF_GENERAL_TAB_DRAFT". LIVE
     * reads the clone: a global definition gives "WFI_GENERAL_TAB_GLOBAL", any other gives
     * "WFI_GENERAL_TAB".
     */
    public String getNotebookGeneralDescriptionKey() {
        
        String key = "WF_GENERAL_TAB_DRAFT";
        switch(this.type)
        {
            case LIVE: 
                key = this.workflowDefinition.isGlobal() ? "WFI_GENERAL_TAB_GLOBAL" : "WFI_GENERAL_TAB";
                break;
            default:
        }
        return key;
    }

    public String getNotebookGeneralDescriptionArgsId() {
        
        return ID_WORKFLOW_DETAILS_GENERAL_DESCRIPTION_ARGS;
    }

    public String getNotebookGeneralTitle() {
        
        return this.generalTitle;
    }

    public String getNotebookGeneralNameLabelKey() {
        
        return "NAME";
    }

    public String getNotebookGeneralDescriptionLabelKey() {
        
        return "DESCRIPTION";
    }

    public String getNotebookServicesMessageBoxId() {
        
        return ID_WORKFLOW_DETAILS_SERVICES_MBOX;
    }

    public String getNotebookServicesLabelKey() {
        
        return "SERVICES";
    }

    /**
     * Unlike the other two tabs, the services tab has no global variant: LIVE always gives
     * "WFI_SERVICE_TAB".
     */
    public String getNotebookServicesDescriptionKey() {
        
        String key = "WF_SERVICE_TAB_DRAFT";
        switch(this.type)
        {
            case LIVE: 
                key = "WFI_SERVICE_TAB";
                break;
            default:
        }
        return key;
    }

    public String getNotebookServicesDescriptionArgsId() {
        
        return ID_WORKFLOW_DETAILS_SERVICES_DESCRIPTION_ARGS;
    }

    public String getNotebookServicesTitle() {
        
        return this.servicesTitle;
    }

    public String getNotebookServicesTableModelId() {
        
        return ID_WORKFLOW_DETAILS_SERVICES_TABLE_MODEL;
    }

    public List getNotebookServicesCommandInfos() {
        
        return this.servicesCommandInfos;
    }

    public List getNotebookServicesColumnCustomizerInfos() {
        
       return this.servicesColumnCustomizerInfos;
    }

    public String getNotebookActivitiesLabelKey() {
        
        return "ACTIVITIES";
    }

    /**
     * Same choice as the general tab. For example, a type of 0 gives "WF_ACTIVITES_TAB_DRAFT",
     * while LIVE on a non-global definition gives "WFI_ACTIVITES_TAB".
     */
    public String getNotebookActivitiesDescriptionKey() {
        
        String key = "WF_ACTIVITES_TAB_DRAFT";
        switch(this.type)
        {
            case LIVE: 
                key = this.workflowDefinition.isGlobal() ? "WFI_ACTIVITES_TAB_GLOBAL" : "WFI_ACTIVITES_TAB";
                break;
            default:
        }
        return key;
    }

    public String getNotebookActivitiesDescriptionArgsId() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_DESCRIPTION_ARGS;
    }

    public String getNotebookActivitiesTitle() {
        
        return this.activitiesTitle;
    }

    public String getNotebookActivitiesMessageBoxId() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_MBOX;
    }

    public String getNotebookActivitiesTableModelId() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_TABLE_MODEL;
    }

    public String getNotebookActivitiesCreateName() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE;
    }

    public String getNotebookActivitiesComboModelId() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_COMBO_MODEL;
    }

    public String getNotebookActivitiesCreateLabelKey() {
        
        return "GO";
    }

    public String getNotebookActivitiesCreateListenerId() {
        
        return ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE_LISTENER;
    }
    
    public List getNotebookActivitiesCommandInfos() {
        
        return this.activitiesCommandInfos;
    }
  
    public List getNotebookActivitiesColumnCustomizerInfos() {
        
        return this.activitiesColumnCustomizerInfos;
    }
     
    /**
     * Publishes every object the page looks up by ID, then the view itself. It needs
     * setWorkflowDefinition first whenever the type is LIVE, because the name is read from the
     * clone.
     */
    public void set() {

        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_OK_LISTENER,
                this.actionsListener);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_APPLY_LISTENER,
                this.actionsListener);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_CANCEL_LISTENER,
                this.actionsListener);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_MBOX_CLEANER,
                this.mboxCleanerListener);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_REQUIRED_VALIDATOR,
                this.requiredValidator);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_SERVICES_TABLE_MODEL,
                this.servicesTableModel);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_COMBO_MODEL,
                this.activitiesComboModel);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE_LISTENER,
                this.activitiesActionsListener);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_TABLE_MODEL,
                this.activitiesTableModel);
        
        // One shared array, holding the clone's name as read at this call, serves as the argument
        // list for all three tab descriptions.
        if(this.type == LIVE) {
            
            Object[] args = {this.workflowDefinition.getName()};
            
            this.wrapper.setAttribute(this.getNotebookGeneralDescriptionArgsId(), args);
            
            this.wrapper.setAttribute(this.getNotebookServicesDescriptionArgsId(), args);
            
            this.wrapper.setAttribute(this.getNotebookActivitiesDescriptionArgsId(), args);
        }
        
        // Stores each command's listener under its own listener ID. For services that puts the
        // same listener under the Add name and under the Remove listener key.
        List commandInfos = this.getNotebookServicesCommandInfos();
        
        for (int i = 0; i < commandInfos.size(); i++) {
            
            CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
            
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(),
                    commandInfo.getCommandListener());
        }
        
        commandInfos = this.getNotebookActivitiesCommandInfos();
        
        for (int i = 0; i < commandInfos.size(); i++) {
            
            CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
            
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(),
                    commandInfo.getCommandListener());
        }
        
        // Each link cell is stored under its scope ID, which the page uses to render the linked
        // column.
        List ccInfos = this.getNotebookServicesColumnCustomizerInfos();
        
        for (int i = 0; i < ccInfos.size(); i++) {
            
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
            
            this.wrapper.setAttribute(ccInfo.getCellScopeId(),
                    ccInfo.getLinkCell());
            
        }
        
        ccInfos = this.getNotebookActivitiesColumnCustomizerInfos();
        
        for (int i = 0; i < ccInfos.size(); i++) {
            
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
            
            this.wrapper.setAttribute(ccInfo.getCellScopeId(),
                    ccInfo.getLinkCell());
            
        }
        
        // Stored last, once everything the view refers to is already published.
        this.wrapper.setAttribute(SESSION_ID, this);
    }

    /**
     * Clears the same keys set() wrote. Because the type is fixed after construction, the LIVE
     * branch clears exactly the argument keys set() stored.
     */
    public void unset() {
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_OK_LISTENER,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_APPLY_LISTENER,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_CANCEL_LISTENER,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_MBOX_CLEANER,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_REQUIRED_VALIDATOR,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_SERVICES_TABLE_MODEL,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_COMBO_MODEL,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_CREATE_LISTENER,
                null);
        
        this.wrapper.setAttribute(ID_WORKFLOW_DETAILS_ACTIVITIES_TABLE_MODEL,
                null);
        
        if(this.type == LIVE) {
            
            this.wrapper.setAttribute(this.getNotebookGeneralDescriptionArgsId(), null);
            
            this.wrapper.setAttribute(this.getNotebookServicesDescriptionArgsId(), null);
            
            this.wrapper.setAttribute(this.getNotebookActivitiesDescriptionArgsId(), null);
        }
        
        // Walks the same command and customizer lists as set(), so commands added to those lists
        // are cleared as well as published.
        List commandInfos = this.getNotebookServicesCommandInfos();
        
        for (int i = 0; i < commandInfos.size(); i++) {
            
            CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
            
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(), null);
        }

        commandInfos = this.getNotebookActivitiesCommandInfos();
        
        for (int i = 0; i < commandInfos.size(); i++) {
        
            CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
            
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(), null);
        }
        
        List ccInfos = this.getNotebookServicesColumnCustomizerInfos();
            
        for (int i = 0; i < ccInfos.size(); i++) {
            
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
            
            this.wrapper.setAttribute(ccInfo.getCellScopeId(), null);
            
        }
        
        ccInfos = this.getNotebookActivitiesColumnCustomizerInfos();
        
        for (int i = 0; i < ccInfos.size(); i++) {
            
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
            
            this.wrapper.setAttribute(ccInfo.getCellScopeId(), null);
            
        }
        
        // These two keys are removed outright, while the keys above are set to null.
        this.wrapper.removeAttribute(ID_WORKFLOW_DETAILS_PAGENAME);
        
        this.wrapper.removeAttribute(SESSION_ID);
    }
    
    /**
     * Reports only the command's mode, as the string "true" or "false". For example, the Add
     * command gives "true", and Remove, Change, Delete and both Move commands give "false"
     * whatever the selection.
     */
    public String isResultsTableCommandInfoEnabled(
            CommandInfo commandInfo) {
            
            boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;

            return String.valueOf(alwaysEnabled);
        }
}
