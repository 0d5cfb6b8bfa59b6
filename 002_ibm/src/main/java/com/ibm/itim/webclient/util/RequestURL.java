package com.ibm.itim.webclient.util;

/**
 * <p>This interface contains Strings representing servlet names in the IEO
 * webclient. There may be servlets as well as specific actions that a
 * servlet serves. E.g. ADD_ORG_UNIT_SERVLET.
 * </p>
 */
public interface RequestURL {

    /**
     * URL String for quit action.
     */

    public static final String QUIT_URL = "quitURL";
    /**
     * URL String for session time out page
     */
    public static final String POPUP_TIMEDOUT_PAGE = "popUpSessionTimedOut.jsp";
    /**
     * URL String for form viewer.
     */

    public static final String FORM_VIEWER = "formviewer";


    /**
     * URL String for form designer tool.
     */
    public static final String FORM_DESIGNER = "form_designer";

    /**
     * URL String for form validator0 servlet - this servlet is responsible for
     * generating server validation errors based on ITIMEngine ValidationException.
     */
    public static final String FORM_VALIDATOR = "formvalidator0";

    /**
     * URL String for form renderer servlet - this servlet is responsible for
     * dynamically rendering a form given the form name
     */
    public static final String FORM_RENDERER = "formrenderer";

    //======================

    // ORGANIZATIONAL CONTAINER RELATED CONSTANTS

    /**
     * URL String for Organization Manager Servlet. (Fetch ou tree - my_orgtree)
     * controller servlet.
     */
    public static final String ORG_MGR_SERVLET = "org_mgr";

    /**
     * URL String for Organization List Servlet. - Shows all oraganizations
     */
    public static final String ORG_LIST_SERVLET = "org_list";

    /**
     * URL String for Organizational Units List Servlet. - Shows all org units
     */
    public static final String ORGUNIT_LIST_SERVLET = "orgunit_list";

    /**
     * URL String for Security Domain List Servlet.
     */
    public static final String SECURITY_DOMAIN_LIST_SERVLET = "sd_list";

    /**
     * URL String for Organization Tree Servlet.
     */
    public static final String MY_ORGTREE_SERVLET = "my_orgtree";

    /**
     * URL String for Services related Servlet.
     */
    public static final String SERVICE_LIST_SERVLET = "service_list";

    /**
     * URL String for Services Display related Servlet.
     */
    public static final String SERVICE_DISPLAY_SERVLET = "service_display";

    /**
     * URL String for Services Control Servlet.
     */
    public static final String SERVICE_CONTROL_SERVLET = "service_control";

    /**
     * URL String for Service Owner Servlet.
     */
    public static final String SERVICE_OWNER_SERVLET = "service_owner";

    /**
     * URL String for Service Profile Menu Servlet.
     */
    public static final String SERVICE_SUBMENU_SERVLET = "service_submenu";

    /**
     * URL String for service_profiles_servlet.
     */
    public static final String SERVICE_PROFILES_SERVLET = "service_profiles_servlet";

    /**
     * URL String for password_rules related Servlet.
     */
    public static final String PASSWORD_RULES_SERVLET = "password_rules_servlet";

    /**
     * URL String for orphan_control_servlet related Servlet.
     */
    public static final String ORPHAN_CONTROL_SERVLET = "orphan_control_servlet";

    /**
     * URL String for orphan_list_servlet related Servlet.
     */
    public static final String ORPHAN_LIST_SERVLET = "orphan_list_servlet";

    /**
     * URL String for orphan_detail_servlet related Servlet.
     */
    public static final String ORPHAN_DETAIL_SERVLET = "orphan_detail_servlet";

    /**
     * URL String for orphan_schedule_servlet related Servlet.
     */
    public static final String ORPHAN_SCHEDULE_SERVLET = "orphan_schedule_servlet";

    /**
     * URL String for adopt_orphan_servlet related Servlet.
     */
    public static final String ADOPT_ORPHAN_SERVLET = "adopt_orphan_servlet";

