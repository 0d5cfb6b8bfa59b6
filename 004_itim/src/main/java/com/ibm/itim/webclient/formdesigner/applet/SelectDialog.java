/*
 * A modeless Swing dialog that edits the option list of a form control whose content is a Select
 * or a Mover, shown as a two-column table of data value and display text. The constructor builds
 * the layout in init and then loads the existing entries with fillData into the shared
 * SortableTableModel. Toolbar buttons, the Delete key, the row-count field and sortable headers
 * change the rows. On OK the rows are trimmed, validated and written back into the control's
 * existing content object. Cancel closes the dialog without writing anything back.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Mover;
import com.ibm.itim.common.formModel.Option;
import com.ibm.itim.common.formModel.Select;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * SelectEditor dialog.
 */
public class SelectDialog extends JDialog {

	// String constants
	private String SELECT_EDITOR	= MessageLibrary.getLabelText("SELECT_EDITOR");
	private String USE_DISPLAY_TEXT = MessageLibrary.getLabelText("USE_DISPLAY_TEXT");
	private String USE_INDEX		= MessageLibrary.getLabelText("USE_INDEX");
	private String USER_DEFINE_VALUE= MessageLibrary.getLabelText("USER_DEFINE_VALUE");
	private String DISPLAY_VALUE	= MessageLibrary.getLabelText("DISPLAY_VALUE");
	private String DATA_VALUE		= MessageLibrary.getLabelText("DATA_VALUE");
	private String OK				= MessageLibrary.getLabelText("OK");
	private String CANCEL			= MessageLibrary.getLabelText("CANCEL");
	private String NUM_OF_ROWS		= MessageLibrary.getLabelText("NUM_OF_ROWS");
	private String VALUE_TYPE		= MessageLibrary.getLabelText("VALUE_TYPES");
	private String USE_BLANK_ITEM	= MessageLibrary.getLabelText("USE_BLANK_ITEM");
	private String DROPDOWN_EMPTY	= MessageLibrary.getLabelText("DROPDOWN_EMPTY");
	/**
	 * These two are message keys later passed to MessageLibrary.getMessage with a row number, not
	 * labels resolved here like the constants above.
	 */
	private String DISPLAY_VALUE_EMPTY = "DISPLAY_VALUE_EMPTY";
	private String DATA_VALUE_EMPTY = "DATA_VALUE_EMPTY";

	// Variables
	private Control 	control;
	private int			row;
	/**
	 * Field initializers run top to bottom, so the three labels used here are already resolved
	 * when this array is built.
	 */
	private String valueTypeVec[] = {USE_DISPLAY_TEXT, USE_INDEX, USER_DEFINE_VALUE};
	private String valueBaseVec[] = {"global", "org", "contextual"};

	//  Define all GUI components
	private JLabel       lbNumOfRows	= new JLabel(NUM_OF_ROWS);
	private JLabel		 lbValueType = new JLabel(VALUE_TYPE);

	private JPanel		 pCustomValues	= new JPanel(new BorderLayout());
	private JTextField 	 tfRows			= new JTextField(4);
	private JButton		 bOK			= new JButton(OK);
	private JButton		 bCancel		= new JButton(CANCEL);
	private JButton		 bAddRow		= ComponentLibrary.getInstance().createButton("addrow");
	private JButton		 bDeleteRow		= ComponentLibrary.getInstance().createButton("deleterow");
	private JButton		 bCopyValue		= ComponentLibrary.getInstance().createButton("copyvalue");
	private JButton		 bCopyIndex		= ComponentLibrary.getInstance().createButton("copyindex");

	private JCheckBox    cbUseBlank		= new JCheckBox(USE_BLANK_ITEM);

	/**
	 * The table shows the model; model column 0 holds the data value and column 1 the display
	 * text.
	 */
	JTable						table;
	SortableTableModel	model;

