/*
 * Builds a ReportXML report template by SAX-parsing an ad hoc report XML document. startElement
 * reads the attributes of Page, Column, TimeStamp, User, Logo, PageNumber and Sort and writes them
 * into the template or into the column being built. Meanwhile characters collects element text on
 * pcDataStack. endElement moves each leaf element's text onto objectStack, and enclosing elements
 * pop those values back off in reverse order to assemble titles, creation and update stamps,
 * columns, table lists and the query. Child elements must therefore appear in the order the pops
 * expect, and checked failures are logged and rethrown as a SAXException, which stops the parse.
 */
package com.ibm.itim.adhocreport;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Timestamp;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One handler instance fills one template, and its stacks and current column carry state between
 * the callbacks of a single parse.
 */
public class AdhocReportTemplateHandler extends DefaultHandler {
  /**
   * Template passed in by the caller; every setter call in this handler writes into it.
   */
  private ReportXML template = null;
  /**
   * Holds parsed values waiting for their enclosing element: text strings from leaf elements,
   * finished ReportColumn objects, and the Vectors built by Columns and Tables.
   */
  private Stack objectStack = new Stack();
  /**
   * Holds at most one string, the text gathered since the last start tag; characters replaces the
   * top entry and startElement clears it.
   */
  private Stack pcDataStack = new Stack();
  /**
   * Message used when a Column or Query fails. endElement sets it before each pop so that a
   * failure names the missing child, and startElement's Column handling reuses whatever text it
   * last held.
   */
  private String errMsg = null;
  /**
   * Column opened by the latest Column start tag. Sort attributes and the Source and Header text
   * are applied to it until the Column end tag pushes it onto objectStack.
   */
  private ReportColumn _column = null;
  /**
   * Number of Table elements closed since the last Tables end tag, which tells Tables how many
   * strings to pop; it is reset to zero there.
   */
  private int _countTable = 0;

  private static final String CLASS_NAME = "com.ibm.itim.adhocReport.AdhocReportTemplateHandler";
  private static final PDLogger traceLogger = JLogUtil.getTraceLogger(AdhocReportTemplateHandler.class);


  public AdhocReportTemplateHandler(ReportXML template) {
    this.template = template;
  }
  

  public void startDocument() throws SAXException {

  }

  public void endDocument() throws SAXException {

  }

  /**
   * Handles only elements whose settings come from attributes; names are compared without regard
   * to case, and the AdHocReport root is skipped. Attributes are looked up by position, so only
   * the first two attributes of an element are examined.
   */
  public void startElement(String namespaceURI, String elementName, String qName, Attributes atts)
      throws SAXException {
    String funcName = "startElement";
    String temp, id, width, show, type, order, timezone, lines, format;
    SAXException e;

    // Text seen before this start tag, such as whitespace or a parent's text, is dropped so that
    // an end tag sees only the text after the latest start tag.
    pcDataStack.clear();

    if (!elementName.equalsIgnoreCase("AdHocReport")) {
      if (elementName.equalsIgnoreCase("Page")) {
        lines = null;
        // Page must carry Lines as its first attribute, and its value becomes the page line count,
        // so Lines="60" sets 60.
        temp = atts.getLocalName(0);
        if (!temp.equalsIgnoreCase("Lines")) {
          e = new SAXException("Page requires lines attribute");
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, e.getMessage());
          throw e;
        }

        lines = atts.getValue(0);
        template.setPageLines(Integer.parseInt(lines));
      } // end if Page

      else if (elementName.equalsIgnoreCase("Column")) {
        // A fresh column is created here; the end tag of this Column later completes it with
        // Source and Header text.
        _column = new ReportColumn();
        id = null;
        width = null;
        temp = atts.getLocalName(0);
        if (temp.equalsIgnoreCase("id"))
          id = atts.getValue(0);
        else if (temp.equalsIgnoreCase("Width"))
          width = atts.getValue(0);

        // getLocalName returns null when there is no second attribute, hence the null test. The id
        // == null and width == null tests keep a value already taken from the first attribute, so
        // id and Width may come in either order.
        temp = atts.getLocalName(1);
        if (temp != null && temp.equalsIgnoreCase("id") && id == null)
          id = atts.getValue(1);
        else if (temp != null && temp.equalsIgnoreCase("Width") && width == null)
          width = atts.getValue(1);
        try {
          // Width is checked and stored before id, so an element lacking both reports the missing
          // width.
          if (width == null) {
            e = new SAXException("Column requires width attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, e.getMessage());
            throw e;
          }

          _column.setWidth(Integer.parseInt(width));

          if (id == null) {
            e = new SAXException("Column requires id attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, e.getMessage());
            throw e;
          }

          _column.setId(Integer.parseInt(id));
        } catch (NumberFormatException ne) {
          // Parsing and column errors are rethrown with the errMsg field's current text rather
          // than a message of their own.
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ne, errMsg);
          throw new SAXException(errMsg);
        } catch (InvalidReportColumnException ne) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ne, errMsg);
          throw new SAXException(errMsg);
        }
      }// end if Column

