/*
 * Holds the string keys for a page that shows a manager's employees in a table: its title,
 * description, listener, OK and cancel commands, table, table model, hyperlink cell, message box,
 * page name and JSP path.
 */
package com.ibm.itim.ui.constants;

public interface ManagerConstants
{
    static final String ID_TITLE_MANAGER_EMP_TBL = "title.manager.emp.tbl";
    
    static final String ID_LISTENER_MANAGER_EMP_TBL = "listener.manager.emp.tbl";
    
    static final String ID_DESC_MANAGER_EMP_TBL = "desc.manager.emp.tbl";
    
    /**
     * The command ids carry a page-specific suffix, so they do not equal
     * FilterConstants.COMMAND_OK or COMMAND_CANCEL.
     */
    static final String ID_COMMAND_OK = "command.ok.manager.emp.tbl";
    
    static final String ID_COMMAND_CANCEL = "command.cancel.manager.emp.tbl";
    
    static final String ID_TABLE_MANAGER_EMP_TBL = "table.manager.emp.tbl.employees";
    
    /**
     * This is the table id with a "model." prefix, which keeps the two keys separate.
     */
    static final String ID_MODEL_TABLE_MANAGER_EMP_TBL = "model.table.manager.emp.tbl.employees";
    
    static final String ID_MANAGER_EMP_TBL_HYPERLINK_CELL = "manager.emp.tbl.hyperlink.cell";
    
    /** Resource key for warning at the bottom of the person hyerlink table */
    static final String ID_MESSAGEBOX_MANAGER_EMP_TBL = "messagebox.manager.emp.tbl";
    
    public static final String PAGENAME_MANAGER_EMP_TBL = "pagename.manager.emp.tbl";
    
    public static final String URL_MANAGER_EMP_TBL = "/jsp/common/manager_emp_tbl.jsp";
}
