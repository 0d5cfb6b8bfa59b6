package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Base class for finding entries through a filter page for a variety of search
 * situations, or clearing the last value entered.
 * 
 * 
 * @see FilterCommandListener for details on the multiple pages necessary to
 *      generate a filtered set of custom entries.
 */
public abstract class BaseSearchControlListener extends FilterCommandListener {

    protected WTextEntry textEntry;
    protected WSelectionBox selectBox;
    protected WButton deleteClearButton;
    protected boolean isMulti = false;
    protected String url;
    protected DisplayableValue defaultValue;
    protected SessionWrapper wrapper;

    /**
     * Create a listener
     * 
     * @param textEntry
     *            The text entry that will be populated with the desired page
     * @param url
     *            The calling page that will be returned to when popped down.
     * @param defaultValue
     *            The value that should be restored if clear is selected.
     */
    public BaseSearchControlListener(WTextEntry textEntry, String url, DisplayableValue defaultValue) {
        this.textEntry = textEntry;
        this.isMulti = false;
        this.url = url;
        this.defaultValue = defaultValue;
    }

    /**
     * Create a listener
     * 
     * @param selectBox
     *            The selectBox that will be populated with the desired pages
     *            value
     * @param url
     *            The calling page that will be returned to when popped down.
     */
    public BaseSearchControlListener(WSelectionBox selectBox, String url) {
        this.selectBox = selectBox;
        this.isMulti = true;
        this.url = url;
    }

    /**
     * Handles the FIND, CLEAR and DELETE buttons.
     * 
     * @param ce
     */
    public void commandPerformed(CommandEvent ce) {
        TriggerContext tc = ce.getTriggerContext();
        // The command is the ID of the button that fired, so the source must be a WButton.
        String command = ((WButton) ce.getSource()).getID();
        this.wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());

        if (command.equals("FIND")) {
            /*
             * FIND: Finds the entries and sets variables for column use
             */
            captureDeleteClearButton(ce);
            // The current page is stored before the search is started, so that ok and cancel can
            // return to it.
            url = PSUtils.getCurrentUrl((HttpServletRequest) tc.getRequest());
            resetFilterPage(wrapper, ce);
            findEntries(ce, tc);    
        }
        else if (command.equals("CLEAR")) {
            clearTextEntry(ce);

        }
        else if (command.equals("DELETE")) {
            deleteSelectedEntries(ce);

        }
    }

    /**
     * The CLEAR button is looked for first, then DELETE, among the FIND button's siblings; this
     * button is enabled once entries are added.
     */
    private void captureDeleteClearButton(CommandEvent ce) {
        this.deleteClearButton = (WButton) ((WButton) ce.getSource()).getParent().findComponentById("CLEAR");
        if (deleteClearButton == null) {
            deleteClearButton = (WButton) ((WButton) ce.getSource()).getParent().findComponentById("DELETE");
        }
    }

    /**
     * Depending on the parent class, launches the filter file used to obtain
     * values for the search.
     * 
     * @param ce
     * @param tc
     */
    protected abstract void findEntries(CommandEvent ce, TriggerContext tc);

    /**
     * Removes the selected entries from the model of the selection box and
     * disables the button once the model is empty.
     * 
     */
    protected void deleteSelectedEntries(CommandEvent ce) {
        // This uses only the selection box, so DELETE must be used only with a listener built for
        // a selection box.
        DefaultExtendedListModel model = (DefaultExtendedListModel) selectBox.getModel();
        int size = model.getSize();
        Object[] current = new Object[size];
        model.copyInto(current);
        List currentList = new ArrayList(Arrays.asList(current));
        List selectedList = new ArrayList();
        int[] indices = selectBox.getSelectedIndices();
        //obtain the objects in the model for the selected indices
        for (int i = 0; i < indices.length; i++) {
            // The selected objects are collected before the model is cleared, since the indices no
            // longer hold once it is changed.
            selectedList.add(selectBox.getModel().getElementAt(indices[i]));
        }
        // removeAll uses equals, so every entry equal to a selected one is removed, including
        // duplicates.
        currentList.removeAll(selectedList);
        model.removeAllElements();
        
        for (int i = 0; i < currentList.size(); i++) {
            model.addElement(currentList.get(i));
        }
        
        //If we have deleted all of the selected records, we should disable the button
        if (model.isEmpty()) {
            ((WButton) ce.getSource()).setEnabled(false);
        }
    }

    /**
     * Clears the text entry to a default value or to an empty value (for the
     * case of no default).
     * 
     * @param ce
     */
    protected void clearTextEntry(CommandEvent ce) {
        if (this.defaultValue != null) {
            textEntry.setPouch(this.defaultValue);

        }
        else {
            // With no default value, the entry is reset to empty text with a null value.
            textEntry.setPouch(new DisplayableValue("", null));
        }
        ((WButton) ce.getSource()).setEnabled(false);
    }

    /**
     * Cancels the filter and returns to the calling url
     * 
     * @param ce
     */
    protected void cancelFilter(CommandEvent ce) {
        setForward(ce, url);
    }

    /**
     * Lets the subclass reset the filter page stored in the session before a
     * new search is started.
     * 
     * @param wrapper
     * @param ce
     */
    protected abstract void resetFilterPage(SessionWrapper wrapper, CommandEvent ce);
    

}
