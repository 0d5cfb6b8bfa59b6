// Stand-in for the radio button group tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;

import javax.servlet.jsp.JspException;

/**
 * A group of radio buttons on a list model kept in a scope; isInForm tells whether it posts with
 * a form.
 */
public class WRadioButtonGroupTag extends AWListInputComponentTag {

    private String isInForm;

    public void setIsInForm(String isInForm) {
        this.isInForm = isInForm;
    }

    public void setWRadioButtonGroupAttributes(WRadioButtonGroup component) throws JspException {
        setListAttributes(component);
        if (isInForm != null) {
            component.setInForm(Boolean.valueOf(isInForm).booleanValue());
        }
    }

    public WRadioButtonGroup getNewWRadioButtonGroup() throws JspException {
        WRadioButtonGroup group = new WRadioButtonGroup();
        isCreationTime = true;
        setWRadioButtonGroupAttributes(group);
        return group;
    }

    protected WComponent createComponent() throws JspException {
        return getNewWRadioButtonGroup();
    }
}