    /**
     * URL String for adopt_control_servlet - which receives adoption parameters from the
     * client. This is a controller servlet.
     */
    public static final String ADOPT_CONTROL_SERVLET = "adopt_control_servlet";

    /**
     * URL String for conflicted_orphan_accounts - which partially processes form
     * submission and delegates further processing. This is a controller servlet.
     */
    public static final String CONFLICTED_ORPHAN_ACCOUNTS = "conflicted_orphan_accounts";

    /**
     * URL String for deprovisioning_control_servlet - which receives deprovisioning parameters
     * from the client.
     */
    public static final String DEPROVISIONING_CONTROL_SERVLET = "deprovisioning_control_servlet";

    //======================

    // BUSINESS-UNIT RELATED CONSTANTS

    /**
     * URL String for Business Unit Manager (Fetch bu tree - bu_mgr)
     * controller servlet.
     */
    public static final String BU_MGR_SERVLET = "bu_mgr";

    /**
     * URL String for ACI List Servlet.
     */
    public static final String ACI_LIST_SERVLET = "aci_list";

    /**
     * URL String for ACI Class select Servlet.
     */
    public static final String ACI_CLASS_SELECT_SERVLET = "aci_class";

    /**
     * URL String for ACI Add / Modify Srevlet..
     */
    public static final String ACI_ADD_MOD_SERVLET = "aci_add_mod";

    /**
     * URL String for ACI Attr Detail Servlet..
     */
    public static final String ACI_ATTR_DETAIL_SERVLET = "aci_attr";

    /**
     * URL String for ACI Delete Servlet.
     */
    public static final String ACI_DELETE_SERVLET = "aci_del";

    /**
     * URL String for ACI Filter Servlet.
     */
    public static final String ACI_FILTER_SERVLET = "aci_filter";

    /**
     * URL String for Auth delete Servlet.
     */
    public static final String AUTH_DELETE_SERVLET = "auth_del";

    /**
     * URL String for Location list servlet.
     */
    public static final String LOC_LIST_SERVLET = "location_list";

    /**
     * URL String for Business partner List Servlet.
     */
    public static final String BPARTNER_LIST_SERVLET = "bp_list";

    /**
     * URL String for Form Dispatch Servlet.
     */
    public static final String FORM_DISPATCHER_SERVLET = "form_dispatcher";

    //========================

    // ROLE RELATED CONSTANTS

    /**
     * URL String for System role list servlet.
     */
    public static final String SYSTEM_ROLE_LIST_SERVLET = "role_list";

    /**
     * URL String for organization role list servlet.
     */
    public static final String ORG_ROLE_LIST_SERVLET = "org_role_list";

    /**
     * URL String for query an organization role servlet.
     */
    public static final String ORG_ROLE_MGR_SERVLET = "org_role_mgr";

    /**
     * URL String for modify an organization role servlet.
     */
    public static final String ORG_ROLE_MOD_SERVLET = "org_role_mod";

    /**
     * URL String for select role type servlet.
     */
    public static final String SELECT_ROLE_TYPE_SERVLET = "select_role_type";

    /**
     * URL String for dynamic role add new and modify servlet.
     */
    public static final String DYNAMIC_ROLE_ADD_MODIFY = "dynamic_role_add_modify";
    /**
     * URL String for dynamic role schedule servlet.
     */
    public static final String DYNAMIC_ROLE_SCHEDULE = "dynamic_role_schedule";
    /**
     * URL String for query a dynamic role servlet.
     */
    public static final String DYNAMIC_ROLE_MGR = "dynamic_role_mgr";

    /**
     * URL String for dynamic role member list servlet.
     */
    public static final String DYNAMIC_ROLE_MEMBER_LIST = "dynamic_role_member_list";

    // =======================

    // SYSTEM ROLE RELATED CONSTANTS

    /**
     * URL String for query a system role servlet.
     */
    public static final String SYSTEM_ROLE_SERVLET = "system_role_list";

