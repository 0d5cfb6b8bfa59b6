/*
 * Non-modal dialog that edits a subform control's name/value property map as a two-column table.
 * The constructor builds the components in init, then fillData copies the SubForm's properties
 * into the table model that init created, so init must run first. The toolbar buttons, the
 * row-count field, header clicks and the Delete key all act on that one model. On OK the rows are
 * checked and written back as a map keyed by the first column, the control is refreshed and the
 * dialog is disposed. Cancel only disposes.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.SubForm;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

/**
 * Dialog to edit the name/value properties of a subform control.
 */
public class SubFormDialog extends JDialog
{
    private String SUBFORM_EDITOR 		   = MessageLibrary.getLabelText("SUBFORM_EDITOR");
    private String USE_DISPLAY_TEXT     = MessageLibrary.getLabelText("USE_DISPLAY_TEXT");
    private String USE_INDEX            = MessageLibrary.getLabelText("USE_INDEX");
	private String USER_DEFINE_VALUE    = MessageLibrary.getLabelText("USER_DEFINE_VALUE");
	private String VALUE    		    = MessageLibrary.getLabelText("VALUE");
	private String NAME                 = MessageLibrary.getLabelText("NAME");
	private String OK                   = MessageLibrary.getLabelText("OK");
	private String CANCEL               = MessageLibrary.getLabelText("CANCEL");
	private String NUM_OF_ROWS		    = MessageLibrary.getLabelText("NUM_OF_ROWS");
	private String VALUE_TYPE			= MessageLibrary.getLabelText("VALUE_TYPES");
    private String DROPDOWN_EMPTY       = MessageLibrary.getLabelText("DROPDOWN_EMPTY");
    /**
     * Unlike the labels above, these two are message keys passed to MessageLibrary.getMessage
     * along with a row number, not resolved label text.
     */
    private String DISPLAY_VALUE_EMPTY  = "DISPLAY_VALUE_EMPTY";
    private String DATA_VALUE_EMPTY      = "DATA_VALUE_EMPTY";
	
	private Control control;
	private int row;
	
	private String [] valueTypeVec = 
						{USE_DISPLAY_TEXT,
						USE_INDEX,
						USER_DEFINE_VALUE};

	private String [] valueBaseVec = 
						{"global",
						"org",
						"contextual"};
	
	private JLabel lbNumOfRows = new JLabel(NUM_OF_ROWS);
	private JLabel lbValueType = new JLabel(VALUE_TYPE);
	
    private JPanel pCustomValues = new JPanel(new BorderLayout());

	private JTextField tfRows = new JTextField(4);
	
    private JButton bOK = new JButton(OK);
	private JButton bCancel = new JButton(CANCEL);
	private JButton bAddRow    = ComponentLibrary.getInstance().createButton("addrow");
	private JButton bDeleteRow = ComponentLibrary.getInstance().createButton("deleterow");
    private JButton bCopyValue = ComponentLibrary.getInstance().createButton("copyvalue");
    private JButton bCopyIndex = ComponentLibrary.getInstance().createButton("copyindex");

	
	/**
	 * Column 0 holds the data value (the map key) and column 1 the display value (the map value);
	 * fillData, the OK handler and the copy buttons all depend on this column order.
	 */
	JTable table;
	SortableTableModel model;

