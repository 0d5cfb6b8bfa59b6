package com.ibm.itim.util;

import java.text.MessageFormat;

/**
 * MessageFormat for message texts written by translators: a single apostrophe is kept as an
 * apostrophe instead of starting a quoted part ("l'utilisateur {0}" still takes its parameter),
 * while a doubled one ('') still stands for one apostrophe.
 */
public class FixMessageFormat {

    /**
     * Every apostrophe is turned into the doubled form before MessageFormat sees it, so none can
     * start a quoted part: "l'a {0}" becomes "l''a {0}".
     */
    public static String format(String pattern, Object[] params) {
        if (pattern == null) {
            return null;
        }
        StringBuffer fixed = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch == '\'') {
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'') {
                    // Consume the second apostrophe of a pair so that '' still gives one
                    // apostrophe, not two.
                    i++;
                }
                fixed.append("''");
            } else {
                fixed.append(ch);
            }
        }
        return MessageFormat.format(fixed.toString(), params == null ? new Object[0] : params);
    }
}
