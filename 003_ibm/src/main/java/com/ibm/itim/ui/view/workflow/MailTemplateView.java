package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.workflow.WMActionsListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;

import java.util.Locale;

/**
 * This is the MVC class for the Design Workflow > Mail Template 
 */
public class MailTemplateView {
	
	/**
	 * Status values stored in status; the constructor takes one of these from the caller.
	 */
	public static final int DRAFT = 0;					
	public static final int LIVE = 1;					
	public static final String URL = "/jsp/workflow/mail_template.jsp";	
	
	//-----------------------------------------------------------------------
	//	Constants
	//-----------------------------------------------------------------------
	public static final String SESSION_ID = "view_workflow_mailtemplate_session_id";
	
	public static final String ID_WORKFLOW_MAILTEMPLATE_PAGENAME = "id_workflow_mailtemplate_pagename";
	public static final String ID_WORKFLOW_MAILTEMPLATE_MBOX = "id_workflow_mailtemplate_mbox";
	
	public static final String ID_WORKFLOW_MAILTEMPLATE_NAME = "id_workflow_mailtemplate_name";
	public static final String ID_WORKFLOW_MAILTEMPLATE_NAME_VALIDATOR = "id_workflow_mailtemplate_name_validator";

	public static final String ID_WORKFLOW_MAILTEMPLATE_SUBJECT = "id_workflow_mailtemplate_subject";
	public static final String ID_WORKFLOW_MAILTEMPLATE_BODY = "id_workflow_mailtemplate_body";

	/**
	 * This ID starts with "OK_", unlike the other IDs in this class, so any code that matches it
	 * must use the full string.
	 */
	public static final String ID_WORKFLOW_MAILTEMPLATE_OK = "OK_id_workflow_mailtemplate_ok";
	public static final String ID_WORKFLOW_MAILTEMPLATE_OK_LISTENER = "id_workflow_mailtemplate_ok_listener";

	public static final String ID_WORKFLOW_MAILTEMPLATE_CANCEL = "id_workflow_mailtemplate_cancel";
	public static final String ID_WORKFLOW_MAILTEMPLATE_CANCEL_LISTENER = "id_workflow_mailtemplate_cancel_listener";

	
	/**
	 * Kept as a string so the page can write it straight into the body field's maximum length
	 * attribute.
	 */
	public static final String MAIL_TEMPLATE_BODY_MAXLENGTH	= "2000";

	protected Locale locale;
	
	protected int status = MailTemplateView.LIVE;
	
	//the actionsListener value object
	protected ITIMListener actionsListener;
		
	protected ITIMRequiredValidator reqValidator = new ITIMRequiredValidator();

	//-----------------------------------------------------------------------
	//	Ivars
	//-----------------------------------------------------------------------
	
	protected SessionWrapper wrapper;
	protected String title;
	protected MailTemplate mailTemplate;

	//-----------------------------------------------------------------------
	//	Methods
	//-----------------------------------------------------------------------
	
	
	public MailTemplateView( SessionWrapper wrapper, int status ) {		
		this.wrapper = wrapper;
		this.status = status;
		// The session must already hold "browserLocale"; if it does not, locale is null and that
		// null is passed to every text lookup below.
		locale = (Locale)wrapper.getSession().getAttribute( "browserLocale" );
		String title1 = JspUtils.getPortfolio( locale, "DESIGN_WORKFLOW" );
		String title2 = JspUtils.getPortfolio( locale, "MANAGE_ACCOUNT_REQUEST_WORKFLOWS" );
		String title3 = JspUtils.getArrowed( locale, title1, title2 );
		// The title is built from three segments: the workflow portfolio, then the account request
		// workflows portfolio, then the create title. The create title is also used when a
		// template is being changed.
		title = JspUtils.getArrowed( locale, title3, JspUtils.getTitle( locale, "WFT_MAIL_TEMPLATE_CREATE" ) );
						
		// One listener object handles both OK and Cancel; set() stores it under both listener IDs.
		actionsListener = new WMActionsListener( wrapper );		
	}

        /**
	 * Get the <code>MailTemplate</code> object
	 * @return MailTemplate
	 */	
	public MailTemplate getMailTemplate() {
            return mailTemplate;
	}
	
	/**
	 * Set the <code>MailTemplate</code> object
	 * @param mailTemplate MailTemplate object
	 */	
	public void setMailTemplate(MailTemplate mailTemplate) {
            this.mailTemplate = mailTemplate;
	}
	
