package com.ibm.itim.ui.view.policy;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.policy.IPFilterActionsListener;
import com.ibm.itim.ui.listener.policy.IPFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View manager for the Identity Policy filter page.
 */

public class IPFilterView {

    // Session variables
    public static final String SESSION_ID = "ipfilter_sessionid";
    public static final String ID_IDENTITY_POLICY_SEARCH_INFO = "id_identity_policy_search_info";
    public static final String ID_IDENTITY_POLICY_SEARCH_BY = "id_identity_policy_search_by";
    public static final String ID_IDENTITY_POLICY_SEARCH_BY_MODEL = "id_identity_policy_search_by_model";
    public static final String ID_IDENTITY_POLICY_CHANGE_GLOBAL = "id_identity_policy_change_global";
    public static final String ID_IDENTITY_POLICY_DELETE = "id_identity_policy_delete";
    public static final String ID_IDENTITY_POLICY_CHANGE = "id_identity_policy_change";
    public static final String ID_IDENTITY_POLICY_CREATE = "id_identity_policy_create";

    private Locale locale;
    private String title;
    private List identityPolicies;
    private SessionWrapper wrapper;

    /**
     * Receives the Find action, which the page looks up under "listener.find" once set() has run.
     */
    private IPFilterFindListener filterFindListener = new IPFilterFindListener();
    /**
     * One listener instance serves all four commands, so it has to tell them apart by command name
     * rather than by which object was called.
     */
    private IPFilterActionsListener filterActionsListener = new IPFilterActionsListener();
    /**
     * A separate instance from filterActionsListener, used only by the hyperlink cell built in the
     * constructor.
     */
    private IPFilterActionsListener linkListener = new IPFilterActionsListener();
    private TableModelMultiSelectionListener tableListener = null;

    private DefaultExtendedListModel searchByModel = new DefaultExtendedListModel();
    private List linkCellList = new ArrayList();

    /**
     * "SELECTABLE" comes first; the other keys give the policy columns in display order, and each
     * key is also the text key for its caption.
     */
    private String[] columnKeys = { "SELECTABLE", "IDENTITY_POLICY_NAME", "IDENTITY_POLICY_DESCRIPTION", "IDENTITY_POLICY_SERVICES" };
    /**
     * Always the same length as columnKeys, so the caption loop in the constructor covers every
     * key and no more.
     */
    private Object[] columnLabels = new Object[columnKeys.length];
    private DefaultExtendedTableModel resultsTableModel = new ItimExtendedTableModel();
    /**
     * Sized for exactly four commands; the constructor fills every slot, and set() and unset()
     * walk the whole array.
     */
    private CommandInfo[] commandInfos = new CommandInfo[4];

    /**
     * Constructor.
     *
     * @param wrapper The SessionWrapper object to the current http session.
     */
    public IPFilterView(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        // The locale is read once here and reused for every caption, so a later change to
        // "browserLocale" has no effect on this view.
        locale = (Locale)wrapper.getSession().getAttribute("browserLocale");

        // Build title
        String title1 = JspUtils.getPortfolio(locale, "MANAGE_POLICIES");
        String title2 = JspUtils.getPortfolio(locale, "MANAGE_IDENTITY_POLICIES");
        String title3 = JspUtils.getTitle(locale, "IDENTITY_POLICY_WORKWITH");
        title = JspUtils.getArrowed(locale, title1, title2, title3);

        // Set up search options
        DisplayableValue dv1 = new DisplayableValue(JspUtils.getText(locale, "IDENTITY_POLICY_IDENTITY_POLICY"), "OPTION_IDENTITY_POLICY");
        DisplayableValue dv2 = new DisplayableValue(JspUtils.getText(locale, "IDENTITY_POLICY_SERVICE"), "OPTION_SERVICE");
        searchByModel.addElement(dv1);
        searchByModel.addElement(dv2);

        // Initialize link listener
        HyperlinkTableCell linkCell;
        linkCell = new HyperlinkTableCell(linkListener);
        // Auto-destroy is turned off so the cell can outlive one rendering, since the same
        // instance is handed out again each time set() runs.
        linkCell.setAutoDestroyable(false);
        linkCellList.add(linkCell);

        // Build command infos
        commandInfos[0] = new CommandInfo(getCreateCommandName(),       getCreateCommandLabelKey(),       filterActionsListener, CommandInfo.MODE_ENABLE_ALWAYS);
        commandInfos[1] = new CommandInfo(getChangeCommandName(),       getChangeCommandLabelKey(),       filterActionsListener, CommandInfo.MODE_ENABLE_SINGLE_SELECT);
        commandInfos[2] = new CommandInfo(getDeleteCommandName(),       getDeleteCommandLabelKey(),       filterActionsListener, CommandInfo.MODE_ENABLE_SELECTION);
        commandInfos[3] = new CommandInfo(getChangeGlobalCommandName(), getChangeGlobalCommandLabelKey(), filterActionsListener, CommandInfo.MODE_ENABLE_ALWAYS);

        // Build table column captions
        for (int i = 0; i < columnLabels.length; i++) {
            columnLabels[i] = NLSUtils.getText(locale, columnKeys[i]);
        }

        // Initialize the results table
        resultsTableModel.setColumnIdentifiers( columnLabels );
        // The table starts with no rows.
        resultsTableModel.setRowCount( 0 );

        // Build table listener
        tableListener = new TableModelMultiSelectionListener( getPageName(), commandInfos );

        // Attach listener to table
        resultsTableModel.addListSelectionListener(tableListener);
    }

