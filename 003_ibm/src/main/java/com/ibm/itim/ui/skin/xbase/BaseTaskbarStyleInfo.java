package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcc.nls.IWccSkinResourceConstants;
import com.ibm.psw.wcc.skins.IWccSkinConstants;
import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

import java.util.Iterator;

/**
 * A single instance of this class is responsible for providing style information for baseTaskbar
 * and its editor, using BaseTaskbarRenderer.
 * 
 * @package com.ibm.itim.ui.skin.xbase
 */
public class BaseTaskbarStyleInfo 
	extends BaseContainerStyleInfo
	implements 
		IWccSkinConstants,
		IWccSkinResourceConstants 
{
	public static final String COPYRIGHT = 
	    "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
	    "The source code for this program is not published or otherwise divested " +
	    "of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	/**
	 * Get a new instance of the custom class {@link BaseTaskbarStyleInfo}.
	 * @see AStyleInfo#getNewInstance()
	 */
	protected AStyleInfo getNewInstance() {
		// Each call builds a fresh BaseTaskbarStyleInfo, so a copy made through AStyleInfo gets
		// this subclass and runs this class's init rather than the parent's.
		return new BaseTaskbarStyleInfo();
	}
	
	/**
	 * Initialize this styleInfo with style descriptors.
	 * @see BaseContainerStyleInfo#init()
	 */
	public void init() 
	{
		// styleName is reassigned before every use; the empty string is only a starting value and
		// never reaches a descriptor.
		String styleName = "";
		StyleDescriptor sd = null;

		

		// ----  BASE_TASKBAR_STYLE: ---------------------------------- 
		// This style descriptor defines the style of the Container.
		// ----------------------------------------------------------
		styleName = "tbu1";
		// Each descriptor is keyed by its short style name, and renderers look it up by that exact
		// string, so renaming one here without changing the renderer leaves that element unstyled.
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("align", "justify");
		sd.setStyleValue("border", "0");
		sd.setStyleValue("padding-left", "3px");
		sd.setStyleValue("padding-right", "3px");
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_HOVER_DEFAULT: ---------------
		// This style descriptor defines the style of the Container when
		// mouse cursor hovers on it.
		// ----------------------------------------------------------
		styleName = "tsk3";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("margin-bottom", "0");
		sd.setStyleValue("margin-top", "0");
		sd.setStyleValue("margin-left", "0");
		sd.setStyleValue("margin-right", "0");
		sd.setStyleValue("background-color","#D1D9E8");
		// Only the bottom border is 1px wide, so of the four colours only the bottom one shows on
		// hover.
		sd.setStyleValue("border-color","#D1D9E8 #D1D9E8 #354974 #D1D9E8");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "0px");
		sd.setStyleValue("border-right-width", "0px");
		sd.setStyleValue("border-bottom-width", "1px");
		sd.setStyleValue("border-left-width", "0px");
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_SELECTED_DEFAULT: -------------
		// This style descriptor defines the style of the Container when
		// item is selected.
		// ----------------------------------------------------------
		styleName = "tsk2";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("margin-bottom", "0");
		sd.setStyleValue("margin-top", "0");
		sd.setStyleValue("margin-left", "0");
		sd.setStyleValue("margin-right", "0");
		sd.setStyleValue("background-color","#D1D9E8");
		// Only the top border is drawn, so the white top colour is the only visible edge when
		// selected.
		sd.setStyleValue("border-color","#FFFFFF #D1D9E8 #D1D9E8 #D1D9E8");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "0px");
		sd.setStyleValue("border-bottom-width", "0px");
		sd.setStyleValue("border-left-width", "0px");
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_FOREGROUND_ITEM_STYLE_DEFAULT: ----------
		// This style descriptor defines the style of the Container text.
		// ----------------------------------------------------------
		styleName = "tsk9";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("color", "#285078");
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_NORMAL_DEFAULT: ----------
		// This style descriptor defines the style of the Container 
		// when mouse cursor is not on it.
		// ----------------------------------------------------------
		styleName = "tsk6";	
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("margin-bottom", "0");
		sd.setStyleValue("margin-top", "0");
		sd.setStyleValue("margin-left", "0");
		sd.setStyleValue("margin-right", "0");
		sd.setStyleValue("background-color", "#D1D9E8");
		// All four sides share the background colour, so the 1px top and bottom borders take up
		// space without a visible line; this keeps the height equal to the hover and selected
		// states.
		sd.setStyleValue("border-color", "#D1D9E8 #D1D9E8 #D1D9E8 #D1D9E8");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "0px");
		sd.setStyleValue("border-bottom-width", "1px");
		sd.setStyleValue("border-left-width", "0px");
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_NORMAL_LAST: ------------------
		// This style descriptor defines the style of the last Container 
		// in an item group when mouse cursor is not on it. The "last" 
		// means the last Container in the group in terms of position.
		// --------------------------------------------------------
		styleName = "tsk5";	
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("margin-bottom", "0");
		sd.setStyleValue("margin-top", "0");
		sd.setStyleValue("margin-left", "0");
		sd.setStyleValue("margin-right", "0");
		sd.setStyleValue("background-color", "#D1D9E8");
		sd.setStyleValue("border-color", "#D1D9E8 #D1D9E8 #D1D9E8 #D1D9E8");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "1px");
		sd.setStyleValue("border-bottom-width", "1px");
		sd.setStyleValue("border-left-width", "1px");
		addStyleDescriptor(sd);
		// Keeps the finished tsk5 descriptor so tsk4 can start from the same values.
		StyleDescriptor sdToCopy = sd;
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_NORMAL_DEFAULT_LAST: ----------
		// This style descriptor defines the style of the last Container 
		// in an item group when mouse cursor is not on it. The "last" 
		// means the last Container in the group in terms of position.
		// --------------------------------------------------------
		styleName = "tsk4";	
		sd = new StyleDescriptor(styleName);
		// Copy the common attributes
		copyStyleDescriptor( sdToCopy, sd );
		// Clearing the reference stops a later copy from picking up the wrong source by mistake.
		sdToCopy = null;
		addStyleDescriptor(sd);
		
		
		
		// The bar is pinned to the top-left corner at full width; its 28px height matches tsk8.
		sd = new StyleDescriptor("tsk7");
		sd.setStyleValue("position", "absolute");
		sd.setStyleValue("top", "0px");
		sd.setStyleValue("left", "0px");
		sd.setStyleValue("width", "100%");
		sd.setStyleValue("height", "28px");
		addStyleDescriptor(sd);
		
		
		sd = new StyleDescriptor("tsk8");
		sd.setStyleValue("height", "28px");
		addStyleDescriptor(sd);
		
		

		// ----  BASE_TASKBAR_ITEM_STYLE_SELECTED_LAST: -----------------
		// This style descriptor defines the style of the last Container 
		// in an item when it is selected. The "last" means the last
		// Container in the item in terms of position.
		// -----------------------------------------------------------
		styleName = "tbu5";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("vertical-align", "middle");
		sd.setStyleValue("align", "left");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-size", "smaller");
		sd.setStyleValue("background-color", "#D1D9E8");
		sd.setStyleValue("border-color", "#D1D9E8 #D1D9E8 #D1D9E8 #718FB8");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "1px");
		sd.setStyleValue("border-bottom-width", "1px");
		sd.setStyleValue("border-left-width", "1px");
		sd.setStyleValue("padding-left", "6px");
		sd.setStyleValue("padding-top", "3px");
		sd.setStyleValue("padding-bottom", "3px");
		sd.setStyleValue("padding-right", "6px");
		addStyleDescriptor(sd);
		// tbu6 is built from this descriptor, so the values set above are shared by both.
		sdToCopy = sd;
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_SELECTED_DEFAULT_LAST: ----------
		// This style descriptor defines the style of the last Container 
		// in an item when it is selected. The "last" means the last 
		// Container in the item group in terms of position.
		// -----------------------------------------------------------
		styleName = "tbu6";
		sd = new StyleDescriptor(styleName);
		// Copy the common attributes
		copyStyleDescriptor( sdToCopy, sd );
		sd.setStyleValue("align", "right");
		// This moves the accent colour from the left edge, as in tbu5, to the right edge.
		sd.setStyleValue("border-color", "#D1D9E8 #718FB8 #D1D9E8 #D1D9E8");
		sdToCopy = null;
		addStyleDescriptor(sd);
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_SELECTED_HOVER_LAST: ------------
		// This style descriptor defines the style of the last Container 
		// in an item when mouse cursor hovers on it. The "last" means 
		// the last Container in the group in terms of position.
		// -----------------------------------------------------------
		styleName = "tbu3";
		sd = new StyleDescriptor(styleName);
		sd.setStyleValue("vertical-align", "middle");
		sd.setStyleValue("align", "left");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-size", "smaller");
		sd.setStyleValue("color", "#FFFFFF");
		sd.setStyleValue("background-color", "#718FB8");
		sd.setStyleValue("border-color", "#354974 #718FB8 #718FB8 #354974");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-top-width", "1px");
		sd.setStyleValue("border-right-width", "1px");
		sd.setStyleValue("border-bottom-width", "1px");
		sd.setStyleValue("border-left-width", "1px");
		sd.setStyleValue("padding-left", "6px");
		sd.setStyleValue("padding-top", "3px");
		sd.setStyleValue("padding-bottom", "3px");
		sd.setStyleValue("padding-right", "6px");
		addStyleDescriptor(sd);
		// tbu4 is built from this hover descriptor and then overrides only align and border-color.
		sdToCopy = sd;
		
		
		
		// ----  BASE_TASKBAR_ITEM_STYLE_HOVER_DEFAULT_LAST: -------------
		// This style descriptor defines the style of the last Container 
		// in an item when mouse cursor hovers on it. The "last" means 
		// the last Container in the group in terms of position.
		// -----------------------------------------------------------
		styleName = "tbu4";
		sd = new StyleDescriptor(styleName);
		// Copy the common attributes
		copyStyleDescriptor( sdToCopy, sd );
		sd.setStyleValue("align", "right");
		// The dark colour moves to the top and right edges here, where tbu3 has it on the top and
		// left.
		sd.setStyleValue("border-color", "#354974 #354974 #718FB8 #718FB8");
		sdToCopy = null;
		addStyleDescriptor(sd);
		
		
		
		// ----  IMG_ITEM_ICON: ------------------------------------------ 
		// This property defines the Taskbar's icon. 
		// --------------------------------------------------------------
		setImageValue( "IMG_ITEM_ICON", new BundleResource( "com.ibm.psw.wcc.nls.WccBaseSkinResources", "IMG_ITEM_ICON" ));
	}
	/**
	 * Copies each style key and value from source into dest; keys dest already has are overwritten
	 * and any other keys stay. Values are passed along as they are, not duplicated.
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
