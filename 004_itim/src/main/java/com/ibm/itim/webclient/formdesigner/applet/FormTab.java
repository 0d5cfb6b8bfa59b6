/*
 * Shows one tab of a form under design as a two-column table, where column 0 holds the editable
 * label text and column 1 holds the Control placed on the tab. Mouse, key and popup-menu listeners
 * turn user actions into row selection, edits, deletes, moves and widget changes. Selecting a row
 * through rowSelect pushes the control's values into the shared ControlPropertyPanel and
 * ConstraintEditingPanel singletons and sets the enable state of designer menus and buttons.
 * getForm and getTab read the rows back in table order, copying each row's label onto its
 * FormElement, while controls that leave the tab are handed back to ListControlPanel.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Form;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.Mover;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.common.formModel.Select;
import com.ibm.itim.common.formModel.Tab;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A scroll pane whose viewport is the table built by createTable; all row state lives in that
 * table's DefaultTableModel.
 */
public class FormTab extends JScrollPane
{
    /**
     * Localised texts read once per tab from MessageLibrary and used as option labels, dialog
     * titles and warning messages in the listeners below.
     */
    private String SEARCH_FILTER = MessageLibrary.getLabelText( "SEARCH_FILTER" );
    private String CUSTOM_VALUES = MessageLibrary.getLabelText( "CUSTOM_VALUES" );
    private String SELECT_TYPE = MessageLibrary.getMessage( "SELECT_TYPE" );
    private String SELECT_OPTION = MessageLibrary.getMessage( "SELECT_OPTION" );
    private String REQUIRED_ATTRIBUTE = MessageLibrary.getMessage( "REQUIRED_ATTRIBUTE" );
    private String SELECT_ROW = MessageLibrary.getMessage( "SELECT_ROW" );
    private String LISTBOX_CHOOSE_DIALOG = MessageLibrary.getMessage( "LISTBOX_CHOOSE_DIALOG" );
    private String DROPDOWNBOX_CHOOSE_DIALOG = MessageLibrary.getMessage( "DROPDOWNBOX_CHOOSE_DIALOG" );

    /**
     * Built during field initialisation, before the constructor body runs, using the designer
     * panel's component orientation.
     */
    private final JTable table = createTable( FormDesignerPanel.getInstance().getComponentOrientation() );
    /**
     * Same model the table holds; rows are read and written both through it and through the table.
     */
    private DefaultTableModel tableModel;
    private JPopupMenu componentTablePopup = new JPopupMenu();
	/**
	 * Shown by RowSelectionListener when a mouse release finds no row to act on.
	 */
	private JPopupMenu renameTabPopup = new JPopupMenu();

    private JMenuItem miRenameTab;
	private JMenuItem miEdit;
	private JMenuItem miDeleteAttribute;
	private JMenuItem miMoveUpAttribute;
	private JMenuItem miMoveDownAttribute;
	private JMenu menuChangeTo;
	private JMenu menuMoveToTab;
    private Vector uiPopupMenuVec;
    
    private FormDesignerPanel designer;
    private ComponentLibrary library;

    private PopupMenuActionListener  popupMenuListener;

    /**
     * Row last passed to rowSelect, or -1 after clearSelection; setSelectedLabel writes to this
     * row, which can differ from the table's live selection.
     */
    private int selectedRow = -1;
    
    /**
     * Looks up the designer and library singletons, wires the table listeners, builds both popups
     * and registers one shared PopupMenuActionListener on local and library-wide menu items and
     * buttons.
     */
    public FormTab()
    {
        designer = FormDesignerPanel.getInstance();
        library = ComponentLibrary.getInstance();
        this.setViewportView( table );
        this.setVerticalScrollBarPolicy( VERTICAL_SCROLLBAR_AS_NEEDED );
        this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);

        tableModel = (DefaultTableModel) table.getModel();
        // Mouse release selects a row and may open a popup, arrow keys reload the property panels,
        // and Delete removes the selected row.
        table.addMouseListener( new RowSelectionListener( this ));
        table.addKeyListener( new RowSelectionKeyListener( this ));
        table.addKeyListener( new TableKeyListener( this ));
        table.setRowHeight(0, 15);

		// Items are created through ComponentLibrary by key; the listener matches event sources
		// both against these fields and against library.getMenuItem with the same keys.
		miRenameTab = library.createMenuItem("renameTab");
		miEdit = library.createMenuItem("editAttribute");
		miDeleteAttribute = library.createMenuItem("deleteAttribute");
		miMoveUpAttribute = library.createMenuItem("moveUpAttribute");
		miMoveDownAttribute = library.createMenuItem("moveDownAttribute");
		
		menuChangeTo = library.createMenu("changeTo");
		menuMoveToTab = library.createMenu("moveToTab");

        popupMenuListener = new PopupMenuActionListener();

        // create change menu on popup
        Collection widgets = WidgetSet.getInstance().getSortedWidgets();
        // One "change to" entry per widget, in WidgetSet's sorted order; the widget-change branch
        // of the listener compares the event's action command with widget type names.
        for( Iterator itr=widgets.iterator(); itr.hasNext(); )
        {
            Widget widget = (Widget)itr.next();
            String name = widget.getName();

            JMenuItem mi = library.createMenuItem(name);
            menuChangeTo.add(mi);
            mi.addActionListener(popupMenuListener);
            // Also hooks the library-wide item and button of the same name, so those events reach
            // this tab's listener as well.
            library.addMenuItemListener(name, popupMenuListener);
            library.addButtonListener(name, popupMenuListener);
        }