    //=======================

    // IDENTITY POLICY RELATED CONSTANTS

    /**
     * URL String for query a identity policy control servlet.
     */
    public static final String IDENTITY_POLICY_SERVLET = "id_policy_main";

    //=======================

    // ACCOUNT RELATED CONSTANTS

    /**
     * URL String for query a account control servlet.
     */
    public static final String ACCOUNT_LIST = "account_list";

    /**
     * URL String for a schedule account servlet.
     */
    public static final String ACCOUNT_SCHEDULE = "account_schedule0";
    
    /**
     * Cue for the account list.
     */
    public static final String ACCOUNT_CUE = "accountListCue";

    /**
     * URL String for a schedule account suspend servlet.
     */
    public static final String ACCOUNT_SUSPEND_SCHEDULE = "account_suspend_schedule0";

    //=======================

    // PASSWORD POLICY RELATED CONSTANTS

    /**
     * URL String for a list of password policies.
     */
    public static final String PASSWORD_POLICY_LIST = "password_policy_list";

    /**
     * URL String for adding password policy.
     */
    public static final String PASSWORD_POLICY_ADD = "password_policy_add";

    /**
     * URL String for modify password policy.
     */
    public static final String PASSWORD_POLICY_MODIFY = "password_policy_modify";

    /**
     * URL String for deleting password policy.
     */
    public static final String PASSWORD_POLICY_DELETE = "password_policy_delete";

    /**
     * URL String for assign/remove password policy.
     */
    public static final String PASSWORD_POLICY_CONTROL = "password_policy_control";

    //======================

    // PROVISIONING POLICY RELATED CONSTANTS

    /**
     Dispatcher Servlet processes based on the target of the request
     */
    public static final String PROVISIONING_DISPATCHER = "provisioning_dispatcher";

    /**
     * URL String for a list of provisioning policies.
     */
    public static final String PROVISIONING_POLICY_SERVLET = "provisioning_policy_list";

    /**
     * URL String for deleting provisioning policies.
     */
    public static final String PROVISIONING_POLICY_DELETE_SERVLET = "provisioning_policy_delete";

    /**
     * URL String for creating a provisioning policy. This is a controller servlet
     * that redirects the user to the provisioning_policy_begin.jsp
     */
    public static final String PROVISIONING_POLICY_MGR_SERVLET = "provisioning_policy_mgr";

    /**
     * URL String for adding a provisioning policy. This servlet
     * processes an String and returns a confimation page.
     */
    public static final String PROVISIONING_POLICY_ADD_SERVLET = "provisioning_policy_add";

    /**
     * URL String for quiring for an entitlement. This servlet
     * processes an String and returns a list of entitlements.
     */
    public static final String PROVISIONING_POLICY_ENTITLEMENT_SERVLET = "provisioning_policy_entitlement";

    /**
     * URL String for showing a preview of an entitlement. This servlet
     * processes User Evaluation's and returns a list of Entitlements as
     * well as a selection of users under those Entitlements.
     */
    public static final String PROV_POL_PREVIEW = "prov_pol_preview";

    /**
     * URL String to show preview for fetching accounts for user evaluation
     */
    public static final String ACCOUNT_PREVIEW_LIST = "account_preview_list";

    /**
     * URL String to show preview for fetching attributes for user evaluation
     */
    public static final String ATTRIBUTE_PREVIEW_LIST = "attribute_preview_list";

    /**
     * URL String for showing a selection of constraints. This servlet
     * processes a constraint evaluation and returns a list of constraints
     * which can be associated with an entitlement.
     */
    public static final String PROVISIONING_POLICY_CONSTRAINTS_SERVLET = "entitlement_constraint";

    /**
     * URL String for adding a constraint to an entitlement.
     */
    public static final String PROVISIONING_POLICY_CONSTRAINTS_ADD_SERVLET = "entitlement_constraint_add";

    /**
     * URL String for adding an entitlement. This is a controller servlet.
     */
    public static final String PROVISIONING_POLICY_ADD_ENTITLEMENT_SERVLET = "add_entitlement";

