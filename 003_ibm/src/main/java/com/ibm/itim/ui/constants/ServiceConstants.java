/*
 * Collects the constants that the service pages share: command texts, widget and model ids,
 * listener and validator ids, page names with their JSP paths, list and table positions,
 * escalation time bounds and permission pairs. As interface fields, all of them are implicitly
 * public, static and final, and a class can use them unqualified by implementing the interface.
 * The String and int fields have constant initializers, so the compiler copies their values into
 * each class that reads them; a changed value reaches such a class only when it is recompiled.
 * PASSWORD_POLICY_OTHER_TASKS is the only array, and final fixes only its reference: its two rows
 * of two strings can still be assigned in place, and it is not copied into callers.
 */
package com.ibm.itim.ui.constants;

/**
 * Some constants that are used in the service pages.
 *
 */
public interface ServiceConstants {
	
	/**
	 * This value has the same dotted form as ENTITY_MANAGER_HOME in SystemConstants and differs
	 * from it only after the dot.
	 */
	public final static String SERVICE_MANAGER_HOME = "enroleejb.ServiceManagerHome";

	//command text
	public final static String COMMAND_ACCOUNT_DEFAULTS = "account_defaults";
	/**
	 * The command constants are sorted by name. Two commands with the same text could not be told
	 * apart by equals, so each new text must be unique.
	 */
	public final static String COMMAND_ACCOUNTS = "accounts";
	/**
	 * Command texts differ in case: "Apply" and "OK" start with a capital while the others are
	 * lowercase. A case-sensitive equals test on "apply" or "ok" matches neither.
	 */
	public final static String COMMAND_APPLY = "Apply";
	public final static String COMMAND_ASSIGN_ACCOUNT = "assign_account";
	public final static String COMMAND_CANCEL = "cancel";
	public final static String COMMAND_CHANGE = "change";
	public final static String COMMAND_CHANGE_GLOBAL = "change_global";
	public final static String COMMAND_CLOSE = "close";
	public final static String COMMAND_CREATE = "create";
	public final static String COMMAND_DELETE = "delete";
	public final static String COMMAND_OK = "OK";
	public final static String COMMAND_RECON = "recon";
	public final static String COMMAND_REFRESH = "refresh";
	public final static String COMMAND_REQUEST_ACCOUNTS = "request_accounts";
	public final static String COMMAND_RESTORE = "restore";
	public final static String COMMAND_SETUP_RECON = "setup_recon";
	public final static String COMMAND_SUSPEND = "suspend";
	/**
	 * The text is "Apply" followed by an underscore. An exact equals test tells it apart from
	 * COMMAND_APPLY, but a test with startsWith("Apply") would match both.
	 */
	public final static String COMMAND_TEST_CONNECTION = "Apply_";

	
	/**
	 * The button ids share the "button." prefix. SystemConstants declares ID_BUTTON_ADD,
	 * ID_BUTTON_CANCEL, ID_BUTTON_OK and ID_BUTTON_REMOVE with the same names and values, so a
	 * class implementing both interfaces must qualify these names.
	 */
	public final static String ID_BUTTON_ADD = "button.add";
	public final static String ID_BUTTON_CANCEL = "button.cancel";
	public final static String ID_BUTTON_CHANGE = "button.change";
	public final static String ID_BUTTON_CLEAR = "button.clear";
	public final static String ID_BUTTON_FIND = "button.find";
	public final static String ID_BUTTON_OK = "button.ok";
	public final static String ID_BUTTON_REMOVE = "button.remove";
	public final static String ID_BUTTON_RESULTS_COMMAND = "button.results_command"; 
	/**
	 * The value is "button.select" and has no "search" in it, so any lookup must use that exact
	 * string. Renaming the constant leaves the key unchanged.
	 */
	public final static String ID_BUTTON_SEARCH = "button.select";
			
	public final static String ID_CHECKBOX_RECONCILE_NOW = "checkbox.reconcile_now";
	
