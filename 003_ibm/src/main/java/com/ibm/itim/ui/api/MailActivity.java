package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * A mail activity of a request.
 */
public interface MailActivity extends Activity
{
    /**
     * Returns the recipients of the mail.
     */
    List getRecipients() throws ITIMUIException;
}
