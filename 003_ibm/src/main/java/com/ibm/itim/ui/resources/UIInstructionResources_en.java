/*
 * Supplies the English instruction sentences shown at the top of the user-interface pages,
 * packaged as a ListResourceBundle. Each public field holds the key for one text. The private
 * contents table pairs those keys with their texts, and getContents hands that table to
 * ListResourceBundle, which builds its own map on the first lookup and serves every later
 * getString from that map. ResourceBundle.getBundle picks this class for English locales because
 * the class name is the base name plus the _en suffix. Many texts contain numbered markers such as
 * {0} and inline HTML tags, and both come back unchanged, so the caller must supply values in the
 * order each text expects and render the result as markup.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden. Key lookup, the key set and fallback to a parent bundle all come
 * from ListResourceBundle. A key missing here is searched for in the parent chain that getBundle
 * sets up, and getString throws MissingResourceException when no bundle in that chain has it.
 */
public class UIInstructionResources_en extends ListResourceBundle {

	private static final String COPYRIGHT =
	        "Acme Confidential - OCO Source Materials"             +
	        " (C) COPYRIGHT Acme Corp. 2006"                       +
	        " The source code for this program"                    +
	        " is not published or otherwise"                       +
	        " divested of its trade secrets,"                      +
	        " irrespective of what has been"                       +
	        " deposited with the U.S. Copyright Office.";

