package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

/**
 * One term of a filter, such as (cn=x): the attribute name and the value. A term may hold
 * sub-terms (a custom term holds the term it stands for).
 */
public abstract class FilterExpression {
	public String name;
	public Object value;
	/**
	 * Set by the statement holding the term; null for a term on its own.
	 */
	protected FilterStatement parent = null;
	/**
	 * Created on the first addExpression, so null means no sub-terms, never an empty list.
	 */
	protected FilterSubExpressions expressions = null;

	public FilterExpression(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public void addExpression(FilterExpression expression) {
		if (expressions == null)
			expressions = new FilterSubExpressions();
		expressions.add(expression);
	}

	public FilterSubExpressions getExpressions() {
		return expressions;
	}

	public FilterStatement getParent() {
		return parent;
	}

	public void setParent(FilterStatement parent) {
		this.parent = parent;
	}

	/** True when the entry of the context matches the term. */
	public abstract boolean evaluate(EvaluationContext context) throws FilterEvaluationException;

	public abstract String toString();
}
