package com.ibm.itim.ui.api;

import java.util.Date;

/**
 * This interface represents an SAP Role.
 */
public interface SAPRole {
	
	/**
	 * Returns the name of the SAPRole.
	 */
	public String getName();
	
	/**
	 * Returns the start date of the SAPRole.
	 */
	public Date getStartDate();
	
	/**
	 * Returns the end date of the SAPRole.
	 */
	public Date getEndDate();
	
	/**
	 * Sets the name of the SAP role.
	 */
	public void setName(String name);
	
	/**
	 * Sets the start date of the SAP role.
	 */
	public void setStartDate(Date sDate);
	
	/**
	 * Sets the end date of the SAP role.
	 */
	public void setEndDate(Date eDate);
}
