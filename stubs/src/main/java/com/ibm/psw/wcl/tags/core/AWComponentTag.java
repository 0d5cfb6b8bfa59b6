// Stand-in for the component tag base of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

import java.awt.ComponentOrientation;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * A tag standing for one component. Where it starts, the component is taken from the object scope
 * (the Foundation tag's scope unless set) under its object scope id, or made (isCreationTime) and
 * kept there; where it ends, it is added to the component of the nearest enclosing container tag
 * (or the page).
 */
public abstract class AWComponentTag extends ObjectClassTag {

    protected boolean isCreationTime;
    protected String componentOrientation;
    private WComponent component;

    /** The component of the tag (while it runs). */
    public WComponent getComponent() {
        return component;
    }

    public void setComponentOrientation(String componentOrientation) {
        this.componentOrientation = componentOrientation;
    }

    protected String getComponentScope() {
        if (objectScope != null) {
            return objectScope;
        }
        FoundationTag core = (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
        return core == null ? null : core.getObjectScope();
    }

    /** Makes the component of a tag used the first time. */
    protected WComponent createComponent() throws JspException {
        throw new JspTagException("Error. The " + getClass().getName() + " tag makes no component of its own");
    }

    public void putComponentInObjectScope(Object component) {
        this.component = (WComponent) component;
        if (objectScopeId != null) {
            putObjectInScope(getComponentScope(), objectScopeId, component);
        }
    }

    /** Sets on the component what the tag's attributes give: id and orientation. */
    public void setWComponentAttributes(WComponent component) {
        if (id != null) {
            component.setID(id);
        }
        if (componentOrientation != null) {
            component.setComponentOrientation("rtl".equalsIgnoreCase(componentOrientation)
                || "RIGHT_TO_LEFT".equalsIgnoreCase(componentOrientation)
                ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
        }
    }

    public int doStartTag() throws JspException {
        if (findAncestorWithClass(this, FoundationTag.class) == null) {
            throw new JspTagException("Error. The " + getClass().getName() + " tag must be nested inside of a Foundation tag");
        }
        WComponent c = (WComponent) getComponentFromObjectScope();
        if (c == null) {
            isCreationTime = true;
            c = createComponent();
            putComponentInObjectScope(c);
        } else {
            component = c;
        }
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        boolean nested = addComponentToContainer(component);
        reset();
        if (!nested) {
            throw new JspTagException("Error: the " + getClass().getName()
                + " tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
        }
        return EVAL_PAGE;
    }

    /**
     * Adds the component to the nearest enclosing tag that holds components (a container tag, a
     * layout cell, or the Foundation tag's page); false when there is none.
     */
    public boolean addComponentToContainer(Object component) {
        for (Tag t = getParent(); t != null; t = t.getParent()) {
            if (t instanceof FoundationTag) {
                ((FoundationTag) t).addComponentToPage((WComponent) component);
                return true;
            }
            if (t instanceof AWComponentTag && ((AWComponentTag) t).addChildComponent((WComponent) component)) {
                return true;
            }
        }
        return false;
    }

    /** Takes a component of a nested tag in (once); false when this tag holds no components. */
    protected boolean addChildComponent(WComponent child) {
        WComponent c = getComponent();
        if (!(c instanceof WContainer)) {
            return false;
        }
        if (child.getParent() != c) {
            ((WContainer) c).add(child);
        }
        return true;
    }

    protected void reset() {
        super.reset();
        isCreationTime = false;
        component = null;
    }
}
