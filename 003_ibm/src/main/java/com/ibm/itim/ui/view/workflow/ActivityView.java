/*
 * Holds the state and component objects for the workflow activity editing page, and publishes them
 * into the session so the page can find each one by a fixed string key. The constructor builds
 * several things: localized table columns, two five-entry participant combo models, the four mail
 * template commands with their shared listener, and a selection listener on the mail template
 * table. set() stores each model, validator and listener under its key, and stores the view itself
 * last under SESSION_ID. unset() writes null under most of these keys and removes the page name
 * and SESSION_ID entries. Getters hand the keys and message keys to the page. Subclasses supply
 * the description and participant label keys and assign type and title in their constructors.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.ActivityDefinition;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.MailTemplateTableSelectListener;
import com.ibm.itim.ui.listener.workflow.WAActionsListener;
import com.ibm.itim.ui.listener.workflow.WAComboListener;
import com.ibm.itim.ui.listener.workflow.WAMailTemplateListener;
import com.ibm.itim.ui.listener.workflow.WAParticipantSearchListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMIntValidator;
import com.ibm.itim.ui.validator.ITIMReadOnlyRequiredValidator;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.RFIAttrTableValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is the base class for handling client side stuff for activity.
 * 
 */
public abstract class ActivityView {

	///////////////////////////////////////////////////////////
	// constants
	///////////////////////////////////////////////////////////
	public static final int DRAFT 			= 0;
	/**
	 * Together with DRAFT, one of the two status codes stored in status and returned by getStatus.
	 */
	public static final int LIVE 				= 1;	
	public static final String URL				= "/jsp/workflow/activity.jsp";
	/**
	 * Session key under which set() stores this view object itself, so code sharing the session
	 * can retrieve it; unset() removes it.
	 */
	public static final String SESSION_ID		= "view_workflow_activity_session_id";
	
