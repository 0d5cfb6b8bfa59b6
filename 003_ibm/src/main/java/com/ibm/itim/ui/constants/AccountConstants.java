/*
 * Holds the string keys, command tokens, JSP paths and integer indices that the account screens
 * share: commands, modes, component ids, page names with their JSP paths, wizard step indices,
 * filter keys, claim-account keys and change-password keys. Fields declared in an interface are
 * implicitly public, static and final, so the ones written without public are still visible to all
 * callers. Every value is a compile-time constant that is copied into the classes using it, so
 * those classes must be recompiled after any value here changes.
 */
package com.ibm.itim.ui.constants;

public interface AccountConstants {
	/**
	 * The text is built only from literals joined with +, so the whole string is one compile-time
	 * constant.
	 */
	static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
	"The source code for this program is not published or otherwise "
	+ "divested of its trade secrets, irrespective of what has been "
	+ "deposited with the U.S. Copyright Office.";

	// commands
	public static final String COMMAND_CANCEL = "cancel";
	public static final String COMMAND_CHANGE = "change";
	public static final String COMMAND_CHANGE_PASSWORD = "change_password";
	public static final String COMMAND_CLOSE = "close";
	/**
	 * CONTINUE and OK are upper case while the other commands are lower case, so a case-sensitive
	 * test such as equals matches only the exact spelling given here.
	 */
	public static final String COMMAND_CONTINUE = "CONTINUE";
	public static final String COMMAND_DELETE = "delete";
	public static final String COMMAND_OK = "OK";
	/**
	 * The submit token is "OK" followed by an underscore, so a prefix test like
	 * startsWith(COMMAND_OK) also matches it; only an exact comparison tells OK and submit apart.
	 */
	public static final String COMMAND_SUBMIT = "OK_";
	public static final String COMMAND_SUSPEND = "suspend";
	public static final String COMMAND_REFRESH = "refresh";
	public static final String COMMAND_REQUEST = "request";
	public static final String COMMAND_RESTORE = "restore";

	// modes
	static final int    MODE_FOR_SELF    = 0;
	/**
	 * The four modes take the distinct values 0 to 3 in order, so a switch over them needs one
	 * case per value, and a new mode needs a number not yet used.
	 */
	static final int    MODE_MANAGER     = 1;
	static final int    MODE_FOR_OTHER   = 2;
	static final int    MODE_BY_SERVICE   = 3;

	//ids
	public static final String ID_BUTTON_OK = "button.ok";
	public static final String ID_BUTTON_CANCEL = "button.cancel";
	public static final String ID_CHECKBOX_SYNCH_ACCOUNTS = "checkbox.synch_accounts";
	public static final String ID_MESSAGEBOX_ERROR = "messagebox.error";
	public static final String ID_LISTENER_ACCOUNT_DETAILS_CLOSE = "listener.acct.details.close";
	public static final String ID_WIZARD = "wizard";
	public static final String ID_SERVICE = "service";
	public static final String ID_ACCOUNT = "account";
	public static final String ID_LISTENER_SUBMISSION = "listener.submission";

	//validation ids
	public static final String ID_VALIDATOR_CHANGE_PASSWORD_EXPIRED_MATCH = "validator.change_password_expired.match";
	/**
	 * Each page name from here to the person assignment page has a JSP path below with the same
	 * suffix, for example change_password_expired; keep both lists in step when adding a page.
	 */
	public static final String PAGENAME_CHANGE_PASSWORD_EXPIRED = "pagename.change_password_expired";
	public static final String PAGENAME_ASSIGN_ACCOUNT_SERVICE = "pagename.assign_account_service";
	public static final String PAGENAME_ASSIGN_ACCOUNT_ACCOUNT = "pagename.assign_account_account";
	public static final String PAGENAME_ASSIGN_ACCOUNT_PERSON = "pagename.assign_account_person";
	
