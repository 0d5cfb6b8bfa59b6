package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * English resource bundle for other tasks views.
 * 
 */
public class UIOtherTasksResources_en extends ListResourceBundle
{	
	/**
	 * The constants are bundle keys, and each value is the string that gets looked up. Callers
	 * should pass the constant rather than a literal, so that the key text can differ from the
	 * constant name without breaking anything.
	 */
	public static final String HOME = "HOME"; //$NON-NLS-1$
	
	/**
	 * Declaring a key here does not give it text. A lookup through getString finds only the keys
	 * that appear in contents, and any other key raises MissingResourceException.
	 */
	public static final String CHANGE_A_PASSWORD_POLICY = "CHANGE_A_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String CHANGE_ADDITIONAL_PASSWORDS = "CHANGE_ADDITIONAL_PASSWORDS"; //$NON-NLS-1$
	public static final String CHANGE_OTHERS_ADDITIONAL_PASSWORDS = "CHANGE_OTHERS_ADDITIONAL_PASSWORDS"; //$NON-NLS-1$
	public static final String CHANGE_OTHERS_SAME_PASSWORDS = "CHANGE_OTHERS_SAME_PASSWORDS"; //$NON-NLS-1$
	public static final String CHANGE_ANOTHER_PASSWORD_POLICY = "CHANGE_ANOTHER_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String CHANGE_ANOTHER_SERVICE = "CHANGE_ANOTHER_SERVICE"; //$NON-NLS-1$
	public static final String CHANGE_MORE_PASSWORDS = "CHANGE_MORE_PASSWORDS"; //$NON-NLS-1$
	public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT"; //$NON-NLS-1$
	public static final String VIEW_REQUEST_STATUS = "VIEW_REQUEST_STATUS"; //$NON-NLS-1$
	public static final String CREATE_A_PASSWORD_POLICY = "CREATE_A_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String CREATE_A_SERVICE = "CREATE_A_SERVICE"; //$NON-NLS-1$
	public static final String CREATE_ANOTHER_PASSWORD_POLICY = "CREATE_ANOTHER_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String DELETE_A_PASSWORD_POLICY = "DELETE_A_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String DELETE_A_SERVICE = "DELETE_A_SERVICE"; //$NON-NLS-1$
	public static final String DELETE_ANOTHER_PASSWORD_POLICY = "DELETE_ANOTHER_PASSWORD_POLICY"; //$NON-NLS-1$
	public static final String RECONCILE_ACCOUNTS = "RECONCILE_ACCOUNTS"; //$NON-NLS-1$
	public static final String RESET_ADDITIONAL_PASSWORDS = "RESET_ADDITIONAL_PASSWORDS"; //$NON-NLS-1$
	public static final String RESET_ADDITIONAL_SAME_PASSWORDS = "RESET_ADDITIONAL_SAME_PASSWORDS"; //$NON-NLS-1$
	public static final String SPECIFY_FORGOTTEN_PASSWORD_INFO = "SPECIFY_FORGOTTEN_PASSWORD_INFO"; //$NON-NLS-1$
	public static final String ASSIGN_ANOTHER_ACCOUNT = "ASSIGN_ANOTHER_ACCOUNT"; //$NON-NLS-1$
	public static final String ASSIGN_IDENTITY_POLICY_SERVICE = "ASSIGN_IDENTITY_POLICY_SERVICE"; //$NON-NLS-1$
	public static final String ASSIGN_WORKFLOW_SERVICE = "ASSIGN_WORKFLOW_SERVICE"; //$NON-NLS-1$
	public static final String CREATE_ANOTHER_SERVICE = "CREATE_ANOTHER_SERVICE"; //$NON-NLS-1$
	public static final String REQUEST_ACCOUNT_SERVICE = "REQUEST_ACCOUNT_SERVICE"; //$NON-NLS-1$
	public static final String WORK_WITH_WORKFLOW_SERVICE = "WORK_WITH_WORKFLOW_SERVICE"; //$NON-NLS-1$
	public static final String WORK_WITH_IDENTITY_POLICY_SERVICE = "WORK_WITH_IDENTITY_POLICY_SERVICE"; //$NON-NLS-1$
	public static final String MANAGE_OTHER_PASSWORD_POLICIES = "MANAGE_OTHER_PASSWORD_POLICIES"; //$NON-NLS-1$
	public static final String MANAGE_SERVICES_AND_ACCOUNTS = "MANAGE_SERVICES_AND_ACCOUNTS"; //$NON-NLS-1$
	public static final String VIEW_RECON_REQUEST_STATUS = "VIEW_RECON_REQUEST_STATUS"; //$NON-NLS-1$
	
