/*
 * Supplies the English labels for the UI's portfolio and menu entries through Java's
 * ResourceBundle lookup. Apart from CLASS, the public constants are key strings, and the private
 * two-column table pairs each key that has a row with its English label. When ListResourceBundle
 * first needs a lookup it calls getContents and builds a map from the rows. It then answers
 * getString and getObject from that map, so callers pass one of these constants and get the label
 * back. The table is static and shared by every instance, and the class holds no other state.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * The _en suffix is the locale part of the bundle name, so ResourceBundle.getBundle can resolve
 * this class for English locales from the base name without the suffix. A key with no row here is
 * looked up in the parent bundle of the chain, and if no bundle has it, getString throws
 * MissingResourceException.
 */
public class UIPortfolioResources_en extends ListResourceBundle {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " + //$NON-NLS-1$
            "The source code for this program is not published " + //$NON-NLS-1$
            "or otherwise divested of its trade secrets, irrespective of what has " + //$NON-NLS-1$
            "been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /**
     * Holds the fully qualified name of this class, so code can name the bundle as a string. It is
     * not a lookup key and has no row in the table.
     */
    public static final String CLASS = "com.ibm.itim.ui.resources.UIPortfolioResources_en";
    /**
     * Lookup compares keys by their string value, not by field name or declaration order. This
     * constant is declared first, yet its row sits among the other create entries, and that
     * placement changes nothing.
     */
    public static final String CREATE_PERSON = "CREATE_PERSON";
    public static final String ACCESS = "ACCESS";
    public static final String ACCOUNTS = "ACCOUNTS";
    public static final String ASSIGN_ACCOUNT = "ASSIGN_ACCOUNT";
    public static final String ASSIGN_TO_GROUPS = "ASSIGN_TO_GROUPS";
    public static final String CHANGE_ACCESS_CONTROL = "CHANGE_ACCESS_CONTROL";
    public static final String CHANGE_ACCOUNT = "CHANGE_ACCOUNT";
    public static final String CHANGE_EMPLOYEE_PROFILE = "CHANGE_EMPLOYEE_PROFILE";
    public static final String CHANGE_GROUP = "CHANGE_GROUP";
    public static final String CHANGE_OTHERS_PASSWORDS = "CHANGE_OTHERS_PASSWORDS";
    /**
     * The field name and its string use a different word order. The bundle stores and matches
     * "CHANGE_EXPIRED_PASSWORD", so any caller or other-locale bundle that writes the key as a
     * literal must use that spelling rather than the field name.
     */
    public static final String CHANGE_PASSWORD_EXPIRED = "CHANGE_EXPIRED_PASSWORD";
    public static final String CHANGE_PASSWORD_POLICY = "CHANGE_PASSWORD_POLICY";
    public static final String CHANGE_PASSWORDS = "CHANGE_PASSWORDS";
    public static final String CHANGE_PERSON = "CHANGE_PERSON";
    public static final String CHANGE_PERSONAL_PROFILE = "CHANGE_PERSONAL_PROFILE";
    public static final String CHANGE_SERVICE = "CHANGE_SERVICE";
    public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT";
    public static final String CONFIGURE_SYSTEM = "CONFIGURE_SYSTEM";
    public static final String CREATE_ACCESS_CONTROL = "CREATE_ACCESS_CONTROL";
    public static final String CREATE_GROUP = "CREATE_GROUP";
    public static final String CREATE_PASSWORD_POLICY = "CREATE_PASSWORD_POLICY";
    public static final String CREATE_SERVICE = "CREATE_SERVICE";
    public static final String DEFINE_SELF_REGISTRATION = "DEFINE_SELF_REGISTRATION";
    public static final String DEFINE_USER_CHALLENGES = "DEFINE_USER_CHALLENGES";
    public static final String DEFINE_VIEWS = "DEFINE_VIEWS";
    public static final String DELEGATE_TODOS = "DELEGATE_TODOS";
    public static final String DELETE_ACCESS_CONTROL = "DELETE_ACCESS_CONTROL";
    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static final String DELETE_GROUP = "DELETE_GROUP";
    public static final String DELETE_IDENTITY_POLICY = "DELETE_IDENTITY_POLICY";
    public static final String DELETE_PASSWORD_POLICY = "DELETE_PASSWORD_POLICY";
    public static final String DELETE_PERSON = "DELETE_PERSON";
    public static final String DELETE_SERVICE = "DELETE_SERVICE";
    public static final String DESIGN_FORMS = "DESIGN_FORMS";
    public static final String DESIGN_WORKFLOW = "DESIGN_WORKFLOW";
    public static final String HELP = "HELP";
    public static final String HOME = "HOME";
    public static final String LOG_OUT = "LOG_OUT";
    public static final String MANAGE_ACCOUNT_DEFAULTS = "MANAGE_ACCOUNT_DEFAULTS";
    public static final String MANAGE_ACCOUNT_REQUEST_WORKFLOWS = "MANAGE_ACCOUNT_REQUEST_WORKFLOWS";
    /**
     * This key and the next both resolve to "Manage Accounts" but stay separate lookup keys.
     * Another locale's bundle can therefore give the two entries different text without any caller
     * changing.
     */
    public static final String MANAGE_ACCOUNTS_PERSON = "MANAGE_ACCOUNTS_PERSON";
    public static final String MANAGE_ACCOUNTS_SERVICE = "MANAGE_ACCOUNTS_SERVICE";
    public static final String MANAGE_ADOPTION_RULES = "MANAGE_ADOPTION_RULES";
    public static final String MANAGE_IDENTITY_POLICIES = "MANAGE_IDENTITY_POLICIES";
    public static final String MANAGE_APPROVALS = "MANAGE_APPROVALS";
    public static final String MANAGE_MY_ACCOUNTS = "MANAGE_MY_ACCOUNTS";
    public static final String MANAGE_SERVICES = "MANAGE_SERVICES";
    public static final String MANAGE_SERVICE_TYPES = "MANAGE_SERVICE_TYPES";
    public static final String MANAGE_PASSWORD_POLICIES = "MANAGE_PASSWORD_POLICIES";
    public static final String MANAGE_PEOPLE = "MANAGE_PEOPLE";
    public static final String MANAGE_POLICIES = "MANAGE_POLICIES";
    public static final String MANAGE_RECERTIFICATION = "MANAGE_RECERTIFICATION";
    public static final String MANAGE_SUBORDINATES_ACCOUNTS = "MANAGE_SUBORDINATES_ACCOUNTS";
    /**
     * Like the account pair above, this key and MANAGE_TODO_LIST share one label, "Manage My
     * Activities", while remaining distinct keys.
     */
    public static final String MANAGE_TODOS = "MANAGE_TODOS";
    public static final String MANAGE_TODO_LIST = "MANAGE_TODO_LIST";
    public static final String MANAGE_WORKORDERS = "MANAGE_WORKORDERS";
    public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";
    public static final String RECONCILE_ACCOUNTS = "RECONCILE_ACCOUNTS";
    public static final String REPORTS = "REPORTS";
    public static final String REQUEST_ACCOUNT = "REQUEST_ACCOUNT";
    public static final String REQUESTS = "REQUESTS";
    public static final String RESET_OTHERS_PASSWORDS = "RESET_OTHERS_PASSWORDS";
    public static final String RESTORE_ACCOUNT = "RESTORE_ACCOUNT";
    public static final String RESTORE_PERSON = "RESTORE_PERSON";
    public static final String SERVICES = "SERVICES";
    public static final String SET_CHALLENGE_RESPONSE = "SET_CHALLENGE_RESPONSE";
    public static final String SET_PASSWORD_RULES = "SET_PASSWORD_RULES";
    public static final String SET_SYSTEM_PROPERTIES = "SET_SYSTEM_PROPERTIES";
    public static final String SET_SYSTEM_SECURITY = "SET_SYSTEM_SECURITY";
    public static final String SUSPEND_ACCOUNT = "SUSPEND_ACCOUNT";
    public static final String SUSPEND_PERSON = "SUSPEND_PERSON";
    /**
     * Unlike most rows, which hold action or section labels, this key maps to a product name.
     */
    public static final String TITLE = "TITLE";
    public static final String VIEW_REQUESTS = "VIEW_REQUESTS";
    public static final String VIEW_MY_PENDING_REQUESTS = "VIEW_MY_PENDING_REQUESTS";
    public static final String VIEW_ALL_MY_REQUESTS = "VIEW_ALL_MY_REQUESTS";
    public static final String VIEW_OTHERS_PENDING_REQUESTS = "VIEW_OTHERS_PENDING_REQUESTS";
    public static final String VIEW_ALL_OTHERS_REQUESTS = "VIEW_ALL_OTHERS_REQUESTS";
    public static final String VIEW_REQUESTS_BY_SERVICE = "VIEW_REQUESTS_BY_SERVICE";
    public static final String VIEW_REQUEST_HISTORY = "VIEW_REQUEST_HISTORY";
    public static final String VIEW_TODO_LIST = "VIEW_TODO_LIST";
    public static final String VIEW_DETAILS = "VIEW_DETAILS";
    public static final String BLANK = "BLANK";
    /**
     * These three service-type keys and REPORTS_PROPERTIES below have their rows near the end of
     * the table. Adding a label takes both a constant and a matching row, because a constant alone
     * yields no text. Without the row, a lookup falls through to the parent bundle or fails.
     */
    public static final String DELETE_SERVICE_TYPES = "DELETE_SERVICE_TYPES";
    public static final String CREATE_SERVICE_TYPES = "CREATE_SERVICE_TYPES";
    public static final String MODIFY_SERVICE_TYPES = "MODIFY_SERVICE_TYPES";
    public static final String REPORTS_PROPERTIES = "REPORTS_PROPERTIES";

