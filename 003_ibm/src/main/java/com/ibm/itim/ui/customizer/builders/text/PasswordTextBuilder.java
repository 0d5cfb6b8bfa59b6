package com.ibm.itim.ui.customizer.builders.text;

import java.util.List;

/**
 * Returns a password string of a string of 4 astericks.
 *
 */
public class PasswordTextBuilder extends SimpleTextBuilder
{
    public PasswordTextBuilder()
    {
    }
    
    public String build(List rawValue)
    {
        // The stored value is never shown. Any input, including null or empty, renders as the same
        // four asterisks.
        return "****";
    }
}
