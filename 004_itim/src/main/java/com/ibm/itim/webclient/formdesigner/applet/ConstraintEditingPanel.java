package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Constraint;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.constraints.ConstraintFactory;
import com.ibm.itim.common.formModel.constraints.ConstraintHelper;
import com.ibm.itim.common.formModel.constraints.ConstraintList;
import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.FixMessageFormat;
import com.ibm.itim.webclient.applet.I18NHashTable;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Editor for the constraints of the control selected in the form designer. Row i of the table
 * always stands for constraints.get(i) and constraintNames.get(i), so these three must stay in the
 * same order.
 */
public class ConstraintEditingPanel extends JPanel {

    /**
     * Shared panel. create() always replaces it, getInstance() builds it only when it is null, and
     * destroy() clears it. The static control field is not reset by destroy().
     */
    private static ConstraintEditingPanel instance = null;
    List constraints;
    /**
     * Filled in the same order as constraints, so a name's list index is its table row.
     */
    List constraintNames = new ArrayList();
    //stores current control who's constraints are being edited.
    static Control control = null;
    JTable table;
    DefaultTableModel tableModel;
    //holds the test value field data for applying constraints
    JTextField tfTest;
    JButton bTest;
    // the messages to be displayed when automatic constraint checker is clicked
    private String TRUE;
    private String FALSE;
    private String PASS;
    private String ENTER_CONSTRAINT_VALUE;
    private String CHECK_CONFLICT;
    private String MESSAGE;
    private String WARNING_MSG;
    protected PDLogger traceLogger = JLogUtil.getTraceLogger(this);

    /**
     * Creates an instance of the constraint editing panel
     */
    public static void create() {
        instance = new ConstraintEditingPanel();
    }

