// Stand-in for the boolean table cell renderer of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.table.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;

/**
 * Renders a boolean cell value as a mark: a check for true, nothing for false.
 */
public class HTMLTableBooleanCellRenderer extends HTMLTableCellRenderer {

    public HTMLTableBooleanCellRenderer() {
    }

    public DefaultCell prepareDefaultCell(RenderingContext rc, DefaultCell cell, CellInfo info) {
        cell.setText(Boolean.TRUE.equals(info.getValue()) ? "\u2713" : "");
        return cell;
    }
}
