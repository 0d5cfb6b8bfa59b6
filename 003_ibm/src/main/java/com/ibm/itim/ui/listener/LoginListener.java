package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ITIMUICredentialExpiredException;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.view.account.PasswordRulesView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A listener for handling user login. If login succeeds, then we redirect to the servlet base.
 * Upon expired credentials, the change password page is presented; otherwise a login failed
 * message is displayed.
 */
public class LoginListener extends ITIMListener {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger("com.ibm.itim.ui");

    /**
     * Indicates whether this is a new Login attempt or not.
     */
    private boolean isRecreatedLogin = false;

    /**
     * Instantiates and initializes a new LoginListener with the specified flag for handling a
     * Login Form resubmission.
     * 
     * @param factory
     *            An AbstractITIMManagerFactory subclass implementation for creating UI API
     *            instances.
     * @param isRecreatedLogin
     *            A boolean flag indicating whether this is a recreated login. If true, the
     *            browser variables are not loaded again after a successful login.
     */
    public LoginListener(AbstractITIMManagerFactory factory, boolean isRecreatedLogin) {
        this(factory);
        this.isRecreatedLogin = isRecreatedLogin;
    }

    /**
     * Instantiates and initializes a new LoginListener.
     * 
     * @param factory
     *            An AbstractITIMManagerFactory subclass implementation for creating UI API
     *            instances.
     */
    public LoginListener(AbstractITIMManagerFactory factory) {
        super(factory);
    }

    /**
     * Do not use this constructor. This is created for subsystems that opt not to pass a Manager
     * Factory reference. New code should follow the pattern new LoginListener(factory);.
     */
    public LoginListener() {
        super();
    }

    /**
     * Overrides ITIMListener.commandPerformed() to:
     * <ul>
     * <li>Call Login.login() with the supplied Userid and Password.</li>
     * <li>Upon Login.login() returning true, handle the successful login.</li>
     * <li>Upon Login.login() returning false, show a message indicating to the User that the
     * Login attempt has failed.</li>
     * <li>Upon an ITIMUICredentialExpiredException being thrown from Login.login(), setup the
     * Change Password Form so the User can change their Password.</li>
     * <li>Upon an ITIMUIException being thrown from Login.login(), show a message for the
     * exception.</li>
     * </ul>
     * 
     * @param ce
     *            The CommandEvent that contains the Request and Session context information
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        // The TriggerContext instance from the CommandEvent
        TriggerContext tc = ce.getTriggerContext();
        Object source = ce.getSource();
        String commandName = ce.getCommandName();
        HttpSession session = tc.getSession();

        // The user id is trimmed of surrounding spaces, while the password is taken exactly as
        // typed.
        String userId = this.getUserid(tc, source, commandName);
        String password = this.getPassword(tc, source, commandName);

        // store this login source address and port
        session.setAttribute("login.src.address", tc.getRemoteAddr());
        // Stored before the login attempt, so the address and port are in the session whatever the
        // outcome. The port is kept as a string, so 443 becomes "443".
        session.setAttribute("login.dst.port", Integer.toString(tc.getServerPort()));

        // Get the Login object
        Login loginObject = super.modelFactory.getLoginObject(session);

        // An ITIMUIException thrown by the success handler also ends up in handleLoginException. A
        // login that was accepted can therefore still show an error and clear the password field.
        try {
            boolean loggedIn = loginObject.login(userId, password);

            if (loggedIn) {
                this.handleSuccessfulLogin(ce);
            } else {

                this.handleFailedLogin(ce);
            }
        } catch (ITIMUICredentialExpiredException cee) {

            // do some special handling, try Change Password
            this.handleCredentialsExpired(cee, ce, userId, password);
        } catch (ITIMUIException e) {

            this.handleLoginException(e, ce);
        }
    }

    /**
     * Intrinsic method for retrieving the Userid from the LoginForm's TextEntry field.
     * 
     * @param tc
     *            TriggerContext instance from the CommandEvent
     * @param source
     *            The source of the Event
     * @param commandName
     *            The command name of the Event
     * @return String
     */
    protected String getUserid(TriggerContext tc, Object source, String commandName) {
        // Get the Form in which the source component belongs
        WForm form = listenerHelper.findParentWForm((WComponent) source);

        // Now get the Username from the Form
        WTextEntry userIdEntry = (WTextEntry) form
                .getInputComponent("textentry_user_id");

        return ((String) userIdEntry.getCurrentValue()).trim();
    }

