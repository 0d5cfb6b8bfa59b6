package com.ibm.itim.ui.common;

import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.security.ChangeAccessControlActionCommandListener;
import com.ibm.itim.ui.listener.security.DefaultAccessControlFindCommandListener;
import com.ibm.itim.ui.listener.security.DeleteAccessControlActionCommandListener;
import com.ibm.itim.ui.listener.security.GroupDetailsLinkListener;
import com.ibm.itim.ui.listener.security.GroupOperateLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.DirectoryFilterView;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.account.AbstractAccountFilterView;
import com.ibm.itim.ui.view.account.AccountFilterByProfileView;
import com.ibm.itim.ui.view.account.AccountFilterByServiceView;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class FilterUtils {
    public static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger log = Logger.getLogger("com.ibm.itim.ui");

    /**
     * Column order here is the table column order. Index 0, "SELECTABLE", is the selection column,
     * and the remaining keys are resolved through NLSUtils.getText into header labels.
     */
    private static final String[] TABLE_COLUMN_KEYS_ACI_FILTER =
            {"SELECTABLE", "NAME", "PROTECTION_CATEGORY", "OBJECT_CLASS"};

    private static final String[] TABLE_COLUMN_KEYS_GROUP_FILTER = {"SELECTABLE", "GROUP_NAME", "GROUP_DESC"};

    private static final String[] TABLE_COLUMN_KEYS_PASSWORD_POLICY_FILTER = {"SELECTABLE", "PASSWORD_POLICY_NAME",
                                                                              "DESCRIPTION", "SERVICES"};

    /**
     * Save the current filter state away so that the same filter can be used
     * again later.
     * 
     * @param session
     *            SessionWrapper
     */
    public static void saveFilterData(SessionWrapper session) {
        // Uses the fixed key "saved". A second save without an explicit key therefore overwrites
        // the first. Pair it with loadFilterData(SessionWrapper).
        saveFilterData(session, "saved");
    }

    /**
     * Save the current filter state away so that the same filter can be used
     * again later.
     * 
     * @param session
     *            SessionWrapper
     * @param saveKey
     *            Key used to identify this saved state when later reloaded
     */
    public static void saveFilterData(SessionWrapper session,
                                      String saveKey) {

        // Store the new objects in the session
        session.setAttribute(saveKey + "." + "tablemodel.results", session
                .getAttribute("tablemodel.results"));
        // These three entries are copied whether or not they are present, so the saved copy always
        // reflects the current value, even when that value is null. The optional entries below are
        // copied only when present.
        session.setAttribute(saveKey + "." + "list.results", session.getAttribute("list.results"));
        session.setAttribute(saveKey + "." + "mode.filter", session.getAttribute("mode.filter"));
        // Each link cell is stored under its own numbered key, starting at 2, as well as in the
        // list itself. For example, with saveKey "saved" and three cells, the keys are
        // "saved.list.linkcells2", "saved.list.linkcells3" and "saved.list.linkcells4". The
        // numbering must match FilterUtilsHelper.setDetailsLinks and loadFilterData.
        if (session.getAttribute("list.linkcells") != null) {
            final List tableCellList = (List) session.getAttribute("list.linkcells");
            int linkIndex = 2;
            for (final Iterator it = tableCellList.iterator(); it.hasNext();) {
                final Object tableObject = it.next();

                // Store the new objects in the session
                session.setAttribute(saveKey + "." + "list.linkcells" + linkIndex, tableObject);
                linkIndex++;
            }

            // Store the list in the session
            session.setAttribute(saveKey + "." + "list.linkcells", tableCellList);
        }
        // When no find listener is active, any earlier saved listener under this key is left
        // untouched, because it is neither overwritten nor removed.
        if (session.getAttribute("listener.find") != null) {
            // Store the new objects in the session
            session.setAttribute(saveKey + "." + "listener.find", session
                    .getAttribute("listener.find"));
        }
        if (session.getAttribute("commandinfos.results") != null) {
            // Store the new objects in the session
            session.setAttribute(saveKey + "." + "commandinfos.results", session
                    .getAttribute("commandinfos.results"));
        }
    }

    /**
     * Reload the previously saved filter state.
     * 
     * @param session
     *            SessionWrapper
     */
    public static void loadFilterData(SessionWrapper session) {
        // Restores the state stored under "saved" by saveFilterData(SessionWrapper).
        loadFilterData(session, "saved");
    }

    /**
     * Reload the previously saved filter state.
     * 
     * @param session
     *            SessionWrapper
     * @param saveKey
     *            Key used to identify this saved state when later reloaded
     */
    public static void loadFilterData(SessionWrapper session,
                                      String saveKey) {

        // Restore saved objects to current session
        session.setAttribute("tablemodel.results", session.getAttribute(saveKey + "."
                + "tablemodel.results"));
        // Copied back unconditionally, so if nothing was saved under saveKey, the current values
        // are replaced by whatever getAttribute returns for the missing keys.
        session.setAttribute("list.results", session.getAttribute(saveKey + "." + "list.results"));
        session.setAttribute("mode.filter", session.getAttribute(saveKey + "." + "mode.filter"));
        // Link cells are restored under the same numbering as saveFilterData: the first cell goes
        // to "list.linkcells2", and so on.
        if (session.getAttribute(saveKey + "." + "list.linkcells") != null) {
            final List tableCellList = (List) session.getAttribute(saveKey + "." + "list.linkcells");
            int linkIndex = 2;
            for (final Iterator it = tableCellList.iterator(); it.hasNext();) {
                final Object tableObject = it.next();
                // Store the new objects in the session
                session.setAttribute("list.linkcells" + linkIndex, tableObject);
                linkIndex++;
            }
            // Store the list in the session
            session.setAttribute("list.linkcells", tableCellList);
        }
        else if (session.getAttribute("list.linkcells") != null) {
            final List tableCellList = (List) session.getAttribute("list.linkcells");
            int linkIndex = 2;
            for (final Iterator it = tableCellList.iterator(); it.hasNext();) {
                it.next();
                // Remove the objects from the session
                session.removeAttribute("list.linkcells" + linkIndex);
                linkIndex++;
            }
            // Remove the list
            session.removeAttribute("list.linkcells");
        }
        // If nothing was saved for this key, the current find listener is removed rather than
        // kept. This stops a listener from another filter page from surviving the restore.
        if (session.getAttribute(saveKey + "." + "listener.find") != null) {
            // Store the new objects in the session
            session.setAttribute("listener.find", session.getAttribute(saveKey + "."
                    + "listener.find"));
        }
        else if (session.getAttribute("listener.find") != null) {
            // Remove the objects from the session
            session.removeAttribute("listener.find");
        }
        // As with the find listener, a missing saved entry clears the current command infos rather
        // than leaving stale ones in place.
        if (session.getAttribute(saveKey + "." + "commandinfos.results") != null) {
            // Store the new objects in the session
            session.setAttribute("commandinfos.results", session.getAttribute(saveKey + "."
                    + "commandinfos.results"));
        }
        else if (session.getAttribute("commandinfos.results") != null) {
            // Remove the objects from the session
            session.removeAttribute("commandinfos.results");
        }
    }

    /**
     * Print out the list of session data pertinent to the saved data session
     * store.
     * 
     * @param session
     *            SessionWrapper
     * @param saveKey
     *            Key used to identify this saved state when later reloaded
     */
    public static void printFilterData(SessionWrapper session,
                                       String saveKey) {
        // Reads only the live keys, not the saveKey-prefixed copies; saveKey only labels the start
        // and end markers of the log block. Everything is logged at FINE, so nothing appears
        // unless that level is enabled for "com.ibm.itim.ui".
        log.fine(">>>>>>>>>>>>>>" + saveKey);
        log.fine("ID_TABLEMODEL_RESULTS:" + getString(session.getAttribute("tablemodel.results")));
        log.fine("ID_LIST_RESULTS:" + getString(session.getAttribute("list.results")));
        log.fine("ID_MODE_FILTER:" + getString(session.getAttribute("mode.filter")));
        log.fine("ID_TABLECELL_RESULTS:" + getString(session.getAttribute("list.linkcells")));
        log.fine("ID_LISTENER_FIND:" + getString(session.getAttribute("listener.find")));
        log.fine("ID_COMMANDINFOS_RESULTS:" + getString(session.getAttribute("commandinfos.results")));
        log.fine("<<<<<<<<<<<<<<" + saveKey);
    }

    /**
     * Provides a string representation of the passed object. If the passed
     * object is null, then the string "NULL" is returned. If not null, then
     * the object is identified by object className@hexhashcode
     * 
     * @param obj
     *            Object
     */
    private static String getString(Object obj) {
        if (obj == null) return "NULL";
        return obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
    }

    /**
     * Setup a SORT/FILTER view in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filer.login
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @param searchMode
     *            0 to search accounts by service, 1 to search accounts by
     *            profile. This determines the particular search method to be
     *            used, e.g. different field values and different business
     *            logic.
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupAccountSelectFilter(HttpServletRequest request,
                                                String title,
                                                String descriptionKey,
                                                String resultsDescriptionKey,
                                                boolean allowMultiselect,
                                                AbstractFilterFindListener findListener,
                                                ICommandListener okListener,
                                                ICommandListener cancelListener,
                                                int searchMode) throws ITIMUIException {
        setupSelectFilter(FilterUtils.getAccountFilterView(request, searchMode), title, descriptionKey,
                resultsDescriptionKey, allowMultiselect, findListener, okListener, cancelListener);
    }

    /**
     * searchMode selects the view: 0 builds the by-service view and 1 the by-profile view. Any
     * other value throws IllegalArgumentException before any view or session state is touched.
     */
    private static AbstractAccountFilterView getAccountFilterView(HttpServletRequest request,
                                                                  int searchMode) {

        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        AbstractAccountFilterView view = null;
        switch (searchMode) {
        case 0: // by service
            view = new AccountFilterByServiceView(wrapper, request.getLocale());
            break;
        case 1: // by profile
            view = new AccountFilterByProfileView(wrapper, request.getLocale());
            break;
        default:
            // shouldn't happen!
            throw new IllegalArgumentException();
        }

        return view;
    }

    /**
     * Setup a SORT/FILTER view in "Base" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filter
     * @param resultsDescriptionKey
     *            title.account.filter.results.table_base
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param filterUrl
     *            /itim/accountFilterBaseSelector
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @throws ITIMUIException
     */
    public static void setupAccountBaseFilter(HttpServletRequest request,
                                              String title,
                                              String resultsDescriptionKey,
                                              boolean allowMultiselect,
                                              final String filterUrl,
                                              AbstractFilterFindListener findListener,
                                              IExtendedListSelectionListener tableListener,
                                              int searchMode) throws ITIMUIException {
        setupBaseFilter(FilterUtils.getAccountFilterView(request, searchMode), title, resultsDescriptionKey,
                allowMultiselect, filterUrl, findListener, tableListener);
    }

    /**
     * Setup a SORT/FILTER view in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filer.login
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            Command button text
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     * @param searchMode
     *            0 to search accounts by service, 1 to search accounts by
     *            profile. This determines the particular search method to be
     *            used, e.g. different field values and different business
     *            logic.
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupAccountOperateFilter(HttpServletRequest request,
                                                 String title,
                                                 String descriptionKey,
                                                 String resultsDescriptionKey,
                                                 String resultsCommandTextKey,
                                                 boolean allowMultiselect,
                                                 AbstractFilterFindListener findListener,
                                                 ICommandListener resultsCommandListener,
                                                 ICommandListener closeListener,
                                                 int searchMode) throws ITIMUIException {
        setupOperateFilter(FilterUtils.getAccountFilterView(request, searchMode), title, descriptionKey,
                resultsDescriptionKey, resultsCommandTextKey, allowMultiselect, findListener, resultsCommandListener,
                closeListener);
    }

    /**
     * Unlike the view-based setup methods, this one writes the header and body straight into
     * session attributes through setupHeader and setupOperateFilterBody. It always uses the
     * "SEARCH_RESULTS" title key, the ACI column set and the "pagename.aci.filter" page name.
     */
    public static void setupAccessControlOperateFilter(final HttpServletRequest _oRequest,
                                                       final String _sTitle,
                                                       final String _sDescriptionKey,
                                                       final String _sResultsDescriptionKey,
                                                       final String _sResultsCommandTextKey,
                                                       final boolean _bAllowMultiselect,
                                                       final AbstractFilterFindListener _oFindListener,
                                                       final ICommandListener _oResultsCommandListener) {
        FilterUtilsHelper.setupHeader(_oRequest, _sTitle, _sDescriptionKey);
        setupOperateFilterBody(_oRequest, "SEARCH_RESULTS", _sResultsDescriptionKey, _sResultsCommandTextKey,
                _bAllowMultiselect, "pagename.aci.filter",
                TABLE_COLUMN_KEYS_ACI_FILTER, _oFindListener, _oResultsCommandListener);
    }

    public static void setupAccessControlOperateFilter(final HttpServletRequest _oRequest,
                                                       final String _sTitle,
                                                       final String _sDescriptionKey,
                                                       final String _sResultsDescriptionKey,
                                                       final String _sResultsCommandTextKey,
                                                       final boolean _bAllowMultiselect,
                                                       final ICommandListener _oResultsCommandListener) {
        // A fresh DefaultAccessControlFindCommandListener is created on every call, so it carries
        // no state over from earlier searches.
        final AbstractFilterFindListener oFindCommandListener_ = new DefaultAccessControlFindCommandListener();
        setupAccessControlOperateFilter(_oRequest, _sTitle, _sDescriptionKey, _sResultsDescriptionKey,
                _sResultsCommandTextKey, _bAllowMultiselect, oFindCommandListener_, _oResultsCommandListener);
    }

    /**
     * Setup the ACI CHANGE filter page.
     * 
     * @param _oRequest
     *            the <code>HttpServletRequest</code>
     */
    public static void setupAccessControlChangeFilter(final HttpServletRequest _oRequest) {
        final ICommandListener oActionCommandListener_ = new ChangeAccessControlActionCommandListener();

        final String sTitleKey_ = "ACI_CHANGE";
        final String sTitle_ = JspUtils.getTitle(_oRequest, sTitleKey_);

        // Change runs in single-select mode (false), so only one ACI is acted on per command.
        setupAccessControlOperateFilter(_oRequest, sTitle_, "ACI_CHANGE_SEARCH", "ACI_FILTER_CHANGE_RESULTS",
                "CHANGE_SELECTED", false, oActionCommandListener_);
    }

    /**
     * Setup the ACI DELETE filter page.
     * 
     * @param _oRequest
     *            the <code>HttpServletRequest</code>
     */
    public static void setupAccessControlDeleteFilter(final HttpServletRequest _oRequest) {
        final ICommandListener oActionCommandListener_ = new DeleteAccessControlActionCommandListener();

        final String sTitleKey_ = "ACI_DELETE";
        final String sTitle_ = JspUtils.getTitle(_oRequest, sTitleKey_);

        // Delete runs in multi-select mode (true), so several ACIs can be removed by one command.
        setupAccessControlOperateFilter(_oRequest, sTitle_, "ACI_DELETE_SEARCH", "ACI_FILTER_DELETE_RESULTS",
                "DELETE_SELECTED", true, oActionCommandListener_);
    }

    /**
     * Setup a SORT/FILTER view in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filer.login
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     */
    public static void setupGroupSelectFilter(HttpServletRequest request,
                                              String title,
                                              String descriptionKey,
                                              String resultsDescriptionKey,
                                              boolean allowMultiselect,
                                              final AbstractFilterFindListener findListener,
                                              final ICommandListener okListener,
                                              final ICommandListener cancelListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final GroupFilterView view = new GroupFilterView(wrapper, request.getLocale());
        String detailsTitle =
                NLSUtils.getArrowed(request.getLocale(), title, NLSUtils.getTitle(request.getLocale(),
                        "GROUP_DETAILS"));
        // A single hyperlink cell is registered, and the renderer below is attached to column
        // 1, so that column is the one rendered as the details link.
        view.getResultsView().setHyperlinkCells(
                new HyperlinkTableCell[] {new HyperlinkTableCell(new GroupDetailsLinkListener(detailsTitle))});
        // The renderer class is loaded once and cached in the static field
        // hyperlinkTableCellRendererClass; only its name is passed on. If two requests race on
        // the first load, both store the same Class object.
        view.getResultsView().setHyperlinkCellRenderer(1,
                (FilterUtils.hyperlinkTableCellRendererClass == null
                        ? (FilterUtils.hyperlinkTableCellRendererClass = FilterUtils
                                .loadClass("com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"))
                        : FilterUtils.hyperlinkTableCellRendererClass).getName());
        setupSelectFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener);
    }

    /**
     * Setup a SORT/FILTER view in "Base" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filter
     * @param resultsDescriptionKey
     *            title.account.filter.results.table_base
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param filterUrl
     *            /itim/accountFilterBaseSelector
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @throws ITIMUIException
     */
    public static void setupPersonBaseFilter(final HttpServletRequest request,
                                             final String title,
                                             final String resultsDescriptionKey,
                                             final boolean allowMultiselect,
                                             final String filterUrl,
                                             AbstractFilterFindListener findListener,
                                             IExtendedListSelectionListener tableListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final PersonFilterView view = new PersonFilterView(wrapper, request.getLocale());
        setupBaseFilter(view, title, resultsDescriptionKey, allowMultiselect, filterUrl, findListener, tableListener);
    }

    /**
     * Setup the person operate filter with a default close listener
     * 
     * @param request
     * @param title
     * @param descriptionKey
     * @param resultsDescriptionKey
     * @param resultsCommandTextKey
     * @param allowMultiselect
     * @param findListener
     * @param resultsCommandListener
     * @throws ITIMUIException
     */
    public static void setupPersonOperateFilter(final HttpServletRequest request,
                                                final String title,
                                                final String descriptionKey,
                                                final String resultsDescriptionKey,
                                                final String resultsCommandTextKey,
                                                final boolean allowMultiselect,
                                                final AbstractFilterFindListener findListener,
                                                final ICommandListener resultsCommandListener) throws ITIMUIException {
        setupPersonOperateFilter(request, title, descriptionKey, resultsDescriptionKey, resultsCommandTextKey,
                allowMultiselect, findListener, resultsCommandListener, new TaskCloseListener());
    }

    /**
     * setupPersonOperateFilter
     * 
     * @param request
     * @param title
     * @param descriptionKey
     * @param resultsDescriptionKey
     * @param resultsCommandTextKey
     * @param allowMultiselect
     * @param findListener
     * @param resultsCommandListener
     * @param closeListener
     * @throws ITIMUIException
     */
    public static void setupPersonOperateFilter(final HttpServletRequest request,
                                                final String title,
                                                final String descriptionKey,
                                                final String resultsDescriptionKey,
                                                final String resultsCommandTextKey,
                                                final boolean allowMultiselect,
                                                final AbstractFilterFindListener findListener,
                                                final ICommandListener resultsCommandListener,
                                                final ICommandListener closeListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final PersonFilterView view = new PersonFilterView(wrapper, request.getLocale());
        setupOperateFilter(view, title, descriptionKey, resultsDescriptionKey, resultsCommandTextKey, allowMultiselect,
                findListener, resultsCommandListener, closeListener);
    }

    /**
     * setupPersonSelectFilter
     * 
     * @param request
     * @param title
     * @param descriptionKey
     * @param resultsDescriptionKey
     * @param allowMultiselect
     * @param findListener
     * @param okListener
     * @param cancelListener
     * @throws ITIMUIException
     */
    public static void setupPersonSelectFilter(final HttpServletRequest request,
                                               final String title,
                                               final String descriptionKey,
                                               final String resultsDescriptionKey,
                                               final boolean allowMultiselect,
                                               final AbstractFilterFindListener findListener,
                                               final ICommandListener okListener,
                                               final ICommandListener cancelListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final PersonFilterView view = new PersonFilterView(wrapper, request.getLocale());
        setupSelectFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect,
                findListener, okListener, cancelListener);
    }

    public static void setupDirectorySelectFilter(final HttpServletRequest request,
                                               final String title,
                                               final String descriptionKey,
                                               final String resultsDescriptionKey,
                                               String attributeDisplayName,
                                               final boolean allowMultiselect,
                                               final AbstractFilterFindListener findListener,
                                               final ICommandListener okListener,
                                               final ICommandListener cancelListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final DirectoryFilterView view = new DirectoryFilterView(wrapper, request.getLocale(), attributeDisplayName);
        setupSelectFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect,
                findListener, okListener, cancelListener);
    }
  
    /**
     * Setup a person SORT/FILTER view in "continue" mode.
     * 
     * @param locale
     *            <code>Locale</code>
     * @param wrapper
     *            <code>SessionWrapper</code>
     * @param title
     *            title.person.filter.continue
     * @param descriptionKey
     *            SORT.continue.instructions
     * @param resultsDescriptionKey
     *            title.person.filter.results.table_continue
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupPersonContinueFilter(final Locale locale,
                                                 SessionWrapper wrapper,
                                                 final String title,
                                                 final String descriptionKey,
                                                 final String resultsDescriptionKey,
                                                 final boolean allowMultiselect,
                                                 final AbstractFilterFindListener findListener,
                                                 final ICommandListener okListener,
                                                 final ICommandListener cancelListener) throws ITIMUIException {
        final PersonFilterView view = new PersonFilterView(wrapper, locale);
        setupContinueFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener);
    }

    /**
     * Setup a SORT/FILTER view in "Base" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filter
     * @param resultsDescriptionKey
     *            title.account.filter.results.table_base
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param filterUrl
     *            /itim/accountFilterBaseSelector
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @throws ITIMUIException
     */
    public static void setupServiceBaseFilter(final HttpServletRequest request,
                                              final String title,
                                              final String resultsDescriptionKey,
                                              final boolean allowMultiselect,
                                              final String filterUrl,
                                              AbstractFilterFindListener findListener,
                                              IExtendedListSelectionListener tableListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale());
        setupBaseFilter(view, title, resultsDescriptionKey, allowMultiselect, filterUrl, findListener, tableListener);
    }

    /**
     * Setup a SORT/FILTER view in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.person.filter
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            The button text for the results commands
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceOperateFilter(final HttpServletRequest request,
                                                 final String title,
                                                 final String descriptionKey,
                                                 final String resultsDescriptionKey,
                                                 final String resultsCommandTextKey,
                                                 final boolean allowMultiselect,
                                                 final AbstractFilterFindListener findListener,
                                                 final ICommandListener resultsCommandListener) throws ITIMUIException {
        setupServiceOperateFilter(request, title, descriptionKey, resultsDescriptionKey, resultsCommandTextKey,
                allowMultiselect, findListener, resultsCommandListener, new TaskCloseListener());
    }

    /**
     * Setup a SORT/FILTER view in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.person.filter
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            The button text for the results commands
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     * @param closeListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceOperateFilter(final HttpServletRequest request,
                                                 final String title,
                                                 final String descriptionKey,
                                                 final String resultsDescriptionKey,
                                                 final String resultsCommandTextKey,
                                                 final boolean allowMultiselect,
                                                 final AbstractFilterFindListener findListener,
                                                 final ICommandListener resultsCommandListener,
                                                 final ICommandListener closeListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale());
        setupOperateFilter(view, title, descriptionKey, resultsDescriptionKey, resultsCommandTextKey, allowMultiselect,
                findListener, resultsCommandListener, closeListener);
    }

    /**
     * setupServiceResourceFilter
     * 
     * @param request
     * @param title
     * @param descriptionKey
     * @param resultsDescriptionKey
     * @param allowMultiselect
     * @param findListener
     * @param commandInfos
     * @throws ITIMUIException
     */
    public static void setupServiceResourceFilter(final HttpServletRequest request,
                                                  final String title,
                                                  final String descriptionKey,
                                                  final String resultsDescriptionKey,
                                                  final boolean allowMultiselect,
                                                  final AbstractFilterFindListener findListener,
                                                  final CommandInfo[] commandInfos) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale());
        setupResourceFilter(view, title, descriptionKey, resultsDescriptionKey, commandInfos, allowMultiselect,
                findListener, new TaskCloseListener());
    }

    /**
     * Setup a SORT/FILTER view in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.service.filter.login
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceSelectFilter(final HttpServletRequest request,
                                                final String title,
                                                final String descriptionKey,
                                                final String resultsDescriptionKey,
                                                final boolean allowMultiselect,
                                                final AbstractFilterFindListener findListener,
                                                final ICommandListener okListener,
                                                final ICommandListener cancelListener) throws ITIMUIException {
        // Defaults: the "All" element is included, service types without accounts are included,
        // and there is no service type restriction.
        setupServiceSelectFilter(request, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener, true, true, null);
    }

    /**
     * Setup a SORT/FILTER view in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filter.select
     * @param descriptionKey
     *            Constants.ID_KEY_FILTER_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            AbstractFilterFindListener
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @param includeAllAsListElement
     *            Should All be added as a list element so that users can
     *            select all services at once
     * @param includeServiceTypesWithoutAccounts
     *            include Service types that have no accounts on them
     * @param filterByServiceType
     *            service type to filter by, may be null
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceSelectFilter(final HttpServletRequest request,
                                                final String title,
                                                final String descriptionKey,
                                                final String resultsDescriptionKey,
                                                final boolean allowMultiselect,
                                                final AbstractFilterFindListener findListener,
                                                final ICommandListener okListener,
                                                final ICommandListener cancelListener,
                                                final boolean includeAllAsListElement,
                                                final boolean includeServiceTypesWithoutAccounts,
                                                final String filterByServiceType) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale());
        setupSelectFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener);
        // This runs after setupSelectFilter, which already builds the service types list with
        // fixed flags (true, false). Here it is built again with the caller's flags and
        // filterByServiceType.
        ServiceLaunchUtils.createServiceTypesListModelAndMap(wrapper, request.getLocale(), includeAllAsListElement,
                includeServiceTypesWithoutAccounts, filterByServiceType);
    }

    /**
     * Setup a SORT/FILTER view in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.account.filter.select
     * @param descriptionKey
     *            Constants.ID_KEY_FILTER_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            AbstractFilterFindListener
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @param includeAllAsListElement
     *            Should All be added as a list element so that users can
     *            select all services at once
     * @param includeServiceTypesWithoutAccounts
     *            include Service types that have no accounts on them
     * @param filterByServiceType
     *            service type to filter by, may be null
     * @param reportID
     *            report ID
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceSelectFilter(final HttpServletRequest request,
                                                final String title,
                                                final String descriptionKey,
                                                final String resultsDescriptionKey,
                                                final boolean allowMultiselect,
                                                final AbstractFilterFindListener findListener,
                                                final ICommandListener okListener,
                                                final ICommandListener cancelListener,
                                                final boolean includeAllAsListElement,
                                                final boolean includeServiceTypesWithoutAccounts,
                                                final String filterByServiceType,
                                                int reportID) throws ITIMUIException {

        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale(), reportID);
        setupSelectFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener);
        // Same as the overload above, but reportID is also passed to the view constructor and to
        // the list build.
        ServiceLaunchUtils.createServiceTypesListModelAndMap(wrapper, request.getLocale(), includeAllAsListElement,
                includeServiceTypesWithoutAccounts, filterByServiceType, reportID);

    }

    /**
     * Setup a SORT/FILTER view in "continue" mode.
     * 
     * @param request
     *            HTTP Servlet Request
     * @param title
     *            title.service.filer.continue
     * @param descriptionKey
     *            <code>Constants.ID_KEY_FILTER_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     * @throws ITIMUIException
     *             <code>ITIMUIException</code>
     */
    public static void setupServiceContinueFilter(final HttpServletRequest request,
                                                  final String title,
                                                  final String descriptionKey,
                                                  final String resultsDescriptionKey,
                                                  final boolean allowMultiselect,
                                                  final AbstractFilterFindListener findListener,
                                                  final ICommandListener okListener,
                                                  final ICommandListener cancelListener) throws ITIMUIException {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final ServiceFilterView view = new ServiceFilterView(wrapper, request.getLocale());
        setupContinueFilter(view, title, descriptionKey, resultsDescriptionKey, allowMultiselect, findListener,
                okListener, cancelListener);
    }

    /**
     * Setup a SORT/FILTER body in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            <code>Constants.ID_KEY_FILTER_TABLE_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            The button text for the results command
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            <code>/itim/pageName</code>
     * @param columnKeys
     *            <code>Constants.TABLE_COLUMN_ID_LOGIN_SELECT</code>
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     */
    public static void setupOperateFilterBody(final HttpServletRequest request,
                                              final String resultsTitleKey,
                                              final String resultsDescriptionKey,
                                              final String resultsCommandTextKey,
                                              final boolean allowMultiselect,
                                              final String pageName,
                                              final String[] columnKeys,
                                              final AbstractFilterFindListener findListener,
                                              final ICommandListener resultsCommandListener) {
        setupOperateFilterBody(request, resultsTitleKey, resultsDescriptionKey, resultsCommandTextKey, allowMultiselect,
                pageName, columnKeys, findListener, resultsCommandListener, new TaskCloseListener());
    }

    /**
     * Setup a SORT/FILTER body in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            <code>Constants.ID_KEY_FILTER_TABLE_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            The button text for the results command
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            <code>/itim/pageName</code>
     * @param columnKeys
     *            <code>Constants.TABLE_COLUMN_ID_LOGIN_SELECT</code>
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     * @param closeListener
     *            <code>ICommandListener</code>
     */
    public static void setupOperateFilterBody(final HttpServletRequest request,
                                              final String resultsTitleKey,
                                              final String resultsDescriptionKey,
                                              final String resultsCommandTextKey,
                                              final boolean allowMultiselect,
                                              final String pageName,
                                              final String[] columnKeys,
                                              final AbstractFilterFindListener findListener,
                                              final ICommandListener resultsCommandListener,
                                              final ICommandListener closeListener) {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);

        // One command is created, and it is the only one the selection listener enables through
        // "button.results_command".
        final CommandInfo[] commandInfos = new CommandInfo[1];
        commandInfos[0] =
                new CommandInfo("button.results_command", resultsCommandTextKey, resultsCommandListener,
                        CommandInfo.MODE_ENABLE_SELECTION);
        setupFilterBody(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys, findListener,
                new TableModelSelectionListener(pageName, new String[] {"button.results_command"}),
                commandInfos);
        // Set after setupFilterBody, so this operate mode and close listener are the final values
        // in the session.
        wrapper.setAttribute("mode.filter", "MODE_OPERATE");
        wrapper.setAttribute("listener.close", closeListener);
    }

    /**
     * Setup a SORT/FILTER body in "operate" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            <code>Constants.ID_KEY_FILTER_TABLE_LOGIN</code>
     * @param resultsDescriptionKey
     *            <code>Constants.ID_KEY_FILTER_RESULTS</code>
     * @param resultsCommandTextKey
     *            The button texts for the results commands
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            <code>/itim/pageName</code>
     * @param columnKeys
     *            <code>Constants.TABLE_COLUMN_ID_LOGIN_SELECT</code>
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param resultsCommandListener
     *            <code>ICommandListener</code>
     * @param closeListener
     *            <code>ICommandListener</code>
     */
    public static void setupOperateFilterBody(final HttpServletRequest request,
                                              final String resultsTitleKey,
                                              final String resultsDescriptionKey,
                                              final String[] resultsCommandTextKey,
                                              final boolean allowMultiselect,
                                              final String pageName,
                                              final String[] columnKeys,
                                              final AbstractFilterFindListener findListener,
                                              final ICommandListener[] resultsCommandListener,
                                              final ICommandListener closeListener) {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);

        // The listener and text-key arrays are read in parallel by index. resultsCommandTextKey
        // must be at least as long as resultsCommandListener, or an ArrayIndexOutOfBoundsException
        // is thrown. An empty listener array gives no commands.
        final CommandInfo[] commandInfos = new CommandInfo[resultsCommandListener.length];
        for (int i = commandInfos.length; i > 0; i--) {
            // Every entry uses the same command name, "button.results_command". In setupFilterBody
            // they therefore all map to the single session key
            // "listener.results_command.button.results_command", which ends up holding the last
            // entry's listener.
            commandInfos[i - 1] =
                    new CommandInfo("button.results_command", resultsCommandTextKey[i - 1],
                            resultsCommandListener[i - 1], CommandInfo.MODE_ENABLE_SELECTION);
        }
        setupFilterBody(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys, findListener,
                new TableModelSelectionListener(pageName, new String[] {"button.results_command"}),
                commandInfos);
        wrapper.setAttribute("mode.filter", "MODE_OPERATE");
        wrapper.setAttribute("listener.close", closeListener);
    }

    /**
     * Setup a SORT/FILTER body in "continue" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            Constants.ID_KEY_FILTER_TABLE_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            /itim/pageName
     * @param columnKeys
     *            Constants.TABLE_COLUMN_ID_LOGIN_SELECT
     * @param findListener
     *            <code>AbstractFilterFindListener</code>
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     */
    public static void setupContinueFilterBodyAndButtons(final HttpServletRequest request,
                                                         final String resultsTitleKey,
                                                         final String resultsDescriptionKey,
                                                         final boolean allowMultiselect,
                                                         final String pageName,
                                                         final String[] columnKeys,
                                                         final AbstractFilterFindListener findListener,
                                                         final ICommandListener okListener,
                                                         final ICommandListener cancelListener) {
        // The select setup runs first, then setupFilterBody runs again with a "button.continue"
        // listener. That second call replaces "tablemodel.results" with a new model, and
        // "mode.filter" is then overwritten with "MODE_CONTINUE". "listener.ok" from the select
        // step stays in the session alongside "listener.continue".
        setupSelectFilterBodyAndButtons(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, pageName,
                columnKeys, findListener, okListener, cancelListener);
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        setupFilterBody(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys, findListener,
                new TableModelSelectionListener(pageName, new String[] {"button.continue"}), null);
        wrapper.setAttribute("mode.filter", "MODE_CONTINUE");
        wrapper.setAttribute("listener.continue", okListener);
        wrapper.setAttribute("listener.cancel", cancelListener);
    }

    /**
     * Setup a SORT/FILTER body in "continue" mode, and preserve such
     * information in the <code>SessionWrapper</code>, specifically
     * "tablemodel.results", "key.title.results", "key.instruction.results",
     * "listener.find", "commandinfos.results", "mode.select", "mode.filter",
     * "listener.ok", "listener.continue" and "listener.cancel".
     * <p>
     * If not otherwise described for this method, refer to the documentation
     * for {@link #setupFilterBody(HttpServletRequest, String, String, boolean,
     * String[], AbstractFilterFindListener, IExtendedListSelectionListener,
     * CommandInfo[])}.
     * 
     * @param locale
     *            <code>Locale</code>
     * @param wrapper
     *            <code>SessionWrapper</code>
     * @param resultsTitleKey
     * @param resultsDescriptionKey
     * @param allowMultiselect
     * @param pageName
     * @param columnKeys
     * @param findListener
     * @param okListener
     * @param cancelListener
     */
    public static void setupContinueFilterBodyAndButtons(final Locale locale,
                                                         SessionWrapper wrapper,
                                                         final String resultsTitleKey,
                                                         final String resultsDescriptionKey,
                                                         final boolean allowMultiselect,
                                                         final String pageName,
                                                         final String[] columnKeys,
                                                         final AbstractFilterFindListener findListener,
                                                         final ICommandListener okListener,
                                                         final ICommandListener cancelListener) {
        // Same order as the request-based overload: select first, then a new continue table model
        // and mode replace the select ones.
        setupSelectFilterBodyAndButtons(locale, wrapper, resultsTitleKey, resultsDescriptionKey, allowMultiselect,
                pageName, columnKeys, findListener, okListener, cancelListener);
        setupFilterBody(locale, wrapper, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys,
                findListener, new TableModelSelectionListener(pageName, new String[] {"button.continue"}),
                null);
        wrapper.setAttribute("mode.filter", "MODE_CONTINUE");
        wrapper.setAttribute("listener.continue", okListener);
        wrapper.setAttribute("listener.cancel", cancelListener);
    }

    /**
     * Setup a SORT/FILTER body in "select" mode
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            Constants.ID_KEY_FILTER_TABLE_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            /itim/pageName
     * @param columnKeys
     *            Constants.TABLE_COLUMN_ID_LOGIN_SELECT
     * @param findListener
     *            AbstractFilterFindListener
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     */
    public static void setupSelectFilterBodyAndButtons(final HttpServletRequest request,
                                                       final String resultsTitleKey,
                                                       final String resultsDescriptionKey,
                                                       final boolean allowMultiselect,
                                                       final String pageName,
                                                       final String[] columnKeys,
                                                       final AbstractFilterFindListener findListener,
                                                       final ICommandListener okListener,
                                                       final ICommandListener cancelListener) {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        // No results command infos are passed, so "commandinfos.results" is stored as null. In
        // select mode the OK and Cancel buttons come from the listeners stored below.
        setupFilterBody(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys, findListener,
                new TableModelSelectionListener(pageName, new String[] {"button.ok"}), null);
        wrapper.setAttribute("mode.filter", "MODE_SELECT");
        wrapper.setAttribute("listener.ok", okListener);
        wrapper.setAttribute("listener.cancel", cancelListener);
    }

    /**
     * Setup a SORT/FILTER body in "select" mode
     * 
     * @param locale
     *            <code>Locale</code>
     * @param wrapper
     *            <code>SessionWrapper</code>
     * @param resultsTitleKey
     *            Constants.ID_KEY_FILTER_TABLE_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            /itim/pageName
     * @param columnKeys
     *            Constants.TABLE_COLUMN_ID_LOGIN_SELECT
     * @param findListener
     *            AbstractFilterFindListener
     * @param okListener
     *            <code>ICommandListener</code>
     * @param cancelListener
     *            <code>ICommandListener</code>
     */
    public static void setupSelectFilterBodyAndButtons(final Locale locale,
                                                       SessionWrapper wrapper,
                                                       final String resultsTitleKey,
                                                       final String resultsDescriptionKey,
                                                       final boolean allowMultiselect,
                                                       final String pageName,
                                                       final String[] columnKeys,
                                                       final AbstractFilterFindListener findListener,
                                                       final ICommandListener okListener,
                                                       final ICommandListener cancelListener) {
        setupFilterBody(locale, wrapper, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys,
                findListener, new TableModelSelectionListener(pageName, new String[] {"button.ok"}), null);
        wrapper.setAttribute("mode.filter", "MODE_SELECT");
        wrapper.setAttribute("listener.ok", okListener);
        wrapper.setAttribute("listener.cancel", cancelListener);
    }

    /**
     * Setup a resource SORT/FILTER body
     * 
     * @param request
     *            HTTP Servlet Request
     * @param resultsTitleKey
     *            Constants.ID_KEY_FILTER_TABLE_LOGIN
     * @param resultsDescriptionKey
     *            Constants.ID_KEY_FILTER_RESULTS
     * @param allowMultiselect
     *            true for multiple select, false for single select
     * @param pageName
     *            /itim/pageName
     * @param columnKeys
     *            Constants.TABLE_COLUMN_ID_LOGIN_SELECT
     * @param findListener
     *            AbstractFilterFindListener
     * @param commandInfos
     *            Collection of command bar button and command task bindings
     */
    public static void setupResourceFilterBody(final HttpServletRequest request,
                                               final String resultsTitleKey,
                                               final String resultsDescriptionKey,
                                               final boolean allowMultiselect,
                                               final String pageName,
                                               final String[] columnKeys,
                                               final AbstractFilterFindListener findListener,
                                               final CommandInfo[] commandInfos) {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        // The multi-selection listener receives the same command infos as the command bar, so the
        // listener and the buttons act on the same set of commands.
        setupFilterBody(request, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys, findListener,
                new TableModelMultiSelectionListener(pageName, commandInfos), commandInfos);
        wrapper.setAttribute("mode.filter", "MODE_RESOURCE");
        // A new TaskCloseListener is created on each call; no close listener is taken from the
        // caller.
        wrapper.setAttribute("listener.close", new TaskCloseListener());
    }

    /**
     * setupFilterBody
     * 
     * @param locale
     * @param wrapper
     * @param resultsTitleKey
     * @param resultsDescriptionKey
     * @param allowMultiselect
     * @param columnKeys
     * @param findListener
     * @param tableListener
     * @param resultsCommandInfos
     */
    public static void setupFilterBody(final Locale locale,
                                       SessionWrapper wrapper,
                                       final String resultsTitleKey,
                                       final String resultsDescriptionKey,
                                       final boolean allowMultiselect,
                                       final String[] columnKeys,
                                       final AbstractFilterFindListener findListener,
                                       final IExtendedListSelectionListener tableListener,
                                       final CommandInfo[] resultsCommandInfos) {

        // Each column label is resolved in the given locale. The table model starts with zero rows
        // and is stored under "tablemodel.results", replacing any earlier model. A null columnKeys
        // throws NullPointerException.
        final String[] tableColumnLabels = new String[columnKeys.length];
        for (int i = 0; i < tableColumnLabels.length; i++) {
            tableColumnLabels[i] = NLSUtils.getText(locale, columnKeys[i]);
        }
        final ItimExtendedTableModel resultsTableModel = new ItimExtendedTableModel(tableColumnLabels, 0);
        // The selection listener is attached before the model is published to the session, so
        // there is no window where the model is visible without its listener.
        resultsTableModel.addListSelectionListener(tableListener);
        wrapper.setAttribute("tablemodel.results", resultsTableModel);

        // A null resultsCommandInfos skips per-command listener registration, but null is still
        // stored under "commandinfos.results" below.
        if (resultsCommandInfos != null) {

            for (int i = 0; i < resultsCommandInfos.length; i++) {
                // For example, a command named "button.ok" is stored as
                // "listener.results_command.button.ok". Commands that share a name overwrite each
                // other, and the last one wins.
                String listenerId = "listener.results_command" + "." + resultsCommandInfos[i].getCommandName();
                wrapper.setAttribute(listenerId, resultsCommandInfos[i].getCommandListener());
            }
        }

        wrapper.setAttribute("key.title.results", resultsTitleKey);
        wrapper.setAttribute("key.instruction.results", resultsDescriptionKey);
        wrapper.setAttribute("listener.find", findListener);
        wrapper.setAttribute("commandinfos.results", resultsCommandInfos);

        // Only the strings "multiple" and "single" are written; they are read by name elsewhere.
        if (allowMultiselect) {
            wrapper.setAttribute("mode.select", "multiple");
        }
        else {
            wrapper.setAttribute("mode.select", "single");
        }
    }

    /**
     * setupFilterBody
     * 
     * @param request
     * @param resultsTitleKey
     * @param resultsDescriptionKey
     * @param allowMultiselect
     * @param columnKeys
     * @param findListener
     * @param tableListener
     * @param resultsCommandInfos
     */
    public static void setupFilterBody(final HttpServletRequest request,
                                       final String resultsTitleKey,
                                       final String resultsDescriptionKey,
                                       final boolean allowMultiselect,
                                       final String[] columnKeys,
                                       final AbstractFilterFindListener findListener,
                                       final IExtendedListSelectionListener tableListener,
                                       final CommandInfo[] resultsCommandInfos) {
        final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        final Locale locale = request.getLocale();
        setupFilterBody(locale, wrapper, resultsTitleKey, resultsDescriptionKey, allowMultiselect, columnKeys,
                findListener, tableListener, resultsCommandInfos);
    }

    /**
     * Setup the view with common variables for filter BASE usage.
     * 
     * @param view
     *            AbstractFilterPageView
     * @param title
     *            String indicating what the title is
     * @param resultsDescriptionKey
     *            String indicating what the table's instructions are
     * @param allowMultiselect
     *            boolean
     * @param filterUrl
     *            String
     * @param findListener
     *            AbstractFilterFindListener
     * @param tableListener
     *            IExtendedListSelectionListener
     * @throws ITIMUIException
     */
    public static void setupBaseFilter(final AbstractFilterPageView view,
                                       final String title,
                                       final String resultsDescriptionKey,
                                       final boolean allowMultiselect,
                                       final String filterUrl,
                                       AbstractFilterFindListener findListener,
                                       IExtendedListSelectionListener tableListener) throws ITIMUIException {
        // The URL, title and listeners are set before doFinalSetup; doFinalSetup and set() run
        // last, after every setter, so the view is finalized and published with its full
        // configuration.
        view.setUrl(filterUrl);
        view.setTitle(title);
        view.setFindListener(findListener);

        final FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey(resultsDescriptionKey);
        resultsView.addTableModelListener(tableListener);
        if (allowMultiselect) {
            resultsView.setSelectionMode("multiple");
        }
        else {
            resultsView.setSelectionMode("single");
        }
        view.doFinalSetup();
        view.set();
    }

    /**
     * Setup the view with common variables for filter SELECTION usage.
     * 
     * @param view
     *            AbstractFilterPageView
     * @param title
     *            String indicating what the title is
     * @param descriptionKey
     *            String indicating what the criteria for filtering is
     * @param resultsDescriptionKey
     *            String indicating what the table's instructions are
     * @param allowMultiselect
     *            boolean
     * @param findListener
     *            AbstractFilterFindListener
     * @param okListener
     *            ICommandListener
     * @param cancelListener
     *            ICommandListener
     * @throws ITIMUIException
     */
    public static void setupSelectFilter(final AbstractFilterPageView view,
                                         final String title,
                                         final String descriptionKey,
                                         final String resultsDescriptionKey,
                                         final boolean allowMultiselect,
                                         final AbstractFilterFindListener findListener,
                                         final ICommandListener okListener,
                                         final ICommandListener cancelListener) throws ITIMUIException {
        // Base, select, continue, operate and resource setups differ only in which command infos
        // are attached and whether a URL is set. All of them end with doFinalSetup() and then
        // set().
        view.setTitle(title);
        view.setInstructionKey(descriptionKey);

        view.setSelectCommandInfos(okListener, cancelListener);
        view.setFindListener(findListener);

        final FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey(resultsDescriptionKey);
        if (allowMultiselect) {
            resultsView.setSelectionMode("multiple");
        }
        else {
            resultsView.setSelectionMode("single");
        }

        // creates the serviceTypes list
        ServiceLaunchUtils.createServiceTypesListModelAndMap(view.getSessionWrapper(), view.getLocale(), true, false);
        view.doFinalSetup();
        view.set();
    }

    /**
     * Setup the view with common variables for filter CONTINUE usage.
     * 
     * @param view
     *            AbstractFilterPageView
     * @param title
     *            String indicating what the title is
     * @param descriptionKey
     *            String indicating what the criteria for filtering is
     * @param resultsDescriptionKey
     *            String indicating what the table's instructions are
     * @param allowMultiselect
     *            boolean
     * @param findListener
     *            AbstractFilterFindListener
     * @param continueListener
     *            ICommandListener
     * @param cancelListener
     *            ICommandListener
     * @throws ITIMUIException
     */
    public static void setupContinueFilter(final AbstractFilterPageView view,
                                           final String title,
                                           final String descriptionKey,
                                           final String resultsDescriptionKey,
                                           final boolean allowMultiselect,
                                           final AbstractFilterFindListener findListener,
                                           final ICommandListener continueListener,
                                           final ICommandListener cancelListener) throws ITIMUIException {
        view.setTitle(title);
        view.setInstructionKey(descriptionKey);
        view.setContinueCommandInfos(continueListener, cancelListener);
        view.setFindListener(findListener);

        final FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey(resultsDescriptionKey);
        if (allowMultiselect) {
            resultsView.setSelectionMode("multiple");
        }
        else {
            resultsView.setSelectionMode("single");
        }
        view.doFinalSetup();
        view.set();
    }

    /**
     * Setup the view with common variables for filter OPERATE usage.
     * 
     * @param view
     *            AbstractFilterPageView
     * @param title
     *            String indicating what the title is
     * @param descriptionKey
     *            String indicating what the criteria for filtering is
     * @param resultsDescriptionKey
     *            String indicating what the table's instructions are
     * @param resultsCommandTextKey
     *            String indicating what the OPERATE link are
     * @param allowMultiselect
     *            boolean
     * @param findListener
     *            AbstractFilterFindListener
     * @param resultsCommandListener
     *            ICommandListener
     * @param closeListener
     *            ICommandListener
     * @throws ITIMUIException
     */
    public static void setupOperateFilter(final AbstractFilterPageView view,
                                          final String title,
                                          final String descriptionKey,
                                          final String resultsDescriptionKey,
                                          final String resultsCommandTextKey,
                                          final boolean allowMultiselect,
                                          final AbstractFilterFindListener findListener,
                                          final ICommandListener resultsCommandListener,
                                          final ICommandListener closeListener) throws ITIMUIException {
        view.setTitle(title);
        view.setInstructionKey(descriptionKey);
        view.setOperateCommandInfos(closeListener);
        view.setFindListener(findListener);

        final FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey(resultsDescriptionKey);

        // The single results command is attached to the results view, not to the page command bar,
        // which gets only the close listener.
        final CommandInfo[] commandInfos = new CommandInfo[1];
        commandInfos[0] =
                new CommandInfo("button.results_command", resultsCommandTextKey, resultsCommandListener,
                        CommandInfo.MODE_ENABLE_SELECTION);
        resultsView.setCommandInfos(commandInfos);

        if (allowMultiselect) {
            resultsView.setSelectionMode("multiple");
        }
        else {
            resultsView.setSelectionMode("single");
        }

        view.doFinalSetup();
        view.set();
    }

    /**
     * Setup the view with common variables for filter RESOURCE usage.
     * 
     * @param view
     *            AbstractFilterPageView
     * @param title
     *            String indicating what the title is
     * @param descriptionKey
     *            String indicating what the criteria for filtering is
     * @param resultsDescriptionKey
     *            String indicating what the table's instructions are
     * @param commandInfos
     *            Collection of command bar button and command task bindings
     * @param allowMultiselect
     *            boolean
     * @param findListener
     *            AbstractFilterFindListener
     * @param closeListener
     *            ICommandListener
     * @throws ITIMUIException
     */
    public static void setupResourceFilter(final AbstractFilterPageView view,
                                           final String title,
                                           final String descriptionKey,
                                           final String resultsDescriptionKey,
                                           final CommandInfo[] commandInfos,
                                           final boolean allowMultiselect,
                                           final AbstractFilterFindListener findListener,
                                           final ICommandListener closeListener) throws ITIMUIException {
        view.setTitle(title);
        view.setInstructionKey(descriptionKey);
        view.setOperateCommandInfos(closeListener);
        view.setFindListener(findListener);

        final FilterResultsView resultsView = view.getResultsView();
        resultsView.setInstructionKey(resultsDescriptionKey);
        resultsView.setCommandInfos(commandInfos);
        if (allowMultiselect) {
            resultsView.setSelectionMode("multiple");
        }
        else {
            resultsView.setSelectionMode("single");
        }
        view.doFinalSetup();
        view.set();
    }

    /**
     * Helpers that write filter header and link-cell state directly into session attributes, using
     * the same key names that FilterUtils saves and restores.
     */
    static class FilterUtilsHelper {
        public static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

        private static void setupDetailLinks(final HttpServletRequest request,
                                             final ICommandListener detailsListener) {
            final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);

            final List linkList = new ArrayList();
            linkList.add(new HyperlinkTableCell(detailsListener));
            setDetailsLinks(linkList, wrapper);
        }

        private static void setupDetailLinks(final SessionWrapper wrapper,
                                             final ICommandListener detailsListener) {
            final List linkList = new ArrayList();
            linkList.add(new HyperlinkTableCell(detailsListener));
            setDetailsLinks(linkList, wrapper);
        }

        /**
         * Writes the title text itself under "title.filter", while the description goes in as a
         * key under "key.instruction.filter".
         */
        private static void setupHeader(final HttpServletRequest request,
                                        final String title,
                                        final String descriptionKey) {
            final SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
            wrapper.setAttribute("title.filter", title);
            wrapper.setAttribute("key.instruction.filter", descriptionKey);
        }

        private static void setupHeader(final SessionWrapper wrapper,
                                        final String title,
                                        final String descriptionKey) {
            wrapper.setAttribute("title.filter", title);
            wrapper.setAttribute("key.instruction.filter", descriptionKey);
        }

        /**
         * The numbering starts at 2, matching saveFilterData and loadFilterData. Changing the
         * start index here without changing them breaks the restore.
         */
        private static void setDetailsLinks(final List linkCellList,
                                            final SessionWrapper wrapper) {
            int linkIndex = 2;
            for (final Iterator it = linkCellList.iterator(); it.hasNext();) {
                final Object tableObject = it.next();
                // Store the new objects in the session
                wrapper.setAttribute("list.linkcells" + linkIndex, tableObject);
                linkIndex++;
            }
            // Store the list in the session
            wrapper.setAttribute("list.linkcells", linkCellList);
        }

        /**
         * The results command listener is wrapped in GroupOperateLinkListener and registered as
         * the only detail link cell.
         */
        private static void setupGroupHyperlinks(final HttpServletRequest request,
                                                 final ICommandListener resultsCommandListener) {
            setupDetailLinks(request, new GroupOperateLinkListener(resultsCommandListener));
        }
    }

    /**
     * Builds a regular expression from a user pattern. Each listed metacharacter gets a backslash
     * in front of it, and each '*' gets a '.' in front, so it matches any run of characters. For
     * example, "a*.b(1)" becomes "a.*\.b\(1)". A null pattern throws NullPointerException.
     */
    public static String getEscapedRegex(String pattern) {

        final StringBuffer buff = new StringBuffer();
        final char[] chars = pattern.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            // The escape is appended first; the character itself is always appended afterwards at
            // the end of the loop, whether or not a case matched.
            switch (chars[i]) {
            case '(':
            case ')':
            case '.':
            case '[':
            case '\\':
            case '^':
            case '$':
            case '|':
            case '?':
            case '+':
            case '{':
                buff.append('\\');
                break;
            case '*':
                buff.append('.');
                break;
            }

            buff.append(chars[i]);
        }

        return buff.toString();
    }

    /**
     * Applies the LDAP search filter hex escape to '(', ')' and backslash. For example, "a(b)\c"
     * becomes "a\28b\29\5Cc". '*' is left as it is, so it still works as an LDAP wildcard. A null
     * input throws NullPointerException.
     */
    public static String escapeSpecialCharactersForLDAPSearchFilter(String newStr) {
        StringBuffer str = new StringBuffer();
        char ch;
        int len = newStr.length();
        for (int i = 0; i < len; i++) {
            ch = newStr.charAt(i);
            switch (ch) {
            case '(':
                str.append("\\28");
                break;
            case ')':
                str.append("\\29");
                break;
            case '\\':
                str.append("\\5C");
                break;
            default:
                str.append(ch);
            }
        }
        return str.toString();
    }

    /**
     * Same as the method above, but '*' is also escaped as "\2A", so it matches a literal asterisk
     * rather than acting as a wildcard. For example, "x*(y)" becomes "x\2A\28y\29".
     */
    public static String escapeSpecialCharactersPlusSplatForLDAPSearchFilter(String newStr) {
        StringBuffer str = new StringBuffer();
        char ch;
        int len = newStr.length();
        for (int i = 0; i < len; i++) {
            ch = newStr.charAt(i);
            switch (ch) {
            case '(':
                str.append("\\28");
                break;
            case ')':
                str.append("\\29");
                break;
            case '\\':
                str.append("\\5C");
                break;
            case '*':
                str.append("\\2A");
                break;
            default:
                str.append(ch);
            }
        }
        return str.toString();
    }

    /**
     * Lazily filled by setupGroupSelectFilter; a null value means the class has not been loaded
     * yet.
     */
    static Class hyperlinkTableCellRendererClass;

    // ===================== lang helpers ======================== //
    static Class loadClass(String className) {
        // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so callers do
        // not have to declare it. A missing class surfaces as an Error, not as an ITIMUIException.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