		renameTabPopup.add(miRenameTab);
        componentTablePopup.add(menuChangeTo);
		componentTablePopup.add(menuMoveToTab);
		componentTablePopup.add(miRenameTab);
		componentTablePopup.add(miMoveUpAttribute);
		componentTablePopup.add(miMoveDownAttribute);
        componentTablePopup.add(miEdit);
        componentTablePopup.add(miDeleteAttribute);
        
		miRenameTab.addActionListener(popupMenuListener);
        miEdit.addActionListener(popupMenuListener);
		miDeleteAttribute.addActionListener(popupMenuListener);
		miMoveUpAttribute.addActionListener(popupMenuListener);
		miMoveDownAttribute.addActionListener(popupMenuListener);

		// Library-wide items reach this listener too; dispose removes the first three of these
		// registrations.
		library.addMenuItemListener("moveUpAttribute", popupMenuListener);
		library.addMenuItemListener("moveDownAttribute", popupMenuListener);
        library.addMenuItemListener("deleteAttribute", popupMenuListener);
		library.addMenuItemListener("renameTab", popupMenuListener);
		library.addMenuItemListener("editAttribute", popupMenuListener);
		
		// Toolbar buttons for delete and shifting rows; the listener recognises them through
		// library.getButton.
		library.addButtonListener("deleteAttribute", popupMenuListener);
		library.addButtonListener("shiftUp", popupMenuListener);
		library.addButtonListener("shiftDown", popupMenuListener);

        // 400 by 360 minimum, with no border and a white opaque viewport so empty space below the
        // rows is painted white.
        this.setMinimumSize( new Dimension(400, 360));
        this.setBorder( null );

