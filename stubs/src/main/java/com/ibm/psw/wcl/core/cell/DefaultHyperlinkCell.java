// Stand-in for the hyperlink cell of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.markup.WHyperlink;

/**
 * A cell showing a hyperlink (the first hyperlink among its children).
 */
public class DefaultHyperlinkCell extends AWCell {

    public DefaultHyperlinkCell() {
    }

    /** The first hyperlink child, or null. */
    public WHyperlink getHyperlink() {
        for (int i = 0; i < getChildComponentCount(); i++) {
            if (getChildComponent(i) instanceof WHyperlink) {
                return (WHyperlink) getChildComponent(i);
            }
        }
        return null;
    }
}
