package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.formModel.DateInput;
import com.ibm.itim.common.formModel.EditableTextList;
import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.common.formModel.FormContent;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.FormInterface;
import com.ibm.itim.common.formModel.IDate;
import com.ibm.itim.common.formModel.IFilter;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Mover;
import com.ibm.itim.common.formModel.Option;
import com.ibm.itim.common.formModel.OptionalDateInput;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.RadioGroup;
import com.ibm.itim.common.formModel.SearchControl;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.common.formModel.SearchMatch;
import com.ibm.itim.common.formModel.Select;
import com.ibm.itim.common.formModel.SubForm;
import com.ibm.itim.common.formModel.Tab;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.DateOffset;
import com.ibm.itim.util.I18NMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/** 
 * 
 * A utility class which can be used to apply a "map" of values to the
 * widgets of a form.  The widgets carry the information required to render
 * HTML; this class sets their values and localizes their labels using the
 * custom labels resource bundle.
 */
public class FormPopulator implements FormConstants {
	/**
	 * Resolved labels for populated fields that stay editable despite having a stored value;
	 * filled only by populateFormElements and exposed through getInvalidLabels.
	 */
	private Locale locale;
	private Collection invalidAttributeLabels = new Vector();
	/**
	 * Every key of the custom labels bundle for the locale, loaded once in the constructor; null
	 * when the no-argument constructor is used, and then setLabel does nothing.
	 */
	private Map labels;
	private static final String INVALIDATE_D_ROLE_REMOVAL_MSG = "personInvalidateDynamicRoleRemoval";
	public static final String CUSTOM_RESOURCE_BUNDLE = "com.ibm.itim.bundles.CustomLabels";
	public static final String JS_DISABLE_ENTERKEY = "disableEnterKey()";
	/**
	 * Stored status values; on radio inputs they are swapped for the localized label found under
	 * the same key.
	 */
	private static final String ACTIVE = "0", INACTIVE = "1";

	/**
	 * Request parameters such as org_dn, target_dn, requiredFields and isReadOnlyOnModify; when
	 * null, the search filters get empty context strings and every override check returns false.
	 */
	private Map formRequest;

	public FormPopulator() {
	}

	public FormPopulator(Locale locale) {
		this.locale = locale;
		// getLabels builds a HashMap, so this cast always succeeds; ResourceBundle.getBundle
		// throws if the custom labels bundle is missing for the locale.
		this.labels = (HashMap) getLabels(locale);
	}

	public FormPopulator(Locale locale, Map formRequest)
	{
		this(locale);
		this.formRequest = formRequest;
	}

	/**
	 * Populates the form elements of the page or of the form's tabs with data via a Map.
	 * 
	 * @param page  The page whose form elements are used when the form has no tabs
	 * @param form  The form
	 * @param attributeValues  The Map of attribute values
	 * @param accessRights  The access rights
	 * @param attributeMapping  The attribute mapping
	 */
	public void populateForm(Page page, FormInterface form, Map attributeValues, Map accessRights, Map attributeMapping) {

		FormParser formParser = new FormParser();
		FormSecurityHelper formSecurityHelper = new FormSecurityHelper();
		List formElements = formParser.getFormElementsFromPage(page);
		// Computed once from the page's elements and reused for each tab, so the Enter-key rule in
		// populateFormElements always uses the page-wide multivalued count.
		List modifiableMultiValuedFormElements = formSecurityHelper.getModifiableMultivaluedFormElements(formElements, accessRights);

		if (form != null) {

			List tabs = form.getTabs();

			if (tabs != null) {
				Iterator it = tabs.iterator();
				while (it.hasNext()) {
					Tab tab = (Tab) it.next();
					if (tab != null) {
						List tabFormElements = tab.getFormElements();

						if (tabFormElements != null) {
							populateFormElements(tabFormElements, attributeValues, accessRights, attributeMapping, modifiableMultiValuedFormElements);
						}
					}
				}
				// Once the form has a tab list, the flat page elements are skipped, even when
				// every tab is null or empty.
				return;
			}

			// page contains no tabs
			if (formElements != null) {
				populateFormElements(formElements, attributeValues, accessRights, attributeMapping, modifiableMultiValuedFormElements);
			}

		}
	}

