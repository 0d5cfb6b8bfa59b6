package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Event listener which enables or disables command buttons based on selection
 * state and Person status (active, suspended).
 * 
 * @see com.ibm.itim.ui.api.Person
 */
public class ManagePeopleTableSelectListener extends TableModelMultiSelectionListener {
    private static final Logger LOGGER = Logger.getLogger(ManagePeopleTableSelectListener.class.getPackage().getName());

    private boolean _initialized = false;

    private WCheckBox _includeAccountsCheckBox;

    /**
     * Constructor. Provide page name and the list of buttons for which
     * state should be managed.
     */
    public ManagePeopleTableSelectListener(String pageName, CommandInfo[] buttons) {
        super(pageName, buttons);
    }
    
    /**
     * Runs once per listener instance, on the first selection event that carries a context;
     * afterwards the cached checkbox is reused for every later event.
     */
    private void init(final SessionWrapper wrapper) {
        PersonFilterView view = (PersonFilterView)PersonFilterView.get(wrapper);
        // grab the checkbox
        WContainer contentContainer = view.getResultsView().getContentAboveTable();
        // Holds the "include accounts" checkbox that allowRestore reads; if no component has this
        // id the field stays null and allowRestore cannot evaluate it.
        _includeAccountsCheckBox = (WCheckBox)contentContainer.findComponentById("checkbox.all_accounts");
        _initialized = true;
    }
    /**
     * A listener which manages the enabled state of command buttons based on
     * user selection.
     * 
     * @param e An ExtendedListSelectionEvent fired by a table model 
     * with multi-selection enabled.
     * 
     */
    public void valueChanged( ExtendedListSelectionEvent e) {

        ItimExtendedTableModel tableModel = (ItimExtendedTableModel) e.getSource();
        AContext context = e.getContext();
        // Without a context there is no session to look up the buttons in, so the event is ignored
        // and every button keeps its previous state.
        if (context != null) {
        	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(context);
            final ICustomScope pageScope = (ICustomScope) wrapper.getAttribute(_pageName);
            // Initialization needs the session wrapper, so it cannot be done in the constructor.
            if (! _initialized) init(wrapper);
            

    		int selectionCount = tableModel.getSelectedRowCount();
    		// Suspend and restore both compare this count with the selection count, so it is
    		// computed once per event rather than once per button.
    		int activePersonCount = countActiveSelectedPeople(tableModel);

    		for (int i=0; i<_buttons.length; i++) {
                
                String name = _buttons[i].getCommandName();

                WButton button = (WButton)pageScope.getAttribute(name);
                // reset the original state of the button, we can only disable the button
                boolean canEnable = true;

                // Commands are matched by suffix, so any command name ending in these keys gets
                // the same rule.
                if (name.endsWith("MANAGE_PEOPLE-DELETE_PERSON")) {
                    canEnable = !isNonDeletableUserSelected(tableModel.getSelectedObjects());
                } else if (name.endsWith("MANAGE_PEOPLE-SUSPEND_PERSON")) {
                	// make this button unavailable if ANY of the selected users is already suspended
                	if (activePersonCount < selectionCount) {
                		canEnable = false;
                	}
                } else if (name.endsWith("MANAGE_PEOPLE-RESTORE_PERSON")) {
                	// make this button unavailable if ANY of the selected user are active
                	// also check account issues
                	canEnable = (activePersonCount <= 0) && this.allowRestore(tableModel.getSelectedObjects());
                }
                
		        // Mode 1 needs at least one selected row and mode 2 exactly one; for any other
		        // mode the button is left untouched, so canEnable has no effect on it.
		        switch (_buttons[i].getEnableMode()) {
		            case CommandInfo.MODE_ENABLE_SELECTION:     
		                button.setEnabled( canEnable && (selectionCount != 0) );
		                break;
		                
		            case CommandInfo.MODE_ENABLE_SINGLE_SELECT:
		            	button.setEnabled( canEnable && (selectionCount == 1) );
		                break;	
		        }
    		}
        } // end if
    } // end valueChanged().
    
    /**
     * Returns true if the given collection of Person instances 
     * contains the default admin, or the current
     * user making the request. False otherwise.
     * 
     * @param selectedPeople Collection of Person instances.
     * @return True if a non-deletable user (default admin or current user) was found.
     */
    private boolean isNonDeletableUserSelected(Collection selectedPeople) {
        boolean selected = false;
        Iterator it = selectedPeople.iterator();
        while (it.hasNext()) {
            Person person = (Person)it.next();
            if (person.isDefaultAdmin() || 
                person.isCurrentUser()) {
                
                selected = true;
                break;
            }
        }
        return selected;
    }

    //determine if the selected people and their account(s)
    //pass the verifications for enablement for restore
    private boolean allowRestore(Collection selectedPeople) {
    	boolean allowRestore = true;
    	
    	// if you don't care about account issues
    	// then this button can be pushed
    	int selectionCount = selectedPeople.size();
    	// With the checkbox unchecked, restore depends only on every selected person being
    	// inactive; with it checked, only a single selection can pass the account check.
    	if (_includeAccountsCheckBox.isChecked()) {
    		// if it's just one person to restore
    		if (selectionCount == 1) {
            	LOGGER.finest("Person selected; checking account rules...");
            	// Exactly one element is present here, so next() cannot fail.
            	allowRestore = this.allowRestoreWithAccounts((Person)selectedPeople.iterator().next());
    		} else if (selectionCount > 1) {
            	LOGGER.finest("Multiple people selected; restore disabled.");
    			allowRestore = false;
    		}
    	}
    	return allowRestore;
    }

    // determine if there are no accounts to restore or if a password can be generated for all of them.
    private boolean allowRestoreWithAccounts(Person person) {
    	boolean allowRestore = false;
        try {
	        if (person.getAccounts().isEmpty()) {
	        	allowRestore = true;
	        } else {
				String testPassword = person.generatePasswordForAllAccounts();
	        	if (testPassword != null && testPassword.length() != 0) {
	        		allowRestore = true;
	        	} else {
	        		allowRestore = false;
	        	}
	        }
        } catch (ITIMUIException e) {
       		// if there's ANY problem with this test, don't let them restore the person.
        	allowRestore = false;
        }
    	return allowRestore;
    }

    /**
     * For example, with 3 rows selected and 2 of them active this returns 2, which disables
     * suspend (2 < 3) and restore (2 > 0).
     */
    private int countActiveSelectedPeople(ItimExtendedTableModel tableModel) {
    	int count = 0;
    	Collection selectedPeople = tableModel.getSelectedObjects();
    	
    	Iterator it = selectedPeople.iterator();
    	while (it.hasNext()) {
    		Person person = (Person)it.next();
    		if (person.isActive()) {
    			count++;
    		}
    	}
    	return count;
    }
}
