package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Provides methods that all command listeners who take an action on the filtered table objects can use
 * </p>
 */
public class FilterCommandListener extends ITIMListener {

    private static final String COPYRIGHT="Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final FilterCommandListener INSTANCE = new FilterCommandListener();

    public FilterCommandListener(){
        super();
    }

    /**
     * Creates the listener.
     * @param inModelFactory the MVC model factory.
     */
    public FilterCommandListener(AbstractITIMManagerFactory inModelFactory) {
        super(inModelFactory);
    }

    /**
     * <p>
     * getSelectedResultsList Returns a list of the objects selected in the results table.
     * </p>
     * <p>
     * <b>Note</b>: This method is assuming the results table is a ItimExtendedTableModel.
     * </p>
     * 
     * @param wrapper the session wrapper
     * @return List of the selected objects.
     */
    public List getSelectedResultsList(SessionWrapper wrapper) {
        ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper.getAttribute("tablemodel.results");
        // Returns a new list, so changes to it do not alter the table model's selection.
        return new ArrayList(resultsTableModel.getSelectedObjects());
    }

    /**
     * <p>
     * getResultsList Returns a list of the objects in the results table.
     * </p>
     * <p>
     * <b>Note</b>: This method is assuming the results table is a ItimExtendedTableModel.
     * </p>
     * 
     * @param wrapper the session wrapper
     * @return List all objects in the results table model
     * 
     */
    public List getResultsList(SessionWrapper wrapper) {
        ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper.getAttribute("tablemodel.results");
        // Returns the model's own list.
        return resultsTableModel.getAllObjects();
    }

    /**
     * Returns the object at the index specified.
     * @param wrapper the session wrapper
     * @param index 
     * @return Object 
     */
    public Object getResult(SessionWrapper wrapper, int index){
        // An index outside the list throws IndexOutOfBoundsException.
        return getResultsList(wrapper).get(index);
    }

    /** Returns the table model for the results
     * @return ItimExtendedTableModel the results table model.
     */
    public ItimExtendedTableModel getResultsTableModel(){
        // Reads the sessionWrapper field inherited from ITIMListener instead of taking a wrapper
        // argument.
        return (ItimExtendedTableModel) super.sessionWrapper.getAttribute("tablemodel.results");
    }

    /**
     * Returns a singleton instance of the FilterCommandListener.
     * @return FilterCommandListener
     */
    public static FilterCommandListener getInstance(){
        return INSTANCE;
    }
}
