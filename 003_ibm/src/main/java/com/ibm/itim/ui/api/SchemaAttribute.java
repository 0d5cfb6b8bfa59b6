/*
 * Describes one directory schema attribute: its name, OID, syntax and equality rule, and whether
 * it is required, single-valued, encrypted or inherited from a superclass. The constants give
 * fixed OID strings for matching rules and syntaxes, plus name and OID pairs for three attributes.
 * Callers can compare these constants with getOID, getSyntax and getEquality. Only isEncrypted has
 * no setter.
 */
package com.ibm.itim.ui.api;

import java.util.Locale;

public interface SchemaAttribute {
	/**
	 * The OIDs of the three attributes below all begin with this prefix, followed by one more arc.
	 */
	public static final String ENTERPRISE_ATTRIBUTE_OID_PREFIX = "1.3.6.1.4.1.6054.1.1";
	public static final String CASE_EXACT_MATCH_EQUALITY_OID = "2.5.13.5";
	public static final String CASE_IGNORE_MATCH_EQUALITY_OID = "2.5.13.2";

	public static final String BINARY_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.5";
	public static final String BOOLEAN_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.7";
	public static final String CASE_SENSITIVE_STRING_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.152.5.13.5";
	public static final String DIRECTORY_STRING_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.15";
	public static final String INTEGER_SYNTAX = "1.3.6.1.4.1.1466.115.121.1.27";

	/**
	 * Each attribute here has a lowercase name constant and an OID constant, so it can be found by
	 * either one.
	 */
	public static final String ACCOUNT_USER_ID_ATTRIBUTE_NAME = "eruid";
	public static final String ACCOUNT_USER_ID_ATTRIBUTE_OID = "1.3.6.1.4.1.6054.1.1.24";
	public static final String ACCOUNT_PASSWORD_ATTRIBUTE_NAME = "erpassword";
	public static final String ACCOUNT_PASSWORD_ATTRIBUTE_OID = "1.3.6.1.4.1.6054.1.1.68";
	public static final String SERVICE_NAME_ATTRIBUTE_NAME = "erservicename";
	public static final String SERVICE_NAME_ATTRIBUTE_OID = "1.3.6.1.4.1.6054.1.1.8";

	public boolean isRequired();

	public boolean isEncrypted();

	public void setRequired(boolean required);

	public boolean isSingleValue();

	public void setSingleValue(boolean singleValue);

	public String getName();

	/**
	 * This overload takes a Locale, so the returned name can differ from the one given by the
	 * no-argument getName.
	 */
	public String getName(Locale locale);

	public void setName(String name);

	public String getOID();

	public void setOID(String OID);

	public String getSyntax();

	public String getSyntax(Locale locale);

	public void setSyntax(String syntax);

	public String getEquality();

	public void setEquality(String equality);

	/**
	 * This flag marks an attribute that belongs to a superclass rather than to the class itself,
	 * and setSuperclassAttribute sets it.
	 */
	public boolean isSuperclassAttribute();

	public void setSuperclassAttribute(boolean attr);

}
