/*
 * Overrides the generic constraint check with two report-specific checks on the first custom form
 * layout. It verifies that the value of each search control names an object the directory lookup
 * can find, and that the second date entry is not earlier than the first. The widget statuses are
 * updated along the way. Messages go into this class's own list, which getMessageInfo returns in
 * place of the parent's.
 */
package com.ibm.itim.ui.customizer;

import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomDateEntry;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.CustomSearchControl;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.layout.AWLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class CustomReportDateValidator extends CustomFormValidator {
    private static final Logger log = Logger.getLogger(CustomReportDateValidator.class.getPackage().getName());

    /**
     * Separate from the parent's list of the same name; the parent's isValid is never called here,
     * so per-widget constraints are not evaluated by this class.
     */
    private List errorMessages = new ArrayList();

    public boolean isValid(TriggerContext tc, WComponent comp,
                    Object newValue) {
        errorMessages.clear();

        boolean isValid = true;
        if( comp instanceof WContainer ) {
            // Get the custom form layout components
            List matches = findComponentByIdPattern((WContainer) comp,
                            "CUSTOM_FORM_LAYOUT");
            if( !matches.isEmpty() ) {
                 CustomDateEntry startDate = null;
                 CustomDateEntry endDate = null;
                 String startDateValue = null;
                 String endDateValue = null;
                // For each widget, validate the content if any
                WContainer customFormLayout = (WContainer) matches.get(0);
                int count = customFormLayout.getChildComponentCount();
                for( int i = 0; i < count; i++ ) {
                    WComponent child = customFormLayout.getChildComponent(i);
                    if( child instanceof AWLayout && ((AWLayout) child).getChildComponentCount() > 0) {
                        // This is a layout. Get the component inside.
                        child = ((AWLayout)child).getChildComponent(0);
                    }

                    if( child instanceof CustomWidget && child.isEnabled()) {
                        CustomWidget widget = (CustomWidget)child;

                        // Remember the first two date entries with a value
                        if( child instanceof CustomDateEntry) {
                            CustomDateEntry dateField = (CustomDateEntry)widget;
                            // The start slot is overwritten until an entry has a non-null value,
                            // and the next date entry after that fills the end slot. For example,
                            // with entries valued null, "A" and "B", the second entry becomes the
                            // start and the third becomes the end.
                            if (startDateValue == null) {
                                startDate = dateField;
                                startDateValue = dateField.getValue();
                            } else if (endDateValue == null) {
                                endDate = dateField;
                                endDateValue = dateField.getValue();
                            }
                        }

                        // Validate for search controls for valid values
                        if(child instanceof CustomSearchControl) {
                            String sDN;
                            CustomSearchControl search = (CustomSearchControl)child;
                            sDN = search.getValue();
                            // Empty values, null values and the ANY marker skip the lookup and
                            // leave the control's status unchanged.
                            if(sDN != null && sDN.length() > 0 && !UserInputUtil.ANY.equals(sDN)) {
                                Search searchInstance = AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());
                                boolean found;
                                try {
                                    // The result for this widget is kept apart, so an
                                    // earlier failure stays recorded in isValid.
                                    found = searchInstance.isDirectoryObjectInLDAP(search.getValue());
                                } catch (ITIMUIException e) {
                                    // A failed lookup adds the cause's message, tagged with the
                                    // layout ID, and is treated the same as an object that was not
                                    // found.
                                    errorMessages.add(e.getCauseMessageInfo(tc.getLocale(), customFormLayout.getID()));
                                    found = false;
                                }
                                if(found) {
                                    search.setStatus(0);
                                } else {
                                    isValid = false;
                                    search.setStatus(2);
                                }
                            }
                        }
                    }
                }
                // The end value is only recorded after a non-null start value, so both dates are
                // present whenever this block runs.
                if( endDateValue != null && endDateValue != null ) {
                    AttributeDateValue startDateEditor = new AttributeDateValue(startDateValue);
                    AttributeDateValue endDateEditor = new AttributeDateValue(endDateValue);

                    /*
                     * special validation code to check the start date is not after the end date
                     */
                    if (endDateEditor.compareTo(startDateEditor) >= 0) {
                        //Do not override the error status.
                        if (startDate.getStatus() != 2) {
                            // clear status of both dates
                            startDate.setStatus(0);
                            endDate.setStatus(0);
                        }
                    } else {
                        isValid = false;
                        startDate.setStatus(2);
                        endDate.setStatus(2);

                        // Add the error message
                        CustomMessageInfo messageInfo =
                            new CustomMessageInfo(tc.getLocale(),
                            "INVALID_TIME_RANGE",
                            UIMessageResources.class.getName(),
                            super.getTmsId("INVALID_TIME_RANGE"),
                            1, 0, null, false);
                        errorMessages.add(messageInfo);
                        // The message object is already in the list, so setting its ID after
                        // adding it still affects the entry that the caller receives.
                        messageInfo.setId(customFormLayout.getID());
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Returns this class's list from the last isValid call, whatever the arguments.
     */
    public List getMessageInfo(TriggerContext tc, WComponent comp,
                    Object newValue) {
        return errorMessages;
    }
}
