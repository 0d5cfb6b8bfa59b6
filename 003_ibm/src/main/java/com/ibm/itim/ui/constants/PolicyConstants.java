package com.ibm.itim.ui.constants;

/**
 * This interface containa list of constants which will be used by
 * policy pages
 * 
 */
public interface PolicyConstants
{
	/** min character limit for policygen field */
	final public static int MIN_CHAR_LIMIT = 1;
	
	/** max character limit for specify field */
	final public static int MAX_CHAR_LIMIT = 99; 

	
	/**
	 * Option value selecting an identity policy. The value is the same as the constant's name.
	 */
	final public static String OPTION_IDENTITY_POLICY = "OPTION_IDENTITY_POLICY";
	
	/**
	 * Option value selecting a service.
	 */
	final public static String OPTION_SERVICE = "OPTION_SERVICE";
	
	/**
	 * Id of the identity policy item.
	 */
	final public static String ID_IDENTITY_POLICY = "ID_IDENTITY_POLICY";
	
	
}
