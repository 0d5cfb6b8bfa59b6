/*
 * Handles the commands of a service search control on a custom form. A find command reads the
 * service type from an optional paired drop-down, picks page texts and a filter listener, sets up
 * the service-select filter on the request and forwards to the service filter page. OK turns the
 * selected services into display values, puts them into the text entry or the selection box, and
 * forwards back to the stored URL. The text entry, selection box, URL and clear button come from
 * the base class; the HR-feed flag persists across find calls.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.ui.api.DetailedService;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomDataEntry;
import com.ibm.itim.ui.customizer.widgets.CustomSelectBox;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * This listener is for the Service Search Control.
 * 
 */
public class ServiceSearchControlListener extends BaseSearchControlListener {
	
    private static Logger log = Logger.getLogger(ServiceSearchControlListener.class.getPackage().getName());
    
	/**
	 * When true, findEntries looks for the service type drop-down placed just before the text
	 * entry on the form.
	 */
	private boolean hasPairedServiceTypeList = false;
	private boolean isReportWidget = false;
	/**
	 * Stays -1 unless a constructor is given a report type.
	 */
	private int reportID = -1;
	/**
	 * Chooses which find listener findEntries creates. findEntries only ever sets it to false, for
	 * some report types, and only the setter sets it back to true.
	 */
	private boolean allowHRFeedServices = true;
	
	/**
	 * In non-report searches this value, not the drop-down selection, becomes the service type
	 * filter.
	 */
	protected String profile;
	
	public ServiceSearchControlListener(String profile, WTextEntry textEntryfield, String nextPage, DisplayableValue defaultValue, boolean includePairedServiceTypeList, boolean reportRequest) {
		super(textEntryfield, nextPage, defaultValue);
		this.hasPairedServiceTypeList = includePairedServiceTypeList;
		this.isReportWidget = reportRequest;
		this.profile = profile;
	}
	
	/**
	 * The report type must be numeric text: Integer.parseInt throws NumberFormatException from
	 * this constructor otherwise, while null leaves reportID at -1.
	 */
	public ServiceSearchControlListener(String profile, WTextEntry textEntryfield, String nextPage, DisplayableValue defaultValue, boolean includePairedServiceTypeList, boolean reportRequest, String reportType) {
		super(textEntryfield, nextPage, defaultValue);
		this.hasPairedServiceTypeList = includePairedServiceTypeList;
		this.isReportWidget = reportRequest;
		this.profile = profile;
		
		if (reportType != null) {
			reportID = Integer.parseInt(reportType);
		}
	}
	
	/**
	 * Selection box form: the paired-list and report flags stay false, so findEntries filters by
	 * profile only.
	 */
	public ServiceSearchControlListener(String profile, WSelectionBox selectBox, String url) {
		super(selectBox, url);
		this.profile = profile;
	}
	
