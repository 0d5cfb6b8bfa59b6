package com.ibm.itim.ui.constants;

/**
 * Contains various constants for the To Do List pages, Approve and Delegate dialogs, etc.
 */
public interface TodoConstants {

    //URL to which to forward
    public static final String URL_VIEW_LIST = "/jsp/todo/view_list.jsp";
    /**
     * These paths are relative to the web application root and start with "/". Moving or renaming
     * a jsp breaks the forward at run time, not at compile time.
     */
    public static final String URL_ASSIGN = "/jsp/todo/assign.jsp";
    public static final String URL_IMG_LOCKED = "/images/lock_16.gif";
    public static final String URL_IMG_LOCKED_OTHER = "/images/lock_user_16.gif";
    public static final String URL_APPROVE_GROUP = "/jsp/todo/approve_group.jsp";
    public static final String URL_APPROVE_DETAILS = "/jsp/todo/approve_details.jsp";
    public static final String URL_WORKORDER_DETAILS = "/jsp/todo/workorder_details.jsp";
    public static final String URL_WORKORDER_GROUP = "/jsp/todo/workorder_group.jsp";
    public static final String URL_DETAILS_RO = "/jsp/todo/details_ro.jsp";
    public static final String URL_RFI_GROUP = "/jsp/todo/rfi_group.jsp";
    public static final String URL_RFI_DETAILS = "/jsp/todo/rfi_details.jsp";
    public static final String URL_RFI_DETAILS_INFO = "/jsp/todo/rfi_details_info.jsp";
    public static final String URL_DELEGATE = "/jsp/todo/delegate.jsp";

    //pages
    //The id of the view list page.
    public static final String PAGE_VIEW_TODO_LIST = "page.view.todo.list";
    /**
     * Page ids are dot-separated keys and must be unique among pages. Each one pairs by name with
     * a URL_ constant above; for example, PAGE_ASSIGN pairs with URL_ASSIGN.
     */
    public static final String PAGE_ASSIGN = "page.todo.assign";
    public static final String PAGE_APPROVE = "page.todo.approve";
    public static final String PAGE_APPROVE_DETAILS = "page.todo.approve.details";
    public static final String PAGE_WORKORDER_DETAILS = "page.todo.workorder.details";
    public static final String PAGE_WORKORDER_GROUP = "page.todo.workorder.group";
    public static final String PAGE_DETAILS_RO = "page.todo.details.ro";
    public static final String PAGE_RFI_GROUP = "page.todo.rfi.group";
    public static final String PAGE_RFI_DETAILS = "page.todo.rfi.details";
    public static final String PAGE_RFI_DETAILS_PROVIDE_INFO = "page.todo.rfi.details_provide_info";
    public static final String PAGE_DELEGATE = "page.todo.delegate";

    //This is the id of the todo table - used to add/remove rows manually
    public static final String ID_TABLE_TODO = "table.todo.list";
    /**
     * Table ids must stay distinct from each other. Rows are added and removed by looking up the
     * table through this id, so two tables sharing an id would receive each other's rows.
     */
    public static final String ID_TABLE_ASSIGN = "table.todo.assign";
    public static final String ID_TABLE_APPROVE = "table.todo.approve";
    public static final String ID_TABLE_WORKORDER = "table.todo.workorder";
    public static final String ID_TABLE_RFI = "table.todo.rfi";

    //This is the id of the cell which displays the number of todos.
    public static final String NUM_TODOS = "num.todos";

    //This constant is for remembering a list of selections
    public static final String ID_LIST_SELECTED_TODOS = "list.selected.todos";

    //This constant represents the id of the context variable that will contain a set of ItimUsers
    //to which the todo may be assigned.
    public static final String ID_SET_POT_OWNERS = "set.potential.owners";

    //This is the id of the cell containing an item's name
    public static final String ID_TABLECELL_ITEM = "tablecell.todo.item";

    //This is the id of the cell containing an item's approval status
    public static final String ID_TABLECELL_APPROVAL = "tablecell.todo.approve";

    //This is the id of the cell containing the lock info of the assign to user
    public static final String ID_TABLECELL_ASSIGN = "tablecell.todo.assign";

    //This constant is the id of the the cell containing the user for whom the request is for
    public static final String ID_TABLECELL_GROUP_REQUESTEDFOR = "tablecell.groupitertodo.requestedfor";

    //The id of the cell containing the user for whom the rfi is being requesed
    public static final String ID_TABLECELL_REQUESTEDFOR_RFI = "tablecell.rfitodo.requestedfor";

    //The id of the cell containing the user for whom the approval is being requesed
    public static final String ID_TABLECELL_REQUESTEDFOR_APPROVAL = "tablecell.approvaltodo.requestedfor";

