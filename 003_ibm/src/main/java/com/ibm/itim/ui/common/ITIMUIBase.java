package com.ibm.itim.ui.common;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.message.ITIMMessageInfo;
import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Class with utility methods to be available for all ITIM UI java classes.
 */
public class ITIMUIBase implements IMessageProducer {
    private static final String COPYRIGHT
      = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
	  "The source code for this program is not published or otherwise " +
            "divested of its trade secrets, irrespective of what has been " +
            "deposited with the U.S. Copyright Office.";

    /**
     * the logger
     */
    private static Logger LOGGER = 
	Logger.getLogger((ITIMUIBase.selfClassCache == null ? ITIMUIBase.selfClassCache = classForName("com.ibm.itim.ui.common.ITIMUIBase") : ITIMUIBase.selfClassCache).getPackage().getName());	

    /**
     * Only WMessageBox consumers are ever added (see addConsumer); the loops below cast each
     * element to WMessageBox.
     */
    private Set consumers = new HashSet();

    protected com.ibm.itim.ui.common.ListenerHelper listenerHelper = new com.ibm.itim.ui.common.ListenerHelper();

    protected SessionWrapper sessionWrapper = null;
    protected Locale locale = null;
    protected AbstractITIMManagerFactory modelFactory = null;
    static Class selfClassCache;
    static Class uiMessageResourcesClassCache;
    static Class uiSuccessResourcesClassCache;

    /**
     * Constructor for this class.
     */
    public ITIMUIBase() {
	super();
	modelFactory = AbstractITIMManagerFactory.getFactory();
    }

    public ITIMUIBase(java.util.Locale locale) {
	super();
	this.locale = locale;
	modelFactory = AbstractITIMManagerFactory.getFactory();
    }

    public void addSevereError(HttpServletRequest request, String bundleName, java.lang.String key, Object[] inserts) {
	MessageInfo messageInfo = null;
	// Looks up the message id with this object's locale but builds the message with the request's
	// locale; the two can differ.
	messageInfo = new MessageInfo(request.getLocale(), key, bundleName, getTmsId(key), 1, 0 ,inserts, false);
	    
	addMessageInfo(messageInfo);
    }
    
    /**
     * Returns the first 10 characters of the localized message text for the key, or "" for a null
     * key. The lookup always uses UIMessageResources, whatever bundle the message comes from. Text
     * shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    public String getTmsId(String key){
    	String ret = "";
    	
    	if ((key != null)){
    		String preString = NLSUtils.getLocalizedString(this.locale, (uiMessageResourcesClassCache == null ? uiMessageResourcesClassCache = classForName("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClassCache).getName(), key);   		
           	    ret = preString.substring(0, 10);
    	    }
    	    
    	    return ret;
    	
    }
    
    public void addSevereError(HttpServletRequest request, String bundleName, java.lang.String key) {
        addSevereError(request, bundleName, key, null);
    }

    /**
     * Convenience method for creating a WCL MessageInfo object.
     * @param info The message info object.
     */
    public void addMessageInfo(MessageInfo info) {
	LOGGER.finer("addMessageInfo: Adding Message");
		
	// Every broadcast loop also drops destroyed message boxes from the set as it passes them.
	java.util.Iterator it = consumers.iterator();
	while (it.hasNext()) {
	    WMessageBox consumer = (WMessageBox) it.next();
	    if (consumer.isDestroyed() ) {
		it.remove();
	    } else {
		consumer.addMessage(info);
	    }
	}
    }

