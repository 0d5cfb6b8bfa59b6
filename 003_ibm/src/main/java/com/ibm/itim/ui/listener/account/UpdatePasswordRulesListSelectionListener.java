/*
 * Refreshes a password rule table whenever the selection in an accounts table changes. It uses the
 * person, locale and rule view fixed at construction. If the update fails, it logs the error,
 * empties the rules table and records the localized error message for display.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.account.PasswordRuleTableView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.Collection;
import java.util.Locale;
import java.util.logging.Logger;

public class UpdatePasswordRulesListSelectionListener extends ITIMUIBase
        implements IExtendedListSelectionListener
{
    public static final String COPYRIGHT =
            "Examplesoft Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Examplesoft Ltd. 2005 " +
            "The source code for this program is not published or otherwise " + 
            "divested of its trade secrets, irrespective of what has " + 
            "been deposited with the U.S. Copyright Office.";
    
    /**
     * An instance field, but the class object it needs is cached in the static field below, so
     * Class.forName runs only until that field is set.
     */
    private Logger logger =
        Logger.getLogger(
                (updatePasswordRulesListSelectionListenerClass == null
                        ? (updatePasswordRulesListSelectionListenerClass =
                            loadClass("com.ibm.itim.ui.listener.account.UpdatePasswordRulesListSelectionListener"))
                        : updatePasswordRulesListSelectionListenerClass)
                	.getPackage().getName());
    
    private PasswordRuleTableView passwordRuleView = null;
    
    private Person person = null;
    
    private Locale locale = null;
	
    public UpdatePasswordRulesListSelectionListener(PasswordRuleTableView ruleView,
                                                    Person person, Locale loc)
    {
        passwordRuleView = ruleView;
        this.person = person;
        this.locale = loc;
    }

    /**
     * The event source must be a DefaultExtendedTableModel, or the cast throws a
     * ClassCastException.
     */
    public void valueChanged(ExtendedListSelectionEvent event)
    {
     	DefaultExtendedTableModel model =
            (DefaultExtendedTableModel) event.getSource();
       
    	// get the accounts currently selected
    	Collection accounts = model.getSelectedObjects(2);
       
    	try {
    		// The rule view works out the rules for the current selection, so each change
    		// recomputes them from the whole selection rather than only the item that changed.
    		passwordRuleView.updateRules(accounts, person, locale);
    	} catch (ITIMUIException ex) {
            // The message is logged at severe level before the table is cleared, so the cause is
            // recorded even though the user sees only the message info.
            logger.severe(ex.getLocalizedMessage());
            // empty the rules table and display the error
            passwordRuleView.emptyTableModel();
            // Uses this listener's stored locale, not a locale taken from the event.
            super.addMessageInfo(ex.getMessageInfo(locale));
    	}
    }

    // so we can use the class object for finding the packagename
    static Class updatePasswordRulesListSelectionListenerClass;
    
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
