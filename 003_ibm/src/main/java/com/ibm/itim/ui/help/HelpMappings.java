/*
 * Maps the console's current task and displayed JSP page to the URL of an online help document,
 * and builds URLs for message explanation documents. A static two-level table, from task id to a
 * sub-table of page path to help file path, is filled once during class initialization and only
 * read afterwards. The servlet-facing getHelpUrl reads the role bits, console and task id from the
 * HTTP session and the page path from the canvas context, builds the server base URL with
 * assembleBaseUrl, and delegates to the four-argument getHelpUrl. That overload joins the base
 * URL, the role-chosen help system path from determinePlugin and the mapped file, falling back to
 * NO_HELP_FILE when the task or page is not in the table. getMessageHelpUrl works the same way
 * through determineMessageHelpPlugin, but builds the file name from the message id instead of a
 * table lookup.
 */
package com.ibm.itim.ui.help;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.psw.cct.console.CctConsole;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The HelpMappings class contains methods and routines to map web pages of the console to
 * online help documents.
 * 
 * The table of mappings is determined as follows: 
 * <ul> <li> The first level is a task identifier.
 * This is the task identifier of the current task when the page
 * appears. </li> <li> The second level is the JSP url of the page with
 * respect to the context root. </li> <li>The leaves of the table is the help url
 * of the page's corresponding document. </li>
 *
 * For the Home task, the page URL ends with userhome.html and is looked up with the constant HOME_PAGE.
 */
public class HelpMappings {
	/**
	 * The logger is named after the package rather than the class, so logging configuration set
	 * for the package controls it. This class logs only at FINEST for traces and at FINE for the
	 * host lookup failure.
	 */
	private static final Logger LOGGER = Logger.getLogger(HelpMappings.class
			.getPackage().getName());

	/**
	 * The task id for pages shown outside any task, such as the login page.
	 */
	public static final String NO_TASK = "NO_TASK";
	/**
	 * The userhome.html url with the context root removed.
	 */
	public static final String HOME_PAGE = "userhome.html";
	/**
	 * The no help file url appended to the based url.
	 */
	public static final String NO_HELP_FILE = "/ui/no_help.html";
	
	/**
	 * The context root for the user help system.
	 */
	public static final String USERHS_CONTEXT_ROOT =  "itimuserhs";
	/**
	 * The context root for the help desk and service owner help system.
	 */
	public static final String USERADMINHS_CONTEXT_ROOT = "itimuseradminhs";
	/**
	 * The context root for the system administrator help system.
	 */
	public static final String SYSADMINHS_CONTEXT_ROOT = "itimsysadminhs";
	
	
	/**
	 * The plugin name for the user help system.
	 */
	public static final String USER_PLUGIN = "/topic/" +  "com.ibm.itim.userhs.doc";
	
	/**
	 * The plugin name for the help desk and service owner help system.
	 */ 
	public static final String HELPDESK_SVCOWNER_PLUGIN = "/topic/" +  "com.ibm.itim.useradminhs.doc";
	
	/**
	 * The plugin name for the administrator help system.
	 */
	public static final String ADMIN_PLUGIN = "/topic/" +  "com.ibm.itim.sysadminhs.doc";  
			
	/**
	 * The message explanation plugin name.
	 */
	public static final String MESSAGE_PLUGIN = "/topic/" +  "com.ibm.itim.messages.doc";  
	
	/**
	 * The top-level hashtable of tasks.
	 */
	private static Hashtable taskTable = new Hashtable();
	
	/**
	 * Each Hashtable below is a second-level table mapping a page path to a help file path. Each
	 * is registered in taskTable under one task id in the static block. This one holds pages shown
	 * outside any task and is stored under the literal "NO_TASK", which has the same value as the
	 * NO_TASK constant.
	 */
	private static Hashtable nonTaskUrls = new Hashtable();
	/**
	 * The only sub-table that has HOME_PAGE as a key instead of a JSP path. The suffix rule in
	 * getHelpUrl relies on that key being present here.
	 */
	private static Hashtable homeUrls= new Hashtable();
	/**
	 * Holds only the success page for the expired password task. The expired password form itself
	 * is listed in nonTaskUrls.
	 */
	private static Hashtable expiredPasswordUrls = new Hashtable();
	private static Hashtable changePasswordUrls = new Hashtable();
	private static Hashtable changeProfileUrls = new Hashtable();
	/**
	 * Sub-tables for the user's own account tasks. The same common pages map to different help
	 * files in each of them, which is why the lookup is keyed by task first.
	 */
	private static Hashtable requestAccountUrls = new Hashtable();
	private static Hashtable changeAccountUrls = new Hashtable();
	private static Hashtable deleteAccountUrls = new Hashtable();
	private static Hashtable viewAllMyRequestsUrls = new Hashtable();
	private static Hashtable viewMyPendingRequestsUrls = new Hashtable();
	private static Hashtable manageTodosUrls = new Hashtable();
	private static Hashtable delegateTodosUrls = new Hashtable();
	/**
	 * Sub-tables for tasks acting on a manager's subordinates. Each one also maps the page shown
	 * when there are no subordinates to the error help.
	 */
	private static Hashtable changeSubProfileUrls = new Hashtable();
	private static Hashtable requestSubProfileUrls = new Hashtable();
	private static Hashtable changeSubAccountUrls = new Hashtable();
	private static Hashtable deleteSubAccountUrls = new Hashtable();
	private static Hashtable specifyChrespUrls = new Hashtable();
	/**
	 * manageUsersUrls backs the plain "MANAGE_PEOPLE" task id, and the others back
	 * "MANAGE_PEOPLE-..." ids. Lookup compares the whole id, so these tables never fall back to
	 * one another.
	 */
	private static Hashtable manageUsersUrls = new Hashtable();
	private static Hashtable manageUsersCreateUrls = new Hashtable();
	private static Hashtable manageUsersChangeUrls = new Hashtable();
	private static Hashtable manageServicesUrls = new Hashtable();
	private static Hashtable manageUsersSuspendUrls = new Hashtable();
	private static Hashtable manageUsersRestoreUrls = new Hashtable();
	private static Hashtable manageUsersDeleteUrls = new Hashtable();
	private static Hashtable assignToGroupUrls = new Hashtable();
	
	/**
	 * Sub-tables for account and password actions on other people, and for viewing other users'
	 * requests.
	 */
	private static Hashtable changeAccountPersonUrls = new Hashtable();
	private static Hashtable changeOthersPasswordUrls = new Hashtable();
	private static Hashtable deleteAccountPersonUrls = new Hashtable();
	private static Hashtable managePeopleAccountUrls = new Hashtable();
	private static Hashtable requestAccountPersonUrls = new Hashtable();
	private static Hashtable restoreAccountPersonUrls = new Hashtable();
	private static Hashtable suspendAccountPersonUrls = new Hashtable();
	private static Hashtable viewAllRequestsOtherUrls = new Hashtable();
	private static Hashtable viewPendingRequestsOtherUrls = new Hashtable();
	
