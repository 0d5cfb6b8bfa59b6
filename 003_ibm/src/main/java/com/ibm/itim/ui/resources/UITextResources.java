package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * Common strings needed throughout the ITIM UI
 */
public class UITextResources extends ListResourceBundle
{
    /**
     * Copyright statement
     */
    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    //
    // Strings that can be used anywhere: buttons, labels, errors, etc...
    //

    public static final String FIVE                = "5";
    /**
     * FIVE and TEN map to the same digits they are named after, so getString(TEN) returns "10".
     * Because they go through the bundle like any other text, a locale-specific bundle can
     * override them without changing callers.
     */
    public static final String TEN                 = "10";
    /**
     * From here on, unless a comment says otherwise, the key string equals the constant's name,
     * and getString(ACCOUNT) returns "Account". Referring to the constant keeps every caller on
     * one spelling. A mistyped literal key would find no row and make getString throw
     * MissingResourceException.
     */
    public static final String ACCOUNT             = "ACCOUNT";        
    public static final String ACCOUNT_ATTRIBUTE   = "ACCOUNT_ATTRIBUTE";
    public static final String ACCOUNTS_DOTTED     = "ACCOUNTS_DOTTED";
    /**
     * The text is "<b>{0}</b> for <b>{1}</b>", which has two placeholders. If it is filled with
     * java.text.MessageFormat using "admin01" and "Payroll", the result is "<b>admin01</b> for
     * <b>Payroll</b>". The bold tags only render where the string is written out as unescaped
     * HTML.
     */
    public static final String ACCOUNT_FOR_OWNER   = "ACCOUNT_FOR_OWNER";
    /**
     * The text follows the same two-argument pattern as ACCOUNT_FOR_OWNER but with "on" in place
     * of "for". Filling it with "admin01" and "Payroll" gives "<b>admin01</b> on <b>Payroll</b>",
     * so {0} is the item and {1} the container.
     */
    public static final String ACCOUNT_ON_SERVICE  = "ACCOUNT_ON_SERVICE";
    /**
     * The keys ending in _DOTTED map to text ending in three periods, for example "Account
     * defaults...". Keys without the suffix, such as ACCOUNTS, map to the same words without the
     * dots.
     */
    public static final String ACCOUNT_DEFAULTS_DOTTED = "ACCOUNT_DEFAULTS_DOTTED";
    public static final String ADD_DOTTED          = "ADD_DOTTED";
    public static final String ADOPTION_RULES_DOTTED = "ADOPTION_RULES_DOTTED";
    /**
     * The text is "Create like...". WFB_WO_MAIL_CREATE_LIKE is a separate key with the same text,
     * so changing this row does not change the mail-activity button.
     */
    public static final String CREATE_LIKE_DOTTED  = "CREATE_LIKE_DOTTED";
    public static final String ASSIGN_ACCOUNT_DOTTED = "ASSIGN_ACCOUNT_DOTTED";
    public static final String ASSIGN_TO_GROUPS_DOTTED = "ASSIGN_TO_GROUPS_DOTTED";
    public static final String ACCOUNTS            = "ACCOUNTS";
    /**
     * ACCT_INFO and ACCOUNT_INFO are separate keys that both map to "Account information". Editing
     * one row leaves the other caller's text unchanged.
     */
    public static final String ACCT_INFO           = "ACCT_INFO";
    public static final String ACCOUNT_INFO        = "ACCOUNT_INFO";
    public static final String ADDITIONAL_STEPS_DOTTED = "ADDITIONAL_STEPS_DOTTED";
    public static final String ACTION              = "ACTION";
    public static final String ACTIVE              = "ACTIVE";
    public static final String ACTIVITY            = "ACTIVITY";
    public static final String ADD                 = "ADD";
    /**
     * The text is "Add another user". It pairs with REMOVE_ADDITION_PERSON, which maps to "Remove
     * an additional user", so the two controls use slightly different wording for the same extra
     * user.
     */
    public static final String ADD_ADDITION_PERSON = "ADD_ADDITION_PERSON";
    public static final String ADD_DEFAULT         = "ADD_DEFAULT";
    public static final String ADD_PERSON          = "ADD_PERSON";
    public static final String ADD_SERVICES        = "ADD_SERVICES";
    public static final String ADD_SERVICES_BY     = "ADD_SERVICES_BY";
    public static final String ADMINISTRATOR       = "ADMINISTRATOR";
    public static final String ADMIN_DEFINED       = "ADMIN_DEFINED";
    /**
     * The text is "All". WF_PT_ALL and REPORTS_ANY are separate keys ("All" and "Any"), so a
     * change here does not reach the workflow or report filters.
     */
    public static final String ALL                 = "ALL";
    /**
     * The text is "Allow me to type a password". GENERATE_PWD maps to the choice "Generate a
     * password for me", so these two keys label the two options of one password choice.
     */
    public static final String ALLOW_PWD_EDIT      = "ALLOW_PWD_EDIT";
    public static final String APPEND_TEXT         = "APPEND_TEXT";
    public static final String APPLY               = "APPLY";
    public static final String APPLY_CASE          = "APPLY_CASE";
    /**
     * The text is "Body". WFL_WO_TEMPLATE_TEXT is a separate key with the text "Text body".
     */
    public static final String BODY                = "BODY";
    public static final String AT_TIME             = "AT_TIME";
    public static final String ATTRIBUTE           = "ATTRIBUTE";
    public static final String BACK                = "BACK";
    /**
     * The three BACK_TO keys map to "Back to request details", "Back to mail activity" and "Back
     * to recertification policy". Each one stays a distinct key even though all three start with
     * the same word.
     */
    public static final String BACK_TO_REQUEST_DETAILS = "BACK_TO_REQUEST_DETAILS";
    public static final String BACK_TO_MAIL_ACTIVITY = "BACK_TO_MAIL_ACTIVITY";
    public static final String BACK_TO_RECERT_POLICY   = "BACK_TO_RECERT_POLICY";
    /**
     * The text is "Build: {0}". The build identifier is supplied as argument 0, so "1234" would
     * give "Build: 1234".
     */
    public static final String BUILD_NUMBER        = "BUILD_NUMBER";
    /**
     * BINARY, BIT_STRING and BOOLEAN use dotted syntax identifiers as keys, as the LDAP syntax
     * group further down does. A caller holding one of those identifier strings can pass it
     * straight to getString and get a label such as "Boolean". The key has to match the identifier
     * exactly, digit for digit.
     */
    public static final String BINARY              = "1.3.6.1.4.1.1466.115.121.1.5";
    public static final String BIT_STRING          = "1.3.6.1.4.1.1466.115.121.1.6";
    public static final String BOOLEAN             = "1.3.6.1.4.1.1466.115.121.1.7";
    public static final String CANCEL              = "CANCEL";
    /**
     * The key string begins "CANNON_", not "CANNOT_" as in the constant's name. A lookup has to go
     * through this constant, because a literal spelled like the name finds no row. The text starts
     * with "<b>Note:</b>" and explains that Restore is unavailable.
     */
    public static final String CANNOT_RESTORE_CONFLICTING_ACCOUNTS = "CANNON_RESTORE_CONFLICTING_ACCOUNTS";
    /**
     * As with the previous constant, the key string begins "CANNON_" while the constant's name
     * begins "CANNOT_". The text also opens with a bold "Note:" and explains why Restore is
     * unavailable when several users' accounts are selected.
     */
    public static final String CANNOT_RESTORE_MULTIPLE_PERSON_ACCOUNTS = "CANNON_RESTORE_MULTIPLE_PERSON_ACCOUNTS";
    /**
     * CHALLENGE_QUESTION and QUESTION are distinct keys that both map to "Question".
     * CHALLENGE_ANSWER maps to "Answer".
     */
    public static final String CHALLENGE_QUESTION  = "CHALLENGE_QUESTION";
    public static final String CHALLENGE_RESPONSE_BEHAVIOR = "CHALLENGE_RESPONSE_BEHAVIOR";
    public static final String CHALLENGE_ANSWER    = "CHALLENGE_ANSWER";
    /**
     * CHANGE and CHANGE_SELECTED both map to "Change". CHANGE_ALL maps to "Change All", with a
     * capital A, so a capitalization change has to be made in each row separately.
     */
    public static final String CHANGE              = "CHANGE";
    public static final String CHANGE_ALL          = "CHANGE_ALL";
    /**
     * CHANGE_GLOBAL maps to "Change global..." with dots, while CHANGE_GLOBAL_POLICY maps to
     * "Change global policy". The rows for REC_POL_CHANGE_GLOBAL and the adoption and identity
     * rules use yet other wording.
     */
    public static final String CHANGE_GLOBAL       = "CHANGE_GLOBAL";
    public static final String CHANGE_GLOBAL_POLICY = "CHANGE_GLOBAL_POLICY";
    public static final String CHANGE_MORE_PASSWORDS = "CHANGE_MORE_PASSWORDS";
    public static final String CHANGE_PASSWORD     = "CHANGE_PASSWORD";
    public static final String CHANGE_PASSWORD_ALL_ACCOUNTS = "CHANGE_PASSWORD_ALL_ACCOUNTS";
    public static final String CHANGE_PASSWORDS    = "CHANGE_PASSWORDS";
    /**
     * CHANGEPASSWORD maps to "Password Change", while CHANGE_PASSWORD maps to "Change password".
     * The two keys differ only by the underscore, so choosing the wrong constant changes both the
     * word order and the capitalization shown.
     */
    public static final String CHANGEPASSWORD      = "CHANGEPASSWORD";
    public static final String CHANGE_PERSON       = "CHANGE_PERSON";
    public static final String CHANGE_PERSONAL_PROFILE = "CHANGE_PERSONAL_PROFILE";
    public static final String CHANGE_SELECTED     = "CHANGE_SELECTED";
    public static final String CHECKED             = "CHECKED";
    public static final String CLOSE               = "CLOSE";
    public static final String CLAIM_ACCOUNT       = "CLAIM_ACCOUNT";
    public static final String CLEAR               = "CLEAR";
    /**
     * The text is "Full Name", not "Common name". LAST_NAME follows the same title-case style with
     * "Last Name".
     */
    public static final String COMMON_NAME         = "COMMON_NAME";
    public static final String CONFIRM             = "CONFIRM";
    public static final String CONFIRM_PASSWORD    = "CONFIRM_PASSWORD";
    public static final String COMPLETION_DATE     = "COMPLETION_DATE";
    public static final String COMPLETION_STATUS   = "COMPLETION_STATUS";
    public static final String CREATE              = "CREATE";
    public static final String CREATE_DOTTED       = "CREATE_DOTTED";
    public static final String CREATE_SERVICE_DOTTED = "CREATE_SERVICE_DOTTED";
    /**
     * The text is "{0}: My Work". Argument 0 comes first, so filling it with "Pat" gives "Pat: My
     * Work".
     */
    public static final String CURRENT_USER        = "CURRENT_USER";
    public static final String DATE_COMPLETED      = "DATE_COMPLETED";
    public static final String DATE_SUBMITTED      = "DATE_SUBMITTED";
    /**
     * The DAY_OF_WEEK keys map to full day names, from "Monday" through "Sunday". The order of the
     * constants here and in the table does not matter, because lookup goes by key. The LOGINHOURS
     * keys give the three-letter forms.
     */
    public static final String DAY_OF_WEEK_MON     = "DAY_OF_WEEK_MON";
    public static final String DAY_OF_WEEK_FRI     = "DAY_OF_WEEK_FRI";
    public static final String DAY_OF_WEEK_TUE     = "DAY_OF_WEEK_TUE";
    public static final String DAY_OF_WEEK_THU     = "DAY_OF_WEEK_THU";
    public static final String DAY_OF_WEEK_SAT     = "DAY_OF_WEEK_SAT";
    public static final String DAY_OF_WEEK_SUN     = "DAY_OF_WEEK_SUN";
    public static final String DAY_OF_WEEK_WED     = "DAY_OF_WEEK_WED";
    /**
     * The text "Unnamed service" is a readable fallback label wherever this key is used for a
     * service name.
     */
    public static final String DEFAULT_SERVICE_NAME = "DEFAULT_SERVICE_NAME";
    public static final String DEFAULTS_PROVIDED   = "DEFAULTS_PROVIDED";
    public static final String DELEGATE            = "DELEGATE";
    /**
     * DELEGATE_END_DATE maps to "To date" and DELEGATE_FROM_DATE to "From date". They label the
     * range that DELEGATE_CURRENT later shows as {1} to {2}.
     */
    public static final String DELEGATE_END_DATE   = "DELEGATE_END_DATE";
    public static final String DELEGATE_FROM_DATE  = "DELEGATE_FROM_DATE";
    public static final String DELEGATE_PERSON     = "DELEGATE_PERSON";
    public static final String DELEGATE_SELECTED   = "DELEGATE_SELECTED";
    public static final String DELEGATE_APPROVALS  = "DELEGATE_APPROVALS";
    /**
     * DELETE, DELETE_SELECTED and REMOVE_SELECTED all map to "Delete". REMOVE_ALL maps to "Delete
     * all", while REMOVE alone maps to "Remove". The wording shown comes from the row, not from
     * the key's name.
     */
    public static final String DELETE              = "DELETE";
    public static final String DELETE_SELECTED     = "DELETE_SELECTED";
    public static final String DENY                = "DENY";
    public static final String DESCRIPTION         = "DESCRIPTION";
    /**
     * The three DISALLOW keys label password-rule options: "Do not allow in dictionary", "Disallow
     * user ID" and "Disallow user name".
     */
    public static final String DISALLOW_IN_DICTIONARY = "DISALLOW_IN_DICTIONARY";
    public static final String DISALLOW_USER_ID    = "DISALLOW_USER_ID";
    public static final String DISALLOW_USER_NAME  = "DISALLOW_USER_NAME";
    public static final String DONE                = "DONE";
    public static final String DUE_DATE            = "DUE_DATE";
    /**
     * E_MAIL and EMAIL_ADDRESS both map to "E-mail Address", while EMAIL_TYPE maps to "E-mail
     * Type". They are separate rows, so the two address keys can drift apart if only one is
     * edited.
     */
    public static final String E_MAIL              = "E_MAIL";
    public static final String EMAIL_TYPE          = "EMAIL_TYPE";
    public static final String EMPLOYEE            = "EMPLOYEE";
    public static final String EMPLOYEE_INFO       = "EMPLOYEE_INFO";
    /**
     * EMPLOYEE_NAME, PERSON_NAME and USER all map to "User name". Editing any one of these rows
     * changes only the callers that use that particular key.
     */
    public static final String EMPLOYEE_NAME       = "EMPLOYEE_NAME";
    public static final String EMAIL_ADDRESS       = "EMAIL_ADDRESS";
    public static final String EMPLOYEES           = "EMPLOYEES";
    public static final String END_DATE            = "END_DATE";
    public static final String ENTIRE_PROFILE      = "ENTIRE_PROFILE";
    public static final String ESCALATE_PARTICIPANT_TYPE = "ESCALATE_PARTICIPANT_TYPE";
    /**
     * The text is "Escalation time in days", so the unit is part of the label.
     * WF_ESCALATION_COLUMN states the same unit as "Escalation time (days)".
     */
    public static final String ESCALATE_TIME       = "ESCALATE_TIME";
    public static final String ENABLE_CHALLENGE_RESPONSE = "ENABLE_CHALLENGE_RESPONSE";
    public static final String EXISTING_CASE       = "EXISTING_CASE";
    /**
     * FALSE and TRUE map to "False" and "True" with a capital first letter. They are ordinary
     * keys, not Boolean values.
     */
    public static final String FALSE               = "FALSE";
    /**
     * FIND maps to "Search" and SEARCH maps to "Search..." with dots. The constant's name does not
     * predict which of the two words appears.
     */
    public static final String FIND                = "FIND";
    public static final String FORGOT_PASSWORD     = "FORGOT_PASSWORD";
    public static final String FIND_CONTAINING     = "FIND_CONTAINING";
    /**
     * The text is "File <b>{0}</b> uploaded", with the file name as argument 0. NO_FILE_UPLOADED
     * covers both a missing file and an empty one in a single message.
     */
    public static final String FILE_UPLOADED       = "FILE_UPLOADED";
    /**
     * The FREQUENCY keys map to "Daily", "Monthly", "Never" and "Weekly". DATE_NEVER and
     * SCHEDULED_NEVER are separate keys that also show "Never".
     */
    public static final String FREQUENCY_DAILY     = "FREQUENCY_DAILY";
    public static final String FREQUENCY_MONTHLY   = "FREQUENCY_MONTHLY";
    public static final String FREQUENCY_NEVER     = "FREQUENCY_NEVER";
    public static final String FREQUENCY_WEEKLY    = "FREQUENCY_WEEKLY";
    public static final String GENERAL             = "GENERAL";
    public static final String GENERATE_PWD        = "GENERATE_PWD";
    public static final String GO                  = "GO";
    public static final String GRANT               = "GRANT";
    public static final String GROUP               = "GROUP";
    public static final String GROUPS              = "GROUPS";
    /**
     * HIDE_STRENGTH_RULES maps to "Hide password strength rules". Its counterpart
     * VIEW_STRENGTH_RULES uses a key string that contains a space.
     */
    public static final String HIDE_STRENGTH_RULES = "HIDE_STRENGTH_RULES";        
    public static final String HOME                = "HOME";
    public static final String HELP                = "HELP";
    public static final String INACTIVE            = "INACTIVE";
    /**
     * The text is "Characters not allowed". It belongs with the password-rule labels around it,
     * such as RESTRICTED_TO_CHARS and REQUIRED_CHARS.
     */
    public static final String INVALID_CHARS       = "INVALID_CHARS";
    public static final String LAST_NAME           = "LAST_NAME";
    public static final String LOADING_DOTTED      = "LOADING_DOTTED";
    public static final String LOG_IN              = "LOG_IN";
    public static final String LOWER_CASE          = "LOWER_CASE";
    /**
     * MANAGER, SUPERVISOR, PERSONA_MANAGER and WFL_APPROVER_SUPERVISOR all map to "Manager". Each
     * is its own row, so they can be reworded independently.
     */
    public static final String MANAGER             = "MANAGER";
    /**
     * MAX_LEN, MAX_REPEATED_CHARS, MIN_ALPHANUM_CHARS, MIN_LEN and MIN_UNIQUE_CHARS map to
     * spelled-out labels such as "Maximum length". Only the constant names are abbreviated.
     */
    public static final String MAX_LEN             = "MAX_LEN";
    public static final String MAX_REPEATED_CHARS  = "MAX_REPEATED_CHARS";
    public static final String MIN_ALPHANUM_CHARS  = "MIN_ALPHANUM_CHARS";
    public static final String MIN_LEN             = "MIN_LEN";
    public static final String MIN_UNIQUE_CHARS    = "MIN_UNIQUE_CHARS";
    /**
     * The text is "Mode: <b>{0}</b>", so only the value is bold. SETTINGS_COLON and
     * NUMBER_OF_CHALLENGES_COLON use the same label-then-bold-argument pattern.
     */
    public static final String MODE_COLON          = "MODE_COLON";
    public static final String MONTH               = "MONTH";
    public static final String NAME                = "NAME";
    public static final String NAME_ONLY           = "NAME_ONLY";
    public static final String NEW_CHALLENGE_QUESTION = "NEW_CHALLENGE_QUESTION";
    public static final String NEW_PASSWORD        = "NEW_PASSWORD";
    public static final String NONE                = "NONE";
    /**
     * The text is "No file uploaded or file is empty", so this one message covers both cases.
     */
    public static final String NO_FILE_UPLOADED    = "NO_FILE_UPLOADED";
    public static final String NO                  = "NO";
    public static final String NO_DESCRIPTION_PROVIDED = "NO_DESCRIPTION_PROVIDED";
    /**
     * The text is "(No Owner)", with the parentheses included in the value.
     */
    public static final String NO_OWNER_BRACKETS   = "NO_OWNER_BRACKETS";
    public static final String NO_SERVICES_COVERED = "NO_SERVICES_COVERED";
    public static final String NUMBER_OF_CHALLENGES = "NUMBER_OF_CHALLENGES";
    /**
     * The text is "Number of challenge questions: <b>{0}</b>", with the count as argument 0.
     * Filling it with 3 gives "Number of challenge questions: <b>3</b>". NUMBER_OF_CHALLENGES is
     * the same label without the colon or the value.
     */
    public static final String NUMBER_OF_CHALLENGES_COLON = "NUMBER_OF_CHALLENGES_COLON";
    public static final String OK                  = "OK";
    public static final String ON_DAY_OF_MONTH     = "ON_DAY_OF_MONTH";
    public static final String ON_DAY_OF_WEEK      = "ON_DAY_OF_WEEK";
    public static final String OPERATION           = "OPERATION";
    /**
     * The text is the single word "Orphan", not "Orphan account".
     */
    public static final String ORPHAN_ACCOUNT      = "ORPHAN_ACCOUNT";
    public static final String OWNER               = "OWNER";
    public static final String PARTICIPANT_TYPE    = "PARTICIPANT_TYPE";
    public static final String PASSWORD            = "PASSWORD";
    public static final String PASSWORD_POLICY_DESCRIPTION = "PASSWORD_POLICY_DESCRIPTION";
    public static final String PASSWORD_POLICY_NAME = "PASSWORD_POLICY_NAME";
    /**
     * The declaration spans two lines, but the key is the single string
     * "PASSWORD_POLICY_OR_SERVICE_NAME". It maps to "Password policy or service name".
     */
    public static final String PASSWORD_POLICY_OR_SERVICE_NAME 
                                                   = "PASSWORD_POLICY_OR_SERVICE_NAME";
    /**
     * The text is "Perform a reconciliation now". PERFORM_REPORT_DATA_SYNCH_NOW is a separate key
     * that uses the same phrasing for report data.
     */
    public static final String PERFORM_RECONCILE_NOW        = "PERFORM_RECONCILE_NOW";
    public static final String PASSWORD_RULE       = "PASSWORD_RULE";
    public static final String PERMISSION          = "PERMISSION";
    public static final String PERSON              = "PERSON";
    public static final String PERSON_ATTRIBUTE    = "PERSON_ATTRIBUTE";
    public static final String PERSON_INFO         = "PERSON_INFO";
    /**
     * The key string is "PERSONA_ADMIN", not the constant's name. A literal "PERSONA_SYS_ADMIN"
     * finds no row. The text is "System administrator".
     */
    public static final String PERSONA_SYS_ADMIN    = "PERSONA_ADMIN";
    public static final String PERSONA_APP_OWNER   = "PERSONA_APP_OWNER";
    public static final String PERSONA_END_USER    = "PERSONA_END_USER";
    public static final String PERSONA_HELP_DESK   = "PERSONA_HELP_DESK";
    public static final String PERSONA_MANAGER     = "PERSONA_MANAGER";
    /**
     * REPEATED_HISTORY_LEN maps to "Repeated history length" and REVERSED_HISTORY_LEN to "Reversed
     * history length". The two key strings differ only in the first word.
     */
    public static final String REPEATED_HISTORY_LEN = "REPEATED_HISTORY_LEN";
    public static final String PERSONAL_PASSWORD   = "PERSONAL_PASSWORD";
    public static final String PERSONAL_PROFILE    = "PERSONAL_PROFILE";
    public static final String PREPEND_TEXT        = "PREPEND_TEXT";
    public static final String PRIMARY_EMAIL       = "PRIMARY_EMAIL";
    public static final String QUESTION            = "QUESTION";
    /**
     * The text is "Result details".
     */
    public static final String RESULT_DETAILS      = "RESULT_DETAILS";
    public static final String RECONCILE_SELECTED  = "RECONCILE_SELECTED";
    /**
     * SETUP_RECON maps to "Setup Reconciliation" and SETUP_RECONCILE to "Setup Reconciliation..."
     * with dots. The dotted form marks the entry point, in the same way the _DOTTED keys do.
     */
    public static final String SETUP_RECON         = "SETUP_RECON";
    public static final String SETUP_RECONCILE     = "SETUP_RECONCILE";

