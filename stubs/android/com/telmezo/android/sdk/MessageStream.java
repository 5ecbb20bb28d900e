// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.telmezo.android.sdk.impl.MessageImpl;
import com.telmezo.android.sdk.impl.StringId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.UUID;

/**
 * The messages of one in-memory chat, kept per installed app (as the chat's server keeps a
 * visitor's history), so a new session finds what was sent before. Sent messages and files are
 * reported to the tracker's MessageListener on the session's thread; no operator ever answers. A
 * sent file is copied into the app's cache so it stays viewable after the caller deletes its own
 * copy.
 */
public class MessageStream {
    private static final String TAG = "ChatStream";

    private final Context context;
    private final Handler handler;
    private static final Map<Context, List<Message>> HISTORIES = new WeakHashMap<>();

    private final List<Message> messages;
    private MessageListener listener;
    private ChatStateListener chatStateListener;
    private ChatState chatState = ChatState.NONE;

    MessageStream(Context context, Handler handler) {
        this.context = context;
        synchronized (HISTORIES) {
            List<Message> history = HISTORIES.get(context);
            if (history == null) HISTORIES.put(context, history = new ArrayList<>());
            this.messages = history;
        }
        this.handler = handler;
    }

    public MessageTracker newMessageTracker(MessageListener listener) {
        this.listener = listener;
        return new MessageTracker(handler, new ArrayList<>(messages));
    }

    public void setChatStateListener(ChatStateListener listener) {
        this.chatStateListener = listener;
    }

    public Message.Id sendMessage(String text) {
        Message.Id id = StringId.forMessage(UUID.randomUUID().toString());
        add(new MessageImpl("", id, null, null, null, Message.Type.VISITOR, text,
                System.currentTimeMillis() * 1000, null, id.toString(), text, false));
        return id;
    }

    public Message.Id sendFile(File file, String name, String mimeType, SendFileCallback callback) {
        Message.Id id = StringId.forMessage(UUID.randomUUID().toString());
        try {
            File dir = new File(context.getCacheDir(), "chat-files");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File kept = new File(dir, id + "-" + file.getName());
            Files.copy(file.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String url = Uri.fromFile(kept).toString();
            boolean image = mimeType != null && mimeType.startsWith("image/");
            add(new MessageImpl("", id, null, null, null, Message.Type.FILE_FROM_VISITOR, name,
                    System.currentTimeMillis() * 1000, new FileAttachment(mimeType, url, image ? url : null),
                    id.toString(), name, false));
            handler.post(() -> callback.onSuccess(id));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "file not sent", e);
            // Every failure is reported as UNKNOWN. The chat service's own SendFileError also
            // names causes such as a file that is too large or of a type that is not allowed.
            handler.post(() -> callback.onFailure(id,
                    new WebimError<>(SendFileCallback.SendFileError.UNKNOWN, String.valueOf(e.getMessage()))));
        }
        return id;
    }

    /**
     * Nobody receives the rating; it is only written to the log.
     */
    public void rateOperator(Operator.Id operatorId, int rating) {
        Log.i(TAG, "operator " + operatorId + " rated " + rating);
    }

    private void add(Message message) {
        messages.add(message);
        handler.post(() -> {
            if (listener != null) {
                listener.messageAdded(null, message);
            }
        });
        // The first message moves the chat straight from NONE to CHATTING. With the real service
        // the chat first waits in a queue state until an operator takes it.
        if (chatState == ChatState.NONE) {
            setChatState(ChatState.CHATTING);
        }
    }

    private void setChatState(ChatState newState) {
        ChatState oldState = chatState;
        chatState = newState;
        handler.post(() -> {
            if (chatStateListener != null) {
                chatStateListener.onStateChange(oldState, newState);
            }
        });
    }

    public enum ChatState {
        /** No message sent yet. */
        NONE,
        /** The visitor has written. */
        CHATTING,
        /**
         * Never entered here, since no operator takes part. With the chat service, an operator
         * closing the chat leads to this state.
         */
        CLOSED_BY_OPERATOR
    }

    public interface ChatStateListener {
        void onStateChange(ChatState oldState, ChatState newState);
    }

    public interface SendFileCallback {
        void onProgress(Message.Id id, long sentBytes);

        void onSuccess(Message.Id id);

        void onFailure(Message.Id id, WebimError<SendFileError> error);

        enum SendFileError {
            UNKNOWN
        }
    }

    private static final class FileAttachment implements Message.Attachment, Message.ImageInfo {
        private final String contentType;
        private final String url;
        private final String thumbUrl;

        FileAttachment(String contentType, String url, String thumbUrl) {
            this.contentType = contentType;
            this.url = url;
            this.thumbUrl = thumbUrl;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Message.ImageInfo getImageInfo() {
            return thumbUrl != null ? this : null;
        }

        @Override
        public String getThumbUrl() {
            return thumbUrl;
        }
    }
}
