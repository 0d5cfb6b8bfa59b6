package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ListenerHelper;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.ErrorPageView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * A common abstract command listener class
 */
public abstract class ITIMListener extends ITIMUIBase implements ICommandListener {
    /**
     * Copyright statement
     */
    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005" + " The source code for this program is not published or otherwise divested of its trade secrets," +
            " irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private static final Logger LOGGER = Logger.getLogger(ITIMListener.class.getPackage().getName());

    private WebForwardFactory webForwardFactory = null;

    /**
     * This is the base constructor for the ITIMListener.
     * It sets up the web forward factory as well as the model factory.
     */
    public ITIMListener() {
        super();
        // Only the no-argument constructor looks up the default model factory; the Locale
        // constructor leaves modelFactory as the superclass sets it.
        modelFactory = AbstractITIMManagerFactory.getFactory();
        webForwardFactory = WebForwardFactory.getInstance();
    }

    /**
     * Constructs a new listener
     *
     * @param locale
     *            locale to use with this listener
     */
    public ITIMListener(Locale locale) {
        super(locale);
        webForwardFactory = WebForwardFactory.getInstance();
    }

    /**
     * Constructs a new listener. This is the same as the base
     * constructor but takes in an alternate model factory.
     * 
     * @param modelFactory
     *            The alternate model factory
     **/
    public ITIMListener(AbstractITIMManagerFactory modelFactory) {
        this.modelFactory = modelFactory;
        webForwardFactory = WebForwardFactory.getInstance();
    }

    /**
     * Handles a CommandEvent, and should __always__ be called by subclasses as:
     * 
     * <code>
     * public void commandPerformed(CommandEvent ce) {
     *     super.commandPerformed(ce);
     *     ...
     * }
     * </code>
     * 
     * Note that commandPerformed does nothing to the event; it is up to extenders to do things like <code>ce.complete()</code>.
     * 
     * This method fills in the session/context/environment variables common to all listeners; specifically:
     * 
     * <ul>
     * <li>the environment is written from the current request
     * <li>the local SessionWrapper is set if it hasn't been already
     * <li>the locale is taken from the trigger context
     * </ul>
     * 
     * @param ce
     *            CommandEvent which triggered this listener
     */
    public void commandPerformed(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        // The environment is rewritten from every request, so values from an earlier request do
        // not carry over on this listener instance.
        super.writeEnvironment((HttpServletRequest) tc.getRequest());

        // The session wrapper is cached after the first event; later events reuse it even if they
        // come from another session.
        if (sessionWrapper == null) {
            sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        }
        // The locale is refreshed on every event, unlike the session wrapper.
        locale = tc.getLocale();
    }

    /**
     * Forward to a URL using the current web forward of the CommandEvent's request.
     *
     * @param ce
     *            CommandEvent on which to forward
     * @param url
     *            The string identifying the forward location
     */
    public void setForward(CommandEvent ce, String url) {
        // The web forward is chosen per request, so listeners forward through whichever navigation
        // model is active for that request.
        WebForward webForward = webForwardFactory.getCurrentWebForward((HttpServletRequest) ce.getTriggerContext().getRequest());
        try {
            webForward.setForward(ce, url);
        } catch (ITIMUIException e) {
            // A failed forward is not rethrown: it is logged and reported as an internal error,
            // and the caller continues as if the forward had been set.
            LOGGER.severe(NLSUtils.getLocalizedString((HttpServletRequest) ce.getTriggerContext().getRequest(), UIMessageResources.class.getName(), "ERROR_INTERNAL"));
            super.addSevereError((HttpServletRequest) ce.getTriggerContext().getRequest(), UIMessageResources.class.getName(), "ERROR_INTERNAL");
        }
    }