    /**
     * RECONCILE and RECONCILE_SELECTED both map to "Reconcile". RECONCILIATION maps to the noun
     * "Reconciliation".
     */
    public static final String RECONCILE           = "RECONCILE";
    public static final String RECONCILIATION      = "RECONCILIATION";
    /**
     * The text is "Reconciliation file ({0})", with argument 0 placed inside parentheses. Filling
     * it with "users.csv" gives "Reconciliation file (users.csv)".
     */
    public static final String RECONCILIATION_FILE = "RECONCILIATION_FILE";
    public static final String REFRESH             = "REFRESH";
    public static final String REFRESH_LIST        = "REFRESH_LIST";
    public static final String REMOVE              = "REMOVE";
    public static final String REMOVE_ADDITION_PERSON = "REMOVE_ADDITION_PERSON";
    public static final String REMOVE_ALL          = "REMOVE_ALL";
    public static final String REMOVE_SELECTED     = "REMOVE_SELECTED";
    public static final String REMOVE_PERSON_ACCOUNTS  = "REMOVE_PERSON_ACCOUNTS";
    public static final String REQUEST_ACCOUNTS_DOTTED = "REQUEST_ACCOUNTS_DOTTED";
    public static final String REQUEST_DOTTED      = "REQUEST_DOTTED";
    public static final String REQUEST_NAME        = "REQUEST_NAME";
    public static final String REQUEST_SELECTED    = "REQUEST_SELECTED";
    /**
     * The key string is "REQUIRED CHARS" with a space, not an underscore. Lookups have to use this
     * constant, because a literal spelled like the name finds no row. The text is "Required
     * characters".
     */
    public static final String REQUIRED_CHARS      = "REQUIRED CHARS";
    public static final String RESET               = "RESET";
    public static final String RESET_PASSWORD      = "RESET_PASSWORD";
    public static final String RESET_PASSWORDS     = "RESET_PASSWORDS";
    public static final String RESTORE             = "RESTORE";
    public static final String RESTORE_SELECTED    = "RESTORE_SELECTED";
    public static final String RESTRICTED_TO_CHARS = "RESTRICTED_TO_CHARS";
    /**
     * The text is "<b>{0}</b> results found for: <b>{1}</b>", with the count first and the search
     * term second. Filling it with 12 and "smith" gives "<b>12</b> results found for:
     * <b>smith</b>".
     */
    public static final String RESULTS_FOUND_FOR   = "RESULTS_FOUND_FOR";
    public static final String REVERSED_HISTORY_LEN = "REVERSED_HISTORY_LEN";
    public static final String ROLE_NAME           = "ROLE_NAME";
    public static final String RULE                = "RULE";
    public static final String RULES_NEXT          = "RULES_NEXT";
    public static final String RULES_PREVIOUS      = "RULES_PREVIOUS";
    /**
     * The text is "SAP Default". The value keeps the capitalized product term while "Default"
     * follows title case.
     */
    public static final String SAP_DEFAULT         = "SAP_DEFAULT";
    public static final String SEARCH              = "SEARCH";
    /**
     * The text is "Schedule reconciliation". Its row has no trailing marker comment, and such
     * comments have no effect at run time.
     */
    public static final String SCHEDULE_RECONCILIATION = "SCHEDULE_RECONCILIATION";
    public static final String SCOPE               = "SCOPE";
    /**
     * SEARCH_BY and SEARCH_IN both map to "Search by". SEARCH_FOR maps to "Search for", and
     * SEARCH_INFORMATION maps to "Search information".
     */
    public static final String SEARCH_BY           = "SEARCH_BY";
    public static final String SEARCH_IN           = "SEARCH_IN";
    public static final String SEARCH_FOR          = "SEARCH_FOR";
    public static final String SEARCH_INFORMATION  = "SEARCH_INFORMATION";
    public static final String SELECTABLE          = "SELECTABLE";
    /**
     * The SELECT_ALL keys map to "Select all operations", "Select all read" and "Select all
     * write". They label bulk selections across a permission grid.
     */
    public static final String SELECT_ALL_OPERATIONS = "SELECT_ALL_OPERATIONS";
    public static final String SELECT_ALL_READ     = "SELECT_ALL_READ";
    public static final String SELECT_ALL_WRITE    = "SELECT_ALL_WRITE";
    public static final String SELECT_SERVICE_TYPE = "SELECT_SERVICE_TYPE";
    public static final String SELECT_SERVICE      = "SELECT_SERVICE";
    public static final String SELECT_PEOPLE       = "SELECT_PEOPLE";
    public static final String SERVICE             = "SERVICE";
    public static final String SERVICE_INFORMATION = "SERVICE_INFORMATION";
    public static final String SERVICE_DESCRIPTION = "SERVICE_DESCRIPTION";
    public static final String SERVICE_NAME        = "SERVICE_NAME";
    public static final String SERVICE_OWNER       = "SERVICE_OWNER";
    public static final String SERVICE_TYPE        = "SERVICE_TYPE";
    public static final String SERVICES            = "SERVICES";
    public static final String SETTING             = "SETTING";
    public static final String SETTINGS_COLON      = "SETTINGS_COLON";
    /**
     * The text is "Shared secret".
     */
    public static final String SHARED_SECRET       = "SHARED_SECRET";
    /**
     * The text is a single asterisk. Going through the bundle lets a locale supply a different
     * marker character.
     */
    public static final String SPLAT               = "SPLAT";
    public static final String START_DATE          = "START_DATE";
    /**
     * The key string is "STARTS_WITH CHARS", with an underscore and then a space. A lookup
     * succeeds only through this constant. The text is "Starts with characters".
     */
    public static final String STARTS_WITH_CHARS   = "STARTS_WITH CHARS";
    public static final String STATUS              = "STATUS";
    public static final String SUBMIT              = "SUBMIT";
    public static final String SUCCESS             = "SUCCESS";
    /**
     * The text is "Related tasks:", so it introduces a list that follows it, even though the key's
     * name says SUCCESS.
     */
    public static final String SUCCESS_TASKS       = "SUCCESS_TASKS";
    /**
     * SUCCESS_GROUP_CREATE and SUCCESS_GROUP_CHANGE each take the group name as argument 0 inside
     * bold tags. Filling the first with "Auditors" gives "You have successfully created group
     * <b>Auditors</b>."
     */
    public static final String SUCCESS_GROUP_CREATE = "SUCCESS_GROUP_CREATE";
    public static final String SUCCESS_GROUP_CHANGE = "SUCCESS_GROUP_CHANGE";
    public static final String SUPERVISOR          = "SUPERVISOR";
    public static final String SUSPEND             = "SUSPEND";
    /**
     * The table holds two rows for this key, first "Suspend" and later "Suspend selected".
     * ListResourceBundle keeps the later row when a key repeats, so getString returns "Suspend
     * selected". SUSPEND by itself maps to "Suspend".
     */
    public static final String SUSPEND_SELECTED    = "SUSPEND_SELECTED";
    /**
     * SVC_NAME and SVC_TYPE map to the same text as SERVICE_NAME and SERVICE_TYPE ("Service Name",
     * "Service Type"), but they are separate rows.
     */
    public static final String SVC_NAME            = "SVC_NAME";
    public static final String SVC_TYPE            = "SVC_TYPE";
    public static final String TELEPHONE_NUMBER    = "TELEPHONE_NUMBER";
    public static final String TEMPLATE_VALUE      = "TEMPLATE_VALUE";
    public static final String TEST_CONNECTION     = "TEST_CONNECTION";
    public static final String TRUE                = "TRUE";
    /**
     * The text is "User name". The constant is declared after TRUE rather than with the other
     * PERSON keys, and position in the file does not affect lookup.
     */
    public static final String PERSON_NAME         = "PERSON_NAME";
    public static final String UNCHECKED           = "UNCHECKED";
    public static final String UPLOAD_FILE         = "UPLOAD_FILE";
    public static final String UPPER_CASE          = "UPPER_CASE";
    /**
     * The text is "User name" rather than "User". PERSON, PERSONA_END_USER and WFL_APPROVER_USER
     * are the keys that map to "User".
     */
    public static final String USER                = "USER";
    public static final String USER_ID             = "USER_ID";
    public static final String USER_DEFINED        = "USER_DEFINED";
    public static final String VALUE               = "VALUE";
    /**
     * The text is a fixed version label, so showing a different version means editing this row.
     */
    public static final String VERSION             = "VERSION";
    public static final String VIEW_ACTIVITY_STATUS = "VIEW_ACTIVITY_STATUS";
    public static final String VIEW_REQUEST_STATUS = "VIEW_REQUEST_STATUS";
    public static final String VIEW_SELECTED_RULES = "VIEW_SELECTED_RULES";
    /**
     * The key string is "VIEW_STRENGTH RULES", with a space before RULES. Only lookups through
     * this constant find the row, whose text is "View password strength rules".
     */
    public static final String VIEW_STRENGTH_RULES = "VIEW_STRENGTH RULES";
    
    public static final String YEAR                = "YEAR";
    public static final String YES                 = "YES";

    /**
     * CANCEL_REQUEST and CANCEL_REQUESTS map to singular and plural button text.
     * DO_NOT_CANCEL_REQUESTS maps to "Do not cancel requests", the negative choice of the same
     * prompt.
     */
    public static final String CANCEL_REQUEST                  = "CANCEL_REQUEST";
    public static final String CANCEL_REQUESTS                 = "CANCEL_REQUESTS";
    public static final String DO_NOT_CANCEL_REQUESTS          = "DO_NOT_CANCEL_REQUESTS";
    public static final String REQUESTOR                       = "REQUESTOR";
    /**
     * The text takes three placeholders: a count, a start date and an end date. Filling it with 7,
     * "Jan 1" and "Jan 31" gives "<b>7</b> requests were submitted between <b>Jan 1</b> and <b>Jan
     * 31</b>." RF_RESULTS_ALL_MY holds identical text under a different key.
     */
    public static final String REQUESTS_FOUND_FOR              = "REQUESTS_FOUND_FOR";
    /**
     * The keys from FAILED through SKIPPED map status values to display words, such as "Timed Out"
     * for TIMEDOUT and "Participant resolution failed" for PARTICIPANT_RESOLUTION_FAILED.
     */
    public static final String FAILED                          = "FAILED";
    public static final String PENDING                         = "PENDING";
    public static final String REQUESTED_CHANGES               = "REQUESTED_CHANGES";
    public static final String APPROVED                        = "APPROVED";
    public static final String REJECTED                        = "REJECTED";
    public static final String SUBMITTED                       = "SUBMITTED";
    public static final String TERMINATED                      = "TERMINATED";
    /**
     * The key string has no underscore, TIMEDOUT, while the text is two words, "Timed Out".
     */
    public static final String TIMEDOUT                        = "TIMEDOUT";
    public static final String PARTICIPANT_RESOLUTION_FAILED   = "PARTICIPANT_RESOLUTION_FAILED";
    public static final String ESCALATED                       = "ESCALATED";
    public static final String UNKNOWN_RESULT                  = "UNKNOWN_RESULT";
    public static final String SKIPPED                         = "SKIPPED";
    public static final String ACTIVITY_NAME                   = "ACTIVITY_NAME";
    /**
     * The MULTIPLE keys map to "Multiple owners", "Multiple recipients" and "Multiple services".
     * MULTIPLE alone maps to "Multiple".
     */
    public static final String MULTIPLE_OWNERS                 = "MULTIPLE_OWNERS";
    public static final String MULTIPLE_RECIPIENTS             = "MULTIPLE_RECIPIENTS";
    public static final String MULTIPLE_SERVICES               = "MULTIPLE_SERVICES";
    public static final String SYSTEM                          = "SYSTEM";
    public static final String ACTIVITY_STATUS                 = "ACTIVITY_STATUS";
    public static final String OWNER_COMMENTS                  = "OWNER_COMMENTS";
    public static final String COMPLETED                       = "COMPLETED";
    /**
     * Each RF_RESULTS key takes the count as {0}. The keys differ in how many more arguments
     * follow: ALL_MY takes two dates, while ALL_OTHERS and ALL_BY_SERVICE take a person or service
     * plus two dates.
     */
    public static final String RF_RESULTS_ALL_MY               = "RF_RESULTS_ALL_MY";
    /**
     * The text has four placeholders in order: count, submitter, start date and end date. Filling
     * it with 4, "Pat", "Mar 1" and "Mar 9" gives "<b>4</b> requests were submitted by <b>Pat</b>
     * between <b>Mar 1</b> and <b>Mar 9</b>."
     */
    public static final String RF_RESULTS_ALL_OTHERS           = "RF_RESULTS_ALL_OTHERS";
    public static final String RF_RESULTS_ALL_BY_SERVICE       = "RF_RESULTS_ALL_BY_SERVICE"; 
    /**
     * RF_RESULTS_PENDING_MY takes only the count, as in "<b>5</b> requests are currently pending."
     * RF_RESULTS_PENDING_OTHERS adds the person as {1}.
     */
    public static final String RF_RESULTS_PENDING_MY           = "RF_RESULTS_PENDING_MY";
    public static final String RF_RESULTS_PENDING_OTHERS       = "RF_RESULTS_PENDING_OTHERS";
    
