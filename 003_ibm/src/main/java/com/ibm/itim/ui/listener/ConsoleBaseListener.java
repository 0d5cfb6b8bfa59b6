/*
 * Redirects a console command back to the home page by pointing the event at the application's
 * "/identity" path under the request's context path.
 */
package com.ibm.itim.ui.listener;

import com.ibm.psw.wcl.core.CommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Returns to the console home/dashboard.
 * </p>
 */
public class ConsoleBaseListener extends ITIMListener {
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        
        HttpServletRequest req = (HttpServletRequest) ce.getTriggerContext().getRequest();
        
        // assemble base url
        String url = assembleBaseUrl(req);
        
        ce.setRedirectPath(url);
    }
    
    public String assembleBaseUrl(HttpServletRequest req) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(req.getContextPath());
        // For a context path of "/itim" the result is "/itim/identity"; an empty context path
        // gives "/identity".
        urlBuffer.append("/identity");
        return urlBuffer.toString();        
    }
}
