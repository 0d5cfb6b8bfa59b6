/*
 * Fetches a user's delegates through a DelegationManager bean, stores them in the session as the
 * delegate vector, and renders them as list XML. In the "myEnrole" context the user is the
 * signed-in one; in any other context it is the session's "target_user_dn". Any failure leaves the
 * list empty, logs the error and shows a general message, while the finally block removes the
 * bean. Each row's radio value and link carry that row's position in the stored vector, which the
 * display and control pages use as an index, so the vector must be replaced each time the page is
 * built. getDelegateName is shared with the display page.
 */
package com.ibm.itim.webclient.user;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.user.DelegationManager;
import com.ibm.itim.apps.ejb.user.DelegationManagerHome;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The delegate list page (delegate_list_servlet): the delegates of the signed-in user (outside
 * myEnrole, of the user an administrator chose, "target_user_dn"), kept in the session as
 * "delegateVector" for DelegateControlServlet. Each row has a radio "delegate_index" and its
 * delegate's name linking to its display page; Add opens an empty display page, Delete posts the
 * chosen row to delegate_servlet.
 */
public class DelegateListServlet extends BaseServlet {
    public static final String URL = RequestURL.DELEGATE_LIST;
    public static final String DELEGATE_VECTOR = "delegateVector";
    public static final String DELEGATE_INDEX = "delegate_index";

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);
        // false keeps an expired session from being recreated; the fetch below needs the session's
        // subject.
        HttpSession session = req.getSession(false);
        if (session == null) {
            req.setAttribute("message", new I18NMessage(getLocale(req), "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            getServletContext().getRequestDispatcher("/" + RequestURL.LOGON).forward(req, res);
            return;
        }
        String userDN = getUserDN(req);
        if (!UIContext.getUIContext(req).equals("myEnrole")) {
            userDN = (String) session.getAttribute("target_user_dn");
        }
        String message = null;
        // Created before the try, so a failed fetch still stores and shows an empty list instead
        // of an older one.
        Vector delegates = new Vector();
        DelegationManager delegationManager = null;
        try {
            DelegationManagerHome home = (DelegationManagerHome) EJBFactory.getHome("enroleejb.DelegationManagerHome",
                    DelegationManagerHome.class);
            delegationManager = home.create();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            delegates.addAll(delegationManager.getDelegateList(signedToken, new DistinguishedName(userDN)));
        } catch (Exception e) {
            SystemLog.getInstance().logError(this, "DelegateListServlet: delegates of " + userDN, e);
            message = getErrorMessage(req, "com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } finally {
            // A failure while removing the bean is ignored, so it cannot replace the page or the
            // error already chosen.
            try {
                if (delegationManager != null) {
                    delegationManager.remove();
                }
            } catch (Exception e) {}
        }
        // Stored on every call, even when empty, so the session's rows always match the indexes on
        // the page just written.
        session.setAttribute(DELEGATE_VECTOR, delegates);
        toHtml(createListScreen(req, delegates, message), req, res);
    }

    /** The delegate's name, or its DN when no person of that DN can be read. */
    static String getDelegateName(HttpServletRequest req, String delegateDN) {
        // getSession() without false would create a session if none existed; callers reach this
        // method from service, which has already checked for one.
        Subject subject = (Subject) req.getSession().getAttribute("subject");
        try {
            String name = new PersonMO(null, subject, new DistinguishedName(delegateDN)).getData().getName();
            // A null or empty name falls through to the DN, the same result as a failed read.
            if (name != null && name.length() > 0) {
                return name;
            }
        } catch (Exception e) {
            // no such person (or no right to read it): the DN is shown
        }
        return delegateDN;
    }

    private String createListScreen(HttpServletRequest req, Collection delegates, String message) {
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
        sb.append(new Tag("finalPath", labels.getMessage("delegates")).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        if (message != null) {
            sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)).toString());
        }
        Tag list = new Tag("list");
        // The three data columns are name, start and end; the one action column holds the radio,
        // which is why the first column header below is empty.
        list.addAttribute("dataCols", "3");
        list.addAttribute("actionCols", "1");
        sb.append(list.open());
        Tag header = new Tag("listHeader");
        header.addAttribute("noAbort", "true");
        sb.append(header.open());
        // Add posts the command "add" to the display page, which then needs no row index.
        sb.append(new Button(DelegateDispServlet.URL, labels.getMessage("add"), Button.BUTTON_ADD, "post", "add"));
        // Delete appears only when there is a row for the radio to choose.
        if (!delegates.isEmpty()) {
            sb.append(new Button(RequestURL.DELEGATE_CONTROL, labels.getMessage("delete"), Button.BUTTON_DELETE, "post",
                    "delete"));
        }
        sb.append(new Tag("colHeader").toString());
        sb.append(new Tag("colHeader", labels.getMessage("delegateName")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("delegateStartDate")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("delegateEndDate")).toString());
        sb.append(header.close());

        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        // Counts rows in the vector's own order, the same order elementAt uses on the display
        // page.
        int index = 0;
        for (Object o : delegates) {
            DelegateDisplayInfo delegate = (DelegateDisplayInfo) o;
            Tag row = new Tag("row");
            sb.append(row.open());
            Tag radio = new Tag("input");
            radio.addAttribute("type", "radio");
            radio.addAttribute("name", DELEGATE_INDEX);
            radio.addAttribute("value", String.valueOf(index));
            // one row is always chosen: the delete reads the index it is given
            radio.addAttribute("checked", index == 0 ? "checked" : null);
            sb.append(new Tag("action", radio).toString());
            Tag link = new Tag("a", TextUtility.escapeSpecialCharacters(getDelegateName(req, delegate.getDelegateDN())));
            // "&amp;" is the escaped ampersand the href needs inside XML; after parsing, the third
            // row links to the display page with command=modify and delegate_index=2.
            link.addAttribute("href", DelegateDispServlet.URL + "?command=modify&amp;" + DELEGATE_INDEX + "=" + index);
            sb.append(new Tag("data", link).toString());
            // "MS" asks for a medium date with a short time in the browser's zone; a null date is
            // shown as empty.
            sb.append(new Tag("data", formatDate(req, delegate.getStartDate())).toString());
            sb.append(new Tag("data", formatDate(req, delegate.getEndDate())).toString());
            sb.append(row.close());
            index++;
        }
        sb.append(listBody.close());
        sb.append(list.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    private static String formatDate(HttpServletRequest req, Date date) {
        return TextUtility.escapeSpecialCharacters(ClientDateFormatter.getClientDate("MS", date, req));
    }
}
