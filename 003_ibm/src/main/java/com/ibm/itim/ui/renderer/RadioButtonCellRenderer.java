package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Iterator;
import java.util.Set;

/**
 * Renders a Boolean cell as one button of a radio group over the rows of a table: a selected or
 * an unselected radio image button. Clicking an unselected one calls the listener of the
 * HyperlinkTableCell, with the model row index as the button's description.
 */
public class RadioButtonCellRenderer implements ICellRenderer {

    static final String SELECTED_IMAGE = "/images/radio_selected.gif";
    static final String UNSELECTED_IMAGE = "/images/radio_unselected.gif";

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        TableCellInfo ti = (TableCellInfo) info;
        HyperlinkTableCell radioCell = (HyperlinkTableCell) cell;
        WTable wt = (WTable) ti.getOwnerComponent();

        // The model row index stays the same when the table is sorted, so it identifies the row's
        // button.
        String description = String.valueOf(wt.getModelRowIndex(ti.getRow()));
        // Remove the previous button for this row and hide those of the other rows
        Set inputs = PSUtils.getInputComponents(radioCell);
        for (Iterator it = inputs.iterator(); it.hasNext();) {
            AWInputComponent comp = (AWInputComponent) it.next();
            if (description.equals(comp.getDescription())) {
                radioCell.remove(comp);
            } else {
                comp.setVisible(false);
            }
        }

        // The value may be a Boolean or a string such as "TRUE". Anything else, null included,
        // counts as unselected.
        boolean selected = Boolean.TRUE.equals(info.getValue())
                || "true".equalsIgnoreCase(String.valueOf(info.getValue()));
        String altText = NLSUtils.getText(rc.getLocale(), selected ? "YES" : "NO");
        WImageButton radioButton = new WImageButton("radio" + description,
                selected ? SELECTED_IMAGE : UNSELECTED_IMAGE, altText);
        radioButton.setTitle(altText);
        radioButton.setDescription(description);
        if (selected) {
            // the selected row stays selected until another row is chosen
            radioButton.setEnabled(false);
        } else {
            radioButton.addCommandListener(radioCell.getListener());
        }
        // The new button is put first in the cell.
        radioCell.add(radioButton, 0);
        return radioCell.getOutput(rc);
    }
}
