package com.ibm.itim.ui.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.renderers.table.html.HTMLTableCellRenderer;

/**
 * Renders a WImage value centered in the cell, replacing any previous image and hiding the
 * text.
 */
public class ImageTableCellRenderer extends HTMLTableCellRenderer {
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * A null value falls back to the superclass; any other value hides the text and clears old
     * images, even when it is not a WImage.
     */
    public DefaultCell prepareDefaultCell(RenderingContext rc, DefaultCell defaultCell, CellInfo cellInfo) {

        Object foundValue = cellInfo.getValue();
        // The cell serves every row: the image an earlier row put in it goes first. Counting down
        // keeps the remaining indexes valid while children are removed.
        for (int i = defaultCell.getChildComponentCount(); i > 0; i--) {
            WComponent comp = defaultCell.getChildComponent(i - 1);
            if (comp instanceof WImage) {
                defaultCell.remove(comp);
            }
        }
        if (foundValue == null) {
            return super.prepareDefaultCell(rc, defaultCell, cellInfo);
        }
        WTextComponent tc = defaultCell.getTextComponent();
        if (tc.isVisible()) {
            tc.setVisible(false);
        }
        if (foundValue instanceof WImage) {
            defaultCell.add((WImage) foundValue);
        }
        // Horizontal alignment value 1 is used to center the image.
        defaultCell.setHorizontalAlignment(1);

        return defaultCell;
    }
}
