package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcc.skins.IWccSkinConstants;
import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

import java.util.Iterator;

/**
 * A single instance of this class is responsible for providing style information for titlebar and its
 * editor, using BaseTitlebarRenderer. 
 * 
 * @package com.ibm.itim.ui.skin.xbase
 */

public class BaseTitlebarStyleInfo 
	extends AStyleInfo
	implements IWccSkinConstants
{
	private static final String COPYRIGHT = 
	    "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
	    "The source code for this program is not published or otherwise divested " +
	    "of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Initialize this styleInfo with style descriptors.
	 * @see AStyleInfo#init()
	 */
	public void init() 
	{
		// styleName is always reassigned before use; its empty start value is never used for a
		// descriptor.
		String styleName = "";
		StyleDescriptor sd = null;
		
		// ----  TITLEBAR_FOREGROUND_LEFT: -----------------------
		// This style descriptor defines the style of the element (an image) 
		// holding the curtain on the left.
		// ----------------------------------------------------
		styleName = "tlt1";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "10px");
		// The left cap, centre, right cap and image cell all use the same background image at 23px
		// height, so the bar joins up edge to edge; changing one height would break that line.
		sd.setStyleValue("background-image", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_BACKGROUND" ));
		addStyleDescriptor(sd);
		
		// This style descriptor defines the style of the foreground of the baseTitlebar.
		// ----------------------------------------------------
		styleName = "tlt2";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "100%");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-size", "smaller");
		sd.setStyleValue("font-weight", "bold");
		sd.setStyleValue("color", "#FFFFFF");
		sd.setStyleValue("text-align", "center");
		sd.setStyleValue("background-image", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_BACKGROUND" ));
		addStyleDescriptor(sd);
		// tlt3 is built as a copy of tlt2, so edits to tlt2 above this point carry over to it.
		StyleDescriptor sdToCopy = sd;
		
		styleName = "tlt3";
		sd = new StyleDescriptor(styleName);
		// Copy the common attributes
		copyStyleDescriptor( sdToCopy, sd );
		sdToCopy = null;
		addStyleDescriptor(sd);
		
		// This style descriptor defines the style of the element (an image) 
		// holding the curtain on the right.
		// ----------------------------------------------------
		styleName = "tlt4";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "5px");
		sd.setStyleValue("background-image", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_BACKGROUND" ));
		addStyleDescriptor(sd);
		
		// This style descriptor defines the style of the element (an image cell) 
		// holding the curtain on the right.
		// ----------------------------------------------------
		styleName = "tlt5";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "20px");
		sd.setStyleValue("background-image", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_BACKGROUND" ));
		sd.setStyleValue("padding-left", "2px" );
		sd.setStyleValue("padding-right", "2px");
		addStyleDescriptor(sd);
		
		// This style descriptor defines the style of the layout table 
		// of the button text.
		// ----------------------------------------------------
		styleName = "tlt7";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "100%");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-size", "smaller");
		sd.setStyleValue("font-weight", "bold");
		sd.setStyleValue("color", "#285078");
		sd.setStyleValue("background-color", "#CAD4E6");
		sd.setStyleValue("border-color", "#FFFFFF");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "0px");
		sd.setStyleValue("border-bottom-width", "0px");
		sd.setStyleValue("border-left-width", "0px");
		sd.setStyleValue("text-align", "center");
		addStyleDescriptor(sd);
		// tlt8 copies tlt7 in full, including its top-only white border.
		sdToCopy = sd;
		
		styleName = "tlt8";
		sd = new StyleDescriptor(styleName);
		// Copy the common attributes
		copyStyleDescriptor( sdToCopy, sd );
		sdToCopy = null;
		addStyleDescriptor(sd);
		
		// This style descriptor defines the style of the text.
		// ----------------------------------------------------
		
		styleName = "tlt10";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("height", "23px");
		sd.setStyleValue("width", "16px");
		sd.setStyleValue("color", "#285078");
		sd.setStyleValue("background-color", "#CAD4E6");
		sd.setStyleValue("border-color", "#FFFFFF");
		sd.setStyleValue("border-style", "solid");
		// Only the top border is 1px, which matches tlt7, so the text cell and the button layout
		// share one top edge.
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "0px");
		sd.setStyleValue("border-bottom-width", "0px");
		sd.setStyleValue("border-left-width", "0px");
		addStyleDescriptor(sd);
		
		// ----  IMG_TITLEBAR_FOREGROUND_RIGHT: ------------------
		// This property defines the right side (curtain) image.
		// ----------------------------------------------------
		setImageValue("IMG_TITLEBAR_FOREGROUND_RIGHT", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_FOREGROUND_RIGHT" ));
		// ----  IMG_TITLEBAR_FOREGROUND_LEFT: -------------------
		// This property defines the left side (curtain) image.
		// ----------------------------------------------------
		setImageValue("IMG_TITLEBAR_FOREGROUND_LEFT", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_FOREGROUND_LEFT" ));
		// ----  IMG_TITLEBAR_BACKGROUND: ---------------------------
		// This property defines the background image.
		// ----------------------------------------------------	
		setImageValue("IMG_TITLEBAR_BACKGROUND", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_TITLEBAR_BACKGROUND" ));
	}	
	
	
	
	
	/**
	 * Get a new instance of the custom class {@link BaseTitlebarStyleInfo}.
	 * @see AStyleInfo#getNewInstance()
	 */
	protected AStyleInfo getNewInstance() {
		// A new BaseTitlebarStyleInfo is returned so that copies made through AStyleInfo keep this
		// class's init.
		return new BaseTitlebarStyleInfo();
	}
	/**
	 * Copies every style key from source into dest and overwrites any key dest already has; it is
	 * the same helper as in the taskbar class.
	 */
	private void copyStyleDescriptor( StyleDescriptor source, StyleDescriptor dest )
	{
		Iterator arbitraryStyles = source.getAllStyles();
		while( arbitraryStyles.hasNext() )
		{
			Object key = arbitraryStyles.next();
			dest.setStyleValue( (String)key, source.getStyleValue( (String)key) );
		}  
	}

}
