/*
 * Parses inline form XML with PageFactory and walks the resulting beans. The walk goes from page
 * to body, then to the tabbed form and its tabs, then to the form elements with their inputs,
 * selects and constraint lists. WidgetHelper turns an element's constraints into ConstraintType
 * objects, which the first test then runs against sample values. The second test builds a document
 * that declares an external entity pointing at a temporary file. It expects loading to fail with
 * an IllegalArgumentException whose message does not carry that file's text.
 */
package com.ibm.itim.ui.customizer.xmlschema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.ui.customizer.widgets.WidgetHelper;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Page;
import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.itim.ui.customizer.xmlschema.beans.TabbedForm;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * A form template read through the schema beans, as the console builds its widgets from it: the
 * tabs' form elements, the widget each element asks for, its values and its constraints.
 */
public class FormXmlBeansTest {

    /**
     * Two tabs. The first holds data.cn, which has two values, a text input of size 30, a
     * MAX_LENGTH rule whose parameter is padded with spaces, and a rule of unknown type. The first
     * tab also holds data.erlocale, a select with two options. The second tab holds data.note,
     * which has no values.
     */
    private static final String FORM = "<page><body><tabbedForm>"
        + "<tab><title lookup=\"$general\"/>"
        + "<formElement name=\"data.cn\" label=\"$cn\" required=\"true\" valueCount=\"2\" value0=\"Ann\" value1=\"Anna\">"
        + "<input type=\"text\" size=\"30\"/>"
        + "<constraint><type>MAX_LENGTH</type><parameter> 4 </parameter></constraint>"
        + "<constraint><type>NO_SUCH_RULE</type><parameter>1</parameter></constraint></formElement>"
        + "<formElement name=\"data.erlocale\"><select name=\"erlocale\"><option value=\"en\"/><option value=\"fr\"/></select></formElement>"
        + "</tab><tab><title lookup=\"$other\"/><formElement name=\"data.note\"/></tab>"
        + "</tabbedForm></body></page>";

    @Test
    public void templateGivesElementsWidgetsValuesAndConstraints() {
        Page page = new PageFactory().loadDocument(FORM);
        // The body holds a tabbedForm rather than a form, so the plain form getter gives null.
        assertNull(page.getBody().getForm());
        TabbedForm tabs = page.getBody().getTabbedForm();
        assertEquals(2, tabs.getTabCount());
        assertEquals("$other", tabs.getTab(1).getTitle().getLookup());

        // Children are picked by tag name, so the tab's title is not counted among the two form
        // elements.
        List elements = tabs.getTab(0).getChildrenList("formElement");
        assertEquals(2, elements.size());
        FormElement cn = (FormElement) elements.get(0);
        assertEquals(ElementType.INPUT, cn.getWidget().getWidgetType());
        assertEquals("30", cn.getInput(0).getSize());
        // valueCount of 2 yields value0 and value1 in that order, and getValue gives the first of
        // them.
        assertArrayEquals(new String[] {"Ann", "Anna"}, cn.getValues());
        assertEquals("Ann", cn.getValue());

        List constraints = WidgetHelper.createConstraints(cn);
        // Only one constraint comes back, so the NO_SUCH_RULE entry is dropped rather than failing
        // the whole list.
        assertEquals(1, constraints.size());
        ConstraintType maxLength = (ConstraintType) constraints.get(0);
        // The limit is read from " 4 " despite its spaces. "Anna" has 4 characters and passes,
        // while "Annabel" has 7 and fails.
        assertTrue(maxLength.isValid("Anna", (String) maxLength.getParameter()));
        assertFalse(maxLength.isValid("Annabel", (String) maxLength.getParameter()));

        FormElement locale = (FormElement) elements.get(1);
        assertEquals(ElementType.SELECT, locale.getWidget().getWidgetType());
        Select select = locale.getSelect(0);
        assertEquals(2, select.getOptionCount());
        // Removing index 0 returns true and shifts "fr" down into slot 0.
        assertTrue(select.removeOption(0));
        assertEquals("fr", select.getOption(0).getValue());
        // An element with no valueCount gives null, not an empty array.
        assertNull(((FormElement) tabs.getTab(1).getFormElement(0)).getValues());
    }

    @Test
    public void aPageNamingAnOutsideEntityIsRefused() throws Exception {
        File text = File.createTempFile("entity", ".txt");
        text.deleteOnExit();
        Files.write(text.toPath(), "outside".getBytes());
        // The entity is used as the constraint parameter, so the file's text would land there if
        // the entity were resolved.
        String xml = "<!DOCTYPE page [<!ENTITY e SYSTEM \"" + text.toURI() + "\">]>"
            + "<page><body><form><formElement name=\"data.cn\"><constraint><type>MAX_LENGTH</type>"
            + "<parameter>&e;</parameter></constraint></formElement></form></body></page>";
        try {
            new PageFactory().loadDocument(xml);
            fail("the page with a document type was read");
        } catch (IllegalArgumentException e) {
            // The error text must not echo the file's content "outside".
            assertFalse(e.getMessage().contains("outside"));
        }
    }
}
