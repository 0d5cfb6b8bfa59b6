/*
 * Matches a substring term by turning its pattern into a regular expression and testing each value
 * of the named attribute. An absent attribute, or one with only null values, gives false.
 */
package com.ibm.itim.dataservices.ldap.filter.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.filter.EvaluationContext;

import java.util.Iterator;
import java.util.regex.Pattern;

/** (attr=a*b*c): true when a value holds the pieces in order, ignoring case. */
public class SubstringExpression extends FilterExpression {

	public SubstringExpression(String name, String pattern) {
		super(name, pattern);
	}

	private Pattern toRegex() {
		String pattern = String.valueOf(value);
		StringBuffer sb = new StringBuffer();
		int start = 0;
		// Each piece between stars is quoted, so regex characters stay literal, and each star
		// becomes .*; for example, a*b gives \Qa\E.*\Qb\E.
		for (int star = pattern.indexOf('*'); star >= 0; star = pattern.indexOf('*', start)) {
			sb.append(Pattern.quote(pattern.substring(start, star))).append(".*");
			start = star + 1;
		}
		sb.append(Pattern.quote(pattern.substring(start)));
		// matches() needs the whole value to fit, so a*b does not match xab. DOTALL lets a star
		// span line breaks.
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	public boolean evaluate(EvaluationContext context) throws FilterEvaluationException {
		AttributeValue av = context.getAttributeValues().get(name);
		if (av == null)
			return false;
		// The expression is rebuilt from the current value on every call.
		Pattern regex = toRegex();
		for (Iterator it = av.getValues().iterator(); it.hasNext();) {
			Object v = it.next();
			if (v != null && regex.matcher(v.toString()).matches())
				return true;
		}
		return false;
	}

	public String toString() {
		return "(" + name + "=" + value + ")";
	}
}
