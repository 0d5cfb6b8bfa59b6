package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates the script values of provisioning parameters with the join's script evaluator (its
 * subject, service, parameters and ATTRIBUTES set by the caller): a script that returns its value
 * is run as a function body, any other (an expression, as the console writes "text" or 'a' + b;)
 * gives the value of its last statement; each value (one, an array or a collection; none for
 * null) takes the script's place with the script's enforcement.
 */
public class ProvisioningParameterEvaluator {
	static final String EVALUATION_ERROR = "com.ibm.itim.policy.PARAMETER_EVALUATION_ERROR";

	/**
	 * Word boundaries mean a name such as "returned" does not count. A "return" inside a string
	 * still counts.
	 */
	private static final java.util.regex.Pattern RETURNS = java.util.regex.Pattern.compile("\\breturn\\b");

	private final ScriptEvaluatorInterface evaluator;

	public ProvisioningParameterEvaluator(ScriptEvaluatorInterface evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * A parameter without expressions is left untouched. Values and enforcements are rebuilt in
	 * step and replaced only at the end. A failing script therefore leaves the parameter as it
	 * was.
	 */
	public void evaluate(ServiceAttributeParameter parameter) throws ParameterEvaluationException {
		if (!parameter.hasExpressions())
			return;
		List values = new ArrayList();
		List enforcements = new ArrayList();
		int i = 0;
		for (Iterator it = parameter.getParameterValues().iterator(); it.hasNext(); i++) {
			Object value = it.next();
			int enforcement = parameter.getEnforcements()[i];
			if (!parameter.isExpression(i)) {
				values.add(value);
				enforcements.add(Integer.valueOf(enforcement));
				continue;
			}
			Object result;
			try {
				String script = String.valueOf(value);
				// True runs the script as a function body.
				result = evaluator.evaluate(script, RETURNS.matcher(script).find());
			} catch (ScriptEvaluatorException e) {
				// The first failing script stops the evaluation. The parameter name, the message
				// and the script text go with the exception.
				throw new ParameterEvaluationException(EVALUATION_ERROR,
						new Object[] { parameter.getParameterName(), e.getMessage() }, String.valueOf(value), e);
			}
			Collection results = result instanceof Collection ? (Collection) result
					: result instanceof Object[] ? java.util.Arrays.asList((Object[]) result)
							: result == null ? new ArrayList() : java.util.Collections.singletonList(result);
			for (Iterator r = results.iterator(); r.hasNext();) {
				Object one = r.next();
				// Results that are not strings become their string, but a null stays null.
				// Example: a script giving [1, "b"] becomes "1" and "b", both with the script's
				// enforcement.
				values.add(one instanceof String || one == null ? one : String.valueOf(one));
				enforcements.add(Integer.valueOf(enforcement));
			}
		}
		int[] e = new int[enforcements.size()];
		for (int j = 0; j < e.length; j++)
			e[j] = ((Integer) enforcements.get(j)).intValue();
		parameter.setEvaluatedValues(values, e);
	}
}
