package com.ibm.itim.ui.customizer;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.widgets.CustomCheckBox;
import com.ibm.itim.ui.customizer.widgets.CustomDataEntry;
import com.ibm.itim.ui.customizer.widgets.CustomDateEntry;
import com.ibm.itim.ui.customizer.widgets.CustomEditableTextList;
import com.ibm.itim.ui.customizer.widgets.CustomInnerTable;
import com.ibm.itim.ui.customizer.widgets.CustomLoginHours;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordEntry;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordPopupEntry;
import com.ibm.itim.ui.customizer.widgets.CustomSearchControl;
import com.ibm.itim.ui.customizer.widgets.CustomSearchFilter;
import com.ibm.itim.ui.customizer.widgets.CustomSelectBox;
import com.ibm.itim.ui.customizer.widgets.CustomSubForm;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomUMask;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.customizer.xmlschema.BaseType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.WGridLayout;
import com.ibm.psw.wcl.core.layout.cell.GridLayoutCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Factory to create the appropriate <b>widget</b> in dataentry mode.
 */
public class WidgetFactory {
    private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is "
            + "not published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Logger
     */
    private static Logger log = Logger.getLogger(WidgetFactory.class
            .getPackage().getName());

    /**
     * This is 5, the prefix that is stripped from single-value widget names.
     */
    private static final int PREFIX_LENGTH_SINGLE = "data.".length();

    /**
     * This is 14, for names such as "multiple.data.mail".
     */
    private static final int PREFIX_LENGTH_MULTIPLE = "multiple.data.".length();

    public static final String CUSTOM_FORM_LAYOUT = "CUSTOM_FORM_LAYOUT";

    /**
     * Returns a WContainer with Widget instances based on the entries in the forms
     * list. The list is converted into a <code>WGridLayout</code>, a widget with 2 columns.
     *
     * @param formElements
     *            A list of the form elements
     * @param viewOnly
     *            whether the widgets are shown read-only
     * @param customId
     *            the id of the created container
     * @param request
     *            The HTTP servlet request
     * @return a (never <b>null</b>) container with instances of widgets.
     */
    public static WContainer createWidgets(List formElements, boolean viewOnly, String customId, HttpServletRequest request) {
        WGridLayout layout = new WGridLayout();
        layout.setComponentOrientation(NLSUtils.getComponentOrientation(request));
        layout.setID(customId);
        // A grid needs at least one row, so an empty list still gets one row.
        layout.setRowCount((formElements.size() == 0) ? 1 : formElements.size());
        layout.setColumnCount(2);
        layout.setGap(10);
        layout.setWidth("0"); //$NON-NLS-1$
        GridLayoutCell cell;
        FormElement formElement;
        CustomWidget widget;
        for (int i = 0; i < formElements.size(); i++) {
            formElement = (FormElement) formElements.get(i);
            // only add the field if it should be shown
            if (formElement.getIsHiddenOnModify() != null
                && formElement.getIsHiddenOnModify().equalsIgnoreCase("true")
                    && formElement.getOperation().equals("modify")) {
                log.finest("SKIPPING:" + formElement.getName());
            } else {

                cell = new GridLayoutCell();
                // The row index is i even when a field is skipped, so skipped and disallowed
                // fields leave empty rows.
                cell.setLocation(i, 0);
                cell.setAlignment("bottomleading");

                // createWidget returns null for an unknown type or an unlisted input type.
                // Such an element is not added.
                widget = createWidget(formElement, request);
                if (widget != null && allowWidget(widget, request.getSession())) {
                    if (viewOnly)
                        ((WComponent) widget).setEnabled(!viewOnly);

                    CustomBuilder builder = widget.getBuilder();
                    builder.setViewOnly(viewOnly);

                    WComponent comp = builder.build();

                    layout.add(comp, cell);
                }
            }

        }
        return layout;
    }

