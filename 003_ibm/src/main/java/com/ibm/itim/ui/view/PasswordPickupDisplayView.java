package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * <p>
 * PasswordPickup Display Page View.  Displays the picked-up password
 * together with the user id and service information.
 * </p>
 *
 */
public class PasswordPickupDisplayView extends AbstractPasswordPickupView {
    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

	public static final String COPYRIGHT =
		"IBM Confidential - OCO Source Materials (C) " +
		"COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";

    /**
     * The logger for this class.
     */
    private final static Logger logger = Logger.getLogger((PasswordPickupDisplayView.passwordPickupDisplayViewClass==null ? (PasswordPickupDisplayView.passwordPickupDisplayViewClass = classForName("com.ibm.itim.ui.view.PasswordPickupDisplayView")) : PasswordPickupDisplayView.passwordPickupDisplayViewClass)
        .getName());

    /**
     * Every displayed value below is kept in the session under a fixed key, not in fields, so
     * every view instance in a session shares and overwrites the same values.
     */
    protected static final String PAGENAME = "page.passwordpickup.display";

    /**
     * The URL of the subordinate page.
     */
    protected static final String URL = "/jsp/common/password_pickup_display.jsp";

    /**
     * The view ID for the password pick page
     */
    protected static final String ID = "view.passwordpickup.display";

    /**
     * The view ID for the listener
     */
    protected static final String ID_LISTENER = "listener.passwordpickup.display";

    /**
     * The key for the password string.
     */
    protected static final String ID_PASSWORD = "string.passwordpickup.password";

    /**
     * The key for the service description string.
     */
    protected static final String ID_SERVICE_DESCRIPTION = "string.passwordpickup.servicedescription";

    /**
     * The key for the service name string.
     */
    protected static final String ID_SERVICE_NAME = "string.passwordpickup.service";

    /** The key for the user id string. */
    protected static final String ID_USER_ID = "string.passwordpickup.userid";

    ///////////////////////////////////////////////////////////////////////////
    // Initialization Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * get the instance of this page.
     */
    public static PasswordPickupDisplayView get(SessionWrapper wrapper) {
        return (PasswordPickupDisplayView) wrapper.getAttribute(ID);
    }

    /**
     * Constructor.
     */
    public PasswordPickupDisplayView(SessionWrapper wrapper, Locale locale) {
        super(wrapper, locale);

        // Self-registration at construction lets get() return this view even before set() is
        // called.
        _wrapper.setAttribute(ID, this);
        _instructionKey = "RETRIEVE_PASSWORD_DISPLAY";
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implement the abstract methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the pagename
     */
    public String getPageName() {
        return PAGENAME;
    }

    /**
     * Returns the password to display
     */

    public String getPassword() {
        // Returns null when setPassword has not been called in this session.
        return (String) _wrapper.getAttribute(ID_PASSWORD);
    }
    /**
     * Returns the service description.
     */
    public String getServiceDescription() {
        return (String) _wrapper.getAttribute(ID_SERVICE_DESCRIPTION);
    }
    /**
     * Returns the service name.
     */
    public String getServiceName() {
        return (String) _wrapper.getAttribute(ID_SERVICE_NAME);
    }

    /**
     * Return the listener id
     */
    public String getSubmitListenerId() {
        return ID_LISTENER;
    }

    /**
     * Get the URL of the page
     */
    public String getUrl() {
        return URL;
    }

    /**
     * Returns the user id to display.
     */
    public String getUserId() {
        return (String) _wrapper.getAttribute(ID_USER_ID);
    }

    /**
     * Saves this view
     */
    public void set() {
        _wrapper.setAttribute(ID, this);
    }

    /**
     * Set the password.
     */
    public void setPassword(String password) {
        // The value stays in the session under ID_PASSWORD until it is overwritten.
        _wrapper.setAttribute(ID_PASSWORD, password);
    }


    /**
     * Set the service description.
     */
    public void setServiceDescription(String serviceDescription) {
        _wrapper.setAttribute(ID_SERVICE_DESCRIPTION, serviceDescription);
    }

    /**
     * Set the service name.
     */
    public void setServiceName(String serviceName) {
        _wrapper.setAttribute(ID_SERVICE_NAME, serviceName);
    }


    /**
     * Set the user id.
     */
    public void setUserId(String userId) {
        _wrapper.setAttribute(ID_USER_ID, userId);
    }

    // cached class object used for the logger name
    static Class passwordPickupDisplayViewClass;

    // loads a class by name
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// Turns a missing class into the unchecked NoClassDefFoundError for the static logger
    		// initializer.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
