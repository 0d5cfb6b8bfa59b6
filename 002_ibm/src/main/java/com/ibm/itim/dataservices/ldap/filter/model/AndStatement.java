/*
 * Evaluates every term before any nested statement and stops at the first false one; with no terms
 * and no statements the result is true.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

/** (&amp;...): true when every term and every nested statement is. */
public class AndStatement extends FilterStatement {

	public AndStatement() {
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		for (FilterPartIterator it = getExpressions().iterator(); it.hasNext();)
			if (!((FilterExpression) it.next()).evaluate(context))
				return false;
		for (FilterPartIterator it = getStatements().iterator(); it.hasNext();)
			if (!((FilterStatement) it.next()).evaluate(context))
				return false;
		return true;
	}

	public String toString() {
		return "(&" + partsToString(this) + ")";
	}

	/** The terms, then the nested statements, as filter text. */
	static String partsToString(FilterStatement statement) {
		StringBuffer sb = new StringBuffer();
		for (FilterPartIterator it = statement.getExpressions().iterator(); it.hasNext();)
			sb.append(it.next());
		for (FilterPartIterator it = statement.getStatements().iterator(); it.hasNext();)
			sb.append(it.next());
		return sb.toString();
	}
}
