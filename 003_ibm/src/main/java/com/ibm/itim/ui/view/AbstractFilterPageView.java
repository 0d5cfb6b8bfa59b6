package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

/**
 * View that is sub-classed to present a page comprised of filter results.
 * 
 */
abstract public class AbstractFilterPageView extends FilterResultsPageView
{
	public static final String COPYRIGHT = "Northwind Systems Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private String _url;

	public AbstractFilterPageView( SessionWrapper wrapper, Locale locale )
	{
		super( wrapper, locale );
		// The table model is built from getTableColumnKeys while the superclass constructor is
		// still running, so subclasses must return keys from a static field and not from instance
		// state set in their own constructors.
		_resultsView.setTableModel( _resultsView.createTableModel( getTableColumnKeys() ) );
		// An empty initial text means nothing is shown before the first search runs.
		_resultsView.setInitialResultsText( "" );
	}

	/**
	 * Returns the table column NLS keys for the table model for this page.
	 * 
	 * @return the table column NLS keys for the table model for this page.
	 */
	abstract protected String[] getTableColumnKeys();

	public void doFinalSetup() throws ITIMUIException
	{
		// Results-row commands and page-level commands each get their own selection listener, and
		// either one is skipped when its command array is null.
		if ( _resultsView.getCommandInfos() != null )
		{
			_resultsView.addTableModelListener( new TableModelMultiSelectionListener( getPageName(), _resultsView.getCommandInfos() ) );
		}
		if ( getPageCommandInfos() != null )
		{
			_resultsView.addTableModelListener( new TableModelMultiSelectionListener( getPageName(), getPageCommandInfos() ) );
		}
	}

	public void setOperateCommandInfos( ICommandListener closeListener )
	{
		setCloseCommandInfo( closeListener );
	}

	public void setSelectCommandInfos( ICommandListener okListener, ICommandListener cancelListener )
	{
		CommandInfo[] commandInfos = new CommandInfo[2];
		// The last argument differs between OK (1) and Cancel (0), which marks OK as the primary
		// button of the pair.
		commandInfos[0] = new CommandInfo( "command.ok", "OK", okListener, CommandInfo.MODE_ENABLE_SELECTION );
		commandInfos[1] = new CommandInfo( "command.cancel", "CANCEL", cancelListener, CommandInfo.MODE_ENABLE_ALWAYS );
		setPageCommandInfos( commandInfos );
	}

	public String getFindListenerId()
	{
		return "listener.find";
	}

	public ICommandListener getFindListener()
	{
		// The find listener and the criteria list model are stored in _sessionObjectsMap under
		// fixed ids, so each one is shared by every view that uses this map.
		return ( ICommandListener ) _sessionObjectsMap.get( getFindListenerId() );
	}

	public void setFindListener( ICommandListener listener )
	{
		_sessionObjectsMap.put( getFindListenerId(), listener );
	}

	public String getCriteriaListModelId()
	{
		return "listmodel.criteria";
	}

	public DefaultExtendedListModel getCriteriaListModel()
	{
		return ( DefaultExtendedListModel ) _sessionObjectsMap.get( getCriteriaListModelId() );
	}

	public void setCriteriaListModel( DefaultExtendedListModel listModel )
	{
		_sessionObjectsMap.put( getCriteriaListModelId(), listModel );
	}

	/**
	 * Return the JSP context-relative URL for the page.
	 * 
	 * @return the JSP context-relative URL for the page.
	 */
	public String getUrl()
	{
		// The URL is null until setUrl is called, and subclasses fall back to their own JSP path
		// in that case.
		return _url;
	}

	/**
	 * Set the JSP context-relative URL for the page.
	 * 
	 * @param url -
	 *            JSP context-relative
	 */
	public void setUrl( String url )
	{
		_url = url;
	}
}
