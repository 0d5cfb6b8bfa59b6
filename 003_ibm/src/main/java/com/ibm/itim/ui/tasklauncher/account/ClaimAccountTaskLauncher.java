/*
 * Starts the claim-account task by building a service filter page. It assembles an arrowed title
 * from localized portfolio and title texts, registers a find listener and a
 * ClaimAccountServiceFilterListener as the OK action through FilterUtils, and forwards to the
 * fixed service filter JSP.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.listener.account.ClaimAccountServiceFilterListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClaimAccountTaskLauncher extends ITIMTaskLauncher
{
	private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc. 2005 " +
        "The source code for this program is not published or otherwise divested of its trade secrets, " +
        "irrespective of what has been deposited with the U.S. Copyright Office.";

	public String processLaunchTask(
        HttpServletRequest request,
        HttpServletResponse response)
		throws Exception
	{
		String manageMyAccounts = JspUtils.getPortfolio(request,"MANAGE_MY_ACCOUNTS");
		String claimAccount = JspUtils.getPortfolio(request,"CLAIM_ACCOUNT");
		String accountSelect = JspUtils.getTitle(request,"CLAIM_ACCOUNT_SELECT");
		// The title joins three localized parts in order: the manage-my-accounts portfolio, the
		// claim-account portfolio, then the select-account title.
		String title = JspUtils.getArrowed(request, manageMyAccounts, claimAccount, accountSelect);
		
		String descriptionKey = "CLAIM_ACCOUNT_SELECT";
	    String resultsDescriptionKey = "CLAIM_ACCOUNT_SEARCH_RESULTS";
	    String resultsCommandTextKey = "CLAIM_ACCOUNT";
        
		ClaimAccountServiceFilterListener okListener = new ClaimAccountServiceFilterListener();
		
		// Filter setup is written through the request before the JSP path is returned, so this
		// call must come first; the false flag is passed through unchanged.
		FilterUtils.setupServiceOperateFilter(request, title, descriptionKey, resultsDescriptionKey, resultsCommandTextKey, false, new ServiceFilterFindListener(), okListener);
		
		return "/jsp/service/service_filter.jsp";
	}

}
