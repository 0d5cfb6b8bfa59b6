package com.ibm.itim.ui.constants;

/**
 * Commands, ids, page names, URLs and modes used by the person pages. Being interface fields, they
 * are implicitly public static final.
 */
public interface PersonConstants
{
    
    /**
     * Limit on the number of persons in a remove operation, set at 10.
     */
    static final int MAX_PERSON_REMOVED = 10;
    
    /**
     * The command values here are bare words such as "cancel". They differ from the "command.*"
     * values in FilterConstants, so the two sets cannot be mixed.
     */
    static final String COMMAND_CANCEL = "cancel";
    static final String COMMAND_CLOSE = "close";
    
    /**
     * This value is upper case, unlike the other commands. A comparison that is case sensitive
     * must match "CONTINUE" exactly.
     */
    static final String COMMAND_CONTINUE = "CONTINUE";
    
    public static final String COMMAND_ACCOUNTS = "accounts";
    
    public static final String COMMAND_ASSIGN_TO_GROUPS = "assign_to_groups";
    
    public static final String COMMAND_CHANGE = "change";
    
    public static final String COMMAND_CHANGE_PASSWORDS = "change_passwords";
    
    /**
     * The value is "create", distinct from COMMAND_CANCEL.
     */
    static final String COMMAND_CREATE = "create";
    
    static final String COMMAND_DELETE = "delete";
    
    static final String COMMAND_SUSPEND = "suspend";
  
    static final String COMMAND_REQUEST_ACCOUNTS = "request_accounts";
    
    static final String COMMAND_RESTORE = "restore";
    
    static final String COMMAND_REFRESH = "refresh";
    
    /**
     * Key for the flag that says whether the person password may be edited.
     */
    public static final String ITIM_PWD_EDITABLE = "itim.pwd.editable";
    
    /**
     *   Identify the person generated password
     *   
     */
    public static final String PERSON_GENERATED_PWD = "person_generated_pwd";
    /**
     * Key for the generated password after it has been saved. It is kept apart from
     * PERSON_GENERATED_PWD.
     */
    public static final String PERSON_SAVED_GENERATED_PWD = "person_saved_generated_pwd";
    
    /**
     * Key for the XML of the person form.
     */
    public static final String PERSON_FORM_XML = "person_form_xml";
        
    /**
     * Id of the model for the person filter radio group.
     */
    public static final String RADIO_PERSON_FILTER_MODEL_ID = "radio.person.filter.model";
    
    /**
     * Id of the table model for person search results.
     */
    public static final String PERSON_TABLE_MODEL_ID = "person.table.model.id";
    
    /**
     * Key for the result of a person search.
     */
    public static final String PERSON_SEARCH_RESULT = "person.search.result";
    
    /**
     * Key for the DN of the person being changed.
     */
    public static final String CHANGE_PERSON_DN = "change.person.dn";
    
    /**
     * Id of the data that backs the person table.
     */
    public static final String PERSON_TABLE_DATA_ID = "person.table.data.id";
    
    /**
     * Title keys for the first and second change person pages.
     */
    public static final String CHANGE_PERSON_TITLE1 = "change.person.title.1";
    
    public static final String CHANGE_PERSON_TITLE2 = "change.person.title.2";
    
    /**
     * Instruction keys for the first and second change person pages.
     */
    public static final String CHANGE_PERSON_INST1 = "change.person.inst.1";

    public static final String CHANGE_PERSON_INST2 = "change.person.inst.2";
       
    /**
     * Resource key shown when a person search finds no match. The key text reads "find", not
     * "found".
     */
    public static final String PERSON_FOUND_ZERO = "person.find.zero";
    
    public static final String MANAGER_ATTRIBUTE = "manager.attribute";
    
    /**
     * Key for the rows selected for person removal.
     */
    public static final String REMOVE_PERSON_ROWS = "remove_person.rows";
    
    static final String PERSON_REMOVE_CONFIRM = "person.remove.confirm";
    
    /**
     * Key for deleting the accounts of a removed person.
     */
    static final String DELETE_ACOUNT = "delete.account";
    
    /**
     * Key for the map of person information.
     */
    static final String PERSON_INFO_MAP = "person.info.map";
    
    /**
     * Key for the hyperlink used to return from the page.
     */
    static final String RETURN_WHYPERLINK = "return.WHyperlink";
    
