package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAXParser for the Switch File that defines the Information about Attribute
 * transformation that needs to be applied to when information is send to remote
 * systems though the Enrole Agent Interface.
 * One "EnroleAttribute" tag exist for each transformed attribute.
 * Within the "EnroleAttribute" tag, information about the Attribute is defined 
 <xmp>
 <EnRoleAttribute Name="description" RemoteName="description"
 RemoteAccess="rw" CodeSet="ASCII7" RemoteRDN="true" RemoteRequiredCompare="true"
 RemoteRequiredDelete="false" RemoteRequiredModify="true"
 RemoteRequiredSuspend="false" RemoteRequiredRestore="false">
 <Enumeration Name="descYes" Value="true" />
 <Enumeration Name="descNo" Value="false" />
 </EnRoleAttribute>
 </xmp>
 * <br>
 * 
 */
public class EnroleAgentTransformationSAXParser extends DefaultHandler
{
	// Hashtable with Transformation Data
	private Hashtable attributeTransforms = new Hashtable();
	private Hashtable classTransforms = new Hashtable();
	private EnroleAgentMessageTransformation trans = null;

	// XML File tags
	private static final String ATTRIBUTE_TAG = "EnRoleAttribute";
	private static final String CLASS_TAG = "EnRoleClass";
	private static final String NAME_TAG = "Name";
	private static final String REMOTE_NAME_TAG = "RemoteName";
	private static final String REMOTE_TYPE_TAG = "RemoteType";
	private static final String REMOTE_ACCESS_TAG = "RemoteAccess";
	private static final String REMOTE_RDN_TAG = "RemoteRDN";
	private static final String REMOTE_REQIRED_MODIFY_TAG = "RemoteRequiredModify";
	private static final String REMOTE_REQIRED_DELETE_TAG = "RemoteRequiredDelete";
	private static final String REMOTE_REQIRED_SUSPEND_TAG = "RemoteRequiredSuspend";
	private static final String REMOTE_REQIRED_RESTORE_TAG = "RemoteRequiredRestore";
	private static final String REMOTE_REQIRED_CHANGE_PASSWORD_TAG = "RemoteRequiredChangePassword";
	private static final String REMOTE_REQIRED_COMPARE_TAG = "RemoteRequiredCompare";
	private static final String CONVERT_REPLACE_TO_ADD_DELETE = "ConvertReplaceToAddDelete";
	private static final String CONVERT_EMPTY_TO_DELETE = "ConvertEmptyToDelete";
	private static final String CODE_SET_TAG = "CodeSet";
	private static final String ENUMERATION_TAG = "Enumeration";
	private static final String VALUE_TAG = "Value";
	private static final String TRUE_FLAG = "true";
	
	/**
	 * Parse the transformation definitions and
	 * fill the attribute and class transformation tables
	 * @param reader
	 *  input reader
	 */
	public EnroleAgentTransformationSAXParser(Reader reader)
	{
		// Failures are logged, not thrown. The object is still built, with only the entries stored
		// before the failure.
		try {
			// If the named Xerces class cannot be loaded, this throws SAXException, and both
			// tables stay empty.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			parser.setContentHandler(this);
			parser.setErrorHandler(this);
			parser.parse(new InputSource(reader));

		} catch (IOException ioe) {
			logException(ioe);
		} catch (SAXException saxe) {
			logException(saxe);
		}
	}

