// Stand-in for the HTML renderer of selection boxes of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

/**
 * The renderer of selection boxes: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLSelectionBoxRenderer extends HTMLInputComponentRenderer {

    public HTMLSelectionBoxRenderer() {
    }
}
