/*
 * Checks that results passed to SearchAuthority.setSearchResults come back unchanged from getAll.
 * The proxied home builds a fresh bean proxy with its own private map on every call. That bean
 * stores the second argument of setSearchResults and returns it from getAll.
 */
package com.ibm.itim.ui.impl.ejb;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.Test;

/**
 * Search results stored through the wrapper are the ones it hands out afterwards.
 */
public class SearchAuthorityTest {

    @Test(timeout = 10000)
    public void storedResultsAreReadBack() throws Exception {
        com.ibm.itim.apps.ejb.search.SearchAuthorityHome home = (com.ibm.itim.apps.ejb.search.SearchAuthorityHome) Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class[] { com.ibm.itim.apps.ejb.search.SearchAuthorityHome.class },
                        (p, m, a) -> {
                            // The map is created per home call, so each bean has its own state.
                            // Stored results are seen only through the same bean that stored them.
                            Map state = new HashMap();
                            return Proxy.newProxyInstance(getClass().getClassLoader(),
                                    new Class[] { com.ibm.itim.apps.ejb.search.SearchAuthority.class },
                                    (b, n, c) -> n.getName().equals("setSearchResults") ? state.put("results", c[1])
                                            : n.getName().equals("getAll") ? state.get("results") : null);
                        });
        SearchAuthority searchAuthority = new SearchAuthority(new Subject(), home);
        Collection people = Arrays.asList("cn=Ann", "cn=Bob");

        // Only the results argument is given. The first and third arguments are null.
        searchAuthority.setSearchResults(null, people, null);

        // Equality is checked against the same two-name list.
        assertEquals(people, searchAuthority.getAll(null));
    }
}