	public void populateFormElements(List formElements, Map attributeValues, Map accessRights, Map attributeMapping, List modifiableMultiValuedFormElements) {

		FormSecurityHelper formSecurityHelper = new FormSecurityHelper();
		List modifiableInputFields = new ArrayList();
		FormElement fe = new FormElement();
		FormContent fc;

		Iterator it = formElements.iterator();

		while (it.hasNext()) {
			fe = (FormElement) it.next();

			if (fe != null) {

				String name = fe.getName();
				String label = null;

				// Labels are resolved before the content is populated, so the field's own label is
				// already translated when the widget is filled.
				setLabel(name, fe);

				/*
				 * If the formRequest parameter "requiredFields" is set to "false",
				 * the form template's required flags are ignored and no field is required.
				 */
				if (overrideRequiredFields()) {
					fe.setIsRequired(false);
				}

				fc = fe.getFormContent();

				if (fc != null) {

					// Radio groups and selects have option labels that are localized from the same
					// bundle as field labels.
					if (hasInnerLabels(fc)) {
						setInnerLabels(labels, fc);
					}

					try {

						// Check for both the name and the content.
						if ((name != null) && (fc != null)) {

							// Values must be set before applyACL, which can then adjust or protect
							// what was just filled in.
							populateFormContent(attributeValues, attributeMapping, fc, name);

							String unPrefixedName = FieldName.unPrefix(name);

							formSecurityHelper.applyACL(fe, fc, unPrefixedName, accessRights, attributeMapping);

							if (attributeValues != null) {

								AttributeValue av = (AttributeValue) attributeValues.get(unPrefixedName);

								if (av != null) {

									// A stored value on a field that stays writable, is not
									// read-only, and is not hidden or read-only on modify records
									// its label as an invalid attribute; fields with
									// valueToSelectInOptions are skipped.
									if ((fc.getValueToSelectInOptions() == false) && fe.isReadWriteable() && (fc.isReadOnly() == false) && (!isHiddenOnModify(fc)) && (!isReadOnlyOnModify(fc))) { // If the field is read only, it doesn't matter if we have a valueToSelectInOptions!

										label = fc.getLabel();

										if ((label != null) && !label.equals("")) {
											// If the label is prefixed by $, we should parse out the label.
											if (label.startsWith("$")) {
												// A "$" prefix marks a bundle key, as in "$erName"
												// becoming "erName" before the lookup.
												label = label.substring(1, label.length());
											}
											I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
											label = customLabels.getMessage(label);

											invalidAttributeLabels.add(label);

										}

									}

								}

							}

							if (formSecurityHelper.isModifiableInputField(fe, accessRights)) {
								modifiableInputFields.add(fe);
							}

							if (isReadOnlyOnModify(fc))
								fc.setReadOnly(true);
								
							if (isHiddenOnModify(fc))
								fe.setIsHiddenOnModify(true);
						}
					} catch (Exception e) {
						// A failure on one element is logged and the loop continues, so the rest
						// of the form is still populated.
						SystemLog.getInstance().logError(this, new StringBuffer().append("Unhandled exception: [").append(e.getClass().getName()).append("] ").
											append(e.getMessage()).toString(), e);

					}

				}

			}

		}

		// With exactly one modifiable input and at least one modifiable multivalued element,
		// pressing Enter in that lone text box is blocked by a key handler.
		if ((modifiableInputFields.size() == 1) && (modifiableMultiValuedFormElements.size() > 0)) {
			fe = (FormElement) modifiableInputFields.get(0);
			fc = fe.getFormContent();

			if ((fc != null) && (fc instanceof Input)) {
				Input input = (Input) fc;
				input.setDisableEnterKey(true);
				input.setOnKeyPress(JS_DISABLE_ENTERKEY); // disable enter key for this text box
			}
		}

	}

