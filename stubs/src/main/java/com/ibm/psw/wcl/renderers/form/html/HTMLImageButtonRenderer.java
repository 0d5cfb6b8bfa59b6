// Stand-in for the HTML renderer of image buttons of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

/**
 * The renderer of image buttons: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLImageButtonRenderer extends HTMLInputComponentRenderer {

    public HTMLImageButtonRenderer() {
    }
}
