/*
 * Lists the workflow definitions an entitlement may use, each linked back to the add-entitlement
 * servlet. service reads the signed-in user's authentication object and the entitlement being
 * edited from the session, derives the target's service profile, fetches the definitions of the
 * user's organization or tenant from a workflow designer bean, and renders them filtered by that
 * profile. The links carry the policy's name and DN from this request, so the entitlement page
 * continues with the same policy. getWFDefName is a separate DN-to-name lookup, cached in the
 * session, that the policy page uses.
 */
package com.ibm.itim.webclient.policy.provisioning;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The workflow pick list of the entitlement page (provisioning_policy_wfdef_list): the workflow
 * definitions of the user's organization, read through the workflow designer's manager, that the
 * entitlement being edited may name: those of its target's service profile and those of no
 * profile, for every service. Each name goes back to the entitlement page (command submitToPPE)
 * with the definition's name and DN (wfDefName, wfDefDN).
 */
public class ProvisioningPolicyWFDefListServlet extends BaseServlet
{
    private static final long serialVersionUID = 1L;
    private static final String CLASS_NAME = ProvisioningPolicyWFDefListServlet.class.getName();

    /** The names of the workflow definitions read in this session, by lower-case DN. */
    static final String WFDEF_NAMES_SESSION_KEY = "prov_policy_wfdef_names";

    /** The command of the entitlement page that takes the workflow chosen here. */
    static final String SUBMIT_TO_PPE = "submitToPPE";

    public void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        setUTF8ContentType(res);
        HttpSession session = req.getSession(false);
        AuthenticationObject authObj = UserAuthHelper.getAuthenticationObject(req);
        // Without a session or an authentication object there is no entitlement or organization to
        // list for, so the request fails.
        if (session == null || authObj == null)
            throw new ServletException("no user signed in");
        Entitlement entitlement = (Entitlement) session.getAttribute(
            ProvisioningPolicyEntitlementServlet.ENTITLEMENT_SESSION_KEY);
        // With no entitlement in the session this is null, and only definitions with no profile
        // are listed.
        String profileName = getTargetProfileName(entitlement);

