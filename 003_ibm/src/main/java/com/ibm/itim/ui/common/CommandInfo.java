package com.ibm.itim.ui.common;

import com.ibm.psw.wcl.core.ICommandListener;

/**
 * Describes one command: its name, label key, listener and the MODE_ENABLE_* rule deciding when it
 * is enabled.
 */
public class CommandInfo {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
	 "The source code for this program is not published or otherwise " +
		 "divested of its trade secrets, irrespective of what has been " +
	    "deposited with the U.S. Copyright Office.";
    
    /**
     * The enable modes are plain ints; nothing here checks that a given mode is one of these
     * values.
     */
    public static final int MODE_ENABLE_ALWAYS = 0;			// enable the command always
    public static final int MODE_ENABLE_SELECTION = 1;    // enable the command whenever selected rows exist
    public static final int MODE_ENABLE_SINGLE_SELECT = 2;// enable the command when one and only one row is selected 
    public static final int MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOFIRST = 3; // same as MODE_ENABLE_SINGLE_SELECT, but only on multi-row view and first row is NOT selected
    public static final int MODE_ENABLE_SINGLE_SELECT_MULTIROW_NOLAST = 4; // same as MODE_ENABLE_SINGLE_SELECT, but only on multi-row view and last row is NOT selected
 
    private String commandName_;
    private String labelKey_;
    private ICommandListener commandListener_;
    private String commandListenerId_;
    private int enableMode_;

    public CommandInfo(String commandName, String labelKey, 
		       ICommandListener commandListener, int enableMode) {
	commandName_ = commandName;
	labelKey_ = labelKey;
	commandListener_ = commandListener;	
	enableMode_	= enableMode;
    }

    /**
     * Same as the four-argument form, plus a listener id; the shorter constructor leaves the id
     * null.
     */
    public CommandInfo(String commandName, String labelKey,
		       String commandListenerId, 
		       ICommandListener commandListener, 
		       int enableMode) { 
	this(commandName, labelKey, commandListener, enableMode);
	commandListenerId_ = commandListenerId;
    }

    public ICommandListener getCommandListener() {
	return commandListener_;
    }

    public String getCommandListenerId() {
	return commandListenerId_;
    }

    public String getCommandName() {
	return commandName_;
    }

    public int getEnableMode() {
	return enableMode_;
    }

    public String getLabelKey() {
	return labelKey_;
    }

    public void setCommandListener(ICommandListener listener) {
	commandListener_ = listener;
    }

    public void setCommandListenerId(String listenerId) {
	commandListenerId_ = listenerId;
    }

    public void setCommandName(String string) {
	commandName_ = string;
    }

    /**
     * Named setEnabledMode although the getter is getEnableMode.
     */
    public void setEnabledMode(int enableMode) {
	enableMode_ = enableMode;
    }

    public void setLabelKey(String string) {
	labelKey_ = string;
    }        
   
}
