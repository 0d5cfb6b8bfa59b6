package com.ibm.itim.ui.listener;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

/**
 * Simple command listener which forwards to a URL.
 *
 * <p>Listeners of this class are instantiated with the URL to which they will forward; without one,
 * they forward to the URL of the source hyperlink.
 *
 */
public class ForwardListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) " + "COPYRIGHT IBM Corp. 2005 " + "The source code for this program is not published or otherwise " + "divested of its trade secrets, " + "irrespective of what has been deposited with " + "the U.S. Copyright Office.";

    protected String url;

    /**
     * The constructor initializes a ForwardListener and sets the URL to the value that is passed in.
     * @param url The URL to forward to.
     */
    public ForwardListener(String url) {
        this.url = url;
    }

    /**
      * The constructor initializes a ForwardListener.
      */
    public ForwardListener() {
    }

    /**
     * This method forwards a webpage to the URL that is contained by this ForwardListener,
     * or to the URL of the source hyperlink if none is set.
     * 
     * @param ce A CommandEvent that contains the current state of the application.
     */
    public void commandPerformed(CommandEvent ce) {
        // A URL given to the constructor always takes precedence over the source link.
        String fwdUrl = url;
        if (url == null) {
            // With no configured URL the event source must be a WHyperlink, otherwise the cast
            // throws ClassCastException.
            WHyperlink link = (WHyperlink) ce.getSource();
            // The link URL is resolved against the trigger factory of the current context.
            fwdUrl = link.getURL(ce.getTriggerContext().getTriggerFactory());
        }
        super.setForward(ce, fwdUrl);
    }
}
