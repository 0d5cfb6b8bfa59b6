package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.cell.AWEditableCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This class has been tailored for rendering password rule table cells within pages
 * where all retrieved data is loaded into the data model -- not for pages using
 * pageable tables.
 */
public class PasswordRulesTableCell extends AWEditableCell {

  private static final String copyright = "Acme Confidential - OCO Source Materials " 
    + "(C) COPYRIGHT Acme Corp. 2006 The source code for this program is not published "
    + "or otherwise divested of its trade secrets, irrespective of what has been "
    + "deposited with the U.S. Copyright Office.";
  
  private static final Logger logger = Logger.getLogger(PasswordRulesTableCell.class.getPackage().getName());
  
  /** JavaScript function used to restrict user input to digits only */
  private static final String JAVASCRIPT_RESTRICT_TO_DIGITS = "return restrictToDigits(event);";

  /**
   * Maximum numeric value for a "number of" rule. For example, minimum number of characters from
   * the valid character set
   */
  private static final int MAX_NUMERIC_RULE_VALUE = 64;
  
  /** Maximum length of user entered numeric values (MAX_NUMERIC_RULE_VALUE integer) */
  private static final int MAX_NUMERIC_INPUT_LENGTH = 2;
  
  /** Maximum length of user entered character values (e.g. invalid password strings) */
  private static final int MAX_CHARACTER_INPUT_LENGTH = 100;
  
  /** Base name for text fields within table cells */
  public static final String BASE_RULE_NAME = "passwordrule";
  
  private boolean editable_;
  
  private AWInputComponent inputComponent_;

  /** Names of input components that currently contain errored values */
  private Set erroredNameSet_;
  
  /**
   * Constructs a new password rule table cell.
   * 
   * @param editable true if the contents are editable; false otherwise
   */
  public PasswordRulesTableCell(boolean editable) {
    
      editable_ = editable;
      inputComponent_ = null;
      // Entries are added by updateAllValues and consumed by initialize, so an error mark lasts
      // for one rendering of that cell.
      erroredNameSet_ = new HashSet();
      
      // center the cell contents
      setHorizontalAlignment(1);
      
  } // PasswordRulesTableCell()


  /**
   * Initializes this cell with the given information.
   * 
   * @param context predefined objects
   * @param cellInfo the cell information to initialize
   */
  public void initialize(AContext context, CellInfo cellInfo) {
    
    /* Remove all children from this cell from last initialization. */
    remove(inputComponent_);

    TableCellInfo tableCellInfo = (TableCellInfo) cellInfo;

    // determine the type of the cell based on the table cell value
    Object value = tableCellInfo.getValue();
    // The value's runtime type picks the widget. Any other type leaves the previous component in
    // place, or a null one on first use, which setName below would then dereference.
    if (value instanceof Boolean)
    {
      setBooleanRule((Boolean) value);
    }
    else if (value instanceof Integer)
    {
      setIntRule((Integer) value);
    }
    else if (value instanceof String)
    {
      setStringRule((String) value);
    }
      
    // Set name (unique identifier) and add to this cell's list of children
    String name = getInputName(tableCellInfo);
    // The name comes from makeUnique over the cell info, so it must match the name used in
    // handleValidate, updateAllValues and handleUpdate to read the same request parameter.
    inputComponent_.setName(getInputName(tableCellInfo));

    // make sure the component knows if it was an error
    if (erroredNameSet_.remove(name))
    {
      inputComponent_.setStatus(2);
    }
    
    // set the input component as the sole component of this cell
    add(inputComponent_);
    
  } // initialize()
  
  /**
   * Assigns a checkbox as the input component for this cell and sets its 
   * checked boolean attribute.  This rendering is assigned when the rule
   * type is boolean.
   * 
   * @param rule a rule's boolean value
   */
  private void setBooleanRule(boolean rule) {
    
    // create a check box
    WCheckBox box = new WCheckBox();

    // set its checked state based on the rule boolean
    box.setChecked(rule);
    
    // disable if not editable
    if(!editable_) {
      
        box.setEnabled(false);
        box.setTabIndex(-1);
        
    } // if
    
    inputComponent_ = box;
    
  } // setBooleanRule

