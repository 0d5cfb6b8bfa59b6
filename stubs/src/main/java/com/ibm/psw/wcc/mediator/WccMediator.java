// Stand-in for the mediator of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.mediator;

import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.mediator.event.IWccEventHandler;
import com.ibm.psw.wcc.mediator.event.WccEvent;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the parts of a console: it holds the canvas and hands the console's events to the
 * registered handlers, in the order they were added.
 */
public class WccMediator implements Serializable {

    private final WccCanvas canvas;
    private final List<IWccEventHandler> handlers = new CopyOnWriteArrayList<IWccEventHandler>();

    public WccMediator(WccCanvas canvas) {
        this.canvas = canvas;
    }

    public WccCanvas getCanvas() {
        return canvas;
    }

    public void addEventHandler(IWccEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(IWccEventHandler handler) {
        handlers.remove(handler);
    }

    /** Hands the event to each handler until one consumes it; true if one did. */
    public boolean fireEvent(WccEvent event) {
        for (IWccEventHandler handler : handlers) {
            if (handler.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
