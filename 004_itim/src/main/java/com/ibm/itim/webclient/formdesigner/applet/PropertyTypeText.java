/*
 * Metadata-panel cell wrapping a non-opaque JTextField whose text is the property value. Callers
 * can listen for Enter through action listeners or for each edit through document listeners.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class PropertyTypeText extends PropertyType {
	private JTextField tfText = new JTextField();

	public PropertyTypeText(String data){
		tfText.setText(data);
		component = tfText;
		component.setOpaque(false);
	}

	public PropertyTypeText(String data, int row) {
		this(data);
		setRow(row);
	}
	
	public void setValue(String newVal) {
		tfText.setText(newVal);
		tfText.updateUI();
	}

	public String getValue() {
		return tfText.getText();
	}

	public void addActionListener(ActionListener action) {
		tfText.addActionListener(action);
	}
	
	public void addDocumentListener(DocumentListener listener){
		// Document listeners fire on every insertion or removal, whereas action listeners fire
		// only when Enter is pressed.
		tfText.getDocument().addDocumentListener(listener);
	}
	
	public void setHorizontalAlignment(int align){
		tfText.setHorizontalAlignment(align);
	}

	
}
