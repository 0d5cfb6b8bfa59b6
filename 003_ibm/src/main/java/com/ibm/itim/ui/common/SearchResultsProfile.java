package com.ibm.itim.ui.common;

import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

/**
 * Holds the configuration of a search results page, including the
 * table model, the text for the title bar, the cancel and ok
 * listeners, the features that should be included in the table of
 * search results, and the selection mode.
 */
public class SearchResultsProfile {
    public static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Key of the description argument that narrows the "scope" of the
     * most recent search attempt when its results are described.
     */
    public static final String DESCRIPTION_ARGUMENT_SCOPE_ID = "search.results.profile.description.argument.scope.id"; //$NON-NLS-1$

    private String title;
    private ItimExtendedTableModel resultsTableModel;
    private String pageName;
    private ICommandListener cancelListener;
    private ICommandListener okListener;
    private String selectionMode;
    private String descriptionKey;
    private String[] descriptionArguments;
    /**
     * Starts as the shared default feature set; setFeatures replaces it outright, so passing null
     * leaves the profile with no features rather than the default.
     */
    private String features = UIConstants.DEFAULT_TABLE_FEATURES;

    /**
     * Default constructor; values are set through the setter methods.
     */
    public SearchResultsProfile() {}

    public ICommandListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(ICommandListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public void setDescriptionKey(String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }
    
    /**
     * The array itself is returned, not a copy, so changes by the caller are seen by every later
     * reader of this profile.
     */
    public String[] getDescriptionArguments() {
        return descriptionArguments;
    }

    /**
     * The array is kept by reference; a caller that changes it afterwards also changes the stored
     * arguments.
     */
    public void setDescriptionArguments(String[] descriptionArguments) {
        this.descriptionArguments = descriptionArguments;
    }

    public String getFeatures() {
        return features;
    }

    /**
     * @param features features to set
     */
    public void setFeatures(String features) {
        this.features = features;
    }

    public ICommandListener getOkListener() {
        return okListener;
    }

    public void setOkListener(ICommandListener okListener) {
        this.okListener = okListener;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ItimExtendedTableModel getResultsTableModel() {
        return resultsTableModel;
    }

    public void setResultsTableModel(ItimExtendedTableModel resultsTableModel) {
        this.resultsTableModel = resultsTableModel;
    }

    public String getSelectionMode() {
        return selectionMode;
    }

    /**
     * The parameter is named selectionModel but it is stored as the selection mode string
     * unchanged.
     */
    public void setSelectionMode(String selectionModel) {
        this.selectionMode = selectionModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
