/*
 * Serves the provisioning policy page: each request picks the policy to edit from the session or
 * the directory, applies a posted name, stores the policy on submit and renders the page as an XML
 * string for toHtml. The policy lives in the session under the entitlement servlet's policy key.
 * getPolicy puts it there and createPolicyScreen reads it back, so getPolicy must run first.
 * savePolicy either modifies the existing directory entry or creates a new one, and in the second
 * case it replaces the session copy with the stored object. Entitlement rows carry checkbox
 * indices and header buttons that point at the add-entitlement servlet for add and delete.
 */
package com.ibm.itim.webclient.policy.provisioning;

import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyFactory;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UserAuthHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The provisioning policy page (provisioning_policy_mgr): the policy being edited, kept in the
 * session as "new_prov_policy" (read from the directory when the page is asked for with its
 * "policy_dn", a new policy when none is being edited), its name and its entitlements tab: one
 * "userlist_box" checkbox an entitlement, with the add and delete actions of the add-entitlement
 * servlet. Submit stores the policy in the directory as the policy manager's data classes do: a
 * policy read from the directory is changed in place, a new one is added to the business unit or
 * organization chosen (the user's organization without one), where the user may do so.
 */
public class ProvisioningPolicyMgrServlet extends BaseServlet
{
    private static final long serialVersionUID = 1L;
    private static final String CLASS_NAME = ProvisioningPolicyMgrServlet.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    static final String SUBMIT = "submit";
    static final String ENTITLEMENTS_TAB = "entitlements";
    static final String CHECK_BOX_NAME = "userlist_box";

    /** The object class of provisioning policies. */
    private static final String POLICY_CLASS = "erProvisioningPolicy";
    private static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

    public void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // getSession(false) keeps an expired session from being replaced silently by a new, empty
        // one that would hold no policy and no sign-in.
        HttpSession session = req.getSession(false);
        if (session == null)
        {
            req.setAttribute("message", new I18NMessage(getLocale(req), "tmsMessages").getMessage("main.jsp.sessionTimeout"));
            try
            {
                // The timeout page is forwarded before any header or content type is set, and the
                // method returns right after, so no policy page is written.
                getServletContext().getRequestDispatcher("/popUpSessionTimedOut.jsp").forward(req, res);
            }
            catch (Exception e)
            {
                throw new ServletException(e.getMessage(), e);
            }
            return;
        }
        setUTF8ContentType(res);
        res.setHeader("Cache-Control", "no-cache");
        res.setHeader("Pragma", "no-cache");
        res.setDateHeader("Expires", 0);

        Locale locale = getLocale(req);
        I18NMessage messages = new I18NMessage(locale, "Messages");
        // A message that another servlet left as a request attribute is shown, unless the submit
        // handling below replaces it.
        String message = (String) req.getAttribute("message");
        try
        {
            // Must run before createPolicyScreen, which reads the policy from the session without
            // checking for null.
            ProvisioningPolicy policy = getPolicy(req, session);
            String name = req.getParameter("name");
            // The posted name is applied on every request, not only on submit, so it survives
            // round trips through the entitlement pages. It is trimmed, so "  Web  " is stored as
            // "Web", and a name of only spaces becomes empty and is refused at submit.
            if (name != null)
                policy.setAttribute(new AttributeValue(ProvisioningPolicy.ATTR_NAME, name.trim()));
            if (SUBMIT.equals(req.getParameter("command")))
            {
                // The empty-name check comes before savePolicy, so nothing is written without a
                // name. A false from savePolicy means an access check refused, reported with the
                // authorization message from the tmsMessages bundle.
                if (policy.getName() == null || policy.getName().length() == 0)
                    message = messages.getMessage("provisioningPolicyNameMissing");
                else if (savePolicy(req, session, policy))
                    message = messages.getMessage("provisioningPolicySaved");
                else
                    message = new I18NMessage(locale, "tmsMessages").getMessage(NOT_ALLOWED);
            }
            // Rendering comes after any save, so a newly created policy's DN already appears in
            // the page.
            toHtml(createPolicyScreen(req, session, message), req, res);
        }
        catch (ModelException | ModelCreationException e)
        {
            // Model errors are logged to both the trace and standard logs, then wrapped, so no
            // page is written and the container's error handling takes over.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "service", e);
            StandardExceptionParameters.logException(CLASS_NAME, "service", e);
            throw new ServletException(e.getMessage(), e);
        }
    }

    /**
     * The policy being edited; the one of "policy_dn" when the request names another, read from
     * the directory; a new one when none is edited yet. A policy newly taken up starts with no
     * entitlement being edited.
     */
    private ProvisioningPolicy getPolicy(HttpServletRequest req, HttpSession session) throws ModelException
    {
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(
            ProvisioningPolicyEntitlementServlet.POLICY_SESSION_KEY);
        String policyDN = req.getParameter("policy_dn");
        // other is true only for a nonblank policy_dn that differs from the session policy's DN.
        // Example: the session holds policy A; policy_dn A keeps the session copy with its unsaved
        // edits, policy_dn B reads B from the directory, and a blank policy_dn keeps the session
        // policy or, with none, starts a new one.
        boolean other = policyDN != null && policyDN.trim().length() > 0 && (policy == null
            || policy.getDistinguishedName() == null
            || !policy.getDistinguishedName().equals(new DistinguishedName(policyDN.trim())));
        if (policy != null && !other)
            return policy;
        // A failed lookup surfaces as a ModelException, which service logs and wraps.
        policy = other ? (ProvisioningPolicy) new ProvisioningPolicySearch().lookup(
            new DistinguishedName(policyDN.trim())).getDirectoryObject() : new ProvisioningPolicy();
        session.setAttribute(ProvisioningPolicyEntitlementServlet.POLICY_SESSION_KEY, policy);
        // Switching policies drops every entitlement-editing key, so an entitlement half edited
        // for the previous policy is not applied to this one.
        session.removeAttribute(ProvisioningPolicyEntitlementServlet.ENTITLEMENT_SESSION_KEY);
        session.removeAttribute("entitlement_number");
        session.removeAttribute("entitlement_no");
        session.removeAttribute(ProvisioningPolicyAddEntitlementServlet.ENT_CHG_ACTION);
        return policy;
    }

    /**
     * Stores the policy: changes the policy in the directory, or adds a new one to its container;
     * false when the user may not.
     */
    private boolean savePolicy(HttpServletRequest req, HttpSession session, ProvisioningPolicy policy)
        throws ModelException, ModelCreationException, ServletException
    {
        // When no one is signed in this throws rather than returning false, so that case is not
        // reported as a permission refusal.
        if (getUserAuthInfo(req) == null)
            throw new ServletException("no user signed in");
        // The signed-in user's entity is the subject of both access checks below.
        SystemUserEntity user = new SystemUserSearch().lookup(new DistinguishedName(getUserDN(req)));
        AccessAuthority authority = new AccessAuthority();
        DistinguishedName dn = policy.getDistinguishedName();
        // A DN means the policy already exists in the directory; a new policy from getPolicy has
        // none until it is created.
        if (dn != null && !dn.isEmpty())
        {
            // The modify right is checked against the directory entry of that DN, not against the
            // session copy.
            if (!authority.isClassOperationAllowed(user, new ProvisioningPolicySearch().lookup(dn), "modify"))
                return false;
            new ProvisioningPolicyEntity(policy).update();
            // Reached only when update returns without throwing.
            policy.clearChanges();
        }
        else
        {
            DirectoryObjectEntity container = ProvisioningPolicyEntitlementServlet.getPolicyContainer(req);
            // A new policy needs a container from the request and the right to add
            // erProvisioningPolicy objects in it. If either is missing the method returns false
            // and nothing is written.
            if (container == null || !authority.isClassOperationAllowed(user, container,
                POLICY_CLASS, "add"))
                return false;
            // The creation context is the container's tenant followed by the container's own DN.
            CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(container.getDistinguishedName()));
            context.append(container.getDistinguishedName());
            DirectoryObjectEntity stored = new ProvisioningPolicyFactory().create(context, policy);
            // The stored object carries its new DN, so the rendered page puts it in policy_dn, and
            // a second submit modifies this entry instead of creating another.
            session.setAttribute(ProvisioningPolicyEntitlementServlet.POLICY_SESSION_KEY, stored.getDirectoryObject());
        }
        // This is cleared only after a successful store; on a refusal the pending entitlement
        // change action stays in the session.
        session.removeAttribute(ProvisioningPolicyAddEntitlementServlet.ENT_CHG_ACTION);
        return true;
    }

    /**
     * Builds the page as Tag markup around the session policy; a null name or DN renders as an
     * empty string.
     */
    private String createPolicyScreen(HttpServletRequest req, HttpSession session, String message)
    {
        Locale locale = getLocale(req);
        I18NMessage labels = new I18NMessage(locale, "Labels");
        I18NMessage messages = new I18NMessage(locale, "Messages");
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(
            ProvisioningPolicyEntitlementServlet.POLICY_SESSION_KEY);
        String policyName = policy.getName() == null ? "" : policy.getName();
        DistinguishedName policyDN = policy.getDistinguishedName();

        StringBuffer sb = new StringBuffer();
        Tag page = new Tag("page");
        page.addAttribute("name", "body");
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        sb.append(new Tag("finalPath", ProvisioningPolicyEntitlementServlet.escape(policyName)).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        if (message != null && message.length() > 0)
            sb.append(new Tag("message", ProvisioningPolicyEntitlementServlet.escape(message)).toString());
        Tag form = new Tag("form");
        sb.append(form.open());
        // The hidden policy_dn lets getPolicy on the next request recognise the same policy; it is
        // empty for one not yet stored.
        sb.append(ProvisioningPolicyEntitlementServlet.hidden("policy_dn",
            policyDN == null ? "" : policyDN.getAsString()));
        sb.append(new Input("hidden", "tabselected", ENTITLEMENTS_TAB).toString());
        Tag nameInput = new Tag("input");
        nameInput.addAttribute("type", "text");
        nameInput.addAttribute("name", "name");
        nameInput.addAttribute("value", ProvisioningPolicyEntitlementServlet.escape(policyName));
        sb.append(ProvisioningPolicyEntitlementServlet.field(labels.getMessage("provisioningPolicyName"),
            nameInput.toString()));

        // the entitlements tab
        Tag tab = new Tag("tab");
        tab.addAttribute("name", ENTITLEMENTS_TAB);
        sb.append(tab.open());
        Tag list = new Tag("list");
        // Three data columns (service, type, workflow) plus one action column for the checkbox,
        // matching the empty column header and the three labelled ones below.
        list.addAttribute("dataCols", "3");
        list.addAttribute("actionCols", "1");
        sb.append(list.open());
        Tag listHeader = new Tag("listHeader");
        sb.append(listHeader.open());
        // Both header buttons carry the add-entitlement servlet URL and differ only in command:
        // for add it is that same URL, for delete it is "delete_entitlement".
        sb.append(actionButton(ProvisioningPolicyAddEntitlementServlet.URL,
            messages.getMessage("provisioningEntitlementAddAltCue")));
        sb.append(actionButton("delete_entitlement", messages.getMessage("provisioningEntitlementDeleteAltCue")));
        sb.append(new Tag("colHeader").toString());
        sb.append(new Tag("colHeader", labels.getMessage("provisioningEntitlementServiceInstance")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("provisioningEntitlementType")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("provisioningEntitlementWorkflow")).toString());
        sb.append(listHeader.close());
        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        int i = 0;
        // i counts rows in the iteration order of getEntitlements and becomes the checkbox value,
        // so the third entitlement posts "2". The posted values are positions, meaningful only
        // while the list keeps the order it had when rendered.
        for (Iterator it = policy.getEntitlements().iterator(); it.hasNext(); i++)
        {
            Entitlement entitlement = (Entitlement) it.next();
            Tag row = new Tag("row");
            sb.append(row.open());
            Tag checkBox = new Tag("input");
            checkBox.addAttribute("type", "checkbox");
            checkBox.addAttribute("name", CHECK_BOX_NAME);
            checkBox.addAttribute("value", String.valueOf(i));
            sb.append(new Tag("action", checkBox.toString()).toString());
            sb.append(data(getTargetName(req, entitlement.getTarget(), labels)));
            // Only TYPE_AUTOMATIC shows as required; every other type shows as authorized.
            sb.append(data(messages.getMessage(entitlement.getType() == Entitlement.TYPE_AUTOMATIC
                ? "provisioningEntitlementTypeRequired" : "provisioningEntitlementTypeAuthorized")));
            sb.append(data(getWorkflowName(session, entitlement, messages)));
            sb.append(row.close());
        }
        sb.append(listBody.close());
        sb.append(list.close());
        sb.append(tab.close());
        // The button's command is the same SUBMIT string that service tests for.
        sb.append(ProvisioningPolicyEntitlementServlet.button(SUBMIT,
            messages.getMessage("provisioningPolicyButtonSubmitAltCue")));
        sb.append(form.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    /** A button of the entitlements tab, posting the form to the add-entitlement servlet. */
    private static String actionButton(String command, String text)
    {
        // The alt text is escaped for the markup; the URL is inserted as it stands.
        Tag button = new Tag("button", new Tag("url", ProvisioningPolicyAddEntitlementServlet.URL).toString()
            + new Tag("alt", ProvisioningPolicyEntitlementServlet.escape(text)).toString());
        button.addAttribute("command", command);
        return button.toString();
    }

    private static String data(String text)
    {
        // Every table cell goes through here, so all cell text is escaped.
        return new Tag("data", ProvisioningPolicyEntitlementServlet.escape(text)).toString();
    }

    /** The services the entitlement is for: the service's name for one service, else the target's name. */
    private static String getTargetName(HttpServletRequest req, ServiceTarget target, I18NMessage labels)
    {
        // A missing target or target name shows as undefined rather than failing the page.
        if (target == null || target.getTargetName() == null)
            return labels.getMessage("prov_policy_undefined");
        // Service targets are shown by the service name that the entitlement servlet resolves.
        // Other targets, such as profiles, are shown as stored.
        if (target.getTargetType() == ServiceTarget.TYPE_SERVICE)
            return ProvisioningPolicyEntitlementServlet.getServiceName(req, target.getTargetName());
        return target.getTargetName();
    }

    private static String getWorkflowName(HttpSession session, Entitlement entitlement, I18NMessage messages)
    {
        DistinguishedName processDN = entitlement.getProcessDN();
        // A null or empty process DN shows the no-workflow message without a lookup.
        if (processDN == null || processDN.getAsString().length() == 0)
            return messages.getMessage("provisioningPolicyEntitlementNoWorflow");
        try
        {
            // Names come through the session cache, so repeated renders of the same workflow hit
            // the directory once.
            return ProvisioningPolicyWFDefListServlet.getWFDefName(session, processDN.getAsString());
        }
        catch (ModelException e)
        {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getWorkflowName", e);
            // If the lookup fails, it is logged at debug level and the raw DN is shown, so one
            // missing definition does not break the page.
            return processDN.getAsString();
        }
    }
}
