package com.ibm.psw.cct.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.ui.customizer.renderers.HTMLTaskButtonRowRenderer;
import com.ibm.itim.ui.validator.RoleValidator;
import com.ibm.psw.cct.config.CctConsoleConfigImpl;
import com.ibm.psw.cct.config.ICctConfig;
import com.ibm.psw.cct.config.ICctRoleValidator;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.canvas.WccCanvas;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.mediator.event.IWccEventHandler;
import com.ibm.psw.wcc.mediator.event.WccEvent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * A console built from a small configuration file, filtered per session by a configuration class,
 * with the role check of the web console (RoleValidator).
 */
public class CctConsoleTest {

    private static final String CONFIG = "<console>"
        + "<task id='HOME' textKey='Home' url='/jsp/home.jsp' class='x.HomeLauncher' roles='*' welcome='true'/>"
        + "<task id='MANAGE' textKey='Manage' roles='Administrator,Help Desk'/>"
        + "<task id='MANAGE_USERS' textKey='Manage users' url='/jsp/users.jsp' roles='Administrator,Help Desk'/>"
        + "<task id='REQUESTS' textKey='My requests' url='/jsp/requests.jsp' class='x.RequestsLauncher' roles='End User'/>"
        + "<task id='PASSWORDS' textKey='Change passwords' url='/jsp/pwd.jsp' roles='*'/>"
        + "<node task='HOME'/><node task='MANAGE'><node task='MANAGE_USERS'/></node>"
        + "<node task='REQUESTS'/><node task='PASSWORDS'/>"
        + "</console>";

    /** Takes PASSWORDS away from every user who is no administrator. */
    static class SessionConfig extends CctConsoleConfigImpl {
        private final ICctRoleValidator user;

        SessionConfig(ICctRoleValidator user) {
            this.user = user;
        }

        public void handleAndAddConfig(ICctConfig config) {
            if (!user.isUserInRole("Administrator")) {
                config.getTask("PASSWORDS").removeAuthorizedRoleName("*");
            }
            addConfig(config);
        }
    }

