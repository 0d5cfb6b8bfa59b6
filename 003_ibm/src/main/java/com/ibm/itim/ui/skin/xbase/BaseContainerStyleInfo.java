package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.skin.AStyleInfo;

/**
 * The base of the style infos of components that hold other components (forms, tables,
 * notebooks, wizards, the taskbar).
 */
public class BaseContainerStyleInfo extends BaseComponentStyleInfo {

    /**
     * @see AStyleInfo#getNewInstance()
     */
    protected AStyleInfo getNewInstance() {
        // Returning this class lets a copy keep the container type.
        return new BaseContainerStyleInfo();
    }
}