	//------------------------------------------------------------------------------------------
	//  Constructor
	//------------------------------------------------------------------------------------------
	public SelectDialog(Frame frame, Control pcontrol) {

		//  Create dialog
		super(frame, "", false);

		// This must be assigned before init runs, because init reads the control's required flags
		// to enable or disable the blank-item checkbox.
		control = pcontrol;

		// Set title
		setTitle(SELECT_EDITOR);

		setSize(400, 320);

		// init must come before fillData, which writes into the model and reads whether cbUseBlank
		// is enabled.
		init();

		fillData();
		//Center the dialog
		setLocation( (int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX() +
				     (FormDesignerPanel.getInstance().getWidth() - this.getWidth()) / 2,
					 (int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY() +
					 (FormDesignerPanel.getInstance().getHeight() - this.getHeight()) / 2);
		// This is called after every component has been added, so the orientation reaches the
		// whole component tree.
		applyComponentOrientation(FormDesigner.getOrientation());
	}

	public void init() {
		// Get container and set layout
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEADING));

		p1.add(bAddRow);
		p1.add(bDeleteRow);
		p1.add(bCopyValue);
		p1.add(bCopyIndex);
		p1.add(lbNumOfRows);
		p1.add(tfRows);

		Object columnNames[] = { DATA_VALUE, DISPLAY_VALUE };

		// The model starts with one empty row, so a new select has a row to type into.
		model = new SortableTableModel(columnNames, 1);

		table = new JTable(model)
		{
	          // When an edit is committed in the display column of the last row, an empty row is
	          // appended so typing can go on; for example, entering "Red" in the display cell of
	          // the last of 3 rows grows the table to 4 rows, while committing an empty string
	          // adds nothing.
	          public void editingStopped(ChangeEvent e)
	          {
	              super.editingStopped(e);
	              if(table.getSelectedColumn() == 1 && table.getSelectedRow() == table.getRowCount() - 1)
	              {
	              		if (model.getValueAt(table.getSelectedRow(), table.getSelectedColumn()).equals(""))
	              		{
	              			// don't add a new row if the user has entered a new second column item, which is blank
	              		}
	              		else
	              		{
							model.addRow(new Vector());
	              		}
	              }

	          }
		};
		// With single selection, Delete and the delete button each remove exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.addKeyListener(new TableKeyListener());

		table.setOpaque(false);
		table.setSize(new Dimension(200, 200));
		SortButtonRenderer renderer = new SortButtonRenderer();
		// Both headers share one renderer instance, which HeaderListener also receives, so the
		// pressed column, selected column and sort state are kept in one place.
		table.getColumnModel().getColumn(0).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(renderer);

		JTableHeader header = table.getTableHeader();
		header.addMouseListener(new HeaderListener(this, header, renderer));
		((DefaultTableCellRenderer)table.getDefaultRenderer(javax.swing.JComponent.class)).setHorizontalAlignment(FormDesigner.getAlignment());

		//Export the JTable into a ScrollPane
		JScrollPane scroll = new JScrollPane(table);
		scroll.setBackground(ComponentLibrary.PAGE_COLOR);
		scroll.setOpaque(false);
		scroll.setSize(scroll.getPreferredSize());

		JPanel p2 = new JPanel(new BorderLayout());
		p2.add("North", p1);
		p2.add("Center", scroll);
		p2.setOpaque(false);

		pCustomValues.add("Center", p2);

		JPanel p3 = new JPanel(new FlowLayout());

		p3.add(bOK);
		p3.add(bCancel);

		JPanel p4 = new JPanel(new BorderLayout());
		cbUseBlank.setOpaque(false);
		// A required control cannot offer a blank choice, so the checkbox is disabled; fillData,
		// fillSelect and both save paths also check this.
		if (control.isRequired() || control.isCustomRequired()){
			cbUseBlank.setEnabled(false);
		}

		p4.add(cbUseBlank, BorderLayout.NORTH);
		p4.add(p3, BorderLayout.SOUTH);

		// Add components to container
		content.add("South", p4);
		content.add("Center", pCustomValues);

		// Register listeners
		tfRows.addActionListener(new TextFieldActionListener());

		// ButtonActionListener dispatches on the event source, so separate instances and the
		// shared instance below behave the same.
		bOK.addActionListener(new ButtonActionListener());
		bCancel.addActionListener(new ButtonActionListener());

		ButtonActionListener evt = new ButtonActionListener();

		bAddRow.addActionListener(evt);
		bDeleteRow.addActionListener(evt);
		bCopyValue.addActionListener(evt);
		bCopyIndex.addActionListener(evt);
	}

