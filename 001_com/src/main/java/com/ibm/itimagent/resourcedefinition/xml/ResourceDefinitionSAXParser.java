/*
 * Reads a resource-definition XML document with a SAX parser and gathers its contents into fields
 * that callers read through getters after construction. Each constructor runs init and then parses
 * the whole input, so parsing has finished, or an exception has propagated, before the object is
 * returned. During parsing, startElement checks each element against the allowed-parent table,
 * pushes it on a name stack and reads its attributes. characters gathers text, and endElement pops
 * and compares the name, stores text values and closes open operation or group state. The nested
 * GroupDefinition, AttributeDefinition and ParameterDefinition classes hold the parsed entries
 * placed in the result maps.
 */
package com.ibm.itimagent.resourcedefinition.xml;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Acts as its own SAX content and error handler; all result state is filled by the parse run
 * inside its constructors.
 */
public class ResourceDefinitionSAXParser extends DefaultHandler {

    /**
     * Used as the source class name in every log call made by this parser.
     */
    private static final String CLASS_NAME = ResourceDefinitionSAXParser.class.getName();
    /**
     * Compile-time switch; even when it is set, init must also find DEBUG_MAX enabled for the
     * trace category before tracing starts.
     */
    private static final boolean DEBUG_XML_ENABLE = true;
    /**
     * Log category under which nl writes the XML trace.
     */
    private static final String debugXmlCategory = "xmltrace."
            + ResourceDefinitionSAXParser.class.getPackage().getName();

    /**
     * Message keys passed to ResourceDefinitionSAXParseException together with argument arrays
     * whose order differs per key, so each Object array must stay matched to the key it is thrown
     * with.
     */
    private static final String EXCPT_INVALID_TAG_NESTING = "com.ibm.itimagent.resourcedefinition.xml.ResourceDefinitionSAXParser.INVALID_TAG_NESTING";
    private static final String EXCPT_INVALID_TAG_NAME = "com.ibm.itimagent.resourcedefinition.xml.ResourceDefinitionSAXParser.INVALID_TAG_NAME";
    private static final String EXCPT_MISMATCHED_TAGS = "com.ibm.itimagent.resourcedefinition.xml.ResourceDefinitionSAXParser.MISMATCHED_TAGS";
    private static final String EXCPT_MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE = "com.ibm.itimagent.resourcedefinition.xml."
            + "ResourceDefinitionSAXParser.MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE";
    private static final String EXCPT_ACCOUNT_CLASS_NAME = "com.ibm.itimagent.resourcedefinition.xml."
            + "ResourceDefinitionSAXParser.ACCOUNT_CLASS_NAME";
    private static final String EXCPT_INVALID_ATTR_VALUE = "com.ibm.itimagent.resourcedefinition.xml."
            + "ResourceDefinitionSAXParser.INVALID_ATTR_VALUE";

    /**
     * Element names compared with the SAX localName exactly, case included.
     */
    private static final String RESOURCE_ELEM = "Resource";
    private static final String SYSTEM_PROFILE_ELEM = "SystemProfile";
    private static final String OPERATION_ELEM = "Operation";
    private static final String ATTRIBUTE_MAP_ELEM = "AttributeMap";
    private static final String SERVICE_GROUPS_ELEM = "ServiceGroups";
    private static final String ACCOUNT_DEF_ELEM = "AccountDefinition";
    private static final String SERVICE_DEF_ELEM = "ServiceDefinition";
    private static final String COMPLEX_ATTRIBUTE_ELEM = "ComplexAttribute";

    /**
     * Children of SystemProfile; Name and Description carry their value as text, and the two
     * property containers hold Property elements.
     */
    private static final String SYSPROF_NAME_ELEM = "Name";
    private static final String SYSPROF_DESCRIPTION_ELEM = "Description";
    private static final String SYSPROF_BEHAVIOR_PROPS_ELEM = "BehaviorProperties";
    private static final String SYSPROF_PROTOCOL_PROPS_ELEM = "ProtocolProperties";
    private static final String PROPERTY_ELEM = "Property";
    private static final String PROPERTY_NAME_ATTR = "Name";
    private static final String PROPERTY_VALUE_ATTR = "Value";
    private static final String PROPERTY_LDAP_NAME_ATTR = "LDAPName";

    private static final String PARAMETER_ELEM = "Parameter";
    private static final String OPERATION_NAME_ATTR = "Name";
    /**
     * Pipe-delimited list searched with the candidate wrapped in pipes, so only whole entries
     * match: "add" becomes "|add|" and is found, while "ad" becomes "|ad|" and is not; "Add" also
     * fails because the search is case-sensitive.
     */
    private static final String VALID_OPERATION_NAMES = "|add|modify|suspend|restore|"
            + "passwordChange|delete|search|test|";
    /**
     * Same pipe lookup as the operation names; an empty value becomes "||", which does not occur
     * in this list, so it is rejected.
     */
    private static final String VALID_BOOLEAN_VALUES = "|true|false|";
    private static final String PARAMETER_NAME_ATTR = "Name";
    private static final String PARAMETER_SOURCE_ATTR = "Source";
    private static final String PARAMETER_REQUIRED_ATTR = "Required";
    private static final String PARAMETER_SEND_ONLY_ATTR = "SendOnly";
    private static final String PARAMETER_REPLACE_MULTI_VALUE_ATTR = "ReplaceMultiValue";
    private static final String PARAMETER_ADD_DELETE_SINGLE_VALUE_ATTR = "AddDeleteSingleValue";
    /**
     * Checked with the same pipe lookup, but startElement accepts an empty Source before
     * consulting this list.
     */
    private static final String VALID_PARAMETER_SOURCES = "|account|service|group|";

