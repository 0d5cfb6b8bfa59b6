package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.viewmodel.security.PermissionOptionsListModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.cell.AWEditableCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.swing.event.TableModelListener;

public class PermissionOptionsComboBoxCell extends AWEditableCell {
	private WComboBox comboBox = null;
	private static final String BASE_NAME = "permissions";
	
	/**
     * Initializer overrides the super class initializer by creating the cell's 
     * combobox with the permission options and adding it to this cell.
     * 
     * */
	public void initialize(AContext ctx, CellInfo info) {
		// The previous combo box is removed because one cell instance is reused for every row.
		super.remove(comboBox);
		HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
	   	Locale locale = request.getLocale();
	   	// The option order must match the indexes used by PermissionOptionsListModel to map
	   	// between permission values and positions.
	   	String[] comboOptions = {NLSUtils.getText( locale, "GRANT"), NLSUtils.getText(locale, "DENY"), NLSUtils.getText(locale, "NONE")};
        DefaultExtendedListModel dropDownModel = new DefaultExtendedListModel(comboOptions);
		String cellName = super.makeUnique(BASE_NAME,info);
		comboBox = new WComboBox(cellName, comboOptions);
		TableCellInfo tableInfo = (TableCellInfo)info; 
		Integer cellValue = (Integer)tableInfo.getValue();
		int selectedIndex = PermissionOptionsListModel.getIndexFromPermissionValue(cellValue);
		comboBox.setSelectedIndex(selectedIndex);
		WTable wTable = (WTable)info.getOwnerComponent() ;
		String n = "comboOperations";
		String read = "comboread";
		String write = "combowrite";
		// The onChange script acts on a fixed element id, not on this cell's own name, so changing
		// any combo box in these tables reselects the first option of that element.
		if(wTable.getID().equalsIgnoreCase("table.operations")){
			StringBuffer buf = new StringBuffer();
			buf.append("if(document.getElementById('");
			buf.append(n);
			buf.append("').options[0].selected == false){document.getElementById('");
			buf.append(n);
			buf.append("').options[0].selected = true;}");
			comboBox.setOnChange(buf.toString()); 
		}
		
		if(wTable.getID().equalsIgnoreCase("table.permissions")){
			//set only for columns "read" and "write"
			if(tableInfo.getColumn() == 2){
				StringBuffer buf = new StringBuffer();
				buf.append("if(document.getElementById('");
				buf.append(read);
				buf.append("').options[0].selected == false){document.getElementById('");
				buf.append(read);
				buf.append("').options[0].selected = true;}");
				comboBox.setOnChange(buf.toString()); 
			}
			
			if(tableInfo.getColumn() == 3){
				StringBuffer buf = new StringBuffer();
				buf.append("if(document.getElementById('");
				buf.append(write);
				buf.append("').options[0].selected == false){document.getElementById('");
				buf.append(write);
				buf.append("').options[0].selected = true;}");
				comboBox.setOnChange(buf.toString()); 
			}
		}
		
		super.add(comboBox);

	}
	
	/**
     * In this case, <code>handleValidate()</code> always returns true, as all options
     * of the combo box are valid values.
     * 
     * */
	@SuppressWarnings("all")
	protected boolean handleValidate(TriggerContext tc, CellInfo cellInfo) {

		return true;
	}
	
	@SuppressWarnings("all")
	protected void handleUpdate(TriggerContext tc, CellInfo info) {
		TableCellInfo tableInfo = (TableCellInfo)info;
		int oldValue = new Integer(tableInfo.getValue().toString()).intValue();
		// Integer parsing throws if the parameter is absent or not numeric, so the posted value
		// must be the selected index.
		int itemSelected = new Integer(tc.getParameter(super.makeUnique(BASE_NAME, info))).intValue();
		int newValue = PermissionOptionsListModel.getPermissionValueFromIndex(itemSelected);

		if (oldValue != newValue)
		{
		  
		    // set the new value into the model if they are different.
		    
		    /* From this method, actual model rows must be used, not relative rows,
		     * so the displayed row is mapped to its model row.
		     */
		    WTable table = (WTable) info.getOwnerComponent();
		    DefaultExtendedTableModel model = (DefaultExtendedTableModel) table.getModel();
		    // The displayed row is mapped to its model row, so sorting or paging does not write to
		    // the wrong row.
		    int actualRow = model.getModelRowIndex(tableInfo.getRow());
		    
		    // keep the listeners currently registered on this table model
		    TableModelListener[] listeners = model.getTableModelListeners();

		    // need to remove all listeners for this table
		    for (int i = 0; i < listeners.length; ++i)
		    {
		      model.removeTableModelListener(listeners[i]);
		    }
		    
		    model.setValueAt(new Integer(newValue), actualRow, tableInfo.getColumn());
		    
		    // put the listeners back in place
        for (int i = 0; i < listeners.length; ++i)
        {
          model.addTableModelListener(listeners[i]);
        }
		}
	        
	}

	@SuppressWarnings("all")
	protected boolean handleCommand(TriggerContext tc, AWInputComponent component, CellInfo info) {
		initialize(tc, info);
		return super.handleCommand(tc, comboBox);
	}
}
