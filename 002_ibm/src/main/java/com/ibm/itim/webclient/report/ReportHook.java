/*
 * Loads report definitions once, at construction, by parsing report.xml from the data directory
 * with a SAX parser. The content handler calls addReport for each report element, so the list is
 * filled before the constructor returns. Any failure is printed and swallowed, leaving the list
 * holding whatever was added before the error. getReports and isReport then read that shared
 * vector.
 */
package com.ibm.itim.webclient.report;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class ReportHook {

    public static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    private static final String REPORT_XML = "report.xml";
    /**
     * Holds Report objects in document order; 6 is only the initial capacity.
     */
    Vector reports = new Vector(6);

    public ReportHook() {
        try {
            // The parser is loaded by class name, so if that class is absent the Throwable catch
            // reports it and the list stays empty.
            XMLReader parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
            parser.setFeature("http://xml.org/sax/features/validation", false);
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            parser.setFeature("http://apache.org/xml/features/validation/schema", false);
            // Do not resolve external entities while reading the report definitions
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            ReportHookContentHandler reportHookContentHandler = new ReportHookContentHandler(this);
            parser.setContentHandler(reportHookContentHandler);

            PropertiesManager prop = PropertiesManager.gInstance();
            File file = new File(prop.findDataDir(), REPORT_XML);
            InputSource inputSource = new InputSource(new FileReader(file));
            parser.parse(inputSource);

        } catch (SAXParseException e) {

            e.printStackTrace();

        } catch (SAXException e) {

            e.printStackTrace();

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }

    /**
     * @param name the report name
     * @param url the report url
     * @param action the report action, may be null
     */
    public void addReport(String name, String url, String action) {
        Report report = new Report(name, url, action);
        // Names are not checked for duplicates, so a repeated name gives two entries.
        reports.add(report);
    }

    /**
     * @return the reports read from report.xml
     */
    public Vector getReports() {
        // Returns the field itself, so callers share and can change the same list.
        return reports;
    }

    public boolean isReport(String name) {
        Iterator itr = reports.iterator();
        while (itr.hasNext()) {
            Report report = (Report) itr.next();
            // Matching is exact and case-sensitive, and the loop stops at the first match.
            if (report.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
