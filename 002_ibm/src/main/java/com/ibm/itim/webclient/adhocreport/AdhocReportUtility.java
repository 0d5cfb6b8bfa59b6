package com.ibm.itim.webclient.adhocreport;

import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

/**
 * The pages of the report servlets: XML rendered through xsl/adhocreport.xsl (an error message,
 * or a page that reloads itself while a report is being made); and a report's XML as PDF.
 */
public class AdhocReportUtility {
	public static final String STYLESHEET = "adhocreport.xsl";
	/** The PDF layout (XSL-FO) of a report that names no stylesheet of its own. */
	public static final String PDF_STYLESHEET = "xsl/adhocreportpdf.xsl";

	private AdhocReportUtility() {
	}

	/** A page showing the message of the key (reportingLabels, else the error messages). */
	public static String getErrorMsgXML(String key, Locale locale) {
		// A null or the key itself means the adhoc bundle has no such text, so the error messages
		// bundle is asked next.
		String text = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage(locale, key);
		if (text == null || text.equals(key))
			text = new I18NMessage(locale, I18NMessage.ERRORMESSAGES_BUNDLE).getMessage(locale, key);
		// The text is escaped because it sits inside XML the stylesheet reads. A text still
		// missing gives an empty element.
		return "<page><errorMessage>" + escape(text) + "</errorMessage></page>";
	}

	/** The URL of the named servlet beside the one the request went to, with the request's query. */
	public static String getModifiedURL(HttpServletRequest req, String name) {
		String uri = req.getRequestURI();
		// Everything up to and including the last slash is kept, so the name replaces only the
		// last path step: /app/a/report with name status gives /app/a/status.
		String url = uri.substring(0, uri.lastIndexOf('/') + 1) + name;
		return req.getQueryString() == null ? url : url + "?" + req.getQueryString();
	}

	/** A page that loads the URL again every refreshRate seconds, saying the report is being made. */
	public static String getSelfReloadingXML(Integer refreshRate, String url, Locale locale) {
		String text = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage(locale, "reportInProgress");
		return "<page><refresh seconds=\"" + refreshRate + "\" url=\"" + escape(url) + "\"/><message>" + escape(text)
				+ "</message></page>";
	}

	/** Writes the page. */
	public static void toHTML(HttpServletRequest req, HttpServletResponse res, String xml, BaseServlet servlet)
			throws ServletException {
		servlet.toHtml(xml, new HashMap(), STYLESHEET, req, res);
	}

	/**
	 * Writes the report (the XML the AdhocReportManager bean makes) as PDF: laid out by the
	 * stylesheet (XSL-FO; the default one when null) and rendered by Apache FOP.
	 */
	public static void toPDF(String reportXML, File stylesheet, OutputStream out) throws Exception {
		// The default layout is loaded from the class path by its URL, so it does not depend on
		// the working directory.
		Source layout = stylesheet != null ? new StreamSource(stylesheet)
				: new StreamSource(AdhocReportUtility.class.getClassLoader().getResource(PDF_STYLESHEET).toExternalForm());
		// The base URI is the working directory; FOP resolves relative references in the layout,
		// such as images and fonts, against it.
		Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop(MimeConstants.MIME_PDF, out);
		// The transformer's output goes straight into FOP's SAX handler, so no intermediate FO
		// document is built. The PDF is written to out as it renders.
		TransformerFactory.newInstance().newTransformer(layout).transform(new StreamSource(new StringReader(reportXML)),
				new SAXResult(fop.getDefaultHandler()));
	}

	private static String escape(String s) {
		// & is replaced first, so the ampersands of the entities added after it are not escaped
		// again. A null gives "".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
