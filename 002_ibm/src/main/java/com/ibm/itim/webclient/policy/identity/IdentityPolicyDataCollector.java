package com.ibm.itim.webclient.policy.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.policy.util.PolicyConstants;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is the identity policy data collector. The data collector will cache an IdentityPolicy object in the
 * session after the policy is read through the identity policy manager.
 */
public class IdentityPolicyDataCollector implements IdentityPolicyConstants, PolicyConstants {
    private static final String CLASS_NAME = IdentityPolicyDataCollector.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    // Collected fields
    private String policyDN;
    private String caption;
    private String policyName;
    private String description;
    private String keywords;
    private String scope;
    private String status;
    private String rule;
    private String userClass;
    private String targets_all;
    private String[] targets_type;
    private String[] targets_name;
    /**
     * Name of the request parameter holding the policy DN
     */
    private static String TARGET_DN = "target_dn";

    private static String DEFAULT_VALUE = "";

    /**
     * This method will parse an HttpServletRequest and store the policy data fields from the request
     * parameters and attributes, the policy DN and the policy script in a Map.
     *
     * @param req -- The request object
     * @return Map -- The table containing the collected field values
     */
    public Map parseRequest(HttpServletRequest req) {
        Map inputFields = new HashMap();
        String fieldname = new String();
        String rule = null;

        try {
            Enumeration e = req.getParameterNames();
            while (e.hasMoreElements()) {
                fieldname = (String) e.nextElement();
                if (isDataField(fieldname)) {
                    if (isTargetField(fieldname)) {
                        // "multiple." fields keep every submitted value as an array; all other
                        // data fields keep only the first value.
                        inputFields.put(fieldname, req.getParameterValues(fieldname));
                    } else if (isRuleField(fieldname)) {
                        // The rule is stored in the session only when non-empty, so an empty
                        // submitted rule leaves the previous session rule in place and getRule
                        // later supplies it.
                        rule = req.getParameter("policy.data.erjavascript");
                        if (rule != null && !rule.equals("")) {
                            req.getSession(false).setAttribute("policy.data.erjavascript", rule);
                            inputFields.put("policy.data.erjavascript", rule);
                        }
                    } else {
                        inputFields.put(fieldname, req.getParameter(fieldname));
                    }

                }

            }

            // Request attributes are read after parameters, so an attribute with the same name
            // overwrites the parameter value.
            Enumeration e1 = req.getAttributeNames();
            while (e1.hasMoreElements()) {
                fieldname = (String) e1.nextElement();
                if (isDataField(fieldname)) {
                    // targets_all is checked before isTargetField so it is stored as a single
                    // String, not an array.
                    if (isAllTargetsField(fieldname)) {
                        inputFields.put(fieldname, (String) req.getAttribute(fieldname));
                    } else if (isTargetField(fieldname)) {
                        inputFields.put(fieldname, (String[]) req.getAttribute(fieldname));
                    } else {
                        inputFields.put(fieldname, (String) req.getAttribute(fieldname));
                    }

                }

            }

        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "parseRequest", e);
            StandardExceptionParameters.logException(CLASS_NAME, "parseRequest", e);
        }
        inputFields.put(TARGET_DN, req.getParameter(TARGET_DN));

        //if the policy script is not a request parameter then
        //the policy script in the session is not updated.
        //In this case, retrieve the policy script from the session or the policy manager

        if (null == rule || rule.equals("")) {
            // Also runs when the rule parameter was absent, so the map always has a rule key,
            // possibly with a null value from getRule.
            inputFields.put("policy.data.erjavascript", this.getRule(req, req.getParameter(TARGET_DN)));
        }

