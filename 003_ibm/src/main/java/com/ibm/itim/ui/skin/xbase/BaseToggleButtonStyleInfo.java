/*
 * Builds the toggle-button part of a skin as named CSS style descriptors plus one image entry.
 * init creates eight descriptors, tbtn1 to tbtn8, fills each one property at a time through the
 * inherited three-argument setStyleValue, and registers it with addStyleDescriptor. The
 * two-argument setStyleValue then lets a caller push one property onto several of these
 * descriptors by name. getNewInstance supplies a fresh object of this class, whose constructor
 * does nothing but call super().
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Inherits its style-registry operations (setStyleValue, addStyleDescriptor, setImageValue) from
 * ABaseInputComponentStyleInfo; this class only supplies the toggle-button content.
 */
public class BaseToggleButtonStyleInfo extends ABaseInputComponentStyleInfo{

	/* Constant for Copyright statement */
	public static final String COPYRIGHT =			  
		"Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";	

	public BaseToggleButtonStyleInfo() {
        super();
	}

	/**
	 * Each descriptor is fully populated before addStyleDescriptor is called on it. Values are CSS
	 * property strings, except background images, which are BundleResource lookups.
	 */
	public void init() {

		// tbtn1 and tbtn2 have a transparent background and set no text color, so the surrounding
		// page shows through and supplies the text color.
		StyleDescriptor tbtn1 = new StyleDescriptor("tbtn1");

		setStyleValue(tbtn1, "font-size", "10pt");
		setStyleValue(tbtn1, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn1, "background-color", "transparent");
        setStyleValue(tbtn1, "border-style", "solid");
        setStyleValue(tbtn1, "border-color", "#D1D9E8");
        setStyleValue(tbtn1, "border-width", "1px 1px 1px 1px");
        setStyleValue(tbtn1, "padding", "1px 1px 1px 1px");
		addStyleDescriptor(tbtn1);

		// Descriptors are created in the order tbtn1, tbtn3, tbtn2, tbtn4, not by number; the name
		// passed to the constructor, not this order, identifies each one.
		StyleDescriptor tbtn3 = new StyleDescriptor("tbtn3");

		setStyleValue(tbtn3, "font-size", "10pt");
		setStyleValue(tbtn3, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn3, "color", "#000000");
		setStyleValue(tbtn3, "background-color", "#A6B3CD");
        // A four-value border-color runs top, right, bottom, left. Here #336699 goes on the top
        // and left edges and #FFFFFF on the right and bottom edges.
        setStyleValue(tbtn3, "border-color", "#336699 #FFFFFF #FFFFFF #336699");
        setStyleValue(tbtn3, "border-style", "solid");
        setStyleValue(tbtn3, "border-width", "1px 1px 1px 1px");
        setStyleValue(tbtn3, "padding", "1px 1px 1px 1px");
		addStyleDescriptor(tbtn3);

		StyleDescriptor tbtn2 = new StyleDescriptor("tbtn2");

		setStyleValue(tbtn2, "font-size", "10pt");
		setStyleValue(tbtn2, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn2, "background-color", "transparent");
		// This reverses the tbtn3 pattern: #FFFFFF on top and left, #82A2CA on right and bottom.
		setStyleValue(tbtn2, "border-color", "#FFFFFF #82A2CA #82A2CA #FFFFFF");
        setStyleValue(tbtn2, "border-style", "solid");
        setStyleValue(tbtn2, "border-width", "1px 1px 1px 1px");
        setStyleValue(tbtn2, "padding", "1px 1px 1px 1px");
		addStyleDescriptor(tbtn2);

		StyleDescriptor tbtn4 = new StyleDescriptor("tbtn4");

		setStyleValue(tbtn4, "font-size", "10pt");
		setStyleValue(tbtn4, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn4, "color", "#FFFFFF");
		setStyleValue(tbtn4, "background-color", "#6C90C1");
        setStyleValue(tbtn4, "border-color", "#112233 #FFFFFF #FFFFFF #112233");
        setStyleValue(tbtn4, "border-style", "solid");
        setStyleValue(tbtn4, "border-width", "1px 1px 1px 1px");
        setStyleValue(tbtn4, "padding", "1px 1px 1px 1px");
		addStyleDescriptor(tbtn4);

		// Unlike the earlier descriptors, tbtn5 gives each border width per side instead of the
		// shorthand, and sets no padding or text color.
		StyleDescriptor tbtn5 = new StyleDescriptor("tbtn5");

		setStyleValue(tbtn5, "font-size", "10pt");
		setStyleValue(tbtn5, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn5, "background-color", "#FFFFFF");
		setStyleValue(tbtn5, "border-top-width", "1px");
        setStyleValue(tbtn5, "border-style", "solid");
        setStyleValue(tbtn5, "border-right-width", "1px");
        setStyleValue(tbtn5, "border-bottom-width", "1px");
        setStyleValue(tbtn5, "border-left-width", "1px");
        setStyleValue(tbtn5, "border-color", "#8CB1D1 #336699 #336699 #8CB1D1");
		// The image is resolved as the key IMG_TOGGLE_BTN in the
		// com.ibm.psw.wcl.nls.BaseSkinResources bundle, not as a literal URL.
		setStyleValue(tbtn5, "background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TOGGLE_BTN"));
		addStyleDescriptor(tbtn5);

