package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * CheckBoxBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class lays out a check box with its bubble help.
 * </b></p>
 */
public class CheckBoxBuilder extends BaseBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	/**
	 * Constructor
	 */
	public CheckBoxBuilder( CustomWidget widget, HttpServletRequest request)
	{
		super( widget, request );
	}

	/**
	 * Places the check box in the first cell and, when it has constraints
	 * and is editable, the bubble help in the second.
	 */
	public WComponent build()
	{
		// One row, two columns: widget at (0,0), optional bubble help at (0,1).
		WGridLayout layout = createLayout(1,2);
		GridLayoutCell cell = createCell(0,0);
		
		layout.add( (WComponent)this.widget , cell );
		
		// Bubble help appears only when there are constraints and the widget is editable;
		// otherwise the second cell stays empty.
		if (!widget.getConstraints().isEmpty() && !isViewOnly){
			cell = createCell(0,1);
			WContainer bubbleHelp = createBubbleHelp( );
			layout.add( bubbleHelp , cell );
		}
		
		
		// Returns the layout, not the widget, so callers must add the layout to the page.
		return layout;
	}
	
	

}
