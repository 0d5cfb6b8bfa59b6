/*
 * Opens the filter page for a reports hyperlink. Each link the listener may handle is a component
 * id that keys four parallel static tables: a numeric filter code, a title, an instruction and a
 * JSP path. When a link is clicked, safeCommandPerformed looks up the id and asks the
 * ReportManager for filter XML using the code. If XML comes back, it builds a FilterView from the
 * matching table entries and the taskKey and url given to the constructor, sets it, and forwards
 * to that JSP.
 */
package com.ibm.itim.ui.listener.reports;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.system.AbstractSafeListener;
import com.ibm.itim.ui.view.reports.FilterView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is used to handle the case when a hyperlink is clicked, bringing
 * up the corresponding Report Filter view.
 */
public class ReportsHyperlinkListener extends AbstractSafeListener implements ICommandListener
{
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private static Logger logger = Logger.getLogger(ReportsHyperlinkListener.class.getPackage().getName());
    /**
     * Maps each link id to the Integer filter code passed to getReportFilterXML; it is also the
     * gate for which ids are handled. The other three tables must carry every key this one has,
     * because their entries are read with toString() without a null check.
     */
    private static final Map LINK_MAP = new HashMap();
    /**
     * Link id to the title value handed to FilterView.
     */
    private static final Map TITLE_MAP = new HashMap();
    /**
     * Link id to the instruction value handed to FilterView; several links share the same
     * instruction.
     */
    private static final Map INSTRUCTION_MAP = new HashMap();
    /**
     * Link id to the filter JSP path, used both inside the FilterView and as the forward target.
     */
    private static final Map URL_MAP = new HashMap();
    /**
     * taskKey and url are fixed per listener instance and passed unchanged into every FilterView
     * this listener creates.
     */
    private String taskKey = null;
    private String url = null;
    
