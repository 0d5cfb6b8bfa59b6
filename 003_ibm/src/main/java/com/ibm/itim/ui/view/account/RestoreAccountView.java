/*
 * Builds the pages for restoring accounts in mode 2, where messages name the first owner, or mode
 * 3, where they name the first service. loadPasswordProperties reads system settings, the accounts
 * and the first owner into flags once. The flag getters throw IllegalStateException until it has
 * run, and allowCreatePassword and mustSetPassword combine those flags. setupCreatePasswordView
 * needs _accountList; it builds the password page with a policy combined over all accounts and
 * attaches the submit listener. getSuccessView builds the closing message and adds the generated
 * password only when the system allows it to be shown.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.RestoreAccountSubmitListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * View handler for the "Restore an Account" portfolio task
 */
public class RestoreAccountView extends AccountTaskView
{
    /**
     * Null until setupCreatePasswordView runs.
     */
    private CreatePasswordView _createPasswordView;

    private boolean _passwordSyncEnabled;

    private boolean _passwordEditEnabled;

    private boolean _showGeneratedPassword;

    private boolean _passwordRequired;

    private boolean _syncPasswordExists;

    /**
     * Set only as the last step of loadPasswordProperties, so if any lookup there throws, the flag
     * stays false and the getters keep throwing.
     */
    private boolean _passwordPropertiesLoaded;

    /**
     * Constructor.
     * 
     * @param mode
     *            account task view operating mode
     */
    public RestoreAccountView(SessionWrapper wrapper, Locale locale, int mode)
    {
        super(wrapper, locale, mode);
    }

    /**
     * Returns the success view for this portfolio task.
     */
    public SuccessView getSuccessView(Set userIdSet, String password)
    {
        SuccessView view = new SuccessView(_wrapper, _locale, getGroupKey(), "RESTORE_ACCOUNT");
        List textList = null;
        // Slot 0 holds the owner or service name, and slot 1 holds the password sentence or an
        // empty string; in modes other than 2 and 3, slot 0 and textList stay null.
        String[] insetsBeforeList = new String[2];
        if (_mode == 2)
        {
            insetsBeforeList[0] = _firstOwner.getName();
            textList = getAccountOnServiceTextList(userIdSet);
        }
        else if (_mode == 3)
        {
            insetsBeforeList[0] = _firstService.getName();
            textList = getAccountForOwnerTextList(userIdSet);
        }
        // Reads the field directly rather than the getter, so if properties were never loaded it
        // is false and no password is shown, instead of an exception.
        if ((password != null) && (_showGeneratedPassword))
        {
            insetsBeforeList[1] = NLSUtils.getLocalizedString(_locale, UISuccessResources.class.getName(),
                "RESTORE_ACCOUNT_PASSWORD", password);
        }
        else
        {
            // An empty string keeps slot 1 filled when no password is shown.
            insetsBeforeList[1] = "";
        }
        // The message keys, like the list, are null in modes other than 2 and 3.
        view.setListAsMessageArg(textList, getShortListSuccessMessageKey(), getLongListSuccessMessageKey(),
            insetsBeforeList, null);
        view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
        return view;
    }

    /**
     * Returns null for any mode other than 2 or 3, as do the other mode switches below.
     */
    private String getShortListSuccessMessageKey()
    {
        String messageKey = null;
        switch (_mode)
        {
            case 2:
                messageKey = "RESTORE_ACCOUNT_FOR_OTHER_ITEMS";
                break;
            case 3:
                messageKey = "RESTORE_ACCOUNT_BY_SERVICE_ITEMS";
                break;
            default :
        }
        return messageKey;
    }

    private String getLongListSuccessMessageKey()
    {
        String messageKey = null;
        switch (_mode)
        {
            case 2:
                messageKey = "RESTORE_ACCOUNT_FOR_OTHER_NUMBER";
                break;
            case 3:
                messageKey = "RESTORE_ACCOUNT_BY_SERVICE_NUMBER";
                break;
            default :
        }
        return messageKey;
    }

    private String getPasswordInstructionKey()
    {
        String messageKey = null;
        switch (_mode)
        {
            case 2:
                messageKey = "RESTORE_ACCOUNT_FOR_OTHER_PASSWORD";
                break;
            case 3:
                messageKey = "RESTORE_ACCOUNT_BY_SERVICE_PASSWORD";
                break;
            default :
        }
        return messageKey;
    }

