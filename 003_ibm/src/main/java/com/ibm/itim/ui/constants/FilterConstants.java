package com.ibm.itim.ui.constants;

/**
 * Defines constants that are used to create filter pages
 */
public class FilterConstants
{
    

    /** Value of the command attribute of the command info indicating the cancel command, value is "command.cancel" */
    public static final String COMMAND_CANCEL = "command.cancel";

    /** Value of the command attribute of the command info indicating the OK/submit command, value is "command.ok" */
    public static final String COMMAND_OK = "command.ok";

    /** Value of the command attribute of the command info indicating the continue command, value is "command.continue" */
    public static final String COMMAND_CONTINUE = "command.continue";

    /** Value of the command attribute of the command info indicating the close command, value is "command.close" */
    public static final String COMMAND_CLOSE = "command.close";

    /** Value of the command attribute of the command info indicating the operate command, value is "command.operate" */
    public static final String COMMAND_OPERATE = "command.operate";

    /**
     *  Resource bundle id of the cancel button label
     *
     *  Value is "button.cancel"
     */
    public static final String ID_BUTTON_CANCEL = "button.cancel";

    /**
     *  Resource bundle id of the close button label
     *
     *  Value is "button.close"
     */
    public static final String ID_BUTTON_CLOSE = "button.close";

    /**
     *  Resource bundle id of the find button label
     *
     *  Value is "button.find"
     */
    public static final String ID_BUTTON_FIND = "button.find";

    /**
     *  Resource bundle id of the OK button label
     *
     *  Value is "button.ok"
     */
    public static final String ID_BUTTON_OK = "button.ok";

    /**
     *  Resource bundle id of the continue button label
     *
     *  Value is "button.continue"
     */
    public static final String ID_BUTTON_CONTINUE = "button.continue";

    /**
     *  Resource bundle id of the button label for the results page command
     *
     *  Value is "button.results_command"
     */
    public static final String ID_BUTTON_RESULTS_COMMAND = "button.results_command";

    /**
     *  Resource bundle id of the container placed above the result's table
     *
     *  Value is "container.above_results"
     */
    public static final String ID_CONTAINER_ABOVE_RESULTS_TABLE = "container.above_results";

    /**
     *  Resource bundle id of the info area messagebox at the top of the filter page.
     *
     *  Value is "messagebox.filter"
     */
    public static final String ID_MESSAGEBOX_FILTER = "messagebox.filter";

    /**
     *  Resource bundle id of the info area messagebox at the top of the results page.
     *
     *  Value is "messagebox.results"
     */
    public static final String ID_MESSAGEBOX_RESULTS = "messagebox.results";

    /**
     *  Resource bundle id of the help area infomsgbox at the top of the filter page.
     *
     *  Value is "messageinfo.filter"
     */
    public static final String ID_MESSAGEINFO_FILTER = "messageinfo.filter";

    /**
     *  Resource bundle id of the criteria radiogroup
     *
     *  Value is "radiogroup.criteria"
     */
    public static final String ID_RADIOGROUP_CRITERIA = "radiogroup.criteria";

    /**
     *  Resource bundle id of the results datatable 
     *
     *  Value is "table.results"
     */
    public static final String ID_TABLE_RESULTS = "table.results";

    /**
     *  Resource bundle id of the string containing the number of results found after a search command executes
     *
     *  Value is "text.results"
     */
    public static final String ID_TEXT_RESULTS = "text.results";

    /**
     *  Resource bundle id of the textentry for the search criteria
     *
     *  Value is "textentry.criteria"
     */
    public static final String ID_TEXTENTRY_CRITERIA = "textentry.criteria";

    /**
     *  Resource bundle id of the layout containing the results table
     *
     *  Value is "titledlayout.results"
     */
    public static final String ID_TITLEDLAYOUT_RESULTS = "titledlayout.results";

    /**
     *  Resource bundle id of the toolbar located at the top of the results table
     *
     *  Value is "toolbar.table.results"
     */
    public static final String ID_TOOLBAR_TABLE_RESULTS = "toolbar.table.results";

    /**
     *  Resource bundle base id of the linkcell in the results table. The resource bundle id is constructed by appending the linkcell number (0-10) to the base id.
     *
     *  Value is "linkcell.results."
     */
    public static final String BASEID_LINKCELL_RESULTS = "linkcell.results.";

    /**
     *  Resource bundle id of the commandinfos associated with the results datatable of this filter page
     *
     *  Value is "commandinfos.results"
     */
    public static final String ID_COMMANDINFOS_RESULTS = "commandinfos.results";

