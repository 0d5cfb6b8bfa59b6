package com.ibm.itim.ui.view.policy;

import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.policy.IPDetailsActionsListener;
import com.ibm.itim.ui.listener.policy.IPDetailsServicesAddRemoveListener;
import com.ibm.itim.ui.listener.service.ServiceDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.validator.ITIMIntValidator;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;

/**
 * A class to contain all controls that define the identity policy details page
 */

public class IPDetailsView {
   public static final String   SESSION_ID                                         = "ipdetails_sessionid";

   // Name of session attribute storing the identity policy to show/modify
   public static final String   ID_IDENTITY_POLICY_DETAIL_IDENTITY_POLICY          = "id_identity_policy_detail_identity_policy";

   //
   // IDs for all controls in page
   //

   // Basic page controls

   public static final String   ID_IDENTITY_POLICY_DETAIL_PAGE                     = "id_identity_policy_detail_page";
   public static final String   ID_IDENTITY_POLICY_DETAIL_NBOOK                    = "id_identity_policy_detail_nbook";
   /**
    * The OK and Apply ids both begin with "OK_", unlike the Cancel id.
    */
   public static final String   ID_IDENTITY_POLICY_DETAIL_OK                       = "OK_id_identity_policy_detail_ok";
   public static final String   ID_IDENTITY_POLICY_DETAIL_APPLY                    = "OK_id_identity_policy_detail_apply";
   public static final String   ID_IDENTITY_POLICY_DETAIL_CANCEL                   = "id_identity_policy_detail_cancel";
   public static final String   ID_IDENTITY_POLICY_DETAIL_LISTENER                 = "id_identity_policy_detail_listener";

   // Messagebox controls

   public static final String   ID_IDENTITY_POLICY_DETAIL_MBOX1                    = "id_identity_policy_detail_mbox1";
   public static final String   ID_IDENTITY_POLICY_DETAIL_MBOX3                    = "id_identity_policy_detail_mbox3";

   // General panel controls

   public static final String   ID_IDENTITY_POLICY_DETAIL_MBOX2                    = "id_identity_policy_detail_mbox2";
   public static final String   ID_IDENTITY_POLICY_DETAIL_NAME                     = "id_identity_policy_detail_name";
   public static final String   ID_IDENTITY_POLICY_DETAIL_REQ_VALIDATOR            = "id_identity_policy_detail_req_validator";

   /**
    * The service column's cell scope id; set() stores the link cell under it.
    */
   public static final String   ID_IDENTITY_POLICY_DETAIL_CELL_SERVICE             = "id_identity_policy_detail_cell_service";
   public static final String   ID_IDENTITY_POLICY_DETAIL_DESCRIPTION              = "id_identity_policy_detail_description";

   // Services panel controls

   public static final String   ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_MODEL     = "id_identity_policy_detail_services_table_model";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_VAL       = "id_identity_policy_detail_services_table_val";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SERVICES_ADD             = "id_identity_policy_detail_services_add";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SERVICES_REMOVE          = "id_identity_policy_detail_services_remove";
   public static final String   ID_IDENTITY_POLICY_DETAIL_ADD_SERVICE              = "id_identity_policy_detail_add_service";
   public static final String   ID_IDENTITY_POLICY_DETAIL_REMOVE_SERVICE           = "id_identity_policy_detail_remove_service";
   // Rules panel controls

   public static final String   ID_IDENTITY_POLICY_DETAIL_FIRST_ATTR_MODEL         = "id_identity_policy_detail_first_attr_model";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SECOND_ATTR_MODEL        = "id_identity_policy_detail_second_attr_model";
   public static final String   ID_IDENTITY_POLICY_DETAIL_FIRST_CASE_MODEL         = "id_identity_policy_detail_first_case_model";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SECOND_CASE_MODEL        = "id_identity_policy_detail_second_case_model";
   public static final String   ID_IDENTITY_POLICY_DETAIL_FIRST_CHAR_LIMIT         = "id_identity_policy_detail_first_char_limit";
   public static final String   ID_IDENTITY_POLICY_DETAIL_FIRST_CHAR_LIMIT_VALIDATOR = "id_identity_policy_detail_first_char_limit_validator";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SECOND_CHAR_LIMIT        = "id_identity_policy_detail_second_char_limit";
   public static final String   ID_IDENTITY_POLICY_DETAIL_SECOND_CHAR_LIMIT_VALIDATOR = "id_identity_policy_detail_second_char_limit_validator";
   // The messagebox holding the apply warning

