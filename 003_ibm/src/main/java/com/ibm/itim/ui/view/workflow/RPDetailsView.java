/*
 * Backs the recertification policy details page: it holds one RecertificationPolicy, the page's
 * component ids, and the listeners, validators and list model that the page looks up through the
 * SessionWrapper. The constructor builds these helpers plus three sub-views: a service picker and
 * two notice schedulers, one for participant notices and one for confirmation notices. setRecPol
 * loads a policy into the sub-views and builds a template warning from its status. set() then
 * publishes everything into the session, and unset() clears it. getRefreshedRecPol copies the
 * page's current field values and the sub-views' selections back into the same policy object.
 */
package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.NotebookMBoxCleanerListener;
import com.ibm.itim.ui.listener.service.ServicePickerListener;
import com.ibm.itim.ui.listener.workflow.RPDActionsListener;
import com.ibm.itim.ui.validator.ITIMIntValidator;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.view.service.ServicePickerView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;

public class RPDetailsView {
    
    /**
     * Given to the service picker and both notice schedulers as their page URL, so each of them
     * returns to this details page.
     */
    public static final String URL = "/jsp/workflow/recert_policy_details.jsp";
    
    /**
     * set() stores this view under this key. The two notice schedulers use it as a base, with a
     * suffix added, so their session state stays apart.
     */
    public static final String SESSION_ID = "recpol_details_session_id";
    
    public static final String ID_RECPOL_PAGENAME = "id_recpol_pagename";
    
    public static final String ID_RECPOL_MBOX = "id_recpol_mbox";
    
    public static final String ID_RECPOL_MBOX_PARTICIPANT = "id_recpol_mbox_participant";

    public static final String ID_RECPOL_MBOX_CONFIRMATION = "id_recpol_mbox_confirmation";
    
    public static final String ID_RECPOL_MBOX_CLEANER_LISTENER = "id_recpol_mbox_cleaner_listener";
    
    public static final String ID_RECPOL_OK = "OK_id_recpol_ok";
    
    public static final String ID_RECPOL_OK_LISTENER = "id_recpol_ok_listener";

    public static final String ID_RECPOL_APPLY = "OK_id_recpol_apply";
    
    public static final String ID_RECPOL_APPLY_LISTENER = "id_recpol_apply_listener";
    
    public static final String ID_RECPOL_CANCEL = "OK_id_recpol_cancel";
    
    public static final String ID_RECPOL_CANCEL_LISTENER = "id_recpol_cancel_listener";
    
    public static final String ID_RECPOL_GENERAL_MBOX = "id_recpol_general_mbox";
    
    /**
     * Id of the name text entry, which getRefreshedRecPol looks up on the page.
     */
    public static final String ID_RECPOL_GENERAL_NAME = "id_recpol_general_";
    
    public static final String ID_RECPOL_GENERAL_NAME_VALIDATOR = "id_recpol_general_";
    
    public static final String ID_RECPOL_GENERAL_DESCRIPTION = "id_recpol_general_description";
    
    public static final String ID_RECPOL_GENERAL_RECPERIOD = "id_recpol_general_recperiod";
    
    public static final String ID_RECPOL_GENERAL_RECPERIOD_REQ_VALIDATOR = "id_recpol_general_recperiod_req_validator";
    
    public static final String ID_RECPOL_GENERAL_RECPERIOD_INT_VALIDATOR = "id_recpol_general_recperiod_int_validator";
    
    public static final String ID_RECPOL_GENERAL_ACTION = "id_recpol_general_action";
    
    /**
     * Session key for actionListModel; getRefreshedRecPol reads the model back through this key to
     * get the selected declined action.
     */
    public static final String ID_RECPOL_GENERAL_ACTION_MODEL = "id_recpol_general_action_model";
    
    public static final String ID_RECPOL_GENERAL_RESPONSE_TIMEOUT = "id_recpol_general_response_timeout";
    
    public static final String ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_REQ_VALIDATOR = "id_recpol_general_response_timeout_req_validator";
    
    public static final String ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_INT_VALIDATOR = "id_recpol_general_response_timeout_int_validator";
    
    /**
     * Session key under which set() publishes templateMessageInfo.
     */
    public static final String ID_RECPOL_TEMPLATE_TROUBLE = "id_recpol_template_trouble";
    
