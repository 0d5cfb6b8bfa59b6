/*
 * Shows select-widget values by their display labels instead of their stored values. The
 * constructor reads the options of every select in the form element into a value-to-label map, and
 * build then maps each raw value through it and joins the results with commas through the
 * inherited build, which also escapes them.
 */
package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Option;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTextBuilder extends SimpleTextBuilder
{
    private Map valueLabels = new HashMap();
    
    public SelectTextBuilder(FormElement formElement)
    {
        buildValueLabelsMap(formElement);
    }
    
    public String build(List rawValue)
    {
        if(rawValue == null)
        {
            rawValue = new ArrayList();
        }
        return super.build(getLabels(rawValue));
    }
    
    private List getLabels(List values)
    {
        List labels = new ArrayList();
        for(int i=0; i<values.size(); i++)
        {
            String value = (String)values.get(i);
            // Values with no mapped label are shown as they are; for example, with option value
            // "A" labelled "Active", the list ["A", "X"] becomes "Active, X".
            String label = (String)valueLabels.get(value);
            if(label != null)
            {
                labels.add(label);
            }
            else
            {
                labels.add(value);
            }
        }
        return labels;
    }
    
    private void buildValueLabelsMap(FormElement formElement)
    {
        for(int i=0; i<formElement.getSelectCount(); i++)
        {
            Select select = formElement.getSelect(i);
            for(int j=0; j<select.getOptionCount(); j++)
            {
                Option option = select.getOption(j);
                String value = option.getValue();
                String label = option.getElementValue();
                
                // Skip options with an empty value or label.
                if(value!=null && value.length()>0 && label!=null && label.length()>0)
                {
                    // If two options share a value, the label of the later one replaces the
                    // earlier one.
                    valueLabels.put(value, label);
                }
            }
        }
    }
}
