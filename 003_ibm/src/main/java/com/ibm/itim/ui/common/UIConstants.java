package com.ibm.itim.ui.common;

/**
 * Defines all constants for the application.
 * 
 */
public class UIConstants {
    /**
     * Compile-time constant: the three literals join into one string, and each continuation starts
     * with a space so the sentences do not run together.
     */
    public static final String COPYRIGHT_2005 = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005"
        +
        " The source code for this program is not published or otherwise divested of its trade secrets,"
        +
        " irrespective of what has been deposited with the U.S. Copyright Office.";
    
    public static final String COPYRIGHT_2006 = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006"
        +
        " The source code for this program is not published or otherwise divested of its trade secrets,"
        +
        " irrespective of what has been deposited with the U.S. Copyright Office.";
    
    //----------------------------------------------------------
    //http request parameter names
    //----------------------------------------------------------
    /** Mediator context name. */
    public static final String TASK_FRAME = "task.frame";
    
    /** help set name. */
    public static final String HELP_SET = "view-enduser-helpset";
    
    /** Help set URL. */
    public static final String HELP_SET_URL = "/help/";
    
    /** Attribute name indicating current page. */
    public static final String PAGE_NAME = "pageName";
    
    /** Attribute name indicating current form_id for Task context. */
    public static final String TASK_FORM_ID = "taskFormId";
    
    //----------------------------------------------------------
    //http attribute values
    //----------------------------------------------------------
    /** Content-Type header value. */
    public static final String CONTENT_TYPE_VAL = "text/html; charset=UTF-8";
    
    //----------------------------------------------------------
    //http header names
    //----------------------------------------------------------
    public static final String PRAGMA = "Pragma";
    public static final String PRAGMA_VAL = "no-cache";
    /**
     * Header name only; its values are CACHE_CTL_CACHE_VAL and CACHE_CTL_STORE_VAL.
     */
    public static final String CACHE_CTL = "Cache-Control";
    /**
     * no-cache still allows storing a copy but requires revalidation before reuse, so it does not
     * prevent storage on its own.
     */
    public static final String CACHE_CTL_CACHE_VAL = "no-cache";
    /**
     * no-store forbids keeping any copy. It is a separate constant so it can be sent with
     * no-cache, either as two values or as one comma-joined value.
     */
    public static final String CACHE_CTL_STORE_VAL = "no-store";
    public static final String EXPIRES = "Expires";
    /**
     * "-1" is not a valid HTTP date, and HTTP caches treat an invalid Expires value as already
     * expired.
     */
    public static final String EXPIRES_VAL = "-1";
    
    //----------------------------------------------------------
    //http context parameter keys
    //----------------------------------------------------------
    /** context attribute for default console page */
    public static final String CONSOLE_PAGE = "console.page";
    /** context attribute for deafult servlet suffix */
    public static final String DEFAULT_SERVLET_SUFFIX = "/identity";
    /** context attribute for Password pick-up servlet */
    public static final String PASSWORD_PICKUP_SUFFIX = "/getpassword";
    /** servlet context parameter, value is mediator type. */
    public static final String MEDIATOR = "mediator";
    /** servlet context parameter, value is mediator specific attribute called url.origination */
    public static final String ORIGINATION_URL = "url.origination";
    /** servlet context parameter, value is mediator specific attribute, called rendering.context. */
    public static final String RENDERING_CONTEXT = "rendering.context";
    /** servlet context parameter, value is mediator specific attribute, called servlet.path. */
    public static final String SERVLET_PATH = "servlet.path";
    /** servlet context parameter, value is mediator specific attribute, called timeout. */
    public static final String TIMEOUT = "timeout";
    /** servlet context parameter, value is mediator specific attribute, called trigger.context. */
    public static final String TRIGGER_CONTEXT = "trigger.context";
    /** servlet context parameter, value is the class name of the wccfacade. */
    public static final String WCL_FACADE = "wcl.facade";
    /**
     * servlet context parameter, value is the class name of the text comparator. Specifies case insensitive
     * comparison.
     */
    public static final String TEXT_COMPARATOR = "text.comparator";
    /**
     * servlet context parameter, value is the class name of the comboBox comparator. Specifies case sensitive
     * comparison.
     */
    public static final String COMBOBOX_COMPARATOR = "combobox.comparator";
    /** servlet context parameter, value is a boolean flag for showing context help */
    public static final String SHOW_HELP = "showHelp";
    /** servlet context parameter, value is url.base, used as base url from which more urls are derived */
    public static final String BASE_URL = "url.base";
    /** servlet context parameter, scope for logging. */
    public static final String LOGGING_BASE_SCOPE = "com.ibm.itim.ui";
    /** servlet context parameter, value is initial task context. */
    public static final String INITIAL_TASK_CONTEXT = "task_context.initial";
    /** HttpSession attribute key, value is Subject that contains shared state. */
    public static final String JAAS_SUBJECT = "jaas.subject";
    /** HttpSession attribute key, value is the current user id. */
    public static final String CURRENT_USERID = "userid";
    /** HttpSession attribute key, value is the current user dn. */
    public static final String CURRENT_USERDN = "userdn";
    /** property that specifies login context for the application */
    public static final String LOGIN_CONTEXT = "ITIM";
    /** property indicates whether the password is synced before or after transaction processing */
    public static final String PASSWORD_SYNC = "password.sync";
    /** property value indicating whether the application is a multi-tenancy environment or not */
    public static final String TENANT_ID = "tenant.id";
    /** value of user role */
    public static final String USER_ROLE = "user.role";
    /** property indicates whether the user logins as the validators */
    public static final String VALIDATOR_ROLE = "validator.role";
    
