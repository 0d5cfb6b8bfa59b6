package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.workflow.WFFindListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.FilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Title: FilterFindListener
 * </p>
 * <p>
 * Description: This listener provides a template for the filter pages in ITIM
 * </p>
 */
public abstract class FilterFindListener extends ITIMListener {

    /**
     * The logger is named after the workflow find listener's package, not this class's.
     */
    private static Logger log = Logger.getLogger(WFFindListener.class.getPackage().getName());

    protected SessionWrapper wrapper;

    public FilterFindListener(SessionWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        try {
            // ITIMUIException is logged and turned into a page message instead of propagating.
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "FilterFindListener internal error", e);
            addMessageInfoForException(e, locale);
        }
    }

    /**
     * FilterFindListener.safeCommandPerformed
     * 
     * @param ce
     * @throws ITIMUIException
     */
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        // Calls the parent handler again, so it also runs when this method is invoked on its own.
        super.commandPerformed(ce);
        //setup, get necessary objects from the session wrapper
        FilterView filterView = (FilterView) wrapper.getAttribute("view_session_id");
        AWPage page = (AWPage) wrapper.getAttribute(filterView.getPageName());

        // get the entry information
        WTextEntry searchInfoTextEntry = (WTextEntry) page.findComponentById(filterView.getSearchInfoId());
        String searchInfo = searchInfoTextEntry.getText();
        DefaultExtendedListModel searchByListModel = (DefaultExtendedListModel) wrapper.getAttribute(filterView.getSearchByListModelId());
        // The search field is the index of the lead selection in the list model.
        int searchBy = searchByListModel.getLeadSelectionIndex();

        List items = find(searchInfo, searchBy);

        //load into the table model
        ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper.getAttribute(filterView.getFilterResultsTableModelId());
        //make sure we clear before each find
        resultsTableModel.clear();
        // Cleared first so results from an earlier find do not stay in the table.
        loadTableModel(items, resultsTableModel);

        filterView.setFilterResultsText(searchInfo, items.size());
        //add a yellow bar, if necessary
        addInformationTextBasedOnSize(items.size(), searchInfo);
        //turn the buttons off if there are no selections in the results
        resetButtonsOnTable(filterView, page);

        // The forward is set only when every step succeeds; an exception skips it.
        setForward(ce, "/jsp/common/filter.jsp");
    }

    /**
     * <p>
     * resetButtonsOnTable
     * </p>
     * <p>
     * Disable the filter table action buttons that are not allowed when no items are selected in the table.
     * </p>
     * <p>
     * After a search is performed, this ensures that the list of manage buttons are still correctly set to enabled / disabled.
     * </p>
     * 
     * @param filterView
     *            filter view
     * @param page
     *            - WCL page
     */
    protected void resetButtonsOnTable(FilterView filterView, AWPage page) {
        List commandInfos = filterView.getCommandInfos();
        for (int i = 0; i < commandInfos.size(); i++) {
            CommandInfo commandInfo = ((CommandInfo) commandInfos.get(i));
            WButton button = (WButton) page.findComponentById(commandInfo.getCommandName());
            //only buttons whose enable mode is 0 (always) stay enabled
            boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS; 
            // Buttons that need a selection are disabled because the reloaded table starts with no
            // selection.
            button.setEnabled(alwaysEnabled);
        }
    }

    /**
     * Fill the list of objects to be displayed in the table model.
     * @param searchInfo the term(s) used to filter the objects
     * @param searchBy the field used to filter the objects.
     * @return the list of found objects.
     * @throws ITIMUIException
     */
    protected abstract List find(String searchInfo, int searchBy) throws ITIMUIException;

    /**
     * The code that will place the objects in the table model.
     * @param items a list of objects to put in the table.
     * @param resultsTableModel the table.
     * @throws ITIMUIException
     */
    protected abstract void loadTableModel(List items, ItimExtendedTableModel resultsTableModel) throws ITIMUIException;

    /**
     * getServiceListAsString Helper method for to convert service list to string.
     * 
     * @param services
     * @return String
     */
    protected String getServiceListAsString(Collection services) {
        StringBuffer buff = new StringBuffer();
        Iterator iter = services.iterator();
        // The first name is added without a separator, so two services give "A, B" and an empty
        // collection gives "".
        if (iter.hasNext()) {
            buff.append(((Service) iter.next()).getName());
        }
        while (iter.hasNext()) {
            buff.append(", " + ((Service) iter.next()).getName());
        }
        return buff.toString();
    }

    /**
     * addInformationTextBasedOnSize
     * 
     * @param numResults
     * @param searchTerms
     */
    protected void addInformationTextBasedOnSize(int numResults, String searchTerms) {
        // A message is added only for zero results.
        if (numResults == 0) {
            // yellow bar for search results
            MessageInfo messageInfo = new MessageInfo(locale, "SEARCH_ZERO_RESULTS", UIMessageResources.class.getName(), super.getTmsId("SEARCH_ZERO_RESULTS"), 3, 0, new Object[] { searchTerms },
                    false);
            addMessageInfo(messageInfo);
        }
    }

}