	///////////////////////////////////////////////////////////
	//  fixed uses for the map
	///////////////////////////////////////////////////////////
	public static final String ID_WORKFLOW_ACTIVITY_PAGENAME									= "id_workflow_activity_pagename";
	/**
	 * set() stores a one-element Object array holding wfName under this key; getDescriptionArgsId
	 * exposes the key alongside getDescriptionKey.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_DESCR_ARGS								= "id_workflow_activity_descr_args";
	public static final String ID_WORKFLOW_ACTIVITY_MBOX											= "id_workflow_activity_mbox";
	
	public static final String ID_WORKFLOW_ACTIVITY_NAME										= "id_workflow_activity_name";
	public static final String ID_WORKFLOW_ACTIVITY_NAME_VALIDATOR					= "id_workflow_activity_name_validator";

	/**
	 * The table model key is also given to rfiAttrValidator's constructor, so the validator is
	 * told the same key under which set() publishes accountAttrsTableModel.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_MODEL				= "id_workflow_activity_account_attrs_table_model";
	public static final String ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_VALIDATOR		= "id_workflow_activity_account_attrs_table_validator";
	public static final String ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_VALIDATOR					= "id_workflow_activity_account_attrs_validator";
	
	/**
	 * set() publishes the combo model, combo listener, text validator and find listener; the
	 * layout, combo, text and find ids are only handed to the page through getters.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_LAYOUT							= "id_workflow_activity_participant_layout";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO				= "id_workflow_activity_participant_combo";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_MODEL			= "id_workflow_activity_participant_combo_model";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_LISTENER	= "id_workflow_activity_participant_combo_listener";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT								= "id_workflow_activity_participant_text";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT_VALIDATOR						= "id_workflow_activity_participant_text_validator";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND							= "id_workflow_activity_participant_find";
	public static final String ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND_LISTENER	= "id_workflow_activity_participant_find_listener";
	
	/**
	 * Key of the escalation field; set() publishes escalationValidator under the validator key.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION																= "id_workflow_activity_escalation";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_VALIDATOR				= "id_workflow_activity_escalation_validator";
	
	/**
	 * These mirror the participant keys above, and set() maps them to the same shared listener and
	 * validator instances.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_LAYOUT									= "id_workflow_activity_escalation_participant_layout";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO					= "id_workflow_activity_escalation_participant_combo";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_MODEL				= "id_workflow_activity_escalation_participant_combo_model";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_LISTENER	= "id_workflow_activity_escalation_participant_combo_listener";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT				= "id_workflow_activity_escalation_participant_text";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT_VALIDATOR								= "id_workflow_activity_escalation_participant_text_validator";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND				= "id_workflow_activity_escalation_participant_find";
	public static final String ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND_LISTENER	= "id_workflow_activity_escalation_participant_find_listener";	
	
	/**
	 * Each create, create like, change and delete listener key is the listener id of one
	 * CommandInfo built in the constructor; set() publishes mailTemplateActionsListener under all
	 * four through its loop. CELL is the scope id of the hyperlink column customizer.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE											= "id_workflow_activity_mail_template";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE_MODEL									= "id_workflow_activity_mail_template_model";	
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATE											= "id_workflow_activity_mail_template_create";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATE_LISTENER  						= "id_workflow_activity_mail_template_create_listener";	
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATELIKE									= "id_workflow_activity_mail_template_createlike";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATELIKE_LISTENER 				= "id_workflow_activity_mail_template_createlike_listener";	
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CHANGE											= "id_workflow_activity_mail_template_change";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CHANGE_LISTENER								= "id_workflow_activity_mail_template_change_listener";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_DELETE											= "id_workflow_activity_mail_template_delete";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_DELETE_LISTENER							= "id_workflow_activity_mail_template_delete_listener";
	public static final String ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CELL												= "id_workflow_activity_mail_template_cell";
	
	public static final String ID_WORKFLOW_ACTIVITY_OK				= "OK_id_workflow_activity_ok";
	public static final String ID_WORKFLOW_ACTIVITY_CANCEL			= "id_workflow_activity_cancel";	
	
	/**
	 * set() maps both the OK and the cancel listener key to the same actionsListener.
	 */
	public static final String ID_WORKFLOW_ACTIVITY_OK_LISTENER				= "id_workflow_activity_ok_listener";
	public static final String ID_WORKFLOW_ACTIVITY_CANCEL_LISTENER			= "id_workflow_activity_cancel_listener";		
	
	///////////////////////////////////////////////////////////
	// instance members
	///////////////////////////////////////////////////////////
	protected SessionWrapper wrapper;
	
	/**
	 * Read from the session attribute browserLocale in the constructor; every localized label and
	 * title here is looked up with it.
	 */
	protected Locale locale;
	
	/**
	 * Published by set() as the description argument; the approval subclass picks a different
	 * description key when it is null or blank.
	 */
	protected String wfName;
	
	/**
	 * The LIVE default is always replaced by the constructor argument.
	 */
	protected int status 			= LIVE;
	
	/**
	 * Stays 0 here; subclass constructors assign their activity definition type.
	 */
	protected int type;
	
	protected String halfTitle;
	
	/**
	 * Null until a subclass constructor builds it from halfTitle.
	 */
	protected String title;
	
	/**
	 * Null until setActivityDefinition is called; getName and getEscalation dereference it.
	 */
	protected ActivityDefinition activity;
	
	protected Object participant;
	
	protected String participantText  = "";
	
	protected Object escalationParticipant;
	
	protected String escalationParticipantText = "";
	
	/**
	 * The constructor gives it one localized column; this class adds no rows.
	 */
	protected ItimExtendedTableModel accountAttrsTableModel 		= new ItimExtendedTableModel();
	
	/**
	 * Two columns, name then subject; the selection listener attached at the end of the
	 * constructor watches it.
	 */
	protected ItimExtendedTableModel mailTemplateTableModel 		= new ItimExtendedTableModel();
	
	/**
	 * Both combo models get the same five labels at indices 0 to 4, so an index means the same
	 * role in either list.
	 */
	protected DefaultExtendedListModel participantComboModel 						= new DefaultExtendedListModel();
	
	protected DefaultExtendedListModel escalationParticipantComboModel 	= new DefaultExtendedListModel();
	
