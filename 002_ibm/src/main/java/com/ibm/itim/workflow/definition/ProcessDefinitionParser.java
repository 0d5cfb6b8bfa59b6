/*
 * Turns a definition's XML string into a ProcessDefinition. It builds a DOM document without
 * loading external entities or DTDs, finds the PROCESSDEFINITION element and hands it to
 * ProcessDefinition.parse. A null string, or a document with no such element, ends in
 * InvalidDefinitionFormat. Parser setup, syntax and read failures come out as ParserException.
 */
package com.ibm.itim.workflow.definition;

import com.ibm.dom.wrappers.ParserException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a process definition from its XML: the PROCESSDEFINITION element, as the document's root
 * or below it.
 */
public class ProcessDefinitionParser {
	public static ProcessDefinition parse(String xml) throws ParserException, InvalidDefinitionFormat {
		if (xml == null)
			throw new InvalidDefinitionFormat("com.ibm.itim.workflow.definition.processDefinitionNotFound", null);
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA sections into the text around them, so a script or condition
			// reads as one text node.
			factory.setCoalescing(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so
			// only malformed XML stops the parse.
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ParserException(e.getMessage(), e);
		}
		Node root = doc.getDocumentElement();
		if (!"PROCESSDEFINITION".equals(root.getNodeName())) {
			// Where the root has another name, the first PROCESSDEFINITION in document order is
			// used, for example one wrapped inside an outer element.
			NodeList found = doc.getElementsByTagName("PROCESSDEFINITION");
			if (found.getLength() == 0)
				throw new InvalidDefinitionFormat("com.ibm.itim.workflow.definition.processDefinitionNotFound", null);
			root = found.item(0);
		}
		return ProcessDefinition.parse(root);
	}
}
