/*
 * Holds string constants naming account-operation errors and messages, most of them dotted keys
 * under com.ibm.itim prefixes, which any implementing or referencing class reads as static final
 * fields.
 */
package com.ibm.itim.apps.ejb.account;

public interface AccountManagerConstants {
	
	public static final String OPERATION_NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	/**
	 * Unlike its neighbours, this value is plain English text rather than a dotted key.
	 */
	public static final String ATTR_PERMISSION_DENIED = "Attribute permission denied";

	// exception
	public static final String CANNOT_RESTORE_ORPHAN_ACCOUNT="com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT";

	// exception
	public static final String CAN_NOT_VALIDATE_MISSING_SYNCH_PASSWORD="com.ibm.itim.apps.account.CAN_NOT_VALIDATE_MISSING_SYNCH_PASSWORD";

	// exception
	public static final String INVALID_SYNCHPASSWORD_FOR_RESTORE="com.ibm.itim.apps.account.INVALID_SYNCHPASSWORD_FOR_RESTORE";

	// exception
	public static final String ITIM_ACCOUNT_CANNOT_BE_ORPHANED="com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED";

	// exception
	public static final String ACCOUNT_NOT_FOUND="com.ibm.itim.apps.account.ACCOUNT_NOT_FOUND";
	
	/**
	 * The final segment of each of these four keys names the enforcement actions under which the
	 * operation is refused: suspend or correct for provisioning, modifying and restoring, and only
	 * correct for adopting.
	 */
	public static final String CANNOT_PROVISION_NONCOMPLIANT = "com.ibm.itim.apps.account.CANNOT_PROVISION_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT";
	public static final String CANNOT_MODIFY_TO_NONCOMPLIANT = "com.ibm.itim.apps.account.CANNOT_MODIFY_TO_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT";
	public static final String CANNOT_RESTORE_NONCOMPLIANT = "com.ibm.itim.apps.account.CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT";
	public static final String CANNOT_ADOPT_UNAUTHORIZED = "com.ibm.itim.apps.account.CANNOT_ADOPT_UNAUTHORIZED_WHEN_ENFORCEACTION_IS_CORRECT";	
	
	/**
	 *  Suspend/Restore
	 */
	
	public static final String CAN_NOT_DELETE_LAST_REQUIRED_ACCOUNT =  "com.ibm.itim.webclient.organization.account.SuspendRestoreServlet.CAN_NOT_DELETE_LAST_REQUIRED_ACCOUNT";
	
	/**
	 * This key sits under the ejb.account prefix, like CANNOT_RESTORE_ORPHAN_ACCOUNT, while most
	 * other account keys here use the shorter apps.account prefix.
	 */
	public static final String CANNOT_MODIFY_OWNER_OR_SERVICE = "com.ibm.itim.apps.ejb.account.CANNOT_MODIFY_OWNER_OR_SERVICE";
	
	/**
	 * no password
	 */
	public static final String NO_PASSWORD_MESSAGE = "com.ibm.itim.webclient.organization.account.ChangePasswordServlet.NOPASSWORD_MESSAGE";
}
