/*
 * Finds account entries whose erservice or erhost value is a given service's DN, searching under
 * the tenant and organization that the naming authority derives from that DN. The constructor
 * tries to resolve the service's account profile, and the outcome decides which categories later
 * searches cover: only SystemUser, only Account and OrphanedAccount, or all three when nothing
 * resolved. getAll and getByFilter build the LDAP filter and search context, call search once per
 * category and merge the cursors into one CompositeSearchResults. search turns a category into a
 * physical base through the DIT layout and runs a paged subtree search whose entries an
 * AccountObjectFactory wraps.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayout;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.result.CompositeSearchResults;
import com.ibm.itim.dataservices.result.FactorySearchResults;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class ScalableAccountTable {
    
    /**
     * Service whose accounts are searched; its DN drives the tenant, the organization and the
     * filters.
     */
    private ServiceEntity entity = null;
    /**
     * Account profile found by name in the tenant; stays null when resolution fails, and is passed
     * to every AccountObjectFactory.
     */
    private ObjectProfile actProfile = null;    
    private DistinguishedName orgDN = null;
    private DistinguishedName tenantDN = null;
    /**
     * True only when an account profile was found; when false, every query searches all three
     * categories.
     */
    private boolean resolvedServiceType = false;
    /**
     * True when the resolved profile's category equals "SystemUser" ignoring case; read only when
     * resolvedServiceType is true.
     */
    private boolean isSystemUserSearch = false;

    // [traceLogging]
    static Class scalableAccountTableClass;
    /**
     * Trace logger for this class, keyed by the Class object that loadClass supplies and that the
     * static field above caches.
     */
    private static PDLogger trace = JLogUtil.getTraceLogger(scalableAccountTableClass==null?(scalableAccountTableClass = loadClass("com.ibm.itim.dataservices.model.domain.ScalableAccountTable")):scalableAccountTableClass);

	public ScalableAccountTable(ServiceEntity service)
        throws ObjectNotFoundException {

        entity = service;
        
        DistinguishedName serviceDN = entity.getDistinguishedName();

        try {
            DITLayout layout = DITLayoutManager.getInstance().getLayout();
            NamingAuthority namer = layout.getNamingAuthority();

            // Tenant and organization DNs are fixed here and reused as the search context by every
            // later query.
            this.tenantDN = namer.getTenantDN(serviceDN);
            this.orgDN = namer.getOrganizationDN(serviceDN);

            ServiceProfile srvProfile = (ServiceProfile) entity.getProfile();
            
            if (srvProfile == null) {

                //[traceLogging]
                trace.text(Level.DEBUG_MIN, this, "ScalableAccountTable()", 
                    "No Profile Found for service: " + 
                    serviceDN.toString());
                // This throw is inside the try, so the ObjectNotFoundException catch below absorbs
                // it: the table is still built, with the service type left unresolved.
                throw new ObjectNotFoundException("No Profile Found for service: " + 
                    serviceDN.toString());
            }

            if (entity instanceof HostedServiceEntity) {
               HostedServiceEntity hosted =
                  (HostedServiceEntity) entity;
               // A hosted service's concrete profile replaces the generic one, and the account
               // profile name is read from it; it may come back null, which the next check covers.
               srvProfile = hosted.getConcreteServiceProfile();
            }

            if (srvProfile != null) {
                String actProfileName = srvProfile.getAccountProfileName();
                // A null or empty profile name leaves actProfile null and resolvedServiceType
                // false.
                if (actProfileName != null && actProfileName.length() > 0) {
                    this.actProfile = 
                        ProfileLocator.getProfileByName(tenantDN, 
                            actProfileName);
                    if (this.actProfile != null) {
                        this.resolvedServiceType = true;
                        // For example, a category of "systemuser" sets this flag, so later queries
                        // search only the SystemUser context.
                        this.isSystemUserSearch = 
                            actProfile.getCategory().equalsIgnoreCase(
                                "SystemUser");
                    }
                }
            }
        }
        catch (ModelCommunicationException mce) {
            // [traceLogging]
            trace.exception(Level.DEBUG_MIN, this, 
                "ScalableAccountTable()", mce);
            
            // Fall through to attempt search on unresolved service type.
            this.actProfile = null;
        }
        catch (ObjectNotFoundException onfe) {
            // [traceLogging]
            trace.exception(Level.DEBUG_MIN, this, 
                "ScalableAccountTable()", onfe);
            
            // Fall through to attempt search on unresolved service type.
            this.actProfile = null;
        }	
    }

    /**
        Retrieves all account items for the specified service.
        This includes ordinary accounts, orphaned accounts,
        and system user accounts.
    */ 
    public SearchResults getAll()
        throws ModelCommunicationException, ObjectNotFoundException {

        DistinguishedName serviceDN = entity.getDistinguishedName();
        String serviceFilter = "(erservice=" + serviceDN.toString() + ")";
        String hostFilter = "(erhost=" + serviceDN.toString() + ")";
        // Gives "(|(erservice=<dn>)(erhost=<dn>))", so an entry matches whether it references the
        // service directly or as its host.
        String filter ="(|" + serviceFilter + hostFilter + ")";

        String enRoleClass = "erAccountItem";
        String classFilter = LDAPSchemaHelper.getObjectClassSearchFilter(enRoleClass);
        // The object-class clause is ANDed on, so only erAccountItem entries match.
        filter= "(&" + filter + classFilter + ")";
	
        // The context is tenant first, then organization; search relies on that order when it
        // reads first() as the tenant.
        CompoundDN searchContext = new CompoundDN(tenantDN);
        searchContext.append(orgDN);

        CompositeSearchResults compositeResults = 
            new CompositeSearchResults();

        // Same as "unresolved or system user". Resolved SystemUser runs only this search; resolved
        // with another category runs only the next two; unresolved runs all three, system users
        // first.
        if (!this.resolvedServiceType ||
            (this.resolvedServiceType && this.isSystemUserSearch)) {
            
            // Search for system users
            SearchResults results = 
                search(searchContext, filter, 
                "SystemUser");
            
            // Results are appended in search order, so system users come before ordinary accounts
            // and orphans.
            compositeResults.append(results);
        }
            
        if (!this.resolvedServiceType ||
            (this.resolvedServiceType && !this.isSystemUserSearch)) {
        
            // Search for ordinary accounts 
            SearchResults accounts = 
                search(searchContext, filter, 
                "Account");
            
            compositeResults.append(accounts);

            // Search for orphans
            SearchResults orphans = 
                search(searchContext, filter, 
                "OrphanedAccount");
            
            compositeResults.append(orphans);
        }

        // If any search throws, the exception propagates and none of the partial results are
        // returned.
        return compositeResults;
    }
   
    /**
    * Retrieves all account items matching filter parameter
    * for the specified service.
    */
    public SearchResults getByFilter(String filter)
        throws ModelCommunicationException, ObjectNotFoundException {


        DistinguishedName serviceDN = entity.getDistinguishedName();
        CompoundDN searchContext = new CompoundDN(tenantDN);
        searchContext.append(orgDN);

        String servFilter = 
            FilterFactory.create("erservice", 
                serviceDN.toString());

        String hostFilter = 
            FilterFactory.create("erhost", 
                serviceDN.toString());

        String searchfilter = "";
        // A null or empty caller filter gives only the service/host match; otherwise the caller's
        // filter is ANDed with it.
        if (filter != null && filter.length() > 0) {
            searchfilter = 
                "(&(|"+servFilter+hostFilter+")"+filter+")";
        }
        else {
            searchfilter = "(|"+servFilter+hostFilter+")";
        }
        String enRoleClass = "erAccountItem";
        String classFilter = LDAPSchemaHelper.getObjectClassSearchFilter(enRoleClass);
        // The erAccountItem class clause is always added, whatever the caller passes.
        searchfilter = "(&"+searchfilter+classFilter+")";

        CompositeSearchResults compositeResults = 
            new CompositeSearchResults();

        // Category selection is identical to getAll, so both methods cover the same set of
        // categories.
        if (!this.resolvedServiceType ||
            (this.resolvedServiceType && this.isSystemUserSearch)) {
            
            // Search for system users
            SearchResults results = 
                search(searchContext, searchfilter, 
                "SystemUser");
            
            compositeResults.append(results);
        }
            
        if (!this.resolvedServiceType ||
            (this.resolvedServiceType && !this.isSystemUserSearch)) {
        
            // Search for ordinary accounts 
            SearchResults accounts = 
                search(searchContext, searchfilter, 
                "Account");
            
            compositeResults.append(accounts);

            // Search for orphans
            SearchResults orphans = 
                search(searchContext, searchfilter, 
                "OrphanedAccount");
            
            compositeResults.append(orphans);
        }

        return compositeResults;
    }

    private FactorySearchResults search(CompoundDN searchContext, String filter,
                                           String cat)
        throws ModelCommunicationException, ObjectNotFoundException {

        final String thisMethod = "search";

        // Local name shadowing the field; it holds the tenant part of the context and is handed to
        // the factory.
        DistinguishedName tenantDN = searchContext.first();

        // Now we need to find the physical context based on
        // the object category.
        DITLayout layout = DITLayoutManager.getInstance().getLayout();
        DistinguishedName searchBase = null;

        // For SystemUser, only the tenant goes into the context, so the physical base comes from
        // the tenant alone and the organization is ignored.
        if (cat.equals("SystemUser")) {
            CompoundDN newContext = new CompoundDN(searchContext.first());
            searchBase = layout.getPhysicalContext(newContext, cat);
        }
        else {
            searchBase = layout.getPhysicalContext(searchContext, cat);
        }

        LdapDao ldapDao = null;
        
        try {
            ldapDao = new LdapDao();

            SearchParameters params = new SearchParameters();
            
            // We are using SUBTREE SCOPE, which means do a recursive search
            // from the base through each child subtree
            params.setScope(SearchParameters.SUBTREE_SCOPE);

            // Subtree scope from the category's base; the search is paged and lazy, so entries are
            // read as the caller iterates.
            SearchResults results = ldapDao.pagedLazySearch(searchBase.toString(), 
                filter, params);

            // the factory will manufacture DN wrapped LDAP objects
            AccountObjectFactory factory = new AccountObjectFactory(tenantDN, 
                this.actProfile);

            // The factory gets the tenant DN and the account profile, which may be null when the
            // type was not resolved.
            return new FactorySearchResults(searchBase, results, factory);
        }
        catch (NameNotFoundException nef) {
            // [traceLogging]
            trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
            
            // Message tokens: the base that was searched, the explanation and the root cause.
            Object[] tokens = { searchBase.toString(), nef.getExplanation(), 
                nef.getRootCause() };
                
            throw new ObjectNotFoundException("com.ibm.itim.dataservices." +
                                              "OBJECT_NOT_FOUND", tokens);
        }
        catch (LDAPServerException se) {
            // [traceLogging]
            trace.exception(Level.DEBUG_MIN, this, thisMethod, se);

            StandardExceptionParameters sep = 
                    new StandardExceptionParameters(se.getRootException());
        
            // LDAP server failures become communication errors, with the message id and tokens
            // taken from the root exception.
            throw new ModelCommunicationException(sep.getMessageId(), 
                                                  sep.getTokens());
                                                  
        }
        catch (NamingException ne) {
            // [traceLogging]
            trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
            
            StandardExceptionParameters sep = new StandardExceptionParameters(ne);
            // Any other naming failure is reported as object-not-found.
            throw new ObjectNotFoundException(sep.getMessageId(), sep.getTokens());
        }
    }

    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// A missing class becomes an Error, so the static logger setup fails loudly instead of
			// running with a null class.
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

}
