package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 *
 * Resources for the Other Tasks display
 *
 */
public class UIOtherTasksResources extends ListResourceBundle

{
  /**
   * This text is never read by the class. Being private, static and final, it does not appear in
   * the bundle's key table.
   */
  static final private String copyright=
    "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 "+
    "The source code for this program is not published or "+
    "otherwise divested of its trade secrets, irrespective of what has "+
    "been deposited with the U.S. Copyright Office.";

  //
  // Keys for other tasks
  //  
  public static final String HOME = "HOME"; // Key for View your home page
  /**
   * This key and a few others, such as CHANGE_A_PASSWORD_POLICY, CREATE_A_SERVICE and
   * DELETE_A_SERVICE, have no row in the contents table. Asking this bundle for them ends in a
   * MissingResourceException unless a parent bundle supplies the text.
   */
  public static final String CHANGE_A_PASSWORD_POLICY = "CHANGE_A_PASSWORD_POLICY"; // Key for Change one password policy
  public static final String CHANGE_ADDITIONAL_PASSWORDS = "CHANGE_ADDITIONAL_PASSWORDS"; // Key for Change additional passwords for me
  public static final String CHANGE_OTHERS_ADDITIONAL_PASSWORDS = "CHANGE_OTHERS_ADDITIONAL_PASSWORDS"; // Key for Change additional passwords for one person
  public static final String CHANGE_OTHERS_SAME_PASSWORDS = "CHANGE_OTHERS_SAME_PASSWORDS"; // Key for Change additional passwords for this user
  /**
   * CHANGE_ANOTHER_PASSWORD_POLICY, CHANGE_ANOTHER_SERVICE, CREATE_A_PASSWORD_POLICY,
   * CREATE_ANOTHER_PASSWORD_POLICY, DELETE_A_PASSWORD_POLICY, DELETE_ANOTHER_PASSWORD_POLICY and
   * RECONCILE_ACCOUNTS are also absent from the table, so the same lookup failure applies to them.
   */
  public static final String CHANGE_ANOTHER_PASSWORD_POLICY = "CHANGE_ANOTHER_PASSWORD_POLICY"; // Key for Change another policy
  public static final String CHANGE_ANOTHER_SERVICE = "CHANGE_ANOTHER_SERVICE"; // Key for Change another service
  public static final String CHANGE_MORE_PASSWORDS = "CHANGE_MORE_PASSWORDS"; // Key for Change more passwords
  public static final String CLAIM_ACCOUNT = "CLAIM_ACCOUNT"; // Key for claim another account request
  public static final String VIEW_REQUEST_STATUS = "VIEW_REQUEST_STATUS"; // Key for View the status of the request
  public static final String CREATE_A_PASSWORD_POLICY = "CREATE_A_PASSWORD_POLICY"; // Key for Create A Password Policy
  public static final String CREATE_A_SERVICE = "CREATE_A_SERVICE"; // Key for Create A Service
  public static final String CREATE_ANOTHER_PASSWORD_POLICY = "CREATE_ANOTHER_PASSWORD_POLICY"; // Key for Create another password policy
  public static final String DELETE_A_PASSWORD_POLICY = "DELETE_A_PASSWORD_POLICY"; // Key for Delete a password policy
  public static final String DELETE_A_SERVICE = "DELETE_A_SERVICE"; // Key for Delete a service
  public static final String DELETE_ANOTHER_PASSWORD_POLICY = "DELETE_ANOTHER_PASSWORD_POLICY"; // Key for Delete another password policy
  public static final String RECONCILE_ACCOUNTS = "RECONCILE_ACCOUNTS"; // Key for Reconcile these accounts 
  public static final String RESET_ADDITIONAL_PASSWORDS = "RESET_ADDITIONAL_PASSWORDS"; // Key for Reset additional passwords (for one person) in addition to this one
  public static final String RESET_ADDITIONAL_SAME_PASSWORDS = "RESET_ADDITIONAL_SAME_PASSWORDS"; // Key for Reset additional passwords (for the same person) in addition to this one
  public static final String SPECIFY_FORGOTTEN_PASSWORD_INFO = "SPECIFY_FORGOTTEN_PASSWORD_INFO"; // Key for Specify forgotten password information
  public static final String ASSIGN_ANOTHER_ACCOUNT = "ASSIGN_ANOTHER_ACCOUNT"; //Key for Assign another Account to this Service
  public static final String ASSIGN_IDENTITY_POLICY_SERVICE = "ASSIGN_IDENTITY_POLICY_SERVICE"; //Key for Assign an Identity Policy to this Service
  public static final String ASSIGN_WORKFLOW_SERVICE = "ASSIGN_WORKFLOW_SERVICE"; //Key for Assign a Request Workflow to this Service
  public static final String CREATE_ANOTHER_SERVICE = "CREATE_ANOTHER_SERVICE"; //Key for Create another service instance
  public static final String REQUEST_ACCOUNT_SERVICE = "REQUEST_ACCOUNT_SERVICE"; //Key for Request an account for this service
  public static final String WORK_WITH_WORKFLOW_SERVICE = "WORK_WITH_WORKFLOW_SERVICE"; //Key for Work with the request workflow for this service
  public static final String WORK_WITH_IDENTITY_POLICY_SERVICE = "WORK_WITH_IDENTITY_POLICY_SERVICE"; //Key for Work with the identity policy for this service
  public static final String MANAGE_OTHER_PASSWORD_POLICIES = "MANAGE_OTHER_PASSWORD_POLICIES";  //Key for Manage other password policies
  public static final String MANAGE_SERVICES_AND_ACCOUNTS = "MANAGE_SERVICES_AND_ACCOUNTS";  //Key for Manage services and accounts
  public static final String VIEW_RECON_REQUEST_STATUS = "VIEW_RECON_REQUEST_STATUS"; //Key for View the status of a reconciliation
  public static final String REQUEST_AN_ACCOUNT = "REQUEST_AN_ACCOUNT"; //Key for Request an account
  public static final String REQUEST_ANOTHER_ACCOUNT = "REQUEST_ANOTHER_ACCOUNT"; //Key for Request another account
  public static final String REQUEST_ANOTHER_ACCOUNT_SAME_PERSON = "REQUEST_ANOTHER_ACCOUNT_SAME_PERSON"; //Key for Request another account for the same person
  public static final String REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON = "REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON"; //Key for Request an account for another person
  public static final String REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE = "REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE"; //Key for Request another account for the same service
  public static final String CHANGE_ANOTHER_ACCOUNT = "CHANGE_ANOTHER_ACCOUNT"; //Key for Change another account
  public static final String CHANGE_ANOTHER_ACCOUNT_SAME_PERSON = "CHANGE_ANOTHER_ACCOUNT_SAME_PERSON"; //Key for Change another account for the same person
  /**
   * The key string differs from the constant name, reading ACCOUNT_ACCOUNT_PERSON. Lookups go by
   * the string value, so any locale variant of this bundle must use that same string to override
   * the text.
   */
  public static final String CHANGE_ANOTHER_ACCOUNT_ANOTHER_PERSON = "CHANGE_ANOTHER_ACCOUNT_ACCOUNT_PERSON"; //Key for Change an account for another person
  public static final String DELETE_ANOTHER_ACCOUNT = "DELETE_ANOTHER_ACCOUNT"; //Key for Delete another account
  public static final String DELETE_ANOTHER_ACCOUNT_SAME_PERSON = "DELETE_ANOTHER_ACCOUNT_SAME_PERSON"; //Key for Delete another account for the same person
  /**
   * The string value differs from the constant name here as well. Callers should pass the constant
   * rather than retype the key, because a hand-typed name would not match.
   */
  public static final String DELETE_ANOTHER_ACCOUNT_ANOTHER_PERSON = "DELETE_ANOTHER_ACCOUNT_ACCOUNT_PERSON"; //Key for Delete an account for another person
  public static final String GROUP_CREATE_ANOTHER = "GROUP_CREATE_ANOTHER"; //Key for Create another group
  public static final String GROUP_DELETE_MORE = "GROUP_DELETE_MORE"; //Key for Delete more groups
  public static final String GROUP_DELETE_AC = "GROUP_DELETE_AC"; //Key for Delete Access Control Items
  public static final String GROUP_CHANGE_ACI = "GROUP_CHANGE_ACI"; //Key for Change Access Control Items for this group
  public static final String GROUP_CHANGE_ANOTHER = "GROUP_CHANGE_ANOTHER"; //Key for Change another group
  public static final String GROUP_CREATE_ACI = "GROUP_CREATE_ACI"; //Key for Create access control items for this group
  public static final String GROUP_CREATE_ADDTO_ACI = "GROUP_CREATE_ADDTO_ACI"; //Key for Add this group to other access control items
  public static final String ACI_CREATE_ANOTHER = "ACI_CREATE_ANOTHER"; //Key for Create another access control item
  public static final String ACI_CHANGE_ANOTHER = "ACI_CHANGE_ANOTHER"; //Key for Change another access control item
  public static final String ACI_DELETE_MORE = "ACI_DELETE_MORE"; //Key for Delete more access control items
  public static final String DEFINE_ADDITIONAL_VIEWS = "DEFINE_ADDITIONAL_VIEWS"; //Key for Define views for additional tasks
  public static final String CREATE_ANOTHER_PERSON = "CREATE_ANOTHER_PERSON"; // Key for create another user
  public static final String SUSPEND_PERSON_ANOTHER = "SUSPEND_PERSON_ANOTHER"; // Key for suspend another user
  public static final String REMOVE_PERSON = "REMOVE_PERSON"; // Key for remove a user
  public static final String CHANGE_PERSON = "CHANGE_PERSON"; // Key for change a user
  public static final String CHANGE_PERSON_ANOTHER = "CHANGE_PERSON_ANOTHER"; // Key for change a different person
  public static final String RESTORE_PERSON = "RESTORE_PERSON"; // Key for restore a user
  public static final String RESTORE_PERSON_ANOTHER = "RESTORE_PERSON_ANOTHER"; // Key for restore a different user
  public static final String SUSPEND_PERSON = "SUSPEND_PERSON"; // Key for suspend a user
  public static final String PEOPLE_DELETE_ANOTHER = "PEOPLE_DELETE_ANOTHER"; // Key for delete another user
  public static final String CHANGE_ANOTHER_SUBORDINATE = "CHANGE_ANOTHER_SUBORDINATE"; // Key for change another subordinate
  public static final String MANAGE_IDENTITY_POLICIES = "MANAGE_IDENTITY_POLICIES"; // Key for manage other identity policies
  public static final String REPORTS_REQUESTS = "REPORTS_REQUESTS"; // Key for reports on requests
  public static final String REPORTS_ACCOUNTS = "REPORTS_ACCOUNTS"; // Key for reports on accounts
  public static final String REPORTS_SERVICES = "REPORTS_SERVICES"; // Key for reports on services
  public static final String SYSTEM_PROPS = "SYSTEM_PROPS"; // Key for system properties
  public static final String MANAGE_SERVICE_TYPES = "MANAGE_SERVICE_TYPES"; // Key for manage service types
  public static final String FORM_DESIGNER = "FORM_DESIGNER"; // Key for Form Designer
  public static final String TODO_VIEW_LIST = "TODO_VIEW_LIST"; // Key for View a list of my activities
  public static final String DELEGATE_APPROVALS = "DELEGATE_APPROVALS"; // Key for Change delegation
  public static final String APPROVALS_FOR_SERVICE = "APPROVALS_FOR_SERVICE"; // Key for Manage approvals for this service
  public static final String MANAGE_ADOPTION_RULES = "MANAGE_ADOPTION_RULES"; // Key for Define rules for other services
  public static final String MANAGE_ACCOUNT_REQUEST_WORKFLOWS = "MANAGE_ACCOUNT_REQUEST_WORKFLOWS"; // Key for Manage account request workflows
  public static final String MANAGE_RECERTIFICATION_APPROVALS = "MANAGE_RECERTIFICATION_APPROVALS"; //Key for Manage recertification approvals
  public static final String MANAGE_RECERTIFICATION= "MANAGE_RECERTIFICATION"; //Key for Manage recertification definitions
  public static final String WORK_WITH_IDENTITY_POLICY = "WORK_WITH_IDENTITY_POLICY"; // Key for Work with Identity Policy
  public static final String VIEW_MY_PENDING_REQUESTS = "VIEW_MY_PENDING_REQUESTS"; // Key for View my pending requests
  public static final String VIEW_MY_ALL_REQUESTS = "VIEW_MY_ALL_REQUESTS"; // Key for View my requests
  /**
   * Its text holds the placeholder {0}. The caller is expected to fill it in with
   * java.text.MessageFormat, for example with a user name, which turns the text into "Return to
   * the pending requests for" followed by that name. The text of any locale variant must keep the
   * {0} placeholder.
   */
  public static final String RETURN_TO_OTHER_PENDING_REQUESTS = "RETURN_TO_OTHER_PENDING_REQUESTS"; // Key for Return to pending requests page for another user
  public static final String VIEW_OTHER_PENDING_REQUESTS = "VIEW_OTHER_PENDING_REQUESTS"; // Key for View pending requests for another user


