/*
 * Supplies the English text for console success, warning and information messages as a
 * ListResourceBundle. Each public constant is a lookup key, and the private contents table pairs
 * each key with its message. ResourceBundle.getBundle selects this class for English locales by
 * its _en suffix, then calls getContents and answers getString(key) from those pairs. Messages
 * carry numbered placeholders such as {0}, which callers fill in, and inline HTML such as <b> and
 * <br>. Several key values differ from their field names, so lookups must pass the constants
 * rather than literal strings.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * The US English message resource bundle for the consoleUI operation success
 * messages.
 */

public class UISuccessResources_en extends ListResourceBundle {

    /**
     * This string is a private constant and is not one of the key/value pairs in contents, so no
     * bundle lookup ever returns it. The concatenated literals fold into one compile-time string.
     */
    private final static String copyright = "Sample Vendor Confidential - " + "OCO Source Materials " + "(C) COPYRIGHT Sample Vendor "
            + "2006 "
            + "The source code for this program is not published or otherwise " + "divested of its trade "
            + "secrets, irrespective of what has been " + "deposited with the U.S. Copyright Office.";

    // Plural forms naming convention.
    // _ITEMS suffix defines a phrase where a list of the items are displayed.
    // _NUMBER suffix defines a phrase where only the number of items are
    // displayed.

    public static final String APPLY_PASSWORD_POLICY_SUCCESS = "APPLY_PASSWORD_POLICY_SUCCESS";

    /**
     * The key value is APPLY_MANUAL_SERVICE_SUCCES, which is not the field name, so lookups must
     * use this constant. In the message, {0} follows the sentence with no markup, so the caller
     * supplies any trailing text in full; an empty argument leaves the text ending in a space.
     */
    public static final String APPLY_MANUAL_SERVICE_SUCCESS = "APPLY_MANUAL_SERVICE_SUCCES";

    /**
     * Takes three arguments in order: {0} the account, {1} the service and {2} the new owner. For
     * example, ("acct1", "LDAP", "owner1") gives "...assign the acct1 account on service LDAP to
     * owner1.", with each value in bold.
     */
    public static final String ASSIGN_ACCOUNT = "ASSIGN_ACCOUNT";

    /**
     * {0} is the account and {1} the service. Unlike ASSIGN_ACCOUNT, this text reports a finished
     * change rather than a submitted request.
     */
    public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";

    /**
     * The message is two concatenated literals that join at the space after "questions.". It ends
     * with an unbolded {0} for text the caller appends.
     */
    public static final String QUESTIONS_DEFINED = "QUESTIONS_DEFINED";

    /**
     * Arguments appear out of order: {1} is the account, {0} its owner and {2} the service. With
     * ("owner1", "acct1", "LDAP") the text reads "change the acct1 account for owner1 on the LDAP
     * service.".
     */
    public static final String CHANGE_ACCOUNT_BY_SERVICE = "CHANGE_ACCOUNT_BY_SERVICE";

    /**
     * Has the same text and argument order as CHANGE_ACCOUNT_BY_SERVICE. The two entries are
     * separate, so editing one value leaves the other unchanged.
     */
    public static final String CHANGE_ACCOUNT_FOR_OTHER = "CHANGE_ACCOUNT_FOR_OTHER";

    /**
     * Takes only two arguments, because the account belongs to the reader: {0} is the account and
     * {1} the service.
     */
    public static final String CHANGE_ACCOUNT_FOR_SELF = "CHANGE_ACCOUNT_FOR_SELF";

    /**
     * {0} is one preformatted string of account names, placed inside a single bold span. The entry
     * does not join list elements itself.
     */
    public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";

    /**
     * Uses {0} for the person and {1} for the affected accounts. It has no {2}, so no password
     * ever appears in this text.
     */
    public static final String CHANGE_PASSWORD_OTHERS_HIDE = "CHANGE_PASSWORD_OTHERS_HIDE";

    /**
     * Same wording as the _HIDE entry plus a bold {2} that puts the new password in the message.
     * Choosing this key rather than _HIDE decides whether the password is displayed.
     */
    public static final String CHANGE_PASSWORD_OTHERS_SHOW = "CHANGE_PASSWORD_OTHERS_SHOW";

    /**
     * {0} holds the list of account names, following the _ITEMS rule.
     */
    public static final String CHANGE_PASSWORD_EXPIRED_ITEMS = "CHANGE_PASSWORD_EXPIRED_ITEMS";

    /**
     * {0} is a count; for example, 12 yields "...successfully submitted for <b>12</b> accounts.".
     */
    public static final String CHANGE_PASSWORD_EXPIRED_NUMBER = "CHANGE_PASSWORD_EXPIRED_NUMBER";

    /**
     * Fixed text with no placeholders, so any arguments have no place to appear.
     */
    public static final String CHANGE_PASSWORD_POLICY_GLOBAL = "CHANGE_PASSWORD_POLICY_GLOBAL";

    /**
     * {0} is the service and {1} its service type.
     */
    public static final String CHANGE_SERVICE = "CHANGE_SERVICE";

    /**
     * Same shape as CHANGE_SERVICE with an unbolded {2} appended after the sentence for extra
     * text.
     */
    public static final String CHANGE_SERVICE_MANUAL = "CHANGE_SERVICE_MANUAL";

    /**
     * {0} is the service, {1} the service type and {2} unbolded trailing text, matching
     * CHANGE_SERVICE_MANUAL.
     */
    public static final String CREATE_SERVICE = "CREATE_SERVICE";

    /**
     * Has no placeholders. The value is three concatenated literals, and the first two end in a
     * space so the sentences do not run together.
     */
    public static final String FORGOTTEN_PWD_RESET = "FORGOTTEN_PWD_RESET";

    /**
     * {0} names the target whose account defaults were saved.
     */
    public static final String MANAGE_ACCOUNT_DEFAULTS = "MANAGE_ACCOUNT_DEFAULTS";

    /**
     * Fixed text with no placeholders.
     */
    public static final String MANUAL_SERVICE_RECON_SUCCESS = "MANUAL_SERVICE_RECON_SUCCESS";

    /**
     * Takes three bolded arguments in the order they appear in the text. It differs from DELEGATE
     * only in the final period.
     */
    public static final String DELEGATE_TODOS_SUCCESS = "DELEGATE_TODOS_SUCCESS";

