package com.ibm.itim.webclient.formdesigner;

import com.ibm.itim.webclient.formdesigner.applet.FormDesigner;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Runs the form designer applet without a browser, doing the host's part: a frame holds the
 * applet, shown before init(), and the applet stub and context give it the code base and the
 * parameters that the console's Design Forms page gives (locale, sessionId, logging, level,
 * PRODUCT; WIDTH and HEIGHT size it). A document the applet asks to show is printed and handed to
 * the desktop browser where there is one.
 * <p>
 * Usage: {@code FormDesignerLauncher <code base URL> [name=value ...]}, e.g.
 * {@code FormDesignerLauncher http://localhost:9080/itim/formdesigner/ sessionId=... locale=en_US}
 */
public class FormDesignerLauncher implements AppletStub, AppletContext {

    private static final String APPLET_NAME = "FormDesigner";

    private final URL codeBase;

    /**
     * Parameters by lower-case name: as in a browser, names are matched ignoring case.
     */
    private final Map parameters = new HashMap();

    /**
     * Streams the applet stores by key; a null stream removes its key.
     */
    private final Map streams = new HashMap();

    /**
     * Built with the launcher and given its stub in the constructor, before init.
     */
    private final FormDesigner applet = new FormDesigner();

    private JFrame frame;

    /**
     * False until init has returned, and false again once the frame is closed.
     */
    private boolean active = false;

    public FormDesignerLauncher(URL codeBase, Map parameters) {
        this.codeBase = codeBase;
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys must be Strings. Two names differing only in case end in one entry, and which
            // value wins follows the map's order.
            this.parameters.put(((String) entry.getKey()).toLowerCase(Locale.ENGLISH), entry.getValue());
        }
        // The stub is set before init, so getParameter and getCodeBase answer from init on.
        applet.setStub(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: FormDesignerLauncher <code base URL> [name=value ...]");
            System.exit(2);
        }
        Map parameters = new HashMap();
        // Defaults; a command-line pair of exactly the same name replaces them.
        parameters.put("locale", Locale.getDefault().toString());
        parameters.put("PRODUCT", "ENTERPRISE");
        parameters.put("logging", "true");
        parameters.put("level", "DEBUG_MIN");
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // An argument without '=' or starting with it is skipped. "a=b=c" gives a the value
            // "b=c", and "x=" gives x an empty value.
            if (eq > 0) {
                parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        // Relative URLs resolve inside the code base only when it ends in "/", so
        // ".../formdesigner" becomes ".../formdesigner/".
        String base = args[0].endsWith("/") ? args[0] : args[0] + "/";
        new FormDesignerLauncher(new URL(base), parameters).start();
    }

    /**
     * Shows the frame with the applet in it, then initializes and starts the applet, all on the
     * event dispatch thread, which builds the applet's Swing components.
     */
    public void start() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame(APPLET_NAME);
                // Disposing fires windowClosed, which stops and destroys the applet and ends the
                // VM.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        active = false;
                        applet.stop();
                        applet.destroy();
                        System.exit(0);
                    }
                });
                // 800 by 480 when WIDTH or HEIGHT is missing or not a number.
                applet.setPreferredSize(new Dimension(size("WIDTH", 800), size("HEIGHT", 480)));
                frame.getContentPane().add(applet);
                // The frame is packed and shown first; then the applet is initialized, marked
                // active and started, so isActive is true only from start on.
                frame.pack();
                frame.setVisible(true);

                applet.init();
                active = true;
                applet.start();
                // Lays out what the applet added to itself in init and start.
                frame.validate();
            }
        });
    }

    private int size(String name, int otherwise) {
        try {
            // getParameter gives null for a missing name, and parseInt(null) also throws
            // NumberFormatException, so a missing or non-numeric value falls back. "-5" gives -5.
            return Integer.parseInt(getParameter(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    /**
     * The page that holds the applet lies in the code base.
     */
    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return (String) parameters.get(name.toLowerCase(Locale.ENGLISH));
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        // Before start() there is no frame yet, and only the preferred size is kept.
        applet.setPreferredSize(new Dimension(width, height));
        if (frame != null) {
            frame.pack();
        }
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // Only the exact name "FormDesigner" finds the applet.
        return APPLET_NAME.equals(name) ? applet : null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("Show document: " + url);
        try {
            // Without a desktop browser, the URL is only printed.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (Exception e) {
            System.out.println("No browser for " + url + ": " + e);
        }
    }

    public void showDocument(URL url, String target) {
        // The target frame name is ignored.
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }
}
