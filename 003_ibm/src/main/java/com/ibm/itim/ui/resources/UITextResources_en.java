/*
 * Supplies the English text shown by a user interface, as a key-to-text table read through the
 * standard java.util.ResourceBundle lookup. Each public String constant is a lookup key, and the
 * private contents array pairs those keys with display text. getContents hands that array to
 * ListResourceBundle, which builds its own map from it the first time any key is asked for.
 * Callers pass a constant to getString or getObject and get back either a finished label or a
 * pattern with numbered placeholders such as {0} that they fill in afterwards. A constant and its
 * contents pair must change together, or lookups of that key miss this bundle.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * The _en suffix is the ResourceBundle naming rule for English: ResourceBundle.getBundle with the
 * base name com.ibm.itim.ui.resources.UITextResources picks this class for a locale whose language
 * is English. Any key not found here is then looked for in less specific bundles of the same base
 * name, if such classes exist. As a ListResourceBundle subclass it supplies only getContents.
 * Lookup, key enumeration and the synchronized one-time loading of the table all come from the
 * superclass.
 */
public class UITextResources_en extends ListResourceBundle {
	/**
	 * A plain notice string, not a lookup key: no pair in contents uses it, so the bundle never
	 * returns it. As a compile-time constant, its value is copied into any class that reads the
	 * field.
	 */
	public static final String COPYRIGHT = "Acme Software Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The key and its text are both "5", so a lookup returns the same characters it was given. The
	 * pair still has to exist, because a key with no pair is not found here at all.
	 */
	public static final String FIVE = "5";
	
	/**
	 * Same arrangement as FIVE: the key "10" maps to the text "10".
	 */
	public static final String TEN = "10";
	
	/**
	 * Every constant from here down is a public static final String set from a literal, so the
	 * compiler copies its value into each calling class. Changing a key's value therefore needs
	 * those callers recompiled and the matching contents pair updated. Look text up through the
	 * constant rather than by retyping its name, because several values are not spelled like their
	 * constant. Most are, though: ACCOUNT looks up "ACCOUNT" and returns "Account".
	 */
	public static final String ACCOUNT = "ACCOUNT";
	
	public static final String ACCOUNT_ATTRIBUTE = "ACCOUNT_ATTRIBUTE";
	
    /**
     * The text is "Account defaults...". Keys ending in _DOTTED map to text that ends in three
     * dots, while the matching plain word, where one exists, has its own separate pair.
     */
    public static final String ACCOUNT_DEFAULTS_DOTTED = "ACCOUNT_DEFAULTS_DOTTED";
    
    /**
     * The text is a two-argument pattern with HTML bold tags: "<b>{0}</b> for <b>{1}</b>".
     * Formatted with java.text.MessageFormat and the arguments "acct1" and "svcA", it reads
     * "<b>acct1</b> for <b>svcA</b>". The tags appear as bold only where the result is written
     * into HTML; anywhere else they are shown as literal characters.
     */
    public static final String ACCOUNT_FOR_OWNER = "ACCOUNT_FOR_OWNER";
    
    public static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    
    /**
     * Same shape as ACCOUNT_FOR_OWNER but joined by "on": the arguments "acct1" and "svcA" give
     * "<b>acct1</b> on <b>svcA</b>". Both placeholders need arguments, because MessageFormat
     * writes a placeholder with no matching argument back out as the literal "{1}".
     */
    public static final String ACCOUNT_ON_SERVICE = "ACCOUNT_ON_SERVICE";
    
    public static final String ACCOUNTS = "ACCOUNTS";
    
    public static final String ACCOUNTS_DOTTED = "ACCOUNTS_DOTTED";
    
    /**
     * Maps to "Account information", the same text as ACCOUNT_INFO. They are separate pairs, so
     * editing one text leaves the other unchanged.
     */
    public static final String ACCT_INFO = "ACCT_INFO";
    
    public static final String ACTION = "ACTION";
    
    public static final String ACTIVE = "ACTIVE";
    
    public static final String ACTIVITY = "ACTIVITY";
    
    public static final String ADD = "ADD";
    
    /**
     * The text is "Add another user". REMOVE_ADDITION_PERSON below maps to "Remove an additional
     * user", so the two labels are worded differently.
     */
    public static final String ADD_ADDITION_PERSON = "ADD_ADDITION_PERSON";
    
    public static final String ADD_DEFAULT = "ADD_DEFAULT";
    
    /**
     * Maps to "Add...", while ADD maps to plain "Add". They are distinct keys with distinct pairs,
     * and the order of pairs in contents has no effect on which one a lookup returns.
     */
    public static final String ADD_DOTTED = "ADD_DOTTED";
    
    public static final String ADD_PERSON = "ADD_PERSON";
    
    public static final String ADD_SERVICES = "ADD_SERVICES";
    
    /**
     * The text "Add services by:" ends in a colon.
     */
    public static final String ADD_SERVICES_BY = "ADD_SERVICES_BY";
    
    public static final String ADDITIONAL_STEPS_DOTTED = "ADDITIONAL_STEPS_DOTTED";
    
    public static final String ADOPTION_RULES_DOTTED = "ADOPTION_RULES_DOTTED";
    
    /**
     * Maps to "Administrator defined". USER_DEFINED, further down, maps to "User defined".
     */
    public static final String ADMIN_DEFINED = "ADMIN_DEFINED";
    
    public static final String ADMINISTRATOR = "ADMINISTRATOR";
    
    public static final String ALL = "ALL";
    
    /**
     * Maps to "Allow me to type a password". GENERATE_PWD maps to "Generate a password for me".
     * Both are first-person sentences rather than short labels.
     */
    public static final String ALLOW_PWD_EDIT = "ALLOW_PWD_EDIT";
    
    public static final String APPEND_TEXT = "APPEND_TEXT";
    
    public static final String APPLY = "APPLY";
    
    public static final String APPLY_CASE = "APPLY_CASE";

	public static final String ASSIGN_ACCOUNT_DOTTED = "ASSIGN_ACCOUNT_DOTTED";
	
	public static final String ASSIGN_TO_GROUPS_DOTTED = "ASSIGN_TO_GROUPS_DOTTED";
	
    public static final String AT_TIME = "AT_TIME";
    
    public static final String ATTRIBUTE = "ATTRIBUTE";
    
    public static final String BACK = "BACK";
    
    public static final String BACK_TO_REQUEST_DETAILS = "BACK_TO_REQUEST_DETAILS";
    
    public static final String BACK_TO_MAIL_ACTIVITY = "BACK_TO_MAIL_ACTIVITY";
    
    public static final String BACK_TO_RECERT_POLICY = "BACK_TO_RECERT_POLICY";
    
    public static final String BODY = "BODY";
    
    /**
     * A one-argument pattern "Build: {0}". Formatted with the argument "1234" through
     * MessageFormat, it gives "Build: 1234".
     */
    public static final String BUILD_NUMBER = "BUILD_NUMBER";
    
    public static final String CANCEL = "CANCEL";
    
    /**
     * The text opens with "<b>Note:</b>" and explains that Restore is unavailable because of a
     * password rules conflict. Look it up through this constant: the key string it holds does not
     * spell the constant name exactly.
     */
    public static final String CANNOT_RESTORE_CONFLICTING_ACCOUNTS = "CANNON_RESTORE_CONFLICTING_ACCOUNTS";
    
    /**
     * Same HTML-prefixed note form as the entry above, giving a second reason Restore is
     * unavailable. Its key string also does not spell the constant name exactly, so use the
     * constant.
     */
    public static final String CANNOT_RESTORE_MULTIPLE_PERSON_ACCOUNTS = "CANNON_RESTORE_MULTIPLE_PERSON_ACCOUNTS";
    
    /**
     * Maps to "Question", the same text as the separate QUESTION key. CHALLENGE_ANSWER below maps
     * to "Answer".
     */
    public static final String CHALLENGE_QUESTION = "CHALLENGE_QUESTION";
    
    /**
     * Maps to "Challenge-response behavior".
     */
    public static final String CHALLENGE_RESPONSE_BEHAVIOR = "CHALLENGE_RESPONSE_BEHAVIOR";
    
    public static final String CHALLENGE_ANSWER = "CHALLENGE_ANSWER";

    public static final String CHANGE = "CHANGE";
    
    /**
     * Maps to "Change All" with a capital A, unlike most labels here, which capitalise only the
     * first word.
     */
    public static final String CHANGE_ALL = "CHANGE_ALL";
    
    /**
     * The pair for this key sits much lower in contents, among the workflow entries, and gives
     * "Change global...". Pair order does not matter for lookup, so a key's pair can sit anywhere
     * in the array.
     */
    public static final String CHANGE_GLOBAL = "CHANGE_GLOBAL";
    
    /**
     * Maps to "Change global policy". REC_POL_CHANGE_GLOBAL maps to that same text through its own
     * separate pair.
     */
    public static final String CHANGE_GLOBAL_POLICY = "CHANGE_GLOBAL_POLICY";

    public static final String CHANGE_MORE_PASSWORDS = "CHANGE_MORE_PASSWORDS";

    public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";
    
    /**
     * Maps to "Change password for all accounts". The nearby CHANGE_MORE_PASSWORDS maps to "Change
     * passwords for additional accounts".
     */
    public static final String CHANGE_PASSWORD_ALL_ACCOUNTS = "CHANGE_PASSWORD_ALL_ACCOUNTS";
    
    public static final String CHANGE_PASSWORDS = "CHANGE_PASSWORDS";
    
    /**
     * Maps to "Password Change", whereas CHANGE_PASSWORD maps to "Change password". The two keys
     * differ only by an underscore, so a stray underscore selects a different text.
     */
    public static final String CHANGEPASSWORD = "CHANGEPASSWORD";
    
    public static final String CHANGE_PERSON = "CHANGE_PERSON";
    
    public static final String CHANGE_PERSONAL_PROFILE = "CHANGE_PERSONAL_PROFILE";
    
    /**
     * Maps to "Change", the same word as CHANGE. Several _SELECTED keys share text with their base
     * verb in the same way: DELETE_SELECTED, RESTORE_SELECTED and RECONCILE_SELECTED.
     */
    public static final String CHANGE_SELECTED = "CHANGE_SELECTED";
    
    public static final String CHECKED = "CHECKED";

    /**
     * Maps to "Claim selected", which, unlike the other _SELECTED texts, keeps the word
     * "selected".
     */
    public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT";
    
    public static final String CLEAR = "CLEAR";

    public static final String CLOSE = "CLOSE";
    
    /**
     * Maps to "Full Name", not "Common name".
     */
    public static final String COMMON_NAME = "COMMON_NAME";
    
    public static final String COMPLETION_DATE = "COMPLETION_DATE";
    
    public static final String COMPLETION_STATUS = "COMPLETION_STATUS";
    
    public static final String CONFIRM = "CONFIRM";
    
    public static final String CONFIRM_PASSWORD = "CONFIRM_PASSWORD";
    
    public static final String CREATE = "CREATE";
    
    public static final String CREATE_LIKE_DOTTED = "CREATE_LIKE_DOTTED";
    
    public static final String CREATE_DOTTED = "CREATE_DOTTED";
    
    public static final String CREATE_SERVICE_DOTTED = "CREATE_SERVICE_DOTTED";
    
    /**
     * The pattern "{0}: My Work". With the argument "Pat" it gives "Pat: My Work".
     */
    public static final String CURRENT_USER = "CURRENT_USER";
    
    public static final String DATE_COMPLETED = "DATE_COMPLETED";
    
    public static final String DATE_SUBMITTED = "DATE_SUBMITTED";
    
    /**
     * The seven DAY_OF_WEEK_ keys each map to a full day name ("Monday" and so on). They are
     * declared in a mixed order and paired alphabetically in contents; neither order affects
     * lookup. LOGINHOURS_ keys give the three-letter forms instead.
     */
    public static final String DAY_OF_WEEK_MON = "DAY_OF_WEEK_MON";
    
    public static final String DAY_OF_WEEK_FRI = "DAY_OF_WEEK_FRI";
    
    public static final String DAY_OF_WEEK_TUE = "DAY_OF_WEEK_TUE";
    
    public static final String DAY_OF_WEEK_THU = "DAY_OF_WEEK_THU";
    
    public static final String DAY_OF_WEEK_SAT = "DAY_OF_WEEK_SAT";
    
    public static final String DAY_OF_WEEK_SUN = "DAY_OF_WEEK_SUN";
    
    public static final String DAY_OF_WEEK_WED = "DAY_OF_WEEK_WED";
    
    /**
     * Maps to "Unnamed service".
     */
    public static final String DEFAULT_SERVICE_NAME = "DEFAULT_SERVICE_NAME";

    public static final String DEFAULTS_PROVIDED = "DEFAULTS_PROVIDED";
    
    public static final String DELEGATE = "DELEGATE";
    
    /**
     * DELEGATE_END_DATE maps to "To date" and DELEGATE_FROM_DATE to "From date", not to "end" or
     * "start" wording.
     */
    public static final String DELEGATE_END_DATE = "DELEGATE_END_DATE";
    
    public static final String DELEGATE_FROM_DATE = "DELEGATE_FROM_DATE";
    
    /**
     * Maps to "Delegate to".
     */
    public static final String DELEGATE_PERSON = "DELEGATE_PERSON";
    
    public static final String DELEGATE_SELECTED = "DELEGATE_SELECTED";
    
    /**
     * Its pair is written on one line in contents, unlike most pairs, which put the text on the
     * next line. The array reads the same either way.
     */
    public static final String DELEGATE_APPROVALS = "DELEGATE_APPROVALS";
    
    public static final String DELETE = "DELETE";
    
    public static final String DELETE_SELECTED = "DELETE_SELECTED";
    
    public static final String DENY = "DENY";
    
    public static final String DESCRIPTION = "DESCRIPTION";
    
    /**
     * Maps to "Do not allow in dictionary". The next two keys map to "Disallow user ID" and
     * "Disallow user name".
     */
    public static final String DISALLOW_IN_DICTIONARY = "DISALLOW_IN_DICTIONARY";
    
    public static final String DISALLOW_USER_ID = "DISALLOW_USER_ID";
    
    public static final String DISALLOW_USER_NAME = "DISALLOW_USER_NAME";

    public static final String DONE = "DONE";
    
    public static final String DUE_DATE = "DUE_DATE";

    /**
     * Maps to "E-mail Address". EMAIL_ADDRESS maps to the same text, and EMAIL_TYPE maps to
     * "E-mail Type"; their pairs sit near the end of contents.
     */
    public static final String E_MAIL = "E_MAIL";

    public static final String EMAIL_TYPE = "EMAIL_TYPE";
    
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    
    public static final String EMPLOYEE = "EMPLOYEE";
    
    public static final String EMPLOYEE_INFO = "EMPLOYEE_INFO";
    
    /**
     * Maps to "User name", not "Employee name". USER and PERSON_NAME return that same text too.
     */
    public static final String EMPLOYEE_NAME = "EMPLOYEE_NAME";
    
    public static final String EMPLOYEES = "EMPLOYEES";
    
    public static final String ENABLE_CHALLENGE_RESPONSE = "ENABLE_CHALLENGE_RESPONSE";
    
    public static final String END_DATE = "END_DATE";
    
    public static final String ENTIRE_PROFILE = "ENTIRE_PROFILE";
    
    public static final String ESCALATE_PARTICIPANT_TYPE = "ESCALATE_PARTICIPANT_TYPE";
    
    /**
     * Maps to "Escalation time in days". The unit is part of the label, so values entered next to
     * it are read as days.
     */
    public static final String ESCALATE_TIME = "ESCALATE_TIME";
    
    public static final String EXISTING_CASE = "EXISTING_CASE";
    
    public static final String FALSE = "FALSE";
    
    /**
     * The pattern "File <b>{0}</b> uploaded". With "users.csv" it gives "File <b>users.csv</b>
     * uploaded".
     */
    public static final String FILE_UPLOADED = "FILE_UPLOADED";
    
    /**
     * Maps to "Search", while SEARCH maps to "Search..." with dots.
     */
    public static final String FIND = "FIND";
    
    /**
     * Maps to "Find Containing:", which ends in a colon.
     */
    public static final String FIND_CONTAINING = "FIND_CONTAINING";
    
    public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    
    /**
     * The FREQUENCY_ keys give "Daily", "Monthly", "Never" and "Weekly". FREQUENCY_NEVER,
     * DATE_NEVER and SCHEDULED_NEVER each have their own pair, all reading "Never".
     */
    public static final String FREQUENCY_DAILY = "FREQUENCY_DAILY";
    
    public static final String FREQUENCY_MONTHLY = "FREQUENCY_MONTHLY";
    
    public static final String FREQUENCY_NEVER = "FREQUENCY_NEVER";
    
    public static final String FREQUENCY_WEEKLY = "FREQUENCY_WEEKLY";
    
    public static final String GENERAL = "GENERAL";
    
    public static final String GENERATE_PWD = "GENERATE_PWD";
    
    public static final String GO = "GO";
    
    public static final String GRANT = "GRANT";
    
    public static final String GROUP = "GROUP";
    
    public static final String GROUPS = "GROUPS";
    
    /**
     * Maps to "Hide password strength rules". Its counterpart VIEW_STRENGTH_RULES maps to "View
     * password strength rules".
     */
    public static final String HIDE_STRENGTH_RULES = "HIDE_STRENGTH_RULES";
    
    public static final String HOME = "HOME";

    public static final String HELP = "HELP";

    public static final String INACTIVE = "INACTIVE";
    
