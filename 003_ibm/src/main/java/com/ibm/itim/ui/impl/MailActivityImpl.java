/*
 * Wraps a mail-type workflow activity for the UI. The constructor hands the session and activity
 * info to the base class and marks the type as MAIL. Recipients come from the inherited request
 * helper, looked up by the activity's id.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.MailActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.workflow.model.type.ActivityInfo;

import java.util.List;

import javax.servlet.http.HttpSession;

public class MailActivityImpl extends ActivityImpl implements MailActivity {

    public static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005"
            + " The source code for this program is not published or otherwise divested"
            + " of its trade secrets, irrespective of what has been deposited with"
            + " the U.S. Copyright Office.";

    public MailActivityImpl(HttpSession session, ActivityInfo info)
            throws ITIMUIException {
        super(session, info);
        setType(MAIL);
    }

    /**
     * Every mail activity reports the same fixed owner label key, whatever its activity info
     * holds.
     */
    public String getOwnerLabelKey() {
        return "USER_ID";
    }

    /** {@inheritDoc} */
    public List getRecipients() throws ITIMUIException {
        // Delegates to the inherited request helper, passing the inherited activity id.
        return requestHelper.getMailRecipients(id);
    }

}
