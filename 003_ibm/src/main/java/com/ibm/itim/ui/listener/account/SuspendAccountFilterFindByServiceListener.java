/*
 * Builds table rows for accounts that are listed by service in the suspend flow. Each row holds
 * the account's active flag, its user ID, the owner's name (null when there is no owner) and a
 * localized active or inactive status text. The logger is named after the package of a class that
 * is loaded by name the first time it is needed.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Locale;
import java.util.logging.Logger;

/**
 *
 * A listener for finding accounts by service.
 * 
*/
public class SuspendAccountFilterFindByServiceListener extends AccountFilterFindByServiceListener
{
	/**
	 * The class field declared further down has no initializer, so the value assigned here on
	 * first use is kept, and the logger takes that class's package name.
	 */
	private static Logger logger = Logger.getLogger(
		(SuspendAccountFilterFindByServiceListener.accountFilterFindByServiceListenerClass == null
			? accountFilterFindByServiceListenerClass =
				loadClass("com.ibm.itim.ui.listener.account.AccountFilterFindByServiceListener")
			: SuspendAccountFilterFindByServiceListener.accountFilterFindByServiceListenerClass).getPackage().getName());

	/**
	 * Constructor.
	 * 
	 * @param service the service in which to find accounts
	 */
	public SuspendAccountFilterFindByServiceListener(Service service)
	{
		super(service);
	}

	/**
	 * The data passed in must be an Account, or the cast throws a ClassCastException.
	 */
	protected Object[] getTableRow(Object data, Locale locale) throws ITIMUIException
	{
		Account account = (Account)data;
		// The owner is read before the hasOwner check, but its name is used only when hasOwner is
		// true.
		Person owner = account.getOwner();
		String owner_name = null;
		if (account.hasOwner())
			owner_name = owner.getName();
		// For an inactive account the key is "INACTIVE", and its localized text fills the last
		// column.
		String account_status_key = account.isActive() ? "ACTIVE" : "INACTIVE";
		return new Object[] {
			account.isActive(),
			account.getUserId(),
			owner_name,
			NLSUtils.getText(locale, account_status_key)
		};
	}

	// so we can use the class object for finding the packagename
	static Class accountFilterFindByServiceListenerClass;

	/**
	 * The checked ClassNotFoundException is rethrown as an Error, so this method can be called
	 * from a static field initializer.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
