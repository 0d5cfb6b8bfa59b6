package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.AbstractDetailsView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

public class AccountDetailsView extends AbstractDetailsView {

	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 " +
	        "The source code for this program is not published or otherwise divested of its trade " +
	        "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * This is the String used to identify this page in the session.
	 */
	public static final String SESSION_ID = "view.account.details";

	/**
	 * This is the url of this page.
	 */
	public static final String URL = "/jsp/account/account_details_common.jsp";

	/**
	 * This is the String for the close button listener.
	 */
	private static final String ID_CLOSE_LISTENER = "listener.close.account.details";

	/**
	 * The title of the page to be used in the tab.
	 */
	private static final String PAGE_NAME = "page.account.details";

	private String accountName = null;
	private String serviceName = null;

	/******* Constructors *******/

	/**
	 * Constructs this class.
	 *
	 * @param wrapper the session wrapper for this view.
	 * @param locale the locale for this view.
	 * @param taskGroupKey key for the group in the portfolio
	 * @param taskNameKey key for the task name of the current view
	 * @param titleKey page title used in the tab navigation
	 * @param instructionKey key for the instructions
	 * @param accountName the name of the account whose information will be viewed.
	 * @param serviceName the name of the service of the account.
	 * @param xml the xml specifying the input fields of the form.
	 * @param closeListener the listener for the "close" button.
	 */
	public AccountDetailsView(SessionWrapper wrapper, Locale locale, String taskGroupKey, String taskNameKey, String titleKey, String instructionKey, String accountName, String serviceName, String xml, ICommandListener closeListener) {
		// The xml and the instruction key go to the superclass. getInstructions below reads
		// instructionKey from it.
		super(wrapper, locale, taskGroupKey, taskNameKey, titleKey, instructionKey, xml);

		this.accountName = accountName;
		this.serviceName = serviceName;
		// The close listener is stored in the session instead of in a field, so it is looked up
		// later by ID_CLOSE_LISTENER.
		this.setCloseListener(closeListener);
	}

	/******* Business methods *******/
	public String getPageName() {
		return PAGE_NAME;
	}

	public String getUrl() {
		return URL;
	}

    public String getInstructions() {
        // The account and service names are passed as bold, HTML-escaped arguments to the
        // localized instruction message.
        return NLSUtils.getLocalizedString(
            _locale,
            UIInstructionResources.class.getName(),
            instructionKey,
            getDisplayableAccountName(),
            getDisplayableServiceName());
    }

	public String getSubmitListenerId() {
		//this view is displayed only so there's no need for a listener.
		return null;
	}

	public void set() {
		_wrapper.setAttribute(SESSION_ID, this);
	}

	/**
	 * This method sets the listener for the close button.
	 *
	 * @param listener - the listener for the "close" button
	 */
	public void setCloseListener(ICommandListener listener) {
		_wrapper.setAttribute(ID_CLOSE_LISTENER, listener);
	}

	public String getCloseListenerId() {
		return ID_CLOSE_LISTENER;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getDisplayableAccountName() {
        // The name is escaped before it goes inside the bold tags, so markup in the account name
        // shows as text. A null name is appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("<b>");
        buffer.append(escapeHtml(accountName));
        buffer.append("</b>");
		return buffer.toString();
	}

    public String getServiceName() {
        return serviceName;
    }

    public String getDisplayableServiceName() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<b>");
        buffer.append(escapeHtml(serviceName));
        buffer.append("</b>");
        return buffer.toString();
    }

    /**
     * Escapes the five HTML-special characters. For example, a<b>&"' becomes
     * a&lt;b&gt;&amp;&quot;&#39;. A null input returns null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

	public void setAccountName(String string) {
		accountName = string;
	}

}
