// Stand-in for the user action tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Adds a user action (a button named actionName showing actionValue) to the enclosing tag that
 * takes user actions; its listener is kept in the object scope (made from className when absent).
 */
public class UserActionTag extends ObjectClassTag {

    private String className;
    private String actionName;
    private String actionValue;
    private boolean doValidation = true;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setDoValidation(String doValidation) {
        this.doValidation = Boolean.valueOf(doValidation).booleanValue();
    }

    public int doStartTag() throws JspException {
        IUserActionComponentTag parent = (IUserActionComponentTag) findAncestorWithClass(this, IUserActionComponentTag.class);
        if (parent == null) {
            throw new JspTagException("Error. UserAction tag must be nested inside a tag that takes user actions");
        }
        parent.addUserAction(actionName, actionValue, (ICommandListener) findOrLoadObject(className), objectScope,
            objectScopeId, doValidation);
        return SKIP_BODY;
    }
}
