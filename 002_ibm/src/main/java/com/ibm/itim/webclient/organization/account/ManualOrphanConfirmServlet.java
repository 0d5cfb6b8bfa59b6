/*
 * Builds the confirmation page for manually orphaning the accounts checked on the account list.
 * service turns the checked boxes into DNs and asks the account manager bean which of them the
 * caller may orphan. From the returned groups it picks one warning message: ITIM accounts,
 * accounts without owners, or accounts the caller cannot access. The allowed DNs go into the
 * session under "selectedDNs", where ManualOrphanServlet reads them on submit. The allowed account
 * names appear in a confirm list; when nothing is allowed, the account list page is included with
 * the message instead.
 */
package com.ibm.itim.webclient.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.account.AccountManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ConfirmListScreen;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The Manual Orphan Confirm servlet.
 */
public class ManualOrphanConfirmServlet extends BaseServlet {

	private static final String CUE_KEY = "confirmOrphanCue";
	private static final String PATH_KEY = "serviceManagement";
	private static final String PATH_FINAL_KEY = "serviceManagement";
	private static final String HELP_TOPIC = "helptopic";

	/**
	 * Message keys resolved through the "tmsMessages" bundle; NO_ACCESS_FOR_ACCOUNTS_KEY reuses a
	 * key named after another servlet.
	 */
	private final static String NOT_ALL_HAVE_OWNERS = "com.ibm.itim.webclient.organization.account.ManualOrphanConfirmServlet.NOT_ALL_HAVE_OWNERS";
	private final static String ITIM_ACCOUNT_CANNOT_BE_ORPHANED = "com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED";
	private final static String CAN_NOT_ORPHAN_LAST_REQUIRED_ACCOUNT ="com.ibm.itim.webclient.organization.account.CAN_NOT_ORPHAN_LAST_REQUIRED_ACCOUNT";

	private final static String NO_ACCESS_FOR_ACCOUNTS_KEY = "com.ibm.itim.webclient.organization.account.SuspendRestoreServlet.NO_ACCESS_FOR_ACCOUNTS";

	/**
	 * Processes both GET and POST requests.
	 *
	 * @param req	the request passed from the client
	 * @param res	the response that will be returned to the client
	 *
	 * @exception	ServletException	when get or post error occurs
	 * @exception	IOException		when get or post error occurs
	 *
	 * @see BaseServlet#service(javax.servlet.http.HttpServletRequest,
	 *		  javax.servlet.http.HttpServletResponse)
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException
	{
		Collection selectedDNs = getSelectedDNs(req);
		Collection authorizedAccountNames = new ArrayList(0);
		HttpSession session = req.getSession(false);
		String messageKey = null;
		I18NMessage errorMessages = new I18NMessage(getLocale(req), "tmsMessages");

		Map accountMap = validateAccounts(req, selectedDNs);
		// A null map means the access check failed and was only traced. The screen then shows an
		// empty list and the session attribute is set to an empty list.
		if (accountMap != null) {
			Collection allowedAccountDNs =	(Collection)accountMap.get("allowed_accounts");
			if (allowedAccountDNs == null) {
				allowedAccountDNs = new ArrayList(0);
			}
			authorizedAccountNames = (Collection) accountMap.get("allowed_account_names");
			if (authorizedAccountNames == null) {
				authorizedAccountNames = new ArrayList(0);
			}

			Collection itimAccountNames = (Collection) accountMap.get("itim_accounts");
			if (itimAccountNames == null) {
				itimAccountNames = new ArrayList(0);
			}

			Collection orphanAccountDNs = (Collection) accountMap.get("orphan_accounts");
			if (orphanAccountDNs == null) {
				orphanAccountDNs = new ArrayList(0);
			}
      // Selected DNs that fall in none of the three returned groups are counted as unauthorized;
      // for example 5 selected with 2 allowed, 1 ITIM and 0 orphan gives 5 - 3 = 2.
      int numUnAuthorized =
          selectedDNs.size()
              - (allowedAccountDNs.size()
                  + itimAccountNames.size()
                  + orphanAccountDNs.size());
			// Only one message is kept, in priority order: ITIM accounts, then accounts without
			// owners, then missing access, so a lower case gets no message when a higher one
			// applies.
			if (!itimAccountNames.isEmpty()) {
            // The ITIM account names become the message's substitution tokens.
            Object[] messageToken = itimAccountNames != null ? itimAccountNames.toArray() : null;
            messageKey = errorMessages.getMessage(ITIM_ACCOUNT_CANNOT_BE_ORPHANED, messageToken);
			} else if (!orphanAccountDNs.isEmpty()) {
	        messageKey = errorMessages.getMessage(NOT_ALL_HAVE_OWNERS);
			} else if (numUnAuthorized > 0) {
				// Equality means no selected account landed in any returned group, so the generic
				// not-allowed message is shown on the account list instead of a confirm screen.
				if (numUnAuthorized == selectedDNs.size()) {
					messageKey = getErrorMessage(req, "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
					forwardToAccountList(req, res, messageKey);
					return;
				}
				messageKey = errorMessages.getMessage(NO_ACCESS_FOR_ACCOUNTS_KEY);
			}

			// With no allowed accounts there is nothing to confirm, so the account list is shown
			// with whichever message was chosen, which may be null.
			if (allowedAccountDNs == null || allowedAccountDNs.isEmpty()) {
				forwardToAccountList(req, res, messageKey);
				return;
			}

			// Only the allowed DNs are kept, so the submit step orphans just those and never the
			// rejected ones.
			SessionBinder.setAttribute(session, "selectedDNs", allowedAccountDNs);

		} else {
			SessionBinder.setAttribute(session, "selectedDNs", new ArrayList(0));
		}
		// When the access check failed, authorizedAccountNames is still the empty list created at
		// the start, so the screen lists nothing.
		ConfirmListScreen	screen = new ConfirmListScreen(getServletConfig().getServletContext(),
					req, CUE_KEY, PATH_KEY, PATH_FINAL_KEY, getHelpTopic(req), "submit_manual_orphan",
					"account_list", authorizedAccountNames);
		if (messageKey != null) {
				// The message is escaped before it is placed in the page.
				screen.setMessage(TextUtility.escapeSpecialCharacters(messageKey));
		}

		toHtml(screen.getXML(),req,res);
	}

	/**
	 * Processes the selection of accounts
	 *
	 * @param req	the request passed from the client
	 *
	 * @return The selected accounts as a collection of distinguished names.
	 */

