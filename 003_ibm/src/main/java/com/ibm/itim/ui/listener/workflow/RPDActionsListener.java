package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.workflow.RPDetailsView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *This is the listener for the Recertification details page.  Upon a
 *click of the OK or Apply buttons, a check is done to see if
 *participant and confirmation notification templates are selected.  If not,
 *warning messages are shown on the details page.  Otherwise the Recertification
 *policy is saved; Apply keeps the user on the policy details page and OK goes
 *to a success page.
 */

public class RPDActionsListener extends ITIMListener {

    /** Handle for logging X events in this class. */
    private static Logger log = Logger.getLogger(RPDActionsListener.class.getPackage().getName());

    // Attribute
    private SessionWrapper wrapper;

    /**
     * Constructor.
     * @param wrapper the wrapped session
     */

    public RPDActionsListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            // Internal error. Log it and show it as a message.
            log.log(Level.SEVERE, "RPDActionsListener internal error", e);
            addMessageInfoForException(e,locale);

        }
    } // commandPerformed()

    /**
     * If anything thrown in this method, commandPerformed() will log it and
     * show it as a message.
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {

        // The view the user was just looking at.
        RPDetailsView detailsView = (RPDetailsView) wrapper.getAttribute("recpol_details_session_id");

        String action = ce.getCommandName();

        // The Message Box to put any messages we create on
        WMessageBox messageBox = super.getMessageBox(detailsView.getMessageBoxId());

        // Remove any messages from previous attempts
        messageBox.removeAllMessages();

        // What action is the user trying to take?
        if ("OK_id_recpol_ok".equals(action)) {
            // OK - Save the recPol and go to our success page
            RecertificationPolicy recPol = detailsView.getRefreshedRecPol();
            // Save runs only when both notice templates are present; otherwise the warnings are
            // already queued and the user stays on the details page with nothing saved.
            if (checkNoticesSelected(recPol,detailsView)) {
                recPol.save();
                setupSuccess(recPol);
                // The details view is cleared only after a successful save and success setup, so a
                // thrown exception leaves the page as the user filled it in.
                detailsView.unset();
                setForward(ce, "/jsp/common/success.jsp");
            }
        }

        else if ("OK_id_recpol_apply".equals(action)) {
            // Apply -- Save the recPol and show a message and stay on our page.
            RecertificationPolicy recPol = detailsView.getRefreshedRecPol();
            // Apply saves the same way as OK but does not unset the view or forward, so the user
            // keeps editing the same policy.
            if (checkNoticesSelected(recPol,detailsView)) {
                recPol.save();
                MessageInfo messageInfo = getApplyMessageInfo(detailsView);
                addMessageInfo(messageInfo);
            }
        }

        else {
            // "Cancel":  Clear out detailsView, forward to the filter page.
            detailsView.unset();
            setForward(ce, "/jsp/common/filter.jsp");
        }

    } // safeCommandPerformed()


    /**
     * Displays a Warning on the details page if no Notification Templates for participant
     * or confirmation are selected.
     * 
     * @param recPol - the recertification policy
     * @param detailsView - details view
     * @return boolean
     * @throws ITIMUIException
     */

    public boolean checkNoticesSelected(RecertificationPolicy recPol, RPDetailsView detailsView) throws ITIMUIException{

        // create an empty messgeKey list
        List messageKeys = new ArrayList();
        
        // Create and retrieve template beans to see if a template has been assigned.
        NoticeTemplate participantNoticeTemplate = null;
        // A recoverable failure while loading the template is reported with a separate "missing"
        // key, distinct from the "not selected" key used when no template is assigned.
        try {
        	participantNoticeTemplate = recPol.getParticipantNotice();
        	if (participantNoticeTemplate == null) {	        
        		messageKeys.add("WARN_RECPOL_NO_NOTICE_P_SELECTED");
        	}
        }catch(ITIMUIRecoverableException e){
        	messageKeys.add("WARN_RECPOL_NO_NOTICE_P_MISSING");
        }        
                
     // Create and retrieve template beans to see if a template has been assigned.
        NoticeTemplate confirmationNoticeTemplate = null;
        try {
	        confirmationNoticeTemplate = recPol.getConfirmationNotice();
	        if (confirmationNoticeTemplate == null) {
	            messageKeys.add("WARN_RECPOL_NO_NOTICE_C_SELECTED");	            
	        }
	        }catch(ITIMUIRecoverableException e){
	        	messageKeys.add("WARN_RECPOL_NO_NOTICE_C_MISSING");
	        }
        
        // One warning per collected key, so zero, one or two warnings appear; both templates can
        // be flagged at once.
        for (int i=0; i<messageKeys.size(); i++){
            String messageKey = (String) messageKeys.get(i);
            CustomMessageInfo noNoticeTemplateWarning = new CustomMessageInfo(locale, 
                    messageKey,
                    UIMessageResources.class.getName(), 
                    super.getTmsId(messageKey),
                    2, 
                    0,
                    null, false);
            // The id ties the message to the details page's own message box so it shows there
            // rather than in a default box.
            noNoticeTemplateWarning.setId(detailsView.getMessageBoxId());
            // Make sure the details page will display this message.
            addMessageInfo(noNoticeTemplateWarning);
        }
        
      // True only when no warning was queued, meaning both templates were found.
      return messageKeys.isEmpty();

    }
    
    /*
     * Put the necessary stuff into SuccessView.  That class will take care of
     * generating the jsp markup when the time comes.
     */
    public void setupSuccess(RecertificationPolicy recPol) {
        SuccessView successView = new SuccessView(wrapper, locale, "DESIGN_WORKFLOW", "MANAGE_RECERTIFICATION");
        // A global policy covers every service, so its message takes no service list; only a
        // non-global policy gets the HTML list as its argument.
        if (recPol.isGlobal())
            successView.setSuccessMessageKey("CREATE_RECPOL_GLOBAL");
        else {
            successView.setSuccessMessageKey("CREATE_RECPOL");
            successView.setSuccessMessageArgs(new String[] { convertServicesToHtml(recPol) });
        }
        // The same listener serves both related-task links on the success page.
        ArrayList taskIds = new ArrayList();    // default number of Elements is 10
        taskIds.add("DESIGN_WORKFLOW-MANAGE_RECERTIFICATION");
        taskIds.add("DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
        RelatedTasksListener otherTasksListener = new RelatedTasksListener(taskIds);        
        successView.addOtherTask("MANAGE_RECERTIFICATION", otherTasksListener);
        successView.addOtherTask("MANAGE_RECERTIFICATION_APPROVALS", otherTasksListener);
        successView.set();
    }

    /**
     * Returns the MessageInfo shown on the details page after Apply.
     */
    public MessageInfo getApplyMessageInfo(RPDetailsView detailsView) {
        CustomMessageInfo messageInfo = new CustomMessageInfo(locale,
                "CREATE_RECPOL_APPLY",
                UISuccessResources.class.getName(),
                null,
                3,
                0, 
                null, false);
        messageInfo.setId(detailsView.getMessageBoxId());
        return messageInfo;
    }

    /**
     * Returns the names of the policy's services as a single string of HTML
     * code, an unordered list with one service name per item.  The string is
     * passed as the argument of the CREATE_RECPOL success message.
     */

    private String convertServicesToHtml(RecertificationPolicy recPol) {
        // An empty service list still yields "<UL></UL>".
        List services = recPol.getServices();
        Iterator iter = services.iterator();
        Service service;
        StringBuffer buff = new StringBuffer();
        buff.append("<UL>");
        while (iter.hasNext()) {
            service = (Service) iter.next();
            // Names are escaped because the list is inserted as markup into the success message.
            buff.append("<LI>" + escapeHtml(service.getName()) + "</LI>");
        }
        buff.append("</UL>");
        return buff.toString();
    }

    /**
     * Escapes HTML special characters so a service name is shown as plain text.
     */
    private static String escapeHtml(String text) {
        // String.valueOf turns a null name into the text "null" instead of throwing. The ampersand
        // is replaced first so the entities added afterwards are not escaped again.
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

} // end of class
