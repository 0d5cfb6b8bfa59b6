/*
 * Supplies the default-language confirmation texts for the UI as a ListResourceBundle. Each public
 * constant is a lookup key, and the contents table pairs those keys with HTML-formatted strings,
 * most of them patterns with numbered slots such as {0} and {1}. getContents hands the table to
 * ResourceBundle, which builds its key lookup from it, and the constants give other code the key
 * strings to look the messages up by.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/**
 * Under ResourceBundle.getBundle, a class with this base name plus a locale suffix would take
 * precedence for that locale, with any keys it lacks falling back to this class, so such a class
 * must use the same key strings listed here.
 */
public class UIConfirmationResources extends ListResourceBundle {

	private static final String copyright =
		"Acme Confidential - OCO Source Materials " + //$NON-NLS-1$
		"(C) COPYRIGHT Acme Software 2006 " +  //$NON-NLS-1$
		"The source code for this program is not published or otherwise " + //$NON-NLS-1$
		"divested of its trade secrets, irrespective of what " + //$NON-NLS-1$
		"has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * Each constant's value is the key stored in contents, and the table refers to keys only
	 * through these constants, so changing a value keeps this class consistent but breaks any
	 * caller or other bundle using the old literal. CONFIRM_PROCEED's text begins with two line
	 * breaks and has no slots.
	 */
	public static final String CONFIRM_PROCEED = "CONFIRM_PROCEED";
	/**
	 * The ITEMS and NUMBER keys come in pairs per object kind: ITEMS puts {0}, a list, in bold
	 * after a colon, and NUMBER puts {0}, a count, in bold mid-sentence, with {1} at the very end
	 * of both. For example, DELETE_ACCOUNTS_NUMBER with {0} = 3 gives "You have chosen to delete
	 * <b>3</b> accounts." followed by whatever {1} holds.
	 */
	public static final String DELETE_PASSWORD_POLICY_ITEMS = "DELETE_PASSWORD_POLICY_ITEMS";
	public static final String DELETE_PASSWORD_POLICY_NUMBER = "DELETE_PASSWORD_POLICY_NUMBER";
	/**
	 * Unlike the other pairs, both service texts put a fixed paragraph between {0} and {1}, saying
	 * deleted services are removed from workflows, adoption rules and recertification policies,
	 * and that a rule or policy left with no services is deleted too.
	 */
	public static final String DELETE_SERVICE_ITEMS = "DELETE_SERVICE_ITEMS";
	public static final String DELETE_SERVICE_NUMBER = "DELETE_SERVICE_NUMBER";
	/**
	 * DELETE, CANCEL, NO and YES map to single-word labels with no slots.
	 */
	public static final String DELETE = "DELETE";
	public static final String CANCEL = "CANCEL";
	public static final String NO = "NO";
	public static final String YES = "YES";
	public static final String DELETE_GROUP_ITEMS = "DELETE_GROUP_ITEMS";
	public static final String DELETE_GROUP_NUMBER = "DELETE_GROUP_NUMBER";	
    /**
     * DELETE_ACI_NUMBER, like the RECPOL, WORKFLOW, MAILTEMPLATE, NOTICETEMPLATE and ADOPTRULE
     * NUMBER texts, puts a <br> before {1}; most other ITEMS and NUMBER texts place {1} directly
     * after the sentence or the bold list.
     */
    public static final String DELETE_ACI_ITEMS = "DELETE_ACI_ITEMS";
    public static final String DELETE_ACI_NUMBER = "DELETE_ACI_NUMBER";
    // delete account
    public static final String DELETE_ACCOUNTS_ITEMS = "DELETE_ACCOUNTS_ITEMS";
	public static final String DELETE_ACCOUNTS_NUMBER = "DELETE_ACCOUNTS_NUMBER";
    // suspend account
    public static final String SUSPEND_ACCOUNTS_ITEMS = "SUSPEND_ACCOUNTS_ITEMS";
	public static final String SUSPEND_ACCOUNTS_NUMBER = "SUSPEND_ACCOUNTS_NUMBER";
    // orphan account
    public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";	
    // suspend user and accounts
    public static final String SUSPEND_PERSON_ACCOUNTS_ITEMS = "SUSPEND_PERSON_ACCOUNTS_ITEMS";
    public static final String SUSPEND_PERSON_ACCOUNTS_NUMBER = "SUSPEND_PERSON_ACCOUNTS_NUMBER";
    // suspend user 
    public static final String SUSPEND_PERSON_ITEMS = "SUSPEND_PERSON_ITEMS";
    public static final String SUSPEND_PERSON_NUMBER = "SUSPEND_PERSON_NUMBER";
    // restore user and accounts
    public static final String RESTORE_PERSON_ACCOUNTS_ITEMS = "RESTORE_PERSON_ACCOUNTS_ITEMS";
    public static final String RESTORE_PERSON_ACCOUNTS_NUMBER = "RESTORE_PERSON_ACCOUNTS_NUMBER";
    // restore user
    public static final String RESTORE_PERSON_ITEMS = "RESTORE_PERSON_ITEMS";
    public static final String RESTORE_PERSON_NUMBER = "RESTORE_PERSON_NUMBER";
    // delete user
    public static final String DELETE_PEOPLE_NUMBER = "DELETE_PEOPLE_NUMBER";
    public static final String DELETE_PEOPLE_ITEMS = "DELETE_PEOPLE_ITEMS";
    // delete user and accounts
    public static final String DELETE_PEOPLE_ACCOUNTS_ITEMS = "DELETE_PEOPLE_ACCOUNTS_ITEMS";
    public static final String DELETE_PEOPLE_ACCOUNTS_NUMBER = "DELETE_PEOPLE_ACCOUNTS_NUMBER";

