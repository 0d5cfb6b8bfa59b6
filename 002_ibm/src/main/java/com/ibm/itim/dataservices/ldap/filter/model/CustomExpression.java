package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

import java.util.ArrayList;

/**
 * A term of the filter language beyond LDAP: a relationship term such as (manager.cn=Jones),
 * naming an attribute of a related entry, or a system term such as (erdate&gt;=system.day-30),
 * comparing with a time counted from now. createExpression() makes the term it stands for.
 */
public class CustomExpression extends FilterExpression {
	public static final String SYSTEM = "system";

	/** The attribute of the related entry, for a relationship term. */
	public String attribute;
	/** The chain of relationships, for a chained relationship term. */
	public ArrayList elements;
	/** For a system term: 1 to subtract the amount from now, 0 to add it. */
	protected Integer operation;
	protected Integer amount;

	public CustomExpression(String name, Object value) {
		super(name, value);
	}

	/** A system term: now, plus (0) or less (1) the amount of days. */
	public CustomExpression(String name, Integer operation, Integer amount) {
		super(name, null);
		this.operation = operation;
		this.amount = amount;
	}

	/** A relationship term: the attribute of the entries related by name equals value. */
	public CustomExpression(String name, String attribute, String value) {
		super(name, value);
		this.attribute = attribute;
	}

	public FilterExpression createExpression() throws FilterEvaluationException {
		if (SYSTEM.equalsIgnoreCase(name)) {
			// A system term must hold exactly one comparison, added through addExpression; that
			// comparison's value is then overwritten with the computed time.
			if (expressions == null || expressions.size() != 1)
				throw new FilterEvaluationException("A system term compares one attribute: " + name);
			FilterExpression comparison = (FilterExpression) expressions.iterator().next();
			SystemExpression expression = new SystemExpression(comparison, operation, amount);
			expression.setParent(parent);
			return expression;
		}
		// A chain of relationships, when present, takes the place of name and attribute.
		RelationshipExpression expression = elements != null ? new RelationshipExpression(elements, value)
				: new RelationshipExpression(name, attribute, value);
		expression.setParent(parent);
		return expression;
	}

	/**
	 * A new term is made on each evaluation, so a system term compares with the time of that
	 * evaluation.
	 */
	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		return createExpression().evaluate(context);
	}

	public String toString() {
		if (SYSTEM.equalsIgnoreCase(name)) {
			// The text of a system term shows the time as of this call; a term that cannot be made
			// shows only its name.
			try {
				return createExpression().toString();
			} catch (FilterEvaluationException e) {
				return "(" + name + ")";
			}
		}
		return "(" + name + "." + attribute + "=" + value + ")";
	}
}
