package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* One cell in meta data panel is one of the property types.
* - PropertyTypeComboBrowse
* - PropertyTypeCombobox
* - PropertyTypeBrowse
* - PropertyTypeCheckBox
* - PropertyTypeText
*/
public class PropertyTypeComboBrowse extends PropertyType {
	private JComboBox comboBox = new JComboBox();
	private JButton bBrowse = new JButton("...");
	
	public PropertyTypeComboBrowse(String data){
		// The combo box starts empty and is not editable, so data is added as an item
		// before it is selected.
		setValue(data);
		// As in PropertyTypeBrowse, only the 20 pixel width counts under BorderLayout.
		bBrowse.setPreferredSize(new Dimension(20,5));
		component = new JPanel(new BorderLayout());
		component.add("Center", comboBox);
		component.add("East", bBrowse);
		bBrowse.addActionListener(new ButtonActionListener());
	}

	public PropertyTypeComboBrowse(String data, int row) {
		this(data);
		setRow(row);
	}
	
	class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			Object obj = e.getSource();
			if(obj == bBrowse){
				// The browse button only prints a line; no value is picked.
				System.out.println("browse");
			}
		}
	}

	public void setValue(String newVal) {
		if (newVal != null && ((DefaultComboBoxModel)comboBox.getModel()).getIndexOf(newVal) < 0) {
			comboBox.addItem(newVal);
		}
		comboBox.setSelectedItem(newVal);
		comboBox.updateUI();
	}

	public String getValue() {
		// Returns null while nothing is selected; a non-String item would fail this cast.
		return (String)comboBox.getSelectedItem();
	}

	public void addItemListener(ItemListener item) {
		comboBox.addItemListener(item);
	}
	
	public void setHorizontalAlignment(int align){
		((JLabel)comboBox.getRenderer()).setHorizontalAlignment(align);
	}
}