        WfDesignerManager manager = null;
        try
        {
            // A bean is created per request and removed in the finally block, whether the listing
            // succeeds or not.
            WfDesignerManagerHome home = (WfDesignerManagerHome) EJBFactory.getHome(
                "enroleejb.WfDesignerManagerHome", WfDesignerManagerHome.class);
            manager = home.create();
            // An org_dn property, when present, scopes the list to that organization; otherwise
            // the tenant DN is used.
            Object org = authObj.getProperty("org_dn");
            CompoundDN context = new CompoundDN(org != null ? new DistinguishedName(org.toString())
                : authObj.getTenantDN());
            Collection definitions = manager.getWfDefList(authObj, context, null, false);
            toHtml(createListScreen(req, definitions, profileName), req, res);
        }
        catch (ServletException e)
        {
            // A ServletException is passed on as it is, so the generic handler below neither logs
            // nor wraps it a second time.
            throw e;
        }
        catch (Exception e)
        {
            StandardExceptionParameters.logException(CLASS_NAME, "service", e);
            throw new ServletException(e.getMessage(), e);
        }
        finally
        {
            try
            {
                // manager is still null if the home lookup or create failed. Errors from remove
                // are swallowed so they cannot replace the result or the original exception.
                if (manager != null)
                    manager.remove();
            }
            catch (Exception ignore)
            {
                // the bean is gone already
            }
        }
    }

    /**
     * The service profile of the entitlement's target: the profile it names, or the profile of
     * the service it names; null for all services, a host selection policy or none.
     */
    private static String getTargetProfileName(Entitlement entitlement) throws ServletException
    {
        ServiceTarget target = entitlement == null ? null : entitlement.getTarget();
        if (target == null || target.getTargetName() == null)
            return null;
        // A profile target names the profile directly.
        if (target.getTargetType() == ServiceTarget.TYPE_PROFILE)
            return target.getTargetName();
        // Any target type other than service yields null, so only profile-free definitions
        // qualify.
        if (target.getTargetType() != ServiceTarget.TYPE_SERVICE)
            return null;
        try
        {
            // A service target is resolved to its service's profile by a directory lookup; a
            // failed lookup becomes a ServletException.
            return new ServiceSearch().lookup(new DistinguishedName(target.getTargetName()))
                .getDirectoryObject().getProfileName();
        }
        catch (ModelCommunicationException | ObjectNotFoundException e)
        {
            throw new ServletException(e.getMessage(), e);
        }
    }

    private String createListScreen(HttpServletRequest req, Collection definitions, String profileName)
        throws ModelCommunicationException, ObjectNotFoundException, IOException
    {
        I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
        I18NMessage messages = new I18NMessage(getLocale(req), "Messages");
        // Every link returns to the add-entitlement servlet; only the command and the parameters
        // appended after it differ.
        String back = RequestURL.PROVISIONING_POLICY_ADD_ENTITLEMENT_SERVLET + "?command=";
        // name and policy_dn from this request are passed through URL-encoded, with missing ones
        // as empty, so the entitlement page gets the same policy back.
        String policy = "&name=" + encode(req.getParameter("name")) + "&policy_dn="
            + encode(req.getParameter("policy_dn"));

        StringBuffer sb = new StringBuffer();
        Tag page = new Tag("page");
        page.addAttribute("name", RequestURL.PROVISIONING_POLICY_WF_DEF_LIST_SERVLET);
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        sb.append(new Tag("finalPath", labels.getMessage("provisioningEntitlementWorkflow")).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        sb.append(new Tag("cue", TextUtility.escapeSpecialCharacters(
            messages.getMessage("provisioningPolicyWFDefListCue"))).toString());
        Tag list = new Tag("list");
        list.addAttribute("dataCols", "2");
        sb.append(list.open());
        Tag header = new Tag("listHeader");
        sb.append(header.open());
        sb.append(new Tag("colHeader", labels.getMessage("workflowName")).toString());
        sb.append(new Tag("colHeader", labels.getMessage("provisioningWorkflowServiceProfile")).toString());
        sb.append(header.close());
        Tag listBody = new Tag("listBody");
        sb.append(listBody.open());
        for (Iterator it = definitions.iterator(); it.hasNext();)
        {
            CustomProcess definition = (CustomProcess) it.next();
            String definitionProfile = definition.getServiceProfileName();
            // A definition tied to a profile is kept only if that profile equals the target's,
            // ignoring case; a null profileName excludes all such definitions. Example: with
            // target profile "ProfileA", a definition for "profilea" is kept, one for "ProfileB"
            // is skipped, and one with no profile is always kept.
            if (definitionProfile != null && !definitionProfile.equalsIgnoreCase(profileName))
                continue;
            String name = definition.getName();
            String dn = definition.getDistinguishedName().getAsString();
            Tag link = new Tag("a", TextUtility.escapeSpecialCharacters(name));
            // Each parameter is URL-encoded on its own, then the whole href is escaped for the
            // markup attribute, including the & separators.
            link.addAttribute("href", TextUtility.escapeSpecialCharacters(back + SUBMIT_TO_PPE + policy
                + "&" + ProvisioningPolicyAddEntitlementServlet.WFDEF_NAME + "=" + encode(name)
                + "&" + ProvisioningPolicyAddEntitlementServlet.WFDEF_DN + "=" + encode(dn)));
            Tag row = new Tag("row");
            sb.append(row.open());
            sb.append(new Tag("data", link.toString()).toString());
            sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(
                definitionProfile == null ? messages.getMessage("provisioningWorkflowAllProfiles")
                    : definitionProfile)).toString());
            sb.append(row.close());
        }
        sb.append(listBody.close());
        sb.append(list.close());
        Tag cancel = new Tag("a", TextUtility.escapeSpecialCharacters(
            messages.getMessage("provisioningPolicyButtonCancelAltCue")));
        // Cancel returns with command "cancel" and the same policy parameters, but with no
        // workflow.
        cancel.addAttribute("href", TextUtility.escapeSpecialCharacters(back + "cancel" + policy));
        sb.append(cancel.toString());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    private static String encode(String s) throws IOException
    {
        // A null parameter becomes an empty value; the encoding is UTF-8.
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    /**
     * The name (erprocessname) of the workflow definition of the DN, read from the directory once
     * a session.
     *
     * @throws ObjectNotFoundException when there is no workflow definition of the DN
     */
    public static String getWFDefName(HttpSession session, String dn)
        throws ModelCommunicationException, ObjectNotFoundException
    {
        // The map is created on first use and kept in the session, so cached names last as long as
        // the session.
        Map names = (Map) session.getAttribute(WFDEF_NAMES_SESSION_KEY);
        if (names == null)
        {
            names = new HashMap();
            session.setAttribute(WFDEF_NAMES_SESSION_KEY, names);
        }
        // Lower-casing the key makes DNs that differ only in letter case share one entry.
        String key = dn.toLowerCase();
        String name = (String) names.get(key);
        if (name == null)
        {
            // On a cache miss the directory is read. If the lookup throws, nothing is cached and
            // the next call tries again.
            name = new CustomProcessSearch().lookup(new DistinguishedName(dn)).getDirectoryObject().getName();
            names.put(key, name);
        }
        return name;
    }
}
