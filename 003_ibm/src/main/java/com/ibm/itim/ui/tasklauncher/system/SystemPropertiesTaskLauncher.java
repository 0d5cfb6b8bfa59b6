/*
 * Loads the system properties through a search object that the static manager factory supplies for
 * the current HTTP session. It hands those properties to a view built on the session wrapper,
 * calls the view's set method, and returns the system properties JSP path.
 */
package com.ibm.itim.ui.tasklauncher.system;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.system.SystemPropsView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WCL Task Launcher to show the System Properties view.
 *
 */
public class SystemPropertiesTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright =
        "Acme Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Acme Corp. 2005 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Loads the system properties into the view and returns the system properties page.
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // get the system properties
        SystemPropsView systemProperties = new SystemPropsView(sessionWrapper);
        // The search object comes from the static factory for this request's HTTP session, not
        // from the inherited model factory.
        Search search =
            AbstractITIMManagerFactory.getFactory().getSearchInstance(request.getSession());
        SystemProperties props = search.getSystemProperties();
        systemProperties.setSystemProperties(props);
        // The view's set method is called only after setSystemProperties, so the view already
        // holds the loaded properties when it is set.
        systemProperties.set();
        return "/jsp/system/system_props.jsp";
    }

}
