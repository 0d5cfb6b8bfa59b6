/*
 * Loads 120 assignments into WorkflowSearchResultsMO and checks paging and sorting on due date.
 * Each due date is i * 37 % 120 seconds after a base; since 37 and 120 share no factor, every
 * offset from 0 to 119 appears once and all dates differ, except that item 7 has none. After a
 * descending sort the null date must come last. Reversing the sort brings it first, followed by
 * item 0, whose offset is 0.
 */
package com.ibm.itim.apps.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.workflow.model.Assignment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The work items a console list pages through and sorts on a column. */
public class WorkflowSearchResultsMOTest {

	@Test
	public void pagesAndSortsOnColumn() throws Exception {
		WorkflowSearchResultsMO results = new WorkflowSearchResultsMO(null, null);
		assertFalse(results.beanExists());
		List items = new ArrayList();
		for (int i = 0; i < 120; i++) {
			Assignment a = new Assignment();
			a.setId(i);
			a.setDueDate(i == 7 ? null : new Date(1000000L + (i * 37 % 120) * 1000L));
			items.add(a);
		}
		results.setResults(items);

		assertTrue(results.beanExists());
		// Three pages with 20 items on the last fit only a page size of 50 (50 + 50 + 20 = 120);
		// pages are numbered from 1, and one past the end returns null.
		assertEquals(3, results.getPageCount());
		assertEquals(20, results.getPage(3).size());
		assertNull(results.getPage(4));

		results.sortResults("DUE_DATE", SearchRequest.DESCENDING_SORT);
		List sorted = new ArrayList(results.getResults());
		// The loop stops before the last element, whose due date is null, and checks that the
		// dates fall strictly.
		for (int i = 1; i < sorted.size() - 1; i++)
			assertTrue(((Assignment) sorted.get(i - 1)).getDueDate().after(((Assignment) sorted.get(i)).getDueDate()));
		// Item 7, which has no due date, sorts last when descending.
		assertEquals(7, ((Assignment) sorted.get(119)).getId());

		results.reverseSortResults();
		Iterator first = results.getPage(1).iterator();
		assertEquals(7, ((Assignment) first.next()).getId());
		assertEquals(0, ((Assignment) first.next()).getId());
	}
}