    /**
     * Fields declared static final with a literal value are compile-time constants, so classes
     * that use them compile the string itself into their own code. Changing a value here reaches
     * those classes only after they are recompiled; until then they keep looking up the old key.
     * This key's text takes no arguments and refers to a View password strength rules control by
     * its label, so renaming that control means editing this text too.
     */
    public static final String ACCT_PWD = "ACCT_PWD";
    /**
     * The text takes one argument, {0}, shown in bold as the service name. It tells the user to
     * pick an attribute and click Add Default, so the page's button must carry that label.
     */
    public static final String ACCOUNT_DEFAULTS_ADD = "ACCOUNT_DEFAULTS_ADD";
    /**
     * The text takes two arguments in a fixed order: {0} is the attribute name and {1} is the
     * service name. Passing them as (service, attribute) still formats without error but puts each
     * name in the other's slot, so callers must keep this order.
     */
    public static final String ACCOUNT_DEFAULTS_CHANGE = "ACCOUNT_DEFAULTS_CHANGE";
    /**
     * No arguments. The text describes a single search field, a Search button and a results table
     * below it, following the same pattern as the other search-step keys.
     */
    public static final String ACCOUNT_DEFAULTS_FIND = "ACCOUNT_DEFAULTS_FIND";
    /**
     * One argument, {0}, the service whose account-default attributes are listed. The text speaks
     * of the appropriate button instead of naming one, so button labels can change without editing
     * it.
     */
    public static final String ACCOUNT_DEFAULTS_MANAGE = "ACCOUNT_DEFAULTS_MANAGE";
    /**
     * One argument, {0}, the target for which a default value is built from a chosen user
     * attribute.
     */
    public static final String ACCOUNT_DEFAULTS_PERSON_ATTRS = "ACCOUNT_DEFAULTS_PERSON_ATTRS";
    /**
     * No arguments. The text names a Continue button, which the service-selection page must show
     * for the instruction to match the screen.
     */
    public static final String ACCOUNT_DEFAULTS_RESULTS = "ACCOUNT_DEFAULTS_RESULTS";
    /**
     * Two arguments, both in bold: {0} is the account and {1} is the service. The text ends with
     * Close, which fits a read-only details view.
     */
    public static final String ACCOUNT_DETAILS = "ACCOUNT_DETAILS";
    /**
     * Maps to a two-word heading rather than an instruction sentence, and takes no arguments.
     */
    public static final String ADDITIONAL_STEPS = "ADDITIONAL_STEPS";
    /**
     * The text wraps the function name in an HTML anchor element with an href. It is returned with
     * the tags intact, so it must be written to the page as markup; escaping it would show the
     * tags as literal text.
     */
    public static final String ADD_PERSON = "ADD_PERSON";
    /**
     * No arguments. This search text is worded for picking a service to associate with a password
     * policy, not for adding services in general.
     */
    public static final String ADD_SERVICES = "ADD_SERVICES";
    public static final String ASSIGN_ACCOUNT_RESULTS_ACCOUNT = "ASSIGN_ACCOUNT_RESULTS_ACCOUNT";
    /**
     * One argument, {0}, the account being assigned to a user chosen from the search results.
     */
    public static final String ASSIGN_ACCOUNT_RESULTS_PERSON = "ASSIGN_ACCOUNT_RESULTS_PERSON";
    public static final String ASSIGN_ACCOUNT_RESULTS_SERVICE = "ASSIGN_ACCOUNT_RESULTS_SERVICE";
    public static final String ASSIGN_ACCOUNT_SELECT_ACCOUNT = "ASSIGN_ACCOUNT_SELECT_ACCOUNT";
    /**
     * Two arguments: {0} is the account and {1} is the service. The text asks the user to click
     * Find, while most search texts here name Search, so it must match the label on this page's
     * button.
     */
    public static final String ASSIGN_ACCOUNT_SELECT_PERSON = "ASSIGN_ACCOUNT_SELECT_PERSON";
    public static final String ASSIGN_ACCOUNT_SELECT_SERVICE = "ASSIGN_ACCOUNT_SELECT_SERVICE";
    /**
     * The text is word for word the same as the text under CHANGE_PERSON. The two rows are
     * independent, so editing one leaves the other unchanged.
     */
    public static final String CHANGE_EMPLOYEE = "CHANGE_EMPLOYEE";
    /**
     * Whatever the key name suggests, the text is a one-sentence description of the profile-change
     * function with an anchor element around the function name, not a result message. It takes no
     * arguments.
     */
    public static final String CHANGE_EMPLOYEE_SUCCESS = "CHANGE_EMPLOYEE_SUCCESS";
    /**
     * This key and the seven after it are public static but not final, so they are not
     * compile-time constants and callers read the field at run time. The contents table takes each
     * field's value into its rows when the class is initialized. Assigning a field later therefore
     * changes the key callers ask for but not the key stored in the bundle, and lookups by the new
     * value find nothing. The text under this key says the listed accounts were reset and offers
     * nothing to select.
     */
    public static String RESET_PASSWORD_TABLE_SYNC_ON = "RESET_PASSWORD_TABLE_SYNC_ON";
    /**
     * Counterpart of the key above. Its text asks the user to select one or more accounts and
     * click Reset, so it fits a table whose rows can be selected.
     */
    public static String RESET_PASSWORD_TABLE_SYNC_OFF = "RESET_PASSWORD_TABLE_SYNC_OFF";
    /**
     * The stored key is the field's value, which contains an OTHERS segment that the field name
     * lacks. ListResourceBundle matches keys exactly, so this text must be looked up through the
     * field, not by a literal spelled like the field name. The text says the password changes for
     * every account listed in the table.
     */
    public static String CHANGE_PASSWORD_TABLE_SYNC_ON = "CHANGE_OTHERS_PASSWORD_TABLE_SYNC_ON";
    /**
     * Same rule as the field above: the key value includes OTHERS. The text asks the user to
     * select one or more accounts and click Submit.
     */
    public static String CHANGE_PASSWORD_TABLE_SYNC_OFF = "CHANGE_OTHERS_PASSWORD_TABLE_SYNC_OFF";
    /**
     * One argument, {0}, naming whose password changes. The text asks for a typed password and
     * Submit and offers no generated password, unlike the _SYNC_OFF variant below.
     */
    public static String CHANGE_OTHERS_PASSWORD_SYNC_ON = "CHANGE_OTHERS_PASSWORD_SYNC_ON";
    /**
     * One argument, {0}. This variant lets the user choose between a password the system generates
     * and one typed now, and it refers to the View password strength rules control.
     */
    public static String CHANGE_OTHERS_PASSWORD_SYNC_OFF = "CHANGE_OTHERS_PASSWORD_SYNC_OFF";
    /**
     * No arguments. The text says the password must satisfy the combined rules of all selected
     * accounts, so it belongs on a page where several accounts can be chosen.
     */
    public static String CHANGE_MY_PASSWORD_SYNC_OFF = "CHANGE_MY_PASSWORD_SYNC_OFF";
    /**
     * No arguments, and the shortest of the password texts: type the password twice and click
     * Submit, with no mention of rules.
     */
    public static String CHANGE_MY_PASSWORD_SYNC_ON = "CHANGE_MY_PASSWORD_SYNC_ON";
    /**
     * No arguments. This text is for the user's own password and names the View password strength
     * rules control.
     */
    public static final String CHANGE_PASSWORD_ENTER_PASSWORD = "CHANGE_PASSWORD_ENTER_PASSWORD";
    /**
     * No arguments. The text is for a user whose own password has expired. It mentions the
     * strength rules but points to no control; the rules are introduced by the text under
     * CHANGE_PASSWORD_EXPIRED_RULES.
     */
    public static final String CHANGE_PASSWORD_EXPIRED = "CHANGE_PASSWORD_EXPIRED";
    /**
     * No arguments. It introduces a rules table shown beneath it.
     */
    public static final String CHANGE_PASSWORD_EXPIRED_RULES = "CHANGE_PASSWORD_EXPIRED_RULES";
    /**
     * No arguments. This result-selection text names a Continue button.
     */
    public static final String CHANGE_PASSWORD_SELECT_PERSON = "CHANGE_PASSWORD_SELECT_PERSON";
    /**
     * No arguments. The person search it describes has a filter choice and a results table.
     */
    public static final String CHANGE_PASSWORD_FIND = "CHANGE_PASSWORD_FIND";
    /**
     * No arguments. The search it describes asks for a filter choice as well as a search term.
     */
    public static final String CHANGE_PASSWORD_POLICY_FIND = "CHANGE_PASSWORD_POLICY_FIND";
    /**
     * No arguments. The text assumes a tabbed form in which a single OK applies every tab at once.
     */
    public static final String CHANGE_PASSWORD_POLICY_GENERAL = "CHANGE_PASSWORD_POLICY_GENERAL";
    /**
     * Same shape as CHANGE_PASSWORD_POLICY_RULES below, but worded for the global policy. Keep the
     * two in step when the rule fields change.
     */
    public static final String CHANGE_PASSWORD_POLICY_GLOBAL = "CHANGE_PASSWORD_POLICY_GLOBAL";
    /**
     * No arguments. This rules-tab text ends with OK.
     */
    public static final String CHANGE_PASSWORD_POLICY_RULES = "CHANGE_PASSWORD_POLICY_RULES";
    /**
     * No arguments. The text names a Change Selected button.
     */
    public static final String CHANGE_PASSWORD_POLICY_SEARCH_RESULTS = "CHANGE_PASSWORD_POLICY_SEARCH_RESULTS";
    /**
     * No arguments. This services-tab text leaves the choice of button to the user.
     */
    public static final String CHANGE_PASSWORD_POLICY_SERVICES = "CHANGE_PASSWORD_POLICY_SERVICES";
    /**
     * No arguments. This service search with a filter choice is reached from the password-policy
     * services tab.
     */
    public static final String CHANGE_PASSWORD_POLICY_SERVICES_FIND = "CHANGE_PASSWORD_POLICY_SERVICES_FIND";
    /**
     * No arguments. Unlike the single-pick result texts, it lets the user select several services
     * before clicking OK.
     */
    public static final String CHANGE_PASSWORD_POLICY_SERVICES_RESULTS = "CHANGE_PASSWORD_POLICY_SERVICES_RESULTS";
    /**
     * The text is identical to the one under CHANGE_EMPLOYEE; the two rows must be edited
     * separately.
     */
    public static final String CHANGE_PERSON = "CHANGE_PERSON";
    /**
     * No arguments. The text names Change Selected, while PERSON_CHANGE_FILTER_RESULTS names plain
     * Change for a similar step.
     */
    public static final String CHANGE_PERSON_SEL = "CHANGE_PERSON_SEL";
    /**
     * No arguments. This edit-form text ends with OK.
     */
    public static final String CHANGE_PERSON_INFO = "CHANGE_PERSON_INFO";
    /**
     * Like the other texts that contain links, this describes a function and includes an anchor
     * element; it is not a confirmation message and must be output as HTML.
     */
    public static final String CHANGE_PERSON_SUCCESS = "CHANGE_PERSON_SUCCESS";
    /**
     * No arguments. The text names a Test Connection button, as CREATE_SERVICE_AUTO_INFO does, so
     * both texts follow that label.
     */
    public static final String CHANGE_SERVICE_AUTO = "CHANGE_SERVICE_AUTO";
    /**
     * No arguments. This is the service search for the change flow.
     */
    public static final String CHANGE_SERVICE_FIND = "CHANGE_SERVICE_FIND";
    /**
     * No arguments. It is the manual-service counterpart of CHANGE_SERVICE_AUTO and mentions no
     * connection test.
     */
    public static final String CHANGE_SERVICE_MANUAL_INFO = "CHANGE_SERVICE_MANUAL_INFO";
    /**
     * The key value starts with a space and leaves out the MANUAL part of the field name. Keys
     * match exactly, whitespace included, so lookups must go through this field. The text
     * describes a table of e-mail messages tied to operations.
     */
    public static final String CHANGE_SERVICE_MANUAL_MESSAGES = " CHANGE_SERVICE_MESSAGES";
    /**
     * Same pattern as the field above: the key value has a leading space and no MANUAL segment.
     * The text asks for a participant, an escalation participant and an escalation time.
     */
    public static final String CHANGE_SERVICE_MANUAL_PARTICIPANTS = " CHANGE_SERVICE_PARTICIPANTS";
    /**
     * No arguments. The text describes choosing a file with Browse and then clicking Upload File,
     * and tells the user to refresh if the upload seems stuck; CREATE_SERVICE_MANUAL_RECON carries
     * a near copy.
     */
    public static final String CHANGE_SERVICE_MANUAL_RECON = "CHANGE_SERVICE_MANUAL_RECON";
    /**
     * No arguments. The text names Change Selected.
     */
    public static final String CHANGE_SERVICE_SEARCH_RESULTS = "CHANGE_SERVICE_SEARCH_RESULTS";
    /**
     * No arguments. The text names a Claim Selected button.
     */
    public static final String CLAIM_ACCOUNT_SEARCH_RESULTS = "CLAIM_ACCOUNT_SEARCH_RESULTS";
    /**
     * No arguments. The text names Continue.
     */
    public static final String CLAIM_ACCOUNT_SELECT = "CLAIM_ACCOUNT_SELECT";
    /**
     * No arguments. The text asks for the account's user ID and password before the claim is made.
     */
    public static final String CLAIM_ACCOUNT_AUTH = "CLAIM_ACCOUNT_AUTH";
    /**
     * No arguments. This is the create-flow counterpart of CHANGE_PASSWORD_POLICY_GENERAL, asking
     * for a name and a brief description.
     */
    public static final String CREATE_PASSWORD_POLICY_GENERAL = "CREATE_PASSWORD_POLICY_GENERAL";
    /**
     * No arguments. Its wording is nearly the same as CHANGE_PASSWORD_POLICY_RULES.
     */
    public static final String CREATE_PASSWORD_POLICY_RULES = "CREATE_PASSWORD_POLICY_RULES";
    /**
     * No arguments. The step ends with Next, which marks it as a wizard page rather than a tab.
     */
    public static final String CREATE_PASSWORD_POLICY_SERVICE_RESULTS = "CREATE_PASSWORD_POLICY_SERVICE_RESULTS";
    /**
     * No arguments. Whatever the key name suggests, the text asks the user to search for a
     * password policy using a filter.
     */
    public static final String CREATE_PASSWORD_POLICY_SERVICES = "CREATE_PASSWORD_POLICY_SERVICES";
    /**
     * No arguments. It is linked to CHANGE_SERVICE_AUTO through the Test Connection label.
     */
    public static final String CREATE_SERVICE_AUTO_INFO = "CREATE_SERVICE_AUTO_INFO";
    /**
     * No arguments. This is the first wizard step for a manual service and ends with Next.
     */
    public static final String CREATE_SERVICE_MANUAL_INFO = "CREATE_SERVICE_MANUAL_INFO";
    /**
     * The key value begins with a space and lacks MANUAL, like CHANGE_SERVICE_MANUAL_PARTICIPANTS,
     * so use the field for lookups. The text ends with Next.
     */
    public static final String CREATE_SERVICE_MANUAL_PARTICIPANTS = " CREATE_SERVICE_PARTICIPANTS";
    /**
     * No arguments. This is the last wizard step, ending with Finish, and the file upload is
     * optional here.
     */
    public static final String CREATE_SERVICE_MANUAL_RECON = "CREATE_SERVICE_MANUAL_RECON";
    /**
     * One argument, {0}, the name of the time zone in which all schedule times are read. The
     * caller supplies it; the bundle does not compute it.
     */
    public static final String CREATE_SERVICE_RECONCILE = "CREATE_SERVICE_RECONCILE";
    /**
     * No arguments. The text also mentions installing a new service type or creating a custom one
     * when the wanted type is not listed.
     */
    public static final String CREATE_SERVICE_SELECT_TYPE = "CREATE_SERVICE_SELECT_TYPE";
    /**
     * One argument, {0}, the exact number of questions to answer. With a count of 3 the text reads
     * "Answer exactly <b>3</b> questions below", and the rest of the sentence is unchanged.
     */
    public static final String DEFINE_ADMIN_CHALLENGES = "DEFINE_ADMIN_CHALLENGES";
    /**
     * No arguments. The text describes adding questions with Add and removing selected ones with
     * Remove.
     */
    public static final String DEFINE_CHALLENGES = "DEFINE_CHALLENGES";
    /**
     * No arguments. It is for a user who types one question and its answer, then clicks OK.
     */
    public static final String DEFINE_USER_CHALLENGES = "DEFINE_USER_CHALLENGES";
    /**
     * The four DEFINE_VIEWS_* texts share one sentence and differ only in the role they name; this
     * one names help desk assistants.
     */
    public static final String DEFINE_VIEWS_HELP_DESK = "DEFINE_VIEWS_HELP_DESK";
    /**
     * Same sentence as the other DEFINE_VIEWS_* texts, naming application user administrators as
     * the role.
     */
    public static final String DEFINE_VIEWS_SERVICE_OWNER = "DEFINE_VIEWS_SERVICE_OWNER";
    /**
     * Same sentence as the other DEFINE_VIEWS_* texts, naming managers as the role.
     */
    public static final String DEFINE_VIEWS_SUPERVISOR = "DEFINE_VIEWS_SUPERVISOR";
    /**
     * Same sentence as the other DEFINE_VIEWS_* texts, naming users as the role.
     */
    public static final String DEFINE_VIEWS_USER = "DEFINE_VIEWS_USER";
    /**
     * No arguments. The text refers to a Delegate to field that is filled by clicking Search.
     */
    public static final String DELEGATE_TODOS = "DELEGATE_TODOS";
    /**
     * No arguments. The search for the person receiving the delegation has no filter choice,
     * unlike DELEGATE_SEARCH.
     */
    public static final String DELEGATE_EMPLOYEE = "DELEGATE_EMPLOYEE";
    /**
     * No arguments. The text names a Delegate Selected button.
     */
    public static final String DELEGATE_PERSON_SEL = "DELEGATE_PERSON_SEL";
    /**
     * No arguments. The text names From Date and To Date fields, a calendar button, OK and a Stop
     * Delegating control, so any label change there affects it.
     */
    public static final String DELEGATE_SELECT_DATES = "DELEGATE_SELECT_DATES";
    /**
     * No arguments. Unlike the change-flow policy search, it mentions no filter.
     */
    public static final String DELETE_PASSWORD_POLICY_FIND = "DELETE_PASSWORD_POLICY_FIND";
    /**
     * No arguments. The text names Delete Selected.
     */
    public static final String DELETE_PASSWORD_POLICY_RESULTS = "DELETE_PASSWORD_POLICY_RESULTS";
    /**
     * No arguments. This is the service search for the delete flow.
     */
    public static final String DELETE_SERVICE_FIND = "DELETE_SERVICE_FIND";
    /**
     * No arguments. The text allows several services to be deleted in one step.
     */
    public static final String DELETE_SERVICE_SEARCH_RESULTS = "DELETE_SERVICE_SEARCH_RESULTS";
    /**
     * No arguments. The text refers to an applet placed below it on the page.
     */
    public static final String DESIGN_FORMS = "DESIGN_FORMS";
    /**
     * A general failure text with no arguments and no detail about the cause; callers that need to
     * give a reason must add it separately.
     */
    public static final String ERROR = "ERROR";
    /**
     * No arguments. The text explains that the answers confirm the user's identity before a
     * password reset.
     */
    public static final String FORGOTTEN_PASSWORD = "FORGOTTEN_PASSWORD";
    /**
     * No arguments. The text names Finish as the button that accepts the generated password and
     * creates the user.
     */
    public static final String GENERATED_PASSWORD = "GENERATED_PASSWORD";
    /**
     * No arguments. This member search asks for a filter choice.
     */
    public static final String GROUP_MEMBERS_SEARCH = "GROUP_MEMBERS_SEARCH";
    /**
     * No arguments. The text adds one selected user with OK.
     */
    public static final String GROUP_MEMBERS_SEARCHRESULTS = "GROUP_MEMBERS_SEARCHRESULTS";
    /**
     * Same sentence as GROUP_DELETE_SEARCH, with change in place of delete.
     */
    public static final String GROUP_CHANGE_SEARCH = "GROUP_CHANGE_SEARCH";
    /**
     * Same sentence as GROUP_CHANGE_SEARCH, with delete in place of change.
     */
    public static final String GROUP_DELETE_SEARCH = "GROUP_DELETE_SEARCH";
    /**
     * No arguments. The text allows several groups to be deleted with one Delete.
     */
    public static final String GROUP_DELETE_SEARCH_RESULTS = "GROUP_DELETE_SEARCH_RESULTS";
    /**
     * No arguments. It introduces the landing page and leads into a list of task areas.
     */
    public static final String HOME = "HOME";
    /**
     * Like the other home texts with an anchor element, this one is returned with the markup as
     * written and must reach the page unescaped.
     */
    public static final String HOME_CHANGE_ACCOUNT = "HOME_CHANGE_ACCOUNT";
    /**
     * The text contains an apostrophe and an anchor. If a caller ever passes it through
     * MessageFormat, the single quote would be read as a quoting character and dropped from the
     * output.
     */
    public static final String HOME_CHANGE_PASSWORDS = "HOME_CHANGE_PASSWORDS";
    /**
     * A description of changing one's own profile, with an anchor element around the function
     * name.
     */
    public static final String HOME_CHANGE_PERSONAL_PROFILE = "HOME_CHANGE_PERSONAL_PROFILE";
    /**
     * A description of claiming an account, with an anchor element around the function name.
     */
    public static final String HOME_CLAIM_ACCOUNT = "HOME_CLAIM_ACCOUNT";
    /**
     * No arguments. The text gives sending passwords by e-mail or through a pickup mechanism as
     * examples of system settings.
     */
    public static final String HOME_CONFIGURE_SYSTEM = "HOME_CONFIGURE_SYSTEM";
    /**
     * No arguments. It describes the workflow design area.
     */
    public static final String HOME_DESIGN_WORKFLOW = "HOME_DESIGN_WORKFLOW";
    /**
     * No arguments. The text lists requesting, changing, suspending, restoring and removing
     * accounts.
     */
    public static final String HOME_MANAGE_ACCOUNTS = "HOME_MANAGE_ACCOUNTS";
    /**
     * Lists the same kinds of actions for profiles that HOME_MANAGE_ACCOUNTS lists for accounts,
     * and contains an apostrophe.
     */
    public static final String HOME_MANAGE_PEOPLE = "HOME_MANAGE_PEOPLE";
    /**
     * No arguments. It describes the self-service area for one's own information, passwords and
     * accounts.
     */
    public static final String HOME_MANAGE_SELF = "HOME_MANAGE_SELF";
    /**
     * No arguments. It describes the service management area.
     */
    public static final String HOME_MANAGE_SERVICES = "HOME_MANAGE_SERVICES";
    /**
     * A description of deleting an unused account, with an anchor element.
     */
    public static final String HOME_REMOVE_ACCOUNT = "HOME_REMOVE_ACCOUNT";
    /**
     * No arguments. It describes reports over workflow, account and service data.
     */
    public static final String HOME_REPORTS = "HOME_REPORTS";
    /**
     * A description of requesting access, with an anchor element.
     */
    public static final String HOME_REQUEST_ACCOUNT = "HOME_REQUEST_ACCOUNT";
    /**
     * No arguments. It describes the password strength area.
     */
    public static final String HOME_SET_PASSWORD_RULES = "HOME_SET_PASSWORD_RULES";
    /**
     * No arguments. It describes setting access control items and defining groups.
     */
    public static final String HOME_SET_SYSTEM_SECURITY = "HOME_SET_SYSTEM_SECURITY";
    /**
     * The text contains an apostrophe in you've as well as an anchor; see HOME_CHANGE_PASSWORDS
     * about MessageFormat.
     */
    public static final String HOME_VIEW_HISTORICAL_REQUESTS = "HOME_VIEW_HISTORICAL_REQUESTS";
    /**
     * Like HOME_VIEW_HISTORICAL_REQUESTS, the text contains an anchor and an apostrophe; this one
     * also mentions cancelling requests.
     */
    public static final String HOME_VIEW_PENDING_REQUESTS = "HOME_VIEW_PENDING_REQUESTS";
    /**
     * No arguments. It describes viewing pending and historical requests, including one's own.
     */
    public static final String HOME_VIEW_REQUESTS = "HOME_VIEW_REQUESTS";
    /**
     * No arguments. It describes the activity list area.
     */
    public static final String HOME_VIEW_TODO_LIST = "HOME_VIEW_TODO_LIST";
    /**
     * No arguments. The text names a Log In button.
     */
    public static final String LOGIN = "LOGIN";
    /**
     * No arguments. The search it describes matches on policy or service name and asks for a
     * filter choice.
     */
    public static final String MANAGE_PASSWORD_POLICIES = "MANAGE_PASSWORD_POLICIES";
    /**
     * No arguments. It introduces a table with add, change and delete actions.
     */
    public static final String MANAGE_PASSWORD_POLICIES_RESULTS = "MANAGE_PASSWORD_POLICIES_RESULTS";
    /**
     * One argument, {0}, the user whose accounts are listed. Tasks open from an icon beside each
     * name.
     */
    public static final String MANAGE_PEOPLE_ACCOUNTS = "MANAGE_PEOPLE_ACCOUNTS";
    /**
     * No arguments. This person search asks for a filter choice.
     */
    public static final String MANAGE_PEOPLE_FIND = "MANAGE_PEOPLE_FIND";
    /**
     * No arguments. Tasks open from an icon beside each user's name.
     */
    public static final String MANAGE_PEOPLE_RESULTS = "MANAGE_PEOPLE_RESULTS";
    /**
     * One argument, {0}, the service whose accounts are searched by user ID or owner name.
     */
    public static final String MANAGE_SERVICES_ACCOUNTS_FIND = "MANAGE_SERVICES_ACCOUNTS_FIND";
    /**
     * No arguments. The task menu opens from an icon beside each user ID.
     */
    public static final String MANAGE_SERVICES_ACCOUNTS_RESULTS = "MANAGE_SERVICES_ACCOUNTS_RESULTS";
    /**
     * No arguments. This is a general service search with a filter choice.
     */
    public static final String MANAGE_SERVICES_FIND = "MANAGE_SERVICES_FIND";
    /**
     * Nearly the same as MANAGE_SERVICES_FIND, but worded for finding a service whose accounts are
     * to be managed.
     */
    public static final String MANAGE_SERVICES_FIND_SERVICE_OWNER = 
    	"MANAGE_SERVICES_FIND_SERVICE_OWNER";
    /**
     * No arguments. Each service has an icon that opens its task menu.
     */
    public static final String MANAGE_SERVICES_RESULTS = "MANAGE_SERVICES_RESULTS";
    /**
     * No arguments. This service-owner variant uses plain selection and Continue instead of an
     * icon menu.
     */
    public static final String MANAGE_SERVICES_RESULTS_SERVICE_OWNER = 
    	"MANAGE_SERVICES_RESULTS_SERVICE_OWNER";
    /**
     * No arguments. The text asks for a subject and a body.
     */
    public static final String MANUAL_SERVICE_CHANGE_MESSAGE = "MANUAL_SERVICE_CHANGE_MESSAGE";
    /**
     * No arguments. It is for finding a user who processes work orders, and differs from
     * PARTICIPANT_USER_FIND by one article.
     */
    public static final String MANUAL_SERVICE_OWNER_FIND = "MANUAL_SERVICE_OWNER_FIND";
    /**
     * No arguments. The chosen user becomes the service owner.
     */
    public static final String MANUAL_SERVICE_OWNER_RESULTS = "MANUAL_SERVICE_OWNER_RESULTS";
    /**
     * No arguments. This is a group search for whoever processes work orders, without a filter
     * choice.
     */
    public static final String PARTICIPANT_GROUP_FIND = "PARTICIPANT_GROUP_FIND";
    /**
     * No arguments. One group is chosen and confirmed with OK.
     */
    public static final String PARTICIPANT_GROUP_RESULTS = "PARTICIPANT_GROUP_RESULTS";
    /**
     * See MANUAL_SERVICE_OWNER_FIND, which differs only in using a instead of the.
     */
    public static final String PARTICIPANT_USER_FIND = "PARTICIPANT_USER_FIND";
    /**
     * No arguments. One user is chosen and confirmed with OK.
     */
    public static final String PARTICIPANT_USER_RESULTS = "PARTICIPANT_USER_RESULTS";
    /**
     * No arguments. It introduces the rules table.
     */
    public static final String PASSWORD_STRENGTH_RULES = "PASSWORD_STRENGTH_RULES";
    /**
     * No arguments. It introduces a details table.
     */
    public static final String PERSON_DETAILS = "PERSON_DETAILS";
    /**
     * No arguments. This first step of creating a user names Continue.
     */
    public static final String PERSON_INFO = "PERSON_INFO";
    /**
     * No arguments. The text names Finish and refers to the account's strength rules.
     */
    public static final String PERSONAL_PASSWORD = "PERSONAL_PASSWORD";
    /**
     * Two arguments: {0} is the service and {1} is the time zone for all times. With ("Payroll",
     * "UTC") the text speaks of the <b>Payroll</b> service and the <b>UTC</b> time-zone; swapping
     * the order swaps the names.
     */
    public static final String RECON_ACCTS = "RECON_ACCTS";
    /**
     * No arguments. The text is identical to the one under PERSON_DELETE_FILTER.
     */
    public static final String REMOVE_PERSON = "REMOVE_PERSON";
    /**
     * No arguments. The text names Delete Selected, while PERSON_DELETE_FILTER_RESULTS names
     * Delete.
     */
    public static final String REMOVE_PERSON_SEL = "REMOVE_PERSON_SEL";
    /**
     * A description of removing a user, with an anchor element; it adds that the user's accounts
     * may optionally be deleted too.
     */
    public static final String REMOVE_PERSON_SUCCESS = "REMOVE_PERSON_SUCCESS";
    /**
     * No arguments. It introduces the request details shown below.
     */
    public static final String REQUEST_ALL_DETAILS = "REQUEST_ALL_DETAILS";
    /**
     * One argument, {0}, whose password is reset. The text names only Reset.
     */
    public static final String RESET_PASSWORD_SYNC_OFF = "RESET_PASSWORD_SYNC_OFF";
    /**
     * Same argument as the field above; the text adds that the reset accounts appear in a table.
     */
    public static final String RESET_PASSWORD_SYNC_ON = "RESET_PASSWORD_SYNC_ON";
    public static final String RESET_PASSWORD = "RESET_PASSWORD";
    /**
     * No arguments. The text asks for a shared secret.
     */
    public static final String RETRIEVE_PASSWORD_AUTH = "RETRIEVE_PASSWORD_AUTH";
    /**
     * No arguments. The text warns that the password cannot be retrieved again after Done.
     */
    public static final String RETRIEVE_PASSWORD_DISPLAY = "RETRIEVE_PASSWORD_DISPLAY";
    /**
     * No arguments. A three-word text.
     */
    public static final String SELECT_EMPLOYEE = "SELECT_EMPLOYEE";
    /**
     * No arguments. It introduces a form for self-registration.
     */
    public static final String SELF_REGISTRATION = "SELF_REGISTRATION";
    /**
     * One argument, {0}, the service whose read-only details are shown.
     */
    public static final String SERVICE_DETAILS = "SERVICE_DETAILS";
    /**
     * No arguments. This is the search step of the reconciliation flow.
     */
    public static final String SERVICE_FILTER_RECONCILE = "SERVICE_FILTER_RECONCILE";
    /**
     * No arguments. The text names both a Reconcile button and a Setup Reconciliation button.
     */
    public static final String SERVICE_FILTER_RECONCILE_RESULTS = "SERVICE_FILTER_RECONCILE_RESULTS";
    /**
     * No arguments. The text covers enabling challenge-response, the number of questions and who
     * defines them.
     */
    public static final String SET_CHALLENGE_RESPONSE = "SET_CHALLENGE_RESPONSE";
    /**
     * Two arguments: {0} is the activity and {1} is the request. Swapping them swaps the bold
     * names.
     */
    public static final String VIEW_REQUESTS_ACTIVITY_OWNERS = "VIEW_REQUESTS_ACTIVITY_OWNERS";
    /**
     * Same argument order as VIEW_REQUESTS_ACTIVITY_OWNERS, worded for recipients.
     */
    public static final String VIEW_REQUESTS_ACTIVITY_RECIPIENTS = "VIEW_REQUESTS_ACTIVITY_RECIPIENTS";
    /**
     * Four arguments in order: {0} the request, {1} the service, {2} the account and {3} the
     * requesting user. The text is the same as the one under VIEW_REQUESTS_MAIL_ACTIVITY_DETAILS.
     */
    public static final String VIEW_REQUESTS_ACTIVITY_DETAILS = "VIEW_REQUESTS_ACTIVITY_DETAILS";
    /**
     * Same text and argument order as VIEW_REQUESTS_ACTIVITY_DETAILS. The rows are separate, so
     * both must be edited if they are to stay alike.
     */
    public static final String VIEW_REQUESTS_MAIL_ACTIVITY_DETAILS = 
    	"VIEW_REQUESTS_MAIL_ACTIVITY_DETAILS";
    /**
     * No arguments. This person search for viewing requests asks for a filter choice.
     */
    public static final String VIEW_REQUESTS_SEARCH_PERSON = "VIEW_REQUESTS_SEARCH_PERSON";
    /**
     * No arguments. The text names OK.
     */
    public static final String VIEW_REQUESTS_SEARCH_RESULTS_PERSON = "VIEW_REQUESTS_SEARCH_RESULTS_PERSON";
    /**
     * No arguments. It is the service counterpart of VIEW_REQUESTS_SEARCH_PERSON.
     */
    public static final String VIEW_REQUESTS_SEARCH_SERVICE = "VIEW_REQUESTS_SEARCH_SERVICE";
    /**
     * No arguments. The text names OK.
     */
    public static final String VIEW_REQUESTS_SEARCH_RESULTS_SERVICE = 
    	"VIEW_REQUESTS_SEARCH_RESULTS_SERVICE";
    /**
     * No arguments. The text describes two stages: search for the user, then pick a date range and
     * search again.
     */
    public static final String VIEW_REQUESTS_ALL_OTHERS_CRITERIA = "VIEW_REQUESTS_ALL_OTHERS_CRITERIA";
    /**
     * No arguments. It differs from VIEW_REQUESTS_ALL_MY_RESULTS only by leaving out the word
     * particular.
     */
    public static final String VIEW_REQUESTS_ALL_OTHERS_RESULTS = "VIEW_REQUESTS_ALL_OTHERS_RESULTS";
    /**
     * No arguments. It matches the first half of VIEW_REQUESTS_ALL_OTHERS_CRITERIA and has no date
     * range.
     */
    public static final String VIEW_REQUESTS_PENDING_OTHERS_CRITERIA = 
    	"VIEW_REQUESTS_PENDING_OTHERS_CRITERIA";
    /**
     * The text is identical to the one under VIEW_REQUESTS_PENDING_MY_RESULTS and names Cancel for
     * the selected requests.
     */
    public static final String VIEW_REQUESTS_PENDING_OTHERS_RESULTS = 
    	"VIEW_REQUESTS_PENDING_OTHERS_RESULTS";
    /**
     * No arguments. This is a time-period search over the user's own requests.
     */
    public static final String VIEW_REQUESTS_ALL_MY_CRITERIA = "VIEW_REQUESTS_ALL_MY_CRITERIA";
    /**
     * Same text as VIEW_REQUESTS_ALL_SERVICE_RESULTS and VIEW_ALL_REQUEST_DETAILS.
     */
    public static final String VIEW_REQUESTS_ALL_MY_RESULTS = "VIEW_REQUESTS_ALL_MY_RESULTS";
    /**
     * Identical to VIEW_REQUESTS_PENDING_OTHERS_RESULTS.
     */
    public static final String VIEW_REQUESTS_PENDING_MY_RESULTS = "VIEW_REQUESTS_PENDING_MY_RESULTS";
    /**
     * No arguments. The text asks the user to find the service first, then choose a date range.
     */
    public static final String VIEW_REQUESTS_ALL_SERVICE_CRITERIA = 
    	"VIEW_REQUESTS_ALL_SERVICE_CRITERIA";
    /**
     * Identical to VIEW_REQUESTS_ALL_MY_RESULTS.
     */
    public static final String VIEW_REQUESTS_ALL_SERVICE_RESULTS = 
    	"VIEW_REQUESTS_ALL_SERVICE_RESULTS";
    /**
     * No arguments. This is a time-period search across all requests.
     */
    public static final String VIEW_ALL_REQUESTS = "VIEW_ALL_REQUESTS";
    /**
     * No arguments. Clicking an activity name opens the details of a completed activity.
     */
    public static final String VIEW_ALL_REQUESTS_ACTIVITIES = "VIEW_ALL_REQUESTS_ACTIVITIES";
    /**
     * Identical to VIEW_REQUESTS_ALL_MY_RESULTS.
     */
    public static final String VIEW_ALL_REQUEST_DETAILS = "VIEW_ALL_REQUEST_DETAILS";
    /**
     * No arguments. The text names Close and clickable activity names.
     */
    public static final String VIEW_REQUEST_DETAILS_ACTIVITIES = "VIEW_REQUEST_DETAILS_ACTIVITIES";
    /**
     * No arguments. The text names Close and Cancel Request, and is the same as the one under
     * VIEW_REQUEST_DETAILS_GENERAL_PENDING_MY.
     */
    public static final String VIEW_REQUEST_DETAILS_REQUESTED_CHANGES = 
    	"VIEW_REQUEST_DETAILS_REQUESTED_CHANGES";
    /**
     * Same text as VIEW_REQUEST_DETAILS_REQUESTED_CHANGES.
     */
    public static final String VIEW_REQUEST_DETAILS_GENERAL_PENDING_MY = 
    	"VIEW_REQUEST_DETAILS_GENERAL_PENDING_MY";
    /**
     * One argument, {0}, the request shown; otherwise the same as the PENDING_MY variant.
     */
    public static final String VIEW_REQUEST_DETAILS_GENERAL_PENDING_OTHERS = 
    	"VIEW_REQUEST_DETAILS_GENERAL_PENDING_OTHERS";
    
