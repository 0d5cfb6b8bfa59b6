// Stand-in for a console configuration file and its reader (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A console configuration read from XML:
 * <pre>
 * &lt;console bundle="texts bundle" banner="banner URL"&gt;
 *   &lt;task id="HOME" textKey="HOME" url="/jsp/home.jsp" class="launcher class" roles="*" welcome="true"/&gt;
 *   &lt;node task="MANAGE"&gt; &lt;node task="MANAGE_USERS"/&gt; &lt;/node&gt;
 * &lt;/console&gt;
 * </pre>
 * Roles are separated by commas; "*" is any user. The nodes make the portfolio navigation.
 */
public class CctConfig implements ICctConfig, ICctNavigation {

    private final Map<String, ICctTaskInfo> tasks = new LinkedHashMap<String, ICctTaskInfo>();
    private final CctNavigationNode root = new CctNavigationNode(null);
    private String bannerURL;

    /** Reads the configuration; a node naming no task of the file is an error. */
    public static CctConfig read(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element console = f.newDocumentBuilder().parse(in).getDocumentElement();
            CctConfig config = new CctConfig();
            String bundle = attr(console, "bundle");
            config.bannerURL = attr(console, "banner");
            for (Node n = console.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "task".equals(n.getNodeName())) {
                    Element t = (Element) n;
                    String roles = attr(t, "roles");
                    String[] roleNames = roles == null ? new String[0] : roles.trim().split("\\s*,\\s*");
                    ICctTaskInfo task = new CctTaskInfo(attr(t, "id"), attr(t, "textKey"), bundle, attr(t, "url"),
                        attr(t, "class"), roleNames, "true".equals(attr(t, "welcome")));
                    config.tasks.put(task.getID(), task);
                }
            }
            config.readNodes(console, config.root);
            return config;
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Console configuration cannot be read: " + e.getMessage(), e);
        }
    }

    private void readNodes(Element from, ICctNavigationBase into) throws IOException {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "node".equals(n.getNodeName())) {
                String id = attr((Element) n, "task");
                ICctTaskInfo task = tasks.get(id);
                if (task == null) {
                    throw new IOException("Console configuration: navigation node of an unknown task " + id);
                }
                CctNavigationNode node = new CctNavigationNode(task);
                into.addChildNode(node);
                readNodes((Element) n, node);
            }
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public ICctTaskInfo getTask(String id) {
        return tasks.get(id);
    }

    public ICctTaskInfo[] getAllTasks() {
        return tasks.values().toArray(new ICctTaskInfo[0]);
    }

    public ICctTaskInfo[] getAllAuthorizedTasks(ICctRoleValidator validator) {
        List<ICctTaskInfo> out = new ArrayList<ICctTaskInfo>();
        for (ICctTaskInfo task : tasks.values()) {
            if (task.isAuthorized(validator)) {
                out.add(task);
            }
        }
        return out.toArray(new ICctTaskInfo[0]);
    }

    public ICctNavigation getPortfolioNavigation() {
        return this;
    }

    public ICctNavigationBase getNavigationRoot() {
        return root;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }
}
