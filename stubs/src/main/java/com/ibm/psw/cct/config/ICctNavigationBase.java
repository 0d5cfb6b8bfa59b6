// Stand-in for a level of the console navigation tree (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * A level of the portfolio navigation: the root or a node, with its child nodes.
 */
public interface ICctNavigationBase {

    ICctNavigationNode[] getChildNodes();

    boolean hasChildNodes();

    void addChildNode(ICctNavigationNode node);

    void removeChildNode(ICctNavigationNode node);
}
