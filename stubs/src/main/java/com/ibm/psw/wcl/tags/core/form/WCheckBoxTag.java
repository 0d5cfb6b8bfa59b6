// Stand-in for the check box tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;

/**
 * A check box with its text.
 */
public class WCheckBoxTag extends AWInputComponentTag {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    protected WComponent createComponent() {
        WCheckBox box = new WCheckBox();
        box.setText(text);
        setAWInputComponentAttributes(box);
        return box;
    }
}