	/**
	 * Created in the constructor for the wrapper's session and published under
	 * ID_WORKFLOW_ACTIVITY_MBOX.
	 */
	protected WMessageBox mbox 		= null;
	
	/**
	 * Holds the commands in the order create, create like, change, delete; set() and unset()
	 * iterate it.
	 */
	protected List mailTemplateCommandInfos							= new ArrayList();
	
	/**
	 * Holds one ColumnCustomizerInfo whose hyperlink cell sends clicks to
	 * mailTemplateActionsListener.
	 */
	protected List mailTemplateCCInfos									= new ArrayList();
	
	/**
	 * Declared by its base type but holds the read-only variant; one instance serves the name
	 * field and both participant text fields.
	 */
	protected ITIMRequiredValidator requiredValidator						= new ITIMReadOnlyRequiredValidator();
	
	/**
	 * Constructed with bounds 0 and 999 and published for the escalation field.
	 */
	protected ITIMIntValidator escalationValidator 			= new ITIMIntValidator(0, 999);
	
	protected RFIAttrTableValidator rfiAttrValidator										= new RFIAttrTableValidator(ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_MODEL);
	
	/**
	 * Each listener is created once per view with the session wrapper; comboListener and
	 * participantSearchListener serve both the participant and the escalation participant
	 * controls.
	 */
	protected ITIMListener comboListener;
	
	protected ITIMListener participantSearchListener;	
	
	protected ITIMListener mailTemplateActionsListener;
	
	protected ITIMListener actionsListener;
	
