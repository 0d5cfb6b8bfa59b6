package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

/**
 * A comparison with a time counted from now: the comparison (attr&gt;= or attr&lt;=) gets as its
 * value now plus or less a number of days, as a generalized time.
 */
public class SystemExpression extends FilterExpression {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final FilterExpression comparison;

	public SystemExpression(FilterExpression comparison, Integer operation, Integer days) {
		super(comparison.name, null);
		this.comparison = comparison;
		// The time is fixed when the term is made: 30 days with operation 1 gives now less 30 ×
		// 86,400,000 ms.
		long offset = (days == null ? 0 : days.longValue()) * DAY;
		long time = System.currentTimeMillis() + (operation != null && operation.intValue() == 1 ? -offset : offset);
		value = new AttributeDateValue(time).toString();
		// The wrapped comparison is changed in place and keeps this time afterwards.
		comparison.value = value;
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		return comparison.evaluate(context);
	}

	public String toString() {
		return comparison.toString();
	}
}
