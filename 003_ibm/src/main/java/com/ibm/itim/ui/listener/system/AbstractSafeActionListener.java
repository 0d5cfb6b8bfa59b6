package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.logging.Logger;

/**
 * <p>
 * This class is a simple extendible ICommandListener for buttons that
 * also have a listener action registered. This class extends
 * AbstractSafeListener and holds the <code>action</code> value that
 * subclasses act on.
 * </p>
 */
public abstract class AbstractSafeActionListener
		extends AbstractSafeListener implements ICommandListener {

	// copyright
	private static final String copyright = "Exemplar Software Confidential - OCO Source Materials (C) COPYRIGHT Exemplar Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  
    // logger
    private static Logger logger = Logger.getLogger(AbstractSafeActionListener.class.getPackage().getName());

    /**
     * -1 is the default before the constructor runs; the constructor always replaces it with the
     * value passed in.
     */
    protected int action = -1;
    
    
    /**
     * Creates an instance of a AbstractSafeActionListener
     */
    public AbstractSafeActionListener(int action) {
        // The action is fixed at construction; subclasses read it in safeCommandPerformed to
        // choose what to do.
        this.action = action;
    }

    /**
     * <p>This is the actual command event. It is called from
     * commandPerformed after the event fields have been set.</p>
     */    
    public abstract void safeCommandPerformed() throws ITIMUIException;    
    


}
