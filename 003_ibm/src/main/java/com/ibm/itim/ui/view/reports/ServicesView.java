/*
 * Builds the page model for the services section of the reports options, following the same
 * pattern as the other link views. The constructor sets the instruction text and registers a close
 * listener. It also registers a hyperlink listener created with the "SERVICES" category and this
 * view's URL, which handles both service report links. set() stores the view under ID and get()
 * reads it back.
 */
package com.ibm.itim.ui.view.reports;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.reports.ReportsHyperlinkListener;

import java.util.Locale;

public class ServicesView extends AbstractReportLinkView {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has been "
            + "deposited with the U.S. Copyright Office.";

    public static final String URL = "/jsp/reports/services.jsp";
    public static final String ID = "reports.services.view.id";
    /**
     * Appending the view ID keeps keys such as "button.close[reports.services.view.id]" distinct
     * from the same base names in the requests and properties views.
     */
    private static final String SUFFIX = "[" + ServicesView.ID + "]";
    public static final String PAGE_NAME = "pagename.reports.services" + SUFFIX;

    public static final String HYPERLINK_SERVICES = "hyperlink.services" + SUFFIX;
    public static final String HYPERLINK_LAST_RECONCILIATION = "hyperlink.last.reconciliation" + SUFFIX;
    public static final String LISTENER_HYPERLINK = "listener.hyperlink" + SUFFIX;
    public static final String LISTENER_CLOSE = "listener.close" + SUFFIX;
    public static final String BUTTON_CLOSE = "button.close" + SUFFIX;
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;

    public ServicesView(SessionWrapper w, Locale l) throws ITIMUIException {
        super(w, l);
        setInstructionKey("REPORTS_SERVICES_OPTIONS");
        w.setAttribute(ServicesView.LISTENER_CLOSE, new TaskCloseListener());
        // One listener handles both the services link and the last reconciliation link. It is told
        // the category and the page URL it belongs to.
        w.setAttribute(ServicesView.LISTENER_HYPERLINK, new ReportsHyperlinkListener("SERVICES",
                ServicesView.URL));
    }

    /**
     * Return the instance of this object associated with the current wrapper.
     *
     * @param w
     *            The current session wrapper.
     * @return This object.
     */
    public static ServicesView get(SessionWrapper w) {
        // The cast assumes set() has already stored a ServicesView under ID.
        return (ServicesView) w.getAttribute(ID);
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    public String getUrl() {
        return URL;
    }

    public void set() {
        // Must be called before get() can find this view in the wrapper.
        _wrapper.setAttribute(ID, this);
    }

    public String getTitle() {
        // The breadcrumb has three parts: the Reports portfolio, the Services portfolio, and the
        // shared Reports Options title.
        return NLSUtils.getArrowed(getLocale(), NLSUtils.getPortfolio(getLocale(), "REPORTS"), NLSUtils
                .getPortfolio(getLocale(), "SERVICES"), NLSUtils.getTitle(getLocale(), "REPORTS_OPTIONS"));
    }

}
