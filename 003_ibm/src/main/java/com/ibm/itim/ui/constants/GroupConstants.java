package com.ibm.itim.ui.constants;

/**
 * Provides a list of JSP constants used within Group pages.
 * 
 */
public interface GroupConstants {
	/**  Contains the GroupDetails object for the current group being operated on */
	String ID_GROUP_CURRENT_CHANGE = "group.current.change";

	/**  Contains the list of GroupDetailsModels being removed */
	String ID_GROUP_DELETE_LIST = "group.delete.list";

	/**  The resource bundle id of the Group name used in the table */
	String GROUP_GENERAL_NAME = "text.group.create.general.name";

	/**
	 * Resource bundle id of the group description text entry in the group table and general pages.
	 */
	String GROUP_GENERAL_DESC = "text.group.general.description";

	/**
	 * Resource bundle id of the combo box that selects the group view on the general pages.
	 */
	String GROUP_GENERAL_VIEW = "combo.group.general.view";

	/** Button that removes all selected members from the group  */
	String ID_BUTTON_MEMBERS_REMOVE = "button.members.remove";

	/** Button that refreshes the group's list of members */
	String ID_BUTTON_MEMBERS_REFRESH = "button.members.refresh";

	/** Text entry of the group filter */
	String FILTER_TEXTENTRY = "group.filter.textentry";

	/** Message box for the removal of group members */
	String ID_MESSAGEBOX_GROUP_MEMBER_REMOVAL = "messagebox.group_member_removal";

	/** Contains results of a person search */
	String MODELTABLE_GROUPMEMBERS = "modeltable.groupmembers";

	/** Contains the list in the Change and Create Group general pages */
	String MODELLIST_GROUPVIEW = "modellist.groupview";

	/** Listens for tasks triggered by the notebook */
	String LISTENER_GROUPNOTEBOOK = "listener.group.notebook";

	/** String used to identify the group wizard component listener */
	String LISTENER_GROUPWIZARD = "listener.group.wizard";

	/** String used to identify the related task component listener */
	String LISTENER_RELATEDTASKS = "listener.group.create.success.related.tasks";

	/** Listener that removes all selected members from the group  */
	String LISTENER_GROUPMEMBERS_REMOVE = "listener.groupmembers.remove";

	/** Listener that refreshes the group's list of members */
	String LISTENER_GROUPMEMBERS_REFRESH = "listener.groupmembers.refresh";

	/** Listener that adds members to the group  */
	String LISTENER_GROUPMEMBERS_ADD = "listener.groupmembers.add";

	/** String used to identify the group info listener used on the create group wizard page */
	String LISTENER_GROUPINFO_ADDMEMBERS = "listener.groupinfo.addmembers";

	/** The url to the group change and view notebook pages */
	String URL_GROUP_NOTEBOOK = "/jsp/security/group_change_notebook.jsp";

	/** The url to the group create page */
	String URL_GROUP_WIZARD = "/jsp/security/group_create_wizard.jsp";

	/** The url to the group change and view pages with the info panel base */
	String URL_GROUP_INFO = "/jsp/security/group_change_info.jsp";

	/** The url to the Group view pages */
	String URL_GROUP_VIEW_INFO = "/jsp/security/group_view_info.jsp";

	/**
	 * The URL of the page that shows a group's members in view mode.
	 */
	String URL_GROUP_VIEW_MEMBERS = "/jsp/security/group_view_members.jsp";

	/**
	 * Page name of the group create wizard. It is paired with URL_GROUP_WIZARD.
	 */
	String PAGE_GROUP_WIZARD = "page.group.wizard";

	/**
	 * Page name of the group change and view notebook. It is paired with URL_GROUP_NOTEBOOK.
	 */
	String PAGE_GROUP_NOTEBOOK = "page.group.notebook";

	/**
	 * Page name of the group info page. It is paired with URL_GROUP_INFO.
	 */
	String PAGE_GROUP_INFO = "page.group.info";

	/**
	 * Page name of the group view info page. It is paired with URL_GROUP_VIEW_INFO.
	 */
	String PAGE_GROUP_VIEW_INFO = "page.group.view.info";

	/**
	 * Page name of the group view members page. It is paired with URL_GROUP_VIEW_MEMBERS.
	 */
	String PAGE_GROUP_VIEW_MEMBERS = "page.group.view.members";

	/**
	 * Action id for the notebook OK button. The OK, cancel and apply ids share the
	 * "action.group.notebook." prefix, so each must keep its own suffix to stay distinct.
	 */
	String NOTEBOOK_OKACTION = "action.group.notebook.ok";

	/**
	 * Action id for the notebook cancel button.
	 */
	String NOTEBOOK_CANCELACTION = "action.group.notebook.cancel";

	/**
	 * Action id for the notebook apply button.
	 */
	String NOTEBOOK_APPLYACTION = "action.group.notebook.apply";

	/** drill-down page resource bundle id for wizard, accessed as name/value 1 */
	String ID_CELL_WIZARD_PERSON_DETAILS = "cell.wizard.person.details";

	/** drill-down page resource bundle id for notebook, accessed as name/value 1 */
	String ID_CELL_CHANGE_PERSON_DETAILS = "cell.notebook.person.details";

	/** Title for the group details page */
	String ID_TITLE_GROUP_DETAILS = "title.group.details";

	/** Index of the list model constant for LISTMODEL_TARGET_GROUP_SERVICES for the End User */
	int LISTINDEX_ENDUSER = 0;

	/** Index of the list model constant for LISTMODEL_TARGET_GROUP_SERVICES for the Manager */
	int LISTINDEX_MANAGER = 1;

	/** Index of the list model constant for LISTMODEL_TARGET_GROUP_SERVICES for the Help Desk */
	int LISTINDEX_HELPDESK = 2;

	/** Index of the list model constant for LISTMODEL_TARGET_GROUP_SERVICES for a service owner */
	int LISTINDEX_SERVICEOWNER = 3;

	/** Index of the list model constant for LISTMODEL_TARGET_GROUP_SERVICES for the administrator */
	int LISTINDEX_ADMIN = 4;

	/** Name of application map object indicating whether the entity is viewable */
	public final static String GROUP_VIEWABLE = "isViewable";
}
