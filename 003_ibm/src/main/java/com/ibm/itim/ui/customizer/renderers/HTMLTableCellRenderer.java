package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

import java.util.logging.Logger;

/**
 * Makes table cells wrap and clip overflowing text with an ellipsis before the inherited rendering
 * runs.
 */
public class HTMLTableCellRenderer extends com.ibm.psw.wcl.renderers.table.html.HTMLTableCellRenderer {

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private static final Logger LOGGER = Logger.getLogger(HTMLTableCellRenderer.class.getPackage().getName());

    /**
     * Renders the cell of a table.
     * 
     * @param rc The current rendering context
     * @param cell The cell to be rendered
     * @param cellInfo The cell info of the cell to be rendered
     * @return the rendered output
     * @exception RendererException
     */
    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo cellInfo)
        throws RendererException {

        // let the text wrap and clip overflowing text with an ellipsis
        cell.setNoWrap(false);
        // Changes the cell's style info in place for the current skin, and the change lasts past
        // this call. noWrap and style must be set before super.renderCell reads them.
        AStyleInfo style = cell.getStyleInfo(rc.getSkin());
        // text-overflow takes effect only together with overflow hidden, which is why both are
        // set.
        style.setStyleValue("overflow", "hidden");
        style.setStyleValue("text-overflow", "ellipsis");

        return super.renderCell(rc, cell, cellInfo);
    }

}