	/**
	 * Called by SAX Parser on each element start tag.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// Elements reported without a local name are skipped entirely, including their Name
		// attribute.
		if ((localName == null) || (localName.length() == 0)) {
			// no namespace name
			return;
		}

		// Read for every element; for attribute and class elements it becomes the table key when
		// the end tag is reached.
		String xformName = attributes.getValue(NAME_TAG);
		
		if (localName.equals(ATTRIBUTE_TAG)) {
			String remoteName = attributes.getValue(REMOTE_NAME_TAG);
			// Starting a new attribute element replaces any transformation still open. The flags
			// below are only ever set to true, and only when the value is exactly "true"
			// (case-sensitive). Any other value, or no value, leaves the transformation's own
			// default.
			trans = new EnroleAgentMessageTransformation(xformName, remoteName);
			
			String remoteAccess= attributes.getValue(REMOTE_ACCESS_TAG);
			if (remoteAccess!=null) trans.setRemoteAccess(remoteAccess);
			
			trans.setRemoteType(attributes.getValue(REMOTE_TYPE_TAG));
			
			String remoteRDNStr= attributes.getValue(REMOTE_RDN_TAG);
			if ((remoteRDNStr!=null) && (remoteRDNStr.equals(TRUE_FLAG))) trans.setRemoteRDN(true);
			
			// CodeSet
			String codeSet = attributes.getValue(CODE_SET_TAG);
			// ASCII7 maps to "code.set.7.bit" and ASCII8 to "code.set.8.bit". Any other value
			// becomes the empty string. When CodeSet is absent, no code set is set here.
			if(codeSet!=null){
				if(codeSet.equals("ASCII7"))
						trans.setCodeSet("code.set.7.bit");
				else if(codeSet.equals("ASCII8"))
					trans.setCodeSet("code.set.8.bit");
				else
					trans.setCodeSet("");
			}
			
			//Remote "Required on Modify Attribute" flag
			String remoteReqModStr= attributes.getValue(REMOTE_REQIRED_MODIFY_TAG);
			if ((remoteReqModStr!=null) && (remoteReqModStr.equals(TRUE_FLAG))) trans.setRemoteRequiredModify(true);
			
			//Remote "Required on Delete Attribute" flag
			String remoteReqDelStr= attributes.getValue(REMOTE_REQIRED_DELETE_TAG);
			if ((remoteReqDelStr!=null) && (remoteReqDelStr.equals(TRUE_FLAG))) trans.setRemoteRequiredDelete(true);
			
			//Remote "Required on Suspend Attribute" flag
			String remoteReqSuspStr= attributes.getValue(REMOTE_REQIRED_SUSPEND_TAG);
			if ((remoteReqSuspStr!=null) && (remoteReqSuspStr.equals(TRUE_FLAG))) trans.setRemoteRequiredSuspend(true);
			
			//Remote "Required on Restore Attribute" flag
			String remoteReqRestStr= attributes.getValue(REMOTE_REQIRED_RESTORE_TAG);
			if ((remoteReqRestStr!=null) && (remoteReqRestStr.equals(TRUE_FLAG))) trans.setRemoteRequiredRestore(true);
			
			//Remote "Required on Change Password Attribute" flag
			String remoteReqPasswdStr= attributes.getValue(REMOTE_REQIRED_CHANGE_PASSWORD_TAG);
			if ((remoteReqPasswdStr!=null) && (remoteReqPasswdStr.equals(TRUE_FLAG))) trans.setRemoteRequiredChangePassword(true);
			
			//Remote "Required on Compare Attribute" flag
			String remoteReqCompareStr= attributes.getValue(REMOTE_REQIRED_COMPARE_TAG);
			if ((remoteReqCompareStr!=null) && (remoteReqCompareStr.equals(TRUE_FLAG))) trans.setRemoteRequiredCompare(true);
			
			//Convert Replace to Add and Delete Operations
			String convertReplaceToAddDeleteStr= attributes.getValue(CONVERT_REPLACE_TO_ADD_DELETE);
			if ((convertReplaceToAddDeleteStr!=null) && (convertReplaceToAddDeleteStr.equals(TRUE_FLAG))) trans.setConvertReplaceToAddDelete(true);
			
			//Convert empty value to Delete Operation
			String convertEmptyToDeleteStr= attributes.getValue(CONVERT_EMPTY_TO_DELETE);
			// Unlike the flags above, any value present turns this on, even "false". The value
			// itself becomes the delete symbol: ConvertEmptyToDelete="-" makes "-" the symbol.
			if (convertEmptyToDeleteStr!=null){
				trans.setConvertEmptyToDelete(true);
				trans.setDeleteSymbol(convertEmptyToDeleteStr);
			}
				
		} else if (localName.equals(CLASS_TAG)) {
			String remoteName = attributes.getValue(REMOTE_NAME_TAG);
			// Class elements record only the name and remote name; the remote flags are never read
			// for them.
			trans = new EnroleAgentMessageTransformation(xformName, remoteName);
		} else if (localName.equals(ENUMERATION_TAG)) {
			// Adds to whichever transformation is currently open, so an Enumeration must sit
			// inside an attribute or class element.
			String key = attributes.getValue(NAME_TAG);
			String value = attributes.getValue(VALUE_TAG);
			trans.addEnumProperties(key, value);
		} 

	}

	/**
	 * Called by SAX Parser on each element end tag.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (localName == null) {
			return;
		}

		// Keys are lowercased, so "Description" and "description" share one entry, and the later
		// element overwrites the earlier one.
		if (localName.equals(ATTRIBUTE_TAG) && trans != null) {
			attributeTransforms.put(trans.getName().toLowerCase(), trans);
			trans = null;
		} else if (localName.equals(CLASS_TAG)) {
			// Same lowercase keying as attributes, but in the separate class table, so a class and
			// an attribute may share a name.
			classTransforms.put(trans.getName().toLowerCase(), trans);
			trans = null;
		}

	}

	/**
	 * Logs the parse warning; parsing continues.
	 */
	public void warning(SAXParseException exception) throws SAXException
	{
		// Warnings are only logged; parsing goes on.
		logException(exception);
	}

