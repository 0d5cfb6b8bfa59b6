// Stand-in for the text area tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextArea;

/**
 * A text area: columns and the wrap mode (kept as its "wrap" attribute).
 */
public class WTextAreaTag extends AWInputComponentTag {

    private String columns;
    private String wrap;

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setWrap(String wrap) {
        this.wrap = wrap;
    }

    protected void setWTextAreaAttributes(WTextArea component) {
        setAWInputComponentAttributes(component);
        if (columns != null) {
            component.setColumns(Integer.parseInt(columns.trim()));
        }
        if (wrap != null) {
            component.setAttribute("wrap", wrap);
        }
    }

    protected WComponent createComponent() {
        WTextArea area = new WTextArea();
        setWTextAreaAttributes(area);
        return area;
    }
}
