/*
 * Backs a session-scoped subform page that lists SAP user mappings in a two-column table of system
 * alias and user name. Callers build the view with a session wrapper and give it a listener
 * through setListener. They load rows from raw strings with setValueObject, then call set, which
 * publishes the page's listener, validator, table model, command listeners and cell renderer under
 * fixed attribute keys; unset clears the same keys. The command list and column customizers that
 * set and unset walk are filled only by setListener, so setListener must run before set for those
 * attributes to be published.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SAPUMDMapping;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class SAPUMDView extends SubFormView
    implements SimplePickerView
{
    private static final Logger LOGGER = Logger.getLogger(SAPUMDView.class.getPackage().getName());
    public static final String URL = "/jsp/subform/SAPUMD.jsp";
    public static final String SESSION_ID = "subform_sapumd_session_id";
    public static final String ID_SAPUMD_PAGENAME = "id_sapumd_pagename";
    public static final String ID_SAPUMD_ADD = "id_sapumd_add";
    public static final String ID_SAPUMD_REMOVE = "id_sapumd_remove";
    public static final String ID_SAPUMD_CANCEL = "id_sapumd_cancel";
    public static final String ID_SAPUMD_OK = "id_sapumd_ok";
    public static final String ID_SAPUMD_LISTENER = "id_sapumd_listener";
    public static final String LISTENER_CLASSNAME = "com.ibm.itim.ui.customizer.listeners.SAPUMDListener";
    public static final String ID_SAPUMD_MBOX = "id_sapumd_mbox";
    public static final String ID_SAPUMD_TABLE_VALIDATOR = "id_sapumd_table_validator";
    public static final String ID_SAPUMD_TABLE_MODEL = "id_sapumd_table_model";
    public static final String ID_SAPUMD_CELL = "id_sapumd_cell";
    protected ITIMListener listener;
    protected List ccInfos;
    protected List commandInfos;
    protected ItimExtendedTableModel tableModel;
    protected ITIMValidator tableValidator;

    /**
     * Columns are added alias first, then user name, matching the two-element row arrays built in
     * reloadTable; the locale used for the headers was already read by the superclass constructor.
     */
    public SAPUMDView(SessionWrapper wrapper)
    {
        super(wrapper);
        this.ccInfos = new ArrayList();
        this.commandInfos = new ArrayList();
        this.tableModel = new ItimExtendedTableModel();
        this.tableModel.addColumn(JspUtils.getText(this.locale, "SYSTEM_ALIAS"));
        this.tableModel.addColumn(JspUtils.getText(this.locale, "USER_NAME"));
    }

    public SimplePickerView getSimplePickerView()
    {
        return this;
    }

    public String getPageName()
    {
        return "id_sapumd_pagename";
    }

    public String getSessionId()
    {
        return "subform_sapumd_session_id";
    }

    public String getUrl()
    {
        return "/jsp/subform/SAPUMD.jsp";
    }

    public String getInstructionKey()
    {
        return "CUSTOM_FORM_SAPUMD_MAIN";
    }

    public String getShortTitleKey()
    {
        return "CUSTOM_FORM_SAPUMD_MAIN";
    }

    public String getListenerClassName()
    {
        return "com.ibm.itim.ui.customizer.listeners.SAPUMDListener";
    }

    /**
     * Replaces the command list with Add (MODE_ENABLE_ALWAYS) and Remove (MODE_ENABLE_SELECTION),
     * both routed through the id_sapumd_listener id. The selection listener and the column
     * customizer are appended rather than replaced, so each further call registers one more
     * selection listener and adds one more customizer entry for the same cell id.
     */
    public void setListener(ITIMListener listener)
    {
        this.listener = listener;
        CommandInfo addButton = new CommandInfo("id_sapumd_add", "ADD", "id_sapumd_listener", listener, CommandInfo.MODE_ENABLE_ALWAYS);
        CommandInfo removeButton = new CommandInfo("id_sapumd_remove", "REMOVE", "id_sapumd_listener", listener, CommandInfo.MODE_ENABLE_SELECTION);
        this.commandInfos.clear();
        this.commandInfos.add(addButton);
        this.commandInfos.add(removeButton);
        TableModelMultiSelectionListener tableListener = new TableModelMultiSelectionListener(getPageName(), this.commandInfos);
        this.tableModel.addListSelectionListener(tableListener);
        // The customizer targets column "1" with a hyperlink cell wired to the same listener; set
        // later publishes that cell under id_sapumd_cell.
        ColumnCustomizerInfo ccInfo = new ColumnCustomizerInfo("id_sapumd_cell", "1", new HyperlinkTableCell(listener));
        this.ccInfos.add(ccInfo);
    }

    /**
     * A null array leaves the table empty, and so does an empty array. Otherwise each string
     * becomes one mapping through the factory, in array order, and reloadTable rebuilds the rows
     * from that list.
     */
    public void setValueObject(String[] vals)
    {
        this.tableModel.clear();
        if (vals != null)
        {
            List sapMappings = new ArrayList();
            for (int i = 0; i < vals.length; i++)
            {
                SAPUMDMapping sapMapping = AbstractITIMManagerFactory.getFactory().createSAPUMDMapping(vals[i]);
                sapMappings.add(sapMapping);
            }
            reloadTable(sapMappings);
        }
    }

    public String getOkId()
    {
        return "id_sapumd_ok";
    }

    public String getOkLabelKey()
    {
        return "OK";
    }

    public String getOkListenerId()
    {
        return "id_sapumd_listener";
    }

    public String getCancelId()
    {
        return "id_sapumd_cancel";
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
        return "id_sapumd_listener";
    }

    /**
     * Publishes this view through super.set under its session id, then the objects the page reads
     * by id. Both commands carry id_sapumd_listener, so the command loop writes that key again
     * with the same listener stored just above.
     */
    public void set()
    {
        super.set();
        this.wrapper.setAttribute("id_sapumd_listener", this.listener);
        this.wrapper.setAttribute("id_sapumd_table_validator", this.tableValidator);
        this.wrapper.setAttribute("id_sapumd_table_model", this.tableModel);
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
     * Clears every key that set wrote, in the same order, and only then lets super.unset remove
     * the attribute named by the page name.
     */
    public void unset()
    {
        this.wrapper.setAttribute("id_sapumd_listener", null);
        this.wrapper.setAttribute("id_sapumd_table_validator", null);
        this.wrapper.setAttribute("id_sapumd_table_model", null);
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
        return "id_sapumd_mbox";
    }

    public String getSimpleValidatorId()
    {
        return "id_sapumd_table_validator";
    }

    public String getTableModelId()
    {
        return "id_sapumd_table_model";
    }

    /**
     * Returns the text "true" only for MODE_ENABLE_ALWAYS commands, so Add yields "true" and
     * Remove, which uses MODE_ENABLE_SELECTION, yields "false".
     */
    public String isResultsTableCommandInfoEnabled(CommandInfo commandInfo)
    {
        boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;
        return String.valueOf(alwaysEnabled);
    }

    /**
     * Rebuilds the rows from their own backing objects. The collection is cloned first because
     * reloadTable clears the model before iterating, and iterating a copy keeps that clear from
     * touching the rows being re-added.
     */
    public void refreshTable()
    {
        Collection data = (Collection)this.tableModel.getAllObjects().clone();
        reloadTable(data);
    }

    /**
     * Every element must be a SAPUMDMapping or the cast throws ClassCastException. Each row shows
     * alias then user name and keeps the mapping itself as the row object. An empty collection
     * leaves the table empty.
     */
    public void reloadTable(Collection data)
    {
        this.tableModel.clear();
        Iterator iter = data.iterator();
        while(iter.hasNext()) 
        {
            SAPUMDMapping sapMapping = (SAPUMDMapping)iter.next();
            this.tableModel.addRow(new Object[] {
                sapMapping.getSystemAlias(), sapMapping.getUsername()
            }, sapMapping);
        }
    }
}
