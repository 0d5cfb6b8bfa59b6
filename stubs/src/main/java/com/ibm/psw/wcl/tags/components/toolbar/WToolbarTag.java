// Stand-in for the toolbar tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.toolbar;

import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

/**
 * A toolbar: the components of its body in a row; inside a Table tag it goes to the table's
 * toolbars.
 */
public class WToolbarTag extends AWContainerTag {

    protected WComponent createComponent() {
        WToolbar toolbar = new WToolbar();
        setWContainerAttributes(toolbar);
        return toolbar;
    }
}
