package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.service.PasswordPolicyChangeSelectedListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * Find password policies View.
 */
public class PasswordPolicyFilterView extends AbstractFilterPageView
{

    private static final String ID = "view.password_policy.filter"; //$NON-NLS-1$

    // TABLE_COLUMN_KEYS is an array of keys to localizable strings
    // to be displayed as column labels in the table.
    private static final String TABLE_COLUMN_KEYS[] =
        {
         "SELECTABLE", //$NON-NLS-1$
         "PASSWORD_POLICY_NAME", //$NON-NLS-1$
         "DESCRIPTION", "SERVICES", };

    /**
     * Creates an instance of the class and sets up the criteria ListModel.
     * @param wrapper the SessionWrapper instance of the current session.
     * @param locale The locale for this view.
     */
    public PasswordPolicyFilterView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);
        setCriteriaListModel(createCriteriaListModel());
        _resultsView.setTitleKey("RESULTS_PASSWORD_POLICY_FILTER"); //$NON-NLS-1$
        _resultsView.setSelectionMode("multiple"); //$NON-NLS-1$
        //a single hyperlink cell is created for the results table
        ICommandListener listener = new PasswordPolicyChangeSelectedListener(); 
        // Exactly one hyperlink cell is supplied, so only one results column is rendered as links.
        _resultsView.setHyperlinkCells(new HyperlinkTableCell[]{new HyperlinkTableCell(listener)});
    }

    /**
     * @return String[] The list of table column keys.
     * @see com.ibm.itim.ui.view.AbstractFilterPageView#getTableColumnKeys()
     */
    protected String[] getTableColumnKeys()
    {
        return TABLE_COLUMN_KEYS;
    }


    /**
     * @return The URL of the page that this view represents.
     */
    public String getUrl()
    {
        return "/jsp/service/password_policy_filter.jsp"; //$NON-NLS-1$
    }


    /**
     * Create a list model containing the password policy name and service name. 
     * Select the first(0) item on the view.
     * @return The model of this view.
     */
    protected DefaultExtendedListModel createCriteriaListModel()
    {
        DefaultExtendedListModel model = new DefaultExtendedListModel(
            new String[] {
                NLSUtils.getText(_locale, "PASSWORD_POLICY_NAME"), //$NON-NLS-1$
                NLSUtils.getText(_locale, "SERVICE_NAME") //$NON-NLS-1$
            });

        //select the first item by default
        model.setSelectionInterval(0, 0, null);

        return model;
    }

    public void set()
    {
        super.set();
        _wrapper.setAttribute(ID, this);
    }

    /**
     * @param wrapper The current session wrapper.
     * @return FilterResultsPageView The view stored in the session.
     */
    public static FilterResultsPageView get(SessionWrapper wrapper)
    {
        // The result is cast to this class, so a different object stored under the ID causes a
        // ClassCastException; when nothing is stored it returns null.
        return (PasswordPolicyFilterView) wrapper.getAttribute(ID);
    }

}