	public static final String URL_CHANGE_PASSWORD_EXPIRED = "/jsp/account/change_password_expired.jsp";
	public static final String URL_ASSIGN_ACCOUNT_SERVICE = "/jsp/account/assign_account_service.jsp";
	public static final String URL_ASSIGN_ACCOUNT_ACCOUNT = "/jsp/account/assign_account_account.jsp";
	public static final String URL_ASSIGN_ACCOUNT_PERSON = "/jsp/account/assign_account_person.jsp";
	
	//wizard step indices
	public static final int STEPINDEX_SELECT_SERVICE = -1;
	/**
	 * Selecting a service is index -1, so the account step starts at 0 and the person step is 1;
	 * the -1 would throw ArrayIndexOutOfBoundsException if used directly as an array index.
	 */
	public static final int STEPINDEX_SELECT_ACCOUNT = 0;
	public static final int STEPINDEX_SELECT_PERSON = 1;

	public static final String ID_TEXTENTRY_ACCOUNT_INFO = "id.textentry.account.info";
	public static final String ID_RADIOGROUP_ACCOUNT_CRITERIA = "id.radiogroup.account.criteria";
	public static final String ID_LISTMODEL_ACCOUNT_CRITERIA = "id.listmodel.account.criteria";
	/**
	 * Unlike its neighbours this id uses underscores instead of dots, so lookups must use this
	 * exact value.
	 */
	public static final String ID_COMBOBOX_SERVICE_TYPES = "id_combobox_service_types";
	/**
	 * The count matches the two indices below, 0 for user id and 1 for owner; a new criterion
	 * needs a new index 2 and this count raised to 3.
	 */
	public static final int CRITERIA_NUM_OPTIONS = 2;
	public static final int CRITERIA_INDEX_USERID = 0;
	public static final int CRITERIA_INDEX_OWNER = 1;

	// account filter -- filtering of userIds based on search criteria
	public static final String ACCOUNT_FILTER_TITLE = "account.filter.title";
	public static final String ACCOUNT_FILTER_CRITERIA = "account.filter.criteria";
	public static final String ACCOUNT_FILTER_PAGE = "account.filter.page";
	public static final String ACCOUNT_FILTER_DESC_KEY = "account.filter.desc.key";
	public static final String ACCOUNT_FILTER_MESSAGEBOX = "account.filter.messagebox";
	public static final String ACCOUNT_FILTER_TEXTENTRY = "account.filter.textentry";
	public static final String ACCOUNT_FILTER_RADIOBUTTONS = "account.filter.radiobuttons";
	public static final String ACCOUNT_FILTER_MODELLIST = "account.filter.modellist";
	public static final String ACCOUNT_FILTER_LISTENER_FIND = "account.filter.listener.find";
	public static final String ACCOUNT_FILTER_RESULTS_DESC_KEY = "account.filter.results.desc.key";
	public static final String ACCOUNT_FILTER_RESULTSTABLE_SELECTIONMODE = "account.filter.resultstable.selectionmode";
	public static final String ACCOUNT_FILTER_MODELTABLE_RESULTS = "account.filter.modeltable.results";
	/**
	 * Holds the same text as BUTTON_ACCOUNT_FILTER_SELECTED, so both names resolve to one key;
	 * changing only one value would split them apart.
	 */
	public static final String BUTTON_ACCOUNT_FILTER_SELECTED_ = "button.account.filter.selected";
	public static final String ACCOUNT_FILTER_SELECT_BUTTON_KEY = "account.filter.select.button.key";
	public static final String ACCOUNT_FILTER_LISTENER_SELECT = "account.filter.listener.select";
	public static final String BUTTON_ACCOUNT_FILTER_SELECTED = "button.account.filter.selected";
	public static final String BUTTON_ACCOUNT_FILTER_CANCEL = "button.account.filter.cancel";
	public static final String ACCOUNT_FILTER_LISTENER_CANCEL = "account.filter.listener.cancel";
	public static final String ACCOUNT_FILTER_RESULTS_LIST = "account.filter.results.list";
	/**
	 * This is the one filter entry that is a JSP path instead of a dotted key.
	 */
	public static final String PATH_ACCOUNT_FILTER = "/jsp/account/account_filter.jsp";
	public static final String ACCOUNT_FILTER_PROFILE = "account.filter.profile";
	
