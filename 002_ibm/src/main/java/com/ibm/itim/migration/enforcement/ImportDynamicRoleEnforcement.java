/*
 * Re-applies dynamic role membership for a set of changed dynamic roles by searching people and
 * adding or removing roles on those who match. getDynRoleFilters first turns each role into its
 * add and remove entries. evaluateDynamicRoles then runs each entry's search in list order and
 * checks each person found against the filters locally with matchesFilter. A person is acted on in
 * a pass only if no earlier filter matches them, and then every matching entry from that pass
 * onward has its operation applied and saved.
 */
package com.ibm.itim.migration.enforcement;

import com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter;
import com.ibm.itim.dataservices.ldap.filter.TIMEvaluationContext;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.model.FilterEvaluationException;
import com.ibm.itim.dataservices.ldap.filter.parser.LdapFilterRecognitionException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.role.RoleAuthorityException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ImportDynamicRoleEnforcement {

	private static final PDLogger trace = JLogUtil.getTraceLogger(
			ImportDynamicRoleEnforcement.enforcementClass == null?ImportDynamicRoleEnforcement.enforcementClass = loadClass("com.ibm.itim.migration.enforcement.ImportDynamicRoleEnforcement")
										:ImportDynamicRoleEnforcement.enforcementClass);

	/**
	 * Replaced by the constructor's argument; it holds DynamicRole objects, and null entries are
	 * skipped.
	 */
	private Set dynamicRoleChanges = new HashSet(10);
	public ImportDynamicRoleEnforcement(Set dynamicRoleChanges) {
		this.dynamicRoleChanges	 = dynamicRoleChanges;
	}
	
	public void evaluateDynamicRoles() throws ImportException {
		final String methodName = "evaluateDyanamicRoles";

		ArrayList filters = getDynRoleFilters();
		SearchResults results = null;
		try {
			//iterate over the filters and evaluate memberships of the people they match
			int filterSize = filters.size();
			for(int i=0;i<filterSize;i++) {
				PersonSearch search = new PersonSearch();

				SearchParameters params = ((RoleMembershipSearchInfo)filters.get(i)).getParameters();
				// Entries without their own search parameters fall back to defaults.
				if (params == null) {
					params = new SearchParameters();
				}
				//get all people matching this filter
				if (results != null) {
					results.close();
					results = null;
				}
				results = search.searchByFilter(
					((RoleMembershipSearchInfo)filters.get(i)).getContext() ,
					((RoleMembershipSearchInfo)filters.get(i)).getFilter(),params);

				SearchResultsIterator resultsIterator = results.iterator();

				while (resultsIterator.hasNext()) {
					PersonEntity personEntity = (PersonEntity) resultsIterator.next();
					Person person = (Person) personEntity.getDirectoryObject();
					//check and see if this person is also in a previous filter.
					if(!matchesAnyFilter(person,filters,0,i)) {
						// The range starts at i, so the current entry's own filter counts only if
						// it also matches locally.
						ArrayList matchingFilters = getMatchingFilters(person,filters,i,filters.size());
						int matchingFilterSize = matchingFilters.size();
						//if there are matching filters, apply their role additions (1) and removals (0)
						if(matchingFilterSize>0) {
							int searchInfoIndex = 0;
							for(int idx=0;idx<matchingFilterSize;idx++) {
								searchInfoIndex = ((Integer)matchingFilters.get(idx)).intValue();
								DistinguishedName roleDN = ((RoleMembershipSearchInfo)filters.get(searchInfoIndex)).getDn();
								// Each change is saved at once with update, so a person matching
								// several entries is written once per entry; an operation other
								// than 0 or 1 leaves the person unchanged.
								if(((RoleMembershipSearchInfo)filters.get(searchInfoIndex)).getOperation()==1) {
									person.addRole(roleDN);
									personEntity.update();
									if (trace.isLoggable(Level.DEBUG_MID)) {
							        	trace.text(Level.DEBUG_MID, this, methodName, "Added role " + roleDN.getAsString() + " to " +
							        			person.getName());
									}
								}
								else if (((RoleMembershipSearchInfo)filters.get(searchInfoIndex)).getOperation()==0) {
									person.removeRole(roleDN);
									personEntity.update();
									if (trace.isLoggable(Level.DEBUG_MID)) {
							        	trace.text(Level.DEBUG_MID, this, methodName, "removing role  " + roleDN.getAsString() + " from " +
							        			person.getName());
									}
								}
							}
						}
					}
				}

			}
		} catch (PartialResultsException e) {
			// All three lookup failures become an ImportException carrying only the method name;
			// the cause is traced but not attached.
			trace.exception(Level.DEBUG_MIN, this, methodName, e);
			throw new ImportException(methodName,null);
		} catch (ModelCommunicationException e) {
			trace.exception(Level.DEBUG_MIN, this, methodName, e);
			throw new ImportException(methodName,null);
		} catch (ObjectNotFoundException e) {
			trace.exception(Level.DEBUG_MIN, this, methodName, e);
			throw new ImportException(methodName,null);
		} finally {
			if (results != null) {
				results.close();
			}
		}
	}

	/**
	 * The start index is inclusive and the end index exclusive; an empty range returns false.
	 */
	boolean matchesAnyFilter(Person person,ArrayList filters, int startIndex,int endIndex) {
		for(int i=startIndex;i<endIndex;i++) {
			if(matchesFilter(person,((RoleMembershipSearchInfo)filters.get(i)).getFilter())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the matching positions as Integer objects in ascending order, so the caller can
	 * index back into the filter list.
	 */
	ArrayList getMatchingFilters(Person person,ArrayList filters, int startIndex,int endIndex) {
		ArrayList matchingFilterIndex = new ArrayList(10);
		for(int i=startIndex;i<endIndex;i++) {
			if(matchesFilter(person,((RoleMembershipSearchInfo)filters.get(i)).getFilter())) {
				matchingFilterIndex.add(new Integer(i));
			}
		}
		return matchingFilterIndex;
	}

	/**
	 * Evaluates the filter text against the person in memory, without a directory search. A filter
	 * that fails to parse or evaluate is traced and counts as no match, so its role is neither
	 * added nor removed.
	 */
	boolean matchesFilter(Person person,String filter) {
		final String methodName = "matchesFilter";

		boolean result =false;

		try {
			PersonEntity personEntity = new PersonEntity(person);
			LdapFilterInterpreter interpreter = new LdapFilterInterpreter(filter);
			TIMEvaluationContext context = new TIMEvaluationContext(personEntity);
			ComparableFactory factory = new TIMComparableFactory();
			context.setComparableFactory(factory);
			result = interpreter.match(context);
		} catch (LdapFilterRecognitionException fre) {
			trace.exception(Level.DEBUG_MIN, this, methodName, fre);
		} catch (FilterEvaluationException fee) {
			trace.exception(Level.DEBUG_MIN, this, methodName, fee);
		}
		return result;
	}

	/**
	 * Each role adds two entries in a row, its add set and then its remove set, so role k sits at
	 * indexes 2k and 2k+1. A RoleAuthorityException ends the call with an ImportException.
	 */
	ArrayList getDynRoleFilters() throws ImportException {
		final String methodName = "getDynRoleFilters";

		ArrayList filterList = new ArrayList(10);
		RoleAuthorityForImport rafi = new RoleAuthorityForImport();

		int i =0;
		try {
			for(Iterator drcIt = dynamicRoleChanges.iterator();drcIt.hasNext();) {
				DynamicRole role = (DynamicRole) drcIt.next();
				if (role != null) {
					DynamicRoleEntity newRole = new DynamicRoleEntity(role);
					// The explicit index always equals the current list size here, so each add
					// behaves as an append.
					filterList.add(i++,rafi.calculateAddSet(newRole));
					filterList.add(i++,rafi.calculateRemoveSet(newRole));
				}
			}
		} catch (RoleAuthorityException e) {
			trace.exception(Level.DEBUG_MIN, this, methodName, e);
			throw new ImportException(methodName,null);
		}
		return filterList;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, which the static logger initializer relies
	 * on.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class enforcementClass;
}
