package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The updates of a multi-valued attribute, folded: a value added and then deleted cancels out. */
public class MultiValuedUpdatesTest {
	@Test
	public void aValueAddedAndThenDeletedStaysCancelledOnEveryRead() {
		MultiValuedUpdates updates = new MultiValuedUpdates();
		((MultiValuedUpdate) updates.newUpdate(ValueOperation.ADD)).setValue("a");
		((MultiValuedUpdate) updates.newUpdate(ValueOperation.DELETE)).setValue("a");
		// Read twice: the first read must not undo the cancelling for the second.
		assertNull(updates.getAll());
		assertNull(updates.getAll());
	}
}
