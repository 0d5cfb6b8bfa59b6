/*
 * Models an RFI workflow activity that holds a RequestedChanges object and its own order number,
 * so loadSubmittedData can have that object fill a table model with the data for this activity.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.RFIActivity;
import com.ibm.itim.ui.api.RequestedChanges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import javax.servlet.http.HttpSession;

/**
 * This is the activity associated with enterprise RFI activities.
 */
public class RFIActivityImpl extends ActivityImpl implements RFIActivity
{

    public static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public RFIActivityImpl(HttpSession session, ActivityInfo activityInfo, RequestedChanges requestedChanges, int order)
        throws ITIMUIException
    {
        super(session, activityInfo);
        this.requestedChanges = requestedChanges;
        // The order is kept so loadSubmittedData can later tell requestedChanges which position's
        // data to load.
        this.order = order;

        setType(RFI);
    }

    public void loadSubmittedData(ItimExtendedTableModel model)
    {
        // Delegates entirely; the model receives whatever requestedChanges provides for this
        // order.
        requestedChanges.loadTableModel(model, order);
    }

    private RequestedChanges requestedChanges;
    private int order;
}
