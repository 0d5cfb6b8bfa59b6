package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CUSTOM join written as a script (the directive's custom data). The script sees the values the
 * policies give as the array "values" (strongest policy first), and "subject" and "service";
 * what it returns (one value or an array) is the joined value, with the strongest enforcement
 * given. A script that fails gives no result (the caller then joins by priority).
 */
public class JavaScriptJoin extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		Map values = enforcedValues(parameters(pairs, directive.getAttributeName()));
		try {
			// A new evaluator on each call, so no script objects carry over from one join to the
			// next.
			ScriptEvaluatorInterface evaluator = new FESIScriptEvaluator("fesiextensions.properties",
					"fesi.extension.ProvisioningPolicy");
			if (person != null)
				evaluator.createScriptObject("subject", person);
			if (service != null)
				evaluator.createScriptObject("service", service);
			// The values arrive in the order first seen, strongest policy first. Excluded values
			// are not passed.
			evaluator.createScriptObject("values", new ArrayList(values.keySet()).toArray());
			Object result = evaluator.evaluate(directive.getCustomData(), true);
			List joined = new ArrayList();
			// Collections and arrays are spread into single values. Any other non-null result
			// becomes its string. Null gives no values.
			if (result instanceof Collection)
				joined.addAll((Collection) result);
			else if (result instanceof Object[])
				joined.addAll(java.util.Arrays.asList((Object[]) result));
			else if (result != null)
				joined.add(String.valueOf(result));
			Map enforced = new LinkedHashMap();
			// Every returned value gets the strongest enforcement of the inputs, including values
			// the script made itself. With no inputs, that enforcement is ALLOWED.
			Integer enforcement = Integer.valueOf(strongest(values));
			for (Iterator it = joined.iterator(); it.hasNext();)
				enforced.put(it.next(), enforcement);
			return of(directive.getAttributeName(), enforced);
		} catch (ScriptEvaluatorException e) {
			// Null tells the caller the script failed.
			return null;
		}
	}
}
