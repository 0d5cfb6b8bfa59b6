/*
 * Makes list selection listener objects session scoped. The constructor defaults the object scope
 * to session. setObjectScopeId passes the given id through the session wrapper's manageAttribute
 * before the inherited setter stores it, so the listener is stored and found under the mapped
 * name.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/*
 * Default WCL ListSelectionListener extension for supporting session scope
 *
 */
public class ListSelectionListenerTag extends com.ibm.psw.wcl.tags.core.ListSelectionListenerTag {

    private String taskName;  
    
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    public ListSelectionListenerTag() {
        super();
        // Set in the constructor, ahead of any attribute setter the container calls on the tag.
        setObjectScope("session");
    }

    /**
     * 
     * @see com.ibm.psw.wcl.tags.core.ObjectClassTag#setObjectScopeId(String)
     */
    public void setObjectScopeId(String objectScopeId) {
      
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // The mapped name replaces the raw id, so the parent class never receives the original
        // value.
        String newObjectScopeId = sessionWrapper.manageAttribute(objectScopeId);
        super.setObjectScopeId(newObjectScopeId); 
    }
    
}
