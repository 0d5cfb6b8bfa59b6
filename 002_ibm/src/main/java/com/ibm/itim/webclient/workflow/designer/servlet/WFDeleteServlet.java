/*
 * Deletes workflow definitions in two requests: a confirmation pass, then a delete pass. service
 * picks the pass from the "command" parameter. The confirmation pass reads the checked
 * "workflowCB" entries, asks the WfDesignerManager EJB whether each may be removed, stores the
 * allowed DNs in the session under accessAllowedWfDNs, and renders an XML confirmation page. The
 * delete pass reads the request's selection again and clears that session entry. It deletes each
 * workflow that no provisioning policy or parent workflow references, then forwards to
 * workflow_list with a message listing the blocked ones. Each EJB helper creates its own manager
 * bean and signs calls with the "subject" stored in the session.
 */
package com.ibm.itim.webclient.workflow.designer.servlet;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Both passes need an existing HTTP session holding a "subject" attribute, because every helper
 * reads it through getSession(false).
 */
public class WFDeleteServlet extends BaseServlet {

	public static final String ENCODE_1 = "?errorMessage=";
	public static final String ERR_MSG1 = "The workflow definitions could not be deleted :";
	/**
	 * Resource keys looked up in the tmsMessages bundle when the delete pass explains why some
	 * workflows were kept.
	 */
	private static final String PROVISIONING_POLICY_WFS_CAN_NOT_BE_DELETED = "com.ibm.itim.webclient.workflow.designer.servlet.PROVISIONING_POLICY_WFS_CAN_NOT_BE_DELETED";
	private static final String WORKFLOW_NAME_POLICY_NAME = "com.ibm.itim.webclient.workflow.designer.servlet.WORKFLOW_NAME_POLICY_NAME";
	private static final String WORKFLOW_DEPENDENCIES = "com.ibm.itim.apps.ejb.organization.DELETE_CONTAINER_WITH_DEPENDENCIES_ERROR";

    /** The url (action) for the delete screen. */
    public static final String URL = "workflow_delete";
    /** Final String for UserDN parameter */
    public static final String USERDN = "userDN";
	private static final String NAME = "name";
	private static final String PAGE_NAME = "workflowdefinition";
	private static final String ANCHOR = "anchor";
	private static final String DATA_COLS = "1";
	private static final String COL_NAME = "workflowName";
	private static final String LISTHEADER = "listheader";
	private static final String DELETE_CUE = "wfDeleteCue";
	private static final String SELECTED_WFDNS = "selectedWFDNs";
	/**
	 * Request parameter that service reads to choose the pass; the confirmation page's continue
	 * button posts DELETE_ACTION under it.
	 */
	private static final String COMMAND = "command";
	private static final String LIST_HEADER = "listheader";
	private static final String DELETE_ACTION = "doDelete";
	/**
	 * Session key that carries the DNs passing the remove check from the confirmation request to
	 * the delete request.
	 */
	private static final String ACCESS_ALLOWED_WF_DNS = "accessAllowedWfDNs";

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		setUTF8ContentType(res);
		// getSession(false) never creates a session, so this servlet relies on one set up by an
		// earlier login.
		HttpSession session = req.getSession(false);
		session.getId();
		