    /**
     * Get the URL for this view.
     *
     * @return The URL for this view.
     */
    public String getUrl() {
        return FilterConstants.URL_IDENTITY_POLICY_FILTER;
    }

    /**
     * Get the pagename for this view.
     *
     * @return The pagename for this view.
     */
    public String getPageName() {
        return "pagename_identity_policy_filter";
    }

    /**
     * Get the title for this view.
     *
     * @return The title for this view.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the field description key for this view.
     *
     * @return The field description key for this view.
     */
    public String getDescriptionKey() {
        return "IDENTITY_POLICY_FILTER";
    }

    /**
     * Get the id of the message box for this view.
     *
     * @return The message box for this view.
     */
    public String getMessageBoxId() {
        return "messagebox.filter";
    }

    /**
     * Set the identity policies found through the filter operation.
     *
     * @param identityPolicies The identity policies found through the filter operation.
     */
    public void setFoundIdentityPolicies(List identityPolicies) {
        this.identityPolicies = identityPolicies;
    }

    /**
     * @return List The identity policies found through the filter operation.
     */
    public List getFoundIdentityPolicies() {
        return identityPolicies;
    }

    /**
     * @return The name of the id that contains the search info data.
     */
    public String getSearchInfoId() {
        return ID_IDENTITY_POLICY_SEARCH_INFO;
    }

    /**
     * Get the text key for filter parameters.
     *
     * @return The filter parameters property key.
     */
    public String getSearchInfoLabelKey() {
        return "IDENTITY_POLICY_SEARCH_INFO";
    }

    /**
     * @return The search info specified by the user.
     */
    public String getSearchInfoText(WComponent source) {
        // The text entry is found through the form that holds the source component, so source has
        // to sit inside the form that contains the search field.
        WForm f = AWInputComponent.findParentWForm(source);
        WTextEntry te;

        te = (WTextEntry)f.findComponentById(ID_IDENTITY_POLICY_SEARCH_INFO);
        // Leading and trailing blanks are removed; the trimmed text is what gets compared and
        // returned.
        String searchString = te.getText().trim();

        // An empty or all-blank entry becomes "*", so an empty Find still searches, for example "
        // " becomes "*".
        if (searchString.length() == 0) {
            searchString = "*";
        }

        return searchString;
    }

    /**
     * @return The name of the id that contains the search by choices.
     */
    public String getSearchById() {
        return ID_IDENTITY_POLICY_SEARCH_BY;
    }

    /**
     * @return The name of the id that contains data.
     */
    public String getSearchByModelId() {
        return ID_IDENTITY_POLICY_SEARCH_BY_MODEL;
    }

    /**
     * Get the text key for search by label.
     *
     * @return The search by label property key.
     */
    public String getSearchByLabelKey() {
        return "SEARCH_BY";
    }

    /**
     * @return The search by value specified by the user.
     */
    public String getSearchByValue(WComponent source) {
        WForm f = AWInputComponent.findParentWForm(source);
        WRadioButtonGroup rbg;
        DisplayableValue dv;

        rbg = (WRadioButtonGroup)f.findComponentById(ID_IDENTITY_POLICY_SEARCH_BY);
        // Assumes one option is always selected. With none selected, dv is null and the next line
        // throws.
        dv = (DisplayableValue)rbg.getSelectedObject();

        // Returns the option code, either "OPTION_IDENTITY_POLICY" or "OPTION_SERVICE", not the
        // localized label.
        return (String)dv.getValue();
    }

