package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Template listener to perform a filtered search of entities.
 *
 * Extend this class and implement the abstract methods or override the provided
 * methods as necessary to perform a search operation and display the results.
 *
 */

public abstract class AbstractFilterFindListener extends ITIMListener {

    private static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Class logger
     */
    private static final Logger logger = Logger.getLogger(AbstractFilterFindListener.class.getPackage()
        .getName());

    protected AbstractFilterPageView _view;
    protected int _maxSearchResults;

    /**
     * Constructor. Retrieves the configured maximum number of search results to
     * display.
     *
     */
    protected AbstractFilterFindListener(AbstractFilterPageView view) {
        // modelFactory is assigned here before it is used on the next line to read the configured
        // display limit.
        modelFactory = AbstractITIMManagerFactory.getFactory();
        _view = view;
        _maxSearchResults = modelFactory.getUIProperties()
            .getMaxSearchResults();
    }

    /**
     * With no view, the session wrapper is taken from the trigger context and the buttons come
     * from getLegacyFilterButtons.
     */
    protected AbstractFilterFindListener() {
        this(null);
    }

    /**
     * Gather filter parameters as the first step in performing a search.
     *
     * @param we Widget representing the action that triggered this operation.
     * @param tc Current trigger context.
     * @return An Object array of the search parameters.
     */
    protected abstract Object[] getSearchParameters(WComponent we, TriggerContext tc);

    /**
     * Return a user-readable search string based on the specified search parameters.
     * This is displayed above the results table.
     *
     * @param searchParams Object array of search parameters.
     * @return A user-readable representation of the search parameters.
     */
    protected abstract String getSearchString(Object[] searchParams);

    /**
     * Return a row of data for the table corresponding to the search result.
     *
     * @param data Search result for the current row.
     * @param locale The locale to use for retrieving text from the resource bundle.
     * @return Array of Objects, each representing data or a display item for the current row.
     * @throws ITIMUIException If a problem occurs retrieving data about the specified search result.
     */
    protected abstract Object[] getTableRow(Object data, Locale locale) throws ITIMUIException;

    /**
     * Perform a search operation with the specified search parameters returning
     * the results as a List.
     *
     * @param searchParams Object array of search parameters.
     * @param tc Current trigger context.
     * @return List of search results.
     * @throws ITIMUIException If a problem occurs performing the search operation.
     */
    protected abstract List performSearch(Object[] searchParams, TriggerContext tc)
            throws ITIMUIException;

    /**
     * Method called after any search results are computed but before the results table
     * is populated.
     *
     * @param results The results of the search operation.
     * @param tc Current trigger context.
     * @throws ITIMUIException If a problem occurs.
     */
    protected abstract void doAfterSearch(List results, TriggerContext tc) throws ITIMUIException;

    /**
     * This method can be overriden to control which buttons are disabled and
     * enabled depending upon the selection in the results table. By default,
     * the buttons of the result and page commands whose enable mode depends
     * on the selection are returned.
     *
     * @param we Widget representing the action that triggered this operation.
     * @param tc Current trigger context.
     */
    protected WButton[] getButtonsEnabledBySelection(WComponent we, TriggerContext tc) {
        if (_view == null) {
            // Legacy code path for filter pages without a view
            return getLegacyFilterButtons(we, tc);
        }

        WForm form = getWForm(we);

        // Add result command infos
        List buttons = new ArrayList();
        CommandInfo[] commandInfos = _view.getResultsView()
            .getCommandInfos();
        if (commandInfos != null) {
            for (int i = 0; i < commandInfos.length; i++) {
                int selectionMode = commandInfos[i].getEnableMode();
                // Commands whose enable mode is 1 or 2 depend on the table selection, so they are
                // collected for enabling or disabling.
                if (selectionMode == CommandInfo.MODE_ENABLE_SELECTION
                    || selectionMode == CommandInfo.MODE_ENABLE_SINGLE_SELECT) {
                    // If no component on the form has this command name, a null entry is added,
                    // and setButtonsEnabled will then fail on it.
                    WButton button = (WButton) form.findComponentById(commandInfos[i].getCommandName());
                    buttons.add(button);
                }
            }
        }

        // Add page command infos
        commandInfos = _view.getPageCommandInfos();
        if (commandInfos != null) {
            for (int i = 0; i < commandInfos.length; i++) {
                int selectionMode = commandInfos[i].getEnableMode();
                if (selectionMode == CommandInfo.MODE_ENABLE_SELECTION
                    || selectionMode == CommandInfo.MODE_ENABLE_SINGLE_SELECT) {
                    WButton button = (WButton) form.findComponentById(commandInfos[i].getCommandName());
                    buttons.add(button);
                }
            }
        }

        // Convert list to array and return
        return (WButton[]) buttons.toArray(new WButton[buttons.size()]);
    }

