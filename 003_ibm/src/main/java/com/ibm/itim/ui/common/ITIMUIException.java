package com.ibm.itim.ui.common;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.message.ITIMMessageInfo;
import com.ibm.psw.uil.util.UilMessageFormat;
import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.Locale;

/**
 * Wraps checked exceptions that are raised in the UI service tier.  This particular class captures
 * the properties used to create internationalized messages.  It also provides methods for
 * generating translated messages based on a supplied locale.
 * 
 * @see com.ibm.itim.ui.common.ITIMUIFatalException
 * @see com.ibm.itim.ui.common.ITIMUIRecoverableException
 * @see com.ibm.itim.ui.api.AbstractITIMManagerFactory
 */
public class ITIMUIException extends Exception {
	private static final String copyright= 
		"Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 "+
		"The source code for this program is not published or otherwise divested " +
		"of its trade secrets, irrespective of what has been deposited with the " +
		"U.S. Copyright Office.";	
	
	 /**
	  * Optional substitution values for the message key. Every constructor that does not take them
	  * leaves this null.
	  */
	 private Object[] messageVariables = null;

	 /**
	  * Message id prefix read from the manager factory at construction. A cause's text that starts
	  * with it is shown as its own message.
	  */
	 private String tmsPrefix = null;

	/**
	 * Defaults to 1. Only the (String, int) constructor changes it, and it is passed to every
	 * MessageInfo built here.
	 */
	private int msgType = 1;

	public static final String MSG_SEPARATOR = " - ";

    public ITIMUIException(String messageKey) {
        super(messageKey);
        setMessagePrefix();
    }
    
    public ITIMUIException(String messageKey, int msgType)  {
        super(messageKey);
        this.msgType = msgType;
        setMessagePrefix();
    }
     
    public ITIMUIException(String messageKey, Object[] messageVars) {
        super(messageKey);
        messageVariables = messageVars;
        setMessagePrefix();
    }
    
    public ITIMUIException(Throwable cause) {
        super(cause);
        setMessagePrefix();
    }
    
    public ITIMUIException(String messageKey, Throwable cause) {
        super(messageKey, cause);
        setMessagePrefix();
    }    
    
    public ITIMUIException(String messageKey, Object[] messageArgs, Throwable cause) {
        super(messageKey, cause);
        messageVariables = messageArgs;   
        setMessagePrefix();
    }

	/**
	 * Every constructor calls this, so a factory must be set up before any of these exceptions can
	 * be created.
	 */
	private void setMessagePrefix()  {
		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
		tmsPrefix = factory.getMessageStandardPrefix();
	}
    
    public String getMessageKey(){
        return super.getMessage();
    }

