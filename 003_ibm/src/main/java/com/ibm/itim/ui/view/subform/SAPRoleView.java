package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.SAPRole;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.validator.ITIMDateRangeValidator;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.psw.wcl.core.AWPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View object for the SAP roles session
 * 
 */
public class SAPRoleView
{
	// Id's of resources
	public static final String URL = "/jsp/subform/sap_role.jsp"; //$NON-NLS-1$
	/**
	 * The session key under which set() stores this view for the JSP to look up.
	 */
	public static final String SESSION_ID = "saprole_session_id"; //$NON-NLS-1$
	public static final String ID_SAPROLE_MBOX = "is_saprole_mbox"; //$NON-NLS-1$
	public static final String ID_SAPROLE_PAGENAME = "id_saprole_pagename"; //$NON-NLS-1$
	public static final String ID_SAPROLE_DESCR_ARGS = "id_saprole_descr_args"; //$NON-NLS-1$
	public static final String ID_SAPROLE_START_DATE = "id_saprole_start_date"; //$NON-NLS-1$
	public static final String ID_SAPROLE_END_DATE = "id_saprole_end_date"; //$NON-NLS-1$
	/**
	 * The OK id carries an "OK_" prefix, unlike the cancel id; keep the JSP's button id in step
	 * with it.
	 */
	public static final String ID_SAPROLE_OK = "OK_id_saprole_ok"; //$NON-NLS-1$
	public static final String ID_SAPROLE_CANCEL = "id_saprole_cancel"; //$NON-NLS-1$
	public static final String ID_SAPROLE_LISTENER = "id_saprole_listener"; //$NON-NLS-1$
	public static final String ID_SAPROLE_DATERANGE_VALIDATOR = "id_saprole_daterange_validator"; //$NON-NLS-1$
	
	private SessionWrapper wrapper;
	private Locale locale;
	private SAPRole sapRole;
	private String title;
	private boolean isReadOnly = false;
	private ITIMListener listener;
	private ITIMValidator dateRangeValidator;
	private Date defaultEndDate;
	
	/**
	 * Constructor.
	 * 
	 * @param wrapper
	 *            the session wrapper
	 */
	public SAPRoleView(SessionWrapper wrapper, boolean isReadOnly, Date defaultEndDate, ITIMListener listener)
	{
		this.wrapper = wrapper;
		// The locale comes from the HTTP session's "browserLocale" attribute and may be null if
		// that attribute was never set.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale"); //$NON-NLS-1$
		this.isReadOnly = isReadOnly;
		this.defaultEndDate = defaultEndDate;
		this.listener = listener;
		// The validator is bound to the two date chooser ids, so renaming either id also changes
		// what it compares.
		dateRangeValidator = new ITIMDateRangeValidator(getStartDateId(), getEndDateId());
	}
	