    public static final String INVALID_CHARS = "INVALID_CHARS";
    
    public static final String LAST_NAME = "LAST_NAME";
    
    public static final String LOADING_DOTTED = "LOADING_DOTTED";
    
    public static final String LOG_IN = "LOG_IN";
    
    /**
     * Maps to "Lower case". UPPER_CASE maps to "Upper case".
     */
    public static final String LOWER_CASE = "LOWER_CASE";
    
    public static final String MANAGER = "MANAGER";
    
    /**
     * The password rule labels MAX_LEN through MIN_UNIQUE_CHARS spell their wording out in full,
     * for example "Maximum repeated characters".
     */
    public static final String MAX_LEN = "MAX_LEN";
    
    public static final String MAX_REPEATED_CHARS = "MAX_REPEATED_CHARS";
    
    public static final String MIN_ALPHANUM_CHARS = "MIN_ALPHANUM_CHARS";
    
    public static final String MIN_LEN = "MIN_LEN";
    
    public static final String MIN_UNIQUE_CHARS = "MIN_UNIQUE_CHARS";
    
	/**
	 * The pattern "Mode: <b>{0}</b>". With "Manual" it gives "Mode: <b>Manual</b>".
	 */
	public static final String MODE_COLON = "MODE_COLON";

    public static final String MONTH = "MONTH";

    public static final String NAME = "NAME";

	public static final String NAME_ONLY = "NAME_ONLY";

	public static final String NEW_CHALLENGE_QUESTION = "NEW_CHALLENGE_QUESTION";

	public static final String NEW_PASSWORD = "NEW_PASSWORD";

    public static final String NO = "NO";
    
    /**
     * Maps to "No description provided".
     */
    public static final String NO_DESCRIPTION_PROVIDED = "NO_DESCRIPTION_PROVIDED";
    
    /**
     * Maps to "No file uploaded or file is empty", one message that covers both cases.
     */
    public static final String NO_FILE_UPLOADED = "NO_FILE_UPLOADED";
    
    /**
     * Maps to "(No Owner)", parentheses included.
     */
    public static final String NO_OWNER_BRACKETS = "NO_OWNER_BRACKETS";
    
    public static final String NO_SERVICES_COVERED = "NO_SERVICES_COVERED";
    
    public static final String NONE = "NONE";
    
    public static final String NUMBER_OF_CHALLENGES = "NUMBER_OF_CHALLENGES";
    
    /**
     * The pattern "Number of challenge questions: <b>{0}</b>". With 3 it gives "Number of
     * challenge questions: <b>3</b>". NUMBER_OF_CHALLENGES is the same label without the colon and
     * the value.
     */
    public static final String NUMBER_OF_CHALLENGES_COLON = "NUMBER_OF_CHALLENGES_COLON";
    
    public static final String OK = "OK";
    
    public static final String ON_DAY_OF_MONTH = "ON_DAY_OF_MONTH";
    
    public static final String ON_DAY_OF_WEEK = "ON_DAY_OF_WEEK";
    
    public static final String OPERATION = "OPERATION";
    
    /**
     * Maps to "Orphan".
     */
    public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";
    
    public static final String OWNER = "OWNER";
    
    public static final String PARTICIPANT_TYPE = "PARTICIPANT_TYPE";
    
	public static final String PASSWORD = "PASSWORD";
	
	public static final String PASSWORD_POLICY_DESCRIPTION = "PASSWORD_POLICY_DESCRIPTION";
	
	public static final String PASSWORD_POLICY_NAME = "PASSWORD_POLICY_NAME";
	
	/**
	 * Maps to "Password policy or service name".
	 */
	public static final String PASSWORD_POLICY_OR_SERVICE_NAME = "PASSWORD_POLICY_OR_SERVICE_NAME";
	
	public static final String PASSWORD_RULE = "PASSWORD_RULE";

	public static final String PERFORM_RECONCILE_NOW = "PERFORM_RECONCILE_NOW";
	
	public static final String PERMISSION = "PERMISSION";
	
	public static final String PERSON = "PERSON";
	
	public static final String PERSON_ATTRIBUTE = "PERSON_ATTRIBUTE";

    public static final String PERSON_INFO = "PERSON_INFO";
    
    public static final String PERSON_NAME = "PERSON_NAME";
    
	/**
	 * The key string is "PERSONA_ADMIN", not the constant's own name, and it maps to "System
	 * administrator". The other PERSONA_ keys spell their names and map to "Service owner",
	 * "User", "Help desk assistant" and "Manager".
	 */
	public static final String PERSONA_SYS_ADMIN = "PERSONA_ADMIN";

	public static final String PERSONA_APP_OWNER = "PERSONA_APP_OWNER";

	public static final String PERSONA_END_USER = "PERSONA_END_USER";

	public static final String PERSONA_HELP_DESK = "PERSONA_HELP_DESK";

	public static final String PERSONA_MANAGER = "PERSONA_MANAGER";
	
	/**
	 * Declared among the PERSONA_ keys, though it maps to "Repeated history length". Declaration
	 * order has no effect on lookup.
	 */
	public static final String REPEATED_HISTORY_LEN = "REPEATED_HISTORY_LEN";

	public static final String PERSONAL_PASSWORD = "PERSONAL_PASSWORD";

	public static final String PERSONAL_PROFILE = "PERSONAL_PROFILE";

	/**
	 * Maps to "Prepend text". APPEND_TEXT maps to "Append text".
	 */
	public static final String PREPEND_TEXT = "PREPEND_TEXT";

	public static final String PRIMARY_EMAIL = "PRIMARY_EMAIL";

	public static final String QUESTION = "QUESTION";
	
	public static final String RESULT_DETAILS = "RESULT_DETAILS";

	public static final String RECONCILE_SELECTED = "RECONCILE_SELECTED";

	/**
	 * SETUP_RECON maps to "Setup Reconciliation" and SETUP_RECONCILE to "Setup Reconciliation..."
	 * with dots. The two keys differ only in their last word.
	 */
	public static final String SETUP_RECON = "SETUP_RECON";
	
	public static final String SETUP_RECONCILE = "SETUP_RECONCILE";

	public static final String RECONCILE = "RECONCILE";

	public static final String RECONCILIATION = "RECONCILIATION";

	/**
	 * The pattern "Reconciliation file ({0})". With "daily.csv" it gives "Reconciliation file
	 * (daily.csv)"; the parentheses are ordinary characters to MessageFormat.
	 */
	public static final String RECONCILIATION_FILE = "RECONCILIATION_FILE";
	
    public static final String REFRESH = "REFRESH";

    public static final String REFRESH_LIST = "REFRESH_LIST";
    
    public static final String REMOVE = "REMOVE";
    
    public static final String REMOVE_ADDITION_PERSON = "REMOVE_ADDITION_PERSON";
    
    /**
     * Maps to "Delete all", and REMOVE_SELECTED maps to "Delete". The REMOVE_ names give "Delete"
     * wording, while REMOVE itself gives "Remove".
     */
    public static final String REMOVE_ALL = "REMOVE_ALL";
    
    public static final String REMOVE_SELECTED = "REMOVE_SELECTED";
    
    /**
     * Maps to "Remove User Accounts".
     */
    public static final String REMOVE_PERSON_ACCOUNTS = "REMOVE_PERSON_ACCOUNTS";

    public static final String REQUEST_ACCOUNTS_DOTTED = "REQUEST_ACCOUNTS_DOTTED";
    
    public static final String REQUEST_DOTTED = "REQUEST_DOTTED";
    
    public static final String REQUEST_NAME = "REQUEST_NAME";
    
    public static final String REQUEST_SELECTED = "REQUEST_SELECTED";
    
    /**
     * The key string contains a space ("REQUIRED CHARS") rather than an underscore. Keys are plain
     * strings, so the space is part of the key, and a lookup with an underscore in its place finds
     * nothing.
     */
    public static final String REQUIRED_CHARS = "REQUIRED CHARS";
    
    public static final String RESET = "RESET";
    
    public static final String RESET_PASSWORD = "RESET_PASSWORD";
    
    public static final String RESET_PASSWORDS = "RESET_PASSWORDS";
    
    public static final String RESTORE = "RESTORE";
    
    public static final String RESTORE_SELECTED = "RESTORE_SELECTED";
    
    public static final String RESTRICTED_TO_CHARS = "RESTRICTED_TO_CHARS";
    
	/**
	 * A two-argument pattern. With 4 and "smith" it gives "<b>4</b> results found for:
	 * <b>smith</b>". MessageFormat formats a number argument with the locale's grouping, so 1200
	 * shows as "1,200" in English.
	 */
	public static final String RESULTS_FOUND_FOR = "RESULTS_FOUND_FOR";

    /**
     * Maps to "Reversed history length". It sits apart from REPEATED_HISTORY_LEN, and the two have
     * separate pairs.
     */
    public static final String REVERSED_HISTORY_LEN = "REVERSED_HISTORY_LEN";

    public static final String ROLE_NAME = "ROLE_NAME";
    
    public static final String RULE = "RULE";
    
    public static final String RULES_NEXT = "RULES_NEXT";
    
    public static final String RULES_PREVIOUS = "RULES_PREVIOUS";

    /**
     * Maps to a two-word label whose pair is near the end of contents.
     */
    public static final String SAP_DEFAULT = "SAP_DEFAULT";
    
    public static final String SCHEDULE_RECONCILIATION = "SCHEDULE_RECONCILIATION";
    
    public static final String SCOPE = "SCOPE";
    
    public static final String SEARCH = "SEARCH";
    
    /**
     * Maps to "Search by". SEARCH_IN maps to the same text, so either key shows identical wording.
     */
    public static final String SEARCH_BY = "SEARCH_BY";

    public static final String SEARCH_IN = "SEARCH_IN";
    
    public static final String SEARCH_FOR = "SEARCH_FOR";

    /**
     * Maps to "Search information". REC_POL_SEARCH_INFO, WF_SEARCH_INFO,
     * IDENTITY_POLICY_SEARCH_INFO and ADOPT_RULE_SEARCH_INFO each have their own pair with the
     * same words.
     */
    public static final String SEARCH_INFORMATION = "SEARCH_INFORMATION";
    
    public static final String SELECTABLE = "SELECTABLE";

    /**
     * The three SELECT_ALL_ keys map to "Select all operations", "Select all read" and "Select all
     * write".
     */
    public static final String SELECT_ALL_OPERATIONS = "SELECT_ALL_OPERATIONS";

    public static final String SELECT_ALL_READ = "SELECT_ALL_READ";

    public static final String SELECT_ALL_WRITE = "SELECT_ALL_WRITE";
    
    public static final String SELECT_SERVICE_TYPE = "SELECT_SERVICE_TYPE";

    public static final String SELECT_SERVICE = "SELECT_SERVICE";

    public static final String SERVICE = "SERVICE";
    
    public static final String SERVICE_DESCRIPTION = "SERVICE_DESCRIPTION";
    
    public static final String SERVICE_NAME = "SERVICE_NAME";
    
    public static final String SERVICE_INFORMATION = "SERVICE_INFORMATION";

    public static final String SERVICE_OWNER = "SERVICE_OWNER";

    public static final String SERVICE_TYPE = "SERVICE_TYPE";
    
	/**
	 * The pattern "{0} - {1} service(s)". With "LDAP" and 2 it gives "LDAP - 2 service(s)". The
	 * "(s)" is literal text, so the wording does not change with the count.
	 */
	public static final String SERVICE_TYPE_AND_INSTANCES = "SERVICE_TYPE_AND_INSTANCES";

    /**
     * The pattern " {0} is already deleted", with a leading space. With "Manual" it gives " Manual
     * is already deleted".
     */
    public static final String SERVICE_TYPE_COULD_NOT_BE_FOUND = "SERVICE_TYPE_COULD_NOT_BE_FOUND";
    
    public static final String SERVICES = "SERVICES";

    public static final String SETTING = "SETTING";
    
    /**
     * The pattern "Settings: <b>{0}</b>". With "Default" it gives "Settings: <b>Default</b>".
     */
    public static final String SETTINGS_COLON = "SETTINGS_COLON";

    /**
     * Maps to "Shared secret". The value returned is only this label text.
     */
    public static final String SHARED_SECRET = "SHARED_SECRET";
    
    /**
     * Maps to the single character "*".
     */
    public static final String SPLAT = "SPLAT";

	public static final String START_DATE = "START_DATE";

    /**
     * Like REQUIRED_CHARS, the key string holds a space ("STARTS_WITH CHARS"), so only that exact
     * spelling, which the constant supplies, finds "Starts with characters".
     */
    public static final String STARTS_WITH_CHARS = "STARTS_WITH CHARS";

    public static final String STATUS = "STATUS";

    public static final String SUBMIT = "SUBMIT";

    public static final String SUCCESS = "SUCCESS";
    
    /**
     * Maps to "Related tasks:", not to wording built from the constant's name.
     */
    public static final String SUCCESS_TASKS = "SUCCESS_TASKS";
    
    /**
     * The pattern "You have successfully created group <b>{0}</b>." With "Admins" it bolds the
     * group name inside the sentence.
     */
    public static final String SUCCESS_GROUP_CREATE = "SUCCESS_GROUP_CREATE";

    /**
     * The pattern "The changes to group <b>{0}</b> were saved successfully." It takes one
     * argument, the group name.
     */
    public static final String SUCCESS_GROUP_CHANGE = "SUCCESS_GROUP_CHANGE";
    
    /**
     * Maps to "Manager", the same text as MANAGER, PERSONA_MANAGER and WFL_APPROVER_SUPERVISOR,
     * each through its own pair.
     */
    public static final String SUPERVISOR = "SUPERVISOR";

    public static final String SUSPEND = "SUSPEND";
    
    public static final String SVC_NAME = "SVC_NAME";
    
    public static final String SVC_TYPE = "SVC_TYPE";
    
    public static final String TELEPHONE_NUMBER = "TELEPHONE_NUMBER";
    
	public static final String TEMPLATE_VALUE = "TEMPLATE_VALUE";
	
	public static final String TEST_CONNECTION = "TEST_CONNECTION";

	public static final String TRUE = "TRUE";	
	
	public static final String UNCHECKED = "UNCHECKED";
	
    public static final String UPLOAD_FILE = "UPLOAD_FILE";
	
	public static final String UPPER_CASE = "UPPER_CASE";
	
	/**
	 * Maps to "User name", while PERSON maps to "User" and USER_NAME maps to "User Name" with a
	 * capital N. Pick the key that gives the wording wanted; they are not interchangeable.
	 */
	public static final String USER = "USER";
	
	public static final String USER_DEFINED = "USER_DEFINED";

    public static final String USER_ID = "USER_ID";

    public static final String VALUE = "VALUE";
    
    public static final String VERSION = "VERSION";
    
    public static final String VIEW_ACTIVITY_STATUS = "VIEW_ACTIVITY_STATUS";
    
    public static final String VIEW_REQUEST_STATUS = "VIEW_REQUEST_STATUS";
    
    public static final String VIEW_SELECTED_RULES = "VIEW_SELECTED_RULES";
    
    /**
     * The key string holds a space ("VIEW_STRENGTH RULES"), so only the constant, or that exact
     * spelling, finds "View password strength rules".
     */
    public static final String VIEW_STRENGTH_RULES = "VIEW_STRENGTH RULES";
    
    public static final String YEAR = "YEAR";

    public static final String YES = "YES";
    
	/**
	 * Maps to "Cancel request". CANCEL_REQUESTS and DO_NOT_CANCEL_REQUESTS give the plural forms
	 * "Cancel requests" and "Do not cancel requests".
	 */
	public static final String CANCEL_REQUEST = "CANCEL_REQUEST";

	public static final String CANCEL_REQUESTS = "CANCEL_REQUESTS";
	
	public static final String DO_NOT_CANCEL_REQUESTS = "DO_NOT_CANCEL_REQUESTS";
	
	public static final String REQUESTOR = "REQUESTOR";
	
	/**
	 * A three-argument pattern. With 12, "start" and "end" it gives "<b>12</b> requests were
	 * submitted between <b>start</b> and <b>end</b>." RF_RESULTS_ALL_MY maps to exactly the same
	 * text through its own pair.
	 */
	public static final String REQUESTS_FOUND_FOR = "REQUESTS_FOUND_FOR";
	
	/**
	 * From here to SKIPPED the keys give one-word or short status labels, for example TIMEDOUT
	 * gives "Timed Out" and PARTICIPANT_RESOLUTION_FAILED gives "Participant resolution failed".
	 */
	public static final String FAILED = "FAILED";

	public static final String PENDING = "PENDING";

	public static final String REQUESTED_CHANGES = "REQUESTED_CHANGES";

	public static final String APPROVED = "APPROVED";

	public static final String REJECTED = "REJECTED";

	public static final String SUBMITTED = "SUBMITTED";

	public static final String TERMINATED = "TERMINATED";

	public static final String TIMEDOUT = "TIMEDOUT";

	public static final String PARTICIPANT_RESOLUTION_FAILED = "PARTICIPANT_RESOLUTION_FAILED";
	
	public static final String ESCALATED = "ESCALATED";
	
	public static final String UNKNOWN_RESULT = "UNKNOWN_RESULT";
	
	public static final String SKIPPED = "SKIPPED";

	public static final String ACTIVITY_NAME = "ACTIVITY_NAME";

	/**
	 * The three MULTIPLE_ keys give "Multiple owners", "Multiple recipients" and "Multiple
	 * services". The bare MULTIPLE key gives "Multiple".
	 */
	public static final String MULTIPLE_OWNERS = "MULTIPLE_OWNERS";