    /**
     * Convenience method for creating a WCL MessageInfo object from the specified exception.
     * @param itimEx The exception to parse.
     */
    public void addMessageInfoForException(ITIMUIException itimEx, Locale locale) {
	boolean bFiner = LOGGER.isLoggable(Level.FINER);
		
	MessageInfo info = itimEx.getMessageInfo(locale);
	MessageInfo cause = itimEx.getCauseMessageInfo(locale);
		
	java.util.Iterator it = consumers.iterator();
	while (it.hasNext()) {
	    WMessageBox consumer = (WMessageBox) it.next();
	    if (consumer.isDestroyed() ) {
		if(bFiner) {
		    LOGGER.logp(Level.FINER, getClass().getName(), "addMessageInfoForException", "message box with id: " + consumer.getID() + " is destroyed.  Unable to add message with id: " + info.getMsgID());
		}
		it.remove();
	    } else {
		consumer.addMessage(info);
		if (cause != null) {
		    consumer.addMessage(cause);                      
		}
	    }
	}
    }

    /**
     * Same as the two-argument form, but the message infos are built for the given message box id.
     */
    public void addMessageInfoForException(ITIMUIException itimEx, Locale locale, String messageBoxID) {
	boolean bFiner = LOGGER.isLoggable(Level.FINER);
	
	MessageInfo info = itimEx.getMessageInfo(locale, messageBoxID );
	MessageInfo cause = itimEx.getCauseMessageInfo(locale, messageBoxID );

	java.util.Iterator it = consumers.iterator();
	while (it.hasNext()) {
	    WMessageBox consumer = (WMessageBox) it.next();
	    if (consumer.isDestroyed() ) {
		if(bFiner) {
		    LOGGER.logp(Level.FINER, getClass().getName(), "addMessageInfoForException", "message box with id: " + consumer.getID() + " is destroyed.  Unable to add message with id: " + info.getMsgID());
		}
		it.remove();
	    } else {
		consumer.addMessage(info);
		if (cause != null) {
		    consumer.addMessage(cause);			
		}
	    }
	}
    }

   /**
    * Adds the cause message only after the main message, so the cause always follows it in the
    * box.
    */
   private void addMessageInfo (WMessageBox messageBox, MessageInfo info, MessageInfo cause) {
	boolean bFiner = LOGGER.isLoggable(Level.FINER);
	
	messageBox.addMessage(info);
	if(bFiner) {
	    LOGGER.logp(Level.FINER, getClass().getName(), "addMessageInfo", "adding message with id: " + info.getMsgID() 
		+ " to message box with id: " + messageBox.getID());
	}
	if (cause != null) {
	    messageBox.addMessage(cause);
	    if(bFiner) {
		LOGGER.logp(Level.FINER, getClass().getName(), "addMessageInfo", "adding CAUSE message with id: " + cause.getMsgID() 
		    + " to message box with id: " + messageBox.getID());
	    }
	}
    }

    /**
     * Convenience method for creating an information MessageInfo object with simple inserts.
     * @param userLocale The users locale which can be obtained from the request.
     * @param messageKey The property key of the NLS message.
     * @param messageVars The inserts for the message
     */
    public void addInformationMessageInfo(java.util.Locale userLocale, String messageKey, Object[] messageVars) {
	addInformationMessageInfo(userLocale, (uiSuccessResourcesClassCache == null ? uiSuccessResourcesClassCache = classForName("com.ibm.itim.ui.resources.UISuccessResources") : uiSuccessResourcesClassCache).getName(), messageKey, messageVars);
    }

    /**
     * Convenience method for creating an information MessageInfo object with simple inserts.
     * @param userLocale The users locale which can be obtained from the request.
     * @param resourceBundle The fully qualified name of the resource bundle holding the message.
     * @param messageKey The property key of the NLS message.
     * @param messageVars The inserts for the message
     */
    public void addInformationMessageInfo(java.util.Locale userLocale, String resourceBundle, String messageKey, Object[] messageVars) {
	// Inserts are escaped before they are placed into the message.
	messageVars = NLSUtils.escapeCharacters(messageVars);
	
	MessageInfo info = new ITIMMessageInfo(userLocale, messageKey, resourceBundle, null, 3, 0, messageVars, false);
		
	addMessageInfo(info);
    }

