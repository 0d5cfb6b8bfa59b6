// Stand-in for the page base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;

import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.html.HTMLElement;

/**
 * The root of a component tree: renders as a whole HTML document and takes the triggers posted
 * back to it. It is also the page's object scope: an attribute is what was set under its name,
 * else the page's component of that id.
 */
public abstract class AWPage extends WContainer implements ICustomScope {

    /** The request parameter naming the input component that submitted (the trigger). */
    public static final String TRIGGER_PARAMETER = "wh";

    private String pageName;
    private final Map attributes = new HashMap();

    protected AWPage() {
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Object getAttribute(String name) {
        Object value = attributes.get(name);
        return value != null ? value : findComponentById(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * Handles a request posted back to this page: the input named by the trigger parameter is
     * found; its form (if any) validates, updates its inputs and calls the command listeners,
     * else the input updates itself and calls its listeners. False if no input matches.
     */
    public boolean handleTrigger(TriggerContext tc) {
        String trigger = tc.getParameter(TRIGGER_PARAMETER);
        WComponent source = trigger == null || trigger.length() == 0 ? null : findChildComponent(trigger);
        if (!(source instanceof AWInputComponent)) {
            source = findPostedButton(this, tc);
        }
        if (!(source instanceof AWInputComponent)) {
            return false;
        }
        AWInputComponent input = (AWInputComponent) source;
        WForm form = AWInputComponent.findParentWForm(input);
        if (form != null) {
            form.handleTrigger(tc, input);
        } else {
            input.handleTrigger(tc);
        }
        return true;
    }

    /** A button below the component whose name was posted (a submit without script), or null. */
    private static WButton findPostedButton(WComponent parent, TriggerContext tc) {
        for (int i = 0; i < parent.getChildComponentCount(); i++) {
            WComponent c = parent.getChildComponent(i);
            if (c instanceof WButton) {
                String name = ((WButton) c).getName();
                if (tc.getParameter(name) != null || tc.getParameter(name + ".x") != null) {
                    return (WButton) c;
                }
            }
            WButton found = findPostedButton(c, tc);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The whole page as an HTML document; skin style sheets and head parts go in its head. */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        HTMLDocumentWrapper doc = rc.getDocumentFactory().createHTMLDocumentWrapper(getTitle());
        for (Iterator it = rc.getSkin().getStyleSheetURLs(rc); it.hasNext();) {
            HTMLElement link = doc.createElement("LINK");
            link.setAttribute("rel", "stylesheet");
            link.setAttribute("type", "text/css");
            link.setAttribute("href", (String) it.next());
            doc.appendToHeadElement(link);
        }
        IOutput skinOutput = rc.getSkin().getOutput(rc);
        if (skinOutput instanceof IHTMLDocumentFragmentOutput) {
            doc.appendToHeadElement(((IHTMLDocumentFragmentOutput) skinOutput).getContentFragment());
        }
        IOutput out = doc.createOutput(rc);
        for (int i = 0; i < getChildComponentCount(); i++) {
            out.mergeOutput(getChildComponent(i).getOutput(rc));
        }
        return out;
    }
}
