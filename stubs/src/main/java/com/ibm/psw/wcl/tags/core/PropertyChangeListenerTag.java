// Stand-in for the property change listener tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;

import java.beans.PropertyChangeListener;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Hands the property change listener kept in the object scope (made from className when absent)
 * to the component of the enclosing component tag.
 */
public class PropertyChangeListenerTag extends ObjectClassTag {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public int doStartTag() throws JspException {
        AWComponentTag parent = (AWComponentTag) findAncestorWithClass(this, AWComponentTag.class);
        WComponent c = parent == null ? null : parent.getComponent();
        if (c == null) {
            throw new JspTagException("Error. PropertyChangeListener tag must be nested inside a component tag");
        }
        PropertyChangeListener listener = (PropertyChangeListener) findOrLoadObject(className);
        c.removePropertyChangeListener(listener);
        c.addPropertyChangeListener(listener);
        return SKIP_BODY;
    }
}