    /**
     * The three GENERAL_ALL_* texts are identical. Each takes one argument, {0}, the person who
     * submitted the requests.
     */
    public static final String VIEW_REQUEST_DETAILS_GENERAL_ALL_MY = 
    	"VIEW_REQUEST_DETAILS_GENERAL_ALL_MY";
    /**
     * Identical to VIEW_REQUEST_DETAILS_GENERAL_ALL_MY.
     */
    public static final String VIEW_REQUEST_DETAILS_GENERAL_ALL_OTHERS = 
    	"VIEW_REQUEST_DETAILS_GENERAL_ALL_OTHERS";
    /**
     * Identical to VIEW_REQUEST_DETAILS_GENERAL_ALL_MY.
     */
    public static final String VIEW_REQUEST_DETAILS_GENERAL_ALL_SERVICE = 
    	"VIEW_REQUEST_DETAILS_GENERAL_ALL_SERVICE";

    /**
     * No arguments. It goes with a list of pending requests that can be cancelled.
     */
    public static final String VMP_REQUESTS_MAIN = "VMP_REQUESTS_MAIN";
    /**
     * One argument, {0}, the count of pending requests. With 4 the text reads "Number of currently
     * pending requests: <b>4</b>".
     */
    public static final String VMP_REQUESTS_MAIN_COUNT = "VMP_REQUESTS_MAIN_COUNT";
    /**
     * No arguments. The read-only details are closed with Close.
     */
    public static final String VMP_REQUESTS_DETAILS = "VMP_REQUESTS_DETAILS";
    /**
     * The key value begins with ADD rather than CREATE, so look it up through the field. The text
     * names Submit rather than the Finish used by the REQUEST_ACCOUNT_*_PASSWORD texts.
     */
    public static final String CREATE_PERSON_PASSWORD = "ADD_PERSON_PASSWORD";
    /**
     * Key value starts with ADD as in the field above. The text is the rules-table sentence also
     * used by the REQUEST_ACCOUNT_*_PASSWORD_RULES and RESTORE_PERSON_PASSWORD_RULES keys, each in
     * its own row.
     */
    public static final String CREATE_PERSON_PASSWORD_RULES = "ADD_PERSON_PASSWORD_RULES";
    /**
     * No arguments. The text names Change.
     */
    public static final String PERSON_CHANGE_FILTER_RESULTS = "PERSON_CHANGE_FILTER_RESULTS";
    /**
     * No arguments. This person search asks for a filter choice.
     */
    public static final String PERSON_CHANGE_FILTER = "PERSON_CHANGE_FILTER";
    /**
     * No arguments. The text goes with a tabbed profile form that ends with Submit.
     */
    public static final String PERSON_CHANGE_DETAILS = "PERSON_CHANGE_DETAILS";
    /**
     * No arguments. This self variant mentions required fields marked with an asterisk.
     */
    public static final String PERSON_CHANGE_DETAILS_SELF = "PERSON_CHANGE_DETAILS_SELF";
    /**
     * No arguments. This is the search step for restoring users.
     */
    public static final String RESTORE_PERSON_FIND = "RESTORE_PERSON_FIND";
    /**
     * No arguments. The text names Restore.
     */
    public static final String RESTORE_PERSON_SEARCH_RESULTS = "RESTORE_PERSON_SEARCH_RESULTS";
    /**
     * No arguments. One password is typed for all the accounts being restored.
     */
    public static final String RESTORE_PERSON_PASSWORD = "RESTORE_PERSON_PASSWORD";
    /**
     * The shared rules-table sentence; see CREATE_PERSON_PASSWORD_RULES.
     */
    public static final String RESTORE_PERSON_PASSWORD_RULES = "RESTORE_PERSON_PASSWORD_RULES";
    /**
     * No arguments. This is the search step for suspending users.
     */
    public static final String SUSPEND_PERSON_FIND = "SUSPEND_PERSON_FIND";
    /**
     * No arguments. The text names Suspend.
     */
    public static final String SUSPEND_PERSON_SEARCH_RESULTS = "SUSPEND_PERSON_SEARCH_RESULTS";
    /**
     * No arguments. The text names Delete.
     */
    public static final String PERSON_DELETE_FILTER_RESULTS = "PERSON_DELETE_FILTER_RESULTS";
    /**
     * Identical to the text under REMOVE_PERSON.
     */
    public static final String PERSON_DELETE_FILTER = "PERSON_DELETE_FILTER";
    /**
     * No arguments. A manager picks a team member and clicks Continue.
     */
    public static final String CHANGE_PERSON_MANAGER = "CHANGE_PERSON_MANAGER";
    /**
     * The REQUEST_ACCOUNT_* keys form four flows, MANAGER, OTHER, SELF and SERVICE, each with
     * steps for finding, selecting, entering account information, setting a password and showing
     * rules. This first MANAGER step picks a team member and names Next.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_SELECT_PERSON = "REQUEST_ACCOUNT_MANAGER_SELECT_PERSON";
    /**
     * One argument, {0}, the person the account is for. The text is the same as the one under
     * REQUEST_ACCOUNT_OTHER_FIND_SERVICE.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_FIND_SERVICE = "REQUEST_ACCOUNT_MANAGER_FIND_SERVICE";
    /**
     * No arguments. The text names Next or Finish, like the SELF variant, while the OTHER variant
     * names Continue.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_SELECT_SERVICE = "REQUEST_ACCOUNT_MANAGER_SELECT_SERVICE";
    /**
     * No arguments. Identical to REQUEST_ACCOUNT_SELF_ACCOUNT_INFO; it names Finish.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_ACCOUNT_INFO = "REQUEST_ACCOUNT_MANAGER_ACCOUNT_INFO";
    /**
     * No arguments. The four REQUEST_ACCOUNT_*_PASSWORD texts are identical, each offering a
     * generated or typed password and naming Finish.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_PASSWORD = "REQUEST_ACCOUNT_MANAGER_PASSWORD";
    /**
     * The shared rules-table sentence.
     */
    public static final String REQUEST_ACCOUNT_MANAGER_PASSWORD_RULES =         "REQUEST_ACCOUNT_MANAGER_PASSWORD_RULES";
    /**
     * One argument, {0}. Identical to the MANAGER variant.
     */
    public static final String REQUEST_ACCOUNT_OTHER_FIND_SERVICE = "REQUEST_ACCOUNT_OTHER_FIND_SERVICE";
    /**
     * No arguments. The text names Continue.
     */
    public static final String REQUEST_ACCOUNT_OTHER_SELECT_SERVICE = "REQUEST_ACCOUNT_OTHER_SELECT_SERVICE";
    /**
     * No arguments. The text names OK or Continue and is identical to the SERVICE variant.
     */
    public static final String REQUEST_ACCOUNT_OTHER_ACCOUNT_INFO = "REQUEST_ACCOUNT_OTHER_ACCOUNT_INFO";
    /**
     * Identical to REQUEST_ACCOUNT_MANAGER_PASSWORD.
     */
    public static final String REQUEST_ACCOUNT_OTHER_PASSWORD = "REQUEST_ACCOUNT_OTHER_PASSWORD";
    /**
     * The shared rules-table sentence.
     */
    public static final String REQUEST_ACCOUNT_OTHER_PASSWORD_RULES =         "REQUEST_ACCOUNT_OTHER_PASSWORD_RULES";
    /**
     * No arguments, unlike the MANAGER and OTHER variants, because the account is for the
     * signed-in user.
     */
    public static final String REQUEST_ACCOUNT_SELF_FIND_SERVICE = "REQUEST_ACCOUNT_SELF_FIND_SERVICE";
    /**
     * Same text as the MANAGER variant.
     */
    public static final String REQUEST_ACCOUNT_SELF_SELECT_SERVICE = "REQUEST_ACCOUNT_SELF_SELECT_SERVICE";
    /**
     * Same text as the MANAGER variant.
     */
    public static final String REQUEST_ACCOUNT_SELF_ACCOUNT_INFO = "REQUEST_ACCOUNT_SELF_ACCOUNT_INFO";
    /**
     * Same text as the MANAGER variant.
     */
    public static final String REQUEST_ACCOUNT_SELF_PASSWORD = "REQUEST_ACCOUNT_SELF_PASSWORD";
    /**
     * The shared rules-table sentence.
     */
    public static final String REQUEST_ACCOUNT_SELF_PASSWORD_RULES =         "REQUEST_ACCOUNT_SELF_PASSWORD_RULES";
    /**
     * No arguments. The SERVICE flow starts from a service and searches for the person, with a
     * filter choice.
     */
    public static final String REQUEST_ACCOUNT_SERVICE_FIND_PERSON =         "REQUEST_ACCOUNT_SERVICE_FIND_PERSON";
    /**
     * One argument, {0}, placed before the word account as the kind of account being requested.
     */
    public static final String REQUEST_ACCOUNT_SERVICE_SELECT_PERSON =         "REQUEST_ACCOUNT_SERVICE_SELECT_PERSON";
    /**
     * Same text as the OTHER variant.
     */
    public static final String REQUEST_ACCOUNT_SERVICE_ACCOUNT_INFO =         "REQUEST_ACCOUNT_SERVICE_ACCOUNT_INFO";
    /**
     * Same text as the MANAGER variant.
     */
    public static final String REQUEST_ACCOUNT_SERVICE_PASSWORD = "REQUEST_ACCOUNT_SERVICE_PASSWORD";
    /**
     * The shared rules-table sentence.
     */
    public static final String REQUEST_ACCOUNT_SERVICE_PASSWORD_RULES =         "REQUEST_ACCOUNT_SERVICE_PASSWORD_RULES";
    /**
     * No arguments. The text names Continue.
     */
    public static final String CHANGE_ACCOUNT_MANAGER_SELECT_PERSON = 
    	"CHANGE_ACCOUNT_MANAGER_SELECT_PERSON";
    /**
     * One argument, {0}, the person whose accounts are listed. The text names Change.
     */
    public static final String CHANGE_ACCOUNT_OTHER_SELECT_ACCOUNT = "CHANGE_ACCOUNT_OTHER_SELECT_ACCOUNT";
    /**
     * One argument, {0}. Identical to CHANGE_ACCOUNT_SERVICE_ACCOUNT_INFO; it names Submit.
     */
    public static final String CHANGE_ACCOUNT_OTHER_ACCOUNT_INFO = "CHANGE_ACCOUNT_OTHER_ACCOUNT_INFO";
    /**
     * No arguments. The text names Change.
     */
    public static final String CHANGE_ACCOUNT_SELF_SELECT_ACCOUNT = "CHANGE_ACCOUNT_SELF_SELECT_ACCOUNT";
    /**
     * Two arguments: {0} is the account, in bold, and {1} is the service, which unlike most texts
     * here is not wrapped in bold tags.
     */
    public static final String CHANGE_ACCOUNT_SELF_ACCOUNT_INFO = "CHANGE_ACCOUNT_SELF_ACCOUNT_INFO";
    /**
     * No arguments. Whatever the key name suggests, the text searches for a user.
     */
    public static final String CHANGE_ACCOUNT_SERVICE_FIND_ACCOUNT = "CHANGE_ACCOUNT_SERVICE_FIND_ACCOUNT";
    /**
     * No arguments. The text names Change.
     */
    public static final String CHANGE_ACCOUNT_SERVICE_SELECT_ACCOUNT = 
    	"CHANGE_ACCOUNT_SERVICE_SELECT_ACCOUNT";
    /**
     * One argument, {0}; see CHANGE_ACCOUNT_OTHER_ACCOUNT_INFO.
     */
    public static final String CHANGE_ACCOUNT_SERVICE_ACCOUNT_INFO = "CHANGE_ACCOUNT_SERVICE_ACCOUNT_INFO";
    /**
     * No arguments. The text names Continue.
     */
    public static final String DELETE_ACCOUNT_MANAGER_SELECT_PERSON = 
    	"DELETE_ACCOUNT_MANAGER_SELECT_PERSON";
    /**
     * One argument, {0}, the owner of the accounts. The text names Delete.
     */
    public static final String DELETE_ACCOUNT_OTHER_SELECT_ACCOUNT = "DELETE_ACCOUNT_OTHER_SELECT_ACCOUNT";
    /**
     * No arguments. The text allows several of the user's own accounts to be deleted.
     */
    public static final String DELETE_ACCOUNT_SELF_SELECT_ACCOUNT = "DELETE_ACCOUNT_SELF_SELECT_ACCOUNT";
    /**
     * One argument, {0}, the service. Accounts are searched by user ID or owner name.
     */
    public static final String DELETE_ACCOUNT_SERVICE_FIND_ACCOUNT = "DELETE_ACCOUNT_SERVICE_FIND_ACCOUNT";
    /**
     * No arguments. The text names Delete.
     */
    public static final String DELETE_ACCOUNT_SERVICE_SELECT_ACCOUNT = 
    	"DELETE_ACCOUNT_SERVICE_SELECT_ACCOUNT";
    /**
     * One argument, {0}, the person the account belongs to, read as "the account for {0}".
     */
    public static final String RESTORE_ACCOUNT_FOR_OTHER_PASSWORD = "RESTORE_ACCOUNT_FOR_OTHER_PASSWORD";
    /**
     * One argument, {0}, the account itself, read as "the {0} account"; the rest matches the
     * FOR_OTHER variant word for word.
     */
    public static final String RESTORE_ACCOUNT_BY_SERVICE_PASSWORD = "RESTORE_ACCOUNT_BY_SERVICE_PASSWORD";
    /**
     * No arguments. This search finds an access control item to change.
     */
    public static final String ACI_CHANGE_SEARCH = "ACI_CHANGE_SEARCH";
    /**
     * Same sentence as ACI_CHANGE_SEARCH, with delete in place of change.
     */
    public static final String ACI_DELETE_SEARCH = "ACI_DELETE_SEARCH";
    /**
     * No arguments. This group search is for granting access.
     */
    public static final String ACI_GROUPSEARCHFORM = "ACI_GROUPSEARCHFORM";
    /**
     * No arguments. On this tab the name can change while protection category and object class are
     * read-only; contrast ACI_WIZARD_GENERAL, where all three are entered.
     */
    public static final String ACI_NOTEBOOK_GENERAL = "ACI_NOTEBOOK_GENERAL";
    /**
     * No arguments. All three values are entered at this wizard step, which ends with Next.
     */
    public static final String ACI_WIZARD_GENERAL = "ACI_WIZARD_GENERAL";
    /**
     * No arguments. A permission is chosen for each operation, ending with Next.
     */
    public static final String ACI_NOTEBOOK_OPERATIONS = "ACI_NOTEBOOK_OPERATIONS";
    /**
     * No arguments. The per-attribute counterpart of ACI_NOTEBOOK_OPERATIONS.
     */
    public static final String ACI_NOTEBOOK_PERMISSIONS = "ACI_NOTEBOOK_PERMISSIONS";
    /**
     * No arguments. This membership text is about accounts and names no class.
     */
    public static final String ACI_NOTEBOOK_MEMBERSHIP = "ACI_NOTEBOOK_MEMBERSHIP";
    /**
     * No arguments. The text states that an empty group list means the access control applies to
     * all users.
     */
    public static final String ACI_NOTEBOOK_MEMBERSHIP_MEMBERSHIP = 
    	"ACI_NOTEBOOK_MEMBERSHIP_MEMBERSHIP";
    /**
     * One argument, {0}, the class of the accounts.
     */
    public static final String ACI_NOTEBOOK_MEMBERSHIP_PRINCIPALS = 
    	"ACI_NOTEBOOK_MEMBERSHIP_PRINCIPALS";
    /**
     * No arguments. This variant is about profiles instead of accounts.
     */
    public static final String ACI_NOTEBOOK_MEMBERSHIP_PEOPLE_PRINCIPALS =        "ACI_NOTEBOOK_MEMBERSHIP_PEOPLE_PRINCIPALS";
    /**
     * No arguments. Field-level help for the search criteria.
     */
    public static final String ACI_FILTER_CRITERIA = "ACI_FILTER_CRITERIA";
    /**
     * No arguments. Help for the search button.
     */
    public static final String ACI_FILTER_BUTTON = "ACI_FILTER_BUTTON";
    /**
     * No arguments. The help text states that names must be unique within their scope; this class
     * only supplies the sentence.
     */
    public static final String ACI_FORM_NAME = "ACI_FORM_NAME";
    /**
     * No arguments. Field help explaining that the protection category limits operations and
     * principal relationships.
     */
    public static final String ACI_FORM_PROTECTIONCATEGORY =         "ACI_FORM_PROTECTIONCATEGORY";
    /**
     * No arguments. Field help explaining that the object class limits the attributes that can be
     * included.
     */
    public static final String ACI_FORM_OBJECTCLASS = "ACI_FORM_OBJECTCLASS";
    /**
     * No arguments. The text names Change.
     */
    public static final String ACI_FILTER_CHANGE_RESULTS = "ACI_FILTER_CHANGE_RESULTS";
    /**
     * No arguments. The text names Delete.
     */
    public static final String ACI_FILTER_DELETE_RESULTS = "ACI_FILTER_DELETE_RESULTS";
    /**
     * No arguments. The text states that a service with no approval workflow falls back to the
     * global one.
     */
    public static final String WFI_MANAGE_APPROVALS = "WFI_MANAGE_APPROVALS";
    /**
     * No arguments. This service search is for defining approval.
     */
    public static final String WFI_SELECT_SERVICE = "WFI_SELECT_SERVICE";
    /**
     * No arguments. The text names a Work With Approvals button.
     */
    public static final String WFI_SELECT_SERICE_RESULTS = "WFI_SELECT_SERICE_RESULTS";
    /**
     * No arguments. This recertification policy search matches on policy or service and asks for a
     * filter choice.
     */
    public static final String REC_POL_FILTER = "REC_POL_FILTER";
    /**
     * No arguments. It introduces a table with add, change and delete actions.
     */
    public static final String REC_POL_FILTER_RESULTS = "REC_POL_FILTER_RESULTS";
    /**
     * No arguments. The text says a notice is created after an account is created or discovered,
     * based on the period shown.
     */
    public static final String REC_POL_FILTER_DETAILS_GENERAL = "REC_POL_FILTER_DETAILS_GENERAL";
    /**
     * No arguments. The text names Add.
     */
    public static final String REC_POL_FILTER_DETAILS_SERVICES = "REC_POL_FILTER_DETAILS_SERVICES";
    /**
     * No arguments. The text states that a rejection suspends or deletes the account and that no
     * response means no action.
     */
    public static final String REC_POL_FILTER_DETAILS_PARTICIPANT = 
    	"REC_POL_FILTER_DETAILS_PARTICIPANT";
    public static final String REC_POL_FILTER_DETAILS_CONFIRMATION =  
    	"REC_POL_FILTER_DETAILS_CONFIRMATION" ;
    /**
     * No arguments. The text says the system default templates cannot be modified.
     */
    public static final String REC_POL_FILTER_DETAILS_PARTICIPANT_TEMPLATES = 
    	"REC_POL_FILTER_DETAILS_PARTICIPANT_TEMPLATES" ;
    /**
     * Same as the participant variant above, but for confirmation notices.
     */
    public static final String REC_POL_FILTER_DETAILS_CONFIRMATION_TEMPLATES =  
    	"REC_POL_FILTER_DETAILS_CONFIRMATION_TEMPLATES" ;       
    
