/*
 * Checks JspUtils.getArrowedTitle through a request proxy whose only non-null answer is an English
 * locale, so every key is looked up in the English labels.
 */
package com.ibm.itim.ui.common;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Page titles built from title keys: each key is shown as its localized title.
 */
public class JspUtilsTest {

    @Test(timeout = 10000)
    public void fiveKeyTitleLocalizesTheFifthKey() {
        // getLocale is the only request method that returns a value, so the title depends on
        // nothing else from the request.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class },
                (p, m, a) -> m.getName().equals("getLocale") ? Locale.ENGLISH : null);

        String title = JspUtils.getArrowedTitle(request, "ACCOUNT", "ACCOUNTS", "ACCOUNT_INFO", "ACCOUNT_DETAILS",
                "ACTIVITIES");

        // Five keys give five titles, in the order the keys were passed and joined by " > ".
        assertEquals("Account > Accounts > Account Information > Account Details > Activities", title);
    }
}
