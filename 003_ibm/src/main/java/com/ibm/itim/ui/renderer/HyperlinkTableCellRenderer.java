/*
 * Renders a table cell as a hyperlink that fires the HyperlinkTableCell's listener. Each link's
 * description is set to the row's model index, so the clicked row can be identified. Because one
 * cell object serves every row, each call first removes this row's previous link and hides all
 * other inputs, then inserts a fresh link at position 0. A DisplayableValue that is not a
 * hyperlink renders as plain text, and a null value renders the localized NONE text.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

import java.util.Iterator;
import java.util.Set;

/**
 * Renders a hyperlink that is the value, with a listener for clicking on it. The model row
 * index is used as the description of the hyperlink. If the value is a DisplayableValue that
 * is not a hyperlink, plain text is rendered instead.
 */
public class HyperlinkTableCellRenderer implements ICellRenderer {
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        TableCellInfo ti = (TableCellInfo) info;
        HyperlinkTableCell hyperlinkCell = (HyperlinkTableCell) cell;
        hyperlinkCell.setNoWrap(false);
        // for layout
        AStyleInfo si = hyperlinkCell.getStyleInfo(rc.getSkin());
        // Long values are clipped with an ellipsis instead of widening the cell.
        si.setStyleValue("overflow", "hidden");
        si.setStyleValue("text-overflow", "ellipsis");

        WTable wt = (WTable) ti.getOwnerComponent();

        // The model index is used instead of the view row, so the description follows the data row
        // when the view reorders rows. For example, view row 0 showing model row 7 gives the
        // description "7".
        int rownum = wt.getModelRowIndex(ti.getRow());
        String description = String.valueOf(rownum);
        // A null value is kept as null, not turned into "null", so the branches below can pick the
        // NONE text.
        String value = (info.getValue() != null) ? info.getValue().toString() : null;
        Set inputs = PSUtils.getInputComponents(hyperlinkCell);
        // Remove the previous link for this row and hide all other inputs
        for (Iterator it = inputs.iterator(); it.hasNext();) {
            AWInputComponent comp = (AWInputComponent) it.next();
            // A link with the same description was left by an earlier render of this row and is
            // removed so links do not pile up. Links from other rows stay in the cell but are
            // hidden, so only the new one is visible.
            if (description.equals(comp.getDescription())) {
                hyperlinkCell.remove(comp);
            } else {
                comp.setVisible(false);
            }
        }
        IOutput output = null;
        // The raw table value is read again to test its type, while the link label comes from the
        // cell info's toString.
        Object nav = wt.getValueAt(ti.getRow(), ti.getColumn());
        if (nav instanceof DisplayableValue && value != null) {
            if (((DisplayableValue) nav).isHyperlink()) {
                WHyperlink hyperlink = new WHyperlink(hyperlinkCell.getListener(), value);
                hyperlink.setDescription(description);
                // Index 0 puts the new link in front of the hidden leftovers.
                hyperlinkCell.add(hyperlink, 0);
                output = hyperlinkCell.getOutput(rc);
            } else {
                WTextComponent text = new WTextComponent(value);
                output = text.getOutput(rc);
            }
        } else {
            if (value != null) {
                // Place the hyperlink at the front.
                WHyperlink hyperlink = new WHyperlink(hyperlinkCell.getListener(), value);
                hyperlink.setDescription(description);
                hyperlinkCell.add(hyperlink, 0);
                output = hyperlinkCell.getOutput(rc);
            } else {
                // NONE is a message key resolved for the rendering locale.
                WTextComponent text = new WTextComponent(NLSUtils.getText(rc.getLocale(), "NONE"));
                output = text.getOutput(rc);
            }
        }
        return output;
    }
}
