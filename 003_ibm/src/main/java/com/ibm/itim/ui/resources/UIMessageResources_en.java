/*
 * Supplies the English text for the UI's error, warning and information messages through the
 * java.util.ListResourceBundle mechanism. Public String constants name the lookup keys, and the
 * private CONTENTS table pairs those keys with message strings that begin with a message
 * identifier and may carry {0}, {1} slots for arguments the caller supplies. getContents hands
 * that table to ListResourceBundle, which copies the pairs into its own key-to-text map on the
 * first lookup, so getString(key) then returns the matching text. The key constants are
 * compile-time String constants, so classes compiled against them carry the key values inline, and
 * nothing here changes after class initialisation.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * This class contains keys and messages for display in case of errors by UI application
 *
 * Messages use {0}, {1} style placeholders for their arguments.
 */
public class UIMessageResources_en extends ListResourceBundle {
    /*** class constants ***********************************************************/

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM (5698-FRA) (C)"+
        " Copyright IBM Corp. (2000). All Rights Reserved"+
        " US Government Users Restricted Rights - Use, duplication, or"+
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * Holds this bundle class's own fully qualified name. The trailing _en is the locale segment
     * that ResourceBundle lookup appends to a base name when English is requested, so renaming the
     * class or its package breaks that match. It is not a message key and has no row in CONTENTS,
     * so getString(CLASS_NAME) would end in MissingResourceException unless a parent bundle
     * supplies that key.
     */
    public static final String CLASS_NAME
       = "com.ibm.itim.ui.resources.UIMessageResources_en";



    /**
     * ERROR_ACCOUNT_RETRIEVE
     */
    public static final String ERROR_ACCOUNT_RETRIEVE = "ERROR_ACCOUNT_RETRIEVE";
    
    /**
     * ERROR_CREATE_ACCOUNT
     */
    public static final String ERROR_CREATE_ACCOUNT = "ERROR_CREATE_ACCOUNT";
     
    /**
     * ERROR_PASSWORDS_DO_NOT_MATCH
     */
    public static final String ERROR_PASSWORDS_DO_NOT_MATCH = "ERROR_PASSWORDS_DO_NOT_MATCH";
     
    /**
     * ERROR_CHANGE_ACCOUNT
     */
    public static final String ERROR_CHANGE_ACCOUNT = "ERROR_CHANGE_ACCOUNT";
     
    /**
     * ERROR_DELETE_ACCOUNT
     */
    public static final String ERROR_DELETE_ACCOUNT = "ERROR_DELETE_ACCOUNT";
    
    /**
     * ERROR_SUSPEND_ACCOUNT
     */
    public static final String ERROR_SUSPEND_ACCOUNT = "ERROR_SUSPEND_ACCOUNT";
    
    /**
     * ERROR_RESTORE_ACCOUNT
     */
    public static final String ERROR_RESTORE_ACCOUNT = "ERROR_RESTORE_ACCOUNT";
    
    /**
     * ERROR_NO_ACCT_FOUND
     */
    public static final String ERROR_NO_ACCT_FOUND = "ERROR_NO_ACCT_FOUND";
    
    /**
     * ERROR_NO_SUB_FOUND
     */
    public static final String ERROR_NO_SUB_FOUND = "ERROR_NO_SUB_FOUND";

    /**
     * ERROR_ASSIGNING_ACCOUNT
     */
    public static final String ERROR_ASSIGNING_ACCOUNT = "ERROR_ASSIGNING_ACCOUNT";
    
    /**
     * ERROR_GENERATING_PASSWORD when a password for the accounts cannot be
     * generated.
     */
    public static final String ERROR_GENERATING_PASSWORD =
        "ERROR_GENERATING_PASSWORD";

    /**
     * ERROR_DETERMINING_PASSWORD_RULES when the password rules cannot be
     * determined.
     */
    public static final String ERROR_DETERMINING_PASSWORD_RULES =
        "ERROR_DETERMINING_PASSWORD_RULES";

    /**
     * PASSWORD_CHANGE_FAILED when the password change did not successfully
     * complete.
     */
    public static final String PASSWORD_CHANGE_FAILED =
        "PASSWORD_CHANGE_FAILED";

    /**
     * LOGIN_FAILED_AFTER_PASSWORD_CHANGE when the login after a successful
     * password change does not complete.
     */
    public static final String LOGIN_FAILED_AFTER_PASSWORD_CHANGE =
        "LOGIN_FAILED_AFTER_PASSWORD_CHANGE";

    /**
     * ERROR_BULK_CHANGE_PASSWORD
     */
    public static final String ERROR_BULK_CHANGE_PASSWORD = "ERROR_BULK_CHANGE_PASSWORD";

    
    /**
     * ERROR_PASSWORD_POLICY_MISMATCH
     */
    public static final String ERROR_PASSWORD_POLICY_MISMATCH = "ERROR_PASSWORD_POLICY_MISMATCH";

    
    /**
     * ERROR_PASSWORD_POLICY_FAILURE
     */
    public static final String ERROR_PASSWORD_POLICY_FAILURE = "ERROR_PASSWORD_POLICY_FAILURE";

    
    /**
     * ERROR_CHANGE_PASSWORD 
     */
    public static final String ERROR_CHANGE_PASSWORD = "ERROR_CHANGE_PASSWORD";

    /**
     * ERROR_ASSIGNING_ACCOUNT_OWNER_EXISTS 
     */
    public static final String ERROR_ASSIGNING_ACCOUNT_OWNER_EXISTS = "ERROR_ASSIGNING_ACCOUNT_OWNER_EXISTS";

    /**
     * MANAGER_NO_SUBORDINATES
     */
    public static final String MANAGER_NO_SUBORDINATES = "MANAGER_NO_SUBORDINATES";

    /**
     * SELF_NO_ACCOUNTS
     */
     public static final String SELF_NO_ACCOUNTS = "SELF_NO_ACCOUNTS";

    /**
     * MANAGER_NO_ACCOUNTS
     */
    public static final String MANAGER_NO_ACCOUNTS = "MANAGER_NO_ACCOUNTS";

    /**
     * CHPASS_SELECT_ONE_ACCOUNT when the password change is not applied to
     * an account.
     */
    public static final String CHPASS_SELECT_ONE_ACCOUNT =
    		"CHPASS_SELECT_ONE_ACCOUNT";

    /**
     * CHPASS_RULES_CONFLICT when password rules for multiple accounts conflict
     */
    public static final String CHPASS_RULES_CONFLICT =
    	"CHPASS_RULES_CONFLICT";

    /**
     * PASSWORD_WIZARD_STEP_UNVISITED
     */
    public static final String PASSWORD_WIZARD_STEP_UNVISITED =
    	"PASSWORD_WIZARD_STEP_UNVISITED";

    /**
     * ERROR_ORPHANING_ACCOUNT
     */
    public static final String ERROR_ORPHANING_ACCOUNT =
    	"ERROR_ORPHANING_ACCOUNT";

    /**
     * ERROR_VALIDATING_PASSWORD
     */
    public static final String ERROR_VALIDATING_PASSWORD =
    	"ERROR_VALIDATING_PASSWORD";

     /**
     * ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS
     */
     public static final String ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS =
    	"ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS";

     /**
     * ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER
     */
     public static final String ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER =
    	"ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER";

     /**
     * ERROR_NOT_AUTHORIZED_ACCOUNT_ALL
     */
     public static final String ERROR_NOT_AUTHORIZED_ACCOUNT_ALL =
    	"ERROR_NOT_AUTHORIZED_ACCOUNT_ALL";
    
    
    /*
     * ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR 
     */    
    public static final String ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR =
        "ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR";   
    
    /*
     * ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON
     */
    public static final String ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON =
        "ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON";
    
    /*
     * ERROR_ACCOUNT_USER_ID_TAKEN
     */
    public static final String ERROR_ACCOUNT_USER_ID_TAKEN =
        "ERROR_ACCOUNT_USER_ID_TAKEN";
    
    /*
     * ERROR_ACCOUNT_NOT_FOUND
     */
    public static final String ERROR_ACCOUNT_NOT_FOUND =
        "ERROR_ACCOUNT_NOT_FOUND";

    /*
     * ERROR_CHANGE_PASSWORD_AUTHORIZATION
     */
    public static final String ERROR_CHANGE_PASSWORD_AUTHORIZATION =
        "ERROR_CHANGE_PASSWORD_AUTHORIZATION";
  
    /*
     * ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT
     */
    public static final String ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT =
        "ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT";
  
    /*
     * ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER
     */
    public static final String ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER =
        "ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER";
    
    /*
     * WARN_PASSWORD_IGNORED
     */
    public static final String WARN_PASSWORD_IGNORED =
        "WARN_PASSWORD_IGNORED";
    
    
    // Account key reference
    
    /**
     * ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST
     */
    public static final String ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST = "ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST";

    
    // Service Keys
    /**
     * ERROR_CREATE_SERVICE
     */
    public static final String ERROR_CREATE_SERVICE = "ERROR_CREATE_SERVICE";
    /**
     * ERROR_CHANGE_SERVICE.
     */
    public static final String ERROR_CHANGE_SERVICE = "ERROR_CHANGE_SERVICE";

    /**
     * ERROR_DELETE_SERVICE.
     */
    public static final String ERROR_DELETE_SERVICE = "ERROR_DELETE_SERVICE";
    

    /**
     * Selects the service-change failure whose text asks the user to check the prerequisites for
     * the services. The text has no placeholders, so it needs no arguments. Its CONTENTS row
     * follows the ERROR_DELETE_SERVICE row, keeping the service block in the same order as these
     * declarations.
     */
    public static final String CHANGE_SERVICE_CIRC_DEPENDENCY="CHANGE_SERVICE_CIRC_DEPENDENCY";

    /**
     * ERROR_PERFORMING_RECON
     */
    public static final String ERROR_PERFORMING_RECON =
        "ERROR_PERFORMING_RECON";

    /**
     * ERROR_GETTING_SERVICE_TYPES 
     */
    public static final String ERROR_GETTING_SERVICE_TYPES =
        "ERROR_GETTING_SERVICE_TYPES";

    /**
     * TEST_CONNECTION_FAILURE 
     */
    public static final String TEST_CONNECTION_FAILURE =
        "TEST_CONNECTION_FAILURE";
    

    /**
     * TEST_CONNECTION_SUCCESS
     */
    public static final String TEST_CONNECTION_SUCCESS =
        "TEST_CONNECTION_SUCCESS";

    /**
     * DELETE_SERVICE_FAILED 
     */
    public static final String DELETE_SERVICE_FAILED =
        "DELETE_SERVICE_FAILED";

    /**
     * DELETE_SERVICE_PARTIAL
     */
    public static final String DELETE_SERVICE_PARTIAL =
        "DELETE_SERVICE_PARTIAL";

    /**
     * ERROR_SETTING_RECON_SCHEDULE
     */
    public static final String ERROR_SETTING_RECON_SCHEDULE =
        "ERROR_SETTING_RECON_SCHEDULE";

    // Password Policy Keys
    /**
     * ERROR_CREATE_PASSWORD_POLICY
     */
    public static final String ERROR_CREATE_PASSWORD_POLICY =
        "ERROR_CREATE_PASSWORD_POLICY";

    /**
     * ERROR_CHANGE_PASSWORD_POLICY 
     */
    public static final String ERROR_CHANGE_PASSWORD_POLICY =
        "ERROR_CHANGE_PASSWORD_POLICY";

    /**
     * ERROR_DELETE_PASSWORD_POLICY
     */
    public static final String ERROR_DELETE_PASSWORD_POLICY =
        "ERROR_DELETE_PASSWORD_POLICY";


    /**
     * ERROR_PASSWORD_RULE_NUMERIC
     */
    public static final String ERROR_PASSWORD_RULE_NUMERIC =
        "ERROR_PASSWORD_RULE_NUMERIC";

    /**
    * ERROR_GETTING_PASSWORD_POLICY_SERVICES
    */
    public static final String ERROR_GETTING_PASSWORD_POLICY_SERVICES =
        "ERROR_GETTING_PASSWORD_POLICY_SERVICES";

    /**
     * DELETE_PASSWORD_POLICY_FAILED
     */
    public static final String DELETE_PASSWORD_POLICY_FAILED =
        "DELETE_PASSWORD_POLICY_FAILED";

    /**
     * DELETE_PASSWORD_POLICY_PARTIAL
     */
    public static final String DELETE_PASSWORD_POLICY_PARTIAL =
        "DELETE_PASSWORD_POLICY_PARTIAL";

    /**
     * PASSWORD_POLICY_NO_SERVICES 
     */
    public static final String PASSWORD_POLICY_NO_SERVICES =
        "PASSWORD_POLICY_NO_SERVICES";
    
    /**
    * ERROR_GETTING_SERVICE_TYPE may be thrown when trying to retrieve
    * a particular service type
    */
    public static final String ERROR_GETTING_SERVICE_TYPE =
            "ERROR_GETTING_SERVICE_TYPE";   
    
    /**
     * ERROR_ONE_SERVICE_REQUIRED may be thrown when a policy is created or updated
     * and the service field is not populated
     */
    public static final String ERROR_ONE_SERVICE_REQUIRED =
        "ERROR_ONE_SERVICE_REQUIRED";

    /**
     * ERROR_ADOPT_RULE_SYNTAX
     */
    public static final String ERROR_ADOPT_RULE_SYNTAX =
        "ERROR_ADOPT_RULE_SYNTAX";

    /**
    * WARN_ADOPT_RULE_NO_SERVICE_SELECTED
    */
    public static final String WARN_ADOPT_RULE_NO_SERVICE_SELECTED =
        "WARN_ADOPT_RULE_NO_SERVICE_SELECTED";

    /**
     * ENTITLEMENT_NOT_FOUND
     */
    public static final String ENTITLEMENT_NOT_FOUND =
        "ENTITLEMENT_NOT_FOUND";

    /**
     * RECONCILE_ACCOUNTS_SUCCESS
     */
    public static final String RECONCILE_ACCOUNTS_SUCCESS =
        "RECONCILE_ACCOUNTS_SUCCESS";

    /**
    * ERROR_GETTING_SERVICE_PROPERTY
    */
    public static final String ERROR_GETTING_SERVICE_PROPERTY =
        "ERROR_GETTING_SERVICE_PROPERTY";
    
    /**
    * ERROR_NO_INSTALLED_SERVICE_TYPES
    */
    public static final String ERROR_NO_INSTALLED_SERVICE_TYPES =
        "ERROR_NO_INSTALLED_SERVICE_TYPES";

    /**
    * ERROR_LOADING_PASSWORD_ACCOUNTS may be thrown when the accounts
    * cannot be loaded
    */
    public static final String ERROR_LOADING_PASSWORD_ACCOUNTS =
            "ERROR_LOADING_PASSWORD_ACCOUNTS";

    /**
    * PASSWORD_POLICY_INVALID when the password policy rules are not valid.
    */
    public static final String PASSWORD_POLICY_INVALID = "PASSWORD_POLICY_INVALID";
    

    /**
     * Selects the adoption-rule message that lists services already assigned to a rule, with {0}
     * taking the whole list as one string. Its CONTENTS text is two literals joined with +, which
     * the compiler folds into one constant. With {0} = "Payroll, HR" it reads "The following
     * services are already assigned to one or more adoption rules: Payroll, HR " and keeps the
     * trailing space.
     */
    public static final String SERVICE_ALREADY_HAS_ADOPTION_RULE ="SERVICE_ALREADY_HAS_ADOPTION_RULE";
    /**
     * ERROR_DELETE_ADOPTRULES may be thrown when a request to delete adoption
     * rule(s) fails.
     */
    public static final String ERROR_DELETE_ADOPTRULES = "ERROR_DELETE_ADOPTRULES";

    // Identity Policy Keys
    /**
     * ERROR_CREATE_IDENTITY_POLICY
     */
    public static final String ERROR_CREATE_IDENTITY_POLICY =
        "ERROR_CREATE_IDENTITY_POLICY";

