/*
 * Renders a list of attribute values as a single-column HTML table with one row per value, each
 * escaped by purgeXMLSpecialChars before it is appended. A null list is treated as empty, and an
 * empty list falls back to the inherited comma join, which returns an empty string.
 */
package com.ibm.itim.ui.customizer.builders.text;

import java.util.ArrayList;
import java.util.List;

public class InnerTableTextBuilder extends SimpleTextBuilder
{	

	/**
     * Constructor.
     */
    public InnerTableTextBuilder()
    {
        super();
    }
    
    /**
     * @param rawValue    ArrayList of a values representing the attribute.
     */
    public String build(List rawValue)
    {
        // Replacing null lets the size check below run without a separate null test.
        if(rawValue == null)
        {
            rawValue = new ArrayList();
        }
        
        if(rawValue.size() > 0)
        {
            StringBuffer buff = new StringBuffer();
            buff.append("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"lyt1\">");

            for(int i=0;i<rawValue.size();i++)
            {
                buff.append("<TR><TD class=\"tb12\">");
                // HTML encode each string before returning.
                buff.append(purgeXMLSpecialChars((String)rawValue.get(i)));
                buff.append("</TD></TR>");
            }

            buff.append("<TR></TABLE>");
            
            return buff.toString();
        }
        else
        {
            return super.build(rawValue);
        }
            
    }
}
