package com.ibm.dsml.xml;

import com.ibm.directory.Attribute;
import com.ibm.directory.AttributeTypeDefinition;
import com.ibm.directory.ClassDefinition;
import com.ibm.directory.Directory;
import com.ibm.directory.Entry;
import com.ibm.directory.Schema;
import com.ibm.dsml.jndi.DSMLNamingException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.InputStream;
import java.io.Reader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is responsible for parsing a DSML document and creating a Java
 * object structure.  It uses the Xerces SAXParser.
 *
 */
public class DSMLSAXParser extends DefaultHandler
{
    // NLS exception ids
    private static final String EXCPT_SAX_INITIALIZE = "com.ibm.dsml.xml.DSMLSAXParser.SAX_INITIALIZE";
    private static final String EXCPT_PARSE_EXCEPTION = "com.ibm.dsml.xml.DSMLSAXParser.PARSE_EXCEPTION";
    private static final String EXCPT_INVALID_TAG_NESTING = "com.ibm.dsml.xml.DSMLSAXParser.INVALID_TAG_NESTING";
    private static final String EXCPT_INVALID_TAG_NAME = "com.ibm.dsml.xml.DSMLSAXParser.INVALID_TAG_NAME";
    private static final String EXCPT_MISMATCHED_TAGS = "com.ibm.dsml.xml.DSMLSAXParser.MISMATCHED_TAGS";
    private static final String EXCPT_MISSING_MANDATORY_ATTRIBUTE = "com.ibm.dsml.xml.DSMLSAXParser.MISSING_MANDATORY_ATTRIBUTE";
    private static final String EXCPT_ATTR_NAME_OBJECTCLASS = "com.ibm.dsml.xml.DSMLSAXParser.ATTR_NAME_OBJECTCLASS";
    
    // Enumeration of parser states
    private static final int DOCUMENT                 = 0;
    private static final int DIRECTORY                = 1;
    private static final int SCHEMA                   = 2;
    private static final int ATTRIBUTE_TYPE           = 3;
    private static final int ATTRIBUTE_TYPE_NAME      = 4;
    private static final int ATTRIBUTE_TYPE_DESC      = 5;
    private static final int ATTRIBUTE_TYPE_SYNTAX    = 6;
    private static final int ATTRIBUTE_TYPE_OID       = 7;
    private static final int CLASS                    = 8;
    private static final int CLASS_NAME               = 9;
    private static final int CLASS_OID                = 10;
    private static final int CLASS_DESC               = 11;
    private static final int ENTRIES                  = 20;
    private static final int ENTRY                    = 21;
    private static final int ENTRY_OC                 = 22;
    private static final int ENTRY_OC_VALUE           = 23;
    private static final int ENTRY_ATTR               = 24;
    private static final int ENTRY_ATTR_VALUE         = 25;
    private static final int ATTRIBUTE_TYPE_EQUALITY  = 26;
    private static final int ATTRIBUTE_TYPE_SUBSTR    = 27;

    // change XML parser here: supply the factory class name
    private static final String DEFAULT_PARSER = "org.apache.xerces.parsers.SAXParser";

    // control flags which set parser features
    private static boolean SET_VALIDATION = false;      // validate the document
    private static boolean SET_NAMESPACES = true;       // allow namespace qualifiers  
    private static boolean SET_SCHEMA_SUPPORT = false;  // XML schema support
    
	// pieces of the DSML scheme supported by this parser      
    private static final String[][] dsmlCommonElements = {
        {"dsml",""},
        {"directory-schema","dsml"},
        {"directory-entries","dsml"}
    };
    
    private static final String[][] dsmlFeedElements = {
        {"dsml",""},
        {"directory-entries","dsml"},
        {"entry","directory-entries"},
        {"attr","entry"},
        {"value","attr"},
        {"objectclass","entry"},
        {"oc-value","objectclass"}
    };
    
