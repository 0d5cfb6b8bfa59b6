// Stand-in for the HTML renderer of tables of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.table.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of tables: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLTableRenderer extends AHTMLComponentRenderer {

    public HTMLTableRenderer() {
    }
}