	public static final String REQUEST_AN_ACCOUNT = "REQUEST_AN_ACCOUNT"; //$NON-NLS-1$
	public static final String REQUEST_ANOTHER_ACCOUNT = "REQUEST_ANOTHER_ACCOUNT"; //$NON-NLS-1$
	public static final String REQUEST_ANOTHER_ACCOUNT_SAME_PERSON = "REQUEST_ANOTHER_ACCOUNT_SAME_PERSON"; //$NON-NLS-1$
	public static final String REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON = "REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON"; //$NON-NLS-1$
	public static final String REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE = "REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE"; //$NON-NLS-1$
	public static final String CHANGE_ANOTHER_ACCOUNT = "CHANGE_ANOTHER_ACCOUNT"; //$NON-NLS-1$
	public static final String CHANGE_ANOTHER_ACCOUNT_SAME_PERSON = "CHANGE_ANOTHER_ACCOUNT_SAME_PERSON"; //$NON-NLS-1$
	/**
	 * The key string is not the constant name: it reads ACCOUNT_ACCOUNT_PERSON. Lookups and any
	 * localized bundle for this family must use this exact string. Renaming it changes which entry
	 * a lookup resolves to.
	 */
	public static final String CHANGE_ANOTHER_ACCOUNT_ANOTHER_PERSON = "CHANGE_ANOTHER_ACCOUNT_ACCOUNT_PERSON"; //$NON-NLS-1$
	public static final String DELETE_ANOTHER_ACCOUNT = "DELETE_ANOTHER_ACCOUNT"; //$NON-NLS-1$
	public static final String DELETE_ANOTHER_ACCOUNT_SAME_PERSON = "DELETE_ANOTHER_ACCOUNT_SAME_PERSON"; //$NON-NLS-1$
	/**
	 * The key text differs from the constant name here in the same way, ending in
	 * ACCOUNT_ACCOUNT_PERSON. Bundles in other languages must repeat this exact string, or this
	 * key falls back to the English text.
	 */
	public static final String DELETE_ANOTHER_ACCOUNT_ANOTHER_PERSON ="DELETE_ANOTHER_ACCOUNT_ACCOUNT_PERSON"; //$NON-NLS-1$
	
	// Groups
	public static final String GROUP_CREATE_ANOTHER = "GROUP_CREATE_ANOTHER"; //$NON-NLS-1$
	public static final String GROUP_DELETE_MORE = "GROUP_DELETE_MORE"; //$NON-NLS-1$
	public static final String GROUP_DELETE_AC = "GROUP_DELETE_AC"; //$NON-NLS-1$
	public static final String GROUP_CHANGE_ACI = "GROUP_CHANGE_ACI"; //$NON-NLS-1$
	public static final String GROUP_CHANGE_ANOTHER = "GROUP_CHANGE_ANOTHER"; //$NON-NLS-1$
	public static final String GROUP_CREATE_ACI = "GROUP_CREATE_ACI"; //$NON-NLS-1$
	public static final String GROUP_CREATE_ADDTO_ACI = "GROUP_CREATE_ADDTO_ACI"; //$NON-NLS-1$
	
	public static final String ACI_CREATE_ANOTHER = "ACI_CREATE_ANOTHER"; //$NON-NLS-1$
	public static final String ACI_CHANGE_ANOTHER = "ACI_CHANGE_ANOTHER"; //$NON-NLS-1$
	public static final String ACI_DELETE_MORE = "ACI_DELETE_MORE"; //$NON-NLS-1$
	
	/**
	 * Key-definition of the <i>Access Control</i> action <code>DEFINE_ADDITIONAL_VIEWS</code>
	 */
	public static final String DEFINE_ADDITIONAL_VIEWS = "DEFINE_ADDITIONAL_VIEWS"; //$NON-NLS-1$
	
