// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk.impl;

import com.telmezo.android.sdk.Message;
import com.telmezo.android.sdk.Operator;

/**
 * A message whose fields are all given to the constructor. A message that exists is sent.
 */
public class MessageImpl implements Message {
    private final String serverUrl;
    private final Id id;
    private final Operator.Id operatorId;
    private final String avatarPath;
    private final String senderName;
    private final Type type;
    private final String text;
    private final long timeMicros;
    private final Attachment attachment;
    private final String serverId;
    private final String rawText;
    private final boolean fromHistory;

    /**
     * @param serverUrl  prefix of the avatar path
     * @param avatarPath null when the sender has no avatar
     * @param timeMicros microseconds since the epoch
     * @param serverId   the server's own id of the message
     * @param rawText    the text as the server sent it
     * @param fromHistory whether the message came from history rather than live
     */
    public MessageImpl(String serverUrl, Id id, Operator.Id operatorId, String avatarPath,
                       String senderName, Type type, String text, long timeMicros,
                       Attachment attachment, String serverId, String rawText, boolean fromHistory) {
        this.serverUrl = serverUrl;
        this.id = id;
        this.operatorId = operatorId;
        this.avatarPath = avatarPath;
        this.senderName = senderName;
        this.type = type;
        this.text = text;
        this.timeMicros = timeMicros;
        this.attachment = attachment;
        this.serverId = serverId;
        this.rawText = rawText;
        this.fromHistory = fromHistory;
    }

    @Override
    public Id getId() {
        return id;
    }

    @Override
    public Operator.Id getOperatorId() {
        return operatorId;
    }

    @Override
    public String getSenderAvatarUrl() {
        return avatarPath == null ? null : serverUrl + avatarPath;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public long getTime() {
        return timeMicros / 1000;
    }

    @Override
    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    public SendStatus getSendStatus() {
        return SendStatus.SENT;
    }

    @Override
    public String toString() {
        return "MessageImpl{id=" + id + ", type=" + type + ", text='" + text + "'}";
    }
}
