package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.PeopleToolsEmail;
import com.ibm.itim.ui.customizer.widgets.CustomSubForm;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.PeopleToolsView;
import com.ibm.itim.ui.view.subform.SubFormView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Listener for the e-mail address subform. It edits the table model kept in the session and writes
 * the final list back to the owning widget on OK.
 */
public class PeopleToolsListener extends ITIMListener {
    private final static Logger LOGGER = Logger.getLogger( PeopleToolsListener.class.getPackage().getName() );

    protected CustomSubForm widget;
    protected PeopleToolsView view;


    /**
     * The view must be a PeopleToolsView, or the cast throws ClassCastException. The session
     * wrapper is taken from the view, so both share the same session attributes.
     */
    public PeopleToolsListener(CustomSubForm widget, SubFormView view) {
        this.widget = widget;
        this.view = (PeopleToolsView) view;
        this.setSessionWrapper(view.getSessionWrapper());
    }

    /**
     * Action Listener
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        String name = ce.getCommandName();
        LOGGER.finest("PEOPLETOOLSLISTENER COMMAND NAME:" + name);
        System.out.println("COMMAND NAME:" + name);

        if (name.equals("id_peopletools_ok")) {

            // Update our widget.
            ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());
            // Each e-mail object is stored in the widget through its toString(), so that string
            // form is what gets saved.
            List emails = model.getAllObjects();
            String[] vals = new String[emails.size()];
            for (int i = 0; i < vals.length; i++) {
                vals[i] = emails.get(i).toString();
            }
            this.widget.setValueObject(vals);

            // Close the subform.
            view.unset();
            setForward(ce, view.getBackURL());

        }
        else if( name.equals( "id_peopletools_cancel" ) ) {
            view.unset();
            setForward(ce, view.getBackURL());
        }
        else if( name.equals( "id_peopletools_add" ) ) {
            // When "add" button is pushed, the email address type combobox should be set.
            view.setShowEmailToolbar(true);
            // The offered types depend on the addresses already in the table, so they are
            // recomputed on each add.
            setAvailableEmailTypes();
            refreshPage( ce );
        }
        else if( name.equals( "id_peopletools_toolbar_ok" ) ) {
            // Get the data from the toolbar and add an entry to the table model.
            view.setShowEmailToolbar(false);
            // The toolbar is hidden before the address is read. Reading still works because the
            // components are looked up on the page stored in the session.
            addEmailAddress();
            refreshPage( ce );
        }
        else if( name.equals( "id_peopletools_toolbar_cancel" ) ) {
            // Unset the toolbar, cancelling any input data.
            view.setShowEmailToolbar(false);
            refreshPage( ce );
        }
        else if( name.equals( "id_peopletools_remove" ) ) {
            // Remove the selected entries from the table model.
            view.setShowEmailToolbar(false);
            deleteSelectedEmails();
            refreshPage( ce );
        }
        else if( name.equals( "id_peopletools_change" ) ) {
            // Put the information on the toolbar.
            view.setShowEmailToolbar(true);
            // The type is shown read-only, so a change keeps the address's type. addEmailAddress
            // then replaces the entry that equals the new object.
            loadEmailToChange();
            refreshPage( ce );
        }

    }

    /**
     * Fills the toolbar with the selected email address
     */
    private void loadEmailToChange() {
        // With no selection the minimum selection index is negative. The toolbar is then hidden
        // and nothing is loaded.
        ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());

        // Get the single selected email address in the table model
        int index = model.getMinSelectionIndex();
        if( index < 0 ) {
            view.setShowEmailToolbar(false);
            return;
        }
        PeopleToolsEmail email = (PeopleToolsEmail) model.get( index );

