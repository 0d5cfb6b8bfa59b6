package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.requests.RequestFilterView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manage actions in the Request Details page: cancel request and close.
 */

public class RDActionsListener extends ITIMListener
{
    private static Logger log = Logger.getLogger(RDActionsListener.class.getPackage().getName());
    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);
        try
        {
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException uiex)
        {
            log.log(Level.SEVERE, "RDActionsListener internal error", uiex);
            addMessageInfoForException(uiex, locale);
        }
    }
    
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
    {
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        String action = ce.getCommandName();
        // Any command other than cancel or close is ignored.
        if(action.equals("id_request_details_cancel"))
            cancelRequest(ce, wrapper);
        else if(action.equals("id_request_details_close"))
            close(ce, wrapper);
    }
    
    /**
     * Called when user selects cancel on request details page.  
     * Forwards the user to the cancel confirmation page
     */
    public void cancelRequest(CommandEvent ce, SessionWrapper wrapper) throws ITIMUIException
    {
        // The request filter view must be in the session; the confirmation page is built from it.
        RequestFilterView filterView = (RequestFilterView) wrapper.getAttribute("view_requests_session_id");
        ConfirmationView confirmationView =  filterView.getConfirmationView();
        confirmationView.set();
        setForward(ce, confirmationView.getUrl());
    }
    
    /**
     * Called when user select close button on request details page.  
     * Return user to the filter page
     */
    public void close(CommandEvent ce, SessionWrapper wrapper)
    {
        // remove the rd page
        wrapper.removeAttribute("id_request_details_page");
        // Removing the details page attribute first means a later visit builds a fresh request
        // details page.
        setForward(ce, "/jsp/requests/request_filter.jsp");
    }    
}
