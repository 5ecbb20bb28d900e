// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * One chat message.
 */
public interface Message {

    Id getId();

    /**
     * Null for messages that no operator wrote.
     */
    Operator.Id getOperatorId();

    String getSenderAvatarUrl();

    String getSenderName();

    Type getType();

    String getText();

    /**
     * Milliseconds since the epoch.
     */
    long getTime();

    /**
     * Null unless the message carries a file.
     */
    Attachment getAttachment();

    SendStatus getSendStatus();

    /**
     * Identifies a message; ids are compared with equals.
     */
    interface Id {
    }

    enum Type {
        FILE_FROM_OPERATOR,
        FILE_FROM_VISITOR,
        INFO,
        OPERATOR,
        OPERATOR_BUSY,
        VISITOR
    }

    enum SendStatus {
        SENDING,
        SENT
    }

    interface Attachment {
        String getContentType();

        String getUrl();

        /**
         * Null unless the file is an image.
         */
        ImageInfo getImageInfo();
    }

    interface ImageInfo {
        String getThumbUrl();
    }
}
