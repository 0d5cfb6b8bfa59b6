package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.common.formModel.IFilter;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

@SuppressWarnings( "unchecked" )
public class SearchFilterHelper
{

    private static final String DN_ATTRIB = "dn";
    private static final String GLOBAL_SEARCH_FAILED = "GLOBAL_SEARCH_FAILED";
    private static final String CONTEXTUAL_SEARCH_FAILED = "CONTEXTUAL_SEARCH_FAILED";
    private static final String CLASS_NAME = "SearchFilterHelper";

    // trace logger
    private final static PDLogger traceLogger = JLogUtil.getTraceLogger( SearchFilterHelper.class );

    /**
     * formSearchFilter.getFilter() is the filter set during form building. The keys of formSearchFilter.getValues()
     * are combined with that filter on the source attribute, and the resulting filter is executed on the resolved
     * search base. The returned map is keyed by the lower-cased source attribute value (or the distinguished name
     * when no display attribute is set) and holds the corresponding display value.
     *
     * @param formSearchFilter  the filter definition of the form field
     * @param orgDN  the current user's organization DN
     * @param target_dn  the DN of the item on the form
     * @param targetType  the type of the item on the form
     * @param container_dn  the container DN
     * @param search_base  the base DN for contextual searching
     * @param subtree  true to search the whole subtree, false to search one level only
     * @return the found values mapped to their display values
     * @exception AppProcessingException
     */
    public static Map executeSearchFilter(
                                   IFilter formSearchFilter,
                                   String orgDN,
                                   String target_dn,
                                   String targetType,
                                   String container_dn,
                                   String search_base, boolean subtree) throws AppProcessingException
    {

        // Nothing is selected, so no search is done and an empty map is returned. This also covers
        // repopulate.
        if (formSearchFilter.getValues().size() == 0) {
            return new HashMap (0);
        }

        String base = formSearchFilter.getBase();
        String filter = formSearchFilter.getFilter();
        String attribute = formSearchFilter.getAttribute();
        String sourceAttribute = formSearchFilter.getSourceAttribute();
        String objectClass = new String("");
        Set values = formSearchFilter.getValues().keySet();

        // Returns a Map that contains key/value pairs for resulting values and their display values.
        // When the parameter attribute is not set, the keys are the distinguished names.
        Map results = new HashMap();

        //Process the search_base parameter
        String searchBase = getSearchBaseDN(base, target_dn, targetType, container_dn, orgDN, search_base);
        // A base that could not be resolved gives an empty result rather than a search from the
        // directory root.
        if (searchBase == null || searchBase.equals(""))
            return results;
        LdapContext ctx = null;

        logInfo(CLASS_NAME, "entered executeSearchFilter()");
        logInfo("base", base);
        logInfo("attribute", attribute);
        logInfo("sourceAttribute", sourceAttribute);
        logInfo("orgDN", orgDN);
        logInfo("target_dn", target_dn);
        logInfo("targetType", targetType);
        logInfo("container_dn", container_dn);
        logInfo("search_base", search_base);
        logInfo("subtree", (new Boolean(subtree)).toString());
        logInfo("searchBase", searchBase);
        logInfo("Base filter in form template: ", filter);

        //map the selected values into the filter. 
        if (sourceAttribute == null || sourceAttribute.trim().equals(""))
            sourceAttribute = attribute;
        filter = composeFilter(filter, values, sourceAttribute);

        // for contextual filters append the filter to find members of selected containerDN
        if (base != null && base.equals("contextual")) {
            filter = appendContextualSearchFilter(filter, container_dn, search_base);
            if (search_base == null)
                searchBase = orgDN;
        }

        // Only an empty composed filter reaches this block. For a SearchFilter it is replaced by a
        // match on the object class, or by "(objectclass=*)" when none is set, so the search never
        // runs with an empty filter. Other IFilter types keep the empty filter.
        if (filter != null && filter.equals("")) {
            try {
                if (formSearchFilter instanceof SearchFilter) {
                    SearchFilter sf = (SearchFilter) formSearchFilter;
                    objectClass = sf.getObjectClass();

                    // Check for null and empty String
                    if (objectClass == null || objectClass.trim().equals(""))
                        objectClass = "*";
                    if (filter != null && !filter.equals("")) {
                        filter = new StringBuffer().append("(& ").append(filter).append("(objectclass=").append(objectClass).append("))").toString();
                    } else {
                        filter = new StringBuffer().append("(objectclass=").append(objectClass).append(")").toString();
                    }
                }
            } catch (Exception e) {
                filter = new String("");
                traceLogger.exception(Level.DEBUG_MAX, "executeSearchFilter", e.getMessage(), e);
            }
        }

        logInfo("Expanded filter ", filter);
        // create search controls and set attrs to be returned
        try {
            ctx = LdapConnectionPoolManager.getInstance().getConnection();
            SearchControls con = new SearchControls();

            if (subtree)
                con.setSearchScope(SearchControls.SUBTREE_SCOPE);
            else
                con.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            con.setDerefLinkFlag(false);
            // Only the display and source attributes are requested. The DN comes from the search
            // result name, not from an attribute.
            String[] retattrs = { attribute, sourceAttribute };

            con.setReturningAttributes(retattrs);

            // search results has dn (type String) and corresp attribute values (type Vector of String)
            NamingEnumeration res = ctx.search(searchBase, filter, con);

            String dn = "";

            while (res != null && res.hasMore()) {
                Hashtable dataMap = new Hashtable();

                //Extracting attributes information
                SearchResult sr = (SearchResult) res.next();
                // The result name is relative to searchBase. An empty name means the entry is the
                // base itself. For example, "cn=x" under "o=org" gives "cn=x,o=org".
                String rdn = sr.getName();

                if (rdn != null && rdn.length() > 0) {
                    dn = new StringBuffer().append(rdn).append(",").append(searchBase).toString();
                } else {
                    dn = searchBase;
                }
                Collection dnCol = new Vector();
                dnCol.add(dn);
                dataMap.put (DN_ATTRIB, dnCol);

                Attributes attrs = sr.getAttributes();
                for (NamingEnumeration ne = attrs.getAll(); ne.hasMoreElements();) {
                    //Extracting each individual attribute
                    Attribute tmpAttr = (Attribute) ne.next();
                    //Id of the attribute {dn,name,phone,etc..}
                    String attrID = tmpAttr.getID();

                    // Password attribute values are decrypted before they are stored.
                    boolean isPassword = LdapUtil.isPasswordAttribute(attrID);
                    //Attribute value. This is a vector which can contain string, binary data,etc..
                    Collection dataValue = new Vector();
                    for (Enumeration vals = tmpAttr.getAll(); vals.hasMoreElements();) {
                        if (isPassword) {
                            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeSearchFilter", new StringBuffer().append("JNDI Decrypt Password attribute: ").append(attrID).toString());
                            dataValue.add(LdapUtil.decryptPasswordAttribute(vals.nextElement()));
                        } else {
                            dataValue.add(vals.nextElement());
                        }
                    }
                    //  storing distinguished names and their attribute values into a hashtable
                    dataMap.put (attrID.toLowerCase(), dataValue);
                }
                Map result = getRelevantAttributeValues(dataMap, attribute, sourceAttribute, targetType);
                Set resultKeys = result.keySet();
                Iterator it = resultKeys.iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    String val = (String) result.get(key);
                    // Keys are lower-cased so that repopulate can match the stored values
                    // case-insensitively.
                    results.put (key.toLowerCase(), val);
                }
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MAX, "executeSearchFilter", e.getMessage(), e);
        } finally {
            try {
                if (ctx != null) {
                    LdapConnectionPoolManager.getInstance().returnConnection(ctx);
                }
            } catch (RuntimeException ne) {
                traceLogger.exception(Level.DEBUG_MAX, "executeSearchFilter", ne.getMessage(), ne);
            }
        }
        return results;
    } // executeSearchFilter

    private static String appendContextualSearchFilter(String baseFilter, String containerDN, String searchBaseDN) {

        String result = baseFilter;

        // if a searchBase is set been set, it has preference over the containerDN so  
        // the result ends up as the baseFilter.
        // only if the searchBase is empty then we will construct from the containerDN
        if ((searchBaseDN == null || searchBaseDN.equals("")) && containerDN != null && !containerDN.equals("")) {
            // restrict the results to objects whose parent is the container
            String contextualFilter = new StringBuffer().append("(erParent=").append(containerDN).append(")").toString();

            if (baseFilter != null && !baseFilter.equals(""))
                result = new StringBuffer().append("(&").append(baseFilter).append(contextualFilter).append(")").toString();
            else
                result = contextualFilter;
        }

        return result;
    }

    /**
     * Combines the base filter with a match on the source attribute for each of the given values.
     * For the DN the base filter is used alone; for binary attributes only the presence is checked.
     *
     * @param filter  the base filter from the form template
     * @param values  the values to match
     * @param sourceAttribute  the attribute the values belong to
     * @return the composed filter, empty if nothing is to be matched
     */
    private static String composeFilter(String filter, Set values, String sourceAttribute) {
        StringBuffer buff = new StringBuffer();

        // A DN cannot be matched with an attribute assertion, so the selected values are ignored
        // and only the template filter is kept. If that filter is blank, the result is an empty
        // string, which sends executeSearchFilter into its object class fallback.
        if (DN_ATTRIB.equalsIgnoreCase(sourceAttribute)) {
            // We don't need filter for DN
            if (filter != null && !filter.trim().equals("")) {
                return filter.trim();
            } else {
                return buff.toString();
            }
        } else if (isBinaryAttribute(sourceAttribute)) {
            if (filter != null && !filter.trim().equals("")) {
                buff = buff.append("(&").append(filter.trim());
                buff = buff.append("(").append(sourceAttribute);
                buff = buff.append("=*))");
            } else {
                buff = buff.append("(").append(sourceAttribute).append("=*)");
            }
            return buff.toString();
        }
        else if (values.size() > 1) {

            // Multiple values are OR-ed and then AND-ed with the template filter. For example,
            // template "(objectclass=erRole)" with values a and b gives
            // "(&(objectclass=erRole)(|(cn=a)(cn=b)))". Each value is escaped so that characters
            // such as "*" or "(" match literally.
            if (filter != null && !filter.equals("")) {
                buff.append(new StringBuffer().append("(&").append(filter).toString());
                buff.append("(|");

                for (Iterator it = values.iterator(); it.hasNext();) {
                    String val = (String) it.next();
                    buff.append(new StringBuffer().append("(").append(sourceAttribute).append("=").append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(val)).append(")").toString());
                }
                buff.append("))");
            } else {
                buff.append("(|");
                for (Iterator it = values.iterator(); it.hasNext();) {
                    String val = (String) it.next();
                    buff.append(new StringBuffer().append("(").append(sourceAttribute).append("=").append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(val)).append(")").toString());
                }
                buff.append(")");
            }
        } else if (values.size() == 1) {

            if (filter != null && !filter.equals("")) {
                buff = buff.append(new StringBuffer().append("(&").append(filter).toString());
                buff = buff.append(new StringBuffer().append("(").append(sourceAttribute).append("=").append(
                        LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter((String) values.iterator().next())).append(
                        ")").toString());
                buff = buff.append(")");
            } else {

                buff = buff.append(new StringBuffer().append("(").append(sourceAttribute).append("=").append(
                        LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter((String) values.iterator().next())).append(
                        ")").toString());
            }
        }
        // With zero values and a non-binary, non-DN attribute, nothing is appended and the empty
        // string is returned.
        return buff.toString();
    }

    private static Map getRelevantAttributeValues(Map attributeValues, String attribute, String sourceAttribute, String targetType) {
        String attrName;
        Collection col;
        Map results = new HashMap();

        String value = "";
        String displayValue = "";
        // Every dataMap built by executeSearchFilter has a "dn" entry, so this lookup always finds
        // a value there.
        String dn = getAttributeFromMap(attributeValues, DN_ATTRIB);
        // With no display attribute, results are keyed by the entry DN. The label is the directory
        // object's name, falling back to the DN itself when no name can be read.
        if (attribute == null || attribute.equals("")) {
            value = getLabelFromDirectoryObject(dn, targetType);
            if (value.equals(""))
                value = dn;
            results.put(dn, value);
            return results;
        }

        Set keySet = attributeValues.keySet();
        Iterator attrKeySetIt = keySet.iterator();
        boolean populateBoth = parametersHaveNoDuplicates(sourceAttribute, attribute);

        while (attrKeySetIt.hasNext()) {
            // Here the source and display attributes differ, so a pair is stored once both have
            // been seen. The value and displayValue variables persist across iterations, so the
            // order of the keys does not matter. The first value of each multi-valued attribute is
            // used.
            if (populateBoth) {
                attrName = (String) attrKeySetIt.next();

                if (attrName.equalsIgnoreCase(sourceAttribute)) {
                    col = (Collection) attributeValues.get(attrName);
                    Iterator colIt = col.iterator();
                    value = (String) colIt.next();
                }
                if (attrName.equalsIgnoreCase(attribute)) {
                    col = (Collection) attributeValues.get(attrName);
                    Iterator colIt = col.iterator();
                    displayValue = (String) colIt.next();
                }
                if (isValid(value) && isValid(displayValue)) {
                    results.put(value, displayValue);
                }
            } else {
                attrName = (String) attrKeySetIt.next();
                if (attrName.equalsIgnoreCase(attribute)) {
                    col = (Collection) attributeValues.get(attrName);
                    Iterator colIt = col.iterator();
                    value = (String) colIt.next();
                    results.put(value, value);
                }
            }
        }
        return results;
    }

    /**
     * @param base  the kind of search: global, org or contextual
     * @param target_dn  the DN of the item on the form
     * @return searchBase
     * @throws AppProcessingException
     */
    private static String getSearchBaseDN(String base, String target_dn, String targetType, String container_dn, String orgDN, String search_base) throws AppProcessingException {
        DirectoryObjectEntity dirObj = null;
        String baseDN = "";
        try {
            //Searching using global context
            if (base.equals("global")) {
                // The global base is the tenant DN. It is resolved by trying, in order, the form
                // item, its container and the user's organization. Only when all three fail is
                // GLOBAL_SEARCH_FAILED thrown.
                try {
                    //1.Try the current item on the form.
                    dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(target_dn), targetType);
                    baseDN = dirObj.getDirectoryObject().getTenantDN().getAsString();
                } catch (Exception e1) {
                    try {
                        //2.Try the container (the one, if any, which created the item on the form).
                        dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(container_dn), "OrganizationalContainer");
                        baseDN = dirObj.getDirectoryObject().getTenantDN().getAsString();
                    } catch (Exception e2) {
                        try {
                            //3.Try the current user's organization.
                            dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(orgDN), "Organization");
                            baseDN = dirObj.getDirectoryObject().getTenantDN().getAsString();
                        } catch (Exception e3) {
                            SystemLog.getInstance().logWarning("Info about global search base is empty or not resolve", e3.getMessage());
                            throw new AppProcessingException(GLOBAL_SEARCH_FAILED);
                        }
                    }
                }
            } //searching using the organization context 
            else if (base.equals("org")) {
                baseDN = orgDN;
            }
            //searching using the contextual service
            else if (base.equals("contextual")) {
                baseDN = search_base;
                // If search_base is an empty string then fall back to the container DN
                if (baseDN == null || baseDN.equals(""))
                    baseDN = container_dn;
            }
        } catch (Exception e) {
            return baseDN;
        }
        return baseDN;
    }

    /**
     * repopulate calls <code>executeSearchFilter</code> with <code>subtree</code> set to true, so the
     * search results extend down the subtree.
     *  <p>
     * Re-populates the select list using search filter.
     * 
     * @param formSearchFilter  Contains base, filter, attribute and values fields.
     * @param orgDN  The current user's organization DN. Use this for organization level searching.
     * @param target_dn  The DN of the item on the form. Use this for global searching.
     * @param targetType  The type of the item on the form.
     * @param container_dn  The container DN. Use this for contextual level searching.
     * @param search_base  The base DN. Use this contextual level searching.
     * @return the selected values mapped to their labels
     * @exception AppProcessingException
     */
    public static Map repopulate(IFilter formSearchFilter, String orgDN, String target_dn, String targetType, String container_dn, String search_base) throws AppProcessingException {
        Map repopulatedValues = new HashMap();
        // Acquire all objects based on source attribute
        Map results = new HashMap(10);
        // A subtree search is used. Each previously selected value keeps its original key. Its
        // label comes from the search, or is the value itself when no match was found.
        results = executeSearchFilter(formSearchFilter, orgDN, target_dn, targetType, container_dn, search_base, true);

        // Pick only the source attribute values which were selected the last time
        Map values = formSearchFilter.getValues();

        String label;
        String key;

        for (Iterator it = values.keySet().iterator(); it.hasNext();) {
            key = (String) it.next();
            label = (String) results.get(key.toLowerCase());
            if (label == null) {
                label = key;
            }
            repopulatedValues.put (key, label);
        }

        return repopulatedValues;
    }

    /**
     * @param dn  the DN of the directory object
     * @param targetType  the type of the directory object
     * @return the name of the object, or an empty string if it can't be found
     */
    public static String getLabelFromDirectoryObject(String dn, String targetType) {
        DirectoryObjectEntity dirObj = null;
        String label = "";
        try {
            dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(dn), targetType);
            if (dirObj != null) {
                label = dirObj.getDirectoryObject().getName();
            }
        } catch (Exception e) {
            // No name could be read from this object
            return label;
        }
        return label;
    }

    /**
     * Returns the first value stored under the given attribute name.
     */
    private static String getAttributeFromMap(Map attributeMap, String attrName) {
        Collection col = (Collection) attributeMap.get(attrName);
        Iterator it = col.iterator();
        return (String) it.next();
    }

    /**
     * This is true only when both attributes are set and differ, ignoring case, so that separate
     * value and display columns exist.
     */
    private static boolean parametersHaveNoDuplicates(String sourceAttribute, String attribute) {
        return isValid(sourceAttribute) && isValid(attribute) && !sourceAttribute.equalsIgnoreCase(attribute);
    }


    private static boolean isValid(String value) {
        return value != null && !value.equals("");
    }

    public static void logInfo(String param, String message) {
        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "logInfo", new StringBuffer().append(param).append("=").append(
                message).toString());
    }

    private static boolean isBinaryAttribute(String sourceAttribute) {
        boolean isBinary = false;
        try {
            LDAPSchema ldapSchema = new LDAPSchema();
            SchemaAttribute schemaAttrs = ldapSchema.getAttributeSchema(sourceAttribute);
            // This OID is the standard LDAP Binary syntax. Attributes with that syntax cannot be
            // matched by value, so composeFilter only tests for their presence.
            if ("1.3.6.1.4.1.1466.115.121.1.5".equals(schemaAttrs.getSyntax())) {
                isBinary = true;
            }
        }
        catch (SchemaException ex) {
            SystemLog.getInstance().logError(SearchFilterHelper.class, ex.getMessage(), ex);
            // treat the attribute as binary when its schema can't be read
            isBinary = true;
        }
        return isBinary;
    }
}
