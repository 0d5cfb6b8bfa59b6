package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Handler for adding rows to the service table in the change password policy
 * page, after services are selected.
 */
public class ChangePasswordPolicyAddServicesListener extends FilterCommandListener
{
	private static final String copyright =
		"Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 " +
		"The source code for this program is not published or " +
		"otherwise divested of its trade secrets, " +
		"irrespective of what has been deposited with the U.S. Copyright Office.";
	
    private static final Logger logger = Logger.getLogger(
		ChangePasswordPolicyAddServicesListener.class.getPackage().getName());

	/**
	 * Creates a ChangePasswordPolicyAddServicesListener.
	 */
	public ChangePasswordPolicyAddServicesListener()
	{
		super();
	}
	
	/**
	 * Handles the CommandEvent that is caused when services are selected.
	 * The selected services are added to the service table.
	 * 
	 * @param ce	the CommandEvent that needs to be handled 
	 */
	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		
		// get the selected services
		List selectedServiceList = getSelectedResultsList(sessionWrapper);

		// add the selected services to the services table model
		ItimExtendedTableModel servicesTableModel = 
			(ItimExtendedTableModel) sessionWrapper.getAttribute(
			"tablemodel.services");
		Iterator it = selectedServiceList.iterator();
		while (it.hasNext())
		{
			Service service = (Service) it.next();
			// The Service is stored as the row object, so getAllObjects below returns the
			// services.
			servicesTableModel.addRow(
				new Object[] { service.getName(),
							   service.getDescription(),
							   service.getServiceTypeName(locale) },
    			service);
			logger.finest("Added service to table: " + service.getName());
		}
		
		// inform the details link listener of the current set of services
		HyperlinkTableCell linkCell = (HyperlinkTableCell) sessionWrapper.getAttribute(
			"tablecell.details");
		// The details link listener is given the full list again after each add, not just the new
		// rows.
		ServiceDetailsLinkListener connector = (ServiceDetailsLinkListener) linkCell.getListener();
		connector.setServiceList(servicesTableModel.getAllObjects());

		// forward back to the change password policy page
		setForward(ce, "/jsp/service/change_password_policy.jsp");
	}
}
