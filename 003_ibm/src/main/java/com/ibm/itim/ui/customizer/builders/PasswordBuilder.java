package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * PasswordBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class implements a password field with a bubblehelp.
 * </b></p>
 */
public class PasswordBuilder extends SimpleBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	private static final String MASKED_PASSWORD = "**********";

	/**
	 * Constructor
	 * @param comp
	 */
	public PasswordBuilder( CustomWidget comp , HttpServletRequest request)
	{
		super( comp , request );
	}


	/**
	 * @see com.ibm.itim.ui.customizer.builders.SimpleBuilder#build()
	 */
	public WComponent build()
	{
		WGridLayout layout = createLayout(1,2);
		GridLayoutCell cell = createCell(0,0);

		// In view-only mode the real value is replaced by a mask
		if (isViewOnly)
			widget.setValue(MASKED_PASSWORD);
		layout.add( (WComponent)this.widget , cell );
		
		// View-only returns early and never adds bubble help, whatever the constraints.
		if ( isViewOnly )
			return layout;
		
		if (!widget.getConstraints().isEmpty()){
			cell = createCell(0,1);
			WContainer bubbleHelp = createBubbleHelp( );
			layout.add( bubbleHelp , cell );
		}
		
		return layout;		
		
	}
	
	

}
