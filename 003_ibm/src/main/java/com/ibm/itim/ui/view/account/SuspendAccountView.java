/*
 * Builds the confirmation and success pages for suspending accounts in mode 2, where the success
 * message names the first owner, or mode 3, where it names the first service. The confirmation
 * view is created on first use and then reused, but its message list is refreshed from current
 * account data on every call. Its SUSPEND button triggers the suspend submit listener, and CANCEL
 * closes the task.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.SuspendAccountSubmitListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * View handler for the "Suspend an Account" portfolio task
 */
public class SuspendAccountView extends AccountTaskView
{
    /**
     * Created lazily by getConfirmView and kept for later calls.
     */
    private ConfirmationView _confirmView;

    /**
     * Constructor.
     * 
     * @param mode
     *            account task view operating mode
     */
    public SuspendAccountView(SessionWrapper wrapper, Locale locale, int mode)
    {
        super(wrapper, locale, mode);
    }

    /**
     * Gets confirmation view for this portfolio task.
     */
    public ConfirmationView getConfirmView()
    {
        if (_confirmView == null)
        {
            // LinkedHashMap keeps insertion order, so the map gives SUSPEND before CANCEL.
            LinkedHashMap buttonMap = new LinkedHashMap();
            buttonMap.put("SUSPEND", new SuspendAccountSubmitListener(this));
            buttonMap.put("CANCEL", new TaskCloseListener());
            _confirmView = new ConfirmationView(_wrapper, _locale, getGroupKey(), "SUSPEND_ACCOUNT", buttonMap);
        }
        // Recomputed on every call, so a reused confirmation view reflects the current accounts;
        // in other modes the list stays null.
        List textList = null;
        if (_mode == 2)
        {
            textList = getAccountOnServiceTextList(null);
        }
        else if (_mode == 3)
        {
            textList = getAccountForOwnerTextList(null);
        }
        _confirmView.setListAsMessageArg(textList, "SUSPEND_ACCOUNTS_ITEMS", "SUSPEND_ACCOUNTS_NUMBER");
        return _confirmView;
    }

    /**
     * Returns the success view for this portfolio task.
     */
    public SuccessView getSuccessView(Set userIdSet)
    {
        SuccessView view = new SuccessView(_wrapper, _locale, getGroupKey(), "SUSPEND_ACCOUNT");
        List textList = null;
        // Stays null in modes other than 2 and 3, like textList.
        String[] insetsBeforeList = null;
        if (_mode == 2)
        {
            insetsBeforeList = new String[]{_firstOwner.getName()};
            textList = getAccountOnServiceTextList(userIdSet);
        }
        else if (_mode == 3)
        {
            insetsBeforeList = new String[]{_firstService.getName()};
            textList = getAccountForOwnerTextList(userIdSet);
        }
        view.setListAsMessageArg(textList, getShortListSuccessMessageKey(), getLongListSuccessMessageKey(),
            insetsBeforeList, null);
        view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
        return view;
    }

    /**
     * Protected so subclasses can supply other keys; returns null in modes other than 2 and 3.
     */
    protected String getShortListSuccessMessageKey()
    {
        String messageKey = null;
        switch (_mode)
        {
            case 2:
                messageKey = "SUSPEND_ACCOUNT_FOR_OTHER_ITEMS";
                break;
            case 3:
                messageKey = "SUSPEND_ACCOUNT_BY_SERVICE_ITEMS";
                break;
            default :
        }
        return messageKey;
    }

    /**
     * Same mode rule as the short key: mode 2 and mode 3 keys, null otherwise.
     */
    protected String getLongListSuccessMessageKey()
    {
        String messageKey = null;
        switch (_mode)
        {
            case 2:
                messageKey = "SUSPEND_ACCOUNT_FOR_OTHER_NUMBER";
                break;
            case 3:
                messageKey = "SUSPEND_ACCOUNT_BY_SERVICE_NUMBER";
                break;
            default :
        }
        return messageKey;
    }
}
