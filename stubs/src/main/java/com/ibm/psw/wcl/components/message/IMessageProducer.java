// Stand-in for the message producer of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.message;

/**
 * Makes messages (e.g. a validator) and hands them to its consumers.
 */
public interface IMessageProducer {

    void addConsumer(IMessageConsumer consumer);

    void removeConsumer(IMessageConsumer consumer);
}
