/*
 * Describes a form as one Title child plus two indexed lists: FormElement children under
 * "formElement" and Message children under "message". All of them are kept through the inherited
 * element calls.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Form extends ComplexType {
    //Constants
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has "
			+ "been deposited with the U.S. Copyright Office.";

	// Methods
	public void setTitle(Title Title) {
		setElementValue("title", Title);
	}

	public Title getTitle() {
		// Returns whatever the inherited lookup gives for "title", cast to Title; an object of
		// another class stored there would make the cast throw ClassCastException.
		return (Title) getElementValue("title", "Title");
	}

	public boolean removeTitle() {
		return removeElement("title");
	}

	/**
	 * The indexed methods take a position in the list for that element name; use
	 * getFormElementCount or getMessageCount to bound loops over it.
	 */
	public void setFormElement(int index, FormElement FormElement) {
		setElementValue(index, "formElement", FormElement);
	}

	public FormElement getFormElement(int index) {
		return (FormElement) getElementValue("formElement", "FormElement", index);
	}

	public int getFormElementCount() {
		return sizeOfElement("formElement");
	}

	public boolean removeFormElement(int index) {
		return removeElement(index, "formElement");
	}

	public void setMessage(int index, Message Message) {
		setElementValue(index, "message", Message);
	}

	public Message getMessage(int index) {
		return (Message) getElementValue("message", "Message", index);
	}

	public int getMessageCount() {
		return sizeOfElement("message");
	}

	public boolean removeMessage(int index) {
		return removeElement(index, "message");
	}

	public Form() {
		super(ElementType.FORM);
	}
}
