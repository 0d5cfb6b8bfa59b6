/*
 * Turns an XML stream of LDAP-style directory messages into a Message that holds one operation
 * object per request or response element. A constructor wraps the input and configures a SAX
 * reader with this object as both content and error handler. doParse then drives the callbacks.
 * startElement and createOperation create or fill the operation that is currently open. endElement
 * attaches finished pieces (entries, attributes, filters, values) and adds each completed
 * operation to the Message. All of this works through shared mutable fields: elementNameStack
 * records the open element path, charContent buffers the text of the current element, and
 * currentOperation names the operation being built. getMessage returns the result once parsing
 * ends.
 */
package com.ibm.daml.xml;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.ApproximateMatch;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.BindResponse;
import com.ibm.daml.model.CompareRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.GreaterOrEqual;
import com.ibm.daml.model.LessOrEqual;
import com.ibm.daml.model.ExtensibleMatch;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.NotFilter;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.OrFilter;
import com.ibm.daml.model.Present;
import com.ibm.daml.model.Response;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.model.SearchResponse;
import com.ibm.daml.model.SubString;
import com.ibm.daml.model.SubStringFilter;
import com.ibm.daml.model.TestRequest;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that holds the whole parse state in instance fields, so each instance parses one
 * input and is not meant for concurrent use.
 */
public class DAMLSAXParser extends DefaultHandler {
	private static final boolean DEBUG_XML_ENABLE = false;

	/**
	 * Log category used by nl() for the XML trace lines produced when bDebug is set.
	 */
	private static final String debugXmlCategory = "xmltrace.com.ibm.daml.xml";
	/**
	 * Class name passed to XMLReaderFactory in init(); that SAX implementation must be on the
	 * classpath, otherwise construction fails with a SAXException.
	 */
	private static final String DEFAULT_PARSER = "org.apache.xerces.parsers.SAXParser"; // $NON-NLS-1$

	// Feature ids
	private static boolean SET_VALIDATION = false;
	/**
	 * Namespace processing is on, so the callbacks receive element names without prefixes in
	 * localName, and every element comparison in this class uses localName.
	 */
	private static boolean SET_NAMESPACES = true;
	private static boolean SET_SCHEMA_SUPPORT = false;

	// References to message-scope objects
	protected String currentOperation = ""; //$NON-NLS-1$
	/**
	 * Shared by all the plain response kinds (AddResponse, DeleteResponse, StatusResponse and the
	 * others); bind and search responses use their own fields.
	 */
	protected Response LDAPResponse = null;
	/**
	 * Non-null only between the start and end of an UnmodifiedAttributes element; fillResponse
	 * uses this to tell an unmodified-attribute attr from an entry attr.
	 */
	protected List<Attribute> ldapResultUnmodAttrList = null;
	protected Collection<Object> ldapResultUnmodAttrValueList = null;
	protected Attribute ldapResultUnmodAttr = null;
	protected TestRequest testRequest = null;
	protected AddRequest addRequest = null;
	protected BindRequest bindRequest = null;
	protected BindResponse bindResponse = null;
	protected DeleteRequest deleteRequest = null;
	protected ModifyRequest modifyRequest = null;
	protected Modification modification = null;
	/**
	 * Values collected for the attr inside the current Modification; a new list is made at each
	 * attr start and cleared once the Modification is added.
	 */
	protected Collection<Object> modificationAttrValueList = null;
	protected CompareRequest compareRequest = null;
	protected SearchRequest searchRequest = null;
	/**
	 * Holds every filter under a top-level And/Or/Not, keyed by element-path snapshots; it is
	 * created when that aggregate opens and attached to the SearchRequest when Filter closes.
	 */
	protected AggregateFilter aggrFilter = null;
	protected Present present = null;
	protected SubString subString = null;
	protected SubStringFilter subStringFilter = null;
	protected SearchResponse searchResponse = null;
	/**
	 * The entry under construction, together with the object-class, attribute and value
	 * collections below it; endEntry hands it to the owning operation and resets all of them.
	 */
	protected Entry operationEntry = null;
	protected Collection<String> entryObjectClassList = null;
	protected Collection<Attribute> entryAttributeList = null;
	protected Collection<Object> entryAttrValueList = null;
	protected Attribute entryAttribute = null;
	/**
	 * Text of the element currently open. It is cleared at every element start and end, so it
	 * never spans sibling elements.
	 */
	protected StringBuffer charContent = null;
	/**
	 * Holds the localName of every open element, innermost on top. Methods that need a grandparent
	 * temporarily pop, peek and push back, and they rely on the stack being restored exactly.
	 */
	protected Stack<String> elementNameStack = null; // push/pop open element names to
												// track hierarchy

	protected boolean bFatalError = false; // set if a fatal error is thrown

	/**
	 * Accumulates the completed operations in the order their closing tags appear.
	 */
	protected Message LDAPmessages = null;

	// Parser
	protected XMLReader parser = null;
	/**
	 * The character stream handed to the parser; close() releases it and sets it to null.
	 */
	protected Reader parseInput = null;
	protected String encoding = "UTF-8"; // $NON-NLS-1$

	/**
	 * Appended by nl() to end each trace line.
	 */
	protected String lineEndString = "\n"; //$NON-NLS-1$

	// External parameters
	protected boolean bDebug = false; // Should parser emit source and/or trace?

	/**
	 * Buffers trace text between emit() calls until nl() logs it as one line.
	 */
	private StringBuffer debugBuf = new StringBuffer(256);

	/**
	 * DAML SAX Parser constructor
	 */
	public DAMLSAXParser(InputStream source) throws SAXException {
		super();
		try {
			// This constructor always decodes the stream as UTF-8; the two-argument form takes the
			// charset instead.
			this.encoding = "UTF-8"; // $NON-NLS-1$
			parseInput = new InputStreamReader(source, this.encoding);
			init();
		} catch (UnsupportedEncodingException e) {

			// The logger call only records the failure; the exception is rethrown as a
			// SAXException below, so the caller sees a single checked type.
			Logger.getInstance().logText(
					Level.DEBUG_MIN,
					this,
					"DAMLSAXParser", "got UnsupportedEncodingException for UTF-8");  //$NON-NLS-1$//$NON-NLS-2$

			throw new SAXException(e);
		}

	}

	/**
	 * Same as the UTF-8 constructor, but the charset name is supplied; an unknown name surfaces as
	 * a SAXException that wraps UnsupportedEncodingException.
	 */
	public DAMLSAXParser(InputStream source, String encoding)
			throws SAXException {
		super();
		try {
			this.encoding = encoding;
			parseInput = new InputStreamReader(source, encoding);
			init();
		} catch (UnsupportedEncodingException e) {
			throw new SAXException(e);
		}

	}

	/**
	 * Uses the Reader as it is; the encoding field is set for consistency only, because the Reader
	 * already decodes characters.
	 */
	public DAMLSAXParser(Reader source) throws SAXException {
		super();
		this.encoding = "UTF-8"; // $NON-NLS-1$
		// All three constructors end in init(), so parser, stack, buffer and Message exist before
		// doParse can run.
		parseInput = source;
		init();

	}

