/*
 * Holds literal template text that is already in XML form. execute writes it unchanged whether or
 * not locale output is deferred, and toXML and toString return that same text. Two segments are
 * equal only when both their text and their locale flag match.
 */
package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateParseException;

import java.util.Map;

/**
 * Text of a template, held in its XML form (special characters as entities).
 */
public class StringSegment implements TemplateSegment {

	private static final String TYPE = StringSegment.class.getName().substring(
			StringSegment.class.getName().lastIndexOf('.') + 1);

	/**
	 * Must not be null, since hashCode and equals call methods on it.
	 */
	private final String text;
	private final boolean localeDependent;

	public StringSegment(String text, boolean localeDependent) {
		this.text = text;
		this.localeDependent = localeDependent;
	}

	public void execute(StringBuffer output, Map environment, boolean deferredLocale) {
		output.append(text);
	}

	public void validate() throws TemplateParseException {
		// nothing to validate
	}

	public String toXML() {
		return text;
	}

	public String getName() {
		return TYPE;
	}

	public String getType() {
		return TYPE;
	}

	public boolean isLocaleDependent() {
		return localeDependent;
	}

	public String toString() {
		return text;
	}

	/**
	 * Leaves out the locale flag, which still agrees with equals because equal segments have the
	 * same text.
	 */
	public int hashCode() {
		return text.hashCode();
	}

	public boolean equals(Object that) {
		return that instanceof StringSegment && text.equals(((StringSegment) that).text)
				&& localeDependent == ((StringSegment) that).localeDependent;
	}
}
