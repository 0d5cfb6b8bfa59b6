package com.ibm.itim.util.text;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text replacements on XML documents.
 */
public class Editor {

    /**
     * Replaces each text between two delimiters that is a key of the bundle by its message in the
     * locale, for example with delimiter '"': name="label.key" becomes name="Label". Other texts,
     * and the whole document when the bundle is missing, stay as they are.
     */
    public static String replaceI18N(String xml, String bundleName, Locale locale, String delimiter) {
        if (xml == null || delimiter == null || delimiter.length() == 0) {
            return xml;
        }
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(bundleName, locale);
        } catch (MissingResourceException e) {
            return xml;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        while (true) {
            int start = xml.indexOf(delimiter, from);
            // The closing search starts past the opening delimiter; an opening one without a
            // partner ends the loop and the rest is copied as is.
            int end = (start == -1) ? -1 : xml.indexOf(delimiter, start + delimiter.length());
            if (end == -1) {
                break;
            }
            String text = xml.substring(start + delimiter.length(), end);
            // Copies the text since the last pair, up to and including the opening delimiter.
            sb.append(xml, from, start + delimiter.length());
            String message = null;
            // An empty text is never looked up; containsKey also searches the parent bundles.
            if (text.length() > 0 && bundle.containsKey(text)) {
                message = bundle.getString(text);
            }
            // A message is escaped for the document; a text that is no key goes back unchanged.
            sb.append(message == null ? text : escape(message, delimiter));
            sb.append(delimiter);
            // Past the closing delimiter, so delimiters pair in order: in a="k1" b="k2" the texts
            // are k1 and k2, never " b=".
            from = end + delimiter.length();
        }
        return sb.append(xml.substring(from)).toString();
    }

    private static String escape(String message, String delimiter) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < message.length(); i++) {
            char ch = message.charAt(i);
            if (ch == '&') {
                sb.append("&amp;");
            } else if (ch == '<') {
                sb.append("&lt;");
            } else if (ch == '"' && delimiter.indexOf('"') != -1) {
                sb.append("&quot;");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
