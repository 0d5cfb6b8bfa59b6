/*
 * Converts text between plain and XML-escaped form through one shared table of five entities, and
 * separately escapes filter text for LDAP searches. All methods are static and keep no state.
 */
package com.ibm.itim.common.formModel;

/**
 * Escaping of text written into the form XML and into LDAP search filters.
 */
public class TextUtility {
    /**
     * Pairs of a single character and its entity, read left to right by escaping and right to left
     * by unescaping.
     */
    private static final String[][] ENTITIES = {
        {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&apos;"}};

    /**
     * Replaces every occurrence of ch in input by replacement; a null input stays null.
     */
    public static String escapeCharacter(String input, String ch, String replacement) {
        // An empty ch returns input unchanged, since indexOf of an empty string would match at
        // from forever.
        if (input == null || ch == null || ch.length() == 0) {
            return input;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        int at;
        // Matches do not overlap: replacing "aa" in "aaa" by "-" gives "-a".
        while ((at = input.indexOf(ch, from)) != -1) {
            sb.append(input, from, at).append(replacement);
            from = at + ch.length();
        }
        return sb.append(input.substring(from)).toString();
    }

    /**
     * Writes the XML special characters as entities, for example "a<b" as "a&lt;b".
     */
    public static String escapeSpecialCharacters(String input) {
        if (input == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            String entity = null;
            // Stops at the first matching entry. Each input character is looked at once, so an '&'
            // written by an entity is never escaped again.
            for (int e = 0; e < ENTITIES.length && entity == null; e++) {
                if (ENTITIES[e][0].charAt(0) == ch) {
                    entity = ENTITIES[e][1];
                }
            }
            sb.append(entity == null ? String.valueOf(ch) : entity);
        }
        return sb.toString();
    }

    /**
     * The reverse of escapeSpecialCharacters; also reads numeric entities such as "&#10;" and the
     * escapes \n, \r and \t as the characters they stand for.
     */
    public static String unEscapeSpecialCharacters(String input) {
        if (input == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < input.length()) {
            char ch = input.charAt(i);
            if (ch == '&') {
                // Takes the nearest ';' after the '&' as the end of the entity; with none, the '&'
                // is copied as it stands.
                int end = input.indexOf(';', i);
                if (end != -1) {
                    String entity = input.substring(i, end + 1);
                    String text = null;
                    for (int e = 0; e < ENTITIES.length && text == null; e++) {
                        if (ENTITIES[e][1].equals(entity)) {
                            text = ENTITIES[e][0];
                        }
                    }
                    // After &#x the digits are read as hex, after &# as decimal; "&#;" fails to
                    // parse and is left as text.
                    if (text == null && entity.startsWith("&#")) {
                        try {
                            text = entity.startsWith("&#x")
                                    ? String.valueOf((char) Integer.parseInt(entity.substring(3, entity.length() - 1), 16))
                                    : String.valueOf((char) Integer.parseInt(entity.substring(2, entity.length() - 1)));
                        } catch (NumberFormatException nfe) {
                            text = null;
                        }
                    }
                    // An unknown entity such as "&b;" is not consumed: only the '&' is copied and
                    // scanning goes on with 'b'.
                    if (text != null) {
                        sb.append(text);
                        i = end + 1;
                        continue;
                    }
                }
            } else if (ch == '\\' && i + 1 < input.length()) {
                char next = input.charAt(i + 1);
                // A backslash before any other character, or at the end of the input, is copied
                // unchanged.
                String text = next == 'n' ? "\n" : next == 'r' ? "\r" : next == 't' ? "\t" : null;
                if (text != null) {
                    sb.append(text);
                    i += 2;
                    continue;
                }
            }
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }

    /**
     * Writes '(', ')' and '\' as the hex escapes of an LDAP search filter; '*' stays a wildcard.
     */
    public static String escapeSpecialCharactersForLDAPSearchFilter(String input) {
        // input must not be null, since its length is read at once.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == '(') {
                sb.append("\\28");
            } else if (ch == ')') {
                sb.append("\\29");
            } else if (ch == '\\') {
                sb.append("\\5C");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