   public static final String   ID_IDENTITY_POLICY_DETAIL_APPLY_MBOX               = "id_identity_policy_detail_apply_mbox";

   // URL for the page

   public static final String   URL_IDENTITY_POLICY_DETAILS                        = "/jsp/policy/identity_policy_details.jsp";

   // Integer constants describe notebook pages

   public static final int      GENERAL_PAGE                                       = 0;
   /**
    * These are the notebook page positions, counted from 0 in the order general, services, rules.
    */
   public static final int      SERVICES_PAGE                                      = 1;
   public static final int      RULES_PAGE                                         = 2;

   private Locale               locale;

   // The page's title, as it appears in the notebook tab

   private String               generalTitle;

   // The page's title, as it appears in the notebook tab

   private String               servicesTitle;
   // The page's title, as it appears in the notebook tab

   private String               rulesTitle;

   // The identity policy to display/modify

   private IdentityPolicy       identityPolicy;

   // For retrieving objects from the session

   private SessionWrapper       wrapper;

   // These table models hold the models for the notebook's vmms

   private ItimExtendedTableModel servicesModel;
   /**
    * The attribute and case models are created once per view and filled again on every call to
    * setIdentityPolicy.
    */
   private DefaultExtendedListModel firstAttrModel = new DefaultExtendedListModel();
   private DefaultExtendedListModel secondAttrModel = new DefaultExtendedListModel();
   private DefaultExtendedListModel firstCaseModel = new DefaultExtendedListModel();
   private DefaultExtendedListModel secondCaseModel = new DefaultExtendedListModel();

   // These listeners are for the notebook as a whole

   private IPDetailsActionsListener actionsListener = new IPDetailsActionsListener();

   // These validators are for the notebook's various panels

   private ITIMRequiredValidator reqValidator = new ITIMRequiredValidator();
   /**
    * Each character limit field has its own validator instance, with bounds 1 and 99.
    */
   private ITIMIntValidator intValidator1 = new ITIMIntValidator(1, 99);
   private ITIMIntValidator intValidator2 = new ITIMIntValidator(1, 99);

   // These listeners are for the Services panel

   private IPDetailsServicesAddRemoveListener addListener = new IPDetailsServicesAddRemoveListener(0);
   /**
    * The arguments 0 and 1 follow the same order as the trailing numbers of the two CommandInfo
    * entries in createServicesModel.
    */
   private IPDetailsServicesAddRemoveListener removeListener = new IPDetailsServicesAddRemoveListener(1);

   private ColumnCustomizerInfo  serviceColumn; // for displaying services

  /**
   * Constructor
   *
   * Sets up all fields appropriately.
   */

   public IPDetailsView(SessionWrapper wrapper) {

      this.wrapper = wrapper;

      // The locale comes from the raw session attribute "browserLocale", not from the wrapper.
      // Every title and text lookup below uses it.
      locale = (Locale) wrapper.getSession().getAttribute("browserLocale");

      String profile = JspUtils.getPortfolio(locale, "MANAGE_POLICIES");
      String category = JspUtils.getPortfolio(locale, "MANAGE_IDENTITY_POLICIES");
      String page = JspUtils.getTitle(locale, "IDENTITY_POLICY_GENERAL");
      generalTitle = JspUtils.getArrowed(locale, profile, category, page);

      page = JspUtils.getTitle(locale, "IDENTITY_POLICY_SERVICES");
      servicesTitle = JspUtils.getArrowed(locale, profile, category, page);
      page = JspUtils.getTitle(locale, "IDENTITY_POLICY_RULE");
      rulesTitle = JspUtils.getArrowed(locale, profile, category, page);

      // Get data that is specific to this user session

      identityPolicy = (IdentityPolicy) wrapper.getAttribute(ID_IDENTITY_POLICY_DETAIL_IDENTITY_POLICY);

      // Set up models

      servicesModel = createServicesModel(locale);

      // Both case models are filled once, here. Calling loadCaseModel again would append three
      // more entries and move nothing, so the indexes used in setIdentityPolicy depend on this
      // being the only load.
      loadCaseModel(firstCaseModel);
      loadCaseModel(secondCaseModel);

      // Set up column customizers

      String tableTitle = JspUtils.getTitle(locale, "SERVICE_DETAILS");
      // page is reused to hold the arrowed title for the service details link target. From here on
      // it no longer holds the rules page title.
      page = JspUtils.getArrowed(locale, profile, category, tableTitle);

      // The cell is built with the service details title and this page's URL.
      serviceColumn = new ColumnCustomizerInfo(ID_IDENTITY_POLICY_DETAIL_CELL_SERVICE, "1",
          new HyperlinkTableCell(new ServiceDetailsLinkListener(page, URL_IDENTITY_POLICY_DETAILS)));

   }