    private String[] getPasswordInstructionArgs()
    {
        String[] messageArgs = null;
        switch (_mode)
        {
            case 2:
                messageArgs = new String[]{_firstOwner.getName()};
                break;
            case 3:
                // Mode 3 names the first account's user id and the service, so _accountList must
                // hold at least one account; an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                messageArgs = new String[]{((Account) _accountList.get(0)).getUserId(), _firstService.getName()};
                break;
            default :
        }
        return messageArgs;
    }

    public boolean isPasswordEditEnabled()
    {
        // Guards every flag getter: the flags mean nothing until loadPasswordProperties has
        // completed.
        if (!_passwordPropertiesLoaded)
            throw new IllegalStateException();
        return _passwordEditEnabled;
    }

    public boolean isPasswordSyncEnabled()
    {
        if (!_passwordPropertiesLoaded)
            throw new IllegalStateException();
        return _passwordSyncEnabled;
    }

    public boolean isShowGeneratedPassword()
    {
        if (!_passwordPropertiesLoaded)
            throw new IllegalStateException();
        return _showGeneratedPassword;
    }

    public boolean isPasswordRequired()
    {
        if (!_passwordPropertiesLoaded)
            throw new IllegalStateException();
        return _passwordRequired;
    }

    public boolean isSyncPasswordExists()
    {
        if (!_passwordPropertiesLoaded)
            throw new IllegalStateException();
        return _syncPasswordExists;
    }

    public boolean allowCreatePassword()
    {
        // Editing must be enabled and a password must be required; for example, with edit allowed
        // and mustSetPassword true, the result is true, while edit disallowed always gives false.
        return isPasswordEditEnabled() && mustSetPassword();
    }

    public boolean mustSetPassword()
    {
        // True only when some account requires a password and no synced password can be used: with
        // sync enabled and a sync password present, the result is false; with sync disabled, it is
        // true.
        return isPasswordRequired() && (!isPasswordSyncEnabled() || !isSyncPasswordExists());
    }

    public CreatePasswordView getCreatePasswordView()
    {
        return _createPasswordView;
    }

    public void setupCreatePasswordView(List unauthorizedList)
        throws ITIMUIException
    {
        // The password policy and the mode 3 instruction arguments both need the account list.
        if (_accountList == null)
            throw new IllegalStateException();
        _createPasswordView = new CreatePasswordView(_wrapper, _locale);
        // Three-part title: portfolio group, "RESTORE_ACCOUNT" portfolio, then the
        // "CREATE_NEW_PASSWORD" title.
        _createPasswordView
            .setTitle(NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale, getGroupKey()), NLSUtils
                .getPortfolio(_locale, "RESTORE_ACCOUNT"), NLSUtils.getTitle(_locale, "CREATE_NEW_PASSWORD")));
        _createPasswordView.setInstructionKey(getPasswordInstructionKey());
        _createPasswordView.setInstructionArgs(getPasswordInstructionArgs());
        _createPasswordView.getPasswordRulesView().setInstructionKey("PASSWORD_STRENGTH_RULES");
        // The policy comes from the first owner, combined across every account being restored.
        _createPasswordView.getPasswordRulesView().setPasswordPolicy(
            _firstOwner.getCombinedPasswordPolicy(_accountList));
        // The submit listener gets this view and the unauthorized list given by the caller.
        _createPasswordView.setSubmitListener(new RestoreAccountSubmitListener(this, unauthorizedList));
        _createPasswordView.clearPage();
        _createPasswordView.set();
    }

    public void loadPasswordProperties()
        throws ITIMUIException
    {
        // System properties are looked up through a search instance bound to the current session.
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(_wrapper.getSession());
        SystemProperties systemProps = search.getSystemProperties();
        _passwordSyncEnabled = systemProps.isPwdSyncAllowed();
        _passwordEditEnabled = systemProps.isPwdEditAllowed();
        _showGeneratedPassword = systemProps.isShowGenPwd();
        // Throws IllegalStateException when _accountList is null, before the loaded flag is set.
        _passwordRequired = isPasswordRequiredOnRestore();
        // _firstOwner must be non-null here.
        _syncPasswordExists = _firstOwner.hasSyncPassword();
        _passwordPropertiesLoaded = true;
    }

    /**
     * Returns true as soon as any account needs a password on restore and stops at that account;
     * an empty list returns false.
     */
    private boolean isPasswordRequiredOnRestore()
        throws ITIMUIException
    {
        if (_accountList == null)
            throw new IllegalStateException();
        boolean isRequired = false;
        Iterator it = _accountList.iterator();
        while (it.hasNext())
        {
            Account account = (Account) it.next();
            if (account.isPasswordRequiredOnRestore())
            {
                isRequired = true;
                break;
            }
        }
        return isRequired;
    }
}