    /**
     * In both the _ITEMS and _NUMBER variants, {0} is the service and {1} is the second argument:
     * the account list for _ITEMS and the count for _NUMBER. A caller can switch between the two
     * keys without reordering its arguments.
     */
    public static final String DELETE_ACCOUNT_BY_SERVICE_ITEMS = "DELETE_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * {1} is the count and {0} the service; for example, ("LDAP", 5) gives "...delete <b>5</b>
     * accounts on the service <b>LDAP</b>.".
     */
    public static final String DELETE_ACCOUNT_BY_SERVICE_NUMBER = "DELETE_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * {0} is the person and {1} the list of accounts.
     */
    public static final String DELETE_ACCOUNT_FOR_OTHER_ITEMS = "DELETE_ACCOUNT_FOR_OTHER_ITEMS";

    /**
     * {0} is the person and {1} the count, the same order as the _ITEMS variant.
     */
    public static final String DELETE_ACCOUNT_FOR_OTHER_NUMBER = "DELETE_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * Takes one argument, the account list, because the accounts belong to the reader.
     */
    public static final String DELETE_ACCOUNT_FOR_SELF_ITEMS = "DELETE_ACCOUNT_FOR_SELF_ITEMS";

    /**
     * {0} is the count of the reader's own accounts.
     */
    public static final String DELETE_ACCOUNT_FOR_SELF_NUMBER = "DELETE_ACCOUNT_FOR_SELF_NUMBER";

    /**
     * {0} is the list of deleted password policies.
     */
    public static final String DELETE_PASSWORD_POLICY_ITEMS = "DELETE_PASSWORD_POLICY_ITEMS";

    /**
     * {0} is the number of deleted password policies.
     */
    public static final String DELETE_PASSWORD_POLICY_NUMBER = "DELETE_PASSWORD_POLICY_NUMBER";

    /**
     * {0} is the list of deleted services.
     */
    public static final String DELETE_SERVICE_ITEMS = "DELETE_SERVICE_ITEMS";

    /**
     * {0} is the number of deleted services.
     */
    public static final String DELETE_SERVICE_NUMBER = "DELETE_SERVICE_NUMBER";

    /**
     * {0} describes when the next run occurs and is shown in bold inside the sentence.
     */
    public static final String RECONCILE = "RECONCILE";

    /**
     * {0} is the time of day. The value ends with a trailing space, so text that follows it stays
     * separated.
     */
    public static final String RECONCILE_SCHEDULE_DAILY = "RECONCILE_SCHEDULE_DAILY";

    /**
     * {0} is the day and {1} the time, both inside one bold span. Like the daily entry, the value
     * ends with a trailing space.
     */
    public static final String RECONCILE_SCHEDULE_WEEKLY = "RECONCILE_SCHEDULE_WEEKLY";

    /**
     * {0} is the day number of the month and {1} the time; for example, (15, "02:00") reads "on
     * the day 15 of every month at 02:00".
     */
    public static final String RECONCILE_SCHEDULE_MONTHLY = "RECONCILE_SCHEDULE_MONTHLY";

    /**
     * {0} is the person, {1} the affected accounts and {2} the generated password, all in bold.
     */
    public static final String RESET_PASSWORD_SHOW = "RESET_PASSWORD_SHOW";

    /**
     * Same text as RESET_PASSWORD_SHOW without the {2} password clause, so only {0} and {1}
     * appear.
     */
    public static final String RESET_PASSWORD_HIDE = "RESET_PASSWORD_HIDE";

    /**
     * {0} is appended in bold after the fixed sentence.
     */
    public static final String SET_CHALLENGE_RESPONSE = "SET_CHALLENGE_RESPONSE";

    public static final String SUCCESS_CH_ACCT = "SUCCESS_CH_ACCT";

    /**
     * {0} is the person, {1} the service and {2} unbolded trailing text.
     * REQUEST_ACCOUNT_FOR_OTHER, REQUEST_ACCOUNT_FOR_OTHER_NO_FORM and REQUEST_ACCOUNT_MANAGER use
     * this same text and argument order.
     */
    public static final String REQUEST_ACCOUNT_BY_SERVICE = "REQUEST_ACCOUNT_BY_SERVICE";

    /**
     * {0} is the generated password, shown in bold.
     */
    public static final String REQUEST_ACCOUNT_GEN_PASSWORD = "REQUEST_ACCOUNT_GEN_PASSWORD";

    public static final String REQUEST_ACCOUNT_FOR_OTHER = "REQUEST_ACCOUNT_FOR_OTHER";

    public static final String REQUEST_ACCOUNT_FOR_OTHER_NO_FORM = "REQUEST_ACCOUNT_FOR_OTHER_NO_FORM";

    /**
     * {0} is the account and {1} unbolded trailing text.
     */
    public static final String REQUEST_ACCOUNT_FOR_SELF = "REQUEST_ACCOUNT_FOR_SELF";

    /**
     * Like REQUEST_ACCOUNT_FOR_SELF, except {0} names the service rather than the account.
     */
    public static final String REQUEST_ACCOUNT_FOR_SELF_NO_FORM = "REQUEST_ACCOUNT_FOR_SELF_NO_FORM";

    public static final String REQUEST_ACCOUNT_MANAGER = "REQUEST_ACCOUNT_MANAGER";

    /**
     * Fixed text with no placeholders.
     */
    public static final String SYSTEM_PROPS = "SYSTEM_PROPS";

    /**
     * {0} is the user ID and {1} the service.
     */
    public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT";

    /**
     * {0} is the name of the saved password policy.
     */
    public static final String SAVE_PASSWORD_POLICY = "SAVE_PASSWORD_POLICY";

    /**
     * {0} is the service and {1} the list of accounts.
     */
    public static final String SUSPEND_ACCOUNT_BY_SERVICE_ITEMS = "SUSPEND_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * {1} fills the account slot and {0} the service, the same argument order as the _ITEMS
     * variant.
     */
    public static final String SUSPEND_ACCOUNT_BY_SERVICE_NUMBER = "SUSPEND_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * {0} is the person and {1} the list of accounts.
     */
    public static final String SUSPEND_ACCOUNT_FOR_OTHER_ITEMS = "SUSPEND_ACCOUNT_FOR_OTHER_ITEMS";