    /** property that indicates to the authentication if server config is NSF SSO */
    public static final String SSO = "login.sso";
    
    /** bubble help window width */
    public static final String BUBBLE_HELP_WIDTH = "200";
    
    /** Bubble help window width, as an int. */
    public static final int BUBBLE_HELP_WIDTH_INT = 200;
    
    /** Bubble help window height, as an int. */
    public static final int BUBBLE_HELP_HEIGHT_INT = 55;
    
    /** Gap between cells in the grid layout. */
    public static final int CELL_GAP_INT = 10;
    
    /** Gap between cells in the grid layout. */
    public static final String CELL_GAP = String.valueOf(UIConstants.CELL_GAP_INT);
    
    /** Cell Width for layout manager. */
    public static final String CELL_WIDTH = "0";
    
    /** Preferred width of the grid layout. typically 50% */
    public static final String GRIDLAYOUT_WIDTH = "50";
    
    /** Size of a notebook text area. */
    public static final String DEFAULT_NOTEBOOK_TEXT_AREA_SIZE = "40";
    
    /** Size of a text area. */
    public static final int DEFAULT_TEXT_AREA_SIZE_INT = 60;
    
    /** Size of a text area. */
    public static final String DEFAULT_TEXT_AREA_SIZE = String.valueOf(UIConstants.DEFAULT_TEXT_AREA_SIZE_INT);
    
    /** Size of a TextField size. */
    public static final String DEFAULT_TEXT_FIELD_SIZE = "50";
    
    /** Size of a Text Entry size. */
    public static final String DEFAULT_TEXT_ENTRY_SIZE = "50";
    
    /** Size of a Text Entry size. */
    public static final int DEFAULT_TEXT_ENTRY_SIZE_INT = 50;
    
    /** Maxlength of a text entry. */
    public static final int DEFAULT_TEXTENTRY_MAXLENGTH_INT = 240;
    
    /** Maxlength of a text entry. */
    public static final String DEFAULT_TEXTENTRY_MAXLENGTH = String.valueOf(UIConstants.DEFAULT_TEXTENTRY_MAXLENGTH_INT);
    
    /** Default Maxlength of a text Area. */
    public static final int DEFAULT_TEXTAREA_MAXLENGTH_INT = 500;
    
    /** Default Maxlength of a text Area. */
    public static final String DEFAULT_TEXTAREA_MAXLENGTH = String.valueOf(UIConstants.DEFAULT_TEXTAREA_MAXLENGTH_INT);
    
    /** Length attribute. */
    public static final String MAXLENGTH = "MAXLENGTH";
    
    //----------------------------------------------------------
    //Jsp definitions
    //----------------------------------------------------------
    /** jsp page for error message. */
    public static final String PAGE_ERROR = "/jsp/common/error.jsp";
    /** jsp page for login. */
    public static final String PAGE_LOGIN = "/jsp/common/tivoli_login.jsp";
    /** jsp page for success. */
    public static final String PAGE_SUCCESS = "/jsp/common/success.jsp";
    /** jsp page for home. */
    public static final String PAGE_HOME = "/jsp/common/home.jsp";
    /** jsp page for refreshing console (eg. after session established). */
    public static final String PAGE_REFRESH = "/jsp/common/refreshconsole.jsp";
    /** jsp page for password recovery. */
    public static final String PAGE_PASSWORD_PICKUP = "/jsp/common/password_pickup.jsp";
    /** jsp page for loading. */
    public static final String PAGE_LOADING = "/jsp/common/loading.jsp";
    /** jsp page for loading. */
    public static final String PAGE_LOADING_TASK= "/jsp/common/loading_task.jsp";
    /** jsp page stealth page for single sign out. */
    public static final String PAGE_SSO_LOGOUT= "/jsp/common/sso_logout.jsp";
    
