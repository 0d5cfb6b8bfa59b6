/*
 * Declares report operations keyed by int report ids: building filter XML for a report from the
 * session, HTTP request and locale, resolving a data source string for a locale, and turning on or
 * off, starting and polling report synchronization. The ids, format names and synchronization
 * status strings are shared constants.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public interface ReportManager
{

    static final int INDIVIDUAL_ACCOUNT_REPORT_ID = 1;

    static final int INDIVIDUAL_ACCOUNT_REPORT_BY_ROLE_ID = 2;

    /**
     * The ids skip 4, 10 and 18; no constant here has those values.
     */
    static final int SUMMARY_OF_ACOCUNTS_ID = 3;

    static final int SERVICES_GRANTED_TO_INDIVIDUAL_ID = 5;

    static final int ACCOUNT_OPERATIONS_ID = 6;

    static final int ACCOUNT_OPERATION_BY_INDIVIDUAL_ID = 7;

    static final int APPROVALS_AND_REJECTIONS_ID = 8;

    static final int PENDING_APPROVALS_ID = 9;

    static final int SUSPENDED_INDIVIDUALS_ID = 11;

    static final int SERVICES_ID = 12;

    static final int POLICY_REPORT_ID = 13;

    static final int ACI_REPORT_ID = 14;

    static final int OPERATION_REPORT_ID = 15;

    static final int REJECTED_REPORT_ID = 16;

    static final int USER_REPORT_ID = 17;

    /**
     * An alias with the same value, 3, as SUMMARY_OF_ACOCUNTS_ID, so the two cannot be told apart
     * by value.
     */
    static final int ACCOUNT_REPORT_ID = SUMMARY_OF_ACOCUNTS_ID;

    static final int DORMANT_ACCOUNTS_ID = 19;

    static final int RECON_REPORT_ID = 20;

    static final String PDF_FORMAT = "pdf";

    static final String CSV_FORMAT = "csv";

    /**
     * Sits with PDF_FORMAT and CSV_FORMAT and can join a base name to one, giving "name" + DOT +
     * PDF_FORMAT = "name.pdf".
     */
    static final String DOT = ".";

    static final String USER_INPUT = "'_USERINPUT_'";
   
    String SYNCHRONIZATION_ABORTED = "Aborted";
   
    String SYNCHRONIZATION_FAILURE = "Failure";
   
    String SYNCHRONIZATION_STARTED = "Started";
   
    String SYNCHRONIZATION_SUCCESS = "Success";
   
    public String getReportFilterXML(SessionWrapper sessionInformation, HttpServletRequest request, Locale locale, int reportId) throws ITIMUIException;

    public String getResolvedDataSource(Locale locale, String dataSource, String NLSmessage) throws ITIMUIException;

    public void updateReportSynchronization(boolean enableAdHoc) throws ITIMUIException;

    public boolean isReportSynchronizationEnabled() throws ITIMUIException;

    public void startReportSynchronizationNow() throws ITIMUIException;

    public SynchronizationStatus getReportSynchronizationStatus() throws ITIMUIException;

}