    private static final String ATTRIBUTE_ELEM = "Attribute";
    private static final String ATTR_NAME_ATTR = "Name";
    private static final String ATTR_VALUE_ATTR = "Value";
    private static final String ATTR_PROFILE_ATTR = "Profile";

    private static final String GROUP_DEF_ELEM = "GroupDefinition";
    private static final String GROUP_DEF_PROFILE_NAME_ATTR = "ProfileName";
    private static final String GROUP_DEF_CLASS_NAME_ATTR = "ClassName";
    private static final String GROUP_DEF_ACCOUNT_ATTRIBUTE_ATTR = "AccountAttribute";
    private static final String GROUP_DEF_RDN_ATTRIBUTE_ATTR = "RdnAttribute";

    private static final String ACCOUNT_DEF_CLASS_NAME_ATTR = "ClassName";
    private static final String ACCOUNT_DEF_DESCRIPTION_ATTR = "Description";

    private static final String SVC_DEF_SERVICE_PROFILE_NAME_ATTR = "ServiceProfileName";
    private static final String SVC_DEF_SERVICE_CLASS_ATTR = "ServiceClass";
    private static final String SVC_DEF_ATTRIBUTE_NAME_ATTR = "AttributeName";
    private static final String SVC_DEF_ACCOUNT_CLASS_ATTR = "AccountClass";
    private static final String SVC_DEF_ACCOUNT_PROFILENAME_ATTR = "AccountProfileName";
    private static final String SVC_DEF_DESCRIPTION_ATTR = "Description";

    private static final String COMPLEX_ATTRIBUTE_HANDLER_ATTR = "Handler";

    // each inner array contains two elements:
    // the first is the "current" element,
    // the second is the "superior" element
    // which are valid combinations
    //
    private static final String[][] allowedElements = {
            { RESOURCE_ELEM, "" },
            { SYSTEM_PROFILE_ELEM, RESOURCE_ELEM },
            { OPERATION_ELEM, RESOURCE_ELEM },
            { ATTRIBUTE_MAP_ELEM, RESOURCE_ELEM },
            { SERVICE_GROUPS_ELEM, RESOURCE_ELEM },
            { ACCOUNT_DEF_ELEM, RESOURCE_ELEM },
            { SERVICE_DEF_ELEM, RESOURCE_ELEM },
            { COMPLEX_ATTRIBUTE_ELEM, RESOURCE_ELEM },

            { SYSPROF_NAME_ELEM, SYSTEM_PROFILE_ELEM },
            { SYSPROF_DESCRIPTION_ELEM, SYSTEM_PROFILE_ELEM },
            { SYSPROF_BEHAVIOR_PROPS_ELEM, SYSTEM_PROFILE_ELEM },
            { SYSPROF_PROTOCOL_PROPS_ELEM, SYSTEM_PROFILE_ELEM },

            { PROPERTY_ELEM, SYSPROF_BEHAVIOR_PROPS_ELEM },
            { PROPERTY_ELEM, SYSPROF_PROTOCOL_PROPS_ELEM },

            { PARAMETER_ELEM, OPERATION_ELEM },
            { ATTRIBUTE_ELEM, ATTRIBUTE_MAP_ELEM },
            { GROUP_DEF_ELEM, SERVICE_GROUPS_ELEM },
            { ATTRIBUTE_MAP_ELEM, GROUP_DEF_ELEM },
            { SYSPROF_BEHAVIOR_PROPS_ELEM, GROUP_DEF_ELEM },
            { ATTRIBUTE_ELEM, COMPLEX_ATTRIBUTE_ELEM },
    };

    /**
     * Text of SystemProfile/Name, set in endElement; stays null if the element never appears.
     */
    private String resourceName;
    private String sysProfDescription;
    /**
     * Properties from BehaviorProperties directly under SystemProfile; those under a
     * GroupDefinition go to currentGroupProperties instead.
     */
    private Properties behaviorProperties = new Properties();
    private Properties protocolProperties = new Properties();
    /**
     * Maps each non-empty LDAPName, lowercased, to the Name of its protocol Property; for example
     * LDAPName="erHost" with Name="host" stores "erhost" -> "host".
     */
    private Properties protocolLDAPMappings = new Properties();
    private String serviceProfileName;
    private String serviceClass;
    private String attributeName;
    private String accountProfileName;
    private String serviceProfileDescription;
    private String accountClassName;
    private String accountDefnDescription;

    private String operationName;
    /**
     * Keyed by operation name, with each inner map keyed by parameter Name; repeated Operation
     * elements with the same name share one inner map.
     */
    private Map<String, Map<String, ParameterDefinition>> operationsAttributes = new HashMap<String, Map<String, ParameterDefinition>>();
    /**
     * Attributes from the top-level AttributeMap keyed by Name; a repeated Name replaces the
     * earlier entry.
     */
    private Map<String, AttributeDefinition> profileAttributesMap = new HashMap<String, AttributeDefinition>();
    /**
     * Finished groups keyed by ProfileName, added when a GroupDefinition element ends; a repeated
     * ProfileName replaces the earlier group.
     */
    private Map<String, GroupDefinition> groupDefinitionsMap = new HashMap<String, GroupDefinition>();
    /**
     * Handler of the first ComplexAttribute element; null if the document has none.
     */
    private String complexAttributeHandlerClassName = null;
    /**
     * Names from the Attribute children of every ComplexAttribute element, in document order, with
     * duplicates kept.
     */
    private Collection<String> complexAttributeNames = new Vector<String>();

