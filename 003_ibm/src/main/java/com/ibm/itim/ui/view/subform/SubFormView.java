/*
 * Common base for session-backed subform pages. It holds the session wrapper and the browser
 * locale read from the session, builds the arrow-joined localized title, and keeps the read-only,
 * back-URL, search-request and group/task state that subclasses and pages read. Subclasses supply
 * the page name, session id, URL, text keys and listener wiring. set stores the view in the
 * session under its session id, and unset removes the attribute named by the page name.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;

import java.util.Locale;

public abstract class SubFormView
{
    protected SessionWrapper wrapper;
    protected Locale locale;
    protected String title;
    protected String instructionKey;
    protected String backURL;
    protected boolean isReadOnly = false;
    protected String groupKey;
    protected String taskKey;
    protected SearchRequest searchRequest;

    public abstract String getPageName();

    public abstract String getSessionId();

    public abstract String getUrl();

    public abstract String getShortTitleKey();

    public abstract String getInstructionKey();

    public abstract String getListenerClassName();

    public abstract void setValueObject(String[] vals);

    public abstract void setListener(ITIMListener listener);

    /**
     * The locale is null when the session has no browserLocale attribute; subclasses use it right
     * after this call for column headers and formatters.
     */
    public SubFormView(SessionWrapper wrapper)
    {
        this.wrapper = wrapper;
        this.locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
    }

    public SessionWrapper getSessionWrapper()
    {
        return this.wrapper;
    }

    public void setSearchRequest(SearchRequest searchRequest)
    {
        this.searchRequest = searchRequest;
    }

    public SearchRequest getSearchRequest()
    {
        return this.searchRequest;
    }

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Example: task key T gives arrowed(portfolio(T), title of getShortTitleKey()). A non-null
     * group key G then wraps that result as arrowed(portfolio(G), previous title), with the group
     * part as the first argument. A null group key leaves the task-level title as is.
     */
    public void setTitle(String groupKey, String taskKey)
    {
        this.groupKey = groupKey;
        this.taskKey = taskKey;
        String title = NLSUtils.getArrowed(this.locale, NLSUtils.getPortfolio(this.locale, taskKey), NLSUtils.getTitle(this.locale, getShortTitleKey()));
        if(groupKey != null)
            title = NLSUtils.getArrowed(this.locale, NLSUtils.getPortfolio(this.locale, groupKey), title);
        this.title = title;
    }

    public String getGroupKey()
    {
        return this.groupKey;
    }

    public String getTaskKey()
    {
        return this.taskKey;
    }

    public boolean isReadOnly()
    {
        return this.isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly)
    {
        this.isReadOnly = isReadOnly;
    }

    public boolean isSortable()
    {
        return true;
    }

    public String getBackURL()
    {
        return this.backURL;
    }

    public void setBackURL(String backURL)
    {
        this.backURL = backURL;
    }

    public void set()
    {
        this.wrapper.setAttribute(getSessionId(), this);
    }

    public void unset()
    {
        this.wrapper.removeAttribute(getPageName());
    }
}
