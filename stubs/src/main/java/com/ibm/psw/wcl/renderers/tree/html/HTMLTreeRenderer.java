// Stand-in for the HTML renderer of trees of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.tree.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of trees: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLTreeRenderer extends AHTMLComponentRenderer {

    public HTMLTreeRenderer() {
    }
}
