package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ejb.organization.SearchConstraints;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.xml.Tag;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A helper class for the Request Manager
 * 
 */
public class RequestManagerHelper{
    
    /**
     prefix of the auditing properties
     */
    private static final String ENROLE_AUDITING_PREFIX = "enrole.auditing"; 

    /**
     property key which contains the field names to be used for hiding/reordering
     */
    private static final String COMPLETED_REQUESTS_ATTRIBUTES = "completed_requests.fields";
    
    /**
     * Holds the final display order. After init it contains all seven default column names, each
     * exactly once.
     */
    private ArrayList orderedColumns = new ArrayList(7);
    
    /**
     * property key storing auto refresh interval 
     */
    private static final String AUTO_REFRESH_INTERVAL_KEY = "completed_requests.autoRefreshRate";
    
    /**
     * default interval = 0 seconds (means auto refresh disabled by default)
     */
    private int autoRefreshRate = 0;
    
    private static final String RETAIN_SORT_ORDER = "retainSortSettings";
    
    private boolean retainSortSettingsOnRefresh = false;
    
    /** 
     *  constructor
     */
    public RequestManagerHelper() {
        init();
    }
    
    /**
     * Configured columns come first in the order they are listed, unknown or repeated names are
     * dropped, and the remaining defaults follow in default order. For example, "subject, id
     * ,bogus,ID" gives SUBJECT, ID, then SUBMITTED, TYPE, REQUESTER_NAME, REQUESTEE_NAME and
     * RESULT_SUMMARY.
     */
    private void init() {

        // default ordering of columns
        ArrayList defaultOrder = new ArrayList(7);
        defaultOrder.add("ID");
        defaultOrder.add("SUBMITTED");
        defaultOrder.add("TYPE");
        defaultOrder.add("REQUESTER_NAME");
        defaultOrder.add("REQUESTEE_NAME");
        defaultOrder.add("SUBJECT");
        defaultOrder.add("RESULT_SUMMARY");

        // read column order, sort retention and auto-refresh interval
        try {
            String columns = null;
            Properties pFile = PropertiesManager.gInstance().getProperties(ENROLE_AUDITING_PREFIX);
            if (pFile!=null) {
                columns = pFile.getProperty(ENROLE_AUDITING_PREFIX + "." + COMPLETED_REQUESTS_ATTRIBUTES);
                if (columns!=null) {
                    String[] ordered = columns.split(",");
                    String columnName = null;
                    if (ordered!=null) {
                        for (int i = 0, size=ordered.length; i < size; i++) {
                            columnName = ordered[i];
                            if (columnName == null || columnName.trim().length()==0) {
                                continue;
                            }
                            // Matching ignores case and surrounding spaces because names are
                            // trimmed and upper-cased before the lookup.
                            columnName = columnName.trim().toUpperCase();
                            if (defaultOrder.contains(columnName) && !orderedColumns.contains(columnName)) {
                                orderedColumns.add(columnName);
                            }
                        }
                    }
                }
                
                String prop = pFile.getProperty(ENROLE_AUDITING_PREFIX + "." + RETAIN_SORT_ORDER);
                if (prop!=null) {
                    retainSortSettingsOnRefresh = Boolean.valueOf(prop.trim()).booleanValue();
                }
                
                String interval = pFile.getProperty(ENROLE_AUDITING_PREFIX + "." + AUTO_REFRESH_INTERVAL_KEY);
                if (interval!=null && !interval.trim().equals("")) {
                    // A non-numeric value throws here, and the catch below leaves the rate at 0,
                    // which means disabled. Settings read before this point are kept.
                    autoRefreshRate = Integer.parseInt(interval.trim());//seconds.
                    // Negative values are clamped to 0, so a negative value also disables refresh.
                    if (autoRefreshRate < 0) {
                        autoRefreshRate = 0;
                    }
                }
            }
        } catch (Throwable t) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "init", t, t.getMessage()); 
        }

        // set the default order if the property did not contain that column name
        for (int i=0, size= defaultOrder.size(); i< size; i++) {
            if (!orderedColumns.contains(defaultOrder.get(i))){
                orderedColumns.add(defaultOrder.get(i));
            }
        }

    }
    
    /**
     * Returns a Collection with data elements arranged according to the values
     * specified in property enrole.auditing.completed_requests.fields.
     * 
     * @param row a completed request represented as a Map of column-values
     * @param strTab type of the current tab
     * 
     * @return a Collection of re-ordered column values.
     */
    public Collection reOrderColumns(Map row, String strTab){
        
        // Only the Completed tab is reordered; other tabs keep the map's own iteration order.
        if (!"Completed".equals(strTab)) {
            return row.values();
        }
        
        //re-order the data
        ArrayList reOrdered = new ArrayList(0);
        for (int i = 0, size = orderedColumns.size(); i < size; i++) {
            // Columns that are missing from the row become null entries, so the result always has
            // one entry per column.
            reOrdered.add(row.get(orderedColumns.get(i)));
        }
        return reOrdered;
        
    }
    
    /**
     * appends refresh settings to "xml" StringBuffer parameter.
     * 
     * @param strTab the active tab in the Request Manager
     * @param page the current page, added to the refresh URL if greater than 0
     * @param xml the StringBuffer that would contain html refresh settings.
     */
    public void appendAutoRefreshSettings(String strTab, int page, StringBuffer xml){
        if (autoRefreshRate >0 && "Completed".equals(strTab)) {
            String queryString = "command=refresh";
            // &amp; is used because the URL is embedded in generated XML/HTML.
            queryString += "&amp;Tab=Completed";
            if (page>0) {
                queryString += ("&amp;Page=" + page);
            }
            String url = "URL=request?" + queryString;
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "appendAutoRefreshSettings", "Modified URL - " + url);
            Tag metaTag = new Tag("meta");
            metaTag.addAttribute("HTTP-EQUIV", "Refresh");
            // This renders as CONTENT="30;URL=request?command=refresh&amp;Tab=Completed", shown
            // for a rate of 30 and page 0.
            metaTag.addAttribute("CONTENT", "" + autoRefreshRate + ";" + url);
            xml.append(metaTag.toString());        
        }
    }

    /**
     * Sets sort settings for this operation. If this method returns <code>true</code>
     * then the existing search results must be discarded and a fresh search be made. If
     * it returns <code>false</code>, then existing search results should be used.
     * 
     * @param req the ServletRequest object
     * @param strTab the current tab
     */
    public boolean setSortSettings(HttpServletRequest req, String strTab) {

        // This assumes an existing session and throws NullPointerException if there is none.
        HttpSession session = req.getSession(false);
        SearchConstraints constraints = (SearchConstraints) session.getAttribute("searchConstraints");

        // If user clicks on sort link or enrole.auditing.retainSortSettings=true for a refresh
        if (constraints != null && constraints.getSortAttribute() != null &&
            ((req.getParameter("sortBy") != null && !req.getParameter("sortBy").trim().equals("")) ||
            (retainSortSettingsOnRefresh && "refresh".equals(req.getParameter("command"))))) {

            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "setSortSettings", 
                    "No need to reload search constraints. Sort By - " + req.getParameter("sortBy") + 
                    " " + "Command - " + req.getParameter("command"));
        } else if (req.getParameter("Page") == null ||
            "refresh".equals(req.getParameter("command"))) {

                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "setSortSettings",
                        "Need to reload search constraints. Sort By - " + req.getParameter("sortBy") + " Command - " +
                        req.getParameter("command") +
                        " Page - " + req.getParameter("Page"));

                req.removeAttribute("RedoSearch");
                session.removeAttribute("searchConstraints");
                session.removeAttribute("PROCESS_SEARCH_RESULTS");

                return true;
        }

        return false;
    }

    private static final String CLASS_NAME = RequestManagerHelper.class.getName();

    //logging
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestManagerHelper.class);

}
