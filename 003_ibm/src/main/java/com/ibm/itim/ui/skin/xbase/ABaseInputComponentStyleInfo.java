package com.ibm.itim.ui.skin.xbase;

/**
 * The base of the style infos of input components (text entries, buttons, check boxes, combo
 * boxes); each subclass adds its own descriptor.
 */
public abstract class ABaseInputComponentStyleInfo extends BaseComponentStyleInfo {
}
