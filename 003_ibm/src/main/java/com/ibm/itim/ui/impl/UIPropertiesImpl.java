package com.ibm.itim.ui.impl;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.ui.api.UIProperties;
import com.ibm.itim.ui.common.ITIMUIException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a UIProperties instance, which is used to obtain properties from the
 * ITIM Properties Manager.
 * 
 */
public class UIPropertiesImpl implements UIProperties

{

	public static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The logger associated with this instance.
	 */
	private static final Logger LOGGER = Logger.getLogger(UIPropertiesImpl.class.getPackage().getName());

	/**
	 * Default name of image to display
	 */
	private static final String DEFAULT_BANNER_IMAGE = "/html/images/ibm_banner.gif";

	/**
	 * Maximum number of search results used when no valid setting is configured.
	 */
	private static final int DEFAULT_MAX_SEARCH_RESULTS = 1000;

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public int getFilterResultsPerPage() throws ITIMUIException
	{
		// If the property is missing this stays 0, while an unparsable value falls back to 10;
		// callers must handle a zero page size.
		int resultsPerPage = 0;
		String resultsPerPageSetting = getUIProperty("enrole.ui.filterSize");
		if (resultsPerPageSetting != null)
			try
			{
				resultsPerPage = Integer.parseInt(resultsPerPageSetting);
			}
			catch (NumberFormatException nfe)
			{
				resultsPerPage = Integer.parseInt("10");
			}

		return resultsPerPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public int getUIPageSize() throws ITIMUIException
	{
		// Default page size of 10, kept when the property is missing or not a number.
		int pageSize = Integer.parseInt("10");
		String pageSizeStr=  getUIProperty("enrole.ui.pageSize");
		if (pageSizeStr != null)
		{
			try
			{
				pageSize = Integer.parseInt(pageSizeStr);
			}
			catch (NumberFormatException nfe)
			{
				// Use the default
			}
		}

		return pageSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaxSearchResults()
	{
		// Starts negative so that a missing, unreadable or negative setting all fall through to
		// the default of 1000; an explicit 0 is kept as 0.
		int maxResults = -1;
		try
		{
			String setting = getUIProperty("enrole.ui.maxSearchResults");
			if (setting != null)
			{
				maxResults = Integer.parseInt(setting);
			}

		}
		catch (Exception e)
		{
			// Catches NumberFormatException as well as ITIMUIException from getUIProperty, so this
			// method never throws and always returns a non-negative value.
			LOGGER.fine("Could not access max search results property. Using default. " + e.getMessage());
		}
		if (maxResults < 0)
		{
			maxResults = DEFAULT_MAX_SEARCH_RESULTS;
		}
		return maxResults;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPagedSearchCacheSize()
	{
		// Unlike getMaxSearchResults, zero is also rejected here: any value of 0 or less, or any
		// failure, yields 5.
		int cacheSize = -1;
		try
		{
			String setting = getUIProperty("enrole.ui.pageLinkMax");
			if (setting != null)
			{
				cacheSize = Integer.parseInt(setting);
			}

		}
		catch (Exception e)
		{
			LOGGER.fine("Could not access paged search cache size property. Using default. " + e.getMessage());
		}
		if (cacheSize <= 0)
		{
			cacheSize = 5;
		}
		return cacheSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getUIProperty(String key) throws ITIMUIException
	{
		try
		{
			PropertiesManager propsMgr = PropertiesManager.gInstance();
			// Every call reads through the properties manager; nothing is cached in this class.
			return propsMgr.getProperty("enrole.ui", key);
		}
		catch (IOException ioe)
		{
			LOGGER.log(Level.SEVERE, "Error getting Enrole UI Properties from ITIM Server", ioe);
			ITIMUIException uie = new ITIMUIException("ERROR_COMMUNICATION", ioe);
			// Only I/O failures are converted; a missing key returns null, which callers above
			// handle individually.
			throw uie;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getLogoImage() throws ITIMUIException
	{
		String logoImage = getUIProperty("enrole.ui.customerLogo.image");
		// Always prefixes the image folder, so a missing property produces the path ending in
		// "null" rather than null.
		return "/html/images/" + logoImage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getLogoLink() throws ITIMUIException
	{
		return getUIProperty("enrole.ui.customerLogo.url");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getBuildNumber() throws ITIMUIException
	{
		return getUIProperty("enrole.build.version");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getDefaultLogoImage()
	{
		return DEFAULT_BANNER_IMAGE;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public boolean isSSOEnabled() throws ITIMUIException
	{
		boolean isEnabled = false;
		String ssoString = getUIProperty("enrole.ui.ssoEnabled");
		// Only the exact lowercase strings "true" and "false" are accepted; anything else,
		// including "TRUE", leaves SSO disabled.
		if (null != ssoString
				&& (Boolean.TRUE.toString().equals(ssoString) || Boolean.FALSE
						.toString().equals(ssoString))) {
			isEnabled = new Boolean(ssoString);
		}

		return isEnabled;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getLogoutUrl() throws ITIMUIException
	{
		return getUIProperty("enrole.ui.logoffURL");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * Refer to the API javadoc for this method.
	 */
	public String getTimeoutUrl() throws ITIMUIException
	{
		return getUIProperty("enrole.ui.timeoutURL");
	}

	public String getSSOEncoding() throws ITIMUIException
	{
		return getUIProperty("enrole.ui.ssoEncoding");
	}
}