	// cancel request
	public static final String CANCEL_REQUESTS_ITEMS = "CANCEL_REQUESTS_ITEMS";
	public static final String CANCEL_REQUESTS_NUMBER = "CANCEL_REQUESTS_NUMBER";
    // delete recertification policy
    public static final String DELETE_RECPOL_ITEMS = "DELETE_RECPOL_ITEMS";
    public static final String DELETE_RECPOL_NUMBER = "DELETE_RECPOL_NUMBER";
    // delete account request workflow
    public static final String DELETE_WORKFLOW_ITEMS = "DELETE_WORKFLOW_ITEMS";
    public static final String DELETE_WORKFLOW_NUMBER = "DELETE_WORKFLOW_NUMBER";
    // delete mail template
    public static final String DELETE_MAILTEMPLATE_ITEMS = "DELETE_MAILTEMPLATE_ITEMS";
    public static final String DELETE_MAILTEMPLATE_NUMBER = "DELETE_MAILTEMPLATE_NUMBER";
   	// delete security notice
    public static final String DELETE_NOTICETEMPLATE_ITEMS = "DELETE_NOTICETEMPLATE_ITEMS";
    public static final String DELETE_NOTICETEMPLATE_NUMBER = "DELETE_NOTICETEMPLATE_NUMBER";
    // delete adoption rules
    public static final String DELETE_ADOPTRULE_ITEMS = "DELETE_ADOPTRULE_ITEMS";
    public static final String DELETE_ADOPTRULE_NUMBER = "DELETE_ADOPTRULE_NUMBER";
    // delete identity policy
    public static final String DELETE_IDENTITY_POLICY_ITEMS = "DELETE_IDENTITY_POLICY_ITEMS";
    public static final String DELETE_IDENTITY_POLICY_NUMBER = "DELETE_IDENTITY_POLICY_NUMBER";
    
    // delete service type
    public static final String DELETE_SERVICE_TYPE_ITEMS = "DELETE_SERVICE_TYPE_ITEMS";
    public static final String DELETE_SERVICE_TYPE_NUMBER = "DELETE_SERVICE_TYPE_NUMBER";
    // Forms Designer switching to a different panel
    public static final String DESIGN_FORMS_PAGE_CHANGE = "DESIGN_FORMS_PAGE_CHANGE";
    
