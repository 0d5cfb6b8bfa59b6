/*
 * Builds the styles for a time chooser on top of the text-entry styles. init first runs the
 * parent's setup and then sets properties on four named styles. It then borrows button, text-entry
 * and combo-box descriptors from new instances of those style classes and registers three 22 by 22
 * button images. The two-argument setStyleValue override passes each property to the parent and
 * also onto tc1, tc2 and tc3. getNewInstance gives the base class a new object of this same type.
 */
package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

/**
 * A single instance of this class is responsible for providing styles for TimeChooser and its 
 * editor, using BaseTimeChooserRenderer.
 * 
 * @package com.ibm.itim.ui.skin.xbase
 */

public class BaseTimeChooserStyleInfo extends BaseTextEntryStyleInfo {
	
	private static final String COPYRIGHT = 
		"Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
		"The source code for this program is not published or otherwise divested " +
		"of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * See superclass for description. 
	 * @see BaseTextEntryStyleInfo#init()
	 */
	public void init() 
	{
		// The parent's init runs first, so its styles are in place before the time-chooser styles
		// below are set.
		super.init();
		String styleName = "";
		
		// -----------------------------
		// ---- styles for label container
		// -----------------------------
		
		styleName = "tc6";
		// tc6 is not among the names that the two-argument setStyleValue override writes to (tc1,
		// tc2, tc3), so later calls to it leave these values alone.
		setStyleValue(styleName, "background-color", "#336699" );
		setStyleValue(styleName, "border", "1px solid #336699" );
		setStyleValue(styleName, "padding", "2px" );
		
		styleName = "tc1";
		setStyleValue(styleName, "font-family", "Arial, Helvetica, sans-serif" );
		setStyleValue(styleName, "font-size", "10pt" );
		setStyleValue(styleName, "font-weight", "normal" );
		setStyleValue(styleName, "background-color", "#D1D9E8" );
		setStyleValue(styleName, "color", "#336699" );
		// Padding order is top, right, bottom, left: 12px above, 4px on each side and none below.
		// tc2 mirrors this with its 12px below.
		setStyleValue(styleName, "padding", "12px 4px 0px 4px" );
		setStyleValue(styleName, "border-style", "solid" );
		setStyleValue(styleName, "border-color", "#FFFFFF #C8C8C8 #C8C8C8 #FFFFFF" );
		setStyleValue(styleName, "border-width", "1px 0px 1px 0px" );
		
		styleName = "tc2";
		setStyleValue(styleName, "font-size", "10pt" );
		setStyleValue(styleName, "background-color", "#EFEFEF" );
		setStyleValue(styleName, "border-style", "solid" );
		setStyleValue(styleName, "border-color", "#FFFFFF #CDCDCD #CDCDCD #FFFFFF" );
		setStyleValue(styleName, "border-width", "1px 0px 1px 0px" );
		setStyleValue(styleName, "padding", "2px 4px 12px 4px" );
		
		styleName = "tc3";
		setStyleValue(styleName, "font-size", "10pt" );
		setStyleValue(styleName, "background-color", "#336699" );
		setStyleValue(styleName, "border", "1px solid #336699" );
		setStyleValue(styleName, "padding", "2px" );
		
		// Adds descriptors b1, b2, te1 and cb1 to this style info. Each is looked up by name on a
		// new instance of the button, text-entry or combo-box style class.
		BaseButtonStyleInfo buttonStyleInfo = new BaseButtonStyleInfo ();
		addStyleDescriptor(buttonStyleInfo.getStyleDescriptor("b1"));
		addStyleDescriptor(buttonStyleInfo.getStyleDescriptor("b2"));
	
		BaseTextEntryStyleInfo textEntryStyleInfo = new BaseTextEntryStyleInfo ();
		addStyleDescriptor(textEntryStyleInfo.getStyleDescriptor("te1"));
		
		BaseComboBoxStyleInfo comboBoxStyleInfo = new BaseComboBoxStyleInfo ();
		addStyleDescriptor(comboBoxStyleInfo.getStyleDescriptor("cb1"));
		
		        	
		// Images for the time button
	    // Default Image 
	    setImageValue("IMG_TIME_CHOOSER_BUTTON", 
				new BundleResource( 
						"com.ibm.psw.wcl.nls.BaseSkinResources", 
						"IMG_TIME_CHOOSER_BUTTON"), 
				"22", 
				"22" );
	    // Highlighted (mouse over)
	    setImageValue( "IMG_TIME_CHOOSER_BUTTON_OVER", 
				new BundleResource( 
						"com.ibm.psw.wcl.nls.BaseSkinResources", 
						"IMG_TIME_CHOOSER_BUTTON_OVER"), 
				"22", 
				"22");
	    // Disabled 
	    setImageValue("IMG_TIME_CHOOSER_BUTTON_DISABLED", 
				new BundleResource( 
						"com.ibm.psw.wcl.nls.BaseSkinResources", 
						"IMG_TIME_CHOOSER_BUTTON_DISABLED"), 
				"22", 
				"22");
	    
	  }
	  
	  /**
	   * Calls the parent's version, then sets the same property on tc1, tc2 and tc3. For example,
	   * setStyleValue("font-size", "12pt") gives all three 12pt in place of the 10pt set in init.
	   */
	  public void setStyleValue(String name, Object value) {
	  	super.setStyleValue(name,value);
	  	setStyleValue("tc1", name, value);
	  	setStyleValue("tc2", name, value);
	  	setStyleValue("tc3", name, value);
	  }

	  /**
	   * Returning this class keeps copies made through the base class on this type, with its init
	   * and overrides.
	   */
	  protected AStyleInfo getNewInstance() {
	  	return new BaseTimeChooserStyleInfo();
	  }
	}