    /**
     * URL String for adding a member. This is a controller servlet.
     */
    public static final String PROVISIONING_POLICY_ADD_MEMBER_SERVLET = "add_member";

    /**
     * URL String for selecting a workflow definition. This servlet
     * processes an String and returns a list of workflow definitions.
     */
    public static final String PROVISIONING_POLICY_WF_DEF_LIST_SERVLET = "provisioning_policy_wfdef_list";

    /**
     * URL String for quering for DA. This servlet
     * processes an String and returns a list of default attributes.
     */
    public static final String PROVISIONING_POLICY_DEFAULT_ATTR_LIST_SERVLET = "attr_list";

    /**
     * URL String for a list of service selection policies.
     */
    public static final String SRV_SELECTION_POLICY_LIST_SERVLET = "srv_sel_list";

    //======================

    // SERVICE SELECTION POLICY RELATED CONSTANTS

    /**
     * URL String for adding or modifying a service selection policy.
     */
    public static final String SRV_SELECTION_POLICY_ADD_MOD_SERVLET = "srv_sel_detail";

    /**
     * URL String for deleting service selection policies.
     */
    public static final String SRV_SELECTION_POLICY_DELETE_SERVLET = "srv_sel_del";

    //======================

    // PASSWORD POLICY RELATED CONSTANTS

    /**
     * URL String for the PasswordPolicy Controller Servlet.
     */
    public static final String PASSWORD_POLICY_SERVLET = "password_policy_list";

    //======================

    // WORKFLOW RELATED CONSTANTS

    /**
     * URL String for the workflow list Servlet.
     */
    public static final String WORKFLOW_SERVLET = "workflow_list";

    //=====================

    // WORKFLOW DESIGNER RELATED CONSTANTS

    /**
     * URL String for the workflow designer add Servlet.
     */
    public static final String WORKFLOW_DESIGNER_ADD_SERVLET = "workflow_add";

    /**
     * URL String for the workflow designer delete Servlet.
     */
    public static final String WORKFLOW_DESIGNER_DELETE_SERVLET = "workflow_delete";

    /**
     * URL String for the workflow designer modify Servlet.
     */
    public static final String WORKFLOW_DESIGNER_MODIFY_SERVLET = "workflow_modify";


    //=====================

    //=====================

    // SESSION MAIN PAGE CONSTANTS

    /**
     * URL String for the main home page.
     */
    public static final String MAIN_URL = "main.jsp";

    /**
     * Parameter that indicates what actoin is to be performed.
     */
    public static final String APP_PROCESSOR = "app_processor";

    /**
     * Parameter that indicates the main framework to be displayed in the browser.
     */
    public static final String TARGET = "target";

    /**
     * Parameter that indicates the main menu to be displayed in the left frame of the browser.
     */
    public static final String MAIN_MENU = "main_menu";

    //=====================

    //=====================

    // PERSONAL INFORMATION CONSTANTS

    /**
     * URL String for the People List Servlet.
     */
    public static final String PEOPLE_LIST_SERVLET = "people_list";

    /**
     * URL String for the Person SubMenu.
     */
    public static final String PERSON_SUBMENU = "person_submenu";

    //=====================

    //=====================

    // PERSON MODIFICATION RELATED CONSTANTS

    /**
     * URL String for the Person modification page.
     */
    public static final String MODIFY_PERSON = "modify_person0";

    /**
     * URL String for the Person submit modification page.
     */
    public static final String SUBMIT_MODIFY_PERSON = "submit_modify_person";

    //=====================

    //=====================

    // PERSON CREATION RELATED CONSTANTS

    /**
     * URL String for the Add Person page.
     */
    public static final String ADD_PERSON = "add_person";

    /**
     * URL String for the Schedule Add Person page.
     */
    public static final String SCHEDULE_ADD_PERSON = "schedule_add_person0";

