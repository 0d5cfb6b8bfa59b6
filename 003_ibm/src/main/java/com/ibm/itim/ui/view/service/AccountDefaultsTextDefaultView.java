package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * This class is used as a model to support a page 
 * for configuring a default value for an account attribute
 * that is a variant of a text attribute, and supports
 * defaulting to a person attribute.
 */
public class AccountDefaultsTextDefaultView {

    private static final String REGEX_QUOTE = "\'"; //$NON-NLS-1$
    
    private static final String REGEX_ESCAPED_QUOTE = "\\\\'"; //$NON-NLS-1$

    private static final String REGEX_BACKSLASH = "\\\\"; //$NON-NLS-1$
    
    private static final String REGEX_ESCAPED_BACKSLASH = "\\\\\\\\"; //$NON-NLS-1$
    
    /**
     * Groups: 1 optional opening parenthesis, 2 prepend text, 3 optional person-attribute call
     * with its name in 4, 5 append text, 6 closing parenthesis, 7 case call, with 8 for lower and
     * 9 for upper.
     */
    private static final String REGEX_QUOTED_TEXT = "'(.*)'"; //$NON-NLS-1$
    
    //pre-compiled pattern for parsing the JavaScript default value expression
    private static final Pattern PATTERN_JS_EXPRESSION = Pattern.compile("(\\(\\s*)?'(.*)'\\s*\\+\\s*(subject\\.getPropertyAsString\\('(.*)'\\)\\s*\\+\\s*)?'(.*)'(\\s*\\))?((\\.toLowerCase\\(\\))|(\\.toUpperCase\\(\\)))?\\s*;"); //$NON-NLS-1$
    
    /** Identifies the text case mode as existing case (preserve case). */
    public static final int MODE_EXISTING_CASE = 0;
    /** Identifies the text case mode as lower case. */
    public static final int MODE_LOWER_CASE = 1;
    /** Identifies the text case mode as upper case. */
    public static final int MODE_UPPER_CASE = 2;

    private Locale _locale;
    private CustomWidget _widget;
    private String _prependText;
    private String _appendText;
    private String _personAttrName;
    private int _textCaseMode;
    
    public AccountDefaultsTextDefaultView(Locale locale) {
        this._locale = locale;
    }

    /**
     * Sets the fields of this class based on the widget. Parses the widget's
     * value into prepend and append texts, if applicable. 
     */
    public void setFieldsFromWidget(){
        // Every field is reset first, so values from a previously set widget never carry over.
        _prependText = ""; //$NON-NLS-1$
        _appendText = ""; //$NON-NLS-1$
        _personAttrName = null;
        _textCaseMode = MODE_EXISTING_CASE;
        String value = _widget.getValue();
        Matcher jsMatcher = PATTERN_JS_EXPRESSION.matcher(value == null ? "" : value); //$NON-NLS-1$
        // A value that does not match the pattern is kept whole as prepend text, so a plain
        // literal survives a round trip; a null value leaves every field empty.
        if(value != null && jsMatcher.matches()) {
            _prependText = jsMatcher.group(2);
            _appendText = jsMatcher.group(5);
            //parse for person attribute if applicable
            if (jsMatcher.group(3) != null) {
                // The person attribute is set only when the call is present, so a value of the
                // form 'a' + 'b' gives a null attribute name.
                _personAttrName = jsMatcher.group(4);
            }
            //resolve text case mode
            if (jsMatcher.group(7) == null) {
                //normal case
                _textCaseMode = MODE_EXISTING_CASE;
            }
            else if (jsMatcher.group(8) != null) {
                //lower case
                _textCaseMode = MODE_LOWER_CASE;
            }
            else if (jsMatcher.group(9) != null) {
                //upper case
                _textCaseMode = MODE_UPPER_CASE;
            }            
        }
        else if(value != null) {
            setPrependText(value);
        }
    }

    /**
     * Sets the widget's value based on the field values of this class.
     */
    public void setWidgetFromFields(){
        String value = createJavaScriptValue();
        // Text widgets are set through setText; other widget types fall back to setValue.
        if (_widget instanceof CustomTextEntry) {
            ((CustomTextEntry)_widget).setText(value);
        }
        else if (_widget instanceof CustomTextArea) {
            ((CustomTextArea)_widget).setText(value);
        }
        else {
            _widget.setValue(value);
        }
    }

