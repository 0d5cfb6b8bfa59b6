/*
 * Launches a test task by storing an empty accounts table and its model in the session wrapper,
 * then returning the URL kept in the mediator canvas context.
 */
package com.ibm.itim.ui.customizer.test;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.WccMediator;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestTaskLauncher extends ITIMTaskLauncher
{

	public String processLaunchTask(HttpServletRequest src, HttpServletResponse rsp) throws Exception
	{

		buildTable(src);

		// The session must hold a WccMediator under "mediator"; if it is absent, the next line
		// fails with a NullPointerException.
		WccMediator med = (WccMediator) src.getSession().getAttribute("mediator");
		IWccContext wccontext = med.getCanvas().getContext();
		return (String) wccontext.get("URL");

	}

	private void buildTable(HttpServletRequest req)
	{

		WTable table = new WTable();
		table.setID("ch.acct.table.accounts");
		table.setVisible(true);

		req.getSession();
		SessionWrapper sw = SessionWrapperUtils.createSessionWrapper(req);

		// Each call stores a new, empty model, so the table starts with no rows, and the table is
		// kept under its own ID.
		sw.setAttribute("model.table.ch.acct.accounts", new DefaultExtendedTableModel());
		table.setModel((DefaultExtendedTableModel) sw.getAttribute("model.table.ch.acct.accounts"));
		sw.setAttribute("ch.acct.table.accounts", table);
	}

}
