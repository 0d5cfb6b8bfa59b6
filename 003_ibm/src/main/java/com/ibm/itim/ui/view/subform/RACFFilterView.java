/*
 * Drives a filter page for picking RACF group names, using the search, results-table and OK/close
 * flow from FilterView. The constructor adds a single group-name column and makes one
 * RACFFilterListener handle find, OK and close. The OK button is enabled only through a selection
 * listener on the results table. The page title is built from localized portfolio and title texts,
 * and the search text is read back from the page component that is stored in the session.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.listeners.RACFFilterListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.view.FilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.WTextEntry;

/**
 * Defines the model for the RACF group filter page.
 * 
 * 
 */
public class RACFFilterView extends FilterView {

    protected RACFFilterListener listener;
    
    public RACFFilterView(SessionWrapper wrapper) {
        super(wrapper);
        resultsTableModel.addColumn(JspUtils.getText(locale, "RACF_GROUP_NAME"));
        listener = new RACFFilterListener(wrapper, this);
        findListener = listener;
        okListener = listener;
        closeListener = listener;
        // Ties enabling of the page's OK button to the row selection in the results table.
        resultsTableModel.addListSelectionListener(new TableModelSelectionListener(
                                                        "id_filter_pagename",
                                                        new String[] { "id_filter_ok" }));
    }
    
    /**
     * Chains localized texts with arrows, adding the group level only when groupKey is non-null.
     * For group G and task T this gives G → T → the RACF filter title. Without a group it gives T
     * → title.
     */
    public void setTitle(String groupKey, String taskKey) {
        String shortTitle = "CUSTOM_FORM_RACF_FILTER";
        String title = NLSUtils.getArrowed(locale,
        		                           NLSUtils.getPortfolio(locale, taskKey),
                							   NLSUtils.getTitle(locale, shortTitle));
        if (groupKey != null) {
        	title = NLSUtils.getArrowed(locale, 
        			                    NLSUtils.getPortfolio(locale, groupKey),
                                        title);
        }
        this.title = title;
    }
    
    public String getDescriptionKey() {
		return "CUSTOM_FORM_RACF_FILTER";
	}
    
    public String getResultsTitle() {
        return "CUSTOM_FORM_RACF_FILTER_RESULTS";
    }
    
    public String getResultsDescriptionKey() {
        return "CUSTOM_FORM_RACF_FILTER_RESULTS";
    }
    
    public String getCloseLabelKey() {
        return "CANCEL";
    }
    
    public boolean isReadOnly() {
        return false;
    }
    
    /**
     * Expects the filter page to be stored in the session and to contain the search entry, or a
     * NullPointerException follows. A null text becomes an empty string.
     */
    public String getSearchInfo() {
        final AWPage page = (AWPage) wrapper.getAttribute("id_filter_pagename");
        final WTextEntry textEntry = (WTextEntry) page.findComponentById(getSearchInfoId());
        String searchInfo = textEntry.getText();
        return searchInfo == null ? "" : searchInfo;
    }
}