    /**
     * Creates a JavaScript expression based on the fields of this class.
     * 
     * @return the JavaScript expression equivalent to the field values.
     */
    private String createJavaScriptValue() {
        StringBuffer valueBuf = new StringBuffer();
        
        // Only a case conversion needs the parentheses, so that it applies to the whole
        // concatenation: 'x' + 'y' becomes ('x' + 'y').toUpperCase();
        if (_textCaseMode != MODE_EXISTING_CASE) {
            valueBuf.append("("); //$NON-NLS-1$
        }
        valueBuf.append("'"); //$NON-NLS-1$
        // Prepend and append text are stored already escaped by their setters, so they are written
        // here as they are, inside the single quotes.
        valueBuf.append(_prependText);
        valueBuf.append("' + "); //$NON-NLS-1$
        // The attribute name is not escaped; a quote in it would break the generated expression.
        if(_personAttrName != null) {
            valueBuf.append("subject.getPropertyAsString('"); //$NON-NLS-1$
            valueBuf.append(_personAttrName);
            valueBuf.append("') + "); //$NON-NLS-1$
        }
        valueBuf.append("'"); //$NON-NLS-1$
        valueBuf.append(_appendText);
        valueBuf.append("'"); //$NON-NLS-1$
        if (_textCaseMode != MODE_EXISTING_CASE) {
            valueBuf.append(")"); //$NON-NLS-1$
            if (_textCaseMode == MODE_LOWER_CASE) {
                valueBuf.append(".toLowerCase()"); //$NON-NLS-1$
            }
            else if (_textCaseMode == MODE_UPPER_CASE) {
                valueBuf.append(".toUpperCase()"); //$NON-NLS-1$
            }
        }
        valueBuf.append(";"); //$NON-NLS-1$
        
        return valueBuf.toString();
    }
    
    /**
     * @return This view's associated widget.
     */
    public CustomWidget getWidget() {
        return _widget;
    }

    /**
     * Sets the given widget into this view and sets this
     * view's field values based on the widget's value.
     * 
     * @param widget
     *            The widget to be set into this view.
     */
    public void setWidget(CustomWidget widget) {
        this._widget = widget;
        // Replacing the widget always re-parses its value, which discards any field edits made
        // earlier.
        setFieldsFromWidget();
    }

    /**
     * @return The text to prepend to the JavaScript value.
     */
    public String getPrependText() {
        //unescape the single quotes & backslashes
        return _prependText.replaceAll(REGEX_ESCAPED_QUOTE, REGEX_QUOTE).replaceAll(REGEX_ESCAPED_BACKSLASH, REGEX_BACKSLASH);
    }

    /**
     * @param string The prepend text to set.
     */
    public void setPrependText(String string) {
        //escape the single quotes & backslashes
        this._prependText = string.replaceAll(REGEX_BACKSLASH, REGEX_ESCAPED_BACKSLASH).replaceAll(REGEX_QUOTE, REGEX_ESCAPED_QUOTE);
    }

    /**
     * @return The text to append to the JavaScript value.
     */
    public String getAppendText() {
        //unescape the single quotes & backslashes
        return _appendText.replaceAll(REGEX_ESCAPED_QUOTE, REGEX_QUOTE).replaceAll(REGEX_ESCAPED_BACKSLASH, REGEX_BACKSLASH);
    }

    /**
     * @param string The append text to set.
     */
    public void setAppendText(String string) {
        //escape the single quotes & backslashes
        this._appendText = string.replaceAll(REGEX_BACKSLASH, REGEX_ESCAPED_BACKSLASH).replaceAll(REGEX_QUOTE, REGEX_ESCAPED_QUOTE);
    }

    /**
     * @return The person attribute name.
     */
    public String getPersonAttributeName() {
        return _personAttrName;
    }

    /**
     * @return The person attribute label.
     */
    public String getPersonAttributeLabel() {
        String label = ""; //$NON-NLS-1$
        if(_personAttrName != null) {
            label = getLabelForPersonAttribute(_personAttrName, _locale);
        }
        return label;
    }

    /**
     * @param attributeName The person attribute name to set
     */
    public void setPersonAttribute(String attributeName) {
        this._personAttrName = attributeName;
    }

    /**
     * @return The text case mode.
     */
    public int getTextCaseMode() {
        return _textCaseMode;
    }

    /**
     * @param textCaseMode The text case mode.
     */
    public void setTextCaseMode(int textCaseMode) {
        // No range check is made; a value other than 0, 1 or 2 still adds the parentheses but no
        // case call.
        this._textCaseMode = textCaseMode;
    }
    /**
     * Returns the localized label for the person attribute name.
     * 
     * @param name A String representing the person attribute name.
     * @param locale The locale for this view.
     * @return A String representing the localized label for the person
     *         attribute.
     */
    public String getLabelForPersonAttribute(String name, Locale locale)
    {
        String label = null;
        try {
            ResourceBundle labels = ResourceBundle.getBundle("CustomLabels", locale); //$NON-NLS-1$
            // If the CustomLabels bundle or the key is missing, the raw attribute name is used as
            // the label.
            label = labels.getString(name);
        }
        catch (MissingResourceException mre) {
            label = name;
        }
        return label;
    }
}
