package com.ibm.itim.ui.view;

import com.ibm.itim.ui.api.PasswordPickup;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;

/**
 * View that is sub-classed to get the info for the ITIM password pickup
 * functionality.
 * 
 */
abstract public class AbstractPasswordPickupView extends AbstractPageView
{
	public static final String COPYRIGHT = "Northwind Systems Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final String ID_PASSWORD_PICKUP = "password.pickup";

	private static final String ID_TRANSACTION_ID = "transaction.id";

	/**
	 * Constructor.
	 * 
	 * @param wrapper -
	 *            the wrapper for the user's session.
	 * @param locale -
	 *            the locale for the user's session.
	 */
	public AbstractPasswordPickupView( SessionWrapper wrapper, Locale locale )
	{
		super( wrapper, locale );
		// The title is fixed at construction from the given locale; a later setLocale does not
		// change it.
		_title = JspUtils.getTitle( locale, "RETRIEVE_PASSWORD" );
	}

	/**
	 * Return the JavaBean wrapper for the password pickup information
	 * 
	 * @return the JavaBean wrapper for the password pickup information
	 */
	public PasswordPickup getPasswordPickup()
	{
		return ( PasswordPickup ) _wrapper.getAttribute( ID_PASSWORD_PICKUP );
	}

	/**
	 * Return the transaction ID for the password pickup information
	 * 
	 * @return the transaction ID for the password pickup information
	 */
	public long getTransactionId()
	{
		// This throws if setTransactionId was never called, because unboxing a null attribute
		// fails.
		return ( ( Long ) _wrapper.getAttribute( ID_TRANSACTION_ID ) ).longValue();
	}

	/**
	 * Sets the JavaBean wrapper for the password pickup information
	 * 
	 * @param passwordPickup -
	 *            the JavaBean wrapper for the password pickup information
	 */
	public void setPasswordPickup( PasswordPickup passwordPickup )
	{
		_wrapper.setAttribute( ID_PASSWORD_PICKUP, passwordPickup );
	}

	/**
	 * Sets the transaction ID for the password pickup information
	 * 
	 * @param transactionId -
	 *            the transaction ID for the password pickup information
	 */
	public void setTransactionId( long transactionId )
	{
		_wrapper.setAttribute( ID_TRANSACTION_ID, new Long( transactionId ) );
	}

}