	public static final String MULTIPLE_RECIPIENTS = "MULTIPLE_RECIPIENTS";
	
	public static final String MULTIPLE_SERVICES = "MULTIPLE_SERVICES";
	
	public static final String SYSTEM = "SYSTEM";

	public static final String ACTIVITY_STATUS = "ACTIVITY_STATUS";

	/**
	 * Maps to "Owner's comments". The apostrophe is fine for a plain getString, but MessageFormat
	 * treats a single quote as a quoting mark and would drop it, so this text suits display as is
	 * rather than formatting.
	 */
	public static final String OWNER_COMMENTS = "OWNER_COMMENTS";
	
	public static final String COMPLETED = "COMPLETED";
	
	
	/**
	 * The RF_RESULTS_ patterns take different numbers of arguments: ALL_MY takes three, ALL_OTHERS
	 * and ALL_BY_SERVICE take four, PENDING_MY takes one and PENDING_OTHERS takes two. Passing
	 * fewer arguments than a pattern uses leaves its higher placeholders as literal text such as
	 * "{3}".
	 */
	public static final String RF_RESULTS_ALL_MY = "RF_RESULTS_ALL_MY";
	
	/**
	 * With 5, "Pat", "start" and "end" it gives "<b>5</b> requests were submitted by <b>Pat</b>
	 * between <b>start</b> and <b>end</b>."
	 */
	public static final String RF_RESULTS_ALL_OTHERS = "RF_RESULTS_ALL_OTHERS";
	
	public static final String RF_RESULTS_ALL_BY_SERVICE = "RF_RESULTS_ALL_BY_SERVICE";
	
	/**
	 * With 2 it gives "<b>2</b> requests are currently pending."; PENDING_OTHERS adds "for
	 * <b>{1}</b>" before the period.
	 */
	public static final String RF_RESULTS_PENDING_MY = "RF_RESULTS_PENDING_MY";
	
	public static final String RF_RESULTS_PENDING_OTHERS = "RF_RESULTS_PENDING_OTHERS";
	
	/**
	 * The _VALUE keys give "Start value", "End value", "Original value", "Submitted value" and
	 * "Requested value".
	 */
	public static final String START_VALUE = "START_VALUE";
	
	public static final String END_VALUE = "END_VALUE";
	
	public static final String ORIGINAL_VALUE = "ORIGINAL_VALUE";
	
	public static final String SUBMITTED_VALUE = "SUBMITTED_VALUE";
	
	public static final String REQUESTED_VALUE = "REQUESTED_VALUE";
	
	/**
	 * Maps to "no changes", all in lower case, unlike the capitalised labels around it.
	 */
	public static final String NO_CHANGES = "NO_CHANGES";
	
	public static final String CANCELLED = "CANCELLED";
	
	public static final String SELECT_PEOPLE = "SELECT_PEOPLE";
	
	/**
	 * This key is listed twice in contents, first with "Suspend" and later with "Suspend
	 * selected". ListResourceBundle fills its map in array order, so a lookup returns the later
	 * text, "Suspend selected".
	 */
	public static final String SUSPEND_SELECTED = "SUSPEND_SELECTED";
	
    /**
     * Maps to "Include accounts when suspending, restoring, or deleting users".
     */
    public static final String PERSON_ACTION_INCLUDE_ACCOUNTS = "PERSON_ACTION_INCLUDE_ACCOUNTS";
    
    public static final String DELETE_ALL_ACCOUNTS = "DELETE_ALL_ACCOUNTS";
    
    /**
     * The seven LOGINHOURS_ keys give three-letter day names, "Sun" to "Sat", in the order they
     * are declared.
     */
    public static final String LOGINHOURS_SUNDAY = "LOGINHOURS_SUNDAY";
    public static final String LOGINHOURS_MONDAY = "LOGINHOURS_MONDAY";
    public static final String LOGINHOURS_TUESDAY = "LOGINHOURS_TUESDAY";
    public static final String LOGINHOURS_WEDNESDAY = "LOGINHOURS_WEDNESDAY";
    public static final String LOGINHOURS_THURSDAY = "LOGINHOURS_THURSDAY";
    public static final String LOGINHOURS_FRIDAY = "LOGINHOURS_FRIDAY";
    public static final String LOGINHOURS_SATURDAY = "LOGINHOURS_SATURDAY";
    
    /**
     * The UMASK_ keys give "User", "Group", "Other", "Access type", "Read", "Write" and "Execute".
     * UMASK_USER and UMASK_GROUP have their own pairs, apart from PERSON and GROUP.
     */
    public static final String UMASK_USER = "UMASK_USER";
    public static final String UMASK_GROUP = "UMASK_GROUP";
    public static final String UMASK_OTHER = "UMASK_OTHER";
    public static final String UMASK_ACCESS_TYPE = "UMASK_ACCESS_TYPE";
    public static final String UMASK_READ = "UMASK_READ";
    public static final String UMASK_WRITE = "UMASK_WRITE";
    public static final String UMASK_EXECUTE = "UMASK_EXECUTE";
    
    /**
     * DATE_NEVER gives "Never", DATE_CALENDAR gives "Date" and DATE_TIME gives "Time".
     */
    public static final String DATE_NEVER = "DATE_NEVER";
    public static final String DATE_CALENDAR = "DATE_CALENDAR";
    public static final String DATE_TIME = "DATE_TIME";
    
    /**
     * Maps to "Connect Group Name", wording that does not follow the constant's name.
     */
    public static final String RACF_GROUP_NAME = "RACF_GROUP_NAME";
    public static final String SPECIAL = "SPECIAL";
    public static final String OPERATIONS = "OPERATIONS";
    public static final String AUDITOR = "AUDITOR";
    public static final String REVOKE = "REVOKE";
    /**
     * Maps to "Owner", the same text as OWNER but through its own pair.
     */
    public static final String RACF_OWNER = "RACF_OWNER";
    public static final String AUTHORITY = "AUTHORITY";
    public static final String ATTRIBUTES = "ATTRIBUTES";
    public static final String CONNECT_CREATION_DATE = "CONNECT_CREATION_DATE";
    public static final String REVOKE_DATE = "REVOKE_DATE";
    public static final String RESUME_DATE = "RESUME_DATE";
    public static final String LAST_LOGON_DATE_AND_TIME = "LAST_LOGON_DATE_AND_TIME";
    public static final String INIT_COUNT = "INIT_COUNT";
    /**
     * ADSP, UACC and GRPACC each map to text identical to the key, so they show the abbreviation
     * unchanged.
     */
    public static final String ADSP = "ADSP";
    public static final String UACC = "UACC";
    public static final String GRPACC = "GRPACC";
    /**
     * Maps to "Use default".
     */
    public static final String USE_DEFAULT = "USE_DEFAULT";

	/**
	 * The PT_ keys give "Blackberry", "Business", "Home", "Work" and "Other". PT_HOME has its own
	 * pair, separate from HOME.
	 */
	public static final String PT_BLACKBERRY = "PT_BLACKBERRY";
	public static final String PT_BUSINESS = "PT_BUSINESS";
	public static final String PT_HOME = "PT_HOME";
	public static final String PT_WORK = "PT_WORK";
	public static final String PT_OTHER = "PT_OTHER";

	/**
	 * Maps to "Details ..." with a space before the dots, unlike the _DOTTED texts.
	 */
	public static final String DETAILS = "DETAILS";
	
	public static final String SYSTEM_ALIAS = "SYSTEM_ALIAS";
	
	/**
	 * Maps to "User Name". It is the last pair in contents, and pair order does not affect lookup.
	 */
	public static final String USER_NAME = "USER_NAME";
	
	public static final String WORKFLOW = "WORKFLOW";	
	/**
	 * WF_GLOBAL_APPROVAL and WF_SERVICE_APPROVAL map to full sentences about approval processes.
	 * WF_WORK_APPR_BUTTON maps to "Work with approvals".
	 */
	public static final String WF_GLOBAL_APPROVAL = "WF_GLOBAL_APPROVAL";
	public static final String WF_SERVICE_APPROVAL = "WF_SERVICE_APPROVAL";
	public static final String WF_WORK_APPR_BUTTON = "WF_WORK_APPR_BUTTON";
	
	/**
	 * The REC_POL_ keys reuse generic words: REC_POL_SERVICE gives "Service", REC_POL_CREATE gives
	 * "Create..." and REC_POL_DELETE gives "Delete". Each still has its own pair, so changing
	 * CREATE_DOTTED does not change REC_POL_CREATE.
	 */
	public static final String REC_POL_SEARCH_INFO = "REC_POL_SEARCH_INFO";
	public static final String REC_POL_RECERT_POLICY = "REC_POL_RECERT_POLICY";
	public static final String REC_POL_SERVICE = "REC_POL_SERVICE";
	public static final String REC_POL_NAME = "REC_POL_NAME";
	public static final String REC_POL_DESCRIPTION = "REC_POL_DESCRIPTION";
	public static final String REC_POL_SERVICES = "REC_POL_SERVICES";
	public static final String REC_POL_CREATE = "REC_POL_CREATE";
	public static final String REC_POL_CHANGE = "REC_POL_CHANGE";
	public static final String REC_POL_DELETE = "REC_POL_DELETE";
	public static final String REC_POL_CHANGE_GLOBAL = "REC_POL_CHANGE_GLOBAL";
	/**
	 * Maps to "Recertification period (days)". REC_POL_RESP_TIMEOUT also states days in its text:
	 * "Participant response timeout (days)".
	 */
	public static final String REC_POL_REC_PERIOD = "REC_POL_REC_PERIOD";
	/**
	 * Maps to "Action when recertification is declined". REC_POL_ACTION_SUSPEND and
	 * REC_POL_ACTION_DELETE give the two choice labels "Suspend" and "Delete".
	 */
	public static final String REC_POL_ACTION = "REC_POL_ACTION";
	public static final String REC_POL_ACTION_SUSPEND = "REC_POL_ACTION_SUSPEND";
	public static final String REC_POL_ACTION_DELETE = "REC_POL_ACTION_DELETE";
	public static final String REC_POL_RESP_TIMEOUT = "REC_POL_RESP_TIMEOUT";
	
	/**
	 * The WF_ button and label keys give "Create...", "Change", "Delete", "Change global
	 * workflow", "Workflow name" and "Service".
	 */
	public static final String WF_CREATE_BUTTON = "WF_CREATE_BUTTON";
	public static final String WF_CHANGE_BUTTON = "WF_CHANGE_BUTTON";
	public static final String WF_DELETE_BUTTON = "WF_DELETE_BUTTON";
	public static final String WF_CHANGE_GLOBAL_BUTTON = "WF_CHANGE_GLOBAL_BUTTON";
	public static final String WF_NAME_LABEL = "WF_NAME_LABEL";
	public static final String WF_SERVICE_LABEL = "WF_SERVICE_LABEL";
	public static final String WF_SEARCH_INFO = "WF_SEARCH_INFO";
	public static final String ACTIVITIES = "ACTIVITIES";
	public static final String APP_SERVICE_TYPE = "APP_SERVICE_TYPE";
	/**
	 * Maps to "Any". REPORTS_ANY has its own pair with the same word.
	 */
	public static final String WF_SERVICETYPE_ANY = "WF_SERVICETYPE_ANY";
	
	public static final String WFB_SERVICE_ADD = "WFB_SERVICE_ADD";	
	/**
	 * The four column keys give "Activity type", "Order", "Participant" and "Escalation time
	 * (days)".
	 */
	public static final String WF_ACTIVITY_TYPE_COLUMN = "WF_ACTIVITY_TYPE_COLUMN";
	public static final String WF_ORDER_COLUMN = "WF_ORDER_COLUMN";
	public static final String WF_PARTICIPANT_COLUMN = "WF_PARTICIPANT_COLUMN";
	public static final String WF_ESCALATION_COLUMN = "WF_ESCALATION_COLUMN";
	
	/**
	 * These three give full phrases: "Create an approval activity", "Create a request for
	 * information activity" and "Create a mail activity".
	 */
	public static final String WF_APPROVAL_ACT = "WF_APPROVAL_ACT";
	public static final String WF_RFI_ACT = "WF_RFI_ACT";
	public static final String WF_MAIL_ACT = "WF_MAIL_ACT";
	
	public static final String WFB_GO = "WFB_GO";
	/**
	 * Maps to "Move up", and WFB_MV_DOWN to "Move down".
	 */
	public static final String WFB_MV_UP = "WFB_MV_UP";
	public static final String WFB_MV_DOWN = "WFB_MV_DOWN";
	
	/**
	 * Maps to "Approver type". The WFL_APPROVER_ keys that follow give "User", "Group", "Manager",
	 * "Service owner" and "Administrator".
	 */
	public static final String WFL_APPROVER_TYPE = "WFL_APPROVER_TYPE";
	public static final String WFL_APPROVER_USER = "WFL_APPROVER_USER";
	public static final String WFL_APPROVER_GROUP = "WFL_APPROVER_GROUP";
	public static final String WFL_APPROVER_SUPERVISOR = "WFL_APPROVER_SUPERVISOR";
	public static final String WFL_APPROVER_SERVICE_OWNER = "WFL_APPROVER_SERVICE_OWNER";
	public static final String WFL_APPROVER_ADMIN = "WFL_APPROVER_ADMIN";
	public static final String WFL_NONE = "WFL_NONE";
	public static final String WFL_USER_ID = "WFL_USER_ID";
	/**
	 * Maps to "Group name", not "Group ID", while WFL_USER_ID gives "User ID".
	 */
	public static final String WFL_GROUP_ID = "WFL_GROUP_ID";
	/**
	 * Unlike its neighbours, this key string is lower case and dotted. Map lookups match exact
	 * case, so only this exact string, which the constant supplies, finds "Escalation participant
	 * type".
	 */
	public static final String WFL_ESCALATION_TYPE = "wfl.escalatation.type";
	public static final String WFL_APPROVAL_ACTIVITY_NAME = "WFL_APPROVAL_ACTIVITY_NAME";
	public static final String WF_ACTIVITY_NAME_COLUMN = "WF_ACTIVITY_NAME_COLUMN";

	public static final String WFB_CLEAR = "WFB_CLEAR";
	public static final String WFL_PARTICIPANT_TYPE = "WFL_PARTICIPANT_TYPE";
	
	/**
	 * Maps to "RFI Activity name". The RFI abbreviation is kept in the text.
	 */
	public static final String WFL_RFI_ACTIVITY_NAME = "WFL_RFI_ACTIVITY_NAME";
	public static final String WF_FIELDS_TO_PROVIDE = "WF_FIELDS_TO_PROVIDE";
	
	/**
	 * The WFL_WO_ keys give "Mail activity name", "Subject", "Template name", "Recipient type" and
	 * "Text body". WFB_WO_MAIL_CREATE_LIKE gives "Create like...".
	 */
	public static final String WFL_WO_ACTIVITY_NAME = "WFL_WO_ACTIVITY_NAME";
	public static final String WFL_WO_TEMPLATE_SUB = "WFL_WO_TEMPLATE_SUB";
	public static final String WFL_WO_TEMPLATE_NAME = "WFL_WO_TEMPLATE_NAME";
	public static final String WFL_WO_RECIPIENT = "WFL_WO_RECIPIENT";
	public static final String WFB_WO_MAIL_CREATE_LIKE = "WFB_WO_MAIL_CREATE_LIKE";
	public static final String WFL_WO_TEMPLATE_TEXT = "WFL_WO_TEMPLATE_TEXT";
	/**
	 * The constant name and its key are both the mixed-case "xName". Its pair maps to a default
	 * template name rather than a field label.
	 */
	public static final String xName = "xName";
	/**
	 * Maps to "this new template.", a lower-case fragment ending in a period, not a standalone
	 * label.
	 */
	public static final String WFL_NEW_TEMPLATE = "WFL_NEW_TEMPLATE";
	