	/**
	 * Loads existing entries from the control's content. A Select goes to fillSelect. A Mover's
	 * source map is keyed by data value with display text as value, and its rows appear in the
	 * map's iteration order. When the checkbox is enabled, a " " key counts as the blank item: it
	 * ticks the checkbox and is removed from the map returned by getSourceItems before the table
	 * is sized. Any other content type leaves the table as init built it.
	 */
	public void fillData() {
		Map sourceMap = null;
		ArrayList array = null;
		if (control.getFormElement().getFormContent() instanceof Select) {
			Select select = (Select) control.getFormElement().getFormContent();
			array = select.getOrderedOptions();
			if (array != null) fillSelect(array);
		} else if (control.getFormElement().getFormContent() instanceof Mover) {
			Mover mover = (Mover) control.getFormElement().getFormContent();
			sourceMap = mover.getSourceItems();
			if (sourceMap != null) {
				if (sourceMap.get(" ")!=null  && cbUseBlank.isEnabled()){
					cbUseBlank.setSelected(true);
					sourceMap.remove(" ");
				}
			    // Sizing after removing the blank key makes the row count equal the number of real
			    // entries.
			    model.setNumRows(sourceMap.size());
			    Set set = sourceMap.keySet();
			    Iterator it = set.iterator();
			    int index = 0;
			    while ( it.hasNext() ){
			            String data_value = (String)it.next();
			            String display = (String)sourceMap.get(data_value);
			            data_value = trimCR(data_value);
			    		display = trimCR(display);
			            model.setValueAt(data_value,index,0);
						model.setValueAt(display,index++,1);
			   }
			    // An empty map would leave zero rows, so one empty row is added to keep something
			    // editable.
			    if ( sourceMap.size()==0 ) model.addRow(new Vector());
			}

		}


	}

	/**
	 * One row is allocated per option. An option whose value is " " (when the checkbox is enabled)
	 * ticks the checkbox and drops the table's last row without advancing index, so later options
	 * still fill rows from the top. Example: options " ", "a", "b" allocate 3 rows, the blank
	 * removes row 2, then "a" goes to row 0 and "b" to row 1.
	 */
	private void fillSelect(ArrayList array) {
		Option option;
		model.setNumRows(array.size());
		Iterator custVals = array.iterator();
		int index = 0;
		while (custVals.hasNext()){
        	option = (Option)custVals.next();
        	String data_value = option.getValue();
			String display = option.getLabel();
			if ( data_value.equals(" ") && cbUseBlank.isEnabled()){
				cbUseBlank.setSelected(true);
				model.removeRow(array.size()-1);
				continue;
			}
			data_value = trimCR(data_value);
			display = trimCR(display);
			model.setValueAt(data_value,index,0);
			model.setValueAt(display,index++,1);
		}
		// Don't let the table be empty
		if (model.getRowCount() == 0) model.addRow(new Vector());
	}

	/**
	 * Each newline becomes a space, then leading and trailing whitespace is cut, so "a\nb\n"
	 * becomes "a b". A carriage return inside the text stays in place.
	 */
	public String trimCR(String str){
		str = str.replace('\n', ' ');
		str = str.trim();
		return str;
	}

