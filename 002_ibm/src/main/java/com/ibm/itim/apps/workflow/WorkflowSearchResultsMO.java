package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.common.properties.PropertiesManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.security.auth.Subject;

/**
 * The results of a workflow search (processes, work items or groups of work items), as
 * {@link WorkflowSearchMO}, {@link HumanResourceMO} and {@link WorkflowProcessMO} fill them; read
 * whole or a page at a time, sorted on one of the workflow tables' columns (SUBMITTED, DUE_DATE,
 * REQUESTEE_NAME, ...). The results object is kept in the user's session between pages; its
 * methods keep the remote form of the client API's other managed objects.
 */
public class WorkflowSearchResultsMO implements ManagedObject, Serializable {
	private static final long serialVersionUID = 1L;

	/** The number of results on a page, unless the enrole property enrole.ui.pageSize says otherwise. */
	private static final int DEFAULT_PAGE_SIZE = 50;

	/** The properties of the result objects that each sort column stands for, first found wins. */
	private static final String[][] COLUMNS = { { "SUBMITTED", "TimeSubmitted" }, { "COMPLETED", "TimeCompleted" },
			{ "SCHEDULED", "TimeScheduled" }, { "STARTED", "TimeStarted" }, { "CREATED", "TimeCreated" },
			{ "DUE_DATE", "DueDate" }, { "REQUESTEE_NAME", "RequesteeName", "Requestee" },
			{ "REQUESTER_NAME", "RequesterName", "Requester" }, { "SUBJECT", "Subject" },
			{ "TYPE", "ProcessType", "ActivityType" }, { "PROCESS_TYPE", "ProcessType" }, { "STATE", "State" },
			{ "RESULT_SUMMARY", "Result" }, { "NAME", "Name", "ActivityName" }, { "ID", "Id" } };

	/**
	 * Transient fields are not written with the session. After the object is read back,
	 * getPlatform() and getSubject() return null.
	 */
	private final transient PlatformContext platform;
	private final transient Subject subject;
	private List results;
	private final int pageSize;

	public WorkflowSearchResultsMO(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
		// The page size is read once, here. A change to the property applies only to results
		// objects made later.
		this.pageSize = pageSize();
	}

	/** Whether the results of a search are held (else the search must run again). */
	public boolean beanExists() {
		return results != null;
	}

	/** Replaces the results held. */
	void setResults(Collection found) {
		// Copies the collection, so later changes to the found collection do not reach the
		// results. A null becomes an empty list, which still counts as a search held for
		// beanExists().
		results = found == null ? new ArrayList() : new ArrayList(found);
	}

	/** All results, in their present order; null before a search has filled them. */
	public Collection getResults() throws ApplicationException, RemoteException {
		// Returns a copy, so callers cannot reorder or change the results held.
		return results == null ? null : new ArrayList(results);
	}

	/** The page of that number (from 1); null when there is no such page. */
	public Collection getPage(int pageNo) throws ApplicationException, RemoteException {
		if (results == null || pageNo < 1)
			return null;
		// Example: with 50 a page, page 3 covers indexes 100 up to min(150, size) - 1.
		int from = (pageNo - 1) * pageSize;
		// Page 1 of an empty result is an empty list, not null. Any other page past the end is
		// null.
		if (from >= results.size() && pageNo > 1)
			return null;
		return new ArrayList(results.subList(from, Math.min(from + pageSize, results.size())));
	}

	/** The number of pages of results. */
	public int getPageCount() throws ApplicationException, RemoteException {
		if (results == null)
			return 0;
		// Rounds up. For example, 101 results at 50 a page give 3 pages. No results give 0 pages,
		// though getPage(1) still returns an empty list.
		return (results.size() + pageSize - 1) / pageSize;
	}

	/**
	 * Sorts the results on the column (SUBMITTED, DUE_DATE, ...), ascending or descending
	 * ({@link SearchRequest#ASCENDING_SORT}, {@link SearchRequest#DESCENDING_SORT}); results
	 * without a value come first.
	 */
	public void sortResults(String column, int order) throws ApplicationException, RemoteException {
		if (results == null || column == null)
			return;
		Comparator comparator = new ColumnComparator(column);
		// Any order other than DESCENDING_SORT sorts ascending. Reversing the comparator puts
		// results without a value last when descending.
		if (order == SearchRequest.DESCENDING_SORT)
			comparator = Collections.reverseOrder(comparator);
		// Collections.sort is stable, so results equal on the column keep their previous order.
		// Sorting on a second column and then the first gives a two-level order.
		Collections.sort(results, comparator);
	}

	/** Turns the order of the results round. */
	public void reverseSortResults() throws ApplicationException, RemoteException {
		if (results != null)
			Collections.reverse(results);
	}

	PlatformContext getPlatform() {
		return platform;
	}

	Subject getSubject() {
		return subject;
	}

	private static int pageSize() {
		try {
			String value = PropertiesManager.gInstance().getProperty("enrole", "enrole.ui.pageSize");
			// Only a positive whole number is taken. Zero, negative, blank or non-numeric values
			// fall back to 50, so the divisions by pageSize never divide by zero.
			if (value != null && Integer.parseInt(value.trim()) > 0)
				return Integer.parseInt(value.trim());
		} catch (Exception e) {
			// no enrole properties, or no number: the default
		}
		return DEFAULT_PAGE_SIZE;
	}

	/** Compares result objects on the property a column stands for. */
	private static class ColumnComparator implements Comparator {
		private final String[] properties;

		ColumnComparator(String column) {
			// A column that is not in COLUMNS is itself taken as the property name. For example,
			// "Subject" calls getSubject().
			String[] found = { column };
			for (int i = 0; i < COLUMNS.length; i++)
				if (COLUMNS[i][0].equalsIgnoreCase(column))
					found = COLUMNS[i];
			properties = found;
		}

		public int compare(Object a, Object b) {
			Comparable x = value(a), y = value(b);
			// Results without a value sort before those with one and are equal to each other.
			if (x == null)
				return y == null ? 0 : -1;
			if (y == null)
				return 1;
			if (x instanceof String && y instanceof String)
				return ((String) x).compareToIgnoreCase((String) y);
			// Values of different classes are compared by their string forms, so compareTo is
			// never handed an object of another class.
			return x.getClass() == y.getClass() ? x.compareTo(y) : String.valueOf(x).compareTo(String.valueOf(y));
		}

		private Comparable value(Object o) {
			if (o == null)
				return null;
			// Index 0 of a COLUMNS row is the column name, so the search starts at 1. A one-entry
			// array holds a property name itself and starts at 0. For example, REQUESTEE_NAME
			// tries getRequesteeName(), then getRequestee().
			for (int i = properties.length == 1 ? 0 : 1; i < properties.length; i++) {
				try {
					Method getter = o.getClass().getMethod("get" + properties[i]);
					Object value = getter.invoke(o);
					if (value == null || value instanceof Comparable)
						return (Comparable) value;
					// A value that is not Comparable is compared by its string form.
					return String.valueOf(value);
				} catch (NoSuchMethodException e) {
					// the next property the column may stand for
				} catch (Exception e) {
					// A getter that throws counts as no value. The remaining property names are
					// not tried.
					return null;
				}
			}
			return null;
		}
	}
}
