/*
 * Gson maps a history reply onto this class: the inherited error, a result string and a data block
 * holding a hasMore flag and a list of ItemMessage entries. Only data has a getter; result is
 * parsed but not exposed.
 */
package com.telmezo.android.sdk.impl.items.responses;

import com.google.gson.annotations.SerializedName;
import com.telmezo.android.sdk.impl.items.ItemMessage;

import java.util.List;

public class HistoryBeforeResponse extends ErrorResponse {
    public HistoryResponseData getData() {
        return data;
    }

    @SerializedName("data")
    private HistoryResponseData data;


    public static class HistoryResponseData {
        /**
         * Boxed Boolean, so it is null when the JSON has no hasMore key, and unboxing it then
         * throws.
         */
        public Boolean getHasMore() {
            return hasMore;
        }

        public List<ItemMessage> getMessages() {
            return messages;
        }

        @SerializedName("hasMore")
        private Boolean hasMore;
        @SerializedName("messages")
        private List<ItemMessage> messages;
    }

    @SerializedName("result")
    private String result;

}
