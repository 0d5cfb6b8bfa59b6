/*
 * Holds one account default as a name, value and label for display only. It has no constraints, is
 * never required, is always enabled and is single-valued. Its multi-value and builder calls throw
 * UnsupportedOperationException.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.CustomBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Widget that only displays an account default value. It has no constraints.
 *
 */
public class AccountDefaultWidget implements CustomWidget {

	private String _name;
	private String _value;
	private String _label;
	private static final String LABEL_PREFIX = "$";
	
	public AccountDefaultWidget(String name, String value, Locale locale) {
		this._name = name;
		this._value = value;
		// The label is requested for the name with "$" in front, so the name "mail" uses the key
		// "$mail".
		_label = WidgetHelper.getLabel(LABEL_PREFIX+name, locale);
	}
	/**
	 * just return an empty list.
	 */
	public List getConstraints() {
		return new LinkedList();
	}

	public String getValue() {
		return _value;
	}

	public String[] getValues() {
		throw new UnsupportedOperationException();
	}

	public void setValue(String value) {
		_value = value;
	}

	public void setValues(String[] values) {
		throw new UnsupportedOperationException();
	}
	
	public String getDisplayValue() throws UnsupportedOperationException {
        
		return _value; 
	}


	public boolean isMultiValued() {
	    return false;
	}
	
	public void setName(String name) {
		this._name = name;

	}

	public String getName() {
		return _name;
	}

	public String getLabel() {
		return _label;
	}
	
	public boolean isRequired(){
		return false;
	}
	
	public boolean isEnabled(){
		return true;
	}
	public CustomBuilder getBuilder() {
		throw new UnsupportedOperationException();
	}	
	/**
	 * The label is replaced by the name's entry in the CustomLabels bundle for the locale. If the
	 * bundle or the key is missing, the MissingResourceException is swallowed and the bare name,
	 * without "$", becomes the label.
	 */
	public void loadLabel(Locale locale){
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("CustomLabels", locale);
			this._label = bundle.getString(this._name);
			return ;
		}
		catch (MissingResourceException e) {
			
		}
		this._label = _name;
	}
}
