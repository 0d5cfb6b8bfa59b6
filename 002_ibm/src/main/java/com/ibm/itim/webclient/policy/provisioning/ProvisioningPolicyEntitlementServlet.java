package com.ibm.itim.webclient.policy.provisioning;

import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileEntity;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UserAuthHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Base of the servlets that edit one entitlement of the provisioning policy being edited. The
 * policy is kept in the session under "new_prov_policy", the entitlement being edited under
 * "new_entitlement_session_key" until it is committed into the policy; "entitlement_operation"
 * tells whether a new entitlement is added ("add") or the one at the index "entitlement_no" of
 * the policy's entitlements is changed. The entitlement page is a form posting back to the
 * servlet: the entitlement type, the target type and name, the workflow and the provisioning
 * parameters.
 */
public abstract class ProvisioningPolicyEntitlementServlet extends BaseServlet
{
    private static final long serialVersionUID = 1L;
    private static final String CLASS_NAME = ProvisioningPolicyEntitlementServlet.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    /** Commits the entitlement being edited into the policy. */
    public static final String COMMIT_ADD_ENT_OPERATION = "commit_add_entitlement";
    /** Goes to the page (request "destination") that picks the access the entitlement gives. */
    public static final String OPERATION_GET_ACCESS_INFO = "get_access_info";

    static final String POLICY_SESSION_KEY = "new_prov_policy";
    static final String ENTITLEMENT_SESSION_KEY = "new_entitlement_session_key";
    static final String ENTITLEMENT_OPERATION_SESSION_KEY = "entitlement_operation";
    /**
     * Filled once by getServiceProfileCollection and kept for the session.
     */
    static final String SERVICE_PROFILES_SESSION_KEY = "prov_policy_service_profiles";

    /** The form fields of the entitlement page. */
    static final String ENTITLEMENT_TYPE_PARAM = "entitlement_type";
    static final String TARGET_TYPE_PARAM = "target_type";
    static final String TARGET_NAME_PARAM = "target_name";

    private static final String SEARCH = "search";
    private static final String HOST_SELECTION_POLICY_CLASS = "erHostSelectionPolicy";
    private static final String SERVICE_ITEM_CLASS = "erServiceItem";

    /**
     * The option at index i posts i as the target type and is preselected for target type i, so
     * this order follows the ServiceTarget type values; index 2 also gives the "all services"
     * text.
     */
    private static final String[] TARGET_TYPE_KEYS = { "provisioningEntitlementTargetProfile",
        "provisioningEntitlementTargetService", "provisioningEntitlementTargetAll",
        "provisioningEntitlementTargetPolicy" };
    /**
     * Indexed by enforcement value; a value out of range is shown as its number.
     */
    private static final String[] ENFORCEMENT_KEYS = { "provisioningParameterAllowed",
        "provisioningParameterExcluded", "provisioningParameterDefault", "provisioningParameterMandatory" };

    /**
     * The entitlement being edited: the one kept in the session, else (when an entitlement of the
     * policy is changed) a copy of the policy's entitlement at the index, else a new one for the
     * first service profile. It is kept in the session from then on.
     */
    protected Entitlement getPolicyEntitlement(HttpServletRequest req, HttpSession session, String entitlementNo)
        throws ServletException
    {
        // A kept entitlement wins over entitlementNo, so it must leave the session before another
        // one is edited.
        Object kept = session.getAttribute(ENTITLEMENT_SESSION_KEY);
        if (kept instanceof Entitlement)
            return (Entitlement) kept;

        Entitlement entitlement = null;
        // -1 for an add and for an empty or out-of-range number.
        int index = getEditedIndex(session, entitlementNo);
        if (index >= 0)
            entitlement = (Entitlement) new ArrayList(getPolicy(session).getEntitlements()).get(index);
        else
            entitlement = new Entitlement(Entitlement.TYPE_MANUAL,
                new ServiceTarget(ServiceTarget.TYPE_PROFILE, getFirstProfileName(req, session)),
                new ProvisioningParameters(), null);
        // Kept so the following posts of this page change the same object.
        session.setAttribute(ENTITLEMENT_SESSION_KEY, entitlement);
        return entitlement;
    }

