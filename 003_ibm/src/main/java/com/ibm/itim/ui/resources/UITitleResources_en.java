/*
 * Supplies the English titles and headings for the UI's pages as a java.util.ListResourceBundle.
 * Each public constant is a lookup key. The private contents table pairs each key with its English
 * text, and getContents hands that table to the ListResourceBundle base class, which builds its
 * lookup map from it on first use. Pages pass a constant to getString, so getString(LOGIN) finds
 * the row keyed "LOGIN". Adding a title takes two edits, a key constant and a row in contents.
 * Without the row, getString throws MissingResourceException unless a parent bundle in the
 * getBundle chain has the key.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by the naming convention of base name plus _en. A
 * request for en_US tries an en_US class first and then falls back to this one. ListResourceBundle
 * supplies handleGetObject and getKeys, so this class only has to provide the key and text pairs
 * through getContents.
 */
public class UITitleResources_en extends ListResourceBundle {

	/**
	 * Private and absent from contents, so it never becomes a bundle entry and getString cannot
	 * reach it; the text only lives inside the class.
	 */
	private static final String copyright = 			
		"Examplecorp Confidential - OCO Source Materials "+ 
		"(C) COPYRIGHT Examplecorp 2006 " +  
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +  
		"deposited with the U.S. Copyright Office."; 

	/**
	 * Key constants start here. Each constant's value is the bundle key, and in most of them the
	 * value equals the constant name: getString(ACCOUNT_DETAILS) looks up "ACCOUNT_DETAILS", which
	 * contents maps to "Account Details". Passing the constant rather than a literal keeps lookups
	 * right for the few keys whose value differs from the name.
	 */
	public static final String ACCOUNT_DETAILS		= "ACCOUNT_DETAILS";
	public static final String ACCOUNT_INFO			= "ACCOUNT_INFO";
	public static final String ACCOUNT				= "ACCOUNT";
	public static final String ACCOUNTS				= "ACCOUNTS";
	public static final String ACCT_PWD				= "ACCT_PWD";
	public static final String ACTIVITIES			= "ACTIVITIES";
	public static final String ACTIVITY_DETAIL		= "ACTIVITY_DETAIL";
	/**
	 * ADDITIONAL_STEPS and ADDITIONAL_STEPS_DOTTED are separate keys. The second maps to the same
	 * words followed by three dots, so a page picks the key it needs instead of appending dots
	 * itself.
	 */
	public static final String ADDITIONAL_STEPS	    = "ADDITIONAL_STEPS";
	public static final String ADDITIONAL_STEPS_DOTTED = "ADDITIONAL_STEPS_DOTTED";
	/**
	 * Mapped in contents to the full application name used as a heading; changing that row changes
	 * every page that reads this key.
	 */
	public static final String APPLICATION			= "APPLICATION";
	public static final String APPLY_SERVICES       = "APPLY_SERVICES";
	/**
	 * Name and value differ: ARROW holds "ARROW_LTR", so a lookup by the literal "ARROW" finds
	 * nothing, while getString(ARROW) returns " > ". The spaces on both sides are part of the
	 * value, so callers can join title parts with it directly without adding padding.
	 */
	public static final String ARROW                 = "ARROW_LTR";
	/**
	 * Right-to-left counterpart of ARROW, mapped to " < " with the same surrounding spaces. The
	 * breadcrumb titles in contents, such as "Manage Users > Delete Users > Success", embed " > "
	 * as literal text rather than building it from ARROW, so those titles stay the same whichever
	 * arrow key a page uses.
	 */
	public static final String ARROW_RTL             = "ARROW_RTL";
	public static final String ASSIGN_ACCOUNT        = "ASSIGN_ACCOUNT";
	/**
	 * CHANGE_EMPLOYEE_TITLE and CHANGE_EMPLOYEE_SUCCESS each map to a complete three-part trail
	 * returned as one string; a page shows it as is rather than assembling it from shorter titles.
	 */
	public static final String CHANGE_EMPLOYEE_TITLE = "CHANGE_EMPLOYEE_TITLE";
	public static final String CHANGE_EMPLOYEE_SUCCESS = "CHANGE_EMPLOYEE_SUCCESS";
	public static final String CHANGE_GLOBAL_POLICY  = "CHANGE_GLOBAL_POLICY";
	/**
	 * Its text, "Change Message: {0}", carries a {0} placeholder that the bundle returns unfilled,
	 * so a caller has to substitute it. For example, java.text.MessageFormat.format(text,
	 * "Welcome") yields "Change Message: Welcome".
	 */
	public static final String CHANGE_MESSAGE        = "CHANGE_MESSAGE"; 
	public static final String CHANGE_OTHERS_PASSWORD= "CHANGE_OTHERS_PASSWORD";
	public static final String CHANGE_PASSWORD 		= "CHANGE_PASSWORD";
	/**
	 * The password-change keys split one task into steps. The subtitle maps to "Choose Accounts",
	 * the password step to "Change Passwords > Specify Password", and the success page to "Change
	 * Passwords > Enter Password > Success". Each trail is a separate row, so rewording one step
	 * means editing every row that names it.
	 */
	public static final String CHANGE_PASSWORD_SUBTITLE = "CHANGE_PASSWORD_SUBTITLE";
	public static final String CHANGE_PASSWORD_ENTER_PASSWORD = "CHANGE_PASSWORD_ENTER_PASSWORD";
	public static final String CHANGE_PASSWORD_EXPIRED = "CHANGE_PASSWORD_EXPIRED";
	public static final String CHANGE_PASSWORD_POLICY  = "CHANGE_PASSWORD_POLICY";
	public static final String CHANGE_PASSWORD_SUCCESS = "CHANGE_PASSWORD_SUCCESS";
	public static final String CHANGE_PERSON         = "CHANGE_PERSON";
	public static final String CHANGE_PERSON_INFO	 = "CHANGE_PERSON_INFO";
	public static final String CHANGE_PERSON_TITLE	 = "CHANGE_PERSON_TITLE";
	public static final String CHANGE_PERSON_SUCCESS = "CHANGE_PERSON_SUCCESS";
	public static final String CHANGE_SERVICE        = "CHANGE_SERVICE";
	
