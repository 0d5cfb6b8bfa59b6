package com.ibm.itim.adhocreport;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/** Report output in comma-separated form. */
public class AdhocReportGenerator {
	private static final String END_OF_LINE = "\n";

	private AdhocReportGenerator() {
	}

	/**
	 * The CSV text of a report: the header line of the template's columns, then the given rows. A
	 * report without a template (the ones made by the server alone) writes its own headings into
	 * the rows.
	 */
	public static String getCSV(int reportId, String rows, AdhocReportTemplate template, AuthenticationObject requestor,
			Locale locale) {
		StringBuffer csv = new StringBuffer();
		// Without a template, its XML or its query, no header line is written and the rows stand
		// alone.
		if (template != null && template.getReportXML() != null && template.getReportXML().getQuery() != null) {
			Vector columns = template.getReportXML().getQuery().getColumns();
			for (Iterator i = columns.iterator(); i.hasNext();) {
				ReportColumn column = (ReportColumn) i.next();
				csv.append(quote(column.getName()));
				// No comma follows the last header.
				if (i.hasNext())
					csv.append(',');
			}
			csv.append(END_OF_LINE);
		}
		// Null rows give only the header line, or an empty string when there is no header either.
		if (rows != null)
			csv.append(rows);
		return csv.toString();
	}

	/** A CSV field: quoted, its quotes doubled. */
	public static String quote(String value) {
		// Example: He said "hi" becomes "He said ""hi""", and null becomes two quote marks.
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}
}
