/*
 * Reads form template XML through DOM into a Page and checks both the model it builds and the text
 * getTemplateString writes back. The first test uses a two-tab template whose layout, line breaks
 * and entity escaping must come back unchanged. The second edits a parsed element's constraints
 * and content type and checks the written output, then checks that reading and writing that output
 * again changes nothing.
 */
package com.ibm.itim.common.formModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A form template read into the form model and written back.
 */
public class FormTemplateTest {

    /**
     * Written without indentation and with a newline after each element, because the test compares
     * the writer's output to this exact string.
     */
    private static final String TABBED_TEMPLATE =
        "<page>\n"
        + "<body>\n"
        + "<tabbedForm>\n"
        + "<tab index=\"0\" selected=\"true\">\n"
        + "<title>$general</title>\n"
        + "<formElement name=\"data.cn\" label=\"$cn &amp; name\">\n"
        + "<input name=\"data.cn\" type=\"text\" size=\"30\"/>\n"
        + "<constraint><type>REQUIRED</type><parameter>true</parameter></constraint>\n"
        + "<constraint><type>MAX_LENGTH</type><parameter>20</parameter></constraint>\n"
        + "</formElement>\n"
        + "<formElement name=\"data.erlocale\" label=\"$erlocale\">\n"
        + "<select size=\"1\" width=\"150\">\n"
        + "<option value=\"en\">English</option>\n"
        + "<option value=\"fr\">French</option>\n"
        + "</select>\n"
        + "</formElement>\n"
        + "</tab>\n"
        + "<tab index=\"1\">\n"
        + "<title>$dates</title>\n"
        + "<formElement name=\"data.erstart\" label=\"$erstart\" isReadOnlyOnModify=\"true\">\n"
        + "<dateInput hoursAndMinutes=\"false\"/>\n"
        + "</formElement>\n"
        + "<formElement name=\"data.owner\" label=\"$owner\">\n"
        + "<searchFilter multiple=\"true\">\n"
        + "<base>contextual</base>\n"
        + "<objectClass>erPersonItem</objectClass>\n"
        + "<filter>(cn=*)</filter>\n"
        + "<attribute>cn</attribute>\n"
        + "</searchFilter>\n"
        + "</formElement>\n"
        + "<formElement name=\"data.erlogin\" label=\"$erlogin\">\n"
        + "<loginHours orientation=\"horizontal\" interval=\"60\"/>\n"
        + "</formElement>\n"
        + "</tab>\n"
        + "</tabbedForm>\n"
        + "</body>\n"
        + "</page>\n";

    /**
     * Parses the UTF-8 bytes with a default DocumentBuilderFactory, then lets Page.load build the
     * model from the document.
     */
    private static Page read(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Page page = new Page();
        page.load(doc);
        return page;
    }

    @Test
    public void tabbedTemplateIsWrittenBackUnchanged() throws Exception {
        Page page = read(TABBED_TEMPLATE);

        TabbedForm form = (TabbedForm) page.getBody().getForm();
        List tabs = form.getTabs();
        assertEquals(2, tabs.size());
        Tab general = (Tab) tabs.get(0);
        assertEquals("$general", general.getTitle());
        FormElement cn = (FormElement) general.getFormElements().get(0);
        // The parser has turned &amp; into &, so the model holds the plain text and the writer
        // must escape it again.
        assertEquals("$cn & name", cn.getLabel());
        assertTrue(cn.isRequired());
        assertEquals("text", ((Input) cn.getFormContent()).getType());
        Select locale = (Select) ((FormElement) general.getFormElements().get(1)).getFormContent();
        // A select with no multiple attribute reads as single choice.
        assertFalse(locale.isMultipleAllowed());
        assertEquals(2, locale.getOrderedOptions().size());
        FormElement owner = (FormElement) ((Tab) tabs.get(1)).getFormElements().get(1);
        assertEquals("(cn=*)", ((SearchFilter) owner.getFormContent()).getFilter());

        // Exact string equality, so any change in attribute order, spacing or escaping in the
        // writer fails here.
        assertEquals(TABBED_TEMPLATE, page.getTemplateString());
    }

    @Test
    public void designerEditsReachTheWrittenTemplate() throws Exception {
        Page page = read("<page><body><form>"
                + "<formElement name=\"data.cn\" label=\"$cn\"><input name=\"data.cn\" type=\"text\"/>"
                + "<constraint><type>REQUIRED</type><parameter>true</parameter></constraint>"
                + "</formElement></form></body></page>");
        Form form = (Form) page.getBody().getForm();
        FormElement cn = (FormElement) form.getFormElements().get(0);
        // The template wrote REQUIRED but the lower-case name removes it, so constraint names
        // match regardless of case.
        cn.removeConstraint("required");
        assertFalse(cn.isRequired());
        // Switching to listbox replaces the input with an empty select whose multiple attribute is
        // true, as the expected text shows.
        cn.changeFormContent("listbox");
        cn.addConstraint(new Constraint("ASCII7", "true"));
        // A lower-case type name also resolves when a constraint is built, here to type 102.
        assertEquals(102, new Constraint("ascii7", "true").getType());

        String written = page.getTemplateString();
        // Content is written before constraints and each element ends with a newline, even though
        // the input had no line breaks.
        assertEquals("<page>\n<body>\n<form>\n"
                + "<formElement name=\"data.cn\" label=\"$cn\">\n"
                + "<select multiple=\"true\">\n</select>\n"
                + "<constraint><type>ASCII7</type><parameter>true</parameter></constraint>\n"
                + "</formElement>\n</form>\n</body>\n</page>\n", written);
        // Reading the written text and writing it again gives the same string.
        assertEquals(written, read(written).getTemplateString());
    }
}