    /**
     * Removes the specified message info object from all message boxes registered.
     * @param info The message info object to remove.
     */
    public void removeMessageInfo(MessageInfo info) {
	boolean bFiner = LOGGER.isLoggable(Level.FINER);
	
	java.util.Iterator it = consumers.iterator();
	while (it.hasNext()) {
	    WMessageBox consumer = (WMessageBox) it.next();
	    if (consumer.isDestroyed() ) {
		if(bFiner) {
		    LOGGER.logp(Level.FINER, this.getClass().getName(), "addMessageInfoForException", "message box with id: " + consumer.getID() 
			+ " is destroyed.  Unable to remove message with id: " + info.getMsgID());
		}

		it.remove();
	    } else {
		consumer.removeMessage(info.getMsgID());
		if(bFiner) {
		    LOGGER.logp(Level.FINER, this.getClass().getName(), "addMessageInfoForException", "removing message with id: " + info.getMsgID() 
			+ " to message box with id: " + consumer.getID());
		}
	    }
	}
    }


    /**
     * Adds all MessageInfo's contained in a java.util.List of MessageInfo to all registered message boxes.
     * @param messageInfoList a java.util.List of MessageInfo
     */
    public void addMessageInfoList(List messageInfoList) {
	for (Iterator it = messageInfoList.iterator(); it.hasNext(); ) {
	    addMessageInfo((MessageInfo)it.next());
	}
    }

    /**
     * Adds the specified message consumer to the list of message consumer's which will
     * be notfied of the messages.
     * @param consumer The consumer whishing to receive ITIMMessageInfo object notifications.
     */
    public void addConsumer(IMessageConsumer consumer) {
	if (null != consumer) {
	    if (consumer instanceof WMessageBox ) {
		consumers.add(consumer);
	    }
	}
    }

    /**
     * Removes the specified message consumer.
     * @param consumer The consumer to remove.
     */
    public void removeConsumer(IMessageConsumer consumer) {
	if (null != consumer) { consumers.remove(consumer); }
    }

    /**
     * Writes the session attribute names and the request attribute and
     * parameter names to the logger.
     * @param req The request to retrieve the data from.
     */
    public void writeEnvironment(HttpServletRequest req) {
	//only perform logic if finer logging is turned on
	if(LOGGER.isLoggable(Level.FINER)) {
	    StringBuffer buff = new StringBuffer();
			
	    Enumeration e = null;
			
	    //Print session data
	    buff.append("\nSession Attributes: { ");
	    for(e = req.getSession().getAttributeNames();e.hasMoreElements();) {
		buff.append( "{ " + (String)e.nextElement() + " }, ");
	    }
	    buff.append(" }");
        
	    //print request attributes
	    buff.append("\nRequest Attributes: { ");
	    for(e = req.getAttributeNames();e.hasMoreElements();) {
		buff.append( "{ " + (String)e.nextElement() + " }, ");
	    }
	    buff.append(" }");
	    buff.append("\nRequest Parameters: { ");
	    for(e = req.getParameterNames();e.hasMoreElements();) {
		buff.append( "{ " + (String)e.nextElement() + " }, ");
	    }
	    buff.append(" }");
			
			
	    LOGGER.logp(Level.FINER, getClass().getName(), "writeEnvironment", buff.toString());
	}
    }

    /**
     * Returns the WMessageBox with the specificed ID.
     * @param messageBoxID The ID of the message box to fetch.
     * @return A WMessageBox if one is found.
     */
    public com.ibm.psw.wcl.components.message.WMessageBox getMessageBox(String messageBoxID) {
	Iterator it = consumers.iterator();
	while (it.hasNext()) {
	    WMessageBox consumer = (WMessageBox) it.next();
	    if (consumer.isDestroyed() ) {
		it.remove();
	    } else {
		if(consumer.getID().equals(messageBoxID)) { return consumer; }
	    }
	}
	return null;
    }

