package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.LinkedHashMap;
import java.util.Map;

/** The entities changed in a batch of change-log entries, by DN, in the order first seen. */
public class EntityUpdates {
	private final Map entities = new LinkedHashMap();

	public void add(UpdatedEntity entity) {
		// Adding a DN already present replaces the entity but keeps its first-seen position.
		entities.put(key(entity.getDN()), entity);
	}

	public boolean contains(String dn) {
		return entities.containsKey(key(dn));
	}

	public UpdatedEntity get(String dn) {
		return (UpdatedEntity) entities.get(key(dn));
	}

	public int size() {
		return entities.size();
	}

	public UpdatedEntity[] toArray() {
		return (UpdatedEntity[]) entities.values().toArray(new UpdatedEntity[entities.size()]);
	}

	public void clear() {
		entities.clear();
	}

	private static String key(String dn) {
		// Only case is folded, so a DN differing in spacing is another key. A null DN throws
		// NullPointerException.
		return dn.toLowerCase();
	}
}
