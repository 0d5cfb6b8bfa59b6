package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;
import java.util.Map;

/**
 * A view that knows how to display an xform.
 * 
 */
public class CustomFormView extends AbstractPageView
{
	private static final String COPYRIGHT = "Northwind Systems Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final String ID = "view.custom_form";

	private static final String PAGENAME = "pagename.custom_form";

	private static final String URL = "/jsp/common/custom_form.jsp";

	private static final String BASEID_LISTENER_ACTION_COMMAND = "listener.custom_form.action.";

	private String _formXml;

	private Map _permissionMap;

	private boolean _readOnly;

	private String _tabTextKey;

	private CommandInfo[] _actionCommandInfos;

	/**
	 * Constructor from AbstractPageView.
	 * 
	 * @param wrapper -
	 *            the wrapper for the user's session.
	 * @param locale -
	 *            the locale for the user's session.
	 */
	public CustomFormView( SessionWrapper wrapper, Locale locale )
	{
		super( wrapper, locale );
	}

	public String getPageName()
	{
		return PAGENAME;
	}

	public String getUrl()
	{
		return URL;
	}

	public String getSubmitListenerId()
	{
		// This view uses one listener per action rather than a submit listener, so
		// getSubmitListener and setSubmitListener throw here.
		throw new UnsupportedOperationException();
	}

	public void set()
	{
		_wrapper.setAttribute( ID, this );
	}

	/**
	 * get formXml.
	 * 
	 * @return String - form xml.
	 */
	public String getFormXml()
	{
		return _formXml;
	}

	/**
	 * set formXml.
	 * 
	 * @param string -
	 *            form xml.
	 */
	public void setFormXml( String string )
	{
		_formXml = string;
	}

	/**
	 * @param wrapper session wrapper.
	 * @return CustomFormView
	 */
	public static CustomFormView get( SessionWrapper wrapper )
	{
		// This returns null if set() has not yet been called in this session.
		return ( CustomFormView ) wrapper.getAttribute( ID );
	}

	/**
	 * @return boolean - readonly.
	 */
	public boolean isReadOnly()
	{
		return _readOnly;
	}

	/**
	 * @return String - tab text key.
	 */
	public String getTabTextKey()
	{
		return _tabTextKey;
	}

	/**
	 * @return String - tab text.
	 */
	public String getTabText()
	{
		return NLSUtils.getTitle( _locale, getTabTextKey() );
	}

	/**
	 * set readOnly.
	 * 
	 * @param b -
	 *            boolean.
	 */
	public void setReadOnly( boolean b )
	{
		_readOnly = b;
	}

	/**
	 * set tabTextKey.
	 * 
	 * @param string -
	 *            string.
	 */
	public void setTabTextKey( String string )
	{
		_tabTextKey = string;
	}

	/**
	 * get action command listenerId.
	 * 
	 * @param commandInfo -
	 *            commandInfo.
	 * @return - String - action id.
	 */
	public String getActionCommandListenerId( CommandInfo commandInfo )
	{
		// For example, a command named "save" gives the id "listener.custom_form.action.save"; two
		// commands with the same name overwrite each other's listener.
		return BASEID_LISTENER_ACTION_COMMAND + commandInfo.getCommandName();
	}

	/**
	 * get action command infos.
	 * 
	 * @return CommandInfo[].
	 */
	public CommandInfo[] getActionCommandInfos()
	{
		return _actionCommandInfos;
	}

	/**
	 * set action command infos.
	 * 
	 * @param infos -
	 *            commandInfos.
	 */
	public void setActionCommandInfos( CommandInfo[] infos )
	{
		_actionCommandInfos = infos;

		// A null array throws here after the field has already been assigned.
		for ( int i = 0; i < infos.length; i++ )
		{
			// Each listener is stored in the session so the JSP can resolve it by command name;
			// listeners from earlier calls are not removed.
			_wrapper.setAttribute( getActionCommandListenerId( infos[i] ), infos[i].getCommandListener() );
		}
	}

	/**
	 * get permission map.
	 * 
	 * @return map.
	 */
	public Map getPermissionMap()
	{
		return _permissionMap;
	}

	/**
	 * set permission map.
	 * 
	 * @param map -
	 *            permission map.
	 */
	public void setPermissionMap( Map map )
	{
		_permissionMap = map;
	}
}
