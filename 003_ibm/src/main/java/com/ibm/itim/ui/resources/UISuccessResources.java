package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * The localized success message bundle for the Web application. This class
 * name follows the convention for the Java message bundle format.
 */
public class UISuccessResources extends ListResourceBundle {
    /**
     * The notice is a private constant that getContents never returns, so it is not a bundle
     * entry. It is kept as a string in the compiled class.
     */
    private static final String copyright = "IBM Confidential"
        + " - OCO Source Materials"
        + " (C) COPYRIGHT IBM Corp. 2006 The source code for this "
        + "program is not published or otherwise divested of its trade "
        + "secrets, irrespective of what has been deposited with the "
        + "U.S. Copyright Office.";

    // SUCCESS Constants
    /**
     * The password policy was saved successfully. No format arguments.
     */
    public  static final  String APPLY_PASSWORD_POLICY_SUCCESS =
                "APPLY_PASSWORD_POLICY_SUCCESS";

    /**
     * Changes to a manual service were done successfully. Format arguments
     * are (handled between a start and stop anchor):
     * @param {0} If a manual activity was generated then an appropriate
     *                  message is created.
     */
    public  static final  String APPLY_MANUAL_SERVICE_SUCCESS =
                "APPLY_MANUAL_SERVICE_SUCCES";

    /**
     * An account was assigned to a user successfully. Format arguments are:
     * @param {0} the account attribute description
     * @param {1} the service name
     * @param {2} the user full name
     *            The anchor is affected items.
     */
    public static final String ASSIGN_ACCOUNT = "ASSIGN_ACCOUNT";

    /**
     * An account was orphaned from a user successfully. Format arguments are:
     * @param {0} the account attribute description
     * @param {1} the service name
     *            The anchor is affected items.
     */
    public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";

    /**
     * Manage challenge response questions successful
     * Anchor is affected items
     */
    public static final String QUESTIONS_DEFINED = "QUESTIONS_DEFINED";

    /**
     * A change account request was submitted successfully via a service.
     * Format arguments are:
     * @param {0} target user name.
     * @param {1} the account being changed.
     * @param {2} service name.
     */
    public static final String CHANGE_ACCOUNT_BY_SERVICE =
            "CHANGE_ACCOUNT_BY_SERVICE";

    /**
     * A change account request was submitted successfully via a people
     * request dialog. Format arguments are:
     * @param {0} target user name.
     * @param {1} the account being changed.
     * @param {2} service name.
     *
     */
    public static final String CHANGE_ACCOUNT_FOR_OTHER =
            "CHANGE_ACCOUNT_FOR_OTHER";

    /**
     * A change account request was submitted successfully via a self request
     * dialog. Format arguments are:
     * @param {0} the account being changed.
     * @param {1} service name.
     */
    public static final String CHANGE_ACCOUNT_FOR_SELF =
            "CHANGE_ACCOUNT_FOR_SELF";

    /**
     * A change password request was successfully submitted.
     * Format arguments are not anchored.
     * @param {0} comma separated list of account values.
     */
    public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";

    /**
     * A change password request was successfully submitted. No password
     * was visible. Applies to all or selected accounts. 
     * Format arguments are not anchored.
     * @param {0} The name of the person whose password was manually set.
     * @param {1} A comma separated list of accounts modified.
     */
    public static final String CHANGE_PASSWORD_OTHERS_HIDE =
            "CHANGE_PASSWORD_OTHERS_HIDE";

    /**
     * A change password request was successfully submitted. A password was
     * visible.
     * Format arguments are not anchored.
     * @param {0} The name of the person whose password was manually set.
     * @param {1} Comma separated list of accounts whose password will change.
     * @param {2} The new password.
     */
    public static final String CHANGE_PASSWORD_OTHERS_SHOW =
            "CHANGE_PASSWORD_OTHERS_SHOW";

    /**
     * A change manually set password was successfully submitted.
     * Format arguments are not anchored.
     * @param {0} comma separated list of account names.
     */
    public static final String CHANGE_PASSWORD_EXPIRED_ITEMS =
            "CHANGE_PASSWORD_EXPIRED_ITEMS";

    /**
     * A change manually set password was successfully submitted.
     * Format arguments are not anchored.
     * @param {0} total number of committed accounts
     */
    public static final String CHANGE_PASSWORD_EXPIRED_NUMBER =
            "CHANGE_PASSWORD_EXPIRED_NUMBER";

    /**
     * The password policy was saved successfully.
     * The anchor is affected items.
     * @param {0} name of the password policy that was updated.
     */
    public static final String SAVE_PASSWORD_POLICY =
        "SAVE_PASSWORD_POLICY";

    /**
     * The global password policy was changed successfully. No format arguments.
     * The anchor is affected items.
     */
    public static final String CHANGE_PASSWORD_POLICY_GLOBAL =
            "CHANGE_PASSWORD_POLICY_GLOBAL";

    /**
     * A service was changed successfully. Format arguments are:
     * @param {0} the service name
     * @param {1} the service type
     */
    public static final String CHANGE_SERVICE = "CHANGE_SERVICE";

    /**
     * A manual service was changed successfully. Format arguments are:
     * @param {0} the service name
     * @param {1} the service type
     * @param {2} A message describing any processes started to modify
     *            the service.
     */
    public static final String CHANGE_SERVICE_MANUAL = "CHANGE_SERVICE_MANUAL";

    /**
     * A service was created successfully. Format arguments are:
     * @param {0} The name of the new service
     * @param {1} The service type.
     * @param {2} Any processes started to modify the service.
     */
    public static final String CREATE_SERVICE = "CREATE_SERVICE";


    /**
     * Forgotten password has been reset; the user is told to return to the
     * login screen.

     * Anchor is none
     */
    public static final String FORGOTTEN_PWD_RESET = "FORGOTTEN_PWD_RESET";
    /**
     * Account Defaults were saved successfully. Format argument is:
     * @param {0} the message argument resolves to the name of the service type
     */
    public static final String MANAGE_ACCOUNT_DEFAULTS =
            "MANAGE_ACCOUNT_DEFAULTS";

    /**
     * A reconciliation request was submitted successfully. No format arguments.
     */
    public static final String MANUAL_SERVICE_RECON_SUCCESS =
            "MANUAL_SERVICE_RECON_SUCCESS";

    /**
     * Delegated all TODOs successfully. Format arguments are:
     * @param {0} the initial owner of TODOs
     * @param {1} the target owner of TODOs
     * @param {2} the activity type
     */
    public static final  String DELEGATE_TODOS_SUCCESS =
            "DELEGATE_TODOS_SUCCESS";

    /**
     * The accounts select for deletion have been deleted successfully.
     * @param {0} name of the service.
     * @param {1} A comma separated list of accounts deleted.
     */
    public static final  String DELETE_ACCOUNT_BY_SERVICE_ITEMS =
            "DELETE_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * The accounts selected for deletion have been deleted successfully.
     * @param {0} name of the service.
     * @param {1} Number of accounts deleted.
     */
    public static final  String DELETE_ACCOUNT_BY_SERVICE_NUMBER =
            "DELETE_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * The accounts select for deletion have been deleted successfully.
     * @param {0} name of the person whose accounts just deleted successfully.
     * @param {1} A comma separated list of accounts deleted.
     */
    public static final  String DELETE_ACCOUNT_FOR_OTHER_ITEMS =
            "DELETE_ACCOUNT_FOR_OTHER_ITEMS";

