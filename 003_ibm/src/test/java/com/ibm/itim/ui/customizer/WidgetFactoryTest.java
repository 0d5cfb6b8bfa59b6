/*
 * Loads a form of one radio formElement with PageFactory and passes its formElement children to
 * WidgetFactory.createWidgets, with a proxied request that only knows its locale. The layout comes
 * back with the requested ID and no child components.
 */
package com.ibm.itim.ui.customizer;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.ui.customizer.xmlschema.beans.PageFactory;
import com.ibm.psw.wcl.core.WContainer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The widgets of a form: an element whose input type has no widget is left out, and the form is
 * built.
 */
public class WidgetFactoryTest {

    @Test
    public void elementWithoutWidgetIsLeftOut() {
        List elements = new PageFactory().loadDocument("<page><body><form>"
                + "<formElement name=\"data.choice\"><input type=\"radio\"/></formElement>"
                + "</form></body></page>").getBody().getForm().getChildrenList("formElement");
        // Only getLocale is answered, with English; any other request method returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getLocale") ? Locale.ENGLISH : null);

        WContainer layout = WidgetFactory.createWidgets(elements, false, "CUSTOM_FORM_LAYOUT0", request);

        assertEquals("CUSTOM_FORM_LAYOUT0", layout.getID());
        assertEquals(0, layout.getChildComponentCount());
    }
}
