package com.ibm.itim.ui.api;

import java.util.List;

/**
 *  This is a bean which can be created to specify search criteria
 *  in the Search.searchDirectory() method.  An instance of this bean will
 *  contain all the parameters required for searching.
 */
public interface SearchRequest {
	
	/**
	 * Legal notice string. No method of the interface uses it.
	 */
	public static final String copyright =
		"IBM Confidential - OCO Source Materials " +
		"(C) COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of its trade " +
		"secrets, irrespective of what has been deposited with the U.S. Copyright Office."; 

	/**
	 * The setters below fill in the criteria that searchDirectory reads.
	 */
	public void setCategory(String category);
	
	public void setContextDN(String contextDN);
	
	/**
	 * The logical context is given as a List, unlike the DN, which is a single string.
	 */
	public void setLogicalContext(List logicalContext);
	
	public void setObjectProfileName(String objectProfileName);
	
	public void setSearchFilter(String searchFilter);
	
	public void setSortAttribute(String sortAttribute);

	public String getCategory();

	public String getContextDN();

	public List getLogicalContext();

	public String getObjectProfileName();

	public String getSearchFilter();

	public String getSortAttribute();
	
	/**
	 * Copies the request, so one set of criteria can be changed without affecting another.
	 */
	public Object clone();

}
