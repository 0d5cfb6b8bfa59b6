/*
 * Lists a user's RACF groups in a table and publishes the table, listener and command buttons into
 * the session for the RACF subform page. setValueObject turns each incoming string into a
 * RACFGroup through the manager factory, and reloadTable writes one row per group, keeping the
 * group as the row object. set() publishes only what setListener has already created: the ADD and
 * REMOVE command entries and the hyperlink cell, each stored by its id. unset() clears the same
 * ids before handing back to the superclass.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.RACFGroup;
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

public class RACFView extends SubFormView implements SimplePickerView
{

    // ~ Static Fields/initializers =============================================

    private static final Logger LOGGER = Logger.getLogger( RACFView.class.getPackage().getName() );


    /**
     * URL for the associated JSP.
     */
    public static final String URL = "/jsp/subform/RACF.jsp";

    /**
     * Session ID for accessing this object.
     */
    public static final String SESSION_ID = "subform_racf_session_id";



    /**
     * RACF page name
     */
    public static final String ID_RACF_PAGENAME = "id_racf_pagename";


    /**
     * RACF ADD command ID
     */
    public static final String ID_RACF_ADD = "id_racf_add";

    /**
     * RACF REMOVE command ID
     */
    public static final String ID_RACF_REMOVE = "id_racf_remove";

    /**
     * RACF cancel command ID
     */
    public static final String ID_RACF_CANCEL = "id_racf_cancel";

    /**
     * RACF OK command ID
     */
    public static final String ID_RACF_OK = "id_racf_ok";

    /**
     * RACF ITIMListener id
     */
    public static final String ID_RACF_LISTENER = "id_racf_listener";

    /**
     * RACF ITIMListener class name
     */
    public static final String LISTENER_CLASSNAME = "com.ibm.itim.ui.customizer.listeners.RACFListener";

    /**
     * RACF message box
     */
    public static final String ID_RACF_MBOX = "id_racf_mbox";

    /**
     * RACF table validator ID
     */
    public static final String ID_RACF_TABLE_VALIDATOR = "id_racf_table_validator";

    /**
     * RACF table model ID
     */
    public static final String ID_RACF_TABLE_MODEL = "id_racf_table_model";

    /**
     * RACF table cell ID
     */
    public static final String ID_RACF_CELL = "id_racf_cell";

  // ~ Instance Fields =========================================================
    protected ITIMListener listener;

    /**
     * ccInfos holds the column cell customisers and commandInfos the command buttons; setListener
     * fills both, and set and unset read them through their getters.
     */
    protected List ccInfos = new ArrayList();
    protected List commandInfos = new ArrayList();
    protected ItimExtendedTableModel tableModel;
    protected ITIMValidator tableValidator;


    // ~ Methods ================================================================

    /**
     * Constructor for RACF Dialog
     *
     * @param wrapper
     */
    public RACFView( SessionWrapper wrapper )
    {
        super( wrapper );

        // Create tableModel
        tableModel = new ItimExtendedTableModel();
        // Column order here must match the order of values in the rows reloadTable builds: the
        // name, then the special, operations, auditor and revoke flags. Headers are localised with
        // the locale inherited from SubFormView.
        tableModel.addColumn( JspUtils.getText( locale, "RACF_GROUP_NAME" ) );
        tableModel.addColumn( JspUtils.getText( locale, "SPECIAL" ) );
        tableModel.addColumn( JspUtils.getText( locale, "OPERATIONS" ) );
        tableModel.addColumn( JspUtils.getText( locale, "AUDITOR" ) );
        tableModel.addColumn( JspUtils.getText( locale, "REVOKE" ) );
    }

    public SimplePickerView getSimplePickerView()
    {
        return this;
    }

    /**
     * Also passed to the table selection listener built in setListener.
     */
    public String getPageName()
    {
        return ID_RACF_PAGENAME;
    }

    public String getSessionId()
    {
        return SESSION_ID;
    }

    public String getUrl()
    {
        return URL;
    }

    public String getInstructionKey()
    {
      return "CUSTOM_FORM_RACF_MAIN";
    }

    public String getShortTitleKey()
    {
      return "CUSTOM_FORM_RACF_MAIN";
    }

    public String getListenerClassName()
    {
      return LISTENER_CLASSNAME;
    }

    public void setListener( ITIMListener listener )
    {
        this.listener = listener;

        // enable mode 0: always enabled, 1: enabled depending on the selection
        CommandInfo addButton = new CommandInfo( ID_RACF_ADD, "ADD", ID_RACF_LISTENER, listener, CommandInfo.MODE_ENABLE_ALWAYS );
        // ADD is always enabled, while REMOVE depends on the selection; both commands route to the
        // same listener id.
        CommandInfo removeButton = new CommandInfo( ID_RACF_REMOVE, "REMOVE", ID_RACF_LISTENER, listener, CommandInfo.MODE_ENABLE_SELECTION );

        // Clearing first keeps commandInfos at exactly these two entries. ccInfos and the table's
        // selection listeners, by contrast, gain one more entry on each call.
        commandInfos.clear();
        commandInfos.add( addButton );
        commandInfos.add( removeButton );

        TableModelMultiSelectionListener tableListener =
            new TableModelMultiSelectionListener( getPageName(), commandInfos );
        tableModel.addListSelectionListener( tableListener );

        ColumnCustomizerInfo ccInfo = new ColumnCustomizerInfo( ID_RACF_CELL, "1", new HyperlinkTableCell( listener ) );
        ccInfos.add( ccInfo );
    }

    public void setValueObject( String[] vals )
    {

      // The table is emptied even when vals is null, so a null array leaves no rows.
      tableModel.clear();

      if( vals != null )
      {
        List racfGroups = new ArrayList();

        for ( int i = 0; i < vals.length; i++ )
        {

          // Each string is turned into a RACFGroup by the factory in the view's locale. A group
          // whose name comes back null is dropped, so three inputs with one unnamed give two rows.
          RACFGroup racfGroup = AbstractITIMManagerFactory.getFactory().createRACFGroup( vals[i], locale );

          if ( racfGroup.getName() != null )
          {
            racfGroups.add( racfGroup );
          }
        }

        reloadTable( racfGroups );
      }
    }

    public String getOkId()
    {
        return ID_RACF_OK;
    }

    public String getOkLabelKey()
    {
        return "OK";
    }

    public String getOkListenerId()
    {
        return ID_RACF_LISTENER;
    }

    public String getCancelId()
    {
        return ID_RACF_CANCEL;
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
        return ID_RACF_LISTENER;
    }

    public void set()
    {
        // Superclass state goes in first, then the table objects, then one entry per command
        // listener id and one per column cell scope id. Both commands share ID_RACF_LISTENER, so
        // that key is written with the same listener more than once.
        super.set();
        wrapper.setAttribute( ID_RACF_LISTENER, listener );
        wrapper.setAttribute( ID_RACF_TABLE_VALIDATOR, tableValidator );
        wrapper.setAttribute( ID_RACF_TABLE_MODEL, tableModel );

        List commandInfos = getCommandInfos();

        for (int i = 0; i < commandInfos.size(); i++)
        {
          CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
          wrapper.setAttribute( commandInfo.getCommandListenerId(), commandInfo.getCommandListener() );
        }

        List ccInfos = getColumnCustomizerInfos();
        for (int i = 0; i < ccInfos.size(); i++)
        {
          ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
          LOGGER.finest( new StringBuffer().append( "SETTING " ).append( ccInfo.getCellScopeId() ).append( " to " ).append( ccInfo.getLinkCell() ).toString() );
          wrapper.setAttribute( ccInfo.getCellScopeId(), ccInfo.getLinkCell() );
        }
    }

    public void unset()
    {
        // Nulls the same keys set() wrote, in the same groups, and calls super.unset() last, which
        // is the reverse of the order in set().
        wrapper.setAttribute( ID_RACF_LISTENER, null );
        wrapper.setAttribute( ID_RACF_TABLE_VALIDATOR, null );
        wrapper.setAttribute( ID_RACF_TABLE_MODEL, null );

        List commandInfos = getCommandInfos();
        for (int i = 0; i < commandInfos.size(); i++)
        {
          CommandInfo commandInfo = (CommandInfo) commandInfos.get(i);
          wrapper.setAttribute( commandInfo.getCommandListenerId(), null );
        }

        List ccInfos = getColumnCustomizerInfos();
        for (int i = 0; i < ccInfos.size(); i++)
        {
          ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);
          wrapper.setAttribute( ccInfo.getCellScopeId(), null );
        }

        super.unset();
    }

    public int getTableModelSelection()
    {
        return 2;
    }

    public List getColumnCustomizerInfos()
    {
        return ccInfos;
    }

    public List getCommandInfos()
    {
        return commandInfos;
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
        return ID_RACF_MBOX;
    }

    public String getSimpleValidatorId()
    {
        return ID_RACF_TABLE_VALIDATOR;
    }

    public String getTableModelId()
    {
        return ID_RACF_TABLE_MODEL;
    }

    public String isResultsTableCommandInfoEnabled( CommandInfo commandInfo )
    {
      // Returns the text "true" or "false": ADD, with MODE_ENABLE_ALWAYS, gives "true", and REMOVE
      // gives "false".
      boolean alwaysEnabled = commandInfo.getEnableMode() == CommandInfo.MODE_ENABLE_ALWAYS;
      return String.valueOf(alwaysEnabled);
    }

    public void refreshTable()
    {
        // Takes a clone of the model's row objects, because reloadTable clears the model before it
        // iterates the collection it is given.
        Collection data = (Collection)tableModel.getAllObjects().clone();
        reloadTable(data);
    }

    public void reloadTable(Collection data)
    {
        // Every element must be a RACFGroup, or the cast throws ClassCastException. Each flag is
        // boxed as a Boolean, and the group itself is kept as the row's object.
        tableModel.clear();
        Iterator iter = data.iterator();
        while(iter.hasNext())
        {
          RACFGroup racfGroup = (RACFGroup) iter.next();
          tableModel.addRow(
            new Object[] {racfGroup.getName(),
                          new Boolean(racfGroup.isSpecial()),
                          new Boolean(racfGroup.isOperations()),
                          new Boolean(racfGroup.isAuditor()),
                          new Boolean(racfGroup.isRevoke()) },
            racfGroup );
        }
        
    }
}