    //The id of the cell containing the user for whom the workorder is being requesed
    public static final String ID_TABLECELL_REQUESTEDFOR_WORKORDER = "tablecell.workordertodo.requestedfor";

    //The id for the current ReviewResult in the Block Context.  This value is set to the
    //the ReviewResult on from the current block before displaying the title and details for
    //the result.
    public static final String ID_CURR_TODO = "current.todo";

    //The id for the current Map containing multiple Review Results.  This value is set to the
    //Map of ReviewResults for the currently selected todo that refers to multiple todo
    //items.  This object is set on the context when the details page for the multiple todo
    //action is being shown.
    public static final String ID_CURR_TODOGROUP = "current.todo.group";

    //The page title for the approve details page
    public static final String ID_TITLE_APPROVE_DETAILS = "title.approve.details";

    //The page title for the workorder details page
    public static final String ID_TITLE_WORKORDER_DETAILS = "title.workorder.details";

    //This is the id of the cell containing an workorder  item's status
    public static final String ID_TABLECELL_WORKORDER = "tablecell.todo.workorder";

    //The page title for details screen when requesting read only approval.
    public static final String ID_TITLE_DETAILS_RO = "title.details.ro";

    //This is the id of the cell containing an rfi item's status
    public static final String ID_TABLECELL_RFI = "tablecell.todo.rfi";

    //The id of the blockcontext variable containing text for the RFI form layout
    public static final String ID_RFI_XML = "todo.rfi.xml";

    //The page title for the RFI details page
    public static final String ID_TITLE_RFI_DETAILS = "title.rfi.details";

    //The id for the string that provides details into the source of the RFI
    public static final String ID_RFI_DETAILS_RO = "rfi.details.readonly.string";

    //The id for the table containing delegate search results
    public static final String ID_DELEGATE_SEARCH_RESULTS = "delegate.search.results";

    //The id for the displayfield on the delegate page for the time range start date
    public static final String ID_DELEGATE_FROM_DATE = "delegate.from.date";

    //The id for the displayfield on the delegate page for the time range end date
    public static final String ID_DELEGATE_TO_DATE = "delegate.to.date";

    //The id for the listener which validates the delegate from and to dates
    public static final String ID_LISTENER_DELEGATE_DATE_VALIDATOR = "id_listener_delegate_date_validator";
    
    // The id for the date indicating the first date a delegate may be selected
    public final static String ID_DELEGATE_FIRST_DATE = "delegate.first.selectable.date";
    
    //This is the id of the context variable containing the current message for the todo entry.
    public static final String ID_DELEGATE_CURRENT_MESSAGE = "delegate.current.message";
    
    //This is the id of the context variable containing the current user
    public static final String ID_CURRENT_PERSON = "todo.current.person";
    
    //The id for the column containing the userid of the "Requested For" link.
    public static final String ID_REQUESTEDFOR = "todo.requestedfor";
    
    //The id for the column containing the "Requested For" link.
    public static final String ID_REQUESTEDFOR_LINK = "todo.requestedfor.link";

    //The id for the column containing the userid of the "Requested By" link.
    public static final String ID_REQUESTEDBY = "todo.requestedby";
    
    //The id for the column containing the "Requested By" link.
    public static final String ID_REQUESTEDBY_LINK = "todo.requestedby.link";

    //The id for the column containing the userid of the "Request Type" link.
    public static final String ID_REQUESTTYPE = "todo.requesttype";

    //The id for the column containing the "Request Type" link.
    public static final String ID_REQUEST_TYPE_LINK = "todo.request.type.link";

   // button ids. On View List page.
    public static final String ID_BUTTON_VIEWLIST_LOCK = "button.viewlist.lock";
    /**
     * The button ids on the view list page pair with the lock, unlock and forward listeners
     * further down.
     */
    public static final String ID_BUTTON_VIEWLIST_UNLOCK = "button.viewlist.unlock";
    public static final String ID_BUTTON_VIEWLIST_FWD = "button.viewlist.fwd";

    //On the Assign to User page
    public static final String ID_BUTTON_ASSIGN_OK = "button.assign.ok";
    /**
     * The OK and Cancel buttons each have their own listener id, ID_LISTENER_ASSIGN_OK and
     * ID_LISTENER_ASSIGN_CANCEL.
     */
    public static final String ID_BUTTON_ASSIGN_CANCEL = "button.assign.cancel";

    //on the approval page
    public static final String ID_BUTTON_APPROVAL_APPROVE = "button.approval.approve";
    public static final String ID_BUTTON_APPROVAL_REJECT = "button.approval.reject";
    public static final String ID_BUTTON_APPROVAL_CLOSE = "button.approval.close";
    /**
     * This is the id of the comment text field on the approval page.
     */
    public static final String ID_APPROVAL_COMMENTS = "text.approval.comments";

