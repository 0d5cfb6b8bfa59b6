package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMSystemRole;
import com.ibm.itim.sdo.store.itim.xpath.RFC2254PredicateVisitor;
import com.ibm.itim.sdo.xpath.XPathPredicate;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * IBM Security Identity Manager system role organizational container object.
 */
public class ITIMSystemRoleContainer extends ITIMOrganizationContainer {
	
	// The logger used to write trace messages into the trace log.
	private static PDLogger traceLogger = JLogUtil.getTraceLogger(ITIMRoleContainer.class);
	
	// Class name used when logging to the trace log.
	private static final String CLASS_NAME = ITIMSystemRoleContainer.class.getName();
	

	// system roles list
	private List systemRoles;

	// filter that produced the cached system roles list
	private String systemRolesFilter;
	
	/**
	 * Instantiates a new IBM Security Identity Manager system role container for the specified organizational container.
	 */
	public ITIMSystemRoleContainer(OrganizationalContainer container) {
		// loadLists is left at the value the parent class sets, which decides whether
		// setSystemRole and getSystemRoles keep the list.
		super(container);
	}

	/**
	 * Instantiates a new IBM Security Identity Manager organizational container.
	 */
	public ITIMSystemRoleContainer(OrganizationalContainer container, boolean loadLists) {
		super(container);
		this.loadLists = loadLists;
	}  

	
	/**
	 * Retrieve the list children of system roles
	 *
	 * @return an SearchResults enumerator of system roles
	 */
	public SearchResults getSystemRole() throws SDOException	{
		// The output variable for system role list
		// Initialize to null
		SearchResults serviceResults = null;
		// An empty filter asks for every system role one level below this container, and the
		// caller must close the result.
		serviceResults = this.getSystemRolesSearchResults("");
		return serviceResults;
	}
	
	/**
	 * Sets system role list.
	 *
	 * @param systemRoleList list of system role elements
	 */
	public void setSystemRole(List systemRoleList) throws SDOException {
		// Save the list of system roles only if loadLists is true.
		if (this.loadLists) {
			systemRoles = systemRoleList;
			systemRolesFilter = null;
		}
	}
	
	/**
	 * Creates a new instance of a system role definition
	 *
	 *@return ITIMSystemRole object.
	 */
	public ITIMSystemRole createSystemRole() throws SDOException {
		return new ITIMSystemRole();
	}
	
	/**
	 * Search list of system roles based on search term (XPATH predicate).
	 *
	 * @param searchTarget Search criteria.
	 * @return list of system Roles.
	 *
	 */
	public List search(XPathPredicate searchTarget) throws SDOException {
		// The output variable for system roles list.
		// Initialize to null
		List systemRolesList = null;
		// Transform the search term tree.
		RFC2254PredicateVisitor visitor = new RFC2254PredicateVisitor();
		// The visitor turns the XPath predicate tree into an RFC 2254 (LDAP) filter string.
		searchTarget.visit(visitor);

		// Resolve the filter
		String filter = visitor.getFilter();

		// If a filter was resolved, search for the role in question
		if ((filter != null) && (filter.length() > 0)) {
			
			// A null or empty filter skips the search, so this method returns null and never
			// returns all roles.
			systemRolesList = this.getSystemRoles(filter);
		}

		return systemRolesList;
	}
	
	/**
	 * Retrieve list of system roles from the IBM Security Identity Manager Server.  
	 *
	 * @return list of system role searchResults.
	 *
	 */
	private List getSystemRoles(String filter) throws SDOException {
		List list = null;
		
		// If the role list was not cached for this filter, then load it now
		if (systemRoles == null || !filter.equals(systemRolesFilter)) {
			// A new list is built unless a list cached for the same filter exists.
			list = new ArrayList();

			SearchResults results = null;

			try {
				// Retrieve the list of roles from the IBM Security Identity Manager Server
				SystemRoleSearch rSearch = new SystemRoleSearch();
				SearchParameters searchParameters = new SearchParameters();
				// Search only the child entries of this container
				searchParameters.setScope(SearchParameters.ONELEVEL_SCOPE);

				// Get the logical name context, create the search filter and build 
				// the Dataservice's model search for system roles.
				OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(
						this.container);
				results = rSearch.searchByFilter(orgEntity.getLogicalNameContext(), filter,
						searchParameters);


				// Acquire the iterator for the search results
				SearchResultsIterator i = results.iterator();

				// Walk through all of the search results and retrieve 
				// their matching SystemRoles.
				while (i.hasNext()) {
					// Retrieve the handle and the system role object
					SystemRoleEntity cEntity = (SystemRoleEntity)i.next();

					// Add a IBM Security Identity Manager system role implementation to the list
					ITIMSystemRole role = new ITIMSystemRole(
							cEntity.getDirectoryObject());
					// A missing container or partial results leave this list empty or partly
					// filled, and no error reaches the caller.
					list.add(role);
				}
			} catch (ObjectNotFoundException ex) {
				// Log the search failed if it failed to successfully retrieve the roles 
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemRoles", ex);
			} catch (PartialResultsException ex) {
				// Log the search failed if it failed to successfully retrieve the roles
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemRoles", ex);
			} catch (ModelCommunicationException ex) {
				// Log the search failed if it failed to successfully retrieve the roles 
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemRoles", ex);
				// Throw an SDO exception indicating problems communicating with the server
				throw new SDOException(ex.getMessage(), ex);
			} finally {
				if (results != null) {
					// The results are always closed here, because only the built list leaves this
					// method.
					results.close();
				}
			}
		}

		// If list loading was requested, cache the roles just found,
		// otherwise return the previously cached roles
		if (this.loadLists) {
			if (list != null) {
				// The search result is cached together with the filter that produced it.
				systemRoles = list;
				systemRolesFilter = filter;
			} else {
				// Runs when a cache existed before this call, so the cached roles are returned.
				// Without loadLists a cached list is ignored and list stays null.
				list = systemRoles;
			}
		}
		
		return list;
	}
	
	
	/**
	 * Retrieve the list children in the container
	 *
	 * @return an SearchResults enumerator of system roles
	 */
	private SearchResults getSystemRolesSearchResults(String filter) throws SDOException	{
		// The output variable for system roles list.
		// Initialize to null
		SearchResults serviceResults = null;

		try {
			// Retrieve the list of system roles from the IBM Security Identity Manager Server
			SystemRoleSearch rSearch = new SystemRoleSearch();
			SearchParameters searchParameters = new SearchParameters();
			// Search only the child entries of this container
			searchParameters.setScope(SearchParameters.ONELEVEL_SCOPE);

			// Get the logical name context, create the search filter and build 
			// the Dataservice's model search for system roles.
			OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(
					this.container);
			serviceResults = rSearch.searchByFilter(orgEntity.getLogicalNameContext(),
					filter,	searchParameters);
			
		} catch (ObjectNotFoundException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemRoles", ex);
			if (serviceResults != null) {
				// serviceResults is still null whenever searchByFilter throws, so this check
				// normally does nothing and the method returns null.
				serviceResults.close();
			}
		} catch (ModelCommunicationException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemRoles", ex);
			if (serviceResults != null) {
				serviceResults.close();
			}
			throw new SDOException(ex.getMessage(), ex);
		}
		
		return serviceResults;
	}
	

	/**
	 * Returns a new container instance based on the input container.
	 */
	@Override
	protected Object createContainer(OrganizationalContainer container) {
		// The loadLists flag is passed on so child containers store lists the same way this one
		// does.
		return new ITIMSystemRoleContainer(container, loadLists);
	}

}
