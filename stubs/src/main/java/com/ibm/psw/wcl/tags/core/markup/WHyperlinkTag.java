// Stand-in for the hyperlink tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.markup;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.tags.core.form.AWInputComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A hyperlink: its text; it posts back to its command listeners.
 */
public class WHyperlinkTag extends AWInputComponentTag {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public void setWHyperlinkAttributes(WHyperlink component) throws JspException {
        setAWInputComponentAttributes(component);
        component.setText(text);
    }

    public WHyperlink getNewWHyperlink() throws JspException {
        WHyperlink link = new WHyperlink();
        isCreationTime = true;
        setWHyperlinkAttributes(link);
        return link;
    }

    protected WComponent createComponent() throws JspException {
        return getNewWHyperlink();
    }
}
