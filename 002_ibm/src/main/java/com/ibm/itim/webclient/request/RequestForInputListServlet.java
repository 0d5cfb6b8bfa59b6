/*
 * Lists the request-for-information work items of one group. service splits designId at its first
 * '~' into process and activity design ids and fetches the owner's matching assignments into a
 * WorkflowSearchResultsMO. With items, createListScreen renders them as XML for toHtml. A lookup
 * error sets a localized "message" attribute and leaves the items empty, so errors, like an empty
 * or unnamed group, forward to the to-do list. Each row links to the form with designId,
 * assignmentId and oldPage, so the form can come back here.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.workflow.HumanResourceMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.workflow.model.Assignment;

import java.io.IOException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The request for information items of one group of the to-do list (rfi_list?designId=<process
 * design id>~<activity design id>, the to-do list's link of a group; an item opened here returns
 * here): each item's subject opens its form, request_for_input. With no item of the group left, or
 * no group named, the to-do list shows (its page "oldPage").
 */
public class RequestForInputListServlet extends BaseServlet {

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);
        HttpSession session = req.getSession(false);
        Locale locale = getLocale(req);
        if (session == null) {
            req.setAttribute("message", new I18NMessage(locale, "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            getServletContext().getRequestDispatcher("/" + RequestURL.LOGON).forward(req, res);
            return;
        }
        String designId = req.getParameter("designId");
        String oldPage = req.getParameter("oldPage");
        Collection items = new ArrayList();
        // separator > 0 needs a non-empty process part: for "P1~A7" it is 2, giving process "P1"
        // and activity "A7"; "~A7", a value without '~', or no designId skip the lookup.
        int separator = designId == null ? -1 : designId.indexOf('~');
        if (separator > 0) {
            try {
                PlatformContext platform = ITIMPlatformContext.getInstance();
                Subject subject = (Subject) session.getAttribute("subject");
                // the work items of the person whose to-do list is shown
                String owner = (String) session.getAttribute("workOwnerDN");
                HumanResourceMO person = new HumanResourceMO(platform, subject,
                        owner == null ? null : new AccountMO(platform, subject, new DistinguishedName(owner)));
                WorkflowSearchResultsMO results = new WorkflowSearchResultsMO(platform, subject);
                person.getAssignments(results, designId.substring(0, separator), designId.substring(separator + 1), locale);
                // Replaces the empty list only when the lookup succeeded.
                items = results.getResults();
            } catch (ApplicationException e) {
                SystemLog.getInstance().logError(this, "RequestForInputListServlet: the items of " + designId, e);
                req.setAttribute("message", new I18NMessage(locale, "tmsMessages").getMessage(e.getMessageId(), e.getTokens()));
            } catch (RemoteException e) {
                SystemLog.getInstance().logError(this, "RequestForInputListServlet: the items of " + designId, e);
                StandardExceptionParameters sep = new StandardExceptionParameters(e);
                req.setAttribute("message", new I18NMessage(locale, "tmsMessages").getMessage(sep.getMessageId(), sep.getTokens()));
            }
        }
        if (items.isEmpty()) {
            String page = oldPage != null && oldPage.matches("\\d+") ? "&Page=" + oldPage : "";
            getServletContext().getRequestDispatcher("/request?Tab=ToDo" + page).forward(req, res);
            return;
        }
        Map params = new HashMap();
        // The message set by a failed lookup, or by the page that forwarded here, reaches the
        // rendered page; it may be null.
        params.put("message", req.getAttribute("message"));
        toHtml(createListScreen(req, designId, oldPage, items), params, req, res);
    }

    /**
     * IOException is declared for URLEncoder.encode with a named charset, whose
     * UnsupportedEncodingException is a subclass.
     */
    private String createListScreen(HttpServletRequest req, String designId, String oldPage, Collection items)
            throws IOException {
        I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
        StringBuffer sb = new StringBuffer();
        Tag page = new Tag("page");
        page.addAttribute("name", RequestURL.RFI_LIST);
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        sb.append(new Tag("path", labels.getMessage("myEnrole")).toString());
        sb.append(new Tag("finalPath", labels.getMessage("toDoList")).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        sb.append(new Tag("cue", labels.getMessage("activityType.RI")).toString());
        Tag list = new Tag("list");
        sb.append(list.open());
        Tag header = new Tag("listHeader");
        sb.append(header.open());
        sb.append(new Tag("colHeader", labels.getMessage("subject")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("requestedFor")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("timeDue")).toString());
        sb.append(header.close());

        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        for (Iterator it = items.iterator(); it.hasNext();) {
            // The results are read as Assignment objects, one row each.
            Assignment item = (Assignment) it.next();
            Tag row = new Tag("row");
            sb.append(row.open());
            Tag link = new Tag("a", text(item.getSubject()));
            // Values are URL-encoded and joined with "&amp;" because the link sits in XML markup:
            // designId "P1~A7" is sent as "P1%7EA7", and a null oldPage is sent empty.
            link.addAttribute("href", RequestURL.RFI + "?designId=" + URLEncoder.encode(designId, "UTF-8") + "&amp;assignmentId="
                    + item.getId() + "&amp;oldPage=" + (oldPage == null ? "" : URLEncoder.encode(oldPage, "UTF-8")));
            sb.append(new Tag("data", link).toString());
            sb.append(new Tag("data", text(item.getRequestee())).toString());
            // A missing due date gives an empty cell instead of a formatted date.
            sb.append(new Tag("data", item.getDueDate() == null ? ""
                    : text(ClientDateFormatter.getClientDate("MS", item.getDueDate(), req))).toString());
            sb.append(row.close());
        }
        sb.append(listBody.close());
        sb.append(list.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    /**
     * Null becomes "" so rows never show the text "null"; all other text is escaped for markup.
     */
    private static String text(String s) {
        return s == null ? "" : TextUtility.escapeSpecialCharacters(s);
    }
}