    /**
     * ERROR_CHANGE_IDENTITY_POLICY
     */
    public static final String ERROR_CHANGE_IDENTITY_POLICY =
        "ERROR_CHANGE_IDENTITY_POLICY";

    /**
     * ERROR_DELETE_IDENTITY_POLICY
     */
    public static final String ERROR_DELETE_IDENTITY_POLICY =
        "ERROR_DELETE_IDENTITY_POLICY";

    /**
     * This key is thrown when identity rule is not numeric.
     */
    public static final String ERROR_IDENTITY_RULE_NUMERIC =
        "ERROR_IDENTITY_RULE_NUMERIC";
   
    /**
    * ERROR_GETTING_IDENTITY_POLICY_SERVICES 
    */
    public static final String ERROR_GETTING_IDENTITY_POLICY_SERVICES =
        "ERROR_GETTING_IDENTITY_POLICY_SERVICES";

    /**
     * ERROR_IDPOLICY_GETPERSONATTRIBUTES
     */
    public static final String ERROR_IDPOLICY_GETPERSONATTRIBUTES =
        "ERROR_IDPOLICY_GETPERSONATTRIBUTES";

    /**
     * ERROR_IDPOLICY_ENROLEAUTHORIZATION
     */
    public static final String ERROR_IDPOLICY_ENROLEAUTHORIZATION =
        "ERROR_IDPOLICY_ENROLEAUTHORIZATION";
    
    /**
     * ERROR_IDENTITY_POLICY_RULE_SYNTAX
     */
    public static final String ERROR_IDENTITY_POLICY_RULE_SYNTAX =
        "ERROR_IDENTITY_POLICY_RULE_SYNTAX";
    
    /**
    * ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES
    */
    public static final String ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES =
        "ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES";

    /**
    * ERROR_CHECKING_POLICIES_ON_SERVICE
    */
    public static final String ERROR_CHECKING_POLICIES_ON_SERVICE =
        "ERROR_CHECKING_POLICIES_ON_SERVICE";

    /**
    * CANNOT_DELETE_SERVICE_WITH_POLICIES
    */
    public static final String CANNOT_DELETE_SERVICE_WITH_POLICIES =
        "CANNOT_DELETE_SERVICE_WITH_POLICIES";

    /**
    * ERROR_GETTING_GLOBAL_PASSWORD_POLICY
    */
    public static final String ERROR_GETTING_GLOBAL_PASSWORD_POLICY =
        "ERROR_GETTING_GLOBAL_PASSWORD_POLICY";

    /**
    * ERROR_CHECKING_PASSWORD_DICTIONARY
    */
    public static final String ERROR_CHECKING_PASSWORD_DICTIONARY =
        "ERROR_CHECKING_PASSWORD_DICTIONARY";

    
    /**
     * NON_SERVICE_INSTANCE_FOUND
     */
    public static final String NON_SERVICE_INSTANCE_FOUND =
        "NON_SERVICE_INSTANCE_FOUND";


    /**
     * ERROR_GETTING_ITIM_IDENTITY_POLICY
     */
    public static final String ERROR_GETTING_ITIM_IDENTITY_POLICY =
    		"ERROR_GETTING_ITIM_IDENTITY_POLICY";

    /**
     * ERROR_SERVICE_NOT_FOUND
     */
    public static final String ERROR_SERVICE_NOT_FOUND="ERROR_SERVICE_NOT_FOUND";
    
    // Account Group wizard
    /**
     * ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION
     */
    public static final String ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION = "ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION";

    /**
     * ERROR_GROUP_MEMBERS_ADD
     */
    public static final String ERROR_GROUP_MEMBERS_ADD = "ERROR_GROUP_MEMBERS_ADD";

    /**
     * ERROR_GROUP_CREATE
     */
    public static final String ERROR_GROUP_CREATE = "ERROR_GROUP_CREATE";

     /**
     * ERROR_GROUP_MEMBERS_REMOVE
     */
    public static final String ERROR_GROUP_MEMBERS_REMOVE = "ERROR_GROUP_MEMBERS_REMOVE";
        
    /**
     * ERROR_GROUP_REMOVE_MEMBERS_AUTHORIZATION
     */
    public static final String ERROR_GROUP_REMOVE_MEMBERS_AUTHORIZATION = "ERROR_GROUP_REMOVE_MEMBERS_AUTHORIZATION";

    /**
     * ERROR_GROUP_RETRIEVE
     */
    public static final String ERROR_GROUP_RETRIEVE = "ERROR_GROUP_RETRIEVE";    
    
    /**
     * ERROR_GROUP_DELETE
     */
    public static final String ERROR_GROUP_DELETE = "ERROR_GROUP_DELETE";
    
    /**
     * ERROR_GROUP_UPDATE
     */
    public static final String ERROR_GROUP_UPDATE = "ERROR_GROUP_UPDATE";
    
    /**
     * ERROR_GROUP_MEMBER_RETRIEVAL
     */
    public static final String ERROR_GROUP_MEMBER_RETRIEVAL = "ERROR_GROUP_MEMBER_RETRIEVAL";
   
    /**
     * ERROR_GROUP_DELETE_HASMEMBERS
     */
    public static final String ERROR_GROUP_DELETE_HASMEMBERS = "ERROR_GROUP_DELETE_HASMEMBERS";

    /**
     * ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR 
     */
    public static final String ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR = 
        "ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR";  

    /**
     * GROUP_MEMBER_REMOVAL_INFO
     */
    public static final String GROUP_MEMBER_REMOVAL_INFO = "GROUP_MEMBER_REMOVAL_INFO";

    // ACI Wizard 
    public static final String ERROR_ACI_DELETE = "ERROR_ACI_DELETE";
    /**
     * Selects the delete failure that reports a communication error. As in the other access
     * control item entries, {0} receives the item's name, so "Finance readers" gives "A
     * communication error occurred while trying to delete the Finance readers access control
     * item."
     */
    public static final String ERROR_ACI_DELETE_COMMUNICATION = "ERROR_ACI_DELETE_COMMUNICATION"; 
    /**
     * Selects a delete failure whose wording matches ERROR_ACI_DELETE word for word. Only the
     * message identifier in CONTENTS tells the two apart, so editing one text leaves the other
     * unchanged. {0} again receives the access control item name.
     */
    public static final String ERROR_ACI_DELETE_INTERNAL = "ERROR_ACI_DELETE_INTERNAL";
    /**
     * Update counterpart of ERROR_ACI_DELETE_COMMUNICATION. Its text reports a communication error
     * while updating the {0} item and takes one argument, the item name.
     */
    public static final String ERROR_ACI_UPDATE_COMMUNICATION = "ERROR_ACI_UPDATE_COMMUNICATION"; 
    /**
     * Update failure without the communication wording. One argument, the access control item
     * name, fills {0}.
     */
    public static final String ERROR_ACI_UPDATE_INTERNAL = "ERROR_ACI_UPDATE_INTERNAL";
    /**
     * Create counterpart of the communication errors. {0} takes the item name, as in the delete
     * and update entries.
     */
    public static final String ERROR_ACI_CREATE_COMMUNICATION = "ERROR_ACI_CREATE_COMMUNICATION"; 
    /**
     * Create failure without the communication wording. The item name fills {0}, so "Admins" gives
     * "An error occurred while creating the Admins access control item."
     */
    public static final String ERROR_ACI_CREATE_INTERNAL = "ERROR_ACI_CREATE_INTERNAL";     
    /**
     * Search failure worded as a communication error. Unlike the create, update and delete
     * entries, neither search text has a placeholder, and no item is named.
     */
    public static final String ERROR_ACI_SEARCH_COMMUNICATION = "ERROR_ACI_SEARCH_COMMUNICATION"; 
    /**
     * Search failure without the communication wording. It takes no arguments.
     */
    public static final String ERROR_ACI_SEARCH_INTERNAL = "ERROR_ACI_SEARCH_INTERNAL";
    /**
     * Object-class list failure worded as interrupted communication. {0} names the object
     * category, so "Person" gives "...retrieving the list of object classes for the Person object
     * category."
     */
    public static final String ERROR_ACI_OBJECT_CLASS_COMMUNICATION = "ERROR_ACI_OBJECT_CLASS_COMMUNICATION"; 
    /**
     * The same object-class list failure without the communication wording. It takes the same
     * single category argument in {0}.
     */
    public static final String ERROR_ACI_OBJECT_CLASS_INTERNAL = "ERROR_ACI_OBJECT_CLASS_INTERNAL";          
    /**
     * Group-list failure for an access control, worded as interrupted communication. {0} names the
     * access control, which is placed directly before "access control" in the text.
     */
    public static final String ERROR_ACI_MEMBER_COMMUNICATION = "ERROR_ACI_MEMBER_COMMUNICATION"; 
    /**
     * Group-list retrieval failure without the communication wording. {0} again names the access
     * control.
     */
    public static final String ERROR_ACI_MEMBER_RETRIEVAL = "ERROR_ACI_MEMBER_RETRIEVAL";  
    /**
     * Validation message telling the user that the selected option needs at least one group. It
     * has no placeholders and so needs no arguments.
     */
    public static final String ERROR_ACI_MEMBERSHIP = "ERROR_ACI_MEMBERSHIP";


    // Request Wizard Messages
    public static final String ERROR_FIND_REQUESTS = "ERROR_FIND_REQUESTS";
    /**
     * Request-wizard failure while retrieving activities. It has no placeholders. Its CONTENTS row
     * sits between ERROR_FIND_REQUESTS and NO_REQUEST_FOUND, mirroring this declaration order.
     */
    public static final String ERROR_GETTING_ACTIVITIES = "ERROR_GETTING_ACTIVITIES";
    /**
     * Selects the text saying that no request matched the search criteria. The criteria themselves
     * are not inserted because the text has no placeholder.
     */
    public static final String NO_REQUEST_FOUND = "NO_REQUEST_FOUND";
    /**
     * Cancel failure whose {0} is inserted as given before "requests". An argument of "2" gives
     * "An error occurred while trying to cancel the 2 requests." and a list of names would read
     * the same way with the names in that place.
     */
    public static final String ERROR_CANCEL_REQUESTS = "ERROR_CANCEL_REQUESTS";

    // Worflow Wizard Messages
    // Error during   create/modify
    // Warning : Not required fields which caused trouble, but not essential.
    public static final String WARN_PAR_GROUP_OBJECT_MISSING = "WARN_PAR_GROUP_OBJECT_MISSING";
    /**
     * Escalation counterpart of WARN_PAR_GROUP_OBJECT_MISSING. Both texts ask for a group name for
     * a participant type, and this one names the escalation participant type. It takes no
     * arguments.
     */
    public static final String WARN_ESC_GROUP_OBJECT_MISSING ="WARN_ESC_GROUP_OBJECT_MISSING";
 
    /**
     * INFO_MOVE_UP_FIRST_SEL
     */
    public static final String INFO_MOVE_UP_FIRST_SEL = "INFO_MOVE_UP_FIRST_SEL";

 
    /**
     * INFO_RFI_ADD_FAIL
     */
    public static final String INFO_RFI_ADD_FAIL = "INFO_RFI_ADD_FAIL";
    /**
     * INVALID_PROCESS_DEF
     */
        public static final String INVALID_PROCESS_DEF ="INVALID_PROCESS_DEF";

    /**
     * ERROR_RETRIEVE_ACTIVITY
     */
    public static final String ERROR_RETRIEVE_ACTIVITY = "ERROR_RETRIEVE_ACTIVITY";
 
    /**
     * ERROR_CREATE_WORKFLOW
     */
    public static final String ERROR_CREATE_WORKFLOW = "ERROR_CREATE_WORKFLOW";
 
    /**
     * ERROR_CHANGE_WORKFLOW
     */
    public static final String ERROR_CHANGE_WORKFLOW = "ERROR_CHANGE_WORKFLOW";
 
    /**
     * ERROR_DELETE_WORKFLOW
     */
    public static final String ERROR_DELETE_WORKFLOW = "ERROR_DELETE_WORKFLOW";
 
    /**
     * ERROR_LOADING_REQUEST_INFO
     */
    public static final String ERROR_LOADING_REQUEST_INFO = "ERROR_LOADING_REQUEST_INFO";
 
    /**
     * ERROR_DELETE_WORKFLOWS
     */
    public static final String ERROR_DELETE_WORKFLOWS = "ERROR_DELETE_WORKFLOWS";
 
    /**
     * ERROR_DELETE_MAILTEMPLATES
     */
    public static final String ERROR_DELETE_MAILTEMPLATES = "ERROR_DELETE_MAILTEMPLATES";
    
     /**
     * ERROR_LOADING_GLOBAL_WF
     */
    public static final String ERROR_LOADING_GLOBAL_WF = "ERROR_LOADING_GLOBAL_WF";
	     	/**
     * ERROR_DELETE_SERVICES
     */
    public static final String ERROR_DELETE_SERVICES = "ERROR_DELETE_SERVICES";
    
    /**
     * Selects the message that a mail template name is already taken and a different name is
     * needed. The text has no placeholders, so the clashing name is not echoed back.
     */
    public static final String MAIL_TEMPLATE_DUPE = "MAIL_TEMPLATE_DUPE";
    
	/**
	 * Selects the failure to retrieve the default provisioning policy. It takes no arguments, and
	 * the policy is not named in the text.
	 */
	public static final String ERROR_GETTING_PROVISIONING_POLICY = "ERROR_GETTING_PROVISIONING_POLICY";
	
	/**
	 * Update counterpart of the provisioning-policy retrieval message. The text refers to "the
	 * provisioning policy" without naming it, so no argument is needed.
	 */
	public static final String ERROR_UPDATING_PROVISIONING_POLICY = "ERROR_UPDATING_PROVISIONING_POLICY";

    /**
     * WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED
     */
    public static final String WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED = "WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED";

    // Recertification Policy Wizard Messages
    public static final String ERROR_DELETE_RECPOLS = "ERROR_DELETE_RECPOLS";
    /**
     * Deletion failure for notice templates. {0} is inserted before "notice templates", so "2"
     * yields "An error occurred while trying to delete the 2 notice templates."
     */
    public static final String ERROR_DELETE_NOTICETEMPLATES = "ERROR_DELETE_NOTICETEMPLATES";
    /**
     * Warning text saying that no participant notice is selected from the suspend notices table.
     * It takes no arguments.
     */
    public static final String WARN_RECPOL_NO_NOTICE_P_SELECTED = "WARN_RECPOL_NO_NOTICE_P_SELECTED";
    /**
     * Warning text saying that no confirmation notice is selected from the notices table. This key
     * and the one before it differ by one letter, so swapping the constants would show the wrong
     * notice type.
     */
    public static final String WARN_RECPOL_NO_NOTICE_C_SELECTED = "WARN_RECPOL_NO_NOTICE_C_SELECTED";

    /**
     * ERROR_GETTING_NOTIFICATION_TEMPLATE
     */
    public static final String ERROR_GETTING_NOTIFICATION_TEMPLATE = "ERROR_GETTING_NOTIFICATION_TEMPLATE";

    /**
     * ERROR_NO_SERVICE_SELECTED
     */
    public static final String ERROR_NO_SERVICE_SELECTED = "ERROR_NO_SERVICE_SELECTED";
    
    /**
     * Error Message for the Duplicate Template 
     */
    public static final String NOTICE_TEMPLATE_DUPE = "NOTICE_TEMPLATE_DUPE";		

    /**
     * Selects the recertification message that lists services already bound to another policy. {0}
     * takes the list as one string and is followed by a trailing space in the text.
     */
    public static final String MULTIPLE_RECERT_FOR_SERVICE = "MULTIPLE_RECERT_FOR_SERVICE";
    
    /**
     * Save failure for a recertification policy. There are no placeholders, so the policy is not
     * named.
     */
    public static final String ERROR_SAVING_RECERT_POLICY = "ERROR_SAVING_RECERT_POLICY";
    
    /**
     * Retrieval failure worded in the plural as "recertification policies". It takes no arguments.
     */
    public static final String ERROR_GETTING_RECERT_POLICY = "ERROR_GETTING_RECERT_POLICY";
    
