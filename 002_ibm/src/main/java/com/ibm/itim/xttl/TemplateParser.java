package com.ibm.itim.xttl;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.segments.ContainerSegment;
import com.ibm.itim.xttl.segments.EnvironmentKeys;
import com.ibm.itim.xttl.segments.SegmentFactory;
import com.ibm.itim.xttl.segments.StringSegment;
import com.ibm.itim.xttl.segments.TemplateSegment;
import com.ibm.itim.xttl.util.StringUtil;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a template into its segments and executes them. A template is text with the elements
 * that the segment factory knows (JS, RE, KEY, PARM, ...) and ${expression}s; in an XHTML template
 * other elements pass through as markup. The output of a text template is plain text; that of an
 * XHTML template stays XHTML.
 */
public class TemplateParser {

	private static final String ROOT = "xttl.template"; //$NON-NLS-1$
	private static final String PARSE_ERROR = "com.ibm.itim.xttl.ERROR_DURING_TEMPLATE_PARSING"; //$NON-NLS-1$

	private final SegmentFactory factory;

	private TemplateParser(SegmentFactory factory) {
		this.factory = factory;
	}

	public static TemplateParser newInstance(SegmentFactory factory) {
		return new TemplateParser(factory);
	}

	/** The segments of the template, in document order. */
	public List parseTemplate(TemplateDocument template) throws TemplateParseException {
		Handler handler = new Handler(template.isXhtml());
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(false);
			// The root element makes text with several top-level elements, or text around them,
			// one well-formed document. The handler skips the root's own events.
			spf.newSAXParser().parse(new InputSource(new StringReader("<" + ROOT + ">" //$NON-NLS-1$ //$NON-NLS-2$
					+ escapeBareAmpersands(template.getText()) + "</" + ROOT + ">")), handler); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SAXException e) {
			// The handler wraps its own TemplateParseException, such as an unknown element in a
			// text template, in a SAXException. Unwrapping it keeps its message id.
			if (e.getException() instanceof TemplateParseException)
				throw (TemplateParseException) e.getException();
			throw new TemplateParseException(PARSE_ERROR, new Object[] { e.getMessage() }, e);
		} catch (Exception e) {
			throw new TemplateParseException(PARSE_ERROR, new Object[] { e.getMessage() }, e);
		}
		// Validation runs only after the whole tree is built, so each container sees all its
		// children.
		for (Iterator i = handler.root.iterator(); i.hasNext();)
			((TemplateSegment) i.next()).validate();
		return handler.root;
	}

	/** Executes the segments of the template in the environment and returns their output. */
	public String executeTemplate(TemplateDocument template, List segments, Map environment,
			boolean deferredLocale) throws TemplateExecuteException {
		// Only absent keys are filled, so values the caller put in the environment win.
		if (!environment.containsKey(EnvironmentKeys.TEMPLATE_TYPE))
			environment.put(EnvironmentKeys.TEMPLATE_TYPE, Integer.valueOf(template.getType()));
		if (!environment.containsKey(EnvironmentKeys.IS_XHTML))
			environment.put(EnvironmentKeys.IS_XHTML, Boolean.valueOf(template.isXhtml()));
		StringBuffer output = new StringBuffer();
		for (Iterator i = segments.iterator(); i.hasNext();)
			((TemplateSegment) i.next()).execute(output, environment, deferredLocale);
		// Segments write the XML form. A text template turns the entities back into characters; an
		// XHTML template keeps them.
		return template.isXhtml() ? output.toString()
				: StringUtil.unescapeEntitiesToSpecialCharacters(output.toString());
	}

	public String parseAndExecuteTemplate(TemplateDocument template, Map environment, boolean deferredLocale)
			throws TemplateParseException, TemplateExecuteException {
		return executeTemplate(template, parseTemplate(template), environment, deferredLocale);
	}

	/** An & that starts no entity or character reference is the character itself. */
	private static String escapeBareAmpersands(String text) {
		// A null template parses as empty. "a & b" becomes "a &amp; b", while "&lt;" and "&#65;"
		// are kept as references.
		return text == null ? "" : text.replaceAll("&(?!#?[A-Za-z0-9]+;)", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Builds the segment tree from the SAX events. */
	private class Handler extends DefaultHandler {
		final List root = new ArrayList();
		private final LinkedList open = new LinkedList(); // open elements: a ContainerSegment, or the tag name of markup
		private final StringBuffer text = new StringBuffer();
		private final boolean xhtml;

		Handler(boolean xhtml) {
			this.xhtml = xhtml;
		}

		private void add(TemplateSegment segment) {
			ContainerSegment container = null;
			// open holds the newest element first, so this finds the innermost open container.
			// Markup elements are skipped, so their content goes to the container around them, or
			// to the root.
			for (Iterator i = open.iterator(); i.hasNext() && container == null;) {
				Object o = i.next();
				if (o instanceof ContainerSegment)
					container = (ContainerSegment) o;
			}
			if (container != null)
				container.addSegment(segment);
			else
				root.add(segment);
		}

		private void flushText() {
			if (text.length() > 0) {
				TemplateSegment[] segments = factory.createTextSegments(text.toString());
				for (int i = 0; i < segments.length; i++)
					add(segments[i]);
				text.setLength(0);
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (ROOT.equals(qName))
				return;
			// Text read before this element is flushed first, so segments keep document order.
			flushText();
			try {
				// text inside an element that is no container goes to the enclosing container
				TemplateSegment segment = factory.createSegment(qName, attributes);
				add(segment);
				open.addFirst(segment);
			} catch (TemplateParseException e) {
				// An unknown element fails a text template. In XHTML it passes through as markup,
				// and its tag name is pushed so endElement writes the closing tag.
				if (!xhtml)
					throw new SAXException(e);
				add(new StringSegment(XhtmlUtil.createStartElement(qName,
						XhtmlUtil.attributesToString(attributes).toString()).toString(), false));
				open.addFirst(qName);
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Flushing before the pop puts the element's last text inside it. At the root, it
			// flushes text left after the last element.
			flushText();
			if (ROOT.equals(qName))
				return;
			// SAX reports ends in matching nesting order, so the first entry is the element being
			// closed.
			Object element = open.removeFirst();
			if (element instanceof String)
				add(new StringSegment(XhtmlUtil.createEndElement(qName).toString(), false));
		}

		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}
	}
}