    /**
     * Intrinsic method for retrieving the Password from the LoginForm's TextEntry field.
     * 
     * @param tc
     *            TriggerContext instance from the CommandEvent
     * @param source
     *            The source of the Event
     * @param commandName
     *            The command name of the Event
     * @return String Password
     */
    protected String getPassword(TriggerContext tc, Object source, String commandName) {
        WTextEntry passwordEntry = this.getPasswordEntry(source);

        // Now get the Password from the TextEntry field
        return (String) passwordEntry.getCurrentValue();
    }

    /**
     * Shared by the password read and by the two error paths that clear the field, so the
     * component name is kept in one place.
     */
    private WTextEntry getPasswordEntry(Object source) {
        // Get the Form in which the source component belongs
        WForm form = listenerHelper.findParentWForm((WComponent) source);

        // Now get the Password Entry component from the Form
        return (WTextEntry) form
                .getInputComponent("textentry.password");
    }

    /**
     * Handles succesful login attempts by:
     * <ul>
     * <li>Load the Browser Variables, unless this is a recreated login.</li>
     * <li>Forward to the define questions page if the challenge configuration changed.</li>
     * <li>Otherwise destroy the SessionWrapper instance and redirect to the Servlet base.</li>
     * </ul>
     * 
     * @throws ITIMUIException
     *             Thrown when loading the browser variables, the challenges or the current
     *             person fails.
     */
    protected void handleSuccessfulLogin(CommandEvent ce) throws ITIMUIException {
        // Set some default client Web Browser environment variables.

        TriggerContext tc = ce.getTriggerContext();

        // A recreated login keeps the browser variables already in the session. Locale, offset and
        // time zone stay as they were.
        if (!isRecreatedLogin) {
            // Loads browser variables only if this is not a recreated login.
            this
                    .loadBrowserVariables((HttpServletRequest) tc
                            .getRequest());
        }
        HttpSession session = tc.getSession();

        // Check if Change Configuration needs to be done
        if (session.getAttribute("flag.cr.config.change") != null) {
            // When the challenge configuration flag is present, the session wrapper is kept,
            // because the questions page gets its challenge data and submit listener from it.
            this.forwardToDefineQuestionsPage(ce);
        } else {

            // Drops the credentials stored by handleCredentialsExpired, so a user id and password
            // saved for an expired login do not stay in the session after a successful one.
            session.removeAttribute("credentials");
            // The wrapper is destroyed before the redirect, so the next page starts without state
            // from the login form. The from-login-page flag set by LoginForgotPasswordListener is
            // cleared as well.
            super.listenerHelper.destroySessionWrapper(ce.getTriggerContext());

            // clear the flag set when coming from the login page
            session.removeAttribute("flag.is.from.login.page");

            // redirect to the to-do page after login when the person has to-dos
    		Person person = super.modelFactory.getSearchInstance(session).getCurrentPerson();
            // Only sets the start event key; the redirect below is the same either way.
            if (person.hasTodos()) {
            	session.setAttribute("ccevent.key", "ccevent.todo");
            } 

            listenerHelper.redirectToServletBase(tc);
        }
    }

