/*
 * Holds one custom report template: its metadata fields and a ReportXML model parsed from a
 * template XML string. The full constructor loads a Xerces SAX reader by class name, and
 * AdhocReportTemplateHandler fills a fresh ReportXML from the parse events. Every parse failure is
 * logged and rethrown as AdhocReportException. getXML turns the model's DOM back into a string.
 * The column helpers find or remove a ReportColumn by id in the query's column Vector. Category,
 * subtype and editable fall back to defaults while unset.
 */
package com.ibm.itim.adhocreport;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class AdhocReportTemplate
        implements Serializable
{
	private static final String ERROR_GETTING_TEMPLATE = "com.ibm.itim.adhocreport.ERROR_GETTING_TEMPLATE";

	public static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	private int m_id;

	private String m_title;

	private String m_type;

	private String m_author;

	private String m_category;

	private String m_subtype;

	private String m_editable;

	private String m_stylesheetName;

	private ReportXML m_reportXML;

	/**
	 * editable is kept as the string flag getEditable returns: true becomes "Y", false becomes
	 * "N".
	 */
	private void setAll(int id, String title, String type, String author,
			String stylesheetName, String category, String subtype, boolean editable)
	{
		m_id = id;
		m_title = title;
		m_type = type;
		m_author = author;
		m_stylesheetName = stylesheetName;
		m_editable = editable ? "Y" : "N";
		m_category = category;
		m_subtype = subtype;
	}

	public AdhocReportTemplate(int id, String title, String type, String xml,
			String author, String stylesheetName, String category, String subtype,
			boolean editable)
	        throws IOException, AdhocReportException
	{
		setAll(id, title, type, author, stylesheetName, category, subtype, editable);
		XMLReader reader;
		try
		{
			// The parser is loaded by reflection. If the Xerces class is absent, the
			// ClassNotFoundException lands in the generic catch below and is wrapped like a parse
			// error.
			reader = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();

			// DTD and schema validation are off, so the template is only checked for
			// well-formedness. Namespaces stay on for the handler's element callbacks.
			reader.setFeature("http://xml.org/sax/features/validation", false);
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			reader.setFeature("http://apache.org/xml/features/validation/schema", false);
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// create output object to parse template xml string into
			m_reportXML = new ReportXML();
			// The handler writes into m_reportXML as SAX events arrive, so the model is only
			// complete once parse returns normally.
			AdhocReportTemplateHandler adhocReportTemplateHandler = new AdhocReportTemplateHandler(
					m_reportXML);
			reader.setContentHandler(adhocReportTemplateHandler);
			
			// get input source
			StringReader strReader = new StringReader(xml);
			InputSource inputSource = new InputSource(strReader);
			// Any exception from here is caught below, including I/O, reader setup and handler
			// errors. The caller therefore sees an AdhocReportException, not the raw cause.
			reader.parse(inputSource);

		} catch (SAXParseException e)
		{
			final String className = AdhocReportTemplate.class.getName();
			PDLogger traceLogger = JLogUtil.getTraceLogger(className);
			traceLogger.exception(Level.DEBUG_MIN, className, className, e,
					"Error while getting the custom report template");
			SystemLog.getInstance().logError(className, className,
					ERROR_GETTING_TEMPLATE);
			throw new AdhocReportException(ERROR_GETTING_TEMPLATE, e);
		} catch (SAXException e)
		{
			final String className = AdhocReportTemplate.class.getName();
			PDLogger traceLogger = JLogUtil.getTraceLogger(className);
			traceLogger.exception(Level.DEBUG_MIN, className, className, e,
					"Error while getting the custom report template");
			SystemLog.getInstance().logError(className, className,
					ERROR_GETTING_TEMPLATE);
			throw new AdhocReportException(ERROR_GETTING_TEMPLATE, e);
		} catch (Exception e)
		{
			final String className = AdhocReportTemplate.class.getName();
			PDLogger traceLogger = JLogUtil.getTraceLogger(className);
			traceLogger.exception(Level.DEBUG_MIN, className, className, e,
					"Error while getting the custom report template");
			SystemLog.getInstance().logError(className, className,
					ERROR_GETTING_TEMPLATE);
			throw new AdhocReportException(ERROR_GETTING_TEMPLATE, e);
		}
	}

	/**
	 * Leaves id at 0 and the other metadata null. The category, subtype and editable getters then
	 * return their defaults.
	 */
	public AdhocReportTemplate()
	{
		this.m_reportXML = new ReportXML();
	}

	public int getId()
	{
		return this.m_id;
	}

	public void setId(int id)
	{
		this.m_id = id;
	}

	public String getTitle()
	{
		return this.m_title;
	}

	public void setTitle(String title)
	{
		this.m_title = title;
	}

	public String getType()
	{
		return this.m_type;
	}

	public void setType(String type)
	{
		this.m_type = type;
	}

	public String getAuthor()
	{
		return this.m_author;
	}

	public void setAuthor(String author)
	{
		this.m_author = author;
	}

	public String getStylesheetName()
	{
		return this.m_stylesheetName;
	}

	public void setStylesheetName(String stylesheetName)
	{
		this.m_stylesheetName = stylesheetName;
	}

	public ReportXML getReportXML()
	{
		return this.m_reportXML;
	}

	public void setReportXML(ReportXML reportXML)
	{
		this.m_reportXML = reportXML;
	}

	/**
	 * Returns "customReports" while no category has been set.
	 */
	public String getCategory()
	{
		if (m_category != null)
		{
			return m_category;
		} else
			return "customReports";
	}

	public String getSubtype()
	{
		if (m_subtype != null)
		{
			return m_subtype;
		} else
			return "custom";
	}

	/**
	 * setEditable stores any string unchecked, and only null falls back to "Y".
	 */
	public String getEditable()
	{
		if (m_editable != null)
		{
			return m_editable;
		} else
			return "Y";
	}

	public void setCategory(String category)
	{
		m_category = category;
	}

	public void setSubtype(String subtype)
	{
		m_subtype = subtype;
	}

	public void setEditable(String editable)
	{
		m_editable = editable;
	}

	/**
	 * The output starts with a UTF-8 declaration and serialises from the document element down.
	 * Nodes outside the root element are not written.
	 */
	public String getXML()
	        throws ParserConfigurationException
	{
		StringBuffer strbuf = new StringBuffer();
		strbuf
		        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		Node firstNode = getReportXML().getXML().getDocumentElement();
		writeNodeToBuffer(firstNode, strbuf);
		return strbuf.toString();
	}

	/**
	 * Only text and element nodes are written. Comments, CDATA sections and processing
	 * instructions are dropped along with their content. An element with no children is written as
	 * an open tag plus a close tag, never self-closed. Recursion depth follows the nesting depth
	 * of the DOM.
	 */
	private void writeNodeToBuffer(Node node, StringBuffer strbuf)
	{
		if (node.getNodeType() == Node.TEXT_NODE)
		{
			// Text and attribute values are escaped, so a value containing < or & or " still
			// produces well-formed output.
			strbuf.append(TextUtility.escapeSpecialCharacters(node.getNodeValue()));
		} else if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			NamedNodeMap nodeMap = node.getAttributes();
			String attrString = new String();

			for (int i = 0; i < nodeMap.getLength(); i++)
			{
				Node attrNode = nodeMap.item(i);
				// Every attribute is added with a leading space, so two attributes produce "
				// a=\"1\" b=\"2\"" after the element name.
				attrString = attrString + " " + attrNode.getNodeName() + "=\""
						+ TextUtility.escapeSpecialCharacters(attrNode.getNodeValue()) + "\"";
			}
			strbuf.append("<" + node.getNodeName() + attrString + ">");

			Node childNode = node.getFirstChild();
			while (childNode != null)
			{
				writeNodeToBuffer(childNode, strbuf);
				childNode = childNode.getNextSibling();
			}
			strbuf.append("</" + node.getNodeName() + ">");
		}
	}

	public ReportColumn getReportColumnObject(int selectedField)
	{
		// Assumes the model already has a query. A template built with the no-arg constructor may
		// not have one.
		Query query = m_reportXML.getQuery();
		Vector repColumnsColl = query.getColumns();
		Iterator repColumnsItr = repColumnsColl.iterator();
		ReportColumn repCol = null;
		// A linear scan that returns the first column whose id matches. It returns null when none
		// matches.
		while (repColumnsItr.hasNext())
		{
			repCol = (ReportColumn) repColumnsItr.next();
			if (repCol.getId() == selectedField)
			{
				return repCol;
			}
		}
		return null;
	}

	public boolean removeReportColumnObject(int selectedField)
	        throws InvalidQueryException
	{
		Vector repColumnsColl = m_reportXML.getQuery().getColumns();
		Iterator repColumnsItr = repColumnsColl.iterator();
		ReportColumn repCol = null;
		while (repColumnsItr.hasNext())
		{
			repCol = (ReportColumn) repColumnsItr.next();
			if (repCol.getId() == selectedField)
			{
				// Vector.remove(Object) drops the first element that equals repCol. Returning
				// right after it keeps the iterator from being advanced over the changed Vector,
				// which would throw ConcurrentModificationException.
				repColumnsColl.remove(repCol);
				// The shortened Vector is written back through setColumns, which can throw
				// InvalidQueryException.
				m_reportXML.getQuery().setColumns(repColumnsColl);
				return true;
			}
		}
		return false;
	}
}
