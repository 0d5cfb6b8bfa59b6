package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.listeners.SAPFilterListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.view.FilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.WTextEntry;

/**
 * View object for the SAP filter session
 * 
 */
public class SAPFilterView extends FilterView
{
    /**
     * One listener object serves as the find, OK and close handler, so the three actions share its
     * state.
     */
    protected SAPFilterListener listener;
    
	/**
	 * Constructor.
	 * 
	 * @param wrapper
	 *            the session wrapper
	 */
	public SAPFilterView(SessionWrapper wrapper)
	{
	    super (wrapper);
	    
        // Adds the single results column; the column label is looked up in the view's locale.
        resultsTableModel.addColumn(JspUtils.getText(locale, "ROLE_NAME")); //$NON-NLS-1$
        
        // Created after super() so that the listener receives a view whose table model already has
        // its column.
        listener = new SAPFilterListener(wrapper, this);
        findListener = listener;
        okListener = listener;
        closeListener = listener;
        
        // Construct a TableModelListener instance and set it to handle selection event of 
        // the results table model: enable "OK" button only if an item is selected.
        resultsTableModel.addListSelectionListener(new TableModelSelectionListener("id_filter_pagename", new String[] { "id_filter_ok" }));
	}
	
	/**
	 * Set the title for this view.
     *
     * @param   groupKey    the group resource key, may be null
     * @param   taskKey     the task resource key
	 */
	public void setTitle (String groupKey, String taskKey)
	{
        // Set the title using the given group/task keys and the shorttitle.
        String shortTitle = "CUSTOM_FORM_SAP_FILTER";
        // The task portfolio title is joined in front of the short title, giving "task -> filter
        // title".
        String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, taskKey), NLSUtils.getTitle(locale, shortTitle));
        // When a group key is given, its title is joined in front once more, giving "group -> task
        // -> filter title"; null skips that step.
        if (groupKey != null)
            title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, groupKey), title);
        this.title = title;
	}
	
	/**
	 * Get the description resource key.
	 * 
	 * @return the description resource key
	 */
	public String getDescriptionKey()
	{
		return "CUSTOM_FORM_SAP_FILTER";
	}
	
	/**
	 * Get the result resource key.
	 * 
	 * @return the result key
	 */
	public String getResultsTitle()
	{
		return "CUSTOM_FORM_SAP_FILTER_RESULTS";
	}
	
	/**
	 * Get the result description resource key.
	 * 
	 * @return the result description key
	 */
	public String getResultsDescriptionKey()
	{
		return "CUSTOM_FORM_SAP_FILTER_RESULTS";
	}
	
	/**
	 * Get the cancel button label resource key.
	 * 
	 * @return the cancel button label key
	 */
	public String getCloseLabelKey()
	{
		return "CANCEL";
    }
    
    /**
     * Check if the view is read-only.
     * 
     * @return true if the view is read-only
     */
    public boolean isReadOnly()
    {
        return false;
    }
	
	/**
	 * Get search information.
	 * 
	 * @return the search information
	 */
	public String getSearchInfo()
	{
		// Reads the shared filter page from the session, so the page must already be stored under
		// this id or the next call fails on null.
		AWPage page = (AWPage)wrapper.getAttribute("id_filter_pagename");
		WTextEntry edit = (WTextEntry)page.findComponentById(getSearchInfoId());
		String searchInfo = edit.getText();
		// An empty text entry returns "" rather than null, so callers can use the result as a
		// search string directly.
		if (searchInfo == null)
			searchInfo = ""; //$NON-NLS-1$
		return searchInfo;
	}
}
