package com.ibm.psw.wcl.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.Browser;
import com.ibm.psw.wcl.core.CommandInfo;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * A message box shows a message from a bundle with its inserts and a button for its command;
 * the button reaches the command's listener.
 */
public class MessageBoxTest {

    @Test
    public void messageFromBundleWithInsertsAndItsCommand() throws Exception {
        WPage page = new WPage();
        WForm form = new WForm();
        WMessageBox box = new WMessageBox();
        form.add(box);
        page.add(form);
        List heard = new ArrayList();
        box.addMessage(new MessageInfo(Locale.ENGLISH, "ITEMS_LEFT", TestMessages.class.getName(), "MSG042W",
            MessageInfo.WARNING, 0, new Object[] {"Cart", Integer.valueOf(3)},
            new CommandInfo[] {new CommandInfo("discard", "DISCARD", ce -> heard.add(ce.getCommandName()))}, false));
        Browser browser = new Browser(page);

        String html = browser.open();
        assertTrue(html, html.contains("Cart has 3 items left.") && html.contains("MSG042W"));
        assertEquals("Discard", browser.value("discard"));

        browser.click("discard");
        assertEquals(Collections.singletonList("discard"), heard);
    }
}
