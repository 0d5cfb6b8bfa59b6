package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.markup.WHyperlink;

/**
 * Handles a click on a hyperlink in a results table by selecting the row whose index the link
 * carries and then passing the same event to a wrapped details listener. The selection is made on
 * the session's results table model first, so the details listener sees exactly that one row as
 * selected.
 */
public class GroupOperateLinkListener extends ITIMListener implements ICommandListener {
	
    // Copyright message
    private static final String copyright =
            "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has been "
            + "deposited with the U.S. Copyright Office.";
			
    	private ICommandListener detailsListener;

        /**
         * Constructs the link listener with the listener that handles the details.
         */
        public GroupOperateLinkListener(ICommandListener detailsListener) {
            this.detailsListener=detailsListener;
        }
        
        /**
         * Selects the clicked row in the results table and delegates to the
         * details listener that actually handles the link click.
         * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
         */
        public void commandPerformed(CommandEvent ce) {
        	super.commandPerformed(ce);
			TriggerContext tc = ce.getTriggerContext();
			SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
			WHyperlink link = (WHyperlink)ce.getSource();
			// The link's description holds the row index as a decimal string, so "3" selects row
			// 3; non-numeric text throws NumberFormatException before any selection changes.
			int index = Integer.parseInt(link.getDescription());
			DefaultExtendedTableModel resultsTableModel = (DefaultExtendedTableModel)wrapper.getAttribute("tablemodel.results");
			// Clearing before setting the one-row interval drops any earlier selection, so only
			// the clicked row remains selected.
			resultsTableModel.clearSelection(tc);
			resultsTableModel.setSelectionInterval(index, index, tc);
			detailsListener.commandPerformed(ce);
			
        }
        
        
    
}
