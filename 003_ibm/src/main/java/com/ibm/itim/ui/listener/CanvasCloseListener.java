package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * The close listener for the canvas.
 * </p>
 * <p>
 * When the canvas closes and no context is left on it, this listener launches
 * the HOME task so that an empty canvas is not shown.
 * </p>
 */
public class CanvasCloseListener implements PropertyChangeListener {
    private HttpSession _session;

    public CanvasCloseListener(HttpSession session) {
        super();
        this._session = session;
    }
    
    /**
     * Only the closing property is handled; other property changes are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if (property.equals("CLOSING_PROPERTY")) {
        	// Assumes the console is stored in the session under "console.page"; a missing entry
        	// fails with a NullPointerException here.
        	CctConsole console = (CctConsole)_session.getAttribute("console.page");
        	WccCanvas canvas = console.getConsoleCanvas();
            IWccContext context = canvas.getContext();
            // A null context means nothing is left on the canvas, so HOME is launched in place of
            // an empty canvas.
            if (context == null) {
                // Find home context and launch it to show console home
                context = PSUtils.findTaskContextForId(console, "HOME");
                console.launchTask(context);            
            }
        }
    }    
}