    /**
     * Delete failure for a single recertification policy with no placeholder. ERROR_DELETE_RECPOLS
     * is the variant whose text inserts {0} before "recertification policies".
     */
    public static final String ERROR_DELETING_RECERT_POLICY = "ERROR_DELETING_RECERT_POLICY";
    
    /**
     * One failure text that covers both creating and updating a notice template. It takes no
     * arguments.
     */
    public static final String NOTICE_TEMPLATE_SAVE_ERROR = "NOTICE_TEMPLATE_SAVE_ERROR";
    
    /**
     * Delete failure for one notice template with no placeholder. ERROR_DELETE_NOTICETEMPLATES is
     * the variant that inserts {0}.
     */
    public static final String NOTICE_TEMPLATE_DELETE_ERROR = "NOTICE_TEMPLATE_DELETE_ERROR";
    
    /**
     * Warning that a default notice template can be neither modified nor deleted. It takes no
     * arguments.
     */
    public static final String DEFAULT_TEMPLATE_MODIFY_NOTALLOWED = "DEFAULT_TEMPLATE_MODIFY_NOTALLOWED";

    // Recertification Policy Wizard Messages
    public static final String WARN_RECPOL_NO_NOTICE_P_MISSING = "WARN_RECPOL_NO_NOTICE_P_MISSING";
    /**
     * Warning that the confirmation notice is no longer in the system. It pairs with
     * WARN_RECPOL_NO_NOTICE_P_MISSING for the participant notice. These two differ from the
     * _SELECTED keys, whose texts report that nothing was selected rather than that a notice no
     * longer exists.
     */
    public static final String WARN_RECPOL_NO_NOTICE_C_MISSING = "WARN_RECPOL_NO_NOTICE_C_MISSING";
    /**
     * Warning that a recertification policy could not be deleted because it is no longer in the
     * system. It takes no arguments, so the policy is not named.
     */
    public static final String WARN_RECPOL_ALREADY_DELETED = "WARN_RECPOL_ALREADY_DELETED";

    /**
     * Workflow Wizard Warning Messages
     */
    public static final String WARN_WF_DELETED_RFI_SERVICE = "WARN_WF_DELETED_RFI_SERVICE";


    /**
     * ERROR_WF_ALREADY_ASSIGNED_SERVICES
     */
    public static final String ERROR_WF_ALREADY_ASSIGNED_SERVICES = "ERROR_WF_ALREADY_ASSIGNED_SERVICES";


    /**
     * ERR_RFI_ATTR_REQUIRED
     */
    public static final String ERR_RFI_ATTR_REQUIRED = "ERR_RFI_ATTR_REQUIRED";
    

    // My Todos Manage Delegation
    public static final String DELEGATE_ERROR = "DELEGATE_ERROR";
    /**
     * Selects the text saying a named user has no account. {0} sits between commas after "The
     * specified user", so the argument user01 reads "The specified user, user01, does not have a
     * ... account."
     */
    public static final String DELEGATE_ITIM_ERROR = "DELEGATE_ITIM_ERROR";
    /**
     * Failure while delegating an activity. It takes no arguments.
     */
    public static final String ERROR_DELEGATING_ACTIVITIES = "ERROR_DELEGATING_ACTIVITIES";
    /**
     * Failure while locking a to-do activity. ERROR_UNLOCKING_ACTIVITIES is its unlock
     * counterpart, and neither one takes arguments.
     */
    public static final String ERROR_LOCKING_ACTIVITIES = "ERROR_LOCKING_ACTIVITIES";
    /**
     * Failure while retrieving the information for the specified user. The text does not name the
     * user, so no argument is needed.
     */
    public static final String ERROR_PERSON_RETRIEVE = "ERROR_PERSON_RETRIEVE";
    /**
     * Information text confirming that delegation of the user's activities has stopped. It takes
     * no arguments.
     */
    public static final String DELEGATE_STOP = "DELEGATE_STOP";
    /**
     * Unlock failure for the specified to-do item. It takes no arguments.
     */
    public static final String ERROR_UNLOCKING_ACTIVITIES = "ERROR_UNLOCKING_ACTIVITIES";
    /**
     * Refusal to delegate because the target user has no active account. It differs from
     * DELEGATE_ITIM_ERROR, whose text says the user has no account at all and names that user
     * through {0}, while this one names nobody.
     */
    public static final String ERROR_DELEGATE_NO_ACTIVE_ACCOUNT = "ERROR_DELEGATE_NO_ACTIVE_ACCOUNT";
    /**
     * Date-order error for delegation. Its wording matches INVALID_TIME_RANGE word for word under
     * a different identifier, so editing one leaves the other as it is.
     */
    public static final String ERROR_DELEGATE_DATE = "ERROR_DELEGATE_DATE";
    /**
     * Information text that the {0} item might have completed, aborted, escalated or timed out.
     * {0} names the item, so "Approve access" gives "The Approve access item might have completed,
     * aborted, escalated or timed out."
     */
    public static final String TODO_NOT_FOUND = "TODO_NOT_FOUND";
    /**
     * Warning text for a failure to retrieve the request changes for an activity. It takes no
     * arguments.
     */
    public static final String ERROR_GETTING_REQUEST_CHANGES = "ERROR_GETTING_REQUEST_CHANGES";
    /**
     * Warning that lists activities that could not be assigned because another user has locked
     * them. {0} takes the whole list as one string, and the text ends with a space after it.
     */
    public static final String ERROR_DELEGATE_FAIL_LOCKED = "ERROR_DELEGATE_FAIL_LOCKED";
    public static final String ERROR_ACTIVITIES_NOT_FOUND = "ERROR_ACTIVITIES_NOT_FOUND";

    // Person Wizard Messages
    /**
     * ERROR_ADD_PERSON
     */
    public static final String ERROR_ADD_PERSON = "ERROR_ADD_PERSON";

    /**
     * ERROR_CHANGE_PERSON
     */
    public static final String ERROR_CHANGE_PERSON = "ERROR_CHANGE_PERSON";

    /**
     * ERROR_FIND_PERSON
     */
    public static final String ERROR_FIND_PERSON = "ERROR_FIND_PERSON";

    /**
     * ERROR_REMOVE_PERSON
     */
    public static final String ERROR_REMOVE_PERSON = "ERROR_REMOVE_PERSON";

    /**
     * NO_PERSON_FOUND
     */
    public static final String NO_PERSON_FOUND = "NO_PERSON_FOUND";

    /**
     * SUSPEND_PERSON_PARTIAL
     */
    public static final String SUSPEND_PERSON_PARTIAL = "SUSPEND_PERSON_PARTIAL";

    /**
     * ERROR_UPDATE_PERSON_NOT_AUTHORIZED
     */
    public static final String ERROR_UPDATE_PERSON_NOT_AUTHORIZED = "ERROR_UPDATE_PERSON_NOT_AUTHORIZED";

    /**
     * RESTORE_PERSON_PARTIAL
     */
    public static final String RESTORE_PERSON_PARTIAL = "RESTORE_PERSON_PARTIAL";
  
    /**
    * ERROR_UPDATE_PERSON_FAILED
    */
    public static final String ERROR_UPDATE_PERSON_FAILED =
        "ERROR_UPDATE_PERSON_FAILED";

    /**
     * RESTORE_PERSON_FAILED
     */
    public static final String RESTORE_PERSON_FAILED = "RESTORE_PERSON_FAILED";

    /**
     * SUSPEND_PERSON_FAILED
     */
    public static final String SUSPEND_PERSON_FAILED = "SUSPEND_PERSON_FAILED";
    
    /**
     * ERROR_SUSPEND_PERSON may be thrown when suspending a person
     */
    public static final String ERROR_SUSPEND_PERSON = "ERROR_SUSPEND_PERSON";
    
    /**
     * ERROR_RESTORE_PERSON may be thrown when restoring a person
     */
    public static final String ERROR_RESTORE_PERSON = "ERROR_RESTORE_PERSON";
    
    /**
     * ERROR_RETRIEVE_PERSON_ATTRS may be thrown when trying to retrieve
     * person attributes
     */
    public static final String ERROR_RETRIEVE_PERSON_ATTRS =
            "ERROR_RETRIEVE_PERSON_ATTRS";
    
         /**
     * ERROR_NOT_AUTHORIZED_PERSON_ITEMS
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_ITEMS =
    	"ERROR_NOT_AUTHORIZED_PERSON_ITEMS";

     /**
     * ERROR_NOT_AUTHORIZED_PERSON_NUMBER
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_NUMBER =
    	"ERROR_NOT_AUTHORIZED_PERSON_NUMBER";

     /**
     * ERROR_NOT_AUTHORIZED_PERSON_ALL
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_ALL =
    	"ERROR_NOT_AUTHORIZED_PERSON_ALL";

    /**
     * ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ITEMS
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ITEMS =
    	"ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ITEMS";

    /**
     * ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_NUMBER
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_NUMBER =
    	"ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_NUMBER";

    /**
     * ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ALL
     */
     public static final String ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ALL =
    	"ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ALL";
    
     /*
     * ERROR_PERSON_NOT_FOUND
     */
    public static final String ERROR_PERSON_NOT_FOUND =
        "ERROR_PERSON_NOT_FOUND";

    /*
     * ERROR_FETCHING_CHALLENGES
     */
    public static final String ERROR_FETCHING_CHALLENGES =
        "ERROR_FETCHING_CHALLENGES";

    /*
     * ERROR_CHALLENGE_CONFIG_CHANGE
     */
    public static final String ERROR_CHALLENGE_CONFIG_CHANGE =
        "ERROR_CHALLENGE_CONFIG_CHANGE";

    /*
     * LOGIN_INVALID_ANSWERS
     */
    public static final String LOGIN_INVALID_ANSWERS =
        "LOGIN_INVALID_ANSWERS";

    /*
     * LOGIN_ERROR
     */
    public static final String LOGIN_ERROR =
        "LOGIN_ERROR";

    /*
     * ERROR_REQ_QUESTIONS
     */
    public static final String ERROR_REQ_QUESTIONS =
        "ERROR_REQ_QUESTIONS";
    
    /*
     * LOGIN_INVALID_USERID
     */
    public static final String LOGIN_INVALID_USERID =
        "LOGIN_INVALID_USERID";

    /*
     * INFO_PASSWORD_PICKUP
     */
    public static final String INFO_PASSWORD_PICKUP =
        "INFO_PASSWORD_PICKUP";

    /*
     * ERROR_PASSWORD_PICKUP
     */
    public static final String ERROR_PASSWORD_PICKUP =
        "ERROR_PASSWORD_PICKUP";

    /*
     * ERROR_CHALLENGE_RESP_ENABLED
     */
    public static final String ERROR_CHALLENGE_RESP_ENABLED =
        "ERROR_CHALLENGE_RESP_ENABLED";

    /*
     * ERROR_UPDATING_CHALLENGES
     */
    public static final String ERROR_UPDATING_CHALLENGES =
        "ERROR_UPDATING_CHALLENGES";

    /*
     * ERROR_CHALLENGE_CHANGE
     */
    public static final String ERROR_CHALLENGE_CHANGE =
        "ERROR_CHALLENGE_CHANGE";

    /*
     * ERROR_NUM_CHALLENGES
     */
    public static final String ERROR_NUM_CHALLENGES =
        "ERROR_NUM_CHALLENGES";

    /*
     * ERROR_USER_DEFINED
     */
    public static final String ERROR_USER_DEFINED =
        "ERROR_USER_DEFINED";

        /*
     * ERROR_PASSWORDPICKUP_TRANSID
     */
    public static final String ERROR_PASSWORDPICKUP_TRANSID =
        "ERROR_PASSWORDPICKUP_TRANSID";
    
    /*
     * CHALLENGES_NOT_DEFINED
     */
    public static final String CHALLENGES_NOT_DEFINED = 
    		"CHALLENGES_NOT_DEFINED";
    
    
    
     /*
     * ERROR_NO_TASKS
     */
    public static final String ERROR_NO_TASKS =
        "ERROR_NO_TASKS";

    /**
     * ERROR_DUP_QUESTIONS
     */
    public static final String ERROR_DUP_QUESTIONS = "ERROR_DUP_QUESTIONS";
    
    /**
     * ERROR_SSO_ENABLED
     */
    public static final String ERROR_SSO_ENABLED = "ERROR_SSO_ENABLED";

    /**
     * INFO_ACTIVITIES_PENDING - The user has activities that require the user's
     * attention.
     */
    public static final String INFO_ACTIVITIES_PENDING =
        "INFO_ACTIVITIES_PENDING";
    
    /**
     * INFO_CHALLENGE_RESPONSE_CHANGE - Indicates to the user that the
     * requirements for the forgotten password settings have changed.
     */
    public static final String INFO_CHALLENGE_RESPONSE_CHANGE =
        "INFO_CHALLENGE_RESPONSE_CHANGE";
    
    /**
     * ERROR_CHALLENGE_RESPONSE_ACCOUNT_INACTIVE - The user's account has been
     * suspended, so forgotten password questions can no longer be answered.
     */
    public static final String ERROR_CHALLENGE_RESPONSE_ACCOUNT_INACTIVE =
        "ERROR_CHALLENGE_RESPONSE_ACCOUNT_INACTIVE";
    
    /**
     * ERROR_INVALID_RESPONSE  Indicates to the user that his answers to the
     * forgotten password questions do not match the answers stored for that
     * user.
     */
    public static final String ERROR_INVALID_RESPONSE =
        "ERROR_INVALID_RESPONSE";
    
    // Search filter related messages
    public static final String ERROR_APPLICATION = "ERROR_APPLICATION";
    /**
     * Generic failure while communicating with the server. It takes no arguments.
     */
    public static final String ERROR_COMMUNICATION = "ERROR_COMMUNICATION";
    /**
     * Failure while running a search, with no arguments. ERROR_GETTING_SEARCH_RESULTS is the
     * separate key for retrieving the results.
     */
    public static final String ERROR_EXECUTING_SEARCH = "ERROR_EXECUTING_SEARCH";
    /**
     * Selects a text that holds only its identifier and "An error occurred.", with no detail and
     * no placeholders.
     */
    public static final String ERROR_GETTING_PLATFORM  = "ERROR_GETTING_PLATFORM ";
    /**
     * Failure while retrieving search results. It takes no arguments.
     */
    public static final String ERROR_GETTING_SEARCH_RESULTS = "ERROR_GETTING_SEARCH_RESULTS";
    /**
     * Generic error text that advises contacting the system administrator if the problem persists.
     * It takes no arguments.
     */
    public static final String ERROR_INTERNAL = "ERROR_INTERNAL";
    /**
     * Information text that the specified function is not available, worded as an internal error.
     * It takes no arguments.
     */
    public static final String FUNCTION_NOT_IMPLEMENTED = "FUNCTION_NOT_IMPLEMENTED";
    /**
     * Information text for an empty search. {0} takes the criteria, so "name=smith" gives "No
     * matches were found for the specified search criteria: name=smith " with a trailing space.
     */
    public static final String SEARCH_ZERO_RESULTS = "SEARCH_ZERO_RESULTS";
    /**
     * Warning for a search cut off at a limit. {0} is the search and {1} the limit, and {1}
     * appears twice. With "smith" and 500 it reads "The search for smith returned over 500
     * results. Only the first 500 results are displayed."
     */
    public static final String SEARCH_TOO_MANY_RESULTS = "SEARCH_TOO_MANY_RESULTS";
    
    
	/**
	 * Field check whose text requires a positive integer. NONNEG_INT_REQUIRED is the variant whose
	 * text requires a non-negative value.
	 */
	public static final String POSITIVE_INT_REQUIRED = "POSITIVE_INT_REQUIRED";
	/**
	 * Failure while submitting a request. It takes no arguments.
	 */
	public static final String ERROR_SUBMITTING_REQUEST="ERROR_SUBMITTING_REQUEST";
	/**
	 * Information text shown after logout that invites the user to log in again. It takes no
	 * arguments.
	 */
	public static final String LOGGED_OUT="LOGGED_OUT";
	/**
	 * Login rejection saying the user ID and password are not valid, with neither value echoed.
	 * LOGIN_INVALID_USERID is the separate text that refers only to the user ID.
	 */
	public static final String LOGIN_FAILED="LOGIN_FAILED";
    /**
     * Information text that the user was logged out because of inactivity or a server reset. It
     * takes no arguments.
     */
    public static final String SESSION_TIMED_OUT = "SESSION_TIMED_OUT";
	/**
	 * Time-format error. The expected format HH:MM AM|PM is spelled out literally, so the colon
	 * and vertical bar are part of the message and are not placeholders.
	 */
	public static final String INVALID_TIME = "INVALID_TIME";
	