	/**
	 * Closes the input and swallows any IOException, so calling close() twice or after a failed
	 * parse is harmless.
	 */
	public void close() {
		try {
			if (this.parseInput != null) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "close",
						"closing parseInput");
				this.parseInput.close();
			}
		} catch (IOException e) {
			// Ignore IO errors on close
		}
		// Clearing the reference makes a later close() skip the stream.
		this.parseInput = null;
	}

	/**
	 * Runs the SAX parse over parseInput, which fires the handler callbacks in this class and
	 * fills LDAPmessages.
	 */
	public void doParse() throws SAXException, IOException {
		// parser is set only by init(), so it is null only if construction failed partway.
		if (parser == null) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "doParse",
					"parser object is null");
			throw new SAXException("[DAMLSAXParser.doParse] parser object is null"); // $NON-NLS-1$
		}

		try {
			// A parse error is swallowed only when no fatalError callback ran and, at the failure
			// point, LDAPResult is on top of the element stack with SearchResponse directly
			// beneath it. Stack.search is 1-based from the top, so for [... SearchResponse,
			// LDAPResult] it gives 1 and 2. Any other position rethrows.
			parser.parse(new InputSource(parseInput));
		} catch (SAXParseException e) {
			// Only a parse error inside <LDAPResult> directly within <SearchResponse> is tolerated
			if (bFatalError
					|| elementNameStack == null
					|| !(elementNameStack.search("LDAPResult") == 1 && elementNameStack // $NON-NLS-1$
							.search("SearchResponse") == 2)) { // $NON-NLS-1$
				throw e;
			}
			// The error is reported through the trace buffer and the logger; whatever the search
			// response collected up to that point stays in LDAPmessages.
			final String emitMsg = "DAMLSAXParser.doParse: Ignoring ParseException at " + //$NON-NLS-1$
					this.getLocationString(e)
					+ " while processing <LDAPResult> during <SearchResponse>" + //$NON-NLS-1$
					" (this is a known ADK bug due to missing </LDAPResult> tag)"; //$NON-NLS-1$

			emit(emitMsg);
			nl();

			Logger.getInstance().logText(Level.DEBUG_MID, this, "doParse", emitMsg);
		}
	}

	/**
	 * Creates the per-parse state and the SAX reader, then registers this object for content and
	 * error callbacks; the constructors depend on it having run.
	 */
	private void init() throws SAXException {

		LDAPmessages = new Message();
		// Initialize members
		charContent = new StringBuffer(1000);
		// A raw Stack is assigned to the typed field, which compiles with an unchecked warning.
		elementNameStack = new Stack();

		// Initialize parser
		parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER);
		// Validation and schema support follow the static flags; namespace awareness is what makes
		// localName carry the bare element name.
		parser.setFeature("http://xml.org/sax/features/validation", //$NON-NLS-1$
				SET_VALIDATION);
		parser.setFeature("http://xml.org/sax/features/namespaces", //$NON-NLS-1$
				SET_NAMESPACES);
		parser.setFeature(
				"http://apache.org/xml/features/validation/schema", //$NON-NLS-1$
				SET_SCHEMA_SUPPORT);
		// External general and parameter entities and external DTD loading are turned off, so the
		// parser does not fetch resources outside the given stream.
		parser.setFeature(
				"http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
				false);
		parser.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
				false);
		parser.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd", //$NON-NLS-1$
				false);
		// The same object receives content events and error events, which lets fatalError set
		// bFatalError before doParse inspects it.
		parser.setContentHandler(this);
		parser.setErrorHandler(this);
	}

	// ///////////////////////////////////////////////////////////////////////
	// SAX Observational methods
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Process a processing instruction
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	/**
	 * Start document
	 */
	public void startDocument() throws SAXException {
		// Trace output only; it is skipped when bDebug is false.
		if (bDebug)
			this.printStartDocument();
	}

	/**
	 * End document
	 */
	public void endDocument() throws SAXException {
		if (bDebug) {
			this.printEndDocument();
		}
	}

	/**
	 * Start element
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// Tracing comes first so the start tag is logged before any processing of it.
		if (bDebug) {
			this.printStartElement(localName, attrs);
		}
		
		// createOperation runs after the push but before currentOperation is updated. So for an
		// opening tag such as <SearchRequest>, currentOperation still holds the previous value,
		// and createOperation's "not yet current" test creates the object. Later child tags see
		// the new value and are routed to the fill methods.
		charContent.setLength(0); 		// Clear any character accumulation for this tag
		elementNameStack.push(localName);  		// Push this tag for hierarchy tracking

		// Perform any operation-specific processing
		this.createOperation(localName, attrs);

		// Perform any operation-specific processing
		// ... for MESSAGE
		if (localName.equals("LDAPMessage")) { // $NON-NLS-1$

			// Check for the optional ID attribute
			final String ID = attrs.getValue("ID"); // $NON-NLS-1$
			// The ID attribute is optional; when it is missing, the Message keeps whatever ID it
			// had.
			if (ID != null) {
				LDAPmessages.setID(ID);
			}
		} else if (localName.equals("AddRequest") // $NON-NLS-1$
				|| localName.equals("AddResponse") // $NON-NLS-1$
				|| localName.equals("AddObjResponse") // $NON-NLS-1$
				|| localName.equals("DeleteRequest") // $NON-NLS-1$
				|| localName.equals("DeleteResponse") // $NON-NLS-1$
				|| localName.equals("DeleteObjResponse") // $NON-NLS-1$
				|| localName.equals("ModifyRequest") // $NON-NLS-1$
				|| localName.equals("ModifyResponse") // $NON-NLS-1$
				|| localName.equals("ModifyObjResponse") // $NON-NLS-1$
				|| localName.equals("CompareRequest") // $NON-NLS-1$
				|| localName.equals("CompareResponse") // $NON-NLS-1$
				|| localName.equals("SearchRequest") // $NON-NLS-1$
				|| localName.equals("SearchResponse") // $NON-NLS-1$
				|| localName.equals("StatusResponse") // $NON-NLS-1$
				|| localName.equals("BindRequest") // $NON-NLS-1$
				|| localName.equals("BindResponse")) { // $NON-NLS-1$
			// Only these operation element names set currentOperation. Nested elements leave it
			// unchanged, and endElement resets it to "" when the operation closes.
			currentOperation = localName;
		}
	}

	/**
	 * End element
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (bDebug) {
			printEndElement(localName);
		}

		// Because of this pop, peek() in the branches below returns the parent of the element
		// being closed, not the element itself.
		if (!elementNameStack.isEmpty()) {
			elementNameStack.pop();
		}

		// Perform any operation-specific processing
		// ... for MESSAGE
		if (!localName.equals("LDAPMessage")) { // $NON-NLS-1$
			// ... for Operation
			if (localName.equals("AddRequest")) { // $NON-NLS-1$
				// Each operation close adds the built object to the Message and clears both the
				// field and currentOperation, ready for the next operation in the same document.
				LDAPmessages.addOperation(addRequest);
				addRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("DeleteRequest") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(deleteRequest);
				deleteRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("ModifyRequest") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(modifyRequest);
				modifyRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("Modification") == 0) { // $NON-NLS-1$
				// Clearing here separates one Modification's attributes from the next; the
				// modification itself was already added when its attr closed.
				modification = null;
			} else if (localName.compareTo("CompareRequest") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(compareRequest);
				compareRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("SearchRequest") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(searchRequest);
				searchRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("BindRequest") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(bindRequest);
				bindRequest = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("BindResponse") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(bindResponse);
				bindResponse = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("SearchResponse") == 0) { // $NON-NLS-1$
				LDAPmessages.addOperation(searchResponse);
				searchResponse = null;
				currentOperation = ""; // $NON-NLS-1$
			} else if (localName.compareTo("AddResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("AddObjResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("StatusResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("DeleteResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("DeleteObjResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("ModifyResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("ModifyObjResponse") == 0 // $NON-NLS-1$
					|| localName.compareTo("CompareResponse") == 0) { // $NON-NLS-1$
				// All plain response kinds share LDAPResponse, so a single branch finishes any of
				// them.
				LDAPmessages.addOperation(LDAPResponse);
				LDAPResponse = null;
				currentOperation = ""; // $NON-NLS-1$
			}

			// ... for FILTER
			if (localName.compareTo("Filter") == 0) { // $NON-NLS-1$
				// After the pop, peek() is the Filter's parent. The aggregate filter is attached
				// only when Filter sits directly under SearchRequest. Simple filters were already
				// set on the request while parsing, so nothing more happens for them here.
				if (elementNameStack.peek().compareTo("SearchRequest") == 0 // $NON-NLS-1$
						&& searchRequest != null && aggrFilter != null) {
					searchRequest.setFilter(aggrFilter);
				}
				// Clearing currentOperation here also stops createOperation from routing further
				// children to fillSearchRequest once the Filter closes.
				aggrFilter = null;
				subStringFilter = null;
				currentOperation = ""; // $NON-NLS-1$
			}
			// ... for "oc-value" tag
			else if (localName.compareTo("oc-value") == 0) { // $NON-NLS-1$
				// Ensure tag fell within parent objectclass tag
				if (elementNameStack.peek().compareTo("objectclass") == 0) { // $NON-NLS-1$
					// Ensure object class list collection was properly created
					if (entryObjectClassList == null) {
						return;
					}
					// The raw text of each oc-value becomes one object class. The early returns in
					// this chain skip the final charContent clear; the next startElement clears it
					// anyway.
					entryObjectClassList.add(charContent.toString());
				}
			}
			// ... for "objectclass" tag
			else if (localName.compareTo("objectclass") == 0) { // $NON-NLS-1$
				// Ensure tag fell within parent entry tag
				if (elementNameStack.peek().compareTo("entry") == 0) { // $NON-NLS-1$
					// Ensure object class list collection was properly created
					if (entryObjectClassList == null) {
						return;
					}
					// Text written directly in objectclass is trimmed and kept only if non-empty.
					// With <objectclass><oc-value>top</oc-value></objectclass>, the buffer was
					// cleared when oc-value closed, so only whitespace remains and nothing extra
					// is added.
					final String str = charContent.toString().trim();
					if (str.length() != 0) {
						entryObjectClassList.add(str);
					}
				}
			}

			// ... for next SUBSTRING
			else if (localName.compareTo("Substring") == 0) { // $NON-NLS-1$
				// A Substring directly under Filter becomes the whole search filter. Under
				// And/Or/Not it is added to the aggregate, keyed by the current stack, which now
				// ends at that aggregate.
				String parentOp = elementNameStack.peek();
				if (parentOp.compareTo("Filter") == 0) { // $NON-NLS-1$
					searchRequest.setFilter(subString);
					subString = null;
				} else if (parentOp.compareTo("And") == 0 // $NON-NLS-1$
						|| parentOp.compareTo("Or") == 0 // $NON-NLS-1$
						|| parentOp.compareTo("Not") == 0) { // $NON-NLS-1$
					if (aggrFilter == null) {
						return;
					}
					aggrFilter.addFilter((Stack) elementNameStack.clone(),
							subString);
					subString = null;
				}
			}

			// ... for SUBSTRINGFILTER
			else if (localName.compareTo("SubstringFilter") == 0) { // $NON-NLS-1$
				// A SubstringFilter is attached only to an enclosing Substring; in any other
				// position it is dropped when its field is reused.
				String parentOp = elementNameStack.peek();
				if (parentOp.compareTo("Substring") == 0) { // $NON-NLS-1$
					if (subString == null) {
						return;
					}
					subString.addSubStringFilter(subStringFilter);
					subStringFilter = null;
				}
			}

			// ... for INITIAL, ANY, and FINAL
			else if (localName.compareTo("Initial") == 0 // $NON-NLS-1$
					|| localName.compareTo("Any") == 0 // $NON-NLS-1$
					|| localName.compareTo("Final") == 0) { // $NON-NLS-1$
				// Initial, Any and Final each pass their tag name and text to the enclosing
				// SubstringFilter, in document order.
				if (elementNameStack.peek().compareTo("SubstringFilter") == 0) { // $NON-NLS-1$
					if (subStringFilter == null) {
						return;
					}
					subStringFilter.addInitialAnyFinal(localName, charContent
							.toString());
				}
			}

			// ... for ATTR
			else if (localName.compareTo("attr") == 0) { // $NON-NLS-1$
				// The parent decides where the finished attribute goes: an entry's attribute list,
				// a Modification added to the ModifyRequest, or the unmodified-attributes list of
				// a response.
				String parentElementName = elementNameStack.peek();

				if (parentElementName.compareTo("entry") == 0 // $NON-NLS-1$
						|| parentElementName.compareTo("StatusAttributes") == 0) { // $NON-NLS-1$
					// This branch relies on fillEntry having created entryAttribute and
					// entryAttributeList at the matching entry/attr starts.
					entryAttribute.setValues(entryAttrValueList);
					entryAttributeList.add(entryAttribute);
				} else if (parentElementName.compareTo("Modification") == 0) { // $NON-NLS-1$
					Attribute attribute = modification.getAttribute();
					if (attribute == null) {
						return;
					}
					attribute.setValues(modificationAttrValueList);
					// One Modification is added for each attr it contains, so the same
					// Modification object is added again for each further attr inside it.
					modifyRequest.addModification(modification);
					modificationAttrValueList = null;
				} else if (parentElementName.compareTo("UnmodifiedAttributes") == 0) { // $NON-NLS-1$
					if (this.ldapResultUnmodAttrList == null) {
						return;
					}
					// The unmodified attribute and its value list are finished and cleared
					// together, so the next attr in UnmodifiedAttributes starts fresh.
					ldapResultUnmodAttr
							.setValues(ldapResultUnmodAttrValueList);
					ldapResultUnmodAttrList.add(ldapResultUnmodAttr);
					ldapResultUnmodAttrValueList = null;
					ldapResultUnmodAttr = null;
				}
			}
			// ... for VALUE
			else if (localName.compareTo("value") == 0) { // $NON-NLS-1$
				// The top is "attr" here, because "value" was already popped. Popping attr exposes
				// the attr's own parent, which picks the value list; the push restores the stack.
				final String attrName = elementNameStack.pop();
				String parentElementName = elementNameStack.peek();
				elementNameStack.push(attrName);

				if (parentElementName.compareTo("entry") == 0 // $NON-NLS-1$
						|| parentElementName.compareTo("StatusAttributes") == 0) { // $NON-NLS-1$
					if (entryAttrValueList == null) {
						return;
					}
					// A value goes into whichever list matches the attr's parent; a null list
					// means the attr start was not recognised, and the value is discarded.
					entryAttrValueList.add(charContent.toString());
				} else if (parentElementName.compareTo("Modification") == 0) { // $NON-NLS-1$
					if (modificationAttrValueList == null) {
						return;
					}
					modificationAttrValueList.add(charContent.toString());
				} else if (parentElementName.compareTo("UnmodifiedAttributes") == 0) { // $NON-NLS-1$
					if (ldapResultUnmodAttrValueList == null) {
						return;
					}
					ldapResultUnmodAttrValueList
							.add(charContent.toString());
				}
			}
			// ... for ATTRIBUTENAME
			else if (localName.compareTo("AttributeName") == 0) { // $NON-NLS-1$
				// An AttributeName directly under SearchRequest adds a requested attribute. Under
				// Present it names the attribute whose presence is tested.
				String parentElementName = elementNameStack.peek();
				if (parentElementName.compareTo("SearchRequest") == 0) { // $NON-NLS-1$
					if (searchRequest == null) {
						return;
					}
					searchRequest.addAttrName(charContent.toString());
				} else if (parentElementName.compareTo("Present") == 0) { // $NON-NLS-1$
					if (present == null) {
						return;
					}
					present.setAttributeName(charContent.toString());
					// nestedAggregateFilter sees Present on top at this point, so it checks
					// Present's parent and grandparent. A Present with no And/Or/Not above it
					// replaces the search filter directly.
					if (nestedAggregateFilter() == null
							&& searchRequest != null) {
						searchRequest.setFilter(present);
					} else {
						if (aggrFilter == null) {
							return;
						}
						// Present is popped so the key ends at the enclosing aggregate, matching
						// the keys fillSearchRequest builds for assertions.
						final String attrName = elementNameStack.pop();
						aggrFilter.addFilter((Stack) elementNameStack.clone(),
								present);
						elementNameStack.push(attrName);
					}
					present = null;
				}
			}
			// ... for ENTRY
			else if (localName.compareTo("entry") == 0 // $NON-NLS-1$
					|| localName.compareTo("StatusAttributes") == 0) { // $NON-NLS-1$
				// entryParent is the parent of the closing entry (the stack top after the earlier
				// pop), and parentElementName is its grandparent. Add and search entries are
				// matched on the parent; AddObjResponse and StatusResponse are matched on the
				// grandparent.
				String entryParent = elementNameStack.pop();
				String parentElementName = elementNameStack.peek();
				elementNameStack.push(entryParent);
				if (entryParent.compareTo("AddRequest") == 0) { // $NON-NLS-1$
					endEntry(addRequest);
				}
				// ... for SearchResponse
				else if (entryParent.compareTo("SearchResponse") == 0) { // $NON-NLS-1$
					endEntry(searchResponse);// Flush data collected for this
											// entry
				} else if (parentElementName.compareTo("AddObjResponse") == 0) { // $NON-NLS-1$
					endEntry(addRequest);
					// For AddObjResponse and StatusResponse, the entry's attributes are also
					// copied onto the response as its return attributes after endEntry stores the
					// entry.
					LDAPResponse.setReturnAttributes(addRequest.getEntry()
							.getAttributes());
				} else if (parentElementName.compareTo("StatusResponse") == 0) { // $NON-NLS-1$
					endEntry(testRequest);
					LDAPResponse.setReturnAttributes(testRequest.getEntry()
							.getAttributes());
				}
			} else if (localName.compareTo("UnmodifiedAttributes") == 0) { // $NON-NLS-1$
				// The list goes to whichever response is in progress, checked in this order:
				// LDAPResponse, then bindResponse, then searchResponse.
				if (LDAPResponse != null) {
					LDAPResponse.setUnmodAttributes(ldapResultUnmodAttrList);
				} else if (bindResponse != null) {
					bindResponse.setUnmodAttributes(ldapResultUnmodAttrList);
				} else {
					if (searchResponse == null) {
						return;
					}
					searchResponse.setUnmodAttributes(ldapResultUnmodAttrList);
				}
				ldapResultUnmodAttrList = null;
			}
		}

		// Clearing here keeps a parent's text from including text that was already consumed by its
		// children.
		charContent.setLength(0); // Clear any character accumulation for this
									// tag
	}

	/**
	 * End of entry (DAML update, etc)
	 */
	protected void endEntry(Operation operation) {
		// Empty object-class or attribute lists are not set, so the Entry keeps its own defaults
		// in those cases.
		if (entryObjectClassList != null && !entryObjectClassList.isEmpty()) {
			operationEntry.setObjectClasses(entryObjectClassList);
		}
		if (entryAttributeList != null && !entryAttributeList.isEmpty()) {
			operationEntry.setAttributes(entryAttributeList);
		}
		// The operation type decides how the entry is stored: inserted into a search response, or
		// set as the single entry of an add or test request.
		if (operation instanceof SearchResponse) {
			((SearchResponse) operation).insertEntry(operationEntry);
		}
		if (operation instanceof AddRequest) {
			((AddRequest) operation).setEntry(operationEntry);
		}
		if (operation instanceof TestRequest) {
			((TestRequest) operation).setEntry(operationEntry);
		}

		// Resetting all entry state means the next entry or StatusAttributes element starts from
		// empty collections.
		operationEntry = null;
		entryObjectClassList = null;
		entryAttributeList = null;
		entryAttribute = null;
		entryAttrValueList = null;
	}

	/**
	 * Fill entry with any attribute information
	 */
	protected void fillEntry(String localName, Attributes attrs) {
		// Check for ENTRY element (which should *always* occur)
		if (localName.compareTo("entry") == 0 // $NON-NLS-1$
				|| localName.compareTo("StatusAttributes") == 0) { // $NON-NLS-1$
			// Both entry and StatusAttributes open a new Entry, but only entry carries a dn
			// attribute.
			operationEntry = new Entry();
			if (localName.compareTo("entry") == 0) { // $NON-NLS-1$
				operationEntry.setDN(attrs.getValue("dn")); // $NON-NLS-1$
			}
			// Raw ArrayLists are assigned to the typed fields, which compiles with unchecked
			// warnings.
			entryObjectClassList = new ArrayList();
			entryAttributeList = new ArrayList();
		} else if (localName.compareTo("attr") == 0) { // $NON-NLS-1$
			// An attr inside an entry starts a new attribute named by its name attribute, with an
			// empty value list filled later by endElement for "value".
			entryAttribute = new Attribute();
			entryAttribute.setName(attrs.getValue("name")); // $NON-NLS-1$
			entryAttrValueList = new ArrayList();
		}

	}

	/**
	 * Fill response (response, LDAPResult)...
	 */
	protected void fillResponse(String localName, Attributes attrs,
			Response response) {
		// LDAPResult attributes are copied onto the response; attributes that are missing are
		// passed on as null.
		if (localName.compareTo("LDAPResult") == 0) { // $NON-NLS-1$
			response.setResultCode(attrs.getValue("resultCode")); // $NON-NLS-1$
			response.setMatchedDN(attrs.getValue("matchedDN")); // $NON-NLS-1$
			response.setErrMessage(attrs.getValue("errorMessage")); // $NON-NLS-1$
		}
		// Check for UNMODIFIEDATTRIBUTES element
		if (localName.compareTo("UnmodifiedAttributes") == 0) { // $NON-NLS-1$
			// Creating this list switches the handling of later attr elements to unmodified
			// attributes until endElement clears it.
			ldapResultUnmodAttrList = new ArrayList();
		}
		// Check for ATTR element
		else if (localName.compareTo("attr") == 0) { // $NON-NLS-1$
			// This could be an UnmodifiedAttributes or an entry
			if (ldapResultUnmodAttrList == null) {
				// Outside UnmodifiedAttributes an attr belongs to an entry, which a StatusResponse
				// keeps in testRequest and other responses keep in addRequest.
				if (currentOperation.equals("StatusResponse")) { // $NON-NLS-1$
					this.fillTestRequest(localName, attrs);
				} else {
					this.fillAddRequest(localName, attrs);
				}
			}
			// Else this couldn't possibly be an entry
			else {
				ldapResultUnmodAttr = new Attribute();
				final String attrName = attrs.getValue("name"); // $NON-NLS-1$
				final String attrErrMessage = attrs
						.getValue("errorMessage"); // $NON-NLS-1$
				// Format name and error message pair
				final String unmodAttr = ((attrErrMessage != null) && (attrErrMessage
						.length() != 0)) ? (attrName + ':' + attrErrMessage)
						: attrName;
				
				// The name is combined with errorMessage when one is present: name "cn" with
				// errorMessage "no access" becomes "cn:no access", and an empty or missing message
				// leaves just "cn".
				ldapResultUnmodAttr.setName(unmodAttr);
				ldapResultUnmodAttrValueList = new ArrayList();
			}
		}
		// Check for ENTRY element (which should *always* occur)
		else if (localName.compareTo("entry") == 0 // $NON-NLS-1$
				|| localName.compareTo("StatusAttributes") == 0) { // $NON-NLS-1$
			// This could be an add or a test request
			if (currentOperation.equals("StatusResponse")) { // $NON-NLS-1$
				// Inside a StatusResponse the entry is held by a TestRequest; in other responses,
				// and in search responses through fillSearchResponse, it is held by an
				// AddObjRequest, whose entry endElement copies back to the response.
				testRequest = new TestRequest();
				this.fillTestRequest(localName, attrs);
			} else {
				addRequest = new AddRequest.AddObjRequest();
				this.fillAddRequest(localName, attrs);
			}
		}
	}

	/**
	 * Fills entry data only when an add request exists; otherwise entry tags are ignored.
	 */
	protected void fillAddRequest(String localName, Attributes attrs) {
		if (addRequest == null) {
			return;
		}
		fillEntry(localName, attrs);
	}

	/**
	 * Same as fillAddRequest, but for the TestRequest created inside a StatusResponse.
	 */
	protected void fillTestRequest(String localName, Attributes attrs) {
		if (testRequest == null) {
			return;
		}
		fillEntry(localName, attrs);
	}

	/**
	 * Character content
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (bDebug) {
			emit("[characters] \"" + new String(ch, start, length) + "\"");
			nl();
		}
		// SAX may deliver one text node in several chunks, so text is appended rather than
		// replaced.
		charContent.append(ch, start, length);
	}

	/**
	 * Ignorable whitespace
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (bDebug) {
			emit("[ignorableWhitespace] \"" + new String(ch, start, length)
					+ "\"");
			nl();
		}
		// Ignorable whitespace is treated as ordinary content, so it also ends up in charContent.
		this.characters(ch, start, length);
	}

	/**
	 * Warning.
	 */
	public void warning(SAXParseException e) throws SAXException {
		// Warnings are only logged and parsing continues.
		Logger.getInstance().logException(Level.DEBUG_MIN, this, "warning", e, getLocationString(e) + " : " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Error.
	 */
	public void error(SAXParseException e) throws SAXException {
		Logger.getInstance().logException(Level.DEBUG_MIN, this, "error", e, getLocationString(e) + " : " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		// Rethrowing makes recoverable errors stop the parse as well; doParse may still swallow
		// them when they occur in the LDAPResult/SearchResponse position.
		throw e;
	}

	/**
	 * Fatal error.
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		Logger.getInstance().logException(Level.DEBUG_MIN, this, "fatalError", e, getLocationString(e) + " : " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		// Set the fatal error flag to indicate a fatal error was thrown, then
		// throw
		this.bFatalError = true;
		// The flag is set before the rethrow so that doParse never swallows a fatal error.
		throw e;
	}

	protected String getLocationString(SAXParseException e) {
		final StringBuffer str = new StringBuffer(80);

		String systemId = e.getSystemId();
		if (systemId != null) {
			final int index = systemId.lastIndexOf('/');
			if (index != -1) {
				systemId = systemId.substring(index + 1);
			}
			str.append(systemId);
		}
		str.append(':');
		str.append(e.getLineNumber());
		str.append(':');
		str.append(e.getColumnNumber());

		return str.toString();
	}

	/**
	 * Dispatches each start tag according to currentOperation. An operation's own start tag, seen
	 * while currentOperation still holds the previous value, creates its object. Tags inside it go
	 * to the matching fill method. The branches are tested in order and the first match wins.
	 */
	protected void createOperation(String localName, Attributes attrs)
			throws SAXException {
		// Create ADDREQUEST object the first time a tag is seen
		if (currentOperation.compareTo("AddRequest") != 0 // $NON-NLS-1$
				&& localName.compareTo("AddRequest") == 0) { // $NON-NLS-1$
			// Inside an AddRequest every child tag is passed to fillAddRequest, which reacts only
			// to entry, StatusAttributes and attr.
			addRequest = new AddRequest();
		} else if (currentOperation.compareTo("AddRequest") == 0) { // $NON-NLS-1$
			this.fillAddRequest(localName, attrs);
		} else if (localName.compareTo("DeleteRequest") == 0) { // $NON-NLS-1$
			// DeleteRequest needs only its DN, so it has no fill branch; children of a
			// DeleteRequest reach the final branch and are only logged.
			deleteRequest = new DeleteRequest(attrs.getValue("DN")); // $NON-NLS-1$
		} else if (currentOperation.compareTo("ModifyRequest") != 0 // $NON-NLS-1$
				&& localName.compareTo("ModifyRequest") == 0) { // $NON-NLS-1$
			modifyRequest = new ModifyRequest(attrs.getValue("DN")); // $NON-NLS-1$
		} else if (currentOperation.compareTo("ModifyRequest") == 0) { // $NON-NLS-1$
			this.fillModifyRequest(localName, attrs);
		} else if (currentOperation.compareTo("CompareRequest") != 0 // $NON-NLS-1$
				&& localName.compareTo("CompareRequest") == 0) { // $NON-NLS-1$
			compareRequest = new CompareRequest(attrs.getValue("DN")); // $NON-NLS-1$
		} else if (currentOperation.compareTo("CompareRequest") == 0) { // $NON-NLS-1$
			this.fillCompareRequest(localName, attrs);
		} else if (currentOperation.compareTo("SearchRequest") != 0 // $NON-NLS-1$
				&& localName.compareTo("SearchRequest") == 0) { // $NON-NLS-1$
			this.createSearchRequest(attrs);
		} else if (currentOperation.compareTo("SearchRequest") == 0) { // $NON-NLS-1$
			this.fillSearchRequest(localName, attrs);
		} else if (currentOperation.compareTo("BindRequest") != 0 // $NON-NLS-1$
				&& localName.compareTo("BindRequest") == 0) { // $NON-NLS-1$
			this.createBindRequest(attrs);
		} else if (currentOperation.compareTo("BindRequest") == 0) { // $NON-NLS-1$
			this.fillBindRequest(localName, attrs);
		} else if (currentOperation.compareTo("BindResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("BindResponse") == 0) { // $NON-NLS-1$
			bindResponse = new BindResponse();
		} else if (currentOperation.compareTo("BindResponse") == 0) { // $NON-NLS-1$
			this.fillBindResponse(localName, attrs);
		} else if (currentOperation.compareTo("SearchResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("SearchResponse") == 0) { // $NON-NLS-1$
			searchResponse = new SearchResponse();
		} else if (currentOperation.compareTo("SearchResponse") == 0) { // $NON-NLS-1$
			this.fillSearchResponse(localName, attrs);
		} else if (currentOperation.compareTo("AddResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("AddResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("AddResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("AddObjResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("AddObjResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("AddObjResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("StatusResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("StatusResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("StatusResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("ModifyResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("ModifyResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("ModifyResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("DeleteResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("DeleteResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("DeleteResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("DeleteObjResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("DeleteObjResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("DeleteObjResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("ModifyObjResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("ModifyObjResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("ModifyObjResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("CompareResponse") != 0 // $NON-NLS-1$
				&& localName.compareTo("CompareResponse") == 0) { // $NON-NLS-1$
			LDAPResponse = new Response("CompareResponse"); // $NON-NLS-1$
		} else if (currentOperation.compareTo("AddResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("AddObjResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("ModifyResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("ModifyObjResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("DeleteResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("DeleteObjResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("StatusResponse") == 0 // $NON-NLS-1$
				|| currentOperation.compareTo("CompareResponse") == 0) { // $NON-NLS-1$
			this.fillResponse(localName, attrs, LDAPResponse);
		} else {
			// An empty currentOperation means the tag lies outside any operation, such as
			// LDAPMessage itself, and is not logged.
			if (currentOperation.length() != 0) {
				Logger.getInstance().logText(
						Level.DEBUG_MIN,
						this,
						"createOperation",
						"Invalid DAML operation \"" + currentOperation + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			}
		}

	}

	// ///////////////////////////////////////////////////////////////////////
	// Debugging/emit methods
	// ///////////////////////////////////////////////////////////////////////

	protected void emit(String s) throws SAXException {
		// Only buffers text; nothing reaches the log until nl() is called.
		debugBuf.append(s);
	}

	/**
	 * Ends the current trace line, logs the buffered text under the XML trace category at
	 * DEBUG_MAX, and empties the buffer for the next line.
	 */
	protected void nl() throws SAXException {
		debugBuf.append(lineEndString);
		Logger.getInstance().logText(Level.DEBUG_MAX, debugXmlCategory, "trace",
				debugBuf.toString());
		debugBuf.setLength(0); // Clear the line buffer
	}

	/**
	 * Builds the start-tag trace from qualified names, but does not call nl(); the line is
	 * completed by the next nl(), usually from printEndElement or characters.
	 */
	protected void printStartElement(String name, Attributes attrs)
			throws SAXException {
		final String rcsid = "[printStartElement]"; // $NON-NLS-1$
		emit(rcsid + '<' + name);
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				emit(" "); // $NON-NLS-1$
				emit(attrs.getQName(i) + "=\"" + attrs.getValue(i) + '"'); //$NON-NLS-1$
			}
		}
		emit(">"); // $NON-NLS-1$
	}

	/**
	 * Called at the start of endElement, before the buffer is cleared, so the trace shows the
	 * element's accumulated text ahead of its end tag.
	 */
	protected void printEndElement(String name) throws SAXException {
		final String rcsid = "[printEndElement]"; // $NON-NLS-1$
		emit(rcsid);
		if (charContent.length() > 0) {
			emit(charContent.toString());
		}
		emit("</" + name + ">"); // $NON-NLS-1$
		nl();
	}

	/**
	 * Like printStartElement, this only buffers and does not end the line.
	 */
	public void printProcessingInstruction(String target, String data)
			throws SAXException {
		final String rcsid = "[printProcessingInstruction]"; // $NON-NLS-1$
		emit(rcsid + "<?"); // $NON-NLS-1$
		emit(target);
		if (data != null && data.length() > 0) {
			emit(" "); // $NON-NLS-1$
			emit(data);
		}
		emit("?>"); // $NON-NLS-1$
	}

	/**
	 * Emits a fixed declaration naming UTF-8, whatever encoding the input actually uses.
	 */
	public void printStartDocument() throws SAXException {
		final String rcsid = "[printStartDocument]"; // $NON-NLS-1$
		emit(rcsid + "<?xml version='1.0' encoding='UTF-8'?>"); // $NON-NLS-1$
		nl();
	}

	public void printEndDocument() throws SAXException {
		final String rcsid = "[printEndDocument]"; // $NON-NLS-1$
		emit(rcsid);
		nl();
	}

	/**
	 * Holds every operation added so far, so it is complete only after doParse returns.
	 */
	public Message getMessage() {
		return this.LDAPmessages;
	}

	// New "fill" methods

	/**
	 * Fill bind request - bind
	 */
	protected void fillBindRequest(String localName, Attributes attrs) {
		// Ensure BindRequest object was properly created
		if (bindRequest == null) {
			return;
		}

		// Only the first attribute of SimpleAuthentication is examined; the password is taken only
		// when that attribute is named Password.
		if (localName.compareTo("SimpleAuthentication") == 0) { // $NON-NLS-1$
			if (attrs.getQName(0).compareTo("Password") != 0) { // $NON-NLS-1$
				return;
			}
			bindRequest.setPassword(attrs.getValue(0));
		} else if (localName.compareTo("SASLCredentials") == 0) { // $NON-NLS-1$
			// SASLCredentials attributes may appear in any order; names other than Mechanism and
			// Credentials are ignored.
			for (int i = 0; i < attrs.getLength(); i++) {
				if (attrs.getQName(i).compareTo("Mechanism") == 0) { // $NON-NLS-1$
					bindRequest.setMechanism(attrs.getValue(i));
				} else if (attrs.getQName(i).compareTo("Credentials") == 0) { // $NON-NLS-1$
					bindRequest.setCredentials(attrs.getValue(i));
				}
			}
		}
	}

	/**
	 * Builds the BindRequest from its Name and Version attributes. Without a Name no request is
	 * created, and fillBindRequest then ignores the children.
	 */
	private void createBindRequest(Attributes attrs) {
		String name = null;
		String version = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getQName(i).compareTo("Name") == 0) { // $NON-NLS-1$
				name = attrs.getValue(i);
			} else if (attrs.getQName(i).compareTo("Version") == 0) { // $NON-NLS-1$
				version = attrs.getValue(i);
			}
		}
		if (name == null) {
			return;
		}
		// A missing Version defaults to "3".
		if (version == null) {
			version = "3"; // $NON-NLS-1$
		}
		bindRequest = new BindRequest(name, version);
	}

	/**
	 * Fill bind response - bindresponse and referral
	 */
	protected void fillBindResponse(String localName, Attributes attrs) {
		// Ensure BindResponse object was properly created
		if (bindResponse == null) {
			return;
		}

		// LDAPResult and UnmodifiedAttributes inside a bind response are handled by the shared
		// response logic first; referrals and server credentials are handled here.
		fillResponse(localName, attrs, bindResponse);

		// Each Referal element adds one URL, so several referrals build up a list.
		if (localName.compareTo("Referal") == 0) { // $NON-NLS-1$
			bindResponse.addReferal(attrs.getValue("URL")); // $NON-NLS-1$
		} else if (localName.compareTo("ServerSASLCredentials") == 0) { // $NON-NLS-1$
			// Ensure BindResponse object was properly created
			if (bindResponse == null) {
				return;
			}
			bindResponse.setCredentials(attrs.getValue("Credentials")); // $NON-NLS-1$
		}
	}

	/**
	 * Fill modify request - modification, attr
	 */
	protected void fillModifyRequest(String localName, Attributes attrs) {
		// Ensure ModifyRequest object was properly created
		if (modifyRequest == null) {
			return;
		}

		// Each Modification start creates a new object with its Operation attribute. Any attr that
		// follows goes to this object until the Modification closes.
		if (localName.compareTo("Modification") == 0) { // $NON-NLS-1$
			modification = new Modification(attrs.getValue("Operation")); // $NON-NLS-1$
		} else if (localName.compareTo("attr") == 0) { // $NON-NLS-1$
			// Ensure Modification object was properly created
			if (modification == null) {
				return;
			}
			// The attribute is set on the Modification at once; its values arrive later through
			// "value" end tags into modificationAttrValueList.
			final Attribute attribute = new Attribute();
			attribute.setName(attrs.getValue("name")); // $NON-NLS-1$
			modification.setAttribute(attribute);
			modificationAttrValueList = new ArrayList();
		}
	}

	/**
	 * Fill compare request - ava, fillassertion
	 */
	protected void fillCompareRequest(String localName, Attributes attrs) {
		// Ensure CompareRequest object was properly created
		if (compareRequest == null) {
			return;
		}

		// The assertion kind comes from the parent element, found by briefly popping the top. Only
		// an EqualityMatch parent builds an assertion; other parents leave the request without
		// one.
		if (localName.compareTo("AttributeValueAssertion") == 0) { // $NON-NLS-1$
			final String stackTop = elementNameStack.pop();
			final String parentElementName = elementNameStack.peek();
			elementNameStack.push(stackTop);

			final String name = attrs.getValue("AttributeName"); // $NON-NLS-1$
			final String value = attrs.getValue("AssertionValue"); // $NON-NLS-1$
			if (parentElementName.compareTo("EqualityMatch") == 0) { // $NON-NLS-1$
				final EqualityMatch equality = new EqualityMatch(
						name, value);
				compareRequest.setAssertion(equality);

			}
		}
	}

	/**
	 * Create search request - searchrequest.
	 */
	private void createSearchRequest(Attributes attrs) {
		// BaseObject, Scope and DerefAlias go to the constructor as they are and may be null if
		// missing; the optional limits are set only when present.
		final String baseObject = attrs.getValue("BaseObject"); // $NON-NLS-1$
		final String scope = attrs.getValue("Scope"); // $NON-NLS-1$
		final String derefAlias = attrs.getValue("DerefAlias"); // $NON-NLS-1$
		searchRequest = new SearchRequest(baseObject, scope, derefAlias);
		String sizeLimit = null;
		String timeLimit = null;
		String types_only = null;
		for (int i = 0; i < attrs.getLength(); i++) {
			final String attName = attrs.getQName(i);
			if (attName.compareTo("SizeLimit") == 0) { // $NON-NLS-1$
				sizeLimit = attrs.getValue(i);
			}
			if (attName.compareTo("TimeLimit") == 0) { // $NON-NLS-1$
				timeLimit = attrs.getValue(i);
			}
			if (attName.compareTo("TypesOnly") == 0) { // $NON-NLS-1$
				types_only = attrs.getValue(i);
			}
		}
		if (sizeLimit != null) {
			searchRequest.setSizeLimit(sizeLimit);
		}
		if (timeLimit != null) {
			searchRequest.setTimeLimit(timeLimit);
		}
		// TypesOnly is true only for the exact, case-sensitive text "true". "TRUE" or any other
		// value gives false, and a missing attribute leaves the request default.
		if (types_only != null) {
			if (types_only.compareTo("true") == 0) { // $NON-NLS-1$
				searchRequest.setTypesOnly(Boolean.valueOf(true));
			} else {
				searchRequest.setTypesOnly(Boolean.valueOf(false));
			}
		}
	}

	/**
	 * Fill search request - or,not,and,substring,substringfilter,avam,ppresent
	 */
	protected void fillSearchRequest(String localName, Attributes attrs) {

		// Ensure SearchRequest object was properly created
		if (searchRequest == null) {
			return;
		}

		// A filter is built for And/Or/Not, for assertions and for extensible matches. Substring,
		// SubstringFilter and Present only create their field here and are finished in endElement.
		Filter filter = null; // Collective filter for this tag
		boolean isAggregateFilter = false; // Is this a filter aggregator?
		boolean isAssertion = false; // Was this an assertable filter?

		// Computed before any branch changes the stack; it returns the name of an And/Or/Not
		// parent or grandparent, or null if neither is one.
		final String enclosingFilter = nestedAggregateFilter();

		// An aggregate with no enclosing aggregate starts a new AggregateFilter. Its placeholder
		// is keyed by the path without the aggregate itself, for example [..., SearchRequest,
		// Filter]. filter stays null, so the method returns before the placement code.
		if (localName.compareTo("And") == 0) { // $NON-NLS-1$
			if (enclosingFilter == null) {
				aggrFilter = new AggregateFilter();
				// Create dummy AND filter to mark position in hierarchy
				final String attrName = elementNameStack.pop();
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						new AndFilter());
				elementNameStack.push(attrName);
			} else {
				// A nested aggregate is added through the placement code below, keyed by the path
				// up to its parent aggregate.
				filter = new AndFilter();
				isAggregateFilter = true;
			}
		} else if (localName.compareTo("Or") == 0) { // $NON-NLS-1$
			if (enclosingFilter == null) {
				aggrFilter = new AggregateFilter();
				// Create dummy OR filter to mark position in hierarchy
				final String stackTopElement = elementNameStack.pop();
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						new OrFilter());
				elementNameStack.push(stackTopElement);
			} else {
				filter = new OrFilter();
				isAggregateFilter = true;
			}
		} else if (localName.compareTo("Not") == 0) { // $NON-NLS-1$
			if (enclosingFilter == null) {
				aggrFilter = new AggregateFilter();
				// Create dummy NOT filter to mark position in hierarchy
				final String stackAttrName = elementNameStack.pop();
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						new NotFilter());
				elementNameStack.push(stackAttrName);
			} else {
				filter = new NotFilter();
				isAggregateFilter = true;
			}
		} else if (localName.compareTo("AttributeValueAssertion") == 0) { // $NON-NLS-1$
			// For AttributeValueAssertion, the wrapper element (EqualityMatch, GreaterOrEqual,
			// LessOrEqual or AproximateMatch) sets the filter kind; any other wrapper builds
			// nothing.
			final String stackElementName = elementNameStack.pop();
			final String parentElementName = elementNameStack.peek();
			elementNameStack.push(stackElementName);

			final String name = attrs.getValue("AttributeName"); // $NON-NLS-1$
			final String value = attrs.getValue("AssertionValue"); // $NON-NLS-1$
			if (parentElementName.compareTo("EqualityMatch") == 0) { // $NON-NLS-1$
				filter = new EqualityMatch(name, value);
				isAssertion = true;
			} else if (parentElementName.compareTo("GreaterOrEqual") == 0) { // $NON-NLS-1$
				filter = new GreaterOrEqual(name, value);
				isAssertion = true;
			} else if (parentElementName.compareTo("LessOrEqual") == 0) { // $NON-NLS-1$
				filter = new LessOrEqual(name, value);
				isAssertion = true;
			} else if (parentElementName.compareTo("AproximateMatch") == 0) { // $NON-NLS-1$
				filter = new ApproximateMatch(name, value);
				isAssertion = true;
			}
		} else if (localName.compareTo("Substring") == 0) { // $NON-NLS-1$
			// The substring filter objects are only created here; endElement for SubstringFilter
			// and Substring links them together and places them.
			subString = new SubString();
		} else if (localName.compareTo("SubstringFilter") == 0) { // $NON-NLS-1$
			final String attrName = attrs.getValue("AttributeName"); // $NON-NLS-1$
			subStringFilter = new SubStringFilter(attrName);
		} else if (localName.compareTo("Present") == 0) { // $NON-NLS-1$
			// Present gets its attribute name, and its place in the filter tree, only when its
			// AttributeName child closes.
			present = new Present();
		}
		// Extensible match filter
		else if (localName.compareTo("MatchingRuleAssertion") == 0) { // $NON-NLS-1$
			final String stackElementName = elementNameStack.pop();
			final String parentElementName = elementNameStack.peek();
			elementNameStack.push(stackElementName);

			// Only a MatchingRuleAssertion inside ExtensibleMatch builds a filter; MatchValue is
			// always passed to the constructor, even when null.
			if (parentElementName.compareTo("ExtensibleMatch") == 0) { // $NON-NLS-1$
				String matchingRuleId = null;
				String typeName = null;
				String dnAttribute = null;
				final String assertionValue = attrs.getValue("MatchValue"); //$NON-NLS-1$
				filter = new ExtensibleMatch(
						assertionValue);
				isAssertion = true;

				// Optional attributes are collected in one pass and applied only if present.
				for (int i = 0; i < attrs.getLength(); i++) {
					if (attrs.getQName(i).compareTo("MatchingRuleID") == 0) { // $NON-NLS-1$
						matchingRuleId = attrs.getValue(i);
					} else if (attrs.getQName(i).compareTo("Type") == 0) { // $NON-NLS-1$
						typeName = attrs.getValue(i);
					} else if (attrs.getQName(i).compareTo("DNAttributes") == 0) { // $NON-NLS-1$
						dnAttribute = attrs.getValue(i);
					}
				}
				if (matchingRuleId != null) {
					((ExtensibleMatch) filter)
							.setMatchingRuleID(matchingRuleId);
				}
				if (typeName != null) {
					((ExtensibleMatch) filter).setType(typeName);
				}
				// A missing DNAttributes defaults to "false".
				if (dnAttribute != null) {
					((ExtensibleMatch) filter)
							.setDnAttribute(dnAttribute);
				} else {
					((ExtensibleMatch) filter).setDnAttribute("false"); //$NON-NLS-1$
				}
			}
		}

		// Reached for elements that build no filter themselves, such as Substring or Present, or
		// an assertion under an unknown wrapper.
		if (filter == null) {
			return;
		}

		// With no enclosing aggregate, the filter becomes the search filter directly, replacing
		// any filter set earlier.
		if (enclosingFilter == null) {
			searchRequest.setFilter(filter);
		} else {
			if (aggrFilter == null) {
				return;
			}
			// Keys are built so that each ends at the enclosing aggregate. For an assertion, both
			// the assertion tag and its wrapper are removed: [..., And, EqualityMatch,
			// AttributeValueAssertion] is keyed as [..., And]. Both names are pushed back in
			// reverse order.
			if (isAssertion) {
				final String stackTop = elementNameStack.pop();
				final String parent = elementNameStack.pop();
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						filter);
				elementNameStack.push(parent);
				elementNameStack.push(stackTop);
			} else if (isAggregateFilter) {
				// For a nested aggregate only its own name is removed, so [..., Or, And] is keyed
				// as [..., Or].
				final String stackTop = elementNameStack.pop();
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						filter);
				elementNameStack.push(stackTop);
			} else {
				aggrFilter.addFilter((Stack) elementNameStack.clone(),
						filter);
			}
		}
	}

	/**
	 * Returns the nearest And, Or or Not among the parent and grandparent of the element on top of
	 * the stack, or null if neither is one. It needs at least three names on the stack and
	 * restores the stack before returning. For example, [..., And, EqualityMatch,
	 * AttributeValueAssertion] returns "And".
	 */
	protected String nestedAggregateFilter() {
		final String attrName = elementNameStack.pop();
		final String parentElementName = elementNameStack.pop();
		final String parentParentElementName = elementNameStack.peek();
		elementNameStack.push(parentElementName);
		elementNameStack.push(attrName);
		// The parent is checked before the grandparent, so with [..., Or, Not, X] the result is
		// "Not".
		if (parentElementName.compareTo("And") == 0 // $NON-NLS-1$
				|| parentElementName.compareTo("Or") == 0 // $NON-NLS-1$
				|| parentElementName.compareTo("Not") == 0) { // $NON-NLS-1$
			// The enclosing element was an aggregate element
			return parentElementName;
		} else if (parentParentElementName.compareTo("And") == 0 // $NON-NLS-1$
				|| parentParentElementName.compareTo("Or") == 0 // $NON-NLS-1$
				|| parentParentElementName.compareTo("Not") == 0) { // $NON-NLS-1$
			// The enclosing element was an aggregate element
			return parentParentElementName;
		} else {
			// The enclosing element was not an aggregate
			return null;
		}
	}

	/**
	 * Fill search response - referral, attr,entry
	 */
	protected void fillSearchResponse(String localName, Attributes attrs) {
		// Ensure SearchResponse object was properly created
		if (searchResponse == null) {
			return;
		}

		// Every tag inside a SearchResponse goes through both helpers. fillResponse handles
		// LDAPResult and UnmodifiedAttributes; for entry and attr it creates the holder request
		// and fills the entry. This second call then creates the Entry and attribute objects anew.
		fillResponse(localName, attrs, searchResponse);
		fillEntry(localName, attrs);

	}

}
