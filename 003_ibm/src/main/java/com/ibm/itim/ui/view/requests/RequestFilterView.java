/*
 * Abstract base for a request filter page that keeps per-session state (browser locale and time
 * zone, listeners, date validator, results table model, confirmation and success views) and
 * exposes the component ids, label keys and "true"/"false" flag strings the page reads. Subclasses
 * supply the page name, title, table commands, column customizers and result rows. set() publishes
 * the validator, listeners, table model, command listeners and link cells into the session
 * wrapper, and unset() clears the same keys, so the two are meant to be called as a pair. Methods
 * that change widgets look up the page stored in the wrapper under getPageName().
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.requests.RFActionsListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMDateRangeValidator;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base view for the request filter page.
 */
public abstract class RequestFilterView {
    
    /**
     * The ID constants below serve either as ids of components looked up on the page or as wrapper
     * attribute keys written by set() and unset().
     */
    public static final String URL = "/jsp/requests/request_filter.jsp";
    public static final String SESSION_ID = "view_requests_session_id";
    public static final String ID_REQUEST_FILTER_DATE_VALIDATOR = "id_request_filter_date_validator";
    public static final String ID_REQUEST_FILTER_MBOX = "id_request_filter_mbox";
    public static final String ID_REQUEST_FILTER_TARGET_NAME = "id_request_filter_target_name";
    public static final String ID_REQUEST_FILTER_TARGET_SEARCH_NAME = "OK_id_request_filter_target_search_name";
    public static final String ID_REQUEST_FILTER_TARGET_SEARCH_LISTENER = "id_request_filter_search_listener";
    public static final String ID_REQUEST_FILTER_START_DATE = "id_request_filter_start_date";
    public static final String ID_REQUEST_FILTER_END_DATE = "id_request_filter_end_date";
    public static final String ID_REQUEST_FILTER_REQUEST_FIND = "id_request_filter_request_find";
    public static final String ID_REQUEST_FILTER_REQUEST_FIND_NAME = "OK_id_request_filter_request_find_name";
    public static final String ID_REQUEST_FILTER_REQUEST_FIND_LISTENER = "id_request_filter_find_listener";
    public static final String ID_REQUEST_FILTER_RESULTS = "id_request_filter_results";
    public static final String ID_REQUEST_FILTER_RESULTS_TABLE = "id_request_filter_results_table";
    public static final String ID_REQUEST_FILTER_RESULTS_TABLE_CELLS = "id_request_filter_results_table_cells";
    public static final String ID_REQUEST_FILTER_RESULTS_TABLE_MODEL = "id_request_filter_results_table_model";
    public static final String ID_REQUEST_FILTER_CLOSE_LISTENER = "id_request_filter_close_listener";
    public static final String ID_REQUEST_FILTER_REFRESH = "id_request_filter_refresh";
    public static final String ID_REQUEST_FILTER_CANCEL = "id_request_filter_cancel";
    public static final String ID_REQUEST_FILTER_CELL_REQUEST_TYPE = "id_request_filter_cell_request_type";
    public static final String ID_REQUEST_FILTER_CELL_SERVICE = "id_request_filter_cell_service";
    public static final String ID_REQUEST_FILTER_CELL_REQUESTOR = "id_request_filter_cell_requestor";
    public static final String ID_REQUEST_FILTER_CELL_REQUESTED_FOR = "id_request_filter_cell_requested_for";

    protected SessionWrapper wrapper;
    protected Locale locale;
    protected TimeZone zone;
    protected ITIMListener targetSearchListener;
    protected ITIMListener requestFindListener;
    /**
     * Stored by set() under ID_REQUEST_FILTER_CLOSE_LISTENER.
     */
    protected ITIMListener closeListener = new TaskCloseListener();
    /**
     * One model per view instance; set() publishes it, and resetResultsTable() later clears
     * whatever model is stored under the model id.
     */
    protected ItimExtendedTableModel resultsTableModel = new ItimExtendedTableModel();
    protected List linkCellList = new ArrayList();
    protected ITIMListener personDetailsLinkListener;
    protected ITIMListener serviceDetailsLinkListener;
    /**
     * A single listener shared by the cancel command, the hyperlink cell, both confirmation
     * buttons and the success view's message producer.
     */
    protected ITIMListener actionsListener = new RFActionsListener();
    protected CommandInfo refreshCommandInfo = null;
    /**
     * With MODE_ENABLE_SELECTION this command never counts as enabled in
     * isResultsTableCommandInfoEnabled, which only accepts MODE_ENABLE_ALWAYS.
     */
    protected CommandInfo cancelCommandInfo = new CommandInfo(ID_REQUEST_FILTER_CANCEL, 
                                                              "CANCEL",
                                                              ID_REQUEST_FILTER_CANCEL,
                                                              actionsListener,
                                                              CommandInfo.MODE_ENABLE_SELECTION);
    protected Object target;
    protected ITIMValidator dateCompareValidator;
    /**
     * Starts false and changes only through setResultsTableEnabled, which resetResultsTable also
     * calls.
     */
    protected boolean isResultsTableEnabled = false;
    protected DateFormat dateFormat;
    protected DateFormat timeFormat;
    protected TableModelMultiSelectionListener tableListener;
    protected ConfirmationView confirmationView;
    /**
     * LinkedHashMap keeps insertion order, so the confirmation view receives CANCEL_REQUESTS
     * before DO_NOT_CANCEL_REQUESTS.
     */
    protected LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
    protected SuccessView successView;
    protected int type = -1;
    /**
     * Cached so getFilterResultsText returns the last value even when no page is stored yet.
     */
    protected String filterResultsText = "";

