/*
 * Makes command listener objects session scoped. The constructor sets session as the default
 * object scope. Each id passed to setObjectScopeId is mapped through the session wrapper before
 * the inherited setter stores it, so stores and lookups both use the mapped key.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/*
 * Default WCL CommandListener extension for supporting session scope
 *
 */
public class CommandListenerTag extends com.ibm.psw.wcl.tags.core.CommandListenerTag { 

    private String taskName;   

    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    public CommandListenerTag() {
        super();
        // Set in the constructor, so it runs before any attribute setter the JSP container calls
        // on the tag.
        setObjectScope("session");
    }

    /**
     * 
     * @see com.ibm.psw.wcl.tags.core.ObjectClassTag#setObjectScopeId(String)
     */
    public void setObjectScopeId(String objectScopeId) {
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // The raw id is not kept; only the name returned by manageAttribute reaches the parent
        // class.
        String newObjectScopeId = sessionWrapper.manageAttribute(objectScopeId);
        super.setObjectScopeId(newObjectScopeId); 
    }
    
}
