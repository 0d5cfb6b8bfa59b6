/*
 * Renders the account list page as XML for one request. It picks the accounts to show from the UI
 * context and search category: one person's accounts, one service's accounts or account search
 * results. It then writes the path, action buttons, column headers and one row per account.
 * service resets per-request session flags, calls createAccountListScreen and hands the resulting
 * XML to toHtml. Data comes through getAccountValueObjects, whose fetchers run a new search only
 * when the requested page number is below 1, and otherwise page through the SearchResultsMO bound
 * to the session by SearchUtility. Service and owner names come from one batch lookup each per
 * page through session beans, authenticated with the token taken from the session's "subject"
 * attribute.
 */
package com.ibm.itim.webclient.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.account.AccountManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.PersonManager;
import com.ibm.itim.apps.ejb.organization.PersonManagerHome;
import com.ibm.itim.apps.ejb.organization.account.AccountDisplayWrapper;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.search.SearchRequestFactory;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.RefreshButton;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.itim.webclient.util.UnicodeUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AccountListServlet
        extends ListRenderingServlet {

    /**
     * Page name of this servlet; it is stored as the sort and adoption return target, and is the
     * destination of the page links, the refresh button and the modify form's abort URL.
     */
    public static final String URL = "account_list";

    public static final String SHOW_PWD_PAGE = "showPasswordPage";

    public static final String FIRST_TIME = "firstTime";

    /**
     * Name shared by every row checkbox, and the key under which MultiSelectUtility keeps the
     * selection across pages; the select-all script toggles boxes of this name.
     */
    public static final String ACCOUNT_CB = "accountCB";


    static final String ACCOUNT_LIST_KEY = "accountListPath";

    private static final String SERVICE_NAME_KEY = "serviceName";

    private static final String SERVICE_OWNER_KEY = "accountOwner";

    private static final String USER_ID_KEY = "userID";

    private static final String CUE = "accountListCue";

    private static final String PROVISION_ALT = "provisionAlt";

    private static final String PROVISION_IMAGE = "buttonnew";

    public static final String PROVISION_URL = "account_provision";

    private static final String SUSPEND_ALT = "suspendAlt";

    private static final String SUSPEND_IMAGE = "buttonsuspend";

    private static final String RESTORE_ALT = "restoreAlt";

    private static final String RESTORE_IMAGE = "buttonrestore";

    private static final String DEPROVISION_ALT = "deprovisionAlt";

    private static final String DEPROVISION_IMAGE = "buttondeprovision";

    private static final String CHANGE_PWD_ALT = "changePwdAlt";

    private static final String CHANGE_PASSWORD_ACTION = "CHANGE_PASSWORD_ACTION";

    private static final String ACCOUNTMANAGER_CHGPSWD = "change_password";

    private static final String CHANGE_PWD_IMAGE = "buttonchangepassword";

    public static final String CHECKBOX_MESSAGE = "checkboxMessage";

    private static final String ACCOUNT_CHECK = "accountCheck";

    private static final String ACCOUNT_CHECKBOX = "accountCB";

    private static final String SELECT_ALL = "selectAll";

    private static final String ACCOUNTMANAGER_SUSPEND = "account_suspend_schedule";

    private static final String ACCOUNTMANAGER_RESTORE = "account_suspend_schedule";

    private static final String ACCOUNTMANAGER_DEPROV = "account_suspend_schedule";

    public static final String ACCOUNT_PROVISION_ACTION = "ACCOUNT_PROVISION_ACTION";

    public static final String ACCOUNT_MODIFY_ACTION = "ACCOUNT_MODIFY_ACTION";

    public static final String ACCOUNT_SUSPEND_ACTION = "ACCOUNT_SUSPEND_ACTION";

    public static final String ACCOUNT_RESTORE_ACTION = "ACCOUNT_RESTORE_ACTION";

    public static final String ACCOUNT_DEPROVISION_ACTION = "ACCOUNT_DEPROVISION_ACTION";

    /**
     * Session key under which getAccountValueObjects stores the collection of accounts it fetched
     * for this page.
     */
    public static final String ACCOUNTS = "accountsFromList";

    private static final String ACCOUNTMANAGER_MODIFY = "formviewer";

    private static final String PATH_FINAL_MODIFY = "accountListPathFinalModify";

    public static final String OPERATION = "operation";

    public static final String NO_ACCOUNTS_FOR_PERSON = "noAccountsForPerson";

    public static final String ACCOUNT_PERSON_NAME = "accountPersonName";

    /**
     * Session key under which service stores the caller's UserAuthInfo on every request.
     */
    public static final String USERAUTHINFO = "userAuthInfo4PR";

    /**
     * JS_PREFIX, a target from JS_MID or JS_CH_PASSWD, an action name and JS_POSTFIX join into one
     * script call; for suspend this gives
     * javascript:submitAccountAction(document.forms['body'],'account_suspend_schedule','ACCOUNT_SUSPEND_ACTION','');
     */
    public static final String JS_PREFIX = "javascript:submitAccountAction(document.forms['body'],";

    private static final String JS_MID = "'account_suspend_schedule','";

    private static final String JS_CH_PASSWD = "'change_password','";

    public static final String JS_POSTFIX = "','');";

    private static final String JS_PREFIX1 = "javascript:submitAction(document.forms['body'],'";

    private static final String JS_POSTFIX1 = "');";

    private static final String NO_ACCOUNT_SELECTED = "noAccountsSelected";

    private static final String JS_PREFIX_MODIFY = "javascript:submitModifyAccount(";

    /**
     * Message key looked up in the tmsMessages bundle, and written to the system log, when the
     * fetched collection starts with the ACCOUNTS_NOT_ALLOWED marker.
     */
    private static final String ACCESS_NA_ACCTS = "com.ibm.itim.webclient.organization.account.AccountListServlet.ACCESS_NA_ACCTS";

    /**
     * Marker string that, as the first element of a fetched collection, makes
     * createAccountListScreen replace the list with an empty one and show an access error.
     */
    private static final String ACCOUNTS_NOT_ALLOWED = "ACCOUNTS_NOT_ALLOWED";

    /**
     * Written literally in the service column when no name is found for an account's service, or
     * the name found is blank.
     */
    private static final String UNNAMED_SERVICE = "unnamed_service";

    private static final String NO_SERVICE_OWNER = "noServiceOwner";

    /**
     * onClick script on each row checkbox; its arguments name the header checkbox (selectAll) and
     * the row checkboxes (accountCB).
     */
    private static final String JS_SEL_ALL = "Javascript:toggleSelectAll(document.forms['body'],'selectAll','accountCB')";


    /**
     * Keys of colMap: each context writes the same column strings in its own order, once for the
     * header and once for every row.
     */
    private static final String USERID_COL = "userid";

    private static final String SERVICENAME_COL = "servicename";

    private static final String STATUS_COL = "status";

    private static final String SERVICEOWNER_COL = "owner";


    private static final String MANUAL_ORPHAN_ALT = "manualOrphanAlt";

    private static final String BUTTON_ORPHAN = "buttonorphan";


    private static final String ALT_UNCHECKED_ACCT = "uncheckedAccountAlt";

    private static final String ALT_COMPLIANT_ACCT = "compliantAccountAlt";

    private static final String ALT_DISALLOWED_ACCT = "disallowedAccountAlt";

    private static final String ALT_INCOMPLIANT_ACCT = "incompliantAccountAlt";

    /**
     * Message shown in a JavaScript alert when the icon of a disallowed account is clicked.
     */
    private static final String MSG_DISALLOWED_ACCT = "disallowedAccountMsg";

    /**
     * Expects the session to exist already, since getSession(false) does not create one and its
     * result is used without a null check.
     */
    @Override
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        final String methodName = "service";

        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        HttpSession thisSession = req.getSession(false);

        UIContext.getUIContext(req);
        // Runs before createAccountListScreen reads the selection back with getCheckBoxSelection
        // under the same ACCOUNT_CB key.
        MultiSelectUtility.addCurrentPageSelection(req, ACCOUNT_CB);
        // the person whose accounts are listed, kept for the pages this one leads to
        String targetDN = req.getParameter("target_dn");
        if (targetDN != null && targetDN.length() > 0) {
            NavigationHelper.setSelectedPerson(req, targetDN);
        }

        // Each display sets these flags to empty or false, whatever an earlier account action left
        // in them.
        thisSession.setAttribute(USERAUTHINFO, userAuthInfo);
        thisSession.setAttribute("selectedAction", "");
        thisSession.setAttribute("submitScheduleAction", "");
        thisSession.setAttribute("isModifyAction", "false");
        thisSession.setAttribute("isPwdNeededOnRestore", "");

        // A service type left in the session becomes the profile name; without one, profileName
        // keeps its earlier value.
        String serviceType = (String) thisSession.getAttribute("service_type");
        if (serviceType != null) {
            thisSession.setAttribute("profileName", serviceType);
        }

        thisSession.setAttribute("modify", "");

        // Drops the compliance flag and form values left in the session by an earlier account
        // form.
        removeAttributes(thisSession);

        String content = createAccountListScreen(req, res);

        // Set only after the content is built, so later sorting and adoption return to
        // account_list.
        thisSession.setAttribute("sortDestination", URL);

        thisSession.setAttribute("adoption_call_path", URL);
        toHtml(content, req, res);

    }

    private void removeAttributes(HttpSession session) {
        session.removeAttribute("account_compliance");

        session.removeAttribute("form_attrValues");
        session.removeAttribute("form_values");
    }


    /**
     * Builds the whole page in one buffer. Tags are opened and closed in strict nesting order
     * (page, head, pathInfo, body, list, listHeader, listBody), so moving any append out of its
     * place breaks the document.
     */
    private String createAccountListScreen(HttpServletRequest req, HttpServletResponse res) throws ServletException {

        final String methodName = "createAccountListScreen";
        String errorMessage;
        // A message passed as a request parameter wins; the request attribute is read only when
        // the parameter is absent or empty.
        errorMessage = req.getParameter("errMessage");

        if (errorMessage == null || errorMessage.equals("")) {
            errorMessage = (String) req.getAttribute("errMessage");
        }

        Locale locale = getLocale(req);
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        String tenantDN = userAuthInfo.getTenantDN();
        String personDN = NavigationHelper.getSelectedPerson(req);

        Collection accountsCol = null;
        // A failed fetch is only traced; accountsCol then stays null and the buttons that need
        // accounts are left out.
        try {
            accountsCol = getAccountValueObjects(req, personDN);
        } catch (AppProcessingException e) {
            traceException(methodName, e, null);
        }

        // Only the first element is inspected: a String equal to ACCOUNTS_NOT_ALLOWED replaces the
        // whole result with an empty list and sets a localized error that is later shown as the
        // page message.
        if (accountsCol != null) {
            if (accountsCol.size() > 0) {
                Iterator ite = accountsCol.iterator();
                Object firstElement = ite.next();
                if (firstElement instanceof String) {
                    if (firstElement.equals(ACCOUNTS_NOT_ALLOWED)) {
                        errorMessage = I18NMessage.getMessage(locale, "tmsMessages", ACCESS_NA_ACCTS, null);
                        SystemLog.getInstance().logError(this, methodName, ACCESS_NA_ACCTS);
                        accountsCol = new Vector();
                    }

                }

            }
        }

        I18NMessage labels = new I18NMessage(locale, "Labels");
        I18NMessage messages = new I18NMessage(locale, "Messages");

        HttpSession thisSession = req.getSession(false);

        boolean fromSearch = false;
        boolean fromMyOrganization = false;
        boolean fromMyEnrole = false;
        boolean fromSearchPerson = false;
        boolean fromService = false;

        String uiContext = UIContext.getUIContext(req);
        String helpTopic = "";

        // The UI context chooses one source flag and the help topic; an unknown or empty context
        // leaves every flag false and the help topic empty.
        if (isValid(uiContext) && uiContext.equals("myEnrole")) {
            fromMyEnrole = true;
            helpTopic = "MYENROLE_ACCOUNT_LIST";
        } else if (isValid(uiContext) && uiContext.equals("myOrganization")) {
            fromMyOrganization = true;
            helpTopic = "ORG_PEOPLE_MODIFY_OPTIONS_ACCOUNT_SERVICES";
        } else if (isValid(uiContext) && uiContext.equals("search")) {
            fromSearch = true;
            helpTopic = "ORG_PEOPLE_MODIFY_OPTIONS_ACCOUNT_SERVICES";
        } else if (isValid(uiContext) && uiContext.equals("provisioning")) {
            fromService = true;
            helpTopic = "PROVISIONING_SERVICES_MODIFY_SUBMENU_ACCOUNTS";
        }

        String searchCategory = SearchUtility.getSearchCategory(req);
        // A search in the Person or BPPerson category counts as a person search, not an account
        // search. This brings back the provision and change-password buttons, drops the adopt
        // button, sets four data columns and sends cancel to the person submenu.
        if (isValid(uiContext) && uiContext.equals("search")
                && (searchCategory.equals("Person") || searchCategory.equals("BPPerson"))) {
            fromSearchPerson = true;
            fromSearch = false;
        }


        StringBuffer xml = new StringBuffer("");

        Tag page = new Tag("page");
        page.addAttribute("name", URL);
        xml.append(page.open());

        Tag head = new Tag("head");
        xml.append(head.open());

        // The path starts at the context's base. My Organization appends the person's name and
        // also stores it in the session. Provisioning appends the selected business unit's name,
        // or the organization's name when no unit is selected.
        String pathText = UIContext.getPathBase(req);
        if (fromMyOrganization) {
            String personName = NameUtility.getName(req, personDN, "Person");
            thisSession.setAttribute(ACCOUNT_PERSON_NAME, personName);
            pathText = Path.getPath(labels, UIContext.getPathBase(req), personName);
        } else if (fromService) {
            String containerName = null;
            String buDN = NavigationHelper.getSelectedBusinessUnit(req);
            String orgDN = NavigationHelper.getSelectedOrganization(req);
            if (buDN != null) {
                containerName = NavigationHelper.getSelectedBusinessUnitName(req);
            } else {
                containerName = (orgDN == null) ? null : NavigationHelper.getSelectedOrganizationName(req);
            }

            if (containerName != null) {
                pathText = Path.getPath(labels, UIContext.getPathBase(req), containerName);
            }

        }

        Tag pathInfo = new Tag("pathInfo");
        // The dir attribute carries the writing direction of the Labels bundle for the request
        // locale.
        pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        xml.append(pathInfo.open());

        Tag path = new Tag("path", TextUtility.escapeSpecialCharacters(pathText));
        xml.append(path.toString());

        String accountListLabel = labels.getMessage(ACCOUNT_LIST_KEY);

        Tag pathFinal = new Tag("finalPath", accountListLabel);
        xml.append(pathFinal.toString());

        xml.append(pathInfo.close());

        xml.append(head.close());

        Tag body = new Tag("body");
        xml.append(body.open());

        String cueMessage = messages.getMessage(CUE);

        // The NO_ACCOUNTS_FOR_PERSON key arriving as an error message becomes the cue text
        // instead, and the message is cleared so no message element is written.
        if (isValid(errorMessage) && errorMessage.equals(NO_ACCOUNTS_FOR_PERSON)) {
            cueMessage = messages.getMessage(NO_ACCOUNTS_FOR_PERSON);
            errorMessage = "";
        }
        Tag cue = new Tag("cue", cueMessage);
        xml.append(cue.toString());

        xml.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req, helpTopic));


        Tag list = new Tag("list");

        // Search lists declare five data columns and every other context four; actionCols is 1 for
        // the checkbox column.
        if (fromSearch) {
            list.addAttribute("dataCols", "5");
        } else {
            list.addAttribute("dataCols", "4");
        }

        list.addAttribute("actionCols", "1");
        xml.append(list.open());

        Tag listHeader = new Tag("listHeader");
        listHeader.addAttribute("noAbort", "true");
        xml.append(listHeader.open());


        // The provision button appears only outside account search and service context; it posts
        // ACCOUNT_PROVISION_ACTION to account_provision.
        if (!fromSearch && !fromService) {
            String provisionAltText = labels.getMessage(PROVISION_ALT);
            Button provisionButton = new Button(PROVISION_URL, provisionAltText, PROVISION_IMAGE, "post",
                    ACCOUNT_PROVISION_ACTION);
            xml.append(provisionButton.toString());
        }

        // The account actions are written only when there is at least one account on this page.
        if (accountsCol != null && accountsCol.size() > 0) {
            // Suspend, restore and deprovision all go to account_suspend_schedule and differ only
            // in the action name passed to submitAccountAction.
            String suspendURL = JS_PREFIX + JS_MID + ACCOUNT_SUSPEND_ACTION + JS_POSTFIX;
            String suspendAltText = labels.getMessage(SUSPEND_ALT);

            Button buttonSuspend = new Button(suspendURL, suspendAltText, SUSPEND_IMAGE);
            xml.append(buttonSuspend.toString());

            boolean changePasswdOnRestore = false;
            String js_mid = JS_MID;
            if (changePasswdOnRestore) {
                js_mid = JS_CH_PASSWD;
            }

            String restoreURL = new StringBuffer().append(JS_PREFIX).append(js_mid).append(ACCOUNT_RESTORE_ACTION).append(JS_POSTFIX)
                    .toString();

            String restoreAltText = labels.getMessage(RESTORE_ALT);

            Button buttonRestore = new Button(restoreURL, restoreAltText, RESTORE_IMAGE);
            xml.append(buttonRestore.toString());

            String deprovURL = JS_PREFIX + JS_MID + ACCOUNT_DEPROVISION_ACTION + JS_POSTFIX;
            String deProvAlt = labels.getMessage(DEPROVISION_ALT);

            Button buttonDeProv = new Button(deprovURL, deProvAlt, DEPROVISION_IMAGE);
            xml.append(buttonDeProv.toString());

            // Change password is offered only outside search and service contexts, and only when
            // the tenant does not synchronize passwords; if that check fails, the flag stays false
            // and the button is still shown.
            if (!fromSearch && !fromService) {
                boolean isPasswordSynch = false;
                try {
                    isPasswordSynch = isPasswordSynchEnabled(thisSession, tenantDN);
                } catch (AppProcessingException e) {
                    traceException(methodName, e, null);
                }

                if (!isPasswordSynch) {
                    String chgpassURL = new StringBuffer().append(JS_PREFIX).append(JS_CH_PASSWD).append(CHANGE_PASSWORD_ACTION).append(JS_POSTFIX)
                            .toString();
                    String chgPassAlt = labels.getMessage(CHANGE_PWD_ALT);

                    Button buttonChgPass = new Button(chgpassURL, chgPassAlt, CHANGE_PWD_IMAGE);
                    xml.append(buttonChgPass.toString());

                }
            }

            // Manual orphaning is left out for SystemUser searches. Here the target goes in place
            // of JS_MID, giving
            // javascript:submitAccountAction(document.forms['body'],'confirm_manual_orphan','');,
            // with no separate action name.
            if (!searchCategory.equals("SystemUser")) {
                String confrmOrphanURL = JS_PREFIX + "'confirm_manual_orphan" + JS_POSTFIX;

                Button orphanButton = new Button(confrmOrphanURL, labels.getMessage(MANUAL_ORPHAN_ALT), BUTTON_ORPHAN);

                xml.append(orphanButton.toString());
            }

            final String ADOPT_ALT = "adoptAlt";
            final String ADOPT_URL = "javascript:submitInProvisioning(document.forms['body'],'orphan_detail_servlet', 'forward_to_search')";
            // Adopt is offered for account searches (not person searches) and in service context,
            // never for SystemUser searches.
            if (!searchCategory.equals("SystemUser") && ((fromSearch && !fromSearchPerson) || fromService)) {
                Button adoptButton = new Button(ADOPT_URL, labels.getMessage(ADOPT_ALT), "buttonadopt");
                xml.append(adoptButton.toString());
            }

        }

        String context = UIContext.getUIContext(req);

        // Only the provisioning context passes the target_dn parameter to the refresh button;
        // org_dn is always null here.
        String target_personDN = null;
        String org_dn = null;
        if (context.equals("provisioning")) {
            target_personDN = req.getParameter("target_dn");
        }

        RefreshButton refresh = new RefreshButton(locale, context, URL, target_personDN, org_dn, pathText, accountListLabel, "person_submenu");
        xml.append(refresh.toString());

        // The cancel target defaults to the selected person's submenu, which is what My
        // Organization and person searches use; account searches and service context replace it.
        if (fromMyOrganization || fromSearch || fromSearchPerson || fromService) {
            String cancelDestination = new StringBuffer().append("person_submenu?target_dn=").append(BaseServlet.escapeSingleQuote(personDN)).toString();

            if (fromSearch) {

                // With no profileName parameter, the first listed account's profile is used, or an
                // empty string when the page is empty. The value is URL-encoded, and the ampersand
                // is written as &amp; because the URL sits inside XML.
                String profileName = req.getParameter("profileName");

                if (profileName == null) {
                    if (accountsCol.iterator().hasNext()) {
                        Account account = (Account) accountsCol.iterator().next();
                        profileName = account.getProfileName();
                    } else {
                        profileName = "";
                    }
                }

                String encodedProfileName = URLEncoder.encode(profileName);

                cancelDestination = new StringBuffer().append("search?category=").append(searchCategory).append("&amp;profileName=").append(encodedProfileName).toString();

            } else if (fromSearchPerson) {
                cancelDestination = new StringBuffer().append("person_submenu?target_dn=").append(BaseServlet.escapeSingleQuote(personDN)).toString();
            } else if (fromService) {
                cancelDestination = "service_submenu";
            }

            // Cancel submits the body form through submitScheduleForm; in service context this
            // gives javascript:submitScheduleForm(document.forms['body'],'service_submenu');
            String cancelURL = new StringBuffer().append("javascript:submitScheduleForm(document.forms['body'],'").append(cancelDestination).append("');").toString();
            String cancelAltText = labels.getMessage("cancelAlt");
            Button buttonCancel = new Button(cancelURL, cancelAltText, "buttoncancel");

            xml.append(buttonCancel.toString());

        }



        HashMap colMap = new HashMap();

        // A page number below 1 means a fresh listing, as in the fetch methods, so the selection
        // saved from an earlier listing is dropped before the selection is read.
        int currentPage = SearchUtility.getRequestedPageNo(req);
        if (currentPage < 1) {
            MultiSelectUtility.removeFromSession(req, ACCOUNT_CB);
        }

        Collection checkBoxValues;
        Collection currentPageSelection = MultiSelectUtility.getCheckBoxSelection(req, ACCOUNT_CB);


        Tag colHeader = new Tag("colHeader");
        colHeader.addAttribute("input", "checkbox");
        colHeader.addAttribute("name", SELECT_ALL);
        colHeader.addAttribute("checkbox", ACCOUNT_CB);
        String selectLabel = labels.getMessage("select");
        colHeader.addAttribute("label", selectLabel);

        // The header box is checked only when every account on this page is selected. The loop
        // compares raw DNs and stops at the first unselected one, and an empty page leaves the box
        // unchecked; with three accounts of which two are selected, it ends false.
        boolean isAllChecked = false;

        Account acct;
        Iterator ite = accountsCol.iterator();
        String accountDNRaw;

        while (ite.hasNext()) {
            acct = (Account) ite.next();
            accountDNRaw = acct.getDistinguishedName().getAsString();
            if (!currentPageSelection.contains(accountDNRaw)) {
                isAllChecked = false;
                break;
            } else {
                isAllChecked = true;
            }
        }

        if (isAllChecked) {
            colHeader.addAttribute("checked", "true");
        }

        xml.append(colHeader.toString());

        // Compliance column header; its cells are written for each row by setComplianceIcon.
        Tag complianceTag = new Tag("colHeader");
        complianceTag.addAttribute("name", "eraccountcompliance");
        complianceTag.addAttribute("image", "flag");
        complianceTag.addAttribute("alt", messages.getMessage("complianceOfAccountsAlt"));
        xml.append(complianceTag.toString());

        // The user ID and status headers always carry a name attribute. The service header gets
        // one only in the myEnrole context, and the owner header never does.
        String serviceLabel = labels.getMessage(SERVICE_NAME_KEY);
        colHeader = new Tag("colHeader", serviceLabel);
        if (context.equals("myEnrole")) {
            colHeader.addAttribute("name", "erservice");
        }
        colMap.put(SERVICENAME_COL, colHeader.toString());

        String ownerLabel = labels.getMessage(SERVICE_OWNER_KEY);
        colHeader = new Tag("colHeader", ownerLabel);
        colMap.put(SERVICEOWNER_COL, colHeader.toString());

        String userIDLabel = labels.getMessage(USER_ID_KEY);
        colHeader = new Tag("colHeader", userIDLabel);
        colHeader.addAttribute("name", "eruid");
        colMap.put(USERID_COL, colHeader.toString());

        String statusLabel = labels.getMessage("status");
        colHeader = new Tag("colHeader", statusLabel);
        colHeader.addAttribute("name", "eraccountstatus");
        colMap.put(STATUS_COL, colHeader.toString());

        // Header order per context: person views show user ID, service, status; service context
        // shows user ID, owner, status; searches show all four. The row loop uses the same choice,
        // so the two must change together.
        if (fromMyEnrole || fromMyOrganization) {
            xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICENAME_COL).toString() + colMap.get(STATUS_COL).toString());
        } else if (fromService) {
            xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICEOWNER_COL).toString() + colMap.get(STATUS_COL).toString());
        } else {
            xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICENAME_COL).toString() + colMap.get(SERVICEOWNER_COL).toString() + colMap.get(STATUS_COL).toString());
        }

        xml.append(listHeader.close());

        Tag listBody = new Tag("listBody");
        xml.append(listBody.open());

        // MultiSelectUtility writes its hidden state for ACCOUNT_CB and the current page into the
        // body; the hidden checkboxMessage input carries the localized text for an empty
        // selection.
        MultiSelectUtility.addHidden(req, xml, ACCOUNT_CB, currentPage);
        Tag checkbBoxMsg = new Tag("input");
        checkbBoxMsg.addAttribute("type", "hidden");
        checkbBoxMsg.addAttribute("name", CHECKBOX_MESSAGE);
        checkbBoxMsg.addAttribute("value", labels.getMessage(NO_ACCOUNT_SELECTED));
        xml.append(checkbBoxMsg.close());
        // Messages of one character or less are not shown; longer text is XML-escaped before it
        // goes into the message tag.
        if (isValid(errorMessage)) {
            if (errorMessage.length() > 1) {
                Tag msg = new Tag("message", TextUtility.escapeSpecialCharacters(errorMessage));
                xml.append(msg.toString());
            }
        }

        // Hidden flags posted back with any submission of the body form.
        Input firstTime = new Input("hidden", FIRST_TIME, "true");
        xml.append(firstTime.toString());

        Input fromAccountList = new Input("hidden", "fromAcctList", "true");
        xml.append(fromAccountList.toString());

        // Names for all services and owners on the page come from one lookup each, keyed by DN
        // string, before any row is written; a failed lookup leaves those columns empty or
        // unnamed.
        Map accountNames = getAccountServiceNames(thisSession, accountsCol);
        Map ownerNames = getAccountOwnerNames(thisSession, accountsCol);

        checkBoxValues = new Vector(0);

        ite = accountsCol.iterator();
        while (ite.hasNext()) {
            acct = (Account) ite.next();

            // Both DNs default to empty. A missing service or owner DN makes getAsString throw
            // NullPointerException, which is caught, so that column stays empty.
            String serviceDN = "";
            String serviceName = "";
            String ownerDN = "";
            String ownerName = "";

            try {
                serviceDN = acct.getServiceDN().getAsString();
            } catch (NullPointerException ne) {}

            try {
                ownerDN = acct.getOwnerDN().getAsString();
            } catch (NullPointerException ne) {}

            // If the looked-up service name is missing, or escaping leaves null or blank text, the
            // UNNAMED_SERVICE key is shown instead.
            if (!serviceDN.equals("")) {

                String name = (String) accountNames.get(serviceDN);
                serviceName = TextUtility.escapeSpecialCharacters(name);

                if (serviceName == null || serviceName.trim().length() == 0) {
                    serviceName = UNNAMED_SERVICE;
                }

            }

            // An owner with no name in the map shows an empty cell.
            if (!ownerDN.equals("")) {

                String name = (String) ownerNames.get(ownerDN);
                ownerName = TextUtility.escapeSpecialCharacters(name);

                if (ownerName == null) {
                    ownerName = "";
                }

            }

            Tag row = new Tag("row");

            xml.append(row.open());

            Tag input = new Tag("input");
            input.addAttribute("type", "checkbox");
            input.addAttribute("name", ACCOUNT_CB);
            input.addAttribute("onClick", JS_SEL_ALL);

            // The raw DN is matched against the selection and collected in checkBoxValues, while
            // its XML-escaped form becomes the checkbox value.
            accountDNRaw = acct.getDistinguishedName().getAsString();
            String accountDN = TextUtility.escapeSpecialCharacters(accountDNRaw);
            input.addAttribute("value", accountDN);

            if (currentPageSelection.contains(accountDNRaw)) {
                input.addAttribute("checked", "true");
                checkBoxValues.add(accountDNRaw);
            }
            Tag action = new Tag("action", input);
            xml.append(action.toString());

            // For the compliance script, the escaped DN is further made safe for a single-quoted
            // JavaScript string and Unicode-escaped.
            String temp = BaseServlet.escapeSingleQuote(accountDN);
            temp = UnicodeUtil.escapeUnicode(temp);
            setComplianceIcon(req, xml, acct.getCompliance(), temp);

            // A fresh map for each row holds that row's cell strings under the same keys as the
            // header.
            colMap = new HashMap();
            Tag cellData = new Tag("data", serviceName);
            colMap.put(SERVICENAME_COL, cellData.toString());

            cellData = new Tag("data", ownerName);
            colMap.put(SERVICEOWNER_COL, cellData.toString());

            cellData = new Tag("data");

            // The user ID links to the account form through submitModifyAccount. For account DN D
            // this yields
            // javascript:submitModifyAccount('account_form_manager','D','modify','Account','<path>','<final
            // path label>','account_list','account_compliance?modify=modify'), with Unicode
            // escaped in D and in both path texts, and percent signs escaped afterwards.
            String userID = acct.getUserId();
            Tag anchor = new Tag("a", TextUtility.escapeSpecialCharacters(userID));
            String pathFinalModify = labels.getMessage(PATH_FINAL_MODIFY);
            String abortURL = URL;
            String formDestination = "account_compliance?modify=modify";
            String acctDNUniEscaped = BaseServlet.escapeUnicodeInJS(accountDN);
            String url = new StringBuffer().append(JS_PREFIX_MODIFY).append("'").append("account_form_manager").append("','").append(acctDNUniEscaped).append("','").append("modify").append("','").append("Account").append("','").append(BaseServlet.escapeUnicodeInJS(pathText)).append("','").append(BaseServlet.escapeUnicodeInJS(pathFinalModify)).append("','").append(abortURL).append("','").append(formDestination).append("')").toString();
            url = BaseServlet.escapePercentInURL(url);
            anchor.addAttribute("href", url);
            cellData.setValue(anchor);

            colMap.put(USERID_COL, cellData.toString());

            // Any status other than 1, including unexpected values, shows the active label.
            int status = acct.getStatus();
            String activeLabel = labels.getMessage("active");
            cellData = new Tag("data", activeLabel);
            // status 1 marks an inactive account
            if (status == 1) {
                String inactiveLabel = labels.getMessage("inactive");
                cellData.setValue(inactiveLabel);
            }
            colMap.put(STATUS_COL, cellData.toString());

            // Same column order per context as the header above.
            if (fromMyEnrole || fromMyOrganization) {
                xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICENAME_COL).toString() + colMap.get(STATUS_COL).toString());
            } else if (fromService) {
                xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICEOWNER_COL).toString() + colMap.get(STATUS_COL).toString());
            } else {
                xml.append(colMap.get(USERID_COL).toString() + colMap.get(SERVICENAME_COL).toString() + colMap.get(SERVICEOWNER_COL).toString() + colMap.get(STATUS_COL).toString());
            }

            xml.append(row.close());

        }

        // Hands the DNs rendered as checked on this page back to MultiSelectUtility once all rows
        // are written.
        MultiSelectUtility.removeCheckBoxSelection(req, ACCOUNT_CB, checkBoxValues);

        xml.append(listBody.close());


        String pageLinkXML = "";
        String category = SearchUtility.getSearchCategory(req);
        if ((uiContext.equals("provisioning") || uiContext.equals("search")) && (category.equals("Account")
                || category.equals("SystemUser"))) {
            pageLinkXML = SearchUtility.getPageLinks(req, SearchUtility.getPageCount(req), URL);
        } else {
            pageLinkXML = SearchUtility.getPageLinks(req, SearchUtility.getPageCount(req), URL);
        }

        // Page links for the stored results go inside the list, after its body.
        xml.append(pageLinkXML);

        xml.append(list.close());

        xml.append(body.close());
        xml.append(page.close());

        return xml.toString();

    }


    /**
     * Writes one columnIcon element for a compliance value: an image name, an optional click
     * script and alt text. Only disallowed accounts (an alert) and non-compliant ones (a popup for
     * the account DN) get a url element; any value outside 0 to 3 is shown as not checked.
     */
    private void setComplianceIcon(HttpServletRequest req, StringBuffer xml, int compliance, String accountDN) {
        I18NMessage messages = new I18NMessage(getLocale(req), "Messages");
        String imageName = "";
        String altStr = "";
        String iconURL = null;

        // 0 = not checked, 1 = compliant, 2 = disallowed, 3 = non-compliant
        switch (compliance) {
            case 0:
                imageName = "acct_unchecked";
                altStr = messages.getMessage(ALT_UNCHECKED_ACCT);
                break;
            case 1:
                imageName = "acct_compliant";
                altStr = messages.getMessage(ALT_COMPLIANT_ACCT);
                break;
            case 2:
                imageName = "acct_disallowed";
                String message = BaseServlet.escapeUnicodeInJS(messages.getMessage(MSG_DISALLOWED_ACCT));
                iconURL = "javascript:alert('" + message + "');";
                altStr = messages.getMessage(ALT_DISALLOWED_ACCT);
                break;
            case 3:
                imageName = "acct_imcompliant";
                // Escapes the DN for a single-quoted script string and for XML before building the
                // popup call; for DN D this gives javascript:showCompliancePopup('D');
                accountDN = BaseServlet.escapeSingleQuote(accountDN);
                accountDN = UnicodeUtil.escapeUnicode(accountDN);
                accountDN = TextUtility.escapeSpecialCharacters(accountDN);
                iconURL = new StringBuffer().append("javascript:showCompliancePopup('").append(accountDN).append("');").toString();
                altStr = messages.getMessage(ALT_INCOMPLIANT_ACCT);
                break;
            default:
                imageName = "acct_unchecked";
                altStr = messages.getMessage(ALT_UNCHECKED_ACCT);
                break;
        }
        Tag complienceIcon = new Tag("columnIcon");
        Tag img = new Tag("image", imageName);
        Tag url = new Tag("url");
        Tag alt = new Tag("alt");

        xml.append(complienceIcon.open());
        xml.append(img.toString());
        // The url element is written only when a script was chosen in the switch.
        if (iconURL != null) {
            xml.append(url.open() + iconURL + url.close());
        }
        xml.append(alt.open() + altStr + alt.close());
        xml.append(complienceIcon.close());
    }

    /**
     * Asks the tenant properties bean whether the tenant synchronizes passwords, using the signed
     * token from the session's subject. Any failure is traced and rethrown as
     * AppProcessingException with the same message. The bean is removed in finally, and the broad
     * catch there also absorbs the case of a bean that was never created.
     */
    private boolean isPasswordSynchEnabled(HttpSession session, String tenantDN) throws AppProcessingException {

        final String methodName = "isPasswordSynchEnabled";

        boolean isEnabled = false;
        TenantPropertiesManager tenantPropsManager = null;

        try {
            TenantPropertiesManagerHome tenantPropsManagerHome = (TenantPropertiesManagerHome) EJBFactory.getHome("enroleejb.TenantPropertiesManagerHome", TenantPropertiesManagerHome.class);

            tenantPropsManager = tenantPropsManagerHome.create();

            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);

            isEnabled = tenantPropsManager.isPasswordSynchEnabled(signedToken, tenantDN);

        } catch (Exception e) {
            traceException(methodName, e, null);
            throw new AppProcessingException(e.getMessage());
        } finally {
            try {
                tenantPropsManager.remove();
            } catch (Throwable t) {}
        }

        return isEnabled;
    }

    /**
     * Chooses where the accounts come from. In the search context, an account or system-user
     * category lists accounts per service when a service DN is in the session, and lists the
     * search results otherwise. The provisioning context with those categories always lists
     * accounts per service. Every other case lists the accounts of the selected person (none when no
     * person is selected). The result is bound to the session under ACCOUNTS for the follow-up
     * action servlets.
     */
    private Collection getAccountValueObjects(HttpServletRequest req, String personDN) throws ServletException, AppProcessingException {

        final String methodName = "getAccountValueObjects";
        HttpSession session = req.getSession(false);
        UserAuthInfo userAuthInfo = getUserAuthInfo(req);
        Collection accountsCol = new Vector();

        String uiContext = UIContext.getUIContext(req);

        String category = SearchUtility.getSearchCategory(req);
        if (uiContext.equals("search") && (category.equals("Account") || category.equals("SystemUser"))) {

            // This request attribute clears the stored service DN, so the search results are
            // listed instead of one service's accounts.
            String redirectedFromMainSearch = (String) req.getAttribute("redirectedFromAccountScreen");
            if (redirectedFromMainSearch != null) {
                session.removeAttribute("service_session_dn");
            }

            String serviceDN = (String) session.getAttribute("service_session_dn");
            if (serviceDN != null && !serviceDN.equals("")) {


                accountsCol = getAccountsForService(req, serviceDN);
            } else {
                accountsCol = getAccountsFromSearch(req);
            }
        } else if (uiContext.equals("provisioning") && (category.equals("Account") || category.equals("SystemUser"))) {
            // In provisioning context the service DN is passed on unchecked; a null or blank one
            // gives an empty profile name in getAccountsForService.
            String serviceDN = (String) session.getAttribute("service_session_dn");
            accountsCol = getAccountsForService(req, serviceDN);
        } else if (personDN != null) {
            accountsCol = getAccountsForOwner(req, userAuthInfo, new DistinguishedName(personDN));
        }

        NameUtility.bindToSession(req, accountsCol);

        // A null result is only traced, and ACCOUNTS then keeps whatever an earlier request
        // stored.
        if (accountsCol != null) {
            req.getSession(false).setAttribute(ACCOUNTS, accountsCol);
        } else {
            traceText(methodName, "Could not retreive accounts for owner: " + personDN);
        }

        return accountsCol;

    }

    /**
     * Returns true when the first element is a plain Account. In myEnrole, getAccountsForOwner
     * stores AccountDisplayWrapper objects, so a plain Account tells it to rebuild them; an empty
     * collection gives false.
     */
    private boolean isBeanPassivated(Collection results) {
        Iterator ite = results.iterator();

        if (ite.hasNext()) {
            Object obj = ite.next();
            if (obj instanceof Account) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps each account with its service name, looked up in serviceNames by the service DN's
     * toString form. An account without a service DN gets an empty name, a null or empty input
     * gives an empty Vector, and the input order is kept.
     */
    private Collection constructAccountDisplayWrapperList(Map serviceNames, Collection accounts) {
        Collection adws;
        DistinguishedName serviceDN = null;
        String serviceName = "";
        String serviceDNString = "";
        if (accounts != null && accounts.size() > 0) {
            adws = new Vector(accounts.size());
            Iterator ie = accounts.iterator();
            while (ie.hasNext()) {
                Account account = (Account) ie.next();
                serviceDN = account.getServiceDN();
                if (serviceDN != null) {
                    serviceDNString = serviceDN.toString();
                    serviceName = (String) serviceNames.get(serviceDNString);
                } else {
                    serviceName = "";
                }

                adws.add(new AccountDisplayWrapper(serviceName, account));
            }
            return adws;
        } else {
            return new Vector(0);
        }
    }

    /**
     * Unwraps AccountDisplayWrapper objects back to accounts in the same order; every element must
     * be a wrapper or the cast fails. Null or empty input gives an empty Vector.
     */
    private Collection convertToAccounts(Collection adws) throws RemoteException, ApplicationException {
        Collection accounts;
        if (adws != null && !adws.isEmpty()) {
            accounts = new Vector(adws.size());
            Iterator ie = adws.iterator();
            while (ie.hasNext()) {
                AccountDisplayWrapper adw = (AccountDisplayWrapper) ie.next();
                accounts.add(adw.getAccount());
            }
            return accounts;
        } else {
            return new Vector(0);
        }
    }

    /**
     * Returns the page of the owner's accounts to display. A requested page below 1 that is not a
     * re-sort starts over: it runs the owner search, replaces the results with the account
     * manager's list, takes page 1 and binds the results to the session. Later pages are read from
     * the stored results. Remote and application failures are traced, and whatever was gathered so
     * far is returned.
     */
    private Collection getAccountsForOwner(HttpServletRequest req, UserAuthInfo userAuthInfo, DistinguishedName ownerDN) throws AppProcessingException {

        final String methodName = "getAccountsForOwner";

        Collection accountsForOwner = new Vector();
        HttpSession session = req.getSession(false);

        String context = UIContext.getUIContext(req);

        int pageNo = SearchUtility.getRequestedPageNo(req);
        String resort = (String) req.getAttribute("resorted");

        try {
            SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);

            // Reuses the results object bound to the session, and creates one for the session's
            // subject when none exists.
            if (resultsMO == null) {
                PlatformContext platform = ITIMPlatformContext.getInstance();
                Subject subject = (Subject) session.getAttribute("subject");
                resultsMO = new SearchResultsMO(platform, subject);

            }

            // A request with the resorted attribute set to "true" keeps the stored results instead
            // of searching again.
            if (pageNo < 1 && (resort == null || !resort.equals("true"))) {
                SearchMO searchMO = getSearchMO(req, ownerDN);
                // If executing into the existing results object fails remotely, the search runs
                // again into a new results object.
                try {
                    searchMO.execute(resultsMO);
                } catch (RemoteException e) {
                    resultsMO = searchMO.execute();
                }

                // The owner's accounts as the account manager finds them: the owner filter only
                // searches the organization's accounts, not the ITIM accounts kept with the
                // tenant's system users.
                Collection allAccountsForOwner = getAccountsOfOwner(req, ownerDN);


                // In myEnrole, each account is wrapped with its service name before it becomes a
                // search result, and page 1 is unwrapped back to accounts; other contexts store
                // the accounts as they are.
                if (context != null && context.equals("myEnrole")) {
                    Map serviceNames = getAccountServiceNames(session, allAccountsForOwner);

                    Collection adwForOwner = constructAccountDisplayWrapperList(serviceNames, allAccountsForOwner);

                    resultsMO.setSearchResults(adwForOwner);

                    Collection currentPage = resultsMO.getPage(1);

                    accountsForOwner = convertToAccounts(currentPage);

                } else {
                    resultsMO.setSearchResults(allAccountsForOwner);
                    accountsForOwner = resultsMO.getPage(1);
                }

                SearchUtility.bindToSession(req, resultsMO);

                // A status key from the search, if any, reaches the page as the request's message
                // attribute.
                String statusKey = resultsMO.getSearchResultsStatus().getStatusKey();

                if (statusKey != null) {
                    req.setAttribute("message", statusKey);
                }

            } else {
                accountsForOwner = resultsMO.getPage(pageNo);

                if (context != null && context.equals("myEnrole")) {
                    // plain Account entries mean the display wrappers were lost; rebuild them
                    if (isBeanPassivated(accountsForOwner)) {
                        accountsForOwner = new Vector();
                        // The search stored in the session is reused when present, so the rebuilt
                        // results are sorted by its attribute and order; otherwise the owner
                        // search is built again.
                        SearchMO searchMO = (SearchMO) session.getAttribute("searchMO");
                        if (searchMO == null) {
                            searchMO = getSearchMO(req, ownerDN);
                        }

                        // If executing into the existing results object fails remotely, the search
                        // runs again into a new results object.
                        try {
                            searchMO.execute(resultsMO);
                        } catch (RemoteException e) {
                            resultsMO = searchMO.execute();
                        }

                        Collection allAccountsForOwner = getAccountsOfOwner(req, ownerDN);

                        // When the owner has no accounts, the rebuild stops here and an empty page
                        // is returned.
                        if (allAccountsForOwner != null && !allAccountsForOwner.isEmpty()) {
                            Map serviceNames = getAccountServiceNames(session, allAccountsForOwner);

                            Collection adwForOwner = constructAccountDisplayWrapperList(serviceNames, allAccountsForOwner);

                            resultsMO.setSearchResults(adwForOwner);

                            if (searchMO != null) {
                                resultsMO.sortResults(searchMO.getSortAttribute(), searchMO.getSortOrder());
                            }

                            Collection requiredPage = resultsMO.getPage(pageNo);

                            accountsForOwner = convertToAccounts(requiredPage);

                            SearchUtility.bindToSession(req, resultsMO);

                            String statusKey = resultsMO.getSearchResultsStatus().getStatusKey();

                            if (statusKey != null) {
                                req.setAttribute("message", statusKey);
                            }
                        }

                    } else {
                        // The wrappers are still in place, so unwrapping is all that is needed.
                        accountsForOwner = convertToAccounts(accountsForOwner);
                    }
                }
            }

        } catch (RemoteException e) {
            traceException(methodName, e, null);
        } catch (ApplicationException e) {
            traceException(methodName, e, null);
        }

        return accountsForOwner;

    }

    /** The accounts of the owner that the user may see (its ITIM accounts too), from the account manager. */
    private Collection getAccountsOfOwner(HttpServletRequest req, DistinguishedName ownerDN) throws RemoteException, ApplicationException {
        AccountManager accountManager = getAccountManager();
        // Without a manager bean, the owner is shown with no accounts.
        if (accountManager == null) {
            return new Vector();
        }
        try {
            Subject subject = (Subject) req.getSession(false).getAttribute("subject");
            return accountManager.getAccounts(getSignedToken(subject), ownerDN, getLocale(req));
        } finally {
            // The bean is removed whether or not the lookup succeeded; a failed remove is ignored.
            try {
                accountManager.remove();
            } catch (Exception e) {}
        }
    }

    /**
     * Lists one page of a service's accounts. Below page 1, it builds a new account search through
     * SearchRequestFactory from request attributes it sets itself, scoped to the caller's tenant
     * and sorted by eruid. It stores the search and the results in the session and returns page 1;
     * otherwise it returns the requested page of the stored results. Failures are traced, and an
     * empty Vector is then returned.
     */
    private Collection getAccountsForService(HttpServletRequest req, String serviceDN) {

        final String methodName = "getAccountsForService";

        Collection accountsForService = new Vector(0);
        HttpSession session = req.getSession(false);

        SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
        int pageNo = SearchUtility.getRequestedPageNo(req);

        try {

            PlatformContext platform = ITIMPlatformContext.getInstance();
            Subject subject = (Subject) session.getAttribute("subject");

            SearchMO searchMO = new SearchMO(platform, subject);

            if (pageNo < 1) {
                // The profile name for the service's accounts reaches the factory as the
                // profileName attribute; a null or blank service DN gives an empty name.
                String profile = getAccountProfileName(session, serviceDN);

                req.setAttribute("category", "Account");
                req.setAttribute("profileName", profile);
                req.setAttribute("attribute", "eruid");

                session.setAttribute("firstSortBy", "eruid");

                SearchRequest searchRequest = new SearchRequestFactory().create(req);
                AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                searchRequest.setLogicalContext(new CompoundDN(signedToken.getTenantDN()));
                searchMO.mapToSearchMO(searchRequest);

                // A non-empty filter left in the session under search_filter replaces the filter
                // built by the factory.
                String filter = (String) session.getAttribute("search_filter");

                traceText(methodName, "=== SEARCH FILTER FOR accounts for service:" + filter);

                if (filter != null && !filter.equals(""))
                    searchMO.setFilter(filter);

                session.setAttribute("searchMO", searchMO);

                if (resultsMO != null) {
                    try {
                        // If executing into the existing results object fails remotely, the search
                        // runs again into a new results object.
                        searchMO.execute(resultsMO);
                    } catch (RemoteException re) {
                        resultsMO = searchMO.execute();
                    }
                } else {
                    resultsMO = searchMO.execute();
                }

                accountsForService = resultsMO.getPage(1);
                SearchUtility.bindToSession(req, resultsMO);

                String statusKey = resultsMO.getSearchResultsStatus().getStatusKey();

                if (statusKey != null) {
                    req.setAttribute("message", statusKey);
                }
            } else {
                // Later pages come from the results bound to the session when page 1 was built.
                accountsForService = resultsMO.getPage(pageNo);
            }
        } catch (RemoteException e) {
            traceException(methodName, e, null);
        } catch (ApplicationException e) {
            traceException(methodName, e, null);
        }

        return accountsForService;

    }

    private Collection getAccountsForService1(HttpServletRequest req, String serviceDNString) {

        final String methodName = "getAccountsForService";

        HttpSession session = req.getSession(false);
        Collection accounts = new Vector();

        AccountManager acctMgr = getAccountManager();
        try {
            PlatformContext platform = ITIMPlatformContext.getInstance();
            Subject subject = (Subject) session.getAttribute("subject");
            SearchResultsMO resultsMO;

            int pageNo = SearchUtility.getRequestedPageNo(req);
            req.getParameter(OPERATION);

            if (pageNo < 1) {
                DistinguishedName serviceDN = new DistinguishedName(serviceDNString);

                SearchMO searchMO = new SearchMO(platform, subject);
                searchMO.setSortAttribute("name_attribute");
                searchMO.setCategory("Account");
                searchMO.setFilter("*");

                resultsMO = SearchUtility.getSearchMO(req);

                if (resultsMO == null) {
                    resultsMO = new SearchResultsMO(platform, subject);
                }

                session.setAttribute("firstSortBy", "name_attribute");

                session.setAttribute("searchMO", searchMO);
                SearchUtility.bindToSession(req, resultsMO);
                AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                accounts = acctMgr.getAccounts(signedToken, serviceDN);
                resultsMO.setSearchResults(accounts);
                return resultsMO.getPage(1);

            } else {
                resultsMO = SearchUtility.getSearchMO(req);
                accounts = resultsMO.getPage(pageNo);

                if (accounts == null)
                    accounts = new Vector();
            }
        } catch (RemoteException e) {
            traceException(methodName, e, null);
        } catch (ApplicationException e) {
            traceException(methodName, e, null);
        } finally {
            if (acctMgr != null) {
                try {
                    acctMgr.remove();
                } catch (Exception e) {}
            }
        }

        return accounts;
    }

    /**
     * Returns one page of account search results. For the first page in search context, it reuses
     * the results the search screen just produced when redirected from it, and otherwise reruns
     * the last search through SearchUtility. Outside search context it builds and runs a new
     * search from the request. Later pages come from the results stored in the session.
     */
    private Collection getAccountsFromSearch(HttpServletRequest req) throws ServletException {

        final String methodName = "getAccountsFromSearch";

        Collection accountsFromSearch = new Vector(0);
        HttpSession session = req.getSession(false);

        SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
        int pageNo = SearchUtility.getRequestedPageNo(req);

        try {

            PlatformContext platform = ITIMPlatformContext.getInstance();
            Subject subject = (Subject) session.getAttribute("subject");

            SearchMO searchMO;

            if (pageNo < 1) {

                String context = UIContext.getUIContext(req);
                if (context != null && context.equals("search")) {
                    // String.valueOf turns an absent attribute into "null", so only the value
                    // "true" counts as a redirect.
                    String screen = String.valueOf(req.getAttribute("redirectedFromSearchScreen"));
                    if (resultsMO != null && screen.equals("true")) {
                        traceText(methodName, "Redirected from main search.");
                        accountsFromSearch = resultsMO.getPage(1);
                    } else
                        accountsFromSearch = SearchUtility.reRunSearch(req);
                    req.removeAttribute("redirectedFromSearchScreen");

                } else {
                    searchMO = new SearchMO(platform, subject);
                    SearchRequest searchRequest = new SearchRequestFactory().create(req);
                    searchMO.mapToSearchMO(searchRequest);
                    session.setAttribute("searchMO", searchMO);

                    // Results go into the session's results object when one exists, otherwise into
                    // a new one that is then bound to the session.
                    if (resultsMO != null) {
                        searchMO.execute(resultsMO);
                    } else {
                        resultsMO = searchMO.execute();
                    }

                    accountsFromSearch = resultsMO.getPage(1);

                    SearchUtility.bindToSession(req, resultsMO);

                    String statusKey = resultsMO.getSearchResultsStatus().getStatusKey();

                    if (statusKey != null) {
                        req.setAttribute("message", statusKey);
                    }
                }
            } else {
                accountsFromSearch = resultsMO.getPage(pageNo);
            }

        } catch (RemoteException e) {
            traceException(methodName, e, null);
        } catch (ApplicationException e) {
            traceException(methodName, e, null);
        }

        return accountsFromSearch;
    }

    /**
     * Looks up the account profile name for a service DN through the account manager bean. A null
     * or blank DN, a missing bean or a failed lookup all give an empty string.
     */
    private String getAccountProfileName(HttpSession session, String serviceDN) {

        final String methodName = "getAccountProfileName";

        String accountProfileName = "";

        if (serviceDN == null || serviceDN.trim().equals("")) {
            return accountProfileName;
        }

        AccountManager accountManager = getAccountManager();

        if (accountManager != null) {
            try {
                Subject subject = (Subject) session.getAttribute("subject");
                AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                accountProfileName = accountManager.getAccountProfileName(signedToken, new DistinguishedName(serviceDN));

            } catch (RemoteException e) {
                traceException(methodName, e, null);
            } catch (ApplicationException e) {
                traceException(methodName, e, null);
            }

        }

        return accountProfileName;
    }

    /**
     * True for any non-null, non-empty string; whitespace alone counts as valid.
     */
    private boolean isValid(String checkString) {
        if (checkString == null || checkString.equals("")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Collects the distinct service DN strings of the accounts in a HashSet and resolves them with
     * one ServiceManager call, giving a map from DN string to service name. Accounts without a
     * service DN are skipped. A null collection, or any naming, create, remote or application
     * failure, yields an empty map; failures are traced.
     */
    private Map getAccountServiceNames(HttpSession session, Collection accountsCol) {
        final String methodName = "getAccountServiceNames";
        Collection serviceDns = new HashSet();
        Map serviceNames = new HashMap();

        if (accountsCol != null) {
            Iterator it = accountsCol.iterator();
            while (it.hasNext()) {
                Account accValObj = (Account) it.next();
                DistinguishedName serviceDistinguishedName = accValObj.getServiceDN();
                if (serviceDistinguishedName != null) {
                    serviceDns.add(serviceDistinguishedName.getAsString());
                }
            }

            try {
                String homeName = "enroleejb.ServiceManagerHome";
                ServiceManagerHome serviceManagerHome = (ServiceManagerHome) EJBFactory.getHome(homeName, ServiceManagerHome.class);
                ServiceManager serviceManager = serviceManagerHome.create();

                Subject subject = (Subject) session.getAttribute("subject");
                AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                serviceNames = serviceManager.getServiceNames(signedToken, serviceDns);

                return serviceNames;
            } catch (ApplicationException e) {
                traceException(methodName, e, null);
            } catch (NamingException e) {
                traceException(methodName, e, null);
            } catch (CreateException e) {
                traceException(methodName, e, null);
            } catch (RemoteException e) {
                traceException(methodName, e, null);
            }
        }

        return serviceNames;
    }

    /**
     * Resolves owner DN strings to person names with one PersonManager call. Owner DNs go into a
     * Vector, so an owner of several accounts is passed once per account. Null input or any
     * naming, create, remote or application failure yields an empty map.
     */
    private Map getAccountOwnerNames(HttpSession session, Collection accountsCol) {
        final String methodName = "getAccountOwnerNames";

        Collection ownerDNs = new Vector();
        Map ownerNames = new HashMap();

        if (accountsCol != null) {
            Iterator it = accountsCol.iterator();
            while (it.hasNext()) {
                Account accValObj = (Account) it.next();
                DistinguishedName pDn = accValObj.getOwnerDN();
                if (pDn != null) {
                    ownerDNs.add(pDn.getAsString());
                }
            }

            try {
                String homeName = "enroleejb.PersonManagerHome";
                PersonManagerHome personManagerHome = (PersonManagerHome) EJBFactory.getHome(homeName, PersonManagerHome.class);
                PersonManager personManager = personManagerHome.create();

                Subject subject = (Subject) session.getAttribute("subject");
                AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
                ownerNames = personManager.getPersonNames(signedToken, ownerDNs);

                return ownerNames;
            } catch (ApplicationException e) {
                traceException(methodName, e, null);
            } catch (NamingException e) {
                traceException(methodName, e, null);
            } catch (CreateException e) {
                traceException(methodName, e, null);
            } catch (RemoteException e) {
                traceException(methodName, e, null);
            }
        }

        return ownerNames;
    }

    /**
     * Creates a new AccountManager session bean from its home, or returns null after tracing a
     * naming, create or remote failure; getAccountsOfOwner checks for null and removes the bean
     * when done.
     */
    private AccountManager getAccountManager() {
        final String methodName = "getAccountManager";

        AccountManager accountManager = null;

        try {

            AccountManagerHome accountManagerHome = (AccountManagerHome) EJBFactory.getHome("enroleejb.AccountManagerHome", AccountManagerHome.class);

            accountManager = accountManagerHome.create();

        } catch (NamingException e) {
            traceException(methodName, e, null);
        } catch (CreateException e) {
            traceException(methodName, e, null);
        } catch (RemoteException e) {
            traceException(methodName, e, null);
        }

        return accountManager;
    }

    private SearchAuthority getSearchAuthority(HttpServletRequest req) {

        final String methodName = "getSearchAuthority";
        SearchAuthority searchAuthority = null;

        try {
            searchAuthority = SearchUtility.getSearchAuthority(req);
        } catch (CreateException e) {
            traceException(methodName, e, null);
        } catch (NamingException e) {
            traceException(methodName, e, null);
        } catch (RemoteException e) {
            traceException(methodName, e, null);
        }

        return searchAuthority;
    }

    /**
     * Extracts the signed authentication token from the subject, as the inline extractor calls
     * elsewhere do.
     */
    private AuthenticationObject getSignedToken(Subject subject) throws ApplicationException {
        return AuthenticationObjectExtractor.getAuthenticationObject(subject);
    }

    /**
     * Builds the owner search used by getAccountsForOwner. The category=Account request attribute
     * drives SearchRequestFactory, and the search is scoped to the caller's tenant, sorted by
     * eruid and filtered on owner; owner DN cn=A,o=B gives (owner=cn=A,o=B). The search is also
     * stored in the session as searchMO, where the myEnrole rebuild of a later page finds it.
     * Remote and application failures propagate to the caller.
     */
    private SearchMO getSearchMO(HttpServletRequest req, DistinguishedName ownerDN) throws RemoteException, ApplicationException {
        HttpSession session = req.getSession(false);

        try {
            PlatformContext platform = ITIMPlatformContext.getInstance();
            Subject subject = (Subject) session.getAttribute("subject");
            AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
            SearchMO searchMO = new SearchMO(platform, subject);
            req.setAttribute("category", "Account");

            SearchRequest searchRequest = new SearchRequestFactory().create(req);
            searchRequest.setLogicalContext(new CompoundDN(signedToken.getTenantDN()));

            searchMO.mapToSearchMO(searchRequest);
            searchMO.setSortAttribute("eruid");
            String filter = "(owner=" + ownerDN.toString() + ")";
            searchMO.setFilter(filter);
            session.setAttribute("searchMO", searchMO);

            return searchMO;
        } catch (RemoteException e) {
            throw e;
        } catch (ApplicationException e) {
            throw e;
        }
    }
}
