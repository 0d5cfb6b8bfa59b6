package com.ibm.itim.webclient.util;

/**
 * Builds LDAP search filter strings from an attribute name, an operator code and a user value. The
 * value is escaped before use, but the attribute name is inserted as given.
 */
public class SearchFilterUtil {

    /**
     * <code>CONTAINS</code> int constant for the search for attribute "contains".
     */
    public static final int CONTAINS = 1;

    /**
     * <code>NOT_CONTAINS</code> int constant for the set the search for attribute "not contains".
     */
    public static final int NOT_CONTAINS = 2;

    /**
     * <code>EQUALS</code> int constant for the set the search for attribute "equals".
     */
    public static final int EQUALS = 3;

    /**
     * <code>LESS_THAN</code> int constant for the set the search for attribute "less than".
     */
    public static final int LESS_THAN = 4;

    /**
     * <code>GREATER_THAN</code> int constant for the set the search for attribute "greater than".
     */
    public static final int GREATER_THAN = 5;

    /**
     * Builds an LDAP search filter. Returns <code>(objectclass=*)</code> if
     * <code>selectedAttr</code> is null or the operation is unknown.
     * Throws <code>NullPointerException</code> if <code>value</code> is null
     * for CONTAINS or NOT_CONTAINS.
     * @param selectedAttr - attribute that a search should be performed upon.
     * @param operation - operator. A member of this list CONTAINS or
     * NOT_CONTAINS or EQUALS or LESS_THAN or GREATER_THAN
     * @param value - search value.
     */
    public static String createFilter(String selectedAttr, int operation, String value) {
        String filterString = "(objectclass=*)";
        if (selectedAttr == null) {
            return filterString;
        }

        // Only the value is escaped, and '*' is left as a wildcard. For example, "a(b" becomes
        // "a\28b", and CONTAINS then gives "(cn=*a\28b*)". A null value stays null here.
        value = escapeAttrValueForLdapFilter(value, false);

        switch (operation) {
            case CONTAINS:
                // A bare "*" becomes a presence test, "(attr=*)", rather than "(attr=***)". An
                // empty value is not special-cased and gives "(attr=**)".
                if (value.equals("*")) {
                    filterString = new StringBuffer().append("(").append(selectedAttr).append("=*)").toString();
                } else {
                    filterString = new StringBuffer().append("(").append(selectedAttr).append("=*")
                        .append(value).append("*)").toString();
                }
                break;

            case NOT_CONTAINS:
                // A bare "*" becomes "(!(attr=*))", which matches entries that lack the attribute.
                if (value.equals("*")) {
                    filterString = new StringBuffer().append("(!(").append(selectedAttr).append("=*))")
                        .toString();
                } else {
                    filterString = new StringBuffer().append("(!(").append(selectedAttr).append("=*")
                        .append(value).append("*))").toString();
                }
                break;

            case EQUALS:
                // A null value is appended by StringBuffer as the text "null". So EQUALS with a
                // null value searches for the literal string "null".
                filterString = new StringBuffer().append("(").append(selectedAttr).append("=").append(value)
                    .append(")").toString();

                break;
            case LESS_THAN:
                // LDAP has no strict "<", so the filter combines "<=" with "not equal". For
                // example, "(&(age<=5)(!(age=5)))" matches values strictly below 5.
                filterString = new StringBuffer().append("(&(").append(selectedAttr).append("<=").append(value)
                    .append(")(!(").append(selectedAttr).append("=").append(value).append(")))").toString();

                break;
            case GREATER_THAN:
                // This mirrors LESS_THAN for a strict ">". For example, "(&(age>=5)(!(age=5)))"
                // matches values strictly above 5.
                filterString = new StringBuffer().append("(&(").append(selectedAttr).append(">=").append(value)
                    .append(")(!(").append(selectedAttr).append("=").append(value).append(")))").toString();

                break;
        }
        // An operation code outside 1 to 5 leaves the default "(objectclass=*)", which matches
        // every entry.
        return filterString;
    }

    /**
     * Returns the value escaped for use in an LDAP filter. Optionally, escapes the * character.
     * @param value string to be escaped
     * @param escapeStar flag indicating whether to escape the * character
     */
    public static String escapeAttrValueForLdapFilter(String value, boolean escapeStar) {
        StringBuffer str = new StringBuffer("");
        // A null value counts as length 0, so the loop is skipped and the null is returned
        // unchanged.
        int len = value != null ? value.length() : 0;

        // escape chars
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            switch (ch) {
                // '*' stays a wildcard unless the caller asks for it to be matched literally, as
                // \2A. createFilter always passes false.
                case '*':
                    if (escapeStar)
                        str.append("\\2A");
                    else
                        str.append(ch);

                    break;
                case '\\':
                    str.append("\\5C");
                    break;
                case '(':
                    str.append("\\28");
                    break;
                case ')':
                    str.append("\\29");
                    break;
                default:
                    str.append(ch);
            }
        }
        // When len is 0, the original value is returned. That means null stays null and "" stays
        // "".
        if (len != 0)
            value = str.toString();

        return value;
    }
}
