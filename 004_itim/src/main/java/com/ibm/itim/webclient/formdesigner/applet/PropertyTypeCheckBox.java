/*
 * Metadata-panel cell wrapping a JCheckBox whose state is passed in and out as the string "true"
 * or "false".
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PropertyTypeCheckBox extends PropertyType {
	private JCheckBox checkbox = new JCheckBox();

	public PropertyTypeCheckBox(boolean state) {
		checkbox.setSelected(state);
		component = checkbox;
		// Non-opaque, so the table's background shows through; the white background appears only
		// if opacity is turned back on.
		component.setOpaque(false);
		component.setBackground(Color.white);
	}

	public PropertyTypeCheckBox(boolean state, int row) {
		this(state);
		setRow(row);
	}
	
	public void setValue(String newVal) {
		// Only "true", in any case, selects the box; null or any other text clears it.
		checkbox.setSelected((new Boolean(newVal).booleanValue()));
		checkbox.updateUI();
	}

	public String getValue() {
		Boolean value = new Boolean(checkbox.isSelected());
		return value.toString();
	}

	public void addActionListener(ActionListener action) {
		checkbox.addActionListener(action);
	}
	public void setHorizontalAlignment (int align) {
        checkbox.setHorizontalAlignment (align);
    }

}
