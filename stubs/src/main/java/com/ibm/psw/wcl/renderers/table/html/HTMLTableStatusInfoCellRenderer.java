// Stand-in for the status table cell renderer of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.table.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultStatusInfoCell;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * Renders a status value (a UilStatusInfo, or any value by its text) in a status cell.
 */
public class HTMLTableStatusInfoCellRenderer extends HTMLTableCellRenderer {

    public HTMLTableStatusInfoCellRenderer() {
    }

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        if (cell instanceof DefaultStatusInfoCell) {
            ((DefaultStatusInfoCell) cell).setStatusText(info.getValue() == null ? "" : info.getValue().toString());
            return cell.getOutput(rc);
        }
        return super.renderCell(rc, cell, info);
    }
}
