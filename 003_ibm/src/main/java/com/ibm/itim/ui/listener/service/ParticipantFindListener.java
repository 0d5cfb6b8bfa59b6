/*
 * Lets the user look up a participant for a form. When the find command fires, the lowest selected
 * index in the participant type list decides what happens: index 3 builds a person select filter
 * and index 4 builds a group select filter. Each filter gets a ParticipantSelectListener. That
 * listener stores the chosen participant in the session under the configured key, writes its name
 * into the form's result text entry and then returns to the calling page. Any other index, and any
 * setup failure, leaves the filter URL null, so no filter page is forwarded to.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.listener.security.GroupFilterFindListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * ParticipantFindListener enables users to find a participant via a person or 
 * group filter.
 */
public class ParticipantFindListener extends ITIMListener {
    
    /**
     * The logger is named after the package, so its level is set for the whole package rather than
     * for this class alone.
     */
    private static final Logger logger = Logger.getLogger(ParticipantFindListener.class.getPackage().getName());
    
    private String _pageTitle;
    private String _pageUrl;
    /**
     * This model is shared with the page's participant type list, and its lowest selected index
     * picks the filter to build.
     */
    private DefaultExtendedListModel _participantTypeListModel;
    /**
     * The session attribute key that the select listener uses to store the chosen Person or Group.
     */
    private String _resultSessionId;
    /**
     * The result text entry is found by this id inside the parent form of the event source.
     */
    private String _resultTextEntryId;
    
    /**
     * @param pageTitle
     * @param pageUrl 
     * @param participantTypeListModel
     * @param resultSessionId
     * @param resultTextEntryId
     */
    public ParticipantFindListener(String pageTitle, String pageUrl, DefaultExtendedListModel participantTypeListModel,
            String resultSessionId, String resultTextEntryId) { 
        _pageTitle = pageTitle;
        _pageUrl = pageUrl;
        _participantTypeListModel = participantTypeListModel;
        _resultSessionId = resultSessionId;
        _resultTextEntryId = resultTextEntryId;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        // The event source must sit inside a WForm, because the result text entry is looked up
        // there by id.
        WForm form = AWInputComponent.findParentWForm((WComponent) ce.getSource());
        
        // Get results text entry.
        WTextEntry resultTextEntry = (WTextEntry) form.findComponentById(_resultTextEntryId);
        
        HttpServletRequest request = (HttpServletRequest) ce.getTriggerContext().getRequest();
        // This stays null unless a setup method returns a page path, and null means no forward.
        String filterUrl = null;
        
        try {
            // Indexes 3 and 4 match the person and group cases in ParticipantTypeSelectListener.
            // Indexes 0 to 2, and any other value, fall to the empty default and do nothing.
            switch (_participantTypeListModel.getMinSelectionIndex()) {
                case 3: // Person
                    logger.finest("Setting up person filter.");
                    filterUrl = setupPersonFilter(request, resultTextEntry);
                    break;
                case 4: // Group
                    logger.finest("Setting up group filter.");
                    filterUrl = setupGroupFilter(request, resultTextEntry);
                    break;
                default:
            }
        } catch (ITIMUIException e) {
            // A failing setup throws before assigning filterUrl. The null check below then skips
            // the normal forward, so only the error page forward stands.
            forwardToErrorPage(ce, e);
        }
        
        if (filterUrl != null) {
            setForward(ce, filterUrl);
        }
    }
    
    /**
     * Setup person search filter.
     * 
     * @param request
     * @param resultTextEntry
     * @throws ITIMUIException
     */
    private String setupPersonFilter(HttpServletRequest request, WTextEntry resultTextEntry) throws ITIMUIException {
	    // Builds the arrowed title trail from the calling page's title to the find person title.
	    String title = JspUtils.getArrowed(request, _pageTitle, JspUtils.getTitle(request, "FIND_PERSON")); //$NON-NLS-1$
	    // _pageUrl is passed both as the select listener's back URL and to the BackListener, so
	    // Select and Back both return to the calling page.
	    FilterUtils.setupPersonSelectFilter(request, title, "PARTICIPANT_USER_FIND", "PARTICIPANT_USER_RESULTS", false, new PersonFilterFindListener(), new ParticipantSelectListener(_pageUrl, _resultSessionId, resultTextEntry), new BackListener(_pageUrl));
        // Clears the person filter page name held in the session before the filter page is shown.
        SessionWrapperUtils.getSessionWrapper(request).removeAttribute("pagename.person.filter"); 
	    // commandPerformed uses the returned path as its forward target.
	    return "/jsp/person/person_filter.jsp"; //$NON-NLS-1$
    }
    
    /**
     * Setup group search filter
     * 
     * @param request
     * @param resultTextEntry
     * @throws ITIMUIException
     */
    private String setupGroupFilter(HttpServletRequest request, WTextEntry resultTextEntry) throws ITIMUIException {
	    // Same title trail as the person case, ending in the find group title.
	    String title = JspUtils.getArrowed(request, _pageTitle, JspUtils.getTitle(request, "FIND_GROUP")); //$NON-NLS-1$
        FilterUtils.setupGroupSelectFilter(request, title, "PARTICIPANT_GROUP_FIND", "PARTICIPANT_GROUP_RESULTS", false, new GroupFilterFindListener(), new ParticipantSelectListener(_pageUrl, _resultSessionId, resultTextEntry), new BackListener(_pageUrl));
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(request);
        // The group filter page clears both its page name and the stored link cells before it is
        // shown.
        sessionWrapper.removeAttribute("pagename.group_filter"); //$NON-NLS-1$
        sessionWrapper.removeAttribute("list.linkcells"); //$NON-NLS-1$
        return "/jsp/security/group_filter.jsp"; //$NON-NLS-1$
    }
}
