/*
 * Implements the forward contract with no effect, extending GenericForwardHandler. Both setForward
 * overloads, closeTask and setContext do nothing. getTaskUrlPath and getContext always return
 * null. A caller that gets this object can never read back a task URL or a context, so it must
 * handle null from both getters.
 */
package com.ibm.itim.ui.navigation.portlet;

import com.ibm.commontask.environment.GenericForwardHandler;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class PortletForward extends GenericForwardHandler implements WebForward 
{
	public static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials " + "(C) COPYRIGHT Example Vendor Ltd. 2005 " + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has " + "been deposited with the U.S. Copyright Office.";
    
	static final private Logger logger = Logger.getLogger(PortletForward.class.getPackage().getName());

	public PortletForward() 
	{
 
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.navigation.WebForward#setForward(com.ibm.psw.wcl.core.CommandEvent, java.lang.String)
	 */
	public void setForward(CommandEvent ce, String url)
			throws ITIMUIException 
	{
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.navigation.WebForward#setForward(javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	public void setForward(HttpServletRequest request, String url)
			throws ITIMUIException 
	{
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.navigation.WebForward#getTaskUrlPath()
	 */
	public String getTaskUrlPath() 
	{
		// Null because neither setForward overload records the URL, so there is never a task path
		// to return.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.navigation.WebForward#closeTask(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void closeTask(CommandEvent ce) 
	{

	}

	/**
	 * The argument is not stored, so getContext still returns null right after this call.
	 */
	public void setContext( IWccContext ctx ){
	}
	public IWccContext getContext(){
		// portlets have no context
		return null;		
	}	
}
