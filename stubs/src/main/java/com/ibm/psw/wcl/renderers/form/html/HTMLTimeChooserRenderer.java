// Stand-in for the HTML renderer of time choosers of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

/**
 * The renderer of time choosers: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLTimeChooserRenderer extends HTMLInputComponentRenderer {

    public HTMLTimeChooserRenderer() {
    }
}
