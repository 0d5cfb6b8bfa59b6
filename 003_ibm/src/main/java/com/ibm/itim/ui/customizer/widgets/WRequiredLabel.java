package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * A label that takes part in a form as an input: it shows the required and error status of a
 * widget that has no input of its own (a sub form, a set of check boxes) and carries its
 * validators; HTMLRequiredLabelRenderer writes its value as a hidden input.
 */
public class WRequiredLabel extends com.ibm.psw.wcl.core.form.WTextEntry {

    /**
     * Lazily loaded renderer class.
     */
    static Class rendererClass;

    /**
     * As a text entry it is posted and validated like any input.
     */
    public WRequiredLabel() {
        super();
    }

    /**
     * Registers HTMLRequiredLabelRenderer for this component before the superclass renders it.
     */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        IRendererFactory drf = rc.getRendererFactory();
        // The renderer class is loaded on first render and shared by every instance.
        if (rendererClass == null) {
            rendererClass = WSelectionBox.classForName("com.ibm.itim.ui.customizer.renderers.HTMLRequiredLabelRenderer");
        }
        // The renderer is registered on each render, before super.getOutput looks it up.
        drf.registerRenderer(this, rendererClass, RendererInfo.HTML_ALL);
        return super.getOutput(rc);
    }
}