    /**
     * The accounts selected for deletion have been deleted successfully.
     * @param {0} name of the person whose accounts just deleted successfully.
     * @param {1} The number of accounts deleted.
     */
    public static final  String DELETE_ACCOUNT_FOR_OTHER_NUMBER =
            "DELETE_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * The accounts selected for deletion have been deleted successfully.
     * @param {0} A comma separated list of accounts account names.
     */
    public static final  String DELETE_ACCOUNT_FOR_SELF_ITEMS =
            "DELETE_ACCOUNT_FOR_SELF_ITEMS";

    /**
     * The accounts selected for deletion have been deleted successfully.
     * @param {0} Total number deleted.
     */
    public static final  String DELETE_ACCOUNT_FOR_SELF_NUMBER =
            "DELETE_ACCOUNT_FOR_SELF_NUMBER";

    /**
     * The password policy for select deletion have been deleted successfully.
     * @param {0} A comma separated list of policy names.
     */
    public static final  String DELETE_PASSWORD_POLICY_ITEMS =
            "DELETE_PASSWORD_POLICY_ITEMS";

    /**
     * The password policies selected for deletion have been deleted successfully.
     * @param {0} Total number deleted.
     */
    public static final  String DELETE_PASSWORD_POLICY_NUMBER =
            "DELETE_PASSWORD_POLICY_NUMBER";

    /**
     * The services select for deletion have been deleted successfully.
     * @param {0} A comma separated list of services deleted.
     */
    public static final  String DELETE_SERVICE_ITEMS =
            "DELETE_SERVICE_ITEMS";

    /**
     * The services select for deletion have been deleted successfully.
     * @param {0} The number of successfully deleted items.
     */
    public static final  String DELETE_SERVICE_NUMBER =
            "DELETE_SERVICE_NUMBER";

    /**
     * The changes to the reconciliation schedule were saved successfully.
     * @param {0} When the next scheduled reconciliation will occur.
     */
    public static final  String RECONCILE = "RECONCILE";

    /**
     * The message reported when the change in reconcile scheduling completed
     * successfully. Reconciliation is scheduled to start at the given time
     * of day. Format arguments are:
     * @param {0} Time of day to run the job.
     */
    public static final  String RECONCILE_SCHEDULE_DAILY =
            "RECONCILE_SCHEDULE_DAILY";

    /**
     * The message reported when the change in reconcile scheduling completed
     * successfully. Reconciliation is scheduled to start once a week on the
     * given days and at the given time of day. Format arguments are:
     * @param {0} the day of the week for the scheduled job to run.
     * @param {1} Time of day to run the job.
     */
    public static final  String RECONCILE_SCHEDULE_WEEKLY =
            "RECONCILE_SCHEDULE_WEEKLY";

    /**
     * The message reported when the change in reconcile scheduling completed
     * successfully. Reconciliation is scheduled to start on the given day of
     * every month and at the given time of day. Format arguments are:
     * @param {0} the day of month that the commit job will run.
     * @param {1} Time of day to run job.
     */
    public static final  String RECONCILE_SCHEDULE_MONTHLY =
            "RECONCILE_SCHEDULE_MONTHLY";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The name of the owner of the account.
     * @param {1} The service that will be used to manage the account.
     * @param {2} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_BY_SERVICE =
            "REQUEST_ACCOUNT_BY_SERVICE";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The generated user password.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_GEN_PASSWORD =
            "REQUEST_ACCOUNT_GEN_PASSWORD";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The name of the owner of the account.
     * @param {1} The service that will be used to manage the account.
     * @param {2} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_FOR_OTHER =
            "REQUEST_ACCOUNT_FOR_OTHER";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The name of the owner of the account.
     * @param {1} The service that will be used to manage the account.
     * @param {2} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_FOR_OTHER_NO_FORM =
            "REQUEST_ACCOUNT_FOR_OTHER_NO_FORM";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The service that will be used to manage the account.
     * @param {1} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_FOR_SELF =
            "REQUEST_ACCOUNT_FOR_SELF";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The service that will be used to manage the account.
     * @param {1} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_FOR_SELF_NO_FORM =
            "REQUEST_ACCOUNT_FOR_SELF_NO_FORM";

    /**
     * An account was successfully requested. Anchored items are used
     * for additional information.
     * @param {0} The name of the owner of the account.
     * @param {1} The service that will be used to manage the account.
     * @param {2} Status message about any created activities.
     *     The anchor is affected items.
     */
    public static final  String REQUEST_ACCOUNT_MANAGER =
            "REQUEST_ACCOUNT_MANAGER";

    /**
     * A reset password process was successful. Anchored items are used
     * for additional information.
     * @param {0} The name of the person whose password was set.
     * @param {1} The name of all affected items.
     * @param {2} The generated password.
     */
    public static final  String RESET_PASSWORD_SHOW =
            "RESET_PASSWORD_SHOW";

    /**
     * A reset password process was successful. Anchored items are used
     * for additional information.
     * @param {0} The name of the user whose password was reset.
     * @param {1} The name of all affected items.
     */
    public static final  String RESET_PASSWORD_HIDE =
            "RESET_PASSWORD_HIDE";

    /**
     * The forgotten password configuration was changed successfully.
     * @param {0} Additional message.
     */
    public static final String SET_CHALLENGE_RESPONSE =
            "SET_CHALLENGE_RESPONSE";
    /**
     * A change account request was successfully submitted.
     */
    public static final String SUCCESS_CH_ACCT = "SUCCESS_CH_ACCT";

    /**
     * The system configuration was updated successfully. No format arguments.
     */
    public static final String SYSTEM_PROPS = "SYSTEM_PROPS";

    /**
     * An account was claimed successfully.
     * @param {0} The claimed user ID.
     * @param {1} The service name.
     */
    public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT";

    /**
     * A suspend request for accounts on a service was submitted.
     * @param {0} The service name.
     * @param {1} A comma separated list of accounts.
     */
    public static final String SUSPEND_ACCOUNT_BY_SERVICE_ITEMS =
            "SUSPEND_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * A suspend request for accounts on a service was submitted.
     * @param {0} The service name.
     * @param {1} The suspended account.
     */
    public static final String SUSPEND_ACCOUNT_BY_SERVICE_NUMBER =
            "SUSPEND_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * A suspend request for the accounts of a person was submitted.
     * @param {0} The person name.
     * @param {1} A comma separated list of accounts.
     */
    public static final String SUSPEND_ACCOUNT_FOR_OTHER_ITEMS =
            "SUSPEND_ACCOUNT_FOR_OTHER_ITEMS";

