// Stand-in for the reloadable frame of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.frame;

/**
 * A frame that is reloaded when the page holding it is triggered.
 */
public class AWFrame extends WFrame {

    public AWFrame() {
    }

    public AWFrame(String url) {
        super(url);
    }
}