	/**
	 * Field initializers run before this body, so the models and lists filled below already exist.
	 */
	public ActivityView(SessionWrapper wrapper, String wfName, int status) {		
		this.wrapper = wrapper;
		this.wfName = wfName;
		this.status = status;		
		
		// The cast assumes a Locale; if the attribute is absent, locale is null and is passed as
		// null to every JspUtils lookup below.
		locale = (Locale) wrapper.getSession().getAttribute("browserLocale");
		mbox = new WMessageBox(wrapper.getSession());
		
		String title1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
		String title2 = JspUtils.getPortfolio(locale, "MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		// Subclasses extend halfTitle with their own heading to form title.
		halfTitle = JspUtils.getArrowed(locale, title1, title2);
		
		comboListener = new WAComboListener(wrapper);
		participantSearchListener = new WAParticipantSearchListener(wrapper);
		mailTemplateActionsListener = new WAMailTemplateListener(wrapper);
		actionsListener = new WAActionsListener(wrapper);
		
		accountAttrsTableModel.addColumn(JspUtils.getText(locale, "WF_FIELDS_TO_PROVIDE"));
		mailTemplateTableModel.addColumn(JspUtils.getText(locale, "NAME"));
		mailTemplateTableModel.addColumn(JspUtils.getText(locale, "SUBJECT"));
		
		// The escalation list below repeats this exact order.
		participantComboModel.add(0, JspUtils.getText(locale, "ADMINISTRATOR"));
		participantComboModel.add(1, JspUtils.getText(locale, "SERVICE_OWNER"));
		participantComboModel.add(2, JspUtils.getText(locale, "SUPERVISOR"));
		participantComboModel.add(3, JspUtils.getText(locale, "USER"));
		participantComboModel.add(4, JspUtils.getText(locale, "GROUP"));
		
		escalationParticipantComboModel.add(0, JspUtils.getText(locale, "ADMINISTRATOR"));
		escalationParticipantComboModel.add(1, JspUtils.getText(locale, "SERVICE_OWNER"));
		escalationParticipantComboModel.add(2, JspUtils.getText(locale, "SUPERVISOR"));
		escalationParticipantComboModel.add(3, JspUtils.getText(locale, "USER"));
		escalationParticipantComboModel.add(4, JspUtils.getText(locale, "GROUP"));
		
		// last argument is the enable mode of the command
		CommandInfo createButton = new CommandInfo(
												ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATE,
												"CREATE",
												ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATE_LISTENER,
												mailTemplateActionsListener,
												CommandInfo.MODE_ENABLE_ALWAYS);
		
		// Create uses MODE_ENABLE_ALWAYS, create like and change use MODE_ENABLE_SINGLE_SELECT,
		// and delete uses MODE_ENABLE_SELECTION; only the first yields "true" from
		// isResultsTableCommandInfoEnabled.
		CommandInfo createLikeButton = new CommandInfo(
												  ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATELIKE,
												  "CREATE_LIKE_DOTTED",
												  ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CREATELIKE_LISTENER,
												  mailTemplateActionsListener,
												  CommandInfo.MODE_ENABLE_SINGLE_SELECT);
		
		CommandInfo changeButton = new CommandInfo(
												   ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CHANGE,
												   "CHANGE",
												   ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CHANGE_LISTENER,
												   mailTemplateActionsListener,
												   CommandInfo.MODE_ENABLE_SINGLE_SELECT);
		
		CommandInfo deleteButton = new CommandInfo(
												   ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_DELETE,
												   "DELETE",
												   ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_DELETE_LISTENER,
												   mailTemplateActionsListener,
			  									   CommandInfo.MODE_ENABLE_SELECTION);
		
		mailTemplateCommandInfos.add(createButton);
		mailTemplateCommandInfos.add(createLikeButton);
		mailTemplateCommandInfos.add(changeButton);
		mailTemplateCommandInfos.add(deleteButton);
		
		// Because the hyperlink cell reuses mailTemplateActionsListener, cell clicks and the four
		// command buttons all reach one listener.
		ColumnCustomizerInfo mailTemplateNameColumn = 
								new ColumnCustomizerInfo(
										ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CELL,
										"1",
										new HyperlinkTableCell(mailTemplateActionsListener));
		
		mailTemplateCCInfos.add(mailTemplateNameColumn);				   
		
		// getPageName() is called while this constructor runs, so a subclass override executes
		// before the subclass constructor body and cannot rely on subclass fields.
		MailTemplateTableSelectListener mailTemplateTableListener 
		= new MailTemplateTableSelectListener(
				getPageName(),
				mailTemplateCommandInfos);
		
		// The listener was given mailTemplateCommandInfos and the page name, which ties table
		// selection changes to the four commands.
		mailTemplateTableModel.addListSelectionListener(mailTemplateTableListener);
	}	
	
	/**
	 * Subclasses may override this; the constructor already passes its result to the table
	 * selection listener.
	 */
	public String getPageName() {
		return ID_WORKFLOW_ACTIVITY_PAGENAME;
	}
	
	/**
	 * Must be called before getName or getEscalation, which dereference activity.
	 */
	public void setActivityDefinition(ActivityDefinition activity) {
		this.activity = activity;
	}
	
	public ActivityDefinition getActivityDefinition() {
		return activity;
	}
	
	/**
	 * Null unless a subclass constructor assigned title.
	 */
	public String getTitle() {
		return title;
	}
	
	public String getHalfTitle() {
		return halfTitle;
	}
	
	/**
	 * Subclasses return the message key for the page description; its arguments are published
	 * under getDescriptionArgsId.
	 */
	public abstract String getDescriptionKey();
	
	public String getDescriptionArgsId() {
		return ID_WORKFLOW_ACTIVITY_DESCR_ARGS;
	}
	
	public String getMessageBoxId() {
		return ID_WORKFLOW_ACTIVITY_MBOX;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getNameId() {
		return ID_WORKFLOW_ACTIVITY_NAME;
	}
	
	public String getNameValidatorId() {
		return ID_WORKFLOW_ACTIVITY_NAME_VALIDATOR;
	}
	
	public String getNameLabelKey() {
		return "ACTIVITY_NAME";
	}
	
	/**
	 * Throws NullPointerException while activity is unset.
	 */
	public String getName() {
		return activity.getName();
	}		
	
	public int getType() {
		return type;
	}
	
	/**
	 * The base version has no account attributes title.
	 */
	public String getAccountAttrsTitle() {
		return null;
	}
	
	public String getAccountAttrsTableModelId() {
		return ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_MODEL;
	}
	
	public String getAccountAttrsTableValidatorId() {
		return ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_VALIDATOR;
	}
	
	public String getAccountAttrsTableErrorKey() {
		return "ERR_RFI_ATTR_REQUIRED";
	}
	
	public String getAccountAttrsValidatorId() {
		return ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_VALIDATOR;
	}
	
	public String getParticipantLayoutId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_LAYOUT;
	}
	
	public String getParticipantComboId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO;
	}
	
