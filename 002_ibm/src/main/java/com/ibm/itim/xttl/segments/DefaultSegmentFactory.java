package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateParseException;

import org.xml.sax.Attributes;

/**
 * This class is a concrete segment factory that is able
 * to recognize the default segment types and build them.
 * It can be used as is, or it can be extended by clients
 * to provide the ability to create and initialize custom
 * segments.
 */
public class DefaultSegmentFactory extends AbstractSegmentFactory {

	//////////////////////////////////////////////////////////////////////////
	// SEGMENT FACTORY API
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a segment of the specified type with the specified tag
	 * and list of XML attributes.
	 *
	 * @param  name                   the segment type/element name
	 * @param  attributes             the attributes for the segment
	 * @exception  TemplateParseException  if the segment type is unknown
	 */
	public TemplateSegment createSegment (String name, Attributes attributes)
			throws TemplateParseException {
		// get segment type
		String segment = name;

		// get and initialize segment
		TemplateSegment s = null;
		// Element names match without regard to case; an unknown name is a parse error, not a null
		// result.
		if (JavaScriptSegment.NAME.equalsIgnoreCase(segment)) {
			s = new JavaScriptSegment(attributes);
		}
		else if ("RE".equalsIgnoreCase(segment)) {
			s = new FormatStringSegment(attributes);
		}
		else if ("KEY".equalsIgnoreCase(segment)) {
			s = new KeySegment();
		}
		else if ("PARM".equalsIgnoreCase(segment)) {
			s = new ParameterSegment();
		}

		if (s == null) {
			throw new TemplateParseException("com.ibm.itim.xttl.ERROR_DURING_TEMPLATE_PARSING_UNKNOWN_ELEMENT",
					new Object[] {name});
		} else {
			return s;
		}
	}

	/**
	 * Returns true only if the specified segment type represents a
	 * container.
	 *
	 * @param  segment  the segment type/element name
	 * @return          true if the segment is a container, or false
	 *                  otherwise
	 */
	public boolean isContainer(String segment) {
		// All four recognized element types are containers. KEY counts as a container here,
		// although it is built as a KeySegment.
		return JavaScriptSegment.NAME.equalsIgnoreCase(segment) ||
				"RE".equalsIgnoreCase(segment) ||
				"PARM".equalsIgnoreCase(segment) ||
				"KEY".equalsIgnoreCase(segment);
	}

}
