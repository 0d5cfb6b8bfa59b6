package com.ibm.itim.ui.common;

import com.ibm.psw.reuse.gen.RuNlsUtil;
import com.ibm.psw.uil.util.UilMessageFormat;

import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides translation of text, performs character conversion, sets
 * orientation and builds titles complete with an arrow that is appropriate for
 * the chosen locale
 */
public class NLSUtils {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public static final String RTL = "rtl";

    public static final String LTR = "ltr";

    /** the maximum number of tokens to display in the title */
    public static final int MAX_TITLE_TOKENS = 3;

    /*
     * Markup tags and entities that are passed through unchanged when
     * escaping
     */
    private static final String BOLD = "<b>";
    private static final String BREAK = "<br>";
    private static final String LIST = "<li>";
    private static final String LIST_HEADER = "<ul>";
    private static final String BOLD_CAP = "<B>";
    private static final String BREAK_CAP = "<BR>";
    private static final String LIST_CAP = "<LI>";
    private static final String LIST_HEADER_CAP = "<UL>";
    private static final String BOLD_END = "</b>";
    private static final String BREAK_END = "</br>";
    private static final String LIST_END = "</li>";
    private static final String LIST_HEADER_END = "</ul>";
    private static final String BOLD_CAP_END = "</B>";
    private static final String BREAK_CAP_END = "</BR>";
    private static final String LIST_CAP_END = "</LI>";
    private static final String LIST_HEADER_CAP_END = "</UL>";
    private static final String ESC_AMP = "&amp;";
    private static final String ESC_GT = "&gt;";
    private static final String ESC_LT = "&lt;";
    private static final String ESC_QUOT = "&quot;";
    private static final String ESC_APOS = "&#39;";
    /*
     * All the strings that escapeCharacters leaves untouched
     */
    private static final String[] EXCEPTIONS = {BOLD, BREAK, LIST,
            LIST_HEADER, BOLD_CAP, BREAK_CAP, LIST_CAP, LIST_HEADER_CAP,
            BOLD_END, BREAK_END, LIST_END, LIST_HEADER_END, BOLD_CAP_END,
            BREAK_CAP_END, LIST_CAP_END, LIST_HEADER_CAP_END, ESC_AMP,ESC_GT,ESC_LT,ESC_QUOT,ESC_APOS};
    /*
     * Constructor should never be called
     */
    private NLSUtils() {
    }

    /**
     * This method retrieves a message under the key provided
     *
     * @param locale
     * @param bundleName
     * @param key
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(Locale locale, String bundleName,
            String key) {
        String text = null;
        // ResourceBundle.getBundle throws MissingResourceException if no bundle with this base
        // name exists for the locale or any of its fallbacks.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        text = RuNlsUtil.get(key, bundle);

        return text;
    }

    /**
     * This method retrieves a message under the key provided for a message
     * which takes one parameter and replaces this parameter with the insert
     * provided
     *
     * @param locale
     * @param bundleName
     * @param key
     * @param insert1
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(Locale locale, String bundleName,
            String key, String insert1) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        /*
         * The insert for the CURRENT_USER key is escaped like any other
         * insert.
         */
        String escapedString1 = escapeCharacters(insert1);

        text = RuNlsUtil.get(key, bundle, escapedString1);