	/**
	 * setNumRows pads with empty rows or truncates from the end; text that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	private void constructTable() {
		model.setNumRows(Integer.parseInt(tfRows.getText()));
	}

	// All Listeners
	public class ButtonActionListener implements ActionListener {
	   /**
	    * Each button is identified by comparing the event source with the dialog's button fields.
	    */
	   public void actionPerformed(ActionEvent e) {
			Object evt = e.getSource();
			if (evt == bOK) {
                // A value still in an open cell editor is not yet in the model; stopping the edit
                // commits it before the rows are read.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
				
				if (control.getFormElement().getFormContent() instanceof Select) {
                    if ( !saveSelect() ) return;
				} else if (control.getFormElement().getFormContent() instanceof Mover) {
					Vector data = model.getDataVector();
					Vector sourceSelected = new Vector();
					Vector destinationSelected = new Vector();
					Map sourceItems = new HashMap();
					for (int i=0; i<data.size(); i++) {
						Vector row = (Vector)data.elementAt(i);
						Object[] args = new Object[1];
						args[0] = new Integer(i+1);
						String displayText = (String)model.getValueAt(i,1);
						String dataValue = (String)model.getValueAt(i,0);
						// Rows with both cells empty are skipped. A row with only one cell filled
						// stops the save and shows a message carrying the 1-based row number,
						// leaving the dialog open.
						if (!(displayText ==  null || displayText.equals(""))|| !(dataValue == null || dataValue.equals(""))){
							if ( displayText == null || displayText.equals("")){
								FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DISPLAY_VALUE_EMPTY, args));
								return;
							}
							if ( dataValue == null || dataValue.equals("")){
								FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DATA_VALUE_EMPTY, args));
								return;
							}

						//   key is the data value, value is the display text
                            sourceItems.put(dataValue, displayText);
						}
					} // end of for
					// The blank entry maps " " to "" and is added only when ticked and the control
					// is not required.
					if (cbUseBlank.isSelected() && !control.isRequired() && !control.isCustomRequired()) {
						sourceItems.put(" ", "");
					}
					Mover source = new Mover();
					// The new Mover is replaced at once by the content object, so the control's
					// existing Mover is the one updated.
					source=(Mover)control.getFormElement().getFormContent();
					source.setSourceItems(sourceItems);
					source.setIsTemplate(true);
					control.getFormElement().setFormContent(source);
				}
				// Reached only after validation passes; every failure returns earlier and keeps
				// the dialog open.
				dispose();
			} else if (evt == bCancel) {
				dispose();
			} else if (evt == bAddRow) {
             model.addRow(new Vector());
			} else if (evt == bDeleteRow) {
				// -1 means no row is selected, so the button does nothing.
				if ( table.getSelectedRow() != -1) {
                    if (table.isEditing()) {
                        DefaultCellEditor dce = (DefaultCellEditor)(table.getDefaultEditor(table.getColumnClass(0)));
                        dce.stopCellEditing();
                    }
                    // The selected view row is translated through the model's getIndexes array
                    // before the row is removed.
                    model.removeRow(model.getIndexes()[table.getSelectedRow()]);
                }
            } else if (evt==bCopyValue){
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                // Copies each row's display text into its data value cell.
                for (int i=0;i<model.getRowCount();i++) {
                    model.setValueAt(model.getValueAt(i,1),i,0);
                }
            } else if (evt==bCopyIndex){
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                // Writes each row's 0-based position as its data value, so the rows get "0", "1",
                // "2" and so on.
                for (int i=0;i<model.getRowCount();i++) {
                    String index=new Integer(i).toString();
                    model.setValueAt(index,i,0);
                }
            }
		}
            
        /**
         * Trims both cells of every row, writes the trimmed text back into the table, and builds
         * the option list with the optional blank option first. It returns false, keeping the
         * dialog open, on a half-filled row or when no option results. Because the blank option
         * counts, a ticked checkbox with all rows empty still saves one option.
         */
        private boolean saveSelect() {
			int index=0;
			String display = null;
			String data_value = null;
			int numRows = model.getRowCount();
			Vector binned = new Vector();
			Vector compact = new Vector();
			ArrayList array = new ArrayList();
			if (cbUseBlank.isSelected() && !control.isRequired() && !control.isCustomRequired()){
				Option option = new Option();
				option.load(" ", "");
				array.add(option);
			}
			for (int i=0;i< numRows ; i++ ){
				Object[] args = new Object[1];
				args[0] = new Integer(i+1);
				display = (String)model.getValueAt(i,1);
				if (display != null) {
					display = trimCR(display);
					model.setValueAt(display,i,1);
				}
				data_value = (String)model.getValueAt(i,0);
				if (data_value != null ) {
					data_value = trimCR(data_value);
					model.setValueAt(data_value,i,0);
				}
				if (!(display ==  null || display.equals("")) || !(data_value == null || data_value.equals(""))) {
					if ( display == null || display.equals("")){
						FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DISPLAY_VALUE_EMPTY, args));
						return false;
					}
					if ( data_value ==null || data_value.equals("")){
						FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DATA_VALUE_EMPTY, args));
						return false;
					}
					Option option = new Option();
					option.load(data_value,display);
					array.add(option);
				}
			}
			if ( array.size()==0 ) {
				// no options were entered
				FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DROPDOWN_EMPTY));
				return false;
			}

            Select select = new Select();
            // As in the Mover path, the control's existing Select object is the one updated, not
            // the new instance.
            select = (Select)control.getFormElement().getFormContent();
			select.setOrderedOptions(array);
			select.setIsTemplate(true);
			control.getFormElement().setFormContent(select);
			// After the options change, the selected edit tab is asked to update its view of this
			// control; only this Select path makes this call.
			EditPanel.getInstance().getSelectedTab().updateControl(control);
            return true;
        }
	}

	/**
	 * Fires when Enter is pressed in the row-count field and resizes the table to the typed count.
	 */
	public class TextFieldActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			constructTable();
		}
    }

        /**
         * A header press turns the clicked view column into a model column, updates the shared
         * renderer's highlight, commits any open edit so it is not lost when rows move, then
         * sorts. A renderer state of 1 for that column sorts ascending, and any other state sorts
         * descending.
         */
        static class HeaderListener extends MouseAdapter {
                JTableHeader    header;
                SortButtonRenderer      renderer;

                HeaderListener(SelectDialog dialog, JTableHeader header, SortButtonRenderer  renderer) {
                        this.header = header;
                        this.renderer = renderer;
                }

                public void mousePressed(MouseEvent e) {
                        int col = header.columnAtPoint(e.getPoint());
                        int sortCol = header.getTable().convertColumnIndexToModel(col);
                        // The renderer is given the view column, while the sort uses the model
                        // column from convertColumnIndexToModel.
                        renderer.setPressedColumn(col);
                        renderer.setSelectedColumn(col);
                        header.repaint();

                        if (header.getTable().isEditing()) {
                            header.getTable().getCellEditor().stopCellEditing();
                        }
                        boolean isAscent;
                        if (1==renderer.getState(col)) {
                                isAscent = true;
                        } else {
                                isAscent = false;
                        }
                        ((SortableTableModel)header.getTable().getModel()).sortByColumn(sortCol, isAscent);

                 }

            /**
             * Releasing the mouse sets the pressed column to -1, which clears the pressed
             * highlight while the selected column stays.
             */
            public void mouseReleased(MouseEvent e) {
                 int col = header.columnAtPoint(e.getPoint());
                 renderer.setPressedColumn(-1);                // clear
                 header.repaint();
            }
        }

    /**
     * Deletes the selected row when the Delete key is released, after stopping the editor, using
     * the same getIndexes translation as the delete button.
     */
    private class TableKeyListener implements KeyListener {
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE && table.getSelectedRow() != -1) {
                // @TODO Don't delete row when Delete key is pressed during editing
                table.getDefaultEditor(table.getColumnClass(0)).stopCellEditing();
                model.removeRow(model.getIndexes()[table.getSelectedRow()]);
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
        }
    }

}