    public static final String SUSPEND_ACCOUNT_FOR_OTHER_NUMBER = "SUSPEND_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * {0} is the service, {2} the account list and {1} extra text. {1} follows the closing bold
     * tag with no space between them.
     */
    public static final String RESTORE_ACCOUNT_BY_SERVICE_ITEMS = "RESTORE_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * {2} is the count, so ("LDAP", "", 3) yields "...restore <b>3</b> accounts on the <b>LDAP</b>
     * service. " with a trailing space left by the empty {1}.
     */
    public static final String RESTORE_ACCOUNT_BY_SERVICE_NUMBER = "RESTORE_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * {0} is the person, {2} the account list and {1} text appended directly after the list with
     * no space.
     */
    public static final String RESTORE_ACCOUNT_FOR_OTHER_ITEMS = "RESTORE_ACCOUNT_FOR_OTHER_ITEMS";

    /**
     * {0} is the person, {2} the count and {1} trailing text, matching the argument positions of
     * the _ITEMS variant.
     */
    public static final String RESTORE_ACCOUNT_FOR_OTHER_NUMBER = "RESTORE_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * The key value is RESTORE_ACCOUNT_PASSWORD, not the field name, so lookups must use this
     * constant. In the message, {0} is the generated password.
     */
    public static final String RESTORE_ACCOUNT_GEN_PASSWORD = "RESTORE_ACCOUNT_PASSWORD";

    /**
     * {0} is the user's name and {1} the login ID. The two sentences are joined by <br>.
     */
    public static final String CREATE_PERSON = "CREATE_PERSON";

    /**
     * Adds the password as {1}, which moves the login ID from {1} to {2}. Switching between
     * CREATE_PERSON and this key therefore changes where the login ID must be passed.
     */
    public static final String CREATE_PERSON_PASSWORD = "CREATE_PERSON_PASSWORD";

    /**
     * {0} is the person whose profile change was requested.
     */
    public static final String CHANGE_PERSON = "CHANGE_PERSON";

    /**
     * Fixed text with no placeholders.
     */
    public static final String CHANGE_PERSONAL_PROFILE = "CHANGE_PERSONAL_PROFILE";

    /**
     * {0} is the list of users and {1} unbolded trailing text.
     */
    public static final String PEOPLE_DELETE_ITEMS = "PEOPLE_DELETE_ITEMS";

    /**
     * {0} is the count of users and {1} trailing text.
     */
    public static final String PEOPLE_DELETE_NUMBER = "PEOPLE_DELETE_NUMBER";

    /**
     * The key value is ACCOUNT_DELETE_SUBMIT, which is unrelated to the field name, so lookups
     * must use this constant. The message has no placeholders.
     */
    public static final String DELETE_PEOPLE_ACCOUNTS = "ACCOUNT_DELETE_SUBMIT";

    /**
     * Fixed text with no placeholders.
     */
    public static final String SUSPEND_PERSON_ACCOUNTS = "SUSPEND_PERSON_ACCOUNTS";

    /**
     * {0} is the list and {1} trailing text.
     */
    public static final String SUSPEND_PERSON_ITEMS = "SUSPEND_PERSON_ITEMS";

    /**
     * {0} is the count of users and {1} trailing text.
     */
    public static final String SUSPEND_PERSON_NUMBER = "SUSPEND_PERSON_NUMBER";

    /**
     * Fixed text with no placeholders.
     */
    public static final String RESTORE_PERSON_ACCOUNTS = "RESTORE_PERSON_ACCOUNTS";

    /**
     * {0} is the list, followed directly by {1}, then a space and {2}. Callers pass three
     * arguments.
     */
    public static final String RESTORE_PERSON_ITEMS = "RESTORE_PERSON_ITEMS";

    /**
     * {0} is the count, followed by two trailing slots, {1} and {2}, separated by spaces.
     */
    public static final String RESTORE_PERSON_NUMBER = "RESTORE_PERSON_NUMBER";

    /**
     * {0} is the assignee in bold and {1} the list of activities, which is not bolded.
     */
    public static final String TODO_ASSIGN = "TODO_ASSIGN";

    /**
     * {0} is the count and {1} trailing text.
     */
    public static final String TODO_ASSIGN_NUMBER = "TODO_ASSIGN_NUMBER";

    /**
     * The value is a single space character, not an empty string.
     */
    public static final String TODO_BLANK_WARNING = "TODO_BLANK_WARNING";

    /**
     * Reports a failure even though this is a success bundle. {0} is the activity and is not
     * bolded.
     */
    public static final String TODO_ASSIGN_FAIL_LOCK = "TODO_ASSIGN_FAIL_LOCK";

    /**
     * Has the same three arguments as DELEGATE_TODOS_SUCCESS, but the value ends without a period.
     */
    public static final String DELEGATE = "DELEGATE";

    /**
     * {0} and {1} fill the two "for" slots. WORKORDER_WARN and WORKORDER_FAIL share this shape and
     * differ only in the result word.
     */
    public static final String WORKORDER_SUCCESS = "WORKORDER_SUCCESS";

    /**
     * Has no placeholder and ends with a colon, so the work orders themselves are not part of this
     * text. The _WARN and _FAIL group entries follow the same pattern.
     */
    public static final String WORKORDER_GROUP_SUCCESS = "WORKORDER_GROUP_SUCCESS";

    /**
     * {0} is only a count; for example, 40 gives "You have completed <b>40</b> work orders with a
     * successful result.". The other _BIG entries follow the same pattern.
     */
    public static final String WORKORDER_GROUP_SUCCESS_BIG = "WORKORDER_GROUP_SUCCESS_BIG";

    public static final String WORKORDER_WARN = "WORKORDER_WARN";

    public static final String WORKORDER_GROUP_WARN = "WORKORDER_GROUP_WARN";

    public static final String WORKORDER_GROUP_WARN_BIG = "WORKORDER_GROUP_WARN_BIG";

    public static final String WORKORDER_FAIL = "WORKORDER_FAIL";

    public static final String WORKORDER_GROUP_FAIL = "WORKORDER_GROUP_FAIL";

    public static final String WORKORDER_GROUP_FAIL_BIG = "WORKORDER_GROUP_FAIL_BIG";

