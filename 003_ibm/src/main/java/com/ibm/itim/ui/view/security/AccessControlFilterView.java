package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsView;

import java.util.Locale;

/**
 * Search page for access controls, whose results table shows name, protection category and object
 * class.
 */
public class AccessControlFilterView extends AbstractFilterPageView {

    public static final String ID = AccessControlFilterView.class.getName();

    public static final String URL = "/jsp/security/aci_filter.jsp"; //$NON-NLS-1$

    public static final String PAGE_NAME = "page.filter.aci"; //$NON-NLS-1$

    private static final String ID_MESSAGEBOX = "messagebox.filter"; //$NON-NLS-1$

    // names of table columns
    private static final String[] TABLE_COLUMN_KEYS = {"SELECTABLE", "NAME",//$NON-NLS-1$ //$NON-NLS-2$
            "PROTECTION_CATEGORY", "OBJECT_CLASS"}; //$NON-NLS-1$, //$NON-NLS-2$

    private String groupKey = null;

    private String taskKey = null;

    private String titleKey = null;

    private String instructionsKey = null;

    private String resultsInstructionsKey = null;

    /**
     * creates a new access control filter view
     * @param wrapper the session wrapper
     * @param locale the locale
     * @param groupKey the key of the portfolio group text
     * @param taskKey the key of the portfolio task text
     * @param titleKey the key of the title text
     * @param instructionsKey the key of the instructions
     * @param resultsInstructionsKey the key of the instruction for the results
     * table.
     */
    public AccessControlFilterView(SessionWrapper wrapper, Locale locale, String groupKey,
            String taskKey, String titleKey, String instructionsKey, String resultsInstructionsKey) {

        // All text keys are supplied by the caller, so the same page can serve several tasks with
        // different titles and instructions.
        super(wrapper, locale);
        this.groupKey = groupKey;
        this.taskKey = taskKey;
        this.titleKey = titleKey;
        this.instructionsKey = instructionsKey;
        this.resultsInstructionsKey = resultsInstructionsKey;
    }

    /**
     * retrieve the name of the JSP page
     * @return the name of the JSP page
     */
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * retrieve the url for this page
     * @return the url for this page
     */
    public String getUrl() {
        return URL;
    }

    /**
     * Set will be called by controller when showing the view
     */
    public void set() {

        // The results view is set up before super.set() so the superclass registers it with these
        // title and instruction keys already applied.
        FilterResultsView resultsView = super.getResultsView();

        // the results table lets one access control be selected
        resultsView.setTitleKey("ACI_SELECT_ONE");
        resultsView.setInstructionKey(this.resultsInstructionsKey);

        // Stored under the class name so the JSP page can look this view up in the session.
        _wrapper.setAttribute(ID, this);
        super.set();
    }

    /**
     * retrieve the title of this filter page
     * @return the title of this filter page
     */
    public String getTitle() {
        String translatedTitle = null;
        String group = NLSUtils.getPortfolio(_locale, groupKey);
        String task = NLSUtils.getPortfolio(_locale, taskKey);
        String title = NLSUtils.getTitle(_locale, titleKey);

        // Title is built as task group, then task, then page title, each translated for the
        // session locale.
        translatedTitle = NLSUtils.getArrowed(_locale, group, task, title);

        return translatedTitle;
    }

    /**
     * retrieve the instructions for the filter page
     * @return the instructions for the filter page
     */
    public String getInstructions() {
        return NLSUtils.getInstruction(_locale, instructionsKey);
    }

    /**
     * retrieves an array of column keys for the results table
     * @return a string array of the column keys
     */
    protected String[] getTableColumnKeys() {
        return TABLE_COLUMN_KEYS;
    }

    /**
     * retrieves an id of the message box for this page
     * @return an id of the message box for this page
     */
    public String getMessageBoxId() {
        return ID_MESSAGEBOX;
    }

}