    protected WButton[] getLegacyFilterButtons(WComponent we, TriggerContext tc) {
        List commandButtons = new ArrayList();
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        WForm form = AWInputComponent.findParentWForm(we);

        // Add result command infos
        CommandInfo[] commandInfos = (CommandInfo[]) sessionWrapper
            .getAttribute("commandinfos.results");
        // On legacy pages the result commands are stored in the session under
        // "commandinfos.results" rather than on a view.
        if (commandInfos != null) {
            for (int i = 0; i < commandInfos.length; i++) {
                int selectionMode = commandInfos[i].getEnableMode();
                if (selectionMode == CommandInfo.MODE_ENABLE_SELECTION
                    || selectionMode == CommandInfo.MODE_ENABLE_SINGLE_SELECT) {
                    WButton button = (WButton) form.findComponentById(commandInfos[i].getCommandName());
                    commandButtons.add(button);
                }
            }
        }

        // Add the ok and continue buttons
        WButton okbutton = (WButton) form.findComponentById("button.ok");
        // The ok and continue buttons are optional on legacy pages, so each is added only when the
        // form contains it.
        if (okbutton != null) {
            commandButtons.add(okbutton);
        }
        WButton continuebutton = (WButton) form.findComponentById("button.continue");
        if (continuebutton != null) {
            commandButtons.add(continuebutton);
        }

        return (WButton[]) commandButtons.toArray(new WButton[commandButtons.size()]);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        WComponent we = (WComponent) ce.getSource();
        TriggerContext tc = ce.getTriggerContext();

        // Get search parameters from UI
        Object[] searchParameters = getSearchParameters(we, tc);
        logger.finest("Got search parameters.");

        List searchResults = null;
        try {
            // Perform search
            logger.finest("Performing search...");
            searchResults = performSearch(searchParameters, tc);
            logger.finest("Search completed.");

            // A null result list counts as "no search performed", so the table, the results text
            // and the buttons are left exactly as they were.
            if (searchResults != null) {
                SessionWrapper sessionWrapper = (_view != null) ? _view.getSessionWrapper()
                    : SessionWrapperUtils.getSessionWrapper(tc);

                // Add list of search results to session
                sessionWrapper.setAttribute("list.results", searchResults);

                // Perform operations on result set before populating table
                logger.finest("Performing post-search operations...");
                // This runs after the results are stored in the session and before the table is
                // filled, so a failure here leaves the old rows until the catch block clears them.
                doAfterSearch(searchResults, tc);
                logger.finest("Post-search operations completed.");

                // Populate the results table
                int numberSearchResults = prepareResultsTable(searchResults, tc);

                // Prepare the page to display the results
                AWPage resultsPage = getPage(we);
                prepareResultsPage(resultsPage, numberSearchResults, getSearchString(searchParameters),
                    getButtonsEnabledBySelection(we, tc), locale);

                // Perform any post-populate operation specific to the search implementation
                logger.finest("Performing post-populate operations...");
                doAfterPopulate();
                logger.finest("Post-populate operations completed.");
            }
        }

        catch (ITIMUIException e) {
            // On an exception, clear the results table and text, disable the
            // action buttons and report the error
            SessionWrapper sessionWrapper = (_view != null) ? _view.getSessionWrapper()
                : SessionWrapperUtils.getSessionWrapper(tc);
            ItimExtendedTableModel tm = (ItimExtendedTableModel) sessionWrapper
                .getAttribute("tablemodel.results");
            // The model stored under "tablemodel.results" must exist in the session; the error
            // path assumes it does.
            tm.clear();
            this.setButtonsEnabled(getButtonsEnabledBySelection(we, tc), false);

            WTextComponent jsonResultsText = (WTextComponent) (((WComponent) ce.getSource())
                .getAWPage())
                .findComponentById("text.results");
            jsonResultsText.setText("");

            // Set the error extracted
            addMessageInfoForException(e, locale);
        }
    }

    /**
     * Populate the results table with the list of search results.
     *
     * @return The total number of search results.
     */
    protected int prepareResultsTable(List searchResults, TriggerContext tc)
            throws ITIMUIException {
        SessionWrapper sessionWrapper = (_view != null) ? _view.getSessionWrapper()
            : SessionWrapperUtils.getSessionWrapper(tc);

        int size = searchResults.size();
        int rowsToDisplay;
        // For example, 250 results with a limit of 100 puts 100 rows in the table, while the full
        // count of 250 is still returned.
        if (size > _maxSearchResults) {
            // Only the configured maximum number of results is displayed
            rowsToDisplay = _maxSearchResults;
        } else {
            rowsToDisplay = size;
        }
        logger.finest("Displaying results: " + rowsToDisplay);

        // Clear out existing table data
        ItimExtendedTableModel tm = (ItimExtendedTableModel) sessionWrapper
            .getAttribute("tablemodel.results");
        tm.clear();

        // Iterate up to the maximum number of displayable results if the number
        // of results exceeds that limit
        if (rowsToDisplay > 0) {
            Iterator it = searchResults.iterator();
            // The loop stops at whichever comes first, the limit or the end of the list, and it
            // stops the iterator there.
            for (int i = 0; it.hasNext() && i < rowsToDisplay; i++) {
                Object data = it.next();
                // Add row
                Object[] rowData = getTableRow(data, tc.getLocale());
                tm.addRow(rowData, data);
                logger.finest("Added row for: " + data);
            }

            // When the selection mode is 0, the first row is selected automatically so that
            // selection-dependent buttons can start enabled.
            if (tm.getSelectionMode() == 0) {
                tm.setSelectionInterval(0, 0, tc);
                logger.finest("Selected first result by default.");
            }
        }

        // This returns the full size, not the number of rows shown, so prepareResultsPage can tell
        // when the limit was exceeded.
        return size;
    }

