package com.ibm.itim.ui.customizer;

import com.ibm.itim.ui.customizer.builders.text.CheckBoxTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.DateTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.InnerTableTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.ListTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.LoginHoursTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.PasswordTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.SearchFilterTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.SelectTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.SimpleTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.SubFormTextBuilder;
import com.ibm.itim.ui.customizer.builders.text.UMaskTextBuilder;
import com.ibm.itim.ui.customizer.widgets.AuditTextWidget;
import com.ibm.itim.ui.customizer.widgets.WidgetHelper;
import com.ibm.itim.ui.customizer.xmlschema.BaseType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.beans.ComboItem;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.customizer.xmlschema.beans.LoginHours;
import com.ibm.itim.ui.customizer.xmlschema.beans.SearchControl;

import java.text.Collator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Factory to create the appropriate text <b>widget</b> in audit mode.
 */
public class TextWidgetFactory {
    private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is "
            + "not published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * Logger
     */
    private static Logger log = Logger.getLogger(TextWidgetFactory.class
            .getPackage().getName());

    /**
     * Returns a Map with Widget instances based on the entries in the forms
     * list.
     * 
     * @param formElements
     *            A list of the form elements
     * @param session
     *  The user session
     * @return a (never <it>null</it>) map with instances of widgets.
     */
    public static Map createWidgets(List formElements, HttpSession session) {
        // LinkedHashMap keeps the widgets in form order, which callers rely on for display. Two
        // elements whose short names match after trimming share a key, so the later one replaces
        // the earlier one.
        Map widgets = new LinkedHashMap();
        for (int i = 0; i < formElements.size(); i++) {
            FormElement formElement = (FormElement) formElements.get(i);
            AuditTextWidget widget = createWidget(formElement, session);
            // The key is the name already trimmed and lowercased in createWidget, for example
            // "data.erCn" becomes "ercn".
            widgets.put(widget.getName(), widget);
        }
        return widgets;
    }
    
    /**
     * Creates a Widget instance from a formElement.
     * 
     * @param formElement
     *            the element information
     * @param session
     *            The user session
     * @return a widget instance
     */
    private static AuditTextWidget createWidget(FormElement formElement,
            HttpSession session) {
        /*
         * Start with a default text widget based on the form metadata, and then
         * switch to the real widget
         */
        AuditTextWidget widget = new AuditTextWidget();
        String name = formElement.getName();
        // Keeps only the text after the last dot, so "multiple.data.mail" becomes "mail". A name
        // with no dot gives lastIndexOf of -1, and substring(0) keeps the whole name.
        name = name.substring(name.lastIndexOf('.') + 1);
        name = name.toLowerCase();
        widget.setName(name);
        // The locale comes from the session attribute "browserLocale" and may be null if it was
        // never set. It is cast without any check.
        widget.setLabel(WidgetHelper.getLabel(formElement.getLabel(), (Locale)session.getAttribute("browserLocale")));
        
        /*
         * If no widget defined use simple-text widget
         */
        BaseType baseType = formElement.getWidget();
        // A form element with no widget is treated as type 11 and rendered as simple text.
        int widgetType = (baseType!=null)?baseType.getWidgetType():ElementType.DATA;
        
        log.fine("Widget Type is :" + widgetType);
        switch (widgetType) {

        case ElementType.DATA: { // simple text
            widget.setBuilder(new SimpleTextBuilder());
            break;
        }
        case ElementType.INNERTABLE: { // inner table
            widget.setBuilder(new InnerTableTextBuilder( ));
            break;
        }
        case ElementType.EDITABLETEXTLIST: { // enumeration
            // The -1 means no search category. The collator is taken from the session attribute
            // "text.comparator" and is not checked.
            ListTextBuilder builder = new ListTextBuilder(
                    -1, (Collator) session.getAttribute("text.comparator"));
            widget.setBuilder(builder);
            break;
        }
        case ElementType.DATEINPUT: { // date
            DateTextBuilder builder = new DateTextBuilder(formElement, session);
            widget.setBuilder(builder);
            break;
        }
        case ElementType.SEARCHFILTER: { // enhanced search control
            SearchFilterTextBuilder builder = new SearchFilterTextBuilder(
                    formElement, session);
            widget.setBuilder(builder);
            break;
        }
        case ElementType.SEARCHCONTROL: { // search control
            // The category is worked out from the combo item inputs. It stays -1 when no
            // "category." input matches.
            int searchType = getSearchCategory(formElement);
            ListTextBuilder builder = new ListTextBuilder(searchType, (Collator) session.getAttribute("text.comparator"));
            widget.setBuilder(builder);
            break;
        }
        case ElementType.SELECT: { // select
            widget.setBuilder(new SelectTextBuilder(formElement));
            break;
        }
        case ElementType.SUBFORM: { // subform
            String oclass = getSubFormClass(formElement);
            SubFormTextBuilder builder = new SubFormTextBuilder(oclass, (Locale)session.getAttribute("browserLocale"));
            widget.setBuilder(builder);
            break;
        }
        case ElementType.INPUT: // input, the builder depends on the input type
            // The cast assumes that widget type 25 always carries an Input bean. An empty type
            // string makes charAt(0) throw.
            String type = ((Input) baseType).getType();
            // Only the first letter counts, in either case, so "text", "T" and "TextField" all
            // pick the same builder.
            switch (Character.toUpperCase(type.charAt(0))) {
            case 'T':
                widget.setBuilder(new SimpleTextBuilder());
                break;
            case 'C':
                widget.setBuilder(new CheckBoxTextBuilder((Locale)session.getAttribute("browserLocale")));
                break;
            case 'P':
                widget.setBuilder(new PasswordTextBuilder());
                break;
            // Other input types, such as hidden, keep the default AuditTextWidget with no builder
            // set.
            default:
                // Default case is a passive widget that has no behavior at this
                // stage
                break;
            }
            break;
        case ElementType.PASSWORDPOPUP: // password popup
            widget.setBuilder(new PasswordTextBuilder());
            break;
        
        case ElementType.LOGINHOURS: { // login hours
            // Each property returns -1 when no input name ends with it or its value is not
            // recognised.
            int orientation = getLoginHourProperty(formElement, "orientation");
            int interval = getLoginHourProperty(formElement, "interval");
            widget.setBuilder(new LoginHoursTextBuilder(orientation, interval, (Locale)session.getAttribute("browserLocale")));
            break;
        }
        case ElementType.TEXTAREA: { // text area
            widget.setBuilder(new SimpleTextBuilder());
            break;
        }
        // Any widget type not listed here falls through the switch and leaves the widget without a
        // builder.
        case ElementType.UMASK: // umask
        {
           widget.setBuilder(new UMaskTextBuilder()); 
            break;
        }
        }
        // Give back the created widget

        return widget;
    }
    
