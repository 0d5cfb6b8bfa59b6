/*
 * Responds to a person being chosen from filtered search results by showing that person's
 * accounts. Subclasses supply the account table view and person table view. After the base
 * handling, the first selected person is passed to handlePersonSelection. That method saves the
 * session state, builds either a message page or the account table, and forwards to its URL.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.MessagePageView;
import com.ibm.itim.ui.view.account.AccountTableView;
import com.ibm.itim.ui.view.person.PersonTableView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;
import java.util.Locale;

public abstract class AbstractManagerSelectPersonListener
        extends ITIMListener {

    public abstract AccountTableView getAccountTableView();


    public abstract PersonTableView getPersonTableView();


    public AbstractManagerSelectPersonListener() {
        super();
    }


    public void commandPerformed( CommandEvent ce ) {
        super.commandPerformed( ce );

        List selectedPersonList =
                ( new FilterCommandListener() ).getSelectedResultsList( sessionWrapper );
        // Only the first selected person is used; any other selected entries are ignored.
        Person selectedPerson = (Person) selectedPersonList.get( 0 );

        handlePersonSelection( ce, selectedPerson );
    }


    protected void handlePersonSelection( CommandEvent ce, Person selectedPerson ) {
        // Any ITIMUIException from the setup sends the request to the error page instead of the
        // built view.
        try {
            sessionWrapper.pushState();
            String forwardURL =
                    setupAccountTable( selectedPerson, ce.getTriggerContext().getLocale() );
            setForward( ce, forwardURL );
        } catch ( ITIMUIException e ) {
            forwardToErrorPage( ce, e );
        }
    }


    private String setupAccountTable( Person selectedPerson, Locale locale )
            throws ITIMUIException {
        String forwardURL = null;
        List accountList = selectedPerson.getAccounts();
        // A null account list and an empty one are treated alike: both show the message page
        // rather than an empty table.
        if ( accountList == null || accountList.isEmpty() ) {
            // set the MessagePageView
            MessagePageView view =
                    new MessagePageView( sessionWrapper, locale, "", "" );

            view.setTitle( getAccountTableView().getTitle() );
            view.setMessageKey( "MANAGER_NO_ACCOUNTS" );

            view.setMessageArgs( new String[]{selectedPerson.getName()} );

            // Submitting the message returns to the person table's URL.
            view.setSubmitListener( new BackListener( getPersonTableView().getUrl(), 1 ) );

            // Both branches clear the page before calling set, then forward to the view's URL.
            view.clearPage();
            view.set();

            forwardURL = view.getUrl();
        } else {
            AccountTableView accountTableView = getAccountTableView();
            accountTableView.setInstructionArgs( new String[]{selectedPerson.getName()} );
            accountTableView.setAccountList( accountList );

            // This final setup runs only after the instruction arguments and the account list have
            // been given to the view.
            accountTableView.doFinalSetup();
            accountTableView.clearPage();
            accountTableView.set();
            forwardURL = accountTableView.getUrl();
        }
        return forwardURL;
    }

}
