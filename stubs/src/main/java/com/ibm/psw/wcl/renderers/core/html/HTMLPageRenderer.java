// Stand-in for the HTML renderer of pages of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.core.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of pages: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLPageRenderer extends AHTMLComponentRenderer {

    public HTMLPageRenderer() {
    }
}
