/*
 * Runs FormDesignerProbe in a separate JVM on an X display and checks the tagged lines it prints.
 * startDisplay picks the display once for the class, either the one DISPLAY names or a new Xvfb,
 * and stopDisplay ends only an Xvfb it started. Each test calls runProbe, which hands the display
 * over through the environment and returns the child's merged output. The open test serves the
 * designer from an in-process HttpServer and records queries, the saved body and label requests in
 * one shared list, so it checks both what is shown and the order of requests; the other two tests
 * point the probe at a port where nothing listens.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.webclient.applet.I18NHashTable;
import com.ibm.itim.webclient.applet.ResultObj;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The form designer started by its launcher on an X display (the one DISPLAY names, or an Xvfb
 * that the test starts), against a loopback HTTP server standing in for the console's
 * formdesigner and applet communicator servlets.
 */
public class FormDesignerXvfbTest {

    /**
     * Both handlers are mounted under this path, and the refused-connection test expects the logon
     * page under it.
     */
    private static final String CODE_BASE = "/itim/formdesigner/";

    /**
     * Served for request type 1: eruid with label "$eruid" and a REQUIRED constraint, then ermail
     * with the plain label "E-mail".
     */
    private static final String TEMPLATE = "<page><body><form>"
            + "<formElement name=\"data.eruid\" label=\"$eruid\"><input name=\"data.eruid\" type=\"text\"/>"
            + "<constraint><type>REQUIRED</type><parameter>true</parameter></constraint></formElement>"
            + "<formElement name=\"data.ermail\" label=\"E-mail\"><input name=\"data.ermail\" type=\"text\"/>"
            + "</formElement></form></body></page>";

    /**
     * Stays null when DISPLAY was inherited, and then stopDisplay does nothing.
     */
    private static Process xvfb;
    private static String display;

    @BeforeClass
    public static void startDisplay() throws Exception {
        display = System.getenv("DISPLAY");
        if (display != null && display.length() > 0) {
            return;
        }
        // Display numbers are scanned from 90, skipping any with a socket or lock file; if only
        // the lock for 90 exists, ":91" is used.
        int n = 90;
        while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists()) {
            n++;
        }
        display = ":" + n;
        // The server listens on its local socket only, and its output goes to target/xvfbN.log.
        xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1280x1024x24", "-nolisten", "tcp")
                .redirectErrorStream(true).redirectOutput(new File("target/xvfb" + n + ".log")).start();
        File socket = new File("/tmp/.X11-unix/X" + n);
        // The socket is polled up to 100 times at 100 ms, about 10 seconds, before the test fails.
        for (int i = 0; i < 100 && !socket.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue("Xvfb " + display + " did not start", socket.exists());
    }

