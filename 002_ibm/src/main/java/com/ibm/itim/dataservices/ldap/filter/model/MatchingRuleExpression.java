/*
 * Evaluates an extensible-match term against the attribute values in an EvaluationContext, and
 * writes it back as filter text. evaluate looks up the named attribute, chooses case-sensitive or
 * case-insensitive comparison from the matching rule's name, and returns true on the first value
 * that equals the filter value.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

import java.util.Iterator;

/**
 * (attr:dn:rule:=value), an extensible match. It is evaluated as an equality of the attribute's
 * values (case-sensitive for a case-exact rule, else ignoring case).
 */
public class MatchingRuleExpression extends FilterExpression {
	private final String matchingRule;
	private final String dnAttributes;

	public MatchingRuleExpression(String name, String value, String matchingRule, String dnAttributes) {
		super(name, value);
		this.matchingRule = matchingRule;
		this.dnAttributes = dnAttributes;
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		// A term such as (:dn:rule:=v) has no attribute to look up, so it raises an error rather
		// than giving false.
		if (name == null || name.length() == 0)
			throw new FilterEvaluationException("An extensible match without an attribute cannot be evaluated: " + this);
		AttributeValue av = context.getAttributeValues().get(name);
		if (av == null)
			return false;
		// A rule whose name contains "exact" in any case counts as case-exact. For example,
		// caseExactMatch uses equals, while caseIgnoreMatch or no rule uses equalsIgnoreCase.
		boolean exact = matchingRule != null && matchingRule.toLowerCase().indexOf("exact") >= 0;
		for (Iterator it = av.getValues().iterator(); it.hasNext();) {
			// Each value is compared as its string form.
			String v = String.valueOf(it.next());
			if (exact ? v.equals(value) : v.equalsIgnoreCase(String.valueOf(value)))
				return true;
		}
		return false;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("(").append(name);
		// Only whether dnAttributes is null matters here; any non-null value prints as :dn.
		if (dnAttributes != null)
			sb.append(":dn");
		if (matchingRule != null)
			sb.append(':').append(matchingRule);
		return sb.append(":=").append(value).append(')').toString();
	}
}
