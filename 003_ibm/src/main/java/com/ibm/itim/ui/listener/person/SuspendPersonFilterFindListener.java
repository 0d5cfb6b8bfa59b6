package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Locale;

/**
 * Suspend Person From Person filter result find listener.
 * 
 */
public class SuspendPersonFilterFindListener extends PersonFilterFindListener {

    /**
     * Get the row for the result ListBox. Returns an array that can be
     * displayed on the ListBox.
     * 
     * @param data
     *        The result object e.g. Person
     * @param locale
     *        The locale
     * @return Object[] The array for the ListBox row
     */
    protected Object[] getTableRow(Object data, Locale locale) {
        // The first column is the active flag as a Boolean. The last column is the same state as a
        // localized label. Name, last name, phone and email sit between them, in the order the
        // ListBox expects.
        Person person = (Person) data;
        String personStatusLabel = person.isActive() ? NLSUtils.getText(locale, "ACTIVE") : NLSUtils.getText(locale,
                    "INACTIVE");        
        return new Object[] { person.isActive(),
                              person.getName(),
                              person.getLastName(),
                              person.getTelephoneNumber(),
                              person.getEmail(),
                              personStatusLabel };
    }

}