    /**
     * The VALUE keys map to the column labels "Start value", "End value", "Original value",
     * "Submitted value" and "Requested value".
     */
    public static final String START_VALUE                     = "START_VALUE";
    public static final String END_VALUE                       = "END_VALUE";
    public static final String ORIGINAL_VALUE                  = "ORIGINAL_VALUE";
    public static final String SUBMITTED_VALUE                 = "SUBMITTED_VALUE";
    public static final String REQUESTED_VALUE                 = "REQUESTED_VALUE";
    
    /**
     * The text is "no changes", entirely in lower case, unlike the other status words. It reads as
     * an inline phrase rather than a standalone label.
     */
    public static final String NO_CHANGES                      = "NO_CHANGES";
    public static final String CANCELLED                       = "CANCELLED";
    
    /**
     * The text is "Include accounts when suspending, restoring, or deleting users".
     * DELETE_ALL_ACCOUNTS maps to "Delete all accounts".
     */
    public static final String PERSON_ACTION_INCLUDE_ACCOUNTS  = "PERSON_ACTION_INCLUDE_ACCOUNTS";
    public static final String DELETE_ALL_ACCOUNTS             = "DELETE_ALL_ACCOUNTS";

    /**
     * The LOGINHOURS keys map to three-letter day names, from "Sun" through "Sat". The DAY_OF_WEEK
     * keys give the full names instead.
     */
    public static final String LOGINHOURS_SUNDAY    = "LOGINHOURS_SUNDAY";
    public static final String LOGINHOURS_MONDAY    = "LOGINHOURS_MONDAY";
    public static final String LOGINHOURS_TUESDAY   = "LOGINHOURS_TUESDAY";
    public static final String LOGINHOURS_WEDNESDAY = "LOGINHOURS_WEDNESDAY";
    public static final String LOGINHOURS_THURSDAY  = "LOGINHOURS_THURSDAY";
    public static final String LOGINHOURS_FRIDAY    = "LOGINHOURS_FRIDAY";
    public static final String LOGINHOURS_SATURDAY  = "LOGINHOURS_SATURDAY";
    
    /**
     * The UMASK keys map to the row labels "User", "Group" and "Other", and to the column labels
     * "Read", "Write" and "Execute", plus "Access type".
     */
    public static final String UMASK_USER        = "UMASK_USER";
    public static final String UMASK_GROUP       = "UMASK_GROUP";
    public static final String UMASK_OTHER       = "UMASK_OTHER";
    public static final String UMASK_ACCESS_TYPE = "UMASK_ACCESS_TYPE";
    public static final String UMASK_READ        = "UMASK_READ";
    public static final String UMASK_WRITE       = "UMASK_WRITE";
    public static final String UMASK_EXECUTE     = "UMASK_EXECUTE";

    /**
     * DATE_NEVER maps to "Never", DATE_CALENDAR to "Date" and DATE_TIME to "Time".
     */
    public static final String DATE_NEVER        = "DATE_NEVER";
    public static final String DATE_CALENDAR     = "DATE_CALENDAR";
    public static final String DATE_TIME         = "DATE_TIME";
    
    // RACF Connect Attributes
    public static final String RACF_GROUP_NAME               = "RACF_GROUP_NAME";
    /**
     * SPECIAL, OPERATIONS, AUDITOR and REVOKE belong to the connect-attribute group. Their texts
     * are the same words in title case, such as "Special".
     */
    public static final String SPECIAL                       = "SPECIAL";
    public static final String OPERATIONS                    = "OPERATIONS";
    public static final String AUDITOR                       = "AUDITOR";
    public static final String REVOKE                        = "REVOKE";
    /**
     * The key string is "RACF_OWNER", and its text is plain "Owner", the same wording OWNER maps
     * to. Keeping a separate key lets this group's label change on its own.
     */
    public static final String RACF_OWNER                    = "RACF_OWNER";
    public static final String AUTHORITY                     = "AUTHORITY";
    public static final String ATTRIBUTES                    = "ATTRIBUTES";
    /**
     * The date labels in this group use title case, as in "Connect Creation Date", "Revoke Date",
     * "Resume Date" and "Last Logon Date and Time".
     */
    public static final String CONNECT_CREATION_DATE         = "CONNECT_CREATION_DATE";
    public static final String REVOKE_DATE                   = "REVOKE_DATE";
    public static final String RESUME_DATE                   = "RESUME_DATE";
    public static final String LAST_LOGON_DATE_AND_TIME      = "LAST_LOGON_DATE_AND_TIME";
    public static final String INIT_COUNT                    = "INIT_COUNT";
    /**
     * The table row for ADSP is written { ADSP, "ADSP", } with a trailing comma. Java allows a
     * trailing comma in an array initializer, so the row still has exactly two elements and loads
     * like the others.
     */
    public static final String ADSP                          = "ADSP";
    /**
     * UACC and GRPACC map to text identical to their keys, "UACC" and "GRPACC". The row still
     * exists so a locale can substitute its own text.
     */
    public static final String UACC                          = "UACC";
    public static final String GRPACC                        = "GRPACC";
    
    /**
     * The text is "Use default".
     */
    public static final String USE_DEFAULT       = "USE_DEFAULT";
    /**
     * The text is "Details ..." with a space before the dots, unlike the _DOTTED keys, which
     * attach the dots directly to the word.
     */
    public static final String DETAILS           = "DETAILS";
    
    /**
     * DELETED_PERSON and DELETED_GROUP map to "Deleted user" and "Deleted group".
     */
    public static final String DELETED_PERSON    = "DELETED_PERSON";
    public static final String DELETED_GROUP     = "DELETED_GROUP";
    /**
     * The text is "Copy of {0}", so argument 0 is the source name. Filling it with "Admins" gives
     * "Copy of Admins".
     */
    public static final String COPY_OF    = "COPY_OF";

    //
    // Specific Workflow page strings
    //

    public static final String WORKFLOW                = "WORKFLOW";
    /**
     * The text is "Work with global approval process". WF_SERVICE_APPROVAL is the per-service
     * counterpart, "Manage the approval process for a specific service instance".
     */
    public static final String WF_GLOBAL_APPROVAL      = "WF_GLOBAL_APPROVAL";
    public static final String WF_SERVICE_APPROVAL     = "WF_SERVICE_APPROVAL";
    /**
     * The text is "Work with approvals".
     */
    public static final String WF_WORK_APPR_BUTTON     = "WF_WORK_APPR_BUTTON";


    //
    // Specific Recertification policies page strings
    //

    public static final String REC_POL_SEARCH_INFO        = "REC_POL_SEARCH_INFO";
    /**
     * The REC_POL keys in this group have rows that sit after the WF_WORK_APPR_BUTTON row in the
     * table. They use text that partly repeats general keys, such as "Create..." and "Delete".
     */
    public static final String REC_POL_RECERT_POLICY      = "REC_POL_RECERT_POLICY";
    public static final String REC_POL_SERVICE            = "REC_POL_SERVICE";
    /**
     * REC_POL_NAME and REC_POL_DESCRIPTION map to "Recertification policy name" and
     * "Recertification policy description".
     */
    public static final String REC_POL_NAME               = "REC_POL_NAME";
    public static final String REC_POL_DESCRIPTION        = "REC_POL_DESCRIPTION";
    public static final String REC_POL_SERVICES           = "REC_POL_SERVICES";
    public static final String REC_POL_CREATE             = "REC_POL_CREATE";
    public static final String REC_POL_CHANGE             = "REC_POL_CHANGE";
    public static final String REC_POL_DELETE             = "REC_POL_DELETE";
    public static final String REC_POL_CHANGE_GLOBAL      = "REC_POL_CHANGE_GLOBAL";
    /**
     * The text is "Recertification period (days)", so the unit is shown in the label.
     * REC_POL_RESP_TIMEOUT is also labelled in days.
     */
    public static final String REC_POL_REC_PERIOD         = "REC_POL_REC_PERIOD";
    /**
     * REC_POL_ACTION labels the choice made when recertification is declined. Its two options are
     * REC_POL_ACTION_SUSPEND ("Suspend") and REC_POL_ACTION_DELETE ("Delete").
     */
    public static final String REC_POL_ACTION             = "REC_POL_ACTION";    
    public static final String REC_POL_ACTION_SUSPEND     = "REC_POL_ACTION_SUSPEND";
    public static final String REC_POL_ACTION_DELETE      = "REC_POL_ACTION_DELETE";
    /**
     * The text is "Participant response timeout (days)".
     */
    public static final String REC_POL_RESP_TIMEOUT        = "REC_POL_RESP_TIMEOUT";
    /**
     * These WF_ button keys are declared inside the recertification section, but they behave like
     * any other key. Position in the file has no effect on lookup. WF_CHANGE_GLOBAL_BUTTON maps to
     * "Change global workflow".
     */
    public static final String WF_CREATE_BUTTON           = "WF_CREATE_BUTTON";
    public static final String WF_CHANGE_BUTTON           = "WF_CHANGE_BUTTON";
    public static final String WF_DELETE_BUTTON           = "WF_DELETE_BUTTON";
    public static final String WF_CHANGE_GLOBAL_BUTTON    = "WF_CHANGE_GLOBAL_BUTTON";
    public static final String WF_NAME_LABEL              = "WF_NAME_LABEL";
    public static final String WF_SERVICE_LABEL           = "WF_SERVICE_LABEL";
    public static final String WF_SEARCH_INFO             = "WF_SEARCH_INFO";
    public static final String ACTIVITIES                 = "ACTIVITIES";
    public static final String APP_SERVICE_TYPE           = "APP_SERVICE_TYPE";
    /**
     * The text is "Any". REPORTS_ANY is a separate key that also maps to "Any".
     */
    public static final String WF_SERVICETYPE_ANY         = "WF_SERVICETYPE_ANY";
    public static final String WFB_SERVICE_ADD            = "WFB_SERVICE_ADD";
    /**
     * WF_ACTIVITY_TYPE_COLUMN, WF_ORDER_COLUMN, WF_PARTICIPANT_COLUMN and WF_ESCALATION_COLUMN map
     * to the column headers "Activity type", "Order", "Participant" and "Escalation time (days)".
     */
    public static final String WF_ACTIVITY_TYPE_COLUMN    = "WF_ACTIVITY_TYPE_COLUMN";
    public static final String WF_ORDER_COLUMN            = "WF_ORDER_COLUMN";
    public static final String WF_PARTICIPANT_COLUMN      = "WF_PARTICIPANT_COLUMN";
    public static final String WF_ESCALATION_COLUMN       = "WF_ESCALATION_COLUMN";
    /**
     * WF_APPROVAL_ACT, WF_RFI_ACT and WF_MAIL_ACT map to "Create an approval activity", "Create a
     * request for information activity" and "Create a mail activity".
     */
    public static final String WF_APPROVAL_ACT            = "WF_APPROVAL_ACT";
    public static final String WF_RFI_ACT                 = "WF_RFI_ACT";
    public static final String WF_MAIL_ACT                = "WF_MAIL_ACT";
    /**
     * WFB_GO maps to "Go", WFB_MV_UP to "Move up" and WFB_MV_DOWN to "Move down".
     */
    public static final String WFB_GO                     = "WFB_GO";
    public static final String WFB_MV_UP                  = "WFB_MV_UP";
    public static final String WFB_MV_DOWN                = "WFB_MV_DOWN";


    /**
     * WFL_APPROVER_TYPE labels the selector, and the keys after it give its choices: "User",
     * "Group", "Manager", "Service owner" and "Administrator". WFL_NONE gives "None".
     */
    public static final String WFL_APPROVER_TYPE          = "WFL_APPROVER_TYPE";
    public static final String WFL_APPROVER_USER          = "WFL_APPROVER_USER";
    public static final String WFL_APPROVER_GROUP         = "WFL_APPROVER_GROUP";
    public static final String WFL_APPROVER_SUPERVISOR    = "WFL_APPROVER_SUPERVISOR";
    public static final String WFL_APPROVER_SERVICE_OWNER = "WFL_APPROVER_SERVICE_OWNER";
    public static final String WFL_APPROVER_ADMIN         = "WFL_APPROVER_ADMIN";
    public static final String WFL_NONE                   = "WFL_NONE";
    /**
     * WFL_USER_ID maps to "User ID", while WFL_GROUP_ID maps to "Group name", not "Group ID".
     */
    public static final String WFL_USER_ID                = "WFL_USER_ID";
    public static final String WFL_GROUP_ID               = "WFL_GROUP_ID";
    /**
     * The key string is "wfl.escalatation.type", dotted and in lower case, unlike the upper-case
     * keys around it. Lookup is exact and case-sensitive, so only this constant finds the row,
     * whose text is "Escalation participant type".
     */
    public static final String WFL_ESCALATION_TYPE        = "wfl.escalatation.type";
    
    /**
     * WFL_APPROVAL_ACTIVITY_NAME maps to "Approval activity name". WF_ACTIVITY_NAME_COLUMN maps to
     * the column header "Activity name".
     */
    public static final String WFL_APPROVAL_ACTIVITY_NAME = "WFL_APPROVAL_ACTIVITY_NAME";
    public static final String WF_ACTIVITY_NAME_COLUMN    = "WF_ACTIVITY_NAME_COLUMN";
    public static final String WFB_CLEAR                  = "WFB_CLEAR";
    public static final String WFL_PARTICIPANT_TYPE       = "WFL_PARTICIPANT_TYPE";
    /**
     * The text is "RFI Activity name", with the abbreviation kept as written.
     */
    public static final String WFL_RFI_ACTIVITY_NAME      = "WFL_RFI_ACTIVITY_NAME";
    
    /**
     * The text is "Fields to provide".
     */
    public static final String WF_FIELDS_TO_PROVIDE       = "WF_FIELDS_TO_PROVIDE";

    /**
     * The WFL_WO keys label a mail activity's fields: "Mail activity name", "Subject", "Template
     * name" and "Recipient type". WFL_WO_TEMPLATE_TEXT gives "Text body".
     */
    public static final String WFL_WO_ACTIVITY_NAME       = "WFL_WO_ACTIVITY_NAME";
    public static final String WFL_WO_TEMPLATE_SUB        = "WFL_WO_TEMPLATE_SUB";
    public static final String WFL_WO_TEMPLATE_NAME       = "WFL_WO_TEMPLATE_NAME";
    public static final String WFL_WO_RECIPIENT           = "WFL_WO_RECIPIENT";

    /**
     * The text is "Create like...", the same as CREATE_LIKE_DOTTED but under a separate key.
     */
    public static final String WFB_WO_MAIL_CREATE_LIKE    = "WFB_WO_MAIL_CREATE_LIKE";

    public static final String WFL_WO_TEMPLATE_TEXT       = "WFL_WO_TEMPLATE_TEXT";

    /**
     * The key string is "xName", in mixed case. Lookup is case-sensitive, so only this exact
     * spelling finds the row.
     */
    public static final String xName                      = "xName";
    /**
     * The text is "this new template.", which starts in lower case and ends with a period. It
     * reads as the tail of a longer sentence rather than as a standalone label.
     */
    public static final String WFL_NEW_TEMPLATE           = "WFL_NEW_TEMPLATE";
    
