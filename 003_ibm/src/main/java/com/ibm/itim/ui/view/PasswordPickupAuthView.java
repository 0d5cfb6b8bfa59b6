package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * <p>
 * PasswordPickup Authentication Page View.
 * </p>
 *
 */
public class PasswordPickupAuthView extends AbstractPasswordPickupView {
    //////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    public static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /**
     * The view ID for the password pick page
     */
    protected static final String ID = "view.passwordpickup.auth";

    /**
     * The view ID for the cancel button
     */

    public static final String ID_BUTTON_CANCEL = "button.cancel";

    /**
     * The view ID for the ok button
     */

    public static final String ID_BUTTON_OK = "button.ok";

    /**
     * The view ID for the listener
     */
    protected static final String ID_LISTENER = "listener.passwordpickup.authentication";

    /**
     * The view ID for the messageInfo
     */
    protected static final String ID_MESSAGEINFO = "messageinfo.passwordpickup";

    /**
     * The view ID for the secret answer
     */
    public static final String ID_TEXT_SECRET = "text.secret";

    /**
     * The logger for this class.
     */
    private final static Logger logger = Logger.getLogger((PasswordPickupAuthView.passwordPickupAuthViewClass==null ? (PasswordPickupAuthView.passwordPickupAuthViewClass = classForName("com.ibm.itim.ui.view.PasswordPickupAuthView")) : PasswordPickupAuthView.passwordPickupAuthViewClass)
        .getName());

    /**
     * The logger name is resolved by loading this class by name, once, through the cached Class
     * field.
     */
    protected static final String PAGENAME = "page.passwordpickup.auth";

    /**
     * The URL of the subordinate page.
     */
    protected static final String URL = "/jsp/common/password_pickup_auth.jsp";


    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////

    protected boolean isReadOnly = false;

    ///////////////////////////////////////////////////////////////////////////
    // Initialization Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get the instance of this view.
     */
    public static PasswordPickupAuthView get(SessionWrapper wrapper) {
        // Returns null when no view has been stored under ID in this session.
        PasswordPickupAuthView view =
            (PasswordPickupAuthView) wrapper.getAttribute(ID);

        return (view);
    }


    /**
     * Constructor.
     */
    public PasswordPickupAuthView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);

        // The view registers itself in the session as soon as it is built, so get() can find it
        // before set() is called.
        wrapper.setAttribute(ID, this);
        _instructionKey = "RETRIEVE_PASSWORD_AUTH";
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implement the AbstractPageView abstract methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public MessageInfo getMessageInfo() {
        // The message lives in the session rather than in a field, so it survives until it is
        // replaced or set to null.
        return (MessageInfo) _wrapper.getAttribute(getMessageInfoId());
    }


    /**
     * {@inheritDoc}
     */
    public String getMessageInfoId() {
        return ID_MESSAGEINFO;
    }


    /**
     * {@inheritDoc}
     */
    public String getPageName() {
        return PAGENAME;
    }


    /**
     * {@inheritDoc}
     */
    public String getSubmitListenerId() {
        return ID_LISTENER;
    }


    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        return URL;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public boolean hasMessage() {
        // True whenever any MessageInfo is stored under the shared messageinfo key, including one
        // left over from an earlier request.
        return _wrapper.getAttribute(getMessageInfoId()) != null;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Initialize the view.
     */
    public void set() {
        _wrapper.setAttribute(ID, this);
    }

    /**
     * Set whether this view is read only.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    /**
     * Set the messageinfo for the view.
     */
    public void setMessageInfo(MessageInfo messageInfo) {
        // Passing null clears the message, so hasMessage() then returns false.
        _wrapper.setAttribute(getMessageInfoId(), messageInfo);
    }

    // cached class object used for the logger name
    static Class passwordPickupAuthViewClass;

    // loads a class by name
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// A ClassNotFoundException becomes the unchecked NoClassDefFoundError, so the static
    		// logger initializer needs no try block.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
