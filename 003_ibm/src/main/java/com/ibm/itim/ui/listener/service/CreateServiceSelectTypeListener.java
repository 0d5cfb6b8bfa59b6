package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.tasklauncher.service.ReconcileLaunchUtils;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.itim.ui.validator.IntRangeValidator;
import com.ibm.itim.ui.view.CustomFormView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * This listener class is the action listener for select service type wizard.
 * <p>
 * It handles wizard step change and wizard cancel events.
 * <p>
 * If it is a <code>wizardStepChanged</code> event moving to the second step, it prepares
 * the create wizard for the selected service type and sets <code>forward</code> to that wizard.
 * <p>
 * If it is a <code>wizardCanceled</code> event, it closes the current task.
 * <p>
 * See {@link CreateServiceAutoWizardListener CreateServiceAutoWizardListener} for details
 * on the function of the create wizard.
 */
public class CreateServiceSelectTypeListener extends ITIMListener {
	
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger logger = Logger.getLogger(CreateServiceSelectTypeListener.class.getPackage().getName());
    
    public void commandPerformed(CommandEvent commandEvent) {
    	// invoke superclass commandPerformed
        super.commandPerformed(commandEvent);

    	WWizard wizard = (WWizard)commandEvent.getSource();

    	String commandName = commandEvent.getCommandName();
    	logger.finest("Command event: "+commandName);

    	if (commandName.equals("wizardStepChanged")) {
    		// if going forward, handle selected step
    		if (wizard.getCurrentStepIndex() == 1) {
    			// handle selected service type
    			try {
    				// reset step to first page
    				wizard.setCurrentStepIndex(0);
    				String wizardUrl = prepareCreateServiceWizard();
        			// set forward to wizard
                	setForward(commandEvent, wizardUrl);
        			logger.finest("Forwarding to Create wizard.");
    			}
    			catch (ITIMUIException uiEx) {
                    forwardToErrorPage(commandEvent, uiEx);
                }
    		}
    	}
    	else if (commandName.equals("wizardCanceled")) {
			logger.finest("Task cancelled; closing.");
			PSUtils.closeCurrentTask(commandEvent);
    	}
    }

    /*
     * Prepare wizard for create automatic or manual service.
     * Returns URL of create service wizard for given service type.
     */
    private String prepareCreateServiceWizard() throws ITIMUIException {
        //get selected service type
		ItimExtendedTableModel typeTableModel = (ItimExtendedTableModel)
			sessionWrapper.getAttribute("tablemodel.service_types");
		ServiceType serviceType = 
			(ServiceType)typeTableModel.get(typeTableModel.getSelectedModelRows()[0]);    	
    	String serviceTypeName = serviceType.getName();

		// determine service wizard and service xml, if necessary
    	String wizardUrl = null;
		String wizardPageName = null;
    	if (serviceType.isManual()) {
    		// set wizard url
    		wizardUrl = "/jsp/service/create_service_manual.jsp";
    		// set wizard page name to reset wizard to first page
    		wizardPageName = "pagename.create_service_manual";
    	}
    	else {
        	// set wizard url
    		wizardUrl = "/jsp/service/create_service_auto.jsp";
    		// set wizard page name to reset wizard to first page
    		wizardPageName = "pagename.create_service_auto";
		}
    	
		// handle new service being created
		Service oldService = (Service)sessionWrapper.getAttribute("service");
        // A new service object is built only when none exists or the type changed, so going back
        // and choosing the same type keeps what was already entered.
        if (oldService==null || !oldService.getServiceTypeName().equals(serviceTypeName)) {
    		logger.finer("Creating service of type:"+serviceTypeName);

    		// create service instance
    		Service service = modelFactory.createService(
    				sessionWrapper.getSession(), serviceType);

			sessionWrapper.setAttribute("service", service);
        	
        	// prepare service-specific parts of wizard
        	if (serviceType.isManual()) {
    			logger.finest("Preparing manual service wizard.");
            	prepareManualWizard(service, serviceType);
        	}
        	else {
        		logger.finest("Preparing automatic service wizard.");
            	prepareAutoWizard(serviceType);
        	}

    		// reset page to be placed back on first page
    		sessionWrapper.removeAttribute(wizardPageName);
		}

		return wizardUrl;
    }

    /*
     * Perform additional setup for JSP to create an automatic service.
     * Save service type xml and permissions for later use by widget factory.
     */
    private void prepareAutoWizard(ServiceType serviceType) throws ITIMUIException {
        // get the xml format for the given service type
        Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());
        Map permissionMap = new HashMap();
    	String customFormXml = search.getServiceXML(locale, serviceType, permissionMap);
    	
