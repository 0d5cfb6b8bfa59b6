/*
 * Validates the widgets of a custom form layout against their constraints and records the failures
 * for the caller. isValid finds the first component whose ID starts with "CUSTOM_FORM_LAYOUT",
 * checks each enabled CustomWidget among its children through evaluateConstraints, and sets each
 * widget's status. The resulting message list is kept on the instance, so getMessageInfo returns
 * what the most recent isValid call produced. Constraint message codes are turned into message ids
 * through a static table built once when the class loads.
 */
package com.ibm.itim.ui.customizer;

import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.ui.constants.CustomizerConstants;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.layout.AWLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public class CustomFormValidator extends ITIMValidator {

    private static final Logger log = Logger.getLogger(CustomFormValidator.class.getPackage().getName());

    // maps constraint message codes to message ids
    private static HashMap constraintCodesMap = new HashMap(CustomizerConstants.CONSTRAINT_CODES.length);

    static {
        // Each row of CONSTRAINT_CODES supplies the message code in column 0 and the message id in
        // column 1; if a code repeats, the later row wins.
        for( int i = 0; i < CustomizerConstants.CONSTRAINT_CODES.length; i++ ) {
            String key = CustomizerConstants.CONSTRAINT_CODES[i][0];
            String value = CustomizerConstants.CONSTRAINT_CODES[i][1];
            constraintCodesMap.put(key, value);
        }
    }

    // Determine if the message code is preformatted or not
    private static final boolean PREFORMATTED = false;

    /**
     * Shared between isValid and getMessageInfo, and cleared at the start of each isValid call, so
     * it only ever holds the messages of the last validation.
     */
    List errorMessages = new ArrayList();

    public boolean isValid(TriggerContext tc, WComponent comp,
                    Object newValue) {
        boolean result = true;
        errorMessages.clear();

        // A component that is not a container, or one holding no matching layout, is reported
        // valid and leaves the message list empty.
        if( comp instanceof WContainer ) {
            // Get the custom form layout components
            List matches = findComponentByIdPattern((WContainer) comp,
                            "CUSTOM_FORM_LAYOUT");
            // When several components match, only the first one found in the pre-order search is
            // validated.
            if( !matches.isEmpty() ) {
                // Custom form layout exists. Validate the input
                WContainer customFormLayout = (WContainer) matches.get(0);
                // For each widget, validate the content if any
                int count = customFormLayout.getChildComponentCount();
                for( int i = 0; i < count; i++ ) {
                    WComponent child = customFormLayout.getChildComponent(i);
                    // A layout wrapper is unwrapped by one level only, and only its first child is
                    // checked; an empty layout is left as it is and skipped by the next test.
                    if( child instanceof AWLayout && ((AWLayout) child).getChildComponentCount() > 0) {
                        // This is a layout. Get the component inside.
                        child = ((AWLayout)child).getChildComponent(0);
                    }

                    // Disabled widgets are skipped entirely, so they keep their current status and
                    // add no messages.
                    if( child instanceof CustomWidget && child.isEnabled()) {
                        // override the default validation
                        log.finer("Validating Custom Form component:("+
							((CustomWidget) child).getName() +")"+child.getClass().getName());
                        List constraints = ((CustomWidget) child).getConstraints();

                        log.finer("The Custom Form component has :" +
							constraints.size() +" constraints.");

                        // Self validate
                        List errors = new ArrayList();
                        if (((CustomWidget) child).isMultiValued()) {
                            String[] values = ((CustomWidget) child).getValues();
                            for( int j = 0; j < values.length; j++ ) {
                                String value = values[j];
	                            log.finer("The Value of the Custom Form "+
								"component is:" + value);
                                errors.addAll(evaluateConstraints(tc, value, constraints, customFormLayout.getID()));
                            }

                            // A multi-valued widget with no values is still checked once with
                            // null, so a constraint that rejects missing data can still fail it.
                            if (values.length == 0) {
                            	log.finer("The Value of the Custom Form "+
								"component is:" + null);
                                errors.addAll(evaluateConstraints(tc, null, constraints,
                                                customFormLayout.getID()));
                            }

                        } else {
                            String value = ((CustomWidget) child).getValue();
	                        log.finer("The Value of the Custom Form "+
							"component is:" + value);
                            errors.addAll(evaluateConstraints(tc, value, constraints,
                                            customFormLayout.getID()));

                        }
                        log.finer("Number of Validation Errors encountered:"+
						errors.size());

                        if (!errors.isEmpty()) {
                            // validation failed
                            ((AWInputComponent) child).setStatus(2, true);
                        } else {
                            // With no errors, a required widget gets status 1 and any other widget
                            // gets status 0, which clears a failure left by an earlier run.
                            if (((CustomWidget) child).isRequired()) {
                                // mark the widget as required
                                ((AWInputComponent) child).setStatus(1);
                            } else {
                                ((AWInputComponent) child).setStatus(0);
                            }
                        }
                        errorMessages.addAll(errors);
                        // &= is equivalent to value = value & ...
                        result &= errorMessages.isEmpty();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns one message per failing constraint, in the order of the list; each message is tagged
     * with ownerId and not with the widget itself.
     */
    public List evaluateConstraints(TriggerContext tc, String data,
                    List constraints, String ownerId) {
        log.finer("Evaluating Constraints");
        List errorMessageList = new ArrayList();

        for( int i = 0; i < constraints.size(); i++ ) {
            ConstraintType constraint = (ConstraintType) constraints.get(i);
            boolean result = false;
            if (constraint.getParameter() != null) {
                // A constraint without a parameter is passed the string "true" in its place.
                result = constraint.isValid(data, constraint.getParameter()
                                .toString());
            }
            else {
                result = constraint.isValid(data,String.valueOf(true));
            }

            if (!result) {
                // A message code that has no entry in the table gives a null message id.
                String itimMsgId = (String)constraintCodesMap.get(constraint.getMessageCode());
                // It is a iTIM supplied Message
                CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
                                  itimMsgId,
                                  UIMessageResources.class.getName(), super
                                                  .getTmsId(itimMsgId),
                                  1,
                                  0,
                                  constraint.getValues(), false);
                messageInfo.setId(ownerId);
                errorMessageList.add(messageInfo);

            }
        }
        return errorMessageList;
    }

    /**
     * Ignores its arguments and returns the live list from the last isValid call, not a copy.
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp,
                    Object newValue) {
        return errorMessages;
    }

    /**
     * Depth-first and pre-order: each child is tested by ID prefix before its own children are
     * searched, so a matching container also contributes its matching descendants after itself.
     */
    public List findComponentByIdPattern(WContainer container, String id) {
        List matches = new ArrayList();
        for( int i = 0; i < container.getChildComponentCount(); i++ ) {
            WComponent child = container.getChildComponent(i);
            if( container.getChildComponent(i).getID().startsWith(id) ) {
                matches.add(child);
            }
            if( child.isOfType(WContainer.WCONTAINER_TYPE) ) {
                matches.addAll(findComponentByIdPattern((WContainer) child, id));
            }
        }
        return matches;
    }

}
