/*
 * Metadata-panel cell wrapping a JComboBox built from a Vector or an array of choices. The value
 * comes in as a string and the selected item is returned as a String.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Customized combo box
*/
public class PropertyTypeCombobox extends PropertyType {
	private JComboBox comboBox = new JComboBox();

	public PropertyTypeCombobox(String data){
		// The default combo box is empty and not editable, so no item matches and nothing is
		// selected.
		comboBox.setSelectedItem(data);
		component = comboBox;
	}

	public PropertyTypeCombobox(String data, Vector vect){
        comboBox = new JComboBox(vect);
	    component = comboBox;
	    setValue(data);
	}

	public PropertyTypeCombobox(String data, Object[] array) {
	    comboBox = new JComboBox(array);
	    component = comboBox;
	    setValue(data);
	}	

	public PropertyTypeCombobox(String data, Vector vect, int row) {
        this(data, vect);
		setRow(row);
	}
	
	public PropertyTypeCombobox(String data, Object[] array, int row) {
        this(data, array);
        setRow(row);
	}

	public void setValue(String newVal) {
		comboBox.setSelectedItem(newVal);
		comboBox.updateUI();
	}

	public String getValue() {
		// The cast requires String items; an empty box or one with no selection returns null.
		return (String)comboBox.getSelectedItem();
	}

	public void addItemListener(ItemListener item) {
		comboBox.addItemListener(item);
	}
		
	public void setHorizontalAlignment(int align){
		((JLabel)comboBox.getRenderer()).setHorizontalAlignment(align);
    }	
}