	// Form Key references
	public static final String FIELD_REQUIRED = "FIELD_REQUIRED";
	/**
	 * Password-confirmation mismatch. It has the same words as ERROR_PASSWORDS_DO_NOT_MATCH but
	 * its own identifier, so the two texts must be edited separately.
	 */
	public static final String PASSWORD_MATCH_KEY = "PASSWORD_MATCH_KEY";
	/**
	 * Form check for numeric fields that do not contain valid values. It takes no arguments, so
	 * the field is not named.
	 */
	public static final String FIELD_NOT_NUMERIC = "FIELD_NOT_NUMERIC";
	/**
	 * Form check whose text says that one or more numeric fields do not contain positive integers.
	 * It takes no arguments.
	 */
	public static final String FIELD_IS_NEGATIVE = "FIELD_IS_NEGATIVE";
	/**
	 * Field check whose text requires a non-negative integer. Compare POSITIVE_INT_REQUIRED, whose
	 * text requires a positive one.
	 */
	public static final String NONNEG_INT_REQUIRED = "NONNEG_INT_REQUIRED";
	/**
	 * Range check with {0} as the lower bound and {1} as the upper bound. Arguments 1 and 10 give
	 * "The field must contain an integer value in the range of 1 to 10."
	 */
	public static final String NOT_WITHIN_INTEGER_RANGE = "NOT_WITHIN_INTEGER_RANGE";
	/**
	 * Generic authorization error with no arguments. ERROR_NOT_AUTHORIZED is the text that names
	 * the task through {0}.
	 */
	public static final String ERROR_AUTHORIZATION = "ERROR_AUTHORIZATION";
	/**
	 * File-upload failure whose text tells the user to call the system administrator. It takes no
	 * arguments.
	 */
	public static final String BAD_MULTIPART_REQUEST = 
	    "BAD_MULTIPART_REQUEST";
	
	/**
	 * Warning that a function is not available to this user, pointing to the help desk or
	 * administrator. It differs from FUNCTION_NOT_IMPLEMENTED, whose text calls the same situation
	 * an internal error.
	 */
	public static final String FUNCTION_NOT_AVAILABLE = 
	    "FUNCTION_NOT_AVAILABLE";
	
	/**
	 * Internal-error text for a search that has no search criteria. It takes no arguments.
	 */
	public static final String SEARCH_QUERY_REQUIRED = "SEARCH_QUERY_REQUIRED";
	
	/**
	 * Failure while retrieving a custom form. It takes no arguments.
	 */
	public static final String ERROR_CUSTOM_FORM = "ERROR_CUSTOM_FORM";
	/**
	 * Not-found message with two slots: {0} is the kind of object and {1} what it was matched
	 * against. Arguments "user" and "smith" give "No user was found that matches smith."
	 */
	public static final String ERROR_NONE_FOUND = "ERROR_NONE_FOUND";
	/**
	 * Missing-selection message that uses {0} twice. With "service" it reads "No service was
	 * selected. Select a service to continue."
	 */
	public static final String ERROR_NO_SELECTION = "ERROR_NO_SELECTION";
	/**
	 * Failure while communicating with a managed resource. The text also states that the operation
	 * did not complete. It takes no arguments.
	 */
	public static final String ERROR_REMOTE_EXCEPTION = "ERROR_REMOTE_EXCEPTION";
	/**
	 * Authorization refusal for the specified operation. It takes no arguments, unlike
	 * ERROR_NOT_AUTHORIZED, which names the task.
	 */
	public static final String ERROR_ENROLE_AUTHORIZATION="ERROR_ENROLE_AUTHORIZATION";
	/**
	 * Date-order error that shares its wording with ERROR_DELEGATE_DATE under its own identifier.
	 */
	public static final String INVALID_TIME_RANGE="INVALID_TIME_RANGE";
	/**
	 * Warning that the {0} task is already active. With "Change Password" it reads "The Change
	 * Password task is already active. Complete or close the task before attempting to start it
	 * again."
	 */
	public static final String RESOURCE_TASK_ALREADY_LAUNCHED="RESOURCE_TASK_ALREADY_LAUNCHED";
	/**
	 * Range error whose text says the value must be an integer between {0} and {1}. It uses the
	 * same argument order as NOT_WITHIN_INTEGER_RANGE, lower bound first.
	 */
	public static final String FIELD_NOT_IN_RANGE = "FIELD_NOT_IN_RANGE";
	/**
	 * Error that the field contains a value that is not an integer. It takes no arguments.
	 */
	public static final String INT_REQUIRED = "INT_REQUIRED";
	/**
	 * Authorization refusal that names the task. {0} is the task, so "Delete User" gives "You are
	 * not authorized to perform the Delete User task."
	 */
	public static final String ERROR_NOT_AUTHORIZED = "ERROR_NOT_AUTHORIZED";
	/**
	 * Failure while determining authorization for the selected task. It takes no arguments.
	 */
	public static final String ERROR_CHECKING_AUTHORIZATION = "ERROR_CHECKING_AUTHORIZATION";
	/**
	 * Error for a name that is already in use. It takes no arguments, so the name is not echoed.
	 */
	public static final String NOT_A_UNIQUE_NAME = "NOT_A_UNIQUE_NAME";
	/**
	 * Length limit for search criteria. {0} is the maximum number of characters, so 64 gives "The
	 * search criteria must be 64 characters or less to perform this type of search."
	 */
	public static final String SEARCH_STRING_TOO_LONG = "SEARCH_STRING_TOO_LONG";
	/**
	 * Warning that the participant was not found and might have been deleted. It takes no
	 * arguments.
	 */
	public static final String PARTICIPANT_NOT_FOUND = "PARTICIPANT_NOT_FOUND";
	
	// Extended Error Keys
	
	public static final String REQUIRES_INPUT             = "REQUIRES_INPUT";
	/**
	 * Extended validation text for a field that contains a character that cannot be processed. The
	 * padded spaces in the CONTENTS rows of this block sit outside the string literals, so they
	 * change neither the keys nor the texts.
	 */
	public static final String IS_NOT_ASCII               = "IS_NOT_ASCII";
	/**
	 * Extended check for a non-numeric character in a numeric field. FIELD_NOT_NUMERIC is a
	 * separate key with similar wording and its own identifier.
	 */
	public static final String IS_NOT_NUMERIC             = "IS_NOT_NUMERIC";
	/**
	 * Upper-bound error where {0} is the maximum. An argument of 100 gives "A numeric field
	 * contains a value that exceeds the maximum value 100."
	 */
	public static final String VALUE_SHOULD_NOT_EXCEED    = "VALUE_SHOULD_NOT_EXCEED";
	/**
	 * Lower-bound error where {0} is the minimum. An argument of 0 gives "...is less than the
	 * minimum allowable value 0."
	 */
	public static final String VALUE_SHOULD_NOT_BELOW     = "VALUE_SHOULD_NOT_BELOW";
	/**
	 * Error for a non-integer value in an integer field. It takes no arguments. INT_REQUIRED is a
	 * separately worded key.
	 */
	public static final String IS_NOT_INTEGER             = "IS_NOT_INTEGER";
	/**
	 * Length cap where {0} is the maximum count. An argument of 32 gives "The field cannot contain
	 * more than 32 characters."
	 */
	public static final String LENGTH_SHOULD_NOT_EXCEED   = "LENGTH_SHOULD_NOT_EXCEED";
	/**
	 * Length floor where {0} is the minimum count. An argument of 8 gives "The field cannot
	 * contain fewer than 8 characters."
	 */
	public static final String LENGTH_SHOULD_NOT_BELOW    = "LENGTH_SHOULD_NOT_BELOW";
	/**
	 * Line-count cap. {0} sits between "maximum number" and "of lines", so 5 reads "A field
	 * exceeds the maximum number 5 of lines."
	 */
	public static final String NUM_MAX_LINES              = "NUM_MAX_LINES";
	/**
	 * Invalid-character error where {0} carries the characters. The text ends with "{0}.", so "#%"
	 * gives "A field contains characters that are not valid: #%."
	 */
	public static final String CONTAINS_INVALID_CHARS = "CONTAINS_INVALID_CHARS";
	/**
	 * Address check whose text requires one @ character. It takes no arguments.
	 */
	public static final String SHOULD_CONTAIN_AT_SIGN = "SHOULD_CONTAIN_AT_SIGN";
	/**
	 * Check whose text requires a period delimiter in an IP address field. It takes no arguments.
	 */
	public static final String SHOULD_CONTAIN_A_DOT = "SHOULD_CONTAIN_A_DOT";
	/**
	 * Check whose text rejects a space character in a field. It takes no arguments.
	 */
	public static final String SHOULD_NOT_CONTAIN_SPACE = "SHOULD_NOT_CONTAIN_SPACE";
	/**
	 * Domain-name format error. INVALID_SYNTAX also has text about domain-name format, under
	 * another identifier.
	 */
	public static final String INVALID_DOMAIN_NAME = "INVALID_DOMAIN_NAME";
	/**
	 * Error for an e-mail address whose user-name part is not valid. It takes no arguments.
	 */
	public static final String INVALID_USER_NAME = "INVALID_USER_NAME";
	/**
	 * IPv4 address format error. INVALID_IPV4_RANGE is the separate text for an address outside
	 * the valid range.
	 */
	public static final String INVALID_IPV4_FORMAT = "INVALID_IPV4_FORMAT";
	/**
	 * Error for an IP address outside the valid IPv4 range. It takes no arguments.
	 */
	public static final String INVALID_IPV4_RANGE = "INVALID_IPV4_RANGE";
	/**
	 * IPv6 address format error. It takes no arguments.
	 */
	public static final String INVALID_IPV6_FORMAT = "INVALID_IPV6_FORMAT";
	/**
	 * Error for characters that are not valid in an ASCII7 field. The text uses the field type
	 * name as it stands and takes no arguments.
	 */
	public static final String INVALID_ASCII7 = "INVALID_ASCII7";
	/**
	 * Error for characters that are not valid in an ASCII8 field. It matches INVALID_ASCII7 apart
	 * from the type name and identifier.
	 */
	public static final String INVALID_ASCII8 = "INVALID_ASCII8";
	/**
	 * Its text reports that the format of a domain name in one or more fields is not valid. It
	 * takes no arguments.
	 */
	public static final String INVALID_SYNTAX = "INVALID_SYNTAX";
	/**
	 * Error for a date outside the acceptable range. No bounds are inserted into the text.
	 */
	public static final String INVALID_DATE_RANGE = "INVALID_DATE_RANGE";
	/**
	 * Error for a field value that is not a valid TRUE or FALSE logical expression. It takes no
	 * arguments.
	 */
	public static final String INVALID_BOOLEAN = "INVALID_BOOLEAN";
	/**
	 * Error for a bit string that is not valid. It takes no arguments.
	 */
	public static final String INVALID_BIT_STRING = "INVALID_BIT_STRING";
	/**
	 * General e-mail address error. SHOULD_CONTAIN_AT_SIGN and INVALID_USER_NAME have texts for
	 * particular parts of an address.
	 */
	public static final String INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT";
	
	/**
	 * Subform mapping error where {0} is the subform key. It sits between commas in the text: "The
	 * mapping for the specified subform key, {0}, does not resolve."
	 */
	public static final String SUBFORM_SERVLET_NOT_MAPPED = "SUBFORM_SERVLET_NOT_MAPPED";
	/**
	 * Subform view load error. {0} names the view and is placed directly after "subform view".
	 */
	public static final String SUBFORM_VIEW_LOAD = "SUBFORM_VIEW_LOAD";
	/**For Racf not revoked and not Revoked case**/
    public static final String RACF_REVOKED_VALIDATION = "RACF_REVOKED_VALIDATION";
	/**
	 * Revoke-date and resume-date rule text with no placeholders. This text and
	 * RACF_REVOKED_VALIDATION contain an apostrophe in "today's". java.text.MessageFormat treats a
	 * single quote as the start of quoted text, so if these strings are passed through it, the
	 * apostrophe has to be doubled to appear in the output.
	 */
	public static final String RACF_NOT_REVOKED_VALIDATION = "RACF_NOT_REVOKED_VALIDATION";
	/* system Configuration key */ 
	public static final String SYSTEM_PROPS_NO_CHANGE = "SYSTEM_PROPS_NO_CHANGE";
	/**
	 * Warning text for a failure to access a system property. It takes no arguments.
	 */
	public static final String ERROR_ACCESSING_PROPERTY = "ERROR_ACCESSING_PROPERTY";
	/**
	 * Failure while updating a system property. It takes no arguments. SYSTEM_PROPS_NO_CHANGE is
	 * the separate text for when the configuration did not change.
	 */
	public static final String ERROR_UPDATING_PROPERTY = "ERROR_UPDATING_PROPERTY";
	
	// Challenge response UI keys
	public static final String CHALLENGE_ALREADY_EXISTS = "CHALLENGE_ALREADY_EXISTS";
	/**
	 * Error that too few challenge questions are defined for the required number. No counts are
	 * inserted into the text.
	 */
	public static final String TOO_FEW_CHALLENGES_DEFINED = "TOO_FEW_CHALLENGES_DEFINED";
	/**
	 * Error for clicking Add without entering a challenge question. It takes no arguments.
	 */
	public static final String NO_CHALLENGE_TO_ADD = "NO_CHALLENGE_TO_ADD";
	/**
	 * Form-designer parameter loading error where {0} carries the detail. The text has a trailing
	 * space after it.
	 */
	public static final String FORM_DESIGNER_PARAM = "FORM_DESIGNER_PARAM";
	
