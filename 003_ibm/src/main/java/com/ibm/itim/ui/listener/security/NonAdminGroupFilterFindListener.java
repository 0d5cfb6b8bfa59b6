/*
 * Narrows the parent's group search for the non-administrator views. Groups with the administrator
 * persona and default groups are removed from the results, and each remaining group becomes a
 * table row of a deletable flag, name, description and localized persona label.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * NonAdminGroupFilterFindListener
 * Listener for the group filter results table
 */
public class NonAdminGroupFilterFindListener extends GroupFilterFindListener {
    /*
     * Whether this filter listener is being used for remove groups task
     */
    private boolean isDelete_= false;

    protected List performSearch(Object[] searchOnValues, TriggerContext triggerContext)
            throws ITIMUIException {
        // Filtering happens in place on the parent's list through Iterator.remove, and that same
        // list is returned. The list must therefore support removal.
        List search = super.performSearch(searchOnValues, triggerContext);

        // drop administrator groups and default groups from the results
        Iterator tableIt = search.listIterator();
        while (tableIt.hasNext()) {
            Group group = (Group) tableIt.next();
            if (group.getPersona() == Group.PERSONA_ADMINISTRATOR || group.isDefaultGroup()) {
                tableIt.remove();
            }
        }
        return search;
    }

    protected Object[] getTableRow(Object object, Locale locale) {
        Group group = (Group)object;
        
        //check if there are members for this group
        Boolean deletable = Boolean.TRUE;
        // A row is marked deletable only when the group has no members. If the member lookup
        // throws, the flag keeps its initial TRUE.
        try {
            Collection members = group.getMembers();
            if (!members.isEmpty())
               deletable = Boolean.FALSE;
        } catch (ITIMUIException uiExc) {/* ignored, the row stays deletable */}
        
        int persona = group.getPersona();
        String personaString = "";
        
        // A persona number that matches none of these cases leaves the label as the empty string.
        switch (persona) {
            case Group.PERSONA_END_USER:
                personaString = JspUtils.getText(locale, "PERSONA_END_USER");
                break;
            case Group.PERSONA_MANAGER:
                personaString = JspUtils.getText(locale, "PERSONA_MANAGER");
                break;
            case Group.PERSONA_ADMINISTRATOR:
                personaString = JspUtils.getText(locale, "PERSONA_ADMIN");
                break;
            case Group.PERSONA_HELP_DESK:
                personaString = JspUtils.getText(locale, "PERSONA_HELP_DESK");
                break;
            case Group.PERSONA_SERVICE_OWNER:
                personaString = JspUtils.getText(locale, "PERSONA_APP_OWNER");
                break;
            default:
                break;
        }
        
        // Column order is deletable flag, name, description, then persona label. The table's
        // columns must follow this order.
        Object [] tableRow = { deletable,
                               group.getName(),
                               group.getDescription(),
                               personaString };
        return tableRow;
    }

}
