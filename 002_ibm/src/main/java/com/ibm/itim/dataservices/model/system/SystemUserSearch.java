/*
 * Finds system-user entries in the LDAP directory and turns them into SystemUser objects, either
 * by reading one entry by DN or by filtered searches under a tenant's system-user container. Every
 * search, whether by user ID, owner, role or delegate, builds an LDAP filter and funnels into
 * searchByFilter(DistinguishedName, ...). That method opens an LdapDao and hands it off to the
 * results it returns, so the directory connection stays open until those results are closed. Each
 * method reports its arguments on entry and its return value on normal exit to the
 * SystemUserSearchEntryExit trace aspect. Directory naming failures are mapped onto the model's
 * ObjectNotFoundException and ModelCommunicationException.
 */
package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayout;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.result.FactorySearchResults;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance state, so one instance can serve any number of calls; every lookup or search
 * opens its own LdapDao.
 */
public class SystemUserSearch
{
    /**
     * Trace logger, set at the end of the static block; every catch path writes its exception here
     * at DEBUG_MIN before throwing the model exception.
     */
    private static PDLogger trace;
    /**
     * Set by the aspect's inter-field initialiser, which the static block calls; this class never
     * reads it.
     */
    public static PDLogger ajc$interField$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$__TRC;

    // Join point descriptors reported to the entry/exit trace aspect
    private static final JoinPoint.StaticPart LOOKUP_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_USER_ID_JP;
    private static final JoinPoint.StaticPart FILTERIZE_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_FILTER_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_FILTER_CONTEXT_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_OWNER_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_ROLE_JP;
    private static final JoinPoint.StaticPart SEARCH_BY_DELEGATE_JP;
    private static final JoinPoint.StaticPart CLASS_JP;
    
