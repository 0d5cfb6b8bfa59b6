/*
 * Handles the Select and Clear buttons on the text attribute page of the account defaults editor.
 * Select builds a list of person attributes paired with display labels and sorts it by label. It
 * then creates a person attribute selection view whose submit listener holds this page's attribute
 * entry and Clear button, and forwards to that view's page. Clear empties the entry, disables the
 * Clear button and sets the text default view's person attribute to null.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView;
import com.ibm.itim.ui.view.service.AccountDefaultsPersonAttrsView;
import com.ibm.itim.ui.view.service.AccountDefaultsTextDefaultView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

public class AccountDefaultsChangeTextAttrListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source " + //$NON-NLS-1$
            "Materials " + //$NON-NLS-1$
            "(C) COPYRIGHT IBM Corp. 2006 " + //$NON-NLS-1$
            "The source code for this program is not published or " + //$NON-NLS-1$
            "otherwise divested of its trade secrets, " + //$NON-NLS-1$
            "irrespective of what has been deposited with the U.S. " + //$NON-NLS-1$
            "Copyright Office."; //$NON-NLS-1$

    static private final Logger logger = Logger.getLogger( AccountDefaultsChangeTextAttrListener.class.getPackage().getName() );

    ///////////////////////////////////////////////////////////////////////////

    private AccountDefaultsChangeTextView _view;

    ///////////////////////////////////////////////////////////////////////////

    public AccountDefaultsChangeTextAttrListener( AccountDefaultsChangeTextView view ) {
        _view = view;
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Handler for the "Select" and "Clear" buttons on the Account Defaults
     *  Change Text Attribute view.
     */
    public void commandPerformed( CommandEvent ce ) {
        // The inherited ITIMListener handling runs first, before the inherited session, locale and
        // helper fields are used below.
        super.commandPerformed( ce );

        WButton button = (WButton) ce.getSource();
        String buttonId = button.getID();

        // Both branches look up the entry and the Clear button in the clicked button's form, and
        // neither checks for null, so the form must hold both IDs.
        WForm form = listenerHelper.findParentWForm( button );
        WTextEntry personAttrEntry = (WTextEntry)form.findComponentById( "textentry.attribute" );
        WButton personAttrClearButton = (WButton)form.findComponentById( "button.clear" );

        logger.finest( "Command performed, button ID: " + buttonId ); //$NON-NLS-1$

        if ( buttonId.equals( "button.select" ) ) { //$NON-NLS-1$

            try {
                // The entry and button are passed on so that the selection page's submit listener
                // can write the chosen attribute back into this page.
                setupPersonAttrsPage( personAttrEntry, personAttrClearButton );

	            // Forward to the Select Person Attributes page.
	            String forwardUrl = "/jsp/service/account_defaults_person_attrs.jsp"; //$NON-NLS-1$
	            setForward( ce, forwardUrl );

            } catch ( ITIMUIException e ) {
            	// When setup fails, no forward to the selection page is set and the error page is
            	// shown instead.
            	forwardToErrorPage( ce, e );
            }

        } else if ( buttonId.equals( "button.clear" ) ) { //$NON-NLS-1$
            // The text field, the Clear button and the view's stored person attribute are all
            // reset, so nothing shown on the page outlives the cleared value.
            personAttrEntry.setText( "" ); //$NON-NLS-1$
            personAttrClearButton.setEnabled( false );

            // null the person attribute
            AccountDefaultsTextDefaultView view = _view.getTextDefaultView();
            view.setPersonAttribute( null );
        }
    }


    /**
     *  Sets up the page to select a Person Attribute.
     */
    private void setupPersonAttrsPage( WTextEntry personAttrEntry, WButton personAttrClearButton )
    throws ITIMUIException {

        // The search model is obtained for the current session, and its attribute names feed the
        // selection table.
        Search search = modelFactory.getSearchInstance( sessionWrapper.getSession() );
        AccountDefaultsTextDefaultView textDefaultView = _view.getTextDefaultView();

        String[] names = search.getPersonAttributeNames();

        List displayableValueList = new ArrayList();

        for ( int i = 0; i < names.length; i++ ) {

            // Get a display label for the attribute name.
            String label = textDefaultView.getLabelForPersonAttribute( names[i], locale );
            // Each entry keeps the raw attribute name as its value and the localized label for
            // display.
            displayableValueList.add( new DisplayableValue( label, names[i] ) );
        }

        /* Sort the list of attributes.
         */
        Collections.sort( displayableValueList, new Comparator() {
            // Compare the attributes by their display labels.
            public int compare( Object o1, Object o2 ) {
                DisplayableValue dv1 = (DisplayableValue)o1;
                DisplayableValue dv2 = (DisplayableValue)o2;

                // String.compareTo is case-sensitive, so a label "Zip" sorts before "address".
                // Collections.sort is stable, so equal labels keep their order from the search.
                return dv1.getLabel().compareTo( dv2.getLabel() );
            }
        } );


        // Create the Person Attribute view.
        AccountDefaultsPersonAttrsView personAttrsView = new AccountDefaultsPersonAttrsView( sessionWrapper, locale );
        // The new view is given the label of the attribute being edited, the sorted rows and its
        // submit listener before clearPage and set are called.
        personAttrsView.setAttributeLabel( _view.getAttributeLabel() );
        personAttrsView.appendToAttributeTableModel( displayableValueList );
        personAttrsView.setSubmitListener( new AccountDefaultsPersonAttrsSubmitListener(
        		personAttrsView, personAttrEntry, personAttrClearButton ) );
        personAttrsView.clearPage();
        personAttrsView.set();
    }

}