  /**
   * Gets the URL for the Identity Policy details page
   *
   * @return The URL
   */

   public String getUrl() {

      return URL_IDENTITY_POLICY_DETAILS;
   }

  /**
   * Gets the name of the Identity Policy details page
   *
   * @return The name
   */

   public String getPageName() {

      return ID_IDENTITY_POLICY_DETAIL_PAGE;
   }

  /**
   * Clears the page so that the entire page will be reloaded from the model
   * the next time the page is viewed by the user.
   */

   public void clearPage() {

      // This removes only the attribute named by the page id. The models, listeners and validators
      // stored under their own ids stay in the session.
      wrapper.removeAttribute(getPageName());
   }

  /**
   * Gets the property id of the notebook
   *
   * @return The id
   */

   public String getNotebookId() {

      return ID_IDENTITY_POLICY_DETAIL_NBOOK;
   }

  /**
   * Gets the identity policy to be displayed/modified
   *
   * @return The identity policy
   */

   public IdentityPolicy getIdentityPolicy() {

      return identityPolicy;
   }

  /**
   * Sets the identity policy to be displayed/modifed
   *
   * @param identityPolicy The identity policy
   */

   public void setIdentityPolicy(IdentityPolicy identityPolicy) throws ITIMUIException {

      // General

      this.identityPolicy = identityPolicy;

      // The policy is kept in both the field and the session, so a new view built from this
      // session picks it up in its constructor.
      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_IDENTITY_POLICY, identityPolicy);

      // Services

      ItimExtendedTableModel servicesModel = getServicesModel();
      // identityPolicy must be non-null here. It is stored in the session before the models are
      // built, so the session holds it even if a later step throws.
      List services = identityPolicy.getServices();
      addServices(services, servicesModel);
      setNotebookServicesTableModel(servicesModel);

      // Rules

      // Setup account attribute model, selecting the appropriate item

      setNotebookRulesFirstModel(updateAttrModel(locale, identityPolicy.getPersonAttributes(), identityPolicy
          .getSelectedFirstAttribute(), firstAttrModel, false));

      // The return value is not needed. The method fills secondAttrModel in place, and the next
      // line stores that same object.
      updateAttrModel(locale, identityPolicy.getPersonAttributes(), identityPolicy.getSelectedSecondAttribute(),
          secondAttrModel, true);
      setNotebookRulesSecondModel(secondAttrModel);

      // The case value is used as an index into the case model. loadCaseModel adds three entries
      // in a fixed order (existing, upper, lower), so valid values are 0 to 2.
      firstCaseModel.setSelectionInterval(identityPolicy.getFirstCase(), identityPolicy.getFirstCase(), null);
      setNotebookRulesFirstCaseModel(firstCaseModel);

      // Same rule as the first case: the value is a position among the three entries added by
      // loadCaseModel.
      secondCaseModel.setSelectionInterval(identityPolicy.getSecondCase(), identityPolicy.getSecondCase(), null);
      setNotebookRulesSecondCaseModel(secondCaseModel);

      // Listeners

      setNotebookServicesAddListenerId(addListener);
      setNotebookServicesRemoveListenerId(removeListener);

      // The listener for the notebook actions

      setActionListener(actionsListener);

      // Validators

