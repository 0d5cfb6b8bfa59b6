// Stand-in for the renderer hint type of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

/**
 * Names the kind of output a renderer is registered for (the stand-in writes HTML only).
 */
public interface IRendererInfo {

    String getMarkupType();
}