    /**
     * Constructor of a constraint editing panel.  The panel is composed of a scroll pane
     * which contains a table which allows for the setting of constraints.  Panel also
     * contains a textfield and button so that users can view how the constraints set will
     * affect the data being entered.
     */
    private ConstraintEditingPanel() {

        TRUE = MessageLibrary.getLabelText("TRUE");
        FALSE = MessageLibrary.getLabelText("FALSE");
        PASS = MessageLibrary.getMessage("PASS");

        ENTER_CONSTRAINT_VALUE =
            MessageLibrary.getMessage("ENTER_CONSTRAINT_VALUE");
        CHECK_CONFLICT = MessageLibrary.getErrorMessage("CHECK_CONFLICT");

        MESSAGE = MessageLibrary.getMessage("MESSAGE");
        WARNING_MSG = MessageLibrary.getLabelText("WARNING_MSG");

        tfTest = new JTextField(12);
        bTest = ComponentLibrary.getInstance().getButton("check");

        setLayout(new BorderLayout());

        // The order returned here fixes the row order for the life of the panel.
        constraints = ConstraintList.getAll();

        // collect the names of all constraint types
        Iterator itr = constraints.iterator();
        while (itr.hasNext()) {
            String name = ((ConstraintType) itr.next()).getTypeName();
            constraintNames.add(name);
        }

        // Labels are looked up by constraint type name. A null table or a missing key is handled
        // per row below.
        I18NHashTable constraintLabels =
            MessageLibrary.getInstance().getLabelsFromServlet(
                    "CustomLabels", constraintNames);
        table = createTable();
        table.setOpaque(false);
        tableModel = (DefaultTableModel) table.getModel();

        ConstraintCheckboxListener checkboxListener =
            new ConstraintCheckboxListener();
        ConstraintTextFieldListener textfieldListener =
            new ConstraintTextFieldListener();

        // One row per constraint type: column 0 is a checkbox or a blank label, column 1 is the
        // label text, and column 2 is an input field or a blank label.
        Object[][] objRow = new Object[constraintNames.size()][];
        for (int i = 0; i < constraintNames.size(); i++) {
            ConstraintType con = (ConstraintType) constraints.get(i);
            String typeName = con.getParamType();
            
            JComponent checkBoxComp = null;
            JComponent comp = null;
            JCheckBox checkBox;

            checkBox = new JCheckBox();
            checkBox.setBackground(ComponentLibrary.PAGE_COLOR);
            checkBox.addActionListener(checkboxListener);

            // Integer and string types get an input field and a blank label in column 0. Every
            // other parameter type gets the checkbox and a blank label in column 2.
            if (typeName.equalsIgnoreCase("integer")) {
                comp = new IntegerOnlyField();
            } else if (typeName.equalsIgnoreCase("string")) {
                comp = new JTextField();
                
            } else { // boolean
                checkBoxComp = checkBox;
            }

            // Every edit in a field rewrites the control's constraints through setConstraint.
            if (comp != null) {
                ((JTextComponent) comp).getDocument().addDocumentListener(
                        textfieldListener);
            }
            
            if (checkBoxComp == null) {
		        checkBoxComp = new JLabel();
		    }
		    
		    if (comp == null) {
		        comp = new JLabel();
		    }
		    
            String constraint = null;
                
            // With no labels at all, the label cell stays null.
            if (constraintLabels == null) {
             if (traceLogger.isLoggable(Level.DEBUG_MIN))
                {
                    traceLogger.text(Level.DEBUG_MIN,
                                     this,
                                     "ConstraintEditingPanel()",
                                     "constraintLabels is NULL");
                       
                    
                }

            } else if (constraintLabels.get((String) constraintNames.get(i)) == null) {
                if (traceLogger.isLoggable(Level.DEBUG_MIN))
                {
                    traceLogger.text(Level.DEBUG_MIN,
                                     this,
                                     "ConstraintEditingPanel()",
                                     "error getting constraint: " + 
                                        (String) constraintNames.get(i));
                       
                    
                }
            
                // An unknown key gives an empty label rather than null.
                constraint = "";
            } else {
	           constraint = (String)(constraintLabels.get((String) constraintNames.get(i)));
			  }
			
			  objRow[i] = new Object[] { checkBoxComp, constraint, comp};

			}

   			String[] header = {" "," "," "};

        // setDataVector rebuilds the columns, so widths and header renderers can only be set after
        // it.
        tableModel.setDataVector(objRow, header);
        // Auto-resize is off, so these preferred widths are the widths actually shown.
        table.getColumnModel().getColumn(0).setPreferredWidth(8);

        table.setBackground(ComponentLibrary.PAGE_COLOR);
        table.setSelectionBackground(ComponentLibrary.PAGE_COLOR);

        JButton headerButton = new JButton();
        headerButton.setBackground(ComponentLibrary.HEADER_COLOR);
        headerButton.setPreferredSize(new Dimension(100, 15));
        table.getColumnModel().getColumn(0).setHeaderRenderer(new JComponentCellRenderer(FormDesigner.getAlignment()));
        table.getColumnModel().getColumn(1).setHeaderRenderer(new JComponentCellRenderer(FormDesigner.getAlignment()));
        table.getColumnModel().getColumn(2).setHeaderRenderer(new JComponentCellRenderer(FormDesigner.getAlignment()));
        // The same blank button is the header value for all three columns, so the header shows
        // only a coloured bar.
        table.getColumnModel().getColumn(0).setHeaderValue(headerButton);
        table.getColumnModel().getColumn(1).setHeaderValue(headerButton);
        table.getColumnModel().getColumn(2).setHeaderValue(headerButton);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        

        JScrollPane scrollPane =
            new JScrollPane(table,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(
            ComponentLibrary.PAGE_COLOR);
        scrollPane.setHorizontalScrollBar(
            scrollPane.getHorizontalScrollBar());
        scrollPane.setOpaque(false);
        JPanel tablePane = new JPanel(new BorderLayout());
        tablePane.add(scrollPane, BorderLayout.CENTER);

        add(tablePane, BorderLayout.CENTER);
        setBackground(ComponentLibrary.PAGE_COLOR);
        setOpaque(false);

        // add text + button panel	
        JPanel testPanel = new JPanel(new BorderLayout());
        testPanel.setOpaque(false);
        // adds text box where you can test the constraint
        testPanel.add(tfTest, BorderLayout.CENTER);
        // adds button which performs test
        testPanel.add(bTest, BorderLayout.LINE_END);
        add(testPanel, BorderLayout.SOUTH);

        bTest.addActionListener(new TestButtonListener());

    }

    /**
     * returns the singleton of the Constraint editing panel
     */
    public static ConstraintEditingPanel getInstance() {
        if (instance == null) {
            instance = new ConstraintEditingPanel();
        }

        return instance;
    }
    
    public JTable createTable()
	{
	
        JTable table =
	        new JTable(0, 3)
	        {
	            // When a column has no renderer of its own, the renderer is chosen by the class of
	            // the cell value. A JCheckBox or JTextField value then resolves to the renderer
	            // registered for JComponent.
	            public TableCellRenderer getCellRenderer( int row, int column)
	            {
                    TableColumn tableColumn = getColumnModel().getColumn(column);
	                TableCellRenderer renderer = tableColumn.getCellRenderer();
	                Object o = getValueAt(row, column);
	                
					if (renderer == null)
					{
					    JComponent component = null;
					    Class c = getColumnClass(column);
					    
					    if (c.equals(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)
					        && (o != null))
					    {
					    	c = getValueAt(row, column).getClass();
					    }
					   
					    renderer = getDefaultRenderer(c);
					}
					
					// The table tooltip takes the text of the last string cell rendered, which is
					// the row label.
					if (o != null && o instanceof String)
					{
					   this.setToolTipText((String) o);
					}
					
					return renderer;
	            }
	
	            // override prepareRenderer to enable focus
	            public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	            {
	                Object value = getValueAt(row, column);
	                boolean isSelected = isCellSelected(row, column);
	                boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() == row);
	                boolean colIsAnchor = (columnModel.getSelectionModel().getAnchorSelectionIndex() == column);
	                // A cell reports focus only when it is the anchor of both the row and column
	                // selection and the table owns focus.
	                boolean hasFocus = (rowIsAnchor && colIsAnchor) && isFocusOwner();
	
	                Component rendComp = renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
	                rendComp
	                .setComponentOrientation(getComponentOrientation());
	                return rendComp;
	            }
	            
	            // Column 1 is never editable. No cell is editable while no control is loaded, or
	            // when its value is null.
	            public TableCellEditor getCellEditor( int row, int column)
	            {
	                TableColumn tcolumn = getColumnModel().getColumn(column);
					TableCellEditor editor = null;
					
	                if (editor == null)
	                {
	                	// do not allow editing of the label.
	                	if (column == 1)
	                	{
	                		return null;
	                	}
		                
	                    Class c = getColumnClass(column);
	                    
	                    // As with renderers, an Object column falls back to the runtime class of
	                    // the value. A null value means no editor.
	                    if (c.equals(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass))
	                    {
	                        Object o = getValueAt(row, column);
	                        if (o == null) {
								return null;
							} else {
								c = o.getClass();
							}
	                    }
	                    
	                    // control is static and is null after clearTable, so editing stays blocked
	                    // until loadConstraints runs.
	                    if(control != null)
	                    {
		                    Vector constraints = control.getFormElement().getConstraints();
		                    ConstraintType cons = (ConstraintType)ConstraintEditingPanel.this.constraints.get(row);
			
		                    // constraint type 117 is only editable for date input widgets
		                    if(cons.getTypeCode() == 117 && !control.getWidgetType().equals("dateinput"))
		                    {
		                    	return null;
		                    }
		                    
		                    editor = getDefaultEditor(c);
		                }
	                }
	                
	                return editor;
	            }
	            
	        };
	
        // Rows hold Swing components. These defaults are found by superclass lookup, which lets
        // JCheckBox and text field values use them.
        table.setDefaultRenderer(jComponentClass == null ? (jComponentClass = loadClass("javax.swing.JComponent")) : jComponentClass, new JComponentCellRenderer(FormDesigner.getAlignment()));
        table.setDefaultEditor(jComponentClass == null ? (jComponentClass = loadClass("javax.swing.JComponent")) : jComponentClass, new JComponentCellEditor(FormDesigner.getAlignment()));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(18);
        table.getColumnModel().getColumn(1).setResizable(true);
        table.getColumnModel().getColumn(2).setResizable(true);
        table.setOpaque(false);

        return table;
	}

