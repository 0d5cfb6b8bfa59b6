package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Locale;

/**
 * This interface abstracts access to misc. ITIM specific methods and general system 
 * management, such as login and password strength settings.
 * 
 *
 */
public interface ItimSystem {
    
    final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /**
     * Common system key strings. These are used to look-up system property values.
     */
    static public final String DELIVERY_METHOD = "DELIVERY_METHOD";
    
    /**
     * These keys are passed to getSystemProperty(String); the value is null when the property has
     * not been set.
     */
    static public final String PASSWORD_SYNCH_ENABLED="PASSWORD_SYNCH_ENABLED";
    static public final String INVALID_LOGINS="INVALID_LOGINS";
    static public final String PASS_RETRIEVAL_EXPIRATION="PASS_RETRIEVAL_EXPIRATION";
    static public final String ENABLE_PASSWORD_EDIT = "ENABLE_PASSWORD_EDIT";

    /**
     * Get a system property. This method will return null if the system property has not been set.
     * 
     * Note : The category for all these properties is Server.
     * @param key System property key.
     * @return System property value.
     * @throws ITIMUIException 
     */
    String getSystemProperty(String key) throws ITIMUIException;
    
    /**
     * Retrieves a system property. For example: <br>
     * getSystemProperty("Server", "EVENT_NOTIFICATION",
     * "DELIVERY_METHOD", "");  
     * @param category
     * @param module
     * @param key
     * @param defaultValue
     * @return
     * @throws ITIMUIException
     */
    String getSystemProperty (String category, String module, String key, String defaultValue) throws ITIMUIException;

    /**
     * Gets the challenges response setting instance.
     * 
     * @return
     * @throws ITIMUIException
     */
    ChallengeResponseSettings getChallengeResponseSettings() throws ITIMUIException;
    
    /**
     * Get system properties. 
     * @return
     * @throws ITIMUIException
     */
	SystemProperties getSystemProperties() throws ITIMUIException;
	
	/**
	 * Returns the service representing the ITIM system itself.
	 */
	Service getItimService() throws ITIMUIException;
	
	/**
	 * Returns the provisioning policy used as the default.
	 */
	ProvisioningPolicy getDefaultProvisioningPolicy() throws ITIMUIException;
	
	/**
	 * The locale selects the language used by the returned form designer.
	 */
	FormDesigner getFormDesigner(Locale locale) throws ITIMUIException;
}
