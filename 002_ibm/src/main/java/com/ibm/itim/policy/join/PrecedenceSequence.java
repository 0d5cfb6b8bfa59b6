package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The value that comes first in the directive's sequence (its custom data: one value a line, or
 * values separated by commas); when none of the values is in the sequence, the first value of
 * the strongest policy. The result has the strongest enforcement given.
 */
public class PrecedenceSequence extends JoinInterface {
	public ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive) {
		Map values = enforcedValues(parameters(pairs, directive.getAttributeName()));
		if (values.isEmpty())
			return of(directive.getAttributeName(), values);
		// Splits on runs of line breaks and commas, so "high,\nlow" gives high and low. Blank
		// entries are skipped below.
		String[] sequence = directive.getCustomData().split("[\\r\\n,]+");
		for (int i = 0; i < sequence.length; i++)
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				Object value = it.next();
				// Matching trims both sides and ignores case. The value returned is exactly as
				// given.
				if (sequence[i].trim().length() > 0 && String.valueOf(value).trim().equalsIgnoreCase(sequence[i].trim()))
					return single(directive.getAttributeName(), value, strongest(values));
			}
		// The map's first key is the first value, not excluded, of the strongest policy.
		return single(directive.getAttributeName(), values.keySet().iterator().next(), strongest(values));
	}
}
