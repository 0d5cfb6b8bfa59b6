/*
 * Renders a table cell whose value is a DisplayableValue marked as HTML by inserting its label as
 * markup into a new document fragment. Any other value, including null, goes to the inherited
 * HTMLTableCellRenderer rendering.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.renderers.HTMLTableCellRenderer;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.Text;

/**
 * Renders a DisplayableValue, by just printing the markup.
 */
public class DisplayableValueTableCellRenderer extends HTMLTableCellRenderer {
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public DisplayableValueTableCellRenderer() {

    }

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory()
                .createHTMLDocumentFragmentWrapper();

        // The text node starts empty and is filled only once the value is known to be HTML; on the
        // fallback path it is dropped.
        Text dv = doc.createMarkupTextNode("");
        WTable wt = (WTable) info.getOwnerComponent();
        // Any non-null value that is not a DisplayableValue throws a ClassCastException here.
        DisplayableValue value = (DisplayableValue) info.getValue();
        // The null check runs first, so an empty cell reaches the superclass instead of failing on
        // isHtml. The label goes out as a markup node, so any tags it contains reach the page as
        // written.
        if (value != null && value.isHtml()) {
            dv.setData(value.getLabel());
            doc.appendToContentFragment(dv);
            return doc.createOutput(rc);
        } else {
            return super.renderCell(rc, cell, info);
        }

    }
}