  /**
   * Each row pairs a key with its display text, and ListResourceBundle builds its lookup table
   * from these pairs. A key that appears twice makes the bundle reject the whole table when it is
   * first loaded, so every key constant used here must hold a distinct string.
   */
  private static final String[][] contents = 
  {
      {CREATE_ANOTHER_PERSON, "Create another user"},
      {CHANGE_ADDITIONAL_PASSWORDS, "Change the passwords for additional accounts"},
      {CHANGE_OTHERS_ADDITIONAL_PASSWORDS, "Change the passwords for a different user"},
      {CHANGE_OTHERS_SAME_PASSWORDS, "Change additional passwords for this user"},
      {CHANGE_MORE_PASSWORDS, "Change additional passwords"},
      {CLAIM_ACCOUNT, "Claim another account"},
      {VIEW_REQUEST_STATUS, "View the status of this request"},
      {HOME, "View your home page"},
      {RESET_ADDITIONAL_PASSWORDS, "Reset passwords for another user"},
      {RESET_ADDITIONAL_SAME_PASSWORDS, "Reset additional passwords for this user"},
      {SPECIFY_FORGOTTEN_PASSWORD_INFO, "Specify new forgotten password information"},
      // Assignments
      {ASSIGN_ANOTHER_ACCOUNT,"Assign another account to this service"},
      {CREATE_ANOTHER_SERVICE,"Create another service instance"},
      {ASSIGN_WORKFLOW_SERVICE,"Assign an account request workflow to this service"},
      {ASSIGN_IDENTITY_POLICY_SERVICE,"Assign an identity policy to this service"},
      {WORK_WITH_WORKFLOW_SERVICE,"Manage the account request workflow for this service"},
      {WORK_WITH_IDENTITY_POLICY_SERVICE,"Manage the identity policy for this service"},
      {REQUEST_ACCOUNT_SERVICE, "Request an account for this service"},
      {MANAGE_OTHER_PASSWORD_POLICIES, "Manage other password policies"},
      {MANAGE_SERVICES_AND_ACCOUNTS, "Manage services and the accounts for those services"},
      {MANAGE_ADOPTION_RULES, "Define rules for other services"},
      {VIEW_RECON_REQUEST_STATUS, "View the status of the reconciliation request"},
      {REQUEST_ANOTHER_ACCOUNT, "Request another account"},
      {CHANGE_ANOTHER_ACCOUNT, "Change another account"},
      {DELETE_ANOTHER_ACCOUNT, "Delete another account"},
      {REQUEST_AN_ACCOUNT, "Request an account"},
      {REQUEST_ANOTHER_ACCOUNT_SAME_PERSON, "Request another account for the same user"},
      {REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Request an account for another user"},
      {REQUEST_ANOTHER_ACCOUNT_SAME_SERVICE, "Request another account for the same service"},
      {CHANGE_ANOTHER_ACCOUNT_SAME_PERSON, "Change another account for the same user"},
      {CHANGE_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Change an account for another user"},
      {DELETE_ANOTHER_ACCOUNT_SAME_PERSON, "Delete another account for the same user"},
      {DELETE_ANOTHER_ACCOUNT_ANOTHER_PERSON, "Delete an account for another user"},
      {GROUP_CREATE_ANOTHER, "Create another group"},
      {GROUP_DELETE_MORE, "Delete more groups"},
      {GROUP_DELETE_AC, "Delete access control items"},
      {GROUP_CHANGE_ACI, "Change an access control item"},
      {GROUP_CHANGE_ANOTHER, "Change another group"},
      {GROUP_CREATE_ACI, "Create a new access control item"},
      {GROUP_CREATE_ADDTO_ACI, "Add a group to an existing access control item"},
      {ACI_CREATE_ANOTHER, "Create another access control item"},
      {ACI_CHANGE_ANOTHER, "Change another access control item"},
      {ACI_DELETE_MORE, "Delete more access control items"},
      {DEFINE_ADDITIONAL_VIEWS, "Define views for additional tasks"},
      {SUSPEND_PERSON_ANOTHER, "Suspend another user"},
      {REMOVE_PERSON, "Remove a user"},
      {CHANGE_PERSON, "Change a user"},
      {CHANGE_PERSON_ANOTHER, "Change the personal profile for another user"},
      {RESTORE_PERSON, "Restore a user"},
      {RESTORE_PERSON_ANOTHER, "Restore another user"},
      {SUSPEND_PERSON, "Suspend a user"},
      {PEOPLE_DELETE_ANOTHER, "Delete another user"},      
      {CHANGE_ANOTHER_SUBORDINATE, "Change the personal profile of another team member"},
      // Administration
      {MANAGE_IDENTITY_POLICIES, "Manage identity policies for additional services"},
      {REPORTS_REQUESTS, "Reports for Requests"},
      {REPORTS_ACCOUNTS, "Reports for Accounts"},
      {REPORTS_SERVICES, "Reports for Services"},
      {SYSTEM_PROPS, "Set system properties"},
      {MANAGE_SERVICE_TYPES, "Manage service types"},
      {FORM_DESIGNER, "Design forms"},
      // Approvals
      {TODO_VIEW_LIST, "View your activities"},
      {DELEGATE_APPROVALS, "Change delegation"},
      {APPROVALS_FOR_SERVICE, "Manage approvals for this service"},
      {MANAGE_ACCOUNT_REQUEST_WORKFLOWS, "Manage account request workflows for additional services"},
      // Recertification
      {MANAGE_RECERTIFICATION, "Manage other re-certification definitions"},
      {MANAGE_RECERTIFICATION_APPROVALS, "Manage account request workflows"},
      {WORK_WITH_IDENTITY_POLICY, "Manage identity policies"},
      {VIEW_MY_PENDING_REQUESTS,"View my list of pending requests list"},
      {VIEW_MY_ALL_REQUESTS, "View a list of all my requests"},
      {RETURN_TO_OTHER_PENDING_REQUESTS, "Return to the pending requests for {0}"},
      {VIEW_OTHER_PENDING_REQUESTS, "View the pending requests for another user"}
  };

  /**
   * Returns the content of this ResourceBundle
   */
  protected Object[][] getContents()
  {
    // The same array is handed back on every call. ListResourceBundle reads it only once, when it
    // first builds its lookup table, so later changes to the array do not alter lookups.
    return contents;
  }
}
