// Stand-in for the command listener tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Hands the command listener kept in the object scope under the object scope id (made from
 * className when absent) to the enclosing tag that takes command listeners.
 */
public class CommandListenerTag extends ObjectClassTag {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public int doStartTag() throws JspException {
        ICommandListenerComponentTag parent =
            (ICommandListenerComponentTag) findAncestorWithClass(this, ICommandListenerComponentTag.class);
        if (parent == null) {
            throw new JspTagException("Error. CommandListener tag must be nested inside a tag that takes command listeners");
        }
        parent.addCommandListener((ICommandListener) findOrLoadObject(className), objectScope, objectScopeId);
        return SKIP_BODY;
    }
}
