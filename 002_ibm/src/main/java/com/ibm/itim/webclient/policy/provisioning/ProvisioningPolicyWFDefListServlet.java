package com.ibm.itim.webclient.policy.provisioning;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.webclient.util.BaseServlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The workflow definitions a provisioning policy entitlement may name. The entitlement pages
 * show the name of the workflow an entitlement names; the list page itself is not part of the
 * build (nothing links to it yet).
 */
public class ProvisioningPolicyWFDefListServlet extends BaseServlet
{
    private static final long serialVersionUID = 1L;

    /** The names of the workflow definitions read in this session, by lower-case DN. */
    static final String WFDEF_NAMES_SESSION_KEY = "prov_policy_wfdef_names";

    /**
     * The name (erprocessname) of the workflow definition of the DN, read from the directory once
     * a session.
     *
     * @throws ObjectNotFoundException when there is no workflow definition of the DN
     */
    public static String getWFDefName(HttpSession session, String dn)
        throws ModelCommunicationException, ObjectNotFoundException
    {
        Map names = (Map) session.getAttribute(WFDEF_NAMES_SESSION_KEY);
        if (names == null)
        {
            names = new HashMap();
            session.setAttribute(WFDEF_NAMES_SESSION_KEY, names);
        }
        String key = dn.toLowerCase();
        String name = (String) names.get(key);
        if (name == null)
        {
            name = new CustomProcessSearch().lookup(new DistinguishedName(dn)).getDirectoryObject().getName();
            names.put(key, name);
        }
        return name;
    }
}