    /**
     * The WF_PT keys map process-type names to display text, such as WF_PT_NEW_USER to "New user".
     * Capitalization varies between rows, with some in sentence case and some in title case.
     */
    public static final String WF_PT_USER_DATA_CHANGE                   = "WF_PT_USER_DATA_CHANGE";                         
    public static final String WF_PT_USER_ROLE_CHANGE                   = "WF_PT_USER_ROLE_CHANGE";
    /**
     * The text is "User BU change", with the abbreviation kept as written.
     * WF_PT_SUSPEND_BUSINESS_UNIT and related keys spell out "Business Unit".
     */
    public static final String WF_PT_USER_BU_CHANGE                     = "WF_PT_USER_BU_CHANGE";
    public static final String WF_PT_SUSPEND_USER                       = "WF_PT_SUSPEND_USER";
    public static final String WF_PT_RESTORE_USER                       = "WF_PT_RESTORE_USER";
    public static final String WF_PT_DELETE_USER                        = "WF_PT_DELETE_USER";
    public static final String WF_PT_NEW_USER                           = "WF_PT_NEW_USER";
    public static final String WF_PT_ACCOUNT_ADD                        = "WF_PT_ACCOUNT_ADD";
    public static final String WF_PT_ACCOUNT_CHANGE                     = "WF_PT_ACCOUNT_CHANGE";
    public static final String WF_PT_ACCOUNT_PASSWORD_CHANGE            = "WF_PT_ACCOUNT_PASSWORD_CHANGE";
    public static final String WF_PT_SUSPEND_MULTIPLE_ACCOUNTS          = "WF_PT_SUSPEND_MULTIPLE_ACCOUNTS";
    public static final String WF_PT_RESTORE_MULTIPLE_ACCOUNTS          = "WF_PT_RESTORE_MULTIPLE_ACCOUNTS";
    /**
     * The key string contains two underscores, "DELETE__MULTIPLE", and this constant's string
     * matches it exactly. The text is "Delete  multiple accounts", with two spaces between the
     * words.
     */
    public static final String WF_PT_DELETE__MULTIPLE_ACCOUNTS          = "WF_PT_DELETE__MULTIPLE_ACCOUNTS";
    public static final String WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS = "WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS";
    public static final String WF_PT_SUSPEND_ACCOUNT                    = "WF_PT_SUSPEND_ACCOUNT";
    public static final String WF_PT_RESTORE_ACCOUNT                    = "WF_PT_RESTORE_ACCOUNT";
    public static final String WF_PT_DELETE_ACCOUNT                     = "WF_PT_DELETE_ACCOUNT";
    public static final String WF_PT_SUSPEND_ORGANIZATION               = "WF_PT_SUSPEND_ORGANIZATION";
    public static final String WF_PT_RESTORE_ORGANIZATION               = "WF_PT_RESTORE_ORGANIZATION";
    public static final String WF_PT_DELETE_ORGANIZATION                = "WF_PT_DELETE_ORGANIZATION";
    public static final String WF_PT_SUSPEND_BUSINESS_UNIT              = "WF_PT_SUSPEND_BUSINESS_UNIT";
    public static final String WF_PT_RESTORE_BUSINESS_UNIT              = "WF_PT_RESTORE_BUSINESS_UNIT";
    public static final String WF_PT_DELETE_BUSINESS_UNIT               = "WF_PT_DELETE_BUSINESS_UNIT";
    public static final String WF_PT_ADD_PROVISIONING_POLICY            = "WF_PT_ADD_PROVISIONING_POLICY";
    public static final String WF_PT_MODIFY_PROVISIONING_POLICY         = "WF_PT_MODIFY_PROVISIONING_POLICY";
    public static final String WF_PT_DELETE_PROVISIONING_POLICY         = "WF_PT_DELETE_PROVISIONING_POLICY";
    public static final String WF_PT_AUTHORIZE_PROVISION                = "WF_PT_AUTHORIZE_PROVISION";
    /**
     * The text is "Policy enforcement action changed", in sentence case, while the rows right
     * after it use title case.
     */
    public static final String WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED  = "WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED";
    /**
     * The table lists this key twice with identical text, "Enforce Policy for User". The later row
     * replaces the earlier one, so the repeat does not change what getString returns.
     */
    public static final String WF_PT_ENFORCE_POLICY_FOR_USER            = "WF_PT_ENFORCE_POLICY_FOR_USER";
    public static final String WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS        = "WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS";
    public static final String WF_PT_RECONCILIATION                     = "WF_PT_RECONCILIATION";
    public static final String WF_PT_SUSPEND_USERS                      = "WF_PT_SUSPEND_USERS";
    public static final String WF_PT_RESTORE_USERS                      = "WF_PT_RESTORE_USERS";
    public static final String WF_PT_DELETE_USERS                       = "WF_PT_DELETE_USERS";
    public static final String WF_PT_ADD_DYNAMIC_ROLE                   = "WF_PT_ADD_DYNAMIC_ROLE";
    public static final String WF_PT_MODIFY_DYNAMIC_ROLE                = "WF_PT_MODIFY_DYNAMIC_ROLE";
    public static final String WF_PT_REMOVE_DYNAMIC_ROLE                = "WF_PT_REMOVE_DYNAMIC_ROLE";
    public static final String WF_PT_ADD_SERVICE_SELECTION_POLICY       = "WF_PT_ADD_SERVICE_SELECTION_POLICY";
    public static final String WF_PT_MODIFY_SERVICE_SELECTION_POLICY    = "WF_PT_MODIFY_SERVICE_SELECTION_POLICY";
    public static final String WF_PT_DELETE_SERVICE_SELECTION_POLICY    = "WF_PT_DELETE_SERVICE_SELECTION_POLICY";
    public static final String WF_PT_PROVISION_ORDERED_ACCOUNTS         = "WF_PT_PROVISION_ORDERED_ACCOUNTS";
    public static final String WF_PT_SELF_REGISTRATION                  = "WF_PT_SELF_REGISTRATION";
    public static final String WF_PT_ENTITLEMENT_PROCESS                = "WF_PT_ENTITLEMENT_PROCESS";
    public static final String WF_PT_CUSTOM_OPERATION                   = "WF_PT_CUSTOM_OPERATION";
    /**
     * The text is the single word "Recertification", without "Operation".
     */
    public static final String WF_PT_RECERTIFICATION_OPERATION          = "WF_PT_RECERTIFICATION_OPERATION";
    public static final String WF_PT_ACCOUNT_ADD_OPERATION              = "WF_PT_ACCOUNT_ADD_OPERATION";
    public static final String WF_PT_ACCOUNT_CHANGE_OPERATION           = "WF_PT_ACCOUNT_CHANGE_OPERATION";
    public static final String WF_PT_LIFECYCLE_RULE                     = "WF_PT_LIFECYCLE_RULE";
    public static final String WF_PT_IMPORT_POLICY_ENFORCEMENT          = "WF_PT_IMPORT_POLICY_ENFORCEMENT";
    /**
     * The text is "De-Provision Ordered Accounts", with a hyphen that the key's name lacks.
     */
    public static final String WF_PT_DEPROVISION_ORDERED_ACCOUNTS       = "WF_PT_DEPROVISION_ORDERED_ACCOUNTS";
    public static final String WF_PT_ORDERED_RESTORE_ACCOUNTS           = "WF_PT_ORDERED_RESTORE_ACCOUNTS";
    public static final String WF_PT_ORDERED_SUSPEND_ACCOUNTS           = "WF_PT_ORDERED_SUSPEND_ACCOUNTS";
    public static final String WF_PT_ASSIGN_ACCOUNT                     = "WF_PT_ASSIGN_ACCOUNT";
    public static final String WF_PT_MULTI_ACCOUNT_ADOPT               = "WF_PT_MULTI_ACCOUNT_ADOPT";
    /**
     * The text is "All".
     */
    public static final String WF_PT_ALL                               = "WF_PT_ALL";

    //
    // Workflow Notices
    //

    public static final String PARTICIPANT_NOTICES      = "PARTICIPANT_NOTICES";
    /**
     * PARTICIPANT_NOTICES and CONFIRMATION_NOTICES map to "Participant Notices" and "Confirmation
     * Notices".
     */
    public static final String CONFIRMATION_NOTICES     = "CONFIRMATION_NOTICES";
    /**
     * The text is "Recipient".
     */
    public static final String RECIPIENT                = "RECIPIENT";

    //
    // Participant types
    //

    public static final String PARTICIPANT_ACCOUNT_OWNER = "PARTICIPANT_ACCOUNT_OWNER";
    

    //
    // Specific Identity Policies page strings
    //
    
    public static final String IDENTITY_POLICY_CREATE                     = "IDENTITY_POLICY_CREATE";
    /**
     * The IDENTITY_POLICY keys in this group reuse common wording such as "Create...", "Change",
     * "Delete" and "Services". They are still separate rows from the general keys.
     */
    public static final String IDENTITY_POLICY_CHANGE                     = "IDENTITY_POLICY_CHANGE";
    public static final String IDENTITY_POLICY_DELETE                     = "IDENTITY_POLICY_DELETE";
    /**
     * The text is "Change global rule", the same as ADOPT_RULE_CHANGE_GLOBAL.
     */
    public static final String IDENTITY_POLICY_CHANGE_GLOBAL              = "IDENTITY_POLICY_CHANGE_GLOBAL";
    public static final String IDENTITY_POLICY_IDENTITY_POLICY            = "IDENTITY_POLICY_IDENTITY_POLICY";
    public static final String IDENTITY_POLICY_SERVICE                    = "IDENTITY_POLICY_SERVICE";
    public static final String IDENTITY_POLICY_NAME                       = "IDENTITY_POLICY_NAME";
    public static final String IDENTITY_POLICY_DESCRIPTION                = "IDENTITY_POLICY_DESCRIPTION";
    public static final String IDENTITY_POLICY_SERVICES                   = "IDENTITY_POLICY_SERVICES";
    public static final String IDENTITY_POLICY_SEARCH_INFO                = "IDENTITY_POLICY_SEARCH_INFO";
    /**
     * The key string is "IDENTITY_POLICY_DETAIL_ACCT_ATTR", and the text is "First attribute". The
     * adoption-rule key ADOPT_RULE_DETAIL_ACCT_ATTR is a different string, so the two rows do not
     * collide.
     */
    public static final String IDENTITY_POLICY_DETAIL_FIRST_ATTR          = "IDENTITY_POLICY_DETAIL_ACCT_ATTR";
    /**
     * The key string is "IDENTITY_POLICY_DETAIL_PERSON_ATTR", and the text is "Second attribute".
     * Lookups through the constant find it, while a literal spelled like the name does not.
     */
    public static final String IDENTITY_POLICY_DETAIL_SECOND_ATTR         = "IDENTITY_POLICY_DETAIL_PERSON_ATTR";
    /**
     * The text is "Character limit".
     */
    public static final String IDENTITY_POLICY_DETAIL_CHAR_LIMIT          = "IDENTITY_POLICY_DETAIL_CHAR_LIMIT";
    /**
     * IDENTITY_POLICY_DETAIL_APPLY_CASE and IDENTITY_POLICY_DETAIL_EXISTING_CASE map to "Apply
     * case" and "Existing case". The general APPLY_CASE and EXISTING_CASE keys map to the same
     * words.
     */
    public static final String IDENTITY_POLICY_DETAIL_APPLY_CASE          = "IDENTITY_POLICY_DETAIL_APPLY_CASE";
    public static final String IDENTITY_POLICY_DETAIL_EXISTING_CASE       = "IDENTITY_POLICY_DETAIL_EXISTING_CASE";
    /**
     * The key string is "ADOPT_RULE_DETAIL_UPPER_CASE", even though the constant belongs to the
     * identity-policy group. The text is "Upper case".
     */
    public static final String IDENTITY_POLICY_DETAIL_UPPER_CASE          = "ADOPT_RULE_DETAIL_UPPER_CASE";
    /**
     * The key string is "ADOPT_RULE_DETAIL_LOWER_CASE", identical to the string of
     * ADOPT_RULE_DETAIL_LOWER_CASE. Both constants therefore read one map entry, and the later row
     * wins. Both rows say "Lower case", so editing either row's text alone can change what both
     * constants return.
     */
    public static final String IDENTITY_POLICY_DETAIL_LOWER_CASE          = "ADOPT_RULE_DETAIL_LOWER_CASE";
    
    //
    // Specific Adoption Rules page strings
    //

    public static final String ADOPT_RULE_CREATE          = "ADOPT_RULE_CREATE";
    /**
     * The ADOPT_RULE keys in this group map to the same action words as the identity-policy group,
     * such as "Create...", "Change" and "Delete". They are still separate rows.
     */
    public static final String ADOPT_RULE_CHANGE          = "ADOPT_RULE_CHANGE";
    public static final String ADOPT_RULE_DELETE          = "ADOPT_RULE_DELETE";
    public static final String ADOPT_RULE_CHANGE_GLOBAL   = "ADOPT_RULE_CHANGE_GLOBAL";
    /**
     * The text is "Adoption rule". ADOPT_RULE_NAME and ADOPT_RULE_DESCRIPTION add "name" and
     * "description" to the same words.
     */
    public static final String ADOPT_RULE_ADOPT_RULE      = "ADOPT_RULE_ADOPT_RULE";
    public static final String ADOPT_RULE_SERVICE         = "ADOPT_RULE_SERVICE";
    public static final String ADOPT_RULE_NAME            = "ADOPT_RULE_NAME";
    public static final String ADOPT_RULE_DESCRIPTION     = "ADOPT_RULE_DESCRIPTION";
    public static final String ADOPT_RULE_SERVICES        = "ADOPT_RULE_SERVICES";
    public static final String ADOPT_RULE_SEARCH_INFO     = "ADOPT_RULE_SEARCH_INFO";
    /**
     * ADOPT_RULE_DETAIL_ACCT_ATTR and ADOPT_RULE_DETAIL_PERSON_ATTR map to "Account attribute" and
     * "User attribute". The identity-policy counterparts use "First attribute" and "Second
     * attribute".
     */
    public static final String ADOPT_RULE_DETAIL_ACCT_ATTR    = "ADOPT_RULE_DETAIL_ACCT_ATTR";
    public static final String ADOPT_RULE_DETAIL_PERSON_ATTR  = "ADOPT_RULE_DETAIL_PERSON_ATTR";
    public static final String ADOPT_RULE_DETAIL_APPLY_CASE   = "ADOPT_RULE_DETAIL_APPLY_CASE";
    public static final String ADOPT_RULE_DETAIL_EXISTING_CASE = "ADOPT_RULE_DETAIL_EXISTING_CASE";
    /**
     * This key string is shared with IDENTITY_POLICY_DETAIL_LOWER_CASE, and this constant's row
     * comes later in the table. The text of this row is therefore what both constants return.
     */
    public static final String ADOPT_RULE_DETAIL_LOWER_CASE    = "ADOPT_RULE_DETAIL_LOWER_CASE";

    //
    // Manual service work order names
    //

    public static final String MANUAL_SERVICE_CHANGE_WORK_ORDER               = "MANUAL_SERVICE_CHANGE_WORK_ORDER";
    /**
     * The MANUAL_SERVICE keys take the service name as argument 0 inside a request sentence.
     * Filling this one with "Payroll" gives "Request to change the password of a Payroll account".
     */
    public static final String MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER      = "MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER";
    /**
     * The text is "Request to create a new {0} account". It is the only work-order key in the
     * group whose text adds "new".
     */
    public static final String MANUAL_SERVICE_CREATE_WORK_ORDER               = "MANUAL_SERVICE_CREATE_WORK_ORDER";
    public static final String MANUAL_SERVICE_DELETE_WORK_ORDER               = "MANUAL_SERVICE_DELETE_WORK_ORDER";
    public static final String MANUAL_SERVICE_RESTORE_WORK_ORDER              = "MANUAL_SERVICE_RESTORE_WORK_ORDER";
    public static final String MANUAL_SERVICE_SUSPEND_WORK_ORDER              = "MANUAL_SERVICE_SUSPEND_WORK_ORDER";
    
    //
    // Reconciliation Policy Strings
    //
    
    public static final String SCHEDULED_IMMEDIATELY                          = "SCHEDULED_IMMEDIATELY";
    /**
     * SCHEDULED_IMMEDIATELY maps to "Immediately" and SCHEDULED_NEVER to "Never".
     */
    public static final String SCHEDULED_NEVER                          = "SCHEDULED_NEVER";

    //
    // Group Include page Strings
    //
    public static final String  GROUP_DELETE = "GROUP_DELETE";
    /**
     * GROUP_DESC maps to "Description" and GROUP_NAME to "Name". These are separate rows from the
     * general DESCRIPTION and NAME keys, with the same words.
     */
    public static final String  GROUP_DESC  = "GROUP_DESC";
    /**
     * The text is "Group name or description", so it labels a single field that searches both.
     */
    public static final String  GROUP_INFO = "GROUP_INFO";
    public static final String  GROUP_NAME  = "GROUP_NAME";
    /**
     * GROUP_NOTEBOOK_MEMBERS maps to "Members", while GROUP_MEMBERS maps to "Group membership".
     * Keep the two apart when choosing a key.
     */
    public static final String  GROUP_NOTEBOOK_MEMBERS = "GROUP_NOTEBOOK_MEMBERS";
    /**
     * The text is "Category", not "View".
     */
    public static final String  GROUP_VIEW = "GROUP_VIEW";
    public static final String  GROUP_MEMBERS = "GROUP_MEMBERS";
    
    /**
     * The text is "General information". The general GENERAL key maps to plain "General".
     */
    public static final String  GROUP_GENERAL = "GROUP_GENERAL";

    //
    // Group Success Strings
    //
    public static final String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";
    /**
     * The text ends with a colon, so a list of deleted groups follows it. The _BIG variants
     * instead state a count in {0}, as in "You successfully deleted <b>40</b> groups."
     */
    public static final String GROUP_DELETE_NONUSERGROUP_SUCCESS = "GROUP_DELETE_NONUSERGROUP_SUCCESS";
    /**
     * The text is "You successfully deleted <b>{0}</b> groups.", with the count as argument 0. It
     * has no list after it, unlike GROUP_DELETE_SUCCESS.
     */
    public static final String GROUP_DELETE_SUCCESS_BIG = "GROUP_DELETE_SUCCESS_BIG";
    /**
     * The text has the same count sentence as GROUP_DELETE_SUCCESS_BIG, followed by a second
     * sentence about removing users from another group of the same category.
     */
    public static final String GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG = "GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG";
    
    /**
     * The value is a comma followed by a space. ListResourceBundle returns it exactly as stored,
     * trailing space included. Joining "a" and "b" with it gives "a, b".
     */
    public static final String  GROUP_MEMBERS_ACCOUNT_SEPARATOR = "GROUP_MEMBERS_ACCOUNT_SEPARATOR";
    
    /**
     * GROUP_ADD_MEMBERS maps to "Add Members..." and GROUP_VIEW_MEMBERS to "View Membership...".
     * Both end in dots even though their names have no _DOTTED suffix.
     */
    public static final String  GROUP_ADD_MEMBERS = "GROUP_ADD_MEMBERS";
    public static final String  GROUP_VIEW_MEMBERS = "GROUP_VIEW_MEMBERS";
    
    //
    // ACI page strings
    //
    
    public static final String PROTECTION_CATEGORY         = "PROTECTION_CATEGORY";
    /**
     * The text is "Object Class". OBJECT_CLASS_NAME is a separate key that maps to "Object class
     * name".
     */
    public static final String OBJECT_CLASS                = "OBJECT_CLASS";
    public static final String SELECT_A_CATEGORY           = "SELECT_A_CATEGORY";
    /**
     * The text ends with a colon, "Access control item search criteria:".
     */
    public static final String ACI_FILTER_CRITERIA         = "ACI_FILTER_CRITERIA";
    public static final String ALL_CLASSES                 = "ALL_CLASSES";
    /**
     * The PRINCIPAL keys map to sentence-style descriptions of who is granted access, such as "All
     * users in the system" and "The profile owner".
     */
    public static final String PRINCIPAL_ALL               = "PRINCIPAL_ALL";
    public static final String PRINCIPAL_SELF              = "PRINCIPAL_SELF";
    public static final String PRINCIPAL_SUPERVISOR        = "PRINCIPAL_SUPERVISOR";
    public static final String PRINCIPAL_SERVICE_OWNER     = "PRINCIPAL_SERVICE_OWNER";
    public static final String PRINCIPAL_OWN_ACCOUNTS      = "PRINCIPAL_OWN_ACCOUNTS";
    /**
     * The declaration spans two lines, but the key is the single string
     * "PRINCIPAL_SUBORDINATE_ACCOUNTS". Its text is "The manager of the account owner", not a list
     * of accounts.
     */
    public static final String PRINCIPAL_SUBORDINATE_ACCOUNTS
                                                           = "PRINCIPAL_SUBORDINATE_ACCOUNTS";
    /**
     * The text is "All Accounts".
     */
    public static final String PRINCIPAL_ALL_ACCOUNTS      = "PRINCIPAL_ALL_ACCOUNTS";
    /**
     * The text is "Users who are members of these groups".
     */
    public static final String ACI_MEMBERSHIP_GROUPS       = "ACI_MEMBERSHIP_GROUPS";
    /**
     * The text is "membership choice", in lower case.
     */
    public static final String PRINCIPAL_SELECTION         = "PRINCIPAL_SELECTION";
    