    //----------------------------------------------------------
    //Html definitions
    //----------------------------------------------------------
    /** css file path. */
    public static final String CSS_DEFAULT = "/css/Master.css";
    /** image for the pushed bubble help. */
    public static final String IMAGE_BUBBLE_HELP = "/html/images/help_pushed.gif";
    /** image for the pushed page help. */
    public static final String IMAGE_PAGE_HELP = "/html/images/page_help.gif";
    /** banner page. */
    public static final String URL_MOSAIC_BANNER = "/html/mosaic_banner.html";
    
	/** Images directory path. */
	public static final String IMAGE_DIR = "/html/images/";
    
    //----------------------------------------------------------
    //listener definitions
    //----------------------------------------------------------
    /** Key used to define the home page, implementation of ListenerManager. */
    public static final String HOME_PAGE = "listener.home";
    /** Key used to define the cancel button, implementation of ListenerManager. */
    public static final String LISTENER_BUTTON_CANCEL = "listener.button.cancel";
    /** Key used to define the OK button, implementation of ListenerManager. */
    public static final String LISTENER_BUTTON_OK = "listener.button.ok";
    /** Key used to define the chpass account selection table, implementation of ListenerManager. */
    public static final String LISTENER_CHPASS_ACCTSEL = "listener.chpass.acctsel";
    /** Key for pwdrules link on hyperlinkcell. */
    public static final String LISTENER_CHPASS_HYPER_PWD_RULES = "listener.chpass.hyper.pwdrules";
    /** Key for submit button on change password wizard page. */
    public static final String LISTENER_CHPASS_SUBMIT = "listener.chpass.submit";
    /** Key for pwdrules link on table cell. */
    public static final String LISTENER_CHPASS_TBL_PWD_RULES = "listener.chpass.tbl.pwdrules";
	/** Key used to define the chpass account hyperlink, implementation of ListenerManager. */
	public static final String LISTENER_HYPERLINK = "listener.hyperlink";
	/** Key used to define the service account hyperlink, implementation of ListenerManager. */
	public static final String LISTENER_ID_LINK = "id.link.listener";    
    /** Key used to define the Notebook widget, implementation of ListenerManager. */
    public static final String LISTENER_NOTEBOOK = "listener.notebook";
    /** Key used for schedule button on wizard page for schedules for reconciling accounts. */
    public static final String LISTENER_RECON_ACCT_SCHEDULE = "listener.recon.acct.schedule";
    /** Key used in home page for signout link. */
    public static final String LISTENER_SIGNOUT = "listener.signout";
    /** Key used to define the button, implementation of ListenerManager. */
    public static final String LISTENER_SVC_FILTER_FIND = "listener.svc.filter.find";
    
    //----------------------------------------------------------
    //validator definitions
    //----------------------------------------------------------
    /** Validator class used to validate required attributes. */
    public static final String CLASS_REQ_VALIDATOR = "com.ibm.itim.ui.validator.ITIMRequiredValidator";
    /** Validator class used to validate matching attributes. */
    public static final String CLASS_MATCH_VALIDATOR = "com.ibm.itim.ui.validator.ITIMMatchValidator";
    /** Custom validator class to customize the attributes. */
    public static final String CLASS_CUSTOM_VALIDATOR = "com.ibm.itim.ui.customizer.CustomFormValidator";
    
    //----------------------------------------------------------
    //Renderer/Cell definitions
    //----------------------------------------------------------
    /** Name of the Default Hyperlink cell class. */
    public static final String CLASS_DEFAULT_HYPERLINK_CELL = "com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell";
    /** Name of the RendererInfo Class - for Hyperlink Table Cell renderer. */
    public static final String CLASS_RENDERER_INFO = "com.ibm.psw.wcl.core.renderer.RendererInfo";
    /** Name of the Hyperlink Table Cell Renderer class (subclass of DefaultHyperlinkTableCellRenderer). */
    public static final String CLASS_HYPERLINK_TABLE_CELL_RENDERER =
        "com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer";
    