	/**
	 * Sub-tables for service-scoped request views and for account actions started from a service.
	 * restorePeopleUrls, although declared here, backs "MANAGE_PEOPLE-RESTORE_PERSON".
	 */
	private static Hashtable viewAllRequestsSvcUrls = new Hashtable();
	private static Hashtable changeAccountServiceUrls= new Hashtable();
	private static Hashtable deleteAccountServiceUrls= new Hashtable();
	private static Hashtable suspendAccountServiceUrls = new Hashtable();
	private static Hashtable restoreAccountServiceUrls = new Hashtable();
	private static Hashtable requestAccountServiceUrls = new Hashtable();
	private static Hashtable manageServiceAccountUrls = new Hashtable();
	private static Hashtable restorePeopleUrls = new Hashtable();
	
	/**
	 * Sub-tables for assigning and orphaning accounts, both registered under "MANAGE_SERVICES-..."
	 * task ids.
	 */
	private static Hashtable assignAccountUrls = new Hashtable();
	private static Hashtable orphanAccountUrls = new Hashtable();
	
	/**
	 * Sub-tables for the policy and workflow design tasks.
	 */
	private static Hashtable adoptionRuleUrls = new Hashtable();
	private static Hashtable idPolicyUrls = new Hashtable();
	private static Hashtable passwordPolicyUrls = new Hashtable();
	private static Hashtable manageWorkflowUrls = new Hashtable();
	private static Hashtable manageRecertUrls = new Hashtable();
	
	/**
	 * Sub-tables for security group, access control and view tasks, and for the request, account
	 * and service report tasks.
	 */
	private static Hashtable createGroupUrls = new Hashtable();
	private static Hashtable changeGroupUrls = new Hashtable();
	private static Hashtable deleteGroupUrls = new Hashtable();
	private static Hashtable createACIUrls = new Hashtable();
	private static Hashtable changeACIUrls = new Hashtable();
	private static Hashtable deleteACIUrls = new Hashtable();
	private static Hashtable defineViewsUrls = new Hashtable();
	private static Hashtable requestReportsUrls = new Hashtable();
	private static Hashtable accountReportsUrls = new Hashtable();
	private static Hashtable serviceReportsUrls = new Hashtable();
	
	/**
	 * Sub-tables for system configuration and service administration tasks.
	 */
	private static Hashtable manageServiceTypeUrls = new Hashtable();
	private static Hashtable sysPropsUrls = new Hashtable();
	private static Hashtable designFormUrls = new Hashtable();
	private static Hashtable configForgotPwdUrls = new Hashtable();
	private static Hashtable createServiceUrls= new Hashtable();
	private static Hashtable changeServiceUrls = new Hashtable();
	private static Hashtable deleteServiceUrls = new Hashtable();
	private static Hashtable accountDefaultsUrls= new Hashtable();
	private static Hashtable setupReconcileUrls= new Hashtable();
	/**
	 * Plays the same role as the ...Urls tables, for the "REPORTS-PROPERTIES" task id.
	 */
	private static Hashtable reportProperties = new Hashtable();
	
