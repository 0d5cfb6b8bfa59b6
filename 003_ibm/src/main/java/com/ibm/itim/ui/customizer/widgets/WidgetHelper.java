package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.formModel.constraints.ConstraintFactory;
import com.ibm.itim.common.formModel.constraints.ConstraintList;
import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.ui.customizer.xmlschema.beans.Constraint;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.util.I18NMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helpers of the custom form widgets: labels of the form XML, whole numbers of its attributes and
 * the constraints of a form element.
 */
public class WidgetHelper {

    private static final Logger LOGGER = Logger.getLogger(WidgetHelper.class.getPackage().getName());

    /** A label that starts with this names a key of the custom labels. */
    private static final String LABEL_KEY_PREFIX = "$";

    private WidgetHelper() {
    }

    /**
     * The label of a form element for the user's locale (the session's browser locale, else the
     * request's).
     */
    public static String getLabel(String label, HttpServletRequest request) {
        // getSession(false) avoids creating a session just to read the locale.
        HttpSession session = request.getSession(false);
        Locale locale = session == null ? null : (Locale) session.getAttribute("browserLocale");
        // With no session or no browserLocale attribute, the request's locale is used.
        return getLabel(label, locale != null ? locale : request.getLocale());
    }

    /**
     * The label of a form element: "$key" is looked up in the custom labels (the key itself when
     * missing), any other text is the label as it stands.
     */
    public static String getLabel(String label, Locale locale) {
        // Null and plain labels come back unchanged. A space before "$" means the label is not a
        // key.
        if (label == null || !label.startsWith(LABEL_KEY_PREFIX)) {
            return label;
        }
        // Trailing spaces are trimmed, so "$title " looks up "title".
        String key = label.trim().substring(LABEL_KEY_PREFIX.length());
        return new I18NMessage(locale, I18NMessage.CUSTOM_LABEL_BUNDLE).getMessage(key);
    }

    /**
     * The whole number of the text, or the default value when it is missing or no number.
     */
    public static int getInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // " 42 " gives 42. "4.5", "" and values beyond the int range give the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The constraints (form model rules) of the form element's constraint children, each with its
     * parameter; a type no rule has is skipped.
     */
    public static List createConstraints(FormElement formElement) {
        List constraints = new ArrayList();
        for (int i = 0; i < formElement.getConstraintCount(); i++) {
            Constraint c = formElement.getConstraint(i);
            ConstraintType rule = createRule(c.getType());
            // Unknown and null types are skipped and logged at fine level, so the list can be
            // shorter than the children.
            if (rule == null) {
                LOGGER.fine("Unknown constraint type " + c.getType() + " of " + formElement.getName());
                continue;
            }
            String parameter = c.getParameter();
            // The parameter is trimmed, and null stays null.
            rule.setParameter(parameter == null ? null : parameter.trim());
            constraints.add(rule);
        }
        return constraints;
    }

    private static ConstraintType createRule(String typeName) {
        if (typeName == null) {
            return null;
        }
        for (Iterator it = ConstraintList.getAll().iterator(); it.hasNext();) {
            ConstraintType type = (ConstraintType) it.next();
            // Names match without regard to case or surrounding spaces, and the first match in
            // ConstraintList wins.
            if (type.getTypeName().equalsIgnoreCase(typeName.trim())) {
                return ConstraintFactory.create(type.getTypeCode());
            }
        }
        return null;
    }
}
