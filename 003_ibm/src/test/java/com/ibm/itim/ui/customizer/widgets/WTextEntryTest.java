package com.ibm.itim.ui.customizer.widgets;

import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.core.Browser;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WForm;

import org.junit.Test;

/**
 * The console's text entry: one made with no text, as a search control makes it, is written as
 * an empty field.
 */
public class WTextEntryTest {

    @Test
    public void entryWithNoTextIsWrittenEmpty() throws Exception {
        // No text is set, as a search control makes it. The value attribute must still be written,
        // empty rather than left out.
        WTextEntry entry = new WTextEntry();
        entry.setName("manager");
        WForm form = new WForm();
        form.add(entry);
        WPage page = new WPage("Entries");
        page.add(form);

        String html = new Browser(page).open();

        assertTrue(html, html.matches("(?s).*<input [^>]*name=\"manager\"[^>]*value=\"\".*"));
    }
}
