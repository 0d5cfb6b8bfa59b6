/*
 * Records the successive ADD, DELETE and REPLACE updates made to one multi-valued attribute and
 * merges them into as few updates as possible on request. newUpdate appends an update object that
 * the caller then fills with values. getAll builds merged copies from that list, and
 * getSingleUpdate returns the first merged entry.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.ArrayList;

class MultiValuedUpdates implements ValueUpdates {

	private static short INITIAL_UPDATE_SIZE = 1;
	private ArrayList m_updates = new ArrayList(INITIAL_UPDATE_SIZE);

	public MultiValuedUpdates() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.ValueUpdates#getSingleUpdate()
	 */
	public ValueUpdate getSingleUpdate() {
		ValueUpdate updates[] = getAll();
		return (updates != null && updates.length > 0) ? updates[0] : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.ValueUpdates#getAll()
	 */
	public ValueUpdate[] getAll() {
		ValueUpdate updates[] = null;
		// No recorded update yields null rather than an empty array; getSingleUpdate checks for
		// that.
		if (m_updates.size() < 1)
			return null;

		MultiValuedUpdate firstUpdate = (MultiValuedUpdate) m_updates.get(0);
		// newUpdate clears the list on REPLACE, so a REPLACE can only sit at index 0; later ADD
		// and DELETE values are folded into a fresh REPLACE, leaving the stored updates untouched.
		if (firstUpdate.getOperation() == ValueOperation.REPLACE) {
			MultiValuedUpdate finalUpdate = new MultiValuedUpdate(
					ValueOperation.REPLACE);
			finalUpdate.addValuesFrom(firstUpdate);
			updates = new ValueUpdate[1];
			updates[0] = finalUpdate;
			for (int i = 1; i < m_updates.size(); i++) {
				MultiValuedUpdate nextUpdate = (MultiValuedUpdate) m_updates
						.get(i);
				if (nextUpdate.getOperation() == ValueOperation.ADD)
					finalUpdate.addValuesFrom(nextUpdate);
				else if (nextUpdate.getOperation() == ValueOperation.DELETE)
					finalUpdate.deleteValuesFrom(nextUpdate);
			}

		} else {
			// Without a REPLACE, every ADD goes into one merged ADD; each DELETE is copied and
			// passed with the adds so far to removeIntersection, and only values left in the copy
			// join the merged DELETE.
			MultiValuedUpdate addUpdate = new MultiValuedUpdate(
					ValueOperation.ADD);
			MultiValuedUpdate delUpdate = new MultiValuedUpdate(
					ValueOperation.DELETE);
			for (int i = 0; i < m_updates.size(); i++) {
				MultiValuedUpdate nextUpdate = (MultiValuedUpdate) m_updates
						.get(i);
				if (nextUpdate.getOperation() == ValueOperation.ADD)
					addUpdate.addValuesFrom(nextUpdate);
				else if (nextUpdate.getOperation() == ValueOperation.DELETE) {
					MultiValuedUpdate delCopy = new MultiValuedUpdate(
							ValueOperation.DELETE);
					delCopy.addValuesFrom(nextUpdate);
					MultiValuedUpdate.removeIntersection(addUpdate, delCopy);
					if (delCopy.size() > 0)
						delUpdate.addValuesFrom(delCopy);
				}
			}
			// When both remain, the delete comes before the add, so getSingleUpdate then returns
			// the delete; if both are empty, updates stays null.
			if (addUpdate.size() > 0) {
				if (delUpdate.size() > 0) {
					updates = new ValueUpdate[2];
					updates[0] = delUpdate;
					updates[1] = addUpdate;
				} else {
					updates = new ValueUpdate[1];
					updates[0] = addUpdate;
				}
			} else if (delUpdate.size() > 0) {
				updates = new ValueUpdate[1];
				updates[0] = delUpdate;
			}
		}
		return updates;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.ValueUpdates#clear()
	 */
	public void clear() {
		m_updates.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String val = null;
		if (m_updates.size() < 1)
			return "NO UPDATES";
		return m_updates.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.ValueUpdates#newUpdate(ValueOperation)
	 */
	public ValueUpdate newUpdate(ValueOperation operation) {
		MultiValuedUpdate newUpdate = null;
		// Clearing first keeps the REPLACE at the head of the list, which is what getAll tests.
		if (operation == ValueOperation.REPLACE) {
			// replace clears all previous updates, then adds a new update
			m_updates.clear();
			newUpdate = new MultiValuedUpdate(ValueOperation.REPLACE);
		} else {
			newUpdate = new MultiValuedUpdate(operation);
		}
		// The stored object itself is returned, so values the caller puts into it are seen by
		// later getAll calls.
		m_updates.add(newUpdate);
		return newUpdate;
	}

}