    /**
     * A suspend request for the accounts of a person was submitted.
     * @param {0} Shown as the service.
     * @param {1} Shown as the list of accounts.
     */
    public static final String SUSPEND_ACCOUNT_FOR_OTHER_NUMBER =
            "SUSPEND_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * A restore request for accounts on a service was submitted.
     * @param {0} The service name.
     * @param {1} Additional message.
     * @param {2} A comma separated list of accounts.
     */
    public static final String RESTORE_ACCOUNT_BY_SERVICE_ITEMS =
            "RESTORE_ACCOUNT_BY_SERVICE_ITEMS";

    /**
     * A restore request for accounts on a service was submitted.
     * @param {0} The service name.
     * @param {1} Additional message.
     * @param {2} The number of accounts.
     */
    public static final String RESTORE_ACCOUNT_BY_SERVICE_NUMBER =
            "RESTORE_ACCOUNT_BY_SERVICE_NUMBER";

    /**
     * A restore request for the accounts of a person was submitted.
     * @param {0} The person name.
     * @param {1} Additional message.
     * @param {2} A comma separated list of accounts.
     */
    public static final String RESTORE_ACCOUNT_FOR_OTHER_ITEMS =
            "RESTORE_ACCOUNT_FOR_OTHER_ITEMS";

    /**
     * A restore request for the accounts of a person was submitted.
     * @param {0} The person name.
     * @param {1} Additional message.
     * @param {2} The number of accounts.
     */
    public static final String RESTORE_ACCOUNT_FOR_OTHER_NUMBER =
            "RESTORE_ACCOUNT_FOR_OTHER_NUMBER";

    /**
     * A password was generated for the restored accounts requiring one.
     * @param {0} The generated password.
     */
    public static final String RESTORE_ACCOUNT_GEN_PASSWORD =
            "RESTORE_ACCOUNT_PASSWORD";

    /**
     * The user has been created successfully. The account may need manual
     *     steps to complete creation.
     * @param {0} The name of person to create.
     * @param {1} The Tivoli Identity Manager user id.
     */
    public static final String CREATE_PERSON = "CREATE_PERSON";

    /**
     * The user has been created successfully. The account may need manual
     *     steps to complete creation.
     * @param {0} The name of person to create.
     * @param {1} The password.
     * @param {2} The Tivoli Identity Manager user id.
     */
    public static final String CREATE_PERSON_PASSWORD =
            "CREATE_PERSON_PASSWORD";

    /**
     * The user has been changed successfully.
     * @param {0} The name of person to change.
     */
    public static final String CHANGE_PERSON = "CHANGE_PERSON";

    /**
     * The personal profile has been changed successfully.
     */
    public static final String CHANGE_PERSONAL_PROFILE = "CHANGE_PERSONAL_PROFILE";

    /**
     * The users have been deleted. Anchored message is provided indicators
     * about self delete.
     * @param {0} The comma separated list of successfully deleted users.
     * @param {1} An argument used for the anchored message.
     */
    public static final String PEOPLE_DELETE_ITEMS = "PEOPLE_DELETE_ITEMS";

    /**
     * The users have been deleted. Anchored message is provided indicators
     * about self delete.
     * @param {0} The total number of successfully deleted users.
     * @param {1} An argument used for the anchored message.
     */
    public static final String PEOPLE_DELETE_NUMBER = "PEOPLE_DELETE_NUMBER";

    /**
     * The accounts have been deleted. A manual service may require manual
     * intervention.
     */
    public static final String DELETE_PEOPLE_ACCOUNTS = "ACCOUNT_DELETE_SUBMIT";

    /**
     * The accounts have been suspended. A manual service may require manual
     * intervention.
     */
    public static final String SUSPEND_PERSON_ACCOUNTS = "SUSPEND_PERSON_ACCOUNTS";

    /**
     * The users have been suspended. A manual service may require manual
     * intervention.
     * @param {0} The comma separated users suspended.
     * @param {1} An argument used for the anchored message.
     */
    public static final String SUSPEND_PERSON_ITEMS = "SUSPEND_PERSON_ITEMS";

    /**
     * The users have been suspended. A manual service may require manual
     * intervention.
     * @param {0} The total users suspended.
     * @param {1} An argument used for the anchored message.
     */
    public static final String SUSPEND_PERSON_NUMBER = "SUSPEND_PERSON_NUMBER";


    /**
     * The accounts have been restored. A manual service may require manual
     * intervention.
     */
    public static final String RESTORE_PERSON_ACCOUNTS =
            "RESTORE_PERSON_ACCOUNTS";

    /**
     * The users have been restored. A manual service may require manual
     * intervention.
     * @param {0} The comma separated list of restored users.
     * @param {1} An argument used for the anchored message.
     */
    public static final String RESTORE_PERSON_ITEMS = "RESTORE_PERSON_ITEMS";

    /**
     * The users have been restored. A manual service may require manual
     * intervention.
     * @param {0} The total number of restored users.
     * @param {1} An argument used for the anchored message.
     */
    public static final String RESTORE_PERSON_NUMBER = "RESTORE_PERSON_NUMBER";



    /**
     * The activities assigned to a user successfully. Format arg is:
     * @param {0} the user name to which the activities were assigned.
     * @param {1} the assigned activities.
     *     The anchor is affected items.
     */
    public static final  String TODO_ASSIGN = "TODO_ASSIGN";

    /**
     * The activities assigned to a user successfully. Format arg is:
     * @param {0} number of activities that were assigned.
     * @param {1} status message "completed with failures"
     *     The anchor is affected items.
     */
    public static final  String TODO_ASSIGN_NUMBER = "TODO_ASSIGN_NUMBER";

    /**
     * Warning that indicates that the user collapsed the accordion which contains
     * a tree with all the focuses, of which none has been selected
     *
     */
     public static final String TODO_BLANK_WARNING = "TODO_BLANK_WARNING";
     /**
      * Warning regarding activities that failed to be assigned due to lock.
      */
     public static final String TODO_ASSIGN_FAIL_LOCK = "TODO_ASSIGN_FAIL_LOCK";


    /**
     * The activities of a delegator were delegated successfully. Format arg is:
     * @param {0} the initial owner of TODOs
     * @param {1} the target owner of TODOs
     * @param {2} the activity type
     */
    public static final  String DELEGATE = "DELEGATE";

    // The success constants for workflow activities

    /**
     * The work order completed successfully. Format arg is:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String WORKORDER_SUCCESS = "WORKORDER_SUCCESS";

    /**
     * The work order completed successfully. Anchored items include a
     * name of each activity and service.
     *     The anchor is affected items.
     */
    public static final  String WORKORDER_GROUP_SUCCESS =
            "WORKORDER_GROUP_SUCCESS";

    /**
     * The work order completed successfully. No anchored items.
     * @param {0} Number of work orders.
     */
    public static final  String WORKORDER_GROUP_SUCCESS_BIG =
            "WORKORDER_GROUP_SUCCESS_BIG";

    /**
     * The work order completed with a warning. Format arg is:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String WORKORDER_WARN = "WORKORDER_WARN";

    /**
     * The work order completed with a warning.
     *     The anchor is affected items.
     */
    public static final  String WORKORDER_GROUP_WARN = "WORKORDER_GROUP_WARN";