	static {
		
		// The table is intialized..
		taskTable.put("NO_TASK", nonTaskUrls);
		// Keys are full server-relative paths starting with "/itim". The lookup is an exact,
		// case-sensitive string match, so the canvas.task_url value must have exactly this form to
		// be found.
		nonTaskUrls.put("/itim/jsp/common/tivoli_login.jsp", "/ui/ui_login.html");
		nonTaskUrls.put("/itim/jsp/common/forgotten_password.jsp", "/ui/ui_forgotpwd.html");
		nonTaskUrls.put("/itim/jsp/account/change_password_expired.jsp", "/ui/ui_expiredpassword.html");
	    nonTaskUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		nonTaskUrls.put("/itim/jsp/common/login_set_user_questions.jsp", "/ui/ui_definequestions.html");
		// Values may repeat across keys. Both question setup pages open the same help file.
		nonTaskUrls.put("/itim/jsp/common/login_set_admin_questions.jsp", "/ui/ui_definequestions.html");
		nonTaskUrls.put("/itim/jsp/common/password_pickup_auth.jsp", "/ui/ui_retrievepassword.html");
		nonTaskUrls.put("/itim/jsp/common/password_pickup_display.jsp", "/ui/ui_retrievepassword_newpwd.html");
	    		
		// The table is intialized..
		taskTable.put("CHANGE_PASSWORD_EXPIRED", expiredPasswordUrls); 
		// A page reached under this task id other than the success page gets the no-help file. The
		// expired password form is matched only when the task id is "NO_TASK".
		expiredPasswordUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// The table is intialized..
		taskTable.put("HOME", homeUrls);
		// The key is HOME_PAGE's value, not a JSP path. getHelpUrl looks it up through the
		// HOME_PAGE constant, so this literal and the constant must stay equal or the home page
		// loses its help.
		homeUrls.put("userhome.html", "/ui/ui_home.html");
		// Unlike the home entry, the home error page is matched by its exact path.
		homeUrls.put("/itim/jsp/common/home_error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("CHANGE_PASSWORDS", changePasswordUrls); 
		// The common success and error pages are registered again in nearly every table. Lookup
		// never consults another task's table, so a page absent from the current task's table gets
		// the no-help file.
		changePasswordUrls.put("/itim/jsp/account/change_password.jsp", "/ui/ui_changemypwd.html");
		// service_details_common.jsp maps to the same help file in every table that lists it.
		changePasswordUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		changePasswordUrls.put("/itim/jsp/account/account_details_common.jsp", "/ui/ui_accountdetails_notebook.html");
		changePasswordUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changePasswordUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("CHANGE_PERSONAL_PROFILE", changeProfileUrls); 
		changeProfileUrls.put("/itim/jsp/person/change_person_profile.jsp", "/ui/ui_changemyprofile.html");
		changeProfileUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeProfileUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		changeProfileUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		changeProfileUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		// This key was already put above with the same value. Hashtable.put replaces the value for
		// an existing key, so the entry and the table size stay as they were.
		changeProfileUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeProfileUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		changeProfileUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		changeProfileUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");

		// The table is intialized..
		taskTable.put("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", requestAccountUrls); 
		// The steps of the request wizard all map to one help file, so every step opens the same
		// document.
		requestAccountUrls.put("/itim/jsp/account/request_account_select_service.jsp", "/ui/ui_requestacct_wizard.html");
		requestAccountUrls.put("/itim/jsp/account/request_account_account_info.jsp", "/ui/ui_requestacct_wizard.html");
		requestAccountUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		requestAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		requestAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		requestAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		requestAccountUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", changeAccountUrls); 
		// filter_results.jsp opens a different help file per task: here ui_myacct_selectacct,
		// under the delete task ui_myacct_deleteacct, and under the subordinate change task
		// ui_changeacct_selectacct.
		changeAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_myacct_selectacct.html");
		changeAccountUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_myacct_changeacct_notebook.html");
		changeAccountUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		changeAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		// The message page is mapped to the error help in this task and in the delete task.
		changeAccountUrls.put("/itim/jsp/common/message.jsp", "/ui/ui_error.html");
		changeAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", deleteAccountUrls); 
		deleteAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_myacct_deleteacct.html");
		deleteAccountUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteAccountUrls.put("/itim/jsp/account/account_details_common.jsp", "/ui/ui_accountdetails.html");
		deleteAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		deleteAccountUrls.put("/itim/jsp/common/message.jsp", "/ui/ui_error.html");
		deleteAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		
		// The table is intialized..
		taskTable.put("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", viewAllMyRequestsUrls); 
		// request_filter.jsp likewise differs by task: all own requests, own pending requests, or
		// requests by user or by service.
		viewAllMyRequestsUrls.put("/itim/jsp/requests/request_filter.jsp", "/ui/ui_view_allmyrequests.html");
		viewAllMyRequestsUrls.put("/itim/jsp/requests/request_details.jsp", "/ui/ui_viewallmyreq_notebook.html");
		viewAllMyRequestsUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		viewAllMyRequestsUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		viewAllMyRequestsUrls.put("/itim/jsp/requests/activity.jsp", "/ui/ui_viewrequests_approvaldetails.html");
		viewAllMyRequestsUrls.put("/itim/jsp/requests/owners.jsp", "/ui/ui_viewrequests_activityowners.html");
		viewAllMyRequestsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		viewAllMyRequestsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		viewAllMyRequestsUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		// The table is intialized..
		taskTable.put("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", viewMyPendingRequestsUrls);
		viewMyPendingRequestsUrls.put("/itim/jsp/requests/request_filter.jsp", "/ui/ui_view_mypendingrequests.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/requests/request_details.jsp", "/ui/ui_viewmypndreq_notebook.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/requests/activity.jsp", "/ui/ui_viewrequests_approvaldetails.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/requests/owners.jsp", "/ui/ui_viewrequests_activityowners.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		viewMyPendingRequestsUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
				
		// The table is intialized..
		taskTable.put("VIEW_TODO_LIST", manageTodosUrls);
		// The to-do pages. rfi_details_info.jsp opens the account help, not the request help that
		// rfi_details.jsp opens.
		manageTodosUrls.put("/itim/jsp/todo/view_list.jsp", "/ui/ui_todo.html");
		manageTodosUrls.put("/itim/jsp/todo/approve_group.jsp", "/ui/ui_todo_approve.html");
		manageTodosUrls.put("/itim/jsp/todo/approve_details.jsp", "/ui/ui_todo_approvereq.html");
		manageTodosUrls.put("/itim/jsp/todo/assign.jsp", "/ui/ui_todo_assign.html");
		manageTodosUrls.put("/itim/jsp/todo/details_ro.jsp", "/ui/ui_todo_itemdetails.html");
		manageTodosUrls.put("/itim/jsp/todo/rfi_details.jsp", "/ui/ui_todo_requests_provideinfo.html");
		manageTodosUrls.put("/itim/jsp/todo/rfi_details_info.jsp", "/ui/ui_todo_account.html");
		manageTodosUrls.put("/itim/jsp/todo/rfi_group.jsp", "/ui/ui_todo_requests.html");
		manageTodosUrls.put("/itim/jsp/todo/workorder_details.jsp", "/ui/ui_todo_workorderdetails.html");
		manageTodosUrls.put("/itim/jsp/todo/workorder_group.jsp", "/ui/ui_todo_workorders.html");
		manageTodosUrls.put("/itim/jsp/todo/request_type_details.jsp","/ui/ui_todo_itemdetails.html");
		manageTodosUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		manageTodosUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		manageTodosUrls.put("/itim/jsp/service/service_details.jsp", "/ui/ui_servicedetails.html");
		manageTodosUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		manageTodosUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("DELEGATE_TODOS", delegateTodosUrls);
		delegateTodosUrls.put("/itim/jsp/todo/delegate.jsp", "/ui/ui_delegatetodo.html");
		// person_filter.jsp maps here to a delegate-specific file rather than the
		// ui_selectuser.html it opens in most other tasks.
		delegateTodosUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_delegate_selectuser.html");
		delegateTodosUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		delegateTodosUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		delegateTodosUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// Task ids are arbitrary strings compared exactly. This one has no "GROUP-ACTION" form,
		// and the lookup does not depend on one.
		taskTable.put("DEFINE_FORGOTTEN_PASSWORD_QUESTIONS", specifyChrespUrls);
	    specifyChrespUrls.put("/itim/jsp/common/define_admin_questions.jsp", "/ui/ui_definequestions.html");
		specifyChrespUrls.put("/itim/jsp/common/define_user_questions.jsp", "/ui/ui_definequestions.html");
		specifyChrespUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
	    specifyChrespUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
	    	    
	    // Subordinates Actions.
	    // The table is intialized..
		taskTable.put("MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE", changeSubProfileUrls); 
		// person_table.jsp appears only in subordinate tables, and its help differs between the
		// change account task and the profile and delete tasks.
		changeSubProfileUrls.put("/itim/jsp/person/person_table.jsp", "/ui/ui_changeacct_selectuser.html");
		changeSubProfileUrls.put("/itim/jsp/person/change_person_profile.jsp", "/ui/ui_userprofile.html");
		changeSubProfileUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeSubProfileUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		changeSubProfileUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		changeSubProfileUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		changeSubProfileUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		changeSubProfileUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		changeSubProfileUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");	    
		// The page shown when a manager has no subordinates opens the generic error help.
		changeSubProfileUrls.put("/itim/jsp/account/manager_no_subordinates.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT", requestSubProfileUrls);
		// All three request wizard steps for subordinates share one help file.
		requestSubProfileUrls.put("/itim/jsp/account/request_account_mgr_select_person.jsp", "/ui/ui_subordinate_requestacct_wizard.html");
		requestSubProfileUrls.put("/itim/jsp/account/request_account_mgr_select_service.jsp", "/ui/ui_subordinate_requestacct_wizard.html");
		requestSubProfileUrls.put("/itim/jsp/account/request_account_mgr_account_info.jsp", "/ui/ui_subordinate_requestacct_wizard.html");
		requestSubProfileUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		requestSubProfileUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		requestSubProfileUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		requestSubProfileUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		requestSubProfileUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		requestSubProfileUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		
				
		// The table is intialized..
		taskTable.put("MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT", changeSubAccountUrls);
		changeSubAccountUrls.put("/itim/jsp/person/person_table.jsp", "/ui/ui_mngteam_selectuser.html");
		changeSubAccountUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		changeSubAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_changeacct_selectacct.html");
		changeSubAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		changeSubAccountUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_subordinate_changeacct_notebook.html");
		changeSubAccountUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		changeSubAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeSubAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		changeSubAccountUrls.put("/itim/jsp/account/manager_no_subordinates.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT", deleteSubAccountUrls);
		deleteSubAccountUrls.put("/itim/jsp/person/person_table.jsp", "/ui/ui_changeacct_selectuser.html");
		deleteSubAccountUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		deleteSubAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_deleteacct_selectacct.html");
		deleteSubAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		deleteSubAccountUrls.put("/itim/jsp/account/account_details_common.jsp", "/ui/ui_accountdetails.html");
		deleteSubAccountUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteSubAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteSubAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		deleteSubAccountUrls.put("/itim/jsp/account/manager_no_subordinates.jsp", "/ui/ui_error.html");
		
		// Change others' passwords.
		taskTable.put("CHANGE_OTHERS_PASSWORDS", changeOthersPasswordUrls);
		// Change others' passwords reuses the user selection and detail pages. change_password.jsp
		// here maps to ui_changepwd_other, not the ui_changemypwd it opens in CHANGE_PASSWORDS.
		changeOthersPasswordUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		changeOthersPasswordUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		changeOthersPasswordUrls.put("/itim/jsp/account/change_password.jsp", "/ui/ui_changepwd_other.html");
		changeOthersPasswordUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		changeOthersPasswordUrls.put("/itim/jsp/account/account_details_common.jsp", "/ui/ui_accountdetails.html");
		changeOthersPasswordUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// Manage People Actions.
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE", manageUsersUrls); 
		// Under the exact id "MANAGE_PEOPLE" the person filter opens ui_mnguser_selectuser. Under
		// "MANAGE_PEOPLE-CHANGE_PERSON" the same page opens ui_selectuser, because that id has its
		// own table.
		manageUsersUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_mnguser_selectuser.html");
		manageUsersUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_PEOPLE-ASSIGN_TO_GROUPS", assignToGroupUrls);
		// Group selection and details pages used while assigning a person to groups.
		assignToGroupUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		assignToGroupUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		assignToGroupUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		assignToGroupUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		assignToGroupUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-CHANGE_PERSON", manageUsersChangeUrls); 
		// Two different filter pages, manage_people_filter.jsp and person_filter.jsp, both open
		// ui_selectuser.
		manageUsersChangeUrls.put("/itim/jsp/person/manage_people_filter.jsp", "/ui/ui_selectuser.html");
		manageUsersChangeUrls.put("/itim/jsp/person/change_person_profile.jsp", "/ui/ui_userprofile.html");
		manageUsersChangeUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		manageUsersChangeUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		manageUsersChangeUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		manageUsersChangeUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		manageUsersChangeUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		manageUsersChangeUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-CREATE_PERSON", manageUsersCreateUrls); 
		// Person creation includes the password page and the group and person lookups.
		manageUsersCreateUrls.put("/itim/jsp/person/create_person.jsp", "/ui/ui_createuserprofile.html");
		manageUsersCreateUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		manageUsersCreateUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		manageUsersCreateUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		manageUsersCreateUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		manageUsersCreateUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		manageUsersCreateUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		manageUsersCreateUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		manageUsersCreateUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
				
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-DELETE_PERSON", manageUsersDeleteUrls); 
		// The delete, suspend and restore tasks list only confirmation, success and error pages
		// (restore adds the password page). Any other page shown under them gets the no-help file.
		manageUsersDeleteUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		manageUsersDeleteUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		manageUsersDeleteUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-SUSPEND_PERSON", manageUsersSuspendUrls); 
		manageUsersSuspendUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		manageUsersSuspendUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		manageUsersSuspendUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-RESTORE_PERSON", restorePeopleUrls); 
		// Restoring a person can show the password page, so it is mapped here as in the account
		// restore tables.
		restorePeopleUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		restorePeopleUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		restorePeopleUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		restorePeopleUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_PEOPLE-ACCOUNTS", managePeopleAccountUrls); 
		// Accounts listed for a person through filter_results.jsp open ui_mnguser_account.
		managePeopleAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_mnguser_account.html");
		managePeopleAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-REQUEST_ACCOUNT", requestAccountPersonUrls); 
		// service_filter.jsp opens the general service selection help here.
		requestAccountPersonUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		requestAccountPersonUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		requestAccountPersonUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_mnguser_requestacct_notebook.html");
		requestAccountPersonUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		requestAccountPersonUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		requestAccountPersonUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		requestAccountPersonUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-CHANGE_ACCOUNT", changeAccountPersonUrls); 
		// custom_form.jsp opens a different notebook help per task: my account, subordinate,
		// person or service change.
		changeAccountPersonUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_mnguser_changeacct_notebook.html");
		changeAccountPersonUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeAccountPersonUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		changeAccountPersonUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-DELETE_ACCOUNT", deleteAccountPersonUrls); 
		deleteAccountPersonUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteAccountPersonUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteAccountPersonUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_PEOPLE-SUSPEND_ACCOUNT", suspendAccountPersonUrls); 
		suspendAccountPersonUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		suspendAccountPersonUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		suspendAccountPersonUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_PEOPLE-RESTORE_ACCOUNT", restoreAccountPersonUrls); 
		restoreAccountPersonUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		restoreAccountPersonUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		restoreAccountPersonUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		restoreAccountPersonUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		
		
		// Views of another user's requests. request_filter.jsp and request_details.jsp open the
		// by-user files.
		taskTable.put("VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST", viewAllRequestsOtherUrls);
		viewAllRequestsOtherUrls.put("/itim/jsp/requests/request_filter.jsp", "/ui/ui_viewreqbyusr.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_viewreq_selectuser.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/requests/activity.jsp", "/ui/ui_viewrequests_approvaldetails.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/requests/owners.jsp", "/ui/ui_viewrequests_activityowners.html");
		viewAllRequestsOtherUrls.put("/itim/jsp/requests/request_details.jsp", "/ui/ui_viewreqbyusr_notebook.html");
		
				
		taskTable.put("VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS", viewPendingRequestsOtherUrls);
	    // The pending-request counterpart of the table above, using the by-user pending files for
	    // the filter and details pages.
	    viewPendingRequestsOtherUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_viewreq_selectuser.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/requests/activity.jsp", "/ui/ui_viewrequests_approvaldetails.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/requests/owners.jsp", "/ui/ui_viewrequests_activityowners.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/requests/request_filter.jsp", "/ui/ui_viewpndreqbyusr.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/requests/request_details.jsp", "/ui/ui_viewpndreqbyusr_notebook.html");
		viewPendingRequestsOtherUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		
		
		// Manage service Actions
		// The table is initialized.
		taskTable.put("MANAGE_SERVICES", manageServicesUrls);
		// The service filter opens the service-management selection help. account_filter.jsp here
		// opens the service accounts help.
		manageServicesUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_mngsrvc_selectservice.html");
		manageServicesUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		manageServicesUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		manageServicesUrls.put("/itim/jsp/account/account_filter.jsp", "/ui/ui_mngsrvc_accounts.html");
		manageServicesUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		// This key was already put above with the same value. put replaces the value for an
		// existing key, so the table is unchanged.
		manageServicesUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		
		
		
		
		taskTable.put("MANAGE_SERVICES-ACCOUNTS", manageServiceAccountUrls); 
		// filter_results.jsp and account_filter.jsp both open ui_mngsrvc_accounts under this task
		// id.
		manageServiceAccountUrls.put("/itim/jsp/common/filter_results.jsp", "/ui/ui_mngsrvc_accounts.html");
		manageServiceAccountUrls.put("/itim/jsp/account/account_filter.jsp", "/ui/ui_mngsrvc_accounts.html");
		manageServiceAccountUrls.put("/itim/jsp/service/service_details.jsp", "/ui/ui_servicedetails.html");
		manageServiceAccountUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		manageServiceAccountUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		manageServiceAccountUrls.put("/itim/jsp/account/account_details_common.jsp", "/ui/ui_accountdetails.html");
		manageServiceAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_SERVICES-REQUEST_ACCOUNT", requestAccountServiceUrls); 
		// person_filter.jsp opens a service-specific user selection help here.
		requestAccountServiceUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_mngsrvc_requestacct_selectuser.html");
		requestAccountServiceUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		requestAccountServiceUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_mngsrvc_requestacct_notebook.html");
		requestAccountServiceUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		requestAccountServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		requestAccountServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		requestAccountServiceUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		
		
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-CHANGE_ACCOUNT", changeAccountServiceUrls); 
		// Change, delete, suspend and restore from a service list only their form, confirmation,
		// success and error pages.
		changeAccountServiceUrls.put("/itim/jsp/common/custom_form.jsp", "/ui/ui_mngsrvc_changeacct_notebook.html");
		changeAccountServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeAccountServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-DELETE_ACCOUNT", deleteAccountServiceUrls); 
		deleteAccountServiceUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteAccountServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteAccountServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-SUSPEND_ACCOUNT", suspendAccountServiceUrls); 
		suspendAccountServiceUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		suspendAccountServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		suspendAccountServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-RESTORE_ACCOUNT", restoreAccountServiceUrls); 
		restoreAccountServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		restoreAccountServiceUrls.put("/itim/jsp/account/create_password.jsp", "/ui/ui_password.html");
		restoreAccountServiceUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		restoreAccountServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-ASSIGN_ACCOUNT", assignAccountUrls); 
		// Assigning an account opens its own user selection help for person_filter.jsp.
		assignAccountUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_assignacct_selectauser.html");
		assignAccountUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		assignAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		assignAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
				
		// The table is intialized..
		taskTable.put("MANAGE_SERVICES-ORPHAN_ACCOUNT", orphanAccountUrls); 
		// Orphaning an account maps only the confirmation, success and error pages.
		orphanAccountUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		orphanAccountUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		orphanAccountUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
				
		
		taskTable.put("VIEW_REQUESTS-VIEW_REQUEST_BY_SERVICE", viewAllRequestsSvcUrls);
		// Requests viewed by service. The filter and details pages open the by-service files.
		viewAllRequestsSvcUrls.put("/itim/jsp/requests/request_filter.jsp", "/ui/ui_viewreqbysrvc.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_viewreq_selectservice.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/requests/request_details.jsp", "/ui/ui_viewreqbysrvc_notebook.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/requests/activity.jsp", "/ui/ui_viewrequest_approvaldetails.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/requests/owners.jsp", "/ui/ui_viewrequests_activityowners.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		viewAllRequestsSvcUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		
		// Policy and workflow actions.
		taskTable.put("MANAGE_POLICIES-MANAGE_ADOPTION_RULES", adoptionRuleUrls);
		// The policy tasks each pair a list page and a notebook page with the shared service
		// selection and detail pages.
		adoptionRuleUrls.put("/itim/jsp/service/adopt_rule_filter.jsp", "/ui/ui_policy_adoptrule.html");
		adoptionRuleUrls.put("/itim/jsp/service/adopt_rule_details.jsp", "/ui/ui_policy_adoptrule_notebook.html");
		adoptionRuleUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		adoptionRuleUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		adoptionRuleUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
	    adoptionRuleUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		adoptionRuleUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		
		
		taskTable.put("MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", idPolicyUrls);
		// Identity policy filter and details pages, plus the shared pages.
		idPolicyUrls.put("/itim/jsp/policy/identity_policy_filter.jsp", "/ui/ui_policy_idpolicy.html");
		idPolicyUrls.put("/itim/jsp/policy/identity_policy_details.jsp", "/ui/ui_policy_idpolicy_notebook.html");
		idPolicyUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		idPolicyUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		idPolicyUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		idPolicyUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		idPolicyUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES", passwordPolicyUrls);
		// Password policy pages live under the service folder but are mapped under the password
		// policy task id.
		passwordPolicyUrls.put("/itim/jsp/service/password_policy_filter.jsp", "/ui/ui_policy_pwdpolicy.html");
		passwordPolicyUrls.put("/itim/jsp/service/change_password_policy.jsp", "/ui/ui_policy_pwdpolicy_notebook.html");
		passwordPolicyUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		passwordPolicyUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		passwordPolicyUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		passwordPolicyUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		passwordPolicyUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
				
		taskTable.put("DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", manageWorkflowUrls);
		// The common filter.jsp opens the account request workflow help here and the
		// recertification help in the next table.
		manageWorkflowUrls.put("/itim/jsp/common/filter.jsp", "/ui/ui_wkflo_acctreq.html");
		manageWorkflowUrls.put("/itim/jsp/workflow/workflow_details.jsp", "/ui/ui_wkflo_acctreq_notebook.html");
		manageWorkflowUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		manageWorkflowUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		manageWorkflowUrls.put("/itim/jsp/workflow/activity.jsp", "/ui/ui_wkflo_acctreq_createactivity.html");
		manageWorkflowUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		manageWorkflowUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		manageWorkflowUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		manageWorkflowUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		manageWorkflowUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		manageWorkflowUrls.put("/itim/jsp/workflow/mail_template.jsp", "/ui/ui_wkflo_acctreq_actmailtemplate.html");
		manageWorkflowUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		manageWorkflowUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		manageWorkflowUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("DESIGN_WORKFLOW-MANAGE_RECERTIFICATION", manageRecertUrls);
		// Recertification reuses the common filter page and the person and group lookup pages.
		manageRecertUrls.put("/itim/jsp/common/filter.jsp", "/ui/ui_wkflo_recert.html");
		manageRecertUrls.put("/itim/jsp/workflow/recert_policy_details.jsp", "/ui/ui_wkflo_recert_notebook.html");
		manageRecertUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		manageRecertUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		manageRecertUrls.put("/itim/jsp/workflow/notice_template.jsp", "/ui/ui_wkflo_recert_noticetemplate.html");
		manageRecertUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		manageRecertUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		manageRecertUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		manageRecertUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		manageRecertUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		manageRecertUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		manageRecertUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		manageRecertUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// Set System Security.
		
		taskTable.put("SET_SYSTEM_SECURITY-CREATE_GROUP", createGroupUrls);
		// In the group tasks person_filter.jsp opens the add-members help, not user selection.
		createGroupUrls.put("/itim/jsp/security/group_create_wizard.jsp", "/ui/ui_creategroup.html");
		createGroupUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_creategroup_addmembers.html");
		createGroupUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		createGroupUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		createGroupUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-CHANGE_GROUP", changeGroupUrls);
		// group_view_members.jsp opens the change-membership help here, but the plain group
		// members help in other tasks.
		changeGroupUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_changegroup.html");
		changeGroupUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_creategroup_addmembers.html");
		changeGroupUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		changeGroupUrls.put("/itim/jsp/security/group_change_info.jsp", "/ui/ui_changegroup_groupinfo.html");
		changeGroupUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_changegroup_viewmembership.html");
		changeGroupUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		changeGroupUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-DELETE_GROUP", deleteGroupUrls);
		deleteGroupUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_deletegroup.html");
		deleteGroupUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		deleteGroupUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteGroupUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteGroupUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		deleteGroupUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		deleteGroupUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-CREATE_ACCESS_CONTROL", createACIUrls);
		// Creating an access control uses the wizard page plus the group and person lookup pages.
		createACIUrls.put("/itim/jsp/security/aci_wizard.jsp", "/ui/ui_createaci.html");
		createACIUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		createACIUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		createACIUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		createACIUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		createACIUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		createACIUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL", changeACIUrls);
		// aci_notebook.jsp opens the editable notebook help under the change task.
		changeACIUrls.put("/itim/jsp/security/aci_filter.jsp", "/ui/ui_changeaci.html");
		changeACIUrls.put("/itim/jsp/security/aci_notebook.jsp", "/ui/ui_changeaci_notebook.html");
		changeACIUrls.put("/itim/jsp/security/group_filter.jsp", "/ui/ui_selectgroup.html");
		changeACIUrls.put("/itim/jsp/security/group_view_info.jsp", "/ui/ui_groupdetails.html");
		changeACIUrls.put("/itim/jsp/security/group_view_members.jsp", "/ui/ui_groupmembers.html");
		changeACIUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		changeACIUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		changeACIUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-DELETE_ACCESS_CONTROL", deleteACIUrls);
		deleteACIUrls.put("/itim/jsp/security/aci_filter.jsp", "/ui/ui_deleteaci.html");
		deleteACIUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		deleteACIUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteACIUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		// The same notebook page opens the read-only notebook help under the delete task.
		deleteACIUrls.put("/itim/jsp/security/aci_notebook.jsp", "/ui/ui_aci_notebook_readonly.html");
		
		taskTable.put("SET_SYSTEM_SECURITY-DEFINE_VIEWS", defineViewsUrls); 
		// View definition maps its single form and the common success and error pages.
		defineViewsUrls.put("/itim/jsp/security/define_views.jsp", "/ui/ui_defineview.html");
		defineViewsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		defineViewsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// Reports.
		// The table is intialized..
		taskTable.put("REPORTS-REQUESTS", requestReportsUrls); 
		// The request report options page and its filter pages each open their own report help.
		requestReportsUrls.put("/itim/jsp/reports/requests.jsp", "/ui/ui_Reports_Requests_Options.html");
		requestReportsUrls.put("/itim/jsp/reports/approvals_and_rejections_filter.jsp", "/ui/ui_Reports_Requests_ApprovalsRejections.html");
		requestReportsUrls.put("/itim/jsp/reports/account_requests_filter.jsp", "/ui/ui_Reports_Requests_AccountRequests.html");
		requestReportsUrls.put("/itim/jsp/reports/account_requests_by_an_individual_filter.jsp", "/ui/ui_Reports_Requests_AccountRequestsByIndividual.html");
		requestReportsUrls.put("/itim/jsp/reports/pending_approvals_filter.jsp", "/ui/ui_Reports_Requests_PendingApprovals.html");
		requestReportsUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		requestReportsUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		requestReportsUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		requestReportsUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		requestReportsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		requestReportsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		requestReportsUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		// The table is intialized..
		taskTable.put("REPORTS-ACCOUNTS", accountReportsUrls); 
		// Account report options and filter pages, plus the shared person and service lookups.
		accountReportsUrls.put("/itim/jsp/reports/accounts.jsp", "/ui/ui_Reports_Accounts_Options.html");
		accountReportsUrls.put("/itim/jsp/reports/individual_accounts_filter.jsp", "/ui/ui_Reports_Accounts_IndividualAccounts.html");
		accountReportsUrls.put("/itim/jsp/reports/suspended_individuals_filter.jsp", "/ui/ui_Reports_Accounts_SuspendedIndividuals.html");
		accountReportsUrls.put("/itim/jsp/reports/dormant_accounts_filter.jsp", "/ui/ui_Reports_Accounts_DormantAccounts.html");
		accountReportsUrls.put("/itim/jsp/reports/accounts_on_a_service_filter.jsp", "/ui/ui_Reports_Accounts_AccountsOnAService.html");
		accountReportsUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		accountReportsUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		accountReportsUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		accountReportsUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		accountReportsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		accountReportsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		accountReportsUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		// The table is intialized..
		taskTable.put("REPORTS-SERVICES", serviceReportsUrls); 
		// Service report options and filter pages, plus the shared lookups.
		serviceReportsUrls.put("/itim/jsp/reports/services.jsp", "/ui/ui_Reports_Services_Options.html");
		serviceReportsUrls.put("/itim/jsp/reports/services_filter.jsp", "/ui/ui_Reports_Services_Services.html");
		serviceReportsUrls.put("/itim/jsp/reports/last_reconciliation_filter.jsp", "/ui/ui_Reports_Services_LastReconciliation.html");
		serviceReportsUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		serviceReportsUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_selectuser.html");
		serviceReportsUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_selectservice.html");
		serviceReportsUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
		serviceReportsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		serviceReportsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		serviceReportsUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		taskTable.put("REPORTS-PROPERTIES", reportProperties);
		reportProperties.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		reportProperties.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		// The report properties page. Success and error are mapped above for this task.
		reportProperties.put("/itim/jsp/reports/properties.jsp", "/ui/ui_Reports_SetReportProperties.html");
		
		// Configure System.
		// The table is intialized..
		taskTable.put("CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES", manageServiceTypeUrls); 
		// The service type pages each open a distinct configuration help file.
		manageServiceTypeUrls.put("/itim/jsp/system/manage_service_type.jsp", "/ui/ui_cfgsys_servtypes.html");
		manageServiceTypeUrls.put("/itim/jsp/system/manage_service_type_attribute.jsp", "/ui/ui_cfgsys_servtypes_attributeadd.html");
		manageServiceTypeUrls.put("/itim/jsp/system/manage_service_type_class_filter.jsp", "/ui/ui_cfgsys_servtypes_getclass.html");
		manageServiceTypeUrls.put("/itim/jsp/system/manage_service_type_import.jsp", "/ui/ui_cfgsys_servtypesimport.html");
		manageServiceTypeUrls.put("/itim/jsp/system/manage_service_type_notebook.jsp", "/ui/ui_cfgsys_servtypes_tabs.html");
		manageServiceTypeUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_result.html");
		manageServiceTypeUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		manageServiceTypeUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		manageServiceTypeUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		
		// The table is intialized..
		taskTable.put("CONFIGURE_SYSTEM-SET_SYSTEM_PROPERTIES", sysPropsUrls); 
		// The system properties page with its success and error pages.
		sysPropsUrls.put("/itim/jsp/system/system_props.jsp", "/ui/ui_cfgsys_sysprops.html");
		sysPropsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		sysPropsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// The table is intialized..
		taskTable.put("CONFIGURE_SYSTEM-DESIGN_FORMS", designFormUrls); 
		// The only entry for this task, and its path lies under /itim/formdesigner rather than
		// /itim/jsp. A success or error page under this task id gets the no-help file.
		designFormUrls.put("/itim/formdesigner/design_forms.jsp", "/ui/ui_cfgsys_dsgnform.html");
		
		// The table is intialized..
		taskTable.put("CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE", configForgotPwdUrls); 
		// The challenge-response configuration page with its success and error pages.
		configForgotPwdUrls.put("/itim/jsp/system/set_challenge_response.jsp", "/ui/ui_cfgsys_cfg4pwd.html");
		configForgotPwdUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		configForgotPwdUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		// Service administration actions.
		
		
		taskTable.put("MANAGE_SERVICES-CREATE_SERVICE", createServiceUrls);
		// The three service creation pages, plain, automatic and manual, share one wizard help
		// file.
		createServiceUrls.put("/itim/jsp/service/create_service.jsp", "/ui/ui_mngsrvc_createservice_wizard.html");
		createServiceUrls.put("/itim/jsp/service/create_service_auto.jsp", "/ui/ui_mngsrvc_createservice_wizard.html");
		createServiceUrls.put("/itim/jsp/service/create_service_manual.jsp", "/ui/ui_mngsrvc_createservice_wizard.html");
		createServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		createServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		createServiceUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_mngrsrvc_selectusers.html");
		createServiceUrls.put("/itim/jsp/person/person_details.jsp", "/ui/ui_viewuserprofile.html");
		createServiceUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_mngrsrvc_selectservice.html");
		createServiceUrls.put("/itim/jsp/service/service_details_common.jsp", "/ui/ui_servicedetails.html");
				
		taskTable.put("MANAGE_SERVICES-CHANGE_SERVICE", changeServiceUrls);
		// Automatic and manual service changes open different help files, and the manual change
		// message page has its own.
		changeServiceUrls.put("/itim/jsp/service/change_service_auto.jsp", "/ui/ui_mngsrvc_change_serviceinfo.html");
		changeServiceUrls.put("/itim/jsp/person/person_filter.jsp", "/ui/ui_mngsrvc_selectusers.html");
		changeServiceUrls.put("/itim/jsp/service/service_filter.jsp", "/ui/ui_mngrsrvc_change_selectservice.html");
		changeServiceUrls.put("/itim/jsp/service/change_service_manual.jsp", "/ui/ui_mngsrvc_changeservice_notebook.html");
		changeServiceUrls.put("/itim/jsp/service/manual_service_change_message.jsp", "/ui/ui_mngsrvc_change_manualmessage.html");
		changeServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		changeServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_SERVICES-DELETE_SERVICE", deleteServiceUrls);
		// Deleting a service maps only its confirmation, success and error pages.
		deleteServiceUrls.put("/itim/jsp/common/confirmation.jsp", "/ui/ui_confirm.html");
		deleteServiceUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		deleteServiceUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		
		taskTable.put("MANAGE_SERVICES-RECONCILE_ACCOUNTS", setupReconcileUrls);
		// The reconciliation setup page with its success and error pages.
		setupReconcileUrls.put("/itim/jsp/service/reconcile_accounts.jsp", "/ui/ui_mngsrvc_reconciliation.html");
		setupReconcileUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");		
		setupReconcileUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
		
		
		taskTable.put("MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS", accountDefaultsUrls);
		// The two change pages for account defaults share one help file.
		accountDefaultsUrls.put("/itim/jsp/service/account_defaults_manage.jsp", "/ui/ui_mngsrvc_defaultattribute.html");
		accountDefaultsUrls.put("/itim/jsp/service/account_defaults_add.jsp", "/ui/ui_mngsrvc_selectattributetodefault.html");
		accountDefaultsUrls.put("/itim/jsp/service/account_defaults_change.jsp", "/ui/ui_mngsrvc_changeattribute.html");
	    accountDefaultsUrls.put("/itim/jsp/common/search_results.jsp", "/ui/ui_search_results.html");
		accountDefaultsUrls.put("/itim/jsp/service/account_defaults_change_text.jsp", "/ui/ui_mngsrvc_changeattribute.html");
		accountDefaultsUrls.put("/itim/jsp/service/account_defaults_person_attrs.jsp", "/ui/ui_mngsrvc_userattribute.html");
		accountDefaultsUrls.put("/itim/jsp/common/error.jsp", "/ui/ui_error.html");
		accountDefaultsUrls.put("/itim/jsp/common/success.jsp", "/ui/ui_success.html");
			
	}
	
	/**
	 * This is the main routine.
	 * 
	 * @param request
	 *            The servlet request containing needed information
	 * @return The URL for the online help document
	 *  
	 */
	public static String getHelpUrl(ServletRequest request) {

		// The cast throws ClassCastException if the request is not an HTTP request.
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		// getSession() creates a session when none exists, so it never returns null here. On a new
		// session the attributes below are absent, which yields the default role and an empty
		// result.
		HttpSession session = servletRequest.getSession();

		// If present, the attribute must be an Integer, or the cast throws. It holds the role bit
		// flags that determinePlugin tests.
		Integer role = (Integer) session.getAttribute("user.role");
		// For pages like the login page that do not have this in session,
		// fall back to a default role
		role = (role == null) ? new Integer(UISecurity.ROLE_ENDUSER) : role;

		// The console is in the session. Its canvas context holds the
		// JSP URL; the task ID is read from the session.
		CctConsole console = (CctConsole) session.getAttribute("console.page");
		String helpUrl = null;
		// Without a console in the session the method returns an empty string instead of a no-help
		// URL, so callers must handle that case themselves.
		if (console == null) {
			helpUrl = "";
		} else {
			// The canvas context holds the page path. The task id comes from the session through
			// PSUtils.
			WccCanvas canvas = console.getConsoleCanvas();
			// The id is passed straight to the table lookup, where Hashtable.get throws
			// NullPointerException for a null key.
			String taskid = PSUtils.getCurrentTaskId(session);
			IWccContext canvasContext = canvas.getContext();
			// The value is a server-relative page path, the same form as the sub-table keys.
			String pageUrl = (String) canvasContext.get("canvas.task_url");
			// Replacing null with an empty string keeps endsWith and containsKey in the lookup
			// from throwing. An empty path matches no key and does not end with HOME_PAGE, so it
			// yields the no-help file.
			pageUrl = (pageUrl != null) ? pageUrl : "";
			// The message strings are built even when FINEST is disabled.
			LOGGER.finest("jsp page is: " + pageUrl);

			// The base URL ends with "/" and each context root starts without one, so plain
			// concatenation forms a well-formed path.
			String baseUrl = HelpMappings.assembleBaseUrl(servletRequest);
			// role.intValue() carries the bit flags unchanged into the plugin choice.
			helpUrl = HelpMappings.getHelpUrl(taskid, pageUrl, baseUrl,
					role.intValue());

			LOGGER.finest("help url is: " + helpUrl);
			LOGGER.finest("The taskid is: " + taskid);

		}

		// The result is the full help URL, or an empty string when no console was found.
		return helpUrl;
	}

	/**
	 * This method returns the help URL for a page.
	 * 
	 * @param taskId
	 *            the current task identifier for the session
	 * @param pageUrl
	 *            the JSP page display. This is the url of the JSP file with
	 *            respect to the context root
	 * @param baseUrl
	 *            the server base url; the plugin name is appended to it
	 * @param roles
	 *            the roles of the user - passed to determine the plugin name
	 * 
	 * @return the help URL for the JSP page
	 */
	public static String getHelpUrl(String taskId, String pageUrl,
			String baseUrl, int roles) {

		// Stays null when the task id is unknown, which selects the precomputed no-help URL below.
		String mappedUrl = null;
		// taskId must not be null, because Hashtable.get throws NullPointerException for a null
		// key. An id not in the table returns null rather than throwing.
		Hashtable urls = (Hashtable) taskTable.get(taskId);

		// The plugin is computed first because both the mapped and the fallback URL need it. It
		// has no leading or trailing slash, and the file part supplies the slash between them.
		String plugin = determinePlugin(roles);

		// Start with the base no help page url.
		String helpUrl = baseUrl + plugin + NO_HELP_FILE;

		// A known task with an unmapped page also ends with NO_HELP_FILE, so both misses give the
		// same string. For example, an unknown page under "MANAGE_PEOPLE" gives baseUrl + plugin +
		// "/ui/no_help.html".
		if (urls != null) {
			// The default stays in effect when neither branch below finds a key.
			String file = NO_HELP_FILE;

			/*
			 * The home page needs some special handling. A page URL ending with
			 * the home page is looked up by the home page key; otherwise the
			 * page URL itself is the key.
			 */
			if (pageUrl.endsWith(HOME_PAGE) && urls.containsKey(HOME_PAGE)) {
				// Only the HOME table contains HOME_PAGE, so any page path ending in
				// "userhome.html" under task "HOME" maps to "/ui/ui_home.html". Under another task
				// the same path falls to the exact lookup, finds nothing and gets the no-help
				// file.
				file = (String) urls.get(HOME_PAGE);
			} else {
				// Exact match on the full path. For task "CHANGE_PASSWORDS" and
				// "/itim/jsp/account/change_password.jsp" the file is "/ui/ui_changemypwd.html",
				// giving baseUrl + plugin + that file.
				if ((urls.containsKey(pageUrl)))
					file = (String) urls.get(pageUrl);
			}
			// The base URL is now the server url only.
			// The plugin is the context root path. Append both
			mappedUrl = baseUrl + plugin + file;
		}

		// mappedUrl is null only when the task id was unknown. In that case the default built from
		// NO_HELP_FILE is returned.
		helpUrl = (mappedUrl != null) ? mappedUrl : helpUrl;
		return helpUrl;
	}

	/**
	 * This determines the help context root. User and administration are
	 * determined by the user's role.
	 * 
	 * @param roles the user's roles
	 * @return the plugin name
	 */
	public static String determinePlugin(int roles) {

		// Default for a role with neither the admin bits nor the help desk or service owner bits:
		// USERHS_CONTEXT_ROOT + USER_PLUGIN. A role value of zero also lands here.
		String plugin = USERHS_CONTEXT_ROOT + USER_PLUGIN;
		// The admin test comes first, so a role with both the admin and the help desk bits gets
		// the administrator help. The masked comparison requires every bit of the constant to be
		// set, not just one.
		if ((roles & UISecurity.ROLE_ADMIN) == UISecurity.ROLE_ADMIN) {
			plugin = SYSADMINHS_CONTEXT_ROOT + ADMIN_PLUGIN;
		} else if ((roles & UISecurity.ROLE_HELPDESK) == UISecurity.ROLE_HELPDESK ||
				(roles & UISecurity.ROLE_SERVICEOWNER) == UISecurity.ROLE_SERVICEOWNER){
			// Help desk and service owner roles share one help system when the admin bits are
			// absent.
			plugin = USERADMINHS_CONTEXT_ROOT + HELPDESK_SVCOWNER_PLUGIN;
		}

		// The result has the form context root + "/topic/" + plugin name, for example
		// SYSADMINHS_CONTEXT_ROOT + ADMIN_PLUGIN for an admin.
		return plugin;
	}

	/**
	 * This method returns the base URL to be used in help window creation.
	 * 
	 * @param req
	 *            the servlet request
	 * @return the base url
	 */
	public static String assembleBaseUrl(HttpServletRequest req) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(req.getScheme());
		urlBuffer.append("://");
		String serverName = req.getServerName();
		if ("localhost".equalsIgnoreCase(serverName) || "127.0.0.1".equals(serverName)) {
			try {
				InetAddress serverAddr = InetAddress.getLocalHost();
				serverName = serverAddr.getCanonicalHostName();
			} catch (UnknownHostException e) {
				LOGGER.log(Level.FINE,"Could not determine IP address from local host when launching help");
			}
		}
		urlBuffer.append(serverName);
		urlBuffer.append(":");
		// getServerPort() returns the port the request was sent to, as an int.
		urlBuffer.append(req.getServerPort());
		// The trailing slash separates the port from the context root that getHelpUrl and
		// getMessageHelpUrl append.
		urlBuffer.append("/");
		return urlBuffer.toString();
	}
	
	/**
	 * This method returns the plugin to use based the
	 * user's roles.
	 * 
	 * @param roles the user's roles
	 * @return the name of the plugin to search
	 */
	public static String determineMessageHelpPlugin(int roles) {
		// Uses the same role precedence as determinePlugin, but appends MESSAGE_PLUGIN to every
		// context root. Only the context root varies by role.
		String plugin = USERHS_CONTEXT_ROOT + MESSAGE_PLUGIN;
		// Admin bits are checked first, so an admin who also holds help desk bits gets
		// SYSADMINHS_CONTEXT_ROOT + MESSAGE_PLUGIN.
		if ((roles & UISecurity.ROLE_ADMIN) == UISecurity.ROLE_ADMIN) {
			plugin = SYSADMINHS_CONTEXT_ROOT + MESSAGE_PLUGIN;
		} else if ((roles & UISecurity.ROLE_HELPDESK) == UISecurity.ROLE_HELPDESK ||
				(roles & UISecurity.ROLE_SERVICEOWNER) == UISecurity.ROLE_SERVICEOWNER){
			// Help desk or service owner without admin bits gets the user administration context
			// root.
			plugin = USERADMINHS_CONTEXT_ROOT + MESSAGE_PLUGIN;
		}

		return plugin;
	}
	
	/**
	 * This method returns the URL based on the passed message id.
	 * The message id is lowercased, so a message id such as 0843E
	 * is mapped to the file msg_0843e.html.
	 * 
	 * @param msgId the message id
	 * @param baseUrl the base server url
	 * @param userRoles the user's role
	 * @return url of the message explanation document
	 */
	public static String getMessageHelpUrl(String msgId, String baseUrl,
				 int userRoles) {
		// The plugin has no trailing slash, and the "/msg/msg_" segment appended below supplies
		// it.
		String plugin = determineMessageHelpPlugin(userRoles);
		StringBuffer msgUrlBuffer = new StringBuffer();
		msgUrlBuffer.append(baseUrl);
		msgUrlBuffer.append(plugin);
		msgUrlBuffer.append("/msg/msg_");
		// msgId must not be null. toLowerCase() uses the default locale, so for an id of "1234W"
		// the file becomes "msg_1234w.html".
		msgUrlBuffer.append(msgId.toLowerCase());
		msgUrlBuffer.append(".html");
	
		// The result is baseUrl + context root + MESSAGE_PLUGIN + "/msg/msg_" + lowercased id +
		// ".html". No table is consulted, so an unknown id still yields a URL.
		return msgUrlBuffer.toString();
		
	}
}
