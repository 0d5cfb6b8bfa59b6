package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * <b>Implementation</b>
 * There are two implementations of this abstract class:
 * <ul>
 * <li>{@link AccountFilterByServiceView} presents a filter GUI for finding accounts on a specified service.</li>
 * <li>{@link AccountFilterByProfileView} presents a filter GUI for finding accounts associated with the specified profile.</li>
 * </ul>
 */
public abstract class AbstractAccountFilterView extends AbstractFilterPageView {
    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    // Constants.
    private static final String ID = "view.account_filter";

    public AbstractAccountFilterView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
        // createCriteriaListModel is an overridable call made from the constructor, so a subclass
        // override runs before the subclass's own fields are initialized; overrides must not
        // depend on them.
        super.setCriteriaListModel(createCriteriaListModel());
        // _resultsView must already exist once the superclass constructor returns, since it is
        // used here before any other setup.
        _resultsView.setTitleKey("RESULTS_ACCOUNT_FILTER");
    }

    /**
     * Create an array of HyperLinkTableCell objects which represent the
     * hyperlinks for this view.
     */
    protected abstract HyperlinkTableCell[] createHyperlinkCells();

    /**
     * Creates and initializes hyperlink cells after dependent objects are set.
     */
    public void doFinalSetup() throws ITIMUIException {
        // The superclass setup runs first so that dependent objects exist before the hyperlink
        // cells are built from them.
        super.doFinalSetup();
        // Hyperlink cells are built here rather than in the constructor because subclasses build
        // them from getTitle and getUrl, which need final setup.
        _resultsView.setHyperlinkCells(createHyperlinkCells());
    }

    /**
     * Creates and initializes the criteria list model for these filter
     * criteria.
     *
     * @return filter criteria for these filter criteria.
     */
    protected DefaultExtendedListModel createCriteriaListModel() {
        DefaultExtendedListModel listModel = new DefaultExtendedListModel();
        // The model holds exactly two criteria, user ID and owner, added at fixed indexes 0 and 1.
        listModel.ensureCapacity(2);

        listModel.add(0, NLSUtils.getText(_locale, "USER_ID"));
        listModel.add(1, NLSUtils.getText(_locale, "OWNER"));

        return listModel;
    }

    public String getUrl() {
        return "/jsp/account/account_filter.jsp";
    }

    public String getPageName() {
        return "pagename.account_filter";
    }

    public void set() {
        super.set();
        // Registers this instance under the shared session key, replacing any account filter view
        // stored before, whichever subclass it was.
        _wrapper.setAttribute(ID, this);
    }

    /**
     * Return the session-scoped instance of this class, previously stored by
     * the AbstractAccountFilterView.set method.
     *
     * @param wrapper session wrapper.
     * @return session-scoped instance of this class.
     */
    public static FilterResultsPageView get(SessionWrapper wrapper) {
        // The cast fails with ClassCastException if another object was stored under this key, and
        // the method returns null if set was never called.
        return (AbstractAccountFilterView) wrapper.getAttribute(ID);
    }
}