	//Service Management Key
	public static final String INVALID_JAR_FILE_NAME = "INVALID_JAR_FILE_NAME";
	/**
	 * Lists service types that cannot be deleted because services are defined for them or another
	 * user deleted them. {0} is the list, followed by a trailing space.
	 */
	public static final String ERROR_MST_CANNOT_DELETE_SERVICE_TYPE = "ERROR_MST_CANNOT_DELETE_SERVICE_TYPE";
	/**
	 * Information text for a successful deletion. {0} names the service type, so "Payroll" gives
	 * "The Payroll service type was deleted successfully."
	 */
	public static final String INFO_MST_DELETE_SERVICE_TYPE_SUCCESS = "INFO_MST_DELETE_SERVICE_TYPE_SUCCESS";
	/**
	 * Creation failure where {0} names the service type.
	 */
	public static final String ERROR_MST_CREATING_SERVICE_TYPE ="ERROR_MST_CREATING_SERVICE_TYPE";
	/**
	 * Deletion failure where {0} names the service type. ERROR_MST_CANNOT_DELETE_SERVICE_TYPE is
	 * the separate text that lists types that cannot be deleted.
	 */
	public static final String ERROR_MST_DELETING_SERVICE_TYPE ="ERROR_MST_DELETING_SERVICE_TYPE";
	/**
	 * Failure while retrieving the services of a service type. {0} names the type.
	 */
	public static final String ERROR_MST_GETTING_SERVICE_TYPE_SERVICE_INSTANCES ="ERROR_MST_GETTING_SERVICE_TYPE_SERVICE_INSTANCES";
	/**
	 * Failure while importing a service type JAR, with no arguments. INVALID_JAR_FILE_NAME and
	 * INVALID_JAR_FILE_NOT_FOUND are the texts that name the file through {0}.
	 */
	public static final String ERROR_MST_IMPORTING_SERVICE_TYPE_JAR ="ERROR_MST_IMPORTING_SERVICE_TYPE_JAR";
	/**
	 * Error that the super class field needs a value before attributes can be retrieved. It takes
	 * no arguments.
	 */
	public static final String ERROR_MST_SUPER_CLASS_IS_REQUIRED_TO_GET_ATTRIBUTES = "ERROR_MST_SUPER_CLASS_IS_REQUIRED_TO_GET_ATTRIBUTES";
	/**
	 * Missing schema class error where {0} names the class. "myAccount" gives "The myAccount
	 * schema class is not in the directory."
	 */
	public static final String ERROR_MST_SCHEMA_ENTRY_NOT_FOUND = "ERROR_MST_SCHEMA_ENTRY_NOT_FOUND";
	/**
	 * Error for a read-only attribute where {0} names the attribute. The text says it cannot be
	 * added again or modified.
	 */
	public static final String ERROR_MST_ATTRIBUTE_IS_READ_ONLY ="ERROR_MST_ATTRIBUTE_IS_READ_ONLY";
	/**
	 * Warning that a service type cannot be modified. {0} is the type and {1} the number of
	 * service instances, so ("Payroll", 3) gives "The Payroll service type cannot be modified
	 * because 3 service instances are defined for this service type."
	 */
	public static final String ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE="ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE";
	/**
	 * Error for a class or attribute name with a reserved prefix. The \" escapes in the CONTENTS
	 * text put literal double quotes around er, and the text has no placeholders.
	 */
	public static final String INVALID_DO_NOT_USE_ER_FOR_ATTRIBUTES_OR_SCHEMA_CLASSES="INVALID_DO_NOT_USE_ER_FOR_ATTRIBUTES_OR_SCHEMA_CLASSES";
	/**
	 * Information text for a created service type where {0} names it. The text is two literals
	 * joined with +, which compile into one constant.
	 */
	public static final String INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY="INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY";
	/**
	 * Information text for a changed service type where {0} names it. As with the create text, it
	 * is split across two literals.
	 */
	public static final String INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY="INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY";
	/**
	 * Error that the user ID attribute is not among the account attributes of the account schema.
	 * It takes no arguments.
	 */
	public static final String ERROR_MST_USER_ID_ATTRIBUTE_MUST_BE_SPECIFIED ="ERROR_MST_USER_ID_ATTRIBUTE_MUST_BE_SPECIFIED";
	/**
	 * Error that the service attribute table is empty. It takes no arguments.
	 */
	public static final String ERROR_MST_SERVICE_ATTRIBUTES_CANNOT_BE_EMPTY ="ERROR_MST_SERVICE_ATTRIBUTES_CANNOT_BE_EMPTY";
	/**
	 * Error that the account attribute table is empty. It takes no arguments.
	 */
	public static final String ERROR_MST_ACCOUNT_ATTRIBUTES_CANNOT_BE_EMPTY ="ERROR_MST_ACCOUNT_ATTRIBUTES_CANNOT_BE_EMPTY";
	/**
	 * Error that the service type definition file cannot be found on the local file system. {0}
	 * names the file.
	 */
	public static final String INVALID_JAR_FILE_NOT_FOUND = "INVALID_JAR_FILE_NOT_FOUND";
	/**
	 * Challenge count out of range. {0} is the lower bound and {1} the upper bound, so 1 and 5
	 * give "The valid range is 1 to 5."
	 */
	public static final String INVALID_NUMBER_OF_CHALLENGES = "INVALID_NUMBER_OF_CHALLENGES";
	/**
	 * Warning that the maximum number of forgotten-password questions was exceeded and the last
	 * one was not added. It takes no arguments.
	 */
	public static final String TOO_MANY_CHALLENGE_QUESTIONS = "TOO_MANY_CHALLENGE_QUESTIONS";
	/**
	 * Error for using the same LDAP class for both the account schema and the service schema. It
	 * takes no arguments.
	 */
	public static final String ERROR_MST_SERVICE_ACCOUNT_SAME_LDAPCLASS ="ERROR_MST_SERVICE_ACCOUNT_SAME_LDAPCLASS";
	/**
	 * Class name clash on the first 15 characters. {0} appears in literal double quotes through
	 * the \" escapes. The 15 is fixed text, not a placeholder, so the text has to be edited if the
	 * compared length ever differs.
	 */
	public static final String LDAPCLASS_ALREADY_EXIST_WITH_FIRST_15_CHARACTERS_SAME ="LDAPCLASS_ALREADY_EXIST_WITH_FIRST_15_CHARACTERS_SAME";
	/**
	 * Error that service and account LDAP class names must start with an alphabetic character. It
	 * takes no arguments.
	 */
	public static final String ERROR_MST_SERVICE_ACCOUNT_LDAPCLASS_SHOULD_START_ALPHABET ="ERROR_MST_SERVICE_ACCOUNT_LDAPCLASS_SHOULD_START_ALPHABET";
	/**
	 * Warning that the {0} service type cannot be found and might have been deleted. {0} names the
	 * type.
	 */
	public static final String ERROR_MST_GETTING_SERVICE_TYPE ="ERROR_MST_GETTING_SERVICE_TYPE";
	/**
	 * Error that an LDAP attribute type name must start with an alphabetic character. It takes no
	 * arguments.
	 */
	public static final String ERROR_MST_SERVICE_ACCOUNT_ATTRIBUTE_SHOULD_START_ALPHABET ="ERROR_MST_SERVICE_ACCOUNT_ATTRIBUTE_SHOULD_START_ALPHABET";
	/**
	 * Duplicate service type name. {0} appears in double quotes and is followed by a comma before
	 * "already exists".
	 */
	public static final String SERVICE_TYPE_NAME_ALREADY_EXISTS ="SERVICE_TYPE_NAME_ALREADY_EXISTS";
	/**
	 * Error for special characters in a field. {0} holds those characters, shown inside literal
	 * double quotes.
	 */
	public static final String ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR="ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR";
	/**
	 * Error for an LDAP class name that equals its super class name. It takes no arguments.
	 */
	public static final String ERROR_MST_INVALID_LDAP_CLASS_AND_SUPER_CLASS="ERROR_MST_INVALID_LDAP_CLASS_AND_SUPER_CLASS";
	/**
	 * Error for reserved class names. The text quotes "top" and "alias" through \" escapes and has
	 * no placeholders.
	 */
	public static final String ERROR_MST_TOP_LDAP_CLASS_CANNOT_BE_USED="ERROR_MST_TOP_LDAP_CLASS_CANNOT_BE_USED";
	
	
	/**
	 * Upload size error. {0} is the posted length and {1} the size limit, so ("2048000",
	 * "1048576") gives "The length of the posted file contents, 2048000, exceeds the file size
	 * limit of 1048576."
	 */
	public static final String ERROR_UPLOADED_FILE_TO_LARGE="ERROR_UPLOADED_FILE_TO_LARGE";
	/**
	 * Error for an LDAP class already in use for another profile. {0} names the class inside
	 * literal double quotes.
	 */
	public static final String ERROR_INVALID_CUSTOM_CLASS="ERROR_INVALID_CUSTOM_CLASS";
	/**
	 * Error for an LDAP class name that is a superclass of another class. {0} sits between commas,
	 * and the text is two joined literals.
	 */
	public static final String ERROR_INVALID_CUSTOM_CLASS_SUPER_EXITS="ERROR_INVALID_CUSTOM_CLASS_SUPER_EXITS";
	/**
	 * Service type name length error. The limit of 227 characters is fixed text, not a
	 * placeholder, so any change to that limit means editing this text.
	 */
	public static final String ERROR_INVALID_PROFILE_CHARACTER_LENGTH ="ERROR_INVALID_PROFILE_CHARACTER_LENGTH";
	
	//Report Keys
	public final static String REPORT_SYNCHRONIZATION_CHECK_FAILED = "REPORT_SYNCHRONIZATION_CHECK_FAILED";
	/**
	 * Error that the report window is still active and must be closed before a new report is
	 * generated. It takes no arguments. The report keys are declared final static rather than
	 * static final, which Java treats the same.
	 */
	public final static String REPORT_POPUP_STILL_ACTIVE = "REPORT_POPUP_STILL_ACTIVE";
	/**
	 * Error that the report data synchronization schedule could not be determined. It takes no
	 * arguments.
	 */
	public final static String REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED = "REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED";
	/**
	 * Error that the report data synchronization schedule could not be updated. It takes no
	 * arguments.
	 */
	public final static String REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED = "REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED";
	/**
	 * Information text that a report data synchronization task is already in progress and another
	 * cannot start until it finishes. It takes no arguments.
	 */
	public final static String REPORT_SYNCHRONIZATION_IN_PROGRESS = "REPORT_SYNCHRONIZATION_IN_PROGRESS";
	/**
	 * Error that the report data synchronization task could not be started. It takes no arguments.
	 */
	public final static String REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED = "REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED";
	/**
	 * Created-with-warnings text that lists the warnings. {0} is the service type and {1} the
	 * warnings, inserted in mid-sentence before "Verify". The _LONG variant takes a count instead
	 * of the list.
	 */
	public final static String INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS="INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS";
	/**
	 * Count form of the created-with-warnings text. {1} is the number of warnings, so ("Payroll",
	 * 12) gives "The Payroll service type was created successfully with 12 schema warnings."
	 */
	public static final String INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG="INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG";
	/**
	 * Modified-with-warnings text that lists the warnings. {0} is the service type and {1} the
	 * warnings list, placed before "Verify and update".
	 */
	public static final String INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS="INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS";
	/**
	 * Count form of the modified-with-warnings text, where {1} is the number of warnings. Its row
	 * is the last in CONTENTS and has no comma after it, so a row added after it needs a comma
	 * first.
	 */
	public static final String INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG="INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG";


    /**
     * gets the contents
     */
    public Object[][] getContents() {
        // Hands the shared static table to ListResourceBundle, which reads it when it builds its
        // lookup map. Each row is a two-element {key, text} pair. A null key or text makes that
        // load throw NullPointerException. If a key appears twice, the later row's text replaces
        // the earlier one in the map. The order of rows otherwise has no effect on lookup.
        return CONTENTS;
    }
    
    /*** Class constants ***********************************************************/
    