        return text;

    }

    /**
     * This method retrieves a message under the key provided for a message
     * which takes two parameters and replaces them with the inserts provided
     *
     * @param locale
     * @param bundleName
     * @param key
     * @param insert1
     * @param insert2
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(Locale locale, String bundleName,
            String key, String insert1, String insert2) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        String escapedString1 = escapeCharacters(insert1);
        String escapedString2 = escapeCharacters(insert2);

        text = RuNlsUtil.get(key, bundle, escapedString1, escapedString2);

        return text;
    }

    /**
     * This method retrieves a message under the key provided for a message
     * which takes three parameters and replaces them with the inserts provided
     *
     * @param locale
     * @param bundleName
     * @param key
     * @param insert1
     * @param insert2
     * @param insert3
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(Locale locale, String bundleName,
            String key, String insert1, String insert2, String insert3) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        String escapedString1 = escapeCharacters(insert1);
        String escapedString2 = escapeCharacters(insert2);
        String escapedString3 = escapeCharacters(insert3);

        text = RuNlsUtil.get(key, bundle, escapedString1, escapedString2,
                escapedString3);

        return text;
    }

    /**
     * This method retrieves a message under the key provided using the
     * locale of the request
     *
     * @param req
     * @param bundleName
     * @param key
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(HttpServletRequest req,
            String bundleName, String key) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, req
                .getLocale());

        text = RuNlsUtil.get(key, bundle);

        return text;
    }

    /**
     * This method retrieves a message under the key provided using the locale
     * of the request, for a message which takes one parameter. This parameter
     * is replaced by the insert provided
     *
     * @param req
     * @param bundleName
     * @param key
     * @param insert1
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(HttpServletRequest req,
            String bundleName, String key, String insert1) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, req
                .getLocale());

        String escapedString1 = escapeCharacters(insert1);

        text = RuNlsUtil.get(key, bundle, escapedString1);

        return text;

    }

    /**
     * This method retrieves a message under the key provided using the locale
     * of the request, for a message which takes two parameters. These
     * parameters are replaced by the inserts provided
     *
     * @param req
     * @param bundleName
     * @param key
     * @param insert1
     * @param insert2
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(HttpServletRequest req,
            String bundleName, String key, String insert1, String insert2) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, req
                .getLocale());

        String escapedString1 = escapeCharacters(insert1);
        String escapedString2 = escapeCharacters(insert2);

        text = RuNlsUtil.get(key, bundle, escapedString1, escapedString2);

        return text;
    }

    /**
     * This method retrieves a message under the key provided using the locale
     * of the request, for a message which takes three parameters. These
     * parameters are replaced by the inserts provided
     *
     * @param req
     * @param bundleName
     * @param key
     * @param insert1
     * @param insert2
     * @param insert3
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(HttpServletRequest req,
            String bundleName, String key, String insert1, String insert2,
            String insert3) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, req
                .getLocale());

        String escapedString1 = escapeCharacters(insert1);
        String escapedString2 = escapeCharacters(insert2);
        String escapedString3 = escapeCharacters(insert3);

        text = RuNlsUtil.get(key, bundle, escapedString1, escapedString2,
                escapedString3);

        return text;
    }

    /**
     * This method retrieves a message under the key provided using the locale
     * of the request, for a message which takes any number of parameters.
     * These parameters are replaced by the inserts provided
     *
     * @param req
     * @param bundleName
     * @param key
     * @param inserts
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(HttpServletRequest req,
            String bundleName, String key, Object[] inserts) {
        // The request's locale is used, so the message follows the client's Accept-Language and
        // not the server default.
        return getLocalizedString(req.getLocale(), bundleName, key, inserts);
    }

    /**
     * This method retrieves a message under the key provided for a message
     * which takes any number of parameters. These parameters are replaced by
     * the escaped string forms of the inserts provided
     *
     * @param locale
     * @param bundleName
     * @param key
     * @param inserts
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedString(Locale locale, String bundleName,
            String key, Object[] inserts) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        /*
         * Some of the non-string objects that are being passed may have their
         * toString() methods overridden, so encode their string representations
         * before actually substituting them into the string
         */
        for (int index = 0; index < inserts.length; index++) {
            inserts[index] = escapeCharacters(inserts[index].toString());
        }

        // The pattern is fetched without inserts and then filled in by UilMessageFormat, so any
        // number of inserts can be substituted.
        text = UilMessageFormat.format(RuNlsUtil.get(key, bundle), inserts);

        return text;
    }

    /**
     * This method retrieves a message under the key provided and substitutes
     * the inserts without escaping them
     *
     * @param locale
     * @param bundleName
     * @param key
     * @param inserts
     * @return a message retrieved from the resource bundle
     */
    public static String getLocalizedStringWithoutEscaping(Locale locale,
            String bundleName, String key, Object[] inserts) {
        String text = null;
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        // The inserts go into the message exactly as given. Use this method only for values that
        // are meant to be markup.
        text = UilMessageFormat.format(RuNlsUtil.get(key, bundle), inserts);

        return text;

    }

    /**
     * This method finds the orientation of a locale - either Right to Left or
     * Left to Right
     *
     * @param locale
     * @return The orientation of the locale
     */
    public static String getOrientation(Locale locale) {
        String orientation = null;
        ComponentOrientation compOrientation = getComponentOrientation(locale);

        // Direction comes from ComponentOrientation for the locale. Any locale it does not report
        // as left to right is treated as RTL.
        if (compOrientation.isLeftToRight()) {
            orientation = LTR;
        } else {
            orientation = RTL;
        }

        return orientation;
    }

    /**
     * This method finds the orientation of a locale using its request - either
     * Right to Left or Left to Right
     *
     * @param req
     * @return The orientation of a request locale
     */
    public static String getOrientation(HttpServletRequest req) {
        String orientation = null;
        ComponentOrientation compOrientation = getComponentOrientation(req);

        if (compOrientation.isLeftToRight()) {
            orientation = LTR;
        } else {
            orientation = RTL;
        }

        return orientation;
    }

    /**
     * This method returns a ComponentOrientation object from a request locale
     *
     * @param req
     * @return The componentOrientation referring to a request locale
     */
    public static ComponentOrientation getComponentOrientation(
            HttpServletRequest req) {

        return ComponentOrientation
                .getOrientation(req.getLocale());

    }

    /**
     * This method returns a ComponentOrientation object for a locale
     *
     * @param locale
     * @return The componentOrientation referring to the locale
     */
    public static ComponentOrientation getComponentOrientation(Locale locale) {

        return ComponentOrientation
                .getOrientation(locale);

    }

    /**
     * This method returns the opposite orientation of the String inputted. If
     * the orientation passed in is Right to Left, then it returns Left to Right
     * and vice versa
     *
     * @param compOrientation
     * @return the opposite orientation
     */
    public static String switchOrientation(String compOrientation) {
        String orientation = null;

        // Any value other than RTL, including null or "LTR" in upper case, gives RTL.
        if (RTL.equals(compOrientation)) {
            orientation = LTR;
        } else {
            orientation = RTL;
        }

        return orientation;
    }

    /**
     * This method retrieves a success message from the resource bundle under
     * the key provided for a given locale
     *
     * @param locale
     * @param key
     * @return a success message from the UISuccessResources bundle
     */
    public static String getSuccess(Locale locale, String key) {
        // The resource class is resolved once and cached, and only its name is used as the bundle
        // base name. Concurrent first calls may each resolve it, but they store the same Class.
        return getLocalizedString(locale,
                ((uiSuccessResourcesClass != null) ? uiSuccessResourcesClass
                        : (uiSuccessResourcesClass = classForName("com.ibm.itim.ui.resources.UISuccessResources"))).getName(), key);

    }

    /**
     * This method retrieves a title message from the resource bundle under the
     * key provided for a given locale
     *
     * @param locale
     * @param key
     * @return a title from the UITitleResources bundle
     */
    public static String getTitle(Locale locale, String key) {
        return getLocalizedString(locale,
                ((uiTitleResourcesClass != null) ? uiTitleResourcesClass
                        : (uiTitleResourcesClass = classForName("com.ibm.itim.ui.resources.UITitleResources"))).getName(), key);

    }

    /**
     * This method retrieves a instruction message from the resource bundle
     * under the key provided for a given locale
     *
     * @param locale
     * @param key
     * @return a instruction from the UIInstructionResources bundle
     */
    public static String getInstruction(Locale locale, String key) {
        return getLocalizedString(locale,
                ((uiInstructionResourcesClass != null) ? uiInstructionResourcesClass
                        : (uiInstructionResourcesClass = classForName("com.ibm.itim.ui.resources.UIInstructionResources"))).getName(), key);

    }

    /**
     * This method retrieves a text from the resource bundle under the key
     * provided for a given locale
     *
     * @param locale
     * @param key
     * @return a piece of text from the UITextResources bundle
     */
    public static String getText(Locale locale, String key) {
        return getLocalizedString(locale,
                ((uiTextResourcesClass != null) ? uiTextResourcesClass
                        : (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources"))).getName(),
                key);

    }

    public static String getPortfolio(Locale locale, String key) {
        return getLocalizedString(locale,
                ((uiPortfolioResourcesClass != null) ? uiPortfolioResourcesClass
                        : (uiPortfolioResourcesClass = classForName("com.ibm.itim.ui.resources.UIPortfolioResources"))).getName(), key);

    }

    /**
     * Returns two strings with an arrow between them for a given locale. This
     * is used to build a title in an orientation appropriate title
     *
     * @param locale
     * @param s1
     * @param s2
     * @return s1 followed (or preceded) by an arrow, followed (or preceded) by
     *         s2
     */
    public static String getArrowed(Locale locale, String s1, String s2) {
        String arrow = getArrow(locale);

        return s1 + arrow + s2;
    }

    public static String getArrowed(Locale locale, String s1, String s2,
            String s3) {
        // Parts are joined pairwise, so three strings give "s1 -> s2 -> s3".
        return getArrowed(locale, getArrowed(locale, s1, s2), s3);
    }

    public static String getArrowed(Locale locale, String s1, String s2,
            String s3, String s4) {
        // Four strings are joined as two pairs and then combined, which gives "s1 -> s2 -> s3 ->
        // s4".
        return getArrowed(locale, getArrowed(locale, s1, s2), getArrowed(
                locale, s3, s4));
    }

    /**
     * Truncates a title that exceeds the max title tokens so that just the
     * first two tokens and last token are kept. for English this would be in
     * the form of 'first token -> second token -> last token'
     *
     * @param locale
     * @param title
     * @return The truncated title, or the whole title if its token count does
     *         not exceed MAX_TITLE_TOKENS
     */
    public static String getTruncatedTitle(Locale locale, String title) {
        String truncatedTitle = null;
        String arrow = getArrow(locale);

        // The arrow is wrapped in \Q and \E so that it is matched literally when splitting, even
        // if it contains regex metacharacters such as "-" or ">". The title is split on the arrow
        // for the locale, so it must have been built with the same locale.
        String[] tokens = title
                .split(new StringBuffer().append("\\Q").append(arrow).append(
                        "\\E").toString());
        // Only titles with more than MAX_TITLE_TOKENS parts are shortened. A title with exactly
        // three parts is returned as given.
        if (tokens.length > MAX_TITLE_TOKENS) {
            // Left to right: the first MAX_TITLE_TOKENS - 1 tokens are kept, then the last token.
            // With tokens A, B, C, D, E and a limit of 3, the result is "A -> B -> E".
            if (ComponentOrientation.getOrientation(locale).isLeftToRight()) {
                truncatedTitle = tokens[0];
                for (int i = 1; i < MAX_TITLE_TOKENS - 1; i++) {
                    truncatedTitle = getArrowed(locale, truncatedTitle,
                            tokens[i]);
                }
                truncatedTitle = getArrowed(locale, truncatedTitle,
                        tokens[tokens.length - 1]);
            } else {
                // Right to left: the title is rebuilt starting from the last token and counting
                // down. With tokens A, B, C, D, E, the loop runs only for i = 3, and the result is
                // "E -> D -> A".
                truncatedTitle = tokens[tokens.length - 1];
                for (int i = tokens.length - 2; i > tokens.length
                        - MAX_TITLE_TOKENS; i--) {
                    truncatedTitle = getArrowed(locale, truncatedTitle,
                            tokens[i]);
                }
                truncatedTitle = getArrowed(locale, truncatedTitle, tokens[0]);
            }
        }

        else {
            truncatedTitle = title;
        }

        return truncatedTitle;
    }

    /**
     * @param locale
     * @return An arrow appropriate for a given locale
     */
    public static String getArrow(Locale locale) {
        // The same key is used for every locale. Each locale's title bundle supplies an arrow that
        // fits its own direction, and getTruncatedTitle splits on that same string.
        return getTitle(locale, "ARROW_LTR");
    }

    /**
     * Takes a raw data string input and encodes special or reserved characters
     * so that they are properly interpreted in a HTML or XML page
     * @param inputString
     * @return outputString which will display as inputString when process by a
     *         web page
     */
    public static String escapeCharacters(String inputString) {
        // Null input is returned as is, so callers may pass optional inserts without checking them
        // first.
        if ((inputString != null) && (inputString != "")) {
            int lowestValue = -1;
            String htmlTag = "";
            String outputString = "";
            String tempString = "";

            /*
             * Loop through the array of allowed HTML tokens and find the one
             * that occurs earliest in the input
             */
            for (int index = 0; index < EXCEPTIONS.length; index++) {
                int stringIndex = inputString.indexOf(EXCEPTIONS[index]);

                if (stringIndex > -1) {
                    // The first match found sets the starting point. Later matches replace it only
                    // if they start strictly earlier, so on a tie the one listed first in
                    // EXCEPTIONS wins.
                    if (lowestValue == -1) {
                        lowestValue = stringIndex;
                        htmlTag = EXCEPTIONS[index];
                    } else {
                        if (stringIndex < lowestValue) {
                            lowestValue = stringIndex;
                            htmlTag = EXCEPTIONS[index];
                        }

                        // A match at index 0 cannot be beaten, so the search stops there.
                        if (lowestValue == 0) {
                            break;
                        }
                    }
                }
            }

            // if no tokens were found, escape the whole string
            if (lowestValue == -1) {
                outputString = processString(inputString);
            } else {
                // Take just the string up to the htmlTag
                tempString = inputString.substring(0, lowestValue);
                /*
                 * Escape the special characters in the text before the tag
                 */
                outputString = outputString.concat(processString(tempString));
                // Then, concat the HTML tag
                outputString = outputString.concat(htmlTag);
                // Then, process the remaining string - recursively
                tempString = inputString.substring(lowestValue
                        + htmlTag.length());
                // Each recursive call consumes at least one tag, so recursion depth is bounded by
                // the number of allowed tokens in the input.
                tempString = escapeCharacters(tempString);
                // Append the return result
                outputString = outputString.concat(tempString);
            }

            return outputString;
        }
        return inputString;
    }

    /**
     * Accepts the input string which may contain special characters and returns
     * a String in which the special characters are encoded into the escape
     * character sequence.
     *
     * The returned string will not have any special characters remaining.
     * This method does not keep valid HTML tokens but instead
     * expects those tokens to have already been filtered out prior to
     * invocation of this method
     *
     * <pre>
     *
     *  This example shows how the processString method works:
     *
     *  processString( &quot;hello&quot; )                        -&gt; &quot;hello&quot;
     *  processString( &quot;\&quot;hello world\&quot;&quot; )              -&gt; &quot;&amp;quot;hello world&amp;quot;&quot;
     *
     *
     * </pre>
     *
     * @param inputString
     * @return String instance where special characters are represented as
     * escape sequences
     */
    private static String processString(String inputString) {

        if ((inputString != null) && (inputString != "")) {
            String outputString = "";
            // Splitting on the empty pattern yields one string per char. Any empty element adds
            // nothing to the output, and surrogate halves are appended back side by side, so
            // characters outside the BMP come through unchanged.
            String[] split = inputString.split("");

            for (int index = 0; index < split.length; index++) {

                // Markup characters are replaced by their escape sequences
                if (split[index].equals("&")) {
                    outputString = outputString.concat(ESC_AMP);
                } else if (split[index].equals("<")) {
                    outputString = outputString.concat(ESC_LT);
                } else if (split[index].equals(">")) {
                    outputString = outputString.concat(ESC_GT);
                } else if (split[index].equals("\"")) {
                    outputString = outputString.concat(ESC_QUOT);
                } else if (split[index].equals("'")) {
                    outputString = outputString.concat(ESC_APOS);
                } else {
                    outputString = outputString.concat(split[index].toString());
                }
            }

            return outputString;
        }
        return inputString;
    }

    /**
     * @param inputString
     * @return desired input mapped to escaped output
     */
    public static String[] escapeCharacters(String[] inputString) {
        String[] outputString = null;

        if (inputString != null) {
            outputString = new String[inputString.length];

            for (int index = 0; index < inputString.length; index++) {
                // Null elements stay null, because the single-string overload returns null input
                // unchanged.
                outputString[index] = escapeCharacters(inputString[index]);
            }
        }

        return outputString;
    }

    /**
     * @param inputStringObject
     * @return desired input mapped to escaped output
     */
    public static Object[] escapeCharacters(Object[] inputStringObject) {
        Object[] outputStringObject = null;

        if (inputStringObject != null) {
            outputStringObject = new Object[inputStringObject.length];

            for (int index = 0; index < inputStringObject.length; index++) {
                // Each element is cast to String, so an element of any other type throws
                // ClassCastException. Null elements stay null.
                outputStringObject[index] = escapeCharacters((String) inputStringObject[index]);
            }
        }

        return outputStringObject;
    }

    /**
     * These are filled in lazily by the getters below and are not synchronized.
     */
    static Class uiSuccessResourcesClass;
    static Class uiTitleResourcesClass;
    static Class uiInstructionResourcesClass;
    static Class uiTextResourcesClass;
    static Class uiPortfolioResourcesClass;

    /**
     * A missing resources class is rethrown as NoClassDefFoundError, so callers do not have to
     * handle a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