        // Update the toolbar
        view.setEmail( email );
        view.setTypeRO( true );
    }

    /**
     * Deletes the selected entry.
     */
    private void deleteSelectedEmails() {
        ItimExtendedTableModel model = (ItimExtendedTableModel) sessionWrapper.getAttribute(view.getTableModelId());
        // After rows are removed, the rest of this method keeps the rule that a non-empty list has
        // exactly one primary address.
        model.removeSelectedModelRows();

        // An empty list needs no primary and is left as it is.
        Vector emails = model.getAllObjects();
        if( emails.size() > 0 ) {

            // If there is no primary email address we will get the next one after delete
            for( int i=0; i<emails.size(); i++ ) {
                PeopleToolsEmail email = (PeopleToolsEmail) emails.get(i);
                if( email.isPrimary() ) {
                    // We have a primary email address
                    // So leave now
                    return;
                }
            }

            // We have found no primary email address, so set the first entry as primary
            Vector clone = (Vector) emails.clone();
            ((PeopleToolsEmail) clone.get(0)).setPrimary(true);
            // The first entry is made primary on a cloned list, and the table is rebuilt from that
            // clone.
            view.reloadTable(clone);
        }

    }

    /**
     * Adds an email address object to the table model. The email
     * address will be checked against this address list. If needed
     * we will correct the info.
     */
    private void addEmailAddress() {
        // The toolbar fields are read from the page object stored in the session under the view's
        // page name.
        AWPage page = (AWPage) sessionWrapper.getAttribute(view.getPageName());

        // Get the info
        String address = ((WTextEntry) page.findComponentById(view.getToolbarAddressId())).getText();

        // Get the email type from a text (ReadOnly) or from the combobox
        String emailTypeStr = "";
        // When only one type was left, setAvailableEmailTypes made the type read-only. The label
        // then comes from the read-only text field, not the combobox.
        if( view.isTypeRO() ) {
            emailTypeStr = ((WTextEntry) page.findComponentById(view.getToolbarTypeROId())).getText();
        }
        else {
            int selectedIndex = view.getToolbarTypeModel().getLeadSelectionIndex();
            // An empty combobox (no type left) has no selection, so there is no type to save the
            // address under and nothing is added.
            if( selectedIndex < 0 ) {
                return;
            }
            emailTypeStr = (String) view.getToolbarTypeModel().get(selectedIndex);
        }

        // Convert the label into an integer
        Map labelsToInts = new HashMap();
        // The label is mapped back to its type by building labels in the session locale. The label
        // must match getEmailTypeString exactly, or get returns null and the unboxing below throws
        // NullPointerException.
        for( int i=0; i<PeopleToolsView.EMAIL_TYPES.length; i++ ) {
            Integer type = PeopleToolsView.EMAIL_TYPES[i];
            labelsToInts.put( PeopleToolsView.getEmailTypeString( type, locale ), type );
        }
        int emailType = ((Integer) labelsToInts.get(emailTypeStr)).intValue();

        boolean isPrimary = ((WCheckBox) page.findComponentById(view.getToolbarPrimaryId())).isChecked();

        // Create the email address object.
        PeopleToolsEmail email = AbstractITIMManagerFactory.getFactory().createPeopleToolsEmail();
        email.setEmailType( emailType );
        email.setEmailAddress( address );
        email.setPrimary( isPrimary );

        // Get all email addresses.
        Set emails = new HashSet( ((Vector) view.getEmails().clone()) );

        //If there is an existing index for this item in the table, remove it
        emails.remove( email );

        // Now check whether there must be only one primary email address
        if( isPrimary ) {
            // A new primary takes over, so the one earlier primary is demoted first.
            cleanOutPreviousPrimary( emails );
        }
        else {
            // A non-primary address promotes some existing entry when no primary is left. With an
            // empty set, no primary is set and the new address is added as non-primary.
            assureOnePrimary( emails );
        }

        // Finally add the email address
        emails.add( email );

        // The set has no order, so the reloaded table order is not the order entries were added.
        view.reloadTable( emails );
    }


    /**
     * Assigns the property "primary" of the already contained primary
     * email address to FALSE.
     *
     * @param emailSet Set which contains all PeopleToolsEmail objects
     */
    private void cleanOutPreviousPrimary( Set emailSet ) {
        // Only the first primary found is cleared, which assumes the list held at most one
        // primary.
        List emails = new ArrayList( emailSet );
        for( int i=0; i<emails.size(); i++ ) {
            PeopleToolsEmail email = (PeopleToolsEmail)emails.get(i);
            if( email.isPrimary() ) {
                email.setPrimary(false);
                return;
            }
        }
    }

    /**
     * If there is no primary email address contained in the set
     * we will set the property "primary" of the first entry to TRUE.
     *
     * @param emailSet
     */
    private void assureOnePrimary( Set emailSet ) {
        // "First" here means first in HashSet iteration order, not in table order.
        List emails = new ArrayList( emailSet );
        for( int i=0; i<emails.size(); i++ ) {
            PeopleToolsEmail email = (PeopleToolsEmail)emails.get(i);
            if( email.isPrimary() ) {
                return;
            }
        }

        // An empty set is left without a primary.
        if( emails.size() > 0 ) {
            ((PeopleToolsEmail)emails.get(0)).setPrimary(true);
        }
    }

    /**
     * This method sets the combo box with the available email types.
     * This depends on the existing email addresses in this table model.
     */
    private void setAvailableEmailTypes() {
        // Types already used by an address are removed, so each type appears at most once in the
        // table.
        Set fullSet = new HashSet( Arrays.asList(PeopleToolsView.EMAIL_TYPES) );

        // This blank e-mail object is what view.setEmail below puts on the toolbar.
        PeopleToolsEmail email = AbstractITIMManagerFactory.getFactory().createPeopleToolsEmail();

        // Remove the already existing email addresses
        List emails = view.getEmails();
        for (int i = 0; i < emails.size(); i++) {
            PeopleToolsEmail email1 = (PeopleToolsEmail) emails.get(i);
            fullSet.remove(new Integer(email1.getEmailType()));
        }

        // With one type left there is no choice, so the type goes onto the blank object and is
        // shown read-only. If no types are left, an empty combobox is shown.
        if( fullSet.size()==1 ) {
            // The combobox can be set to ReadOnly
            view.setTypeRO(true);
            // This is a hidden field for this email address type
            email.setEmailType( ((Integer)fullSet.toArray()[0]).intValue() );
        }
        else {
            view.setTypeRO(false);
            // Add the entries to the combobox
            DefaultExtendedListModel model = view.getToolbarTypeModel();
            // The combobox is emptied before refilling so labels from an earlier add are not kept.
            model.clear();

            List labels = new ArrayList();
            for( Iterator iter=fullSet.iterator(); iter.hasNext(); ) {
                Integer emailType = (Integer) iter.next();
                labels.add( PeopleToolsView.getEmailTypeString( emailType.intValue(), locale ) );
            }

            // Sort the elements
            Collator collator = (Collator)sessionWrapper.getSession().getAttribute("text.comparator");
            // Labels are sorted by their displayed text, not by their type numbers.
            Collections.sort( labels, collator );

            for( int i=0; i<labels.size(); i++ ) {
                model.addElement( labels.get(i) );
            }
        }

        // The address is blanked and the type is preset for the new entry.
        view.setEmail( email );

    }

    /**
     * Prepares the page for the next screen update.
     *
     * @param ce
     */
    public void refreshPage(CommandEvent ce) {
        // Set the forward URL
        setForward(ce, view.getUrl());

        // Remove the page from the session. If it exists.
        ce.getTriggerContext().getPageManager().deregisterPage(
                ce.getTriggerContext(), sessionWrapper.manageAttribute(view.getPageName()), false);
    }

}
