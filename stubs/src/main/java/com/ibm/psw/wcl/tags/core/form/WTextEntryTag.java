// Stand-in for the text entry tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

/**
 * A text entry: size and maximum length.
 */
public class WTextEntryTag extends AWInputComponentTag {

    private String size;
    private String maxLength;

    public void setSize(String size) {
        this.size = size;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    protected void setWTextEntryAttributes(WTextEntry component) {
        setAWInputComponentAttributes(component);
        if (size != null) {
            component.setSize(Integer.parseInt(size.trim()));
        }
        if (maxLength != null) {
            component.setMaxLength(Integer.parseInt(maxLength.trim()));
        }
    }

    protected WComponent createComponent() {
        WTextEntry entry = new WTextEntry();
        setWTextEntryAttributes(entry);
        return entry;
    }
}
