/*
 * Holds task id strings as static constants in a class that cannot be instantiated, so code refers
 * to one shared literal instead of retyping it. Most ids are a parent segment, a hyphen, then a
 * subtask segment, as in MANAGE_PEOPLE-CREATE_PERSON. Values without a hyphen, such as HOME or
 * MANAGE_SERVICES, have a single segment. The same subtask segment can appear under several
 * parents, and each combination is its own constant. No state is held and no call order matters.
 */
package com.ibm.itim.ui.constants;

/**
 * This class contains constant Strings that match the ids of tasks.
 * The task ids can be referenced here to interact with jsp tags
 * referring to roles and tasks.
 */
public class TaskIdConstants {
	private static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    /**
     * The value matches the field name and has a single segment with no parent prefix.
     */
    public static final String HOME                   = "HOME";                     
    
    // top level tasks
    public static final String DEFINE_CHALLENGES              = "DEFINE_FORGOTTEN_PASSWORD_QUESTIONS";
    public static final String CHANGE_PASSWORD_EXPIRED        = "CHANGE_PASSWORD_EXPIRED";
    public static final String CHANGE_PASSWORDS               = "CHANGE_PASSWORDS";
    /**
     * Like the two constants above, this value has no parent segment, so it does not share a
     * prefix with the hyphenated ids below.
     */
    public static final String CHANGE_OTHERS_PASSWORDS	      = "CHANGE_OTHERS_PASSWORDS";
    
    // request account tasks
    public static final String REQUEST_ACCOUNT                = "MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT";
    /**
     * The four REQUEST_ACCOUNT ids share the subtask segment and differ only in the prefix, so a
     * full-string comparison treats them as four distinct tasks.
     */
    public static final String REQUEST_ACCOUNT_MANAGER        = "MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT";
    public static final String REQUEST_ACCOUNT_PERSON         = "MANAGE_PEOPLE-REQUEST_ACCOUNT";
    public static final String REQUEST_ACCOUNT_SERVICE        = "MANAGE_SERVICES-REQUEST_ACCOUNT";
    
    // change account tasks
    public static final String CHANGE_ACCOUNT                 = "MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT";
    /**
     * The CHANGE_ACCOUNT group uses the same four prefixes in the same order as the request group
     * above, and so does the DELETE_ACCOUNT group.
     */
    public static final String CHANGE_ACCOUNT_MANAGER         = "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT";
    public static final String CHANGE_ACCOUNT_PERSON          = "MANAGE_PEOPLE-CHANGE_ACCOUNT";
    public static final String CHANGE_ACCOUNT_SERVICE         = "MANAGE_SERVICES-CHANGE_ACCOUNT";
    
    // delete account tasks
    public static final String DELETE_ACCOUNT                 = "MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT";
    public static final String DELETE_ACCOUNT_MANAGER         = "MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT";
    public static final String DELETE_ACCOUNT_PERSON          = "MANAGE_PEOPLE-DELETE_ACCOUNT";
    public static final String DELETE_ACCOUNT_SERVICE         = "MANAGE_SERVICES-DELETE_ACCOUNT";
	
    // accounts related tasks
	public static final String SUSPEND_ACCOUNT_PERSON         = "MANAGE_PEOPLE-SUSPEND_ACCOUNT";
	/**
	 * Suspend and restore have only MANAGE_PEOPLE and MANAGE_SERVICES variants; there are no
	 * MANAGE_MY_ACCOUNTS or MANAGE_SUBORDINATES_ACCOUNTS ids for them here.
	 */
	public static final String SUSPEND_ACCOUNT_SERVICE        = "MANAGE_SERVICES-SUSPEND_ACCOUNT";
	public static final String RESTORE_ACCOUNT_PERSON         = "MANAGE_PEOPLE-RESTORE_ACCOUNT";
	public static final String RESTORE_ACCOUNT_SERVICE        = "MANAGE_SERVICES-RESTORE_ACCOUNT";
	/**
	 * ASSIGN_ACCOUNT and ORPHAN_ACCOUNT exist only under the MANAGE_SERVICES prefix, with no
	 * person-scoped counterpart in this class.
	 */
	public static final String ASSIGN_ACCOUNT                 = "MANAGE_SERVICES-ASSIGN_ACCOUNT";
	public static final String ORPHAN_ACCOUNT                 = "MANAGE_SERVICES-ORPHAN_ACCOUNT";
	
    // MANAGE_PEOPLE
    public static final String MANAGE_PEOPLE                  = "MANAGE_PEOPLE";
    
    // personal profile tasks
    public static final String CHANGE_PERSONAL_PROFILE            = "CHANGE_PERSONAL_PROFILE";
    /**
     * This id is the single-segment CHANGE_PERSONAL_PROFILE value prefixed with
     * MANAGE_SUBORDINATES_ACCOUNTS.
     */
    public static final String CHANGE_PERSONAL_PROFILE_MANAGER    = "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE";
    
    // people related tasks
    public static final String CREATE_PERSON                   = "MANAGE_PEOPLE-CREATE_PERSON";
    public static final String CHANGE_PERSON                   = "MANAGE_PEOPLE-CHANGE_PERSON";
    public static final String DELETE_PERSON                   = "MANAGE_PEOPLE-DELETE_PERSON";
    public static final String SUSPEND_PERSON                  = "MANAGE_PEOPLE-SUSPEND_PERSON";
    public static final String RESTORE_PERSON                  = "MANAGE_PEOPLE-RESTORE_PERSON";
    public static final String ASSIGN_TO_GROUPS                = "MANAGE_PEOPLE-ASSIGN_TO_GROUPS";
    