      setNotebookGeneralValidator(reqValidator);
      setNotebookRulesFirstCharLimitValidator(intValidator1);
      setNotebookRulesSecondCharLimitValidator(intValidator2);
   }

   /**
    * Sets the view in the session.
    */

   public void set() {
      // The view is stored under SESSION_ID, so other code can get the same instance back from the
      // session.
      wrapper.setAttribute(IPDetailsView.SESSION_ID, this);
      // The link cell is put in the session under its own cell scope id, so the services column
      // can find it there.
      wrapper.setAttribute(serviceColumn.getCellScopeId(), serviceColumn.getLinkCell());

   }

  /**
   * Gets the property id that holds the name of the OK action
   *
   * @return The property
   */

   public String getOkActionName() {

      return ID_IDENTITY_POLICY_DETAIL_OK;
   }

  /**
   * Gets the property id that holds the text label for the OK action
   *
   * @return The property id
   */

   public String getOkActionLabelKey() {

      return "OK";
   }

  /**
   * Gets the property id that holds the name of the Apply action
   *
   * @return The property
   */

   public String getApplyActionName() {

      return ID_IDENTITY_POLICY_DETAIL_APPLY;
   }

  /**
   * Gets the property id that holds the text label for the Apply action
   *
   * @return The property
   */

   public String getApplyActionLabelKey() {

      return "APPLY";
   }

  /**
   * Gets the property id that holds the name of the Cancel action
   *
   * @return The property id
   */

   public String getCancelActionName() {

      return ID_IDENTITY_POLICY_DETAIL_CANCEL;
   }

  /**
   * Gets the property id that holds the text label for the Cancel action
   *
   * @return The property id
   */

   public String getCancelActionLabelKey() {

      return "CANCEL";
   }

  /**
   * Gets the id of the notebook action listener.
   *
   * @return The id
   */

   public String getActionListenerId() {

      return ID_IDENTITY_POLICY_DETAIL_LISTENER;
   }

  /**
   * Sets the listener for actions taken on the notebook
   *
   * @param listener The listener
   */

   public void setActionListener(IPDetailsActionsListener listener) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_LISTENER, listener);
   }

  /**
   * Gets the property id of the messagebox containing the apply warning
   *
   * @return The property
   */

   public String getApplyMessageBoxId() {

      return ID_IDENTITY_POLICY_DETAIL_APPLY_MBOX;
   }

  /**
   * Gets the property id that holds the text label for the general page
   *
   * @return The property
   */

   public String getNotebookGeneralLabelKey() {

      return "GENERAL";
   }

  /**
   * Gets the property id for the Create Identity Policy Details description
   *
   * @return The property
   */

   public String getNotebookGeneralDescriptionKey() {

      return "IDENTITY_POLICY_FILTER_DETAILS_GENERAL";
   }

  /**
   * Gets the generalTitle displayed by the general notebook page
   *
   * @return The generalTitle
   */

   public String getNotebookGeneralTitle() {

      return generalTitle;
   }

  /**
   * Gets the property id for the messagebox of the General page.
   *
   * @return The id
   */

   public String getNotebookGeneralMessageBoxId() {

      return ID_IDENTITY_POLICY_DETAIL_MBOX1;
   }

  /**
   * Gets the property id for the identity policy name field
   *
   * @return The id
   */

   public String getNotebookGeneralNameId() {

      return ID_IDENTITY_POLICY_DETAIL_NAME;
   }

  /**
   * Gets the property id for the identity policy name label
   *
   * @return The id
   */

   public String getNotebookGeneralNameLabelKey() {

      return "NAME";
   }

  /**
   * Gets the value displayed in the identity policy name field.
   *
   * @return Always null
   */

   public String getNotebookGeneralNameText() {

      // This always returns null, so no value is supplied for the name field.
      return null;
   }

  /**
   * Gets the property id for the General panel's validator
   *
   * @return The id
   */

   public String getNotebookGeneralValidatorId() {

      return ID_IDENTITY_POLICY_DETAIL_REQ_VALIDATOR;
   }

  /**
   * Sets the validator
   *
   * @param validator The validator
   */

   public void setNotebookGeneralValidator(ITIMRequiredValidator validator) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_REQ_VALIDATOR, validator);
   }

  /**
   * Gets the property id for the identity policy's description field
   *
   * @return The id
   */

   public String getNotebookGeneralDescriptionId() {

      return ID_IDENTITY_POLICY_DETAIL_DESCRIPTION;
   }

  /**
   * Gets the property id for the identity policy's description label,
   * used to disambiguate the description field.
   *
   * @return The id
   */

   public String getNotebookGeneralDescriptionLabelKey() {

      return "DESCRIPTION";
   }

  /**
   * Gets the value of the description text field
   *
   * @return Always null
   */

   public String getNotebookGeneralDescriptionText() {

      // This always returns null, so no value is supplied for the description field.
      return null;
   }

  /**
   * Gets the property id for the notebook page title used for the Services page.
   *
   * @return The id
   */

   public String getNotebookServicesLabelKey() {

      return "SERVICES";
   }

  /**
   * Gets the property id for the notebook page description used for the Services page.
   *
   * @return The id
   */

   public String getNotebookServicesDescriptionKey() {

      return "IDENTITY_POLICY_FILTER_DETAILS_SERVICES";
   }

  /**
   * Gets the arrowed title displayed on the services page's notebook label.
   *
   * @return The title
   */

   public String getNotebookServicesTitle() {

      return servicesTitle;
   }

  /**
    * Gets the property id for the messagebox of the Services page's notebook.
    *
    * @return The id
    */

   public String getNotebookServicesMessageBoxId() {

      return ID_IDENTITY_POLICY_DETAIL_MBOX2;
   }

  /**
   * Gets the property id of the services table validator
   *
   * @return The id
   */

   public String getNotebookServicesTableValidatorId() {

      return ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_VAL;
   }

  /**
   * Gets the property id of the services table model
   *
   * @return The id
   */

   public String getNotebookServicesTableModelId() {

      return ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_MODEL;
   }

  /**
   * Gets the model for the services table
   *
   * @return The model
   */

   public ItimExtendedTableModel getNotebookServicesTableModel() {

      // The services model is read back from the session, unlike the rule models, whose getters
      // return the fields directly.
      return (ItimExtendedTableModel) wrapper.getAttribute(ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_MODEL);
   }

  /**
   * Sets the model for the services table
   *
   * @param model The model
   */

   public void setNotebookServicesTableModel(ItimExtendedTableModel model) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_SERVICES_TABLE_MODEL, model);
   }

  /**
   * Gets the error message key for the services table validator
   *
   * @return The key
   */

   public String getNotebookServicesTableErrorKey() {

      return "ERROR_ONE_SERVICE_REQUIRED";
   }

  /**
   * Gets the property id for the Add button in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesAddId() {

      return ID_IDENTITY_POLICY_DETAIL_SERVICES_ADD;
   }

  /**
   * Gets the property id for the Add button's label in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesAddLabelKey() {

      return "ADD_DOTTED";
   }

  /**
   * Gets the property id for the listener associated with the Add button
   * in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesAddListenerId() {

      return ID_IDENTITY_POLICY_DETAIL_ADD_SERVICE;
   }

  /**
   * Gets the listener associated with the Add button in the Services page.
   *
   * @return The listener
   */

   public IPDetailsServicesAddRemoveListener getNotebookServicesAddListener() {

      return (IPDetailsServicesAddRemoveListener) wrapper.getAttribute(ID_IDENTITY_POLICY_DETAIL_ADD_SERVICE);
   }

  /**
   * Sets the listener for Add button in the Services panel
   *
   * @param listener The listener
   */

   public void setNotebookServicesAddListenerId(IPDetailsServicesAddRemoveListener listener) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_ADD_SERVICE, listener);
   }

  /**
   * Gets the property id for the Remove button in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesRemoveId() {

      return ID_IDENTITY_POLICY_DETAIL_SERVICES_REMOVE;
   }

  /**
   * Gets the property id for the Remove button's label in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesRemoveLabelKey() {

      return "REMOVE";
   }

  /**
   * Gets the property id for the listener associated with the Remove button
   * in the Services panel
   *
   * @return The id
   */

   public String getNotebookServicesRemoveListenerId() {

      return ID_IDENTITY_POLICY_DETAIL_REMOVE_SERVICE;
   }

  /**
   * Gets the listener associated with the Remove button
   * in the Services panel.
   *
   * @return The listener
   */

   public IPDetailsServicesAddRemoveListener getNotebookServicesRemoveListener() {

      return (IPDetailsServicesAddRemoveListener) wrapper
          .getAttribute(ID_IDENTITY_POLICY_DETAIL_REMOVE_SERVICE);
   }

  /**
   * Sets the listener for Remove button in the Services panel
   *
   * @param listener The listener
   */

   public void setNotebookServicesRemoveListenerId(IPDetailsServicesAddRemoveListener listener) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_REMOVE_SERVICE, listener);
   }

  /**
   * Gets the info for the service column in the services panel
   *
   * @return The info
   */

   public ColumnCustomizerInfo getServiceColumnCustomizerInfo() {

      return serviceColumn;
   }

  /**
   * Gets the property id for the notebook page title used for the Rules page.
   *
   * @return The id
   */

   public String getNotebookRulesLabelKey() {

      return "RULE";
   }

  /**
   * Gets the property id for the notebook page description used for the Rules page.
   *
   * @return The id
   */

   public String getNotebookRulesDescriptionKey() {

      return "IDENTITY_POLICY_FILTER_DETAILS_RULES";
   }

  /**
   * Gets the arrowed title displayed on the Rules page's notebook label.
   *
   * @return The title
   */

   public String getNotebookRulesTitle() {

      return rulesTitle;
   }

  /**
   * Gets the property id for the messagebox of the Rules page's notebook.
   *
   * @return The id
   */

   public String getNotebookRulesMessageBoxId() {

      return ID_IDENTITY_POLICY_DETAIL_MBOX3;
   }

  /**
   * Gets the property id of the first attribute model
   *
   * @return The id
   */

   public String getNotebookRulesFirstModelId() {

      return ID_IDENTITY_POLICY_DETAIL_FIRST_ATTR_MODEL;
   }

  /**
   * Gets the model for the first attribute in the rules panel
   *
   * @return The model
   */

   public DefaultExtendedListModel getNotebookRulesFirstModel() {

      // This returns the field, not the session attribute. It is the same object only after
      // setNotebookRulesFirstModel has stored it.
      return firstAttrModel;
   }

  /**
   * Sets the model for the first attribute in the rules panel
   *
   * @param model The model
   */

   public void setNotebookRulesFirstModel(DefaultExtendedListModel model) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_FIRST_ATTR_MODEL, model);
   }

  /**
   * Gets the label for the first attribute
   *
   * @return The label
   */

   public String getNotebookRulesFirstLabelKey() {

      return "IDENTITY_POLICY_DETAIL_ACCT_ATTR";
   }

  /**
   * Gets the property id for the second attribute model
   *
   * @return The id
   */

   public String getNotebookRulesSecondModelId() {

      return ID_IDENTITY_POLICY_DETAIL_SECOND_ATTR_MODEL;
   }

  /**
   * Gets the model for the second attribute in the rules panel
   *
   * @return The model
   */

   public DefaultExtendedListModel getNotebookRulesSecondModel() {

      // This returns the field. setIdentityPolicy stores this same object in the session.
      return secondAttrModel;
   }

  /**
   * Sets the model for the second attribute in the rules panel
   *
   * @param model The model
   */

   public void setNotebookRulesSecondModel(DefaultExtendedListModel model) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_SECOND_ATTR_MODEL, model);
   }

  /**
   * Gets the label for the second attribute
   *
   * @return The label
   */

   public String getNotebookRulesSecondLabelKey() {

      return "IDENTITY_POLICY_DETAIL_PERSON_ATTR";
   }

  /**
   * Gets the property id for the first case model of the rules panel
   *
   * @return The id
   */

   public String getNotebookRulesFirstCaseModelId() {

      return ID_IDENTITY_POLICY_DETAIL_FIRST_CASE_MODEL;
   }

  /**
   * Gets the model for the first case table
   *
   * @return The model
   */

   public DefaultExtendedListModel getNotebookRulesFirstCaseModel() {

      return firstCaseModel;
   }

  /**
   * Sets the model for the first case table
   *
   * @param model The model
   */

   public void setNotebookRulesFirstCaseModel(DefaultExtendedListModel model) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_FIRST_CASE_MODEL, model);
   }

  /**
   * Gets the label for the first attribute's case
   *
   * @return The key
   */

   public String getNotebookRulesFirstCaseLabelKey() {

      return "IDENTITY_POLICY_DETAIL_APPLY_CASE";
   }

  /**
   * Gets the property id for the second case model of the rules panel
   *
   * @return The id
   */

   public String getNotebookRulesSecondCaseModelId() {

      return ID_IDENTITY_POLICY_DETAIL_SECOND_CASE_MODEL;
   }

  /**
   * Gets the model for the second case table
   *
   * @return The model
   */

   public DefaultExtendedListModel getNotebookRulesSecondCaseModel() {

      return secondCaseModel;
   }

  /**
   * Sets the model for the second case table
   *
   * @param model The model
   */

   public void setNotebookRulesSecondCaseModel(DefaultExtendedListModel model) {

      wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_SECOND_CASE_MODEL, model);
   }

  /**
   * Gets the label for the second attribute's case
   *
   * @return The label
   */

   public String getNotebookRulesSecondCaseLabelKey() {

      return "IDENTITY_POLICY_DETAIL_APPLY_CASE";
   }

  /**
   * Gets the first character limit text field
   *
   * @return The field
   */

   public String getNotebookRulesFirstCharLimit() {

       // This dereferences identityPolicy, so it fails until a policy has been set or found in the
       // session.
       int firstCharLimit = identityPolicy.getFirstCharLimit();

       switch (firstCharLimit) {

          // A limit of 0 is shown as an empty field rather than "0". The validators set up for
          // these fields use bounds 1 and 99.
          case 0:
          return "";

          default:
          return String.valueOf(firstCharLimit);
       }

   }

  /**
   * Gets the property id of the first character limit text field
   *
   * @return The id
   */

   public String getNotebookRulesFirstCharLimitId() {

       // The id of the first character limit text field.
       return ID_IDENTITY_POLICY_DETAIL_FIRST_CHAR_LIMIT;
   }

  /**
   * Gets the first character limit field label
   *
   * @return The label
   */

   public String getNotebookRulesFirstCharLimitLabelKey() {

       return "IDENTITY_POLICY_DETAIL_CHAR_LIMIT";
   }

  /**
   * Gets the property id of the first character limit field validator
   *
   * @return The id
   */

   public String getNotebookRulesFirstCharLimitValidatorId() {

       return ID_IDENTITY_POLICY_DETAIL_FIRST_CHAR_LIMIT_VALIDATOR;
   }

  /**
   * Sets the numeric range validator for the first character limit field
   *
   * @param validator The validator
   */

   public void setNotebookRulesFirstCharLimitValidator(ITIMIntValidator validator) {

       wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_FIRST_CHAR_LIMIT_VALIDATOR, validator);
   }

  /**
   * Gets the second character limit text field
   *
   * @return The field
   */

   public String getNotebookRulesSecondCharLimit() {

       int secondCharLimit = identityPolicy.getSecondCharLimit();

       switch (secondCharLimit) {

          // As with the first limit, 0 is shown as an empty field.
          case 0:
          return "";

          default:
          return String.valueOf(secondCharLimit);
       }
   }

  /**
   * Gets the property id of the second character limit text field
   *
   * @return The id
   */

   public String getNotebookRulesSecondCharLimitId() {

       // The id of the second character limit text field.
       return ID_IDENTITY_POLICY_DETAIL_SECOND_CHAR_LIMIT;
   }

  /**
   * Gets the second character limit field label
   *
   * @return The label
   */

   public String getNotebookRulesSecondCharLimitLabelKey() {

       return "IDENTITY_POLICY_DETAIL_CHAR_LIMIT";
   }

  /**
   * Gets the property id of the second character limit field validator
   *
   * @return The id
   */

   public String getNotebookRulesSecondCharLimitValidatorId() {

       return ID_IDENTITY_POLICY_DETAIL_SECOND_CHAR_LIMIT_VALIDATOR;
   }

  /**
   * Sets the numeric range validator for the second character limit field
   *
   * @param validator The validator
   */

   public void setNotebookRulesSecondCharLimitValidator(ITIMIntValidator validator) {

       wrapper.setAttribute(ID_IDENTITY_POLICY_DETAIL_SECOND_CHAR_LIMIT_VALIDATOR, validator);
   }

   /**
    * Creates and returns a model for holding services
    */

   private ItimExtendedTableModel createServicesModel(Locale locale) {

      ItimExtendedTableModel servicesModel = new ItimExtendedTableModel();

      // The two columns match the two-element rows built in addServices: name first, then
      // description.
      servicesModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
      servicesModel.addColumn(JspUtils.getText(locale, "DESCRIPTION"));

      CommandInfo[] commandInfos = new CommandInfo[2];
      // The trailing 0 and 1 match the arguments given to addListener and removeListener. Keep the
      // add entry first and the remove entry second.
      commandInfos[0] = new CommandInfo(ID_IDENTITY_POLICY_DETAIL_SERVICES_ADD, null, null, CommandInfo.MODE_ENABLE_ALWAYS);
      commandInfos[1] = new CommandInfo(ID_IDENTITY_POLICY_DETAIL_SERVICES_REMOVE, null, null, CommandInfo.MODE_ENABLE_SELECTION);

      // The selection listener is tied to the page id and to both button ids, so selection changes
      // in the services table reach the Add and Remove commands.
      TableModelMultiSelectionListener modelSelectionListener = new
         TableModelMultiSelectionListener(ID_IDENTITY_POLICY_DETAIL_PAGE, commandInfos);

      servicesModel.addListSelectionListener(modelSelectionListener);

      return servicesModel;
   }

  /**
   * Gets the model for the services table
   *
   * @return The model
   */

   private ItimExtendedTableModel getServicesModel() {

      // This returns the model built in the constructor, not the one stored in the session.
      return servicesModel;
   }

  /**
   * Clears and resets the values of an attribute model.
   *
   * @return The attribute model
   */

   private DefaultExtendedListModel updateAttrModel(Locale locale, List attributes, String selectedAttribute, DefaultExtendedListModel listModel, boolean insertBlank) {

      // The models are fields reused on every call to setIdentityPolicy. Clearing them first stops
      // attributes from piling up when the same view is loaded again.
      listModel.clear();

      if (insertBlank) {
         // Only the second attribute model gets this empty first entry, which shifts every real
         // attribute down one place. A selected second attribute can therefore never land at index
         // 0, but the first attribute can.
         listModel.add(0, new DisplayableValue("", ""));
      }

      // Scan the attributes, adding them one
      // by one to the vmm attribute model

      int index = -1;

      for (int i = 0; i < attributes.size(); i++) {
         boolean matchNotFound = true;
         DisplayableValue displayValue = ((DisplayableValue) attributes.get(i));
         String str = (String) displayValue.getValue();
         // Password attributes are left out of the list, so positions in listModel can differ from
         // positions in attributes. That is why the selection index is taken from listModel and
         // never from i.
         if (str.equalsIgnoreCase("erPersonPassword") ||
             str.equalsIgnoreCase("erpassword") ||
             str.equalsIgnoreCase("userpassword")) { // skip password attrs
            continue;
         }

         listModel.addElement(displayValue);

         // If this attribute was previously selected, then select it

         if (matchNotFound) {
            // The comparison is case-sensitive, while the password filter above ignores case.
            if (selectedAttribute != null) {
               if (selectedAttribute.equals(displayValue.getValue())) {
                  // The index is the position of the element just added, counted after any blank
                  // entry. For example, with insertBlank set and two kept attributes where the
                  // second one matches, the size is 3 and the index is 2.
                  index = listModel.getSize() - 1;
                  matchNotFound = false;
               }
            }
         }
      }

      // If selectedAttribute is null, or matches no kept attribute (including a password attribute
      // that was skipped), nothing is selected and the list keeps no selection.
      if (index >= 0) {
         listModel.setSelectionInterval(index, index, null);
      }

      return listModel;
   }

   /**
    * Adds the services into the table/model and attributes, avoiding
    * duplication in either the visual or underlying model
    */

   private void addServices(List services, ItimExtendedTableModel servicesModel) {

      // services must not be null, and every element must be a Service, or the cast fails.
      for (int i = 0; i < services.size(); i++) {
         Service service = (Service) services.get(i);
         // Only services the model does not already contain are added. servicesModel is created
         // once in the constructor and is never cleared here, so rows from earlier calls stay in
         // the table.
         if (!servicesModel.contains(service)) {
            servicesModel.addRow(new Object[] {service.getName(), service.getDescription()}, service);
         }
      }
   }

   /**
    * Loads the model with the possible case types
    */

   private void loadCaseModel(DefaultListModel caseModel) {

      // The order of these three additions sets the index values that getFirstCase and
      // getSecondCase select. Reordering them changes the meaning of stored case values.
      caseModel.addElement(JspUtils.getText(locale, "IDENTITY_POLICY_DETAIL_EXISTING_CASE"));
      caseModel.addElement(JspUtils.getText(locale, "ADOPT_RULE_DETAIL_UPPER_CASE"));
      caseModel.addElement(JspUtils.getText(locale, "ADOPT_RULE_DETAIL_LOWER_CASE"));

   }
}
