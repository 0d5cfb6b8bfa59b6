package com.ibm.itim.ui.view.workflow;

import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;

/**
 * Backing object for the notice template page: holds the template, title and status, and publishes
 * its listeners, validator and itself in the session for the page to find.
 */
public class NoticeTemplateView {
	/** Status is Draft */
	public static final int DRAFT = 0;
	
	/** Status is Live */
	public static final int LIVE = 1;
	
	public static final String URL = "/jsp/workflow/notice_template.jsp";
	
	/** Session id */
	public static final String SESSION_ID = "view_notice_template_session_id";
	
	/** Page name */
	public static final String ID_NOTICE_TEMPLATE_PAGENAME = "id_notice_template_pagename";
	
	/** MBox for the page */
	public static final String ID_NOTICE_TEMPLATE_MBOX = "id_notice_template_mbox";

	/** ID of the Name text entry */
	public static final String ID_NOTICE_TEMPLATE_NAME = "id_notice_template_name";

	/** ID of the Name text entry validator */
	public static final String ID_NOTICE_TEMPLATE_NAME_VALIDATOR = "id_notice_template_name_validator"; 

	/** ID of the Subject text entry */
	public static final String ID_NOTICE_TEMPLATE_SUBJECT = "id_notice_template_subject";

	/** ID of the Body text area */
	public static final String ID_NOTICE_TEMPLATE_BODY = "id_notice_template_body";

	/** ID of the OK button */
	public static final String ID_NOTICE_TEMPLATE_OK = "OK_id_notice_template_ok";

	/** ID of the OK listener */
	public static final String ID_NOTICE_TEMPLATE_OK_LISTENER = "id_notice_template_ok_listener";
	
	/** ID of the Cancel button */
	public static final String ID_NOTICE_TEMPLATE_CANCEL = "id_notice_template_cancel";

	/** ID of the Cancel listener */
	public static final String ID_NOTICE_TEMPLATE_CANCEL_LISTENER = "id_notice_template_cancel_listener";

	/**
	 * Kept as a string, not an int.
	 */
	public static final String NOTICE_TEMPLATE_BODY_MAXLENGTH = "2000";

	protected SessionWrapper wrapper;
	
	protected Locale locale;
	
	/**
	 * Starts as LIVE; only setNoticeTemplate moves it to DRAFT, and nothing here moves it back.
	 */
	protected int status = LIVE;

	protected String title;
		
	protected String descriptionKey;	

	protected NoticeTemplate noticeTemplate;
	
	protected ITIMListener actionsListener;

	protected ITIMRequiredValidator reqValidator = new ITIMRequiredValidator();
	
	public NoticeTemplateView(SessionWrapper wrapper) {
		this.wrapper = wrapper;
		// The locale is read once, so later changes to the session's browser locale do not reach
		// this view.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
	}

	public void setTitle(String portfolioKey1, String portfolioKey2, String titleKey) {
		String title1 = JspUtils.getPortfolio(locale, portfolioKey1);
		String title2 = JspUtils.getPortfolio(locale, portfolioKey2);
		String title3 = JspUtils.getArrowed(locale, title1, title2);
		// The title chains two portfolio names and the page title with arrows, building (key1 ->
		// key2) -> title.
		title = JspUtils.getArrowed(locale, title3, JspUtils.getTitle(locale, titleKey));
	}


	public void setListener(ITIMListener actionsListener) {
		this.actionsListener = actionsListener;
	}
	
	/**
	 * Retrieves the notice template. Unless it is the system default, its
	 * subject and body are updated from the page fields when the page exists;
	 * the name is only taken from the page for a draft.
	 * 
	 * @return notice template
	 */
	public NoticeTemplate getNoticeTemplate() {
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		// setNoticeTemplate must run first, or this throws a NullPointerException once the page
		// exists. With no page in the session the template is returned unchanged.
		if (page != null && noticeTemplate.isSystemDefault() == false) {
			WTextEntry nameTextEntry = (WTextEntry)page.findComponentById(getNameId());
			// A live template keeps its name, so edits to the name field are dropped.
			if (noticeTemplate.isDraft()) {
				noticeTemplate.setName(nameTextEntry.getText());
			}
			WTextEntry subjectTextEntry = (WTextEntry)page.findComponentById(getSubjectId());
			noticeTemplate.setSubject(subjectTextEntry.getText());
			WTextArea bodyTextArea = (WTextArea)page.findComponentById(getBodyId());
			noticeTemplate.setBody(bodyTextArea.getText());
		}
		return noticeTemplate;
	}
	
	/**
	 * Sets the notice template; a draft template switches the status to draft.
	 * 
	 * @param noticeTemplate notice template
	 */
	public void setNoticeTemplate(NoticeTemplate noticeTemplate) {
		this.noticeTemplate = noticeTemplate;
		if (noticeTemplate.isDraft()) {
			status = DRAFT;
		}
	}

	public String getPageName() {
		return ID_NOTICE_TEMPLATE_PAGENAME;
	}

	public String getMBoxId() {
		return ID_NOTICE_TEMPLATE_MBOX;
	}
	
	public void setDescriptionKey(String value) {
		descriptionKey = value;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public String getTitle() {
		return title;
	}
	
	public int getStatus() {
		return status;
	}

	public String getNameId() {
		return ID_NOTICE_TEMPLATE_NAME;
	}

	public String getNameLabelKey() {
		return "WFL_WO_TEMPLATE_NAME";
	}
	
	public String getNameValidatorId() {
		return ID_NOTICE_TEMPLATE_NAME_VALIDATOR;
	}	

	public String getSubjectId() {
		return ID_NOTICE_TEMPLATE_SUBJECT;
	}

	public String getSubjectLabelKey() {
		return "SUBJECT";
	}

	public String getBodyId() {
		return ID_NOTICE_TEMPLATE_BODY;
	}

	public String getBodyLabelKey() {
		return "BODY";
	}

	public String getOkId() {
		return ID_NOTICE_TEMPLATE_OK;
	}
	
	public String getOkLabelKey() {
		return "OK";
	}
	
	public String getOkListenerId() {
		return ID_NOTICE_TEMPLATE_OK_LISTENER;
	}
		
	public String getCancelId() {
		return ID_NOTICE_TEMPLATE_CANCEL;
	}
	
	public String getCancelLabelKey() {
		return "CANCEL";
	}
	
	public String getCancelListenerId() {
		return ID_NOTICE_TEMPLATE_CANCEL_LISTENER;
	}
	
	public String getCloseLabelKey() {
		return "CLOSE";
	}

	/**
	 * Call before the page renders. OK and Cancel share one listener, and storing this view under
	 * SESSION_ID lets the page reach it.
	 */
	public void set() {
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_CANCEL_LISTENER, actionsListener);
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_OK_LISTENER, actionsListener);
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_NAME_VALIDATOR, reqValidator);
		wrapper.setAttribute(SESSION_ID, this);
	}
	
	/**
	 * Clears what set() stored, plus the page itself, so a later getNoticeTemplate sees no page
	 * and leaves the template untouched.
	 */
	public void unset() {
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_CANCEL_LISTENER, null);
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_OK_LISTENER, null);
		wrapper.setAttribute(ID_NOTICE_TEMPLATE_NAME_VALIDATOR, null);
		wrapper.removeAttribute(ID_NOTICE_TEMPLATE_PAGENAME);
		wrapper.removeAttribute(SESSION_ID);
	}
}