	/**
	 * Key-definition of Other Tasks tab item <code>CREATE_ANOTHER_PERSON</code>
	 */
	public static final String CREATE_ANOTHER_PERSON = "CREATE_ANOTHER_PERSON"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks tab item <code>SUSPEND_PERSON_ANOTHER</code>
	 */
	public static final String SUSPEND_PERSON_ANOTHER = "SUSPEND_PERSON_ANOTHER"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks sub tab item <code>REMOVE_PERSON</code>
     */
    public static final String REMOVE_PERSON = "REMOVE_PERSON"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks sub tab item <code>CHANGE_PERSON</code>
     */
    public static final String CHANGE_PERSON = "CHANGE_PERSON"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks tab item <code>CHANGE_PERSON_ANOTHER</code>
	 */
	public static final String CHANGE_PERSON_ANOTHER = "CHANGE_PERSON_ANOTHER"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks sub tab item <code>RESTORE_PERSON</code>
     */
    public static final String RESTORE_PERSON = "RESTORE_PERSON"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>RESTORE_PERSON_ANOTHER</code>
	 */
	public static final String RESTORE_PERSON_ANOTHER = "RESTORE_PERSON_ANOTHER"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks sub tab item <code>SUSPEND_PERSON</code>
     */
    public static final String SUSPEND_PERSON = "SUSPEND_PERSON"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>PEOPLE_DELETE_ANOTHER</code>
	 */
	public static final String PEOPLE_DELETE_ANOTHER = "PEOPLE_DELETE_ANOTHER"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks tab item <code>CHANGE_ANOTHER_SUBORDINATE</code>
	 */
	public static final String CHANGE_ANOTHER_SUBORDINATE = "CHANGE_ANOTHER_SUBORDINATE"; //$NON-NLS-1$

	
    /**
     * Key-definition of Other Tasks tab item <code>MANAGE_IDENTITY_POLICIES</code>
     */
    public static final String MANAGE_IDENTITY_POLICIES = "MANAGE_IDENTITY_POLICIES"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>REPORTS_REQUESTS</code>
	 */
	public static final String REPORTS_REQUESTS = "REPORTS_REQUESTS"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>REPORTS_ACCOUNTS</code>
	 */
	public static final String REPORTS_ACCOUNTS = "REPORTS_ACCOUNTS"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>REPORTS_SERVICES</code>
	 */
	public static final String REPORTS_SERVICES = "REPORTS_SERVICES"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks sub tab item <code>SYSTEM_PROPS</code>
	 */
	public static final String SYSTEM_PROPS = "SYSTEM_PROPS"; //$NON-NLS-1$
	
	/**
	 * Key-definition of Other Tasks sub tab item <code>MANAGE_SERVICE_TYPES</code>
	 */
	public static final String MANAGE_SERVICE_TYPES = "MANAGE_SERVICE_TYPES"; //$NON-NLS-1$
	
	/**
	 * Key-definition of Other Tasks sub tab item <code>FORM_DESIGNER</code>
	 */
	public static final String FORM_DESIGNER = "FORM_DESIGNER"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks item <code>TODO_VIEW_LIST</code>
	 */
	public static final String TODO_VIEW_LIST = "TODO_VIEW_LIST"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks tab item <code>DELEGATE_APPROVALS</code>
	 */
	public static final String DELEGATE_APPROVALS = "DELEGATE_APPROVALS"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks tab item <code>APPROVALS_FOR_SERVICE</code>
     */
    public static final String APPROVALS_FOR_SERVICE = "APPROVALS_FOR_SERVICE"; //$NON-NLS-1$

	/**
	 * Key-definition of Other Tasks tab item <code>MANAGE_ADOPTION_RULES</code>
	 */
	public static final String MANAGE_ADOPTION_RULES = "MANAGE_ADOPTION_RULES"; //$NON-NLS-1$

    /**
     * Key-definition of Other Tasks item <code>MANAGE_ACCOUNT_REQUEST_WORKFLOWS</code>
     */
    public static final String MANAGE_ACCOUNT_REQUEST_WORKFLOWS = "MANAGE_ACCOUNT_REQUEST_WORKFLOWS"; //$NON-NLS-1$

    /**
	 * Key-definition of Other  item <code>MANAGE_RECERTIFICATION_APPROVALS</code>
	 */
	public static final String MANAGE_RECERTIFICATION_APPROVALS="MANAGE_RECERTIFICATION_APPROVALS";
	
	/**
	 * Key-definition of Other Tasks item <code>MANAGE_RECERTIFICATION</code>
	 */
	public static final String MANAGE_RECERTIFICATION = "MANAGE_RECERTIFICATION"; //$NON-NLS-1$
	
	/**
     * Key-definition of Other Tasks item <code>WORK_WITH_IDENTITY_POLICY</code>
     */
    public static final String WORK_WITH_IDENTITY_POLICY = "WORK_WITH_IDENTITY_POLICY"; //$NON-NLS-1$
 
    /**
	 * Key-definition of Other  item <code>VIEW_MY_PENDING_REQUESTS</code>
	 */
	public static final String VIEW_MY_PENDING_REQUESTS = "VIEW_MY_PENDING_REQUESTS"; //$NON-NLS-1$
	
	 /**
	 * Key-definition of Other tasks item <code>VIEW_MY_ALL_REQUESTS</code>
	 */
	public static final String VIEW_MY_ALL_REQUESTS = "VIEW_MY_ALL_REQUESTS"; //$NON-NLS-1$