	// Claim account pass lookup parameters
	public static final String ID_CLAIM_ACCOUNT_AUTH_TITLE = "id.claim.account.auth.title";
	public static final String ID_CLAIM_ACCOUNT_SERVICE = "id.claim.account.service";
	public static final String ID_CLAIM_ACCOUNT_USERID = "id.claim.account.userid";
	public static final String ID_CLAIM_ACCOUNT_PASSWORD = "id.claim.account.password";
	public static final String ID_CLAIM_ACCOUNT_MBOX = "id.claim.account.mbox";
	public static final String ID_CLAIM_ACCOUNT_OK = "id.claim.account.ok";
	public static final String ID_CLAIM_ACCOUNT_CANCEL = "id.claim.account.cancel";
	
	public static final String ID_CLAIM_ACCOUNT_REQ_VALIDATOR = "id.claim.account.req.validator";

	public static final String ID_CLAIM_ACCOUNT_LISTENER = "id.claim.account.listener";
	
	public static final String ID_CLAIM_ACCOUNT_INLINE_ERROR = "id.claim.account.inline.error";
	
	public static final String ID_CLAIM_ACCOUNT_LISTENER_RELATED_TASKS = "id.claim.account.listener.related.tasks";

	/**
	 * The page on which the ID_CLAIM_ACCOUNT_ components above are looked up.
	 */
	public static final String URL_CLAIM_ACCOUNT_AUTH = "/jsp/account/claim_account.jsp";
	
	// Change Password
	public static final String URL_CHANGE_PASSWORD = "/jsp/account/change_password.jsp";
	public static final String URL_CHANGE_PASSWORD_PERSON_FILTER = "/jsp/account/change_password_person_filter.jsp";
	/**
	 * The value messagebox.errors differs from ID_MESSAGEBOX_ERROR (messagebox.error) by one
	 * letter, so the two name different entries.
	 */
	public static final String ID_CHANGE_PASSWORD_MESSAGEBOX = "messagebox.errors";
	/**
	 * This has the same text as ChallengeConstants.LISTENER_SUBMIT, so both resolve to the same
	 * key in any shared lookup.
	 */
	public static final String ID_CHANGE_PASSWORD_SUBMIT = "listener.submit";
	public static final String ID_CHANGE_PASSWORD_REL_TASKS_LISTENER = "listener.related.tasks";
	/**
	 * These two text-entry ids are plain upper-case words, unlike the dotted keys elsewhere, and
	 * are matched exactly.
	 */
	public static final String ID_CHANGE_PASSWORD_TEXT_PASSWORD = "PASSWORD";
	public static final String ID_CHANGE_PASSWORD_TEXT_CONFIRM = "CONFIRM_PASSWORD";
	public static final String ID_CHANGE_PASSWORD_ACCOUNTS = "var.change.password.accounts";
	public static final String ID_CHANGE_PASSWORD_CURRENT_PERSON = "var.current.person";
	
	/**
	 * This is an integer column position, not a key, so it must change if the account object moves
	 * to another column.
	 */
	public static final int CHANGE_PASSWORD_ACCOUNT_OBJECT_COLUMN = 2;
	public static final String CHANGE_OTHERS_PASSWORDS_TASK_ID = "CHANGE_OTHERS_PASSWORDS";
	
	public static final String PAGENAME_ACCOUNT_DETAILS = "pagename.account.details";
	public static final String XML_ACCOUNT_DETAILS = "xml.account.details";
	public static final String ID_TITLE_ACCOUNT_DETAILS = "title.acct.details";
}