    /**
     * The work order completed with a warning. No anchored items.
     * @param {0} Number of work orders.
     */
    public static final  String WORKORDER_GROUP_WARN_BIG =
        "WORKORDER_GROUP_WARN_BIG";

    /**
     * The work order completed with a failure. Format arg is:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String WORKORDER_FAIL = "WORKORDER_FAIL";

    /**
     * The work order completed with a failure.
     *     The anchor is affected items.
     */
    public static final  String WORKORDER_GROUP_FAIL = "WORKORDER_GROUP_FAIL";

    /**
     * The work order completed with a failure. No anchored items.
     * @param {0} Number of work orders.
     */
    public static final  String WORKORDER_GROUP_FAIL_BIG =
        "WORKORDER_GROUP_FAIL_BIG";

    /**
     * The approval to a request completed successfully. Format arg is:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String TODO_APPROVE = "TODO_APPROVE";

    /**
     * Approval activities completed successfully.
     *     The anchor is affected items.
     */
    public static final  String TODO_GROUP_APPROVE =
            "TODO_GROUP_APPROVE";

    /**
     * Approval activities completed successfully.
     * @param {0} Number of approvals.
     */
    public static final  String TODO_GROUP_APPROVE_BIG =
            "TODO_GROUP_APPROVE_BIG";

    /**
     * The rejection to a request completed successfully. Format arg is:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String TODO_REJECT = "TODO_REJECT";

    /**
     * Rejection activities completed successfully.
     *     The anchor is affected items.
     */
    public static final  String TODO_GROUP_REJECT =
            "TODO_GROUP_REJECT";

    /**
     * Rejection activities completed successfully.
     * @param {0} Number of rejections.
     */
    public static final  String TODO_GROUP_REJECT_BIG =
            "TODO_GROUP_REJECT_BIG";

    /**
     * The provision of a request for information to a request completed
     * successfully. Format arguments are:
     * @param {0} the activity name
     * @param {1} the service name
     */
    public static final  String RFI_SUBMIT = "RFI_SUBMIT";

    /**
     * Request for information activities completed successfully.
     *     The anchor is affected items.
     */
    public static final  String RFI_GROUP_SUBMIT = "RFI_GROUP_SUBMIT";

    /**
     * Request for information activities completed successfully. 
     * @param {0} Number of activities.
     */
    public static final  String RFI_GROUP_SUBMIT_BIG = "RFI_GROUP_SUBMIT_BIG";


    /**
     * Represents a single work item in a description. Format
     * arguments are.
     * @param {0} The activity name
     * @param {1} The service name.
     */
    public static final  String TODO_ACTIVITY_INFO = "TODO_ACTIVITY_INFO";

    /**
     * The message used for the description of the todos.
     * Format arguments are:
     * @param {0} The message body
     * @param {1} Name of signer.
     */
    public static final  String TODO_MSG = "TODO_MSG";

    /**
     * An adoption rule was saved. Format arguments are:
     * @param {0} the service that has the associated rule.
     */
    public static final String ADOPT_RULE = "ADOPT_RULE";

    /**
     * Message shown after an adoption rule is saved from an apply action. It takes no format
     * arguments, and its text contains no {n} placeholders.
     */
    public static final String ADOPT_RULE_APPLY = "ADOPT_RULE_APPLY";

    /**
     * Message shown after the global adoption rule is updated. It takes no format arguments, and
     * its text contains no {n} placeholders.
     */
    public static final String ADOPT_GLOBAL_RULE = "ADOPT_GLOBAL_RULE";

    /**
     * The select adoption rules successfully deleted.
     * @param {0} comma separated list of service names of deleted adoption rules.
     */
    public static final String DELETE_ADOPTRULE_ITEMS =
            "DELETE_ADOPTRULE_ITEMS";

    /**
     * The select adoption rules successfully deleted.
     * @param {0} number of deleted adoption rules.
     */
    public static final String DELETE_ADOPTRULE_NUMBER =
            "DELETE_ADOPTRULE_NUMBER";

    /**
     * The select identity policies successfully deleted.
     * @param {0} comma separated list of service names that have an identity
     *            policy deleted.
     */
    public static final String DELETE_IDENTITY_POLICY_ITEMS =
            "DELETE_IDENTITY_POLICY_ITEMS";

    /**
     * The select identity policies successfully deleted.
     * @param {0} number of deleted identity policies.
     */
    public static final String DELETE_IDENTITY_POLICY_NUMBER =
            "DELETE_IDENTITY_POLICY_NUMBER";

    /**
     * Identity policy successfully created or changed. Format args:
     * @param {0} the policy name (e.g., Account ID, Global Variables)
     * @param {1} the service the policy applies to
     */
    public static final String IDENTITY_POLICY = "IDENTITY_POLICY";

    /**
     * Identity policy successfully created or changed. Format args:
     * @param {0} The name of the policy.
     */
    public static final String IDENTITY_POLICY_APPLY = "IDENTITY_POLICY_APPLY";

    /**
     * The global identity policy has saved successfully.
     */
    public static final String IDENTITY_GLOBAL_POLICY =
            "IDENTITY_GLOBAL_POLICY";


    /**
     * An access control item was created. Format argument {0} is the name of the access control
     * item, shown in bold.
     */
    public static final String SUCCESS_ACI_CREATE = "SUCCESS_ACI_CREATE";
    /**
     * Changes to an access control item were saved. Format argument {0} is the name of the access
     * control item, shown in bold.
     */
    public static final String SUCCESS_ACI_CHANGE = "SUCCESS_ACI_CHANGE";
    /**
     * Access control items were deleted, listed by name. Format argument {0} is the list of
     * deleted items. The text adds a line break before the note that deletions may take a few
     * minutes.
     */
    public static final String SUCCESS_ACI_DELETE = "SUCCESS_ACI_DELETE";
    /**
     * Access control items were deleted, reported as a count. Format argument {0} is the number of
     * deleted items, for example "You successfully deleted <b>3</b> access control items."
     */
    public static final String SUCCESS_ACI_DELETE_BIG = "SUCCESS_ACI_DELETE_BIG";

    /**
     * The views on the system were updated successfully. No format arguments.
     */
    public static final String DEFINE_VIEWS = "DEFINE_VIEWS";


    /**
     * Notes that removed users may also need to be removed from another
     * group with the same category. No format arguments.
     */
    public static final String GROUP_MEMBER_REMOVAL_INFO =
            "GROUP_MEMBER_REMOVAL_INFO";


    /**
     * The select notice templates successfully deleted.
     * @param {0} comma separated list of name of deleted notices.
     */
    public static final String DELETE_NOTICETEMPLATE_ITEMS =
            "DELETE_NOTICETEMPLATE_ITEMS";

    /**
     * The select notice templates successfully deleted.
     * @param {0} number of deleted notices.
     */
    public static final String DELETE_NOTICETEMPLATE_NUMBER =
            "DELETE_NOTICETEMPLATE_NUMBER";


    /**
     * The select mail templates successfully deleted.
     * @param {0} comma separated list of name of deleted mail templates.
     */
    public static final String DELETE_MAILTEMPLATE_ITEMS =
            "DELETE_MAILTEMPLATE_ITEMS";

