/*
 * Builds the popup menu's seven style descriptors and eleven image entries when init runs, and
 * lets a caller push one CSS property onto every descriptor at once. init fills each descriptor,
 * keyed pop1 to pop7, with CSS property and value pairs and registers it with addStyleDescriptor.
 * Images are bundle resources looked up by key in the same resource bundle. The two-argument
 * setStyleValue fans one property out to each key through the three-argument overload, and
 * getNewInstance returns an object of this class rather than the base type.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.HyperlinkStyleDescriptor;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * The style and image data for HTMLPopupMenu.
 */
public class BasePopupMenuStyleInfo extends BaseComponentStyleInfo {

	private static final String COPYRIGHT =
		"Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Adds all style and image entries for the popup menu.
	 */
	public void init() {
		// One variable is reused for every descriptor, so each new object must reach
		// addStyleDescriptor before sd is reassigned, or that key is never registered.
		StyleDescriptor sd;

		// Popup Menu description
		sd = new StyleDescriptor("pop2");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("border-bottom", "1px solid #787878");
		sd.setStyleValue("border-right", "1px solid #787878");
		addStyleDescriptor(sd);

		// Popup table description
		sd = new StyleDescriptor("pop1");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("border", "1px solid #285078");
		addStyleDescriptor(sd);

		// Popup icon cell properties
		sd = new StyleDescriptor("pop3");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#6486B9");
		addStyleDescriptor(sd);

		// Popup action cell properties
		sd = new StyleDescriptor("pop4");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#FFFFFF");
		addStyleDescriptor(sd);

		// Popup action link properties
		sd = new HyperlinkStyleDescriptor("pop5");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#EBEEF4");
		sd.setStyleValue("color", "#000000");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-weight", "normal");
		sd.setStyleValue("text-decoration", "none");
		sd.setStyleValue("cursor", "hand");
		addStyleDescriptor(sd);

		// Popup action link properties with mouse over
		sd = new HyperlinkStyleDescriptor("pop6");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#6486B9");
		sd.setStyleValue("color", "#FFFFFF");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-weight", "normal");
		sd.setStyleValue("text-decoration", "none");
		sd.setStyleValue("cursor", "hand");
		addStyleDescriptor(sd);

		// Greyed-out popup action link properties
		sd = new HyperlinkStyleDescriptor("pop7");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#EBEEF4");
		sd.setStyleValue("color", "#999999");
		sd.setStyleValue("font-family", "Arial, Helvetica, sans-serif");
		sd.setStyleValue("font-weight", "normal");
		sd.setStyleValue("text-decoration", "none");
		sd.setStyleValue("cursor", "default");
		addStyleDescriptor(sd);

		// The two trailing strings give the image size: launcher images use "13" and "12", while
		// cascade images use "12" and "12".
		setImageValue(
			"IMG_POPUP_MENU_LAUNCHER",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_LAUNCHER"),
			"13",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_LAUNCHER_SELECTED",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_LAUNCHER_SELECTED"),
			"13",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_CASCADE"),
			"12",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE_SELECTED",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_CASCADE_SELECTED"),
			"12",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE_DISABLED",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_CASCADE_DISABLED"),
			"12",
			"12");

		// Each of the five left-to-right images has a counterpart named with an _RTL suffix in the
		// same bundle, with the same size strings.
		setImageValue(
			"IMG_POPUP_MENU_LAUNCHER_RTL",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_LAUNCHER_RTL"),
			"13",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_LAUNCHER_SELECTED_RTL",
			new BundleResource(
				"com.ibm.psw.wcl.nls.BaseSkinResources",
				"IMG_POPUP_MENU_LAUNCHER_SELECTED_RTL"),
			"13",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE_RTL",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_POPUP_MENU_CASCADE_RTL"),
			"12",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE_SELECTED_RTL",
			new BundleResource(
				"com.ibm.psw.wcl.nls.BaseSkinResources",
				"IMG_POPUP_MENU_CASCADE_SELECTED_RTL"),
			"12",
			"12");

		setImageValue(
			"IMG_POPUP_MENU_CASCADE_DISABLED_RTL",
			new BundleResource(
				"com.ibm.psw.wcl.nls.BaseSkinResources",
				"IMG_POPUP_MENU_CASCADE_DISABLED_RTL"),
			"12",
			"12");

		// IMG_BLANK is the only image set through the overload without size strings.
		setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BLANK"));
	}

	/**
	 * Sets the given style value on all popup menu style entries.
	 */
	public void setStyleValue(String styleName, Object value) {
		// Each of the seven keys is listed once, though not in numeric order, so
		// setStyleValue("font-size", "12pt") replaces the 10pt set in init on every descriptor; a
		// descriptor added to init but not listed here would not get the shared value.
		setStyleValue("pop2", styleName, value);
		setStyleValue("pop1", styleName, value);
		setStyleValue("pop3", styleName, value);
		setStyleValue("pop4", styleName, value);
		setStyleValue("pop5", styleName, value);
		setStyleValue("pop6", styleName, value);
		setStyleValue("pop7", styleName, value);
	}

	/**
	 * getNewInstance.
	 * Overridden to return a new instance of this class.
	 */
	protected AStyleInfo getNewInstance() {
		// A subclass that does not override this would get back this class, not its own type.
		return new BasePopupMenuStyleInfo();
	}
}
