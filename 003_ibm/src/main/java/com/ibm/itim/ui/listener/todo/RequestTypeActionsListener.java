package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestTypeActionsListener extends ITIMListener
{
    /**
     * log for debugging this class
     */
    private static Logger log = Logger.getLogger(RequestTypeActionsListener.class.getPackage().getName());

    /**
     * The default constructor required for the JSP bean tag to properly instantiate this class. 
     */
    public RequestTypeActionsListener()
    {
        super();
    }

    /**
     * Generic command event handler for this listener. It will handle the
     * exception by adding the proper messages to the page's message box.
     * @param ce the WCL command event.
     */
    public void commandPerformed(CommandEvent ce)
    { 
        super.commandPerformed(ce);
    	
        try
        {
            // Checked UI errors go into the page message box instead of the error page, so the
            // user stays on the current page.
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException e)
        {
            log.log(Level.SEVERE, "RequestTypeActionsListener internal error" , e);
            addMessageInfoForException(e, locale);
        }
    }

    /**
     * Handles the command event. We may throw an ITIMUIException if an error
     * occurs.
     *
     * @param ce the WCL command event.
     * @throws ITIMUIException if an error occurs.
     */
    public void safeCommandPerformed(CommandEvent ce)
        throws ITIMUIException
    {
        // The key to determine what action was performed lies in the name of
        // the command.
        final String action = ce.getCommandName();

        // Command names other than the close id are ignored and set no forward.
        if (action.equals("id_request_type_details_close"))
        {
            close(ce);
        }
    }
    
    /**
     * Action for the close request page button.
     *
     * Removes cached information and returns to the todo View List page.
     *
     * @param ce the command event
     */
    public void close(CommandEvent ce)
    {
        // The user will return to the previous page and we no longer need
        // this information.
        sessionWrapper.removeAttribute("id_request_type_details_page");
        // The cached page attribute is removed before forwarding so the next visit builds a fresh
        // view.
        setForward(ce, "/jsp/todo/view_list.jsp");
    }
}