    private static boolean allowWidget(CustomWidget widget, HttpSession session) {
        boolean allowWidget = false;

        String name = widget.getName();
        if (widget.isMultiValued()) {
            // The name must carry the matching prefix, or substring cuts in the wrong place or
            // throws.
            name = name.substring(PREFIX_LENGTH_MULTIPLE);
        } else {
            name = name.substring(PREFIX_LENGTH_SINGLE);
        }

        if ("erPersonPassword".equalsIgnoreCase(name)) {//$NON-NLS-1$
            // if password edit is not allowed then do not add
            // the custom widget attribute to the map at all
            try {
                SystemProperties systemProps;

                systemProps = AbstractITIMManagerFactory.getFactory().getSystemInstance(session)
                        .getSystemProperties();
                allowWidget = systemProps.isPwdEditAllowed();

            } catch (ITIMUIException e) {
                // ignore
            }
        } else if ("erPersonUID".equalsIgnoreCase(name)) {//$NON-NLS-1$
            // make the uid readonly for create and modify
            ((WComponent) widget).setEnabled(false);
            // ensure that the value is submitted but only if one is available

            if ("MANAGE_PEOPLE-CREATE_PERSON".equals(PSUtils.getCurrentTaskId(session))) {
                allowWidget = false;
            } else {
                // Outside that task, the uid is shown only when it already has a non-empty value.
                allowWidget = widget.getValue()!=null && widget.getValue().length()>0;
            }
        // any other widgets should be always added (even if readonly)
        } else {
            allowWidget = true;
        }
        return allowWidget;
    }

    /**
     * Creates a Widget instance from a formElement.
     *
     * @param formElement
     *            the element information
     * @param request
     *            The HTTP servlet request
     * @return a widget instance, or <b>null</b> for an unknown widget type
     */
    public static CustomWidget createWidget(FormElement formElement, HttpServletRequest request) {
        CustomWidget widget = null;

        /*
         * If no widget defined use simple-text widget
         */
        BaseType baseType = formElement.getWidget();
        // A form element with no widget is treated as type 11, as in the audit factory.
        int widgetType = (baseType != null) ? baseType.getWidgetType() : ElementType.DATA;

        log.fine("Widget Type is :" + widgetType);
        switch (widgetType) {

        case ElementType.DATA: { // simple text
            widget = new CustomDataEntry(formElement, request);
            break;
        }
        case ElementType.INNERTABLE: { // inner table
            widget = new CustomInnerTable(formElement, request);
            break;
        }
        case ElementType.EDITABLETEXTLIST: { // enumeration
            widget = new CustomEditableTextList(formElement, request);
            break;
        }
        case ElementType.DATEINPUT: { // date
            widget = new CustomDateEntry(formElement, request);
            break;
        }
        case ElementType.SEARCHFILTER: { // enhanced search control
            widget = new CustomSearchFilter(formElement, request);
            break;
        }
        case ElementType.SEARCHCONTROL: { // search control
            widget = new CustomSearchControl(formElement, request);
            break;
        }
        case ElementType.SELECT: { // select
            widget = new CustomSelectBox(formElement, request);
            break;
        }
        case ElementType.SUBFORM: { // subform

            widget = new CustomSubForm(formElement, request);
            break;
        }
        case ElementType.PASSWORDPOPUP: { // password popup

            widget = new CustomPasswordPopupEntry(formElement, request);
            break;
        }
        case ElementType.INPUT: // input, the widget depends on the input type
            String type = ((Input) baseType).getType();

            // Only the first letter counts, in either case. An empty type string throws.
            switch (Character.toUpperCase(type.charAt(0))) {
            case 'T':
                widget = new CustomTextEntry(formElement, request);
                break;
            case 'H':
                // hidden entries use the text entry widget
                widget = new CustomTextEntry(formElement, request);
                break;
            case 'C':
                widget = new CustomCheckBox(formElement, request);
                break;
            case 'P':
                widget = new CustomPasswordEntry(formElement, request);
                break;
            // An unlisted input type leaves the widget null.
            default:
                // Default case is a passive widget that has no behavior at this
                // stage
                break;
            }
            break;
        case ElementType.LOGINHOURS: { // login hours
            widget = new CustomLoginHours(formElement, request);
            break;
        }
        case ElementType.TEXTAREA: { // text area
            widget = new CustomTextArea(formElement, request);
            break;
        }
        case ElementType.UMASK: { // umask
           widget = new CustomUMask(formElement, request);
            break;
        }
       }
        // Give back the created widget
        return widget;
    }