    /**
     * Set only by init; each callback tests it before writing trace output.
     */
    private boolean bDebug = false;
    /**
     * Accumulates trace text from emit until nl logs and clears it.
     */
    private StringBuffer debugBuf = new StringBuffer(256);
    /**
     * Replaced by the platform line separator when tracing is turned on.
     */
    protected String lineEndString = "\n";

    /**
     * Text collected since the latest start tag; reset in startElement and read in endElement for
     * Name and Description.
     */
    private StringBuffer buffer = new StringBuffer(64);
    /**
     * Names of the open elements, outermost at the bottom. startElement peeks at it for the parent
     * before pushing, and the depth checks use Stack.search, which counts from 1 at the top.
     */
    private Stack<String> elementNameStack = new Stack<String>();

    protected Reader parseInput = null;
    protected String encoding = "UTF-8";

    /**
     * Supplied by the SAX reader through setDocumentLocator; if it stays null, locations print as
     * "unknown".
     */
    private Locator locator = null;
    /**
     * Parameter map of the Operation being read; set when an Operation starts and cleared when it
     * ends, so a Parameter seen while it is null raises an error.
     */
    private Map<String, ParameterDefinition> currentOperationAttrs = null;

    /**
     * Group being read between the GroupDefinition start and end tags; its attributes and
     * properties collect in the two fields below until endElement attaches them.
     */
    private GroupDefinition currentGroupDefinition = null;
    /**
     * Replaced with a new map after each group ends, so each finished GroupDefinition keeps its
     * own map.
     */
    private Map<String, AttributeDefinition> currentGroupAttributesMap = new HashMap<String, AttributeDefinition>();
    /**
     * Behavior properties of the open group; replaced with a new Properties after each group ends,
     * for the same reason.
     */
    private Properties currentGroupProperties = new Properties();

    /**
     * Parses the resource definition read from the given stream.
     *
     * @throws SAXException
     * @throws IOException
     */
    public ResourceDefinitionSAXParser(InputStream inputStream) throws SAXException, IOException {
        super();

        // init must run before parse, because every callback fired during parse reads bDebug.
        init();

        // Loads the Xerces reader by class name; createXMLReader throws SAXException when that
        // class cannot be loaded or created.
        XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities or DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // This object receives both content and error callbacks, so the warning, error and
        // fatalError overrides below decide which problems stop the parse.
        reader.setContentHandler(this);
        reader.setErrorHandler(this);
        // Parsing is synchronous: when this returns, every result field has been filled, or a
        // SAXException or IOException has already propagated out of the constructor.
        reader.parse(new InputSource(inputStream));
    }

    /**
     * Parses the resource definition read from the given reader.
     *
     * @throws SAXException
     * @throws IOException
     */
    public ResourceDefinitionSAXParser(Reader reader) throws SAXException, IOException {
        super();

        init();

        XMLReader xmlReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities or DTDs
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(this);
        // Same setup as the stream constructor, except that characters are read from the Reader
        // instead of bytes from a stream.
        xmlReader.parse(new InputSource(reader));
    }

    /**
     * Turns tracing on only when the compile-time flag is set and the logger has DEBUG_MAX enabled
     * for the trace category; trace lines then end with the platform line separator instead of a
     * bare newline.
     */
    private void init() {
        if (DEBUG_XML_ENABLE) {
            if (Logger.getInstance().isEnabled(debugXmlCategory, Level.DEBUG_MAX)) {
                lineEndString = System.getProperty("line.separator");
                bDebug = true;
            }
        }
    }

    /**
     * Start document.
     *
     * @throws SAXException
     */
    @Override
    public void startDocument() throws SAXException {
        if (bDebug) {
            printStartDocument();
        }
    }

    /**
     * End document.
     *
     * @throws SAXException
     */
    @Override
    public void endDocument() throws SAXException {
        if (bDebug) {
            printEndDocument();
        }
    }

