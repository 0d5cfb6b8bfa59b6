// Stand-in for the HTML renderer of text entries of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

/**
 * The renderer of text entries: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLTextEntryRenderer extends HTMLInputComponentRenderer {

    public HTMLTextEntryRenderer() {
    }
}
