/*
 * Supplies the access control specific steps of a filter search. getSearchParameters reads the
 * ACI_FILTER_CRITERIA text field, taking it either from the find button's own form or from the
 * form on the view's page kept in the session. getSearchString turns an empty entry into the
 * wildcard *. performSearch runs Search.searchAccessControl on that string, and getTableRow turns
 * each result into a four-column row.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.security.AccessControlFilterView;
import com.ibm.itim.util.I18NMessage;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * @see AbstractFilterFindListener
 * 
 * 
 */
public class DefaultAccessControlFindCommandListener extends AbstractFilterFindListener {

	    public DefaultAccessControlFindCommandListener() {
	        super();
	    }

	    /**
	     * The view given here is what getSearchParameters, getPage and getWForm read through _view
	     * to find the page in the session.
	     */
	    public DefaultAccessControlFindCommandListener(AccessControlFilterView view) {
	            super(view);
	    }

    private static final Logger LOGGER = Logger.getLogger(DefaultAccessControlFindCommandListener.class.getPackage()
            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    /**
     * No post-processing is done, so the result list is used as returned.
     */
    protected void doAfterSearch(List resultList, TriggerContext tc) {
    }

    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {

        String searchCriteriaText = null;
        WForm form = null;
        String searchParams[] = null;

        // The find button locates its own form; otherwise the form is taken
        // from the view's page in the session.
        if (eventSource instanceof WButton
            && "find".equals(((WButton) eventSource).getName())) {
            // Only a WButton named find uses the form that contains it. Any other source reads the
            // component named form from the view's page, which is stored in the session under the
            // page name.
            form = listenerHelper.findParentWForm(eventSource);

        } else {

            // Without a view there is no page to read, so null is returned, and performSearch
            // turns that into an empty list.
            if (this._view == null) {
                return null;
            }

            AWPage targetPage = (AWPage) super.sessionWrapper.getAttribute(this._view.getPageName());
            form = (WForm) targetPage.findChildComponent("form");
        }
        WTextEntry searchCriteria = (WTextEntry) form
                .getInputComponent("ACI_FILTER_CRITERIA");
        // The returned array holds one element, the raw field text.
        searchCriteriaText = searchCriteria.getText();
        searchParams = new String[] {
            searchCriteriaText
        };
        return searchParams;

    }

    protected String getSearchString(Object[] searchParams) {
        // Only the exact empty string becomes the wildcard *, and it is written back into the
        // array, so the caller's array holds * afterwards. A null text stays null.
        if ("".equals(searchParams[0])) {
            searchParams[0] = "*";
        }
        return (String) searchParams[0];
    }

    protected Object[] getTableRow(Object data, Locale locale) {

        AccessControl accessControl = (AccessControl) data;

        // The 'Labels' resource bundle supplies the protection category label
        I18NMessage i18nMessage = new I18NMessage(locale, "Labels");
        // The category label comes from the Labels bundle under ObjectProfileCategory. plus the
        // category name: category C gives the key ObjectProfileCategory.C.
        String category = i18nMessage.getMessage(locale,"ObjectProfileCategory." + accessControl.getObjectClass().getProtectionCategory().getName());

        // The row columns are, in order: Boolean.TRUE, the item name, the localized category and
        // the object class name.
        Object[] row = new Object[] {
                Boolean.TRUE, accessControl.getName(), category, accessControl.getObjectClass().getName()
        };

        return row;
    }

    protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException {

        List results = null;

        // protect against null as long as getSearchParameters can return a null
        if (searchParams != null) {
            // The first parameter is passed to the search as given, and a null parameter array
            // skips the search entirely.
            Search searchManagement = super.modelFactory.getSearchInstance(tc.getSession());
            results = searchManagement.searchAccessControl((String) searchParams[0]);
        } else {
            results = new LinkedList();
        }
        return results;
    }

    protected AWPage getPage(WComponent eventSource) {
        // getPage ignores eventSource and looks the page up by the view's page name. getWForm
        // below does the same lookup and then asks the base class for the page's form.
        return (AWPage) super.sessionWrapper.getAttribute(this._view.getPageName());

    }

    protected WForm getWForm(WComponent eventSource) {
        AWPage targetPage = (AWPage) super.sessionWrapper.getAttribute(this._view.getPageName());
        return super.findForm(targetPage);
    }

}