	public void populateFormContent(Map values, Map attributeMapping, FormContent fc, String name) {

		new FieldName();
		String unPrefixedName = FieldName.unPrefix(name);

		fc.setLocale(locale);

		if (values != null) {

			// Map values are looked up first by the unprefixed attribute name; the raw field name
			// is the fallback when nothing is found.
			AttributeValue av = (AttributeValue) values.get(unPrefixedName);

			if (av != null) {
				if (isMultiValuedWidget(fc)) {
					setValues(fc, av);
				} else if (fc instanceof IDate) {
					Date date = av.getDate();
					date = setTimeZone(date);
					String gmtString = "";

					try {
						// Date widgets receive epoch milliseconds as a string; a null date throws
						// here and leaves the value empty.
						gmtString = new Long(date.getTime()).toString();
					} catch (Exception e) {
						//gmtString is already initialized to ""
					}
					setValue(fc, gmtString);

				} else {
					// A single-valued widget may still receive several values;
					// in that case the whole collection is passed on.
					if (av.getValues().size() > 1) {
						setValue(fc, av.getValues());

					} else {
						String value = av.getString();
						if (value != null) {
							setValue(fc, value);
						}
					}
				}

			} else if (isMultiValuedWidget(fc)) {
				populateMultiValuedWidget(fc, values, name);
			} else if (fc instanceof IDate) {
				// A date posted back from the browser is stored under "<name>.gmt", holding
				// milliseconds.
				String millisPostFix = new StringBuffer().append(name).append(".gmt").toString();
				String value = (String) values.get(millisPostFix);
				fc.setValue(value);
			} else {
				// If we cannot find a value in the Map via the
				// unprefixed name, the key is the field name.

				Object value = values.get(name);

				// Prevent ClassCastException for multivalued set to false case.
				if (value instanceof String[]) {
					// Request parameters can come as String[] even for single-valued fields; they
					// are copied into a Vector because setValue casts a collection to Vector.
					String[] valuesIn = (String[]) value;
					Vector copyValsIn = new Vector();
					for (int i = 0; i < valuesIn.length; i++) {
						copyValsIn.add(valuesIn[i]);
					}
					setValue(fc, copyValsIn);
					return;
				}

				setValue(fc, value);
			}
		} else {
			// If the value map is null and this is for multi-valued, call multi-value UI to initialize it.
			if (this.isMultiValuedWidget(fc)) {
				populateMultiValuedWidget(fc, values, name);
			}

			// For DateInput, current date/time is set as default.
			if ((fc instanceof DateInput) && (!(fc instanceof OptionalDateInput))) {
				Date date = new Date();
				date = setTimeZone(date);
				String gmtString = "";

				try {
					gmtString = new Long(date.getTime()).toString();
				} catch (Exception e) {
				}

				setValue(fc, gmtString);
			}

		}

	}

	/**
	 * Shifts the date by the default zone's standard offset through DateOffset.correctOffset; the
	 * calendar set up here does not change the result. On a NumberFormatException the date is
	 * returned unchanged.
	 */
	public Date setTimeZone(Date date) {
		if (date != null) {
			Calendar calendar = new GregorianCalendar();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
			calendar.setTime(date);

			Calendar offSetCalendar = new GregorianCalendar(TimeZone.getDefault());
			// ZONE_OFFSET leaves out daylight saving, so the shift is the same all year; for a
			// zone at UTC+1 it is 3600000 ms.
			int offSet = offSetCalendar.get(Calendar.ZONE_OFFSET);
			try {
				return DateOffset.correctOffset(date, offSet);
			} catch (NumberFormatException nfe) {
				SystemLog.getInstance().logError(this, nfe.getMessage(), nfe);
				return date;

			}
		}
		return date;
	}