    /**
     * URL String for the Person submit add page.
     */
    public static final String SUBMIT_ADD_PERSON = "submit_add_person0";

    /**
     * URL String for the Person form collector page.
     */
    public static final String PERSON_FORM_COLLECTOR_URL = "person_collector";

    /**
     * URL String for the Person select form business unit page.
     */
    public static final String PERSON_SELECT_BU_URL = "personselect_businessunit";

    //=====================

    /**
     * URL String ampersand reference.
     */
    public static final String AMP = "&amp;";

    //=====================

    // URL PARAMETER NAMES

    /**
     * URL Parameter name for logged in user working on self.
     */
    public static final String SELF = "self";

    /**
     * URL Parameter name for Person target DN.
     */
    public static final String ENTITY_DN = "target_dn";

    /**
     * URL Parameter name for type of request.
     */
    public static final String REQUEST_TYPE = "request_type";

    /**
     * URL Parameter name for type of action.
     */
    public static final String ACTION = "action";

    /**
     * URL Modify Action handler.
     */
    public static final String MODIFY_ACTION = "modify";

    /**
     * URL Add Action handler.
     */
    public static final String ADD_ACTION = "add";

    /**
     * URL delete Action handler.
     */
    public static final String DELETE_ACTION = "delete";

    /**
     * URL Delete user Action handler.
     */
    public static final String DELETEUSER_ACTION = "deleteuser";

    /**
     * Request constant to identify system role add
     */
    public static final String ADDSYSROLE_ACTION = "addSystemRole";

    /**
     * Add user Action handler.
     */
    public static final String ADDUSER_ACTION = "addUser";


    //=======================

    // LOGON, LOGOFF

    /**
     * <p>
     * Constant String for identifying the Logon Servlet.
     * </p>
     */
    public static final String LOGON = "logon";
    /**
     * This is the question to be put in the cookie
     */
    public static final String QUESTION = "question";

    //=======================

    // MENU ITEM CONSTANTS


    /**
     * <p>
     * Constant String for My Enroles.
     * </p>
     */
    public static final String MY_ENROLE = "person_submenu";

    /**
     * <p>
     * Constant String for identifying WorkFlow.
     * </p>
     */
    public static final String WORKFLOW = "request";

    /**
     * Identifies a type of action on a URL/
     */
    public static final String COMMAND = "command";

    /**
     * This is the search command action
     */
    public static final String SEARCH = "search";

    /**
     * This is the run_search command action
     */
    public static final String RUNSEARCH = "runSearch";

    /**
     * <p>
     * Constant String for complaince and activity reporting.
     * </p>
     */
    public static final String REPORT = "report_submenu_servlet";

    /**
     * <p>
     * Constant String for AIP reporting.
     * </p>
     */
    public static final String REPORT_SERVLET = "report.pdf";

    /**
     * <p>
     * Constant String for Report Screening
     * </p>
     */
    public static final String REPORT_SCREEN = "report_screen_servlet";

    /**
     * <p>
     * Constant String for Delegate List or Main Panel
     * </p>
     */
    public static final String DELEGATE_LIST = "delegate_list_servlet";
    /**
     * <p>
     * Constant String for Details View of a delegate
     * </p>
     */
    public static final String DELEGATE_DISP = "delegate_disp_servlet";
    /**
     * <p>
     * Constant String for Delegate Add,Modify,Delete
     * </p>
     */
    public static final String DELEGATE_CONTROL = "delegate_servlet";

    /**
     * <p>
     * Constant String for System Role  List or Main Panel
     * </p>
     */
    public static final String SYSTEMROLE_LIST = "system_role_list";

    /**
     * <p>
     * Constant String for Details View of a system role
     * </p>
     */
    public static final String SYSTEMROLE_DISP = "system_role_disp";

    /**
     * <p>
     * Constant String for System Role Add,Modify,Delete
     * </p>
     */
    public static final String SYSTEMROLE_CONTROL = "system_role_control";

