// Stand-in for the renderer interface of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * Turns one object (a component) into output for a rendering context.
 */
public interface IRenderer {

    IOutput render(RenderingContext rc, Object renderObject) throws RendererException;
}
