// Stand-in for the skin type of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Iterator;

/**
 * The look of the pages: a style info per kind of component, style sheets to link.
 */
public interface ISkin {

    String getName();

    /** The style info of the class (made and initialised on first use), or null if it cannot be. */
    AStyleInfo getStyleInfo(Class styleInfoClass);

    void setStyleInfo(Class styleInfoClass, AStyleInfo styleInfo);

    /** The URLs of the style sheets the page links to. */
    Iterator getStyleSheetURLs(RenderingContext rc);

    /** The skin's styles as an HTML style element. */
    IOutput getOutput(RenderingContext rc);
}
