package com.ibm.itim.dataservices.ldap.filter.model;

import java.util.ArrayList;

/** The statements nested in a filter statement, in order. */
public class FilterSubStatements {
	/**
	 * Kept in order of adding, which is the order of evaluation and of the text.
	 */
	private final ArrayList statements = new ArrayList();

	public FilterSubStatements() {
	}

	public void add(FilterStatement statement) {
		statements.add(statement);
	}

	public FilterPartIterator iterator() {
		return new FilterPartIterator(statements);
	}

	public int size() {
		return statements.size();
	}
}
