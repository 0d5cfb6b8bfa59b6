/*
 * Holds the settings of one custom report definition, each field starting from a default, and
 * turns them into a DOM document on request. Setters only store values. getXML reads every field
 * at the moment it is called and builds a fresh document. It appends elements under AdHocReport in
 * one fixed order through add, and uses stamp for the Created and LastUpdate blocks. Query columns
 * and tables come from the held Query, which setQuery keeps non-null.
 */
package com.ibm.itim.adhocreport;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The definition of a custom report: its title, who made and last changed it and when, the page
 * layout (lines, style, time stamp, user, logo, page numbers) and the query. getXML() writes it
 * in the form AdhocReportTemplateHandler reads:
 * {@code <AdHocReport><Page Lines=".."/><Created><Time/><TimeZone/><Name/></Created>
 * <LastUpdate>..</LastUpdate><Style/><ReportHeader><Title/></ReportHeader><TimeStamp show=".." TimeZone=".."/>
 * <User show=".."/><Logo show=".."/><PageNumber show=".." Format=".."/><Query><Columns><Column id=".." Width="..">
 * <Header/><Source/><Sort Type=".." Order=".."/></Column></Columns><Tables><Table/></Tables><Filter/></Query></AdHocReport>}
 */
public class ReportXML implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = "";
	private String author = "";
	/**
	 * Defaults to the moment the object is built, so a new definition counts as created now;
	 * getXML needs it non-null because stamp calls toString on it.
	 */
	private Timestamp creationTime = new Timestamp(System.currentTimeMillis());
	private String creationTimeZone = "GMT";
	/**
	 * The three last-update fields start null; getXML writes a LastUpdate block only once
	 * lastUpdateTime is set.
	 */
	private String lastUpdateUser;
	private Timestamp lastUpdateTime;
	private String lastUpdateTimeZone;
	private int pageLines = 50;
	private String style = "";
	private boolean showTimestamp;
	private String timestampTimeZone = "GMT";
	private boolean showUser;
	private boolean showLogo;
	private boolean showPageNumbers;
	private String pageNumberFormat = "";
	/**
	 * Starts as an empty Query so a fresh definition can be written at once.
	 */
	private Query query = new Query();

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public Timestamp getCreationTime() { return creationTime; }
	public void setCreationTime(Timestamp creationTime) { this.creationTime = creationTime; }
	public String getCreationTimeZone() { return creationTimeZone; }
	public void setCreationTimeZone(String creationTimeZone) { this.creationTimeZone = creationTimeZone; }
	public String getLastUpdateUser() { return lastUpdateUser; }
	public void setLastUpdateUser(String lastUpdateUser) { this.lastUpdateUser = lastUpdateUser; }
	public Timestamp getLastUpdateTime() { return lastUpdateTime; }
	public void setLastUpdateTime(Timestamp lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
	public String getLastUpdateTimeZone() { return lastUpdateTimeZone; }
	public void setLastUpdateTimeZone(String lastUpdateTimeZone) { this.lastUpdateTimeZone = lastUpdateTimeZone; }
	public int getPageLines() { return pageLines; }
	public void setPageLines(int pageLines) { this.pageLines = pageLines; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public boolean isShowTimestamp() { return showTimestamp; }
	public void setShowTimestamp(boolean showTimestamp) { this.showTimestamp = showTimestamp; }
	public String getTimestampTimeZone() { return timestampTimeZone; }
	public void setTimestampTimeZone(String timestampTimeZone) { this.timestampTimeZone = timestampTimeZone; }
	public boolean isShowUser() { return showUser; }
	public void setShowUser(boolean showUser) { this.showUser = showUser; }
	public boolean isShowLogo() { return showLogo; }
	public void setShowLogo(boolean showLogo) { this.showLogo = showLogo; }
	public boolean isShowPageNumbers() { return showPageNumbers; }
	public void setShowPageNumbers(boolean showPageNumbers) { this.showPageNumbers = showPageNumbers; }
	public String getPageNumberFormat() { return pageNumberFormat; }
	public void setPageNumberFormat(String pageNumberFormat) { this.pageNumberFormat = pageNumberFormat; }

	public Query getQuery() {
		return query;
	}

	/**
	 * The null check comes before the assignment, so a rejected call leaves the previous query in
	 * place.
	 */
	public void setQuery(Query query) throws InvalidQueryException {
		if (query == null)
			throw new InvalidQueryException("no query");
		this.query = query;
	}

	/**
	 * The definition as an XML document without white space between the elements. Columns and
	 * tables are written last first: the handler stacks them up and so reads them back in order.
	 */
	public Document getXML() throws ParserConfigurationException {
		// Each call builds a new document from the current field values, so later setter calls do
		// not change a document already returned.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("AdHocReport");
		doc.appendChild(root);
		add(doc, root, "Page", null).setAttribute("Lines", String.valueOf(pageLines));
		stamp(doc, root, "Created", creationTime, creationTimeZone, author);
		if (lastUpdateTime != null)
			stamp(doc, root, "LastUpdate", lastUpdateTime, lastUpdateTimeZone, lastUpdateUser);
		// Style is left out when null or empty, unlike Title and Filter, which are always written,
		// possibly with no text.
		if (style != null && style.length() > 0)
			add(doc, root, "Style", style);
		add(doc, add(doc, root, "ReportHeader", null), "Title", title);
		Element ts = add(doc, root, "TimeStamp", null);
		// Each show flag is written as the text YES or NO.
		ts.setAttribute("show", showTimestamp ? "YES" : "NO");
		ts.setAttribute("TimeZone", timestampTimeZone);
		add(doc, root, "User", null).setAttribute("show", showUser ? "YES" : "NO");
		add(doc, root, "Logo", null).setAttribute("show", showLogo ? "YES" : "NO");
		Element pn = add(doc, root, "PageNumber", null);
		pn.setAttribute("show", showPageNumbers ? "YES" : "NO");
		pn.setAttribute("Format", pageNumberFormat);
		Element q = add(doc, root, "Query", null);
		Element cols = add(doc, q, "Columns", null);
		Vector columns = query.getColumns();
		// Walks the columns from the last index down, so columns A, B, C appear in the document as
		// C, B, A, and the reader's stack turns them back to A, B, C.
		for (int i = columns.size() - 1; i >= 0; i--) {
			ReportColumn rc = (ReportColumn) columns.get(i);
			Element col = add(doc, cols, "Column", null);
			col.setAttribute("id", String.valueOf(rc.getId()));
			col.setAttribute("Width", String.valueOf(rc.getWidth()));
			add(doc, col, "Header", rc.getName());
			add(doc, col, "Source", rc.getSource());
			// A Sort child is added only when the column has a sort type; its Order attribute is
			// the sort order written as a decimal string.
			if (rc.getSortType() != null) {
				Element sort = add(doc, col, "Sort", null);
				sort.setAttribute("Type", rc.getSortType());
				sort.setAttribute("Order", String.valueOf(rc.getSortOrder()));
			}
		}
		Element tabs = add(doc, q, "Tables", null);
		Vector tables = query.getTables();
		// Tables are reversed the same way, so tables X, Y are written as Y then X.
		for (int i = tables.size() - 1; i >= 0; i--)
			add(doc, tabs, "Table", (String) tables.get(i));
		add(doc, q, "Filter", query.getFilter());
		return doc;
	}

	/**
	 * Builds a named element holding Time, TimeZone and Name children, with Time in Timestamp's
	 * JDBC escape form yyyy-mm-dd hh:mm:ss.f; a null zone or user yields an empty child.
	 */
	private static void stamp(Document doc, Element parent, String name, Timestamp time, String zone, String user) {
		Element e = add(doc, parent, name, null);
		add(doc, e, "Time", time.toString());
		add(doc, e, "TimeZone", zone);
		add(doc, e, "Name", user);
	}

	/**
	 * Creates the element and adds a text node only for non-empty text, so null and empty both
	 * give an empty element. It then appends the element to parent and returns it, so callers can
	 * set attributes or nest further children.
	 */
	private static Element add(Document doc, Element parent, String name, String text) {
		Element e = doc.createElement(name);
		if (text != null && text.length() > 0)
			e.appendChild(doc.createTextNode(text));
		parent.appendChild(e);
		return e;
	}
}
