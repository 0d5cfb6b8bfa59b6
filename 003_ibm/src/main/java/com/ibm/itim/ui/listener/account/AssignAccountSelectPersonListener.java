package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * 
 * <P>
 * A listener that handles the selection of a "new owner" of an account. The account
 * was provided at construction.
 * </P>
 * 
 */
public class AssignAccountSelectPersonListener extends ITIMListener {

    /**
     * Set once at construction; every later selection of a person assigns this same account.
     */
    private Account _account;

    public AssignAccountSelectPersonListener(Account account) {
        _account = account;
    }

    /**
     * <p>
     * Sets the owner of the account to the selected person. (The account to assign was
     * set when this object was instantiated.)
     * </p>
     * <p>
     * Sets up a confirmation view to notify user of success.
     * </p>
     * 
     * @param ce The event that caused this listener to be invoked.
     */
    public void commandPerformed(CommandEvent ce) {
        // Runs first so sessionWrapper and locale are ready before the selected results are read.
        super.commandPerformed(ce);
        // Get the list of selected values.
        List selectedPersonList = FilterCommandListener.getInstance().getSelectedResultsList(
                sessionWrapper);
        // User was shown only a single person; this will be it.
        Person newOwner = (Person) selectedPersonList.get(0);
        try {
            // Assign account to its new owner
            _account.setOwner(newOwner);
            String url = setupSuccessView(newOwner);
            setForward(ce, url);
        } catch (ITIMUIException e) {
            // Handle the error
            forwardToErrorPage(ce, e);
        }
    }

    /**
     * 
     * Setup the success view.
     * 
     * @return The success view page URL.
     */
    private String setupSuccessView(Person owner) throws ITIMUIException {
        SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_SERVICES",
                "ASSIGN_ACCOUNT");
        view.setSuccessMessageKey("ASSIGN_ACCOUNT");
        view.setSuccessMessageArgs(new String[] { _account.getUserId(),
                _account.getService().getName(), owner.getName() });
        // A link to request status is offered because the owner change is shown as a submitted
        // request.
        view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
        view.set();
        return view.getUrl();
    }

}
