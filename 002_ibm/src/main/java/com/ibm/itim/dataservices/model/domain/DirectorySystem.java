/*
 * Wraps a tenant entry's attributes as typed password, logon and challenge settings. The helper
 * number reads an attribute as an int and flag reads it as a boolean; both fall back to 0 or false
 * when the attribute is absent or empty. The helper set writes a value back as a string through
 * setAttribute. Each getter and setter names one attribute, so a getter called after the matching
 * setter reads back the text that set wrote.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.util.DateFactory;

/**
 * A tenant's directory system: the tenant entry with the settings of its users' passwords,
 * logons and challenge-response questions (erTenant).
 */
public class DirectorySystem extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "Tenant";

	public DirectorySystem(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		// The entry is named by its ou value, which matches the "ou=<id>" DNs that
		// DirectorySystemSearch builds for tenants.
		setNameAttribute("ou");
	}

	/**
	 * An absent attribute and an empty one both read as 0, so an unset period or count cannot be
	 * told apart from an explicit 0.
	 */
	private int number(String attr) {
		AttributeValue av = getAttribute(attr);
		return av == null || av.isValueEmpty() ? 0 : av.getInt();
	}

	/**
	 * Only a present, non-empty value is passed to getBoolean; every other case is false.
	 */
	private boolean flag(String attr) {
		AttributeValue av = getAttribute(attr);
		return av != null && !av.isValueEmpty() && av.getBoolean();
	}

	/**
	 * A Boolean is stored as the word TRUE or FALSE, and any other value as its String.valueOf
	 * text; for example, Integer 90 is stored as "90".
	 */
	private void set(String attr, Object value) {
		setAttribute(new AttributeValue(attr, value instanceof Boolean
				? (((Boolean) value).booleanValue() ? "TRUE" : "FALSE") : String.valueOf(value)));
	}

	/**
	 * Each setter boxes its int so that set takes the String.valueOf branch; for example,
	 * setPwdExpirationPeriod(30) stores "30", which number reads back as 30.
	 */
	public int getPwdExpirationPeriod() { return number("erpswdexpirationperiod"); }
	public void setPwdExpirationPeriod(int days) { set("erpswdexpirationperiod", Integer.valueOf(days)); }
	public int getLogonCount() { return number("erlogoncount"); }
	public void setLogonCount(int count) { set("erlogoncount", Integer.valueOf(count)); }
	/**
	 * The non-compliance action can only be read here, since no setter is defined for it.
	 */
	public int getNonComplianceAction() { return number("ernoncompliantaction"); }
	public int getChallengeDefinitionMode() { return number("erchallengedefmode"); }
	public void setChallengeDefinitionMode(int mode) { set("erchallengedefmode", Integer.valueOf(mode)); }
	/**
	 * The challenge mode is stored as the given string, unlike the numeric challenge settings.
	 */
	public void setChallengeMode(String mode) { set("erchallengemode", mode); }
	public int getNumberOfRequiredChallenges() { return number("errequiredchallenges"); }
	public void setNumberOfRequiredChallenges(int n) { set("errequiredchallenges", Integer.valueOf(n)); }
	public void setNumberOfRandomChallenges(int n) { set("errandomchallenges", Integer.valueOf(n)); }
	public int getPasswordRetrievalExpirationPeriod() { return number("erpasswordretrievalexpperiod"); }
	public void setPasswordRetrievalExpirationPeriod(int hours) { set("erpasswordretrievalexpperiod", Integer.valueOf(hours)); }
	/**
	 * setChallengeResponseEnabled(true) stores "TRUE", which flag reads back through getBoolean.
	 */
	public boolean isChallengeResponseEnabled() { return flag("erresponseenable"); }
	public void setChallengeResponseEnabled(boolean on) { set("erresponseenable", Boolean.valueOf(on)); }
	public boolean isPwdEditAllowed() { return flag("erpswdeditallowed"); }
	public void setPwdEditAllowed(boolean on) { set("erpswdeditallowed", Boolean.valueOf(on)); }
	public boolean isPwdSyncAllowed() { return flag("erpswdsyncallowed"); }
	public void setPwdSyncAllowed(boolean on) { set("erpswdsyncallowed", Boolean.valueOf(on)); }
	public boolean isShowGenPwd() { return flag("ershowgenpwd"); }
	public void setShowGenPwd(boolean on) { set("ershowgenpwd", Boolean.valueOf(on)); }
	/**
	 * This setting can only be written here, since no getter is defined for it.
	 */
	public void setLostPwdByMail(boolean on) { set("erlostpwdbymail", Boolean.valueOf(on)); }

	/** Notes the time the challenge questions were last changed. */
	public void updateResponseLastChange() {
		set("erresponselastchange", DateFactory.getDateAdjustedForGMT());
	}
}
