/*
 * Handles a click on a service link in a results table and shows that service's details page.
 * commandPerformed turns the link's description into a row index and finds the Service. It takes
 * that row from serviceList_ when a list was set, or otherwise from the enclosing table's model
 * through getService. It then fetches the service's custom form XML through Search, stores it in
 * the session under "xml", and forwards to a ServiceDetailsView built with the stored title and a
 * BackListener to backUrl_. ServiceFilterFindListener.doAfterSearch supplies the list after each
 * search, so indices must match result-list order.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.service.ServiceDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * Listener for links in the service table. On selection show the service details
 * for the selected service.
 */
public class ServiceDetailsLinkListener extends com.ibm.itim.ui.listener.ITIMListener
{
    private static final String   copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger   logger    = Logger
                                                    .getLogger(ServiceDetailsLinkListener.class
                                                            .getPackage().getName());

    /**
     * When non-null, each link's index is a position in this list; when null, the service is read
     * from the table model instead.
     */
    private List                  serviceList_ = null;

    private String                pageTitle_;
    private String                backUrl_;

    /**
     * Chains to the two-argument constructor first, so title and back URL are set before the list
     * is stored.
     */
    public ServiceDetailsLinkListener(List serviceList, String pageTitle, String backUrl)
    {
        this(pageTitle, backUrl);

        serviceList_ = serviceList;
    }

    public ServiceDetailsLinkListener(String pageTitle, String backUrl)
    {
        pageTitle_ = pageTitle;
        backUrl_ = backUrl;
    }

    // user selects on link, load service details
    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);

        ce.getTriggerContext();
        WHyperlink link = (WHyperlink) ce.getSource();
        // The link description carries the row index as a decimal string, so a non-numeric
        // description throws NumberFormatException here.
        int serviceIndex = Integer.parseInt(link.getDescription());
        Service service = null;

        if (serviceList_ != null)
            service = (Service) serviceList_.get(serviceIndex);
        else
        {
            service = getService(link, serviceIndex);
        }

        logger.finest("Loading details for service: " + service.getName());

        // The Search instance is bound to the current user's session held by the inherited
        // sessionWrapper.
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());

        String customFormXml = null;
        try
        {
            // An empty HashMap is passed as the extra parameters.
            customFormXml = search.getServiceXML(locale, service, new HashMap());
            sessionWrapper.setAttribute("xml", customFormXml);
        }
        catch (ITIMUIException e)
        {
            forwardToErrorPage(ce, e);
        }

        logger.finest("customXML = " + customFormXml);

        // When getServiceXML threw, customFormXml is still null and no details view is built or
        // forwarded to.
        if (customFormXml != null)
        {
            ServiceDetailsView view = new ServiceDetailsView(sessionWrapper, locale, null, null,
                    pageTitle_, null, service.getName(), customFormXml, new BackListener(backUrl_));
            // The page is cleared before set() so that content from an earlier details page does
            // not remain.
            view.clearPage();
            view.set();
            setForward(ce, view.getUrl());
            logger.finest("Forwarding to details page.");
        }
    }

    /**
     * Walks up from the link to its table: the link's parent is a HyperlinkTableCell, and three
     * parents above that is the WTable. It then scans the given row for the column holding that
     * cell. Any exception from getCell counts as no match for that column.
     */
    private Service getService(WHyperlink link, int row)
    {
        Service service = null;

        HyperlinkTableCell cell = (HyperlinkTableCell) link.getParent();
        WTable table = (WTable) cell.getParent().getParent().getParent();

        int column = 0;
        int maxCols = table.getColumnCount();
        for (; column < maxCols; column++)
        {
            AWCell compareCell = null;
            try
            {
                compareCell = table.getCell(row, column);
            }
            catch (Exception ignored)
            {
            }
            if (compareCell != null && compareCell.equals(cell))
                break;
        }

        // column equals maxCols only when no cell in the row matched, and then the model is not
        // read by column.
        if (column < maxCols)
        {
            // a selection column shifts the model columns by one
            if (table.getModel().getSelectionMode() != -1)
                column--;

            // With a selection column, a link found in table column 2 reads model column 1.
            Object dv = table.getModel().getValueAt(row, column);

            if (dv instanceof DisplayableValue)
            {
                Object objFromValue = ((DisplayableValue) dv).getValue();

                if (objFromValue instanceof Service)
                {
                    service = (Service) objFromValue;
                }
            }
        }

        // The fallback is used when the cell value was not a DisplayableValue wrapping a Service,
        // or when the cell was not found. It asks an ItimExtendedTableModel for the row object
        // itself.
        if (service == null)
        {
            Object mdl = table.getModel();
            if (mdl instanceof ItimExtendedTableModel)
            {
                Object obj = ((ItimExtendedTableModel) mdl).get(row);

                if (obj instanceof Service)
                {
                    service = (Service) obj;
                }
            }
        }

        // Returns null when neither the cell value nor the row object is a Service.
        return service;
    }

    /**
     * Called by ServiceFilterFindListener.doAfterSearch with each new result list, so later clicks
     * index into the latest results.
     */
    public void setServiceList(List serviceList)
    {
        serviceList_ = serviceList;
    }
}
