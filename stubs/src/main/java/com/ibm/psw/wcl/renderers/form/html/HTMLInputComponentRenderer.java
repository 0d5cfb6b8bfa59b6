// Stand-in for the HTML renderer of input components of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of input components: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLInputComponentRenderer extends AHTMLComponentRenderer {

    public HTMLInputComponentRenderer() {
    }
}
