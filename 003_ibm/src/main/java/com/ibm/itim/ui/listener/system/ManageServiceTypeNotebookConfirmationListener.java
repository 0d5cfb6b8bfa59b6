/*
 * Handles the notebook's confirmation actions: fills the shared fields through the base class, and
 * when the action equals OK, saves the service type. It then forwards to the URL that save
 * returns. If saving throws ITIMUIException, it forwards back to the notebook page with the
 * exception's messages in the notebook's message box. The three inline helpers are overridden to
 * find the box on notebookPage instead of sourcePage, so messages added during save appear on the
 * notebook itself.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Package-private; its constructor is package-private too, so only classes in this package create
 * it.
 */
class ManageServiceTypeNotebookConfirmationListener extends ManageServiceTypeNotebookBaseListener {

    /**
     * Compared with the action code; any other action does nothing beyond the base field setup.
     */
    static int OK = 22;

    
	// private to this class
	private boolean isApply = false;

    ManageServiceTypeNotebookConfirmationListener( int action, boolean isApply ) {
	    super(action);
	    this.isApply = isApply;
	}
	
	/**
	 * The base call must come first, because saveServiceType and the helpers read the fields it
	 * sets.
	 */
	public void safeCommandPerformed(  ) 
		throws ITIMUIException {
	    
	    // make sure protected properties are initialized
	    super.safeCommandPerformed();
	    
	    // if action is OK, update then load the success page.
	    if( OK == action ) {
	        
	        String url = null;
	        // actual creation of service type
	        try {
	            // On success this is the notebook path when applying, otherwise a success-view
	            // URL.
	            url = saveServiceType( isApply );
	        }catch(ITIMUIException itimException){
	        	// On failure the user goes back to the notebook, with the exception's messages on
	        	// its message box.
	        	url = "/jsp/system/manage_service_type_notebook.jsp";
	        	addMessageInfoForException(itimException, locale);
	        	logger.fine(itimException.getMessage());
	        }
	        // Forwards only when the action is OK; other actions set no forward here.
	        setForward( ce, url );
	    }
	}

    // this helper method displays inline info messages in the given 
    // message box.
    protected void addInlineInfo( String messageBoxId, String messageKey, String[] arguments ) {

        // Uses notebookPage rather than sourcePage, so the box is found even when the command came
        // from another page.
        WMessageBox mbox = (WMessageBox) notebookPage.findComponentById(messageBoxId);

        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              3, 0,
                                                              arguments, false);
        
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }

                                                                                      
    // this helper method displays inline warning messages in the given 
    // message box.
    protected void addInlineWarning( String messageBoxId, String messageKey, String[] arguments) {

        WMessageBox mbox = (WMessageBox) notebookPage.findComponentById(messageBoxId);

        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              2, 0,
                                                              arguments, false);
        
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }
    
    // this helper method displays inline error messages in the given 
    // message box.
    protected void addInlineError( String messageBoxId, String messageKey ) {

        WMessageBox mbox = (WMessageBox) notebookPage.findComponentById(messageBoxId);

        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              1, 0,
                                                              null, false);
        
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }
    
    /**
     * Adds the exception's message and, if present, its cause's message to the notebook's message
     * box, skipping both when the box is destroyed.
     */
    public void addMessageInfoForException(ITIMUIException itimException, Locale locale) {
    	MessageInfo messageInfo = itimException.getMessageInfo(locale);
    	MessageInfo causeMessageInfo = itimException.getCauseMessageInfo(locale);
    	WMessageBox messageBox = (WMessageBox) notebookPage.findComponentById("message.box" + "[manage.service.type.notebook.view.id]");

    	//we do not add messages to the messageBox if it is destroyed
    	if(messageBox.isDestroyed()){
    		// Only the main message id is logged; the cause message is also dropped.
    		logger.finer("message box with id: "+messageBox.getID()+" is destroyed.  Unable to add message with id: "+messageInfo.getMsgID());
    	}else{
    		messageBox.addMessage(messageInfo);
    		if(causeMessageInfo != null){
    			messageBox.addMessage(causeMessageInfo);
    		}
    	}
    }	

	/**
	 * Declared last but static, so it is set when the class loads, before any method uses it.
	 */
	private static Logger logger = Logger.getLogger(ManageServiceTypeNotebookConfirmationListener.class.getPackage().getName());
}
