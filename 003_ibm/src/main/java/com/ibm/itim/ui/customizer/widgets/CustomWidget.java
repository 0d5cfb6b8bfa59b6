package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.CustomBuilder;

import java.util.List;

/**
 * Common contract for customizer widgets. Single-valued widgets return null from getValues and
 * throw from setValues.
 */
public interface CustomWidget {
	
	public abstract List getConstraints();

	// the raw string value, used in the custom render modes.
	public abstract String getValue();

	/**
	 * @return the values of a multi-valued widget.
	 */
	public abstract String[] getValues();	
	
	public abstract void setValue(String v);

	public abstract void setValues(String[] values);
	
	/**
	 * May throw where no display form exists, as CustomUMask does.
	 */
	public abstract String getDisplayValue() throws UnsupportedOperationException ;	
	
	public boolean isMultiValued();
	public void setName(String string);
	public String getName();
	public String getLabel();
	public boolean isRequired();
	public CustomBuilder getBuilder();
	public boolean isEnabled();
}
