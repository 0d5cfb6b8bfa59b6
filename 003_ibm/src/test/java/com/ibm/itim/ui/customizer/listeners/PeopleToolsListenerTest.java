/*
 * Checks that the add command followed by the toolbar OK command adds no address when the view
 * already holds six entries. The HTTP session and request are reflective proxies. The session
 * proxy keeps attributes in a map, and the request proxy hands that session back. The listener
 * reaches the toolbar fields through a page that is stored in the session wrapper under the view's
 * page name.
 */
package com.ibm.itim.ui.customizer.listeners;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.subform.PeopleToolsView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The e-mail address subform: with every type taken, the toolbar's empty type list saves nothing.
 */
public class PeopleToolsListenerTest {

    @Test(timeout = 10000)
    public void toolbarOkWithNoTypeLeftAddsNothing() {
        // Backing map for the proxied session. It is seeded with an English browser locale before
        // anything reads it.
        Map attributes = new HashMap();
        attributes.put("browserLocale", Locale.ENGLISH);
        // Only getAttribute, setAttribute and removeAttribute touch the map. Every other session
        // method answers null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
                (p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
                        : m.getName().equals("setAttribute") ? attributes.put(a[0], a[1])
                        : m.getName().equals("removeAttribute") ? attributes.remove(a[0]) : null);
        // getSession returns the proxied session and getLocale returns English. Every other
        // request method answers null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session
                        : m.getName().equals("getLocale") ? Locale.ENGLISH : null);
        SessionWrapper wrapper = new SessionWrapper(session, "");
        PeopleToolsView view = new PeopleToolsView(wrapper);
        // Six entries, each in "flag|type|address" form, with only the first marked ON. The types
        // are BB, BUS, HOME, WORK and OTH, and OTH appears twice.
        view.setValueObject(new String[] { "ON|BB|a@acme.com", "OFF|BUS|b@acme.com", "OFF|HOME|c@acme.com", "OFF|WORK|d@acme.com",
                "OFF|OTH|e@acme.com", "OFF|OTH|f@acme.com" });
        WPage page = new WPage();
        WTextEntry address = new WTextEntry("address", "g@acme.com");
        // The entry takes the id the view reports for its toolbar address. The primary check box
        // below does the same with the view's primary id.
        address.setID(view.getToolbarAddressId());
        page.add(address);
        WCheckBox primary = new WCheckBox();
        primary.setID(view.getToolbarPrimaryId());
        page.add(primary);
        // The page is stored under the view's own page name, which is where this test puts it for
        // the listener.
        wrapper.setAttribute(view.getPageName(), page);
        PeopleToolsListener listener = new PeopleToolsListener(null, view);
        TriggerContext tc = new TriggerContext(request, null);

        // The two commands run in this order, add and then toolbar OK, against the same page and
        // trigger context.
        listener.commandPerformed(new CommandEvent(page, tc, "id_peopletools_add"));
        listener.commandPerformed(new CommandEvent(page, tc, "id_peopletools_toolbar_ok"));

        assertEquals(6, view.getEmails().size());
    }
}
