// Stand-in for the trigger URL factory of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.trigger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Makes the URLs that post back (trigger) to the page of the current request.
 */
public class TriggerFactory {

    private final String pageURL;

    public TriggerFactory(ServletRequest request) {
        this.pageURL = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getRequestURI() : "";
    }

    public String getPageURL() {
        return pageURL;
    }

    /** The page URL with the parameters added to its query. */
    public String createTriggerURL(Map parameters) {
        StringBuilder b = new StringBuilder(pageURL);
        char sep = '?';
        if (parameters != null) {
            for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                b.append(sep).append(encode(String.valueOf(e.getKey()))).append('=')
                    .append(encode(String.valueOf(e.getValue())));
                sep = '&';
            }
        }
        return b.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