    //----------------------------------------------------------
    //Listener definitions
    //----------------------------------------------------------
    /** Name of the close handler in the CoachCanvas. */
    public static final String CLASS_TASK_CLOSE_LISTENER = "com.ibm.itim.ui.listener.TaskCloseListener";
    
    //----------------------------------------------------------
    //WCL model definitions
    //----------------------------------------------------------
    /** Key used to define the model for ChPass acct table, implementation of ModelManager. */
    public static final String MODEL_TABLE_CHPASS_ACCT = "model.table.chpass.acct";
    /** Key used to define the model for ToDoList of reminders, implementation of ModelManager. */
    public static final String MODEL_TABLE_TODO_LIST = "model.table.todo.list";
    /** Key used to define the model for svc filtering table, implementation of ModelManager. */
    public static final String MODEL_TABLE_SVC_FILTER = "model.table.svc.filter";
    
    /** Key used to define the model for notebook tabs, implementation of ModelManager. */
    public static final String MODEL_LIST_RECON_ACCT_SCHEDULE = "model.list.recon.acct.schedule";
    
    /** Key used to define the model for Day list in schedule page, implementation of ModelManager. */
    public static final String MODEL_LIST_RECON_ACCT_SCHEDULE_DAY = "model.list.recon.acct.schedule.day";
    
    //----------------------------------------------------------
    //WCL validator definitions
    //----------------------------------------------------------
    /** WCL Validator class used to validate required attributes. */
    public static final String VALIDATOR_REQ = "validator.required";
    /** WCL Validator class used to validate matching attributes. */
    public static final String VALIDATOR_MATCH = "validator.match";
    /** WCL Validator class used to validate two attributes have unique values. */
    public static final String VALIDATOR_UNIQUE = "validator.unique";
    
    //----------------------------------------------------------
    //wcl messageinfo definitions
    //----------------------------------------------------------
    /** Whether wcl messages are preformatted. */
    public static final boolean PREFORMATTED = false;
    
    /** wcl messageinfo key for error messages. */
    public static final String MESSAGEINFO_ERROR = "messageinfo.error";
    
    /** wcl messageinfo key for information messages. */
    public static final String MESSAGEINFO_SUCCESS = "messageinfo.info";
    
	/** wcl messageinfo key for no services available error. */
	public static final String MESSAGEINFO_ERROR_NO_SERVICES = "messageinfo.error.no.services";

    /** error extracting table/list selction. */
    public static final String MESSAGEINFO_ERROR_NO_SELECTION = "messageinfo.error.no.selection";
    
    //----------------------------------------------------------
    //Message definitions
    //----------------------------------------------------------
    /** Error key for Message Producer errors. */
    public static final String PRODUCER_ERROR = "producer.error";
    /** Success/information key for Message Producer errors. */
    public static final String PRODUCER_SUCCESS = "producer.success";
    
    //----------------------------------------------------------
    //widget name definitions
    // These are needed for wcl validators that require the name
    // of a control (as opposed to the id) to validate controls
    //----------------------------------------------------------
    /** wcl validator label for the OK button. */
    public static final String NAME_BUTTON_OK = "OK";
	
    /** Cancel button value in login panel. */
    public static final String NAME_BUTTON_CANCEL = "CANCEL";
	
    /** Key for password text box on change password pages. */
    public static final String PASSWORD = "PASSWORD";
	
    /** Key for oldpassword text box on change password (2 pg) page. */
    public static final String OLDPASSWORD = "OLDPASSWORD";
    
    /** Key for confirm password text box on change password page. */
    public static final String CONFIRM_PASSWORD = "CONFIRM_PASSWORD";
	
    /** wcl validator label for required indicator. */
    public static final String SPLAT = "*";
    
    //----------------------------------------------------------
    //table/notebook definitions
    //----------------------------------------------------------
    /** Max number of entries in message container/notebook's message table panel. */
    public static final int MAX_MESSAGE_ITEMS = 10;
	
    /** Table feature set. */
    public static final int DEFAULT_TABLE_FEATURES_INT = 45;
	
    /** Table feature set. */
    public static final String DEFAULT_TABLE_FEATURES = String.valueOf(UIConstants.DEFAULT_TABLE_FEATURES_INT);
	
    /** Filter Table feature set. */
    public static final String DEFAULT_TABLE_FILTER_FEATURES = String.valueOf(47);
	
    /** Default rows per page for the TODO table. */
    public static final String ROWS_PER_PAGE = "10";
	
    /** Default rows per page for the Service Filter table. */
    public static final String FILTER_ROWS_PER_PAGE = "5";
    
