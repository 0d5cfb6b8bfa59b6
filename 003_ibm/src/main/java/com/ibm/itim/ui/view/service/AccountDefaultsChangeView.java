/*
 * Page view for editing the account default of one attribute of a service. The editing widget, a
 * validator and the submit listener live in the session through the wrapper. setWidget also
 * records the widget's value at that moment, so restoreWidgetValue can put it back and reset the
 * delete or clear button state. clearPage first detaches the widget from the page tree stored in
 * the session, then lets the base class clear the page. set() and the static get() store and fetch
 * the view under one session key.
 */
package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.CustomWidgetsValidator;
import com.ibm.itim.ui.customizer.widgets.CustomEditableTextList;
import com.ibm.itim.ui.customizer.widgets.CustomSearchControl;
import com.ibm.itim.ui.customizer.widgets.CustomWidget;
import com.ibm.itim.ui.listener.service.AccountDefaultsChangeSubmitListener;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidator;

import java.util.Locale;

public class AccountDefaultsChangeView extends AbstractPageView {

	private static final String COPYRIGHT =
		"Acme Confidential - OCO Source Materials "+
		"(C) COPYRIGHT Acme Corp. 2005 "+
		"The source code for this program is not published or otherwise divested "+
		"of its trade secrets, irrespective of what has been deposited with "+
		"the U.S. Copyright Office."; // $NON-NLS-1$

    //CHECKSTYLE:OFF
    private String _serviceName;
    /**
     * Serves as the last segment of the page title and as the first argument of the instruction
     * text.
     */
    private String _attributeLabel;
    //CHECKSTYLE:ON
    private Object _oldWidgetValue;
    
    public AccountDefaultsChangeView(SessionWrapper wrapper, 
                                     Locale locale)
    {
        super(wrapper, locale);
        setSubmitListener(new AccountDefaultsChangeSubmitListener(this));
        setWidgetValidator(new CustomWidgetsValidator());
    }
    
    public String getServiceName()
    {
        return _serviceName;
    }
    public void setServiceName(String sname)
    {
        _serviceName = sname;
    }
    public String getAttributeLabel()
    {
        return _attributeLabel;
    }
    public void setAttributeLabel(String label)
    {
        _attributeLabel = label;
    }

    public String getWidgetId()
    {
        return "customwidget";
    }

    public CustomWidget getWidget()
    {
        return (CustomWidget)_wrapper.getAttribute(getWidgetId());
    }

    public void setWidget(CustomWidget widget)
    {
        // A widget that is a WComponent is marked not auto-destroyable. If it is also an input
        // component, its status is set to 1.
        if (widget instanceof WComponent)
        {
            ((WComponent)widget).setAutoDestroyable(false);
            if (widget instanceof AWInputComponent)
            {
                ((AWInputComponent)widget).setStatus
                    (1);
            }
        }
        _wrapper.setAttribute(getWidgetId(), widget);
        // The snapshot is taken here, so restoreWidgetValue returns the widget to its value as of
        // the last setWidget call.
        _oldWidgetValue = widget.isMultiValued() 
            ? (Object)widget.getValues() : (Object)widget.getValue();       
    }
    
    public void restoreWidgetValue()
    {
        CustomWidget widget = getWidget();
        // For multi-valued widgets, the delete button is enabled only when the restored values are
        // non-empty. For example, restoring an empty array disables it.
        if (widget.isMultiValued())
        {
            widget.setValues((String [])_oldWidgetValue);
            if (widget instanceof CustomSearchControl)
            {
                CustomSearchControl csc = (CustomSearchControl)widget;
                
                if (csc.getValues().length > 0)
                {
                    csc.getDeleteButton().setEnabled(true);
                }
                else
                {
                    csc.getDeleteButton().setEnabled(false);
                }
            }
            else if (widget instanceof CustomEditableTextList)
            {
                CustomEditableTextList cetl = (CustomEditableTextList)widget;
                
                if (cetl.getValues().length > 0)
                {
                    cetl.getDeleteButton().setEnabled(true);
                }
                else
                {
                    cetl.getDeleteButton().setEnabled(false);
                }
                
            }            
        }
        else
        {
            // For single-valued widgets, only a search control adjusts a button. Its clear button
            // is enabled when the restored value is not null.
            widget.setValue((String)_oldWidgetValue);
            if (widget instanceof CustomSearchControl)
            {
                CustomSearchControl csc = (CustomSearchControl)widget;
                if (csc.getValue() != null)
                {
                    csc.getClearButton().setEnabled(true);
                }
                else
                {
                    csc.getClearButton().setEnabled(false);
                }
            }
        }
    }
    
    public String getWidgetValidatorId()
    {
        return "validator.widget";
    }

    public IValidator getWidgetValidator()
    {
        return (IValidator)_wrapper.getAttribute(getWidgetValidatorId());
    }
    
    public void setWidgetValidator(IValidator val)
    {
        _wrapper.setAttribute(getWidgetValidatorId(), val);
    }
    
	public String getPageName()
	{
		return "pagename.manage_account_defaults.change";
	}

	public  String getUrl()
	{
		return "/jsp/service/account_defaults_change.jsp";
	}
	
    public String getTitle()
	{
        // The title is made of two localized portfolio segments followed by the raw attribute
        // label.
        return NLSUtils.getArrowed( _locale, 
                NLSUtils.getPortfolio(_locale, "MANAGE_SERVICES"),
                NLSUtils.getPortfolio(_locale, "MANAGE_ACCOUNT_DEFAULTS"),
                                    _attributeLabel);
	}

    public String getInstructions()
    {
        // Inserts the attribute label and then the service name, in that order, into the localized
        // instruction text.
        return NLSUtils.getLocalizedString(_locale, UIInstructionResources.class.getName(),
              "ACCOUNT_DEFAULTS_CHANGE",
              _attributeLabel, _serviceName);
    }
	
    public String getSubmitListenerId()
    {
		return "listener.change";
	}
	
	public void set()
	{
		_wrapper.setAttribute( "view.account_defaults.change", this );
	}
    
    public void clearPage()
    {
        // The widget is detached first, while the page can still be found in the session, and only
        // then does the base class clear the page.
        removeWidgetFromPage();
        super.clearPage();
    }

    public void removeWidgetFromPage()
    {
        // The page is looked up in the session under the page name. If there is none, nothing is
        // removed.
        AWPage page = (AWPage)_wrapper.getAttribute(getPageName());
        if (page != null)
        {
            removeWidget(page, getWidget());
        }
    }
    private void removeWidget(WContainer container, CustomWidget widget)
    {
        // Matches by identity. The count is read once, but the loop breaks right after a removal,
        // so the stale count is never used at that level. Nested containers are searched
        // depth-first.
        int compCount = container.getChildComponentCount();
        for (int i=0; i<compCount; i++)
        {
            WComponent c = container.getChildComponent(i);
            if (c == widget)
            {
                container.remove(i);
                break;
            }
            else if (c instanceof WContainer)
            {
                removeWidget((WContainer)c, widget);
            }
        }
    }
    
    public static AccountDefaultsChangeView get(SessionWrapper wrapper)
    {
        // Reads back the view that set() stored under "view.account_defaults.change".
        return (AccountDefaultsChangeView)wrapper.getAttribute("view.account_defaults.change"); 
    }    
}
