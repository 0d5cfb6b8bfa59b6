/*
 * Runs the service search of a filter page through the hooks of AbstractFilterFindListener.
 * getSearchParameters reads the service text entry and the service-type combo box into a
 * two-element array of search string and type label. getSearchString and performSearch read that
 * array by position. performSearch maps the label to a service type name and calls Search, and
 * getTableRow turns each Service into a four-column result row. doAfterSearch passes the result
 * list to the details link listener, so a link's index selects the matching service. A listener
 * built without a view takes its ServiceFilterView from the session on its first command.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ServiceFilterFindListener extends AbstractFilterFindListener
{
    private static final String   copyright              = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger   logger                 = Logger.getLogger(ServiceFilterFindListener.class.getPackage().getName());
    /**
     * This flag is true once _view has been set, either by the view constructor or by lazy lookup
     * in commandPerformed.
     */
    private boolean _initialized;

    // normal case
    public ServiceFilterFindListener(ServiceFilterView view)
    {
        super(view);

        _initialized = true;
    }

    // constructor for subclasses that have no view at construction time
    public ServiceFilterFindListener()
    {
        // _view stays unset here until the first commandPerformed call.
        _initialized = false;
    }

    // without a view, take the filter view from the session on first use
    public void commandPerformed(CommandEvent ce)
    {
        // The session lookup happens only once, so later commands reuse the same view even if the
        // session's filter view changes.
        if (!_initialized)
        {
            SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
            _view = (ServiceFilterView) ServiceFilterView.get(wrapper);

            _initialized = true;
        }
        // The superclass runs only after _view is set, since doAfterSearch reads _view.
        super.commandPerformed(ce);
    }

    // when find is clicked, compose search string, and get the service types
    // name
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc)
    {
        // Both components are found by fixed IDs on the event source's page. The combo box is used
        // without a null check, so the page must contain it.
        AWPage page = eventSource.getAWPage();
        WTextEntry serviceInfoEntry = (WTextEntry) page
                .findComponentById("textentry.service_info");
        WComboBox serviceTypesBox = (WComboBox) page
                .findComponentById("combobox.service_types");

        String searchString = null;

        // Text is trimmed, so input made only of spaces becomes empty and then "*".
        if (serviceInfoEntry != null && serviceInfoEntry.getText() != null)
            searchString = serviceInfoEntry.getText().trim();
        else
        {
            // service field is not required, user might only search by
            // servicetype.
            searchString = "";
        }

        // an empty search string searches everything
        if (searchString.length() == 0)
            searchString = "*";

        Object comboBoxValue = null;
        IExtendedListModel typesListModel = serviceTypesBox.getModel();

        // getMinSelectionIndex is negative when nothing is selected, which leaves comboBoxValue
        // null and selects the localized "ALL" label below.
        if (typesListModel.getMinSelectionIndex() >= 0)
            comboBoxValue = typesListModel.getElementAt(typesListModel.getMinSelectionIndex());

        String typeLabel = "";

        if (comboBoxValue instanceof String)
        {
            typeLabel = (String) comboBoxValue;
        }
        else if (comboBoxValue instanceof DisplayableValue)
        {
            typeLabel = ((DisplayableValue) comboBoxValue).toString();
        }
        else
        {
            typeLabel = NLSUtils.getText(locale, "ALL"); // $NON-NLS-1$
        }

        if (logger.isLoggable(Level.FINEST))
        {
            logger.finest("Searching for '" + searchString + "' in: " + typeLabel);
        }

        // For example, blank text with no type selected yields {"*", localized ALL}. performSearch
        // then compares that label against its label map or the localized "any" text.
        return new String[] { searchString, typeLabel };
    }

    protected String getSearchString(Object[] searchParams)
    {
        // Index 0 holds the search string, as built by getSearchParameters.
        return (String) searchParams[0];
    }

    protected Object[] getTableRow(Object data, java.util.Locale locale) throws ITIMUIException
    {

        Service service = (Service) data;
        String serviceName = service.getName();

        // The service of type "ITIMService" is shown under the localized personal-password label
        // instead of its name, with false instead of true as the third DisplayableValue argument.
        // Each row is Boolean.TRUE, the display value, the description and the localized type
        // name.
        if (service.getServiceType().getName().equals("ITIMService"))
        {
            serviceName = NLSUtils.getText(locale, "PERSONAL_PASSWORD");
            return new Object[] { Boolean.TRUE,
                    new DisplayableValue(serviceName, service.getName(), false),
                    service.getDescription(), service.getServiceType().getName(locale) };
        }
        else
        {
            return new Object[] { Boolean.TRUE,
                    new DisplayableValue(serviceName, service.getName(), true),
                    service.getDescription(), service.getServiceType().getName(locale) };
        }

    }

    protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException
    {
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
        String searchString = (String) searchParams[0];
        String typeLabel = (String) searchParams[1];
        // This map is read from the session under "map.label_to_service_type"; the shown code does
        // not fill it.
        Map labelToServiceTypeMap = (Map) wrapper
                .getAttribute("map.label_to_service_type");

        ServiceType serviceType = null;
        String serviceTypeName = null;

        // With a map, an unknown label gives a null type name and so a search across all types.
        // Without a map, the label is used directly as the type name unless it equals the
        // localized WF_SERVICETYPE_ANY text.
        if (labelToServiceTypeMap != null)
        {
            // A ServiceType was selected or exists to be selected
            serviceType = (ServiceType) labelToServiceTypeMap.get(typeLabel);

            if (serviceType != null)
                serviceTypeName = serviceType.getName();
        }
        else
        {
            // without a label map the label itself is the service type name,
            // except for the "any" label, which searches all types
            if (typeLabel.equals(JspUtils.getText((HttpServletRequest) tc.getRequest(), "WF_SERVICETYPE_ANY")))
                serviceTypeName = null;
            else
                serviceTypeName = typeLabel;
        }

        Search search = modelFactory.getSearchInstance(tc.getSession());
        List serviceList = null;

        // For example, searchString "*" with the type name null calls searchServices("*"), which
        // does not restrict the search by type.
        if (serviceTypeName != null)
        {
            // For "ITIMService" the search string is ignored and only the personal password
            // service lookup is returned.
            if (serviceTypeName.equals("ITIMService"))
                serviceList = search.lookupPersonalPasswordService();
            else
                serviceList = search.searchServices(searchString, serviceTypeName);
        }
        else
            serviceList = search.searchServices(searchString);

        return serviceList;
    }

    protected void doAfterSearch(List resultList, TriggerContext tc) throws ITIMUIException
    {
        // Only the first link cell's listener receives the list. Links on other rows see it only
        // if they share that ServiceDetailsLinkListener instance, and a different listener type
        // there fails the cast.
        HyperlinkTableCell[] linkCells = _view.getResultsView().getHyperlinkCells();
        if (linkCells != null)
        {
            // set the serviceList on the listener. The linkCells are just
            // relative object ids (indeces) but the listener then needs
            // to have access to the single services in order to get
            // their details.
            ((ServiceDetailsLinkListener) linkCells[0].getListener()).setServiceList(resultList);
        }
    }

}