		String action = req.getParameter(COMMAND);
		// A missing command or any value other than doDelete shows the confirmation page, so a
		// first visit always lands there.
		if( action != null && action.equals(DELETE_ACTION)) {
			removeWfsAndShowWfListPage(req, res);
		} else {
			showConfirmPage(req, res);
		}
	}

	/**
	 * Builds the confirmation step, or sends the user back to workflow_list with a message when
	 * there is nothing to confirm.
	 */
	private void showConfirmPage(HttpServletRequest req,HttpServletResponse res)
		throws ServletException, IOException{
			
		I18NMessage errorMsgs = getI18NErrorMsgs(req);
		String errorMsg = "";
		// Get the selected workflows from multi-select list
		Object[] wfListToDelete = MultiSelectUtility.getTotalSelection(req, "workflowCB");
		
		// With no checked entries, no EJB calls are made; the list page is shown again with the
		// "no entries selected" message.
		if (wfListToDelete.length == 0) {
			errorMsg = errorMsgs.getMessage("com.ibm.itim.webclient.NO_ENTRIES_SELECTED");
			WfServletUtil.forwardPage(getServletContext(), req, res, "workflow_list", errorMsg);
			return;
		}
		
		//check the delete access denied wf definitions
		Collection accessAllowedWfDNs = new Vector();
		// accessAllowedWfDNs is an output argument filled by the check; a null return means no DN
		// was denied.
		Collection accessDeniedWfDNs = getAccessDeniedWfDNs(req, wfListToDelete, accessAllowedWfDNs);
		
		//Can not remove any workflow
		if (accessDeniedWfDNs != null && accessDeniedWfDNs.size() == wfListToDelete.length) {
			errorMsg = errorMsgs.getMessage("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			WfServletUtil.forwardPage(getServletContext(), req, res, "workflow_list", errorMsg);
			return;
		} 
		
		//Can not remove some workflows but some workflows can be removed.
		if (accessDeniedWfDNs != null && accessDeniedWfDNs.size() != 0) {
			errorMsg = errorMsgs.getMessage("com.ibm.itim.webclient.workflow.designer.servlet.SOME_ACCESS_NOT_ALLOWED");
		}
	
		// Stored only when non-empty, so a later delete pass may find no attribute and read null.
		if (accessAllowedWfDNs != null && accessAllowedWfDNs.size() !=0) {
			req.getSession(false).setAttribute(ACCESS_ALLOWED_WF_DNS, accessAllowedWfDNs);		
		}
		String xmlString = createDeleteWorkflowScreen(req, accessAllowedWfDNs, errorMsg);
		toHtml(xmlString, req, res);
	}		
	
	/**
	 * Delete pass: each selected workflow is deleted only when both dependency lookups return null
	 * or empty; blocked workflows are grouped by display name for the error text.
	 */
	private void removeWfsAndShowWfListPage(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException{
		HttpSession session = req.getSession(false);
		
		req.setAttribute(COMMAND, "");
		
		Object[] wfListToDelete = MultiSelectUtility.getTotalSelection(req, "workflowCB");
		
		// The stored list is read and removed on every delete pass, so it never carries over to a
		// later confirmation.
		Collection accessAllowedWfs = (Collection)session.getAttribute(ACCESS_ALLOWED_WF_DNS);
		session.removeAttribute(ACCESS_ALLOWED_WF_DNS);
				
		//If the workflow to be deleted is used by any provisioning policy or
		// it has dependent workflow,
		// then it can not be deleted. The workflows failed to delete will
		// be recorded in following collections.
		Hashtable notDeletedWfNameAndPolicyNames = new Hashtable();
		Hashtable parentWfNames = new Hashtable();
		
		// Each entry costs two lookups, one for policies and one for parent workflows. A null
		// result from a failed lookup counts the same as empty, so that workflow still goes to
		// removeWfDef.
		for (int j=0; j < wfListToDelete.length; j++) {
			Collection policyNames = getPolicyNamesByWf(session, (String)wfListToDelete[j]);
			Collection parentWorkflowNames = getParentWfNamesByWf(session, (String)wfListToDelete[j]);
			if ( (policyNames == null || policyNames.isEmpty()) 
					&& (parentWorkflowNames == null || parentWorkflowNames.isEmpty()) ) {
				removeWfDef(req, (String)wfListToDelete[j]);
			} else {
				// The display name comes from the session's "wfInfos" cache, not from the EJB, and
				// is already escaped.
				String  wfName = getWFName(session, (String)wfListToDelete[j]);
				if (policyNames != null && ! policyNames.isEmpty()) {
					notDeletedWfNameAndPolicyNames.put(wfName, policyNames);
				}
				
				if (parentWorkflowNames != null && ! parentWorkflowNames.isEmpty() ) {
					parentWfNames.put(wfName, parentWorkflowNames);
				}
			}
		}
		StringBuffer erSb = new StringBuffer("");
		I18NMessage errorMsgs = getI18NErrorMsgs(req);
		
		// For example, workflow "A" used by policies P1 and P2 adds "\n  A - \n    [P1][P2]\n  "
		// after the two heading messages.
		if ( !notDeletedWfNameAndPolicyNames.isEmpty() ) { // policyNames should not be empty.
			String errorMessage = errorMsgs.getMessage(PROVISIONING_POLICY_WFS_CAN_NOT_BE_DELETED);
			
			erSb.append(errorMessage);
			erSb.append("\n  " + errorMsgs.getMessage(WORKFLOW_NAME_POLICY_NAME));

			Set notDeletedWfNames = notDeletedWfNameAndPolicyNames.keySet();
			String wfName;
			
			for (Iterator i = notDeletedWfNames.iterator(); i.hasNext(); ) {
				wfName = (String)i.next();
				Collection policyNames = (Collection)notDeletedWfNameAndPolicyNames.get(wfName);
				
				erSb.append("\n  ");
				erSb.append(wfName);
				erSb.append(" - \n    ");
				erSb.append(TextUtility.escapeSpecialCharacters(collectionToStr(policyNames)));
				erSb.append("\n  ");
			}
		}
		
		// Parent-workflow blockers get their own section after the policy section. Their entries
		// use the same layout but no trailing newline.
		if ( ! parentWfNames.isEmpty() ) {
			erSb.append("\n  " + errorMsgs.getMessage(WORKFLOW_DEPENDENCIES));
			
			Set pWfNames = parentWfNames.keySet();
			String wfName;
			for (Iterator i = pWfNames.iterator(); i.hasNext(); ) {
				wfName = (String)i.next();
				Collection wfNames = (Collection)parentWfNames.get(wfName);
				
				erSb.append("\n  ");
				erSb.append(wfName);
				erSb.append(" - \n    ");
				erSb.append(TextUtility.escapeSpecialCharacters(collectionToStr(wfNames)));
			}
		}
		
		// The list page gets an error message only when at least one workflow was kept. Delete
		// failures that removeWfDef only logs leave no message here.
		if (parentWfNames.isEmpty() && notDeletedWfNameAndPolicyNames.isEmpty()) {
			WfServletUtil.forwardPage(getServletContext(), req, res, "workflow_list");				
		} else {
			WfServletUtil.forwardPage(getServletContext(), req, res, "workflow_list", erSb.toString());	
		}
	}

	/**
	 * Wraps each element's toString in brackets with no separator. ["P1","P2"] becomes "[P1][P2]",
	 * and an empty collection gives "".
	 */
	private String collectionToStr(Collection collection) {
		StringBuffer sb = new StringBuffer();
		
		for (Iterator i = collection.iterator(); i.hasNext(); ) {
			Object item = i.next();
			sb.append("[");
			sb.append(item.toString());
			sb.append("]");
		}
		
		return sb.toString();
	}

	/**
	 * Searches the CustomProcess objects cached in the session under "wfInfos" for one whose DN
	 * equals the given DN. Returns that process's name with special characters escaped, or null
	 * when the cache is absent or nothing matches.
	 */
	private String getWFName (HttpSession session, String checkDNStr) throws ServletException, IOException {
		DistinguishedName checkDN = new DistinguishedName(checkDNStr);
		Collection wfInfos = (Collection)session.getAttribute("wfInfos");
		if(wfInfos != null) {
		   Iterator itr = wfInfos.iterator();
		   while(itr.hasNext()) {
				Object obj = itr.next();
				CustomProcess customProcess  = (CustomProcess)obj;
				DistinguishedName currentWFDN = customProcess.getDistinguishedName();
				if (checkDN != null && currentWFDN.equals(checkDN)) {
					return TextUtility.escapeSpecialCharacters(customProcess.getName());
				}
		   }
		}
		return null;	
					
	}
	/**
	 * Create the Delete Wokflow page. 
	 * 
	 * @param req
	 * @param accessAllowedWfDNs Collection of DistinguishedName objects of wf definitions to delete
	 * @param errorMsg message passed on to the page in a hidden field
	 * @return the page xml itself
	 */
	private String createDeleteWorkflowScreen(HttpServletRequest req, Collection accessAllowedWfDNs, String errorMsg)
			throws ServletException, IOException {
		HttpSession session = req.getSession(false);
		getLocale(req);
		I18NMessage labels = getI18NLabels(req);
		I18NMessage messages = getI18NMsgs(req);

		StringBuffer sb = new StringBuffer("");
		String lastContainerName = WfServletUtil.getLastContainerName(req);
		// The XML is built by hand as nested open/close tags, in this order: page, head with path
		// info, body with cue, help icon, then list with header and body. toHtml later renders it
		// to HTML.
		Tag page = new Tag("page");
		page.addAttribute("name", PAGE_NAME);
		sb.append(page.open());

		Tag head = new Tag("head");
		sb.append(head.open());
		
		//Add pathfinder info
		String pathText = Path.getPath(labels, UIContext.getPathBase(req), lastContainerName);
		Tag pathInfo = new Tag("pathInfo");
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open());
		Tag path = new Tag("path",pathText);
		sb.append(path.toString());
		Tag pathFinal = new Tag("finalPath", labels.getMessage("workflowDesign"));
		sb.append(pathFinal.toString());
		sb.append(pathInfo.close());
		
		sb.append(head.close());
		Tag body = new Tag("body");
		sb.append(body.open());
		Tag cue = new Tag("cue", messages.getMessage("wfDeleteCue"));
		sb.append(cue.toString());
		
		sb.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(),
				req, "PROVISIONING_WORKFLOW_DELETE"));
		
		Tag list = new Tag("list");
		list.addAttribute("dataCols", DATA_COLS);
		sb.append(list.open());
		Tag header = new Tag("listHeader", LIST_HEADER);
		sb.append(header.open());
		//Add standard  continue button
		Button deleteButton = new Button("workflow_delete", labels.getMessage("continueAlt"), "buttoncontinue", "post",
				"doDelete");
		// The continue button posts command=doDelete back to workflow_delete, which starts the
		// delete pass in service.
		sb.append(deleteButton.toString());
		// Cancelling from this page returns to the workflow list.
		setAbortURL(req, "workflow_list");
		Tag colHeader2 = new Tag("colHeader", labels.getMessage(COL_NAME));
		sb.append(colHeader2.toString());
		sb.append(header.close());

		Tag listBody = new Tag("listBody");
		sb.append(listBody.open());
		
		// The warning is passed to the page as a hidden "message" input and only when it has more
		// than one character, so the empty default adds nothing.
		if (WfServletUtil.isValid(errorMsg) && errorMsg.length() > 1) {
			Input hiddenField = new Input("hidden", "message", errorMsg);
			sb.append(hiddenField.toString());
		}
		
		getUserAuthInfo(req);
		
		// Rows come from fresh EJB reads of the allowed DNs. A DN whose read is refused is left
		// out, so the list can be shorter than the stored collection.
		Collection customProcessInfos = getCustomProcessInfos(session,accessAllowedWfDNs );
		//Create the list
		Iterator ite = customProcessInfos.iterator();
		while (ite.hasNext()) {
			CustomProcess customProcessInfo = (CustomProcess) ite.next();
			String customProcessName = TextUtility.escapeSpecialCharacters(customProcessInfo.getName());
			Tag row = new Tag("row");
			sb.append(row.open());
			Tag column1 = new Tag("data");
			sb.append(column1.open());
			Tag a = new Tag("a");
			sb.append(a.open() + customProcessName + a.close());
			sb.append(column1.close());
			sb.append(row.close());
		}
		sb.append(listBody.close());
		sb.append(list.close());
		sb.append(body.close());
		sb.append(page.close());

		return sb.toString();
	}

	/**
	 * Get the Collections of CustomProcess objects
	 * @param session
	 * @param wfDefDNs Collection of DistinguishedName objects of wf definitions
	 * @return
	 */
	private Collection getCustomProcessInfos(HttpSession session,Collection wfDefDNs) {
		//Generate a list of CustomProcess objects for the given DNs
		WfDesignerManager wfDesignerManager = null;
        // Results collect here, so any failure part-way returns the processes read so far instead
        // of throwing.
        Collection customProcessInfos = new ArrayList();

		try {
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory
					.getHome("enroleejb.WfDesignerManagerHome",
							WfDesignerManagerHome.class);
			wfDesignerManager = wfDesignerManagerHome.create();
			
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                            .getAuthenticationObject(subject);
            
			// Elements are cast to DistinguishedName. A per-DN authorization refusal skips only
			// that DN, while the outer catches end the whole loop.
			Iterator i = wfDefDNs.iterator();
            while(i.hasNext()) {
                DistinguishedName wfDN = (DistinguishedName)i.next();
                try {
                    customProcessInfos.add(wfDesignerManager.getWfDef(signedToken, wfDN));
                } catch (EnroleAuthorizationException eae) {
                    // Do nothing
                } 
			}
		} catch (ApplicationException ae) {
			logError(ae);
		} catch (AppProcessingException app) {
			logError(app);
		} catch (NamingException ne) {
			logError(ne);
		} catch (CreateException ce) {
			logError(ce);
		} catch (RemoteException re) {
			logError(re);
		}
		return customProcessInfos;
	}
		
	/**
	 * Returns the provisioning policy names that use the workflow, or null when the bean lookup,
	 * creation or call fails; each failure is logged.
	 */
	private Collection getPolicyNamesByWf(HttpSession session, String wfDNStr) {
		WfDesignerManager wfDesignerManager = null;
		SystemLog.getInstance();
		DistinguishedName wfDN = new DistinguishedName(wfDNStr);

		try {
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory
					.getHome("enroleejb.WfDesignerManagerHome",
							WfDesignerManagerHome.class);
			wfDesignerManager = wfDesignerManagerHome.create();
			
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                            .getAuthenticationObject(subject);
            
            return wfDesignerManager.getPolicyNamesByWfProcess(signedToken, wfDN);
		} catch (NamingException e) {
			logError(e);
		} catch (CreateException e) {
			logError(e);
		} catch (RemoteException e) {
			logError(e);
		} catch (AppProcessingException e) {
			logError(e);
		} catch (ApplicationException e) {
			logError(e);
		}
		return null;
	}
		
	/**
	 * Returns the names of workflows that depend on this one, or null on logged failure. Unlike
	 * the policy lookup, it removes its bean afterwards.
	 */
	private Collection getParentWfNamesByWf(HttpSession session, String wfDNStr) {
		WfDesignerManager wfDesignerManager = null;
		DistinguishedName wfDN = new DistinguishedName(wfDNStr);
		try {
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory
					.getHome("enroleejb.WfDesignerManagerHome",
							WfDesignerManagerHome.class);
			wfDesignerManager = wfDesignerManagerHome.create();
			
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                            .getAuthenticationObject(subject);
            
            return wfDesignerManager.getParentWfNamesByWfProcess(signedToken, wfDN);
		} catch (NamingException e) {
			logError(e);
		} catch (CreateException e) {
			logError(e);
		} catch (RemoteException e) {
			logError(e);
		} catch (AppProcessingException e) {
			logError(e);
		} catch (ApplicationException e) {
			logError(e);
		} finally {
		    try {
		        if(wfDesignerManager != null) wfDesignerManager.remove();
		    } catch (Throwable ignore){
		        //ignore;
		    }
		}
		return null;
	}
	
	/**
	 * Check the caller's authorization for the remove operation.
	 * @param req
	 * @param wfDNsObj wf DistinguishedName strings
	 * @param accessAllowedWfs receives the allowed wf DistinguishedNames
	 * @return Access denied wf DistinguishedNames Collection. return null if none is denied
	 */
	private Collection getAccessDeniedWfDNs(HttpServletRequest req, Object[] wfDNsObj, Collection accessAllowedWfs) {
		// Denied DNs collect here. Allowed ones go into the caller's collection, so the two are
		// filled in one pass.
		Collection accessDeniedWfs = new Vector();
		
		getUserAuthInfo(req);
		
		try {
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory
					.getHome("enroleejb.WfDesignerManagerHome",
							WfDesignerManagerHome.class);
			WfDesignerManager wfDesignerManager = wfDesignerManagerHome.create();
			HttpSession session = req.getSession(false);
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                            .getAuthenticationObject(subject);
            
            for (int i = 0; i < wfDNsObj.length; i++) {
            	DistinguishedName wfDN = new DistinguishedName((String)wfDNsObj[i]);
            	try {
            		// Asks the EJB whether the caller may perform the "remove" operation on this
            		// definition.
            		if (wfDesignerManager.isClassOpAllowed(signedToken, wfDN, "remove")) {
            			accessAllowedWfs.add(wfDN);
            		} else {
						accessDeniedWfs.add(wfDN);
            		}
            	} catch (EnroleAuthorizationException eae) {
            		accessDeniedWfs.add(wfDN);
            	}
            }		
		} catch (ApplicationException e) {
			logError(e);
		} catch (RemoteException e) {
			logError(e);
		} catch (NamingException e) {
			logError(e);
		} catch (CreateException e) {
			logError(e);
		}
		
		// With no denials the method returns null. If nothing was allowed either, for example when
		// the bean could not be created, every selected entry is added as allowed, as the raw
		// selection object rather than a DistinguishedName.
		if (accessDeniedWfs.size() == 0) {
			accessDeniedWfs = null;
			if (accessAllowedWfs.size() == 0)
				for (int i = 0; i < wfDNsObj.length; i++) {
					accessAllowedWfs.add(wfDNsObj[i]);
				}
		}

		return accessDeniedWfs;
	}

	/**
	 * Delete this WF Definition.
	 * @param req
	 * @param customProcessDN
	 * @throws ServletException
	 * @throws IOException
	 */
	private void removeWfDef(HttpServletRequest req, String customProcessDN)
	    throws ServletException, IOException {
		WfDesignerManager wfDesignerManager = null;
		SystemLog.getInstance();

		try {
			// Called before the EJB lookup, matching the other paths that call it before using the
			// session subject.
			getUserAuthInfo(req);
					
			WfDesignerManagerHome wfDesignerManagerHome = (WfDesignerManagerHome) EJBFactory
					.getHome("enroleejb.WfDesignerManagerHome",
							WfDesignerManagerHome.class);
			wfDesignerManager = wfDesignerManagerHome.create();
			
			HttpSession session = req.getSession(false);
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor
                            .getAuthenticationObject(subject);
            
			// Deletes the single definition named by the DN string taken from the selection.
			wfDesignerManager.removeWfDef(signedToken, new DistinguishedName(customProcessDN));
		} catch (ApplicationException ae) {
			logError(ae);
		} catch (NamingException ne) {
			logError(ne);
		} catch (CreateException ce) {
			logError(ce);
		} catch (AppProcessingException app) {
			logError(app);
        } catch (EnroleAuthorizationException eae) {
            logWarning(eae);
		} catch (RemoteException re) {
			logError(re);
		}
	}
			
	/**
	 * Logs with an empty message, so only the exception and this servlet identify the entry.
	 */
	private void logError(Exception e) {
		SystemLog.getInstance().logError(this, "", e);
	}

    private void logWarning(Exception e) {
        SystemLog.getInstance().logWarning(this, "", e);
    }

	/**
	 * Error text uses the tmsMessages bundle, the page cue uses Messages, and labels use Labels,
	 * each in the request's locale.
	 */
	private I18NMessage getI18NErrorMsgs(HttpServletRequest req) {
		return new I18NMessage(getLocale(req),"tmsMessages");
	}

	private I18NMessage getI18NMsgs(HttpServletRequest req) {
		return new I18NMessage(getLocale(req),"Messages");
	}

	private I18NMessage getI18NLabels(HttpServletRequest req) {
		return new I18NMessage(getLocale(req), "Labels");
	}
}