    /**
     * Whether the user may give the entitlement: a system administrator may give any; others must
     * be allowed to search the service of the target, or the entries of its kind (the profile's
     * class, service items, host selection policies) in the policy's container.
     */
    protected boolean hasAccessOnEntitlement(HttpServletRequest req, UserAuthInfo userAuthInfo,
        Entitlement entitlement) throws ModelException
    {
        if (userAuthInfo == null)
            return false;
        ServiceTarget target = entitlement == null ? null : entitlement.getTarget();
        // With no target there is nothing to check.
        if (target == null)
            return true;
        SystemUserEntity user = new SystemUserSearch().lookup(new DistinguishedName(userAuthInfo.getUserDN()));
        if (user.isSystemAdmin())
            return true;

        AccessAuthority authority = new AccessAuthority();
        long type = target.getTargetType();
        // A service target is checked on the service entry itself; the other types on their entry
        // class in the policy's container.
        if (type == ServiceTarget.TYPE_SERVICE)
            return authority.isClassOperationAllowed(user,
                new ServiceSearch().lookup(new DistinguishedName(target.getTargetName())), SEARCH);

        String targetClass = null;
        if (type == ServiceTarget.TYPE_PROFILE)
        {
            ObjectProfile profile = ProfileLocator.getProfileByName(
                new DistinguishedName(userAuthInfo.getTenantDN()), target.getTargetName());
            // A profile not found by name under the tenant does not refuse the entitlement.
            if (profile == null)
                return true;
            targetClass = profile.getCustomClass();
        }
        else if (type == ServiceTarget.TYPE_ALL)
            targetClass = SERVICE_ITEM_CLASS;
        else
            targetClass = HOST_SELECTION_POLICY_CLASS;
        DirectoryObjectEntity container = getPolicyContainer(req);
        // No known container: refused.
        return container != null && authority.isClassOperationAllowed(user, container, targetClass, SEARCH);
    }

    /**
     * The container of the policy: the parent of the policy when it is in the directory, else the
     * business unit or organization chosen, else the user's organization; null when none is known.
     */
    static DirectoryObjectEntity getPolicyContainer(HttpServletRequest req) throws ModelException
    {
        // Needs an existing session.
        HttpSession session = req.getSession(false);
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(POLICY_SESSION_KEY);
        DistinguishedName policyDN = policy == null ? null : policy.getDistinguishedName();
        String policyParam = req.getParameter("policy_dn");
        // The session policy's DN wins; policy_dn from the request counts only while that policy
        // has none.
        if ((policyDN == null || policyDN.isEmpty()) && policyParam != null && policyParam.length() > 0)
            policyDN = new DistinguishedName(policyParam);
        if (policyDN != null && !policyDN.isEmpty())
            return new ProvisioningPolicySearch().lookup(policyDN).getParent();

        // Business unit first, then organization, then the user's own organization.
        String containerDN = NavigationHelper.getSelectedBusinessUnit(req);
        if (containerDN == null)
            containerDN = NavigationHelper.getSelectedOrganization(req);
        if (containerDN == null)
            containerDN = UserAuthHelper.getOrganizationDN(req);
        return containerDN == null ? null : new OrganizationalContainerSearch().lookup(new DistinguishedName(containerDN));
    }

    /**
     * Takes the entitlement type and target the form sends into the entitlement (fields the form
     * does not send stay as they are); for "all services" the target name is "*".
     */
    protected void setEntitlementChange(HttpServletRequest req, HttpSession session, Entitlement entitlement)
    {
        String entType = req.getParameter(ENTITLEMENT_TYPE_PARAM);
        // A type that is not a number throws NumberFormatException.
        if (entType != null && entType.length() > 0)
            entitlement.setType(Integer.parseInt(entType.trim()));

        String targetType = req.getParameter(TARGET_TYPE_PARAM);
        String targetName = req.getParameter(TARGET_NAME_PARAM);
        ServiceTarget target = entitlement.getTarget();
        // Only a sent type or name replaces the target. An empty name is kept as sent; a missing
        // type keeps the old one, TYPE_PROFILE when there is no target.
        if ((targetType != null && targetType.length() > 0) || targetName != null)
        {
            long type = targetType != null && targetType.length() > 0 ? Long.parseLong(targetType.trim())
                : target != null ? target.getTargetType() : ServiceTarget.TYPE_PROFILE;
            String name = targetName != null ? targetName.trim() : target != null ? target.getTargetName() : null;
            // All services always target "*", whatever name was sent.
            if (type == ServiceTarget.TYPE_ALL)
                name = "*";
            entitlement.setTarget(new ServiceTarget(type, name));
        }
        session.setAttribute(ENTITLEMENT_SESSION_KEY, entitlement);
    }

