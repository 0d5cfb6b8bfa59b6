package com.ibm.itim.ui.customizer.widgets;

import javax.servlet.http.HttpSession;

/**
 * The console's message box: the framework's message box, the type by which the console's pages,
 * listeners and custom forms find their message boxes.
 */
public class WMessageBox extends com.ibm.psw.wcl.components.message.WMessageBox {

    /**
     * This class adds no behaviour; its type alone marks the console's message boxes.
     */
    public WMessageBox() {
        super();
    }

    public WMessageBox(HttpSession session) {
        super(session);
    }
}