        return inputFields;

    }

    /**
     * This method will return the ERJavaScript attribute for the identity policy
     *
     * @param req
     * @param dn
     * @return String -- the ERJavaScript
     */
    public String getRule(HttpServletRequest req, String dn) {
        IdentityPolicy sessionIPO = null;
        IdentityPolicyManager identityPolicyManager = getIdentityPolicyManager(req);
        try {
            HttpSession session = req.getSession(false);
            String rule = (String) session.getAttribute("policy.data.erjavascript");
            // A rule already held in the session is returned as is, whatever dn is asked for; only
            // an empty or absent session rule triggers a lookup.
            if ((rule == null || rule.equals("")) && dn != null && !dn.equals("")) {
                // sessionIPO is always null here, so the session-cached policy object is never
                // consulted; a missing session rule with a non-empty dn always goes to the policy
                // manager.
                if (sessionIPO == null || !String.valueOf(sessionIPO.getDistinguishedName()).equalsIgnoreCase(dn)) {
                    // get the IPO from the policy manager
                    if (identityPolicyManager != null) {
                        Subject subject = (Subject) session.getAttribute("subject");
                        AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                        IdentityPolicy policy = identityPolicyManager.getIdentityPolicy(signedToken, dn);
                        // policy is not null-checked; a null result is caught by the generic
                        // handler and the method returns null.
                        rule = policy.getRule();

                        if (rule != null) {
                            session.setAttribute("policy.data.erjavascript", rule);
                        }
                    }
                }
            }
            // The finally block removes the manager bean on every path, including this return, so
            // each call creates and discards its own bean.
            return rule;

        } catch (ApplicationException ape) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRule", ape);
            StandardExceptionParameters.logException(CLASS_NAME, "getRule", ape);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRule", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getRule", e);
        } finally {
            try {
                if (identityPolicyManager != null) {
                    identityPolicyManager.remove();
                }
            } catch (Throwable t) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getRule", t);
                StandardExceptionParameters.logException(CLASS_NAME, "getRule", t);
            }
        }
        return null;
    }

    /**
     * Caches the identity policy in the HttpSession object.
     *
     * @param req
     * @param dn
     * @return the cached or newly read identity policy
     */

    public IdentityPolicy getPolicyFromSession(HttpServletRequest req, String dn) {
        IdentityPolicy sessionIPO = null;
        IdentityPolicyManager identityPolicyManager = getIdentityPolicyManager(req);
        try {

            HttpSession session = req.getSession(false);
            sessionIPO = (IdentityPolicy) session.getAttribute("sessionIPO");
            // The cache is keyed by DN with a case-insensitive match; a different DN replaces both
            // the cached policy and the cached rule. A null or empty dn returns whatever is
            // cached, which may be null.
            if ((sessionIPO == null || !String.valueOf(sessionIPO.getDistinguishedName()).equalsIgnoreCase(dn))
                    && dn != null && !dn.equals("")) {

                if (identityPolicyManager != null) {
                    Subject subject = (Subject) session.getAttribute("subject");
                    AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                    IdentityPolicy fetchedPolicy = identityPolicyManager.getIdentityPolicy(signedToken, dn);
                    session.setAttribute("sessionIPO", fetchedPolicy);
                    // Refreshing the rule together with the policy keeps getRule from returning
                    // the rule of a previously cached policy.
                    session.setAttribute("policy.data.erjavascript", fetchedPolicy.getRule());
                    // When the manager is null and the cache missed, control falls through to
                    // return null.
                    return fetchedPolicy;
                }
            } else {
                return sessionIPO;
            }
        } catch (ApplicationException ape) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPolicyFromSession", ape);
            StandardExceptionParameters.logException(CLASS_NAME, "getPolicyFromSession", ape);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPolicyFromSession", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getPolicyFromSession", e);
        } finally {
            try {
                if (identityPolicyManager != null) {
                    identityPolicyManager.remove();
                }
            } catch (Throwable t) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPolicyFromSession", t);
                StandardExceptionParameters.logException(CLASS_NAME, "getPolicyFromSession", t);
            }

        }
        return null;
    }

    /**
     * Collects the policy list fields from the request parameters and attributes.
     *
     * @param req
     * @return Map of the policy list fields
     */

    public static Map parsePolicyList(HttpServletRequest req) {
        Map inputFields = new HashMap();
        String fieldname = new String();
        try {

            Enumeration e = req.getParameterNames();
            while (e.hasMoreElements()) {
                fieldname = (String) e.nextElement();
                if (isPolicyListField(fieldname)) {
                    inputFields.put(fieldname, req.getParameter(fieldname));
                }

            }
            Enumeration e1 = req.getAttributeNames();
            while (e1.hasMoreElements()) {
                fieldname = (String) e1.nextElement();
                if (isPolicyListField(fieldname))
                    inputFields.put(fieldname, (String) req.getAttribute(fieldname));
            }

            return inputFields;
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "parsePolicyList", e);
            StandardExceptionParameters.logException(CLASS_NAME, "parsePolicyList", e);
        }
        return inputFields;
    }

    /**
     * This method will take the collected form fields and save the values into
     * the instance variables and an IdentityPolicy object
     *
     * @req (HttpServletRequest) The request object
     * @return IdentityPolicy object
     */
    public IdentityPolicy getIdentityPolicy(HttpServletRequest req, Map fields) {
        policyDN = (String) getValue(fields, TARGET_DN, null);
        policyName = (String) getValue(fields, "policy.data.erpolicyitemname", DEFAULT_VALUE);
        caption = (String) getValue(fields, "policy.data.erlabel", DEFAULT_VALUE);
        description = (String) getValue(fields, "policy.data.description", DEFAULT_VALUE);
        keywords = (String) getValue(fields, "policy.data.erkeywords", DEFAULT_VALUE);
        // Defaults apply when a key is absent or maps to null; an empty string is kept as given.
        // For example, a missing erenabled gives "true" and a missing erscope gives "2".
        status = (String) getValue(fields, "policy.data.erenabled", "true");
        scope = (String) getValue(fields, "policy.data.erscope", "2");
        targets_all = (String) getValue(fields, "policy.data.targets_all", DEFAULT_VALUE);
        targets_type = (String[]) getValue(fields, "multiple.policy.data.targets_type", null);
        targets_name = (String[]) getValue(fields, "data.targets_name", getValue(fields, "multiple.data.targets_name", null));
        rule = (String) getValue(fields, "policy.data.erjavascript", DEFAULT_VALUE);
        userClass = (String) getValue(fields, "policy.data.eruserclass", DEFAULT_VALUE);

        // Uses getSession() rather than getSession(false), so a session is created if none exists;
        // attrRights may still be null, in which case isWriteable returns false for every
        // attribute and an existing policy keeps all its stored values.
        Map attrRights = (Map) req.getSession().getAttribute("policyAttributeRights");
        IdentityPolicy ipo = null;

        if ((policyDN != null) && (!policyDN.equals(""))) {
            // getPolicyFromSession returns null when the manager cannot be created or the lookup
            // throws; the setters below then fail with a NullPointerException, as does the target
            // block further down.
            ipo = getPolicyFromSession(req, policyDN);

            if (this.isWriteable(attrRights, "erpolicyitemname")) {
                ipo.setName(policyName);
            }
            if (this.isWriteable(attrRights, "erlabel")) {
                ipo.setCaption(caption);
            }
            if (this.isWriteable(attrRights, "description")) {
                ipo.setDescription(description);
            }
            if (this.isWriteable(attrRights, "erkeywords")) {
                ipo.setKeywords(keywords);
            }
            if (this.isWriteable(attrRights, "erenabled")) {
                // new Boolean(String) yields true only for "true" ignoring case; any other text
                // disables the policy.
                ipo.setEnabled(new Boolean(status));
            }
            if (this.isWriteable(attrRights, "erscope")) {
                // A non-numeric scope throws NumberFormatException, which this method does not
                // catch.
                ipo.setScope(new Integer(scope));
            }

            if (this.isWriteable(attrRights, "erjavascript")) {
                ipo.setRule(rule);
            }

            if (this.isWriteable(attrRights, "eruserclass")) {
                ipo.setUserClass(userClass);
            }

        } else {
            //Create policy
            ipo = new IdentityPolicy(policyName, caption, description, keywords, new Boolean(status).booleanValue(), new Integer(scope).intValue(), new Vector(), rule, userClass);
        }
        // Targets are only replaced when the user has write access to erpolicytarget, even for a
        // new policy, which otherwise keeps the empty Vector passed to its constructor.
        if (this.isWriteable(attrRights, "erpolicytarget")) {
            // A non-empty targets_all wins over any type or name lists and yields a single target
            // of type 2 named by that value.
            if ((targets_all != null) && (!targets_all.equals(""))) {
                ServiceTarget pt = new ServiceTarget(2L, targets_all);
                Collection targetsAll = new Vector();
                targetsAll.add(pt);
                ipo.setTargets(targetsAll);
            } else {
                // Names come from "data.targets_name", falling back to
                // "multiple.data.targets_name"; the names array is null when neither was
                // collected.
                ipo.setTargets(IdentityPolicyDataCollector.getTargets(targets_type, targets_name));
            }
        }

        return ipo;
    }

    private boolean isWriteable(Map attrRights, String attrName) {
        if (attrRights != null) {
            String aRight = (String) attrRights.get(attrName);
            // Any right string containing "w" counts as writable; a null map, missing entry or no
            // "w" means read-only.
            if (aRight != null && aRight.indexOf("w") != -1)
                return true;
        }
        return false;
    }

    /**
     * @param fields
     * @param fieldName
     * @param defaultVal
     * @return Object from map
     */
    public static Object getValue(Map fields, String fieldName, Object defaultVal) {
        Object fieldVal = defaultVal;
        // Returns the default for a key that is missing or mapped to null, so callers never get
        // null unless the default is null.
        if (fields.containsKey(fieldName)
            && fields.get(fieldName) != null) {
            fieldVal = fields.get(fieldName);
        }
        return fieldVal;
    }

    /**
     * This method will return an ArrayList containing instance variables
     * of the IdentityPolicy. The order of the list is fixed.
     *
     * @return Collection containing the Identity Policy instance settings
     */
    public static ArrayList getFields(IdentityPolicy ipo) {
        // Callers index this list by position: 0 name, 1 caption, 2 scope, 3 description, 4
        // enabled, 5 user class, 6 keywords, 7 rule.
        ArrayList fields = new ArrayList();

        if (ipo != null) {
            fields.add(0, ipo.getName());
            fields.add(1, ipo.getCaption());
            fields.add(2, new Integer(ipo.getScope()).toString());
            fields.add(3, ipo.getDescription());
            fields.add(4, getBooleanValue(ipo.isEnabled()));
            fields.add(5, ipo.getUserClass());
            fields.add(6, ipo.getKeywords());
            fields.add(7, ipo.getRule());
        } else {
            fields.add(0, "");
            fields.add(1, "");
            // The empty form defaults scope to "1", unlike the "2" used when a submitted scope is
            // missing.
            fields.add(2, "1");
            fields.add(3, "");
            fields.add(4, "true");
            fields.add(5, "");
            fields.add(6, "");
            fields.add(7, "");
        }
        return fields;
    }

    /**
     * Converts a boolean true/false to JavaScript representation of boolean.
     *
     * @param isEnabled boolean value passed to the view
     * @return boolean string to be interpreted by JavaScript correctly.
     */
    public static String getBooleanValue(boolean isEnabled) {
        if ((new Boolean(isEnabled)).toString().equals("false")) {
            return "false";
        }
        return "true";
    }

    /**
     * @param fieldname
     * @return true if the form field can be mapped to an identity policy data field
     */
    public boolean isDataField(String fieldname) {
        return (fieldname.startsWith("policy.data.") || fieldname.startsWith("data.targets_name") || fieldname.startsWith("multiple."));
    }

    /**
     * @param fieldname
     * @return true if the form field is a identity policyERJavaScript field
     */
    public boolean isRuleField(String fieldname) {
        return (fieldname.equals("policy.data.erjavascript"));

    }

    /**
     * @param fieldname
     * @return true if the form field is a target field
     */
    public static boolean isTargetField(String fieldname) {
        // The startsWith("multiple.") test already covers the exact
        // "multiple.policy.data.targets_type" match.
        if (fieldname.equals("data.targets_name") || fieldname.equals("multiple.policy.data.targets_type") || fieldname.startsWith("multiple."))
            return true;
        return false;
    }

    /**
     * @param fieldname
     * @return true if the form field is Service target field
     */
    public static boolean isAllTargetsField(String fieldname) {
        if (fieldname.equals("policy.data.targets_all"))
            return true;
        return false;
    }

    /**
     * @param fieldname
     * @return true if the form field is a policy list field
     */
    public static boolean isPolicyListField(String fieldname) {
        return (fieldname.startsWith("id_policy_list_"));
    }

    /**
     * @param targets_type
     * @param targets_name
     * @return list of service targets
     */
    public static List getTargets(String[] targets_type, String[] targets_name) {
        List targets = new Vector();

        if (targets_type != null) {
            // Types become targets with type 0 and names with type 1, types first; with neither
            // given, one type-0 target with an empty name is returned so the list is never empty.
            targets = getTargets(null, targets_type, 0L);
        }

        if (targets_name != null) {
            targets = getTargets(targets, targets_name, 1L);
        }

        if (targets.size() < 1) {
            // Create new policy target with empty name
            ServiceTarget target = new ServiceTarget(0L, DEFAULT_VALUE);
            targets.add(target);
        }

        return targets;
    }

    /**
     * @param targets
     * @param services
     * @param type
     * @return list of service targets
     */
    public static List getTargets(List targets, String[] services, long type) {
        if (targets == null) {

            targets = new Vector();
        }
        if (services != null) {

            // Each entry becomes its own target; duplicates are kept and a null entry is passed
            // through unchanged.
            for (int i = 0; i < services.length; i++) {
                ServiceTarget pt = new ServiceTarget(type, services[i]);
                targets.add(pt);
            }

            return targets;
        }
        return targets;
    }

    /**
     * @param req
     * @return IdentityPolicyManager
     */
    private IdentityPolicyManager getIdentityPolicyManager(HttpServletRequest req) {
        try {
            String homeName = "enroleejb.IdentityPolicyManagerHome";
            IdentityPolicyManagerHome ipmh = (IdentityPolicyManagerHome) EJBFactory.getHome(homeName, IdentityPolicyManagerHome.class);
            // Returns a new bean instance each call; callers must call remove() on it. On any
            // lookup or create failure this returns null.
            return ipmh.create();
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getIdentityPolicyManager", e);
            StandardExceptionParameters.logException(CLASS_NAME, "getIdentityPolicyManager", e);
        }
        return null;
    }
}
