package com.ibm.itim.ui.view.service;

import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.service.ARDetailsActionsListener;
import com.ibm.itim.ui.listener.service.ARDetailsNotebookListener;
import com.ibm.itim.ui.listener.service.ARDetailsServicesAddRemoveListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.validator.ServiceWithAdoptionRulesValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;

/**
 * JSP helper for jsp/service/adopt_rule_details.jsp
 * 
 */
public class ARDetailsView {
    public static final String SESSION_ID = "ardetails.sessionid"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_ADOPTRULE = "id.adopt.rule.detail.adoptrule"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_PAGE = "id.adopt.rule.detail.page"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_NBOOK = "id.adopt.rule.detail.nbook"; //$NON-NLS-1$

    /**
     * The OK and Apply ids start with "OK_", unlike Cancel. Keep this prefix if the ids are
     * renamed.
     */
    public static final String ID_ADOPT_RULE_DETAIL_OK = "OK_id.adopt.rule.detail.ok"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_APPLY = "OK_id.adopt.rule.detail.apply"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_CANCEL = "id.adopt.rule.detail.cancel"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_LISTENER = "id.adopt.rule.detail.listener"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_MBOX1 = "id.adopt.rule.detail.mbox1"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_MBOX2 = "id.adopt.rule.detail.mbox2"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_MBOX3 = "id.adopt.rule.detail.mbox3"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_NAME = "id.adopt.rule.detail.name"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_REQ_VALIDATOR = "id.adopt.rule.detail.req.validator"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_CELL_SERVICE = "id_adopt_rule_detail_cell_service"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_DESCRIPTION = "id.adopt.rule.detail.description"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_MODEL = "id.adopt.rule.detail.services.table.model"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_SERVICES_VAL = "id.adopt.rule.detail.services.val"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_VAL = "id.adopt.rule.detail.services.table.val"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_SERVICES_ADD = "id.adopt.rule.detail.services.add"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_SERVICES_REMOVE = "id.adopt.rule.detail.services.remove"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_ADD_SERVICE = "id.adopt.rule.detail.add.service"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_REMOVE_SERVICE = "id.adopt.rule.detail.remove.service"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_ACCT_ATTR_MODEL = "id.adopt.rule.detail.acct.attr.model"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_PERSON_ATTR_MODEL = "id.adopt.rule.detail.person.attr.model"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_NOTEBOOK_LISTENER = "id.adopt.rule.detail.notebook.listener"; //$NON-NLS-1$

    public static final String ID_ADOPT_RULE_DETAIL_APPLY_MBOX = "id.adopt.rule.detail.apply.mbox"; //$NON-NLS-1$

    public static final String URL_ADOPT_RULE_DETAILS = "/jsp/service/adopt_rule_details.jsp"; //$NON-NLS-1$

    // Notebook page index
    public static final int GENERAL_PAGE = 0;

    /**
     * These indexes give the order of the general, services and rules pages in the notebook,
     * starting at 0.
     */
    public static final int SERVICES_PAGE = 1;

    public static final int RULES_PAGE = 2;

    private Locale locale;

    private String generalTitle;

    private String servicesTitle;

    private String rulesTitle;

    private AdoptionRule adoptRule;

    private SessionWrapper wrapper;

    private ItimExtendedTableModel servicesModel;

    private DefaultExtendedListModel accountAttrModel = new DefaultExtendedListModel();

    private DefaultExtendedListModel personAttrModel = new DefaultExtendedListModel();

    private ARDetailsActionsListener actionsListener = new ARDetailsActionsListener();

    private ITIMRequiredValidator reqValidator = new ITIMRequiredValidator();

    private ITIMValidator servicesValidator;

    // 0 = add action
    private ARDetailsServicesAddRemoveListener addListener = new ARDetailsServicesAddRemoveListener(
            0);

    // 1 = remove action
    private ARDetailsServicesAddRemoveListener removeListener = new ARDetailsServicesAddRemoveListener(
            1);

    private ARDetailsNotebookListener notebookListener;

    private ColumnCustomizerInfo serviceColumn;