    /**
     *  Resource bundle id holding the instruction argument to go to the filter page
     *
     *  Value is "args.instruction.results"
     */
    public static final String ID_ARGS_INSTRUCTION_RESULTS = "args.instruction.results";

    /**
     *  Resource bundle id holding the instruction to go to the filter page
     *
     *  Value is "key.instruction.filter"
     */
    public static final String ID_KEY_INSTRUCTION_FILTER = "key.instruction.filter";

    /**
     *  Resource bundle id holding the instruction to go to the results page
     *
     *  Value is "key.instruction.results"
     */
    public static final String ID_KEY_INSTRUCTION_RESULTS = "key.instruction.results";

    /**
     *  Resource bundle id holding the text to display for the the command in the results footer
     *
     *  Value is "key.text.results_command"
     */
    public static final String ID_KEY_TEXT_RESULTS_COMMAND = "key.text.results_command";

    /**
     *  Resource bundle id holding the string for the title for the results page
     *
     *  Value is "key.title.results"
     */
    public static final String ID_KEY_TITLE_RESULTS = "key.title.results";

    /**
     *  Resource bundle id of the List of linkcell info objects, ordered from left to right
     *
     *  Value is "list.linkcells"
     */
    public static final String ID_LIST_LINKCELLS = "list.linkcells";

    /**
     *  Resource bundle id of the list of results objects
     *
     *  Value is "list.results"
     */
    public static final String ID_LIST_RESULTS = "list.results";

    /**
     *  Resource bundle id of the list model for the criteria radiogroup
     *
     *  Value is "listmodel.criteria"
     */
    public static final String ID_LISTMODEL_CRITERIA = "listmodel.criteria";

    /**
     *  Resource bundle id of the mode indicating the beginning of the filter page flow
     *
     *  Value is "mode.filter"
     */
    public static final String ID_MODE_FILTER = "mode.filter";

    /**
     *  Resource bundle id of the mode when a selection has occurred
     *
     *  Value is "mode.select"
     */
    public static final String ID_MODE_SELECT = "mode.select";

    /**
     *  Resource bundle id of the tablemodel for the results table
     *
     *  Value is "tablemodel.results"
     */
    public static final String ID_TABLEMODEL_RESULTS = "tablemodel.results";

    /**
     *  Resource bundle id of the string used for the page title used by pages linked to the results page when they go back
     *
     *  Value is "title.filter"
     */
    public static final String ID_TITLE_FILTER = "title.filter";

    /**
     *  Resource bundle base id of the listener handling the page commands. Actual listener must be base id plus the page command. For the "cancel" page command, the id is "listener.page_command.cancel"
     *
     *  Value is "listener.page_command."
     */
    public static final String BASEID_LISTENER_PAGE_COMMAND = "listener.page_command.";

    /**
     *  Resource bundle base id of the listener handling the results page commands. Actual listener must be base id plus the page command. For the "cancel" command, the id is "listener.results_command.cancel"
     *
     *  Value is "listener.results_command."
     */
    public static final String BASEID_LISTENER_RESULTS_COMMAND = "listener.results_command.";

    /**
     *  Resource bundle id of the listener to handle a "cancel" command
     *
     *  Value is "listener.cancel"
     */
    public static final String ID_LISTENER_CANCEL = "listener.cancel";

    /**
     *  Resource bundle id of the listener to handle a "find" command
     *
     *  Value is "listener.find"
     */
    public static final String ID_LISTENER_FIND = "listener.find";

    /**
     *  Resource bundle id of the listener to handle an "ok" command 
     *
     *  Value is "listener.ok"
     */
    public static final String ID_LISTENER_OK = "listener.ok";

    /**
     *  Resource bundle id of the listener to handle a "continue" command
     *
     *  Value is "listener.continue"
     */
    public static final String ID_LISTENER_CONTINUE = "listener.continue";

    /**
     *  Resource bundle id of the listener to handle a "close" command
     *
     *  Value is "listener.close"
     */
    public static final String ID_LISTENER_CLOSE = "listener.close";

    /**
     *  Resource bundle id of the listener to handle a results page command
     *
     *  Value is "listener.results_command"
     */
    public static final String ID_LISTENER_RESULTS_COMMAND = "listener.results_command";

    /**
     *  Filter mode indicating the beginning of the filter page flow
     *
     *  Value is "MODE_OPERATE"
     */
    public static final String MODE_OPERATE = "MODE_OPERATE";