    public static final String TODO_APPROVE = "TODO_APPROVE";

    /**
     * Heading text ending in a colon, with no placeholder.
     */
    public static final String TODO_GROUP_APPROVE = "TODO_GROUP_APPROVE";

    /**
     * {0} is the number of approved requests.
     */
    public static final String TODO_GROUP_APPROVE_BIG = "TODO_GROUP_APPROVE_BIG";

    public static final String TODO_REJECT = "TODO_REJECT";

    public static final String TODO_GROUP_REJECT = "TODO_GROUP_REJECT";

    public static final String TODO_GROUP_REJECT_BIG = "TODO_GROUP_REJECT_BIG";

    /**
     * {0} is the information provided and {1} the item it was provided for.
     */
    public static final String RFI_SUBMIT = "RFI_SUBMIT";

    public static final String RFI_GROUP_SUBMIT = "RFI_GROUP_SUBMIT";

    /**
     * {0} is a count, but the following noun stays singular ("request"), whatever the number.
     */
    public static final String RFI_GROUP_SUBMIT_BIG = "RFI_GROUP_SUBMIT_BIG";

    /**
     * Formats one entry as "<b>{0}</b> for <b>{1}</b>", the same "for" shape used by the single
     * work order, approval and information messages.
     */
    public static final String TODO_ACTIVITY_INFO = "TODO_ACTIVITY_INFO";

    /**
     * Joins two strings with a line break. For example, ("A", "B") gives "A <br> B"; the spaces
     * come from the middle literal.
     */
    public static final String TODO_MSG = "TODO_MSG";

    /**
     * {0} is the service the adoption rule was saved for.
     */
    public static final String ADOPT_RULE = "ADOPT_RULE";

    public static final String ADOPT_RULE_APPLY = "ADOPT_RULE_APPLY";

    /**
     * Fixed text with no placeholders.
     */
    public static final String ADOPT_GLOBAL_RULE = "ADOPT_GLOBAL_RULE";

    /**
     * {0} is the list of deleted adoption rules; the _NUMBER variant takes a count instead.
     */
    public static final String DELETE_ADOPTRULE_ITEMS = "DELETE_ADOPTRULE_ITEMS";

    public static final String DELETE_ADOPTRULE_NUMBER = "DELETE_ADOPTRULE_NUMBER";

    /**
     * {0} is the list of deleted identity policies. A <br> line break then adds the delay note on
     * its own line.
     */
    public static final String DELETE_IDENTITY_POLICY_ITEMS = "DELETE_IDENTITY_POLICY_ITEMS";

    /**
     * Takes a count in {0}. Here the delay note follows after a space rather than a line break.
     */
    public static final String DELETE_IDENTITY_POLICY_NUMBER = "DELETE_IDENTITY_POLICY_NUMBER";

    /**
     * {0} is the policy and {1} the service. The delay note is appended as a second literal.
     */
    public static final String IDENTITY_POLICY = "IDENTITY_POLICY";

    /**
     * {0} is the saved item's name.
     */
    public static final String IDENTITY_POLICY_APPLY = "IDENTITY_POLICY_APPLY";

    /**
     * Fixed text: a fixed sentence followed by the delay note.
     */
    public static final String IDENTITY_GLOBAL_POLICY = "IDENTITY_GLOBAL_POLICY";

    /**
     * {0} is the access control item's name, followed by the delay note.
     */
    public static final String SUCCESS_ACI_CREATE = "SUCCESS_ACI_CREATE";

    /**
     * {0} is the access control item's name, followed by the delay note.
     */
    public static final String SUCCESS_ACI_CHANGE = "SUCCESS_ACI_CHANGE";

    // SUCCESS_ACI_DELETE is for listing the names of the deleted ACIs.
    public static final String SUCCESS_ACI_DELETE = "SUCCESS_ACI_DELETE";

    // SUCCESS_ACI_DELETE_BIG reports only the number of deleted ACIs.
    public static final String SUCCESS_ACI_DELETE_BIG = "SUCCESS_ACI_DELETE_BIG";

    /**
     * Fixed text with no placeholders.
     */
    public static final String DEFINE_VIEWS = "DEFINE_VIEWS";

    /**
     * An informational note with no placeholders; it reports no completed operation.
     */
    public static final String GROUP_MEMBER_REMOVAL_INFO = "GROUP_MEMBER_REMOVAL_INFO";

    /**
     * In each _ITEMS/_NUMBER pair from notices through account request workflows, {0} is the list
     * or the count respectively, and there are no other arguments.
     */
    public static final String DELETE_NOTICETEMPLATE_ITEMS = "DELETE_NOTICETEMPLATE_ITEMS";

    public static final String DELETE_NOTICETEMPLATE_NUMBER = "DELETE_NOTICETEMPLATE_NUMBER";

    public static final String DELETE_MAILTEMPLATE_ITEMS = "DELETE_MAILTEMPLATE_ITEMS";

    public static final String DELETE_MAILTEMPLATE_NUMBER = "DELETE_MAILTEMPLATE_NUMBER";

    public static final String DELETE_WORKFLOWS_ITEMS = "DELETE_WORKFLOWS_ITEMS";

    public static final String DELETE_WORKFLOWS_NUMBER = "DELETE_WORKFLOWS_NUMBER";

    /**
     * {0} is the list of services and {1} the ordered activities. The two are separated by <br>.
     */
    public static final String CREATE_WORKFLOW = "CREATE_WORKFLOW";

    /**
     * Fixed text with no placeholders.
     */
    public static final String CREATE_WORKFLOW_APPLY = "CREATE_WORKFLOW_APPLY";

    /**
     * The key value is CREATE_WORKLFOW_GLOBAL, which is not the field name, so lookups must use
     * this constant. In the message, {0} is the ordered activity list.
     */
    public static final String CREATE_WORKFLOW_GLOBAL = "CREATE_WORKLFOW_GLOBAL";

    /**
     * {0} is the list of deleted recertification policies; the _NUMBER variant takes a count
     * instead.
     */
    public static final String DELETE_RECPOLS_ITEMS = "DELETE_RECPOLS_ITEMS";

    public static final String DELETE_RECPOLS_NUMBER = "DELETE_RECPOLS_NUMBER";

