package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMHostedService;
import com.ibm.itim.sdo.store.itim.model.ITIMService;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.List;

/**
 * Implementation of the ITIMContainer class for a IBM Security Identity Manager service container.
 */
public class ITIMServiceContainer extends ITIMOrganizationContainer {

	// Class name used when logging to the trace log.
	private static final String CLASS_NAME = ITIMServiceContainer.class.getName();

	// The logger used to write trace messages into the trace log.
	private static PDLogger traceLogger = JLogUtil.getTraceLogger(ITIMServiceContainer.class);

	// Service list
	private List services;
	
	// Child container list
	private List children;
	
	// Hosted Service List.
	private List hostedServices;
	
	/**
	 * Instantiates a new IBM Security Identity Manager service container for the specified organizational container.
	 */
	public ITIMServiceContainer(OrganizationalContainer container) {
		// Leaves loadLists at whatever the parent class sets, so setService and setHostedService
		// only keep their lists if that value is true.
		super(container);
	}

	/**
	 * Instantiates a new IBM Security Identity Manager organizational container containing the specified organizational container.
	 */
	public ITIMServiceContainer(OrganizationalContainer container, boolean loadLists) {
		super(container);
		// Set after super returns, so list storage and child containers made by createContainer
		// follow this flag.
		this.loadLists = loadLists;
	}	
	
	/**
	 * Retrieves the services located directly under this container.
	 */
	public SearchResults getService() throws SDOException {
		// Get the list from IBM Security Identity Manager
		SearchResults results = null; 
		
		try {
			ServiceSearch serviceSearch = new ServiceSearch();
			SearchParameters searchParms = new SearchParameters();
			searchParms.setScope(SearchParameters.ONELEVEL_SCOPE);
			OrganizationalContainerEntity container = new OrganizationalContainerEntity(this.container);
			// An empty filter string is passed, so the result holds every service one level below
			// this container.
			results = serviceSearch.searchByFilter(container.getLogicalNameContext(), "", searchParms);
		} catch (ObjectNotFoundException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getService", ex);
			// On a missing container the search result is null, so this returns null instead of
			// throwing.
			close(results);
		} catch (ModelCommunicationException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getService", ex);
			close(results);
			// Only communication failures reach the caller, wrapped as SDOException with the
			// original cause kept.
			throw new SDOException(ex.getMessage(), ex);
		}
		
		// The caller owns the open SearchResults and must close it.
		return results;
	}
	
	/**
	 * Retrieves the hosted services located directly under this container.
	 */
	public SearchResults getHostedService() throws SDOException {
	// Get the list from IBM Security Identity Manager
		SearchResults results = null; 
		
		try {
			ServiceSearch serviceSearch = new ServiceSearch();
			SearchParameters searchParms = new SearchParameters();
			searchParms.setScope(SearchParameters.ONELEVEL_SCOPE);
			OrganizationalContainerEntity container = new OrganizationalContainerEntity(this.container);
			// The same service search as getService, with the same one-level scope and empty
			// filter, so both calls return the same entries.
			results = serviceSearch.searchByFilter(container.getLogicalNameContext(), "", searchParms);
		} catch (ObjectNotFoundException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getHostedService", ex);
			close(results);
		} catch (ModelCommunicationException ex) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getHostedService", ex);
			close(results);
			throw new SDOException(ex.getMessage(), ex);
		}

		return results;
	}
	
	/**
	 * Returns the child containers of this container.
	 */
	@Override
	public SearchResults getChildren() throws SDOException
	{
		return super.getChildren();
	}
	
	
	/**
	 * Stores the service list when list loading is enabled.
	 */
	public void setService(List items) throws SDOException {
		// Save the services only if loadList is true.
		if (this.loadLists) {
			this.services = items;
		}
	}
	
	/**
	 * Stores the hosted service list when list loading is enabled.
	 */
	public void setHostedService(List items) throws SDOException {
		// Save the hosted service only if loadlist is true.
		if (this.loadLists) {
			this.hostedServices = items;
		}
	}

	/**
	 * Creates a new service instance.
	 */
	public ITIMService createService() throws SDOException {
		return new ITIMService();
	}
	
	/**
	 * Creates a new hosted service instance.
	 */
	public ITIMHostedService createHostedService() throws SDOException {
		return new ITIMHostedService();
	}
	
	/**
	 * Returns a new container instance based on the input container.
	 */
	@Override
	protected Object createContainer(OrganizationalContainer container) {
		// The loadLists flag is passed on so child containers store lists the same way this one
		// does.
		return new ITIMServiceContainer(container, loadLists);
	}
	
	/**
	 * Attempt to close the specified SearchResults enumeration, if not null.
	 */
	private void close(SearchResults searchResults) {
		if (searchResults != null) {
			searchResults.close();
		}
	}
}
