/*
 * Declares the contract for a forward link: an object that records the URL a page or task forwards
 * to, given either a CommandEvent or a servlet request, can close the current task, and carries a
 * WCC context through a setter and getter pair.
 */
package com.ibm.itim.ui.navigation;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.CommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * Represents a forward link for a page or task.
 */
public interface WebForward {

    static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials " + "(C) COPYRIGHT Example Vendor Ltd. 2005 " + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has " + "been deposited with the U.S. Copyright Office.";

    /**
     * Key under which the factory stores the current forward, either in the mediator canvas
     * context or as a session attribute.
     */
    public static final String SESSION_ID = "info.current.page";

    public void setForward(CommandEvent ce, String url) throws ITIMUIException;

    public void setForward(HttpServletRequest request, String url) throws ITIMUIException;

    public void closeTask(CommandEvent ce);

    public String getTaskUrlPath();

    public void setContext(IWccContext ctx);

    public IWccContext getContext();
}