    //
    // Activity, request and report strings
    //
    public static final String ITEM                        = "ITEM";
    /**
     * Argument 0 is placed before the word, so filling the value with 12 gives "12 items". ITEM is
     * a separate key that maps to "Activity", not "Item".
     */
    public static final String ITEMS                       = "ITEMS";  // {0} items
    /**
     * LOCK_SELECTED maps to "Lock" and UNLOCK_SELECTED to "Unlock".
     */
    public static final String LOCK_SELECTED               = "LOCK_SELECTED";
    /**
     * The text is "Assign", not "Forward".
     */
    public static final String FORWARD_SELECTED            = "FORWARD_SELECTED";
    /**
     * REQUEST_FOR and REQUESTED_FOR are separate keys that both map to "Requested for".
     */
    public static final String REQUEST_FOR                 = "REQUEST_FOR";
    public static final String SUBJECT                     = "SUBJECT";
    /**
     * The text is "You have <b>{0}</b> activities in your to-do list.", with the count as argument
     * 0. Filling it with 3 gives "You have <b>3</b> activities in your to-do list."
     */
    public static final String TODO_LIST_ITEMS             = "TODO_LIST_ITEMS";
    public static final String UNLOCK_SELECTED             = "UNLOCK_SELECTED";
    public static final String COMMENTS                    = "COMMENTS";
    public static final String STATE                       = "STATE";
    /**
     * REJECT maps to "Reject" and APPROVE to "Approve". REJECTED and APPROVED give the matching
     * past-tense status words.
     */
    public static final String REJECT                      = "REJECT";
    public static final String APPROVE                     = "APPROVE";
    public static final String REQUEST_TYPE                = "REQUEST_TYPE";
    public static final String REQUEST_ACCOUNT             = "REQUEST_ACCOUNT";
    public static final String SUBMISSION_DATE             = "SUBMISSION_DATE";
    public static final String REQUESTED_FOR               = "REQUESTED_FOR";
    /**
     * The text is "Multiple".
     */
    public static final String MULTIPLE                    = "MULTIPLE";
    public static final String REQUESTED_BY                = "REQUESTED_BY";
    public static final String INSTRUCTIONS                = "INSTRUCTIONS";
    /**
     * SUCCESSFUL, WARNING and FAILURE map to "Successful", "Warning" and "Failure". SUCCESS is a
     * separate key that maps to "Success".
     */
    public static final String SUCCESSFUL                  = "SUCCESSFUL";
    public static final String WARNING                     = "WARNING";
    public static final String FAILURE                     = "FAILURE";
    /**
     * The text is "Provide Information".
     */
    public static final String RFI_PROVIDE_INFO            = "RFI_PROVIDE_INFO";
    public static final String STOP_DELEGATING             = "STOP_DELEGATING";
    /**
     * The table value is built from two literals joined with +, which yields one constant string.
     * It takes the delegate as {0}, the start date as {1} and the end date as {2}, and it embeds a
     * <P> tag before the override warning.
     */
    public static final String DELEGATE_CURRENT            = "DELEGATE_CURRENT";       // Describes the current delegation
    /**
     * The table value joins two literals with +. The space at the end of the first literal keeps
     * the words "person" and "might" apart in the result.
     */
    public static final String CURRENT_DELEGATE_MISSING    = "CURRENT_DELEGATE_MISSING";  // The delegate could not be found
    /**
     * The text ends with a colon and two spaces, so a list of activities is appended directly
     * after it.
     */
    public static final String ERROR_ACTIVITIES_NOT_FOUND  = "ERROR_ACTIVITIES_NOT_FOUND";  // Activities could not be completed
    /**
     * APPROVALS_AND_REJECTIONS maps to the report title "Approvals and Rejections".
     */
    public static final String APPROVALS_AND_REJECTIONS    = "APPROVALS_AND_REJECTIONS";
    /**
     * Each _DESCRIPTION text begins with " : ", so it follows its title directly. Appending it to
     * its title gives "Approvals and Rejections : A report that lists the requests that were
     * approved or rejected..."
     */
    public static final String APPROVALS_AND_REJECTIONS_DESCRIPTION
                                                           = "APPROVALS_AND_REJECTIONS_DESCRIPTION"; 
    /**
     * ACCOUNT_REQUESTS maps to "Account Requests". ACCOUNT_REQUESTS_DESCRIPTION maps to text that
     * starts with " : ", like the other descriptions.
     */
    public static final String ACCOUNT_REQUESTS             = "ACCOUNT_REQUESTS";
    public static final String ACCOUNT_REQUESTS_DESCRIPTION = "ACCOUNT_REQUESTS_DESCRIPTION";
    public static final String ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL
                                                            = "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL";
    public static final String ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION
                                                            = "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION";

    /**
     * PENDING_APPROVALS maps to "Pending Approvals". Its description text starts with " : " as
     * well.
     */
    public static final String PENDING_APPROVALS            = "PENDING_APPROVALS";    
    public static final String PENDING_APPROVALS_DESCRIPTION    
                                                            = "PENDING_APPROVALS_DESCRIPTION";
    public static final String INDIVIDUAL_ACCOUNTS          = "INDIVIDUAL_ACCOUNTS";
    public static final String INDIVIDUAL_ACCOUNTS_DESCRIPTION
                                                            = "INDIVIDUAL_ACCOUNTS_DESCRIPTION";  
    /**
     * The key string is "SUSPENDED_ACCOUNTS", while the text is "Suspended Individuals". Lookups
     * have to go through this constant, because a literal spelled like the name finds no row.
     */
    public static final String SUSPENDED_INDIVIDUALS        = "SUSPENDED_ACCOUNTS";
    /**
     * The key string is "SUSPENDED_ACCOUNTS_DESCRIPTION". The text is the short " : Allows
     * filtering by date."
     */
    public static final String SUSPENDED_INDIVIDUALS_DESCRIPTION        
                                                            = "SUSPENDED_ACCOUNTS_DESCRIPTION";                                      
    /**
     * DORMANT_ACCOUNTS maps to "Dormant Accounts". Its description begins with " : " like the
     * other report descriptions.
     */
    public static final String DORMANT_ACCOUNTS             = "DORMANT_ACCOUNTS";
    public static final String DORMANT_ACCOUNTS_DESCRIPTION = "DORMANT_ACCOUNTS_DESCRIPTION";
    public static final String ACCOUNTS_ON_A_SERVICE        = "ACCOUNTS_ON_A_SERVICE";
    public static final String ACCOUNTS_ON_A_SERVICE_DESCRIPTION
                                                            = "ACCOUNTS_ON_A_SERVICE_DESCRIPTION";
    /**
     * The text begins with " : ", like the other report descriptions. SERVICES, which maps to
     * "Services", is the matching title word.
     */
    public static final String SERVICES_DESCRIPTION         = "SERVICES_DESCRIPTION";
    /**
     * LAST_RECONCILIATION maps to "Last reconciliation", in sentence case, while most report
     * titles above use title case.
     */
    public static final String LAST_RECONCILIATION          = "LAST_RECONCILIATION";
    /**
     * The table value joins four literals with +. The second literal ends with a space and the
     * third begins with one, so the result has two spaces before "Remote".
     */
    public static final String LAST_RECONCILIATION_DESCRIPTION      
                                                            = "LAST_RECONCILIATION_DESCRIPTION";

    //Reporting UI Strings
    public static final String REPORTS_ANY                   = "REPORTS_ANY";
    /**
     * The key string is the lower-case "pdf", which maps to the upper-case label "PDF". Lookup is
     * case-sensitive, so "PDF" as a key finds no row.
     */
    public static final String PDF                           = "pdf";    
    /**
     * The key string is the lower-case "csv", which maps to "CSV".
     */
    public static final String CSV                           = "csv";
    public static final String REPORT_FORMAT                 = "REPORT_FORMAT";
    /**
     * The key string is "REPORT_GENERATION_MESSAGE", not the constant's name. The text takes the
     * report name as {0}, as in "The <b>Accounts</b> report is being generated."
     */
    public static final String REPORT_GENERATION_PENDING     = "REPORT_GENERATION_MESSAGE";
    /**
     * The text takes the report name as {0}, then says the browser is being forwarded to download
     * the result.
     */
    public static final String REPORT_GENERATION_COMPLETED   = "REPORT_GENERATION_COMPLETED";
    /**
     * The text takes the report name as {0} and an extra message as {1}, placed in the middle of
     * the first sentence. It continues with HTML list markup giving possible causes, so it renders
     * as a bulleted list only when written out unescaped.
     */
    public static final String REPORT_GENERATION_ERROR       = "REPORT_GENERATION_ERROR";
    /**
     * PERFORM_REPORT_DATA_SYNCH_NOW ends its text with a period, while SCHEDULE_REPORT_DATA_SYNCH
     * does not.
     */
    public static final String PERFORM_REPORT_DATA_SYNCH_NOW = "PERFORM_REPORT_DATA_SYNCH_NOW";
    public static final String SCHEDULE_REPORT_DATA_SYNCH    = "SCHEDULE_REPORT_DATA_SYNCH";

    //Settings UI strings
    public static final String PASSWORD_SETTINGS              = "PASSWORD_SETTINGS";
    /**
     * The declaration spans two lines, but the key is the single string
     * "IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS". It maps to "Identity Manager login account
     * settings".
     */
    public static final String IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS 
                                                              = "IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS";
    public static final String MISCELLANEOUS_SETTINGS         = "MISCELLANEOUS_SETTINGS";
    /**
     * CHALLENGE_RESPONSE_ENABLED and CHALLENGE_RESPONSE_DISABLED map to confirmation sentences
     * ("...is now enabled" or "...is now disabled"), not to labels.
     */
    public static final String CHALLENGE_RESPONSE_ENABLED     = "CHALLENGE_RESPONSE_ENABLED";
    public static final String CHALLENGE_RESPONSE_DISABLED    = "CHALLENGE_RESPONSE_DISABLED";
    /**
     * The text is the label "Enable password editing". The related PASS_EDIT_ENABLED and
     * PASS_EDIT_DISABLED keys map to confirmation sentences.
     */
    public static final String ENABLE_PASSWORD_EDITING        = "ENABLE_PASSWORD_EDITING";
    /**
     * The text is "Hide generated passwords for others", so turning this setting on means hiding,
     * even though the key's name says SHOW.
     */
    public static final String SHOW_GENERATED_PASSWORD        = "SHOW_GENERATED_PASSWORD";
    /**
     * The text is the label "Enable password synchronization".
     */
    public static final String PASS_SYNC                      = "PASS_SYNC";
    /**
     * The text is "Report synchronization is now enabled", the same sentence as
     * REPORT_SYNC_ENABLED. Despite the key's name, it is not a label like PASS_SYNC.
     */
    public static final String REPORT_SYNC                    = "REPORT_SYNC";
    /**
     * PASS_RETRIEVAL_EXP is measured in hours and IDENTITY_ACCT_EXP in days, as their texts state.
     * Their _SET counterparts repeat those units after the number.
     */
    public static final String PASS_RETRIEVAL_EXP             = "PASS_RETRIEVAL_EXP";
    public static final String IDENTITY_ACCT_EXP              = "IDENTITY_ACCT_EXP";
    /**
     * The text is "Maximum number of incorrect login attempts".
     */
    public static final String MAX_LOGIN_ATTEMPTS             = "MAX_LOGIN_ATTEMPTS"; 
    /**
     * The text is "The following updates where made to the system properties:", ending with a
     * colon before a list of changes.
     */
    public static final String SYSTEM_PROP_CHANGES            = "SYSTEM_PROP_CHANGES";
    /**
     * PASS_EDIT_ENABLED and PASS_EDIT_DISABLED map to "Password editing is now enabled" and
     * "...disabled". PASS_SYNC_ENABLED and PASS_SYNC_DISABLED follow the same pattern.
     */
    public static final String PASS_EDIT_ENABLED              = "PASS_EDIT_ENABLED";
    public static final String PASS_EDIT_DISABLED             = "PASS_EDIT_DISABLED";
    public static final String PASS_SYNC_ENABLED              = "PASS_SYNC_ENABLED";
    public static final String PASS_SYNC_DISABLED             = "PASS_SYNC_DISABLED";
    public static final String REPORT_SYNC_ENABLED            = "REPORT_SYNC_ENABLED";
    public static final String REPORT_SYNC_DISABLED           = "REPORT_SYNC_DISABLED";
    /**
     * Because the setting is worded as hiding, SHOW_GEN_PASS_ENABLED maps to "Hiding of generated
     * passwords is now disabled", and SHOW_GEN_PASS_DISABLED maps to "...now enabled".
     */
    public static final String SHOW_GEN_PASS_ENABLED          = "SHOW_GEN_PASS_ENABLED";
    public static final String SHOW_GEN_PASS_DISABLED         = "SHOW_GEN_PASS_DISABLED";
    /**
     * The text takes the new period as {0} in bold, followed by "Hours". Filling it with 24 gives
     * "The password retrieval expiration period is now set to <b>24</b> Hours".
     */
    public static final String PASS_RETRIEVAL_EXP_SET         = "PASS_RETRIEVAL_EXP_SET";
    public static final String IDENTITY_ACCT_EXP_SET          = "IDENTITY_ACCT_EXP_SET";
    /**
     * The text takes the new limit as {0} in bold. Filling it with 5 gives "...is now set to
     * <b>5</b>".
     */
    public static final String MAX_LOGIN_ATTEMPTS_SET         = "MAX_LOGIN_ATTEMPTS_SET"; 

    // Service Import Strings
    public static final String CONTINUE                       = "CONTINUE";
    /**
     * The text is "Import...", with the dots included even though the key has no _DOTTED suffix.
     */
    public static final String IMPORT                         = "IMPORT";
    /**
     * The text is "Service Definition File".
     */
    public static final String SERVICE_DEF_FILE               = "SERVICE_DEF_FILE";
    public static final String SERVICE_TYPE_NAME              = "SERVICE_TYPE_NAME";
    /**
     * The text is "{0} - {1} service(s)", with the type name first and the count second. Filling
     * it with "Payroll" and 2 gives "Payroll - 2 service(s)".
     */
    public static final String SERVICE_TYPE_AND_INSTANCES     = "SERVICE_TYPE_AND_INSTANCES";
    /**
     * The text begins with a space, " {0} is already deleted", and ListResourceBundle keeps that
     * space. Filling it with "Payroll" gives " Payroll is already deleted".
     */
    public static final String SERVICE_TYPE_COULD_NOT_BE_FOUND= "SERVICE_TYPE_COULD_NOT_BE_FOUND";
    public static final String SERVICE_PROVIDER               = "SERVICE_PROVIDER";
    /**
     * The table value joins two literals with + into one sentence. It names the fully qualified
     * factory interface that a custom provider class must implement.
     */
    public static final String SRVPROVIDER_CLASS              = "SRVPROVIDER_CLASS";
    /**
     * DIADAPTER, DSMLV2, MANUAL and JAVACLASS map to the provider labels "Directory Integrator
     * Adapter", "DSMLv2", "Manual" and "Custom Java class".
     */
    public static final String DIADAPTER                      = "DIADAPTER";
    public static final String DSMLV2                         = "DSMLV2";
    public static final String MANUAL                         = "MANUAL";
    /**
     * DAML maps to "DAML", text identical to its key. Its row sits near the end of the table.
     */
    public static final String DAML                           = "DAML";
    /**
     * LDAP maps to "LDAP", text identical to its key.
     */
    public static final String LDAP                            = "LDAP";
    public static final String JAVACLASS                      = "JAVACLASS";
    /**
     * SERVICE_TYPE_LDAPCLASS maps to "LDAP class" and SERVICE_TYPE_SUPERCLASS to "Super class".
     */
    public static final String SERVICE_TYPE_LDAPCLASS         = "SERVICE_TYPE_LDAPCLASS";
    public static final String SERVICE_TYPE_SUPERCLASS        = "SERVICE_TYPE_SUPERCLASS";
    /**
     * The text is "Get Attributes".
     */
    public static final String GET_ATTRIBUTES                 = "GET_ATTRIBUTES";
    public static final String ATTRIBUTE_NAME                 = "ATTRIBUTE_NAME";
    /**
     * REQUIRED, MULTI_VALUED and SYNTAX map to "Required", "Multi-Valued" and "Syntax". A syntax
     * identifier from this file can then be looked up for its own label.
     */
    public static final String REQUIRED                       = "REQUIRED";
    public static final String MULTI_VALUED                   = "MULTI_VALUED";
    public static final String SYNTAX                         = "SYNTAX";
    /**
     * The text is "Object class name".
     */
    public static final String OBJECT_CLASS_NAME              = "OBJECT_CLASS_NAME";

    // LDAP Syntax UIDs
    public static final String CERTIFICATE                    = "1.3.6.1.4.1.1466.115.121.1.8";
    /**
     * The keys in this group are dotted syntax identifiers, like BINARY and its neighbours above.
     * Each maps to a short label, here "DN".
     */
    public static final String DN                             = "1.3.6.1.4.1.1466.115.121.1.12";
    /**
     * The text is "Directory string".
     */
    public static final String DIRECTORY_STRING               = "1.3.6.1.4.1.1466.115.121.1.15";
    public static final String FAX                            = "1.3.6.1.4.1.1466.115.121.1.23";
    public static final String GENERALIZED_TIME               = "1.3.6.1.4.1.1466.115.121.1.24";          // Date
    /**
     * The text is "Case sensitive string", not the constant's name.
     */
    public static final String IA5_STRING                     = "1.3.6.1.4.1.1466.115.121.1.26";          // Case Sensitive String US ASCII
    public static final String INTEGER                        = "1.3.6.1.4.1.1466.115.121.1.27";          // Integer
    /**
     * The text is "Numeric string".
     */
    public static final String NUMERIC_STRING                 = "1.3.6.1.4.1.1466.115.121.1.36";
    /**
     * The text is "OID", identical to the constant's name but not to its key string.
     */
    public static final String OID                            = "1.3.6.1.4.1.1466.115.121.1.38";
    public static final String POSTAL_ADDRESS                 = "1.3.6.1.4.1.1466.115.121.1.41";
    /**
     * The text is "Phone number". TELEPHONE_NUMBER is a separate word key that maps to "Telephone
     * Number".
     */
    public static final String PHONE_NUMBER                   = "1.3.6.1.4.1.1466.115.121.1.50";
    public static final String UTC_TIME                       = "1.3.6.1.4.1.1466.115.121.1.53";          // Date

    // Protection Category Strings
    public static final String INHERITED = "INHERITED";
    /**
     * INHERITED maps to "Inherited" and UNSPECIFIED to "Unspecified".
     */
    public static final String UNSPECIFIED = "UNSPECIFIED";
    
