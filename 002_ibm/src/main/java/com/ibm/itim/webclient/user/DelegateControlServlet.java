/*
 * Handles a person's delegations. `service` reads the "command" parameter, runs add, modify or
 * delete, and then forwards to "delegate_list_servlet". An `AppProcessingException` from any step
 * becomes a localized "delegate_error_msg" attribute and a forward to "delegate_disp_servlet"
 * instead. Each changing method checks the submitted dates and picks the owning user DN: the
 * request's own DN in the "myEnrole" UI context, otherwise the session's "target_user_dn". It then
 * creates a `DelegationManager` through `EJBFactory`, calls it with a token built from the session
 * "subject", and removes the bean in `finally`. The session attributes "current_delegate_info",
 * "delegateVector", "target_user_dn" and "subject" must already be in place for these paths.
 */
package com.ibm.itim.webclient.user;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.user.DelegationManager;
import com.ibm.itim.apps.ejb.user.DelegationManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.type.DelegateDisplayInfo;
import com.ibm.itim.apps.util.ExceptionHandler;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.Delegate;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.DateCollector;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * center of all the delegation manipulations
 *
 */
public class DelegateControlServlet extends BaseServlet {
    /**
     * Reassigned from `SystemLog.getInstance()` at the start of every `service` call; the private
     * methods log through it, so they rely on `service` having set it first.
     */
    private SystemLog log;

    /**
     * Same key that `addDelegate` and `modifyDelegate` throw as a literal when the start date is
     * not before the end date.
     */
    public static final String DELEGATE_INVALID_PERIOD_KEY = "com.ibm.itim.user.DELEGATE_INVALID_PERIOD";
    public static final String DELEGATE_PROCESSING = "com.ibm.itim.user.DELEGATE_PROCESSING";

    private static final String DELEGATE_PERIOD_OVERLAP_MSG = "com.ibm.itim.user.DELEGATE_PERIOD_OVERLAP";

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        BaseServlet.setUTF8ContentType(res);
        // Passing false means no session is created here; a null result means the session expired,
        // so the user is sent to the logon page with a timeout message.
        HttpSession session = req.getSession(false);
        log = SystemLog.getInstance();

        Locale locale = getLocale(req);
        I18NMessage errMessages = new I18NMessage(locale, "tmsMessages");

        if (session == null) {
            String message = errMessages.getMessage("main.jsp.sessionTimeout");

            req.setAttribute("message", message);
            forwardPage(req, res, "logon");
            return;
        }

        // A missing or unknown command makes no change and only shows the delegate list.
        String action = req.getParameter("command");

