/*
 * Describes a single work item, with its subject, dates and service, its lock state and owner,
 * assignment to a person, and the request it belongs to.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Date;

public interface Todo {
	public String getDescription();
	public Date getDueDate();
	public Person getLockOwner() throws ITIMUIException;
	public String getService() throws ITIMUIException;
	public String getSubject();
	public Date getSubmissionDate();
	public boolean isLocked();
	/**
	 * assign and lock both take a Person, while unlock takes no argument.
	 */
	public void assign(Person person) throws ITIMUIException;
	public void lock(Person person) throws ITIMUIException;
	public String requestedBy() throws ITIMUIException;
	public String requestedFor();
	public void unlock() throws ITIMUIException;
	public Request getRequest() throws ITIMUIException;
	public Request getRootRequest() throws ITIMUIException;
	public String getProcessName();
	public void setProcessName(String processName);
	
}
