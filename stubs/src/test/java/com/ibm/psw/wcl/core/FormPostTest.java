package com.ibm.psw.wcl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

/**
 * A page with a form, the console's text entry and a button, rendered to HTML, posted back as a
 * browser would (the inputs of the form, the button's script setting the trigger) through the
 * facade, and rendered again.
 */
public class FormPostTest {

    private final Map sessionAttributes = new HashMap();
    private final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {HttpSession.class}, (proxy, m, args) -> {
            switch (m.getName()) {
            case "getAttribute": return sessionAttributes.get(args[0]);
            case "setAttribute": sessionAttributes.put(args[0], args[1]); return null;
            case "removeAttribute": sessionAttributes.remove(args[0]); return null;
            default: return null;
            }
        });

    private WPage page;
    private WTextEntry user;
    private final List commands = new ArrayList();
    private String redirect;
    private String forward;

    @Before
    public void buildPage() {
        page = new WPage("Profile");
        WForm form = new WForm();
        form.setName("profile");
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
        String html = get();
        assertTrue(html, html.contains("<label for=\"" + user.getID() + "\">User</label>"));

        String after = post(html, "user", "alice");

        assertEquals(Collections.singletonList("ok=alice"), commands);
        assertEquals("alice", user.getText());
        assertEquals("alice", inputValue(after, "user"));
    }

    @Test
    public void invalidValueKeepsTypedTextShowsErrorAndCallsNoListener() throws Exception {
        user.addValidator((IValidator) (tc, component, value) -> !"bad".equals(value));
        user.setStatusText("Not allowed", AWInputComponent.STATUS_ERROR);

        String after = post(get(), "user", "bad");

        assertTrue(commands.isEmpty());
        assertTrue(user.hasStatus(AWInputComponent.STATUS_ERROR));
        assertEquals("", user.getText());
        assertEquals("bad", inputValue(after, "user"));
        assertTrue(after, after.contains("Not allowed"));
    }

    @Test
    public void redirectAndForwardPathsSetByTheListenerAreFollowed() throws Exception {
        String html = get();
        assertEquals(null, post(html, "user", "next"));
        assertEquals("/console/next.jsp", redirect);

        assertEquals(null, post(html, "user", "wait"));
        assertEquals("/loading.jsp", forward);
        assertEquals(2, commands.size());
    }

    private String get() throws Exception {
        return serve(new LinkedHashMap());
    }

    /** Posts the form of the page as a browser: its inputs, one typed into, and the clicked button. */
    private String post(String html, String typedName, String typed) throws Exception {
        Matcher form = Pattern.compile("<form ([^>]*)>(.*?)</form>", Pattern.DOTALL).matcher(html);
        assertTrue(html, form.find());
        assertEquals("/console/profile", attributes(form.group(1)).get("action"));
        Map params = new LinkedHashMap();
        Matcher input = Pattern.compile("<input ([^>]*)>").matcher(form.group(2));
        while (input.find()) {
            Map a = attributes(input.group(1));
            String name = (String) a.get("name");
            if ("submit".equals(a.get("type"))) {
                Matcher script = Pattern.compile("\\.wh\\.value='([^']*)'").matcher((String) a.get("onclick"));
                assertTrue(script.find());
                params.put("wh", new String[] {script.group(1)});
                params.put(name, new String[] {(String) a.get("value")});
            } else if (!params.containsKey(name)) {
                params.put(name, new String[] {name.equals(typedName) ? typed : (String) a.get("value")});
            }
        }
        return serve(params);
    }

    private static String inputValue(String html, String name) throws Exception {
        Matcher input = Pattern.compile("<input ([^>]*name=\"" + name + "\"[^>]*)>").matcher(html);
        assertTrue(html, input.find());
        return (String) attributes(input.group(1)).get("value");
    }

    private static Map attributes(String tag) throws Exception {
        Map a = new HashMap();
        Matcher m = Pattern.compile("([a-z]+)=\"([^\"]*)\"").matcher(tag);
        while (m.find()) {
            a.put(m.group(1), URLDecoder.decode(m.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("+", "%2B").replace("&amp;", "&"), StandardCharsets.UTF_8));
        }
        return a;
    }

    /** Serves one request for the page through the facade; the HTML written, or null if none. */
    private String serve(Map params) throws Exception {
        StringWriter body = new StringWriter();
        redirect = null;
        forward = null;
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getParameter": {
                    String[] v = (String[]) params.get(args[0]);
                    return v == null ? null : v[0];
                }
                case "getParameterValues": return params.get(args[0]);
                case "getParameterMap": return params;
                case "getParameterNames": return Collections.enumeration(params.keySet());
                case "getMethod": return params.isEmpty() ? "GET" : "POST";
                case "getRequestURI": return "/console/profile";
                case "getContextPath": return "/console";
                case "getLocale": return Locale.ENGLISH;
                case "getSession": return session;
                case "getRequestDispatcher": return (RequestDispatcher) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class[] {RequestDispatcher.class}, (p, dm, da) -> {
                        forward = (String) args[0];
                        return null;
                    });
                default: return null;
                }
            });
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getWriter": return new PrintWriter(body);
                case "encodeURL":
                case "encodeRedirectURL": return args[0];
                case "sendRedirect": redirect = (String) args[0]; return null;
                default: return null;
                }
            });
        WclFacade facade = WclFacade.get(session);
        assertNotNull(facade);
        facade.service(page, request, response, null);
        return redirect != null || forward != null ? null : body.toString();
    }
}