	/**
	 * Each combobox id has a listmodel id below with the same suffix: cases, days_of_week,
	 * days_of_month and service_types.
	 */
	public final static String ID_COMBOBOX_CASES = "combobox.cases";
	public final static String ID_COMBOBOX_DAYS_OF_WEEK = "combobox.days_of_week";
	public final static String ID_COMBOBOX_DAYS_OF_MONTH = "combobox.days_of_month";
	public final static String ID_COMBOBOX_SERVICE_TYPES = "combobox.service_types";
	
	/**
	 * This key and ID_TEXTENTRY_RECON_FILE differ only in their prefix ("fileinput." against
	 * "textentry."), which keeps the two keys distinct.
	 */
	public final static String ID_FILEINPUT_RECON_FILE = "fileinput.recon_file";
	
	/**
	 * The grid layout ids share the wording find_participant or find_escalate_participant with the
	 * participant text entries and listeners below.
	 */
	public final static String ID_GRIDLAYOUT_FIND_ESCALATE_PARTICIPANT = "gridlayout.find_escalate_participant";
	public final static String ID_GRIDLAYOUT_FIND_PARTICIPANT = "gridlayout.find_participant";
	
	/**
	 * Most message box ids start with "messagebox.", but ID_MESSAGEBOX_MESSAGES_ERROR is
	 * "messages.error". Code that picks message boxes by the "messagebox." prefix would leave that
	 * one out.
	 */
	public final static String ID_MESSAGEBOX_ERROR = "messagebox.error";
	public final static String ID_MESSAGEBOX_GENERAL_ERROR = "messagebox.general.error";
	public final static String ID_MESSAGEBOX_INFO = "messagebox.info";
	public final static String ID_MESSAGEBOX_MESSAGES_ERROR = "messages.error";
	public final static String ID_MESSAGEBOX_PARTICIPANTS_ERROR = "messagebox.participants.error";
	public final static String ID_MESSAGEBOX_RECONCILE_ERROR = "messagebox.reconcile.error";
	public final static String ID_MESSAGEBOX_RULES_ERROR = "messagebox.rules.error";
	public final static String ID_MESSAGEBOX_SERVICES_ERROR = "messagebox.services.error";
	/**
	 * The key is "messagebox.warn", which is a different string from
	 * SuccessConstants.ID_MESSAGEBOX_WARNING, "messagebox.warning".
	 */
	public final static String ID_MESSAGEBOX_WARN = "messagebox.warn";
	
	public final static String ID_TABLE_SERVICES = "table.services";
	
	public final static String ID_TEXTAREA_BODY = "textarea.body";
	public final static String ID_TEXTAREA_DESCRIPTION = "textarea.description";

	public final static String ID_TEXTENTRY_APPEND_TEXT= "textentry.append_text";
	public final static String ID_TEXTENTRY_ATTRIBUTE = "textentry.attribute";
	public final static String ID_TEXTENTRY_ESCALATE_PARTICIPANT = "textentry.escalate_participant";
	public final static String ID_TEXTENTRY_ESCALATE_TIME = "textentry.escalate_time";
	public final static String ID_TEXTENTRY_HIDDEN = "textentry.hidden";
	public final static String ID_TEXTENTRY_NAME = "textentry.name";
	public final static String ID_TEXTENTRY_OWNER = "textentry.owner";
	public final static String ID_TEXTENTRY_PARTICIPANT = "textentry.participant";
	public final static String ID_TEXTENTRY_PREPEND_TEXT = "textentry.prepend_text";
	public final static String ID_TEXTENTRY_RECON_FILE = "textentry.recon_file";
	public final static String ID_TEXTENTRY_SERVICE_INFO = "textentry.service_info";
	public final static String ID_TEXTENTRY_SUBJECT = "textentry.subject";

	public final static String ID_TEXT_RESULTS = "text.results";
	
	public final static String ID_TIMECHOOSER = "timechooser";
	
	public final static String ID_WIZARD = "wizard";
	public final static String ID_WIZARDSTEP_RECONCILE = "wizardstep.reconcile";