    // ACCOUNTS tab under people
    public static final String MANAGE_PEOPLE_ACCOUNTS          = "MANAGE_PEOPLE-ACCOUNTS";
    
    // MANAGE_SERVICES and related tasks
    public static final String MANAGE_SERVICES                = "MANAGE_SERVICES";
    public static final String CREATE_SERVICE                 = "MANAGE_SERVICES-CREATE_SERVICE";
    public static final String CHANGE_SERVICE                 = "MANAGE_SERVICES-CHANGE_SERVICE";
    public static final String DELETE_SERVICE                 = "MANAGE_SERVICES-DELETE_SERVICE";
    public static final String RECONCILE_ACCOUNTS             = "MANAGE_SERVICES-RECONCILE_ACCOUNTS";    
    public static final String MANAGE_ACCOUNT_DEFAULTS        = "MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS";
    
    // ACCOUNTS tab under services
    public static final String MANAGE_SERVICES_ACCOUNTS        = "MANAGE_SERVICES-ACCOUNTS";
    
    // MANAGE_POLICIES related tasks
    public static final String MANAGE_ADOPTION_RULES           = "MANAGE_POLICIES-MANAGE_ADOPTION_RULES"; 
    
    // VIEW_REQUESTS related tasks
    public static final String VIEW_PENDING_REQUESTS           = "VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS";
    /**
     * The value ends in VIEW_ALL_MY_REQUEST, which is not the field name, so the string itself
     * must stay exactly as written for comparisons to match.
     */
    public static final String VIEW_ALL_REQUESTS               = "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST";
    public static final String VIEW_PENDING_REQUESTS_OTHER     = "VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS";
    /**
     * The value ends in VIEW_ALL_OTHERS_REQUEST, not a segment derived from the field name.
     */
    public static final String VIEW_ALL_REQUESTS_OTHER         = "VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST";
    public static final String VIEW_ALL_REQUESTS_BY_SERVICE    = "VIEW_REQUESTS-VIEW_REQUEST_BY_SERVICE";
    
    // VIEW_TODO_LIST
    public static final String VIEW_TODO_LIST                  = "VIEW_TODO_LIST";
    /**
     * The value has no VIEW_TODO_LIST prefix, even though it is grouped beside that id.
     */
    public static final String DELEGATE_TODOS                  = "DELEGATE_TODOS";
    // MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES
    public static final String MANAGE_IDENTITY_POLICIES        = "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES";
    
    // MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES
    public static final String MANAGE_PASSWORD_POLICIES        = 
                                    "MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES";
    
    // DESIGN_WORKFLOW related tasks
    public static final String MANAGE_ACCOUNT_REQUEST_WORKFLOWS    = "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS";
    public static final String MANAGE_RECERTIFICATION              = "DESIGN_WORKFLOW-MANAGE_RECERTIFICATION";
    
    // SET_SYSTEM_SECURITY related tasks
    public static final String DEFINE_VIEWS                   = "SET_SYSTEM_SECURITY-DEFINE_VIEWS";
    /**
     * Group and access-control ids each come as a create, change and delete trio under
     * SET_SYSTEM_SECURITY.
     */
    public static final String CREATE_GROUP                   = "SET_SYSTEM_SECURITY-CREATE_GROUP";
    public static final String CHANGE_GROUP                   = "SET_SYSTEM_SECURITY-CHANGE_GROUP";
    public static final String DELETE_GROUP                   = "SET_SYSTEM_SECURITY-DELETE_GROUP";
    public static final String CREATE_ACCESS_CONTROL          = "SET_SYSTEM_SECURITY-CREATE_ACCESS_CONTROL";
    public static final String CHANGE_ACCESS_CONTROL          = "SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL";
    public static final String DELETE_ACCESS_CONTROL          = "SET_SYSTEM_SECURITY-DELETE_ACCESS_CONTROL";
    
    // REPORTS related tasks
    public static final String REPORTS_REQUESTS               = "REPORTS-REQUESTS";
    public static final String REPORTS_ACCOUNTS               = "REPORTS-ACCOUNTS";
    public static final String REPORTS_SERVICES               = "REPORTS-SERVICES";
    public static final String REPORTS_PROPERTIES             = "REPORTS-PROPERTIES";

    // CONFIGURE_SYSTEM related tasks
    public static final String MANAGE_SERVICE_TYPES           = "CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES";
    /**
     * The subtask segment here is DESIGN_FORMS, not FORM_DESIGNER, so lookups must use the value
     * rather than the field name.
     */
    public static final String FORM_DESIGNER                  = "CONFIGURE_SYSTEM-DESIGN_FORMS";
    public static final String SET_SYSTEM_PROPERTIES          = "CONFIGURE_SYSTEM-SET_SYSTEM_PROPERTIES";    
    /**
     * The value's subtask segment is SET_CHALLENGE_RESPONSE, which differs from the field name.
     */
    public static final String CONFIGURE_CHALLENGES           = "CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE";
    
    /**
     * Because the only constructor is private, no other class can create an instance, and every
     * member is reached statically.
     */
    private TaskIdConstants() {};

}