    /**
     * No arguments. This service search is for associating a service with a recertification
     * policy.
     */
    public static final String REC_POL_SERVICE_FILTER = "REC_POL_SERVICE_FILTER";
    /**
     * No arguments. The text names OK.
     */
    public static final String REC_POL_SERVICE_FILTER_RESULTS = "REC_POL_SERVICE_FILTER_RESULTS";
    /**
     * No arguments. This workflow search asks for a filter choice.
     */
    public static final String WF_WORKFLOW = "WF_WORKFLOW";
    /**
     * No arguments. It introduces a table with add, change and delete actions.
     */
    public static final String WFI_WORKFLOW = "WFI_WORKFLOW";
    /**
     * No arguments. This is the general tab for a draft workflow.
     */
    public static final String WF_GENERAL_TAB_DRAFT = "WF_GENERAL_TAB_DRAFT";
    /**
     * One argument, {0}, the workflow being named.
     */
    public static final String WFI_GENERAL_TAB = "WFI_GENERAL_TAB";
    /**
     * No arguments. The global workflow takes only a description, no name.
     */
    public static final String WFI_GENERAL_TAB_GLOBAL = "WFI_GENERAL_TAB_GLOBAL";
    /**
     * No arguments. This is the services tab for a draft workflow.
     */
    public static final String WF_SERVICE_TAB_DRAFT = "WF_SERVICE_TAB_DRAFT";
    /**
     * No arguments. This is the services tab for account request workflows.
     */
    public static final String WFI_SERVICE_TAB = "WFI_SERVICE_TAB";
    /**
     * The key value is spelled differently from the field name, so lookups must go through the
     * field. The text is identical to the one under WFI_ACTIVITIES_TAB.
     */
    public static final String WF_ACTIVITIES_TAB_DRAFT = "WF_ACTIVITES_TAB_DRAFT";
    /**
     * The key value is spelled differently from the field name, as above. The text names Move Up
     * and Move Down for reordering.
     */
    public static final String WFI_ACTIVITIES_TAB = "WFI_ACTIVITES_TAB";
    /**
     * The key value is spelled differently from the field name, as above. This is the global
     * variant of the activities text.
     */
    public static final String WFI_ACTIVITIES_TAB_GLOBAL = "WFI_ACTIVITES_TAB_GLOBAL";
    /**
     * No arguments. This user search for an approval activity asks for a filter choice.
     */
    public static final String WFI_PERSON_SEARCH = "WFI_PERSON_SEARCH";
    /**
     * No arguments. The text names Add.
     */
    public static final String WFI_PERSON_SELECT = "WFI_PERSON_SELECT";
    /**
     * No arguments. This group search has no filter choice.
     */
    public static final String WFI_GROUP_SEARCH = "WFI_GROUP_SEARCH";
    /**
     * No arguments. The text names Add.
     */
    public static final String WFI_GROUP_SELECT = "WFI_GROUP_SELECT";
    /**
     * No arguments. This service search asks for a filter choice.
     */
    public static final String WFI_SERVICE_SEARCH = "WFI_SERVICE_SEARCH";
    /**
     * No arguments. The text names OK.
     */
    public static final String WFI_SERVICE_SELECT = "WFI_SERVICE_SELECT";
    /**
     * No arguments. To create an approval activity, the user types a name and clicks OK.
     */
    public static final String WFI_APPROVAL_ACTIVITY = "WFI_APPROVAL_ACTIVITY";
    /**
     * Identical to WFI_APPROVAL_ACTIVITY_CHANGE.
     */
    public static final String WFI_APPROVAL_ACTIVITY_GLOBAL = "WFI_APPROVAL_ACTIVITY_GLOBAL";    
    /**
     * No arguments. The text is for creating a request-for-information activity.
     */
    public static final String WFI_RFI_ACTIVITY = "WFI_RFI_ACTIVITY";
    /**
     * No arguments. The text is for creating an e-mail activity.
     */
    public static final String WFI_WO_ACTIVITY = "WFI_WO_ACTIVITY";
    /**
     * Identical to WFI_WO_ACTIVITY_CHANGE.
     */
    public static final String WFI_WO_ACTIVITY_GLOBAL = "WFI_WO_ACTIVITY_GLOBAL";
    /**
     * No arguments. It introduces the template table.
     */
    public static final String WFI_MAIL_TEMPLATE = "WFI_MAIL_TEMPLATE";
    /**
     * No arguments. The text asks for a template name, subject and body.
     */
    public static final String WFI_TEMPLATE_CREATE_MODIFY = "WFI_TEMPLATE_CREATE_MODIFY";
    /**
     * No arguments. The text asks for name, escalation time, approver and escalation participant
     * type, and is the same as the one under WFI_APPROVAL_ACTIVITY_GLOBAL.
     */
    public static final String WFI_APPROVAL_ACTIVITY_CHANGE = "WFI_APPROVAL_ACTIVITY_CHANGE";
    /**
     * No arguments. This text also asks for account attributes.
     */
    public static final String WFI_RFI_ACTIVITY_CHANGE = "WFI_RFI_ACTIVITY_CHANGE";
    /**
     * No arguments. The text asks for name, recipient type and mail template, and is the same as
     * the one under WFI_WO_ACTIVITY_GLOBAL.
     */
    public static final String WFI_WO_ACTIVITY_CHANGE = "WFI_WO_ACTIVITY_CHANGE";
    
    /**
     * No arguments. This person search for a notice recipient asks for a filter choice.
     */
    public static final String NOTICE_PERSON_SEARCH = "NOTICE_PERSON_SEARCH";
    /**
     * No arguments. The text names Add.
     */
    public static final String NOTICE_PERSON_SELECT = "NOTICE_PERSON_SELECT";
    /**
     * No arguments. This group search has no filter choice.
     */
    public static final String NOTICE_GROUP_SEARCH = "NOTICE_GROUP_SEARCH";
    /**
     * No arguments. The text names Add.
     */
    public static final String NOTICE_GROUP_SELECT = "NOTICE_GROUP_SELECT";
    /**
     * No arguments. The notice it concerns goes to the participant when the recertification period
     * expires.
     */
    public static final String MODIFY_P_NOTICE = "MODIFY_P_NOTICE";
    /**
     * No arguments. The notice it concerns is a confirmation after recertification is declined.
     */
    public static final String MODIFY_C_NOTICE = "MODIFY_C_NOTICE";
    /**
     * The create variant of MODIFY_P_NOTICE, opening with Add instead of Modify.
     */
    public static final String CREATE_P_NOTICE = "CREATE_P_NOTICE";
    /**
     * The create variant of MODIFY_C_NOTICE.
     */
    public static final String CREATE_C_NOTICE = "CREATE_C_NOTICE";
    /**
     * No arguments. The text says the default notice cannot be modified.
     */
    public static final String VIEW_DEFAULT_NOTICE = "VIEW_DEFAULT_NOTICE";
    /**
     * No arguments. This search matches on policy or service name and asks for a filter choice.
     */
    public static final String IDENTITY_POLICY_FILTER = "IDENTITY_POLICY_FILTER";
    /**
     * No arguments. It introduces a table with add, change and delete actions.
     */
    public static final String IDENTITY_POLICY_FILTER_RESULTS = "IDENTITY_POLICY_FILTER_RESULTS";
    /**
     * No arguments. The text ends with OK.
     */
    public static final String IDENTITY_POLICY_FILTER_DETAILS_GENERAL = "IDENTITY_POLICY_FILTER_DETAILS_GENERAL";
    /**
     * No arguments. The text names Add.
     */
    public static final String IDENTITY_POLICY_FILTER_DETAILS_SERVICES = "IDENTITY_POLICY_FILTER_DETAILS_SERVICES";
    /**
     * No arguments. The text says that a blank character count means no limit and that a duplicate
     * user ID gets an integer appended; this class only supplies the sentence.
     */
    public static final String IDENTITY_POLICY_FILTER_DETAILS_RULES = "IDENTITY_POLICY_FILTER_DETAILS_RULES";
    /**
     * No arguments. This service search asks for a filter choice.
     */
    public static final String IDENTITY_POLICY_SERVICE_FILTER = "IDENTITY_POLICY_SERVICE_FILTER";
    /**
     * No arguments. The text names OK.
     */
    public static final String IDENTITY_POLICY_SERVICE_FILTER_RESULTS = "IDENTITY_POLICY_SERVICE_FILTER_RESULTS";
    /**
     * No arguments. This search matches on adoption rule or service and asks for a filter choice.
     */
    public static final String ADOPT_RULE_FILTER = "ADOPT_RULE_FILTER";
    /**
     * No arguments. It introduces a table with add, change and delete actions.
     */
    public static final String ADOPT_RULE_FILTER_RESULTS = "ADOPT_RULE_FILTER_RESULTS";
    /**
     * No arguments. The text asks for a name and description and ends with OK.
     */
    public static final String ADOPT_RULE_FILTER_DETAILS_GENERAL = "ADOPT_RULE_FILTER_DETAILS_GENERAL";
    /**
     * No arguments. It concerns adding or removing the services of an adoption rule.
     */
    public static final String ADOPT_RULE_FILTER_DETAILS_SERVICES = "ADOPT_RULE_FILTER_DETAILS_SERVICES";
    /**
     * No arguments. The text says the rule is evaluated for each account found during
     * reconciliation and that an unmatched account with no owner stays orphaned.
     */
    public static final String ADOPT_RULE_FILTER_DETAILS_RULES = "ADOPT_RULE_FILTER_DETAILS_RULES";
    /**
     * No arguments. This service search asks for a filter choice.
     */
    public static final String ADOPT_RULE_SERVICE_FILTER = "ADOPT_RULE_SERVICE_FILTER";
    /**
     * No arguments. The text names OK.
     */
    public static final String ADOPT_RULE_SERVICE_FILTER_RESULTS = "ADOPT_RULE_SERVICE_FILTER_RESULTS";
    
