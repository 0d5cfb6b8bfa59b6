// Stand-in for the cell renderer interface of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * Renders one cell (of a table, list or tree) for the value its cell info holds.
 */
public interface ICellRenderer {

    IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException;
}
