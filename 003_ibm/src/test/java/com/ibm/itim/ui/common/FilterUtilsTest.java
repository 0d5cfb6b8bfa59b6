/*
 * Runs FilterUtils outside any servlet container, against HttpSession and HttpServletRequest
 * objects built with java.lang.reflect.Proxy. In the first test the session proxy keeps its
 * attributes in a plain map, so whatever FilterUtils removes through the SessionWrapper can be
 * read back through the same wrapper. In the second test every session call answers null, and the
 * request proxy answers only for the locale, the session and the wrapper attribute.
 */
package com.ibm.itim.ui.common;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Restoring a filter page's state when nothing was saved for it: the current link cells are
 * removed. Setting up the group filter page reports a failure to its caller.
 */
public class FilterUtilsTest {

    /**
     * The JUnit timeout fails the test if it runs longer than ten seconds, so a call that hangs
     * cannot stall the build.
     */
    @Test(timeout = 10000)
    public void loadWithNothingSavedRemovesTheLinkCells() {
        Map attributes = new HashMap();
        // The handler dispatches on the method name alone: getAttribute reads the map,
        // setAttribute and removeAttribute change it, and any other session method answers null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
                (p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
                        : m.getName().equals("setAttribute") ? attributes.put(a[0], a[1])
                        : m.getName().equals("removeAttribute") ? attributes.remove(a[0]) : null);
        // An empty prefix is given to the wrapper, so the attribute names set below are the names
        // kept in the map.
        SessionWrapper wrapper = new SessionWrapper(session, "");
        // Three link-cell attributes are saved here: a list under the base name, then single
        // values under the names with suffixes 2 and 3.
        wrapper.setAttribute("list.linkcells", Arrays.asList("first", "second"));
        wrapper.setAttribute("list.linkcells2", "first");
        wrapper.setAttribute("list.linkcells3", "second");

        // Nothing was saved for this page, so loading has no state to restore; the assertions
        // below check that it cleared all three link-cell attributes.
        FilterUtils.loadFilterData(wrapper);

        assertNull(wrapper.getAttribute("list.linkcells"));
        assertNull(wrapper.getAttribute("list.linkcells2"));
        assertNull(wrapper.getAttribute("list.linkcells3"));
    }

    /**
     * With expected set, the test passes only when setupGroupSelectFilter throws this exception
     * type; returning normally fails it.
     */
    @Test(timeout = 10000, expected = ITIMUIException.class)
    public void groupSelectSetupReportsAFailure() throws ITIMUIException {
        // The handler answers null to every call, so this session holds nothing and stores
        // nothing.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
                (p, m, a) -> null);
        SessionWrapper wrapper = new SessionWrapper(session, "");
        // The request proxy answers getLocale with English, getSession with the proxy above, and
        // getAttribute("session_wrapper") with the wrapper; every other call gets null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class },
                (p, m, a) -> m.getName().equals("getLocale") ? Locale.ENGLISH
                        : m.getName().equals("getSession") ? session
                        : m.getName().equals("getAttribute") && "session_wrapper".equals(a[0]) ? wrapper : null);

        // No server is reachable here, so the service types the filter page lists cannot be read.
        FilterUtils.setupGroupSelectFilter(request, "Groups", "PARTICIPANT_GROUP_FIND", "PARTICIPANT_GROUP_RESULTS", false,
                null, null, null);
    }
}