    //----------------------------------------------------------
    //wizard page definitions
    //----------------------------------------------------------
    /** Default wizard feature set. */
    public static final String DEFAULT_WIZARD_FEATURES = String.valueOf(2);
    
    //----------------------------------------------------------
    //common widget definitions
    //----------------------------------------------------------
    /** base time for schedules: 12:00AM. */
    public static final String DEFAULT_SCHEDULE_TIME = "12:00 AM";
    
    //----------------------------------------------------------
    //resource bundle property keys.
    //----------------------------------------------------------
    /** key to property for wizard page title. */
    public static final String SVC_FILTER_TITLE_ID = "svc.filter.title.id";
    /** key to property for wizard page desc. */
    public static final String SVC_FILTER_DESC_ID = "svc.filter.desc.id";
    /** key to property for wizard page desc. */
    public static final String SUCCESS_DESC_ID = "success.description.id";
    /** key to property for wizard page desc. */
    public static final String SUCCESS_TITLE_ID = "success.title.id";
    
    //----------------------------------------------------------
    //misc definitions
    //----------------------------------------------------------
    /** wait in ms between checks for request status */
    public static final int WAIT_IN_MS_CHECK_REQUEST_STATUS = 3000;
    /** max time in ms to wait for abort request to complete */
    public static final int WAIT_IN_MS_ABORT_REQUEST = 60000;
	/** Name of attribute to store browser locale */
	public static final String BROWSER_LOCALE = "browserLocale";
	/** Name of attribute to store browser formatted date */
	public static final String BROWSER_DATE = "browserDate";
	/** Name of attribute to store browser getTimezoneOffset() */
	public static final String BROWSER_OFFSET = "browserOffset";
	/** Name of attribute to store browser timezone information */
	public static final String BROWSER_TIMEZONE = "browserTimeZone";
	
	/** normal font size for the app. */
	public static final String FONT_SIZE_NORMAL = "10pt";
	
	/** large font size for the app. */
	public static final String FONT_SIZE_LARGE = "12pt";
	
    //----------------------------------------------------------
    //CCAPI related definitions
    //----------------------------------------------------------
    /** name of flag signalling the launch of a task in Coach. */
    public static final String FLAG_TASK_LAUNCH = "task.launcher";
    /** Name of the task URL attribute in the CoachCanvas. */
    public static final String CANVAS_TASK_URL = "canvas.task_url";
    
    /** Default selected coach index (the one that initially shows). */
    public static final String DEFAULT_SELECTED_INDEX = "default.selected.index";
    
    /** CCEvent key for generic welcome page event. */
    public static final String WELCOME_PAGE_EVENT_KEY = "ccevent.key";
    /** ccevent key for change responses event. */
    public static final String WPEVENT_CHRESP_CHANGE = "ccevent.chresp.change";
    /** ccevent key for password change event. */
    public static final String WPEVENT_CHPASS_EXPIRED = "ccevent.chpass.expired";
    /** ccevent key for todo reminder event. */
    public static final String WPEVENT_NEW_TODO = "ccevent.todo";
    
    /** Coach constant for Home task. */
    public static final String TASK_HOME = "HOME";
    /** Coach constant for Todo task. */
    public static final String TASK_TODO = "VIEW_TODO_LIST";
    /** Coach constant for Register task. */
    public static final String TASK_CHRESP = "DEFINE_FORGOTTEN_PASSWORD_QUESTIONS";
    
    /** indicates an empty string for id/data/etc. */
    public static final String EMPTY_STRING = "";
    
    //----------------------------------------------------------
    //ITIM Applet related definitions
    //----------------------------------------------------------
    /** Context property key for the adapter reference. */
    public static final String CONTEXT_PROPERTY_ADAPTER_REFERENCE = "WccContextAdapterFactory.ADAPTER_REFERENCE";
    /** Task class name attribute. The class name is used for auditing when a task is executed. */
    public static final String CONTEXT_PROPERTY_TASK_CLASS = "TASK_CLASS";
    /** name of the session wrapper view */
    public static final String ID_SESSION_WRAPPER = "session_wrapper";
    
    public static final int MAX_LENGTH_TABLE_TEXT = 45;
	/** Property key for the version. */
	public static final String VERSION = "version";
	/** Property key for the build number. */
	public static final String BUILD_NUMBER = "build_number";
    /** Name of the footer status text in the table.*/
    public static final String ID_TABLE_FOOTER_STATUS_TEXT = "tbl_footer_status_text";
    
    /** private constructor to avoid instantiation.*/
    private UIConstants() {
        //class not be instantiated
    }
}
