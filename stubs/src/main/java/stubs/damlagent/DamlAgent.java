/*
 * Stand-in for a provisioning agent that speaks DAML over HTTP or HTTPS: not the real agent. It
 * listens on 127.0.0.1, reads the LDAPMessage requests that com.ibm.daml.xml.DAMLWriter writes
 * (a BindRequest first, then add/addObj, modify/modifyObj, delete/deleteObj, search, compare),
 * keeps the entries in memory, and answers each operation with its response element carrying an
 * LDAPResult resultCode, in the form that com.ibm.daml.xml.DAMLSAXParser and the search response
 * handler of com.ibm.daml.jndi read. A bind with other credentials than the agent's is answered
 * with invalidCredentials and the rest of the message is not run.
 *
 * Usage: DamlAgent <port> [-user <name>] [-password <password>] [-http10] [-chunked]
 *                  [-keystore <file> <password> [-truststore <file> <password>]]
 * With -keystore the agent speaks TLS; with -truststore it also asks for a client certificate
 * that the trust store vouches for. -http10 answers in HTTP/1.0 and closes each connection;
 * -chunked sends HTTP/1.1 answers with chunked transfer encoding.
 */
package stubs.damlagent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DamlAgent implements Closeable {

    private final String user;
    private final String password;
    private boolean http10;
    private boolean chunked;
    private ServerSocket serverSocket;
    private final AtomicInteger connections = new AtomicInteger();
    private final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    /** Entries by normalised DN, in the order they were added. */
    private final Map<LdapName, StoredEntry> entries = new LinkedHashMap<LdapName, StoredEntry>();

    public DamlAgent(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Answer in HTTP/1.0 and close the connection after each answer. */
    public void setHttp10(boolean http10) {
        this.http10 = http10;
    }

    /** Send HTTP/1.1 answers in chunks. */
    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    /**
     * Listens on 127.0.0.1 (port 0 picks a free one). A key store makes it a TLS server; a trust
     * store as well makes it ask for a client certificate.
     */
    public void start(int port, String keyStore, String keyStorePassword, String trustStore,
            String trustStorePassword) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        if (keyStore == null) {
            serverSocket = new ServerSocket(port, 50, loopback);
        } else {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(keyStore), keyStorePassword.toCharArray()),
                    keyStorePassword.toCharArray());
            TrustManagerFactory tmf = null;
            if (trustStore != null) {
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(KeyStore.getInstance(new File(trustStore), trustStorePassword.toCharArray()));
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
            SSLServerSocket sslSocket = (SSLServerSocket) context.getServerSocketFactory()
                    .createServerSocket(port, 50, loopback);
            sslSocket.setNeedClientAuth(trustStore != null);
            serverSocket = sslSocket;
        }
        Thread acceptor = new Thread(this::acceptLoop, "daml-agent-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Number of connections accepted so far. */
    public int getConnectionCount() {
        return connections.get();
    }

    /** Stops listening and closes the connections still open. */
    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket socket : openSockets)
            socket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                connections.incrementAndGet();
                openSockets.add(socket);
                Thread worker = new Thread(() -> serve(socket), "daml-agent-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed())
                    System.err.println("DamlAgent: accept failed: " + e);
            }
        }
    }

    /** Answers requests on one connection until the client closes it or asks to. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (;;) {
                String requestLine = readLine(in);
                if (requestLine == null)
                    return;
                if (requestLine.isEmpty())
                    continue;
                int contentLength = 0;
                boolean closeAfter = http10 || requestLine.endsWith("HTTP/1.0");
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-length:"))
                        contentLength = Integer.parseInt(line.substring(15).trim());
                    else if (lower.startsWith("connection:") && lower.contains("close"))
                        closeAfter = true;
                }
                byte[] body = in.readNBytes(contentLength);
                byte[] answer;
                String status = "200 OK";
                try {
                    answer = process(body).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = "400 Bad Request";
                    answer = new byte[0];
                    closeAfter = true;
                }
                writeAnswer(out, status, answer, closeAfter);
                if (closeAfter)
                    return;
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            openSockets.remove(socket);
        }
    }

    private void writeAnswer(OutputStream out, String status, byte[] answer, boolean closeAfter)
            throws IOException {
        StringBuilder head = new StringBuilder();
        head.append(http10 ? "HTTP/1.0 " : "HTTP/1.1 ").append(status).append("\r\n");
        head.append("Content-Type: text/xml; charset=utf-8\r\n");
        boolean inChunks = chunked && !http10;
        if (inChunks)
            head.append("Transfer-Encoding: chunked\r\n");
        else
            head.append("Content-length: ").append(answer.length).append("\r\n");
        if (closeAfter && !http10)
            head.append("Connection: close\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (inChunks) {
            for (int off = 0; off < answer.length; off += 256) {
                int len = Math.min(256, answer.length - off);
                out.write((Integer.toHexString(len) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer, off, len);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } else {
            out.write(answer);
        }
        out.flush();
    }

    /** A header line without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n')
            line.write(b);
        if (b == -1 && line.size() == 0)
            return null;
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    // ------------------------------------------------------------------ DAML operations

    /** Runs the operations of one LDAPMessage and returns the answering LDAPMessage. */
    String process(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element message = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                .getDocumentElement();
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        answer.append("<LDAPMessage").append(attr("ID", message.getAttribute("ID"))).append(">\n");
        boolean bound = false;
        for (Element op : children(message)) {
            String name = op.getTagName();
            String responseName = name.replace("Request", "Response");
            if (name.equals("BindRequest")) {
                bound = checkBind(op);
                result(answer, responseName, bound ? "success" : "invalidCredentials",
                        bound ? null : "invalid credentials for \"" + op.getAttribute("Name") + "\"");
                if (!bound)
                    break;
            } else if (!bound) {
                result(answer, responseName, "inappropriateAuthentication", "no bind before the operation");
            } else {
                synchronized (entries) {
                    run(op, name, responseName, answer);
                }
            }
        }
        answer.append("</LDAPMessage>\n");
        return answer.toString();
    }

    private boolean checkBind(Element bind) {
        Element simple = child(bind, "SimpleAuthentication");
        return user.equals(bind.getAttribute("Name")) && simple != null
                && password.equals(simple.getAttribute("Password"));
    }

    private void run(Element op, String name, String responseName, StringBuilder answer) {
        try {
            switch (name) {
            case "AddRequest":
            case "AddObjRequest":
                add(child(op, "entry"));
                break;
            case "ModifyRequest":
            case "ModifyObjRequest":
                modify(op);
                break;
            case "DeleteRequest":
            case "DeleteObjRequest":
                if (entries.remove(dn(op.getAttribute("DN"))) == null)
                    throw new DamlError("noSuchObject", "no entry " + op.getAttribute("DN"));
                break;
            case "CompareRequest":
                StoredEntry entry = existing(op.getAttribute("DN"));
                Element assertion = firstChild(op);
                result(answer, responseName,
                        assertion != null && entry.matches(assertion) ? "compareTrue" : "compareFalse", null);
                return;
            case "SearchRequest":
                search(op, answer);
                return;
            default:
                throw new DamlError("operationNotSupported", "unknown operation " + name);
            }
            result(answer, responseName, "success", null);
        } catch (DamlError e) {
            result(answer, responseName, e.resultCode, e.getMessage());
        }
    }

    private void add(Element entryElement) throws DamlError {
        if (entryElement == null)
            throw new DamlError("protocolError", "AddRequest without entry");
        LdapName dn = dn(entryElement.getAttribute("dn"));
        if (entries.containsKey(dn))
            throw new DamlError("nameAlreadyBound", "entry " + dn + " exists");
        StoredEntry entry = new StoredEntry(entryElement.getAttribute("dn"));
        Element objectClasses = child(entryElement, "objectclass");
        if (objectClasses != null)
            for (Element oc : children(objectClasses))
                entry.objectClasses.add(oc.getTextContent());
        for (Element attr : children(entryElement))
            if (attr.getTagName().equals("attr"))
                entry.attrs.put(attr.getAttribute("name").toLowerCase(Locale.ROOT), values(attr));
        entry.names.putAll(names(entryElement));
        entries.put(dn, entry);
    }

    /** All modifications apply, or none when one fails. */
    private void modify(Element op) throws DamlError {
        StoredEntry entry = existing(op.getAttribute("DN"));
        Map<String, List<String>> changed = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> e : entry.attrs.entrySet())
            changed.put(e.getKey(), new ArrayList<String>(e.getValue()));
        Map<String, String> names = new LinkedHashMap<String, String>(entry.names);
        for (Element mod : children(op)) {
            if (!mod.getTagName().equals("Modification"))
                continue;
            Element attr = child(mod, "attr");
            String name = attr.getAttribute("name");
            String key = name.toLowerCase(Locale.ROOT);
            List<String> values = values(attr);
            List<String> current = changed.get(key);
            String operation = mod.getAttribute("Operation");
            if (operation.equals("add")) {
                if (current == null)
                    changed.put(key, current = new ArrayList<String>());
                for (String v : values)
                    if (!containsIgnoreCase(current, v))
                        current.add(v);
                names.put(key, name);
            } else if (operation.equals("replace")) {
                changed.put(key, values);
                names.put(key, name);
            } else if (operation.equals("delete")) {
                if (current == null)
                    throw new DamlError("noSuchAttribute", "no attribute " + name);
                if (values.isEmpty())
                    current.clear();
                for (String v : values)
                    current.removeIf(c -> c.equalsIgnoreCase(v));
            } else {
                throw new DamlError("protocolError", "unknown modification " + operation);
            }
            if (changed.get(key).isEmpty())
                changed.remove(key);
        }
        entry.attrs.clear();
        entry.attrs.putAll(changed);
        entry.names.putAll(names);
    }

    private void search(Element op, StringBuilder answer) {
        answer.append("\t<SearchResponse>\n");
        String resultCode = "success";
        String error = null;
        try {
            String scope = op.getAttribute("Scope");
            String base = op.getAttribute("BaseObject");
            LdapName baseDn = dn(base);
            if (scope.equals("BaseObject"))
                existing(base);
            Element filterElement = child(op, "Filter");
            Element filter = null;
            if (filterElement != null) {
                List<Element> parts = children(filterElement);
                if (parts.size() != 1)
                    throw new DamlError("invalidSearchFilter", "a Filter holds one filter, not " + parts.size());
                filter = parts.get(0);
            }
            List<String> wanted = new ArrayList<String>();
            for (Element e : children(op))
                if (e.getTagName().equals("AttributeName"))
                    wanted.add(e.getTextContent().toLowerCase(Locale.ROOT));
            String sizeLimit = op.getAttribute("SizeLimit");
            int limit = sizeLimit.isEmpty() ? 0 : Integer.parseInt(sizeLimit);
            int count = 0;
            for (Map.Entry<LdapName, StoredEntry> e : entries.entrySet()) {
                if (!inScope(e.getKey(), baseDn, scope) || (filter != null && !e.getValue().matches(filter)))
                    continue;
                if (limit > 0 && count == limit)
                    throw new DamlError("sizeLimitExceeded", "more than " + limit + " entries");
                e.getValue().write(answer, wanted);
                count++;
            }
        } catch (DamlError e) {
            resultCode = e.resultCode;
            error = e.getMessage();
        }
        answer.append("\t\t<LDAPResult").append(attr("resultCode", resultCode)).append(attr("matchedDN", ""));
        if (error != null)
            answer.append(attr("errorMessage", error));
        answer.append("></LDAPResult>\n\t</SearchResponse>\n");
    }

    private static boolean inScope(LdapName dn, LdapName base, String scope) throws DamlError {
        switch (scope) {
        case "BaseObject":
            return dn.equals(base);
        case "SingleLevel":
            return dn.size() == base.size() + 1 && dn.startsWith(base);
        case "WholeSubtree":
            return dn.startsWith(base);
        default:
            throw new DamlError("protocolError", "unknown scope " + scope);
        }
    }

    private StoredEntry existing(String dn) throws DamlError {
        StoredEntry entry = entries.get(dn(dn));
        if (entry == null)
            throw new DamlError("noSuchObject", "no entry " + dn);
        return entry;
    }

    private static LdapName dn(String dn) throws DamlError {
        try {
            return new LdapName(dn);
        } catch (InvalidNameException e) {
            throw new DamlError("invalidDNSyntax", "bad DN " + dn);
        }
    }

    private static void result(StringBuilder answer, String responseName, String resultCode, String error) {
        answer.append('\t').append('<').append(responseName).append(">\n\t\t<LDAPResult")
                .append(attr("resultCode", resultCode)).append(attr("matchedDN", ""));
        if (error != null)
            answer.append(attr("errorMessage", error));
        answer.append("></LDAPResult>\n\t</").append(responseName).append(">\n");
    }

    // ------------------------------------------------------------------ entries and filters

    private static final class StoredEntry {
        final String dn;
        final List<String> objectClasses = new ArrayList<String>();
        /** Values by lower-case attribute name. */
        final Map<String, List<String>> attrs = new LinkedHashMap<String, List<String>>();
        /** Attribute names as written by the client, by lower-case name. */
        final Map<String, String> names = new LinkedHashMap<String, String>();

        StoredEntry(String dn) {
            this.dn = dn;
        }

        List<String> get(String name) {
            String key = name.toLowerCase(Locale.ROOT);
            if (key.equals("objectclass"))
                return objectClasses;
            List<String> values = attrs.get(key);
            return values == null ? new ArrayList<String>() : values;
        }

        boolean matches(Element filter) throws DamlError {
            String kind = filter.getTagName();
            switch (kind) {
            case "And":
                for (Element f : children(filter))
                    if (!matches(f))
                        return false;
                return true;
            case "Or":
                for (Element f : children(filter))
                    if (matches(f))
                        return true;
                return false;
            case "Not":
                return !matches(firstChild(filter));
            case "Present":
                return !get(filter.getElementsByTagName("AttributeName").item(0).getTextContent()).isEmpty();
            case "Substring":
                for (Element ssf : children(filter))
                    if (!substringMatch(ssf))
                        return false;
                return true;
            case "ExtensibleMatch":
                return extensibleMatch(child(filter, "MatchingRuleAssertion"));
            case "EqualityMatch":
            case "AproximateMatch":
            case "ApproximateMatch":
            case "GreaterOrEqual":
            case "LessOrEqual":
                Element ava = child(filter, "AttributeValueAssertion");
                String value = ava.getAttribute("AssertionValue");
                for (String v : get(ava.getAttribute("AttributeName"))) {
                    int order = compare(v, value);
                    if (kind.equals("GreaterOrEqual") ? order >= 0 : kind.equals("LessOrEqual") ? order <= 0 : order == 0)
                        return true;
                }
                return false;
            default:
                throw new DamlError("invalidSearchFilter", "unknown filter " + kind);
            }
        }

        /** Numbers compare by value, other text by its letters, case ignored. */
        private static int compare(String a, String b) {
            try {
                return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
            } catch (NumberFormatException e) {
                return a.compareToIgnoreCase(b);
            }
        }

        private boolean substringMatch(Element ssf) {
            for (String v : get(ssf.getAttribute("AttributeName"))) {
                String text = v.toLowerCase(Locale.ROOT);
                int at = 0;
                boolean ok = true;
                for (Element part : children(ssf)) {
                    String p = part.getTextContent().toLowerCase(Locale.ROOT);
                    if (part.getTagName().equals("Initial")) {
                        ok = text.startsWith(p);
                        at = p.length();
                    } else if (part.getTagName().equals("Any")) {
                        int found = text.indexOf(p, at);
                        ok = found >= 0;
                        at = found + p.length();
                    } else {
                        ok = text.length() - p.length() >= at && text.endsWith(p);
                    }
                    if (!ok)
                        break;
                }
                if (ok)
                    return true;
            }
            return false;
        }

        /** Equality, case ignored, on the named type (any type when none), and the DN's too with DNAttributes. */
        private boolean extensibleMatch(Element mra) throws DamlError {
            String type = mra.getAttribute("Type");
            String value = mra.getAttribute("MatchValue");
            List<String> candidates = new ArrayList<String>();
            if (type.isEmpty()) {
                candidates.addAll(objectClasses);
                for (List<String> values : attrs.values())
                    candidates.addAll(values);
            } else {
                candidates.addAll(get(type));
            }
            if (Boolean.parseBoolean(mra.getAttribute("DNAttributes")))
                for (Rdn rdn : dn(dn).getRdns())
                    if (type.isEmpty() || rdn.getType().equalsIgnoreCase(type))
                        candidates.add(rdn.getValue().toString());
            return containsIgnoreCase(candidates, value);
        }

        /** Writes the entry with the wanted attributes (all when none is named). */
        void write(StringBuilder answer, List<String> wanted) {
            answer.append("\t\t<entry").append(attr("dn", dn)).append(">\n");
            if (!objectClasses.isEmpty()) {
                answer.append("\t\t\t<objectclass>\n");
                for (String oc : objectClasses)
                    answer.append("\t\t\t\t<oc-value>").append(escape(oc)).append("</oc-value>\n");
                answer.append("\t\t\t</objectclass>\n");
            }
            for (Map.Entry<String, List<String>> a : attrs.entrySet()) {
                if (!wanted.isEmpty() && !wanted.contains(a.getKey()))
                    continue;
                answer.append("\t\t\t<attr").append(attr("name", names.get(a.getKey()))).append(">\n");
                for (String v : a.getValue())
                    answer.append("\t\t\t\t<value>").append(escape(v)).append("</value>\n");
                answer.append("\t\t\t</attr>\n");
            }
            answer.append("\t\t</entry>\n");
        }
    }

    private static final class DamlError extends Exception {
        final String resultCode;

        DamlError(String resultCode, String message) {
            super(message);
            this.resultCode = resultCode;
        }
    }

    // ------------------------------------------------------------------ XML helpers

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                result.add((Element) n);
        return result;
    }

    private static Element firstChild(Element parent) {
        List<Element> all = children(parent);
        return all.isEmpty() ? null : all.get(0);
    }

    private static Element child(Element parent, String tag) {
        for (Element e : children(parent))
            if (e.getTagName().equals(tag))
                return e;
        return null;
    }

    private static List<String> values(Element attr) {
        List<String> values = new ArrayList<String>();
        for (Element v : children(attr))
            if (v.getTagName().equals("value"))
                values.add(v.getTextContent());
        return values;
    }

    private static Map<String, String> names(Element entry) {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (Element attr : children(entry))
            if (attr.getTagName().equals("attr"))
                names.put(attr.getAttribute("name").toLowerCase(Locale.ROOT), attr.getAttribute("name"));
        return names;
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values)
            if (v.equalsIgnoreCase(value))
                return true;
        return false;
    }

    private static String attr(String name, String value) {
        return " " + name + "=\"" + escape(value) + "\"";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ start by hand

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: DamlAgent <port> [-user <name>] [-password <password>] [-http10] [-chunked]"
                    + " [-keystore <file> <password> [-truststore <file> <password>]]");
            System.exit(2);
        }
        String user = "agent";
        String password = "agent";
        String keyStore = null, keyStorePassword = null, trustStore = null, trustStorePassword = null;
        boolean http10 = false, chunked = false;
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
            case "-user": user = args[++i]; break;
            case "-password": password = args[++i]; break;
            case "-http10": http10 = true; break;
            case "-chunked": chunked = true; break;
            case "-keystore": keyStore = args[++i]; keyStorePassword = args[++i]; break;
            case "-truststore": trustStore = args[++i]; trustStorePassword = args[++i]; break;
            default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        DamlAgent agent = new DamlAgent(user, password);
        agent.setHttp10(http10);
        agent.setChunked(chunked);
        agent.start(Integer.parseInt(args[0]), keyStore, keyStorePassword, trustStore, trustStorePassword);
        System.out.println("DAML agent listening on " + (keyStore == null ? "http" : "https") + "://127.0.0.1:"
                + agent.getPort() + "/ (bind name \"" + user + "\")");
        Thread.currentThread().join();
    }
}
