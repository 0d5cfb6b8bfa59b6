/*
 * Validates the service type name typed into the manage-service-type notebook. It reads the name
 * field from the notebook page stored in the session, rejects names of 227 characters or more, and
 * rejects names that match, ignoring case, any service type returned by the search API. When the
 * notebook is modifying an existing type, the duplicate search runs only if the typed name
 * differs, ignoring case, from that type's current name. isValid records which rule failed in two
 * flags and in the matched name, and getMessageInfo turns those into messages, so it must be
 * called after isValid on the same instance.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.system.ManageServiceTypeNotebookView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceTypeValidator extends ITIMValidator 
{

	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; 
	private static final Logger logger = Logger.getLogger(ServiceTypeValidator.class.getPackage().getName()); 
	/**
	 * Set by isValid when the typed name matches an existing service type; read by getMessageInfo.
	 */
	private boolean serviceTypeAlreadyExist = false; 
	/**
	 * Failure flag set by isValid when the typed name reaches the length limit; read by
	 * getMessageInfo.
	 */
	private boolean serviceTypeLength = false; 
	/**
	 * Holds the stored spelling of the matching existing type, which becomes the message argument,
	 * so the user sees the existing name rather than their own casing.
	 */
	private static String serviceTypeNameInput; 
	private ServiceType serviceType = null;
	
	private static final int TWOTWENTYSEVEN = 227; 

	//if the value is not valid, return false; else return true
	public boolean isValid(TriggerContext tc, WComponent component, Object newValue)
	{
		logger.log(Level.FINEST, ">> ServiceTypeValidator.isValid(): Comp.ID:" + component.getID()); 
		boolean isValid = true; 
		
		// Both flags are reset on each call so getMessageInfo reports only the outcome of the
		// latest validation.
		serviceTypeAlreadyExist = false; 
		serviceTypeLength = false; 

		AWPage page = (AWPage)sessionWrapper.getAttribute("pagename.manage.service.type.notebook"); 
		WTextEntry serviceTypeEntry = (WTextEntry)page.findComponentById("id.mst.nbook.general.name[manage.service.type.notebook.view.id]"); 
		// The text is trimmed, so surrounding spaces neither count toward the length nor affect
		// the name match.
		String generalServiceType = serviceTypeEntry.getText().trim(); 

		ManageServiceTypeNotebookView view = (ManageServiceTypeNotebookView) sessionWrapper.getAttribute("manage.service.type.notebook.view.id");
		serviceType = view.getServiceType();
		String serviceTypeName = serviceType.getName();

		Search search =  AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());
		List allServiceTypes = new ArrayList(); 
		try {
			// If the search fails, the list stays empty, so the duplicate check finds nothing and
			// only the length rule can reject the name.
			allServiceTypes = search.getServiceTypes();
		} catch (ITIMUIException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e); 
		}

		// The limit is exclusive: 226 characters pass and 227 fail. Returning here skips the
		// duplicate search, so at most one flag is set per call.
		if (generalServiceType.length() >= TWOTWENTYSEVEN) {
			isValid = false;
			serviceTypeLength = true;
			return isValid;
		}

		if (view.isModify()) 
		{
			// Keeping the current name, even with a different case such as renaming Foo to foo,
			// skips the search so the type is not reported as a duplicate of itself.
			if (!serviceTypeName.equalsIgnoreCase(generalServiceType)) {
				/* If the userInput service type is different from the current service type, check if the userInput service type exists or not */

				if (allServiceTypes != null) 
				{
					Iterator i = allServiceTypes.iterator();
					while (i.hasNext()) 
					{
						ServiceType serviceType = (ServiceType) i.next();
						if (serviceType.getName().equalsIgnoreCase(generalServiceType)) 
						{
							isValid = false;
							serviceTypeAlreadyExist = true;
							serviceTypeNameInput = serviceType.getName();
							break;
						}
					}
				}
			}
		} 
		else 
		{
			// When creating, any case-insensitive match with an existing type is a conflict.
			if (allServiceTypes != null) 
			{
				Iterator i = allServiceTypes.iterator();
				while (i.hasNext())
				{
					ServiceType serviceType = (ServiceType) i.next();
					if (serviceType.getName().equalsIgnoreCase(generalServiceType)) 
					{
						isValid = false;
						serviceTypeAlreadyExist = true;
						serviceTypeNameInput = serviceType.getName();
						break;
					}
				}
			}
		}
		logger.log(Level.FINEST, "<< ServiceTypeValidator.isValid:" + isValid); 
		return isValid;
	}

	public List getMessageInfo(TriggerContext tc, WComponent comp, Object newValue) 
	{
		List messageInfos = new ArrayList();
		// The messages mirror the flags from the last isValid call; with both flags clear an empty
		// list is returned.
		if (serviceTypeAlreadyExist) {
			CustomMessageInfo messageInfo = 
				new CustomMessageInfo(
						tc.getLocale(),
						"SERVICE_TYPE_NAME_ALREADY_EXISTS", 
						UIMessageResources.class.getName(), 
						super.getTmsId("SERVICE_TYPE_NAME_ALREADY_EXISTS"),
						1, 
						0, 
						new String[] {serviceTypeNameInput},
						false);
			WMessageBox messageBox = getMessageBox(comp);
			messageInfo.setId(messageBox.getID()); 
			messageInfos.add(messageInfo);
		}

		if (serviceTypeLength) {
			CustomMessageInfo messageInfo = new CustomMessageInfo(
					tc.getLocale(),
					"ERROR_INVALID_PROFILE_CHARACTER_LENGTH", 
					UIMessageResources.class.getName(), 
					super.getTmsId("ERROR_INVALID_PROFILE_CHARACTER_LENGTH"),
					1, 
					0, 
					null,
					false);
			WMessageBox messageBox = getMessageBox(comp);
			messageInfo.setId(messageBox.getID()); 
			messageInfos.add(messageInfo);
		}
		return messageInfos;
	}
}
