/*
 * Node for a text area whose rows and cols are kept as attributes, not child elements, through the
 * inherited attribute helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Textarea extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public Textarea() {
		super(ElementType.TEXTAREA);
	}

	/**
	 * Numeric defaults of 3 rows and 60 columns. The string setters below do not apply these
	 * values themselves.
	 */
	public static final int ROW_DEFAULT = 3;
	public static final int COL_DEFAULT = 60;
    /**
     * The value is stored exactly as given, so non-numeric strings such as the "rows" that Sample
     * passes are accepted.
     */
    public void setRows(String rows) {
		setAttributeValue("rows", rows);
    }

    public String getRows() {
		return getAttributeValue("rows");
    }
    
    public boolean removeRows() {
		return removeAttribute("rows");
    }
    public void setCols(String cols) {
		setAttributeValue("cols", cols);
    }

    public String getCols() {
		return getAttributeValue("cols");
    }
    
    public boolean removeCols() {
		return removeAttribute("cols");
    }
}
