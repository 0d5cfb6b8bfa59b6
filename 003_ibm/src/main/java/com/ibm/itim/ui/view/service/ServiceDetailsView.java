/*
 * Builds the details page view for a single service. The constructor passes the display keys and
 * XML to the base view, puts the close listener into the session and keeps the service name for
 * the instruction text. getInstructions fills the localized "SERVICE_DETAILS" message with that
 * name in bold. set() registers the view in the session under SESSION_ID, and getCloseListenerId
 * gives pages the key under which the listener was stored.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.AbstractDetailsView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

public class ServiceDetailsView extends AbstractDetailsView {

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final String PAGE_NAME = "page.service.details";

    public static final String URL = "/jsp/service/service_details_common.jsp";

    public static final String SESSION_ID = "view.service.details";

    private static final String ID_CLOSE_LISTENER = "listener.service.details.close";

    /**
     * Used only to build the instruction text; it can be null, which getDisplayableServiceName
     * renders as the word "null".
     */
    private String serviceName = null;

    public ServiceDetailsView(SessionWrapper wrapper, Locale locale,
            String taskGroupKey, String taskNameKey, String titleKey,
            String instructionKey, String serviceName, String xml,
            ICommandListener closeListener) {
        super(wrapper, locale, taskGroupKey, taskNameKey, titleKey, instructionKey, xml);
        // The listener goes into the session as soon as the view is built, so it can be found
        // under ID_CLOSE_LISTENER even if set() is never called.
        setCloseListener(closeListener);
        this.serviceName = serviceName;
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    public String getUrl() {
        return URL;
    }

    public String getInstructions() {
        // The bolded service name is the format argument of the "SERVICE_DETAILS" instruction
        // resource, so the returned text contains HTML markup.
        return NLSUtils.getLocalizedString(_locale,
                UIInstructionResources.class.getName(), "SERVICE_DETAILS",
                getDisplayableServiceName());
    }

    /**
     * Wraps the HTML-escaped service name in bold tags; a null name appears as
     * the text "null".
     */
    private String getDisplayableServiceName() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<b>");
        // Escaping happens before the tags are appended, so only the name is purged and the
        // surrounding bold tags stay as markup.
        buffer.append(SimpleTextBuilder.purgeXMLSpecialChars(String.valueOf(serviceName)));
        buffer.append("</b>");
        return buffer.toString();
    }

    public void set() {
        // A later set() from another details view overwrites this entry, because the key is a
        // fixed constant.
        _wrapper.setAttribute(SESSION_ID, this);
    }

    public void setCloseListener(ICommandListener closeListener) {
        _wrapper.setAttribute(ID_CLOSE_LISTENER, closeListener);
    }

    /**
     * Returns the session key, not the listener; callers look the listener up in the session under
     * this key.
     */
    public String getCloseListenerId() {
        return ID_CLOSE_LISTENER;
    }
}