        // Only `AppProcessingException` is caught here; unchecked exceptions from the handlers,
        // such as a bad "delegate_index", and `ServletException` from `forwardPage` propagate to
        // the container.
        try {
            if ("add".equals(action)) {
                addDelegate(req, session, res);
                forwardPage(req, res, "delegate_list_servlet");
            } else if ("modify".equals(action)) {
                modifyDelegate(req, session, res);
                forwardPage(req, res, "delegate_list_servlet");
            } else if ("delete".equals(action)) {
                deleteDelegate(req, session, res);
                forwardPage(req, res, "delegate_list_servlet");
            } else {
                forwardPage(req, res, "delegate_list_servlet");
            }
        } catch (AppProcessingException e) {
            // The exception's localized message is itself used as a key into the "tmsMessages"
            // bundle to get the text shown to the user.
            String msg = errMessages.getMessage(e.getMessage(locale));

            req.setAttribute("delegate_error_msg", msg);
            forwardPage(req, res, "delegate_disp_servlet");
        }
    }

    /**
     * Add a delegate to target person
     *
     * @param req the HttpServletRequest
     * @param res the HttpServletResponse.
     * @throws AppProcessingException 
     * @throws IOException 
     */
    private void addDelegate(HttpServletRequest req, HttpSession session, HttpServletResponse res) throws

        AppProcessingException, IOException {
        Locale locale = getLocale(req);
        new I18NMessage(locale, "tmsMessages");
        String userDN = null;

        getUserAuthInfo(req);

        //must be called before accessing delegate info all user info
        setChangesToCurrentDelegatInfo(req, session);

        // Built from the "delegate_dn", "start_Date" and "end_Date" request fields, after the
        // session copy has been updated with the same dates.
        Delegate delegate = getDelegate(req);

        userDN = getUserDN(req);

        String uiContext = UIContext.getUIContext(req);
        DelegationManager delegationManager = null;

        if (delegate != null) {

            Date currentDate = new Date();

            // A start before now is rejected: if the time is now 10:00 and the start is 09:59
            // today, `compareTo` gives a positive value and DELEGATE_PAST_START_DATE is thrown; a
            // start equal to now passes.
            if (currentDate.compareTo(delegate.getStartDate()) > 0) {
                throw ExceptionHandler.generateAppException("com.ibm.itim.user.DELEGATE_PAST_START_DATE");
            }

            // Start must be strictly before end: equal dates give 0 and are rejected as an invalid
            // period, as is an end earlier than the start.
            if (delegate.getStartDate().compareTo(delegate.getEndDate()) >= 0) {
                throw new AppProcessingException("com.ibm.itim.user.DELEGATE_INVALID_PERIOD");
            }
        }

        try {
            DelegationManagerHome home = (DelegationManagerHome) EJBFactory.getHome("enroleejb.DelegationManagerHome",
                    DelegationManagerHome.class);

            delegationManager = home.create();
            // Outside the "myEnrole" context the delegation belongs to the person being
            // administered, whose DN the session holds as "target_user_dn".
            if (!uiContext.equals("myEnrole")) {
                userDN = (String) session.getAttribute("target_user_dn");
            }

            log.logInformation(this, "DelegateControlServlet: add delegate to user: " + userDN);

            // The JAAS subject stored at logon is turned into the signed token that
            // `DelegationManager` uses to authorize the call; an authorization failure comes back
            // as `EnroleAuthorizationException`.
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            if (delegate != null) {
                delegationManager.addDelegate(signedToken, new DistinguishedName(userDN), delegate, locale);
            }
        } catch (ApplicationException e) {
            // Each checked failure is logged with its cause and rethrown as an
            // `AppProcessingException` carrying only a message key, which `service` turns into the
            // displayed text.
            log.logError(this, "DelegateControlServlet.addDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (NamingException e) {
            log.logError(this, "DelegateControlServlet.addDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (EnroleAuthorizationException e) {
            log.logError(this, "DelegateControlServlet.addDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
        } catch (CreateException e) {
            log.logError(this, "DelegateControlServlet.addDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (RemoteException e) {
            log.logError(this, "DelegateControlServlet.addDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } finally {
            // Releases the bean instance whether or not the call succeeded; any exception from
            // `remove` is swallowed so it cannot replace the outcome already produced.
            try {
                if (delegationManager != null) {
                    delegationManager.remove();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Delete a delegate from target person
     *
     * @param req the HttpServletRequest
     * @param res the HttpServletResponse.
     * @throws AppProcessingException 
     */
    private void deleteDelegate(HttpServletRequest req, HttpSession session, HttpServletResponse res) throws

        AppProcessingException {
        getUserAuthInfo(req);
        DelegationManager delegationManager = null;
        String uiContext = UIContext.getUIContext(req);
        String userDN = getUserDN(req);

        RequestDispatcher dispatcher = null;

        userDN = getUserDN(req);

        // Same owner rule as `addDelegate`: the target person's DN unless the UI context is
        // "myEnrole".
        if (!uiContext.equals("myEnrole")) {
            userDN = (String) session.getAttribute("target_user_dn");
        }

        // The row to delete is chosen by position: "delegate_index" indexes the "delegateVector"
        // list held in the session. A missing or non-numeric index throws `NumberFormatException`,
        // and an index outside the list throws `ArrayIndexOutOfBoundsException`.
        Vector delegateList = (Vector) session.getAttribute("delegateVector");
        int rowNo = Integer.parseInt(req.getParameter("delegate_index"));
        DelegateDisplayInfo delegateInfo = (DelegateDisplayInfo) delegateList.elementAt(rowNo);

        DistinguishedName delegateDName = new DistinguishedName(delegateInfo.getDelegateDN());

        // The delegation is identified by the row's delegate DN and its stored dates; delete
        // performs no date checks.
        Delegate delegate = new Delegate(delegateDName, delegateInfo.getStartDate(), delegateInfo.getEndDate());

        try {
            DelegationManagerHome delegationManagerHome = (DelegationManagerHome) EJBFactory.getHome("enroleejb.DelegationManagerHome",
                    DelegationManagerHome.class);

            delegationManager = delegationManagerHome.create();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            delegationManager.removeDelegate(signedToken, new DistinguishedName(userDN), delegate);
        } catch (ApplicationException e) {
            log.logError(this, "DelegateControlServlet.deleteDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (NamingException e) {
            log.logError(this, "DelegateControlServlet.deleteDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (EnroleAuthorizationException e) {
            // Authorization failures on delete are logged at debug level, while the other failures
            // are logged as errors.
            log.logDebug(this, "DelegateControlServlet.deleteDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
        } catch (CreateException e) {
            log.logError(this, "DelegateControlServlet.deleteDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (RemoteException e) {
            log.logError(this, "DelegateControlServlet.deleteDelegate() --" + e.getMessage(), e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } finally {
            try {
                if (delegationManager != null) {
                    delegationManager.remove();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Modify the delegation
     *
     * @param req the HttpServletRequest
     * @param res the HttpServletResponse.
     * @throws AppProcessingException 
     */
    private void modifyDelegate(HttpServletRequest req, HttpSession session, HttpServletResponse res) throws

        AppProcessingException {
        String userDN = null;
        String uiContext = UIContext.getUIContext(req);

        DelegationManager delegationManager = null;

        getUserAuthInfo(req);

        String index = req.getParameter("delegate_index");
        // Parsing throws `NumberFormatException` when "delegate_index" is missing or not numeric,
        // before any change is attempted.
        int rowNo = Integer.parseInt(index);

        Delegate delegate = getDelegate(req);

        // Read before `setChangesToCurrentDelegatInfo` runs at the end of this method, so it still
        // holds the stored dates; `delegateOld` therefore describes the delegation as it is before
        // this edit.
        DelegateDisplayInfo delegateDisplOld = (DelegateDisplayInfo) session.getAttribute("current_delegate_info");

        DistinguishedName delegateDName = new DistinguishedName(delegateDisplOld.getDelegateDN());
        Delegate delegateOld = new Delegate(delegateDName, delegateDisplOld.getStartDate(),
                delegateDisplOld.getEndDate());

        userDN = getUserDN(req);

        RequestDispatcher dispatcher = null;

        if (!uiContext.equals("myEnrole")) {
            userDN = (String) session.getAttribute("target_user_dn");
        }

        if (delegate != null) {

            Date currentDate = new Date();

            if (delegateOld != null) {
                // A past date is refused only when it was changed. For example, an unchanged start
                // of yesterday is accepted, but moving the start to yesterday throws
                // DELEGATE_PAST_START_DATE; the end date follows the same rule on the next check.
                if ((delegateOld.getStartDate().compareTo(delegate.getStartDate()) != 0) &&

                        (currentDate.compareTo(

                                delegate.getStartDate()) > 0)) {
                    throw ExceptionHandler.generateAppException("com.ibm.itim.user.DELEGATE_PAST_START_DATE");
                }

                if ((delegateOld.getEndDate().compareTo(delegate.getEndDate()) != 0) &&

                        (currentDate.compareTo(

                                delegate.getEndDate()) > 0)) {
                    throw ExceptionHandler.generateAppException("com.ibm.itim.user.DELEGATE_PAST_END_DATE");
                }
            }

            // Checked after the past-date tests, so a change that is both in the past and reversed
            // reports the past-date error first.
            if (delegate.getStartDate().compareTo(delegate.getEndDate()) >= 0) {
                throw new AppProcessingException("com.ibm.itim.user.DELEGATE_INVALID_PERIOD");
            }
        }

        try {
            DelegationManagerHome delegationManagerHome = (DelegationManagerHome) EJBFactory.getHome("enroleejb.DelegationManagerHome",
                    DelegationManagerHome.class);

            delegationManager = delegationManagerHome.create();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            // Both the old and the new delegation are passed so that `DelegationManager` can find
            // the existing entry and replace its dates.
            delegationManager.modifyDelegate(signedToken, new DistinguishedName(userDN), delegateOld, delegate);
        } catch (ApplicationException e) {
            this.log.logError(this, "[DelegateControlServlet.modifyDelegate(), NamingException", e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (NamingException e) {
            this.log.logError(this, "[DelegateControlServlet.modifyDelegate(), NamingException", e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (EnroleAuthorizationException e) {
            this.log.logInformation(this, "[DelegateControlServlet.modifyDelegate(), EnroleAuthorizationException" +
                    "User: " + userDN, e);
            throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
        } catch (CreateException e) {
            this.log.logError(this, "[DelegateControlServlet.modifyDelegate(), CreateException", e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } catch (RemoteException e) {
            this.log.logError(this, "[DelegateControlServlet.modifyDelegate(), RemoteException", e);
            throw new AppProcessingException("com.ibm.itim.user.GENERAL_OPERATION_ERROR");
        } finally {
            try {
                if (delegationManager != null) {
                    delegationManager.remove();
                }
            } catch (Exception e) {}
        }

        // Reached only when the modify call succeeded; any exception leaves
        // "current_delegate_info" with the previous dates.
        setChangesToCurrentDelegatInfo(req, session);
    }

    /*
     * Build a delegate object according to the info in HttpServletRequest
     */
    private Delegate getDelegate(HttpServletRequest req) {
        // Each date is read by a `DateCollector` bound to its field prefix, "start_Date" or
        // "end_Date", which `getServerDate` turns into a `Date`.
        Delegate delegate = null;

        String delegateDN = req.getParameter("delegate_dn");
        DistinguishedName delegateDName = new DistinguishedName(delegateDN);
        SystemLog.getInstance().logDebug(this, "DelegateControlServlet, delegateDn: " + delegateDN);

        DateCollector dateCollector = new DateCollector(req, "start_Date");
        Date startDate = dateCollector.getServerDate(req);

        dateCollector = new DateCollector(req, "end_Date");
        Date endDate = dateCollector.getServerDate(req);

        delegate = new Delegate(delegateDName, startDate, endDate);

        return delegate;
    }

    /**
     * In order to maintain a list of collected changes of
     * the current selected delegation, store these changes in
     * the session.
     *
     * @param req the HttpServletRequest
     */
    private void setChangesToCurrentDelegatInfo(HttpServletRequest req, HttpSession session) {
        // Holds the delegation currently selected for editing; when nothing is selected there is
        // nothing to update and the method returns.
        DelegateDisplayInfo delegateInfo = (DelegateDisplayInfo) session.getAttribute("current_delegate_info");

        if (delegateInfo == null) {
            return;
        }

        DateCollector dateCollector = new DateCollector(req, "start_Date");
        Date startDate = dateCollector.getServerDate(req);

        dateCollector = new DateCollector(req, "end_Date");

        Date endDate = dateCollector.getServerDate(req);

        // The submitted dates overwrite the selected delegation's dates, and the object is stored
        // back under the same attribute.
        delegateInfo.setStartDate(startDate);
        delegateInfo.setEndDate(endDate);
        session.setAttribute("current_delegate_info", delegateInfo);
    }

    private void forwardPage(HttpServletRequest req, HttpServletResponse res, String page) throws ServletException {
        try {
            // The leading slash makes the page name, such as "delegate_list_servlet", resolve from
            // the web application's context root.
            RequestDispatcher dispatcher = getServletContext().getRequestDispatcher("/" + page);

            dispatcher.forward(req, res);
        } catch (Exception e) {
            // Any failure, including a missing dispatcher or an error during forward, is logged
            // with its cause and rethrown as a `ServletException` with no message, so the detail
            // appears only in the log.
            SystemLog systemLog = SystemLog.getInstance();

            systemLog.logError(this, "[DelegateControlServlet]-forwardPage()-- Error Msg: " + e.getMessage(), e);
            throw new ServletException();
        }
    }
}
