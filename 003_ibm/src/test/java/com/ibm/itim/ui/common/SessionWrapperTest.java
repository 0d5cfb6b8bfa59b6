/*
 * Exercises SessionWrapper's saved states over an HttpSession proxy whose getAttribute,
 * setAttribute and removeAttribute work on a plain map. The wrapper's push, pop-and-push and pop
 * calls then act on that map, and the test reads the result back through the wrapper.
 */
package com.ibm.itim.ui.common;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Saving and restoring a page's session state: an attribute removed after a push is removed again
 * by the last pop.
 */
public class SessionWrapperTest {

    @Test(timeout = 10000)
    public void popAfterPopAndPushRemovesAnAttributeThatWasAbsent() {
        Map attributes = new HashMap();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
                (p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
                        : m.getName().equals("setAttribute") ? attributes.put(a[0], a[1])
                        : m.getName().equals("removeAttribute") ? attributes.remove(a[0]) : null);
        // The empty prefix makes the wrapper keep each attribute under its own name.
        SessionWrapper wrapper = new SessionWrapper(session, "");
        wrapper.setAttribute("page", "first");
        // The state pushed here still holds the attribute's value.
        wrapper.pushState();
        // Removed after the push, so the session no longer has the attribute while the saved state
        // does.
        wrapper.removeAttribute("page");

        // Pop-and-push restores the state that was pushed and saves it again, and the final pop
        // must leave the attribute absent once more.
        wrapper.popAndPushState();
        wrapper.popState();

        assertNull(wrapper.getAttribute("page"));
    }
}