    /**
     * Locale and time zone come from the "browserLocale" and "browserTimeZone" session attributes
     * and are used by every date format built here and in formatDate.
     */
    public RequestFilterView(SessionWrapper wrapper, int type) {
        this.wrapper = wrapper;
        this.type = type;
        locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
        zone = (TimeZone)wrapper.getSession().getAttribute("browserTimeZone");
        HyperlinkTableCell linkCell = new HyperlinkTableCell(actionsListener);
        // Marked not auto-destroyable, so the same cell instance can be kept in linkCellList
        // across renders.
        linkCell.setAutoDestroyable(false);
        linkCellList.add(linkCell);
        // getStartDateId and getEndDateId are overridable and run during construction, so a
        // subclass override is called before that subclass's own field initializers have run.
        dateCompareValidator = new ITIMDateRangeValidator(getStartDateId(), getEndDateId());
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        // Reads the same session attribute as zone, so both formats share the time zone used by
        // formatDate and the date getters.
        TimeZone browserZone = (TimeZone)wrapper.getSession().getAttribute("browserTimeZone");
        dateFormat.setTimeZone(browserZone);
        timeFormat.setTimeZone(browserZone);        
        // Both confirmation buttons route to actionsListener; the listener tells them apart by the
        // key.
        confirmationButtonsMap.put("CANCEL_REQUESTS",
                                   actionsListener);
        confirmationButtonsMap.put("DO_NOT_CANCEL_REQUESTS",
                                   actionsListener);        
        confirmationView = new ConfirmationView(wrapper,
                                                locale,
                                                "VIEW_REQUESTS",
                                                "",
                                                confirmationButtonsMap);
        successView = new SuccessView(wrapper,
                                      locale,
                                      "VIEW_REQUESTS",
                                      null);    
        successView.setMessageProducer(actionsListener);
    }

    public int getType() {
        return type;
    }
    
    public abstract String getPageName();
    
    public abstract String getTitle();
    
    public abstract String getDescriptionKey();
    
    public String getMessageBoxId() {
        return ID_REQUEST_FILTER_MBOX;
    }
    
    public abstract RequestDetailsView getRequestDetailsView();
    
    public ConfirmationView getConfirmationView() {
        return confirmationView;
    }
    
    public SuccessView getSuccessView() {
        return successView;
    }
    
    public abstract Object[] getFilterRow(Request req) throws ITIMUIException;
    
    public String getTargetNameId(){
        return ID_REQUEST_FILTER_TARGET_NAME;
    }
    
    public String getTargetNameLabelKey(){
        return "EMPLOYEE_NAME";
    }
    
    public void setTargetName(String text) {
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        WTextEntry targetNameTextEntry = (WTextEntry)page.findComponentById(getTargetNameId());
        targetNameTextEntry.setText(text);
    }
    
    public void setTarget(Object target){
        this.target = target;
    }

    public Object getTarget(){
        return target;
    }
    
    public String getTargetSearchName(){
        return ID_REQUEST_FILTER_TARGET_SEARCH_NAME;
    }
    
    public String getTargetSearchLabelKey(){
        return "SEARCH";
    }
    
    public String getTargetSearchListenerId(){
        return ID_REQUEST_FILTER_TARGET_SEARCH_LISTENER;
    }
    
    public String isTargetNameSearchVisible(){
        return String.valueOf(Boolean.FALSE);
    }
    
    public String getTargetSearchTitle(){
        return null;
    }
    
    public String getTargetSearchDescriptionKey(){
        return null;
    }
    
    public String getTargetSearchResultsDescriptionKey(){
        return null;
    }
    
    /**
     * A new SimpleDateFormat is built on each call. Example: d = 0 gives "1970-01-01" when zone is
     * UTC but "1969-12-31" when zone is five hours behind UTC.
     */
    public String formatDate(long d){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(zone);
        return dateFormat.format(new Date(d));
    }
    
    public String getStartDateId(){
        return ID_REQUEST_FILTER_START_DATE;
    }
    