    private static final Object[][] CONTENTS= {
        /**
         * ERROR_ACCOUNT_RETRIEVE
         */
        {ERROR_ACCOUNT_RETRIEVE,
         "CTGIMU001E An error occurred while retrieving account information."},
        
        /**
         * ERROR_CREATE_ACCOUNT
         */
        {ERROR_CREATE_ACCOUNT,
         "CTGIMU002E An error occurred while trying to create the account."},

        /**
         * ERROR_PASSWORDS_DO_NOT_MATCH
         */
        {ERROR_PASSWORDS_DO_NOT_MATCH,
         "CTGIMU003E The values for the New Password and Confirm Password fields do not match. Enter the same password in both fields."},
        
        /**
         * ERROR_CHANGE_ACCOUNT
         */
        {ERROR_CHANGE_ACCOUNT,
         "CTGIMU004E An error occurred while trying to change the account."},

        /**
         * ERROR_DELETE_ACCOUNT
         */
        {ERROR_DELETE_ACCOUNT,
         "CTGIMU005E An error occurred while trying to delete accounts."},
         
        /**
         * ERROR_SUSPEND_ACCOUNT
         */
        {ERROR_SUSPEND_ACCOUNT,
         "CTGIMU006E An error occurred while trying to suspend an account."},
        
        /**
         * ERROR_RESTORE_ACCOUNT
         */
        {ERROR_RESTORE_ACCOUNT,
         "CTGIMU007E An error occurred while trying to restore an account."},
   
        /**
         * ERROR_NO_ACCT_FOUND
         */
        {ERROR_NO_ACCT_FOUND,
         "CTGIMU008E No accounts were found for the user with {0}."},

        /**
         * ERROR_NO_SUB_FOUND
         */
        {ERROR_NO_SUB_FOUND,
         "CTGIMU009E No subordinates were found."},

        /**
         * ERROR_ASSIGNING_ACCOUNT
         */
        {ERROR_ASSIGNING_ACCOUNT,
         "CTGIMU010E An error occurred while setting the owner for the account."},

        /**
         * ERROR_GENERATING_PASSWORD when a password for the accounts cannot be
         * generated.
         */
        {ERROR_GENERATING_PASSWORD,
         "CTGIMU011E An error occurred while trying to generate a password for the accounts."},

        /**
         * ERROR_DETERMINING_PASSWORD_RULES when the password rules cannot be
         * determined.
         */
        {ERROR_DETERMINING_PASSWORD_RULES,
         "CTGIMU012E An error occurred while trying to determine the password rules."},

        /**
         * PASSWORD_CHANGE_FAILED when the password change did not successfully
         * complete.
         */
        {PASSWORD_CHANGE_FAILED,
         "CTGIMU013E The password change failed. Verify that the password conforms to the password rules, and try again."},

        /**
         * LOGIN_FAILED_AFTER_PASSWORD_CHANGE when the login after a successful
         * password change does not complete.
         */
        {LOGIN_FAILED_AFTER_PASSWORD_CHANGE,
         "CTGIMU014E The password change completed successfully, but the system was not able to log you in."},
         
        /**
         * ERROR_BULK_CHANGE_PASSWORD
         */
        {ERROR_BULK_CHANGE_PASSWORD, 
         "CTGIMU015E The request to change the password failed because the following errors occurred: {0} "},
        
       /**
        * ERROR_PASSWORD_POLICY_MISMATCH
        */
        {ERROR_PASSWORD_POLICY_MISMATCH, 
         "CTGIMU016E The request to change the password for the selected account cannot be submitted because the password rules for the accounts are conflicting."},

       /**
        * ERROR_PASSWORD_POLICY_FAILURE
        */
        {ERROR_PASSWORD_POLICY_FAILURE, 
         "CTGIMU017E The password specified for the selected accounts does not comply with all of the password rules defined for these accounts."},

       /**
        * ERROR_CHANGE_PASSWORD 
        */
        {ERROR_CHANGE_PASSWORD, 
         "CTGIMU018E The request to change the passwords failed."},

       /**
        * ERROR_ASSIGNING_ACCOUNT_OWNER_EXISTS 
        */
        {ERROR_ASSIGNING_ACCOUNT_OWNER_EXISTS, 
         "CTGIMU019E The account cannot be assigned to the specified owner because it already has an owner."},

       /**
        * MANAGER_NO_SUBORDINATES
        */
        {MANAGER_NO_SUBORDINATES, 
         "CTGIMU020I You currently do not have any subordinates."},

        /**
        * SELF_NO_ACCOUNTS 
        */
         {SELF_NO_ACCOUNTS, 
          "CTGIMU021I You currently do not have any accounts."},
        
        /**
        * MANAGER_NO_ACCOUNTS
        */
        {MANAGER_NO_ACCOUNTS, 
         "CTGIMU022I User {0} does not have any accounts."},

        /**
         * CHPASS_SELECT_ONE_ACCOUNT when the password change is not applied to
         * an account.
         */
        {CHPASS_SELECT_ONE_ACCOUNT, 
         "CTGIMU023E The specified password change is not applied to an account."},

        /**
         * CHPASS_RULES_CONFLICT when password rules for multiple accounts conflict
         */
        {CHPASS_RULES_CONFLICT, 
         "CTGIMU024E Two or more of the password rules for the selected accounts are conflicting. The password rules cannot be displayed."},

        /**
         * PASSWORD_WIZARD_STEP_UNVISITED
         */
        {PASSWORD_WIZARD_STEP_UNVISITED, 
         "CTGIMU025W You have not specified a password for the account. You can click Finish to generate a password and continue, or click Allow me to type a password to specify the password."},

        /**
         * ERROR_ORPHANING_ACCOUNT
         */
         {ERROR_ORPHANING_ACCOUNT,
          "CTGIMU026E An error occurred while trying to orphan the specified account."},

        /**
         * ERROR_VALIDATING_PASSWORD
         */
         {ERROR_VALIDATING_PASSWORD,
          "CTGIMU027E An error occurred while trying to validate the password."},

        /**
        * ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS 
        */
         {ERROR_NOT_AUTHORIZED_ACCOUNT_ITEMS,
          "CTGIMU028E You are not authorized to perform the {0} task on the following accounts: {1} "},

        /**
        * ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER 
        */
         {ERROR_NOT_AUTHORIZED_ACCOUNT_NUMBER,
         "CTGIMU029E You are not authorized to perform the {0} task on {1} of the selected accounts."},
         
        /**
        * ERROR_NOT_AUTHORIZED_ACCOUNT_ALL 
        */
        {ERROR_NOT_AUTHORIZED_ACCOUNT_ALL,
         "CTGIMU030E You are not authorized to perform the {0} task on the selected accounts."},

        /*
         * ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR 
         */    
        {ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR,
         "CTGIMU031E You are not authorized to request accounts for {0}."},   
        
        /*
         * ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON
         */
        {ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON,
         "CTGIMU032E You are not authorized to request accounts for {0} on service {1}."},
        
        /*
         * ERROR_ACCOUNT_USER_ID_TAKEN
         */
        {ERROR_ACCOUNT_USER_ID_TAKEN,
         "CTGIMU033E User ID {1} is already in use on the {0} service. Specify another user ID."},
        
        /*
         * ERROR_ACCOUNT_NOT_FOUND
         */
        {ERROR_ACCOUNT_NOT_FOUND,
         "CTGIMU034E The {0} account cannot be located. The account might have been deleted or assigned to another user."},

        /*
         * ERROR_CHANGE_PASSWORD_AUTHORIZATION
         */
        {ERROR_CHANGE_PASSWORD_AUTHORIZATION,
         "CTGIMU035E You are not authorized to change the passwords of your accounts."},
  
        /*
         * ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT
         */
        {ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT,
         "CTGIMU036E You are not authorized to change the password for {0} on account {1}."},
  
        /*
         * ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER
         */
        {ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER,
         "CTGIMU037E You are not authorized to change the password for {0}."},
    	      
        /*
         * WARN_PASSWORD_IGNORED
         */
        {WARN_PASSWORD_IGNORED,
         "CTGIMU038W The password entered on the account form was ignored because password synchronization is enabled."},

        //Account Key reference

        /**
         * ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST
         */
        {ERROR_SYNC_PASSWORD_INVALID_FOR_REQUEST,
            "CTGIMU039E The request cannot be submitted because the synchronization password "+
            "does not comply with the password rules that govern the service. Change or reset "+
            "the synchronization password to comply with the following password rules:"+
            "{0} "},

        //Service Keys
        /**
         * ERROR_CREATE_SERVICE
         */
        {ERROR_CREATE_SERVICE, "CTGIMU101E An error occurred while trying to create the service."},
 
        /**
         * ERROR_CHANGE_SERVICE.
         */
        {ERROR_CHANGE_SERVICE, "CTGIMU102E An error occurred while trying to change the service."},
    

        /**
         * ERROR_DELETE_SERVICE.
         */
        {ERROR_DELETE_SERVICE, "CTGIMU103E An error occurred while trying to delete the service."},

        {CHANGE_SERVICE_CIRC_DEPENDENCY, "CTGIMU104E An error occurred while trying to change the service. Check the prerequisites for the services."},
    	    
    
        /**
         * ERROR_PERFORMING_RECON
         */
        {ERROR_PERFORMING_RECON,"CTGIMU105E The reconciliation operation failed." },

        /**
         * ERROR_GETTING_SERVICE_TYPES 
         */
        {ERROR_GETTING_SERVICE_TYPES,"CTGIMU106E An error occurred while retrieving the list of service types." },


        /**
         * TEST_CONNECTION_FAILURE 
         */
        {TEST_CONNECTION_FAILURE,"CTGIMU107W The connection to the specified service cannot be established. Verify the service information, and try again." },
    
    
        /**
         * TEST_CONNECTION_SUCCESS
         */
        {TEST_CONNECTION_SUCCESS,"CTGIMU108I A connection was established to the specified service." },

        /**
         * DELETE_SERVICE_FAILED 
         */
        {DELETE_SERVICE_FAILED,"CTGIMU109E The services cannot be deleted for the following reasons: {0} " },

        /**
         * DELETE_SERVICE_PARTIAL
         */
        {DELETE_SERVICE_PARTIAL,
            "CTGIMU110W Some of the services cannot be deleted for the following reasons: {0} "},
                
        /**
         * ERROR_SETTING_RECON_SCHEDULE
         */
        {ERROR_SETTING_RECON_SCHEDULE,"CTGIMU111E The specified reconciliation schedule cannot be set." },

	    // Password Policy Keys
        /**
         * ERROR_CREATE_PASSWORD_POLICY
         */
        {ERROR_CREATE_PASSWORD_POLICY,
         "CTGIMU112E An error occurred while trying to create the password policy."},

        /**
         * ERROR_CHANGE_PASSWORD_POLICY 
         */
        {ERROR_CHANGE_PASSWORD_POLICY,
            "CTGIMU113E An error occurred while trying to change the password policy."},

        /**
         * ERROR_DELETE_PASSWORD_POLICY
         */
        {ERROR_DELETE_PASSWORD_POLICY,
            "CTGIMU114E An error occurred while trying to delete the password policy."},

        /**
         * ERROR_PASSWORD_RULE_NUMERIC
         */
        {ERROR_PASSWORD_RULE_NUMERIC,
         "CTGIMU115E The password rule must contain a numeric value within the range of zero to sixty-four, inclusive."},

        /**
        * ERROR_GETTING_PASSWORD_POLICY_SERVICES
        */
        {ERROR_GETTING_PASSWORD_POLICY_SERVICES,
         "CTGIMU116E An error occurred while retrieving the services covered by the password policy."},

        /**
         * DELETE_PASSWORD_POLICY_FAILED
         */
        {DELETE_PASSWORD_POLICY_FAILED,
         "CTGIMU117E None of the password policies can be deleted for the following reasons: {0} "},

        /**
         * DELETE_PASSWORD_POLICY_PARTIAL
         */
        {DELETE_PASSWORD_POLICY_PARTIAL,
         "CTGIMU118W Some of the password policies cannot be deleted for the following reasons: {0} "},

        /**
         * PASSWORD_POLICY_NO_SERVICES 
         */
        {PASSWORD_POLICY_NO_SERVICES,
         "CTGIMU120E The specified password policy must apply to at least one service."},
         
        /**
        * ERROR_GETTING_SERVICE_TYPE may be thrown when trying to retrieve
        * a particular service type
        */
         {ERROR_GETTING_SERVICE_TYPE, 
     	"CTGIMU123E An error occurred while retrieving the service type. The service associated with the specified operation might have been deleted."},         
         
        /**
         * ERROR_ONE_SERVICE_REQUIRED may be thrown when a policy is created or updated
         * and the service field is not populated
         */
        {ERROR_ONE_SERVICE_REQUIRED, 
         "CTGIMU124E At least one service must be associated with this policy."},

        /**
         * ERROR_ADOPT_RULE_SYNTAX
         */
        {ERROR_ADOPT_RULE_SYNTAX,
         "CTGIMU125E An internal error occurred: an invalid adoption rule exists."},

        /**
        * WARN_ADOPT_RULE_NO_SERVICE_SELECTED
        */
        {WARN_ADOPT_RULE_NO_SERVICE_SELECTED,
            "CTGIMU126E A service must be associated with the adoption rule before mapping account attributes to user attributes in the adoption rule."},

        /**
         * ENTITLEMENT_NOT_FOUND
         */
        {ENTITLEMENT_NOT_FOUND,
         "CTGIMU127E An internal error occurred: an entitlement was not located for the specified service. The service might have been deleted already."},

        /**
         * RECONCILE_ACCOUNTS_SUCCESS
         */
        {RECONCILE_ACCOUNTS_SUCCESS,
         "CTGIMU128I A reconciliation is scheduled to run immediately on the specified service: {0} "},

        /**
        * ERROR_GETTING_SERVICE_PROPERTY
        */
        {ERROR_GETTING_SERVICE_PROPERTY,
        "CTGIMU129E An error occurred while accessing a property of the service."},

        /**
        * ERROR_NO_INSTALLED_SERVICE_TYPES
        */
        {ERROR_NO_INSTALLED_SERVICE_TYPES,
        "CTGIMU130E No service types are installed, so you cannot assign adoption rules to service instances."},

        /**
        * ERROR_LOADING_PASSWORD_ACCOUNTS may be thrown when the accounts
        * cannot be loaded
        */
        {ERROR_LOADING_PASSWORD_ACCOUNTS, 
         "CTGIMU131E An error occurred while loading accounts."},

        /**
        * PASSWORD_POLICY_INVALID when the password policy rules are not valid.
        */
        {PASSWORD_POLICY_INVALID, 
         "CTGIMU132E The password policy rules are not valid."},
         
        /**
        * SERVICE_ALREADY_HAS_ADOPTION_RULE 
        */
         {SERVICE_ALREADY_HAS_ADOPTION_RULE,
           "CTGIMU133E The following services are already assigned to one or "+
           "more adoption rules: {0} "},

        /*
         * ERROR_DELETE_ADOPTRULES 
         */
        {ERROR_DELETE_ADOPTRULES,
         "CTGIMU134E An error occurred while trying to delete the {0} adoption rules."},


        // Identity Policy Keys
        /**
         * ERROR_CREATE_IDENTITY_POLICY
         */
        {ERROR_CREATE_IDENTITY_POLICY,
         "CTGIMU135E An error occurred while trying to create the identity policy."},

        /**
         * ERROR_CHANGE_IDENTITY_POLICY
         */
        {ERROR_CHANGE_IDENTITY_POLICY,
         "CTGIMU136E An error occurred while trying to change the identity policy."},

        /**
         * ERROR_DELETE_IDENTITY_POLICY
         */
        {ERROR_DELETE_IDENTITY_POLICY,
         "CTGIMU137E An error occurred while trying to delete the identity policy."},
         
        /**
         * ERROR_IDENTITY_RULE_NUMERIC
         */
        {ERROR_IDENTITY_RULE_NUMERIC,
         "CTGIMU138E The identity rule must have a non-negative numeric value."},

        /**
         * ERROR_GETTING_IDENTITY_POLICY_SERVICES
         */
        {ERROR_GETTING_IDENTITY_POLICY_SERVICES,
         "CTGIMU139E An error occurred while retrieving the services associated with the identity policy."},

        /**
        * ERROR_IDPOLICY_GETPERSONATTRIBUTES
        */
        {ERROR_IDPOLICY_GETPERSONATTRIBUTES,
        "CTGIMU140W An error occurred while trying to retrieve the user attributes."},

        /**
        * ERROR_IDPOLICY_ENROLEAUTHORIZATION
        */
        {ERROR_IDPOLICY_ENROLEAUTHORIZATION,
        "CTGIMU141E The operation cannot complete because an authorization error occurred. You might not have the proper authority to complete the operation, or the identity policy associated with the operation was removed while the operation was in progress."},
    
        /**
        * ERROR_IDENTITY_POLICY_RULE_SYNTAX
        */
        {ERROR_IDENTITY_POLICY_RULE_SYNTAX,
        "CTGIMU143E This identity policy contains a rule that is not valid."},

        /**
        * ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES
        */
        {ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES,
        "CTGIMU144E No service types are installed. Install a service type and define a service to assign an identity policy."},
 
        /**
         * ERROR_CHECKING_POLICIES_ON_SERVICE
         */
        {ERROR_CHECKING_POLICIES_ON_SERVICE, 
         "CTGIMU145E An error occurred while determining if any policies apply to the following service: {0} "},

        /**
        * CANNOT_DELETE_SERVICE_WITH_POLICIES
        */
        {CANNOT_DELETE_SERVICE_WITH_POLICIES, 
         "CTGIMU146E The {0} service cannot be deleted because at least one password policy or identity policy is associated with it."},
          
        /**
        * ERROR_GETTING_GLOBAL_PASSWORD_POLICY
        */
        {ERROR_GETTING_GLOBAL_PASSWORD_POLICY, 
         "CTGIMU147E An error occurred while trying to locate the global password policy."},

        /**
        * ERROR_CHECKING_PASSWORD_DICTIONARY
        */
        {ERROR_CHECKING_PASSWORD_DICTIONARY, 
         "CTGIMU148E An error occurred while trying to determine if the password dictionary is in use."},

        
        /**
         * NON_SERVICE_INSTANCE_FOUND
         */
        {NON_SERVICE_INSTANCE_FOUND,
         "CTGIMU149E The specified operation only supports service instances."},


        // ITIM Identity Policy Keys
        /**
         * ERROR_GETTING_ITIM_IDENTITY_POLICY
         */
        {ERROR_GETTING_ITIM_IDENTITY_POLICY,
         "CTGIMU150E An error occurred while trying to locate the identity policy for Tivoli Identity Manager Express user IDs."},

        /**
         * ERROR_SERVICE_NOT_FOUND
        */
        {ERROR_SERVICE_NOT_FOUND,
         "CTGIMU801E The {0} service cannot be located. The service might have been deleted."},
         
        // Account Group wizard
        /**
         * ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION
         */
        {ERROR_GROUP_ADD_MEMBERS_AUTHORIZATION,
         "CTGIMU151E An internal error occurred: the current user is not authorized to add members to the group."},

        /**
         * ERROR_GROUP_MEMBERS_ADD
         */
        {ERROR_GROUP_MEMBERS_ADD,
         "CTGIMU152E An error occurred while members were being added to the group."},

        /**
         * ERROR_GROUP_CREATE
         */
        {ERROR_GROUP_CREATE,
         "CTGIMU153E An error occurred while creating the {0} group."},
         
        /**
         * ERROR_GROUP_MEMBERS_REMOVE
         */
        {ERROR_GROUP_MEMBERS_REMOVE,
         "CTGIMU154E An error occurred while members were being removed from the group."},
        
        /**
         * ERROR_GROUP_REMOVE_MEMBERS_AUTHORIZATION 
         */        
        {ERROR_GROUP_REMOVE_MEMBERS_AUTHORIZATION,
         "CTGIMU155E An internal error occurred: the current user is not authorized to remove members from the group."},
        
        /**
         * ERROR_GROUP_RETRIEVE
         */         
        {ERROR_GROUP_RETRIEVE,
         "CTGIMU156E An error occurred while retrieving the group."},
         
        /**
         * ERROR_GROUP_DELETE
         */         
         {ERROR_GROUP_DELETE,
          "CTGIMU157E An error occurred while deleting the {0} group."},
         
        /**
         * ERROR_GROUP_UPDATE 
         */         
        {ERROR_GROUP_UPDATE,
         "CTGIMU158E An error occurred while updating the {0} group."},
         
        /**
         * ERROR_GROUP_MEMBER_RETRIEVAL 
         */         
        {ERROR_GROUP_MEMBER_RETRIEVAL,
         "CTGIMU159E An error occurred while retrieving the group members."},

        /**
         * ERROR_GROUP_DELETE_HASMEMBERS 
         */         
        {ERROR_GROUP_DELETE_HASMEMBERS,
         "CTGIMU160W You cannot delete a group that has members. Remove all members from the group, then try the operation again."},
         
        /**
         * ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR 
         */
        {ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR, 
         "CTGIMU161E You are not authorized to assign {0} to a group."},
         
        /**
         * GROUP_MEMBER_REMOVAL_INFO
         */         
        {GROUP_MEMBER_REMOVAL_INFO,
         "CTGIMU162I The user will be removed from the specified group, but the user will remain a member of the default group for this category."},

        // ACI Wizard  	

        {ERROR_ACI_DELETE,
         "CTGIMU201E An error occurred while deleting the {0} access control item."},

        {ERROR_ACI_DELETE_COMMUNICATION,
         "CTGIMU202E A communication error occurred while trying to delete the {0} access control item."},
         
        {ERROR_ACI_DELETE_INTERNAL,
         "CTGIMU203E An error occurred while deleting the {0} access control item."},

        {ERROR_ACI_UPDATE_COMMUNICATION,
         "CTGIMU204E A communication error occurred while updating the {0} access control item."},
         
        {ERROR_ACI_UPDATE_INTERNAL,
         "CTGIMU205E An error occurred while updating the {0} access control item."},

        {ERROR_ACI_CREATE_COMMUNICATION,
         "CTGIMU206E An communication error occurred while creating the {0} access control item."},
         
        {ERROR_ACI_CREATE_INTERNAL,
         "CTGIMU207E An error occurred while creating the {0} access control item."},  
  
        {ERROR_ACI_SEARCH_COMMUNICATION,
         "CTGIMU208E A communication error occurred while searching on access control items."},
         
        {ERROR_ACI_SEARCH_INTERNAL,
         "CTGIMU209E An error occurred while searching on access control items."},

        {ERROR_ACI_OBJECT_CLASS_COMMUNICATION,
         "CTGIMU210E Communication was interrupted while retrieving the list of object classes for the {0} object category."},
         
        {ERROR_ACI_OBJECT_CLASS_INTERNAL,
         "CTGIMU211E An error occurred while retrieving the list of object classes for the {0} object category."},
 
        {ERROR_ACI_MEMBER_COMMUNICATION,
         "CTGIMU212E Communication was interrupted while retrieving the list of groups that are associated with the {0} access control."},

        {ERROR_ACI_MEMBER_RETRIEVAL,
         "CTGIMU213E An error occurred while retrieving the list of groups that are associated with the {0} access control."},

        {ERROR_ACI_MEMBERSHIP,
         "CTGIMU214E The option selected requires you to add at least one group."},
     
 
        // Request Wizard Messages    	
        {ERROR_FIND_REQUESTS,
            "CTGIMU251E An error occurred while searching for the requests."},
            
        {ERROR_GETTING_ACTIVITIES,
            "CTGIMU252E An error occurred while retrieving activities."},

        {NO_REQUEST_FOUND, 
                "CTGIMU253E No request was found using the specified search criteria."},

        {ERROR_CANCEL_REQUESTS,
         "CTGIMU254E An error occurred while trying to cancel the {0} requests."},

        // Worflow Wizard Messages
        // Error during   create/modify

        // Warning : Not required fields which caused trouble, but not essential.
        {WARN_PAR_GROUP_OBJECT_MISSING,
            "CTGIMU302W A group name must be specified for the participant type."},

        {WARN_ESC_GROUP_OBJECT_MISSING,
            "CTGIMU304W A group name must be specified for the escalation participant type."},

        {INFO_MOVE_UP_FIRST_SEL,
            "CTGIMU307I The first row cannot be moved up. Select another row to use the Move Up button."},

        {INFO_RFI_ADD_FAIL,
            "CTGIMU310I A request for information (RFI) can be created only if a service has been added to this workflow. If more than one service has been added, all of the services must be the same service type."},

        {INVALID_PROCESS_DEF,
            "CTGIMU317E An internal error occurred: the workflow process definition is not valid."},

    
        {ERROR_RETRIEVE_ACTIVITY,
                "CTGIMU318E An error occurred while retrieving the workflow activity."},

        {ERROR_CREATE_WORKFLOW,
                "CTGIMU319E An error occurred while trying to save your changes to the workflow."},

        {ERROR_CHANGE_WORKFLOW,
                "CTGIMU320E An error occurred while trying to change the workflow."},

        {ERROR_DELETE_WORKFLOW,
                "CTGIMU321E An error occurred while trying to delete the workflow."},

        {ERROR_LOADING_REQUEST_INFO,
                "CTGIMU322E An error occurred while loading the information associated with the request."},

        {ERROR_DELETE_WORKFLOWS,
                "CTGIMU323E An error occurred while trying to delete the {0} account request workflows."},

        {ERROR_DELETE_MAILTEMPLATES,
                "CTGIMU324E An error occurred while trying to delete the {0} mail templates."},

        {ERROR_LOADING_GLOBAL_WF,
               "CTGIMU325E An error occurred while trying to retrieve the global workflow."},
        
                {ERROR_DELETE_SERVICES,
                "CTGIMU326E You cannot delete all associated services because this account request workflow contains at least one RFI activity."},
                
        {MAIL_TEMPLATE_DUPE,
            "CTGIMU327E A mail template with this name already exists. Specify a different name and try again."},

        {ERROR_GETTING_PROVISIONING_POLICY,
            "CTGIMU328E An error occurred while trying to retrieve the default provisioning policy."},

		{ERROR_UPDATING_PROVISIONING_POLICY,
            "CTGIMU329E An error occurred while trying to update the provisioning policy."},

        {WARN_WORKFLOW_NO_MAILTEMPLATE_SELECTED,
            "CTGIMU330E No message template was specified for the mail activity."},

        // Recertification Policy Wizard Messages
        {ERROR_DELETE_RECPOLS,
            "CTGIMU331E An error occurred while trying to delete the {0} recertification policies."},

        {ERROR_DELETE_NOTICETEMPLATES,
            "CTGIMU332E An error occurred while trying to delete the {0} notice templates."},

        {WARN_RECPOL_NO_NOTICE_P_SELECTED,
            "CTGIMU333W A participant notice is not selected from the suspend notices table."},

        {WARN_RECPOL_NO_NOTICE_C_SELECTED,
            "CTGIMU334W A confirmation notice is not selected from the notices table."},

        {ERROR_GETTING_NOTIFICATION_TEMPLATE,
            "CTGIMU335E An error occurred while retrieving notification templates."},

        {ERROR_NO_SERVICE_SELECTED,
            "CTGIMU336E A service was not selected. Select a service from the Services tab and try again."},
            
        {NOTICE_TEMPLATE_DUPE,
            "CTGIMU337E A notice template with this name already exists. Specify a different name and try again."},
            
        {MULTIPLE_RECERT_FOR_SERVICE,
            "CTGIMU338E The following service or services cannot be associated with this recertification policy because it is already associated with another policy: {0} "},
    	
        {ERROR_SAVING_RECERT_POLICY,
            "CTGIMU339E An error occurred while trying to save a recertification policy."},
            
        {ERROR_GETTING_RECERT_POLICY,
            "CTGIMU340E An error occurred while trying to retrieve recertification policies."},
            
       {ERROR_DELETING_RECERT_POLICY,
            "CTGIMU341E An error occurred while trying to delete a recertification policy."},
            
       {NOTICE_TEMPLATE_SAVE_ERROR,
            "CTGIMU342E An error occurred while trying to create or update this notice template."},
       {NOTICE_TEMPLATE_DELETE_ERROR,
        	"CTGIMU343E An error occurred while trying to delete the notice template."},
        	
       {DEFAULT_TEMPLATE_MODIFY_NOTALLOWED, 
        	"CTGIMU344W A default notice template cannot be modified nor deleted."},
        // Recertification Policy Wizard Messages
        {WARN_RECPOL_NO_NOTICE_P_MISSING,
            "CTGIMU345W The participant notice is no longer in the system."},

        {WARN_RECPOL_NO_NOTICE_C_MISSING,
            "CTGIMU346W The confirmation notice is no longer in the system."},
        
        {WARN_RECPOL_ALREADY_DELETED,
            "CTGIMU347W The recertification policy could not be deleted because it is no longer in the system. The policy probably was deleted by another user."},
        {WARN_WF_DELETED_RFI_SERVICE,
            "CTGIMU348W The request for information activity definition could not be edited because the service that was used to created on no longer exists. Either add a service and update the activity definition, or delete "
            + "this activity definition."},
        {ERROR_WF_ALREADY_ASSIGNED_SERVICES,
            "CTGIMU349E The following specified services are already assigned to a workflow definition: {0} "},            
        {ERR_RFI_ATTR_REQUIRED,
            "CTGIMU350E Select at least one attribute before saving the Request for Information activity."},
        {DELEGATE_ERROR,
            "CTGIMU351E An error occurred while trying to delegate the to-do list."},

        {DELEGATE_ITIM_ERROR,
            "CTGIMU352E The specified user, {0}, does not have a Tivoli Identity Manager account."},
        {ERROR_DELEGATING_ACTIVITIES,
            "CTGIMU354E An error occurred while delegating an activity."},
        { ERROR_LOCKING_ACTIVITIES,
            "CTGIMU355E An error occurred while trying to lock a to-do activity."},
        {ERROR_PERSON_RETRIEVE,
            "CTGIMU356E An error occurred while trying to retrieve the information for the specified user."},
        {DELEGATE_STOP,
            "CTGIMU357I The delegation of your activities has been stopped."},
        {ERROR_UNLOCKING_ACTIVITIES,
            "CTGIMU358E An error occurred while trying to unlock the specified to-do item."},
        {ERROR_DELEGATE_NO_ACTIVE_ACCOUNT,
            "CTGIMU359E The to-do item cannot be delegated to the specified user because that user does not have an active Tivoli Identity Manager account."},
        {ERROR_DELEGATE_DATE,
            "CTGIMU360E The specified ending date must be later than the specified starting date. Ensure that the dates are in the correct order, and try the operation again."},
        {TODO_NOT_FOUND,
            "CTGIMU361I The {0} item might have completed, aborted, escalated or timed out."},
        {ERROR_GETTING_REQUEST_CHANGES, 
            "CTGIMU362W There was a problem retrieving the request changes for the activity."},
        {ERROR_DELEGATE_FAIL_LOCKED,
            "CTGIMU363W The following activities could not be assigned because they are locked by another user: {0} "},
        {ERROR_ACTIVITIES_NOT_FOUND,
            "CTGIMU364W The following activities could not be completed because they might have completed, aborted, escalated or timed out: {0} "},
      
        // Person Wizard Messages
        {ERROR_ADD_PERSON,
            "CTGIMU401E An error occurred while trying to add a user."},

        {ERROR_CHANGE_PERSON,
            "CTGIMU402E An error occurred while trying to change the user attributes."},

        {ERROR_FIND_PERSON,
            "CTGIMU403E An error occurred while searching for users that meet the specified criteria."},

        {ERROR_REMOVE_PERSON,
            "CTGIMU404E An error occurred while trying to delete the specified user."},
        {NO_PERSON_FOUND,
            "CTGIMU405E No users were found using the specified search criteria."},
        {SUSPEND_PERSON_PARTIAL,
            "CTGIMU414E Some of the users cannot be suspended for the following reason: {0} "},
        {ERROR_UPDATE_PERSON_NOT_AUTHORIZED,
            "CTGIMU415E You are not authorized to update the specified user attributes."},
        {RESTORE_PERSON_PARTIAL,
            "CTGIMU416E Some of the specified users were not restored for the following reason: {0} "},
        {ERROR_UPDATE_PERSON_FAILED,
            "CTGIMU417E An error occurred while trying to update the specified user attributes."},
        {RESTORE_PERSON_FAILED,
            "CTGIMU418E The users cannot be restored for the following reason: {0} "},
        {SUSPEND_PERSON_FAILED,
            "CTGIMU419E The users cannot be suspended for the following reason: {0} "},
        {ERROR_SUSPEND_PERSON,
            "CTGIMU420E An error occurred while trying to suspend the specified user."},
        {ERROR_RESTORE_PERSON,
            "CTGIMU421E An error occurred while trying to restore the specified user."},
        {ERROR_RETRIEVE_PERSON_ATTRS,
            "CTGIMU422E An error occurred while trying to retrieve the user attributes."},
        {ERROR_NOT_AUTHORIZED_PERSON_ITEMS, 
            "CTGIMU423E You are not authorized to perform the {0} task on the following users: {1} "},
        {ERROR_NOT_AUTHORIZED_PERSON_NUMBER,
        	"CTGIMU424E You are not authorized to perform the {0} task on {1} of the selected users."},
        {ERROR_NOT_AUTHORIZED_PERSON_ALL,
        	"CTGIMU425E You are not authorized to perform the {0} task on the selected users."},
        {ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ITEMS, 
            "CTGIMU426E You are not authorized to perform the {0} task on the following users and their accounts: {1} "},
        {ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_NUMBER,
        	"CTGIMU427E You are not authorized to perform the {0} task on {1} of the selected users and their accounts."},
        {ERROR_NOT_AUTHORIZED_PERSON_ACCOUNT_ALL,
        	"CTGIMU428E You are not authorized to perform the {0} task on the selected users while including accounts."},        		
        {ERROR_PERSON_NOT_FOUND,
            "CTGIMU429E The {0} user cannot be located. The user might have been deleted."},
// logon wizard challenge response errorKeys      
        {ERROR_FETCHING_CHALLENGES, 
        	"CTGIMU501E An error occurred while trying to retrieve the challenge questions."},
        {ERROR_CHALLENGE_CONFIG_CHANGE, 
        	"CTGIMU502E The challenge questions for when you forgot your password have changed. Contact your system administrator or help desk representative."},
        {LOGIN_INVALID_ANSWERS,
        	"CTGIMU503E One or more of your answers to the challenge questions are incorrect."},
        {LOGIN_ERROR,
            "CTGIMU504E An error occurred while processing the attempt to log in."},
        {ERROR_REQ_QUESTIONS,
        	"CTGIMU505E Answers must be provided to exactly {0} of the questions below."},
        {LOGIN_INVALID_USERID,
        	"CTGIMU506E The specified user ID is not valid."},           
        {INFO_PASSWORD_PICKUP, 
        	"CTGIMU507E No password can be retrieved. Either the retrieval period expired, or the password has already been retrieved. Request a new password."},
        {ERROR_PASSWORD_PICKUP, 
        	"CTGIMU508E The shared secret cannot be authenticated. Try the operation again."},
        {ERROR_CHALLENGE_RESP_ENABLED, 
        	"CTGIMU509E An error occurred while determining if support is enabled for forgotten passwords."},
        {ERROR_UPDATING_CHALLENGES, 
				"CTGIMU510E An error occurred while trying to update the list of challenges."},
        {ERROR_CHALLENGE_CHANGE, 
        		"CTGIMU511E An error occurred while determining if changes to the forgotten password definitions are required."},
        {ERROR_NUM_CHALLENGES, 
                "CTGIMU512E An error occurred while retrieving the number of required forgotten password questions to answer."},
        {ERROR_USER_DEFINED, 
                "CTGIMU513E An error occurred while determining if the forgotten password challenges are user-defined."},
        {ERROR_PASSWORDPICKUP_TRANSID,
        		"CTGIMU514E The transaction ID parameter in the URL is either missing or improperly formatted."},
        {CHALLENGES_NOT_DEFINED, 
        		"CTGIMU515E No answers are currently defined for the forgotten password questions. Contact your help desk representative or system administrator to reset your password."},
        {ERROR_NO_TASKS,
        		"CTGIMU516E You are not authorized to perform any tasks. Contact your system administrator."},
        {ERROR_DUP_QUESTIONS,
        		"CTGIMU517E Two or more of the challenge questions are identical. Ensure that each question is unique."},
		{ERROR_SSO_ENABLED,
				"CTGIMU518E The system cannot allow you to log in because the single sign-on feature is not properly configured. Contact your system administrator to get access to Tivoli Identity Manager."},
        {INFO_ACTIVITIES_PENDING,
        		"CTGIMU519I You currently have activities that require your attention. Click the related task to view your activities."},
        {INFO_CHALLENGE_RESPONSE_CHANGE,
        		"CTGIMU520I Your system administrator has changed the requirements for setting forgotten password configuration settings. Click the related tasks link to determine what changes you need to make to your challenge-response settings."},
        {ERROR_CHALLENGE_RESPONSE_ACCOUNT_INACTIVE,
        		"CTGIMU521E You can no longer attempt to reset your password by answering challenge questions because your account has been suspended. Contact your system administrator or help desk representative."},
        {ERROR_INVALID_RESPONSE,
        		"CTGIMU522E One or more of your answers to the forgotten password questions are incorrect. You have {0} attempts remaining until your account is suspended."},
            //search filter keys
        {ERROR_APPLICATION,
                "CTGIMU551E An application error occurred."},
        {ERROR_COMMUNICATION,
                "CTGIMU552E An error occurred while communicating with the server."},
        {ERROR_EXECUTING_SEARCH,
                "CTGIMU553E An error occurred while trying the search."},
        {ERROR_GETTING_PLATFORM ,
                "CTGIMU554E An error occurred."},
        {ERROR_GETTING_SEARCH_RESULTS,
                "CTGIMU555E An error occurred while retrieving the search results."},
        {ERROR_INTERNAL,
                "CTGIMU556E An error has occurred. If the problem persists, contact your system administrator."},
        {FUNCTION_NOT_IMPLEMENTED,
                "CTGIMU557I An internal error occurred: the specified function is not available."},
        {SEARCH_ZERO_RESULTS,
                "CTGIMU558I No matches were found for the specified search criteria: {0} "},
        {SEARCH_TOO_MANY_RESULTS,
                "CTGIMU559W The search for {0} returned over {1} results. Only the first {1} results are displayed."},       
         {POSITIVE_INT_REQUIRED,"CTGIMU560E The field must contain a positive integer value."},    
         {ERROR_SUBMITTING_REQUEST,"CTGIMU561E An error occurred while submitting the request."},
         {LOGGED_OUT,"CTGIMU562I You are now logged out of the Tivoli Identity Manager Express console. Enter the information below to log in again."},
         {LOGIN_FAILED,"CTGIMU563E The specified user ID and password are not valid."},
         {SESSION_TIMED_OUT,"CTGIMU564I You were logged out because of inactivity or the server was reset. Log in again."}, 
       {INVALID_TIME,"CTGIMU565E The specified time is not valid. Enter a time in the format HH:MM AM|PM"},     
       {FIELD_REQUIRED,"CTGIMU566E A required field does not have a specified value."},     
       {PASSWORD_MATCH_KEY,"CTGIMU567E The values for the New Password and Confirm Password fields do not match. Enter the same password in both fields."},    
       {FIELD_NOT_NUMERIC,"CTGIMU568E One or more numeric fields do not contain valid values."},     
       {FIELD_IS_NEGATIVE,"CTGIMU569E One or more numeric fields do not contain positive integers."},     
       {NONNEG_INT_REQUIRED,"CTGIMU570E The field must contain a non-negative integer value."},     
       {NOT_WITHIN_INTEGER_RANGE,"CTGIMU571E The field must contain an integer value in the range of {0} to {1}."},     
	   {ERROR_AUTHORIZATION,"CTGIMU572E An authorization error occurred."},
           {BAD_MULTIPART_REQUEST, 
	   "CTGIMU573E The file upload operation failed. Call your system administrator for assistance."},
           {FUNCTION_NOT_AVAILABLE, 
       	   "CTGIMU574W This function is not available to you. Call your help desk representative or system administrator for assistance."},
           {SEARCH_QUERY_REQUIRED,"CTGIMU575E An internal error occurred: no search criteria are detected."},
           {ERROR_CUSTOM_FORM,"CTGIMU576E An error occurred while trying to retrieve the custom form."},
           {ERROR_NONE_FOUND,"CTGIMU577E No {0} was found that matches {1}."},
           {ERROR_NO_SELECTION,"CTGIMU578E No {0} was selected. Select a {0} to continue."},
           {ERROR_REMOTE_EXCEPTION,
                "CTGIMU579E An error occurred while communicating with a managed resource. The operation did not complete."},
            {ERROR_ENROLE_AUTHORIZATION,
                "CTGIMU580E You are not authorized to perform the specified operation."},
             {INVALID_TIME_RANGE,"CTGIMU581E The specified ending date must be later than the specified starting date. Ensure that the dates are in the correct order, and try the operation again."},
             {RESOURCE_TASK_ALREADY_LAUNCHED,"CTGIMU582W The {0} task is already active. Complete or close the task before attempting to start it again."},
             {FIELD_NOT_IN_RANGE,
                 "CTGIMU583E The field contains a value that is not valid. The value must be an integer between {0} and {1}."},
            {INT_REQUIRED,
                 "CTGIMU584E The field contains a value that is not an integer."},
            {ERROR_NOT_AUTHORIZED,
                 "CTGIMU585E You are not authorized to perform the {0} task."}, 
            {ERROR_CHECKING_AUTHORIZATION,
                 "CTGIMU586E An error occurred while attempting to determine authorization for the selected task."},  
            {NOT_A_UNIQUE_NAME,
                 "CTGIMU587E The specified name is already in use. Enter a unique name."},        
            {SEARCH_STRING_TOO_LONG,
                 "CTGIMU588E The search criteria is too long. The search criteria must be {0} characters or less to perform this type of search."},  
            {PARTICIPANT_NOT_FOUND,
                 "CTGIMU589W The participant was not found. The participant might have been deleted from the system."},    
          /* EXTENDED ERROR KEYS */    
            {REQUIRES_INPUT            , "CTGIMU651E A required field does not have a specified value."},
            {IS_NOT_ASCII              , "CTGIMU652E One or more fields contains a character that cannot be processed."},
            {IS_NOT_NUMERIC            , "CTGIMU653E One or more numeric fields contains a non-numeric character."},
            {VALUE_SHOULD_NOT_EXCEED   , "CTGIMU654E A numeric field contains a value that exceeds the maximum value {0}."},
            {VALUE_SHOULD_NOT_BELOW    , "CTGIMU655E A numeric field contains a value that is less than the minimum allowable value {0}."},
            {IS_NOT_INTEGER            , "CTGIMU656E An integer field contains a non-integer value."},
            {LENGTH_SHOULD_NOT_EXCEED  , "CTGIMU657E The field cannot contain more than {0} characters."},
            {LENGTH_SHOULD_NOT_BELOW   , "CTGIMU658E The field cannot contain fewer than {0} characters."},
            {NUM_MAX_LINES             , "CTGIMU659E A field exceeds the maximum number {0} of lines."},
            {CONTAINS_INVALID_CHARS    , "CTGIMU660E A field contains characters that are not valid: {0}."},
            {SHOULD_CONTAIN_AT_SIGN    , "CTGIMU661E An address field must contain one @ character."},
            {SHOULD_CONTAIN_A_DOT      , "CTGIMU662E An IP address field must contain a period (.) delimiter."},
            {SHOULD_NOT_CONTAIN_SPACE  , "CTGIMU663E A field cannot contain a space character."},
            {INVALID_DOMAIN_NAME       , "CTGIMU664E A field contains a domain name with a format that is not valid."},
            {INVALID_USER_NAME         , "CTGIMU665E An e-mail field contains a user name as part of the e-mail address that is not valid."},
            {INVALID_IPV4_FORMAT       , "CTGIMU666E An IPv4 field contains an address that is not valid."},
            {INVALID_IPV4_RANGE        , "CTGIMU667E A field contains an IP address that is outside the valid range for IPv4 addresses."},
            {INVALID_IPV6_FORMAT       , "CTGIMU668E A IPv6 field contains an address that is not valid."},
            {INVALID_ASCII7            , "CTGIMU669E An ASCII7 field contains characters that are not valid."},
            {INVALID_ASCII8            , "CTGIMU670E An ASCII8 field contains characters that are not valid."},
            {INVALID_SYNTAX            , "CTGIMU671E The format of a domain name in one or more fields is not valid."},
            {INVALID_DATE_RANGE        , "CTGIMU672E A field has a date that is not in the acceptable range."},
            {INVALID_BOOLEAN           , "CTGIMU673E A field that requires a logical expression that must be evaluated as TRUE or FALSE contains a value that is not valid."},
            {INVALID_BIT_STRING        , "CTGIMU674E A field contains a bit string that is not valid."},
            {INVALID_EMAIL_FORMAT      , "CTGIMU675E A field contains an e-mail address that is not valid."},
            {SUBFORM_SERVLET_NOT_MAPPED, "CTGIMU676E The mapping for the specified subform key, {0}, does not resolve."},
            {SUBFORM_VIEW_LOAD         , "CTGIMU677E The object class for the specified subform view {0} did not load."},
            {RACF_REVOKED_VALIDATION   , "CTGIMU678E The Resume Date must be set to Never or to a date that is later than today's date."},
            {RACF_NOT_REVOKED_VALIDATION, "CTGIMU679E The Revoke Date must be set to Never or to a date that is later than today's date. The Resume Date must be set to Never or to a date that is later than the Revoke Date."},
            {SYSTEM_PROPS_NO_CHANGE    , "CTGIMU701W The system configuration has not changed."                   },  
            {ERROR_ACCESSING_PROPERTY  , "CTGIMU702W An error occurred while trying to access a system property." },  
            {ERROR_UPDATING_PROPERTY   , "CTGIMU703E An error occurred while trying to update a system property."   },                   
            {CHALLENGE_ALREADY_EXISTS  , "CTGIMU704E The challenge {0} already exists in the list of challenges and cannot be added again." },                   
            {TOO_FEW_CHALLENGES_DEFINED, "CTGIMU705E Not enough challenge questions are defined to satisfy the required number of challenges." },                   
            {NO_CHALLENGE_TO_ADD,        "CTGIMU706E You must enter a challenge question before clicking Add." },                   
            {FORM_DESIGNER_PARAM,        "CTGIMU707E An error occurred while loading form designer parameters: {0} " },                   
            {INVALID_JAR_FILE_NAME       ,  "CTGIMU708E The {0} service type definition file selected for import is not a JAR file."},
            {ERROR_MST_CANNOT_DELETE_SERVICE_TYPE,"CTGIMU709E The following service types cannot be deleted because they have services defined or have been deleted by another user: {0} "},
            {INFO_MST_DELETE_SERVICE_TYPE_SUCCESS,"CTGIMU710I The {0} service type was deleted successfully."},
            {ERROR_MST_CREATING_SERVICE_TYPE,"CTGIMU711E A error occurred while creating the {0} service type."},
            {ERROR_MST_DELETING_SERVICE_TYPE,"CTGIMU712E A error occurred while deleting the {0} service type."},
            {ERROR_MST_GETTING_SERVICE_TYPE_SERVICE_INSTANCES,"CTGIMU713E A error occurred while retrieving services for the {0} service type."},
            {ERROR_MST_IMPORTING_SERVICE_TYPE_JAR,"CTGIMU714E A error occurred while importing the service type JAR."},
            {ERROR_MST_SUPER_CLASS_IS_REQUIRED_TO_GET_ATTRIBUTES,"CTGIMU715E The super class field requires a value in order to get attributes."},
            {ERROR_MST_SCHEMA_ENTRY_NOT_FOUND,"CTGIMU716E The {0} schema class is not in the directory."},
            {ERROR_MST_ATTRIBUTE_IS_READ_ONLY,"CTGIMU717E The {0} attribute is read-only and cannot be added again or modified."},
            {ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE,"CTGIMU718W The {0} service type cannot be modified because {1} service instances are defined for this service type. The service type cannot be modified and is presented as read only."},
            {INVALID_DO_NOT_USE_ER_FOR_ATTRIBUTES_OR_SCHEMA_CLASSES,"CTGIMU719E The specified LDAP class or attribute cannot start with an \"er\" prefix."},
            {INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY,"CTGIMU720I The {0} service type was created successfully. Verify the generated "
            + "service and account forms for this service type with the form designer."},
            {INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY,"CTGIMU721I The {0} service type was changed successfully. Verify and update "
            + "the service and account forms necessary to match any changes you have made to the service type attributes."},
            {ERROR_MST_USER_ID_ATTRIBUTE_MUST_BE_SPECIFIED,"CTGIMU722E The user ID attribute is not in the account attributes for the account schema definition."},
            {ERROR_MST_SERVICE_ATTRIBUTES_CANNOT_BE_EMPTY,"CTGIMU723E The service attribute table for the service schema does not contain any values."},
            {ERROR_MST_ACCOUNT_ATTRIBUTES_CANNOT_BE_EMPTY,"CTGIMU724E The account attribute table for the account schema does not contain any values."},
            {INVALID_JAR_FILE_NOT_FOUND,"CTGIMU725E The {0} service type definition file cannot be found on the local file system. Check the name and location of the specified file, and try the import operation again."},
            {INVALID_NUMBER_OF_CHALLENGES,"CTGIMU726E The specified number of challenge questions is not within the range of valid values. The valid range is {0} to {1}."},
            {TOO_MANY_CHALLENGE_QUESTIONS,"CTGIMU727W The maximum number of forgotten password questions was exceeded. The last question was not added."},
            {ERROR_MST_SERVICE_ACCOUNT_SAME_LDAPCLASS,"CTGIMU728E The same LDAP class cannot be used for the account schema and the service schema. Specify a different LDAP class name."},
            {LDAPCLASS_ALREADY_EXIST_WITH_FIRST_15_CHARACTERS_SAME,"CTGIMU729E LDAP class \"{0}\" already exists in directory server schema with first 15 characters same."},
            {ERROR_MST_SERVICE_ACCOUNT_LDAPCLASS_SHOULD_START_ALPHABET,"CTGIMU730E The first character of service LDAP class name and an account LDAP class name must be an alphabetic character."},
            {ERROR_MST_GETTING_SERVICE_TYPE,"CTGIMU731W The {0} service type cannot be found. The service type might have been deleted."},
            {ERROR_MST_SERVICE_ACCOUNT_ATTRIBUTE_SHOULD_START_ALPHABET,"CTGIMU732E The first character of the LDAP attribute type name must be an alphabetic character."},
            {SERVICE_TYPE_NAME_ALREADY_EXISTS,"CTGIMU733E The service type of name \"{0}\", already exists."},
            {ERROR_MST_LDAP_CLASS_ATTRIBUTE_CONTAINS_SPECIAL_CHAR,"CTGIMU734E The field contains special characters \"{0}\" that cannot be processed."},
            {ERROR_MST_INVALID_LDAP_CLASS_AND_SUPER_CLASS,"CTGIMU735E The LDAP class name and the super class name cannot be the same name."},
            {ERROR_MST_TOP_LDAP_CLASS_CANNOT_BE_USED,"CTGIMU736E The strings \"top\" and \"alias\" cannot be used as custom LDAP class names."},
            {ERROR_UPLOADED_FILE_TO_LARGE,"CTGIMU737E The length of the posted file contents, {0}, exceeds the file "
            + "size limit of {1}."},
            {ERROR_INVALID_CUSTOM_CLASS,"CTGIMU738E Invalid ldap class \"{0}\" as it is in use for another profile. Please use different LDAP class."},
            {ERROR_INVALID_CUSTOM_CLASS_SUPER_EXITS,"CTGIMU739E The specified LDAP class name, {0}, is not valid because "
            + "it is a superclass of another LDAP class."},
	    {ERROR_INVALID_PROFILE_CHARACTER_LENGTH,"CTGIMU740E The specified service type name is too long. The name must be less than 227 characters long."},
            {REPORT_SYNCHRONIZATION_CHECK_FAILED,"CTGIMU751E The status of the last report data synchronization operation cannot be obtained from the Tivoli Identity Manager Express Server. Consequently, it is not determined if the report data is up-to-date."},
            {REPORT_POPUP_STILL_ACTIVE,"CTGIMU752E The report window is still active. To generate and view a new report, the report window must first be closed."},
            {REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED,"CTGIMU753E The report data synchronization schedule could not be determined from the Tivoli Identity Manager Express Server."},
            {REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED,"CTGIMU754E The report data synchronization schedule could not be updated on the Tivoli Identity Manager Express Server."},
            {REPORT_SYNCHRONIZATION_IN_PROGRESS,"CTGIMU755I A report data synchronization task is already in progress. Another data synchronization task cannot be started until the current synchronization task is completed."},
            {REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED,"CTGIMU756E The report data synchronization task could not be started on the Tivoli Identity Manager Express Server."},
            {INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS,"CTGIMU757W The {0} service type was created successfully with the following schema warnings: {1} Verify the generated service and account forms for this service type with the form designer."},
            {INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG,"CTGIMU758W The {0} service type was created successfully with {1} schema warnings. Verify the generated service and account forms for this service type with the form designer."},
            {INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS,"CTGIMU759W You successfully modified the {0} service type with the following schema warnings: {1} Verify and update the service and account forms necessary to match any changes you have made to the service type attributes."},
            {INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG,"CTGIMU760W You successfully modified the {0} service type with {1} schema warnings. Verify and update the service and account forms necessary to match any changes you have made to the service type attributes."}
            
    };



}