	/**
	 * The superclass sees every command first; this class handles only OK and cancel.
	 */
	public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        String command = ce.getCommandName();
        if (command.equals("command.ok")) {
            addFilteredEntries(ce);
        }
        else if (command.equals("command.cancel")) {
            cancelFilter(ce);
        }
    }	

	@SuppressWarnings("unchecked")
    protected void addFilteredEntries(CommandEvent ce )
    {
         SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();
        List services = getSelectedResultsList(wrapper);
            
        log.fine("Found " + services.size()+" Services");
        
        /* Without a selection box each selected entry is set on the textEntry;
         * with a selection box each entry not yet present is added to its list.
         */
        for (int i = 0; i < services.size(); i++) {
            Service service = (Service)services.get(i);
            DisplayableValue dv = null;
            
            // Each selected result must be a DetailedService or the cast throws. Services of the
            // ITIMService profile are shown with a localized label instead of their name. In both
            // cases the value is the service DN.
            if (((DetailedService)service).getServiceTypeProfileName().equals("ITIMService")) 
            {
            	dv = new DisplayableValue( NLSUtils.getText(locale, "PERSONAL_PASSWORD"), ((DetailedService)service).getDNString() );
            	               
            } 
            else 
            {
            	dv = new DisplayableValue(service.getName(), ((DetailedService)service).getDNString() );                
            }
            log.fine("Service ("+i+"):"+dv);
            
            // With no selection box each pass overwrites the pouch, so if several services were
            // selected only the last one remains.
            if (selectBox == null) {
            	textEntry.setPouch( dv );
            } else {
            	// Membership is tested with DisplayableValue equality, so a service already in the
            	// list is not added again.
            	if (!((DefaultExtendedListModel)(selectBox.getModel())).contains(dv)) {
            		log.finer("SelectBox Model:" + selectBox.getModel());
            		log.finer("Listener(this):" + this);
            		((DefaultExtendedListModel)(selectBox.getModel())).addElement( dv );
            		log.finer("SelectBox Model Size:" + selectBox.getModel().getSize());
            	}
            }
            // Runs only inside the loop, so an empty result list leaves the clear button as it
            // was.
            deleteClearButton.setEnabled( true );
        }
        setForward(ce, url);
    }
	
	@SuppressWarnings("unchecked")
    protected void findEntries(CommandEvent ce, TriggerContext tc) {
		try {
	        String filterByServiceType = null;
			if (textEntry != null) { //Single Select searchbox would not have a paired servicetype list drop down
				//Get ServiceType  
				if (hasPairedServiceTypeList) {
					AWPage awPage = AWInputComponent.findAWPage((WComponent)ce.getSource());
					WComponent formPanel = awPage.findComponentById("CUSTOM_FORM_LAYOUT0");
					
					// the paired service type list is the widget just before this text entry
					int textEntryFieldIndex = new Integer(textEntry.getName().replaceFirst("^.*\\D", "")).intValue();
					String serviceTypeComponentId = "data.UserInput"+(textEntryFieldIndex-1);
			        
					List WidgetsOnForm = WidgetFactory.getCustomWidgets((WContainer)formPanel);
					for (int i=0; i< WidgetsOnForm.size(); i++) {
						CustomWidget widget = (CustomWidget)WidgetsOnForm.get(i);
				        // Disabled widgets and data-entry widgets are never the paired drop-down.
				        if (! widget.isEnabled() ||
				        (widget instanceof CustomDataEntry)) {
				            continue;
						}
								
						String widgetName = widget.getName();
			            // The loop does not stop at a match; if several widgets match, the last
			            // one sets the filter.
			            if ((widgetName.equals(serviceTypeComponentId)) && (widget instanceof CustomSelectBox)) {
			                CustomSelectBox serviceSearchControl = (CustomSelectBox) widget;
			                DisplayableValue dv = (DisplayableValue)((serviceSearchControl.getComboBox()).getSelectedObject());
			                log.finest(serviceTypeComponentId + ", selected drop down list value: " + dv.getValue());
			                filterByServiceType = dv.getValue().toString();
			                
			                //Ensure that we filter by All
			                if (UserInputUtil.ANY.equals(filterByServiceType )) {
			                    filterByServiceType = null;
			                }             
						}
					}
				}
			}

	        // The page title joins the task title and the select-services title with an arrow.
	        String title1 = PSUtils.getTaskTitle((HttpServletRequest)tc.getRequest());
	        String title2 = JspUtils.getTitle((HttpServletRequest)tc.getRequest(), "CUSTOM_FORM_SELECT_SERVICES");
	        String title = JspUtils.getArrowed((HttpServletRequest)tc.getRequest(), title1, title2);
	        String description1 = "CUSTOM_FORM_SELECT_SERVICES_DESC";
	        String description2 = "CUSTOM_FORM_SELECT_SERVICES_RESULTS";
	        
	        // search screen properties should be used
	        if (isReportWidget) {
	        	
	        	description1 = "REPORTS_SEARCH_SERVICES_PAGE";
	    		description2 = "REPORTS_SEARCH_SERVICES_RESULTS";
	    		
	    		// these report types exclude HR feed services
	    		if (reportID == ReportManager.APPROVALS_AND_REJECTIONS_ID || 
	    			reportID == ReportManager.ACCOUNT_OPERATIONS_ID || 
	    			reportID == ReportManager.PENDING_APPROVALS_ID || 
	    			reportID == ReportManager.SUMMARY_OF_ACOCUNTS_ID || 
	    			reportID == ReportManager.DORMANT_ACCOUNTS_ID) {
	    				allowHRFeedServices = false;
	    		}	        	
	        }

	        // The flag must be settled before this line, because the listener type is fixed here.
	        AbstractFilterFindListener findListener = allowHRFeedServices ? new ServiceFilterFindListener() : new NonHRFeedServiceFilterFindListener();
	        
	        // Report searches pass the drop-down filter and the report ID. Other searches replace
	        // any drop-down choice with the profile.
	        if (isReportWidget) {
	        	FilterUtils.setupServiceSelectFilter((HttpServletRequest)tc.getRequest(),
	        			title,
	        			description1,
	        			description2,
	        			(selectBox != null),
	        			findListener,
	        			this, this,
	        			true, allowHRFeedServices, filterByServiceType, reportID);        	
	        }
	        else {
	        	// filter by the profile name of this listener
	        	filterByServiceType = this.profile;
	        	
	             FilterUtils.setupServiceSelectFilter((HttpServletRequest)tc.getRequest(), title,
                                    description1, description2, (selectBox != null), findListener, this, this, true, allowHRFeedServices, filterByServiceType);
	        }
        } catch (Exception e) {
        	// Any failure above is only logged at FINE level, and control still goes on to the
        	// forward below.
        	log.fine(e.getMessage());
        }
        // The forward to the filter page runs even when the filter setup failed.
        setForward(ce, "/jsp/service/service_filter.jsp");

    }
	
	
	protected void resetFilterPage(SessionWrapper wrapper, CommandEvent ce) {
		// Dropping this session attribute stops the next search from reusing the previous filter
		// page state.
		wrapper.removeAttribute("pagename.service_filter");
	}
	
	/**
	 * This is the only way to turn HR feed services back on after a report type has disabled them.
	 */
	public void setAllowHRFeedServices(boolean allowHRFeedServices) {
		this.allowHRFeedServices = allowHRFeedServices;
	}
}
