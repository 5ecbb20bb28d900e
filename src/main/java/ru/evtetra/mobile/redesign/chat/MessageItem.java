/*
 * Wraps a chat Message and derives the RecyclerView view type for it from the message's send
 * status, type and attachment.
 */
package ru.evtetra.mobile.redesign.chat;

import android.support.annotation.NonNull;

import com.telmezo.android.sdk.Message;

import java.io.Serializable;

public class MessageItem implements Serializable {
    @NonNull
    Message message;
    int viewType;

    public MessageItem(@NonNull Message message) {
        this.message = message;
        viewType = computeItemType(message);
    }

    public MessageItem() {
    }

    /**
     * A message that is still SENDING always shows as VISITOR, whatever its type. File types fall
     * back to plain types when there is no attachment: FILE_FROM_OPERATOR without one gives
     * OPERATOR (0). Unknown types give INFO.
     */
    private static int computeItemType(Message message) {
        if (message.getSendStatus() == Message.SendStatus.SENDING) {
            return ViewType.VISITOR;
        }

        switch (message.getType()) {
            case INFO:
                return ViewType.INFO;
            case VISITOR:
                return ViewType.VISITOR;
            case OPERATOR_BUSY:
                return ViewType.INFO_OPERATOR_BUSY;
            case OPERATOR:
                return ViewType.OPERATOR;
            case FILE_FROM_OPERATOR:
                return message.getAttachment()==null ? ViewType.OPERATOR : ViewType.FILE_FROM_OPERATOR;
            case FILE_FROM_VISITOR:
                return message.getAttachment()==null? ViewType.VISITOR : ViewType.FILE_FROM_VISITOR;
            default:
                return ViewType.INFO;
        }
    }


    /**
     * Recomputes on every call, so a change in send status or attachment shows up at the next
     * lookup. toString prints the last computed value.
     */
    public int getViewType() {
        viewType = computeItemType(message);
        return viewType;
    }

    @NonNull
    public Message getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageItem{" +
                "message=" + message +
                ", viewType=" + viewType +
                '}';
    }
}
