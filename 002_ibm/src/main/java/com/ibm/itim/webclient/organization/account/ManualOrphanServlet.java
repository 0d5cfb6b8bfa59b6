/*
 * Carries out the manual orphan once the user confirms. service takes the DNs that
 * ManualOrphanConfirmServlet stored in the session under "selectedDNs" and loads each account's
 * data. It then asks the provisioning AccountManager to orphan them all in one call on behalf of
 * the signed-in user. Authorization and application failures become a localized "errMessage";
 * remote failures go to displayErrorMessage. Every path then forwards to the first page of the
 * account list.
 */
package com.ibm.itim.webclient.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.AccountManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The ManualOrphanServlet.
 */
public class ManualOrphanServlet extends BaseServlet {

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
		setUTF8ContentType(res);

		String url = null;
	String errorMessage = null;

	try {
	  HttpSession session = req.getSession(false);

	  PlatformContext platform = ITIMPlatformContext.getInstance();
	  Subject subject = (Subject) session.getAttribute("subject");
	  Collection<DistinguishedName> selectedAccountCol = (Collection) session
	      .getAttribute("selectedDNs");
	  // Account data is loaded one DN at a time through AccountMO, in the session collection's
	  // order.
	  Vector accountsToOrphan = new Vector(
	      selectedAccountCol.size());
	  Iterator<DistinguishedName> i = selectedAccountCol.iterator();
	  while (i.hasNext()) {
	    DistinguishedName acctDN = i.next();
	    AccountMO accountMO = new AccountMO(platform, subject, acctDN);
	    accountsToOrphan.add(accountMO.getData());
	  }
	  AccountManager accountManager = new AccountManager(platform,
	      subject);

	  // The requesting user's DN comes from the first principal of the subject, which is cast to
	  // PlatformPrincipal.
	  PlatformPrincipal principal = (PlatformPrincipal) subject
	      .getPrincipals().iterator().next();
	  String userDN = principal.getName();

	  accountManager.orphan(new DistinguishedName(userDN),
	      accountsToOrphan);

	  // The session list is removed only after the orphan call succeeds; on any caught failure it
	  // stays in the session.
	  session.removeAttribute("selectedDNs");
	} catch (RemoteException e) {
	  displayErrorMessage(req, e.getMessage());
	} catch (AuthorizationException ae) {
	  errorMessage = I18NMessage.getMessage(getLocale(req), "tmsMessages", ae.getMessageId(), null);
	} catch (ApplicationException ae) {
	  errorMessage = I18NMessage.getMessage(getLocale(req), "tmsMessages", ae.getMessageId(), null);	
	}

	// The forward happens on success and failure alike; the message is attached only when it is
	// non-blank.
	url = "/account_list?pageNo=0";
	if (errorMessage != null && !errorMessage.trim().equals("")) {
	  req.setAttribute("errMessage", errorMessage);
	}
	getServletContext().getRequestDispatcher(url).forward(req, res);
	}
}