        this.getViewport().setOpaque(true);
        this.getViewport().setBackground(Color.WHITE);
    }

    /**
     * Creates an empty two-column table whose cells are drawn by JComponentCellRenderer, aligned
     * right for right-to-left orientation and left otherwise.
     */
    private final JTable createTable( ComponentOrientation orientation )
    {
        
            JTable table = new JTable( 0, 2) {
                public boolean isCellEditable( int rowIndex, int columnIndex )
                {
                    // the first column is just for the labels
                    if( columnIndex == 0 )
                        return true;
                    else
                        return false;
                }
            };
            
            
            int align = SwingConstants.LEFT;
            if( orientation.equals(ComponentOrientation.RIGHT_TO_LEFT))
                align = SwingConstants.RIGHT;

            // Resolves JComponent's Class once into the static jComponentClass and registers the
            // renderer for that class; classForName turns a lookup failure into
            // NoClassDefFoundError.
            table.setDefaultRenderer( jComponentClass == null ? 
                jComponentClass = classForName("javax.swing.JComponent") : jComponentClass, new JComponentCellRenderer(align) );

            table.setComponentOrientation( orientation );

            // With auto-resize off, the two 220-pixel columns keep their width and the scroll pane
            // scrolls sideways when narrower than 440 pixels.
            table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF ); // scroll!
            table.setRowHeight( 32 );
            table.setRowMargin( 5 );
            
            // Resetting the data vector to zero rows and two blank column names rebuilds the
            // table's columns, so every column setting below must come after this call.
            String[] header ={ " ", " " };
            ((DefaultTableModel) table.getModel()).setDataVector( (Object[][]) null, header );
                        
            // A single 200 by 15 button serves as header value for both columns, painted by the
            // header renderers set next.
            JButton headerButton = new JButton();
            headerButton.setBackground( ComponentLibrary.HEADER_COLOR );
            headerButton.setPreferredSize( new Dimension( 200, 15 ));
            
            table.getColumnModel().getColumn( 0 ).setHeaderValue( headerButton );
            table.getColumnModel().getColumn( 1 ).setHeaderValue( headerButton );
            table.getColumnModel().getColumn( 0 ).setHeaderRenderer( new JComponentCellRenderer( FormDesigner.getAlignment() ));
            table.getColumnModel().getColumn( 1 ).setHeaderRenderer( new JComponentCellRenderer( FormDesigner.getAlignment() ));
            // Column 1 holds Control objects, not JComponents, so the renderer registered above is
            // given to that column directly; otherwise the cells would show the Control's toString.
            table.getColumnModel().getColumn( 1 ).setCellRenderer( table.getDefaultRenderer( jComponentClass ));
            table.getColumnModel().getColumn( 0 ).setPreferredWidth( 220 );
            table.getColumnModel().getColumn( 1 ).setPreferredWidth( 220 );
            
            table.setShowGrid( false );
            table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            table.setOpaque( true );
            return table;
        
    }


    /**
     * Appends a row for a non-null control; when its FormElement has no label, the name is shown
     * with a "$" prefix, for example name "cn" gives "$cn", or "" when the name is also null.
     */
    public void addControl( Control control )
    {
        if( control != null )
        {
            String label = control.getFormElement().getLabel();
            if( label == null )
            {
                String name = control.getName();
                
                if( name == null )
                    label = "";
                else
                    label = "$" + name;
            }
            
            Object[] objRow = { label, control };

            tableModel.addRow( objRow );
        }
    }
    
    /**
     * Uses the given label, falling back to the control's plain name (no "$") when the label is
     * null or empty and the name exists; a null control adds nothing.
     */
    public void addControl( Control control, String label )
    {
        if( control != null )
        {
            String name = control.getName();

            if(( label == null || label.length() == 0 ) && name != null )
                label = name;

            Object[] objRow = { label, control };

            tableModel.addRow( objRow );
        }
    }
    
    /**
     * Writes into column 0 of the row last loaded by rowSelect; does nothing when no row has been
     * loaded since the last clearSelection.
     */
    public void setSelectedLabel( String label )
    {
        if( selectedRow != -1 )
            table.setValueAt( label, selectedRow, 0 );
    }

    /**
     * Enables the global edit item only when WidgetSet knows the control's widget type and that
     * widget has a non-null dialog name.
     */
    public void setEditorMenu( Control c )
    {
        Widget widget = WidgetSet.getInstance().getWidget( c.getWidgetType() );
        boolean enable = ( widget != null && widget.getDialog() != null );

        ComponentLibrary.getInstance().getMenuItem("editAttribute").setEnabled(enable);
    }

    /**
     * Applies the same enable state to the library item, this tab's item and the designer's
     * button, for up and for down. For example with five rows, row 0 disables up, row 4 disables
     * down, and in a one-row table both are disabled.
     */
    public void setMoveAttributeMenu( int row )
    {
        boolean enable = true;

		// disable up?
		if( row == 0 )
			enable = false;

		library.getMenuItem("moveUpAttribute").setEnabled(enable);
		miMoveUpAttribute.setEnabled(enable);
		FormDesignerPanel.getInstance().setControlUpEnabled(enable);

		// disable down?
		if( row == tableModel.getRowCount()-1 )
			enable = false;
		else
			enable = true;

		library.getMenuItem("moveDownAttribute").setEnabled(enable);
		miMoveDownAttribute.setEnabled(enable);
		FormDesignerPanel.getInstance().setControlDownEnabled(enable);
    }

    /**
     * Opens the widget's editor dialog by reflection: the dialog name is a class in this package
     * with a constructor taking a Frame and a Control. An empty or null name opens nothing, and
     * reflection failures are printed and swallowed.
     */
    public void editControl( Control component )
    {
        try
        {
            String widgetName = component.getWidgetType();
            Widget widget = WidgetSet.getInstance().getWidget( widgetName );
            String dialog = widget.getDialog();
            if( dialog != null && dialog.equals("") == false  )
            {
                Class dialogClass = Class.forName( "com.ibm.itim.webclient.formdesigner.applet." + dialog );
                Class[] classes = new Class[2];
                classes[0] = Class.forName("java.awt.Frame");
                classes[1] = Class.forName("com.ibm.itim.webclient.formdesigner.applet.Control");


                Constructor dialogConstructor = dialogClass.getConstructor( classes );
            
                Object[] os = new Object[2];
                designer.getParentApplet();
				// The second argument is the table's own Control, unlike changeControl, which
				// passes a clone.
				os[0] = FormDesigner.getParentFrame();
				os[1] = component;
            
                Object[] args = os;

                JDialog editorDialog = (JDialog) dialogConstructor.newInstance( args );

                editorDialog.show();
            }
        }
        catch( NoSuchMethodException e)
        {
            System.out.println( "[FomrTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( ClassNotFoundException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( InstantiationException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( InvocationTargetException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( java.lang.IllegalAccessException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * With no selection but at least one row, selects row 0 first so the panels always show a
     * control; an empty table leaves everything as is.
     */
    public void updateSelectedRow()
    {
        int row = table.getSelectedRow();
        if( row == -1 && table.getRowCount() > 0 )
        {
            row = 0;
            table.setRowSelectionInterval( 0, 0 );
        }

        if( row != -1 )
            rowSelect( row );
    }

    /**
     * Records the row, loads the control in column 1 into the property and constraint panels, then
     * sets the move and edit enable states for that row.
     */
    public void rowSelect( int row )
    {
        selectedRow = row;
    
        Object obj = tableModel.getValueAt( row, 1 );
        Control component = null;
        if( obj instanceof Control )
        {
            component = (Control) obj;

            setEditorMenu( component );

            ControlPropertyPanel.getInstance().setProperties( component );
			// The data-type label comes from FormTreeParser, looked up by the control's attribute
			// name.
			ControlPropertyPanel.getInstance().setDataTypeLabel( FormTreeParser.getInstance().getAttributeLabel(component.getName()) );

            // load data
    	    String label = (String)table.getValueAt( row, 0 );
    	    String size = component.getSize();
    	    String rows = component.getRows();
    	    String cols = component.getCols();
    	    String width = component.getWidth();
    	    String height = component.getHeight();
    	    String direction = component.getDirection();
    	    boolean readOnlyOnModify = component.getReadOnlyOnModify();
    	    boolean hiddenOnModify = component.getHiddenOnModify();

            // remove the px at the end of width
            if( width.length() > 2 && width.substring( width.length()-2 ).equalsIgnoreCase("px"))
                width = width.substring(0,  width.length()-2 );

            // remove the px at the end of height
            if( height.length() > 2 && height.substring( height.length()-2 ).equalsIgnoreCase("px"))
                height = height.substring(0,  height.length()-2 );

            ControlPropertyPanel.getInstance().setLabelValue( label );
            ControlPropertyPanel.getInstance().setSizeValue( size );
            ControlPropertyPanel.getInstance().setRowsValue( rows );
            ControlPropertyPanel.getInstance().setColsValue( cols );
            ControlPropertyPanel.getInstance().setWidth( width );
            ControlPropertyPanel.getInstance().setHeight( height );
            ControlPropertyPanel.getInstance().setReadOnlyOnModify(readOnlyOnModify);
            ControlPropertyPanel.getInstance().setDirection( direction);

            // Constraints are loaded before the enable or disable call below, which then acts on
            // the constraints just loaded; hidden controls get all constraints disabled.
            ConstraintEditingPanel.getInstance().loadConstraints( component );
            
            ControlPropertyPanel.getInstance().setHiddenOnModify( hiddenOnModify );
            if(component.isHidden()){
            	ConstraintEditingPanel.getInstance().disableAllConstraints();
            } else{
            	ConstraintEditingPanel.getInstance().enableAllConstraints();
            }
			// Hidden controls cannot be turned into another widget.
			designer.setChangeToEnabled( !( component.isHidden() ) );
		}            

		setMoveAttributeMenu(row);

		designer.setControlUpEnabled( row != 0 );
		designer.setControlDownEnabled( row != tableModel.getRowCount()-1 );
        designer.setEditMenuItemEnabled( component.isEditable() );
    }

    /**
     * Opens the dialog for custom option values on the given control, which may be the table's own
     * object or a clone from the widget-change branch.
     */
    public void editSelect( Control component )
    {
        designer.getParentApplet();
	    SelectDialog dialog = new SelectDialog( FormDesigner.getParentFrame(), component );
	    dialog.show();
    }

    /**
     * Opens the search filter dialog on the given control, owned by FormDesigner's parent frame.
     */
    public void editSearchFilter( Control component )
    {
        designer.getParentApplet();
        SearchFilterDialog dialog = new SearchFilterDialog( FormDesigner.getParentFrame(), component );
        dialog.show();
    }

    /**
     * Gives inner classes this FormTab; inside the listener, plain "this" would be the listener
     * itself.
     */
    public FormTab thisTab()
    {
    	return this;
    }
    
    /**
     * Reads the table's live selection, not selectedRow; returns "" when nothing is selected.
     */
    public String getSelectedLabel()
    {
        int index = table.getSelectedRow();

        if( index != -1 )
        {
            return (String) table.getValueAt( index, 0 );
        }
        else
            return "";
    }

    /**
     * Column 1 of the selected row, or null when no row is selected.
     */
    public Control getSelectedControl()
    {
        int index = table.getSelectedRow();

        if( index != -1 )
        {
            return (Control) table.getValueAt( index, 1 );
        }
        else
            return null;
    }
    
    public int getSelectedIndex()
    {
        return table.getSelectedRow();
    }

    // compile the entire table into a form element...
    public Form getForm()
    {
        Form form = new Form();

        List elements = new ArrayList();
        for( int i=0; i<table.getRowCount(); ++i )
        {
            Control control = (Control)table.getValueAt( i, 1 );
            FormElement element = control.getFormElement();

            if( element != null )
            {
                // save the label as it appears on the form
                element.setLabel( (String) table.getValueAt( i, 0 ));
                element.setIsTemplate( true );
                elements.add( element );
            }
        }

        form.setFormElements( elements );
        return form;
    }
    
    /**
     * Same pass as getForm, but adds each labelled element to a new Tab.
     */
    public Tab getTab()
    {
    	Tab tab = new Tab();
    	
    	for( int i=0; i<table.getRowCount(); ++i )
    	{
    		 Control control = (Control)table.getValueAt( i, 1 );
    		 FormElement element = control.getFormElement();
    		 
    		 if( element != null )
    		 {
    		 	element.setLabel((String) table.getValueAt( i, 0 ));
    		 	element.setIsTemplate( true );
    		 	tab.addFormElement( element );
    		 }
    	}
    	
    	return tab;
    }

    public boolean hasItem()
    {
        return table.getRowCount() > 0;
    }

    // all form elements must have a label
    public boolean hasLabels()
    {
        for( int i=0; i<table.getRowCount(); ++i )
        {
            String label = (String) table.getValueAt( i, 0 );
            if( label == null || label.trim().length() == 0 || label.trim().equals("$"))
                return false;
        }

        return true;
    }

	/**
	 * Removes this tab's listener from three library-wide menu items only.
	 */
	public void dispose()
	{
		library.removeMenuItemListener("moveUpAttribute", popupMenuListener );
        library.removeMenuItemListener("moveDownAttribute", popupMenuListener );
        library.removeMenuItemListener("deleteAttribute", popupMenuListener );
	}
    
    /**
     * True as soon as any row's control is required by FormTreeParser for its attribute name or
     * marks itself required; null cells are skipped, and an empty table gives false.
     */
    public boolean hasRequiredControl()
    {   
        for( int i=0; i<table.getRowCount(); ++i )
        {
   		    Control c = (Control)tableModel.getValueAt(i,1); 

		    // the attribute is required by the schema, or the control is marked required
		    if( c!=null && ( FormTreeParser.getInstance().isAttributeRequired(c.getName()) || c.isRequired() ) )
                return true;
        }
        
        return false;
    }
    
    /**
     * True as soon as any row holds a hidden control; an empty table gives false.
     */
    public boolean hasHiddenControl()
    {   
        for( int i=0; i<table.getRowCount(); ++i )
        {
   		    Control c = (Control)tableModel.getValueAt(i,1); 

		    // Verify the attribute is set to hidden
		    if( c!=null && c.isHidden())
                return true;
        }
        
        return false;
    }

    /**
     * When the target widget names a dialog, a clone is converted and handed to that dialog, so
     * the table's control is left unchanged here; otherwise the original control is converted in
     * place. Reflection failures are printed and swallowed.
     */
    public void changeControl( Control component, String newComponent )
    {
        try
        {
        	Widget widget = WidgetSet.getInstance().getWidget( newComponent );
            String dialog = widget.getDialog();
            if( dialog != null && dialog.equals("") == false  )
            {
            	Control t_c = (Control) component.clone();
                t_c.changeUITo( newComponent );
            	
                Class dialogClass = Class.forName( "com.ibm.itim.webclient.formdesigner.applet." + dialog );
                Class[] classes = new Class[2];
                classes[0] = Class.forName("java.awt.Frame");
                classes[1] = Class.forName("com.ibm.itim.webclient.formdesigner.applet.Control");

                Constructor dialogConstructor = dialogClass.getConstructor( classes );

                Object[] os = new Object[2];
                designer.getParentApplet();
				os[0] = FormDesigner.getParentFrame();
				os[1] = t_c;

                Object[] args = os;

                JDialog editorDialog = (JDialog) dialogConstructor.newInstance( args );
                editorDialog.show();
            }
            else
                component.changeUITo( newComponent );
        }
        catch( NoSuchMethodException e)
        {
            System.out.println( "[FomrTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( ClassNotFoundException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( InstantiationException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( InvocationTargetException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }
        catch( java.lang.IllegalAccessException e)
        {
            System.out.println( "[FormTab:editControl] " + e.getMessage() );
            e.printStackTrace();
        }

    }

    /**
     * Replaces column 1 of the selected row, then refreshes this scroll pane's look and feel; with
     * no selection only the refresh happens.
     */
    public void updateControl( Control control )
    {
        int index = table.getSelectedRow();

        if( index != -1 )
            table.setValueAt( control, index, 1 );

        updateUI();
    }

    /**
     * Resets selectedRow and the table selection and empties the property panel, so no later
     * setSelectedLabel writes to a stale row.
     */
    public void clearSelection()
    {
        selectedRow = -1;
        table.clearSelection();
        table.updateUI();
        ControlPropertyPanel.getInstance().setProperties( null );
    }
    
    // moves all the controls of this tab back to the ListControlPanel
    public void removeAll() {
      for( int i=0; i<table.getRowCount(); ++i ){
        Control control = (Control)table.getValueAt( i, 1 );
        ListControlPanel.getInstance().pushBackControl( control );
      }
    }

    /**
     * One instance serves every item and button registered in the constructor. It dispatches by
     * event source in a fixed order: rename, then the selected-row check, then edit, delete, move
     * up and move down, and finally a widget change by action command.
     */
    public class PopupMenuActionListener implements ActionListener
    {

        public void actionPerformed( ActionEvent e )
        {
			// Session timeout is checked before any action runs.
			FormDesignerPanel.getInstance().getParentApplet().checkSessionTimeout();

            // Library-wide items deliver each event to every tab's listener, so only the tab
            // selected in EditPanel acts.
            if (EditPanel.getInstance().getSelectedTab() != thisTab())
            	return;
			
            int row = table.getSelectedRow();
            Object obj;
            Control component = null;
            int startIndex;
            int endIndex ;
            
            Object source = e.getSource();

			// Renaming the tab needs no selected row, so it is handled before the row check.
			if( source == miRenameTab || source == library.getMenuItem("renameTab") ) {
				EditPanel.getInstance().renameTab();
				return;
			}
			
			// Every other action needs a row; the user is told to select one.
			if (row == -1) {
				JOptionPane.showMessageDialog(designer, SELECT_ROW, "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

            obj = tableModel.getValueAt( row, 1 );
            component = null;

            if( obj instanceof Control ) {
                component = (Control) obj;
              
    			// First and last selected indices define the block that the move branches shift.
    			int[] indexArray;
    			indexArray = table.getSelectedRows();
    			startIndex = indexArray[0];
    			endIndex = indexArray[indexArray.length - 1];
    			
                // List-type widgets open the select or search filter dialog chosen by their
                // content; a Mover decides by isFilterBased. editControl is then called for every
                // type, also opening the widget's own dialog when it names one.
                if( source == miEdit || source == library.getMenuItem("editAttribute") ) {
                    String type = component.getWidgetType();

                    // open the appropriate dialog
                    if( type.equalsIgnoreCase( "dropdownbox" ) || type.equalsIgnoreCase( "listbox" )
                    	|| type.equalsIgnoreCase( "moverbox" ))
                    {
                        if( component.getFormElement().getFormContent() instanceof Select )
                            editSelect( component );
                        else if( component.getFormElement().getFormContent() instanceof SearchFilter )
                            editSearchFilter( component );
                        else if(component.getFormElement().getFormContent() instanceof Mover)
                           if(((Mover)component.getFormElement().getFormContent()).isFilterBased())
                            editSearchFilter( component );
                           else
                            editSelect( component ); 
                    }

                    editControl( component );
                }
                else if( source == miDeleteAttribute || source == library.getMenuItem("deleteAttribute") || source == library.getButton("deleteAttribute") ) {
					// The property panel is emptied first because the rows it may show are about
					// to be removed.
					if(indexArray.length > 0){
					 ControlPropertyPanel.getInstance().setProperties( null ); 
					 ControlPropertyPanel.getInstance().emptyPanel();
					} 
					 // Required attributes stay and trigger a warning, and hidden controls that
					 // are not required stay in the table without any message.
					 for( int i=indexArray.length-1; i>=0; i--){
						if(ListControlPanel.getInstance() != null) {
							Control c = (Control)tableModel.getValueAt(indexArray[i],1);	
							//check if it is a required field. Can't be deleted so donot add to the palette
							if(c!=null && (!FormTreeParser.getInstance().isAttributeRequired(c.getName()))) {
								// hidden controls are not added back to the palette
								if(!c.isHidden()){
									ListControlPanel.getInstance().pushBackControl( c );
									// Rows are visited from the last selected to the first, so a
									// removal never shifts the rows still to be visited.
									tableModel.removeRow(indexArray[i]);
								}
							}
							else {
								JOptionPane.showMessageDialog( designer, "'" +c.getName() + "' " + REQUIRED_ATTRIBUTE, "",JOptionPane.WARNING_MESSAGE);
							}
						}
					}
				}
				else if( ( source == miMoveUpAttribute || source == library.getMenuItem("moveUpAttribute") 
						 || source == library.getButton("shiftUp") ) && row != 0 ) {
					if( indexArray.length > 1 ){ 
						tableModel.moveRow(startIndex, endIndex, startIndex - 1);
					}
					else {
						tableModel.moveRow(row, row, row - 1);
					}
					if( indexArray.length > 1 ){ 
						table.setRowSelectionInterval(startIndex - 1, endIndex - 1);
					}
					else {
						table.setRowSelectionInterval(row - 1, row - 1);
					}
				}
				else if( ( source == miMoveDownAttribute || source == library.getMenuItem("moveDownAttribute")
						 || source == library.getButton("shiftDown") ) && endIndex != tableModel.getRowCount() - 1 ) {
					if( indexArray.length > 1 ){ 
						// DefaultTableModel.moveRow takes the destination as the index the block's
						// first row lands on after the move. Here it is startIndex + 1, so the
						// block shifts down by one. For rows 2..4, the selection below becomes 3..5.
						tableModel.moveRow(startIndex, endIndex, startIndex + 1);
					}
					else {
						// A single row 1 moves to index 2 and the selection follows it.
						tableModel.moveRow(row, row, row + 1);
					}
					if( indexArray.length > 1 ){ 
						table.setRowSelectionInterval(startIndex + 1, endIndex + 1);
					}
					else {
						table.setRowSelectionInterval(row + 1, row + 1);
					}
				}
	           	else if (component != null && row != -1) {
					String command = e.getActionCommand();
                    if( command.equalsIgnoreCase( component.getWidgetType() ) ) {
                        editControl( component );
                    }
                    else if( command.equalsIgnoreCase( "dropdownbox" ) ) {
                        String[] options = {SEARCH_FILTER, CUSTOM_VALUES};
                        // showOptionDialog returns the chosen index: 0 for search filter, 1 for
                        // custom values, and -1 when closed, in which case nothing changes.
                        int type = JOptionPane.showOptionDialog( FormDesignerPanel.getInstance(), SELECT_TYPE, DROPDOWNBOX_CHOOSE_DIALOG, JOptionPane.DEFAULT_OPTION, 
                                                                 JOptionPane.QUESTION_MESSAGE, null, options, "Seach Filter");
                        if( type==0 ) {
                            // A clone is converted so the table's control stays as is unless the
                            // dialog applies the change; a dropdownbox is made single-valued here
                            // and a listbox multi-valued below.
                            Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            t_c.getFormElement().changeFormContent( "searchFilter" );
                            ((SearchFilter)t_c.getFormElement().getFormContent()).setMultiValued( false );
                            
                            editSearchFilter( t_c );
                        }
                        else if( type==1 ) {
			    Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            t_c.getFormElement().changeFormContent( "select" );
                            ((Select)t_c.getFormElement().getFormContent()).setMultiple( false );
                            editSelect( t_c );
                        }
                    }
                    else if( command.equalsIgnoreCase( "listbox" ) ){
                        String[] options = {SEARCH_FILTER, CUSTOM_VALUES};
                        int type = JOptionPane.showOptionDialog( FormDesignerPanel.getInstance(), SELECT_TYPE, LISTBOX_CHOOSE_DIALOG, JOptionPane.DEFAULT_OPTION, 
                                                                 JOptionPane.QUESTION_MESSAGE, null, options, "Seach Filter");
                        if( type==0 ) {
                            Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            t_c.getFormElement().changeFormContent( "searchFilter" );
                            ((SearchFilter)t_c.getFormElement().getFormContent()).setMultiValued( true );
                            
                            editSearchFilter( t_c );
                        }
                        else if( type==1 ) {
			    Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            t_c.getFormElement().changeFormContent( "select" );
                            ((Select)t_c.getFormElement().getFormContent()).setMultiple( true );
                            editSelect( t_c );
                        }
                    }
                    else if( command.equalsIgnoreCase( "moverbox" ) ){
                        String[] options = {SEARCH_FILTER, CUSTOM_VALUES};
                        int type = JOptionPane.showOptionDialog( FormDesignerPanel.getInstance(), SELECT_TYPE, "", JOptionPane.DEFAULT_OPTION, 
                                                                 JOptionPane.QUESTION_MESSAGE, null, options, "Seach Filter");
                        if( type==0 ) {
                            Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            ((Mover)t_c.getFormElement().getFormContent()).setIsFilterBased(true);
                            editSearchFilter( t_c );
                        }
                        else if( type==1 ) {
						    Control t_c = (Control) component.clone();
                            t_c.changeUITo( command );
                            ((Mover)t_c.getFormElement().getFormContent()).setIsFilterBased(false);
                            editSelect( t_c );
                        }
                    }
                    else
                        changeControl( component, command );
                        
                    // Writes the same control object back into its cell and refreshes the edit
                    // menu state for it; clones made above are not put in the table here.
                    tableModel.setValueAt( component, row, 1 );
                    setEditorMenu( component );
				}

            	// Move enable states follow the selection as it stands after any move or delete.
            	setMoveAttributeMenu(table.getSelectedRow());
            	table.updateUI();
            }
        }
    }
    
    /**
     * Key listeners run before the table's own arrow-key binding moves the selection, so
     * getSelectedRow still gives the old row and the neighbour is loaded into the panels; nothing
     * happens at the top or bottom edge.
     */
    static class RowSelectionKeyListener extends KeyAdapter
    {
        private final FormTab formTab;

        RowSelectionKeyListener( FormTab formTab )
        {
            this.formTab = formTab;
        }

        public void keyPressed( KeyEvent e )
        {
            if( e.getKeyCode() == KeyEvent.VK_UP )
            {
                int row = formTab.table.getSelectedRow();
                if( row > 0 )
                    formTab.rowSelect( row - 1 );
            }
            else if( e.getKeyCode() == KeyEvent.VK_DOWN )
            {
                int row = formTab.table.getSelectedRow();
                if( row != -1 && row < formTab.table.getRowCount()-1 )
                    formTab.rowSelect( row + 1 );
            }
        }
    }

    /**
     * Delete removes the selected row only when its control is not required and not hidden,
     * returning it to the palette and clearing the selection; a required control brings up a
     * warning instead.
     */
    public static class TableKeyListener extends KeyAdapter
    {
    	private final FormTab formTab;
    	
    	public TableKeyListener( FormTab formTab )
    	{
    		this.formTab = formTab;
    	}

    	public void keyPressed( KeyEvent e )
    	{
            // if a key was pressed to remove an item
            if( e.getKeyCode() == KeyEvent.VK_DELETE )
            {
    			int index = formTab.table.getSelectedRow();
    		
    			// if an item is actually selected
    			if( index != -1 )
    			{
                    Control c = (Control)formTab.tableModel.getValueAt(formTab.table.getSelectedRow(),1);
                    //check if it is a required field. Can't be deleted so donot add to the palette
                    if(c!=null && (!FormTreeParser.getInstance().isAttributeRequired(c.getName()))) {
                        // hidden controls are not added back to the palette
                        if(!c.isHidden()){
                            ListControlPanel.getInstance().pushBackControl( c );
                    		formTab.tableModel.removeRow( formTab.table.getSelectedRow() );
                            formTab.clearSelection();
                        }
                    }
                    else {
                        JOptionPane.showMessageDialog( formTab.designer, "'" +c.getName() + "' " + formTab.REQUIRED_ATTRIBUTE, "",JOptionPane.WARNING_MESSAGE);
                    }
    			}
            }
    	}
    }
    
    /**
     * Each menu item's text is a tab name, which JMenuItem also uses as its action command. The
     * current label is copied onto the FormElement first because addControl takes its label from
     * there; the row is then removed from this tab.
     */
    public class MoveToTabActionListener implements ActionListener {
        public void actionPerformed( ActionEvent event ) {
            // get tab given the selected tab name
            String tabName = event.getActionCommand();
            EditPanel editTab = EditPanel.getInstance();
            FormTab tab = editTab.getTab(tabName);
            
            if( tab != null && getSelectedControl() != null ) {
            	Control control = getSelectedControl();
            	
            	FormElement e = control.getFormElement();
            	e.setLabel(getSelectedLabel());

            	tab.addControl(control);
            	
            	tableModel.removeRow( table.getSelectedRow() );
            	clearSelection();
            }
        }
    }
    
    /**
     * On mouse release, selects a row and either opens the context popup or, on a double click,
     * opens an editor.
     */
    static class RowSelectionListener extends MouseAdapter
    {
        private final FormTab formTab;

        RowSelectionListener( FormTab formTab )
        {
            this.formTab = formTab;
        }
    
        public void mouseReleased( MouseEvent e )
        {
            int row = formTab.table.getSelectedRow();
            ListSelectionModel model = null;
            
			int[] indexArray;
			indexArray = formTab.table.getSelectedRows();
			boolean isWithinSelection = false;            
                        
            // Equality with BUTTON3_MASK means a right click with a modifier key held is handled
            // like a plain release.
            if( e.getModifiers() == MouseEvent.BUTTON3_MASK )
            {
                model = formTab.table.getSelectionModel();
                row = formTab.table.rowAtPoint( new Point( e.getX(), e.getY() ));
            } 
            if( row != -1 )
            {
            	// When no row applies, the else branch below shows the rename popup instead.
            	Object obj = formTab.tableModel.getValueAt( row, 1 );
            	Control component = null;
            	if( obj instanceof Control )
            	{
                	component = (Control) obj;
           	 	}
				formTab.rowSelect( row );
	            
	            if( e.getModifiers() == MouseEvent.BUTTON3_MASK )
	            {
					for (int j = 0; j < indexArray.length; j++) {
						if( indexArray[j] == row ) {
						isWithinSelection = true;
						}
					}
					// A right click inside the current selection keeps it; outside it, the clicked
					// row alone becomes selected.
					if( row != -1 && isWithinSelection == false )
						model.setSelectionInterval(row, row);

	            	formTab.menuChangeTo.setEnabled( !( component.isHidden() ) );
					
					// create the move to tab menu
					EditPanel editTab = EditPanel.getInstance();
					// The move-to-tab menu is rebuilt on each right click from EditPanel's tab
					// list, with the current tab disabled and each item bound to a new listener on
					// this tab.
					formTab.menuMoveToTab.removeAll();
					for( int n=0; n<editTab.getTabCount(); ++n ) {
						JMenuItem menuItem = new JMenuItem(editTab.getTabName(n));
						menuItem.setBackground(ComponentLibrary.NAV_COLOR);
						menuItem.setForeground(ComponentLibrary.HEADER_COLOR);
						
						// disable the current tab
						if(editTab.getSelectedTabIndex() == n)
							menuItem.setEnabled(false);
					
						menuItem.addActionListener(formTab.new MoveToTabActionListener());
						
						formTab.menuMoveToTab.add(menuItem);
					}

					formTab.miEdit.setEnabled( component.isEditable() );
		            FormDesignerPanel.getInstance().setEditMenuItemEnabled( component.isEditable() );
			    // Keeps the popup inside the panel and opens it left of the pointer: with a
			    // 600-pixel panel and a 200-pixel popup, y_max is 320, so a click at y 450 shows
			    // at 320, and a click at x 300 with a 150-pixel-wide popup shows at 150.
			    int y_mouse = e.getY();
			    int y_max = FormDesignerPanel.getInstance().getHeight() - 80 - (int) formTab.componentTablePopup.getPreferredSize().getHeight();
			    if( y_mouse > y_max )
				y_mouse = y_max;
			    int x_mouse = e.getX();
			    x_mouse -= (int) formTab.componentTablePopup.getPreferredSize().getWidth();
                formTab.componentTablePopup.show( formTab.table, x_mouse, y_mouse);
		        // Orientation is applied after show so the menu follows the designer's current
		        // direction.
		        formTab.componentTablePopup.applyComponentOrientation( FormDesigner.getOrientation() );
				}
				// double-click to edit
				if( e.getClickCount() == 2 && component != null ) {
                    String type = component.getWidgetType();
                    if( type.equalsIgnoreCase( "dropdownbox" ) || type.equalsIgnoreCase( "listbox" )
                    	|| type.equalsIgnoreCase( "moverbox" )) {
                        if( component.getFormElement().getFormContent() instanceof Select )
                            formTab.editSelect( component );
                        else if( component.getFormElement().getFormContent() instanceof SearchFilter )
                            formTab.editSearchFilter( component );
						else if(component.getFormElement().getFormContent() instanceof Mover)
							if(((Mover)component.getFormElement().getFormContent()).isFilterBased())
                            formTab.editSearchFilter( component );
                           	else
                            formTab.editSelect( component );
                    }
                    else
                        formTab.editControl( component );
				}
            }
            else {
           	 		formTab.renameTabPopup.show(formTab.table, e.getX(), e.getY());
            }
        }
    }
    
    /**
     * Cached JComponent Class, filled on the first createTable call.
     */
    private static Class jComponentClass; 

    /**
     * Loads a class by name; a missing class becomes a NoClassDefFoundError carrying the original
     * message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	
}
