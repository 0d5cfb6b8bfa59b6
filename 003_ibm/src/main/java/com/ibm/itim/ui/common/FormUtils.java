/*
 * Checks form XML by plain substring search, without parsing; a null string throws
 * NullPointerException.
 */
package com.ibm.itim.ui.common;

public class FormUtils {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
    "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
           "deposited with the U.S. Copyright Office.";


    private static final String TAG_FORM_ELEMENT = "formElement";
    /**
     * The quotes are part of the match, so only the exact quoted value counts, not longer names
     * that start with it.
     */
    private static final String FIELD_PASSWORD = "\"data.erpassword\"";

    public static boolean isFormViewable (String formXml) {
	return formXml.indexOf(TAG_FORM_ELEMENT) >= 0;
    }

    public static boolean isPasswordFieldOnForm (String formXml) {
	return formXml.indexOf(FIELD_PASSWORD) >= 0;
    }
        
 }