    /**
     * Key-definition of Other tasks item <code>RETURN_TO_OTHER_PENDING_REQUESTS</code>
     */
    public static final String RETURN_TO_OTHER_PENDING_REQUESTS = "RETURN_TO_OTHER_PENDING_REQUESTS"; //$NON-NLS-1$

    /**
     * Key-definition of Other tasks item <code>VIEW_OTHER_PENDING_REQUESTS</code>
     */
    public static final String VIEW_OTHER_PENDING_REQUESTS = "VIEW_OTHER_PENDING_REQUESTS"; //$NON-NLS-1$


    /**
     * These are key and text pairs that ListResourceBundle loads into its lookup table. Order does
     * not affect lookups. If a key appears twice, the later pair overwrites the earlier one.
     * Neither a key nor a text may be null, or loading the bundle fails with a
     * NullPointerException. The text for RETURN_TO_OTHER_PENDING_REQUESTS holds a {0} placeholder,
     * so callers must fill it with a MessageFormat-style argument. For example, passing a user
     * name gives "Return to the pending requests for" followed by that name. Without formatting,
     * the braces are shown literally.
     */
    private static final String[][] contents =
	{ 	
		{CREATE_ANOTHER_PERSON, "Create another user"}, //$NON-NLS-1$

		{CHANGE_ADDITIONAL_PASSWORDS, "Change the passwords for additional accounts"}, //$NON-NLS-1$
		{CHANGE_OTHERS_ADDITIONAL_PASSWORDS, "Change the passwords for a different user"}, //$NON-NLS-1$
		{CHANGE_OTHERS_SAME_PASSWORDS, "Change additional passwords for this user"}, //$NON-NLS-1$
		{CHANGE_MORE_PASSWORDS, "Change additional passwords"}, //$NON-NLS-1$
		{CLAIM_ACCOUNT, "Claim another account"}, //$NON-NLS-1$
		{VIEW_REQUEST_STATUS, "View the status of this request"}, //$NON-NLS-1$
		{HOME, "View your home page"}, //$NON-NLS-1$
		
		{RESET_ADDITIONAL_PASSWORDS, "Reset passwords for another user"}, //$NON-NLS-1$ 
		{RESET_ADDITIONAL_SAME_PASSWORDS, "Reset additional passwords for this user"}, //$NON-NLS-1$
		{SPECIFY_FORGOTTEN_PASSWORD_INFO, "Specify new forgotten password information"}, //$NON-NLS-1$

		{ASSIGN_ANOTHER_ACCOUNT, "Assign another account to this service"}, //$NON-NLS-1$
		{CREATE_ANOTHER_SERVICE, "Create another service instance"}, //$NON-NLS-1$
		{ASSIGN_WORKFLOW_SERVICE, "Assign an account request workflow to this service"}, //$NON-NLS-1$
		{ASSIGN_IDENTITY_POLICY_SERVICE, "Assign an identity policy to this service"}, //$NON-NLS-1$
		{WORK_WITH_WORKFLOW_SERVICE, "Manage the account request workflow for this service"}, //$NON-NLS-1$
		{WORK_WITH_IDENTITY_POLICY_SERVICE, "Manage the identity policy for this service"}, //$NON-NLS-1$
		{REQUEST_ACCOUNT_SERVICE, "Request an account for this service"},
		{MANAGE_OTHER_PASSWORD_POLICIES, "Manage other password policies"},
		{MANAGE_SERVICES_AND_ACCOUNTS, "Manage services and the accounts for those services"},
		{MANAGE_ADOPTION_RULES, "Define rules for other services"},
			
		{VIEW_RECON_REQUEST_STATUS, "View the status of the reconciliation request"}, //$NON-NLS-1$
		{REQUEST_ANOTHER_ACCOUNT, "Request another account"}, //$NON-NLS-1$
		{CHANGE_ANOTHER_ACCOUNT, "Change another account"}, //$NON-NLS-1$
		{DELETE_ANOTHER_ACCOUNT, "Delete another account"}, //$NON-NLS-1$
		
		{REQUEST_AN_ACCOUNT, "Request an account"}, //$NON-NLS-1$
		{REQUEST_ANOTHER_ACCOUNT_SAME_PERSON, "Request another account for the same user"}, //$NON-NLS-1$
		{REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Request an account for another user"}, //$NON-NLS-1$
		{REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE, "Request another account for the same service"},
		{CHANGE_ANOTHER_ACCOUNT_SAME_PERSON, "Change another account for the same user"},  //$NON-NLS-1$
		{CHANGE_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Change an account for another user"}, //$NON-NLS-1$
		{DELETE_ANOTHER_ACCOUNT_SAME_PERSON, "Delete another account for the same user"}, //$NON-NLS-1$
		{DELETE_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Delete an account for another user"}, //$NON-NLS-1$
		
		// Groups
		{GROUP_CREATE_ANOTHER,"Create another group"}, //$NON-NLS-1$
		{GROUP_DELETE_MORE,"Delete more groups"}, //$NON-NLS-1$
		{GROUP_DELETE_AC, "Delete access control items"}, //$NON-NLS-1$
		{GROUP_CHANGE_ACI, "Change an access control item"}, //$NON-NLS-1$
		{GROUP_CHANGE_ANOTHER, "Change another group"}, //$NON-NLS-1$
		{GROUP_CREATE_ACI, "Create a new access control item"}, //$NON-NLS-1$
		{GROUP_CREATE_ADDTO_ACI, "Add a group to an existing access control item"}, //$NON-NLS-1$
		
		{ACI_CREATE_ANOTHER, "Create another access control item"}, //$NON-NLS-1$
		{ACI_CHANGE_ANOTHER, "Change another access control item"}, //$NON-NLS-1$
		{ACI_DELETE_MORE, "Delete more access control items"},
		{DEFINE_ADDITIONAL_VIEWS, "Define views for additional tasks"},
	
		{SUSPEND_PERSON_ANOTHER, "Suspend another user"}, //$NON-NLS-1$
        {REMOVE_PERSON, "Remove a user"}, //$NON-NLS-1$
        {CHANGE_PERSON, "Change a user"}, //$NON-NLS-1$
        {CHANGE_PERSON_ANOTHER, "Change the personal profile for another user"}, //$NON-NLS-1$
        {RESTORE_PERSON, "Restore a user"}, //$NON-NLS-1$
        {RESTORE_PERSON_ANOTHER, "Restore another user"}, //$NON-NLS-1$
        {SUSPEND_PERSON, "Suspend a user"}, //$NON-NLS-1$
        {PEOPLE_DELETE_ANOTHER, "Delete another user"}, //$NON-NLS-1$
		{CHANGE_ANOTHER_SUBORDINATE, "Change the personal profile of another team member"}, //$NON-NLS-1$
		
		{MANAGE_IDENTITY_POLICIES, "Manage identity policies for additional services"}, //$NON-NLS-1$

		{REPORTS_REQUESTS, "Reports for Requests"}, //$NON-NLS-1$
		{REPORTS_ACCOUNTS, "Reports for Accounts"}, //$NON-NLS-1$
		{REPORTS_SERVICES, "Reports for Services"}, //$NON-NLS-1$
		
		{SYSTEM_PROPS, "Set system properties"}, //$NON-NLS-1$
		{MANAGE_SERVICE_TYPES, "Manage service types"}, //$NON-NLS-1$
		{FORM_DESIGNER, "Design forms"}, //$NON-NLS-1$

		{TODO_VIEW_LIST,"View your activities"}, //$NON-NLS-1$
		
		{DELEGATE_APPROVALS,"Change delegation"}, //$NON-NLS-1$
		{APPROVALS_FOR_SERVICE, "Manage approvals for this service"}, //$NON-NLS-1$
        {MANAGE_ACCOUNT_REQUEST_WORKFLOWS, "Manage account request workflows for additional services"}, //$NON-NLS-1$
        {MANAGE_RECERTIFICATION, "Manage other re-certification definitions"},
		{MANAGE_RECERTIFICATION_APPROVALS, "Manage account request workflows"}, //$NON-NLS-1$
		{WORK_WITH_IDENTITY_POLICY, "Manage identity policies"}, //$NON-NLS-1$
		{VIEW_MY_PENDING_REQUESTS, "View my list of pending requests list"}, // $NON-NLS-1$
		{VIEW_MY_ALL_REQUESTS, "View a list of all my requests"}, // $NON-NLS-1$
        {RETURN_TO_OTHER_PENDING_REQUESTS, "Return to the pending requests for {0}"}, // $NON-NLS-1$
        {VIEW_OTHER_PENDING_REQUESTS, "View the pending requests for another user"} // $NON-NLS-1$
    };


	/**
	 * ListResourceBundle calls this when it first builds its table, and it returns the shared
	 * static array itself, not a copy. Any change a caller makes to the returned rows therefore
	 * alters the array the class keeps for any later load.
	 */
	protected Object[][] getContents()
	{
		// This is the same array instance on every call, so the class holds no per-call state.
		return contents;
	}
}