    /**
     * The value is "messageinfo.info", although the name says success.
     */
    static final String MESSAGEINFO_SUCCESS = "messageinfo.info";
    /**
     * Key for the list of hyperlink options.
     */
    static final String HYPERLINK_OPTION_LIST = "hyperlink.options.list";
    
    /**
     * Keys for the title, description and page of the success page.
     */
    public static final String SUCCESS_TITLE_ID = "success.title.id";
    
    public static final String SUCCESS_DESC_ID = "success.description.id";
    
    public static final String SUCCESS_PAGE_ID = "success.page.id";
    
    /**
     * Name of request object which stores the origination url
     */
    public static final String PERSON_ORIGINATION_URL = "person.origination.url";
    /**
     * Name of request object stores the length of previous search
     */
    public static final String PERSON_PREV_SEARCH_LEN = "person.previous.search";
    
    /**
     * Id of the link cell in the person table.
     */
    public static final String LINK_TABLE_CELL_ID = "link.table.cell.id";
    
    /**
     * Title, page name, radio group, radio model and password input flag of the suspend person
     * page.
     */
    public static final String TITLE_SUSPEND_PERSON="title.suspend.person";
    
    public static final String PAGENAME_SUSPEND_PERSON = "pagename.suspend.person";
    
    public static final String SUSPEND_PERSON_PSWD_RADIO = "suspend.person.pwd.radio";
    
    public static final String SUSPEND_PERSON_RADIO_MODEL = "suspend.person.radio.model";
    
    public static final String ENABLE_PASSWORD_INPUT_BOOLEAN = "enable.password.input.boolean";
    
    /**
     * Page name of the page that sets the password on suspend.
     */
    public static final String PAGENAME_SUSPEND_PASSWORD = "pagename.suspend.password";
    
    /** Resource key for an error that appears when two fields have different values, e.g. password */
    static final String ID_VALIDATOR_MATCH = "person.validator.match";
    
    /**
     * Message box, title and page name of the restore person page.
     */
    public static final String ID_RESTORE_PERSON_MSGBOX = "person.restore.msgbox";
    
    public static final String ID_TITLE_RESTORE = "person.title.restore";
    
    public static final String PAGENAME_PERSON_RESTORE = "pagename.person.restore";
    
    /**
     * Ids of the submit and cancel buttons. They differ from FilterConstants.ID_BUTTON_CANCEL,
     * which is "button.cancel".
     */
    public static final String ID_BUTTON_SUBMIT = "id.button.submit";
    
    public static final String ID_BUTTON_CANCEL = "id.button.cancel";
    
    /**
     * Description and title keys for the change person details page.
     */
    public static final String ID_PERSON_CHANGE_DETAILS_DESCRIPTION = "person.change.details.description";
    
    public static final String ID_PERSON_CHANGE_DETAILS_TITLE = "person.change.details.title";
    
    /** info item used to store a container of the current person details model  */
    public static final String ID_CURRENT_PERSON = "current.person";
    
    /** key for instruction used to get to the specify person password page */
    public static final String ID_INSTRUCTIONKEY_PERSON_PASSWORD = "instructionkey.person_password";
    
    /** key for list model to provide password option choices */
    public static final String ID_LISTMODEL_PASSWORD_OPTIONS = "listmodel.password_options";
    
    /** instruction argument for person restore specify password mode */
    public static final String ID_MODE = "mode.restore";
    
    /** password for accounts info item used by restore person password  */
    public static final String ID_PASSWORD_PERSON = "password.accounts";
    
    /** info item used to store a container of the current person details model  */
    public static final String ID_PERSON = "person";
    
    /** key for table model to provide password rules information */
    public static final String ID_TABLEMODEL_PASSWORD_RULES = "tablemodel.password_rules";
        
    /** title for the restore person password page */
    public static final String ID_TITLE_PERSON_PASSWORD = "title.person_password";
    
    /** Resource bundle ID for the checkbox to indicate if the password should be used for all of the person's accounts */
    public static final String ID_CHECKBOX_INCLUDE_ACCOUNTS = "checkbox.all_accounts";
   
    /** key for error mesage box on the specify person password page */
    public static final String ID_MESSAGEBOX_ERROR = "messagebox.error";
    
    /** title for the person details, part of password pages */
    public static final String ID_TITLE_PERSON_DETAILS = "title.person.details";
    
    /**
     * The value carries a "listener." prefix, but the values of the other person task keys below
     * do not.
     */
    public static final String ADD_PERSON = "listener.add.person";
    
    public static final String CHANGE_PERSON = "change.person";
    
    public static final String CHANGE_EMPLOYEE = "change.employee";
    
