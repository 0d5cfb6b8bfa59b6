package com.ibm.itim.apps.ejb.organization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Pages through the sorted results of a query that is read a set at a time: a set holds
 * pageLinks pages of pageSize rows (the query reads one row more, to tell whether more follow).
 * A page outside the set held makes the subclass read the next set below (bound true) or above
 * the rows held, starting from them.
 */
public abstract class PagerWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	/** true: the set to read lies before the rows held (the user pages back). */
	protected boolean bound;
	/** The rows of the set held. */
	protected List currentResults;
	protected String sortBy;
	protected int sortOrder;

	private final int pageSize;
	private final int pageLinks;
	/** The number of the first page of the set held (1 based). */
	private int setBase = 1;

	protected PagerWrapper(String sortBy, int pageSize, int pageLinks) {
		this.sortBy = sortBy;
		this.pageSize = pageSize;
		this.pageLinks = pageLinks;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageLinks() {
		return pageLinks;
	}

	/** The rows of a set. */
	public int getSetSize() {
		return pageSize * pageLinks;
	}

	/** Hands the sort on to the query. */
	protected abstract void setSortInfo(String sortBy, int sortOrder);

	/** Makes the query start next to the rows held, for the set of the page. */
	protected abstract void determineStartPoint(int pageNo);

	/** Reads the next set. */
	public abstract Collection getResults() throws Exception;

	/** Drops the extra row read to tell whether more follow: the first of a set read backwards and put in order. */
	protected void adjustList() {
		if (currentResults != null && currentResults.size() - getSetSize() == 1)
			currentResults.remove(bound ? 0 : currentResults.size() - 1);
	}

	/** Puts a set read backwards in order. */
	protected abstract void reverse();

	/** After a set read backwards: nothing by default, getPage moved the set base to the set before. */
	public void reversePageSetBase() {
	}

	/** The rows held. */
	public Collection getAll() {
		return currentResults;
	}

	/** Sorts anew: the next page read starts a new first set. */
	public void sort(String sortBy, int sortOrder) {
		this.sortBy = sortBy;
		this.sortOrder = sortOrder;
		setSortInfo(sortBy, sortOrder);
		currentResults = null;
		setBase = 1;
	}

	/** The rows of the page (1 based); empty past the last. */
	public List getPage(int pageNo) throws Exception {
		if (currentResults == null || pageNo < setBase || pageNo >= setBase + pageLinks) {
			bound = currentResults != null && pageNo < setBase;
			if (currentResults != null && pageNo >= setBase + pageLinks)
				setBase += pageLinks;
			else if (bound)
				setBase = Math.max(1, setBase - pageLinks);
			determineStartPoint(pageNo);
			Collection read = getResults();
			currentResults = read == null ? new ArrayList() : new ArrayList(read);
			if (bound) {
				reverse();
				reversePageSetBase();
			}
			adjustList();
		}
		int from = (pageNo - setBase) * pageSize;
		if (from < 0 || from >= currentResults.size())
			return Collections.EMPTY_LIST;
		return currentResults.subList(from, Math.min(from + pageSize, currentResults.size()));
	}
}
