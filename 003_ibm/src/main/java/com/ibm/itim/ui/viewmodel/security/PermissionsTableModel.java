package com.ibm.itim.ui.viewmodel.security;

import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

/**
 * The base of the permission tables of an access control (attribute permissions, operations):
 * column 0 holds the hidden name, column 1 the display name, the next columns permission codes
 * (AccessControlPermission GRANT, DENY, NONE).
 */
public abstract class PermissionsTableModel extends DefaultExtendedTableModel
{
    public PermissionsTableModel()
    {
    }

    /**
     * Removes all rows.
     */
    public void clearContents()
    {
        // Removes only the rows held in the data vector; nothing else of the model is changed
        // here.
        getDataVector().clear();
    }

    /**
     * Returns the index the select-all combo box of a permission column shows: the option of
     * the permission when every row holds the same one, else the blank option.
     *
     * @param allValuesSame whether all rows of the column hold the same permission
     * @param permissionValue the permission of the rows (-1 when there is no row)
     * @return the index in a PermissionOptionsListModel
     */
    public int determineSelectAllStatus(boolean allValuesSame, int permissionValue)
    {
        // -1 stands for a column without rows. An empty column then shows the blank option, even
        // when allValuesSame is true.
        if (allValuesSame && permissionValue != -1)
        {
            // A column whose rows all hold GRANT selects the GRANT option of the select-all list.
            return PermissionOptionsListModel.getSelectAllIndexFromPermissionValue(permissionValue);
        }
        return PermissionOptionsListModel.SELECT_ALL_BLANK_INDEX;
    }
}
