/*
 * Builds the user assistance help frame for a help ID by loading a JavaHelp help set from the
 * application's own /help/ URL. The state it needs (help set URL, context root, locale and the
 * session's frame reload manager) comes either from a request or from explicit constructor
 * arguments. refresh re-reads the first three from a later request. generateHelpFrame resolves the
 * ID to a content URL, wraps it in a help view and registers that view with the reload manager.
 */
package com.ibm.itim.ui.navigation.servlet.javahelp;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.ua.web.UaHelp;
import com.ibm.psw.ua.web.UaHelpService;
import com.ibm.psw.ua.web.UaHelpView;
import com.ibm.psw.wcl.core.frame.AWFrame;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.trigger.IFrameReloadManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Logger;

import javax.help.BadIDException;
import javax.help.HelpSet;
import javax.help.Map;
import javax.servlet.http.HttpServletRequest;

public class UAFrameHelper {

    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " //$NON-NLS-1$
                                                                                                                  + "The source code for this program is not published or otherwise divested " //$NON-NLS-1$
                                                                                                                  + "of its trade secrets, irrespective of what has been deposited with the " //$NON-NLS-1$
                                                                                                                  + "U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(UAFrameHelper.class.getPackage().getName());

    private String helpSetUrlPath = null;
    private String contextRoot = null;
    private Locale locale = null;
    /**
     * Read from the session attribute frame.reload.manager only at construction; refresh keeps the
     * existing one. generateHelpFrame calls it, so it must be non-null by then.
     */
    private IFrameReloadManager frameReloadManager = null;


    public UAFrameHelper(String helpSetUrlPath, String contextRoot, Locale locale, IFrameReloadManager frameReloadMgr) {
        this.helpSetUrlPath = helpSetUrlPath;
        this.contextRoot = contextRoot;
        this.locale = locale;
        this.frameReloadManager = frameReloadMgr;
    }


    public UAFrameHelper(HttpServletRequest req) {
        // The URL is the scheme, ://, the server name, :, the port and the context path, followed
        // by /help/; the port is written even when it is the protocol's default.
        this.helpSetUrlPath = new StringBuffer(req.getScheme())
                        .append("://") //$NON-NLS-1$
                        .append(req.getServerName())
                        .append(":") //$NON-NLS-1$
                        .append(req.getServerPort())
                        .append(req.getContextPath())
                        .append("/help/").toString(); //$NON-NLS-1$

        this.contextRoot = req.getContextPath();
        this.locale = req.getLocale();
        this.frameReloadManager = (IFrameReloadManager) req.getSession().getAttribute(
                                        "frame.reload.manager");
    }


    public void refresh(HttpServletRequest req) {
        // Same URL construction as the request constructor.
        this.helpSetUrlPath = new StringBuffer(req.getScheme())
                        .append("://") //$NON-NLS-1$
                        .append(req.getServerName())
                        .append(":") //$NON-NLS-1$
                        .append(req.getServerPort())
                        .append(req.getContextPath())
                        .append("/help/").toString(); //$NON-NLS-1$

        this.contextRoot = req.getContextPath();
        this.locale = req.getLocale();
    }


    public WFrame generateHelpFrame(String helpId) throws ITIMUIException {

        WFrame helpFrame = null;
        try {
            UaHelpService helpService = new UaHelpService();

            LOGGER.finest("Loading help set from: " + helpSetUrlPath); //$NON-NLS-1$

            // Looks up the help set named view-enduser-helpset under the help URL for the stored
            // locale.
            HelpSet helpset = helpService.findHelpSet(
                                            "view-enduser-helpset", helpSetUrlPath, locale); //$NON-NLS-1$

            // An ID the help set does not know raises BadIDException here, which is wrapped in
            // ITIMUIException below.
            Map.ID id = Map.ID.create(helpId, helpset);

            Map combinedMap = helpset.getCombinedMap();
            URL url = combinedMap.getURLFromID(id);

            UaHelp uaHelp = new UaHelp(helpset);
            // Help links get the context root as their prefix, not the full help URL.
            uaHelp.setHttpPrefix(contextRoot);
            uaHelp.setCurrentHelpID(helpId);
            uaHelp.setUaVisible(true);

            LOGGER.finest("Generating User Assistance view...\n"
                          + "UAHelp: " + uaHelp + "\n"
                          + "Frame Reload Manager: " + frameReloadManager + "\n"
                          + "locale:  " + locale);

            UaHelpView helpView = new UaHelpView(uaHelp, frameReloadManager, locale);
            // The view displays the page that the combined map assigns to the ID.
            helpView.setContentURL(url.toString());
            helpFrame = helpView;
            // Registration lets the reload manager reload this frame; the same view object is
            // returned to the caller.
            frameReloadManager.registerFrameReloadable((AWFrame) helpFrame);
        } catch (BadIDException e) {
            LOGGER.fine("ID: " + e.getID()); //$NON-NLS-1$
            throw new ITIMUIException(e);
        } catch (MalformedURLException mue) {
            LOGGER.fine("bad url: " + mue.getCause()); //$NON-NLS-1$
            throw new ITIMUIException(mue);
        }


        return helpFrame;
    }


    /**
     * @return Returns the contextRoot.
     */
    public String getContextRoot() {
        return contextRoot;
    }
}