    public static final String DV_USER_VIEWS          = "DV_USER_VIEWS";       // User views
    public static final String DV_SUPERVISOR_VIEWS    = "DV_SUPERVISOR_VIEWS"; // Manager views
    public static final String DV_HELPDESK_VIEWS      = "DV_HELPDESK_VIEWS";   // Help desk assistant views
    public static final String DV_SERVICEOWNER_VIEWS  = "DV_SERVICEOWNER_VIEWS"; // Service owner views
    /**
     * The remaining DV keys carry their table text in their trailing comments. For example,
     * DV_PEOPLE maps to "Users".
     */
    public static final String DV_OWN_ACCOUNTS        = "DV_OWN_ACCOUNTS";     // Own accounts and information
    public static final String DV_REQUESTS            = "DV_REQUESTS";         // Request management
    public static final String DV_PEOPLE              = "DV_PEOPLE";           // Users
    public static final String DV_SUBORDINATES        = "DV_SUBORDINATES";     // Team accounts and information
    public static final String DV_APPLICATION_USERS   = "DV_APPLICATION_USERS";// Application users

    
    // For use with EmailType
    public static final String PT_BLACKBERRY = "PT_BLACKBERRY";
    /**
     * The PT keys map to the email-type labels "Blackberry", "Business", "Home", "Work" and
     * "Other".
     */
    public static final String PT_BUSINESS   = "PT_BUSINESS";
    /**
     * PT_HOME maps to "Home", the same text as HOME, but it is a separate key, so the two can
     * differ by locale.
     */
    public static final String PT_HOME       = "PT_HOME";
    public static final String PT_WORK       = "PT_WORK";
    public static final String PT_OTHER      = "PT_OTHER";
    
    //SAP attribute - alias
    public static final String SYSTEM_ALIAS = "SYSTEM_ALIAS";
    
