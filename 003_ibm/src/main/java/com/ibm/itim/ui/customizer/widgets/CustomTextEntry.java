/*
 * Single-line text input, visible or hidden, configured once in the constructor from a FormElement
 * and its Input widget. The input's type decides hidden mode, and hidden mode in turn selects a
 * HiddenBuilder or a SimpleBuilder. Like the text area, it exposes one string value, rejects
 * setValues, and treats disabling as read-only.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.HiddenBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.validator.CatchAllValidator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CustomTextEntry extends com.ibm.psw.wcl.core.form.WTextEntry implements CustomWidget {
	
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	
	private FormElement formElement;
	protected CustomBuilder builder;

	public CustomTextEntry(FormElement formElement, HttpServletRequest request) {
		addValidator(new CatchAllValidator());
		this.formElement = formElement;
		Input input = (Input)formElement.getWidget();
		String label = WidgetHelper.getLabel(formElement.getLabel(), request);
		this.setLabel(label);
		// Only the first letter of the type counts, in either case: "hidden" or "H" hide the
		// field, while "text" does not. The type must be non-empty for charAt(0) to succeed.
		char typeHead = Character.toUpperCase(input.getType().charAt(0));
		boolean isHidden = typeHead=='H';
		this.setHidden(isHidden);
		this.setName(formElement.getName());
		// The form element's value wins over the Input's own value, which is the reverse of the
		// text area's order.
		String value = formElement.getValue();
		if (value==null) 
			value = input.getValue();
		this.setText(value);
		// Maximum length falls back to 240 and size to 50.
		int maxlength = WidgetHelper.getInt(input.getMaxlength(), 240); 		
		this.setMaxLength(maxlength);
		this.setSize(WidgetHelper.getInt(input.getSize(), 50));	
		
		if (isRequired())
			this.setStatus(1);
		
		// Read-only on modify depends on the operation being "modify", and that operation must be
		// non-null when the flag is set.
		if (isReadOnlyOnModify()&&formElement.getOperation().equals("modify"))//$NON-NLS-1$
			this.setReadOnly(true);
		
		String permission = formElement.getAttributeValue("permission"); //$NON-NLS-1$
		if (permission!=null && permission.equals("r")) { //$NON-NLS-1$
			this.setReadOnly(true);
		}
		
		// isHidden() reads the flag set earlier, so setHidden must stay before this line.
		this.builder = isHidden()? new HiddenBuilder(this,request): new SimpleBuilder(this,request); 
	}
	
	public boolean isRequired() {
		return ((formElement.getRequired() != null)&&(formElement.getRequired()).equalsIgnoreCase(String.valueOf(true)));
	}

	public boolean isReadOnlyOnModify() {
		return ((formElement.getIsReadOnlyOnModify() != null)&&(formElement.getIsReadOnlyOnModify()).equalsIgnoreCase(String.valueOf(true)));
	}

	/**
	 * Constraints are rebuilt from the form element on every call rather than cached.
	 */
	public List getConstraints() {
		return WidgetHelper.createConstraints(formElement);
	}

	public String getValue() {	 
		return  (String) this.getCurrentValue();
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
	 * Disabling clears the required status, and enabling does not restore it.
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
 		return getValue();// single choice
	}
}
