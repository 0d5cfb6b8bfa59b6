/*
 * Single-valued text area widget whose rows, columns, text, label, required status and read-only
 * state are all set once in the constructor from a FormElement and its Textarea widget. Values go
 * in and out as one string, and the array accessors are not supported. Disabling is modelled as
 * read-only, so isEnabled reports the inverse of the read-only flag.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Textarea;
import com.ibm.itim.ui.validator.CatchAllValidator;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CustomTextArea extends WTextArea implements CustomWidget {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	private FormElement formElement;
	private List constraints;
	private CustomBuilder builder;

	public CustomTextArea(FormElement formElement, HttpServletRequest request) {
		this.addValidator(new CatchAllValidator());
		this.formElement = formElement;
		this.constraints =  WidgetHelper.createConstraints(formElement);

		// get the widget attributes
		String name = formElement.getName();
		String label = formElement.getLabel();
		Textarea area = (Textarea)formElement.getWidget();
		// Rows and columns are passed to WidgetHelper.getInt with 3 and 60 as the fallbacks.
		int rows = WidgetHelper.getInt(area.getRows(), 3);
		int cols = WidgetHelper.getInt(area.getCols(), 60);

		this.setRows(rows);
		this.setColumns(cols);
		// The Textarea's own element value takes precedence over the form element's value.
		String value = area.getElementValue();
		//otherwise try the tag provided value
		if (value==null) { 
			value = formElement.getValue();
		}		
		this.setText(value);
		this.setLabel(WidgetHelper.getLabel(label, request));
		if (isRequired()) 
			this.setStatus(1);
		this.setName(name);
		// Here read-only on modify depends on a non-empty element value rather than on the
		// operation, so an area with no preset text stays editable.
		if (isReadOnlyOnModify() && area.getElementValue()!=null && area.getElementValue().length()!=0)  
			this.setReadOnly(true);
		String permission = formElement.getAttributeValue("permission"); //$NON-NLS-1$
		if (permission!=null && permission.equals("r")) //$NON-NLS-1$
			this.setReadOnly(true);
		this.builder = new SimpleBuilder(this,request);
	}

	public boolean isRequired() {
		return ((formElement.getRequired() != null)&&(formElement.getRequired()).equalsIgnoreCase(String.valueOf(true)));
	}

	public boolean isReadOnlyOnModify() {
		return ((formElement.getIsReadOnlyOnModify() != null)&&(formElement.getIsReadOnlyOnModify()).equalsIgnoreCase(String.valueOf(true)));
	}

	public List getConstraints() {
		return constraints;
	}

	public String getValue() {	 
		return this.getCurrentValue();
	}

	public String[] getValues() {
		//this request is only supported
		//in the sub form
		return null;
	}

	public boolean isMultiValued() {
		return false;
	}

	/**
	 * Disabling also clears the required status, and enabling does not restore it.
	 */
	public void setEnabled(boolean enabled) {
		if (!enabled)
			this.setStatus(0);
		// read-only stands in for disabled
		super.setReadOnly(!enabled);
	}

	public boolean isEnabled(){
		return !super.isReadOnly();
	}

	public CustomBuilder getBuilder() {
		return builder;
	}

	public void setValue(String value) {
		this.setText(value);
	}

	public void setValues(String[] values) {
		throw new UnsupportedOperationException();
	} 

	public String getDisplayValue() {
		return  getValue();
	}

}
