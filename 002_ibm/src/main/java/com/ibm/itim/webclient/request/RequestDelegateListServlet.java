/*
 * Builds the delegate-choice page as XML markup and hands it to toHtml. service reads the
 * session's work item ids, asks the workflow model for the potential owners of the first id, and
 * passes them with any error text to createListScreen. A missing session forwards to the logon
 * page with a localized timeout message instead. A failed owner lookup leaves the list empty,
 * which hides the Delegate button and shows the error as the page's message. The page's origin
 * (fromRequestList, designId) and cancel target come only from request parameters, re-posted as
 * hidden inputs or the Cancel button.
 */
package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The page that picks whom To-Do items are delegated to (request_delegate_list):
 * RequestLockUnlockDelegateServlet forwards here once the chosen items (the session's
 * "workItemsToDelegate") have the same potential owners. Those owners are listed with a radio
 * "delegateto" each; Delegate posts the choice to request_lock_unlock_delegate with the page the
 * items came from (fromRequestList or designId), Cancel goes back to "cancel_url".
 */
public class RequestDelegateListServlet extends BaseServlet {
    public static final String URL = RequestURL.REQUEST_DELEGATE_LIST;
    /**
     * Every radio input of the list carries this name, so the form posts the escaped DN of the
     * checked owner under it.
     */
    public static final String DELEGATE_TO = "delegateto";

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        setUTF8ContentType(res);
        // getSession(false) keeps an expired session from being recreated: null here means the
        // user must log on again.
        HttpSession session = req.getSession(false);
        if (session == null) {
            req.setAttribute("message", new I18NMessage(getLocale(req), "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            getServletContext().getRequestDispatcher("/" + RequestURL.LOGON).forward(req, res);
            return;
        }
        // The ids are stored as Long objects (cast below); null or an empty collection leaves the
        // owners empty, so only Cancel shows.
        Collection workItems = (Collection) session.getAttribute(RequestLockUnlockDelegateServlet.WORK_ITEMS_TO_DELEGATE);
        Subject subject = (Subject) session.getAttribute("subject");
        // Starts as an empty list so createListScreen can call isEmpty and iterate even when the
        // lookup throws or there are no items.
        Collection owners = new ArrayList();
        String message = null;
        try {
            // the items share their owners: those of the first are those of all
            Iterator it = workItems == null ? null : workItems.iterator();
            if (it != null && it.hasNext()) {
                // Only the first id is read, so one bean lookup serves the whole selection.
                WorkflowAssignmentMO item = new WorkflowAssignmentMO(ITIMPlatformContext.getInstance(), subject,
                        ((Long) it.next()).longValue());
                owners = item.getPotentialOwners(true);
            }
        } catch (Exception e) {
            SystemLog.getInstance().logError(this, "RequestDelegateListServlet: owners of " + workItems, e);
            message = getErrorMessage(req, "com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        }
        toHtml(createListScreen(req, owners, message), req, res);
    }

    /**
     * Emits page, head and body markup in order, closing each tag in reverse; owners must hold
     * PersonMO objects.
     */
    private String createListScreen(HttpServletRequest req, Collection owners, String message) {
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
        sb.append(new Tag("finalPath", labels.getMessage("forwardToDoItems")).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        // With no error the message tag is left out entirely rather than written empty.
        if (message != null) {
            sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)).toString());
        }
        // where the items came from: the request list or the sub-list of one design
        String fromRequestList = req.getParameter("fromRequestList");
        // Each hidden input is written only when its parameter came in, so the delegate action can
        // send the user back to the same page.
        if (fromRequestList != null) {
            sb.append(new Input("hidden", "fromRequestList", fromRequestList).toString());
        }
        String designId = req.getParameter("designId");
        if (designId != null) {
            sb.append(new Input("hidden", "designId", designId).toString());
        }
        Tag list = new Tag("list");
        // One action column (the radio) and one data column (the name) per row, matching the two
        // colHeaders below.
        list.addAttribute("dataCols", "1");
        list.addAttribute("actionCols", "1");
        sb.append(list.open());
        Tag header = new Tag("listHeader");
        header.addAttribute("noAbort", "true");
        sb.append(header.open());
        // With no owners the Delegate button is left out, so nothing can be posted without a
        // delegate to choose.
        if (!owners.isEmpty()) {
            sb.append(new Button(RequestURL.REQUEST_LOCK_UNLOCK_DELEGATE, labels.getMessage("forwardToDoItems"),
                    RequestManagerServlet.BUTTON_FORWARD, "post", RequestManagerServlet.DELEGATE));
        }
        String cancelURL = req.getParameter(RequestManagerServlet.CANCEL_URL);
        sb.append(new Button(TextUtility.escapeSpecialCharacters(cancelURL != null ? cancelURL : RequestURL.WORKFLOW + "?Tab=ToDo"),
                labels.getMessage("cancel"), RequestManagerServlet.BUTTON_CANCEL, "post"));
        // An empty header sits over the radio column.
        sb.append(new Tag("colHeader").toString());
        sb.append(new Tag("colHeader", labels.getMessage("delegateName")).toString());
        sb.append(header.close());

        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        boolean first = true;
        for (Iterator it = owners.iterator(); it.hasNext();) {
            PersonMO owner = (PersonMO) it.next();
            String dn = owner.getDistinguishedName().getAsString();
            // The DN is the fallback label when no readable, non-empty person name exists.
            String name = dn;
            try {
                String personName = owner.getData().getName();
                if (personName != null && personName.length() > 0) {
                    name = personName;
                }
            } catch (Exception e) {
                // no person of that DN to read: the DN is shown
            }
            Tag row = new Tag("row");
            sb.append(row.open());
            Tag radio = new Tag("input");
            radio.addAttribute("type", "radio");
            radio.addAttribute("name", DELEGATE_TO);
            radio.addAttribute("value", TextUtility.escapeSpecialCharacters(dn));
            // Only the first row is checked, so the form posts a delegate even if the user clicks
            // none; later rows pass null.
            radio.addAttribute("checked", first ? "checked" : null);
            sb.append(new Tag("action", radio).toString());
            sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(name)).toString());
            sb.append(row.close());
            first = false;
        }
        sb.append(listBody.close());
        sb.append(list.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }
}