    /**
     * The policy being edited. setRecPol assigns it, and getRefreshedRecPol writes page values
     * into this same instance and returns it.
     */
    protected RecertificationPolicy recPol;
    
	protected SessionWrapper wrapper;
	
	protected Locale locale;

	protected String generalTitle;
	
    protected ITIMListener mboxCleanerListener;
	
	protected ITIMListener actionsListener;

	protected ITIMRequiredValidator reqValidator;

	protected ITIMIntValidator intValidator1;
	
	protected ITIMIntValidator intValidator2;
	
    protected DefaultExtendedListModel actionListModel;

	protected ServicePickerView servicePickerView;

	protected NoticeSchedulerView participantNoticeSchedulerView;
	
    protected NoticeSchedulerView confirmationNoticeSchedulerView;
    
    /**
     * Template warning chosen by setRecPol from the policy's template status. It stays null until
     * a status of 1, 2 or 3 is seen.
     */
    protected CustomMessageInfo templateMessageInfo;
    
	public RPDetailsView(SessionWrapper wrapper) throws ITIMUIException {
		
		this.wrapper = wrapper;
		
		// Taken from the session's "browserLocale" attribute and used for every localized title,
		// label and message in this view.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
		
		String title1 = JspUtils.getPortfolio(locale, "DESIGN_WORKFLOW");
		String title2 = JspUtils.getPortfolio(locale, "MANAGE_RECERTIFICATION");
		String title = JspUtils.getArrowed(locale, title1, title2);
		// Builds the notebook's general tab title by joining the two portfolio titles and then the
		// "GENERAL" title with JspUtils.getArrowed.
		generalTitle = JspUtils.getArrowed(locale, title, JspUtils.getTitle(locale, "GENERAL"));
		
		// This one listener serves the OK, Apply and Cancel buttons, because set() stores it under
		// all three listener ids.
		actionsListener = new RPDActionsListener(wrapper);
		// The literal passed here has the same value as ID_RECPOL_MBOX.
		mboxCleanerListener = new NotebookMBoxCleanerListener("id_recpol_mbox");
		
		reqValidator = new ITIMRequiredValidator();

        // Range 0..999. set() binds this validator to the recertification period field.
        intValidator1 = new ITIMIntValidator(0,999);
        
		// Range 1..999. set() binds this validator to the response timeout field, so a timeout of
		// 0 fails where a period of 0 passes.
		intValidator2 = new ITIMIntValidator(1,999);
		
		actionListModel = new DefaultExtendedListModel();
		// The order of entries matters: getRefreshedRecPol stores the selected index as the
		// declined action, so 0 means the SUSPEND entry and 1 the DELETE entry.
		actionListModel.add(0, JspUtils.getText(locale, "SUSPEND"));
		actionListModel.add(1, JspUtils.getText(locale, "DELETE"));
		
		// create the service picker view
		servicePickerView = 
			new ServicePickerView(wrapper, RPDetailsView.SESSION_ID, RPDetailsView.ID_RECPOL_PAGENAME);
		
		// The picker gets a listener that is built around the picker itself, so the picker must
		// exist before this call.
		servicePickerView.setListener(new ServicePickerListener(wrapper, servicePickerView));

		servicePickerView.setUrl(RPDetailsView.URL);
		
		servicePickerView.setTitle("DESIGN_WORKFLOW", "MANAGE_RECERTIFICATION");
		
		servicePickerView.setDescriptionKey("REC_POL_FILTER_DETAILS_SERVICES");
		
		servicePickerView.setFilterInstructionKey("REC_POL_SERVICE_FILTER");
		
		servicePickerView.setFilterResultsInstructionKey("REC_POL_SERVICE_FILTER_RESULTS");
		
		// create the participant view
        participantNoticeSchedulerView =
            new NoticeSchedulerView(wrapper, RPDetailsView.SESSION_ID+"PARTICIPANT", RPDetailsView.ID_RECPOL_PAGENAME, 1);
        
        participantNoticeSchedulerView.setMBoxId(ID_RECPOL_MBOX_PARTICIPANT);
        
        participantNoticeSchedulerView.setUrl(RPDetailsView.URL);

        participantNoticeSchedulerView.setDescriptionLabelKey("REC_POL_FILTER_DETAILS_PARTICIPANT");

        participantNoticeSchedulerView.setTitle("DESIGN_WORKFLOW", "MANAGE_RECERTIFICATION", "PARTICIPANT_NOTICES");
        
        // The scheduler's set() runs here while the view is built, and runs again each time this
        // view's set() is called.
        participantNoticeSchedulerView.set();
        
		// create the confirmation view
        confirmationNoticeSchedulerView =
            new NoticeSchedulerView(wrapper, RPDetailsView.SESSION_ID+"CONFIRMATION", RPDetailsView.ID_RECPOL_PAGENAME,2);

        confirmationNoticeSchedulerView.setMBoxId(ID_RECPOL_MBOX_CONFIRMATION);
        
        confirmationNoticeSchedulerView.setUrl(RPDetailsView.URL);

        confirmationNoticeSchedulerView.setDescriptionLabelKey("REC_POL_FILTER_DETAILS_CONFIRMATION");

        confirmationNoticeSchedulerView.setTitle("DESIGN_WORKFLOW", "MANAGE_RECERTIFICATION", "CONFIRMATION_NOTICES");
        
		// As with the participant view, the confirmation view is set up front and again in set().
		confirmationNoticeSchedulerView.set();
    }
	
