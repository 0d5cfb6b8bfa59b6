// Stand-in for the date chooser tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WDateChooser;

import javax.servlet.jsp.JspException;

/**
 * A date chooser with its date format pattern.
 */
public class WDateChooserTag extends AWInputComponentTag {

    private String dateFormatPattern;

    public void setDateFormatPattern(String dateFormatPattern) {
        this.dateFormatPattern = dateFormatPattern;
    }

    public void setWDateChooserAttributes(WDateChooser component) {
        setAWInputComponentAttributes(component);
        if (dateFormatPattern != null) {
            component.setDateFormatPattern(dateFormatPattern);
        }
    }

    public WDateChooser getNewWDateChooser() throws JspException {
        WDateChooser chooser = new WDateChooser();
        isCreationTime = true;
        setWDateChooserAttributes(chooser);
        return chooser;
    }

    protected WComponent createComponent() throws JspException {
        return getNewWDateChooser();
    }
}
