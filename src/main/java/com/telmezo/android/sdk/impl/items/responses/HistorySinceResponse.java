/*
 * Gson maps a history reply onto this class in the same shape as HistoryBeforeResponse, with a
 * revision string added to the data block beside hasMore and the messages. The result string is
 * parsed but has no getter.
 */
package com.telmezo.android.sdk.impl.items.responses;

import com.google.gson.annotations.SerializedName;
import com.telmezo.android.sdk.impl.items.ItemMessage;

import java.util.List;

public class HistorySinceResponse extends ErrorResponse {
    public HistoryResponseData getData() {
        return data;
    }

    @SerializedName("data")
    private HistoryResponseData data;



    public static class HistoryResponseData {
        public Boolean getHasMore() {
            return hasMore;
        }

        /**
         * Null when the reply carries no revision key, because Gson leaves missing fields unset.
         */
        public String getRevision() {
            return revision;
        }

        public List<ItemMessage> getMessages() {
            return messages;
        }

        @SerializedName("hasMore")
        private Boolean hasMore;
        @SerializedName("messages")
        private List<ItemMessage> messages;
        @SerializedName("revision")
        private String revision;
    }

    @SerializedName("result")
    private String result;
}
