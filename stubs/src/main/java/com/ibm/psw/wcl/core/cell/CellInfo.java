// Stand-in for the cell description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.WComponent;

/**
 * What a cell renders: the component that owns it (table, list, tree), its value, whether it is
 * selected, and a key unique within the owner (e.g. "row_column").
 */
public class CellInfo {

    private WComponent ownerComponent;
    private Object value;
    private boolean selected;
    private String key;

    protected CellInfo() {
    }

    public CellInfo(WComponent ownerComponent, Object value, boolean selected, String key) {
        this.ownerComponent = ownerComponent;
        this.value = value;
        this.selected = selected;
        this.key = key;
    }

    public WComponent getOwnerComponent() {
        return ownerComponent;
    }

    protected void setOwner(WComponent ownerComponent) {
        this.ownerComponent = ownerComponent;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }
}
