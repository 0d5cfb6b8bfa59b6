package com.ibm.itim.common.formModel;

/**
 * The breadcrumb text of a page: its components joined by " > ", blank components left out.
 */
public class Path {
    public static final String SEPARATOR = " > ";

    /**
     * @param labels the labels of the page's locale, which hold the component texts already
     *            looked up by the caller
     */
    public static String getPath(Object labels, String first, String second) {
        return join(new String[]{first, second});
    }

    public static String getPath(Object labels, String first, String second, String third) {
        return join(new String[]{first, second, third});
    }

    private static String join(String[] components) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < components.length; i++) {
            // Null and whitespace-only components are skipped, with separators only between kept
            // ones. For example, ("Home", " ", "Users") gives "Home > Users".
            if (components[i] != null && components[i].trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(components[i]);
            }
        }
        return sb.toString();
    }
}
