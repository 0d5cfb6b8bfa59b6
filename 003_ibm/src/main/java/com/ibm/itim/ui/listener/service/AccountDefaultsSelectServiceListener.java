package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.AccountDefaultWidget;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordEntry;
import com.ibm.itim.ui.customizer.widgets.CustomPasswordPopupEntry;
import com.ibm.itim.ui.customizer.widgets.CustomTextArea;
import com.ibm.itim.ui.customizer.widgets.CustomTextEntry;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.customizer.xmlschema.beans.Body;
import com.ibm.itim.ui.customizer.xmlschema.beans.Form;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class AccountDefaultsSelectServiceListener extends FilterCommandListener 
	implements IResourceListener
{
	private static final String copyright =
		"Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 " +
		"The source code for this program is not published or " +
		"otherwise divested of its trade secrets, " +
		"irrespective of what has been deposited with the U.S. Copyright Office.";
	
    private static final Logger logger = Logger.getLogger(
		AccountDefaultsSelectServiceListener.class.getPackage().getName());

	private static final String FORM_ELEMENT = "formElement"; 
	
	// lengths of prefixes to remove for account default names
	private static final int PREFIX_LENGTH_SINGLE   = "data.".length();
	/**
	 * Lengths of the prefixes cut from widget names: 5 for "data." and 14 for "multiple.data.".
	 */
	private static final int PREFIX_LENGTH_MULTIPLE = "multiple.data.".length();

	/**
	 * Creates an AccountDefaultsSelectServiceListener.
	 */
	public AccountDefaultsSelectServiceListener()
	{
		super();
	}
	
	/**
	 * Handles the CommandEvent based on what UI element spawned the event, 
	 * and what service was selected.
	 * 
	 * @param ce	the CommandEvent that needs to be handled 
	 */
	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		
		// The selection is read before pushState, so the selected list comes from the current
		// state.
		List selectedList = getSelectedResultsList(sessionWrapper);

		// push state on the stack before handling the event
		sessionWrapper.pushState();
		
		// handle the event with the selected services
		handleEvent(ce, selectedList);
	}

	/**
	 * Handles when the account default is selected from the service list. Forwards
	 * to the account default manage table.
	 * 
	 * @param	ce				the command event
	 * @param	resourceList	the list
	 */
	public void handleEvent(CommandEvent ce, List resourceList)
	{
		TriggerContext tc = ce.getTriggerContext();

		// only the first selected service is used
		Service selectedService = (Service) resourceList.get(0);
		
		try
		{
			// create the manage account defaults table and display it
			setupManagePage(selectedService, 
				(HttpServletRequest)tc.getRequest());
			setForward(ce, "/jsp/service/account_defaults_manage.jsp");
		}
		catch (ITIMUIException e)
		{
			forwardToErrorPage(ce, e);
		}
	}
	
	/**
	 * Sets up the manage page. This creates the manage table and then sets
	 * the ManageView.
	 * 
	 * @param service	the service to use for retrieving defaults
	 * @param request	the http request
	 * @throws ITIMUIException 
	 */
	private void setupManagePage(Service service, HttpServletRequest request) throws ITIMUIException
	{
		// get the defaults for the service and put in session
		AccountDefaults accountDefaults = retrieveAccountDefaults(service);
		// The manage listener later reads these session keys, so their names must match.
		sessionWrapper.setAttribute("account_defaults", accountDefaults);
		String[] attributeNames = accountDefaults.getSupportedAttributeNames();
		
		// the form needed for generating the widget map
		String accountXml = retrieveAccountXML(service, request);
		Map widgetMap = createWidgetMap(attributeNames, accountXml, request);
		sessionWrapper.setAttribute("map.name_to_form_element", widgetMap);
		
		List widgetsWithDefaultsList = getWidgetsWithDefaults(accountDefaults, widgetMap);

		// create the ManageView and save it
		AccountDefaultsManageView view = new AccountDefaultsManageView(sessionWrapper, request.getLocale());
		view.setService(service);
		view.appendToAttributeTable(widgetsWithDefaultsList);
		
		// clear the page components before storing the view
		view.clearPage();
		view.set();
	}

	/**
	 * Gets the account XML.
	 * 
	 * @param	service	the selected service
	 * @param	request	the http request
	 * @return	The account XML template
	 * @throws 	ITIMUIException
	 */
    private String retrieveAccountXML(Service service, HttpServletRequest request) throws ITIMUIException
    {
		Search search = listenerHelper.getFactory().getSearchInstance(request.getSession());
		Person currentPerson = search.getCurrentPerson();  // Requester
		return search.getAccountXML(request.getLocale(), currentPerson, service, new HashMap());
    }
    
	/**
	 * Gets the account defaults for the specified service. 
	 * 
	 * @param 	service	the selected service
	 * @return	the account defaults
	 * @throws 	ITIMUIException
	 */
	private AccountDefaults retrieveAccountDefaults(Service service) throws ITIMUIException
	{
        ProvisioningPolicy provisioningPolicy = 
            modelFactory.getSystemInstance(sessionWrapper.getSession()).getDefaultProvisioningPolicy();
		return provisioningPolicy.getAccountDefaults(service);
	}
	
	/**
	 * Creates a map of attribute names and widgets by combining the information from
	 * the specified attribute names and xml document.  For attributes which exist in
	 * the xml document, full CustomWidgets will be created.  For attributes which do
	 * NOT exist in the xml document a simplified AccountDefaultWidget will be created.
	 * 
	 * @param	attributeNames	the names of attributes to include in the form
	 * @param	xml				the account xml template
	 * @param	request			the http request
	 * @return	the map
	 */
	public Map createWidgetMap(String[] attributeNames, String xml, HttpServletRequest request)
	{
    	Map widgetMap = new HashMap();
		
		PageFactory pageFactory = new PageFactory();
		Body pageBody = pageFactory.loadDocument(xml).getBody();
		List formElementList = null;
		// A template with no single form is taken to be tabbed; if it has neither, getTabbedForm
		// returns null and the next call throws.
		if (pageBody.getForm() != null)
		{
			logger.finest("XML template is a single form.");
			Form form = pageBody.getForm();
			formElementList = form.getChildrenList(FORM_ELEMENT);
		}
		else
		{
			logger.finest("XML template is a tabbed form.");
			formElementList = new ArrayList();
			TabbedForm tabbedForm = pageBody.getTabbedForm();
			for (int i = 0; i < tabbedForm.getTabCount(); i++)
				formElementList.addAll(tabbedForm.getTab(i).getChildrenList(FORM_ELEMENT));
		}
		
		// loop through all elements, creating a widget for each
		Map formWidgetMap = new HashMap();
		Iterator it = formElementList.iterator();
		while (it.hasNext())
		{
			FormElement element = (FormElement) it.next();
			CustomWidget widget = WidgetFactory.createWidget(element, request);

			// strip the data prefix from the widget name
			String name = widget.getName();
			// Every form name is assumed to carry the prefix for its kind; a shorter name makes
			// substring throw.
			if (widget.isMultiValued())
				name = name.substring(PREFIX_LENGTH_MULTIPLE);
			else
				name = name.substring(PREFIX_LENGTH_SINGLE);
			
			widget.setName(name);

			// If two elements end up with the same stripped name, the later one replaces the
			// earlier.
			formWidgetMap.put(name, widget);
		}
		
		// walk given account default attribute list, using value from formWidgetMap
		// if it exists, othewise create custom widget
		for (int i = 0; i < attributeNames.length; i++)
		{
			String name = attributeNames[i];
			
			if (formWidgetMap.containsKey(name))
			{
				// Removing the entry here means that if a name appears twice in attributeNames,
				// the second copy gets an AccountDefaultWidget in place of the form widget.
				widgetMap.put(name, formWidgetMap.remove(name));
				logger.finest("Created form widget for: " + name);
			}
			else
			{
				// Attributes that are supported but not on the form still get a widget, so they
				// can be managed.
				CustomWidget widget = new AccountDefaultWidget(name, null, request.getLocale());
				widgetMap.put(name, widget);
				logger.finest("Created default widget for: " + name);
			}
		}
		
		return widgetMap;
	}
		
	/**
	 * Gets the widget list of widgets that already have defaults assigned
	 * to them. 
	 * 
	 * @param	accountDefaults	the account defaults
	 * @param	widgetMap		the map of widgets
	 * @return 	the list of widgets that have defaults
	 */
	public List getWidgetsWithDefaults(AccountDefaults accountDefaults, Map widgetMap)
	{
		List widgetList = new ArrayList();
		
		// walk the list of attribute names
		String[] attributeNames = accountDefaults.getAttributeNames();

		for (int i = 0; i < attributeNames.length; i++)
		{
			// A defined default whose name is not in the map gives a null widget. It is still
			// added, and the sort then throws.
			Object widget = widgetMap.get(attributeNames[i]);

			// set value on AccountDefaultWidget, CustomTextEntry or CustomTextArea
			// password widgets are skipped
			if (widget instanceof AccountDefaultWidget)
				((AccountDefaultWidget) widget).setValue(accountDefaults.getAttributeValue(attributeNames[i]).toString());
			else if ((widget instanceof CustomPasswordEntry) || (widget instanceof CustomPasswordPopupEntry))
				continue;
			else if (widget instanceof CustomTextEntry)
				((CustomTextEntry) widget).setText(accountDefaults.getAttributeValue(attributeNames[i]).toString());
			else if (widget instanceof CustomTextArea)
				((CustomTextArea) widget).setText(accountDefaults.getAttributeValue(attributeNames[i]).toString());

			// add widget to the list
			widgetList.add(widget);
			logger.finest("Added widget for account default: " + attributeNames[i] + 
							" = " + accountDefaults.getAttributeValue(attributeNames[i]));
		}
		
		// sort the list by widget label
		Collections.sort(widgetList, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				CustomWidget widget1 = (CustomWidget) o1;
				CustomWidget widget2 = (CustomWidget) o2;
				
				return widget1.getLabel().compareTo(widget2.getLabel());
			}
		});

		return widgetList;
	}
}