	/**
	 * Logs the parse error; parsing continues.
	 */
	public void error(SAXParseException exception) throws SAXException
	{
		// Recoverable errors are only logged; parsing goes on.
		logException(exception);
	}

	/**
	 * Logs the fatal parse error.
	 */
	public void fatalError(SAXParseException exception) throws SAXException
	{
		// Only logs. The document must be treated as unusable after a fatal error, so the tables
		// may be incomplete.
		logException(exception);
	}

	/**
	 * Get Hashtable for Attributes
	 * @return Hashtable of attribute transformations keyed by lowercase name
	 */
	Map getAttributeTransforms()
	{
		return attributeTransforms;
	}
	
	/**
	 * Get Hashtable for Classes
	 * @return Hashtable of class transformations keyed by lowercase name
	 */
	Map getClassTransforms()
	{
		return classTransforms;
	}
	
	/**
	 * Get Transformation Object
	 * @param attrName
	 *            name of attribute
	 * @return EnRoleTransformation Object or NULL
	 */
	 public EnroleAgentMessageTransformation getTransformation(String attrName)
    {
	// The lookup name is lowercased, so this lookup ignores case.
	return (EnroleAgentMessageTransformation) getAttributeTransforms().get(attrName.toLowerCase());
    }
	
	/**
	 * Find attribute transformation by its remote name
	 * @param remoteName
	 * @return attribute transformation (or null if not found)
	 */
	EnroleAgentMessageTransformation getTransformationFromRemoteName(String remoteName)
	{
		// Linear scan comparing remote names without regard to case. If several attributes share a
		// remote name, which one is returned depends on Hashtable order.
		Iterator it = getAttributeTransforms().keySet().iterator();
		 while ( it.hasNext() )
		 {
			 String attributeName = (String)it.next();
			 EnroleAgentMessageTransformation t = (EnroleAgentMessageTransformation)getAttributeTransforms().get(attributeName);
			 if ((t != null) && (t.getRemoteName().toLowerCase().equals(remoteName.toLowerCase()))) return t;
		 }
		 return null;
	}
	
	/**
	 * Find class transformation by its remote name
	 * @param remoteName
	 * @return class transformation (or null if not found)
	 */
	EnroleAgentMessageTransformation getClassTransformationFromRemoteName(String remoteName)
	{
		// Same scan as for attributes, over the class table.
		Iterator it = getClassTransforms().keySet().iterator();
		 while ( it.hasNext() )
		 {
			 String attributeName = (String)it.next();
			 EnroleAgentMessageTransformation t = (EnroleAgentMessageTransformation)getClassTransforms().get(attributeName);
			 if ((t != null) && (t.getRemoteName().toLowerCase().equals(remoteName.toLowerCase()))) return t;
		 }
		 return null;
	}
	
	
	/**
	 * Get Remote Type for the attribute
	 * @param attrName
	 * @return string remote type (or null if not found)
	 */
	String getRemoteType(String attrName)
	{
	EnroleAgentMessageTransformation tableValue = getTransformation(attrName);
	if (tableValue == null) return null;
	return tableValue.getRemoteType();
    }

	
	
