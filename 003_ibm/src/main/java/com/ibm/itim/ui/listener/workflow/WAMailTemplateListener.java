/*
 * Handles the mail template commands of an activity, choosing a branch by the name of the
 * component that fired the event. Create, create-like and change go through the activity helper
 * and forward to the mail template page, and a hyperlink in the template table opens the template
 * on its row. Deleting takes two steps: the delete command builds a confirmation from the selected
 * template names and forwards to the confirmation page, and the YES or NO answer then arrives here
 * to delete or cancel, clearing the confirmation's session attributes either way.
 */
package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.helper.WActivityListenerHelper;
import com.ibm.itim.ui.listener.workflow.helper.WDetailsListenerHelper;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.workflow.ActivityView;
import com.ibm.itim.ui.view.workflow.MailActivityView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 *         This listener receives and processes the mail template commands
 *         of an activity: create, create like, change, delete and the
 *         delete confirmation.
 *
 */
public class WAMailTemplateListener extends ITIMListener {
//--------------------------Fields--------------------------
    private static Logger log = Logger.getLogger( WAMailTemplateListener.class.getPackage().getName() );
    /**
     * Session wrapper that holds the activity view, the template table model and the confirmation
     * attributes.
     */
    private SessionWrapper wrapper;
    private WActivityListenerHelper helper;
    /**
     * Details helper, used after a delete to refresh the template table and select a row again.
     */
    private WDetailsListenerHelper detailsHelper;


//--------------------------Constructors--------------------------
    public WAMailTemplateListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        helper = new WActivityListenerHelper( wrapper );
        detailsHelper = new WDetailsListenerHelper( wrapper );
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
            log.log(Level.SEVERE, "WAMailTemplateListener internal error", e);
            addMessageInfoForException( e, locale );
        }
    }


    //----------------------------------------
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        ActivityView activityView = (ActivityView) wrapper.getAttribute( "view_workflow_activity_session_id" );

        // The branch is chosen by the component's name, not its ID; a source that is not an
        // AWInputComponent fails this cast.
        String action = ((AWInputComponent) ce.getSource()).getName();

        if ( "id_workflow_activity_mail_template_create".equals( action ) ) {
            helper.createMailTemplate();
            setForward( ce, "/jsp/workflow/mail_template.jsp" );
        } else if ( "id_workflow_activity_mail_template_createlike".equals( action ) ) {
            helper.createLikeMailTemplate( activityView );
            setForward( ce, "/jsp/workflow/mail_template.jsp" );
        } else if ( "id_workflow_activity_mail_template_change".equals( action ) ) {
            helper.changeMailTemplate( activityView );
            setForward( ce, "/jsp/workflow/mail_template.jsp" );
        } else if ( "id_workflow_activity_mail_template_delete".equals( action ) ) {
            ItimExtendedTableModel model = (ItimExtendedTableModel) wrapper.getAttribute( activityView.getMailTemplateTableModelId() );
            // The names of the templates checked in the table become the list shown on the
            // confirmation page.
            List mailTemplates = helper.getMailTemplateNames( model.getSelectedObjects() );
            // This listener is handed to the confirmation setup; the YES and NO branches below
            // handle the answer.
            helper.setupMailTemplateConfirmation( mailTemplates, this );
            setForward( ce, "/jsp/common/confirmation.jsp" );
        } else if ( "YES".equals( action ) ) {
            helper.deleteMailTemplates( activityView, this, ce.getTriggerContext() );
            // The refresh takes a MailActivityView, so this branch expects the stored view to be
            // one; any other ActivityView causes a ClassCastException.
            detailsHelper.refreshMailTemplatesTable( (MailActivityView) activityView );
            // selects the first mail template after deleting templates
            detailsHelper.selectMailTemplate( activityView, 0, ce.getTriggerContext() );
            // The three confirmation attributes are removed on both answers, so a later
            // confirmation starts without the old view, message or page.
            wrapper.removeAttribute( ConfirmationView.ID );
            wrapper.removeAttribute( "messageinfo.confirmation" );
            wrapper.removeAttribute( "page.confirmation" );
            setForward( ce, "/jsp/common/success.jsp" );
        } else if ( "NO".equals( action ) ) {
            wrapper.removeAttribute( ConfirmationView.ID );
            wrapper.removeAttribute( "messageinfo.confirmation" );
            wrapper.removeAttribute( "page.confirmation" );
            setForward( ce, "/jsp/workflow/activity.jsp" );
        } else {
            // Every other command is taken to come from a row hyperlink whose description holds
            // the row index; for example, a description of "2" opens the template on row 2.
            WHyperlink link = (WHyperlink) ce.getSource();
            // A description that is not a whole number throws NumberFormatException, which the
            // ITIMUIException handler in commandPerformed does not catch.
            int rowIndex = Integer.parseInt( link.getDescription() );
            helper.changeMailTemplateByIndex( activityView, rowIndex );
            setForward( ce, "/jsp/workflow/mail_template.jsp" );
        }
    }
}