    /**
     * Prepare the page to handle the results: put up messages, prepare
     * buttons, text components, etc.
     *
     * @param p the Page to transform
     * @param numberOfResultObjects the total number of search results
     * @param searchParamsString User viewable search string
     * @param buttonsAffectedBySelection the buttons enabled by the selection
     * @param locale the locale for messages and text
     */
    protected void prepareResultsPage(AWPage p, int numberOfResultObjects, String searchParamsString,
            WButton[] buttonsAffectedBySelection, Locale locale) {
        WTable resultsTable = (WTable) p.findComponentById("table.results");
        WTextComponent resultsText = (WTextComponent) p
            .findComponentById("text.results");

        // Reset page number to 0
        resultsTable.setCurrentPage(0);

        // Reset the "select all" box
        resultsTable.getSelectAllBox().setChecked(false);

        // If no results, display a message and disable the buttons
        if (numberOfResultObjects == 0) {
            logger.finest("No results to display.");

            MessageInfo info = new MessageInfo(locale,
                "SEARCH_ZERO_RESULTS",
                UIMessageResources.class.getName(),
                super.getTmsId("SEARCH_ZERO_RESULTS"),
                3,
                0,
                new Object[]{searchParamsString}, false);
            this.addMessageInfo(info);

            resultsText.setText("");
            this.setButtonsEnabled(buttonsAffectedBySelection, false);
        }
        // If number of results greater than max results to display,
        // display a warning message
        else if (numberOfResultObjects > _maxSearchResults) {
            logger.finest("Too many results to display.");

            String text = NLSUtils.getLocalizedString(locale,
                UITextResources.class.getName(), "RESULTS_FOUND_FOR",
                String.valueOf(_maxSearchResults), searchParamsString);
            resultsText.setText(text);

            // Display a warning message
            MessageInfo info = new MessageInfo(locale,
                "SEARCH_TOO_MANY_RESULTS",
                UIMessageResources.class.getName(),
                super.getTmsId("SEARCH_TOO_MANY_RESULTS"),
                2,
                0,
                new Object[]{searchParamsString, String.valueOf(_maxSearchResults)}, false);
            this.addMessageInfo(info);

            // Enable the associated buttons only if something is selected
            if (resultsTable.getModel().isSelectionEmpty()) {
                setButtonsEnabled(buttonsAffectedBySelection, false);
            } else {
                setButtonsEnabled(buttonsAffectedBySelection, true);
            }
        }
        // Otherwise, display the default results rows and associated text
        else {
            logger.finest("All results displayed.");

            String text = NLSUtils.getLocalizedString(locale,
                UITextResources.class.getName(),
                "RESULTS_FOUND_FOR",
                String.valueOf(numberOfResultObjects), searchParamsString);
            resultsText.setText(text);

            // Enable the associated buttons only if something is selected
            if (resultsTable.getModel().isSelectionEmpty()) {
                setButtonsEnabled(buttonsAffectedBySelection, false);
            } else {
                setButtonsEnabled(buttonsAffectedBySelection, true);
            }
        }
    }

    /**
     * Enables or disables the specified set of buttons based on the boolean argument.
     *
     * @param commandButtons The buttons to update.
     * @param enabled True to enable, false to disable.
     */
    private void setButtonsEnabled(WButton[] commandButtons, boolean enabled) {
        // The array must not be null and must not contain null buttons.
        for (int i = 0; i < commandButtons.length; i++) {
            commandButtons[i].setEnabled(enabled);
        }
    }

    /**
     * Get the page for this listener.
     */
    protected AWPage getPage(WComponent we) {
        return we.getAWPage();
    }

    protected WForm getWForm(WComponent we) {
        return AWInputComponent.findParentWForm(we);
    }

    /**
     * Hook for subclasses, called after the results page has been prepared.
     * Does nothing by default.
     * @throws ITIMUIException If a problem occurs.
     */
    protected void doAfterPopulate() throws ITIMUIException {
    }

}
