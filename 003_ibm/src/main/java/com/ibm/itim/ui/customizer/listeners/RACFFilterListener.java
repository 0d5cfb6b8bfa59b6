/*
 * Handles the commands of the RACF group filter page, which is opened over the RACF subform. A
 * search command queries the directory for groups whose name contains the entered text and fills
 * the filter results table. The OK command copies the selected results into the RACF subform's
 * table, which is found in the session under "subform_racf_session_id", and then returns to the
 * RACF page. The close command returns without copying anything, so the search command must run
 * before OK has anything to add.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.subform.RACFFilterView;
import com.ibm.itim.ui.view.subform.RACFView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RACFFilterListener extends ITIMListener {
    private static Logger log = Logger.getLogger( RACFFilterListener.class.getPackage().getName() );
    private SessionWrapper wrapper = null;
    private RACFFilterView view = null;

    /**
     * Constructor requiring a SessionWrapper.
     *
     *  @param wrapper  SessionWrapper.
     */
    public RACFFilterListener(SessionWrapper wrapper, RACFFilterView view)
    {
        this.wrapper = wrapper;
        this.view = view;
    }

    /**
     * Action Listener
     */
    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);

        try
        {
            // Only ITIMUIException is caught here. It is logged and turned into a page message,
            // and no forward is set for that request.
            safeCommandPerformed(ce);
        } catch (ITIMUIException uie) {
            log.log(Level.SEVERE, "RACFFilterListener internal error", uie);
            addMessageInfoForException(uie, locale);
        }
    }

    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
    {

        String action = ce.getCommandName();

        RACFView racfView;
        ItimExtendedTableModel model;

        // Each branch reads its table models from the session wrapper by id, so the view must
        // already have registered them there.
        if( action.equals( "id_filter_ok" ) )
        {
            // Get selected filter results.
            model = (ItimExtendedTableModel) wrapper.getAttribute(view.getFilterResultsTableModelId());
            Collection racfGroups = model.getSelectedObjects();

            // Update RACF table.
            racfView = (RACFView) wrapper.getAttribute("subform_racf_session_id");
            model = (ItimExtendedTableModel) wrapper.getAttribute(racfView.getTableModelId());
            // The LinkedHashSet keeps the existing rows in their order and appends the newly
            // selected groups after them. A group that is already present (by equals) is not added
            // a second time.
            LinkedHashSet set = new LinkedHashSet((List)model.getAllObjects().clone());
            set.addAll(racfGroups);
            // The merged set replaces the RACF table's contents as a whole rather than adding rows
            // one by one.
            racfView.reloadTable(set);

            // Close RACF filter page and return to the RACF page.
            view.unset();
            setForward(ce, "/jsp/subform/RACF.jsp");
        }
        else if( action.equals( "id_filter_close" ) )
        {
            // Close RACF filter page and return to the RACF page.
            view.unset();
            setForward(ce, "/jsp/subform/RACF.jsp");
        }
        else if( action.equals( "OK_id_request_filter_target_search_name" ) )
        {
           RACFView view2 = (RACFView) wrapper.getAttribute("subform_racf_session_id");

           // Get available RACF groups.
           Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(wrapper.getSession());
           // The RACF view's stored request is cloned, so the narrowed filter is set on the copy
           // and each search starts again from the base filter.
           SearchRequest searchRequest = (SearchRequest) view2.getSearchRequest().clone();
           String searchInfo = escapeFilterValue(view.getSearchInfo());
           // The base filter is ANDed with a substring match on the group name. For example, base
           // "(F)" and input "ab" give "(&(F)(erracgrpname=*ab*))".
           searchRequest.setSearchFilter("(&"+searchRequest.getSearchFilter() + "(erracgrpname=*"+searchInfo+"*)"+")");
           List directoryObjects = search.searchDirectory(searchRequest);

           // Add available RACF groups to the filter table.
           model = (ItimExtendedTableModel) wrapper.getAttribute(view.getFilterResultsTableModelId());
           // The results table is cleared first, so it shows only the hits of the latest search.
           model.clear();
           RACFGroup racfGroup;
           for( int i=0; i<directoryObjects.size(); i++ ) {

               DirectoryObject directoryObject = (DirectoryObject) directoryObjects.get(i);
               // The value of the request's sort attribute serves as the group name when the
               // group's XML does not provide one.
               String groupName = directoryObject.getAttributeValue( searchRequest.getSortAttribute() );

               // Get the details of the RACF group.
               String formattedGroup = directoryObject.getAttributeValue("erRacConXML");
               // Each row is built from the group's XML in erRacConXML, and the current locale is
               // passed along with it.
               racfGroup = AbstractITIMManagerFactory.getFactory().createRACFGroup(formattedGroup, locale);

               // The name may not be included in the RACFGroup xml, so set it.
               if(racfGroup.getName() == null)
                  racfGroup.setName(groupName);

               // Update the model.
               model.addRow(new Object[]{racfGroup.getName()},racfGroup);
           }
        }
    }

    /**
     * Escapes the characters that would change the structure of an LDAP
     * filter. Wildcards are left as they are.
     */
    private static String escapeFilterValue(String value)
    {
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each structural character is replaced by a backslash and its two-digit hex code. For
            // example, "a(b" becomes "a\28b". Any '*' passes through unchanged, so it still acts
            // as a wildcard inside the substring match.
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '(':  escaped.append("\\28"); break;
                case ')':  escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
