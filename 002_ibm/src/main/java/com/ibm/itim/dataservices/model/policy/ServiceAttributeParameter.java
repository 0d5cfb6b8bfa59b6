package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A provisioning parameter of an entitlement: the account attribute it sets, its values and,
 * for each value, how the value is enforced (ALLOWED, EXCLUDED, DEFAULT or MANDATORY). A value
 * marked as an expression is a script the policy evaluates for the person before it is used.
 */
public class ServiceAttributeParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The values are ordered by strength, and getEnforcement relies on this order by taking the
	 * maximum.
	 */
	public static final int ALLOWED = 0;
	public static final int EXCLUDED = 1;
	public static final int DEFAULT = 2;
	public static final int MANDATORY = 3;

	private final String name;
	private List values;
	private int[] enforcements;
	private boolean[] expressions;

	public ServiceAttributeParameter(String name, List values, int[] enforcements) {
		this(name, values, enforcements, null);
	}

	/** expressions (may be null) tells, per value, whether it is a script to evaluate. */
	public ServiceAttributeParameter(String name, List values, int[] enforcements, boolean[] expressions) {
		this.name = name;
		// The values are copied, so later changes to the caller's list do not show here; a null
		// list gives an empty one.
		this.values = values == null ? new ArrayList() : new ArrayList(values);
		// Null arrays default to all ALLOWED and no expressions, one entry per value. Arrays given
		// should be at least as long as values, because toString reads enforcements by value
		// position.
		this.enforcements = enforcements == null ? new int[this.values.size()] : enforcements.clone();
		this.expressions = expressions == null ? new boolean[this.values.size()] : expressions.clone();
	}

	public String getParameterName() {
		return name;
	}

	/**
	 * Returns the internal list, so changes made through it change this parameter.
	 */
	public Collection getParameterValues() {
		return values;
	}

	public int[] getEnforcements() {
		return enforcements;
	}

	/** The strongest enforcement of its values (MANDATORY over DEFAULT over EXCLUDED over ALLOWED). */
	public int getEnforcement() {
		// For example, {0, 2, 1} gives 2 (DEFAULT); no values gives ALLOWED.
		int result = ALLOWED;
		for (int i = 0; i < enforcements.length; i++)
			result = Math.max(result, enforcements[i]);
		return result;
	}

	public boolean isExpression(int index) {
		// An index past the end of the flags counts as not an expression.
		return index < expressions.length && expressions[index];
	}

	/** Whether any value is still a script to evaluate. */
	public boolean hasExpressions() {
		for (int i = 0; i < expressions.length; i++)
			if (expressions[i])
				return true;
		return false;
	}

	/** Puts the evaluated values in place of the expressions, keeping each value's enforcement. */
	public void setEvaluatedValues(List evaluated, int[] evaluatedEnforcements) {
		// The evaluated values and enforcements should be of the same length. All expression flags
		// are reset, so hasExpressions is false afterwards.
		values = new ArrayList(evaluated);
		enforcements = evaluatedEnforcements.clone();
		expressions = new boolean[values.size()];
	}

	public String toString() {
		// For example, "mail=a(2),b(0)".
		StringBuffer sb = new StringBuffer(name).append('=');
		for (int i = 0; i < values.size(); i++)
			sb.append(i == 0 ? "" : ",").append(values.get(i)).append('(').append(enforcements[i]).append(')');
		return sb.toString();
	}
}