    /**
     * Handles failed login attempts by:
     * <ul>
     * <li>Get the Password Form Field component.</li>
     * <li>Set a message that prompts the User with a failed login message.</li>
     * <li>Reset the Password for the Form so another attempt can be made.</li>
     * </ul>
     */
    protected void handleFailedLogin(CommandEvent ce) {
        // Get the TextEntry component for the Password
        WTextEntry passwordEntry = this.getPasswordEntry(ce.getSource());
        TriggerContext tc = ce.getTriggerContext();
        Locale locale = tc.getLocale();

        // One generic message is shown whether the user id or the password was wrong. The password
        // field is then blanked so the next attempt starts empty.
        MessageInfo messageInfo = PSUtils.createTMSErrorMessage("LOGIN_FAILED", locale);
        this.addMessageInfo(messageInfo);

        // Now clear out the password
        passwordEntry.setText("");
    }

    /**
     * Handles Change Password Form Setup:
     * <ul>
     * <li>Reset the fields in the Login Form.</li>
     * <li>Store the credentials (username, password) in the Session.</li>
     * <li>Load Browser Variables.</li>
     * <li>Call setupPasswordRulesView().</li>
     * <li>Forward to the Change Password JSP.</li>
     * </ul>
     * 
     * @param cee
     *            The ITIMUICredentialExpiredException that needs to be handled
     * @param ce
     *            The CommandEvent instance
     * @param userId
     *            The User Id provided from the TextEntry field
     * @param password
     *            The Password provided from the TextEntry field
     */
    protected void handleCredentialsExpired(ITIMUICredentialExpiredException cee, CommandEvent ce,
            String userId, String password) {
        TriggerContext tc = ce.getTriggerContext();
        HttpSession session = tc.getSession();
        Object source = ce.getSource();

        // The user id and password were read before the reset and arrive as parameters, which is
        // why they survive the form being cleared.
        WForm form = super.listenerHelper.findParentWForm((WComponent) source);
        // Reset the Login Form
        form.reset();

        // Store these in the session
        session.setAttribute("credentials", new String[] { userId, password });

        // Any setup failure here leads to the error page instead of the change password form. The
        // credentials stored above remain in the session.
        try {
            // Load the browser variables in the Session Scope
            this.loadBrowserVariables((HttpServletRequest) tc.getRequest());

            // hide the old password field
            super.sessionWrapper.setAttribute("isoldpasswordvisible",Boolean.FALSE.toString());           
            
            // Setup the PasswordRules view
            this.setupPasswordRulesView(super.modelFactory.getLoginObject(session), userId);

            // Forward to the Password Expired JSP which is the Change Password Form
            // with corresponding instructions
            tc.setForwardPath("/jsp/account/change_password_expired.jsp");
        } catch (ITIMUIException e) { // So we can catch logon setup errors
            this.forwardToErrorPage(ce, e);
        }
    }

    /**
     * Handles final exceptions thrown during the authentication process:
     * <ul>
     * <li>Get the Password Entry component.</li>
     * <li>Produce a message to the User indicating the error.</li>
     * <li>Clear the Password.</li>
     * </ul>
     * 
     * @param e
     *            The ITIMUIException
     * @param ce
     *            The CommandEvent from the handled Command we are going to add the exception handle
     *            to
     */
    protected void handleLoginException(ITIMUIException e, CommandEvent ce) {
        // Get the TextEntry component for the Password
        WTextEntry passwordEntry = this.getPasswordEntry(ce.getSource());
        TriggerContext tc = ce.getTriggerContext();

        // Set the Message for the Exception
        super.addMessageInfoForException(e, tc.getLocale());

        // Now clear out the password
        passwordEntry.setText("");
    }

    /**
     * Instantiates and initializes a PasswordRulesView instance from the current Locale and
     * SessionWrapper for Password Composition rule display in the Change Password Form.
     * 
     * @param userId
     *            Used to retrieve the PasswordPolicy model instance
     * @exception ITIMUIException
     *                Thrown when the password policy cannot be retrieved or the view cannot be set.
     */
    protected void setupPasswordRulesView(Login login, String userId) throws ITIMUIException {
        // Uses the wrapper and locale held by the base listener, with the instruction key that
        // selects the expired-password wording.
        PasswordRulesView rulesView = new PasswordRulesView(super.sessionWrapper, super.locale);

        rulesView.setPasswordPolicy(login.getPasswordPolicy(userId));
        rulesView.setInstructionKey("CHANGE_PASSWORD_EXPIRED_RULES");
        rulesView.set();
    }

