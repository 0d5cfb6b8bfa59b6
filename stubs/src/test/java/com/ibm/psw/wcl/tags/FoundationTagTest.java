package com.ibm.psw.wcl.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.tags.core.CommandListenerTag;
import com.ibm.psw.wcl.tags.core.FoundationTag;
import com.ibm.psw.wcl.tags.core.form.WButtonTag;
import com.ibm.psw.wcl.tags.core.form.WFormTag;
import com.ibm.psw.wcl.tags.core.form.WTextEntryTag;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

/**
 * A JSP page of tags (a form with a text entry and a button, the button's command listener made
 * from its class into the session) run as a container runs it: the first request builds the page
 * in the session and writes it among the page's markup, a post back reaches the listener with the
 * typed value.
 */
public class FoundationTagTest {

    static final List<String> COMMANDS = new ArrayList<String>();

    public static class Recorder implements ICommandListener {
        public void commandPerformed(CommandEvent event) {
            WForm form = AWInputComponent.findParentWForm(event.getSource());
            String user = ((WTextEntry) form.getInputComponent("user")).getText();
            COMMANDS.add(event.getCommandName() + "=" + user);
            if ("next".equals(user)) {
                event.setRedirectPath("/next.jsp");
            }
        }
    }

    /** profile.jsp: page > form > (text entry, button > command listener). */
    private static JspPage serve(JspPage.Session session, String... params) throws JspException {
        JspPage jsp = new JspPage(session, params);
        FoundationTag page = new FoundationTag();
        page.setPageName("profile");
        int end = jsp.run(page, null, () -> {
            jsp.written.write("<h1>Profile</h1>");
            WFormTag form = new WFormTag();
            form.setId("form");
            form.setObjectScopeId("form");
            jsp.run(form, page, () -> {
                WTextEntryTag user = new WTextEntryTag();
                user.setId("user");
                user.setObjectScopeId("user");
                user.setLabel("User");
                jsp.run(user, form, null);
                WButtonTag ok = new WButtonTag();
                ok.setId("ok");
                ok.setObjectScopeId("ok");
                ok.setText("OK");
                jsp.run(ok, form, () -> {
                    CommandListenerTag listener = new CommandListenerTag();
                    listener.setObjectScope("session");
                    listener.setObjectScopeId("okListener");
                    listener.setClassName(Recorder.class.getName());
                    jsp.run(listener, ok, null);
                });
            });
            jsp.written.write("<p>end</p>");
        });
        assertEquals(jsp.redirect == null ? Tag.EVAL_PAGE : Tag.SKIP_PAGE, end);
        return jsp;
    }

    @Test
    public void pageBuiltFromTagsTakesAPostBackToItsListener() throws Exception {
        COMMANDS.clear();
        JspPage.Session session = new JspPage.Session();
        String first = serve(session).written.toString();
        assertTrue(first, first.contains("name=\"user\""));
        assertTrue(first, first.contains("value=\"OK\""));
        assertTrue(first, first.startsWith("<h1>Profile</h1><form") && first.endsWith("</form><p>end</p>"));
        AWPage page = (AWPage) session.attributes.get("profile");
        Object listener = session.attributes.get("okListener");

        String second = serve(session, "wh", "ok", "ok", "OK", "user", "alice").written.toString();

        assertEquals("[ok=alice]", COMMANDS.toString());
        assertTrue(second, second.contains("value=\"alice\""));
        assertSame(page, session.attributes.get("profile"));
        assertSame(listener, session.attributes.get("okListener"));
        assertEquals(1, page.getChildComponentCount());
        assertEquals(2, ((WForm) page.getChildComponent(0)).getChildComponentCount());

        JspPage third = serve(session, "wh", "ok", "ok", "OK", "user", "next");
        assertEquals("/next.jsp", third.redirect);
        assertEquals("", third.written.toString());
        assertEquals("[ok=alice, ok=next]", COMMANDS.toString());
        assertNull(third.forward);
    }
}
