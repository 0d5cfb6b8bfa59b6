/*
 * Password form field built on the text-entry widget: the constructor marks the field as a
 * password and, unless the field is hidden, replaces the inherited builder with a password
 * builder, while the displayed value never shows the real characters.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.PasswordBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;

import javax.servlet.http.HttpServletRequest;

/**
 * Custom Password Entry Field. 
 *
 */
public class CustomPasswordEntry extends CustomTextEntry {
    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";  //$NON-NLS-1$

    public CustomPasswordEntry(FormElement formElement, HttpServletRequest request) {
      super(formElement,request);
      setPassword(true);
      if(!isHidden()){
          super.builder = new PasswordBuilder(this, request);
      }
    }
    
    /**
     * Masks the value with one asterisk per character, so "abc" yields "***"; a null value gives
     * an empty string rather than null.
     */
    public String getDisplayValue() {
    		String value = getValue();
    		int passwordLen = (value != null ? value.length() : 0);
    		StringBuffer valueBuf = new StringBuffer();
    		for(int i = 0;i < passwordLen;i++)
    			valueBuf.append("*");
    		return valueBuf.toString(); 	
    }

}
