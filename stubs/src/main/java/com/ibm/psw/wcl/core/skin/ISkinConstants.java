// Stand-in for the skin constants of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

/**
 * Names shared by skins.
 */
public interface ISkinConstants {

    /** Bundle of the base skin's images. */
    String BASE_SKIN_RESOURCES = "com.ibm.psw.wcl.nls.BaseSkinResources";
}
