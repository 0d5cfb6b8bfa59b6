package com.ibm.itim.ui.message;

import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.Locale;

/**
 * If the defaults from MessageInfo are correct, then we don't need to
 * override the constructor since this is a sub-class. We just
 * use this place holder to show the implementation of a subclass of
 * MessageInfo.
 * @see com.ibm.psw.wcl.components.message.MessageInfo
 */
public class ITIMMessageInfo extends MessageInfo {

    /**
     * Kept as a public constant so the notice is carried in the compiled class.
     */
    public static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials " + "(C) COPYRIGHT Example Vendor Ltd. 2005 " + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has " + "been deposited with the U.S. Copyright Office.";

    /**
     * Constructor
     *
     * @see com.ibm.psw.wcl.components.message.MessageInfo
     */
    public ITIMMessageInfo() {
        // Leaves every field at the defaults chosen by MessageInfo.
        super();
    }

    /**
     * Constructor
     *
     * @see com.ibm.psw.wcl.components.message.MessageInfo
     */
    public ITIMMessageInfo(final Locale locale, final String msgName, final String rbName, final String msgID, final int msgType, final int displayType, final Object[] inserts,
            final boolean preformatted) {

        // Passes all arguments through unchanged; this subclass adds no state and no checks of its
        // own.
        super(locale, msgName, rbName, msgID, msgType, displayType, inserts, preformatted);
    }
}