	public SubFormDialog(Frame parent, Control control)
	{
		super(parent, "", false);
		this.control = control;

		setTitle(SUBFORM_EDITOR);
		setSize(400, 320);
		init();
		fillData();
		// Centers the dialog over the designer panel, measured from the applet's screen position,
		// so setSize must come first; e.g. applet at x=100 with panel width 800 gives x = 100 +
		// (800-400)/2 = 300.
		setLocation((int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX() + (FormDesignerPanel.getInstance().getWidth()-getWidth())/2, (int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()+ (FormDesignerPanel.getInstance().getHeight()-getHeight())/2);
        applyComponentOrientation(FormDesigner.getOrientation());
				
	}

	public void init()
	{
		Container container = getContentPane();

		container.setLayout(new BorderLayout());
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		p1.add(bAddRow);
		p1.add(bDeleteRow);
        p1.add(bCopyValue);
        p1.add(bCopyIndex);
		p1.add(lbNumOfRows);
		p1.add(tfRows);
		
		
		Object[] columnNames = {NAME, VALUE};
		this.model = new SortableTableModel(columnNames, 1);
		// Appends an empty row once a value has been entered in the last row
		table = new JTable(this.model) {
							public void editingStopped(ChangeEvent e) {
								super.editingStopped(e);
                                // Only an edit of the value column in the last row counts, so the
                                // table keeps one blank row at the end to type into; e.g. with 3
                                // rows, entering "x" in row 2, column 1 appends a fourth row.
                                if (table.getSelectedColumn() == 1 
                                    && table.getSelectedRow() == table.getRowCount() - 1 
                                    && !model.getValueAt(table.getSelectedRow(),table.getSelectedColumn()).equals(""))
                                    model.addRow(new Vector());
							}
						   }; 
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Lets the Delete key remove the selected row, as the delete button does.
		table.addKeyListener(new TableKeyListener());
		table.setOpaque(false);
		table.setSize(new Dimension(200,200));
		
		SortButtonRenderer renderer = new SortButtonRenderer();
		table.getColumnModel().getColumn(0).setHeaderRenderer(renderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(renderer);
		
		JTableHeader header = table.getTableHeader();
		// Header clicks sort the model through HeaderListener, which shares the renderer so the
		// pressed and selected look follows the click.
		header.addMouseListener(new HeaderListener(header,renderer));
		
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
		container.add("South", p3);
		
		container.add("Center", pCustomValues);

		tfRows.addActionListener(new TextFieldActionListener());
		bOK.addActionListener(new ButtonActionListener());
		bCancel.addActionListener(new ButtonActionListener());
		// All instances dispatch on the event source, so sharing one listener or making new ones
		// behaves the same.
		ButtonActionListener listener = new ButtonActionListener();
		bAddRow.addActionListener(listener);
		bDeleteRow.addActionListener(listener);
        bCopyValue.addActionListener(listener);
        bCopyIndex.addActionListener(listener);
		
	}

	public void fillData()
	{
		Map map = null;
		// Only SubForm content carries properties; for any other content the map stays null and
		// the table keeps the rows it was built with.
		if (this.control.getFormElement().getFormContent() instanceof SubForm)
			map = ((SubForm) this.control.getFormElement().getFormContent()).getProperties();
		if (map != null)
		{
			// Rows are sized to the map first and then filled in the map's key iteration order, so
			// rows appear in that order until a column is sorted.
			this.model.setNumRows(map.size());
			Set keySet = map.keySet();
			Iterator lit = keySet.iterator();
			String key;
			String value;
			int index = 0;
			while (lit.hasNext())
			{
				key = (String)lit.next();
				value = (String)map.get(key);
				// Both the key and the value are flattened with trimCR, so a stored entry that
				// holds line breaks shows on one line in its cell.
				key = trimCR(key);
				value = trimCR(value);
				
				this.model.setValueAt(key, index,0);
				this.model.setValueAt(value, index++,1);
			}
			// An empty property map still gets one blank row to type into.
			if (map.size() == 0) {
				this.model.addRow(new Vector());
			}
		}
	}
    
    /**
     * Replaces every \n in the given string with ' ' and trims the result.
     */
    public String trimCR(String str) {
        // Example: "a\nb\n" becomes "a b " and then "a b" after trimming.
        str = str.replace('\n', ' ');
        str = str.trim();
        return str;
    }
	
	private class TableKeyListener implements KeyListener {
		public void keyReleased(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
                if (table.getSelectedRow() != -1) {
				    // The open editor is stopped first so that it commits to its own row instead
				    // of staying open over the row being removed.
				    table.getDefaultEditor(table.getColumnClass(0)).stopCellEditing();
				    model.removeRow(table.getSelectedRow());
                }
			}
		}
		public void keyTyped(KeyEvent event) {

		}
		public void keyPressed(KeyEvent event) {

		}
	}
	
	class HeaderListener extends MouseAdapter{
		JTableHeader header;
		SortButtonRenderer renderer;
		HeaderListener(JTableHeader header,SortButtonRenderer renderer) {
			this.header = header;
			this.renderer = renderer;
		}
		
		public void mousePressed(MouseEvent e) {
			int col = header.columnAtPoint(e.getPoint());
			// The renderer is keyed by view column, but sorting needs the model column, which
			// differs once columns are reordered.
			int sortCol = header.getTable().convertColumnIndexToModel(col);
			renderer.setPressedColumn(col);
			renderer.setSelectedColumn(col);
			header.repaint();

			// An edit in progress is committed before sorting so the typed value moves with its
			// row.
			if (header.getTable().isEditing()) {
				header.getTable().getCellEditor().stopCellEditing();
			}

			boolean isAscent;
			// A renderer state of 1 sorts ascending; every other state sorts descending.
			if (1 == renderer.getState(col)) {
				isAscent = true;
			} else {
				isAscent = false;
			}
			((SortableTableModel)header.getTable().getModel()).sortByColumn(sortCol,isAscent);
		}

		public void mouseReleased(MouseEvent e) {
			header.columnAtPoint(e.getPoint());
			// -1 clears the pressed look; the selected column set on press stays.
			renderer.setPressedColumn(-1);
			header.repaint();
		}
	}
	
	public class TextFieldActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			constructTable();
		}
	}

