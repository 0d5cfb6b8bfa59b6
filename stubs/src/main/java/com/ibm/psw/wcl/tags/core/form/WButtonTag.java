// Stand-in for the button tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

/**
 * A button: its text, whether it submits its form, and its click script.
 */
public class WButtonTag extends AWInputComponentTag {

    private String text;
    private boolean isSubmit = true;
    private String onClick;

    public void setText(String text) {
        this.text = text;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = Boolean.valueOf(isSubmit).booleanValue();
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    protected WComponent createComponent() {
        WButton button = new WButton();
        button.setText(text);
        button.setSubmit(isSubmit);
        if (onClick != null) {
            button.setOnClick(onClick);
        }
        setAWInputComponentAttributes(button);
        return button;
    }
}
