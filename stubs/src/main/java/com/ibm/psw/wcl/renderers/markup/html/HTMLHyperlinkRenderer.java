// Stand-in for the HTML renderer of hyperlinks of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.markup.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of hyperlinks: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLHyperlinkRenderer extends AHTMLComponentRenderer {

    public HTMLHyperlinkRenderer() {
    }
}