	/**
	 * From here to WF_PT_ALL each key gives a short name, for example "User data change" or
	 * "Suspend Account". Capitalisation varies between entries, so displayed names follow each
	 * text exactly.
	 */
	public static final String WF_PT_USER_DATA_CHANGE = "WF_PT_USER_DATA_CHANGE";
	public static final String WF_PT_USER_ROLE_CHANGE = "WF_PT_USER_ROLE_CHANGE";
	public static final String WF_PT_USER_BU_CHANGE = "WF_PT_USER_BU_CHANGE";
	public static final String WF_PT_SUSPEND_USER = "WF_PT_SUSPEND_USER";
	public static final String WF_PT_RESTORE_USER = "WF_PT_RESTORE_USER";
	public static final String WF_PT_DELETE_USER = "WF_PT_DELETE_USER";
	public static final String WF_PT_NEW_USER = "WF_PT_NEW_USER";
	public static final String WF_PT_ACCOUNT_ADD = "WF_PT_ACCOUNT_ADD";
	public static final String WF_PT_ACCOUNT_CHANGE = "WF_PT_ACCOUNT_CHANGE";
	public static final String WF_PT_ACCOUNT_PASSWORD_CHANGE = "WF_PT_ACCOUNT_PASSWORD_CHANGE";
	public static final String WF_PT_SUSPEND_MULTIPLE_ACCOUNTS = "WF_PT_SUSPEND_MULTIPLE_ACCOUNTS";
	public static final String WF_PT_RESTORE_MULTIPLE_ACCOUNTS = "WF_PT_RESTORE_MULTIPLE_ACCOUNTS";
	/**
	 * The key has a double underscore in the middle, and its text "Delete  multiple accounts"
	 * holds two spaces. Both are matched or shown exactly as written.
	 */
	public static final String WF_PT_DELETE__MULTIPLE_ACCOUNTS = "WF_PT_DELETE__MULTIPLE_ACCOUNTS";
	public static final String WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS = "WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS";
	public static final String WF_PT_SUSPEND_ACCOUNT = "WF_PT_SUSPEND_ACCOUNT";
	public static final String WF_PT_RESTORE_ACCOUNT = "WF_PT_RESTORE_ACCOUNT";
	public static final String WF_PT_DELETE_ACCOUNT = "WF_PT_DELETE_ACCOUNT";
	public static final String WF_PT_SUSPEND_ORGANIZATION = "WF_PT_SUSPEND_ORGANIZATION";  
	public static final String WF_PT_RESTORE_ORGANIZATION = "WF_PT_RESTORE_ORGANIZATION";
	public static final String WF_PT_DELETE_ORGANIZATION = "WF_PT_DELETE_ORGANIZATION";
	public static final String WF_PT_SUSPEND_BUSINESS_UNIT = "WF_PT_SUSPEND_BUSINESS_UNIT";
	public static final String WF_PT_RESTORE_BUSINESS_UNIT = "WF_PT_RESTORE_BUSINESS_UNIT";
	public static final String WF_PT_DELETE_BUSINESS_UNIT = "WF_PT_DELETE_BUSINESS_UNIT";
	public static final String WF_PT_ADD_PROVISIONING_POLICY = "WF_PT_ADD_PROVISIONING_POLICY";
	public static final String WF_PT_MODIFY_PROVISIONING_POLICY = "WF_PT_MODIFY_PROVISIONING_POLICY";
	public static final String WF_PT_DELETE_PROVISIONING_POLICY = "WF_PT_DELETE_PROVISIONING_POLICY";
	public static final String WF_PT_AUTHORIZE_PROVISION = "WF_PT_AUTHORIZE_PROVISION";
	public static final String WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED = "WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED";
	/**
	 * Listed twice in contents with the same text "Enforce Policy for User". The later pair
	 * replaces the earlier one in the map, so the result is unchanged.
	 */
	public static final String WF_PT_ENFORCE_POLICY_FOR_USER = "WF_PT_ENFORCE_POLICY_FOR_USER";
	public static final String WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS = "WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS";
	public static final String WF_PT_RECONCILIATION = "WF_PT_RECONCILIATION";
	public static final String WF_PT_SUSPEND_USERS = "WF_PT_SUSPEND_USERS";
	public static final String WF_PT_RESTORE_USERS = "WF_PT_RESTORE_USERS";
	public static final String WF_PT_DELETE_USERS = "WF_PT_DELETE_USERS";
	public static final String WF_PT_ADD_DYNAMIC_ROLE = "WF_PT_ADD_DYNAMIC_ROLE";
	public static final String WF_PT_MODIFY_DYNAMIC_ROLE = "WF_PT_MODIFY_DYNAMIC_ROLE";
	public static final String WF_PT_REMOVE_DYNAMIC_ROLE = "WF_PT_REMOVE_DYNAMIC_ROLE";
	public static final String WF_PT_ADD_SERVICE_SELECTION_POLICY = "WF_PT_ADD_SERVICE_SELECTION_POLICY";
	public static final String WF_PT_MODIFY_SERVICE_SELECTION_POLICY = "WF_PT_MODIFY_SERVICE_SELECTION_POLICY";
	public static final String WF_PT_DELETE_SERVICE_SELECTION_POLICY = "WF_PT_DELETE_SERVICE_SELECTION_POLICY";
	public static final String WF_PT_PROVISION_ORDERED_ACCOUNTS = "WF_PT_PROVISION_ORDERED_ACCOUNTS";
	public static final String WF_PT_SELF_REGISTRATION = "WF_PT_SELF_REGISTRATION";
	public static final String WF_PT_ENTITLEMENT_PROCESS = "WF_PT_ENTITLEMENT_PROCESS";
	public static final String WF_PT_CUSTOM_OPERATION = "WF_PT_CUSTOM_OPERATION";
	/**
	 * Maps to "Recertification", without the word "Operation" that appears in the constant's name.
	 */
	public static final String WF_PT_RECERTIFICATION_OPERATION = "WF_PT_RECERTIFICATION_OPERATION";
	public static final String WF_PT_ACCOUNT_ADD_OPERATION = "WF_PT_ACCOUNT_ADD_OPERATION";
	public static final String WF_PT_ACCOUNT_CHANGE_OPERATION = "WF_PT_ACCOUNT_CHANGE_OPERATION";
	public static final String WF_PT_LIFECYCLE_RULE = "WF_PT_LIFECYCLE_RULE";
	public static final String WF_PT_IMPORT_POLICY_ENFORCEMENT = "WF_PT_IMPORT_POLICY_ENFORCEMENT";
	public static final String WF_PT_DEPROVISION_ORDERED_ACCOUNTS = "WF_PT_DEPROVISION_ORDERED_ACCOUNTS";
	public static final String WF_PT_ORDERED_RESTORE_ACCOUNTS = "WF_PT_ORDERED_RESTORE_ACCOUNTS";
	public static final String WF_PT_ORDERED_SUSPEND_ACCOUNTS = "WF_PT_ORDERED_SUSPEND_ACCOUNTS";
	public static final String WF_PT_ASSIGN_ACCOUNT = "WF_PT_ASSIGN_ACCOUNT";
	public static final String WF_PT_MULTI_ACCOUNT_ADOPT = "WF_PT_MULTI_ACCOUNT_ADOPT";
	/**
	 * Maps to "All". The bare ALL key has its own pair with the same word.
	 */
	public static final String WF_PT_ALL = "WF_PT_ALL";

	/**
	 * The pattern "Copy of {0}". With "Policy A" it gives "Copy of Policy A".
	 */
	public static final String COPY_OF = "COPY_OF";
	/**
	 * Maps to "Deleted user", and DELETED_GROUP maps to "Deleted group".
	 */
	public static final String DELETED_PERSON = "DELETED_PERSON";
	public static final String DELETED_GROUP = "DELETED_GROUP";
	public static final String PARTICIPANT_NOTICES = "PARTICIPANT_NOTICES";
	public static final String CONFIRMATION_NOTICES = "CONFIRMATION_NOTICES";
	public static final String RECIPIENT = "RECIPIENT";
	/**
	 * Maps to "Account Owner".
	 */
	public static final String PARTICIPANT_ACCOUNT_OWNER = "PARTICIPANT_ACCOUNT_OWNER";
	
	/**
	 * The IDENTITY_POLICY_ keys mirror the ADOPT_RULE_ keys below, with "Identity policy" in place
	 * of "Adoption rule" where the text names the object. IDENTITY_POLICY_CHANGE_GLOBAL gives
	 * "Change global rule", not "policy".
	 */
	public static final String IDENTITY_POLICY_CREATE = "IDENTITY_POLICY_CREATE";
	public static final String IDENTITY_POLICY_CHANGE = "IDENTITY_POLICY_CHANGE";
	public static final String IDENTITY_POLICY_DELETE = "IDENTITY_POLICY_DELETE";
	public static final String IDENTITY_POLICY_CHANGE_GLOBAL = "IDENTITY_POLICY_CHANGE_GLOBAL";
	public static final String IDENTITY_POLICY_IDENTITY_POLICY = "IDENTITY_POLICY_IDENTITY_POLICY";
	public static final String IDENTITY_POLICY_SERVICE = "IDENTITY_POLICY_SERVICE";
	public static final String IDENTITY_POLICY_NAME = "IDENTITY_POLICY_NAME";
	public static final String IDENTITY_POLICY_DESCRIPTION = "IDENTITY_POLICY_DESCRIPTION";
	public static final String IDENTITY_POLICY_SERVICES = "IDENTITY_POLICY_SERVICES";
	public static final String IDENTITY_POLICY_SEARCH_INFO = "IDENTITY_POLICY_SEARCH_INFO";
	
	/**
	 * The key string is "IDENTITY_POLICY_DETAIL_ACCT_ATTR", not the constant's name, and it maps
	 * to "First attribute". It does not collide with ADOPT_RULE_DETAIL_ACCT_ATTR, whose key begins
	 * with ADOPT_RULE_.
	 */
	public static final String IDENTITY_POLICY_DETAIL_FIRST_ATTR = "IDENTITY_POLICY_DETAIL_ACCT_ATTR";
	/**
	 * The key string is "IDENTITY_POLICY_DETAIL_PERSON_ATTR", and it maps to "Second attribute".
	 */
	public static final String IDENTITY_POLICY_DETAIL_SECOND_ATTR = "IDENTITY_POLICY_DETAIL_PERSON_ATTR";
	/**
	 * Maps to "Character limit".
	 */
	public static final String IDENTITY_POLICY_DETAIL_CHAR_LIMIT = "IDENTITY_POLICY_DETAIL_CHAR_LIMIT";
	public static final String IDENTITY_POLICY_DETAIL_APPLY_CASE = "IDENTITY_POLICY_DETAIL_APPLY_CASE";
	public static final String IDENTITY_POLICY_DETAIL_EXISTING_CASE = "IDENTITY_POLICY_DETAIL_EXISTING_CASE";
	
	/**
	 * The key string begins with ADOPT_RULE_, not IDENTITY_POLICY_, and it maps to "Upper case".
	 * No ADOPT_RULE_ constant is declared with this value.
	 */
	public static final String IDENTITY_POLICY_DETAIL_UPPER_CASE = "ADOPT_RULE_DETAIL_UPPER_CASE";
	/**
	 * Holds the same key string as ADOPT_RULE_DETAIL_LOWER_CASE, so the two constants are one key
	 * and always return the same text, "Lower case". Changing the wording for one changes it for
	 * both.
	 */
	public static final String IDENTITY_POLICY_DETAIL_LOWER_CASE = "ADOPT_RULE_DETAIL_LOWER_CASE";

	
	public static final String ADOPT_RULE_CREATE = "ADOPT_RULE_CREATE";
	public static final String ADOPT_RULE_CHANGE = "ADOPT_RULE_CHANGE";
	public static final String ADOPT_RULE_DELETE = "ADOPT_RULE_DELETE";
	public static final String ADOPT_RULE_CHANGE_GLOBAL = "ADOPT_RULE_CHANGE_GLOBAL";
	/**
	 * Maps to "Adoption rule". ADOPT_RULE_NAME and ADOPT_RULE_DESCRIPTION give "Adoption rule
	 * name" and "Adoption rule description".
	 */
	public static final String ADOPT_RULE_ADOPT_RULE = "ADOPT_RULE_ADOPT_RULE";
	public static final String ADOPT_RULE_SERVICE = "ADOPT_RULE_SERVICE";
	public static final String ADOPT_RULE_NAME = "ADOPT_RULE_NAME";
	public static final String ADOPT_RULE_DESCRIPTION = "ADOPT_RULE_DESCRIPTION";
	public static final String ADOPT_RULE_SERVICES = "ADOPT_RULE_SERVICES";
	public static final String ADOPT_RULE_SEARCH_INFO = "ADOPT_RULE_SEARCH_INFO";
	/**
	 * Maps to "Account attribute", and ADOPT_RULE_DETAIL_PERSON_ATTR maps to "User attribute".
	 */
	public static final String ADOPT_RULE_DETAIL_ACCT_ATTR = "ADOPT_RULE_DETAIL_ACCT_ATTR";
	public static final String ADOPT_RULE_DETAIL_PERSON_ATTR = "ADOPT_RULE_DETAIL_PERSON_ATTR";
	public static final String ADOPT_RULE_DETAIL_APPLY_CASE = "ADOPT_RULE_DETAIL_APPLY_CASE";
	public static final String ADOPT_RULE_DETAIL_EXISTING_CASE = "ADOPT_RULE_DETAIL_EXISTING_CASE";
	/**
	 * Contents pairs this key twice, once through IDENTITY_POLICY_DETAIL_LOWER_CASE and once
	 * through this constant, both with "Lower case". The later pair wins, which gives the same
	 * text.
	 */
	public static final String ADOPT_RULE_DETAIL_LOWER_CASE = "ADOPT_RULE_DETAIL_LOWER_CASE";
	
	/**
	 * Each MANUAL_SERVICE_ key is a one-argument sentence. With "Payroll", this one gives "Request
	 * to change a Payroll account". The article "a" is fixed, so it does not adapt to the
	 * argument, and CREATE gives "Request to create a new Payroll account".
	 */
	public static final String MANUAL_SERVICE_CHANGE_WORK_ORDER = "MANUAL_SERVICE_CHANGE_WORK_ORDER";
	public static final String MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER = "MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER";
	public static final String MANUAL_SERVICE_CREATE_WORK_ORDER = "MANUAL_SERVICE_CREATE_WORK_ORDER";
	public static final String MANUAL_SERVICE_DELETE_WORK_ORDER = "MANUAL_SERVICE_DELETE_WORK_ORDER";
	public static final String MANUAL_SERVICE_RESTORE_WORK_ORDER = "MANUAL_SERVICE_RESTORE_WORK_ORDER";
	public static final String MANUAL_SERVICE_SUSPEND_WORK_ORDER = "MANUAL_SERVICE_SUSPEND_WORK_ORDER";
	
	/**
	 * SCHEDULED_IMMEDIATELY gives "Immediately". SCHEDULED_NEVER gives "Never".
	 */
	public static final String SCHEDULED_IMMEDIATELY = "SCHEDULED_IMMEDIATELY";
	public static final String SCHEDULED_NEVER = "SCHEDULED_NEVER";
	
	/**
	 * The GROUP_ keys have separate wording from the GROUP key: GROUP_NAME gives "Name",
	 * GROUP_DESC gives "Description" and GROUP_VIEW gives "Category".
	 */
	public static final String GROUP_DELETE = "GROUP_DELETE";
	public static final String GROUP_DESC = "GROUP_DESC";
	public static final String GROUP_INFO = "GROUP_INFO";
	public static final String GROUP_NAME = "GROUP_NAME";
	public static final String GROUP_NOTEBOOK_MEMBERS = "GROUP_NOTEBOOK_MEMBERS";
	public static final String GROUP_VIEW = "GROUP_VIEW";
	public static final String GROUP_MEMBERS = "GROUP_MEMBERS";
		
	public static final String GROUP_GENERAL = "GROUP_GENERAL";
	
	/**
	 * Ends with a colon, for a list of group names that follows it. The _NONUSERGROUP_ variant
	 * puts a sentence about members before that same ending.
	 */
	public static final String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";

	public static final String GROUP_DELETE_NONUSERGROUP_SUCCESS = "GROUP_DELETE_NONUSERGROUP_SUCCESS";
	
	/**
	 * The pattern "You successfully deleted <b>{0}</b> groups." With 7 it gives "You successfully
	 * deleted <b>7</b> groups."
	 */
	public static final String GROUP_DELETE_SUCCESS_BIG = "GROUP_DELETE_SUCCESS_BIG";
	
	/**
	 * The text is written as two literals joined with +, which the compiler folds into one
	 * constant string, so the table holds a single value. It takes one argument, the count, as
	 * GROUP_DELETE_SUCCESS_BIG does.
	 */
	public static final String GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG = "GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG";
	
	/**
	 * Maps to a comma followed by a space. The trailing space is part of the value.
	 */
	public static final String GROUP_MEMBERS_ACCOUNT_SEPARATOR = "GROUP_MEMBERS_ACCOUNT_SEPARATOR";
	/**
	 * Maps to "Add Members...", and GROUP_VIEW_MEMBERS to "View Membership...".
	 */
	public static final String GROUP_ADD_MEMBERS = "GROUP_ADD_MEMBERS";
	public static final String GROUP_VIEW_MEMBERS = "GROUP_VIEW_MEMBERS";
	
	/**
	 * Maps to "Protection category", and OBJECT_CLASS maps to "Object Class".
	 */
	public static final String PROTECTION_CATEGORY = "PROTECTION_CATEGORY";
	public static final String OBJECT_CLASS = "OBJECT_CLASS";
	
	public static final String SELECT_A_CATEGORY = "SELECT_A_CATEGORY";
	
	/**
	 * Maps to "Access control item search criteria:", which ends in a colon.
	 */
	public static final String ACI_FILTER_CRITERIA = "ACI_FILTER_CRITERIA";
	public static final String ALL_CLASSES = "ALL_CLASSES";
	
	/**
	 * The PRINCIPAL_ keys give descriptive phrases, for example PRINCIPAL_SELF gives "The profile
	 * owner" and PRINCIPAL_SUBORDINATE_ACCOUNTS gives "The manager of the account owner". The
	 * wording does not always follow the constant's name.
	 */
	public static final String PRINCIPAL_ALL = "PRINCIPAL_ALL";
	public static final String PRINCIPAL_SELF = "PRINCIPAL_SELF";
	public static final String PRINCIPAL_SUPERVISOR = "PRINCIPAL_SUPERVISOR";
	public static final String PRINCIPAL_SERVICE_OWNER = "PRINCIPAL_SERVICE_OWNER";
	public static final String PRINCIPAL_OWN_ACCOUNTS = "PRINCIPAL_OWN_ACCOUNTS";
	public static final String PRINCIPAL_SUBORDINATE_ACCOUNTS = "PRINCIPAL_SUBORDINATE_ACCOUNTS";
	public static final String PRINCIPAL_ALL_ACCOUNTS = "PRINCIPAL_ALL_ACCOUNTS";
	
