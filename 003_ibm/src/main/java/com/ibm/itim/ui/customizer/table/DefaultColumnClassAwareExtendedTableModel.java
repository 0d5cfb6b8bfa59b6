package com.ibm.itim.ui.customizer.table;

import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * <code>DefaultColumnClassAwareExtendedTableModel</code> captures for each <code>Table</code> instance a
 * column class defintion that will aid in determining column content sorting
 * behaviour.  By default, an entire <code>Table</code> instance will have a
 * java.lang.String data type.  However at times this may not be the case.
 * For example, HTML image URLs in the first column and integers in the second.
 *
 */
public class DefaultColumnClassAwareExtendedTableModel extends DefaultExtendedTableModel
{
  
  //
  // Private data members
  //
  
  private Map mColumnClassMap = null;
  
  //
  // Constructors
  //
  
  /**
   * Public constructor.
   *
   * @param _vColumnNames used to define <code>DefaultExtendedTableModel</code> columns
   * names and sizes.
   *
   * @param _iRowCount used to define the number of data rows in this <code>Table</code>
   * instance.
   */
  public DefaultColumnClassAwareExtendedTableModel(Vector _vColumnNames, int _iRowCount)
  {
    // A null column-name vector throws on the next line, after the superclass has already been
    // built.
    super(_vColumnNames, _iRowCount);
    mColumnClassMap = new HashMap(_vColumnNames.size()); // sized to the number of columns
  }
  
  //
  // Public APIs
  //
  
  /**
   * Given a <code>Table</code> column, set the column's corresponding data type
   * 
   * @param _iColumn a <code>Table</code> instance's specific target column.
   * 
   * @param _cColumnClass Class object that represents this <code>Table</code> instance's target column.
   */
  public void setColumnClass(int _iColumn, Class _cColumnClass)
  {
    // Keys are the column index as a string, so setting the same column again replaces its class;
    // the index is not range-checked.
    mColumnClassMap.put(String.valueOf(_iColumn), _cColumnClass);
  }
  
  //
  // Overrides from DefaultTableModel and DefaultExtendedTableModel classes
  //

  /**
   * Override from <code>DefaultTableModel</code> to provide an accurate data
   * type for the the target column.
   *
   * @param _iColumn a <code>Table</code> instance's specific target column.
   *
   * @return the <code>Class</code> for the target column.
   */
  public Class getColumnClass(int _iColumn)
  {
    // Columns with no class set fall back to the superclass type.
    Class cColumnClass_ = (Class)mColumnClassMap.get(String.valueOf(_iColumn));
    if (null == cColumnClass_) {
      cColumnClass_ = super.getColumnClass(_iColumn);
    }
    return cColumnClass_;
  }
}
