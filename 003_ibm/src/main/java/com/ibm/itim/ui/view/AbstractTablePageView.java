package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * View that is sub-classed to present a table of results.
 * 
 */
abstract public class AbstractTablePageView extends AbstractPageView
{
	public AbstractTablePageView( SessionWrapper wrapper, Locale locale )
	{
		super( wrapper, locale );
	}

	/**
	 * Return the table model identifier.
	 * 
	 * @return the table model identifier.
	 */
	abstract public String getTableModelId();

	/**
	 * Return the table listener identifier.
	 * 
	 * @return the table listener identifier.
	 */
	abstract public String getTableListenerId();

	/**
	 * @return the table TableModel for the view.
	 */
	public DefaultExtendedTableModel getTableModel()
	{
		// The model is kept in the session under the subclass id, so two views with the same id
		// share one model.
		return ( DefaultExtendedTableModel ) _wrapper.getAttribute( getTableModelId() );
	}

	/**
	 * Set the table TableModel for the view.
	 * 
	 * @param model
	 */
	public void setTableModel( DefaultExtendedTableModel model )
	{
		_wrapper.setAttribute( getTableModelId(), model );
	}

	/**
	 * @return the table ICommandListener for the view.
	 */
	public ICommandListener getTableListener()
	{
		return ( ICommandListener ) _wrapper.getAttribute( getTableListenerId() );
	}

	public void setTableListener( ICommandListener listener )
	{
		_wrapper.setAttribute( getTableListenerId(), listener );
	}
}
