/*
 * Opens the service type notebook for a new, a selected or a linked service type, or refreshes the
 * service type list, choosing by the action code set at construction. CHANGE takes the first
 * selected table row, and HYPERLINK takes the row number held in the clicked link's description.
 * Both build a notebook view with isModify true, marked read only when the service type already
 * has services. CREATE builds a notebook around a new service type. Each notebook path removes the
 * old notebook page from the session, stores the new view with set() and forwards to the notebook
 * page.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.impl.ServiceTypeImpl;
import com.ibm.itim.ui.view.system.ManageServiceTypeNotebookView;
import com.ibm.itim.ui.view.system.ManageServiceTypeView;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.logging.Logger;

public class ManageServiceTypeCreateChangeButtonListener 
extends AbstractSafeActionListener
implements ICommandListener
{
	
	final private static String copyright = 
	"Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
	"The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    
    /**
     *	The shared logger object.
     */
	private static Logger logger = Logger.getLogger(ManageServiceTypeCreateChangeButtonListener.class.getPackage().getName());
	
	/**
	 * Action codes compared with the inherited action in safeCommandPerformed.
	 */
	public static final int CREATE = 0;
	public static final int CHANGE = 1;
	public static final int HYPERLINK = 2;
	public static final int REFRESH = 3;
	
	
	/**
     * Constructs a new action listener with the specified action.
     *
     */	
    public ManageServiceTypeCreateChangeButtonListener(int inAction) {
        super(inAction);
	}

	 
	public void safeCommandPerformed()
	throws ITIMUIException {
		ServiceType selectedServiceType = null;
		// Stays true for CHANGE and HYPERLINK and is set false only for CREATE; it is passed to
		// the notebook view.
		boolean isModify = true;
		
		// View
		ManageServiceTypeView view = ManageServiceTypeView.get(sessionWrapper);
		
		// Remove any previous notebook so we don't carry over any state
		sessionWrapper.removeAttribute(
			"pagename.manage.service.type.notebook");
		
		if ((CHANGE == action) || (HYPERLINK == action)) {			
			if (CHANGE == action) {
				// Uses the first selected row; any further selected rows are ignored.
				int selectedServiceTypeIndex = view.getServiceTypeTableModel().
					getSelectedModelRows()[0];
					
				selectedServiceType = (ServiceType) view.getServiceTypeTableModel().
					get(selectedServiceTypeIndex);
			} else if (HYPERLINK == action) {
				WHyperlink link = (WHyperlink) ce.getSource();
				// The link's description holds the row index as text; for example, "3" opens row 3
				// of the table model. A non-numeric description throws NumberFormatException.
				int hyperlinkRowNumber = Integer.parseInt(link.getDescription());
				selectedServiceType = (ServiceType) view.getServiceTypeTableModel().
					get(hyperlinkRowNumber);
			}
			
			// See if we have to make it read only or not
			int servicesSize = selectedServiceType.getServices().size();
			logger.finest("Checking to see if service type object " + selectedServiceType 
				+ " should be changed.  The number of service instances for this service type is: " + servicesSize);
			// With at least one service, the notebook's last flag is true; for example, two
			// services give the read-only notebook, and zero services give an editable one.
			if (servicesSize > 0) {
				logger.finest("Loading read only notebook for: " + selectedServiceType);
				
				// Remove any previous notebook so we don't carry over any state
				sessionWrapper.removeAttribute(
					"pagename.manage.service.type.notebook");
				
				ManageServiceTypeNotebookView notebookView =
					new ManageServiceTypeNotebookView(
						sessionWrapper,
						locale,
						selectedServiceType,
						isModify,
						true);
				
				notebookView.set();
				
				// Forward to the notebook
				setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
			} else {
				logger.finest("Loading notebook for: " + selectedServiceType);
				
				// Remove any previous notebook so we don't carry over any state
				sessionWrapper.removeAttribute(
					"pagename.manage.service.type.notebook");
				
				ManageServiceTypeNotebookView notebookView =
					new ManageServiceTypeNotebookView(
						sessionWrapper,
						locale,
						selectedServiceType,
						isModify,
						false);
				
				notebookView.set();
				
				setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
			}
		} else if (CREATE == action) {
			// A new service type is built from the current session and opened with isModify false
			// and the last flag false.
			selectedServiceType = new ServiceTypeImpl(sessionWrapper.getSession());
			isModify = false;
			
			logger.finest("Loading notebook for: " + selectedServiceType);
			
			// Remove any previous notebook so we don't carry over any state
			sessionWrapper.removeAttribute(
				"pagename.manage.service.type.notebook");
			
			ManageServiceTypeNotebookView notebookView =
				new ManageServiceTypeNotebookView(
					sessionWrapper,
					locale,
					selectedServiceType,
					isModify,
					false);
			
			notebookView.set();
			
			setForward(ce, "/jsp/system/manage_service_type_notebook.jsp");
		} else if (REFRESH == action) {
			// Reloads the table model, then disables the change and delete buttons on the current
			// page before forwarding back to the list page.
			view.refreshServiceTypeTableModel();
			
			// Disable the change button
			sourcePage.findComponentById(
				"button.change.service.type[manage.service.type.view.id]").
				setEnabled(false);
			
			// Disable the delete button
			sourcePage.findComponentById(
				"button.delete.service.type[manage.service.type.view.id]").
				setEnabled(false);
				
			setForward(ce, "/jsp/system/manage_service_type.jsp");
		}
	}
	
}
