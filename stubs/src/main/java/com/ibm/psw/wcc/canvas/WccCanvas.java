// Stand-in for the canvas of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.canvas;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;

/**
 * The part of the console that shows the current task: a frameset (child 0) of a loading frame
 * (0) and the task frame (1), and the context of the task shown. Tells "CONTEXT_PROPERTY" when
 * the task changes and "CLOSING_PROPERTY" when a task shown is closed.
 */
public class WccCanvas extends WContainer {

    public static final String CONTEXT_PROPERTY = "CONTEXT_PROPERTY";
    public static final String CLOSING_PROPERTY = "CLOSING_PROPERTY";

    private transient IWccContext context;

    public WccCanvas() {
        WFramesetLayout frameset = new WFramesetLayout(new String[] {"0", "*"}, null);
        frameset.getFrame(0).setName("loading");
        frameset.getFrame(1).setName("task");
        add(frameset);
    }

    /** The context of the task shown, or null. */
    public IWccContext getContext() {
        return context;
    }

    /** Shows the task of the context: the task frame gets its URL. */
    public void setContext(IWccContext context) {
        IWccContext old = this.context;
        this.context = context;
        String url = null;
        if (context != null) {
            url = (String) context.get("canvas.task_url");
            if (url == null) {
                url = (String) context.get("IWccCanvasProperties.CANVAS_TASK_URL");
            }
        }
        getTaskFrame().setURL(url == null ? "" : url);
        firePropertyChange(CONTEXT_PROPERTY, old, context);
    }

    public WFrame getTaskFrame() {
        return ((WFramesetLayout) getChildComponent(0)).getFrame(1);
    }
}
