package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.service.AccountDefaultsManageSubmitListener;
import com.ibm.itim.ui.listener.service.AccountDefaultsManageTableListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.AbstractTablePageView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class is the view for the Manage Account Defaults page
 */
public class AccountDefaultsManageView extends AbstractTablePageView {

    private static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
    private Service _service;

    /** The column index on the Account Attributes table for Attribute. */
    public static final int COLUMNINDEX_ATTRIBUTE = 0;

    /** The column index on the Account Attributes table for Value. */
    public static final int COLUMNINDEX_VALUE = 1;

    /**
     * A String array representing the Account Attributes table column keys to
     * be displayed as column labels in the table.
     */
    public static final String[] COLUMNKEYS_ATTRIBUTE_TABLE = {
            "ACCOUNT_ATTRIBUTE", //$NON-NLS-1$
            "TEMPLATE_VALUE" //$NON-NLS-1$
    };


    /**
     * Creates an instance of the class and sets up the table model and listeners.
     * @param wrapper the SessionWrapper instance of the current session.
     * @param locale The locale for this view.
     */
    public AccountDefaultsManageView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);
        
        // The model must be installed before the listeners and the hyperlink cell are created,
        // since setTableModel also attaches the selection listener that enables the Add, Change
        // and Remove buttons.
        setTableModel(createAttributeTableModel());           
        setSubmitListener(new AccountDefaultsManageSubmitListener(this));
        ICommandListener tableListener = new AccountDefaultsManageTableListener(this);
        setTableListener(tableListener);
        
        //save the hyperlink table cell that is used for the Attribute table
        setAttributeHyperlinkCell(new HyperlinkTableCell(tableListener));
             
    }
    
    /**
     * @return The Account Attribute column index on the table.
     */
    public int getAttributeColumnIndex() {
        return COLUMNINDEX_ATTRIBUTE;
    }

    /**
     * @return The Service bean.
     */
    public Service getService(){   
          return _service;
    }
    
    /**
     * @param service The Service bean.
     */
    public void setService(Service service){
          _service = service;
    }

    
    /**
     * Gets the id for the hyperlink table cell that is used for the Attribute
     * table.
     */
    public String getAttributeHyperlinkCellId() {
        return "tablecell.change"; //$NON-NLS-1$
    }
    
    /**
     * Sets the hyperlink table cell that is used for the Attribute table.
     */
    public void setAttributeHyperlinkCell(HyperlinkTableCell cell) {
        _wrapper.setAttribute(getAttributeHyperlinkCellId(), cell);
    }

    /**
     * Appends a row to the Account Attributes table.
     * 
     * @param widget The widget whose value needs to be set in the Value
     *        column of this row.
     */
    public void appendToAttributeTable(CustomWidget widget)
    {
        DefaultExtendedTableModel model = getTableModel(); 
        // Column 0 holds a DisplayableValue wrapping the widget itself; updateInAttributeTable
        // later finds rows by comparing that wrapped widget with equals.
        model.addRow(new Object[] {
                new DisplayableValue(widget.getLabel(), widget, true),
                getDisplayValue(widget)
        });            
    }
    
    
    /**
     * Appends a List of objects to the Account Attributes table
     * 
     * @param widgetList List of widgets that needs to be appended
     *        to the table model
     */
    public void appendToAttributeTable(List widgetList){
        DefaultExtendedTableModel model = getTableModel();
        for (Iterator iterator = widgetList.iterator(); iterator.hasNext();) {
            // Every element must be a CustomWidget, or the cast throws ClassCastException and rows
            // added before it remain in the table.
            CustomWidget widget = (CustomWidget)iterator.next(); 
            model.addRow(new Object[] {
                    new DisplayableValue(widget.getLabel(), widget, true),
                    getDisplayValue(widget)
            });            
        }
    }    
    
    /**
     * Updates the display value of the given widget on the Account
     * Attributes table.
     * 
     * @param widget The widget whose display value is to be set on the table.
     */
    public void updateInAttributeTable(CustomWidget widget) {
        DefaultExtendedTableModel model = getTableModel();
        boolean found = false;
        int numRows = model.getRowCount();
        // Only the first row whose wrapped widget equals the given one is updated; later
        // duplicates keep their old display value.
        for (int i = 0; i < numRows; i++) {
            // Assumes every row was added by appendToAttributeTable, so column 0 is always a
            // DisplayableValue.
            DisplayableValue dValue = (DisplayableValue)
                    model.getValueAt(i, COLUMNINDEX_ATTRIBUTE);
            if (dValue.getValue().equals(widget)) {
                model.setValueAt(getDisplayValue(widget), i, COLUMNINDEX_VALUE);
                found = true;
                break;
            }
        }
        //if attribute not found, append it into the table
        if (!found) {
            // A widget with no matching row is added as a new row, so calling this on an empty
            // table simply appends.
            appendToAttributeTable(widget);
        }
    }
   
    // ************************************************************
    // ************* Private methods **********************
    // ************************************************************
    
    
    /**
     * Creates the DefaultExtendedTableModel for the Account Attribute table.
     * @return The DefaultExtendedTableModel for the Account Attribute table.
     */
    private DefaultExtendedTableModel createAttributeTableModel()
    {
        String[] columnLabels =
            new String[COLUMNKEYS_ATTRIBUTE_TABLE.length];
        for (int i = 0; i < columnLabels.length; i++) {
            columnLabels[i] =
                NLSUtils.getText(_locale, COLUMNKEYS_ATTRIBUTE_TABLE[i]);
        }
        // Starts with zero rows; rows come only from the append methods.
        return new DefaultExtendedTableModel(columnLabels, 0);
    }
    
    private String getDisplayValue(CustomWidget widget){ 
        String displayValue = null;
        try{
            // Widgets that cannot give a display value throw UnsupportedOperationException; the
            // localized DEFAULTS_PROVIDED text is shown in their place.
            displayValue = widget.getDisplayValue();   
        }catch (UnsupportedOperationException e) {
            displayValue = NLSUtils.getText(_locale, "DEFAULTS_PROVIDED"); //$NON-NLS-1$
        }        
        return displayValue;
     }
    
    public void setTableModel(DefaultExtendedTableModel model){
        
        // The last argument of each CommandInfo is the row selection mode that enables the button,
        // using the same 0, 1, 2 codes as the selection-mode column of ManageServicesAccountsView.
        CommandInfo[] commandInfo = new CommandInfo[3];        
        commandInfo[0] = new CommandInfo("button.add", //$NON-NLS-1$
                null, null,
                CommandInfo.MODE_ENABLE_ALWAYS);
        commandInfo[1] = new CommandInfo("button.change", //$NON-NLS-1$
                null, null,
                CommandInfo.MODE_ENABLE_SINGLE_SELECT);
        commandInfo[2] = new CommandInfo("button.remove", //$NON-NLS-1$
                null, null,
                CommandInfo.MODE_ENABLE_SELECTION);     
        model.addListSelectionListener(new TableModelMultiSelectionListener(getPageName(),commandInfo));             
        // The listener is added before the model is handed to the superclass, so it is already in
        // place when the model is first used.
        super.setTableModel(model);
    }

    public String getTableModelId(){
        return "tablemodel.manage_attributes";   //$NON-NLS-1$
    }

    public String getTableListenerId(){
        return "listener.manage_table"; //$NON-NLS-1$
    }

    public String getPageName(){
        return "pagename.manage_account_defaults";   //$NON-NLS-1$
    }

    public String getUrl(){
        return "/jsp/service/account_defaults_manage.jsp"; //$NON-NLS-1$
    }

    public String getTitle(){        
        return NLSUtils.getArrowed(_locale,
                NLSUtils.getPortfolio(_locale, "MANAGE_SERVICES"), //$NON-NLS-1$
                NLSUtils.getPortfolio(_locale, "MANAGE_ACCOUNT_DEFAULTS"), //$NON-NLS-1$
                NLSUtils.getTitle(_locale, "SELECT_ACCOUNT_ATTRIBUTE")); //$NON-NLS-1$
    }

    static Class uiInstructionResourcesClass;
    
    public String getInstructions(){
      // The resource class is looked up once and cached in a static field; _service must be set
      // before this runs, or it throws NullPointerException.
      return NLSUtils.getLocalizedString(_locale, (uiInstructionResourcesClass == null ? (uiInstructionResourcesClass = classForName("com.ibm.itim.ui.resources.UIInstructionResources")) : uiInstructionResourcesClass).getName(), "ACCOUNT_DEFAULTS_MANAGE", _service.getName()); //$NON-NLS-1$
        }

    public String getSubmitListenerId(){
        return  "listener.submission"; //$NON-NLS-1$
    }

    public void set(){
        _wrapper.setAttribute("view.account_defaults.manage", this); //$NON-NLS-1$
    }
    
    public static AccountDefaultsManageView get(SessionWrapper wrapper){
        return (AccountDefaultsManageView)wrapper.getAttribute("view.account_defaults.manage");   //$NON-NLS-1$
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // Turns a checked lookup failure into an Error, so a missing resource class stops the
            // page instead of being silently ignored.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
