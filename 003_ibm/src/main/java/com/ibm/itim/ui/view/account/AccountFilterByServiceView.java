package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;

import java.util.Locale;

/**
 * <b>Description</b>
 *
 * This is a service class configures the account filter page when the
 * context is a service account search.
 */
public class AccountFilterByServiceView extends AbstractAccountFilterView {
    /**
     * Constructs the tables and drop down menu view for the account filter by service.
     */
    public AccountFilterByServiceView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
    }

    /**
     * Creates the hyperlinks for cells
     */
    protected HyperlinkTableCell[] createHyperlinkCells() {
        // Only account and person links are built, because the service is already fixed by the
        // filter context.
        HyperlinkTableCell[] linkCells = new HyperlinkTableCell[2];
        linkCells[0] = new HyperlinkTableCell(new AccountDetailsLinkListener(
                null, NLSUtils.getArrowed(_locale, getTitle(), NLSUtils
                        .getTitle(_locale, "ACCOUNT_DETAILS")), getUrl()));
        linkCells[1] = new HyperlinkTableCell(new PersonDetailsLinkListener(
                null, NLSUtils.getArrowed(_locale, getTitle(), NLSUtils
                        .getTitle(_locale, "PERSON_DETAILS")), getUrl()));
        return linkCells;
    }

    /**
     * Gets the names of the table column keys, which are normally physical names except
     * for the SELECT and STATUS columns.
     *
     * @return String array of table column keys.
     */
    protected String[] getTableColumnKeys() {
        // There is no SERVICE column, since every row belongs to the single filtered service.
        return TABLE_COLUMN_KEYS;
    }

    // This is a list of the table column keys, which are normally physical names except
    // for the SELECT and STATUS columns.
    private static final String[] TABLE_COLUMN_KEYS = { "SELECTABLE",
            "USER_ID", "OWNER", "STATUS" };
}