	/**
	 * Maps to "Users who are members of these groups". PRINCIPAL_SELECTION maps to "membership
	 * choice", in lower case.
	 */
	public static final String ACI_MEMBERSHIP_GROUPS = "ACI_MEMBERSHIP_GROUPS";
	
	public static final String PRINCIPAL_SELECTION = "PRINCIPAL_SELECTION";
	
	/**
	 * ITEM maps to "Activity", not "Item". ITEMS is the pattern "{0} items", so 3 gives "3 items",
	 * and a count of 1 also gives the plural "1 items".
	 */
	public static final String ITEM = "ITEM";
	public static final String ITEMS = "ITEMS";
	/**
	 * Maps to "Lock", and UNLOCK_SELECTED maps to "Unlock". FORWARD_SELECTED maps to "Assign", not
	 * "Forward".
	 */
	public static final String LOCK_SELECTED = "LOCK_SELECTED";
	public static final String FORWARD_SELECTED = "FORWARD_SELECTED";
	public static final String REQUEST_FOR = "REQUEST_FOR";
	public static final String SUBJECT = "SUBJECT";
	/**
	 * The pattern "You have <b>{0}</b> activities in your to-do list." With 4 it gives "You have
	 * <b>4</b> activities in your to-do list."
	 */
	public static final String TODO_LIST_ITEMS = "TODO_LIST_ITEMS";
	public static final String UNLOCK_SELECTED = "UNLOCK_SELECTED";
	public static final String COMMENTS = "COMMENTS";
	public static final String STATE = "STATE";
	public static final String REJECT = "REJECT";
	public static final String APPROVE = "APPROVE";
	
	/**
	 * The REQUEST_ keys give "Request type", "Request Account", "Submission date", "Requested
	 * for", "Multiple" and "Requested by". REQUEST_FOR and REQUESTED_FOR both give "Requested
	 * for".
	 */
	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	public static final String REQUEST_ACCOUNT = "REQUEST_ACCOUNT";
	public static final String SUBMISSION_DATE = "SUBMISSION_DATE";
	public static final String REQUESTED_FOR = "REQUESTED_FOR";
	public static final String MULTIPLE = "MULTIPLE";
	public static final String REQUESTED_BY = "REQUESTED_BY";
	
	/**
	 * INSTRUCTIONS, SUCCESSFUL, WARNING and FAILURE each map to their word in title case.
	 * RFI_PROVIDE_INFO gives "Provide Information".
	 */
	public static final String INSTRUCTIONS = "INSTRUCTIONS";
	public static final String SUCCESSFUL = "SUCCESSFUL";
	public static final String WARNING = "WARNING";
	public static final String FAILURE = "FAILURE";
	public static final String RFI_PROVIDE_INFO = "RFI_PROVIDE_INFO";
	
	public static final String STOP_DELEGATING = "STOP_DELEGATING";
	/**
	 * A three-argument pattern with HTML, including a <P> tag before its second sentence. With
	 * "Pat", "start" and "end" it gives "Currently delegating activities to <b>Pat</b> from
	 * <b>start</b> to <b>end</b>." followed by the note that changes override the delegation.
	 */
	public static final String DELEGATE_CURRENT = "DELEGATE_CURRENT";
	/**
	 * A plain message with no placeholders. It tells the user to stop delegating if the delegate
	 * was deleted.
	 */
	public static final String CURRENT_DELEGATE_MISSING = "CURRENT_DELEGATE_MISSING";
	/**
	 * The text ends with a colon and two spaces, so text joined directly after it starts after
	 * those spaces.
	 */
	public static final String ERROR_ACTIVITIES_NOT_FOUND = "ERROR_ACTIVITIES_NOT_FOUND";
	
	public static final String APPROVALS_AND_REJECTIONS = "APPROVALS_AND_REJECTIONS";
	/**
	 * Each report _DESCRIPTION text starts with a space, a colon and a space. Joining a report
	 * name straight to its description gives, for example, "Pending Approvals : A report that
	 * lists the requests submitted but not yet approved."
	 */
	public static final String APPROVALS_AND_REJECTIONS_DESCRIPTION = "APPROVALS_AND_REJECTIONS_DESCRIPTION";
	public static final String ACCOUNT_REQUESTS = "ACCOUNT_REQUESTS";
	public static final String ACCOUNT_REQUESTS_DESCRIPTION = "ACCOUNT_REQUESTS_DESCRIPTION";
	public static final String ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL = "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL";
	public static final String ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION = "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION";
	public static final String PENDING_APPROVALS = "PENDING_APPROVALS";
	public static final String PENDING_APPROVALS_DESCRIPTION = "PENDING_APPROVALS_DESCRIPTION";
	public static final String INDIVIDUAL_ACCOUNTS = "INDIVIDUAL_ACCOUNTS";
	public static final String INDIVIDUAL_ACCOUNTS_DESCRIPTION = "INDIVIDUAL_ACCOUNTS_DESCRIPTION";
	/**
	 * The key string is "SUSPENDED_ACCOUNTS", not the constant's name, and it maps to "Suspended
	 * Individuals". The description key also uses the ACCOUNTS spelling and maps to " : Allows
	 * filtering by date."
	 */
	public static final String SUSPENDED_INDIVIDUALS = "SUSPENDED_ACCOUNTS";
	public static final String SUSPENDED_INDIVIDUALS_DESCRIPTION = "SUSPENDED_ACCOUNTS_DESCRIPTION";
	public static final String DORMANT_ACCOUNTS = "DORMANT_ACCOUNTS";
	public static final String DORMANT_ACCOUNTS_DESCRIPTION = "DORMANT_ACCOUNTS_DESCRIPTION";
	public static final String ACCOUNTS_ON_A_SERVICE = "ACCOUNTS_ON_A_SERVICE";
	public static final String ACCOUNTS_ON_A_SERVICE_DESCRIPTION = "ACCOUNTS_ON_A_SERVICE_DESCRIPTION";
	public static final String SERVICES_DESCRIPTION = "SERVICES_DESCRIPTION";
    public static final String LAST_RECONCILIATION = "LAST_RECONCILIATION";
    /**
     * The longest description: several sentences about how the report's data relates to the last
     * reconciliation. It keeps the same " : " prefix as the other descriptions.
     */
    public static final String LAST_RECONCILIATION_DESCRIPTION = "LAST_RECONCILIATION_DESCRIPTION";

    public static final String REPORTS_ANY = "REPORTS_ANY";
    /**
     * PDF and CSV use lower-case keys, "pdf" and "csv", which map to the upper-case labels "PDF"
     * and "CSV". Lookups must use the lower-case key.
     */
    public static final String PDF = "pdf";
    public static final String CSV = "csv";
    public static final String REPORT_FORMAT = "REPORT_FORMAT";
    /**
     * The key string is "REPORT_GENERATION_MESSAGE", not the constant's name. It maps to "The
     * <b>{0}</b> report is being generated.", which takes the report name as its one argument.
     */
    public static final String REPORT_GENERATION_PENDING = "REPORT_GENERATION_MESSAGE";
    /**
     * One argument, the report name. The rest of the sentence is fixed text about the download.
     */
    public static final String REPORT_GENERATION_COMPLETED = "REPORT_GENERATION_COMPLETED";
    /**
     * A two-argument pattern built from several literals joined with +, which the compiler folds
     * into one string. {0} is bolded as the report name and {1} is placed unformatted before
     * "Check the log". The HTML list that follows has <li> items and closes with </ul>.
     */
    public static final String REPORT_GENERATION_ERROR = "REPORT_GENERATION_ERROR";
    public static final String PERFORM_REPORT_DATA_SYNCH_NOW = "PERFORM_REPORT_DATA_SYNCH_NOW";
    public static final String SCHEDULE_REPORT_DATA_SYNCH = "SCHEDULE_REPORT_DATA_SYNCH";

    /**
     * PASSWORD_SETTINGS, IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS and MISCELLANEOUS_SETTINGS give
     * section headings ending in "settings".
     */
    public static final String PASSWORD_SETTINGS = "PASSWORD_SETTINGS";
    public static final String IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS = "IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS";
    public static final String MISCELLANEOUS_SETTINGS = "MISCELLANEOUS_SETTINGS";
    /**
     * CHALLENGE_RESPONSE_ENABLED and CHALLENGE_RESPONSE_DISABLED give sentences that report a new
     * state ("is now enabled" and "is now disabled") rather than option labels.
     */
    public static final String CHALLENGE_RESPONSE_ENABLED = "CHALLENGE_RESPONSE_ENABLED";
    public static final String CHALLENGE_RESPONSE_DISABLED = "CHALLENGE_RESPONSE_DISABLED";
    public static final String ENABLE_PASSWORD_EDITING = "ENABLE_PASSWORD_EDITING";
    public static final String SHOW_GENERATED_PASSWORD = "SHOW_GENERATED_PASSWORD";
    public static final String PASS_SYNC = "PASS_SYNC";
    public static final String REPORT_SYNC = "REPORT_SYNC";
    /**
     * The period and limit labels name their units in the text: hours for password retrieval and
     * days for identity accounts. MAX_LOGIN_ATTEMPTS gives "Maximum number of incorrect login
     * attempts".
     */
    public static final String PASS_RETRIEVAL_EXP = "PASS_RETRIEVAL_EXP";
    public static final String IDENTITY_ACCT_EXP = "IDENTITY_ACCT_EXP";
    public static final String MAX_LOGIN_ATTEMPTS = "MAX_LOGIN_ATTEMPTS";
    /**
     * Maps to a sentence ending in a colon, with the list of changes joined after it.
     */
    public static final String SYSTEM_PROP_CHANGES = "SYSTEM_PROP_CHANGES";
    /**
     * From here to SHOW_GEN_PASS_DISABLED the keys come in _ENABLED and _DISABLED pairs, each
     * giving a full sentence that reports the new setting. Read each text as written, since the
     * wording of each pair is set by its own strings.
     */
    public static final String PASS_EDIT_ENABLED = "PASS_EDIT_ENABLED";
    public static final String PASS_EDIT_DISABLED = "PASS_EDIT_DISABLED";
    public static final String PASS_SYNC_ENABLED = "PASS_SYNC_ENABLED";
    public static final String PASS_SYNC_DISABLED = "PASS_SYNC_DISABLED";
    public static final String REPORT_SYNC_ENABLED = "REPORT_SYNC_ENABLED";
    public static final String REPORT_SYNC_DISABLED = "REPORT_SYNC_DISABLED";
    public static final String SHOW_GEN_PASS_ENABLED = "SHOW_GEN_PASS_ENABLED";
    public static final String SHOW_GEN_PASS_DISABLED = "SHOW_GEN_PASS_DISABLED";
    /**
     * The pattern "The password retrieval expiration period is now set to <b>{0}</b> Hours". With
     * 24 it gives "...now set to <b>24</b> Hours".
     */
    public static final String PASS_RETRIEVAL_EXP_SET = "PASS_RETRIEVAL_EXP_SET";
    /**
     * With 90 it gives "The identity account expiration period is now set to <b>90</b> Days".
     */
    public static final String IDENTITY_ACCT_EXP_SET = "IDENTITY_ACCT_EXP_SET";
    /**
     * With 3 it gives "The maximum number of incorrect login attempts is now set to <b>3</b>",
     * with no unit after the value.
     */
    public static final String MAX_LOGIN_ATTEMPTS_SET = "MAX_LOGIN_ATTEMPTS_SET";
	
    /**
     * CONTINUE gives "Continue". IMPORT gives "Import..." with dots.
     */
    public static final String CONTINUE = "CONTINUE";
    public static final String IMPORT = "IMPORT";

    /**
     * Labels for describing a service type: SERVICE_DEF_FILE, SERVICE_TYPE_NAME and
     * SERVICE_PROVIDER give "Service Definition File", "Service Type Name" and "Service Provider".
     */
    public static final String SERVICE_DEF_FILE = "SERVICE_DEF_FILE";
    public static final String SERVICE_TYPE_NAME = "SERVICE_TYPE_NAME";
    public static final String SERVICE_PROVIDER = "SERVICE_PROVIDER";
    /**
     * Maps to a sentence that names the fully qualified Java interface a provider class must
     * implement.
     */
    public static final String SRVPROVIDER_CLASS = "SRVPROVIDER_CLASS";
    /**
     * DIADAPTER, DSMLV2, MANUAL, DAML, LDAP and JAVACLASS give display names such as "DSMLv2" and
     * "Custom Java class". DAML and LDAP map to text identical to their keys, and their pairs sit
     * near the end of contents.
     */
    public static final String DIADAPTER = "DIADAPTER";
    public static final String DSMLV2 = "DSMLV2";
    public static final String MANUAL = "MANUAL";
    public static final String DAML = "DAML";
    public static final String LDAP = "LDAP";
    public static final String JAVACLASS = "JAVACLASS";
    public static final String SERVICE_TYPE_LDAPCLASS = "SERVICE_TYPE_LDAPCLASS";
    public static final String SERVICE_TYPE_SUPERCLASS = "SERVICE_TYPE_SUPERCLASS";
    /**
     * GET_ATTRIBUTES, ATTRIBUTE_NAME, REQUIRED, MULTI_VALUED, SYNTAX and OBJECT_CLASS_NAME give
     * column and button labels such as "Multi-Valued" and "Object class name".
     */
    public static final String GET_ATTRIBUTES = "GET_ATTRIBUTES";
    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    public static final String REQUIRED = "REQUIRED";
    public static final String MULTI_VALUED = "MULTI_VALUED";
    public static final String SYNTAX = "SYNTAX";
    public static final String OBJECT_CLASS_NAME = "OBJECT_CLASS_NAME";
    
	
    /**
     * From here to UTC_TIME the key strings are dotted numeric identifiers rather than symbolic
     * names, and each maps to a readable name such as "Binary". A lookup made with the identifier
     * string itself returns that name. Any other identifier has no pair here.
     */
    public static final String BINARY = "1.3.6.1.4.1.1466.115.121.1.5";
    public static final String BIT_STRING = "1.3.6.1.4.1.1466.115.121.1.6";

    public static final String BOOLEAN = "1.3.6.1.4.1.1466.115.121.1.7";
    public static final String CERTIFICATE = "1.3.6.1.4.1.1466.115.121.1.8";
    public static final String DN = "1.3.6.1.4.1.1466.115.121.1.12";
    public static final String DIRECTORY_STRING = "1.3.6.1.4.1.1466.115.121.1.15";
    public static final String FAX = "1.3.6.1.4.1.1466.115.121.1.23";
    public static final String GENERALIZED_TIME = "1.3.6.1.4.1.1466.115.121.1.24";
    /**
     * The key maps to "Case sensitive string", not to a label spelled like the constant's name.
     */
    public static final String IA5_STRING = "1.3.6.1.4.1.1466.115.121.1.26";
    public static final String INTEGER = "1.3.6.1.4.1.1466.115.121.1.27";
    public static final String NUMERIC_STRING = "1.3.6.1.4.1.1466.115.121.1.36";
    public static final String OID = "1.3.6.1.4.1.1466.115.121.1.38";
    public static final String POSTAL_ADDRESS = "1.3.6.1.4.1.1466.115.121.1.41";
    public static final String PHONE_NUMBER = "1.3.6.1.4.1.1466.115.121.1.50";
    public static final String UTC_TIME = "1.3.6.1.4.1.1466.115.121.1.53";
    /**
     * INHERITED gives "Inherited". UNSPECIFIED gives "Unspecified", and its pair sits in the
     * view-label block near the end of contents.
     */
    public static final String INHERITED = "INHERITED";
    public static final String UNSPECIFIED = "UNSPECIFIED";
    


    /**
     * The DV_..._VIEWS keys give "User views", "Manager views", "Help desk assistant views" and
     * "Service owner views". The supervisor key gives the word "Manager".
     */
    public static final String DV_USER_VIEWS = "DV_USER_VIEWS";
    public static final String DV_SUPERVISOR_VIEWS = "DV_SUPERVISOR_VIEWS";
    public static final String DV_HELPDESK_VIEWS = "DV_HELPDESK_VIEWS";
    public static final String DV_SERVICEOWNER_VIEWS = "DV_SERVICEOWNER_VIEWS";
    
    /**
     * DV_OWN_ACCOUNTS, DV_REQUESTS, DV_PEOPLE, DV_SUBORDINATES and DV_APPLICATION_USERS give
     * category names such as "Team accounts and information" for DV_SUBORDINATES.
     */
    public static final String DV_OWN_ACCOUNTS = "DV_OWN_ACCOUNTS";
    public static final String DV_REQUESTS = "DV_REQUESTS";
    public static final String DV_PEOPLE = "DV_PEOPLE";
    public static final String DV_SUBORDINATES = "DV_SUBORDINATES";
    public static final String DV_APPLICATION_USERS = "DV_APPLICATION_USERS";
    