	public String getParticipantComboModelId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_MODEL;
	}
	
	/**
	 * Each subclass supplies the label key for its participant type combo.
	 */
	public abstract String getParticipantComboLabelKey();
	
	public String getParticipantComboListenerId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_LISTENER;
	}
	
	public String getParticipantTextId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT;
	}
	
	public String getParticipantTextValidatorId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT_VALIDATOR;
	}
	
	public String getParticipantFindId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND;
	}
	
	public String getParticipantFindLabelKey() {
		return "SEARCH";
	}
	
	public String getParticipantFindListenerId() {
		return ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND_LISTENER;
	}
	
	public void setParticipant(Object participant) {
		this.participant = participant;
	}
	
	public Object getParticipant() {
		return participant;
	}
	
	public void setParticipantText(String participantText) {
		this.participantText = participantText;
	}
	
	public String getParticipantText() {
		return participantText;
	}
	
	public String getEscalationId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION;
	}
	
	public String getEscalationLabelKey() {
		return "ESCALATE_TIME";
	}		
	
	/**
	 * Casts activity to ApprovalActivityDefinition, so another definition type throws
	 * ClassCastException and a null activity throws NullPointerException. For 3 escalation days it
	 * returns "3".
	 */
	public String getEscalation() {
		return String.valueOf(((ApprovalActivityDefinition) activity).getEscalationDays());
	}
	
	public String getEscalationValidatorId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_VALIDATOR;
	}
	
	public String getEscalationParticipantLayoutId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_LAYOUT;
	}
	
	public String getEscalationParticipantComboId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO;
	}
	
	public String getEscalationParticipantComboModelId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_MODEL;
	}
	
	public String getEscalationParticipantComboLabelKey() {
		return "ESCALATE_PARTICIPANT_TYPE";
	}
	
	public String getEscalationParticipantComboListenerId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_LISTENER;
	}
	
	public String getEscalationParticipantTextId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT;
	}
	
	public String getEscalationParticipantTextValidatorId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT_VALIDATOR;
	}
	
	public String getEscalationParticipantFindId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND;
	}
	
	public String getEscalationParticipantFindLabelKey() {
		return "SEARCH";
	}
	
	public String getEscalationParticipantFindListenerId() {
		return ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND_LISTENER;
	}
	
	/**
	 * Only escalationParticipant changes; the participant field is untouched despite the parameter
	 * name.
	 */
	public void setEscalationParticipant(Object participant) {
		escalationParticipant = participant;
	}
	
	public Object getEscalationParticipant() {
		return escalationParticipant;
	}
	
	public void setEscalationParticipantText(String escalationParticipantText) {
		this.escalationParticipantText = escalationParticipantText;
	}
	
	public String getEscalationParticipantText() {
		return escalationParticipantText;
	}
	
	/**
	 * Returns a message key, not localized text, like the other key getters.
	 */
	public String getMailTemplateTitle() {
		return "WFT_MAIL_TEMPLATE";
	}
	
	public String getMailTemplateDescriptionKey() {
		return "WFI_MAIL_TEMPLATE";
	}
	
	public String getMailTemplateTableModelId() {
		return ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE_MODEL;
	}
	
	public String getMailTemplateTableId() {
		return ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE;
	}
	
	/**
	 * Returns the field itself, so adding or removing entries changes what set() and unset()
	 * register.
	 */
	public List getMailTemplateCommandInfos() {
		return mailTemplateCommandInfos;
	}
	
	public List getMailTemplateColumnCustomizerInfos() {
		return mailTemplateCCInfos;
	}
	
	public String getOkId() {
		return ID_WORKFLOW_ACTIVITY_OK;
	}
	
	public String getOkLabelKey() {
		return "OK";
	}
	
	public String getOkListenerId() {
		return ID_WORKFLOW_ACTIVITY_OK_LISTENER;
	}
	
	public String getCancelId() {
		return ID_WORKFLOW_ACTIVITY_CANCEL;
	}
	
	public String getCancelLabelKey() {
		return "CANCEL";
	}
	
	public String getCancelListenerId() {
		return ID_WORKFLOW_ACTIVITY_CANCEL_LISTENER;
	}
	
	/**
	 * Publishes the page components under their keys; the validator and listener instances are
	 * shared across several keys.
	 */
	public void set() {		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_DESCR_ARGS,		new Object[] {wfName});
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_NAME_VALIDATOR,	requiredValidator);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_MODEL,	accountAttrsTableModel);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_VALIDATOR,		rfiAttrValidator);			
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_MODEL,							participantComboModel);	
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_LISTENER,	comboListener);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT_VALIDATOR,		requiredValidator);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND_LISTENER,		participantSearchListener);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_VALIDATOR,					escalationValidator);
		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_MODEL,				escalationParticipantComboModel);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_COMBO_LISTENER,	comboListener);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT_VALIDATOR,			requiredValidator);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND_LISTENER,			participantSearchListener);			
		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE_MODEL,				mailTemplateTableModel);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_OK_LISTENER,			actionsListener);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_CANCEL_LISTENER,			actionsListener);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_MBOX,			mbox);
		
		// Goes through the getter rather than the field, so an override of
		// getMailTemplateCommandInfos changes which listeners are registered. With the
		// constructor's four commands, this stores mailTemplateActionsListener under four keys.
		List commandInfos = getMailTemplateCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(),	commandInfo.getCommandListener());
		}
		
		// Stores each customizer's link cell under its cell scope id; with the one constructor
		// entry, that key is ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_CELL.
		List ccInfos = getMailTemplateColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(),	ccInfo.getLinkCell());
		}		
		
		wrapper.setAttribute(SESSION_ID,	this);
	}
	
	/**
	 * Writes null under the component keys, and removes the page name and SESSION_ID entries.
	 */
	public void unset() {		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_DESCR_ARGS,		null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_NAME_VALIDATOR,	null);			
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_TABLE_MODEL,	null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ACCOUNT_ATTRS_VALIDATOR,		null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_MODEL,							null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_COMBO_LISTENER,	null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_TEXT_VALIDATOR,		null);	
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_PARTICIPANT_FIND_LISTENER,		null);		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_VALIDATOR,					null);
		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_TEXT_VALIDATOR,			null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_ESCALATION_PARTICIPANT_FIND_LISTENER,			null);			
		
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_MAIL_TEMPLATE_TABLE_MODEL,				null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_OK_LISTENER,			null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_CANCEL_LISTENER,			null);
		wrapper.setAttribute(ID_WORKFLOW_ACTIVITY_MBOX,			null);
		
		// Walks the same lists as set(), so the listener and cell keys are cleared only if the
		// lists still hold the entries that set() registered.
		List commandInfos = getMailTemplateCommandInfos();
		for (int i = 0; i < commandInfos.size(); i++) {
			CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
			wrapper.setAttribute(commandInfo.getCommandListenerId(),	null);
		}
		
		List ccInfos = getMailTemplateColumnCustomizerInfos();
		for (int i = 0; i < ccInfos.size(); i++) {
			ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
			wrapper.setAttribute(ccInfo.getCellScopeId(),	null);
		}
		
		wrapper.removeAttribute(ID_WORKFLOW_ACTIVITY_PAGENAME);
		wrapper.removeAttribute(SESSION_ID);
	}
	
	/**
	 * Returns a string, "true" only for MODE_ENABLE_ALWAYS and without consulting selection state:
	 * for the constructor's commands, create gives "true" while create like, change and delete
	 * give "false".
	 */
	public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo) {
		boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;
		return String.valueOf(alwaysEnabled);		
	}			
}