    private static CctConsole console(int roles) throws Exception {
        RoleValidator user = new RoleValidator(roles);
        return new CctConsole(new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)),
            new SessionConfig(user), user, Locale.ENGLISH);
    }

    private static String ids(IWccContext[] contexts) {
        StringBuilder b = new StringBuilder();
        for (IWccContext c : contexts) {
            b.append(b.length() == 0 ? "" : ",").append(((CctTaskContext) c).getTaskInfo().getID());
        }
        return b.toString();
    }

    @Test
    public void portfolioListsTheTasksTheSessionConfigLeavesForTheRole() throws Exception {
        assertEquals("HOME,REQUESTS",
            ids(((CctPortfolioModel) console(0x02).getConsolePortfolio().getModel()).getAllTaskContexts()));
        assertEquals("HOME,MANAGE,MANAGE_USERS,PASSWORDS",
            ids(((CctPortfolioModel) console(0x01).getConsolePortfolio().getModel()).getAllTaskContexts()));
    }

    @Test
    public void launchTellsTheTaskContextAndCloseTakesItFromTheTaskbar() throws Exception {
        final CctConsole console = console(0x02);
        final List<String> events = new ArrayList<String>();
        console.getMediator().addEventHandler(new IWccEventHandler() {
            public boolean handleEvent(WccEvent event) {
                IWccContext c = event.getContext();
                events.add(event.getEventName() + " " + ((CctTaskContext) c).getTaskInfo().getID() + " "
                    + c.getDefaultContext().get("IWccCanvasProperties.CANVAS_TASK_URL") + " " + c.get("TASK_CLASS"));
                c.put("canvas.task_url", "/itim/identity/action/load" + c.getDefaultContext().get(
                    "IWccCanvasProperties.CANVAS_TASK_URL"));
                return false;
            }
        });
        final List<String> closing = new ArrayList<String>();
        console.getConsoleCanvas().addPropertyChangeListener(evt -> {
            if (WccCanvas.CLOSING_PROPERTY.equals(evt.getPropertyName())) {
                closing.add(String.valueOf(console.getConsoleCanvas().getContext()));
            }
        });

        IWccContext home = console.launchWelcomeTask();
        IWccContext[] all = ((CctPortfolioModel) console.getConsolePortfolio().getModel()).getAllTaskContexts();
        console.getConsolePortfolio().setSelectedContext(all[1]);

        assertEquals("[TASK_LAUNCH_EVENT HOME /jsp/home.jsp x.HomeLauncher, "
            + "TASK_LAUNCH_EVENT REQUESTS /jsp/requests.jsp x.RequestsLauncher]", events.toString());
        assertEquals(2, console.getConsoleTaskbar().getTaskbarButtonCount());
        assertSame(all[1], console.getConsoleTaskbar().getSelectedButton().getContext());
        assertSame(all[1], console.getConsoleCanvas().getContext().get("IWccContextKeys.PORTFOLIO_TASK_CONTEXT"));
        assertEquals("/itim/identity/action/load/jsp/requests.jsp", console.getConsoleCanvas().getTaskFrame().getURL());

        events.clear();
        console.closeTask(console.getConsoleCanvas().getContext());
        assertEquals(1, console.getConsoleTaskbar().getTaskbarButtonCount());
        assertSame(home, console.getConsoleTaskbar().getTaskbarButton(0).getContext());
        assertSame(home, console.getConsoleCanvas().getContext());
        assertTrue(console.getConsoleTaskbar().getSelectedButton().isSelected());
        assertEquals("[TASK_CLOSE_EVENT REQUESTS /jsp/requests.jsp x.RequestsLauncher, "
            + "TASK_ACTIVATED_EVENT HOME /jsp/home.jsp x.HomeLauncher]", events.toString());

        console.closeTask(home);
        assertEquals(0, console.getConsoleTaskbar().getTaskbarButtonCount());
        assertNull(console.getConsoleCanvas().getContext());
        assertEquals(2, closing.size());
        assertEquals("null", closing.get(1));
    }

    @Test
    public void taskButtonRowShowsTheOpenTasksAndItsLinkShowsTheTask() throws Exception {
        CctConsole console = console(0x02);
        IWccContext home = console.launchWelcomeTask();
        IWccContext[] all = ((CctPortfolioModel) console.getConsolePortfolio().getModel()).getAllTaskContexts();
        console.launchTask(all[1]);
        console.launchTask(home);
        Map<Object, Object> attributes = new HashMap<Object, Object>();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, (proxy, m, args) -> "getAttribute".equals(m.getName())
                ? attributes.get(args[0]) : "setAttribute".equals(m.getName()) ? attributes.put(args[0], args[1]) : null);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> "getSession".equals(m.getName()) ? session
                : "getRequestURI".equals(m.getName()) ? "/itim/console" : "getLocale".equals(m.getName())
                ? Locale.ENGLISH : "getParameter".equals(m.getName()) ? attributes.get("posted." + args[0]) : null);

        String html = new HTMLTaskButtonRowRenderer().render(new RenderingContext(request, null, null),
            console.getConsoleTaskbar().getTaskButtonRow()).toString();

        assertTrue(html, html.matches("(?s).*class=\"tbu3\".*>Home</span>.*class=\"tbu5\".*"
            + "switchTask\\('/itim/console\\?wh=[^']*'\\).*>My requests</span>.*"));
        assertTrue(!console.getConsoleTaskbar().getTaskButtonRow().isDirty());

        Matcher trigger = Pattern.compile("switchTask\\('/itim/console\\?wh=([^']*)'").matcher(html);
        assertTrue(trigger.find());
        attributes.put("posted.wh", trigger.group(1));
        assertTrue(console.handleTrigger(new TriggerContext(request, null)));
        assertSame(all[1], console.getConsoleCanvas().getContext());
        assertSame(all[1], console.getConsoleTaskbar().getSelectedButton().getContext());
    }
}
