// Stand-in for the table part of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.WContainer;

/**
 * A part of a table (toolbar, dialog): its type and table.
 */
public class WTableComponent extends WContainer {

    public static final int TOOLBAR = 1;
    public static final int DIALOG = 2;

    private final WTable table;
    private final int type;

    public WTableComponent(WTable table, int type) {
        this.table = table;
        this.type = type;
    }

    public WTable getTable() {
        return table;
    }

    public int getType() {
        return type;
    }
}