	//hidden variables, etc
	public final static String ID_ACCOUNT_DEFAULTS = "account_defaults";
	/**
	 * ID_ACCOUNT_DEFAULTS, declared just above, has the same text as COMMAND_ACCOUNT_DEFAULTS,
	 * "account_defaults". An equals test cannot tell the two apart wherever both are compared
	 * against one value.
	 */
	public final static String ID_ATTRIBUTE_NAME = "attribute_name";
	public final static String ID_CUSTOMWIDGET = "customwidget";
	public final static String ID_EXCEPTION_RECONCILE = "exception.reconcile";
	public final static String ID_LISTMODEL_CASES = "listmodel.cases";
	public final static String ID_LISTMODEL_DAYS_OF_MONTH = "listmodel.days_of_month";
	public final static String ID_LISTMODEL_DAYS_OF_WEEK = "listmodel.days_of_week";
	public final static String ID_LISTMODEL_ESCALATE_PARTICIPANT_TYPE = "listmodel.escalate_participant_type";
	public final static String ID_LISTMODEL_FREQUENCY = "listmodel.frequency";
	public final static String ID_LISTMODEL_PARTICIPANT_TYPE = "listmodel.participant_type";
	public final static String ID_LISTMODEL_SERVICE_TYPES = "listmodel.service_types";
	public final static String ID_MAP_LABEL_TO_SERVICE_TYPE = "map.label_to_service_type";
	public final static String ID_MAP_MESSAGE_SUBJECTS = "map.message_subjects";
	public final static String ID_MAP_MESSAGE_BODIES = "map.message_bodies";
	public final static String ID_MAP_PERMISSIONS = "map.permissions";
	/**
	 * The constant's name speaks of widgets, but its value is "map.name_to_form_element". Lookups
	 * go by that value.
	 */
	public final static String ID_MAP_WIDGETS = "map.name_to_form_element";
	public final static String ID_MESSAGE_RECONCILE = "message.reconcile";
	public final static String ID_MODE = "mode";
	public final static String ID_OPERATION_NAME = "operation_name";
	public final static String ID_PARTICIPANT = "participant";
	public final static String ID_PARTICIPANT_ESCALATION ="participant.escalation";
	public final static String ID_PASSWORD_POLICY = "passwordpolicy";
	public final static String ID_SERVICE = "service";
	/**
	 * The prefix here is "person.", not "service." like ID_SERVICE just above.
	 */
	public final static String ID_SERVICE_OWNER = "person.service_owner";
	public final static String ID_TABLECELL_CHANGE = "tablecell.change";
	public final static String ID_TABLECELL_DETAILS = "tablecell.details";
	public final static String ID_TABLECELL_RULES = "tablecell.rules";
	/**
	 * The value is the singular "add_attribute" while the name says ATTRIBUTES, so any use must
	 * match the string as written.
	 */
	public final static String ID_TABLEMODEL_ADD_ATTRIBUTES = "tablemodel.add_attribute";
	public final static String ID_TABLEMODEL_MANAGE_ATTRIBUTES = "tablemodel.manage_attributes";
	public final static String ID_TABLEMODEL_MESSAGES = "tablemodel.messages";
	/**
	 * The suffix "person_attrs" is the same one used by ID_LISTENER_PERSON_ATTRS and
	 * ID_VIEW_ACCOUNT_DEFAULTS_PERSON_ATTRS.
	 */
	public final static String ID_TABLEMODEL_PERSON_ATTRIBUTES = "tablemodel.person_attrs";
	public final static String ID_TABLEMODEL_RULES = "tablemodel.rules";
	public final static String ID_TABLEMODEL_SERVICE_TYPES = "tablemodel.service_types";
	public final static String ID_TABLEMODEL_SERVICES = "tablemodel.services";
	public final static String ID_TIMESTRING_RECONCILE = "timestring.reconcile";
	public final static String ID_TITLE_CHANGE_MESSAGE = "title.change_message";
	public final static String ID_TITLE_SERVICE_DETAILS = "title.service_details";
	public final static String ID_XML ="xml";
	
