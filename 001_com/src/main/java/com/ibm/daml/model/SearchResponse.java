/*
 * A Response tagged with the fixed type "SearchResponse" that carries the entries a search found,
 * starting either empty or as a copy of a given vector.
 */
package com.ibm.daml.model;

import com.ibm.directory.Entry;

import java.util.Vector;

/**
 * This class represents a SearchResponse following a directory query built with
 * the SearchRequest class.
 */
public class SearchResponse extends Response {

	private static final long serialVersionUID = -712241910889484412L;

	Vector<Entry> entries;

	public SearchResponse() {
		this("", "");
	}

	public SearchResponse(String resultCode, String matchedDN) {
		super("SearchResponse", resultCode, matchedDN);
		entries = new Vector<Entry>();
	}

	public SearchResponse(String resultCode, String matchedDN,
			String errorMessage, Vector<String> referals, Vector<Entry> entries) {
		super("SearchResponse", resultCode, matchedDN, errorMessage, referals);
		this.entries = new Vector<Entry>(entries);
	}

	public void insertEntry(Entry entry) {
		entries.add(entry);
	}

	/**
	 * Hands out the live vector, so the caller's additions show up in this response.
	 */
	public Vector<Entry> getEntries() {
		return entries;
	}

}