    //SAP attribute - User Name
    public static final String USER_NAME = "USER_NAME";
    
    
    /**
     * Table of strings indexed by their key
     */
    private final static Object[][] contents = {
         { FIVE, "5" },
         { TEN, "10"},
         { ACCOUNT, "Account"}, // $NON-NLS-1$
         { ACCOUNT_ATTRIBUTE, "Account attribute"}, // $NON-NLS-1$
         { ACCOUNT_DEFAULTS_DOTTED, "Account defaults..."}, // $NON-NLS-1$
         { ACCOUNT_FOR_OWNER, "<b>{0}</b> for <b>{1}</b>"}, // $NON-NLS-1$
         { ACCT_INFO, "Account information"}, // $NON-NLS-1$
         { ACCOUNT_INFO, "Account information"}, // $NON-NLS-1$
         { ACCOUNT_ON_SERVICE, "<b>{0}</b> on <b>{1}</b>"}, // $NON-NLS-1$
         { ACCOUNTS, "Accounts"}, // $NON-NLS-1$
         { ACCOUNTS_DOTTED, "Accounts..."}, // $NON-NLS-1$
         { ACTIVE, "Active"}, // $NON-NLS-1$
         { ACTION, "Action"}, // $NON-NLS-1$
         { ACTIVITY, "Activity"}, // $NON-NLS-1$
         { ADD, "Add"}, // $NON-NLS-1$
         { ADD_ADDITION_PERSON, "Add another user"}, // $NON-NLS-1$
         { ADD_DOTTED, "Add..."}, //$NON-NLS-1$
         { ADD_DEFAULT, "Add default"}, // $NON-NLS-1$
         { ADD_PERSON, "Add user"}, //$NON-NLS-1$
         { ADD_SERVICES, "Add services"}, // $NON-NLS-1$
         { ADD_SERVICES_BY, "Add services by:"}, // $NON-NLS-1$
         { ADOPTION_RULES_DOTTED, "Adoption rules..."}, //$NON-NLS-1$ 
         { ADDITIONAL_STEPS_DOTTED, "Additional steps..."}, //$NON-NLS-1$
         { ADMIN_DEFINED, "Administrator defined"}, // $NON-NLS-1$
         { ADMINISTRATOR, "Administrator"}, // $NON-NLS-1$
         { ALL, "All"}, // $NON-NLS-1$
         { ALLOW_PWD_EDIT, "Allow me to type a password"}, // $NON-NLS-1$
         { APPEND_TEXT, "Append text"}, //$NON-NLS-1$
         { APPLY, "Apply"}, // $NON-NLS-1$
         { APPLY_CASE, "Apply case"}, // $NON-NLS-1$
         { ASSIGN_ACCOUNT_DOTTED, "Assign to user..."}, // $NON-NLS-1$
         { ASSIGN_TO_GROUPS_DOTTED, "Assign to groups..."}, //$NON-NLS-1$ 
         { AT_TIME, "At this time"}, // $NON-NLS-1$
         { ATTRIBUTE, "Attribute"}, // $NON-NLS-1$
         { BACK, "Back"}, // $NON-NLS-1$
         { BACK_TO_REQUEST_DETAILS, "Back to request details"}, //$NON-NLS-1$
         { BACK_TO_MAIL_ACTIVITY, "Back to mail activity"}, // $NON-NLS-1$
         { BACK_TO_RECERT_POLICY, "Back to recertification policy"}, // $NON-NLS-1$
         { BODY, "Body"}, // $NON-NLS-1$
         { BUILD_NUMBER, "Build: {0}"}, // $NON-NLS-1$
         { CANCEL, "Cancel"}, // $NON-NLS-1$
         { CANNOT_RESTORE_CONFLICTING_ACCOUNTS, "<b>Note:</b> The Restore option is not available because a password rules conflict exists for the selected user accounts."}, // $NON-NLS-1$
         { CANNOT_RESTORE_MULTIPLE_PERSON_ACCOUNTS, "<b>Note:</b> The Restore option is not available because accounts for multiple users cannot be simultaneously restored."}, // $NON-NLS-1$
         { CHALLENGE_QUESTION, "Question"}, // $NON-NLS-1$
         { CHALLENGE_RESPONSE_BEHAVIOR, "Challenge-response behavior"}, // $NON-NLS-1$
         { CHALLENGE_ANSWER, "Answer"}, // $NON-NLS-1$
         { CHANGE, "Change"}, // $NON-NLS-1$
         { CHANGE_ALL, "Change All"}, // $NON-NLS-1$
         { CHANGE_GLOBAL_POLICY, "Change global policy"}, // $NON-NLS-1$
         { CHANGE_MORE_PASSWORDS, "Change passwords for additional accounts"}, // $NON-NLS-1$
         { CHANGE_PASSWORD, "Change password"}, // $NON-NLS-1$
         { CHANGEPASSWORD, "Password Change"}, // $NON-NLS-1$
         { CHANGE_PASSWORD_ALL_ACCOUNTS, "Change password for all accounts"}, // $NON-NLS-1$
         { CHANGE_PASSWORDS, "Change passwords"}, // $NON-NLS-1$
         { CHANGE_PERSON, "Change User"}, //$NON-NLS-1$
         { CHANGE_PERSONAL_PROFILE, "Change personal profile"}, //$NON-NLS-1$
         { CHANGE_SELECTED, "Change"}, // $NON-NLS-1$
         { CHECKED, "Checked"}, // $NON-NLS-1$
         { CLAIM_ACCOUNT, "Claim selected"}, // $NON-NLS-1$
         { CLEAR, "Clear"}, // $NON-NLS-1$
         { CLOSE, "Close"}, // $NON-NLS-1$
         { COMMON_NAME, "Full Name"}, // $NON-NLS-1$
         { COMPLETION_DATE, "Completion date"}, // $NON-NLS-1$
         { COMPLETION_STATUS, "Completion status"}, // $NON-NLS-1$
         { CONFIRM, "Confirm"}, // $NON-NLS-1$
         { CONFIRM_PASSWORD, "Confirm password"}, // $NON-NLS-1$
         { CREATE, "Create"}, // $NON-NLS-1$
         { CREATE_LIKE_DOTTED, "Create like..."}, // $NON-NLS-1$
         { CREATE_DOTTED, "Create..."}, // $NON-NLS-1$
         { CREATE_SERVICE_DOTTED, "Create service..."}, // $NON-NLS-1$
         { CURRENT_USER, "{0}: My Work"}, // $NON-NLS-1$
         { DATE_COMPLETED, "Date completed"}, // $NON-NLS-1$
         { DATE_SUBMITTED, "Date submitted"}, // $NON-NLS-1$
         { DAY_OF_WEEK_MON, "Monday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_FRI, "Friday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_SAT, "Saturday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_SUN, "Sunday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_THU, "Thursday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_TUE, "Tuesday"}, // $NON-NLS-1$
         { DAY_OF_WEEK_WED, "Wednesday"}, // $NON-NLS-1$
         { DEFAULT_SERVICE_NAME, "Unnamed service"}, // $NON-NLS-1$
         { DEFAULTS_PROVIDED, "Defaults provided"}, // $NON-NLS-1$
         { DELEGATE, "Delegate"}, // $NON-NLS-1$
         { DELEGATE_APPROVALS, "Delegate more approvals"}, // $NON-NLS-1$
         { DELEGATE_END_DATE, "To date"}, // $NON-NLS-1$
         { DELEGATE_FROM_DATE, "From date"}, // $NON-NLS-1$
         { DELEGATE_PERSON, "Delegate to"}, // $NON-NLS-1$
         { DELEGATE_SELECTED, "Delegate selected"}, //$NON-NLS-1$
         { DELETE, "Delete"}, // $NON-NLS-1$
         { DELETE_SELECTED, "Delete"}, // $NON-NLS-1$
         { DENY, "Deny"}, // $NON-NLS-1$
         { DESCRIPTION, "Description"}, // $NON-NLS-1$
         { DISALLOW_IN_DICTIONARY, "Do not allow in dictionary"}, // $NON-NLS-1$
         { DISALLOW_USER_ID, "Disallow user ID"}, // $NON-NLS-1$
         { DISALLOW_USER_NAME, "Disallow user name"}, // $NON-NLS-1$
         { DONE, "Done"}, // $NON-NLS-1$
         { DUE_DATE, "Due date"}, // $NON-NLS-1$
         { E_MAIL, "E-mail Address"}, // $NON-NLS-1$
         { EMPLOYEE, "Employee"}, // $NON-NLS-1$
         { EMPLOYEE_INFO, "Employee information"}, // $NON-NLS-1$
         { EMPLOYEE_NAME, "User name"}, // $NON-NLS-1$
         { EMPLOYEES, "Employees"}, // $NON-NLS-1$
         { ENABLE_CHALLENGE_RESPONSE, "Enable challenge-response authentication"}, // $NON-NLS-1$
         { END_DATE, "End date"}, // $NON-NLS-1$
         { ENTIRE_PROFILE, "Entire profile"}, // $NON-NLS-1$
         { ESCALATE_PARTICIPANT_TYPE, "Escalation participant type"}, // $NON-NLS-1$
         { ESCALATE_TIME, "Escalation time in days"}, // $NON-NLS-1$
         { EXISTING_CASE, "Existing case"}, // $NON-NLS-1$
         { FALSE, "False"}, // $NON-NLS-1$
         { FILE_UPLOADED, "File <b>{0}</b> uploaded"}, // $NON-NLS-1$
         { FIND, "Search"}, // $NON-NLS-1$
         { FIND_CONTAINING, "Find Containing:"}, // $NON-NLS-1$
         { FORGOT_PASSWORD, "Forgot your password?"}, // $NON-NLS-1$
         { FREQUENCY_DAILY, "Daily"}, // $NON-NLS-1$
         { FREQUENCY_MONTHLY, "Monthly"}, // $NON-NLS-1$
         { FREQUENCY_NEVER, "Never"}, // $NON-NLS-1$
         { FREQUENCY_WEEKLY, "Weekly"}, // $NON-NLS-1$
         { GENERAL, "General"}, // $NON-NLS-1$
         { GENERATE_PWD, "Generate a password for me"}, // $NON-NLS-1$
         { GO, "Go"}, // $NON-NLS-1$
         { GRANT, "Grant"}, // $NON-NLS-1$
         { GROUP, "Group"}, // $NON-NLS-1$
         { GROUPS, "Groups"}, //$NON-NLS-1$
         { HIDE_STRENGTH_RULES, "Hide password strength rules"},// $NON-NLS-1$
         { HOME, "Home"}, // $NON-NLS-1$
         { HELP, "Help"}, // $NON-NLS-1$
         { INACTIVE, "Inactive"}, // $NON-NLS-1$
         { INVALID_CHARS, "Characters not allowed"}, // $NON-NLS-1$
         { LAST_NAME, "Last Name"}, // $NON-NLS-1$
         { LOADING_DOTTED, "Loading..."}, // $NON-NLS-1$
         { LOG_IN, "Log In"}, // $NON-NLS-1$
         { LOWER_CASE, "Lower case"}, // $NON-NLS-1$
         { MANAGER, "Manager"}, // $NON-NLS-1$
         { MAX_LEN, "Maximum length"}, // $NON-NLS-1$
         { MAX_REPEATED_CHARS, "Maximum repeated characters"}, // $NON-NLS-1$
         { MIN_ALPHANUM_CHARS, "Minimum alphanumeric characters"}, // $NON-NLS-1$
         { MIN_LEN, "Minimum length"}, // $NON-NLS-1$
         { MIN_UNIQUE_CHARS, "Minimum unique characters"}, // $NON-NLS-1$
         { MODE_COLON, "Mode: <b>{0}</b>"}, // $NON-NLS-1$
         { MONTH, "Month"}, // $NON-NLS-1$
         { NAME, "Name"}, // $NON-NLS-1$
         { NAME_ONLY, "Name only"}, // $NON-NLS-1$
         { NEW_CHALLENGE_QUESTION, "New challenge question"}, // $NON-NLS-1$
         { NEW_PASSWORD, "New Password"}, // $NON-NLS-1$
         { NO, "No"}, // $NON-NLS-1$
         { NO_DESCRIPTION_PROVIDED, "No description provided"}, // $NON-NLS-1$
         { NO_FILE_UPLOADED, "No file uploaded or file is empty"}, // $NON-NLS-1$
         { NO_OWNER_BRACKETS, "(No Owner)"}, //$NON-NLS-1$
         { NO_SERVICES_COVERED, "< No services cvered >"}, // $NON-NLS-1$
         { NONE, "None"}, // $NON-NLS-1$
         { NUMBER_OF_CHALLENGES, "Number of challenge questions"}, // $NON-NLS-1$
         { NUMBER_OF_CHALLENGES_COLON, "Number of challenge questions: <b>{0}</b>"}, // $NON-NLS-1$
         { OK, "OK"}, // $NON-NLS-1$
         { ON_DAY_OF_MONTH, "On this day of the month"}, // $NON-NLS-1$
         { ON_DAY_OF_WEEK, "On this day of the week"}, // $NON-NLS-1$
         { OPERATION, "Operation"}, // $NON-NLS-1$
         { ORPHAN_ACCOUNT, "Orphan"}, // $NON-NLS-1$
         { OWNER, "Owner"}, // $NON-NLS-1$
         { PARTICIPANT_TYPE, "Participant type"}, // $NON-NLS-1$
         { PASSWORD, "Password"}, // $NON-NLS-1$
         { PASSWORD_POLICY_DESCRIPTION, "Password policy description"}, // $NON-NLS-1$
         { PASSWORD_POLICY_NAME, "Password policy name"}, // $NON-NLS-1$
         { PASSWORD_POLICY_OR_SERVICE_NAME, "Password policy or service name"}, // $NON-NLS-1$
         { PASSWORD_RULE, "Password Rule"}, //$NON-NLS-1$
         { QUESTION, "Question"}, // $NON-NLS-1$
         { REPEATED_HISTORY_LEN, "Repeated history length"}, // $NON-NLS-1$
         { PERFORM_RECONCILE_NOW, "Perform a reconciliation now"},  //$NON-NLS-1$
         { PERMISSION, "Permission"}, // $NON-NLS-1$
         { PERSON, "User"}, // $NON-NLS-1$
         { PERSON_ATTRIBUTE, "User attribute"}, // $NON-NLS-1$
         { PERSON_INFO, "User attribute"}, // $NON-NLS-1$
         { PERSONA_SYS_ADMIN, "System administrator"}, // $NON-NLS-1$
         { PERSONA_APP_OWNER, "Service owner"}, // $NON-NLS-1$
         { PERSONA_END_USER, "User"}, // $NON-NLS-1$
         { PERSONA_HELP_DESK, "Help desk assistant"}, // $NON-NLS-1$
         { PERSONA_MANAGER, "Manager"}, // $NON-NLS-1$
         { PERSONAL_PASSWORD, "Personal password"}, // $NON-NLS-1$
         { PERSONAL_PROFILE, "Personal profile"}, // $NON-NLS-1$
         { PREPEND_TEXT, "Prepend text"}, // $NON-NLS-1$
         { RESULT_DETAILS, "Result details"}, // $NON-NLS-1$
         { RECONCILIATION_FILE, "Reconciliation file ({0})"}, //$NON-NLS-1$
         { RECONCILIATION, "Reconciliation"}, //$NON-NLS-1$
         { RECONCILE, "Reconcile"}, // $NON-NLS-1$
         { RECONCILE_SELECTED, "Reconcile"}, // $NON-NLS-1$
         { SETUP_RECON, "Setup Reconciliation"}, // $NON-NLS-1$
         { SETUP_RECONCILE, "Setup Reconciliation..."}, // $NON-NLS-1$
         { REFRESH, "Refresh"}, // $NON-NLS-1$
         { REFRESH_LIST, "Refresh list"}, // $NON-NLS-1$
         { REMOVE, "Remove"}, // $NON-NLS-1$
         { REMOVE_ADDITION_PERSON, "Remove an additional user"}, // $NON-NLS-1$
         { REMOVE_ALL, "Delete all"}, // $NON-NLS-1$
         { REMOVE_SELECTED, "Delete"}, // $NON-NLS-1$
         { REMOVE_PERSON_ACCOUNTS, "Remove User Accounts"}, // $NON-NLS-1$
         { REQUEST_ACCOUNTS_DOTTED, "Request accounts..."}, // $NON-NLS-1$
         { REQUEST_DOTTED, "Request..."}, // $NON-NLS-1$
         { REQUEST_NAME, "Request name"}, // $NON-NLS-1$
         { REQUEST_SELECTED, "Request"}, // $NON-NLS-1$
         { REQUIRED_CHARS, "Required characters"}, // $NON-NLS-1$
         { RESET, "Reset"}, // $NON-NLS-1$
         { RESET_PASSWORD, "Reset password"}, // $NON-NLS-1$
         { RESET_PASSWORDS, "Reset passwords"}, // $NON-NLS-1$
         { RESTORE, "Restore"}, // $NON-NLS-1$
         { RESTORE_SELECTED, "Restore"}, // $NON-NLS-1$
         { RESTRICTED_TO_CHARS, "Restricted to characters"}, // $NON-NLS-1$
         { RESULTS_FOUND_FOR, "<b>{0}</b> results found for: <b>{1}</b>"}, // $NON-NLS-1$
         { REVERSED_HISTORY_LEN, "Reversed history length"}, // $NON-NLS-1$
         { ROLE_NAME, "Role Name"}, // $NON-NLS-1$
         { RULE, "Rule"}, // $NON-NLS-1$
         { RULES_NEXT, "Next rules"}, // $NON-NLS-1$
         { RULES_PREVIOUS, "Previous rules"}, // $NON-NLS-1$
         { SEARCH, "Search..."}, // $NON-NLS-1$
         { SEARCH_BY, "Search by"}, // $NON-NLS-1$
         { SEARCH_IN, "Search by"}, // $NON-NLS-1$
         { SEARCH_FOR, "Search for"}, //$NON-NLS-1$
         { SEARCH_INFORMATION, "Search information"}, // $NON-NLS-1$
         { SELECTABLE, "Selectable"}, // $NON-NLS-1$
         { SCHEDULE_RECONCILIATION, "Schedule reconciliation"},
         { SCOPE, "Scope"},
         { SELECT_PEOPLE, "Select a User"}, // $NON-NLS-1$
         { SELECT_SERVICE_TYPE, "Select service type"}, // $NON-NLS-1$
         { SELECT_SERVICE, "Select a Service"}, // $NON-NLS-1$
         { SERVICE, "Service"}, // $NON-NLS-1$
         { SERVICE_INFORMATION, "Service information"}, // $NON-NLS-1$
         { SERVICE_DESCRIPTION, "Service description"}, // $NON-NLS-1$
         { SERVICE_NAME, "Service Name"}, // $NON-NLS-1$
         { SERVICE_OWNER, "Service owner"}, // $NON-NLS-1$
         { SERVICE_TYPE, "Service Type"}, // $NON-NLS-1$
         { SERVICES, "Services"}, // $NON-NLS-1$
         { SETTING, "Setting"}, // $NON-NLS-1$
         { SELECT_ALL_OPERATIONS, "Select all operations"}, // $NON-NLS-1$
         { SELECT_ALL_READ, "Select all read"}, // $NON-NLS-1$
         { SELECT_ALL_WRITE, "Select all write"}, //$NON-NLS-1$
         { SETTINGS_COLON, "Settings: <b>{0}</b>"}, // $NON-NLS-1$
         { SHARED_SECRET, "Shared secret"}, // $NON-NLS-1$
         { SPLAT, "*"}, //$NON-NLS-1$
         { START_DATE, "Start date"}, // $NON-NLS-1$
         { STARTS_WITH_CHARS, "Starts with characters"}, // $NON-NLS-1$  
         { STATUS, "Status"}, // $NON-NLS-1$
         { SUBMIT, "Submit"}, // $NON-NLS-1$
         { SUCCESS, "Success"}, // $NON-NLS-1$
         { SUCCESS_TASKS, "Related tasks:"}, //$NON-NLS-1$
         { SUCCESS_GROUP_CREATE, "You have successfully created group <b>{0}</b>."}, //$NON-NLS-1$
         { SUCCESS_GROUP_CHANGE, "The changes to group <b>{0}</b> were saved successfully."}, //$NON-NLS-1$
         { SUPERVISOR, "Manager"}, // $NON-NLS-1$
         { SUSPEND_SELECTED, "Suspend"}, // $NON-NLS-1$
         { SUSPEND, "Suspend"}, // $NON-NLS-1$
         { SVC_NAME, "Service Name"}, // $NON-NLS-1$
         { SVC_TYPE, "Service Type"}, // $NON-NLS-1$
         { TELEPHONE_NUMBER, "Telephone Number"}, // $NON-NLS-1$
         { TEMPLATE_VALUE, "Template value"}, //$NON-NLS-1$
         { TEST_CONNECTION, "Test connection"}, // $NON-NLS-1$
         { TRUE, "True"}, // $NON-NLS-1$
         { PERSON_NAME, "User name"}, // $NON-NLS-1$
         { UNCHECKED, "Unchecked"}, // $NON-NLS-1$
         { UPLOAD_FILE, "Upload file"}, // $NON-NLS-1$
         { UPPER_CASE, "Upper case"}, // $NON-NLS-1$
         { USER, "User name"}, // $NON-NLS-1$
         { USER_DEFINED, "User defined"}, // $NON-NLS-1$
         { USER_ID, "User ID"}, // $NON-NLS-1$
         { VALUE, "Value"}, // $NON-NLS-1$
         { VERSION, "Version 4.6"}, // $NON-NLS-1$
         { VIEW_ACTIVITY_STATUS, "View activity status"}, // $NON-NLS-1$
         { VIEW_SELECTED_RULES, "View selected rules"}, // $NON-NLS-1$
         { VIEW_STRENGTH_RULES, "View password strength rules"}, // $NON-NLS-1$
         { VIEW_REQUEST_STATUS, "View the status of your request"}, // $NON-NLS-1$
         { YEAR, "Year"}, // $NON-NLS-1$
         { YES, "Yes"}, //$NON-NLS-1$
         { CANCEL_REQUEST, "Cancel request"}, //$NON-NLS-1$
         { CANCEL_REQUESTS, "Cancel requests"}, //$NON-NLS-1$
         { DO_NOT_CANCEL_REQUESTS, "Do not cancel requests"}, //$NON-NLS-1$
         { REQUESTOR, "Requestor"}, //$NON-NLS-1$
         { REQUESTS_FOUND_FOR, "<b>{0}</b> requests were submitted between <b>{1}</b> and <b>{2}</b>."}, //$NON-NLS-1$
         { FAILED, "Failed"}, //$NON-NLS-1$
         { PENDING, "Pending"}, //$NON-NLS-1$
         { REQUESTED_CHANGES, "Requested changes"}, //$NON-NLS-1$
         { APPROVED, "Approved"}, //$NON-NLS-1$
         { REJECTED, "Rejected"}, //$NON-NLS-1$
         { SUBMITTED, "Submitted"}, //$NON-NLS-1$
         { TERMINATED, "Terminated"},  //$NON-NLS-1$
         { TIMEDOUT, "Timed Out"},  //$NON-NLS-1$
         { PARTICIPANT_RESOLUTION_FAILED, "Participant resolution failed"},  //$NON-NLS-1$
         { ESCALATED, "Escalated"},  //$NON-NLS-1$
         { UNKNOWN_RESULT, "Unknown result"},  //$NON-NLS-1$
         { SKIPPED, "Skipped"},  //$NON-NLS-1$
         { ACTIVITY_NAME, "Activity name"},  //$NON-NLS-1$
         { MULTIPLE_OWNERS, "Multiple owners"},  //$NON-NLS-1$
         { MULTIPLE_RECIPIENTS, "Multiple recipients"},  //$NON-NLS-1$
         { MULTIPLE_SERVICES, "Multiple services"},  //$NON-NLS-1$
         { SYSTEM, "System"},  //$NON-NLS-1$
         { ACTIVITY_STATUS, "Activity status"},  //$NON-NLS-1$
         { OWNER_COMMENTS, "Owner's comments"},  //$NON-NLS-1$
         { COMPLETED, "Completed"},  //$NON-NLS-1$
         { RF_RESULTS_ALL_MY, "<b>{0}</b> requests were submitted between <b>{1}</b> and <b>{2}</b>."}, //$NON-NLS-1$
         { RF_RESULTS_ALL_OTHERS, "<b>{0}</b> requests were submitted by <b>{1}</b> between <b>{2}</b> and <b>{3}</b>."},  //$NON-NLS-1$
         { RF_RESULTS_ALL_BY_SERVICE, "<b>{0}</b> requests were submitted on service <b>{1}</b> between <b>{2}</b> and <b>{3}</b>."},  //$NON-NLS-1$
         { RF_RESULTS_PENDING_MY, "<b>{0}</b> requests are currently pending."},  //$NON-NLS-1$
         { RF_RESULTS_PENDING_OTHERS, "<b>{0}</b> requests are currently pending for <b>{1}</b>."},  //$NON-NLS-1$
         { START_VALUE, "Start value"},  //$NON-NLS-1$
         { END_VALUE, "End value"},  //$NON-NLS-1$
         { ORIGINAL_VALUE, "Original value"},  //$NON-NLS-1$
         { SUBMITTED_VALUE, "Submitted value"},  //$NON-NLS-1$
         { REQUESTED_VALUE, "Requested value"},  //$NON-NLS-1$
         { NO_CHANGES, "no changes"},  //$NON-NLS-1$
         { CANCELLED, "Cancelled"},      //$NON-NLS-1$
         { SUSPEND_SELECTED, "Suspend selected"}, // $NON-NLS-1$
         { PERSON_ACTION_INCLUDE_ACCOUNTS, "Include accounts when suspending, restoring, or deleting users"}, //$NON-NLS-1$
         { DELETE_ALL_ACCOUNTS, "Delete all accounts"}, //$NON-NLS-1$
         { LOGINHOURS_SUNDAY, "Sun"},  //$NON-NLS-1$
         { LOGINHOURS_MONDAY, "Mon"},  //$NON-NLS-1$
         { LOGINHOURS_TUESDAY, "Tue"},  //$NON-NLS-1$
         { LOGINHOURS_WEDNESDAY, "Wed"},  //$NON-NLS-1$
         { LOGINHOURS_THURSDAY, "Thu"},  //$NON-NLS-1$
         { LOGINHOURS_FRIDAY, "Fri"},  //$NON-NLS-1$
         { LOGINHOURS_SATURDAY, "Sat"},  //$NON-NLS-1$
         { UMASK_USER, "User"},  //$NON-NLS-1$
         { UMASK_GROUP, "Group"},  //$NON-NLS-1$
         { UMASK_OTHER, "Other"},  //$NON-NLS-1$
         { UMASK_ACCESS_TYPE, "Access type"},  //$NON-NLS-1$
         { UMASK_READ, "Read"},  //$NON-NLS-1$
         { UMASK_WRITE, "Write"},  //$NON-NLS-1$
         { UMASK_EXECUTE, "Execute"},  //$NON-NLS-1$
         { DATE_NEVER, "Never"},  //$NON-NLS-1$
         { DATE_CALENDAR, "Date"},  //$NON-NLS-1$
         { DATE_TIME, "Time"},  //$NON-NLS-1$
         { RACF_GROUP_NAME, "Connect Group Name"},  //$NON-NLS-1$
         { SPECIAL, "Special"},  //$NON-NLS-1$
         { OPERATIONS, "Operations"},  //$NON-NLS-1$
         { AUDITOR, "Auditor"},  //$NON-NLS-1$
         { REVOKE, "Revoke"},  //$NON-NLS-1$
         { RACF_OWNER, "Owner"},  //$NON-NLS-1$
         { AUTHORITY, "Authority"},  //$NON-NLS-1$
         { ATTRIBUTES, "Attributes"},  //$NON-NLS-1$
         { CONNECT_CREATION_DATE, "Connect Creation Date"},  //$NON-NLS-1$
         { REVOKE_DATE, "Revoke Date"},  //$NON-NLS-1$
         { RESUME_DATE, "Resume Date"},  //$NON-NLS-1$
         { LAST_LOGON_DATE_AND_TIME, "Last Logon Date and Time"},  //$NON-NLS-1$
         { INIT_COUNT, "Init Count"},  //$NON-NLS-1$
         { ADSP, "ADSP",},  //$NON-NLS-1$
         { GRPACC, "GRPACC"},  //$NON-NLS-1$
         { UACC, "UACC"},  //$NON-NLS-1$
         { USE_DEFAULT, "Use default"},  //$NON-NLS-1$
         { DETAILS, "Details ..."},  //$NON-NLS-1$
         { DELETED_PERSON, "Deleted user"},  //$NON-NLS-1$
         { DELETED_GROUP, "Deleted group"},  //$NON-NLS-1$
         { COPY_OF, "Copy of {0}"},  //$NON-NLS-1$
         { CHANGE_GLOBAL, "Change global..."}, //$NON-NLS-1$ 
         { WF_GLOBAL_APPROVAL, "Work with global approval process"}, //$NON-NLS-1$ 
         { WF_SERVICE_APPROVAL, "Manage the approval process for a specific service instance"}, //$NON-NLS-1$ 
         { WF_WORK_APPR_BUTTON, "Work with approvals"}, //$NON-NLS-1$ 
        { REC_POL_SEARCH_INFO, "Search information"},
        { REC_POL_RECERT_POLICY, "Recertification policy"},
        { REC_POL_SERVICE, "Service"},
        { REC_POL_NAME, "Recertification policy name"},
        { REC_POL_DESCRIPTION, "Recertification policy description"},
        { REC_POL_SERVICES, "Services"},
        { REC_POL_CREATE, "Create..."},
        { REC_POL_CHANGE, "Change"},
        { REC_POL_DELETE, "Delete"},
        { REC_POL_CHANGE_GLOBAL, "Change global policy"},
        { REC_POL_REC_PERIOD, "Recertification period (days)"},
        { REC_POL_ACTION, "Action when recertification is declined"},
        { REC_POL_ACTION_SUSPEND, "Suspend"},
        { REC_POL_ACTION_DELETE, "Delete"},
        { REC_POL_RESP_TIMEOUT, "Participant response timeout (days)"},
        { WORKFLOW,"Workflow"},
         { WF_CREATE_BUTTON,"Create..."},
         { WF_CHANGE_BUTTON,"Change"},
         { WF_DELETE_BUTTON,"Delete"},
         { WF_CHANGE_GLOBAL_BUTTON,"Change global workflow"},
         { WF_NAME_LABEL,"Workflow name"},
         { WF_SERVICE_LABEL,"Service"},
         { WF_SEARCH_INFO,"Search information"},
         { ACTIVITIES,"Activities"},
         { APP_SERVICE_TYPE,"Applicable service types"},
         { WF_SERVICETYPE_ANY,"Any"},
         { WFB_SERVICE_ADD,"Add to workflow"},
         { WF_ACTIVITY_TYPE_COLUMN, "Activity type"},
         { WF_ORDER_COLUMN, "Order"},
         { WF_PARTICIPANT_COLUMN,"Participant"},
         { WF_ESCALATION_COLUMN,"Escalation time (days)"},
         { WF_APPROVAL_ACT,"Create an approval activity"},
         { WF_RFI_ACT,"Create a request for information activity"},
         { WF_MAIL_ACT,"Create a mail activity"},
         { WFB_GO,"Go"},
         { WFB_MV_UP,"Move up"},
         { WFB_MV_DOWN,"Move down"},
         { WFL_APPROVER_TYPE,"Approver type"},
         { WFL_APPROVER_USER,"User"},
         { WFL_APPROVER_GROUP,"Group"},
         { WFL_APPROVER_SUPERVISOR,"Manager"},
         { WFL_APPROVER_SERVICE_OWNER,"Service owner"},
         { WFL_APPROVER_ADMIN,"Administrator"},
         { WFL_NONE,"None"},
         { WFL_USER_ID,"User ID"},
         { WFL_GROUP_ID,"Group name"},
         { WFL_ESCALATION_TYPE,"Escalation participant type"},
         { WFL_APPROVAL_ACTIVITY_NAME,"Approval activity name"},
         { WF_ACTIVITY_NAME_COLUMN,"Activity name"},
         { WFB_CLEAR, "Clear"},
         { WFL_PARTICIPANT_TYPE, "Participant type"},
         { WFL_RFI_ACTIVITY_NAME, "RFI Activity name"},
         { WF_FIELDS_TO_PROVIDE, "Fields to provide"},
         { WFL_WO_ACTIVITY_NAME, "Mail activity name"},
         { WFL_WO_TEMPLATE_SUB, "Subject"},
         { WFL_WO_TEMPLATE_NAME, "Template name"},
         { WFL_WO_RECIPIENT, "Recipient type"},
         { WFB_WO_MAIL_CREATE_LIKE, "Create like..."},
         { WFL_WO_TEMPLATE_TEXT, "Text body"},
         { xName,"Default Express template"},
         { WFL_NEW_TEMPLATE,"this new template."},
         { WF_PT_USER_DATA_CHANGE,"User data change"},
         { WF_PT_USER_ROLE_CHANGE, "User role change"},
         { WF_PT_USER_BU_CHANGE,"User BU change"},
         { WF_PT_SUSPEND_USER,"Suspend user"},
         { WF_PT_RESTORE_USER,"Restore user"},
         { WF_PT_DELETE_USER,"Delete user"},
         { WF_PT_NEW_USER,"New user"},
         { WF_PT_ACCOUNT_ADD,"Account add"},
         { WF_PT_ACCOUNT_CHANGE,"Account change"},
         { WF_PT_ACCOUNT_PASSWORD_CHANGE,"Account password change"},
         { WF_PT_SUSPEND_MULTIPLE_ACCOUNTS,"Suspend multiple accounts"},
         { WF_PT_RESTORE_MULTIPLE_ACCOUNTS,"Restore multiple accounts"},
         { WF_PT_DELETE__MULTIPLE_ACCOUNTS,"Delete  multiple accounts"},
         { WF_PT_CHANGE_PASSWORD_FOR_MULTIPLE_ACCOUNTS,"Change password for multiple accounts"},
         { WF_PT_SUSPEND_ACCOUNT,"Suspend Account"},
         { WF_PT_RESTORE_ACCOUNT,"Restore Account"},
         { WF_PT_DELETE_ACCOUNT,"Delete Account"},
         { WF_PT_SUSPEND_ORGANIZATION,"Suspend Organization"},
         { WF_PT_RESTORE_ORGANIZATION,"Restore Organization"},
         { WF_PT_DELETE_ORGANIZATION,"Delete Organization"},
         { WF_PT_SUSPEND_BUSINESS_UNIT,"Suspend Business Unit"},
         { WF_PT_RESTORE_BUSINESS_UNIT,"Restore Business Unit"},
         { WF_PT_DELETE_BUSINESS_UNIT,"Delete Business Unit"},
         { WF_PT_ADD_PROVISIONING_POLICY,"Add Provisioning Policy"},
         { WF_PT_MODIFY_PROVISIONING_POLICY,"Modify Provisioning Policy"},
         { WF_PT_DELETE_PROVISIONING_POLICY,"Delete Provisioning Policy"},
         { WF_PT_AUTHORIZE_PROVISION,"Authorize Provision"},
         { WF_PT_POLICY_ENFORCEMENT_ACTION_CHANGED, "Policy enforcement action changed" },
         { WF_PT_ENFORCE_POLICY_FOR_USER,"Enforce Policy for User" },
         { WF_PT_ENFORCE_POLICY_FOR_USER,"Enforce Policy for User" },
         { WF_PT_ENFORCE_POLICY_FOR_ACCOUNTS,"Enforce Policy for Accounts" },
         { WF_PT_RECONCILIATION,"Reconciliation" }, 
         { WF_PT_SUSPEND_USERS,"Suspend Users" }, 
         { WF_PT_RESTORE_USERS,"Restore Users" }, 
         { WF_PT_DELETE_USERS,"Delete Users" },
         { WF_PT_ADD_DYNAMIC_ROLE,"Add Dynamic Role" },
         { WF_PT_MODIFY_DYNAMIC_ROLE,"Modify Dynamic Role" },
         { WF_PT_REMOVE_DYNAMIC_ROLE,"Remove Dynamic Role" },
         { WF_PT_ADD_SERVICE_SELECTION_POLICY,"Add Service Selection Policy" },
         { WF_PT_MODIFY_SERVICE_SELECTION_POLICY,"Modify Service Selection Policy" },
         { WF_PT_DELETE_SERVICE_SELECTION_POLICY,"Delete Service Selection Policy" },
         { WF_PT_PROVISION_ORDERED_ACCOUNTS,"Provision Ordered Accounts" },
         { WF_PT_SELF_REGISTRATION,"Self Registration" },
         { WF_PT_ENTITLEMENT_PROCESS,"Entitlement Process" },
         { WF_PT_CUSTOM_OPERATION,"Custom Operation" },
         { WF_PT_RECERTIFICATION_OPERATION,"Recertification" },
         { WF_PT_ACCOUNT_ADD_OPERATION,"Account Add Operation" },
         { WF_PT_ACCOUNT_CHANGE_OPERATION,"Account Change Operation" },
         { WF_PT_LIFECYCLE_RULE,"Lifecycle Rule" },
         { WF_PT_IMPORT_POLICY_ENFORCEMENT,"Import Policy Enforcement" },
         { WF_PT_DEPROVISION_ORDERED_ACCOUNTS,"De-Provision Ordered Accounts" },
         { WF_PT_ORDERED_RESTORE_ACCOUNTS,"Ordered Restore Accounts" },
         { WF_PT_ORDERED_SUSPEND_ACCOUNTS,"Ordered Suspend Accounts" }, 
         { WF_PT_ASSIGN_ACCOUNT,"Assign Account" }, 
         { WF_PT_MULTI_ACCOUNT_ADOPT, "Multi Account Adopt" }, 
         { WF_PT_ALL, "All" },
        { PARTICIPANT_NOTICES, "Participant Notices" },
        { CONFIRMATION_NOTICES, "Confirmation Notices" },
        { RECIPIENT, "Recipient" },
        { PARTICIPANT_ACCOUNT_OWNER, "Account Owner" },
        { IDENTITY_POLICY_CREATE, "Create..." },
        { IDENTITY_POLICY_CHANGE, "Change" },
        { IDENTITY_POLICY_DELETE, "Delete" },
        { IDENTITY_POLICY_CHANGE_GLOBAL, "Change global rule" },
        { IDENTITY_POLICY_IDENTITY_POLICY, "Identity policy" },
        { IDENTITY_POLICY_SERVICE, "Service" },
        { IDENTITY_POLICY_NAME, "Identity policy name" },
        { IDENTITY_POLICY_DESCRIPTION, "Identity policy description" },
        { IDENTITY_POLICY_SERVICES, "Services" },
        { IDENTITY_POLICY_SEARCH_INFO, "Search information" },
        { IDENTITY_POLICY_DETAIL_FIRST_ATTR, "First attribute" },
        { IDENTITY_POLICY_DETAIL_SECOND_ATTR, "Second attribute" },
        { IDENTITY_POLICY_DETAIL_CHAR_LIMIT, "Character limit" },
        { IDENTITY_POLICY_DETAIL_APPLY_CASE, "Apply case" },
        { IDENTITY_POLICY_DETAIL_EXISTING_CASE, "Existing case" },
        { IDENTITY_POLICY_DETAIL_UPPER_CASE, "Upper case" },
        { IDENTITY_POLICY_DETAIL_LOWER_CASE, "Lower case" },
        { ADOPT_RULE_CREATE, "Create..." },
        { ADOPT_RULE_CHANGE, "Change" },
        { ADOPT_RULE_DELETE, "Delete" },
        { ADOPT_RULE_CHANGE_GLOBAL, "Change global rule" },
        { ADOPT_RULE_ADOPT_RULE, "Adoption rule" },
        { ADOPT_RULE_SERVICE, "Service" },
        { ADOPT_RULE_NAME, "Adoption rule name" },
        { ADOPT_RULE_DESCRIPTION, "Adoption rule description" },
        { ADOPT_RULE_SERVICES, "Services" },
        { ADOPT_RULE_SEARCH_INFO, "Search information" },
        { ADOPT_RULE_DETAIL_ACCT_ATTR, "Account attribute" },
        { ADOPT_RULE_DETAIL_PERSON_ATTR, "User attribute" },
        { ADOPT_RULE_DETAIL_APPLY_CASE, "Apply case" },
        { ADOPT_RULE_DETAIL_EXISTING_CASE, "Existing case" },
        { ADOPT_RULE_DETAIL_LOWER_CASE, "Lower case" },
        { MANUAL_SERVICE_CHANGE_WORK_ORDER, "Request to change a {0} account" },
        { MANUAL_SERVICE_CHANGE_PASSWORD_WORK_ORDER, "Request to change the password of a {0} account" },
        { MANUAL_SERVICE_CREATE_WORK_ORDER, "Request to create a new {0} account" },
        { MANUAL_SERVICE_DELETE_WORK_ORDER, "Request to delete a {0} account" },
        { MANUAL_SERVICE_RESTORE_WORK_ORDER, "Request to restore a {0} account" },
        { MANUAL_SERVICE_SUSPEND_WORK_ORDER, "Request to suspend a {0} account" },
        { SCHEDULED_IMMEDIATELY, "Immediately" },
        { SCHEDULED_NEVER, "Never" },
        { GROUP_DELETE, "Delete a group" },
        { GROUP_DESC, "Description" },
        { GROUP_INFO, "Group name or description" },
        { GROUP_NAME, "Name" },
        { GROUP_NOTEBOOK_MEMBERS, "Members" },
        { GROUP_VIEW, "Category" },
        { GROUP_GENERAL, "General information" },
        { GROUP_MEMBERS, "Group membership" },
        { GROUP_DELETE_SUCCESS, "You successfully deleted the following groups:"},
        { GROUP_DELETE_NONUSERGROUP_SUCCESS, "The users that were members of the deleted group may also need to be removed from another group of the same category.  You successfully deleted the following groups:"},
        { GROUP_DELETE_SUCCESS_BIG, "You successfully deleted <b>{0}</b> groups."},
        { GROUP_DELETE_NONUSERGROUP_SUCCESS_BIG, "You successfully deleted <b>{0}</b> groups.  The users that were members of some groups may also need to be removed from another group of the same category." },
        
        { GROUP_MEMBERS_ACCOUNT_SEPARATOR, ", " },
        { GROUP_ADD_MEMBERS, "Add Members..."},
        { GROUP_VIEW_MEMBERS, "View Membership..."}, 
        { PROTECTION_CATEGORY, "Protection category" },
        { OBJECT_CLASS, "Object Class" },
        { SELECT_A_CATEGORY, "Select a category" },
        { ACI_FILTER_CRITERIA, "Access control item search criteria:" },
        { ALL_CLASSES, "All Classes" },
        { PRINCIPAL_ALL, "All users in the system" },
        { PRINCIPAL_SELF, "The profile owner" },
        { PRINCIPAL_SUPERVISOR, "The manager of the profile owner" },
        { PRINCIPAL_SERVICE_OWNER, "The owner of the service that the account resides on" },
        { PRINCIPAL_OWN_ACCOUNTS, "The account owner" },
        { PRINCIPAL_SUBORDINATE_ACCOUNTS, "The manager of the account owner" },
        { PRINCIPAL_ALL_ACCOUNTS, "All Accounts" },
        { ACI_MEMBERSHIP_GROUPS, "Users who are members of these groups" },
        { PRINCIPAL_SELECTION, "membership choice" }, 
        { ITEMS, "{0} items" },
        { LOCK_SELECTED, "Lock" },
        { UNLOCK_SELECTED, "Unlock" },
        { FORWARD_SELECTED, "Assign"},
        { TODO_LIST_ITEMS, "You have <b>{0}</b> activities in your to-do list." },
        { ITEM, "Activity" },
        { REQUEST_FOR, "Requested for" },
        { SUBJECT, "Subject"},
        { COMMENTS, "Comments"},
        { STATE, "State"},
        { APPROVE, "Approve" },
        { REJECT, "Reject" },
        { REQUEST_TYPE, "Request type"},
        { REQUEST_ACCOUNT, "Request Account" },
        { SUBMISSION_DATE, "Submission date" },
        { REQUESTED_FOR, "Requested for" },
        { MULTIPLE, "Multiple" },
        { REQUESTED_BY, "Requested by" },
        { INSTRUCTIONS, "Instructions" },
        { SUCCESSFUL, "Successful"},
        { WARNING, "Warning"},
        { FAILURE, "Failure"},
        { RFI_PROVIDE_INFO, "Provide Information"},
        { STOP_DELEGATING, "Stop Delegating"},
        { DELEGATE_CURRENT, "Currently delegating activities to <b>{0}</b> from <b>{1}</b> to <b>{2}</b>. " +
            "<P>Any changes that you make will override this delegation." },
        { CURRENT_DELEGATE_MISSING, "Delegate is not found.  A server error might have occurred or the person " +
            "might have been deleted. If the delegate was deleted, you must stop the delegation of your activities." },
        { ERROR_ACTIVITIES_NOT_FOUND, "The following activities could not be completed because they might have " +
            "completed, aborted, escalated or timed out:  " },
        { APPROVALS_AND_REJECTIONS, "Approvals and Rejections"}, 
        { APPROVALS_AND_REJECTIONS_DESCRIPTION, " : A report that lists the requests that were approved or rejected.  Allows filtering by approver, service, and other fields."}, 
        { ACCOUNT_REQUESTS, "Account Requests" },
        { ACCOUNT_REQUESTS_DESCRIPTION, " : A report that summarizes the types of account requests.  Allows filtering by account operation, service, and other fields."}, 
        { ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL, "Account Requests by an Individual"}, 
        { ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION, " : A report that lists the requests made by a specific user.  Allows for filtering by the user who made the request in addition to other fields."},
        { PENDING_APPROVALS, "Pending Approvals" },
        { PENDING_APPROVALS_DESCRIPTION, " : A report that lists the requests submitted but not yet approved." },
        { INDIVIDUAL_ACCOUNTS, "Individual Accounts" },  
        { INDIVIDUAL_ACCOUNTS_DESCRIPTION, " : A report that lists the accounts and their owners.  Allows filtering by user."},
        { SUSPENDED_INDIVIDUALS, "Suspended Individuals"},  
        { SUSPENDED_INDIVIDUALS_DESCRIPTION, " : Allows filtering by date." },
        { DORMANT_ACCOUNTS, "Dormant Accounts" },
        { DORMANT_ACCOUNTS_DESCRIPTION, " : A report that lists the accounts that have not been used recently.  Allows filtering by service and time dormant." },
        { ACCOUNTS_ON_A_SERVICE, "Accounts on a service"},  
        { ACCOUNTS_ON_A_SERVICE_DESCRIPTION, " : A report that lists the accounts on a particular service."},
        { SERVICES_DESCRIPTION, " : A report that lists the services currently defined on the system.  Allows filtering by service type and owner." }, 
        { LAST_RECONCILIATION, "Last reconciliation"}, 
        { LAST_RECONCILIATION_DESCRIPTION, " : A report that shows the activities that happened during "
            + "the last completed reconciliation of a service, regardless of when the report data was synchronized. "
            + " Remote services provide reconciliation statistics during a reconciliation.  This report will contain data from the last "
            + "service reconciliation.  Data synchronization is not a report prerequisite."}, 

        //Reporting
        { REPORTS_ANY, "Any" }, 
        { PDF, "PDF" }, 
        { CSV, "CSV" }, 
        { REPORT_FORMAT, "Format" }, 
        { REPORT_GENERATION_PENDING, "The <b>{0}</b> report is being generated." }, 
        { REPORT_GENERATION_COMPLETED, 
            "The <b>{0}</b> report has been generated.  The browser is being forwarded to download the CSV/PDF report." }, 
        { REPORT_GENERATION_ERROR, 
            "An error occurred while generating the <b>{0}</b> report. {1} Check the log for more details. <br><br>Possible reasons and resolutions:<br><ul><li>A workflow activity or a data synchronization is under progress in your express server and database tables are being updated. Try generating this report later.<li>Your PDF Report contains more records than the default 5000. Consider changing enrole.ui.report.maxRecordsInReport property in the ui.properties file or generating the report in CSV format.<li>An out of memory exception has occurred. Increase the JVM maximum heap size value using the WebSphere Administrative Console. Set it to at least 1024 MB.</ul>" },
        { PERFORM_REPORT_DATA_SYNCH_NOW, "Perform report data synchronization now." }, 
        { SCHEDULE_REPORT_DATA_SYNCH, "Schedule report data synchronization" }, 
        // Settings
        { PASSWORD_SETTINGS, "Password settings" }, 
        { IDENTITY_MANAGER_LOGIN_ACCOUNT_SETTINGS, "Identity Manager login account settings" }, 
        { MISCELLANEOUS_SETTINGS, "Miscellaneous settings" }, 
        { CHALLENGE_RESPONSE_ENABLED, "Challenge-response authentication is now enabled" },  
        { CHALLENGE_RESPONSE_DISABLED, "Challenge-response authentication is now disabled" }, 
        { ENABLE_PASSWORD_EDITING, "Enable password editing" }, 
        { SHOW_GENERATED_PASSWORD, "Hide generated passwords for others" }, 
        { PASS_SYNC, "Enable password synchronization" }, 
        { REPORT_SYNC, "Report synchronization is now enabled" }, 
        { PASS_RETRIEVAL_EXP, "Password retrieval expiration period in hours" }, 
        { IDENTITY_ACCT_EXP, "Identity account expiration period in days" }, 
        { MAX_LOGIN_ATTEMPTS, "Maximum number of incorrect login attempts" }, 
        { SYSTEM_PROP_CHANGES, "The following updates where made to the system properties:" }, 
        { PASS_EDIT_ENABLED, "Password editing is now enabled" }, 
        { PASS_EDIT_DISABLED, "Password editing is now disabled" }, 
        { PASS_SYNC_ENABLED, "Password synchronization is now enabled" }, 
        { PASS_SYNC_DISABLED, "Password synchronization is now disabled" }, 
        { REPORT_SYNC_ENABLED, "Report synchronization is now enabled" }, 
        { REPORT_SYNC_DISABLED, "Report synchronization is now disabled" }, 
        { SHOW_GEN_PASS_ENABLED, "Hiding of generated passwords is now disabled" }, 
        { SHOW_GEN_PASS_DISABLED, "Hiding of generated passwords is now enabled" }, 
        { PASS_RETRIEVAL_EXP_SET, "The password retrieval expiration period is now set to <b>{0}</b> Hours" }, 
        { IDENTITY_ACCT_EXP_SET, "The identity account expiration period is now set to <b>{0}</b> Days" }, 
        { MAX_LOGIN_ATTEMPTS_SET, "The maximum number of incorrect login attempts is now set to <b>{0}</b>" }, 

        // Service Import
        {IMPORT, "Import..."},  
        { CONTINUE, "Continue" },
        { SERVICE_DEF_FILE, "Service Definition File" }, 
        { SERVICE_TYPE_NAME, "Service Type Name" }, 
        {SERVICE_TYPE_AND_INSTANCES, "{0} - {1} service(s)"},
        {SERVICE_TYPE_COULD_NOT_BE_FOUND, " {0} is already deleted"},
        { SERVICE_PROVIDER, "Service Provider" }, 
        {SRVPROVIDER_CLASS, "Fully qualified name of the Java class implementing the "+ 
        "com.ibm.itim.remoteservices.provider.ServiceProviderFactory interface"}, 
        {DIADAPTER, "Directory Integrator Adapter"},
        {DSMLV2, "DSMLv2"},
        {MANUAL, "Manual"},
        {JAVACLASS, "Custom Java class"},
        { SERVICE_TYPE_LDAPCLASS, "LDAP class" }, 
        { SERVICE_TYPE_SUPERCLASS, "Super class" }, 
        {GET_ATTRIBUTES, "Get Attributes"},
        {ATTRIBUTE_NAME, "Attribute name"},
        {REQUIRED, "Required"},
        {MULTI_VALUED, "Multi-Valued"},
        {SYNTAX, "Syntax"},
        {OBJECT_CLASS_NAME, "Object class name"},
 
        { BINARY, "Binary" },
        { BIT_STRING, "Bit string" },
        { BOOLEAN, "Boolean" },
        { CERTIFICATE, "Certificate" },
        { DN, "DN" },
        { DIRECTORY_STRING, "Directory string" },
        { FAX, "Fax" },
        { GENERALIZED_TIME, "Generalized time" },
        { IA5_STRING, "Case sensitive string" },
        { INTEGER, "Integer" },
        { NUMERIC_STRING, "Numeric string" },
        { OID, "OID" }, 
        { POSTAL_ADDRESS, "Postal address" },
        { PHONE_NUMBER, "Phone number" },
        { UTC_TIME, "UTC time" },

        { INHERITED, "Inherited" },
        { DV_USER_VIEWS, "User views" },
        { DV_SUPERVISOR_VIEWS, "Manager views" },
        { DV_HELPDESK_VIEWS, "Help desk assistant views" },
        { DV_SERVICEOWNER_VIEWS, "Service owner views" },
        { DV_OWN_ACCOUNTS, "Own accounts and information" },
        { DV_REQUESTS, "Request management" },
        { DV_PEOPLE, "Users" },
        { DV_SUBORDINATES, "Team accounts and information" },
        { DV_APPLICATION_USERS, "Application users" },
        { UNSPECIFIED, "Unspecified"},
        { PRIMARY_EMAIL, "Primary email"},
        
        { EMAIL_TYPE,"E-mail Type" },
 
        {EMAIL_ADDRESS,"E-mail Address" },
        
        {PT_BLACKBERRY, "Blackberry"},
        {PT_BUSINESS, "Business"},
        {PT_HOME, "Home"},
        {PT_WORK, "Work"},
        {PT_OTHER, "Other"},
        {SAP_DEFAULT,"SAP Default"},
        
        {DAML,"DAML"},
        {LDAP,"LDAP"},
        
        {SYSTEM_ALIAS, "System Alias"},
        {USER_NAME, "User Name"},
   };   

    /**
     * Returns the table of strings.
     * 
     * @return An array of the resource keys and contents.
     */
    protected Object[][] getContents()
    {
        // The method returns the shared contents array itself. ListResourceBundle reads it on the
        // first lookup and puts each row's key and value into its own map, with a later row
        // replacing an earlier one that has the same key. A row whose key or value is null makes
        // that load throw NullPointerException.
        return contents;
    }
}
