/*
 * Renders an editable cell by having the cell render itself: it is initialized with this render's
 * context and cell info, then asked for its output.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.AWEditableCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * Renderer for AWEditableCells.
 */
public class EditableCellRenderer implements ICellRenderer {
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public IOutput renderCell(RenderingContext render_context, AWCell cell, CellInfo cell_info) throws RendererException {
        // Any other cell type fails here with a ClassCastException, so this renderer only works
        // for AWEditableCell cells.
        AWEditableCell editCell = (AWEditableCell) cell;
        // Initialization comes before getOutput on every call, so the output reflects this call's
        // row.
        editCell.initialize(render_context, cell_info);
        return editCell.getOutput(render_context);
    }
}