	/**
	 * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError. Here
	 * it only supplies resource bundle class names.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
    /**
     * Needs a non-null policy, because its services, recipients and notices are read at once and
     * handed to the three sub-views. Call it before set() so that the template warning it builds
     * is the one published.
     */
    public void setRecPol(RecertificationPolicy recPol) throws ITIMUIException {
    	
        this.recPol = recPol;
        
        servicePickerView.setServices(recPol.getServices());
        
        participantNoticeSchedulerView.setParticipant(recPol.getParticipantRecipient());
        
        participantNoticeSchedulerView.setNotice(recPol.getParticipantNotice());
        
        confirmationNoticeSchedulerView.setParticipant(recPol.getConfirmationRecipient());
        
        confirmationNoticeSchedulerView.setNotice(recPol.getConfirmationNotice());
        
        // Status 1 gives the participant-missing warning, 2 the confirmation-missing warning, and
        // 3 a message combining both. Any other status leaves templateMessageInfo as it was, which
        // may be null or a warning from an earlier policy.
        switch (recPol.getTemplateStatus()) {
	        case 1 :
		        templateMessageInfo = 
		            new CustomMessageInfo( locale,
		                    "WARN_RECPOL_NO_NOTICE_P_MISSING",
		                    class$("com.ibm.itim.ui.resources.UIMessageResources").getName(),
		                    getTmsId("WARN_RECPOL_NO_NOTICE_P_MISSING"),
		                    2,
		                    0,
		                    null, false);
		        // Places the warning in the page's main message box.
		        templateMessageInfo.setId(getMessageBoxId());
	        	break;
	        case 2 :
		        templateMessageInfo = 
		            new CustomMessageInfo( locale,
		                    "WARN_RECPOL_NO_NOTICE_C_MISSING",
		                    class$("com.ibm.itim.ui.resources.UIMessageResources").getName(),
		                    getTmsId("WARN_RECPOL_NO_NOTICE_C_MISSING"),
		                    2,
		                    0,
		                    null, false);
		        templateMessageInfo.setId(getMessageBoxId());
	        	break;
	        case 3 :
	            // For status 3 the two warnings are first localized to plain text and then passed
	            // as the two arguments of a single message.
	            String confirmMessage = NLSUtils.getLocalizedString(locale, 
					    class$("com.ibm.itim.ui.resources.UIMessageResources").getName(), 
	                    "WARN_RECPOL_NO_NOTICE_C_MISSING");
	            String participantMessage = NLSUtils.getLocalizedString(locale, 
					    class$("com.ibm.itim.ui.resources.UIMessageResources").getName(), 
	                    "WARN_RECPOL_NO_NOTICE_P_MISSING");
		        templateMessageInfo = 
		            new CustomMessageInfo( locale,
		                    "TODO_MSG",
		                    class$("com.ibm.itim.ui.resources.UISuccessResources").getName(),
		                    null,
		                    2,
		                    0,
		                    new Object[] {confirmMessage, participantMessage}, false);
		        templateMessageInfo.setId(getMessageBoxId());
		        break;
        }
        
        return;
    }
    
	public RecertificationPolicy getRecPol() {
	    return this.recPol;
	}
	