		sessionWrapper.setAttribute("xml", customFormXml);
		// The form XML and permissions are kept in the session for the widget factory that builds
		// the automatic wizard forms.
		sessionWrapper.setAttribute("map.permissions", permissionMap);

		// set up reconciliation schedule page fields
		setupReconcilePage();
    }

    /*
     * Perform additional setup for JSP to create a manual service.
     * Sets up the participants page, listeners, validator and first form page.
     */
    private void prepareManualWizard(Service service, ServiceType serviceType) throws ITIMUIException {
        // set up output fields participants page
        ServiceLaunchUtils.setupParticipantsPage(sessionWrapper, (ManualService) service,
                JspUtils.getArrowed(locale,
                        NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
                        NLSUtils.getTitle(locale, "CREATE_SERVICE"),
                        NLSUtils.getTitle(locale, "PARTICIPANTS")), 
                "/jsp/service/create_service_manual.jsp", locale);    		

		// create and set submission listener for the create service wizard
        CreateServiceManualWizardListener submissionListener = 
        	new CreateServiceManualWizardListener();
        // The create wizard and the file upload listener share this one listener, so uploaded file
        // data is seen at completion.
        sessionWrapper.setAttribute("listener.submission", submissionListener);

    	sessionWrapper.setAttribute("listener.upload_file",
    			new ManualServiceFileUploadListener(submissionListener, "pagename.create_service_manual"));
        // set IntRangeValidator for escalation time
        sessionWrapper.setAttribute("validator.escalate_time", 
        		new IntRangeValidator(0, 999));
        // reset escalation period
        ManualService manualService = (ManualService) service;
        // -1 clears any escalation period left over on the service.
        manualService.setEscalationPeriod(-1L);

        // create first page of form (general)
		CustomFormView customFormView = createCustomFormView(serviceType);
		// override instruction
		customFormView.setInstructionKey("CREATE_SERVICE_MANUAL_INFO");
		customFormView.set();
    }

    /*
     * Create first page of custom form for this service type.
     */
    private CustomFormView createCustomFormView(ServiceType serviceType) throws ITIMUIException {
    	CustomFormView customFormView = new CustomFormView(sessionWrapper, locale);
        customFormView.setTitle("MANAGE_SERVICES",
	    		"CREATE_SERVICE", "GENERAL_INFORMATION");

        // set title of form
        customFormView.setTabTextKey("GENERAL_INFORMATION");
        
        // get the xml format for the given service type
        Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());
        Map permissionMap = new HashMap();
        String xml = search.getServiceXML(locale, serviceType, permissionMap);
        customFormView.setFormXml(xml);
        customFormView.setPermissionMap(permissionMap);
        
        // The permissions map is kept in the session as well as on the view, so later pages can
        // use it.
        sessionWrapper.setAttribute("map.permissions", permissionMap);
    	return customFormView;
    }

    /*
     * Prepare widgets for reconciliation schedule page of wizard, which is a plain HTML page.
     */
    private void setupReconcilePage() {
        // create frequency list model and select the default option
        DefaultExtendedListModel frequencyListModel =
        	ReconcileLaunchUtils.createFrequencyListModel(locale);
        sessionWrapper.setAttribute("listmodel.frequency", frequencyListModel);
        // Index 3 of the frequency list starts out selected.
        frequencyListModel.setSelectionInterval(3, 3, null);
        
        // create day of week list model
        DefaultExtendedListModel daysOfWeekListModel = 
        	ReconcileLaunchUtils.createDaysOfWeekListModel(locale);
        sessionWrapper.setAttribute("listmodel.days_of_week", daysOfWeekListModel);
        
        // create day of month list model
        DefaultExtendedListModel daysOfMonthListModel = ReconcileLaunchUtils.createDaysOfMonthListModel();
        sessionWrapper.setAttribute("listmodel.days_of_month", daysOfMonthListModel);

        // parse midnight from a literal US-English time
        try {
            // "12:00 AM" is parsed with a fixed US short time format so the parse does not depend
            // on the user's locale; the result is then formatted in the user's locale.
            Date scheduleDate = DateFormat.getTimeInstance(
                    DateFormat.SHORT, Locale.US).parse("12:00 AM");
            sessionWrapper.setAttribute("timestring.reconcile",
            		PSUtils.getTimeChooserFormat(locale).format(scheduleDate));
        }
        catch(ParseException pe) {
            // time will not be set initially
        }
        
        // set time zone display name
        sessionWrapper.setAttribute("param.instruct.recon", 
                TimeZone.getDefault().getDisplayName(locale));
    }
}
