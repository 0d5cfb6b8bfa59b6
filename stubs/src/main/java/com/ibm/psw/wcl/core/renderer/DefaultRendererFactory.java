// Stand-in for the renderer registry of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Renderer registry: per component instance (weakly held) and per component class.
 */
public class DefaultRendererFactory implements IRendererFactory {

    private final Map instanceRenderers = new WeakHashMap();
    private final Map classRenderers = new HashMap();

    public synchronized void registerRenderer(Object lookup, Object renderer, IRendererInfo info)
            throws RendererException {
        IRenderer r = toRenderer(renderer);
        if (lookup instanceof Class) {
            classRenderers.put(lookup, r);
        } else {
            instanceRenderers.put(lookup, r);
        }
    }

    public synchronized IRenderer getRenderer(Object component, IRendererInfo info) throws RendererException {
        IRenderer r = (IRenderer) instanceRenderers.get(component);
        for (Class c = component.getClass(); r == null && c != null; c = c.getSuperclass()) {
            r = (IRenderer) classRenderers.get(c);
        }
        return r;
    }

    private static IRenderer toRenderer(Object renderer) throws RendererException {
        if (renderer instanceof IRenderer) {
            return (IRenderer) renderer;
        }
        if (renderer instanceof Class) {
            try {
                return (IRenderer) ((Class) renderer).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RendererException("cannot create renderer " + renderer, e);
            }
        }
        throw new RendererException("not a renderer: " + renderer);
    }
}
