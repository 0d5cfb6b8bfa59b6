/*
 * Shows the form for a single delegation and hands it to toHtml as page XML. An add gets an empty
 * form. Any other command takes its delegate from the session's delegate vector at the posted row
 * index, so the list page must have stored that vector in this session first. The dates are
 * formatted into the browser's time zone in the DATE_FORM shape. When a forwarded error message is
 * present, the texts that were posted replace the stored values. createScreen then lays out the
 * name, the two datetime-local fields, OK posting to the control URL, and Cancel posting back to
 * the list.
 */
package com.ibm.itim.webclient.user;

import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The display page of one delegate (delegate_disp_servlet), a form posting to delegate_servlet:
 * for "add" an empty one (the delegate's DN and the period), else the one of row "delegate_index"
 * of the list's "delegateVector", whose stored period goes into the session as
 * "current_delegate_info" (the modify compares against it). When DelegateControlServlet sends the
 * form back with "delegate_error_msg", the page shows that message and the values posted.
 */
public class DelegateDispServlet extends BaseServlet {
    public static final String URL = RequestURL.DELEGATE_DISP;
    public static final String CURRENT_DELEGATE_INFO = "current_delegate_info";
    /**
     * Read as a request attribute, not a parameter, so only a forward can set it; whether it is
     * present decides between first display and redisplay.
     */
    public static final String ERROR_MSG = "delegate_error_msg";

    /** The form of the date fields: the one DateCollector reads back, in the browser's time zone. */
    private static final String DATE_FORM = "yyyy-MM-dd'T'HH:mm";

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);
        // false keeps an expired session from being recreated; a new session would hold neither
        // the delegate vector nor the subject.
        HttpSession session = req.getSession(false);
        if (session == null) {
            req.setAttribute("message", new I18NMessage(getLocale(req), "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            getServletContext().getRequestDispatcher("/" + RequestURL.LOGON).forward(req, res);
            return;
        }
        String error = (String) req.getAttribute(ERROR_MSG);
        // Any other command, or none at all, takes the modify path and so needs a valid row index.
        boolean add = "add".equals(req.getParameter("command"));
        String index = req.getParameter(DelegateListServlet.DELEGATE_INDEX);

        String delegateDN = null;
        Date start = null;
        Date end = null;
        if (!add) {
            Vector delegates = (Vector) session.getAttribute(DelegateListServlet.DELEGATE_VECTOR);
            // Integer.parseInt throws on a missing or non-numeric index, and elementAt throws past
            // the vector's end; index 2, for example, is the list page's third row.
            DelegateDisplayInfo delegate = (DelegateDisplayInfo) delegates.elementAt(Integer.parseInt(index));
            delegateDN = delegate.getDelegateDN();
            start = delegate.getStartDate();
            end = delegate.getEndDate();
            // Only the first display stores the copy; a redisplay after an error leaves the stored
            // copy as it was.
            if (error == null) {
                // a copy: the control servlet writes the posted dates into it
                session.setAttribute(CURRENT_DELEGATE_INFO, new DelegateDisplayInfo(delegateDN, start, end));
            }
        } else if (error == null) {
            // An add has no stored delegate, so a copy left by an earlier modify in the same
            // session is dropped here.
            session.removeAttribute(CURRENT_DELEGATE_INFO);
        }
        // A null date becomes "", which leaves the field empty.
        String startText = ClientDateFormatter.getClientDate(DATE_FORM, start, req);
        String endText = ClientDateFormatter.getClientDate(DATE_FORM, end, req);
        // On redisplay the user's own texts are shown again rather than reformatted; on a modify
        // the DN stays the stored one because the page does not let it be edited.
        if (error != null) {
            if (add) {
                delegateDN = req.getParameter("delegate_dn");
            }
            startText = req.getParameter("start_Date");
            endText = req.getParameter("end_Date");
        }
        toHtml(createScreen(req, add, index, delegateDN, startText, endText, error), req, res);
    }

    private String createScreen(HttpServletRequest req, boolean add, String index, String delegateDN,
            String startText, String endText, String error) {
        I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
        StringBuffer sb = new StringBuffer();
        Tag page = new Tag("page");
        page.addAttribute("name", URL);
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        sb.append(new Tag("path", UIContext.getPathBase(req)).toString());
        sb.append(new Tag("path", labels.getMessage("delegates")).toString());
        sb.append(new Tag("finalPath", labels.getMessage("delegateName")).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        // The error text becomes XML content, so it is escaped first.
        if (error != null) {
            sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(error)).toString());
        }
        sb.append(new Tag("label", labels.getMessage("delegateName")).toString());
        if (add) {
            sb.append(new Input("text", "delegate_dn", value(delegateDN)).toString());
        } else {
            sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(
                    DelegateListServlet.getDelegateName(req, delegateDN))).toString());
            sb.append(new Input("hidden", "delegate_dn", value(delegateDN)).toString());
            sb.append(new Input("hidden", DelegateListServlet.DELEGATE_INDEX, value(index)).toString());
        }
        sb.append(new Tag("label", labels.getMessage("delegateStartDate")).toString());
        sb.append(new Input("datetime-local", "start_Date", value(startText)).toString());
        sb.append(new Tag("label", labels.getMessage("delegateEndDate")).toString());
        sb.append(new Input("datetime-local", "end_Date", value(endText)).toString());

        // The posted command repeats the one this page was opened with: "add" or "modify".
        sb.append(new Button(RequestURL.DELEGATE_CONTROL, labels.getMessage("ok"), "buttonok", "post",
                add ? "add" : "modify"));
        // Cancel posts to the list page, which reloads the delegates and replaces the vector.
        sb.append(new Button(DelegateListServlet.URL, labels.getMessage("cancel"), "buttoncancel", "post", "cancel"));
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    /** The value of a field (Input escapes it). */
    private static String value(String text) {
        // Null turns into "", so a missing DN, index or date leaves the field empty.
        return text == null ? "" : text;
    }
}
