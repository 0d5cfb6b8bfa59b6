package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The menus, menu items, buttons, images and colours of the designer, by name. The get methods
 * hand out one shared component per name, so the menu bar, the toolbar and every tab's listeners
 * meet on the same item; the create methods make a new one. Texts are the labels
 * "Menu.name", "MenuItem.name" and "Button.name"; the action command is the name.
 */
public class ComponentLibrary {

    public static final Color NAV_COLOR = new Color(16, 61, 118);
    public static final Color HEADER_COLOR = new Color(204, 204, 153);
    public static final Color PAGE_COLOR = new Color(231, 231, 207);

    private static final String IMAGE_FOLDER = "/com/ibm/itim/webclient/formdesigner/applet/images/";
    private static final int IMAGE_SIZE = 16;

    /**
     * Created on first use; after destroy, the next call builds new components, and listeners on
     * the old ones stay with the old ones.
     */
    private static ComponentLibrary instance = null;

    private Map menus = new HashMap();
    private Map menuItems = new HashMap();
    private Map buttons = new HashMap();

    private ComponentLibrary() {
    }

    public static ComponentLibrary getInstance() {
        if (instance == null) {
            instance = new ComponentLibrary();
        }
        return instance;
    }

    /**
     * Drops the shared components; the next getInstance starts afresh.
     */
    public static void destroy() {
        instance = null;
    }

    public JMenu getMenu(String name) {
        JMenu menu = (JMenu) menus.get(name);
        if (menu == null) {
            menu = createMenu(name);
            // Cached under its name, so later calls return this same menu.
            menus.put(name, menu);
        }
        return menu;
    }

    public JMenu createMenu(String name) {
        // On the menu bar, which has the navigation colour, the title takes the header colour.
        JMenu menu = new JMenu(MessageLibrary.getLabelText("Menu." + name)) {
            // on the menu bar, which has the navigation colour, the title takes the header colour
            public Color getForeground() {
                return isTopLevelMenu() ? HEADER_COLOR : super.getForeground();
            }
        };
        menu.setActionCommand(name);
        return menu;
    }

    public JMenuItem getMenuItem(String name) {
        JMenuItem item = (JMenuItem) menuItems.get(name);
        if (item == null) {
            item = createMenuItem(name);
            menuItems.put(name, item);
        }
        return item;
    }

    public JMenuItem createMenuItem(String name) {
        JMenuItem item = new JMenuItem(MessageLibrary.getLabelText("MenuItem." + name));
        item.setActionCommand(name);
        return item;
    }

    public JButton getButton(String name) {
        JButton button = (JButton) buttons.get(name);
        if (button == null) {
            button = createButton(name);
            buttons.put(name, button);
        }
        return button;
    }

    public JButton createButton(String name) {
        // The same label serves as text and tool tip.
        String text = MessageLibrary.getLabelText("Button." + name);
        JButton button = new JButton(text);
        button.setToolTipText(text);
        button.setActionCommand(name);
        return button;
    }

    public void addMenuItemListener(String name, ActionListener listener) {
        // Listeners accumulate on the shared item; adding one twice runs it twice.
        getMenuItem(name).addActionListener(listener);
    }

    public void removeMenuItemListener(String name, ActionListener listener) {
        // Only the same listener object that was added is removed.
        getMenuItem(name).removeActionListener(listener);
    }

    public void addButtonListener(String name, ActionListener listener) {
        getButton(name).addActionListener(listener);
    }

    /**
     * The image name.gif of the images folder, or a blank placeholder where there is none.
     */
    public Image getImage(String name) {
        // The leading "/" resolves from the classpath root, not from this package.
        URL url = getClass().getResource(IMAGE_FOLDER + name + ".gif");
        if (url != null) {
            return Toolkit.getDefaultToolkit().getImage(url);
        }
        // A new ARGB image starts with every pixel zero, so the 16 by 16 placeholder is fully
        // transparent.
        return new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
    }
}
