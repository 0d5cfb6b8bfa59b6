/*
 * Shows one person's accounts in a selectable results table, with row commands for the account
 * tasks the current user may view. The constructor takes the person, sets the title and
 * instructions, and calls setupAccountsTable. That method builds the table model and commands and
 * then calls refreshAccountsTable, which reloads the accounts from the person. The rows, the
 * hyperlink listeners' service and account lists, and the results-count text are all rebuilt from
 * the same _accountList, so they stay index-aligned. set() stores the instance in the session
 * under ID.
 */
package com.ibm.itim.ui.view.person;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.AccountDetailsLinkListener;
import com.ibm.itim.ui.listener.account.ManageAccountsTableSelectListener;
import com.ibm.itim.ui.listener.person.ManagePeopleAccountsListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.ManagePeopleAccountsTableCellRenderer;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ManagePeopleAccountsView extends FilterResultsPageView
{

    private final static String ID = "view.manage_people.accounts";

    // task id, button text key, command mode
    private final static String[][] TASK_INFOS = { { "MANAGE_PEOPLE-REQUEST_ACCOUNT", "REQUEST_DOTTED", String.valueOf( 0 ) },
            { "MANAGE_PEOPLE-CHANGE_ACCOUNT", "CHANGE", String.valueOf( 2 ) },
            { "MANAGE_PEOPLE-DELETE_ACCOUNT", "DELETE", String.valueOf( 1 ) },
            { "MANAGE_PEOPLE-SUSPEND_ACCOUNT", "SUSPEND", String.valueOf( 1 ) },
            { "MANAGE_PEOPLE-RESTORE_ACCOUNT", "RESTORE", String.valueOf( 1 ) }
        };

    /**
     * Column order must match the four values that populateTableWithAccounts puts in each row.
     */
    private final static String[] TABLE_COLUMN_KEYS_ACCOUNTS = { "SELECTABLE", "SERVICE_NAME",
            "USER_ID", "STATUS" };

    private Person _person;

    private List _accountList;

    public ManagePeopleAccountsView( final SessionWrapper wrapper, final Locale locale, final Person person ) throws ITIMUIException
    {
        super( wrapper, locale );

        _person = person;
        // Loaded here and replaced on every refreshAccountsTable call, so it always reflects the
        // person's accounts as of the last refresh.
        _accountList = _person.getAccounts();

        _resultsView.setTitleKey( NLSUtils.getArrowed( locale, NLSUtils.getPortfolio( locale, "MANAGE_PEOPLE" ),
                NLSUtils.getTitle( locale, "ACCOUNTS" ) ) );
        _resultsView.setInstructionKey( "MANAGE_PEOPLE_ACCOUNTS" );
        // The person's name is the single argument substituted into the instruction text.
        _resultsView.setInstructionArgs( new String[] { person.getName() } );

        setCloseCommandInfo( new TaskCloseListener() );
        setupAccountsTable();
    }

    private void setupAccountsTable() throws ITIMUIException
    {
        _resultsView.setTableModel( _resultsView.createTableModel( TABLE_COLUMN_KEYS_ACCOUNTS ) );
        _resultsView.setSelectionMode( "multiple" );

        _resultsView.setHyperlinkCellRenderer( 1, ManagePeopleAccountsTableCellRenderer.class.getName() );

        // The same array goes to both the results view and the selection listener, so it must be
        // built before the listener is registered.
        final CommandInfo[] commandInfos = createCommandInfos();
        _resultsView.setCommandInfos( commandInfos );

        // The listener is given the change, suspend and restore task ids. It receives the shared
        // command array to act on when the selection changes.
        _resultsView.addTableModelListener( new ManageAccountsTableSelectListener( getPageName(), commandInfos, "MANAGE_PEOPLE-CHANGE_ACCOUNT",
                "MANAGE_PEOPLE-SUSPEND_ACCOUNT", "MANAGE_PEOPLE-RESTORE_ACCOUNT" ) );
        refreshAccountsTable();
    }

    /**
     * Adds one row per account, in list order, with the account as the row's object. Each row
     * starts selected, and its status cell holds localized ACTIVE or INACTIVE text from
     * isActive().
     */
    private void populateTableWithAccounts( final ItimExtendedTableModel tableModel ) throws ITIMUIException
    {
        for ( final Iterator it = _accountList.iterator(); it.hasNext(); )
        {
            final Account account = (Account) it.next();
            final String statusLabel = account.isActive() ? NLSUtils.getText( _locale, "ACTIVE" ) : NLSUtils.getText( _locale, "INACTIVE" );
            final Object[] row = { Boolean.TRUE, account.getService().getName(), account.getUserId(), statusLabel };
            tableModel.addRow( row, account );
        }
    }

    public void refreshAccountsTable() throws ITIMUIException
    {
        final ItimExtendedTableModel tableModel = _resultsView.getTableModel();
        // Both the selection and the rows are cleared before repopulating, so no previous
        // selection points at a removed row.
        tableModel.clearSelection( null );
        tableModel.clear();

        _accountList = _person.getAccounts();
        populateTableWithAccounts( tableModel );

        _resultsView.setHyperlinkCells( createHyperlinkCells() );

        // The count and the person's name fill the RESULTS_FOUND_FOR text. For example, three
        // accounts give arguments "3" and the person's name.
        final String resultsFoundText = NLSUtils.getLocalizedString( _locale, UITextResources.class.getName(), "RESULTS_FOUND_FOR", String
                .valueOf( _accountList.size() ), _person.getName() );
        _resultsView.setInitialResultsText( resultsFoundText );

        // If the page is already in the session under this page name, its text.results component
        // is updated in place. Otherwise only the initial text is set, for use when the page is
        // built.
        final AWPage page = (AWPage) _wrapper.getAttribute( getPageName() );
        if ( page != null )
        {
            final WTextComponent resultsText = (WTextComponent) page.findComponentById( "text.results" );
            if ( resultsText != null )
            {
                resultsText.setText( resultsFoundText );
            }
        }
    }

    /**
     * Builds a service list parallel to _accountList, so index i holds the service of account i.
     * On later refreshes, the existing cells keep their listeners and only get new lists. Slot 0
     * is the service-details link and slot 1 the account-details link.
     */
    private HyperlinkTableCell[] createHyperlinkCells() throws ITIMUIException
    {
        final List serviceList = new ArrayList();

        for ( final Iterator it = _accountList.iterator(); it.hasNext(); )
        {
            final Account account = (Account) it.next();
            serviceList.add( account.getService() );
        }

        HyperlinkTableCell[] linkCells = _resultsView.getHyperlinkCells();
        if ( linkCells != null )
        {
            ( (ServiceDetailsLinkListener) linkCells[0].getListener() ).setServiceList( serviceList );
            ( (AccountDetailsLinkListener) linkCells[1].getListener() ).setAccountList( _accountList );
        }
        else
        {
            linkCells = new HyperlinkTableCell[3];
            linkCells[0] = new HyperlinkTableCell( new ServiceDetailsLinkListener( serviceList, NLSUtils.getArrowed( _locale, _resultsView.getTitleKey(), NLSUtils
                    .getTitle( _locale, "SERVICE_DETAILS" ) ), getUrl() ) );
            linkCells[1] = new HyperlinkTableCell( new AccountDetailsLinkListener( _accountList, NLSUtils.getArrowed( _locale, _resultsView.getTitleKey(), NLSUtils
                    .getTitle( _locale, "ACCOUNT_DETAILS" ) ), getUrl() ) );
        }

        return linkCells;
    }

    /**
     * A task gets a button only when the current user can view its task id. All buttons share one
     * listener, which maps each task id to a command name. Refresh is always appended last, so the
     * result holds between one and six entries. For example, a user who can view only change and
     * delete gets [change, delete, refresh].
     */
    private CommandInfo[] createCommandInfos() throws ITIMUIException
    {
        final AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        final TaskViewManager viewManager = factory.getTaskViewManager( _wrapper.getSession() );
        final CurrentUserViewableTasks viewableTasks = viewManager.getCurrentUserViewableTasks();

        final ManagePeopleAccountsListener listener = new ManagePeopleAccountsListener( this );
        final List commandInfoList = new ArrayList();

        for ( int i = 0; i < TASK_INFOS.length; i++ )
        {
            final String taskId = TASK_INFOS[i][0];
            final String textKey = TASK_INFOS[i][1];
            final int mode = Integer.parseInt( TASK_INFOS[i][2] );

            if ( viewableTasks.isTaskViewable( taskId ) )
            {
                commandInfoList.add( new CommandInfo( listener.getCommandName( taskId ), textKey, listener, mode ) );
            }
        }

        commandInfoList.add( new CommandInfo( "refresh", "REFRESH", listener, CommandInfo.MODE_ENABLE_ALWAYS ) );

        return (CommandInfo[]) commandInfoList.toArray( new CommandInfo[commandInfoList.size()] );
    }

    public Person getPerson()
    {
        return _person;
    }

    public void set()
    {
        super.set();
        // Registering after super.set() makes this instance reachable from the session by ID.
        _wrapper.setAttribute( ID, this );
    }

}