   	/**
   	 * The message id is the first ten characters of the localized text, so that text must be at
   	 * least ten characters long or getTmsId throws.
   	 */
   	public MessageInfo getMessageInfo(Locale locale) {
   		String message = getMessage(locale);
	   		MessageInfo messageInfo = new ITIMMessageInfo(
	   		locale, message, 
	   		(uiMessageResourcesClass != null ? uiMessageResourcesClass : (uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources"))).getName(), 
	   		getTmsId(message), 
			msgType,
			0,
			messageVariables, true);
   		return messageInfo;
   	}
    
    /**
     * same as getMessageInfo(Locale locale) but returns a CustomMessageInfo so that widget id can be set
     */
   	public MessageInfo getMessageInfo(Locale locale, String messageBoxId) {
   		String message = getMessage(locale);
   		CustomMessageInfo messageInfo = new CustomMessageInfo(
   		locale, message, 
   		(uiMessageResourcesClass != null ? uiMessageResourcesClass : (uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources"))).getName(), 
   		getTmsId(message), 
		msgType,
		0,
		messageVariables, true);
   		// Without this id the message box widget cannot be targeted. This is the only thing that
   		// sets it apart from getMessageInfo(Locale).
   		messageInfo.setId(messageBoxId);
   		return messageInfo;
   	}
   	
   	/**
   	 * Returns null unless the cause's localized text starts with the standard prefix. So a caller
   	 * should show this only in addition to the main message, never instead of it.
   	 */
   	public MessageInfo getCauseMessageInfo(Locale locale) {
   		Throwable cause = super.getCause();
   		MessageInfo messageInfo = null;
   		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
   		String causeMessage =  cause != null ? factory.getLocalizedThrowableText(locale, cause) : null;

   		if(cause != null && causeMessage != null && causeMessage.startsWith(tmsPrefix)) {
			// The message id is the first ten characters, for example "ABCDE1234E" from
			// "ABCDE1234E Disk full". Text shorter than ten characters throws here.
			String causeId = causeMessage.substring(0,10);
			messageInfo = new ITIMMessageInfo(
					locale, causeMessage,
					null, 
					causeId, 
					msgType,
					0,
					null, true);	
   		}
   		return messageInfo;
   	}
  
        /**
         * same as getCauseMessageInfo(Locale locale) but returns a CustomMessageInfo so that widget id can be set
         */
   	public MessageInfo getCauseMessageInfo(Locale locale, String messageBoxId) {
   		Throwable cause = super.getCause();
   		CustomMessageInfo messageInfo = null;
   		AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
   		String causeMessage =  cause != null ? factory.getLocalizedThrowableText(locale, cause) : null;

   		// This is the same prefix check as getCauseMessageInfo(Locale), so it also returns null
   		// for causes whose text does not match.
   		if(cause != null && causeMessage != null && causeMessage.startsWith(tmsPrefix)) {
			String causeId = causeMessage.substring(0,10);
			messageInfo = new CustomMessageInfo(
					locale, causeMessage,
					null, 
					causeId, 
					msgType,
					0,
					null, true);	
			messageInfo.setId(messageBoxId);
   		}
   		return messageInfo;
   	}
   	
   	/**
   	 * This Method is used to add a primary message before the actual exception message.
   	 * e.g.You may want to add "Logon failed" before
   	 * 	the message "Password is not strict enough. Change the <loginProfile.errors> associated with
             * 	your profile." So MessageInfo created will have "Logon failed - Password is not strict
             * 	enough. Change the <loginProfile.errors> associated with your profile."
   	 * @param primaryMessageKey - key of the primary message to be used
   	 * @param locale - locale of the user
   	 * @return MessageInfo
   	 */
   	public MessageInfo getMessageInfo(String primaryMessageKey, Locale locale) {
		String primaryMessage = NLSUtils.getLocalizedString(locale, (uiMessageResourcesClass != null ? uiMessageResourcesClass : (uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources"))).getName(), primaryMessageKey);
		// For example, "Logon failed" plus " - " plus the exception's text. Unlike the other
		// builders, the id here is the raw key, and message variables are dropped.
		String message = new StringBuffer().append(primaryMessage).append(MSG_SEPARATOR).append(getMessage(locale)).toString();
		return new  ITIMMessageInfo(locale, message,
				(uiMessageResourcesClass != null ? uiMessageResourcesClass : (uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources"))).getName(), 
				super.getMessage(), msgType,
				0,
				null, true);
   	}
    
    /**
     * A cause is read here but never used. An exception built from a Throwable alone has a key
     * made from that cause's toString, and that key is looked up as a resource key.
     */
    public String getMessage(Locale locale) {
        String key = super.getMessage();
        Throwable cause = super.getCause();
        
        StringBuffer stringBuf = new StringBuffer();
        
        if (key != null) {
        	stringBuf.append(NLSUtils.getLocalizedString(locale, (uiMessageResourcesClass != null ? uiMessageResourcesClass : (uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources"))).getName(), key));
        }

        return stringBuf.toString();
        
    }

    // The message id is the first ten characters of the message text.
	public String getTmsId(String message) {
		String tmsId = "";
		if(message != null) {
			tmsId = message.substring(0,10);
		}
		return tmsId;
	}
    
   /**
    * Returns localized message in the default locale, with its variables
    */
	public String getLocalizedMessage () {
		Locale locale = Locale.getDefault();
		return UilMessageFormat.format(getMessage (locale), messageVariables);
	}	
    
	/**
    * Returns message in the default locale, with its variables
    */
     
    public String getMessage () {
        Locale locale = Locale.getDefault();
        return UilMessageFormat.format(getMessage (locale), messageVariables);
    }
    
	/**
	 * The resources class is loaded lazily and cached. Racing threads may each load it, but they
	 * get the same Class object.
	 */
	static Class uiMessageResourcesClass;
	static Class loadClass(String className) {
		Class myClass;
		try {
			myClass = Class.forName (className);
		} catch (ClassNotFoundException e) {
			// A missing resources class is turned into an Error, so callers of the message methods
			// do not have to handle a checked exception.
			throw new NoClassDefFoundError (e.getMessage ());
		}
		return myClass;
	};
    
}
