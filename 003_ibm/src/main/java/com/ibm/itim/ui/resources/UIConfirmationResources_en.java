/*
 * Supplies the English text for confirmation dialogs as a ListResourceBundle. The public String
 * constants name the keys, the private contents table pairs each key with its message, and
 * getContents hands that table to the ListResourceBundle machinery, which finds messages by key
 * string. ResourceBundle.getBundle selects this class for English locales through the _en suffix
 * on the base name. Most messages hold {0}, {1} slots for text supplied by whoever shows the
 * dialog. Lookup uses each constant's value, so the two superclass-warning keys resolve through
 * their ..._LDAP_CLASS strings, not their field names.
 */
package com.ibm.itim.ui.resources;

import java.util.ListResourceBundle;

/** The corresponding English localized resources for
 UIConfirmationResources.
 */
public class UIConfirmationResources_en extends ListResourceBundle
{
	private static final String copyright =
			"Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Ltd. 2006 The source code for this program "
					+ "is not published or otherwise divested of its trade secrets, " + "irrespective of what has been "
					+ "deposited with the U.S. Copyright Office.";

	/**
	 * Generic confirmation question. Its text starts with two HTML line breaks, so it renders as a
	 * new paragraph after any text placed before it.
	 */
	public static final String CONFIRM_PROCEED = "CONFIRM_PROCEED";

	/**
	 * Deletion prompts come in pairs: the _ITEMS key puts a list of the chosen objects in {0}, and
	 * the _NUMBER key puts only a count there. For example, {0}=3 with
	 * DELETE_PASSWORD_POLICY_NUMBER gives "You have chosen to delete <b>3</b> password policies."
	 * followed by {1}.
	 */
	public static final String DELETE_PASSWORD_POLICY_ITEMS = "DELETE_PASSWORD_POLICY_ITEMS";

	/**
	 * {1} is the last thing in this template, after the full stop. Any trailing text the caller
	 * passes is therefore appended directly, with no space or line break between.
	 */
	public static final String DELETE_PASSWORD_POLICY_NUMBER = "DELETE_PASSWORD_POLICY_NUMBER";

	/**
	 * Unlike most pairs, the service messages carry extra text between {0} and {1}. It warns that
	 * references in workflows, adoption rules and recertification policies are removed, and that a
	 * rule or policy left with no services is deleted.
	 */
	public static final String DELETE_SERVICE_ITEMS = "DELETE_SERVICE_ITEMS";

	/**
	 * This _NUMBER form puts a <br> after the count sentence before the warning. The _ITEMS form
	 * instead runs the warning straight on after the bold list.
	 */
	public static final String DELETE_SERVICE_NUMBER = "DELETE_SERVICE_NUMBER";

	/**
	 * Single-word button labels such as this, Cancel, No and Yes take no placeholders, so they can
	 * be shown without formatting.
	 */
	public static final String DELETE = "DELETE";

	public static final String CANCEL = "CANCEL";

	public static final String NO = "NO";

	public static final String YES = "YES";

	public static final String DELETE_GROUP_ITEMS = "DELETE_GROUP_ITEMS";

	public static final String DELETE_GROUP_NUMBER = "DELETE_GROUP_NUMBER";

	public static final String DELETE_ACI_ITEMS = "DELETE_ACI_ITEMS";

	/**
	 * For access controls, recertification policies, workflows, mail templates, notices and
	 * adoption rules, the _NUMBER text ends with <br> before {1}, so trailing text starts on a new
	 * line. The other _NUMBER entries have no such break.
	 */
	public static final String DELETE_ACI_NUMBER = "DELETE_ACI_NUMBER";

	public static final String DELETE_ACCOUNTS_ITEMS = "DELETE_ACCOUNTS_ITEMS";

	public static final String DELETE_ACCOUNTS_NUMBER = "DELETE_ACCOUNTS_NUMBER";

	public static final String SUSPEND_ACCOUNTS_ITEMS = "SUSPEND_ACCOUNTS_ITEMS";

	public static final String SUSPEND_ACCOUNTS_NUMBER = "SUSPEND_ACCOUNTS_NUMBER";

	/**
	 * The only template with three slots: {0} is the account, {1} the service and {2} the trailing
	 * text. Callers must pass three arguments here rather than the usual two.
	 */
	public static final String ORPHAN_ACCOUNT = "ORPHAN_ACCOUNT";