	/**
	 * Returns the stored policy unchanged when no page is stored under the page name. Otherwise it
	 * overwrites the name, description, period, declined action, timeout, services, recipients and
	 * notices from the live components and sub-views.
	 */
	public RecertificationPolicy getRefreshedRecPol() {
		AWPage page = (AWPage)wrapper.getAttribute(this.getPageName());
    	if (page != null) {
			WTextEntry nameTextComponent = 
				(WTextEntry) page.findComponentById(this.getNotebookGeneralNameId());
			String name = nameTextComponent.getText();
			this.recPol.setName(name);
    	
			WTextArea descriptionTextComponent = 
				(WTextArea) (Object) page.findComponentById(this.getNotebookGeneralDescriptionId());
			// A null description becomes an empty string before it is stored in the policy.
			String description = (descriptionTextComponent.getText() != null) ? 
								  descriptionTextComponent.getText() : "";
			this.recPol.setDescription(description);
			WTextEntry recertPeriodTextComponent = 
				(WTextEntry) page.findComponentById(this.getNotebookGeneralRecPeriodId());
			String recertPeriod = recertPeriodTextComponent.getText();
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, so this
			// depends on the period field's validators having passed.
			this.recPol.setRecertificationPeriod(Integer.valueOf(recertPeriod));
			DefaultExtendedListModel actionModel = (DefaultExtendedListModel)
			                 wrapper.getAttribute(this.getNotebookGeneralActionModelId());
			// Depends on set() having stored actionListModel. Its lead selection index, 0 or 1,
			// becomes the declined action.
			this.recPol.setDeclinedAction(actionModel.getLeadSelectionIndex());
			WTextEntry timeoutTextComponent = 
				(WTextEntry) page.findComponentById(this.getNotebookGeneralResponseTimeoutId());
			String timeout = timeoutTextComponent.getText();
			// Same parse rule as the period: the timeout text has to be an integer string.
			this.recPol.setParticipantResponseTimeout(Integer.valueOf(timeout));
			// The services and the recipient and notice of each scheduler come from the sub-views'
			// current picks, not from the page components.
			this.recPol.setServices(this.getServicePickerView().getServices());
			this.recPol.setParticipantRecipient(this.getParticipantNoticeSchedulerView().getParticipantPickerView().getParticipant());
			this.recPol.setParticipantNotice(this.getParticipantNoticeSchedulerView().getNoticePickerView().getNoticeTemplate());
			this.recPol.setConfirmationRecipient(this.getConfirmationNoticeSchedulerView().getParticipantPickerView().getParticipant());
			this.recPol.setConfirmationNotice(this.getConfirmationNoticeSchedulerView().getNoticePickerView().getNoticeTemplate());
    	}
    	
		return this.recPol;
	}

	public String getPageName() {
	    return RPDetailsView.ID_RECPOL_PAGENAME;		
	}
	
    public String getMessageBoxId() {
        return RPDetailsView.ID_RECPOL_MBOX;		
    }
	
	public String getMBoxCleanerListenerId() {
	    return RPDetailsView.ID_RECPOL_MBOX_CLEANER_LISTENER;		
	}
	
	public String getTemplateMessageInfo() {
	    return RPDetailsView.ID_RECPOL_TEMPLATE_TROUBLE;		
	}
	
	public String getOkName() {
	    return RPDetailsView.ID_RECPOL_OK;		
	}
	
	public String getOkLabelKey() {
	    return "OK";		
	}
	
	public String getOkListenerId() {
	    return RPDetailsView.ID_RECPOL_OK_LISTENER;		
	}
	
	public String getApplyName() {
	    return RPDetailsView.ID_RECPOL_APPLY;		
	}
	
	public String getApplyLabelKey() {
	    return "APPLY";		
	}
	
	public String getApplyListenerId() {
	    return RPDetailsView.ID_RECPOL_APPLY_LISTENER;		
	}
	
	public String getCancelName() {
	    return RPDetailsView.ID_RECPOL_CANCEL;		
	}
	
	public String getCancelLabelKey() {
	    return "CANCEL";		
	}
	
	public String getCancelListenerId() {
	    return RPDetailsView.ID_RECPOL_CANCEL_LISTENER;		
	}
	
	public String getNotebookGeneralTitle() {
	    return generalTitle;		
	}
	