		StyleDescriptor tbtn6 = new StyleDescriptor("tbtn6");

		setStyleValue(tbtn6, "font-size", "10pt");
		setStyleValue(tbtn6, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn6, "color", "#FFFFFF");
		setStyleValue(tbtn6, "background-color", "#6C90C1");
        setStyleValue(tbtn6, "border-color", "#8CB1D1 #8CB1D1 #8CB1D1 #8CB1D1");
        setStyleValue(tbtn6, "border-style", "solid");
        setStyleValue(tbtn6, "border-top-width", "1px");
        setStyleValue(tbtn6, "border-right-width", "1px");
        setStyleValue(tbtn6, "border-bottom-width", "1px");
        setStyleValue(tbtn6, "border-left-width", "1px");
		addStyleDescriptor(tbtn6);

		// tbtn7 and tbtn8 use a relative font size of 90% instead of 10pt and set padding to 0px
		// instead of 1px on each side.
		StyleDescriptor tbtn7 = new StyleDescriptor("tbtn7");

		setStyleValue(tbtn7, "font-size", "90%");
		setStyleValue(tbtn7, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn7, "color", "#000000");
		setStyleValue(tbtn7, "background-color", "#CED7E7");
        setStyleValue(tbtn7, "border-color", "#31659C #FFFFFF #FFFFFF #31659C");
        setStyleValue(tbtn7, "border-style", "solid");
        setStyleValue(tbtn7, "border-top-width", "1px");
        setStyleValue(tbtn7, "border-right-width", "1px");
        setStyleValue(tbtn7, "border-bottom-width", "1px");
        setStyleValue(tbtn7, "border-left-width", "1px");
        setStyleValue(tbtn7, "padding", "0px");
		setStyleValue(tbtn7, "background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TOGGLE_BTN_DOWN"));
		addStyleDescriptor(tbtn7);

		StyleDescriptor tbtn8 = new StyleDescriptor("tbtn8");

		setStyleValue(tbtn8, "font-size", "90%");
		setStyleValue(tbtn8, "font-family", "Arial, Helvetica, sans-serif");
		setStyleValue(tbtn8, "color", "#FFFFFF");
		setStyleValue(tbtn8, "background-color", "#6C90C1");
        setStyleValue(tbtn8, "border-color", "#112233 #FFFFFF #FFFFFF #112233");
        setStyleValue(tbtn8, "border-style", "solid");
        setStyleValue(tbtn8, "border-top-width", "1px");
        setStyleValue(tbtn8, "border-right-width", "1px");
        setStyleValue(tbtn8, "border-bottom-width", "1px");
        setStyleValue(tbtn8, "border-left-width", "1px");
        setStyleValue(tbtn8, "padding", "0px");
		addStyleDescriptor(tbtn8);

		// Registers an image under the key IMG_BLANK, separately from the style descriptors, again
		// taken from BaseSkinResources.
		setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BLANK"));

		}

	/**
	 * Convenience method that sets the given style value on the tbtn1 to tbtn6 style descriptors.
	 *
	 * @param styleName    the style name
	 * @param value        the value of the style
	 */
	public void setStyleValue(String styleName, Object value) {
	// Delegates to the inherited per-descriptor overload once for each name. tbtn7 and tbtn8 are
	// not in this list, so they keep the values init gave them. For example,
	// setStyleValue("font-size", "12pt") changes six descriptors, and tbtn7 stays at 90%.
	setStyleValue("tbtn1", styleName, value);
	setStyleValue("tbtn3", styleName, value);
	setStyleValue("tbtn4", styleName, value);
	setStyleValue("tbtn2", styleName, value);
	setStyleValue("tbtn5", styleName, value);
	setStyleValue("tbtn6", styleName, value);

	}

	/**
	 * Simple factory method to create a new instance of this <code>BaseToggleButtonStyleInfo</code>.
	 */
	protected AStyleInfo getNewInstance() {
		// Returns a new object built only by the constructor; whatever init sets up is not copied
		// from this instance.
		return new BaseToggleButtonStyleInfo();
	}
}
