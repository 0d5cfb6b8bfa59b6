package com.ibm.daml.jndi;

import static com.ibm.daml.jndi.DAMLContextAgentTest.addAndSearchPeople;
import static com.ibm.daml.jndi.DAMLContextAgentTest.env;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.directory.InitialDirContext;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.damlagent.DamlAgent;

/**
 * The DAML JNDI provider over HTTPS to the stand-in agent, which asks for a client certificate:
 * through JSSESocketConnection, DefaultJSSESocketConnection and RSASocketConnection. The key
 * stores, trust stores and certificate files are made here with the JDK's keytool.
 */
public class DAMLContextTlsTest {

    private static final String PASSWORD = "changeit";
    private static final String PREFIX = "com.ibm.daml.jndi.DAMLContext.";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File dir;
    private DamlAgent agent;

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0)
            throw new IllegalStateException("keytool " + String.join(" ", args) + ": " + output);
    }

    private static void keyPair(String alias) throws Exception {
        keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + alias, "-keystore", alias + ".p12", "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", alias, "-keystore", alias + ".p12", "-storepass", PASSWORD,
                "-file", alias + ".der");
    }

    private static void trust(String store, String certificate) throws Exception {
        keytool("-importcert", "-noprompt", "-alias", certificate, "-file", certificate + ".der",
                "-keystore", store, "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    @BeforeClass
    public static void makeCertificates() throws Exception {
        dir = folder.getRoot();
        keyPair("agent");
        keyPair("client");
        trust("agent-trust.p12", "client");
        trust("client-trust.p12", "agent");
        // the files the RSA connection reads: a directory of CA certificates and a PKCS#8 key
        File caDir = new File(dir, "ca");
        caDir.mkdir();
        Files.copy(new File(dir, "agent.der").toPath(), new File(caDir, "agent.der").toPath());
        byte[] pk8 = store("client.p12").getKey("client", PASSWORD.toCharArray()).getEncoded();
        Files.write(new File(dir, "client.pk8").toPath(), pk8);
        // the same key as PKCS#1: the RSAPrivateKey after the 26-byte PKCS#8 header of a 2048-bit key
        Files.write(new File(dir, "client.pk1").toPath(), Arrays.copyOfRange(pk8, 26, pk8.length));
    }

    private static KeyStore store(String name) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, name))) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static String path(String name) {
        return new File(dir, name).getPath();
    }

    @Before
    public void startAgent() throws Exception {
        agent = new DamlAgent("agent", "secret");
        agent.start(0, path("agent.p12"), PASSWORD, path("agent-trust.p12"), PASSWORD);
    }

    @After
    public void stopAgent() throws Exception {
        agent.close();
    }

    private Hashtable<String, String> httpsEnv() {
        return env("https://127.0.0.1:" + agent.getPort() + "/", "secret");
    }

    @Test
    public void jsseSocketConnection() throws Exception {
        Hashtable<String, String> env = httpsEnv();
        env.put(PREFIX + "TRUST_STORE", path("client-trust.p12"));
        env.put(PREFIX + "TRUST_STORE_PASSWORD", PASSWORD);
        env.put(PREFIX + "KEY_STORE", path("client.p12"));
        env.put(PREFIX + "KEY_STORE_PASSWORD", PASSWORD);
        addAndSearchPeople(new InitialDirContext(env));

        // a trust store that does not hold the agent's certificate
        env.put(PREFIX + "TRUST_STORE", path("agent-trust.p12"));
        try {
            new InitialDirContext(env);
            fail("an agent whose certificate is not trusted must be refused");
        } catch (CommunicationException expected) {
        }
    }

    @Test
    public void defaultJsseSocketConnection() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store("client.p12"), PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store("client-trust.p12"));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext previous = SSLContext.getDefault();
        SSLContext.setDefault(context);
        try {
            Hashtable<String, String> env = httpsEnv();
            env.put(PREFIX + "SOCKET_CONNECTION_CLASS", DefaultJSSESocketConnection.class.getName());
            addAndSearchPeople(new InitialDirContext(env));
        } finally {
            SSLContext.setDefault(previous);
        }
    }

    @Test
    public void rsaSocketConnection() throws Exception {
        Hashtable<String, String> env = httpsEnv();
        env.put(PREFIX + "SOCKET_CONNECTION_CLASS", RSASocketConnection.class.getName());
        env.put(PREFIX + "CA_CERT_DIR", path("ca"));
        env.put(PREFIX + "CLIENT_CERT", path("client.der"));
        env.put(PREFIX + "CLIENT_CERT_KEY", path("client.pk8"));
        env.put(PREFIX + "CLIENT_CERT_KEY_PASSPHASE", PASSWORD);
        Hashtable<String, String> pkcs1 = new Hashtable<String, String>(env);
        pkcs1.put(PREFIX + "CLIENT_CERT_KEY", path("client.pk1"));
        pkcs1.put(PREFIX + "CLIENT_CERT_KEY_FORMAT", "pkcs1");
        new InitialDirContext(pkcs1).close();
        addAndSearchPeople(new InitialDirContext(env));
    }

    @Test
    public void pkcs1KeyHeaderAndTrailerStripped() throws Exception {
        byte[] pk1 = Files.readAllBytes(new File(dir, "client.pk1").toPath());
        String key = path("client.pk1.pem");
        Files.write(new File(key).toPath(), ("-----BEGIN RSA PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(pk1) + "\n-----END RSA PRIVATE KEY-----\n").getBytes());
        PkcsUtil pkcsUtil = new PkcsUtil();
        pkcsUtil.stripHeaderTrailer(key);
        pkcsUtil.base64Decode(key);
        assertArrayEquals(pk1, Files.readAllBytes(new File(key).toPath()));
    }
}
