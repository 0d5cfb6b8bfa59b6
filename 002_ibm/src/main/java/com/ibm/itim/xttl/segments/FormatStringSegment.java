package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.StringUtil;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A localized message: the format string under its KEY in the resource bundle, filled with the
 * output of its PARM segments. The bundle is the one the "bundle" attribute names, else the one in
 * the environment; a key the bundle does not hold is its own format string.
 */
public class FormatStringSegment extends ContainerSegment {

	public static final String NAME = "RE"; //$NON-NLS-1$
	public static final String BUNDLE = "bundle"; //$NON-NLS-1$

	private static final String TYPE = FormatStringSegment.class.getName().substring(
			FormatStringSegment.class.getName().lastIndexOf('.') + 1);

	private String bundleName = null;
	private String attributes = null;

	public FormatStringSegment(Attributes attributes) {
		super(TYPE);
		if (attributes != null) {
			bundleName = attributes.getValue(BUNDLE);
			// The attributes are kept as text so that toXML can write the element back as it
			// stood.
			this.attributes = XhtmlUtil.attributesToString(attributes).toString();
		}
	}

	public void execute(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException {
		// With the locale deferred, the element writes itself back unchanged, so a later execution
		// can localize it.
		if (deferredLocale) {
			output.append(toXML());
			return;
		}
		String key = null;
		List parameters = new ArrayList();
		for (Iterator i = segmentList.iterator(); i.hasNext();) {
			TemplateSegment segment = (TemplateSegment) i.next();
			StringBuffer value = new StringBuffer();
			segment.execute(value, environment, deferredLocale);
			// Children write the XML form. It is unescaped to plain text for formatting, and the
			// message is escaped again when written.
			String text = StringUtil.unescapeEntitiesToSpecialCharacters(value.toString());
			// The key is trimmed; with several KEY children, the last one wins. PARM outputs fill
			// {0}, {1}, ... in document order, and other children are ignored.
			if (segment instanceof KeySegment)
				key = text.trim();
			else if (segment instanceof ParameterSegment)
				parameters.add(text);
		}
		Locale locale = ResourceBundleSegment.getLocale(environment);
		String pattern = ResourceBundleSegment.getString(environment, bundleName, key, locale);
		// A pattern "Hello {0}" with one parameter "Ann" gives "Hello Ann". Apostrophes in the
		// pattern quote text, as MessageFormat defines.
		String message = new MessageFormat(pattern, locale).format(parameters.toArray());
		output.append(StringUtil.escapeSpecialCharactersToEntities(message));
	}

	/** A format string needs its key. */
	public void validate() throws TemplateParseException {
		// At least one KEY child is required before the children themselves are validated.
		for (Iterator i = segmentList.iterator(); i.hasNext();) {
			if (i.next() instanceof KeySegment) {
				validateContainer();
				return;
			}
		}
		throw new TemplateParseException("com.ibm.itim.xttl.ERROR_DURING_TEMPLATE_PARSING_MISSING_ELEMENT", //$NON-NLS-1$
				new Object[] { NAME, KeySegment.NAME });
	}

	public String getName() {
		return NAME;
	}

	public boolean isLocaleDependent() {
		return true;
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer();
		xml.append(XhtmlUtil.createStartElement(NAME, attributes));
		xml.append(containerToXML());
		xml.append(XhtmlUtil.createEndElement(NAME));
		return xml.toString();
	}
}
