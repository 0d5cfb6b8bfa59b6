package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

/**
 * The base of the skin's component style infos: it adds no descriptor of its own, so a subclass
 * starts from an empty set and setStyleValue(String, Object) reaches every descriptor it adds.
 */
public class BaseComponentStyleInfo extends AStyleInfo {

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        // Returning this class lets a copy of the style info keep its type.
        return new BaseComponentStyleInfo();
    }
}
