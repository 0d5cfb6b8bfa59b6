/*
 * Holds one row per operation permission of an access control, plus the select-all index shown
 * above its permission column. setOperations appends rows straight into the inherited data vector
 * and works out that index in the same pass. getOperations rebuilds OperationPermission objects
 * from whatever the rows hold when it is called.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.OperationPermission;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

/**
 * The operations of an access control. Columns: 0 hidden operation name, 1 label, 2 permission
 * code.
 */
public class OperationsTableModel extends PermissionsTableModel
{
    public static final int PERMISSION_COLUMN_INDEX = 2;

    /**
     * Stays at the blank index 0 until setOperations runs.
     */
    private int operationSelectAllStatus = PermissionOptionsListModel.SELECT_ALL_BLANK_INDEX;

    public OperationsTableModel(Locale locale)
    {
        Vector columnNames = new Vector();
        // Column 0 gets an empty header because the table does not show it.
        columnNames.add(""); // first column is the invisible name
        columnNames.add(NLSUtils.getText(locale, "OPERATION"));
        columnNames.add(NLSUtils.getText(locale, "PERMISSION"));
        setColumnIdentifiers(columnNames);
    }

    /**
     * Adds a row for each operation permission of the access control and works out the status
     * of the select-all combo box.
     */
    public void setOperations(AccessControl accessControl)
    {
        Collection operations = accessControl.getOperationPermissions();
        // -1 means no row seen yet. With no operations it stays -1 and allSame stays true, so
        // determineSelectAllStatus returns the blank index 0.
        int current = -1;
        boolean allSame = true;
        // Rows are added after any already present. Call clearContents first to replace the rows
        // rather than extend them.
        Vector rows = getDataVector();
        for (Iterator it = operations.iterator(); it.hasNext();)
        {
            OperationPermission operation = (OperationPermission) it.next();
            int permission = operation.getPermission();
            // Example: GRANT, GRANT leaves allSame true with current GRANT, so the status is
            // GRANT's row index 0 plus 1, that is 1. GRANT, DENY makes allSame false, so the
            // status is 0.
            allSame = allSame && (current == -1 || current == permission);
            current = permission;

            Vector row = new Vector(3);
            row.add(operation.getName());
            // A null label falls back to the name, so getOperations later returns the name as that
            // row's label.
            row.add(operation.getLabel() != null ? operation.getLabel() : operation.getName());
            row.add(new Integer(permission));
            rows.add(row);
        }
        operationSelectAllStatus = determineSelectAllStatus(allSame, current);
    }

    /**
     * Returns the rows as OperationPermission objects.
     */
    public Collection getOperations()
    {
        Collection operations = new LinkedList();
        for (Iterator it = getDataVector().iterator(); it.hasNext();)
        {
            Vector row = (Vector) it.next();
            // Column 2 must hold an Integer; any other type fails this cast.
            Integer permission = (Integer) row.get(PERMISSION_COLUMN_INDEX);
            operations.add(new OperationPermission((String) row.get(0), (String) row.get(1), permission.intValue()));
        }
        return operations;
    }

    public int getOperationSelectAllStatus()
    {
        return operationSelectAllStatus;
    }
}
