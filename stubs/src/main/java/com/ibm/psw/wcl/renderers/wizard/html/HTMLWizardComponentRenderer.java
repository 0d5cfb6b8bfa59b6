// Stand-in for the HTML renderer of the parts of wizards of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.wizard.html;

import com.ibm.psw.wcl.renderers.AHTMLComponentRenderer;

/**
 * The renderer of the parts of wizards: the component's own HTML, with the helpers of the renderer base.
 */
public class HTMLWizardComponentRenderer extends AHTMLComponentRenderer {

    public HTMLWizardComponentRenderer() {
    }
}
