/*
 * Describes a workflow with a name, a description, a set of services and a list of activities.
 * Changes made through the setters are saved with save, and delete removes the workflow.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;
import java.util.Set;

public interface WorkflowDefinition {
	public boolean isGlobal();
	
	public String getName();
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public Set getServices();
	public void setServices(Set services);
	public List getActivities();
	public void setActivities(List activities);
	public void save() throws ITIMUIException;
	
	/**
	 * Like save, delete declares ITIMUIException.
	 */
	public void delete() throws ITIMUIException;
	
	/*
	 * Creates a copy of the WorkflowDefinition
	 */
	public Object clone();	
}
