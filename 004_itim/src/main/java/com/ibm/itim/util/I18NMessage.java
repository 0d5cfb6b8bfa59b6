package com.ibm.itim.util;

import com.ibm.itim.adhocreport.util.BidiHelper;
import com.ibm.itim.bundles.CustomLabels;
import com.ibm.itim.bundles.DatabaseResourceBundle;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class for retrieving localized messages from a resource bundle. The default resource
 * bundle to use has the base name of "tmsMessages". It is possible to designate alternative resource
 * bundles when calling the <code>I18NMessage</code> constructor. If a locale is not specified,
 * <code>ResourceBundle.getBundle(String baseKey)</code> will retrieve the messages in the default
 * locale for the JVM.
 */
public class I18NMessage
    implements Serializable {

    private static final String CLASS_NAME = I18NMessage.class.getName();

    /**
     * The base key for the messages resource bundle.
     */
    public static final String MESSAGE_BUNDLE = "Messages";

    /**
     * The base key for the labels resource bundle.
     */
    public static final String LABEL_BUNDLE = "Labels";

    /**
     * The base key for the Ad hoc reporting labels resource bundle.
     */
    public static final String ADHOC_BUNDLE = "reportingLabels";

    /**
     * The base key for the custom labels resource bundle.
     */
    public static final String CUSTOM_LABEL_BUNDLE = "CustomLabels";

    /**
     * The base key for the error messages resource bundle.
     */
    public static final String ERRORMESSAGES_BUNDLE = "tmsMessages";

    /**
     * Messages specific to TMS
     */
    public static final String TMS_MESSAGES_BUNDLE = "tmsMessages";

    public static final String APPLET_MESSAGE_BUNDLE = "AppletMessages";

    public static final String APPLET_LABEL_BUNDLE = "AppletLabels";

    public static final String APPLET_ERRORMESSAGES_BUNDLE = "AppletErrorMessages";

    /**
     * The base key for the configuration labels resource bundle.
     */
    public static final String CONFIG_LABEL_BUNDLE = "ConfigLabels";

    /**
     * The base key for the configuration messages resource bundle.
     */
    public static final String CONFIG_MESSAGE_BUNDLE = "ConfigMessages";

    /**
     * The base key for the configuration error messages resource bundle.
     */
    public static final String CONFIG_ERRORMESSAGES_BUNDLE = "ConfigErrorMessages";

    private static final String LANGUAGE_DIRECTION_KEY = "languageDirection";

    public static final String LANGUAGE_DIRECTION_LTR = "ltr";

    public static final String LANGUAGE_DIRECTION_RTL = "rtl";

    // logging tracer
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    /**
     * Every constructor overwrites this default. The static lookups never read it.
     */
    protected String messageType = ERRORMESSAGES_BUNDLE; /*
                                                          * Default bundle type
                                                          */

    protected transient ResourceBundle rb = null;

    /**
     * The bundle and locale are transient, so they are null after deserialization. Only
     * messageType survives.
     */
    protected transient Locale locale = null;

    protected transient String profileName = null;

    /**
     * Constructs an <code>I18NMessage</code> instance using the ERRORMESSAGES_BUNDLE message
     * type and default locale.
     */
    public I18NMessage() {
        this(null, ERRORMESSAGES_BUNDLE);
    }

    /**
     * Constructs an <code>I18NMessage</code> instance using the specified messages type and
     * default locale.
     * 
     * @param messages The base name of the desired resource bundle (e.g. &quot;Messages&quot;)
     */
    public I18NMessage(String messages) {
        this(null, messages);
    }

    /**
     * Primary constructor for the I18NMessage class.
     * 
     * @param locale The locale desired by the application for retrieving messages.
     * @param messages The base name of the desired resource bundle (e.g. &quot;Messages&quot;).
     */
    public I18NMessage(Locale locale, String messages) {

        // If the bundle cannot be found, rb stays null and the failure is only traced, so the
        // object is still constructed.
        messageType = messages;

        try {
            if (locale == null) {
                // With no locale, the bundle is resolved for the JVM default locale and
                // this.locale stays null. Later lookups then keep using the JVM default.
                rb = ResourceBundle.getBundle(messages);
            }
            else {
                this.locale = locale;
                rb = ResourceBundle.getBundle(messages, locale);
            }
        }
        catch (MissingResourceException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "<init>(Locale, String)", e,
                    "Error loading I18NMessage.");
        }
    }

    /**
     * Primary constructor for the I18NMessage class.
     * 
     * @param locale The locale desired by the application for retrieving messages.
     * @param messageType The base name of the desired resource bundle (e.g. &quot;Messages&quot;)
     *            or "CustomLabels".
     * @param profileName The name of the custom profile to load resource bundle.
     */
    public I18NMessage(Locale locale, String messageType, String profileName) {
        this.messageType = messageType;
        try {
            // The profile branch runs only for the "CustomLabels" type with a non-empty profile
            // name. In every other case, profileName stays null and the type is loaded as an
            // ordinary bundle base name.
            if (messageType != null && messageType.equals(CUSTOM_LABEL_BUNDLE)
                    && profileName != null && !profileName.equals("")) {
                this.profileName = profileName;
                if (locale == null) {
                    // Without a locale, the custom labels are loaded in English, not in the JVM
                    // default locale. This differs from the non-profile branch.
                    rb = ResourceBundle.getBundle(CustomLabels.class.getName(), Locale.ENGLISH);
                    try {
                        // If the cast fails, rb is left as the base custom-labels bundle rather
                        // than the profile bundle.
                        rb = ((CustomLabels) rb).getProfileResourceBundle(profileName);
                    }
                    catch (ClassCastException ce) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "constructor", ce,
                                "[ClassCastExceptoin] ResourceBundle class: " + rb.getClass().getName());
                    }
                }
                else {
                    this.locale = locale;
                    rb = ResourceBundle.getBundle(CustomLabels.class.getName(), locale);
                    try {
                        rb = ((DatabaseResourceBundle) rb).getProfileResourceBundle(profileName);
                    }
                    catch (ClassCastException ce) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "constructor", ce,
                                "[ClassCastExceptoin] ResourceBundle class: " + rb.getClass().getName());
                    }
                }
            }
            else {
                if (locale == null) {
                    rb = ResourceBundle.getBundle(messageType);
                }
                else {
                    this.locale = locale;
                    rb = ResourceBundle.getBundle(messageType, locale);
                }
            }
        }
        catch (MissingResourceException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "<init>(Locale, String, String)", e,
                    "Error loading I18NMessage.");
        }
    }

    /**
     * Returns a <code>String</code> representation of current <code>I18NMessage</code> object.
     * Primarily used for debugging purposes.
     * 
     * @return	The current I18NMessage as a string.
     */
    public String toString() {

        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append("\nMessage Type: ");
        buff.append(messageType);
        buff.append("\nResource Bundle: ");
        buff.append(rb);
        buff.append("\nLocale: ");
        buff.append(locale);

        return buff.toString();
    }

    /**
     * Returns the localized message text identified by the key.
     * 
     * @param key The message identifier
     * @return The retrieved message string
     */
    public String getMessage(String key) {
        return getMessage(locale, key, null);
    }

    /**
     * Returns the localized message text identified by the key for the given locale.
     * 
     * @param locale The desired language of the message
     * @param key The message identifier
     * @return The retrieved message string
     */
    public String getMessage(Locale locale, String key) {
        return getMessage(locale, key, null);
    }

    /**
     * Returns the localized message text identified by the key. Use the supplied bidiOptions to
     * apply bidi transformations (if locale is Hebrew or Arabic)
     * 
     * @param key The message identifier
     * @return The retrieved message string
     */
    public String getMessage(String key, int bidiOptions) {
        // Only the instance locale is consulted here. bidiOptions 1 converts without the flag and
        // 2 converts with it. Any other value, or a language other than ar/he/iw, returns the text
        // untransformed.
        String locLang = (locale != null) ? locale.getLanguage() : null;
        if ((locLang != null) && (locLang == "ar" || locLang == "he" || locLang == "iw")) {
            if (bidiOptions == 1) {
                return BidiHelper.convertBidi(getMessage(locale, key, null), false);
            }
            else if (bidiOptions == 2) {
                return BidiHelper.convertBidi(getMessage(locale, key, null), true);
            }
            else {
                return getMessage(locale, key, null);
            }
        }
        else {
            return getMessage(locale, key, null);
        }
    }

    /**
     * Returns the localized message text identified by the key and substituting the values into the
     * message as is appropriate. Note that the message is formatted with MessageFormat (if params
     * are passed, params must contain any {} parameters within the key)
     * <p>
     * NOTE: MessageFormat performs quotes and substitution so if any {} parameters are passed, the
     * '' (single quotes) must all be doubled up.
     * </p>
     * 
     * @param key The message identifier
     * @param params An array containing values to replace substitution points in the message
     * @return The retrieved message string
     */
    public String getMessage(String key, Object[] params) {
        return getMessage(null, key, params);
    }

    /**
     * Returns the localized message text identified by the key and substituting the values into the
     * message as is appropriate. Note that the message is formatted with MessageFormat (if params
     * are passed, params must contain any {} parameters within the key)
     * <p>
     * NOTE: MessageFormat performs quotes and substitution so if any {} parameters are passed, the
     * '' (single quotes) must all be doubled up.
     * </p>
     * 
     * @param locale The desired language of the message
     * @param key The message identifier
     * @param params An array containing values to replace substitution points in the message
     * @return The retrieved message string
     */
    public String getMessage(Locale locale, String key, Object[] params) {

        // The lookup order is: requested locale, then the instance locale, then the JVM default.
        // For "CustomLabels" there is a further fallback to English custom labels, then the
        // messageType bundle, and finally the key itself.
        String message = null;

        // A null key returns null and an empty key returns "". Neither reaches a bundle.
        if (key == null || key.length() == 0) {
            return key;
        }

        if (locale == null) {
            locale = this.locale;
        }

        // The custom-labels bundle is loaded by class name, then narrowed to the profile bundle
        // when a profile name is set. rb is
        // reassigned on every call, so the field always holds the bundle used by the last lookup.
        if (messageType.equals(CUSTOM_LABEL_BUNDLE)) {
            if (locale != null) {
                rb = ResourceBundle.getBundle(CustomLabels.class.getName(), locale);
            }
            else {
                rb = ResourceBundle.getBundle(CustomLabels.class.getName());
            }
            if (profileName != null && rb instanceof DatabaseResourceBundle) {
                rb = ((DatabaseResourceBundle) rb).getProfileResourceBundle(profileName);
            }

        }
        else {
            rb = getResourceBundle(locale);
            if (rb == null) {
                return formatKeyAndArgs(key, params);
            }
        }

        try {
            // Without params, the raw bundle text is returned and never passes through
            // MessageFormat. Doubled quotes therefore stay doubled.
            message = rb.getString(key);
            if (params == null) {
                return message;
            }

            // Each param is itself tried as a key in the same bundle, so a param that names a
            // label is localized before substitution.
            Object[] p = parseMessageTokens(rb, params);

            // format the message with the params
            return FixMessageFormat.format(message, p);

        }
        catch (MissingResourceException mre) {
            // Only custom labels get a second chance. For every other type, a missing key falls
            // through to the key-and-args text at the end.
            if (messageType.equals(CUSTOM_LABEL_BUNDLE)) {
                try {
                    // resort to default english if failed in default language
                    rb = ResourceBundle.getBundle(CustomLabels.class.getName(), Locale.ENGLISH);
                    message = rb.getString(key);
                    if (params == null) {
                        return message;
                    }

                    Object[] p = parseMessageTokens(rb, params);

                    // format the message with the params
                    return FixMessageFormat.format(message, p);

                }
                catch (MissingResourceException mr) {
                    try {
                        // This retries with the messageType bundle itself, which is the
                        // "CustomLabels" base name, in the requested locale. A null bundle here
                        // yields the bare key even if params were given.
                        rb = getResourceBundle(locale);
                        if (rb == null)
                            return key;

                        message = rb.getString(key);
                        if (params == null) {
                            return message;
                        }

                        Object[] p = parseMessageTokens(rb, params);

                        // format the message with the params
                        return FixMessageFormat.format(message, p);
                    }
                    catch (MissingResourceException mree) {
                        return formatKeyAndArgs(key, params);
                    }
                }

            }
        }

        // This is reached only when a non-custom key is missing from its bundle.
        return formatKeyAndArgs(key, params);
    }

    /**
     * Returns the localized message text identified by the key and substituting the values into the
     * message as is appropriate. Note that the message is formatted with MessageFormat (if params
     * are passed, params must contain any {} parameters within the key)
     * <p>
     * NOTE: MessageFormat performs quotes and substitution so if any {} parameters are passed, the
     * '' (single quotes) must all be doubled up.
     * </p>
     * 
     * @param locale The desired language of the message
     * @param messageType The desired message type
     * @param key The message identifier
     * @param params An array containing values to replace substitution points in the message
     * @return The retrieved message
     */
    public static String getMessage(Locale locale, String messageType, String key, Object[] params) {
        // This lookup shares no state with any instance. The bundle is loaded fresh on each call.
        String message = null;

        if (key == null || key.length() == 0) {
            return key;
        }

        ResourceBundle rb = null;

        // A null type falls back to the "tmsMessages" bundle.
        if (messageType == null) {
            messageType = TMS_MESSAGES_BUNDLE;
        }

        // Bundle loading sits outside the try, so a missing bundle propagates a
        // MissingResourceException to the caller. Only a missing key is converted to the
        // key-and-args text.
        if (locale == null) {
            rb = ResourceBundle.getBundle(messageType);
        }
        else {
            rb = ResourceBundle.getBundle(messageType, locale);
        }

        try {
            message = rb.getString(key);

            if (params == null) {
                return message;
            }

            Object[] p = parseMessageTokens(rb, params);

            // format the message with the params
            return FixMessageFormat.format(message, p);

        }
        catch (MissingResourceException mre) {
            return formatKeyAndArgs(key, params);
        }

    }

    /**
     * <p>
     * Handles a missing resource by returning a string with the key followed by the parameter
     * values. If the parameter contains more than one item, each item is separated by a '; ' string
     * in the returned string.
     * </p>
     * 
     * @param key the key missing from the resource bundle. cannot be null.
     * @param params the parameter value to use in formatting the key string. can be null.
     */
    private static String formatKeyAndArgs(String key, Object[] params) {
        // For example, key "ERR1" with params {"a", 5} gives "ERR1; a; 5". With null or empty
        // params, the key alone is returned.
        if (params == null || params.length == 0)
            return key;
        StringBuffer buf = new StringBuffer(256);
        buf.append(key);

        for (int i = 0; i < params.length; i++) {
            buf.append("; ");
            buf.append(params[i]);
        }

        return buf.toString();
    }

    /**
     * Returns the resource bundle for the specified locale and the current message type.
     * 
     * @param locale The desired language for the resource bundle
     * @return The retrieved resource bundle
     */
    public ResourceBundle getResourceBundle(Locale locale) {

        // Returns null, after tracing, when no bundle exists for messageType. Callers must check
        // for null.
        ResourceBundle rb = null;

        try {
            if (locale == null) {
                rb = ResourceBundle.getBundle(messageType);
            }
            else {
                rb = ResourceBundle.getBundle(messageType, locale);
            }
        }
        catch (MissingResourceException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getResourceBundle", e,
                    "Error loading resource bundle.");
        }

        return rb;
    }

    /**
     * Retrieves the language direction&#151; "ltr" or "rtl" &#151; from the supplied I18NMessage
     * instance. The possible values for langage direction correspond to left-to-right or
     * right-to-left text direction, hence the acronyms "ltr" or "rtl".
     * 
     * @param labels The I18NMessage instance that may contain the language direction
     * @return The language direction &#151; "ltr" or "rtl"
     */
    public static String getLanguageDirection(I18NMessage labels) {

        // If the key is absent, getMessage returns the key text itself. That text is not "ltr" or
        // "rtl", so it normalizes to "ltr".
        String languageDirection = labels.getMessage(LANGUAGE_DIRECTION_KEY);
        return getLanguageDirection(languageDirection);
    }

    /**
     * Retrieves the language direction&#151; "ltr" or "rtl" &#151; from the Labels resource bundle
     * associated with the specified locale desired by the application for retrieving messages. The
     * possible values for language direction correspond to left-to-right or right-to-left text
     * direction, hence the acronyms "ltr" or "rtl".
     * 
     * @param locale The locale desired by the application for retrieving messages.
     * @return The language direction&#151; "ltr" or "rtl"
     */
    public static String getLanguageDirection(Locale locale) {

        // This always reads the "Labels" bundle, whatever bundle the caller normally uses.
        I18NMessage labels = new I18NMessage(locale, LABEL_BUNDLE);
        return getLanguageDirection(labels);
    }

    /**
     * Retrieves the language direction&#151; "ltr" or "rtl" &#151; from the supplied
     * ResourceBundle object. The possible values for langage direction correspond to left-to-right
     * or right-to-left text direction, hence the acronyms "ltr" or "rtl".
     * 
     * @param labels The ResourceBundle that may contain the language direction
     * @return The language direction &#151; "ltr" or "rtl"
     */
    public static String getLanguageDirection(ResourceBundle labels) {
        String languageDirection = LANGUAGE_DIRECTION_LTR;
        try {
            languageDirection = labels.getString(LANGUAGE_DIRECTION_KEY);
        }
        catch (MissingResourceException e) {
            languageDirection = LANGUAGE_DIRECTION_LTR;
        }

        return getLanguageDirection(languageDirection);
    }

    /**
     * Normalizes the value case-insensitively, so "RTL" becomes "rtl". Null or any other value
     * becomes "ltr", so callers only ever see one of the two constants.
     */
    private static String getLanguageDirection(String languageDirection) {
        if (languageDirection == null) {
            languageDirection = LANGUAGE_DIRECTION_LTR;
        }
        else {
            // always convert to lowercase to make this more tolerant of
            // unexpected inputs
            languageDirection = languageDirection.toLowerCase();
            if (!languageDirection.equals(LANGUAGE_DIRECTION_LTR)
                    && !languageDirection.equals(LANGUAGE_DIRECTION_RTL)) {
                languageDirection = LANGUAGE_DIRECTION_LTR;
            }
        }
        return languageDirection;
    }

    /**
     * Returns a new array of the same length as params. Null entries stay null, and other entries
     * become strings. A param whose text is a key is replaced by its localized value; otherwise
     * its own toString() is kept. For example, "yes" with yes=Yes gives "Yes".
     */
    private static Object[] parseMessageTokens(ResourceBundle bundle, Object[] params)
    {
        /* look up each parameter in the bundle, keeping the raw value when it is not a key */
        String value = null;
        Object[] mpArray = new Object[params.length];

        for (int i = 0; i < params.length; i++)
        {
            if (params[i] != null)
            {
                try
                {
                    value = params[i].toString();
                    value = bundle.getString(value);

                }
                catch (MissingResourceException mre)
                {
                    // not a bundle key: use the parameter's own text
                }

                mpArray[i] = value;
            }
        }

        return mpArray;
    }
}
