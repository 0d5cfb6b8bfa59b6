/*
 * Holds a statement's terms in an ArrayList in the order added; the iterator works on that list
 * itself, so removing or replacing through it changes these terms.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import java.util.ArrayList;

/** The terms of a filter statement, in order. */
public class FilterSubExpressions {
	private final ArrayList expressions = new ArrayList();

	public FilterSubExpressions() {
	}

	public FilterSubExpressions(FilterExpression expression) {
		add(expression);
	}

	public void add(FilterExpression expression) {
		expressions.add(expression);
	}

	public FilterPartIterator iterator() {
		return new FilterPartIterator(expressions);
	}

	public int size() {
		return expressions.size();
	}
}
