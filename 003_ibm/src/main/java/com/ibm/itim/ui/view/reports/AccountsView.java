package com.ibm.itim.ui.view.reports;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.reports.ReportsHyperlinkListener;

import java.util.Locale;

/**
 * View class for the Accounts options page
 */
public class AccountsView extends AbstractReportLinkView
{
    /**
     * ID associated with this view, used to store this into the http session
     */
    public static final String ID = "reports.accounts.view.id";
    
    /**
     * URL to display this page
     */
    public static final String URL = "/jsp/reports/accounts.jsp";
    
    /**
     * suffix used for page specific objects such as buttons
     */
    private static final String SUFFIX = "[" + ID + "]";

    /**
     * resource id of the page name, used to display the page
     * in the work page management bar
     */
    public static final String PAGE_NAME = "pagename.reports.accounts" + SUFFIX;
    
    /**
     * resource id of the Individual Accounts hyperlink. The hyperlink
     * should navigate to the Individual Accounts filter view.
     */
    public static final String HYPERLINK_INDIVIDUAL_ACCOUNTS = "hyperlink.individual.accounts" + SUFFIX;
    
    /**
     * resource id of the Suspended Individuals hyperlink. The hyperlink
     * should navigate to the Suspended Individuals filter view.
     */
    public static final String HYPERLINK_SUSPENDED_INDIVIDUALS = "hyperlink.suspended.individuals" + SUFFIX;
    
    /**
     * resource id of the Dormant Accounts hyperlink. The hyperlink
     * should navigate to the Dormant Accounts filter view.
     */
    public static final String HYPERLINK_DORMANT_ACCOUNTS = "hyperlink.dormant.accounts" + SUFFIX;
    
    /**
     * resource id of the Accounts On A Service hyperlink. The hyperlink
     * should navigate to the Accounts On A Service filter view.
     */    
    public static final String HYPERLINK_ACCOUNTS_ON_A_SERVICE = "hyperlink.accounts.on.a.service" + SUFFIX;
    
    /**
     * resource ID of the listener that handles clicks on the report hyperlinks
     */
    public static final String LISTENER_HYPERLINK = "listener.hyperlink" + SUFFIX;
    
    /**
     * resource ID of the listener that closes the view and
     * returns the user to the previous state
     */
    public static final String LISTENER_CLOSE = "listener.close" + SUFFIX;
    
    /**
     * existing close button that should have the close listener
     * attached to it (during jsp loading)
     */
    public static final String BUTTON_CLOSE = "button.close" + SUFFIX;
    
    ///////////////////////////////
    // jsp page specific objects used in the jsp
    ///////////////////////////////
    
    /**
     * message box id for this page
     */
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    
    /////////////
    // constructors
    /////////////
    
    /**
     * Default constructor which initializes all resources required for
     * this page
     * 
     * @param wrapper the session wrapper associated with the current session
     * @param locale the locale object corresponding to the locale of the requesting user
     * @throws ITIMUIException 
     */
    public AccountsView(SessionWrapper wrapper, Locale locale) throws ITIMUIException
    {
        // The superclass constructor also places the synchronization-failed message in the
        // session.
        super(wrapper, locale);

        setInstructionKey("REPORTS_ACCOUNTS_OPTIONS");
        
        // These session keys include SUFFIX, so they cannot collide with the same listener names
        // used by other views.
        wrapper.setAttribute(LISTENER_CLOSE, new TaskCloseListener());
        // Passes this page's own URL along with the report group "ACCOUNTS".
        wrapper.setAttribute(LISTENER_HYPERLINK, new ReportsHyperlinkListener("ACCOUNTS", URL));
    }
    
    ////////////////
    // getter methods
    ////////////////
    
    /**
     * Static 'getter' method which returns the view object
     * for this page
     * 
     * @param wrapper the SessionWrapper object associated with the current HTTP session
     * @return the view object for the view
     */
    public static AccountsView get(SessionWrapper wrapper)
    {
        // Returns null if set() has not stored a view under ID. Throws ClassCastException if
        // something else is stored there.
        return (AccountsView)wrapper.getAttribute(AccountsView.ID);
    }
    
    public String getPageName()
    {
        return PAGE_NAME;
    }
    
    public String getUrl()
    {
        return URL;
    }
    
    public String getTitle()
    {
        // The title is built again on every call, using the locale of the current view.
        return NLSUtils.getArrowed(getLocale(), 
                                   NLSUtils.getPortfolio(getLocale(), "REPORTS"),
                                   NLSUtils.getPortfolio(getLocale(), "ACCOUNTS"),
                                   NLSUtils.getTitle(getLocale(), "REPORTS_OPTIONS"));
    }
    
    /**
     * Stores this view in the session.
     */
    public void set()
    {
        _wrapper.setAttribute(ID, this);
    }
}
