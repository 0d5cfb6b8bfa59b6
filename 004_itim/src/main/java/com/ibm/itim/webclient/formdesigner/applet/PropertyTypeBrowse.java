/*
 * Metadata-panel cell with a 20-column text field and a "..." button to its right, in a
 * BorderLayout panel. The text field holds the value read and written by getValue and setValue,
 * and outside code can attach action listeners to it. The button's listener only prints "browse"
 * to standard output.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertyTypeBrowse extends PropertyType {
	private JTextField tfText = new JTextField(20);
	private JButton bBrowse = new JButton("...");

	public PropertyTypeBrowse(String data){
		tfText.setText(data);
		// A preferred size of 20 by 5 keeps the button narrow; BorderLayout stretches its height
		// to the panel's height.
		bBrowse.setPreferredSize(new Dimension(20,5));
		component = new JPanel(new BorderLayout());
		component.add("Center", tfText);
		component.add("East", bBrowse);
		bBrowse.addActionListener(new ButtonActionListener());
	}

	public PropertyTypeBrowse(String data, int row) {
		this(data);
		setRow(row);
	}
	
	public void setHorizontalAlignment (int align) {
        tfText.setHorizontalAlignment (align);
    }

	class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			Object obj = e.getSource();
			if(obj == bBrowse){
				System.out.println("browse");
			}
		}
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
}
