package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsPageView;

import java.util.Locale;

/**
 *
 * A service filter page displays a set of filtering controls and criteria the user can use to filter for services.
 */
public class ServiceFilterView extends AbstractFilterPageView {

    /**
     * The column order here fixes the order of columns in the results table.
     */
    private static final String[] TABLE_COLUMN_KEYS = {"SELECTABLE",
            "SERVICE_NAME", "DESCRIPTION", "SERVICE_TYPE"};

    private static final String ID = "view.service_filter";

    private boolean includeAllAsListElement = true;

    private boolean includeServiceTypesWithoutAccounts = true;

    /**
     * -1 marks "no report"; doFinalSetup uses it to choose the report-less overload.
     */
    private int reportID = -1;

    /**
     * ServiceFilterView constructor for creating the filter view
     *
     * @param wrapper
     * @param locale
     *
     */
    public ServiceFilterView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);
       
        // The title key can only be set after super() has created _resultsView.
        _resultsView.setTitleKey("RESULTS_SERVICE_FILTER");
       
    }
    
    /**
     * ServiceFilterView constructor that takes a report id as an input
     *
     * @param wrapper
     * @param locale
     * @param reportID
     *
     */
    public ServiceFilterView(SessionWrapper wrapper, Locale locale, int reportID) {
        super(wrapper, locale);
       
        _resultsView.setTitleKey("RESULTS_SERVICE_FILTER");
        this.reportID = reportID;
    }

    protected String[] getTableColumnKeys() {
        
        return TABLE_COLUMN_KEYS;
    }

    /**
     *
     * <p>
     * Gets the page name for this page view object.
     *
     * @return The page name.
     */
    public String getPageName() {
        return "pagename.service_filter";
    }

    
    
    /** <p>
     * Gets the url for this page view object.
     *
     * @return The url.
     */
    public String getUrl() {
    	// A URL supplied by the superclass wins; the JSP below is used only when super.getUrl()
    	// returns null.
    	String result = super.getUrl();
    	if (result == null) {
    		result = "/jsp/service/service_filter.jsp";
    	}
        return result;
    }


    /**
     * Allows the presentation layer to specify if an "All" choice is to be
     * made available to select from the service type list box  displaying a list of service types
     * that the user can filter on
     *
     * @param value indicates if the "All" list element is to be included in the service type list box
     *
     */
    public void setIncludeAllAsListElement( boolean value) {
        includeAllAsListElement = value;
    }

    /**
     * Allows the presentation layer to specify if services for which accounts do not exist
     * are to be included in the service type list box  displaying a list of service types
     * that the user can filter on
     *
     * @param value indicates if the list box of service types should include service types
     * for which accounts do not exist
     *
     */
    public void setIncludeServiceTypesWithoutAccounts( boolean value) {
        includeServiceTypesWithoutAccounts = value;
    }

    /**
     * super.doFinalSetup() runs first so the superclass setup is done before the link cells and
     * service type list are added.
     */
    public void doFinalSetup() throws ITIMUIException {
       
        super.doFinalSetup();
        
       
        
        _resultsView.setHyperlinkCells(createHyperlinkCells());


        // The two include flags are read here, so their setters only take effect if called before
        // this method.
        if (reportID == -1) {

            ServiceLaunchUtils.createServiceTypesListModelAndMap(_wrapper, _locale,
                    includeAllAsListElement, includeServiceTypesWithoutAccounts);

        } else {

            // The report variant also passes null as an extra argument along with the report id.
            ServiceLaunchUtils.createServiceTypesListModelAndMap(_wrapper, _locale,
                    includeAllAsListElement, includeServiceTypesWithoutAccounts, null, reportID);

        }


    }

    /**
     * <p>
     * Creates the link cells. Subclasses can override this method for customization.
     *
     * @return An array with the link cells.
     */
    protected HyperlinkTableCell[] createHyperlinkCells() {
        // The details link title is this page's title with the service details title appended by
        // NLSUtils.getArrowed.
        String navigationTitle = NLSUtils.getArrowed(_locale, getTitle(),
                NLSUtils.getTitle(_locale, "SERVICE_DETAILS"));

        // getUrl() is read now, so the link keeps the URL in effect when the cells are created.
        ServiceDetailsLinkListener detailsLinkListener = new ServiceDetailsLinkListener(
                null, navigationTitle, getUrl());

        HyperlinkTableCell[] hyperlinkCells = { new HyperlinkTableCell(
                detailsLinkListener) };
        return hyperlinkCells;
    }

    /**
     *  Sets this page view object as a session level instance.
     */
    public void set() {
    	// Also stores this view under ID so get() can retrieve it later in the session.
    	super.set();
        _wrapper.setAttribute(ID, this);
    }

    /**
     *
     * Gets the page view object at the session level.
     * @param wrapper The wrapper object to extract the value from.
     * @return The page view object.
     */
    public static FilterResultsPageView get(SessionWrapper wrapper) {
        // Throws ClassCastException if something other than a ServiceFilterView is stored under
        // ID, and returns null if nothing has been set.
        return (ServiceFilterView) wrapper.getAttribute(ID);
    }

}