    public static final String REMOVE_PERSON = "remove.person";
    
    /**
     * Keys for the person info page and its close action.
     */
    public static final String PERSON_INFO_CLOSE = "person.info.close";
    
    public static final String PERSON_INFO = "person.info";

    /**
     * Listener ids for closing the person details page, setting the person password and handling
     * related tasks.
     */
    public static final String ID_LISTENER_PERSON_DETAILS_CLOSE = "listener.person.details.close";
       
    public static final String ID_LISTENER_PERSON_PASSWORD = "listener.person_password";
    
    public static final String ID_LISTENER_RELATED_TASKS ="listener.related_tasks";
    
    /**
     * Validator ids for the password match check and the password required check on the person
     * password page.
     */
    public static final String ID_VALIDATOR_PASSWORD_MATCH = "validator.password.match";
    
    public static final String ID_VALIDATOR_PASSWORD_REQUIRED = "validator.password.required";
    
    /**
     * Listener id for the person OK button.
     */
    static final String PERSON_LISTENER_BUTTON_OK="person.listener.ok";
    
    /** Resource bundle ID of the change person selection listener */
    public static final String LISTENER_CHANGE_PERSON_SEL = "listener.change.person.sel";
    
    /**
     * Id of the add person wizard.
     */
    public static final String ADD_PERSON_WIZARD = "add_person_wizard";
    
    /**
     * Listener id for removing a person.
     */
    public static final String LISTENER_REMOVE_PERSON = "listener.remove.person";
    
    /**
     * Submit and cancel listener ids for the change profile page.
     */
    public static final String ID_CHANGE_PROFILE_SUBMIT_LISTENER = "person.change.profile.submit.listener";
    
    public static final String ID_CHANGE_PROFILE_CANCEL_LISTENER = "person.change.profile.cancel.listener";

    /**
     * Page ids for the change person flow. PAGE_CHANGE_PERSON_PROFILE has the value
     * "change.person.page3", although its name does not say so.
     */
    public static final String CHANGE_PERSON_PAGE1  = "change.person.page1";
    public static final String CHANGE_PERSON_PAGE11  = "change.person.page1.1";
    public static final String CHANGE_PERSON_PAGE2  = "change.person.page2";
    public static final String PAGE_CHANGE_PERSON_PROFILE  = "change.person.page3";
    
    /**
     * Page ids for the remove person flow.
     */
    public static final String REMOVE_PERSON_PAGE1 = "remove.person.page1";
    public static final String REMOVE_PERSON_PAGE = "remove_person.page";
    
    /**
     * Id of the person info page.
     */
    public static final String PERSON_INFO_PAGE = "person.info.page";
    
    /**
     * Success keys for the add, change, change employee and remove tasks.
     */
    public static final String ADD_PERSON_SUCCESS = "add.person.success";
    public static final String  CHANGE_PERSON_SUCCESS = "change.person.success";
    public static final String   CHANGE_EMPLOYEE_SUCCESS = "change.employee.success";
    public static final String REMOVE_PERSON_SUCCESS = "remove.person.success";
    /**
     * Id of the person details page. It is paired with URL_PERSON_DETAILS.
     */
    public static final String PAGE_PERSON_DETAILS = "page.person.details";
    
    /**
     * Name of the add person jsp page
     */
    public static final String PAGENAME_ADD_PERSON = "pagename.add_person";
    
    /**
     * Name of the person password jsp page
     */
    public static final String PAGENAME_PERSON_PASSWORD= "pagename.person_password";
    
    /**
     * Filter page names for restore, suspend and delete. Each is paired with the matching
     * URL_*_PERSON_FILTER below.
     */
    public static final String PAGENAME_RESTORE_PERSON_FILTER = "pagename.restore_person_filter";
    
    public static final String PAGENAME_SUSPEND_PERSON_FILTER = "pagename.suspend_person_filter";
    
    public static final String PAGENAME_DELETE_PERSON_FILTER = "pagename.delete_person_filter";
    

    /**
     * Validator ID for required field error
     */
    public static final String PERSON_VALIDATOR_REQ = "person.validator.required";

    /**
     * Validator ID for password/compare error
     */
    public static final String PERSON_VALIDATOR_MATCH = "person.validator.match";
    
    /**
     * Id of the second page of the delegate flow.
     */
    public static final String DELEGATE_PAGE2 = "delegate.page2";
    
    /**
     * key for text resource for start date
     */
    static final String START_DATE = "delegate.start.date";
    