    /**
     * CREATE_SERVICE_TYPE and MODIFY_SERVICE_TYPE follow the ITEMS layout, with {0} holding the
     * warnings in bold and {1} at the end.
     */
    public static final String CREATE_SERVICE_TYPE = "CREATE_SERVICE_TYPE";
    public static final String MODIFY_SERVICE_TYPE = "MODIFY_SERVICE_TYPE";
    /**
     * The two OVERWRITE_LDAPCLASS texts and the two superclass texts take a single {0}, the LDAP
     * class name, not bolded and with no trailing slot.
     */
    public static final String OVERWRITE_LDAPCLASS_ACCOUNT = "OVERWRITE_LDAPCLASS_ACCOUNT";
    public static final String OVERWRITE_LDAPCLASS_SERVICE = "OVERWRITE_LDAPCLASS_SERVICE";
    /**
     * These two values differ from their constant names by an extra underscore in LDAP_CLASS, and
     * the stored key is the value, not the name, so code using a literal key must spell it with
     * LDAP_CLASS.
     */
    public static final String SERVICE_SUPER_SAME_ACCOUNT_LDAPCLASS = "SERVICE_SUPER_SAME_ACCOUNT_LDAP_CLASS";
    public static final String ACCOUNT_SUPER_SAME_SERVICE_LDAPCLASS = "ACCOUNT_SUPER_SAME_SERVICE_LDAP_CLASS";

/**
 * Array of arrays: each internal array containes a pair of strings
 * The first string is the name of the constant which will be
 * used to access that resource.
 * The second string is the real String to be used by the application
 */
private static final String[][] contents={
		{CONFIRM_PROCEED, "<br><br>Are you sure you want to proceed?"}, 
		{DELETE_PASSWORD_POLICY_ITEMS, "You have chosen to delete the following password policies:<b>{0}</b>{1}"}, 
		{DELETE_PASSWORD_POLICY_NUMBER, "You have chosen to delete <b>{0}</b> password policies.{1}"}, 
		{DELETE_SERVICE_ITEMS, "You have chosen to delete the following services:<b>{0}</b>" + 
			"The services will be removed automatically from all workflows, adoption rules, and recertification policies that currently reference them. " + 
			"If all services referenced by an adoption rule or recertification policy are deleted, the adoption rule or recertification policy is deleted automatically." +
			"{1}"}, 
		{DELETE_SERVICE_NUMBER, "You have chosen to delete <b>{0}</b> services.<br>" + 
		"The services will be removed automatically from all workflows, adoption rules, and recertification policies that currently reference them. " + 
		"If all services referenced by an adoption rule or recertification policy are deleted, the adoption rule or recertification policy is deleted automatically." +
		"{1}"}, 
		{NO, "No"},
		{DELETE, "Delete"},
		{CANCEL, "Cancel"},
		// delete account
		{DELETE_ACCOUNTS_ITEMS, "You have chosen to delete the following accounts:<b>{0}</b>{1}"}, 
		{DELETE_ACCOUNTS_NUMBER, "You have chosen to delete <b>{0}</b> accounts.{1}"},
		// suspend account
		{SUSPEND_ACCOUNTS_ITEMS, "You have chosen to suspend the following accounts:<b>{0}</b>{1}"},
		{SUSPEND_ACCOUNTS_NUMBER, "You have chosen to suspend <b>{0}</b> accounts.{1}"},
		//  orphan account
		{ORPHAN_ACCOUNT, "You have chosen to orphan the <b>{0}</b> account on the <b>{1}</b> service.{2}"},
		// suspend user and accounts
		{SUSPEND_PERSON_ACCOUNTS_ITEMS, "You have chosen to suspend the following users and their accounts:<b>{0}</b>{1}"},
		{SUSPEND_PERSON_ACCOUNTS_NUMBER, "You have chosen to suspend <b>{0}</b> users and their accounts.{1}"},
		// suspend user
		{SUSPEND_PERSON_ITEMS, "You have chosen to suspend the following users:<b>{0}</b>{1}"},
		{SUSPEND_PERSON_NUMBER, "You have chosen to suspend <b>{0}</b> users.{1}"},
		// restore user and accounts
		{RESTORE_PERSON_ACCOUNTS_ITEMS, "You have chosen to restore the following users and their accounts:<b>{0}</b>{1}"},
		{RESTORE_PERSON_ACCOUNTS_NUMBER, "You have chosen to restore <b>{0}</b> users and their accounts.{1}"}, 
		// restore user
		{RESTORE_PERSON_ITEMS, "You have chosen to restore the following users:<b>{0}</b>{1}"},
		{RESTORE_PERSON_NUMBER, "You have chosen to restore <b>{0}</b> users.{1}"},
		//delete user 
		{DELETE_PEOPLE_ITEMS, "You have chosen to delete the following users:<b>{0}</b>{1}"}, 
		{DELETE_PEOPLE_ACCOUNTS_ITEMS, "You have chosen to delete the following users and their accounts:<b>{0}</b>{1}"}, 
		{DELETE_PEOPLE_NUMBER, "You have chosen to delete <b>{0}</b> users.{1}"}, 
		{DELETE_PEOPLE_ACCOUNTS_NUMBER, "You have chosen to delete <b>{0}</b> users and their accounts.{1}"}, 
		
		{YES, "Yes"},
		{DELETE_GROUP_ITEMS, "You have chosen to delete the following groups:<b>{0}</b>{1}"},
		{DELETE_GROUP_NUMBER, "You have chosen to delete <b>{0}</b> groups.{1}"},	
		{DELETE_ACI_ITEMS, "You have chosen to delete the following access controls:<b>{0}</b>{1}"},
		{DELETE_ACI_NUMBER, "You have chosen to delete <b>{0}</b> access controls.<br>{1}"},
		// delete recertification policies
		{DELETE_RECPOL_ITEMS, "You have chosen to delete the following recertification policies:<b>{0}</b>{1}"},
		{DELETE_RECPOL_NUMBER, "You have chosen to delete <b>{0}</b> recertification policies.<br>{1}"},
		// delete account request workflows
		{DELETE_WORKFLOW_ITEMS, "You have chosen to delete the following account request workflows:<b>{0}</b>{1}"},
		{DELETE_WORKFLOW_NUMBER, "You have chosen to delete <b>{0}</b> account request workflows.<br>{1}"}, 
		// delete mail templates
		{DELETE_MAILTEMPLATE_ITEMS, "You have chosen to delete the following mail templates:<b>{0}</b>{1}"}, 
		{DELETE_MAILTEMPLATE_NUMBER, "You have chosen to delete <b>{0}</b> mail templates.<br>{1}"},    
		// delete security notices
		{DELETE_NOTICETEMPLATE_ITEMS, "You have chosen to delete the following notices:<b>{0}</b>{1}"}, 
		{DELETE_NOTICETEMPLATE_NUMBER, "You have chosen to delete <b>{0}</b> notices.<br>{1}"}, 
		// delete adoption rules
		{DELETE_ADOPTRULE_ITEMS, "You have chosen to delete the following adoption rules:<b>{0}</b>{1}"},
		{DELETE_ADOPTRULE_NUMBER, "You have chosen to delete <b>{0}</b> adoption rules.<br>{1}"},
		// delete identity policy
		{DELETE_IDENTITY_POLICY_ITEMS, "You have chosen to delete the following identity policies:<b>{0}</b>{1}"},
		{DELETE_IDENTITY_POLICY_NUMBER, "You have chosen to delete <b>{0}</b> identity policies.{1}"}, 
		// Cancel request
		{CANCEL_REQUESTS_ITEMS, "You have chosen to cancel the following requests:<b>{0}</b>{1}"}, 
		{CANCEL_REQUESTS_NUMBER, "You have chosen to cancel <b>{0}</b> requests.{1}"}, 
		// delete service type
		{DELETE_SERVICE_TYPE_ITEMS, "You have chosen to delete the following service types:<b>{0}</b>{1}"},
		{DELETE_SERVICE_TYPE_NUMBER, "You have chosen to delete <b>{0}</b> service types.{1}"},
		// Design Forms page change confirm
		{DESIGN_FORMS_PAGE_CHANGE, "All unsaved data in the Form Designer will be lost. Are you sure you want to proceed?"},
	   // Service Type Warnings
	      {CREATE_SERVICE_TYPE, "You have chosen to create a service type however the following warnings have been found:<b>{0}</b>{1}"},
	      {MODIFY_SERVICE_TYPE, "You have chosen to modify a service type however the following warnings have been found:<b>{0}</b>{1}"},
	      {OVERWRITE_LDAPCLASS_SERVICE, "You have specified a service LDAP class {0} that is preexisting in LDAP when defining this service type."},
	      {OVERWRITE_LDAPCLASS_ACCOUNT, "You have specified a account LDAP class {0} that is preexisting in LDAP when defining this service type."},
	      {ACCOUNT_SUPER_SAME_SERVICE_LDAPCLASS, "You have specified a service LDAP class {0} that is the superclass of the account schema."},
	      {SERVICE_SUPER_SAME_ACCOUNT_LDAPCLASS, "You have specified an account LDAP class {0} that is the superclass of the service schema."}
};	   	   
	
	
/**
 * ListResourceBundle calls this to load its lookup table; it returns the shared static array
 * itself, so every instance sees the same pairs. Each key and value must be non-null, and a
 * repeated key would leave only one of its texts reachable. The slots use java.text.MessageFormat
 * syntax, where a literal single quote has to be written twice; none of the current texts contains
 * one.
 */
protected Object[][] getContents(){
		return contents;
		}
}
