package com.ibm.itim.ui.common;

import com.ibm.commontask.environment.GenericSession;
import com.ibm.itim.ui.customizer.BrowserTimeZone;
import com.ibm.itim.ui.customizer.TimeZoneResolution;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.context.IWccContext;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class provides commonly used utility methods for the JSP tag libraries.
 */
public class JspUtils
{
	//----------------------------------------------------------------------------
	// Class members
	//----------------------------------------------------------------------------
	
	/**
	 * The copyright notice
	 */
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * The logger for the JspUtils.
	 */
	private static final Logger LOGGER = Logger.getLogger((JspUtils.jspUtilsClass == null ? (JspUtils.jspUtilsClass = classForName("com.ibm.itim.ui.common.JspUtils")) : JspUtils.jspUtilsClass).getPackage().getName()); //$NON-NLS-1$


	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------

	/**
	 * The request parameter name specifying the browser date.
	 */
	public static final String CLIENT_DATE = "browserDate"; //$NON-NLS-1$

	/**
	 * The JavaScript fragment (without the actual onClick=) for the main buttons (automatically calls
	 * disableForm() and prepForSubmit() followed by form.submit)
	 */
	public static final String JAVASCRIPT_BUTTON_ONCLICK = "className='b1';disableForm(this,form);prepForSubmit();form.submit();"; //$NON-NLS-1$

	/**
	 * The JavaScript fragment (without the actual onClick=) to save task form elements on server side.
	 */
	public static final String JAVASCRIPT_SAVE_TASK_FORM = "saveTaskFormElements();"; //$NON-NLS-1$

	/**
	 * The relative URL for the common.js JavaScript file (needed for disableForm(), prepForSubmit())
	 */
	public static final String URL_COMMON_JS = "/itim/js/common.js"; //$NON-NLS-1$
	
	/**
	 * Set HTTP response headers for dynamic pages so that the 
	 * browser doesn't cache them.
	 * @param response
	 */
	public static void setResponseHeaders(HttpServletResponse response)
	{
		response.setContentType("text/html; charset=UTF-8");
		// Each header is added only when the response does not already have it, so values set
		// earlier by the caller are kept.
		if (!response.containsHeader("Pragma"))
		{
			response.addHeader("Pragma", "no-cache");
		}
		if (!response.containsHeader("Cache-Control"))
		{
			// Two separate Cache-Control headers are added, not one combined value. Both no-cache
			// and no-store are meant to stop the browser from reusing the page.
			response.addHeader("Cache-Control", "no-cache");
			response.addHeader("Cache-Control", "no-store");
		}
		if (!response.containsHeader("Expires"))
		{
			// An already-expired Expires value keeps older HTTP/1.0 caches from serving the page.
			response.addHeader("Expires", "-1");
		}
	}
	
	
	
