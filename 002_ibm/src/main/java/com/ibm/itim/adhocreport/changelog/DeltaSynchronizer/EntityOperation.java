package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/**
 * What happened to an entity over the analyzed change-log entries. The order (delete, modify,
 * add, replace, then the ones nothing is done for) is the order the changes are applied in.
 */
public final class EntityOperation implements Comparable {
	public static final EntityOperation DELETE = new EntityOperation(0, "delete");
	public static final EntityOperation MODIFY = new EntityOperation(1, "modify");
	public static final EntityOperation ADD = new EntityOperation(2, "add");
	/** Deleted, then added again: the stored rows are replaced. */
	public static final EntityOperation REPLACE = new EntityOperation(3, "replace");
	/** Changed, but gone from the directory: nothing to apply. */
	public static final EntityOperation DROPPED = new EntityOperation(4, "dropped");
	/** Added and gone again, or not needed: nothing to apply. */
	public static final EntityOperation UNMAPPED = new EntityOperation(5, "unmapped");

	private final int id;
	private final String name;

	private EntityOperation(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The operation of a change type of the change log (add, delete, modify, modrdn). */
	public static EntityOperation getObject(String changeType) {
		// Case and surrounding spaces are ignored. A null change type throws NullPointerException.
		String type = changeType.trim().toLowerCase();
		if (type.equals("add"))
			return ADD;
		if (type.equals("delete"))
			return DELETE;
		if (type.equals("modify"))
			return MODIFY;
		// a renamed entity is not followed under its new name
		return DROPPED;
	}

	/** The operation of an entity that had this one and then the next. */
	public EntityOperation then(EntityOperation next) {
		// For example, ADD then DELETE gives UNMAPPED (nothing to apply); MODIFY then DELETE gives
		// DELETE.
		if (next == DELETE)
			return (this == ADD || this == UNMAPPED) ? UNMAPPED : DELETE;
		// For example, DELETE then ADD gives REPLACE; MODIFY then ADD gives ADD.
		if (next == ADD)
			return (this == DELETE || this == REPLACE || this == DROPPED) ? REPLACE : ADD;
		// A modify keeps the earlier operation: ADD then MODIFY stays ADD.
		if (next == MODIFY)
			return this;
		// REPLACE, DROPPED or UNMAPPED as the later operation replaces the earlier one.
		return next;
	}

	public int getId() {
		return id;
	}

	public int compareTo(Object other) {
		// Sorting by id gives the apply order: delete first, unmapped last.
		return id - ((EntityOperation) other).id;
	}

	public String toString() {
		return name;
	}
}