	/**
	 * Each row is a pair: the String key first, then its text. ListResourceBundle reads the rows
	 * in order into a map when the bundle is first used, and a key that appears again replaces its
	 * earlier text. It throws NullPointerException while loading if any key or text is null. Row
	 * order otherwise has no effect. A key with no row here goes to a less specific bundle of the
	 * same base name, and getString throws MissingResourceException if none has it. The array is
	 * static, so every instance shares it.
	 */
	private static final Object[][] contents = {
		
		{FIVE,			
		  "5"},
	
		{TEN,			
		  "10"},
		
		{ACCOUNT,			
		  "Account"},
		
		{ACCOUNT_ATTRIBUTE,			
		  "Account attribute"},
		  
		{ACCOUNT_DEFAULTS_DOTTED,			
		  "Account defaults..."},
		  
		{ACCOUNT_FOR_OWNER,			
		  "<b>{0}</b> for <b>{1}</b>"},
		  
		{ACCOUNT_INFO,			
		  "Account information"},
		  
		{ACCOUNT_ON_SERVICE,			
		  "<b>{0}</b> on <b>{1}</b>"},
		  
		{ACCOUNTS,			
		  "Accounts"},
		  
		{ACCOUNTS_DOTTED,			
		  "Accounts..."},
		  
		{ACCT_INFO,			
		  "Account information"},
		  
		{ACTION,			
		  "Action"},
		  
		{ACTIVE,			
		  "Active"},
		  
		{ACTIVITY,			
		  "Activity"},
		  
		{ADD,			
		  "Add"},
		  
		{ADD_ADDITION_PERSON,			
		  "Add another user"},
		  
		{ADD_DOTTED,			
		  "Add..."},
		  
		{ADD_DEFAULT,			
		  "Add default"},
		  
		{ADD_PERSON,			
		  "Add user"},
		  
		{ADD_SERVICES,			
		  "Add services"},
		  
		{ADD_SERVICES_BY,			
		  "Add services by:"},
		  
		{ADOPTION_RULES_DOTTED,			
		  "Adoption rules..."},
		  
		{ADDITIONAL_STEPS_DOTTED,			
		  "Additional steps..."},
		  
		{ADMIN_DEFINED,			
		  "Administrator defined"},
		  
		{ADMINISTRATOR,			
		  "Administrator"},
		  
		{ALL,			
		  "All"},
		  
		{ALLOW_PWD_EDIT,			
		  "Allow me to type a password"},
		  
		{APPEND_TEXT,			
		  "Append text"},
		  
		{APPLY,			
		  "Apply"},
		  
		{APPLY_CASE,			
		  "Apply case"},
		
		{ASSIGN_ACCOUNT_DOTTED,			
		  "Assign to user..."},
		  
		{ASSIGN_TO_GROUPS_DOTTED,			
		  "Assign to groups..."},

		{AT_TIME,			
		  "At this time"},
		  
		{ATTRIBUTE,			
		  "Attribute"},
		  
		{BACK,			
		  "Back"},
		  
		{BACK_TO_REQUEST_DETAILS,			
		  "Back to request details"},
		  
		{BACK_TO_MAIL_ACTIVITY,			
		  "Back to mail activity"},

		{BACK_TO_RECERT_POLICY,			
		  "Back to recertification policy"},
		  
		{BODY,			
		  "Body"},
		  
		{BUILD_NUMBER,			
		  "Build: {0}"},
		  
		{CANCEL,			
		  "Cancel"},
		  
		{CANNOT_RESTORE_CONFLICTING_ACCOUNTS,			
		  "<b>Note:</b> The Restore option is not available because a password rules conflict exists for the selected user accounts."},
		  
		{CANNOT_RESTORE_MULTIPLE_PERSON_ACCOUNTS,			
		  "<b>Note:</b> The Restore option is not available because accounts for multiple users cannot be simultaneously restored."},

		{CHALLENGE_QUESTION,			
		  "Question"},
		  
		{CHALLENGE_RESPONSE_BEHAVIOR,			
		  "Challenge-response behavior"},
		  
		{CHALLENGE_ANSWER,			
		  "Answer"},
		  
		{CHANGE,			
		  "Change"},
		  
		{CHANGE_ALL,			
		  "Change All"},

		{CHANGE_GLOBAL_POLICY,
		  "Change global policy"},

		{CHANGE_MORE_PASSWORDS,			
		  "Change passwords for additional accounts"},
		  
		{CHANGE_PASSWORD,			
		  "Change password"},
		  
		{CHANGE_PASSWORDS,			
		  "Change passwords"},
		  
		{CHANGEPASSWORD,			
		  "Password Change"},
		  
		{CHANGE_PASSWORD_ALL_ACCOUNTS,			
		  "Change password for all accounts"},
		  
		{CHANGE_PERSON,			
		  "Change User"},
		  
		{CHANGE_PERSONAL_PROFILE,			
		  "Change personal profile"},
		  
		{CHANGE_SELECTED,			
		  "Change"},
		  
		{CHECKED,			
		  "Checked"},
		  
		{CLAIM_ACCOUNT,			
		  "Claim selected"},
		  
		{CLEAR,			
		  "Clear"},
		  
		{CLOSE,			
		  "Close"},
		  
		{COMMON_NAME,			
		  "Full Name"},
	
		{COMPLETION_DATE,			
		  "Completion date"},
		  
		{COMPLETION_STATUS,			
		  "Completion status"},
		  
		{CONFIRM,			
		  "Confirm"},
		  
		{CONFIRM_PASSWORD,			
		  "Confirm password"},
		  
		{CREATE,			
		  "Create"},
		  
		{CREATE_LIKE_DOTTED,			
		  "Create like..."},
		  
		{CREATE_DOTTED,			
		  "Create..."},
		  
		{CREATE_SERVICE_DOTTED,			
		  "Create service..."},
		  
		{CURRENT_USER,			
		  "{0}: My Work"},
		  
		{DATE_COMPLETED,			
		  "Date completed"},
		  
		{DATE_SUBMITTED,			
		  "Date submitted"},
		  
		{DAY_OF_WEEK_FRI,			
		  "Friday"},
		  
		{DAY_OF_WEEK_MON,			
		  "Monday"},
		  
		{DAY_OF_WEEK_SAT,			
		  "Saturday"},
		  
		{DAY_OF_WEEK_SUN,			
		  "Sunday"},
		  
		{DAY_OF_WEEK_THU,			
		  "Thursday"},
		  
		{DAY_OF_WEEK_TUE,			
		  "Tuesday"},
		  
		{DAY_OF_WEEK_WED,			
		  "Wednesday"},
		  
		{DEFAULT_SERVICE_NAME,			
		  "Unnamed service"},
		  
		{DEFAULTS_PROVIDED,			
		  "Defaults provided"},
		  
		{DELEGATE,			
		  "Delegate"},

		{DELEGATE_APPROVALS, "Delegate more approvals"},
		
		{DELEGATE_END_DATE,			
		  "To date"},
		  
		{DELEGATE_FROM_DATE,			
		  "From date"},
		  
		{DELEGATE_PERSON,			
		  "Delegate to"},
		  
		{DELEGATE_SELECTED,			
		  "Delegate selected"},
		  
		{DELETE,			
		  "Delete"},
		  
		{DELETE_SELECTED,			
		  "Delete"},
		  
		{DENY,			
		  "Deny"},
		  
		{DESCRIPTION,			
		  "Description"},
		  
		{DISALLOW_IN_DICTIONARY,			
		  "Do not allow in dictionary"},
		  
		{DISALLOW_USER_ID,			
		  "Disallow user ID"},
		  
		{DISALLOW_USER_NAME,			
		  "Disallow user name"},
		  
		{DONE,			
		  "Done"},
		  
		{DUE_DATE,			
		  "Due date"},

		{E_MAIL,			
		  "E-mail Address"},

		{EMPLOYEE,			
		  "Employee"},
		  
		{EMPLOYEE_INFO,			
		  "Employee information"},
		  
		{EMPLOYEE_NAME,			
		  "User name"},
		  
		{EMPLOYEES,			
		  "Employees"},
		  
		{ENABLE_CHALLENGE_RESPONSE,			
		  "Enable challenge-response authentication"},
		  
		{END_DATE,			
		  "End date"},
		  
		{ENTIRE_PROFILE,			
		  "Entire profile"},

		{ESCALATE_PARTICIPANT_TYPE,			
		  "Escalation participant type"},
		  
		{ESCALATE_TIME,			
		  "Escalation time in days"},
		  
		{EXISTING_CASE,			
		  "Existing case"},
		  
		{FALSE,			
		  "False"},
		  
		{FILE_UPLOADED,			
		  "File <b>{0}</b> uploaded"},
		  
		{FIND,			
		  "Search"},
		  
		{FIND_CONTAINING,			
		  "Find Containing:"},
		  
		{FORGOT_PASSWORD,			
		  "Forgot your password?"},
		  
		{FREQUENCY_DAILY,			
		  "Daily"},
		  
		{FREQUENCY_MONTHLY,			
		  "Monthly"},
		  
		{FREQUENCY_NEVER,			
		  "Never"},
		  
		{FREQUENCY_WEEKLY,			
		  "Weekly"},
		  
		{GENERAL,			
		  "General"},
		  
		{GENERATE_PWD,			
		  "Generate a password for me"},
		  
		{GO,			
		  "Go"},
		  
		{GRANT,			
		  "Grant"},
		  
		{GROUP,			
		  "Group"},
		  
		{GROUPS,			
		  "Groups"},
		  
		{HIDE_STRENGTH_RULES,			
		  "Hide password strength rules"},
		  
		{HOME,			
		  "Home"},
		  
		{HELP,			
		  "Help"},

		{INACTIVE,			
		  "Inactive"},
		  
		{INVALID_CHARS,			
		  "Characters not allowed"},
		  
		{LAST_NAME,			
		  "Last Name"},
		  
		{LOADING_DOTTED,			
		  "Loading..."},
		  
		{LOG_IN,			
		  "Log In"},
		  
		{LOWER_CASE,			
		  "Lower case"},
		  
		{MANAGER,			
		  "Manager"},
		  
		{MAX_LEN,			
		  "Maximum length"},
		  
		{MAX_REPEATED_CHARS,			
		  "Maximum repeated characters"},
		  
		{MIN_ALPHANUM_CHARS,			
		  "Minimum alphanumeric characters"},
		  
		{MIN_LEN,			
		  "Minimum length"},
		  
		{MIN_UNIQUE_CHARS,			
		  "Minimum unique characters"},
		  
		{MODE_COLON,			
		  "Mode: <b>{0}</b>"},

		{MONTH,			
		  "Month"},

		{NAME,			
		  "Name"},

		{NAME_ONLY,			
		  "Name only"},

		{NEW_CHALLENGE_QUESTION,			
		  "New challenge question"},

		{NEW_PASSWORD,			
		  "New Password"},

		{NO,			
		  "No"},
		  
		{NO_DESCRIPTION_PROVIDED,			
		  "No description provided"},
		  
		{NO_FILE_UPLOADED,			
		  "No file uploaded or file is empty"},
		  
		{NO_OWNER_BRACKETS,			
		  "(No Owner)"},
		  
		{NO_SERVICES_COVERED,			
		  "< No services cvered >"},
		  
		{NONE,			
		  "None"},
		  
		{NUMBER_OF_CHALLENGES,			
		  "Number of challenge questions"},
		  
		{NUMBER_OF_CHALLENGES_COLON,			
		  "Number of challenge questions: <b>{0}</b>"},
		  
		{OK,			
		  "OK"},
		  
		{ON_DAY_OF_MONTH,			
		  "On this day of the month"},
		  
		{ON_DAY_OF_WEEK,			
		  "On this day of the week"},
		  
		{OPERATION,			
		  "Operation"},
		  
		{ORPHAN_ACCOUNT,			
		  "Orphan"},
		  
		{OWNER,			
		  "Owner"},
		  
		{PARTICIPANT_TYPE,			
		  "Participant type"},
		  
		{PASSWORD,			
		  "Password"},
		  
		{PASSWORD_POLICY_DESCRIPTION,			
		  "Password policy description"},
		  
		{PASSWORD_POLICY_NAME,			
		  "Password policy name"},
		  
		{PASSWORD_POLICY_OR_SERVICE_NAME,			
		  "Password policy or service name"},
		  
		{PASSWORD_RULE,			
		  "Password Rule"},
		  
		{QUESTION,			
		  "Question"},

		{REPEATED_HISTORY_LEN,			
		  "Repeated history length"},

		{PERFORM_RECONCILE_NOW,			
		  "Perform a reconciliation now"},
		  
		{PERMISSION,			
		  "Permission"},
		  
		{PERSON,			
		  "User"},
		  
		{PERSON_ATTRIBUTE,			
		  "User attribute"},
		  
		{PERSON_INFO,			
		  "User attribute"},

		{PERSONA_SYS_ADMIN, "System administrator"},
		{PERSONA_APP_OWNER, "Service owner"},
		{PERSONA_END_USER, "User"},
		{PERSONA_HELP_DESK, "Help desk assistant"},
		{PERSONA_MANAGER, "Manager"},

		{PERSONAL_PASSWORD,			
		  "Personal password"},
		  
		{PERSONAL_PROFILE,			
		  "Personal profile"},
		  
		{PREPEND_TEXT,			
		  "Prepend text"},
		  
		{RESULT_DETAILS,			
		  "Result details"},
		  
		{RECONCILIATION_FILE, "Reconciliation file ({0})"},
		
		{RECONCILIATION, "Reconciliation"},
		
		{RECONCILE,			
		  "Reconcile"},
		  
		{RECONCILE_SELECTED,			
		  "Reconcile"},
		  
		{SETUP_RECON,			
		  "Setup Reconciliation"},
		  
		{SETUP_RECONCILE,			
		  "Setup Reconciliation..."},
		  
		{REFRESH,			
		  "Refresh"},
		  
		{REFRESH_LIST,			
		  "Refresh list"},
		  
		{REMOVE,			
		  "Remove"},
		  
		{REMOVE_ADDITION_PERSON,			
		  "Remove an additional user"},
		  
		{REMOVE_ALL,			
		  "Delete all"},
		  
		{REMOVE_SELECTED,			
		  "Delete"},
		  
		{REMOVE_PERSON_ACCOUNTS,			
		  "Remove User Accounts"},
		  
		{REQUEST_ACCOUNTS_DOTTED,			
		  "Request accounts..."},
		  
		{REQUEST_DOTTED,			
		  "Request..."},
		  
		{REQUEST_NAME,			
		  "Request name"},
		  
		{REQUEST_SELECTED,			
		  "Request"},
		  
		{REQUIRED_CHARS,			
		  "Required characters"},
		  
		{RESET,			
		  "Reset"},
		  
		{RESET_PASSWORD,			
		  "Reset password"},
		  
		{RESET_PASSWORDS,			
		  "Reset passwords"},
		  
		{RESTORE,			
		  "Restore"},
		  
		{RESTORE_SELECTED,			
		  "Restore"},
		  
		{RESTRICTED_TO_CHARS,			
		  "Restricted to characters"},
		  
		{RESULTS_FOUND_FOR,			
		  "<b>{0}</b> results found for: <b>{1}</b>"},

		{REVERSED_HISTORY_LEN,			
		  "Reversed history length"},

		{ROLE_NAME,			
		  "Role Name"},
		  
		{RULE,			
		  "Rule"},
		  
		{RULES_NEXT,			
		  "Next rules"},
		  
		{RULES_PREVIOUS,			
		  "Previous rules"},
		  
		{SEARCH,			
		  "Search..."},
		  
		{SEARCH_BY,			
		  "Search by"},
		  
		{SEARCH_IN,			
		  "Search by"},
		  
		{SEARCH_FOR,			
		  "Search for"},
		  
		{SEARCH_INFORMATION,			
		  "Search information"},
		  
		{SELECTABLE,			
		  "Selectable"},
		  
		{SELECT_ALL_OPERATIONS,			
		  "Select all operations"},
		  
		{SELECT_ALL_READ,			
		  "Select all read"},
		  
		{SELECT_ALL_WRITE,			
		  "Select all write"},
		  
		{SETTINGS_COLON,			
		  "Settings: <b>{0}</b>"},
		  
		{SHARED_SECRET,			
		  "Shared secret"},
		  
		{SUSPEND,			
		  "Suspend"},
		  
		{UPPER_CASE,			
		  "Upper case"},
		  
		{USER,			
		  "User name"},
		  
		{USER_DEFINED,			
		  "User defined"},

		{USER_ID,			
		  "User ID"},
		  
		{SCHEDULE_RECONCILIATION,			
		  "Schedule reconciliation"},
		  
		{SCOPE,			
		  "Scope"},

		{SELECT_PEOPLE,			
		  "Select a User"},
		  
		{SELECT_SERVICE_TYPE,			
		  "Select service type"},
		  
		{SELECT_SERVICE,			
		  "Select a Service"},
		  
		{SERVICE,			
		  "Service"},

		{SERVICE_INFORMATION,			
		  "Service information"},

		{SERVICE_DESCRIPTION,			
		  "Service description"},
		  
		{SERVICE_NAME,			
		  "Service Name"},
		  
		{SERVICE_OWNER,			
		  "Service owner"},
		  
		{SERVICE_TYPE,			
		  "Service Type"},
		  
		{SERVICES,			
		  "Services"},
		  
		{SETTING,			
		  "Setting"},
		  
		{SPLAT,			
		  "*"},
		  
		{START_DATE,			
		  "Start date"},
		  
		{STARTS_WITH_CHARS,			
		  "Starts with characters"},
		  
		{STATUS,			
		  "Status"},
		  
		{SUBMIT,			
		  "Submit"},

		{SUCCESS,			
		  "Success"},

		{SUCCESS_TASKS,			
		  "Related tasks:"},
		  
		{SUCCESS_GROUP_CREATE,			
		  "You have successfully created group <b>{0}</b>."},

		{SUCCESS_GROUP_CHANGE,			
		  "The changes to group <b>{0}</b> were saved successfully."},
		  
		{SUPERVISOR,			
		  "Manager"},
		  
		{SUSPEND_SELECTED,			
		  "Suspend"},
		  
		{SVC_NAME,			
		  "Service Name"},
		  
		{SVC_TYPE,			
		  "Service Type"},
		  
		{TELEPHONE_NUMBER,			
		  "Telephone Number"},
		  
		{TEMPLATE_VALUE,			
		  "Template value"},

		{TEST_CONNECTION,			
		  "Test connection"},

		{TRUE,			
		  "True"},
		  
		{PERSON_NAME,			
		  "User name"},
		  
		{UNCHECKED,			
		  "Unchecked"},
		  
		{UPLOAD_FILE,			
		  "Upload file"},
		  
		{VALUE,			
		  "Value"},

		{VERSION,			
		  "Version 4.6"},
		  
		{VIEW_ACTIVITY_STATUS,			
		  "View activity status"},
		  
		{VIEW_SELECTED_RULES,			
		  "View selected rules"},
		  
		{VIEW_STRENGTH_RULES,			
		  "View password strength rules"},

		{VIEW_REQUEST_STATUS,			
		  "View the status of your request"},

		{YEAR,			
		  "Year"},
		  
		{YES,			
		  "Yes"},
		  
		{CANCEL_REQUEST,			
		  "Cancel request"},
		  
		{CANCEL_REQUESTS,			
		  "Cancel requests"},
		  
		{DO_NOT_CANCEL_REQUESTS,			
		  "Do not cancel requests"},
		  
		{REQUESTOR,			
		  "Requestor"},
		  
		{REQUESTS_FOUND_FOR,			
		  "<b>{0}</b> requests were submitted between <b>{1}</b> and <b>{2}</b>."},
		  
		{FAILED,			
		  "Failed"},
		  
		{PENDING,			
		  "Pending"},
		  
		{REQUESTED_CHANGES,			
		  "Requested changes"},
		  
		{APPROVED,			
		  "Approved"},
		  
		{REJECTED,			
		  "Rejected"},
		  
		{SUBMITTED,			
		  "Submitted"},
		  
		{TERMINATED,			
		  "Terminated"},
		  
		{TIMEDOUT,			
		  "Timed Out"},
		  
		{PARTICIPANT_RESOLUTION_FAILED,			
		  "Participant resolution failed"},
		  
		{ESCALATED,			
		  "Escalated"},
		  
		{UNKNOWN_RESULT,			
		  "Unknown result"},
		  
		{SKIPPED,			
		  "Skipped"},
		  
		{ACTIVITY_NAME,			
		  "Activity name"},
		  
		{MULTIPLE_OWNERS,			
		  "Multiple owners"},
		  
		{MULTIPLE_RECIPIENTS,			
		  "Multiple recipients"},
		  
		{MULTIPLE_SERVICES,			
		  "Multiple services"},
		  
		{SYSTEM,			
		  "System"},
		  
		{ACTIVITY_STATUS,			
		  "Activity status"},
		  
		{OWNER_COMMENTS,			
		  "Owner's comments"},
		  
		{COMPLETED,			
		  "Completed"},
		  
	    {RF_RESULTS_ALL_MY,			
		  "<b>{0}</b> requests were submitted between <b>{1}</b> and <b>{2}</b>."},
		  
	    {RF_RESULTS_ALL_OTHERS,			
		  "<b>{0}</b> requests were submitted by <b>{1}</b> between <b>{2}</b> and <b>{3}</b>."},
		  
	    {RF_RESULTS_ALL_BY_SERVICE,			
		  "<b>{0}</b> requests were submitted on service <b>{1}</b> between <b>{2}</b> and <b>{3}</b>."},

	    {RF_RESULTS_PENDING_MY,			
		  "<b>{0}</b> requests are currently pending."},

	    {RF_RESULTS_PENDING_OTHERS,			
		  "<b>{0}</b> requests are currently pending for <b>{1}</b>."},

	    {START_VALUE,			
		  "Start value"},
		  
	    {END_VALUE,			
		  "End value"},
		  
	    {ORIGINAL_VALUE,			
		  "Original value"},
		  
	    {SUBMITTED_VALUE,			
		  "Submitted value"},
		  
	    {REQUESTED_VALUE,			
		  "Requested value"},
		  
	    {NO_CHANGES,			
		  "no changes"},
		  
		{CANCELLED,			
		  "Cancelled"},
		  
		{SUSPEND_SELECTED,			
		  "Suspend selected"},  
		  
		{PERSON_ACTION_INCLUDE_ACCOUNTS,			
		  "Include accounts when suspending, restoring, or deleting users"},  
		  
		{LOGINHOURS_SUNDAY,			
		  "Sun"},  
		{LOGINHOURS_MONDAY,			
		  "Mon"},  
		{LOGINHOURS_TUESDAY,			
		  "Tue"},  
		{LOGINHOURS_WEDNESDAY,			
		  "Wed"},  
		{LOGINHOURS_THURSDAY,			
		  "Thu"},  
		{LOGINHOURS_FRIDAY,			
		  "Fri"},  
		{LOGINHOURS_SATURDAY,			
		  "Sat"},  
		  
		{UMASK_USER,			
		  "User"},  
		{UMASK_GROUP,			
		  "Group"},  
		{UMASK_OTHER,			
		  "Other"},  
		{UMASK_ACCESS_TYPE,			
		  "Access type"},  
		{UMASK_READ,			
		  "Read"},  
		{UMASK_WRITE,			
		  "Write"},  
		{UMASK_EXECUTE,			
		  "Execute"},  
		  
		{DATE_NEVER,			
		  "Never"},  
		{DATE_CALENDAR,			
		  "Date"},  
		{DATE_TIME,			
		  "Time"},  
		  
		{RACF_GROUP_NAME,			
		  "Connect Group Name"},  
		{SPECIAL,			
		  "Special"},  
		{OPERATIONS,			
		  "Operations"},  
		{AUDITOR,			
		  "Auditor"},  
		{REVOKE,			
		  "Revoke"},  
		{RACF_OWNER,			
		  "Owner"},  
		{AUTHORITY,			
		  "Authority"},  
		{ATTRIBUTES,			
		  "Attributes"},  
		{CONNECT_CREATION_DATE,			
		  "Connect Creation Date"},  
		{REVOKE_DATE,			
		  "Revoke Date"},  
		{RESUME_DATE,			
		  "Resume Date"},  
		{LAST_LOGON_DATE_AND_TIME,			
		  "Last Logon Date and Time"},  
		{INIT_COUNT,			
		  "Init Count"},  
		{ADSP,			
		  "ADSP"},  
		{GRPACC,			
		  "GRPACC"},  
		{UACC,			
		  "UACC"},  
		{USE_DEFAULT,			
		  "Use default"},  
		  
		{DETAILS,			
		  "Details ..."},
		  
		{DELETED_PERSON,			
		  "Deleted user"},
		  
		{DELETED_GROUP,			
		  "Deleted group"},
		  
		{COPY_OF,			
		  "Copy of {0}"},
		  
		{CHANGE_GLOBAL,			
		  "Change global..."},
		  
		{WF_GLOBAL_APPROVAL,			
		  "Work with global approval process"},
		  
		{WF_SERVICE_APPROVAL,			
		  "Manage the approval process for a specific service instance"},
		  
		{WF_WORK_APPR_BUTTON,			
		  "Work with approvals"},
		  	
	    {REC_POL_SEARCH_INFO,			
		  "Search information"},  
	    {REC_POL_RECERT_POLICY,			
		  "Recertification policy"},  
	    {REC_POL_SERVICE,			
		  "Service"},  
		{REC_POL_NAME,			
		  "Recertification policy name"},  
	    {REC_POL_DESCRIPTION,			
		  "Recertification policy description"},  
	    {REC_POL_SERVICES,			
		  "Services"},  
	    {REC_POL_CREATE,			
		  "Create..."},  
	    {REC_POL_CHANGE,			
		  "Change"},  
	    {REC_POL_DELETE,			
		  "Delete"},  
	    {REC_POL_CHANGE_GLOBAL,			
		  "Change global policy"},  
	    {REC_POL_REC_PERIOD,			
		  "Recertification period (days)"},  
	    {REC_POL_ACTION,			
		  "Action when recertification is declined"},  
	    {REC_POL_ACTION_SUSPEND,			
		  "Suspend"}, 
	    {REC_POL_ACTION_DELETE,			
		  "Delete"},
	    {REC_POL_RESP_TIMEOUT,			
		  "Participant response timeout (days)"},

	    {WORKFLOW,			
		  "Workflow"},  
	    {WF_CREATE_BUTTON,			
		  "Create..."},  
	    {WF_CHANGE_BUTTON,			
		  "Change"},  
	    {WF_DELETE_BUTTON,			
		  "Delete"},  
	    {WF_CHANGE_GLOBAL_BUTTON,			
		  "Change global workflow"},  
	    {WF_NAME_LABEL,			
		  "Workflow name"}, 
	    {WF_SERVICE_LABEL,			
		  "Service"},
	    {WF_SEARCH_INFO,			
		  "Search information"},  
	    {ACTIVITIES,			
		  "Activities"},  
	    {APP_SERVICE_TYPE,			
		  "Applicable service types"},  
	    {WF_SERVICETYPE_ANY,			
		  "Any"},
	    {WFB_SERVICE_ADD,			
		  "Add to workflow"},
	    {WF_ACTIVITY_TYPE_COLUMN,			
		  "Activity type"},  
	    {WF_ORDER_COLUMN,			
		  "Order"},  
	    {WF_PARTICIPANT_COLUMN,			
		  "Participant"},  
	    {WF_ESCALATION_COLUMN,			
		  "Escalation time (days)"},  
	    {WF_APPROVAL_ACT,			
		  "Create an approval activity"},  
	    {WF_RFI_ACT,			
		  "Create a request for information activity"},  
	    {WF_MAIL_ACT,			
		  "Create a mail activity"},  
	    {WFB_GO,			
		  "Go"},  
	    {WFB_MV_UP,			
		  "Move up"},  
	    {WFB_MV_DOWN,			
		  "Move down"},  
	    {WFL_APPROVER_TYPE,			
		  "Approver type"},  
	    {WFL_APPROVER_USER,			
		  "User"},  
	    {WFL_APPROVER_GROUP,			
		  "Group"},  
	    {WFL_APPROVER_SUPERVISOR,			
		  "Manager"},  
	    {WFL_APPROVER_SERVICE_OWNER,			
		  "Service owner"},  
	    {WFL_APPROVER_ADMIN,			
		  "Administrator"},
	    {WFL_NONE,			
		  "None"},
	    {WFL_USER_ID,			
		  "User ID"},
	    {WFL_GROUP_ID,			
		  "Group name"},
	    {WFL_ESCALATION_TYPE,			
		  "Escalation participant type"},
	    {WFL_APPROVAL_ACTIVITY_NAME,			
		  "Approval activity name"},
	    {WF_ACTIVITY_NAME_COLUMN,			
		  "Activity name"},
	    {WFB_CLEAR,			
		  "Clear"},
	    {WFL_PARTICIPANT_TYPE,			
		  "Participant type"},
		{WFL_RFI_ACTIVITY_NAME,			
		  "RFI Activity name"},
		{WF_FIELDS_TO_PROVIDE,			
		  "Fields to provide"},
		{WFL_WO_ACTIVITY_NAME,			
		  "Mail activity name"},
		{WFL_WO_TEMPLATE_SUB,			
		  "Subject"},
		{WFL_WO_TEMPLATE_NAME,			
		  "Template name"},
		{WFL_WO_RECIPIENT,			
		  "Recipient type"},
		{WFB_WO_MAIL_CREATE_LIKE,			
		  "Create like..."},
		{WFL_WO_TEMPLATE_TEXT,			
		  "Text body"},
		{xName,			
		  "Default Express template"},
		{WFL_NEW_TEMPLATE,			
		  "this new template."},
		{WF_PT_USER_DATA_CHANGE,			
		  "User data change"},
		{WF_PT_USER_ROLE_CHANGE,			
		  "User role change"},
		{WF_PT_USER_BU_CHANGE,			
		  "User BU change"},
		{WF_PT_SUSPEND_USER,"Suspend user"},
		{WF_PT_RESTORE_USER,"Restore user"},
		{WF_PT_DELETE_USER, "Delete user"},
        {WF_PT_NEW_USER, "New user"},
        {WF_PT_ACCOUNT_ADD, "Account add"},
        {WF_PT_ACCOUNT_CHANGE, "Account change"},
        {WF_PT_ACCOUNT_PASSWORD_CHANGE, "Account password change"},
        {WF_PT_SUSPEND_MULTIPLE_ACCOUNTS ,"Suspend multiple accounts"},
        {WF_PT_RESTORE_MULTIPLE_ACCOUNTS, "Restore multiple accounts"},
        {WF_PT_DELETE__MULTIPLE_ACCOUNTS, "Delete  multiple accounts"},
        {WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS, "Change password for multiple accounts"},
        {WF_PT_SUSPEND_ACCOUNT, "Suspend Account"},
        {WF_PT_RESTORE_ACCOUNT, "Restore Account"},
        {WF_PT_DELETE_ACCOUNT, "Delete Account"},
        {WF_PT_SUSPEND_ORGANIZATION, "Suspend Organization"},
        {WF_PT_RESTORE_ORGANIZATION, "Restore Organization"},
        {WF_PT_DELETE_ORGANIZATION, "Delete Organization"},
        {WF_PT_SUSPEND_BUSINESS_UNIT, "Suspend Business Unit"},
        {WF_PT_RESTORE_BUSINESS_UNIT, "Restore Business Unit"},
        {WF_PT_DELETE_BUSINESS_UNIT, "Delete Business Unit"},
        {WF_PT_ADD_PROVISIONING_POLICY, "Add Provisioning Policy"},
        {WF_PT_MODIFY_PROVISIONING_POLICY, "Modify Provisioning Policy"},
        {WF_PT_DELETE_PROVISIONING_POLICY, "Delete Provisioning Policy"},
        {WF_PT_AUTHORIZE_PROVISION, "Authorize Provision"},
        {WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED, "Policy enforcement action changed"},
        {WF_PT_ENFORCE_POLICY_FOR_USER, "Enforce Policy for User"},
        {WF_PT_ENFORCE_POLICY_FOR_USER, "Enforce Policy for User"},
        {WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS, "Enforce Policy for Accounts"},
		{WF_PT_RECONCILIATION, "Reconciliation"},
        {WF_PT_SUSPEND_USERS, "Suspend Users"},
        {WF_PT_RESTORE_USERS, "Restore Users"},
        {WF_PT_DELETE_USERS, "Delete Users"},
        {WF_PT_ADD_DYNAMIC_ROLE, "Add Dynamic Role"},
        {WF_PT_MODIFY_DYNAMIC_ROLE, "Modify Dynamic Role"},
        {WF_PT_REMOVE_DYNAMIC_ROLE, "Remove Dynamic Role"},
        {WF_PT_ADD_SERVICE_SELECTION_POLICY, "Add Service Selection Policy"},
        {WF_PT_MODIFY_SERVICE_SELECTION_POLICY, "Modify Service Selection Policy"},
        {WF_PT_DELETE_SERVICE_SELECTION_POLICY, "Delete Service Selection Policy"},
        {WF_PT_PROVISION_ORDERED_ACCOUNTS, "Provision Ordered Accounts"},
        {WF_PT_SELF_REGISTRATION, "Self Registration"},
        {WF_PT_ENTITLEMENT_PROCESS, "Entitlement Process"},
        {WF_PT_CUSTOM_OPERATION, "Custom Operation"},
        {WF_PT_RECERTIFICATION_OPERATION, "Recertification"},
        {WF_PT_ACCOUNT_ADD_OPERATION, "Account Add Operation"},
        {WF_PT_ACCOUNT_CHANGE_OPERATION, "Account Change Operation"},
        {WF_PT_LIFECYCLE_RULE, "Lifecycle Rule"},
        {WF_PT_IMPORT_POLICY_ENFORCEMENT, "Import Policy Enforcement"},
        {WF_PT_DEPROVISION_ORDERED_ACCOUNTS, "De-Provision Ordered Accounts"},
        {WF_PT_ORDERED_RESTORE_ACCOUNTS, "Ordered Restore Accounts"},
        {WF_PT_ORDERED_SUSPEND_ACCOUNTS, "Ordered Suspend Accounts"},
        {WF_PT_ASSIGN_ACCOUNT, "Assign Account"},
        {WF_PT_MULTI_ACCOUNT_ADOPT, "Multi Account Adopt"},
		{WF_PT_ALL,"All"},
		{PARTICIPANT_NOTICES,			
		  "Participant Notices"},
		{CONFIRMATION_NOTICES,			
		  "Confirmation Notices"},
		{RECIPIENT,			
		  "Recipient"},
		{PARTICIPANT_ACCOUNT_OWNER,			
		  "Account Owner"},
		{IDENTITY_POLICY_CREATE,			
		  "Create..."},
		{IDENTITY_POLICY_CHANGE,			
		  "Change"},
		{IDENTITY_POLICY_DELETE,			
		  "Delete"},
		{IDENTITY_POLICY_CHANGE_GLOBAL,			
		  "Change global rule"},
		{IDENTITY_POLICY_IDENTITY_POLICY,			
		  "Identity policy"},

		{IDENTITY_POLICY_SERVICE,			
		  "Service"},
		{IDENTITY_POLICY_NAME,			
		  "Identity policy name"},
		{IDENTITY_POLICY_DESCRIPTION,			
		  "Identity policy description"},
		{IDENTITY_POLICY_SERVICES,			
		  "Services"},
		{IDENTITY_POLICY_SEARCH_INFO,			
		  "Search information"},			  
		{IDENTITY_POLICY_DETAIL_FIRST_ATTR,			
		  "First attribute"},
		{IDENTITY_POLICY_DETAIL_SECOND_ATTR,			
		  "Second attribute"},  
		{IDENTITY_POLICY_DETAIL_CHAR_LIMIT,			
		  "Character limit"},  
		{IDENTITY_POLICY_DETAIL_APPLY_CASE,			
		  "Apply case"},  
		{IDENTITY_POLICY_DETAIL_EXISTING_CASE,			
		  "Existing case"},
		{IDENTITY_POLICY_DETAIL_UPPER_CASE,			
		  "Upper case"},
		{ADOPT_RULE_DETAIL_LOWER_CASE,			
		  "Lower case"},
		{ADOPT_RULE_CREATE,			
		  "Create..."},
		{ADOPT_RULE_CHANGE,			
		  "Change"},
		{ADOPT_RULE_DELETE,			
		  "Delete"},
		{ADOPT_RULE_CHANGE_GLOBAL,			
		  "Change global rule"},
		{ADOPT_RULE_ADOPT_RULE,			
		  "Adoption rule"},
		{ADOPT_RULE_SERVICE,			
		  "Service"},
		{ADOPT_RULE_NAME,			
		  "Adoption rule name"},
		{ADOPT_RULE_DESCRIPTION,			
		  "Adoption rule description"},			
		{ADOPT_RULE_SERVICES,			
		  "Services"},
		{ADOPT_RULE_SEARCH_INFO,			
		  "Search information"},			  
		{ADOPT_RULE_DETAIL_ACCT_ATTR,			
		  "Account attribute"},
		{ADOPT_RULE_DETAIL_PERSON_ATTR,			
		  "User attribute"},  
		{ADOPT_RULE_DETAIL_APPLY_CASE,			
		  "Apply case"},  
		{ADOPT_RULE_DETAIL_EXISTING_CASE,			
		  "Existing case"},
		{ADOPT_RULE_DETAIL_LOWER_CASE,			
		  "Lower case"},
		{MANUAL_SERVICE_CHANGE_WORK_ORDER,
		  "Request to change a {0} account"},
		{MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER,
		  "Request to change the password of a {0} account"},
		{MANUAL_SERVICE_CREATE_WORK_ORDER,
		  "Request to create a new {0} account"},
		{MANUAL_SERVICE_DELETE_WORK_ORDER,
		  "Request to delete a {0} account"},
		{MANUAL_SERVICE_RESTORE_WORK_ORDER,
		  "Request to restore a {0} account"},
		{MANUAL_SERVICE_SUSPEND_WORK_ORDER,
		  "Request to suspend a {0} account"},
	    {SCHEDULED_IMMEDIATELY, "Immediately"},
	    {SCHEDULED_NEVER, "Never"},
	    {GROUP_DELETE,		
	     "Delete a group"},
	    {GROUP_DESC,		
	     "Description"},
		{GROUP_INFO,		
		 "Group name or description"},
		{GROUP_NAME,		
		  "Name"},
		{GROUP_NOTEBOOK_MEMBERS,		
		  "Members"},
	    {GROUP_VIEW,		
	     "Category"},
		{GROUP_GENERAL,		
		  "General information"},
		{GROUP_MEMBERS,		
		  "Group membership"},
	    {GROUP_DELETE_SUCCESS,		
		 "You successfully deleted the following groups:"},
	    {GROUP_DELETE_NONUSERGROUP_SUCCESS,		
		 "The users that were members of the deleted group may also need to be removed from another group of the same category.  You successfully deleted the following groups:"},
	    {GROUP_DELETE_SUCCESS_BIG,		
		 "You successfully deleted <b>{0}</b> groups."},
	    {GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG,		
		 "You successfully deleted <b>{0}</b> groups.  The users that " +
		 "were members of some groups may also need to be removed from another group of the same category."},
	    {GROUP_MEMBERS_ACCOUNT_SEPARATOR,		
	     ", "},
	    {GROUP_ADD_MEMBERS, 	
	     "Add Members..."},
	    {GROUP_VIEW_MEMBERS, 	
	     "View Membership..."},
	    {PROTECTION_CATEGORY,			
		 "Protection category"},
	    {OBJECT_CLASS,			
		 "Object Class"},
	    {SELECT_A_CATEGORY,			
		 "Select a category"},
	    {ACI_FILTER_CRITERIA,			
		 "Access control item search criteria:"},
	    {ALL_CLASSES,			
		 "All Classes"},
	    {PRINCIPAL_ALL,			
		 "All users in the system"},
	    {PRINCIPAL_SELF,			
		 "The profile owner"},
	    {PRINCIPAL_SUPERVISOR,			
		 "The manager of the profile owner"},
	    {PRINCIPAL_SERVICE_OWNER,			
		 "The owner of the service that the account resides on"},
	    {PRINCIPAL_OWN_ACCOUNTS,			
		 "The account owner"},
	    {PRINCIPAL_SUBORDINATE_ACCOUNTS,			
		 "The manager of the account owner"},
	    {PRINCIPAL_ALL_ACCOUNTS,			
		 "All Accounts"},		
	    {ACI_MEMBERSHIP_GROUPS,			
		 "Users who are members of these groups"},
	    {PRINCIPAL_SELECTION,			
		 "membership choice"},			
	    {ITEMS,		
	     "{0} items"},
	    {LOCK_SELECTED,
	     "Lock"},
	    {UNLOCK_SELECTED,
	     "Unlock"},
	    {FORWARD_SELECTED,
	     "Assign"},
	    {TODO_LIST_ITEMS,
	     "You have <b>{0}</b> activities in your to-do list."},
 	    {ITEM,
	     "Activity"},
 	    {REQUEST_FOR,
	     "Requested for"},
 	    {SUBJECT,
	     "Subject"},
	    {COMMENTS,
	     "Comments"},
 	    {STATE,
	     "State"},
 	    {REJECT,
	     "Reject"},
 	    {APPROVE,
	     "Approve"},
 	    {REQUEST_TYPE,
	     "Request type"},
 	    {REQUEST_ACCOUNT,
	     "Request Account"},
 	    {SUBMISSION_DATE,
	     "Submission date"},
 	    {REQUESTED_FOR,
	     "Requested for"},
 	    {MULTIPLE,
	     "Multiple"},
 	    {REQUESTED_BY,
	     "Requested by"},
	    {INSTRUCTIONS,
	     "Instructions"},
 	    {SUCCESSFUL,
	     "Successful"},
 	    {WARNING,
	     "Warning"},
 	    {FAILURE,
	     "Failure"},	
 	    {RFI_PROVIDE_INFO,
	     "Provide Information"},
 	    {STOP_DELEGATING,
	     "Stop Delegating"},	
 	    {DELEGATE_CURRENT,
	     "Currently delegating activities to <b>{0}</b> from <b>{1}</b> to <b>{2}</b>. <P>Any changes that you make will override this delegation."},
 	    {CURRENT_DELEGATE_MISSING,
	     "Delegate is not found.  A server error might have occurred or the person might have been deleted. If the delegate was deleted, you must stop the delegation of your activities."},
 	    {ERROR_ACTIVITIES_NOT_FOUND,
	     "The following activities could not be completed because they might have completed, aborted, escalated or timed out:  "},	
	     
		{APPROVALS_AND_REJECTIONS,			
		  "Approvals and Rejections"},
		{APPROVALS_AND_REJECTIONS_DESCRIPTION,			
		  " : A report that lists the requests that were approved or rejected.  Allows filtering by approver, service, and other fields."},
		{ACCOUNT_REQUESTS,			
		  "Account Requests"},
		{ACCOUNT_REQUESTS_DESCRIPTION,			
		  " : A report that summarizes the types of account requests.  Allows filtering by account operation, service, and other fields."},
		{ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL,			
		  "Account Requests by an Individual"},
		{ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION,			
		  " : A report that lists the requests made by a specific user.  Allows for filtering by the user who made the request in addition to other fields."},
		{PENDING_APPROVALS,			
		  "Pending Approvals"},
		{PENDING_APPROVALS_DESCRIPTION,			
		  " : A report that lists the requests submitted but not yet approved."},
		{INDIVIDUAL_ACCOUNTS,			
		  "Individual Accounts"},
		{INDIVIDUAL_ACCOUNTS_DESCRIPTION,			
		  " : A report that lists the accounts and their owners.  Allows filtering by user."},    
		{SUSPENDED_INDIVIDUALS,			
		  "Suspended Individuals"},
		{SUSPENDED_INDIVIDUALS_DESCRIPTION,			
		  " : Allows filtering by date."},
		{DORMANT_ACCOUNTS,			
		  "Dormant Accounts"},
		{DORMANT_ACCOUNTS_DESCRIPTION,			
		  " : A report that lists the accounts that have not been used recently.  Allows filtering by service and time dormant."},
		{ACCOUNTS_ON_A_SERVICE,			
		  "Accounts on a service"},
		{ACCOUNTS_ON_A_SERVICE_DESCRIPTION,			
		  " : A report that lists the accounts on a particular service."},
	    {SERVICES_DESCRIPTION,			
	      " : A report that lists the services currently defined on the system.  Allows filtering by service type and owner."},
	    {LAST_RECONCILIATION,			
	      "Last reconciliation"},
	    {LAST_RECONCILIATION_DESCRIPTION,			
	      " : A report that shows the activities that happened during the last completed reconciliation of a service, regardless of when the report data was synchronized.  Remote services provide reconciliation statistics during a reconciliation.  This report will contain data from the last service reconciliation.  Data synchronization is not a report prerequisite."},
	    {REPORTS_ANY,			
	      "Any"},
	    {PDF,			
	      "PDF"},
	    {CSV,			
	      "CSV"},
	    {REPORT_FORMAT,			
	      "Format"},
	    {REPORT_GENERATION_PENDING,			
	      "The <b>{0}</b> report is being generated."},
	    {REPORT_GENERATION_COMPLETED,			
	      "The <b>{0}</b> report has been generated.  The browser is being forwarded to download the CSV/PDF report."},  
	    {REPORT_GENERATION_ERROR,			
	      "An error occurred while generating the <b>{0}</b> report. {1} Check the log for more details. <br><br>" +
	      "Possible reasons and resolutions:<br><ul>" +
	      "<li>A workflow activity or a data synchronization is under progress in your express server and database tables are being updated. Try generating this report later." +
	      "<li>Your PDF Report contains more records than the default 5000. Consider changing enrole.ui.report.maxRecordsInReport property in the ui.properties file or generating the report in CSV format." +		
	      "<li>An out of memory exception has occurred. Increase the JVM maximum heap size value using the WebSphere Administrative Console. Set it to at least 1024 MB.</ul>"},  
	    {PERFORM_REPORT_DATA_SYNCH_NOW,			
	      "Perform report data synchronization now."},
	    {SCHEDULE_REPORT_DATA_SYNCH,			
	      "Schedule report data synchronization"},
	    {PASSWORD_SETTINGS,			
	      "Password settings"},
	    {IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS,			
	      "Identity Manager login account settings"},
	    {MISCELLANEOUS_SETTINGS,			
		  "Miscellaneous settings"},
		  {CHALLENGE_RESPONSE_ENABLED,			
			  "Challenge-response authentication is now enabled"},
		  {CHALLENGE_RESPONSE_DISABLED,			
			  "Challenge-response authentication is now disabled"},
		  {ENABLE_PASSWORD_EDITING,			
			  "Enable password editing"},
		  {SHOW_GENERATED_PASSWORD,			
			  "Hide generated passwords for others"},
		  {PASS_SYNC,			
			  "Enable password synchronization"},
		  {REPORT_SYNC,			
			  "Report synchronization is now enabled"},
	    {PASS_RETRIEVAL_EXP,			
		  "Password retrieval expiration period in hours"},
		  {IDENTITY_ACCT_EXP,			
			  "Identity account expiration period in days"},
		  {MAX_LOGIN_ATTEMPTS,			
			  "Maximum number of incorrect login attempts"},
		  {SYSTEM_PROP_CHANGES,			
			  "The following updates where made to the system properties:"},
		  {PASS_EDIT_ENABLED,			
			  "Password editing is now enabled"},  
		  {PASS_EDIT_DISABLED,			
			  "Password editing is now disabled"},  
		  {PASS_SYNC_ENABLED,			
			  "Password synchronization is now enabled"},  
		  {PASS_SYNC_DISABLED,			
			  "Password synchronization is now disabled"},  
		  {REPORT_SYNC_ENABLED,			
			  "Report synchronization is now enabled"},  
		  {REPORT_SYNC_DISABLED,			
			  "Report synchronization is now disabled"}, 
		  {SHOW_GEN_PASS_ENABLED,			
			  "Hiding of generated passwords is now disabled"},  
		  {SHOW_GEN_PASS_DISABLED,			
			  "Hiding of generated passwords is now enabled"},
		  {PASS_RETRIEVAL_EXP_SET,			
			  "The password retrieval expiration period is now set to <b>{0}</b> Hours"},  
		  {IDENTITY_ACCT_EXP_SET,			
			  "The identity account expiration period is now set to <b>{0}</b> Days"},  
		  {MAX_LOGIN_ATTEMPTS_SET,			
			  "The maximum number of incorrect login attempts is now set to <b>{0}</b>"},
		{IMPORT,			
		  "Import..."},
		{CONTINUE,			
		  "Continue"},
		{SERVICE_DEF_FILE,			
		 "Service Definition File"},
		{SERVICE_TYPE_NAME,			
		 "Service Type Name"},
		{SERVICE_TYPE_AND_INSTANCES,			
		  "{0} - {1} service(s)"},
		{SERVICE_TYPE_COULD_NOT_BE_FOUND,			
		  " {0} is already deleted"},			
		{SERVICE_PROVIDER,			
		  "Service Provider"},
		{SRVPROVIDER_CLASS,			
		  "Fully qualified name of the Java class implementing the com.ibm.itim.remoteservices.provider.ServiceProviderFactory interface"},
		{DIADAPTER,			
		  "Directory Integrator Adapter"}, 
		{DSMLV2,			
		  "DSMLv2"},		  
		{MANUAL,			
		  "Manual"},		  		
		{JAVACLASS,			
		  "Custom Java class"},
		{SERVICE_TYPE_LDAPCLASS,			
		  "LDAP class"},		  		
		{SERVICE_TYPE_SUPERCLASS,			
		  "Super class"},
		{GET_ATTRIBUTES,			
		  "Get Attributes"},		  		
		{ATTRIBUTE_NAME,			
		  "Attribute name"},		  		
		{REQUIRED,			
		  "Required"},		  		
		{MULTI_VALUED,			
		  "Multi-Valued"},		  		
		{SYNTAX,			
		  "Syntax"},
		{OBJECT_CLASS_NAME,			
		 "Object class name"},
		{BINARY,			
		  "Binary"},		  		
		{BIT_STRING,			
		  "Bit string"},		  		
		{BOOLEAN,			
		  "Boolean"},		  		
		{CERTIFICATE,			
		  "Certificate"},		  		
		{DN,			
		  "DN"},		  		
		{DIRECTORY_STRING,			
		  "Directory string"},		  		
		{FAX,			
		  "Fax"},		  		
		{GENERALIZED_TIME,			
		  "Generalized time"},		  		
		{IA5_STRING,			
		  "Case sensitive string"},		  		
		{INTEGER,			
		  "Integer"},		  		
		{NUMERIC_STRING,			
		  "Numeric string"},		  		
		{OID,			
		  "OID"},		  		
		{POSTAL_ADDRESS,			
		  "Postal address"},		  		
		{PHONE_NUMBER,			
		  "Phone number"},		
		{UTC_TIME,			
		  "UTC time"},
		{INHERITED,			
		  "Inherited"},	  
		  {DV_USER_VIEWS,			
		  "User views"},	
		  {DV_SUPERVISOR_VIEWS,			
		  "Manager views"},	
		  {DV_HELPDESK_VIEWS,			
		  "Help desk assistant views"},	
		  {DV_SERVICEOWNER_VIEWS,			
		  "Service owner views"},	
		  
		  {DV_OWN_ACCOUNTS,			
		  "Own accounts and information"},	
		  {DV_REQUESTS,			
		  "Request management"},	
		  {DV_PEOPLE,			
		  "Users"},	
		  {DV_SUBORDINATES,			
		  "Team accounts and information"},	
		  {DV_APPLICATION_USERS,			
		  "Application users"},	
		  {UNSPECIFIED,			
		  "Unspecified"},
		  {PRIMARY_EMAIL,				
		  "Primary email"},
		  {EMAIL_TYPE,				
		  "E-mail Type"},
		  {EMAIL_ADDRESS,				
		  "E-mail Address"},
		  {PT_BLACKBERRY, "Blackberry"},
		  {PT_BUSINESS,	"Business"},
		  {PT_HOME, "Home"},
		  {PT_WORK,	"Work"},
		  {PT_OTHER,	"Other"},
		  {SAP_DEFAULT, "SAP Default"},
		  {DAML,        "DAML"},
		  {LDAP,        "LDAP"},
		  {SYSTEM_ALIAS, "System Alias"},
		  {USER_NAME, "User Name"}
	};
	
	/**
	 * Returns the shared static array itself on every call, not a fresh copy. ListResourceBundle
	 * calls this when it first needs its lookup map and then keeps the map it builds, so all
	 * lookups go through that map rather than through this array.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
