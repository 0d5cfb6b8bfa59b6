/*
 * Gives read-only UI settings: page sizes, search limits, SSO settings, logo, build number and
 * redirect URLs. Only getMaxSearchResults, getPagedSearchCacheSize and getDefaultLogoImage are
 * declared without ITIMUIException.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

public interface UIProperties {
	public int getUIPageSize() throws ITIMUIException;
	public int getFilterResultsPerPage() throws ITIMUIException;
	public int getMaxSearchResults();
	public int getPagedSearchCacheSize();
	public boolean isSSOEnabled() throws ITIMUIException;
	public String getLogoImage() throws ITIMUIException;
	public String getLogoLink() throws ITIMUIException;
	public String getDefaultLogoImage();
	public String getBuildNumber() throws ITIMUIException;
	public String getLogoutUrl() throws ITIMUIException;
	public String getTimeoutUrl() throws ITIMUIException;
	public String getSSOEncoding() throws ITIMUIException;
}
