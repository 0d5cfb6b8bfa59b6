package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A view of a page that displays the FilterResultsView.
 */
public class FilterResultsPageView extends AbstractPageView {

	/** Session key of this view. */
	private static final String ID = "view.filter_results";
	
	/** @see getPageName() */
	private static final String PAGENAME = "pagename.filter_results";
	
	/** @see getUrl() */
	private static final String URL = "/jsp/common/filter_results.jsp";
	
	/** Objects put into the session by set(). */
	protected Map _sessionObjectsMap;
	
	/** @see getPageCommandInfos() */
	private CommandInfo[] _pageCommandInfos;

	/** @see getUrl() */
	protected String _url;

	/** @see getResultsView() */
	protected FilterResultsView _resultsView;

	/** Instance counter, to facilitate creation of a unique page name. */
	private static int instanceCount;

	/** Instance number, to facilitate creation of a unique page name. */
	private int instanceNum = instanceCount++;

	public FilterResultsPageView(SessionWrapper wrapper, Locale locale) {
		super(wrapper, locale);
		_resultsView = new FilterResultsView(wrapper, locale);
		_sessionObjectsMap = new HashMap();
	}

	/**
	 * Gets the session id of the listener for the specified page command.
	 */
	public String getPageCommandListenerId(CommandInfo info) {
		return "listener.page_command." + info.getCommandName();
	}

	/**
	 * Gets the commands that will be available in the page.
	 */
	public CommandInfo[] getPageCommandInfos() {
		return _pageCommandInfos;
	}

	/**
	 * Sets the commands that will be available in the page.
	 */
	public void setPageCommandInfos(CommandInfo[] infos) {
		_pageCommandInfos = infos;
		for (int i = 0; i < infos.length; ++i) {
			// Listeners are keyed by command name, so a later command with the same name replaces
			// the earlier listener; stale keys from a previous array stay in the map and are still
			// written by set().
			_sessionObjectsMap.put(getPageCommandListenerId(infos[i]), infos[i].getCommandListener());
		}
	}

	/**
	 * Sets the close command info.
	 */
	public void setCloseCommandInfo(ICommandListener closeCommandListener) {
		CommandInfo[] commandInfos = new CommandInfo[1];
		// The trailing 0 is the enable mode; FilterView treats mode 0 as always enabled, and the
		// continue command uses 1.
		commandInfos[0] = new CommandInfo("command.close", "CLOSE", closeCommandListener, CommandInfo.MODE_ENABLE_ALWAYS);
		setPageCommandInfos(commandInfos);
	}

	/**
	 * Sets the continue command info and the cancel command info.
	 */
	public void setContinueCommandInfos(ICommandListener continueCommandListener, ICommandListener cancelCommandListener) {
		CommandInfo[] commandInfos = new CommandInfo[2];
		commandInfos[0] = new CommandInfo("command.continue", "CONTINUE", continueCommandListener, CommandInfo.MODE_ENABLE_SELECTION);
		commandInfos[1] = new CommandInfo("command.close", "CLOSE", cancelCommandListener, CommandInfo.MODE_ENABLE_ALWAYS);
		setPageCommandInfos(commandInfos);
	}

	/**
	 * Sets the OK command info and the cancel command info.
	 */
	public void setOkCommandInfos(ICommandListener okCommandListener, ICommandListener cancelCommandListener) {
		CommandInfo[] commandInfos = new CommandInfo[2];
		commandInfos[0] = new CommandInfo("command.continue", "OK", okCommandListener, CommandInfo.MODE_ENABLE_SELECTION);
		commandInfos[1] = new CommandInfo("command.close", "CANCEL", cancelCommandListener, CommandInfo.MODE_ENABLE_ALWAYS);
		setPageCommandInfos(commandInfos);
	}

	/**
	 * Gets the results view.
	 */
	public FilterResultsView getResultsView() {
		return _resultsView;
	}

	/**
	 * Sets the results view.
	 */
	public void setResultsView(FilterResultsView resultsView) {
		_resultsView = resultsView;
	}

	/**
	 * @see AbstractPageView#getSubmitListenerId()
	 */
	public String getSubmitListenerId() throws UnsupportedOperationException {
		// This page has no submit listener; callers asking for one get
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets a page name that is unique to this instance.
	 */
	public String getPageName() {
		// The instance number is appended so two pages open in one session do not share a page
		// name, e.g. "pagename.filter_results3". The counter is static and not synchronized.
		return PAGENAME + instanceNum;
	}

	public String getUrl() {
		// A URL set through setUrl overrides the default JSP; setting null restores it.
		return (_url != null) ? _url : URL;
	}

	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * Sets the page data into the session.
	 */
	public void set() {
		// The results view publishes its own objects first; this page's map and then the page
		// itself follow.
		_resultsView.set();
		for (Iterator it = _sessionObjectsMap.keySet().iterator(); it.hasNext(); ) {
			String id = (String)it.next();
			_wrapper.setAttribute(id, _sessionObjectsMap.get(id));
		}
		_wrapper.setAttribute(ID, this);
	}
	
	/**
	 * Gets the filter results page view stored in the session.
	 */
	public static FilterResultsPageView get(SessionWrapper wrapper) {
		return (FilterResultsPageView)wrapper.getAttribute(ID);
	}
	
}
