package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.help.HelpDisplay;
import com.ibm.itim.ui.help.servlet.TMSLinkSelectedCommand;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A link listener that handles TMS link selection with the current help display.
 */
public class IdLinkListener extends ITIMListener {

    /**
     * Copyright statement
     */
    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005" +
            " The source code for this program is not published or otherwise divested of its trade secrets," +
            " irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(IdLinkListener.class.getPackage().getName());


    /**
     * The constructor calls the super constructor.
     **/
    public IdLinkListener() {
        // The base constructor also loads the default model factory and web forward factory,
        // although this listener looks up the web forward factory again from the singleton.
        super();
    }

    /**
     * Runs the TMS link selected command for the current web forward of the session.
     * 
     * @param ce
     *            CommandEvent which triggered this listener
     */
    public void commandPerformed(CommandEvent ce) {

        // This listener does not call super.commandPerformed, so environment, session wrapper and
        // locale are not refreshed for this event.
        try {
            // Get the session associated with the request
            HttpSession session = ce.getTriggerContext().getSession();
            // The command runs in its constructor. The current web forward, looked up by session
            // rather than request, must be a HelpDisplay or the cast throws ClassCastException,
            // which this catch does not handle.
            new TMSLinkSelectedCommand(ce,(HelpDisplay)WebForwardFactory.getInstance().getCurrentWebForward(session));            
        } catch (ITIMUIException e) {
            // Log and report an internal error
            LOGGER.severe(NLSUtils.getLocalizedString(getRequest(ce), UIMessageResources.class.getName(), "ERROR_INTERNAL"));
            // Failures are logged and reported as an internal error; no forward is set here.
            super.addSevereError(getRequest(ce), UIMessageResources.class.getName(), "ERROR_INTERNAL");
        }

    }

}
