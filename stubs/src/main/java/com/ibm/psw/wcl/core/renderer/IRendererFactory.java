// Stand-in for the renderer registry of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

/**
 * Keeps the renderers registered for single components or for component classes. A renderer is
 * given as an {@link IRenderer} or as an IRenderer class that is instantiated on first use.
 */
public interface IRendererFactory {

    /**
     * Registers a renderer for a component instance, or for every component of a class when
     * <code>lookup</code> is a Class.
     */
    void registerRenderer(Object lookup, Object renderer, IRendererInfo info) throws RendererException;

    /** The renderer for this component (its own, else its class's or a superclass's), or null. */
    IRenderer getRenderer(Object component, IRendererInfo info) throws RendererException;
}
