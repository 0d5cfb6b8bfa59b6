package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.CheckBoxCell;
import com.ibm.itim.ui.customizer.renderers.HTMLCheckBoxRenderer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.renderers.table.html.HTMLTableBooleanCellRenderer;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Table of check boxes. When the table is disabled, the Boolean cells are drawn by the read-only
 * table renderer instead of the check box renderer.
 * 
 *
 */
public class CheckBoxTable extends WTable
{

	private static final Logger LOGGER = Logger.getLogger(CheckBoxTable.class.getPackage().getName());
	
	public CheckBoxTable(HttpServletRequest request){
		// The renderer for Boolean cells is set to the check box renderer by default.
		super(null, null, 8);
		
		this.setFooterVisible(false);
		this.setToolbarVisible(false);
		this.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		try{
			this.setClassRenderer(Boolean.class,HTMLCheckBoxRenderer.class,
					new CheckBoxCell(),RendererInfo.HTML_ALL);
		}catch(RendererException e){
			LOGGER.fine( e.getMessage());
		}
		this.setSelectionMode(-1);		
	}
	
	/**
	 * Switches the Boolean cell renderer to match the enabled state and
	 * updates every check box cell accordingly.
	 */
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		
		try {
			if(flag){
			this.setClassRenderer(Boolean.class,HTMLCheckBoxRenderer.class,
					new CheckBoxCell(),RendererInfo.HTML_ALL);
			}
			else{
				this.setClassRenderer(Boolean.class,HTMLTableBooleanCellRenderer.class,
						new CheckBoxCell(),RendererInfo.HTML_ALL);
			}
		} catch (RendererException e1) {
			LOGGER.fine( e1.getMessage() );
		}
		int nColumns = this.getColumnCount();
		int nRows = this.getRowCount();
		for(int row = 0; row<nRows;row++){
			
			for(int column = 0;column<nColumns;column++){
				try {
					AWCell cell = this.getCell(row, column);
					if(cell instanceof CheckBoxCell){
						((CheckBoxCell)cell).setEnabled(flag);
					}
				} catch (RendererException e) {
				  LOGGER.fine( e.getMessage() );
				}
			}
		}
	}
}
