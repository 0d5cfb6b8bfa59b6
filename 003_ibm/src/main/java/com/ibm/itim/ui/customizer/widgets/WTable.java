package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.listener.TableSelectAllListener;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.cell.DefaultStatusInfoCell;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.List;
import java.util.logging.Logger;

/**
 * Extensions to WCL's WTable. Adds a hidden select-all checkbox to the
 * table's form.
 * 
 * This class also introduces the renderer into the system. It also introduces
 * default cell renderers that we use in our table implementation.
 */
public class WTable extends com.ibm.psw.wcl.components.table.WTable implements
		ICommandListener {
	
	
    
    public static final String COPYRIGHT = "Exemplar Confidential - OCO Source Materials (C) "
					   + "COPYRIGHT Exemplar Ltd. 2006 The source code for this program is not "
					   + "published or otherwise divested of its trade secrets, irrespective "
					   + "of what has been deposited with the U.S. Copyright Office.";


	private static final Logger LOGGER = 
	    Logger.getLogger(WTable.class.getPackage().getName());


	/**
	 * Hidden checkbox that carries the select-all state in the table's form. Each constructor adds
	 * it to the form and registers this table as its command listener.
	 */
	private WCheckBox selectAllBox = new WCheckBox();

	/**
	 * Index of the column whose Boolean values mark rows as selectable; -1 means every row is
	 * selectable.
	 */
	private int isSelectableColumn = -1;

	private List storedSelectedInterval;

	/**
	 * Constructor
	 */
	public WTable() {
		// The checkbox setup below is repeated in every constructor and must stay the same in all
		// of them. The name, form membership and listener are what let the checkbox round-trip and
		// trigger commandPerformed.
		super();
		
		// append the checkbox to the form of this table.
		getForm().add(selectAllBox);
		// set the name of this checkbox
		selectAllBox.setName(WTable.class + "SELECTALLCHECKBOX");
		// put into the form.
		selectAllBox.setInForm(true);
		// do not show this item.
		selectAllBox.setVisible(false);
		// we are interested in knowing about commands that happen that could
		// change the state of this item.
		selectAllBox.addCommandListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param dataModel the data model
	 * @param columnModel the column model
	 * @param features the table features
	 */
	public WTable(IExtendedTableModel dataModel,
			ITableColumnModel columnModel, int features) {
		super(dataModel, columnModel, features);

		// append the checkbox to the form of this table.
		getForm().add(selectAllBox);
		// set the name of this checkbox
		selectAllBox.setName(WTable.class + "SELECTALLCHECKBOX");
		// put into the form.
		selectAllBox.setInForm(true);
		// do not show this item.
		selectAllBox.setVisible(false);
		// we are interested in knowing about commands that happen that could
		// change the state of this item.
		selectAllBox.addCommandListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param dataModel the data model
	 * @param dataViewModelScope the scope of the data view model to be used
	 * @param dataViewModelId the id of the data view model to be used
	 * @param columnModel the column model
	 * @param columnViewModelScope the scope of the column view model to be used
	 * @param columnViewModelId the id of the column view model to be used
	 * @param features the table features
	 */
	public WTable(IExtendedTableModel dataModel, String dataViewModelScope,
			String dataViewModelId, ITableColumnModel columnModel,
			String columnViewModelScope, String columnViewModelId,
			int features) {
		super(dataModel, dataViewModelScope, dataViewModelId, columnModel,
				columnViewModelScope, columnViewModelId, features);

		// append the checkbox to the form of this table.
		getForm().add(selectAllBox);
		// set the name of this checkbox
		selectAllBox.setName(WTable.class + "SELECTALLCHECKBOX");
		// put into the form.
		selectAllBox.setInForm(true);
		// do not show this item.
		selectAllBox.setVisible(false);
		// we are interested in knowing about commands that happen that could
		// change the state of this item.
		selectAllBox.addCommandListener(this);
	}
	
	/**
	 * Registers the renderer system to this object.
	 * 
	 * @see com.ibm.psw.wcl.core.WComponent#getOutput(com.ibm.psw.wcl.core.RenderingContext)
	 */
	public IOutput getOutput(RenderingContext rc) throws RendererException {
		// Get the document renderer factory the client renderer factory
		// specializes.
		IRendererFactory drf = rc.getRendererFactory();
		// Registers HTMLTableRenderer for this table before the superclass renders. The class is
		// looked up only once and then reused from the static field.
		drf.registerRenderer(this,
				htmlTableRendererClass == null ? (htmlTableRendererClass = classForName("com.ibm.itim.ui.customizer.renderers.HTMLTableRenderer"))
						: htmlTableRendererClass, RendererInfo.HTML_ALL);
		return super.getOutput(rc);
	}

	/**
	 * Getter for the {@link #selectAllBox}.
	 * 
	 * @return Returns the selectAllBox.
	 */
	public WCheckBox getSelectAllBox() {
		return selectAllBox;
	}

	/**
	 * @see com.ibm.psw.wcl.core.ICommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		// toggle the select-all state, then select or clear the rows
		TriggerContext tc = ce.getTriggerContext();
		WCheckBox box = (WCheckBox) ce.getSource();

		// The new state is the inverse of the source box's current checked value, so each command
		// toggles select-all.
		selectAllBox.setChecked(!box.isChecked());

		if (selectAllBox.isChecked()) {
			// by default all rows are selectable
			if (isSelectableColumn == -1) {
				// With no selectable column, every row can be selected.
				getModel().selectAll(tc);
			} else {
				boolean allSelectable = true;
				// flag each row to indicate whether it is selectable
				boolean[] selectableRows = new boolean[getRowCount()];
				// Only rows holding Boolean.TRUE count as selectable. A null or any other value
				// leaves the row unselected.
				for (int i = 0; i < selectableRows.length; i++) {
					Object value = getValueAt(i, isSelectableColumn);
					if (Boolean.TRUE.equals(value)) {
						selectableRows[i] = true;
					} else {
						allSelectable = false;
					}
				}
				// select all rows when all rows are selectable
				if (allSelectable) {
					// Uses selectAll when every row qualifies, which avoids adding one interval
					// per row.
					getModel().selectAll(tc);
				} else {
					// select individual rows that are selectable
					for (int i = 0; i < selectableRows.length; i++) {
						if (selectableRows[i]) {
							// Adds each selectable row as its own one-row interval. Unselectable
							// rows are left in whatever selection state they already had.
							getModel().addSelectionInterval(i, i, tc);
						}
					}
				}
			}
		} else {
			// Unchecking clears the whole selection, including rows that were not selectable.
			getModel().clearSelection(tc);
		}
	}

	/**
	 * Set which column determines whether a table row is selectable. The Boolean
	 * values in this column become hidden yet the column must exist in the
	 * model. Note that if the index is negative, any selectable column is
	 * cancelled.
	 * 
	 * @param columnIndex
	 *            the column index
	 */
	public void setIsSelectableColumn(int columnIndex) {
		// A negative index turns the selectable column off. Any column hidden earlier stays
		// hidden.
		isSelectableColumn = columnIndex;
		if (columnIndex >= 0) {
			// hide this column
			WTableColumn tableColumn = getColumnModel().getColumn(
					isSelectableColumn);
			tableColumn.setVisible(false);
		}
	}

	/**
	 * Get the selectable column index
	 * 
	 * @return the selectable column index
	 */
	public int getIsSelectableColumn() {
		return isSelectableColumn;
	}

	/**
	 * Get the selectable row count
	 * 
	 * @return the selectable row count
	 */
	public int getSelectableRowCount() {
		int rowCount = getModel().getRowCount();
		int selectableRowCount = 0;
		// With no selectable column, every model row counts. For example, 12 rows gives a count of
		// 12.
		if (isSelectableColumn < 0) {
			selectableRowCount = rowCount;
		} else {
			// calculate the model's selectable column index accounting
			// for the presence of the selection column
			int modelSelectableColumn = (getColumnModel()
					.selectionColumnExists()) ? isSelectableColumn - 1
					: isSelectableColumn;
			// count selectable rows
			for (int i = 0; i < rowCount; i++) {
				// The lookup reads from the model, so when a selection column exists the index was
				// shifted down by one. For example, view column 3 becomes model column 2.
				if (Boolean.TRUE.equals(getModel().getValueAt(i,
						modelSelectableColumn))) {
					selectableRowCount++;
				}
			}
		}
		return selectableRowCount;
	}

	/**
	 * @see com.ibm.psw.wcl.components.table.WTable#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Keeps the hidden select-all box enabled or disabled together with the table.
		getSelectAllBox().setEnabled(enabled);
	}

	public void setModel(IExtendedTableModel dataModel, String dataViewModelScope, String dataViewModelId)
	{
		super.setModel(dataModel, dataViewModelScope, dataViewModelId);
		
		// A listener is attached only for a non-null model. Each call adds a new
		// TableSelectAllListener to the model it is given.
		if (dataModel != null){
			
			TableSelectAllListener selectAllListener = new TableSelectAllListener(this);
			dataModel.addTableModelListener(selectAllListener);
			dataModel.addListSelectionListener(selectAllListener);
		}
	}

	protected void createDefaultCellRenderers() {
		try {
			// Sets up the superclass defaults first, so the mappings below replace them for
			// Object, Boolean, UilStatusInfo and DisplayableValue.
			super.createDefaultCellRenderers();
			RendererInfo ri = new RendererInfo();
			// All four mappings share one RendererInfo instance.
			setClassRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object"))
					: objectClass,
					htmlTableCellRendererClass == null ? (htmlTableCellRendererClass = classForName("com.ibm.itim.ui.customizer.renderers.HTMLTableCellRenderer"))
							: htmlTableCellRendererClass, new DefaultCell(),
					ri);
			setClassRenderer(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
					: booleanClass,
					htmlTableBooleanCellRendererClass == null ? (htmlTableBooleanCellRendererClass = classForName("com.ibm.psw.wcl.renderers.table.html.HTMLTableBooleanCellRenderer"))
							: htmlTableBooleanCellRendererClass,
					new DefaultCell(), ri);
			setClassRenderer(uilStatusInfoClass == null ? (uilStatusInfoClass = classForName("com.ibm.psw.uil.util.UilStatusInfoHelper$UilStatusInfo"))
					: uilStatusInfoClass,
					htmlTableStatusInfoCellRendererClass == null ? (htmlTableStatusInfoCellRendererClass = classForName("com.ibm.psw.wcl.renderers.table.html.HTMLTableStatusInfoCellRenderer"))
							: htmlTableStatusInfoCellRendererClass,
					new DefaultStatusInfoCell(), ri);
			setClassRenderer(displayableValueClass == null ? (displayableValueClass = classForName("com.ibm.itim.ui.customizer.DisplayableValue"))
					: displayableValueClass,
					displayableValueTableCellRendererClass == null ? (displayableValueTableCellRendererClass = classForName("com.ibm.itim.ui.renderer.DisplayableValueTableCellRenderer"))
							: displayableValueTableCellRendererClass,
					new DefaultCell(), ri);
		} catch (RendererException e) {

		}

	}
	public void setModel(IExtendedTableModel theModel) {
		super.setModel(theModel);
	}

	/*
	 * set the page on which the lead selected row is displayed
	 */
	public void goToLeadSelectionPage() {
        try {
		    if (getModel() != null) {
				
			    int rows[] = getModel().getSelectedRows();
			    if (rows != null && rows.length > 0) {
				    // Turns the first selected row index into a page number, counted from 0, with floor.
				    // For example, row 25 with 10 rows per page gives floor(2.5) = 2 (rows 20 to 29).
				    int page = (int) Math.floor(rows[0]/((double)getRowsPerPage()));
				    setCurrentPage(page);
			    }
		    }
        }catch(Throwable t){
            // Any failure while moving to the page is only logged at FINE level, so the current
            // page stays as it was.
            LOGGER.fine(t.getMessage());
        }
	}
	
	/**
	 * Returns the first visible row, using zero when the superclass returns a
	 * negative value.
	 */
	public int getFirstVisibleRow(){
		int row = super.getFirstVisibleRow();
		
		// Callers always get a non-negative row index.
		return (row < 0) ? 0 : row;  
	}


	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError for the lazily cached class fields
	 * below.
	 */
	static Class classForName(String param1) {
		try {
			return Class.forName(param1);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

	/**
	 * Lazily loaded renderer and value classes.
	 */
	static Class htmlTableRendererClass;

	static Class objectClass;

	static Class htmlTableCellRendererClass;

	static Class booleanClass;

	static Class htmlTableBooleanCellRendererClass;

	static Class uilStatusInfoClass;

	static Class htmlTableStatusInfoCellRendererClass;

	static Class displayableValueClass;

	static Class displayableValueTableCellRendererClass;

	
}
