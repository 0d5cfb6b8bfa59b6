package com.ibm.itim.ui.api;

import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

/**
 * A request-for-information activity of a request.
 */
public interface RFIActivity extends Activity
{
    /**
     * Loads the data submitted for this activity into the table model.
     */
    void loadSubmittedData(ItimExtendedTableModel model);
}
