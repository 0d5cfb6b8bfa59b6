// Stand-in for the message consumer of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.message;

/**
 * Shows messages (a message box).
 */
public interface IMessageConsumer {

    void addMessage(MessageInfo message);

    void removeMessage(String messageId);

    void removeAllMessages();
}