    /**
     * Creates a new instance of ARDetailsView
     * 
     * @param wrapper
     *            Initialized Session Wrapper
     */
    public ARDetailsView(SessionWrapper wrapper) {
        this.wrapper = wrapper;
        // The locale comes from the "browserLocale" session attribute. All titles and column
        // headers below are resolved with it, and nothing here substitutes a default when it is
        // missing.
        this.locale = (Locale) wrapper.getSession().getAttribute(
                "browserLocale"); //$NON-NLS-1$

        final String POLICIES = JspUtils.getPortfolio(locale, "MANAGE_POLICIES"); //$NON-NLS-1$
        final String ADOPTIONRULES = JspUtils.getPortfolio(locale,
                "MANAGE_ADOPTION_RULES"); //$NON-NLS-1$
        final String GENERAL = JspUtils.getTitle(locale, "ADOPT_RULE_GENERAL"); //$NON-NLS-1$
        final String SERVICES = JspUtils.getTitle(locale, "ADOPT_RULE_SERVICES"); //$NON-NLS-1$
        final String RULES = JspUtils.getTitle(locale, "ADOPT_RULE_RULE"); //$NON-NLS-1$
        generalTitle = JspUtils.getArrowed(locale, POLICIES, ADOPTIONRULES,
                GENERAL);
        servicesTitle = JspUtils.getArrowed(locale, POLICIES, ADOPTIONRULES,
                SERVICES);
        rulesTitle = JspUtils.getArrowed(locale, POLICIES, ADOPTIONRULES, RULES);

        // The rule may be absent from the session, leaving this null until setAdoptionRule is
        // called. The table model is built without it, so its rows start empty.
        adoptRule = (AdoptionRule) wrapper
                .getAttribute(ID_ADOPT_RULE_DETAIL_ADOPTRULE);
        servicesModel = createServicesModel(locale);
        // The notebook listener gets the same model instance that setAdoptionRule later fills, so
        // both always see the same rows.
        notebookListener = new ARDetailsNotebookListener(servicesModel, locale);
        // The validator is given the model's session key, not the model. It can only find the
        // table after setNotebookServicesTableModel has stored it under that key.
        servicesValidator = new ServiceWithAdoptionRulesValidator(
                getNotebookServicesTableModelId());
        String SERVICE_DETAILS = JspUtils.getTitle(locale, "SERVICE_DETAILS"); //$NON-NLS-1$
        String serviceDetailsTitle = JspUtils.getArrowed(locale, POLICIES,
                ADOPTIONRULES, SERVICE_DETAILS);
        // Service names in column "1" become links to the service details page. The title is built
        // with the same Policies > Adoption Rules breadcrumb as the notebook pages.
        serviceColumn = new ColumnCustomizerInfo(
                ID_ADOPT_RULE_DETAIL_CELL_SERVICE, "1", //$NON-NLS-1$
                new HyperlinkTableCell(new ServiceDetailsLinkListener(
                        serviceDetailsTitle, URL_ADOPT_RULE_DETAILS)));
    }

    /**
     * Returns the URL for the JSP page
     * 
     */
    public String getUrl() {
        return URL_ADOPT_RULE_DETAILS;
    }

    /**
     * Returns the page name for the JSP page
     * 
     */
    public String getPageName() {
        return ID_ADOPT_RULE_DETAIL_PAGE;
    }

    /**
     * Removes the page from the session
     * 
     */
    public void clearPage() {
        // Only the page entry is removed. The rule, models, listeners and validators stay in the
        // session under their own keys.
        wrapper.removeAttribute(getPageName());
    }

    /**
     * Returns the id of the notebook
     * 
     */
    public String getNotebookId() {
        return ID_ADOPT_RULE_DETAIL_NBOOK;
    }

    /**
     * Returns the adoption rule
     * 
     * @see com.ibm.itim.ui.api.AdoptionRule
     */
    public AdoptionRule getAdoptionRule() {
        return adoptRule;
    }
    