    /**
     * The target type was changed on the page: the entitlement gets the type the form sends and a
     * target of the new type (the first service profile, "*" for all services, none else).
     */
    protected void setEntitlementOnChange(HttpServletRequest req, HttpSession session, Entitlement entitlement)
        throws ServletException
    {
        String entType = req.getParameter(ENTITLEMENT_TYPE_PARAM);
        if (entType != null && entType.length() > 0)
            entitlement.setType(Integer.parseInt(entType.trim()));
        String targetType = req.getParameter(TARGET_TYPE_PARAM);
        // Unlike setEntitlementChange, the old target is dropped: no type sent means a profile
        // target.
        long type = targetType != null && targetType.length() > 0 ? Long.parseLong(targetType.trim())
            : ServiceTarget.TYPE_PROFILE;
        String name = "";
        // A profile target restarts at the first profile; service and policy targets start with an
        // empty name.
        if (type == ServiceTarget.TYPE_PROFILE)
            name = getFirstProfileName(req, session);
        else if (type == ServiceTarget.TYPE_ALL)
            name = "*";
        entitlement.setTarget(new ServiceTarget(type, name));
        session.setAttribute(ENTITLEMENT_SESSION_KEY, entitlement);
    }

    /**
     * The access the entitlement gives: its provisioning parameters become the attribute values
     * (AttributeValue) of the collection, each value given by default; an empty collection leaves
     * it none.
     */
    protected void setAttrValueCollectionToAccessInfo(Collection attrValues, Entitlement entitlement)
    {
        // Replaces the parameters rather than adding to them. Each value gets its own enforcement,
        // e.g. an attribute with values a and b gives {DEFAULT, DEFAULT}.
        Collection parameters = new ArrayList();
        for (Iterator it = attrValues.iterator(); it.hasNext();)
        {
            AttributeValue av = (AttributeValue) it.next();
            List values = new ArrayList(av.getValues());
            int[] enforcements = new int[values.size()];
            Arrays.fill(enforcements, ServiceAttributeParameter.DEFAULT);
            parameters.add(new ServiceAttributeParameter(av.getName(), values, enforcements));
        }
        entitlement.setProvisioningParameters(new ProvisioningParameters(parameters));
    }

    /** The workflow chosen in the workflow list (request "wfDefDN"; empty: none) becomes the entitlement's. */
    protected void setWfProcessDefChange(HttpServletRequest req, HttpSession session, Entitlement entitlement)
    {
        // The rest of the form is taken first, so a target changed on the page is kept.
        setEntitlementChange(req, session, entitlement);
        String wfDefDN = req.getParameter(ProvisioningPolicyAddEntitlementServlet.WFDEF_DN);
        // Blank or whitespace-only means no workflow.
        entitlement.setProcessDN(wfDefDN == null || wfDefDN.trim().length() == 0 ? null
            : new DistinguishedName(wfDefDN.trim()));
    }

    /** The entitlement is provisioned by the default workflow again. */
    protected void clearWfProcessDef(HttpServletRequest req, HttpSession session, Entitlement entitlement)
    {
        setEntitlementChange(req, session, entitlement);
        entitlement.setProcessDN(null);
    }

    /**
     * Whether another entitlement of the policy (the one being changed left out) has the same
     * target.
     */
    protected boolean isDuplicateTarget(HttpSession session, Entitlement entitlement, String entitlementNo)
    {
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(POLICY_SESSION_KEY);
        if (policy == null || entitlement.getTarget() == null)
            return false;
        // The edited entitlement's own slot is skipped, so keeping its target is no duplicate; on
        // an add (-1) every entitlement counts.
        int edited = getEditedIndex(session, entitlementNo);
        int i = 0;
        for (Iterator it = policy.getEntitlements().iterator(); it.hasNext(); i++)
        {
            Entitlement other = (Entitlement) it.next();
            if (i != edited && entitlement.getTarget().equals(other.getTarget()))
                return true;
        }
        return false;
    }

    /**
     * Puts the entitlement into the policy of the session: added to its entitlements, or in place
     * of the one being changed; the policy page is told its entitlements changed.
     */
    protected void setNewPolicyEntitlement(HttpServletRequest req, HttpSession session, Entitlement entitlement)
        throws ServletException
    {
        ProvisioningPolicy policy = getPolicy(session);
        // The index comes from the session's "entitlement_no", not from the request.
        int edited = getEditedIndex(session, (String) session.getAttribute("entitlement_no"));
        // getEditedIndex checked the index against the current size, so set cannot run past the
        // end.
        List entitlements = new ArrayList(policy.getEntitlements());
        if (edited >= 0)
            entitlements.set(edited, entitlement);
        else
            entitlements.add(entitlement);
        policy.setEntitlements(entitlements);
        session.setAttribute(ProvisioningPolicyAddEntitlementServlet.ENT_CHG_ACTION, "true");
    }