	/**
	 * Both claim keys are step titles, mapped to "Select Accounts" and "Authenticate"; the first
	 * shares its text with several other keys listed further down.
	 */
	public static final String CLAIM_ACCOUNT_SELECT 	 = "CLAIM_ACCOUNT_SELECT";
	public static final String CLAIM_ACCOUNT_AUTH 		 = "CLAIM_ACCOUNT_AUTH";	
	public static final String CONFIRMATION          = "CONFIRMATION";
	public static final String CREATE_NEW_PASSWORD   = "CREATE_NEW_PASSWORD";
	public static final String CREATE_PASSWORD_POLICY = "CREATE_PASSWORD_POLICY";
	public static final String CREATE_SERVICE        = "CREATE_SERVICE";
	/**
	 * DEFINE_CHALLENGES and DEFINE_USER_CHALLENGES are distinct keys with identical text, so
	 * editing one row leaves the other title unchanged. SET_CHALLENGE_RESPONSE maps to a different
	 * phrase, "Configure Forgotten Password Information".
	 */
	public static final String DEFINE_CHALLENGES     = "DEFINE_CHALLENGES";
	public static final String DEFINE_USER_CHALLENGES= "DEFINE_USER_CHALLENGES";
	public static final String DELEGATE_SELECT_DATES = "DELEGATE_SELECT_DATES";
	public static final String DELEGATE_TODOS        = "DELEGATE_TODOS";
	public static final String DELEGATE_TODOS_SUCCESS= "DELEGATE_TODOS_SUCCESS";
	public static final String DELEGATE_TODOS_TITLE  = "DELEGATE_TODOS_TITLE";
	public static final String DELETE_PASSWORD_POLICY= "DELETE_PASSWORD_POLICY";
	public static final String DELETE_SERVICE        = "DELETE_SERVICE";
	public static final String ERROR				= "ERROR";
	
	/**
	 * The find keys come in near pairs: FIND_ACCOUNT gives "Find Account" and FIND_AN_ACCT gives
	 * "Find an Account". Each is its own row, so rewording one leaves the other as it was.
	 */
	public static final String FIND_ACCOUNT			= "FIND_ACCOUNT";
	public static final String FIND_AN_ACCT 		= "FIND_AN_ACCT";
	public static final String FIND_EMPLOYEE 		= "FIND_EMPLOYEE";
	public static final String FIND_GROUP			= "FIND_GROUP";
	public static final String FIND_SERVICE			= "FIND_SERVICE";
	public static final String FIND_PERSON			= "FIND_PERSON";
	
	/**
	 * Mapped to "Forgot Your Password?"; the question mark is part of the stored text and is shown
	 * verbatim.
	 */
	public static final String FORGOTTEN_PASSWORD   = "FORGOTTEN_PASSWORD";
	public static final String GENERAL_INFORMATION  = "GENERAL_INFORMATION";
	
	/**
	 * GROUP_GENERAL and GENERAL_INFORMATION map to the same "General Information" text.
	 * GROUP_FILTER maps to "Select Group", and GROUP_SEARCH_RESULTS to the bare plural "Groups".
	 */
	public static final String GROUP_DETAILS       = "GROUP_DETAILS";
	public static final String GROUP_GENERAL 		= "GROUP_GENERAL";
	public static final String GROUP_MEMBERS 		= "GROUP_MEMBERS";
	public static final String GROUP_MEMBERS_ADD 	= "GROUP_MEMBERS_ADD";
	public static final String GROUP_FILTER    		= "GROUP_FILTER";
	public static final String GROUP_SEARCH_RESULTS = "GROUP_SEARCH_RESULTS";
	
	/**
	 * Its text includes the product name, so it is one of two rows, with APPLICATION, to edit when
	 * that name changes.
	 */
	public static final String LOGIN				= "LOGIN";
	
	/**
	 * Plural heading for the policy list. DELETE_PASSWORD_POLICY, though singular in its name,
	 * maps to the plural "Delete Password Policies", while the change and create keys map to
	 * singular titles.
	 */
	public static final String MANAGE_PASSWORD_POLICIES = "MANAGE_PASSWORD_POLICIES";
	public static final String MESSAGES				= "MESSAGES";
	public static final String OTHER_TASKS			= "OTHER_TASKS";
	public static final String PASSWORD 			= "PASSWORD";
	public static final String PASSWORD_STRENGTH_RULES = "PASSWORD_STRENGTH_RULES";
	/**
	 * Keys named with PERSON map to "User" wording: PERSON_DETAILS gives "User Details" and
	 * PERSON_INFO gives "User Information". Shown text and constant names need not agree.
	 */
	public static final String PERSON_DETAILS      = "PERSON_DETAILS";
	
	public static final String PERSON_INFO         = "PERSON_INFO";
	public static final String GENERATED_PASSWORD   = "GENERATED_PASSWORD";
	public static final String PARTICIPANTS         = "PARTICIPANTS";
	
	public static final String PERSONAL_PASSWORD     = "PERSONAL_PASSWORD";
	public static final String RECONCILE             = "RECONCILE";
	public static final String RECONCILIATION        = "RECONCILIATION";
	
	/**
	 * The REMOVE_PERSON group maps to "Delete Users" titles: a plain title, then select,
	 * confirmation and success steps, each a complete three-part string under "Manage Users".
	 */
	public static final String REMOVE_PERSON         = "REMOVE_PERSON";
	public static final String REMOVE_PERSON_TITLE   = "REMOVE_PERSON_TITLE";
	public static final String REMOVE_PERSON_SUCCESS = "REMOVE_PERSON_SUCCESS";
	public static final String REMOVE_PERSON_TITLE_CONFIRM = "REMOVE_PERSON_TITLE_CONFIRM";
	
	public static final String REQUESTS				= "REQUESTS";
	public static final String REQUESTED_CHANGES    = "REQUESTED_CHANGES";
	public static final String RESET_PASSWORD        = "RESET_PASSWORD";
	/**
	 * The RESULTS_ keys head result lists and map to the bare plural of the object type;
	 * RESULTS_PERSON_FILTER gives "Users". PEOPLE_SEARCH_RESULTS and GROUP_SEARCH_RESULTS hold the
	 * same texts as the person and group results keys under different keys.
	 */
	public static final String RESULTS_ACCOUNT_FILTER = "RESULTS_ACCOUNT_FILTER";
	public static final String RESULTS_GROUP_FILTER = "RESULTS_GROUP_FILTER";
	public static final String RESULTS_PASSWORD_POLICY_FILTER = "RESULTS_PASSWORD_POLICY_FILTER";
	public static final String RESULTS_PERSON_FILTER  = "RESULTS_PERSON_FILTER";
	public static final String RESULTS_SERVICE_FILTER = "RESULTS_SERVICE_FILTER";
	public static final String RETRIEVE_PASSWORD      = "RETRIEVE_PASSWORD";
	public static final String RULES                   = "RULES";
	
