package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * An extension of the framework's radio button group so that HTMLRadioButtonGroupRenderer is used.
 */
public class WRadioButtonGroup extends com.ibm.psw.wcl.core.form.WRadioButtonGroup {

    /**
     * Lazily loaded renderer class.
     */
    static Class rendererClass;

    public WRadioButtonGroup() {
        super();
    }

    /**
     * Registers HTMLRadioButtonGroupRenderer for this component before the superclass renders it.
     */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        IRendererFactory drf = rc.getRendererFactory();
        // The renderer class is loaded on first render and shared by every instance.
        if (rendererClass == null) {
            rendererClass = WSelectionBox.classForName("com.ibm.itim.ui.customizer.renderers.HTMLRadioButtonGroupRenderer");
        }
        // The renderer is registered on each render, before super.getOutput looks it up.
        drf.registerRenderer(this, rendererClass, RendererInfo.HTML_ALL);
        return super.getOutput(rc);
    }
}