    /**
     * Intrinsic method for loading the user's browser environment into the session: the locale,
     * the browser offset and the time zone.
     * 
     * @exception ITIMUIException
     *                Thrown when the browser offset is not a number.
     */
    protected void loadBrowserVariables(HttpServletRequest request)
            throws ITIMUIException {
        // The browser locale is stored on every call, even when no offset parameter is sent.
        HttpSession session = request.getSession();
        session.setAttribute("browserLocale", request.getLocale());

        String name = "browserOffset";
        String value = request.getParameter(name);

        // Stays null when the browserOffset parameter is missing or empty.
        SimpleTimeZone timeZone = null;

        if (value != null && value.length() != 0) {
            // The offset is in minutes and is converted to milliseconds for SimpleTimeZone: 120
            // gives 120 * 60 * 1000 = 7,200,000. A non-numeric value is rethrown as an
            // ITIMUIException, so the caller's login handling sees it.
            try {
                // Get browser Offset
                int offset = Integer.parseInt(value);

                // Set time zone
                timeZone = new SimpleTimeZone(offset * 60 * 1000, "browserTimeZone");

                // Store the offset in the session
                session.setAttribute(name, new Integer(offset));
                logger.finest("Loaded Browser Timezone Offset (" + offset + " minutes)");

            } catch (NumberFormatException nfe) {
                logger.fine("Number format exception in parsing browser offset.");
                throw new ITIMUIException(nfe);
            }
        }

        // Time zones resolved from the request take priority over the offset, and only the first
        // one is used.
        List timeZones = JspUtils.resolveTimeZones(request);
        // With no resolved zones, the offset zone is stored. If that zone is null,
        // HttpSession.setAttribute with null acts like removeAttribute, so any earlier
        // browserTimeZone is cleared.
        if (timeZones.isEmpty()) {
            // Set the time zone object from JavaScript
            session.setAttribute("browserTimeZone", timeZone);

        } else {
            session.setAttribute("browserTimeZone", timeZones.get(0));
        }
    }

    /**
     * Prepares the session wrapper for the challenge questions page and forwards to the user or
     * admin variant. Failures in fetching the challenges propagate to the caller before anything
     * is stored.
     */
    protected void forwardToDefineQuestionsPage(CommandEvent ce) throws ITIMUIException {

        UserChallenges challenges = super.modelFactory.getChallenges(ce
                .getTriggerContext().getSession());
        boolean isUserDefined = challenges.isUserDefined();
        Map challengeMap = challenges.fetchChallenges();
        Integer numChallengesInt = challenges.getNumberOfRequiredChallenges();
        //Store the number of required Questions
        super.sessionWrapper.setAttribute("int.num.challenges", numChallengesInt);
        super.sessionWrapper.setAttribute("map.challenge", challengeMap);

        //Add the submit handler to the wrapper
        DefineQuestionsSubmissionListener submitListener =
                new DefineQuestionsSubmissionListener(
                super.modelFactory,
                super.listenerHelper);
        // Stored so that the questions form submission is handled with this listener's factory and
        // helper.
        super.sessionWrapper.setAttribute("listener.submit", submitListener);

        //Set the flag to indicate that the questions page is reached from login
        super.sessionWrapper.setAttribute(
                "flag.from.login", new Object());

        // User-defined and administrator-defined challenges use separate pages.
        if (isUserDefined) {
            super.setForward(ce, "/jsp/common/login_set_user_questions.jsp");
        } else {
            super.setForward(ce, "/jsp/common/login_set_admin_questions.jsp");

        }
    }
}
