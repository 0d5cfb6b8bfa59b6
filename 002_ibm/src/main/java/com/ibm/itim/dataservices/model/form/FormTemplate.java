package com.ibm.itim.dataservices.model.form;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** The form of a kind of entry (erFormTemplate): its name and the form's XML (erxml). */
public class FormTemplate extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String ATTR_NAME = "erformname";
	public static final String ATTR_XML = "erxml";

	public FormTemplate(DistinguishedName dn, AttributeValues attributes) {
		super(dn, null, attributes);
		// The name of the template is read from erformname.
		setNameAttribute(ATTR_NAME);
	}

	public String getXML() {
		// Returns null both when erxml is absent and when it holds no value.
		AttributeValue av = getAttribute(ATTR_XML);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}
}