    /**
     * Returns the same static array on every call instead of building a new one.
     * ListResourceBundle reads it when it first builds its lookup map. Because ResourceBundle
     * caches loaded bundles, an edit to the table shows up only in a bundle loaded after the
     * change.
     */
    @Override
    public Object[][] getContents() {
        // The field is set by the class's static initializer, which finishes before any instance
        // can exist, so this never returns null.
        return contents_;
    }

    /**
     * Each row must be exactly a String key followed by its value. While building its map,
     * ListResourceBundle throws NullPointerException for a null key or value, and a key that is
     * not a String fails the cast. If a key appears in two rows, the later row replaces the
     * earlier, and otherwise row order has no effect. For example, getString(CHANGE_GROUP) finds
     * the row pairing "CHANGE_GROUP" with "Change a Group" and returns "Change a Group".
     * getString(MANAGE_ACCOUNTS_SERVICE) returns "Manage Accounts", the same text as its person
     * counterpart.
     */
    private static final Object[][] contents_ = {
            { ACCESS, "Access" },
            { ACCOUNTS, "Accounts" },
            { ASSIGN_ACCOUNT, "Assign Account" },
            { ASSIGN_TO_GROUPS, "Assign to Groups" },
            { CHANGE_ACCESS_CONTROL, "Change an Access Control Item" },
            { CHANGE_ACCOUNT, "Change an Account" },
            { CHANGE_EMPLOYEE_PROFILE, "Change Personal Profile" },
            { CHANGE_GROUP, "Change a Group" },
            { CHANGE_OTHERS_PASSWORDS, "Change Passwords for Others" },
            { CHANGE_PASSWORD_EXPIRED, "Change Expired Password" },
            { CHANGE_PASSWORD_POLICY, "Change Password Policy" },
            { CHANGE_PASSWORDS, "Change My Passwords" },
            { CHANGE_PERSON, "Change User" },
            { CHANGE_PERSONAL_PROFILE, "Change My Personal Profile" },
            { CHANGE_SERVICE, "Change a Service" },
            { CLAIM_ACCOUNT, "Claim an Account" },
            { CONFIGURE_SYSTEM, "Configure System" },
            { CREATE_ACCESS_CONTROL, "Create an Access Control Item" },
            { CREATE_GROUP, "Create a Group" },
            { CREATE_PASSWORD_POLICY, "Create a Password Policy" },
            { CREATE_PERSON, "Create a User" },
            { CREATE_SERVICE, "Create a Service" },
            { MANAGE_APPROVALS, "Manage Approvals" },
            { DELEGATE_TODOS, "Delegate Activities" },
            { DELETE_ACCESS_CONTROL, "Delete Access Control Items" },
            { DESIGN_FORMS, "Design Forms" },
            { DELETE_GROUP, "Delete Groups" },
            { DELETE_IDENTITY_POLICY, "Delete Identity Policy" },
            { DELETE_PASSWORD_POLICY, "Delete Password Policy" },
            { DELETE_SERVICE, "Delete Service" },
            { DEFINE_SELF_REGISTRATION, "Define Registration" },
            { DEFINE_USER_CHALLENGES, "Specify Forgotten Password Information" },
            { DEFINE_VIEWS, "Define Views" },
            { DESIGN_WORKFLOW, "Design Workflow" },
            { HOME, "Home" },
            { LOG_OUT, "Log Out" },
            { MANAGE_ACCOUNT_DEFAULTS, "Manage Account Defaults" },
            { MANAGE_ACCOUNT_REQUEST_WORKFLOWS, "Manage Account Request Workflows" },
            { MANAGE_ACCOUNTS_PERSON, "Manage Accounts" },
            { MANAGE_ACCOUNTS_SERVICE, "Manage Accounts" },
            { MANAGE_ADOPTION_RULES, "Manage Adoption Rules" },
            { MANAGE_IDENTITY_POLICIES, "Manage Identity Policies" },
            { MANAGE_MY_ACCOUNTS, "Manage My Accounts" },
            { MANAGE_PASSWORD_POLICIES, "Manage Password Policies" },
            { MANAGE_POLICIES, "Manage Policies" },
            { MANAGE_RECERTIFICATION, "Manage Recertification" },
            { MANAGE_SERVICES, "Manage Services" },
            { MANAGE_SERVICE_TYPES, "Manage Service Types"},
            { MANAGE_SUBORDINATES_ACCOUNTS, "Manage My Team Accounts" },
            { MANAGE_TODOS, "Manage My Activities" },
            { MANAGE_TODO_LIST, "Manage My Activities" },
            { MANAGE_WORKORDERS, "Manage Work Orders" },
            { RECONCILE_ACCOUNTS, "Reconcile Accounts" },
            { DELETE_ACCOUNT, "Delete Accounts" },
            { DELETE_PERSON, "Delete Users" },
            { ORPHAN_ACCOUNT, "Make an Orphan Account" },
            { REPORTS, "Reports" },
            { RESET_OTHERS_PASSWORDS, "Reset Passwords for Others" },
            { RESTORE_ACCOUNT, "Restore Accounts" },
            { RESTORE_PERSON, "Restore Users" },
            { MANAGE_PEOPLE, "Manage Users" },
            { REQUEST_ACCOUNT, "Request an Account" },
            { REQUESTS, "Requests" },
            { SERVICES, "Services" },
            { SET_CHALLENGE_RESPONSE, "Configure Forgotten Password Information" },
            { SET_PASSWORD_RULES, "Set Password Rules" },
            { SET_SYSTEM_PROPERTIES, "Set System Properties" },
            { SET_SYSTEM_SECURITY, "Set System Security" },
            { SUSPEND_ACCOUNT, "Suspend Accounts" },
            { SUSPEND_PERSON, "Suspend Users" },
            { TITLE, "Tivoli Identity Manager Express" },
            { VIEW_DETAILS, "View Details" },
            { VIEW_REQUESTS, "View Requests" },
            { VIEW_MY_PENDING_REQUESTS, "View My Pending Requests" },
            { VIEW_ALL_MY_REQUESTS, "View All My Requests" },
            { VIEW_OTHERS_PENDING_REQUESTS, "View Pending Requests by User" },
            { VIEW_ALL_OTHERS_REQUESTS, "View All Requests by User" },
            { VIEW_REQUESTS_BY_SERVICE, "View All Requests by Service" },
            { VIEW_REQUEST_HISTORY, "View Request History" },
            { VIEW_TODO_LIST, "View Activities" },
            { DELETE_SERVICE_TYPES, "Delete Service Type" },
            { CREATE_SERVICE_TYPES, "Create Service Type" },
            { MODIFY_SERVICE_TYPES, "Modify Service Type" },
            { REPORTS_PROPERTIES, "Set Report Properties" },
            { "", "" }
    };

}