    /**
     * Sets the adoption rule
     * 
     * @param adoptRule
     *            Adoption Rule to be used
     * @see com.ibm.itim.ui.api.AdoptionRule
     */
    public void setAdoptionRule(AdoptionRule adoptRule) {
        this.adoptRule = adoptRule;
        // The rule is written back to the session under the same key the constructor reads, so a
        // view built later in this session starts with this rule.
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_ADOPTRULE, adoptRule);
        // The model is created once per view, so every session attribute set below points at this
        // same instance.
        ItimExtendedTableModel servicesModel = getServicesModel();
        // Services are merged into the one table model built in the constructor rather than into a
        // fresh model. A second rule set on the same view keeps the rows from the first.
        List services = adoptRule.getServices();
        this.addServices(services, servicesModel);
        setNotebookServicesTableModel(servicesModel);
        setNotebookRulesAccountModel(updateAttrModel(locale, adoptRule
                .getAcctAttributes(), adoptRule.getSelectedAcctAttribute(),
                accountAttrModel));
        setNotebookRulesPersonModel(updateAttrModel(locale, adoptRule
                .getPersonAttributes(),
                adoptRule.getSelectedPersonAttribute(), personAttrModel));
        // The listeners and validator are stored in the session only when a rule is set. Until
        // then, the session lookups in getNotebookServicesAddListener and
        // getNotebookServicesRemoveListener return whatever an earlier view left, or null.
        setNotebookListener(notebookListener);
        setNotebookServicesAddListenerId(addListener);
        setNotebookServicesRemoveListenerId(removeListener);
        setActionListener(actionsListener);
        // Only the general page's required validator is registered here. The services validator is
        // registered in set().
        setNotebookGeneralValidator(reqValidator);
    }

    /**
     * Set the view in the SessionWrapper
     */
    public void set() {
        // The view itself is stored under SESSION_ID, together with the services validator and the
        // link cell. The link cell is stored under its cell scope id.
        wrapper.setAttribute(SESSION_ID, this);
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_SERVICES_VAL, servicesValidator);
        wrapper.setAttribute(serviceColumn.getCellScopeId(), serviceColumn
                .getLinkCell());

    }

    /**
     * Get the name of the Ok commandlink
     * 
     * @return Ok action name
     */
    public String getOkActionName() {
        return ID_ADOPT_RULE_DETAIL_OK;
    }

    /**
     * Get the label for the OK command button
     * 
     * @return label key
     */
    public String getOkActionLabelKey() {
        return "OK"; //$NON-NLS-1$
    }

    /**
     * Get the name of the Apply commandlink
     * 
     * @return Apply action name
     */
    public String getApplyActionName() {
        return ID_ADOPT_RULE_DETAIL_APPLY;
    }

    /**
     * Get the label for the Apply command button
     * 
     * @return label key
     */
    public String getApplyActionLabelKey() {
        return "APPLY"; //$NON-NLS-1$
    }

    /**
     * Get the name of the Cancel commandlink
     * 
     * @return Cancel action name
     */
    public String getCancelActionName() {
        return ID_ADOPT_RULE_DETAIL_CANCEL;
    }

    /**
     * Get the label for the Cancel command button
     * 
     * @return label key
     */
    public String getCancelActionLabelKey() {
        return "CANCEL"; //$NON-NLS-1$
    }

    /**
     * Get the id of the action listener
     * 
     * @return action listener id
     */
    public String getActionListenerId() {
        return ID_ADOPT_RULE_DETAIL_LISTENER;
    }

    /**
     * Set the action listener
     * 
     * @param listener
     *            action listener
     */
    public void setActionListener(ARDetailsActionsListener listener) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_LISTENER, listener);
    }

    /**
     * Get the id of the notebook listener
     * 
     * @return Notebook listener id
     */
    public String getNotebookListenerId() {
        return ID_ADOPT_RULE_DETAIL_NOTEBOOK_LISTENER;
    }

    /**
     * Get the message box id
     * 
     * @return message box id
     */
    public String getApplyMessageBoxId() {
        return ID_ADOPT_RULE_DETAIL_APPLY_MBOX;
    }

    /**
     * Set the notebook action listener
     * 
     * @param listener
     *            notebook action listener
     */
    public void setNotebookListener(ARDetailsNotebookListener listener) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_NOTEBOOK_LISTENER,
                listener);
    }

    /**
     * @return Returns the label key for the general page
     */
    public String getNotebookGeneralLabelKey() {
        return "GENERAL"; //$NON-NLS-1$
    }

    /**
     * @return Returns the description label key
     */
    public String getNotebookGeneralDescriptionKey() {
        return "ADOPT_RULE_FILTER_DETAILS_GENERAL"; //$NON-NLS-1$
    }

    /**
     * @return Returns the title of the general page
     */
    public String getNotebookGeneralTitle() {
        return generalTitle;
    }

    /**
     * @return Returns the message box id of the general page
     */
    public String getNotebookGeneralMessageBoxId() {
        return ID_ADOPT_RULE_DETAIL_MBOX1;
    }

    /**
     * Get the text field id
     * 
     * @return notebook's name Text Field Id
     */
    public String getNotebookGeneralNameId() {
        return ID_ADOPT_RULE_DETAIL_NAME;
    }

    /**
     * Get the name text field label
     * 
     * @return name text field label key
     */
    public String getNotebookGeneralNameLabelKey() {
        return "NAME"; //$NON-NLS-1$
    }

    /**
     * Get the text in the name field
     * 
     * @return always null
     */
    public String getNotebookGeneralNameText() {
        // The JSP gets no preset name text from this view.
        return null;
    }

    /**
     * Get the id of the validator
     * 
     * @return validator id
     */
    public String getNotebookGeneralValidatorId() {
        return ID_ADOPT_RULE_DETAIL_REQ_VALIDATOR;
    }

    /**
     * Set the notebook Validator
     * 
     * @param validator
     *            validator
     */
    public void setNotebookGeneralValidator(ITIMRequiredValidator validator) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_REQ_VALIDATOR, validator);
    }

    /**
     * Get the id of the text area
     * 
     * @return description text area id
     */
    public String getNotebookGeneralDescriptionId() {
        return ID_ADOPT_RULE_DETAIL_DESCRIPTION;
    }

    /**
     * Get the description text area label
     * 
     * @return description text area label key
     */
    public String getNotebookGeneralDescriptionLabelKey() {
        return "DESCRIPTION"; //$NON-NLS-1$
    }

    /**
     * Get the text in the description area
     * 
     * @return always null
     */
    public String getNotebookGeneralDescriptionText() {
        // The JSP gets no preset description text from this view.
        return null;
    }

    /**
     * @return Returns the label key for the services page
     */
    public String getNotebookServicesLabelKey() {
        return "SERVICES"; //$NON-NLS-1$
    }

    /**
     * @return Returns the description label key
     */
    public String getNotebookServicesDescriptionKey() {
        return "ADOPT_RULE_FILTER_DETAILS_SERVICES"; //$NON-NLS-1$
    }

    /**
     * @return Returns the title of the services page
     */
    public String getNotebookServicesTitle() {
        return servicesTitle;
    }

    /**
     * @return Returns the message box id of the services page
     */
    public String getNotebookServicesMessageBoxId() {
        return ID_ADOPT_RULE_DETAIL_MBOX2;
    }

    public String getNotebookServicesTableValidatorId() {
        return ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_VAL;
    }

    public String getNotebookServicesValidatorId() {
        return ID_ADOPT_RULE_DETAIL_SERVICES_VAL;
    }
    
    /**
     * Returns the id of the services table model
     * 
     * @return services table model id
     */
    public String getNotebookServicesTableModelId() {
        return ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_MODEL;
    }
  
    /**
     * Returns null until setNotebookServicesTableModel has run in this session. setAdoptionRule
     * calls it.
     */
    public ItimExtendedTableModel getNotebookServicesTableModel() {
        return (ItimExtendedTableModel) wrapper
                .getAttribute(ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_MODEL);
    }

    /**
     * Set the services table model
     * 
     * @param model
     *            table model
     */
    public void setNotebookServicesTableModel(ItimExtendedTableModel model) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_SERVICES_TABLE_MODEL,
                model);
    }

    /**
     * Get the key for the error message for the service table field
     * 
     * @return service table message key
     */
    public String getNotebookServicesTableErrorKey() {
        return "ERROR_ONE_SERVICE_REQUIRED"; //$NON-NLS-1$
    }

    /**
     * Get the id of the add button
     * 
     * @return Add button id
     */
    public String getNotebookServicesAddId() {
        return ID_ADOPT_RULE_DETAIL_SERVICES_ADD;
    }

    /**
     * Get the label of the add button
     * 
     * @return add button label
     */
    public String getNotebookServicesAddLabelKey() {
        return "ADD_DOTTED"; //$NON-NLS-1$
    }

    /**
     * Get the id of the add button listener
     * 
     * @return add listener id
     */
    public String getNotebookServicesAddListenerId() {
        return ID_ADOPT_RULE_DETAIL_ADD_SERVICE;
    }

    /**
     * Get the add listener
     * 
     * @return add listener
     */
    public ARDetailsServicesAddRemoveListener getNotebookServicesAddListener() {
        return (ARDetailsServicesAddRemoveListener) wrapper
                .getAttribute(ID_ADOPT_RULE_DETAIL_ADD_SERVICE);
    }

    /**
     * Set the notebook Services add listener
     * 
     * @param listener
     *            add listener
     */
    public void setNotebookServicesAddListenerId(
            ARDetailsServicesAddRemoveListener listener) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_ADD_SERVICE, listener);
    }

    /**
     * Get the id of the remove button
     * 
     * @return Remove button id
     */
    public String getNotebookServicesRemoveId() {
        return ID_ADOPT_RULE_DETAIL_SERVICES_REMOVE;
    }

    /**
     * Get the label of the remove button
     * 
     * @return remove button label
     */
    public String getNotebookServicesRemoveLabelKey() {
        return "REMOVE"; //$NON-NLS-1$
    }

    /**
     * Get the id of the remove button listener
     * 
     * @return remove listener id
     */
    public String getNotebookServicesRemoveListenerId() {
        return ID_ADOPT_RULE_DETAIL_REMOVE_SERVICE;
    }

    /**
     * Get the remove listener
     * 
     * @return remove listener
     */
    public ARDetailsServicesAddRemoveListener getNotebookServicesRemoveListener() {
        return (ARDetailsServicesAddRemoveListener) wrapper
                .getAttribute(ID_ADOPT_RULE_DETAIL_REMOVE_SERVICE);
    }

    /**
     * Set the notebook Services remove listener
     * 
     * @param listener
     *            remove listener
     */
    public void setNotebookServicesRemoveListenerId(
            ARDetailsServicesAddRemoveListener listener) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_REMOVE_SERVICE, listener);
    }

    public ColumnCustomizerInfo getServiceColumnCustomizerInfo() {
        return serviceColumn;
    }

    /**
     * @return Returns the label key for the rules page
     */
    public String getNotebookRulesLabelKey() {
        return "RULE"; //$NON-NLS-1$
    }

    /**
     * @return Returns the description label key
     */
    public String getNotebookRulesDescriptionKey() {
        return "ADOPT_RULE_FILTER_DETAILS_RULES"; //$NON-NLS-1$
    }

    /**
     * @return Returns the title of the rules page
     */
    public String getNotebookRulesTitle() {
        return rulesTitle;
    }

    /**
     * @return Returns the message box id of the rules page
     */
    public String getNotebookRulesMessageBoxId() {
        return ID_ADOPT_RULE_DETAIL_MBOX3;
    }

    /**
     * Get the account attributes list model id
     * 
     * @return account attributes model id
     */
    public String getNotebookRulesAccountModelId() {
        return ID_ADOPT_RULE_DETAIL_ACCT_ATTR_MODEL;
    }

    /**
     * Returns the field directly, the same instance that setAdoptionRule refills and stores in the
     * session.
     */
    public DefaultExtendedListModel getNotebookRulesAccountModel() {
        return accountAttrModel;
    }

    /**
     * Set the notebook account attributes model
     * 
     * @param model
     *            model
     */
    public void setNotebookRulesAccountModel(DefaultExtendedListModel model) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_ACCT_ATTR_MODEL, model);
    }

    /**
     * Get the account model label
     * 
     * @return account model label
     */
    public String getNotebookRulesAccountLabelKey() {
        return "ADOPT_RULE_DETAIL_ACCT_ATTR"; //$NON-NLS-1$
    }

    /**
     * Get the person attributes list model id
     * 
     * @return person attributes model id
     */
    public String getNotebookRulesPersonModelId() {
        return ID_ADOPT_RULE_DETAIL_PERSON_ATTR_MODEL;
    }

    /**
     * Returns the field directly, the same instance that setAdoptionRule refills and stores in the
     * session.
     */
    public DefaultExtendedListModel getNotebookRulesPersonModel() {
        return personAttrModel;
    }

    /**
     * Set the notebook person model
     * 
     * @param model
     *            model
     */
    public void setNotebookRulesPersonModel(DefaultExtendedListModel model) {
        wrapper.setAttribute(ID_ADOPT_RULE_DETAIL_PERSON_ATTR_MODEL, model);
    }

    /**
     * Get the person model label
     * 
     * @return person model label
     */
    public String getNotebookRulesPersonLabelKey() {
        return "ADOPT_RULE_DETAIL_PERSON_ATTR"; //$NON-NLS-1$
    }

    private ItimExtendedTableModel createServicesModel(Locale locale) {
        ItimExtendedTableModel servicesModel = new ItimExtendedTableModel();
        servicesModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME")); //$NON-NLS-1$
        servicesModel.addColumn(JspUtils.getText(locale, "DESCRIPTION"));   //$NON-NLS-1$
        // Each command's last argument matches its array slot: add is 0, remove is 1. This follows
        // the same 0 = add, 1 = remove convention as the add/remove listener fields.
        CommandInfo[] commandInfos = new CommandInfo[2];
        commandInfos[0] = new CommandInfo(
                ID_ADOPT_RULE_DETAIL_SERVICES_ADD, null, null,
                CommandInfo.MODE_ENABLE_ALWAYS);
        commandInfos[1] = new CommandInfo(
                ID_ADOPT_RULE_DETAIL_SERVICES_REMOVE, null, null,
                CommandInfo.MODE_ENABLE_SELECTION);
        // The selection listener is bound to the page id, which lets it act on the add and remove
        // commands of this page when rows are selected.
        TableModelMultiSelectionListener modelSelectionListener = new TableModelMultiSelectionListener(
                ID_ADOPT_RULE_DETAIL_PAGE, commandInfos);
        servicesModel.addListSelectionListener(modelSelectionListener);
        return servicesModel;

    }

    private ItimExtendedTableModel getServicesModel() {
        return servicesModel;
    }
    
    // Fills the list model with the attributes, leaving out password attributes
    private DefaultExtendedListModel updateAttrModel(Locale locale,
            List attributes, String selectedAttribute, DefaultExtendedListModel listModel) {
        // The same list model instance is cleared and refilled on every call, so calling
        // setAdoptionRule again replaces the entries instead of appending to them.
        listModel.clear();
        int index = -1;
        for (int i = 0; i < attributes.size(); i++) {
            DisplayableValue dv = (DisplayableValue) attributes.get(i);
            String str = (String) dv.getValue();
            // Attribute names are compared case-insensitively against three fixed names, so
            // "ERPASSWORD" is also left out of the list. Each value is cast to String, so a
            // non-String value throws ClassCastException, and a null value throws
            // NullPointerException here.
            if (!str.equalsIgnoreCase("erPersonPassword") && !str //$NON-NLS-1$
                    .equalsIgnoreCase("erpassword") && !str //$NON-NLS-1$
                    .equalsIgnoreCase("userpassword")) { //$NON-NLS-1$
                listModel.addElement(dv);
                // The comparison is case-sensitive, unlike the filter above, so a selected
                // attribute that differs only in case from a listed one leaves nothing selected.
                if (dv.getValue().equals(selectedAttribute)) {
                    // Index is taken after the add, so it counts only attributes that passed the
                    // password filter; with three inputs where the first is "erpassword" and the
                    // third is selected, the selection index is 1, not 2. If several entries
                    // match, the last one wins.
                    index = listModel.size() - 1;
                }
            }
        }
        // When the selected attribute is null, filtered out or absent, index stays -1 and the list
        // is shown with no selection rather than failing.
        if (index >= 0) {
            listModel.setSelectionInterval(index, index, null);
        }
        return listModel;
    }

    public void addServices(List services, ItimExtendedTableModel servicesModel) {
        // The list must not be null. An empty list leaves the table unchanged.
        for (int i = 0; i < services.size(); i++) {
           Service service = (Service) services.get(i);
           // A service already in the table is skipped, so repeated calls with overlapping lists
           // never add duplicate rows. Rows are only ever added here, never removed, so services
           // dropped from a later rule stay in the table.
           if (!servicesModel.contains(service)) {
               // The row shows name and description, and the Service object itself goes in as the
               // row's backing object. Lookups like the contains check above work on that object.
               servicesModel.addRow(new Object[] {service.getName(),
                       service.getDescription()}, service);
           }
       }
    }
}