      else if (elementName.equalsIgnoreCase("TimeStamp")) {
        show = null;
        timezone = null;
        temp = atts.getLocalName(0);
        if (temp.equalsIgnoreCase("show"))
          show = atts.getValue(0);
        else if (temp.equalsIgnoreCase("TimeZone"))
          timezone = atts.getValue(0);

        temp = atts.getLocalName(1);
        if (temp != null && temp.equalsIgnoreCase("show") && show == null)
          show = atts.getValue(1);
        else if (temp != null && temp.equalsIgnoreCase("TimeZone") && timezone == null)
          timezone = atts.getValue(1);

        if (show == null) {
          e = new SAXException("Timestamp requires show attribute");
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "Timestamp requires show attribute");
          throw e;
        }

        // Only the value YES, in any case, turns the timestamp on and then demands a TimeZone; any
        // other show value turns it off and ignores TimeZone.
        if (show.equalsIgnoreCase("YES")) {
          template.setShowTimestamp(true);

          if (timezone == null) {
            e = new SAXException("Timestamp requires timezone attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "Timestamp requires timezone attribute");
            throw e;
          }

          template.setTimestampTimeZone(timezone);
        } else {
          template.setShowTimestamp(false);
        }

      }// end if Timestamp

      else if (elementName.equalsIgnoreCase("User")) {
        show = null;
        temp = atts.getLocalName(0);
        // User, and Logo below, accept show only as the first attribute; YES in any case enables
        // the item and every other value disables it.
        if (!temp.equalsIgnoreCase("show")) {
          e = new SAXException("User requires show attribute");
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "User requires show attribute");

          throw e;
        }
        show = atts.getValue(0);
        if (show.equalsIgnoreCase("YES")) {
          template.setShowUser(true);
        } else {
          template.setShowUser(false);
        }
      }// end if User

      else if (elementName.equalsIgnoreCase("Logo")) {
        show = null;
        temp = atts.getLocalName(0);
        if (!temp.equalsIgnoreCase("show")) {
          e = new SAXException("Logo requires show attribute");
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "Logo requires show attribute");

          throw e;
        }
        show = atts.getValue(0);
        if (show.equalsIgnoreCase("YES")) {
          template.setShowLogo(true);
        } else {
          template.setShowLogo(false);
        }
      }// end if Logo

      else if (elementName.equalsIgnoreCase("PageNumber")) {
        show = null;
        format = null;
        temp = atts.getLocalName(0);
        if (temp.equalsIgnoreCase("show"))
          show = atts.getValue(0);
        else if (temp.equalsIgnoreCase("Format"))
          format = atts.getValue(0);

        temp = atts.getLocalName(1);
        if (temp != null && temp.equalsIgnoreCase("show") && show == null)
          show = atts.getValue(1);
        else if (temp != null && temp.equalsIgnoreCase("Format") && format == null)
          format = atts.getValue(1);

        if (show == null) {
          e = new SAXException("Pagenumber requires show attribute");
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "Pagenumber requires show attribute");
          throw e;
        }

        // As with TimeStamp, a Format is needed only when show is YES: show="yes" with no Format
        // fails, while show="no" passes.
        if (show.equalsIgnoreCase("YES")) {
          template.setShowPageNumbers(true);

          if (format == null) {
            e = new SAXException("Pagenumber requires format attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "Pagenumber requires format attribute");
            throw e;
          }

          template.setPageNumberFormat(format);
        } else {
          template.setShowPageNumbers(false);
        }
      }// end if Pagenumber
      else if (elementName.equalsIgnoreCase("Sort")) {
        type = null;
        order = null;
        // Sort settings go to _column, so a Sort element must sit inside a Column element after
        // that column's start tag.
        temp = atts.getLocalName(0);
        if (temp.equalsIgnoreCase("Type"))
          type = atts.getValue(0);
        else if (temp.equalsIgnoreCase("Order"))
          order = atts.getValue(0);

        temp = atts.getLocalName(1);
        if (temp != null && temp.equalsIgnoreCase("Type") && type == null)
          type = atts.getValue(1);
        else if (temp != null && temp.equalsIgnoreCase("Order") && order == null)
          order = atts.getValue(1);
        try {
          if (type == null) {
            e = new SAXException("sort requires type attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "sort requires type attribute");
            throw e;
          }
          // Type is stored before order is checked, so the column already has its sort type when
          // the order is examined.
          _column.setSortType(type);
          if (order == null) {
            e = new SAXException("sort requires order attribute");
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "sort requires order attribute");
            throw e;
          }

          _column.setSortOrder(Integer.parseInt(order));
        } catch (InvalidReportColumnException ne) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ne, errMsg);
          throw new SAXException("Invalid report Column Exception");
        } catch(NumberFormatException nfe){
        	e = new SAXException("sort requires order attribute");
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, "sort requires order attribute");
        	throw e;
        }
      }// end if Sort

    }// end if AdHocReport
  }// end startElement

  /**
   * Handles elements whose values come from text or children. Leaf elements push their text onto
   * objectStack. Container elements pop the expected number of values, build the result, and
   * either store it in the template or push it for their own parent.
   */
  public void endElement(String namespaceURI, String elementName, String qName) throws SAXException {
    String funcName = "endElement";
    // This local errMsg shadows the field: Created, LastUpdate, Columns and Tables use it, while
    // Query and Column set the field through this.
    String errMsg;
    String timeZone, strTime, strTitle, name, timezone, time, strSource, strHeader, filter, strTable;

    if (!elementName.equalsIgnoreCase("AdHocReport")) {
      if (elementName.equalsIgnoreCase("Created")) {
        errMsg = "Missing created name element.";
        try {
          // Pops run in reverse of push order, so inside Created the Time element comes first,
          // then TimeZone, then Name. A missing child leaves too few entries, and the
          // EmptyStackException is rethrown with the message set just before that pop.
          name = (String) objectStack.pop();

          errMsg = "Missing created timezone attribute.";
          timezone = (String) objectStack.pop();

          errMsg = "Missing created timezone attribute.";
          time = (String) objectStack.pop();

          // Timestamp.valueOf needs the JDBC escape form yyyy-mm-dd hh:mm:ss[.f...]; other text
          // raises IllegalArgumentException, which is caught below.
          template.setCreationTime(Timestamp.valueOf(time));
          template.setCreationTimeZone(timezone);
          template.setAuthor(name);

        } catch (EmptyStackException ese) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ese, errMsg);
          throw new SAXException(errMsg);
        } catch (IllegalArgumentException iae) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, iae, errMsg);
          throw new SAXException(errMsg);
        }

      }// end if Created

      else if (elementName.equalsIgnoreCase("Time")) {
        // The popped string is the element's whole text as joined by characters; an element with
        // no text leaves pcDataStack empty, and the pop throws EmptyStackException.
        strTime = (String) pcDataStack.pop();
        objectStack.push(strTime);
      }// end if Time

      else if (elementName.equalsIgnoreCase("TimeZone")) {
        timeZone = (String) pcDataStack.pop();
        objectStack.push(timeZone);
      }// end if TimeZone
      else if (elementName.equalsIgnoreCase("Name")) {
        name = (String) pcDataStack.pop();
        objectStack.push(name);
      }// end if Name

      else if (elementName.equalsIgnoreCase("LastUpdate")) {
        // Uses the same pop order and layout as Created, with Time, TimeZone, then Name as
        // children.
        errMsg = "Missing last update name element.";
        try {
          name = (String) objectStack.pop();

          errMsg = "Missing last update timezone attribute.";
          timezone = (String) objectStack.pop();

          errMsg = "Missing last update timezone attribute.";
          time = (String) objectStack.pop();

          template.setLastUpdateTime(Timestamp.valueOf(time));
          template.setLastUpdateTimeZone(timezone);
          template.setLastUpdateUser(name);

        } catch (EmptyStackException ese) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ese, errMsg);
          throw new SAXException(errMsg);
        }
      }// end if LastUpdate

      else if (elementName.equalsIgnoreCase("Style")) {
        String style = (String) pcDataStack.pop();
        template.setStyle(style);
      }// end if Style

      else if (elementName.equalsIgnoreCase("ReportHeader")) {
        // Takes the string pushed by the Title end tag inside ReportHeader.
        strTitle = (String) objectStack.pop();
        template.setTitle(strTitle);
      }// end if ReportHeader

      else if (elementName.equalsIgnoreCase("Title")) {
        strTitle = (String) pcDataStack.pop();
        objectStack.push(strTitle);
      }

      else if (elementName.equalsIgnoreCase("Query")) {
        Query query = new Query();
        Vector temp;

        this.errMsg = "Missing Filters element";
        try {
          // The pop order requires Columns, then Tables, then Filter inside Query, since Filter's
          // string was pushed last and the columns Vector first.
          filter = (String) objectStack.pop();
          query.setFilter(filter);

          this.errMsg = "Missing Tables elements";
          temp = (Vector) objectStack.pop();
          query.setTables(temp);

          this.errMsg = "Missing Columns elements";
          temp = (Vector) objectStack.pop();
          query.setColumns(temp);
          template.setQuery(query);

        } catch (EmptyStackException ese) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ese, this.errMsg);
          throw new SAXException(this.errMsg);
        } catch (InvalidQueryException ine) {
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, ine, this.errMsg);
          throw new SAXException(this.errMsg);
        }
      }// end if Query

      else if (elementName.equalsIgnoreCase("Columns")) {
        Vector columns = new Vector();
        int i = 0;
        SAXException e;
        ReportColumn column;

        // Drains the whole stack, so at this point objectStack must hold only the ReportColumns of
        // this Columns element. The Vector ends up in reverse document order: columns A, B, C give
        // [C, B, A].
        while (!objectStack.isEmpty()) {
          column = (ReportColumn) objectStack.pop();
          columns.add(column);
          i++;
        }

        errMsg = "Missing Column Element";
        // i counts the popped columns, so an empty Columns element is rejected.
        if (i == 0) {
          e = new SAXException(errMsg);
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, errMsg);
          throw e;
        }

        objectStack.push(columns);

      }// end if Columns

      else if (elementName.equalsIgnoreCase("Column")) {
        // Build the Column
        try {

          // Source was pushed after Header, so it is popped first; inside a Column the Header
          // element must come before Source.
          this.errMsg = "Missing Source element";
          strSource = (String) objectStack.pop();
          _column.setSource(strSource);

          this.errMsg = "Missing Header element";
          strHeader = (String) objectStack.pop();
          _column.setName(strHeader);
        } catch (EmptyStackException ese) {
          SAXException e = new SAXException(this.errMsg);
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, this.errMsg);
          throw e;
        } catch (InvalidReportColumnException ne) {
          SAXException e = new SAXException(this.errMsg);
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, this.errMsg);
          throw e;
        }
        // Pushed so the enclosing Columns end tag can collect it.
        objectStack.push(_column);

      }// end if Column

      else if (elementName.equalsIgnoreCase("Header")) {
        strHeader = (String) pcDataStack.pop();
        objectStack.push(strHeader);
      }// end if Header

      else if (elementName.equalsIgnoreCase("Source")) {
        strSource = (String) pcDataStack.pop();
        objectStack.push(strSource);
      }// end if Source

      else if (elementName.equalsIgnoreCase("Tables")) {
        Vector tables = new Vector();
        int i = 0;
        SAXException e;

        // Pops exactly as many strings as Table elements were closed, again in reverse order:
        // tables X then Y yield [Y, X]. When _countTable is zero the loop leaves i at 0, and the
        // check below rejects the element.
        for (i = 0; i < _countTable; i++) {
          strTable = (String) objectStack.pop();
          tables.add(strTable);
        }

        errMsg = "Missing Column Element";
        if (i == 0) {
          e = new SAXException(errMsg);
          traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, funcName, e, errMsg);
          throw e;
        }

        objectStack.push(tables);
        // Reset so the next Tables element counts only its own Table children.
        _countTable = 0;

      }// end if Tables
      else if (elementName.equalsIgnoreCase("Table")) {
        strTable = (String) pcDataStack.pop();
        objectStack.push(strTable);
        _countTable++;
      }// end if Table

      else if (elementName.equalsIgnoreCase("Filter")) {
        // An empty Filter element yields an empty string rather than failing, because startElement
        // cleared pcDataStack and no text followed.
        filter = "";
        if (!pcDataStack.empty())
          filter = (String) pcDataStack.pop();
        objectStack.push(filter);
      }// end if Filter
    }// end if AdHocReport

  }// end endElement

  /**
   * Every character chunk is appended to whatever string is on top of pcDataStack, so text split
   * over several calls becomes one string. The element handlers in endElement pop that string.
   * Any text left over, such as whitespace between elements, is discarded when the next element
   * starts.
   */
  public void characters(char[] value, int start, int length) throws SAXException {
    String newValue = new String(value);
    StringBuffer oldValue = new StringBuffer("");

    if (!pcDataStack.empty())
      oldValue.append(pcDataStack.pop());

    // Only the slice from start to start+length belongs to this call, since the rest of the array
    // may hold other data; chunks "Na" and "me" therefore leave "Name" on the stack.
    oldValue.append(newValue.substring(start, start + length));

    pcDataStack.push(oldValue.toString());
  }// end characters

  public void ignorableWhitespace(char[] value, int start, int length) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
  }

  public void setDocumentLocator(Locator locator) {
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }

}
