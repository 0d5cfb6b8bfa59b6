/*
 * Wraps the foundation tag so that it writes the HTML document shell itself when
 * GenericEnvironment reports a servlet environment. doStartTag emits a comment with the session's
 * version and build number. It then writes the head with an optional title, no-cache meta tags and
 * a common script, and opens a body whose direction follows the request's orientation. doEndTag
 * writes an onload script that chains any existing handler, sets the mapped help URL and calls
 * setupPage with the page name, then closes body and html. Objects and the facade default to
 * session scope, and page names are mapped through the session wrapper.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.commontask.environment.GenericEnvironment;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.help.HelpMappings;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class FoundationTag extends com.ibm.psw.wcl.tags.core.FoundationTag
{
    public static final String COPYRIGHT =
       "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
       "The source code for this program is not published or otherwise divested " +
       "of its trade secrets, irrespective of what has been deposited with the " +
       "U.S. Copyright Office.";

    /**
     * The logger is named after this class's package; the class object is loaded on first use and
     * cached in foundationTagClass.
     */
    private static final Logger LOGGER =
        Logger.getLogger(FoundationTag.foundationTagClass == null
            ? (FoundationTag.foundationTagClass = classForName("com.ibm.itim.ui.customizer.tags.defaults.FoundationTag")).getPackage().getName()
            : FoundationTag.foundationTagClass.getPackage().getName());

    /**
     * Printed as is into the title element; when it is null, no title element is written.
     */
    protected String pageTitle = null;

    public FoundationTag()
    {
        super();
        setObjectScope("session");

        // set the default wclFacade scope and scopeid
        setWclFacadeScope("session");
        // These defaults are set in the constructor, before any attribute setter runs, so the
        // facade is found in session scope under this fixed id unless the page sets other values.
        setWclFacadeScopeId("wcl.facade");
    }

    public void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    public void setPageName(String pageName)
    {
        SessionWrapper sessionWrapper =
            SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // The parent class stores the mapped name, and doEndTag later writes that same pageName
        // into the setupPage call.
        pageName = sessionWrapper.manageAttribute(pageName);
        super.setPageName(pageName);
    }
    
    public int doEndTag()
    {
        // SKIP_PAGE is returned only if writing fails with IOException before the parent's
        // doEndTag runs; otherwise the parent's result is returned.
        int returnVal = SKIP_PAGE;
        try
        {
            JspWriter out = super.pageContext.getOut();
            if (GenericEnvironment.isServlet()) {
                String helpUrl = HelpMappings.getHelpUrl(pageContext.getRequest());
                out.println("<script language=\"javascript\" type=\"text/javascript\">  <!--\n");
                out.println("var oldOnload = window.onload;");
                out.println("function newOnload(){");
                out.println("    if (oldOnload)oldOnload();");
                // updateLinksToDoReplace is called here only when it is not already the previous
                // onload handler, so it does not run twice.
                out.println("\tif (oldOnload != updateLinksToDoReplace)updateLinksToDoReplace();");
                out.println("    help('" + helpUrl +"');");
                out.println("    setupPage('"+pageName+"');");
                out.println("}");
                out.println("window.onload=newOnload;");
                out.println("//--></script>");

                // The closing body and html tags are written before the parent's doEndTag runs, so
                // any output the parent produces comes after them.
                out.println("</body>");
                out.println("</html>");
            }

            returnVal = super.doEndTag();
            
        }
        catch (IOException e)
        {
            // An IOException is only logged at fine level; the method then returns SKIP_PAGE.
            LOGGER.fine("Exception caught in JSP: " + e);
        }

        return returnVal;
    }

    public int doStartTag() throws JspException
    {
        try {
            int result = SKIP_BODY;
            JspWriter out = super.pageContext.getOut();
            if (GenericEnvironment.isServlet()) {
                // Both values are optional session attributes. With both missing the comment is
                // empty, and with only the version set it ends in a trailing comma.
                String version = (String) super.pageContext.getSession().getAttribute("version");
                String buildNumber = (String) super.pageContext.getSession().getAttribute("build_number");
                out.print("<!-- ");
                if (version != null) {
                    out.print(version);
                    out.print(", ");
                }
                
                if (buildNumber != null) {
                    out.print(buildNumber);
                }
                
                out.println(" -->");

                out.println("<html>");
                out.println("<head>");

                if (pageTitle != null) {
                    out.println("<title>"+ pageTitle +"</title>");
                }

                // The result is discarded here; only the call in doEndTag uses the URL.
                HelpMappings.getHelpUrl(pageContext.getRequest());

                out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
                out.println("<meta http-equiv=\"Cache-Control\" content=\"no-cache\">");
                out.println("<meta http-equiv=\"Cache-Control\" content=\"no-store\">");
                out.println("<meta http-equiv=\"Pragma\" content=\"no-cache\">");
                out.println("<meta http-equiv=\"Expires\" content=\"-1\">");
                out.println("<script language=\"javascript\" src=\"/itim/js/common.js\"></script>");

                out.println("</head>");
                // The dir attribute comes from NLSUtils.getOrientation for this request, so the
                // page direction follows the requesting locale.
                out.println("<body dir=\"" + NLSUtils.getOrientation((HttpServletRequest)this.pageContext.getRequest())+ "\" bgcolor=\"#FFFFFF\">");
            }
            result = super.doStartTag();

            return result;
        }
        catch (IOException e)
        {
            // Write failures here are wrapped in JspException so the container sees them, whereas
            // doEndTag only logs them.
            throw new JspException(e);
        }
    }
    /**
     * Caches the class object used to name the logger; it stays null until the logger is first
     * initialized.
     */
    static Class foundationTagClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