    /**
     * The select mail templates successfully deleted.
     * @param {0} number of deleted mail templates.
     */
    public static final String DELETE_MAILTEMPLATE_NUMBER =
            "DELETE_MAILTEMPLATE_NUMBER";

    /**
     * The select workflow successfully deleted.
     * @param {0} comma separated list of name of deleted workflow.
     */
    public static final String DELETE_WORKFLOWS_ITEMS =
        "DELETE_WORKFLOWS_ITEMS";

    /**
     * The select workflow successfully deleted.
     * @param {0} number of deleted workflow.
     */
    public static final String DELETE_WORKFLOWS_NUMBER =
        "DELETE_WORKFLOWS_NUMBER";


    /**
     * A service specific workflow successfully created.
     * @param {0} comma separated list of name of service names.
     * @param {1} comma separated list of activity names.
     */
    public static final String CREATE_WORKFLOW =
        "CREATE_WORKFLOW";

    /**
     * A service specific workflow successfully created.
     */
    public static final String CREATE_WORKFLOW_APPLY =
            "CREATE_WORKFLOW_APPLY";

    /**
     * The global account request workflow was updated successfully.
     * @param {0} comma separated list of activity names.
     */
    public static final String CREATE_WORKFLOW_GLOBAL =
            "CREATE_WORKLFOW_GLOBAL";

    /**
     * The select recertification policies successfully deleted.
     * @param {0} comma separated list of name of deleted policies.
     */
    public static final String DELETE_RECPOLS_ITEMS =
            "DELETE_RECPOLS_ITEMS";

    /**
     * The select recertification policies successfully deleted.
     * @param {0} number of deleted policies.
     */
    public static final String DELETE_RECPOLS_NUMBER =
            "DELETE_RECPOLS_NUMBER";


    /**
     * A service specific recertification policy successfully created.
     * @param {0} comma separated list of name of service names.
     */
    public static final String CREATE_RECPOL =
            "CREATE_RECPOL";

    /**
     * A service specific recertification policy successfully created.
     */
    public static final String CREATE_RECPOL_APPLY =
            "CREATE_RECPOL_APPLY";

    /**
     * The global recertification policy has saved successfully.
     * No format arguments.
     */
    public static final String CREATE_RECPOL_GLOBAL =
            "CREATE_RECPOL_GLOBAL";

    /**
     * Interpret a bulk cancel request.
     * @param {0} Anchored message description for canceled requests.
     */
    public static final String CANCEL_MY_REQUESTS_ITEMS =
            "CANCEL_MY_REQUESTS_ITEMS";

    /**
     * Interpret a bulk cancel request.
     * @param {0} The total number canceled.
     */
    public static final String CANCEL_MY_REQUESTS_NUMBER =
            "CANCEL_MY_REQUESTS_NUMBER";

    /**
     * Interpret a bulk cancel request.
     * @param {0} Name of the LdapPerson.
     * @param {1} Anchored message noting what was canceled.
     */
    public static final String CANCEL_OTHERS_REQUESTS_ITEMS =
            "CANCEL_OTHERS_REQUESTS_ITEMS";

    /**
     * Interpret a bulk cancel request.
     * @param {0} Name of the LdapPerson.
     * @param {1} Number of canceled requests.
     */
    public static final String CANCEL_OTHERS_REQUESTS_NUMBER =
            "CANCEL_OTHERS_REQUESTS_NUMBER";


    
    /**
     * The user has been assigned to other groups.
     * @param {0} The assigned user.
     * @param {1} The comma separated list of groups.
     */
    public static final String ASSIGN_TO_GROUPS_ITEMS = "ASSIGN_TO_GROUPS_ITEMS";

    /**
     * The user has been assigned to other groups.
     * @param {0} The assigned user.
     * @param {1} The total number of groups.
     */
    public static final String ASSIGN_TO_GROUPS_NUMBER = "ASSIGN_TO_GROUPS_NUMBER";

    /**
     * The report filter has been successfully submitted. The report is being generated
     * and will appear in a popup window when complete.
     * @param {0} Show the filter that is used by the report.
     */
    public static final String SUBMITTED_REPORT_FILTER_FOR_GENERATION =
            "SUBMITTED_REPORT_FILTER_FOR_GENERATION";

    /**
     * The import adaptor has submitted a service type import.
     * @param {0} The name of file that was used for the import.
     */
    public static final String SUBMITTED_IMPORT_JAR_FOR_SERVICE_TYPE =
            "SUCCESSFUL_SUBMISSION_OF_IMPORT_JAR_FOR_SERVICE_TYPE";


    /**
     * The service type was created successfully.
     * @param {0} The name of service type.
     */
    public static final String CREATED_SERVICE_TYPE =
            "SUCCESSFUL_CREATION_OF_SERVICE_TYPE";


    /**
     * The create service type completed with schema warnings.
     * @param {0} The name of the created service type.
     * @param {1} A comma separated list of warnings.
     */
    public static final String CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS =
            "CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS";


    /**
     * The create service type completed with schema warnings.
     * @param {0} The name of the created service type.
     * @param {1} The number schema warnings generated.
     */
    public static final String CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG =
            "CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG";

    /**
     * The service type was modified successfully.
     * @param {0} The service type name.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE =
            "MODIFIED_OF_SERVICE_TYPE";


    /**
     * The modify service type completed with schema warnings.
     * @param {0} The name of the changed service type.
     * @param {1} A comma separated list of warnings.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS =
            "MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS";


    /**
     * The modify service type completed with schema warnings.
     * @param {0} The name of the changed service type.
     * @param {1} The number of schema warnings generated.
     */
    public static final String MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG =
            "MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG";

    /**
     * Report properties have been changed.
     * @param {0} When the report data synchronization is scheduled.
     * @param {1} Additional message.
     */ 
    public static final String SUBMITTED_REPORT_PROPERTIES =
            "SUBMITTED_REPORT_PROPERTIES";

    /**
     * A report data synchronization has been started. No format arguments.
     */ 
    public static final String SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW =
            "SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW";

    /**
     * The select service types successfully deleted.
     * @param {0} comma separated list of name of deleted service types.
     */
    public static final String DELETE_SERVICE_TYPE_ITEMS =
            "DELETE_SERVICE_TYPE_ITEMS";

    /**
     * The select service type successfully deleted.
     * @param {0} number of deleted service types.
     */
    public static final String DELETE_SERVICE_TYPE_NUMBER =
            "DELETE_SERVICE_TYPE_NUMBER";


