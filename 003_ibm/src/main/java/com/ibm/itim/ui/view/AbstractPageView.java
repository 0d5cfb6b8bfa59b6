package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

/**
 * View that is all pages subclass.
 * 
 * 
 */
abstract public class AbstractPageView
{
	/**
	 * Returns the page name for this view page.
	 * 
	 * @return the page name for this view page.
	 */
	public abstract String getPageName();

	/**
	 * Returns the JSP URL for this view page.
	 * 
	 * @return the JSP URL for this view page.
	 */
	public abstract String getUrl();

	public abstract String getSubmitListenerId();

	public abstract void set();

	protected SessionWrapper _wrapper;

	protected Locale _locale;

	protected String _title;

	protected String _instructionKey;

	protected String[] _instructionArgs;

	/**
	 * @param wrapper
	 */
	public AbstractPageView( SessionWrapper wrapper, Locale locale )
	{
		_wrapper = wrapper;
		_locale = locale;
	}

	/**
	 * Returns the title for this view page.
	 * 
	 * @return the title.
	 */
	public String getTitle()
	{
		return _title;
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle( String title )
	{
		_title = title;
	}

	/**
	 * This method gathers the title keys for the breadcrumbs
	 * 
	 * @param groupKey -
	 *            the key to use for the task group.
	 * @param taskKey -
	 *            the key to use for the task.
	 * @param titleKey -
	 *            the key to use for the title of the page.
	 */
	public void setTitle( String groupKey, String taskKey, String titleKey )
	{
		// Generates the title for the page: BreadCrumb: Task Group Name >
		// Portfolio ?Manage:<business object>? > Page Name
		String title = NLSUtils.getArrowed( _locale, NLSUtils.getPortfolio( _locale, taskKey ), NLSUtils.getTitle( _locale, titleKey ) );
		if ( groupKey != null )
		{
			title = NLSUtils.getArrowed( _locale, NLSUtils.getPortfolio( _locale, groupKey ), title );
		}
		setTitle( title );
	}

	/**
	 * @return the instructions in the current locale.
	 */
	public String getInstructions()
	{
		String instructions = null;
		// With arguments set, the key is formatted against the instruction resources; without
		// them, the plain instruction text is used.
		if ( _instructionArgs != null )
		{
			instructions = NLSUtils.getLocalizedString( _locale, UIInstructionResources.class.getName(), _instructionKey, _instructionArgs );
		}
		else
		{
			instructions = NLSUtils.getInstruction( _locale, _instructionKey );
		}
		return instructions;
	}

	/**
	 * Returns the key to use for the instructions message.
	 * 
	 * @return the key to use for the instructions message.
	 */
	public String getInstructionKey()
	{
		return _instructionKey;
	}

	/**
	 * @param instructionKey
	 *            The key to use for the instructions message.
	 */
	public void setInstructionKey( String instructionKey )
	{
		_instructionKey = instructionKey;
	}

	/**
	 * Returns the arguments to use when formatting the instruction message.
	 * 
	 * @return the arguments to use when formatting the instruction message.
	 */
	public String[] getInstructionArgs()
	{
		return _instructionArgs;
	}

	/**
	 * @param instructionArgs -
	 *            the arguments to use when formatting the instruction message.
	 */
	public void setInstructionArgs( String[] instructionArgs )
	{
		_instructionArgs = instructionArgs;
	}

	public void clearPage()
	{
		// Only the attribute stored under the page name is removed; subclasses must also remove
		// any other session attributes they set.
		_wrapper.removeAttribute( getPageName() );
	}

	/**
	 * Get the ICommandlistener for this view.
	 * 
	 * @return ICommandListener the command listener.
	 */
	public ICommandListener getSubmitListener()
	{
		// The listener lives in the session under getSubmitListenerId, so a subclass that returns
		// null there reads and writes the session under a null key.
		return ( ICommandListener ) _wrapper.getAttribute( getSubmitListenerId() );
	}

	/**
	 * Set the ICommandListener for this view.
	 * 
	 * @param listener the command listener.
	 */
	public void setSubmitListener( ICommandListener listener )
	{
		_wrapper.setAttribute( getSubmitListenerId(), listener );
	}

	/**
	 * @return Returns the _locale.
	 */
	public Locale getLocale()
	{
		return _locale;
	}

	/**
	 * Set the Locale for this view.
	 * 
	 * @param locale
	 */
	public void setLocale( Locale locale )
	{
		_locale = locale;
	}

	/**
	 * @return Returns the _wrapper.
	 */
	public SessionWrapper getSessionWrapper()
	{
		return _wrapper;
	}

	/**
	 * Set the SessionWrapper.
	 * 
	 * @param wrapper
	 */
	public void setSessionWrapper( SessionWrapper wrapper )
	{
		_wrapper = wrapper;
	}
}
