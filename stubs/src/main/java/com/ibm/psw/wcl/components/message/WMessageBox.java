// Stand-in for the message box of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.message;

import com.ibm.psw.wcl.core.CommandInfo;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.w3c.dom.html.HTMLElement;

/**
 * Shows messages, each with its type, id and text, and a button for each of its commands (the
 * button's listener gets the command); a close link removes all messages.
 */
public class WMessageBox extends WContainer implements IMessageConsumer {

    public static final int WMESSAGEBOX_TYPE = WMessageBox.class.hashCode();

    private final List messages = new ArrayList();
    private boolean destroyed;
    private boolean closeLinkVisible = true;
    private final WHyperlink closeLink = new WHyperlink();
    private ICommandListener idLinkListener;

    public WMessageBox() {
        closeLink.setText("X");
        closeLink.setVisible(false);
        closeLink.addCommandListener(ce -> removeAllMessages());
        add(closeLink);
    }

    /** A message box of the session (the session is not kept). */
    public WMessageBox(HttpSession session) {
        this();
    }

    public synchronized void addMessage(MessageInfo message) {
        messages.add(message);
        CommandInfo[] buttons = message.getButtons();
        for (int i = 0; buttons != null && i < buttons.length; i++) {
            WButton b = new WButton(buttons[i].getCommandName(), message.getText(buttons[i].getTextKey()));
            b.setDescription(message.getMsgID());
            if (buttons[i].getListener() != null) {
                b.addCommandListener(buttons[i].getListener());
            }
            add(b);
        }
        closeLink.setVisible(closeLinkVisible);
    }

    /** Removes the messages with this id, and their buttons. */
    public synchronized void removeMessage(String messageId) {
        for (Iterator it = messages.iterator(); it.hasNext();) {
            MessageInfo m = (MessageInfo) it.next();
            if (messageId != null && messageId.equals(m.getMsgID())) {
                it.remove();
                removeButtons(m);
            }
        }
        closeLink.setVisible(closeLinkVisible && !messages.isEmpty());
    }

    public synchronized void removeAllMessages() {
        for (Iterator it = messages.iterator(); it.hasNext();) {
            removeButtons((MessageInfo) it.next());
        }
        messages.clear();
        closeLink.setVisible(false);
    }

    private void removeButtons(MessageInfo m) {
        String[] names = m.getButtonNames();
        for (int i = 0; i < names.length; i++) {
            WComponent b = getMessageBoxComponent(names[i]);
            if (b != null) {
                remove(b);
            }
        }
    }

    public synchronized List getMessages() {
        return new ArrayList(messages);
    }

    public synchronized int getMessageCount() {
        return messages.size();
    }

    /** The button (or link) of the box with this name, or null. */
    public WComponent getMessageBoxComponent(String name) {
        return findChildComponent(name);
    }

    public void setCloseLinkVisible(boolean visible) {
        this.closeLinkVisible = visible;
        closeLink.setVisible(visible && !messages.isEmpty());
    }

    /** A listener told (besides the box clearing itself) when the close link is clicked. */
    public void setCloseLinkListener(ICommandListener listener, String scope, String scopeId) {
        closeLink.addCommandListener(listener, scope, scopeId);
    }

    /** A listener for the links on message ids. */
    public void setIDLinkListener(ICommandListener listener, String scope, String scopeId) {
        this.idLinkListener = listener;
    }

    public ICommandListener getIDLinkListener() {
        return idLinkListener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        synchronized (this) {
            messages.clear();
        }
        super.destroy();
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement box = doc.createDIVElement();
        box.setId(getID());
        box.setClassName("messagebox");
        if (closeLink.isVisible()) {
            appendOutput(rc, doc, box, closeLink);
        }
        for (Iterator it = getMessages().iterator(); it.hasNext();) {
            MessageInfo m = (MessageInfo) it.next();
            HTMLElement div = doc.createDIVElement();
            div.setClassName(m.getMsgType() == MessageInfo.ERROR ? "message-error"
                : m.getMsgType() == MessageInfo.WARNING ? "message-warning" : "message-information");
            if (m.getMsgID() != null && !m.getMsgID().equals(m.getMsgKey())) {
                HTMLElement id = doc.createSPANElement();
                id.setClassName("message-id");
                id.appendChild(doc.createTextNode(m.getMsgID()));
                div.appendChild(id);
            }
            HTMLElement text = doc.createSPANElement();
            text.setClassName("message-text");
            text.appendChild(doc.createMarkupTextNode(m.getMsgText()));
            div.appendChild(text);
            String[] names = m.getButtonNames();
            for (int i = 0; i < names.length; i++) {
                WComponent b = getMessageBoxComponent(names[i]);
                if (b != null) {
                    appendOutput(rc, doc, div, b);
                }
            }
            box.appendChild(div);
        }
        doc.appendToContentFragment(box);
    }
}
