// Stand-in for the HTML renderer of titled layouts of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.layout.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of titled layouts: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLTitledLayoutRenderer extends AHTMLComponentRenderer {

    public HTMLTitledLayoutRenderer() {
    }
}
