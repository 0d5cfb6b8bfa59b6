/*
 * A hyperlink cell that holds the command listener given to the links that renderers place in it.
 * The listener can be replaced through the setter.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;

import java.util.logging.Logger;

/**
 * Hyperlink table cell that carries the command listener for its link.
 */
public class HyperlinkTableCell extends DefaultHyperlinkCell {

    private static final String   copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger   logger    = Logger.getLogger("com.ibm.itim.ui");

    private ICommandListener      listener_;

    public HyperlinkTableCell(ICommandListener listener) {
        this.listener_ = listener;
        // The cell is marked not auto-destroyable so it stays alive between renders.
        // HyperlinkTableCellRenderer reuses it for every row and clears out old links itself.
        setAutoDestroyable(false);
    }

    public ICommandListener getListener() {
        return listener_;
    }

    public void setListener(ICommandListener listener) {
        this.listener_ = listener;
    }

}
