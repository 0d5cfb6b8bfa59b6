package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * An extension of WCL WTitledLayout to hold the type-specific data across requests,
 * with subheading support
 */
public class WTitledLayout extends com.ibm.psw.wcl.core.layout.WTitledLayout {
    /**
     * Property name used to hold the title of the layout.
     */
    public static final String TITLE = "title";
    public static final String SUBHEADING = "subheading";
    
    /**
     * The title of this layout
     */
    private String title_ = null;
    private boolean isSubheading_ = false;
    
    /**
     * The renderer class is cached statically, so it is looked up once per class loader.
     */
    static Class htmlTitledLayoutRendererClass; // cache me
	public IOutput getOutput(RenderingContext rc)
		throws RendererException
	{
		IRendererFactory rf = rc.getRendererFactory();
		// The custom renderer is registered on every render before the parent builds the output.
		rf.registerRenderer(this, htmlTitledLayoutRendererClass == null ? (htmlTitledLayoutRendererClass = loadClass("com.ibm.itim.ui.customizer.renderers.HTMLTitledLayoutRenderer")) : htmlTitledLayoutRendererClass, RendererInfo.HTML_ALL);

		return super.getOutput(rc);
	}    

    public WTitledLayout() {
        super();
    }

    /**
     * Constructor.
     * @param String title
     */
    public WTitledLayout(String title) {
        this();
        setTitle(title);
    }

    /**
     * Constructor.
     * @param title String
     * @param description String
     */
    public WTitledLayout(String title, String description) {
        this();
        setTitle (title);
        setDescription (description);
    }
    
    /**
     * Returns true if the specified type equals this widget type, false otherwise.
     * @param int type
     * @return boolean, true if this widget is of specified type
     */
    public boolean isOfType(int type) {
        if (WTITLEDLAYOUT_TYPE == type)
            return true;
        return super.isOfType(type);
    }
    
    /**
     * Sets the title of the layout.
     * @param String title
     */
    public void setTitle(String title) {
        // Reference comparison: an equal but distinct String still fires a TITLE change.
        if (title_ != title) {
            String oldTitle = title_;
            title_ = title;
            firePropertyChange(TITLE, oldTitle,  title);
        }
    }
    /**
     * @return the title of the layout.
     */
    public String getTitle() {
        return title_;
    }
    
    /**
     * Sets whether the title of the layout is a subheading.
     * @param boolean isSubheading
     */
    public void setSubheading(boolean isSubheading) {
        // Fires a SUBHEADING change only when the flag really changes.
        if (isSubheading_ != isSubheading) {
            boolean wasSubheading = isSubheading_;
            isSubheading_ = isSubheading;
            firePropertyChange(SUBHEADING, wasSubheading,  isSubheading);
        }
    }
    /**
     * @return whether the title of the layout is a subheading.
     */
    public boolean isSubheading() {
        return isSubheading_;
    }
    static Class loadClass(String s) {
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
} // end class WTitledLayout
