/*
 * Orders Option objects by their display text, ignoring case, and STATIC_INSTANCE offers a shared
 * instance.
 */
package com.ibm.itim.ui.viewmodel;

import com.ibm.psw.wcl.core.form.Option;

import java.util.Comparator;
import java.util.logging.Logger;

public class OptionDisplayTextComparator implements Comparator
{
    public static final String COPYRIGHT = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger LOGGER = Logger.getLogger(OptionDisplayTextComparator.class.getPackage().getName());
    public static final Comparator STATIC_INSTANCE = new OptionDisplayTextComparator();

	/**
	 * Compares two options by their display text, ignoring case.
	 */
	public int compare(Object _o1, Object _o2)
	{
		// Arguments that are not Options throw ClassCastException, and a null display text on the
		// first option throws NullPointerException. As an example, "apple" sorts before "Banana"
		// because case is folded before comparing.
		Option oOption1_ = (Option)_o1;
		Option oOption2_ = (Option)_o2;
		String sDisplayText1_ = oOption1_.getDisplayText();
		String sDisplayText2_ = oOption2_.getDisplayText();
		int iResult_ = sDisplayText1_.compareToIgnoreCase(sDisplayText2_);
		return iResult_;
	}
}