    /** The service profiles (ServiceProfile) of the user's tenant, read once a session. */
    protected Collection getServiceProfileCollection(HttpServletRequest req, HttpSession session)
        throws ServletException
    {
        // An empty collection is cached too, so profiles added later are not seen in this session.
        Collection profiles = (Collection) session.getAttribute(SERVICE_PROFILES_SESSION_KEY);
        if (profiles != null)
            return profiles;
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        if (userAuthInfo == null)
            throw new ServletException("no user signed in");
        profiles = new ArrayList();
        try
        {
            Collection entities = new ObjectProfileSearch().getAllServiceProfiles(
                new DistinguishedName(userAuthInfo.getTenantDN()));
            for (Iterator it = entities.iterator(); it.hasNext();)
            {
                ObjectProfile profile = ((ObjectProfileEntity) it.next()).getProfile();
                // Only ServiceProfile entries are kept, as getFirstProfileName and the profile
                // list cast to it.
                if (profile instanceof ServiceProfile)
                    profiles.add(profile);
            }
        }
        catch (ModelException | PartialResultsException e)
        {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getServiceProfileCollection", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getServiceProfileCollection", e);
            throw new ServletException(e.getMessage(), e);
        }
        // Cached only after a successful search.
        session.setAttribute(SERVICE_PROFILES_SESSION_KEY, profiles);
        return profiles;
    }

    /**
     * The entitlement page: a form with the entitlement type, the target type and name (a service
     * profile, a service DN, all services or a host selection policy), the workflow and the
     * provisioning parameters. With wfDefChosen the workflow was just chosen in the workflow list,
     * which sends its name along ("wfDefName"); else the name is read from the directory.
     */
    protected String createEntitlementDetailScreen(HttpServletRequest req, HttpSession session,
        UserAuthInfo userAuthInfo, Entitlement entitlement, String policyName, String policyDN,
        String entitlementNo, boolean wfDefChosen) throws ServletException
    {
        Locale locale = getLocale(req);
        I18NMessage labels = new I18NMessage(locale, "Labels");
        I18NMessage messages = new I18NMessage(locale, "Messages");
        // Sent back in hidden fields, so every post of the form keeps them.
        String path = req.getParameter("path");
        String finalPath = req.getParameter("finalPath");

        StringBuffer sb = new StringBuffer();
        Tag page = new Tag("page");
        page.addAttribute("name", "body");
        sb.append(page.open());
        Tag head = new Tag("head");
        sb.append(head.open());
        Tag pathInfo = new Tag("pathInfo");
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        sb.append(pathInfo.open());
        sb.append(new Tag("path", escape(Path.getPath(labels, path, finalPath))).toString());
        sb.append(new Tag("finalPath", escape(policyName)).toString());
        sb.append(pathInfo.close());
        sb.append(head.close());

        Tag body = new Tag("body");
        sb.append(body.open());
        sb.append(new Tag("cue", escape(messages.getMessage("provisioningEntitlementAddCue"))).toString());
        sb.append(HelpUtil.constructHelpIcon(getServletContext(), req, "PROVISIONING_POLICIES_ADD_ENTITLEMENTSTAB"));

        Tag form = new Tag("form");
        sb.append(form.open());
        sb.append(hidden("policy_dn", policyDN));
        sb.append(hidden("name", policyName));
        sb.append(hidden("path", path));
        sb.append(hidden("finalPath", finalPath));

        // entitlement type
        sb.append(field(labels.getMessage("provisioningEntitlementType"), select(ENTITLEMENT_TYPE_PARAM,
            new String[] { String.valueOf(Entitlement.TYPE_MANUAL), String.valueOf(Entitlement.TYPE_AUTOMATIC) },
            new String[] { messages.getMessage("provisioningEntitlementTypeAuthorized"),
                messages.getMessage("provisioningEntitlementTypeRequired") },
            String.valueOf(entitlement.getType()))));

        // target type and name
        ServiceTarget target = entitlement.getTarget();
        // An entitlement without a target is shown as a profile target.
        long targetType = target == null ? ServiceTarget.TYPE_PROFILE : target.getTargetType();
        String targetName = target == null || target.getTargetName() == null ? "" : target.getTargetName();
        String[] typeValues = new String[TARGET_TYPE_KEYS.length];
        String[] typeLabels = new String[TARGET_TYPE_KEYS.length];
        for (int i = 0; i < TARGET_TYPE_KEYS.length; i++)
        {
            typeValues[i] = String.valueOf(i);
            typeLabels[i] = messages.getMessage(TARGET_TYPE_KEYS[i]);
        }
        sb.append(field(labels.getMessage("provisioningEntitlementTargetType"),
            select(TARGET_TYPE_PARAM, typeValues, typeLabels, String.valueOf(targetType))));

        String targetField;
        if (targetType == ServiceTarget.TYPE_PROFILE)
        {
            Collection profiles = getServiceProfileCollection(req, session);
            String[] names = new String[profiles.size()];
            int i = 0;
            for (Iterator it = profiles.iterator(); it.hasNext(); i++)
                names[i] = ((ServiceProfile) it.next()).getName();
            // A kept name that is not among the profiles preselects no option.
            targetField = select(TARGET_NAME_PARAM, names, names, targetName);
        }
        else if (targetType == ServiceTarget.TYPE_ALL)
            targetField = hidden(TARGET_NAME_PARAM, "*") + escape(messages.getMessage(TARGET_TYPE_KEYS[2]));
        else
        {
            Tag input = new Tag("input");
            input.addAttribute("type", "text");
            input.addAttribute("name", TARGET_NAME_PARAM);
            input.addAttribute("value", escape(targetName));
            targetField = input.toString();
            // A service target shows its DN in the field and the service's name beside it, or the
            // DN again when the name cannot be read.
            if (targetType == ServiceTarget.TYPE_SERVICE && targetName.length() > 0)
                targetField += new Tag("data", escape(getServiceName(req, targetName))).toString();
        }
        sb.append(field(labels.getMessage("provisioningEntitlementServiceInstance"), targetField));

        // workflow
        String processName = "";
        DistinguishedName processDN = entitlement.getProcessDN();
        if (processDN != null && processDN.getAsString().length() > 0)
        {
            // The name sent by the workflow list counts only right after choosing; otherwise, or
            // when none was sent, it is looked up.
            if (wfDefChosen)
                processName = req.getParameter(ProvisioningPolicyAddEntitlementServlet.WFDEF_NAME);
            if (processName == null || processName.length() == 0)
            {
                try
                {
                    processName = ProvisioningPolicyWFDefListServlet.getWFDefName(session, processDN.getAsString());
                }
                catch (ModelException e)
                {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createEntitlementDetailScreen", e);
                    // A failed lookup shows the DN instead.
                    processName = processDN.getAsString();
                }
            }
        }
        if (processName == null || processName.length() == 0)
            processName = messages.getMessage("provisioningPolicyEntitlementNoWorflow");
        sb.append(field(labels.getMessage("provisioningEntitlementWorkflow"),
            hidden(ProvisioningPolicyAddEntitlementServlet.WFDEF_DN, processDN == null ? "" : processDN.getAsString())
            + new Tag("data", escape(processName)).toString()));

        // provisioning parameters
        ProvisioningParameters parameters = entitlement.getProvisioningParameters();
        if (parameters != null && !parameters.getParameters().isEmpty())
        {
            Tag list = new Tag("list");
            list.addAttribute("dataCols", "3");
            sb.append(list.open());
            Tag listHeader = new Tag("listHeader");
            sb.append(listHeader.open());
            sb.append(new Tag("colHeader", escape(labels.getMessage("provisioningParameterName"))).toString());
            sb.append(new Tag("colHeader", escape(labels.getMessage("provisioningParameterValue"))).toString());
            sb.append(new Tag("colHeader", escape(labels.getMessage("provisioningParameterEnforcement"))).toString());
            sb.append(listHeader.close());
            Tag listBody = new Tag("listBody");
            sb.append(listBody.open());
            for (Iterator it = parameters.getParameters().iterator(); it.hasNext();)
            {
                ServiceAttributeParameter parameter = (ServiceAttributeParameter) it.next();
                int i = 0;
                // i walks the values and the enforcements together; enforcements must have at
                // least as many entries as values.
                for (Iterator values = parameter.getParameterValues().iterator(); values.hasNext(); i++)
                {
                    Tag row = new Tag("row");
                    sb.append(row.open());
                    sb.append(new Tag("data", escape(parameter.getParameterName())).toString());
                    sb.append(new Tag("data", escape(String.valueOf(values.next()))).toString());
                    int enforcement = parameter.getEnforcements()[i];
                    sb.append(new Tag("data", escape(enforcement >= 0 && enforcement < ENFORCEMENT_KEYS.length
                        ? messages.getMessage(ENFORCEMENT_KEYS[enforcement]) : String.valueOf(enforcement))).toString());
                    sb.append(row.close());
                }
            }
            sb.append(listBody.close());
            sb.append(list.close());
        }

        sb.append(button("populateDrop", messages.getMessage("provisioningEntitlementChangeTargetAltCue")));
        sb.append(button("clear_wf", messages.getMessage("provisioningEntitlementClearWorkflowAltCue")));
        // the workflow list, through the page's own servlet that keeps what the form holds first
        sb.append(hidden("destination", RequestURL.PROVISIONING_POLICY_WF_DEF_LIST_SERVLET));
        Tag chooseWorkflow = new Tag("button", new Tag("url", ProvisioningPolicyAddEntitlementServlet.URL).toString()
            + new Tag("alt", escape(messages.getMessage("provisioningEntitlementChooseWorkflowAltCue"))).toString());
        // The destination field above goes with this command to the add-entitlement servlet.
        chooseWorkflow.addAttribute("command", OPERATION_GET_ACCESS_INFO);
        sb.append(chooseWorkflow.toString());
        sb.append(button(COMMIT_ADD_ENT_OPERATION, messages.getMessage("provisioningPolicyButtonSubmitAltCue")));
        sb.append(form.close());
        sb.append(body.close());
        sb.append(page.close());
        return sb.toString();
    }

    /** The name of the service, or its DN when it cannot be read. */
    static String getServiceName(HttpServletRequest req, String serviceDN)
    {
        try
        {
            return NameUtility.getName(req, serviceDN, "Service");
        }
        catch (Exception e)
        {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getServiceName", e);
            return serviceDN;
        }
    }

    private ProvisioningPolicy getPolicy(HttpSession session) throws ServletException
    {
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(POLICY_SESSION_KEY);
        if (policy == null)
            throw new ServletException("no provisioning policy is being edited");
        return policy;
    }

    /**
     * The index of the policy's entitlement being changed; -1 when a new one is added or the
     * number names none.
     */
    private int getEditedIndex(HttpSession session, String entitlementNo)
    {
        // An "add" operation wins over any number. A number that is not an integer throws
        // NumberFormatException.
        if ("add".equals(session.getAttribute(ENTITLEMENT_OPERATION_SESSION_KEY)) || entitlementNo == null
            || entitlementNo.trim().length() == 0)
            return -1;
        ProvisioningPolicy policy = (ProvisioningPolicy) session.getAttribute(POLICY_SESSION_KEY);
        int index = Integer.parseInt(entitlementNo.trim());
        // An out-of-range number gives -1, so setNewPolicyEntitlement appends rather than
        // replaces.
        return policy != null && index >= 0 && index < policy.getEntitlements().size() ? index : -1;
    }

    private String getFirstProfileName(HttpServletRequest req, HttpSession session) throws ServletException
    {
        Iterator it = getServiceProfileCollection(req, session).iterator();
        // Null when the tenant has no service profiles.
        return it.hasNext() ? ((ServiceProfile) it.next()).getName() : null;
    }

    static String escape(String s)
    {
        // Null becomes the empty string.
        return s == null ? "" : TextUtility.escapeSpecialCharacters(s);
    }

    static String hidden(String name, String value)
    {
        Tag input = new Tag("input");
        input.addAttribute("type", "hidden");
        input.addAttribute("name", name);
        input.addAttribute("value", escape(value));
        return input.toString();
    }

    static String field(String label, String content)
    {
        // The label is escaped; content must already be markup.
        return new Tag("field", new Tag("label", escape(label)).toString() + content).toString();
    }

    private static String select(String name, String[] values, String[] texts, String selected)
    {
        Tag select = new Tag("select");
        select.addAttribute("name", name);
        StringBuffer sb = new StringBuffer(select.open());
        for (int i = 0; i < values.length; i++)
        {
            Tag option = new Tag("option", escape(texts[i]));
            option.addAttribute("value", escape(values[i]));
            // A null value is never preselected.
            if (values[i] != null && values[i].equals(selected))
                option.addAttribute("selected", "selected");
            sb.append(option.toString());
        }
        return sb.append(select.close()).toString();
    }

    static String button(String command, String text)
    {
        Tag button = new Tag("button", new Tag("alt", escape(text)).toString());
        button.addAttribute("command", command);
        return button.toString();
    }
}
