package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.HyperlinkStyleDescriptor;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * The style and image data for Notebook.
 */
public class BaseNotebookStyleInfo extends BaseContainerStyleInfo {

	public static final String COPYRIGHT =
		"Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise divested of its trade "
			+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * init.
	 * Overridden to add all style and image entries for Notebook.
	 */
	public void init() {
		StyleDescriptor sd;

		// nb1
		// ext nb
		sd = new StyleDescriptor("nb1");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("color", "#000000");
		sd.setStyleValue("background-color", "#ffffff");
		sd.setStyleValue("border-color", "#5c7ba0");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-width", "1px");
		addStyleDescriptor(sd);

		// nb2
		// ext nb cell
		sd = new StyleDescriptor("nb2");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("color", "#000000");
		// Same background as nb7, so the outer cell and the content area read as one color.
		sd.setStyleValue("background-color", "#b5c5dd");
		sd.setStyleValue("vertical-align", "top");
		addStyleDescriptor(sd);

		// nb3
		// style tab in tab bar
		sd = new StyleDescriptor("nb3");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("color", "#354974");
		sd.setStyleValue("background-color", "#ffffff");
		// The four colors run top, right, bottom, left. With border-width "0px 1px 1px 1px" the
		// top edge is zero wide, so its black color never shows.
		sd.setStyleValue("border-color", "#000000 #ffffff #5c7ba0 #ffffff");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-width", "0px 1px 1px 1px");
		sd.setStyleValue("padding", "4px");
		addStyleDescriptor(sd);

		// nb4
		// style tab text in tab bar
		sd = new HyperlinkStyleDescriptor("nb4");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("font-weight", "bold");
		sd.setStyleValue("color", "#354974");
		sd.setStyleValue("padding", "2px");
		addStyleDescriptor(sd);

		// nb5
		// style background in tab bar
		sd = new StyleDescriptor("nb5");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("color", "#000000");
		sd.setStyleValue("background-color", "#d1d9e8");
		// White top edge over the #82a2ca sides and bottom, each 1px wide.
		sd.setStyleValue("border-color", "#ffffff #82a2ca #82a2ca #82a2ca");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-width", "1px");
		sd.setStyleValue("padding", "4px");
		addStyleDescriptor(sd);

		// nb6
		// style unselected tab text in tab bar
		sd = new HyperlinkStyleDescriptor("nb6");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("font-weight", "normal");
		sd.setStyleValue("color", "#354974");
		sd.setStyleValue("padding", "2px");
		addStyleDescriptor(sd);

		// nb7
		// background in content area
		sd = new StyleDescriptor("nb7");
		sd.setStyleValue("font-size", "10pt");
		sd.setStyleValue("background-color", "#b5c5dd");
		// Bold and normal tab text, nb3 tab padding and this 15px content padding are the values
		// to keep in step when resizing the notebook.
		sd.setStyleValue("padding", "15px");
		sd.setStyleValue("border-color", "#ffffff");
		sd.setStyleValue("border-style", "solid");
		sd.setStyleValue("border-width", "1px");
		addStyleDescriptor(sd);

		// image settings
		setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BLANK"));
		setImageValue(
			"IMG_STATUS_ERROR",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_STATUS_ERROR"));
		setImageValue(
			"IMG_STATUS_REQUIRED",
			new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_STATUS_REQUIRED"));
	}

	/**
	 * setStyleValue.
	 * Overridden (not required) to set new default for all style entries.
	 * @param styleName
	 * @param value
	 */
	public void setStyleValue(String styleName, Object value) {
		// Fans one property out to all seven notebook entries, so a value set here overrides the
		// matching per-entry value written in init(). A new entry added in init() must also be
		// listed here, or it will not pick up the shared default.
		setStyleValue("nb1", styleName, value);
		setStyleValue("nb2", styleName, value);
		setStyleValue("nb3", styleName, value);
		setStyleValue("nb4", styleName, value);
		setStyleValue("nb5", styleName, value);
		setStyleValue("nb6", styleName, value);
		setStyleValue("nb7", styleName, value);
	}

	/**
	 * getNewInstance.
	 * Overridden to return a new instance of this class.
	 */
	protected AStyleInfo getNewInstance() {
		// Must return this subclass, so that anything the base class builds through this method
		// keeps the notebook entries.
		return new BaseNotebookStyleInfo();
	}
}
