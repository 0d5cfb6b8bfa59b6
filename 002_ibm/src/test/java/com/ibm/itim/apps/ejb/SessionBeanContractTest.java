/*
 * Reads the EJB deployment descriptor from the class path and checks each session bean against its
 * interfaces by reflection. For each bean the test loads the bean, home and view classes named in
 * the descriptor. check then runs twice, once for the remote pair and once for the local pair.
 * Mismatches are collected as messages instead of failing at once, so one run reports them all.
 */
package com.ibm.itim.apps.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks every session bean of the deployment list (META-INF/ejb-jar.xml) against its views: the
 * bean has each business method of its remote and local interface, and each create method of a
 * home has an ejbCreate of the same parameters on the bean, returning the matching view.
 */
public class SessionBeanContractTest {

    @Test
    public void beansMatchTheirInterfaces() throws Exception {
        URL descriptor = getClass().getClassLoader().getResource("META-INF/ejb-jar.xml");
        // Without a descriptor the test is skipped, not failed.
        assumeTrue("no deployment list on the class path", descriptor != null);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With namespace awareness on, the "*" namespace matches the elements whether or not the
        // descriptor declares a namespace.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(descriptor.openStream());

        List faults = new ArrayList();
        NodeList sessions = doc.getElementsByTagNameNS("*", "session");
        assertTrue("the deployment list names no session bean", sessions.getLength() > 0);
        for (int i = 0; i < sessions.getLength(); i++) {
            Element session = (Element) sessions.item(i);
            Class bean = load(session, "ejb-class");
            check(bean, load(session, "home"), load(session, "remote"), faults);
            check(bean, load(session, "local-home"), load(session, "local"), faults);
        }
        assertEquals("faults: " + faults, 0, faults.size());
    }

    private static Class load(Element session, String tag) throws ClassNotFoundException {
        NodeList nodes = session.getElementsByTagNameNS("*", tag);
        // getElementsByTagNameNS searches all descendants, so only a direct child of this session
        // element counts. An absent tag gives null, and check then skips that side.
        if (nodes.getLength() == 0 || nodes.item(0).getParentNode() != session) {
            return null;
        }
        // A class name that cannot be loaded throws and fails the test.
        return Class.forName(nodes.item(0).getTextContent().trim());
    }

    private static void check(Class bean, Class home, Class view, List faults) {
        if (view != null) {
            Method[] methods = view.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                // Methods inherited from the javax.ejb interfaces are container methods, not
                // business methods, so the bean need not implement them.
                if (m.getDeclaringClass().getName().startsWith("javax.ejb.")) {
                    continue;
                }
                Method impl = find(bean, m.getName(), m.getParameterTypes());
                // The name, the parameter types and the exact return type must all match.
                if (impl == null || !m.getReturnType().equals(impl.getReturnType())) {
                    faults.add(bean.getName() + " lacks " + m);
                }
            }
        }
        if (home != null) {
            Method[] methods = home.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!m.getName().startsWith("create")) {
                    continue;
                }
                // Maps createX to ejbCreateX: "create" becomes "ejbCreate", and "createAccount"
                // becomes "ejbCreateAccount".
                String ejbName = "ejbC" + m.getName().substring(1);
                if (find(bean, ejbName, m.getParameterTypes()) == null) {
                    faults.add(bean.getName() + " has no " + ejbName + " for " + m);
                }
                // Every create method must return exactly the view of the same pair: the remote
                // for the home, the local for the local home.
                if (!m.getReturnType().equals(view)) {
                    faults.add(m + " does not return " + view);
                }
            }
        }
    }

    private static Method find(Class bean, String name, Class[] parameterTypes) {
        try {
            // getMethod finds public methods only, inherited ones included.
            return bean.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
