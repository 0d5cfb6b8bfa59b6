package com.ibm.itim.ui.view.reports;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.reports.ReportsFilterListener;
import com.ibm.itim.ui.view.AbstractPageView;

import java.util.Locale;

/**
 * One generic filter page for every report; the URL passed in decides which page is shown, for
 * example URL_DORMANT_ACCOUNTS.
 */
public class FilterView extends AbstractPageView {
    
    /**
     * ID associated with this view, used to store this into the http session
     */
    public static final String ID = "reports.filter.view.id";

    /**
     * resource id of the page name, used to display the page
     * in the work page management bar
     */
    public static final String PAGE_NAME = "pagename.filter";
    
    /**
     * URL to display the approvals and rejections filter page
     */  
    public static final String URL_APPROVALS_AND_REJECTIONS = "/jsp/reports/approvals_and_rejections_filter.jsp";
    
    /**
     * URL to display the account requests filter page
     */  
    public static final String URL_ACCOUNT_REQUESTS = "/jsp/reports/account_requests_filter.jsp";
    
    /**
     * URL to display the account requests by an individual filter page
     */  
    public static final String URL_ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL = "/jsp/reports/account_requests_by_an_individual_filter.jsp";
    
    /**
     * URL to display the pending approvals filter page
     */  
    public static final String URL_PENDING_APPROVALS = "/jsp/reports/pending_approvals_filter.jsp";
    
    /**
     * URL to display individual accounts filter page
     */  
    public static final String URL_INDIVIDUAL_ACCOUNTS = "/jsp/reports/individual_accounts_filter.jsp";
    
    /**
     * URL to display the suspended individuals filter page
     */  
    public static final String URL_SUSPENDED_INDIVIDUALS = "/jsp/reports/suspended_individuals_filter.jsp";
    
    /**
     * URL to display the dormant accounts filter page
     */  
    public static final String URL_DORMANT_ACCOUNTS = "/jsp/reports/dormant_accounts_filter.jsp";
    
    /**
     * URL to display the accounts on a service filter page
     */  
    public static final String URL_ACCOUNTS_ON_A_SERVICE = "/jsp/reports/accounts_on_a_service_filter.jsp";
    
    /**
     * URL to display the services filter page
     */  
    public static final String URL_SERVICES = "/jsp/reports/services_filter.jsp";
    
    /**
     * URL to display the last reconciliation filter page
     */  
    public static final String URL_LAST_RECONCILIATION = "/jsp/reports/last_reconciliation_filter.jsp";
    
    /**
     * suffix used for filter page specific objects such as buttons
     */
    private static final String SUFFIX = "[" + ID + "]";
    
    /**
     * resource ID corresponding to the listener to process the OK button.
     */
    public static final String LISTENER_OK = "listener.ok" + SUFFIX;
    
    /**
     * resource ID corresponding to the listener to process the cancel button.
     */
    public static final String LISTENER_CANCEL = "listener.cancel" + SUFFIX;
    
    /**
     * button used to OK.
     */
    public static final String BUTTON_OK = "button.ok" + SUFFIX;
    
    /**
     * button used to cancel the view.
     */
    public static final String BUTTON_CANCEL = "button.cancel" + SUFFIX;
    
    ///////////////////////////////
    // jsp page specific objects used in the jsp
    ///////////////////////////////
    
    /**
     * message box id for this page
     */
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    
    /**
     * Action values that tell apart the OK and Cancel paths of the filter form.
     */
    public static final String ACTION_OK = "OK";
    public static final String ACTION_CANCEL = "cancel";
    
    /**
     * Title of report filter page.
     */
    private String titleKey = null;
    
    /**
     * Task text key; it forms the middle part of the title under "REPORTS".
     */
    private String taskKey = null;
    
    /**
     * Report ID.
     */
    private int reportId = -1;
    
    /**
     * Report filter xml.
     */
    private String reportFilterXml = null;
    
    /**
     * URL of report filter page to view.
     */
    private String url = null;
    
    /**
     * URL of back page to view.
     */
    private String backUrl = null;
    
    /**
     * Full constructor for filter page.
     * @param wrapper wrapper object
     * @param locale locale
     * @param taskKey task key
     * @param titleKey title key
     * @param instructionKey instruction key
     * @param reportId report ID
     * @param reportFilterXml report filter XML
     * @param url report url
     * @param backUrl back url
     * @throws ITIMUIException
     */
    public FilterView(SessionWrapper wrapper, Locale locale, String taskKey, String titleKey, 
                    String instructionKey, int reportId, String reportFilterXml, String url, String backUrl) throws ITIMUIException
    {
        // After this, setTitle() uses taskKey and titleKey to build the arrowed title.
        super(wrapper, locale);
        
        setInstructionKey( instructionKey );
        
        this.taskKey = taskKey;
        this.titleKey = titleKey;
        setTitle( "REPORTS", taskKey, titleKey );
        this.reportId = reportId;
        this.reportFilterXml = reportFilterXml;
        this.url = url;
        this.backUrl = backUrl;
        // The two listeners differ only by their argument: 0 is used for OK and 1 for Cancel.
        _wrapper.setAttribute(LISTENER_OK, new ReportsFilterListener(0));
        _wrapper.setAttribute(LISTENER_CANCEL, new ReportsFilterListener(1));
    }
    
    /**
     * Static 'getter' method which returns the view object
     * for this page
     * 
     * @param wrapper the SessionWrapper object associated with the current HTTP session
     * @return the view object for the view
     */
    public static FilterView get(SessionWrapper wrapper)
    {
        return (FilterView)wrapper.getAttribute(ID);
    }
    
    public String getPageName()
    {
        return PAGE_NAME;
    }
    
    public String getUrl()
    {
        // Returns whatever filter URL was given at construction. The same view class serves every
        // report filter page.
        return url;
    }

    public String getSubmitListenerId()
    {
        return null;
    }
    
    /**
     * Stores this view in the session.
     */
    public void set()
    {
        // Only one FilterView is kept per session, so calling set() replaces any view stored
        // earlier under ID.
        _wrapper.setAttribute(ID, this);
    }
    
    /**
     * Get the task key.
     * @return task key
     */
    public String getTaskKey() {
        return taskKey;
    }

    /**
     * Get the title key.
     * @return title key
     */
    public String getTitleKey() {
        return titleKey;
    }
    
    /**
     * Get the report ID.
     * @return report ID
     */
    public int getReportId() {
        // Stays -1 only if -1 was passed in; the constructor always takes the value it is given.
        return reportId;
    }
    
    /**
     * Get the report filter XML.
     * @return report filter XML
     */
    public String getReportFilterXml() {
        return reportFilterXml;
    }
    
    public String getBackUrl() {
        return backUrl;
    }
}