	/**
	 * Suspend and restore keys come in person-only and person-plus-accounts variants. The wording
	 * alone tells the user whether accounts are affected, so picking the key decides what the
	 * dialog claims will happen.
	 */
	public static final String SUSPEND_PERSON_ACCOUNTS_ITEMS = "SUSPEND_PERSON_ACCOUNTS_ITEMS";

	public static final String SUSPEND_PERSON_ACCOUNTS_NUMBER = "SUSPEND_PERSON_ACCOUNTS_NUMBER";

	public static final String SUSPEND_PERSON_ITEMS = "SUSPEND_PERSON_ITEMS";

	public static final String SUSPEND_PERSON_NUMBER = "SUSPEND_PERSON_NUMBER";

	public static final String RESTORE_PERSON_ACCOUNTS_ITEMS = "RESTORE_PERSON_ACCOUNTS_ITEMS";

	public static final String RESTORE_PERSON_ACCOUNTS_NUMBER = "RESTORE_PERSON_ACCOUNTS_NUMBER";

	public static final String RESTORE_PERSON_ITEMS = "RESTORE_PERSON_ITEMS";

	public static final String RESTORE_PERSON_NUMBER = "RESTORE_PERSON_NUMBER";

	/**
	 * Declared before DELETE_PEOPLE_ITEMS here but listed after it in the table. Row order has no
	 * effect, because lookup is by key.
	 */
	public static final String DELETE_PEOPLE_NUMBER = "DELETE_PEOPLE_NUMBER";

	public static final String DELETE_PEOPLE_ITEMS = "DELETE_PEOPLE_ITEMS";

	public static final String DELETE_PEOPLE_ACCOUNTS_ITEMS = "DELETE_PEOPLE_ACCOUNTS_ITEMS";

	public static final String DELETE_PEOPLE_ACCOUNTS_NUMBER = "DELETE_PEOPLE_ACCOUNTS_NUMBER";

	/**
	 * Request cancellation follows the same _ITEMS/_NUMBER shape as the deletions, with {1} placed
	 * right after the sentence's full stop.
	 */
	public static final String CANCEL_REQUESTS_ITEMS = "CANCEL_REQUESTS_ITEMS";

	public static final String CANCEL_REQUESTS_NUMBER = "CANCEL_REQUESTS_NUMBER";

	public static final String DELETE_RECPOL_ITEMS = "DELETE_RECPOL_ITEMS";

	public static final String DELETE_RECPOL_NUMBER = "DELETE_RECPOL_NUMBER";

	public static final String DELETE_WORKFLOW_ITEMS = "DELETE_WORKFLOW_ITEMS";

	public static final String DELETE_WORKFLOW_NUMBER = "DELETE_WORKFLOW_NUMBER";

	public static final String DELETE_MAILTEMPLATE_ITEMS = "DELETE_MAILTEMPLATE_ITEMS";

	public static final String DELETE_MAILTEMPLATE_NUMBER = "DELETE_MAILTEMPLATE_NUMBER";

	public static final String DELETE_NOTICETEMPLATE_ITEMS = "DELETE_NOTICETEMPLATE_ITEMS";

	public static final String DELETE_NOTICETEMPLATE_NUMBER = "DELETE_NOTICETEMPLATE_NUMBER";

	public static final String DELETE_ADOPTRULE_ITEMS = "DELETE_ADOPTRULE_ITEMS";

	public static final String DELETE_ADOPTRULE_NUMBER = "DELETE_ADOPTRULE_NUMBER";

	public static final String DELETE_IDENTITY_POLICY_ITEMS = "DELETE_IDENTITY_POLICY_ITEMS";

	public static final String DELETE_IDENTITY_POLICY_NUMBER = "DELETE_IDENTITY_POLICY_NUMBER";

	public static final String DELETE_SERVICE_TYPE_ITEMS = "DELETE_SERVICE_TYPE_ITEMS";

	public static final String DELETE_SERVICE_TYPE_NUMBER = "DELETE_SERVICE_TYPE_NUMBER";

	/**
	 * A complete question with no placeholders, so it can be shown as is. It warns that unsaved
	 * Form Designer data will be lost.
	 */
	public static final String DESIGN_FORMS_PAGE_CHANGE = "DESIGN_FORMS_PAGE_CHANGE";

	/**
	 * Create and modify service type share one shape: {0} holds the warnings found, shown in bold,
	 * and {1} follows them.
	 */
	public static final String CREATE_SERVICE_TYPE = "CREATE_SERVICE_TYPE";

	public static final String MODIFY_SERVICE_TYPE = "MODIFY_SERVICE_TYPE";