    /**
     * Close the current task using the current web forward of the CommandEvent's request.
     *
     * @param ce
     *            CommandEvent whose task is closed
     */
    public void closeTask(CommandEvent ce) {
        WebForward webForward = webForwardFactory.getCurrentWebForward((HttpServletRequest) ce.getTriggerContext().getRequest());
        // Unlike setForward, any failure from closeTask reaches the caller unhandled.
        webForward.closeTask(ce);
    }

    /**
     * Forward to an Error page using the given exception.
     * 
     * @param ce
     *            current command event in process
     * @param e
     *            ITIMUIException with the error message to be displayed
     */
    protected void forwardToErrorPage(CommandEvent ce, ITIMUIException e) {
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();
        // Error views use the cached sessionWrapper, so commandPerformed must have run first or
        // the wrapper may still be null.
        ErrorPageView errorView = new ErrorPageView(sessionWrapper, locale);
        WMessageBox messageBox = errorView.getMessageBox();
        // Display the message on the error page
        super.addMessageInfoForException(e, messageBox, locale);
        // set() must come after all messages are added and before the forward, because the forward
        // goes to the URL of the stored view.
        errorView.set();
        setForward(ce, errorView.getUrl());
    }

    /**
     * Forward to an Error page using the given exceptions.
     * 
     * @param ce
     *            current command event in process
     * @param exceptionList
     *            list of ITIMUIExceptions with the error messages to be displayed
     */
    protected void forwardToErrorPage(CommandEvent ce, List exceptionList) {
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();
        ErrorPageView errorView = new ErrorPageView(sessionWrapper, locale);
        WMessageBox messageBox = errorView.getMessageBox();
        // An empty list still forwards to an error page, with no messages on it.
        Iterator exceptionIterator = exceptionList.iterator();
        ITIMUIException e;
        while (exceptionIterator.hasNext()) {
            e = (ITIMUIException) exceptionIterator.next();
            // Display the message on the error page
            super.addMessageInfoForException(e, messageBox, locale);
        }
        errorView.set();
        setForward(ce, errorView.getUrl());
    }

    /**
     * Forward to the error page with the pre-built message info.
     * 
     * @param ce
     *            current command event in process
     * @param messageInfo
     *            MessageInfo with which to display the error message
     */
    protected void forwardToErrorPage(CommandEvent ce, MessageInfo messageInfo) {
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();

        ErrorPageView errorView = new ErrorPageView(sessionWrapper, locale);
        errorView.addMessageInfo(messageInfo);
        errorView.set();
        setForward(ce, errorView.getUrl());
    }

    /**
     * Forward to a custom UI's error page with the pre-built custom message info.
     * 
     * @param ce
     *            current command event in process
     * @param messageInfo
     *            CustomMessageInfo with which to display the error message
     */
    protected void forwardToErrorPage(CommandEvent ce, CustomMessageInfo messageInfo) {
        // The cast picks the MessageInfo overload; without it this call would recurse into itself.
        forwardToErrorPage(ce, (MessageInfo) messageInfo);
    }

    /**
     * Allow for different types of listener helpers.
     * 
     * @param listenerHelper
     */
    public void setListenerHelper(ListenerHelper listenerHelper) {
        // Replaces the helper used by subclasses, for example to find a button's parent form.
        this.listenerHelper = listenerHelper;
    }

    /**
     * This is a way to inject different web forward factories.
     * 
     * @param testWebForwardFactory
     */
    public void setWebForwardFactory(WebForwardFactory testWebForwardFactory) {
        // Injects a substitute factory that setForward and closeTask use in place of the
        // singleton.
        this.webForwardFactory = testWebForwardFactory;
    }

    /**
     * Helper method for getting the HTTP request from the TriggerContext from a CommandEvent
     * 
     * @param ce
     *            CommandEvent with which to get the TriggerContext and HttpServletRequest
     * @return The HttpServletRequest from the passed in CommandEvent
     */
    public static HttpServletRequest getRequest(CommandEvent ce) {
        return (HttpServletRequest) ce.getTriggerContext().getRequest();
    }
}
