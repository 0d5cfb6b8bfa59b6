package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.Form;
import com.ibm.itim.common.formModel.FormInterface;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.Tab;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads a form template (XML; a document type declaration is refused, so no outside entity is read)
 * into its page, and lists the form elements of a page, tab after tab.
 */
public class FormParser {

	static final String PARSE_FAILED = "com.ibm.itim.apps.ejb.formViewer.FORM_TEMPLATE_PARSE_FAILED"; //$NON-NLS-1$

	public static Page parse(String formTemplate) throws AppProcessingException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(formTemplate)));
			Page page = new Page();
			page.load(doc);
			return page;
		} catch (Exception e) {
			throw new AppProcessingException(PARSE_FAILED, new Object[] { String.valueOf(e) }, e);
		}
	}

	/** The form elements of the page's form: of a form without tabs, or of every tab in order. */
	public List getFormElementsFromPage(Page page) {
		List elements = new ArrayList();
		FormInterface form = page.getBody() == null ? null : page.getBody().getForm();
		if (form instanceof Form) {
			elements.addAll(((Form) form).getFormElements());
		} else if (form != null) {
			for (Iterator tabs = form.getTabs().iterator(); tabs.hasNext();)
				elements.addAll(((Tab) tabs.next()).getFormElements());
		}
		return elements;
	}

	/** The names (attribute fields) of the page's form elements. */
	public List getFormElementNames(Page page) {
		List names = new ArrayList();
		for (Iterator it = getFormElementsFromPage(page).iterator(); it.hasNext();)
			names.add(((FormElement) it.next()).getName());
		return names;
	}

	/** The label (key) of each form element, by its name. */
	public Map getFormElementNamesAndLabelKeys(Page page) {
		Map labels = new LinkedHashMap();
		for (Iterator it = getFormElementsFromPage(page).iterator(); it.hasNext();) {
			FormElement element = (FormElement) it.next();
			labels.put(element.getName(), element.getLabel());
		}
		return labels;
	}
}
