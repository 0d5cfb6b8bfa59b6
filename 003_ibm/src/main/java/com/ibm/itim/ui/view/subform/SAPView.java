/*
 * Backs a session-scoped subform page that lists SAP roles in a three-column table of role name,
 * start date and end date, with dates rendered in the browser locale's long format. The lifecycle
 * matches the SAP user-mapping view. setListener builds the Add and Remove commands and the
 * hyperlink cell customizer, and setValueObject turns raw strings into roles through the factory.
 * set publishes the listener, validator, model, command listeners and cell under fixed keys, and
 * unset removes them. A default end date held on the view is written into roles that have none
 * whenever the table is rebuilt.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SAPRole;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class SAPView extends SubFormView
    implements SimplePickerView
{
    private static final Logger LOGGER = Logger.getLogger(SAPView.class.getPackage().getName());
    public static final String URL = "/jsp/subform/SAP.jsp";
    public static final String SESSION_ID = "subform_sap_session_id";
    public static final String ID_SAP_PAGENAME = "id_sap_pagename";
    public static final String ID_SAP_ADD = "id_sap_add";
    public static final String ID_SAP_REMOVE = "id_sap_remove";
    public static final String ID_SAP_CANCEL = "id_sap_cancel";
    public static final String ID_SAP_OK = "id_sap_ok";
    public static final String ID_SAP_LISTENER = "id_sap_listener";
    public static final String LISTENER_CLASSNAME = "com.ibm.itim.ui.customizer.listeners.SAPListener";
    public static final String ID_SAP_MBOX = "id_sap_mbox";
    public static final String ID_SAP_TABLE_VALIDATOR = "id_sap_table_validator";
    public static final String ID_SAP_TABLE_MODEL = "id_sap_table_model";
    public static final String ID_SAP_CELL = "id_sap_cell";
    protected ITIMListener listener;
    protected List ccInfos;
    protected List commandInfos;
    protected ItimExtendedTableModel tableModel;
    protected ITIMValidator tableValidator;
    /**
     * Written into any role lacking an end date during reloadTable; it stays null until
     * setDefaultEndDate is called.
     */
    protected Date defaultEndDate;
    protected DateFormat dateFormatter;

    public SAPView(SessionWrapper wrapper)
    {
        super(wrapper);
        this.ccInfos = new ArrayList();
        this.commandInfos = new ArrayList();
        this.tableModel = new ItimExtendedTableModel();
        // Style 1 is DateFormat.LONG, so dates render in the session locale's long form; the
        // formatter is built once here from that locale.
        this.dateFormatter = DateFormat.getDateInstance(1, this.locale);
        // Column order must match the three-element row arrays built in reloadTable.
        this.tableModel.addColumn(JspUtils.getText(this.locale, "ROLE_NAME"));
        this.tableModel.addColumn(JspUtils.getText(this.locale, "START_DATE"));
        this.tableModel.addColumn(JspUtils.getText(this.locale, "END_DATE"));
    }

    public SimplePickerView getSimplePickerView()
    {
        return this;
    }

    public Date getDefaultEndDate()
    {
        return this.defaultEndDate;
    }

    /**
     * Affects only rows built after this call, and only roles whose end date is still null at that
     * point.
     */
    public void setDefaultEndDate(Date defaultEndDate)
    {
        this.defaultEndDate = defaultEndDate;
    }

    public String getPageName()
    {
        return "id_sap_pagename";
    }

    public String getSessionId()
    {
        return "subform_sap_session_id";
    }

    public String getUrl()
    {
        return "/jsp/subform/SAP.jsp";
    }

    public String getInstructionKey()
    {
        return "CUSTOM_FORM_SAP_MAIN";
    }

    public String getShortTitleKey()
    {
        return "CUSTOM_FORM_SAP_MAIN";
    }

    public String getListenerClassName()
    {
        return "com.ibm.itim.ui.customizer.listeners.SAPListener";
    }

    /**
     * Replaces the command list with Add (MODE_ENABLE_ALWAYS) and Remove (MODE_ENABLE_SELECTION),
     * both routed through the id_sap_listener id. The selection listener and the hyperlink column
     * customizer are appended, not replaced, so each further call registers one more selection
     * listener and one more customizer entry for the same cell id.
     */
    public void setListener(ITIMListener listener)
    {
        this.listener = listener;
        CommandInfo addButton = new CommandInfo("id_sap_add", "ADD", "id_sap_listener", listener, CommandInfo.MODE_ENABLE_ALWAYS);
        CommandInfo removeButton = new CommandInfo("id_sap_remove", "REMOVE", "id_sap_listener", listener, CommandInfo.MODE_ENABLE_SELECTION);
        this.commandInfos.clear();
        this.commandInfos.add(addButton);
        this.commandInfos.add(removeButton);
        TableModelMultiSelectionListener tableListener = new TableModelMultiSelectionListener(getPageName(), this.commandInfos);
        this.tableModel.addListSelectionListener(tableListener);
        ColumnCustomizerInfo ccInfo = new ColumnCustomizerInfo("id_sap_cell", "1", new HyperlinkTableCell(listener));
        this.ccInfos.add(ccInfo);
    }

    /**
     * A null or empty array leaves the table empty. Otherwise each string becomes one role through
     * the factory, in array order, and reloadTable builds the rows, filling in default end dates.
     */
    public void setValueObject(String[] vals)
    {
        this.tableModel.clear();
        if (vals != null)
        {
            List sapRoles = new ArrayList();
            for (int i = 0; i < vals.length; i++)
            {
                SAPRole sapRole = AbstractITIMManagerFactory.getFactory().createSAPRole(vals[i]);
                sapRoles.add(sapRole);
            }
            reloadTable(sapRoles);
        }
    }

    public String getOkId()
    {
        return "id_sap_ok";
    }

    public String getOkLabelKey()
    {
        return "OK";
    }

    public String getOkListenerId()
    {
        return "id_sap_listener";
    }

    public String getCancelId()
    {
        return "id_sap_cancel";
    }

    public String getBackLabelKey()
    {
        return "BACK";
    }

    public String getCancelLabelKey()
    {
        return "CANCEL";
    }

    public String getCancelListenerId()
    {
        return "id_sap_listener";
    }

    /**
     * Stores this view through super.set under its session id, then the listener, validator and
     * model under the ids the page reads. Both commands carry id_sap_listener, so the command loop
     * writes that key again with the same listener.
     */
    public void set()
    {
        super.set();
        this.wrapper.setAttribute("id_sap_listener", this.listener);
        this.wrapper.setAttribute("id_sap_table_validator", this.tableValidator);
        this.wrapper.setAttribute("id_sap_table_model", this.tableModel);
        List commandInfos = getCommandInfos();
        Iterator commandIter = commandInfos.iterator();
        while(commandIter.hasNext()) {
            CommandInfo commandInfo = (CommandInfo)commandIter.next();
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(), commandInfo.getCommandListener());
        }
        List ccInfos = getColumnCustomizerInfos();
        Iterator ccIter = ccInfos.iterator();
        while(ccIter.hasNext()) {
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccIter.next();
            LOGGER.finest((new StringBuffer()).append("SETTING ").append(ccInfo.getCellScopeId()).append(" to ").append(ccInfo.getLinkCell()).toString());
            this.wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
        }
    }

    /**
     * Clears every key set wrote before super.unset removes the attribute named by the page name.
     */
    public void unset()
    {
        this.wrapper.setAttribute("id_sap_listener", null);
        this.wrapper.setAttribute("id_sap_table_validator", null);
        this.wrapper.setAttribute("id_sap_table_model", null);
        List commandInfos = getCommandInfos();
        Iterator commandIter = commandInfos.iterator();
        while(commandIter.hasNext()) {
            CommandInfo commandInfo = (CommandInfo)commandIter.next();
            this.wrapper.setAttribute(commandInfo.getCommandListenerId(), null);
        }
        List ccInfos = getColumnCustomizerInfos();
        Iterator ccIter = ccInfos.iterator();
        while(ccIter.hasNext()) {
            ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo)ccIter.next();
            this.wrapper.setAttribute(ccInfo.getCellScopeId(), null);
        }
        super.unset();
    }

    public int getTableModelSelection()
    {
        return 2;
    }

    public List getColumnCustomizerInfos()
    {
        return this.ccInfos;
    }

    public List getCommandInfos()
    {
        return this.commandInfos;
    }

    public String getDescriptionArgsId()
    {
        return "empty";
    }

    public String getDescriptionKey()
    {
        return getInstructionKey();
    }

    public String getErrorMessageKey()
    {
        return null;
    }

    public String getMessageBoxId()
    {
        return "id_sap_mbox";
    }

    public String getSimpleValidatorId()
    {
        return "id_sap_table_validator";
    }

    public String getTableModelId()
    {
        return "id_sap_table_model";
    }

    /**
     * Returns the text "true" only for MODE_ENABLE_ALWAYS commands: Add gives "true" and Remove
     * gives "false".
     */
    public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo)
    {
        boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;
        return String.valueOf(alwaysEnabled);
    }

    /**
     * The clone lets reloadTable clear the model without disturbing the collection it iterates.
     * Because an earlier reload already stored the default end date into the roles themselves, a
     * refresh after changing the default keeps the earlier value for those roles.
     */
    public void refreshTable()
    {
        Collection data = (Collection)this.tableModel.getAllObjects().clone();
        reloadTable(data);
    }

    /**
     * Each element must be a SAPRole or the cast throws ClassCastException. A null end date is
     * replaced on the role object itself, so the change outlives the table. Example: with default
     * end date D, a role with start S and no end date gets end date D and shows S and D in long
     * form. Each row keeps the role as its row object.
     */
    public void reloadTable(Collection data)
    {
        this.tableModel.clear();
        Iterator iter = data.iterator();
        while(iter.hasNext()) 
        {
            SAPRole sapRole = (SAPRole)iter.next();
            if(sapRole.getEndDate() == null)
                sapRole.setEndDate(this.defaultEndDate);
            this.tableModel.addRow(new Object[] {
                sapRole.getName(), formatDate(sapRole.getStartDate()), formatDate(sapRole.getEndDate())
            }, sapRole);
        }
    }

    /**
     * DateFormat.format throws NullPointerException on null. A role with no start date, or with no
     * end date while defaultEndDate is also null, therefore stops reloadTable partway, after the
     * model was already cleared.
     */
    private String formatDate(Date date)
    {
        return this.dateFormatter.format(date);
    }
}