    public static Map retrieveCustomFields(WComponent source, boolean retreiveReadOnly,
            boolean returnEmptyValues) {
        List customWidgets;
        Map fields = new HashMap();

        AWPage page = source.getAWPage();
        int customIndex = 0;
        // Layouts are numbered CUSTOM_FORM_LAYOUT0, CUSTOM_FORM_LAYOUT1 and so on. The search
        // stops at the first missing index, so a gap hides every later layout.
        WComponent customFormLayout = page.findComponentById(CUSTOM_FORM_LAYOUT
                + customIndex);
        while (customFormLayout != null) {

            customWidgets = getCustomWidgets((WContainer) customFormLayout);
            log.finest("Retrieving Values for " + customWidgets.size()
                    + " Custom Widgets");
            CustomWidget widget;
            String name;
            String value;
            for (int i = 0; i < customWidgets.size(); i++) {
                widget = (CustomWidget) customWidgets.get(i);

                // if we are looking for read-only then ALL widgets apply
                // if we are looking for write-able we have to remove read-only
                // widgets and the data entry widgets
                if (retreiveReadOnly
                        || (widget.isEnabled() && !(widget instanceof CustomDataEntry))) {

                    name = widget.getName();
                    log.finest("Inspecting Custom Widget (" + name + ")");
                    // The name must have text after its prefix. "data." alone or "multiple.data."
                    // alone is skipped, since the length is more than 5 or 14.
                    if ( // filter out non-data names or data names without custom part
                    (name.startsWith("data.") && name.length() > "data."
                            .length())
                            || (name.startsWith("multiple.data.") // also
                                    // filter
                                    // out
                                    // multi
                                    // values
                                    // which
                                    // are
                                    // empty
                                    && name.length() > "multiple"
                                            .length()
                                            + ".".length()
                                            + "data.".length())) {
                        // A multi-valued widget with null values falls to the single-value branch.
                        // It then stores no value, except "" when empty values are requested.
                        if (widget.isMultiValued() && widget.getValues() != null) {

                            name = name.substring(PREFIX_LENGTH_MULTIPLE);

                            String[] valuesStr = widget.getValues();
                            log.finest("Raw Values Size:" + valuesStr.length);
                            List values = new ArrayList();
                            for (int j = 0; j < valuesStr.length; j++) {
                                // Empty strings are dropped, so an array of only blanks counts as
                                // empty.
                                if (valuesStr[j].length() > 0)
                                    values.add(valuesStr[j]);
                            }
                            // add the value ONLY if there IS indeed a value
                            if (values.isEmpty() && returnEmptyValues) {
                                fields.put(name, new AttributeValue(name,
                                        new ArrayList()));
                            }

                            if (!values.isEmpty()) {
                                fields.put(name, new AttributeValue(name,
                                        values));
                            }
                            log.finest("NAME:" + name + " VALUE[s]:" + values);
                            log.finest("-- " + i + " --");
                        } else {
                            name = name.substring(widget.isMultiValued() ? PREFIX_LENGTH_MULTIPLE
                                    : PREFIX_LENGTH_SINGLE);
                            value = widget.isMultiValued() ? null : widget
                                    .getValue();
                            // add the value ONLY if there IS indeed a value
                            if (value != null && value.length() == 0) {
                                value = null;
                            }
                            if (value == null && returnEmptyValues) {
                                fields.put(name, new AttributeValue(name, ""));
                            }

                            if (value != null) {
                                fields.put(name, new AttributeValue(name,
                                        value));
                            }
                            log.finest("NAME:" + name + " VALUE[s]:" + value);
                            log.finest("-- " + i + " --");
                        }

                    }
                }
            }
            // Pre-increment, so the next index is looked up.
            customFormLayout = page.findComponentById(CUSTOM_FORM_LAYOUT
                    + (++customIndex));

        }
        log.finest("CUSTOM FORM MAP WITH VALUES:" + fields);

        return fields;
    }

    /**
     * Retrieve the custom fields - this includes all fields (disabled ones as well)
     * @param source
     * @return a map of attribute names to their values
     */
    public static Map retrieveCustomFields(WComponent source) {
        // Read-only mode includes disabled widgets and data entry widgets, and leaves out empty
        // values.
        return retrieveCustomFields(source, true, false);
    }

    /**
     * Retrieve the custom fields - this includes only fields that are <b>writeable</b>
     * @param source
     * @return a map of attribute names to their values
     */
    public static Map retrieveWritableCustomFields(WComponent source, boolean returnEmptyValues) {
        return retrieveCustomFields(source, false, returnEmptyValues);
    }

    /**
     * This walks depth first and keeps the child order. A custom widget that is also a container
     * is added, and then its own children are added after it.
     */
    public static List getCustomWidgets(WContainer container) {

        List matches = new ArrayList();
        WComponent child;
        for (int i = 0; i < container.getChildComponentCount(); i++) {
            child = container.getChildComponent(i);

            if (child instanceof CustomWidget) {
                matches.add(child);
            }
            if (child.isOfType(WContainer.WCONTAINER_TYPE)) {
                matches
                        .addAll(getCustomWidgets((WContainer) child));
            }
        }
        return matches;
    }
}