	private void constructTable() 
	{	
				// The field must hold an integer; text such as "abc" makes parseInt throw
				// NumberFormatException out of the handler, and the row count is not changed.
				this.model.setNumRows(Integer.parseInt(tfRows.getText()));	
	}
	
	public class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object obj = event.getSource();
			if (obj == bOK)
			{
				// Commits any open cell edit so that the value being typed is included in the map.
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				Vector vec = model.getDataVector();
				Vector row = new Vector();
				Vector columnNames = new Vector();
				Map map = new HashMap();
				for (int i = 0; i < vec.size(); i++) 
				{
					row = (Vector) vec.elementAt(i);
                    // The 1-based row number for error messages; e.g. the row at index 0 is
                    // reported as row 1.
                    Object[] args = { new Integer(i + 1) };
					String displayValue = (String)model.getValueAt(i,1);
					String dataValue = (String)model.getValueAt(i,0);
                     // A row is skipped only when both cells are null or exactly ""; once either
                     // cell has any text, both cells must be non-blank.
                     if (displayValue != null && !displayValue.equals("") ||
                         dataValue != null && !dataValue.equals("")) 
                     {
                         // Here whitespace-only counts as empty, so a row holding only spaces in
                         // one cell is rejected rather than skipped; the first bad row stops the
                         // save and the dialog stays open.
                         if (displayValue == null || displayValue.trim().equals("")) {
                             FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DISPLAY_VALUE_EMPTY, args));
                             return;
                         }
                         if (dataValue == null || dataValue.trim().equals("")) {
                             FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DATA_VALUE_EMPTY, args));
                             return;
                         }
                         // Rows with the same data value collapse into one entry, and the later
                         // row's display value wins.
                         map.put(dataValue, displayValue);
                     }
				}
                // At least one filled row is required before anything is saved.
                if (map.size() == 0){
                    FormDesignerPanel.getInstance().showMessage(MessageLibrary.getMessage(DROPDOWN_EMPTY));
                    return;
                }
				if (control.getFormElement().getFormContent() instanceof SubForm)
				{
					SubForm subForm = new SubForm();
					// The properties are written onto the control's existing SubForm, which is
					// marked as a template and set back as the form content.
					subForm = (SubForm) control.getFormElement().getFormContent();
					subForm.setProperties(map);
					subForm.setIsTemplate(true);
					control.getFormElement().setFormContent(subForm);
				}
				// The selected tab redraws the control with its new properties before the dialog
				// closes.
				EditPanel.getInstance().getSelectedTab().updateControl(control);
                dispose();
			}
			else if (obj == bCancel)
			{
				dispose();
			}
			else if (obj == bAddRow)
			{
				model.addRow(new Vector());
			}
			else if (obj == bDeleteRow)
			{
                //get the selected row
                if (table.getSelectedRow() == -1)
                    return;
				// Ends editing before removal, as the Delete key handler does.
				if (table.isEditing()) 
					((DefaultCellEditor)table.getDefaultEditor(table.getColumnClass(0))).stopCellEditing();
				model.removeRow(table.getSelectedRow());
			}
            else if (obj == bCopyValue) {
                if (table.isEditing()) 
                    table.getCellEditor().stopCellEditing();
                
                for (int i=0; i < model.getRowCount(); i++) {
                    // Copies each row's data value into its display value.
                    model.setValueAt(model.getValueAt(i,0),i,1);
                }
            }
            else if (obj == bCopyIndex) {
                if (table.isEditing()) 
                    table.getCellEditor().stopCellEditing();
                for (int i=0; i < model.getRowCount(); i++) {
                    // Writes each row's zero-based index as its display value; e.g. three rows get
                    // "0", "1" and "2".
                    model.setValueAt(new Integer(i).toString(),i,1);
                }
            }
		}
	}
}