    /**
     * <p>
     * Constant String for deleting system role user.
     * </p>
     */
    public static final String SYSTEMUSER_DELETE = "systemuser_delete";

    /**
     * <p>
     * Constant String for find user Servlet.
     * </p>
     */
    public static final String FIND_USER = "find_user_servlet";

    /**
     * <p>
     * Constant String for destination Servlet.
     * </p>
     */
    public static final String DESTINATION = "destination_servlet";
    /**
     * <p>
     * Constant String for origin parameter name in send to servlet
     * </p>
     */
    public static final String ORIGIN = "origin";
    /**
     * <p>
     * Constant String for help Servlet.
     * </p>
     */
    public static final String HELP = "help.jsp";

    /**
     * <p>
     * Constant String for main Servlet.
     * </p>
     */
    public static final String MAIN_JSP = "main.jsp";

    /**
     * <p>
     * Constant String for change language and timezone.
     * </p>
     */
    public static final String LANGUAGE_SELECTOR = "language";
    /**
     * Value of the hidden form field or parameter "post". It sits next to LANGUAGE_SELECTOR and
     * TIMEZONE, so it is read as part of the language and time zone change request.
     */
    public static final String POST = "post";
    /**
     * Parameter name for the time zone chosen on the language and time zone page. It is sent
     * together with LANGUAGE_SELECTOR.
     */
    public static final String TIMEZONE = "timezone";

    /**
     * <p>
     * Constant String for Change Password.
     * </p>
     */
    public static final String CHANGE_PWD = "change_password";

    /**
     * <p>
     * Constant String for Reset Password.
     * </p>
     */
    public static final String RESET_PASSWORD = "reset_password";

    /**
     * <p>
     * Constant String for Change Password when it has expired.
     * </p>
     */
    public static final String EXPIRED_CHANGE_PASSWORD = "expired_change_password";

    /**
     * Constant String for the identity policy main frame URL
     */
    public static final String ID_POLICY_MAIN = "id_policy_main";
    /**
     * Constant String for the identity policy list URL
     */
    public static final String ID_POLICY_LIST = "id_policy_list";
    /**
     * Constant String for the identity policy tab page URL
     */
    public static final String ID_POLICY_EDIT = "id_policy_edit";
    /**
     * URL String for the Reconcile List Servlet.
     */
    public static final String RECON_LIST = "recon_list";
    /**
     * URL String for the reconcile result list Servlet.
     */
    public static final String RECON_DISPLAY = "recon_display";
    /**
     * URL String for the reconcile query List Servlet.
     */
    public static final String RECON_QUERY_LIST = "recon_query_list";
    /**
     * URL String for the reconcile query Display Servlet.
     */
    public static final String RECON_QUERY_DISPLAY = "recon_query_display";
    /**
     * URL String for the reconcile query save Servlet.
     */
    public static final String RECON_QUERY_CONTROL = "recon_query_control";
    /**
     * URL String for the reconcile run Servlet.
     */
    public static final String RECON_RUN_SERVLET = "recon_run";
    /**
     * URL String for the reconcile control Servlet.
     */
    public static final String RECON_CONTROL_SERVLET = "recon_control";
    /**
     * Names the save action, which is used for both new and modify requests. Handlers therefore
     * cannot tell a create from an update by this value alone. They must rely on other parameters,
     * such as ENTITY_DN, to tell them apart.
     */
    public static final String SAVE_ACTION = "save"; // used for new and modify actions
    /**
     * URL param for target URL, used to redirect after session timeout.
     */
    public static final String PATH = "pathPrefix";
    /**
     * This has the same value as PATH ("pathPrefix"), so both constants name one request
     * parameter. Reading FINAL_PATH returns whatever was stored under PATH. The FormManager final
     * path is a different parameter, FORM_FINAL_PATH ("finalPath").
     */
    public static final String FINAL_PATH = "pathPrefix";
    /**
     * URL String for the session extender background servlet.
     */
    public static final String SESSION_EXTENDER_SERVLET = "session_extender";

