package com.ibm.itim.dataservices.view;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The task views of the role categories (groups) of each tenant. The directory has no entry for
 * them, so they are kept in memory for the life of the server: a group whose views were never
 * set has none.
 */
public class GroupViews {
	/** tenant DN, then group id (Integer), to the group's views (View) */
	private static final Map TENANTS = new HashMap();

	private GroupViews() {
	}

	/** The views of each group id (Number) given, one GroupView each, as copies. */
	public static synchronized Collection get(DistinguishedName tenantDN, Collection groupIDs) {
		Map groups = (Map) TENANTS.get(tenantDN);
		Collection result = new ArrayList();
		for (Iterator it = groupIDs.iterator(); it.hasNext();) {
			int group = ((Number) it.next()).intValue();
			Collection stored = groups == null ? null : (Collection) groups.get(Integer.valueOf(group));
			result.add(new GroupView(group, copy(stored == null ? new ArrayList() : stored)));
		}
		return result;
	}

	/** Keeps the views of each GroupView given in place of the group's earlier ones. */
	public static synchronized void put(DistinguishedName tenantDN, Collection groupViews) {
		Map groups = (Map) TENANTS.get(tenantDN);
		if (groups == null)
			TENANTS.put(tenantDN, groups = new HashMap());
		for (Iterator it = groupViews.iterator(); it.hasNext();) {
			GroupView group = (GroupView) it.next();
			groups.put(Integer.valueOf(group.getGroupID()), copy(group.getViews()));
		}
	}

	/**
	 * Each copy is a new View with the same id and grant.
	 */
	private static Collection copy(Collection views) {
		Collection copy = new ArrayList();
		for (Iterator it = views.iterator(); it.hasNext();) {
			View view = (View) it.next();
			copy.add(new View(view.getID(), view.isGranted()));
		}
		return copy;
	}
}
