package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * <b>Description</b>
 * 
 * This is a service class that configures the orphaned account filter page
 * when the context is a service orphaned account search.
 *
 */
public class AccountFilterOrphanedByServiceView
	extends AccountFilterByServiceView {

	/**
	 * Constructs the table view for the account filter by orphaned service.
	 */
	public AccountFilterOrphanedByServiceView(
			SessionWrapper wrapper, Locale locale) {
		// The superclass constructor calls the createCriteriaListModel override below, so the
		// criteria model is set to null.
		super(wrapper, locale);
	}

	/**
	 * Creates the hyperlinks for cells
	 */
	protected HyperlinkTableCell[] createHyperlinkCells() {
		// Orphaned accounts have no owner, so only the account-details link is built.
		HyperlinkTableCell[] linkCells = new HyperlinkTableCell[1];

		linkCells[0] = new HyperlinkTableCell(new AccountDetailsLinkListener(
				null,
				NLSUtils.getArrowed(_locale, getTitle(),
									NLSUtils.getTitle(_locale, "ACCOUNT_DETAILS")),
				getUrl()));

		return linkCells;
	}

	/**
	 * Creates and initializes the criteria list model for these filter
	 * criteria.
	 *
	 * This method returns <code>null</code> because there is no criteria.
	 * @return <code>null</code>.
	 */
	protected DefaultExtendedListModel createCriteriaListModel() {
		// Returning null gives this view no filter criteria list.
		return null;
	}

	/**
	 * Gets the names of the table column keys, which are normally physical names except 
	 * for the SELECT and STATUS columns.  
	 * @return String array of table column keys.
	 */
	protected String[] getTableColumnKeys() {
		// OWNER is left out of the columns because orphaned accounts have no owner.
		return TABLE_COLUMN_KEYS;
	}

	// This is a list of the table column keys, which are normally physical names except 
	// for the SELECT and STATUS columns.
	private static final String[] TABLE_COLUMN_KEYS = {
			"SELECTABLE", "USER_ID", "STATUS"
	};	
}