	public static final String SEARCH_RESULTS        = "SEARCH_RESULTS";
	public static final String PEOPLE_SEARCH_RESULTS = "PEOPLE_SEARCH_RESULTS";
	/**
	 * SEL_ACCT and SEL_ACCTS both map to the plural "Select Accounts". So do SELECT_ACCOUNT,
	 * CLAIM_ACCOUNT_SELECT and CUSTOM_FORM_SELECT_ACCOUNTS, which makes five rows with identical
	 * text that must be edited separately.
	 */
	public static final String SEL_ACCT 			  = "SEL_ACCT";
	public static final String SEL_ACCTS 			  = "SEL_ACCTS";
	public static final String SEL_EMP 				  = "SEL_EMP";
	public static final String SEL_SVC 				  = "SEL_SVC";	
	public static final String SELECT_ACCOUNT 		  = "SELECT_ACCOUNT";
	public static final String SELECT_ACCOUNT_ATTRIBUTE = "SELECT_ACCOUNT_ATTRIBUTE";
	public static final String SELECT_ATTRIBUTE_TO_DEFAULT = "SELECT_ATTRIBUTE_TO_DEFAULT";
	public static final String SELECT_GROUP 		  = "SELECT_GROUP";
	public static final String SELECT_PASSWORD_POLICIES = "SELECT_PASSWORD_POLICIES";
	/**
	 * The singular-named key maps to the plural "Select Password Policies", the same text as
	 * SELECT_PASSWORD_POLICIES just above.
	 */
	public static final String SELECT_PASSWORD_POLICY = "SELECT_PASSWORD_POLICY";
	public static final String SELECT_PERSON 	      = "SELECT_PERSON";
	public static final String SELECT_PERSON_ATTRIBUTE = "SELECT_PERSON_ATTRIBUTE";
	public static final String SELECT_SERVICE         = "SELECT_SERVICE";
	public static final String SELECT_SERVICE_TYPE       = "SELECT_SERVICE_TYPE";
	public static final String SELECT_SERVICES        = "SELECT_SERVICES";
	public static final String SELECT_TYPE            = "SELECT_TYPE";
	
	/**
	 * SERVICE_DETAILS and SERVICE_INFORMATION are different headings, "Service Details" and
	 * "Service Information". SERVICE and SERVICES map to the singular and plural nouns.
	 */
	public static final String SERVICE_DETAILS        = "SERVICE_DETAILS";
	public static final String SERVICE_INFORMATION      = "SERVICE_INFORMATION";
	public static final String SERVICE                  = "SERVICE";
	public static final String SERVICES                 = "SERVICES";
	
	public static final String SET_CHALLENGE_RESPONSE   = "SET_CHALLENGE_RESPONSE";
	public static final String SET_RULES                = "SET_RULES";
	public static final String SUCCESS                  = "SUCCESS";
	public static final String SELF_REGISTRATION        = "SELF_REGISTRATION";
	/**
	 * These four map to role names grouped under a permissions comment in contents. SUPERVISOR's
	 * text is "Manager" and HELP_DESK's is "Help Desk Assistant", so code comparing shown text
	 * must not expect the constant name.
	 */
	public static final String USER                     = "USER";
	public static final String SUPERVISOR               = "SUPERVISOR";
	public static final String HELP_DESK                = "HELP_DESK";
	public static final String SERVICE_OWNER            = "SERVICE_OWNER";
	/**
	 * The View All Requests titles grow one crumb per drill-down level. They run from "View
	 * Requests > View All Requests" through the details page to a four-part trail ending in "View
	 * Activity Status".
	 */
	public static final String VIEW_ALL_REQUESTS        = "VIEW_ALL_REQUESTS";
	public static final String VIEW_ALL_REQUESTS_ACTIVITIES = "VIEW_ALL_REQUESTS_ACTIVITIES";
	public static final String VIEW_ALL_REQUESTS_TITLE  = "VIEW_ALL_REQUESTS_TITLE";
	public static final String VIEW_ALL_REQUESTS_DETAILS = "VIEW_ALL_REQUESTS_DETAILS";
	/**
	 * VIEW_MY_PENDING_REQUESTS_DETAILS maps only to "Request Details", with no trail, unlike
	 * VIEW_ALL_REQUESTS_DETAILS.
	 */
	public static final String VIEW_MY_PENDING_REQUESTS = "VIEW_MY_PENDING_REQUESTS";
	public static final String VIEW_MY_PENDING_REQUESTS_DETAILS = "VIEW_MY_PENDING_REQUESTS_DETAILS";
	public static final String INFORMATION_PROVIDED = "INFORMATION_PROVIDED";
	public static final String APPROVAL_DETAILS     = "APPROVAL_DETAILS";
	public static final String WORKORDER_DETAILS    = "WORKORDER_DETAILS";
	public static final String MAIL_DETAILS         = "MAIL_DETAILS";
	public static final String CHANGEPASSWORD_DETAILS = "CHANGEPASSWORD_DETAILS";
	
	public static final String RFI_DETAILS    = "RFI_DETAILS";

	public static final String ACTIVITY_OWNERS = "ACTIVITY_OWNERS";
	public static final String ACTIVITY_RECIPIENTS = "ACTIVITY_RECIPIENTS";
	
	/**
	 * The four ACI_ action keys map to create, change, delete and select titles for a single item.
	 * ACI_PRINCIPALS and ACI_MEMBERSHIP map to section headings; ACI_PRINCIPALS' text reads
	 * "Access Control Targets".
	 */
	public static final String ACI_CREATE          = "ACI_CREATE";
	public static final String ACI_CHANGE          = "ACI_CHANGE";
	public static final String ACI_DELETE		   = "ACI_DELETE";
	public static final String ACI_SELECT_ONE	   = "ACI_SELECT_ONE";
	/**
	 * GENERAL and MEMBERSHIP are unprefixed section words. REC_POL_GENERAL, WFT_GENERAL,
	 * IDENTITY_POLICY_GENERAL and ADOPT_RULE_GENERAL map to the same "General" text under their
	 * own keys, so one area's tab can be reworded without touching the others.
	 */
	public static final String GENERAL			   = "GENERAL";	
	public static final String MEMBERSHIP		   = "MEMBERSHIP";
	public static final String GROUP_SEARCH		   = "GROUP_SEARCH";
	public static final String DETAILED_PERMISSIONS= "DETAILED_PERMISSIONS";
	public static final String ADD_GROUP		   = "ADD_GROUP";
	public static final String OPERATIONS		   = "OPERATIONS";
	public static final String PERMISSIONS		   = "PERMISSIONS";
	public static final String ACI_MEMBERSHIP	   = "ACI_MEMBERSHIP";
	public static final String ACI_PRINCIPALS	   = "ACI_PRINCIPALS";
	/**
	 * ACCOUNT_ATTRIBUTES maps to "Account Attributes - {0}", another placeholder returned
	 * unfilled. MessageFormat.format with argument "x" gives "Account Attributes - x".
	 */
	public static final String CH_ACCT_INFO	       = "CH_ACCT_INFO";
	public static final String ACCOUNT_ATTRIBUTES  = "ACCOUNT_ATTRIBUTES";	
	public static final String WF_ACCOUNT_REQUEST_WORKFLOWS = "WF_ACCOUNT_REQUEST_WORKFLOWS"; 

