// Stand-in for the skin names of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.skins;

/**
 * Marks the style classes of the console's skin; the style names are named where used.
 */
public interface IWccSkinConstants {
}