    /**
     *  Filter mode indicating that a command should be executed on a target object
     *
     *  Value is "MODE_RESOURCE"
     */
    public static final String MODE_RESOURCE = "MODE_RESOURCE";

    /**
     *  Filter mode indicating the filter page was invoked to return a single selected result
     *
     *  Value is "MODE_SELECT"
     */
    public static final String MODE_SELECT = "MODE_SELECT";

    /**
     *  Filter mode indicating that the next page in the flow should be executed
     *
     *  Value is "MODE_CONTINUE"
     */
    public static final String MODE_CONTINUE = "MODE_CONTINUE";


    
    /** Password policy filter page name */
    public static final String PAGENAME_PASSWORD_POLICY_FILTER = "pagename.password_policy_filter";

	 /** Service filter JSP page name */
    public static final String PAGENAME_SERVICE_FILTER = "pagename.service_filter";
    /** Group filter JSP page name  */
    public static final String PAGENAME_GROUP_FILTER = "pagename.group_filter";
    /** Person Filter JSP Page Name  */
    public static final String PAGENAME_PERSON_FILTER = "pagename.person.filter";
    /** Directory Filter JSP Page Name  */
    public static final String PAGENAME_DIRECTORY_FILTER = "pagename.directory.filter";
    /** Recertification policy filter page name */
    public static final String PAGENAME_RECERT_POLICY_FILTER =    "pagename.recert_policy.filter";	
    /** Account Filter JSP page name */
    public static final String PAGENAME_ACCOUNT_FILTER = "pagename.account_filter";
    /** Adopt Rule Filter JSP Page name */
    public static final String PAGENAME_ADOPT_RULE_FILTER = "pagename.adopt.rule.filter";
    /** Identity Policy Filter JSP Page name */
    public static final String PAGENAME_IDENTITY_POLICY_FILTER = "pagename_identity_policy_filter";
    /** Request Filter JSP Page name */
    public static final String PAGENAME_WF_FILTER =  "pagename.wf.filter";
    /** ACI Filter JSP Page Name */
    public static final String PAGENAME_ACI_FILTER = "pagename.aci.filter";
    /** Manage Activities Filter JSP Page Name */
    public static final String PAGENAME_WF_SERVICE_FILTER = "pagename.wf.service.filter";
    
     
     
    
    /** Password policy filter page URL */
    public static final String URL_PASSWORD_POLICY_FILTER = "/jsp/service/password_policy_filter.jsp";
	 /** Service filter page URL */
    public static final String URL_SERVICE_FILTER = "/jsp/service/service_filter.jsp";
    /** Group filter page URL */
    public static final String URL_GROUP_FILTER = "/jsp/security/group_filter.jsp";
    /** Person filter page URL */
    public static final String URL_PERSON_FILTER = "/jsp/person/person_filter.jsp";
    /** Recertification policy filter page URL */
    public static final String URL_RECERT_POLICY_FILTER = "/jsp/workflow/recert_policy_filter.jsp";
    /** Adoption rule filter page URL */
    public static String URL_ADOPTION_RULE_FILTER = "/jsp/service/adopt_rule_filter.jsp";
   /** Identity Policy filter page URL */
    public static String URL_IDENTITY_POLICY_FILTER = "/jsp/policy/identity_policy_filter.jsp";
    /** Account filter page URL */
    public static final String URL_ACCOUNT_FILTER = "/jsp/account/account_filter.jsp";
    /** Request filter page URL  */
    public static final String URL_WF_FILTER =  "/jsp/workflow/wf_manage_approvals.jsp";
    
    /** ACI filter page URL */
    public static final String URL_ACI_FILTER =  "/jsp/security/aci_filter.jsp";
	/** Directory filter page URL */
    public static final String URL_DIRECTORY_FILTER = "/jsp/common/directory_filter.jsp";

    // program run modes
	/** When mode is local and the programs requires a service list , 
	* the program will show the service hyperlink page.
	*/
    public static final int MODE_SEARCH_BY_SERVICE = 0; 

	/** When mode is local and the programs requires a profile list , 
	* the program will show the profile  hyperlink page.
	*/
    public static final int MODE_SEARCH_BY_PROFILE = 1; 

	/** When mode is local and the programs requires a orphaned account list , 
	* the program will list all the orphaned accounts that matches the selected service.
	*/
    public static final int MODE_SEARCH_ORPHANED_BY_SERVICE = 2;    
    
    /** Index of first link column in the results table, value is 2 */
    public static final int INDEX_FIRST_LINK_COLUMN = 2;
    
    /**
     * Prevents the class from being instantiated
     */
    private FilterConstants()
    {
    }

}
