/*
 * Holds one parameter of a localized message as child segments. FormatStringSegment adds the
 * unescaped output of each one as the next MessageFormat argument, in the order they appear, so
 * the first PARM fills {0} and the second fills {1}. It serializes as <PARM>children</PARM>.
 */
package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.util.XhtmlUtil;

/**
 * A parameter of a localized message (the text it holds).
 */
public class ParameterSegment extends ContainerSegment {

	public static final String NAME = "PARM"; //$NON-NLS-1$

	private static final String TYPE = ParameterSegment.class.getName().substring(
			ParameterSegment.class.getName().lastIndexOf('.') + 1);

	public ParameterSegment() {
		super(TYPE);
	}

	public String getName() {
		return NAME;
	}

	public boolean isLocaleDependent() {
		return false;
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer();
		xml.append(XhtmlUtil.createStartElement(NAME, null));
		xml.append(containerToXML());
		xml.append(XhtmlUtil.createEndElement(NAME));
		return xml.toString();
	}
}
