package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.WContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A view of filter results.
 */
public class FilterResultsView {

	//	*****************************************************************************
	//	Static Constants & Variables
	//	*****************************************************************************
	/** copyright */
	public static final String COPYRIGHT =	"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this " + "program is not published or otherwise divested of its trade secrets, " + "irrespective of what has been deposited with the U.S. Copyright Office.";

	/** @see setSelectionMode() */
	public static final String MODE_SELECTION_NONE = "none";

	/** @see setSelectionMode() */
	public static final String MODE_SELECTION_SINGLE = "single";

	/** @see setSelectionMode() */
	public static final String MODE_SELECTION_MULTIPLE = "multiple";

	//	*****************************************************************************
	//	Member Variables
	//	*****************************************************************************
	/** @see Class constructor */
	private SessionWrapper _wrapper;

	/** @see Class constructor */
	private Locale _locale;

	/** @see Class constructor */
	private Map _sessionObjectsMap;

	/** @see setTitleKey() */
	private String _titleKey;

	/** @see setInstructionKey() */
	private String _instructionKey;

	/** @see setInstructionArgs() */
	private String[] _instructionArgs;

	/** @see setSelectionMode() */
	private String _selectionMode;

	/** @see setCommandInfos() */
	private CommandInfo[] _commandInfos;

	/** @see setInitialResultsText() */
	private String _initialResultsText;

	/** @see setHyperlinkCells() */
	private HyperlinkTableCell[] _hyperlinkCells;

	/** @see setHyperlinkCellRenderer() */
	private Map _cellRendererMap;

	/** @see setSortColumnIndex() */
	private int _sortColumnIndex;

	//	*****************************************************************************
	//	Constructor & Accessor Methods
	//	*****************************************************************************
	public FilterResultsView(SessionWrapper wrapper, Locale locale) {
		_wrapper = wrapper;
		_locale = locale;
		// Defaults are single selection and sorting on column 2, which matches the first hyperlink
		// cell column from getHyperlinkCellViewColumn(0).
		_selectionMode = MODE_SELECTION_SINGLE;
		_sessionObjectsMap = new HashMap();
		_cellRendererMap = new HashMap();
		_sortColumnIndex = 2;
	}

	/**
	 * Gets the title string.
	 */
	public String getTitle() {
		return NLSUtils.getTitle(_locale, _titleKey);
	}

	/**
	 * Gets the title const.
	 */
	public String getTitleKey() {
		return _titleKey;
	}

	/**
	 * Sets the title const.
	 */
	public void setTitleKey(String titleKey) {
		_titleKey = titleKey;
	}

	/**
	 * Gets the instructions.
	 */
	public String getInstructions() {
		String instructions = null;
		// Instruction arguments, when present, select the formatted lookup in
		// UIInstructionResources; otherwise the plain instruction key is used.
		if (_instructionArgs != null) 
			instructions = NLSUtils.getLocalizedString(_locale, UIInstructionResources.class.getName(), _instructionKey, _instructionArgs); 
		else 
			instructions = NLSUtils.getInstruction(_locale, _instructionKey); 
		return instructions;
	}

	/**
	 * Gets the instruction key.
	 */
	public String getInstructionKey() {
		return _instructionKey;
	}

	/**
	 * Gets the instruction arguments.
	 */
	public String[] getInstructionArgs() {
		return _instructionArgs;
	}

	/**
	 * Sets the instruction key.
	 */
	public void setInstructionKey(String instructionKey) {
		_instructionKey = instructionKey;
	}

	/**
	 * Sets the instruction arguments.
	 */
	public void setInstructionArgs(String[] instructionArgs) {
		_instructionArgs = instructionArgs;
	}

	/**
	 * Gets the session id of the table model.
	 */
	public String getTableModelId() {
		return "tablemodel.results";
	}

	/**
	 * Gets the table model.
	 */
	public ItimExtendedTableModel getTableModel() {
		// Returns null until setTableModel is called, so the listener methods below throw
		// NullPointerException before that.
		return (ItimExtendedTableModel)_sessionObjectsMap.get(getTableModelId());
	}

	/**
	 * Sets the table model.
	 */
	public void setTableModel(ItimExtendedTableModel tableModel) {
		_sessionObjectsMap.put(getTableModelId(), tableModel);
	}

	/**
	 * Creates a table model using the specified column localization keys.
	 */
	public ItimExtendedTableModel createTableModel(String[] columnKeys) {
		String[] columnTexts = new String[columnKeys.length];
		for (int i = 0; i < columnTexts.length; ++i) {
			columnTexts[i] = NLSUtils.getText(_locale, columnKeys[i]);
		}
		// The model starts with zero rows and one column per key, in key order.
		return new ItimExtendedTableModel(columnTexts, 0);
	}

	//	*****************************************************************************
	//	Other Method Section
	//	*****************************************************************************
	/**
	 * Adds a list selection listener to the table model.
	 */
	public void addTableModelListener(IExtendedListSelectionListener listener) {
		getTableModel().addListSelectionListener(listener);
	}

	/**
	 * Removes all list selection listeners from the table model.
	 */
	public void removeAllTableModelListeners() {
		ItimExtendedTableModel tableModel = getTableModel();
		IExtendedListSelectionListener[] listeners = tableModel.getListSelectionListeners();
		// Listeners are taken as an array first so removal does not disturb the sequence being
		// walked.
		for (int i = 0; i < listeners.length; ++i) {
			tableModel.removeListSelectionListener(listeners[i]);
		}
	}

	/**
	 * Gets the selection mode (one of the MODE_SELECTION_XXX constants).
	 */
	public String getSelectionMode() {
		return _selectionMode;
	}