    /**
     * Finds the nearest message box that can accept an IMessageBox.
     * @param comp The component that ends up triggering the logic to find the message box.
     * @return The closest message box found.  Returns null if one is not found.
     */
    public com.ibm.psw.wcl.components.message.WMessageBox getMessageBox(WComponent comp) {
		
	WComponent workingComponent = comp;
	AWPage page = workingComponent.getAWPage();
	WMessageBox messageBox = null;
	// Walks up from comp toward the page, searching each ancestor's subtree in turn, so the
	// closest enclosing message box wins. The page itself is never searched; if comp is the page,
	// the result is null.
	while((null != workingComponent) && (!workingComponent.equals(page))) {
	    if (null != (messageBox = (WMessageBox)findMessageBox(workingComponent))) {
		break;
	    }
			
	    workingComponent = (WComponent)workingComponent.getParent();
	}
		
	return messageBox;
    }

    /**
     * Searches the children of the component passed in, recursively, for a
     * message box.  If more than one is found, the last one is returned.
     * @param comp Component 
     * @return The message box found, or null.
     */
    protected WComponent findMessageBox(WComponent comp) {
	WComponent messageBox = null;
		
	// A component that is not a container has no children to search, so the result is null.
	for(int i = 0;comp.isOfType(WContainer.WCONTAINER_TYPE) && (i < ((WContainer)comp).getChildComponentCount());i++) {
	    WComponent child = ((WContainer)comp).getChildComponent(i);
			
	    if(child.isOfType(WMessageBox.WMESSAGEBOX_TYPE) && (child instanceof WMessageBox)) {
		// Later matches overwrite earlier ones, so the last message box in child order wins.
		messageBox = child;
	    } else if(child.isOfType(WContainer.WCONTAINER_TYPE)) {
		child = findMessageBox(child);
		if(null != child) {
		    messageBox = child;
		}
	    }
	}
		
	return messageBox;
    }

    /**
     * Searches the children of the component passed in, recursively, for a
     * form.  If more than one is found, the last one is returned.
     * @param comp Component 
     * @return The form found, or null.
     */
    protected WForm findForm(WComponent comp) {
	WComponent form = null;
		
	// Same search as findMessageBox: the last form in child order wins.
	for(int i = 0;comp.isOfType(WContainer.WCONTAINER_TYPE) && (i < ((WContainer)comp).getChildComponentCount());i++) {
	    WComponent child = ((WContainer)comp).getChildComponent(i);
			
	    if(child.isOfType(WForm.WFORM_TYPE) && (child instanceof WForm)) {
		form = child;
	    } else if(child.isOfType(WContainer.WCONTAINER_TYPE)) {
		child = findForm(child);
		if(null != child) {
		    form = child;
		}
	    }
	}
		
	return (WForm)form;
    }

    /**
     * Sets the modelFactory value.
     * @param factory the factory.
     */
    public void setModelFactory(AbstractITIMManagerFactory factory) {
	modelFactory = factory;
    }

    /**
     * Sets the sessionWrapper value.
     * @param value The SessionWrapper to handle session data.
     */
    public void setSessionWrapper(SessionWrapper value) {
	sessionWrapper = value;
    }

    /**
     * Sets the current users locale.
     * @param locale the locale.
     */
    public void setLocale(Locale locale) {
	this.locale = locale;
    }
    
    /**
     * Adds messages from the exception to the specified message box.
     * @param itimEx The exception to parse for messages.
     * @param msgBox The message box to add those messages to.
     * @param userLocale The users locale.
     */
    public void addMessageInfoForException(ITIMUIException itimEx, WMessageBox msgBox, Locale userLocale) {
	MessageInfo info = itimEx.getMessageInfo(userLocale);
	MessageInfo cause = itimEx.getCauseMessageInfo(userLocale);
		
	addMessageInfo(msgBox, info, cause);
    }
    
    /**
     * Resolved once through SessionWrapperUtils and cached; later calls ignore the context they
     * are given.
     */
    public SessionWrapper getSessionWrapper(TriggerContext context) {
	if (null == sessionWrapper) {
	    sessionWrapper = SessionWrapperUtils.getSessionWrapper(context);
	}
	return sessionWrapper;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
