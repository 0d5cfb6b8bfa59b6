/*
 * Drives a pop-up that searches the directory for SAP UMD mappings and adds the chosen ones to the
 * main SAP UMD table. A search command narrows the main view's stored request with a substring
 * match on the system alias entered by the user, then refills the pop-up results table with
 * SAPUMDMapping rows. The OK command merges the selected mappings into the main table, keeping the
 * existing order and skipping duplicates. OK and close both unset the pop-up and forward to the
 * SAP UMD page. The views and table models are looked up by id in the SessionWrapper, so they must
 * be stored there beforehand.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.SAPUMDMapping;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.SAPUMDFilterView;
import com.ibm.itim.ui.view.subform.SAPUMDView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SAPUMDFilterListener is a event handler for the filter pop up window that is
 * used to add or filter a list of Values for individual SAP UMD Mappings.
 */

public class SAPUMDFilterListener extends ITIMListener {

    private static Logger log = Logger.getLogger(SAPUMDFilterListener.class
            .getPackage().getName());

    /**
     * Session attributes that hold the main SAP UMD view and both table models.
     */
    private SessionWrapper wrapper;

    /**
     * Pop-up view that provides the results table model id and the search text; it is unset when
     * the pop-up closes.
     */
    private SAPUMDFilterView view;

    /**
     * Creates the SAPUMDFilterListener.
     * 
     * @param wrapper
     *            SessionWrapper
     * @param view
     *            SAPUMDFilterView
     */
    public SAPUMDFilterListener(SessionWrapper wrapper, SAPUMDFilterView view) {
        this.wrapper = wrapper;
        this.view = view;
    }

    /**
     * Processes a command event.
     * 
     * @param ce
     *            the command event
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        // Only ITIMUIException is logged and turned into a user message; other exceptions
        // propagate.
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "SAPFilterListener internal error", e);
            addMessageInfoForException(e, this.locale);
        }
    }

    /**
     * Unsafe command performed
     * 
     * @param ce
     *            CommandEvent
     * @throws ITIMUIException
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        // A command name that matches none of the three branches does nothing.
        String action = ce.getCommandName();

        if (action.equals("id_filter_ok")) {
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(view.getFilterResultsTableModelId());
            // These are the SAPUMDMapping objects attached to rows by the search branch.
            Collection sapRoles = model.getSelectedObjects();
            SAPUMDView sapView = (SAPUMDView) wrapper
                    .getAttribute("subform_sapumd_session_id");
            ItimExtendedTableModel sapModel = (ItimExtendedTableModel) wrapper
                    .getAttribute(sapView.getTableModelId());

            // A LinkedHashSet over a copy of the current rows keeps their order and appends only
            // mappings not already present. For example, [A, B] merged with selected [B, C] gives
            // [A, B, C].
            LinkedHashSet set = new LinkedHashSet((List) sapModel
                    .getAllObjects().clone());
            set.addAll(sapRoles);

            // Reloading before the forward makes the SAP UMD page show the merged table.
            sapView.reloadTable(set);
            view.unset();
            setForward(ce, "/jsp/subform/SAPUMD.jsp");
        }

        else if (action.equals("id_filter_close")) {
            // Close drops the selection without changing the main table.
            view.unset();
            setForward(ce, "/jsp/subform/SAPUMD.jsp");
        }
        // Filter list view DO submit actions
        else if (action.equals("OK_id_request_filter_target_search_name")) {
            SAPUMDView sapView = (SAPUMDView) wrapper
                    .getAttribute("subform_sapumd_session_id");

            Search search = AbstractITIMManagerFactory.getFactory()
                    .getSearchInstance(wrapper.getSession());
            // Cloning keeps the alias clause out of the main view's stored request, so later
            // searches start from the same base.
            SearchRequest searchRequest = (SearchRequest) sapView
                    .getSearchRequest().clone();

            // Escaped so that parentheses or backslashes in the text cannot end the assertion
            // early; '*' is left as a wildcard.
            String searchInfo = escapeFilterValue(view.getSearchInfo());
            // For example, base filter F and text "dev)" give (&F(erep6umdsystemalias=*dev\29*)).
            searchRequest.setSearchFilter("(&"
                    + searchRequest.getSearchFilter()
                    + "(erep6umdsystemalias=*" + searchInfo + "*)" + ")");

            List directoryObjects = search.searchDirectory(searchRequest);

            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(view.getFilterResultsTableModelId());

            // Previous results are cleared so the table holds only this search's entries.
            model.clear();
            for (int i = 0; i < directoryObjects.size(); i++) {
                DirectoryObject directoryObject = (DirectoryObject) directoryObjects
                        .get(i);

                // The sort attribute's value is parsed into a mapping. The row shows its system
                // alias and carries the mapping object, which OK later collects through
                // getSelectedObjects.
                String formattedRole = directoryObject
                        .getAttributeValue(searchRequest.getSortAttribute());
                SAPUMDMapping sapMapping = AbstractITIMManagerFactory
                        .getFactory().createSAPUMDMapping(formattedRole);
                model.addRow(new Object[] { sapMapping.getSystemAlias() },
                        sapMapping);
            }
        }

    }

    /**
     * Escapes the characters that could change the structure of an LDAP
     * search filter; wildcards are left as they are.
     */
    private static String escapeFilterValue(String value) {
        // Null input is passed through as null.
        if (value == null) {
            return null;
        }
        // Each backslash, '(', ')' and NUL becomes a backslash and its two hex digits, and every
        // other character is kept. For example, "x\y" becomes "x\5cy". Each character is visited
        // once, so added backslashes are not escaped twice.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                escaped.append("\\5c");
                break;
            case '(':
                escaped.append("\\28");
                break;
            case ')':
                escaped.append("\\29");
                break;
            case '\0':
                escaped.append("\\00");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
