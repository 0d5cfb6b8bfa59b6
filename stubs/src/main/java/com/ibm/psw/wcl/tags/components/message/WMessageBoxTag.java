// Stand-in for the message box tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.message;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

/**
 * A message box of the session; nested MessageInfo tags add their messages to it.
 */
public class WMessageBoxTag extends AWContainerTag implements IMessageConsumerTag {

    protected WComponent createComponent() {
        WMessageBox box = new WMessageBox(pageContext.getSession());
        setWComponentAttributes(box);
        return box;
    }

    public void addMessage(MessageInfo message) {
        ((WMessageBox) getComponent()).addMessage(message);
    }
}
