package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.common.formModel.LoginHours;

import java.util.List;

/**
 * This builder converts a STRING value such as "000000000" to "---------", or "111111111" to "rwxrwxrwx".
 * 
 */
public class UMaskTextBuilder extends SimpleTextBuilder {

    public static final char r    = 'r';
    public static final char w    = 'w';
    public static final char x    = 'x';
    public static final char dash = '-';

    
    /**
    * Joins a list of values into a String and, if the result holds exactly nine
    * binary digits, converts it to the rwx form.
    *
    * @param rawValue the list to build a string of
    * @return the rwx form, or the joined string if it is not a nine digit mask
    */
   public String build(List rawValue) {
   	// The values are joined first; only the binary digits of the joined text are tested as a mask.
   	final String preBuilt = super.build(rawValue, false);
   	final String parsedBitString = LoginHours.parseBinaryDigitsOnly(preBuilt);
   	// Replacing every '0' with '1' and comparing to nine ones accepts only a string of exactly
   	// nine binary digits, so the mask passes and "10x" does not.
   	if ((parsedBitString.length() == 9) && parsedBitString.replace('0', '1').equals("111111111")) {
   		final StringBuffer buff = new StringBuffer();
   		// Each group of three bits maps to r, w, x in order; for example "111101000" gives
   		// "rwxr-x---".
   		buff.append(isBitOn(parsedBitString, 0) ? r : dash);
   		buff.append(isBitOn(parsedBitString, 1) ? w : dash);
   		buff.append(isBitOn(parsedBitString, 2) ? x : dash);
   		buff.append(isBitOn(parsedBitString, 3) ? r : dash);
   		buff.append(isBitOn(parsedBitString, 4) ? w : dash);
   		buff.append(isBitOn(parsedBitString, 5) ? x : dash);
   		buff.append(isBitOn(parsedBitString, 6) ? r : dash);
   		buff.append(isBitOn(parsedBitString, 7) ? w : dash);
   		buff.append(isBitOn(parsedBitString, 8) ? x : dash);
   		return(buff.toString());
   	} else {
   		// Anything other than a nine digit mask is returned unchanged as the joined text.
   		return(preBuilt);
   	}
   }

   /**
    * An index beyond the string, or a null string, counts as an off bit.
    */
   protected boolean isBitOn(final String parsedBitString, final int index) {
   	boolean on = false;
   	if ((parsedBitString != null) && (parsedBitString.length() > index) && (parsedBitString.charAt(index) == '1')) {
   		on = true;
   	}
   	return(on);
   }
	
}
