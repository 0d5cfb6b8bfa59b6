package com.ibm.dsml2.parser;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Stand-in for the outside DSMLv2 parser library: the base of the class descriptors through which
 * Castor's Unmarshaller reads DSMLv2 into the library's classes (element and attribute names of
 * the DSMLv2 namespace, each with the handler that sets it on its object).
 */
abstract class DsmlDescriptor extends XMLClassDescriptorImpl {

	/** Sets a value read from XML on its object, or makes the object an element is read into. */
	abstract static class Setter extends XMLFieldHandler {
		public Object getValue(Object object) {
			return null;
		}

		public Object newInstance(Object parent) {
			return null;
		}

		public void resetValue(Object object) {
		}
	}

	DsmlDescriptor(Class type, String xmlName) {
		super(type, xmlName);
		setNameSpaceURI(Dsml.NAMESPACE);
		setElementDefinition(true);
	}

	void field(Class type, String xmlName, NodeType nodeType, boolean multivalued, Setter setter) {
		XMLFieldDescriptorImpl field = new XMLFieldDescriptorImpl(type, "_" + xmlName, xmlName, nodeType);
		if (nodeType == NodeType.Element)
			field.setNameSpaceURI(Dsml.NAMESPACE);
		field.setMultivalued(multivalued);
		field.setHandler(setter);
		addFieldDescriptor(field);
	}

	/** The request id, matched name, result code and error message of a response. */
	void resultFields() {
		field(String.class, "requestID", NodeType.Attribute, false, new Setter() {
			public void setValue(Object o, Object v) { ((LDAPResult) o).setRequestID((String) v); }
		});
		field(String.class, "matchedDN", NodeType.Attribute, false, new Setter() {
			public void setValue(Object o, Object v) { ((LDAPResult) o).setMatchedDN((String) v); }
		});
		field(ResultCode.class, "resultCode", NodeType.Element, false, new Setter() {
			public void setValue(Object o, Object v) { ((LDAPResult) o).setResultCode((ResultCode) v); }
			public Object newInstance(Object parent) { return new ResultCode(); }
		});
		field(String.class, "errorMessage", NodeType.Element, false, new Setter() {
			public void setValue(Object o, Object v) { ((LDAPResult) o).setErrorMessage((String) v); }
		});
	}
}
