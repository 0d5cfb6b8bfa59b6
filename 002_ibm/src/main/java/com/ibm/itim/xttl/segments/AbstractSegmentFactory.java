package com.ibm.itim.xttl.segments;

import java.util.ArrayList;
import java.util.List;

import com.ibm.itim.xttl.util.StringUtil;

/**
 * The text segments of every factory: plain text stays text; each ${expression} in it becomes a
 * script segment that writes the value of the expression.
 */
public abstract class AbstractSegmentFactory extends SegmentFactory {

	private static final String EXPRESSION_START = "${"; //$NON-NLS-1$
	private static final String EXPRESSION_END = "}"; //$NON-NLS-1$

	public TemplateSegment[] createTextSegments(String text) {
		List segments = new ArrayList();
		int from = 0;
		while (from < text.length()) {
			int start = text.indexOf(EXPRESSION_START, from);
			// The closing brace is searched for only after "${". For "a ${x} b" this gives text "a
			// ", a script "return x;", and text " b". The first "}" ends the expression.
			int end = start < 0 ? -1 : text.indexOf(EXPRESSION_END, start + EXPRESSION_START.length());
			// With no complete expression left, the rest is plain text, including a lone "${".
			if (end < 0) {
				segments.add(new StringSegment(StringUtil.escapeSpecialCharactersToEntities(text.substring(from)), false));
				break;
			}
			if (start > from)
				segments.add(new StringSegment(StringUtil.escapeSpecialCharactersToEntities(text.substring(from, start)), false));
			JavaScriptSegment script = new JavaScriptSegment(null);
			// The script text is escaped as well, because segments hold the XML form.
			script.addSegment(new StringSegment(StringUtil.escapeSpecialCharactersToEntities(
					"return " + text.substring(start + EXPRESSION_START.length(), end) + ";"), false)); //$NON-NLS-1$ //$NON-NLS-2$
			segments.add(script);
			from = end + EXPRESSION_END.length();
		}
		return (TemplateSegment[]) segments.toArray(new TemplateSegment[segments.size()]);
	}
}
