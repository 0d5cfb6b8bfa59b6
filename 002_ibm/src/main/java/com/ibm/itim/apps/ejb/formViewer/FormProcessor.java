package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.formModel.Constraint;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.FormInterface;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.Tab;
import com.ibm.itim.common.formModel.constraints.ConstraintFactory;
import com.ibm.itim.common.formModel.constraints.ConstraintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills an entity's form template (XML) with its values under the user's access rights, moves
 * it to another tab, and checks the values a user sends back against the form's constraints.
 */
public class FormProcessor {
	/**
	 * Replaced by each form fill; it is empty before the first one.
	 */
	private Collection invalidAttributeLabels = new ArrayList();

	public String populateForm(String formTemplate, Map attributeValues, Map attributeRights, Locale locale,
			String objectProfileName, Map attributeMapping) throws AppProcessingException {
		return populateForm(formTemplate, attributeValues, attributeRights, null, locale, objectProfileName, attributeMapping);
	}

	/** The form with the values filled in; formRequest holds the request's own values (a request for information). */
	public String populateForm(String formTemplate, Map attributeValues, Map attributeRights, Map formRequest,
			Locale locale, String objectProfileName, Map attributeMapping) throws AppProcessingException {
		Page page = FormParser.parse(formTemplate);
		// Without formRequest, the populator has no request values of its own.
		FormPopulator populator = formRequest == null ? new FormPopulator(locale) : new FormPopulator(locale, formRequest);
		populator.populateForm(page, form(page), attributeValues, attributeRights, attributeMapping);
		invalidAttributeLabels = populator.getInvalidLabels();
		return page.toString();
	}

	/** The form filled with the values sent so far, showing the tab of that index. */
	public String switchFormTab(String formTemplate, Map inputFields, Map attributeRights, int tabIndex, Locale locale,
			Map attributeMapping) throws AppProcessingException {
		Page page = FormParser.parse(formTemplate);
		FormPopulator populator = new FormPopulator(locale);
		FormInterface form = form(page);
		populator.populateForm(page, form, inputFields, attributeRights, attributeMapping);
		invalidAttributeLabels = populator.getInvalidLabels();
		// Only the tab whose index equals tabIndex is selected; with no match, no tab is.
		if (form != null && form.getTabs() != null) {
			for (Iterator it = form.getTabs().iterator(); it.hasNext();) {
				Tab tab = (Tab) it.next();
				tab.setSelected(tab.getIndex() == tabIndex);
			}
		}
		return page.toString();
	}

	/**
	 * The fields of the form the user may change whose sent value breaks a constraint (required,
	 * length, characters, ...): field name to message code; empty when all are valid.
	 */
	public Map validateForm(Map inputFields, Map attributeRights, String formTemplate, Locale locale,
			String objectProfileName, Map attributeMapping) throws AppProcessingException {
		Map errors = new LinkedHashMap();
		FormSecurityHelper security = new FormSecurityHelper();
		List elements = new FormParser().getFormElementsFromPage(FormParser.parse(formTemplate));
		for (Iterator it = elements.iterator(); it.hasNext();) {
			FormElement element = (FormElement) it.next();
			// With attributeRights null, every field is validated. Otherwise, fields the user may
			// not change are skipped.
			if (attributeRights != null && !security.isModifiableInputField(element, attributeRights))
				continue;
			String[] values = values(inputFields.get(element.getName()));
			// A single blank value counts as empty, for example {" "}. A field that is empty but
			// not required still has its constraints checked on the values it has.
			boolean empty = values.length == 0 || (values.length == 1 && values[0].trim().length() == 0);
			if (empty && element.isRequired()) {
				errors.put(element.getName(), ConstraintFactory.REQUIRES_INPUT);
				// A required field left empty reports only REQUIRES_INPUT; its constraints are not
				// run.
				continue;
			}
			// Each field gets at most one error: checking stops at the first failing constraint.
			for (Iterator c = element.getConstraints().iterator(); c.hasNext() && !errors.containsKey(element.getName());) {
				Constraint constraint = (Constraint) c.next();
				ConstraintType type = ConstraintFactory.create(constraint.getType());
				// A constraint type the factory does not know, which comes back as null, is
				// skipped.
				for (int i = 0; type != null && i < values.length; i++) {
					if (!type.isValid(values[i], constraint.getParameter())) {
						// The type name stands in when the type has no message code.
						errors.put(element.getName(), type.getMessageCode() != null ? type.getMessageCode() : type.getTypeName());
						break;
					}
				}
			}
		}
		return errors;
	}

	/** The labels of the attributes whose values could not be shown in the last form filled. */
	public Object getInvalidAttributeLabels() {
		return invalidAttributeLabels;
	}

	private static FormInterface form(Page page) {
		return page.getBody() == null ? null : page.getBody().getForm();
	}

	/**
	 * Null becomes no values. Collection elements go through String.valueOf, so a null element
	 * becomes "null"; any other object goes through its toString.
	 */
	private static String[] values(Object value) {
		if (value == null)
			return new String[0];
		if (value instanceof String[])
			return (String[]) value;
		if (value instanceof Collection) {
			Collection c = (Collection) value;
			String[] s = new String[c.size()];
			int i = 0;
			for (Iterator it = c.iterator(); it.hasNext();)
				s[i++] = String.valueOf(it.next());
			return s;
		}
		return new String[] { value.toString() };
	}
}
