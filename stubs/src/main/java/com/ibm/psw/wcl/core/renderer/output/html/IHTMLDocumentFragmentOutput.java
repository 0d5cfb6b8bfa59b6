// Stand-in for the HTML fragment output of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.renderer.output.IOutput;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * Output of a component: a content fragment for its place in the page and a head fragment
 * (scripts, styles) for the page head.
 */
public interface IHTMLDocumentFragmentOutput extends IOutput {

    /** Moves this output's content into the node (e.g. the cell a child is rendered in). */
    void appendContentFragment(Node target);

    /** Moves this output's head part into the node (e.g. the head fragment of the parent). */
    void appendHeadFragment(Node target);

    DocumentFragment getContentFragment();

    DocumentFragment getHeadFragment();
}