    private static final String[][] dsmlSchemaElements = {
        {"dsml",""},
        {"directory-schema","dsml"},
        {"attribute-type","directory-schema"},
        {"name","attribute-type"},
        {"description","attribute-type"},
        {"object-identifier","attribute-type"},
        {"syntax","attribute-type"},
        {"equality","attribute-type"},
        {"substring","attribute-type"},
        {"class","directory-schema"},
        {"name","class"},
        {"description","class"},
        {"object-identifier","class"},
        {"attribute","class"}
    };
    
    private String[][] allowedElements = dsmlCommonElements;
    
    // data members
    private Stack elementNameStack = new Stack();
    private boolean bIsSchemaFile = false;
    private int state = DOCUMENT;
    private Stack stack = new Stack();
    private Directory directory = new Directory();
    
    private InputSource inputSource = null;

    private XMLReader parser = null;

    private Locator locator = null;

    private final boolean bDebug = false; 

    // Use this to accumulate data in the SAX2.0 characters callback
    private StringBuffer characters = new StringBuffer(1000);
    
    /**
     * Create DSMLSAXParser object with an InputStream from which the XML data
     * can be read.
     *
     * @param stream InputStream from which the DSML data will be read
     */
    public DSMLSAXParser(InputStream stream)
    {
        this.inputSource = new InputSource(stream);
    }

    /**
     * Create DSMLSAXParser object with a Reader from which the XML data
     * can be read.
     *
     * @param reader Reader from which the DSML data will be read
     */
    public DSMLSAXParser(Reader reader)
    {
        this.inputSource = new InputSource(reader);
    }

    /**
     * Parse the DSML data provided by this object's constructor.
     *
     * @exception DSMLNamingException Error during parsing.
     */
    public void parse() throws DSMLNamingException
    {
        try {
            // Xerces is requested by class name; if that class cannot be loaded, creation fails
            // with a SAXException and is reported as an initialization failure.
            this.parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER);
            if (this.parser instanceof XMLReader) {
                this.parser.setFeature("http://xml.org/sax/features/validation", SET_VALIDATION); // parser validation
                this.parser.setFeature("http://xml.org/sax/features/namespaces", SET_NAMESPACES); // parser must be namespace aware 
                this.parser.setFeature("http://apache.org/xml/features/validation/schema", SET_SCHEMA_SUPPORT); // parser schema support 
                // External general entities, external parameter entities and the external DTD are
                // turned off, so parsing never reads anything beyond the given input.
                this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                this.parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
        }
        catch (org.xml.sax.SAXException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN,this, "parse",e, "SAXException initializing parser: " + e.getMessage());
            throw new DSMLNamingException(EXCPT_SAX_INITIALIZE, new Object[]{e.getMessage()}, e);
        }
        // Use an instance of ourselves as the SAX event handler
        this.parser.setContentHandler(this);
        this.parser.setErrorHandler(this);