	private Collection getSelectedDNs(HttpServletRequest req){
		// Each selected value of the "accountCB" checkboxes is cast to String and parsed into a
		// DistinguishedName; a null or empty selection yields an empty Vector, which is returned
		// from both branches.
		Object[] checkedDNs =
				MultiSelectUtility.getTotalSelection(req, "accountCB");

		Collection selectedDNs = new Vector();
		if (checkedDNs != null && checkedDNs.length != 0){
			for (int i=0; i<checkedDNs.length; i++){
				selectedDNs.add(stringToDN((String)checkedDNs[i])) ;
			}

		}else{
			return selectedDNs;
		}
		return selectedDNs;
	}

	/**
	 * Asks the account manager which selected accounts may be orphaned. Naming, create, remote,
	 * application and manager failures are traced and give null. The bean is always removed, and errors from
	 * removing it are ignored.
	 */
	private Map validateAccounts(HttpServletRequest req, Collection selectedDNs) {

		final String methodName = "validateAccounts";
		HttpSession session = req.getSession(false);
		Map accountMap = null;

		AccountManager accountManager = null;
		try {
			Subject subject = (Subject) session.getAttribute("subject");
			// The home interface class is resolved on first use and cached in the static
			// accountManagerHomeClass for later calls.
			AccountManagerHome accountManagerHome = (AccountManagerHome) EJBFactory.getHome("enroleejb.AccountManagerHome",
							  (accountManagerHomeClass == null) ? (accountManagerHomeClass = classForName("com.ibm.itim.apps.ejb.account.AccountManagerHome")) : accountManagerHomeClass);
			accountManager = accountManagerHome.create();

			// The map's keys "allowed_accounts", "allowed_account_names", "itim_accounts" and
			// "orphan_accounts" are the ones service reads; any missing key is treated there as an
			// empty list.
			accountMap = accountManager.checkAccountAccess(getSignedToken(subject), selectedDNs.toArray(), "Orphan");

		} catch (NamingException ne) {
			traceException(methodName, ne, null);
		} catch (CreateException ce) {
			traceException(methodName, ce, null);
		} catch (RemoteException remex) {
			traceException(methodName, remex, null);
		} catch (ApplicationException appex) {
			traceException(methodName, appex, null);
		} catch (com.ibm.itim.apps.exception.EnRoleManagerException ee) {
			traceException(methodName, ee, null);
		} finally {
			// The bean is removed whether or not the check succeeded, so each request releases the
			// instance it created.
			if (accountManager != null) {
				try {
					accountManager.remove();
				} catch (Throwable t) {
				}
			}
		}

		return accountMap;
	}


	private DistinguishedName stringToDN(String dnStr){
		return new DistinguishedName(dnStr);

	}

	private AuthenticationObject getSignedToken(Subject subject) throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

    /**
     * Chooses the help topic from the UI context; any context other than "provisioning" or
     * "search" gives an empty topic.
     */
    private String getHelpTopic(HttpServletRequest req)
    {
        final String methodName = "getHelpTopic";
        String uiContext = UIContext.getUIContext(req);
        String helpTopic = "";

        if(uiContext.equals("provisioning"))
        {
            helpTopic = "PROVISIONING_SERVICES_MODIFY_SUBMENU_ACCOUNTS_CONFIRMORPHAN";
        }
        else if(uiContext.equals("search"))
        {
            helpTopic = "SEARCH_ACCOUNTS_CONFIRMORPHAN";
        }

        return helpTopic;
    }

	private void forwardToAccountList(HttpServletRequest req, HttpServletResponse res, String errorMessage)
	throws ServletException, IOException {
	  String forwardURL = "/account_list";
	  // The escaped message is passed as the "errMessage" request attribute, and the account list
	  // is included into this response rather than forwarded.
	  req.setAttribute("errMessage", TextUtility.escapeSpecialCharacters(errorMessage));
	  getServletContext().getRequestDispatcher(forwardURL).include(req, res);
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup expression in validateAccounts needs no catch.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Lazily filled cache for the AccountManagerHome class; null until the first validateAccounts
	 * call.
	 */
	static Class accountManagerHomeClass;
}
