// Stand-in for the container tag base of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.markup.WContentMarkup;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * A tag standing for a container: the tags of its body add their components to it, and the
 * markup of its body becomes a content markup component in it.
 */
public abstract class AWContainerTag extends AWComponentTag {

    public void setWContainerAttributes(Object container) {
        setWComponentAttributes((WComponent) container);
    }

    /**
     * The component of the id on the page of the enclosing Foundation tag (one this JSP put there
     * before), or null.
     */
    public WContainer getObjectFromJspPage(Object tag, Object id) {
        FoundationTag core = (FoundationTag) findAncestorWithClass((Tag) tag, FoundationTag.class);
        AWPage page = core == null ? null : core.getPage();
        WComponent c = page == null || id == null ? null : page.findComponentById(String.valueOf(id));
        return c instanceof WContainer ? (WContainer) c : null;
    }

    /** The markup of the body, as the container's content markup component named after the tag. */
    public void addWContentMarkup(Object container, String name) {
        if (bodyContent == null) {
            return;
        }
        String markup = bodyContent.getString();
        bodyContent.clearBody();
        if (markup.trim().length() == 0) {
            return;
        }
        WContainer c = (WContainer) container;
        String markupId = c.getID() + "." + name;
        WComponent existing = c.getChildComponent(markupId);
        WContentMarkup m = existing instanceof WContentMarkup ? (WContentMarkup) existing : new WContentMarkup();
        m.setMarkup(markup, RendererInfo.HTML_ALL);
        if (existing == null) {
            m.setID(markupId);
            c.add(m);
        }
    }

    public int doEndTag() throws JspException {
        if (getComponent() != null) {
            addWContentMarkup(getComponent(), getClass().getSimpleName());
        }
        return super.doEndTag();
    }
}