    /**
     * Returns the login hours setting (orientation or interval) whose input
     * name ends with the given property name, or -1 if none matches.
     */
    private static int getLoginHourProperty(FormElement formElement, String name) {
        // Only the first LoginHours entry is read, and it must exist. A missing entry is not
        // guarded.
        LoginHours loginHours = formElement.getLoginHours(0);
        int size = loginHours.getInputCount();
        for (int i = 0; i < size; i++) {
            Input input = loginHours.getInput(i);
            String inputName = input.getName();
            // The value is compared without a null check, so an input whose name matches but has
            // no value throws.
            String inputValue = input.getValue();            
            if (inputName.endsWith("." + name)) {
                
                // The orientation maps to 1 for landscape and 0 for portrait. The interval values
                // map to constants on LoginHoursTextBuilder.
                if (inputValue.equalsIgnoreCase("landscape")) {
                    return 1; 
                }
                if (inputValue.equalsIgnoreCase("portrait")) {
                    return 0;
                }
                if (inputValue.equalsIgnoreCase("midhour")) {
                    return LoginHoursTextBuilder.MIDHOUR;
                }
                if (inputValue.equalsIgnoreCase("onehour")) {
                    return LoginHoursTextBuilder.ONEHOUR;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the search category used by the ListTextBuilder.
     * 
     * @see ListTextBuilder Depending on the value of the category input of
     *      the combo items the matching search category is returned.
     * @param formElement
     *            the form element from which the category will be extracted
     * @return the search category type, -1 if none is found
     */
    private static int getSearchCategory(FormElement formElement) {
        int category = -1;
        BaseType searchControl = formElement.getWidget();
        // This repeats the type check, so the cast to SearchControl is only reached for type 45.
        if (searchControl.getWidgetType() == ElementType.SEARCHCONTROL) {
            int sz = ((SearchControl) searchControl).getComboItemCount();
            for (int j = 0; j < sz; j++) {
                ComboItem comboItem = ((SearchControl) searchControl)
                        .getComboItem(j);
                int size = comboItem.getInputCount();
                for (int i = 0; i < size; i++) {
                    Input input = comboItem.getInput(i);
                    String inputName = input.getName();

                    log.fine("NAME IS:" + inputName);
                    // We search for the input whose name starts with 'category'
                    // which has to be the input we are looking for.
                    // Based on this input's value we have to choose the
                    // appropriate value for search category
                    if (inputName != null
                            && inputName.startsWith("category.")) {
                        String inputValue = input.getValue();
                        log.fine("THE VALUE IS:" + inputValue);

                        if (inputValue != null) {
                            // The comparison is case-sensitive. Each later match overwrites the
                            // earlier one, so the last matching category input across all combo
                            // items wins.
                            if (inputValue
                                    .equals("Account")) {
                                // the value is Account so we must
                                // have a category of "1"
                                category = 1;
                            } else if (inputValue
                                    .equals("Person")
                                    || inputValue
                                            .equals("Identity Manager User")) {
                                // the value is Person or IdentityManagerUser so
                                // we must have a category of "0"
                                category = 0;
                            } else if (inputValue
                                    .equals("ITIM Group")
                                    || inputValue
                                            .equals("SystemRole")
                                    || inputValue
                                            .equals("Role")) {
                                // the value is ITIMGroup or SystemRole or Role so
                                // we must have a category of "3"
                                category = 3;
                            } else if (inputValue
                                    .equals("Service")) {
                                // the value is Service for which we must have a
                                // category of "2"
                                category = 2;
                            }
                        }
                    }
                }
            }
        }
        return category;
    }

    /**
     * Returns the subform class
     * 
     * @param formElement
     *            the form element holding the subform
     * @return the object class of the subform, or an empty string if none is set
     */
    private static String getSubFormClass(FormElement formElement) {
        // getSubForm(0) is called again on every pass. A form element without a subform is not
        // guarded.
        for (int i = 0; i < formElement.getSubForm(0).getInputCount(); i++) {
            Input input = formElement.getSubForm(0).getInput(i);

            String inputName = input.getName();
            String inputValue = input.getValue();            
            // The first input whose name ends with ".objectClass" wins. Its value may itself be
            // null.
            if (inputName != null
                    && inputName.endsWith(".objectClass")) {
                return inputValue;
            }
        }
        return "";
    }
}
