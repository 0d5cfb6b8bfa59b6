/*
 * Evaluates as the conjunction of everything it holds: each term first, then each nested
 * statement. It stops at the first false, and it is true when it holds nothing.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

/** A filter that is a single term, such as (cn=x). */
public class SingleStatement extends FilterStatement {

	public SingleStatement() {
	}

	public SingleStatement(FilterSubExpressions expressions) {
		super(expressions);
		// Each term in the given list gets this statement as its parent when the statement is
		// built.
		for (FilterPartIterator it = expressions.iterator(); it.hasNext();)
			((FilterExpression) it.next()).setParent(this);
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
		return AndStatement.partsToString(this);
	}
}