	// Resource Strings for workflow pages
	public static final String WFT_MANAGE_APPROVALS = "WFT_MANAGE_APPROVALS";    
	/**
	 * Workflow page keys use the WFT_ prefix. WFT_SELECT_SERVICE maps to "Select a Service", the
	 * same text as SEL_SVC and SELECT_SERVICE.
	 */
	public static final String WFT_DESIGN_WORKFLOW  = "WFT_DESIGN_WORKFLOW";
	public static final String WFT_OPTIONS          = "WFT_OPTIONS";
	public static final String WFT_SELECT_SERVICE   = "WFT_SELECT_SERVICE";
	
	// Resource Strings for recertification policies.
	public static final String REC_POL_FILTER = "REC_POL_FILTER";
	/**
	 * Recertification policy keys. REC_POL_FILTER and REC_POL_FILTER_RESULTS share the text
	 * "Recertification Policies", and the action keys map to single verbs such as "Create" and
	 * "Delete".
	 */
	public static final String REC_POL_CREATE = "REC_POL_CREATE";
	public static final String REC_POL_CHANGE = "REC_POL_CHANGE";
	public static final String REC_POL_CHANGE_GLOBAL = "REC_POL_CHANGE_GLOBAL";
	public static final String REC_POL_DELETE = "REC_POL_DELETE";
	public static final String REC_POL_FILTER_RESULTS	= "REC_POL_FILTER_RESULTS";
	public static final String REC_POL_GENERAL	= "REC_POL_GENERAL";
	public static final String REC_POL_SERVICES	= "REC_POL_SERVICES";
	public static final String REC_POL_PARTICIPANT	= "REC_POL_PARTICIPANT";
	public static final String REC_POL_CONFIRMATION	= "REC_POL_CONFIRMATION";
	
	/**
	 * WFT_WORKFLOW maps to the plural "Workflows" and WFT_SEARCH to "Search". Each key's value is
	 * exactly its name, including WFT_ACTIVITES.
	 */
	public static final String WFT_WORKFLOW="WFT_WORKFLOW";
	public static final String WFT_SEARCH="WFT_SEARCH";
	public static final String WFT_GENERAL="WFT_GENERAL";
	public static final String WFT_SERVICES="WFT_SERVICES";
	public static final String WFT_ACTIVITES="WFT_ACTIVITES";
	public static final String WFT_SERVICE_RESULTS = "WFT_SERVICE_RESULTS";
	public static final String WFT_APPROVAL_ACTIVITY="WFT_APPROVAL_ACTIVITY";
	public static final String WFT_RFI_ACTIVITY="WFT_RFI_ACTIVITY";
	public static final String WFT_MAIL_ACTIVITY="WFT_MAIL_ACTIVITY";   
	public static final String WFT_MAIL_TEMPLATE="WFT_MAIL_TEMPLATE"; 
	/**
	 * WFT_MAIL_TEMPLATE maps to the plural "Mail Templates". The _CREATE key maps to "Mail
	 * Activity Template", which contains no create verb.
	 */
	public static final String WFT_MAIL_TEMPLATE_CREATE="WFT_MAIL_TEMPLATE_CREATE";
	
	
	
	// Resource Strings for new notice pages
	public static final String PARTICIPANT_NOTICES	= "PARTICIPANT_NOTICES";
	/**
	 * CONFIRMATION_NOTICES maps to "Confirmation Notices" and TEMPLATES to "Templates". The
	 * modify, create and view keys below each map to a single-notice title.
	 */
	public static final String CONFIRMATION_NOTICES	= "CONFIRMATION_NOTICES";
	public static final String TEMPLATES			= "TEMPLATES";
	public static final String MODIFY_P_NOTICE      = "MODIFY_P_NOTICE";
	public static final String MODIFY_C_NOTICE      = "MODIFY_C_NOTICE";
	public static final String CREATE_P_NOTICE      = "CREATE_P_NOTICE";
	public static final String CREATE_C_NOTICE      = "CREATE_C_NOTICE";
	public static final String VIEW_DEFAULT_NOTICE  = "VIEW_DEFAULT_NOTICE";	
	
	// Resource Strings for Adoption Rule pages
	public static final String ADOPT_RULE_WORKWITH           = "ADOPT_RULE_WORKWITH";
	/**
	 * The adoption rule keys and the identity policy keys below follow the same six-part pattern:
	 * a work-with title, a results heading, and the step labels "Services", "Change", "General"
	 * and "Rule".
	 */
	public static final String ADOPT_RULE_FILTER_RESULTS     = "ADOPT_RULE_FILTER_RESULTS";
	public static final String ADOPT_RULE_SERVICES           = "ADOPT_RULE_SERVICES";
	public static final String ADOPT_RULE_CHANGE             = "ADOPT_RULE_CHANGE";
	public static final String ADOPT_RULE_GENERAL            = "ADOPT_RULE_GENERAL";
	public static final String ADOPT_RULE_RULE               = "ADOPT_RULE_RULE";
	
	// Resource Strings for Identity Policy pages
	public static final String IDENTITY_POLICY_WORKWITH           = "IDENTITY_POLICY_WORKWITH";
	/**
	 * Parallel to the adoption rule group above: IDENTITY_POLICY_WORKWITH maps to "Work With
	 * Identity Policies" and IDENTITY_POLICY_FILTER_RESULTS to "Identity Policies".
	 */
	public static final String IDENTITY_POLICY_FILTER_RESULTS     = "IDENTITY_POLICY_FILTER_RESULTS";
	public static final String IDENTITY_POLICY_SERVICES           = "IDENTITY_POLICY_SERVICES";
	public static final String IDENTITY_POLICY_CHANGE             = "IDENTITY_POLICY_CHANGE";
	public static final String IDENTITY_POLICY_GENERAL            = "IDENTITY_POLICY_GENERAL";
	public static final String IDENTITY_POLICY_RULE               = "IDENTITY_POLICY_RULE";
	
