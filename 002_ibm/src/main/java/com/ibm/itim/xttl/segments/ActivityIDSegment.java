/*
 * Writes the current activity id into template output. execute reads the execution context from
 * the environment map and appends its activity id, or throws a TemplateExecuteException when the
 * entry is missing. It ignores deferredLocale, and any two instances are equal because the class
 * holds no state.
 */
package com.ibm.itim.xttl.segments;

import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.util.Map;

/**
 * Writes the id of the activity that the execution context of the environment runs.
 */
public class ActivityIDSegment implements TemplateSegment {

	/**
	 * The simple class name, found after the last dot of the full name: "ActivityIDSegment".
	 */
	private static final String TYPE = ActivityIDSegment.class.getName().substring(
			ActivityIDSegment.class.getName().lastIndexOf('.') + 1);

	public static final String NAME = "ID"; //$NON-NLS-1$

	public void execute(StringBuffer out, Map environment, boolean deferredLocale) throws TemplateExecuteException {
		Object context = environment.get(EnvironmentKeys.EXECUTION_CONTEXT);
		// instanceof is also false for null, so a missing entry and an entry of another type raise
		// the same error. The error's tokens are the key and the whole environment.
		if (!(context instanceof ExecutionContext))
			throw new TemplateExecuteException("com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND", //$NON-NLS-1$
					new Object[] { EnvironmentKeys.EXECUTION_CONTEXT, environment });
		out.append(((ExecutionContext) context).getActivityId());
	}

	public void validate() throws TemplateParseException {
		// nothing to validate
	}

	public String toXML() {
		return XhtmlUtil.createInlineElement(NAME).toString();
	}

	public String getName() {
		return NAME;
	}

	public String getType() {
		return TYPE;
	}

	public boolean isLocaleDependent() {
		return false;
	}

	public String toString() {
		return getType();
	}

	/**
	 * Built from the type alone, which keeps it consistent with equals, where every
	 * ActivityIDSegment is equal.
	 */
	public int hashCode() {
		return 17 * 37 + getType().hashCode();
	}

	public boolean equals(Object that) {
		return that instanceof ActivityIDSegment;
	}
}
