package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;

import java.util.Map;

/**
 * A piece of a parsed template: text, or an element that writes its output when the template is
 * executed.
 */
public interface TemplateSegment {

	/**
	 * Writes the output of this segment.
	 *
	 * @param  output          The buffer to use when adding text (in its XML form)
	 * @param  environment     The environment map for this execution
	 * @param  deferredLocale  True, if locale dependent output is deferred
	 */
	void execute(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException;

	/** Verifies that the segment is complete and its attributes are valid. */
	void validate() throws TemplateParseException;

	/** The XML of this segment as it stands in a template. */
	String toXML();

	/** The element name of this segment as the user writes it. */
	String getName();

	/** The type of this segment. */
	String getType();

	/** True if the output depends on the locale (so may be deferred). */
	boolean isLocaleDependent();
}
