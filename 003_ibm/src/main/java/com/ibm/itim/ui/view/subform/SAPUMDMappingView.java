package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.SAPUMDMapping;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;

/**
 * View object for the SAPUMD user mapping session
 * 
 */
public class SAPUMDMappingView
{
	// Id's of resources
	public static final String URL = "/jsp/subform/sapumd_mapping.jsp"; //$NON-NLS-1$
	/**
	 * The session key under which set() stores this view for the JSP to look up.
	 */
	public static final String SESSION_ID = "sapumd_session_id"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_MBOX = "is_sapmapping_mbox"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_PAGENAME = "id_sapmapping_pagename"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_DESCR_ARGS = "id_sapmapping_descr_args"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_USERNAME = "id_sapmapping_username"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_PASSWORD = "id_sapmapping_password"; //$NON-NLS-1$
	/**
	 * The OK id carries an "OK_" prefix, unlike the cancel id; keep the JSP's button id in step
	 * with it.
	 */
	public static final String ID_SAPMAPPING_OK = "OK_id_sapmapping_ok"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_CANCEL = "id_sapmapping_cancel"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_LISTENER = "id_sapmapping_listener"; //$NON-NLS-1$
	public static final String ID_SAPMAPPING_USERNAME_VALIDATOR = "id_sapmapping_username_validator"; //$NON-NLS-1$
	
	private SessionWrapper wrapper;
	private Locale locale;
	private SAPUMDMapping sapMapping;
	private String title;
	private boolean isReadOnly = false;
	private ITIMListener listener;
	private ITIMValidator usernameValidator;
	
	/**
	 * Constructor.
	 * 
	 * @param wrapper
	 *            the session wrapper
	 */
	public SAPUMDMappingView(SessionWrapper wrapper, boolean isReadOnly, 
			ITIMListener listener)
	{
		this.wrapper = wrapper;
		// The locale comes from the HTTP session's "browserLocale" attribute and may be null if
		// that attribute was never set.
		locale = (Locale)wrapper.getSession().getAttribute("browserLocale"); //$NON-NLS-1$
		this.isReadOnly = isReadOnly;
		this.listener = listener;
		// Only the user name gets a required check; the password field has no validator here.
		usernameValidator = new ITIMRequiredValidator();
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
        String shortTitle = "CUSTOM_FORM_SAP_MAPPING";
        // The task portfolio title is joined in front of the short title; a non-null group key
        // adds one more level in front.
        String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, taskKey), NLSUtils.getTitle(locale, shortTitle));
        if (groupKey != null)
            title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, groupKey), title);
        this.title = title;
	}
	
	/**
	 * Set the SAP UMD mapping.
	 * 
	 * @param sapMapping
	 *            the SAP UMD mapping
	 */
	public void setSAPMapping(SAPUMDMapping sapMapping)
	{
		this.sapMapping = sapMapping;
	}

	/**
	 * Get the SAP UMD mapping.
	 * 
	 * @return the SAP UMD mapping
	 */
	public SAPUMDMapping getSAPMapping()
	{
		return sapMapping;
	}
	
	/**
	 * Update the SAP UMD mapping.
	 * 
	 * @return the SAP UMD mapping
	 */
	public SAPUMDMapping updateSAPMapping()
	{
		// Both values are read back from the page's text entries into the stored mapping, which
		// must have been set with setSAPMapping first.
		sapMapping.setUsername(getUsername());
		sapMapping.setPassword(getPassword());
		return sapMapping;
	}

	/**
	 * Get jsp page name.
	 * 
	 * @return the jsp page name
	 */
	public String getPageName()
	{
		return ID_SAPMAPPING_PAGENAME;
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
		return ID_SAPMAPPING_MBOX;
	}

	/**
	 * Get the description resource key.
	 * 
	 * @return the description resource key
	 */
	public String getDescriptionKey()
	{
		return "CUSTOM_FORM_SAP_MAPPING";
	}

	/**
	 * Get the id of the description arguments.
	 * 
	 * @return the id of the description arguments
	 */
	public String getDescriptionArgsId()
	{
		return ID_SAPMAPPING_DESCR_ARGS;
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
	 * Get the id of the validator used to verify the user name.
	 * 
	 * @return the id of the validator used to verify the user name
	 */
	public String getUsernameValidatorId()
	{
		return ID_SAPMAPPING_USERNAME_VALIDATOR;
	}

	/**
	 * Get the system alias label key.
	 * 
	 * @return the system alias label key
	 */
	public String getSystemAliasLabelKey()
	{
		// The system alias is only labelled here; no getter reads it from the page.
		return "SYSTEM_ALIAS"; //$NON-NLS-1$
	}

	/**
	 * Get the user name id.
	 * 
	 * @return the user name id
	 */
	public String getUsernameId()
	{
		return ID_SAPMAPPING_USERNAME;
	}  

	/**
	 * Get the user name label key.
	 * 
	 * @return the user name label key
	 */
	public String getUsernameLabelKey()
	{
		return "USER_NAME"; //$NON-NLS-1$
	}  

	/**
	 * Get the user name.
	 * 
	 * @return the user name
	 */
	public String getUsername()
	{
		// Requires the page to be stored in the session under the page-name id; otherwise page is
		// null and the lookup fails.
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		WTextEntry tfUsername = (WTextEntry)page.findComponentById(getUsernameId());		
		// Returned as is, with no null-to-empty conversion, unlike the filter views' search text.
		return tfUsername.getText();
	}  
	
	/**
	 * Get the password id.
	 * 
	 * @return the password id
	 */
	public String getPasswordId()
	{
		return ID_SAPMAPPING_PASSWORD;
	}

	/**
	 * Get the password label key.
	 * 
	 * @return the password label key
	 */
	public String getPasswordLabelKey()
	{
		return "PASSWORD"; //$NON-NLS-1$
	}
	
	/**
	 * Get the password.
	 * 
	 * @return the password
	 */
	public String getPassword()
	{
		// Reads the password from the same stored page, with the same need for the page to be
		// present.
		AWPage page = (AWPage)wrapper.getAttribute(getPageName());
		WTextEntry tfPassword = (WTextEntry)page.findComponentById(getPasswordId());    	
		return tfPassword.getText();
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
		return ID_SAPMAPPING_OK;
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
		return ID_SAPMAPPING_CANCEL;
	}
	
    /**
     * The listener name.
     *
     * @return the listener name
     */
    public String getListenerId() {return ID_SAPMAPPING_LISTENER;}
    
    /**
     * Set the view data in the session.
     */
	public void set()
	{
		// Publishes the view, validator and listener under their fixed ids so the JSP and the
		// request handling can find them.
		wrapper.setAttribute(SESSION_ID, this);
        wrapper.setAttribute(ID_SAPMAPPING_USERNAME_VALIDATOR, usernameValidator);
        wrapper.setAttribute(ID_SAPMAPPING_LISTENER, listener);
	}

    /**
     * Unset the view data in the session.
     */
	public void unset()
	{
        // The listener and validator are set to null, while the page is removed; the view itself
        // stays stored under SESSION_ID.
        wrapper.setAttribute(ID_SAPMAPPING_LISTENER, null);
		wrapper.setAttribute(ID_SAPMAPPING_USERNAME_VALIDATOR, null);
		wrapper.removeAttribute(ID_SAPMAPPING_PAGENAME);
	}
}
