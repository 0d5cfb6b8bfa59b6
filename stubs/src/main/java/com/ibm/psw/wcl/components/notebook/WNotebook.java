// Stand-in for the notebook component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLElement;

/**
 * A notebook: pages shown one at a time under tabs, all in one form (its first child) with the
 * tabs (part 1) and the buttons of the user actions (part 3). A tab posts the form and shows its
 * page ("pageChanged"); an action button posts it and its listener (else the notebook's) gets the
 * action's name, with the notebook as source, after the current page is valid if asked.
 */
public class WNotebook extends WContainer {

    public static final int WNOTEBOOK_TYPE = WNotebook.class.hashCode();

    public static final int TABS = 1;
    public static final int BUTTONS = 3;

    public static final String PAGE_CHANGED = "pageChanged";

    private final NotebookForm form = new NotebookForm();
    private final WNotebookComponent tabs = new WNotebookComponent(this, TABS);
    private final WNotebookComponent buttons = new WNotebookComponent(this, BUTTONS);
    private final List pages = new ArrayList();
    private final List listeners = new ArrayList();
    private final Map actionListeners = new HashMap();
    private final List validatingActions = new ArrayList();
    private int currentPage = -1;
    private String tabWidth;

    public WNotebook() {
        add(form);
        form.add(tabs);
        form.add(buttons);
    }

    public WNotebookComponent getNotebookComponent(int type) {
        return type == TABS ? tabs : type == BUTTONS ? buttons : null;
    }

    public String getTabWidth() {
        return tabWidth;
    }

    public void setTabWidth(String tabWidth) {
        this.tabWidth = tabWidth;
    }

    // ---- pages

    public void addPage(WNotebookPage page) {
        form.add(page, pages.size());
        pages.add(page);
        WHyperlink tab = new WHyperlink();
        tab.setName(getID() + "_tab" + pages.size());
        tab.setText(page.getTabText());
        tab.addCommandListener(ce -> selectTab(ce.getTriggerContext(), (WHyperlink) ce.getSource()));
        tabs.getContainer().add(tab);
        if (currentPage < 0) {
            currentPage = 0;
        }
        showCurrentPage();
    }

    public int getPageCount() {
        return pages.size();
    }

    public WNotebookPage getPageAt(int index) {
        return (WNotebookPage) pages.get(index);
    }

    public int indexOf(WComponent page) {
        return pages.indexOf(page);
    }

    public WContainer getCurrentPage() {
        return currentPage < 0 ? null : getPageAt(currentPage);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void setCurrentPageIndex(int index) {
        if (index >= 0 && index < pages.size()) {
            currentPage = index;
            showCurrentPage();
        }
    }

    public void setCurrentPage(WNotebookPage page) {
        setCurrentPageIndex(pages.indexOf(page));
    }

    /** Puts the new component where the old one is (a page keeps its tab). */
    public void replace(WComponent oldComponent, WComponent newComponent) {
        int index = pages.indexOf(oldComponent);
        if (index >= 0 && newComponent instanceof WNotebookPage) {
            form.remove(oldComponent);
            form.add(newComponent, index);
            pages.set(index, newComponent);
            showCurrentPage();
        } else if (oldComponent != newComponent && oldComponent.getParent() != null) {
            WContainer parent = oldComponent.getParent();
            int at = parent.getChildComponentIndex(oldComponent);
            parent.remove(oldComponent);
            parent.add(newComponent, at);
        }
    }

    private void showCurrentPage() {
        for (int i = 0; i < pages.size(); i++) {
            getPageAt(i).setVisible(i == currentPage);
            ((WHyperlink) tabs.getContainer().getChildComponent(i)).setText(getPageAt(i).getTabText());
        }
    }

    /** The input of the notebook with this name or id, or null. */
    public AWInputComponent getInputComponent(String name) {
        WComponent c = findChildComponent(name);
        return c instanceof AWInputComponent ? (AWInputComponent) c : null;
    }

    // ---- listeners and actions

    public void addCommandListener(ICommandListener listener) {
        addCommandListener(listener, null, null);
    }

    public void addCommandListener(ICommandListener listener, String scope, String scopeId) {
        listeners.add(new Object[] {listener, scope, scopeId});
    }

    public void removeCommandListener(ICommandListener listener) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            if (((Object[]) it.next())[0] == listener) {
                it.remove();
            }
        }
    }

    public void addUserAction(String name, String text, ICommandListener listener, boolean validate) {
        addUserAction(name, text, listener, null, null, validate);
    }

    public void addUserAction(String name, String text, ICommandListener listener, String scope, String scopeId,
            boolean validate) {
        WButton b = new WButton(name, text);
        b.addCommandListener(ce -> handleAction(ce.getTriggerContext(), name));
        if (listener != null) {
            actionListeners.put(name, new Object[] {listener, scope, scopeId});
        }
        if (validate) {
            validatingActions.add(name);
        }
        WContainer holder = new WContainer();
        holder.add(b);
        buttons.getContainer().add(holder);
    }

    private void selectTab(TriggerContext tc, WHyperlink tab) {
        setCurrentPageIndex(tabs.getContainer().getChildComponentIndex(tab));
        fire(tc, PAGE_CHANGED, listeners);
    }

    private void handleAction(TriggerContext tc, String name) {
        if (validatingActions.contains(name) && currentPage >= 0 && !getPageAt(currentPage).validatePage(tc)) {
            return;
        }
        fire(tc, name, actionListeners.containsKey(name) ? Collections.singletonList(actionListeners.get(name)) : listeners);
    }

    private void fire(TriggerContext tc, String command, List entries) {
        for (Iterator it = new ArrayList(entries).iterator(); it.hasNext();) {
            Object[] e = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            ((ICommandListener) (scoped instanceof ICommandListener ? scoped : e[0]))
                .commandPerformed(new CommandEvent(this, tc, command));
        }
    }

    /** The notebook's form: tabs first, then the current page, then the buttons. */
    private class NotebookForm extends WForm {

        protected void appendChildrenOutput(RenderingContext rc, HTMLDocumentFragmentWrapper doc, HTMLElement into)
                throws RendererException {
            appendOutput(rc, doc, into, tabs);
            for (int i = 0; i < getChildComponentCount(); i++) {
                WComponent c = getChildComponent(i);
                if (c != tabs && c != buttons) {
                    appendOutput(rc, doc, into, c);
                }
            }
            appendOutput(rc, doc, into, buttons);
        }
    }
}