	// Resource Strings for custom forms
	public static final String CUSTOM_FORM_SELECT_SERVICES		= "CUSTOM_FORM_SELECT_SERVICES";
	/**
	 * Selection titles for custom forms, each "Select" plus a plural. CUSTOM_FORM_SELECT_PEOPLE
	 * maps to "Select Users", not to people wording.
	 */
	public static final String CUSTOM_FORM_SELECT_GROUPS  		= "CUSTOM_FORM_SELECT_GROUPS";
	public static final String CUSTOM_FORM_SELECT_PEOPLE  		= "CUSTOM_FORM_SELECT_PEOPLE";
	public static final String CUSTOM_FORM_SELECT_ACCOUNTS 		= "CUSTOM_FORM_SELECT_ACCOUNTS";
	//SAP
	public static final String CUSTOM_FORM_SAP_MAIN 			= "CUSTOM_FORM_SAP_MAIN";
	/**
	 * Each external-system group follows the order main page, filter, filter results and detail.
	 * The filter keys map to "Search ..." titles and the results keys to a plain plural noun.
	 */
	public static final String CUSTOM_FORM_SAP_FILTER 			= "CUSTOM_FORM_SAP_FILTER";
	public static final String CUSTOM_FORM_SAP_FILTER_RESULTS 	= "CUSTOM_FORM_SAP_FILTER_RESULTS";
	public static final String CUSTOM_FORM_SAP_ROLE 			= "CUSTOM_FORM_SAP_ROLE";
	//RACF
	public static final String CUSTOM_FORM_RACF_MAIN 			= "CUSTOM_FORM_RACF_MAIN";
	public static final String CUSTOM_FORM_RACF_FILTER 			= "CUSTOM_FORM_RACF_FILTER";
	public static final String CUSTOM_FORM_RACF_FILTER_RESULTS 	= "CUSTOM_FORM_RACF_FILTER_RESULTS";
	public static final String CUSTOM_FORM_RACF_GROUP 			= "CUSTOM_FORM_RACF_GROUP";
	//PEOPLETOOLS
	public static final String CUSTOM_FORM_PEOPLETOOLS_MAIN 	= "CUSTOM_FORM_PEOPLETOOLS_MAIN";
	
	/**
	 * These four keys come after the PEOPLETOOLS key but belong to the mapping pages of the first
	 * external-system group. CUSTOM_FORM_SAPUMD_MAIN maps to a "Manage ... Mappings" title.
	 */
	public static final String CUSTOM_FORM_SAP_MAPPING = "CUSTOM_FORM_SAP_MAPPING";
	public static final String CUSTOM_FORM_SAPUMD_FILTER_RESULTS = "CUSTOM_FORM_SAPUMD_FILTER_RESULTS";
	public static final String CUSTOM_FORM_SAPUMD_FILTER = "CUSTOM_FORM_SAPUMD_FILTER";
	public static final String CUSTOM_FORM_SAPUMD_MAIN = "CUSTOM_FORM_SAPUMD_MAIN";
	
	
	// Resource strings for Reports 	 
	 public static final String REPORTS_OPTIONS = "REPORTS_OPTIONS";
	 /**
	  * Name and value differ: REPORTS_APPROVALS_AND_REJECTIONS holds "APPROVALS_AND_REJECTIONS"
	  * with no REPORTS_ prefix, so a literal lookup must use that value.
	  */
	 public static final String REPORTS_APPROVALS_AND_REJECTIONS = "APPROVALS_AND_REJECTIONS";
	 public static final String REPORTS_ACCOUNT_REQUESTS = "REPORTS_ACCOUNT_REQUESTS";
	 public static final String REPORTS_ACCOUNT_REQUESTS_BY_INDIVIDUAL = "REPORTS_ACCOUNT_REQUESTS_BY_INDIVIDUAL";
	 public static final String REPORTS_PENDING_APPROVALS = "REPORTS_PENDING_APPROVALS";	 
	 public static final String REPORTS_INDIVIDUAL_ACCOUNTS = "REPORTS_INDIVIDUAL_ACCOUNTS";
	 public static final String REPORTS_SUSPENDED_INDIVIDUALS = "REPORTS_SUSPENDED_INDIVIDUALS";  
	 public static final String REPORTS_DORMANT_ACCOUNTS = "REPORTS_DORMANT_ACCOUNTS";	 
	 public static final String REPORTS_ACCOUNTS_ON_A_SERVICE = "REPORTS_ACCOUNTS_ON_A_SERVICE";
	 public static final String REPORTS_SERVICES = "REPORTS_SERVICES";
	 public static final String REPORTS_LAST_RECONCILIATION = "REPORTS_LAST_RECONCILIATION";
	 /**
	  * Name and value differ here too: the value starts with REPORT_ rather than REPORTS_,
	  * "REPORT_GENERATION_TITLE". It maps to "Generating Report".
	  */
	 public static final String REPORTS_GENERATION_TITLE = "REPORT_GENERATION_TITLE";
	 /**
	  * Likewise holds "REPORT_PROPERTIES"; contents maps it to "Set Report Properties".
	  */
	 public static final String REPORTS_PROPERTIES = "REPORT_PROPERTIES";
	 
	 // Resource strings for System Properties.
	 public static final String SYSTEM_PROPERTIES = "SYSTEM_PROPERTIES"; 
	 
	 // Resource strings for Manage Service types
	 public static final String MANAGE_SERVICE_TYPES = "MANAGE_SERICE_TYPES";
	 /**
	  * The key of MANAGE_SERVICE_TYPES, just above, is the string "MANAGE_SERICE_TYPES" exactly as
	  * written, not the constant's name, so look it up through the constant.
	  */
	 public static final String IMPORT_SERVICE_TYPE = "IMPORT_SERVICE_TYPE";
	 public static final String MST_NBOOK_SERVICE_ATTRLIST = "MST_NBOOK_SERVICE_ATTRLIST";
	 public static final String MST_NBOOK_SR_SUPERCLASS ="MST_NBOOK_SR_SUPERCLASS";
	 public static final String MST_NBOOK_SR_LDAPCLASS ="MST_NBOOK_SR_LDAPCLASS";
	 public static final String MST_NBOOK_SR_OJBECT_CLASSES ="MST_NBOOK_SR_OJBECT_CLASSES";
	 /**
	  * MST_SELECT_ATTRIBUTE maps to "Select Attribute", distinct from the "Select an Account
	  * Attribute" and "Select a User Attribute" titles held under other keys.
	  */
	 public static final String MST_SELECT_ATTRIBUTE ="MST_SELECT_ATTRIBUTE";
	 public static final String MST_ADD_ATTRIBUTE ="MST_ADD_ATTRIBUTE";
	 /**
	  * Maps to "View Attribute", the read-only page beside MST_ADD_ATTRIBUTE's "Add Attribute to
	  * Custom Service Schema".
	  */
	 public static final String MST_ATTRIBUTE_READ_ONLY ="MST_ATTRIBUTE_READ_ONLY";	 
	 
	 // Resource strings for ToDos
	 public static final String TODO_ASSIGN = "TODO_ASSIGN";
	 public static final String TODO_APPROVE = "TODO_APPROVE";
	 public static final String TODO_APPROVE_DETAILS = "TODO_APPROVE_DETAILS";
	 public static final String TODO_WORKORDER_DETAILS = "TODO_WORKORDER_DETAILS";
	 public static final String TODO_WORKORDER_GROUP = "TODO_WORKORDER_GROUP";
	 public static final String TODO_RFI_GROUP = "TODO_RFI_GROUP";
	 public static final String TODO_RFI_DETAILS = "TODO_RFI_DETAILS";
	 public static final String TODO_RFI_DETAILS_INFO = "TODO_RFI_DETAILS_INFO";
	 
