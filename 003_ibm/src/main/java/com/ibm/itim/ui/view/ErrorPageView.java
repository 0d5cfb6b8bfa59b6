/*
 * Builds the data for the common error page: a message box that gathers messages, and a close
 * listener. The box goes into the session when the view is built. set() later publishes the view
 * under its class-name key and as the message producer, along with whatever close listener is
 * current at that moment. So any close listener replacement must happen before set().
 */
package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Represents data for the common error page. Implements the default close
 * event.
 */
public class ErrorPageView extends AbstractPageView {
	//  ******************************************************************
	//  Static Constants & Variables
	//  ******************************************************************
	public static final String COPYRIGHT =	"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this " + "program is not published or otherwise divested of its trade secrets, " + "irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(ErrorPageView.class.getPackage().getName());

	public static final String URL = "/jsp/common/error.jsp";

	public static final String ID = ErrorPageView.class.getName();

	private static final String PAGE_NAME = "pagename.error.";

	private static final String ID_SUBMIT_LISTENER = "listener.submit";

	private static final String ID_MESSAGE_PRODUCER = "message.producer";

	private static final String ID_MESSAGEBOX = "messagebox.error";

	private static final String ID_CLOSE_LISTENER = "listener.close";

	//  ******************************************************************
	//  Member Variables
	//  ******************************************************************
	private WMessageBox messageBox = null;

	private ICommandListener closeListener = null;

	//  ******************************************************************
	//  Constructor & Accessor Methods Section
	//  ******************************************************************
	public ErrorPageView(SessionWrapper w, Locale l) {
		super(w, l);
		messageBox = new WMessageBox(w.getSession());
		messageBox.setCloseLinkVisible(false);
		// Default close behaviour; setCloseListener can replace it before set() runs.
		closeListener = new TaskCloseListener();
		// The box goes into the session here, not in set(), so it is there as soon as the view
		// exists, even if set() is never called.
		w.setAttribute(ID_MESSAGEBOX, messageBox);
	}

	public WMessageBox getMessageBox() {
		return messageBox;
	}

	//  ******************************************************************
	//  Abstract Method Section Implementation
	//  ******************************************************************
	public String getPageName() {
		return PAGE_NAME;
	}

	public String getUrl() {
		return URL;
	}

	public String getSubmitListenerId() {
		return ID_SUBMIT_LISTENER;
	}

	public String getCloseListenerId() {
		return ID_CLOSE_LISTENER;
	}

	//  ******************************************************************
	//  Other Method Section
	//  ******************************************************************	
	/**
	 * Allows the default close behaviour to be overridden
	 * 
	 * @param closeListener
	 */
	public void setCloseListener(ICommandListener closeListener) {
		// This only reaches the page if called before set(), because set() stores the reference
		// held at that moment. Passing null makes set() store null under the close-listener key.
		this.closeListener = closeListener;
	}

	/**
	 * Sets the data into session
	 */
	public void set() {
		// The key is the fully qualified class name held in ID.
		_wrapper.setAttribute(ID, this);
		// register the error page view as message producer  
		_wrapper.setAttribute(ID_MESSAGE_PRODUCER, this);
		_wrapper.setAttribute(ID_CLOSE_LISTENER, closeListener);
	}

	/**
	 * Messages accumulate in the box in call order; nothing here clears or removes duplicates.
	 */
	public void addMessageInfo(MessageInfo msg) {
		messageBox.addMessage(msg);
	}

	public void addITIMUIExceptions(List exceptions) {
		// Every element must be an ITIMUIException, or the cast throws ClassCastException; a null
		// list throws NullPointerException.
		for (Iterator it = exceptions.iterator(); it.hasNext();) {
			ITIMUIException exc = (ITIMUIException) it.next();
			MessageInfo mainMsg = exc.getCauseMessageInfo(_locale);
			// Each exception adds its own message before its cause message. For example, two
			// exceptions where only the first has a cause yield three messages: first, first's
			// cause, second.
			addMessageInfo(exc.getMessageInfo(_locale));
			if (mainMsg != null)
				addMessageInfo(mainMsg);
		}
	}

	public String getMessageBoxId() {
		return _wrapper.manageAttribute(ID_MESSAGEBOX);
	}
}