    /**
     * {0} is the list of services the policy was saved for.
     */
    public static final String CREATE_RECPOL = "CREATE_RECPOL";

    public static final String CREATE_RECPOL_APPLY = "CREATE_RECPOL_APPLY";

    /**
     * Fixed text with no placeholders.
     */
    public static final String CREATE_RECPOL_GLOBAL = "CREATE_RECPOL_GLOBAL";

    /**
     * {0} is the list of canceled requests; the _NUMBER variant takes a count instead.
     */
    public static final String CANCEL_MY_REQUESTS_ITEMS = "CANCEL_MY_REQUESTS_ITEMS";

    public static final String CANCEL_MY_REQUESTS_NUMBER = "CANCEL_MY_REQUESTS_NUMBER";

    /**
     * {0} is the person in bold. {1} follows the colon directly, with no space or bold.
     */
    public static final String CANCEL_OTHERS_REQUESTS_ITEMS = "CANCEL_OTHERS_REQUESTS_ITEMS";

    /**
     * {1} is the count and {0} the person, the same order as the _ITEMS variant; for example,
     * ("user1", 4) gives "...canceled <b>4</b> requests for <b>user1</b>.".
     */
    public static final String CANCEL_OTHERS_REQUESTS_NUMBER = "CANCEL_OTHERS_REQUESTS_NUMBER";

    /**
     * {0} is the user and {1} the list of groups. The opening bold tag for {1} is at the end of
     * the first literal.
     */
    public static final String ASSIGN_TO_GROUPS_ITEMS = "ASSIGN_TO_GROUPS_ITEMS";

    /**
     * {0} is the user and {1} the count of groups.
     */
    public static final String ASSIGN_TO_GROUPS_NUMBER = "ASSIGN_TO_GROUPS_NUMBER";

    /**
     * {0} is the name the report filter was submitted for.
     */
    public static final String SUBMITTED_REPORT_FILTER_FOR_GENERATION = "SUBMITTED_REPORT_FILTER_FOR_GENERATION";

    /**
     * The key value is SUCCESSFUL_SUBMISSION_OF_IMPORT_JAR_FOR_SERVICE_TYPE, not the field name.
     * The long message is split across literals that break mid-word ("minute" + "s"), so edits
     * must keep those joins intact.
     */
    public static final String SUBMITTED_IMPORT_JAR_FOR_SERVICE_TYPE = "SUCCESSFUL_SUBMISSION_OF_IMPORT_JAR_FOR_SERVICE_TYPE";

    /**
     * The key value is SUCCESSFUL_CREATION_OF_SERVICE_TYPE, not the field name, so lookups must
     * use this constant. In the message, {0} is the service type name.
     */
    public static final String CREATED_SERVICE_TYPE = "SUCCESSFUL_CREATION_OF_SERVICE_TYPE";

    /**
     * {0} is the service type and {1} the list of warnings, shown unbolded.
     */
    public static final String CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS = "CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS";

    /**
     * The _LONG variant takes a count of warnings in {1} instead of the list.
     */
    public static final String CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG = "CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG";

    /**
     * {0} is the modified service type.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE = "MODIFIED_OF_SERVICE_TYPE";

    /**
     * {0} is the service type and {1} the warning list.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS = "MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS";

    /**
     * {0} is the service type and {1} the warning count.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG = "MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG";

    /**
     * {0} is the next synchronization time and {1} trailing text.
     */
    public static final String SUBMITTED_REPORT_PROPERTIES = "SUBMITTED_REPORT_PROPERTIES";

    /**
     * Fixed text with no placeholders.
     */
    public static final String SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW = "SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW";

    /**
     * {0} is the list of deleted service types; the _NUMBER variant takes a count instead.
     */
    public static final String DELETE_SERVICE_TYPE_ITEMS = "DELETE_SERVICE_TYPE_ITEMS";

    public static final String DELETE_SERVICE_TYPE_NUMBER = "DELETE_SERVICE_TYPE_NUMBER";

