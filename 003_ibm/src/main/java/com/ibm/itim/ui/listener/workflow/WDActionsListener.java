/*
 * Finishes editing a workflow definition from the details view, choosing a branch by the command
 * name. OK and apply both rebuild the definition from the view through the details helper and save
 * it. OK then prepares a success message, clears the view and forwards to the success page. Apply
 * syncs the view's original copy and adds an apply message without forwarding. Any other command
 * cancels without saving.
 */
package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WDetailsListenerHelper;
import com.ibm.itim.ui.view.workflow.WorkflowDetailsView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *
 *        This listener receives and processes the OK, apply and cancel
 *         commands of the workflow details view.
 *
 */
public class WDActionsListener extends ITIMListener  {
//--------------------------Fields--------------------------
    private static Logger log = Logger.getLogger( WDActionsListener.class.getPackage().getName() );
    /**
     * Session wrapper that holds the details view under its session key.
     */
    private SessionWrapper wrapper;
    private WDetailsListenerHelper helper;

//--------------------------Constructors--------------------------
    public WDActionsListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new WDetailsListenerHelper( wrapper );
    }

//--------------------------Methods--------------------------
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed( ce );
        try {
            safeCommandPerformed( ce );
        } catch ( ITIMUIException e ) {
            log.log(Level.SEVERE, "WDActionsListener internal error", e);
            addMessageInfoForException( e, locale );
        }
    }


    //----------------------------------------
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        WorkflowDetailsView detailsView = (WorkflowDetailsView) wrapper.getAttribute( "view_workflow_details_session_id" );

        // Dispatch here uses the command name, whereas the other listeners in this package use the
        // source component.
        String action = ce.getCommandName();

        if ( "OK_id_workflow_details_ok".equals( action ) ) {
            WorkflowDefinition wf = helper.getRefreshedWorkflowDefinition( detailsView );
            // The save comes before the view is unset, so the success page is reached only once
            // save returns.
            wf.save();
            helper.setupSuccess( wf );
            detailsView.unset();
            setForward( ce, "/jsp/common/success.jsp" );
        } else if ( "OK_id_workflow_details_apply".equals( action ) ) {
            WorkflowDefinition wf = helper.getRefreshedWorkflowDefinition( detailsView );
            wf.save();
            // After the save, the view's original definition is synced to the saved one; unlike OK
            // and cancel, this branch sets no forward.
            detailsView.synchOriginalWorkflowDefinition();
            MessageInfo messageInfo = helper.getApplyMessageInfo( detailsView );
            addMessageInfo( messageInfo );
        } else { // cancel
            // Every command other than OK and apply ends up here; the view is cleared without
            // saving and the filter page is shown.
            detailsView.unset();
            setForward( ce, "/jsp/common/filter.jsp" );
        }
    }
}