    /**
     * Processing instruction.
     *
     * @param target
     *            Processing instruction target.
     * @param data
     *            Processing instruction data.
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        if (bDebug) {
            printProcessingInstruction(target, data);
        }
    }

    /**
     * Start element.
     *
     * @param namespaceURI
     *            Namespace URI.
     * @param localName
     *            Local name.
     * @param qName
     *            Qualified name.
     * @param attributes
     *            Element attributes.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (bDebug) {
            printStartElement(localName, attributes);
        }

        // Read before verifyElementValid and the push, so this is the enclosing element; the root
        // sees an empty string, which matches the table row pairing Resource with "".
        String parent = elementNameStack.isEmpty() ? "" : elementNameStack.peek();

        // Throws before anything is pushed or stored, so an element in the wrong place stops the
        // parse without leaving partial state behind.
        verifyElementValid(localName);

        elementNameStack.push(localName);

        buffer.setLength(0); // only values collected are inside the Element and have no
        // nested child Elements so it is not necessary to store previous
        // element value

        if (localName.equals(RESOURCE_ELEM)) {
            // No action required
        } else if (localName.equals(SYSTEM_PROFILE_ELEM)) {
            // No action required
        } else if (localName.equals(OPERATION_ELEM)) {
            // A missing or blank Name throws here; a present Name is then checked against the
            // fixed list of operation names.
            operationName = getMandatoryStringAttr(OPERATION_NAME_ATTR, attributes);

            if (VALID_OPERATION_NAMES.indexOf('|' + operationName + '|') == -1) {
                Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "startElement",
                        "Invalid value for Operation " + OPERATION_NAME_ATTR + "=\"" + operationName
                                + "\" at " + getLocationString(locator));
                throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_ATTR_VALUE, new Object[] {
                        operationName, localName, OPERATION_NAME_ATTR, getLocationString(locator) }, locator);
            }

            // Looks up an earlier Operation of the same name so that its Parameters merge into one
            // map.
            currentOperationAttrs = operationsAttributes.get(operationName);
            if (currentOperationAttrs == null) {
                currentOperationAttrs = new HashMap<String, ParameterDefinition>();
                operationsAttributes.put(operationName, currentOperationAttrs);
            } else {
                // operation name occurs more than once --
                // we will combine all Parameter lists,
                // duplicate Parameter Names will be
                // overriden (possibly with same values)
                //
                Logger.getInstance().logText(
                        Level.DEBUG_MID,
                        CLASS_NAME,
                        "startElement",
                        "Operation name=\"" + operationName
                                + "\" occurs more than once: merging Parameter lists");
            }
        } else if (localName.equals(ATTRIBUTE_MAP_ELEM)) {
            // No action required
        } else if (localName.equals(SERVICE_GROUPS_ELEM)) {
            // No action required
        } else if (localName.equals(ACCOUNT_DEF_ELEM)) {
            // The class check in the ServiceDefinition branch compares against this field, so
            // AccountDefinition must come first in the document for that check to run.
            accountClassName = getMandatoryStringAttr(ACCOUNT_DEF_CLASS_NAME_ATTR, attributes);
            // Description is optional and stays null when absent, unlike the ServiceDefinition
            // description, which becomes an empty string.
            accountDefnDescription = attributes.getValue(ACCOUNT_DEF_DESCRIPTION_ATTR);
        } else if (localName.equals(SERVICE_DEF_ELEM)) {
            // The mandatory attributes are read in this order, so the first missing one in the
            // sequence is the one reported.
            serviceProfileName = getMandatoryStringAttr(SVC_DEF_SERVICE_PROFILE_NAME_ATTR, attributes);
            serviceClass = getMandatoryStringAttr(SVC_DEF_SERVICE_CLASS_ATTR, attributes);
            attributeName = getMandatoryStringAttr(SVC_DEF_ATTRIBUTE_NAME_ATTR, attributes);

            String currAccountClassName = getMandatoryStringAttr(SVC_DEF_ACCOUNT_CLASS_ATTR, attributes);
            // Skipped while no AccountDefinition has been seen, so a ServiceDefinition placed
            // earlier accepts any AccountClass. AccountClass itself is not stored; getAccountClass
            // returns the ClassName from AccountDefinition.
            if (accountClassName != null && !(currAccountClassName.equals(accountClassName))) {
                // this ServiceDefinition element does not match the account class we found above
                //
                Logger.getInstance().logText(
                        Level.DEBUG_MIN,
                        CLASS_NAME,
                        "startElement",
                        "No " + ACCOUNT_DEF_ELEM + " found matching " + SERVICE_DEF_ELEM + " "
                                + SVC_DEF_ACCOUNT_CLASS_ATTR + "=\"" + currAccountClassName
                                + "\" at " + getLocationString(locator));
                throw new ResourceDefinitionSAXParseException(EXCPT_ACCOUNT_CLASS_NAME, new Object[] {
                        currAccountClassName, getLocationString(locator) }, locator);
            }

            // Read only after the class check has passed.
            accountProfileName = getMandatoryStringAttr(SVC_DEF_ACCOUNT_PROFILENAME_ATTR, attributes);

            serviceProfileDescription = getStringAttrNotNull(SVC_DEF_DESCRIPTION_ATTR, attributes);
        } else if (localName.equals(SYSPROF_NAME_ELEM) || localName.equals(SYSPROF_DESCRIPTION_ELEM)
                || localName.equals(SYSPROF_BEHAVIOR_PROPS_ELEM) || localName.equals(SYSPROF_PROTOCOL_PROPS_ELEM)) {
            // No action required
        } else if (localName.equals(PROPERTY_ELEM)) {
            // Value and LDAPName default to empty strings when absent; only Name is mandatory.
            String name = getMandatoryStringAttr(PROPERTY_NAME_ATTR, attributes);
            String value = getStringAttrNotNull(PROPERTY_VALUE_ATTR, attributes);
            String ldapName = getStringAttrNotNull(PROPERTY_LDAP_NAME_ATTR, attributes);

            // Stack.search counts from 1 at the top, where Property has just been pushed: 1 is
            // Property, 2 its properties container and 3 the grandparent. For Resource,
            // ServiceGroups, GroupDefinition, BehaviorProperties, Property, searching for
            // GroupDefinition gives 3.
            int groupDefIndex = elementNameStack.search(GROUP_DEF_ELEM);
            int sysProfileIndex = elementNameStack.search(SYSTEM_PROFILE_ELEM);

            // The nesting table allows BehaviorProperties only under SystemProfile or
            // GroupDefinition, so in a document that passes it one of the two depth checks below
            // matches.
            if (parent.equals(SYSPROF_BEHAVIOR_PROPS_ELEM)) {
                if (groupDefIndex == 3) { // within GroupDefinition
                    currentGroupProperties.put(name, value);
                } else if (sysProfileIndex == 3) {
                    behaviorProperties.put(name, value);
                }
            } else if (parent.equals(SYSPROF_PROTOCOL_PROPS_ELEM)) {
                // a non-empty LDAPName attribute maps to the property name
                //
                if (ldapName != null && ldapName.trim().length() != 0) {
                    // Lowercasing the key means a later Property whose LDAPName differs only in
                    // case replaces this mapping.
                    protocolLDAPMappings.put(ldapName.toLowerCase(), name);
                }
                // Protocol properties are stored whether or not LDAPName is set.
                protocolProperties.put(name, value);
            }
        } else if (localName.equals(PARAMETER_ELEM)) {
            // Parameter passes the nesting table only under Operation, which sets this map; this
            // check enforces the same rule from the state side.
            if (currentOperationAttrs == null) {
                // must have been nesting error in input file
                //
                Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "startElement",
                        "No enclosing Operation for Parameter Element at " + getLocationString(locator));
                throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_TAG_NAME, new Object[] { localName,
                        getLocationString(locator) }, locator);
            }

            String name = getMandatoryStringAttr(PARAMETER_NAME_ATTR, attributes);

            // An absent Source becomes an empty string, which the check below accepts and
            // ParameterDefinition stores as is.
            String source = getStringAttrNotNull(PARAMETER_SOURCE_ATTR, attributes);

            if (source == null || source.length() == 0 || VALID_PARAMETER_SOURCES.indexOf('|' + source + '|') != -1) {
                // Parameter was defined with no Source attribute, or with a valid value
            } else {
                // invalid Parameter Source attribute value
                //
                Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "startElement",
                        "Invalid value for " + PARAMETER_ELEM + " " + PARAMETER_SOURCE_ATTR + "=\""
                                + source + "\" at " + getLocationString(locator));

                throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_ATTR_VALUE, new Object[] {
                        source, localName, PARAMETER_SOURCE_ATTR, getLocationString(locator) }, locator);
            }

            // Each flag is false when absent and true or false when exactly "true" or "false"; any
            // other spelling, such as "True" or "", throws.
            boolean required = getBooleanAttrNullFalse(PARAMETER_REQUIRED_ATTR, attributes);
            boolean sendOnly = getBooleanAttrNullFalse(PARAMETER_SEND_ONLY_ATTR, attributes);
            boolean replaceMultiValue = getBooleanAttrNullFalse(PARAMETER_REPLACE_MULTI_VALUE_ATTR, attributes);
            boolean addDeleteSingleValue = getBooleanAttrNullFalse(PARAMETER_ADD_DELETE_SINGLE_VALUE_ATTR,
                    attributes);

            ParameterDefinition paramDefn = new ParameterDefinition(name, source, required, sendOnly,
                    replaceMultiValue, addDeleteSingleValue);

            // put returns the replaced definition, so a non-null result means this Name already
            // appeared in the same operation, possibly in an earlier Operation element of the same
            // name.
            if (currentOperationAttrs.put(name, paramDefn) != null) {
                // Parameter Name occurs more than once within same Operation --
                // we will ignore previous entry.
                //
                Logger.getInstance().logText(
                        Level.DEBUG_MID,
                        CLASS_NAME,
                        "startElement",
                        "Operation name=\"" + operationName + "\" "
                                + PARAMETER_ELEM + " \"" + name + "\" occurs more than once: ignoring previous value");
            }
        } else if (localName.equals(ATTRIBUTE_ELEM)) {
            String name = getMandatoryStringAttr(ATTR_NAME_ATTR, attributes);

            // Inside ComplexAttribute only Name is read; Profile and Value are not checked there.
            if (parent.equals(COMPLEX_ATTRIBUTE_ELEM)) {
                complexAttributeNames.add(name);
            } else {
                // must be parent == AttributeMap
                // profile attribute is optional,
                // valid value is "account" (case ignored)
                //
                String profile = attributes.getValue(ATTR_PROFILE_ATTR);

                // A Profile of "Account" passes but is stored as written;
                // AttributeDefinition.getIsAccount also compares without case.
                if (profile == null || "account".equalsIgnoreCase(profile)) {
                    // no profile attribute, or value of "account"
                } else {
                    // profile attribute must be either missing or "account"
                    //
                    Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "startElement",
                            "Invalid value for " + ATTRIBUTE_ELEM + " " + ATTR_PROFILE_ATTR + "=\"" + profile + "\" at " + getLocationString(locator));

                    throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_ATTR_VALUE, new Object[] {
                            profile, localName, ATTR_PROFILE_ATTR, getLocationString(locator) }, locator);
                }

                // Value is checked after Profile, so a bad Profile is reported even when Value is
                // also missing.
                String value = getMandatoryStringAttr(ATTR_VALUE_ATTR, attributes);

                AttributeDefinition attrDefinition = new AttributeDefinition(name, value, profile);

                // if between GroupDefinition start/stop tags, this is a group
                // attribute definition..
                //
                int resourceDefIndex = elementNameStack.search(RESOURCE_ELEM);
                int groupDefIndex = elementNameStack.search(GROUP_DEF_ELEM);
                // With Attribute on top, 3 is the AttributeMap's parent: Resource, AttributeMap,
                // Attribute gives 3 for Resource, while Resource, ServiceGroups, GroupDefinition,
                // AttributeMap, Attribute gives 5 for Resource and 3 for GroupDefinition.
                if (resourceDefIndex == 3) { // within AttributeMap
                    profileAttributesMap.put(name, attrDefinition);
                } else if (groupDefIndex == 3) { // within GroupDefinition
                    currentGroupAttributesMap.put(name, attrDefinition);
                } else {
                    // should be impossible case...
                    //
                    Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "startElement",
                            "Unexpected nesting of <" + ATTRIBUTE_ELEM + "> element");
                }
            }
        } else if (localName.equals(GROUP_DEF_ELEM)) {
            // All four attributes are mandatory; the group's attributes and properties come from
            // later children and are attached in endElement.
            String profileName = getMandatoryStringAttr(GROUP_DEF_PROFILE_NAME_ATTR, attributes);
            String className = getMandatoryStringAttr(GROUP_DEF_CLASS_NAME_ATTR, attributes);
            String accountAttrName = getMandatoryStringAttr(GROUP_DEF_ACCOUNT_ATTRIBUTE_ATTR, attributes);
            String rdnAttributeName = getMandatoryStringAttr(GROUP_DEF_RDN_ATTRIBUTE_ATTR, attributes);

            // The nesting table does not allow GroupDefinition inside another GroupDefinition, so
            // only one group is open at a time.
            currentGroupDefinition = new GroupDefinition(profileName, className, accountAttrName, rdnAttributeName);

        } else if (localName.equals(COMPLEX_ATTRIBUTE_ELEM)) {
            // Only the Handler is first-only; Attribute children of a later ComplexAttribute are
            // still added to complexAttributeNames.
            if (complexAttributeHandlerClassName != null) {
                // multiple occurrences of ComplexAttribute
                // -- we will ignore any after the first
                //
                Logger.getInstance().logText(
                        Level.DEBUG_MID,
                        CLASS_NAME,
                        "startElement",
                        COMPLEX_ATTRIBUTE_ELEM
                                + " element occurs more than once -- ignoring all bug the first");
            } else {
                complexAttributeHandlerClassName = getMandatoryStringAttr(COMPLEX_ATTRIBUTE_HANDLER_ATTR, attributes);
            }
        }
    }

    /**
     * End element.
     *
     * @param namespaceURI
     *            Namespace URI.
     * @param localName
     *            Local name.
     * @param qName
     *            Qualified name.
     * @throws SAXException
     *             Throws exception on ending element.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (bDebug) {
            printEndElement(localName);
        }

        // Pops before comparing, so with an empty stack the name is "" and any end tag then
        // mismatches.
        String name = elementNameStack.isEmpty() ? "" : elementNameStack.pop();

        if (!localName.equals(name)) {
            Logger.getInstance().logText(
                    Level.DEBUG_MIN,
                    CLASS_NAME,
                    "endElement",
                    "End Element tag \"/" + localName + "\" does not match current element tag \"" + name
                            + "\" at " + getLocationString(locator));
            throw new ResourceDefinitionSAXParseException(EXCPT_MISMATCHED_TAGS, new Object[] { localName,
                    name, getLocationString(locator) }, locator);
        }

        // Name and Description allow no child elements, so the buffer holds exactly their text as
        // written, untrimmed and with whitespace included.
        if (localName.equals(SYSPROF_NAME_ELEM)) {
            // this is the value inside the <Name></Name> element of SystemProfile
            resourceName = buffer.toString();
        } else if (localName.equals(SYSPROF_DESCRIPTION_ELEM)) {
            sysProfDescription = buffer.toString();
        } else if (localName.equals(OPERATION_ELEM)) {
            // After this is cleared, a Parameter outside an Operation fails the null check in
            // startElement.
            currentOperationAttrs = null;
        } else if (localName.equals(GROUP_DEF_ELEM)) {
            // Attaches the maps collected since the group began; the resets below make the
            // following group start empty.
            currentGroupDefinition.setAttributesMap(currentGroupAttributesMap);
            currentGroupDefinition.setGroupProperties(currentGroupProperties);
            // ProfileName is mandatory and checked for blanks, so this key is never null or blank.
            groupDefinitionsMap.put(currentGroupDefinition.getProfileName(), currentGroupDefinition);

            currentGroupDefinition = null;
            currentGroupAttributesMap = new HashMap<String, AttributeDefinition>();
            currentGroupProperties = new Properties();

        }
    }

    /**
     * Characters.
     *
     * @param ch
     *            Characters array.
     * @param start
     *            Starting position.
     * @param length
     *            Number of characters.
     * @throws SAXException
     *             Throws exception on characters.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (bDebug) {
            printCharacters(ch, start, length);
        }
        // SAX may split one text node across several calls, so text is appended rather than
        // assigned.
        buffer.append(ch, start, length);

    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // The reader calls this before content events, so positions are available to the error
        // messages built during parsing.
        this.locator = locator;
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        // Warnings are printed and logged but not rethrown, so parsing continues.
        exception.printStackTrace();
        Logger.getInstance().logException(Level.DEBUG_MIN, CLASS_NAME, "warning", exception,
                getLocationString(exception) + " : " + exception.getMessage());
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        // Rethrowing stops the parse and ends the constructor with this exception, so recoverable
        // errors fail the same way as fatal ones.
        Logger.getInstance().logException(Level.DEBUG_MIN, CLASS_NAME, "error", exception,
                getLocationString(exception) + " : " + exception.getMessage());
        throw exception;
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        Logger.getInstance().logException(Level.DEBUG_MIN, CLASS_NAME, "fatalError", exception,
                getLocationString(exception) + " : " + exception.getMessage());
        throw exception;
    }

    private String getLocationString(SAXParseException sPE) {
        StringBuffer buf = new StringBuffer(80);
        String systemId = sPE.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            buf.append(systemId);
        }
        buf.append(':');
        buf.append(sPE.getLineNumber());
        buf.append(':');
        buf.append(sPE.getColumnNumber());
        return buf.toString();
    }

    /**
     * Same format taken from the reader's Locator, which reports the current position; with no
     * Locator the result is "unknown".
     */
    private String getLocationString(Locator loc) {
        StringBuffer buf = new StringBuffer(80);
        if (loc == null) {
            buf.append("unknown");
        } else {
            String systemId = loc.getSystemId();
            if (systemId != null) {
                int index = systemId.lastIndexOf('/');
                if (index != -1) {
                    systemId = systemId.substring(index + 1);
                }
                buf.append(systemId);
            }
            buf.append(':');
            buf.append(loc.getLineNumber());
            buf.append(':');
            buf.append(loc.getColumnNumber());
        }
        return buf.toString();
    }

