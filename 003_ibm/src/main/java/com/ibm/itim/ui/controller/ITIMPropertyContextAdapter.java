/*
 * Exposes the canvas task URL to callers by reading the "canvas.task_url" entry of the wrapped
 * context as a String, beside the inherited property access.
 */
package com.ibm.itim.ui.controller;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.context.adapter.WccPropertyContextAdapter;

public class ITIMPropertyContextAdapter extends
        WccPropertyContextAdapter {

    public ITIMPropertyContextAdapter(IWccContext context) {
        super(context);
    }//end constructor()
    
    
    public String getCanvasTaskURL() {
        return (String) getContext().get("canvas.task_url");
        
    }

}//end ITIMPropertyContextAdapter
