package com.ibm.itim.ui.customizer.builders.text;

import java.util.List;

/**
 * This interface defines a method for converting a list to a single formatted
 * string for use as text in a WComponent. This interface can be implemented by
 * custom builders to add additional formatting.
 * 
 */
public interface TextBuilder {
    /**
     * Takes a list of values and translates them to a String for use as text in
     * a WComponent.
     * 
     * @param rawValue the list of values
     * @return the formatted string
     */
    public String build(List rawValue);
}
