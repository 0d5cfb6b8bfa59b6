// Stand-in for the tags taking messages in the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.message;

import com.ibm.psw.wcl.components.message.MessageInfo;

/**
 * A tag whose component shows messages (from nested MessageInfo tags).
 */
public interface IMessageConsumerTag {

    void addMessage(MessageInfo message);
}
