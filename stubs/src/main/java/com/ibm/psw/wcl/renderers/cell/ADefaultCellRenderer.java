// Stand-in for the default cell renderer base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.cell;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * A cell renderer for default cells: the subclass prepares the cell for the value, then the cell
 * renders itself.
 */
public abstract class ADefaultCellRenderer implements ICellRenderer {

    protected ADefaultCellRenderer() {
    }

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        AWCell prepared = cell instanceof DefaultCell ? prepareDefaultCell(rc, (DefaultCell) cell, info) : cell;
        return prepared.getOutput(rc);
    }

    /** Sets the cell up for the value. */
    public abstract DefaultCell prepareDefaultCell(RenderingContext rc, DefaultCell cell, CellInfo info);
}
