/*
 * Provides the default layout: a one-row, two-column grid with the widget in the first cell and,
 * when the widget has constraints and is editable, bubble help in the second. The grid itself is
 * returned rather than the widget. Other builders extend this one and either reuse the layout
 * after rearranging the widget's children or replace build entirely.
 */
package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * SimpleBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class implements a simple layout builder.
 * </b></p>
 */
public class SimpleBuilder extends BaseBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	/**
	 * Constructor
	 * @param comp
	 */
	public SimpleBuilder( CustomWidget comp, HttpServletRequest request )
	{
		super( comp, request );
	}


	
	/**
	 * @see com.ibm.itim.ui.customizer.builders.CustomBuilder#build()
	 */
	public WComponent build()
	{
		WGridLayout layout = createLayout(1,2);
		GridLayoutCell cell = createCell(0,0);
		layout.add( (WComponent)this.widget , cell );
		
		// If there are no constraints, or the builder is view-only, column 1 is left empty and no
		// help container is made.
		if (!widget.getConstraints().isEmpty() && !isViewOnly){
			cell = createCell(0,1);
			WContainer bubbleHelp = createBubbleHelp( );
			layout.add( bubbleHelp , cell );
		}
		
		return layout;
	}
	

}
