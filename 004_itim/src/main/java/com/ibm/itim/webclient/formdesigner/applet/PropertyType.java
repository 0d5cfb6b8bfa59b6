package com.ibm.itim.webclient.formdesigner.applet;

import javax.swing.JComponent;

/**
 * Customized JComponent as each cell in meta data panel
*/

abstract public class PropertyType {
  /* the JComponent */
  protected JComponent component;

  /* the row this PropertyType is in */
  protected int row;
  
  /**
   * Subclasses must assign component in their constructors; it is what the table renderer shows.
   */
  public JComponent getComponent() {
	  return component;
  }
  
  /**
   * Row is the table row this property sits in; 0 until set.
   */
  public void setRow(int row) {
	  this.row = row;
  }

  public int getRow() {
	  return this.row;
  }
  
  abstract public void setValue(String value);
  abstract public String getValue();
  
  abstract public void setHorizontalAlignment(int alignment);
}