    /**
     * Clears out the table changing all of the checkboxes to unchecked and all of the textfields
     * to empty.
     */
    private void clearTable() {

        // control is cleared before the fields are reset. Otherwise setText below would fire the
        // document listener and write empty constraints onto the previous control.
        control = null;
        // clear out table
        for (int i = 0; i < table.getRowCount(); i++) {
            // reset checkbox to unchecked
            Object column0 = table.getValueAt(i, 0);
            if (column0 != null && column0 instanceof JCheckBox) {
		        JCheckBox checkbox = (JCheckBox) column0;
		        if (checkbox != null) {
		            checkbox.setSelected(false);
		        }
	    	}
	    	
            // Boolean rows have no field to reset.
            if (!((ConstraintType) constraints.get(i)).getParamType().equals("boolean")) {
                // reset textfield value to empty
                Object column2 = table.getValueAt(i, 2);
          	    if (column2 != null && column2 instanceof JTextField) {
                    JTextField textField = (JTextField) column2;
                    if (textField != null) {
                        textField.setText("");
                    }
    	        }
            }
        }
        
        // Ends any open edit so no editor stays over a row that was just reset.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }
    
    /**
     * Removes all the content from the table adn test textbox
     */
    public void emptyPanel() {
        // Also clears the static control, so the listeners stop writing constraints until a
        // control is loaded again.
        clearTable();
        tfTest.setText("");
        updateUI();
    }

	/**
     * disable all of the constraints so that they cannot be changed by users.
     */
    public void disableAllConstraints() 
    {
        table.setEnabled(false);
    }
    
    /**
     * allow all of the constraints to be changed by users.
     */
    public void enableAllConstraints()
    {
    	table.setEnabled(true);
    }
    
    /**
     * loads the constraints from the current selected control and adds
     * the correct constraints to the table.
     */
    public void loadConstraints(Control control) {
        // clears the table
        clearTable();

        // changes checkboxes and values for each constraint that is there are set to true

        // scan vector of constraints and change table accordingly
        Vector constraintList = control.getFormElement().getConstraints();
        // set each constraint in the list
        for (int i = 0; i < constraintList.size(); i++) {
            // Constraints whose type name matches no row are skipped.
            int pos = findConstraint((Constraint) constraintList.elementAt(i));
            if (pos != -1) {
                Object obj1 = table.getValueAt(pos, 0);
                if (obj1 instanceof JCheckBox) {
                    JCheckBox checkbox = (JCheckBox) obj1;
                    if (checkbox != null) {
                        checkbox.setSelected(true);
                    }
                }

                if (!((ConstraintType) constraints.get(pos)).getParamType().equals("boolean")) {
                    Object obj2 = table.getValueAt(pos, 2);
                    if (obj2 instanceof JTextField) {
                        JTextField textField = (JTextField) obj2;
                        if (textField != null) {
                            // This setText fires the document listener, which does nothing until
                            // control is set after this loop.
                            textField.setText(((Constraint) constraintList.elementAt(i)).getParameter());
                        }
                    }
                }
            }
        }

        // Set only after clearTable and the loop above, so neither can rewrite this control.
        ConstraintEditingPanel.control = control;

        // finds the checkbox for required constraint and check it if set
        int rPos = findConstraint(new Constraint("REQUIRED", "true"));
        // REQUIRED is handled apart from the stored list. Its row is checked when the control is
        // required or custom-required, even if the list has no REQUIRED entry.
        if (rPos != -1) {
            Object obj = table.getValueAt(rPos, 0);
            if (obj instanceof JCheckBox) {
                JCheckBox checkbox = (JCheckBox) obj;
                if (checkbox != null) {
                    // Re-enabled on every load, because a previous control may have left it
                    // disabled.
                    checkbox.setEnabled(true);
                    if (ConstraintEditingPanel.control.isRequired()
                        || ConstraintEditingPanel.control.isCustomRequired()) {
                        checkbox.setSelected(true);

                        // disable the checkbox if required because required appears in the
                        // hierarchy
                        if (FormTreeParser.getInstance().isAttributeRequired(
                        		ConstraintEditingPanel.control.getName())) {
                            // Required by the hierarchy, so the user cannot uncheck it here.
                            checkbox.setEnabled(false);
                        }
                    }
                }
            }
        }
        updateUI();
    }
    
    /**
     * This method finds the specified constraint in the table and returns its
     * row number.
     * @param constraint the constraint to look for
     * @return int the row number that this constraint is found in
     */
    private int findConstraint(Constraint constraint) {
        // Matches on type name only, ignoring case. The parameter is ignored, and the first
        // matching row wins.
        String name = constraint.getTypeName();

        for (int i = 0; i < constraintNames.size(); i++) {
            if (((String) constraintNames.get(i)).equalsIgnoreCase(name)) {
                return i;
            }
        }

        return -1;
    }
    
    /**
     * Checks to see if the constraints have been set okay.  Currently always
     * returns false.
     */
    public boolean validateConstraints() {
		// Always false, whatever the table holds.
		return false;	
	}

    /**
     * Takes the contents of the constraint table and turns it into the XML representation
     * and returns the XML string.
     */
    public String getConstraints() {
        Constraint con = null;
        StringBuffer xml = new StringBuffer();
        Object obj1;
        Object obj2;
        
        // Concatenates the XML of each row whose column 0 checkbox is selected or whose field is
        // filled in. The result is an empty string when there is none.
        for (int i = 0; i < table.getRowCount(); i++) {
            obj1 = table.getValueAt(i, 0);
            if (obj1 != null) {
                JCheckBox checkbox = obj1 instanceof JCheckBox ? (JCheckBox) obj1 : null;
                if (checkbox == null || checkbox.isSelected()) {
                    con = null;
                    if (((ConstraintType) constraints.get(i)).getParamType().equals("boolean")) {
                        con = new Constraint(
                                ((ConstraintType) constraints.get(i)).getTypeName(), "true");
                        xml.append(con.toString());
                    } else {
                        obj2 = table.getValueAt(i, 2);
                        if (obj2 instanceof JTextField) {
                            JTextField textField = (JTextField) obj2;
                            if (textField != null && textField.getText().trim().length() != 0) {
                                con = new Constraint(
                                        ((ConstraintType) constraints.get(i)).getTypeName(),
                                        textField.getText());
                                xml.append(con.toString());
                            }
                        }
                    }
                }
            }
        }
        
        return xml.toString();
    }

    /** 
     * Determines the constraints and sets them inside of the
     * selected control, then verifies that they do not conflict.
     */
    private boolean setConstraint() 
    {
        Constraint con;
        ConstraintType conType;
        String val;
        // Requires a loaded control. The listeners call this only when control is not null.
        FormElement element = control.getFormElement();
        Vector newCons = new Vector();
        Object cb;
        Object tf;
        Vector cons = new Vector();

        for (int i = 0; i < table.getRowCount(); i++) 
        {
            con = null;
            conType = null;
            cb = table.getValueAt(i, 0);

            // Checkbox rows produce a "true" constraint. All other rows are read from the field in
            // column 2 and are skipped when it is blank after trimming.
            if (cb!= null &&  cb instanceof JCheckBox) {
                JCheckBox checkbox = (JCheckBox) cb;
                if (checkbox != null && checkbox.isSelected()) 
				{
                    con = new Constraint(
                            ((ConstraintType) constraints.get(i)).getTypeName(),
                            "true");
                            
                     cons.add(con);       
                     conType = ConstraintFactory.create(con.getType());
                     conType.setParameter("true");  
                     newCons.add(conType);                  
                }
            } else {
                tf = table.getValueAt(i, 2);
                if (tf != null &&  tf instanceof JTextField) { 
                    JTextField textField = (JTextField) tf;
                    if (textField != null && textField.getText() != null 
						&& textField.getText().trim().length() != 0 ) {

                        // The trimmed text goes to the constraint type used for verification. The
                        // stored Constraint keeps the untrimmed text.
                        val = textField.getText().trim();
					
					con = new Constraint(
		                    ((ConstraintType) constraints.get(i)).getTypeName(),
                            textField.getText());
									
	                cons.add(con); 
	                conType = ConstraintFactory.create(con.getType());
	                conType.setParameter(val);    
	                newCons.add(conType);
                
                    }
                }
            }
        }

        // The element's constraints are replaced by the full set in the table, not merged.
        element.setConstraints(cons);
        control.setFormElement(element); 
        
        // Verification runs after the element is updated, so a conflict only shows a message. The
        // constraints stay set either way.
        if(!ConstraintHelper.verify(newCons)) 
        {
 			FormDesignerPanel.getInstance().showMessage(CHECK_CONFLICT);
			return false;  
        }
        
        return true; 
     
    }
    
    /**
     * if the specified messageID is not null, it formats this message
     * using the tokens from selected control and appends it to the specified
     * messages buffer.
     */
    private void addMessage(Vector messages, String messageID) 
    {
		
        // A null messageID, for example a message code the servlet did not resolve, adds nothing.
        // The {0} token is the label of the current control, so a control must be loaded.
        if (messageID != null) 
        {
            String message = null;
			FormElement formElement =
				control.getFormElement();
            // create an array with the values to be inserted into the localized message
            Object[] tokens = { formElement.getLabel() };
            message = FixMessageFormat.format(messageID, tokens);
            messages.add(message);
        }
    }
    
    /**
     * if the specified messageID is not null, it formats this message
     * using the tokens from selected control as well as the first of the
     * specified token values and appends it to the specified messags buffer.  
     */
    private void addMessage(Vector messages, String messageID, Object[] values) 
    {
		
        if (messageID != null) 
        {
            String message = null;
            // With no values, only the label is inserted.
            if (values == null) {
            	addMessage( messages, messageID);
            } else {
	            FormElement formElement = control.getFormElement();
	            // create an array with the values to be inserted into the localized message
	            Object[] tokens = { formElement.getLabel(), values[0] };
	            // Only values[0] is used, as token {1}. Any further values are ignored.
	            message = FixMessageFormat.format(messageID, tokens);
	            messages.add(message);
            }
        }
    }
    
    /**
     * prints the contents of the vector to the screen
     */
	private void printMessage(Vector messages) 
	{
		// No failures shows the pass message. Otherwise every failure is shown in one error
		// dialog, one message per line.
		if (messages.size() == 0) 
		{
			FormDesignerPanel.getInstance().showMessage(PASS);
		} 
		else 
		{
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < messages.size(); i++) 
			{
				buf.append((String) messages.elementAt(i) + "\n");
			}
			
			FormDesignerPanel.getInstance().showErrorMessage(buf.toString());
		}
	}
    
