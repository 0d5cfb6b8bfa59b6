package com.ibm.psw.wcl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A page with a form, the console's text entry and a button, rendered to HTML, posted back as a
 * browser would, and rendered again.
 */
public class FormPostTest {

    private WPage page;
    private WTextEntry user;
    private final List commands = new ArrayList();

    @Before
    public void buildPage() {
        page = new WPage("Profile");
        WForm form = new WForm();
        user = new WTextEntry("user", "");
        user.setLabel("User");
        WButton ok = new WButton("ok", "OK");
        ok.addCommandListener(ce -> {
            WForm f = AWInputComponent.findParentWForm(ce.getSource());
            commands.add(ce.getCommandName() + "=" + ((WTextEntry) f.getInputComponent("user")).getText());
            if ("next".equals(user.getText())) {
                ce.setRedirectPath("/next.jsp");
            } else if ("wait".equals(user.getText())) {
                ce.getTriggerContext().setCommandPath(new CommandPath(CommandPath.FORWARD, "/loading.jsp"));
            }
        });
        form.add(user);
        form.add(ok);
        page.add(form);
    }

    @Test
    public void postedValueReachesListenerAndIsRenderedBack() throws Exception {
        Browser browser = new Browser(page);
        String html = browser.open();
        assertTrue(html, html.contains("<label for=\"" + user.getID() + "\">User</label>"));

        browser.click("ok", "user", "alice");

        assertEquals(Collections.singletonList("ok=alice"), commands);
        assertEquals("alice", user.getText());
        assertEquals("alice", browser.value("user"));
    }

    @Test
    public void invalidValueKeepsTypedTextShowsErrorAndCallsNoListener() throws Exception {
        user.addValidator((IValidator) (tc, component, value) -> !"bad".equals(value));
        user.setStatusText("Not allowed", AWInputComponent.STATUS_ERROR);
        Browser browser = new Browser(page);
        browser.open();

        String after = browser.click("ok", "user", "bad");

        assertTrue(commands.isEmpty());
        assertTrue(user.hasStatus(AWInputComponent.STATUS_ERROR));
        assertEquals("", user.getText());
        assertEquals("bad", browser.value("user"));
        assertTrue(after, after.contains("Not allowed"));
    }

    @Test
    public void redirectAndForwardPathsSetByTheListenerAreFollowed() throws Exception {
        Browser browser = new Browser(page);
        String html = browser.open();
        assertNull(browser.click("ok", "user", "next"));
        assertEquals("/next.jsp", browser.redirect);

        browser.html = html;
        assertNull(browser.click("ok", "user", "wait"));
        assertEquals("/loading.jsp", browser.forward);
        assertEquals(2, commands.size());
    }
}