	//listeners
	public final static String ID_LISTENER_ADD = "listener.add";
	public final static String ID_LISTENER_ATTRIBUTE = "listener.attribute";
	public final static String ID_LISTENER_CHANGE = "listener.change";
	public final static String ID_LISTENER_ESCALATE_PARTICIPANT_TYPE = "listener.escalate_participant_type";
	public final static String ID_LISTENER_FIND_PARTICIPANT = "listener.find_participant";
	public final static String ID_LISTENER_FIND_ESCALATE_PARTICIPANT = "listener.find_escalate_participant";
	public final static String ID_LISTENER_FIND_OWNER = "listener.find_owner";
	public final static String ID_LISTENER_MANAGE_TABLE = "listener.manage_table";
	public final static String ID_LISTENER_PARTICIPANT_TYPE = "listener.participant_type";
	public final static String ID_LISTENER_PERSON_ATTRS = "listener.person_attrs";
	public final static String ID_LISTENER_RELATED_TASKS = "listener.related_tasks";
	public final static String ID_LISTENER_RECON_CANCEL = "listener.recon.cancel";
	public final static String ID_LISTENER_RECON_OK = "listener.recon.ok";
	public final static String ID_LISTENER_SERVICE_DETAILS_CLOSE = "listener.service_details.close";
	public final static String ID_LISTENER_SERVICES = "listener.services";
	/**
	 * This constant has the same name and value as SystemConstants.ID_LISTENER_SUBMISSION. A class
	 * implementing both interfaces must qualify it, because an unqualified use is ambiguous and
	 * does not compile.
	 */
	public final static String ID_LISTENER_SUBMISSION = "listener.submission";
	public final static String ID_LISTENER_UPLOAD_FILE = "listener.upload_file";
	
	//validators
	public final static String ID_VALIDATOR_ESCALATE_TIME = "validator.escalate_time";
	/**
	 * The required variant extends the base key: "validator.escalate_time.required" begins with
	 * the full text of ID_VALIDATOR_ESCALATE_TIME. A startsWith test for the base key therefore
	 * also matches this one.
	 */
	public final static String ID_VALIDATOR_ESCALATE_TIME_REQUIRED = "validator.escalate_time.required";
	public final static String ID_VALIDATOR_GENERAL_REQUIRED = "validator.general.required";
	public final static String ID_VALIDATOR_MESSAGES_REQUIRED = "validator.messages.required";
	public final static String ID_VALIDATOR_PARTICIPANTS_REQUIRED = "validator.participants.required";
	public final static String ID_VALIDATOR_RECONCILE_REQUIRED = "validator.reconcile.required";
	public final static String ID_VALIDATOR_RECONCILE_TIME = "validator.reconcile.time";
	public final static String ID_VALIDATOR_TABLE = "validator.table";
	public final static String ID_VALIDATOR_WIDGET = "validator.widget";
	
	/* VO: view objects */
	
	public final static String ID_VIEW_ACCOUNT_DEFAULTS_ADD = "view.account_defaults.add";
	/**
	 * Each view id has a PAGENAME_MANAGE_ACCOUNT_DEFAULTS constant and a URL constant with the
	 * matching suffix (add, change, change_text, person_attrs). The manage view matches
	 * PAGENAME_MANAGE_ACCOUNT_DEFAULTS.
	 */
	public final static String ID_VIEW_ACCOUNT_DEFAULTS_CHANGE = "view.account_defaults.change";
	public final static String ID_VIEW_ACCOUNT_DEFAULTS_CHANGE_TEXT = "view.account_defaults.change_text";
	public final static String ID_VIEW_ACCOUNT_DEFAULTS_MANAGE = "view.account_defaults.manage";
	public final static String ID_VIEW_ACCOUNT_DEFAULTS_PERSON_ATTRS = "view.account_defaults.person_attrs";

