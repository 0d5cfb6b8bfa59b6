/*
 * Turns an editable text list widget into its final form, choosing on the view-only flag. The
 * read-write path takes the text entry, add button, select box and delete button from the widget
 * and places them in a 2x2 grid. The view-only path keeps only the widget's children after the
 * first four and stacks them vertically. Both paths clear the widget's children, add the new
 * layout as its only child and return the widget itself, not the layout.
 */
package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.CustomEditableTextList;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.BoxLayoutCell;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * EditableTextListBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This class builds a user interface that provides a text entry field, some 
 * buttons that call commands, and a select box that displays the state of the 
 * text entry field.
 * </b></p>
 */
public class EditableTextListBuilder extends BaseBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	/**
	 * Constructor
	 * @param comp
	 */
	public EditableTextListBuilder( CustomWidget comp, HttpServletRequest request)
	{
		super( comp, request );
	}


	/**
	 * @see com.ibm.itim.ui.customizer.builders.CustomBuilder#build()
	 */
	public WComponent build(){
		// setViewOnly must run before build, or the read-write grid is built.
		if(!isViewOnly)
			return buildReadWrite();
		else
			return buildViewOnly();
	}
	
	public WComponent buildReadWrite()
	{
		// The cast requires the widget to be a CustomEditableTextList, since the getters below
		// exist only there.
		CustomEditableTextList comp = (CustomEditableTextList)widget;
		WGridLayout layout = null;
		WComponent textEntry = comp.getTextEntry();
		WComponent selectBox = comp.getSelectBox();
		WComponent button1 = comp.getAddButton();
		WComponent button2 = comp.getDeleteButton();
		
		// Row 0 holds the text entry and add button, and row 1 holds the select box and delete
		// button, so the buttons sit beside the fields they act on.
		layout = createLayout(2,2);
		addTextEntry(layout, textEntry);
		addAddButton(layout, button1);
		addSelectBox(layout, selectBox);
		addDeleteButton(layout, button2);
		
		// The four parts are fetched before this call, so they stay referenced and live on inside
		// the grid after the widget is emptied.
		comp.removeAll();
		comp.add( layout );
		
		return comp;
	}
	
	public WComponent buildViewOnly(){
		WBoxLayout box = new WBoxLayout("vertical");
		box.setComponentOrientation(NLSUtils.getComponentOrientation(this.locale));
		AWInputComponent comp = (AWInputComponent)widget;
		
		// Skip the first four children and keep the rest for display
		ArrayList children = new ArrayList();
		// With six children only indices 4 and 5 are kept, and with four or fewer the box stays
		// empty. The children must be collected here because removeAll below drops them from the
		// widget.
		for ( int i = 4; i < comp.getChildComponentCount(); i++ )
		{
			WComponent c = comp.getChildComponent(i);
			children.add( c );
		}
		
		for ( int i = 0; i < children.size(); i++)
		{
			BoxLayoutCell cell = new BoxLayoutCell("bottomleading");
			WComponent c = (WComponent)children.get(i);
			box.add( c , cell );
		}
		comp.removeAll();
		comp.add( box );
		
		return comp;
	}
	

	
	private void addTextEntry(WGridLayout layout, WComponent textEntry) {
		
		GridLayoutCell subCell1 = createCell(0,0);
		
		layout.add( textEntry, subCell1 );
	}

	private void addSelectBox(WGridLayout layout, WComponent selectBox)
	{
		GridLayoutCell subCell2 = createCell(1,0);
		
		layout.add( selectBox, subCell2 );		
	}


	private void addAddButton(WGridLayout layout, WComponent button1)
	{
		GridLayoutCell cell2a = createCell(0,1);
		cell2a.setAlignment( "bottomleading" );
	
		layout.add( button1 , cell2a );		
	}

	private void addDeleteButton(WGridLayout layout, WComponent button2)
	{
		GridLayoutCell cell2b = createCell(1,1);
		// Overrides the bottom-leading default so the delete button lines up with the top of the
		// select box in row 1.
		cell2b.setAlignment( "topleading" );
		layout.add( button2 , cell2b );

	}

}