    public String getStartDateLabelKey(){
        return "START_DATE";
    }
    
    /**
     * With no page in the wrapper the current time in the browser zone is used; otherwise the
     * start chooser's selected date is used. Either value is normalised by
     * JspUtils.getDateStartOfDay with the session and returned as epoch milliseconds.
     */
    public long getStartDate(){
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        Date clientDate = null;
        if(page == null){
            clientDate = Calendar.getInstance(zone).getTime();
        }else{
            WDateChooser startDate = (WDateChooser)page.findComponentById(getStartDateId());
            clientDate = startDate.getSelectedDate();
        }
        // Assumes the chooser has a selected date when the page exists, because the result is
        // passed on without a null check.
        Date startDate = JspUtils.getDateStartOfDay(clientDate, wrapper.getSession());
        return startDate.getTime();
    }
    
    public String getEndDateId(){
        return ID_REQUEST_FILTER_END_DATE;
    }
    
    public String getEndDateLabelKey(){
        return "END_DATE";
    }
    
    /**
     * Mirrors getStartDate, but uses the end chooser and JspUtils.getDateEndOfDay, so both ends of
     * the range go through the same session-based normalisation.
     */
    public long getEndDate(){
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        Date clientDate = null;
        if(page == null){
            clientDate = Calendar.getInstance(zone).getTime();
        }else{
            WDateChooser endDate = (WDateChooser)page.findComponentById(getEndDateId());
            clientDate = endDate.getSelectedDate();
        }
        Date endOfDate = JspUtils.getDateEndOfDay(clientDate, wrapper.getSession());
        return endOfDate.getTime();
    }
    
    public String getRequestFindId(){
        return ID_REQUEST_FILTER_REQUEST_FIND;
    }
    
    public String getRequestFindName(){
        return ID_REQUEST_FILTER_REQUEST_FIND_NAME;
    }
    
    public String getRequestFindLabelKey(){
        return "FIND";
    }
    
    public String getRequestFindListenerId(){
        return ID_REQUEST_FILTER_REQUEST_FIND_LISTENER;
    }

    
    public ITIMListener getRequestFindListener(){
        return requestFindListener;
    }
    
    public String isDateRequestFindVisible(){
        return String.valueOf(Boolean.FALSE);
    }
    
    /**
     * Enables or disables both date choosers and the find button together. The page must already
     * be stored under getPageName(); otherwise the lookup fails with a NullPointerException.
     */
    public void setDateRequestFindEnabled(boolean enabled) {
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        WDateChooser startDate = (WDateChooser)page.findComponentById(getStartDateId());
        startDate.setEnabled(enabled);
        WDateChooser endDate = (WDateChooser)page.findComponentById(getEndDateId());
        endDate.setEnabled(enabled);
        WButton findButton = (WButton)page.findComponentById(getRequestFindId());
        findButton.setEnabled(enabled);
    }
    
    public void resetDateRequestFind() {  
        // Calendar.getTime returns the current instant whatever the locale, so both choosers
        // receive the same server time.
        Date currentDate = Calendar.getInstance(locale).getTime();
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        WDateChooser startDate = (WDateChooser)page.findComponentById(getStartDateId());
        startDate.setSelectedServerDate(currentDate);
        WDateChooser endDate = (WDateChooser)page.findComponentById(getEndDateId());         
        endDate.setSelectedServerDate(currentDate);
    }
    
    public String isDateRequestFindEnabled(){
        return String.valueOf(Boolean.FALSE);
    }

    public String getDateCompareValidatorId(){
        return ID_REQUEST_FILTER_DATE_VALIDATOR;
    }
    
    public String getResultsTitle(){
        return "REQUESTS";
    }
    
    public String getResultsDescriptionKey(){
        return "VIEW_ALL_REQUEST_DETAILS";
    }
    
    public abstract String getFilterResultsLabelKey();
    
    public abstract Object[] getFilterResultsArgs(List propertyNames);
    
    public String getFilterResultsId() {
        return ID_REQUEST_FILTER_RESULTS;
    }
    
    public String getFilterResultsText(){
        return filterResultsText;
    }
    
    /**
     * The page component is updated only when the page exists, but the cached text is always
     * replaced.
     */
    public void setFilterResultsText(String resultsText) {
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        if(page != null){
            WTextComponent resultsTextComponent = (WTextComponent)page.findComponentById(getFilterResultsId());
            resultsTextComponent.setText(resultsText);
        }
        filterResultsText = resultsText;
    }
    
    public String getFilterResultsTableId(){
       return ID_REQUEST_FILTER_RESULTS_TABLE;
    }
    
    public String getFilterResultsTableCellsId(){
        return ID_REQUEST_FILTER_RESULTS_TABLE_CELLS;
    }
    
