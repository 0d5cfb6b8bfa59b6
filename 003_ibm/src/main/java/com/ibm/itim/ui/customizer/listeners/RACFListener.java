/*
 * Handles the commands of the RACF subform, which holds a table of RACF groups bound to a custom
 * form widget. OK writes each group's string form into the widget, and cancel leaves the widget
 * unchanged; both then return to the page that opened the subform. Add opens the group filter
 * page, whose listener later merges its selection into this table. Remove deletes the selected
 * rows. Any other command is treated as a group link and opens that group's detail page, whose OK
 * or cancel returns here.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.customizer.widgets.CustomSubForm;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.RACFFilterView;
import com.ibm.itim.ui.view.subform.RACFGroupView;
import com.ibm.itim.ui.view.subform.RACFView;
import com.ibm.itim.ui.view.subform.SubFormView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.List;
import java.util.logging.Logger;

public class RACFListener extends ITIMListener {
	private final static Logger LOGGER = Logger.getLogger( RACFListener.class.getPackage().getName() );

    protected CustomSubForm widget;
    protected RACFView view;
    /**
     * This field is assigned only in the link branch. The two detail-page commands use it, so they
     * depend on a link having been handled by this listener first.
     */
    protected RACFGroupView roleView;

    public RACFListener(CustomSubForm widget, SubFormView view) {
        this.widget = widget;
        this.view = (RACFView) view;
        this.setSessionWrapper(view.getSessionWrapper());
    }

    /**
     * Action Listener
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        String name = ce.getCommandName();
		LOGGER.finest("RACFLISTENER COMMAND NAME:" + name);

        if (name.equals("id_racf_ok")) {

            // Update our widget.
            ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());
            List racfGroups = model.getAllObjects();
            String[] vals = new String[racfGroups.size()];
            for (int i = 0; i < vals.length; i++) {
                // The values come from the groups' toString results in table order; an empty table
                // gives an empty array.
                vals[i] = racfGroups.get(i).toString();
            }
            this.widget.setValueObject(vals);

            // Close the subform.
            view.unset();
            setForward(ce, view.getBackURL());

        }
        else if( name.equals( "id_racf_cancel" ) ) {
            view.unset();
            setForward(ce, view.getBackURL());
        }
        else if( name.equals( "id_racf_add" ) ) {
            // A new filter view is created on each add, so no earlier search results are carried
            // over into the new filter page.
            RACFFilterView filterView = new RACFFilterView(sessionWrapper);
            filterView.setTitle( view.getGroupKey(), view.getTaskKey() );
            filterView.set();
    
            setForward( ce, "/jsp/common/filter.jsp" );
        }
        else if( name.equals( "id_racf_remove" ) ) {

            // Remove the selected entries from the table.
            ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());
            model.removeSelectedModelRows();

            // Disable the remove button.
            AWPage page = (AWPage) sessionWrapper.getAttribute("id_racf_pagename");
            // The remove button is disabled after the rows are gone, since nothing is left
            // selected.
            WButton button = (WButton) page.findComponentById("id_racf_remove");
            button.setEnabled(false);
        }
        else if (name.equals("OK_id_racfgroup_ok")) {
            roleView.updateRACFGroup();
            roleView.unset();
            // The table is refreshed after the detail page's edits are written back, so the
            // changed group shows on return.
            view.refreshTable();
            setForward(ce, "/jsp/subform/RACF.jsp");
        }
        else if (name.equals("id_racfgroup_cancel")) {
            roleView.unset();
            setForward(ce, "/jsp/subform/RACF.jsp");
        }
        else { // Assume that a link was selected for RACF Connection details
            WHyperlink link = (WHyperlink) ce.getSource();
            // The link description holds the row index as text; for example, "2" selects the third
            // group in the model. Text that is not numeric makes parseInt throw.
            int requestIndex = Integer.parseInt(link.getDescription());

            // Use the selected index to get the RACFGroup object within the model.
            ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());
            RACFGroup racfGroup = (RACFGroup) model.get(requestIndex);

            // Go to the RACF Details page.
            roleView = new RACFGroupView(sessionWrapper, view.isReadOnly(), this);
            // The detail view gets this listener, so its OK and cancel commands come back to the
            // branches above.
            roleView.setTitle(view.getGroupKey(), view.getTaskKey());
            roleView.setRACFGroup(racfGroup);
            roleView.set();
            setForward(ce, "/jsp/subform/racf_group.jsp");
        }
    }
}
