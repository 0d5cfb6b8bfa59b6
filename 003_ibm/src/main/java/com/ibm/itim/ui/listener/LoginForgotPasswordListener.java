package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This listener responds to a login with access problem, then the user clicks the "trouble
 * logging in" button
 */
public class LoginForgotPasswordListener extends ITIMListener {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /** creates the login object and the submission listener */
    private AbstractITIMManagerFactory factory = null;

    public LoginForgotPasswordListener(AbstractITIMManagerFactory factory) {
        this.factory = factory;
    }

    /**
     * Loads the challenge questions for the typed user id, registers the submission listener and
     * forwards to the forgotten password page. On an ITIMUIException the login page is shown again
     * with the message.
     */
    public void commandPerformed(CommandEvent ce) {
        String forward = null;

        try {
            super.commandPerformed(ce);
            WComponent source = (WComponent) ce.getSource();
            WForm form = super.listenerHelper.findParentWForm(source);
            WTextEntry useridTextEntry = (WTextEntry) form
                    .getInputComponent("textentry_user_id");
            String userid = useridTextEntry.getText();
            HttpSession session = ce.getTriggerContext().getSession();
            // Nothing is stored in the session until getLoginChallenges succeeds. A failure jumps
            // to the catch before any attribute is set.
            Login loginObject = factory.getLoginObject(session);

            // extract challenges
            Map challenges = loginObject.getLoginChallenges(userid);

            // store challenges in session
            session.setAttribute("login.challenges", challenges);

            // add the listener to session
            SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
            ForgottenPwdSubmissionListener submissionListener = new ForgottenPwdSubmissionListener(
                    factory);
            wrapper.setAttribute("listener.forgot_password.submit",
                    submissionListener);

            // set the flag that we loaded forgot password page from login page
            session.setAttribute("flag.is.from.login.page", new Object());

            // store the login source address and port
            TriggerContext tc = ce.getTriggerContext();
            // These are the same address and port attributes that LoginListener stores before a
            // login attempt.
            session.setAttribute("login.src.address", tc.getRemoteAddr());
            session.setAttribute("login.dst.port", Integer.toString(tc
                    .getServerPort()));

            forward = "/jsp/common/forgotten_password.jsp";

        } catch (ITIMUIException e) {
            // The message locale is taken from the browser request.
            Locale locale = ((HttpServletRequest) ce.getTriggerContext().getRequest()).getLocale();
            super.addMessageInfoForException(e, locale);
            // setting the page where the user was to reload currently the login page
            forward = "/jsp/common/tivoli_login.jsp";
        } finally {
            // Runs on both paths, so a forward is set whether the challenges loaded or not.
            super.setForward(ce, forward);
        }
    }
}
