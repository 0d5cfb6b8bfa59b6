// Stand-in for the grid layout tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

/**
 * A grid layout: the components of its body in cells (GridLayoutCell tags place them), with the
 * gap between cells and the table width.
 */
public class WGridLayoutTag extends AWContainerTag {

    private String gap;
    private String width;

    public void setGap(String gap) {
        this.gap = gap;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    protected WComponent createComponent() {
        WGridLayout layout = new WGridLayout();
        if (gap != null) {
            layout.setGap(Integer.parseInt(gap.trim()));
        }
        if (width != null) {
            layout.setWidth(width);
        }
        setWContainerAttributes(layout);
        return layout;
    }
}