    /**
     * Constant param for Workflow selection
     * @value TODO_HOMEPAGE, PENDING_HOMEPAGE,COMPLETED
     */
    public static final String TODO_HOMEPAGE = "TODO_HOMEPAGE";
    /**
     * Value for the workflow selection parameter that picks the pending list. Each of these three
     * values equals its own constant name. Code that compares them must match the exact upper-case
     * text.
     */
    public static final String PENDING_HOMEPAGE = "PENDING_HOMEPAGE";
    /**
     * Value for the workflow selection parameter that picks the completed list. Like the other
     * two, it is compared by its exact text.
     */
    public static final String COMPLETED_HOMEPAGE = "COMPLETED_HOMEPAGE";

    /**
     * This is for the Filtering of My Tasks
     */
    public static final String FILTER = "filter";
    /**
     * Servlet name for the step that runs before My Tasks filtering. FILTER, just above, is the
     * parameter name; this constant is the target URL.
     */
    public static final String FILTER_PREPROCESS = "filter_preprocess_servlet";

    /**
     * Delegate Action Paramter for universal specification of the delegate page.
     */
    public static final String DELEGATE_HOMEPAGE = "DELEGATE_HOMEPAGE";

    /**
     * Account Action Paramter for universal specification of the account page.
     */
    public static final String ACCOUNT_HOMEPAGE = "ACCOUNT_HOMEPAGE";

    /**
     * Password Action Paramter for universal specification of the password page.
     */
    public static final String PASSWORD_HOMEPAGE = "PASSWORD_HOMEPAGE";

    /**
     * Personal information Action Paramter for universal specification of the personal info page.
     */
    public static final String PERSONAL_HOMEPAGE = "PERSONAL_HOMEPAGE";

    /**
     * Constant String for FormManager URL Parameter for cue used in FormManage...
     */
    public static final String FORM_CUE = "cue";

    /**
     * Constant String for FormManager URL Parameter for RG return path used in FormManage...
     */
    public static final String FORM_PATH = "path";

    /**
     * Constant String for FormManager URL Parameter for final path used in FormManage...
     */
    public static final String FORM_FINAL_PATH = "finalPath";

    /**
     * Parameter or action name "testAgent". Its value is case-sensitive wherever it is compared
     * with request input.
     */
    public static final String TEST_AGENT = "testAgent";

    /**
     * Constant String for Entity List Servlet URL for entity setup.
     */
    public static final String ENTITY_LIST = "entity_list";
    //  constants for Lifecycle Rules

    /**
     * Constant String for the the list of lifecycle rules
     */
    public static final String LIFECYCLE_RULE_LIST = "rule_list";

    /**
     * Constant String for managing a particular lifecycle rule
     */
    public static final String LIFECYCLE_RULE_MGR = "rule_mgr";

    /** Constant String for the lifecycle rule */
    public static final String LIFECYCLE_RULE = "rule";

    /**
     * Constant String for managing system properties
     */
    public static final String SYSTEM_PROPERTIES = "system_properties";

    /**
     * Constant String for the joindirective Applet (show)
     */
    public static final String SHOW_JOIN_DIRECTIVE_APPLET = "policy_join_directives";

    /**
     * Constant String for the search popup Servlet
     */
    public static final String SEARCH_POPUP = "searchpopup";

    /**
     * Constant String for the search filter Servlet
     */
    public static final String SEARCH_FILTER_SERVLET = "searchfilter";

    /**
     * Constant String for the list Servlet
     */
    public static final String LIST_SERVLET = "list_servlet";

    /**
     * Constant String for Confirm Manual Orphan
     */
    public static final String CONFIRM_MANUAL_ORPHAN = "confirm_manual_orphan";

    /**
     * Constant String for Submit Manual Orphan
     */
    public static final String SUBMIT_MANUAL_ORPHAN = "submit_manual_orphan";

    /**
     * Constant String for challenge and response configuration servlet
     */
    public static final String CHALLENGE_RESPONSE_CONFIG_SERVLET = "challenge_response_config";

