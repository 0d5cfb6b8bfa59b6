/*
 * Adapts a DirectorySystem to the UI SystemProperties interface. Each getter and setter passes
 * straight through to the wrapped directory system and changes only the in-memory object. Changes
 * reach the server only when update() is called, which hands the whole object to a SystemHelper
 * built from the session, so callers set values first and call update last.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.impl.helper.SystemHelper;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class SystemPropertiesImpl implements SystemProperties {

	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";


	static Class systemPropertiesImplClass;
	private static final Logger TRC;
	static {
		// The logger is named after this class's package rather than the class. The static Class
		// field is filled on first use through classForName and reused after that.
		TRC = Logger.getLogger((systemPropertiesImplClass == null? (systemPropertiesImplClass = classForName("com.ibm.itim.ui.impl.SystemPropertiesImpl")): systemPropertiesImplClass).getPackage().getName()); //$NON-NLS-1$
	};

	private DirectorySystem dirSystem = null;
	/**
	 * Kept only so update() can build a SystemHelper for the same user session.
	 */
	private HttpSession session=null;
	
	public SystemPropertiesImpl(HttpSession session, DirectorySystem dirSystem) throws ITIMUIException
	{
		this.dirSystem = dirSystem;
		this.session = session;
	}
	public boolean isPwdEditAllowed()
	{
		return dirSystem.isPwdEditAllowed();
	}
	public void setPwdEditAllowed(boolean allowed)
	{
		dirSystem.setPwdEditAllowed(allowed);
	}
	public boolean isPwdSyncAllowed()
	{
		return dirSystem.isPwdSyncAllowed();
	}
	public void setPwdSyncAllowed(boolean allowed)
	{
		dirSystem.setPwdSyncAllowed(allowed);
	}
	public boolean isShowGenPwd()
	{
		return dirSystem.isShowGenPwd();
	}
	public void setShowGenPwd(boolean allowed)
	{
		dirSystem.setShowGenPwd(allowed);
	}
	public int getPasswordRetrievalExpirationPeriod()
	{		
		return dirSystem.getPasswordRetrievalExpirationPeriod();
	}
	public void setPasswordRetrievalExpirationPeriod(int hours)
	{
		dirSystem.setPasswordRetrievalExpirationPeriod(hours);
	}
	public int getPwdExpirationPeriod()
	{		
		return dirSystem.getPwdExpirationPeriod();
	}
	public void setPwdExpirationPeriod(int days)
	{
		dirSystem.setPwdExpirationPeriod(days);
	}
	public int getMaxInvalidLogons()
	{
		// The UI's maximum-invalid-logon setting is stored in the directory system's logon count
		// property, and the setter below writes that same property.
		return dirSystem.getLogonCount();
	}
	public void setMaxInvalidLogons(int attempts)
	{
		dirSystem.setLogonCount(attempts);
	}
	public void update() throws ITIMUIException
	{
		// A new helper is built on each call, and until this runs, setter calls exist only in
		// dirSystem.
		SystemHelper helper = new SystemHelper(session);
		helper.setSystemProperties(dirSystem);		
	}
	/**
	 * This helper method wraps the {@link Class#forName} method and rethrows the
	 * {@link ClassNotFoundException} as {@link NoClassDefFoundError}
	 * 
	 * @param className fully qualified name of the class to load
	 * @return the loaded class
	 */
	static Class classForName(String className) {
	       try {
	           return Class.forName(className);
	       } catch (ClassNotFoundException e) {
	           throw new NoClassDefFoundError(e.getMessage());
	       }
	}

}