	/**
	 * Gets the page name.
	 * 
	 * @return			The page name
	 */
	public String getPageName() {
		return ID_WORKFLOW_MAILTEMPLATE_PAGENAME;
	}

	/**
	 * Gets the message box id.
	 * 
	 * @return			The message box id
	 */
	public String getMBoxId() {
		return ID_WORKFLOW_MAILTEMPLATE_MBOX;
	}

	/**
	 * Gets the description.
	 * 
	 * @return	The description key
	 */
	public String getDescriptionKey() {
		return "WFI_TEMPLATE_CREATE_MODIFY";
	}

	/**
	 * Gets the title.
	 * 
	 * @return String object of the title
	 */
	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return this.status;
	}
	
		
	/**
	 * Gets the name id.
	 * 
	 * @return			The name id
	 */
	public String getNameId() {
		return ID_WORKFLOW_MAILTEMPLATE_NAME;
	}

	/**
	 * Gets the name label.
	 * 
	 * @return			The name label key
	 */
	public String getNameLabelKey() {
		return "WFL_WO_TEMPLATE_NAME";
	}

	/**
	 * Gets the name validator id.
	 * 
	 * @return			The name validator id
	 */
	public String getNameValidatorId() {
		return ID_WORKFLOW_MAILTEMPLATE_NAME_VALIDATOR;
	}
	/**
	 * Gets the subject id.
	 * 
	 * @return			The subject id
	 */
	public String getSubjectId() {
		return ID_WORKFLOW_MAILTEMPLATE_SUBJECT;
	}

	/**
	 * Gets the subject label.
	 * 
	 * @return			The subject label key
	 */
	public String getSubjectLabelKey() {
		return "SUBJECT";
	}

	/**
	 * Gets the body id.
	 * 
	 * @return			The body id
	 */
	public String getBodyId() {
		return ID_WORKFLOW_MAILTEMPLATE_BODY;
	}

	/**
	 * Gets the body label.
	 * 
	 * @return			The body label key
	 */
	public String getBodyLabelKey() {
		return "BODY";
	}

	/**
	 * Gets the OK button id.
	 * 
	 * @return			The OK button id
	 */
	public String getOkId() {
		return ID_WORKFLOW_MAILTEMPLATE_OK;
	}	
	
	/**
	 * Gets the ok button label.
	 * 
	 * @return			The ok label key
	 */
	public String getOkLabelKey() {
		return "OK";
	}
	
	/**
	 * Gets the OK listener id.
	 * 
	 * @return			The OK listener id
	 */
	public String getOkListenerId() {
		return ID_WORKFLOW_MAILTEMPLATE_OK_LISTENER;
	}
	
	/**
	 * Gets the cancel id.
	 * 
	 * @return			The cancel id
	 */
	public String getCancelId() {
		return ID_WORKFLOW_MAILTEMPLATE_CANCEL;
	}

	/**
	 * Gets the cancel label.
	 * 
	 * @return			The cancel label key
	 */
	public String getCancelLabelKey() {
		return "CANCEL";
	}
		
	/**
	 * Gets the cancel listener id.
	 * 
	 * @return			The cancel listener id
	 */
	public String getCancelListenerId() {		
		return ID_WORKFLOW_MAILTEMPLATE_CANCEL_LISTENER;
	}	
	
	/**
	 * Sets objects in session to be used by JSP's.
	 */
	public void set() {
		// The page looks these objects up by ID, so set() must run before the page renders and
		// unset() once it is left.
		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_CANCEL_LISTENER, actionsListener);
		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_OK_LISTENER, actionsListener);

		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_NAME_VALIDATOR, this.reqValidator );
		
		wrapper.setAttribute( SESSION_ID, this );
	}

	/**
	 * Removes objects from session to be used by JSP's.
	 */
	public void unset() {
		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_CANCEL_LISTENER, null );
		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_OK_LISTENER, null );		
		wrapper.setAttribute( ID_WORKFLOW_MAILTEMPLATE_NAME_VALIDATOR, null );
		// The page name entry is removed here although set() never stores it, so the page-active
		// flag is cleared when the view is unset.
		wrapper.removeAttribute( ID_WORKFLOW_MAILTEMPLATE_PAGENAME );	
		// The view removes its own session entry last, after the listeners and the validator have
		// been cleared.
		wrapper.removeAttribute( SESSION_ID );
		
	}
}
