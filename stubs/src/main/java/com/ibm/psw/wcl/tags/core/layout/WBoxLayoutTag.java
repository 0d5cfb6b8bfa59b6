// Stand-in for the box layout tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

/**
 * A box layout: the components of its body in a row. The
 * gap and width are taken and kept on the tag; the stand-in's box layout draws without them.
 */
public class WBoxLayoutTag extends AWContainerTag {

    private String gap;
    private String width;

    public void setGap(String gap) {
        this.gap = gap;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    protected WComponent createComponent() {
        WBoxLayout layout = new WBoxLayout();
        setWContainerAttributes(layout);
        return layout;
    }
}
