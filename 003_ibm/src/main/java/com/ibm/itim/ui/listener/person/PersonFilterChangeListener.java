package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class PersonFilterChangeListener extends FilterCommandListener implements IResourceListener {
    private static final String copyright = "Example Software Confidential - OCO Source Materials (C) COPYRIGHT Example Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger("com.ibm.itim.ui");

    private String _backUrl = null;
    /**
     * 1 is the default mode and 2 is manager mode; the mode picks the titles and is passed on to
     * the change listener.
     */
    private int _mode = 1;



    /**
     * Constructor.
     */
    public PersonFilterChangeListener() {
        super();
    }

    /**
     * Constructor.
     *
     * @param backUrl The url to return to from the change or details page.
     *
     * @param mode 1 for the default mode or 2 for the manager mode (changing an employee's profile)
     *
     */
    public PersonFilterChangeListener(String backUrl, int mode) {
        super();

        _backUrl = backUrl;
        _mode = mode;
    }

    /**
     * Dispatches to the appropriate handler depending on whether the command
     * is a button press or a hyperlink press.
     */
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        // Find out which person was selected.  If the button was pressed,
        // store the list off, otherwise only store off the one seletecd
        //
        if (ce.getSource() instanceof WHyperlink) {

            WHyperlink link = (WHyperlink) ce.getSource();
            int selectedIndex = Integer.parseInt(link.getDescription());
            List personList = new LinkedList();
            // The link description is the row index in the results model; only that one person is
            // handled.
            personList.add(getResultsTableModel().get(selectedIndex));


            // the attributes are reset.  However, by pushing the state, the set here will be set for
            // the next view
            sessionWrapper.pushState();
            handleEvent(ce, personList);
        } else {
            sessionWrapper.pushState();
            handleEvent(ce, getSelectedResultsList(sessionWrapper));
        }
    }

    public void handleEvent(CommandEvent ce, List resourceList) {

        TriggerContext tc = ce.getTriggerContext();
        HttpServletRequest request = (HttpServletRequest) tc.getRequest();

        // Only the first person is shown or edited; the list must not be empty, or get(0) throws.
        Person selectedPerson = (Person) resourceList.get(0);
        try {
            String url = null;
            PersonManager mgr = this.modelFactory.getPersonManager(request.getSession());
            // Any authorization error for the list falls back to the read-only details page
            // instead of the change page.
            List directAndIndirectErrors = mgr.authorize(resourceList, "modify");
            if (! directAndIndirectErrors.isEmpty()) {
                // then we are view only
                url = setupDetailsPage(selectedPerson, request);
            } else {
                // then we can modify them
                url = setupChangePage(selectedPerson, request);
            }

            super.setForward(ce, url);

        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
    }

    private String setupChangePage(Person selectedPerson, HttpServletRequest request) throws ITIMUIException {

        // The person is refreshed before the form is built so the form shows current values.
        selectedPerson.refresh();
        // getPersonXML fills this map, and it is then handed to ChangePersonProfileListener.
        Map permissionMap = new HashMap();
        String xml = this.modelFactory.getSearchInstance(request.getSession()).getPersonXML(request.getLocale(),
            selectedPerson, permissionMap);

        if (!FormUtils.isFormViewable(xml)) {
            // The action named in the not-authorized message follows the mode.
            String str = (2 == _mode ? "CHANGE_EMPLOYEE_PROFILE"
                : "CHANGE_PERSON");

            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL",
                new String[] { NLSUtils.getPortfolio(locale, str) });
        }

        sessionWrapper.setAttribute("current.person", selectedPerson);
        sessionWrapper.setAttribute("person_form_xml", xml);

        String breadcrumb = getBreadcrumb(request);

        // set up the title
        sessionWrapper.setAttribute("person.change.details.title", JspUtils.getArrowed(request,
            breadcrumb, JspUtils.getTitle(request, "CHANGE_PROFILE")));
        // set up the description
        sessionWrapper.setAttribute("person.change.details.description", JspUtils.getInstruction(request,
            "PERSON_CHANGE_DETAILS", selectedPerson.getName()));

        List portfolioResourceKeys = new java.util.Vector();
        setPortfolioResourceKeys(portfolioResourceKeys);

        // The same listener handles both submit and cancel.
        ICommandListener cl = new ChangePersonProfileListener(permissionMap, JspUtils.getArrowed(request, breadcrumb,
            JspUtils.getTitle(request, "SUCCESS")), portfolioResourceKeys,
            getOtherTaskResourceKeys(), getSuccessResourceKey(), _backUrl, _mode);

        sessionWrapper.setAttribute("person.change.profile.submit.listener", cl);
        sessionWrapper.setAttribute("person.change.profile.cancel.listener", cl);

        // For the change details of account page of change person, we'd like to
        // reset the page in case the previous person object with the form values lingers around
        sessionWrapper.removeAttribute("change.person.page3");

        return "/jsp/person/change_person_profile.jsp";
    }

    private String setupDetailsPage(Person selectedPerson, HttpServletRequest request) throws ITIMUIException {
        String title = null;
        Locale locale = request.getLocale();
        if (_mode == 2) {
            title = NLSUtils.getArrowed(locale,
                NLSUtils.getPortfolio(locale, "MANAGE_SUBORDINATES_ACCOUNTS"),
                NLSUtils.getPortfolio(locale, "CHANGE_EMPLOYEE_PROFILE"),
                NLSUtils.getTitle(locale, "PERSON_DETAILS"));
        } else {
            title = NLSUtils.getArrowed(locale,
                NLSUtils.getPortfolio(locale, "MANAGE_PEOPLE"),
                NLSUtils.getPortfolio(locale, "CHANGE_PERSON"),
                NLSUtils.getTitle(locale, "PERSON_DETAILS"));
        }

        // find the search services instance
        Search search = this.modelFactory.getSearchInstance(request.getSession());

        // load form xml for this person, and make sure it's viewable
        String xml = search.getPersonXML(locale, selectedPerson, new HashMap());
        if (FormUtils.isFormViewable(xml)) {
            sessionWrapper.setAttribute("xml.person.details", xml);
            sessionWrapper.setAttribute("title.person.details", title);

            // note that only the current state need be backed. person_details is incidental
            sessionWrapper.setAttribute("listener.person.details.close", new BackListener(_backUrl));
            sessionWrapper.removeAttribute("page.person.details");

            return "/jsp/person/person_details.jsp";
        }

        throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL",
            new String[] { NLSUtils.getPortfolio(locale, "VIEW_DETAILS") });
    }

    /**
     * Subclasses override these hooks to change the breadcrumb, the success key, the other-task
     * keys and the portfolio keys.
     */
    protected String getBreadcrumb(HttpServletRequest request) {
        return JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_PEOPLE"),
            JspUtils.getPortfolio(request, "CHANGE_PERSON"));
    }

    protected String[] getOtherTaskResourceKeys() {
        return new String[] { "CHANGE_PERSON_ANOTHER" };
    }

    protected String getSuccessResourceKey() {
        return "CHANGE_PERSON";
    }

    protected void setPortfolioResourceKeys(List portfolioResourceKeys) {
        portfolioResourceKeys.add("CHANGE_PERSON");
    }
}