	/**
	 * Sets the selection mode (one of the MODE_SELECTION_XXX constants).
	 */
	public void setSelectionMode(String selectionMode) {
		_selectionMode = selectionMode;
	}

	/**
	 * Gets the session id of the listener for the specified results command.
	 */
	public String getCommandListenerId(CommandInfo info) {
		return "listener.results_command." + info.getCommandName();
	}

	/**
	 * Gets the commands that will be available with the rendered table.
	 */
	public CommandInfo[] getCommandInfos() {
		return _commandInfos;
	}

	/**
	 * Sets the commands that will be available with the rendered table.
	 */
	public void setCommandInfos(CommandInfo[] commandInfos) {
		_commandInfos = commandInfos;
		for (int i = 0; i < commandInfos.length; ++i) {
			// Keyed by command name, so duplicate names keep only the last listener.
			_sessionObjectsMap.put(getCommandListenerId(commandInfos[i]), commandInfos[i].getCommandListener());
		}
	}

	/**
	 * Gets the initial results text.
	 */
	public String getInitialResultsText() {
		return _initialResultsText;
	}

	/**
	 * Sets the initial results text.
	 */
	public void setInitialResultsText(String initialResultsText) {
		_initialResultsText = initialResultsText;
	}

	/**
	 * Gets the key under which the hyperlink table cell at the specified index
	 * will be expected.
	 */
	public String getHyperlinkCellId(int columnNum) {
		return "linkcell.results." + columnNum;
	}

	/**
	 * Gets the column number (view-based) in which the hyperlink table cell at the
	 * specified index will occupy.
	 */
	public int getHyperlinkCellViewColumn(int cellIndex) {
		// The hyperlink cells start at view column 2.
		return cellIndex + 2;
	}

	/**
	 * Gets the cell renderer class name that will be associated with the hyperlink table cell
	 * occupying the specified cell or view column.
	 */
	public String getHyperlinkCellRenderer(int cellOrViewColumn) {
		// The key is used as given, whether a cell index or a view column; a column with no entry
		// falls back to the default hyperlink renderer.
		String rendererClassName = (String)_cellRendererMap.get(new Integer(cellOrViewColumn));
		if (rendererClassName == null) 
			rendererClassName = HyperlinkTableCellRenderer.class.getName(); 
		return rendererClassName;
	}

	/**
	 * Sets the cell renderer class name to associate with the hyperlink table
	 * cell occupying the specified cell or view column.
	 */
	public void setHyperlinkCellRenderer(int cellOrViewColumn, String rendererClassName) {
		_cellRendererMap.put(new Integer(cellOrViewColumn), rendererClassName);
	}

	/**
	 * Gets the hyperlink table cells that will be available with the rendered table. 
	 */
	public HyperlinkTableCell[] getHyperlinkCells() {
		return _hyperlinkCells;
	}

	/**
	 * Sets the hyperlink table cells that will be available with the rendered table.
	 * The index of the element that corresponds to the cell will be the table column
	 * in which the cell will be rendered, minus the number of fixed columns that precede
	 * it in the table.  Any "null" element will denote a cell whose contents are not
	 * rendered as a hyperlink.
	 */
	public void setHyperlinkCells(HyperlinkTableCell[] hyperlinkCells) {
		_hyperlinkCells = hyperlinkCells;
		for (int i = 0; i < hyperlinkCells.length; ++i) {
			// Null entries are skipped, so their ids are not put in the map and the column renders
			// as plain text.
			if (hyperlinkCells[i] != null) 
				_sessionObjectsMap.put(getHyperlinkCellId(i), hyperlinkCells[i]); 
		}
	}

	/**
	 * Removes the hyperlink table cells that will be made available with the rendered table.
	 */
	public void removeHyperlinkCells() {
		HyperlinkTableCell[] hyperlinkCells = getHyperlinkCells();
		if (hyperlinkCells != null) {
			for (int i = 0; i < hyperlinkCells.length; ++i) {
				// Keys are kept with null values rather than removed, so the next set() overwrites
				// any previously published cells in the session with null.
				_sessionObjectsMap.put(getHyperlinkCellId(i), null);
			}
			_hyperlinkCells = null;
		}
	}

	/**
	 * Gets the sort column index.
	 */
	public int getSortColumnIndex() {
		return _sortColumnIndex;
	}

	/**
	 * Sets the sort column index.
	 */
	public void setSortColumnIndex(int sortColumnIndex) {
		_sortColumnIndex = sortColumnIndex;
	}

	/**
	 * Determines whether there is content available above the results table.
	 */
	public boolean hasContentAboveTable() {
		// True once setContentAboveTable has been called, even with a null container.
		return _sessionObjectsMap.containsKey(getContentAboveTableContainerId());
	}

	/**
	 * Gets the id of the content above the table.
	 */
	public String getContentAboveTableContainerId() {
		return "container.above_results";
	}

	/**
	 * Gets the content above the table.
	 */
	public WContainer getContentAboveTable() {
		return (WContainer)_sessionObjectsMap.get(getContentAboveTableContainerId());
	}

	/**
	 * Sets the content above the table.
	 */
	public void setContentAboveTable(WContainer container) {
		_sessionObjectsMap.put(getContentAboveTableContainerId(), container);
	}

	/**
	 * Sets the page data into the session.
	 */
	public void set() {
		for (Iterator it = _sessionObjectsMap.keySet().iterator(); it.hasNext(); ) {
			String id = (String)it.next();
			// Every entry is written, including null values, which is how removed cells are
			// cleared from the session.
			_wrapper.setAttribute(id, _sessionObjectsMap.get(id));
		}
	}
	
}
