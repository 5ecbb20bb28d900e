// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * Told about changes to the messages of a MessageStream after its tracker was made.
 */
public interface MessageListener {

    /**
     * before is the message the new one goes in front of, or null to append it at the end.
     */
    void messageAdded(Message before, Message message);

    void messageRemoved(Message message);

    void messageChanged(Message from, Message to);

    void allMessagesRemoved();
}
