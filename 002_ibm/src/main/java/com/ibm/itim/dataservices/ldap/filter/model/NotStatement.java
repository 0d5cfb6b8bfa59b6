/*
 * Negates one child. A term among its expressions is checked before a nested statement, and only
 * the first one found is used.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

/** (!...): true when its one term or nested statement is false. */
public class NotStatement extends FilterStatement {

	public NotStatement() {
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		FilterPartIterator it = getExpressions().iterator();
		if (it.hasNext())
			return !((FilterExpression) it.next()).evaluate(context);
		it = getStatements().iterator();
		if (it.hasNext())
			return !((FilterStatement) it.next()).evaluate(context);
		// A negation that holds nothing has no truth value, so it raises an error instead of
		// returning true or false.
		throw new FilterEvaluationException("A not statement holds nothing to negate");
	}

	public String toString() {
		return "(!" + AndStatement.partsToString(this) + ")";
	}
}