    /**
     * Rejects an absent value and one that is only whitespace, but returns a passing value
     * untrimmed. The element name reported is the stack top, which is the current element because
     * startElement pushes it before reading attributes.
     */
    private String getMandatoryStringAttr(String attrName, Attributes attributes) throws SAXException {
        String attrValue = attributes.getValue(attrName);
        if (attrValue == null || attrValue.trim().length() == 0) {
            String elementName = elementNameStack.peek();

            Logger.getInstance().logText(
                    Level.DEBUG_MIN,
                    CLASS_NAME,
                    "getMandatoryStringAttr",
                    "Attribute \"" + attrName + "\" "
                            + (attrValue == null ? "not found" : "empty value is invalid") + " in element \""
                            + elementName + "\" at " + getLocationString(locator));
            throw new ResourceDefinitionSAXParseException(EXCPT_MISSING_OR_EMPTY_MANDATORY_ATTRIBUTE, new Object[] {
                    attrName, elementName, getLocationString(locator) }, locator);
        }
        return attrValue;
    }

    /**
     * Turns an absent attribute into an empty string; an explicitly empty value also comes back
     * empty, so the two cannot be told apart.
     */
    private String getStringAttrNotNull(String attrName, Attributes attributes) {
        String attrValue = attributes.getValue(attrName);
        if (attrValue == null) {
            attrValue = "";
        }
        return attrValue;
    }

