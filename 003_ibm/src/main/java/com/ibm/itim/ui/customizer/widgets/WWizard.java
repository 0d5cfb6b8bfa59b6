/*
 * Registers a custom HTML renderer for the wizard's step components the first time the wizard
 * renders, then defers to the superclass output. The components are found at a fixed depth: the
 * children of the wizard's first child's first child. A per-instance flag stops this from
 * repeating, while the renderer class is loaded once into a static field shared by all instances.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.components.wizard.WWizardComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * An extension of WCL WWizard to initialize the renderers before they are handled
 */
public class WWizard extends com.ibm.psw.wcl.components.wizard.WWizard {
	/**
	 * Set after the first pass, so components added to the layout later keep their default
	 * renderer.
	 */
	private boolean _initializedRenderer = false;
    public WWizard() {
    	super();
    }
    public WWizard(int value) {
    	super(value);
    }
    
	@SuppressWarnings("unchecked")
	public IOutput getOutput(RenderingContext rc)
    throws RendererException
{
		if ( !_initializedRenderer ) {
	        IRendererFactory rf = rc.getRendererFactory();
	        // Both casts assume containers at these positions; anything else throws
	        // ClassCastException.
	        WContainer wizardLayout = (WContainer) ( (WContainer) this.getChildComponent( 0 )).getChildComponent(0);
	        int size = wizardLayout.getChildComponentCount();
	        for ( int i = 0; i < size; i++ ) {
				WComponent component = wizardLayout.getChildComponent(i);
	            if (component instanceof WWizardComponent) {
	                // only if its a wizard component will we replace the renderer with ours.
	                rf.registerRenderer( component, htmlWizardComponentRendererClass == null ? (htmlWizardComponentRendererClass = loadClass("com.ibm.itim.ui.customizer.renderers.HTMLWizardComponentRenderer")) : htmlWizardComponentRendererClass, RendererInfo.HTML_ALL );
	            }
	        }
        	_initializedRenderer = true;
		}
		return super.getOutput(rc);
}

	static Class htmlWizardComponentRendererClass; // cache me

    static Class loadClass(String s)
        throws NoClassDefFoundError
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing renderer class surfaces as an Error from getOutput.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
