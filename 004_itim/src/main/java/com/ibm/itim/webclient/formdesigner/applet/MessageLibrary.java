package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.util.FixMessageFormat;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.applet.AppletCommunicator;
import com.ibm.itim.webclient.applet.I18NHashTable;
import com.ibm.itim.webclient.applet.ResultObj;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The resource management for the applet.
 *
 */
public class MessageLibrary {

	/**
	 * State is static, so all callers share one locale and one set of bundles.
	 */
	private static MessageLibrary instance = null;
	private static Locale locale = null;
	
	private static I18NMessage labelResource = null;
	private static I18NMessage messageResource = null;
    private static I18NMessage errorMessageResource = null;
    
    private AppletCommunicator appletCom = null;
    private URL codeBase = null;

	private MessageLibrary() {
	    // With a null locale no bundle loads and every lookup returns its key unchanged.
	    this.setLocale(null);
	}

    private MessageLibrary(final Locale locale, URL codeBase) {
    	this.setLocale(locale);
    	this.codeBase = codeBase;
    	appletCom = new AppletCommunicator();
    }
    
    /**
     * Replaces any earlier instance; this is the only path that sets the code base and the
     * communicator.
     */
    public static void create(final Locale locale, URL codeBase) {
        instance = new MessageLibrary(locale, codeBase);
    }
    
    /**
     * Sets the locale for retrieving localized messages from the resource
     * bundle used in I18NMessage.  If the locale is not valid,  or null,
     * the method returns without loading a resource bundle.
     * 
     * @param locale a valid target locale, or null
     */
    public void setLocale(Locale locale) {
    	MessageLibrary.locale = locale;
    	// If a bundle is missing the exception is only printed, leaving the bundles loaded before
    	// it in place and the later ones unchanged.
    	if(locale != null) {
    		try {
    			MessageLibrary.locale = locale;
		        labelResource = new I18NMessage(locale, "AppletLabels");
		        messageResource = new I18NMessage(locale, "AppletMessages");
		        errorMessageResource = new I18NMessage(locale, "AppletErrorMessages");
    		} catch (MissingResourceException e) {
    			System.out.println(e.toString());
    		}
    	}
    }
    
	/**
	 * The lazily made instance has no code base and no communicator, so calling
	 * getLabelsFromServlet on it fails inside the catch and returns null.
	 */
	public static MessageLibrary getInstance() {
		if (instance == null)
			instance = new MessageLibrary();
		return instance;
	}
	
	/**
	 * Retrieves the internationalized text for the supplied UI label.
	 * @param label the key for the text
	 * @return the internationalized text for the supplied label, if it exists.
     * Otherwise, the supplied key is returned.
	 */
	public static String getLabelText(String label) {
		// Without a loaded label bundle the key itself is the text.
		if(labelResource == null)
			return label;
		// Outside enterprise mode the "Role" key, matched trimmed and case-insensitively, is
		// looked up as "Group".
		if(!FormDesigner.isEnterprise() && label.trim().equalsIgnoreCase("Role"))
			label="Group";
		return labelResource.getMessage(label);
	}

	/**
	 * Retrieves the internationalized text for the supplied message key.
	 * @param message the key for the text
	 * @return the internationalized text for the supplied message, if it exists.
     * Otherwise, the supplied key is returned.
	 */
	public static String getMessage(String message) {
		if(messageResource == null)
			return message;
		return messageResource.getMessage(message);
	}	

	/**
	 * Retrieves the internationalized text for the supplied message key.
	 * @param message the key for the text
	 * @param values the array of formatting values
	 * @return the internationalized text for the supplied message and parameters,
     * if it exists.
	 * Otherwise, the supplied key is returned with the parameter values.
	 */
	public static String getMessage(String message, Object[] values) {
		if(messageResource == null)
			return FixMessageFormat.format(message,values);
		return messageResource.getMessage(message, values);
	}


	/**
	 * Retrieves the internationalized text for the supplied error message key.
	 * @param message the key for the text
	 * @return the internationalized text for the supplied message, if it exists.
     * Otherwise, the supplied key is returned.
	 */
	public static String getErrorMessage(String message) {
		if (errorMessageResource == null)
			return message;
		return errorMessageResource.getMessage(message);
	}	

	/**
	 * Retrieves the internationalized text for the supplied error message key.
	 * @param message the key for the text
	 * @param values the array of formatting values
	 * @return the internationalized text for the supplied message and parameters,
     * if it exists.
	 * Otherwise, the supplied key is returned with the parameter values.
	 */
	public static String getErrorMessage(String message, Object[] values) {
		if (errorMessageResource == null)
			return FixMessageFormat.format(message,values);
		return errorMessageResource.getMessage(message, values);
	}
	
	/**
     * Get the hashtable of labels for the given keys in the given bundle
     * @param resourceBundleName - name of the resource bundle to be downloaded
     * @param keys - keys of the labels to be downloaded
     * @return - the hash table of labels, or null if none could be retrieved
     */
    public I18NHashTable getLabelsFromServlet(String resourceBundleName, Collection keys){   
        try {
            // Any failure, including a null code base, is printed and yields null, as does a
            // return value that is not an I18NHashTable.
            ResultObj customLabelsObj = appletCom.getI18NHashTable(this.codeBase, resourceBundleName, new ArrayList(keys));
            if(customLabelsObj.getReturnValue() instanceof I18NHashTable) {
   		        return (I18NHashTable) customLabelsObj.getReturnValue();
            }
        } catch(Exception e) {
            e.printStackTrace(System.out);
        }
        return null;
    }
    
    /**
     * After destroy the static bundles and locale stay loaded; only the instance is cleared.
     */
    public static void destroy(){
    	instance = null;
    }
}
