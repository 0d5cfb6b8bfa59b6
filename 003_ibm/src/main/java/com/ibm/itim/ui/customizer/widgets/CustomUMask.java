/*
 * Shows a permission mask as a checkbox table, with rows for user, group and other and columns for
 * read, write and execute. It builds on ASeaOfCheckboxes, which receives the element's first UMask
 * entry. createExtendedTableModel maps each cell to a position in the bit string by adding a row
 * offset to a column offset.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.formModel.LoginHours;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;

import javax.servlet.http.HttpServletRequest;

public class CustomUMask extends ASeaOfCheckboxes {
	
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	/**
	 * Row offsets step by three, so each row owns three consecutive positions in the bit string.
	 */
	public static final int USER  = 0;
	public static final int GROUP = 3;
	public static final int OTHER = 6;
	
	/**
	 * Column offsets within a row; for example, GROUP+WRITE is 3+1 = 4 and OTHER+EXECUTE is 6+2 =
	 * 8.
	 */
	public static final int READ    = 0;
	public static final int WRITE   = 1;
	public static final int EXECUTE = 2;


	/**
	 * A UMASK is a reserved table.
	 */
	public CustomUMask(FormElement formElement, HttpServletRequest request) {
		super(formElement,request, formElement.getUMask(0));
		setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
	}

	public IExtendedTableModel createExtendedTableModel(
			HttpServletRequest req, String bitString) {
		// The string is first passed through parseBinaryDigitsOnly, and positions 0 to 8 are then
		// read from the result.
		bitString = LoginHours.parseBinaryDigitsOnly(bitString);
		DefaultExtendedTableModel tableModel = null;
		// Three rows, one each for user, group and other. Columns are added in order, starting
		// with the localized row labels.
		tableModel = new DefaultExtendedTableModel(3, 0);
		tableModel.addColumn(getLocalString(req,"UMASK_ACCESS_TYPE"),new Object[]{getLocalString(req,"UMASK_USER"),getLocalString(req,"UMASK_GROUP"),getLocalString(req,"UMASK_OTHER")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		tableModel.addColumn(getLocalString(req,"UMASK_READ"),new Object[]{isBitOn(bitString, USER+READ), isBitOn(bitString, GROUP+READ), isBitOn(bitString, OTHER+READ)});//$NON-NLS-1$
		tableModel.addColumn(getLocalString(req,"UMASK_WRITE"),new Object[]{isBitOn(bitString, USER+WRITE), isBitOn(bitString, GROUP+WRITE), isBitOn(bitString, OTHER+WRITE)}); //$NON-NLS-1$
		tableModel.addColumn(getLocalString(req,"UMASK_EXECUTE"),new Object[]{isBitOn(bitString, USER+EXECUTE), isBitOn(bitString, GROUP+EXECUTE), isBitOn(bitString, OTHER+EXECUTE)}); //$NON-NLS-1$
		return tableModel;
	}

	/**
	 * Throws whatever the state; the mask has no text form.
	 */
	public String getDisplayValue() {
		throw new UnsupportedOperationException();
	}

}
