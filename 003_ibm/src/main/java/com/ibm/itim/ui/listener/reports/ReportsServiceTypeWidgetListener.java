/*
 * Reacts to a change in a service-type select box on a custom report form. It reads the selected
 * value and the digit at the end of the box's name, and does nothing if the value equals the one
 * it last saw. Otherwise it searches the form's enabled, non-data-entry widgets for the one named
 * "data.UserInput" plus the next index. If that widget is a search control, selecting
 * "ITIMService" sets a fixed value and disables Find; any other type restores the default value
 * and enables Find.
 */
package com.ibm.itim.ui.listener.reports;

import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.CustomDataEntry;
import com.ibm.itim.ui.customizer.widgets.CustomSearchControl;
import com.ibm.itim.ui.customizer.widgets.CustomSelectBox;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.system.AbstractSafeListener;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

import java.util.List;
import java.util.logging.Logger;

/**
 * When the service type selection changes, resets the following service
 * search control: for the ITIM service type its search option is disabled,
 * otherwise it is reset to its default value and searching is enabled.
 */
public class ReportsServiceTypeWidgetListener extends AbstractSafeListener implements ICommandListener 
{

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; 
    private static Logger logger = Logger.getLogger(ReportsServiceTypeWidgetListener.class.getPackage().getName());

    /**
     * Last value acted on; a repeated event with the same value is ignored. It starts as the
     * selection given to the constructor.
     */
    private String previousSelection = null;
    
    public ReportsServiceTypeWidgetListener(String existingSelection)
    {
        this.previousSelection = existingSelection;
    }

    public void safeCommandPerformed()
        throws ITIMUIException
    {

        // this listener refreshes the service search widget
        // based on the selected service type

        CustomSelectBox selectionWidget = (CustomSelectBox) sourceComponent;

        // With no source component, nothing changes.
        if (selectionWidget != null)
        {
            // The selected object is cast to DisplayableValue below; any other type would throw
            // ClassCastException.
            Object selected = selectionWidget.getComboBox().getSelectedObject();
        
            // the widget index is the last character of the widget name
            int currentIndex = new Integer(selectionWidget.getName().substring(selectionWidget.getName().length()-1)).intValue();

            // An empty selection leaves the form untouched and previousSelection unchanged.
            if (selected != null)
            {
                String currentSelection = ((DisplayableValue)selected).getValue().toString();
            
              	logger.finest("Index: " +currentIndex + ", Previous: " + previousSelection+ ", Current: " + currentSelection);
                
                // When previousSelection is null, any non-null selection counts as a change.
                if (!currentSelection.equals(previousSelection))
                {
                    // Recorded before the search, so it is updated even if no matching widget is
                    // found.
                    previousSelection = currentSelection;
                    
                    // the layout id and widget ids must match the configuration used
                    
                    WComponent customForm = sourcePage.findComponentById("CUSTOM_FORM_LAYOUT0"); 
                    
                    // Only the last character of the name is read, so "data.UserInput2" targets
                    // "data.UserInput3", a name ending in "12" also targets index 3, and a
                    // non-digit last character throws NumberFormatException.
                    String targetWidgetId = "data.UserInput" + (currentIndex + 1);
                                    
                    // The component found under "CUSTOM_FORM_LAYOUT0" is cast to WContainer, so it
                    // must be a container.
                    List widgetList = WidgetFactory.getCustomWidgets((WContainer) customForm);
            
                    for (int i = 0; i < widgetList.size(); i++)
                    {
                        CustomWidget customWidget = (CustomWidget) widgetList.get(i);
                        
                        // Disabled widgets and CustomDataEntry widgets are skipped even when their
                        // name matches the target.
                        if((customWidget.isEnabled()) && (!(customWidget instanceof CustomDataEntry)))
                        {
                            String currentWidgetId = customWidget.getName();
                            if (currentWidgetId.equals(targetWidgetId))
                            {
                            	// A matching widget that is not a CustomSearchControl is left
                            	// unchanged.
                            	if(customWidget instanceof CustomSearchControl) {
                            		CustomSearchControl serviceSearchControl = (CustomSearchControl)customWidget;
                            		logger.finest(targetWidgetId + ", value:" + serviceSearchControl.getValue() +", is being replaced with: " + serviceSearchControl.getDefaultDisplayableValue().getValue());
                            		//If ITIM service is selected, disable search option otherwise enable it.
                            		if("ITIMService".equals(currentSelection)) {
                            			// The text entry's pouch gets a DisplayableValue whose
                            			// text is the localized "PERSONAL_PASSWORD" message and
                            			// whose value is UserInputUtil.ANY.
                            			serviceSearchControl.getTextEntry().setPouch(new DisplayableValue(NLSUtils.getText(locale, "PERSONAL_PASSWORD"), UserInputUtil.ANY));
                            			serviceSearchControl.getFindButton().setEnabled(false);
                            			// The Clear button is disabled in this branch and in the
                            			// other one.
                            			serviceSearchControl.getClearButton().setEnabled(false);
                            		} else {
                            		    // Restores the control's default value, then enables only
                            		    // Find.
                            		    serviceSearchControl.getTextEntry().setPouch(serviceSearchControl.getDefaultDisplayableValue());
                            			serviceSearchControl.getFindButton().setEnabled(true);
                            			serviceSearchControl.getClearButton().setEnabled(false);                            			
                            		}		
                            	} 
                            }
                        }
                    }
                }
            }
        }
        
    }
}
