package com.ibm.itim.ui.customizer.builders.text;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

/**
 * <br>
 * 
 * This class is responsible for sorting XML list widget attributes before rendering them.
 * <br><br>
 *
 */
public class ListTextBuilder extends InnerTableTextBuilder
{
    // Undefined or default
    public static final int UNDEFINED = -1; 
    
    /**
     * These type codes are stored but are not read by build in this class.
     */
    public static final int PERSON = 0;
    
    public static final int ACCOUNT = 1;
    
    public static final int SERVICE = 2;
    
    public static final int GROUP = 3;

    // Type of list.
    private int type;
    
    // Single collator used when sorting all list views.
    private Collator collator;
    
    /**
     * This constructor will be used by XML list widget attributes.
     * 
     * @param type                    An int used to specify type of list.
     * @param collator                A valid collator instance used to sort list.
     */
    public ListTextBuilder(int type, Collator collator)
    {
        super();
        this.type = type;
        // The collator must not be null for a non-empty list, because Collections.sort uses it
        // directly to compare the values.
        this.collator = collator;
    }
    
    /**
     * Sort the list values with the collator before rendering them.
     * 
     */
    public String build(List rawValue)
    {
        if (rawValue != null)
        {
            // Sort the values using the collator.
            Collections.sort(rawValue, collator);
        }
        
        // Sorted values are then rendered one per table row by the parent.
        return super.build(rawValue);
    }
}