    static {
    	
    	// Keys are the link name followed by the view id in brackets, and must equal
    	// sourceComponentId exactly; for example, "hyperlink.services[reports.services.view.id]"
    	// resolves to code 12 and "/jsp/reports/services_filter.jsp".
    	LINK_MAP.put("hyperlink.approvals.and.rejections[reports.requests.view.id]", new Integer(8));
        LINK_MAP.put("hyperlink.account.requests[reports.requests.view.id]", new Integer(6));
        LINK_MAP.put("hyperlink.account.requests.by.and.individual[reports.requests.view.id]", new Integer(7));
        LINK_MAP.put("hyperlink.pending.approvals[reports.requests.view.id]", new Integer(9));
        LINK_MAP.put("hyperlink.individual.accounts[reports.accounts.view.id]", new Integer(1));
        LINK_MAP.put("hyperlink.suspended.individuals[reports.accounts.view.id]", new Integer(11));
        LINK_MAP.put("hyperlink.dormant.accounts[reports.accounts.view.id]", new Integer(19));
        LINK_MAP.put("hyperlink.accounts.on.a.service[reports.accounts.view.id]", new Integer(3));
        LINK_MAP.put("hyperlink.services[reports.services.view.id]", new Integer(12));
        LINK_MAP.put("hyperlink.last.reconciliation[reports.services.view.id]", new Integer(20));
        
        TITLE_MAP.put("hyperlink.approvals.and.rejections[reports.requests.view.id]", "APPROVALS_AND_REJECTIONS");
        TITLE_MAP.put("hyperlink.account.requests[reports.requests.view.id]", "REPORTS_ACCOUNT_REQUESTS");
        TITLE_MAP.put("hyperlink.account.requests.by.and.individual[reports.requests.view.id]", "REPORTS_ACCOUNT_REQUESTS_BY_INDIVIDUAL");
        TITLE_MAP.put("hyperlink.pending.approvals[reports.requests.view.id]", "REPORTS_PENDING_APPROVALS");
        TITLE_MAP.put("hyperlink.individual.accounts[reports.accounts.view.id]", "REPORTS_INDIVIDUAL_ACCOUNTS");
        TITLE_MAP.put("hyperlink.suspended.individuals[reports.accounts.view.id]", "REPORTS_SUSPENDED_INDIVIDUALS");
        TITLE_MAP.put("hyperlink.dormant.accounts[reports.accounts.view.id]", "REPORTS_DORMANT_ACCOUNTS");
        TITLE_MAP.put("hyperlink.accounts.on.a.service[reports.accounts.view.id]", "REPORTS_ACCOUNTS_ON_A_SERVICE");
        TITLE_MAP.put("hyperlink.services[reports.services.view.id]", "REPORTS_SERVICES");
        TITLE_MAP.put("hyperlink.last.reconciliation[reports.services.view.id]", "REPORTS_LAST_RECONCILIATION");
        
        INSTRUCTION_MAP.put("hyperlink.approvals.and.rejections[reports.requests.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.account.requests[reports.requests.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.account.requests.by.and.individual[reports.requests.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.pending.approvals[reports.requests.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.individual.accounts[reports.accounts.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC_RECON");
        INSTRUCTION_MAP.put("hyperlink.suspended.individuals[reports.accounts.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.dormant.accounts[reports.accounts.view.id]", "REPORTS_SEARCH_CRITERIA_DORMANT");
        INSTRUCTION_MAP.put("hyperlink.accounts.on.a.service[reports.accounts.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC_RECON");
        INSTRUCTION_MAP.put("hyperlink.services[reports.services.view.id]", "REPORTS_SEARCH_CRITERIA_SYNC");
        INSTRUCTION_MAP.put("hyperlink.last.reconciliation[reports.services.view.id]", "REPORTS_SEARCH_CRITERIA_LAST_RECONCILIATION");
        
        URL_MAP.put("hyperlink.approvals.and.rejections[reports.requests.view.id]", "/jsp/reports/approvals_and_rejections_filter.jsp");
        URL_MAP.put("hyperlink.account.requests[reports.requests.view.id]", "/jsp/reports/account_requests_filter.jsp");
        URL_MAP.put("hyperlink.account.requests.by.and.individual[reports.requests.view.id]", "/jsp/reports/account_requests_by_an_individual_filter.jsp");
        URL_MAP.put("hyperlink.pending.approvals[reports.requests.view.id]", "/jsp/reports/pending_approvals_filter.jsp");
        URL_MAP.put("hyperlink.individual.accounts[reports.accounts.view.id]", "/jsp/reports/individual_accounts_filter.jsp");
        URL_MAP.put("hyperlink.suspended.individuals[reports.accounts.view.id]", "/jsp/reports/suspended_individuals_filter.jsp");
        URL_MAP.put("hyperlink.dormant.accounts[reports.accounts.view.id]", "/jsp/reports/dormant_accounts_filter.jsp");
        URL_MAP.put("hyperlink.accounts.on.a.service[reports.accounts.view.id]", "/jsp/reports/accounts_on_a_service_filter.jsp");
        URL_MAP.put("hyperlink.services[reports.services.view.id]", "/jsp/reports/services_filter.jsp");
        URL_MAP.put("hyperlink.last.reconciliation[reports.services.view.id]", "/jsp/reports/last_reconciliation_filter.jsp");
    }

   
    public ReportsHyperlinkListener(String taskKey, String url) {
        this.taskKey = taskKey;
        this.url = url;
    }

    public void safeCommandPerformed() throws ITIMUIException {
        logger.finest("Current link: " + this.sourceComponent.getID()); //$NON-NLS-1$
        
        // The manager is obtained per click from the current session.
        ReportManager manager = AbstractITIMManagerFactory.getFactory().getReportManager(sessionWrapper.getSession());
        HttpServletRequest request = (HttpServletRequest)tc.getRequest();
        String filterXML = null;

        // An id missing from LINK_MAP produces no view and no forward, so the current page stays
        // as it is.
        if (LINK_MAP.containsKey(sourceComponentId)) {
        	Integer linkFilter = (Integer)LINK_MAP.get(sourceComponentId);
			// A null result also ends the handling without a view or a forward.
			filterXML = manager.getReportFilterXML(sessionWrapper, request, locale, linkFilter);
            if(filterXML !=null){    
                
                // A key present in LINK_MAP but absent here or in the next two tables would throw
                // NullPointerException on toString().
                String urlLink = URL_MAP.get(sourceComponentId).toString();
                String title = TITLE_MAP.get(sourceComponentId).toString();
                String instruction = INSTRUCTION_MAP.get(sourceComponentId).toString();
                FilterView filterView = new FilterView(sessionWrapper, locale, taskKey, title, 
                                                       instruction, linkFilter, filterXML, 
                                                       urlLink, url);
                // The view is set before setForward so that it is in place when the request
                // reaches the same urlLink JSP.
                filterView.set();
                setForward(ce, urlLink);
            }
        }
    }

}
