/*
 * Handles the ad hoc report filter page. On OK it keeps the user on the filter while the browser
 * reports the report popup as still open. Otherwise it rebuilds the user-input conditions from the
 * request and the custom form fields, starts an AdhocPrepareReport thread, and stores a ReportView
 * in the HTTP session. It then forwards to a success page whose onload script opens /report.
 * Cancel returns to the back URL, and the reload action shows the filter again. The private
 * helpers read the view, request and session fields, so they depend on safeCommandPerformed
 * setting them first.
 */
package com.ibm.itim.ui.listener.reports;

import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageBox;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.system.AbstractSafeActionListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.reports.FilterView;
import com.ibm.itim.ui.view.reports.ReportView;
import com.ibm.itim.webclient.adhocreport.AdhocPrepareReport;
import com.ibm.itim.webclient.adhocreport.util.DateFunctions;
import com.ibm.itim.webclient.util.TimezoneUtil;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.transaction.SystemException;

public class ReportsFilterListener
    extends AbstractSafeActionListener
    implements ICommandListener
{
	private static final String IS_REPORT_POPUP_OPEN = "isReportPopupOpen";
	private static final String USERINPUT = "UserInput";
	/**
	 * Custom fields are named UserInput followed by a zero-based index, and the matching request
	 * parameters carry the same name behind the data. prefix.
	 */
	private static final String DATA_USERINPUT = "data."+USERINPUT;
    private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2006 The source code for this program is not published or otherwise divested of its " + "trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static Logger logger = Logger.getLogger(ReportsFilterListener.class.getPackage().getName());

    /**
     * Each row holds two keys for one reports task; the table becomes the success page's list of
     * follow-up tasks.
     */
    private static final String[][] SUCCESS_OTHER_TASKS = 
    {
        { "REPORTS-REQUESTS", "REPORTS_REQUESTS" },
        { "REPORTS-ACCOUNTS", "REPORTS_ACCOUNTS" },
        { "REPORTS-SERVICES", "REPORTS_SERVICES" }
    	
    };

    /**
     * Action codes fixed when the listener is built; safeCommandPerformed branches on them and
     * does nothing for any other value.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int OTHER_TASK_RELOAD_FILTER = 2;

    /**
     * The FilterView view associated with this action.
     */
    private FilterView filterView = null;
    /**
     * Both are set on the OK path and then read by setUserInputsValuesAndSummary, which must not
     * be called before they are assigned.
     */
    private HttpServletRequest request = null;
    private HttpSession session = null;

    public ReportsFilterListener( final int action )
    {
        super( action );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.listener.system.AbstractSafeActionListener#safeCommandPerformed()
     * 
     * Main method for all actions initiated from the Filter view.
     */
    public void safeCommandPerformed() throws ITIMUIException
    {
    	//Get the FilterView associated with this listener.
        filterView = FilterView.get( sessionWrapper );
        if (action == OK) 
        {
            logger.finest("Ok clicked.");
            
	        // Get the custom fields of the source component.
	        WComponent sComp = (WComponent) ce.getSource();
            // Maps each custom field name, without the data. prefix, to its AttributeValue; both
            // helpers look up submitted values here.
            Map customFieldsMap = WidgetFactory.retrieveCustomFields(sComp);
            
	        request = super.getRequest(ce);
	        // getSession(false) returns only an existing session; the code below reads
	        // browserOffset from it and writes to it.
	        session = request.getSession(false);
	        
	        logger.finest("Is the report popup window open? : isReportPopupOpen=" + request.getParameter("isReportPopupOpen"));
	        // The page posts isReportPopupOpen as the string true while an earlier report window
	        // is open. In that case a message is added to the page's box and the user stays on the
	        // filter, so no second report is started.
	        if("true".equals(request.getParameter("isReportPopupOpen")))
            {
	    		WMessageBox messageBox = getMessageBox(sourcePage);
	    		
		        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, "REPORT_POPUP_STILL_ACTIVE", UIMessageResources.class.getName(), super.getTmsId("REPORT_POPUP_STILL_ACTIVE"), 1, 0, null, false);
		        CustomMessageBox customMessageBox = (CustomMessageBox)messageBox;
			    // The message takes the box's owner id so that it is shown in that box.
			    messageInfo.setId(customMessageBox.getOwnerId());
			    customMessageBox.addMessage(messageInfo);
			    
	    		setForward(ce, filterView.getUrl());
            }
            else
            {
		        try
		        {
		            // Get Authentication Object Information
		            AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session);
		            
		            // Get the UserInput Format
		            int numberOfUserInputs = Integer.parseInt((sessionWrapper.getAttribute("userInputCount")).toString());
		            // The field UserInput followed by the input count, one past the last input
		            // index, holds the output format; a missing field gives an empty format.
		            AttributeValue formatValue = (AttributeValue)customFieldsMap.get(USERINPUT+numberOfUserInputs);
		            String format = formatValue != null ? (formatValue.getSingleValue().toString()):"";
		            
		            // Get the request parameters, the format and this report's id.
		            HashMap mapparamNameValuePair = getParameterHashMap(request, customFieldsMap);
		            // The format and the report id are added after the request parameters, so they
		            // replace any parameters with the same names.
		            mapparamNameValuePair.put("ReportFormat", format);
		            mapparamNameValuePair.put("adhocreportid", (new Integer(filterView.getReportId())));
		            
		            // Get User Input Defined Conditions
		            Vector userInputConditions = (Vector) sessionWrapper.getAttribute("userInputConditions");
		            // userInputValues holds one Object array per input and is changed in place by
		            // setUserInputsValuesAndSummary.
		            Vector userInputValues = (Vector) sessionWrapper.getAttribute("userInputValues");
		            
		            // Get the timezone offset of the user who is accessing the UI (UTC standard).
		    		Integer userOffsetInteger = (Integer)session.getAttribute("browserOffset");
		    		// The session offset is divided by 60.0 to turn minutes into hours, e.g. 330
		    		// gives 5.5 and -300 gives -5.0; the Double form is what AdhocPrepareReport
		    		// receives.
		    		double userOffsetDouble = (userOffsetInteger.doubleValue()/60.0);
		    		Double enterpriseUserOffset = new Double(userOffsetDouble);
		    		
		    		// Now store the locale and the offset in session.
		            session.setAttribute("locale", locale);
		            // Locale and hour offset are put in the HTTP session before the report thread
		            // is started.
		            session.setAttribute("timezoneOffset",enterpriseUserOffset);
		    		
		            // Must run before the thread starts, because it rewrites entries of the same
		            // userInputValues vector that AdhocPrepareReport is given.
		            Vector userInputSummary = setUserInputsValuesAndSummary(signedToken, userInputValues, request, customFieldsMap, numberOfUserInputs);
		            
		            logger.finest("#################################################");
		            logger.finest("format: "+format);
		            logger.finest("customFieldsMap: "+customFieldsMap);
		            logger.finest("mapparamNameValuePair: "+mapparamNameValuePair);
		            logger.finest("userInputConditions: "+userInputConditions);
		            logger.finest("userInputValues: ");
		            // Elements of both vectors are arrays, so Arrays.asList is used to log their
		            // contents instead of array identities.
		            Iterator valuesIterator = userInputValues.iterator();
		            while(valuesIterator.hasNext()) {
		            	logger.finest("   " + Arrays.asList((Object[])valuesIterator.next()));
		            }
		            logger.finest("userInputSummary: ");
		            Iterator summaryIterator = userInputSummary.iterator();
		            while(summaryIterator.hasNext()) {
		            	logger.finest("   " + Arrays.asList((Object[])summaryIterator.next()));
		            }
		            logger.finest("express offset: " + userOffsetInteger);
		            logger.finest("normalized offset: " + userOffsetDouble);
		            logger.finest("enterprise offset: " + enterpriseUserOffset);
		            logger.finest("#################################################");
		            
		            // Get the report title.
		            String reportName = NLSUtils.getTitle(locale, filterView.getTitleKey());
		            
		            // Initiate report generation in a thread.
		            AdhocPrepareReport prepareReport = new AdhocPrepareReport(signedToken, locale, userInputConditions, 
		            		                                                  userInputValues, userInputSummary, 
		            		                                                  mapparamNameValuePair, enterpriseUserOffset);
		            // start() runs report preparation on its own thread, so this request does not
		            // wait for the report; the same object is passed to the ReportView saved in
		            // the session.
		            prepareReport.start();
		            
	                ReportView reportView = new ReportView(locale,
	                                                       prepareReport,
	                                                       reportName);
				    reportView.set(session);    
		        
				    // Address of the report window that the success page's onload script opens.
				    String url = request.getContextPath() + "/report";
			        
			        SuccessView success = new SuccessView(sessionWrapper, locale, "REPORTS", filterView.getTaskKey());
			        success.setSuccessMessageKey("SUBMITTED_REPORT_FILTER_FOR_GENERATION");
			        success.setSuccessMessageArgs(new String[] {reportName});
			        
			        // Launch the report window once the success page has loaded.
			        success.setOnloadJavaScript("top.frames['banner_area'].reportWindow = launchReport('" 
			        							+ url 
			        							+ "'); top.frames['banner_area'].reportWindow.focus();");
			        // The launch script is flagged to run once, so the report window is not
			        // reopened each time the success page loads.
			        success.setRunOnloadJavaScriptOnce(true);
			        success.addOtherTasks(SUCCESS_OTHER_TASKS);
			        success.set();
			        setForward(ce, success.getUrl());
		    	}
            catch(Exception e)
            {
            	// Any exception while preparing the report is logged at fine level and shown as
            	// ERROR_INTERNAL with the cause attached.
            	logger.fine(e.getMessage());
            	forwardToErrorPage(ce, new ITIMUIException("ERROR_INTERNAL", e));
            }
            }
            

        }
        else if(action == CANCEL) {
	    	logger.finest("Cancel clicked, forwarding back to: " + filterView.getBackUrl());
	    	// remove the filter page name from session
	    	sessionWrapper.removeAttribute("pagename.filter");
	        // Cancel goes to the page the filter was opened from, after the pagename.filter
	        // attribute has been removed.
	        setForward(ce, filterView.getBackUrl());
	    }
	    else if(action == OTHER_TASK_RELOAD_FILTER) {
	    	logger.finest("Forwarding back to filter previously defined which is at URL: " + filterView.getBackUrl());
	        // Shows the filter view again at its own URL.
	        setForward(ce, filterView.getUrl());
	    }

    }
    
    /**
     * Builds a map from each request parameter name, with a leading data. removed, to the string
     * of the custom field of that name. A missing field or a null string gives an empty string, so
     * the map holds custom-form values rather than raw request values. Returns null when the
     * request has no parameters. Example: parameter data.UserInput0 with custom field UserInput0
     * holding Smith gives UserInput0 mapped to Smith.
     */
    private HashMap getParameterHashMap(HttpServletRequest req,Map values)
    {
    		String key = null;
    		AttributeValue value = null;
    		String valueString = null;
    		HashMap mapparamNameValuePair = new HashMap();
    		Enumeration enumParam = req.getParameterNames();
    		if (!enumParam.hasMoreElements())
    			return null;
    		while (enumParam.hasMoreElements())
    		{
    			key = (enumParam.nextElement()).toString();
    			if (key.startsWith("data."))
    			{
    				// Five is the length of data., so data.UserInput0 becomes UserInput0.
    				key = key.substring(5);
    			}
    			value =(AttributeValue) values.get(key);
    			valueString = (value!=null)?value.getString():null;
    			if (valueString ==null)
    				valueString = "";
    			mapparamNameValuePair.put(key,valueString);
    		}
    		
    		return mapparamNameValuePair;
    }
    
    
    /**
     * Walks input indexes 0 to numberOfInputs-1. For each input posted as data.UserInputN, slot 3
     * of its row in userInputValues gets the request value, then the custom-field value, and
     * {label, value} rows are collected for the summary. Slots 0 to 2 are joined with dots to find
     * date bounds and data sources. Inputs that were not posted or have no custom field keep the
     * request value or stay as they were, and they add no summary rows.
     */
    private Vector setUserInputsValuesAndSummary(AuthenticationObject signedToken, 
			                                              	 Vector userInputValues,
			                                              	 HttpServletRequest req,
			                                                 Map customFieldsMap,
			                                                 int numberOfInputs)
		throws ITIMUIException, RemoteException, CreateException, ITIMException, SQLException, NamingException, SystemException
	{
    	Vector userInputSummary = new Vector(); 
		String[] userInputSummaryArr = new String[2];
		// Next insert position in the summary, so rows stay in the order the inputs are processed.
		int summaryCount = 0;
    	Object[] userInputValuesArr = null;
    	String userInputFieldName = null;
    	String valueString = null;
    	String labelValue = null;
    	String summaryRow[] = null;
    	AttributeValue attributeValue = null;
    	Object value = null;
    	
    	// Get the report id.
    	int reportID = filterView.getReportId();
		// Obtained through the factory with the HTTP session; used only to resolve data sources
		// for date inputs.
		ReportManager reportManager = (AbstractITIMManagerFactory.getFactory()).getReportManager(session);	
    	
    	for(int userInputCount=0; userInputCount<numberOfInputs; userInputCount++)
    	{
    		logger.finest("---------------------------");
    		userInputFieldName = DATA_USERINPUT+userInputCount;
    		
        	if ((req.getParameter(userInputFieldName)) != null)
        	{
        		userInputValuesArr = (Object[])userInputValues.get(userInputCount);
			    // The request value goes into slot 3 first, so it remains when no custom field
			    // matches the input.
			    userInputValuesArr[3] = req.getParameter(userInputFieldName); // replace the previous value with the request value
			    logger.finest("setUserInputsValuesAndSummary : Request value for " + userInputFieldName + ": ["+ userInputValuesArr[3] + "]");

        		//get AttributeValue from customFieldsMap
	    		attributeValue = (AttributeValue) customFieldsMap.get(userInputFieldName.substring(5));
	    		if(attributeValue != null)
	    		{
	    			value = attributeValue.getSingleValue();
	    			valueString = value.toString();
	    			logger.finest("setUserInputsValuesAndSummary : The string value for " + userInputFieldName.substring(5) + ": " + valueString);
	    			// A custom value whose string ends in Z is parsed as a date and takes the date
	    			// path below.
	    			if (valueString.endsWith("Z"))
	    			{
	    				// This data is in date format when received.
	    				AttributeDateValue dateValue = new AttributeDateValue(value.toString());
                        
	    				Double userOffset = 
						TimezoneUtil.getTimezoneOffset(req);
		                // Offset in hours converted to milliseconds.
		                int rawOffset = (int)((userOffset.doubleValue() * 1000*60*60));
		                // The client offset in hours becomes milliseconds, e.g. 5.5 hours times
		                // 3,600,000 gives 19,800,000, truncated to int. The calendars below use
		                // this zone, so the day boundary falls on the user's local day.
		                SimpleTimeZone tz = new SimpleTimeZone(rawOffset, "");
		                
		                // Correct the date if the < or >
		                String key = userInputValuesArr[0].toString() + "." + userInputValuesArr[1].toString() + "." + userInputValuesArr[2].toString();
		                key = key.toLowerCase();
		                // The lowercased key joins slots 0 to 2. A trailing < moves the date to
		                // 23:59:59 of the same local day, so 14:30 becomes 23:59:59. A trailing >
		                // moves it to 00:00:00. Milliseconds are left as they were.
		                if (key.endsWith("<")) {
		                	Calendar temp = Calendar.getInstance(tz);
		                	temp.setTime(dateValue);
		                	temp.set(Calendar.HOUR_OF_DAY, 23);
		                	temp.set(Calendar.MINUTE, 59);
		                	temp.set(Calendar.SECOND, 59);
		                	dateValue.setTime(temp.getTimeInMillis());
		                }
		                else if (key.endsWith(">")) {
		                	Calendar temp = Calendar.getInstance(tz);
		                	temp.setTime(dateValue);
		                	temp.set(Calendar.HOUR_OF_DAY, 0);
		                	temp.set(Calendar.MINUTE, 0);
		                	temp.set(Calendar.SECOND, 0);
		                	dateValue.setTime(temp.getTimeInMillis());
		                }
		                
				        logger.finest("setUserInputsValuesAndSummary : The resolved client date " + userInputFieldName.substring(5) + ": " + DateFunctions.getDateInStringFormat(req, dateValue));
	    				
				        // resolve the data source
	    				String dataSource = reportManager.getResolvedDataSource(locale, userInputValuesArr[0].toString(), userInputValuesArr[1].toString());
				        if(dataSource==null)
				            dataSource = userInputValuesArr[0].toString() + "." + userInputValuesArr[1].toString();
			        	// Reads the Java type name of that view's result inside its own user
			        	// transaction.
			        	String  metadataType = getResultSetMetaData(dataSource);
			        	
			        	// Keep the date value for date columns, otherwise
			        	// convert it to a string.
			        	if(metadataType.equals("java.util.Date")||metadataType.equals("java.sql.Date"))
			        	{
                            userInputValuesArr[3] = dateValue;
			        	}
			        	else
			        	{
			        		// Get the date string going to the database.
	                        userInputValuesArr[3] = DateStringConverter.
	                        dateToString((Date) dateValue);
			        	}
	                    
			            // Get user label and summary values
			            labelValue = UserInputUtil.getUserInputLabel(reportID, 
			                                                         userInputValuesArr[0].toString(),
			                                                         userInputValuesArr[1].toString(),
			                                                         userInputValuesArr[2].toString(),
			                                                         null, 
			                                                         locale);
	                    // Stores the row back at its index; it is the same array fetched above,
	                    // now updated.
	                    userInputValues.set(userInputCount, userInputValuesArr);
			            // A date input adds exactly one summary row, its label paired with the
			            // date formatted for the request.
			            userInputSummaryArr = new String[] {labelValue, DateFunctions.getDateInStringFormat(req, dateValue)};
			            userInputSummary.add(summaryCount++, userInputSummaryArr);	
	    			}
	    			else
	    			{
	    		        // Get the displayable value from the user
	                    if (valueString != null) 
	                    {
	                        // The literal text null is ignored, so slot 3 keeps the request value.
	                        if (!"null".equals(valueString))
							{
	                            userInputValuesArr[3] = valueString;
                                logger.finest("setUserInputsValuesAndSummary : Using custom form data value for " + userInputFieldName + ": ["+ userInputValuesArr[3] + "]");
							}
	                    }
	                    // A missing or blank value becomes UserInputUtil.ANY; a value of three
	                    // spaces trims to length zero and is replaced the same way.
	                    if(userInputValuesArr[3]==null) {
					    	userInputValuesArr[3] = UserInputUtil.ANY;
                            logger.finest("setUserInputsValuesAndSummary : " + userInputFieldName + " is null, setting to _ANY_: "+ userInputValuesArr[3]);
					    } else if (userInputValuesArr[3] != null && userInputValuesArr[3].toString().trim().length() == 0) {
					    	logger.finest("setUserInputsValuesAndSummary : " + userInputFieldName + " is empty string, setting to _ANY_: "+ userInputValuesArr[3]);
					    	userInputValuesArr[3] = UserInputUtil.ANY;
					    }
	                    
			            // Get the label and summary values to display
			            Vector summaryValues = UserInputUtil.getSummaryValues(reportID, userInputValuesArr, locale, signedToken, false);
                        logger.finest("setUserInputsValuesAndSummary : Setting values in userInputSummary");
			            // A non-date input may add any number of summary rows, each appended in
			            // order after earlier inputs' rows.
			            for(int summaryValuesCount=0; summaryValuesCount<summaryValues.size(); summaryValuesCount++)
			            {
			            	summaryRow = (String []) summaryValues.get(summaryValuesCount);
			            	//Set the summary values
		            		userInputSummary.add(summaryCount++, summaryRow);
                            logger.finest("setUserInputsValuesAndSummary : summaryRow=" + Arrays.asList(summaryRow));
			            }
			            
                        // Dormant Attribute to support a date range for this field.
                            String dataClass = (new StringBuffer()).append(userInputValuesArr[0]).append(".").append(userInputValuesArr[1]).toString();
			            // For account.erlastaccessdate, compared ignoring case, slot 3 is parsed
			            // as an integer period and replaced by the date Helper derives from it and
			            // the LASTSYNCTIME session date. Because the summary was built first, it
			            // shows the period that was entered, not that date.
			            if (dataClass.toString().equalsIgnoreCase("account.erlastaccessdate")) {
			            	int dormantPeriod = Integer.parseInt((String)userInputValuesArr[3]);
			            	Date dataSyncDate = (Date)session.getAttribute("LASTSYNCTIME");
			            	
                            userInputValuesArr[3] = Helper.getDormantPeriodDate(dataSyncDate, dormantPeriod);
                            logger.finest("setUserInputsValuesAndSummary : Dormant date = " + userInputValuesArr[3]);
			            }
	                    
	                    // Writes the updated row back at its index in userInputValues.
	                    userInputValues.set(userInputCount, userInputValuesArr);
	                }
	    		}
	    	}
        }
    	return userInputSummary;
	}
    
    /**
     * Returns the type name Helper reports for the given view, inside a transaction of its own.
     * isInTransaction is set only after begin succeeds and cleared only after commit, so the
     * finally block rolls back exactly when the lookup or the commit threw. Those exceptions still
     * reach the caller.
     */
    private String getResultSetMetaData(String view)
    	throws ITIMException, SQLException, NamingException, SystemException
    {
    	String metadataType = null;
    	UserTransactionManager utxMgr = null;
    	boolean isInTransaction = false;

    	try {
    	    utxMgr = new UserTransactionManager();
    	    utxMgr.begin();
    	    isInTransaction = true;
    	    metadataType = Helper.getResultSetMetaData(view);
    	    utxMgr.commit();
    	    isInTransaction = false;	
    	} finally {
    	    if (isInTransaction && utxMgr != null) {
    	    	utxMgr.rollback();
    	    }
    	}  
    	return metadataType;
    }    
}
