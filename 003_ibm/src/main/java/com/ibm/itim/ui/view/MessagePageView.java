package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * <p>
 * The view bean for a simple message dialog page.
 * </p>
 *
 */
public class MessagePageView extends AbstractPageView {
    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String COPYRIGHT =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /**
     * The name of the subordinate page.
     */
    private static final String PAGENAME = "message";

    /**
     * The URL of the subordinate page.
     */
    private static final String URL = "/jsp/common/message.jsp";

    /**
     * The view ID for this page view.
     */
    private static final String ID = "view." + PAGENAME;

    /**
     * The ID for the message info.
     */
    private static final String ID_MESSAGEINFO = "messageinfo." + PAGENAME;

    /**
     * The listeners ID
     */
    private static final String ID_LISTENER = "listener." + PAGENAME;

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////

    /**
     * the message key
     */
    private String _messageKey;

    /**
     * the message arguments
     */
    private String[] _messageArgs;

    /**
     * The type of the message
     */
    private int _messageType = 3;

    /**
     * The commandListener for the submit button.
     */
    private ICommandListener _submitListener;

    ///////////////////////////////////////////////////////////////////////////
    // Initialization Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     * @param wrapper the session wrapper
     * @param locale the locale
     * @param groupKey resource key of portfolio group entry
     * @param taskKey resource key of portfolio task entry
     */

    public MessagePageView(SessionWrapper wrapper,
                           Locale locale, String groupKey, String taskKey) {
        // The base constructor has to run first, since it sets _locale and _wrapper, which the
        // title lookup below reads.
        super(wrapper, locale);

        // Build a title (from the portfolio categories) for the sub-page
        if ((groupKey != null) && (taskKey != null)) {
            // The title is only set when both portfolio keys are given; with either one null the
            // page keeps whatever title the base class sets.
            this.setTitle(
                NLSUtils.getArrowed(_locale,
                                    NLSUtils.getPortfolio(_locale, groupKey),
                                    NLSUtils.getPortfolio(_locale, taskKey)));
        }
    }

    /**
     * Builds the message info and saves it in the session.
     */

    private void setMessageInfo() {
        // The resource bundle class is resolved once and cached in uiMessageResourcesClass; only
        // its name is passed, so the page can look the key up later in its own locale.
        MessageInfo message =
            new MessageInfo(_locale, _messageKey,
                            (uiMessageResourcesClass == null ? (uiMessageResourcesClass = classForName("com.ibm.itim.ui.resources.UIMessageResources")) : uiMessageResourcesClass).getName(),
                            PSUtils.getTmsId(_messageKey, _locale), _messageType,
                            1, _messageArgs, false);

        // save message in the session for target page to display later
        _wrapper.setAttribute(getMessageInfoId(), message);

    }

    ///////////////////////////////////////////////////////////////////////////
    // Implement the AbstractPageView abstract methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    public String getPageName() {
        return PAGENAME;
    }

    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        return URL;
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
    public String getMessageInfoId() {
        return ID_MESSAGEINFO;
    }

    /**
     * @return Message arguments
     */
    public String[] getMessageArgs() {
        return _messageArgs;
    }

    /**
     * @return Message key
     */
    public String getMessageKey() {
        return _messageKey;
    }

    /**
     * @return The ICommandListener
     */
    public ICommandListener getSubmitListener() {
        return _submitListener;
    }

    /**
     * @param messageArgs - message nls arguments
     */
    public void setMessageArgs(String[] messageArgs) {
        this._messageArgs = messageArgs;
    }

    /**
     * @param messageKey - resource Key form the NLS
     */
    public void setMessageKey(String messageKey) {
        this._messageKey = messageKey;
    }

    /**
     * @param messageType - type of messageInfo
     */
    public void setMessageType(int messageType) {
        this._messageType = messageType;
    }
    
    /**
     * @return The message type.
     */
    public int getMessageType() {
    	return _messageType;
    }

    /**
     * @param listener - the ICommandListener for submit button
     */
    public void setSubmitListener(ICommandListener listener) {
        this._submitListener = listener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Initialize the context.
     */
    public void set() {

        //save the view bean in the wrapper so the page can look for it
        _wrapper.setAttribute(ID, this);

        // set the value of the listener
        _wrapper.setAttribute(ID_LISTENER, _submitListener);

        // load the message info for this page
        setMessageInfo();
    }

    /**
     * Get instance of this view stored in the session
     */
    public static MessagePageView get(SessionWrapper wrapper) {
        // Returns null when set() has not yet stored a view in this session; a different object
        // under the same key causes a ClassCastException.
        MessagePageView view = (MessagePageView) wrapper.getAttribute(ID);

        return (view);
    }

    // cached class object for the message resources bundle
    static Class uiMessageResourcesClass;

    // loads a class by name
    static Class classForName(String className) {
    	try {
    		// A missing class is turned into NoClassDefFoundError, an unchecked error, so callers
    		// such as the bundle lookup need not declare a checked exception.
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