    @AfterClass
    public static void stopDisplay() throws Exception {
        if (xvfb != null) {
            xvfb.destroy();
            xvfb.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void opensAFormAndShowsItsAttributes() throws Exception {
        // Synchronized because the handlers add entries on server threads while the test thread
        // reads the list afterwards.
        final List requests = Collections.synchronizedList(new ArrayList());
        // Port 0 lets the system pick a free port, which is read back from getAddress for the code
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CODE_BASE + "formdesigner", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                requests.add(query);
                String body = "";
                // Type 6 returns the categories, 7 the classes of a category, 8 the attributes of
                // a profile, 1 the template and 2 receives the save; any other query gets an empty
                // body.
                if (query.contains("request_type=6")) {
                    body = "<categories><category name=\"Account\"/></categories>";
                } else if (query.contains("request_type=7")) {
                    body = "<customClasses category=\"Account\"><class name=\"TestAccount\" profile=\"TestAccount\"/>"
                            + "</customClasses>";
                } else if (query.contains("request_type=8")) {
                    body = "<attributes profile=\"TestAccount\">"
                            + "<attribute name=\"eruid\" data_type=\"string\" data_type_label=\"Directory String\">"
                            + "<constraint><type>REQUIRED</type><parameter>true</parameter></constraint></attribute>"
                            + "<attribute name=\"ermail\" data_type=\"string\" data_type_label=\"Directory String\"/>"
                            + "<attribute name=\"erdescription\" data_type=\"string\" data_type_label=\"Directory String\"/>"
                            + "</attributes>";
                } else if (query.contains("request_type=1")) {
                    body = TEMPLATE;
                } else if (query.contains("request_type=2")) {
                    // The saved form is recorded as an entry of its own, which makes it the last
                    // element read back below.
                    requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                reply(exchange, body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(CODE_BASE + "appletcommunicator", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The first two objects are recorded joined by a space, as in "getI18NHashTable
                // Labels", and the third, a list, builds the label table.
                ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
                I18NHashTable labels;
                try {
                    requests.add(in.readObject() + " " + in.readObject());
                    labels = new I18NHashTable((ArrayList) in.readObject(), Locale.ENGLISH, "AppletLabels");
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
                // Only keys the request contains are given text, so the tree shows "Accounts" and
                // the profile "Test account".
                if (labels.containsKey("ObjectProfileCategory.Account")) {
                    labels.put("ObjectProfileCategory.Account", "Accounts");
                }
                if (labels.containsKey("TestAccount")) {
                    labels.put("TestAccount", "Test account");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(new ResultObj(labels));
                out.close();
                reply(exchange, bytes.toByteArray());
            }
        });
        server.start();
        String output;
        try {
            output = runProbe("open", "http://127.0.0.1:" + server.getAddress().getPort() + CODE_BASE, "erdescription");
        } finally {
            // stop(0) closes the server without a delay, and the finally block does so even when
            // runProbe fails.
            server.stop(0);
        }

        // Prefixing the recorded requests puts them into every assertion message.
        output = requests + "\n" + output;
        assertTrue(output, output.contains("STARTED"));
        assertTrue(output, output.contains("LOCALE en_US\n"));
        assertTrue(output, output.contains("TREE Accounts\n"));
        assertTrue(output, output.contains("ROW $eruid|eruid|[ Text Field ]\n"));
        assertTrue(output, output.contains("ROW E-mail|ermail|[ Text Field ]\n"));
        // The placed attribute gets a label made of "$" and its name and is shown as a text field,
        // like the template's own rows.
        assertTrue(output, output.contains("ROW $erdescription|erdescription|[ Text Field ]\n"));
        // No LIST line is expected: once all three attributes of the profile are on the form, the
        // list is empty.
        assertFalse(output, output.contains("LIST "));
        assertTrue(output, output.contains("DIALOG Message|The form was saved.\n"));
        // Splitting on "DIALOG" gives one more part than there are occurrences, so this asserts
        // exactly one dialog.
        assertEquals(output, 1, output.split("DIALOG").length - 1);

        List types = new ArrayList();
        for (int i = 0; i < requests.size(); i++) {
            String request = (String) requests.get(i);
            int at = request.indexOf("request_type=");
            if (at >= 0) {
                // Only the single character after "request_type=" (13 characters) is taken;
                // "request_type=8&x" yields "8".
                types.add(request.substring(at + 13, at + 14));
            }
        }
        // The requests must arrive in order: categories, classes, attributes, template and finally
        // the save.
        assertEquals("[6, 7, 8, 1, 2]", types.toString());
        String saved = (String) requests.get(requests.size() - 1);
        // The saved text puts each element on its own line and keeps eruid first.
        assertTrue(saved, saved.startsWith("<page>\n<body>\n<form>\n<formElement name=\"data.eruid\" label=\"$eruid\">"));
        assertTrue(saved, saved.contains("<formElement name=\"data.erdescription\" label=\"$erdescription\">"));
        // The placed attribute is written after ermail, at the end of the form.
        assertTrue(saved, saved.indexOf("data.ermail") < saved.indexOf("data.erdescription"));
        assertTrue(requests.toString(), requests.contains("getI18NHashTable Labels"));
        assertTrue(requests.toString(), requests.contains("getI18NHashTable CustomLabels"));
    }

    @Test
    public void reportsARefusedConnection() throws Exception {
        // Binding and then closing a socket yields a port where nothing listens, so the probe's
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        String output = runProbe("start", "http://127.0.0.1:" + port + CODE_BASE);

        assertTrue(output, output.contains("DIALOG Error|The connection to the server was lost"));
        // Besides the error dialog, the output must show the logon page under the code base being
        // sent to be shown.
        assertTrue(output, output.contains("Show document: http://127.0.0.1:" + port + CODE_BASE + "logon\n"));
        assertTrue(output, output.contains("STARTED"));
    }

    @Test
    public void disablesAMenuByItsName() throws Exception {
        // The menu mode needs no server, so the same refused port is enough.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        String output = runProbe("menu", "http://127.0.0.1:" + port + CODE_BASE);

        assertTrue(output, output.contains("MENU tab false\n"));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        // The response length is sent in the headers before the body is written.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String runProbe(String... arguments) throws Exception {
        // The child runs on the same Java binary and class path as the test.
        List command = new ArrayList(Arrays.asList(new String[] { System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), FormDesignerProbe.class.getName() }));
        command.addAll(Arrays.asList(arguments));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().put("DISPLAY", display);
        builder.redirectErrorStream(true);
        Process probe = builder.start();
        InputStream in = probe.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Output is read to its end before waitFor, so the child never blocks on a full pipe.
        while ((n = in.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        // The 90-second limit is longer than the probe's own 60-second watchdog.
        assertTrue(probe.waitFor(90, TimeUnit.SECONDS));
        return output.toString("UTF-8");
    }
}
