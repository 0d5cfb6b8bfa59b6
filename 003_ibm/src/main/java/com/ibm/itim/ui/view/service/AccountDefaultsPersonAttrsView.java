package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.AbstractTablePageView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class is the view for the Person Attributes page
 * used for selecting a person attribute
 */
public class AccountDefaultsPersonAttrsView extends AbstractTablePageView {

    private static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
    
    /**
     * A String array representing the table column keys to
     * be displayed as column labels in the table.
     */
    public static final String[] COLUMNKEYS_ATTRIBUTE_TABLE = {
            "ATTRIBUTE" //$NON-NLS-1$
    };

    private String _attributeLabel;

    /**
     * Creates an instance of the class and sets up the table model.
     * @param wrapper the SessionWrapper instance of the current session.
     * @param locale The locale for this view.
     */
    public AccountDefaultsPersonAttrsView(SessionWrapper wrapper, Locale locale)
    {
        super(wrapper, locale);
        
        // The model has one column and no rows; rows come only from appendToAttributeTableModel.
        setTableModel(createAttributeTableModel());           
              
    }
    
    public String getAttributeLabel() {
        return _attributeLabel;
    }

    public void setAttributeLabel(String attributeLabel) {
        this._attributeLabel = attributeLabel;
    }

    /**
     * Appends a List of objects to the table
     * 
     * @param attributeList List of objects that needs to be appended
     *        to the table model
     */
    public void appendToAttributeTableModel(List attributeList){
        DefaultExtendedTableModel model = getTableModel();
        for (Iterator iterator = attributeList.iterator(); iterator.hasNext();) {
            // Each list element becomes one single-column row as it is, with no conversion.
            model.addRow(new Object[] {
                    iterator.next()
            });            
        }
    }    

    /**
     * Creates the DefaultExtendedTableModel for the table.
     * @return The DefaultExtendedTableModel for the table.
     */
    public DefaultExtendedTableModel createAttributeTableModel()
    {
        String[] columnLabels =
            new String[COLUMNKEYS_ATTRIBUTE_TABLE.length];
        for (int i = 0; i < columnLabels.length; i++) {
            columnLabels[i] =
                NLSUtils.getText(_locale, COLUMNKEYS_ATTRIBUTE_TABLE[i]);
        }
        return new DefaultExtendedTableModel(columnLabels, 0);
    }
    
    /**
     * @return An ID describing this view's table model.
     */
    public String getTableModelId()
    {
        return "tablemodel.person_attrs"; //$NON-NLS-1$
    }
    
    /**
     * @return The tableListener name of this view (if set).
     */
    public String getTableListenerId() {
        // This page has no table listener.
        return null;
    }
        
    /**
     * @return The name of the page that this view represents.
     */
    public String getPageName()
    {
        return "pagename.manage_account_defaults.person_attrs"; //$NON-NLS-1$
    }

    /**
     * @return The URL of the page that this view represents.
     */
    public String getUrl()
    {
        return "/jsp/service/account_defaults_person_attrs.jsp"; //$NON-NLS-1$
    }    
    
    /**
     * @return The title displayed on the page.
     */
    public String getTitle()
    {
        return NLSUtils.getArrowed(_locale,
                NLSUtils.getPortfolio(_locale, "MANAGE_SERVICES"), //$NON-NLS-1$
                NLSUtils.getPortfolio(_locale, "MANAGE_ACCOUNT_DEFAULTS"), //$NON-NLS-1$
                _attributeLabel,
                NLSUtils.getTitle(_locale, "SELECT_PERSON_ATTRIBUTE")); //$NON-NLS-1$
    }

    static Class uiInstructionResourcesClass;
    
    /**
     * @return The instructions displayed on the page.
     */
    public String getInstructions()
    {
      // The resource class is looked up once and cached; _attributeLabel fills the instruction
      // text's argument and may be null if it was never set.
      return NLSUtils.getLocalizedString(_locale, (uiInstructionResourcesClass == null ? (uiInstructionResourcesClass = classForName("com.ibm.itim.ui.resources.UIInstructionResources")) : uiInstructionResourcesClass).getName(), "ACCOUNT_DEFAULTS_PERSON_ATTRS", _attributeLabel);  //$NON-NLS-1$
    }
    
    /**
     * @return The ID identifying this page's submission listener, if applicable.
     */
    public String getSubmitListenerId()
    {
        return  "listener.person_attrs"; //$NON-NLS-1$
    }


    /**
     * Sets this instance of AccountDefaultsPersonAttrsView in the session wrapper object.
     */
    public void set()
    {
        _wrapper.setAttribute("view.account_defaults.person_attrs", this); //$NON-NLS-1$
    }
    
    /**
     * @return The AccountDefaultsPersonAttrsView from the supplied session wrapper.
     */
    public static AccountDefaultsPersonAttrsView get(SessionWrapper wrapper)
    {
        return (AccountDefaultsPersonAttrsView)wrapper.getAttribute("view.account_defaults.person_attrs");  //$NON-NLS-1$
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // A missing resource class is raised as an Error rather than returned as null.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }


}