	 // Resource strings for Detailed Request Views
	 public static final String VIEW_REQUEST_TYPE = "VIEW_REQUEST_TYPE";
	 
	 /**
	  * GROUP_ADD_MEMBERS ("Add New Members") and GROUP_MEMBERS_ADD ("Add Members") are distinct
	  * keys with similar names; pick the one whose text the page needs.
	  */
	 public static final String GROUP_ADD_MEMBERS = "GROUP_ADD_MEMBERS";
     public static final String GROUP_INFO = "GROUP_INFO";
     
     /**
      * SUSPEND_PERSON and RESTORE_PERSON map to "Suspend User" and "Restore User". PERSON_FILTER
      * gives "Select a User", the same text as SELECT_PERSON.
      */
     public static final String SUSPEND_PERSON="SUSPEND_PERSON";
     public static final String RESTORE_PERSON="RESTORE_PERSON";
     public static final String PERSON_FILTER="PERSON_FILTER";
     public static final String CHANGE_PROFILE		 = "CHANGE_PROFILE";
     
	/**
	 * Each row is {key, text}, both Strings. On first lookup the base class copies every row into
	 * a map. A null key or text in any row makes that load throw NullPointerException, and if two
	 * rows share a key string the later row's text wins. Row order matters only in that duplicate
	 * case; the comments inside the table group rows by page area.
	 */
	static final private Object[][] contents = { 
		{ ACCOUNT_DETAILS,            "Account Details" },
		{ ACCOUNT_INFO,               "Account Information" },
		{ ACCOUNT,                    "Account" },
		{ ACCOUNTS,                   "Accounts" },
		{ ACCT_PWD,                   "Account Password" },
		{ ACI_CREATE, 				  "Create an Access Control Item" },
		{ ACI_CHANGE, 				  "Change an Access Control Item" },
		{ ACI_DELETE, 				  "Delete an Access Control Item" },
		{ ACI_SELECT_ONE, 			  "Select an Access Control Item" },
		{ ACTIVITIES,                 "Activities" },
		{ ACTIVITY_DETAIL,            "Activity Details" },
		{ APPLY_SERVICES,             "Apply Services" },
		{ GENERAL,					  "General" },
		{ MEMBERSHIP,				  "Membership" },
		{ GROUP_SEARCH,				  "Group Search" },
		{ DETAILED_PERMISSIONS,		  "Detailed Permissions" },
		{ ADD_GROUP,				  "Add a Group" },
		{ OPERATIONS,				  "Operations" },
		{ PERMISSIONS,				  "Permissions" },
		{ ACI_PRINCIPALS,			  "Access Control Targets" },
		{ ACI_MEMBERSHIP,		      "Access Control Membership" },
		{ ADDITIONAL_STEPS,           "Additional Steps" },
		{ ADDITIONAL_STEPS_DOTTED,    "Additional Steps..."},
		{ APPLICATION,                "Examplecorp Tivoli Identity Manager Express" },
		{ ARROW,                      " > "},
		{ ARROW_RTL,                  " < "},
		{ ASSIGN_ACCOUNT,	     	  "Assign an Account" },
		{ CHANGE_EMPLOYEE_TITLE, 	  "Manage Users > Change a Personal Profile > Select an Employee" },
		{ CHANGE_EMPLOYEE_SUCCESS,	  "Manage Users > Change a Personal Profile > Success" },
		{ CHANGE_GLOBAL_POLICY,      "Change Global Policy" },
		{ CHANGE_MESSAGE, 			 "Change Message: {0}"},
		{ CHANGE_OTHERS_PASSWORD,    "Change Passwords for Others" },
		{ CHANGE_PASSWORD, 			  "Change My Passwords" },
		{ CHANGE_PASSWORD_SUBTITLE, "Choose Accounts" },
		{ CHANGE_PASSWORD_ENTER_PASSWORD,"Change Passwords > Specify Password"},
		{ CHANGE_PASSWORD_EXPIRED, 	"Change an Expired Password" },
		{ CHANGE_PASSWORD_POLICY, 	"Change a Password Policy" },
		{ CHANGE_PASSWORD_SUCCESS,	"Change Passwords > Enter Password > Success"},
		{ CHANGE_PERSON,	     	"Change a User" },
		{ CHANGE_PERSON_INFO,	    "Manage Users > Change a User > Change Personal Profile" },
		{ CHANGE_PERSON_TITLE, 	    "Manage Users > Change a User > Select a User" },
		{ CHANGE_PERSON_SUCCESS,	"Manage Users > Change a User > Success" },
		{ CHANGE_SERVICE,         	 "Change a Service"},
		{ CLAIM_ACCOUNT_SELECT,	  "Select Accounts"},
		{ CLAIM_ACCOUNT_AUTH,	  "Authenticate"},
		{ CONFIRMATION,               "Confirm" },
		{ CREATE_NEW_PASSWORD,       "Create a New Password" },
		{ CREATE_PASSWORD_POLICY, 	 "Create a Password Policy" },
		{ CREATE_SERVICE,         	 "Create a Service" },
		{ DEFINE_CHALLENGES,          "Specify Forgotten Password Information" },
		{ DEFINE_USER_CHALLENGES,     "Specify Forgotten Password Information" },
		{ DELEGATE_TODOS,	     	 "Delegate Activities" },
		{ DELEGATE_SELECT_DATES,	 "Select Dates" },
		{ DELEGATE_TODOS_SUCCESS,	 "Manage My Activities > Delegate Activities > Success" },
		{ DELEGATE_TODOS_TITLE,		 "Manage My Activities > Delegate Activities" },
		{ DELETE_PASSWORD_POLICY, 	 "Delete Password Policies" },
		{ DELETE_SERVICE,			 "Delete Services" },
		{ ERROR,					  "Error" },
		{ FIND_ACCOUNT,			      "Find Account" },
		{ FIND_AN_ACCT,		         "Find an Account" },
		{ FIND_EMPLOYEE, 		     "Find Employee" },
		{ FIND_GROUP,                 "Find Group" },
		{ FIND_PERSON,				  "Find Person" },
		{ FIND_SERVICE,				  "Find Service" },
		{ FORGOTTEN_PASSWORD,         "Forgot Your Password?" },
		{ GENERAL_INFORMATION,        "General Information" },
		{ GROUP_DETAILS,              "Group Details" },
		{ GROUP_FILTER,               "Select Group" },
		{ GROUP_GENERAL,              "General Information" },
		{ GROUP_MEMBERS,              "Group Membership" },
		{ GROUP_MEMBERS_ADD,          "Add Members" },
		{ GROUP_SEARCH_RESULTS,       "Groups" },
		{ LOGIN,                      "Log in to Tivoli Identity Manager" },
		{ MANAGE_PASSWORD_POLICIES,	  "Manage Password Policies" },
		{ MESSAGES,                   "Messages" },
		{ OTHER_TASKS,                "Other Tasks" },
		{ PASSWORD,				      "Password" },
		{ PASSWORD_STRENGTH_RULES,    "Password Strength Rules" },
		{ PERSON_DETAILS,             "User Details" },
 		
		{ PERSON_INFO,                "User Information" },
		{ GENERATED_PASSWORD,         "Generated Password"},
		{ PARTICIPANTS,               "Participants"},
		
		{ PERSONAL_PASSWORD,          "Personal Password"},
		{ RECONCILE,                  "Setup Reconciliation" },
		{ RECONCILIATION,             "Reconciliation" },
		{ REMOVE_PERSON,			  "Delete Users" },
		{ REMOVE_PERSON_TITLE,	 	  "Manage Users > Delete Users > Select Users" },
		{ REMOVE_PERSON_SUCCESS,	  "Manage Users > Delete Users > Success" },
		{ REMOVE_PERSON_TITLE_CONFIRM,"Manage Users > Delete Users > Confirmation" },
		{ REQUESTS,                   "Requests" },
		{ REQUESTED_CHANGES,          "Requested Changes" },
		{ RESET_PASSWORD, 			  "Reset Passwords for Others" },
		{ RESULTS_ACCOUNT_FILTER,     "Accounts" },
		{ RESULTS_GROUP_FILTER,       "Groups" },
		{ RESULTS_PASSWORD_POLICY_FILTER, "Password Policies" },
		{ RESULTS_PERSON_FILTER,      "Users" }, 
		{ RESULTS_SERVICE_FILTER,     "Services" },
		{ RETRIEVE_PASSWORD,          "Retrieve Password" },
		{ RULES,                      "Rules" },
		{ SEL_ACCT,				      "Select Accounts" },
		{ SEL_ACCTS,				  "Select Accounts" },
		{ SEL_EMP,				      "Select an Employee" },
		{ SEL_SVC,				      "Select a Service" },
		{ SELECT_ACCOUNT,             "Select Accounts" },
		{ SELECT_ACCOUNT_ATTRIBUTE, "Select an Account Attribute"},
		{ SELECT_ATTRIBUTE_TO_DEFAULT, "Select an Attribute to Default"},
		{ SELECT_GROUP,               "Select a Group" },
		{ SELECT_PASSWORD_POLICIES,	  "Select Password Policies" },
		{ SELECT_PASSWORD_POLICY,	  "Select Password Policies" },
		{ SELECT_PERSON,              "Select a User" },
		{ SELECT_PERSON_ATTRIBUTE,    "Select a User Attribute"}, 
		{ SELECT_SERVICE,             "Select a Service" },       
		{ SELECT_SERVICE_TYPE,        "Select the Type of Service"},
		{ SELECT_SERVICES,            "Select Services" },
		{ SELECT_TYPE,                "Select Type" },
		
		{ SERVICE_DETAILS,            "Service Details"},
		{ SERVICE_INFORMATION,        "Service Information" },
		{ SERVICE,                    "Service" },
		{ SERVICES,                   "Services" },
		
		{ SET_CHALLENGE_RESPONSE,     "Configure Forgotten Password Information" },
		{ SET_RULES,                  "Set Rules" },
		{ SUCCESS,					  "Success" },
		{ SELF_REGISTRATION,          "Self Registration" },
		{ SEARCH_RESULTS,             "Search Results" },
		{ PEOPLE_SEARCH_RESULTS,      "Users" },
		
		// Resource strings for permissions
		{ USER,                        "User"},
		{ SUPERVISOR,                  "Manager"},
		{ HELP_DESK,                   "Help Desk Assistant"},
		{ SERVICE_OWNER,               "Service Owner"},
		
		// Resource strings for the View All Request
		{ VIEW_ALL_REQUESTS,               "View All Requests"},
		{ VIEW_ALL_REQUESTS_ACTIVITIES,    "View Requests > View All Requests > View Request Details > View Activity Status"},
		{ VIEW_ALL_REQUESTS_TITLE,         "View Requests > View All Requests" },
		{ VIEW_ALL_REQUESTS_DETAILS,       "View Requests > View All Requests > View Request Details"},
		
		// Resource strings for the View My Pending Request
		{ VIEW_MY_PENDING_REQUESTS,        "View My Pending Requests"},
		{ VIEW_MY_PENDING_REQUESTS_DETAILS, "Request Details" },
		{ INFORMATION_PROVIDED,     "Information Provided"},
		
		// Resource strings for the View Pending Request				
		{ APPROVAL_DETAILS,        "Approval Details"},
		{ WORKORDER_DETAILS,       "Work Order Details"},
		{ MAIL_DETAILS,            "Mail Details"},
		{ CHANGEPASSWORD_DETAILS,  "Change Password Details"},
		{ RFI_DETAILS,  "Request For Information Details"},
		{ ACTIVITY_OWNERS,		"Activity Owners"},
		{ ACTIVITY_RECIPIENTS,	"Activity Recipients"},

			{ CH_ACCT_INFO,        "Change Account Information"},
			{ ACCOUNT_ATTRIBUTES,  "Account Attributes - {0}"},
			{ WF_ACCOUNT_REQUEST_WORKFLOWS, "Account Request Workflows"},

			{WFT_MANAGE_APPROVALS,"Manage Approvals"},
			{WFT_DESIGN_WORKFLOW,"Design Workflow"},
			{ WFT_OPTIONS, "Options"},
			{ WFT_SELECT_SERVICE, "Select a Service"},
         
			{REC_POL_FILTER,"Recertification Policies"},
			{REC_POL_CREATE,"Create"},
			{REC_POL_CHANGE,"Change"},
			{REC_POL_CHANGE_GLOBAL,"Change Global Policy"},
			{REC_POL_DELETE,"Delete"},
			{REC_POL_FILTER_RESULTS,"Recertification Policies"},
			{REC_POL_GENERAL,"General"},
			{REC_POL_SERVICES,"Services"},
			{REC_POL_PARTICIPANT,"Participant"},
			{REC_POL_CONFIRMATION,"Confirmation"},
         
			{WFT_SEARCH, "Search"},
			{WFT_WORKFLOW, "Workflows"},
			{WFT_GENERAL, "General"},
			{WFT_SERVICES, "Services"},
			{WFT_ACTIVITES, "Activities"},
			{WFT_SERVICE_RESULTS,"Service Search Result"},
			{WFT_APPROVAL_ACTIVITY,"Approval Activity"},
			{WFT_RFI_ACTIVITY,"Request for Information Activity"},
			{WFT_MAIL_ACTIVITY,"Mail Activity"},
			{WFT_MAIL_TEMPLATE, "Mail Templates"},
			{WFT_MAIL_TEMPLATE_CREATE, "Mail Activity Template"},
		 
			{PARTICIPANT_NOTICES, "Participant Notices"},
			{CONFIRMATION_NOTICES, "Confirmation Notices"},
			{TEMPLATES, "Templates"},
			{MODIFY_P_NOTICE, "Modify Participant Notice"},
			{MODIFY_C_NOTICE, "Modify Confirmation Notice"},
			{CREATE_P_NOTICE, "Create Participant Notice"},
			{CREATE_C_NOTICE, "Create Confirmation Notice"},
			{VIEW_DEFAULT_NOTICE, "View Default Notice"},
			
			{IDENTITY_POLICY_WORKWITH,"Work With Identity Policies"},
			{IDENTITY_POLICY_FILTER_RESULTS, "Identity Policies"},
			{IDENTITY_POLICY_SERVICES, "Services"},
			{IDENTITY_POLICY_CHANGE, "Change"},
			{IDENTITY_POLICY_GENERAL, "General"},
			{IDENTITY_POLICY_RULE, "Rule"},
			
			{ADOPT_RULE_WORKWITH,"Work With Adoption Rules"},
			{ADOPT_RULE_FILTER_RESULTS, "Adoption Rules"},
			{ADOPT_RULE_SERVICES, "Services"},
			{ADOPT_RULE_CHANGE, "Change"},
			{ADOPT_RULE_GENERAL, "General"},
			{ADOPT_RULE_RULE, "Rule"},
			
			{CUSTOM_FORM_SELECT_SERVICES, "Select Services"},
			{CUSTOM_FORM_SELECT_GROUPS, "Select Groups"},
			{CUSTOM_FORM_SELECT_PEOPLE, "Select Users"},
			{CUSTOM_FORM_SELECT_ACCOUNTS, "Select Accounts"},
			{CUSTOM_FORM_SAP_MAIN, "Manage SAP Role Attachments"},
			{CUSTOM_FORM_SAP_FILTER, "Search SAP Roles"},
			{CUSTOM_FORM_SAP_FILTER_RESULTS, "SAP Roles"},
			{CUSTOM_FORM_SAP_ROLE, "SAP Role Details"},
			{CUSTOM_FORM_RACF_MAIN, "Manage RACF Connect Groups"},
			{CUSTOM_FORM_RACF_FILTER, "Search RACF Groups"},
			{CUSTOM_FORM_RACF_FILTER_RESULTS, "RACF Groups"},
			{CUSTOM_FORM_RACF_GROUP, "RACF Connect Group Details"},
			{CUSTOM_FORM_PEOPLETOOLS_MAIN, "Manage PeopleTools Email Addresses"},
			{CUSTOM_FORM_SAP_MAPPING, "SAP UMD Mapping Details"},
			{CUSTOM_FORM_SAPUMD_FILTER_RESULTS, "SAP System Aliases"},
			{CUSTOM_FORM_SAPUMD_FILTER, "Search SAP System Aliases"},
			{CUSTOM_FORM_SAPUMD_MAIN, "Manage SAP UMD Mappings"},
			
			{REPORTS_OPTIONS, "Options"},
			{REPORTS_APPROVALS_AND_REJECTIONS, "Approvals and Rejections"},
			{REPORTS_ACCOUNT_REQUESTS, "Account Requests"},
			{REPORTS_ACCOUNT_REQUESTS_BY_INDIVIDUAL, "Account Requests by Individual"},
			{REPORTS_PENDING_APPROVALS, "Pending Approvals"},
			{REPORTS_INDIVIDUAL_ACCOUNTS, "Individual Accounts"},
			{REPORTS_SUSPENDED_INDIVIDUALS, "Suspended Individuals"},
			{REPORTS_DORMANT_ACCOUNTS, "Dormant Accounts"},
			{REPORTS_ACCOUNTS_ON_A_SERVICE, "Accounts on a Service"},
			{REPORTS_SERVICES, "Services"},
			{REPORTS_LAST_RECONCILIATION, "Last Reconciliation"},
			{REPORTS_GENERATION_TITLE, "Generating Report"},
			{REPORTS_PROPERTIES,"Set Report Properties"},
	
			{SYSTEM_PROPERTIES,"System Properties"},
			
			{MANAGE_SERVICE_TYPES, "Manage Service Types"},
			{IMPORT_SERVICE_TYPE, "Import Service Type"},
			{MST_NBOOK_SERVICE_ATTRLIST, "Attributes"},
			{MST_NBOOK_SR_SUPERCLASS, "Select a Super Class"},
			{MST_NBOOK_SR_LDAPCLASS, "Select a LDAP Class"},
			{MST_NBOOK_SR_OJBECT_CLASSES, "Object Classes"},
			{MST_SELECT_ATTRIBUTE, "Select Attribute"},
			{MST_ADD_ATTRIBUTE, "Add Attribute to Custom Service Schema"},
			{MST_ATTRIBUTE_READ_ONLY,"View Attribute"},
			
			// ToDo titles
			{ TODO_ASSIGN ,	     	 "Assign"},
			{ TODO_APPROVE ,	     	 "Grouped Approval"},
			{ TODO_APPROVE_DETAILS ,	     	 "Approval Details"},
			{ TODO_WORKORDER_DETAILS ,	     	 "Work Order Details"},
			{ TODO_WORKORDER_GROUP ,	     	 "Grouped Work Order"},
			{ TODO_RFI_GROUP ,	     	 "Provide Information for Requests"},
			{ TODO_RFI_DETAILS ,	     	 "RFI Details"},
			{ TODO_RFI_DETAILS_INFO ,	     	 "Provide Information"},
			// Title for Detailed Request Views
			{ VIEW_REQUEST_TYPE ,	     	 "View Request Details"},
			
			{GROUP_ADD_MEMBERS,"Add New Members"},
            {GROUP_INFO, "Group Information"},

    		{SUSPEND_PERSON, "Suspend User"},
    		{RESTORE_PERSON, "Restore User"},
    		{PERSON_FILTER, "Select a User"},
            {CHANGE_PROFILE	,	"Change Profile"},
	};

	/**
	 * Returns the shared static array itself. ListResourceBundle calls this when it first builds
	 * its lookup map and then keeps that map, so changing the array afterwards does not change
	 * what getString returns.
	 */
	protected Object[][] getContents() {
		
		return contents;
	}
}
