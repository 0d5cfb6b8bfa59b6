package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Locale;
import java.util.Map;

/**
 * A request-for-information to-do: a form the participant fills in and submits.
 */
public interface RFITodo extends Todo, DetailedTodo
{
    /**
     * Submits the attributes entered in the form.
     */
    void submit(Map attributes) throws ITIMUIException;

    /**
     * Returns the XML of the form to show for this to-do.
     */
    String getFormXML(Locale locale) throws ITIMUIException;
}