  /**
   * Assigns a textbox as the input component for this cell and sets its textual value.
   * This rendering is assigned when the rule type is an integer.
   * 
   * @param rule a rule's integer value
   */
  private void setIntRule(int rule) {
    
    // create a text entry box
    WTextEntry textEntry = new WTextEntry();
    
    // assign textual representation of rule; a negative value shows as empty
    if(rule < 0)
      textEntry.setText("");
    else
      textEntry.setText(String.valueOf(rule));
    
    // disable if not enabled
    if(!editable_) {
      
        textEntry.setReadOnly(true);
        textEntry.setTabIndex(-1);
        
    } // if
    
    // when a key is pressed, check it using the given javascript function
    textEntry.setOnKeyPressed(JAVASCRIPT_RESTRICT_TO_DIGITS);
    
    // these rules are stored as 2 digit integers
    textEntry.setMaxLength(MAX_NUMERIC_INPUT_LENGTH);
    
    inputComponent_ = textEntry;
    
  } // setIntRule
  
  /**
   * Assigns a textbox as the input component for this cell and sets its textual value.
   * This rendering is assigned when the rule is a string datatype.
   * 
   * @param rule a rule's string value
   */
  private void setStringRule(String rule) {
    
    // create a text entry box
    WTextEntry textEntry = new WTextEntry();
    
    // assign string value of rule
    textEntry.setText(rule);
    
    // disable if not enabled
    if(!editable_) {
      
        textEntry.setReadOnly(true);
        textEntry.setTabIndex(-1);
        
    } // if
    
    textEntry.setMaxLength(MAX_CHARACTER_INPUT_LENGTH);
    
    inputComponent_ = textEntry;
    
  } // setStringRule

  /**
   * Validates the inputs based on the previous value's datatype. Specifically, it ensures
   * that the value is within the given range for an integer rule datatype. If these values
   * are not valid, an error message is added to the rules error message box, the info
   * messages are cleared and all values of the column are updated, with invalid numeric
   * inputs cleared.
   * 
   */
  protected boolean handleValidate(TriggerContext tc, CellInfo cellInfo) {
    
    boolean valid = true;
    
    TableCellInfo tableCellInfo = (TableCellInfo) cellInfo;
    
    // get input value
    String name = getInputName(tableCellInfo);
    String value = tc.getParameter(name);
    
    // check if it is a number
    Object existingValue = tableCellInfo.getValue();
    if (existingValue instanceof Integer)
    {
      // Only Integer cells are range-checked; boolean and string cells always pass.
      valid = isNumericRuleValid(value);
      
      // a cell already marked by the column update of this post adds no second message
      if (!valid && !erroredNameSet_.contains(name))
      {
        // get the containing table component & page
        WTable table = (WTable) tableCellInfo.getOwnerComponent();
        AWPage currentPage = table.getAWPage();
        
        // get the error message box by its ID
        WMessageBox messageBox 
          = (WMessageBox) currentPage.findComponentById("messagebox.rules.error");
        
        // set textual message
        messageBox.addMessage(PSUtils.createTMSErrorMessage("ERROR_PASSWORD_RULE_NUMERIC", tc.getLocale()));
        
        // remove old info messages
        WMessageBox infoBox = (WMessageBox) currentPage.findComponentById("messagebox.info");
        if (infoBox != null)
        {
          infoBox.removeAllMessages(); 
        }
        
        // Every row is re-read from the request so other edits are kept. Invalid numbers across
        // the column are blanked first, so they are stored as -1 rather than lost or saved.
        updateAllValues(tc, tableCellInfo);
        
        // set validation error on this widget
        inputComponent_.setStatus(2, true);
      }
    }

    return valid;
    
  } // handleValidate

  /** Returns true if the input value for a numeric rule is valid */
  private boolean isNumericRuleValid(String value)
  {
    boolean valid = false;
    
    // check if it is a number
    if (value.trim().length() == 0)
    {
      valid = true;
    }
    else
    {
      try
      {
          // The input is not trimmed, so " 5" fails parsing and is rejected. The range is
          // inclusive: 0 and 64 pass, 65 fails.
          int intValue = Integer.parseInt(value);
          
          if(intValue >= 0 && intValue <= MAX_NUMERIC_RULE_VALUE)
          {
              valid = true;
          } // if
      }
      catch(NumberFormatException nfe)
      {
          valid = false;
      } // try-catch
    } // if-else
    
    return valid;
  }
  
