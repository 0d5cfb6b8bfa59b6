// Stand-in for the popup menu of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.menu;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;

/**
 * A menu of links, one per item; choosing an enabled item calls the menu's command listeners
 * with the item's command.
 */
public class WPopupMenu extends AWInputComponent {

    private final MenuInfo menu;

    public WPopupMenu(MenuInfo menu) {
        this.menu = menu;
    }

    public MenuInfo getMenuInfo() {
        return menu;
    }

    /** The parameter naming the chosen item. */
    public String getItemParameter() {
        return getName() + "_item";
    }

    /** Calls the listeners with the chosen enabled item's command; false if none was chosen. */
    public boolean callCommandListeners(TriggerContext tc) {
        String command = tc.getParameter(getItemParameter());
        for (int i = 0; command != null && i < menu.getChildCount(); i++) {
            MenuItemInfo item = (MenuItemInfo) menu.getChild(i);
            if (command.equals(item.getCommandName()) && item.isEnabled()) {
                for (Iterator it = getCommandListeners(tc).iterator(); it.hasNext();) {
                    ((ICommandListener) it.next()).commandPerformed(new CommandEvent(this, tc, command));
                }
                return true;
            }
        }
        return false;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement list = doc.createElement("UL");
        list.setId(getID());
        list.setClassName("popup-menu");
        for (int i = 0; i < menu.getChildCount(); i++) {
            MenuItemInfo item = (MenuItemInfo) menu.getChild(i);
            HTMLElement li = doc.createElement("LI");
            if (item.isEnabled() && isEnabled()) {
                Map params = new LinkedHashMap();
                params.put(AWPage.TRIGGER_PARAMETER, getName());
                params.put(getItemParameter(), item.getCommandName());
                HTMLAnchorElement a = doc.createAElement();
                a.setHref(rc.encodeURL(rc.getTriggerFactory().createTriggerURL(params)));
                a.appendChild(doc.createTextNode(item.getText()));
                li.appendChild(a);
            } else {
                li.appendChild(doc.createTextNode(item.getText()));
            }
            list.appendChild(li);
        }
        doc.appendToContentFragment(list);
    }
}