    /**
     * @return The name of the create command.
     */
    public String getCreateCommandName() {
        return ID_IDENTITY_POLICY_CREATE;
    }

    /**
     * @return The label key for the create command.
     */
    public String getCreateCommandLabelKey() {
        return "IDENTITY_POLICY_CREATE";
    }

    /**
     * @return The name of the change command.
     */
    public String getChangeCommandName() {
        return ID_IDENTITY_POLICY_CHANGE;
    }

    /**
     * @return The label key for the change command.
     */
    public String getChangeCommandLabelKey() {
        return "IDENTITY_POLICY_CHANGE";
    }

    /**
     * @return The name of the delete command.
     */
    public String getDeleteCommandName() {
        return ID_IDENTITY_POLICY_DELETE;
    }

    /**
     * @return The label key for the delete command.
     */
    public String getDeleteCommandLabelKey() {
        return "IDENTITY_POLICY_DELETE";
    }

    /**
     * @return The name of the change global command.
     */
    public String getChangeGlobalCommandName() {
        return ID_IDENTITY_POLICY_CHANGE_GLOBAL;
    }

    /**
     * @return The label key for the change global command.
     */
    public String getChangeGlobalCommandLabelKey() {
        return "IDENTITY_POLICY_CHANGE_GLOBAL";
    }

    /**
     * @return The id of the Find listener.
     */
    public String getFindListenerId() {
        return "listener.find";
    }

    /**
     * @return The label key for the Find button.
     */
    public String getFindLabelKey() {
        return "FIND";
    }

    /**
     * @return The value of the find button.
     */
    public String getFindName() {
        return "Find";
    }

    /**
     * Place the data in the current page context.
     */
    public void set() {
        // Place data in page context
        wrapper.setAttribute(ID_IDENTITY_POLICY_SEARCH_BY_MODEL, searchByModel);
        wrapper.setAttribute("mode.filter", "MODE_RESOURCE");
        wrapper.setAttribute("mode.select", "multiple");
        wrapper.setAttribute("listener.close", new TaskCloseListener());
        wrapper.setAttribute("key.instruction.results", "IDENTITY_POLICY_FILTER_RESULTS");

        wrapper.setAttribute("title.filter", getTitle());
        wrapper.setAttribute("key.title.results", "IDENTITY_POLICY_FILTER_RESULTS");
        wrapper.setAttribute("key.instruction.filter", getDescriptionKey());
        wrapper.setAttribute("listener.find", filterFindListener);
        // The first link cell is also published on its own under "list.linkcells2", next to the
        // whole list.
        wrapper.setAttribute("list.linkcells2", linkCellList.get(0));
        wrapper.setAttribute("list.linkcells", linkCellList);

        wrapper.setAttribute("tablemodel.results", resultsTableModel);
        wrapper.setAttribute("commandinfos.results", commandInfos);

        // And attach command listeners to results table
        for (int i=0; i < commandInfos.length; i++) {
            // Each command listener goes under its command name, for example
            // "listener.results_command.id_identity_policy_delete".
            String listenerId = "listener.results_command." + commandInfos[i].getCommandName();
            wrapper.setAttribute(listenerId, commandInfos[i].getCommandListener());
        }
    }

    /**
     * Remove data from the current page context.
     */
    public void unset() {
        // Remove data from page context
        wrapper.setAttribute(ID_IDENTITY_POLICY_SEARCH_BY_MODEL, null);
        wrapper.setAttribute("mode.filter", null);
        wrapper.setAttribute("mode.select", null);
        wrapper.setAttribute("listener.close", null);
        wrapper.setAttribute("key.instruction.results", null);

        wrapper.setAttribute("title.filter", null);
        wrapper.setAttribute("key.title.results", null);
        wrapper.setAttribute("key.instruction.filter", null);
        wrapper.setAttribute("listener.find", null);
        wrapper.setAttribute("list.linkcells2", null);
        wrapper.setAttribute("list.linkcells", null);

        wrapper.setAttribute("tablemodel.results", null);
        wrapper.setAttribute("commandinfos.results", null);

        // And detach command listeners from results table
        for (int i=0; i < commandInfos.length; i++) {
            String listenerId = "listener.results_command." + commandInfos[i].getCommandName();
            wrapper.setAttribute(listenerId, null);
        }
    }
}
