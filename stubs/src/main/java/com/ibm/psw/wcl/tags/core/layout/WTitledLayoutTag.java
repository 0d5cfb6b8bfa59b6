// Stand-in for the titled layout tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WTitledLayout;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

/**
 * A titled layout: a title and a description over the components of its body.
 */
public class WTitledLayoutTag extends AWContainerTag {

    protected String title;
    protected String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWContainerAttributes(Object container) {
        super.setWContainerAttributes(container);
        WTitledLayout layout = (WTitledLayout) container;
        if (title != null) {
            layout.setTitle(title);
        }
        if (description != null) {
            layout.setDescription(description);
        }
    }

    protected WComponent createComponent() {
        WTitledLayout layout = new WTitledLayout();
        setWContainerAttributes(layout);
        return layout;
    }
}