	/**
	 * Find the date and time on the browser from the request parameter.
	 * Falls back to the current server date if the parameter is missing or not a number.
	 * @param request The request.
     * @return Date The date and time on the browser.
	 */
	public static Date getClientDate(HttpServletRequest request) {
		Date clientDate = null;
		String dateString = request.getParameter(CLIENT_DATE);
		try {
        	// A missing parameter gives a null here, and Long.parseLong then throws
        	// NumberFormatException, so absent and malformed values both fall back to the server's
        	// current time. The value is read as milliseconds since the epoch.
        	long millis = Long.parseLong(dateString);
        	clientDate = new Date(millis);
        }
        catch (NumberFormatException e) {
        	clientDate = new Date();
        }
		return clientDate;
	}
	
	
	/**
	 * Retrieves the localized success message for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized success message.
	 */
	public static String getSuccess(HttpServletRequest _oRequest, String _sKey) {
		// Only the bundle's class name is passed on. The class is loaded once so that a missing
		// bundle fails early with NoClassDefFoundError.
		return NLSUtils.getLocalizedString(_oRequest, (uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources")) : uiSuccessResourcesClass).getName(), _sKey);
	}
	
	/**
	 * Retrieves the localized success message for the specified key.
	 * @param locale The locale.
	 * @param _sKey The localized message key.
	 * @return String The localized success message.
	 */
	public static String getSuccess(Locale locale, String _sKey) {
		return NLSUtils.getLocalizedString(locale, (uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources")) : uiSuccessResourcesClass).getName(), _sKey);
	}
	
	/**
	 * Retrieves the localized success message for the specified key and one inserted value.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @param insert The value to be inserted.
	 * @return String The localized success message.
	 */
	public static String getSuccess(HttpServletRequest _oRequest, String _sKey, String insert) {
		return NLSUtils.getLocalizedString(_oRequest, (uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources")) : uiSuccessResourcesClass).getName(), _sKey, insert);
	}
	
	/**
	 * Retrieves the localized success message for the specified key and two inserted values.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @param insert1 The first value to be inserted.
	 * @param insert2 The second value to be inserted.
	 * @return String The localized success message.
	 */
	public static String getSuccess(HttpServletRequest _oRequest, String _sKey, String insert1, String insert2) {
		return NLSUtils.getLocalizedString(_oRequest, (uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources")) : uiSuccessResourcesClass).getName(), _sKey, insert1, insert2);
	}

	/**
	 * Retrieves the localized success message for the specified key and three inserted values.
	 * @param request The current request.
	 * @param key The localized message key.
	 * @param insert1 The first value to be inserted.
	 * @param insert2 The second value to be inserted.
	 * @param insert3 The third value to be inserted.
	 * @return String The localized success message.
	 */
	public static String getSuccess(HttpServletRequest request, String key, String insert1, String insert2, String insert3) {
		return NLSUtils.getLocalizedString(request, (uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources")) : uiSuccessResourcesClass).getName(), key, insert1, insert2, insert3);
	}
	
	
	/**
	 * Retrieves the localized screen title for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized title.
	 */
	public static final String getTitle(HttpServletRequest _oRequest, String _sKey) {
		return NLSUtils.getLocalizedString(_oRequest, (uiTitleResourcesClass == null ? (uiTitleResourcesClass = classForName("com.ibm.itim.ui.resources.UITitleResources")) : uiTitleResourcesClass).getName(), _sKey);
	}

	/**
	 * Retrieves the localized screen title for the specified key.
	 * @param locale The locale.
	 * @param key The localized message key.
	 * @return String The localized title.
	 */
	public static String getTitle(Locale locale, String key) {
		String title = null;
		title = NLSUtils.getLocalizedString(locale, (uiTitleResourcesClass == null ? (uiTitleResourcesClass = classForName("com.ibm.itim.ui.resources.UITitleResources")) : uiTitleResourcesClass).getName(), key);
        return title;
	}

	/**
	 * Retrieves the localized screen title for the given key.
	 * @param locale The locale.
	 * @param key The localized message key.
	 * @param inserts The values to be inserted.
	 * @return String The localized title.
	 */
	public static String getTitle(Locale locale, String key, Object[] inserts) {
		String title = null;
		title = NLSUtils.getLocalizedString(locale, (uiTitleResourcesClass == null ? (uiTitleResourcesClass = classForName("com.ibm.itim.ui.resources.UITitleResources")) : uiTitleResourcesClass).getName(), key, inserts);
        return title;
	}

	
	
	/**
	 * Retrieves the localized "Other Task" title for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized "Other Task" text.
	 */
	public static final String getOtherTasks(HttpServletRequest _oRequest, String _sKey) {
		return NLSUtils.getLocalizedString(_oRequest, (uiOtherTasksResourcesClass == null ? (uiOtherTasksResourcesClass = classForName("com.ibm.itim.ui.resources.UIOtherTasksResources")) : uiOtherTasksResourcesClass).getName(), _sKey);
	}
	
    /**
     * Retrieves the localized text for the specified key.
     * @param locale
     * @param key
     * @return Message
     */
    public static String getText(Locale locale, String key) {
        String text = null;
        text = NLSUtils.getLocalizedString(locale, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), key);
        return text;
    }
    
    
    /**
     * Retrieves the localized text for the provided key.
     * @param locale the locale
     * @param key the key value
     * @param insert1 String that should be inserted 1st
     * @return Message that was formatted message.
     */
    public static String getText(Locale locale, String key, String insert1) {
        // Wraps the single insert in an array so it goes through the Object[] overload.
        return getText(locale, key, new Object[] { insert1 });
    }

	/**
	 * Retrieves the localized text for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized text.
	 */
	public static final String getText(HttpServletRequest _oRequest, String _sKey) {
		return NLSUtils.getLocalizedString(_oRequest, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), _sKey);
	}

	/**
	 * Retrieves the localized text for the specified key.
	 * @param locale The locale.
	 * @param _sKey The localized message key.
     * @param inserts The values to be inserted into the key.
	 * @return String The localized text.
	 */
	public static final String getText(Locale locale, String _sKey, Object[] inserts) {
                return NLSUtils.getLocalizedString(locale, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), _sKey, inserts);
	}

	/**
	 * Retrieves the localized text for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @param _sInsert1 The value to be inserted.
	 * @return String The localized text.
	 */
	public static final String getText(HttpServletRequest _oRequest, String _sKey, String _sInsert1) {
		return NLSUtils.getLocalizedString(_oRequest, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), _sKey, _sInsert1);
	}

	/**
	 * Retrieves the localized text for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @param _sInsert1 The first value to be inserted.
	 * @param _sInsert2 The second value to be inserted.
	 * @return String The localized text.
	 */
	public static final String getText(HttpServletRequest _oRequest, String _sKey, String _sInsert1, String _sInsert2) {
		return NLSUtils.getLocalizedString(_oRequest, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), _sKey, _sInsert1, _sInsert2);
	}
	
	/**
	 * Retrieves the localized text for the specified key.
	 * @param request The current request.
	 * @param key The localized message key.
	 * @param insert1 The first value to be inserted.
	 * @param insert2 The second value to be inserted.
	 * @param insert3 The third value to be inserted.
	 * @return String The localized text.
	 */
	public static String getText(HttpServletRequest request, String key, String insert1, String insert2, String insert3) {
		return NLSUtils.getLocalizedString(request, (uiTextResourcesClass == null ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources")) : uiTextResourcesClass).getName(), key, insert1, insert2, insert3);
	}

	/**
	 * Retrieves the localized portfolio text for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized portfolio text.
	 */
	public static final String getPortfolio(HttpServletRequest _oRequest, String _sKey) {
		return NLSUtils.getLocalizedString(_oRequest, (uiPortfolioResourcesClass == null ? (uiPortfolioResourcesClass = classForName("com.ibm.itim.ui.resources.UIPortfolioResources")) : uiPortfolioResourcesClass).getName(), _sKey);
	}
	
	/**
	 * Retrieves the localized portfolio text for the specified key.
	 * @param locale The locale.
	 * @param _sKey The localized message key.
	 * @return String The localized portfolio text.
	 */
	public static final String getPortfolio(Locale locale, String _sKey) {
		return NLSUtils.getLocalizedString(locale, (uiPortfolioResourcesClass == null ? (uiPortfolioResourcesClass = classForName("com.ibm.itim.ui.resources.UIPortfolioResources")) : uiPortfolioResourcesClass).getName(), _sKey);
	}

	/**
	 * Retrieves the localized instruction for the specified key.
	 * The "Labels" bundle is checked first; if it has no entry for the key,
	 * the instruction resources are used.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @return String The localized instruction.
	 */
	public static final String getInstruction(HttpServletRequest _oRequest, String _sKey) {
		// The locale comes from LocaleUtil here, whereas getArrowed(HttpServletRequest, ...) uses
		// request.getLocale(). The two may differ.
		Locale locale = LocaleUtil.getLocale(_oRequest);
		I18NMessage labels = new I18NMessage(locale, "Labels");
		String sInstruction_ = labels.getMessage(_sKey);
		// I18NMessage is treated as returning the key itself when the "Labels" bundle has no
		// entry. Only a non-null value different from the key counts as a hit; otherwise the
		// instruction resources are used.
		if (sInstruction_ != null && !sInstruction_.equals(_sKey))
		{
			return sInstruction_;
		}
		// This fallback runs only when the "Labels" lookup above misses.
		sInstruction_ = NLSUtils.getLocalizedString(_oRequest, (uiInstructionResourcesClass == null ? (uiInstructionResourcesClass = classForName("com.ibm.itim.ui.resources.UIInstructionResources")) : uiInstructionResourcesClass).getName(), _sKey);
		return sInstruction_;
	}

	/**
	 * Retrieves the localized instruction for the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The localized message key.
	 * @param _sInsert1 The value to be inserted.
	 * @return String The localized instruction.
	 */
	public static final String getInstruction(HttpServletRequest _oRequest, String _sKey, String _sInsert1) {
		return NLSUtils.getLocalizedString(_oRequest, (uiInstructionResourcesClass == null ? (uiInstructionResourcesClass = classForName("com.ibm.itim.ui.resources.UIInstructionResources")) : uiInstructionResourcesClass).getName(), _sKey, _sInsert1);
	}
	

	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getRequestAttribute(HttpServletRequest _oRequest, String _sKey) {
		return _oRequest.getAttribute(_sKey);
	}
	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _oKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getRequestAttribute(HttpServletRequest _oRequest, Object _oKey) {
		// A key that is not a String throws ClassCastException here. The same holds for every
		// Object-key overload below.
		String sKey_ = (String) _oKey;
		return getRequestAttribute(_oRequest, sKey_);
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getRequestAttributeString(HttpServletRequest _oRequest, String _sKey) {
		Object oValue_ = getRequestAttribute(_oRequest, _sKey);
		// A stored attribute that is not a String throws ClassCastException. A missing attribute
		// returns null.
		return (String) oValue_;
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _oKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getRequestAttributeString(HttpServletRequest _oRequest, Object _oKey) {
		String sKey_ = (String) _oKey;
		return getRequestAttributeString(_oRequest, sKey_);
	}

	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oSession The current session.
	 * @param _sKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getSessionAttribute(HttpSession _oSession, String _sKey) {
		return _oSession.getAttribute(_sKey);
	}
	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oSession The current session.
	 * @param _oKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getSessionAttribute(HttpSession _oSession, Object _oKey) {
		String sKey_ = (String) _oKey;
		return getSessionAttribute(_oSession, sKey_);
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oSession The current session.
	 * @param _sKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getSessionAttributeString(HttpSession _oSession, String _sKey) {
		Object oValue_ = getSessionAttribute(_oSession, _sKey);
		return (String) oValue_;
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oSession The current session.
	 * @param _oKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getSessionAttributeString(HttpSession _oSession, Object _oKey) {
		String sKey_ = (String) _oKey;
		return getSessionAttributeString(_oSession, sKey_);
	}

	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getSessionAttribute(HttpServletRequest _oRequest, String _sKey) {
		// getSession() creates a session when none exists, so this read can start a new session.
		HttpSession oSession_ = _oRequest.getSession();
		return getSessionAttribute(oSession_, _sKey);
	}
	/**
	 * Returns the Object as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _oKey The key of the object to be retrieved
	 * @return Object The object specified by the key.
	 */
	public static final Object getSessionAttribute(HttpServletRequest _oRequest, Object _oKey) {
		String sKey_ = (String) _oKey;
		return getSessionAttribute(_oRequest, sKey_);
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _sKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getSessionAttributeString(HttpServletRequest _oRequest, String _sKey) {
		// Like above, this may create a session as a side effect.
		HttpSession oSession_ = _oRequest.getSession();
		return getSessionAttributeString(oSession_, _sKey);
	}
	/**
	 * Returns the String as stored in the specified key.
	 * @param _oRequest The current request.
	 * @param _oKey The key of the object to be retrieved
	 * @return String The String value specified by the key.
	 */
	public static final String getSessionAttributeString(HttpServletRequest _oRequest, Object _oKey) {
		String sKey_ = (String) _oKey;
		return getSessionAttributeString(_oRequest, sKey_);
	}

	/**
	 * Retrieves the localized title string for the specified key stored in the request.
	 * This is a convenience method for situations where the title key is stored in the current request.
	 * @param _oRequest The current request.
	 * @param _sRequestKey The key of the request attribute storing the localized message key.
	 * @return String The title string.
	 */
	public static final String getTitleByRequestAttributeString(HttpServletRequest _oRequest, String _sRequestKey) {
		// A missing request attribute passes a null key to getTitle.
		String sTitleKey_ = getRequestAttributeString(_oRequest, _sRequestKey);
		return getTitle(_oRequest, sTitleKey_);
	}
	/**
	 * Retrieves the localized title string for the specified key stored in the request.
	 * This is a convenience method for situations where the title key is stored in the current request.
	 * @param _oRequest The current request.
	 * @param _oRequestKey The key of the request attribute storing the localized message key.
	 * @return String The title string.
	 */
	public static final String getTitleByRequestAttributeString(HttpServletRequest _oRequest, Object _oRequestKey ) {
		String sRequestKey_ = (String) _oRequestKey;
		return getTitleByRequestAttributeString(_oRequest, sRequestKey_);
	}


	/**
	 * Retrieves the localized instruction string for the specified key stored in the request.
	 * This is a convenience method for situations where the instruction key is stored in the current request.
	 * @param _oRequest The current request.
	 * @param _sRequestKey The key of the request attribute storing the localized message key.
	 * @return String The instruction string.
	 */
	public static final String getInstructionByRequestAttributeString(HttpServletRequest _oRequest, String _sRequestKey) {
		// A missing request attribute passes a null key to getInstruction.
		String sKey_ = getRequestAttributeString(_oRequest, _sRequestKey);
		return getInstruction(_oRequest, sKey_);
	}
	/**
	 * Retrieves the localized instruction string for the specified key stored in the request.
	 * This is a convenience method for situations where the instruction key is stored in the current request.
	 * @param _oRequest The current request.
	 * @param _oRequestKey The key of the request attribute storing the localized message key.
	 * @return String The instruction string.
	 */
	public static final String getInstructionByRequestAttributeString(HttpServletRequest _oRequest, Object _oRequestKey ) {
		String sRequestKey_ = (String) _oRequestKey;
		return getInstructionByRequestAttributeString(_oRequest, sRequestKey_);
	}


	/**
	 * Returns two input Strings separated by an arrow image (&gt;), normally used for page titles. 
	 * @param _oRequest The current request.
	 * @param _sValue1 The first String to include in the combined String.
	 * @param _sValue2 The second String to include in the combined String.
	 * @return String The combined String.
	 */
	public static final String getArrowed(HttpServletRequest _oRequest, String _sValue1, String _sValue2) {
		// Uses the servlet request's locale, not LocaleUtil, for the separator.
		return getArrowed(_oRequest.getLocale(), _sValue1, _sValue2);
	}

	public static final String getArrowed(HttpServletRequest _oRequest, String _sValue1, String _sValue2, String _sValue3) {
		String sValue1_ = getArrowed(_oRequest, _sValue1, _sValue2);
		// Nests left to right: (v1 > v2) > v3.
		return getArrowed(_oRequest, sValue1_, _sValue3);
	}
	
	/**
	 * @param locale the locale
	 * @param _sValue1
	 * @param _sValue2
	 * @param _sValue3
	 * @return the arrowed text
	 */
	public static final String getArrowed(Locale locale, String _sValue1, String _sValue2, String _sValue3) {
		String sValue1_ = getArrowed(locale, _sValue1, _sValue2);
		return getArrowed(locale, sValue1_, _sValue3);
	}


	public static final String getArrowed(HttpServletRequest _oRequest, String _sValue1, String _sValue2, String _sValue3, String _sValue4) {
		String sValue1_ = getArrowed(_oRequest, _sValue1, _sValue2);
		String sValue2_ = getArrowed(_oRequest, _sValue3, _sValue4);
		// Joins two pairs: (v1 > v2) > (v3 > v4).
		return getArrowed(_oRequest, sValue1_, sValue2_);
	}


	public static final String getArrowed(HttpServletRequest _oRequest, String _sValue1, String _sValue2, String _sValue3, String _sValue4, String _sValue5) {
		String sValue1_ = getArrowed(_oRequest, _sValue1, _sValue2);
		String sValue2_ = getArrowed(_oRequest, _sValue3, _sValue4);
		// Gives ((v1 > v2) > (v3 > v4)) > v5.
		return getArrowed(_oRequest, sValue1_, sValue2_, _sValue5);
	}
	
	
	/**
	 * @param locale the locale
	 * @param value1
	 * @param value2
	 * @return the arrowed value
	 */
	public static String getArrowed(Locale locale, String value1, String value2) {
        return NLSUtils.getArrowed(locale, value1, value2);
    }


	/**
	 * Returns two separate localized titles linked by an arrow graphic (&gt;), 
	 * normally used as page titles.
	 * @param _oRequest The current request.
	 * @param _sKey1 The key for the first message (to the left of the arrow).
	 * @param _sKey2 The key for the second message (to the right of the arrow).
	 * @return String The combined String.
	 */
	public static final String getArrowedTitle(HttpServletRequest _oRequest, String _sKey1, String _sKey2) {
		String sValue1_ = getTitle(_oRequest, _sKey1);
		String sValue2_ = getTitle(_oRequest, _sKey2);
		return getArrowed(_oRequest, sValue1_, sValue2_);
	}
	
	/**
	 * Returns three separate localized titles linked by arrow graphics (&gt;), 
	 * normally used as page titles.
	 * @param _oRequest The current request.
	 * @param _sKey1 The key for the first message (to the left of the first arrow).
	 * @param _sKey2 The key for the second message (between the arrows).
	 * @param _sKey3 The key for the third message (to the right of the second arrow).
	 * @return String The combined String.
	 */
	public static final String getArrowedTitle(HttpServletRequest _oRequest, String _sKey1, String _sKey2, String _sKey3) {
		// Builds the first two titles as one arrowed string, then appends the third.
		String sValue1_ = getArrowedTitle(_oRequest, _sKey1, _sKey2);
		String sValue2_ = getTitle(_oRequest, _sKey3);
		return getArrowed(_oRequest, sValue1_, sValue2_);
	}
	
	/**
	 * @param _oRequest
	 * @param _sKey1
	 * @param _sKey2
	 * @param _sKey3
	 * @param _sKey4
	 * @return the arrowed title
	 */
	public static final String getArrowedTitle(HttpServletRequest _oRequest, String _sKey1, String _sKey2, String _sKey3, String _sKey4) {
		String sValue1_ = getArrowedTitle(_oRequest, _sKey1, _sKey2);
		String sValue2_ = getArrowedTitle(_oRequest, _sKey3, _sKey4);
		return getArrowed(_oRequest, sValue1_, sValue2_);
	}


	/**
	 * @param _oRequest
	 * @param _sKey1
	 * @param _sKey2
	 * @param _sKey3
	 * @param _sKey4
	 * @param _sKey5
	 * @return the arrowed title
	 */
	public static final String getArrowedTitle(HttpServletRequest _oRequest, String _sKey1, String _sKey2, String _sKey3, String _sKey4, String _sKey5) {
		String sValue1_ = getArrowedTitle(_oRequest, _sKey1, _sKey2);
		String sValue2_ = getArrowedTitle(_oRequest, _sKey3, _sKey4);
		return getArrowed(_oRequest, sValue1_, sValue2_, getTitle(_oRequest, _sKey5));
	}
	
	/**
     * @param locale
     * @param key1
     * @param key2
     * @return the arrowed title
     * @see com.ibm.itim.ui.common.JspUtils#getArrowedTitle(javax.servlet.http.HttpServletRequest, java.lang.String, java.lang.String)
     */
    public static String getArrowedTitle(Locale locale, String key1, String key2)
    {
        String arrowedTitle = null;
        String value1 = getTitle(locale, key1);
        String value2 = getTitle(locale, key2);
        arrowedTitle = getArrowed(locale, value1, value2);
        return arrowedTitle;
    }

    /**
     * @param locale
     * @param key1
     * @param key2
     * @param key3
     * @return the arrowed title
     * @see com.ibm.itim.ui.common.JspUtils#getArrowedTitle(javax.servlet.http.HttpServletRequest, java.lang.String, java.lang.String, java.lang.String)
     */
    public static String getArrowedTitle(Locale locale, String key1, String key2, String key3)
    {
        String arrowedTitle = null;
        String value1 = getArrowedTitle(locale, key1, key2);
        String value2 = getTitle(locale, key3);
        arrowedTitle = getArrowed(locale, value1, value2);
        return arrowedTitle;
    }

    /**
	 * Returns the values as stored in the specified request attribute key.
	 * This is a convenience method for situations where there is at least one intermediate step 
	 * between finding the relevant session key.
	 * @param _oRequest The current request object.
	 * @param _sRequestKey The key for the session attribute, which is stored in the request.
	 * @return Object The (rather raw) Object stored under _sRequestKey's value 
	 * (e.g., the instruction attribute).
	 */
	public static final Object getSessionAttributeByRequestAttributeString(HttpServletRequest _oRequest, String _sRequestKey) {
		// Two-step lookup: the request attribute names the session key. A missing request
		// attribute passes a null key on to the session lookup.
		String sSessionKey_ = getRequestAttributeString(_oRequest, _sRequestKey);
		return getSessionAttribute(_oRequest, sSessionKey_);
	}
	/**
	 * Returns the values as stored in the specified request attribute key.
	 * This is a convenience method for situations where there is at least one intermediate step 
	 * between finding the relevant session key.
	 * @param _oRequest The current request object.
	 * @param _oRequestKey The key for the session attribute, which is stored in the request.
	 * @return Object The (rather raw) Object stored under _sRequestKey's value 
	 * (e.g., the instruction attribute).
	 */
	public static final Object getSessionAttributeByRequestAttributeString(HttpServletRequest _oRequest, Object _oRequestKey ) {
		String sRequestKey_ = (String) _oRequestKey;
		return getSessionAttributeByRequestAttributeString(_oRequest, sRequestKey_);
	}
	/**
	 * Returns the value as a String as stored in the specified request attribute key.
	 * This is a convenience method for situations where there is at least one intermediate step 
	 * between finding the relevant session key.
	 * @param _oRequest The current request object.
	 * @param _sRequestKey The key for the session attribute, which is stored in the request.
	 * @return String The (rather raw) String stored under _sRequestKey's value 
	 * (e.g., the instruction attribute).
	 */
	public static final String getSessionAttributeStringByRequestAttributeString(HttpServletRequest _oRequest, String _sRequestKey) {
		Object oValue_ = getSessionAttributeByRequestAttributeString(_oRequest, _sRequestKey);
		return (String) oValue_;
	}
	/**
	 * Returns the value as a String as stored in the specified request attribute key.
	 * This is a convenience method for situations where there is at least one intermediate step 
	 * between finding the relevant session key.
	 * @param _oRequest The current request object.
	 * @param _oRequestKey The key for the session attribute, which is stored in the request.
	 * @return String The (rather raw) String stored under _sRequestKey's value 
	 * (e.g., the instruction attribute).
	 */
	public static final String getSessionAttributeStringByRequestAttributeString(HttpServletRequest _oRequest, Object _oRequestKey ) {
		String sRequestKey_ = (String) _oRequestKey;
		return getSessionAttributeStringByRequestAttributeString(_oRequest, sRequestKey_);
	}

	/**
	 * Gets the current task name.
	 * @param session The session.
	 * @return String The task name.
	 */
	public static String getCurrentTaskName(HttpSession session) {
		// The task name is the current task id from PSUtils.
		return PSUtils.getCurrentTaskId(session);
	}

	/**
	 * Gets the current task entry's text key.
	 * @param session The session.
	 * @return String The text key. Return "LOGIN" if the user has not logged in.  
	 */
	public static String getCurrentTaskKey(HttpSession session) {
        // check if user has logged in
		CctConsole console = (CctConsole) session.getAttribute("console.page");
		// A session without a "console.page" console is treated as not logged in.
		if (console == null)
			return "LOGIN"; //$NON-NLS-1$
		
		IWccContext context = console.getConsoleCanvas().getContext();
        // The lookup key is the literal string "IWccContextKeys.PORTFOLIO_TASK_CONTEXT", not the
        // value of a constant. If no task context is stored, cctContext is null and the next line
        // throws.
        CctTaskContext cctContext = (CctTaskContext) context.get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
        return cctContext.getTaskInfo().getTextKey();
	}

        /**
	 * Gets the current task entry's text key.
	 * @param session The generic session.
	 * @return String The text key. Return "LOGIN" if the user has not logged in.  
	 */
	public static String getCurrentTaskKey(GenericSession session) {
        // check if user has logged in
		CctConsole console = (CctConsole) session.getAttribute("console.page");
		if (console == null)
			return "LOGIN"; //$NON-NLS-1$
		
		IWccContext context = console.getConsoleCanvas().getContext();
        // Same literal context key as the HttpSession overload. Keep the two in step.
        CctTaskContext cctContext = (CctTaskContext) context.get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT");
        return cctContext.getTaskInfo().getTextKey();
	}

    /**
     * Returns the localized confirmation for the specified key stored in the UIConfirmationResources.
     * @param request The current request.
     * @param key The localized message key.
     * @return String The confirmation string.
     */
    public static String getConfirmation(HttpServletRequest request, String key)
    {
        return NLSUtils.getLocalizedString(request, (uiConfirmationResourcesClass == null ? (uiConfirmationResourcesClass = classForName("com.ibm.itim.ui.resources.UIConfirmationResources")) : uiConfirmationResourcesClass).getName(), key);
    }
    
	/**
	 * Given a server date, returns the corresponding date in browser timezone
	 * @param serverDate date in server timezone
	 * @param session the user's http session
	 * @return the corresponding date in browser timeZone
	 */
	public static Date ggetClientDate(Date serverDate, HttpSession session) {
		
		//get Browser offset (in minutes)
		int clientOffset = ((Integer) session.getAttribute("browserOffset")).intValue();
			
		//server's offset
		int serverOffset = Calendar.getInstance().getTimeZone().getOffset(serverDate.getTime());
		
		// Moves the instant by the server zone's current offset (milliseconds) and then by the
		// session's "browserOffset" (minutes). For example, a server offset of 3600000 (UTC+1) and
		// a browser offset of -300 shift a date back by 3600000 + 300*60*1000 = 21600000 ms, six
		// hours. The server offset is taken for serverDate itself, so it matches serverDate's
		// offset across a daylight-saving change.
		long newTime = serverDate.getTime() - serverOffset + clientOffset*60*1000;

		return new Date(newTime);
	}
	
	/**
	 * Given a UTC date computes the corresponding date in the browser TimeZone
	 * @param utcDate
	 * @param session
	 * @return the corresponding date in browser timeZone
	 */
	public static Date ggetClientDateFromUTC(Date utcDate, HttpSession session) {
		//get Browser offset (in minutes)
		int clientOffset = ((Integer) session.getAttribute("browserOffset")).intValue();
		// Adds the browser offset in minutes, converted to milliseconds, to the UTC instant. For
		// example, an offset of 120 adds 7200000 ms. The session attribute "browserOffset" must
		// hold an Integer, or the unboxing above throws.
		long newTime = utcDate.getTime() + clientOffset*60*1000;
		return new Date(newTime);
	}
	
    /**
     * Given a client date, returns the corresponding date at midnight (00:00:00) in the browser timezone.
     * @param clientDate date in user's timezone
     * @param session - the http session
     * @return the start of the day
     */
    public static Date getDateStartOfDay(Date clientDate, HttpSession session) {
        // "browserTimeZone" must hold a TimeZone in the session. The calendar works in that zone,
        // so midnight means midnight on the browser's clock.
        TimeZone clientZone = ((TimeZone) session.getAttribute("browserTimeZone")); 
        Calendar calendar = Calendar.getInstance(clientZone);
        calendar.setTime(clientDate);
        // HOUR is the 12-hour field, so AM_PM must also be set to AM below. Without that, an
        // afternoon date would come out as 12:00 noon instead of midnight.
        calendar.set(Calendar.HOUR, 0); //set midnight 00:00:00 in client timezone
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        clientDate = calendar.getTime();
        LOGGER.finest("START OF DAY:" + clientDate); //$NON-NLS-1$
        return clientDate;
    }

    /**
     * Given a client date, returns the date at midday (12:00:00) UTC of the same calendar day
     * as the provided date in the browser timezone.
     * 
     * @param clientDate date in user's timezone
     * @param session - the http session
     * @return the UTC midday date
     */
    public static Date getDateUTCMidDay(Date clientDate, HttpSession session) {
        TimeZone clientZone = ((TimeZone) session.getAttribute("browserTimeZone")); 
        Calendar clientCalendar = Calendar.getInstance(clientZone);
        clientCalendar.setTime(clientDate);
        //now convert it to UTC date at 12:00 noon
        TimeZone utcZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(utcZone);
        // Copies only year, month and day from the browser-zone calendar into the GMT calendar, so
        // the result stays on the browser's calendar day even when that day differs from the UTC
        // day at the same instant. Later fields are set explicitly because Calendar.getInstance()
        // starts from the current time.
        calendar.set(clientCalendar.get(Calendar.YEAR), clientCalendar.get(Calendar.MONTH), clientCalendar.get(Calendar.DATE));
        // Noon UTC sits twelve hours from either end of the day, so offsets of up to twelve hours
        // still map back to the same calendar date in most zones.
        calendar.set(Calendar.HOUR_OF_DAY, 12); //set midday 12:00:00 in UTC
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        clientDate = calendar.getTime();
        LOGGER.finest("UTC MIDDAY:" + clientDate); //$NON-NLS-1$
        return clientDate;
    }

    /**
     * Given a client date, returns the corresponding date at end of the day (23:59:59.999) in the browser timezone.
     * @param clientDate date in user's timezone
     * @param session - the http session
     * @return the end of the day
     */
    public static Date getDateEndOfDay(Date clientDate, HttpSession session) {
        TimeZone clientZone = ((TimeZone) session.getAttribute("browserTimeZone")); 
        Calendar calendar = Calendar.getInstance(clientZone);
        calendar.setTime(clientDate);
        calendar.set(Calendar.HOUR, 0); //set midnight 
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Same midnight reset as in getDateStartOfDay. HOUR plus AM_PM together give 00:00 on the
        // browser's day.
        calendar.set(Calendar.AM_PM, Calendar.AM);
        //incrementing to next day
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // decrementing one millisecond to take it back to end of the current day
        long newTime = calendar.getTimeInMillis() - 1;
        
        Date endDate = new Date(newTime);
        LOGGER.finest("END OF DAY:" + endDate); //$NON-NLS-1$
        return endDate;
    }
	
    /**
     * Creates an HTML format bullet list from the input list of strings.
     * @param itemList The list of strings that are to be bulleted.
     * @return The string in HTML format.
     */
    public static String createBulletListHTML(List itemList) {
        StringBuffer listBuffer = new StringBuffer();
        listBuffer.append("<br><b><ul>");
        // A null itemList throws NullPointerException here.
        Iterator it = itemList.iterator();
        while (it.hasNext())
        {
            listBuffer.append("<li>");
            // Each item must be a String, or the cast throws. Items are appended unescaped, so any
            // HTML in them is rendered as HTML. An empty list still produces the empty <ul>
            // wrapper.
            listBuffer.append((String) it.next());
            listBuffer.append("</li>");
        }
        listBuffer.append("</ul></b>");    
        return listBuffer.toString();
    }
    
    /**
	 * Resolves the browser time zones from the per-year offset request parameters.
	 * @param request
	 * @return the list of matching time zones
	 * @throws ITIMUIException
	 */
	public static List resolveTimeZones(HttpServletRequest request) throws ITIMUIException {
		/**Get Browser Time Zone**/
		Enumeration parameterNames = request.getParameterNames();
		
		BrowserTimeZone btz = new BrowserTimeZone();
		
		String paramName;
		while(parameterNames.hasMoreElements()) {
			paramName = (String)parameterNames.nextElement();
			
			// Only names of exactly the prefix plus five characters are accepted: one separator
			// and a four-digit year, as in "browserTimeZone_2024". The substring below skips that
			// separator character without checking it.
			if(paramName.startsWith("browserTimeZone") && paramName.length() == "browserTimeZone".length()+5) {
				try {
					// A non-numeric year aborts the whole resolution with ITIMUIException instead
					// of skipping that parameter.
					int year = Integer.parseInt(paramName.substring("browserTimeZone".length()+1));
					String value = request.getParameter(paramName);
					// An empty or missing value for a year is skipped, so that year contributes no
					// offsets.
					if(value != null && value.length() != 0) {
						Map dayToOffset = BrowserTimeZone.parseOffsets(value);
						btz.add(year, dayToOffset);
					}
				}
				catch(NumberFormatException nfe) {
					LOGGER.fine("Number format exception in parsing browser timezone."); //$NON-NLS-1$
					throw new ITIMUIException(nfe);
				}
			}
		}
		
		// All accepted years are collected into btz before resolution, so the result depends on
		// every matching parameter in the request.
		return TimeZoneResolution.resolveTimeZone(btz);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
	 * used inside field initializers and expressions. A missing resource class then fails at first
	 * use.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * These fields are filled lazily on first lookup by the ternaries above and never cleared.
	 * Unsynchronized concurrent first use may resolve the same class twice, which gives an equal
	 * result.
	 */
	static Class jspUtilsClass;
	static Class uiSuccessResourcesClass;
	static Class uiTitleResourcesClass;
	static Class uiOtherTasksResourcesClass;
	static Class uiTextResourcesClass;
	static Class uiPortfolioResourcesClass;
	static Class uiInstructionResourcesClass;
	static Class uiConfirmationResourcesClass;
}
