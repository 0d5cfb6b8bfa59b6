/*
 * Drives a pop-up that searches the directory for SAP roles and adds the chosen ones to the main
 * SAP role table. A search command builds an LDAP filter from the main view's stored request plus
 * the user's text, then refills the pop-up results table with SAPRole rows. The OK command merges
 * the selected rows into the main table without duplicates. OK and close both clear the pop-up and
 * forward to the SAP page. The views and table models are fetched from the SessionWrapper by id,
 * so they must already be stored in the session when an event arrives.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.SAPRole;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.SAPFilterView;
import com.ibm.itim.ui.view.subform.SAPView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SAPFilterListener is a event handler for the filter pop up window that is
 * used to add or filter a list of Values for individual SAP Roles.
 */

public class SAPFilterListener extends ITIMListener {

    private static Logger log = Logger.getLogger(SAPFilterListener.class
            .getPackage().getName());

    /**
     * Session attributes through which this listener reaches the main SAP view and both table
     * models.
     */
    private SessionWrapper wrapper;

    /**
     * Pop-up view that supplies the results table model id and the search text; it is unset after
     * OK or close.
     */
    private SAPFilterView view;

    /**
     * Creates the SAPFilterListener.
     * 
     * @param wrapper
     *            SessionWrapper
     * @param view
     *            SAPFilterView
     */
    public SAPFilterListener(SessionWrapper wrapper, SAPFilterView view) {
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
        // Only ITIMUIException is caught here and reported in the listener's locale; runtime
        // exceptions from the handlers propagate.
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

        // Unrecognised command names match no branch and do nothing.
        String action = ce.getCommandName();

        if (action.equals("id_filter_ok")) {
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(view.getFilterResultsTableModelId());
            // These are the SAPRole objects attached to rows by the search branch below.
            Collection sapRoles = model.getSelectedObjects();
            SAPView sapView = (SAPView) wrapper
                    .getAttribute("subform_sap_session_id");
            ItimExtendedTableModel sapModel = (ItimExtendedTableModel) wrapper
                    .getAttribute(sapView.getTableModelId());

            // Copies the main table's list into a LinkedHashSet, which keeps the existing order
            // and appends only roles not already equal to one present. For example, main [A, B]
            // plus selected [B, C] gives [A, B, C].
            LinkedHashSet set = new LinkedHashSet((List) sapModel
                    .getAllObjects().clone());
            set.addAll(sapRoles);

            // The table is reloaded before forwarding, so the SAP page shows the merged list.
            sapView.reloadTable(set);
            view.unset();
            setForward(ce, "/jsp/subform/SAP.jsp");
        }

        else if (action.equals("id_filter_close")) {
            // Close discards any selection and leaves the main table untouched.
            view.unset();
            setForward(ce, "/jsp/subform/SAP.jsp");
        }
        // Filter list view DO submit actions
        else if (action.equals("OK_id_request_filter_target_search_name")) {
            SAPView sapView = (SAPView) wrapper
                    .getAttribute("subform_sap_session_id");

            Search search = AbstractITIMManagerFactory.getFactory()
                    .getSearchInstance(wrapper.getSession());
            // The request is cloned, so adding the name clause leaves the main view's stored
            // request unchanged for later searches.
            SearchRequest searchRequest = (SearchRequest) sapView
                    .getSearchRequest().clone();

            // Escaping keeps the user's text inside one assertion, while any '*' it contains still
            // acts as a wildcard.
            String searchInfo = escapeFilterValue(view.getSearchInfo());
            // Wraps the base filter in an AND with a substring match. For example, base filter F
            // and text "ab(c" give (&F(ersaproledn=*ab\28c*)).
            searchRequest.setSearchFilter("(&"
                    + searchRequest.getSearchFilter() + "(ersaproledn=*"
                    + searchInfo + "*)" + ")");

            List directoryObjects = search.searchDirectory(searchRequest);

            sapView.getDefaultEndDate();

            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper
                    .getAttribute(view.getFilterResultsTableModelId());

            // Clearing first makes each search replace the previous results instead of adding to
            // them.
            model.clear();
            for (int i = 0; i < directoryObjects.size(); i++) {
                DirectoryObject directoryObject = (DirectoryObject) directoryObjects
                        .get(i);

                // The sort attribute's value is parsed into a SAPRole. The row shows the role name
                // and carries the SAPRole itself, which the OK branch reads back as a selected
                // object.
                String formattedRole = directoryObject
                        .getAttributeValue(searchRequest.getSortAttribute());
                SAPRole sapRole = AbstractITIMManagerFactory.getFactory()
                        .createSAPRole(formattedRole);
                model.addRow(new Object[] { sapRole.getName() }, sapRole);
            }
        }

    }

    /**
     * Escapes the characters that could change the structure of an LDAP
     * search filter; wildcards are left as they are.
     */
    private static String escapeFilterValue(String value) {
        // A null value is returned unchanged.
        if (value == null) {
            return null;
        }
        // Each backslash, '(', ')' or NUL becomes a backslash and two hex digits, and other
        // characters are copied as is. For example, "a(b)" becomes "a\28b\29". Each input
        // character is visited once, so the backslashes this adds are never escaped again.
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
