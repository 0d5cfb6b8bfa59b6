package com.ibm.itim.ui.customizer.builders;

import com.ibm.psw.wcl.core.WComponent;

/**
 * <p><b><font size="+1">
 * CustomBuilder 
 * </font></b></p>
 * <br>
 * <p><b>
 * Description:
 * <br><br>
 * This interface should be implemented by a class that wants to add ornamental
 * properties to a specific widget instance.
 * </b></p>
 */
public interface CustomBuilder
{
	
	/**Converts original WComponent to custom WComponent*/
	public WComponent build();
	
	/**Sets isViewOnly variable*/
	public void setViewOnly(boolean isViewOnly);

}