  /**
   * Updates the values of all cells in the column of the given cell from the request.
   * Invalid numeric inputs are stored as -1 and marked as errored.
   * 
   */
  private void updateAllValues(TriggerContext tc, TableCellInfo tableCellInfo)
  {
    // get the containing table component
    WTable table = (WTable) tableCellInfo.getOwnerComponent();
    int rowCount = table.getRowCount();
    

    // to be used during processing each table value
    int col = tableCellInfo.getColumn();
    // One TableCellInfo is reused for every row to build names and drive handleUpdate; only value
    // and row change per iteration.
    TableCellInfo reuseCellInfo = new TableCellInfo();
    reuseCellInfo.setOwnerComponent(table);
    reuseCellInfo.setColumn(col);
    
    // go through all the rows
    for (int i = 0; i < rowCount; ++i)
    {
      // we need to save the current information
      Object currentValue = table.getValueAt(i, col);
      
      // update cell info for current row
      reuseCellInfo.setValue(currentValue);
      reuseCellInfo.setRow(i);
      
      // if numeric, we may have an error value, which we don't really want to save
      boolean clearValue = false;
      if (currentValue instanceof Integer)
      {
        String inputName = getInputName(reuseCellInfo);
        
        // get input value
        String value = tc.getParameter(inputName);
        
        // check if it is a number
        boolean valid = isNumericRuleValid(value);
        
        if (!valid)
        {
          // the value we don't want to save is replaced by -1 after handleUpdate
          clearValue = true;
          
          // mark this as errored
          erroredNameSet_.add(inputName);
        }
        
      }
      
      // update values for current row
      handleUpdate(tc, reuseCellInfo);
      if (clearValue && editable_)
      {
        table.setValueAt(new Integer(-1), i, col);
      }
    }
    
  } // updateAllValues

  /**
   * Updates the <code>value</code> property of the table cell's value to the input value of
   * the cell's child input component if the cell is editable.
   * 
   */
  protected void handleUpdate(TriggerContext tc, CellInfo cellInfo) {
    
    if (editable_) {
      
        TableCellInfo tableCellInfo = (TableCellInfo) cellInfo;
        
        // get input value
        String name = getInputName(tableCellInfo);
        String value = tc.getParameter(name);
        
        // determine the type of the existing value at this table cell
        Object existingValue = tableCellInfo.getValue();
        
        Object newValue = null;
        
        // set appropriate new value (so more data integrity)
        if(existingValue instanceof Boolean) {
          
            // either a "checked" textual value (indicating checked) or null
            if(value != null) 
              newValue = Boolean.TRUE;
            else
              newValue = Boolean.FALSE;
            
        } else if(existingValue instanceof Integer) {
          
            // an empty value is stored as -1
            if (value.equals(""))
              newValue = new Integer(-1);
            else {
              try
              {
                // Values that do not parse keep the old value, but out-of-range numbers such as 99
                // are stored here unless validation ran first.
                newValue = Integer.valueOf(value);
              }
              catch (NumberFormatException nfe)
              {
                // not a number, keep the previous value
                newValue = existingValue;
              }
            }
            
        } else {
          
            // string rules -- allow anything
            newValue = value;
            
        } // if-elseif-else

        /* Set the "value" attribute of the table cell's value. */
        WTable table = (WTable) tableCellInfo.getOwnerComponent();
        table.setValueAt(newValue, tableCellInfo.getRow(), tableCellInfo.getColumn());
        
        // clear the error status of the component
        inputComponent_.setStatus(2, false);
    }

  } // handleUpdate

  /**
   * Extracts all table cells of this table cell's table from the trigger context,
   * and assigns the appropriate <code>value</code> properties to the cells' value. 
   */
  public void handleExtractCurrentValues(TriggerContext tc) {
    
    /* Get a mapping of all input component names to their table cell contents. */
    Map cellInfoMap = getCellInfoMap(tc);
    
    // get an iterator over the input component names
    Iterator namesIter = cellInfoMap.keySet().iterator();
    
    // iterate over each name-value (name-table cell content) map entry
    while(namesIter.hasNext()) {
      
      // get an input component name, and extract its associated table cell
      String inputComponentName = (String) namesIter.next();
      CellInfo info = (CellInfo) cellInfoMap.get(inputComponentName);
      
      handleUpdate(tc, info);
      
    } // while
    
  } // handleExtractCurrentValues()

  /**
   * Moves to the edit state by initializing this cell with new information.
   * 
   */
  protected boolean handleCommand(TriggerContext tc,
      AWInputComponent component, CellInfo cellInfo) {
    
    initialize(tc, cellInfo);
    // The cell is re-initialized first so the superclass acts on the freshly built component for
    // this cell.
    return super.handleCommand(tc, inputComponent_);
    
  } // handleCommand

  /**
   * Given table cell information, returns the unique and non-changeable name of 
   * the cell's input component.
   * 
   * @param cellInfo the table cell information
   * @return a unique name of the cell's input component
   */
  public String getInputName(TableCellInfo cellInfo) {
    
    return super.makeUnique(BASE_RULE_NAME, cellInfo);
    
  } // getInputName
  
}