    /**
     * Constant String for enforce challenge and response servlet
     */
    public static final String ENFORCE_CHALLENGE_RESPONSE_SERVLET = "enforce_challenge_response";

    /**
     * Constant String for answering challenge and response servlet
     */
    public static final String CHALLENGE_RESPONSE_SERVLET = "challenge_response";

    /**
     * Constant String for answering questions which haven't been answered
     */
    public static final String CHALLENGE_RESPONSE_COLLECT_SERVLET = "challenge_response_collect";

    /**
     * Constant String for fetching the data for the selected workflow request.
     */
    public static final String REQUEST_VIEW_DATA_SERVLET = "request_view_data";

    /**
     * This is a JSP page name, not a servlet mapping like most constants here. A redirect or
     * forward to it must keep the ".jsp" suffix.
     */
    public static final String ENTITY_TYPE = "entityTypeConfig.jsp";

    /**
     * Constant String for locking or unlocking a delegated request.
     */
    public static final String REQUEST_LOCK_UNLOCK_DELEGATE = "request_lock_unlock_delegate";

    /**
     * Constant String for the list of delegated requests.
     */
    public static final String REQUEST_DELEGATE_LIST = "request_delegate_list";

    /**
     * Servlet name for the request sub-list. The short form "reqsublist" must match the mapping
     * exactly.
     */
    public static final String REQUEST_SUBLIST = "reqsublist";

    /**
     * Servlet name for the detail view of a request. The short form "reqdetail" must match the
     * mapping exactly.
     */
    public static final String REQUEST_DETAIL = "reqdetail";

    /**
     * Constant String for fetching the data for the selected waiting approval list.
     */
    public static final String APPROVAL_LIST = "approval_list";

    /**
     * Constant String for the approval control.
     */
    public static final String APPROVAL_CONTROL = "approval_control";

    /**
     * Short name "approval" for approval items. It is a separate value from APPROVAL_LIST and
     * APPROVAL_CONTROL, which name the servlets.
     */
    public static final String APPROVAL = "approval";

    /**
     * Constant String for fetching the data for the request for input list.
     */
    public static final String RFI_LIST = "rfi_list";

    /**
     * Servlet name for the detail view of one request-for-input item. It sits between RFI_LIST and
     * RFI_CONTROL.
     */
    public static final String RFI_DETAIL = "rfi_detail";

    /**
     * Constant String for the request for input control.
     */
    public static final String RFI_CONTROL = "rfi_control";

    /**
     * Name for the request-for-input item type. Note that its value is the spelled-out
     * "request_for_input", not the "rfi" prefix used by the RFI servlets.
     */
    public static final String RFI = "request_for_input";

    /**
     * Servlet name for the list of work orders.
     */
    public static final String WORK_ORDER_LIST = "work_order_list";

    /**
     * Servlet name for acting on work orders. It follows the same list/control pairing as the
     * approval and RFI servlets.
     */
    public static final String WORK_ORDER_CONTROL = "work_order_control";

    /**
     * Short name "workorder" for work order items. It has no underscore, unlike the work order
     * servlet names above.
     */
    public static final String WORKORDER = "workorder";

    /**
     * Servlet name for the list of compliance alerts.
     */
    public static final String COMPLIANCE_ALERT_LIST = "compliance_alert_list";
    /**
     * Servlet name for acting on compliance alerts.
     */
    public static final String COMPLIANCE_ALERT_CONTROL = "compliance_alert_control";
    /**
     * Servlet name for the detail view of one compliance alert.
     */
    public static final String COMPLIANCE_ALERT_DETAIL = "compliance_alert_detail";

    /**
     * Servlet name for deferring a compliance alert.
     */
    public static final String COMPLIANCE_ALERT_DEFER = "compliance_alert_defer";

    /**
     * Servlet name for the process failure report.
     */
    public static final String PROCESS_FAILURE_REPORT_SERVLET = "process_failure_report_servlet";
}