    /**
     * Returns the content for the message resource bundle.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself, not a copy. The rows are read as key/value
        // pairs, so their order in contents does not matter. A null key or value in any row would
        // cause an exception when the bundle loads its pairs.
        return contents;
    }

    /**
     * The English console operation success messages, keyed by the constants
     * above.
     */
    private static final String[][] contents = { { APPLY_PASSWORD_POLICY_SUCCESS,
            "The password policy was saved successfully." },
            { APPLY_MANUAL_SERVICE_SUCCESS, "Changes to the service were applied successfully. {0}" },
            { ASSIGN_ACCOUNT,
                    "You successfully submitted a request to assign the <b>{0}</b> account on service <b>{1}</b> to <b>{2}</b>." },
            { ORPHAN_ACCOUNT, "The <b>{0}</b> account on service <b>{1}</b> has been successfully orphaned." },
            {
                    ASSIGN_TO_GROUPS_ITEMS,
                    "You successfully assigned <b>{0}</b> to the following groups: <b>"
                            + "{1}</b>" },
            { ASSIGN_TO_GROUPS_NUMBER, "You successfully assigned <b>{0}</b> to the <b>{1}</b> groups." },
            {
                    CHANGE_ACCOUNT_BY_SERVICE,
                    "You successfully submitted a request to change the <b>{1}</b> account for <b>{0}</b> on the <b>{2}</b> service." },
            {
                    CHANGE_ACCOUNT_FOR_OTHER,
                    "You successfully submitted a request to change the <b>{1}</b> account for <b>{0}</b> on the <b>{2}</b> service." },
            { CHANGE_ACCOUNT_FOR_SELF,
                    "You successfully submitted a request to change your <b>{0}</b>  account on the <b>{1}</b> service." },
            { CHANGE_PASSWORD, "You successfully submitted a request to change your password for the following accounts: <b>{0}</b>" },
            { CHANGE_PASSWORD_OTHERS_HIDE,
                    "You successfully submitted a request to change passwords for <b>{0}</b>.  The following accounts were affected: <b>{1}</b>" },
            { CHANGE_PASSWORD_OTHERS_SHOW,
                    "You successfully submitted a request to change password for <b>{0}</b>.  The following accounts will be affected: <b>{1}</b> The new password is <b>{2}</b>" },
            { CHANGE_PASSWORD_EXPIRED_ITEMS,
                    "A request to change the password was successfully submitted for the following accounts: <b>{0}</b>" },
            { CHANGE_PASSWORD_EXPIRED_NUMBER,
                    "A request to change the password was successfully submitted for <b>{0}</b> accounts." },
            { SAVE_PASSWORD_POLICY, "The <b>{0}</b> password policy was successfully saved." },
            { CHANGE_PASSWORD_POLICY_GLOBAL, "The global password policy was changed successfully." },
            {
                    CHANGE_SERVICE,
                    "You successfully saved changes to the <b>{0}</b> service on the <b>{1}</b> service type." },
            {
                    CHANGE_SERVICE_MANUAL,
                    "You successfully saved changes for the <b>{0}</b> service on the <b>{1}</b> service type. {2}" },
            {
                    CREATE_SERVICE,
                    "You successfully created the <b>{0}</b> service on the <b>{1}</b> service type. {2}" },
            { FORGOTTEN_PWD_RESET,
                    "You successfully answered the forgotten password questions. "
                            + "Your password was reset. You will receive an e-mail with your new password. "
                            + "Click Close to return to the login screen." },
            { MANAGE_ACCOUNT_DEFAULTS, "You successfully saved the account defaults for <b>{0}</b>." },
            { MANUAL_SERVICE_RECON_SUCCESS, "A reconciliation request was successfully submitted." },
            {
                    DELEGATE_TODOS_SUCCESS,
                    "You successfully delegated all activities from <b>{0}</b> to <b>{1}</b> "
                            + "to <b>{2}</b>." },

            { DELETE_ACCOUNT_BY_SERVICE_ITEMS,
                    "You successfully submitted a request to delete the following accounts on the service <b>{0}</b>: <b>{1}</b>" },
            { DELETE_ACCOUNT_BY_SERVICE_NUMBER,
                    "You successfully submitted a request to delete <b>{1}</b> accounts on the service <b>{0}</b>." },
            { DELETE_ACCOUNT_FOR_OTHER_ITEMS,
                    "You successfully submitted a request to delete the following accounts for <b>{0}</b>: <b>{1}</b>" },
            { DELETE_ACCOUNT_FOR_OTHER_NUMBER,
                    "You successfully submitted a request to delete <b>{1}</b> accounts for <b>{0}</b>." },
            { DELETE_ACCOUNT_FOR_SELF_ITEMS,
                    "You successfully submitted a request to delete the following accounts: <b>{0}</b>" },
            { DELETE_ACCOUNT_FOR_SELF_NUMBER, "You successfully submitted a request to delete <b>{0}</b> accounts." },
            { DELETE_PASSWORD_POLICY_ITEMS, "You successfully deleted the following password policies: <b>{0}</b>" },
            { DELETE_PASSWORD_POLICY_NUMBER, "You successfully deleted <b>{0}</b> password policies." },
            { DELETE_SERVICE_ITEMS, "You successfully deleted the following services: <b>{0}</b>" },
            { DELETE_SERVICE_NUMBER, "You successfully deleted <b>{0}</b> services." },
            { RECONCILE_SCHEDULE_DAILY, "Reconciliation is scheduled to run <b>daily at {0}</b>. " },
            { RECONCILE_SCHEDULE_WEEKLY, "Reconciliation is scheduled to run <b>every {0} at {1}</b>. " },
            {
                    RECONCILE_SCHEDULE_MONTHLY,
                    "Reconciliation is scheduled to run on the <b>day {0} of every month at {1}</b>. " },
            {
                    REQUEST_ACCOUNT_BY_SERVICE,
                    "You successfully submitted a request to create an account for <b>{0}</b> on the <b>{1}</b> service. {2}" },
            { REQUEST_ACCOUNT_GEN_PASSWORD, "The following password was generated for the account: <b>{0}</b>" },
            {
                    REQUEST_ACCOUNT_FOR_OTHER,
                    "You successfully submitted a request to create an account for <b>{0}</b> on the <b>{1}</b> service. {2}" },
            {
                    REQUEST_ACCOUNT_FOR_OTHER_NO_FORM,
                    "You successfully submitted a request to create an account for <b>{0}</b> on the <b>{1}</b> service. {2}" },
            { REQUEST_ACCOUNT_FOR_SELF, "You successfully submitted a request for the <b>{0}</b> account. {1}" },
            {
                    REQUEST_ACCOUNT_FOR_SELF_NO_FORM,
                    "You successfully submitted a request for an account on the <b>{0}</b> service. {1}" },
            {
                    REQUEST_ACCOUNT_MANAGER,
                    "You successfully submitted a request to create an account for <b>{0}</b> on the <b>{1}</b> service. {2}" },
            {
                    RESET_PASSWORD_SHOW,
                    "You successfully submitted a request to change the password for <b>{0}</b>.  The following accounts were affected: "
                            + "<b>{1}</b> The generated password is <b>{2}</b>" },
            {
                    RESET_PASSWORD_HIDE,
                    "You successfully submitted a request to change the password for <b>{0}</b>.  The following accounts were affected: "
                            + "<b>{1}</b>" },
            { SET_CHALLENGE_RESPONSE, "You successfully changed the forgotten password configuration. <b>{0}</b>" },
            {
                    SUSPEND_ACCOUNT_BY_SERVICE_ITEMS,
                    "You successfully submitted a request to suspend the following accounts on the <b>{0}</b> service: <b>{1}</b>" },
            { SUSPEND_ACCOUNT_BY_SERVICE_NUMBER,
                    "You successfully submitted a request to suspend the <b>{1}</b> account on the <b>{0}</b> service." },
            { SUSPEND_ACCOUNT_FOR_OTHER_ITEMS,
                    "You successfully submitted a request to suspend <b>{0}</b> on the following accounts: <b>{1}</b>" },
            { SUSPEND_ACCOUNT_FOR_OTHER_NUMBER,
                    "You successfully submitted a request to suspend the following accounts on the <b>{0}</b> service: <b>{1}</b>" },
            {
                    RESTORE_ACCOUNT_BY_SERVICE_ITEMS,
                    "You successfully submitted a request to restore the following accounts on the <b>{0}</b> service: <b>{2}</b>{1}" },
            {
                    RESTORE_ACCOUNT_BY_SERVICE_NUMBER,
                    "You successfully submitted a request to restore <b>{2}</b> accounts on the <b>{0}</b> service. {1}" },
            {
                    RESTORE_ACCOUNT_FOR_OTHER_ITEMS,
                    "You successfully submitted a request to restore the following accounts for <b>{0}</b>: <b>{2}</b>{1}" },
            {
                    RESTORE_ACCOUNT_FOR_OTHER_NUMBER,
                    "You successfully submitted a request to restore <b>{2}</b> accounts for <b>{0}</b>. {1}" },
            {
                    RECONCILE,
                    "Your changes to the reconciliation scheduled were saved successfully. The next scheduled reconciliation will occur <b>{0}</b>." },
            { SYSTEM_PROPS, "You successfully updated the system configuration." },
            { CLAIM_ACCOUNT, "You successfully claimed the <b>{0}</b> user ID on the <b>{1}</b> service." },
            { RESTORE_ACCOUNT_GEN_PASSWORD, "The following password was generated for the accounts requiring a password: <b>{0}</b>" },
            {
                    CREATE_PERSON,
                    "You successfully submitted a request to create the <b>{0}</b> user. <br>" + "The Tivoli Identity Manager login ID for this user is: <b>{1}</b>." },
            {
                    CREATE_PERSON_PASSWORD,
                    "You successfully submitted a request to create the <b>{0}</b> user with the following password: <b>{1}</b><br>" + "The Tivoli Identity Manager login ID for this user is: <b>{2}</b>." },
            { CHANGE_PERSON, "You successfully submitted a request to change the profile for <b>{0}</b>." },
            { CHANGE_PERSONAL_PROFILE, "You successfully submitted a request to change your personal profile." },
            { PEOPLE_DELETE_ITEMS, "You successfully submitted a request to delete the following users: <b>{0}</b> {1}" },
            { PEOPLE_DELETE_NUMBER, "You successfully submitted a request to delete <b>{0}</b> users. {1}" },
            { DELETE_PEOPLE_ACCOUNTS, "You successfully submitted a request to delete all associated accounts." },
            { SUSPEND_PERSON_ACCOUNTS, "You successfully submitted a request to suspend all associated accounts." },
            { SUSPEND_PERSON_ITEMS, "You successfully submitted a request to suspend the following items: <b>{0}</b> {1}" },
            { SUSPEND_PERSON_NUMBER, "You successfully submitted a request to suspend <b>{0}</b> users. {1}" },
            { RESTORE_PERSON_ACCOUNTS, "You successfully submitted a request to restore all associated accounts." },
            { RESTORE_PERSON_ITEMS, "You successfully submitted a request to restore the following users: <b>{0}</b>{1} {2}" },
            { RESTORE_PERSON_NUMBER, "You successfully submitted a request to restore <b>{0}</b> users. {1} {2}" },
            { TODO_ASSIGN, "You successfully assigned the following activities to <b>{0}</b>: {1}" },
            { TODO_ASSIGN_NUMBER, "You successfully assigned <b>{0}</b> activities. {1}" },
            { TODO_BLANK_WARNING, " " },
            { TODO_ASSIGN_FAIL_LOCK, "Activity {0} could not be assigned because it is locked by another user." },
            {
                    DELEGATE,
                    "You successfully delegated all activities from <b>{0}</b> to <b>{1}</b> to <b>{2}</b>" },
            {
                    WORKORDER_SUCCESS,
                    "You have completed a work order for <b>{0}</b> for <b>{1}</b> with a successful result." },
            {
                    WORKORDER_WARN,
                    "You have completed a work order for <b>{0}</b> for <b>{1}</b> with a warning result." },
            {
                    WORKORDER_FAIL,
                    "You have completed a work order for <b>{0}</b> for <b>{1}</b> with a failure result." },
            { TODO_APPROVE, "You have approved a request for <b>{0}</b> for <b>{1}</b>." },
            { TODO_REJECT, "You have rejected a request for <b>{0}</b> for <b>{1}</b>." },
            { RFI_SUBMIT, "You have provided <b>{0}</b> information for <b>{1}</b>." },
            { WORKORDER_GROUP_SUCCESS, "You have completed the following work orders with a successful result:" },
            { WORKORDER_GROUP_WARN, "You have completed the following work orders with a warning result:" },
            { WORKORDER_GROUP_FAIL, "You have completed the following work orders with a failure result:" },
            { TODO_GROUP_APPROVE, "You have approved the following requests:" },
            { TODO_GROUP_REJECT, "You have rejected the following requests:" },
            { RFI_GROUP_SUBMIT, "You have provided information for the following:" },
            {
                    WORKORDER_GROUP_SUCCESS_BIG,
                    "You have completed <b>" + "{0}</b> work orders with a successful result." },
            { WORKORDER_GROUP_WARN_BIG, "You have completed <b>" + "{0}</b> work orders with a warning result." },
            { WORKORDER_GROUP_FAIL_BIG, "You have completed <b>" + "{0}</b> work orders with a failure result." },
            { TODO_GROUP_APPROVE_BIG, "You have approved <b>" + "{0}</b> requests." },
            { TODO_GROUP_REJECT_BIG, "You have rejected <b>" + "{0}</b> requests." },
            {
                    RFI_GROUP_SUBMIT_BIG,
                    "You have submitted <b>" + "{0}</b> request for information activities." },
            { TODO_ACTIVITY_INFO, "<b>{0}</b> for <b>{1}</b>" },
            { TODO_MSG, "{0}" + " <br> " + "{1}" },
            {
                    QUESTIONS_DEFINED,
                    "You successfully defined the answers to the forgotten pasword questions. "
                            + "If you forget your password, use the answers to reset your password. {0}" },
            { ADOPT_RULE, "You successfully saved an adoption rule for the <b>{0}</b> service." },
            { ADOPT_RULE_APPLY, "You successfully saved the adoption rule." },
            { ADOPT_GLOBAL_RULE, "You successfully updated the global adoption rule." },
            { DELETE_ADOPTRULE_ITEMS, "You successfully deleted the following adoption rules: <b>{0}</b>" },
            { DELETE_ADOPTRULE_NUMBER, "You successfully deleted <b>{0}</b> adoption rules." },
            {
                    DELETE_IDENTITY_POLICY_ITEMS,
                    "You successfully deleted the following identity policies: <b>{0}</b>"
                            + "<br>The deletions might take a few minutes to take effect." },
            {
                    DELETE_IDENTITY_POLICY_NUMBER,
                    "You successfully deleted <b>{0}</b> identity policies. "
                            + "The deletions might take a few minutes to take effect." },
            {
                    IDENTITY_POLICY,
                    "You successfully saved identity policy <b>{0}</b> for the <b>{1}</b> service. "
                            + "The changes might take a few minutes to take effect." },
            { IDENTITY_POLICY_APPLY, "You successfully saved <b>{0}</b>. The changes might take a few minutes to take effect." },
            { IDENTITY_GLOBAL_POLICY, "You successfully updated the global identity policy. "
                    + "The changes might take a few minutes to take effect." },
            { SUCCESS_ACI_CREATE,
                    "You successfully created the <b>{0}</b> access control item. "
                            + "The new access control item might take a few minutes to take effect." }, {
                    SUCCESS_ACI_CHANGE,
                    "The changes to the <b>{0}</b> access control item were saved successfully. "
                            + "The changes might take a few minutes to take effect." },
            { SUCCESS_ACI_DELETE,
                    "You successfully deleted the following access control items: <b>{0}</b>"
                            + "<br>The deletions might take a few minutes to take effect." },
            { SUCCESS_ACI_DELETE_BIG,
                    "You successfully deleted <b>{0}</b> access control items. "
                            + "The deletions might take a few minutes to take effect." },
            { DEFINE_VIEWS, "You successfully updated the views on the system." },
            { GROUP_MEMBER_REMOVAL_INFO,
                    "The users that you remove may also need to be removed from another group with the same category." },
            { DELETE_NOTICETEMPLATE_ITEMS, "You successfully deleted the following notices: <b>{0}</b>" },
            { DELETE_NOTICETEMPLATE_NUMBER, "You successfully deleted <b>{0}</b> notices." },
            { DELETE_MAILTEMPLATE_ITEMS, "You successfully deleted the following mail templates: <b>{0}</b>" },
            { DELETE_MAILTEMPLATE_NUMBER, "You successfully deleted <b>{0}</b> mail templates." },
            { DELETE_WORKFLOWS_ITEMS, "You successfully deleted the following account request workflows: <b>{0}</b>" },
            { DELETE_WORKFLOWS_NUMBER, "You successfully deleted <b>{0}</b> account request workflows." },
            {
                    CREATE_WORKFLOW,
                    "You successfully saved an account request workflow for the services: <b>{0}</b>"
                            + "<br>Below are the activities for this workflow in order from first to last: <b>{1}</b>" },
            { CREATE_WORKFLOW_APPLY, "You successfully saved this account request workflow." },
            {
                    CREATE_WORKFLOW_GLOBAL,
                    "You successfully updated the global account request workflow. Below are the activities for"
                            + " this workflow in order from first to last: <b>{0}</b>" },
            { DELETE_RECPOLS_ITEMS, "You successfully deleted the following recertification policies: <b>{0}</b>" },
            { DELETE_RECPOLS_NUMBER, "You successfully deleted <b>{0}</b> recertification policies." },
            { CREATE_RECPOL, "You successfully saved a recertification policy for the services: <b>{0}</b>" },
            { CREATE_RECPOL_APPLY, "You successfully saved this recertification policy." },
            { CREATE_RECPOL_GLOBAL, "You successfully updated the global recertification policy." },
            { CANCEL_MY_REQUESTS_ITEMS, "You successfully canceled the following requests: <b>{0}</b>" },
            { CANCEL_MY_REQUESTS_NUMBER, "You successfully canceled <b>{0}</b> requests." },
            { CANCEL_OTHERS_REQUESTS_ITEMS, "You successfully canceled the following requests for <b>{0}</b>:{1}" },
            { CANCEL_OTHERS_REQUESTS_NUMBER, "You successfully canceled <b>{1}</b> requests for <b>{0}</b>." },
            {
                    SUBMITTED_REPORT_FILTER_FOR_GENERATION,
                    "The report filter submission has been successful for <b>{0}</b>.  The report is being generated and will show up in the new popup window." },
            {
                    SUBMITTED_IMPORT_JAR_FOR_SERVICE_TYPE,
                    "You successfully submitted a request to import the <b>{0}</b> into your directory.  The import can take several minute"
                            + "s to complete.  To check the progress, refresh the list of service types until the imported service type is displayed."
                            + "  If the new service type does not appear in a reasonable amount of time, check the log files to determine why the "
                            + "import operation did not complete successfully." },
            {
                    CREATED_SERVICE_TYPE,
                    "You successfully created the <b>{0}</b> service type. Verify the generated service and account forms for this service t"
                            + "ype with the form designer." },
            {
                    CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS,
                    "The <b>{0}</b> service type was created successfully with the following schema warnings: {1} Verify the generated servic"
                            + "e and account forms for this service type with the form designer." },
            {
                    CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG,
                    "The <b>{0}</b> service type was created successfully with <b>{1}</b> schema warnings. Verify the generated service "
                            + "and account forms for this service type with the form designer." },
            { MODIFIED_OF_SERVICE_TYPE,
                    "You successfully modified the <b>{0}</b> service type.  Update the service and account forms as necessary to match any service type attribute changes." },
            {
                    MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS,
                    "You successfully modified the <b>{0}</b> service type with the following schema warnings: {1}  Update the service and a"
                            + "ccount forms as necessary to match any service type attribute chanages." },
            { MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG,
                    "You successfully modified the <b>{0}</b> service type with <b>{1}</b> schema warnings.  Update the service and account form"
                            + "s necessary to match any service type attribute changes." },

            { SUBMITTED_REPORT_PROPERTIES,
                    "You successfully modified the report properties.  Report data synchroniziation is scheduled to occur <b>{0}</b>.  {1}" },

            { SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW, "A report data synchronization has been started now." },

            { DELETE_SERVICE_TYPE_ITEMS, "You successfully deleted the following service types: <b>{0}</b>" },
            { DELETE_SERVICE_TYPE_NUMBER, "You successfully deleted <b>{0}</b> services types." }

    };
}