    /**
     * key for text resource for end date
     */
    static final String END_DATE = "delegate.end.date";
    
    /**
     * key for text resource for person name
     */
    static final String DELEGATE_PERSON_NAME = "delegate.person.name";
    
    /**
     * key for text resource for delegate success
     */
    static final String DELEGATE_SUCCESS = "delegate.success";
    
    /** Resource bundle ID of text entry containing person info for find command */
    public static final String ID_TEXTENTRY_PERSON_INFO = "id.textentry.person.info";
    
    /** Resource bundle ID of combobox containing search criteria for find command */
    public static final String ID_COMBOBOX_PERSON_CRITERIA = "id.combobox.person.criteria";

    /** Resource bundle ID of the list model used for the person search criteria */
    public static final String ID_LISTMODEL_PERSON_CRITERIA = "id.listmodel.person.criteria";
    
    /** Resource bundle ID of radiogroup containing search criteria for find command */
    public static final String ID_RADIOGROUP_PERSON_CRITERIA = "id.radiogroup.person.criteria";
    
    /** number of search criteria option for find person */
    public static final int CRITERIA_NUM_OPTIONS = 2;

    /** index of name criteria */
    public static final int CRITERIA_INDEX_NAME = 0;
    
    /** index of profile criteria */
    public static final int CRITERIA_INDEX_PROFILE = 1;
    

    /**
     * The url to the create person task
     */
    public static final String URL_CREATE_PERSON = "/jsp/person/create_person.jsp";
    
    /**
     * URL of the person details page.
     */
    public static final String URL_PERSON_DETAILS = "/jsp/person/person_details.jsp";
    
    /**
     * URL of the suspend person confirmation page. Unlike the other URLs, this value has no ".jsp"
     * suffix.
     */
    public static final String URL_PERSON_CONFIRMATION = "/jsp/person/suspend_person_confirmation";
    
    /**
     * The url to the restore person password command
     */
    public static final String URL_PERSON_PASSWORD = "/jsp/person/person_password.jsp";
    
    /**
     * URLs of the restore, suspend and delete person filter pages.
     */
    public static final String URL_RESTORE_PERSON_FILTER = "/jsp/person/restore_person_filter.jsp";

    public static final String URL_SUSPEND_PERSON_FILTER = "/jsp/person/suspend_person_filter.jsp";
    
    public static final String URL_DELETE_PERSON_FILTER = "/jsp/person/delete_person_filter.jsp";
    
    /**
     * URL of the change person profile page.
     */
    public static final String URL_PERSON_CHANGE_PROFILE = "/jsp/person/change_person_profile.jsp";
    
    /**
     * Index of the list model item used to select "generate password"
     */
    public static final int LISTINDEX_GENERATE = 0;

    /**
     * Index of the list model item used to select "enter password"
     */
    public static final int LISTINDEX_ENTER = 1;
    
    /** Mode for accounts only person */
    public static final int MODE_PERSON = 0x0000;
    
    /**  Mode for accounts that do not allow password synchronization */
    public static final int MODE_ACCOUNTS = 0x0001;
    
    /** Mode for accounts suociated with a person and for which the password will be synchronized*/
    public static final int MODE_ACCOUNTS_SYNCH_PASSWORD = 0x0002;

    /** Mode if it is allowed to enter the password manually */
    public static final int MODE_ACCOUNTS_ENTER_PASSWORD = 0x0004;
    
    /** Mode if it is allowed to auto generate the password */
    public static final int MODE_ACCOUNTS_GENERATE_PASSWORD = 0x0008;

    
    /** Mode indicating the user is restoring himself */
    public static final int MODE_SELF = 0;
    
    /** Mode indicating the user is restoring someone else */
    public static final int MODE_OTHER = 1;
    
    /** Mode indicating the user is restoring someone reporting to him/her */
    public static final int MODE_SUBORDINATE = 2;

    /**
     * Key for the XML of the person details.
     */
    public static final String XML_PERSON_DETAILS = "xml.person.details";
    
	/**
	 * Key for the flag that says whether the checkbox is used.
	 */
	public static final String USE_CHECKBOX_FLAG = "use.checkbox.flag";
	
	/**
	 * Key for the value of the "suspend all" checkbox.
	 */
	public static final String SUSPEND_ALL_CHECKBOX_VALUE = "suspend.all.checkbox.value";
	
	/**
	 * service name.
	 */
	public final static String ITIM_SERVICE_NAME = "ITIMService";

}
