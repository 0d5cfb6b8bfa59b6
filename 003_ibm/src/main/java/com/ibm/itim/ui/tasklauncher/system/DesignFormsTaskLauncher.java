package com.ibm.itim.ui.tasklauncher.system;

import com.ibm.itim.ui.api.FormDesigner;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.system.FormDesignerView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Launches the form designer task.
 */
public class DesignFormsTaskLauncher extends ITIMTaskLauncher
{
    /**
     * Kept as a compiled-in constant so the notice is carried in the class file; nothing in this
     * class reads it.
     */
    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) " +
        "COPYRIGHT Acme Corp. 2005 The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /**
     * The system logger.
     */
    private static final Logger LOGGER =
        Logger.getLogger(DesignFormsTaskLauncher.class.getPackage().getName());

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(HttpServletRequest, HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Get the system instance and FormDesigner instance
        ItimSystem system = modelFactory.getSystemInstance(request.getSession());
        // The designer is fetched for the request locale, the same locale later handed to the
        // view, so both stay in one language.
        FormDesigner formDesigner = system.getFormDesigner(request.getLocale());

        // Setup the form designer view to initialize all views
        FormDesignerView view = new FormDesignerView(sessionWrapper, request.getLocale(), formDesigner);
        // The view must be set before returning, since the JSP reads the views it initializes from
        // the session.
        view.set();

        // return the JSP location
        return "/formdesigner/design_forms.jsp";
    }
}
