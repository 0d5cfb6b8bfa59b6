package com.ibm.itim.adhocreport.util.policysynchronization;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.partition.IPartitionDataProvider;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Provides a single iterator when the service target has different types of
 * services targets. The Distinguished Names of non service type targets will be
 * "strained" from the Distinguished Names returned by
 * <code>AllServiceTypeInstancesIterator</code>. The remaining Distinguished
 * Names are returned after those of the service types. <br>
 * If one of the targets specifies all services, the other targets are ignored.
 */
public class CombinedServiceTargetIterator implements IPartitionDataProvider {

	/**
	 * Created on first use by traceException or traceMessage, so an instance that never traces
	 * never fetches a logger.
	 */
	private PDLogger m_traceLogger;

	/**
	 * When true, only m_iteratorsArray[0] is used, and it holds an AllServicesIterator; the DN
	 * iterator is never set.
	 */
	private boolean m_isOneOfTargetSetToAll;

	private boolean m_isServiceTypeTargetExists;

	/**
	 * Null when there are service profile targets but no DN targets, so hasNext checks it for null
	 * before use.
	 */
	private Iterator m_serviceDNIterator;

	private IPartitionDataProvider m_iteratorsArray[];

	/* Points to the current iterator */
	private int m_currentIteratorIndex;

	/**
	 * One-element look-ahead: hasNext fills it and next hands it out and clears it, so repeated
	 * hasNext calls never skip an element.
	 */
	private DistinguishedName m_nextElement;

