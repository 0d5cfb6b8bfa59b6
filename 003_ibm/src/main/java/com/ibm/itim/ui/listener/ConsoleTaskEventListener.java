/*
 * Reacts to canvas events for one console session. On a task launch it wraps the launched context
 * in a property adapter, routes its task URL through a loading path and, until it once succeeds,
 * installs a custom renderer on the selected taskbar button. On task activation it forwards for
 * the activated context only when no launch marker is in the session, then empties the URL of the
 * canvas's task frame. The "task.launcher" session attribute links the two branches: a launch sets
 * it and activation checks it.
 */
package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.controller.ITIMPropertyContextAdapter;
import com.ibm.itim.ui.customizer.renderers.HTMLTaskButtonRowRenderer;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.navigation.servlet.basic.CctForward;
import com.ibm.itim.ui.navigation.servlet.basic.CctForwardFactory;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.event.IWccEventHandler;
import com.ibm.psw.wcc.mediator.event.WccEvent;
import com.ibm.psw.wcc.taskbar.WccTaskbar;
import com.ibm.psw.wcc.taskbar.WccTaskbarButton;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * This class is used to handle task events related to canvas objects.
 * Whenever a canvas needs to forward from one task to another, a task launch
 * event is fired.
 * </p>
 */
public class ConsoleTaskEventListener implements IWccEventHandler {
    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
    private static final Logger LOGGER = Logger.getLogger(ConsoleTaskEventListener.class.getPackage().getName());
    private static final String TASK_LOAD_PATH="/identity/action/load/";
	
    private HttpSession session_;
    private IRendererFactory rendererFactory_;
    private String loadingUrl_;
    private boolean taskButtonRendererSet_;
    
    public ConsoleTaskEventListener(HttpSession session, IRendererFactory rendererFactory, String contextPath) {
        this.session_ = session;
        this.rendererFactory_ = rendererFactory;
        // Built once per listener, so a context path of "/itim" gives
        // "/itim/identity/action/load/".
        this.loadingUrl_ = new StringBuffer().append(contextPath).append(TASK_LOAD_PATH).toString();
        
        // Stays false until registration succeeds, so setup is retried on each launch until a
        // selected button exists and registration doesn't throw.
        this.taskButtonRendererSet_ = false;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.psw.wcc.mediator.event.IWccEventHandler#handleEvent(com.ibm.psw.wcc.mediator.event.WccEvent)
     */
    public boolean handleEvent(WccEvent event) {
        String eventName = event.getEventName();        
        if(eventName.equals("TASK_LAUNCH_EVENT")) {
            // Only the attribute's presence matters; the activation branch skips its own forward
            // while it is set.
            session_.setAttribute("task.launcher", new Object());
            IWccContext context = event.getContext();
            
            // Route the task url through the loading path
            String taskUrl = (String) context.getDefaultContext().get("IWccCanvasProperties.CANVAS_TASK_URL");

            context.put("WccContextAdapterFactory.ADAPTER_REFERENCE", new ITIMPropertyContextAdapter(context));
            // A task URL of "tasks/users" becomes "/itim/identity/action/load/tasks/users" for the
            // context path above.
            context.put("canvas.task_url", new StringBuffer(loadingUrl_).append(taskUrl).toString());
            
            if(!taskButtonRendererSet_) {
                // We setup our custom Taskbar button renderer
                CctConsole console = (CctConsole) session_.getAttribute("console.page");
                WccTaskbar taskBar = console.getConsoleTaskbar();
                // The taskbar or its selected button may be absent early on; the flag then stays
                // false and the next launch tries again.
                if(taskBar != null) {
                    WccTaskbarButton button = taskBar.getSelectedButton();
                    if(button != null) {
                        try {
                            rendererFactory_.registerRenderer(button, HTMLTaskButtonRowRenderer.class, RendererInfo.HTML_ALL);
                            taskButtonRendererSet_ = true;
                        }
                        catch(RendererException rE) {
                            // keep the default renderer and retry on the next launch
                        }
                    }
                }
            }
        }
        else if(eventName.equals("TASK_ACTIVATED_EVENT")) {
            // Runs when activation arrives with no launch marker in the session.
            if(session_.getAttribute("task.launcher") == null) {
                // No task was launched, so forward for the activated context now
                IWccContext c = event.getContext();

                CctForwardFactory fac = (CctForwardFactory)WebForwardFactory.getInstance();
                CctForward forward = (CctForward) fac.getWebForward(c);
                forward.setForward(session_, event);
            }
            
            // Empty the URL of the task frame on a frame switch
            CctConsole console = (CctConsole) session_.getAttribute("console.page");
            WccCanvas canvas = console.getConsoleCanvas();
            // The casts assume child 0 of the canvas is a frameset whose child 1 is the task
            // frame; any other layout throws ClassCastException.
            WFramesetLayout frameset = (WFramesetLayout)canvas.getChildComponent(0);
            WFrame taskFrame = (WFrame)frameset.getChildComponent(1);
            // Cleared on every activation, whether or not a forward was made above.
            taskFrame.setURL("");
        }
        
        // Returns false for both handled events and for any other event name.
        return false;
    }
}
