package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.itim.ui.view.service.AccountDefaultsTextDefaultView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

/**
 * Text-attribute variant of the change listener; it replaces the inherited OK and Cancel handling.
 */
public class AccountDefaultsChangeTextSubmitListener extends AccountDefaultsChangeSubmitListener {

    private static final String copyright = "IBM Confidential - OCO Source " + //$NON-NLS-1$
            "Materials " + //$NON-NLS-1$
            "(C) COPYRIGHT IBM Corp. 2005 " + //$NON-NLS-1$
            "The source code for this program is not published or " + //$NON-NLS-1$
            "otherwise divested of its trade secrets, " + //$NON-NLS-1$
            "irrespective of what has been deposited with the U.S. " + //$NON-NLS-1$
            "Copyright Office."; //$NON-NLS-1$

    /**
     * The logger uses the package of AccountDefaultsManageTableListener, which is the same
     * package, so the logger name matches the other listeners.
     */
    static private final Logger logger = Logger.getLogger( AccountDefaultsManageTableListener.class.getPackage().getName() );

    ///////////////////////////////////////////////////////////////////////////

    public AccountDefaultsChangeTextSubmitListener( AccountDefaultsChangeTextView view ) {
        super( view );
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Handler for the "OK" and "Cancel" button events on the
     *  Account Defaults Change Text Attribute view.
     *  Replaces the handling of the super class for text attributes.
     */
    public void commandPerformed( CommandEvent ce ) {
        // Runs only the ITIMListener handling; calling super.commandPerformed would also run the
        // parent's OK and Cancel logic a second time.
        super.superCommandPerformed( ce );

        WButton button = (WButton) ce.getSource();
        String buttonId = button.getID();

        logger.finest( "Command performed, button ID: " + buttonId ); //$NON-NLS-1$

        // OK always forwards; unlike the parent, no required-value check is shown and the return
        // of the save is ignored.
        if ( buttonId.equals( "button.ok" ) ) { //$NON-NLS-1$

            // Find widgets located in the JSP.
            WForm form = listenerHelper.findParentWForm( button );
            WTextEntry prependEntry = (WTextEntry) form.findComponentById( "textentry.prepend_text" ); //$NON-NLS-1$
            WTextEntry appendEntry = (WTextEntry) form.findComponentById( "textentry.append_text" ); //$NON-NLS-1$

            // Save the value through the text default view.
            saveAttributeValue( prependEntry, appendEntry );

            // Update the attribute table to show the new value.
            AccountDefaultsManageView manageView = AccountDefaultsManageView.get( sessionWrapper );
            // The table is updated again after saveAttributeValue already did so, with the widget
            // held by the view.
            manageView.updateInAttributeTable( _view.getWidget() );

            // Forward to the Account Defaults Management page.
            String forwardUrl = "/jsp/service/account_defaults_manage.jsp"; //$NON-NLS-1$
            setForward( ce, forwardUrl );

        } else if ( buttonId.equals( "button.cancel" ) ) { //$NON-NLS-1$

            // Forward to the Account Defaults Management page.
            String forwardUrl = "/jsp/service/account_defaults_manage.jsp"; //$NON-NLS-1$
            setForward( ce, forwardUrl );
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Takes the case mode and the prepend and append text from the page,
     *  builds the widget value from them and saves it.
     */
    private void saveAttributeValue( WTextEntry prependEntry, WTextEntry appendEntry ) {

        // Get the text default view and the list of text cases.
        AccountDefaultsTextDefaultView textDefaultView = getView().getTextDefaultView();
        DefaultExtendedListModel casesListModel = getView().getCasesListModel();

        // Grab text case preference.
        textDefaultView.setTextCaseMode( casesListModel.getMinSelectionIndex() );

        // Grab prepend and append fields.
        textDefaultView.setPrependText( prependEntry.getText() );
        textDefaultView.setAppendText( appendEntry.getText() );

        // Build the widget value from the fields.
        textDefaultView.setWidgetFromFields();

        super.saveAttributeValue( textDefaultView.getWidget() );

        // Update the attribute table to show the new value.
        AccountDefaultsManageView manageView = AccountDefaultsManageView.get( sessionWrapper );
        manageView.updateInAttributeTable( textDefaultView.getWidget() );
    }


    /**
     *  Returns the inherited view as an AccountDefaultsChangeTextView.
     */
    private AccountDefaultsChangeTextView getView() {
        // The constructor only accepts an AccountDefaultsChangeTextView, so this cast holds unless
        // a subclass replaces _view.
        return (AccountDefaultsChangeTextView) super._view;
    }
}
