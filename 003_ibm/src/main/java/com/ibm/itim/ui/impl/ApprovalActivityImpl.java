package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.ApprovalActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import javax.servlet.http.HttpSession;

/**
 * An approval activity of a request.
 */
public class ApprovalActivityImpl extends ActivityImpl implements ApprovalActivity {

    /**
     * The type is set after the base constructor has read the activity info.
     */
    public ApprovalActivityImpl(HttpSession session, ActivityInfo activityInfo)
            throws ITIMUIException {
        super(session, activityInfo);
        // 0 is the approval activity type
        setType(APPROVAL);
    }
}
