/*
 * Builds a form widget for picking directory entries (accounts, groups, persons or services)
 * through a search, in one of two layouts chosen by whether the form element's name is
 * multi-prefixed. A single value gets a read-only text entry with find and clear buttons, and
 * multiple values get a four-row list box with find and delete buttons. The constructor reads the
 * element's search-control inputs to fix the category and profile, then builds the value view, a
 * category-specific listener, and buttons that send their commands to that listener. Stored values
 * are distinguished names, and resolveValue pairs each one with a display label looked up through
 * the session's search object. The form-update callbacks pass through to whichever inner component
 * exists, and the getters read values back from the text entry's pouch or the list model.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SearchControlBuilder;
import com.ibm.itim.ui.customizer.listeners.AccountSearchControlListener;
import com.ibm.itim.ui.customizer.listeners.GroupSearchControlListener;
import com.ibm.itim.ui.customizer.listeners.PersonSearchControlListener;
import com.ibm.itim.ui.customizer.listeners.ServiceSearchControlListener;
import com.ibm.itim.ui.customizer.xmlschema.BaseType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.beans.ComboItem;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.customizer.xmlschema.beans.SearchControl;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.navigation.WebForwardFactory;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CustomSearchControl extends AWInputComponent implements CustomWidget, IFormUpdateCallback {

   private static final String copyright = "IBM Confidential - " + "OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or "
         + "otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

   private static final Logger LOGGER = Logger.getLogger(CustomSearchControl.class.getPackage()
         .getName());

   /**
    * Matched as a name suffix in createListener, so any element whose name ends with this string
    * counts as a service prerequisite field.
    */
   private static final String ELEMENT_NAME_SERVICE_PREREQ = "data.erprerequisite";

   /**
    * Command ids given to the three buttons; FIND, CLEAR and DELETE are also the ids the listener
    * receives for each button's command.
    */
   public final static String FIND = "FIND";

   public final static String CLEAR = "CLEAR";

   public final static String DELETE = "DELETE";

   /**
    * Search categories, set once by getSearchCategory; UNDEFINED means no listener is created and
    * resolveValue keeps the raw dn as the label.
    */
   public final static int UNDEFINED = -1;

   public final static int ACCOUNT = 0;

   public final static int GROUP = 1;

   public final static int PERSON = 2;

   public final static int SERVICE = 3;

   // view components
   protected WTextEntry textEntry;

   /**
    * Created in both layouts; clearButton exists only in single-valued mode and deleteButton only
    * in multi-valued mode, so the other one stays null.
    */
   protected WButton findButton;

   protected WButton clearButton;

   protected WButton deleteButton;

   /**
    * Non-null only in multi-valued mode, while textEntry is non-null only in single-valued mode;
    * the callbacks and getters test these nulls to pick the active view.
    */
   protected WSelectionBox selectBox;

   protected FormElement formElement;

   protected CustomBuilder builder;

   /**
    * Fixed in the constructor from the element name; setEnabled, setStatus, getCurrentValue and
    * getDisplayValue branch on it and assume the matching view exists.
    */
   protected boolean isMulti = true;

   protected ITIMListener listener;

   protected String url;

   /**
    * Filled as a side effect of getSearchCategory from a "class." input, and passed to the account
    * and service listeners.
    */
   protected String profile;

   protected int category = UNDEFINED;

   /**
    * Session-scoped search object used by resolveValue; it must be set before any list or text
    * entry is built, since both resolve their initial values.
    */
   protected DetailedSearch search;

   protected HttpServletRequest request;

   protected DisplayableValue defaultValue;

   /**
    * Starts true and is cleared by createButton when a button is hidden, then applied once at the
    * end of the constructor.
    */
   private boolean enabled = true;

   public CustomSearchControl(FormElement formElement, HttpServletRequest request) {
      this.request = request;
      this.formElement = formElement;
      // Must come first, because every later step, including createListener and setEnabled,
      // branches on isMulti.
      this.isMulti = FieldName.isMultiPrefixed(formElement.getName());

      // Category and search are fixed before any view is built, because createSelectBox and
      // createTextEntry call resolveValue, which reads both.
      this.category = getSearchCategory(formElement);
      this.url = WebForwardFactory.getInstance().getCurrentWebForward(request).getTaskUrlPath();
      this.search = (DetailedSearch) AbstractITIMManagerFactory.getFactory().getSearchInstance(
            request.getSession());

      if (isMulti) {
         this.selectBox = createSelectBox(formElement, request);

         // The listener is created after the select box it updates and before the buttons, since
         // createButton registers the current listener field on each button.
         this.listener = createListener(this.url);

         this.findButton = createFindButton(formElement, request);

         this.deleteButton = createDeleteButton(formElement, request);

         add(selectBox);
         add(findButton);
         add(deleteButton);
      } else {
         // get the default value
         this.defaultValue = getDefaultValue(formElement);

         // the text entry is created first so the listener can update it
         this.textEntry = createTextEntry(formElement, request);

         // the listener is created before the buttons, which register it
         this.listener = createListener(this.url);
         this.findButton = createFindButton(formElement, request);
         this.clearButton = createClearButton(formElement, request);

         // clear button should be enabled only when there is no 
         //default value (label/value pair)
         if (this.defaultValue != null && this.defaultValue.getLabel() != null) {
            // A label on the default value means the field starts filled from configuration, so
            // clearing it is disabled.
            this.clearButton.setEnabled(false);
         }

         add(textEntry);
         add(findButton);
         add(clearButton);
      }
      // Runs after all buttons exist so that a false value set by createButton hides every button
      // and the inner view, not just the last one.
      setEnabled(enabled);

      // The builder gets a reference to this whole control, so it is created only after all child
      // components are in place.
      builder = new SearchControlBuilder(this, request);

      setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
      setName(formElement.getName());
   }

   /**
    * Looks in the first search match first, where the default sits in combo item 1, and falls back
    * to combo item 0 of the first search control; returns null when neither has enough items.
    */
   private DisplayableValue getDefaultValue(FormElement formElement) {
      if (formElement.getSearchMatchCount() > 0
            && formElement.getSearchMatch(0).getComboItemCount() > 1) {
         return new DisplayableValue(formElement.getSearchMatch(0).getComboItem(1)
               .getLocalizedDefaultValue(), formElement.getSearchMatch(0).getComboItem(1)
               .getDefaultValue());
      } else if (formElement.getSearchControlCount() > 0
            && formElement.getSearchControl(0).getComboItemCount() > 0) {
         return new DisplayableValue(formElement.getSearchControl(0).getComboItem(0)
               .getLocalizedDefaultValue(), formElement.getSearchControl(0).getComboItem(0)
               .getDefaultValue());
      }
      return null;
   }

   /**
    * Takes the last recognized "category." input across all combo items, since the loop never
    * breaks; for example an input value "Role" gives GROUP, and an unrecognized value leaves the
    * earlier result. A "class." input sets profile as a side effect.
    */
   private int getSearchCategory(FormElement formElement) {

      int category = UNDEFINED;
      ComboItem comboItem;

      BaseType searchControl = formElement.getWidget();

      // 45 is the search control widget type
      if (searchControl.getWidgetType() == ElementType.SEARCHCONTROL) {
         // The cast to SearchControl is only reached when the widget type check above passes.
         for (int j = 0; j < ((SearchControl) searchControl).getComboItemCount(); j++) {
            comboItem = ((SearchControl) searchControl).getComboItem(j);
            for (int i = 0; i < comboItem.getInputCount(); i++) {
               Input input = comboItem.getInput(i);
               String name = input.getName();
               LOGGER.finest("NAME IS:" + name);
               if (name != null && name.startsWith("category.")) {
                  String value = input.getValue();
                  LOGGER.finest("THE VALUE IS:" + value);
                  if (value != null) {
                     if (value.equals("Account")) {
                        category = ACCOUNT;
                     } else if ((value.equals("Person")) || (value.equals("Identity Manager User"))) {
                        category = PERSON;
                     } else if ((value.equals("ITIM Group")) || (value.equals("SystemRole"))
                           || (value.equals("Role"))) {
                        category = GROUP;
                     } else if (value.equals("Service")) {
                        category = SERVICE;
                     }
                  }
               } else if (name != null && name.startsWith("class.")) {
                  // Each "class." input overwrites profile, so the last one found wins.
                  profile = input.getValue();
                  LOGGER.finest("THE VALUE IS:" + profile);
               }
            }
         }
      }
      return category;
   }

   /**
    * Single-valued listeners also get the text entry and default value so they can update or reset
    * the field; multi-valued ones get the select box. Returns null for UNDEFINED, and createButton
    * then registers that null listener.
    */
   protected ITIMListener createListener(String url) {
      ITIMListener listener = null;

      switch (category) {
      case ACCOUNT:
         LOGGER.finest("IN ACCOUNT CREATING LISTENER!!");
         listener = isMulti ? new AccountSearchControlListener(profile, selectBox, url)
               : new AccountSearchControlListener(profile, textEntry, url, defaultValue,
                     formElement.getReportWidget() != null);
         break;
      case GROUP:
         LOGGER.finest("IN GROUP CREATING LISTENER!!");
         listener = isMulti ? new GroupSearchControlListener(selectBox, url)
               : new GroupSearchControlListener(textEntry, url, defaultValue);
         break;
      case PERSON:
         LOGGER.finest("IN PERSON CREATING LISTENER!!");
         listener = isMulti ? new PersonSearchControlListener(selectBox, url)
               : new PersonSearchControlListener(textEntry, url, defaultValue,
                     formElement.getReportWidget() != null);
         break;
      case SERVICE:
         LOGGER.finest("IN SERVICE CREATING LISTENER!!");
         listener = isMulti ? new ServiceSearchControlListener(profile, selectBox, url)
               : new ServiceSearchControlListener(profile, textEntry, url, defaultValue,
                     formElement.getListenerId() != null, formElement
                     .getReportWidget() != null, formElement.getReportID());

         if (formElement.getName().endsWith(ELEMENT_NAME_SERVICE_PREREQ)) {
            // for service prerequisite field, does not allow to select HRFeed
            // services
            ((ServiceSearchControlListener) listener).setAllowHRFeedServices(false);
         }
         break;
      default:
         // it is possible to do nothing here
         break;
      }
      return listener;
   }

   /**
    * Reads textEntry's initial pouch from formElement.getValue(); when that is null the configured
    * default value is used, and only if no DisplayableValue exists yet is the value resolved
    * through resolveValue.
    */
   private WTextEntry createTextEntry(FormElement formElement, HttpServletRequest request) {
      WTextEntry textField = new WTextEntry();
      textField.setComponentOrientation(NLSUtils.getComponentOrientation(request));
      textField.setLabel(formElement.getLabel());
      textField.setName(formElement.getName());
      String value = null;
      DisplayableValue val = null;
      if (value == null) {// empty string is valid default value
         value = formElement.getValue();
      }
      if (value == null) {
         val = defaultValue;
      }

      if (val == null) {
         // With a null value this gives a DisplayableValue whose label is the empty string.
         val = resolveValue(value);
      }

      // The pouch holds the DisplayableValue, which is what getCurrentValue, getValue and
      // getDisplayValue read back; the visible text is not used as the value.
      textField.setPouch(val);
      textField.setMaxLength(240);
      textField.setSize(50);
      String width = getWidth(formElement);
      if (width != null && width.trim().length() > 0) {
         textField.setAttribute("style", "width:" + width);
      }
      // Read-only because the value is only set through the search flow driven by the find
      // button's listener.
      textField.setReadOnly(true);
      if (this.isRequired()) {
         textField.setStatus(1);
      }

      return textField;
   }

   /**
    * Fills the list from the option values of the first select in the chosen combo item, falling
    * back to formElement.getValues(); a configured default is added only if that leaves the list
    * empty and the default has a value.
    */
   protected WSelectionBox createSelectBox(FormElement formElement, HttpServletRequest request) {
      WSelectionBox selectBox = new WSelectionBox();
      selectBox.setComponentOrientation(NLSUtils.getComponentOrientation(request));
      selectBox.setLabel(formElement.getLabel());
      selectBox.setName(formElement.getName());

      String[] values = null;
      DisplayableValue defaultValue = null;
      if (formElement.getSearchMatchCount() > 0
            && formElement.getSearchMatch(0).getComboItemCount() > 1) {
         // Same choice of combo item as getDefaultValue: item 1 of the first search match,
         // otherwise item 0 of the first search control.
         values = getValuesFromComboItem(formElement.getSearchMatch(0).getComboItem(1));
         defaultValue = new DisplayableValue(formElement.getSearchMatch(0).getComboItem(1)
               .getLocalizedDefaultValue(), formElement.getSearchMatch(0).getComboItem(1)
               .getDefaultValue());
      } else if (formElement.getSearchControlCount() > 0
            && formElement.getSearchControl(0).getComboItemCount() > 0) {
         values = getValuesFromComboItem(formElement.getSearchControl(0).getComboItem(0));
         defaultValue = new DisplayableValue(formElement.getSearchControl(0).getComboItem(0)
               .getLocalizedDefaultValue(), formElement.getSearchControl(0).getComboItem(0)
               .getDefaultValue());

      }

      if (values == null) {
         values = formElement.getValues();
      }
      DefaultExtendedListModel listModel = new DefaultExtendedListModel();
      if (values != null) {
         loadListModel(values, listModel);
      }

      // now we need to check to see whether we have a default value.
      if (listModel.isEmpty() && defaultValue != null && defaultValue.getValue() != null) {
         // For example, with no options and no form values but a default whose value is set, the
         // list starts with exactly that one entry.
         listModel.addElement(defaultValue);
      }
      LOGGER.finest("THE LIST MODEL for " + formElement.getName() + " is " + listModel);
      selectBox.setModel(listModel);
      String width = getWidth(formElement);
      if (width != null && width.trim().length() > 0) {
         selectBox.setAttribute("style", "width:" + width);
      }

      // show four rows in the list box
      selectBox.setSize(4);

      if (this.isRequired()) {
         selectBox.setStatus(1);
      }
      return selectBox;
   }

   /**
    * Always reads the width from combo item 0's first input, even in the search-match case where
    * values and defaults come from combo item 1.
    */
   private String getWidth(FormElement formElement) {

      if (formElement.getSearchMatchCount() > 0
            && formElement.getSearchMatch(0).getComboItemCount() > 1) {
         return formElement.getSearchMatch(0).getComboItem(0).getInput(0).getAttributeValue(
               "width");
      } else if (formElement.getSearchControlCount() > 0
            && formElement.getSearchControl(0).getComboItemCount() > 0) {
         return formElement.getSearchControl(0).getComboItem(0).getInput(0).getAttributeValue(
               "width");
      }
      return null;
   }

   private String[] getValuesFromComboItem(ComboItem item) {
      if (item != null) {
         // Only the item's first select is read.
         return getValuesFromSelect(item.getSelect(0));
      }
      return null;
   }

   /**
    * Returns null rather than an empty array when there are no options, so callers fall back to
    * other sources.
    */
   public String[] getValuesFromSelect(Select select) {
      if ((select != null) && (select.getOptionCount() != 0)) {
         String[] values = new String[select.getOptionCount()];
         for (int i = 0; i < values.length; i++) {
            values[i] = select.getOption(i).getValue();
         }
         return values;
      }
      return null;
   }

   /**
    * Appends rather than replaces, so callers pass a fresh model; each value is resolved into a
    * DisplayableValue, which getDisplayValue relies on when it casts list elements.
    */
   protected void loadListModel(String[] values, DefaultExtendedListModel listModel) {
      for (int i = 0; i < values.length; i++) {
         LOGGER.finest("IN LOADLISTMODEL SEARCHCONTROL:" + i);
         listModel.addElement(resolveValue(values[i]));
      }
   }

   /**
    * this method is called to resolve the label for the given value. If the values in the
    * list are not dns it should be overridden
    * 
    * @param dn
    *           the distinguished name to resolve
    * @return the value paired with its display label
    */
   protected DisplayableValue resolveValue(String dn) {
      LOGGER.finest("CATEGORY:" + category);
      LOGGER.finest("DN:" + dn);
      // Label and value both start as the dn, so if the lookup fails or the category is UNDEFINED
      // the dn itself is shown.
      DisplayableValue dv = new DisplayableValue(dn, dn);
      if ((dn == null) || dn.equals("")) {
         dv.setLabel("");
      } else {
         try {
            Account account;
            Group group;
            Person person;
            Service service;

            switch (category) {
            case ACCOUNT:
               account = search.getAccountByDNStr(dn);
               dv.setValue(dn);
               // A lookup that returns null would fail on this dereference, since only
               // ITIMUIException is caught below.
               dv.setLabel(account.getUserId());

               break;
            case GROUP:
               group = search.getGroupByRoleDNStr(dn);
               dv.setValue(dn);
               dv.setLabel(group.getName());
               break;
            case PERSON:
               person = search.getPersonByDNStr(dn);
               dv.setValue(dn);
               dv.setLabel(person.getName());
               break;
            case SERVICE:
               service = search.getServiceByDNStr(dn);
               dv.setValue(dn);
               dv.setLabel(service.getName());
               break;
            default:
               break;
            }
         } catch (ITIMUIException e) {
            // the entry may not be found or not be accessible;
            // log it and keep the dn as the label
            if (e.getCause() != null) {
               LOGGER.fine(e.getCause().getMessage());
            } else {
               LOGGER.fine(e.getMessage());
            }
         }
      }
      LOGGER.finest("DV:" + dv);
      return dv;
   }

   /**
    * Indicates whether the form element is read only when a modify operation is called
    * 
    * @return true if form element is read-only on modify; false otherwise
    */
   protected boolean isReadOnlyOnModify() {
      // Compared case-insensitively with "true", so "TRUE" or "True" also count; a missing
      // attribute means false.
      return (formElement.getIsReadOnlyOnModify() != null)
            && (formElement.getIsReadOnlyOnModify().equalsIgnoreCase(String.valueOf(true)));
   }

   protected WButton createFindButton(FormElement formElement, HttpServletRequest request) {
      WButton button = createButton(formElement, request, "SEARCH");
      button.setID(FIND);
      return button;
   }

   protected WButton createClearButton(FormElement formElement, HttpServletRequest request) {
      WButton button = createButton(formElement, request, "CLEAR");
      button.setID(CLEAR);
      return button;
   }

   protected WButton createDeleteButton(FormElement formElement, HttpServletRequest request) {
      WButton button = createButton(formElement, request, "DELETE");
      button.setID(DELETE);
      return button;
   }

   /**
    * Builds one localized, submitting button, named from the element name plus labelId, for
    * example "ownerSEARCH_BUTTON" for an element "owner" and label id "SEARCH". Hiding also clears
    * the enabled field, which the constructor later applies to the whole control.
    */
   protected WButton createButton(FormElement formElement, HttpServletRequest request, String labelId) {
      WButton button = new WButton();
      button.setComponentOrientation(NLSUtils.getComponentOrientation(request));
      button.setText(NLSUtils.getLocalizedString(request, UITextResources.class.getName(), labelId));

      button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");

      // hide the button on modify operation for read-only; also
      // disable the control so this element is not validated
      if (isReadOnlyOnModify() && formElement.getOperation().equals("modify")) {
         button.setVisible(false);
         enabled = false;
      }

      // hide the button if the permission attribute is r.
      String permission = formElement.getAttributeValue("permission");
      if ((permission != null) && (permission.equals("r"))) {
         button.setVisible(false);
         enabled = false;
      }
      LOGGER.finest("THE BUTTON_LISTENER(" + formElement.getName() + "):" + listener);
      // Registers whatever the listener field holds at this moment, which is why the constructor
      // creates the listener before any button.
      button.addCommandListener(listener);
      button.setName(formElement.getName() + labelId + "_BUTTON");
      return button;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.itim.ui.customizer.widgets.CustomWidget#getFormUpdateCallback()
    */
   public IFormUpdateCallback getFormUpdateCallback() {
      // The control acts as its own callback and passes each call on to the inner components.
      return this;
   }

   /**
    * This formUpdateCallback is registered at the container level to notify it of
    * an updated component. It is invoked before formUpdated() during form
    * validation and initialization. The actual data retrieved could be Strings,
    * integers or any object that the application finds useful in populating and
    * validating against the UI component.
    * 
    * @param tc
    *           the TriggerContext containing a reference to this component
    */
   public void setCurrentValue(TriggerContext tc) {
      // Only one of textEntry and selectBox is non-null, so exactly one inner callback runs.
      if (textEntry != null) {
         this.textEntry.getFormUpdateCallback().setCurrentValue(tc);
      }
      if (selectBox != null) {
         this.selectBox.getFormUpdateCallback().setCurrentValue(tc);
      }
   }

   /**
    * This formUpdateCallback is registered at the container level to notify it of
    * an updated component. It is invoked before validate() during form validation
    * or initialization. Note: to ensure proper form processing, this method
    * should be minimized to contain only code required for setup; such as setting
    * the model for a selection box, enabling or disabling a component, setting the
    * status of a component, and so on. It is recommended that all code relating to
    * the actual data be placed in the setCurrentValue() method, since this method
    * may be skipped if the form is validating, which could lead to complications.
    * 
    * @param tc
    *           the TriggerContext containing a reference to this component
    */
   public void formUpdated(TriggerContext tc) {
      if (textEntry != null) {
         this.textEntry.getFormUpdateCallback().formUpdated(tc);
      }
      if (selectBox != null) {
         this.selectBox.getFormUpdateCallback().formUpdated(tc);
      }
   }

   /**
    * Method to determine if this component needs to be validated by the server. If
    * you want your component to participate in server side validation, this method
    * must return true during form submission events.
    * 
    * @param tc
    *           the TriggerContext containing a reference to this component
    * @param comp
    *           the component being validated
    * @return false if this component denies the form from submitting; true
    *         otherwise
    */
   public boolean validate(TriggerContext tc, AWInputComponent comp) {
      boolean valid = true;
      if (textEntry != null) {
         // The &= keeps a false result from either inner component; with neither present the
         // result stays true.
         valid &= this.textEntry.getFormUpdateCallback().validate(tc, comp);
      }
      if (selectBox != null) {
         valid &= this.selectBox.getFormUpdateCallback().validate(tc, comp);
      }
      return valid;
   }

   /**
    * Single-valued mode returns the DisplayableValue stored in the pouch; multi-valued mode
    * returns whatever the select box reports as its current value.
    */
   public Object getCurrentValue() {

      if (!isMulti) {
         return this.textEntry.getPouch();
      }

      return this.selectBox.getCurrentValue();
   }

   public List getConstraints() {
      return WidgetHelper.createConstraints(this.formElement);
   }

   public String getValue() {

      Object currentValue = this.getCurrentValue();
      return this.getValue(currentValue);

   }

   /**
    * A DisplayableValue yields its value as a string, or null if that value is null; any other
    * non-null input is cast to String, so it must be one.
    */
   private String getValue(Object currentValue) {
      String currVal = null;
      if (currentValue != null) {
         if (currentValue instanceof DisplayableValue) {
            currVal = (((DisplayableValue) currentValue).getValue() != null) ? ((DisplayableValue) currentValue)
                  .getValue()
                  .toString()
                  : null;
         } else {
            currVal = (String) currentValue;
         }
      }
      return currVal;
   }

   /**
    * Returns every entry in the list model, not only the selected ones, and an empty array in
    * single-valued mode.
    */
   public String[] getValues() {
      String[] values = new String[0];

      if (this.selectBox != null) {
         int size = this.selectBox.getModel().getSize();
         values = new String[size];
         for (int i = 0; i < size; i++) {
            values[i] = this.getValue(this.selectBox.getModel().getElementAt(i));
         }

      }

      return values;
   }

   public boolean isMultiValued() {
      return isMulti;
   }

   public boolean isRequired() {
      // Same case-insensitive "true" check as isReadOnlyOnModify; a missing attribute means not
      // required.
      return (formElement.getRequired() != null)
            && (formElement.getRequired().equalsIgnoreCase(String.valueOf(true)));
   }

   public CustomBuilder getBuilder() {
      return builder;
   }

   /**
    * Buttons are hidden rather than disabled; the text entry is disabled as well. Requires the
    * buttons of the current mode to exist, so it can only run once the constructor has created
    * them.
    */
   public void setEnabled(boolean enabled) {

      if (isMulti) {
         this.deleteButton.setVisible(enabled);
         this.findButton.setVisible(enabled);

      } else {
         this.textEntry.setEnabled(enabled);
         this.clearButton.setVisible(enabled);
         this.findButton.setVisible(enabled);
      }

      // When disabling, the status of whichever inner view exists is reset to 0.
      if (!enabled && this.textEntry != null) {
         this.textEntry.setStatus(0);
      } else if (!enabled && this.selectBox != null) {
         this.selectBox.setStatus(0);
      }

      super.setEnabled(enabled);
   }

   /**
    * Both overloads set the status on the active inner view as well as on this control.
    */
   public void setStatus(int status) {

      if (isMulti) {
         this.selectBox.setStatus(status);
      } else {
         this.textEntry.setStatus(status);
      }

      super.setStatus(status);
   }

   public void setStatus(int status, boolean on) {

      if (isMulti) {
         this.selectBox.setStatus(status, on);
      } else {
         this.textEntry.setStatus(status, on);
      }

      super.setStatus(status, on);
   }

   /**
    * Only valid in single-valued mode, since textEntry is null otherwise; the value is resolved to
    * a labelled DisplayableValue before storing it.
    */
   public void setValue(String value) {

      this.textEntry.setPouch(this.resolveValue(value));

   }

   /**
    * Only valid in multi-valued mode; replaces the whole model, and a null array leaves the list
    * empty.
    */
   public void setValues(String[] values) {
      DefaultExtendedListModel listModel = new DefaultExtendedListModel();
      if (values != null) {
         loadListModel(values, listModel);
      }
      this.selectBox.setModel(listModel);
   }

   /**
    * Joins labels with ", ", so entries labelled "a" and "b" give "a, b"; single-valued mode gives
    * the pouch's label, or an empty string when there is none.
    */
   public String getDisplayValue() {

      StringBuffer valueBuf = new StringBuffer();
      if (this.isMultiValued()) {
         int size = selectBox.getModel().getSize();
         for (int i = 0; i < size; i++) {
            if (i > 0) {
               valueBuf.append(", ");
            }

            // The cast holds because loadListModel and createSelectBox only ever add
            // DisplayableValue entries.
            DisplayableValue value = (DisplayableValue) selectBox.getModel().getElementAt(i);
            valueBuf.append(value.getLabel());
         }
      } else {
         DisplayableValue value = (DisplayableValue) this.textEntry.getPouch();
         if (value != null && value.getLabel() != null) {
            valueBuf.append(value.getLabel());
         }
      }

      return valueBuf.toString();
   }

   /**
    * Get the default displayable value.
    * 
    * @return the default value (null) if not specified.
    */
   public DisplayableValue getDefaultDisplayableValue() {
      return this.defaultValue;
   }

   public WTextEntry getTextEntry() {
      return textEntry;
   }

   public WSelectionBox getSelectBox() {
      return selectBox;
   }

   public WButton getFindButton() {
      return findButton;
   }

   public WButton getClearButton() {
      return clearButton;
   }

   public WButton getDeleteButton() {
      return deleteButton;
   }

   public FormElement getFormElement() {
      return formElement;
   }

}