	/**
	 * Get Remote Name for the attribute
	 * @param attrName
	 * @return string RemoteName (or null if not found)
	 */
	String getRemoteName (String attrName)
    {
	// Looks up the key as given, without lowercasing. Only names already in lowercase match,
	// unlike getTransformation. The getters below follow the same rule.
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return null;
	return tableValue.getRemoteName();
    }

	/**
	 * Get Remote Modification Access for the attribute
	 * @param attrName
	 * @return string RemoteAccess (or null if not found)
	 */
	String getRemoteAccess (String attrName)
    {
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return null;
	return tableValue.getRemoteAccess();
    }
	/**
	 * Find attribute name by its remote name
	 * @param remoteName
	 * @return string attribute name (or null if not found)
	 */
	String getAttributeName(String remoteName)
	{
		Iterator it = getAttributeTransforms().keySet().iterator();
		 while ( it.hasNext() )
		 {
			 String attributeName = (String)it.next();
			 EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attributeName));
			 // Hashtable holds no null values, so tableValue is never null here. The returned name
			 // is the lowercased key, not the original spelling.
			 if (tableValue.getRemoteName().toLowerCase().equals(remoteName.toLowerCase())) return attributeName;
		 }
		 return null;
	}
	
	/**
	 * Get Remote RDN Flag for the attribute
	 * @param attrName
	 * @return Boolean (or false if not found)
	 */
	boolean getRemoteRDN (String attrName)
    {
	// Missing attributes and attributes without the flag both give false, so the two cases cannot
	// be told apart.
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return false;
	return tableValue.getRemoteRDN();
    }
	
	/**
	 * Get Remote Required on Delete for the attribute
	 * @param attrName
	 * @return Boolean (or false if not found)
	 */
	boolean getRemoteRequiredDelete (String attrName)
    {
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return false;
	return tableValue.getRemoteRequiredDelete();
    }
	
	/**
	 * Get Remote Required on Suspend for the attribute
	 * @param attrName
	 * @return Boolean (or false if not found)
	 */
	boolean getRemoteRequiredSuspend (String attrName)
    {
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return false;
	return tableValue.getRemoteRequiredSuspend();
    }
	
	/**
	 * Get Remote Required on Restore for the attribute
	 * @param attrName
	 * @return Boolean (or false if not found)
	 */
	boolean getRemoteRequiredRestore (String attrName)
    {
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return false;
	return tableValue.getRemoteRequiredRestore();
    }
	
	
	/**
	 * Get Remote Required on Compare for the attribute
	 * @param attrName
	 * @return Boolean (or false if not found)
	 */
	boolean getRemoteRequiredCompare (String attrName)
    {
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(attrName));
	if (tableValue == null) return false;
	return tableValue.getRemoteRequiredCompare();
    }
	
	/**
	 * Get CodeSet
	 * @param name
	 * @return string CodeSet (or null if not found)
	 */
	String getCodeSet (String name)
    {
	// Returns "" for an unrecognised CodeSet value and null when the attribute is unknown.
	EnroleAgentMessageTransformation tableValue = (EnroleAgentMessageTransformation) (getAttributeTransforms().get(name));
	if (tableValue == null) return null;
	return tableValue.getCodeSet();
    }
	
	/**
	 * All exceptions are sent to the system log.
	 */
	private void logException(Exception e)
	{
		// Errors from logging are swallowed, so the parse callbacks never throw because of
		// logging.
		try {
			// Log Exception
			SystemLog.getInstance().logError(this, e.getMessage(), e);
		} catch (Exception ex1) {
			// do not throw exception back.
		}
	}
}
