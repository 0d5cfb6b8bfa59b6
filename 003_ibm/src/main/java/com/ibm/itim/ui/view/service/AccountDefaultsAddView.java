/*
 * Page view that lists the attributes which can be given account defaults for a service, as a
 * one-column table of attribute labels. The constructor installs a submit listener bound to this
 * view and an empty table model with a localized header. appendToAttributeTableModel then adds one
 * row per custom widget. set() stores the view in the session, and the static get() reads it back
 * under the same key.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.service.AccountDefaultsAddSubmitListener;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.AbstractTablePageView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AccountDefaultsAddView extends AbstractTablePageView {

	private static final String COPYRIGHT =
		"Acme Confidential - OCO Source Materials "+
		"(C) COPYRIGHT Acme Corp. 2005 "+
		"The source code for this program is not published or otherwise divested "+
		"of its trade secrets, irrespective of what has been deposited with "+
		"the U.S. Copyright Office."; // $NON-NLS-1$
    
    /**
     * A single column, so each row built by appendToAttributeTableModel carries exactly one cell.
     */
    private static final String [] COLUMNKEYS_ATTRIBUTES_TABLE = { "ATTRIBUTE_NAME" };

    //CHECKSTYLE:OFF
    private String _serviceName;
    //CHECKSTYLE:ON
    
    public AccountDefaultsAddView(SessionWrapper wrapper, 
                                  Locale locale)
    {
        super(wrapper, locale);
        setSubmitListener(new AccountDefaultsAddSubmitListener(this));
        // createAttributeTableModel reads the inherited _locale to localize the column header.
        setTableModel(createAttributeTableModel());
    }   
    
    public String getServiceName()
    {
        return _serviceName;
    }
    public void setServiceName(String sname)
    {
        _serviceName = sname;
    }

    
    public void appendToAttributeTableModel(List widgetList)
    {
        // Put the attribute widgets' labels in the table model
        DefaultExtendedTableModel model = getTableModel();
        // Every element of widgetList must be a CustomWidget, because each one is cast. The rows
        // are appended after any rows already in the model.
        for (Iterator it = widgetList.iterator(); it.hasNext();)
        {
            CustomWidget w = (CustomWidget)it.next();
            // The cell shows the widget's label but carries the widget itself as its value, so a
            // selected row leads straight to its widget.
            model.addRow(new Object[] {new DisplayableValue(w.getLabel(), w)});
        }
    }
    
    private DefaultExtendedTableModel createAttributeTableModel()
    {
        String [] columnLabels = new String[COLUMNKEYS_ATTRIBUTES_TABLE.length];
        for (int i=0; i<columnLabels.length; i++)
        {
            columnLabels[i] = 
                NLSUtils.getText(_locale, COLUMNKEYS_ATTRIBUTES_TABLE[i]);
        }
        // The table starts with zero rows, and rows are added later through
        // appendToAttributeTableModel.
        return new DefaultExtendedTableModel(columnLabels, 0);
    }
    
    public String getTableModelId()
    {
        return "tablemodel.add_attribute";
    }
    
    public String getTableListenerId()
    {
        // The table reuses the submit listener ID, so both resolve to "listener.add".
        return getSubmitListenerId();
    }
    
	public String getPageName()
	{
		return "pagename.manage_account_defaults.add";
	}

	public  String getUrl()
	{
		return "/jsp/service/account_defaults_add.jsp";
	}
	
	public String getTitle()
	{
		return NLSUtils.getArrowed( _locale,
                NLSUtils.getPortfolio(_locale, "MANAGE_SERVICES"),
                NLSUtils.getPortfolio(_locale, "MANAGE_ACCOUNT_DEFAULTS"),
                NLSUtils.getTitle(_locale, "SELECT_ATTRIBUTE_TO_DEFAULT"));
	}

    public String getInstructions()
    {
        // Inserts the service name into the localized "ACCOUNT_DEFAULTS_ADD" instruction text.
        return NLSUtils.getLocalizedString(_locale, UIInstructionResources.class.getName(),
              "ACCOUNT_DEFAULTS_ADD", _serviceName);
    }

	public String getSubmitListenerId() {
		return "listener.add";
	}
	
	public void set()
	{
		// The key here must match the one read by get() below.
		_wrapper.setAttribute( "view.account_defaults.add", this );
	}
	
    public static AccountDefaultsAddView get(SessionWrapper wrapper)
    {
        return (AccountDefaultsAddView)wrapper.getAttribute("view.account_defaults.add"); 
    }
}
