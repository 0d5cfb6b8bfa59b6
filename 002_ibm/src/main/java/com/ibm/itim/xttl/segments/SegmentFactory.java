package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateParseException;

import org.xml.sax.Attributes;

/**
 * Creates the segments of a template while it is parsed: one for each element, and the segments
 * of its text.
 */
public abstract class SegmentFactory {

	/**
	 * Creates a segment of the specified type with the specified list of XML attributes.
	 *
	 * @exception  TemplateParseException  if the segment type is unknown
	 */
	public abstract TemplateSegment createSegment(String name, Attributes attributes)
			throws TemplateParseException;

	/** True only if the segment type is a container of other segments. */
	public abstract boolean isContainer(String name);

	/** The segments for text of the template (the text in plain form, not XML). */
	public abstract TemplateSegment[] createTextSegments(String text);
}
