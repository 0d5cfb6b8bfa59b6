/*
 * Builds the success message for an account task, whose arguments are the "before" inserts, an
 * HTML bulleted list of accounts, then the "after" inserts. setAccounts records each account with
 * its service name in insertion order, and getSuccessMessage turns that map into the list and
 * hands all arguments to the superclass before it formats the message. Without setAccounts, the
 * superclass message is returned with no account list.
 */
package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.SuccessView;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSuccessView extends SuccessView {

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    /**
     * The logger is named after this class's package, resolved through the class$ helper below.
     */
    private static final Logger LOGGER = Logger.getLogger(class$(
            "com.ibm.itim.ui.view.account.AccountSuccessView").getPackage().getName());

    /**
     * The insert arrays start empty so the argument count stays valid if the setters are never
     * called; a null passed to a setter would make getSuccessMessage throw NullPointerException.
     */
    private Object[] insertsBeforeAccounts = new Object[0];
    private Object[] insertsAfterAccounts = new Object[0];

    //Map of accounts to service names.
    private LinkedHashMap accountServiceNameMap = null;

    public AccountSuccessView(SessionWrapper wrapper, Locale locale, String groupKey, String taskKey) {
        super(wrapper, locale, groupKey, taskKey);
    }

    public Object[] getInsertsAfterAccounts() {
        return insertsAfterAccounts;
    }

    public Object[] getInsertsBeforeAccounts() {
        return insertsBeforeAccounts;
    }

    public void setInsertsAfterAccounts(Object[] inserts) {
        insertsAfterAccounts = inserts;
    }

    public void setInsertsBeforeAccounts(Object[] inserts) {
        insertsBeforeAccounts = inserts;
    }

    public String getSuccessMessage() {

        // Arguments are built only when the superclass holds none yet and setAccounts has run, so
        // arguments already set elsewhere are kept.
        if (super.getSuccessMessageArgs() == null && accountServiceNameMap != null) {
            // One slot per insert plus one for the account list; for example, 2 inserts before and
            // 1 after give length 4, with the list at index 2.
            String[] args = new String[insertsBeforeAccounts.length + 1 + insertsAfterAccounts.length];

            int argNum = 0;
            for (int i = 0; i < insertsBeforeAccounts.length; i++) {
                args[argNum++] = insertsBeforeAccounts[i].toString();
            }
            args[argNum++] = setupAccountList();
            for (int i = 0; i < insertsAfterAccounts.length; i++) {
                args[argNum++] = insertsAfterAccounts[i].toString();
            }
            super.setSuccessMessageArgs(args);
        }

        return super.getSuccessMessage();
    }

    /**
     * Each account becomes one list item: with a known service name it uses the localized
     * ACCOUNT_ON_SERVICE pattern, otherwise just the bold user ID. Both values are escaped because
     * they are placed inside HTML.
     */
    private String setupAccountList() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<br><ul>"); //$NON-NLS-1$

        Iterator it = accountServiceNameMap.keySet().iterator();

        while (it.hasNext()) {
            Account account = (Account) it.next();
            String serviceName = (String) accountServiceNameMap.get(account);

            buffer.append("<li>"); //$NON-NLS-1$
            if (serviceName != null) {
                buffer.append(NLSUtils.getLocalizedString(_locale, UITextResources.class.getName(),
                        "ACCOUNT_ON_SERVICE", new String[] { escapeHtml(account.getUserId()), escapeHtml(serviceName) })); //$NON-NLS-1$ 
            } else {
                buffer.append("<b>"); //$NON-NLS-1$
                buffer.append(escapeHtml(account.getUserId()));
                buffer.append("</b>"); //$NON-NLS-1$
            }

            buffer.append("</li>"); //$NON-NLS-1$
        }
        buffer.append("</ul>"); //$NON-NLS-1$
        return buffer.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities; for example, a<b becomes a&lt;b.
     * Null input returns null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break; //$NON-NLS-1$
            case '<': out.append("&lt;"); break; //$NON-NLS-1$
            case '>': out.append("&gt;"); break; //$NON-NLS-1$
            case '"': out.append("&quot;"); break; //$NON-NLS-1$
            case '\'': out.append("&#39;"); break; //$NON-NLS-1$
            default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Requires setAccounts to have been called first, or the null map throws NullPointerException.
     */
    public Collection getAccounts() {
        return accountServiceNameMap.keySet();
    }

    /**
     * A failed service-name lookup is logged and stored as null, so the account is still listed,
     * shown by user ID alone. Equal accounts collapse into one entry that keeps its first position
     * and the last service name.
     */
    public void setAccounts(Collection collection) {
        accountServiceNameMap = new LinkedHashMap();
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Account account = (Account) it.next();
            String serviceName = null;
            try {
                serviceName = account.getServiceName();
            } catch (ITIMUIException e) {
                LOGGER.log(Level.WARNING, "ERROR_ACCOUNT_RETRIEVE", e); //$NON-NLS-1$
            }
            accountServiceNameMap.put(account, serviceName);
        }

    }

    /**
     * Loads a class by name and rethrows a missing class as NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