    //on the workorder page
    public static final String ID_WORKORDER_COMMENTS = "text.approval.comments";

    /**
     * The three outcome buttons for a work order each pair with a workorder listener below,
     * success, warn and fail. Note that the button ids say "warning" and "failure" while the
     * listener ids say "warn" and "fail".
     */
    public static final String ID_BUTTON_WORKORDER_SUCCESS = "button.workorder.success";
    public static final String ID_BUTTON_WORKORDER_FAILURE = "button.workorder.failure";
    public static final String ID_BUTTON_WORKORDER_WARNING = "button.workorder.warning";
    /**
     * The instructions text uses its own id, separate from the comments field above.
     */
    public static final String ID_WORKORDER_INSTRUCTIONS = "text.workorder.instructions";
    public static final String ID_BUTTON_WORKORDER_CLOSE = "button.workorder.close";

    //on the rfi detail page
    public static final String ID_BUTTON_RFI_SUBMIT = "button.rfi.submit";
    /**
     * The RFI submit button maps to ID_LISTENER_RFI_SUBMIT.
     */
    public static final String ID_BUTTON_RFI_CLOSE = "button.rfi.close";

    //on the todo main page on javascript messagebox
    //this id is just for providing the onclick script for the Delegate button
    public static final String ID_MESSAGEBOX_DELEGATE = "messagebox.delegate";
    /**
     * This message box id is separate from the delegate one. It is used for the success message,
     * not to provide a click script.
     */
    public static final String ID_MESSAGEBOX_SUCCESS = "messagebox.todo.success";

    //listeners
    //The listener when clicking the refresh button
    public static final String ID_LISTENER_REFRESH = "todo.listener.refresh";
    public static final String ID_LISTENER_LOCK = "todo.listener.lock";
    public static final String ID_LISTENER_UNLOCK = "todo.listener.unlock";
    public static final String ID_LISTENER_FORWARD = "todo.listener.forward";

    //The listeners that is called on the Assign OK and Cancel buttons
    public static final String ID_LISTENER_ASSIGN_OK = "listener.todo.assign.ok";
    public static final String ID_LISTENER_ASSIGN_CANCEL = "listener.todo.assign.cancel";

    //The listener called when closing the approval details page
    public static final String ID_LISTENER_APPROVAL_DETAILS_CLOSE = "listener.todo.approve.details.close";
    /**
     * Each details page has its own close listener: approval, work order and read-only details.
     */
    public static final String ID_LISTENER_WORKORDER_DETAILS_CLOSE = "listener.todo.workorder.details.close";
    public static final String ID_LISTENER_DETAILS_RO_CLOSE = "listener.todo.details.ro.close";

    //The listener called when closing the RFI details page
    public static final String ID_LISTENER_RFI_DETAILS_CLOSE = "listener.todo.rfi.details.close";
    //The listener called when closing the RFI form page
    public static final String ID_LISTENER_RFI_FORM_CLOSE = "listener.todo.rfi.form.close";
    //The listener called when submitting the RFI form info
    public static final String ID_LISTENER_RFI_FORM_SUBMIT = "listener.todo.rfi.form.submit";

    //The listener called when clicking OK
    public static final String ID_LISTENER_DELEGATE_OK = "listener.delegate.ok";
    //The listener called when clicking Stop Delegate
    public static final String ID_LISTENER_DELEGATE_STOP = "listener.delegate.stop";

    //The workorder listeners
    public static final String ID_LISTENER_WORKORDER_SUCCESS = "listener.workorder.success";
    /**
     * Note the order: the success, warn and fail listeners pair with the success, warning and
     * failure buttons.
     */
    public static final String ID_LISTENER_WORKORDER_WARN = "listener.workorder.warn";
    public static final String ID_LISTENER_WORKORDER_FAIL = "listener.workorder.fail";

    //The listeners that is called when approving or rejecting a request
    public static final String ID_LISTENER_APPROVE = "listener.todo.approve";
    public static final String ID_LISTENER_REJECT = "listener.todo.reject";

    //The listener that is called when submitting request for information details.
    public static final String ID_LISTENER_RFI_SUBMIT = "listener.rfi.submit";

    //The listener called when clicking on the "Requested For" link
    public static final String ID_LISTENER_REQUESTEDFOR = "listener.requestedfor";

    //The listener called when clicking on the "Requested By" link
    public static final String ID_LISTENER_REQUESTEDBY = "listener.requestedby";

    //The listener called when clicking on the "Request Type" link
    public static final String ID_LISTENER_REQUEST_TYPE = "listener.requesttype";

}
