// Stand-in for the link style descriptor of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

/**
 * A style descriptor for links: its styles apply to the link states of its class too.
 */
public class HyperlinkStyleDescriptor extends StyleDescriptor {

    public HyperlinkStyleDescriptor(String name) {
        super(name);
    }

    protected StyleDescriptor newInstance() {
        return new HyperlinkStyleDescriptor(getName());
    }

    public String getCss(String cssBody) {
        String n = "." + getName();
        return n + ", " + n + ":link, " + n + ":visited, " + n + ":hover, " + n + ":active {" + cssBody + "}\n";
    }
}
