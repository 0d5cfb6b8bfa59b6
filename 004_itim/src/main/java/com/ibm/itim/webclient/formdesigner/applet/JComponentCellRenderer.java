/*
 * Table cell renderer for the metadata panel that returns the cell value's own component rather
 * than a label, after applying the alignment given at construction. Control and PropertyType
 * values yield their wrapped UI component, labels and buttons are returned as they are, and any
 * other value is cast to JComponent.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* Customized cell renderer for each cell in meta data panel
*/
public class JComponentCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Horizontal alignment constant, a SwingConstants value, applied to every component this
	 * renderer returns.
	 */
	int align;

	public JComponentCellRenderer(int alignment) {
		super();
		this.align = alignment;
		setHorizontalAlignment(align);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Control) {
			Control control = (Control)value;
			control.setHorizontalAlignment(align);
			return control.getUIObject();
		}
		else if (value instanceof PropertyType) {
			PropertyType property = (PropertyType)value;
			property.setHorizontalAlignment(align);
			return property.getComponent();
		}
		else if(value instanceof JLabel) {
			JLabel comp = (JLabel)value;
			comp.setHorizontalAlignment(align);
			return comp;
		}
		else if (value instanceof JButton) {
			JButton button = (JButton)value;
			button.setHorizontalAlignment(align);
			// A button's text position uses the same constant as its alignment.
			button.setHorizontalTextPosition(align); //position is the same as aligment
			return button;
		}
		else
			return (JComponent)value;
	}
}
