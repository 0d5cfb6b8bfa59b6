package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.AccessControlPermission;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * The options of a select-all combo box above a permission column: a blank option (the rows
 * differ; choosing it changes nothing), then GRANT, DENY and NONE, in the order of the
 * permission combo box of each row (PermissionOptionsComboBoxCell).
 */
public class PermissionOptionsListModel extends DefaultExtendedListModel
{
    /** Index of the blank option of the select-all combo box. */
    public static final int SELECT_ALL_BLANK_INDEX = 0;

    /** Permission values in the order of the options of a row's combo box. */
    private static final int[] PERMISSION_VALUES = {
        AccessControlPermission.GRANT, AccessControlPermission.DENY, AccessControlPermission.NONE
    };

    /**
     * @param locale the locale of the option labels
     * @param selectAllStatus the index of the option to select (see
     *            PermissionsTableModel.determineSelectAllStatus)
     */
    public PermissionOptionsListModel(Locale locale, int selectAllStatus)
    {
        // The blank option takes index 0 of the select-all box, so GRANT, DENY and NONE sit one
        // place later there than in a row's box.
        addElement("");
        addElement(NLSUtils.getText(locale, "GRANT"));
        addElement(NLSUtils.getText(locale, "DENY"));
        addElement(NLSUtils.getText(locale, "NONE"));
        setSelectionInterval(selectAllStatus, selectAllStatus, null);
    }

    /**
     * Returns the index of a permission value in a row's combo box (GRANT 0, DENY 1, NONE 2).
     */
    public static int getIndexFromPermissionValue(Integer permissionValue)
    {
        int value = permissionValue.intValue();
        // GRANT, DENY and NONE must stay in the order of the options added above.
        for (int i = 0; i < PERMISSION_VALUES.length; i++)
        {
            if (PERMISSION_VALUES[i] == value)
            {
                return i;
            }
        }
        // An unknown value maps to NONE's index, 2. This ends because NONE is in the table.
        return getIndexFromPermissionValue(new Integer(AccessControlPermission.NONE));
    }

    /**
     * Returns the permission value of an index in a row's combo box.
     */
    public static int getPermissionValueFromIndex(int index)
    {
        // An index outside the row's box, such as -1 for the blank option, maps to NONE.
        if (index < 0 || index >= PERMISSION_VALUES.length)
        {
            return AccessControlPermission.NONE;
        }
        return PERMISSION_VALUES[index];
    }

    /**
     * Returns the row combo box index for a select-all index, -1 for the blank option.
     */
    public static int getIndexFromSelectAllIndex(int selectAllIndex)
    {
        // The blank option, index 0, gives -1. DENY, index 2, gives row index 1.
        return selectAllIndex - 1;
    }

    /**
     * Returns the select-all index of a permission value.
     */
    public static int getSelectAllIndexFromPermissionValue(int permissionValue)
    {
        // DENY gives 1 + 1 = 2. An unknown value gives NONE's select-all index, 3.
        return getIndexFromPermissionValue(new Integer(permissionValue)) + 1;
    }
}