    /**
     * Builds one join point descriptor per traced method, then the aspect field, then the logger;
     * the logger comes last because classOf itself reports to the aspect.
     */
    static
    {
        try {
            Factory factory = new Factory("SystemUserSearch.java",
                    Class.forName("com.ibm.itim.dataservices.model.system.SystemUserSearch"));
            LOOKUP_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-lookup-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:-dn:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.system.SystemUserEntity-"),
                    87);
            SEARCH_BY_USER_ID_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByUserID-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:java.lang.String:-tenantDN:userID:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.system.SystemUserEntity-"),
                    142);
            FILTERIZE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2-filterize-com.ibm.itim.dataservices.model.system.SystemUserSearch-java.lang.String:java.lang.String:-attrName:value:--java.lang.String-"),
                    175);
            SEARCH_BY_FILTER_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByFilter-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:java.lang.String:com.ibm.itim.dataservices.model.SearchParameters:-tenantDN:filter:params:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.SearchResults-"),
                    208);
            SEARCH_BY_FILTER_CONTEXT_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByFilter-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.CompoundDN:java.lang.String:com.ibm.itim.dataservices.model.SearchParameters:-searchContext:filter:params:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.SearchResults-"),
                    281);
            SEARCH_BY_OWNER_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByOwner-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:com.ibm.itim.dataservices.model.SearchParameters:-ownerDN:params:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.SearchResults-"),
                    307);
            SEARCH_BY_ROLE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByRole-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:com.ibm.itim.dataservices.model.SearchParameters:-roleDN:params:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.SearchResults-"),
                    340);
            SEARCH_BY_DELEGATE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1-searchByDelegate-com.ibm.itim.dataservices.model.system.SystemUserSearch-com.ibm.itim.dataservices.model.DistinguishedName:com.ibm.itim.dataservices.model.DistinguishedName:com.ibm.itim.dataservices.model.SearchParameters:-tenantDN:delegateDN:params:-com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:-com.ibm.itim.dataservices.model.SearchResults-"),
                    372);
            CLASS_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("8-class$-com.ibm.itim.dataservices.model.system.SystemUserSearch-java.lang.String:-x0:--java.lang.Class-"),
                    63);
            // Must run before any traced method, since each of them calls into the aspect.
            SystemUserSearchEntryExit.ajc$interFieldInit$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$com_ibm_itim_dataservices_model_system_SystemUserSearch$__TRC();
            // classOf turns a missing class into NoClassDefFoundError.
            trace = JLogUtil.getTraceLogger(classOf("com.ibm.itim.dataservices.model.system.SystemUserSearch"));
        } catch (Throwable undeclared) {
            // Any failure here leaves the class unusable; rethrow passes the throwable on
            // unchanged, and the JVM wraps a non-Error in ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Reads the single entry at dn and builds a SystemUserEntity from it; the user's name comes
     * from its eruid attribute and the tenant from the DN.
     */
    public SystemUserEntity lookup(final DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(LOOKUP_JP, this, this, dn);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        LdapDao dao = null;
        final String thisMethod = "lookup()";
        SystemUserEntity entity;
        try {
            dao = new LdapDao();
            // The DN's string form is the read key; a missing entry surfaces as
            // NameNotFoundException, caught below.
            final LDAPObject ldapObject = dao.read(dn.getAsString());
            // An entry that exists but has no eruid value is not treated as a system user, so the
            // method reports it as not found with the invalid-argument message id.
            final AttributeValue val = ldapObject.getAttribute("eruid");
            if (val == null) {
                throw new ObjectNotFoundException("com.ibm.itim.dataservices.INVALID_ARG");
            }
            final String name = val.getString();
            // The SystemUser gets the DN, the eruid string and the full attribute set of the
            // entry, and its tenant is derived from the same DN.
            final SystemUser sysUser = new SystemUser(dn, name, ldapObject.getAttributeValues());
            sysUser.setTenantDN(DirectoryStore.tenantOf(dn));
            entity = new SystemUserEntity(sysUser);
        }
        catch (NameNotFoundException nef) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
            final Object[] tokens = { dn.toString(), nef.getExplanation() };
            throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens);
        }
        catch (LDAPServerException se) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
            final StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
            throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
        }
        catch (NamingException ne) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
            final StandardExceptionParameters sep = new StandardExceptionParameters(ne);
            throw new ObjectNotFoundException(sep.getMessageId(), sep.getTokens());
        }
        finally {
            try {
                if (dao != null) {
                    dao.close();
                }
            }
            catch (NamingException ne) {
                SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
            }
        }
        // The after-returning advice runs only when the aspect's guard allows it; the before
        // advice above always runs, and neither runs for a thrown exception.
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(entity, LOOKUP_JP);
        }
        return entity;
    }
    
    /**
     * Returns the one system user in tenantDN whose eruid equals userID, or throws
     * ObjectNotFoundException when the search finds none.
     */
    public SystemUserEntity searchByUserID(final DistinguishedName tenantDN, String userID) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_USER_ID_JP, this, this, tenantDN, userID);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        // A null or blank ID is only traced, not rejected; null becomes an empty string, so the
        // search still runs with the filter "(eruid=)".
        if (userID == null || userID.trim().length() == 0) {
            SystemUserSearch.trace.text(Level.DEBUG_MID, this, "searchByUserID", "User id can not be null or empty.");
            if (userID == null) {
                userID = "";
            }
        }
        SystemUserEntity sysUser = null;
        // For example, userID "jdoe" gives the filter "(eruid=jdoe)".
        final String filter = this.filterize("eruid", userID);
        final SearchParameters params = new SearchParameters();
        // At most one match is requested, so when several entries share an eruid, which one comes
        // back depends on the directory.
        params.setSizeLimit(1L);
        SearchResults systemUsers = null;
        try {
            systemUsers = this.searchByFilter(tenantDN, filter, params);
            // An empty result set is the not-found case; the finally block below still closes the
            // results.
            if (!systemUsers.iterator().hasNext()) {
                throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND");
            }
            // The cast relies on searchByFilter's results producing SystemUserEntity objects
            // through SystemUserObjectFactory.
            sysUser = (SystemUserEntity)systemUsers.iterator().next();
        }
        catch (SearchResultsException e) {
            // Problems while reading the results are reported as communication failures that keep
            // the original message id.
            throw new ModelCommunicationException(e.getMessageId(), e);
        }
        finally {
            if (systemUsers != null) {
                systemUsers.close();
            }
        }
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(sysUser, SEARCH_BY_USER_ID_JP);
        }
        return sysUser;
    }
    
    /**
     * Builds a single equality filter of the form "(attrName=value)"; attrName is used as given
     * and only the value is escaped.
     */
    private String filterize(final String attrName, String value) {
        JoinPoint point = Factory.makeJP(FILTERIZE_JP, this, this, attrName, value);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        // Only a non-blank value goes through the LDAP filter escaping helper; a blank one such as
        // "  " is inserted raw, giving "(eruid=  )", and a null one becomes the text "null".
        if (value != null && !value.trim().equals("")) {
            value = LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(value);
        }
        final String filter = "(" + attrName + "=" + value + ")";
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(filter, FILTERIZE_JP);
        }
        return filter;
    }
    
    /**
     * Searches the whole subtree of the tenant's system-user container with the caller's filter,
     * and returns lazily read results that own the open connection.
     */
    public SearchResults searchByFilter(final DistinguishedName tenantDN, final String filter, final SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_FILTER_JP, this, this, new Object[] { tenantDN, filter, params });
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        final String thisMethod = "searchByFilter()";
        // The context starts as the tenant DN alone; after the layout's physical container for the
        // "SystemUser" category is appended, FilterFactory sees both levels.
        final CompoundDN searchContext = new CompoundDN(tenantDN);
        final DITLayout layout = DITLayoutManager.getInstance().getLayout();
        final String cat = "SystemUser";
        // This container DN is also the base the LDAP search starts from.
        final DistinguishedName searchBase = layout.getPhysicalContext(searchContext, cat);
        searchContext.append(searchBase);
        // The final filter is built from the context, the caller's filter, subtree scope and the
        // erSystemUser class name, so callers pass only their own condition.
        final String searchFilter = FilterFactory.create(searchContext, filter, SearchParameters.SUBTREE_SCOPE, "erSystemUser");
        LdapDao dao = null;
        FactorySearchResults results = null;
        try {
            dao = new LdapDao();
            // The lazy search hands back results that are still open. Callers close them, as
            // searchByUserID does; closing them gives the search's connection back to the pool.
            final SearchResults searchResults = dao.sortedLazySearch(searchBase.toString(), searchFilter, params);
            final LdapDao searchDao = dao;
            // Each entry is turned into a model object by SystemUserObjectFactory; the anonymous
            // subclass ties the dao's life to the results'.
            results = new FactorySearchResults(searchBase, searchResults, new SystemUserObjectFactory()) {
                // read whole, the results are done with: the connection goes back at once
                public java.util.Collection toCollection() throws com.ibm.itim.dataservices.model.PartialResultsException {
                    try {
                        return super.toCollection();
                    } finally {
                        close();
                    }
                }

                // Closes the underlying results first and then the captured dao; a failure while
                // closing the dao is traced and not thrown.
                public void close() {
                    super.close();
                    try {
                        searchDao.close();
                    } catch (NamingException e) {
                        SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, "close", e);
                    }
                }
            };
        }
        catch (NameNotFoundException nef) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
            final Object[] tokens = { searchBase.toString(), nef.getExplanation() };
            throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens);
        }
        catch (LDAPServerException se) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
            final StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
            throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
        }
        catch (NamingException ne) {
            SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
            final StandardExceptionParameters sep = new StandardExceptionParameters(ne);
            throw new ObjectNotFoundException(sep.getMessageId(), sep.getTokens());
        }
        finally {
            // Once the results exist, closing them closes the dao. Before that, it is closed here.
            if (results == null && dao != null) {
                try {
                    dao.close();
                }
                catch (NamingException ne) {
                    SystemUserSearch.trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
                }
            }
        }
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(results, SEARCH_BY_FILTER_JP);
        }
        return results;
    }
    
    /**
     * Searches by compound context, using only its first DN as the tenant; the system-user
     * container is then appended afresh by the DistinguishedName overload, and any later DNs in
     * the context are not used.
     */
    public SearchResults searchByFilter(final CompoundDN searchContext, final String filter, final SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_FILTER_CONTEXT_JP, this, this, new Object[] { searchContext, filter, params });
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        // The returned results still hold an open connection, so the caller must close them, as
        // with the overload.
        final SearchResults result = this.searchByFilter(searchContext.first(), filter, params);
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(result, SEARCH_BY_FILTER_CONTEXT_JP);
        }
        return result;
    }
    
    /**
     * Finds system users whose owner attribute equals ownerDN, searching in the tenant the naming
     * authority derives from that same DN.
     */
    public SearchResults searchByOwner(final DistinguishedName ownerDN, final SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_OWNER_JP, this, this, ownerDN, params);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        // getAsString gives the DN's string form, which is then escaped as a filter value.
        final String filter = this.filterize("owner", ownerDN.getAsString());
        final NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
        // The tenant comes from the owner's DN, so no tenant argument is needed; an owner in
        // another tenant is searched in that tenant.
        final DistinguishedName tenantDN = namer.getTenantDN(ownerDN);
        final SearchResults result = this.searchByFilter(tenantDN, filter, params);
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(result, SEARCH_BY_OWNER_JP);
        }
        return result;
    }
    
    /**
     * Finds system users whose erroles attribute holds roleDN, scoped to the tenant derived from
     * roleDN just as searchByOwner derives it from the owner.
     */
    public SearchResults searchByRole(final DistinguishedName roleDN, final SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_ROLE_JP, this, this, roleDN, params);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        // Produces for example "(erroles=<escaped role DN>)"; the match is exact, so a user
        // holding only some other role DN is not returned.
        final String filter = this.filterize("erroles", roleDN.getAsString());
        final NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
        final DistinguishedName tenantDN = namer.getTenantDN(roleDN);
        final SearchResults result = this.searchByFilter(tenantDN, filter, params);
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(result, SEARCH_BY_ROLE_JP);
        }
        return result;
    }
    
    /**
     * Finds system users whose erdelegate value starts with delegateDN; unlike the owner and role
     * searches, the tenant comes from the caller rather than from the DN.
     */
    public SearchResults searchByDelegate(final DistinguishedName tenantDN, final DistinguishedName delegateDN, final SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
        JoinPoint point = Factory.makeJP(SEARCH_BY_DELEGATE_JP, this, this, new Object[] { tenantDN, delegateDN, params });
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        final StringBuffer sb = new StringBuffer("(");
        sb.append("erdelegate");
        sb.append("=");
        // The filter is built here rather than by filterize, so the value is always escaped, even
        // when blank, and the DN's toString form is used rather than getAsString.
        sb.append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(delegateDN.toString()));
        // The asterisk is appended after escaping, so it stays a wildcard: a DN "cn=a,o=b" gives
        // "(erdelegate=cn=a,o=b*)", which matches any value starting with that DN plus whatever
        // follows it.
        sb.append("*)");
        final String filter = sb.toString();
        final SearchResults result = this.searchByFilter(tenantDN, filter, params);
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(result, SEARCH_BY_DELEGATE_JP);
        }
        return result;
    }
    
    /**
     * Loads a class by name for the static block; a missing class becomes NoClassDefFoundError
     * carrying the same message, so callers need no checked-exception handling.
     */
    static Class classOf(final String className) {
        JoinPoint point = Factory.makeJP(CLASS_JP, null, null, className);
        SystemUserSearchEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$1$cd102c33(point);
        Class result;
        try {
            result = Class.forName(className);
        }
        catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
        if (SystemUserSearchEntryExit.ajc$if_1410()) {
            SystemUserSearchEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_system_SystemUserSearchEntryExit$2$c29bdfb4(result, CLASS_JP);
        }
        return result;
    }
    
    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass through without a throws clause;
        // the declared RuntimeException return type lets callers write "throw rethrow(e)", though
        // the method never actually returns.
        throw (T) thrown;
    }
    
}
