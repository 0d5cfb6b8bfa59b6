package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * View to support details, questioneer, and close functionality.
 * 
 */
abstract public class AbstractDetailsView extends AbstractPageView
{
	public static final String BOLD_OPEN = "<b>";

	public static final String BOLD_CLOSE = "</b>";

	protected String taskGroupKey = null;

	protected String taskNameKey = null;

	protected String titleKey = null;

	protected String instructionKey = null;

	/**
	 * The XML is kept on the view instance rather than in the session, so it is lost when the view
	 * object is replaced.
	 */
	protected String xml = null;

	/**
	 * @param wrapper
	 */
	public AbstractDetailsView( SessionWrapper wrapper, Locale locale,
			String taskGroupKey, String taskNameKey, String titleKey,
			String instructionKey, String xml )
	{
		super( wrapper, locale );
		this.taskGroupKey = taskGroupKey;
		this.taskNameKey = taskNameKey;
		this.titleKey = titleKey;
		this.instructionKey = instructionKey;
		this.xml = xml;
	}

	/**
	 * @param wrapper
	 */
	public AbstractDetailsView( SessionWrapper wrapper, Locale locale )
	{
		super( wrapper, locale );
	}

	/**
	 * @param wrapper
	 */
	public AbstractDetailsView( SessionWrapper wrapper )
	{
		// The locale is left null here, so NLS lookups made by this view get a null locale until
		// setLocale is called.
		super( wrapper, null );
	}

	/**
	 * This method gathers the title keys for the breadcrumbs
	 */
	public String getTitle()
	{
		// Only four key combinations give a title; any other mix of null keys, such as a group key
		// with no task key, leaves the title null.
		String title = null;
		String taskGroup = null;
		String taskName = null;
		String pageName = null;

		// Generates the title for the page: BreadCrumb: Task Group Name >
		// Portfolio ?Manage:<business object>? > Page Name
		if ( ( taskGroupKey != null ) && ( taskNameKey != null )
				&& ( titleKey != null ) )
		{
			taskGroup = NLSUtils.getTitle( _locale, taskGroupKey );
			taskName = NLSUtils.getTitle( _locale, taskNameKey );
			pageName = NLSUtils.getTitle( _locale, titleKey );
			title = NLSUtils.getArrowed( _locale, taskGroup, taskName, pageName );
		}
		else if ( ( taskGroupKey != null ) && ( taskNameKey != null )
				&& ( titleKey == null ) )
		{
			taskGroup = NLSUtils.getTitle( _locale, taskGroupKey );
			taskName = NLSUtils.getTitle( _locale, taskNameKey );
			title = NLSUtils.getArrowed( _locale, taskGroup, taskName );
		}
		else if ( ( taskGroupKey == null ) && ( taskNameKey != null )
				&& ( titleKey != null ) )
		{
			taskName = NLSUtils.getTitle( _locale, taskNameKey );
			pageName = NLSUtils.getTitle( _locale, titleKey );
			title = NLSUtils.getArrowed( _locale, taskName, pageName );
		}
		else if ( ( titleKey != null ) )
		{
			title = NLSUtils.getTitle( _locale, titleKey );
		}

		return title;
	}

	public String getSubmitListenerId()
	{
		// Details views have no submit listener by default, so getSubmitListener looks up a null
		// attribute id.
		return null;
	};

	public abstract void setCloseListener( ICommandListener closeListener );

	public abstract String getCloseListenerId();

	/**
	 * get the xml used by this view
	 * 
	 * @return xml
	 */
	public String getXml()
	{
		return xml;
	}

	/**
	 * set the xml used by this view
	 * 
	 * @param xml
	 */
	public void setXml( String xml )
	{
		this.xml = xml;
	}
}