    /**
     * No arguments. This description line goes with CUSTOM_FORM_SELECT_SERVICES_RESULTS, which
     * adds the OK step.
     */
    public static final String CUSTOM_FORM_SELECT_SERVICES_DESC = "CUSTOM_FORM_SELECT_SERVICES_DESC";
    /**
     * No arguments. The text allows several services and names OK.
     */
    public static final String CUSTOM_FORM_SELECT_SERVICES_RESULTS = "CUSTOM_FORM_SELECT_SERVICES_RESULTS";
    /**
     * No arguments. The description line for groups.
     */
    public static final String CUSTOM_FORM_SELECT_GROUPS_DESC = "CUSTOM_FORM_SELECT_GROUPS_DESC";
    /**
     * No arguments. The text allows several groups and names OK.
     */
    public static final String CUSTOM_FORM_SELECT_GROUPS_RESULTS = "CUSTOM_FORM_SELECT_GROUPS_RESULTS";
    /**
     * No arguments. The description line for a single user.
     */
    public static final String CUSTOM_FORM_SELECT_PEOPLE_DESC = "CUSTOM_FORM_SELECT_PEOPLE_DESC";
    /**
     * No arguments. One user is chosen and confirmed with OK.
     */
    public static final String CUSTOM_FORM_SELECT_PEOPLE_RESULTS = "CUSTOM_FORM_SELECT_PEOPLE_RESULTS";
    /**
     * No arguments. The description line for accounts.
     */
    public static final String CUSTOM_FORM_SELECT_ACCOUNTS_DESC = "CUSTOM_FORM_SELECT_ACCOUNTS_DESC";
    /**
     * No arguments. The text allows several accounts and names OK.
     */
    public static final String CUSTOM_FORM_SELECT_ACCOUNTS_RESULTS = "CUSTOM_FORM_SELECT_ACCOUNTS_RESULTS";
    /**
     * No arguments. The items chosen are added to the account.
     */
    public static final String CUSTOM_FORM_SELECT_SEARCH_RESULTS = "CUSTOM_FORM_SELECT_SEARCH_RESULTS";
    /**
     * No arguments. Roles are added and confirmed with OK.
     */
    public static final String CUSTOM_FORM_SAP_MAIN = "CUSTOM_FORM_SAP_MAIN";
    /**
     * No arguments. The text asks for a role name and a search.
     */
    public static final String CUSTOM_FORM_SAP_FILTER = "CUSTOM_FORM_SAP_FILTER";
    /**
     * No arguments. Roles are selected and confirmed with OK.
     */
    public static final String CUSTOM_FORM_SAP_FILTER_RESULTS = "CUSTOM_FORM_SAP_FILTER_RESULTS";
    /**
     * No arguments. The text asks for a start and end date for one role.
     */
    public static final String CUSTOM_FORM_SAP_ROLE = "CUSTOM_FORM_SAP_ROLE";
    /**
     * No arguments. Groups are added and confirmed with OK.
     */
    public static final String CUSTOM_FORM_RACF_MAIN = "CUSTOM_FORM_RACF_MAIN";
    /**
     * No arguments. The text asks for a group name and a search.
     */
    public static final String CUSTOM_FORM_RACF_FILTER = "CUSTOM_FORM_RACF_FILTER";
    /**
     * No arguments. Groups are selected and confirmed with OK.
     */
    public static final String CUSTOM_FORM_RACF_FILTER_RESULTS = "CUSTOM_FORM_RACF_FILTER_RESULTS";
    /**
     * No arguments. The text is for editing one group.
     */
    public static final String CUSTOM_FORM_RACF_GROUP = "CUSTOM_FORM_RACF_GROUP";
    /**
     * No arguments. The text asks for e-mail addresses entered by type.
     */
    public static final String CUSTOM_FORM_PEOPLETOOLS_MAIN = "CUSTOM_FORM_PEOPLETOOLS_MAIN";
    /**
     * No arguments. Mappings are added and confirmed with OK.
     */
    public static final String CUSTOM_FORM_SAPUMD_MAIN = "CUSTOM_FORM_SAPUMD_MAIN";
    /**
     * No arguments. The text asks for a username and password for one mapping.
     */
    public static final String CUSTOM_FORM_SAP_MAPPING = "CUSTOM_FORM_SAP_MAPPING";
    /**
     * No arguments. System aliases are selected and confirmed with OK.
     */
    public static final String CUSTOM_FORM_SAPUMD_FILTER_RESULTS = 
        "CUSTOM_FORM_SAPUMD_FILTER_RESULTS";
    /**
     * No arguments. The text asks for a system alias and a search.
     */
    public static final String CUSTOM_FORM_SAPUMD_FILTER = "CUSTOM_FORM_SAPUMD_FILTER";
    /**
     * One argument, {0}, the item being assigned to a group. This is the search step.
     */
    public static final String ASSIGN_TO_GROUPS_FIND = "ASSIGN_TO_GROUPS_FIND";
    /**
     * One argument, {0}, the same item. Several groups may be chosen before OK.
     */
    public static final String ASSIGN_TO_GROUPS_SELECT = "ASSIGN_TO_GROUPS_SELECT";
    /**
     * No arguments. The text names Change.
     */
    public static final String SEC_GROUP_CHANGE = "SEC_GROUP_CHANGE";
    /**
     * No arguments. The text names Change.
     */
    public static final String SEC_GROUP_CHANGE_SEARCH_RESULTS = "SEC_GROUP_CHANGE_SEARCH_RESULTS";
    /**
     * No arguments. The text states that only groups without members can be deleted; this class
     * only supplies the sentence.
     */
    public static final String SEC_GROUP_DELETE_SEARCH_RESULTS = 
    	"SEC_GROUP_DELETE_SEARCH_RESULTS";
    /**
     * No arguments. The text asks for a name, description and member category, then Next.
     */
    public static final String SEC_GROUP_CREATE = "SEC_GROUP_CREATE";
    /**
     * No arguments. It concerns adding or removing group members.
     */
    public static final String SEC_GROUP_MEMBERS = "SEC_GROUP_MEMBERS";
    /**
     * One argument, {0}, the group name. With "Auditors" the text reads "You have successfully
     * created the <b>Auditors</b> group."
     */
    public static final String SEC_GROUP_CREATE_SUCCESS = "SEC_GROUP_CREATE_SUCCESS";
    /**
     * No arguments. A four-word text.
     */
    public static final String GROUP_DETAILS = "GROUP_DETAILS";
    /**
     * No arguments. This is a member search.
     */
    public static final String GROUP_CHANGE_ADD_MEMBERS = "GROUP_CHANGE_ADD_MEMBERS";
    /**
     * No arguments. The text names Add Members, View Membership and OK.
     */
    public static final String GROUP_INFO = "GROUP_INFO";
    /**
     * No arguments. The read-only counterpart of GROUP_INFO, ending with Close.
     */
    public static final String GROUP_VIEW_INFO = "GROUP_VIEW_INFO";
    /**
     * No arguments. The text names lock, unlock and assign, and lists approvals, requests for
     * information and work orders as the kinds of activity.
     */
    public static final String VIEW_TODO_LIST = "VIEW_TODO_LIST";
    /**
     * No arguments. The text states that an assigned activity becomes locked for the assignee.
     */
    public static final String TODO_ASSIGN = "TODO_ASSIGN";
    /**
     * No arguments. Requests are approved or rejected in a batch, with a Comments field.
     */
    public static final String TODO_APPROVE = "TODO_APPROVE";
    public static final String TODO_APPROVE_DETAILS = "TODO_APPROVE_DETAILS";
    /**
     * No arguments. The text is for a single work order.
     */
    public static final String TODO_WORKORDER_DETAILS = "TODO_WORKORDER_DETAILS";
    /**
     * No arguments. Several work orders can be handled at once.
     */
    public static final String TODO_WORKORDER = "TODO_WORKORDER";
    /**
     * No arguments. Read-only, ending with Close.
     */
    public static final String TODO_DETAILS_RO = "TODO_DETAILS_RO";
    /**
     * No arguments. The user clicks a request's subject to open it.
     */
    public static final String TODO_RFI_GROUP = "TODO_RFI_GROUP";
    /**
     * No arguments. The text names Provide Information.
     */
    public static final String TODO_RFI_DETAILS = "TODO_RFI_DETAILS";
    /**
     * No arguments. A request is selected first, then Provide Information is clicked.
     */
    public static final String TODO_RFI_DETAILS_INFO = "TODO_RFI_DETAILS_INFO";
    /**
     * No arguments. This delegate search asks for a filter choice, unlike DELEGATE_EMPLOYEE.
     */
    public static final String DELEGATE_SEARCH = "DELEGATE_SEARCH";
    /**
     * No arguments. The text names OK.
     */
    public static final String DELEGATE_SEARCH_RESULTS = "DELEGATE_SEARCH_RESULTS";
    /**
     * No arguments. Its first sentence matches VIEW_REQUEST_DETAILS_REQUESTED_CHANGES, without the
     * cancel sentence.
     */
    public static final String VIEW_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES = "VIEW_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES";
    /**
     * Five arguments in order: request, service, account, requesting user, target user. With
     * ("Add", "Payroll", "acct1", "admin", "user1") the text reads "the <b>Add</b> request on the
     * <b>Payroll</b> service for account <b>acct1</b>, which was made by user <b>admin</b> for
     * user <b>user1</b>".
     */
    public static final String REQUEST_TYPE_DETAILS_INFO = "REQUEST_TYPE_DETAILS_INFO";
    /**
     * No arguments. The text lists workflow process reports, opened by clicking a report name.
     */
    public static final String REPORTS_REQUESTS_OPTIONS = "REPORTS_REQUESTS_OPTIONS";
    /**
     * No arguments. The account-report counterpart.
     */
    public static final String REPORTS_ACCOUNTS_OPTIONS = "REPORTS_ACCOUNTS_OPTIONS";
    /**
     * No arguments. The service-report counterpart.
     */
    public static final String REPORTS_SERVICES_OPTIONS = "REPORTS_SERVICES_OPTIONS";
    /**
     * No arguments. The text notes that the report needs data synchronized with the directory.
     */
    public static final String REPORTS_SEARCH_CRITERIA_SYNC = "REPORTS_SEARCH_CRITERIA_SYNC";
    /**
     * No arguments. The text adds that reconciliations must have been run.
     */
    public static final String REPORTS_SEARCH_CRITERIA_SYNC_RECON = "REPORTS_SEARCH_CRITERIA_SYNC_RECON";
    /**
     * No arguments. The text adds that not all services can produce the dormant accounts report.
     */
    public static final String REPORTS_SEARCH_CRITERIA_DORMANT = "REPORTS_SEARCH_CRITERIA_DORMANT";
    /**
     * No arguments. The text says a reconciliation must have been run on the chosen service.
     */
    public static final String REPORTS_SEARCH_CRITERIA_LAST_RECONCILIATION = "REPORTS_SEARCH_CRITERIA_LAST_RECONCILIATION";
    /**
     * No arguments. This person search narrows a report.
     */
    public static final String REPORTS_SEARCH_PEOPLE_PAGE = "REPORTS_SEARCH_PEOPLE_PAGE";
    /**
     * No arguments. The text names OK.
     */
    public static final String REPORTS_SEARCH_PEOPLE_RESULTS = "REPORTS_SEARCH_PEOPLE_RESULTS";
    /**
     * No arguments. This account search narrows a report.
     */
    public static final String REPORTS_SEARCH_ACCOUNTS_PAGE = "REPORTS_SEARCH_ACCOUNTS_PAGE";
    /**
     * No arguments. The text names OK.
     */
    public static final String REPORTS_SEARCH_ACCOUNTS_RESULTS = "REPORTS_SEARCH_ACCOUNTS_RESULTS";
    /**
     * No arguments. This service search narrows a report.
     */
    public static final String REPORTS_SEARCH_SERVICES_PAGE = "REPORTS_SEARCH_SERVICES_PAGE";
    /**
     * No arguments. The text names OK.
     */
    public static final String REPORTS_SEARCH_SERVICES_RESULTS = "REPORTS_SEARCH_SERVICES_RESULTS";
    /**
     * No arguments. The text concerns scheduling data synchronization and running one immediately.
     */
    public static final String REPORTS_PROPERTIES = "REPORTS_PROPERTIES";
    /**
     * No arguments. A one-sentence introduction.
     */
    public static final String SYSTEM_PROPERTIES = "SYSTEM_PROPERTIES";
    /**
     * No arguments. The text names add, import, change and delete.
     */
    public static final String MANAGE_SERVICE_TYPE = "MANAGE_SERVICE_TYPE";
    /**
     * No arguments. The text includes the same note about refreshing after a stuck upload as the
     * reconciliation upload texts.
     */
    public static final String IMPORT_SERVICE_TYPE = "IMPORT_SERVICE_TYPE";
    /**
     * No arguments. Tabbed form ending with OK.
     */
    public static final String MST_NBOOK_GENERAL = "MST_NBOOK_GENERAL";
    /**
     * No arguments. The text says Search must be used to set the super class; the text under
     * MST_NBOOK_ACCOUNT is the same except for its subject.
     */
    public static final String MST_NBOOK_SERVICE = "MST_NBOOK_SERVICE";
    /**
     * No arguments. See MST_NBOOK_SERVICE.
     */
    public static final String MST_NBOOK_ACCOUNT = "MST_NBOOK_ACCOUNT";
    /**
     * No arguments. It introduces an attribute table with add, change and delete actions.
     */
    public static final String MST_NBOOK_SERVICE_ATTRLIST = "MST_NBOOK_SERVICE_ATTRLIST";
    /**
     * No arguments. An LDAP object class is chosen by name and confirmed with OK.
     */
    public static final String MST_NBOOK_LDAPCLASS_SEARCH = "MST_NBOOK_LDAPCLASS_SEARCH";
    /**
     * No arguments. Same pattern for choosing a super class.
     */
    public static final String MST_NBOOK_SUPERCLASS_SEARCH = "MST_NBOOK_SUPERCLASS_SEARCH";
    /**
     * One argument, {0}, what the attribute belongs to. The text says an existing attribute is
     * updated rather than duplicated.
     */
    public static final String MST_ADD_ATTRIBUTE = "MST_ADD_ATTRIBUTE";
    /**
     * One argument, {0}, the service type.
     */
    public static final String MST_ADD_ATTRIBUTE_READ_ONLY = "MST_ADD_ATTRIBUTE_READ_ONLY";
    /**
     * One argument, {0}, the service type.
     */
    public static final String MST_ADD_SUPER_CLASS_ATTRIBUTE_READ_ONLY = "MST_ADD_SUPER_CLASS_ATTRIBUTE_READ_ONLY";
    /**
     * One argument, {0}, the source the attribute is chosen from.
     */
    public static final String MST_SELECT_ATTRIBUTE = "MST_SELECT_ATTRIBUTE";
    /**
     * No arguments. The text asks for a class pattern and a search.
     */
    public static final String MST_NBOOK_CLASS_PATTERN = "MST_NBOOK_CLASS_PATTERN";
    /**
     * Each row pairs a key from the fields above with its English text. Row order does not matter,
     * because ListResourceBundle loads the rows into a map on first use. Keys should be unique,
     * since a repeated key keeps only one of its texts, and a null key or text makes that load
     * throw NullPointerException. Texts come back unformatted: markers such as {0} stay until a
     * caller fills them, and inline tags stay as written. If callers use MessageFormat, any
     * apostrophe added to a text that has markers must be doubled, or it is taken as a quote.
     */
    private static final Object[][] contents = {
        { ACCOUNT_DEFAULTS_ADD,
            "To add a default attribute for the <b>{0}</b> service, "
                    + "select an attribute, and then click Add Default." },
        { ACCOUNT_DEFAULTS_CHANGE,
            "Specify a default value for the <b>{0}</b> attribute for accounts "
                    + "on service <b>{1}</b>. When you create a new account, "
                    + "these values are provided." },
        { ACCOUNT_DEFAULTS_FIND,
            "To locate a service, type information about the service in the "
                    + "field, and then click Search. The services that match "
                    + "your criteria are displayed in the table below." },
        { ACCOUNT_DEFAULTS_MANAGE,
            "You can add, change, or remove attributes. To change an attribute "
                    + "for the <b>{0}</b> service, select the attribute in the table, "
                    + "and then click the appropriate button." },
        { ACCOUNT_DEFAULTS_PERSON_ATTRS,
            "To create a default value for <b>{0}</b>, select the user "
                    + "attribute." },
        { ACCOUNT_DEFAULTS_RESULTS,
            "To assign account defaults to a service, select the service, "
                    + "and then click Continue." },
        { ACCOUNT_DETAILS,
            "Review the details for the <b>{0}</b> account on the <b>{1}</b> "
                    + "service and then click Close." },
        { ACCT_PWD,
            "Type a password for the account. The password must conform to the "
                    + "rules for passwords for this account. To view these rules, "
                    + "click View password strength rules." },        
        { ACI_WIZARD_GENERAL,
            "Type the name for the access control item.  Also, specify a protection "
                    + "category and object class, and then click Next." },
        { ACI_NOTEBOOK_GENERAL,
            "To change the name for the access control item, type in a new name. "
                    + "Review the read-only information for the protection category "
                    + "and object class, and then click OK." },
        { ACI_NOTEBOOK_OPERATIONS,
            "Select the permission that defines how users will be allowed to perform "
                    + "each operation, and then click Next." },
        { ACI_NOTEBOOK_MEMBERSHIP,
            "Select the users who will be governed by this access control item "
                    + "when accessing an account." },
        { ACI_NOTEBOOK_MEMBERSHIP_PRINCIPALS,
            "Select the users who will be governed by this access control item "
                    + "when accessing an account in the <b>{0}</b> class." },
        { ACI_NOTEBOOK_MEMBERSHIP_PEOPLE_PRINCIPALS,
            "Select the users who will be governed by this access control item "
                    + "when accessing a profile." },
        { ACI_NOTEBOOK_MEMBERSHIP_MEMBERSHIP,
            "Below is the list of groups whose permissions are specified by this "
                    + "access control item. To add one or more groups, click Add.  "
                    + "To remove groups, select one or more groups, and then click "
                    + "Remove.  No group listed implies the access control will be "
                    + "given to all users in the system." },
        { ACI_NOTEBOOK_PERMISSIONS,
            "Select the permission that defines how users will be allowed to perform "
                    + "each attribute, and then click Next." },
        { ACI_CHANGE_SEARCH,
            "To locate an access control item that you want to change, type information "
                    + "about the access control item in the field, and then click "
                    + "Search. The access control items that match your criteria "
                    + "are displayed in the table below." },
        { ACI_DELETE_SEARCH,
            "To locate an access control item that you want to delete, type "
                    + "information about the access control item in the field, "
                    + "and then click Search. The access control items that "
                    + "match your criteria are displayed in the table below." },
        { ACI_GROUPSEARCHFORM,
            "To locate a group that you want to allow access to, type "
                    + "information about the group in the field, and then "
                    + "click Search. The groups that match your criteria "
                    + "are displayed in the table below." },
        { ACI_FILTER_CRITERIA,
            "Type the search criteria to use when searching for an access control item." },
        { ACI_FILTER_BUTTON,
            "Click this button to submit the search request." },
        { ACI_FORM_NAME,
            "The name for the access control item must be unique within its scope, "
                    + "and it should describe the purpose of the access control item." },
        { ACI_FORM_PROTECTIONCATEGORY,
            "The protection category determines the set of operations and principal "
                    + "relationships that can be included in this access control item." },
        { ACI_FORM_OBJECTCLASS,
            "The object class specifies the class of objects to be protected, " 
                    + "and it determines the list of attributes that can be included "
                    + "in this access control item." },
        { ACI_FILTER_CHANGE_RESULTS,
            "To change an access control item, select the access control item, and then click Change." },
        { ACI_FILTER_DELETE_RESULTS,
            "To delete an access control item, select the access control item, "
                    + "and then click Delete." },
        { ADDITIONAL_STEPS, "Additional Steps" },
        { ADD_PERSON, "The <A href=\"http://www.vendor.example\">Add a User</A> function "
                    + "allows you to add a user to the Tivoli Identity Manager organization." },
        { ADD_SERVICES,
            "To locate a service that you want to associate with a password policy, "
                    + "type information about the service in the field, and then click "
                    + "Search. The services that match your criteria are displayed in "
                    + "the table below." },
        { ASSIGN_ACCOUNT_RESULTS_PERSON,
            "To assign the <b>{0}</b> account to a user, select the user, and "
                    + "then click Continue." },
        { ASSIGN_ACCOUNT_SELECT_PERSON,
            "To assign the <b>{0}</b> account on the <b>{1}</b> service to a "
                    + "user, type information about the user in the field, and "
                    + "then click Find." },
        { CHANGE_EMPLOYEE,
            "To locate a user that you want to change, type information about "
                    + "the user in the field, and then click Search." },
        { CHANGE_EMPLOYEE_SUCCESS,
            "The <A href=\"http://www.vendor.example\">Change a Personal Profile</A> "
                    + "function allows you to change the profile of a team member." },
        { CHANGE_MY_PASSWORD_SYNC_ON,
            "Type the new password in both fields, and then click "
                    + "Submit." },
        { CHANGE_MY_PASSWORD_SYNC_OFF,
            "Type the new password in both fields. The password must conform "
                    + "to the combined set of rules for the selected accounts. "
                    + "To view these rules, click View password strength rules." },
        { CHANGE_OTHERS_PASSWORD_SYNC_OFF,
            "To change the password for <b>{0}</b>, select whether you want "
                    + "to have the system generate the password or whether you "
                    + "want to specify the password now. If you specify a password, "
                    + "it must conform to the rules for the password for this account. "
                    + "To view these rules, click View password strength rules." },
        { CHANGE_OTHERS_PASSWORD_SYNC_ON,
            "To change the password for <b>{0}</b>, type the new password, "
                    + "and then click Submit. The password must conform to the "
                    + "rules for the password for this account. To view these rules, "
                    + "click View password strength rules." },
        { CHANGE_PASSWORD_TABLE_SYNC_OFF,
            "To change your password, select one or more accounts that you "
                    + "want to change the password for, and then click Submit." },
        { CHANGE_PASSWORD_TABLE_SYNC_ON,
            "Your password will be changed for the accounts listed in the table below." },
        { CHANGE_PASSWORD_POLICY_FIND,
            "To locate the password policy that you want to manage, type information "
                    + "about the password policy in the field, select a filter, and then "
                    + "click Search. The policies that match your criteria are displayed "
                    + "in the table below." },
        { CHANGE_PASSWORD_POLICY_GENERAL,
            "Type a name and an optional description for the password policy. "
                    + "When you are done specifying information on each of the tabs, "
                    + "click OK." },
        { CHANGE_PASSWORD_POLICY_GLOBAL,
            "To define the rules for the global password policy, type the settings "
                    + "for the password rules that you want to define, and then click OK." },
        { CHANGE_PASSWORD_POLICY_RULES,
            "To define the rules for the password policy, type the settings for the "
                    + "password rules that you want to define, and then click OK." },
        { CHANGE_PASSWORD_POLICY_SEARCH_RESULTS,
            "To change a password policy, select the password policy that you want "
                    + "to change, and then click Change Selected." },
        { CHANGE_PASSWORD_POLICY_SERVICES,
            "For the password policies, you can add and remove services. Select "
                    + "the service that you want to add to or remove from the password "
                    + "policy, and then click the appropriate button." },
        { CHANGE_PASSWORD_POLICY_SERVICES_FIND,
            "To locate the service that you want to associate with the password policy, "
                    + "type information about the service in the field, select a filter, "
                    + "and then click Search. The services that match your criteria are "
                    + "displayed in the table below." },
        { CHANGE_PASSWORD_POLICY_SERVICES_RESULTS,
            "To associate one or more services with the password policy, select "
                    + "the service names, and then click OK." },
        { CHANGE_PASSWORD_ENTER_PASSWORD,
            "To change your password, type a new password in the field. The password "
                    + "must conform to the rules for passwords for this account. To view "
                    + "these rules, click View password strength rules." },
        { CHANGE_PASSWORD_EXPIRED,
            "Your Tivoli Identity Manager password has expired. To change your "
                    + "password, type a new password in the field. The new password "
                    + "must conform to the password strength rules." },
        { CHANGE_PASSWORD_EXPIRED_RULES,
            "The rules that your password must conform to are displayed in the "
                    + "table below." },
        { CHANGE_PASSWORD_SELECT_PERSON,
            "To change the password for a user, select a user, and then click Continue." },
        { CHANGE_PASSWORD_FIND,
            "To locate the user whose password you want to change, type information "
                    + "about the user in the field, select a filter, and then click "
                    + "Search. The users that match your criteria are displayed in the table below." },
        { CHANGE_PERSON,
            "To locate a user that you want to change, type information about the "
                    + "user in the field, and then click Search." },
        { CHANGE_PERSON_SEL,
            "To change a user, select the user that you want to change, and then click Change Selected." },
        { CHANGE_PERSON_INFO,
            "To change the personal profile for a user, make the required changes, "
                    + "and then click OK." },
        { CHANGE_PERSON_SUCCESS, "The <A href=\"http://www.vendor.example\">Change a Person</A> "
                    + "function allows you to change a user in the Tivoli Identity Manager organization." },
        { CHANGE_SERVICE_AUTO,
            "To change the service information, make the required changes, "
                    + "and then click OK. To test the connection to the service, "
                    + "click Test Connection." },
        { CREATE_SERVICE_AUTO_INFO,
            "Before you can use a service, you must specify at least the information "
                    + "that is needed to connect to the server where the service resides. "
                    + "To test the connection to the service, click Test Connection." },
        { CHANGE_SERVICE_FIND,
            "To change a service, type information about the service in the field, "
                    + "and then click Search. The services that match your criteria are "
                    + "displayed in the table below." },
        { CHANGE_SERVICE_MANUAL_INFO,
            "To change the service information, make the required changes, and then click OK." },
        { CHANGE_SERVICE_MANUAL_MESSAGES,
            "The table below displays the e-mail messages that will be sent when "
                    + "corresponding operations are performed. To modify the contents "
                    + "of an e-mail message, select an operation from the table below." },
        { CHANGE_SERVICE_MANUAL_PARTICIPANTS,
            "Specify the participant and escalation participant for this manual "
                    + "service, and specify the amount of time before the service is escalated." },
        { CHANGE_SERVICE_MANUAL_RECON,
            "Specify a reconciliation file by clicking Browse and then clicking "
                    + "Upload File. Note: If the file upload does not appear to complete, "
                    + "refresh the browser." },
        { CHANGE_SERVICE_SEARCH_RESULTS,
            "To change a service, select the service, and then click Change Selected." },
        { CLAIM_ACCOUNT_SEARCH_RESULTS,
            "To claim an account for a service, select the service, and then click Claim Selected." },
        { CLAIM_ACCOUNT_SELECT,
            "To search for the service that hosts your account, select the account, and then click Continue." },
        { CLAIM_ACCOUNT_AUTH,
            "To claim an account, type the user ID and password for the account, "
                    + "and then click OK." },
        { CREATE_PASSWORD_POLICY_GENERAL,
            "Type the name of the password policy and provide a brief description. "
                    + "When you are done specifying information on each of the tabs, "
                    + "click OK." },
        { CREATE_PASSWORD_POLICY_RULES,
            "To define rules for the password policy, type the settings for the "
                    + "rules that you want to define, and then click OK." },
        { CREATE_PASSWORD_POLICY_SERVICE_RESULTS,
            "To create a password policy, select the services to associate with "
                    + "the policy, and then click Next." },
        { CREATE_PASSWORD_POLICY_SERVICES,
            "To locate a password policy, type information about the policy in "
                    + "the field, select a filter, and then click Search." },
        { CREATE_SERVICE_MANUAL_INFO,
            "Specify information about the service and click Next." },
        { CREATE_SERVICE_MANUAL_PARTICIPANTS,
            "Specify the participant and escalation participant for this manual "
                    + "service, and specify the amount of time before the service is "
                    + "escalated. Then, click Next." },
        { CREATE_SERVICE_MANUAL_RECON,
            "Optionally, specify a reconciliation file by clicking Browse and then "
                    + "clicking Upload File. Click Finish to create the service. Note: "
                    + "If the file upload does not appear to complete, refresh the "
                    + "browser." },
        { CREATE_SERVICE_RECONCILE,
            "To create a schedule to reconcile one or more accounts, type information "
                    + "about the schedule, and then click Next. Please note that all "
                    + "times are specified according to the <b>{0}</b> time-zone." },
        { CREATE_SERVICE_SELECT_TYPE,
            "To create a new service, select the service type that you want to create, "
                    + "and then click Next. If the service type that you want to create "
                    + "is not listed, you can either install a new service type or create "
                    + "a custom service type." },
        { DEFINE_ADMIN_CHALLENGES,
            "Answer exactly <b>{0}</b> questions below to regain access to the "
                    + "system when you forget your password, and then click OK." },
        { DEFINE_CHALLENGES,
            "The table below lists the forgotten password questions. To add a "
                    + "question to the list, type a question in the field, and "
                    + "then click Add. To remove questions from the list, select "
                    + "the questions, and then click Remove." },
        { DEFINE_USER_CHALLENGES,
            "To define a forgotten password question, type a question and answer "
                    + "in the fields, and then click OK." },
        { DEFINE_VIEWS_USER,
            "To define the tasks that will be available for users to perform, "
                    + "select the tasks, and then click OK." },
        { DEFINE_VIEWS_SUPERVISOR,
            "To define the tasks that will be available for managers to perform, "
                    + "select the tasks, and then click OK." },
        { DEFINE_VIEWS_HELP_DESK,
            "To define the tasks that will be available for help desk assistants "
                    + "to perform, select the tasks, and then click OK." },
        { DEFINE_VIEWS_SERVICE_OWNER,
            "To define the tasks that will be available for application user "
                    + "administrators to perform, select the tasks, and then "
                    + "click OK." },
        { DELEGATE_TODOS,
            "When you are not available to manage your activities, you can "
                    + "delegate them to another authorized user. To delegate "
                    + "approvals and other activities, click Search to locate a "
                    + "user for the Delegate to field." },
        { DELEGATE_EMPLOYEE,
            "To delegate activities to another user, type information about the "
                    + "user in the field, and then click Search." },
        { DELEGATE_PERSON_SEL,
            "To delegate activities to another user, select the user, and "
                    + "then click Delegate Selected." },
        { DELEGATE_SELECT_DATES,
            "Select the time period for delegating the activities by specifying "
                    + "a start date in the From Date field and an end date in the "
                    + "To Date field using the calendar button to select the date "
                    + "from a calendar. Then, click OK. To cancel an existing delegation "
                    + "period, click Stop Delegating." },
        { DELETE_PASSWORD_POLICY_FIND,
            "To locate a password policy that you want to delete, type information "
                    + "about the policy, and then click Search. The policies that "
                    + "match your criteria are displayed in the table below." },
        { DELETE_PASSWORD_POLICY_RESULTS,
            "To delete a password policy, select the policy that you want to "
                    + "delete, and then click Delete Selected." },
        { DELETE_SERVICE_FIND,
            "To locate a service that you want to delete, type information about "
                    + "the service, and then click Search. The services " 
                    + "that match your criteria are displayed in the table below." },
        { DELETE_SERVICE_SEARCH_RESULTS,
            "To delete one or more services, select the services that you want "
                    + "to delete, and then click Delete Selected." },
        { DESIGN_FORMS,
            "Customize the forms for users, services, and accounts, using the applet below." },
        { ERROR, "An error occurred while processing your request." },
        { FORGOTTEN_PASSWORD,
            "Answer the following questions. If you forget your password, "
                    + "the system uses your answers to these questions to confirm your "
                    + "identity before resetting your password." },
        { GENERATED_PASSWORD,
            "To accept the generated password and create the new user, click Finish." },
        { GROUP_DELETE_SEARCH,
            "To locate a group that you want to delete, type information about "
                    + "the group in the field, and then click Search. The groups "
                    + "that match your criteria are displayed in the table below." },
        { GROUP_CHANGE_SEARCH,
            "To locate a group that you want to change, type information about "
                    + "the group in the field, and then click Search. The groups "
                    + "that match your criteria are displayed in the table below." },
        { GROUP_DELETE_SEARCH_RESULTS,
            "To delete one or more groups, select the group names, and then click Delete." },
        { GROUP_MEMBERS_SEARCH,
            "To add a member to this group, type information about the user in "
                    + "the field, select a filter, and then click Search. The users "
                    + "that match your criteria are displayed in the table below." },
        { GROUP_MEMBERS_SEARCHRESULTS,
            "To add a user to the group, select the user, and then click OK." },
        { HOME,
            "Tivoli Identity Manager Express is a Web application for centrally "
                    + "managing access to applications, systems, and databases. The "
                    + "following tasks are available from this site." },
        { HOME_MANAGE_SERVICES,
            "The Manage Services area groups the functions for managing connectivity "
                    + "to managed resources and managing accounts from a service perspective" },
        { HOME_DESIGN_WORKFLOW,
            "The Design Workflow area allows for designing business processes for "
                    + "approving account access and defining the processes for managing accounts" },
        { HOME_SET_SYSTEM_SECURITY,
            "The Set System Security functional area allows setting access control "
                    + "items on data within Tivoli Identity Manager and defining groups "
                    + "to apply these access control items to." },
        { HOME_SET_PASSWORD_RULES,
            "The Set Password Rules functional area groups the functions for "
                    + "defining rules for password strength." },
        { HOME_REPORTS,
            "The Reports area lists workflow, account, and services data." },
        { HOME_CONFIGURE_SYSTEM,
            "The Configure System functional area allows you to configure system properties, "
            		+ "for example, to send passwords via email or via the password pickup "
            		+ "mechanism." },
        { HOME_CHANGE_PASSWORDS,
            "The <A href=\"http://www.vendor.example\">Change Passwords</A> function "
                    + "allows you to change user's passwords" },
        { HOME_MANAGE_PEOPLE,
            "The Manage People functional area groups the functions for managing "
                    + "user's profiles such as adding, changing, suspending, restoring "
                    + "and removing." },
        { HOME_MANAGE_ACCOUNTS,
            "The Manage Accounts functional area groups the functions for "
                    + "managing user's accounts such as requesting, changing, "
                    + "suspending, restoring, and removing." },
        { HOME_MANAGE_SELF,
            "The Manage Self functional area groups the functions for changing "
                    + "your own personal information, passwords, and accounts." },
        { HOME_VIEW_REQUESTS,
            "The View Requests functional area groups the functions for viewing "
                    + "pending and historical requests for users, including your own." },
        { HOME_VIEW_TODO_LIST,
            "The View Activities function allows you to view and complete activities assigned to you." },
        { HOME_CHANGE_PERSONAL_PROFILE,
            "The <A href=\"http://www.vendor.example\">Change Personal "
                    + "Profile</A> function allows you to change your personal "
                    + "information which is used by others when processing your requets." },
        { HOME_REQUEST_ACCOUNT,
            "The <A href=\"http://www.vendor.example\">Request Account</A> function "
                    + "allows you to request access to an application, system "
                    + "or database." },
        { HOME_CHANGE_ACCOUNT,
            "The <A href=\"http://www.vendor.example\">Change Account</A> function "
                    + "allows you to change current account information." },
        { HOME_REMOVE_ACCOUNT,
            "The <A href=\"http://www.vendor.example\">Remove Account</A> function "
                    + "allows you to delete an unused account." },
        { HOME_CLAIM_ACCOUNT,
            "The <A href=\"http://www.vendor.example\">Claim Account</A> function allows "
                    + "you to locate an account of yours so that it can be managed through this site." },
        { HOME_VIEW_PENDING_REQUESTS,
            "The <A href=\"http://www.vendor.example\">View Pending Requests</A> "
                    + "function allows you to view and cancel requests you've made "
                    + "that have not yet completed." },
        { HOME_VIEW_HISTORICAL_REQUESTS,
            "The <A href=\"http://www.vendor.example\">View Historical Requests</A> function "
                    + "allows you to view requests you've made in the past that have completed." },
        { LOGIN,
            "Type your user ID and password for your Tivoli Identity Manager Express account, "
                    + "and then click Log In." },
        { MANAGE_PASSWORD_POLICIES,
            "To locate a password policy that you want to manage, type information "
                    + "about the password policy or service name in the field, click "
                    + "a filter, and then click Search. The password policies that "
                    + "match your criteria are displayed in the table below." },
        { MANAGE_PASSWORD_POLICIES_RESULTS,
            "You can add, change, or delete password policies. Select the policy "
                    + "in the table, and then click the appropriate button." },
        { MANAGE_PEOPLE_ACCOUNTS,
            "To perform a particular task on an account for <b>{0}</b>, click the "
                    + "icon next to the name of the user, and then select the task "
                    + "that you want to perform." },
        { MANAGE_PEOPLE_FIND,
            "To locate a user that you want to manage, type information about "
                    + "the user in the field, select a filter, and then click Search. "
                    + "The users that match your criteria are displayed in the table below." },
        { MANAGE_PEOPLE_RESULTS,
            "To perform a particular task for a user, click the icon next to the name "
                    + "of the user, and then select the task that you want to perform." },
        { MANAGE_SERVICES_ACCOUNTS_FIND,
            "To locate the accounts for the <b>{0}</b> service, type a user ID "
            		+ "or owner name, select a filter, and then click Search. The "
            		+ "accounts that match your criteria are displayed in the table "
            		+ "below." },
        { MANAGE_SERVICES_ACCOUNTS_RESULTS,
            "To perform a particular task on an account, click the icon next to "
                    + "the name of the user ID, and then select the task you want to perform." },
        { MANAGE_SERVICES_FIND,
            "To locate a service that you want to manage, type information "
                    + "about the service in the field, select a filter, and then "
                    + "click Search. The services that match your criteria are displayed "
                    + "in the table below." },
        { MANAGE_SERVICES_FIND_SERVICE_OWNER,
            "To locate a service that you want to manage accounts, type information "
                    + "about the service in the field, select a filter, and then click "
                    + "Search. The services that match your criteria are displayed in "
                    + "the table below." },
        { MANAGE_SERVICES_RESULTS,
            "To perform a particular task on a service, click the icon next to "
                    + "the service name, and then select the task you want to perform." },
        { MANAGE_SERVICES_RESULTS_SERVICE_OWNER,
            "To manage the accounts of a service, select the service, and then click Continue." },
        { MANUAL_SERVICE_CHANGE_MESSAGE,
            "To create an e-mail message that will be sent, type a subject and body for the e-mail." },
        { MANUAL_SERVICE_OWNER_FIND,
            "To locate a user that will process work orders, type information "
                    + "about the user in the field, select a filter, and then "
                    + "click Search. The users that match your criteria are displayed "
                    + "in the table below." },
        { MANUAL_SERVICE_OWNER_RESULTS,
            "Select a user that will be the service owner, and then click OK." },
        { PARTICIPANT_GROUP_FIND,
            "To locate the group that will process work orders, type information "
                    + "about the group in the field, and then click Search. The "
                    + "groups that match your criteria are displayed in the table below." },
        { PARTICIPANT_GROUP_RESULTS,
            "Select a group that will process work orders, and then click OK." },
        { PARTICIPANT_USER_FIND,
            "To locate the user that will process work orders, type information "
                    + "about the user in the field, select a filter, and then "
                    + "click Search. The users that match your criteria are displayed "
                    + "in the table below." },
        { PARTICIPANT_USER_RESULTS,
            "Select a user that will process work orders, and then click OK." },
        { PASSWORD_STRENGTH_RULES,
            "The password strength rules apply to the accounts in the table below." },
        { PERSON_DETAILS,
            "The user details are displayed in the table below." },
        { PERSON_INFO,
            "To create a new user, type information about the user in the "
                    + "fields, and then click Continue." },
        { PERSONAL_PASSWORD,
            "To set an initial password for the account, specify the password, "
                    + "and then click Finish. The password must conform to the "
                    + "password strength rules for the account." },
        { RECON_ACCTS,
            "To reconcile the accounts for the <b>{0}</b> service, either select "
                    + "to perform a reconciliation now or create a schedule for a "
                    + "future reconciliation. Please note that all times are specified "
                    + "according to the <b>{1}</b> time-zone." },
        { REMOVE_PERSON,
            "To delete a user, type information about the user in the field, "
                    + "and then click Search. The users that match your criteria "
                    + "are displayed in the table below." },
        { REMOVE_PERSON_SEL,
            "To delete one or more users, select the users, and then click Delete Selected." },
        { REMOVE_PERSON_SUCCESS,
            "The <A href=\"http://www.vendor.example\">Remove a User</A> function "
                    + "allows you to delete a user profile from the Tivoli Identity Manager Express Server. "
                    + "Optionally, you may also delete all of the accounts that belong to the user." },
        { REQUEST_ALL_DETAILS, "The details of the submitted request are shown below." },
        { RESET_PASSWORD_SYNC_ON,
            "To reset the password for <b>{0}</b>, click Reset. The accounts for "
                    + "which their passwords were reset are displayed in the table below." },
        { RESET_PASSWORD_SYNC_OFF,
            "To reset the password for <b>{0}</b>, click Reset." },
        { RESET_PASSWORD_TABLE_SYNC_OFF,
            "To change the password for a user, select one or more accounts for which you want the "
            + "password to apply, and then click Reset." },
        { RESET_PASSWORD_TABLE_SYNC_ON,
            "The accounts for which their passwords were reset are displayed in the table below." },
        { RETRIEVE_PASSWORD_AUTH,
            "To retrieve the password for your account, type your shared secret in the field." },
        { RETRIEVE_PASSWORD_DISPLAY,
            "After you click Done, you will not be able to retrieve your password from this page." },
        { SELECT_EMPLOYEE,
            "Select a user." },
        { SELF_REGISTRATION,
            "Type the following information about yourself." },
        { SERVICE_DETAILS,
            "Review the following read-only information for the <b>{0}</b> service, and then click Close." },
        { SERVICE_FILTER_RECONCILE,
            "To create a service or perform a reconciliation, type information about the "
                    + "service in the field, and then click Search. The services that match "
                    + "your criteria are displayed in the table below." },
        { SERVICE_FILTER_RECONCILE_RESULTS,
            "To reconcile a service, select the service, and then click Reconcile. To "
                    + "schedule a reconciliation for a service, select the service, and "
                    + "then click Setup Reconciliation." },
        { SET_CHALLENGE_RESPONSE,
            "When users forget their password, forgotten password questions allow them "
                    + "to answer predefined questions in order to access the Tivoli Identity Manager Express "
                    + "Server to reset their password. "
                    + "To configure the forgotten password questions, select to enable challenge-response "
                    + "authentication and specify the number of questions the user must answer. You can "
                    + "optionally choose whether the user or administrator will define the questions." },
        { VIEW_REQUESTS_ACTIVITY_OWNERS,
            "View the details about the owners of the <b>{0}</b> activity for "
                    + "the <b>{1}</b> request, and then click Close." },
        { VIEW_REQUESTS_ACTIVITY_RECIPIENTS,
            "View the details about the recipients of the <b>{0}</b> activity "
                    + "for the <b>{1}</b> request, and then click Close." },
        { VIEW_REQUESTS_ACTIVITY_DETAILS,
            "Review the details of the <b>{0}</b> request on the <b>{1}</b> "
                    + "service for account <b>{2}</b>, which was made by the "
                    + "<b>{3}</b> user, and then click Close." },
        { VIEW_REQUESTS_MAIL_ACTIVITY_DETAILS,
            "Review the details of the <b>{0}</b> request on the <b>{1}</b> "
                    + "service for account <b>{2}</b>, which was made by the "
                    + "<b>{3}</b> user, and then click Close." },
        { VIEW_REQUESTS_SEARCH_PERSON,
            "To locate a user whose requests you want to view, type information "
                    + "about the user in the field, select a filter, and then "
                    + "click Search." },
        { VIEW_REQUESTS_SEARCH_RESULTS_PERSON,
            "Select the name of the user whose requests you want to view, and "
                    + "then click OK." },
        { VIEW_REQUESTS_SEARCH_SERVICE,
            "To locate a service whose requests you want to view, type information "
                    + "about the service in the field, select a filter, and then "
                    + "click Search." },
        { VIEW_REQUESTS_SEARCH_RESULTS_SERVICE,
            "Select the name of the service whose requests you want to view, and "
                    + "then click OK." },
        { VIEW_REQUESTS_ALL_OTHERS_CRITERIA,
            "To locate a user whose requests you want to view, click Search. "
                    + "To view requests for this user, select a date range, and "
                    + "then click Search" },
        { VIEW_REQUESTS_ALL_OTHERS_RESULTS,
            "To view the details for a request, click the request type." },
        { VIEW_REQUESTS_PENDING_OTHERS_CRITERIA,
            "To locate a user whose requests you want to view, click Search." },
        { VIEW_REQUESTS_PENDING_OTHERS_RESULTS,
            "To view the details for a pending request, click the request type "
                    + "in the list. To cancel a pending request, select one or more "
                    + "requests, and then click Cancel." },
        { VIEW_REQUESTS_ALL_MY_CRITERIA,
            "To view your requests, select the time period for the set of requests, "
                    + "and then click Search." },
        { VIEW_REQUESTS_ALL_MY_RESULTS,
            "To view the details for a particular request, click the request type." },
        { VIEW_REQUESTS_PENDING_MY_RESULTS,
            "To view the details for a pending request, click the request type "
                    + "in the list. To cancel a pending request, select one or more "
                    + "requests, and then click Cancel." },
        { VIEW_REQUESTS_ALL_SERVICE_CRITERIA,
            "To locate a service that you want to view requests, click Search. "
                    + "Once you have found the service name, to view requests for "
                    + "this service, select a date range, and then click Search." },
        { VIEW_REQUESTS_ALL_SERVICE_RESULTS,
            "To view the details for a particular request, click the request type." },
        { VIEW_ALL_REQUESTS,
            "To view all requests made during a certain time period, select "
                    + "the time period, and then click Search." },
        { VIEW_ALL_REQUESTS_ACTIVITIES,
            "Review the list of activities that have been completed or are "
                    + "pending completion. To view the details for a completed activity, "
                    + "click the activity name." },
        { VIEW_ALL_REQUEST_DETAILS,
            "To view the details for a particular request, click the request type." },
        { VIEW_REQUEST_DETAILS_ACTIVITIES,
            "View the activities associated with the request, and then click "
                    + "Close. To view the details for an activity, click the "
                    + "activity name." },
        { VIEW_REQUEST_DETAILS_REQUESTED_CHANGES,
            "Review the details of the selected request, and then click Close. "
                    + "To cancel the request, click Cancel Request." },
        { VIEW_REQUEST_DETAILS_GENERAL_PENDING_MY,
            "Review the details of the selected request, and then click Close. "
                    + "To cancel the request, click Cancel Request." },
        { VIEW_REQUEST_DETAILS_GENERAL_PENDING_OTHERS,
            "Review the details of the <b>{0}</b> request, and then click Close. "
                    + "To cancel the request, click Cancel Request." },
        { VIEW_REQUEST_DETAILS_GENERAL_ALL_MY,
            "View the details of the requests that were submitted by <b>{0}</b>, "
                    + "and then click Close." },
        { VIEW_REQUEST_DETAILS_GENERAL_ALL_OTHERS,
            "View the details of the requests that were submitted by <b>{0}</b>, "
                    + "and then click Close." },
        { VIEW_REQUEST_DETAILS_GENERAL_ALL_SERVICE,
            "View the details of the requests that were submitted by <b>{0}</b>, "
                    + "and then click Close." },
        { VMP_REQUESTS_MAIN,
            "To view the details of your pending requests, click the request type "
                    + "in the list. To cancel a request, select one or more request, "
                    + "and then click Cancel." },
        { VMP_REQUESTS_MAIN_COUNT,
            "Number of currently pending requests: <b>{0}</b>" },
        { VMP_REQUESTS_DETAILS,
            "Review the following read-only information about your request, "
                    + "and then click Close." },
        { REQUEST_ACCOUNT_MANAGER_SELECT_PERSON,
            "To request an account for one of your team members, select the "
                    + "user that you want to create an account for, and then "
                    + "click Next." },
        { REQUEST_ACCOUNT_MANAGER_FIND_SERVICE,
            "To locate a service that you want to request an account for <b>{0}</b>, "
                    + "type information about the service in the field, select "
                    + "a service type, and then click Search. The services that "
                    + "match your criteria are displayed in the table below." },
        { REQUEST_ACCOUNT_MANAGER_SELECT_SERVICE,
            "To request an account for a service, select the service, and then click Next or Finish." },
        { REQUEST_ACCOUNT_MANAGER_ACCOUNT_INFO,
            "Type the information that you want to change. When you are done "
                    + "specifying information on each of the tabs, click Finish." },
        { REQUEST_ACCOUNT_MANAGER_PASSWORD,
            "To specify a password for the account, select whether you want to "
                    + "have the system generate the password or to specify the "
                    + "password now, and then click Finish. If you specify a "
                    + "password, the password must conform to the password strength "
                    + "rules for the account." },
        { REQUEST_ACCOUNT_MANAGER_PASSWORD_RULES,
            "The password strength rules for the account are displayed in the table below." },
        { REQUEST_ACCOUNT_OTHER_FIND_SERVICE,
            "To locate a service that you want to request an account for <b>{0}</b>, "
                    + "type information about the service in the field, select a "
                    + "service type, and then click Search. The services that match "
                    + "your criteria are displayed in the table below." },
        { REQUEST_ACCOUNT_OTHER_SELECT_SERVICE,
            "To request an account for a service, select the service, and then click Continue." },
        { REQUEST_ACCOUNT_OTHER_ACCOUNT_INFO,
            "Type the appropriate information for the account. When you are "
                    + "done specifying information on each of the tabs, click OK " 
                    + "or Continue." },
        { REQUEST_ACCOUNT_OTHER_PASSWORD,
            "To specify a password for the account, select whether you want to "
                    + "have the system generate the password or to specify the password "
                    + "now, and then click Finish. If you specify a password, the "
                    + "password must conform to the password strength rules for the account." },
        { REQUEST_ACCOUNT_OTHER_PASSWORD_RULES,
            "The password strength rules for the account are displayed in the table below." },
        { REQUEST_ACCOUNT_SELF_FIND_SERVICE,
            "To locate a service that you want to request an account, type "
                    + "information about the service in the field, select a service "
                    + "type, and click Search. The services that match your criteria "
                    + "are displayed in the table below." },
        { REQUEST_ACCOUNT_SELF_SELECT_SERVICE,
            "To request an account for a service, select the service, and then click Next or Finish." },
        { REQUEST_ACCOUNT_SELF_ACCOUNT_INFO,
            "Type the information that you want to change. When you are done "
                    + "specifying information on each of the tabs, click Finish." },
        { REQUEST_ACCOUNT_SELF_PASSWORD,
            "To specify a password for the account, select whether you want to "
                    + "have the system generate the password or to specify the "
                    + "password now, and then click Finish. If you specify a "
                    + "password, the password must conform to the password strength "
                    + "rules for the account." },
        { REQUEST_ACCOUNT_SELF_PASSWORD_RULES,
            "The password strength rules for the account are displayed in the table below." },
        { REQUEST_ACCOUNT_SERVICE_FIND_PERSON,
            "To request an account, type information about the user in the field, "
                    + "select a filter, and then click Search. The users that "
                    + "match your criteria are displayed in the table below." },
        { REQUEST_ACCOUNT_SERVICE_SELECT_PERSON,
            "Select the user you plan to request a <b>{0}</b> account for and click Continue." },
        { REQUEST_ACCOUNT_SERVICE_ACCOUNT_INFO,
            "Type the appropriate information for the account. When you are "
                    + "done specifying information on each of the tabs, click OK " 
                    + "or Continue." },
        { REQUEST_ACCOUNT_SERVICE_PASSWORD,
            "To specify a password for the account, select whether you want to "
                    + "have the system generate the password or to specify the "
                    + "password now, and then click Finish. If you specify a "
                    + "password, the password must conform to the password strength "
                    + "rules for the account." },
        { REQUEST_ACCOUNT_SERVICE_PASSWORD_RULES,
            "The password strength rules for the account are displayed in the table below." },
        { CHANGE_ACCOUNT_MANAGER_SELECT_PERSON,
            "To change an account for one of your team members, select the user "
                    + "whose account you want to change, and then click Continue." },
        { CHANGE_ACCOUNT_OTHER_SELECT_ACCOUNT,
            "To change an account for <b>{0}</b>, select the account that you "
                    + "want to change, and then click Change." },
        { CHANGE_ACCOUNT_OTHER_ACCOUNT_INFO,
            "To change the account information for <b>{0}</b>, type the appropriate "
                    + "information for the account.  When you are done specifying "
                    + "information on each of the tabs, click Submit." },
        { CHANGE_ACCOUNT_SELF_SELECT_ACCOUNT,
            "To change one of your accounts, select the account that you want to change, and then click Change." },
        { CHANGE_ACCOUNT_SELF_ACCOUNT_INFO,
            "Type the appropriate information for the <b>{0}</b> "
            + "account on service {1}. When you are done specifying "
            + "information on each of the tabs, click Submit." },
        { CHANGE_ACCOUNT_SERVICE_FIND_ACCOUNT,
            "To locate a user whose account you want to change, type information "
                    + "about the user in the field, and then click Search. The users "
                    + "that match your criteria are displayed in the table below." },
        { CHANGE_ACCOUNT_SERVICE_SELECT_ACCOUNT,
            "To change an account, select the account, and then click Change." },
        { CHANGE_ACCOUNT_SERVICE_ACCOUNT_INFO,
            "To change the account information for <b>{0}</b>, type the appropriate "
                    + "information for the account.  When you are done specifying "
                    + "information on each of the tabs, click Submit." },
        { DELETE_ACCOUNT_MANAGER_SELECT_PERSON,
            "To delete one or more accounts, select the user that the account "
                    + "belongs to, and then click Continue." },
        { DELETE_ACCOUNT_OTHER_SELECT_ACCOUNT,
            "To delete one or more accounts for <b>{0}</b>, select the accounts "
                    + "that you want to delete, and then click Delete." },
        { DELETE_ACCOUNT_SELF_SELECT_ACCOUNT,
            "To delete one or more of your accounts, select the accounts "
                    + "that you want to delete, and then click Delete." },
        { DELETE_ACCOUNT_SERVICE_FIND_ACCOUNT,
            "To delete one or more accounts on the <b>{0}</b> service, type "
                    + "the user ID or owner name of the accounts and then "
                    + "click Search. The accounts that match your criteria are "
                    + "displayed in the table below." },
        { DELETE_ACCOUNT_SERVICE_SELECT_ACCOUNT,
            "To delete one or more accounts, select the accounts that you want to delete, and then click Delete." },
        { RESTORE_ACCOUNT_FOR_OTHER_PASSWORD,
            "To restore the account for <b>{0}</b>, a new password must be "
                    + "created. To specify a password for the account, select "
                    + "whether you want to have the system generate the password "
                    + "or to specify the password now. If you specify a password, "
                    + "the password must conform to the password strength rules for the account." },
        { RESTORE_ACCOUNT_BY_SERVICE_PASSWORD,
            "To restore the <b>{0}</b> account, a new password must be "
                    + "created. To specify a password for the account, select "
                    + "whether you want to have the system generate the password "
                    + "or to specify the password now. If you specify a password, "
                    + "the password must conform to the password strength rules for the account." },
        { WFI_MANAGE_APPROVALS,
            "Approval workflows can be defined at either the global level or "
                    + "service instance level. If there is no approval workflow "
                    + "for a service instance then the global approval process "
                    + "will be invoked." },
        { WFI_SELECT_SERVICE,
            "To locate a service that you want to define approval, type "
                    + "information about the service in the field, and then "
                    + "click Search. The services that match your criteria are displayed in "
                    + "the table below." },
        { WFI_SELECT_SERICE_RESULTS,
            "To define approvals for a service, select a service, and then "
                    + "click Work With Approvals." },
        { REC_POL_FILTER,
            "To locate the recertification policy that you want to manage, type "
                    + "information about the policy or service in the field, select a filter, and "
                    + "then click Search. The policies that match your criteria are displayed in "
                    + "the table below." },
        { REC_POL_FILTER_RESULTS,
            "You can add, change, or delete recertification policies. Select the "
                    + "recertification policy in the table, and then click the appropriate "
                    + "button." },
        { REC_POL_FILTER_DETAILS_GENERAL,
            "Type information about the recertification workflow. A recertification "
                    + "notice will be created after the account is either created or discovered, "
                    + "based on the recertification period displayed in the table below." },
        { REC_POL_FILTER_DETAILS_SERVICES,
            "The services associated with this recertification policy are displayed in "
                    + "the table below. To add one or more services to the list, click Add." },
        { REC_POL_FILTER_DETAILS_PARTICIPANT,
            "An email and To Do item will be sent to the participant. If the participant "
                    + "rejects the request the account will be suspended or deleted. If the "
                    + "specified participant does not respond, then no action will be taken." },
        { REC_POL_FILTER_DETAILS_CONFIRMATION,
            "After an account is suspended or deleted a confirmation message will be "
                    + "sent to the recipient defined here." },
        { REC_POL_FILTER_DETAILS_PARTICIPANT_TEMPLATES,
            "Select one of the following templates to use as the text for the participant "
        	+ "notification. you may also create your own. Note that the system default "
        	+ "templates may not be modified." },
        { REC_POL_FILTER_DETAILS_CONFIRMATION_TEMPLATES,
            "Select one of the following templates to use as the text for the confirmation "
        	+ "notices. You may also create your own. Note that the system default templates "
        	+ "may not be modified." },
        { REC_POL_SERVICE_FILTER,
            "To associate a service with a recertification plicy, type information "
                    + "about the service in the field, and then click Search. The services that "
                    + "match your criteria are displayed in the table below." },
        { REC_POL_SERVICE_FILTER_RESULTS,
            "To associate a service with a recertification policy, select the service, and "
                    + "then click OK." },
        { WF_WORKFLOW,
            "To locate the account request workflow that you want to manage, type "
                    + "information about the workflow or service in the field, select a filter, and then "
                    + "click Search. The workflows that match your criteria are displayed in "
                    + "the table below." },
        { WFI_WORKFLOW,
            "You can add, change, or delete account request workflows. Select the "
                    + "workflow in the table, and then click the appropriate button." },
        { WFI_GENERAL_TAB,
            "Type a name and an optional description, for the <b>{0}</b> workflow. "
                    + "When you are done specifying information on each of the tabs, "
                    + "click OK." },
        { WFI_GENERAL_TAB_GLOBAL,
            "Type an optional description for the global account request worfklow." },
        { WF_GENERAL_TAB_DRAFT,
            "Type information about the workflow. When you are done specifying "
                    + "information on each of the tabs, click OK." },                    
        { WFI_SERVICE_TAB,
            "You can add or remove services associated with the account request "
                    + "workflow. Select the service in the table, and then click the appropriate "
                    + "button." },
        { WF_SERVICE_TAB_DRAFT,
            "You can add or remove services associated with the workflow. "
                    + "Select the service in the table, and then click the appropriate "
                    + "button." },
        { WFI_ACTIVITIES_TAB,
            "You can add, change, or delete activities. Select the activity in "
                    + "the table, and then click the appropriate button. To change "
                    + "the order of an activity, select the activity, and then click "
                    + "Move Up or Move Down." },
        { WFI_ACTIVITIES_TAB_GLOBAL,
            "You can add, change, or delete activities associated with the global "
            + "account request workflow. Select the activity in the table, and then click "
            + "the appropriate button. To change the order of an activity, select "
            + "the activity, and then click Move Up or Move Down." },            
        { WF_ACTIVITIES_TAB_DRAFT,
            "You can add, change, or delete activities. Select the activity in "
                    + "the table, and then click the appropriate button. To change "
                    + "the order of an activity, select the activity, and then click "
                    + "Move Up or Move Down." },
        { WFI_PERSON_SEARCH,
            "To locate the user that you want to associate with the approval "
                    + "activity, type information about the user in the field, select "
                    + "a filter, and then click Search. The users that match your "
                    + "criteria are displayed in the table below." },
        { WFI_PERSON_SELECT,
            "To associate a user with an approval activity, select the user "
                    + "name, and then click Add." },
        { WFI_GROUP_SEARCH,
            "To locate the group that you want to associate with the approval "
                    + "activity, type information about the group in the field, "
                    + "and then click Search. The groups that match your criteria "
                    + "are displayed in the table below." },
        { WFI_GROUP_SELECT,
            "To associate a group with an approval activity, select the group "
                    + "name, and then click Add." },
        { WFI_SERVICE_SEARCH,
            "To locate the service that you want to associate with the account "
                    + "request workflow, type information about the service in the field, "
                    + "select a filter, and then click Search. The services "
                    + "that match your criteria are displayed in the table below." },
        { WFI_SERVICE_SELECT,
            "To associate a service with an account request workflow, select "
                    + "the service name, and then click OK." },
        { WFI_APPROVAL_ACTIVITY,
            "To create an approval activity, type an activity name, and then " 
                    + "click OK." },
        { WFI_RFI_ACTIVITY,
            "To create a request for information activity, type an activity "
                    + "name, and then click OK." },
        { WFI_WO_ACTIVITY,
            "To create an e-mail activity, type an activity name, and then click OK." },
        { WFI_MAIL_TEMPLATE,
            "You can add, change, or delete e-mail messages using the templates below. "
                    + "Select the template in the table, and then click the appropriate "
                    + "button." },
        { WFI_TEMPLATE_CREATE_MODIFY,
            "To create or modify the e-mail message template, type a template "
                    + "name, subject, and body, and then click OK." },
        { WFI_APPROVAL_ACTIVITY_CHANGE,
            "Specify the activity name and escalation time for this approval "
                    + "activity, and specify the approver and escalation participant "
                    + "type. Then, click OK." },
        { WFI_APPROVAL_ACTIVITY_GLOBAL,
            "Specify the activity name and escalation time for this approval "
                    + "activity, and specify the approver and escalation participant "
                    + "type. Then, click OK." },            
        { WFI_RFI_ACTIVITY_CHANGE,
            "Specify the activity name and escalation time for this request for "
                    + "information activity, and specify the account attributes, participant "
                    + "type, and escalation participant type. Then, click OK." },
        { WFI_WO_ACTIVITY_CHANGE,
            "Specify the activity name and recipient type for this e-mail "
                    + "activity, and specify a mail template. Then, click OK." },
        { WFI_WO_ACTIVITY_GLOBAL,
            "Specify the activity name and recipient type for this e-mail "
                    + "activity, and specify a mail template. Then, click OK." },            
        { NOTICE_PERSON_SEARCH,
            "To locate the user that you want to select as the notice recipient, "
                    + "type information about the user in the field, click a filter, "
                    + "and then click Search. The users that match your criteria are "
                    + "displayed in the table below." },
        { NOTICE_PERSON_SELECT,
            "To select a user as a notice recipient, select the user name, "
                    + "and then click Add." },
        { NOTICE_GROUP_SEARCH,
            "To locate the group that you want to select as a notice recipient, "
        			+ "type information about the group in the field, and then "
        			+ "click Search. The groups that match your criteria are displayed "
        			+ "in the table below." },
        { NOTICE_GROUP_SELECT,
            "To select a group as a notice recipient, select the group name, "
                    + "and then click Add." },
        { MODIFY_P_NOTICE,
            "Modify the text below to change the message that gets sent to a "
        			+ "participant when the recertification period expires." },
        { MODIFY_C_NOTICE,
            "Modify the text below to change the message that gets sent as a "
        			+ "confirmation when the recertification has been declined." },
        { CREATE_P_NOTICE, 
        		"Add text below to change the message that gets sent to a "
        			+ "participant when the recertification period expires." },
        { CREATE_C_NOTICE, 
				"Add text below to change the message that gets sent as a "
					+ "confirmation when the recertification has been declined." },                                    			
        { VIEW_DEFAULT_NOTICE,
            "This default notice cannot be modified." },
        { IDENTITY_POLICY_FILTER,
            "To locate an identity policy that you want to manage, type "
                    + "information about the identity policy or service name in "
                    + "the field, click a filter, and then click Search. The identity "
                    + "policies that match your criteria are displayed in the table below." },
        { IDENTITY_POLICY_FILTER_RESULTS,
            "You can add, change, or delete identity policies. Select the "
                    + "identity policy in the table, and then click the "
                    + "appropriate button." },
        { IDENTITY_POLICY_FILTER_DETAILS_GENERAL,
            "Type information about the identity policy, and then click OK." },
        { IDENTITY_POLICY_FILTER_DETAILS_SERVICES,
            "The services associated with this identity policy are shown below. To add more services to the list "
                    + "click Add." },
        { IDENTITY_POLICY_FILTER_DETAILS_RULES,
            "To define identity policy rules, type the attributes to combine "
                    + "to create a user ID, and then click OK. A blank value for "
                    + "the number of characters indicates no character limit. If "
                    + "a duplicate user ID is detected, an integer will be appended "
                    + "to the user ID." },
        { IDENTITY_POLICY_SERVICE_FILTER,
            "To locate the service that you want to associate with the identity "
                    + "policy, type information about the service in the field, "
                    + "select a filter, and then click Search. The policies that "
                    + "match your criteria are displayed in the table below." },
        { IDENTITY_POLICY_SERVICE_FILTER_RESULTS,
            "To associate a service with an identity policy, select the service, "
                    + "and then click OK." },
        { ADOPT_RULE_FILTER,
            "To locate an adoption rule, type information about an adoption "
                    + "rule or a service in the field, select a filter, and "
                    + "then click Search. The rules that match your criteria "
                    + "are displayed in the table below." },
        { ADOPT_RULE_FILTER_RESULTS,
            "You can add, change, or delete adoption rules. Select the adoption "
                    + "rule in the table, and then click the appropriate button." },
        { ADOPT_RULE_FILTER_DETAILS_GENERAL,
            "Type a name and an optional description, for the adoption rule. "
                    + "When you are done specifying information on each of the "
                    + "tabs, click OK." },
        { ADOPT_RULE_FILTER_DETAILS_SERVICES,
            "You can add or remove services that are associated with the adoption "
                    + "rule. Select the service in the table, and then click the "
                    + "appropriate button." },
        { ADOPT_RULE_FILTER_DETAILS_RULES,
            "Select the account attribute and user attribute that must "
                    + "match in order for an orphaned account to be adopted. This "
                    + "rule will be evaluated for each account found during reconciliation "
                    + "and used to assign account ownership. If there are no matches "
                    + "for the user, and the account does not have an owner, then "
                    + "the account will remain orphaned." },
        { ADOPT_RULE_SERVICE_FILTER,
            "To locate the service that you want to associate with the adoption "
                    + "rule, type information about the service in the field, select "
                    + "a filter, and then click Search. The rules that match your "
                    + "criteria are displayed in the table below." },
        { ADOPT_RULE_SERVICE_FILTER_RESULTS,
            "To associate a service with an adoption rule, select the service "
                    + "name, and then click OK." },
        { CUSTOM_FORM_SELECT_SERVICES_DESC,
            "To add one or more services, select the services that you want to add." },
        { CUSTOM_FORM_SELECT_SERVICES_RESULTS,
            "To add one or more services, select the services, and then click OK." },
        { CUSTOM_FORM_SELECT_GROUPS_DESC,
            "To add one or more groups, select the groups that you want to add." },
        { CUSTOM_FORM_SELECT_GROUPS_RESULTS,
            "To add one or more groups, select the groups, and then click OK." },
        { CUSTOM_FORM_SELECT_PEOPLE_DESC,
            "To add a user, select the user that you want to add." },
        { CUSTOM_FORM_SELECT_PEOPLE_RESULTS,
            "To add a user, select the user, and then click OK." },
        { CUSTOM_FORM_SELECT_ACCOUNTS_DESC,
            "To add one or more accounts, select the accounts that you want to add." },
        { CUSTOM_FORM_SELECT_ACCOUNTS_RESULTS,
            "To add one or more accounts, select the accounts, and then click OK." },
        { CUSTOM_FORM_SELECT_SEARCH_RESULTS,
            "To add one or more items to the account, select the items, and then click OK." },
        { CUSTOM_FORM_SAP_MAIN,
            "Add the SAP roles you want and click OK." },
        { CUSTOM_FORM_SAP_FILTER,
            "Type the SAP role name and click search."},
        { CUSTOM_FORM_SAP_FILTER_RESULTS,
            "Select the SAP roles and click OK."},
        { CUSTOM_FORM_SAP_ROLE,
            "Set the start and end date for this SAP role." },
        { CUSTOM_FORM_RACF_MAIN,
            "Add the RACF groups you want and click OK."},
        { CUSTOM_FORM_RACF_FILTER,
            "Type the RACF group name and click search." },
        { CUSTOM_FORM_RACF_FILTER_RESULTS,
            "Select the RACF groups and click OK." },
        { CUSTOM_FORM_RACF_GROUP,
            "Modify the information for this RACF group." },
        { CUSTOM_FORM_PEOPLETOOLS_MAIN,
            "Specify your email addresses by type and click OK." },
        { CUSTOM_FORM_SAP_MAPPING,
            "Set the username and password for this SAP UMD Mapping." },
        { CUSTOM_FORM_SAPUMD_FILTER_RESULTS,
            "Select the SAP system aliases and click OK."},
        { CUSTOM_FORM_SAPUMD_FILTER,
            "Type the SAP system alias and click search."},
        { CUSTOM_FORM_SAPUMD_MAIN,
            "Add the SAP UMD Mappings you want and click OK."},
        { ASSIGN_TO_GROUPS_FIND,
            "To locate a group that you want to assign <b>{0}</b> to, type "
                    + "information about the group in the field, and then click "
                    + "Search. The groups that match your search criteria are displayed "
                    + "in the table below." },
        { ASSIGN_TO_GROUPS_SELECT,
            "To assign <b>{0}</b> to a group, select one or more groups, and then click OK." },
        { SEC_GROUP_CREATE,
            "To create a group, type the name of the group and a brief description. "
                    + "Also, select a category that the members of the group will belong "
                    + "to, and then click Next." },
        { SEC_GROUP_CHANGE,
            "To change a group, type the information you want to change, and "
                    + "then click Change." },
        { SEC_GROUP_CHANGE_SEARCH_RESULTS,
            "To change a group, select the group, and then click Change." },
        { SEC_GROUP_DELETE_SEARCH_RESULTS,
            "To delete one or more groups, select the groups, and then click Delete. "
                    + " Only groups with no members can be deleted." },
        { SEC_GROUP_MEMBERS,
            "You can add or remove members that are associated with the group. "
                    + "Select the member in the table, and click the appropriate button." },
        { SEC_GROUP_CREATE_SUCCESS,
            "You have successfully created the <b>{0}</b> group." },
        { GROUP_DETAILS,
            "Review the details of the group." },
        { GROUP_CHANGE_ADD_MEMBERS,
            "To add members to the group, type information about the new member, and then click Search." },
        { GROUP_INFO,
            "Type the information that you want to change for this group. "
                    + "To add members to the group, click Add Members. To view "
                    + "the current membership, click View Membership. When "
                    + "you are done, click OK." },
        { GROUP_VIEW_INFO,
            "To view the current membership, click View Membership. When "
                    + "you are done, click Close." },
        { VIEW_TODO_LIST,
            "You can lock, unlock, or assign activities. Select the activity "
                    + "in the table, and then click the appropriate button. Your To-Do "
                    + "list consists of activities that require your approval, "
                    + "more information or a work order. To view the details about "
                    + "an activity, click the activity name." },
        { TODO_ASSIGN,
            "The table displays the users who have the authority to complete "
                    + "the selected activity. To assign an activity to another user, "
                    + "select the user, and then click Assign. The activity is "
                    + "locked for the assigned user." },
        { TODO_APPROVE,
            "To review an individual request, click the subject. To approve "
                    + "or reject the requests, select the group of requests, type "
                    + "an explanation or justification in the Comments field, and "
                    + "then click Approve or Reject." },
        { TODO_APPROVE_DETAILS,
            "Review the details of the request. To approve or reject the request, "
                    + "type an explanation or justification in the Comments field, "
                    + "and then click Approve or Reject." },
        { TODO_WORKORDER_DETAILS,
            "To complete the work order request, review the work order details, "
                    + "and then click the appropriate button." },
        { TODO_WORKORDER,
            "To complete a work order request, select one or more requests, and then click the appropriate button." },
        { TODO_DETAILS_RO,
            "View the details of the selected activity, and then click Close." },
        { TODO_RFI_GROUP,
            "To provide information for a request, click the subject for that request." },
        { TODO_RFI_DETAILS,
            "Review the details of the request. To provide information for the "
                    + "request, click Provide Information." },
        { TODO_RFI_DETAILS_INFO,
            "To provide information for a request, select the request, and then click Provide Information." },
        { DELEGATE_SEARCH,
            "To locate a user to whom you want to delegate activities, type "
                    + "information about the user in the field, select a filter, "
                    + "and then click Search. The users that match your criteria "
                    + "are displayed in the table below." },
        { DELEGATE_SEARCH_RESULTS,
            "Select the name of the user to whom you want to delegate activities, and then click OK." },
        { VIEW_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES,
            "Review the details of the selected request, and then click Close." },
        { REQUEST_TYPE_DETAILS_INFO,
            "Review the details of the <b>{0}</b> request on the <b>{1}</b> service "
                    + "for account <b>{2}</b>, which was made by user <b>{3}</b> "
                    + "for user <b>{4}</b>, and then click Close." },
        { CREATE_PERSON_PASSWORD,
            "To specify a password for the account, select whether you want "
                    + "to have the system generate the password or to specify "
                    + "the password now, and then click Submit. If you specify "
                    + "a password, the password must conform to the password strength "
                    + "rules for the account." },
        { CREATE_PERSON_PASSWORD_RULES,
            "The password strength rules for the account are displayed in the table below." },
        { PERSON_CHANGE_FILTER_RESULTS,
            "To change the profile for a user, select a user, and then click Change." },
        { PERSON_CHANGE_FILTER,
            "To locate a user whose profile you want to change, type information "
                    + "about the user in the field, select a filter, and then click "
                    + "Search. The users that match your criteria are displayed in the table below." },
        { PERSON_CHANGE_DETAILS,
            "Type the appropriate information for the user. When you are done "
                    + "specifying information on each of the tabs, click Submit." },
        { PERSON_CHANGE_DETAILS_SELF,
            "Type the required information in the fields that are labeled with "
                    + "an asterisk (*). When you are done specifying information on "
                    + "each of the tabs, click Submit." },
        { RESTORE_PERSON_FIND,
            "To restore a user, type information about the user in the field, and then click Search. The users "
                    + "that match your criteria are displayed in the table below." },
        { RESTORE_PERSON_SEARCH_RESULTS, "To restore one or more users, select the users, and then click Restore." },
        { RESTORE_PERSON_PASSWORD, 
                "Type in the password for the accounts that you are restoring and click Submit." },
        { RESTORE_PERSON_PASSWORD_RULES, 
                "The password strength rules for the account are displayed in the table below." },
        { SUSPEND_PERSON_FIND,
            "To suspend a user, type information about the user in the field, and then click Search. The users "
                    + "that match your criteria are displayed in the table below." },
        { SUSPEND_PERSON_SEARCH_RESULTS, 
            "To suspend one or more users, select the users, and then click Suspend." },
        { PERSON_DELETE_FILTER_RESULTS, "To delete one or more users, select the users, and then click Delete." },
        { PERSON_DELETE_FILTER,
            "To delete a user, type information about the user in the field, "
                    + "and then click Search. The users that match your criteria "
                    + "are displayed in the table below." },
        { CHANGE_PERSON_MANAGER,
            "To change the personal, business, and contact information for "
                    + "one of your team members, select the user, and then click "
                    + "Continue." },
        { REPORTS_REQUESTS_OPTIONS,
            "To complete a report that provides workflow process data, click on the report name." },
        { REPORTS_ACCOUNTS_OPTIONS,
            "To complete a report that provides account data, click on the report name." },
        { REPORTS_SERVICES_OPTIONS,
            "To complete a report that provides service data, click on the report name." },
        { REPORTS_SEARCH_CRITERIA_SYNC,
            "To narrow the scope of this report, provide necessary filtering criteria, "
                + "and then click OK. This report requires data to be synchronized with the directory." },
        { REPORTS_SEARCH_CRITERIA_SYNC_RECON,
            "To narrow the scope of this report, provide necessary filtering criteria, "
                + "and then click OK. This report requires reconciliations to be run on "
                + "services and data to be synchronized with the directory." },
        { REPORTS_SEARCH_CRITERIA_DORMANT,
            "To narrow the scope of this report, provide necessary filtering criteria, "
                + "and then click OK. This report requires reconciliations to be run on "
                + "services and data to be synchronized with the directory. All services "
                + "are not capable of generating dormant accounts report." },
        { REPORTS_SEARCH_CRITERIA_LAST_RECONCILIATION,
            "To narrow the scope of this report, provide necessary filtering criteria, "
                + "and then click OK. This report requires a reconciliation to be run on the specified service." },
        { REPORTS_SEARCH_PEOPLE_PAGE,
            "To narrow the scope of this report, search for a person." },
        { REPORTS_SEARCH_PEOPLE_RESULTS, 
            "Select a person, and select OK." },
        { REPORTS_SEARCH_ACCOUNTS_PAGE, 
            "To narrow the scope of this report, search for an account." },
        { REPORTS_SEARCH_ACCOUNTS_RESULTS,
            "Select an account, and select OK." },
        { REPORTS_SEARCH_SERVICES_PAGE, 
            "To narrow the scope of this report, search for a service." },
        { REPORTS_SEARCH_SERVICES_RESULTS,
            "Select a service, and select OK." },
        { REPORTS_PROPERTIES, 
            "Select when report data synchronization should be scheduled and select if an "
                + "immediate report data synchronization should be run now." },
        { SYSTEM_PROPERTIES,
            "Specify system settings in the sections below." },
        { MANAGE_SERVICE_TYPE,
            "You can add, import, change, or delete service types. Select the "
                + "service type in the table, and then click the appropriate button." },
        { IMPORT_SERVICE_TYPE,
            "To import a service type from a service definition file, type the "
                + "directory location of the file in the field or click Browse to locate the file. "
                + "After you import the service type, you can use it to create service instances. "
                + "Note: If the file upload does not appear to complete, refresh the browser." },
        { MST_NBOOK_GENERAL,
            "Type the service type information. When you are done specifying "
                + "information on each of the tabs, click OK." },
        { MST_NBOOK_SERVICE,
            "Type the service schema information. You must click Search to "
                + "specify the super class. When you are done specifying information "
                + "on each of the tabs, click OK." },
        { MST_NBOOK_ACCOUNT,
            "Type the account schema information. You must click Search to "
                + "specify the super class. When you are done specifying information "
                + "on each of the tabs, click OK." },
        { MST_NBOOK_SERVICE_ATTRLIST,
            "You can add, change, or delete attributes. Select the attribute in "
                + "the table, and then click the appropriate button." },
        { MST_NBOOK_LDAPCLASS_SEARCH,
            "To select an LDAP class, click the object class name, and then click OK." },
        { MST_NBOOK_SUPERCLASS_SEARCH,
            "To select a super class, click the object class name, and then click OK." },
        { MST_ADD_ATTRIBUTE,
            "Type the attribute information for the <b>{0}</b>. Type the name "
                + "of the attribute or click Search to specify the attribute name, "
                + "and then and click OK. If the attribute already exists, it will be updated." },
        { MST_ADD_ATTRIBUTE_READ_ONLY,
            "Below is the read only attribute information for the <b>{0}</b> service type." },
        { MST_ADD_SUPER_CLASS_ATTRIBUTE_READ_ONLY,
            "Below is the read only super class attribute information for the <b>{0}</b> service type." },
        { MST_SELECT_ATTRIBUTE,
            "To select an attribute from <b>{0}</b>, click the attribute name," 
                + " and then click OK." },
        { MST_NBOOK_CLASS_PATTERN,
            "Specify a class pattern below and click Search." }

    };

	/**
	 * ListResourceBundle calls this method, not the page code. The first lookup on this bundle
	 * triggers the call, the rows are copied into an internal map, and later lookups use only that
	 * map.
	 */
	protected Object[][] getContents() {
		// Returns the private array itself, not a copy.
		return contents;
	}

}
