package com.ibm.itim.dataservices.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The views of the tasks of one group (persona), by task id. */
public class GroupView implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int groupID;
	private final Map views = new LinkedHashMap();

	/**
	 * Views are keyed by getID. A later view with the same id replaces the earlier one but keeps
	 * its place in the order.
	 */
	public GroupView(int groupID, Collection views) {
		this.groupID = groupID;
		for (Iterator it = views.iterator(); it.hasNext();) {
			View view = (View) it.next();
			this.views.put(view.getID(), view);
		}
	}

	public int getGroupID() {
		return groupID;
	}

	/** The views by task id; a change to a view shows in the group's. */
	public Map getViewMap() {
		// The live map; its View objects are the same ones getViews returns.
		return views;
	}

	public Collection getViews() {
		// A new list, but it holds the same View objects.
		return new ArrayList(views.values());
	}

	public String toString() {
		return "GroupView " + groupID + " " + views.values();
	}
}
