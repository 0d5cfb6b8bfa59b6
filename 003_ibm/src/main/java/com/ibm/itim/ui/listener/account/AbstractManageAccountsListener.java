package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.listener.AbstractManageResourceListener;
import com.ibm.itim.ui.view.account.ChangeAccountView;
import com.ibm.itim.ui.view.account.DeleteAccountView;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Supplies the account action handlers, each built with the mode given at construction.
 */
public abstract class AbstractManageAccountsListener
        extends AbstractManageResourceListener {

    private static final String COPYRIGHT =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. " +
                    "2005 The source code for this program is not published or " +
                    "otherwise divested of its trade secrets, irrespective of " +
                    "what has been deposited with the U.S. Copyright Office.";


    /**
     *  Constructor for the AbstractManageAccountsListener object
     *
     * @param  modeIn  the mode passed on to the account views and listeners
     */
    public AbstractManageAccountsListener( int modeIn ) {
        // Every view and listener created by the handlers below receives this mode.
        _mode = modeIn;
    }


    /**
     *  Gets the requestAccountHandler attribute of the AbstractManageAccountsListener
     *  object
     *
     * @return  The requestAccountHandler value
     */
    public abstract ITIMUIBase getRequestAccountHandler();


    /**
     *  Gets the changeAccountHandler attribute of the AbstractManageAccountsListener
     *  object
     *
     * @param  locale  the locale of the view
     * @return         The changeAccountHandler value
     */
    public ITIMUIBase getChangeAccountHandler( Locale locale ) {
        // A new view and listener are made on each call, so no handler state is shared between
        // requests.
        ChangeAccountView changeAccountView =
                new ChangeAccountView( sessionWrapper, locale, _mode );
        // The second argument is passed as null to the listener constructor.
        return new ChangeAccountSelectAccountListener( changeAccountView, null );
    }


    /**
     *  Gets the deleteAccountHandler attribute of the AbstractManageAccountsListener
     *  object
     *
     * @param  locale  the locale of the view
     * @return         The deleteAccountHandler value
     */
    public ITIMUIBase getDeleteAccountHandler( Locale locale ) {

        DeleteAccountView deleteAccountView =
                new DeleteAccountView( sessionWrapper, locale, _mode );
        return new DeleteAccountSelectAccountListener( deleteAccountView, null );
    }


    /**
     *  Gets the suspendAccountHandler attribute of the AbstractManageAccountsListener
     *  object
     *
     * @return  The suspendAccountHandler value
     */
    public ITIMUIBase getSuspendAccountHandler() {
        // Suspend and restore handlers take only the mode and no view or locale.
        return new SuspendAccountSelectAccountListener( _mode );
    }


    /**
     *  Gets the restoreAccountHandler attribute of the AbstractManageAccountsListener
     *  object
     *
     * @return  The restoreAccountHandler value
     */
    public ITIMUIBase getRestoreAccountHandler() {
        return new RestoreAccountSelectAccountListener( _mode );
    }


    public ITIMUIBase getChangePasswordHandler() {
        // Unlike the other handlers, this one is not given the mode.
        return new ChangePasswordPersonSelectedListener();
    }


    /** Logging support. */
    private final static Logger LOGGER = Logger
            .getLogger( AbstractManageAccountsListener.class.getPackage().getName() );

    private int _mode;

}
