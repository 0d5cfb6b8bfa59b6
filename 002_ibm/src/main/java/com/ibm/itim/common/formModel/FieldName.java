package com.ibm.itim.common.formModel;

/**
 * Names of form fields: an attribute "cn" is posted as "data.cn", its many-valued list as
 * "multiple.data.cn", and the parts of a widget as "data.cn.date.year" and the like.
 */
public class FieldName {
    public static final String DATA = "data";
    public static final String MULTIPLE = "multiple";
    private static final String SEPARATOR = ".";

    public FieldName() {
    }

    /**
     * The attribute name with the data prefix, for example "cn" gives "data.cn".
     */
    public static String prefix(String attributeName) {
        // A null name, or one already starting with "data.", is returned unchanged, so prefixing
        // twice still gives "data.cn".
        if (attributeName == null || attributeName.startsWith(DATA + SEPARATOR)) {
            return attributeName;
        }
        return DATA + SEPARATOR + attributeName;
    }

    /**
     * The name of one part of a field, for example ("data.cn", "date.year") gives
     * "data.cn.date.year".
     */
    public static String prefix(String name, String part) {
        // Nothing is checked: a null name gives "null.date.year".
        return name + SEPARATOR + part;
    }

    /**
     * The field name under a custom prefix, for example ("multiple", "data.cn") gives
     * "multiple.data.cn".
     */
    public static String customPrefix(String customPrefix, String name) {
        return customPrefix + SEPARATOR + name;
    }

    public static boolean isMultiPrefixed(String name) {
        // Only a leading "multiple." counts.
        return name != null && name.startsWith(MULTIPLE + SEPARATOR);
    }

    /**
     * The attribute name without the prefixes before and including "data.", for example
     * "multiple.data.cn" gives "cn"; a name without "data." is returned as it is.
     */
    public static String unPrefix(String name) {
        if (name == null) {
            return null;
        }
        String marker = DATA + SEPARATOR;
        // Only one "data." is removed: "data.data.cn" gives "data.cn".
        if (name.startsWith(marker)) {
            return name.substring(marker.length());
        }
        // The first ".data." is found. For "multiple.data.cn", at is 8 and the name starts at 8 +
        // 5 + 1 = 14, giving "cn"; the +1 skips the leading separator.
        int at = name.indexOf(SEPARATOR + marker);
        if (at != -1) {
            return name.substring(at + marker.length() + 1);
        }
        return name;
    }
}