    /**
     * Destroys this panel.
     */
    public static void destroy() {
        instance = null;
        
    }
    
    /**
     * Constraint text field listener.  Listens for changes in the textfeilds.
     */
    private class ConstraintTextFieldListener implements DocumentListener {
        public void changedUpdate(DocumentEvent documentEvent) {
            printIt(documentEvent);
        }
        public void insertUpdate(DocumentEvent documentEvent) {
            printIt(documentEvent);
        }
        public void removeUpdate(DocumentEvent documentEvent) {
            printIt(documentEvent);
        }
        /**
         * All three document events go through here, so each keystroke re-applies the constraints.
         */
        private void printIt(DocumentEvent documentEvent) {
        	if(ConstraintEditingPanel.control != null)
        	{
            	setConstraint();
            }
        }
    }
    
    /**
     * Constraint checkbox listener.  Listens for checkbox actions.
     */
    private class ConstraintCheckboxListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
           	if(ConstraintEditingPanel.control != null)
           	{
               	setConstraint();
            }
        }
    }
    
    /** 
     * Test button listener.  Automatically checks to see if the selected constraints are valid.
     */
    private class TestButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // the message buffer for the error
            JCheckBox checkbox;
            JTextField textField;
            ConstraintType constraint;
            Vector messages = new Vector();

            // Checks the test text against every active row: checked boolean rows with parameter
            // "true", and other rows whose field is not blank.
            for (int i = 0; i < table.getRowCount(); i++) {
                checkbox = null;
                textField = null;
                // test the constraints that were checked
                Object checkBoxComp = table.getValueAt(i, 0);
                if (checkBoxComp != null
                    && checkBoxComp instanceof JCheckBox) {
                    checkbox = (JCheckBox) checkBoxComp;
                }

                Object textFieldComp = table.getValueAt(i, 2);
                if (textFieldComp != null
                    && textFieldComp instanceof JTextField) {
                    textField = (JTextField) textFieldComp;
                }

                constraint = (ConstraintType) constraints.get(i);
                if ((constraint.getParamType().equals("boolean")
                    && checkbox != null
                    && checkbox.isSelected())
                    || (!constraint.getParamType().equals("boolean")
                        && textField != null
                        && textField.getText() != null
                        && textField.getText().trim().length() > 0)) {
                    String param = "true";
                    if (!constraint.getParamType().equals("boolean"))
                        param = textField.getText();

                    if (!constraint.isValid(tfTest.getText(), param)) {
                        Vector errorCodes = new Vector(1);
                        String msg = "";
                        errorCodes.addElement(
                            constraint.getMessageCode());
                        // The message text is fetched from the servlet for each failing
                        // constraint, keyed by its message code.
                        Hashtable errorMsg = MessageLibrary
                                .getInstance().getLabelsFromServlet(
                                        "tmsMessages",
                                        errorCodes);
                        msg =
                            (String) errorMsg.get(
                                constraint.getMessageCode());
                        addMessage(
                            messages,
                            msg,
                            constraint.getValues());
                    }
                }
            } // end of for loop

            printMessage(messages);
        }
    }
	/**
	 * Class objects are filled on first use by loadClass and then reused.
	 */
	static Class objectClass;
	static Class jComponentClass;
    static Class loadClass(String className) {
        
        try {
            return Class.forName(className);
            } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers do not have to catch a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
