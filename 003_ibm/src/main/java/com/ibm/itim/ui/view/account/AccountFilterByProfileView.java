package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;

import java.util.Locale;

/**
 * <b>Description</b>
 * This is a service class that configures the account filter page when the
 * context is a person profile account search.
 */
public class AccountFilterByProfileView extends AbstractAccountFilterView {
    /**
     * Constructs the tables and drop down menu view for the account filter by profile.
     */
    public AccountFilterByProfileView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
    }

    /**
     * Creates the hyperlinks for cells
     */
    protected HyperlinkTableCell[] createHyperlinkCells() {
        // The array order sets which link listener is used for each hyperlinked column: account,
        // then person, then service.
        HyperlinkTableCell[] linkCells = new HyperlinkTableCell[3];

        linkCells[0] = new HyperlinkTableCell(new AccountDetailsLinkListener(
                null, NLSUtils.getArrowed(_locale, getTitle(), NLSUtils
                        .getTitle(_locale, "ACCOUNT_DETAILS")), getUrl()));
        linkCells[1] = new HyperlinkTableCell(new PersonDetailsLinkListener(
                null, NLSUtils.getArrowed(_locale, getTitle(), NLSUtils
                        .getTitle(_locale, "PERSON_DETAILS")), getUrl()));
        linkCells[2] = new HyperlinkTableCell(new ServiceDetailsLinkListener(
                null, NLSUtils.getArrowed(_locale, getTitle(), NLSUtils
                        .getTitle(_locale, "SERVICE_DETAILS")), getUrl()));
        return linkCells;
    }

    /**
     * Gets a list of the names of the table columns.
     */
    protected String[] getTableColumnKeys() {
        // These keys match the columns built in the hyperlink cells, with an extra SERVICE column
        // compared with the by-service view.
        return TABLE_COLUMN_KEYS;
    }

    // This is a list of the table column keys, which are normally physical names except
    // for the SELECT and STATUS columns.
    private static final String[] TABLE_COLUMN_KEYS = { "SELECTABLE",
            "USER_ID", "OWNER", "SERVICE", "STATUS" };
}