	/**
	 * Page names use the "pagename." prefix. Most have a URL constant below with a matching
	 * suffix, such as PAGENAME_RECONCILE and URL_RECONCILE.
	 */
	public final static String PAGENAME_CHANGE_MESSAGE = "pagename.change_message";
	public final static String PAGENAME_CHANGE_PASSWORD_POLICY = "pagename.change_password_policy";
	public final static String PAGENAME_CHANGE_PASSWORD_POLICY_GLOBAL = "pagename.change_password_policy_global";
	public final static String PAGENAME_CHANGE_SERVICE_AUTO = "pagename.change_service_auto";
	public final static String PAGENAME_CHANGE_SERVICE_MANUAL = "pagename.change_service_manual";
	public final static String PAGENAME_CREATE_PASSWORD_POLICY = "pagename.create_password_policy";
	public final static String PAGENAME_CREATE_SERVICE = "pagename.create_service";
	public final static String PAGENAME_CREATE_SERVICE_AUTO = "pagename.create_service_auto";
	public final static String PAGENAME_CREATE_SERVICE_MANUAL = "pagename.create_service_manual";
	public final static String PAGENAME_MANAGE_ACCOUNT_DEFAULTS = "pagename.manage_account_defaults";
	public final static String PAGENAME_MANAGE_ACCOUNT_DEFAULTS_ADD = "pagename.manage_account_defaults.add";
	public final static String PAGENAME_MANAGE_ACCOUNT_DEFAULTS_CHANGE = "pagename.manage_account_defaults.change";
	public final static String PAGENAME_MANAGE_ACCOUNT_DEFAULTS_CHANGE_TEXT = "pagename.manage_account_defaults.change_text";
	public final static String PAGENAME_MANAGE_ACCOUNT_DEFAULTS_PERSON_ATTRS = "pagename.manage_account_defaults.person_attrs";
	public final static String PAGENAME_RECONCILE = "pagename.reconcile";
	public final static String PAGENAME_SERVICE_DETAILS = "pagename.service_details";
	
	/**
	 * All service page paths begin with /jsp/service/ and end in .jsp. A file name does not always
	 * follow its constant name: URL_CHANGE_MESSAGE points to manual_service_change_message.jsp and
	 * URL_RECONCILE points to reconcile_accounts.jsp.
	 */
	public final static String URL_ACCOUNT_DEFAULTS_PERSON_ATTRS = "/jsp/service/account_defaults_person_attrs.jsp";
	public final static String URL_CHANGE_MESSAGE = "/jsp/service/manual_service_change_message.jsp";
	public final static String URL_CHANGE_PASSWORD_POLICY = "/jsp/service/change_password_policy.jsp";
	public final static String URL_CHANGE_SERVICE_AUTO = "/jsp/service/change_service_auto.jsp";
	public final static String URL_CHANGE_SERVICE_MANUAL = "/jsp/service/change_service_manual.jsp";
	public final static String URL_CREATE_PASSWORD_POLICY = "/jsp/service/create_password_policy.jsp";
	public final static String URL_CREATE_SERVICE = "/jsp/service/create_service.jsp";
	public final static String URL_CREATE_SERVICE_AUTO = "/jsp/service/create_service_auto.jsp";
	public final static String URL_CREATE_SERVICE_MANUAL = "/jsp/service/create_service_manual.jsp";
	public final static String URL_MANAGE_ACCOUNT_DEFAULTS = "/jsp/service/account_defaults_manage.jsp";
	public final static String URL_MANAGE_ACCOUNT_DEFAULTS_ADD = "/jsp/service/account_defaults_add.jsp";
	public final static String URL_MANAGE_ACCOUNT_DEFAULTS_CHANGE = "/jsp/service/account_defaults_change.jsp";
	public final static String URL_MANAGE_ACCOUNT_DEFAULTS_CHANGE_TEXT = "/jsp/service/account_defaults_change_text.jsp";
	public final static String URL_SERVICE_DETAILS = "/jsp/service/service_details.jsp";
	public final static String URL_RECONCILE = "/jsp/service/reconcile_accounts.jsp";

