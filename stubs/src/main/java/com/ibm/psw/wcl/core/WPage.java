// Stand-in for the page component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

/**
 * A plain page.
 */
public class WPage extends AWPage {

    public WPage() {
    }

    public WPage(String title) {
        setTitle(title);
    }
}
