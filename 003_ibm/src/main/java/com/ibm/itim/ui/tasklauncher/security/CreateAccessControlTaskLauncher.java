/*
 * Opens the page for creating a new access control. It searches all protection categories and all
 * existing access controls, keeping only the existing names. From the categories it builds a
 * localized, sorted list whose first entry becomes the default. The object classes of that default
 * fill a second list, and its first entry is used to create a new access control. That access
 * control feeds the operations and permissions tables and the principal map, which go to the
 * create view along with a membership table model. A selection listener is attached to that table
 * before the view is set and its URL returned.
 */
package com.ibm.itim.ui.tasklauncher.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.security.AccessControlCreateView;
import com.ibm.itim.ui.viewmodel.OptionDisplayTextComparator;
import com.ibm.itim.ui.viewmodel.security.ACIMembershipTableModel;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.ObjectClassOption;
import com.ibm.itim.ui.viewmodel.security.ObjectClassOptionVector;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.itim.ui.viewmodel.security.ProtectionCategoryOption;
import com.ibm.itim.util.I18NMessage;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CreateAccessControlTaskLauncher extends ITIMTaskLauncher 
{
    public static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
    	"The source code for this program is not published or otherwise divested of its trade secrets, " +
    	"irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(CreateAccessControlTaskLauncher.class.getPackage().getName());
	private static final String CLASSNAME = CreateAccessControlTaskLauncher.class.getName();
	
	@SuppressWarnings("unchecked")
	@Override
	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) 
		throws Exception 
	{	
		// Both searches below use the pattern "*".
		Search searchUtil = modelFactory.getSearchInstance(request.getSession());
		Collection protectionCategories = searchUtil.searchProtectionCategory("*");
		List accessControlList = searchUtil.searchAccessControl("*");
		// Only the names of existing access controls are kept, in search order. The vector is
		// sized to the result count, and the names reach the create view as uniqueNames.
		List uniqueNames = new Vector(accessControlList.size());
		Iterator iIt = accessControlList.iterator();
		while (iIt.hasNext()) {
			AccessControl accessControl = (AccessControl)iIt.next();
			uniqueNames.add(accessControl.getName());
		}
		DefaultExtendedListModel protectionCategoryListModel = getProtectionCategoryListModel(protectionCategories);
		// Element 0 is the category whose localized label sorts first. For example, with labels B
		// and A, the category labelled A becomes the default.
		ProtectionCategoryOption selectedProtectionCategoryOption = 
			(ProtectionCategoryOption)protectionCategoryListModel.getElementAt(0);
		ProtectionCategory selectedProtectionCategory = selectedProtectionCategoryOption.getProtectionCategory();

		ObjectClassOptionVector objectClassOptions = new ObjectClassOptionVector();
		// The options come from the selected category using the request locale. Element 0 of the
		// resulting list becomes the default object class.
		objectClassOptions.addAndSortWithRoot(selectedProtectionCategory, request.getLocale());
		DefaultExtendedListModel objectClassListModel = new DefaultExtendedListModel(objectClassOptions);
		ObjectClassOption selectedObjectClassOption = (ObjectClassOption)objectClassListModel.getElementAt(0);
		ObjectClass selectedObjectClass = selectedObjectClassOption.getObjectClass();

		// The access control is created for the default object class with the wrapper's session.
		// Every table model below is filled from it.
		AccessControl  accessControl = modelFactory.createAccessControl(selectedObjectClass, sessionWrapper.getSession());

		OperationsTableModel operationsTableModel = new OperationsTableModel(this.locale);
		operationsTableModel.setOperations(accessControl);

		DetailedPermissionsTableModel detailedPermissionsTableModel = new DetailedPermissionsTableModel(locale);
		detailedPermissionsTableModel.setPermissions(accessControl);

		// The principal map is reached through the access control's own object class and category,
		// not through selectedProtectionCategory.
		Map principalNameMap = accessControl.getObjectClass().getProtectionCategory().getPrincipalMap(locale);

		// This model is given to the view here. Its selection listener is added only after the
		// view exists, because the listener needs the view's page name.
		DefaultExtendedTableModel groupTableModel = new ACIMembershipTableModel(locale);
		AccessControlCreateView createView = new AccessControlCreateView(sessionWrapper, request.getLocale(), 
				protectionCategoryListModel, objectClassListModel, operationsTableModel, detailedPermissionsTableModel, 
				principalNameMap, groupTableModel, 
				uniqueNames);

		createView.setObjectClassName(accessControl.getObjectClass().getName());
		
		// With zero or one object class there is no choice to offer, so the selector is hidden.
		// Two or more options leave it visible.
		if (objectClassOptions.size() == 0 || objectClassOptions.size() == 1) {
			createView.setIsObjectClassVisible(false);
		}
		
		// Attach a table selection listener to the group table model
		IExtendedListSelectionListener groupTableListSelectionListener = 
			new TableModelSelectionListener(createView.getPageName(), 
					new String[] { "button.remove.member" });
		groupTableModel.addListSelectionListener(groupTableListSelectionListener);

		// set() runs only after every model and the listener are in place.
		createView.set();

		return createView.getUrl();
	}

    /**
     * Wraps each protection category in an option labelled with its localized name, then sorts the
     * options by that label and returns them as a list model. An empty collection gives an empty
     * model.
     */
    private DefaultExtendedListModel getProtectionCategoryListModel(Collection protectionCategories)
	{
		Vector options = new Vector(protectionCategories.size());
		I18NMessage labelMsgs = new I18NMessage(locale, "Labels");

		Iterator iter = protectionCategories.iterator();
		while (iter.hasNext())
		{
			ProtectionCategory cat = (ProtectionCategory)iter.next();
			// Substitute a localized category name instead of using the ProtectionCategory name
			// originally specified
			final String localizedCategoryName =
				labelMsgs.getMessage(locale, "ObjectProfileCategory." + cat.getName());
			ProtectionCategoryOption option = 
				new ProtectionCategoryOption(cat, localizedCategoryName);
			options.add(option);
		}
		// Sort the ProtectionCategory option list by its visible text
		Collections.sort(options, OptionDisplayTextComparator.STATIC_INSTANCE);
    	
    	return new DefaultExtendedListModel(options);
	}
}
