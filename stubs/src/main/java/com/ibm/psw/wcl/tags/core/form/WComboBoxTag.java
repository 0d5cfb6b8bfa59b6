// Stand-in for the combo box tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WComboBox;

import javax.servlet.jsp.JspException;

/**
 * A combo box on a list model kept in a scope.
 */
public class WComboBoxTag extends AWListInputComponentTag {

    protected void setWComboBoxAttributes(WComboBox component) throws JspException {
        setListAttributes(component);
    }

    protected WComponent createComponent() throws JspException {
        WComboBox box = new WComboBox();
        setWComboBoxAttributes(box);
        return box;
    }
}
