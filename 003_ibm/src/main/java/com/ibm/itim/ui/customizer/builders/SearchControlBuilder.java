/*
 * Lays out a search control as a main field, optional bubble help and a pair of buttons, with the
 * main field chosen by whether the control is multi-valued. A multi-valued control shows its
 * select box with a find and a delete button, and a single-valued one shows its text entry with a
 * find and a clear button. The second button is disabled when there is nothing to delete or clear.
 * The buttons sit side by side next to a text entry but stack vertically next to a select box. The
 * finished grid replaces the widget's children, and the widget is returned.
 */
package com.ibm.itim.ui.customizer.builders;

import com.ibm.itim.ui.customizer.widgets.CustomSearchControl;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import javax.servlet.http.HttpServletRequest;

/**
 * <p><b><font size="+1">
 * SearchControlBuilder 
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
public class SearchControlBuilder extends BaseBuilder
{
	
	private static final String copyright =	"IBM Confidential - OCO Source Materials "
				+"(C) COPYRIGHT IBM Corp. 2005 The source code for this program is not "
				+"published or otherwise divested of its trade secrets, irrespective of "
				+"what has been deposited with the U.S. Copyright Office.";

	/**
	 * Constructor
	 * @param comp
	 */
	public SearchControlBuilder( CustomWidget comp, HttpServletRequest request)
	{
		super( comp, request );
	}


	/**
	 * @see com.ibm.itim.ui.customizer.builders.CustomBuilder#build()
	 */
	public WComponent build(){

		CustomSearchControl comp = (CustomSearchControl)widget;
		WGridLayout layout = null;
		GridLayoutCell mainCell = createCell(0,0);
		GridLayoutCell bubbleHelpCell = createCell(0,1);
		GridLayoutCell buttonsCell = null;
		WComponent button1 = comp.getFindButton();
		WComponent button2 = null;
		WComponent mainWidget = null;
		
		if ( comp.isMultiValued() ){
			mainWidget = comp.getSelectBox();
			button2 = comp.getDeleteButton();
			// An empty selection model means nothing can be deleted, so the delete button starts
			// disabled.
			if (((WSelectionBox)mainWidget).getModel().getSize() == 0)
				button2.setEnabled(false);
		}
		else{
			mainWidget = comp.getTextEntry();
			button2 = comp.getClearButton();
			// Both a null and an empty text count as empty and disable the clear button.
			if (((WTextEntry)mainWidget).getText() == null || ((WTextEntry)mainWidget).getText().equals(""))
				button2.setEnabled(false);
		}	 
		
		// With constraints and editing allowed the grid has three columns (field, help, buttons),
		// otherwise two, with the buttons moving to column 1.
		if (!widget.getConstraints().isEmpty() && !isViewOnly ){
			layout = createLayout(1,3);
			addMainWidget(layout, mainCell, mainWidget);
			WContainer bubbleHelp = createBubbleHelp();
			addBubbleHelp(layout, bubbleHelpCell, bubbleHelp);
			buttonsCell = createCell(0,2);
			// Only a text entry gives true here, which makes the buttons horizontal. A select box
			// gives false, so its buttons are stacked.
			addButtons(layout, buttonsCell, button1, button2, mainWidget.isOfType(WTextEntry.WTEXTENTRY_TYPE));
		}
		else{
			layout = createLayout(1,2);	
			addMainWidget(layout, mainCell, mainWidget);
			buttonsCell = createCell(0,1);
			addButtons(layout, buttonsCell, button1, button2, mainWidget.isOfType(WTextEntry.WTEXTENTRY_TYPE));

		}
		
		// The parts were fetched before this call, so they survive inside the new grid after the
		// widget's children are cleared.
		comp.removeAll();
		comp.add( layout );
		
		return comp;
	}
	
	private void addMainWidget(WGridLayout layout, GridLayoutCell cell, WComponent mainWidget){
		layout.add( mainWidget, cell );
	}
	
	private void addBubbleHelp(WGridLayout layout, GridLayoutCell cell, WComponent bubbleHelp){
		cell.setAlignment( "bottomleading" );
		layout.add( bubbleHelp, cell );
	}
	
	/**
	 * For a text entry the inner grid is 1x2 with cells (0,0) and (0,1), bottom-leading aligned.
	 * For a select box it is 2x1 with cells (0,0) and (1,0), leading aligned, so the buttons sit
	 * at the side of the box. The inner grid is then placed in the given outer cell.
	 */
	private void addButtons(WGridLayout layout, GridLayoutCell cell, WComponent button1, WComponent button2, boolean isHorizontal)
	{
		String alignment = isHorizontal ? "bottomleading" : "leading";
		WGridLayout layout1 = isHorizontal ? createLayout(1,2) : createLayout(2,1);
		
		cell.setAlignment(alignment);
	
		GridLayoutCell cell2a = createCell(0,0);
		cell2a.setAlignment( alignment );
		GridLayoutCell cell2b = isHorizontal ? createCell(0,1) : createCell(1,0);
		cell2b.setAlignment( alignment );
		layout1.add( button1, cell2a );
		layout1.add( button2, cell2b );
		layout.add( layout1, cell );
	}

}
