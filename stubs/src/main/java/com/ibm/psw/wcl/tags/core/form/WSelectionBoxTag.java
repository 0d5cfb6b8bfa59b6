// Stand-in for the selection box tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WSelectionBox;

import javax.servlet.jsp.JspException;

/**
 * A selection box on a list model kept in a scope.
 */
public class WSelectionBoxTag extends AWListInputComponentTag {

    protected WComponent createComponent() throws JspException {
        WSelectionBox box = new WSelectionBox();
        setListAttributes(box);
        return box;
    }
}
