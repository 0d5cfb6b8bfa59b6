/*
 * Builds the workflow definition list as page markup and hands it to toHtml. service first clears
 * the checkbox selection of the previous list, loads the definitions through a WfDesignerManager
 * bean, stores them in the session, then renders them together with any message left in the
 * request attribute WfServletUtil.MESSAGE by forwardPage. A failure while loading is logged and
 * shows an empty list, which also hides the Delete button.
 */
package com.ibm.itim.webclient.workflow.designer.servlet;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.MultiSelectUtility;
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
 * The workflow list page (workflow_list): the workflow definitions of the user's organization, kept
 * in the session as "wfInfos", one row each with a "workflowCB" checkbox, a Delete button posting
 * the selection to workflow_delete, and the message WFDeleteServlet hands back.
 */
public class WFListServlet extends BaseServlet {

	/** The url (action) for the list screen. */
	public static final String URL = "workflow_list";
	/**
	 * Session attribute holding the collection of CustomProcess definitions last shown; each list
	 * request replaces it.
	 */
	public static final String WF_INFOS = "wfInfos";
	/**
	 * Name of every row's checkbox, so the Delete post carries the DNs of the checked rows under
	 * this one parameter name.
	 */
	public static final String CHECK_BOX_NAME = "workflowCB";

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		setUTF8ContentType(res);
		HttpSession session = req.getSession(false);
		// a new list: what was chosen on the last one is forgotten
		MultiSelectUtility.removeFromSession(req, CHECK_BOX_NAME);
		Collection wfInfos = getWfInfos(session);
		session.setAttribute(WF_INFOS, wfInfos);
		// The message is null when the page is requested directly rather than forwarded to with
		// one.
		toHtml(createListScreen(req, wfInfos, (String) req.getAttribute(WfServletUtil.MESSAGE)), req, res);
	}

	/** The definitions in the workflow container of the user's organization (its tenant's without one). */
	private Collection getWfInfos(HttpSession session) {
		WfDesignerManager wfDesignerManager = null;
		try {
			// The bean is looked up and created on every list request and removed in the finally
			// block below.
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory.getHome(
					"enroleejb.WfDesignerManagerHome", WfDesignerManagerHome.class);
			wfDesignerManager = wfDesignerManagerHome.create();
			// The subject is read from the session attribute named "subject".
			Subject subject = (Subject) session.getAttribute("subject");
			AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
			Object org = signedToken.getProperty("org_dn");
			// The organization DN from the token's "org_dn" property picks the container; when
			// that property is absent, the tenant DN is used instead.
			CompoundDN context = new CompoundDN(org != null ? new DistinguishedName(org.toString()) : signedToken
					.getTenantDN());
			return wfDesignerManager.getWfDefList(signedToken, context, null, false);
		} catch (Exception e) {
			SystemLog.getInstance().logError(this, "", e);
			// An empty list renders with no rows and no Delete button.
			return new ArrayList();
		} finally {
			try {
				// Removing the bean runs on success and failure alike; any error while removing is
				// ignored so it cannot replace the page or the logged error.
				if (wfDesignerManager != null) wfDesignerManager.remove();
			} catch (Throwable ignore) {
				// ignore
			}
		}
	}

	private String createListScreen(HttpServletRequest req, Collection wfInfos, String message) {
		I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
		StringBuffer sb = new StringBuffer();
		Tag page = new Tag("page");
		page.addAttribute("name", URL);
		sb.append(page.open());

		Tag head = new Tag("head");
		sb.append(head.open());
		Tag pathInfo = new Tag("pathInfo");
		// Text direction of the path follows the language of the labels bundle.
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open());
		// The path starts with the area label from UIContext, then the name of the business unit
		// or organization last chosen.
		sb.append(new Tag("path", Path.getPath(labels, UIContext.getPathBase(req), WfServletUtil
				.getLastContainerName(req))).toString());
		sb.append(new Tag("finalPath", labels.getMessage("workflowDesign")).toString());
		sb.append(pathInfo.close());
		sb.append(head.close());

		Tag body = new Tag("body");
		sb.append(body.open());
		// Only a non-blank message is shown, escaped so its characters stay text in the markup.
		if (WfServletUtil.isValid(message)) {
			sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)).toString());
		}
		Tag list = new Tag("list");
		// One data column for the workflow name and one action column for the checkbox.
		list.addAttribute("dataCols", "1");
		list.addAttribute("actionCols", "1");
		sb.append(list.open());
		Tag header = new Tag("listHeader");
		header.addAttribute("noAbort", "true");
		sb.append(header.open());
		// Delete posts to WFDeleteServlet.URL and only appears when there is at least one row to
		// select.
		if (!wfInfos.isEmpty()) {
			sb.append(new Button(WFDeleteServlet.URL, labels.getMessage("delete"), "buttondelete", "post"));
		}
		// The empty header sits above the checkbox column; the named header is for the data
		// column.
		sb.append(new Tag("colHeader").toString());
		sb.append(new Tag("colHeader", labels.getMessage("workflowName")).toString());
		sb.append(header.close());

		Tag listBody = new Tag("listBody");
		sb.append(listBody.open());
		for (Iterator it = wfInfos.iterator(); it.hasNext();) {
			// Each element must be a CustomProcess, or the cast throws ClassCastException.
			CustomProcess wf = (CustomProcess) it.next();
			Tag row = new Tag("row");
			sb.append(row.open());
			Tag checkBox = new Tag("input");
			checkBox.addAttribute("type", "checkbox");
			checkBox.addAttribute("name", CHECK_BOX_NAME);
			// The checkbox value is the definition's DN string, escaped for the markup.
			checkBox.addAttribute("value", TextUtility.escapeSpecialCharacters(wf.getDistinguishedName().getAsString()));
			sb.append(new Tag("action", checkBox).toString());
			sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(wf.getName())).toString());
			sb.append(row.close());
		}
		sb.append(listBody.close());
		sb.append(list.close());
		sb.append(body.close());
		sb.append(page.close());
		return sb.toString();
	}
}