	//ids of datasources
	public static final String MODE_CREATE = "mode.create";
	/**
	 * The two mode values differ only after "mode.", and they share that prefix with the plain key
	 * ID_MODE, "mode".
	 */
	public static final String MODE_CHANGE = "mode.change";
	
	
	//for list models that are passed to list tags
	public static final int LISTINDEX_POLICY_NAME = 0;
	/**
	 * These are positions 0 and 1 in one list. Reading index 1 gives the service name only while
	 * that entry stays second.
	 */
	public static final int LISTINDEX_SERVICE_NAME = 1;
	
	/**
	 * These positions are declared out of order. In position order they are ADMIN 0, SERVICEOWNER
	 * 1, SUPERVISOR 2, PERSON 3, GROUP 4 and NONE 5, with no gap or repeat. A new entry would take
	 * 6, and reusing a value would make two types read the same slot.
	 */
	public static final int LISTINDEX_ADMIN = 0;
	public static final int LISTINDEX_GROUP = 4;
	public static final int LISTINDEX_NONE = 5;
	public static final int LISTINDEX_PERSON = 3;
	public static final int LISTINDEX_SERVICEOWNER = 1;
	public static final int LISTINDEX_SUPERVISOR = 2;
	
	/**
	 * The two step indexes are consecutive: FIRST_REAL_STEP is 1, one past the type-selection step
	 * at 0.
	 */
	public static final int STEPINDEX_CREATE_SERVICE_SELECT_TYPE = 0;
	public static final int STEPINDEX_CREATE_SERVICE_FIRST_REAL_STEP = 1;

	//for table models that are passed to list tags
	public static final int TABLEINDEX_CREATE = 0;
	/**
	 * These table positions are also declared out of order: CREATE 0, DELETE 1, CHANGE 2,
	 * CHANGE_PASSWORD 3, SUSPEND 4, RESTORE 5. The values run without a gap or repeat, so a new
	 * entry would take 6.
	 */
	public static final int TABLEINDEX_CHANGE = 2;
	public static final int TABLEINDEX_CHANGE_PASSWORD = 3;
	public static final int TABLEINDEX_DELETE = 1;
	public static final int TABLEINDEX_RESTORE = 5;
	public static final int TABLEINDEX_SUSPEND = 4;
	
	/**
	 * The ends of the escalation time range are 0 and 999, the same ends as RECPERIOD_MIN and
	 * RECPERIOD_MAX in RecertificationPolicyConstants.
	 */
	public static final int MIN_ESCALATE_TIME = 0;
	public static final int MAX_ESCALATE_TIME = 999;
	/**
	 * The default is defined as MIN_ESCALATE_TIME, so it is 0 now and moves with MIN if MIN
	 * changes. RECPERIOD_DEFAULT follows the same pattern.
	 */
	public static final int DEFAULT_ESCALATE_TIME = MIN_ESCALATE_TIME;
	
	//for validation error codes
	public static final String ID_PARAM_INSTRUCT_RECON = "param.instruct.recon";
	
	/* for the operations that must be allowed if the user has one of these
	 * permissions */
	public static final String[][] PASSWORD_POLICY_OTHER_TASKS = {
		{"MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES", "MANAGE_OTHER_PASSWORD_POLICIES"},
		{"MANAGE_SERVICES", "MANAGE_SERVICES_AND_ACCOUNTS"}
	};
	
	/**
	 * The adopt-rule keys use the "id." prefix. OPTION_ADOPT_RULE, like OPTION_SERVICE below, has
	 * a value identical to its constant name.
	 */
	public static final String ID_ADOPT_RULE_DETAIL_INT_VALIDATOR ="id.adopt.rule.detail.int.validator";
	public static final String ID_ADOPT_RULE_DETAIL_SERVICES_FILTER_SAVEKEY ="id.adopt.rule.detail.services.filter.savekey";
	public static final String OPTION_ADOPT_RULE = "OPTION_ADOPT_RULE";
	
	//used to transfer the selected service to the change page
	public static final String OPTION_SERVICE = "OPTION_SERVICE";
}
