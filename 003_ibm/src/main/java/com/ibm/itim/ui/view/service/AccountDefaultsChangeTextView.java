/*
 * Specializes the account-default change page for text attributes. It adds a list of case modes
 * (existing, lower, upper) and a helper view for text defaults. The attribute listener and the
 * cases list model are kept in the session through the wrapper, not in fields, and are read back
 * from there. setWidget passes the widget to the parent and to the helper, then selects the case
 * entry that matches the helper's case mode.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.service.AccountDefaultsChangeTextAttrListener;
import com.ibm.itim.ui.listener.service.AccountDefaultsChangeTextSubmitListener;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

public class AccountDefaultsChangeTextView extends AccountDefaultsChangeView {

	private static final String COPYRIGHT =
		"Acme Confidential - OCO Source Materials "+
		"(C) COPYRIGHT Acme Corp. 2005 "+
		"The source code for this program is not published or otherwise divested "+
		"of its trade secrets, irrespective of what has been deposited with "+
		"the U.S. Copyright Office."; // $NON-NLS-1$
    
    private AccountDefaultsTextDefaultView _textDefaultView;
    
    public AccountDefaultsChangeTextView(SessionWrapper wrapper, 
                                         Locale locale)
    {
        super(wrapper, locale);
        setSubmitListener(new AccountDefaultsChangeTextSubmitListener(this));
        setAttributeListener(new AccountDefaultsChangeTextAttrListener(this));
        // The cases model must be stored before any setWidget call, because setWidget reads it
        // back from the session.
        setCasesListModel(createCasesListModel());
        // Created last in the constructor. setWidget relies on it to fill the fields and supply
        // the case mode.
        _textDefaultView = new AccountDefaultsTextDefaultView(locale);
    }

    public String getAttributeListenerId()
    {
        return "listener.attribute";
    }

    /**
     * Reads the listener back from the session under "listener.attribute" and casts it to
     * ICommandListener.
     */
    public ICommandListener getAttributeListener()
    {
        return (ICommandListener)_wrapper.getAttribute
            (getAttributeListenerId());
    }
    
    public void setAttributeListener(ICommandListener l)
    {
        _wrapper.setAttribute(getAttributeListenerId(), l);
    }
    
    
    private DefaultExtendedListModel createCasesListModel()
    {
        DefaultExtendedListModel model = new DefaultExtendedListModel();
        // Set up the list model
        model.addElement(NLSUtils.getText(_locale, "EXISTING_CASE"));
        model.addElement(NLSUtils.getText(_locale, "LOWER_CASE"));
        model.addElement(NLSUtils.getText(_locale, "UPPER_CASE"));
        return model;
    }
    public String getCasesListModelId()
    {
        return "listmodel.cases";
    }    
    public DefaultExtendedListModel getCasesListModel()
    {
        return (DefaultExtendedListModel)_wrapper.getAttribute(getCasesListModelId());
    }
    public void setCasesListModel(DefaultExtendedListModel m)
    {
        _wrapper.setAttribute(getCasesListModelId(), m);
    }

    public void setWidget(CustomWidget widget)
    {
        // The parent stores the widget in the session and snapshots its value before the helper
        // reads it.
        super.setWidget(widget);
        _textDefaultView.setWidget(widget);
        _textDefaultView.setFieldsFromWidget();
        // Start and end are the same index, so exactly one entry is selected. For example, a text
        // case mode of 2 selects the upper-case entry.
        getCasesListModel().setSelectionInterval(_textDefaultView.getTextCaseMode(), _textDefaultView.getTextCaseMode(), null);
    }
    
	public String getPageName()
	{
		return "pagename.manage_account_defaults.change_text";
	}
    public void set()
    {
        // Uses its own session key, separate from the parent view's
        // "view.account_defaults.change".
        _wrapper.setAttribute( "view.account_defaults.change_text",
                               this );
    }
	
    /**
     * The declared return type is the parent class, but the stored object is cast to this
     * subclass.
     */
    public static AccountDefaultsChangeView get(SessionWrapper wrapper)
    {
        return (AccountDefaultsChangeTextView)wrapper.getAttribute
            ("view.account_defaults.change_text"); 
    }

    public AccountDefaultsTextDefaultView getTextDefaultView()
    {
        return _textDefaultView;
    }
}