    public String getFilterResultsTableModelId(){
        return ID_REQUEST_FILTER_RESULTS_TABLE_MODEL;
    }
    
    public abstract List getCommandInfos();
    
    public abstract List getColumnCustomizerInfos();
    
    public abstract String getResultsTableSelectionMode();
    
    /**
     * Returned as the string "true" or "false" rather than a boolean.
     */
    public String isResultsTableEnabled() {
        return String.valueOf(isResultsTableEnabled);        
    }
    
    /**
     * Example: when the table is enabled and the mode is MODE_ENABLE_ALWAYS, this returns "true";
     * the cancel command, or any command while the table is disabled, yields "false".
     */
    public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo) {
        boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;
        return String.valueOf(isResultsTableEnabled && alwaysEnabled);
    }
    
    /**
     * The flag is stored first so the string getters reflect it even when no page exists. With a
     * page, each CommandInfo's command name must match a button id on it, because every button is
     * cast and toggled without a null check.
     */
    public void setResultsTableEnabled(boolean enabled) {
        isResultsTableEnabled = enabled;
        AWPage page = (AWPage)wrapper.getAttribute(getPageName());
        if(page != null){            
            WTable resultsTable = (WTable)page.findComponentById(getFilterResultsTableId());
            resultsTable.setEnabled(enabled);
            List commandInfos = getCommandInfos();
            for (int i = 0; i < commandInfos.size(); i++) {
                CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
                WButton tableButton = (WButton)
                    page.findComponentById(commandInfo.getCommandName());
                tableButton.setEnabled(enabled);                
            }            
        }
    }
    
    /**
     * Reads the model from the wrapper rather than the field, so set() must have run first; with
     * no model stored, clear() fails with a NullPointerException.
     */
    public void resetResultsTable() {
        ItimExtendedTableModel model = (ItimExtendedTableModel) 
            wrapper.getAttribute(getFilterResultsTableModelId());
        model.clear();
        setResultsTableEnabled(false);
    }
    
    public String getCloseLabelKey(){
        return "CLOSE";
    }
    
    public String getCloseListenerId(){
        return ID_REQUEST_FILTER_CLOSE_LISTENER;
    }
    
    /**
     * The fixed constants are used as keys here, not the overridable id getters, so overriding an
     * id getter does not change where these objects are stored.
     */
    public void set() {
        wrapper.setAttribute(ID_REQUEST_FILTER_DATE_VALIDATOR, dateCompareValidator);
        wrapper.setAttribute(ID_REQUEST_FILTER_TARGET_SEARCH_LISTENER, targetSearchListener);
        wrapper.setAttribute(ID_REQUEST_FILTER_REQUEST_FIND_LISTENER, requestFindListener);
        wrapper.setAttribute(ID_REQUEST_FILTER_CLOSE_LISTENER, closeListener);
        wrapper.setAttribute(ID_REQUEST_FILTER_RESULTS_TABLE_MODEL, resultsTableModel);
        // Each command's listener is published under that command's own listener id, so distinct
        // commands need distinct ids or later entries replace earlier ones.
        List commandInfos = getCommandInfos();
        for (int i = 0; i < commandInfos.size(); i++) {
            CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
            wrapper.setAttribute(commandInfo.getCommandListenerId(),
                                 commandInfo.getCommandListener());
        }
        // Each column customizer's link cell is published under its cell scope id.
        List ccInfos = getColumnCustomizerInfos();
        for (int i = 0; i < ccInfos.size(); i++) {
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
            wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
        }
    }
    
    /**
     * Clears the same keys that set() wrote by setting them to null.
     */
    public void unset() {
        wrapper.setAttribute(ID_REQUEST_FILTER_DATE_VALIDATOR, null);
        wrapper.setAttribute(ID_REQUEST_FILTER_TARGET_SEARCH_LISTENER, null);
        wrapper.setAttribute(ID_REQUEST_FILTER_REQUEST_FIND_LISTENER, null);
        wrapper.setAttribute(ID_REQUEST_FILTER_CLOSE_LISTENER, null);
        wrapper.setAttribute(ID_REQUEST_FILTER_RESULTS_TABLE_MODEL, null);
        // getCommandInfos and getColumnCustomizerInfos are called again here, so they must return
        // the same ids as during set() for every published key to be cleared.
        List commandInfos = getCommandInfos();
        for (int i = 0; i < commandInfos.size(); i++) {
            CommandInfo commandInfo = (CommandInfo)commandInfos.get(i);
            wrapper.setAttribute(commandInfo.getCommandListenerId(),
                                 null);
        }
        List ccInfos = getColumnCustomizerInfos();
        for (int i = 0; i < ccInfos.size(); i++) {
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccInfos.get(i);
            wrapper.setAttribute(ccInfo.getCellScopeId(), null);
        }
    } 
}
