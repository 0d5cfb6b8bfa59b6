package com.ibm.itim.ui.navigation;

import com.ibm.itim.ui.navigation.servlet.basic.CctForwardFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A factory for creating WebForward objects. WebForward objects can
 * store URL and/or other information so that data can be shared across pages.
 */
public abstract class WebForwardFactory {

    public static final String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials " + "(C) COPYRIGHT Example Vendor Ltd. 2005 " + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has " + "been deposited with the U.S. Copyright Office.";

    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static WebForwardFactory factory = null;

    /**
     * Synchronized so that concurrent first calls still create only one factory; the result is
     * always a CctForwardFactory.
     */
    public static synchronized WebForwardFactory getInstance() {
        if (factory == null)
            factory = new CctForwardFactory();
        return factory;
    }

    /**
     * Called when a new page or task is loaded.
     */
    public abstract WebForward createWebForward(HttpServletRequest req);

    /**
     * Gets the current WebForward. Returns a new object if one is not
     * defined.
     */
    public abstract WebForward getCurrentWebForward(HttpSession session);

    /**
     * Gets the current WebForward. Returns a new object if one is not
     * defined.
     */
    public abstract WebForward getCurrentWebForward(HttpServletRequest req);
}