    private static final String[][] contents = {

        { APPLY_PASSWORD_POLICY_SUCCESS,
            "The password policy was saved successfully."},

        { APPLY_MANUAL_SERVICE_SUCCESS,
                "Changes to the service were applied successfully. {0}" },

        { ASSIGN_ACCOUNT,
            "You successfully submitted a request to assign the "
            + "<b>{0}</b> account on service <b>{1}</b> to <b>{2}</b>." },

        { ORPHAN_ACCOUNT,
            "The <b>{0}</b> account on service <b>{1}</b> has been successfully orphaned." },

        { ASSIGN_TO_GROUPS_ITEMS,
            "You successfully assigned <b>{0}</b> to the following groups: <b>{1}</b>"},

        { ASSIGN_TO_GROUPS_NUMBER,
            "You successfully assigned <b>{0}</b> to the <b>{1}</b> groups." },


        { CHANGE_ACCOUNT_BY_SERVICE,
            "You successfully submitted a request to change the <b>{1}</b> account for <b>{0}</b>"
            + " on the <b>{2}</b> service." },

        { CHANGE_ACCOUNT_FOR_OTHER,
            "You successfully submitted a request to change the <b>{1}</b>"
            + " account for <b>{0}</b> on the <b>{2}</b> service." },

        { CHANGE_ACCOUNT_FOR_SELF,
            "You successfully submitted a request to change your <b>{0}</b> " 
            + " account on the <b>{1}</b> service." },

        { CHANGE_PASSWORD,
            "You successfully submitted a request to change your password for the following accounts: <b>{0}</b>" },
            
        { CHANGE_PASSWORD_OTHERS_HIDE,
            "You successfully submitted a request to change passwords for <b>{0}</b>.  The following accounts were affected: <b>{1}</b>" },

        { CHANGE_PASSWORD_OTHERS_SHOW,
            "You successfully submitted a request to change password for <b>{0}</b>." +
            "  The following accounts will be affected: <b>{1}</b> " +
            "The new password is <b>{2}</b>" },

        { CHANGE_PASSWORD_EXPIRED_ITEMS,
            "A request to change the password was successfully submitted for"
            + " the following accounts: <b>{0}</b>" },

        { CHANGE_PASSWORD_EXPIRED_NUMBER,
                "A request to change the password was successfully submitted for"
                + " <b>{0}</b> accounts." },

        { SAVE_PASSWORD_POLICY,
            "The <b>{0}</b> password policy was successfully saved." },

        { CHANGE_PASSWORD_POLICY_GLOBAL,
            "The global password policy was changed successfully." },

        { CHANGE_SERVICE,
            "You successfully saved changes to the <b>{0}</b> service on the"
            + " <b>{1}</b> service type." },

        { CHANGE_SERVICE_MANUAL,
            "You successfully saved changes for the <b>{0}</b> service on the"
            + " <b>{1}</b> service type. {2}" },

        { CREATE_SERVICE,
                "You successfully created the <b>{0}</b> service on the"
                + " <b>{1}</b> service type. {2}" },

        { FORGOTTEN_PWD_RESET,
            "You successfully answered the forgotten password questions."
            + " Your password was reset."
            + " You will receive an e-mail with your new password."
            + " Click Close to return to the login screen." },

        { MANAGE_ACCOUNT_DEFAULTS,
            "You successfully saved the account defaults for <b>{0}</b>." },

        { MANUAL_SERVICE_RECON_SUCCESS,
            "A reconciliation request was successfully submitted." },

        { DELEGATE_TODOS_SUCCESS,
            "You successfully delegated all activities from <b>{0}</b> to <b>{1}</b> to <b>{2}</b>." },

        { DELETE_ACCOUNT_BY_SERVICE_ITEMS,
            "You successfully submitted a request to delete the following"
            + " accounts on the service <b>{0}</b>: <b>{1}</b>" },

        { DELETE_ACCOUNT_BY_SERVICE_NUMBER,
            "You successfully submitted a request to delete <b>{1}</b>"
            + " accounts on the service <b>{0}</b>." },

        { DELETE_ACCOUNT_FOR_OTHER_ITEMS,
            "You successfully submitted a request to delete the following"
            + " accounts for <b>{0}</b>: <b>{1}</b>" },

        { DELETE_ACCOUNT_FOR_OTHER_NUMBER,
            "You successfully submitted a request to delete <b>{1}</b>"
            + " accounts for <b>{0}</b>." },

        { DELETE_ACCOUNT_FOR_SELF_ITEMS,
            "You successfully submitted a request to delete the following"
            + " accounts: <b>{0}</b>" },

        { DELETE_ACCOUNT_FOR_SELF_NUMBER,
            "You successfully submitted a request to delete <b>{0}</b>"
            + " accounts." },

        { DELETE_PASSWORD_POLICY_ITEMS,
            "You successfully deleted the following password policies: <b>{0}</b>" },

        { DELETE_PASSWORD_POLICY_NUMBER,
            "You successfully deleted <b>{0}</b> password policies." },

        { DELETE_SERVICE_ITEMS,
            "You successfully deleted the following services: <b>{0}</b>" },

        { DELETE_SERVICE_NUMBER,
            "You successfully deleted <b>{0}</b> services." },

        { RECONCILE_SCHEDULE_DAILY,
            "Reconciliation is scheduled to run <b>daily at {0}</b>. " },

        { RECONCILE_SCHEDULE_WEEKLY,
            "Reconciliation is scheduled to run <b>every {0} at {1}</b>. " },

        { RECONCILE_SCHEDULE_MONTHLY,
            "Reconciliation is scheduled to run on the <b>day {0} of every"
            + " month at {1}</b>. " },

        { REQUEST_ACCOUNT_BY_SERVICE,
            "You successfully submitted a request to create an account for <b>{0}</b>"
            + " on the <b>{1}</b> service. {2}" },

        { REQUEST_ACCOUNT_GEN_PASSWORD,
            "The following password was generated for the account: <b>{0}</b>" },

        { REQUEST_ACCOUNT_FOR_OTHER,
            "You successfully submitted a request to create an account for <b>{0}</b>"
             + " on the <b>{1}</b> service. {2}" },

        { REQUEST_ACCOUNT_FOR_OTHER_NO_FORM,
            "You successfully submitted a request to create an account for "
            + "<b>{0}</b> on the <b>{1}</b> service. {2}" },

        { REQUEST_ACCOUNT_FOR_SELF,
            "You successfully submitted a request for the <b>{0}</b> account. {1}" },

        { REQUEST_ACCOUNT_FOR_SELF_NO_FORM,
            "You successfully submitted a request for an account on the"
            + " <b>{0}</b> service. {1}" },

        { REQUEST_ACCOUNT_MANAGER,
            "You successfully submitted a request to create an account for <b>{0}</b>"
             + " on the <b>{1}</b> service. {2}" },

         { RESET_PASSWORD_SHOW,
            "You successfully submitted a request to change the password for <b>{0}</b>." +
            "  The following accounts were affected: <b>{1}</b> " +
            "The generated password is <b>{2}</b>" },

         { RESET_PASSWORD_HIDE,
            "You successfully submitted a request to change the password for <b>{0}</b>." +
            "  The following accounts were affected: <b>{1}</b>" },

        { SET_CHALLENGE_RESPONSE,
            "You successfully changed the forgotten password configuration. <b>{0}</b>"  },

        { SUSPEND_ACCOUNT_BY_SERVICE_ITEMS,
            "You successfully submitted a request to suspend the following"
            + " accounts on the <b>{0}</b> service: <b>{1}</b>" },

        { SUSPEND_ACCOUNT_BY_SERVICE_NUMBER,
            "You successfully submitted a request to suspend the <b>{1}</b>"
            + " account on the <b>{0}</b> service." },

        { SUSPEND_ACCOUNT_FOR_OTHER_ITEMS,
            "You successfully submitted a request to suspend <b>{0}</b>"
            + " on the following accounts: <b>{1}</b>" },

        { SUSPEND_ACCOUNT_FOR_OTHER_NUMBER,
            "You successfully submitted a request to suspend the following"
            + " accounts on the <b>{0}</b> service: <b>{1}</b>" },

        { RESTORE_ACCOUNT_BY_SERVICE_ITEMS,
            "You successfully submitted a request to restore the following"
            + " accounts on the <b>{0}</b> service: <b>{2}</b>{1}" },
        { RESTORE_ACCOUNT_BY_SERVICE_NUMBER,
            "You successfully submitted a request to restore <b>{2}</b>"
            + " accounts on the <b>{0}</b> service. {1}" },

        { RESTORE_ACCOUNT_FOR_OTHER_ITEMS,
            "You successfully submitted a request to restore the following"
            + " accounts for <b>{0}</b>: <b>{2}</b>{1}" },

        { RESTORE_ACCOUNT_FOR_OTHER_NUMBER,
            "You successfully submitted a request to restore <b>{2}</b>"
            + " accounts for <b>{0}</b>. {1}" },

        { RECONCILE,
            "Your changes to the reconciliation scheduled were saved"
            + " successfully. The next scheduled reconciliation will occur"
            + " <b>{0}</b>." },

        { SYSTEM_PROPS,
                "You successfully updated the system configuration." },

        { CLAIM_ACCOUNT,
            "You successfully claimed the <b>{0}</b> user ID on the"
            + " <b>{1}</b> service." },

        { RESTORE_ACCOUNT_GEN_PASSWORD,
            "The following password was generated for the accounts requiring"
            + " a password: <b>{0}</b>" },

        { CREATE_PERSON,
            "You successfully submitted a request to create the <b>{0}</b>"
            + " user. <br>The Tivoli Identity Manager login ID for this user"
            + " is: <b>{1}</b>." },

        { CREATE_PERSON_PASSWORD,
                "You successfully submitted a request to create the <b>{0}</b>"
                + " user with the following password: <b>{1}</b>"
                + "<br>The Tivoli Identity Manager login ID for this user is: <b>{2}</b>." },

        { CHANGE_PERSON,
            "You successfully submitted a request to change the profile for <b>{0}</b>." },

        { CHANGE_PERSONAL_PROFILE,
            "You successfully submitted a request to change your personal profile." },

        { PEOPLE_DELETE_ITEMS,
            "You successfully submitted a request to delete the following"
            + " users: <b>{0}</b> {1}" },
        { PEOPLE_DELETE_NUMBER,
            "You successfully submitted a request to delete <b>{0}</b>"
            + " users. {1}" },

        { DELETE_PEOPLE_ACCOUNTS,
            "You successfully submitted a request to delete all"
            + " associated accounts." },

        { SUSPEND_PERSON_ACCOUNTS,
            "You successfully submitted a request to suspend all"
            + " associated accounts." },

        { SUSPEND_PERSON_ITEMS,
            "You successfully submitted a request to suspend the following "
            + "items: <b>{0}</b> {1}" },
        { SUSPEND_PERSON_NUMBER,
            "You successfully submitted a request to suspend <b>{0}</b>"
            + " users. {1}" },

        { RESTORE_PERSON_ACCOUNTS,
            "You successfully submitted a request to restore all"
            + " associated accounts." },

        { RESTORE_PERSON_ITEMS,
            "You successfully submitted a request to restore the following"
            + " users: <b>{0}</b>{1} {2}" },
        { RESTORE_PERSON_NUMBER,
            "You successfully submitted a request to restore <b>{0}</b>"
            + " users. {1} {2}" },

        { TODO_ASSIGN,
            "You successfully assigned the following activities"
            + " to <b>{0}</b>: {1}" },

        { TODO_ASSIGN_NUMBER,
            "You successfully assigned <b>{0}</b>" + " activities. {1}" },

        { TODO_BLANK_WARNING  , " " },

        { TODO_ASSIGN_FAIL_LOCK  ,
                "Activity {0} could not be assigned because it is locked by another user." },

        { DELEGATE,
            "You successfully delegated all activities from <b>{0}</b> to <b>{1}</b> to <b>{2}</b>" },

        { WORKORDER_SUCCESS,
            "You have completed a work order for <b>{0}</b> for"
             + " <b>{1}</b> with a successful result." },

        { WORKORDER_WARN,
            "You have completed a work order for <b>{0}</b> for"
            + " <b>{1}</b> with a warning result." },

        { WORKORDER_FAIL,
            "You have completed a work order for <b>{0}</b> for"
            + " <b>{1}</b> with a failure result." },

        { TODO_APPROVE,
            "You have approved a request for <b>{0}</b> for"
                + " <b>{1}</b>." },

        { TODO_REJECT,
            "You have rejected a request for <b>{0}</b> for"
             + " <b>{1}</b>." },

        { RFI_SUBMIT,
            "You have provided <b>{0}</b> information for"
            + " <b>{1}</b>." },

        { WORKORDER_GROUP_SUCCESS,
            "You have completed the following work orders with a"
            + " successful result:" },

        { WORKORDER_GROUP_WARN,
            "You have completed the following work orders with a"
            + " warning result:" },

        { WORKORDER_GROUP_FAIL,
            "You have completed the following work orders with a"
            + " failure result:" },

        { TODO_GROUP_APPROVE,
            "You have approved the following requests:" },

        { TODO_GROUP_REJECT,
            "You have rejected the following requests:" },

        { RFI_GROUP_SUBMIT,
            "You have provided information for the following:" },

        { WORKORDER_GROUP_SUCCESS_BIG,
            "You have completed <b>{0}</b> work orders with a"
            + " successful result." },

        { WORKORDER_GROUP_WARN_BIG,
            "You have completed <b>{0}</b> work orders with a"
            + " warning result." },

        { WORKORDER_GROUP_FAIL_BIG,
            "You have completed <b>{0}</b> work orders with a"
            + " failure result." },

        { TODO_GROUP_APPROVE_BIG,
            "You have approved <b>{0}</b> requests." },

        { TODO_GROUP_REJECT_BIG,
            "You have rejected <b>{0}</b> requests." },

        { RFI_GROUP_SUBMIT_BIG,
            "You have submitted <b>{0}</b> request for information activities." },

        { TODO_ACTIVITY_INFO,
                "<b>{0}</b> for <b>{1}</b>" },

        { TODO_MSG,
                "{0} <br> {1}" },

        /* Manage challenge response */
        { QUESTIONS_DEFINED,
            "You successfully defined the answers to the forgotten pasword questions."
            + " If you forget your password, use the answers to reset your"
            + " password. {0}" },

        /* Rules related */
        { ADOPT_RULE,
            "You successfully saved an adoption rule for the <b>{0}</b>"
            + " service." },

        { ADOPT_RULE_APPLY,
            "You successfully saved the adoption rule." },

        { ADOPT_GLOBAL_RULE,
            "You successfully updated the global adoption rule." },

        { DELETE_ADOPTRULE_ITEMS,
                "You successfully deleted the following adoption rules: <b>{0}</b>" },

        { DELETE_ADOPTRULE_NUMBER,
            "You successfully deleted <b>{0}</b> adoption rules." },

        { DELETE_IDENTITY_POLICY_ITEMS,
            "You successfully deleted the following identity policies: <b>{0}</b>"
            + "<br>The deletions might take a few minutes to take effect." },

        { DELETE_IDENTITY_POLICY_NUMBER,
            "You successfully deleted <b>{0}</b> identity policies."
             + " The deletions might take a few minutes to take effect." },

        { IDENTITY_POLICY,
            "You successfully saved identity policy <b>{0}</b> for the"
            + " <b>{1}</b> service. The changes might take a few minutes to"
            + " take effect."},

        { IDENTITY_POLICY_APPLY,
            "You successfully saved <b>{0}</b>. The changes might take a few"
            + " minutes to take effect."},

        { IDENTITY_GLOBAL_POLICY,
            "You successfully updated the global identity policy. The"
            + " changes might take a few minutes to take effect."},

        { SUCCESS_ACI_CREATE,
            "You successfully created the <b>{0}</b> access control item."
            + " The new access control item might take a few minutes to"
            + " take effect."},

        { SUCCESS_ACI_CHANGE,
            "The changes to the <b>{0}</b> access control item were saved"
            + " successfully. The changes might take a few minutes to"
            + " take effect."},

        { SUCCESS_ACI_DELETE,
                "You successfully deleted the following access control items: <b>{0}</b>"
                + "<br>The deletions might take a few minutes to take effect." },

        { SUCCESS_ACI_DELETE_BIG,
            "You successfully deleted <b>{0}</b> access control items."
            + " The deletions might take a few minutes to take effect." },

        { DEFINE_VIEWS,
            "You successfully updated the views on the system." },
                
        { GROUP_MEMBER_REMOVAL_INFO,
            "The users that you remove may also need to be removed"
            + " from another group with the same category." },
            
        { DELETE_NOTICETEMPLATE_ITEMS,
                "You successfully deleted the following notices: <b>{0}</b>" },

        { DELETE_NOTICETEMPLATE_NUMBER,
            "You successfully deleted <b>{0}</b> notices." },

        { DELETE_MAILTEMPLATE_ITEMS,
                "You successfully deleted the following mail templates: <b>{0}</b>" },

        { DELETE_MAILTEMPLATE_NUMBER,
            "You successfully deleted <b>{0}</b> mail templates." },

        { DELETE_WORKFLOWS_ITEMS,
                "You successfully deleted the following account request workflows: <b>{0}</b>" },

        { DELETE_WORKFLOWS_NUMBER,
            "You successfully deleted <b>{0}</b> account request workflows." },

        { CREATE_WORKFLOW,
                "You successfully saved an account request workflow for the services: <b>{0}</b>"
                + "<br>Below are the activities for this workflow in order from first to last:"
                + " <b>{1}</b>"},

        { CREATE_WORKFLOW_APPLY,
            "You successfully saved this account request workflow."},

        { CREATE_WORKFLOW_GLOBAL,
            "You successfully updated the global account request workflow."
            + " Below are the activities for this workflow in order"
            + " from first to last: <b>{0}</b>"},

        { DELETE_RECPOLS_ITEMS,
            "You successfully deleted the following recertification"
            + " policies: <b>{0}</b>" },

        { DELETE_RECPOLS_NUMBER,
            "You successfully deleted <b>{0}</b> recertification"
            + " policies." },

        { CREATE_RECPOL,
                "You successfully saved a recertification policy for the services: <b>{0}</b>" },

        { CREATE_RECPOL_APPLY,
            "You successfully saved this recertification policy." },

        { CREATE_RECPOL_GLOBAL,
            "You successfully updated the global recertification"
            + " policy." },

        { CANCEL_MY_REQUESTS_ITEMS,
                "You successfully canceled the following requests: <b>{0}</b>" },

        { CANCEL_MY_REQUESTS_NUMBER,
            "You successfully canceled <b>{0}</b> requests." },

        { CANCEL_OTHERS_REQUESTS_ITEMS,
            "You successfully canceled the following requests for <b>{0}</b>:{1}" },

        { CANCEL_OTHERS_REQUESTS_NUMBER,
            "You successfully canceled <b>{1}</b> requests for <b>{0}</b>." },
            
        { SUBMITTED_REPORT_FILTER_FOR_GENERATION ,
            "The report filter submission has been successful for <b>{0}</b>."
            + "  The report is being generated and will show up in the new popup window." },  

        { SUBMITTED_IMPORT_JAR_FOR_SERVICE_TYPE ,
            "You successfully submitted a request to import the <b>{0}</b> into your directory.  "
            + "The import can take several minutes to complete.  To check the progress, refresh the "
            + "list of service types until the imported service type is displayed.  If the new "
            + "service type does not appear in a reasonable amount of time, check the log files "
            + "to determine why the import operation did not complete successfully." },
            
        { CREATED_SERVICE_TYPE,
            "You successfully created the <b>{0}</b> service type. Verify "
            + "the generated service and account forms for this service type "
            + "with the form designer." },            
            
        { CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS, 
            "The <b>{0}</b> service type was created successfully with the following "
            + "schema warnings: {1} Verify the generated service and account forms "
            + "for this service type with the form designer." },    
            
        { CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG, 
            "The <b>{0}</b> service type was created successfully with <b>{1}</b> "
            + "schema warnings. Verify the generated service and account forms "
            + "for this service type with the form designer." },    
            
        { MODIFIED_OF_SERVICE_TYPE,
            "You successfully modified the <b>{0}</b> service type.  Update the "
            + "service and account forms as necessary to match any service type "
            + "attribute changes." },            
            
        { MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS, 
            "You successfully modified the <b>{0}</b> service type with the following "
            + "schema warnings: {1}  Update the service and account forms as necessary "
            + "to match any service type attribute chanages." },    
            
        { MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG, 
            "You successfully modified the <b>{0}</b> service type with <b>{1}</b> "
            + "schema warnings.  Update the service and account forms necessary "
            + "to match any service type attribute changes." },
       { SUBMITTED_REPORT_PROPERTIES ,
               "You successfully modified the report properties.  Report data "
               + "synchroniziation is scheduled to occur <b>{0}</b>.  {1}"},      
       
       { SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW ,
           "A report data synchronization has been started now."},      
               
    { DELETE_SERVICE_TYPE_ITEMS,
            "You successfully deleted the following service types: <b>{0}</b>" },

    { DELETE_SERVICE_TYPE_NUMBER,
        "You successfully deleted <b>{0}</b> services types." }
                

    };

    /**
     * ListResourceBundle calls this method when it needs the table, and it builds its lookup map
     * from the returned array. Later lookups go through that map.
     */
    @Override
    protected Object[][] getContents() {
      // This returns the shared static array itself. Every instance and every caller sees the same
      // rows, so the array must not be modified at run time.
      return contents;
    }

  }
