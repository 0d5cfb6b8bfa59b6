/*
 * Handles the commands of a service picker and of the filter page it opens, both dispatched by the
 * source component's name. "Add" builds a ServiceFilterView and forwards to it. "Remove" drops the
 * selected rows of the picker table. "command.ok" copies the services selected in the filter
 * results into the picker table, and "command.cancel" returns to the picker without changes. State
 * is shared through the session wrapper: the picker table model under getTableModelId, the results
 * model under "tablemodel.results", and the picker page under getPageName. Subclasses can use
 * removeServices and addServices as hooks and change the search through getFindListener.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.view.service.ServicePickerView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServicePickerListener extends ITIMListener {
    private static Logger log = Logger.getLogger(ServicePickerListener.class.getPackage().getName());

    protected SessionWrapper wrapper;
    protected ServicePickerView servicePickerView;

    public ServicePickerListener(SessionWrapper wrapper, ServicePickerView servicePickerView) {
        this.wrapper = wrapper;
        this.servicePickerView = servicePickerView;
    }

    /**
     * An ITIMUIException is logged and turned into a message on the page rather than thrown, and
     * no forward is set in that case.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        } catch (ITIMUIException e) {
            log.log(Level.SEVERE, "ServicePickerListener internal error", e);
            addMessageInfoForException(e, locale);
        }
    }

    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        // The action is the name of the input component that fired the event, matched against the
        // picker IDs and the filter page's command names.
        String action = ((AWInputComponent)ce.getSource()).getName();

        if (servicePickerView.ID_SERVICES_ADD.equals(action)) {
            setupServiceFilter();
            setForward(ce, "/jsp/service/service_filter.jsp");
        } else if (servicePickerView.ID_SERVICES_REMOVE.equals(action)) {
            ItimExtendedTableModel servicesModel = (ItimExtendedTableModel)wrapper.getAttribute(servicePickerView.getTableModelId());
            // The selected objects are collected before the rows are removed, because removing
            // them also clears the selection.
            Collection removedServices = servicesModel.getSelectedObjects();
            removeServicesFromDisplay(removedServices);
            removeServices(removedServices);
            AWPage page = (AWPage)wrapper.getAttribute(servicePickerView.getPageName());
            WButton removeButton = (WButton)page.findComponentById(servicePickerView.ID_SERVICES_REMOVE);
            // The remove button is disabled because no rows stay selected after the removal.
            removeButton.setEnabled(false);
        } else if ("command.ok".equals(action)) {
            // This model belongs to the filter results page that setupServiceFilter prepared.
            ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) wrapper.getAttribute("tablemodel.results");
            Collection addedServices = resultsTableModel.getSelectedObjects();
            addServicesToDisplay(addedServices);
            addServices(addedServices);
            setForward(ce, servicePickerView.getUrl());
        } else if ("command.cancel".equals(action)) {
            setForward(ce, servicePickerView.getUrl());
        }
    }

    protected void removeServicesFromDisplay(Collection removedServices) {
        ItimExtendedTableModel servicesModel = (ItimExtendedTableModel)wrapper.getAttribute(servicePickerView.getTableModelId());
        servicesModel.removeSelectedModelRows();
    }

    protected void addServicesToDisplay(Collection addedServices) {
        ItimExtendedTableModel servicesModel = (ItimExtendedTableModel)wrapper.getAttribute(servicePickerView.getTableModelId());
        // Services already in the picker table are skipped. For example, current {A, B} plus
        // selected {B, C} adds only C. The LinkedHashSet keeps the selection order, and duplicate
        // detection depends on Service equality.
        Set current = new HashSet(servicesModel.getAllObjects());
        LinkedHashSet newServices = new LinkedHashSet(addedServices);
        newServices.removeAll(current);

        Iterator iter = newServices.iterator();
        while (iter.hasNext()) {
            Service service = (Service)iter.next();
            String name = service.getName();
            String description = service.getDescription();
            Object[] row = new Object[]{ name, description };
            // Each row shows the name and description and carries the Service as its row object,
            // which getSelectedObjects later returns.
            servicesModel.addRow(row, service);
        }
    }

    /**
     * Empty by default; subclasses can use it to act on removed services beyond the table.
     */
    protected void removeServices(Collection removedServices) {
    }

    /**
     * Empty by default; subclasses can use it to record added services beyond the table.
     */
    protected void addServices(Collection addedServices) {
    }

    /**
     * Subclasses override this to change which services the filter page searches.
     */
    protected AbstractFilterFindListener getFindListener() {
        return new NonHRFeedServiceFilterFindListener();
    }

    /**
     * The title joins the picker's two filter titles and the localized SERVICES title with arrows.
     */
    protected void setupServiceFilter() throws ITIMUIException {

        String title1 = servicePickerView.getFilterTitle1();
        String title2 = servicePickerView.getFilterTitle2();
        String title3 = JspUtils.getTitle(locale, "SERVICES");
        String title = JspUtils.getArrowed(locale, title1, title2, title3);

        AbstractFilterFindListener findListener = getFindListener();

        ServiceFilterView serviceFilterView = new ServiceFilterView(wrapper, locale);
        serviceFilterView.clearPage();
        serviceFilterView.setTitle(title);
        serviceFilterView.setInstructionKey(servicePickerView.getFilterInstructionKey());
        // This listener is passed for the filter page's commands, so its OK and cancel actions
        // come back to safeCommandPerformed.
        serviceFilterView.setSelectCommandInfos(this, this);
        serviceFilterView.setFindListener(findListener);
        serviceFilterView.setIncludeAllAsListElement(true);
        serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);
        FilterResultsView resultsView = serviceFilterView.getResultsView();
        resultsView.setInstructionKey(servicePickerView.getFilterResultsInstructionKey());
        // Multiple selection lets OK add several services at once.
        resultsView.setSelectionMode("multiple");
        serviceFilterView.getPageCommandInfos()[0].setLabelKey("OK");
        // doFinalSetup runs after all settings and before set(), so the page is built with them.
        serviceFilterView.doFinalSetup();
        serviceFilterView.set();
    }
}
