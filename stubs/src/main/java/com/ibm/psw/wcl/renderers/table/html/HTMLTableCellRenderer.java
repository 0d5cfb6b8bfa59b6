// Stand-in for the table cell renderer of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.table.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * Renders a table cell: a default cell gets the value's text, then the cell renders itself.
 */
public class HTMLTableCellRenderer extends AHTMLComponentRenderer implements ICellRenderer {

    public HTMLTableCellRenderer() {
    }

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        if (cell instanceof DefaultCell) {
            cell = prepareDefaultCell(rc, (DefaultCell) cell, info);
        }
        return cell.getOutput(rc);
    }

    /** Puts the value's text in the cell. */
    public DefaultCell prepareDefaultCell(RenderingContext rc, DefaultCell cell, CellInfo info) {
        cell.setText(info.getValue() == null ? "" : info.getValue().toString());
        return cell;
    }
}
