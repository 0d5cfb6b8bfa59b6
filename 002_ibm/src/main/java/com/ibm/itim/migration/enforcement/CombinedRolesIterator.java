/*
 * Walks the members of several roles as one stream of person distinguished names, following the
 * role order fixed at construction. The constructor opens one person search per role up front.
 * hasNext then drains the iterators in that order, looking one person ahead and holding that
 * person until next hands out a copy. A person found under role k is skipped when their own role
 * list already names any of roles 0 to k-1. close must be called to release every open search.
 */
package com.ibm.itim.migration.enforcement;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.partition.IPartitionDataProvider;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class CombinedRolesIterator implements IPartitionDataProvider {
	private PDLogger m_traceLogger;
	
	/**
	 * The three arrays are parallel: index k holds the role, its search results and the iterator
	 * over them, in the set's iteration order.
	 */
	private DistinguishedName[] m_rolesArray;
	private SearchResults[] m_searchResultsArray;
	private SearchResultsIterator[] m_searchResultsIArray;
	
	/**
	 * Index of the role whose iterator is being drained; it only moves forward, so exhausted roles
	 * are never revisited.
	 */
	private int m_currentIteratorIndex;
	
	/**
	 * Lookahead slot filled by hasNext and cleared by next; a non-null value means a person is
	 * ready.
	 */
	private DistinguishedName m_nextElement;
	
	public CombinedRolesIterator(Set roles) throws ImportException {
		if (roles == null) {
			throw new IllegalArgumentException("roles is null");
		}
		// An empty set is rejected, so the arrays always hold at least one role.
		if (roles.size() == 0) {
			throw new IllegalArgumentException("roles is empty set");
		}
		
		m_rolesArray = new DistinguishedName[roles.size()];
		m_searchResultsArray = new SearchResults[roles.size()];
		m_searchResultsIArray = new SearchResultsIterator[roles.size()];
		
		int counter = 0;
		for(Iterator i = roles.iterator(); i.hasNext();) {
			DistinguishedName roleDN = (DistinguishedName) i.next();
			SearchResults sr = getSearchResultsByRole(roleDN);
			SearchResultsIterator sri = sr.iterator();
			
			m_rolesArray[counter] = roleDN;
			m_searchResultsArray[counter] = sr;
			m_searchResultsIArray[counter] = sri;
			
			counter++;
		}

		m_currentIteratorIndex = 0;
	}
	
	public boolean hasNext() {
		String methodName = "hasNext";
		
		// we've already found the next element, so return true
		if (m_nextElement != null) {
			return true;
		}
		
		boolean hasNext = false;
		try {		
		
			while (m_currentIteratorIndex < m_rolesArray.length) {
				SearchResultsIterator currentI = m_searchResultsIArray[m_currentIteratorIndex];
				
				for (hasNext = currentI.hasNext(); hasNext; hasNext = currentI.hasNext()) {
					PersonEntity personEntity = (PersonEntity) currentI.next();
					Person person = (Person) personEntity.getDirectoryObject();
	
					// with the first role iterator, every member is returned
					if (m_currentIteratorIndex == 0) {
						m_nextElement = person.getDistinguishedName();
						return true;
					}
					// we are past the first role.  We want to make sure that this person
					// is not a member of any of the previous roles.
					if (!isMemberOfPreviousRoles(person)) {
						m_nextElement = person.getDistinguishedName();
						return true;
					}
					else {
						traceText(methodName, "This person is already in the previous roles: " + person.getName());
					}
				}
				// This role's members are exhausted; the while loop moves on to the next role and
				// ends with hasNext false after the last one.
				m_currentIteratorIndex++;
			}	
		}
		catch (PartialResultsException e) {
			traceException(methodName, e, "While workfing with current iterator index: " + m_currentIteratorIndex);
			SystemLog.getInstance().logError(this, methodName, e.getMessageId(), e.getTokens());
			// A partial-results failure is logged and reported as the end of the data rather than
			// thrown.
			hasNext = false;
		}
		return hasNext;
	}
	
	/**
	 * Checks only the roles before the current index, testing the person's role collection with
	 * contains.
	 */
	private boolean isMemberOfPreviousRoles(Person person) {
		Collection rolesDNCol = person.getRoles();
		for (int i = 0; i < m_currentIteratorIndex; i++) {
			if (rolesDNCol.contains(m_rolesArray[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a new DistinguishedName built from the held one's string and empties the lookahead
	 * slot; called without a true hasNext first, it returns null.
	 */
	public Object next() {
		DistinguishedName nextDN = null;
		if (m_nextElement != null) {
			nextDN = new DistinguishedName(m_nextElement.toString());
		}
		m_nextElement = null;
		return nextDN;
	}

	public void close() {
		for (int i = 0; i < m_rolesArray.length; i++) {
			m_searchResultsArray[i].close();
		}
	}

	/**
	 * Searches the whole subtree for members of one role; both lookup failures are wrapped in
	 * ImportException with the original message id, tokens and cause.
	 */
	private SearchResults getSearchResultsByRole(DistinguishedName roleDN) throws ImportException {
		String methodName = "getSearchResultsByRole";
		
		PersonSearch search = new PersonSearch();
		SearchParameters params = new SearchParameters();
		params.setScope(SearchParameters.SUBTREE_SCOPE);
		try {
			return search.searchByRole(roleDN, params);
		}
		catch(ModelCommunicationException e) {
			traceException(methodName, e, null);
			throw new ImportException(e.getMessageId(), e.getTokens(), e);
		} 
		catch(ObjectNotFoundException e) {
			traceException(methodName, e, null);
			throw new ImportException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * The logger is fetched on first use and kept, unlike traceText, which fetches it on each
	 * call.
	 */
	private void traceException(String methodName, Exception e, String additionalInfo) {
		if(m_traceLogger == null) {
			m_traceLogger = JLogUtil.getTraceLogger(this);
		}

		m_traceLogger.exception(Level.DEBUG_MIN,this,methodName,e,additionalInfo);
	}

	private void traceText(String methodName, String debugText) {
		PDLogger traceLogger = JLogUtil.getTraceLogger(this);
		
		if(traceLogger.isLoggable(Level.DEBUG_MAX))
		{
			traceLogger.text(Level.DEBUG_MAX,this, methodName, debugText);
		}
	}
}
