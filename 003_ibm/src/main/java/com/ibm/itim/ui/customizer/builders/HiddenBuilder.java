/*
 * Builds a hidden widget with the inherited one-row layout, but the bubble-help container it adds
 * is made invisible. The widget and layout are built as usual, so only the help element is hidden
 * from view.
 */
package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WContainer;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * HiddenBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class builds hidden widgets.
 * </b></p>
 */
public class HiddenBuilder extends SimpleBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	
	/**
	 * Constructor
	 * @param comp
	 */
	public HiddenBuilder( CustomWidget comp , HttpServletRequest request)
	{
		super( comp , request);
	}
	
	
	/**
	 * @see com.ibm.itim.ui.customizer.builders.BaseBuilder#createBubbleHelp()
	 */
	public WContainer createBubbleHelp( )
	{
		// The base container is created first and then hidden, so the layout still gets a
		// component in the help cell when constraints exist.
		WContainer bhelp = super.createBubbleHelp();
		bhelp.setVisible( false );
		return bhelp;
	}

}
