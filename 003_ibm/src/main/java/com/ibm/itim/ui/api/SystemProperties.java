/*
 * Holds the system-wide password and logon settings as getters and setters. update is the only
 * member that declares ITIMUIException, so a failure can surface only there, not from the setters.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

public interface SystemProperties {

	public boolean isPwdEditAllowed();
	public boolean isPwdSyncAllowed();
	public boolean isShowGenPwd() ;
	/**
	 * Both expiration periods are plain ints with no unit given in the signature.
	 */
	public int getPasswordRetrievalExpirationPeriod();
	public int getPwdExpirationPeriod();
	public int getMaxInvalidLogons();
	
	public void setMaxInvalidLogons(int maxInvalidLogons);
	public void setPasswordRetrievalExpirationPeriod(int passwordRetrievalExpPeriod) ;
	public void setPwdEditAllowed(boolean pwdEditAllowed);
	public void setShowGenPwd(boolean showGenPwd);
	public void setPwdExpirationPeriod(int pwdExpirationPeriod);
	public void setPwdSyncAllowed(boolean pwdSyncAllowed);
	
	public void update() throws ITIMUIException;
}
