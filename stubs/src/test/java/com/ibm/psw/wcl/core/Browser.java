/*
 * Drives a page through the facade as a browser would: each call builds a servlet request from
 * parameters taken out of the last HTML and records the response, while one proxy session keeps
 * attributes across calls.
 */
package com.ibm.psw.wcl.core;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test helper: one browser session on a page served through the facade at /console/page. It
 * reads the HTML it gets back and posts forms as a browser does: the inputs of the form (and those
 * bound to it by a form attribute), checked boxes only, the clicked button, and the trigger field
 * set as the button's script does.
 */
public class Browser {

    private static final String URI = "/console/page";

    private final Map sessionAttributes = new HashMap();
    private final HttpSession session = (HttpSession) Proxy.newProxyInstance(Browser.class.getClassLoader(),
        new Class[] {HttpSession.class}, (proxy, m, args) -> {
            switch (m.getName()) {
            case "getAttribute": return sessionAttributes.get(args[0]);
            case "setAttribute": sessionAttributes.put(args[0], args[1]); return null;
            case "removeAttribute": sessionAttributes.remove(args[0]); return null;
            // Any other session method, such as getId or invalidate, returns null and does nothing
            // here, unlike a servlet container's session.
            default: return null;
            }
        });
    private final AWPage page;
    public String html;
    public String redirect;
    public String forward;

    public Browser(AWPage page) {
        this.page = page;
    }

    /** Loads the page. */
    public String open() throws Exception {
        return serve(new LinkedHashMap());
    }

    /**
     * Clicks the submit button named in the page: its form is posted with the typed values (name,
     * value pairs; a name given again adds a value, as checked boxes do) in place of those shown.
     */
    public String click(String buttonName, String... typed) throws Exception {
        Matcher button = Pattern.compile("<input ([^>]*name=\"" + Pattern.quote(buttonName) + "\"[^>]*)>").matcher(html);
        assertTrue(html, button.find());
        Map b = attributes(button.group(1));
        String formId = (String) b.get("form");
        Matcher forms = Pattern.compile("<form ([^>]*)>(.*?)</form>", Pattern.DOTALL).matcher(html);
        String body = null;
        while (forms.find()) {
            Map f = attributes(forms.group(1));
            if (formId == null ? forms.group(2).contains(button.group(0)) : formId.equals(f.get("id"))) {
                assertTrue(html, URI.equals(f.get("action")));
                body = forms.group(2);
            }
        }
        assertTrue(html, body != null);
        Map params = new LinkedHashMap();
        Matcher input = Pattern.compile("<(input|select|textarea) ([^>]*)>").matcher(body + bound(formId));
        while (input.find()) {
            Map a = attributes(input.group(2));
            String name = (String) a.get("name");
            String type = (String) a.get("type");
            if (name == null || "submit".equals(type) || "image".equals(type) || a.containsKey("disabled")
                || ("checkbox".equals(type) || "radio".equals(type)) && !a.containsKey("checked")) {
                continue;
            }
            params.put(name, new String[] {a.containsKey("value") ? (String) a.get("value") : ""});
        }
        Map typedValues = new LinkedHashMap();
        for (int i = 0; i + 1 < typed.length; i += 2) {
            String[] before = (String[]) typedValues.get(typed[i]);
            String[] values = before == null ? new String[1] : java.util.Arrays.copyOf(before, before.length + 1);
            values[values.length - 1] = typed[i + 1];
            typedValues.put(typed[i], values);
        }
        params.putAll(typedValues);
        Matcher script = Pattern.compile("\\.wh\\.value='([^']*)'").matcher(String.valueOf(b.get("onclick")));
        assertTrue(String.valueOf(b), script.find());
        params.put("wh", new String[] {script.group(1)});
        params.put(buttonName, new String[] {(String) b.get("value")});
        return serve(params);
    }

    private String bound(String formId) {
        StringBuilder s = new StringBuilder();
        Matcher m = Pattern.compile("<input [^>]*form=\"" + Pattern.quote(String.valueOf(formId)) + "\"[^>]*>").matcher(html);
        while (m.find()) {
            s.append(m.group());
        }
        return s.toString();
    }

    /** Follows the link of the page whose text is given (a trigger link of the page). */
    public String follow(String text) throws Exception {
        Matcher a = Pattern.compile("<a ([^>]*)>" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(html, a.find());
        String href = (String) attributes(a.group(1)).get("href");
        assertTrue(href, href.startsWith(URI + "?"));
        Map params = new LinkedHashMap();
        for (String pair : href.substring(URI.length() + 1).split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), new String[] {pair.substring(eq + 1)});
        }
        return serve(params);
    }

    /** The value of the named input in the page, or null. */
    public String value(String name) throws Exception {
        Matcher input = Pattern.compile("<input ([^>]*name=\"" + Pattern.quote(name) + "\"[^>]*)>").matcher(html);
        return input.find() ? (String) attributes(input.group(1)).get("value") : null;
    }

    static Map attributes(String tag) throws Exception {
        Map a = new HashMap();
        Matcher m = Pattern.compile("([a-z]+)(=\"([^\"]*)\")?").matcher(tag);
        while (m.find()) {
            String v = m.group(3) == null ? "" : m.group(3);
            a.put(m.group(1), URLDecoder.decode(v.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                .replace("%", "%25").replace("+", "%2B").replace("&amp;", "&"), StandardCharsets.UTF_8));
        }
        return a;
    }

    /** Serves one request through the facade; the HTML written (null after a redirect or forward). */
    private String serve(Map params) throws Exception {
        StringWriter body = new StringWriter();
        redirect = null;
        forward = null;
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(Browser.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getParameter": {
                    String[] v = (String[]) params.get(args[0]);
                    return v == null ? null : v[0];
                }
                case "getParameterValues": return params.get(args[0]);
                case "getParameterMap": return params;
                case "getParameterNames": return Collections.enumeration(params.keySet());
                // The method is chosen from the parameters alone: any parameter makes a POST, even
                // from follow, where a browser would send a GET for the link.
                case "getMethod": return params.isEmpty() ? "GET" : "POST";
                case "getRequestURI": return URI;
                case "getContextPath": return "/console";
                case "getLocale": return Locale.ENGLISH;
                case "getSession": return session;
                case "getRequestDispatcher": return (RequestDispatcher) Proxy.newProxyInstance(
                    Browser.class.getClassLoader(), new Class[] {RequestDispatcher.class}, (p, dm, da) -> {
                        // Any call on this dispatcher, include as well as forward, only records
                        // the path; no target runs and nothing is written, unlike a container's
                        // dispatcher.
                        forward = (String) args[0];
                        return null;
                    });
                default: return null;
                }
            });
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(Browser.class.getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getWriter": return new PrintWriter(body);
                case "encodeURL":
                // URLs come back unchanged, so no session id is ever added, as a container may do.
                case "encodeRedirectURL": return args[0];
                // A redirect is only recorded; no status or Location header is set.
                case "sendRedirect": redirect = (String) args[0]; return null;
                default: return null;
                }
            });
        WclFacade.get(session).service(page, request, response, null);
        html = redirect != null || forward != null ? null : body.toString();
        return html;
    }
}