    /**
     * Absent gives false, because Boolean.valueOf(null) is false; a present value must be exactly
     * "true" or "false", case included, or the method throws, so only those two forms reach
     * Boolean.valueOf.
     */
    private boolean getBooleanAttrNullFalse(String attrName, Attributes attributes) throws SAXException {
        String attrValue = attributes.getValue(attrName);

        if (attrValue != null && VALID_BOOLEAN_VALUES.indexOf('|' + attrValue + '|') == -1) {
            // invalid Parameter boolean attribute value
            //
            String elementName = elementNameStack.peek();

            Logger.getInstance().logText(
                    Level.DEBUG_MIN,
                    CLASS_NAME,
                    "getBooleanAttrNullFalse",
                    "Invalid boolean value for attribute " + attrName + "=\"" + attrValue
                            + "\" in element \"" + elementName + "\" at " + getLocationString(locator));

            throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_ATTR_VALUE, new Object[] {
                    attrValue, elementName, attrName, getLocationString(locator) }, locator);
        }
        return Boolean.valueOf(attrValue).booleanValue();
    }

    /**
     * Scans the whole table: a row with the right name and parent returns at once, while a name
     * seen only with other parents sets nameMatched, which chooses between a nesting error and an
     * unknown-element error. Property under Operation matches the name in two rows but neither
     * parent, so it is reported as a nesting error.
     */
    protected void verifyElementValid(String currentElement)
            throws SAXException {
        // Peeked before startElement pushes the current element, so this is the enclosing element.
        String superiorElement = elementNameStack.isEmpty() ? "" : elementNameStack.peek();

        if (bDebug) {
            emit("verifyElementValid: element \"" + currentElement + "\", superior \"" + superiorElement + "\"");
            // Flushes the trace line together with the start tag that printStartElement placed in
            // debugBuf just before.
            nl();
        }

        // iterate through array checking for valid combinations
        //
        boolean nameMatched = false;
        for (String[] allowedElem : allowedElements) {
            if (allowedElem[0].equals(currentElement)) {
                if (allowedElem[1].equals(superiorElement)) {
                    // success, we got a valid combination
                    //
                    return;
                }
                nameMatched = true;
            }
        }

        // if we got here, the element is not valid for the position
        // it appears in the document
        //
        if (nameMatched) {
            // this was a case of incorrect nesting
            //
            Logger.getInstance().logText(
                    Level.DEBUG_MIN,
                    CLASS_NAME,
                    "verifyElementValid",
                    "Element \"" + currentElement + "\" is not allowed within element \"" + superiorElement
                            + "\" at " + getLocationString(locator));
            throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_TAG_NESTING, new Object[] {
                    currentElement, superiorElement, getLocationString(locator) }, locator);
        } else {
            // unrecognized element
            //
            Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "verifyElementValid",
                    "Invalid element \"" + currentElement + "\" at " + getLocationString(locator));
            throw new ResourceDefinitionSAXParseException(EXCPT_INVALID_TAG_NAME, new Object[] {
                    currentElement, getLocationString(locator) }, locator);
        }
    }

    /**
     * Only buffers; nothing reaches the log until nl runs.
     */
    private void emit(String println) {
        debugBuf.append(println);
    }

    /**
     * Logs the accumulated line at DEBUG_MAX under the trace category and clears it; end tags and
     * text buffered earlier go out with the next flushed line.
     */
    private void nl() {
        debugBuf.append(lineEndString);
        Logger.getInstance().logText(Level.DEBUG_MAX, debugXmlCategory, "traceXML", debugBuf.toString());
        debugBuf.setLength(0);
    }

    /**
     * Writes the tag with its attributes in the order the reader supplies them, using qualified
     * names; verifyElementValid flushes the line.
     */
    private void printStartElement(String elemName, Attributes attrs) {
        emit("[startElement]");
        emit("<" + elemName);
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                emit(" ");
                emit(attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"");
            }
        }
        emit(">");
    }

    private void printEndElement(String elemName) {
        emit("[endElement]");
        emit("</" + elemName + ">");
    }

    private void printCharacters(char[] ch, int start, int length) {
        emit(new String(ch, start, length));
    }

    private void printProcessingInstruction(String target, String data) {
        emit("[processingInstruction]");
        emit("<?");
        emit(target);
        if (data != null && data.length() > 0) {
            emit(" ");
            emit(data);
        }
        emit("?>");
    }

    private void printStartDocument() {
        emit("[startDocument]");
        nl();
    }

    private void printEndDocument() {
        emit("[endDocument]");
        nl();
    }

    /**
     * Returns the parser's own Properties object, so changes made by a caller are seen by later
     * calls.
     */
    public Properties getBehaviorProperties() {
        return behaviorProperties;
    }

    public Properties getProtocolProperties() {
        return protocolProperties;
    }

    public Properties getProtocolLDAPMappings() {
        return protocolLDAPMappings;
    }

    public String getName() {
        return resourceName;
    }

    public String getProfileDescription() {
        return sysProfDescription;
    }

    public Map<String, Map<String, ParameterDefinition>> getOperationsAttributes() {
        return operationsAttributes;
    }

    /**
     * An unknown operation yields a new empty map on each call, and changes to it are not kept;
     * for a known operation the parser's own map is returned.
     */
    public Map<String, ParameterDefinition> getOperationAttributes(String operationName) {
        Map<String, ParameterDefinition> retMap = operationsAttributes.get(operationName);
        return retMap != null ? retMap : new HashMap<String, ParameterDefinition>();
    }

    public Map<String, GroupDefinition> getGroupDefinitionsMap() {
        return groupDefinitionsMap;
    }

    public Map<String, AttributeDefinition> getProfileAttributesMap() {
        return profileAttributesMap;
    }

    public String getComplexAttributeHandlerClassName() {
        return complexAttributeHandlerClassName;
    }

    public Collection<String> getComplexAttributeNames() {
        return complexAttributeNames;
    }

    public String getAccountDefDescription() {
        return accountDefnDescription;
    }

    public String getServiceProfileName() {
        return serviceProfileName;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAccountClass() {
        return accountClassName;
    }

    public String getAccountProfileName() {
        return accountProfileName;
    }

    public String getServiceProfileDescription() {
        return serviceProfileDescription;
    }

    @Override
    public String toString() {
        // Any value that was never set prints as "null".
        return this.getClass().getName() + ": " + resourceName + " : " + serviceProfileName + " : "
                + serviceClass + " : " + attributeName + " : " + accountClassName + " : " + accountProfileName;
    }

    /**
     * Created when a GroupDefinition element starts and completed by the setters in endElement;
     * until then attributesMap is null and groupProperties is empty.
     */
    public static class GroupDefinition {
        private String profileName;
        private String className;
        private String accountAttrName;
        private String rdnAttributeName;
        private Map<String, AttributeDefinition> attributesMap;
        private Properties groupProperties;

        GroupDefinition(String profileName, String className, String accountAttrName, String rdnAttributeName) {
            this.profileName = profileName;
            this.className = className;
            this.accountAttrName = accountAttrName;
            this.rdnAttributeName = rdnAttributeName;
            // Gives getGroupProperties an empty result before setGroupProperties has run.
            this.groupProperties = new Properties();
        }

        /**
         * Keeps the map passed in; the parser allocates a new one for the next group, so this map
         * is not shared.
         */
        public void setAttributesMap(Map<String, AttributeDefinition> attributesMap) {
            this.attributesMap = attributesMap;
        }

        public void setGroupProperties(Properties properties) {
            this.groupProperties = properties;
        }

        public String getProfileName() {
            return profileName;
        }

        public String getClassName() {
            return className;
        }

        public String getAccountAttributeName() {
            return accountAttrName;
        }

        public String getRdnAttributeName() {
            return rdnAttributeName;
        }

        public Map<String, AttributeDefinition> getAttributesMap() {
            return attributesMap;
        }

        public Properties getGroupProperties() {
            return groupProperties;
        }
    }

    /**
     * One Attribute entry from an AttributeMap; profileType is the raw Profile attribute, null
     * when it was absent.
     */
    public static class AttributeDefinition {
        private String name;
        private String value;
        private String profileType;

        AttributeDefinition(String name, String value, String profileType) {
            this.name = name;
            this.value = value;
            this.profileType = profileType;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getProfileType() {
            return profileType;
        }

        /**
         * False for a null profile, so attributes without a Profile attribute do not count as
         * account attributes.
         */
        public boolean getIsAccount() { // is profileType of "account"?
            return "account".equalsIgnoreCase(profileType);
        }
    }

    /**
     * One Parameter of an operation; source is an empty string when the element had no Source, and
     * each flag is false unless it was set to "true".
     */
    public static class ParameterDefinition {
        private String name;
        private String source;
        private boolean isRequired;
        private boolean isSendOnly;
        private boolean isReplaceMultiValue;
        private boolean isAddDeleteSingleValue;

        ParameterDefinition(String name, String source, boolean isRequired, boolean isSendOnly,
                boolean isReplaceMultiValue, boolean isAddDeleteSingleValue) {
            this.name = name;
            this.source = source;
            this.isRequired = isRequired;
            this.isSendOnly = isSendOnly;
            this.isReplaceMultiValue = isReplaceMultiValue;
            this.isAddDeleteSingleValue = isAddDeleteSingleValue;

        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }

        public boolean getIsRequired() {
            return isRequired;
        }

        public boolean getIsSendOnly() {
            return isSendOnly;
        }

        public boolean getIsReplaceMultiValue() {
            return isReplaceMultiValue;
        }

        public boolean getIsAddDeleteSingleValue() {
            return isAddDeleteSingleValue;
        }
    }
}