	public String getNotebookGeneralMBoxId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_MBOX;		
	}
		
	public String getNotebookGeneralNameId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_NAME;		
	}
	
	public String getNotebookGeneralNameValidatorId() {
		return RPDetailsView.ID_RECPOL_GENERAL_NAME_VALIDATOR;
	}
	
	public String getNotebookGeneralDescriptionId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_DESCRIPTION;		
	}
	
	public String getNotebookGeneralRecPeriodId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD;		
	}
	
	public String getNotebookGeneralRecPeriodReqValidatorId() {
		return RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_REQ_VALIDATOR;
	}
	
	public String getNotebookGeneralRecPeriodIntValidatorId() {
		return RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_INT_VALIDATOR;
	}
	
	public String getNotebookGeneralActionId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_ACTION;		
	}
	
	public String getNotebookGeneralActionModelId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_ACTION_MODEL;		
	}
	
	public String getNotebookGeneralResponseTimeoutId() {
	    return RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT;		
	}
	
	public String getNotebookGeneralResponseTimeoutReqValidatorId() {
		return RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_REQ_VALIDATOR;
	}
	
	public String getNotebookGeneralResponseTimeoutIntValidatorId() {
		return RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_INT_VALIDATOR;
	}

	public ServicePickerView getServicePickerView() {
		return servicePickerView;
	}
	
	public NoticeSchedulerView getParticipantNoticeSchedulerView() {
		return participantNoticeSchedulerView;
	}
	
    public String getParticipantMessageBoxId() {
        return RPDetailsView.ID_RECPOL_MBOX_PARTICIPANT;        
    }

	public NoticeSchedulerView getConfirmationNoticeSchedulerView() {
		return confirmationNoticeSchedulerView;
	}
	
    public String getConfirmationMessageBoxId() {
        return RPDetailsView.ID_RECPOL_MBOX_CONFIRMATION;        
    }

	/**
	 * Publishes every helper under the ids the page uses. Validators are shared: reqValidator is
	 * stored under three keys, and each int validator under one key.
	 */
	public void set() {
	    wrapper.setAttribute(RPDetailsView.ID_RECPOL_MBOX_CLEANER_LISTENER, mboxCleanerListener);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_OK_LISTENER, actionsListener);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_APPLY_LISTENER, actionsListener);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_CANCEL_LISTENER, actionsListener);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_NAME_VALIDATOR, reqValidator);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_REQ_VALIDATOR, reqValidator);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_INT_VALIDATOR, intValidator1);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_ACTION_MODEL, actionListModel);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_REQ_VALIDATOR, reqValidator);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_INT_VALIDATOR, intValidator2);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_TEMPLATE_TROUBLE, templateMessageInfo);
		servicePickerView.set();
		participantNoticeSchedulerView.set();
		confirmationNoticeSchedulerView.set();
		// Stores the view itself after its parts and sub-views are in place.
		wrapper.setAttribute(RPDetailsView.SESSION_ID, this);
	}

	/**
	 * Reverses set(): it nulls the same keys, unsets the sub-views, and removes the stored page
	 * and the view.
	 */
	public void unset() {
	    wrapper.setAttribute(RPDetailsView.ID_RECPOL_MBOX_CLEANER_LISTENER, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_OK_LISTENER, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_APPLY_LISTENER, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_CANCEL_LISTENER, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_NAME_VALIDATOR, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_REQ_VALIDATOR, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RECPERIOD_INT_VALIDATOR, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_ACTION_MODEL, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_REQ_VALIDATOR, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_GENERAL_RESPONSE_TIMEOUT_INT_VALIDATOR, null);
		wrapper.setAttribute(RPDetailsView.ID_RECPOL_TEMPLATE_TROUBLE, null);
		servicePickerView.unset();
		participantNoticeSchedulerView.unset();
		confirmationNoticeSchedulerView.unset();
		// These two entries are removed rather than set to null. The page entry is the one
		// getRefreshedRecPol reads.
		wrapper.removeAttribute(RPDetailsView.ID_RECPOL_PAGENAME);
		wrapper.removeAttribute(RPDetailsView.SESSION_ID);
	}
	
	/**
	 * Returns an empty string for a null key. Otherwise it returns the first 10 characters of the
	 * localized message from the UIMessageResources bundle.
	 */
	private String getTmsId(String key) {
		String tmsId = "";
		if (key != null) {
			String message = 
				NLSUtils.getLocalizedString(locale, 
						   class$("com.ibm.itim.ui.resources.UIMessageResources").getName(),
						   key);
			// The localized message must be at least 10 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			tmsId = message.substring(0,10);
		}
		return tmsId;
	}
}
