package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener;

import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This listener drives the services filter/find for a recertification policy.
 */
public class RPDServiceFilterFindListener
	extends NonHRFeedServiceFilterFindListener 
{

	private static final String copyright = 
		"Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Corp. 2005 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";


	/**
	 * Get a logger for the class.
	 */
	private static final Logger logger = Logger.getLogger
		(RPDServiceFilterFindListener.class.getPackage().getName());

	/** The set of services already selected */
	private Set _servicesSelectedSet;
	

	/**
	 * Constructor with the set of services already selected
	 */
	public RPDServiceFilterFindListener(Set servicesSelectedSet) {
		super();
		_servicesSelectedSet = servicesSelectedSet;
	}


	/*
	 * This gets called for each service bean to add to the table.
	 */
	protected Object[] getTableRow(Object data, Locale locale)
		throws ITIMUIException 
	{

		Service service = (Service) data;     // Get the associated bean
		Boolean enabled = null;               // Enabled or disabled?

		// A service already chosen for this policy is shown disabled so it cannot be added twice.
		if (_servicesSelectedSet.contains(service)) {
		    enabled = Boolean.FALSE;
		    logger.finest("Service already selected: " + service.getName());
		} 
		else {
		    RecertificationPolicy servicePolicy = service.getRecertificationPolicy();
		    if (servicePolicy != null) {
		        // Being under the global policy does not block selection, since a specific policy
		        // may take the service over; being under another non-global policy does.
		        if (servicePolicy.isGlobal()) {
		            enabled = Boolean.TRUE;
		            logger.finest("Service covered by the global policy: " + service.getName());
		        }
		        else {
		            // Disabled because the service already belongs to a different specific policy.
		            enabled = Boolean.FALSE;  // covered by another policy
		            logger.finest("Service covered by another policy: " + service.getName());
		        }
		    }
		    else {
		        logger.finest("Service not covered or selected: " + service.getName());				
		        enabled = Boolean.TRUE;
		    }
		}
	
		// Return the things that will fill in the table fields
		Object row[] = new Object[]{
			enabled,
			service.getName(), 
			service.getDescription(), 
			service.getServiceTypeName(locale)
		};

		// Column order (enabled flag, name, description, type) must match the table the parent
		// listener builds.
		return row;

	} // getTableRow


} // end of class RPDServiceFilterFindListener
