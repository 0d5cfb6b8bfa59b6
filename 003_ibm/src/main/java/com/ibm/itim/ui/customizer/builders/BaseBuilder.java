/*
 * Wraps a custom widget in locale-aware layout pieces that each concrete builder assembles in its
 * own build method. The constructor reads the locale and context path from the request and sets
 * the widget's component orientation from that request. The helpers give subclasses grids and
 * cells with shared settings, plus an empty bubble-help container. The view-only flag starts false
 * and only affects a build that runs after setViewOnly has been called.
 */
package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseBuilder implements CustomBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";
	/**
	 * The constructor casts this to WComponent, so any widget passed in must also be a WComponent
	 * or construction fails with a ClassCastException.
	 */
	protected CustomWidget widget;
	protected Locale locale;
	protected String appContextRoot;
	protected boolean isViewOnly;
	
	public BaseBuilder( final CustomWidget widget , final HttpServletRequest request )
	{
		super();
		this.widget = widget;
		this.locale = request.getLocale();
		this.appContextRoot = request.getContextPath();
		
		((WComponent)widget).setComponentOrientation(NLSUtils.getComponentOrientation(request));
	}

	/**
	 * Orientation comes from the locale stored at construction, not from the request, so every
	 * grid a builder makes shares one direction.
	 */
	public WGridLayout createLayout( final int rowCount , final int colCount )
	{
		WGridLayout layout = new WGridLayout();

		// Match the layout orientation to the locale
		layout.setComponentOrientation(NLSUtils.getComponentOrientation(this.locale));
		
		layout.setRowCount( rowCount );
		layout.setColumnCount( colCount );
		layout.setGap(10);
		layout.setWidth("0");
		return layout;
	}
	
	/**
	 * Each cell starts bottom-leading aligned; callers override the alignment after creating it.
	 */
	public GridLayoutCell createCell( final int rowLocation , final int colLocation )
	{
		GridLayoutCell cell = new GridLayoutCell();
		cell.setLocation( rowLocation , colLocation );
		cell.setAlignment( "bottomleading" );
		return cell;
	}
	
	public WContainer createBubbleHelp( )
	{
		// Fully qualified because the simple name WContainer already refers to the imported
		// layout-library type.
		return new com.ibm.itim.ui.customizer.widgets.WContainer();
	}
	
	public abstract WComponent build( );

	public void setViewOnly(boolean isViewOnly){
		this.isViewOnly = isViewOnly;
	}
	
}
