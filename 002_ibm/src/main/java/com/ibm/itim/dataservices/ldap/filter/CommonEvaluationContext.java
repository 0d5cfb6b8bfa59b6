package com.ibm.itim.dataservices.ldap.filter;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;

/**
 * An evaluation context that compares values by the syntax of their attribute, through a
 * comparable factory; without one, values compare as text.
 */
public class CommonEvaluationContext extends EvaluationContext {
	/**
	 * Null until set; values then compare as text ignoring case instead of by the syntax of their
	 * attribute.
	 */
	private ComparableFactory comparableFactory;

	public CommonEvaluationContext(AttributeValues attributeValues) {
		super(attributeValues);
	}

	public ComparableFactory getComparableFactory() {
		return comparableFactory;
	}

	public void setComparableFactory(ComparableFactory comparableFactory) {
		this.comparableFactory = comparableFactory;
	}
}
