package com.ibm.itim.ui.listener.workflow;

import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.FilterFindListener;
import com.ibm.itim.ui.listener.workflow.helper.RPFilterListenerHelper;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.List;

/**
 * This is the listener for the Find button on the filter page for 
 * recertification policies.
 */
public class RPFilterFindListener extends FilterFindListener {
    
    private RPFilterListenerHelper helper;

    /**
     * Constructor
     */
    public RPFilterFindListener(SessionWrapper sessionWrapper) {
        super(sessionWrapper);
        helper = new RPFilterListenerHelper(sessionWrapper);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.FilterFindListener#find(java.lang.String, int)
     */
    protected List find(String pattern, int searchAttr) throws ITIMUIException {
        // Searching is delegated to the helper shared with the actions listener.
        return helper.find(pattern,searchAttr);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.FilterFindListener#loadTableModel(java.util.List, com.ibm.itim.ui.viewmodel.ItimExtendedTableModel)
     */
    protected void loadTableModel(List beans, ItimExtendedTableModel resultsTableModel) {
            
        // Add all the returned recertification policies to the table model
        for (int i = 0; i < beans.size(); i++) {
            RecertificationPolicy recPol = (RecertificationPolicy) beans.get(i);
            Object row[] = new Object[] {
                    recPol.getName(),
                    recPol.getDescription(),
                    getServiceListAsString(recPol.getServices())
            };
            // The policy bean is stored with its row so selection returns the bean itself, which
            // RPFActionsListener casts to RecertificationPolicy.
            resultsTableModel.addRow(row, recPol);
        }

    }

}
