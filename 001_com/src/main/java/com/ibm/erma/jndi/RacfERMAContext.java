package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * An ERMAContext subclass customized for the RACF ERMA.
 * The main difference is that it has a different way
 * of handling changes to attributes that represent
 * connections to a Group resource.
 *
 */
public class RacfERMAContext extends ERMAContext {

	/**
	 * Minimal 1-arg constructor.
	 * @param environment
	 */
	public RacfERMAContext(Hashtable environment) {
		super(environment);
		this.dumpEnvironment();
	}
	
	
	/**
	 * Runs the search and returns its results wrapped in a RacfERMASearch.
	 * @param baseDN The base DN at which to aim the search
	 * @param matchAttrs The list of attributes and values to search for
	 * @param returnAttrs The list of attributes to return
	 * @return ERMASearch object containing the list of results from the search
	 * @throws NamingException
	 */
	protected ERMASearch executeSearchOperation(String baseDN,
													  Attributes matchAttrs,
													  String returnAttrs)
	throws NamingException {


		long foundOpHandle = this.doExecuteSearchOperation(baseDN,
															matchAttrs,
															returnAttrs);
		// An empty DETAILED_LOGGING value turns detailed logging on; a missing value turns it off,
		// and anything else is read by Boolean.valueOf, so only "true" in any case enables it.
		String detailedLoggingString = (String)environment.get("ERMAWrapper.DETAILED_LOGGING");
		boolean ermaWrapperDetailedLogging =
									((detailedLoggingString != null) &&
									 ((detailedLoggingString.length() == 0) ||
									  Boolean.valueOf(detailedLoggingString).booleanValue())) ?
										 true : false;
		// RACF_OWNER_MANAGED defaults to true when missing or empty; any other value that is not
		// "true" turns it off.
		String racfOwnerManagedString = (String)environment.get("ERMAWrapper.RACF_OWNER_MANAGED");
		boolean racfOwnerManagedFlag =
									((racfOwnerManagedString != null) &&
									 (racfOwnerManagedString.length() != 0)) ?
										 Boolean.valueOf(racfOwnerManagedString).booleanValue() : true;


		// return our subclassed object here....
		return new RacfERMASearch(this.getERMAWrapper(),
									  foundOpHandle,
									  ermaWrapperDetailedLogging,
									  (String)environment.get("ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES"),
									  (String)environment.get("ERMAWrapper.RACF_GROUP_MANAGED"),
									  racfOwnerManagedFlag);
	}

	
	/**
	 *
	 * This method overrides the parent method, but only to process
	 * "CONNECT_ENTRY" attributes, whose XML values are expanded into
	 * separate attributes.  Everything else goes to the parent.
	 *
	 */
	protected void addAttributeToEntry (long entryOperationHandle, Attribute attrMod, int tmsModType) throws NamingException {

		// Only CONNECT_ENTRY is expanded here; the mod type is converted to an ERMA operation
		// before the expansion, while the parent receives the raw type.
		if (attrMod.getID().equals("CONNECT_ENTRY")) {
			addExpandedSubVarAttributeToEntry (entryOperationHandle, attrMod, this.dirContextModTypeToERMAOperation(tmsModType));
		}
		else {
			super.addAttributeToEntry(entryOperationHandle, attrMod, tmsModType);
		}
	}
	
	
	/**
	 *
	 * Expands each value of a "CONNECT_ENTRY" attribute.  Every value is an XML
	 * document whose root element carries the group in its "name" attribute.
	 * The group and each child element are added as separate attributes, all
	 * named with the prefix taken from the attribute ID.
	 *
	 * Boolean elements (OPERATIONS, AUDITOR, ADSP, GRPACC, SPECIAL) become
	 * NAME or NONAME with the value YES.  Read-only elements are skipped, and
	 * the revoke/resume state is added at the end, except for operation 3.
	 *
	 */
	private void addExpandedSubVarAttributeToEntry (long entryOperationHandle,
													   Attribute attrMod,
													   int operation) {

		/*
		 *    The prefix is the attribute ID up to and including the first
		 *    underscore, or the whole ID followed by an underscore
		 */
		String attr = attrMod.getID();
		// Example: "CONNECT_ENTRY" gives the prefix "CONNECT_", and an ID with no underscore such
		// as "CONN" gives "CONN_".
		int underscore = attr.indexOf('_');
		String attrPrefix = (underscore != -1) ? attr.substring(0, underscore + 1) : attr + '_';
		Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Attr Name=" + attr + ", prefix=\"" + attrPrefix + "\"");
		for (int i = 0; i < attrMod.size(); i++) {
			String nextAttr = null;
			try {
				nextAttr = (String)attrMod.get(i);
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Value[" + i + "] = \"" + nextAttr + "\"");
			}
			catch (NamingException ne) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "addExpandedSubVarAttributeToEntry", ne, "got NamingException getting Attribute value[" + i + "]: " + ne.getMessage());
				// skip this value and try the next
			}
			// Values that could not be read, and empty values, are skipped without stopping the
			// loop over the remaining values.
			if ((nextAttr == null) || (nextAttr.length() == 0)) {
				continue;
			}

			// A null document means the parse failed and was already logged by createDOMDoc.
			Document doc = createDOMDoc(nextAttr);
			if (doc == null) {
				// an error due to a malformed XML document has already been logged
				// skip this value and try the next
				Logger.getInstance().logText(Level.DEBUG_MID, this, "addExpandedSubVarAttributeToEntry", "XML DOM parse failed, skipping Value[" + i + "]");
				continue;
			}
			Element element = doc.getDocumentElement();
			// get the name on the rootNode
			NamedNodeMap attribs = element.getAttributes();
			Node rootNode;
			// A root element without an attribute map cannot carry a group name, so the whole
			// value is skipped.
			if (attribs == null) {
				rootNode =  element;
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Attr [" + i + "] Root element " + rootNode.getNodeValue() +
											 " Attributes null");
				continue;
			}
			Node groupName = attribs.getNamedItem("name");
			if (groupName != null) {
				// put it with pre-pended name <prefix>GROUP and the value being the group name
				String groupNameStr = groupName.getNodeValue();
				// The group is added before any child element; if the add fails, the remaining
				// values of this attribute are abandoned too.
				if (!this.addErmaAttribute(entryOperationHandle, operation, attrPrefix + "GROUP", groupNameStr)) break;
			}
			else
            {
    			Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Node " + attr + " \"name\" attribute not found");
				continue;
            }
			// go through and put them all
			NodeList children = element.getElementsByTagName("*");
			int j;

			for (j = 0; j < children.getLength(); j++) {
				Node node = children.item(j);
				if (node == null) {
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skip Node[" + j + "] Name=" +
												 (node != null ? node.getNodeName() : "<null Node>"));
					continue;
				}
				String attrName = node.getNodeName();
				String value = getTextValue(node);
				// A missing text value is treated as empty, so booleans other than FALSE still
				// turn into NAME=YES.
				if (value == null)
					value = "";
				// some name changes due to parms
				if (attrName.equals("AUDIT")) attrName = "AUDITOR";
				if (attrName.equals("OPERATIONS") || attrName.equals("AUDITOR") ||
					attrName.equals("ADSP") || attrName.equals("GRPACC") ||
					attrName.equals("SPECIAL")) {
					// booleans become NAME or NONAME, always with the value YES
					if (value.equals("FALSE")) {
						// Example: SPECIAL with FALSE becomes NOSPECIAL=YES, and SPECIAL with TRUE
						// or any other text becomes SPECIAL=YES.
						attrName = "NO"+attrName;
					}
					value = "YES";
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "changing attr name " + node.getNodeName() + " Value " + value + " to " +
												 attrName + ", Value \"" + value + "\"");
				}
				// these codes tell us the last date/time the user signed on.  Can't put this back.
				else if (attrName.equals("DATE") || attrName.equals("LAST_DATE") ||
						 attrName.equals("LAST_TIME") || attrName.equals("LOGON_COUNT")) {
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skipping ReadOnly Attr Name=" + attrName + ", Value \"" + value + "\"");
					continue;
				}
				else if (attrName.equals("NOTERMUACC")) attrName = "UACC";
				// REVOKED, REVOKE_DATE and RESUME_DATE are handled together below, at the end
				else if (attrName.equals("REVOKED") || attrName.equals("REVOKE_DATE") ||
						 attrName.equals("RESUME_DATE")) continue;
				else if (value.length() == 0) { 
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skipping null-valued Attr, Name=" + attrName);
					continue;
				}

				// A failed add stops the children of this value, and the revoke/resume block below
				// still runs.
				if (!this.addErmaAttribute(entryOperationHandle, operation, attrPrefix + attrName, value)) break;
			}
            // A delete gets no revoke/resume attributes at all, not even the default RESUME
            // state.
            if (operation != ERMAWrapper.ATTRIB_OPERATION_DELETE)
            {
			    String revokedStr = getNodeValue(children, "REVOKED");
			    // Only the exact uppercase text "TRUE" counts as revoked.
			    boolean revoked = revokedStr.equals("TRUE") ? true : false;

			    // dates are only used when they have the form MM/dd/yy
			    String revokeDateStr = getNodeValue(children, "REVOKE_DATE");
			    String resumeDateStr = getNodeValue(children, "RESUME_DATE");



                Date revokeDate = null;
                Date resumeDate = null;

                // setLenient(false) rejects dates such as 13/45/99; the length check allows only
                // the 8-character MM/dd/yy form, so 1/5/99 is ignored.
                SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yy");
                fmt.setLenient(false);  // we  want a precise interpretation

                // With a ParsePosition, parse returns null instead of throwing, so an unparseable
                // date behaves like a missing one.
                if (revokeDateStr.length() == 8) revokeDate = fmt.parse(revokeDateStr, new ParsePosition(0));
                if (resumeDateStr.length() == 8) resumeDate = fmt.parse(resumeDateStr, new ParsePosition(0));

                String currentRevokedAction = null;
                String oldEventAction = null, oldEventDate = null;
                String newEventAction = null, newEventDate = null;

                // unless both dates are given, an initial REVOKE or RESUME state is set too;
                // the earlier event is added before the later one
                if (resumeDate != null && revokeDate != null)
                {
                    // both dates coded, in differing order 
                    if (resumeDate.before(revokeDate))
                    {
                        oldEventAction = "RESUME";
                        oldEventDate = resumeDateStr;
                        newEventAction = "REVOKE";
                        newEventDate = revokeDateStr;
                    }
                    else
                    {
                        oldEventAction = "REVOKE";
                        oldEventDate = revokeDateStr;
                        newEventAction = "RESUME";
                        newEventDate = resumeDateStr;
                    }
                }
                else if (resumeDate != null)
                {
                    // When only a resume date is given, the account starts revoked and is then
                    // resumed on that date; REVOKED is ignored.
                    currentRevokedAction = "REVOKE";
                    oldEventAction = "RESUME";
                    oldEventDate = resumeDateStr;
                }
                else if (revokeDate != null)
                {
                    // When only a revoke date is given, the account starts resumed and is then
                    // revoked on that date.
                    currentRevokedAction = "RESUME";
                    oldEventAction = "REVOKE";
                    oldEventDate = revokeDateStr;
                }
                else if (revoked)
                    currentRevokedAction = "REVOKE"; 
                else 
                    currentRevokedAction = "RESUME";

                if (currentRevokedAction != null)
                {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "setting initial state to " + currentRevokedAction + " = YES");
                    // The results of these three adds are ignored, unlike the adds above.
                    this.addErmaAttribute(entryOperationHandle, operation, attrPrefix + currentRevokedAction, "YES");
                }

                if (oldEventAction != null)
                {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "setting " + oldEventAction + " to " + oldEventDate);
                    this.addErmaAttribute(entryOperationHandle, operation, attrPrefix + oldEventAction, oldEventDate);
                }

                if (newEventAction != null)
                {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "setting " + newEventAction + " to " + newEventDate);
                    this.addErmaAttribute(entryOperationHandle, operation, attrPrefix + newEventAction, newEventDate);
                }
            }
       }
    }
	/*
	 * Simple way for now to access the value in the DOM parsed value
	 */
	private String getNodeValue(NodeList children, String name) {
		String d = null;
		int i;
		for (i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node == null) {
				continue;
			}
			String attrName = node.getNodeName();
			if ((attrName != null) && (attrName.equals(name))) {
				// found it
				d = this.getTextValue(node);
				break;
			}
		}
		// default since not found
		return (d != null ? d : "");
	}
	/*
	 * Create DOM doc from input attribute
	 */
	private Document createDOMDoc(String attribute) {
		Document doc = null;
		DocumentBuilder xmlBuilder = null;
		try {
			// External entities and external DTD loading are switched off before the builder is
			// created; setFeature only affects builders made afterwards.
			DocumentBuilderFactory factory = DocumentBuilderFactoryImpl.newInstance();
			// keep external entities and DTDs out of the parsed values
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlBuilder = factory.newDocumentBuilder();
			StringReader stringInput = new StringReader(attribute);
			doc = xmlBuilder.parse(new InputSource(stringInput));
		}
		catch (SAXException se) {
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", se, "Exception parsing \"" + attribute + "\"");
		}
		catch (ParserConfigurationException pce) {
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", pce, "Exception parsing \"" + attribute + "\"");
		}
		catch (IOException ioe) {
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", ioe, "Exception parsing \"" + attribute + "\"");
		}
		// Every parse or configuration failure is logged and gives null, which the caller treats
		// as a value to skip.
		return doc;
	}
	/*
	 * Simplify getting the value from the DOM node.
	 */
	private static String getTextValue(Node elNd) {
		if ( elNd == null ) return null;
		StringBuffer data = new StringBuffer(64);
		NodeList nodeList = elNd.getChildNodes();
		int i=0;
		while (i<nodeList.getLength()) {
			// The values of all direct children are joined; a child whose value is null adds the
			// text "null", so text mixed with elements can produce it.
			data.append(nodeList.item(i).getNodeValue());
			i++;
		}
		return data.toString();    
	}
}
