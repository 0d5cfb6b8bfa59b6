// Stand-in for the time chooser tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTimeChooser;

import javax.servlet.jsp.JspException;

/**
 * A time chooser with its time format pattern.
 */
public class WTimeChooserTag extends AWInputComponentTag {

    private String timeFormatPattern;

    public void setTimeFormatPattern(String timeFormatPattern) {
        this.timeFormatPattern = timeFormatPattern;
    }

    /** Sets the entry's attributes: those of an input, and the time format pattern. */
    protected void setWTextEntryAttributes(WComponent component) {
        if (timeFormatPattern != null) {
            ((WTimeChooser) component).setTimeFormatPattern(timeFormatPattern);
        }
    }

    protected WComponent createComponent() throws JspException {
        WTimeChooser chooser = new WTimeChooser();
        setWTextEntryAttributes(chooser);
        setAWInputComponentAttributes(chooser);
        return chooser;
    }
}
