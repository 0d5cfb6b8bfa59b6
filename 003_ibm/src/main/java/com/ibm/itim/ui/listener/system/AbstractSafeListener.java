package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.logging.Logger;

/**
 * <p>
 * This class is a simple extendible ICommandListener that knows how to 
 * handle the preprocessing for buttons. This class extends ITIMListener,
 * sets up the event fields and then calls <code>safeCommandPerformed</code>.
 * It also adds the message info of any ITIMUIException to the page.
 * </p>
 */
public abstract class AbstractSafeListener
		extends ITIMListener implements ICommandListener {

	// copyright
	private static final String copyright = "Exemplar Software Confidential - OCO Source Materials (C) COPYRIGHT Exemplar Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  
    // logger
    private static Logger logger = Logger.getLogger(AbstractSafeActionListener.class.getPackage().getName());

    /**
     * These fields are set again on every event and are shared by the instance, so they only
     * reflect the event currently being handled.
     */
    protected CommandEvent ce = null;
    protected TriggerContext tc = null;
    protected AWPage sourcePage = null;
    protected String sourcePageId = null;
    protected WComponent sourceComponent = null;
    protected String sourceComponentId = null;
    
    
    /**
     * <p>This is the actual command event. It is called from
     * commandPerformed after the event fields have been set.</p>
     */    
    public abstract void safeCommandPerformed() throws ITIMUIException;       
    

    /**
     * <p>The button was pressed. Sets the event fields and calls
     * safeCommandPerformed. If an ITIMUIException is thrown its
     * message info is added to the page.</p>
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        // assign/set all the things we'll need
        this.ce = ce;
        this.tc = ce.getTriggerContext();        
        this.sourceComponent = (WComponent)ce.getSource();
        this.sourceComponentId = sourceComponent.getID();
        // The page is found from the component that fired the event; the next line assumes one is
        // always found.
        this.sourcePage = AWInputComponent.findAWPage((WComponent)ce.getSource());
        this.sourcePageId = sourcePage.getID();
        
        // call the command event
        try {
        	// Runs only after every event field above is set, so subclasses can use them.
        	safeCommandPerformed();
		} catch (ITIMUIException e) {
			// Only ITIMUIException is caught and shown on the page; other exceptions pass up to
			// the caller.
			logger.fine(e.getMessage());
	        // add the exception's message info to the page
	        this.addMessageInfoForException(e, this.locale);				
		}
    }  

}
