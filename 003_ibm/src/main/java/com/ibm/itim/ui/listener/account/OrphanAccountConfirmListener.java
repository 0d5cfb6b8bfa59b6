/*
 * Orphans the account given at construction when the confirm command fires, then builds a success
 * view that names the account's user ID and service and forwards to it. Any ITIMUIException from
 * orphaning or from building the view sends the user to the error page instead.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

public class OrphanAccountConfirmListener extends ITIMListener {

    private Account _account;

    public OrphanAccountConfirmListener(Account account) {
        _account = account;

    }

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        try {
            // Orphaning runs before the success view is built, so a failure here never shows the
            // success page.
            _account.orphan();

            String url = setupSuccessView();

            setForward(ce, url);
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }

    /**
     * @return url for the success view
     * @throws ITIMUIException
     */
    private String setupSuccessView() throws ITIMUIException {
        SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_SERVICES", "ORPHAN_ACCOUNT");
        view.setSuccessMessageKey("ORPHAN_ACCOUNT");
        // Arguments are positional: the user ID first, then the service name.
        String[] args = { _account.getUserId(), _account.getService().getName() };
        view.setSuccessMessageArgs(args);
        view.set();
        //forward to success view
        return view.getUrl();
    }
}