	/**
	 * When showing ldap class overwrite on ST account class
	 */
	public static final String OVERWRITE_LDAPCLASS_ACCOUNT = "OVERWRITE_LDAPCLASS_ACCOUNT";

	/**
	 * When showing ldap class overwrite on ST service class
	 */
	public static final String OVERWRITE_LDAPCLASS_SERVICE = "OVERWRITE_LDAPCLASS_SERVICE";

	/**
	 * When showing warning that directory contains super class of Service Schema
	 * as ACI LDAP class for ACI defined under service type definition.
	 */
	public static final String SERVICE_SUPER_SAME_ACCOUNT_LDAPCLASS = "SERVICE_SUPER_SAME_ACCOUNT_LDAP_CLASS";

	/**
	 * When showing warning that directory contains super class of Account Schema
	 * as ACI LDAP class for ACI defined under service type definition.
	 */
	public static final String ACCOUNT_SUPER_SAME_SERVICE_LDAPCLASS = "ACCOUNT_SUPER_SAME_SERVICE_LDAP_CLASS";

	/** The resource table contents */
	private static final String contents[][] =
			{
			{ CONFIRM_PROCEED, "<br><br>Are you sure you want to proceed?" },
			{ DELETE_PASSWORD_POLICY_ITEMS, "You have chosen to delete the following password policies:<b>{0}</b>{1}" },
			{ DELETE_PASSWORD_POLICY_NUMBER, "You have chosen to delete <b>{0}</b> password policies.{1}" },
			{ DELETE_SERVICE_ITEMS,
				"You have chosen to delete the following services:<b>{0}</b>The services will be removed automatically"
						+ " from all workflows, adoption rules, and recertification policies that currently reference them."
						+ " If all services referenced by an adoption rule or recertification policy are deleted, the adoption"
						+ " rule or recertification policy is deleted automatically.{1}" },
			{ DELETE_SERVICE_NUMBER, "You have chosen to delete <b>{0}</b> services.<br>The services will be "
					+ "removed automatically from all workflows, adoption rules, and recertification policies "
					+ "that currently reference them. If all services referenced by an adoption rule or recertification "
					+ "policy are deleted, the adoption rule or recertification policy is deleted automatically." + "{1}" },
			{ NO, "No" },
			{ DELETE, "Delete" },
			{ CANCEL, "Cancel" },
			{ DELETE_ACCOUNTS_ITEMS, "You have chosen to delete the following accounts:<b>{0}</b>{1}" },
			{ DELETE_ACCOUNTS_NUMBER, "You have chosen to delete <b>{0}</b> accounts.{1}" },
			{ SUSPEND_ACCOUNTS_ITEMS, "You have chosen to suspend the following accounts:<b>{0}</b>{1}" },
			{ SUSPEND_ACCOUNTS_NUMBER, "You have chosen to suspend <b>{0}</b> accounts.{1}" },
			{ ORPHAN_ACCOUNT, "You have chosen to orphan the <b>{0}</b> account on the <b>{1}</b> service.{2}" },
			{ SUSPEND_PERSON_ACCOUNTS_ITEMS,
				"You have chosen to suspend the following users and their accounts:<b>{0}</b>{1}" },
			{ SUSPEND_PERSON_ACCOUNTS_NUMBER, "You have chosen to suspend <b>{0}</b> users and their accounts.{1}" },
			{ SUSPEND_PERSON_ITEMS, "You have chosen to suspend the following users:<b>{0}</b>{1}" },
			{ SUSPEND_PERSON_NUMBER, "You have chosen to suspend <b>{0}</b> users.{1}" },
			{ RESTORE_PERSON_ACCOUNTS_ITEMS,
				"You have chosen to restore the following users and their accounts:<b>{0}</b>{1}" },
			{ RESTORE_PERSON_ACCOUNTS_NUMBER, "You have chosen to restore <b>{0}</b> users and their accounts.{1}" },
			{ RESTORE_PERSON_ITEMS, "You have chosen to restore the following users:<b>{0}</b>{1}" },
			{ RESTORE_PERSON_NUMBER, "You have chosen to restore <b>{0}</b> users.{1}" },
			{ DELETE_PEOPLE_ITEMS, "You have chosen to delete the following users:<b>{0}</b>{1}" },
			{ DELETE_PEOPLE_ACCOUNTS_ITEMS,
				"You have chosen to delete the following users and their accounts:<b>{0}</b>{1}" },
			{ DELETE_PEOPLE_NUMBER, "You have chosen to delete <b>{0}</b> users.{1}" },
			{ DELETE_PEOPLE_ACCOUNTS_NUMBER, "You have chosen to delete <b>{0}</b> users and their accounts.{1}" },
			{ YES, "Yes" },
			{ DELETE_GROUP_ITEMS, "You have chosen to delete the following groups:<b>{0}</b>{1}" },
			{ DELETE_GROUP_NUMBER, "You have chosen to delete <b>{0}</b> groups.{1}" },
			{ DELETE_ACI_ITEMS, "You have chosen to delete the following access controls:<b>{0}</b>{1}" },
			{ DELETE_ACI_NUMBER, "You have chosen to delete <b>{0}</b> access controls.<br>{1}" },
			{ DELETE_RECPOL_ITEMS, "You have chosen to delete the following recertification policies:<b>{0}</b>{1}" },
			{ DELETE_RECPOL_NUMBER, "You have chosen to delete <b>{0}</b> recertification policies.<br>{1}" },
			{ DELETE_WORKFLOW_ITEMS, "You have chosen to delete the following account request workflows:<b>{0}</b>{1}" },
			{ DELETE_WORKFLOW_NUMBER, "You have chosen to delete <b>{0}</b> account request workflows.<br>{1}" },
			{ DELETE_MAILTEMPLATE_ITEMS, "You have chosen to delete the following mail templates:<b>{0}</b>{1}" },
			{ DELETE_MAILTEMPLATE_NUMBER, "You have chosen to delete <b>{0}</b> mail templates.<br>{1}" },
			{ DELETE_NOTICETEMPLATE_ITEMS, "You have chosen to delete the following notices:<b>{0}</b>{1}" },
			{ DELETE_NOTICETEMPLATE_NUMBER, "You have chosen to delete <b>{0}</b> notices.<br>{1}" },
			{ DELETE_ADOPTRULE_ITEMS, "You have chosen to delete the following adoption rules:<b>{0}</b>{1}" },
			{ DELETE_ADOPTRULE_NUMBER, "You have chosen to delete <b>{0}</b> adoption rules.<br>{1}" },
			{ DELETE_IDENTITY_POLICY_ITEMS, "You have chosen to delete the following identity policies:<b>{0}</b>{1}" },
			{ DELETE_IDENTITY_POLICY_NUMBER, "You have chosen to delete <b>{0}</b> identity policies.{1}" },
			{ CANCEL_REQUESTS_ITEMS, "You have chosen to cancel the following requests:<b>{0}</b>{1}" },
			{ CANCEL_REQUESTS_NUMBER, "You have chosen to cancel <b>{0}</b> requests.{1}" },
			{ DELETE_SERVICE_TYPE_ITEMS, "You have chosen to delete the following service types:<b>{0}</b>{1}" },
			{ DELETE_SERVICE_TYPE_NUMBER, "You have chosen to delete <b>{0}</b> service types.{1}" },

			{ DESIGN_FORMS_PAGE_CHANGE,
				"All unsaved data in the Form Designer will be lost. Are you sure you want to proceed?" },
			{ CREATE_SERVICE_TYPE,
			"You have chosen to create a service type however "
					+ "the following warnings have been found:<b>{0}</b>{1}" },
			{ MODIFY_SERVICE_TYPE,
			"You have chosen to modify a service type however the following warnings "
					+ "have been found:<b>{0}</b>{1}" },
					{
						OVERWRITE_LDAPCLASS_SERVICE,
						"You have specified a service LDAP class {0} that is preexisting in LDAP when defining this service type." },
					{
						OVERWRITE_LDAPCLASS_ACCOUNT,
						"You have specified a account LDAP class {0} that is preexisting in LDAP when defining this service type." },
					// ACI ldapclass being superclass of the account
					{
						ACCOUNT_SUPER_SAME_SERVICE_LDAPCLASS,
						"You have specified a service LDAP class {0} that is the superclass of the account schema." },
					// ACI ldapclass being superclass of the service
					{
						SERVICE_SUPER_SAME_ACCOUNT_LDAPCLASS,
						"You have specified an account LDAP class {0} that is the superclass of the service schema." }

			};

	/** Gets the list contents.
	 * @return The list contents.
	 */
	@Override
	protected Object[][] getContents()
	{
		// Returns the shared static array itself rather than a copy. ListResourceBundle builds its
		// key map from these rows on first lookup. A null key or value in any row would make that
		// step throw NullPointerException, and a repeated key would leave only one of its texts
		// reachable.
		return contents;
	}
}
