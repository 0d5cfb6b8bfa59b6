package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Locale;

/**
 * This class extends PersonFilterFindListener to customize the table row.
 */
public class RestorePersonFilterFindListener extends PersonFilterFindListener
{
    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getTableRow(java.lang.Object, java.util.Locale)
     */
    protected Object[] getTableRow( Object data, Locale locale )
    {
        // The first element of the row must be a Boolean,
        // the selection state of the row.
        
        Person person = (Person)data;
        
        String personStatusLabel;
        if (person.isActive()){
            personStatusLabel = NLSUtils.getText(locale, "ACTIVE");
        }else{
            personStatusLabel = NLSUtils.getText(locale, "INACTIVE");
        }

        // The selection state is autoboxed from !isActive(), so only inactive people, the ones
        // that can be restored, start out selected.
        return new Object[] { ! person.isActive(), person.getName(), person.getLastName(),
                person.getTelephoneNumber(), person.getEmail(), personStatusLabel };
    }
}
