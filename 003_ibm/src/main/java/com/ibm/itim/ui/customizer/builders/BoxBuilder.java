package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.core.layout.cell.BoxLayoutCell;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * BoxBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class allows a widget to arrange its children along 
 * a vertical or horizontal virtual line.   This is accomplished
 * by placing the existing children within a WBoxLayout and setting the layout
 * as the only child of the WComponent.
 * </b></p>
 */
public class BoxBuilder extends SimpleBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	/**
	 * Logs under the package name, so one logger setting covers all builders here.
	 */
	private static Logger log = Logger.getLogger(BoxBuilder.class.getPackage().getName());
	
	/**
	 * Default used only by the two-argument constructor.
	 */
	private String orientation = "vertical";
	/**
	 * Kept because the layout orientation in build() comes from the request rather than the stored
	 * locale.
	 */
	private HttpServletRequest request;

	/**
	 * Constructor - wrap the widget's children in a horizontal or
	 * vertical virtual arrangement
	 * @param widget 
	 */
	public BoxBuilder( CustomWidget widget, HttpServletRequest request , final String orientation)
	{
		super( widget , request );
		this.request = request;
		this.orientation = orientation;
	}

	/**
	 * Constructor - wrap the widget's children in a horizontal or
	 * vertical virtual arrangement
	 * @param widget 
	 */
	public BoxBuilder( CustomWidget widget, HttpServletRequest request)
	{
		super( widget , request );
		this.request = request;
	}


	/**
	 * @see com.ibm.itim.ui.customizer.builders.SimpleBuilder#build()
	 */
	public WComponent build()
	{
		WBoxLayout box = new WBoxLayout(orientation);
		box.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		AWInputComponent comp = (AWInputComponent)widget;
		log.fine("Widget has "+comp.getChildComponentCount()+" children to display");
		
		// Collect the children before they are removed from the widget
		
		int count = comp.getChildComponentCount();
		List children = new ArrayList();
		for ( int i = 0; i < count; i++ )
		{
			WComponent c = comp.getChildComponent(i);
			log.finer("Widget Child("+i+"):"+c);
			children.add( c );
		}
		
		// Each child keeps its original order in the box; an empty widget yields an empty box.
		for ( int i = 0; i < children.size(); i++)
		{
			BoxLayoutCell cell = new BoxLayoutCell("bottomleading");
			WComponent c = (WComponent)children.get(i);
			box.add( c , cell );
		}
		// The box becomes the widget's only child, and super.build() then places the widget itself
		// in a 1x2 grid with bubble help.
		comp.removeAll();
		comp.add( box );
		
		return super.build();
	}

}
