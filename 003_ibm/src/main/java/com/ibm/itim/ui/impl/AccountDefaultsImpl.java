/*
 * Holds the defaults a provisioning policy gives one service's account attributes, as a map from
 * attribute name to ServiceAttributeParameter. The setters wrap every value as a default-enforced
 * script expression. The getters copy the values back out, and a name with no default reads as
 * null. The attributes that may get a default are fetched from the server for the account profile
 * on every call.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * The account defaults of a service in a provisioning policy: one default parameter (a
 * ServiceAttributeParameter enforced as a default) per account attribute, keyed by attribute name.
 */
public class AccountDefaultsImpl implements AccountDefaults {

    private static final Logger LOGGER = Logger.getLogger(AccountDefaultsImpl.class.getPackage().getName());

    /** The enforcement of a parameter that is a default value. */
    private static final int ENFORCEMENT_DEFAULT = 2;

    /**
     * The session is used only in getSupportedAttributeNames, to reach the server and the
     * signed-on user's authentication object.
     */
    private final HttpSession session;

    /** The account profile (object class) of the service's accounts. */
    private final String accountProfileName;

    /** attribute name -> ServiceAttributeParameter */
    private final Map defaultsMap;

    public AccountDefaultsImpl(HttpSession session, String accountProfileName, Map defaultsMap) {
        this.session = session;
        this.accountProfileName = accountProfileName;
        // The caller's map is copied, so later changes to it do not reach these defaults; a null
        // map gives an empty one.
        this.defaultsMap = (defaultsMap != null) ? new HashMap(defaultsMap) : new HashMap();
    }

    /**
     * Returns the defaults: attribute name -> ServiceAttributeParameter.
     */
    public Map getDefaultsMap() {
        // Returns the internal map itself, so changes made through it change these defaults.
        return defaultsMap;
    }

    public void setAttributeValue(String name, Object value) {
        // A single value is stored as a one-element list, so it gets the same default-expression
        // treatment as a list of values.
        setAttributeValues(name, Collections.singletonList(value));
    }

    /**
     * Replaces any earlier default of this name. Each value gets enforcement ENFORCEMENT_DEFAULT
     * and an expression flag of true, in arrays aligned with the values by index. For example, two
     * values give enforcements {2, 2} and expressions {true, true}.
     */
    public void setAttributeValues(String name, List values) {
        // the console writes each default as a script ("text", 'a' + b;, return null;)
        int[] enforcements = new int[values.size()];
        boolean[] expressions = new boolean[values.size()];
        java.util.Arrays.fill(enforcements, ENFORCEMENT_DEFAULT);
        java.util.Arrays.fill(expressions, true);
        defaultsMap.put(name, new ServiceAttributeParameter(name, new ArrayList(values), enforcements, expressions));
    }

    public Object getAttributeValue(String name) {
        List values = getAttributeValues(name);
        // Returns only the first value; it gives null both when there is no default and when the
        // default holds no values.
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }

    public List getAttributeValues(String name) {
        ServiceAttributeParameter parameter = (ServiceAttributeParameter) defaultsMap.get(name);
        if (parameter == null) {
            return null;
        }
        Collection values = parameter.getParameterValues();
        // A copy is returned, so edits to it do not change the stored parameter. A parameter with
        // null values gives an empty list, while a missing one gives null from the check above.
        return (values == null) ? new ArrayList() : new ArrayList(values);
    }

    public String[] getAttributeNames() {
        // The array is a snapshot of the names, in the HashMap's order, which follows no rule.
        return (String[]) defaultsMap.keySet().toArray(new String[defaultsMap.size()]);
    }

    public void removeDefault(String attributeName) {
        defaultsMap.remove(attributeName);
    }

    /**
     * Returns the attributes of the account profile, which may all get a default.
     */
    public String[] getSupportedAttributeNames() throws ITIMUIException {
        Collection names;
        try {
            // Asks the search builder for the attributes of the account profile, using the
            // session's authentication object. Each checked failure is logged and rethrown as an
            // ITIMUIException keyed as a communication, authorization or internal error.
            names = new EJBReferenceFactory(session).getSearchBuilder().getAttributes(
                    ServerCallUtils.getAuthenticationObject(session), accountProfileName);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (AuthorizationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", e);
            throw new ITIMUIException("ERROR_AUTHORIZATION", e);
        } catch (AppProcessingException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public boolean isDefaultDefined(String name) {
        return defaultsMap.containsKey(name);
    }
}