        try {
            this.parser.parse(this.inputSource);
        }
        catch (org.xml.sax.SAXParseException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN,this, "parse",e, "SAXParseException during parse: " + e.getMessage() 
                                                                + "; location (:line:column) " + getLocationString(e));
            // Exceptions thrown by this class already carry a message id and tokens; those are
            // passed on unchanged instead of being wrapped as a generic parse error.
            if (e instanceof DSMLSAXParseException) {
                DSMLSAXParseException dspe = (DSMLSAXParseException)e;
                throw new DSMLNamingException(dspe.getMessageId(), dspe.getTokens(), e);
            }
            else {
                throw new DSMLNamingException(EXCPT_PARSE_EXCEPTION, new Object[]{e.getMessage(), getLocationString(e)}, e);
            }
        }
        catch (Exception e) {
            String message = e.getMessage();
            String location = ((this.locator!=null) ? getLocationString(this.locator) : "Unknown");
            Logger.getInstance().logException(Level.DEBUG_MIN,this, "parse",e, "Exception during parse: " + e.getClass().getName() + ": " + e.getMessage() 
                                                                + "; location (:line:column) " + location);
            // Some exceptions have no message, so the class name is used instead and the message
            // token is never null.
            if (message == null) {
                message = e.getClass().getName();
            }
            throw new DSMLNamingException(EXCPT_PARSE_EXCEPTION, new Object[]{message, location}, e);
        }
    }

    /**
     * Verify that an element tag is valid for the current DSML scheme.
     *
     * @param elementName The start or end tag  that is being processed
     * @throws SAXException Tag is either misplaced in sequence or not valid
     */
    protected void verifyElementValid(String elementName) throws SAXException
    {
    	// Once a directory-schema element has been seen, no further tag is checked against any
    	// table, so schema documents accept any nesting the state switches tolerate.
    	if (this.bIsSchemaFile) {  // don't validate schema file
    		return;
    	}

    	// The root element has no parent, so it must appear in the table with an empty parent
    	// name; "dsml" is the only such entry.
    	String parentElementName = (this.elementNameStack.isEmpty()) ? "" : (String)this.elementNameStack.peek();
    	
    	boolean bMisplacedTag = false;	// true if we find matching tag name but in wrong place
    	
    	// A tag may appear several times with different parents (for example "name" under both
    	// attribute-type and class), so the loop keeps scanning after a name match and only fails
    	// once every row has been tried.
    	for (int i=0; i < this.allowedElements.length; ++i) {
    		if (this.allowedElements[i][0].equals(elementName)) {
    			if (this.allowedElements[i][1].equals(parentElementName)) {
    				return;		// we are done; we found a match for tag name *and* parent name
    			}
    			else {
    				bMisplacedTag = true;
    			}
    		}
    	}

    	// A name found only under other parents is reported as bad nesting; a name found nowhere
    	// is reported as an unknown tag.
    	if (bMisplacedTag) {
		    Logger.getInstance().logText(Level.DEBUG_MIN,this, "verifyElementValid","Element tag \"" + elementName + "\" is not allowed within tag \"" 
		    		                                               + parentElementName + "\" at " + getLocationString(this.locator)); 
    		throw new DSMLSAXParseException(EXCPT_INVALID_TAG_NESTING, new Object[]{elementName, parentElementName, getLocationString(this.locator)}, this.locator);
    	}
    	else {
		    Logger.getInstance().logText(Level.DEBUG_MIN,this, "verifyElementValid","Invalid element tag \"" + elementName + "\" at " 
		    		                                               + getLocationString(this.locator)); 
    		throw new DSMLSAXParseException(EXCPT_INVALID_TAG_NAME, new Object[]{elementName, getLocationString(this.locator)}, this.locator);
    	}
    }
    
    /**
     * Returns the Directory object created after a successful parse.
     *
     * @return Directory object that represents the parsed data.
     */
    public Directory getDirectory()
    {
        return this.directory;
    }

    public void processingInstruction(java.lang.String target, java.lang.String data) throws SAXException
    {
    }

    /**
     * SAX2 callback from document start.
     *
     * @exception SAXException Error during parsing.
     */
    public void startDocument() throws SAXException
    {
        this.state = DOCUMENT;
    }

    /**
     * SAX2 callback from document end.
     *
     * @exception SAXException Error during parsing.
     */
    public void endDocument() throws SAXException
    {
        // -1 matches no defined state, so any callback after the end of the document will not
        // satisfy a state check.
        this.state = -1;
    }
    
    /**
     * SAX2 callback from start of element tag.
     *
     * @param uri  namespace uri that maps to the prefix, or blank
     * @param localName  unprefixed element name 
     * @param qName  prefixed element name 
     * @param attributes  list of Attribute objects 
     * @exception SAXException Error during parsing.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Text is collected per element; clearing here drops whitespace between a parent's start
        // tag and its first child, so only the innermost element's text reaches endElement.
        this.characters.setLength(0); // reset character buffer

        verifyElementValid(localName);	// throws exception if there's a problem with tag
        
        // The name is pushed only after validation, so the stack holds the parent while the tag is
        // being checked.
        this.elementNameStack.push(localName);  // keep track of nested elements
        
        if (localName.equals("dsml")) {
            this.stack.push(new Directory());
            this.state = DIRECTORY;
        }
        else if (localName.equals("directory-schema")) {
        	// Switching tables and setting the schema flag before anything is pushed means every
        	// later tag in the document, including tags after the schema closes, skips validation.
        	this.allowedElements = this.dsmlSchemaElements;  // re-map acceptable elements
        	this.bIsSchemaFile = true;	// change behavior of parser
        	
            this.stack.push(new Schema());
            this.state = SCHEMA;
        }
        else if (localName.equals("attribute-type")) {
            this.stack.push(new AttributeTypeDefinition());
            this.state = ATTRIBUTE_TYPE;
            getAttributeTypeAttributes(attributes);
        }
        else if (localName.equals("class")) {  
            this.stack.push(new ClassDefinition());
            this.state = CLASS;
            getClassAttributes(attributes);
        }
        else if (localName.equals("name")) {
            // Leaf elements such as name, description and object-identifier only move the state
            // when the parent state matches; otherwise the state is left unchanged and endElement
            // logs and ignores the text.
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_NAME;
                break;
            case CLASS:
                this.state = CLASS_NAME;
                break;
            } // switch  
        }
        else if (localName.equals("description")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_DESC;
                break;
            case CLASS:
                this.state = CLASS_DESC;
                break;
            } // switch  
        }
        else if (localName.equals("syntax")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_SYNTAX;
                break;
            } // switch  
        }
        else if (localName.equals("object-identifier")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_OID;
                break;
            case CLASS:
                this.state = CLASS_OID;
                break;
            } // switch  
        }
        else if (localName.equals("equality")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_EQUALITY;
                break;
            } // switch  
        }
        else if (localName.equals("substring")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE:
                this.state = ATTRIBUTE_TYPE_SUBSTR;
                break;
            } // switch  
        }
        else if (localName.equals("attribute")) {  // contained within "class"
            if (this.state == CLASS) {
                getAttributeAttributes(attributes);
            }
        }
        else if (localName.equals("directory-entries")) {
            // From here on only feed elements are accepted; directory-schema is not in this table,
            // so a schema appearing after the entries block is rejected.
            this.state = ENTRIES;
        	this.allowedElements = this.dsmlFeedElements;  // re-map acceptable elements
        }   
        else if (localName.equals("entry")) {
            // Entry objects go on the same stack as the Directory and Schema objects, so an "attr"
            // can always peek its owning Entry and a "value" its owning Attribute.
            this.state = ENTRY;
            this.stack.push(new Entry());
            getEntryAttributes(attributes);
        }   
        else if (localName.equals("objectclass")) {
            this.state = ENTRY_OC;
        }   
        else if (localName.equals("oc-value")) {
            this.state = ENTRY_OC_VALUE;
        }   
        else if (localName.equals("attr")) {
            this.state = ENTRY_ATTR;
            // The Attribute must be pushed before getEntryAttributeAttributes runs, since that
            // method names the object on top of the stack.
            this.stack.push(new Attribute());
            getEntryAttributeAttributes(attributes);
        }   
        else if (localName.equals("value")) {
            this.state = ENTRY_ATTR_VALUE;
        }   
        else if (localName.trim().length() != 0) {
        	Logger.getInstance().logText(Level.DEBUG_MIN,this, "startElement","Unrecognized tag name \"" + localName + "\"");
        }   
    }

    /**
     * SAX2 callback from end of element tag.
     *
     * @param uri  namespace uri that maps to the prefix, or blank
     * @param localName  unprefixed element name 
     * @param qName  prefixed element name 
     * @exception SAXException Error during parsing.
     */
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException
    {
        // Popping before the comparison keeps the element stack in step even when the mismatch
        // check throws; an empty stack yields "" so a stray end tag is reported as a mismatch
        // rather than an EmptyStackException.
        String currentElementName = (this.elementNameStack.isEmpty()) ? "" : (String)this.elementNameStack.pop();
        
        if (!localName.equals(currentElementName)) {
		    Logger.getInstance().logText(Level.DEBUG_MIN,this, "endElement","End Element tag \"/" + localName + "\" does not match current element tag \"" 
		    		                                               + currentElementName + "\" at " + getLocationString(this.locator));
		    throw new DSMLSAXParseException(EXCPT_MISMATCHED_TAGS, new Object[]{localName, currentElementName, getLocationString(this.locator)}, this.locator);      	
        }
        
        // The end tag is checked against its parent again, after its own name has been popped so
        // the peek in verifyElementValid sees the enclosing element.
        verifyElementValid(localName);	// throws exception if there's a problem with tag
        
        // The Directory pushed for "dsml" is discarded; results accumulate in the directory field
        // through the *Read hooks instead.
        if (localName.equals("dsml")) {
            // We're done building everything, so pull everything off the stack.
            // Pop the directory
            @SuppressWarnings("unused")
			Object popped = this.stack.pop();
            this.state = DOCUMENT;
        }
        else if (localName.equals("directory-schema")) {
            // Pop the schema
            @SuppressWarnings("unused")
			Object popped = this.stack.pop();
            this.state = DIRECTORY;
        }
        else if (localName.equals("attribute-type")) {
            // Pop the AttributeTypeDefinition object and store it
            AttributeTypeDefinition attr = (AttributeTypeDefinition)this.stack.pop();
            // The object on top of the stack is only cast here, so an unbalanced push or pop
            // elsewhere would fail as a ClassCastException.
            attributeTypeDefRead(attr);
            this.state = SCHEMA;
        }
        else if (localName.equals("class")) {
            // Pop the ClassDefinition object and store it
            ClassDefinition cls = (ClassDefinition)this.stack.pop();
            classDefRead(cls);
            this.state = SCHEMA;
        }
        else if (localName.equals("name")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_NAME:
                ((AttributeTypeDefinition)this.stack.peek()).setName(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            case CLASS_NAME:
                ((ClassDefinition)this.stack.peek()).setName(this.characters.toString());
                this.state = CLASS;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("description")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_DESC:
                ((AttributeTypeDefinition)this.stack.peek()).setDescription(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            case CLASS_DESC:
                ((ClassDefinition)this.stack.peek()).setDescription(this.characters.toString());
                this.state = CLASS;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("syntax")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_SYNTAX:
                ((AttributeTypeDefinition)this.stack.peek()).setSyntax(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("object-identifier")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_OID:
                ((AttributeTypeDefinition)this.stack.peek()).setOid(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            case CLASS_OID:
                ((ClassDefinition)this.stack.peek()).setOid(this.characters.toString());
                this.state = CLASS;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("equality")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_EQUALITY:
                ((AttributeTypeDefinition)this.stack.peek()).setEquality(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("substring")) {
            switch (this.state) {
            case ATTRIBUTE_TYPE_SUBSTR:
                ((AttributeTypeDefinition)this.stack.peek()).setSubstring(this.characters.toString());
                this.state = ATTRIBUTE_TYPE;
                break;
            default:
                warning("endElement: ignoring tag \"" + localName + "\", not valid for state=" + this.state);
                break;    
            } // switch  
        }
        else if (localName.equals("directory-entries")) {
            this.state = DOCUMENT;
        }   
        else if (localName.equals("entry")) {
            // The state goes back to ENTRY rather than ENTRIES, and the Entry is handed on only
            // after all of its attr and objectclass children have closed.
            this.state = ENTRY;   
            Entry entry = (Entry) this.stack.pop();
            entryRead(entry);
        }   
        else if (localName.equals("objectclass")) {
            if (this.state == ENTRY_OC) {
                this.state = ENTRIES;
            }
        }   
        else if (localName.equals("oc-value")) {
            if (this.state == ENTRY_OC_VALUE)
            {
                Entry entry = (Entry) this.stack.peek();
                entry.addObjectClass(this.characters.toString());
                this.state = ENTRY_OC;
            }
        }   
        else if (localName.equals("attr")) {
            // Closing an attr moves the finished Attribute from the top of the stack onto the
            // Entry beneath it; each "value" before this has already been added to it.
            Object popped = this.stack.pop();
            Attribute attrVal = (Attribute) popped;
            Entry entryObj = (Entry) this.stack.peek();
            entryObj.getAttributes().add(attrVal);
            this.state = ENTRY;
        }   
        else if (localName.equals("value")) {
            Attribute attr = (Attribute) this.stack.peek();
            // The whole buffer is used, so one value made of several characters() callbacks is
            // joined before it is stored.
            attr.getValues().add (this.characters.toString());
            this.state = ENTRY_ATTR;
        }   
        // Clearing after every end tag stops text after a child element from being added to the
        // parent's buffer.
        this.characters.setLength(0);
    }
    
    /**
     * SAX2 callback.
     *
     * @param ch  array that holds the characters
     * @param start  position of first character to use 
     * @param length  number of characters to use 
     * @exception SAXException Error during parsing.
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // The parser may split one text node over several calls, so the text is appended, never
        // replaced.
        this.characters.append(ch, start, length);
    }

    /**
     * SAX2 callback for saving the locator object that is used for tracking file 
     * position for better error reporting purposes.
     *
     * @param locator  Locator object 
     */
    public void setDocumentLocator(Locator locator) 
    {
        this.locator = locator;
    }

    /**
     * SAX2 callback
     *
     * @param exception  SAXParseException that signals a potential problem parsing input data
     * @exception SAXException Error during parsing.
     */
    public void warning(SAXParseException exception) throws SAXException
    {
        Logger.getInstance().logException(Level.DEBUG_MIN,this, "warning", exception, getLocationString(exception) + " : " + exception.getMessage()
                                                            + " -- Continuing parse");
    }

    /**
     * SAX2 callback
     *
     * @param exception  SAXParseException that signals an error during parsing
     * @exception SAXException Error during parsing.
     */
    public void error(SAXParseException exception) throws SAXException
    {
        Logger.getInstance().logException(Level.DEBUG_MIN, this, "error", exception, getLocationString(exception) + " : " + exception.getMessage() );
        throw exception;
    }

    /**
     * SAX2 callback for a fatal error during parsing. 
     *
     * @param exception  SAXParseException that contains location of error
     * @exception SAXException Error during parsing.
     */
    public void fatalError(SAXParseException exception) throws SAXException
    {
        Logger.getInstance().logException(Level.DEBUG_MIN, this, "fatalError", exception, getLocationString(exception) + " : " + exception.getMessage() );
        throw exception;
    }

    /**
     * Return a string that shows file position data.
     *
     * @param exception  SAXParseException that contains file location of problem 
     * @return String identifying file position in form systemId:line:column
     */
    protected String getLocationString(SAXParseException exception) 
    {
        StringBuffer str = new StringBuffer(80);

        String systemId = exception.getSystemId();
        if (systemId != null) {
            // Only the last path segment of the system id is kept; for example ".../data/feed.xml"
            // at line 12, column 5 gives "feed.xml:12:5". With no system id the result starts with
            // ':'.
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            str.append(systemId);
        }
        str.append(':');
        str.append(exception.getLineNumber());
        str.append(':');
        str.append(exception.getColumnNumber());

        return str.toString();
    }

    /**
     * Return a string that shows file position data.
     *
     * @param locator  Locator that contains the current file position 
     * @return String identifying file position in form systemId:line:column
     */

    protected String getLocationString(Locator locator) 
    {
        StringBuffer str = new StringBuffer(80);

        // Before setDocumentLocator has been called there is no position to report, so a fixed
        // text is returned.
        if (locator == null) {
            str.append("unknown");
            return str.toString();
        }

        String systemId = locator.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            str.append(systemId);
        }
        str.append(':');
        str.append(locator.getLineNumber());
        str.append(':');
        str.append(locator.getColumnNumber());

        return str.toString();

    } // getLocationString(Locator):String

    /**
     * Harvest data from Attributes collection assoc. with attribute-type element.
     *
     * @param attributes  Attributes object. 
     */
    private void getAttributeTypeAttributes(Attributes attributes)
    {
        String value = null;
        if (attributes != null) {
            ((AttributeTypeDefinition)this.stack.peek()).setID(attributes.getValue("id"));
            ((AttributeTypeDefinition)this.stack.peek()).setSuperior(attributes.getValue("superior"));
            
            value = attributes.getValue("obsolete");
            ((AttributeTypeDefinition)this.stack.peek()).setObsolete((value != null) && (value.equals("true")));

            value = attributes.getValue("single-value");
            ((AttributeTypeDefinition)this.stack.peek()).setSingleValue((value != null) && (value.equals("true")));

            value = attributes.getValue("user-modification");
            ((AttributeTypeDefinition)this.stack.peek()).setUserModification((value != null) && (value.equals("true")));
        }
    }
    
    private void getEntryAttributeAttributes(Attributes attributes) throws SAXParseException        
    {
        String name = null;
        if (attributes != null) {
            name = attributes.getValue("name");
        }
        // A name is mandatory on attr, and objectclass in any letter case is refused because
        // object classes must use the objectclass element.
        if (name == null) {
            Logger.getInstance().logText(Level.DEBUG_MIN,this, "getEntryAttributeAttributes","Attribute \"name\" not found in element tag \"attr\" at " 
                                                                                + getLocationString(this.locator)); 
            throw new DSMLSAXParseException(EXCPT_MISSING_MANDATORY_ATTRIBUTE, new Object[]{"name","attr", getLocationString(this.locator)}, this.locator);
        }
        else if (name.equalsIgnoreCase("objectclass")) {
            Logger.getInstance().logText(Level.DEBUG_MIN,this, "getEntryAttributeAttributes","attr name=\"objectclass\" invalid;  must use \"objectclass\" tag instead at " 
                                                                                + getLocationString(this.locator)); 
            throw new DSMLSAXParseException(EXCPT_ATTR_NAME_OBJECTCLASS, new Object[]{getLocationString(this.locator)}, this.locator);
        }
        else  {
            ((Attribute)this.stack.peek()).setName(name);
        }
    }
    /**
     * Harvest data from Attributes collection assoc. with class element.
     *
     * @param attributes  Attributes object. 
     */
    private void getClassAttributes(Attributes attributes)
    {
        if (attributes != null) {
            ((ClassDefinition)this.stack.peek()).setID(attributes.getValue("id"));
            ((ClassDefinition)this.stack.peek()).setSuperior(attributes.getValue("superior"));

            String type = attributes.getValue("type");
            // Unrecognized or missing type values leave the type unchanged: 0 is structural, 1
            // abstract, 2 auxiliary.
            if (type != null) {
                if (type.equals("structural")) {
                    ((ClassDefinition)this.stack.peek()).setType(0);
                }
                else if (type.equals("abstract")) {
                    ((ClassDefinition)this.stack.peek()).setType(1);
                }
                else if (type.equals("auxiliary")) {
                    ((ClassDefinition)this.stack.peek()).setType(2);
                }
            }
        }
    }
    
    /**
     * Harvest data from Attributes collection assoc. with the attribute element
     * inside a class element.
     *
     * @param attributes  Attributes object. 
     */
    private void getAttributeAttributes(Attributes attributes)
    {
        if (attributes != null) {
            String name ;
            
            // The ref value is added even when missing, so a null name can enter either list;
            // "required" must be exactly "true" to select the required list.
            name = attributes.getValue("ref");
            if("true".equals(attributes.getValue("required"))) {
                ((ClassDefinition)stack.peek()).getRequiredAttributeNames().add(name);            
            } else {
                ((ClassDefinition)this.stack.peek()).getAllowedAttributeNames().add(name);
            }
        }
    }

    /**
     * Harvest data from Attributes collection assoc. with the entry element.
     *
     * @param attrs  Attributes object. 
     */
    private void getEntryAttributes(Attributes attrs) throws SAXParseException        
    {
        String value = null;
        if (attrs != null) {
            value = attrs.getValue("dn");
        }
        // Every entry must carry a dn; without one the parse stops.
        if (value == null) {
            Logger.getInstance().logText(Level.DEBUG_MIN,this, "getEntryAttributes","Attribute \"dn\" not found in element tag \"entry\"");
            throw new DSMLSAXParseException(EXCPT_MISSING_MANDATORY_ATTRIBUTE, new Object[]{"dn","entry",getLocationString(this.locator)}, this.locator);
        }
        ((Entry)this.stack.peek()).setDN(value);
    }

    /**
     * Called after attribute type element has been fully parsed.
     *
     * @param attr  AttributeTypeDefinition object that represents parsed element 
     */
    protected void attributeTypeDefRead(AttributeTypeDefinition attr)
    {
        this.directory.getSchema().add(attr);
    }

    /**
     * Called after class element has been fully parsed.
     *
     * @param cls  ClassDefinition object that represents parsed element 
     */
    protected void classDefRead(ClassDefinition cls)
    {
        this.directory.getSchema().add(cls);
    }
    
    /**
     * Called after entry element has been fully parsed.
     *
     * @param entry  Entry object that represents parsed element 
     */
    protected void entryRead(Entry entry)
    {
        this.directory.addEntry(entry);
    }

    /**
     * Emit string.  For debugging.
     * 
     */
    private void emit(String s)
    {
        System.out.print(s);
    }

    /**
     * Emit newline.
     */
    private void nl()
    {
        System.out.println();
    }

    /**
     * Print XML element and its attributes.
     */
    private void printStartElement(String name, Attributes attrs)
    {
        emit("[startElement,stackSize=" + this.stack.size() + "]");
        emit("<" + name);
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                emit(" ");
                emit(attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"");
            }
        }
        emit(">");
    }

    /**
     * Print XML end element.
     */
    private void printEndElement(String name)
    {
        emit("[endElement,stackSize=" + this.stack.size() + "]");
        emit("</" + name + ">");
    }

    /**
     * Prints character data.
     */
    private void printCharacters(char[] ch, int start, int length)
    {
        emit(new String(ch, start, length));
    }

    /**
     * Print XML processing instruction.
     */
    private void printProcessingInstruction(String target, String data)
    {
        emit("[processingInstruction]");
        emit("<?");
        emit(target);
        if (data != null && data.length() > 0) {
            emit(" ");
            emit(data);
        }
        emit("?>");
    }

    /**
     * Print XML start document marker.
     */
    private void printStartDocument()
    {
        emit("[startDocument]");
        emit("<?xml version='1.0' encoding='UTF-8'?>");
        nl();
    }  
    	
    /**
     * Print XML end document marker.
     */
    private void printEndDocument()
    {
        emit("[endDocument]");
        nl();
    }

    /**
     * Log warning message.
     *
     * @param message  Warning to be displayed 
     */
    private void warning(String message)
    {
        Logger.getInstance().logText(Level.DEBUG_MID, this, "warning", message);
        emit(message);
        nl();
    }

}
