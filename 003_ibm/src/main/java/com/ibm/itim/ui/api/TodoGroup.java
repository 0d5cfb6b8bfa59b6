package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface TodoGroup {
	/**
	 * The lock states and the types both use the values 0 to 2, so an int from getLockState must
	 * never be read as a type.
	 */
	final static int STATE_LOCKED =  0;
	final static int STATE_UNLOCKED = 1;
	final static int STATE_PARTIAL_LOCKED = 2;
	final static int TYPE_APPROVAL = 0;
	final static int TYPE_RFI = 1;
	final static int TYPE_WORK_ORDER = 2;
	
	public void assign(Person person) throws ITIMUIException;
	public int getCount();
	public String getDescription();
	public Date getDueDate();
	public Person getLockOwner() throws ITIMUIException;
	public int getLockState();
	public String getName();
	public List getPotentialOwners() throws ITIMUIException;
	public String requestedFor();
	public String getSubject();
	public List getTodos() throws ITIMUIException;
	/**
	 * Unlike getLockState, getType declares ITIMUIException.
	 */
	public int getType() throws ITIMUIException;
	public void lock(Person person) throws ITIMUIException;
	public void unlock() throws ITIMUIException;
	public String getLocalizedMessage(Locale locale, String aKey);
	
}