	public void setValue(FormContent fc, Object value) {
		/*
		 * If value is a collection, its values are set on the widget and the
		 * first one is used as the single value.  Otherwise it is a String
		 * that is treated as one value.
		 */

		String singleValue = "";

		if (value instanceof Collection) {
			setVals(fc, (Collection) value);

			// After the above call for multivalued, a single value is also set on the widget;
			// the first one is used.

			Vector v = new Vector((Collection) value);
			// The collection must be non-empty (an empty one causes an index exception); its
			// first value is used as text (a DN as its string).
			singleValue = String.valueOf(v.elementAt(0));
		} else {
			singleValue = (String) value;

			if (fc instanceof SearchMatch) {
				SearchMatch sm = (SearchMatch) fc;
				// Only a plain String value gets the dynamic-role read-only check here;
				// collections get it in setValues.
				setReadOnlyMessage(singleValue, sm, sm.getCategories());
			}
		}

		// For radio buttons holding a status value, use the localized label for it.
		if ((fc instanceof Input)
			&& (fc.getType().equals("radio")) // Since the status values are currently 0, 1, we need to ensure only radio fields are acted upon.
		&&
			(ACTIVE.equals(singleValue) || INACTIVE.equals(singleValue))) {
			// If the bundle has no entry for the status key, the value becomes null.
			singleValue = (String) labels.get(singleValue); // get the label to be displayed for Active or Inactive status value
		}
		
		
		fc.setValue(singleValue);
		if (fc instanceof SearchControl) {
			SearchControl sc = (SearchControl) fc;

			if (!sc.isMultiValued()) {
				sc.setMaskValue(getLabelFromDirectoryObject(singleValue, sc.getCategories()));
				fc = sc;
			}
		}

		if (fc instanceof SearchMatch) {
			SearchMatch sc = (SearchMatch) fc;

			if (!sc.isMultiValued()) {
				sc.setMaskValue(getLabelFromDirectoryObject(singleValue, sc.getCategories()));
				fc = sc;
			}
		}

		if (fc instanceof SearchFilter) {
			SearchFilter sf = (SearchFilter) fc;
			if (!sf.isMultiValued()) {
				Map inVals = new HashMap();
				// The single value is sent to repopulate as the only key; if a map is returned,
				// its last entry sets both the value and the displayed mask label, in HashMap
				// order.
				inVals.put(singleValue, "");
				sf.setValues(inVals);
				Map results = repopulate(sf);

				if (results != null) {
					Set keySet = results.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						String val = (String) it.next();
						String label = (String) results.get(val);

						fc.setValue(val);
						sf.setMaskValue(label);
					}
					// Returning here ends the method, so only a SearchFilter that got a map back
					// stops early.
					return;
				}
			}
		}
	}

	private void setReadOnlyMessage(String dn, SearchMatch sm, Collection categories) {

		boolean isOptionReadOnly = false;
		isOptionReadOnly = isOptionReadOnly(dn, categories);

		// Add option to readonly options list and provide the readonly message.
		if (isOptionReadOnly) {
			sm.addReadOnlyOption(dn);
			I18NMessage message = new I18NMessage(locale, "Messages");
			sm.setReadOnlyOptionMessage(message.getMessage(INVALIDATE_D_ROLE_REMOVAL_MSG));
		}

	}

	public Collection getInvalidLabels() {
		return invalidAttributeLabels;
	}

	public void setVals(FormContent fc, Collection vals) {
		Map values = new HashMap();
		if (vals != null) {

			// Each value is used as both key and label, as text (a DN as its string).
			Vector vector = new Vector(vals);
			Iterator it = vector.iterator();
			while (it.hasNext()) {
				String val = String.valueOf(it.next());
				values.put(val, val);
			}
			fc.setValues(values);

		} else {
			return;
		}
	}

	public void setLabel(String name, FormElement fe) {
		if ((labels != null) && (name != null)) {
			// Only labels starting with "$" are looked up; a missing bundle key leaves the "$"
			// label as it is.
			if ((isLookupLabel(fe))) { // If the label begins with "$", then it is an external resource bundle entry.
				// Remove $, and lookup
				String label = fe.getLabel();

				String key = label.substring(1, label.length());
				label = (String) labels.get(key);

				if (label != null) {
					fe.setLabel(label);
				}
			}
		}
	}

	public void setTabTitles(FormInterface form) {
		List tabs = form.getTabs();

		if (tabs != null) {

			ListIterator it = tabs.listIterator();
			while (it.hasNext()) {
				Tab tab = (Tab) it.next();
				String tabTitle = tab.getTitle();

				// A missing key resets the tab title to its own text, "$" included; isLookupText
				// throws for a null title.
				if (isLookupText(tabTitle)) {
					String key = tabTitle.substring(1, tabTitle.length());
					String label = (String) labels.get(key);
					if (label != null) {
						tab.updateTitle(label);
					} else {
						tab.updateTitle(tabTitle);
					}
				}
			}
		}
	}

	/**
	 * Looks for String[] values under the field name, then "multiple"-prefixed name, then the
	 * unprefixed name. If a plain String is stored, the cast fails and the catch treats that
	 * String as a single DN.
	 */
	public void populateMultiValuedWidget(FormContent fc, Map values, String name) {

		String[] vals;

		if ((fc != null) && (values != null) && (name != null)) {
			try {

				vals = (String[]) values.get(name);

				if (vals == null) {
					vals = (String[]) values.get(FieldName.customPrefix("multiple", name));
				}

				if (vals == null) {
					String unPrefixedName = FieldName.unPrefix(name);
					vals = (String[]) values.get(unPrefixedName);
				}

				if (vals != null) {
					setValues(fc, vals);
				}
			} catch (Exception e) {
				String value = (String) values.get(name);
				if (value != null) {
					setValues(fc, value);
				}
			}
		}
	}

	public void setValues(FormContent fc, String dn) {
		String label;		
		// Only widgets of type "input" get a DN label lookup; other types are left untouched.
		if (fc != null && fc.getType().equals("input")) { // No need to look up a DN if it is a hidden select
			if (dn != null) {
				label = getLabelFromDirectoryObject(dn, "");
				fc.setLabel(label);
			} else {
				fc.setValue("");
				fc.setLabel("");
			}
		}
	}

	public void setValues(FormContent fc, AttributeValue av) {
		String label;
		String value;
		Collection dns = null;

		if (av != null) {

			if (fc instanceof Input) {
				value = av.getString();
				if ((value != null) && (!value.equals(""))) {
					fc.setValue(value);
					label = getLabelFromDirectoryObject(value, "");

					// If no label can be found, the DN is the best label to display.

					if (label.equals("")) {
						label = value;
					}
					fc.setLabel(label);
				}
			} else if (isMultiValuedWidget(fc)) {
				dns = av.getValues();

				if (dns != null) {
					Map values = new HashMap();
					Iterator iterator = dns.iterator();

					while (iterator.hasNext()) {
						String dn = (String) iterator.next();
						label = dn;
						if (fc instanceof SearchControl) {
							SearchControl sc = (SearchControl) fc;
							label = getLabelFromDirectoryObject(dn, sc.getCategories());
						} else if (fc instanceof SearchMatch) {
							SearchMatch sm = (SearchMatch) fc;
							label = getLabelFromDirectoryObject(dn, sm.getCategories());
							setReadOnlyMessage(dn, sm, sm.getCategories());
						}

						values.put(dn, label);

					}

					fc.setValues(values);

					// Filter widgets with a source attribute replace the stored values completely
					// with repopulated results.
					if (fc instanceof IFilter) {
						IFilter sf = (IFilter) fc;
						String sourceAttribute = sf.getSourceAttribute();

						if ((sourceAttribute != null) && (!sourceAttribute.equals(""))) {
							Map repopulatedValues = repopulate(fc);
							fc.setValues(repopulatedValues);
							return;
						} else {
							return;
						}
					} else {
						return;
					}

				} else if (fc instanceof IFilter) {
					IFilter sf = (IFilter) fc;
					if (sf.prepopulate()) {
						populateWithSearchFilterResults(fc);
					}
				}

			} else {
				value = av.getString();

				fc.setValue(value);
			}
		} else {
			if (fc instanceof IFilter) {
				IFilter sf = (IFilter) fc;
				String sourceAttribute = sf.getSourceAttribute();

				if ((sourceAttribute != null) && (!sourceAttribute.equals(""))) {
					Map repopulatedValues = repopulate(fc);
					fc.setValues(repopulatedValues);
				}

			}
		}
	}

	public Map repopulate(FormContent fc) {

		IFilter sf = (IFilter) fc;

		String orgDN = "";
		String target_dn = "";
		String targetType = "";
		String container_dn = "";
		String search_base = "";

		if (formRequest != null) {

			orgDN = (String) formRequest.get("org_dn");
			target_dn = (String) formRequest.get("target_dn");
			targetType = (String) formRequest.get("target_type");
			container_dn = (String) formRequest.get("container_dn");
			search_base = (String) formRequest.get("search_base");
		}

		boolean subtree = true;
		Map results = new HashMap();
		try {

			// Any search failure leaves an empty map, so the widget ends up with no options
			// instead of an error.
			results = SearchFilterHelper.repopulate(sf, orgDN, target_dn, targetType, container_dn, search_base);

		} catch (Exception e) {
			//        	Do nothing ... pattern failed.
		}

		return results;

	}

	public void populateWithSearchFilterResults(FormContent fc) {

		IFilter sf = (IFilter) fc;

		String orgDN = "";
		String target_dn = "";
		String targetType = "";
		String container_dn = "";
		String search_base = "";

		if (formRequest != null) {

			orgDN = (String) formRequest.get("org_dn");
			target_dn = (String) formRequest.get("target_dn");
			targetType = (String) formRequest.get("target_type");
			container_dn = (String) formRequest.get("container_dn");
			search_base = (String) formRequest.get("search_base");
		}

		boolean subtree = true;
		Map results = new HashMap();
		try {

			// Call executeSearchFilter for prepopulating.
			results = SearchFilterHelper.executeSearchFilter(sf, orgDN, target_dn, targetType, container_dn, search_base, true);

		} catch (Exception e) {
			//Do nothing ... pattern failed.
		}
		fc.setValues(results);
		return;
	}

	private String getAttributeFromMap(Map attributeMap, String attrName) {

		// Throws if the attribute is missing or has no values.
		Collection col = (Collection) attributeMap.get(attrName);

		Iterator it = col.iterator();
		return (String) it.next();

	}

	public void setValues(FormContent fc, String[] vals) {

		String label;
		// Passing through a HashSet removes duplicate DNs and does not keep their order.
		Collection dns = convertStringArrayToCollection(vals);

		Map values = new HashMap();

		Iterator iterator = dns.iterator();

		while (iterator.hasNext()) {
			String dn = (String) iterator.next();

			label = dn;

			if (fc instanceof SearchControl) {
				SearchControl sc = (SearchControl) fc;
				label = getLabelFromDirectoryObject(dn, sc.getCategories());
				if (label.equals("")) {
					label = dn;
				}

			} else if (fc instanceof SearchMatch) {
				SearchMatch sm = (SearchMatch) fc;
				label = getLabelFromDirectoryObject(dn, sm.getCategories());

				if (label.equals("")) {
					label = dn;
				}

				boolean isOptionReadOnly = false;

				//	Check for dynamic role:
				isOptionReadOnly = isOptionReadOnly(dn, sm.getCategories());
				// Add option to readonly options list and provide the readonly message.
				if (isOptionReadOnly) {
					sm.addReadOnlyOption(dn);
					I18NMessage message = new I18NMessage(locale, "Messages");
					sm.setReadOnlyOptionMessage(message.getMessage(INVALIDATE_D_ROLE_REMOVAL_MSG));
				}
			}

			values.put(dn, label);

		}

		fc.setValues(values);

		if (fc instanceof IFilter) {
			IFilter sf = (IFilter) fc;
			String sourceAttribute = sf.getSourceAttribute();

			if ((sourceAttribute != null) && (!sourceAttribute.equals(""))) {
				Map repopulatedValues = repopulate(fc);
				fc.setValues(repopulatedValues);
				return;
			} else {
				return;
			}
		} else {
			return;
		}
	}

	public boolean hasInnerLabels(FormContent fc) {
		boolean result = false;

		if ((fc instanceof RadioGroup) || (fc instanceof Select)) {
			result = true;
		}

		return result;
	}

	public void setInnerLabels(Map labels, FormContent fc) {
		if (fc instanceof RadioGroup) {
			Map inputs = fc.getValues();
			Set set = inputs.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String value = (String) it.next();
				Input radioButton = (Input) inputs.get(value);
				String label = (String) labels.get(value);

				if (label != null) {
					radioButton.setLabel(label);
				} else {
					radioButton.setLabel(value);
				}

			}
		} else if ((fc instanceof Select) || (fc instanceof Mover)) {
			setPickListLabels(fc);
		}
	}

	private void setPickListLabels(FormContent fc) {
		Map options = fc.getValues();
		Set set = options.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String optKey = (String) it.next();
			String labelKey = "";
			String label = null;

			try {
				// A leading "\n" is stripped before the label lookup;
				// the option key itself is left unchanged.

				if (optKey.charAt(0) == 10) { // 10 = '\n'
					labelKey = optKey.substring(1, optKey.length());
				} else {
					labelKey = optKey;
				}

				if (isLookupText(labelKey)) {
					// Remove $, and lookup
					labelKey = labelKey.substring(1, labelKey.length());
					label = (String) labels.get(labelKey);
				}

				Option option = (Option) options.get(optKey);

				if (option != null) {
					if (label != null) {
						option.setLabel(label);
					} else {
						option.setLabel(optKey);
					}
				}

			} catch (Exception e) {
			}

		}
	}

	private Collection convertStringArrayToCollection(String[] array) {
		Collection col = new HashSet();

		for (int i = 0; i < array.length; i++) {
			col.add(array[i]);
		}

		return col;
	}

	public String getLabelFromDirectoryObject(String dn, Collection categories)
	{

		String label = "";

		if (dn == null || dn.trim().equals(""))
		{
			return label;
		}

		if (categories != null)
		{
			Iterator it = categories.iterator();
			while (it.hasNext())
			{
				String category = (String) it.next();
				label = getLabelFromDirectoryObject(dn, category);
				// The single-category lookup returns the DN itself on failure, so any other value
				// means a match. If every category fails, the result is the DN; with null
				// categories it stays "".
				if (!label.equals(dn))
					//search succeeded, no further searches required.
					break;
			}
		}
		return label;

	}

	// Dynamic role handling
	public boolean isOptionReadOnly(String dn, Collection categories) {

		DirectoryObjectEntity dirObj = null;
		boolean isReadOnly = false;

		if (dn == null || dn.trim().equals("")) {
			isReadOnly = false;
			return isReadOnly;
		}

		if (categories != null) {
			Iterator it = categories.iterator();
			while (it.hasNext()) {
				String category = (String) it.next();

				try {
					//  check if dn pointing to a dynamic role .. if YES return TRUE
					dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(dn), category);
					if (dirObj instanceof DynamicRoleEntity) {
						isReadOnly = true;
					}
				} catch (Exception e) {
					isReadOnly = false;
				}

			}

		}

		return isReadOnly;
	}

	public String getLabelFromDirectoryObject(String dn, String category)
	{
		DirectoryObjectEntity dirObj = null;
		String label = "";

		try
		{
			if ((dn == null) || (dn.trim().equals("")))
			{
				return label;
			} else
			{
				dirObj = DirectoryObjectEntityFactory.findObject(new DistinguishedName(dn), category);
				
				if (dirObj != null) {
					label = dirObj.getDirectoryObject().getName();
				}

			}
		}
		catch (Exception e)
		{
			// Invalid DNs and lookup errors display the DN itself instead of an empty label.
			return dn;
		}

		if (label.equals(""))
		{
			return dn;
		}
		else
		{
			return label;
		}
	}

	private Map getLabels(Map fields, Locale locale)
	{

		ResourceBundle labels = ResourceBundle.getBundle(CUSTOM_RESOURCE_BUNDLE, locale);
		Map localizedFieldLabels = new HashMap();

		Iterator i = fields.keySet().iterator();
		while (i.hasNext())
		{
			String key = (String) i.next();
			// getString throws MissingResourceException for any field without a bundle entry.
			String value = labels.getString(key);
			localizedFieldLabels.put(key, value);
		}

		return localizedFieldLabels;

	}

	// Used only in constructor.
	private Map getLabels(Locale locale)
	{
		ResourceBundle labels = ResourceBundle.getBundle(CUSTOM_RESOURCE_BUNDLE, locale);
		Map localizedFieldLabels = new HashMap();

		Enumeration bundleKeys = labels.getKeys();

		while (bundleKeys.hasMoreElements())
		{
			String key = (String) bundleKeys.nextElement();
			String value = labels.getString(key);
			localizedFieldLabels.put(key, value);
		}

		return localizedFieldLabels;
	}

	private boolean isLookupLabel(FormElement fe) {
		return ((fe.getLabel() != null) && (fe.getLabel().startsWith("$")));
	}

	private boolean isLookupLabel(FormContent fc) {
		return ((fc.getLabel() != null) && (fc.getLabel().startsWith("$")));
	}

	private boolean isLookupText(String text) {
		// Throws on a null text; callers must check for null first.
		return (text.startsWith("$"));
	}

	private boolean hasSearchFilter(FormContent fc) {
		if (fc instanceof SearchFilter) {
			return true;
		}
		return false;
	}

	private boolean isSearchControl(FormContent fc) {
		if (fc instanceof SearchControl) {
			return true;
		}
		return false;
	}

	private boolean isSearchMatch(FormContent fc) {

		if (fc instanceof SearchMatch) {
			return true;
		}
		return false;
	}

	public boolean isMultiValuedWidget(FormContent fc)
	{
		boolean result = false;

		if (fc instanceof Select)
		{
			Select s = (Select) fc;

			if (s.isMultiValued())
			{
				result = true;
			}
		}
		if (fc instanceof SearchControl)
		{
			SearchControl sc = (SearchControl) fc;

			if (sc.isMultiValued())
			{
				result = true;
			}
		}
		if (fc instanceof SearchMatch)
		{
			SearchMatch sc = (SearchMatch) fc;

			if (sc.isMultiValued())
			{
				result = true;
			}
		}
		if (fc instanceof SearchFilter)
		{
			SearchFilter sf = (SearchFilter) fc;

			if (sf.isMultiValued())
			{
				result = true;
			}
		}

		// Editable lists, movers and subforms always count as multivalued, regardless of any flag.
		if ((fc instanceof EditableTextList)
			|| (fc instanceof Mover) || (fc instanceof SubForm))
		{
			result = true;
		}

		return result;
	}

	public boolean isDateInputWidget(FormContent fc)
	{
		if (fc instanceof IDate)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**	 
	 * Lets the form request override the required flags of the form template.
	 * 
	 * This method will return true if the request parameter "requiredFields" is set to "false".
	 * 
	 * @return boolean
	 */
	public boolean overrideRequiredFields()
	{
		boolean result = false;

		if (formRequest != null)
		{

			String requiredFields = (String) formRequest.get("requiredFields");
			if (requiredFields != null)
			{
				if (requiredFields.equals("false"))
				{
					result = true;
				}
			}
		}

		return result;
	}

	/**	 
	 * Returns true if the attribute is read only.
	 * @param fc
	 * @return boolean
	 */
	public boolean isReadOnlyOnModify(FormContent fc)
	{
		String attributeName = fc.getName();

		boolean result = false;

		if (formRequest != null)
		{
			String param = (String) formRequest.get("isReadOnlyOnModify");

			if (param != null)
			{
				if ((param.equals("true")) && 
						(attributeName.equals("data.erservice") || fc.isReadOnlyOnModify()))					
				{									
					result = true;
				}
			}
		}

		return result;
	}
	
	/**	 
	 * Returns true if the attribute is hidden.
	 * @param fc
	 * @return boolean
	 */
	public boolean isHiddenOnModify(FormContent fc)
	{
		String attributeName = fc.getName();

		boolean result = false;

		if (formRequest != null)
		{
			String param = (String) formRequest.get("isHiddenOnModify");

			if (param != null)
			{
				if ((param.equals("true")) && fc.isHiddenOnModify())
				{									
					result = true;
				}
			}
		}

		return result;
	}

}