	/**
	 * Set the title for this view.
	 * 
	 * @param groupKey
	 *            the group resource key, may be null
	 * @param taskKey
	 *            the task resource key
	 */
	public void setTitle (String groupKey, String taskKey)
	{
        // Set the title using the given group/task keys and the shorttitle.
        String shortTitle = "CUSTOM_FORM_SAP_ROLE";
        // The task portfolio title is joined in front of the short title; a non-null group key
        // adds one more level in front.
        String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, taskKey), NLSUtils.getTitle(locale, shortTitle));
        if (groupKey != null)
            title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, groupKey), title);
        this.title = title;
	}
	
	/**
	 * Set the SAP Role.
	 * 
	 * @param sapRole
	 *            the SAP Role
	 */
	public void setSAPRole(SAPRole sapRole)
	{
		this.sapRole = sapRole;
	}

	/**
	 * Get the SAP Role.
	 * 
	 * @return the SAP Role
	 */
	public SAPRole getSAPRole()
	{
		return sapRole;
	}
	
	/**
	 * Update the SAP Role.
	 * 
	 * @return the SAP Role
	 */
	public SAPRole updateSAPRole()
	{
		// Both dates are read back from the page's choosers and written into the stored role,
		// which must have been set with setSAPRole first.
		sapRole.setStartDate(new Date(getStartDate()));
		sapRole.setEndDate(new Date(getEndDate()));
		return sapRole;
	}

	/**
	 * Get jsp page name.
	 * 
	 * @return the jsp page name
	 */
	public String getPageName()
	{
		return ID_SAPROLE_PAGENAME;
	}

	/**
	 * Get the title.
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Get the message box id.
	 * 
	 * @return the message box id
	 */
	public String getMessageBoxId()
	{
		return ID_SAPROLE_MBOX;
	}

	/**
	 * Get the description resource key.
	 * 
	 * @return the description resource key
	 */
	public String getDescriptionKey()
	{
		return "CUSTOM_FORM_SAP_ROLE";
	}

	/**
	 * Get the id of the description arguments.
	 * 
	 * @return the id of the description arguments
	 */
	public String getDescriptionArgsId()
	{
		return ID_SAPROLE_DESCR_ARGS;
	}  

	/**
	 * Check if the view is read-only.
	 * 
	 * @return true if the view is read-only
	 */
	public boolean isReadOnly()
	{
		return isReadOnly;
	}

	/**
	 * Get the id of the validator used to verify start/end date.
	 * 
	 * @return the id of the validator used to verify start/end date
	 */
	public String getDateRangeValidatorId()
	{
		return ID_SAPROLE_DATERANGE_VALIDATOR;
	}

	/**
	 * Get the role name label key.
	 * 
	 * @return the role name label key
	 */
	public String getNameLabelKey()
	{
		// The role name uses the "ACTIVITY_NAME" label key rather than a role-specific key.
		return "ACTIVITY_NAME"; //$NON-NLS-1$
	}

	/**
	 * Get the start date id.
	 * 
	 * @return the start date id
	 */
	public String getStartDateId()
	{
		return ID_SAPROLE_START_DATE;
	}  

	/**
	 * Get the start date label key.
	 * 
	 * @return the start date label key
	 */
	public String getStartDateLabelKey()
	{
		return "START_DATE"; //$NON-NLS-1$
	}  

	/**
	 * Get the start date value.
	 * 
	 * @return the start date value in miliseconds
	 */
	public long getStartDate()
	{
		// Requires the page to be stored in the session under the page-name id; otherwise page is
		// null and the lookup fails.
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		Date clientDate = null;
	    WDateChooser startDate = (WDateChooser)page.findComponentById(getStartDateId());
	    clientDate = startDate.getSelectedDate();
	    // The picked date is normalized to midday UTC for the session, so a pure date does not
	    // slip to a neighbouring day across time zones.
	    Date startOfDate=JspUtils.getDateUTCMidDay(clientDate,wrapper.getSession());
	    return startOfDate.getTime();
	}  

	/**
	 * Get the end date id.
	 * 
	 * @return the end date id
	 */
	public String getEndDateId()
	{
		return ID_SAPROLE_END_DATE;
	}  

	/**
	 * Get the end date label key.
	 * 
	 * @return the end date label key
	 */
	public String getEndDateLabelKey()
	{
		return "END_DATE"; //$NON-NLS-1$
	}  

	/**
	 * Get the end date value.
	 * 
	 * @return the end date value in miliseconds
	 */
	public long getEndDate()
	{
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		Date clientDate = null;
	    WDateChooser endDate = (WDateChooser)page.findComponentById(getEndDateId());
	    clientDate = endDate.getSelectedDate();
	    // Uses the same midday-UTC normalization as the start date, so both ends of the range are
	    // compared at the same time of day.
	    clientDate=JspUtils.getDateUTCMidDay(clientDate,wrapper.getSession());
	    return clientDate.getTime();
	}  
	
	/**
	 * Get the OK button label key.
	 * 
	 * @return the OK button label key
	 */
	public String getOkLabelKey()
	{
		return "OK"; //$NON-NLS-1$
	}

	/**
	 * Get the OK button id.
	 * 
	 * @return the OK button id
	 */
	public String getOkId()
	{
		return ID_SAPROLE_OK;
	}
	
	/**
	 * Get the cancel button label key.
	 * 
	 * @return the cancel button label key
	 */
	public String getCancelLabelKey()
	{
		// A read-only view offers a single close action, so its button says Close rather than
		// Cancel.
		return isReadOnly ? "CLOSE" : "CANCEL";
    }
    
	/**
	 * Get the cancel button id.
	 * 
	 * @return the cancel button id
	 */
	public String getCancelId()
	{
		return ID_SAPROLE_CANCEL;
	}
	
    /**
     * The listener name.
     *
     * @return the listener name
     */
    public String getListenerId() {return ID_SAPROLE_LISTENER;}
    
    /**
     * Set the view data in the session.
     */
	public void set()
	{
		// Publishes the view, validator and listener under their fixed ids so the JSP and the
		// request handling can find them.
		wrapper.setAttribute(SESSION_ID, this);
        wrapper.setAttribute(ID_SAPROLE_DATERANGE_VALIDATOR, dateRangeValidator);
        wrapper.setAttribute(ID_SAPROLE_LISTENER, listener);
	}

    /**
     * Unset the view data in the session.
     */
	public void unset()
	{
        // The listener and validator are set to null, while the page is removed; the view itself
        // stays stored under SESSION_ID.
        wrapper.setAttribute(ID_SAPROLE_LISTENER, null);
		wrapper.setAttribute(ID_SAPROLE_DATERANGE_VALIDATOR, null);
		wrapper.removeAttribute(ID_SAPROLE_PAGENAME);
	}
	
    /**
     * Formats in the default time zone of the JVM, so a midday-UTC value shows the same calendar
     * day wherever the offset is under twelve hours.
     */
    public String formatDate(long date){
    	// A new formatter is created per call, since SimpleDateFormat is not thread-safe.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new Date(date));
    }
}
