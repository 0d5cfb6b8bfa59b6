package com.ibm.itim.webclient.report;

import java.util.EmptyStackException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>ReportHookContentHandler</code> is the content handler for report.xml.
 *
 * @see org.xml.sax.DocumentHandler
 * @see org.xml.sax.ContentHandler
 * @see org.xml.sax.helpers.DefaultHandler
 *
 */
public class ReportHookContentHandler extends DefaultHandler {

    ReportHook reportHook = null;
    Stack objectStack = new Stack();
    private Stack elementNameStack = new Stack();
    private Stack pcDataStack = new Stack();

    /**
     * Moves from "empty" to "filling" at document start and to "full" at document end.
     */
    String status = "empty";
    long  startTime = 0;


    // -----------------------------------------------------------------------
    //  Constructors
    // -----------------------------------------------------------------------


    public ReportHookContentHandler(ReportHook reportHook) {
        this.reportHook = reportHook;
    }

    /**
     * Handle the start of an element. A report element pushes its action
     * and name attributes onto the object stack.
     * @param namespaceURI The namespace for the element.
     * @param elementName The name of the element.
     * @param qName The qualified element name.
     * @param atts The attributes for the element.
     */
    public void startElement(String namespaceURI,String elementName, String qName, Attributes atts) throws SAXException
    {
        elementNameStack.push(elementName);
        pcDataStack.clear();
        pcDataStack.push("");

        if (elementName.equalsIgnoreCase("reports"))
        {
            // The root element needs no work; only report and url elements change the stacks.
            ;
        }
        else if (elementName.equalsIgnoreCase("report"))
        {
            int totalAttributes = atts.getLength();
            if ( totalAttributes < 1)
            {
                    throw new SAXException ("report requires 1 or more attributes");
            }

            String name = null;
            String action = null;

            // Only the first two attributes are read. Any others are ignored, and a duplicate of
            // the first is not read again.
            String temp = atts.getLocalName(0);
            if (temp.equalsIgnoreCase("name"))
            {
                name = atts.getValue(0);
            }
            else if (temp.equalsIgnoreCase("action"))
            {
                action = atts.getValue(0);
            }

            // Under SAX, getLocalName returns null for an index that is out of range, so a report
            // with a single attribute reaches the null checks below.
            temp = atts.getLocalName(1);
            if (temp != null && temp.equalsIgnoreCase("name") && name == null)
            {
                name = atts.getValue(1);
            }
            else if (temp != null && temp.equalsIgnoreCase("action") && action == null)
            {
                action = atts.getValue(1);
            }

            // Action is pushed below name so that endElement can pop url, then name, then the
            // optional action.
            if (action != null)
                objectStack.push(action);

            if (name == null)
                throw new SAXException("report requires name attribute");

            objectStack.push(name);
        }
    }


    /**
     * Handle the end of an element.
     * @param namespaceURI The namespace for the element.
     * @param elementName The name of the element.
     * @param qName The qualified element name.
     */
    public void endElement(String namespaceURI, String elementName, String qName) throws SAXException   {
        if (elementName.equalsIgnoreCase("url"))
        {
            // Takes the text collected since the pcData stack was last emptied and stacks it above
            // the name for the enclosing report.
            String url = (String) pcDataStack.pop();
            objectStack.push(url);
        }
        else if (elementName.equalsIgnoreCase("report"))
        {
            String errMsg = "Missing url element.";

            try
            {
                    // The pops run in the reverse order of the pushes. An empty stack here gives
                    // the error for the value that was being read.
                    String url = (String) objectStack.pop();
                    errMsg = "Missing name attribute.";
                    String name = (String) objectStack.pop();

                    // Anything left under the name is the action pushed in startElement.
                    if (!objectStack.isEmpty())
                    {
                            String action = (String) objectStack.pop();
                            reportHook.addReport(name, url, action);
                            System.out.println("action = " + action);
                    }
                    else
                    {
                            reportHook.addReport(name, url, null);
                    }
            }
            catch (EmptyStackException  ese)
            {
                    throw new SAXException(errMsg);
            }
        }
        else if (elementName.equalsIgnoreCase("reports"))
        {
            // Unlinks the handler from its ReportHook once the root closes.
            reportHook = null;
        }
    }



    /**
     * Receive notification of character data inside an element.
     *  <p>The characters are appended to the text pending on the
     *  character data stack.</p>
     *
     * @param value The characters from the XML Document.
     * @param start The start position in the array.
     * @param length The number of characters to read from the array.
     * @throws org.xml.sax.SAXException Any Sax exception, possibly wrapping another exception.
     */
    public void characters(char[] value, int start, int length) throws SAXException
    {
        // A parser may deliver one text run in several calls, so each piece is appended to the
        // pending text instead of replacing it. Example: "ab" then "cd" leaves "abcd".
        String newValue = new String(value);
        StringBuffer oldValue = new StringBuffer("");

        if (!pcDataStack.empty())
        {
            oldValue.append(pcDataStack.pop());
        }

        oldValue.append(newValue.substring(start, start+length));
        pcDataStack.push(oldValue.toString());
    }

    /**
     *   Terminate document
     */
    public void endDocument() throws SAXException
    {
        status = "full";
    }



    /**
     * Ignorable whitespace is ignored.
     *
     * @param value The characters from the XML Document.
     * @param start The start position in the array.
     * @param length The number of characters to read from the array.
     */
    public void ignorableWhitespace(char[] value, int start, int length)  throws SAXException
    {
    }

    /**
     *  Processing instructions are ignored.
     */
    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    /** Set the document locator */
    public void setDocumentLocator(Locator locator) {
    }


    /** Start document */
    public void startDocument() throws SAXException    {
        status = "filling";
        startTime = System.currentTimeMillis();
    }



    /** Start prefix mapping */
    public void startPrefixMapping(String prefix, String uri) throws SAXException    {
    }


    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**   Receive notification of a skipped entity.
     *   Skipped entities are ignored.
     */
    public void skippedEntity(String name) throws SAXException
    {
    }
}//ReportHookContentHandler
