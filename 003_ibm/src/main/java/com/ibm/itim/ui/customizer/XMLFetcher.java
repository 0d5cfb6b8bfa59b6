package com.ibm.itim.ui.customizer;

import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.customizer.xmlschema.beans.Body;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.itim.ui.customizer.xmlschema.beans.Tab;
import com.ibm.itim.ui.customizer.xmlschema.beans.Title;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Fetches the XML of a custom form from the form bean: the form of an object profile to add an
 * object to a container, or to modify an object, filled with its values and limited by the user's
 * rights.
 */
public class XMLFetcher {

    private static final Logger LOG = Logger.getLogger(XMLFetcher.class.getPackage().getName());

    /** The form parameter that holds the XML form of a request for information. */
    private static final String RFI_FIRST_TAB = "RFI_FIRST_TAB";

    private final HttpSession session;

    private final Locale locale;

    public XMLFetcher(HttpSession session, Locale locale) {
        this.session = session;
        this.locale = locale;
    }

    /**
     * The form XML for the operation ("add" or "modify") and the form parameters (target,
     * container, object profile, default values, ...). The rights of the user on the form's
     * attributes, as the form bean answers them, are put in the permission map. A form of a request
     * for information in the parameters (RFI_FIRST_TAB) becomes the first tab of the form.
     */
    public String fetch(Map formParameters, Map permissionMap, String operation) throws ITIMUIException {
        // Changes the caller's map: the operation is added to it.
        formParameters.put("operation", operation);
        Map response;
        try {
            Form form = new EJBReferenceFactory(session).getForm();
            response = form.assembleForm(ServerCallUtils.getAuthenticationObject(session), formParameters, locale);
        } catch (ITIMUIException e) {
            throw e;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "ERROR_CUSTOM_FORM", e);
            throw new ITIMUIException("ERROR_CUSTOM_FORM", e);
        }
        Map permissions = (Map) response.get("permissions");
        // The rights are copied only when the caller gave a map and the form bean sent some.
        if (permissionMap != null && permissions != null) {
            permissionMap.putAll(permissions);
        }
        String xml = (String) response.get("xmlForm");
        String rfiForm = (String) formParameters.get(RFI_FIRST_TAB);
        // With no XML or no request-for-information form, the XML is returned as the bean sent it,
        // possibly null.
        if (xml != null && rfiForm != null) {
            xml = addFirstTab(xml, rfiForm);
        }
        return xml;
    }

    /**
     * The form with the other form put before its tabs: its tabs, or its plain form as one tab. A
     * plain form is turned into a tabbed form of one tab first. An attribute the other form holds
     * (with its own rights: a request for information's fields writable, the rest read-only) is
     * left out of the later tabs, so each attribute has one field; a tab left empty is dropped.
     */
    static String addFirstTab(String xml, String firstXml) {
        PageFactory factory = new PageFactory();
        Page page = factory.loadDocument(xml);
        Body body = page.getBody();
        List tabs = new ArrayList();
        // All the first form's tabs are kept, even empty ones; only later tabs are filtered.
        tabs.addAll(toTabs(factory, new PageFactory().loadDocument(firstXml).getBody()));
        java.util.Set names = new java.util.HashSet();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = (Tab) tabs.get(i);
            for (int j = 0; j < tab.getFormElementCount(); j++)
                names.add(tab.getFormElement(j).getName());
        }
        List later = toTabs(factory, body);
        for (int i = 0; i < later.size(); i++) {
            Tab tab = (Tab) later.get(i);
            // Backwards, so a removal does not shift fields not yet checked. Removing index 2 of 5
            // leaves indexes 0 and 1 as they were. Unnamed fields are never removed.
            for (int j = tab.getFormElementCount() - 1; j >= 0; j--)
                if (tab.getFormElement(j).getName() != null && names.contains(tab.getFormElement(j).getName()))
                    tab.removeFormElement(j);
            // A later tab that loses all its fields is dropped.
            if (tab.getFormElementCount() > 0)
                tabs.add(tab);
        }

        TabbedForm tabbedForm = body.getTabbedForm();
        // A plain form is replaced by a tabbed form that keeps the form's title.
        if (tabbedForm == null) {
            tabbedForm = factory.createTabbedForm("tabbedForm");
            if (body.getForm() != null && body.getForm().getTitle() != null) {
                tabbedForm.setTitle(body.getForm().getTitle());
            }
            body.removeForm();
            body.setTabbedForm(tabbedForm);
            tabbedForm = body.getTabbedForm();
        }
        // The later tabs were read before this point, so clearing the tabs loses nothing. All tabs
        // are then set again, first form's tabs first.
        while (tabbedForm.getTabCount() > 0) {
            tabbedForm.removeTab(0);
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabbedForm.setTab(i, (Tab) tabs.get(i));
        }
        return toXML(page);
    }

    /**
     * The tabs of the body: those of its tabbed form, or its plain form as one tab (with the form's
     * title, else an empty one).
     */
    private static List toTabs(PageFactory factory, Body body) {
        List tabs = new ArrayList();
        if (body.getTabbedForm() != null) {
            TabbedForm tabbedForm = body.getTabbedForm();
            for (int i = 0; i < tabbedForm.getTabCount(); i++) {
                tabs.add(tabbedForm.getTab(i));
            }
        } else if (body.getForm() != null) {
            com.ibm.itim.ui.customizer.xmlschema.beans.Form form = body.getForm();
            Tab tab = factory.createTab("tab");
            Title title = form.getTitle();
            if (title == null) { // a tab has a title (the form's; none: empty)
                title = factory.createTitle("title");
                title.setElementValue("");
            }
            tab.setTitle(title);
            List elements = form.getChildrenList("formElement");
            for (int i = 0; i < elements.size(); i++) {
                tab.setFormElement(i, (FormElement) elements.get(i));
            }
            tabs.add(tab);
        }
        return tabs;
    }

    private static String toXML(Page page) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The whole owner document is written, without an XML declaration.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(page.getElement().getOwnerDocument()), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            // Unchecked, so addFirstTab declares no exception.
            throw new IllegalStateException(e);
        }
    }
}