	/**
	 * Constructor. Splits the targets into two sets: service DNs and service
	 * profile names. Sets the m_isOneOfTargetSetToAll field. If not set and
	 * service profile targets exist, m_isServiceTypeTargetExists is set.
	 * The iterators needed for the targets are created here.
	 * 
	 * @param searchContextCDN
	 *            ITIM container name
	 * @param targets
	 *            the Set containing the policy's targets to extract
	 *            services from.
	 * @param scope
	 *            the search scope passed to the service type iterators.
	 */
	public CombinedServiceTargetIterator(CompoundDN searchContextCDN, Set targets,
			int scope) {

		// Both sets are sized to the whole target set, since every target could land in either
		// one.
		HashSet serviceDNs = new HashSet(targets.size());
		HashSet serviceProfiles = new HashSet(targets.size());

		// Split targets into service, service type target sets
		Iterator targetIterator = targets.iterator();
		while (targetIterator.hasNext()) {
			ServiceTarget target = (ServiceTarget) targetIterator.next();

			long targetType = target.getTargetType();
			String targetName = target.getTargetName();

			// Type 2 means all services; type 0 is a service profile name and type 1 is a service
			// DN. Any other type is silently ignored.
			if (targetType == 2L) {// All
				// Manageable
				// Services
				m_isOneOfTargetSetToAll = true;
				// The rest of the targets are irrelevant
				break;
			} else if (targetType == 0L) {
				// The target is represented by a service profile.
				serviceProfiles.add(targetName);
			} else if (targetType == 1L) {
				// The target is represented by a distinguished name.
				serviceDNs.add(new DistinguishedName(targetName));
			}
		}

		// Targets read before the type 2 target are thrown away here; only the all-services
		// iterator is built.
		if (m_isOneOfTargetSetToAll) {
			m_iteratorsArray = new AllServicesIterator[1];
			m_iteratorsArray[0] = new AllServicesIterator(searchContextCDN);
			return;
		}

		// Do we have service types?
		int numOfServiceProfiles = serviceProfiles.size();
		if (numOfServiceProfiles != 0) {

			// we have some portion of services that are defined by a
			// ManageableSerivce Profile.
			m_isServiceTypeTargetExists = true;

			// DN targets whose service already matches one of the profiles are dropped, so the
			// same service is not returned twice.
			if (serviceDNs.size() > 0) {
				/*
				 * Drop the distinguished names whose services already belong
				 * to one of the service profiles.
				 */
				HashSet newServiceDNs = removeDuplicates(serviceDNs,
						serviceProfiles);
				// Set the iterator to target services
				m_serviceDNIterator = newServiceDNs.iterator();
			}

			// create iterators for all Manageable Service Profiles
			m_iteratorsArray = new AllServiceTypeInstancesIterator[numOfServiceProfiles];
			// Profiles map onto array slots in the set's iteration order, so the order of the
			// profiles between runs is not fixed.
			int counter = 0;
			Iterator profileIterator = serviceProfiles.iterator();
			while (profileIterator.hasNext()) {
				String serviceProfileName = (String) profileIterator.next();
				m_iteratorsArray[counter] = new AllServiceTypeInstancesIterator(
						searchContextCDN, serviceProfileName, scope);
				counter++;
			}
			m_currentIteratorIndex = 0;
		} else {
			// With no profiles, m_iteratorsArray stays null; close relies on this flag to avoid
			// touching it.
			m_isServiceTypeTargetExists = false;
			m_serviceDNIterator = serviceDNs.iterator();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// A pending element means the look-ahead already advanced an underlying iterator, so no
		// further lookup is done.
		if (m_nextElement != null) { // The next element is already retrieved.
			return true;
		}

		boolean hasNext = false;

		if (m_isOneOfTargetSetToAll) {
			// Do we have more elements in m_iteratorsArray[0]?
			AllServicesIterator currentIterator = (AllServicesIterator) m_iteratorsArray[0];
			hasNext = currentIterator.hasNext();
			if (hasNext) {
				m_nextElement = (DistinguishedName) currentIterator.next();
			}
			return hasNext;
		}

		// Do we have more elements in one of the iterators.
		if (m_isServiceTypeTargetExists) {
			// Empty profile iterators are skipped by moving the index forward. The index never
			// moves back, so used iterators are not asked again.
			while (m_currentIteratorIndex < m_iteratorsArray.length) {
				AllServiceTypeInstancesIterator currentIterator = (AllServiceTypeInstancesIterator) m_iteratorsArray[m_currentIteratorIndex];
				hasNext = currentIterator.hasNext();
				if (hasNext) { // stay with the current iterator
					m_nextElement = (DistinguishedName) currentIterator.next();
					return true;
				}
				// switch to the next iterator
				m_currentIteratorIndex++;
			}
		}

		// Setup elements from service yielding iterator.
		hasNext = (m_serviceDNIterator == null) ? false : m_serviceDNIterator
				.hasNext();

		// The DN targets come only after every service type iterator is used up, which matches the
		// order promised for the class.
		if (hasNext) {
			m_nextElement = (DistinguishedName) m_serviceDNIterator.next();
		}
		return hasNext;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		// Returns null when hasNext was not called first, or when it returned false; no
		// NoSuchElementException is thrown.
		DistinguishedName nextDN = null;

		if (m_nextElement != null) {
			// The caller gets a new DistinguishedName built from the string form, not the object
			// held in the look-ahead.
			nextDN = new DistinguishedName(m_nextElement
					.toString());
		}
		// reset for the next next()
		m_nextElement = null;
		return nextDN;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.itim.partition.IPartitionDataProvider#close()
	 */
	public void close() {

		// The DN set iterator needs no closing; only the search-backed iterators are closed.
		if (m_isOneOfTargetSetToAll) {
			((AllServicesIterator) m_iteratorsArray[0]).close();
			return;
		}

		if (m_isServiceTypeTargetExists) {
			for (int i = 0; i < m_iteratorsArray.length; ++i) {
				((AllServiceTypeInstancesIterator) m_iteratorsArray[i]).close();
			}
			return;
		}

	}

	/**
	 * Creates a new set containing all the service DNs that are not under any
	 * of the service profile types.
	 * 
	 * @param serviceDNs
	 *            a <code>Set</code> that contains all DNs of all services.
	 * @param serviceProfiles
	 *            a <code>Set</code> that contains service profile names.
	 */
	private HashSet removeDuplicates(Set serviceDNs, Set serviceProfiles) {
		// Each DN causes a ServiceSearch lookup, so the cost grows with the number of DN targets.
		final String methodName = "removeDuplicates";

		// The constructor calls this only when profiles exist, so this branch is only a guard; it
		// returns the input set unchanged.
		if (serviceProfiles == null || serviceProfiles.size() == 0) {
			traceMessage(
					methodName,
					"No service profiles. This is an illegal case");
			return (HashSet) serviceDNs;
		}

		ServiceSearch serviceSearch = new ServiceSearch();
		HashSet DNSet = new HashSet(serviceDNs.size());

		Iterator dnIterator = serviceDNs.iterator();
		while (dnIterator.hasNext()) {

			boolean isExtraneous = false;
			DistinguishedName dn = (DistinguishedName) dnIterator.next();

			ServiceEntity serviceEntity = null;
			ServiceProfile serviceProfile = null;
			// A DN that cannot be looked up has no profile, so it is kept rather than dropped.
			try {
				serviceEntity = serviceSearch.lookup(dn);
				serviceProfile = serviceEntity.getConcreteServiceProfile();
			} catch (ObjectNotFoundException e) {
				traceException(methodName, e, null);
			} catch (ModelCommunicationException e) {
				traceException(methodName, e, null);
			}

			if (serviceProfile != null
					&& serviceProfiles.contains(serviceProfile.getName())) {
				isExtraneous = true;
			}

			if (!isExtraneous) {
				DNSet.add(dn);
			}
		}
		return DNSet;
	}

	/**
	 * This gives the same answer as the type 2 check in the constructor, but the constructor does
	 * not call it.
	 */
	private boolean isOneOfTargetSetToAll(Set targets) {

		// Check if targets contains the all services target type
		Iterator targetIterator = targets.iterator();
		while (targetIterator.hasNext()) {
			ServiceTarget target = (ServiceTarget) targetIterator.next();
			long targetType = target.getTargetType();

			if (targetType == 2L) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the proper logger to log a trace message. This method is to be used
	 * for caught exceptions.
	 * 
	 * @param methodName:
	 *            name of the method issuing the log call.
	 * @param e:
	 *            the caught exception.
	 * 
	 */
	private void traceException(String methodName, Exception e,
			String additionalInfo) {
		// Created lazily on the first call; traceMessage shares the same field.
		if (m_traceLogger == null) {
			m_traceLogger = JLogUtil.getTraceLogger(this);
		}

		m_traceLogger.exception(Level.DEBUG_MIN, this, methodName, e,
				additionalInfo);
	}

	/**
	 * Uses the proper logger to log a trace message.
	 * 
	 * @param methodName
	 *            name of the method issuing the log call.
	 * @param msg
	 *            the trace message.
	 * 
	 */
	private void traceMessage(String methodName, String msg) {
		if (m_traceLogger == null) {
			m_traceLogger = JLogUtil.getTraceLogger(this);
		}

		m_traceLogger.text(Level.DEBUG_MIN, this, methodName, msg);
	}

}
