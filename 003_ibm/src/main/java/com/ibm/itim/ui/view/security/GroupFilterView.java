package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.AbstractFilterPageView;

import java.util.Locale;

/**
 * Group search view.
 * 
 */
public class GroupFilterView extends AbstractFilterPageView {

    /**
     * ID of this view
     */
    public static final String ID = "view.group_filter"; //$NON-NLS-1$

    /**
     * URL to the JSP page
     */
    public static final String URL = "/jsp/security/group_filter.jsp"; //$NON-NLS-1$

    /**
     * Column keys of the results table
     */
    private static final String[] TABLE_COLUMN_KEYS_GROUP_FILTER = {"SELECTABLE",//$NON-NLS-1$
            "GROUP_NAME", "GROUP_DESC", "GROUP_VIEW"};//$NON-NLS-1$, //$NON-NLS-2$, //$NON-NLS-3$
                                                        

    /**
     * @param wrapper
     *            session wrapper
     * @param locale
     *            session locale
     */
    public GroupFilterView(SessionWrapper wrapper, Locale locale) {
        // The results view is created by the superclass, so the results title key is set only
        // after super().
        super(wrapper, locale);
        
        // set title for results table
        _resultsView.setTitleKey("RESULTS_GROUP_FILTER"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.view.AbstractFilterPageView#getTableColumnKeys()
     */
    protected String[] getTableColumnKeys() {
        // Order of these keys sets the column order in the results table; the first column holds
        // the row selector.
        return TABLE_COLUMN_KEYS_GROUP_FILTER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.view.AbstractFilterPageView#getUrl()
     */
    public String getUrl() {
        return URL;
    }

    public void set() {
        // The superclass registers first; then this view is stored under its fixed ID for the JSP
        // page.
        super.set();
        _wrapper.setAttribute(ID, this);
    }
    
    public String getPageName() {
        // The page name is a literal here rather than a constant.
        return "pagename.group_filter";
    }
}
