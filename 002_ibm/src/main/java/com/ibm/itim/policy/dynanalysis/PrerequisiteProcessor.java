package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.domain.ServiceEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders services by their prerequisites (erprerequisite): the services given, with the
 * prerequisites they need, fall into groups that depend on each other; each group becomes a
 * sequence with every prerequisite before the services that need it, and a status: OK, or
 * ERROR_CYCLES when the prerequisites of the group go round in a circle (the sequence then is
 * in the order the services were found).
 */
public class PrerequisiteProcessor {
	public static final int OK = 0;
	public static final int ERROR_CYCLES = 1;

	private List[] sequences = new List[0];
	private int[] status = new int[0];

	public PrerequisiteProcessor() {
	}

	/**
	 * Each call replaces the results of the one before. An empty set gives no groups, so both
	 * arrays are empty. sequences[i] and status[i] always describe the same group.
	 */
	public void resolve(Set services) throws PolicyAnalysisException {
		Map prerequisites = new LinkedHashMap(); // service -> its prerequisites
		// Walks breadth-first through the services and everything they need. The containsKey check
		// reads each service once. A prerequisite outside the set given still gets its own entry.
		List pending = new ArrayList(services);
		while (!pending.isEmpty()) {
			ServiceEntity service = (ServiceEntity) pending.remove(0);
			if (prerequisites.containsKey(service))
				continue;
			Collection needs;
			try {
				needs = service.getPrerequisites();
			} catch (Exception e) {
				throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.CALCULATE_PREREQUISITE_ACCOUNT_ERROR",
						new Object[] { String.valueOf(service.getDistinguishedName()) }, e);
			}
			// The list read here is kept as a copy; later steps never call getPrerequisites again.
			prerequisites.put(service, new ArrayList(needs));
			pending.addAll(needs);
		}
		// groups: services linked by a prerequisite either way
		Map group = new HashMap();
		for (Iterator it = prerequisites.keySet().iterator(); it.hasNext();)
			group.put(it.next(), null);
		List groups = new ArrayList();
		// Depth-first over links in both directions: a service's prerequisites, and the services
		// that need it. As a result, every service lands in exactly one group. A null in the group
		// map means the service is not yet placed.
		for (Iterator it = prerequisites.keySet().iterator(); it.hasNext();) {
			Object start = it.next();
			if (group.get(start) != null)
				continue;
			Set members = new LinkedHashSet();
			List stack = new ArrayList();
			stack.add(start);
			while (!stack.isEmpty()) {
				Object s = stack.remove(stack.size() - 1);
				if (!members.add(s))
					continue;
				group.put(s, members);
				stack.addAll((Collection) prerequisites.get(s));
				for (Iterator o = prerequisites.entrySet().iterator(); o.hasNext();) {
					Map.Entry e = (Map.Entry) o.next();
					if (((Collection) e.getValue()).contains(s))
						stack.add(e.getKey());
				}
			}
			groups.add(members);
		}
		sequences = new List[groups.size()];
		status = new int[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			Set members = (Set) groups.get(i);
			List ordered = new ArrayList();
			Set done = new HashSet();
			boolean progress = true;
			// Passes repeat while at least one member was placed. A member is placed once all its
			// prerequisites are done. Example: if A needs B and B needs C, then C comes before B
			// and B before A, whatever the member order.
			while (ordered.size() < members.size() && progress) {
				progress = false;
				for (Iterator it = members.iterator(); it.hasNext();) {
					Object s = it.next();
					if (!done.contains(s) && done.containsAll((Collection) prerequisites.get(s))) {
						ordered.add(s);
						done.add(s);
						progress = true;
					}
				}
			}
			// Some member never had all its prerequisites done, as with A needs B and B needs A.
			// The whole group then keeps the order it was found in, including members outside the
			// circle.
			if (ordered.size() < members.size()) {
				sequences[i] = new ArrayList(members);
				status[i] = ERROR_CYCLES;
			} else {
				sequences[i] = ordered;
				status[i] = OK;
			}
		}
	}

	public List[] getOrderedSequences() {
		return sequences;
	}

	public int[] getStatus() {
		return status;
	}
}
