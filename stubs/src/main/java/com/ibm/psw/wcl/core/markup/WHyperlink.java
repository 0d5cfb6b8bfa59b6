// Stand-in for the hyperlink component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.html.HTMLAnchorElement;

/**
 * A link: to a URL when one is set, else a trigger of this component (in a form it submits the
 * form naming itself, outside one it links to the trigger URL), calling its command listeners.
 */
public class WHyperlink extends AWInputComponent {

    public static final int WHYPERLINK_TYPE = WHyperlink.class.hashCode();

    private String text;
    private String url;
    private String target;
    private String title;
    private String accessKey;
    private String onFocus;
    private String onBlur;
    private boolean anchoring;
    private boolean formSubmitter = true;

    public WHyperlink() {
    }

    public WHyperlink(ICommandListener listener, String text) {
        if (listener != null) {
            addCommandListener(listener);
        }
        this.text = text;
    }

    public WHyperlink(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The URL set, or the trigger URL of this link. */
    public String getURL(Object triggerFactory) {
        return url != null ? url : getFormURL(triggerFactory);
    }

    public void setURL(String url) {
        this.url = url;
    }

    /** True when the link triggers this component rather than going to a set URL. */
    public boolean isTriggerURL() {
        return url == null;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    public String getOnBlur() {
        return onBlur;
    }

    public void setOnBlur(String onBlur) {
        this.onBlur = onBlur;
    }

    public boolean isAnchoring() {
        return anchoring;
    }

    public void setAnchoring(boolean anchoring) {
        this.anchoring = anchoring;
    }

    /** True when a trigger link in a form submits the form. */
    public boolean isFormSubmitter() {
        return formSubmitter && isTriggerURL();
    }

    public void setFormSubmitter(boolean formSubmitter) {
        this.formSubmitter = formSubmitter;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLAnchorElement a = doc.createAElement();
        a.setId(getID());
        a.setName(getName());
        WForm form = findParentWForm(this);
        if (isEnabled()) {
            if (isFormSubmitter() && isInForm() && form != null) {
                a.setHref("#");
                a.setAttribute("onclick", (getOnClick() == null ? "" : getOnClick())
                    + "var f=document.getElementById('" + form.getID() + "');f." + AWPage.TRIGGER_PARAMETER
                    + ".value='" + getName() + "';f.submit();return false;");
            } else {
                a.setHref(rc.encodeURL(getURL(rc.getTriggerFactory())));
                if (getOnClick() != null) {
                    a.setAttribute("onclick", getOnClick());
                }
            }
        }
        if (target != null) {
            a.setTarget(target);
        }
        if (title != null) {
            a.setTitle(title);
        }
        if (accessKey != null) {
            a.setAccessKey(accessKey);
        }
        if (getTabIndex() != 0) {
            a.setTabIndex(getTabIndex());
        }
        if (onFocus != null) {
            a.setAttribute("onfocus", onFocus);
        }
        if (onBlur != null) {
            a.setAttribute("onblur", onBlur);
        }
        for (Iterator it = getAttributes().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            a.setAttribute((String) e.getKey(), (String) e.getValue());
        }
        if (text != null) {
            a.appendChild(doc.createTextNode(text));
        }
        appendChildrenOutput(rc, doc, a);
        doc.appendToContentFragment(a);
    }
}
