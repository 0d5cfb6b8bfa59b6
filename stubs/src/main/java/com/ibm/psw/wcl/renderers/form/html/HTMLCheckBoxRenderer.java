// Stand-in for the HTML renderer of check boxes of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

/**
 * The renderer of check boxes: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLCheckBoxRenderer extends HTMLInputComponentRenderer {

    public HTMLCheckBoxRenderer() {
    }
}
